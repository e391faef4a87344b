/*
 * A paging list on top of BaseFragment. The layout must contain srl_refresh, tv_no_message and
 * rlv_refresh. A pull-to-refresh or autoRefresh resets to page 1. Scrolling to the bottom moves to
 * the next page. In both cases the subclass's getData is called, and it is expected to report back
 * through httpListener. The listener clears the loading state and spinner, then hands the result
 * to onSuccess or onFailure. pageIndex, loading and hasMore are shared by the scroll listener, the
 * refresh path and the callbacks.
 */
package com.sc.basis.base;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sc.basis.R;
import com.sc.basis.http.BaseHttpListener;

import java.util.Collection;

public abstract class BaseRefreshFragment extends BaseFragment {
    /**
     * Page number that getData should request. It starts at 1 and refresh resets it to 1.
     */
    protected int pageIndex = 1;
    private SwipeRefreshLayout srl;
    private View noMessage;
    /**
     * loading blocks a second load-more while a request is pending. hasMore is recomputed on every
     * success.
     */
    private boolean loading, hasMore = true;

    protected BaseHttpListener httpListener = new BaseHttpListener() {
        @Override
        public void success(Object object) {
            loading = false;
            srl.setRefreshing(false);
            // An empty collection means there are no more pages. For example, if page 3 returns an
            // empty list, hasMore becomes false and further bottom scrolls do nothing until a
            // later success returns data. A non-collection result counts as more.
            hasMore = !(object instanceof Collection && ((Collection<?>) object).isEmpty());
            onSuccess(pageIndex == 1, object);
        }

        @Override
        public void error(String msg) {
            loading = false;
            srl.setRefreshing(false);
            // Rolls back a failed load-more so the next bottom scroll asks for the same page
            // again. For example, if page 3 fails, pageIndex returns to 2. Page 1 is never
            // lowered.
            if (pageIndex > 1) pageIndex--;
            onFailure(msg);
        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The views are bound before super.onViewCreated, because that call runs initView and
        // initData, which may call autoRefresh and use srl.
        srl = view.findViewById(R.id.srl_refresh);
        noMessage = view.findViewById(R.id.tv_no_message);
        srl.setOnRefreshListener(this::autoRefresh);
        RecyclerView rlv = view.findViewById(R.id.rlv_refresh);
        rlv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Loads the next page only while scrolling down, with no request pending and more
                // data expected. canScrollVertically(1) being false means the list is at its
                // bottom.
                if (dy > 0 && !loading && hasMore && !recyclerView.canScrollVertically(1)) {
                    loading = true;
                    pageIndex++;
                    getData();
                }
            }
        });
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Starts a refresh from code: it shows the spinner, sets loading so scrolling cannot start a
     * parallel page load, and requests page 1.
     */
    public void autoRefresh() {
        pageIndex = 1;
        loading = true;
        srl.setRefreshing(true);
        getData();
    }

    /**
     * Shows or hides the empty-list message view. It needs onViewCreated to have run first.
     */
    protected void isShowNoMessage(boolean show) {
        noMessage.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    protected abstract void getData();

    protected abstract void onSuccess(boolean isRefresh, Object object);

    protected abstract void onFailure(String msg);
}

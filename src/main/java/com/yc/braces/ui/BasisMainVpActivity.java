/*
 * Base for tabbed main screens. Before initData runs, a subclass fills pager, mData, textViews,
 * both drawable lists and both colors. initData wires a fragment adapter to the pager and makes
 * each tab open its page; every page change restyles all tabs through setSelect. The activity is
 * registered with EventBus from onCreate to onDestroy, and EventBus throws on register if a
 * subscriber has no @Subscribe method.
 */
package com.yc.braces.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import com.sc.basis.base.BasisBaseActivity;
import com.sc.basis.widget.ViewPagerFixed;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public abstract class BasisMainVpActivity extends BasisBaseActivity {
    protected ViewPagerFixed pager;
    /**
     * One fragment per page; its list order sets the page position.
     */
    protected List<Fragment> mData = new ArrayList<>();
    protected List<TextView> textViews = new ArrayList<>();
    /**
     * Indexed by tab: the drawable for a selected tab ("Y") or an unselected one ("N"). Each list
     * needs at least as many entries as textViews.
     */
    protected List<Drawable> drawablesY = new ArrayList<>();
    protected List<Drawable> drawablesN = new ArrayList<>();
    protected int colorY, colorN;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initData() {
        // Only the visible fragment reaches RESUMED; the others stop at STARTED.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                return mData.get(position);
            }

            @Override
            public int getCount() {
                return mData.size();
            }
        });
        // A limit equal to the page count keeps every page alive once created, so switching tabs
        // never rebuilds a fragment.
        pager.setOffscreenPageLimit(mData.size());
        pager.addOnPageChangeListener(new ViewPagerFixed.pageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setSelect(position);
            }
        });
        for (int i = 0; i < textViews.size(); i++) {
            // The loop index is copied into an effectively final local so the lambda can capture
            // it.
            int position = i;
            textViews.get(i).setOnClickListener(v -> pager.setCurrentItem(position));
        }
        // The page-change listener does not fire for the initial page, so the first tab is styled
        // here.
        setSelect(0);
    }

    private void setSelect(int position) {
        for (int i = 0; i < textViews.size(); i++) {
            TextView tv = textViews.get(i);
            tv.setTextColor(i == position ? colorY : colorN);
            // The chosen drawable sits above the text; the other sides are cleared.
            tv.setCompoundDrawablesWithIntrinsicBounds(null, i == position ? drawablesY.get(i) : drawablesN.get(i), null, null);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops events from reaching a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}

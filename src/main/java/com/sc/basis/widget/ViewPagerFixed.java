package com.sc.basis.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager whose swiping can be switched off. It also has an empty page-change listener for
 * partial overrides.
 */
public class ViewPagerFixed extends ViewPager {
    private boolean move = true;

    public ViewPagerFixed(Context context) {
        super(context);
    }

    public ViewPagerFixed(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * With move false, touches are neither handled nor intercepted. Swiping stops and children get
     * the events, while setCurrentItem from code still changes pages.
     */
    public void setMove(boolean move) {
        this.move = move;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return move && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return move && super.onInterceptTouchEvent(ev);
    }

    /**
     * Empty implementations, so a subclass overrides only the callbacks it needs.
     */
    public static class pageChangeListener implements OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }
}

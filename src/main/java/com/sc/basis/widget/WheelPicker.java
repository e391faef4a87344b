/*
 * A vertical text wheel that is five rows tall, with the current item in the middle row. Dragging
 * shifts the rows by offset. On release, the drag distance is rounded to whole rows to pick the
 * new position, which is clamped to the list, and only a real change calls the listener.
 * setDataList copies the list and resets the position and offset.
 */
package com.sc.basis.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class WheelPicker<T> extends View {
    private static final int ROWS = 5;
    private List<T> mData = new ArrayList<>();
    /**
     * position is the index drawn at the center row. rowHeight is 40dp in pixels.
     */
    private int position, rowHeight;
    /**
     * offset is the live drag distance in pixels from downY. It is 0 when idle.
     */
    private float offset, downY;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnWheelChangeListener<T> listener;

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        rowHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics()));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setDataList(List<T> list) {
        // The list is copied, so later changes to the caller's list are not seen.
        mData = new ArrayList<>(list);
        position = 0;
        offset = 0;
        invalidate();
    }

    public int getCurrentPosition() {
        return position;
    }

    public void setOnWheelChangeListener(OnWheelChangeListener<T> listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is always five rows, for example 200px at density 1. The width follows the
        // parent's spec.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), rowHeight * ROWS);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float center = getHeight() / 2f;
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Shifts the baseline by half the ascent plus descent, so the text is vertically centered
        // on y.
        float baseline = -(fm.ascent + fm.descent) / 2;
        for (int i = 0; i < mData.size(); i++) {
            // Item i sits (i - position) rows from the center, plus the drag offset. Rows more
            // than one row beyond the view are skipped.
            float y = center + (i - position) * rowHeight + offset;
            if (y < -rowHeight || y > getHeight() + rowHeight) continue;
            // The row within half a row of the center gets the first color, all others the second.
            paint.setColor(Math.abs(y - center) < rowHeight / 2f ? 0xFF333333 : 0xFFAAAAAA);
            canvas.drawText(String.valueOf(mData.get(i)), getWidth() / 2f, y + baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                // Keeps a scrolling parent from taking the drag away from the wheel.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                offset = event.getY() - downY;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Dragging up gives a negative offset and moves to later items. With rowHeight 40
                // and offset -85, Math.round gives -2, so position 3 becomes 5, clamped to the
                // last index. With an empty list, p is 0, so no item is fetched.
                int p = Math.max(0, Math.min(mData.size() - 1, position - Math.round(offset / rowHeight)));
                offset = 0;
                if (p != position) {
                    position = p;
                    if (listener != null) listener.onWheelSelected(mData.get(p), p);
                }
                invalidate();
                break;
        }
        return true;
    }

    public interface OnWheelChangeListener<T> {
        void onWheelSelected(T item, int position);
    }
}

// Stand-in for material-range-bar's com.appyvet.materialrangebar.RangeBar (no registry serves it):
// a View holding a tick range and the left/right pin indices; moving the pins with
// setRangePinsByIndices tells the listener the indices and the pins' tick values. It draws nothing.
package com.appyvet.materialrangebar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class RangeBar extends View {
    public interface OnRangeBarChangeListener {
        void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex, int rightPinIndex,
                                   String leftPinValue, String rightPinValue);
    }

    private float tickStart = 0f;
    private float tickEnd = 100f;
    private int leftIndex = 0;
    private int rightIndex = 100;
    private OnRangeBarChangeListener listener;

    public RangeBar(Context context) {
        super(context);
    }

    public RangeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRangeBarChangeListener(OnRangeBarChangeListener listener) {
        this.listener = listener;
    }

    public void setTickStart(float tickStart) {
        this.tickStart = tickStart;
    }

    public void setTickEnd(float tickEnd) {
        this.tickEnd = tickEnd;
    }

    public void setRangePinsByIndices(int leftPinIndex, int rightPinIndex) {
        int last = Math.round(tickEnd - tickStart);
        leftIndex = Math.max(0, Math.min(leftPinIndex, last));
        rightIndex = Math.max(leftIndex, Math.min(rightPinIndex, last));
        if (listener != null) {
            listener.onRangeChangeListener(this, leftIndex, rightIndex, tickValue(leftIndex), tickValue(rightIndex));
        }
        invalidate();
    }

    private String tickValue(int index) {
        float value = tickStart + index;
        return value == (int) value ? String.valueOf((int) value) : String.valueOf(value);
    }
}

package com.brivolor.brivolor.adapters;

import android.content.Context;
import android.widget.ExpandableListView;

/**
 * Only the Context constructor exists, so this view is built in code, not inflated from XML.
 */
public class SecondLevelExpandableListView extends ExpandableListView {
    public SecondLevelExpandableListView(Context context) {
        super(context);
    }

    /**
     * Measures with a large AT_MOST height so the list lays out all of its rows
     * instead of scrolling inside its parent.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the height spec is replaced; the width spec from the parent passes through
        // unchanged.
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(999999, MeasureSpec.AT_MOST));
    }
}

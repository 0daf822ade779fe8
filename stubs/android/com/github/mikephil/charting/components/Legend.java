// Stand-in for MPAndroidChart's com.github.mikephil.charting.components.Legend (no registry serves
// it): keeps the settings handed in.
package com.github.mikephil.charting.components;

public class Legend {
    public enum LegendPosition {RIGHT_OF_CHART}

    public enum LegendVerticalAlignment {TOP}

    public enum LegendHorizontalAlignment {RIGHT}

    public enum LegendOrientation {HORIZONTAL}

    private LegendPosition position;
    private LegendVerticalAlignment verticalAlignment;
    private LegendHorizontalAlignment horizontalAlignment;
    private LegendOrientation orientation;
    private boolean drawInside;
    private float xEntrySpace, yEntrySpace, xOffset, yOffset, textSize;

    /**
     * Only stores it; MPAndroidChart also derives the alignments, orientation and draw-inside flag
     * from it.
     */
    public void setPosition(LegendPosition position) {
        this.position = position;
    }

    public void setVerticalAlignment(LegendVerticalAlignment alignment) {
        verticalAlignment = alignment;
    }

    public void setHorizontalAlignment(LegendHorizontalAlignment alignment) {
        horizontalAlignment = alignment;
    }

    public void setOrientation(LegendOrientation orientation) {
        this.orientation = orientation;
    }

    public void setDrawInside(boolean drawInside) {
        this.drawInside = drawInside;
    }

    public void setXEntrySpace(float space) {
        xEntrySpace = space;
    }

    public void setYEntrySpace(float space) {
        yEntrySpace = space;
    }

    public void setXOffset(float offset) {
        xOffset = offset;
    }

    public void setYOffset(float offset) {
        yOffset = offset;
    }

    /**
     * Unlike MPAndroidChart, no clamping to 6 to 24 or dp-to-pixel conversion.
     */
    public void setTextSize(float size) {
        textSize = size;
    }
}

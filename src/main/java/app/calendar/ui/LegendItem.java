/*
 * Pairs a text label with a drawable icon for one legend row, with nothing beyond its two getters.
 */
package app.calendar.ui;

import android.graphics.drawable.Drawable;

public class LegendItem {

    private Drawable drawable;
    private String label;

    public LegendItem(String label, Drawable drawable){
        this.label = label;
        this.drawable = drawable;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public String getLabel() {
        return label;
    }
}

// Stand-in for a text-on-shape drawable library (not served by Maven Central).
package drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/** Draws the text centred on a round shape in the colour given. */
public class ShapesDrawable extends Drawable {

    private final String text;
    private final Paint shapePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int width;
    private final int height;
    private final int fontSize;

    private ShapesDrawable(Builder builder, String text, int color) {
        this.text = text;
        this.width = builder.width;
        this.height = builder.height;
        this.fontSize = builder.fontSize;
        shapePaint.setColor(color);
        textPaint.setColor(builder.textColor);
        textPaint.setTextAlign(Paint.Align.CENTER);
        Typeface font = builder.font != null ? builder.font : Typeface.DEFAULT;
        textPaint.setTypeface(builder.bold ? Typeface.create(font, Typeface.BOLD) : font);
        textPaint.setFakeBoldText(builder.bold);
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        canvas.drawOval(bounds.left, bounds.top, bounds.right, bounds.bottom, shapePaint);
        if (bounds.isEmpty()) {
            return;
        }
        textPaint.setTextSize(fontSize > 0 ? fontSize : Math.min(bounds.width(), bounds.height()) / 2f);
        float y = bounds.exactCenterY() - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(text, bounds.exactCenterX(), y, textPaint);
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    @Override
    public void setAlpha(int alpha) {
        shapePaint.setAlpha(alpha);
        textPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        shapePaint.setColorFilter(colorFilter);
        textPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    public static class Builder {
        private Typeface font;
        private boolean bold;
        private int textColor = 0xFFFFFFFF;
        private int width = -1;
        private int height = -1;
        private int fontSize = -1;

        public Builder startConfig() {
            return this;
        }

        public Builder useFont(Typeface font) {
            this.font = font;
            return this;
        }

        public Builder bold() {
            this.bold = true;
            return this;
        }

        public Builder textColor(int color) {
            this.textColor = color;
            return this;
        }

        public Builder width(int width) {
            this.width = width;
            return this;
        }

        public Builder height(int height) {
            this.height = height;
            return this;
        }

        public Builder fontSize(int size) {
            this.fontSize = size;
            return this;
        }

        public Builder endConfig() {
            return this;
        }

        /** A round shape in the given colour with the text drawn on it. */
        public ShapesDrawable build(String text, int color) {
            return new ShapesDrawable(this, text, color);
        }
    }
}

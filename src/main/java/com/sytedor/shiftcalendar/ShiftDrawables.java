/*
 * Draws and caches the calendar's shift markers: one circle per shift type with the type's
 * shortcut letter inside, in a plain and a selected form. A single lazily created instance builds
 * all eight bitmaps in its constructor, reusing two Paint objects between them, and the lookup
 * methods map the shift codes "R", "O", "N" and "V" to those bitmaps. Unselected free days get no
 * marker at all. For a day with several shifts the first two markers are layered side by side,
 * each offset by half a circle.
 */
package com.sytedor.shiftcalendar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import java.util.ArrayList;
import java.util.Collections;

import app.util.UiUtils;

public class ShiftDrawables {

    /**
     * volatile makes the double-checked locking in getInstance work: a thread that reads a
     * non-null value also sees the fully built object.
     */
    private static volatile ShiftDrawables sInstance = null;

    /**
     * The context given to the first getInstance call; it is kept for resource lookups and dp
     * conversions.
     */
    private Context context;

    /**
     * Shared by every createShiftDrawable call, which sets colour and style before each drawing
     * step so no state carries over between markers.
     */
    private Paint fillPaint;
    private BitmapDrawable freeDrawable;
    private BitmapDrawable morningDrawable;
    private BitmapDrawable afternoonDrawable;
    private BitmapDrawable nightDrawable;
    private BitmapDrawable selectedFreeDrawable;
    private BitmapDrawable selectedMorningDrawable;
    private BitmapDrawable selectedAfternoonDrawable;
    private BitmapDrawable selectedNightDrawable;
    private Paint textPaint;
    private Bitmap.Config bitmapConfig;

    public ShiftDrawables(Context context){

        this.context = context;

        this.bitmapConfig = Bitmap.Config.ARGB_8888;

        this.fillPaint = new Paint();
        this.fillPaint.setAntiAlias(true);

        this.textPaint = new Paint();
        this.textPaint.setAntiAlias(true);
        // The text size must be set before the markers are drawn, since createShiftDrawable
        // measures the letter with this paint.
        this.textPaint.setTextSize(UiUtils.spToPx(this.context, 13));
        this.textPaint.setTypeface(Typeface.DEFAULT_BOLD);

        this.morningDrawable = this.createShiftDrawable(ShiftType.MORNING, false);
        this.afternoonDrawable = this.createShiftDrawable(ShiftType.AFTERNOON, false);
        this.nightDrawable = this.createShiftDrawable(ShiftType.NIGHT, false);
        this.freeDrawable = this.createShiftDrawable(ShiftType.FREE, false);

        this.selectedMorningDrawable = this.createShiftDrawable(ShiftType.MORNING, true);
        this.selectedAfternoonDrawable = this.createShiftDrawable(ShiftType.AFTERNOON, true);
        this.selectedNightDrawable = this.createShiftDrawable(ShiftType.NIGHT, true);
        this.selectedFreeDrawable = this.createShiftDrawable(ShiftType.FREE, true);
    }

    /**
     * Draws into a fresh 24dp square bitmap. Unselected: a circle filled with the type's colour
     * and a white letter. Selected: a 2dp ring in that colour around a white disc, with the letter
     * in the colour.
     */
    private BitmapDrawable createShiftDrawable(ShiftType type, Boolean selected){

        Bitmap bitmap = Bitmap.createBitmap(Math.round(UiUtils.dpToPx(context, 24)), Math.round(UiUtils.dpToPx(context, 24)), bitmapConfig);

        fillPaint.setColor(type.getColor(this.context));
        textPaint.setTextAlign(Paint.Align.LEFT);

        Canvas canvas = new Canvas(bitmap);

        if(selected) {

            fillPaint.setStyle(Paint.Style.STROKE);
            fillPaint.setStrokeWidth(UiUtils.dpToPx(this.context, 2));

            textPaint.setColor(type.getColor(this.context));

            // The stroke is centred on the path, so a radius of (width - 2dp) / 2 puts its outer
            // edge on the bitmap edge: at density 2 the bitmap is 48px, the radius 22px, and the
            // 4px stroke spans 20 to 24px from the centre.
            canvas.drawCircle(canvas.getWidth() / 2f, canvas.getHeight() / 2f, (canvas.getWidth() - UiUtils.dpToPx(this.context, 2)) / 2f, fillPaint);

            fillPaint.setStyle(Paint.Style.FILL);
            fillPaint.setColor(Color.WHITE);

            // Radius (width - 4dp) / 2 meets the ring's inner edge: 20px in the 48px example,
            // exactly where the stroke above begins.
            canvas.drawCircle(canvas.getWidth() / 2f, canvas.getHeight() / 2f, (canvas.getWidth() - UiUtils.dpToPx(this.context, 4)) / 2f, fillPaint);
        } else {

            fillPaint.setStyle(Paint.Style.FILL);

            textPaint.setColor(Color.WHITE);

            canvas.drawCircle(canvas.getWidth() / 2f, canvas.getHeight() / 2f, canvas.getWidth() / 2f, fillPaint);
        }

        Rect textBounds = new Rect();
        // The clip bounds here cover the whole bitmap and give the box to centre in; textBounds is
        // then reused for the glyph box.
        canvas.getClipBounds(textBounds);
        int height = textBounds.height();
        int width = textBounds.width();

        textPaint.getTextBounds(type.getShortcut(context), 0, type.getShortcut(this.context).length(), textBounds);
        // Centres the glyph box rather than the pen position: with a 48px bitmap and glyph bounds
        // left 1, width 10, height 12, bottom 0, x = (48 - 10) / 2 - 1 = 18 and baseline y = (48 +
        // 12) / 2 - 0 = 30, so the glyph spans 18 to 30 vertically around the centre 24.
        float x = (width - textBounds.width()) / 2f - textBounds.left;
        float y = (height + textBounds.height()) / 2f - textBounds.bottom;
        canvas.drawText(type.getShortcut(this.context), x, y, textPaint);

        return new BitmapDrawable(this.context.getResources(), bitmap);
    }
    /**
     * Static method
     * to control object creation
     */
    public static ShiftDrawables getInstance(Context context) {

        // The unlocked check skips the lock once the instance exists; the second check inside the
        // lock stops two threads that both saw null from building it twice. Later calls ignore the
        // context they pass.
        if (sInstance == null) {

            synchronized(ShiftDrawables.class) {
                if(sInstance == null){
                    sInstance = new ShiftDrawables(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Returns null for any code other than "R", "O", "N" and "V", and for an unselected "V".
     */
    public Drawable getDrawableForCode(String shiftCode, boolean selected){

        Drawable drawable = null;

        switch (shiftCode){

            case "R":
                drawable = this.getMorningDrawable(selected);
                break;
            case "O":
                drawable = this.getAfternoonDrawable(selected);
                break;
            case "N":
                drawable = this.getNightDrawable(selected);
                break;
            case "V":
                drawable = this.getFreeDrawable(selected);
                break;
        }

        return drawable;
    }

    /**
     * A single code behaves like getDrawableForCode. Any other count, including an empty list,
     * goes through the loop; an empty list ends with null, and of several codes only the first two
     * with a drawable are layered.
     */
    public Drawable getDrawableForCodes(ArrayList<String> shiftCodes, boolean selected){

        Drawable drawable = null;

        if (shiftCodes.size() == 1) {

            switch (shiftCodes.get(0)) {

                case "R":
                    drawable = this.getMorningDrawable(selected);
                    break;
                case "O":
                    drawable = this.getAfternoonDrawable(selected);
                    break;
                case "N":
                    drawable = this.getNightDrawable(selected);
                    break;
                case "V":
                    drawable = this.getFreeDrawable(selected);
                    break;
            }
        } else {

            ArrayList<Drawable> drawables = new ArrayList<Drawable>();

            for (String shiftCode : shiftCodes) {

                switch (shiftCode){

                    case "R":
                        drawables.add(this.getMorningDrawable(selected));
                        break;
                    case "O":
                        drawables.add(this.getAfternoonDrawable(selected));
                        break;
                    case "N":
                        drawables.add(this.getNightDrawable(selected));
                        break;
                    case "V":
                        drawables.add(this.getFreeDrawable(selected));
                        break;
                }
            }

            // Codes without a drawable (unknown, or an unselected "V") are dropped; with fewer than
            // two left, the one left, if any, is the marker. newDrawable gives each layer its own
            // instance, so layer bounds never move the cached shared drawables.
            drawables.removeAll(Collections.singleton(null));
            if (drawables.size() < 2) {
                return drawables.isEmpty() ? null : drawables.get(0);
            }
            // The first code's drawable is the top layer, index 1, inset 12dp on the right so it
            // sits on the left; the second is the bottom layer, inset 12dp on the left so it sits
            // on the right. For codes "R" and "N", the morning circle is on the left, drawn over
            // the night circle.
            LayerDrawable layerDrawable = new LayerDrawable(new Drawable[] { drawables.get(1).getConstantState().newDrawable(), drawables.get(0).getConstantState().newDrawable() });
            layerDrawable.setLayerInset(1, 0, 0, (int)UiUtils.dpToPx(this.context, 12),0);
            layerDrawable.setLayerInset(0, (int)UiUtils.dpToPx(this.context, 12), 0, 0,0);
            drawable = layerDrawable;
        }

        return drawable;
    }

    private Drawable getAfternoonDrawable(boolean selected){

        return selected ? selectedAfternoonDrawable : afternoonDrawable;
    }

    /**
     * Unselected free days get no marker, so callers of both lookups must accept null.
     */
    private Drawable getFreeDrawable(boolean selected){

        return selected ? selectedFreeDrawable : null;
    }

    private Drawable getMorningDrawable(boolean selected){

        return selected ? selectedMorningDrawable : morningDrawable;
    }

    private Drawable getNightDrawable(boolean selected){

        return selected ? selectedNightDrawable : nightDrawable;
    }
}

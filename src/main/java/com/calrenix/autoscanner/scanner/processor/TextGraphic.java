/*
 * Draws the outline of one detected VIN or plate on the overlay. The constructor converts the
 * item's rectangle once from bitmap to screen coordinates using the given ratios, and draw strokes
 * that stored rectangle through translateRect.
 */
package com.calrenix.autoscanner.scanner.processor;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.calrenix.autoscanner.scanner.common.GraphicOverlay;
import com.calrenix.autoscanner.scanner.detectors.VinPlateItem;

public class TextGraphic extends GraphicOverlay.Graphic {

    private static final int TEXT_COLOR = Color.WHITE;

    private Paint rectPaint;
    private Paint textPaint;

    private Rect mRect;
    private VinPlateItem vinPlateItem;
    /**
     *  An unique ID of this graphic.
     */
    private int id;

    /**
     *
     * @param overlay
     * @param vinPlateItem
     * @param ratioX bitmap width divided by screen width
     * @param ratioY bitmap height divided by screen height
     */
    public TextGraphic(GraphicOverlay overlay, VinPlateItem vinPlateItem, float ratioX, float ratioY) {
        super(overlay);

        this.vinPlateItem = vinPlateItem;
        // New Rect built from the item's coordinates, kept as is when either ratio is zero or
        // negative.
        mRect = new Rect(vinPlateItem.getRect().left, vinPlateItem.getRect().top, vinPlateItem.getRect().right, vinPlateItem.getRect().bottom);
        // Each coordinate is divided by its ratio and truncated to int; for example, with ratioX
        // 2.0 a left edge of 401 becomes 200.
        if (ratioX > 0 && ratioY > 0) {
            float left = vinPlateItem.getRect().left / ratioX;
            float top = vinPlateItem.getRect().top / ratioY;
            float right = vinPlateItem.getRect().right / ratioX;
            float bottom = vinPlateItem.getRect().bottom / ratioY;

            mRect = new Rect((int) left, (int) top, (int) right, (int) bottom);
        }

        if (rectPaint == null) {
            rectPaint = new Paint();
            rectPaint.setColor(TEXT_COLOR);
            rectPaint.setStyle(Paint.Style.STROKE);
            rectPaint.setStrokeWidth(4.0f);
        }

        if (textPaint == null) {
            textPaint = new Paint();
            textPaint.setColor(TEXT_COLOR);
            double fontSize = Math.abs(mRect.top - mRect.bottom);
            fontSize = fontSize - (0.1 * fontSize);
            int roundedFontSize = (int) (fontSize);
            if (roundedFontSize < 20) {
                roundedFontSize = 20;
            }
            textPaint.setTextSize(roundedFontSize);
        }
        // Redraw the overlay, as this graphic has been added.
        postInvalidate();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public void draw(Canvas canvas) {
        if (vinPlateItem == null)
            return;

        // mRect is fixed at construction, so later changes to the item's rectangle do not move the
        // outline.
        RectF rect = new RectF(mRect.left, mRect.top, mRect.right, mRect.bottom);
        canvas.drawRect(translateRect(rect), rectPaint);
    }
}

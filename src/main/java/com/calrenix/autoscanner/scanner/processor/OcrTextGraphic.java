package com.calrenix.autoscanner.scanner.processor;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.calrenix.autoscanner.scanner.common.GraphicOverlay;
import com.google.firebase.ml.vision.text.FirebaseVisionText;

/**
 * Draws the outline of an OCR text block and the text of each of its lines on the overlay.
 */
public class OcrTextGraphic extends GraphicOverlay.Graphic {

    private static final int TEXT_COLOR = Color.WHITE;
    /**
     * Static, so the first instance creates these and all instances share them. Changing one
     * changes every OcrTextGraphic.
     */
    private static Paint rectPaint;
    private static Paint textPaint;

    private final FirebaseVisionText.TextBlock textBlock;
    /**
     *  An unique ID of this graphic.
     */
    private int id;

    OcrTextGraphic(GraphicOverlay overlay, FirebaseVisionText.TextBlock block) {
        super(overlay);

        textBlock = block;

        if (rectPaint == null) {
            rectPaint = new Paint();
            rectPaint.setColor(TEXT_COLOR);
            rectPaint.setStyle(Paint.Style.STROKE);
            rectPaint.setStrokeWidth(4.0f);

        }
        if (textPaint == null) {
            textPaint = new Paint();
            textPaint.setColor(TEXT_COLOR);
            textPaint.setTextSize(54.0f);
        }
        // Redraw the overlay, as this graphic has been added.
        postInvalidate();
    }

    /**
     * Stays 0 until setId is called.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public FirebaseVisionText.TextBlock getTextBlock() {
        return textBlock;
    }

    /**
     * Checks whether a point is within the bounding box of this graphic.
     * The provided point should be relative to this graphic's containing overlay.
     */
    public boolean contains(float x, float y) {
        if (textBlock == null) {
            return false;
        }
        // The block's box is mapped with the overlay's translation first, because x and y are
        // relative to the overlay.
        RectF rect = new RectF(textBlock.getBoundingBox());
        rect = translateRect(rect);
        return rect.contains(x, y);
    }

    @Override
    public void draw(Canvas canvas) {
        // A null block draws nothing, and contains() returns false for it.
        if (textBlock == null) {
            return;
        }

        RectF rect = new RectF(textBlock.getBoundingBox().left, textBlock.getBoundingBox().top,
                textBlock.getBoundingBox().right, textBlock.getBoundingBox().bottom);
        canvas.drawRect(translateRect(rect), rectPaint);
        // Render each line's text at the bottom of its box.
        for (FirebaseVisionText.Line line: textBlock.getLines()) {
            float x = translateX(line.getBoundingBox().left);
            // drawText takes the baseline as y, so using the bottom edge seats the text on the
            // box's lower edge.
            float y = translateY(line.getBoundingBox().bottom);
            canvas.drawText(line.getText(), x, y, textPaint);
        }

    }
}

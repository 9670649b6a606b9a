/*
 * Keeps a list of graphics and draws them all, in the order added, each time the view draws.
 * Adding or clearing graphics asks for a redraw through postInvalidate, so the change shows on the
 * next frame.
 */
package com.calrenix.autoscanner.scanner.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

/**
 * A view over the picture that draws its graphics. Graphics give their coordinates in the view's
 * own pixels.
 */
public class GraphicOverlay extends View {

    /**
     * Drawn first to last, so a later graphic paints over an earlier one.
     */
    private final ArrayList<Graphic> graphics = new ArrayList<>();

    public GraphicOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract static class Graphic {
        private final GraphicOverlay overlay;

        public Graphic(GraphicOverlay overlay) {
            this.overlay = overlay;
        }

        public abstract void draw(Canvas canvas);

        /**
         * Coordinates pass through unchanged, so translateRect returns a copy of the rect in the
         * same pixels.
         */
        public float translateX(float x) {
            return x;
        }

        public float translateY(float y) {
            return y;
        }

        public RectF translateRect(RectF rect) {
            return new RectF(translateX(rect.left), translateY(rect.top), translateX(rect.right), translateY(rect.bottom));
        }

        /**
         * Lets a graphic ask its own overlay to redraw.
         */
        public void postInvalidate() {
            overlay.postInvalidate();
        }
    }

    public void add(Graphic graphic) {
        graphics.add(graphic);
        postInvalidate();
    }

    public void clear() {
        graphics.clear();
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Graphic graphic : graphics) {
            graphic.draw(canvas);
        }
    }
}

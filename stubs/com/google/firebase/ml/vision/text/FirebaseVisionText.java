/*
 * Stand-in for Firebase ML Vision text recognition, which no registry here serves: the text
 * found in a picture, as blocks of lines of words, each with its box in the picture's pixels.
 */
package com.google.firebase.ml.vision.text;

import android.graphics.Rect;

import java.util.List;

public class FirebaseVisionText {

    private final List<TextBlock> textBlocks;

    FirebaseVisionText(List<TextBlock> textBlocks) {
        this.textBlocks = textBlocks;
    }

    public List<TextBlock> getTextBlocks() {
        return textBlocks;
    }

    static class Text {
        private final String text;
        private final Rect boundingBox;

        Text(String text, Rect boundingBox) {
            this.text = text;
            this.boundingBox = boundingBox;
        }

        public String getText() {
            return text;
        }

        public Rect getBoundingBox() {
            return boundingBox;
        }
    }

    /**
     * Its text is its lines' joined by newlines.
     */
    public static class TextBlock extends Text {
        private final List<Line> lines;

        TextBlock(String text, Rect boundingBox, List<Line> lines) {
            super(text, boundingBox);
            this.lines = lines;
        }

        public List<Line> getLines() {
            return lines;
        }
    }

    /**
     * Its text is its words' joined by spaces.
     */
    public static class Line extends Text {
        private final List<Element> elements;

        Line(String text, Rect boundingBox, List<Element> elements) {
            super(text, boundingBox);
            this.elements = elements;
        }

        public List<Element> getElements() {
            return elements;
        }
    }

    /**
     * One word.
     */
    public static class Element extends Text {
        Element(String text, Rect boundingBox) {
            super(text, boundingBox);
        }
    }
}

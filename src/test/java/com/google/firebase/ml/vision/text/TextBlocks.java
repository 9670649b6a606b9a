package com.google.firebase.ml.vision.text;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Recognised text for the detectors' tests: a block of lines of space-separated words, each word
 * 10 px wide a character and each line 20 px below the one before.
 */
public class TextBlocks {

    public static FirebaseVisionText.TextBlock block(String... lines) {
        List<FirebaseVisionText.Line> blockLines = new ArrayList<>();
        Rect blockBox = new Rect();
        for (int row = 0; row < lines.length; row++) {
            List<FirebaseVisionText.Element> words = new ArrayList<>();
            Rect lineBox = new Rect();
            int left = 0;
            for (String word : lines[row].split(" ")) {
                Rect box = new Rect(left, row * 20, left + word.length() * 10, row * 20 + 15);
                words.add(new FirebaseVisionText.Element(word, box));
                lineBox.union(box);
                left = box.right + 10;
            }
            blockLines.add(new FirebaseVisionText.Line(lines[row], lineBox, words));
            blockBox.union(lineBox);
        }
        return new FirebaseVisionText.TextBlock(String.join("\n", Arrays.asList(lines)), blockBox, blockLines);
    }

    public static FirebaseVisionText text(FirebaseVisionText.TextBlock... blocks) {
        return new FirebaseVisionText(Arrays.asList(blocks));
    }
}

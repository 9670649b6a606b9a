/*
 * Finds a VIN in recognized text and keeps a running log of the distinct VINs seen across calls.
 * detectVin tries progressively larger text units: each word, then the whole line, then the whole
 * block. It applies several normalizations at each level and returns the first match with the
 * bounding box of the unit it came from. validVinResults merges a batch of such matches into the
 * shared vinResults list, counting repeats and attaching an image array to new entries. cleanUp
 * empties that list.
 */
package com.calrenix.autoscanner.scanner.detectors.vin;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.calrenix.autoscanner.common.AppLog;
import com.calrenix.autoscanner.scanner.common.BitmapUtils;
import com.calrenix.autoscanner.scanner.detectors.BaseDetector;
import com.calrenix.autoscanner.scanner.detectors.VinPlateItem;
import com.google.firebase.ml.vision.text.FirebaseVisionText;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VinDetector extends BaseDetector {

    public static final String TAG = VinDetector.class.getName();

    /**
     * Two characters from the allowed set, an optional single whitespace, then fifteen more,
     * anchored at the start; the set excludes I, O and Q. A match is therefore 17 characters, or
     * 18 with the space, and find() ignores any text after it.
     */
    private final static String FULL_VIN_PATTERN = "^[A-HJ-NPR-Z0-9]{2}[\\s]?[A-HJ-NPR-Z0-9]{15}";

    /**
     * Upper bound on the size of vinResults, enforced at the end of validVinResults.
     */
    private final static int VIN_LOG_MAX = 10;

    /**
     * Accumulates across validVinResults calls until cleanUp; each entry's count records how many
     * batches contained it.
     */
    private ArrayList<VinPlateItem> vinResults = new ArrayList<>();

    public VinDetector() {
    }

    /**
     * Returns null when no candidate in the block matches.
     */
    public VinPlateItem detectVin(FirebaseVisionText.TextBlock block) {
        String text = block.getText();

        AppLog.INSTANCE.d(TAG, "block: ======>>> " + text);
        for (FirebaseVisionText.Line line : block.getLines()) {
            String lineText = line.getText();
            AppLog.INSTANCE.d(TAG, "line: ======>>> " + lineText);
            // Each word is tried four ways, in order: the raw text, cleanText of it, deleteSpaces
            // of it, and cleanText after deleteSpaces. The first hit wins and carries the word's
            // bounding box.
            for (FirebaseVisionText.Element element : line.getElements()) {
                String word = element.getText();
                AppLog.INSTANCE.d(TAG, "word: ======>>> " + word);
                String foundVin = validateVinFromText(word);
                if (!TextUtils.isEmpty(foundVin)) {
                    AppLog.INSTANCE.d(TAG, "foundVin from word ======>>> 0000");
                    return new VinPlateItem(foundVin, element.getBoundingBox());
                } else {
                    foundVin = validateVinFromText(cleanText(word));
                    if (!TextUtils.isEmpty(foundVin)) {
                        AppLog.INSTANCE.d(TAG, "foundVin from cleanText ======>>> 0000");
                        return new VinPlateItem(foundVin, element.getBoundingBox());
                    }
                }

                String deleteSpaceWord = deleteSpaces(word);
                foundVin = validateVinFromText(deleteSpaceWord);
                if (!TextUtils.isEmpty(foundVin)) {
                    AppLog.INSTANCE.d(TAG, "foundVin from word ======>>> 1111");
                    return new VinPlateItem(foundVin, element.getBoundingBox());
                } else {
                    foundVin = validateVinFromText(cleanText(deleteSpaceWord));
                    if (!TextUtils.isEmpty(foundVin)) {
                        AppLog.INSTANCE.d(TAG, "foundVin from cleanText ======>>> 1111");
                        return new VinPlateItem(foundVin, element.getBoundingBox());
                    }
                }
            }

            // The line-level checks run only after every word of this line has failed, and before
            // the next line's words are tried. So within one line a word match takes precedence
            // over a line match, but this line's text is tried before any word of a later line.
            String foundVin = validateVinFromText(lineText);
            if (!TextUtils.isEmpty(foundVin)) {
                AppLog.INSTANCE.d(TAG, "foundVin from line ======>>> 0000");
                return new VinPlateItem(foundVin, line.getBoundingBox());
            }

            foundVin = validateVinFromText(deleteSpaces(lineText));
            if (!TextUtils.isEmpty(foundVin)) {
                AppLog.INSTANCE.d(TAG, "foundVin from line ======>>> 1111");
                return new VinPlateItem(foundVin, line.getBoundingBox());
            }
        }


        // The whole block's text is the last resort, first raw and then with deleteSpaces applied.
        String foundVin = validateVinFromText(text);
        if (!TextUtils.isEmpty(foundVin)) {
            AppLog.INSTANCE.d(TAG, "foundVin from block ======>>> 0000");
            return new VinPlateItem(foundVin, block.getBoundingBox());
        }

        foundVin = validateVinFromText(deleteSpaces(text));
        if (!TextUtils.isEmpty(foundVin)) {
            AppLog.INSTANCE.d(TAG, "foundVin from block ======>>> 1111");
            return new VinPlateItem(foundVin, block.getBoundingBox());
        }

        return null;
    }

    /**
     * Returns the matched VIN text, or null when the input is shorter than 16 characters or has no
     * match at its start.
     */
    private String validateVinFromText(String vinPlateText) {
        if (vinPlateText.length() < 16) {
            return null;
        } else if (vinPlateText.length() == 16 && vinPlateText.contains("U")) {
            vinPlateText = vinPlateText.replace("U", "1J");
        }

        Pattern pattern = Pattern.compile(FULL_VIN_PATTERN);
        Matcher matcher = pattern.matcher(vinPlateText);
        // With the leading ^ and no multiline flag, find() can only match at index 0. group()
        // returns just the matched prefix, so trailing characters are dropped, and the result may
        // still contain the optional space.
        if (matcher.find()) {
            AppLog.INSTANCE.d(TAG, vinPlateText + " is a valid VIN (" + matcher.group() + ") =>>> OK");
            return matcher.group();
        } else {
            AppLog.INSTANCE.d(TAG, vinPlateText + " is not a valid VIN");
            return null;
        }
    }

    /**
     * Merges one batch of detections into vinResults and returns that same field, not a copy, so
     * the caller holds the accumulated list itself. An empty batch returns it unchanged.
     */
    public ArrayList<VinPlateItem> validVinResults(ArrayList<VinPlateItem> foundVins, Bitmap bitmap) {
        if (foundVins.size() == 0)
            return vinResults;

        for (VinPlateItem item : foundVins) {
            // The comparison key drops surrounding whitespace and every space character.
            String vinPlateText = item.getVinPlate().trim().replaceAll(" ", "");
            AppLog.INSTANCE.d(TAG, "validVinResults: vinPlateText:" + vinPlateText);
            boolean existed = false;
            for (VinPlateItem itemResult : vinResults) {
                if (itemResult.getVinPlate().equals(vinPlateText)) { // Existed VIN result
                    existed = true;
                    // A repeat only bumps the stored item's count; the newly detected item, with
                    // its rect, is not added.
                    itemResult.increaseCount();
                    AppLog.INSTANCE.d(TAG, "validVinResults: found existed VIN:" + vinPlateText + ", count:" + itemResult.count);
                    break;
                }
            }

            if (!existed) {
                // A new entry gets its first count increment and an image array generated from the
                // bitmap and item.rect. The array may be null, and it is only checked for the log
                // line.
                item.increaseCount();
                item.imageArray = BitmapUtils.generateBitmapArray(bitmap, item.rect);
                if (item.imageArray != null) {
                    AppLog.INSTANCE.d("AutoProff_Module", "result.imageArray.length====: " + item.imageArray.length());
                }
                vinResults.add(item);
            }

        }
        AppLog.INSTANCE.d(TAG, "validVinResults: vinResults.size():" + vinResults.size());

        // The oldest entries are removed until at most VIN_LOG_MAX remain.
        while (vinResults.size() > VIN_LOG_MAX) {
            vinResults.remove(0);
        }
        return vinResults;
    }

    /**
     * Empties the accumulated list, so the next validVinResults call treats every VIN as new.
     */
    public void cleanUp() {
        vinResults.clear();
    }
}

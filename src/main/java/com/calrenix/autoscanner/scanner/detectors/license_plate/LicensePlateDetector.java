/*
 * Finds license-plate text in Firebase ML Kit text blocks and keeps a running tally of the plates
 * seen across calls. detectPlate returns the first match from a fixed sequence of tries over
 * words, joined words, lines and the whole block, each retried after stronger cleaning from
 * BaseDetector. detectPlateNumbers instead collects every match. All checks go through
 * validatePlateNumber, and validPlateNumbersResult merges the found items into plateResults, which
 * lasts until cleanUp.
 */
package com.calrenix.autoscanner.scanner.detectors.license_plate;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.TextUtils;

import com.calrenix.autoscanner.common.AppLog;
import com.calrenix.autoscanner.scanner.common.BitmapUtils;
import com.calrenix.autoscanner.scanner.detectors.BaseDetector;
import com.calrenix.autoscanner.scanner.detectors.VinPlateItem;
import com.google.firebase.ml.vision.text.FirebaseVisionText;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LicensePlateDetector extends BaseDetector {
    private static final String TAG = LicensePlateDetector.class.getName();

    /**
     * This matches two capitals, two digits and three digits, and each group may be followed by
     * one whitespace character. Only a match at the start counts and any trailing text is ignored,
     * so "AB 12 345 X" yields "AB 12 345".
     */
    private static final String FULL_LICENSE_PLATE_PATTERN = "^[A-Z]{2}[\\s]?[0-9]{2}[\\s]?[0-9]{3}";

    private static final int MIN_LICENSE_PLATE_LENGTH = 7;
    private static final int PLATE_LOG_MAX = 10;

    /**
     * While true, validPlateNumbersResult skips merging and returns the stored list unchanged, and
     * cleanUp resets it.
     */
    private boolean plateDetectLock = false;
    /**
     * Kept in insertion order across calls and returned by reference, so callers see later
     * changes.
     */
    private ArrayList<VinPlateItem> plateResults  = new ArrayList<>();

    public LicensePlateDetector() {

    }

    /**
     * Returns at the first stage that matches, so an earlier line or stage wins; returns null if
     * none matches.
     */
    public VinPlateItem detectPlate(FirebaseVisionText.TextBlock block) {
        String blockText = block.getText();
        ArrayList<String> lineTexts = new ArrayList<>();
        // This list is shared by all lines and never reset, so later lines' word passes also
        // include earlier words that have already been cleaned in place.
        ArrayList<String> wordTexts = new ArrayList<>();

        for (FirebaseVisionText.Line line : block.getLines()) {
            String lineText = line.getText();
            lineTexts.add(lineText);

            List<FirebaseVisionText.Element> elements = line.getElements();
            String phrase = "";
            // Bounds of the words joined so far in this line
            Rect rect = new Rect(-1, -1, -1, -1);
            for (FirebaseVisionText.Element element : elements) {
                String wordText = element.getText();
                phrase = phrase + wordText;

                Rect elementRect = element.getBoundingBox();
                // The box grows with the phrase: left comes from the first word that has a box,
                // while top, bottom and right come from the latest word. If no word has a box, the
                // rect stays at -1.
                if (elementRect != null) {
                    rect.top = elementRect.top;
                    rect.bottom = elementRect.bottom;
                    rect.right = elementRect.right;

                    if (rect.left == -1) {
                        rect.left = elementRect.left;
                    }
                }

                // Words are joined without a separator, and the start anchor means the plate must
                // begin at the line's first word.
                if (phrase.length() >= MIN_LICENSE_PLATE_LENGTH) {
                    String foundPlateFromWordPhrase = validatePlateNumber(phrase);
                    if (!TextUtils.isEmpty(foundPlateFromWordPhrase)) {
                        AppLog.d(TAG, "foundPlateFromWordPhrase 0 ======>>> " + phrase);

                        return new VinPlateItem(foundPlateFromWordPhrase, rect);
                    }
                }

                wordTexts.add(element.getText());
                AppLog.d(TAG, "wordText: ======>>> " + wordText);

                String foundPlateFromWord = validatePlateNumber(wordText);
                if (!TextUtils.isEmpty(foundPlateFromWord)) {
                    AppLog.d(TAG, "foundPlate from word 0 ======>>> " + wordText);

                    return new VinPlateItem(foundPlateFromWord, element.getBoundingBox());
                }
            }

            AppLog.d(TAG, "lineText: ======>>> " + lineText);

            String foundPlateFromLine = validatePlateNumber(lineText);
            if (!TextUtils.isEmpty(foundPlateFromLine)) {
                AppLog.d(TAG, "foundPlate from lines 0 ======>>> " + lineText);

                return new VinPlateItem(foundPlateFromLine, line.getBoundingBox());
            }

            // These passes build on each other: special characters go first, then lowercase
            // letters, then spaces, and each list is joined with single spaces before matching.
            wordTexts = deleteSpecialChars(wordTexts);
            foundPlateFromLine = validatePlateNumber(wordTexts);
            if (!TextUtils.isEmpty(foundPlateFromLine)) {
                AppLog.d(TAG, "foundPlate from words 1 ======>>> " + foundPlateFromLine);

                return new VinPlateItem(foundPlateFromLine, line.getBoundingBox());
            }

            wordTexts = deleteLowerChars(wordTexts);
            foundPlateFromLine = validatePlateNumber(wordTexts);
            if (!TextUtils.isEmpty(foundPlateFromLine)) {
                AppLog.d(TAG, "foundPlate from words 2 ======>>> " + foundPlateFromLine);

                return new VinPlateItem(foundPlateFromLine, line.getBoundingBox());
            }

            wordTexts = deleteSpaces(wordTexts);
            foundPlateFromLine = validatePlateNumber(wordTexts);
            if (!TextUtils.isEmpty(foundPlateFromLine)) {
                AppLog.d(TAG, "foundPlate from words 3 ======>>> " + foundPlateFromLine);

                return new VinPlateItem(foundPlateFromLine, line.getBoundingBox());
            }

            foundPlateFromLine = validatePlateNumber(wordTexts);
            if (!TextUtils.isEmpty(foundPlateFromLine)) {
                AppLog.d(TAG, "foundPlate from words 4 ======>>> " + foundPlateFromLine);

                return new VinPlateItem(foundPlateFromLine, line.getBoundingBox());
            }
        }

        // When no line matched on its own, the collected lines go through the same three passes.
        lineTexts = deleteSpecialChars(lineTexts);
        String foundPlateFromLine = validatePlateNumber(lineTexts);
        if (!TextUtils.isEmpty(foundPlateFromLine)) {
            AppLog.d(TAG, "foundPlate from lines 2 ======>>> " + foundPlateFromLine);

            return new VinPlateItem(foundPlateFromLine, block.getBoundingBox());
        }

        lineTexts = deleteLowerChars(lineTexts);
        foundPlateFromLine = validatePlateNumber(lineTexts);
        if (!TextUtils.isEmpty(foundPlateFromLine)) {
            AppLog.d(TAG, "foundPlate from lines 3 ======>>> " + foundPlateFromLine);

            return new VinPlateItem(foundPlateFromLine, block.getBoundingBox());
        }

        // After this pass no line has inner spaces, but the join still puts one between lines, so
        // "AB 12" and "345" give "AB12 345", which matches.
        lineTexts = deleteSpaces(lineTexts);
        foundPlateFromLine = validatePlateNumber(lineTexts);
        if (!TextUtils.isEmpty(foundPlateFromLine)) {
            AppLog.d(TAG, "foundPlate from lines 4 ======>>> " + foundPlateFromLine);

            return new VinPlateItem(foundPlateFromLine, block.getBoundingBox());
        }

        AppLog.d(TAG, "blockText: ======>>> " + blockText);

        // As a last resort the whole block text is tried, first raw and then through the String
        // versions, whose deleteLowerChars drops every lowercase letter.
        String foundPlateFromBlock = validatePlateNumber(blockText);
        if (!TextUtils.isEmpty(foundPlateFromBlock)) {
            AppLog.d(TAG, "foundPlate from blocks 1 ======>>> " + blockText);

            return new VinPlateItem(foundPlateFromBlock, block.getBoundingBox());
        }

        // Newlines are removed here as well, so "AB 12\n345" becomes "AB 12345" and matches.
        foundPlateFromBlock = deleteSpecialChars(blockText);
        String result = validatePlateNumber(foundPlateFromBlock);
        if (!TextUtils.isEmpty(result)) {
            AppLog.d(TAG, "foundPlate from blocks 2 ======>>> " + foundPlateFromBlock);

            return new VinPlateItem(result, block.getBoundingBox());
        }

        foundPlateFromBlock = deleteLowerChars(foundPlateFromBlock);
        result = validatePlateNumber(foundPlateFromBlock);
        if (!TextUtils.isEmpty(result)) {
            AppLog.d(TAG, "foundPlate from blocks 3 ======>>> " + foundPlateFromBlock);

            return new VinPlateItem(result, block.getBoundingBox());
        }

        foundPlateFromBlock = deleteSpaces(foundPlateFromBlock);
        result = validatePlateNumber(foundPlateFromBlock);
        if (!TextUtils.isEmpty(result)) {
            AppLog.d(TAG, "foundPlate from blocks 4 ======>>> " + foundPlateFromBlock);

            return new VinPlateItem(result, block.getBoundingBox());
        }

        return null;
    }

    /**
     * Collects every match in the block instead of stopping at the first; the block text is only
     * logged.
     */
    public ArrayList<VinPlateItem> detectPlateNumbers(FirebaseVisionText.TextBlock block) {
        ArrayList<VinPlateItem> blockResult = new ArrayList<>();

        String blockText = block.getText();
        for (FirebaseVisionText.Line line : block.getLines()) {
            String lineText = line.getText();

            boolean lineResult = false;
            String phrase = "";
            for (FirebaseVisionText.Element element : line.getElements()) {
                String wordText = element.getText();
                boolean wordResult = false;
                // A word is tried alone only when it is longer than 7 characters, so "AB12345" is
                // found through the phrase instead, with the line's box.
                if (wordText.length() > MIN_LICENSE_PLATE_LENGTH) {
                    String foundPlateFromWord = validatePlateNumber(wordText);
                    if (!TextUtils.isEmpty(foundPlateFromWord)) {
                        AppLog.INSTANCE.e(TAG, "foundPlateFromWord 0 ======>>> " + wordText);
                        blockResult.add(
                                new VinPlateItem(foundPlateFromWord, element.getBoundingBox())
                        );
                        wordResult = true;
                    }
                }

                if (!wordResult) {
                    // The phrase starts with a space that validatePlateNumber trims off, and it
                    // resets only after a match. After "XY" the phrase "XY AB12345" can never
                    // match, because of the start anchor.
                    phrase = phrase + " " + wordText;
                    if (phrase.length() >= MIN_LICENSE_PLATE_LENGTH) {
                        String foundPlateFromWordPhrase = validatePlateNumber(phrase);
                        if (!TextUtils.isEmpty(foundPlateFromWordPhrase)) {
                            AppLog.INSTANCE.e(TAG, "foundPlateFromWordPhrase 0 ======>>> " + phrase);

                            blockResult.add(new VinPlateItem(foundPlateFromWordPhrase, line.getBoundingBox()));
                            lineResult = true;
                            phrase = "";
                        }
                    }
                }
                AppLog.d(TAG, "wordText: ======>>> " + wordText);
            }

            AppLog.d(TAG, "lineText: ======>>> " + lineText);

            // A word-level hit does not set lineResult, so the whole line is still checked and can
            // add the same plate again.
            if (!lineResult) {
                String foundPlateFromLine = validatePlateNumber(lineText);
                if (!TextUtils.isEmpty(foundPlateFromLine)) {
                    AppLog.INSTANCE.e(TAG, "foundPlateFromLines 0 ======>>> " + lineText);
                    blockResult.add(
                            new VinPlateItem(foundPlateFromLine, line.getBoundingBox())
                    );
                }
            }
        }

        AppLog.d(TAG, "blockText: ======>>> " + blockText);

        return blockResult;
    }

    /**
     * The items are joined with single spaces so the pattern can span entries, so ["AB", "12",
     * "345"] gives "AB 12 345".
     */
    private String validatePlateNumber(ArrayList<String> texts) {
        StringBuilder sb = new StringBuilder();
        for (String item: texts) {
            sb.append(item).append(" ");
        }

        String res = sb.toString().trim();

        return validatePlateNumber(res);
    }

    /**
     * Returns the matched prefix, or null for blank text, text under 7 characters after trimming,
     * text starting with "DK", or no match at the start.
     */
    private String validatePlateNumber(String text) {
        String plateTextTrimmed = text.trim();
        if (!TextUtils.isEmpty(plateTextTrimmed)) {
            if (plateTextTrimmed.length() >= MIN_LICENSE_PLATE_LENGTH && !plateTextTrimmed.startsWith("DK")) {
                Pattern p = Pattern.compile(FULL_LICENSE_PLATE_PATTERN);
                Matcher m = p.matcher(plateTextTrimmed);
                if (m.find()) {
                    AppLog.d(TAG, plateTextTrimmed + " is a valid number plate =>>> OK");

                    return m.group();
                } else {
                    AppLog.d(TAG, plateTextTrimmed + " is not a valid number plate");
                }
            }
        }

        return null;
    }

    /**
     * Merges detections by their space-free text: a known plate has its stored count raised, while
     * a new one gets count 1, an image string and a place at the end. With a stored AB12345 at
     * count 2, detections AB12345 and CD67890 leave AB12345 at 3 and add CD67890 at 1. Empty input
     * returns the list untouched.
     */
    public ArrayList<VinPlateItem> validPlateNumbersResult(ArrayList<VinPlateItem> detectedResults, Bitmap bitmap) {
        boolean foundFlag;
        if (detectedResults.size() == 0) {
            return plateResults;
        }

        if (!plateDetectLock) {

            for (VinPlateItem result: detectedResults) {
                foundFlag = false;
                // The stored items were stripped the same way in their constructor. Two equal
                // detections in one call merge, because the first is already stored when the
                // second is checked.
                String vinPlateText = result.getVinPlate().trim().replaceAll(" ", "");

                AppLog.d(TAG, "validPlateNumbersResult: vinPlateText:" + vinPlateText);
                for (VinPlateItem vinItem: plateResults) {
                    AppLog.d(TAG, "validPlateNumbersResult: vinItem:" + vinItem.getVinPlate());

                    if (vinItem.getVinPlate().equals(vinPlateText)) {
                        vinItem.increaseCount();
                        foundFlag = true;
                        break;
                    }
                }

                if (!foundFlag) {
                    result.increaseCount();

                    result.imageArray = BitmapUtils.generateBitmapArray(bitmap, result.rect);
                    if (result.imageArray!= null)
                        AppLog.d("CarScan_Module", "result.imageArray.length====: "+result.imageArray.length());

                    plateResults.add(result);
                }
            }

            AppLog.d(TAG, "validPlateNumbersResult: plateResults.size():" + plateResults.size());

            // The oldest entries are dropped until at most PLATE_LOG_MAX remain.
            while (plateResults.size() > PLATE_LOG_MAX) {
                // Removal follows insertion order, not count, so a long-seen plate can be dropped
                // before a newer one.
                plateResults.remove(0);
            }
        }

        return plateResults;
    }


    /**
     * Lets the next scan start with an empty tally and merging enabled.
     */
    public void cleanUp() {
        plateResults.clear();
        plateDetectLock = false;
    }
}

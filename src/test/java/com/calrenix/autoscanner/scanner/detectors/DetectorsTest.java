package com.calrenix.autoscanner.scanner.detectors;

import static com.google.firebase.ml.vision.text.TextBlocks.block;
import static com.google.firebase.ml.vision.text.TextBlocks.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.calrenix.autoscanner.scanner.common.LibConstants;
import com.calrenix.autoscanner.scanner.detectors.license_plate.LicensePlateDetector;
import com.calrenix.autoscanner.scanner.detectors.vin.VinDetector;
import com.calrenix.autoscanner.scanner.domain.ScannerRepositoryImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The rules that the VIN and plate detectors and their text cleaners apply to recognised text.
 */
@RunWith(RobolectricTestRunner.class)
public class DetectorsTest {

    private static final String VIN = "1HGCM82633A004352";

    private final VinDetector vinDetector = new VinDetector();
    private final LicensePlateDetector plateDetector = new LicensePlateDetector();
    /**
     * A blank 400 x 100 frame that the detectors crop to fill imageArray.
     */
    private final Bitmap frame = Bitmap.createBitmap(400, 100, Bitmap.Config.ARGB_8888);

    @Test
    public void vinIsFoundInAWordThenACleanedWordThenALineThenTheBlock() {
        VinPlateItem word = vinDetector.detectVin(block("VIN: " + VIN + " seen"));
        assertEquals(VIN, word.getVinPlate());
        // "VIN:" spans 0 to 40, the gap puts the VIN at 50, and 17 characters end it at 220.
        assertEquals(new Rect(50, 0, 220, 15), word.getRect());

        // O, I and Q are not in a VIN: the cleaned word reads them as 0, 1 and 0, and lower case goes.
        assertEquals("1HGCM82633A004352", vinDetector.detectVin(block("1HGCM82633AOQ4352x")).getVinPlate());

        // Neither "1HGCM" (0 to 50) nor "82633A004352" (60 to 180) is a VIN alone, so the whole
        // line matches, with box 0 to 180.
        VinPlateItem line = vinDetector.detectVin(block("1HGCM 82633A004352"));
        assertEquals(VIN, line.getVinPlate());
        assertEquals(new Rect(0, 0, 180, 15), line.getRect());

        // The lines join with a newline, so the text is compared without it. The box is the union
        // of both lines: the second line is 150 wide and ends at 20 + 15 = 35.
        VinPlateItem blockItem = vinDetector.detectVin(block("1H", "GCM82633A004352"));
        assertEquals(VIN, blockItem.getVinPlate().replace("\n", ""));
        assertEquals(new Rect(0, 0, 150, 35), blockItem.getRect());
    }

    @Test
    public void vinTextShorterThan16IsRejectedAnd16WithUReadsItAs1J() {
        // Fifteen characters are too short.
        assertNull(vinDetector.detectVin(block("1HGCM82633A0043")));
        // "1HGCM82633U04352" has 16 characters; replacing U with 1J gives the 17 characters
        // "1HGCM826331J04352".
        assertEquals("1HGCM826331J04352", vinDetector.detectVin(block("1HGCM82633U04352")).getVinPlate());
        assertNull(vinDetector.detectVin(block("no vin here at all")));
    }

    @Test
    public void vinHistoryCountsRepeatsAndDropsTheOldest() {
        VinPlateItem first = new VinPlateItem(VIN, new Rect(0, 0, 50, 20));
        // The first item gets its crop, and the returned list is the detector's own history.
        ArrayList<VinPlateItem> history = vinDetector.validVinResults(new ArrayList<>(Arrays.asList(first)), frame);
        assertNotNull(first.imageArray);
        VinPlateItem again = new VinPlateItem(VIN, new Rect(100, 0, 150, 20));
        // The same VIN again is merged into the first entry rather than added: the count becomes
        // 2, and the first rectangle is kept.
        assertSame(history, vinDetector.validVinResults(new ArrayList<>(Arrays.asList(again)), frame));
        assertEquals(1, history.size());
        assertEquals(2, history.get(0).count);
        assertEquals(new Rect(0, 0, 50, 20), history.get(0).getRect());
        // Empty input still returns the history unchanged.
        assertSame(history, vinDetector.validVinResults(new ArrayList<>(), frame));

        ArrayList<VinPlateItem> many = new ArrayList<>();
        for (int i = 0; i < 11; i++) {
            many.add(new VinPlateItem("1HGCM82633A0043" + (10 + i), new Rect(0, 0, 10, 10)));
        }
        // The texts run from ...4310 to ...4320. The history would hold 12 entries, so its two
        // oldest (the VIN and ...4310) are dropped, leaving 10 that start at ...4311.
        vinDetector.validVinResults(many, frame);
        assertEquals(10, history.size());
        assertEquals("1HGCM82633A004311", history.get(0).getVinPlate());

        vinDetector.cleanUp();
        // cleanUp empties the same list object that callers hold.
        assertTrue(history.isEmpty());
    }

    @Test
    public void platesAreFoundInWordsJoinedIntoAPhraseSeveralToALine() {
        // The six words join into two plates. The first plate reports the whole line's box, from 0
        // to 190, where "890" ends.
        ArrayList<VinPlateItem> plates = plateDetector.detectPlateNumbers(block("AB 12 345 CD 67 890"));
        assertEquals(2, plates.size());
        assertEquals("AB12345", plates.get(0).getVinPlate());
        assertEquals("CD67890", plates.get(1).getVinPlate());
        assertEquals(new Rect(0, 0, 190, 15), plates.get(0).getRect());

        // A long word is a plate by itself; the line is then checked as well.
        ArrayList<VinPlateItem> word = plateDetector.detectPlateNumbers(block("AB12345X"));
        assertEquals(2, word.size());
        assertEquals(new Rect(0, 0, 80, 15), word.get(0).getRect());

        // These groupings yield no plate.
        assertTrue(plateDetector.detectPlateNumbers(block("DK 12 345")).isEmpty());
        assertTrue(plateDetector.detectPlateNumbers(block("A1 12 345", "AB 1 2345")).isEmpty());
    }

    @Test
    public void plateHistoryCountsRepeatsUntilCleanedUp() {
        // "AB 12 345" and "AB12345" count as the same plate, so the second call raises the count
        // to 2 instead of adding an entry.
        ArrayList<VinPlateItem> history = plateDetector.validPlateNumbersResult(
                new ArrayList<>(Arrays.asList(new VinPlateItem("AB 12 345", new Rect(0, 0, 90, 20)))), frame);
        plateDetector.validPlateNumbersResult(
                new ArrayList<>(Arrays.asList(new VinPlateItem("AB12345", new Rect(5, 5, 95, 25)))), frame);
        assertEquals(1, history.size());
        assertEquals(2, history.get(0).count);
        assertNotNull(history.get(0).imageArray);
        assertSame(history, plateDetector.validPlateNumbersResult(new ArrayList<>(), frame));
        plateDetector.cleanUp();
        assertTrue(history.isEmpty());
    }

    @Test
    public void repositoryEmitsOneMergedListAndCompletes() {
        // The repository is given null and must emit exactly one merged list, then complete.
        new ScannerRepositoryImpl(null).detect(LibConstants.DetectMode.VIN_IMAGE_SCAN, text(block(VIN)), frame)
                .test().assertValueCount(1).assertComplete();
    }

    @Test
    public void cleanersNormaliseOcrText() {
        BaseDetector cleaner = new BaseDetector();
        assertEquals("1H 010", cleaner.cleanText("1Hab O-I.Q"));
        assertEquals("AB12 C", cleaner.deleteSpecialChars("A-B1.2 C!"));
        assertEquals("AB1234", cleaner.deleteSpaces("AB 12\r34"));
        assertEquals("0100", cleaner.cleanUpText("OIQ0"));
        // The list form upper-cases some lower-case letters and turns o into 0, while the
        // single-string form below drops all a to z.
        assertEquals(Arrays.asList("C10", "KMNPSUVWXZ"),
                cleaner.deleteLowerChars(new ArrayList<>(Arrays.asList("abc1o", "kmnpsuvwxz"))));
        assertEquals("HK", cleaner.deleteLowerChars("HabcdefghijklmnopqrstuvwxyzK"));
    }
}

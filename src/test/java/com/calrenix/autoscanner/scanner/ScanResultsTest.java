/*
 * Checks what a live scanner hands back when its countdown ends, and that a VinPlateResult keeps
 * its fields through a Parcel. The countdown tests fill mResults directly, call
 * startCountDownTimer, then move the main looper 11 seconds so the countdown runs out. Clearing
 * the picture property before each test keeps the camera from adding results of its own.
 */
package com.calrenix.autoscanner.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.os.Parcel;

import com.calrenix.autoscanner.scanner.detectors.VinPlateItem;
import com.wonderkiln.camerakit.CameraView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

/**
 * What a live scan hands back when its countdown ends, and how a result travels in a Parcel.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanResultsTest {

    @Before
    public void cameraSeesNothing() {
        // With no picture property set, the camera yields no frames, so only the seeded results
        // take part.
        System.clearProperty(CameraView.PICTURE_PROPERTY);
    }

    private static VinPlateItem item(String text, int count) {
        // The rectangle is arbitrary; only the text and count matter to these tests.
        VinPlateItem item = new VinPlateItem(text, new Rect(1, 2, 3, 4));
        item.count = count;
        return item;
    }

    @Test
    public void countdownEndReturnsTheFiveMostSeenDistinctResults() {
        ActivityLPLiveScanner live = Robolectric.buildActivity(ActivityLPLiveScanner.class).setup().get();
        live.mResults = new ArrayList<>();
        live.mResults.add(item("AA11111", 1));
        live.mResults.add(item("BB22222", 2));
        live.mResults.add(item("CC33333", 3));
        live.mResults.add(item("BB22222", 7));
        live.mResults.add(item("DD44444", 4));
        live.mResults.add(item("EE55555", 6));
        live.mResults.add(item("FF66666", 5));
        live.startCountDownTimer();
        // 11 seconds is enough time for the countdown to run out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));

        ArrayList<VinPlateResult> results = shadowOf(live).getResultIntent().getParcelableArrayListExtra("result");
        ArrayList<String> texts = new ArrayList<>();
        for (VinPlateResult result : results) {
            texts.add(result.vinPlateText + ":" + result.count);
        }
        assertEquals("[BB22222:7, EE55555:6, FF66666:5, DD44444:4, CC33333:3]", texts.toString());
    }

    @Test
    public void countdownEndWithNothingFoundStaysOnTheScreen() {
        ActivityVINLiveScanner live = Robolectric.buildActivity(ActivityVINLiveScanner.class).setup().get();
        live.startCountDownTimer();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals("No VIN found", ShadowToast.getTextOfLatestToast());
        // With no result, the screen shows a toast and stays open instead of finishing.
        assertFalse(live.isFinishing());
    }

    @Test
    public void resultKeepsEveryFieldThroughAParcel() {
        VinPlateResult result = new VinPlateResult();
        result.vinPlateText = "AB12345";
        result.left = 1;
        result.right = 2;
        result.top = 3;
        result.bottom = 4;
        result.spentTime = 5;
        result.imageArray = "crop";
        result.count = 6;
        Parcel parcel = Parcel.obtain();
        result.writeToParcel(parcel, 0);
        // Rewinds the Parcel so that reading starts where writing began.
        parcel.setDataPosition(0);
        VinPlateResult read = VinPlateResult.CREATOR.createFromParcel(parcel);
        // Joining all eight fields checks both their values and that they are read back in the
        // order they were written.
        assertEquals("AB12345 1 2 3 4 5 crop 6", read.vinPlateText + " " + read.left + " " + read.right + " "
                + read.top + " " + read.bottom + " " + read.spentTime + " " + read.imageArray + " " + read.count);
    }
}

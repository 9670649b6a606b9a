/*
 * Drives the scanning jobs end to end under Robolectric. A launcher button shows a choice dialog,
 * and the chosen way starts ActivityScanner, which either opens a gallery picker or starts a live
 * scanner. The result then travels back through receiveResult to the launcher, whose result dialog
 * is clicked. The open helpers set the fields main, scanIntent, liveParent and liveScanIntent, and
 * returnToLauncher and returnFromLiveScanner read them, so each test must open a scanner before
 * handing results back. Recognition takes real time, so waitUntil moves the paused main looper
 * forward and sleeps in turns.
 */
package com.calrenix.autoscanner.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calrenix.autoscanner.MainActivity;
import com.calrenix.autoscanner.R;
import com.calrenix.autoscanner.scanner.common.LibConstants;
import com.calrenix.autoscanner.scanner.common.SensorOrientationChangeNotifier;
import com.calrenix.autoscanner.scanner.detectors.VinPlateItem;
import com.calrenix.autoscanner.scanner.processor.TextRecognitionProcessor;
import com.wonderkiln.camerakit.CameraView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/**
 * The scanning jobs, from the launcher screen through the scanners and back, on real pictures.
 * Native graphics, so that a picture turned upright keeps its pixels.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanJobsTest {

    /**
     * The 17-character text that the VIN pictures must yield.
     */
    private static final String VIN = "1HGCM82633A004352";
    /**
     * The text that the plate pictures must yield.
     */
    private static final String PLATE = "AB12345";

    /**
     * Set by openScanner; returnToLauncher and chooseFirstResult read it, so they fail with a null
     * launcher if no scanner was opened first.
     */
    private MainActivity main;
    /**
     * Robolectric uses this intent to find the request that the launcher started, so it is kept to
     * route the scanner's result back to the launcher.
     */
    private Intent scanIntent;
    /**
     * Set by openLiveScanner, so returnFromLiveScanner can hand the live result to the
     * ActivityScanner that started the live screen.
     */
    private ActivityScanner liveParent;
    private Intent liveScanIntent;

    /** Opens the scanner choice on the launcher and picks one of its two ways. */
    private ActivityController<ActivityScanner> openScanner(int kindButton, int wayButton) {
        // setup() runs create, start and resume, so the launcher's buttons respond to clicks.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(kindButton).performClick();
        // The kind button shows a dialog, and the latest shown dialog is taken as that choice.
        Dialog choice = ShadowDialog.getLatestDialog();
        assertTrue(choice.isShowing());
        choice.findViewById(wayButton).performClick();
        // Robolectric only records the started activity, so the test builds ActivityScanner itself
        // from the recorded intent and keeps that intent for routing the result.
        scanIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(ActivityScanner.class, scanIntent).setup();
    }

    /** Hands the finished scanner's result to the launcher, as Android does. */
    private void returnToLauncher(Activity scanner) {
        // Delivers the scanner's result code and data to the launcher's onActivityResult, keyed by
        // the request that scanIntent started.
        shadowOf(main).receiveResult(scanIntent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        // Runs work posted on the main looper, such as showing the result dialog, before the
        // caller inspects the launcher.
        idle();
    }

    private static File picture(String name) {
        // Resolves the picture from the test resources folder; a missing resource gives a null URL
        // and fails here.
        return new File(ScanJobsTest.class.getResource("/pictures/" + name).getPath());
    }

    private static void idle() {
        // Runs every task now due on the main looper without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the app's time run with the real time that recognition takes, until done. */
    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // Gives the job 60 seconds of wall time before the test fails.
        long end = System.currentTimeMillis() + 60000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // Moving the paused clock 20 ms lets timers such as the scan countdown go on, while
            // the sleep gives background recognition real time to finish, so app time and real
            // time advance together.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    private ArrayList<VinPlateResult> scanFromGallery(int kindButton, String pictureName) throws InterruptedException {
        ActivityScanner scanner = openScanner(kindButton, R.id.pickGalleryBtn).get();
        // The scanner starts a chooser, and the actual GET_CONTENT pick is wrapped inside it as
        // EXTRA_INTENT.
        Intent chooser = shadowOf(scanner).getNextStartedActivityForResult().intent;
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // Answers the chooser as if the user picked the picture, passing it as a file URI.
        shadowOf(scanner).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture(pictureName))));
        // The scanner finishes once recognition is done and its result is set; until then the loop
        // keeps the looper running.
        waitUntil(scanner::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        returnToLauncher(scanner);
        // Reads the list from the scanner's own result intent, the same intent just handed to the
        // launcher.
        return shadowOf(scanner).getResultIntent().getParcelableArrayListExtra("result");
    }

    /** Picks the first candidate in the launcher's result dialog and gives the text it shows. */
    private String chooseFirstResult(String title) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(title, ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        RecyclerView list = dialog.findViewById(R.id.rv_result);
        // A RecyclerView has no child rows until it is measured and laid out. The width is fixed
        // at 480 and the height is left unspecified, so the rows can fit.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        list.layout(0, 0, 480, list.getMeasuredHeight());
        // Clicking the first row is expected to close the dialog and write the candidate into the
        // launcher's tv_result.
        list.getChildAt(0).performClick();
        assertFalse(dialog.isShowing());
        return ((TextView) main.findViewById(R.id.tv_result)).getText().toString();
    }

    private static void assertFound(String text, VinPlateResult result) {
        assertEquals(text, result.vinPlateText);
        // The found text must come with a box of positive width and height.
        assertTrue(result.right > result.left && result.bottom > result.top);
        // imageArray carries the crop as Base64; decoding it into a Bitmap shows that the crop
        // holds a real image.
        byte[] crop = Base64.decode(result.imageArray, Base64.DEFAULT);
        assertNotNull(BitmapFactory.decodeByteArray(crop, 0, crop.length));
    }

    @Test
    public void vinFromSidewaysGalleryPictureReachesTheLauncher() throws Exception {
        ArrayList<VinPlateResult> results = scanFromGallery(R.id.btn_vin, "vin_sideways.jpg");
        // The sideways picture must still give exactly one candidate once it is turned upright.
        assertEquals(1, results.size());
        assertFound(VIN, results.get(0));
        assertEquals(VIN, chooseFirstResult("Choose the right VIN"));
    }

    @Test
    public void plateFromGalleryPictureReachesTheLauncher() throws Exception {
        ArrayList<VinPlateResult> results = scanFromGallery(R.id.btn_license_plate, "plate.png");
        assertEquals(1, results.size());
        assertFound(PLATE, results.get(0));
        assertEquals(PLATE, chooseFirstResult("Choose the right licence plate"));
    }

    @Test
    public void backingOutOfTheGalleryReturnsNothing() {
        ActivityScanner scanner = openScanner(R.id.btn_vin, R.id.pickGalleryBtn).get();
        Intent chooser = shadowOf(scanner).getNextStartedActivityForResult().intent;
        // A cancelled pick comes back with no data intent.
        shadowOf(scanner).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        // Cancelling finishes the scanner at once, with no recognition to wait for.
        assertTrue(scanner.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(scanner).getResultCode());
        returnToLauncher(scanner);
        // No toast and an empty tv_result show that the launcher displayed nothing for a cancelled
        // scan.
        assertNull(ShadowToast.getLatestToast());
        assertEquals("", ((TextView) main.findViewById(R.id.tv_result)).getText().toString());
    }

    /** Opens the live scanner of the chosen kind, with the accelerometer reading x and y. */
    private <T extends BaseScannerActivity> ActivityController<T> openLiveScanner(int kindButton, Class<T> type, float x, float y) {
        ActivityScanner scanner = openScanner(kindButton, R.id.takePictureBtn).get();
        Intent liveIntent = shadowOf(scanner).getNextStartedActivityForResult().intent;
        assertEquals(type.getName(), liveIntent.getComponent().getClassName());
        // The accelerometer is added before the live screen is set up, so the screen can register
        // a listener on it.
        SensorManager sensors = RuntimeEnvironment.getApplication().getSystemService(SensorManager.class);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        ActivityController<T> live = Robolectric.buildActivity(type, liveIntent).setup();
        // The event is sent after setup so that registered listeners receive it. Per the test
        // names, (-9.8, 0) reads as rotation 270 and (0, 9.8) reads as rotation 0.
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(accelerometer, new float[]{x, y, 0f}).build());
        // Kept so returnFromLiveScanner can relay the result through this ActivityScanner.
        liveScanIntent = liveIntent;
        liveParent = scanner;
        return live;
    }

    /** Presses Scan and lets the countdown run until the screen ends. */
    private ArrayList<VinPlateResult> liveScan(ActivityController<? extends BaseScannerActivity> controller, String pictureName) throws InterruptedException {
        BaseScannerActivity live = controller.get();
        ArrayList<VinPlateResult> results = scanUntilFinished(live, pictureName);
        returnFromLiveScanner(controller);
        return results;
    }

    private static ArrayList<VinPlateResult> scanUntilFinished(BaseScannerActivity live, String pictureName) throws InterruptedException {
        // Names the picture the camera view yields, so the scan sees a known image.
        System.setProperty(CameraView.PICTURE_PROPERTY, picture(pictureName).getPath());
        // The scanner line sweeps for as long as the scan runs: its frames wait for their time,
        // instead of running the clock on.
        ShadowChoreographer.setPaused(true);
        // Pressing Scan starts the countdown, and recognition keeps adding results until the
        // countdown ends and the screen finishes.
        live.findViewById(R.id.btn_scan).performClick();
        waitUntil(live::isFinishing);
        return shadowOf(live).getResultIntent().getParcelableArrayListExtra("result");
    }

    /** Closes the finished live scanner and hands its result back through ActivityScanner to the launcher. */
    private void returnFromLiveScanner(ActivityController<? extends BaseScannerActivity> controller) {
        BaseScannerActivity live = controller.get();
        assertTrue(live.isFinishing());
        // The live screen is taken down before its result reaches its parent, as when Android
        // returns to the parent.
        controller.pause().stop().destroy();
        // ActivityScanner receives the live result and must pass it on and finish, which the next
        // assert checks.
        shadowOf(liveParent).receiveResult(liveScanIntent, shadowOf(live).getResultCode(), shadowOf(live).getResultIntent());
        assertTrue(liveParent.isFinishing());
        returnToLauncher(liveParent);
    }

    @Test
    public void liveVinScanAtRotation270ReachesTheLauncher() throws Exception {
        // Rotation 270 is a landscape reading, so the VIN scanner accepts the scan.
        ArrayList<VinPlateResult> results = liveScan(openLiveScanner(R.id.btn_vin, ActivityVINLiveScanner.class, -9.8f, 0f), "camera_vin.jpg");
        assertFound(VIN, results.get(0));
        assertEquals(VIN, chooseFirstResult("Choose the right VIN"));
    }

    @Test
    public void livePlateScanAtRotation0ReachesTheLauncher() throws Exception {
        ArrayList<VinPlateResult> results = liveScan(openLiveScanner(R.id.btn_license_plate, ActivityLPLiveScanner.class, 0f, 9.8f), "camera_plate.jpg");
        assertFound(PLATE, results.get(0));
        assertEquals(PLATE, chooseFirstResult("Choose the right licence plate"));
    }

    @Test
    public void plateScannerOpenedForVinsAt270ScansVins() throws Exception {
        // The orientation notifier is a shared instance, so feeding it an event sets rotation 270
        // before the screen exists, without any sensor being registered.
        SensorOrientationChangeNotifier.getInstance().onSensorChanged(SensorEventBuilder.newBuilder(
                ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER), new float[]{-9.8f, 0f, 0f}).build());
        // The plate screen is created with the VIN live mode, so the VIN rules apply to it.
        ActivityController<ActivityLPLiveScanner> controller = Robolectric.buildActivity(ActivityLPLiveScanner.class,
                ActivityLPLiveScanner.createIntent(RuntimeEnvironment.getApplication(), LibConstants.DetectMode.VIN_LIVE_SCAN)).setup();
        // The rotation hint stays hidden because rotation 270 already suits VIN scanning.
        assertEquals(View.GONE, controller.get().findViewById(R.id.img_rotation).getVisibility());
        assertFound(VIN, scanUntilFinished(controller.get(), "camera_vin.jpg").get(0));
        controller.pause().stop().destroy();
    }

    @Test
    public void recreatingTheScannerOpensNoSecondPicker() {
        ActivityController<ActivityScanner> controller = openScanner(R.id.btn_vin, R.id.pickGalleryBtn);
        // The first creation starts the picker.
        assertNotNull(shadowOf(controller.get()).getNextStartedActivityForResult());
        controller.recreate();
        // After recreate, the screen must not start the picker again.
        assertNull(shadowOf(controller.get()).getNextStartedActivityForResult());
    }

    @Test
    public void processorSetNotToProcessDropsTheNextFrame() throws Exception {
        Bitmap plate = BitmapFactory.decodeFile(picture("plate.png").getPath());
        ArrayList<VinPlateItem> stoppedResults = new ArrayList<>();
        ArrayList<VinPlateItem> runningResults = new ArrayList<>();
        TextRecognitionProcessor stopped = new TextRecognitionProcessor(LibConstants.DetectMode.LICENSE_PLATE_LIVE_SCAN, (results, bitmap) -> stoppedResults.addAll(results));
        // With processing off, the next frame passed to process must give no callback.
        stopped.setProcessing(false);
        stopped.process(plate, null);
        // A second processor that is running proves that recognition does find a plate in this
        // picture.
        new TextRecognitionProcessor(LibConstants.DetectMode.LICENSE_PLATE_LIVE_SCAN, (results, bitmap) -> runningResults.addAll(results)).process(plate, null);
        waitUntil(() -> !runningResults.isEmpty());
        // An extra second passes after the running result arrives, so a late callback from the
        // stopped processor would have had time to land.
        long settled = System.currentTimeMillis() + 1000;
        waitUntil(() -> System.currentTimeMillis() > settled);
        assertTrue(stoppedResults.isEmpty());
    }

    @Test
    public void scanInTheWrongRotationOnlyAsksToRotate() {
        // Rotation 0 is wrong for VINs, so the rotation hint shows.
        ActivityController<ActivityVINLiveScanner> controller = openLiveScanner(R.id.btn_vin, ActivityVINLiveScanner.class, 0f, 9.8f);
        ActivityVINLiveScanner live = controller.get();
        assertEquals(View.VISIBLE, live.findViewById(R.id.img_rotation).getVisibility());
        live.findViewById(R.id.btn_scan).performClick();
        assertEquals("Please rotate the camera to landscape orientation, then tap Scan", ShadowToast.getTextOfLatestToast());
        // A null mTimer shows that the countdown never started.
        assertNull(live.mTimer);
        controller.pause().stop().destroy();
    }

    @Test
    public void cancelOfTheLiveScannerReturnsNoResult() {
        ActivityController<ActivityLPLiveScanner> controller = openLiveScanner(R.id.btn_license_plate, ActivityLPLiveScanner.class, 0f, 9.8f);
        ActivityLPLiveScanner live = controller.get();
        // Cancel sets RESULT_CANCELED and finishes the screen, which returnFromLiveScanner then
        // relays.
        live.findViewById(R.id.btn_cancel).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(live).getResultCode());
        returnFromLiveScanner(controller);
        assertNull(ShadowToast.getLatestToast());
        assertEquals("", ((TextView) main.findViewById(R.id.tv_result)).getText().toString());
    }
}

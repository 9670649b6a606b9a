/*
 * Runs a ten-second text-recognition scan over a fixed band of the screen and returns the best
 * matches to the caller. onCreate computes the band. A subclass then creates the processor and
 * starts the timer, whose ticks call captureImage. Each captured JPEG arrives in cameraListener,
 * is cropped in processImage and queued on the processor. The processor's callback counts finished
 * frames, opens a one-second window after the first non-empty result and, once that window has
 * passed and no frame is pending, calls showResult, which the timer's end also calls. showResult
 * either shows a toast and leaves the activity open, or puts up to five unique texts into the
 * activity result and finishes.
 */
package com.calrenix.autoscanner.scanner;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;

import com.calrenix.autoscanner.BaseActivity;
import com.calrenix.autoscanner.R;
import com.calrenix.autoscanner.common.AppLog;
import com.calrenix.autoscanner.scanner.common.BitmapUtils;
import com.calrenix.autoscanner.scanner.common.LibConstants;
import com.calrenix.autoscanner.scanner.detectors.VinPlateItem;
import com.calrenix.autoscanner.scanner.processor.TextRecognitionProcessor;
import com.wonderkiln.camerakit.CameraKitError;
import com.wonderkiln.camerakit.CameraKitEvent;
import com.wonderkiln.camerakit.CameraKitEventListener;
import com.wonderkiln.camerakit.CameraKitImage;
import com.wonderkiln.camerakit.CameraKitVideo;

import java.util.ArrayList;
import java.util.Collections;

public abstract class BaseScannerActivity extends BaseActivity {

    protected LibConstants.DetectMode mMode;
    /**
     * Frames handed to the processor minus callbacks received; while it is above zero, the
     * callback holds back showResult.
     */
    protected int mProcessingCounter;
    protected TextRecognitionProcessor mProcessor;
    /**
     * Cleared before each new frame is queued and replaced by the list that each processor
     * callback delivers.
     */
    protected ArrayList<VinPlateItem> mResults = new ArrayList<>();
    protected boolean isCanScanner = false;
    /**
     * True only inside the one-second window that the first non-empty result opens.
     */
    protected boolean isOptimizing = false;
    /**
     * Zero until that window opens, then its start time in milliseconds; nothing here resets it,
     * so the window opens at most once per activity.
     */
    protected long mLastTimeOptimized = 0;
    /**
     * Set when a result is delivered, so the timer's onFinish and a later callback cannot deliver
     * a second time.
     */
    protected boolean isShownResult = false;

    protected CountDownTimer mTimer;
    /**
     * Scan band in screen pixels, filled in by setupScannerView and used with the ratios in
     * processImage.
     */
    protected Rect mScanRect = new Rect();

    /**
     * Bitmap pixels per screen pixel on each axis, recomputed for every frame.
     */
    protected float mRatioX;
    protected float mRatioY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupScannerView();
    }

    /**
     * The band spans the full width minus margin_default on each side and is centred vertically.
     * For example, a 1080x1920 screen, a 48 px margin and a 300 px frame give left 48, top
     * 960-150=810, right 1032 and bottom 1110.
     */
    private void setupScannerView() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screenHeight = metrics.heightPixels;
        int screenWidth = metrics.widthPixels;

        int scanFrameHeight = getResources().getDimensionPixelOffset(R.dimen.scanFrameHeight);
        mScanRect.left = getResources().getDimensionPixelOffset(R.dimen.margin_default);
        mScanRect.top = screenHeight / 2 - scanFrameHeight / 2;
        mScanRect.right = screenWidth - mScanRect.left;
        mScanRect.bottom = mScanRect.top + scanFrameHeight;

        AppLog.INSTANCE.d("AutoProff_Module", "scanFrameHeight: " + scanFrameHeight + ",screenHeight:" + screenHeight + ",screenWidth:" + screenWidth);
    }

    protected abstract void setTimeCounter(long second);

    protected abstract void showLoading(boolean show);

    protected void createProcessor(LibConstants.DetectMode mode) {
        // Every callback decrements the pending count first, even when it brings no results; empty
        // results change nothing else.
        mProcessor = new TextRecognitionProcessor(mode, (results, inputBitmap) -> {
            mProcessingCounter--;
            AppLog.INSTANCE.e("AutoProff_Module", "=======> mProcessingCounter decrease<======" + mProcessingCounter);
            mResults = results;
            if (mResults != null && mResults.size() > 0) {
                updateResultsOnUI();
                long currentTime = System.currentTimeMillis();
                // The first non-empty result opens the window (start time recorded, loading
                // shown). Later results within 1000 ms only refresh the UI, and the first one
                // after 1000 ms closes it. For example, with a window opened at t=5000, a callback
                // at 5600 only refreshes and one at 6100 ends optimizing.
                if (!isOptimizing && mLastTimeOptimized == 0) {
                    AppLog.INSTANCE.e("AutoProff_Module", "=======> Start Optimizing <======");
                    isOptimizing = true;
                    mLastTimeOptimized = System.currentTimeMillis();
                    showLoading(true);
                } else if (currentTime - mLastTimeOptimized > 1000) {
                    AppLog.INSTANCE.e("AutoProff_Module", "=======> End Optimizing <======");
                    // With this cleared and the start time over 1000 ms old, every later timer
                    // tick returns before captureImage.
                    isOptimizing = false;
                    if (isFinishing()) {
                        AppLog.INSTANCE.e("AutoProff_Module", "App is finished!!!!");
                        return;
                    }
                    // While frames are still pending, a later non-empty callback reaches this
                    // point again, because the elapsed check stays true.
                    if (mProcessingCounter <= 0) {
                        showResult();
                    }
                }
            }
        });
    }

    /**
     * createProcessor must have run first, since setProcessing is called on mProcessor before the
     * timer starts.
     */
    public void startCountDownTimer() {
        mProcessor.setProcessing(true);
        mTimer = new CountDownTimer(10000, 300) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isFinishing()) {
                    return;
                }
                // Whole seconds, rounded up: 9700 ms gives 9+1=10 and 250 ms gives 1. A tick at
                // exactly 10000 ms would give 11, hence the cap.
                long counter = (millisUntilFinished / 1000) + 1;
                if (counter > 10) {
                    counter = 10;
                }
                setTimeCounter(counter);
                long currentTime = System.currentTimeMillis();
                AppLog.INSTANCE.e("AutoProff_Module", "=======> End Optimizing In Timer<======, mLastTimeOptimized:" + mLastTimeOptimized + ",isOptimizing:" + isOptimizing);
                // Capturing continues before any result and during the window, and stops once the
                // callback has closed it.
                if (mLastTimeOptimized > 0 && currentTime - mLastTimeOptimized > 1000 && !isOptimizing) {
                    return;
                }
                captureImage();
            }

            @Override
            public void onFinish() {
                // Time is up: stop the scanner and deliver whatever mResults holds, or show the
                // not-found toast.
                stopScanner();
                showResult();
            }
        }.start();
    }

    protected abstract void captureImage();

    protected abstract void stopScanner();

    protected void processImage(Bitmap bitmap) {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screenHeight = metrics.heightPixels;
        int screenWidth = metrics.widthPixels;
        // For example, a 1440x2560 bitmap on a 720x1280 screen gives ratios of 2.0 and 2.0.
        mRatioX = (float) bitmap.getWidth() / screenWidth;
        mRatioY = (float) bitmap.getHeight() / screenHeight;
        Bitmap cropBitmap = BitmapUtils.generateBitmap(bitmap, mScanRect, mRatioX, mRatioY);
        // A null crop drops the frame without touching the counter or the results.
        if (cropBitmap == null) {
            return;
        }

        if (mResults == null) {
            mResults = new ArrayList<>();
        }
        mResults.clear();
        // Counted before process() so that the callback's decrement pairs with it.
        mProcessingCounter++;
        AppLog.INSTANCE.d("AutoProff_Module", "=======> mProcessingCounter increase<======" + mProcessingCounter);
        mProcessor.process(cropBitmap, null);
    }

    protected abstract void updateResultsOnUI();

    private void showResult() {
        AppLog.INSTANCE.d("AutoProff_Module", "showResult :" + mResults.size());
        if (isFinishing() || isShownResult) {
            AppLog.INSTANCE.e("AutoProff_Module", "App is finished!!!!");
            return;
        }
        // With no results the activity stays open; a license-plate mode picks the plate message
        // and any other mode picks the VIN message.
        if (mResults.size() == 0) {
            if (mMode == LibConstants.DetectMode.LICENSE_PLATE_IMAGE_SCAN || mMode == LibConstants.DetectMode.LICENSE_PLATE_LIVE_SCAN) {
                showToastMessage(getString(R.string.no_license_plate_found));
            } else {
                showToastMessage(getString(R.string.no_vin_found));
            }
            showLoading(false);
        } else {
            // Set before finish() so that a tick or callback arriving in the meantime returns
            // early.
            isShownResult = true;
            ArrayList<VinPlateResult> list = generateResults();
            Intent intent = new Intent();
            intent.putExtra("result", list);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    // Sorted, de-duplicated results, at most five
    private ArrayList<VinPlateResult> generateResults() {
        // Order comes from VinPlateItem's own comparison. Duplicates are matched by exact text
        // against the entries already kept, so the first in sorted order wins; texts A, A, B, C,
        // D, E, F give A, B, C, D, E.
        Collections.sort(mResults);
        int counter = 0;
        ArrayList<VinPlateResult> results = new ArrayList<>();
        for (VinPlateItem item : mResults) {
            boolean isAlreadyExists = false;
            for (VinPlateResult result : results) {
                if (result.vinPlateText.equals(item.vinPlate)) {
                    isAlreadyExists = true;
                    break;
                }
            }
            if (!isAlreadyExists) {
                counter++;
                VinPlateResult result = new VinPlateResult();
                result.vinPlateText = item.getVinPlate();
                result.left = item.getRect().left;
                result.right = item.getRect().right;
                result.top = item.getRect().top;
                result.bottom = item.getRect().bottom;
                result.imageArray = item.imageArray;
                // spentTime is always 0 here, while count is copied from the item.
                result.spentTime = 0;
                result.count = item.count;
                results.add(result);
                if (counter >= 5) {
                    break;
                }
            }
        }
        return results;
    }

    protected CameraKitEventListener cameraListener = new CameraKitEventListener() {
        @Override
        public void onEvent(CameraKitEvent event) {
        }

        @Override
        public void onError(CameraKitError error) {
        }

        @Override
        public void onImage(CameraKitImage image) {
            // Decoding runs on the thread that delivers the image; only processImage is posted to
            // the main thread, so cropping and the counter change happen there.
            byte[] jpeg = image.getJpeg();
            Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
            runOnUiThread(() -> {
                processImage(bitmap);
            });
        }

        @Override
        public void onVideo(CameraKitVideo video) {
        }
    };
}

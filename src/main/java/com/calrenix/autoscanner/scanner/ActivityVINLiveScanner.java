/*
 * Runs the live camera screen for VIN scanning, always in VIN mode and gated on device rotation.
 * setupUI wires the camera and buttons and computes a vertically centred scan rectangle from the
 * screen size. The Scan button starts a scanner-line sweep across that rectangle plus the
 * inherited countdown, and stopScanner cancels both and resets the inherited counters. Orientation
 * callbacks, registered only while resumed, toggle the isCanScanner gate and the rotation hint.
 * Backing out reports a cancel, and detection results are drawn on the overlay on the UI thread.
 */
package com.calrenix.autoscanner.scanner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;

import com.calrenix.autoscanner.R;
import com.calrenix.autoscanner.common.AppLog;
import com.calrenix.autoscanner.databinding.ActivityLiveScannerBinding;
import com.calrenix.autoscanner.scanner.common.LibConstants;
import com.calrenix.autoscanner.scanner.common.SensorOrientationChangeNotifier;
import com.calrenix.autoscanner.scanner.detectors.VinPlateItem;
import com.calrenix.autoscanner.scanner.processor.TextGraphic;

public class ActivityVINLiveScanner extends BaseScannerActivity implements SensorOrientationChangeNotifier.Listener {
    private ActivityLiveScannerBinding mBinding;
    private boolean isScanning;

    /**
     * No mode extra is needed, since onCreate always uses VIN_LIVE_SCAN.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, ActivityVINLiveScanner.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupUI();
        createProcessor(LibConstants.DetectMode.VIN_LIVE_SCAN);
    }

    private void setupUI() {
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_live_scanner);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mBinding.camera.addCameraKitListener(cameraListener);
        mBinding.btnCancel.setText(getString(R.string.cancel));
        mBinding.btnCancel.setOnClickListener(view -> onBackPressed());
        mBinding.btnScan.setOnClickListener(view -> {
            if (!isCanScanner) {
                Toast.makeText(this, getString(R.string.please_rotate_camera_to_landscape_orientation_then_click_scan), Toast.LENGTH_LONG).show();
                return ;
            }
            startScanning();
        });
        // The initial gate allows scanning whenever the sensor is not in portrait, and the hint is
        // visible exactly when scanning is blocked.
        mBinding.imgRotation.setVisibility(SensorOrientationChangeNotifier.getInstance().isPortrait() ? View.VISIBLE : View.GONE);
        isCanScanner = !SensorOrientationChangeNotifier.getInstance().isPortrait();
        mBinding.tvCountTimer.setText(getString(R.string.scan));
        // Must follow setContentView; the rectangle it fills gives the right edge that
        // runScanAnimation sweeps to.
        setupScannerView();
    }

    /**
     * Centres a frame of scanFrameHeight vertically, from margin_default on the left to the width
     * minus that margin and layout_control_width. On a 1080×2000 screen with height 400, margin 32
     * and control width 200: top=1000-200=800, bottom=1200, left=32, right=1080-32-200=848.
     */
    private void setupScannerView() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int screenHeight = metrics.heightPixels;
        int screenWidth = metrics.widthPixels;

        int scanFrameHeight = getResources().getDimensionPixelOffset(R.dimen.scanFrameHeight);
        int scanFrameMargin = getResources().getDimensionPixelOffset(R.dimen.layout_control_width);
        mScanRect.left = getResources().getDimensionPixelOffset(R.dimen.margin_default);
        mScanRect.top = screenHeight / 2 - scanFrameHeight / 2;
        mScanRect.right = screenWidth - mScanRect.left - scanFrameMargin;
        mScanRect.bottom = mScanRect.top + scanFrameHeight;

        AppLog.d("Acme_Module", "scanFrameHeight: " + scanFrameHeight + ",screenHeight:" + screenHeight + ",screenWidth:" + screenWidth);
    }

    /**
     * Slides the line over 2 seconds from x=2 to mScanRect.right when max is true, and back when
     * false. With right=848 it goes 2→848, 848→2 and repeats while isScanning holds.
     */
    private void runScanAnimation(boolean max) {
        TranslateAnimation animation = new TranslateAnimation(
                2, mScanRect.right,
                0, 0);
        if(!max){
            animation = new TranslateAnimation(
                    mScanRect.right,
                    2,
                    0, 0);
        }
        animation.setDuration(2000);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(final Animation animation)
            {

            }

            @Override
            public void onAnimationEnd(final Animation animation)
            {
                // An end callback that arrives while no binding exists does nothing.
                if (mBinding == null)
                {
                    return;
                }

                // Sweep back in the other direction while scanning continues
                if (isScanning) {
                    runScanAnimation(!max);
                }
            }

            @Override
            public void onAnimationRepeat(final Animation animation)
            {
            }
        });
        mBinding.scannerLine.setVisibility(View.VISIBLE);
        mBinding.scannerLine.startAnimation(animation);
    }

    @Override
    public void onBackPressed() {
        // The caller treats this cancel as a reason to finish as well.
        setResult(Activity.RESULT_CANCELED, new Intent());
        finish();
    }

    @Override
    public void updateResultsOnUI() {
        // The overlay is cleared on the UI thread before redrawing, so an empty list leaves it
        // blank.
        runOnUiThread(() -> {
            mBinding.graphicOverlay.clear();
            if (mResults.size() > 0) {
                for (VinPlateItem result : mResults) {
                    TextGraphic textGraphic = new TextGraphic(mBinding.graphicOverlay, result, mRatioX, mRatioY);
                    mBinding.graphicOverlay.add(textGraphic);
                }
            }
            mBinding.graphicOverlay.postInvalidate();
        });
    }

    protected void showLoading(boolean show){
        mBinding.progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    protected void setTimeCounter(long counter){
        mBinding.tvCountTimer.setText(String.valueOf(counter));
    }

    protected void captureImage(){
        mBinding.camera.captureImage();
    }

    /**
     * Disabling the button stops a second countdown or animation chain from starting until
     * stopScanner enables it again.
     */
    private void startScanning() {
        mBinding.btnScan.setEnabled(false);
        isScanning = true;
        runScanAnimation(true);
        startCountDownTimer();
    }

    /**
     * Idle reset: cancels the timer if there is one, ends the sweep loop, restores the button and
     * label, zeroes the inherited counters and clears the overlay.
     */
    protected void stopScanner(){
        if (mTimer != null) {
            mTimer.cancel();
        }
        isScanning = false;
        mBinding.tvCountTimer.setText(getString(R.string.scan));
        mBinding.btnScan.setEnabled(true);
        mProcessor.setProcessing(false);
        mProcessingCounter = 0;
        mLastTimeOptimized = 0;
        mBinding.graphicOverlay.clear();
        mBinding.graphicOverlay.postInvalidate();
        mBinding.scannerLine.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Camera and listener are paired with onPause, so orientation updates reach only a resumed
        // screen.
        mBinding.camera.start();
        SensorOrientationChangeNotifier.getInstance().addListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mBinding.camera.stop();
        SensorOrientationChangeNotifier.getInstance().remove(this);
    }

    @Override
    public void onOrientationChange(int rotation) {
        AppLog.d("U23AFC", "onOrientationChange====>" + rotation );
        // Only rotation 270 unlocks scanning; every other value, for example 0 or 90, blocks it
        // and shows the hint.
        if (rotation == 270) {
            AppLog.d("U23AFC", "onOrientationChange landscape");
            isCanScanner = true;
        } else {
            AppLog.d("U23AFC", "onOrientationChange portrait");
            isCanScanner = false;
        }
        mBinding.imgRotation.setVisibility(isCanScanner ? View.GONE : View.VISIBLE);
    }
}

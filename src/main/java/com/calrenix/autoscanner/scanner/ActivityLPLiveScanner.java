/*
 * Runs a live camera screen for license-plate or VIN scanning, with the mode chosen by the intent
 * extra, and reports a cancel when the user backs out. setupUI wires the camera listener and
 * buttons. The Scan button starts a back-and-forth scanner-line animation plus the inherited
 * countdown, and stopScanner undoes both and resets the inherited processing counters. Orientation
 * callbacks, registered only between onResume and onPause, keep the isCanScanner gate and the
 * rotation hint in step. Detection results are drawn as text graphics on the overlay, posted to
 * the UI thread.
 */
package com.calrenix.autoscanner.scanner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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

public class ActivityLPLiveScanner extends BaseScannerActivity implements SensorOrientationChangeNotifier.Listener {
    private ActivityLiveScannerBinding mBinding;
    private boolean isScanning;

    /**
     * Stores the mode as a Serializable extra under the same key that onCreate reads back.
     */
    public static Intent createIntent(Context context, LibConstants.DetectMode detectMode) {
        Intent intent = new Intent(context, ActivityLPLiveScanner.class);
        intent.putExtra("mode_extra", detectMode);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The mode is resolved before super.onCreate and before createProcessor, which receives
        // it. A missing extra falls back to license-plate live scanning.
        mMode = (LibConstants.DetectMode) getIntent().getSerializableExtra("mode_extra");
        if (mMode == null)
            mMode = LibConstants.DetectMode.LICENSE_PLATE_LIVE_SCAN;
        super.onCreate(savedInstanceState);
        setupUI();
        createProcessor(mMode);
    }
    private void setupUI() {
        // setContentView must run first, because every later line and every callback registered
        // here reads mBinding.
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_live_scanner);
        // Keeps the display awake while the preview and countdown run.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mBinding.camera.addCameraKitListener(cameraListener);
        mBinding.btnCancel.setText(getString(R.string.cancel));
        mBinding.btnCancel.setOnClickListener(view -> onBackPressed());
        mBinding.btnScan.setOnClickListener(view -> {
            // A blocked press only shows the toast, and the button stays enabled so the user can
            // press again after turning the device.
            if (!isCanScanner) {
                Toast.makeText(this, getString(R.string.please_rotate_camera_to_portrait_orientation_then_click_scan), Toast.LENGTH_LONG).show();

                return ;
            }
            startScanning();
        });

        // The initial gate comes from the current sensor state, and onOrientationChange updates it
        // afterwards. VIN mode starts from the inverse, as the VIN scanner does. The rotation hint is
        // visible exactly when scanning is blocked.
        isCanScanner = mMode == LibConstants.DetectMode.VIN_LIVE_SCAN ? !SensorOrientationChangeNotifier.getInstance().isPortrait() : SensorOrientationChangeNotifier.getInstance().isPortrait();
        mBinding.imgRotation.setVisibility(isCanScanner ? View.GONE : View.VISIBLE);
        mBinding.tvCountTimer.setText(getString(R.string.scan));
    }

    /**
     * Slides the scanner line horizontally over 2 seconds: max=true moves it from x=2 to
     * mScanRect.right, and false moves it back. With right=1000 the line goes 2→1000, then 1000→2,
     * and so on, because each end schedules the opposite sweep.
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
        // The line is made visible on every sweep; stopScanner hides it, and no new sweep starts
        // once isScanning is false.
        mBinding.scannerLine.setVisibility(View.VISIBLE);
        mBinding.scannerLine.startAnimation(animation);
    }

    @Override
    public void onBackPressed() {
        // Backing out reports RESULT_CANCELED with an empty intent, and the launching screen then
        // cancels and finishes too.
        setResult(Activity.RESULT_CANCELED, new Intent());
        finish();
    }

    protected void showLoading(boolean show){
        mBinding.progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }
    /**
     * Disabling the button keeps a second countdown and a second animation chain from starting;
     * stopScanner enables it again.
     */
    private void startScanning() {
        mBinding.btnScan.setEnabled(false);
        isScanning = true;
        runScanAnimation(true);
        startCountDownTimer();
    }

    protected void setTimeCounter(long counter){
        mBinding.tvCountTimer.setText(String.valueOf(counter));
    }

    protected void captureImage(){
        mBinding.camera.captureImage();
    }

    /**
     * Returns the screen to idle: cancels the timer if there is one, ends the animation loop,
     * restores the Scan label and button, zeroes the inherited counters and clears the overlay.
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
    protected void updateResultsOnUI() {
        // Overlay changes are posted to the UI thread. The overlay is cleared first, so an empty
        // result list leaves nothing drawn.
        runOnUiThread(() -> {
            mBinding.graphicOverlay.clear();
            if (mResults.size() > 0) {
                for (VinPlateItem result : mResults) {
                    // mRatioX and mRatioY are handed to each TextGraphic together with its item.
                    TextGraphic textGraphic = new TextGraphic(mBinding.graphicOverlay, result, mRatioX, mRatioY);
                    mBinding.graphicOverlay.add(textGraphic);
                }
            }
            mBinding.graphicOverlay.postInvalidate();
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The camera and the orientation listener start here and stop in onPause, so a paused
        // screen gets no orientation callbacks.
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
        // Each mode unlocks scanning at one exact sensor rotation, 270 for VIN and 0 for plates.
        // Any other value blocks scanning, for example 90 in plate mode. Modes without a case
        // leave isCanScanner unchanged.
        switch (mMode) {
            case VIN_LIVE_SCAN:
                if (rotation == 270) {
                    AppLog.d("U23AFC", "onOrientationChange landscape");
                    isCanScanner = true;
                } else {
                    AppLog.d("U23AFC", "onOrientationChange portrait");
                    isCanScanner = false;
                }
                break;

            case LICENSE_PLATE_LIVE_SCAN:
                if (rotation == 0) {
                    AppLog.d("U23AFC", "onOrientationChange landscape");
                    isCanScanner = true;
                } else {
                    AppLog.d("U23AFC", "onOrientationChange portrait");
                    isCanScanner = false;
                }
                break;
        }
        mBinding.imgRotation.setVisibility(isCanScanner ? View.GONE : View.VISIBLE);
    }
}

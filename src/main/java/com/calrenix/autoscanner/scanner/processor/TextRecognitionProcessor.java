/*
 * Supplies the on-device Firebase text recognizer to VisionProcessorBase through detectInImage. On
 * each successful recognition it passes the text and its bitmap to ScannerPresenter for VIN or
 * plate detection, in the mode fixed at construction. The presenter reports back through
 * onDetectResult, which relays the list to the OcrDetectorInterface listener. The isProcessing
 * flag, set by setProcessing, decides whether recognition results are passed on at all.
 */
package com.calrenix.autoscanner.scanner.processor;

import android.graphics.Bitmap;
import android.util.Log;

import com.calrenix.autoscanner.AutoScannerApplication;
import com.calrenix.autoscanner.common.AppLog;
import com.calrenix.autoscanner.scanner.common.FrameMetadata;
import com.calrenix.autoscanner.scanner.common.GraphicOverlay;
import com.calrenix.autoscanner.scanner.common.LibConstants;
import com.calrenix.autoscanner.scanner.detectors.OcrDetectorInterface;
import com.calrenix.autoscanner.scanner.detectors.VinPlateItem;
import com.calrenix.autoscanner.scanner.detectors.license_plate.LicensePlateDetector;
import com.calrenix.autoscanner.scanner.detectors.vin.VinDetector;
import com.google.android.gms.tasks.Task;
import com.google.firebase.ml.vision.FirebaseVision;
import com.google.firebase.ml.vision.common.FirebaseVisionImage;
import com.google.firebase.ml.vision.text.FirebaseVisionText;
import com.google.firebase.ml.vision.text.FirebaseVisionTextRecognizer;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Processor for text recognition.
 */
public class TextRecognitionProcessor extends VisionProcessorBase<FirebaseVisionText> implements IScannerDataLoadView {

    private static final String TAG = "TextRecProc";

    private final FirebaseVisionTextRecognizer detector;

    /**
     * Referenced here only for the cleanUp calls in setProcessing; detection itself runs through
     * mPresenter.
     */
    private VinDetector vinDetector;

    private LicensePlateDetector licensePlateDetector;

    private LibConstants.DetectMode mMode;

    private OcrDetectorInterface mListener;

    private ScannerPresenter mPresenter;

    /**
     * Starts true, so results are forwarded until setProcessing(false) is called.
     */
    private boolean isProcessing = true;

    public TextRecognitionProcessor(LibConstants.DetectMode mode, OcrDetectorInterface listener) {
        mMode = mode;
        detector = FirebaseVision.getInstance().getOnDeviceTextRecognizer();
        vinDetector = new VinDetector();
        licensePlateDetector = new LicensePlateDetector();
        mListener = listener;
        mPresenter = new ScannerPresenter(AutoScannerApplication.Companion.getContext());
        // The processor is its own view, so the presenter's results come back to onDetectResult.
        mPresenter.bindView(this);
    }

    @Override
    public void stop() {
        // A failure to close is logged and not rethrown.
        try {
            detector.close();
        } catch (IOException e) {
            Log.e(TAG, "Exception thrown while trying to close Text Detector: " + e);
        }
    }

    @Override
    protected Task<FirebaseVisionText> detectInImage(FirebaseVisionImage image) {
        return detector.processImage(image);
    }

    @Override
    public void process(Bitmap bitmap, GraphicOverlay overlay) {
        super.process(bitmap, overlay);
        AppLog.INSTANCE.e("AutoProff_Module", "===== Start process =====>");
    }

    @Override
    protected void onSuccess(Bitmap bitmap, FirebaseVisionText results, FrameMetadata frameMetadata, GraphicOverlay graphicOverlay) {
        AppLog.INSTANCE.e("AutoProff_Module", "===== End process =====>");
        // While paused, recognized text is dropped without running detection.
        if (!isProcessing)
            return;

        // Detection runs on a new thread, and the outcome returns to onDetectResult on the main
        // thread.
        mPresenter.detect(mMode, results, bitmap);
    }

    @Override
    protected void onFailure(Exception e) {
        Log.w(TAG, "Text detection failed." + e);
    }

    public void setProcessing(boolean canProcess) {
        isProcessing = canProcess;
        // Turning processing off also clears the accumulated results of the two detector fields
        // held here; turning it back on clears nothing.
        if (!isProcessing) {
            vinDetector.cleanUp();
            licensePlateDetector.cleanUp();
        }
    }

    @Override
    public void onDetectResult(ArrayList<VinPlateItem> foundVins, Throwable throwable) {
        // Forwards the list unchanged to the listener; after an error the list is null.
        mListener.receiveResults(foundVins, null);
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void showLoading(String message) {

    }

    @Override
    public void hideLoading() {

    }
}

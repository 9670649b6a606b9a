/*
 * Opens a scanning flow chosen by the mode extra and closes as soon as an outcome is known. It
 * launches an image picker or one of the two live scanners, then finishes with RESULT_OK and a
 * "result" list of VinPlateResult, or finishes otherwise. A picked image is loaded, rotated by its
 * file's stored rotation when a path resolves, and passed to a TextRecognitionProcessor. The
 * processor's callback converts each VinPlateItem into a VinPlateResult stamped with the elapsed
 * time. Live-scanner results are forwarded as received, and the picked URI is saved across
 * recreation so it can be processed again.
 */
package com.calrenix.autoscanner.scanner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;

import com.calrenix.autoscanner.BaseActivity;
import com.calrenix.autoscanner.R;
import com.calrenix.autoscanner.common.AppLog;
import com.calrenix.autoscanner.databinding.ActivityScannerBinding;
import com.calrenix.autoscanner.scanner.common.FileUtils;
import com.calrenix.autoscanner.scanner.common.ImageUtils;
import com.calrenix.autoscanner.scanner.common.LibConstants;
import com.calrenix.autoscanner.scanner.detectors.VinPlateItem;
import com.calrenix.autoscanner.scanner.processor.TextRecognitionProcessor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class ActivityScanner extends BaseActivity {

    private static final String KEY_IMAGE_URI = "com.googletest.firebase.ml.demo.KEY_IMAGE_URI";
    /**
     * Request codes matched in onActivityResult to tell the child screens apart.
     */
    private static final int REQUEST_IMAGE_CAPTURE = 1001;
    private static final int REQUEST_CHOOSE_IMAGE = 1002;
    private static final int REQUEST_LIVE_SCANNER = 1003;
    private LibConstants.DetectMode mMode = LibConstants.DetectMode.LICENSE_PLATE_IMAGE_SCAN;

    private Uri imageUri;

    private ArrayList<VinPlateItem> mResults = new ArrayList<>();
    private TextRecognitionProcessor mProcessor;
    private ActivityScannerBinding mBinding;
    /**
     * Holds the start timestamp while detection runs, and the elapsed milliseconds once
     * updateResult has run.
     */
    private long mSpentTime = 0;
    boolean isLandScape;
    public static Intent createIntent(Context context, LibConstants.DetectMode detectMode) {
        Intent intent = new Intent(context, ActivityScanner.class);
        intent.putExtra("mode_extra", detectMode);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_scanner);
        // A missing extra falls back to image-based plate scanning.
        mMode = (LibConstants.DetectMode) getIntent().getSerializableExtra("mode_extra");
        if (mMode == null)
            mMode = LibConstants.DetectMode.LICENSE_PLATE_IMAGE_SCAN;
        // A recreated screen keeps the picker or live scanner it had already opened.
        if (savedInstanceState == null) switch (mMode) {
            case LICENSE_PLATE_IMAGE_SCAN:
            case VIN_IMAGE_SCAN:
                startChooseImageIntentForResult();
                break;
            case VIN_LIVE_SCAN:
            case LICENSE_PLATE_LIVE_SCAN:
                startLiveScanner(mMode);
                break;
        }
        // The processor is built on every onCreate, including after recreation, so the restored
        // URI below can be processed.
        createImageProcessor();
        isLandScape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (savedInstanceState != null) {
            imageUri = savedInstanceState.getParcelable(KEY_IMAGE_URI);
            if (imageUri != null) {
                tryReloadAndDetectInImage();
            }
        }
    }

    /**
     * The plate screen gets its mode passed through, while the VIN screen takes none. Both use one
     * request code, so onActivityResult handles their replies the same way.
     */
    private void startLiveScanner(LibConstants.DetectMode mode) {
        switch (mode) {
            case LICENSE_PLATE_LIVE_SCAN:
                startActivityForResult(ActivityLPLiveScanner.createIntent(this, mode), REQUEST_LIVE_SCANNER);
                break;
            case VIN_LIVE_SCAN:
                startActivityForResult(ActivityVINLiveScanner.createIntent(this), REQUEST_LIVE_SCANNER);
                break;
        }
    }

    private void createImageProcessor() {
        // The callback replaces mResults with the detected list and ignores the bitmap argument.
        mProcessor = new TextRecognitionProcessor(mMode, (result, bitmap) -> {
            mResults = result;
            updateResult();
        });
    }

    private void updateResult() {
        AppLog.d("Acme_Module", "updateResult");
        // Turns the start timestamp into a duration: started at 10000 and called back at 10650
        // gives 650 ms. This relies on tryReloadAndDetectInImage setting the timestamp just before
        // processing.
        mSpentTime = System.currentTimeMillis() - mSpentTime;
        showResult();
    }

    private void showResult() {
        AppLog.d("Acme_Module", "showResult :" + mResults.size());
        // Copies each item's text, box edges and imageArray into a VinPlateResult, and each entry
        // carries the same total spentTime. No detections still ends the screen, with an empty
        // list.
        ArrayList<VinPlateResult> arrayList = new ArrayList<>();
        for (VinPlateItem vinPlateItem : mResults) {
            VinPlateResult result = new VinPlateResult();
            result.vinPlateText = vinPlateItem.getVinPlate();
            result.left = vinPlateItem.getRect().left;
            result.right = vinPlateItem.getRect().right;
            result.top = vinPlateItem.getRect().top;
            result.bottom = vinPlateItem.getRect().bottom;
            result.imageArray = vinPlateItem.imageArray;
            result.spentTime = mSpentTime;

            arrayList.add(result);
        }
        updateUI(arrayList);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the URI is saved; onCreate decodes it again and reruns detection.
        outState.putParcelable(KEY_IMAGE_URI, imageUri);
    }

    private void startChooseImageIntentForResult() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, getString(R.string.select_picture)), REQUEST_CHOOSE_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-OK reply, including a back press in a live scanner, cancels this screen too,
        // whatever the request code.
        if (resultCode != RESULT_OK) {
            setResult(Activity.RESULT_CANCELED, new Intent());
            finish();
            return;
        }

        switch (requestCode) {
            case REQUEST_IMAGE_CAPTURE:
                tryReloadAndDetectInImage();
                break;
            case REQUEST_CHOOSE_IMAGE:
                if (data == null) {
                    Toast.makeText(this, getString(R.string.something_error_please_try_again_later), Toast.LENGTH_LONG).show();
                    finish();
                    return;
                }
                // The chosen content URI is kept in a field so onSaveInstanceState can preserve
                // it.
                imageUri = data.getData();
                tryReloadAndDetectInImage();
                break;
            case REQUEST_LIVE_SCANNER:
                if (data == null) {
                    finish();
                    return;
                }
                // Live scanners already return VinPlateResult lists, so they are forwarded under
                // the same key.
                ArrayList<VinPlateResult> result = data.getParcelableArrayListExtra("result");
                updateUI(result);
                break;
            default:
                finish();
        }
    }

    /**
     * RESULT_OK is set only here and in the empty-bitmap branch of tryReloadAndDetectInImage.
     */
    private void updateUI(ArrayList<VinPlateResult> result) {
        Intent intent = new Intent();
        intent.putExtra("result", result);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void tryReloadAndDetectInImage() {
        try {
            if (imageUri == null) {
                Toast.makeText(this, "Something went wrong. Please try again later", Toast.LENGTH_LONG).show();
                finish();
                return;
            }
            // getBitmap can throw IOException; the catch below then finishes without setting a
            // result.
            Bitmap imageBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);

            // Rotation is read only when the URI resolves to a file path, otherwise the bitmap is
            // used as decoded. A degree of 0 skips the rotation.
            String filePath = FileUtils.getRealPathFromURI(this, imageUri);
            if(!TextUtils.isEmpty(filePath)){
                File imageFile = new File(filePath);
                int degree = ImageUtils.getImageRotation(imageFile);
                if(degree != 0){
                    imageBitmap = ImageUtils.getBitmapRotatedByDegree(imageBitmap, degree);
                }
            }
            // A null bitmap counts as success with an empty result list.
            if (imageBitmap == null) {
                Intent intent = new Intent();
                intent.putExtra("result", new ArrayList<>());
                setResult(Activity.RESULT_OK, intent);
                finish();
                return;
            }
            mBinding.imagePreview.setImageBitmap(imageBitmap);
            // Results are cleared and the clock started immediately before process, so the elapsed
            // time covers detection only.
            mResults.clear();
            mSpentTime = System.currentTimeMillis();
            mProcessor.process(imageBitmap, mBinding.graphicOverlay);
        } catch (IOException e) {
            AppLog.INSTANCE.e("Acme_Module", "Error retrieving saved image");
            finish();
        }
    }
}

/*
 * Lets the user choose live camera scanning or gallery scanning, for VIN or license plate. It
 * launches the scanner activity in the matching DetectMode and hands the result list to
 * ISelectScannerDialogListener. At construction the dialog registers as an activity-result
 * listener on the activity from Global.getActivity(). The result therefore arrives through
 * onActivityResult after each button has already dismissed the dialog. setData switches the title
 * and icons to the other scan type without rebuilding the dialog.
 */
package com.calrenix.autoscanner.scanner;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ImageView;

import com.calrenix.autoscanner.BaseActivity;
import com.calrenix.autoscanner.R;
import com.calrenix.autoscanner.common.AppLog;
import com.calrenix.autoscanner.common.Global;
import com.calrenix.autoscanner.common.utils.ViewPressEffectHelper;
import com.calrenix.autoscanner.scanner.common.LibConstants.DetectMode;
import com.calrenix.autoscanner.widgets.OpenSansRegularTextView;

import java.util.ArrayList;

public class SelectScannerDialog extends Dialog implements BaseActivity.OnActivityResultListener {

    /**
     * Ties the scanner launch to onActivityResult; results with any other request code are
     * ignored.
     */
    private static final int REQUEST_VIN_PLATE_SCAN = 11;
    private ISelectScannerDialogListener listener;

    private boolean isVinScan;

    public SelectScannerDialog(boolean isVinScan, ISelectScannerDialogListener listener) {
        super(Global.getActivity());
        setContentView(R.layout.dialog_new_picture);
        this.listener = listener;
        this.isVinScan = isVinScan;
        // Registered once per instance; dismiss() does not remove the registration.
        Global.getActivity().addOnActivityResultListener(this);
        OpenSansRegularTextView btnLiveScanner = findViewById(R.id.takePictureBtn);
        btnLiveScanner.setOnClickListener(view -> {
            dismiss();
            // The mode is read from the field at click time, so a later setData also changes which
            // scan starts: VIN gives VIN_LIVE_SCAN, otherwise LICENSE_PLATE_LIVE_SCAN.
            DetectMode mode = this.isVinScan ? DetectMode.VIN_LIVE_SCAN : DetectMode.LICENSE_PLATE_LIVE_SCAN ;
            Global.getActivity().startActivityForResult(ActivityScanner.createIntent(Global.getActivity(), mode), REQUEST_VIN_PLATE_SCAN);
        });
        // The icon goes on the left; the zeros leave the other three sides without a drawable.
        btnLiveScanner.setCompoundDrawablesWithIntrinsicBounds(isVinScan ? R.drawable.ic_vin_live_scanner : R.drawable.ic_lp_live_scanner, 0, 0, 0);
        OpenSansRegularTextView btnGalleryScanner = findViewById(R.id.pickGalleryBtn);
        btnGalleryScanner.setOnClickListener(view -> {
            dismiss();
            DetectMode mode = this.isVinScan ? DetectMode.VIN_IMAGE_SCAN : DetectMode.LICENSE_PLATE_IMAGE_SCAN;
            Global.getActivity().startActivityForResult(ActivityScanner.createIntent(Global.getActivity(), mode), REQUEST_VIN_PLATE_SCAN);
        });
        btnGalleryScanner.setCompoundDrawablesWithIntrinsicBounds(isVinScan ? R.drawable.ic_vin_gallery_scanner : R.drawable.ic_lp_gallery_scanner, 0, 0, 0);

        OpenSansRegularTextView text = findViewById(R.id.text);
        text.setText(Global.getString(isVinScan ? R.string.vin_scanner : R.string.license_plate_scan));
        btnLiveScanner.setText(Global.getString(R.string.live_scanner));
        btnGalleryScanner.setText(Global.getString(R.string.choose_from_gallery));

        ImageView btnCancel = findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(v -> dismiss());
        ViewPressEffectHelper.Companion.attach(btnLiveScanner);
        ViewPressEffectHelper.Companion.attach(btnGalleryScanner);
        ViewPressEffectHelper.Companion.attach(btnCancel);
    }

    /**
     * Only the title and icons change; the two button texts are the same for both scan types.
     */
    public void setData(boolean isVinScan) {
        this.isVinScan = isVinScan;
        OpenSansRegularTextView text = findViewById(R.id.text);
        text.setText(Global.getString(isVinScan ? R.string.vin_scanner : R.string.license_plate_scan));
        OpenSansRegularTextView btnLiveScanner = findViewById(R.id.takePictureBtn);
        btnLiveScanner.setCompoundDrawablesWithIntrinsicBounds(isVinScan ? R.drawable.ic_vin_live_scanner : R.drawable.ic_lp_live_scanner, 0, 0, 0);
        OpenSansRegularTextView btnGalleryScanner = findViewById(R.id.pickGalleryBtn);
        btnGalleryScanner.setCompoundDrawablesWithIntrinsicBounds(isVinScan ? R.drawable.ic_vin_gallery_scanner : R.drawable.ic_lp_gallery_scanner, 0, 0, 0);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public interface ISelectScannerDialogListener {
        void onScanResult(ArrayList<VinPlateResult> results);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed scans return here without calling the listener.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_VIN_PLATE_SCAN: {
                AppLog.INSTANCE.d("AutoProff_Module", "SelectScannerDialog data:" + data);
                // A successful result with no Intent still reaches the listener, as null.
                if (data == null) {
                    listener.onScanResult(null);
                    return;
                }
                // Null when the extra is absent; the log loop is then skipped and null is
                // forwarded.
                ArrayList<VinPlateResult> results = data.getParcelableArrayListExtra("result");
                if (results != null) {
                    for (VinPlateResult result : results) {
                        AppLog.INSTANCE.d("U23AFC", "====>VinPlateResult:" + result.vinPlateText + ", count:" + result.count);
                    }
                }
                listener.onScanResult(results);
                break;
            }
        }
    }
}

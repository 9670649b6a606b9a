/*
 * Holds direct references to the views of the live scanner layout: the camera preview, the cancel
 * and scan controls, the rotation image, the countdown text, the scanner line, the progress bar
 * and the overlay.
 */
package com.calrenix.autoscanner.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.calrenix.autoscanner.R;
import com.calrenix.autoscanner.scanner.common.GraphicOverlay;
import com.wonderkiln.camerakit.CameraView;

/**
 * Binding of layout activity_live_scanner.
 */
public class ActivityLiveScannerBinding extends ViewDataBinding {

    public final CameraView camera;
    public final Button btnCancel;
    public final FrameLayout btnScan;
    public final ImageView imgRotation;
    public final TextView tvCountTimer;
    public final View scannerLine;
    public final ProgressBar progressBar;
    public final GraphicOverlay graphicOverlay;

    /**
     * Each field is looked up once, here, in the given root's view tree; a field whose id the
     * layout lacks stays null, because findViewById returns null for it.
     */
    public ActivityLiveScannerBinding(View root) {
        super(root);
        camera = root.findViewById(R.id.camera);
        btnCancel = root.findViewById(R.id.btn_cancel);
        btnScan = root.findViewById(R.id.btn_scan);
        imgRotation = root.findViewById(R.id.img_rotation);
        tvCountTimer = root.findViewById(R.id.tv_count_timer);
        scannerLine = root.findViewById(R.id.scanner_line);
        progressBar = root.findViewById(R.id.progress_bar);
        graphicOverlay = root.findViewById(R.id.graphic_overlay);
    }
}

/*
 * Holds the still-image scanner layout's picture view and the overlay drawn over it, each found
 * once by id in the root view.
 */
package com.calrenix.autoscanner.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;

import com.calrenix.autoscanner.R;
import com.calrenix.autoscanner.scanner.common.GraphicOverlay;

/**
 * Binding of layout activity_scanner.
 */
public class ActivityScannerBinding extends ViewDataBinding {

    public final ImageView imagePreview;
    public final GraphicOverlay graphicOverlay;

    /**
     * An id missing from the layout leaves its field null.
     */
    public ActivityScannerBinding(View root) {
        super(root);
        imagePreview = root.findViewById(R.id.image_preview);
        graphicOverlay = root.findViewById(R.id.graphic_overlay);
    }
}

package com.calrenix.autoscanner.scanner.processor;

import android.graphics.Bitmap;

import com.calrenix.autoscanner.scanner.common.FrameMetadata;
import com.calrenix.autoscanner.scanner.common.GraphicOverlay;
import com.google.android.gms.tasks.Task;
import com.google.firebase.ml.vision.common.FirebaseVisionImage;

/**
 * Runs a detector on a bitmap and hands its result, or its error, to the subclass on the main
 * thread.
 */
public abstract class VisionProcessorBase<T> {

    public void process(Bitmap bitmap, GraphicOverlay graphicOverlay) {
        detectInImage(FirebaseVisionImage.fromBitmap(bitmap))
                .addOnSuccessListener(results -> onSuccess(bitmap, results, null, graphicOverlay))
                .addOnFailureListener(this::onFailure);
    }

    public abstract void stop();

    protected abstract Task<T> detectInImage(FirebaseVisionImage image);

    protected abstract void onSuccess(Bitmap bitmap, T results, FrameMetadata frameMetadata, GraphicOverlay graphicOverlay);

    protected abstract void onFailure(Exception e);
}

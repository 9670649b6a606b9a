/*
 * Callback that receives detected plate items along with the camera frame.
 */
package com.calrenix.autoscanner.scanner.detectors;

import android.graphics.Bitmap;

import java.util.ArrayList;

public interface OcrDetectorInterface {
    void receiveResults(ArrayList<VinPlateItem> resultText, Bitmap cameraImage);
}

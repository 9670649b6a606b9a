/*
 * Contract for turning recognized text and its source bitmap into an Observable of detection
 * results for the given mode.
 */
package com.calrenix.autoscanner.scanner.domain;

import android.graphics.Bitmap;

import com.calrenix.autoscanner.scanner.common.LibConstants;
import com.google.firebase.ml.vision.text.FirebaseVisionText;

import io.reactivex.Observable;

public interface IScannerRepository {

    public Observable detect(LibConstants.DetectMode detectMode, FirebaseVisionText resultTexts, Bitmap bitmap);
}

/*
 * Stand-in for Firebase ML Vision text recognition, which no registry here serves. Its on-device
 * recognizer hands the picture to Debian's tesseract.
 */
package com.google.firebase.ml.vision;

import com.google.firebase.ml.vision.text.FirebaseVisionTextRecognizer;

public class FirebaseVision {

    private static final FirebaseVision instance = new FirebaseVision();

    public static FirebaseVision getInstance() {
        return instance;
    }

    public FirebaseVisionTextRecognizer getOnDeviceTextRecognizer() {
        return new FirebaseVisionTextRecognizer();
    }
}

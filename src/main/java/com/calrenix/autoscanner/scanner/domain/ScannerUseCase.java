/*
 * Binds the Detect request type to ScannerRepositoryImpl. buildUseCaseObservable unpacks a Detect
 * and returns the repository's detection Observable, which UseCase.execute then schedules and
 * subscribes; any other UseCaseType yields null.
 */
package com.calrenix.autoscanner.scanner.domain;

import android.content.Context;
import android.graphics.Bitmap;

import com.calrenix.autoscanner.scanner.common.LibConstants;
import com.google.firebase.ml.vision.text.FirebaseVisionText;

import io.reactivex.Observable;

public class ScannerUseCase extends UseCase {

    private IScannerRepository iScannerRepository;

    public ScannerUseCase(Context context) {
        this.iScannerRepository = new ScannerRepositoryImpl(context);
    }

    @Override
    Observable buildUseCaseObservable(UseCaseType useCaseType, DefaultSubscriber defaultSubscriber) {

        if (useCaseType instanceof Detect) {
            Detect detect = (Detect) useCaseType;
            return iScannerRepository.detect(detect.mode, detect.resultTexts, detect.bitmap);
        }

        return null;
    }

    /**
     * Carries the mode, recognized text and bitmap; the fields are package-private so
     * buildUseCaseObservable reads them directly.
     */
    public static class Detect extends UseCaseType {

        FirebaseVisionText resultTexts;

        Bitmap bitmap;

        LibConstants.DetectMode mode;

        public Detect(LibConstants.DetectMode mode, FirebaseVisionText resultTexts, Bitmap bitmap) {
            this.resultTexts = resultTexts;
            this.bitmap = bitmap;
            this.mode = mode;
        }
    }
}

/*
 * Turns one frame's recognized text into detection results. detect returns an Observable that, on
 * subscription, walks every text block and sends each one to the VIN detector or the license plate
 * detector, depending on the mode. It then validates both batches and emits one merged list
 * followed by completion. Both detectors are created once per repository, so whatever they
 * accumulate carries over between detect calls.
 */
package com.calrenix.autoscanner.scanner.domain;

import android.content.Context;
import android.graphics.Bitmap;

import com.calrenix.autoscanner.scanner.common.LibConstants;
import com.calrenix.autoscanner.scanner.detectors.VinPlateItem;
import com.calrenix.autoscanner.scanner.detectors.license_plate.LicensePlateDetector;
import com.calrenix.autoscanner.scanner.detectors.vin.VinDetector;
import com.google.firebase.ml.vision.text.FirebaseVisionText;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.List;

public class ScannerRepositoryImpl implements IScannerRepository {

    private VinDetector vinDetector;
    private LicensePlateDetector licensePlateDetector;

    public ScannerRepositoryImpl(Context context) {
        vinDetector = new VinDetector();
        licensePlateDetector = new LicensePlateDetector();
    }

    @Override
    public Observable detect(final LibConstants.DetectMode detectMode, final FirebaseVisionText resultTexts, final Bitmap bitmap) {

        return Observable.create(new ObservableOnSubscribe<ArrayList<VinPlateItem>>() {

            @Override
            public void subscribe(ObservableEmitter<ArrayList<VinPlateItem>> observableEmitter) throws Exception {
                List<FirebaseVisionText.TextBlock> blocks = resultTexts.getTextBlocks();
                ArrayList<VinPlateItem> foundVins = new ArrayList<>();
                ArrayList<VinPlateItem> foundPlateNumbers = new ArrayList<>();
                for (int i = 0; i < blocks.size(); i++) {
                    FirebaseVisionText.TextBlock block = blocks.get(i);
                    // Modes other than the four listed contribute nothing for a block.
                    switch (detectMode) {
                        case VIN_LIVE_SCAN:
                        case VIN_IMAGE_SCAN:
                            VinPlateItem foundVin = vinDetector.detectVin(block);
                            if (foundVin != null) {
                                foundVins.add(foundVin);
                            }
                            break;


                        case LICENSE_PLATE_LIVE_SCAN:
                        case LICENSE_PLATE_IMAGE_SCAN:
                            ArrayList<VinPlateItem> detectedPlateNumbers = licensePlateDetector.detectPlateNumbers(block);
                            if (detectedPlateNumbers != null) {
                                foundPlateNumbers.addAll(detectedPlateNumbers);
                            }
                            break;
                        default:
                            break;
                    }
                }
                // Both validation steps run in every mode; with no VINs found, validVinResults
                // returns its stored list unchanged. The emitted list is the object held by
                // vinDetector, with the plate detector's validated results appended to it.
                ArrayList<VinPlateItem> vinResults = vinDetector.validVinResults(foundVins, bitmap);
                vinResults.addAll(licensePlateDetector.validPlateNumbersResult(foundPlateNumbers, bitmap));
                observableEmitter.onNext(vinResults);
                observableEmitter.onComplete();
            }
        });
    }
}

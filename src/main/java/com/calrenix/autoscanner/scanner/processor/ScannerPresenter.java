/*
 * Connects the scanner view to ScannerUseCase. detect wraps the mode, text and bitmap in a Detect
 * request and subscribes a DefaultSubscriber. After its logging, that subscriber's onNext passes
 * the result list and its onError passes the error to the bound view. UseCase delivers both
 * callbacks on the main thread.
 */
package com.calrenix.autoscanner.scanner.processor;

import android.content.Context;
import android.graphics.Bitmap;

import com.calrenix.autoscanner.common.BaseContract;
import com.calrenix.autoscanner.scanner.common.LibConstants;
import com.calrenix.autoscanner.scanner.detectors.VinPlateItem;
import com.calrenix.autoscanner.scanner.domain.DefaultSubscriber;
import com.calrenix.autoscanner.scanner.domain.ScannerUseCase;
import com.google.firebase.ml.vision.text.FirebaseVisionText;

import java.util.ArrayList;

public class ScannerPresenter implements BaseContract.Presenter<IScannerDataLoadView> {

    private ScannerUseCase mUsecase;

    private IScannerDataLoadView iScannerDataLoadView;

    @Override
    public void bindView(IScannerDataLoadView iScannerDataLoadView) {
        this.iScannerDataLoadView = iScannerDataLoadView;
    }

    ScannerPresenter(Context context) {
        mUsecase = new ScannerUseCase(context);
    }

    void detect(LibConstants.DetectMode mode, FirebaseVisionText resultTexts, Bitmap bitmap) {
        mUsecase.execute(new ScannerUseCase.Detect(mode, resultTexts, bitmap), new DefaultSubscriber<ArrayList<VinPlateItem>>() {
            @Override
            public void onNext(ArrayList<VinPlateItem> foundVins) {
                super.onNext(foundVins);
                iScannerDataLoadView.onDetectResult(foundVins, null);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                iScannerDataLoadView.onDetectResult(null, e);
            }
        });
    }

    @Override
    public void release() {

    }
}

/*
 * Callback through which ScannerPresenter hands detection results or an error back;
 * TextRecognitionProcessor implements it.
 */
package com.calrenix.autoscanner.scanner.processor;

import com.calrenix.autoscanner.common.BaseContract;
import com.calrenix.autoscanner.scanner.detectors.VinPlateItem;

import java.util.ArrayList;

interface IScannerDataLoadView extends BaseContract.View {

    void onDetectResult(ArrayList<VinPlateItem> foundVins, Throwable throwable);
}

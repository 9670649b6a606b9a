package com.calrenix.autoscanner.scanner.common;

public class LibConstants {

    /**
     * What a scanner screen looks for, and from where. Travels as an intent extra.
     */
    public enum DetectMode {
        LICENSE_PLATE_IMAGE_SCAN,
        VIN_IMAGE_SCAN,
        VIN_LIVE_SCAN,
        LICENSE_PLATE_LIVE_SCAN
    }
}

/*
 * Stand-in for CameraKit, the camera device, which no registry here serves.
 */
package com.wonderkiln.camerakit;

public interface CameraKitEventListener {
    void onEvent(CameraKitEvent event);

    void onError(CameraKitError error);

    void onImage(CameraKitImage image);

    void onVideo(CameraKitVideo video);
}

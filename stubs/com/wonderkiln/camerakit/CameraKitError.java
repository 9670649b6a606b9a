/*
 * Stand-in for CameraKit, the camera device, which no registry here serves.
 * A capture that failed.
 */
package com.wonderkiln.camerakit;

public class CameraKitError extends CameraKitEvent {
}

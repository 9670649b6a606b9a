/*
 * Stand-in for CameraKit, the camera device, which no registry here serves.
 */
package com.wonderkiln.camerakit;

public class CameraKitEvent {
}

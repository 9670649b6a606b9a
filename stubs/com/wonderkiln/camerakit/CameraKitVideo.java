/*
 * Stand-in for CameraKit, the camera device, which no registry here serves.
 * No video is recorded, so none is ever handed on.
 */
package com.wonderkiln.camerakit;

public class CameraKitVideo extends CameraKitEvent {
}

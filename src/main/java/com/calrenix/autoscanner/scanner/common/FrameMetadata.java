package com.calrenix.autoscanner.scanner.common;

/**
 * Describes the camera frame a result came from. A still bitmap has none, so
 * VisionProcessorBase passes null.
 */
public class FrameMetadata {
}

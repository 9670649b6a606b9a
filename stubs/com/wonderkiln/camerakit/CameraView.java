/*
 * Stand-in for CameraKit, the camera device, which no registry here serves.
 * The view is plain; what the camera sees is the picture file named by the system property
 * camerakit.picture, read anew at each capture.
 */
package com.wonderkiln.camerakit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

public class CameraView extends FrameLayout {

    public static final String PICTURE_PROPERTY = "camerakit.picture";

    private final ArrayList<CameraKitEventListener> listeners = new ArrayList<>();
    private boolean started;

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addCameraKitListener(CameraKitEventListener listener) {
        listeners.add(listener);
    }

    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
    }

    /**
     * While started, hands every listener the picture, or the error when it can't be read.
     */
    public void captureImage() {
        if (!started) {
            return;
        }
        try {
            String path = System.getProperty(PICTURE_PROPERTY);
            if (path == null) {
                throw new IOException("No picture: set " + PICTURE_PROPERTY);
            }
            CameraKitImage image = new CameraKitImage(Files.readAllBytes(Paths.get(path)));
            for (CameraKitEventListener listener : listeners) {
                listener.onImage(image);
            }
        } catch (IOException e) {
            CameraKitError error = new CameraKitError();
            for (CameraKitEventListener listener : listeners) {
                listener.onError(error);
            }
        }
    }
}

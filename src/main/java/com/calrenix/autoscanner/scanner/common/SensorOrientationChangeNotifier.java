/*
 * Keeps one shared notifier that reads the accelerometer, snaps the direction of gravity to one of
 * four rotations, and tells each listener only when that rotation changes. The first addListener
 * registers with the sensor service through the application context, and remove unregisters when
 * the last listener leaves. The rotation starts at 0 and is kept between readings; isPortrait
 * reads it.
 */
package com.calrenix.autoscanner.scanner.common;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.calrenix.autoscanner.AutoScannerApplication;

import java.util.ArrayList;

/**
 * Turns the accelerometer into the device's rotation (0, 90, 180 or 270) and tells the listeners
 * when it changes. The sensor is listened to only while there are listeners.
 */
public class SensorOrientationChangeNotifier implements SensorEventListener {

    public interface Listener {
        void onOrientationChange(int rotation);
    }

    /**
     * Created lazily on the first getInstance call and shared afterwards.
     */
    private static SensorOrientationChangeNotifier instance;

    private final ArrayList<Listener> listeners = new ArrayList<>();
    private SensorManager sensorManager;
    private int rotation = 0;

    public static SensorOrientationChangeNotifier getInstance() {
        if (instance == null) {
            instance = new SensorOrientationChangeNotifier();
        }
        return instance;
    }

    public void addListener(Listener listener) {
        // Only the step from zero listeners to one registers, so the sensor is registered once
        // however many listeners join. A device without an accelerometer registers nothing, and no
        // rotation is ever reported.
        if (listeners.isEmpty()) {
            sensorManager = (SensorManager) AutoScannerApplication.Companion.getContext().getSystemService(Context.SENSOR_SERVICE);
            Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (accelerometer != null) {
                sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
            }
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void remove(Listener listener) {
        listeners.remove(listener);
        // sensorManager stays null until the first addListener, so a remove before any add skips
        // the unregister.
        if (listeners.isEmpty() && sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    public boolean isPortrait() {
        return rotation == 0 || rotation == 180;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        // Gravity along the device's y axis means upright (0) or upside down (180); along x, the
        // top turned to the left (90) or to the right (270).
        int newRotation;
        // Example: x 9.5 and y 1.2 give |y| < |x| with x ≥ 0, so the rotation is 90.
        if (Math.abs(y) >= Math.abs(x)) {
            newRotation = y >= 0 ? 0 : 180;
        } else {
            newRotation = x >= 0 ? 90 : 270;
        }
        if (newRotation == rotation) {
            return;
        }
        rotation = newRotation;
        // A copy is iterated so that a listener may add or remove listeners from inside its
        // callback.
        for (Listener listener : new ArrayList<>(listeners)) {
            listener.onOrientationChange(rotation);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}

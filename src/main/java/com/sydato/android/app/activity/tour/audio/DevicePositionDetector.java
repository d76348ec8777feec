package com.sydato.android.app.activity.tour.audio;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Tells whether the phone is held to the ear (its proximity sensor is covered) and is moving or tilted as when
 * held up (its accelerometer), so that the audio can play through the earpiece then.
 */
public class DevicePositionDetector implements SensorEventListener {

    public interface Listener {
        void onPositionUpdate(boolean near, boolean moving);
    }

    private final SensorManager sensorManager;
    private Listener listener;
    private boolean near;
    private boolean moving;

    public DevicePositionDetector(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void setDevicePositionListener(Listener listener) {
        this.listener = listener;
    }

    public void registerListener() {
        // A missing sensor is skipped, and its flag then stays false.
        for (int type : new int[]{Sensor.TYPE_PROXIMITY, Sensor.TYPE_ACCELEROMETER}) {
            Sensor sensor = sensorManager.getDefaultSensor(type);
            if (sensor != null) {
                sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
            }
        }
    }

    public void unregisterListener() {
        // Unregisters both sensors at once.
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Each event updates one flag; the listener always gets both, the other as last seen. For
        // the accelerometer the threshold is 0.8 × 9.81 ≈ 7.85 m/s²: lying flat, z reads about
        // 9.8, so moving is false.
        if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
            // Many proximity sensors report only near or far, with far at the maximum range; any
            // reading below it counts as near.
            near = event.values[0] < event.sensor.getMaximumRange();
        } else {
            // not lying flat: gravity is not all along the z axis
            moving = Math.abs(event.values[2]) < SensorManager.GRAVITY_EARTH * 0.8f;
        }
        if (listener != null) {
            listener.onPositionUpdate(near, moving);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}

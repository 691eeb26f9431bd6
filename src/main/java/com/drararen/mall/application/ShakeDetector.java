package com.drararen.mall.application;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Accelerometer listener that reports shakes. A shake is an acceleration above SHAKE_THRESHOLD_G
 * times gravity; jolts closer together than SHAKE_SLOP_MILLIS count as one, and the count starts
 * again after SHAKE_COUNT_RESET_MILLIS without a shake. The listener gets the running count, so
 * it can ask for a deliberate shake of two or more.
 */
public class ShakeDetector implements SensorEventListener {

    private static final float SHAKE_THRESHOLD_G = 2.7f;
    private static final long SHAKE_SLOP_MILLIS = 500;
    private static final long SHAKE_COUNT_RESET_MILLIS = 3000;

    public interface OnShakeListener {
        void onShake(int count);
    }

    private OnShakeListener mListener;
    private long mLastShakeTime;
    private int mShakeCount;

    public void setOnShakeListener(OnShakeListener listener) {
        mListener = listener;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (mListener == null || event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
            return;
        }
        // Dividing by gravity gives each axis in g, so the threshold reads in g.
        float gX = event.values[0] / SensorManager.GRAVITY_EARTH;
        float gY = event.values[1] / SensorManager.GRAVITY_EARTH;
        float gZ = event.values[2] / SensorManager.GRAVITY_EARTH;
        // Near 1 when the device lies still, whatever its orientation.
        double gForce = Math.sqrt(gX * gX + gY * gY + gZ * gZ);

        if (gForce > SHAKE_THRESHOLD_G) {
            long now = System.currentTimeMillis();
            // A jolt within 500 ms of the last counted shake is ignored and does not move
            // mLastShakeTime. Jolts at 0, 300 and 600 ms count at 0 and 600.
            if (mLastShakeTime + SHAKE_SLOP_MILLIS > now) {
                return;
            }
            // After more than 3 s without a shake the count starts again at 1. The first shake
            // always resets, since mLastShakeTime starts at 0.
            if (mLastShakeTime + SHAKE_COUNT_RESET_MILLIS < now) {
                mShakeCount = 0;
            }
            mLastShakeTime = now;
            mShakeCount++;
            mListener.onShake(mShakeCount);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // Accuracy does not change how shakes are detected.
    }
}

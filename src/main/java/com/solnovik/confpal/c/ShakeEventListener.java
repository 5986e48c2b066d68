package com.solnovik.confpal.c;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Detects a shake from accelerometer events. A movement counts when the acceleration, less
 * gravity, exceeds SHAKE_THRESHOLD; MIN_SHAKE_COUNT movements within SHAKE_WINDOW_MS make a shake.
 * Samples closer than MIN_GAP_MS to the last counted one belong to the same movement and are not
 * counted again. onShake runs on the thread that delivers the sensor events, the main thread
 * when the listener is registered without a Handler.
 */
public class ShakeEventListener implements SensorEventListener {

	public interface OnShakeListener {
		void onShake();
	}

	private static final float SHAKE_THRESHOLD = 5.0f; // m/s^2 above gravity
	private static final int MIN_SHAKE_COUNT = 3;
	private static final long SHAKE_WINDOW_MS = 1200;
	private static final long MIN_GAP_MS = 150;

	private OnShakeListener onShakeListener;
	private long windowStart;
	private long lastMovement;
	private int movementCount;

	public ShakeEventListener() {
	}

	public void setOnShakeListener(OnShakeListener listener) {
		this.onShakeListener = listener;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor != null && event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
			return;
		}
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		double magnitude = Math.sqrt(x * x + y * y + z * z);
		if (Math.abs(magnitude - SensorManager.GRAVITY_EARTH) < SHAKE_THRESHOLD) {
			return;
		}
		long now = System.currentTimeMillis();
		if (movementCount == 0 || now - windowStart > SHAKE_WINDOW_MS) {
			windowStart = now;
			lastMovement = now;
			movementCount = 1;
			return;
		}
		if (now - lastMovement < MIN_GAP_MS) {
			return;
		}
		lastMovement = now;
		movementCount++;
		if (movementCount >= MIN_SHAKE_COUNT) {
			movementCount = 0;
			if (onShakeListener != null) {
				onShakeListener.onShake();
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}

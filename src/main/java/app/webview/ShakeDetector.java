/*
 * Turns accelerometer readings into shake notifications. The constructor registers for game-rate
 * updates, and an update is measured only if at least shakeInterval ms have passed since the last
 * one measured. Each measured update is compared with the previous reading, and every seventh
 * strong change calls the listener. unregisterSensor stops the updates.
 */
package app.webview;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class ShakeDetector implements SensorEventListener {
	public Context context;
	public SensorManager sensorManager;
	public Sensor accelerometer;
	public ShakeListener listener;
	public int shakeThreshold = 3000; // 晃动的阀值
	public int shakeInterval = 50; // 每次检测的时间间隔
	public int shakeCount;

	public float lastX, lastY, lastZ;
	public long lastShakeTime;

	public ShakeDetector(Context context, ShakeListener listener) {
		this.context = context;
		this.listener = listener;
		registerSensor();
	}

	public final void registerSensor() {
		this.sensorManager = (SensorManager) context
				.getSystemService(Context.SENSOR_SERVICE);
		if (sensorManager != null) {
			accelerometer = sensorManager
					.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			// Devices without an accelerometer get no updates, so the listener is never called.
			if (accelerometer != null) {
				sensorManager.registerListener(this, accelerometer,
						SensorManager.SENSOR_DELAY_GAME);
			}
		}
	}

	public void unregisterSensor() {
		sensorManager.unregisterListener(this);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		long currentTime = System.currentTimeMillis();
		// 每次检测时间间隔必须大于规定的
		if ((currentTime - lastShakeTime) < shakeInterval) {
			return;
		}

		// 记录本次检测的时间
		lastShakeTime = currentTime;

		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];

		// The last values start at 0, so the first reading is measured against zero.
		float deltaX = x - lastX;
		float deltaY = y - lastY;
		float deltaZ = z - lastZ;

		lastX = x;
		lastY = y;
		lastZ = z;

		// 开方,求绝对值大小
		double SQ = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ
				* deltaZ);
		// 将测到的晃动值乘以一个系数
		double SQAmp = (SQ / shakeInterval) * 10000;

		// Example: a change of 15 gives 15 / 50 * 10000 = 3000, which just meets the threshold.
		// shakeCount is not reset by weak readings, so the seven strong readings need not come in
		// a row.
		if (SQAmp >= shakeThreshold) {
			// 累计超过阀值的次数
			shakeCount++;
			if (shakeCount == 7) {
				// 检测到一段时间晃动后，把晃动次数清零，并调用摇晃动作函数
				if (listener != null) {
					listener.onShake();
				}
				shakeCount = 0;
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

}

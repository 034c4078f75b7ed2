/*
 * Turns accelerometer readings into shake events. Each reading's magnitude is measured in
 * multiples of Earth gravity, readings above a threshold are counted within a time window, and the
 * listener is called once enough are counted. Nothing is counted until setOnShakeListener supplies
 * a listener.
 */
package com.zoho.creator.ui.base;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class ShakeDetector implements SensorEventListener
{
	public interface OnShakeListener
	{
		public void onShake(int count);
	}

	public void setOnShakeListener(OnShakeListener listener)
	{
		this.mListener = listener;
	}

	// Sensitivity for hard shake detection 
	private static final float SHAKE_THRESHOLD_HARD = 3.00f;
	/**
	 * A reading must exceed 3.1 g to count; a device at rest reads about 1 g.
	 */
	private static final float SHAKE_THRESHOLD = 3.10f;
	
	private OnShakeListener mListener;
	/**
	 * Time of the first counted reading in the current window.
	 */
	private long mShakeTimestamp;
	private int mShakeCount;

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}

	@Override
	public void onSensorChanged(SensorEvent event)
	{
		if (mListener != null)
		{
			float x,y,z,gX,gY,gZ;
			// values[0] to values[2] are read as three axes, as an accelerometer reports them.
			x = event.values[0];
        	y = event.values[1];
        	z = event.values[2];
        	gX = x / SensorManager.GRAVITY_EARTH;
	        gY = y / SensorManager.GRAVITY_EARTH;
	        gZ = z / SensorManager.GRAVITY_EARTH;
	        float gForce = (float) Math.sqrt(gX*gX + gY*gY + gZ*gZ);
	        
			if (gForce > SHAKE_THRESHOLD)
			{
				long now = System.currentTimeMillis();
				// If more than 1500 ms have passed since the window opened, counting restarts. For
				// example, peaks at 0, 400, 800 and 1200 ms fire onShake(4), but a fourth peak at
				// 1600 ms opens a new window with a count of 1.
				if (mShakeTimestamp + SHAKE_COUNT_RESET_TIME_MS < now)
				{
					mShakeCount = 0;
				}

				mShakeCount += 1;
				
				if(mShakeCount >= SHAKE_COUNT_THERESHOLD ) 
				{
					mListener.onShake(mShakeCount);
					// After reporting, the count restarts, so a continuing shake needs four more
					// readings.
					mShakeCount = 0;
				}
				
				if(mShakeCount == 1)
				{
					// Only the first reading of a window sets the timestamp, so the window is
					// measured from its start.
					mShakeTimestamp = now;
				}
			}
		}
	}
	private static final int SHAKE_COUNT_RESET_TIME_MS = 1500;
	private static final int SHAKE_SLOP_TIME_MS = 500;
	private static final int SHAKE_COUNT_THERESHOLD = 4;
}

/*
 * Toggles the camera flash between torch and off in a loop on whatever thread runs it, sleeping
 * delay ms between toggles and checking requestStop on each pass. cam and controller must be set
 * before the thread starts. requestStop, isRunning and delay are volatile because the UI thread
 * writes or reads them while the loop runs.
 */
package com.evrirel.service.helper;

import android.hardware.Camera;
import android.view.View;
import android.widget.CompoundButton;

import com.evrirel.service.FlashLightView;
import com.evrirel.service.R;

/**
 * Flashes the torch on and off with delay milliseconds between, until requestStop is set. One
 * shared instance, run on a thread of its own.
 */
public class StrobeRunner implements Runnable {

	private static StrobeRunner instance;

	public volatile boolean requestStop = false;
	public volatile boolean isRunning = false;
	/**
	 * Read again on every pass, so a change takes effect from the next sleep.
	 */
	public volatile int delay = 100;
	public FlashLightView controller;
	public Camera cam;

	public static synchronized StrobeRunner getInstance() {
		if (instance == null) {
			instance = new StrobeRunner();
		}
		return instance;
	}

	@Override
	public void run() {
		// A stop asked for while nothing ran is not meant for this run.
		requestStop = false;
		isRunning = true;
		try {
			boolean on = false;
			while (!requestStop) {
				// The first pass turns the torch on. With delay 100 the flash is on for 100 ms,
				// off for 100 ms, and so on.
				on = !on;
				setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
				Thread.sleep(delay);
			}
			// Leaves the flash off, unless the light switch has just taken it over.
			if (!lightSwitchOn()) {
				setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
			}
		} catch (InterruptedException e) {
			// Restores the interrupt flag. An interrupt leaves the loop without the final
			// flash-off step.
			Thread.currentThread().interrupt();
		} finally {
			// Cleared again so that a stop request arriving as the loop ends does not carry over
			// into the next run.
			requestStop = false;
			isRunning = false;
		}
	}

	private boolean lightSwitchOn() {
		View view = controller.getView();
		return view != null && ((CompoundButton) view.findViewById(R.id.light_switch)).isChecked();
	}

	private void setFlashMode(String mode) {
		Camera.Parameters p = cam.getParameters();
		p.setFlashMode(mode);
		cam.setParameters(p);
	}
}

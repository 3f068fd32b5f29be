/*
 * Checks that drawer entry 9 opens the flashlight screen only when the device reports a camera
 * flash. It then checks that the light and strobe switches drive the flash mode of the shared
 * StrobeRunner's camera. The screen must keep the window awake while shown, and moving to entry 8
 * must release that.
 */
package com.evrirel.service;

import static com.evrirel.service.AppTestSupport.choose;
import static com.evrirel.service.AppTestSupport.idle;
import static com.evrirel.service.AppTestSupport.startApp;
import static com.evrirel.service.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.view.WindowManager;

import com.evrirel.service.helper.StrobeRunner;

import org.jraf.android.backport.switchwidget.Switch;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FlashLightViewTest {

	@Test
	public void withoutAFlashGoesHome() {
		MenuActivity activity = startApp();
		// No flash feature is declared by default, so the app stays on the home screen and shows a
		// toast.
		choose(activity, 9);

		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof MainActivity);
		assertEquals("Ingen blixt hittades!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void lightAndStrobeUseTheFlash() {
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
		MenuActivity activity = startApp();
		choose(activity, 9);
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof FlashLightView);
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		StrobeRunner runner = StrobeRunner.getInstance();
		Camera camera = runner.cam;
		Switch light = (Switch) activity.findViewById(R.id.light_switch);
		Switch strobe = (Switch) activity.findViewById(R.id.strobo_switch);

		light.setChecked(true);
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
		light.setChecked(false);
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());

		strobe.setChecked(true);
		// Waits for the strobe's own thread to start and reach a torch phase, because the flash
		// mode changes on that thread rather than on the main looper.
		waitFor(() -> runner.isRunning && Camera.Parameters.FLASH_MODE_TORCH.equals(camera.getParameters().getFlashMode()));
		// Turning the light on while strobing unchecks the strobe switch and stops the runner.
		// After the runner ends the torch must still be on, because StrobeRunner skips its final
		// flash-off while the light switch is checked.
		light.setChecked(true);
		idle();
		assertFalse(strobe.isChecked());
		waitFor(() -> !runner.isRunning);
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());

		// Moving to another screen must clear FLAG_KEEP_SCREEN_ON.
		choose(activity, 8);
		assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
}

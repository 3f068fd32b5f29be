/*
 * A flashlight screen that drives the camera LED in two modes: steady torch through a switch, and
 * strobe through a second switch that starts a StrobeRunner on its own thread, with the seek bar
 * setting the runner's delay. The two switches exclude each other: checking one turns the other's
 * mode off and unchecks it. onStart opens the camera and starts a preview, then hands the camera
 * to the shared runner, so it must run before onResume restores the active mode. The surface
 * callbacks attach the preview to the SurfaceView and release the camera when the surface goes
 * away. The screen is kept awake from view creation until onDestroyView.
 */
package com.evrirel.service;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Toast;

import com.evrirel.service.helper.StrobeRunner;

import java.io.IOException;

import org.jraf.android.backport.switchwidget.Switch;

public class FlashLightView extends Fragment implements
		CompoundButton.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener,
		SurfaceHolder.Callback {
	private Switch mFlashSwitch;
	private Switch mStroboSwitch;
	private static final String TAG = FlashLightView.class.getSimpleName();
	/**
	 * Static, so a new instance of this fragment reuses a camera an earlier one opened, unless
	 * surfaceDestroyed has released it and set this back to null.
	 */
	private static Camera m_Camera;
	/**
	 * Lets stopPreview run only after startPreview, so a second stop call does nothing.
	 */
	private boolean previewOn;
	/**
	 * The Handler is bound to the looper of the thread that constructs the fragment; onStart uses
	 * it to defer the switch to the home screen.
	 */
	public final Handler mHandler = new Handler();
	private SurfaceView surfaceView;
	private SurfaceHolder surfaceHolder;
	private boolean stroboIsOn;
	Thread strobeThread;
	/**
	 * A singleton from StrobeRunner.getInstance, so every instance of this fragment shares one
	 * runner and its flags.
	 */
	StrobeRunner runner;
	private SeekBar m_StroboSeekBar;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.flashlight_view, null);

		m_StroboSeekBar = (SeekBar) v.findViewById(R.id.StroboSeekBar);
		m_StroboSeekBar.setOnSeekBarChangeListener(this);
		
		surfaceView = (SurfaceView) v.findViewById(R.id.surfaceview);
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(this);

		mFlashSwitch = (Switch) v.findViewById(R.id.light_switch);
		mFlashSwitch.setTextOn("På");
		mFlashSwitch.setTextOff("Av");
		mFlashSwitch.setOnCheckedChangeListener(this);

		mStroboSwitch = (Switch) v.findViewById(R.id.strobo_switch);
		mStroboSwitch.setTextOn("På");
		mStroboSwitch.setTextOff("Av");
		mStroboSwitch.setOnCheckedChangeListener(this);
		// The keep-screen-on flag stays set until onDestroyView clears it.
		disablePhoneSleep();
		return v;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		((MenuActivity) activity).onSectionAttached(getActivity().getString(R.string.menu_flashlight));
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Check if flash is available. If not, go home!
		if(!getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
			// Home is switched in once the transaction that starts this screen has ended.
			final MenuActivity menu = (MenuActivity) getActivity();
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					menu.goHome();
				}
			});
			// The toast shows at once, while the home switch waits for the posted runnable.
			Toast.makeText(getActivity().getBaseContext(), "Ingen blixt hittades!", Toast.LENGTH_LONG).show();
		} else {
			// The camera must be opened before the preview can start, and if Camera.open failed
			// both steps leave m_Camera null.
			getCamera();
			startPreview();
	        // Initiate strobe runner class
        	runner = StrobeRunner.getInstance();
        	// The shared runner gets a reference back to this fragment and the camera opened just
        	// above.
        	runner.controller = this;
        	runner.cam = m_Camera;	
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The switches keep their state across pause and resume, so the torch is lit again, or the
		// strobe restarted, when the screen returns; torch wins if both are checked.
		if (mFlashSwitch.isChecked()) {
			flashLightOn();
		} else if (mStroboSwitch.isChecked()) {
			startStrobo();
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.light_switch:
			if (isChecked) {
				stopStrobo();
				flashLightOn();
				// Unchecking the other switch calls this method again with isChecked false for
				// that switch. For example, turning the torch on while the strobe is on runs
				// stopStrobo, flashLightOn, then stopStrobo a second time.
				mStroboSwitch.setChecked(false);
			} else {
				flashLightOff();
			}
			break;
		case R.id.strobo_switch:
			if (isChecked) {
				flashLightOff();
				startStrobo();
				mFlashSwitch.setChecked(false);
			} else {
				stopStrobo();
			}
			break;
		default:
			break;
		}
	}

	private void startStrobo() {
		// A new thread is started only when the runner says it is not running; otherwise the
		// thread already running is left as it is.
		if (!runner.isRunning) {
			strobeThread = new Thread(runner);
			strobeThread.start();
			stroboIsOn = true;
		}
	}

	private void stopStrobo() {
		// Stopping only sets the runner's flag; the thread is neither interrupted nor joined here.
		runner.requestStop = true;
		stroboIsOn = false;
	}

	private void flashLightOn() {
		try {
			// The flash feature is checked again on each toggle. Any exception, including one from
			// a null m_Camera, is printed and shown as a toast.
			if (getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
				Parameters p = m_Camera.getParameters();
				// Torch mode keeps the LED lit continuously, unlike the flash modes used for
				// taking a picture.
				p.setFlashMode(Parameters.FLASH_MODE_TORCH);
				m_Camera.setParameters(p);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getActivity().getBaseContext(), "Exception flashLightOn()",
					Toast.LENGTH_SHORT).show();

		}
	}

	private void flashLightOff() {
		try {
			if (getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
				Parameters p = m_Camera.getParameters();
				p.setFlashMode(Parameters.FLASH_MODE_OFF);
				m_Camera.setParameters(p);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getActivity().getBaseContext(), "Exception flashLightOff",
					Toast.LENGTH_SHORT).show();
		}
	}

	private void getCamera() {
		// The camera is opened only once. On failure the error is logged and m_Camera stays null,
		// which startPreview and the surface callbacks check.
		if (m_Camera == null) {
			try {
				m_Camera = Camera.open();
			} catch (RuntimeException e) {
				Log.e(TAG, "Camera.open() failed: " + e.getMessage());
			}
		}
	}

	private void startPreview() {
		if (m_Camera != null) {
			m_Camera.startPreview();
			try {
				m_Camera.setPreviewDisplay(surfaceHolder);
			} catch (IOException e) {
				e.printStackTrace();
			}
			// previewOn is set once startPreview has been called, even if attaching the display
			// threw.
			previewOn = true;
		}
	}

	private void stopPreview() {
		if (previewOn && m_Camera != null) {
			m_Camera.stopPreview();
			previewOn = false;
		}
	}

	private void disablePhoneSleep() {
		this.getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The phone may sleep again once this screen is gone.
		getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// The seek bar progress goes to the runner unchanged, so progress 0 gives a delay of 0.
		// The largest value comes from the seek bar's maximum in the layout.
		runner.delay = progress;
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		Log.d(TAG,"surfaceChanged");
		// The surface can change before onStart has opened the camera; in that case nothing is
		// attached here, and startPreview attaches surfaceHolder later.
		if (m_Camera == null) {
			return;
		}
		try {
			m_Camera.setPreviewDisplay(holder);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Log.d(TAG,"surfaceCreated");
		// If the camera is not open yet, startPreview attaches the display once onStart runs.
		if (m_Camera == null) {
			return;
		}
		try {
			m_Camera.setPreviewDisplay(holder);
		} catch (IOException e) {
			e.printStackTrace();		}
		
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.d(TAG,"surfaceDestroyed");
		if (m_Camera != null) {
			// The preview is stopped first so previewOn is reset. The camera is then released and
			// the static field cleared, so the next getCamera opens it again.
			stopPreview();
			m_Camera.release();
			m_Camera = null;
		}
	}
}

/*
 * Blinks the first camera's torch on and off from a background thread, at the interval SlightConst
 * gives for a level, until it is stopped. At most one blink thread is kept in _FlashThread,
 * because starting first stops any previous thread. Start and stop are synchronized on the class,
 * so they cannot interleave.
 */
package com.meltefen.xuanping.utils;

import android.content.Context;
import android.hardware.camera2.CameraManager;

import com.meltefen.xuanping.RMasterApp;
import com.meltefen.xuanping.settings.SlightConst;

/**
 * 来电闪光：按SlightConst给出的间隔闪烁摄像头闪光灯，直到停止
 */
public class SlightUtil {

	private static Thread _FlashThread;

	public static synchronized void startPlayFlashLight(int slightLevel) {
		stopPlayFlashLight();
		final long time = SlightConst.getSlightTime(slightLevel);
		_FlashThread = new Thread() {
			@Override
			public void run() {
				boolean on = true;
				try {
					// Each pass flips the torch and then sleeps, so a lit phase and a dark phase
					// each last time milliseconds.
					while (!isInterrupted()) {
						setTorch(on);
						on = !on;
						Thread.sleep(time);
					}
				} catch (InterruptedException e) {
					// stopped
				} finally {
					// Runs on every exit from the loop, whether by interrupt or by an exception,
					// so the torch is switched off when blinking ends.
					setTorch(false);
				}
			}
		};
		_FlashThread.start();
	}

	public static synchronized void stopPlayFlashLight() {
		if (_FlashThread != null) {
			_FlashThread.interrupt();
			try {
				// Waits at most a second for the thread to switch the torch off before the
				// reference is dropped.
				_FlashThread.join(1000);
			} catch (InterruptedException e) {
				// Catching InterruptedException clears the caller's interrupt flag, so it is set
				// again here.
				Thread.currentThread().interrupt();
			}
			_FlashThread = null;
		}
	}

	private static void setTorch(boolean on) {
		try {
			CameraManager manager = (CameraManager) RMasterApp.getInstance()
					.getSystemService(Context.CAMERA_SERVICE);
			String[] ids = manager.getCameraIdList();
			// Only the first camera id is used; with no camera nothing happens, and any camera
			// error is only printed.
			if (ids.length > 0) {
				manager.setTorchMode(ids[0], on);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

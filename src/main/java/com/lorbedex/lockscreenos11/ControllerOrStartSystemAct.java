/*
 * A short-lived activity that opens a system app or toggles the torch for the lock screen, chosen
 * by the key_start extra in startUp. Each app launcher first hides the lock view through
 * GeneralLockScreenIOSService and starts WatchClass. It then opens the target with
 * startActivityForResult. When the app returns, onActivityResult puts the lock view back, and a
 * home press does the same through the watcher; both paths end in onFinish. A static mContext
 * exposes the running instance through getInstance. The torch code keeps a static Camera and flash
 * state that outlive any single instance.
 */
package com.lorbedex.lockscreenos11;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.provider.AlarmClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.lorbedex.lockscreenos11.layoutlock.ControllerPage0Layout;
import com.lorbedex.lockscreenos11.layoutlock.IOSLockScreenLayout;
import com.lorbedex.lockscreenos11.layoutlock.IOSMusicPage1Layout;
import com.lorbedex.lockscreenos11.service.GeneralLockScreenIOSService;
import com.lorbedex.lockscreenos11.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ControllerOrStartSystemAct extends Activity {
	/**
	 * Holds the current instance. onFinish and onDestroy set it back to null.
	 */
	private static ControllerOrStartSystemAct mContext;
	/**
	 * Request codes that onActivityResult uses to route results. The emergency dialer uses the
	 * literal 12 instead.
	 */
	private static final int CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE = 200;
	private static final int CALCULATOR_ACTIVITY_REQUEST_CODE = 201;
	private static final int ALARMMANAGER_ACTIVITY_REQUEST_CODE = 202;
	private static final int MUSIC_PLAYER_ACTIVITY_REQUEST_CODE = 203;
	private static final int FLIGHT_MODE_ACTIVITY_REQUEST_CODE = 204;
	/**
	 * Started by each app launcher. It is stopped and nulled in onFinish, so later calls skip it.
	 */
	private WatchClass mHomeWatcherClass;

	public static ControllerOrStartSystemAct getInstance() {
		return mContext;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;

		mHomeWatcherClass = new WatchClass(this);
		// A home press or long press both restore the lock view and finish. Nothing happens when
		// the service has no instance.
		mHomeWatcherClass.setOnHomePressedListener(new OnHomePressedInterfaceListener() {

			@Override
			public void onHomeIsPressed() {
				GeneralLockScreenIOSService instance = GeneralLockScreenIOSService.getInstance();
				if (instance != null) {
					try {
						instance.visibleLockNormal(true);
						onFinish();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onHomeIsLongPressed() {
				GeneralLockScreenIOSService instance = GeneralLockScreenIOSService.getInstance();
				if (instance != null) {
					try {
						instance.visibleLockNormal(true);
						onFinish();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});

		startUp();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// When the VIEWSERVICE_RUNNING preference reads "No", the activity finishes without
		// touching the service.
		if (SharedPreferencesUtil.getSharedPreferences(this, "VIEWSERVICE_RUNNING").equalsIgnoreCase("No") == true) {
			onFinish();
			return;
		}
		// On return from the emergency dialer, the lock view is restored and the watcher stopped,
		// but the activity is not finished here. The other launchers instead call visibleViewLock
		// and then finish.
		if (requestCode == 12) {
			GeneralLockScreenIOSService instance = GeneralLockScreenIOSService.getInstance();
			if (instance != null) {
				try {
					instance.visibleLockNormal(true);
					mHomeWatcherClass.stop();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if (requestCode == CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE
				|| requestCode == CALCULATOR_ACTIVITY_REQUEST_CODE
				|| requestCode == ALARMMANAGER_ACTIVITY_REQUEST_CODE
				|| requestCode == MUSIC_PLAYER_ACTIVITY_REQUEST_CODE
				|| requestCode == FLIGHT_MODE_ACTIVITY_REQUEST_CODE) {
			GeneralLockScreenIOSService instance = GeneralLockScreenIOSService.getInstance();
			if (instance != null) {
				try {
					instance.visibleViewLock(true);
					mHomeWatcherClass.stop();
					onFinish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void startUp() {
		// The key is matched case-insensitively, and the flight-mode key is spelled "filghtmode".
		// A missing or unknown key launches nothing.
		String start_key = getIntent().getStringExtra("key_start");
		if (start_key != null) {
			if (start_key.equalsIgnoreCase("calculator") == true) {
				buildCalculator();
			} else if (start_key.equalsIgnoreCase("alarm") == true) {
				buildAlarmclock();
			} else if (start_key.equalsIgnoreCase("camera") == true) {
				buildCamera();
			} else if (start_key.equalsIgnoreCase("emergency") == true) {
				buildEmergencyDialer();
			} else if (start_key.equalsIgnoreCase("flash") == true) {
				buildFlash();
			} else if (start_key.equalsIgnoreCase("music") == true) {
				buildMusicPlayer();
			} else if (start_key.equalsIgnoreCase("filghtmode") == true) {
				buildFlightMode();
			}
		}
		// Makes the controller-page and music-artwork controls clickable again. An exception, such
		// as from a layout with no live instance, is caught and logged.
		try {
			ControllerPage0Layout.getInstance().imgFlash.setClickable(true);
			ControllerPage0Layout.getInstance().imgCaculator.setClickable(true);
			ControllerPage0Layout.getInstance().imgTimer.setClickable(true);
			ControllerPage0Layout.getInstance().imgCameraSlide.setClickable(true);
			ControllerPage0Layout.getInstance().cbxPlane.setClickable(true);
			IOSMusicPage1Layout.getInstance().mArtwork.setClickable(true);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * The watcher is stopped before finish. mContext is cleared so getInstance no longer returns
	 * this screen.
	 */
	public void onFinish() {
		try {
			if (mHomeWatcherClass != null) {
				mHomeWatcherClass.stop();
				mHomeWatcherClass = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		this.finish();
		mContext = null;
	}

	@Override
	protected void onDestroy() {
		// A screen closed without onFinish is no instance to hand out either.
		if (mContext == this) {
			mContext = null;
		}
		super.onDestroy();
	}

	public void buildAlarmclock() {
		GeneralLockScreenIOSService instance = GeneralLockScreenIOSService.getInstance();
		if (instance != null) {
			try {
				// Launcher pattern: hide the lock view, watch for home presses, then open the app.
				// Exceptions are only logged.
				instance.visibleLockNormal(false);
				mHomeWatcherClass.start();
				Intent alarmIntent = new Intent(AlarmClock.ACTION_SET_ALARM);
				alarmIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivityForResult(alarmIntent, ALARMMANAGER_ACTIVITY_REQUEST_CODE);
			} catch (Exception e) {
				Log.e("", "", e);
			}
		}
	}

	public void buildEmergencyDialer() {
		GeneralLockScreenIOSService instance = GeneralLockScreenIOSService.getInstance();
		if (instance != null) {
			instance.visibleLockNormal(false);
			mHomeWatcherClass.start();
			Intent intent = new Intent("com.android.phone.EmergencyDialer.DIAL");
			// Request code 12 sends the result to the emergency branch of onActivityResult.
			startActivityForResult(intent, 12);
		}
	}

	public void buildCamera() {
		GeneralLockScreenIOSService instance = GeneralLockScreenIOSService.getInstance();
		if (instance != null) {
			try {
				instance.visibleLockNormal(false);
				mHomeWatcherClass.start();
				// free the lock screen's camera so the camera app can open it
				if (IOSLockScreenLayout.getInstance().camera != null) {
					IOSLockScreenLayout.getInstance().camera.release();
					IOSLockScreenLayout.getInstance().camera = null;
				}
				Intent intent = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivityForResult(intent, CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE);
			} catch (Exception e) {
				Log.e("", "", e);
			}
		}
	}

	public void buildFlightMode() {
		GeneralLockScreenIOSService instance = GeneralLockScreenIOSService.getInstance();
		if (instance != null) {
			try {
				instance.visibleLockNormal(false);
				mHomeWatcherClass.start();
				Intent intent = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
				startActivityForResult(intent, FLIGHT_MODE_ACTIVITY_REQUEST_CODE);
			} catch (Exception e) {
				Log.e("", "", e);
			}
		}
	}

	public void buildMusicPlayer() {
		GeneralLockScreenIOSService instance = GeneralLockScreenIOSService.getInstance();
		if (instance != null) {
			try {
				instance.visibleLockNormal(false);
				mHomeWatcherClass.start();
				Intent intent = new Intent("android.intent.action.MUSIC_PLAYER");
				startActivityForResult(intent, MUSIC_PLAYER_ACTIVITY_REQUEST_CODE);
			} catch (Exception e) {
				Log.e("", "", e);
			}
		}
	}

	public void buildCalculator() {
		GeneralLockScreenIOSService instance = GeneralLockScreenIOSService.getInstance();
		if (instance != null) {
			try {
				instance.visibleLockNormal(false);
				mHomeWatcherClass.start();
				// Only the first package whose lowercased name contains "calcul" is kept, so the
				// list holds at most one entry.
				ArrayList<HashMap<String, Object>> appList = new ArrayList<HashMap<String, Object>>();
				PackageManager pm = getPackageManager();
				List<PackageInfo> packs = pm.getInstalledPackages(0);
				// take the first installed package whose name looks like a calculator
				for (PackageInfo pi : packs) {
					if (pi.packageName.toLowerCase().contains("calcul")) {
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("appName", pi.applicationInfo.loadLabel(pm));
						map.put("packageName", pi.packageName);
						appList.add(map);
						break;
					}
				}
				if (appList.size() > 0) {
					// getLaunchIntentForPackage returns null for a package with no launcher
					// activity. setFlags then throws, and the catch brings the lock view back.
					Intent pkgApp = pm.getLaunchIntentForPackage((String) appList.get(0).get("packageName"));
					pkgApp.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivityForResult(pkgApp, CALCULATOR_ACTIVITY_REQUEST_CODE);
				} else {
					// No calculator was found, so the lock view returns and the activity closes,
					// because no result will arrive.
					instance.visibleLockNormal(true);
					onFinish();
				}

			} catch (Exception e) {
				Log.e("", "", e);
				// Any failure during the lookup or launch also restores the lock view and closes
				// the activity.
				instance.visibleLockNormal(true);
				onFinish();
			}
		}
	}

	/**
	 * ================THIS IS SOURCE START FLASH LIGHT ON _ LIGHT OFF FLASH
	 * LIGHT ============
	 **/
	static Camera.Parameters params;
	/**
	 * Static, so one camera handle and its torch state are shared by every instance and survive
	 * finish until stopCamera releases it.
	 */
	private static Camera camera;
	/**
	 * Cached by checkFlashship from the FEATURE_CAMERA_FLASH system feature.
	 */
	private boolean hasFlash;
	/**
	 * Static, so the torch state survives between instances and decides the next toggle.
	 */
	private static boolean isFlashOn;

	/**
	 * Opens the camera if needed. If the device has a flash, it toggles the torch and updates the
	 * imgFlash icon. Unlike the app launchers, it does not hide the lock view or start the
	 * watcher.
	 */
	public void buildFlash() {
		getCamera();
		if (checkflashsystem(this)) {
			checkflash(ControllerPage0Layout.getInstance().imgFlash, R.drawable.flash_on, R.drawable.flash_off);
		}
	}

	/**
	 * The camera opens at most once until stopCamera releases it. A failed open is swallowed and
	 * leaves the camera null, so the torch methods then do nothing.
	 */
	public static void getCamera() {
		if (camera == null) {
			try {
				camera = Camera.open();
				params = camera.getParameters();
			} catch (RuntimeException e) {
			}

		}
	}

	public void addflashmode(ImageButton btnSwitch) {
		try {
			// If params is null or the call fails, the camera is released and the off icon is
			// shown.
			if (Camera.Parameters.FLASH_MODE_ON.equals(params.getFlashMode())) {
				btnSwitch.setImageResource(R.drawable.flash_on);
			} else {
				btnSwitch.setImageResource(R.drawable.flash_off);
			}
		} catch (Exception ex) {
			stopCamera();
			btnSwitch.setImageResource(R.drawable.flash_off);
		}
	}

	public Boolean checkFlashship(Context mContext) {
		hasFlash = mContext.getApplicationContext().getPackageManager()
				.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
		return hasFlash;
	}

	/**
	 * Shows a "no flash!" toast and returns false when the device reports no flash.
	 */
	public boolean checkflashsystem(Context mContext) {
		if (!checkFlashship(mContext)) {
			Toast.makeText(mContext, "no flash!", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	/**
	 * Toggles based on the shared isFlashOn flag rather than on the icon.
	 */
	public void checkflash(ImageView btnSwitch, int iconON, int iconOFF) {
		if (isFlashOn) {
			turnOffFlash(btnSwitch, iconON, iconOFF);
		} else {
			turnOnFlash(btnSwitch, iconON, iconOFF);
		}
	}

	private void turnOffFlash(ImageView btnSwitch, int iconON, int iconOFF) {
		if (isFlashOn) {
			// It needs both the camera and params. Otherwise the flag and icon stay as they are.
			if (camera != null && params != null) {
				// Parameters are read fresh before setting the mode off. The preview stops and the
				// camera is released, so the next buildFlash has to reopen it.
				params = camera.getParameters();
				params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
				camera.setParameters(params);
				camera.stopPreview();
				stopCamera();
				isFlashOn = false;
				toggleButtonImage(btnSwitch, iconON, iconOFF);
			}
		}
	}

	private void toggleButtonImage(ImageView btnSwitch, int iconON, int iconOFF) {
		if (isFlashOn) {
			btnSwitch.setImageResource(iconON);
		} else {
			btnSwitch.setImageResource(iconOFF);
		}
	}

	/**
	 * Torch mode needs a running preview, so the preview starts after the mode is set.
	 * turnOffFlash stops it again and releases the camera.
	 */
	private void turnOnFlash(ImageView btnSwitch, int iconON, int iconOFF) {
		if (!isFlashOn) {
			// Without an open camera, for example after a failed Camera.open, nothing changes and
			// the flag stays false.
			if (camera != null && params != null) {
				params = camera.getParameters();
				params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
				camera.setParameters(params);
				camera.startPreview();
				isFlashOn = true;
				toggleButtonImage(btnSwitch, iconON, iconOFF);
			}
		}
	}

	/**
	 * Releases the shared camera and nulls it so getCamera will reopen it. Errors from release are
	 * ignored.
	 */
	public void stopCamera() {
		try {
			if (camera != null) {
				camera.release();
				camera = null; // important
			}
		} catch (Exception e) {
		}
	}
	/** ==============END SOURCE FLASH LIGHT ON _ FLASH LIGHT OFF ======= **/
}

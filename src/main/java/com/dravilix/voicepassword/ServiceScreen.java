/*
 * Starts PasswordService on creation. It first asks ActivityManager whether the service is already
 * running and saves that flag through PrefManager. A running instance is stopped and then started
 * again, so the service always begins afresh when this screen opens; otherwise it is simply
 * started.
 */
package com.dravilix.voicepassword;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.dravilix.voicepassword.services.PasswordService;
import com.dravilix.voicepassword.utils.PrefManager;

public class ServiceScreen extends Activity {

	private boolean isServiceRunning;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_service);
		
		isServiceRunning = isMyServiceRunning(PasswordService.class);
		
		// The stored flag reflects the state before the restart below, keyed by R.string.app_name.
		PrefManager.setServiceStatus(this, getString(R.string.app_name), isServiceRunning);
		

		if (isServiceRunning) {
			// Stopping and then starting forces a running service through a fresh start.
			Intent intent = new Intent(ServiceScreen.this, PasswordService.class);
			stopService(intent);
			startService(intent);
		} else {
			Intent intent = new Intent(ServiceScreen.this, PasswordService.class);
			startService(intent);
		}


	}

	/**
	 * Compares the fully qualified class name against each running service; Integer.MAX_VALUE puts
	 * no cap on how many are listed.
	 */
	private boolean isMyServiceRunning(Class<?> serviceClass) {
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager
				.getRunningServices(Integer.MAX_VALUE)) {
			if (serviceClass.getName().equals(service.service.getClassName())) {
				return true;
			}
		}

		return false;
	}

	@Override
	public void onBackPressed() {
		
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		
		super.onDestroy();
	}

}

/*
 * Robolectric tests of ServiceScreen and of the boot broadcast. They check the flag ServiceScreen
 * writes to SharedPreferences and the shadow application's queues of started and stopped services.
 */
package com.dravilix.voicepassword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.dravilix.voicepassword.services.PasswordService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ServiceScreenTest {

	private final Application application = RuntimeEnvironment.getApplication();

	private SharedPreferences prefs() {
		// The preferences file and the boolean key inside it both use the R.string.app_name
		// string.
		return application.getSharedPreferences(application.getString(R.string.app_name),
				Context.MODE_PRIVATE);
	}

	@Test
	public void storesTheStatusAndStartsPasswordService() {
		Robolectric.buildActivity(ServiceScreen.class).setup();

		assertTrue(prefs().contains(application.getString(R.string.app_name)));
		// A default of true means the assertion passes only if false was actually stored.
		assertFalse(prefs().getBoolean(application.getString(R.string.app_name), true));
		assertEquals(PasswordService.class.getName(),
				shadowOf(application).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void restartsARunningPasswordService() {
		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = new ComponentName(application, PasswordService.class);
		ActivityManager manager = (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
		// Makes ActivityManager list PasswordService as running, which sends ServiceScreen down
		// its restart path: the flag is set to true, then the service is stopped and started.
		shadowOf(manager).setServices(Collections.singletonList(running));

		Robolectric.buildActivity(ServiceScreen.class).setup();

		assertTrue(prefs().getBoolean(application.getString(R.string.app_name), false));
		assertEquals(PasswordService.class.getName(),
				shadowOf(application).getNextStoppedService().getComponent().getClassName());
		assertEquals(PasswordService.class.getName(),
				shadowOf(application).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void bootCompletedStartsPasswordService() {
		application.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// Broadcasts are delivered on the main looper, so it is idled before the receiver's
		// service start can be seen.
		shadowOf(android.os.Looper.getMainLooper()).idle();

		Intent started = shadowOf(application).getNextStartedService();
		assertEquals(PasswordService.class.getName(), started.getComponent().getClassName());
	}
}

/*
 * Robolectric tests of PasswordService, which adds the lock (layoutRoot) and the PIN keypad
 * (layout_password) as windows through the WindowManager and removes them again. Each test starts
 * the service with "open sesame" saved as the spoken password. It then fires broadcasts for screen
 * off and on, for phone-state changes and for the USER_ACTION that puts the lock up, and counts
 * the windows through ShadowWindowManagerImpl. Speech comes back through MainActivityTest's
 * helpers, and PIN digits through the service's set1 to set9 handlers.
 */
package com.dravilix.voicepassword.services;

import static com.dravilix.voicepassword.MainActivityTest.recognizer;
import static com.dravilix.voicepassword.MainActivityTest.spoken;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.speech.SpeechRecognizer;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.dravilix.voicepassword.MainActivity;
import com.dravilix.voicepassword.R;
import com.dravilix.voicepassword.utils.PrefManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class PasswordServiceTest {

	private PasswordService service;
	private ShadowWindowManagerImpl windows;

	@Before
	public void setUp() {
		// isViewAttachedOnWindow is a static field that outlives each service, so it is cleared
		// before the next one is built.
		PasswordService.isViewAttachedOnWindow = false;
		service = Robolectric.buildService(PasswordService.class).create().startCommand(0, 1).get();
		windows = Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE));
		PrefManager.setVoicePrefPassword(service, "open sesame");
	}

	private void broadcast(Intent intent) {
		service.sendBroadcast(intent);
		// Receivers run on the main looper; idling it delivers the broadcast before the caller
		// asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void callState(String state) {
		broadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
				.putExtra(TelephonyManager.EXTRA_STATE, state));
	}

	private void lock() {
		broadcast(new Intent("com.dexati.voicepassword.services.USER_ACTION"));
	}

	/** The first window that holds the view with this id: layoutRoot for the lock, layout_password for the keypad. */
	private View window(int id) {
		for (View window : windows.getViews()) {
			if (window.findViewById(id) != null) {
				return window;
			}
		}
		return null;
	}

	private int shown(int id) {
		// Counting rather than finding means a layout added twice shows as 2, which the assertions
		// of 1 would catch.
		int count = 0;
		for (View window : windows.getViews()) {
			if (window.findViewById(id) != null) {
				count++;
			}
		}
		return count;
	}

	private View lockView(int id) {
		return window(R.id.layoutRoot).findViewById(id);
	}

	private String commands() {
		return ((TextView) lockView(R.id.text_commands)).getText().toString();
	}

	private void openKeypadWithPin(String pin) {
		// Saves the PIN first, then puts the lock up and clicks its imageViewBackUp to open the
		// keypad.
		PrefManager.updatePasswordSharedPreference(service, service.getString(R.string.password), pin);
		lock();
		lockView(R.id.imageViewBackUp).performClick();
	}

	private void enterPin(String pin) {
		for (char digit : pin.toCharArray()) {
			switch (digit) {
			// Handlers are called directly with a null View. Any digit other than 1 to 4 goes to
			// set9, so "9999" is four set9 calls.
			case '1': service.set1(null); break;
			case '2': service.set2(null); break;
			case '3': service.set3(null); break;
			case '4': service.set4(null); break;
			default: service.set9(null); break;
			}
		}
	}

	@Test
	public void mainActivityWithAStoredPasswordLocksAndScreenOffUnlocks() {
		// With a spoken password already saved, starting MainActivity is enough to put one lock
		// up.
		Robolectric.buildActivity(MainActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, shown(R.id.layoutRoot));

		lockView(R.id.imageViewMicService).performClick();
		// Kept before screen off so that the recognizer that was listening can be checked as
		// destroyed afterwards.
		SpeechRecognizer listening = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
		broadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		assertEquals(0, shown(R.id.layoutRoot));
		assertTrue(shadowOf(listening).isDestroyed());

		// It was locked when the screen went off, so the lock comes back with the screen.
		broadcast(new Intent(Intent.ACTION_SCREEN_ON));
		assertEquals(1, shown(R.id.layoutRoot));
	}

	@Test
	public void screenOnLocksOnlyAfterWaitTimeOff() {
		broadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		// Screen on straight after screen off falls inside the wait time, so no lock is shown.
		broadcast(new Intent(Intent.ACTION_SCREEN_ON));
		assertEquals(0, shown(R.id.layoutRoot));

		broadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		// Moving startMillis back by wait_time_sec seconds makes the screen look off that long; a
		// wait_time_sec of 10 would move it back 10000 ms.
		service.startMillis -= service.getResources().getInteger(R.integer.wait_time_sec) * 1000L;
		broadcast(new Intent(Intent.ACTION_SCREEN_ON));
		assertEquals(1, shown(R.id.layoutRoot));
	}

	@Test
	public void storedSpokenPasswordRemovesTheLock() {
		lock();
		lockView(R.id.imageViewMicService).performClick();
		assertEquals(service.getString(R.string.speak_pwd), commands());

		recognizer().triggerOnResults(spoken("open sesame"));

		assertEquals(0, shown(R.id.layoutRoot));
	}

	@Test
	public void wrongSpokenPasswordAndErrorKeepTheLock() {
		lock();
		lockView(R.id.imageViewMicService).performClick();
		recognizer().triggerOnResults(spoken("let me in"));
		assertEquals("Wrong Password!!!!!", commands());
		assertEquals(Color.RED, ((TextView) lockView(R.id.text_commands)).getCurrentTextColor());

		lockView(R.id.imageViewMicService).performClick();
		recognizer().triggerOnError(SpeechRecognizer.ERROR_NETWORK);
		assertEquals("Network error", commands());
		assertEquals(1, shown(R.id.layoutRoot));
	}

	@Test
	public void storedPinRemovesKeypadAndLock() {
		openKeypadWithPin("1234");
		// A second click does not add a second keypad: the count stays at 1.
		lockView(R.id.imageViewBackUp).performClick();
		assertEquals(1, shown(R.id.layout_password));

		enterPin("1234");

		assertEquals(0, shown(R.id.layout_password));
		assertEquals(0, shown(R.id.layoutRoot));
	}

	@Test
	public void wrongPinIsClearedAndCancelClosesTheKeypad() {
		openKeypadWithPin("1234");

		enterPin("9999");
		View keypad = window(R.id.layout_password);
		assertEquals(View.GONE, keypad.findViewById(R.id.imageView_step2).getVisibility());
		assertEquals("Wrong Password!!!!",
				((TextView) keypad.findViewById(R.id.textview_enterpass)).getText().toString());
		// The fourth digit slot is empty because a wrong PIN clears the entry.
		assertEquals("", ((TextView) keypad.findViewById(R.id.button_pass_4)).getText().toString());

		service.setCancel(null);
		assertEquals(0, shown(R.id.layout_password));
		// Cancel removes only the keypad; the lock stays up.
		assertEquals(1, shown(R.id.layoutRoot));
	}

	@Test
	public void withNoPinTheKeypadSetsOneInTwoPasses() {
		lock();
		lockView(R.id.imageViewBackUp).performClick();

		// With no PIN saved, the first entry is kept for confirmation and the keypad stays. The
		// matching second entry saves the PIN and closes the keypad, leaving the lock.
		enterPin("1234");
		assertEquals(1, shown(R.id.layout_password));
		enterPin("1234");

		assertEquals("1234", PrefManager.getPasswordSharedPreference(service,
				service.getString(R.string.password), ""));
		assertEquals(0, shown(R.id.layout_password));
		assertEquals(1, shown(R.id.layoutRoot));
	}

	@Test
	public void callTakesTheLockAwayAndItsEndPutsItBack() {
		// A call that ends while nothing is locked locks nothing.
		callState(TelephonyManager.EXTRA_STATE_RINGING);
		callState(TelephonyManager.EXTRA_STATE_IDLE);
		assertEquals(0, shown(R.id.layoutRoot));

		// While locked, a ringing or off-hook call removes the lock, and the return to idle puts
		// it back.
		lock();
		callState(TelephonyManager.EXTRA_STATE_RINGING);
		assertEquals(0, shown(R.id.layoutRoot));
		callState(TelephonyManager.EXTRA_STATE_IDLE);
		assertEquals(1, shown(R.id.layoutRoot));

		callState(TelephonyManager.EXTRA_STATE_OFFHOOK);
		assertEquals(0, shown(R.id.layoutRoot));
		callState(TelephonyManager.EXTRA_STATE_IDLE);
		assertEquals(1, shown(R.id.layoutRoot));

		// After a voice unlock, a call no longer brings the lock back.
		lockView(R.id.imageViewMicService).performClick();
		recognizer().triggerOnResults(spoken("open sesame"));
		callState(TelephonyManager.EXTRA_STATE_RINGING);
		callState(TelephonyManager.EXTRA_STATE_IDLE);
		assertEquals(0, shown(R.id.layoutRoot));
	}
}

/*
 * Robolectric tests of MainActivity's voice-password setup. A mic click starts a speech request,
 * and Robolectric's ShadowSpeechRecognizer then delivers a result or an error the way the platform
 * would. The tests check the shown text, the password saved through PrefManager and the Next
 * button. spoken and recognizer are public and static so PasswordServiceTest can feed speech the
 * same way.
 */
package com.dravilix.voicepassword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.dravilix.voicepassword.utils.PrefManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private MainActivity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** The recogniser's results as SpeechRecognizer hands them to its listener. */
	public static Bundle spoken(String text) {
		// One candidate under RESULTS_RECOGNITION, the key a RecognitionListener reads its
		// candidates from.
		Bundle results = new Bundle();
		results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION,
				new ArrayList<String>(Collections.singletonList(text)));
		return results;
	}

	public static ShadowSpeechRecognizer recognizer() {
		// Returns the newest recognizer, so it has to be called after the click that starts
		// listening, as a recognizer may be made anew for a start.
		return shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private View next() {
		return activity.findViewById(R.id.imageView_Next);
	}

	private void speak(String text) {
		// The click comes first so that a recognizer exists and is listening before the results
		// are delivered.
		activity.findViewById(R.id.imageViewMic).performClick();
		recognizer().triggerOnResults(spoken(text));
	}

	@Test
	public void micRecordsShowsAndStoresTheSpokenPassword() {
		View mic = activity.findViewById(R.id.imageViewMic);
		mic.performClick();
		assertTrue(mic.getBackground() instanceof AnimationDrawable);
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH,
				recognizer().getLastRecognizerIntent().getAction());

		recognizer().triggerOnResults(spoken("open sesame"));

		assertEquals("Your Password:open sesame", text(R.id.textViewInputs));
		assertEquals("open sesame", PrefManager.getVoicePrefPassword(activity,
				activity.getString(R.string.password_pref)));
		assertEquals(View.VISIBLE, next().getVisibility());
	}

	@Test
	public void recognitionErrorShowsItsTextAndHidesNext() {
		speak("open sesame");
		// A good result comes first, so the error can be seen clearing the shown password and
		// hiding Next again.
		activity.findViewById(R.id.imageViewMic).performClick();
		recognizer().triggerOnError(SpeechRecognizer.ERROR_SPEECH_TIMEOUT);

		assertEquals("No speech input", text(R.id.textView_commands));
		assertEquals("", text(R.id.textViewInputs));
		assertEquals(View.INVISIBLE, next().getVisibility());
	}

	@Test
	public void nextAsksForSpeechFirstThenOpensLoginScreen() {
		next().performClick();
		assertEquals("Speak Something!!!", text(R.id.textView_commands));
		// Before any password is spoken, Next only asks for speech and starts no activity.
		assertNull(shadowOf(activity).getNextStartedActivity());

		speak("open sesame");
		next().performClick();

		assertEquals(LoginScreen.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void sendsOneTrackerAScreenViewAndBackWithNoAdDoesWhatAndroidDoes() {
		ApplicationController application = (ApplicationController) activity.getApplication();
		// Getting the same object twice shows that getTracker makes the tracker once and keeps it.
		assertSame(application.getTracker(), application.getTracker());
		// The Tracker logs hits only at verbose level, so this entry also shows the app raised the
		// log level before sending its screen view.
		assertTrue(ShadowLog.getLogsForTag("Tracker").get(0).msg.contains("AdvancedImageDisplayScreen"));

		// Back is sent as a down and up pair, as a real key press is; with no ad ready it finishes
		// the activity.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
	}
}

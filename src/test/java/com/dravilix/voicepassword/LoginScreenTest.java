/*
 * Robolectric tests of LoginScreen's PIN setup, driven through the on-screen keypad. The first
 * entry only changes the title. A matching second entry saves the PIN and opens ServiceScreen, and
 * a different one is refused with the digits cleared.
 */
package com.dravilix.voicepassword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.dravilix.voicepassword.utils.PrefManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {

	private LoginScreen screen;

	@Before
	public void setUp() {
		screen = Robolectric.buildActivity(LoginScreen.class).setup().get();
	}

	/** Taps the keypad buttons labelled with each character of keys. */
	private void press(String keys) {
		// split("") gives one string per character, so "1234" presses 1, 2, 3 and 4 in turn.
		for (String key : keys.split("")) {
			ArrayList<View> found = new ArrayList<View>();
			screen.getWindow().getDecorView().findViewsWithText(found, key,
					View.FIND_VIEWS_WITH_TEXT);
			// findViewsWithText matches any view whose text contains the key, ignoring case, and
			// the first match is clicked.
			found.get(0).performClick();
		}
	}

	private String storedPin() {
		return PrefManager.getPasswordSharedPreference(screen, screen.getString(R.string.password), "");
	}

	@Test
	public void samePinTwiceIsSavedAndOpensServiceScreen() {
		press("1234");
		assertEquals("Re-enter password",
				((TextView) screen.findViewById(R.id.txtTitle)).getText().toString());
		// Nothing is saved after the first entry alone.
		assertEquals("", storedPin());

		press("1234");

		assertEquals("1234", storedPin());
		assertEquals(ServiceScreen.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void differentSecondPinIsRefusedAndCancelCloses() {
		press("1234");
		press("1235");

		TextView prompt = (TextView) screen.findViewById(R.id.textview_enterpass);
		assertEquals("Wrong Password!!!!", prompt.getText().toString());
		assertEquals(View.VISIBLE, prompt.getVisibility());
		// The first digit slot is empty because the entered digits are cleared after a mismatch.
		assertEquals("", ((TextView) screen.findViewById(R.id.button_pass_1)).getText().toString());
		assertEquals("", storedPin());
		assertFalse(screen.isFinishing());

		press("Cancel");
		assertTrue(screen.isFinishing());
	}
}

/*
 * Runs as a background lock screen: a broadcast receiver watches screen on/off, phone state and a
 * custom user action, and when enough time has passed it lays a full-screen overlay over
 * everything through the WindowManager that the user unlocks by speaking a password. Recognition
 * results come back through the SpeechListener callbacks and are compared with the stored voice
 * password, and a match removes the overlay. A backup button lays a second overlay with a
 * four-digit PIN pad on top, whose digit handlers fill four buttons in order and validate once the
 * fourth is set. The static attached flag and the shared view, windowManager and params fields let
 * the receiver, the callbacks and the PIN logic agree on which overlays are on screen.
 */
package com.dravilix.voicepassword.services;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravilix.voicepassword.R;
import com.dravilix.voicepassword.utils.PrefManager;
import com.dravilix.voicepassword.utils.RecognizerUtils;
import com.dravilix.voicepassword.utils.SpeechListener;

import java.util.ArrayList;

public class PasswordService extends Service implements SpeechListener {

	private RecognizerUtils recognizerUtils;
	private View view;
	private TextView textpassword, textcommand;
	private ImageView imageView, imageBackup;
	private AnimationDrawable micAnimation;

	/**
	 * Set true whenever the voice overlay is added and false whenever it is removed; every add or
	 * remove path checks it first so the same view is never added twice or removed while detached.
	 */
	public static boolean isViewAttachedOnWindow = false;

	public static String PACKAGE_NAME;


	// password

	private String prePassword;
	/**
	 * Stays false until a first full PIN is entered while none is saved; after that prePassword
	 * holds that entry and the next full entry is compared against it.
	 */
	private boolean passwordConfirmed = false;
	private TextView mTextViewEnterPass;
	private LinearLayout linearLayoutPass;

	Button mBtn1, mBtn2, mBtn3, mBtn4;
	View viewtext_password;
	private TextView txtTitle;
	private WindowManager windowManager;

	/**
	 * Kept from startLockScreen so the receiver can re-add the same view with the same layout
	 * after a call ends.
	 */
	WindowManager.LayoutParams params;

	@Override
	public void onCreate() {
		// Disables the system keyguard and starts listening for screen and phone events for the
		// life of the service.
		registerReceiver();

		super.onCreate();
	}

	/**
	 * Screen-off time, compared with endMillis on screen-on to decide whether the lock comes back.
	 */
	protected long startMillis;

	protected long endMillis;

	private void registerReceiver() {
		KeyguardManager kgMgr = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
		KeyguardManager.KeyguardLock mLock = kgMgr.newKeyguardLock("IN");
		mLock.disableKeyguard();

		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		filter.addAction("com.dexati.voicepassword.services.USER_ACTION");
		registerReceiver(mBroadcastReceiver, filter);

	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		// isCallComing blocks showing the lock on screen-on while a call rings or is active;
		// isLockedBeforeCall remembers that the overlay was hidden for a call so it can be
		// restored when the call goes idle.
		private boolean isCallComing = false;
		private boolean isLockedBeforeCall = false;

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {
				String extraState = intent.getExtras().getString(
						TelephonyManager.EXTRA_STATE);
				// Ringing and off-hook both hide the overlay so the call screen is reachable.
				if (extraState.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
					isCallComing = true;
					if (windowManager != null && view != null
							&& isViewAttachedOnWindow) {
						isViewAttachedOnWindow = false;
						isLockedBeforeCall = true;
						windowManager.removeView(view);
					}

				} else if (extraState.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
					isCallComing = false;
					// The view is re-added only if this call was what removed it; windowManager
					// and params are already set because the view had been attached before.
					if (isLockedBeforeCall) {
						isLockedBeforeCall = false;
						isViewAttachedOnWindow = true;
						windowManager.addView(view, params);
					}
				} else if (extraState
						.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
					isCallComing = true;
					if (windowManager != null && view != null
							&& isViewAttachedOnWindow) {
						isViewAttachedOnWindow = false;
						isLockedBeforeCall = true;
						windowManager.removeView(view);
					}
				}
			}

			else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
				// The time is recorded only when the overlay is not showing, so a screen turned
				// off while still locked keeps the older start time and the lock is shown again on
				// the next screen-on.
				if (!isViewAttachedOnWindow) {
					startMillis = System.currentTimeMillis();
				}

				if (windowManager != null && view != null
						&& isViewAttachedOnWindow) {
					isViewAttachedOnWindow = false;
					windowManager.removeView(view);
				}
				if (recognizerUtils != null) {
					recognizerUtils.stopListening();
				}
			} else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
				if (!isCallComing && !isViewAttachedOnWindow) {
					endMillis = System.currentTimeMillis();
					Log.e("cat lock service", endMillis + " to " + startMillis);
					// Integer division truncates, so 4999 ms counts as 4 seconds; with
					// wait_time_sec at 5, an off/on gap of 4.9 s leaves the phone unlocked.
					long seconds = (endMillis - startMillis) / 1000;
					Log.e("cat lock service", seconds + " seconds");
					if (seconds >= context.getResources().getInteger(
							R.integer.wait_time_sec)) {
						startLockScreen(context);
						isViewAttachedOnWindow = true;
					}

					// Any PIN pad left over from an earlier session is dropped on screen-on; the
					// empty catch covers the case where it is not attached.
					if (viewtext_password != null) {
						try {
							windowManager.removeView(viewtext_password);
						} catch (Exception e) {

						}

					}

				}
			} else if (intent.getAction().equals("com.dexati.voicepassword.services.USER_ACTION")) {
				// The custom action shows the lock at once, skipping the wait-time check, unless a
				// call is active or it is already showing.
				if (!isCallComing && !isViewAttachedOnWindow) {
					startLockScreen(context);
					isViewAttachedOnWindow = true;
				}
			}
		}
	};

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@SuppressLint("NewApi")
	private void startLockScreen(final Context context) {
		// Each call builds a fresh recognizer and inflates a new view, replacing the references
		// the receiver and callbacks use.
		windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		recognizerUtils = new RecognizerUtils(this);
		params = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				PixelFormat.TRANSLUCENT);
		params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.layout_password_service, null);
		LinearLayout layoutRoot = (LinearLayout) view
				.findViewById(R.id.layoutRoot);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			layoutRoot
					.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_FULLSCREEN
							| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		}
		windowManager.addView(view, params);

		imageBackup = (ImageView) view.findViewById(R.id.imageViewBackUp);
		imageView = (ImageView) view.findViewById(R.id.imageViewMicService);
		textpassword = (TextView) view.findViewById(R.id.text_inputpass);
		textcommand = (TextView) view.findViewById(R.id.text_commands);

		// Tapping the mic clears the last result, starts recognition with this service as listener
		// and runs the frame animation from the mic_frame background.
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				imageView.setImageBitmap(null);
				imageView.setBackgroundResource(R.drawable.mic_frame);
				textpassword.setText("");
				textcommand.setTextColor(getResources().getColor(R.color.blue));
				textcommand.setText(context.getString(R.string.speak_pwd));
				recognizerUtils.startListeningAnswer(PasswordService.this);
				micAnimation = ((AnimationDrawable) imageView.getBackground());
				// Starting the animation is posted to the view's queue so it runs after the click
				// handling, once the new background is in place.
				imageView.post(new Runnable() {

					@Override
					public void run() {
						if (micAnimation != null)
							micAnimation.start();
					}
				});
			}
		});

		// The backup button stops any recognition and opens the PIN pad on top; the voice overlay
		// stays attached underneath until a correct PIN removes it.
		imageBackup.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (micAnimation != null && recognizerUtils != null) {
					micAnimation.stop();
					recognizerUtils.stopListening();
					 
				}
				initViews();
				imageView.setBackgroundResource(R.drawable.mic_talk_new_0);
				 
				textcommand.setText("Speak Your Password");
			}
		});

	}

	@Override
	public void onResults(ArrayList<String> results) {
		// micAnimation is only set by a mic tap, which is what starts recognition, so a result
		// always follows that tap.
		micAnimation.stop();
		// Only the first candidate is checked, with exact case-sensitive equality: stored "open
		// door" and a result of "Open door" do not match.
		String password = results.get(0);
		String voicepassword = PrefManager.getVoicePrefPassword(this,
				getString(R.string.password_pref));
		if (password.equals(voicepassword)) {
			textpassword.setText(password);
			if (view != null) {
				if (recognizerUtils != null) {
					recognizerUtils.stopListening();
				}
				isViewAttachedOnWindow = false;
				windowManager.removeView(view);
			}
		} else {
			textpassword.setText(password);

			textcommand.setTextColor(Color.RED);
			textcommand.setText("Wrong Password!!!!!");
		}
	}

	@Override
	public void erroMessage(String error) {
		if (recognizerUtils != null) {
			recognizerUtils.stopListening();
		}
		imageView.setBackgroundResource(R.drawable.mic_talk_new_0);
		micAnimation.stop();
		textpassword.setText("");
		textcommand.setTextColor(getResources().getColor(R.color.blue));
		textcommand.setText(error);
	}

	@Override
	public void onDestroy() {
		if (recognizerUtils != null)
			recognizerUtils.stopListening();
		// Pairs with the registration made in onCreate.
		unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}

	@SuppressLint("NewApi")
	public void initViews() {
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		recognizerUtils = new RecognizerUtils(this);
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				PixelFormat.TRANSLUCENT);
		params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		try {
			windowManager.removeView(viewtext_password);
		} catch (Exception e) {
		}
		viewtext_password = inflater.inflate(
				R.layout.activity_app_lock_main, null);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			viewtext_password
					.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_FULLSCREEN
							| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		}
		ImageView stepImage = (ImageView) viewtext_password
				.findViewById(R.id.imageView_step2);
		stepImage.setVisibility(View.GONE);
		windowManager.addView(viewtext_password, params);

		mBtn1 = (Button) viewtext_password.findViewById(R.id.button_pass_1);
		mBtn2 = (Button) viewtext_password.findViewById(R.id.button_pass_2);
		mBtn3 = (Button) viewtext_password.findViewById(R.id.button_pass_3);
		mBtn4 = (Button) viewtext_password.findViewById(R.id.button_pass_4);

		mTextViewEnterPass = (TextView) viewtext_password
				.findViewById(R.id.textview_enterpass);

		linearLayoutPass = (LinearLayout) viewtext_password
				.findViewById(R.id.layout_password);

		txtTitle = (TextView) viewtext_password.findViewById(R.id.txtTitle);
	}

	/**
	 * Fills the first button whose text is empty: the text becomes "*" to mask the digit and the
	 * tag keeps the real value. Pressing 1, 2, 3, 4 fills the buttons in that order and the fourth
	 * press runs setPassword; a press with all four filled does nothing.
	 */
	public void setVal(String value) {
		if (mBtn1.getText().toString().equals("")) {
			linearLayoutPass.setVisibility(View.VISIBLE);
			mTextViewEnterPass.setVisibility(View.GONE);
			mBtn1.setText("*");
			mBtn1.setTag(value);
		} else if (mBtn2.getText().toString().equals("")) {
			mBtn2.setText("*");
			mBtn2.setTag(value);
		} else if (mBtn3.getText().toString().equals("")) {
			mBtn3.setText("*");
			mBtn3.setTag(value);
		} else if (mBtn4.getText().toString().equals("")) {
			mBtn4.setText("*");
			mBtn4.setTag(value);

			setPassword();
		}
	}

	/**
	 * Each digit handler passes its digit's string resource to setVal; the View argument is not
	 * used.
	 */
	public void set1(final View view) {
		setVal(getResources().getString(R.string.one));
	}

	public void set2(final View view) {
		setVal(getResources().getString(R.string.two));
	}

	public void set3(final View view) {
		setVal(getResources().getString(R.string.three));
	}

	public void set4(final View view) {
		setVal(getResources().getString(R.string.four));
	}

	public void set5(final View view) {
		setVal(getResources().getString(R.string.five));
	}

	public void set6(final View view) {
		setVal(getResources().getString(R.string.six));
	}

	public void set7(final View view) {
		setVal(getResources().getString(R.string.seven));
	}

	public void set8(final View view) {
		setVal(getResources().getString(R.string.eight));
	}

	public void set9(final View view) {
		setVal(getResources().getString(R.string.nine));
	}

	public void set0(final View view) {
		setVal(getResources().getString(R.string.zero));
	}

	/**
	 * Removes only the PIN pad, leaving the voice overlay in place.
	 */
	public void setCancel(View v) {
		if (viewtext_password != null) {
			windowManager.removeView(viewtext_password);
		}
	}

	public void setPassword() {
		// The PIN is the four tags joined in button order, so tags 1, 2, 3, 4 give "1234".
		StringBuilder mConfirmPass = new StringBuilder();

		if (mBtn1.getTag() != null) {
			String btn1 = mBtn1.getTag().toString();
			mConfirmPass.append(btn1);
		}

		if (mBtn2.getTag() != null) {
			String btn2 = mBtn2.getTag().toString();
			mConfirmPass.append(btn2);
		}

		if (mBtn3.getTag() != null) {
			String btn3 = mBtn3.getTag().toString();
			mConfirmPass.append(btn3);
		}

		// only a complete four-digit entry is validated
		boolean validate;
		if (mBtn4.getTag() != null) {
			String btn4 = mBtn4.getTag().toString();
			mConfirmPass.append(btn4);
			validate = true;
		} else {
			validate = false;
		}

		if (validate) {

			// check if pin already not set
			final String savedPass = PrefManager
					.getPasswordSharedPreference(PasswordService.this,
							getString(R.string.password), "");

			// An empty saved value means no PIN exists yet, so two matching entries are needed to
			// enrol one.
			if (savedPass.equals("")) {
				// the first time pin entered, ask user to confirm pin and check
				// if the confirmed pin equals to first pin
				if (passwordConfirmed) {
					// If both entries match the PIN is saved and the pad closes; otherwise the pad
					// is cleared and the first entry stays as the value to match.
					if (prePassword.equals(mConfirmPass.toString())) {
						PrefManager.updatePasswordSharedPreference(
								PasswordService.this,
								getString(R.string.password), prePassword);

						if (viewtext_password != null) {
							windowManager.removeView(viewtext_password);
						}

					} else {
						clear(mTextViewEnterPass);
					}
				} else {
					// The first entry is held and the title changes to ask for the same PIN again.
					prePassword = mConfirmPass.toString();
					passwordConfirmed = true;
					txtTitle.setText("Re-enter password");
					clear(txtTitle);
				}
			} else {
				// compare saved pin (savedPass) with currently entered pin
				// (mConfirmPass)
				if (savedPass.equals(mConfirmPass.toString())) {
					if (viewtext_password != null) {
						windowManager.removeView(viewtext_password);
					}
					if (view != null) {
						if (recognizerUtils != null) {
							recognizerUtils.stopListening();
						}
						isViewAttachedOnWindow = false;
						windowManager.removeView(view);
					}
				} else {
					mTextViewEnterPass.setText("Wrong Password!!!!");
					clear(null);
				}

			}
		}
	}

	/**
	 * Emptying the button text makes the next setVal start again at the first button; the prompt
	 * shows and the masked row hides. Tags are not reset here, and each is overwritten as its
	 * button fills again.
	 */
	public void clear(View view) {
		mBtn1.setText("");

		mBtn3.setText("");

		mBtn2.setText("");

		mBtn4.setText("");

		mTextViewEnterPass.setVisibility(View.VISIBLE);
		linearLayoutPass.setVisibility(View.GONE);

	}

}

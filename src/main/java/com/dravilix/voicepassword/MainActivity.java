/*
 * Records a spoken password. Tapping the mic starts recognition through RecognizerUtils and
 * animates the mic. The SpeechListener callbacks then either store the first result and reveal the
 * Next arrow, or show the error and reset the views. Next opens LoginScreen once a result exists.
 * The activity also sends a Google Analytics screen view on creation. On each start, it sends a
 * broadcast if a voice password is already stored.
 */
package com.dravilix.voicepassword;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.dexati.adclient.AdMobManager;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.dravilix.voicepassword.utils.PrefManager;
import com.dravilix.voicepassword.utils.RecognizerUtils;
import com.dravilix.voicepassword.utils.SpeechListener;

import java.util.ArrayList;

public class MainActivity extends Activity implements SpeechListener,
		View.OnClickListener {

	private RecognizerUtils recognizerUtils;
	private ImageView mImageViewMics;
	private ImageView mImageViewNext;
	private TextView mTextViewCommands, mTextViewInputs;
	private AnimationDrawable micAnimation;
	/**
	 * Set only in onResults; while null, Next shows a prompt instead of moving on.
	 */
	private String mVoicepassword;
	boolean running;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		initViews();
		// The recognizer is bound to this activity and stopped in onDestroy.
		recognizerUtils = new RecognizerUtils(this);
		// Get tracker.
		Tracker t = ((ApplicationController) getApplication()).getTracker();

		// Set screen name.
		t.setScreenName("AdvancedImageDisplayScreen");

		// Send a screen view.
		t.send(new HitBuilders.AppViewBuilder().build());
		// for ad
		if (AdMobManager.isReady(getApplication())) {
			AdMobManager.show();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isConsumed = false;

		// Back is consumed only when the ad manager reports ready, in which case an ad is shown
		// and the activity finishes. Otherwise the default key handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& AdMobManager.isReady(getApplication())) {
			AdMobManager.show();
			finish();
			isConsumed = true;
		}
		if (!isConsumed) {
			isConsumed = super.onKeyDown(keyCode, event);
		}

		return isConsumed;
	}

	private void initViews() {
		mImageViewMics = (ImageView) findViewById(R.id.imageViewMic);
		mTextViewCommands = (TextView) findViewById(R.id.textView_commands);
		mTextViewInputs = 
				(TextView) findViewById(R.id.textViewInputs);
		mImageViewNext = (ImageView) findViewById(R.id.imageView_Next);
		// Hidden until a recognition result arrives, and hidden again on error.
		mImageViewNext.setVisibility(View.INVISIBLE);
		mImageViewNext.setOnClickListener(this);
		mImageViewMics.setOnClickListener(this);

	}

	@Override
	public void onResults(ArrayList<String> results) {
		// list of words from dictation

		mTextViewInputs.setText("Your Password:" + results.get(0));
		mTextViewCommands.setText("");
		// micAnimation is assigned only by the mic tap, so this callback relies on the mic having
		// been tapped first.
		micAnimation.stop();
		mVoicepassword = results.get(0);

		mImageViewMics.setImageResource(R.drawable.mic_talk_new_0);

		PrefManager.setVoicePrefPassword(this, results.get(0));

		mImageViewNext.setVisibility(View.VISIBLE);

	}

	@Override
	public void erroMessage(String message) {
		mTextViewCommands.setText(message);
		mTextViewInputs.setText("");
		micAnimation.stop();
		mImageViewMics.setImageResource(R.drawable.mic_talk_new_0);
		mImageViewNext.setVisibility(View.INVISIBLE);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.imageViewMic:

			mTextViewCommands.setText("");
			recognizerUtils.startListeningAnswer(this);
			// Clears the foreground image so the animated background frame shows through.
			mImageViewMics.setImageBitmap(null);
			mImageViewMics.setBackgroundResource(R.drawable.mic_frame);
			micAnimation = (AnimationDrawable) mImageViewMics.getBackground();
			// Starting the animation is deferred with post, so it runs after the current UI pass.
			mImageViewMics.post(new Runnable() {
				@Override
				public void run() {
					if (micAnimation != null) {
						micAnimation.start();
					}
				}
			});
			break;
		case R.id.imageView_Next:
			// A stored result is required before moving to the PIN setup.
			if (mVoicepassword != null) {
				Intent intent = new Intent(MainActivity.this,
						LoginScreen.class);
				startActivity(intent);

				finish();
			} else {
				mTextViewCommands.setText("Speak Something!!!");
			}
			break;

		default:
			break;
		}

	}

	@Override
	protected void onDestroy() {
		// Stops the recognizer before the activity is torn down.
		recognizerUtils.stopListening();
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		// Reads the value under the key from R.string.password_pref. The broadcast is sent only
		// when that value is non-null, and before super.onStart.
		String Voicepassword = PrefManager.getVoicePrefPassword(this,getString(R.string.password_pref));

		if (Voicepassword !=null) {
			Intent intent = new Intent("com.dexati.voicepassword.services.USER_ACTION");
			sendBroadcast(intent);
		} 
		super.onStart();
	}

	@Override
	protected void onResume() {
		
		super.onResume();
	}

}

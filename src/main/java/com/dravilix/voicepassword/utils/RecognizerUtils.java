/*
 * Wraps one SpeechRecognizer that uses this object as its own listener. startListeningAnswer
 * stores the caller's SpeechListener and starts a free-form request. The platform's later
 * onResults or onError call is forwarded to whichever listener was stored last. Empty results take
 * the error path, so a listener gets either a list of candidates or a message.
 */
package com.dravilix.voicepassword.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import java.util.ArrayList;

/**
 * Runs android.speech.SpeechRecognizer for one answer at a time and hands the result, or the
 * error as text, to a SpeechListener. The recognizer is made on the first start and again after
 * stopListening has released it.
 */
public class RecognizerUtils implements RecognitionListener {

	private final Context context;
	private SpeechRecognizer speechRecognizer;
	private SpeechListener speechListener;

	public RecognizerUtils(Context context) {
		this.context = context;
	}

	public void startListeningAnswer(SpeechListener listener) {
		speechListener = listener;
		if (speechRecognizer == null) {
			speechRecognizer = SpeechRecognizer.createSpeechRecognizer(context);
			// Registered only when the recognizer is made, since the same instance is reused for
			// every later start until stopListening.
			speechRecognizer.setRecognitionListener(this);
		}
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
				RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, context.getPackageName());
		speechRecognizer.startListening(intent);
	}

	public void stopListening() {
		if (speechRecognizer != null) {
			speechRecognizer.stopListening();
			// Nulling the field after destroy makes the next start build a new recognizer rather
			// than reuse the released one.
			speechRecognizer.destroy();
			speechRecognizer = null;
		}
	}

	@Override
	public void onResults(Bundle results) {
		ArrayList<String> matches = results
				.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
		// A missing or empty list is reported as ERROR_NO_MATCH, so the listener gets "No match
		// found, please try again" instead of an empty list.
		if (matches == null || matches.isEmpty()) {
			onError(SpeechRecognizer.ERROR_NO_MATCH);
		} else {
			// All candidates go on unchanged; choosing one is left to the listener.
			speechListener.onResults(matches);
		}
	}

	@Override
	public void onError(int error) {
		speechListener.erroMessage(getErrorText(error));
	}

	private static String getErrorText(int error) {
		// Any code not listed below falls to the default message.
		switch (error) {
		case SpeechRecognizer.ERROR_AUDIO:
			return "Audio recording error";
		case SpeechRecognizer.ERROR_CLIENT:
			return "Client side error";
		case SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS:
			return "Insufficient permissions";
		case SpeechRecognizer.ERROR_NETWORK:
			return "Network error";
		case SpeechRecognizer.ERROR_NETWORK_TIMEOUT:
			return "Network timeout";
		case SpeechRecognizer.ERROR_NO_MATCH:
			return "No match found, please try again";
		case SpeechRecognizer.ERROR_RECOGNIZER_BUSY:
			return "Recognition service busy";
		case SpeechRecognizer.ERROR_SERVER:
			return "Error from server";
		case SpeechRecognizer.ERROR_SPEECH_TIMEOUT:
			return "No speech input";
		default:
			return "Didn't understand, please try again";
		}
	}

	@Override
	public void onReadyForSpeech(Bundle params) {
	}

	@Override
	public void onBeginningOfSpeech() {
	}

	@Override
	public void onRmsChanged(float rmsdB) {
	}

	@Override
	public void onBufferReceived(byte[] buffer) {
	}

	@Override
	public void onEndOfSpeech() {
	}

	@Override
	public void onPartialResults(Bundle partialResults) {
	}

	@Override
	public void onEvent(int eventType, Bundle params) {
	}
}

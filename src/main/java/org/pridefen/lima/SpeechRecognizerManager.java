package org.pridefen.lima;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import java.util.ArrayList;

/**
 * Starts listening as soon as it is made and hands each list of recognised phrases (best match
 * first) to the onResultsReady callback, an empty list after an error. Listening ends with a result
 * or an error; destroy() releases the recognizer.
 */
public class SpeechRecognizerManager {

	public interface onResultsReady {
		void onResults(ArrayList<String> results);
	}

	private SpeechRecognizer mSpeechRecognizer;
	private Intent mSpeechRecognizerIntent;
	private boolean mIsListening;
	private onResultsReady mListener;

	public SpeechRecognizerManager(Context context, onResultsReady listener) {
		mListener = listener;
		mSpeechRecognizer = SpeechRecognizer.createSpeechRecognizer(context);
		mSpeechRecognizer.setRecognitionListener(new SpeechRecognitionListener());
		mSpeechRecognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		mSpeechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		mSpeechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, context.getPackageName());
		mIsListening = true;
		mSpeechRecognizer.startListening(mSpeechRecognizerIntent);
	}

	public boolean ismIsListening() {
		return mIsListening;
	}

	public void destroy() {
		mIsListening = false;
		if (mSpeechRecognizer != null) {
			mSpeechRecognizer.cancel();
			mSpeechRecognizer.destroy();
			mSpeechRecognizer = null;
		}
	}

	protected class SpeechRecognitionListener implements RecognitionListener {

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
		public void onError(int error) {
			// reported as a result with no phrase, so the caller can show that listening stopped
			mIsListening = false;
			if (mListener != null) {
				mListener.onResults(new ArrayList<String>());
			}
		}

		@Override
		public void onResults(Bundle results) {
			mIsListening = false;
			ArrayList<String> matches = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
			if (mListener != null) {
				mListener.onResults(matches);
			}
		}

		@Override
		public void onPartialResults(Bundle partialResults) {
		}

		@Override
		public void onEvent(int eventType, Bundle params) {
		}
	}
}

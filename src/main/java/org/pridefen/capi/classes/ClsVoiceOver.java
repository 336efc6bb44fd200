package org.pridefen.capi.classes;

import android.speech.tts.TextToSpeech;

/**
 * Holds the text-to-speech engine of a spoken voice-over; FormActivity stops and shuts it down
 * when it closes.
 */
public class ClsVoiceOver {

	public static TextToSpeech tts;
}

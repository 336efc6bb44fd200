package org.pridefen.lima;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Looper;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.LockSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.pridefen.capi.classes.ClsAudioRecording;
import org.pridefen.capi.classes.ClsDeclaration;
import org.pridefen.capi.classes.ClsFunction;
import org.pridefen.stubs.SqlServerStandIn;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * The device's parts as the app uses them: the place at registration, the location gate of Start
 * Survey, the request for a fix ended with the form, voice commands on the main panel, dictation into a text box,
 * the sound recordings and the auto video of a page. Robolectric's shadows stand in for the location, speech,
 * microphone and camera services. Page 2 of the sample (Q1, two text boxes) has recording on (routing col 27),
 * page 5 (Q5, a text box) auto video (col 36 "3").
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { DeviceTest.RecorderWritingItsFile.class })
public class DeviceTest {

	/** As the device's MediaRecorder (the auto video's) does, prepare() creates the file named by setOutputFile(String). */
	@Implements(MediaRecorder.class)
	public static class RecorderWritingItsFile extends ShadowMediaRecorder {
		@Implementation
		@Override
		protected void prepare() {
			try {
				new RandomAccessFile(getOutputPath(), "rw").close();
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
			super.prepare();
		}
	}

	final Application app = RuntimeEnvironment.getApplication();

	LocationManager location() {
		return (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
	}

	static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** The recognizer the app listens with says the words. */
	static void say(String... words) {
		Bundle results = new Bundle();
		results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<String>(Arrays.asList(words)));
		shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
		idle(200);
	}

	static void setIni(String key, String value) {
		ClsFunction clsFn = new ClsFunction();
		Properties props = clsFn.ReadIniProps(ClsDeclaration.settingIni);
		props.put(key, value);
		clsFn.writeToIniFile(props, ClsDeclaration.settingIni);
	}

	/** The main panel again after the settings file turned voice recognition on. */
	static HomeScreen homeWithVoice() {
		AppFixture.ready();
		setIni("VoiceRecognition", "1");
		HomeScreen home = AppFixture.launch();
		AppFixture.waitForMainPanel(home);
		assertEquals(View.VISIBLE, home.findViewById(R.id.voicerd).getVisibility());
		return home;
	}

	static <T extends View> ArrayList<T> views(View v, Class<T> type, ArrayList<T> found) {
		if (type.isInstance(v))
			found.add(type.cast(v));
		else if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				views(((ViewGroup) v).getChildAt(i), type, found);
		return found;
	}

	static ArrayList<EditText> boxes(FormActivity form) {
		return views(form.findViewById(R.id.ParentLayout), EditText.class, new ArrayList<EditText>());
	}

	/** Page 1 of a new interview; the permission screen's request is no longer among the started activities. */
	FormActivity begin() {
		FormActivity form = InterviewFixture.start();
		shadowOf(app).clearNextStartedActivities();
		return form;
	}

	/** Page 2's household sizes typed in, Next. */
	static FormActivity answerPage2(FormActivity form) {
		boxes(form).get(0).setText("3");
		boxes(form).get(1).setText("2");
		return InterviewFixture.next(form);
	}

	@Test
	public void registrationRecordsTheDevicesPlace() throws Exception {
		AppFixture.ready();

		Connection con = SqlServerStandIn.open(SqlServerStandIn.PROJECT_DB);
		try {
			ResultSet rs = con.createStatement()
					.executeQuery("select Latitude, Longitude, RegAddress from Lima_RegLap where Device_Id = 101");
			assertTrue(rs.next());
			assertEquals("28.6139", rs.getString(1));
			assertEquals("77.209", rs.getString(2));
			assertEquals("Not Available", rs.getString(3));
		} finally {
			con.close();
		}
	}

	@Test
	public void startSurveyNeedsTheLocationOn() {
		HomeScreen home = AppFixture.ready();
		shadowOf(app).clearNextStartedActivities();
		shadowOf(location()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(location()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);

		home.findViewById(R.id.btnStartSurvey).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(0);

		AlertDialog refusal = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Please Enable GPS Location", shadowOf(refusal).getMessage().toString());
		refusal.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(0);
		assertTrue(home.isFinishing());
		assertNull(shadowOf(app).getNextStartedActivity());

		// the network's location is enough
		shadowOf(location()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		home = AppFixture.launch();
		AppFixture.waitForMainPanel(home);
		home.findViewById(R.id.btnStartSurvey).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(0);

		assertTrue(home.isFinishing());
		AppFixture.next(Login2020.class);
	}

	/** Indoors (no fix known): Exit asks for the place, and once the form is gone nothing listens for it. */
	@Test
	public void leavingTheFormEndsItsLocationRequest() {
		InterviewFixture.exit(begin());
		shadowOf(location()).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
		Login2020 login = Robolectric.buildActivity(Login2020.class).setup().get();
		login.findViewById(R.id.btnResumeInterview).performClick();
		shadowOf((ListView) login.findViewById(R.id.lstInterviews)).performItemClick(0);
		ActivityController<FormActivity> form = Robolectric.buildActivity(FormActivity.class,
				shadowOf(app).getNextStartedActivity()).setup();

		InterviewFixture.exit(form.get());
		assertEquals(1, shadowOf(location()).getLocationUpdateListeners().size());
		assertTrue(form.get().isFinishing());
		form.pause().stop().destroy();

		assertTrue(shadowOf(location()).getLocationUpdateListeners().isEmpty());
	}

	@Test
	public void homeVoiceCommandRunsItsJob() {
		HomeScreen home = homeWithVoice();

		home.findViewById(R.id.voicerd).performClick();
		SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
		say("sync status");

		assertTrue(shadowOf(recognizer).isDestroyed());
		AppFixture.next(OfflineRespDtlsActivity.class);
		assertFalse(ClsDeclaration.processDialog.isShowing());
	}

	@Test
	public void homeVoiceUnknownPhraseIsNotRecognisedAndListensAgain() {
		HomeScreen home = homeWithVoice();
		shadowOf(app).clearNextStartedActivities();

		home.findViewById(R.id.voicerd).performClick();
		SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
		say("what is the weather");

		assertTrue(ShadowToast.showedToast("Your Voice not correctly recognized.Please try again."));
		assertNull(shadowOf(app).getNextStartedActivity());
		assertTrue(shadowOf(recognizer).isDestroyed());
		SpeechRecognizer again = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
		assertNotSame(recognizer, again);
		assertFalse(shadowOf(again).isDestroyed());
	}

	/**
	 * Voice input (routing col 36 "4") is set on page 2 here, not in the sample: a page with it reads VoiceRecognition
	 * from the settings file, which InterviewTest's settings file does not hold.
	 */
	@Test
	public void dictationTypesIntoTheFocusedTextBox() {
		FormActivity form = begin();
		setIni("VoiceRecognition", "1");
		int q1 = new ClsFunction().getRowFromRouting("Q1", 10);
		ClsDeclaration.arrRouting[q1][36] = "3;4";
		form = InterviewFixture.next(form);
		assertEquals(2, ClsDeclaration.pgno);
		View mic = form.findViewById(R.id.voicerecd);
		assertEquals(View.VISIBLE, mic.getVisibility());
		EditText first = boxes(form).get(0);
		EditText second = boxes(form).get(1);
		second.requestFocus();

		mic.performClick();
		say("2");

		assertEquals(" 2", second.getText().toString());
		assertEquals("", first.getText().toString());

		// after a recogniser error the next press listens again
		SpeechRecognizer failed = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
		shadowOf(failed).triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
		mic.performClick();
		assertEquals("Start voice recognition.", ShadowToast.getTextOfLatestToast());
		assertNotSame(failed, ShadowSpeechRecognizer.getLatestSpeechRecognizer());
	}

	/** A microphone hearing a tone, its samples coming as fast as a device's (8000 a second). */
	static final ShadowAudioRecord.AudioRecordSource TONE = new ShadowAudioRecord.AudioRecordSource() {
		@Override
		public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
			for (int i = 0; i < sizeInShorts; i++)
				audioData[offsetInShorts + i] = (short) (8000 * Math.sin(i * 2 * Math.PI * 440 / 8000));
			LockSupport.parkNanos(sizeInShorts * 125000L);
			return sizeInShorts;
		}
	};

	/** The file is MPEG 2.5 layer III frames (8 kHz), each beginning with the sync word. */
	static void assertMp3(File file) throws IOException {
		byte[] b = Files.readAllBytes(file.toPath());
		int[] kbps = { 0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160 };
		assertTrue(file.getName(), b.length > 0);
		for (int i = 0; i < b.length; i += 9 * kbps[(b[i + 2] & 0xF0) >> 4] + ((b[i + 2] >> 1) & 1))
			assertTrue(file.getName() + " at " + i, (b[i] & 0xFF) == 0xFF && (b[i + 1] & 0xFE) == 0xE2 && (b[i + 2] & 0xF0) != 0);
	}

	/**
	 * All recordings on (Setting.ini's full recording, page 2's record button and auto recording, auto recording
	 * at Q27): each is MP3 from the microphone, the button's plays back, and terminating at Q27 stops both recorders.
	 */
	@Test
	public void recordingsAreMp3FromTheMicrophoneAndTerminatingStopsThem() throws Exception {
		Set<AudioRecord> mics = ConcurrentHashMap.newKeySet();
		ShadowAudioRecord.setSourceProvider(mic -> {
			mics.add(mic);
			return TONE;
		});
		HomeScreen home = AppFixture.ready();
		setIni("Recording", "1");
		ClsFunction clsFn = new ClsFunction();
		ClsDeclaration.arrRouting[clsFn.getRowFromRouting("Q1", 10)][36] = "1";
		ClsDeclaration.arrRouting[clsFn.getRowFromRouting("Q27", 10)][36] = "1";
		FormActivity form = InterviewFixture.next(InterviewFixture.start(home));
		assertEquals(2, ClsDeclaration.pgno);
		ArrayList<ImageButton> buttons = views(form.findViewById(R.id.ParentLayout), ImageButton.class,
				new ArrayList<ImageButton>());

		buttons.get(0).performClick();
		Thread.sleep(300);
		buttons.get(0).performClick();
		String path = ClsAudioRecording.arrRecord[0][1];
		assertMp3(new File(path));
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(300, 0));
		buttons.get(1).performClick();
		assertEquals(ClsDeclaration.RecPlay, ClsAudioRecording.arrRecord[0][0]);
		idle(300);
		assertEquals(ClsDeclaration.RecPlayStop, ClsAudioRecording.arrRecord[0][0]);
		answerPage2(form);
		assertEquals(new File(path).getName(), InterviewFixture.saved("Q1_Record"));

		form = InterviewFixture.resumeAt(form, "Q27");
		AppFixture.waitFor(() -> mics.size() == 5);
		OptionQuestionsTest.tap(OptionQuestionsTest.grid(form, 1), "Hostel or shared accommodation");
		form.findViewById(R.id.btnNext).performClick();
		idle(0);
		OptionQuestionsTest.alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(0);

		for (AudioRecord mic : mics)
			assertEquals(AudioRecord.STATE_UNINITIALIZED, mic.getState());
		// the button's and the two full recordings (started with the interview and again on resuming it)
		File[] own = new File(ClsDeclaration.recordingPath + ClsDeclaration.respId).listFiles();
		File[] auto = new File(ClsDeclaration.recordingPath + ClsDeclaration.gcentreName + "/" + ClsDeclaration.respId)
				.listFiles((dir, name) -> name.endsWith(".mp3"));
		assertEquals(3, own.length);
		assertEquals(2, auto.length);
		for (File f : own)
			assertMp3(f);
		for (File f : auto)
			assertMp3(f);
	}

	@Test
	public void autoVideoRecordsWhileThePageIsShown() throws Exception {
		InterviewFixture.exit(begin());
		shadowOf(app).clearStartedServices();
		FormActivity form = InterviewFixture.resumeAt("Q5");
		assertEquals(5, ClsDeclaration.pgno);
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(RecorderService.class.getName(), start.getComponent().getClassName());
		ServiceController<RecorderService> service = Robolectric.buildService(RecorderService.class, start).create()
				.startCommand(0, 1);
		try {
			assertTrue(RecorderService.recordingStatus);
			File[] videos = new File(ClsDeclaration.VideoDirectory + ClsDeclaration.gcentreName + "/"
					+ ClsDeclaration.respId).listFiles();
			assertEquals(1, videos.length);
			assertTrue(videos[0].getName(), videos[0].getName().endsWith("_Q5.mp4"));

			boxes(form).get(0).setText("4");
			InterviewFixture.next(form);

			Intent stop = shadowOf(app).getNextStoppedService();
			assertEquals(RecorderService.class.getName(), stop.getComponent().getClassName());
		} finally {
			service.destroy();
		}
		assertFalse(RecorderService.recordingStatus);
		assertNull(FormActivity.mCamera);
	}
}

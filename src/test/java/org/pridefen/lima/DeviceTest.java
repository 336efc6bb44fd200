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
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Looper;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.sql.Connection;
import java.sql.ResultSet;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.pridefen.capi.classes.ClsDeclaration;
import org.pridefen.capi.classes.ClsFunction;
import org.pridefen.stubs.SqlServerStandIn;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

/**
 * The device's parts as the app uses them (issue 11): the place at registration, the location gate of Start
 * Survey, voice commands on the main panel, dictation into a text box, a question's recording and the auto video
 * of a page. Robolectric's shadows stand in for the location, speech, microphone and camera services. Page 2 of the
 * sample (Q1, two text boxes) has recording on (routing col 27) and auto video (col 36 "3").
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { DeviceTest.RecorderWritingItsFile.class })
public class DeviceTest {

	/** As the device's MediaRecorder does, prepare() creates the output file named by setOutputFile(String). */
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

	@Test
	public void homeVoiceCommandRunsItsJob() {
		HomeScreen home = homeWithVoice();

		home.findViewById(R.id.voicerd).performClick();
		SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
		say("device quota");

		assertTrue(shadowOf(recognizer).isDestroyed());
		AppFixture.next(QuotaView.class);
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
	}

	@Test
	public void aRecordedQuestionKeepsItsRecordingFile() throws Exception {
		FormActivity form = InterviewFixture.next(begin());
		assertEquals(2, ClsDeclaration.pgno);
		ArrayList<ImageButton> buttons = views(form.findViewById(R.id.ParentLayout), ImageButton.class,
				new ArrayList<ImageButton>());
		View record = buttons.get(0);

		record.performClick();
		record.performClick();
		answerPage2(form);

		String name = InterviewFixture.saved("Q1_Record");
		assertTrue(name, name.matches("Lima_\\d{14}_" + ClsDeclaration.respId + "_Q1\\.mp3"));
		assertTrue(new File(ClsDeclaration.recordingPath + ClsDeclaration.respId + "/" + name).isFile());
	}

	@Test
	public void autoVideoRecordsWhileThePageIsShown() throws Exception {
		FormActivity form = begin();
		shadowOf(app).clearStartedServices();
		form = InterviewFixture.next(form);
		assertEquals(2, ClsDeclaration.pgno);
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(RecorderService.class.getName(), start.getComponent().getClassName());
		ServiceController<RecorderService> service = Robolectric.buildService(RecorderService.class, start).create()
				.startCommand(0, 1);
		try {
			assertTrue(RecorderService.recordingStatus);
			File[] videos = new File(ClsDeclaration.VideoDirectory + ClsDeclaration.gcentreName + "/"
					+ ClsDeclaration.respId).listFiles();
			assertEquals(1, videos.length);
			assertTrue(videos[0].getName(), videos[0].getName().endsWith("_Q1.mp4"));

			answerPage2(form);

			Intent stop = shadowOf(app).getNextStoppedService();
			assertEquals(RecorderService.class.getName(), stop.getComponent().getClassName());
		} finally {
			service.destroy();
		}
		assertFalse(RecorderService.recordingStatus);
		assertNull(FormActivity.mCamera);
	}
}

package org.pridefen.lima;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.pridefen.capi.classes.ClsDeclaration;
import org.pridefen.capi.classes.ClsFunction;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Interviews as the app runs them: Login2020 (after HomeScreen.onStartClick) starts or reopens one,
 * FormActivity moves through the sample questionnaire's pages, Thanks ends it, Sync Status lists it.
 * The sample: page 1 a section (SecA), page 2 two text boxes (Q1A_1, Q1B_1), the last routing row the
 * end page.
 */
@RunWith(RobolectricTestRunner.class)
public class InterviewTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	ClsFunction clsFn = new ClsFunction();

	/** ClsDeclaration's settings as other tests left them, put back after each test. */
	HashMap<Field, Object> settings = new HashMap<Field, Object>();

	@After
	public void restore() throws Exception {
		for (Field f : settings.keySet())
			f.set(null, settings.get(f));
	}

	/** The state HomeScreen.readIniFiles, readNecessaryFiles and onStartClick leave behind. */
	@Before
	public void setUp() throws Exception {
		for (Field f : ClsDeclaration.class.getFields())
			if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers()))
				settings.put(f, f.get(null));
		String p = tmp.getRoot().getAbsolutePath() + "/Lima/";
		new File(p).mkdirs();
		ClsDeclaration.projectDirectory = p;
		ClsDeclaration.settingIni = p + "/Lima_Setting.ini";
		ClsDeclaration.DataFileEditInfoFilePath = p + "/Lima_DataFileSynchLog.xml";
		ClsDeclaration.SynchedFilePath = p + "/Lima_SynchedFile.xml";
		ClsDeclaration.recordingPath = p + "/Lima_SoundRecord_Files/";
		ClsDeclaration.ScreenCapDirectory = p + "/ScreenCap/";
		ClsDeclaration.ScreenShotDirectory = p + "/ScreenShots/";
		ClsDeclaration.profileIniPath = p + "/Profile.ini";
		ClsDeclaration.QCTagDtlsPath = p + "/Lima_TagDetails_2018.xml";
		ClsDeclaration.latLnginiPath = p + "Lima_LatLng.ini";
		ClsDeclaration.gdeviceId = "101";
		ClsDeclaration.gcentreCode = "01";
		ClsDeclaration.gcentreName = "Delhi";
		ClsDeclaration.Tl_pass = "Lima101";
		ClsDeclaration.mBlnFulRec = false;

		Properties props = new Properties();
		props.put("Deviceid", "101");
		props.put("Centre", "Delhi");
		props.put("CentreCode", "01");
		props.put("Recording", "0");
		clsFn.writeToIniFile(props, ClsDeclaration.settingIni);
		Properties profile = new Properties();
		profile.put("TLname", "Ravi");
		profile.put("INname", "Meena");
		profile.put("TLcode", "10001");
		profile.put("INcode", "20001");
		clsFn.writeToIniFile(profile, ClsDeclaration.profileIniPath);
		FileOutputStream log = new FileOutputStream(ClsDeclaration.DataFileEditInfoFilePath);
		log.write("<NewDataSet/>".getBytes());
		log.close();

		ClsDeclaration.arrRouting = clsFn.readLibToArray(asset("Lima_R.lib"), 102, 42, false);
		ClsDeclaration.arrQre = clsFn.readLibToArray(asset("Lima_Q.lib"), 2698, 46, false);
		ClsDeclaration.arrQreBinary = ClsDeclaration.arrQre.clone();
		ClsDeclaration.arrRespDetails = clsFn.readLibToArray(asset("Lima_N.lib"), 18, 15, false);
		clsFn.SortArray(ClsDeclaration.arrQreBinary, 1);
		clsFn.SortRoutingFile(ClsDeclaration.arrRouting, 17);
		ClsDeclaration.ndPriorities = clsFn.readAlertmsgs(asset("Lima_AlertsMessage.xml"));
		clsFn.readSpinnerItem(asset("Lima_SpinnerItems.xml"));

		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(28.61);
		here.setLongitude(77.21);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
	}

	InputStream asset(String name) throws Exception {
		return new FileInputStream("src/main/assets/LimaFiles/" + name);
	}

	/** Login2020 with the respondent's details typed in and New pressed; the FormActivity it starts. */
	FormActivity startNewInterview() {
		return startNewInterview(0);
	}

	FormActivity startNewInterview(int language) {
		Login2020 login = Robolectric.buildActivity(Login2020.class).setup().get();
		((Spinner) login.findViewById(R.id.spinLanguage)).setSelection(language);
		LinearLayout fields = (LinearLayout) login.findViewById(R.id.linRespFields);
		String[] texts = { "Asha Devi", "12 Main Road", "9876543210" };
		int t = 0;
		for (int i = 0; i < fields.getChildCount(); i++) {
			View v = fields.getChildAt(i);
			if (v instanceof EditText)
				((EditText) v).setText(texts[t++]);
			else if (v instanceof Spinner)
				((Spinner) v).setSelection(1);
		}
		login.findViewById(R.id.btnNewInterview).performClick();
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(FormActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(FormActivity.class, next).setup().get();
	}

	Element savedRow() throws Exception {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(ClsDeclaration.DTXMLFile));
		return OfflineRespDtlsActivity.getRespondentRow(doc, ClsDeclaration.respId);
	}

	String saved(String field) throws Exception {
		return OfflineRespDtlsActivity.getText(savedRow(), field);
	}

	FormActivity next(FormActivity form) {
		form.findViewById(R.id.btnNext).performClick();
		Intent started = shadowOf(form).getNextStartedActivity();
		if (started != null && started.getComponent().getClassName().equals(FormActivity.class.getName()))
			return Robolectric.buildActivity(FormActivity.class, started).setup().get();
		return form;
	}

	ArrayList<EditText> editTexts(View v, ArrayList<EditText> found) {
		if (v instanceof EditText)
			found.add((EditText) v);
		else if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				editTexts(((ViewGroup) v).getChildAt(i), found);
		return found;
	}

	/** Page 1 to page 2, the household sizes typed in, Next. */
	FormActivity answerPage2(FormActivity form) {
		form = next(form);
		assertEquals(2, ClsDeclaration.pgno);
		ArrayList<EditText> boxes = editTexts(form.findViewById(R.id.ParentLayout), new ArrayList<EditText>());
		boxes.get(0).setText("3");
		boxes.get(1).setText("2");
		return next(form);
	}

	@Test
	public void newInterviewWritesTheResponseFileAndOpensPageOne() throws Exception {
		FormActivity form = startNewInterview(1);

		assertEquals("10100001", ClsDeclaration.respId);
		assertEquals(ClsDeclaration.projectDirectory + "/Data/Delhi/Lima_10100001.xml", ClsDeclaration.DTXMLFile);
		assertEquals(1, ClsDeclaration.pgno);
		assertEquals(ClsDeclaration.gdataRow, ClsDeclaration.gdoc.getElementById("Lima_10100001"));
		Element row = savedRow();
		assertEquals("Asha Devi", OfflineRespDtlsActivity.getText(row, ClsDeclaration.fieldRespName));
		assertEquals("01", OfflineRespDtlsActivity.getText(row, "Market"));
		assertEquals("Meena", OfflineRespDtlsActivity.getText(row, "Interviewer_Name"));
		assertEquals("28.61", OfflineRespDtlsActivity.getText(row, "Latitude"));
		assertEquals("02", OfflineRespDtlsActivity.getText(row, "Language_Code"));
		assertEquals(37, ClsDeclaration.regcolumnnumber);
		assertEquals("Hindi", ClsDeclaration.regLangName);
		assertEquals("1", OfflineRespDtlsActivity.getText(row, "LastAccessed"));
		// an element for every field the pages save, the end fields among them
		for (String field : new String[] { "SecA_Start", "Q1A_1", "Q1B_1", "GridButtonStatus", "Successful", "LOI",
				"TerminatedQname", "LastAccessedQuesName", "newLOI" })
			assertEquals(field, 1, row.getElementsByTagName(field).getLength());
		assertTrue(new File(ClsDeclaration.RespRefPath).exists());
		assertFalse(form.isFinishing());
	}

	@Test
	public void nextSavesTheAnswersAndPreviousGoesBack() throws Exception {
		FormActivity form = answerPage2(startNewInterview());

		assertEquals("3", saved("Q1A_1"));
		assertEquals("2", saved("Q1B_1"));
		assertTrue(ClsDeclaration.pgno > 2);

		form.findViewById(R.id.btnPrevious).performClick();
		assertEquals(2, ClsDeclaration.pgno);
		assertEquals("2", saved("LastAccessed"));
	}

	@Test
	public void theClockGoingBackBlocksNext() throws Exception {
		FormActivity form = startNewInterview();
		ClsDeclaration.timeBefore = new Date().getTime() + 3600 * 1000;

		form.findViewById(R.id.btnNext).performClick();

		assertEquals(1, ClsDeclaration.pgno);
		assertNotNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void exitEndsTheInterviewUnsuccessful() throws Exception {
		FormActivity form = startNewInterview();

		form.findViewById(R.id.btnExitN).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("0", saved("Successful"));
		assertFalse(saved("End_Time").equals(""));
		assertEquals(Thanks.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theLastPageFinishesTheInterview() throws Exception {
		FormActivity form = answerPage2(startNewInterview());
		while (ClsDeclaration.pgStartIndex != ClsDeclaration.arrRouting.length - 1)
			form = next(form);

		assertEquals("1", saved("Successful"));
		assertFalse(saved("LOI").equals(""));
		assertTrue(new File(ClsDeclaration.QCTagDtlsPath).exists());

		form.findViewById(R.id.btnNext).performClick();
		Intent thanks = shadowOf(form).getNextStartedActivity();
		assertEquals(Thanks.class.getName(), thanks.getComponent().getClassName());
		Thanks end = Robolectric.buildActivity(Thanks.class, thanks).setup().get();
		end.findViewById(R.id.btnThanksHome).performClick();
		assertEquals(HomeScreen.class.getName(), shadowOf(end).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void resumeReopensAtTheLastPage() throws Exception {
		FormActivity form = next(startNewInterview());
		assertEquals(2, ClsDeclaration.pgno);
		form.findViewById(R.id.btnExitN).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		Login2020 login = Robolectric.buildActivity(Login2020.class).setup().get();
		login.findViewById(R.id.btnResumeInterview).performClick();
		ListView list = (ListView) login.findViewById(R.id.lstInterviews);
		assertEquals(1, list.getAdapter().getCount());
		shadowOf(list).performItemClick(0);

		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(FormActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(2, ClsDeclaration.pgno);
		assertFalse(ClsDeclaration.isInEditMode);
		Robolectric.buildActivity(FormActivity.class, next).setup();
		assertEquals("2", saved("LastAccessed"));
	}

	@Test
	public void aFinishedInterviewIsEditedOnlyWithTheTeamLeaderPassword() throws Exception {
		answerPage2(startNewInterview());
		Login2020 login = Robolectric.buildActivity(Login2020.class).setup().get();
		login.findViewById(R.id.btnResumeInterview).performClick();
		ListView list = (ListView) login.findViewById(R.id.lstInterviews);

		shadowOf(list).performItemClick(0);
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) shadowOf(ask).getView()).setText("wrong");
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(null, shadowOf(login).getNextStartedActivity());

		shadowOf(list).performItemClick(0);
		ask = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) shadowOf(ask).getView()).setText("Lima101");
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(FormActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertTrue(ClsDeclaration.isInEditMode);
		assertEquals(1, ClsDeclaration.pgno);
		assertFalse(saved("Modified_Start_Time").equals(""));
	}

	@Test
	public void syncStatusListsTheInterviews() throws Exception {
		startNewInterview();
		File data = new File(ClsDeclaration.DTXMLFile);
		clsFn.updateDataFileEditLogDetails(new String[] { data.getName() }, String.valueOf(data.lastModified()));
		startNewInterview();

		OfflineRespDtlsActivity status = Robolectric.buildActivity(OfflineRespDtlsActivity.class).setup().get();
		ListView list = (ListView) status.findViewById(R.id.lstOfflineResp);
		assertEquals(2, list.getAdapter().getCount());
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("10100001", ((TextView) first.findViewById(R.id.tvRowRespId)).getText().toString());
		assertEquals("Incomplete", ((TextView) first.findViewById(R.id.tvRowStatus)).getText().toString());
		assertEquals("Synched", ((TextView) first.findViewById(R.id.tvRowSynch)).getText().toString());
		View second = list.getAdapter().getView(1, null, list);
		assertEquals("Not synched", ((TextView) second.findViewById(R.id.tvRowSynch)).getText().toString());
	}
}

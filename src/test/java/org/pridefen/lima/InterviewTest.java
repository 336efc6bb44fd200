package org.pridefen.lima;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.pridefen.capi.classes.ClsDeclaration;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Interviews as an interviewer runs them: Start Survey and Login2020 start or reopen one, FormActivity
 * moves through the sample questionnaire's pages, Thanks ends it, Sync Status lists it. The sample: page 1 a
 * section (SecA), page 2 two text boxes (Q1A_1, Q1B_1), page 3 a section (Sec3), page 4 the TOM and spontaneous
 * brands of TomSpont (A1), page 5 a text box (Q5), the last routing row the end page (End).
 */
@RunWith(RobolectricTestRunner.class)
public class InterviewTest {

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static AlertDialog alert() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	static ArrayList<EditText> boxes(View v, ArrayList<EditText> found) {
		if (v instanceof EditText)
			found.add((EditText) v);
		else if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				boxes(((ViewGroup) v).getChildAt(i), found);
		return found;
	}

	static ArrayList<EditText> boxes(FormActivity form) {
		return boxes(form.findViewById(R.id.ParentLayout), new ArrayList<EditText>());
	}

	/** Resume on Login2020 (opened as Start Survey opens it) and the first interview of the list picked. */
	static Login2020 pickSaved() {
		Login2020 login = Robolectric.buildActivity(Login2020.class).setup().get();
		login.findViewById(R.id.btnResumeInterview).performClick();
		ListView list = (ListView) login.findViewById(R.id.lstInterviews);
		assertEquals(1, list.getAdapter().getCount());
		shadowOf(list).performItemClick(0);
		return login;
	}

	@Test
	public void startSurveyWritesTheResponseFileAndOpensPageOne() throws Exception {
		FormActivity form = InterviewFixture.start();

		String respId = ClsDeclaration.gdeviceId + "00001";
		assertEquals(respId, ClsDeclaration.respId);
		assertEquals(ClsDeclaration.projectDirectory + "/Data/" + ClsDeclaration.gcentreName + "/Lima_" + respId + ".xml",
				ClsDeclaration.DTXMLFile);
		assertEquals(1, ClsDeclaration.pgno);
		assertEquals(ClsDeclaration.gdataRow, ClsDeclaration.gdoc.getElementById("Lima_" + respId));
		assertEquals("Asha Devi", InterviewFixture.saved(ClsDeclaration.fieldRespName));
		assertEquals("Meena Das", InterviewFixture.saved("Interviewer_Name"));
		assertEquals("28.6139", InterviewFixture.saved("Latitude"));
		assertEquals("01", InterviewFixture.saved("Language_Code"));
		assertEquals("1", InterviewFixture.saved("LastAccessed"));
		// an element for every field the pages save, the end fields among them
		for (String field : new String[] { "SecA_Start", "Q1A_1", "Q1B_1", "Sec3_Start", "A1Tom", "A1Spont12_others", "A1",
				"A1_others5", "Q5", "GridButtonStatus", "Successful", "LOI", "TerminatedQname", "newLOI" })
			assertEquals(field, 1, ClsDeclaration.gdataRow.getElementsByTagName(field).getLength());
		assertTrue(new File(ClsDeclaration.RespRefPath).exists());
		assertFalse(form.isFinishing());
	}

	@Test
	public void nextSavesThePageAndPreviousGoesBack() throws Exception {
		FormActivity form = InterviewFixture.next(InterviewFixture.start());
		assertEquals(2, ClsDeclaration.pgno);
		boxes(form).get(0).setText("3");
		boxes(form).get(1).setText("2");
		form = InterviewFixture.next(form);

		assertEquals(3, ClsDeclaration.pgno);
		assertEquals("3", InterviewFixture.saved("Q1A_1"));
		assertEquals("2", InterviewFixture.saved("Q1B_1"));

		form.findViewById(R.id.btnPrevious).performClick();
		if (shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null)
			form = AppFixture.next(FormActivity.class);
		assertEquals(2, ClsDeclaration.pgno);
		assertEquals("3", boxes(form).get(0).getText().toString());
		assertEquals("2", InterviewFixture.saved("LastAccessed"));
	}

	@Test
	public void theClockGoingBackBlocksNext() throws Exception {
		FormActivity form = InterviewFixture.start();
		ClsDeclaration.timeBefore = new Date().getTime() + 3600 * 1000;

		form.findViewById(R.id.btnNext).performClick();

		assertEquals(1, ClsDeclaration.pgno);
		assertTrue(shadowOf(alert()).getMessage().toString().contains("date or time"));
	}

	@Test
	public void exitEndsTheInterviewUnsuccessful() throws Exception {
		FormActivity form = InterviewFixture.start();

		form.findViewById(R.id.btnExitN).performClick();
		alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();

		assertEquals("0", InterviewFixture.saved(ClsDeclaration.fieldSuccess));
		assertFalse(InterviewFixture.saved(ClsDeclaration.fieldEndTime).equals(""));
		assertFalse(InterviewFixture.saved(ClsDeclaration.fieldTimedifference).equals(""));
		AppFixture.next(Thanks.class);
	}

	/** On the way, the auto-captured Q28 (a list, screen capture) and Q5 (a text box, auto video) answered. */
	@Test
	public void theLastPageFinishesTheInterview() throws Exception {
		FormActivity form = InterviewFixture.startAt("Q28");
		OptionQuestionsTest.tap(OptionQuestionsTest.grid(form, 1), "Television");
		InterviewFixture.exit(InterviewFixture.next(form));
		form = InterviewFixture.resumeAt("Q5");
		boxes(form).get(0).setText("4");
		InterviewFixture.exit(InterviewFixture.next(form));
		form = InterviewFixture.resumeAt("End");
		assertEquals(ClsDeclaration.arrRouting.length - 1, ClsDeclaration.pgStartIndex);

		assertEquals("1", InterviewFixture.saved(ClsDeclaration.fieldSuccess));
		assertFalse(InterviewFixture.saved("LOI").equals(""));
		String tags = new String(Files.readAllBytes(new File(ClsDeclaration.QCTagDtlsPath).toPath()));
		assertTrue(tags.contains("Lima_" + ClsDeclaration.respId));
		assertTrue(tags, tags.contains("<Q28>01-Television ;</Q28>") && tags.contains("<Q5>4</Q5>"));

		form.findViewById(R.id.btnNext).performClick();
		Thanks end = AppFixture.next(Thanks.class);
		end.findViewById(R.id.btnThanksHome).performClick();
		assertEquals(HomeScreen.class.getName(), shadowOf(end).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void resumeReopensAnUnfinishedInterviewAtItsLastPage() throws Exception {
		FormActivity form = InterviewFixture.next(InterviewFixture.start());
		assertEquals(2, ClsDeclaration.pgno);
		InterviewFixture.exit(form);

		pickSaved();

		AppFixture.next(FormActivity.class);
		assertEquals(2, ClsDeclaration.pgno);
		assertFalse(ClsDeclaration.isInEditMode);
		assertEquals("2", InterviewFixture.saved("LastAccessed"));
	}

	@Test
	public void aFinishedInterviewIsEditedOnlyWithTheTeamLeaderPassword() throws Exception {
		InterviewFixture.startAt("End").findViewById(R.id.btnNext).performClick();
		AppFixture.next(Thanks.class);

		Login2020 login = pickSaved();
		((EditText) shadowOf(alert()).getView()).setText("wrong");
		alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertNull(shadowOf(login).getNextStartedActivity());

		ListView list = (ListView) login.findViewById(R.id.lstInterviews);
		shadowOf(list).performItemClick(0);
		((EditText) shadowOf(alert()).getView()).setText(ClsDeclaration.Tl_pass);
		alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		AppFixture.next(FormActivity.class);
		assertTrue(ClsDeclaration.isInEditMode);
		assertEquals(1, ClsDeclaration.pgno);
		assertFalse(InterviewFixture.saved(ClsDeclaration.fieldModifiedStarttime).equals(""));
		assertEquals("1", InterviewFixture.saved(ClsDeclaration.fieldSuccess));
	}

	/** Page 4 is TomSpont's: the top-of-mind brand and the spontaneous ones, saved as A1Tom, A1Spont1, A1. */
	@Test
	public void page4OpensTomSpontWhichSavesTheBrandsAndGoesOnToPage5() throws Exception {
		FormActivity form = InterviewFixture.startAt("Sec3");
		assertEquals(3, ClsDeclaration.pgno);

		InterviewFixture.next(form);
		assertEquals(4, ClsDeclaration.pgno);
		TomSpont tom = AppFixture.next(TomSpont.class);
		assertEquals("Which brand of tea comes to your mind first?",
				((TextView) tom.findViewById(R.id.txtMQ2aStd)).getText().toString());
		Spinner first = (Spinner) tom.findViewById(R.id.spinMQ2aTOM);
		Spinner spont = (Spinner) tom.findViewById(R.id.spinMQ2aSpont1);
		assertEquals(12, first.getAdapter().getCount());
		assertFalse(spont.isEnabled());
		first.setSelection(2);
		idle();
		assertTrue(spont.isEnabled());
		spont.setSelection(2);
		idle();
		assertEquals("Brand already selected ", shadowOf(alert()).getMessage().toString());
		alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(0, spont.getSelectedItemPosition());
		spont.setSelection(4);
		idle();
		tom.findViewById(R.id.btnNext).performClick();

		assertEquals("02", InterviewFixture.saved("A1Tom"));
		assertEquals("04", InterviewFixture.saved("A1Spont1"));
		assertEquals("0204", InterviewFixture.saved("A1"));
		assertEquals("04", InterviewFixture.saved("A1Spont"));
		form = AppFixture.next(FormActivity.class);
		assertEquals(5, ClsDeclaration.pgno);
		assertEquals(1, boxes(form).size());
	}

	static TomSpont openTomSpont() throws Exception {
		InterviewFixture.next(InterviewFixture.startAt("Sec3"));
		return AppFixture.next(TomSpont.class);
	}

	/** The last spontaneous spinner (as a longer brand list or a restored answer fills it) takes a brand and an "other". */
	@Test
	public void tomSpontsLastSpinnerTakesABrandAndAnOther() throws Exception {
		TomSpont tom = openTomSpont();
		Spinner last = (Spinner) tom.findViewById(R.id.spinMQ2aSpont12);
		last.setSelection(4);
		idle();
		last.setSelection(6);
		idle();
		assertEquals(View.VISIBLE, tom.getWindow().getDecorView().findViewWithTag("edit13").getVisibility());
	}

	/** Text typed in a search goes to the "others" box of the option that search picked, not to a later pick. */
	@Test
	public void tomSpontsSearchTextGoesOnlyToTheOtherItPicked() throws Exception {
		TomSpont tom = openTomSpont();
		View page = tom.getWindow().getDecorView();
		page.findViewWithTag("btnsearch1").performClick();
		Dialog search = ShadowDialog.getLatestDialog();
		((EditText) search.findViewById(R.id.editsearch)).setText("Tulsi");
		shadowOf((ListView) search.findViewById(R.id.lstSearchList)).performItemClick(0);
		idle();
		assertEquals("Tulsi", ((EditText) page.findViewWithTag("edit1")).getText().toString());

		((Spinner) tom.findViewById(R.id.spinMQ2aSpont1)).setSelection(7);
		idle();
		assertEquals("", ((EditText) page.findViewWithTag("edit2")).getText().toString());
	}

	@Test
	public void syncStatusListsTheInterviews() throws Exception {
		AppFixture.startMediaHosts();
		InterviewFixture.exit(InterviewFixture.start());
		HomeScreen home = AppFixture.launch();
		AppFixture.waitForMainPanel(home);

		View row = syncStatusRow(home);
		assertEquals(ClsDeclaration.respId, ((TextView) row.findViewById(R.id.tvRowRespId)).getText().toString());
		assertEquals("Asha Devi", ((TextView) row.findViewById(R.id.tvRowRespName)).getText().toString());
		assertEquals("Incomplete", ((TextView) row.findViewById(R.id.tvRowStatus)).getText().toString());
		assertEquals("Not synched", ((TextView) row.findViewById(R.id.tvRowSynch)).getText().toString());

		drawer(home, 1);
		Dialog popup = ShadowDialog.getLatestDialog();
		((RadioButton) popup.findViewById(R.id.rdData)).setChecked(true);
		popup.findViewById(R.id.btnOK).performClick();
		SynchActivity_API synch = AppFixture.next(SynchActivity_API.class);
		TextView result = (TextView) synch.findViewById(R.id.tvSynchStatus);
		AppFixture.waitFor(() -> result.getText().toString().startsWith("Data Synch complete"));

		row = syncStatusRow(home);
		assertEquals("Synched", ((TextView) row.findViewById(R.id.tvRowSynch)).getText().toString());
	}

	static void drawer(HomeScreen home, int position) {
		ListView menu = (ListView) home.findViewById(R.id.left_drawer);
		menu.performItemClick(menu.getAdapter().getView(position, null, menu), position, position);
	}

	/** Sync Status from the main panel's menu: its one row. */
	static View syncStatusRow(HomeScreen home) {
		drawer(home, 3);
		OfflineRespDtlsActivity status = AppFixture.next(OfflineRespDtlsActivity.class);
		ListView list = (ListView) status.findViewById(R.id.lstOfflineResp);
		assertEquals(1, list.getAdapter().getCount());
		return list.getAdapter().getView(0, null, list);
	}
}

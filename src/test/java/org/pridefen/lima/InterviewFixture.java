package org.pridefen.lima;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.pridefen.capi.classes.ClsDeclaration;
import org.pridefen.capi.classes.ClsFunction;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Interviews as a user runs them: Start Survey on the main panel, the respondent's details on Login2020, the
 * form's buttons; and an interview left at a page and resumed there, as Login2020 reopens it.
 */
public class InterviewFixture {

	/** From a fresh device to page 1 of a new interview (respondent's details typed, the standard language). */
	public static FormActivity start() {
		return start(AppFixture.ready());
	}

	/** From the main panel to page 1 of a new interview. */
	public static FormActivity start(HomeScreen home) {
		home.findViewById(R.id.btnStartSurvey).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Login2020 login = AppFixture.next(Login2020.class);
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
		return AppFixture.next(FormActivity.class);
	}

	/**
	 * A new interview left (Exit) and resumed at the page of the routing row named qname, as if the interviewer
	 * had gone there from page 1: Previous leads back to page 1.
	 */
	public static FormActivity startAt(String qname) throws Exception {
		exit(start());
		return resumeAt(qname);
	}

	/** The interview of the form left (Exit) and resumed at the page of the routing row named qname. */
	public static FormActivity resumeAt(FormActivity form, String qname) throws Exception {
		exit(form);
		return resumeAt(qname);
	}

	/** The interview, left (Exit), resumed at the page of the routing row named qname. */
	public static FormActivity resumeAt(String qname) throws Exception {
		ClsFunction clsFn = new ClsFunction();
		int row = clsFn.getRowFromRouting(qname, 10);
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(ClsDeclaration.DTXMLFile));
		Element data = OfflineRespDtlsActivity.getRespondentRow(doc, ClsDeclaration.respId);
		clsFn.saveExistingData(new String[][] { { "LastAccessedSequence", "1_" + row }, { "LastAccessedQName", qname },
				{ "Successful", "" } }, data);
		clsFn.writeDataToXML(doc, ClsDeclaration.DTXMLFile);

		Login2020 login = Robolectric.buildActivity(Login2020.class).setup().get();
		login.findViewById(R.id.btnResumeInterview).performClick();
		shadowOf((ListView) login.findViewById(R.id.lstInterviews)).performItemClick(0);
		return AppFixture.next(FormActivity.class);
	}

	/** Presses Next; the form the app shows then (it restarts FormActivity on some pages). */
	public static FormActivity next(FormActivity form) {
		form.findViewById(R.id.btnNext).performClick();
		Intent started = shadowOf(form).peekNextStartedActivity();
		if (started != null && started.getComponent().getClassName().equals(FormActivity.class.getName()))
			return AppFixture.next(FormActivity.class);
		return form;
	}

	/** Exit, and Yes to "Are you sure you want to exit?". */
	public static void exit(FormActivity form) {
		form.findViewById(R.id.btnExitN).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(form).getNextStartedActivity();
	}

	/** A field of the response file as it stands on the device. */
	public static String saved(String field) throws Exception {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(ClsDeclaration.DTXMLFile));
		return OfflineRespDtlsActivity.getText(OfflineRespDtlsActivity.getRespondentRow(doc, ClsDeclaration.respId), field);
	}
}

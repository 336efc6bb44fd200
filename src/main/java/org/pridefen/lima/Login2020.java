package org.pridefen.lima;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Stack;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.pridefen.capi.classes.ClsDeclaration;
import org.pridefen.capi.classes.ClsFunction;
import org.pridefen.capi.classes.ClsRotation;
import org.pridefen.capi.helper.GPSTracker;
import org.pridefen.capi.model.Model_loginEdit;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Starts an interview. A new one takes the respondent's details that the respondent sheet
 * (ClsDeclaration.arrRespDetails, asset Lima_N.lib) asks for and the language, writes the response
 * file P//Data/<centre>/Lima_<respId>.xml with an empty element for every field the questionnaire
 * saves and the RespRef entry, then opens FormActivity at page 1. A saved one is picked from the list
 * of the centre's interviews: an unfinished one goes on at its last page, a finished one is edited
 * from page 1 after the team leader's password (ClsDeclaration.Tl_pass).
 *
 * Respondent sheet columns (as its asset notes them): 1 field name, 2 control (text, number, list),
 * 3 maximum length, 4 "1" = compulsory, 5 list tag in Lima_SpinnerItems.xml, 6 label; the list ends
 * at the first row with an empty col 1.
 */
public class Login2020 extends Activity {

	static final int NMaxLengthCol = 3, NCompulsoryCol = 4, NListTagCol = 5, NLabelCol = 6;

	ClsFunction clsFn = new ClsFunction();
	LinearLayout linRespFields;
	Spinner spinLanguage;
	ListView lstInterviews;
	/** One control per respondent sheet row, from row 1. */
	ArrayList<View> arrFieldViews = new ArrayList<View>();
	/** Questionnaire columns (36-45) that hold a language. */
	ArrayList<Integer> arrLangCols = new ArrayList<Integer>();
	ArrayList<Model_loginEdit> arrInterviews;
	GPSTracker gps;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login2020);
		setTitle(ClsDeclaration.projectName + " : " + ClsDeclaration.gcentreName + "(" + ClsDeclaration.gdeviceId + ")");

		ClsDeclaration.standardLangCol = 36;
		ClsDeclaration.RespRefPath = ClsDeclaration.projectDirectory + "/" + ClsDeclaration.projectName
				+ ClsDeclaration.RespRefFileName;

		linRespFields = (LinearLayout) findViewById(R.id.linRespFields);
		addRespondentFields();

		// the language choice shows only when the questionnaire has several
		spinLanguage = (Spinner) findViewById(R.id.spinLanguage);
		ArrayList<String> arrLangNames = new ArrayList<String>();
		for (int c = ClsDeclaration.standardLangCol; c < ClsDeclaration.QreSheetColumn; c++) {
			if (!ClsDeclaration.arrQre[0][c].equals("")) {
				arrLangCols.add(c);
				arrLangNames.add(ClsDeclaration.arrQre[0][c]);
			}
		}
		spinLanguage.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, arrLangNames));
		if (arrLangCols.size() < 2) {
			spinLanguage.setVisibility(View.GONE);
			findViewById(R.id.tvLanguage).setVisibility(View.GONE);
		}

		lstInterviews = (ListView) findViewById(R.id.lstInterviews);
		lstInterviews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onInterviewClick(arrInterviews.get(position));
			}
		});

		((Button) findViewById(R.id.btnNewInterview)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (lstInterviews.getVisibility() == View.VISIBLE) {
					showNewInterview();
				} else {
					onNewInterview();
				}
			}
		});
		((Button) findViewById(R.id.btnResumeInterview)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showInterviews();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// HomeScreen finished itself before it started this screen
		finish();
		startActivity(new Intent(Login2020.this, HomeScreen.class));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (gps != null)
			gps.stopUsingGPS();
	}

	/** A label and a control for each row of the respondent sheet. */
	private void addRespondentFields() {
		for (int i = 1; i < ClsDeclaration.arrRespDetails.length; i++) {
			String[] mDetail = ClsDeclaration.arrRespDetails[i];
			if (mDetail[ClsDeclaration.NControlNameCol].equals(""))
				break;

			TextView tvLabel = new TextView(this);
			tvLabel.setText(mDetail[NLabelCol] + (mDetail[NCompulsoryCol].equals("1") ? " *" : ""));
			linRespFields.addView(tvLabel);

			View mControl;
			if (mDetail[ClsDeclaration.NControlTypeCol].equals("list")) {
				ArrayList<String> arrItems = new ArrayList<String>();
				arrItems.add("Select");
				if (ClsDeclaration.hsSpinnerItemText != null && ClsDeclaration.hsSpinnerItemText.get(mDetail[NListTagCol]) != null)
					arrItems.addAll(ClsDeclaration.hsSpinnerItemText.get(mDetail[NListTagCol]));
				Spinner spinList = new Spinner(this);
				spinList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, arrItems));
				mControl = spinList;
			} else {
				EditText edText = new EditText(this);
				edText.setSingleLine(true);
				if (mDetail[ClsDeclaration.NControlTypeCol].equals("number"))
					edText.setInputType(InputType.TYPE_CLASS_NUMBER);
				if (!mDetail[NMaxLengthCol].equals(""))
					edText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(Integer.parseInt(mDetail[NMaxLengthCol])) });
				mControl = edText;
			}
			linRespFields.addView(mControl);
			arrFieldViews.add(mControl);
		}
	}

	/** The value of sheet row i+1: the text, or the code of the list item ("" for none). */
	private String getFieldValue(int i) {
		View mControl = arrFieldViews.get(i);
		if (mControl instanceof Spinner) {
			int mPos = ((Spinner) mControl).getSelectedItemPosition();
			if (mPos <= 0)
				return "";
			return ClsDeclaration.hsSpinnerItemCode.get(ClsDeclaration.arrRespDetails[i + 1][NListTagCol]).get(mPos - 1);
		}
		return ((EditText) mControl).getText().toString().trim();
	}

	private void showInterviews() {
		arrInterviews = OfflineRespDtlsActivity.readInterviews(getDataFolder());
		if (arrInterviews.size() == 0) {
			Toast.makeText(this, "No saved interview for " + ClsDeclaration.gcentreName, Toast.LENGTH_LONG).show();
			return;
		}
		lstInterviews.setAdapter(new OfflineRespDtlsActivity.InterviewAdapter(this, arrInterviews));
		lstInterviews.setVisibility(View.VISIBLE);
		findViewById(R.id.scrRespDetails).setVisibility(View.GONE);
	}

	private void showNewInterview() {
		lstInterviews.setVisibility(View.GONE);
		findViewById(R.id.scrRespDetails).setVisibility(View.VISIBLE);
	}

	static String getDataFolder() {
		return ClsDeclaration.projectDirectory + "/Data" + "/" + ClsDeclaration.gcentreName;
	}

	/**
	 * Language state FormActivity reads: the chosen language and its code, and the regional column
	 * the translation button switches to. With the standard language (col 36) there is no regional
	 * one to switch to.
	 */
	private void setLanguage(int mLangCol) {
		ClsDeclaration.langSel = ClsDeclaration.arrQre[0][mLangCol];
		ClsDeclaration.langCodeSel = getLangCode(mLangCol);
		ClsDeclaration.mTempLangSel = ClsDeclaration.langSel;
		ClsDeclaration.mTempLangCodeSel = ClsDeclaration.langCodeSel;
		ClsDeclaration.regcolumnnumber = mLangCol;
		ClsDeclaration.regLangName = ClsDeclaration.langSel;
		ClsDeclaration.regLangCodeCol = ClsDeclaration.langCodeSel;
		ClsDeclaration.regLangCode = ClsDeclaration.langCodeSel;
		ClsDeclaration.RegionalDisplay = mLangCol != ClsDeclaration.standardLangCol;
		clsFn.fillAlertmsgs(ClsDeclaration.ndPriorities, ClsDeclaration.langCodeSel);
	}

	/** A language's code is its place among the language columns: col 36 "01", col 37 "02", ... */
	static String getLangCode(int mLangCol) {
		return String.format(Locale.UK, "%02d", mLangCol - ClsDeclaration.standardLangCol + 1);
	}

	/** Clears the previous interview's state; the page stacks exist from here on. */
	private void resetInterview() {
		ClsDeclaration.sequenceStack = new Stack<Integer>();
		ClsDeclaration.LoopsequenceStack = new Stack<Integer>();
		ClsDeclaration.isGotoLoop = false;
		ClsFunction.ResetGlobalVariables();
		ClsDeclaration.hsVOQuestion = new HashMap<String, String>();
	}

	private void onNewInterview() {
		String[][] arrDetails = new String[arrFieldViews.size()][2];
		for (int i = 0; i < arrFieldViews.size(); i++) {
			String[] mDetail = ClsDeclaration.arrRespDetails[i + 1];
			arrDetails[i][0] = mDetail[ClsDeclaration.NControlNameCol];
			arrDetails[i][1] = getFieldValue(i);
			if (mDetail[NCompulsoryCol].equals("1") && arrDetails[i][1].equals("")) {
				Toast.makeText(this, "Please enter " + mDetail[NLabelCol], Toast.LENGTH_LONG).show();
				return;
			}
		}

		resetInterview();
		setLanguage(arrLangCols.size() > 0 ? arrLangCols.get(spinLanguage.getSelectedItemPosition()) : ClsDeclaration.standardLangCol);

		ClsDeclaration.respId = getNewRespId();
		ClsDeclaration.uniqRespId = ClsDeclaration.projectName + "_" + ClsDeclaration.respId;
		// the sheet row named like the data row's name field, else the first detail, is the name
		ClsDeclaration.respName = arrDetails.length > 0 ? arrDetails[0][1] : "";
		for (String[] mDetail : arrDetails) {
			if (mDetail[0].equals(ClsDeclaration.fieldRespName))
				ClsDeclaration.respName = mDetail[1];
		}
		ClsDeclaration.interviewerName = readProfile("INname");

		Date mNow = Calendar.getInstance().getTime();
		ClsDeclaration.mCurrentDateBeingInterviewed = clsFn.mFormatDate(mNow, "yyyyMMdd");
		String mStartTime = clsFn.mFormatDate(mNow, ClsDeclaration.timeformat);
		getLocation();

		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element root = doc.createElement("NewDataSet");
			doc.appendChild(root);
			Element row = doc.createElement(ClsDeclaration.projectName);
			row.setAttribute("id", ClsDeclaration.projectName + "_" + ClsDeclaration.respId);
			row.setIdAttribute("id", true);
			root.appendChild(row);
			for (String mField : getResponseFields()) {
				try {
					row.appendChild(doc.createElement(mField));
				} catch (DOMException e) {
					// a sheet name that is no XML name gets no element
					e.printStackTrace();
				}
			}

			String[][] arrValues = {
					{ ClsDeclaration.fieldRespid, ClsDeclaration.respId },
					{ ClsDeclaration.fieldUniqRespId, ClsDeclaration.uniqRespId },
					{ ClsDeclaration.fieldRespName, ClsDeclaration.respName },
					{ ClsDeclaration.fieldProjName, ClsDeclaration.projectName },
					{ ClsDeclaration.fieldDeviceId, ClsDeclaration.gdeviceId },
					{ "Device_srno", readProfile("DevSrNo") },
					{ "SWVersion", ClsDeclaration.arrQre[ClsDeclaration.SwVersionExceRow][ClsDeclaration.standardLangCol] },
					{ ClsDeclaration.fieldCenterCode, ClsDeclaration.gcentreCode },
					{ ClsDeclaration.fieldCentreName, ClsDeclaration.gcentreName },
					{ ClsDeclaration.fieldTL_Name, readProfile("TLname") },
					{ ClsDeclaration.fieldTl_Code, readProfile("TLcode") },
					{ ClsDeclaration.fieldInterviewerName, ClsDeclaration.interviewerName },
					{ ClsDeclaration.fieldInterviewer_Code, readProfile("INcode") },
					{ "Language", ClsDeclaration.langSel },
					{ "Language_Code", ClsDeclaration.langCodeSel },
					{ "Interview_Date", clsFn.mFormatDate(mNow, ClsDeclaration.dateformat) },
					{ "Interview_Time", clsFn.mFormatDate(mNow, ClsDeclaration.time1format) },
					{ ClsDeclaration.fieldStartDate, clsFn.mFormatDate(mNow, ClsDeclaration.dateformat) },
					{ ClsDeclaration.fieldStartTime, mStartTime },
					{ ClsDeclaration.fieldStartTime1, clsFn.mFormatDate(mNow, ClsDeclaration.time1format) },
					{ "StartTime_DevFormat", mStartTime },
					{ "Latitude", ClsDeclaration.lat + "" },
					{ "Longitude", ClsDeclaration.lng + "" } };
			clsFn.saveExistingData(arrDetails, row);
			clsFn.saveExistingData(arrValues, row);

			new File(getDataFolder()).mkdirs();
			ClsDeclaration.DTXMLFile = getDataFolder() + "/" + ClsDeclaration.projectName + "_" + ClsDeclaration.respId + ".xml";
			clsFn.writeDataToXML(doc, ClsDeclaration.DTXMLFile);
			ClsDeclaration.gdoc = doc;
			ClsDeclaration.gdataRow = row;
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "The interview file could not be created", Toast.LENGTH_LONG).show();
			return;
		}

		addToRespRef(mStartTime);
		// marker of an interview in progress; the last page swaps it for the _1 one
		ClsFunction.createTextFile(ClsDeclaration.respId, "0");
		startForm();
	}

	/** Interview ids are the device id and a running number, one more than the device's highest. */
	private String getNewRespId() {
		int mRunning = 0;
		String mPrefix = ClsDeclaration.projectName + "_" + ClsDeclaration.gdeviceId;
		File[] arrCentres = new File(ClsDeclaration.projectDirectory + "/Data").listFiles();
		if (arrCentres != null) {
			for (File mCentre : arrCentres) {
				File[] arrFiles = mCentre.listFiles();
				if (arrFiles == null)
					continue;
				for (File mFile : arrFiles) {
					String mName = mFile.getName();
					if (mName.startsWith(mPrefix) && mName.endsWith(".xml")) {
						try {
							mRunning = Math.max(mRunning, Integer.parseInt(mName.substring(mPrefix.length(), mName.length() - 4)));
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		int mWidth = ClsDeclaration.lenRespId - ClsDeclaration.devIdLen;
		return ClsDeclaration.gdeviceId + String.format(Locale.UK, "%0" + mWidth + "d", mRunning + 1);
	}

	private String readProfile(String mKey) {
		String mValue = clsFn.ReadFromIni(mKey, ClsDeclaration.profileIniPath);
		return mValue == null ? "" : mValue;
	}

	private void getLocation() {
		if (gps != null)
			gps.stopUsingGPS();
		gps = new GPSTracker(this);
		ClsDeclaration.lat = 0.0;
		ClsDeclaration.lng = 0.0;
		if (gps.canGetLocation()) {
			ClsDeclaration.lat = gps.getLatitude();
			ClsDeclaration.lng = gps.getLongitude();
		}
	}

	/**
	 * The RespRef row of the new interview under ReferenceTbl_<date>: written with its id, then
	 * filled through UpdateRespondentDetailsinRespRef, which FormActivity uses for the status.
	 */
	private void addToRespRef(String mStartTime) {
		String[] arrRefTags = { ClsDeclaration.fieldRespid, ClsDeclaration.fieldRespName, "IntervieweStatus",
				"LastAccessedQname", "DataFileName", ClsDeclaration.fieldStartTime };
		try {
			DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			File mRefFile = new File(ClsDeclaration.RespRefPath);
			Document tDoc;
			if (mRefFile.exists()) {
				tDoc = db.parse(mRefFile);
			} else {
				tDoc = db.newDocument();
				tDoc.appendChild(tDoc.createElement("NewDataSet"));
			}
			String mDateNode = "ReferenceTbl_" + ClsDeclaration.mCurrentDateBeingInterviewed;
			Element dateElement = (Element) tDoc.getElementsByTagName(mDateNode).item(0);
			if (dateElement == null) {
				dateElement = tDoc.createElement(mDateNode);
				tDoc.getDocumentElement().appendChild(dateElement);
			}
			Element mRef = tDoc.createElement("Respondent");
			for (String mTag : arrRefTags) {
				mRef.appendChild(tDoc.createElement(mTag));
			}
			mRef.getElementsByTagName(ClsDeclaration.fieldRespid).item(0).setTextContent(ClsDeclaration.respId);
			dateElement.appendChild(mRef);
			clsFn.writeDataToXML(tDoc, ClsDeclaration.RespRefPath);
		} catch (Exception e) {
			e.printStackTrace();
		}

		String[][] arrRefValues = { { ClsDeclaration.fieldRespName, ClsDeclaration.respName },
				{ "DataFileName", ClsDeclaration.DTXMLFile }, { ClsDeclaration.fieldStartTime, mStartTime } };
		clsFn.UpdateRespondentDetailsinRespRef(ClsDeclaration.respId, ClsDeclaration.mCurrentDateBeingInterviewed, arrRefValues);
	}

	private void onInterviewClick(final Model_loginEdit mInterview) {
		if (mInterview.ismAllowEditing()) {
			openInterview(mInterview, false);
			return;
		}
		// a finished interview is changed only as an edit allowed by the team leader
		final EditText edPass = new EditText(this);
		edPass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(ClsDeclaration.projectName);
		builder.setMessage("Interview " + mInterview.getmCapiId() + " is " + mInterview.getmInterviewStatus()
				+ ". Enter the team leader password to edit it.");
		builder.setView(edPass);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (!ClsDeclaration.Tl_pass.equals("") && edPass.getText().toString().equals(ClsDeclaration.Tl_pass)) {
					openInterview(mInterview, true);
				} else {
					Toast.makeText(Login2020.this, "Wrong team leader password", Toast.LENGTH_LONG).show();
				}
			}
		});
		builder.setNegativeButton("Cancel", null);
		builder.show();
	}

	/**
	 * Opens a saved interview: an unfinished one at its last page (ClsFunction.setSequenceStack), an
	 * edit at page 1, with the edit's own start time and place in the Modified_* fields.
	 */
	private void openInterview(Model_loginEdit mInterview, boolean isEdit) {
		Document doc;
		Element row;
		try {
			doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(mInterview.getmDataFileName()));
			row = OfflineRespDtlsActivity.getRespondentRow(doc, mInterview.getmCapiId());
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "The interview file could not be read", Toast.LENGTH_LONG).show();
			return;
		}

		resetInterview();
		ClsDeclaration.isInEditMode = isEdit;
		int mLangCol = ClsDeclaration.standardLangCol;
		for (int c : arrLangCols) {
			if (getLangCode(c).equals(OfflineRespDtlsActivity.getText(row, "Language_Code")))
				mLangCol = c;
		}
		setLanguage(mLangCol);

		ClsDeclaration.respId = mInterview.getmCapiId();
		ClsDeclaration.uniqRespId = OfflineRespDtlsActivity.getText(row, ClsDeclaration.fieldUniqRespId);
		ClsDeclaration.respName = OfflineRespDtlsActivity.getText(row, ClsDeclaration.fieldRespName);
		ClsDeclaration.interviewerName = OfflineRespDtlsActivity.getText(row, ClsDeclaration.fieldInterviewerName);
		ClsDeclaration.mCurrentDateBeingInterviewed = mInterview.getmDateNodeName().substring("ReferenceTbl_".length());
		ClsDeclaration.DTXMLFile = mInterview.getmDataFileName();
		ClsDeclaration.gdoc = doc;
		ClsDeclaration.gdataRow = row;

		if (isEdit) {
			getLocation();
			String mStartTime = clsFn.mFormatDate(Calendar.getInstance().getTime(), ClsDeclaration.timeformat);
			String[][] arrValues = { { ClsDeclaration.fieldModifiedStarttime, mStartTime },
					{ "ModifiedStartTime_DevFormat", mStartTime }, { "Modified_Latitude", ClsDeclaration.lat + "" },
					{ "Modified_Longitude", ClsDeclaration.lng + "" } };
			clsFn.saveExistingData(arrValues, row);
			clsFn.writeDataToXML(doc, ClsDeclaration.DTXMLFile);
		} else {
			clsFn.setSequenceStack();
		}
		startForm();
	}

	/** Hands the interview to CAPIStructure, starts the full recording when set, opens the form. */
	private void startForm() {
		CAPIStructure mApp = (CAPIStructure) getApplication();
		mApp.setDataRow(ClsDeclaration.gdataRow);
		mApp.setDataSet(ClsDeclaration.gdoc);
		mApp.setXMLFileName(ClsDeclaration.DTXMLFile);
		mApp.setRespID(ClsDeclaration.respId);

		if (ClsDeclaration.mBlnFulRec) {
			clsFn.onStartRecording(ClsDeclaration.respId);
		}
		finish();
		startActivity(new Intent(Login2020.this, FormActivity.class));
	}

	/**
	 * Every element the interview writes, built the way FormActivity.getFields / onSave, TomSpont and
	 * ClsFunction name them: the respondent's details, the answers of each routing row, then what
	 * navigation and the end of the interview write.
	 */
	private ArrayList<String> getResponseFields() {
		LinkedHashSet<String> hsFields = new LinkedHashSet<String>();
		hsFields.addAll(Arrays.asList(ClsDeclaration.fieldRespid, ClsDeclaration.fieldUniqRespId, ClsDeclaration.fieldRespName));
		for (int i = 1; i < ClsDeclaration.arrRespDetails.length; i++) {
			if (ClsDeclaration.arrRespDetails[i][ClsDeclaration.NControlNameCol].equals(""))
				break;
			hsFields.add(ClsDeclaration.arrRespDetails[i][ClsDeclaration.NControlNameCol]);
		}
		hsFields.addAll(Arrays.asList(ClsDeclaration.fieldProjName, ClsDeclaration.fieldDeviceId, "Device_srno", "SWVersion",
				ClsDeclaration.fieldCenterCode, ClsDeclaration.fieldCentreName, ClsDeclaration.fieldTL_Name,
				ClsDeclaration.fieldTl_Code, ClsDeclaration.fieldInterviewerName, ClsDeclaration.fieldInterviewer_Code,
				"Language", "Language_Code", "Interview_Date", "Interview_Time", ClsDeclaration.fieldStartDate,
				ClsDeclaration.fieldStartTime, ClsDeclaration.fieldStartTime1, "StartTime_DevFormat", "Latitude", "Longitude"));

		for (int r = 1; r < ClsDeclaration.arrRouting.length; r++) {
			addQuestionFields(r, "", hsFields);
			for (String mCode : getRotationCodes(r)) {
				addQuestionFields(r, "_" + mCode, hsFields);
			}
		}
		if (ClsDeclaration.isRandomRecOn.equals("1") && ClsDeclaration.arrRandomRecText != null) {
			for (int i = 0; i < ClsDeclaration.arrRandomRecText.size(); i++) {
				hsFields.add("Sec" + (i + 1) + "Rec");
			}
		}

		hsFields.addAll(Arrays.asList("LastAccessedSequence", "LastAccessed", "LastAccessedDisplayQName", "LastAccessedQName",
				"LastAccessedQuesName", "GridButtonStatus", ClsDeclaration.fieldSuccess, ClsDeclaration.fieldSuccessText,
				ClsDeclaration.fieldEndTime, ClsDeclaration.fieldEndTime1, "endTime1", ClsDeclaration.fieldTimedifference,
				"Latitude_end", "Longitude_end", "DBI", ClsDeclaration.fieldModifiedStarttime, "ModifiedStartTime_DevFormat",
				"Modified_Latitude", "Modified_Longitude", ClsDeclaration.fieldModifiedEndTime, "ModifiedEndtime1",
				ClsDeclaration.fieldModifiedTimeDifference, "Modified_Latitude_end", "Modified_Longitude_end", "DBI_Modified",
				"LOI", "newLOI", "LOIMIN", "LOI1", "TerminatedQname", "TerminatedQname1", ClsDeclaration.fieldEndRec));
		return new ArrayList<String>(hsFields);
	}

	/**
	 * The elements routing row r saves. The data tag scheme (col 23) names them as getFields does:
	 * "1" the Heading's tag (Qre col 28) with _Desc (col 24 "1"), _otherspecify<n> and
	 * _transferother<n>; "2" one per answer row (Qre col 28), for grids <row tag>_<column code>
	 * (type 22: _1.._<columns>), for drop downs also <row tag>_transferother<list code>_<column code>;
	 * "3" one per Scales row. Section pages save <qname>_Start, photos their own set, page 4's custom
	 * screen (TomSpont) its A1 fields; col 22 "1" adds _DKCS to text boxes and number pickers, col 27
	 * "1" adds <qname>_Record. Inside a rotation block rc is "_" + an item's code, placed where
	 * FormActivity.getFields places it; a multi-type grid's cells and its loop pages' fields get each row
	 * number up to the grid's rows (col 4). A display order that rotates or shuffles (col 13) is kept in
	 * <qname>_Rotate / _Random (scales _Sc_Rotate / _Sc_Random); a MaxDiff (type 30, col 29
	 * "index,rows,items") saves its sets and version.
	 */
	private void addQuestionFields(int r, String rc, LinkedHashSet<String> hsFields) {
		String[] mRoute = ClsDeclaration.arrRouting[r];
		String qname = mRoute[10];
		if (qname.equals(""))
			return;
		int formType = Integer.parseInt(mRoute[3]);
		int qno = Integer.parseInt(mRoute[9]);
		String[][] arrQre = ClsDeclaration.arrQre;
		int[] side = clsFn.getQreIndexes(qno, arrQre, 0, 2, ClsDeclaration.strSideHeading);
		int[] scales = clsFn.getQreIndexes(qno, arrQre, 0, 2, ClsDeclaration.strScales);
		ArrayList<String> arrQFields = new ArrayList<String>();

		switch (formType) {
		case ClsDeclaration.FT_SectionForm:
			arrQFields.add(qname + "_Start");
			arrQFields.add(qname + "_ModifiedStart");
			break;
		case ClsDeclaration.FT_Custom:
			// FormActivity.DisplayCustomActivity opens TomSpont with tag "A1" on page 4 only
			if (mRoute[17].equals("4")) {
				String mTag = "A1";
				arrQFields.add(mTag + "Tom");
				arrQFields.add(mTag + "Tom_others");
				for (int i = 1; i <= 12; i++) {
					arrQFields.add(mTag + "Spont" + i);
					arrQFields.add(mTag + "Spont" + i + "_others");
				}
				arrQFields.add(mTag);
				for (int i = 1; i <= 5; i++) {
					arrQFields.add(mTag + "_others" + i);
				}
				arrQFields.add(mTag + "Spont");
			}
			break;
		case ClsDeclaration.FT_PhotoCapture:
			for (String mSuffix : new String[] { "_Capture", "", "_DateTime", "_Lat", "_Lng", "_Addrs", "_Size" }) {
				arrQFields.add(qname + mSuffix);
			}
			break;
		case ClsDeclaration.FT_PinOnImage:
			arrQFields.add(qname + "_View_Width");
			arrQFields.add(qname + "_View_Height");
			for (int s = scales[0]; s < scales[1]; s++) {
				for (String mSuffix : new String[] { "", "_Comment", "_TopLeft", "_eventXY" }) {
					arrQFields.add(arrQre[s][28] + mSuffix);
				}
			}
			break;
		case ClsDeclaration.FT_MultiTypeGrid:
			for (int i = 1; i <= Integer.parseInt(mRoute[4]); i++) {
				arrQFields.add(qname + "_R" + i + "_Checked");
				arrQFields.add(qname + "_R" + i + "_Completed");
			}
			arrQFields.add(qname + "_Completed");
			// a cell saves <column tag>_<row> (the Heading's or SubHeading's Qre col 28)
			int[] cols = clsFn.getQreIndexes(qno, arrQre, 0, 5, qname);
			for (int c = cols[0]; c < cols[1]; c++) {
				if ((arrQre[c][2].equals(ClsDeclaration.strHeading) | arrQre[c][2].equals("SubHeading")) && !arrQre[c][28].equals("")) {
					for (int i = 1; i <= Integer.parseInt(mRoute[4]); i++) {
						arrQFields.add(arrQre[c][28] + "_" + i);
					}
				}
			}
			break;
		default:
			String datatag = mRoute[23];
			if (datatag.equals("1")) {
				String mHeading = arrQre[clsFn.getQreIndexes(qno, arrQre, 0, 2, ClsDeclaration.strHeading)[0]][28] + rc;
				arrQFields.add(mHeading);
				if (mRoute[24].equals("1"))
					arrQFields.add(mHeading + "_Desc");
				int mOther = 0, mTransfer = 0;
				for (int i = side[0]; i < side[1]; i++) {
					if (arrQre[i][27].equals("2"))
						arrQFields.add(mHeading + ClsDeclaration.otherConst + (++mOther));
				}
				for (int i = side[0]; i < side[1]; i++) {
					if (!arrQre[i][33].equals(""))
						arrQFields.add(mHeading + ClsDeclaration.transConst + (++mTransfer));
				}
			} else if (datatag.equals("2")) {
				for (int i = side[0]; i < side[1]; i++) {
					String mRowTag = arrQre[i][28];
					if (formType == ClsDeclaration.FT_NumberPicker) {
						for (int k = 1; k <= Integer.parseInt(mRoute[5]); k++) {
							arrQFields.add(mRowTag + rc + "_" + k);
						}
					} else if (formType == ClsDeclaration.FT_TextBox | formType == ClsDeclaration.FT_TimePicker
							| formType == ClsDeclaration.FT_DatePicker | formType == ClsDeclaration.FT_DropDown) {
						int[] list = clsFn.getQreIndexes(qno, arrQre, 0, 2, ClsDeclaration.strListItem);
						for (int s = scales[0]; s < scales[1]; s++) {
							arrQFields.add(formType == ClsDeclaration.FT_DropDown ? mRowTag + "_" + arrQre[s][3] + rc
									: mRowTag + rc + "_" + arrQre[s][3]);
							for (int l = list[0]; formType == ClsDeclaration.FT_DropDown && l < list[1]; l++) {
								if (!arrQre[l][33].equals(""))
									arrQFields.add(mRowTag + "_transferother" + arrQre[l][3] + "_" + arrQre[s][3] + rc);
							}
						}
					} else {
						arrQFields.add(mRowTag + rc);
					}
				}
			} else if (datatag.equals("3")) {
				for (int s = scales[0]; s < scales[1]; s++) {
					arrQFields.add(arrQre[s][28] + rc);
				}
			}
			if (mRoute[22].equals("1") && (formType == ClsDeclaration.FT_TextBox | formType == ClsDeclaration.FT_NumberPicker)) {
				for (String mField : new ArrayList<String>(arrQFields)) {
					arrQFields.add(mField + "_DKCS");
				}
			}
		}
		if (formType == ClsDeclaration.FT_MaxDiff && !mRoute[29].equals("0") && !mRoute[29].equals("")) {
			for (int i = 1; i <= Integer.parseInt(mRoute[29].split(",")[1]); i++) {
				arrQFields.add(qname + "_MDSet_" + String.format(Locale.UK, "%02d", i));
			}
			arrQFields.add(qname + "_MDVersion");
		}
		String[] arrOrder = mRoute[13].replace(" ", "").split(";");
		for (int i = 0; i < arrOrder.length && i < 2; i++) {
			String mScheme = arrOrder[i].length() > 1 ? arrOrder[i].substring(1, 2) : "";
			String mTag = qname + (i == 1 ? "_Sc" : "");
			if (mScheme.equals(ClsDeclaration.DO_Rotate))
				arrQFields.add(mTag + ClsDeclaration.rotTag);
			else if (mScheme.equals(ClsDeclaration.DO_Random))
				arrQFields.add(mTag + ClsDeclaration.rndTag);
		}
		// a grid's loop page (col 38 "<rows element>;<grid>") saves its fields once per grid row: <field>_<row>;
		// the plain <field> stays too, ClsFunction.getFieldToClean clears it when routing skips the page
		if (mRoute[38].contains(";")) {
			int mGridRows = Integer.parseInt(ClsDeclaration.arrRouting[clsFn.getRowFromRouting(mRoute[38].split(";")[1], 10)][4]);
			ArrayList<String> arrRowFields = new ArrayList<String>(arrQFields);
			for (String mField : arrQFields) {
				for (int i = 1; i <= mGridRows; i++) {
					arrRowFields.add(mField + "_" + i);
				}
			}
			arrQFields = arrRowFields;
		}
		if (mRoute[27].equals("1"))
			arrQFields.add(qname + ClsDeclaration.fieldRec + rc);
		hsFields.addAll(arrQFields);
	}

	/**
	 * The item codes of the rotation block routing row r lies in: a row whose col 26 holds
	 * "Rotate(<last qname>,(<item question>...))" starts a block that runs to the page of its last
	 * question; the items are the sideHeading rows of the item question (ClsRotation reads the same).
	 */
	private ArrayList<String> getRotationCodes(int r) {
		ArrayList<String> arrCodes = new ArrayList<String>();
		int mPage = Integer.parseInt(ClsDeclaration.arrRouting[r][17]);
		for (int b = 1; b <= r; b++) {
			String mSpec = ClsDeclaration.arrRouting[b][26].replace(" ", "");
			if (!mSpec.startsWith("Rotate("))
				continue;
			String mSub = mSpec.substring(ClsRotation.mRotateLen + 1);
			int mLastRow = clsFn.getGotoPageNumber(mSub.substring(0, mSub.indexOf(",")));
			if (mLastRow < 0 || mPage > Integer.parseInt(ClsDeclaration.arrRouting[mLastRow][17]))
				continue;
			String mItems = mSub.substring(mSub.indexOf("(") + 1, mSub.indexOf(")")).split(",")[0];
			int[] items = clsFn.getQreIndexesbyQname(mItems, ClsDeclaration.arrQre, 1, 2, ClsDeclaration.strSideHeading);
			arrCodes.clear();
			for (int i = items[0]; i < items[1]; i++) {
				arrCodes.add(ClsDeclaration.arrQre[i][3]);
			}
		}
		return arrCodes;
	}
}

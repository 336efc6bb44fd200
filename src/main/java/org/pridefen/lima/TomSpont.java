/*
 * Shows one survey screen where the interviewer records a first-named brand and up to twelve
 * further spontaneous mentions, each picked from a spinner filled with rows hStart to hEnd-1 of
 * the shared questionnaire table in ClsDeclaration. The thirteen spinners are looked up by view
 * tags spin1 to spin13 and form a chain: a real choice in one enables the next, a don't-know style
 * choice clears every later one, and a brand already chosen in another spinner is refused.
 * Choosing one of five other positions reveals a free-text box, which a search dialog can
 * pre-fill. On Next, Previous or Exit the positions become codes written into the respondent's XML
 * record, and the shared routing stack decides which page opens next.
 */
package org.pridefen.lima;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.pridefen.capi.classes.ClsBaseDesign;
import org.pridefen.capi.classes.ClsDeclaration;
import org.pridefen.capi.classes.ClsFunction;
import org.w3c.dom.Element;

public class TomSpont extends Activity {
	TextView txtTom, txtSpont;
	/**
	 * TOM and Probe1 to Probe12 each show the same list, so a position N always means
	 * arrCode.get(N). The search-button mapping and the tag loops expect TOM to be tagged spin1
	 * and ProbeK to be tagged spin(K+1) in the layout.
	 */
	Spinner TOM, Probe1, Probe2, Probe3, Probe4, Probe5, Probe6, Probe7, Probe8, Probe9, Probe10, Probe11, Probe12;
	/**
	 * Free-text boxes for other answers. The listeners find them by tag "edit" plus the spinner
	 * number, while checkForSelection and AssignArray read them through these fields directly.
	 */
	EditText editMQ2aTom, editMQ2aSP1, editMQ2aSP2, editMQ2aSP3, editMQ2aSP4, editMQ2aSP5, editMQ2aSP6,
			editMQ2aSP7, editMQ2aSP8, editMQ2aSP9, editMQ2aSP10, editMQ2aSP11, editMQ2aSP12;
	/**
	 * Root layout for every findViewWithTag lookup. Spinners, search buttons, labels and text
	 * boxes are all located through it by tag at event time, not through the fields above.
	 */
	RelativeLayout relMQ2aParent;
	/**
	 * Labels beside the other-text boxes, tagged "txt" plus the spinner number. They are shown and
	 * hidden together with their box.
	 */
	TextView txtMQ2aTOMOt, txtMQ2aSp1Ot, txtMQ2aSp2Ot, txtMQ2aSp3Ot, txtMQ2aSp4Ot, txtMQ2aSp5Ot, txtMQ2aSp6Ot,
			txtMQ2aSp7Ot, txtMQ2aSp8Ot, txtMQ2aSp9Ot, txtMQ2aSp10Ot, txtMQ2aSp11Ot, txtMQ2aSp12Ot;
	ImageButton MQ2aNext, MQ2aPrev, MQ2aExit, btnVOStd;
	Button btnTransMQ2a;
	/**
	 * Row range of this question's options in ClsDeclaration.arrQre: hStart is included and hEnd
	 * is excluded. For example, hStart 40 and hEnd 60 give 20 spinner entries from rows 40 to 59.
	 */
	int hStart, hEnd;
	String mTagQname = "";
	/**
	 * arrCode holds column 3 of rows hStart..hEnd-1 in spinner order, so it maps a spinner
	 * position to a stored code and back. arrOpt holds only the option texts from row hStart+1 on,
	 * for the search dialog.
	 */
	ArrayList<String> arrOpt, arrCode;
	/**
	 * Working lists for the search dialog. The dialog's adapter is bound to arrFilteredOpt itself,
	 * so onSearch refills these lists in place rather than replacing them.
	 */
	ArrayList<String> arrFilteredOpt, arrFilteredCode;
	/**
	 * Holds column 36 of the current routing row. When it equals "1", question-wise recording is
	 * stopped before the screen is left.
	 */
	String AutoRec = "";
	ArrayAdapter<String> adpSearch;

	final int NOTSelectIndex = 0;
	/**
	 * These defaults are overwritten in onCreate with positions counted back from the end of
	 * arrCode. They mark the five list entries that need free text.
	 */
	int otherIndex1 = 17;
	int otherIndex2 = 18;
	int otherIndex3 = 100;
	int otherIndex4 = 101;
	int otherIndex5 = 101;
	/**
	 * Set in onCreate to the last list position. Choosing it is treated like choosing nothing:
	 * later spinners are cleared and this spinner's other text is dropped.
	 */
	int DKCSIndex = 100;
	/**
	 * Nothing in the shown code reassigns this, so it only ever matches position 100.
	 */
	int NoneIndex = 100;
	final int totSpin = 13;
	ClsFunction clsFn = new ClsFunction();
	/**
	 * Rows of {field name, value} handed to ClsFunction.saveExistingData. onSave, onExitClick and
	 * getLOI each replace it with a new array before use.
	 */
	String[][] arrFieldsValues;
	RelativeLayout relVO;
	TextView tvVOName;
	/**
	 * Delay in milliseconds before an auto-played voice-over starts (see ONPlayVO).
	 */
	int StartAt = 1000;
	/**
	 * Counts the voice-over files already started. The completion handler uses it to pick the next
	 * name from arrVOName.
	 */
	int playerCounter = 0;

	String VOName = "";
	boolean hasVOFile = false;
	ArrayList<String> arrVOName;
	/**
	 * Static, so a single player instance is shared across every instance of this screen. It is
	 * created lazily by ONPlayVO.
	 */
	private static MediaPlayer mVOMPlayer;
	String VOState = "";
	/**
	 * Text last typed into the search dialog when an item was picked there. The selection listener
	 * copies it into an other-text box and then clears it, so it only applies to that one
	 * selection.
	 */
	String mTextSearched = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// tag name passed in the intent
		mTagQname = getIntent().getStringExtra("tagname");
		setContentView(R.layout.activity_tomspont);
		// Reads the option-row bounds from the parent view entry at CustomParentId-1. Both values
		// must parse as integers, otherwise onCreate throws.
		hStart = Integer.parseInt(ClsDeclaration.ParentViewCollection
				.get(ClsDeclaration.CustomParentId - 1).get("QREStart"));
		hEnd = Integer.parseInt(ClsDeclaration.ParentViewCollection
				.get(ClsDeclaration.CustomParentId - 1).get("QREEnd"));
		// Must run before the index setup below, because every special index is derived from
		// arrCode.size().
		getBrandCode();
		// With 20 entries, the other positions become 14 to 18 and DKCSIndex becomes 19. The list
		// is therefore expected to end with five other entries followed by one don't-know entry.
		otherIndex1 = arrCode.size() - 6;
		otherIndex2 = arrCode.size() - 5;
		otherIndex3 = arrCode.size() - 4;
		otherIndex4 = arrCode.size() - 3;
		otherIndex5 = arrCode.size() - 2;
		DKCSIndex = arrCode.size() - 1;

		relMQ2aParent = (RelativeLayout) findViewById(R.id.MQ2aParent);

		// Button of Next

		MQ2aNext = (ImageButton) findViewById(R.id.btnNext);
		// The Next button is published through ClsDeclaration so that the voice-over completion
		// handler can make it visible again.
		ClsDeclaration.gbtnNext = MQ2aNext;
		ClsDeclaration.gbtnNext.setVisibility(View.VISIBLE);
		MQ2aNext.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onNextClick();
			}
		});

		// Button of Prev

		MQ2aPrev = (ImageButton) findViewById(R.id.btnPrevious);
		ClsDeclaration.gbtnPrevious = MQ2aPrev;
		// The Previous button is shown only when the shared flag is "Y". ONPlayVO applies the same
		// rule when playback ends.
		if (ClsDeclaration.showPrevious.equals("Y")) {
			ClsDeclaration.gbtnPrevious.setVisibility(View.VISIBLE);
		} else {
			ClsDeclaration.gbtnPrevious.setVisibility(View.INVISIBLE);
		}

		MQ2aPrev.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onPreviousClick();
			}
		});

		// Button of Exit

		MQ2aExit = (ImageButton) findViewById(R.id.btnExitN);
		MQ2aExit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onExitClick();
				// Runs after onExitClick has saved the success and timing fields. It then adds a
				// combined LOI field and writes the XML again.
				getLOI();
			}
		});

		// Button of Translantion----------------------------------------------
		btnTransMQ2a = (Button) findViewById(R.id.btnTranslation);
		btnTransMQ2a.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBtnTransClick();
			}
		});

		// Button for play VoiceOver

		relVO = (RelativeLayout) findViewById(R.id.relVoiceOver);
		tvVOName = (TextView) relVO.findViewById(R.id.tvVOFname);
		btnVOStd = (ImageButton) findViewById(R.id.btnVOEng);
		// The voice-over button keeps its state in this tag: "" means idle, "1" means playing and
		// "2" means paused.
		btnVOStd.setTag(R.string.tagVOStateTransact, "");
		ClsDeclaration.gbtnVO = relVO;
		ClsDeclaration.gbtnVO.setVisibility(View.INVISIBLE);
		btnVOStd.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The first press prepares and starts the file through ONPlayVO and switches to
				// the pause icon. Later presses toggle between pause and resume by flipping the
				// tag between "1" and "2".
				if (btnVOStd.getTag(R.string.tagVOStateTransact).equals("")) {
					ONPlayVO(false);
					mVOMPlayer.start();
					btnVOStd.setImageResource(R.drawable.vopause);
					btnVOStd.setTag(R.string.tagVOStateTransact, "1");
				} else if (btnVOStd.getTag(R.string.tagVOStateTransact)
						.equals("1")) {
					mVOMPlayer.pause();
					btnVOStd.setTag(R.string.tagVOStateTransact, "2");
					btnVOStd.setImageResource(R.drawable.voplay);
				} else if (btnVOStd.getTag(R.string.tagVOStateTransact)
						.equals("2")) {
					mVOMPlayer.start();
					btnVOStd.setTag(R.string.tagVOStateTransact, "1");
					btnVOStd.setImageResource(R.drawable.vopause);
				}

			}

		});

		setTitle("Respondent Id : " + ClsDeclaration.respId);

		txtTom = (TextView) findViewById(R.id.txtMQ2aStd);
		txtSpont = (TextView) findViewById(R.id.txtSpontQuestion);

		// Needs txtTom and txtSpont to be found first, since it writes into them.
		setQuestions();

		TOM = (Spinner) findViewById(R.id.spinMQ2aTOM);
		// Passing true builds the list, stores 0 as the previous-index tag, and leaves the spinner
		// hidden and disabled. Only the listener attached next, or a selection, brings it back
		// into view.
		addBrandToSpinner(TOM, true);
		onSelectionIndexChangedSPONT(TOM);

		Probe1 = (Spinner) findViewById(R.id.spinMQ2aSpont1);
		addBrandToSpinner(Probe1, true);
		onSelectionIndexChangedSPONT(Probe1);

		Probe2 = (Spinner) findViewById(R.id.spinMQ2aSpont2);
		addBrandToSpinner(Probe2, true);
		onSelectionIndexChangedSPONT(Probe2);

		Probe3 = (Spinner) findViewById(R.id.spinMQ2aSpont3);
		addBrandToSpinner(Probe3, true);
		onSelectionIndexChangedSPONT(Probe3);

		Probe4 = (Spinner) findViewById(R.id.spinMQ2aSpont4);
		addBrandToSpinner(Probe4, true);
		onSelectionIndexChangedSPONT(Probe4);

		Probe5 = (Spinner) findViewById(R.id.spinMQ2aSpont5);
		addBrandToSpinner(Probe5, true);
		onSelectionIndexChangedSPONT(Probe5);

		Probe6 = (Spinner) findViewById(R.id.spinMQ2aSpont6);
		addBrandToSpinner(Probe6, true);
		onSelectionIndexChangedSPONT(Probe6);

		Probe7 = (Spinner) findViewById(R.id.spinMQ2aSpont7);
		addBrandToSpinner(Probe7, true);
		onSelectionIndexChangedSPONT(Probe7);

		Probe8 = (Spinner) findViewById(R.id.spinMQ2aSpont8);
		addBrandToSpinner(Probe8, true);
		onSelectionIndexChangedSPONT(Probe8);

		Probe9 = (Spinner) findViewById(R.id.spinMQ2aSpont9);
		addBrandToSpinner(Probe9, true);
		onSelectionIndexChangedSPONT(Probe9);

		Probe10 = (Spinner) findViewById(R.id.spinMQ2aSpont10);
		addBrandToSpinner(Probe10, true);
		onSelectionIndexChangedSPONT(Probe10);

		Probe11 = (Spinner) findViewById(R.id.spinMQ2aSpont11);
		addBrandToSpinner(Probe11, true);
		onSelectionIndexChangedSPONT(Probe11);

		Probe12 = (Spinner) findViewById(R.id.spinMQ2aSpont12);
		addBrandToSpinner(Probe12, true);
		onSelectionIndexChangedSPONT(Probe12);

		// enable true for first spinner
		TOM.setEnabled(true);

		txtMQ2aTOMOt = (TextView) findViewById(R.id.txtMQ2aTomOth);

		txtMQ2aSp1Ot = (TextView) findViewById(R.id.txtMQ2aSpont1Oth);
		txtMQ2aSp2Ot = (TextView) findViewById(R.id.txtMQ2aSpont2Oth);
		txtMQ2aSp3Ot = (TextView) findViewById(R.id.txtMQ2aSpont3Oth);
		txtMQ2aSp4Ot = (TextView) findViewById(R.id.txtMQ2aSpont4Oth);
		txtMQ2aSp5Ot = (TextView) findViewById(R.id.txtMQ2aSpont5Oth);
		txtMQ2aSp6Ot = (TextView) findViewById(R.id.txtMQ2aSpont6Oth);
		txtMQ2aSp7Ot = (TextView) findViewById(R.id.txtMQ2aSpont7Oth);
		txtMQ2aSp8Ot = (TextView) findViewById(R.id.txtMQ2aSpont8Oth);
		txtMQ2aSp9Ot = (TextView) findViewById(R.id.txtMQ2aSpont9Oth);
		txtMQ2aSp10Ot = (TextView) findViewById(R.id.txtMQ2aSpont10Oth);
		txtMQ2aSp11Ot = (TextView) findViewById(R.id.txtMQ2aSpont11Oth);
		txtMQ2aSp12Ot = (TextView) findViewById(R.id.txtMQ2aSpont12Oth);

		editMQ2aTom = (EditText) findViewById(R.id.editMQ2aOth);

		editMQ2aSP1 = (EditText) findViewById(R.id.editMQ2aSpont1Oth);
		editMQ2aSP2 = (EditText) findViewById(R.id.editMQ2aSpont2Oth);
		editMQ2aSP3 = (EditText) findViewById(R.id.editMQ2aSpont3Oth);
		editMQ2aSP4 = (EditText) findViewById(R.id.editMQ2aSpont4Oth);
		editMQ2aSP5 = (EditText) findViewById(R.id.editMQ2aSpont5Oth);
		editMQ2aSP6 = (EditText) findViewById(R.id.editMQ2aSpont6Oth);
		editMQ2aSP7 = (EditText) findViewById(R.id.editMQ2aSpont7Oth);
		editMQ2aSP8 = (EditText) findViewById(R.id.editMQ2aSpont8Oth);
		editMQ2aSP9 = (EditText) findViewById(R.id.editMQ2aSpont9Oth);
		editMQ2aSP10 = (EditText) findViewById(R.id.editMQ2aSpont10Oth);
		editMQ2aSP11 = (EditText) findViewById(R.id.editMQ2aSpont11Oth);
		editMQ2aSP12 = (EditText) findViewById(R.id.editMQ2aSpont12Oth);

		// Runs after every spinner, listener and text box is in place. Restored positions
		// therefore go through the same listener rules, and the restored texts land in existing
		// views.
		setMQ2aData();

		if (!ClsDeclaration.gblnTranslation) {
			btnTransMQ2a.setText(ClsDeclaration.regLangName);
		} else {
			btnTransMQ2a.setText(ClsDeclaration.stdLangName);
		}

		// Language code "01" hides the translation button, so no switch is offered.
		if (ClsDeclaration.langCodeSel.equals("01")) {
			btnTransMQ2a.setVisibility(View.INVISIBLE);
		} else {
			btnTransMQ2a.setVisibility(View.VISIBLE);
		}

		// Column 36 of the current routing row. A null value is turned into "" so the later
		// equals("1") checks cannot throw.
		AutoRec = ClsDeclaration.arrRouting[ClsDeclaration.showFormNo][36];
		if (AutoRec == null)
			AutoRec = "";

		// Every search button gets the same listener. OpenSearchDialog tells them apart by each
		// button's own tag, btnsearch1 to btnsearch13.
		AddSearchToSpinner((ImageButton) findViewById(R.id.btnSearchTom));
		AddSearchToSpinner((ImageButton) findViewById(R.id.btnSearchSpont1));
		AddSearchToSpinner((ImageButton) findViewById(R.id.btnSearchSpont2));
		AddSearchToSpinner((ImageButton) findViewById(R.id.btnSearchSpont3));
		AddSearchToSpinner((ImageButton) findViewById(R.id.btnSearchSpont4));
		AddSearchToSpinner((ImageButton) findViewById(R.id.btnSearchSpont5));
		AddSearchToSpinner((ImageButton) findViewById(R.id.btnSearchSpont6));
		AddSearchToSpinner((ImageButton) findViewById(R.id.btnSearchSpont7));
		AddSearchToSpinner((ImageButton) findViewById(R.id.btnSearchSpont8));
		AddSearchToSpinner((ImageButton) findViewById(R.id.btnSearchSpont9));
		AddSearchToSpinner((ImageButton) findViewById(R.id.btnSearchSpont10));
		AddSearchToSpinner((ImageButton) findViewById(R.id.btnSearchSpont11));
		AddSearchToSpinner((ImageButton) findViewById(R.id.btnSearchSpont12));
	}

	/**
	 * Wires one search button. Each click rebuilds the option and code lists from the
	 * questionnaire table and then opens the dialog, so each dialog starts with the full,
	 * unfiltered list.
	 */
	private void AddSearchToSpinner(ImageButton btnSrch) {
		btnSrch.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				arrFilteredOpt = new ArrayList<String>();
				arrOpt = new ArrayList<String>();
				arrFilteredCode = new ArrayList<String>();
				// Starts one row after hStart, so row hStart (spinner position 0) is never
				// offered. With hStart 40 and hEnd 60, rows 41..59 fill list indices 0..18, and
				// list index j belongs to spinner position j+1.
				for (int i = hStart + 1, j = 0; i < hEnd; i++, j++) {
					// Texts always come from the standard-language column, even while the
					// translated list is shown in the spinners.
					arrOpt.add(j, ClsDeclaration.arrQre[i][ClsDeclaration.standardLangCol]);
					arrFilteredOpt.add(j,
							ClsDeclaration.arrQre[i][ClsDeclaration.standardLangCol]);
					arrFilteredCode.add(j, ClsDeclaration.arrQre[i][3]);
				}
				OpenSearchDialog(v);
			}
		});
	}

	/**
	 * Shows a filterable list of options in a dialog. Picking an item selects the matching entry
	 * in the spinner tied to the pressed button and closes the dialog.
	 */
	private void OpenSearchDialog(View btnview) {
		@SuppressWarnings("static-access")
		final Dialog d = new Dialog(this);
		d.setContentView(R.layout.layout_spinner_search);
		// Cleared on each opening, so text from an earlier dialog never leaks into a later
		// selection.
		mTextSearched = "";
		d.show();

		ListView lv = (ListView) d.findViewById(R.id.lstSearchList);
		final EditText editSearch = (EditText) d.findViewById(R.id.editsearch);
		adpSearch = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, arrFilteredOpt);
		lv.setAdapter(adpSearch);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View arg1,
					int position, long arg3) {
				// Filtered lists are position-aligned, so the clicked row gives its code. indexOf
				// in arrCode then turns that code back into a spinner position.
				String strselAns = arrFilteredCode.get(position);
				int index = arrCode.indexOf(strselAns);

				// The button tag decides the target: btnsearch1 means TOM, and btnsearchK for K
				// from 2 to 13 means Probe(K-1). This matches the spinK tags the listeners use.
				if (btnview.getTag().toString()
						.equalsIgnoreCase("btnsearch1")) {
					TOM.setSelection(index);
					TOM.setVisibility(View.VISIBLE);
				} else if (btnview.getTag().toString()
						.equalsIgnoreCase("btnsearch2")) {
					Probe1.setSelection(index);
					Probe1.setVisibility(View.VISIBLE);
				} else if (btnview.getTag().toString()
						.equalsIgnoreCase("btnsearch3")) {
					Probe2.setSelection(index);
					Probe2.setVisibility(View.VISIBLE);
				} else if (btnview.getTag().toString()
						.equalsIgnoreCase("btnsearch4")) {
					Probe3.setSelection(index);
					Probe3.setVisibility(View.VISIBLE);
				} else if (btnview.getTag().toString()
						.equalsIgnoreCase("btnsearch5")) {

					Probe4.setSelection(index);
					Probe4.setVisibility(View.VISIBLE);
				} else if (btnview.getTag().toString()
						.equalsIgnoreCase("btnsearch6")) {
					Probe5.setSelection(index);
					Probe5.setVisibility(View.VISIBLE);
				} else if (btnview.getTag().toString()
						.equalsIgnoreCase("btnsearch7")) {
					Probe6.setSelection(index);
					Probe6.setVisibility(View.VISIBLE);
				} else if (btnview.getTag().toString()
						.equalsIgnoreCase("btnsearch8")) {
					Probe7.setSelection(index);
					Probe7.setVisibility(View.VISIBLE);
				} else if (btnview.getTag().toString()
						.equalsIgnoreCase("btnsearch9")) {
					Probe8.setSelection(index);
					Probe8.setVisibility(View.VISIBLE);
				} else if (btnview.getTag().toString()
						.equalsIgnoreCase("btnsearch10")) {
					Probe9.setSelection(index);
					Probe9.setVisibility(View.VISIBLE);
				} else if (btnview.getTag().toString()
						.equalsIgnoreCase("btnsearch11")) {
					Probe10.setSelection(index);
					Probe10.setVisibility(View.VISIBLE);
				} else if (btnview.getTag().toString()
						.equalsIgnoreCase("btnsearch12")) {
					Probe11.setSelection(index);
					Probe11.setVisibility(View.VISIBLE);
				} else if (btnview.getTag().toString()
						.equalsIgnoreCase("btnsearch13")) {
					Probe12.setSelection(index);
					Probe12.setVisibility(View.VISIBLE);
				}
				// Kept for the spinner's selection listener. If the picked entry is an other
				// position, the typed search text becomes that spinner's other answer.
				mTextSearched = editSearch.getText().toString();
				d.dismiss();
			}
		});
		editSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				String strSearch = s.toString();
				// Spaces are stripped before matching, so typing "ab c" finds an option written
				// "abc".
				strSearch = strSearch.replace(" ", "");
				onSearch(strSearch);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

		});
	}

	/**
	 * Rebuilds the filtered lists from arrOpt for the given text and refreshes the dialog. The
	 * filtered codes are taken from arrCode shifted by one, to stay aligned with spinner
	 * positions.
	 */
	private void onSearch(String txt) {
		arrFilteredOpt.clear();
		arrFilteredCode.clear();
		int txtlength = txt.length();
		int z;
		// Empty text restores the full list.
		if (txtlength == 0) {
			for (z = 0; z < arrOpt.size(); z++) {
				arrFilteredOpt.add(z, arrOpt.get(z));
				// options start one row after the heading, codes at the heading
				arrFilteredCode.add(z, arrCode.get(z + 1));
			}
		} else {
			int j = 0;
			for (int i = 0; i < arrOpt.size(); i++) {
				String strOpt = arrOpt.get(i);
				strOpt = strOpt.replace(" ", "");
				// Matching is a case-insensitive substring test with spaces removed on both sides.
				// For example, "Co" matches an option "co la".
				txt = txt.replace(" ", "");
				if (strOpt.toLowerCase().contains(txt.toLowerCase())) {
					arrFilteredOpt.add(j, arrOpt.get(i));
					arrFilteredCode.add(j, arrCode.get(i + 1));
					j++;
				}
			}
			// When nothing matches, every option whose text contains "other" is offered instead.
			// The interviewer can then pick an other entry, and the typed text carries over into
			// its free-text box.
			if (arrFilteredOpt.size() == 0) {
				j = 0;
				for (z = 0; z < arrOpt.size(); z++) {
					String strOpt = arrOpt.get(z);
					strOpt = strOpt.replace(" ", "");
					if (strOpt.toLowerCase().contains("other")) {
						arrFilteredOpt.add(j, arrOpt.get(z));
						arrFilteredCode.add(j, arrCode.get(z + 1));
						j++;
					}
				}

			}

		}
		// Needed because the adapter holds arrFilteredOpt itself. Without this call the dialog
		// would keep showing the old rows.
		adpSearch.notifyDataSetChanged();
	}

	/**
	 * Sets the first question label in the active language from ClsDeclaration.labelsQuestion, and
	 * applies the shared font size and question width to both labels.
	 */
	private void setQuestions() {
		// Turns the two-character sequence backslash-n into real line breaks. The result is
		// written back into the shared array, so later calls find nothing left to replace.
		ClsDeclaration.labelsQuestion[0] = ClsDeclaration.labelsQuestion[0]
				.replace("\\n", "\n");
		ClsDeclaration.labelsQuestion[1] = ClsDeclaration.labelsQuestion[1]
				.replace("\\n", "\n");

		if (!ClsDeclaration.gblnTranslation)
			txtTom.setText(ClsDeclaration.labelsQuestion[0]);
		else
			txtTom.setText(ClsDeclaration.labelsQuestion[1]);

		txtTom.setTextSize(ClsDeclaration.standardFntSize);
		txtTom.setWidth(ClsBaseDesign.QuestionWd);

		txtSpont.setTextSize(ClsDeclaration.standardFntSize);
		txtSpont.setWidth(ClsBaseDesign.QuestionWd);

		// Only the part before the first colon is finally shown. For example, "Q1: Name brands"
		// displays as "Q1 ", and text without a colon is shown whole.
		String[] strFirstQuestion = ClsDeclaration.labelsQuestion[0].split(":");
		String[] strTranQuestion = ClsDeclaration.labelsQuestion[1].split(":");

		if (!ClsDeclaration.gblnTranslation) {
			txtTom.setText(strFirstQuestion[0]);
		} else {
			txtTom.setText(strTranQuestion[0]);
		}

	}

	private void onBtnTransClick() {
		TranslationDisplay();
	}

	/**
	 * Flips the shared translation flag, relabels the button, and refreshes the question and all
	 * thirteen spinner lists in the new language.
	 */
	private void TranslationDisplay() {
		// The flag is global, so every later screen also sees the switched language.
		ClsDeclaration.gblnTranslation = !ClsDeclaration.gblnTranslation;
		if (!ClsDeclaration.gblnTranslation) {
			// The button names the language the next press will switch to. It shows the regional
			// name while the standard language is active.
			btnTransMQ2a.setText(ClsDeclaration.regLangName);
		} else {
			btnTransMQ2a.setText(ClsDeclaration.stdLangName);
		}
		setQuestions();

		// Passing false keeps each spinner's enabled state, visibility and previous-index tag. The
		// rebuilt list then reselects the stored position, so a language switch keeps all answers.
		addBrandToSpinner(TOM, false);
		addBrandToSpinner(Probe1, false);
		addBrandToSpinner(Probe2, false);
		addBrandToSpinner(Probe3, false);
		addBrandToSpinner(Probe4, false);
		addBrandToSpinner(Probe5, false);
		addBrandToSpinner(Probe6, false);
		addBrandToSpinner(Probe7, false);
		addBrandToSpinner(Probe8, false);
		addBrandToSpinner(Probe9, false);
		addBrandToSpinner(Probe10, false);
		addBrandToSpinner(Probe11, false);
		addBrandToSpinner(Probe12, false);
	}

	/**
	 * Fills a spinner with option texts for rows hStart..hEnd-1 in the active language and
	 * reselects the position stored in its previous-index tag. With blnEnable true it first resets
	 * that tag to 0 and leaves the spinner disabled and hidden.
	 */
	private void addBrandToSpinner(Spinner spin, boolean blnEnable) {
		if (blnEnable) {
			spin.setEnabled(false);
			spin.setTag(R.string.tagSpinPreIndex, 0);
			spin.setVisibility(View.INVISIBLE);
		}
		// One entry per row in the range. Position j shows row hStart+j, which keeps positions in
		// step with arrCode.
		final String[] arrItem = new String[hEnd - hStart];
		for (int i = hStart, j = 0; i < hEnd; i++, j++) {
			if (!ClsDeclaration.gblnTranslation) {
				arrItem[j] = ClsDeclaration.arrQre[i][ClsDeclaration.standardLangCol];
			} else {
				arrItem[j] = ClsDeclaration.arrQre[i][ClsDeclaration.regcolumnnumber];
			}
		}

		// Both the closed view and the drop-down rows use 20-sp black text. The drop-down rows are
		// built with the closed-view layout as well.
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.spinnertext, arrItem) {
			public View getView(int position, View convertView, ViewGroup parent) {
				View v = super.getView(position, convertView, parent);
				((TextView) v).setTextSize(20.0F);
				((TextView) v).setTextColor(Color.BLACK);
				((TextView) v).setText(arrItem[position]);
				return v;
			}

			public View getDropDownView(int position, View convertView,
					ViewGroup parent) {
				View v = super.getView(position, convertView, parent);
				((TextView) v).setTextSize(20.0F);
				((TextView) v).setTextColor(Color.BLACK);
				return v;
			}
		};

		adapter.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
		spin.setAdapter(adapter);
		// The tag must hold an Integer here. On first use it is the 0 just stored; after a
		// language switch it is the last accepted position.
		spin.setSelection((Integer) spin.getTag(R.string.tagSpinPreIndex));
	}

	/**
	 * Event Handler for Next Button
	 */

	private void onNextClick() {
		// Voice-over playback is stopped before anything else, whether or not the page is then
		// left.
		if (mVOMPlayer != null && mVOMPlayer.isPlaying()) {
			mVOMPlayer.stop();
		}
		// checkForSelection returns true when something is missing. In that case an alert is shown
		// and the interviewer stays on the page.
		if (checkForSelection()) {
			AlertDialog.Builder alert = new AlertDialog.Builder(TomSpont.this);
			alert.setTitle(ClsDeclaration.projectName);
			// When the multi-language alert flag is set, the message comes from
			// FormActivity.getalertMsg(1, "") instead of the fixed selection message.
			if (!ClsDeclaration.isMulti_lang_alert)
				alert.setMessage(ClsDeclaration.selectionMsg);
			else
				alert.setMessage(FormActivity.getalertMsg(1, ""));
			alert.setIcon(R.drawable.info);
			alert.setPositiveButton("Ok", null);
			alert.show();
		}

		else {
			// The answers are saved before the activity finishes, so FormActivity reads the
			// updated record.
			onSave();
			finish();
			ClsDeclaration.blnScreen = false;
			// The current page start is pushed so that Previous can return here. The next page
			// begins right after pgEndIndex, and its page number comes from column 17 of that
			// routing row.
			ClsDeclaration.sequenceStack.push(ClsDeclaration.pgStartIndex);
			ClsDeclaration.pgStartIndex = ClsDeclaration.pgEndIndex + 1;
			ClsDeclaration.pgno = Integer
					.parseInt(ClsDeclaration.arrRouting[ClsDeclaration.pgStartIndex][17]);
			if (AutoRec.equals("1"))
				ClsFunction.StopRecordingQuestionWise();
			startActivity(new Intent(getApplicationContext(), FormActivity.class));
		}
	}

	/**
	 * Saves the answers without checking them, then reopens the page whose start was last pushed
	 * on the sequence stack.
	 */
	private void onPreviousClick() {
		onSave();
		finish();
		ClsDeclaration.blnScreen = false;
		// Peek and then pop: the stack must not be empty, or this throws before FormActivity
		// opens.
		ClsDeclaration.pgStartIndex = (Integer) ClsDeclaration.sequenceStack.peek();
		ClsDeclaration.sequenceStack.pop();
		ClsDeclaration.pgno = Integer
				.parseInt(ClsDeclaration.arrRouting[ClsDeclaration.pgStartIndex][17]);
		if (AutoRec.equals("1"))
			ClsFunction.StopRecordingQuestionWise();
		startActivity(new Intent(getApplicationContext(), FormActivity.class));
	}

	/**
	 * Saves the answers and then marks the interview finished. It sets the success flag, success
	 * text, end time and duration, writes the XML, and opens the Thanks screen.
	 */
	private void onExitClick() {
		if (mVOMPlayer != null && mVOMPlayer.isPlaying()) {
			mVOMPlayer.stop();
		}
		onSave();
		Element respondent;
		String strSucess = "";
		// The respondent element is found by the id projectName_respId. It must exist and already
		// contain the success and start-time fields that are read below.
		respondent = ClsDeclaration.gdoc.getElementById(ClsDeclaration.projectName
				+ "_" + ClsDeclaration.respId);
		strSucess = respondent.getElementsByTagName(ClsDeclaration.fieldSuccess)
				.item(0).getTextContent().toString();
		arrFieldsValues = new String[4][2];// Success id, End Time , Time
											// Difference
		arrFieldsValues[0][0] = ClsDeclaration.fieldSuccess;
		arrFieldsValues[1][0] = ClsDeclaration.fieldSuccessText;
		// Being on the last routing row always counts as success. Otherwise an earlier success of
		// "1" is kept; anything else is stored as "0" with the unsuccessful text.
		if (ClsDeclaration.pgStartIndex == ClsDeclaration.arrRouting.length - 1) {
			// if last record then success will be 1
			arrFieldsValues[0][1] = "1";
			arrFieldsValues[1][1] = ClsDeclaration.strSucessTxt;
		} else if (strSucess.equals("1")) {
			arrFieldsValues[0][1] = "1";
			arrFieldsValues[1][1] = ClsDeclaration.strSucessTxt;
		} else {
			arrFieldsValues[0][1] = "0";
			arrFieldsValues[1][1] = ClsDeclaration.strUnsuccesstxt;
		}

		Date dEnd = Calendar.getInstance().getTime();
		// Start times are parsed with the shared time format under the UK locale, the same format
		// used to write the end time.
		SimpleDateFormat df = new SimpleDateFormat(ClsDeclaration.timeformat,
				Locale.UK);
		Date dStart;
		try {

			// In edit mode the modified start, end and difference fields are used, so the original
			// interview times stay untouched.
			if (!ClsDeclaration.isInEditMode) {
				arrFieldsValues[2][0] = ClsDeclaration.fieldEndTime;
				arrFieldsValues[3][0] = ClsDeclaration.fieldTimedifference;
				String startTime = respondent
						.getElementsByTagName(ClsDeclaration.fieldStartTime)
						.item(0).getTextContent().toString();
				dStart = df.parse(startTime);
			} else {
				arrFieldsValues[2][0] = ClsDeclaration.fieldModifiedEndTime;
				arrFieldsValues[3][0] = ClsDeclaration.fieldModifiedTimeDifference;
				String startTime = respondent
						.getElementsByTagName(
								ClsDeclaration.fieldModifiedStarttime).item(0)
						.getTextContent().toString();
				dStart = df.parse(startTime);
			}
			String strendTime = clsFn.mFormatDate(dEnd,
					ClsDeclaration.timeformat);
			arrFieldsValues[2][1] = strendTime;
			// Elapsed time in milliseconds. For example, a start at 10:00:00 and an end at
			// 10:25:30 give 1,530,000, which InterviewTimeTaken turns into the stored difference
			// text.
			long dt = dEnd.getTime() - dStart.getTime(); // milisecond
			String strTimeDiff = FormActivity.InterviewTimeTaken(dt);
			arrFieldsValues[3][1] = strTimeDiff;
		} catch (Exception e) {
			e.printStackTrace();
		}
		clsFn.saveExistingData(arrFieldsValues, ClsDeclaration.gdataRow);
		clsFn.writeDataToXML(ClsDeclaration.gdoc, ClsDeclaration.DTXMLFile);
		finish();
		startActivity(new Intent(getApplicationContext(), Thanks.class));
	}

	/**
	 * Attaches the selection rules shared by all thirteen spinners. These rules keep the chain
	 * consistent: special choices clear later spinners, other choices open the text box, real
	 * choices unlock the next spinner, and duplicates are reverted.
	 */
	private void onSelectionIndexChangedSPONT(final Spinner spin) {

		spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View v,
					int i, long id) {
				// Read before anything changes. A refused duplicate can then restore the last
				// accepted position.
				int preindex = (Integer) spin.getTag(R.string.tagSpinPreIndex);
				Spinner spinNext;

				// Position 0, the last position and position 100 are treated alike as no brand
				// given.
				Boolean blnDKCS = (i == DKCSIndex | i == NoneIndex | i == NOTSelectIndex);
				// Tags have the form "spin" plus a number, so substring(4) yields the number. For
				// example, "spin12" gives "12", which builds the tags of the matching label, box,
				// search button and next spinner.
				String strTag = spin.getTag().toString().substring(4);
				TextView txtot = (TextView) relMQ2aParent.findViewWithTag("txt" + strTag);
				EditText editOth = (EditText) relMQ2aParent
						.findViewWithTag("edit" + strTag);
				// Storing the index makes it the new revert point. The other text is cleared, so a
				// stale answer cannot be saved for this spinner.
				if (blnDKCS) {
					spin.setTag(R.string.tagSpinPreIndex, i);
					txtot.setVisibility(View.INVISIBLE);
					editOth.setText("");
					editOth.setVisibility(View.INVISIBLE);

					// Every later spinner is reset to 0, disabled and hidden. When a cleared
					// spinner's position changes, its own listener may run this branch as well,
					// which only repeats the clearing.
					resetSelection(strTag);
					// For the don't-know entry (not position 0) this spinner stays visible,
					// together with its search button and label, so the answer can still be
					// changed.
					if (i == DKCSIndex | i == NoneIndex) {
						spin.setVisibility(View.VISIBLE);

						ImageButton btnSearchTom = (ImageButton) relMQ2aParent.findViewWithTag("btnsearch" + strTag);
						btnSearchTom.setEnabled(true);
						TextView txtTom = (TextView) relMQ2aParent.findViewWithTag("tv" + strTag);

						btnSearchTom.setVisibility(View.VISIBLE);
						txtTom.setVisibility(View.VISIBLE);
					}
				} else if (i == 0 || !CheckForSelectedBrand(i, spin)) {
					spin.setVisibility(View.VISIBLE);
					spin.setTag(R.string.tagSpinPreIndex, i);
					// Any of the five other positions needs free text. For example, with 20
					// entries, positions 14 to 18 qualify.
					Boolean blnOth = (i == otherIndex1 | i == otherIndex2
							| i == otherIndex3 | i == otherIndex4 | i == otherIndex5);
					if (blnOth) {
						txtot.setVisibility(View.VISIBLE);
						editOth.setVisibility(View.VISIBLE);
						editOth.requestFocus();
						// The next spinner is spin(N+1). For spin13 no such view exists, so the
						// null checks below skip the unlocking.
						String strNexttag = String.valueOf(Integer
								.parseInt(strTag) + 1);
						spinNext = (Spinner) relMQ2aParent
								.findViewWithTag("spin" + strNexttag);
						if (spinNext != null)
							spinNext.setEnabled(true);

						ImageButton btnSearchTom = (ImageButton) relMQ2aParent.findViewWithTag("btnsearch" + strNexttag);
						TextView txtTom = (TextView) relMQ2aParent.findViewWithTag("tv" + strNexttag);
						if (btnSearchTom != null) {
							btnSearchTom.setEnabled(true);
							btnSearchTom.setVisibility(View.VISIBLE);
						}
						if (txtTom != null)
							txtTom.setVisibility(View.VISIBLE);
						// Fills the box only when this selection came straight from the search
						// dialog with typed text.
						if (!mTextSearched.equalsIgnoreCase(""))
							editOth.setText(mTextSearched);
					} else {
						// A real brand unlocks the next spinner, its search button and its label,
						// and hides and clears this spinner's other text.
						if (i != NOTSelectIndex) {
							String strNexttag = String.valueOf(Integer
									.parseInt(strTag) + 1);
							spinNext = (Spinner) relMQ2aParent
									.findViewWithTag("spin" + strNexttag);
							if (spinNext != null)
								spinNext.setEnabled(true);

							ImageButton btnSearchTom = (ImageButton) relMQ2aParent.findViewWithTag("btnsearch" + strNexttag);
							TextView txtTom = (TextView) relMQ2aParent.findViewWithTag("tv" + strNexttag);
							if (btnSearchTom != null) {
								btnSearchTom.setEnabled(true);
								btnSearchTom.setVisibility(View.VISIBLE);
							}
							if (txtTom != null)
								txtTom.setVisibility(View.VISIBLE);
						}
						txtot.setVisibility(View.INVISIBLE);
						editOth.setVisibility(View.INVISIBLE);
						editOth.setText("");
					}
				} else {
					// The dialog cannot be cancelled, so the interviewer must press Ok. Ok
					// restores the previous index, and this listener then runs again with that
					// accepted value.
					AlertDialog.Builder alert = new AlertDialog.Builder(
							TomSpont.this);
					alert.setCancelable(false);
					alert.setTitle(ClsDeclaration.projectName);
					alert.setMessage("Brand already selected ");
					alert.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {
									spin.setSelection(preindex);
								}
							});
					alert.setIcon(R.drawable.info);
					alert.show();
				}
				// Cleared after every selection, so search text is used at most once.
				mTextSearched = "";
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

	}

	/**
	 * Resets every spinner after the given number up to spin13 to position 0, disables and hides
	 * it, and clears its other text. For example, tag "3" clears spin4 through spin13.
	 */
	private void resetSelection(String strTag) {
		int tag = Integer.parseInt(strTag);
		for (int i = tag + 1; i <= 13; i++) {
			String strNexttag = String.valueOf(i);
			Spinner spinNext = (Spinner) relMQ2aParent.findViewWithTag("spin" + strNexttag);
			if (spinNext != null) {
				spinNext.setSelection(0);
				spinNext.setEnabled(false);

				// Requires each existing spinN to have a btnsearchN and a tvN in the layout, since
				// these lookups are used without null checks.
				ImageButton btnSrch = (ImageButton) relMQ2aParent.findViewWithTag("btnsearch" + strNexttag);
				btnSrch.setEnabled(false);

				TextView txtSrch = (TextView) relMQ2aParent.findViewWithTag("tv" + strNexttag);
				spinNext.setVisibility(View.INVISIBLE);
				btnSrch.setVisibility(View.GONE);
				txtSrch.setVisibility(View.GONE);

				// Search button and label use GONE while the spinner and box use INVISIBLE. The
				// spinner and box therefore keep their layout space.
				EditText editOth = (EditText) relMQ2aParent.findViewWithTag("edit" + i);
				if (editOth != null) {
					editOth.setVisibility(View.INVISIBLE);
					editOth.setText("");
				}
			}
		}
	}

	private void onSelectionIndexChangedTOM(final Spinner spin) {

		spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View v, int i,
					long id) {
				int preindex = (Integer) spin.getTag(R.string.tagSpinPreIndex);
				Spinner spinNext;
				if (i == 0 || !CheckForSelectedBrand(i, spin)) {
					String strTag = spin.getTag().toString().substring(4);
					TextView txtot = (TextView) relMQ2aParent.findViewWithTag("txt" + strTag);
					EditText editOth = (EditText) relMQ2aParent.findViewWithTag("edit" + strTag);

					spin.setTag(R.string.tagSpinPreIndex, i);

					Boolean blnOth = (i == otherIndex1 | i == otherIndex2
							| i == otherIndex3 | i == otherIndex4 | i == otherIndex5);
					if (blnOth) {
						txtot.setVisibility(View.VISIBLE);
						editOth.setVisibility(View.VISIBLE);
						editOth.requestFocus();
						String strNexttag = String.valueOf(Integer
								.parseInt(strTag) + 1);
						spinNext = (Spinner) relMQ2aParent
								.findViewWithTag("spin" + strNexttag);
						if (spinNext != null)
							spinNext.setEnabled(true);
					} else {
						if (i != 0) {
							String strNexttag = String.valueOf(Integer
									.parseInt(strTag) + 1);
							spinNext = (Spinner) relMQ2aParent
									.findViewWithTag("spin" + strNexttag);
							if (spinNext != null)
								spinNext.setEnabled(true);
						} else {
							String strNexttag = String.valueOf(Integer
									.parseInt(strTag) + 1);
							spinNext = (Spinner) relMQ2aParent
									.findViewWithTag("spin" + strNexttag);
							spinNext.setSelection(0);
							if (spinNext != null)
								spinNext.setEnabled(false);
						}

						txtot.setVisibility(View.INVISIBLE);
						editOth.setVisibility(View.INVISIBLE);
						editOth.setText("");
					}
				} else {
					AlertDialog.Builder alert = new AlertDialog.Builder(
							TomSpont.this);
					alert.setTitle(ClsDeclaration.projectName);
					alert.setMessage("Brand already selected ");
					alert.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {
									spin.setSelection(preindex);
								}
							});
					alert.setIcon(R.drawable.info);
					alert.show();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

	}

	/**
	 * Fills arrCode with column 3 of rows hStart..hEnd-1. Index k therefore holds the code of
	 * spinner position k, including the position-0 row.
	 */
	private void getBrandCode() {

		arrCode = new ArrayList<String>();

		for (int i = hStart, k = 0; i < hEnd; i++, k++) {
			arrCode.add(k, ClsDeclaration.arrQre[i][3]);
		}

	}

	/**
	 * Returns true when the page may not be left. That is the case when TOM is still at position
	 * 0, or when any spinner sits on an other position whose text box is blank after spaces are
	 * removed.
	 */
	private boolean checkForSelection() {

		Boolean blnfalse = false;
		// Only TOM must be answered. The twelve probes may stay at position 0.
		if (TOM.getSelectedItemPosition() == 0) {
			blnfalse = true;
		} else if ((TOM.getSelectedItemPosition() == otherIndex1
				| TOM.getSelectedItemPosition() == otherIndex2
				| TOM.getSelectedItemPosition() == otherIndex3
				| TOM.getSelectedItemPosition() == otherIndex4 | TOM
					.getSelectedItemPosition() == otherIndex5)
				&& editMQ2aTom.getText().toString().replace(" ", "").equals("")) {
			blnfalse = true;
		} else if (Probe1.getSelectedItemPosition() == otherIndex1
				| Probe1.getSelectedItemPosition() == otherIndex2
				| Probe1.getSelectedItemPosition() == otherIndex3
				| Probe1.getSelectedItemPosition() == otherIndex4
				| Probe1.getSelectedItemPosition() == otherIndex5
				&& editMQ2aSP1.getText().toString().replace(" ", "").equals("")) {
			// Here the | operators bind tighter than &&, so the whole group of other-position
			// tests is evaluated first, and then the text box is required to be blank.
			blnfalse = true;
		} else if (Probe2.getSelectedItemPosition() == otherIndex1
				| Probe2.getSelectedItemPosition() == otherIndex2
				| Probe2.getSelectedItemPosition() == otherIndex3
				| Probe2.getSelectedItemPosition() == otherIndex4
				| Probe2.getSelectedItemPosition() == otherIndex5
				&& editMQ2aSP2.getText().toString().replace(" ", "").equals("")) {
			blnfalse = true;
		} else if (Probe3.getSelectedItemPosition() == otherIndex1
				| Probe3.getSelectedItemPosition() == otherIndex2
				| Probe3.getSelectedItemPosition() == otherIndex3
				| Probe3.getSelectedItemPosition() == otherIndex4
				| Probe3.getSelectedItemPosition() == otherIndex5
				&& editMQ2aSP3.getText().toString().replace(" ", "").equals("")) {
			blnfalse = true;
		} else if (Probe4.getSelectedItemPosition() == otherIndex1
				| Probe4.getSelectedItemPosition() == otherIndex2
				| Probe4.getSelectedItemPosition() == otherIndex3
				| Probe4.getSelectedItemPosition() == otherIndex4
				| Probe4.getSelectedItemPosition() == otherIndex5
				&& editMQ2aSP4.getText().toString().replace(" ", "").equals("")) {
			blnfalse = true;
		} else if (Probe5.getSelectedItemPosition() == otherIndex1
				| Probe5.getSelectedItemPosition() == otherIndex2
				| Probe5.getSelectedItemPosition() == otherIndex3
				| Probe5.getSelectedItemPosition() == otherIndex4
				| Probe5.getSelectedItemPosition() == otherIndex5
				&& editMQ2aSP5.getText().toString().replace(" ", "").equals("")) {
			blnfalse = true;
		} else if (Probe6.getSelectedItemPosition() == otherIndex1
				| Probe6.getSelectedItemPosition() == otherIndex2
				| Probe6.getSelectedItemPosition() == otherIndex3
				| Probe6.getSelectedItemPosition() == otherIndex4
				| Probe6.getSelectedItemPosition() == otherIndex5
				&& editMQ2aSP6.getText().toString().replace(" ", "").equals("")) {
			blnfalse = true;
		} else if (Probe7.getSelectedItemPosition() == otherIndex1
				| Probe7.getSelectedItemPosition() == otherIndex2
				| Probe7.getSelectedItemPosition() == otherIndex3
				| Probe7.getSelectedItemPosition() == otherIndex4
				| Probe7.getSelectedItemPosition() == otherIndex5
				&& editMQ2aSP7.getText().toString().replace(" ", "").equals("")) {
			blnfalse = true;
		} else if (Probe8.getSelectedItemPosition() == otherIndex1
				| Probe8.getSelectedItemPosition() == otherIndex2
				| Probe8.getSelectedItemPosition() == otherIndex3
				| Probe8.getSelectedItemPosition() == otherIndex4
				| Probe8.getSelectedItemPosition() == otherIndex5
				&& editMQ2aSP8.getText().toString().replace(" ", "").equals("")) {
			blnfalse = true;
		} else if (Probe9.getSelectedItemPosition() == otherIndex1
				| Probe9.getSelectedItemPosition() == otherIndex2
				| Probe9.getSelectedItemPosition() == otherIndex3
				| Probe9.getSelectedItemPosition() == otherIndex4
				| Probe9.getSelectedItemPosition() == otherIndex5
				&& editMQ2aSP9.getText().toString().replace(" ", "").equals("")) {
			blnfalse = true;
		} else if (Probe10.getSelectedItemPosition() == otherIndex1
				| Probe10.getSelectedItemPosition() == otherIndex2
				| Probe10.getSelectedItemPosition() == otherIndex3
				| Probe10.getSelectedItemPosition() == otherIndex4
				| Probe10.getSelectedItemPosition() == otherIndex5
				&& editMQ2aSP10.getText().toString().replace(" ", "").equals("")) {
			blnfalse = true;
		} else if (Probe11.getSelectedItemPosition() == otherIndex1
				| Probe11.getSelectedItemPosition() == otherIndex2
				| Probe11.getSelectedItemPosition() == otherIndex3
				| Probe11.getSelectedItemPosition() == otherIndex4
				| Probe11.getSelectedItemPosition() == otherIndex5
				&& editMQ2aSP11.getText().toString().replace(" ", "").equals("")) {
			blnfalse = true;
		} else if (Probe12.getSelectedItemPosition() == otherIndex1
				| Probe12.getSelectedItemPosition() == otherIndex2
				| Probe12.getSelectedItemPosition() == otherIndex3
				| Probe12.getSelectedItemPosition() == otherIndex4
				| Probe12.getSelectedItemPosition() == otherIndex5
				&& editMQ2aSP12.getText().toString().replace(" ", "").equals("")) {
			blnfalse = true;
		}

		return blnfalse;
	}

	/**
	 * Converts the current answers into field rows, stores them into the shared data row, and
	 * writes the XML document to DTXMLFile. It then passes the row and the document to the
	 * application object, so later screens see the update.
	 */
	private void onSave() {
		AssignArray();
		clsFn.saveExistingData(arrFieldsValues, ClsDeclaration.gdataRow);
		clsFn.writeDataToXML(ClsDeclaration.gdoc, ClsDeclaration.DTXMLFile);

		((CAPIStructure) getApplication()).setDataRow(ClsDeclaration.gdataRow);
		((CAPIStructure) getApplication()).setDataSet(ClsDeclaration.gdoc);
	}

	/**
	 * Builds 33 {field, value} rows under names prefixed with the question tag. There is one code
	 * and one other text per spinner, plus the combined codes and the five per-position other
	 * texts. A spinner at position 0 leaves its code value null.
	 */
	private void AssignArray() {

		// Rows 0 to 23 cover TOM and Probe1 to Probe11 in pairs. Rows 24 to 29 hold the combined
		// code and the five others, row 30 holds the probe-only code, and rows 31 and 32 hold
		// Probe12.
		arrFieldsValues = new String[33][2];

		arrFieldsValues[0][0] = mTagQname + "Tom";
		if (TOM.getSelectedItemPosition() > 0)
			arrFieldsValues[0][1] = arrCode.get(TOM.getSelectedItemPosition());

		arrFieldsValues[1][0] = mTagQname + "Tom_others";
		arrFieldsValues[1][1] = editMQ2aTom.getText().toString();

		arrFieldsValues[2][0] = mTagQname + "Spont1";
		if (Probe1.getSelectedItemPosition() > 0)
			arrFieldsValues[2][1] = arrCode.get(Probe1.getSelectedItemPosition());

		arrFieldsValues[3][0] = mTagQname + "Spont1_others";
		arrFieldsValues[3][1] = editMQ2aSP1.getText().toString();

		arrFieldsValues[4][0] = mTagQname + "Spont2";
		if (Probe2.getSelectedItemPosition() > 0)
			arrFieldsValues[4][1] = arrCode.get(Probe2.getSelectedItemPosition());

		arrFieldsValues[5][0] = mTagQname + "Spont2_others";
		arrFieldsValues[5][1] = editMQ2aSP2.getText().toString();

		arrFieldsValues[6][0] = mTagQname + "Spont3";
		if (Probe3.getSelectedItemPosition() > 0)
			arrFieldsValues[6][1] = arrCode.get(Probe3.getSelectedItemPosition());

		arrFieldsValues[7][0] = mTagQname + "Spont3_others";
		arrFieldsValues[7][1] = editMQ2aSP3.getText().toString();

		arrFieldsValues[8][0] = mTagQname + "Spont4";
		if (Probe4.getSelectedItemPosition() > 0)
			arrFieldsValues[8][1] = arrCode.get(Probe4.getSelectedItemPosition());

		arrFieldsValues[9][0] = mTagQname + "Spont4_others";
		arrFieldsValues[9][1] = editMQ2aSP4.getText().toString();

		arrFieldsValues[10][0] = mTagQname + "Spont5";
		if (Probe5.getSelectedItemPosition() > 0)
			arrFieldsValues[10][1] = arrCode.get(Probe5.getSelectedItemPosition());

		arrFieldsValues[11][0] = mTagQname + "Spont5_others";
		arrFieldsValues[11][1] = editMQ2aSP5.getText().toString();

		arrFieldsValues[12][0] = mTagQname + "Spont6";
		if (Probe6.getSelectedItemPosition() > 0)
			arrFieldsValues[12][1] = arrCode.get(Probe6.getSelectedItemPosition());

		arrFieldsValues[13][0] = mTagQname + "Spont6_others";
		arrFieldsValues[13][1] = editMQ2aSP6.getText().toString();

		arrFieldsValues[14][0] = mTagQname + "Spont7";
		if (Probe7.getSelectedItemPosition() > 0)
			arrFieldsValues[14][1] = arrCode.get(Probe7.getSelectedItemPosition());

		arrFieldsValues[15][0] = mTagQname + "Spont7_others";
		arrFieldsValues[15][1] = editMQ2aSP7.getText().toString();

		arrFieldsValues[16][0] = mTagQname + "Spont8";
		if (Probe8.getSelectedItemPosition() > 0)
			arrFieldsValues[16][1] = arrCode.get(Probe8.getSelectedItemPosition());

		arrFieldsValues[17][0] = mTagQname + "Spont8_others";
		arrFieldsValues[17][1] = editMQ2aSP8.getText().toString();

		arrFieldsValues[18][0] = mTagQname + "Spont9";
		if (Probe9.getSelectedItemPosition() > 0)
			arrFieldsValues[18][1] = arrCode.get(Probe9.getSelectedItemPosition());

		arrFieldsValues[19][0] = mTagQname + "Spont9_others";
		arrFieldsValues[19][1] = editMQ2aSP9.getText().toString();

		arrFieldsValues[20][0] = mTagQname + "Spont10";
		if (Probe10.getSelectedItemPosition() > 0)
			arrFieldsValues[20][1] = arrCode.get(Probe10
					.getSelectedItemPosition());

		arrFieldsValues[21][0] = mTagQname + "Spont10_others";
		arrFieldsValues[21][1] = editMQ2aSP10.getText().toString();

		arrFieldsValues[22][0] = mTagQname + "Spont11";
		if (Probe11.getSelectedItemPosition() > 0)
			arrFieldsValues[22][1] = arrCode.get(Probe11
					.getSelectedItemPosition());

		arrFieldsValues[23][0] = mTagQname + "Spont11_others";
		arrFieldsValues[23][1] = editMQ2aSP11.getText().toString();

		// Codes are joined without any separator in spinner order. For example, TOM at code "3"
		// and Probe1 at code "7" give "37".
		String totCode = "";
		if (TOM.getSelectedItemPosition() > 0)
			totCode = totCode + arrCode.get(TOM.getSelectedItemPosition());
		if (Probe1.getSelectedItemPosition() > 0)
			totCode = totCode + arrCode.get(Probe1.getSelectedItemPosition());
		if (Probe2.getSelectedItemPosition() > 0)
			totCode = totCode + arrCode.get(Probe2.getSelectedItemPosition());
		if (Probe3.getSelectedItemPosition() > 0)
			totCode = totCode + arrCode.get(Probe3.getSelectedItemPosition());
		if (Probe4.getSelectedItemPosition() > 0)
			totCode = totCode + arrCode.get(Probe4.getSelectedItemPosition());
		if (Probe5.getSelectedItemPosition() > 0)
			totCode = totCode + arrCode.get(Probe5.getSelectedItemPosition());
		if (Probe6.getSelectedItemPosition() > 0)
			totCode = totCode + arrCode.get(Probe6.getSelectedItemPosition());
		if (Probe7.getSelectedItemPosition() > 0)
			totCode = totCode + arrCode.get(Probe7.getSelectedItemPosition());
		if (Probe8.getSelectedItemPosition() > 0)
			totCode = totCode + arrCode.get(Probe8.getSelectedItemPosition());
		if (Probe9.getSelectedItemPosition() > 0)
			totCode = totCode + arrCode.get(Probe9.getSelectedItemPosition());
		if (Probe10.getSelectedItemPosition() > 0)
			totCode = totCode + arrCode.get(Probe10.getSelectedItemPosition());
		if (Probe11.getSelectedItemPosition() > 0)
			totCode = totCode + arrCode.get(Probe11.getSelectedItemPosition());
		if (Probe12.getSelectedItemPosition() > 0)
			totCode = totCode + arrCode.get(Probe12.getSelectedItemPosition());

		// Same as totCode, but without TOM, so only the probe codes are included.
		String SpontCode = "";
		if (Probe1.getSelectedItemPosition() > 0)
			SpontCode = SpontCode
					+ arrCode.get(Probe1.getSelectedItemPosition());
		if (Probe2.getSelectedItemPosition() > 0)
			SpontCode = SpontCode
					+ arrCode.get(Probe2.getSelectedItemPosition());
		if (Probe3.getSelectedItemPosition() > 0)
			SpontCode = SpontCode
					+ arrCode.get(Probe3.getSelectedItemPosition());
		if (Probe4.getSelectedItemPosition() > 0)
			SpontCode = SpontCode
					+ arrCode.get(Probe4.getSelectedItemPosition());
		if (Probe5.getSelectedItemPosition() > 0)
			SpontCode = SpontCode
					+ arrCode.get(Probe5.getSelectedItemPosition());
		if (Probe6.getSelectedItemPosition() > 0)
			SpontCode = SpontCode
					+ arrCode.get(Probe6.getSelectedItemPosition());
		if (Probe7.getSelectedItemPosition() > 0)
			SpontCode = SpontCode
					+ arrCode.get(Probe7.getSelectedItemPosition());
		if (Probe8.getSelectedItemPosition() > 0)
			SpontCode = SpontCode
					+ arrCode.get(Probe8.getSelectedItemPosition());
		if (Probe9.getSelectedItemPosition() > 0)
			SpontCode = SpontCode
					+ arrCode.get(Probe9.getSelectedItemPosition());
		if (Probe10.getSelectedItemPosition() > 0)
			SpontCode = SpontCode
					+ arrCode.get(Probe10.getSelectedItemPosition());
		if (Probe11.getSelectedItemPosition() > 0)
			SpontCode = SpontCode
					+ arrCode.get(Probe11.getSelectedItemPosition());
		if (Probe12.getSelectedItemPosition() > 0)
			SpontCode = SpontCode
					+ arrCode.get(Probe12.getSelectedItemPosition());

		arrFieldsValues[24][0] = mTagQname;
		arrFieldsValues[24][1] = totCode;

		arrFieldsValues[25][0] = mTagQname + "_others1";
		arrFieldsValues[25][1] = "";

		// For each of the five other positions, the text comes from the first spinner holding it,
		// searched from TOM through Probe12. Only one text per position is stored, and the field
		// stays "" when no spinner holds that position.
		if (TOM.getSelectedItemPosition() == otherIndex1) {
			arrFieldsValues[25][1] = editMQ2aTom.getText().toString();
		} else if (Probe1.getSelectedItemPosition() == otherIndex1) {
			arrFieldsValues[25][1] = editMQ2aSP1.getText().toString();
		} else if (Probe2.getSelectedItemPosition() == otherIndex1) {
			arrFieldsValues[25][1] = editMQ2aSP2.getText().toString();
		} else if (Probe3.getSelectedItemPosition() == otherIndex1) {
			arrFieldsValues[25][1] = editMQ2aSP3.getText().toString();
		} else if (Probe4.getSelectedItemPosition() == otherIndex1) {
			arrFieldsValues[25][1] = editMQ2aSP4.getText().toString();
		} else if (Probe5.getSelectedItemPosition() == otherIndex1) {
			arrFieldsValues[25][1] = editMQ2aSP5.getText().toString();
		} else if (Probe6.getSelectedItemPosition() == otherIndex1) {
			arrFieldsValues[25][1] = editMQ2aSP6.getText().toString();
		} else if (Probe7.getSelectedItemPosition() == otherIndex1) {
			arrFieldsValues[25][1] = editMQ2aSP7.getText().toString();
		} else if (Probe8.getSelectedItemPosition() == otherIndex1) {
			arrFieldsValues[25][1] = editMQ2aSP8.getText().toString();
		} else if (Probe9.getSelectedItemPosition() == otherIndex1) {
			arrFieldsValues[25][1] = editMQ2aSP9.getText().toString();
		} else if (Probe10.getSelectedItemPosition() == otherIndex1) {
			arrFieldsValues[25][1] = editMQ2aSP10.getText().toString();
		} else if (Probe11.getSelectedItemPosition() == otherIndex1) {
			arrFieldsValues[25][1] = editMQ2aSP11.getText().toString();
		} else if (Probe12.getSelectedItemPosition() == otherIndex1) {
			arrFieldsValues[25][1] = editMQ2aSP12.getText().toString();
		}

		arrFieldsValues[26][0] = mTagQname + "_others2";
		arrFieldsValues[26][1] = "";

		if (TOM.getSelectedItemPosition() == otherIndex2) {
			arrFieldsValues[26][1] = editMQ2aTom.getText().toString();
		} else if (Probe1.getSelectedItemPosition() == otherIndex2) {
			arrFieldsValues[26][1] = editMQ2aSP1.getText().toString();
		} else if (Probe2.getSelectedItemPosition() == otherIndex2) {
			arrFieldsValues[26][1] = editMQ2aSP2.getText().toString();
		} else if (Probe3.getSelectedItemPosition() == otherIndex2) {
			arrFieldsValues[26][1] = editMQ2aSP3.getText().toString();
		} else if (Probe4.getSelectedItemPosition() == otherIndex2) {
			arrFieldsValues[26][1] = editMQ2aSP4.getText().toString();
		} else if (Probe5.getSelectedItemPosition() == otherIndex2) {
			arrFieldsValues[26][1] = editMQ2aSP5.getText().toString();
		} else if (Probe6.getSelectedItemPosition() == otherIndex2) {
			arrFieldsValues[26][1] = editMQ2aSP6.getText().toString();
		} else if (Probe7.getSelectedItemPosition() == otherIndex2) {
			arrFieldsValues[26][1] = editMQ2aSP7.getText().toString();
		} else if (Probe8.getSelectedItemPosition() == otherIndex2) {
			arrFieldsValues[26][1] = editMQ2aSP8.getText().toString();
		} else if (Probe9.getSelectedItemPosition() == otherIndex2) {
			arrFieldsValues[26][1] = editMQ2aSP9.getText().toString();
		} else if (Probe10.getSelectedItemPosition() == otherIndex2) {
			arrFieldsValues[26][1] = editMQ2aSP10.getText().toString();
		} else if (Probe11.getSelectedItemPosition() == otherIndex2) {
			arrFieldsValues[26][1] = editMQ2aSP11.getText().toString();
		} else if (Probe12.getSelectedItemPosition() == otherIndex2) {
			arrFieldsValues[26][1] = editMQ2aSP12.getText().toString();
		}

		arrFieldsValues[27][0] = mTagQname + "_others3";
		arrFieldsValues[27][1] = "";

		if (TOM.getSelectedItemPosition() == otherIndex3) {
			arrFieldsValues[27][1] = editMQ2aTom.getText().toString();
		} else if (Probe1.getSelectedItemPosition() == otherIndex3) {
			arrFieldsValues[27][1] = editMQ2aSP1.getText().toString();
		} else if (Probe2.getSelectedItemPosition() == otherIndex3) {
			arrFieldsValues[27][1] = editMQ2aSP2.getText().toString();
		} else if (Probe3.getSelectedItemPosition() == otherIndex3) {
			arrFieldsValues[27][1] = editMQ2aSP3.getText().toString();
		} else if (Probe4.getSelectedItemPosition() == otherIndex3) {
			arrFieldsValues[27][1] = editMQ2aSP4.getText().toString();
		} else if (Probe5.getSelectedItemPosition() == otherIndex3) {
			arrFieldsValues[27][1] = editMQ2aSP5.getText().toString();
		} else if (Probe6.getSelectedItemPosition() == otherIndex3) {
			arrFieldsValues[27][1] = editMQ2aSP6.getText().toString();
		} else if (Probe7.getSelectedItemPosition() == otherIndex3) {
			arrFieldsValues[27][1] = editMQ2aSP7.getText().toString();
		} else if (Probe8.getSelectedItemPosition() == otherIndex3) {
			arrFieldsValues[27][1] = editMQ2aSP8.getText().toString();
		} else if (Probe9.getSelectedItemPosition() == otherIndex3) {
			arrFieldsValues[27][1] = editMQ2aSP9.getText().toString();
		} else if (Probe10.getSelectedItemPosition() == otherIndex3) {
			arrFieldsValues[27][1] = editMQ2aSP10.getText().toString();
		} else if (Probe11.getSelectedItemPosition() == otherIndex3) {
			arrFieldsValues[27][1] = editMQ2aSP11.getText().toString();
		} else if (Probe12.getSelectedItemPosition() == otherIndex3) {
			arrFieldsValues[27][1] = editMQ2aSP12.getText().toString();
		}

		arrFieldsValues[28][0] = mTagQname + "_others4";
		arrFieldsValues[28][1] = "";

		if (TOM.getSelectedItemPosition() == otherIndex4) {
			arrFieldsValues[28][1] = editMQ2aTom.getText().toString();
		} else if (Probe1.getSelectedItemPosition() == otherIndex4) {
			arrFieldsValues[28][1] = editMQ2aSP1.getText().toString();
		} else if (Probe2.getSelectedItemPosition() == otherIndex4) {
			arrFieldsValues[28][1] = editMQ2aSP2.getText().toString();
		} else if (Probe3.getSelectedItemPosition() == otherIndex4) {
			arrFieldsValues[28][1] = editMQ2aSP3.getText().toString();
		} else if (Probe4.getSelectedItemPosition() == otherIndex4) {
			arrFieldsValues[28][1] = editMQ2aSP4.getText().toString();
		} else if (Probe5.getSelectedItemPosition() == otherIndex4) {
			arrFieldsValues[28][1] = editMQ2aSP5.getText().toString();
		} else if (Probe6.getSelectedItemPosition() == otherIndex4) {
			arrFieldsValues[28][1] = editMQ2aSP6.getText().toString();
		} else if (Probe7.getSelectedItemPosition() == otherIndex4) {
			arrFieldsValues[28][1] = editMQ2aSP7.getText().toString();
		} else if (Probe8.getSelectedItemPosition() == otherIndex4) {
			arrFieldsValues[28][1] = editMQ2aSP8.getText().toString();
		} else if (Probe9.getSelectedItemPosition() == otherIndex4) {
			arrFieldsValues[28][1] = editMQ2aSP9.getText().toString();
		} else if (Probe10.getSelectedItemPosition() == otherIndex4) {
			arrFieldsValues[28][1] = editMQ2aSP10.getText().toString();
		} else if (Probe11.getSelectedItemPosition() == otherIndex4) {
			arrFieldsValues[28][1] = editMQ2aSP11.getText().toString();
		} else if (Probe12.getSelectedItemPosition() == otherIndex4) {
			arrFieldsValues[28][1] = editMQ2aSP12.getText().toString();
		}

		arrFieldsValues[29][0] = mTagQname + "_others5";
		arrFieldsValues[29][1] = "";

		if (TOM.getSelectedItemPosition() == otherIndex5) {
			arrFieldsValues[29][1] = editMQ2aTom.getText().toString();
		} else if (Probe1.getSelectedItemPosition() == otherIndex5) {
			arrFieldsValues[29][1] = editMQ2aSP1.getText().toString();
		} else if (Probe2.getSelectedItemPosition() == otherIndex5) {
			arrFieldsValues[29][1] = editMQ2aSP2.getText().toString();
		} else if (Probe3.getSelectedItemPosition() == otherIndex5) {
			arrFieldsValues[29][1] = editMQ2aSP3.getText().toString();
		} else if (Probe4.getSelectedItemPosition() == otherIndex5) {
			arrFieldsValues[29][1] = editMQ2aSP4.getText().toString();
		} else if (Probe5.getSelectedItemPosition() == otherIndex5) {
			arrFieldsValues[29][1] = editMQ2aSP5.getText().toString();
		} else if (Probe6.getSelectedItemPosition() == otherIndex5) {
			arrFieldsValues[29][1] = editMQ2aSP6.getText().toString();
		} else if (Probe7.getSelectedItemPosition() == otherIndex5) {
			arrFieldsValues[29][1] = editMQ2aSP7.getText().toString();
		} else if (Probe8.getSelectedItemPosition() == otherIndex5) {
			arrFieldsValues[29][1] = editMQ2aSP8.getText().toString();
		} else if (Probe9.getSelectedItemPosition() == otherIndex5) {
			arrFieldsValues[29][1] = editMQ2aSP9.getText().toString();
		} else if (Probe10.getSelectedItemPosition() == otherIndex5) {
			arrFieldsValues[29][1] = editMQ2aSP10.getText().toString();
		} else if (Probe11.getSelectedItemPosition() == otherIndex5) {
			arrFieldsValues[29][1] = editMQ2aSP11.getText().toString();
		} else if (Probe12.getSelectedItemPosition() == otherIndex5) {
			arrFieldsValues[29][1] = editMQ2aSP12.getText().toString();
		}

		// The probe-only code string is stored under the tag plus "Spont", while the combined
		// string (row 24) uses the bare tag.
		arrFieldsValues[30][0] = mTagQname + "Spont";
		arrFieldsValues[30][1] = SpontCode;

		arrFieldsValues[31][0] = mTagQname + "Spont12";
		if (Probe12.getSelectedItemPosition() > 0)
			arrFieldsValues[31][1] = arrCode.get(Probe12
					.getSelectedItemPosition());

		arrFieldsValues[32][0] = mTagQname + "Spont12_others";
		arrFieldsValues[32][1] = editMQ2aSP12.getText().toString();

	}

	/**
	 * Restores a previous visit from the respondent's XML element. Each stored code is mapped back
	 * to a spinner position through arrCode, and each stored other text is copied into its box.
	 */
	private void setMQ2aData() {
		Element respondent;
		// Every field looked up below must exist in the respondent element, since item(0) is used
		// without a null check.
		respondent = ClsDeclaration.gdoc.getElementById(ClsDeclaration.projectName
				+ "_" + ClsDeclaration.respId);

		String strTom = respondent.getElementsByTagName(
				mTagQname + "Tom").item(0).getTextContent();
		// An empty stored code leaves the spinner at its current position.
		if (!strTom.equals("")) {
			// indexOf finds the first matching code. Position and code therefore round-trip as
			// long as codes in the range are distinct.
			int index = arrCode.indexOf(strTom);
			TOM.setSelection(index);
		}
		String strTomOth = respondent.getElementsByTagName(
				mTagQname + "Tom_others").item(0).getTextContent().toString();
		editMQ2aTom.setText(strTomOth);

		strTom = respondent.getElementsByTagName(
				mTagQname + "Spont1").item(0).getTextContent().toString();
		if (!strTom.equals("")) {
			int index = arrCode.indexOf(strTom);
			Probe1.setSelection(index);
		}

		strTomOth = respondent.getElementsByTagName(
				mTagQname + "Spont1_others").item(0).getTextContent()
				.toString();
		editMQ2aSP1.setText(strTomOth);

		strTom = respondent.getElementsByTagName(
				mTagQname + "Spont2").item(0).getTextContent();
		if (!strTom.equals("")) {
			int index = arrCode.indexOf(strTom);
			Probe2.setSelection(index);
		}

		strTomOth = respondent.getElementsByTagName(
				mTagQname + "Spont2_others").item(0).getTextContent();
		editMQ2aSP2.setText(strTomOth);

		strTom = respondent.getElementsByTagName(
				mTagQname + "Spont3").item(0).getTextContent();
		if (!strTom.equals("")) {
			int index = arrCode.indexOf(strTom);
			Probe3.setSelection(index);
		}

		strTomOth = respondent.getElementsByTagName(
				mTagQname + "Spont3_others").item(0).getTextContent();
		editMQ2aSP3.setText(strTomOth);

		strTom = respondent.getElementsByTagName(
				mTagQname + "Spont4").item(0).getTextContent();
		if (!strTom.equals("")) {
			int index = arrCode.indexOf(strTom);
			Probe4.setSelection(index);
		}

		strTomOth = respondent.getElementsByTagName(
				mTagQname + "Spont4_others").item(0).getTextContent();
		editMQ2aSP4.setText(strTomOth);

		strTom = respondent.getElementsByTagName(
				mTagQname + "Spont5").item(0).getTextContent();
		if (!strTom.equals("")) {
			int index = arrCode.indexOf(strTom);
			Probe5.setSelection(index);
		}

		strTomOth = respondent.getElementsByTagName(
				mTagQname + "Spont5_others").item(0).getTextContent();
		editMQ2aSP5.setText(strTomOth);

		strTom = respondent.getElementsByTagName(
				mTagQname + "Spont6").item(0).getTextContent();
		if (!strTom.equals("")) {
			int index = arrCode.indexOf(strTom);
			Probe6.setSelection(index);
		}

		strTomOth = respondent.getElementsByTagName(
				mTagQname + "Spont6_others").item(0).getTextContent();
		editMQ2aSP6.setText(strTomOth);

		strTom = respondent.getElementsByTagName(
				mTagQname + "Spont7").item(0).getTextContent();
		if (!strTom.equals("")) {
			int index = arrCode.indexOf(strTom);
			Probe7.setSelection(index);
		}

		strTomOth = respondent.getElementsByTagName(
				mTagQname + "Spont7_others").item(0).getTextContent();
		editMQ2aSP7.setText(strTomOth);

		strTom = respondent.getElementsByTagName(
				mTagQname + "Spont8").item(0).getTextContent();
		if (!strTom.equals("")) {
			int index = arrCode.indexOf(strTom);
			Probe8.setSelection(index);
		}

		strTomOth = respondent.getElementsByTagName(
				mTagQname + "Spont8_others").item(0).getTextContent();
		editMQ2aSP8.setText(strTomOth);

		strTom = respondent.getElementsByTagName(
				mTagQname + "Spont9").item(0).getTextContent();
		if (!strTom.equals("")) {
			int index = arrCode.indexOf(strTom);
			Probe9.setSelection(index);
		}

		strTomOth = respondent.getElementsByTagName(
				mTagQname + "Spont9_others").item(0).getTextContent();
		editMQ2aSP9.setText(strTomOth);

		strTom = respondent.getElementsByTagName(
				mTagQname + "Spont10").item(0).getTextContent();
		if (!strTom.equals("")) {
			int index = arrCode.indexOf(strTom);
			Probe10.setSelection(index);
		}

		strTomOth = respondent.getElementsByTagName(
				mTagQname + "Spont10_others").item(0).getTextContent();
		editMQ2aSP10.setText(strTomOth);

		strTom = respondent.getElementsByTagName(
				mTagQname + "Spont11").item(0).getTextContent();
		if (!strTom.equals("")) {
			int index = arrCode.indexOf(strTom);
			Probe11.setSelection(index);
		}

		strTomOth = respondent.getElementsByTagName(
				mTagQname + "Spont11_others").item(0).getTextContent();
		editMQ2aSP11.setText(strTomOth);

		strTom = respondent.getElementsByTagName(
				mTagQname + "Spont12").item(0).getTextContent();
		if (!strTom.equals("")) {
			int index = arrCode.indexOf(strTom);
			Probe12.setSelection(index);
		}

		strTomOth = respondent.getElementsByTagName(
				mTagQname + "Spont12_others").item(0).getTextContent();
		editMQ2aSP12.setText(strTomOth);

	}

	/**
	 * Returns true when any spinner other than the given one sits at pos. It scans spin1 to spin13
	 * and compares tag numbers to skip the spinner itself.
	 */
	private boolean CheckForSelectedBrand(int pos, Spinner spin) {
		boolean blnRet = false;
		String strTag = spin.getTag().toString().substring(4);
		for (int i = 0; i < 13; i++) {
			int j = i + 1;
			Spinner spinNext = (Spinner) relMQ2aParent.findViewWithTag("spin" + j);
			// Requires all thirteen spinK tags to exist, since spinNext is used without a null
			// check.
			if (!strTag.equals(spinNext.getTag().toString().substring(4))) {
				int selindex = spinNext.getSelectedItemPosition();
				if (selindex == pos) {
					blnRet = true;
					break;
				}
			}
		}
		return blnRet;
	}

	private void getArrayOFVOFile() {
		VOName = "";
		arrVOName = new ArrayList<String>();
		// get the file names which have selected language code.
		int i = -1;
		String strVOQName = ClsDeclaration.arrQreBinary[ClsDeclaration.QREHeadingIndex][34];
		if (strVOQName == null)
			strVOQName = "";

		if (!strVOQName.equals("")) {
			if (ClsDeclaration.gblnTranslation) {
				strVOQName = ClsDeclaration.VODirectory
						+ ClsDeclaration.langSel + "_"
						+ ClsDeclaration.langCodeSel + "/"
						+ ClsDeclaration.langCodeSel + "-" + strVOQName
						+ ClsDeclaration.mVOExtension;
			} else {
				strVOQName = ClsDeclaration.VODirectory
						+ ClsDeclaration.langSel + "_"
						+ ClsDeclaration.langCodeSel + "/01-" + strVOQName
						+ ClsDeclaration.mVOExtension;
			}

			File file = new File(strVOQName);
			if (file.exists()) {
				i++;
				arrVOName.add(i, strVOQName);
			}
		}
		if (i > -1) {
			hasVOFile = true;
			VOName = arrVOName.get(0);
			playerCounter++;

			ClsDeclaration.gbtnVO.setVisibility(View.VISIBLE);
		} else {
			hasVOFile = false;
			ClsDeclaration.gbtnVO.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Resets or creates the shared player, loads VOName and prepares it. The player then either
	 * starts at once or starts after StartAt milliseconds through startPlayerTask. When playback
	 * completes, it moves on to the next queued file or restores the screen.
	 */
	private void ONPlayVO(boolean blnAutoPlay) {
		if (mVOMPlayer != null)
			mVOMPlayer.reset();
		else
			mVOMPlayer = new MediaPlayer();

		try {
			mVOMPlayer.setDataSource(VOName);
			mVOMPlayer.prepare();
			// Auto-play defers the start by StartAt (1000 ms). startPlayerTask then also switches
			// the button to its playing state.
			if (blnAutoPlay)
				new Handler().postDelayed(startPlayerTask, StartAt);
			else
				mVOMPlayer.start();
			mVOMPlayer
					.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							Boolean blnExit = true;
							// Plays the next queued name if one remains. For example, with two
							// names and playerCounter 1, the check 2 <= 2 holds, so name 1 plays
							// and the counter becomes 2; at the next completion 3 <= 2 fails.
							if (playerCounter + 1 <= arrVOName.size()) {
								VOName = arrVOName.get(playerCounter);
								ONPlayVO(true);
								playerCounter++;
								blnExit = false;
							}
							if (blnExit) {
								ClsDeclaration.gbtnNext.setVisibility(Button.VISIBLE);
								if (ClsDeclaration.showPrevious.equals("Y")) {
									ClsDeclaration.gbtnPrevious.setVisibility(View.VISIBLE);
								} else {
									ClsDeclaration.gbtnPrevious.setVisibility(View.INVISIBLE);
								}

								// Marks the voice-over as heard under the fixed key "MQ1" and
								// returns the button to its idle state and play icon.
								ClsDeclaration.hsVOQuestion.put("MQ1", "1");
								btnVOStd.setTag(R.string.tagVOStateTransact,"");
								btnVOStd.setImageResource(R.drawable.voplay);
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Delayed start used by ONPlayVO's auto-play path. It sets the pause icon and the "1" playing
	 * state, so the next button press pauses.
	 */
	Runnable startPlayerTask = new Runnable() {
		public void run() {
			btnVOStd.setImageResource(R.drawable.vopause);
			mVOMPlayer.start();
			btnVOStd.setTag(R.string.tagVOStateTransact, "1");
		}
	};

	/**
	 * Stores an LOI field equal to Time_Difference plus Modified_Time_Difference from the
	 * respondent element, then writes the XML.
	 */
	private void getLOI() {
		String strLOI = "";
		arrFieldsValues = new String[1][2];
		arrFieldsValues[0][0] = "LOI";
		int diff = 0;
		Element respondent;
		respondent = ClsDeclaration.gdoc.getElementById(ClsDeclaration.projectName
				+ "_" + ClsDeclaration.respId);
		strLOI = respondent.getElementsByTagName("Time_Difference").item(0)
				.getTextContent();
		if (strLOI == null)
			strLOI = "";
		// An empty Time_Difference counts as 0. For example, "25" and "5" give "30", while "" and
		// "5" give "5".
		if (strLOI.equals("")) {
			diff = 0;
		} else {
			diff = Integer.parseInt(strLOI);
		}

		strLOI = respondent.getElementsByTagName("Modified_Time_Difference")
				.item(0).getTextContent();
		if (strLOI == null)
			strLOI = "";
		// An empty modified difference adds nothing. Any non-empty value must parse as an integer.
		if (!strLOI.equals("")) {
			diff = diff + Integer.parseInt(strLOI);
		}
		arrFieldsValues[0][1] = diff + "";
		clsFn.saveExistingData(arrFieldsValues, ClsDeclaration.gdataRow);
		clsFn.writeDataToXML(ClsDeclaration.gdoc, ClsDeclaration.DTXMLFile);
	}
}

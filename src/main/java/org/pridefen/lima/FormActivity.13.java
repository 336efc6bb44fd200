/*
 * Builds the on-screen grid for one text-box question, the entry at position pindex (counting from
 * 1) in ClsDeclaration.ParentViewCollection, whose string map supplies sizes, validation, logic,
 * masks and display order. The grid has a header row of column labels taken from arrQre rows sCol
 * to eCol-1. Below it comes one row per response row, made of a label, an optional regional label
 * and one EditText per column, with an optional check box after each. Rows and columns come from
 * the shared static arrays in ClsDeclaration, and saved answers come from ClsDeclaration.gdataRow.
 * The grid sits in a ScrollView placed below the view whose id is in preViewId, is filled by
 * clsMn.setTextBoxValues once every box exists, and is stored in grid[pindex-1].
 */
package org.pridefen.lima;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.regex.Pattern;
import org.pridefen.capi.classes.ClsAudioRecording;
import org.pridefen.capi.classes.ClsDeclaration;
import org.pridefen.capi.classes.ClsDisplayOrder;
import org.pridefen.capi.classes.ClsFunction;
import org.pridefen.capi.classes.ClsMain;
import org.pridefen.capi.classes.ClsMask;
import org.pridefen.capi.classes.ClsRotation;

public class FormActivity extends Activity {
	/**
	 * Layout that receives each question's ScrollView.
	 */
	RelativeLayout parentLayout;
	/**
	 * Rebuilt from each row label's text just before HighlightText runs on that label.
	 */
	Hashtable<String, Integer> hsKeyWord;
	ClsMain clsMn;
	/**
	 * One grid per question, indexed by pindex-1.
	 */
	GridLayout[] grid;
	SpeechRecognizerManager mSpeechManager;
	ClsFunction clsFn;
	/**
	 * reglangDisplay 1 shows one language chosen by gblnTranslation, and 2 adds a column of
	 * regional text; preViewId is the id of the last view added, and new views are placed BELOW
	 * it.
	 */
	int reglangDisplay, preViewId = 0;
	ImageButton btnVoiceRecord;
	/**
	 * Toggle state of the voice button: true means the next click starts recognition.
	 */
	boolean isChangeImg = true;
	ClsDisplayOrder clsDO;
	/**
	 * Field names used when the question's datatag is "1", indexed by arrindex, which counts boxes
	 * across all rows.
	 */
	String[] Fields;

	/**
	 * Reads every setting from the 1-based pindex entry, so pindex must be between 1 and the
	 * collection size; it also advances preViewId, which later views rely on.
	 */
	private void createTextBoxType(int pindex) {
		Integer mCurCol;
		String pIndex = ClsDeclaration.ParentViewCollection.get(pindex - 1)
				.get("Qname");

		setTranslationButtonVisiblity();
		CreateQuestionsLabels(pIndex, pindex);

		createRotateView(pindex);
		int viewIndex = createMediaView(pindex,
				ClsDeclaration.ParentViewCollection.get(pindex - 1).get(
						"Recording"));
		int parseWidValue = 0, parseHeiValue = 0, headerTxtBoxWidth = 0, headerTxtBoxHeight = 0;
		String zoomIn = "0";
		String mViewSize = ClsDeclaration.ParentViewCollection
				.get(pindex - 1).get("mViewSize");
		// mViewSize has the form "h,w:h,w"; the part after the colon is the grid size, e.g.
		// "40,120:300,600" gives parseHeiValue 300 and parseWidValue 600.
		mViewSize = mViewSize.substring(mViewSize.indexOf(":") + 1);

		parseHeiValue = Integer.parseInt(mViewSize.substring(0,
				mViewSize.indexOf(",")));
		parseWidValue = Integer.parseInt(mViewSize.substring(mViewSize
				.indexOf(",") + 1));

		LayoutParams headerlayoutParams = new LayoutParams(parseWidValue,
				parseHeiValue);
		headerlayoutParams.addRule(RelativeLayout.BELOW, preViewId);
		headerlayoutParams.setMargins(10, 5, 0, 0);

		mViewSize = ClsDeclaration.ParentViewCollection.get(pindex - 1).get(
				"mViewSize");
		// The part before the colon, "40,120" in that example, gives headerTxtBoxHeight 40 and
		// headerTxtBoxWidth 120; the width sizes header cells and the height sizes multi-line
		// boxes.
		mViewSize = mViewSize.substring(0, mViewSize.indexOf(":"));

		headerTxtBoxHeight = Integer.parseInt(mViewSize.substring(0,
				mViewSize.indexOf(",")));
		headerTxtBoxWidth = Integer.parseInt(mViewSize.substring(mViewSize
				.indexOf(",") + 1));

		// One entry per unmasked row, indexed by valIndex, each shaped like "(a,type,maxlen)".
		String[] strValidation = ClsDeclaration.ParentViewCollection
				.get(pindex - 1).get("Validation").split(":");

		String logic = ClsDeclaration.ParentViewCollection.get(pindex - 1).get(
				"logic");
		// Spaces are removed first; "0" or empty means no logic, otherwise the text between the
		// first "(" and ")" is split on ";" into one entry per row, e.g. "X(0;1;0)" gives
		// ["0","1","0"].
		logic = logic.replace(" ", "");
		String[] strLogic = null;
		if (!(logic.equals("0") || logic.equals(""))) {
			logic = logic.substring(logic.indexOf("(") + 1, logic.indexOf(")"));
			strLogic = logic.split(";");
		}

		mCurCol = Integer
				.parseInt(ClsDeclaration.ParentViewCollection.get(pindex - 1)
						.get("column"));

		// sCol..eCol and sRow..eRow are row indexes into arrQre for the columns and the response
		// rows.
		int sCol = Integer.parseInt(ClsDeclaration.ParentViewCollection.get(
				pindex - 1).get("QREScStart")), eCol = Integer
				.parseInt(ClsDeclaration.ParentViewCollection.get(pindex - 1)
						.get("QREScEnd")), sRow = Integer
				.parseInt(ClsDeclaration.ParentViewCollection.get(pindex - 1)
						.get("QREStart")), eRow = Integer
				.parseInt(ClsDeclaration.ParentViewCollection.get(pindex - 1)
						.get("QREEnd"));
		// Example: sCol 10 and eCol 13 give columnCount 4 and rotCol 3, so three header labels
		// plus the corner cell and three boxes per row; sRow 2 and eRow 7 give rowCount 5, using
		// rows 2 to 6.
		int columnCount = (eCol - sCol) + 1, rowCount = eRow - sRow, rotCol = (columnCount - 1);

		String mRDO;

		zoomIn = ClsDeclaration.ParentViewCollection.get(pindex - 1).get(
				"mViewZoom");
		// In zoom mode every box is followed by a check box, so the grid needs the extra columns
		// and header labels span two.
		if (zoomIn.equals("1")) {
			columnCount = columnCount
					+ Integer.parseInt(ClsDeclaration.ParentViewCollection.get(
							pindex - 1).get("column"));
		}

		// When a media view was added, the grid is placed below it instead.
		if (viewIndex > 0) {
			preViewId = viewIndex;
			headerlayoutParams.addRule(RelativeLayout.BELOW, preViewId);
		}

		LayoutParams params = null;
		// Both branches build the same parameters, so mRotateOn does not change placement here.
		if (ClsDeclaration.mRotateOn) {
			params = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.BELOW, preViewId);
		} else {
			params = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.BELOW, preViewId);
		}
		// getting the layout position
		String viewPos = ClsDeclaration.ParentViewCollection.get(pindex - 1)
				.get("ViewPos");
		// ViewPos is "x,y" and becomes the left and top margins, e.g. "10,20".
		String posX = viewPos.substring(0, viewPos.indexOf(","));
		String posY = viewPos.substring(viewPos.indexOf(",") + 1);

		params.setMargins(Integer.parseInt(posX), Integer.parseInt(posY), 0, 0);
		// Mode 2 needs one more column for the regional label beside each row label.
		if (reglangDisplay == 2) {

			columnCount = columnCount + 1;
		}
		// Two header rows (standard and regional) plus one per response row.
		int tblRwColCount = 2;
		tblRwColCount = tblRwColCount + rowCount;

		ScrollView hsvScroll = new ScrollView(this);
		GridLayout grid_edit_text = new GridLayout(this);
		grid_edit_text.setBackgroundColor(getResources().getColor(
				R.color.actionbar));
		grid_edit_text.setRowCount(tblRwColCount);
		grid_edit_text.setColumnCount(columnCount);
		// Gives the ScrollView a fresh id, which later views use as their BELOW anchor.
		preViewId = preViewId + 1;
		grid_edit_text.setTag(pindex);

		hsvScroll.setId(preViewId);
		hsvScroll.setLayoutParams(params);

		GridLayout.LayoutParams layoutParams1 = new GridLayout.LayoutParams();

		String Recording = ClsDeclaration.ParentViewCollection
				.get(pindex - 1).get("Recording");
		// With recording on, the question's arrRecord slot is set to "3" and a record/play pair is
		// added to the grid first; both buttons pass pindex to ClsAudioRecording.
		if (Recording.equals("1")) {
			ClsAudioRecording.arrRecord[pindex - 1][0] = "3";
			LinearLayout linearlist = new LinearLayout(this);

			linearlist.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams layoutparam = new LinearLayout.LayoutParams(
					60, 60);

			ImageButton btnRecord = new ImageButton(this);

			btnRecord.setBackgroundResource(R.drawable.record);
			btnRecord.setLayoutParams(layoutparam);
			btnRecord.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {

					new ClsAudioRecording().Record(view, pindex);
				}
			});

			linearlist.addView(btnRecord);

			ImageButton btnPlay = new ImageButton(this);
			try {

				btnPlay.setBackgroundResource(R.drawable.record);
				btnPlay.setBackgroundResource(R.drawable.play);
			} catch (Exception e) {
				e.printStackTrace();
			}

			layoutparam = new LinearLayout.LayoutParams(60, 60);
			layoutparam.setMargins(20, 0, 0, 0);
			btnPlay.setLayoutParams(layoutparam);

			linearlist.addView(btnPlay);
			grid_edit_text.addView(linearlist);
			btnPlay.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {

					new ClsAudioRecording().PlayAudio(view, pindex);
				}
			});

		}

		String strRMask = ClsDeclaration.ParentViewCollection.get(pindex - 1)
				.get("mRMask");

		String dtCodeWidth = ClsDeclaration.ParentViewCollection
				.get(pindex - 1).get("CodeWidthSy");
		String datatag = ClsDeclaration.ParentViewCollection.get(pindex - 1)
				.get("datatag");

		HashMap<String, String> hmQRE = new HashMap<String, String>(), hmSc = new HashMap<String, String>();

		// With masking on, onMask returns code-to-flag maps for rows and for columns; any code
		// mapped to "1" is left out of the grid.
		if (strRMask.equals("1")) {
			ClsMask clsMask = new ClsMask();
			hmQRE = clsMask
					.onMask(dtCodeWidth, sRow, eRow, 30);
			hmSc = clsMask.onMask(dtCodeWidth, sCol, eCol, 30);
		}
		// valIndex counts unmasked rows and indexes strValidation and strLogic; arrindex counts
		// boxes for Fields and jumps by rotCol on a masked row, so with rotCol 3 a masked row
		// skips three Fields slots.
		int valIndex = -1, arrindex = -1;
		mRDO = ClsDeclaration.ParentViewCollection.get(pindex - 1)
				.get("mRDO");
		// A display order other than "0" fills ClsDisplayOrder.hsDisplay for the row loop, and the
		// application then takes the current data row and data set from ClsDeclaration.
		if (!mRDO.equals("0")) {

			clsDO.DisplayOrder(mRDO, pIndex, false, sRow, eRow, -1, -1);
			((CAPIStructure) getApplication())
					.setDataRow(ClsDeclaration.gdataRow);
			((CAPIStructure) getApplication())
					.setDataSet(ClsDeclaration.gdoc);
		}

		// Header row with the column labels
		int RowKey = 0;
		// RowKey is the grid row being filled and jCol the next header column.
		int jCol = 0;
		for (int iCol = sCol; iCol < eCol; iCol++) {

			// On the first pass an empty white corner cell takes column 0 above the row labels.
			if (iCol == sCol) {
				TextView lab = new TextView(this);
				lab.setGravity(Gravity.CENTER);
				lab.setBackgroundColor(getResources().getColor(
						R.color.white));
				GridLayout.LayoutParams params3 = new GridLayout.LayoutParams();
				params3.height = LayoutParams.WRAP_CONTENT;
				params3.width = headerTxtBoxWidth;
				params3.rowSpec = GridLayout.spec(RowKey);
				params3.columnSpec = GridLayout.spec(jCol);

				params3.setGravity(Gravity.FILL);

				lab.setLayoutParams(params3);
				grid_edit_text.addView(lab);
				jCol++;

			}
			// Column 3 of arrQre holds the code used as the mask key.
			String strCol = ClsDeclaration.arrQre[iCol][3];
			if (strRMask.equals("1")
					&& (hmSc.get(strCol)).equals("1")) {
				continue;
			}

			String strScData = ClsDeclaration.arrQre[iCol][ClsDeclaration.standardLangCol];
			String strregScData = ClsDeclaration.arrQre[iCol][ClsDeclaration.regcolumnnumber];
			// Null texts become empty, and literal backslash-n pairs become real line breaks.
			strScData = (strScData == null) ? "" : strScData;
			strregScData = (strregScData == null) ? "" : strregScData;
			strScData = strScData.replace("\\n", "\n");
			strregScData = strregScData.replace("\\n", "\n");
			// replaceTag is applied repeatedly while the standard text still contains "<",
			// updating both texts together.
			while (strScData.contains("<")) {
				String[] stdQreCollection = clsFn.replaceTag(
						strScData, strregScData);
				if (stdQreCollection != null) {
					strScData = stdQreCollection[0];
					strregScData = stdQreCollection[1];
				}
			}

			TextView optTvSC = new TextView(this);
			optTvSC.setTag("sctxt" + iCol);
			optTvSC.setGravity(Gravity.CENTER);
			optTvSC.setBackgroundColor(getResources().getColor(
					R.color.white));
			// Both language texts are stored on the view whatever text is shown.
			optTvSC.setTag(R.string.tagtextoptlang, strregScData);
			optTvSC.setTag(R.string.tagtextopt, strScData);
			// Mode 1 shows regional text only when translation is on; every other case shows
			// standard text.
			if (reglangDisplay == 1) {
				if (ClsDeclaration.gblnTranslation) {
					optTvSC.setText(strregScData);
					optTvSC.setTextSize(ClsDeclaration.regionalViewFntSize);
				} else {
					optTvSC.setText(strScData);
					optTvSC.setTextSize(ClsDeclaration.standardViewFntSize);
				}
			} else {
				optTvSC.setText(strScData);
				optTvSC.setTextSize(ClsDeclaration.standardViewFntSize);
			}
			GridLayout.LayoutParams params3 = new GridLayout.LayoutParams();
			params3.height = LayoutParams.WRAP_CONTENT;
			params3.width = headerTxtBoxWidth;
			params3.rightMargin = 1;
			params3.topMargin = 1;
			params3.leftMargin = 1;
			params3.rowSpec = GridLayout.spec(RowKey);
			// In zoom mode the label spans the box column and its check-box column.
			if (zoomIn.equals("1")) {
				params3.columnSpec = GridLayout.spec(jCol, 2);
			} else {
				params3.columnSpec = GridLayout.spec(jCol);
			}
			params3.setGravity(Gravity.FILL);

			optTvSC.setLayoutParams(params3);
			grid_edit_text.addView(optTvSC);
			// In mode 2 the regional header label goes one row lower in the same column.
			if (reglangDisplay == 2) {
				TextView regOpt = new TextView(this);
				String scdata = strregScData;
				regOpt.setText(scdata);
				regOpt.setGravity(Gravity.CENTER);
				regOpt.setTextSize(ClsDeclaration.regionalViewFntSize);
				GridLayout.LayoutParams params4 = new GridLayout.LayoutParams();
				params4.height = LayoutParams.WRAP_CONTENT;
				params4.width = headerTxtBoxWidth;
				RowKey = RowKey + 1;
				params4.rightMargin = 1;
				params4.topMargin = 1;
				params4.leftMargin = 1;
				params4.setGravity(Gravity.FILL);
				params4.rowSpec = GridLayout.spec(RowKey);
				if (zoomIn.equals("1")) {
					params4.columnSpec = GridLayout.spec(jCol, 2);

				} else {
					params4.columnSpec = GridLayout.spec(jCol);
				}

				regOpt.setBackgroundColor(getResources().getColor(
						R.color.white));
				regOpt.setLayoutParams(params4);
				grid_edit_text.addView(regOpt);

			}
			// Two columns per header in zoom mode, one otherwise.
			if (zoomIn.equals("1")) {
				jCol = jCol + 2;
			} else {
				jCol = jCol + 1;
			}

		}

		// Data rows begin below the header rows.
		RowKey = RowKey + 1;

		for (int i = 1; i <= rowCount; i++) {

			// Row taken from the display order when one is set for it
			int mExecuteRow;
			// With a display order, hsDisplay "st"+i holds an offset from sRow: sRow 2 and st1 = 3
			// show row 5 first; without one, row i is sRow+i-1, so i=1 is row 2.
			if (!mRDO.equals("0")
					&& ClsDisplayOrder.hsDisplay.get("st" + i) != null) {
				mExecuteRow = ClsDisplayOrder.hsDisplay.get("st" + i) + sRow;
			} else {
				mExecuteRow = sRow + i - 1;
			}

			// Masked rows add no views but still move arrindex so later Fields names line up.
			String strCode = ClsDeclaration.arrQre[mExecuteRow][3];
			if (strRMask.equals("1") && (hmQRE.get(strCode)).equals("1")) {
				arrindex = arrindex + rotCol;
				continue;
			}

			// Column 33, when set, names an element of gdataRow whose text replaces the row label;
			// column 25 is "compulsory:allowzero", column 26 "1" makes the row read-only, and
			// column 24 holds the alert ids.
			String strQre = ClsDeclaration.arrQre[mExecuteRow][33];
			String arrVal = strQre == null ? "" : strQre;

			String arroptns = ClsDeclaration.arrQre[mExecuteRow][25];
			String arreditflag = ClsDeclaration.arrQre[mExecuteRow][26];
			arreditflag = (arreditflag == null) ? "" : arreditflag;

			String compulsory = ClsDeclaration.arrQre[mExecuteRow][24];
			compulsory = (compulsory == null) ? "" : compulsory;
			// Counted only for rows that are shown.
			valIndex++;

			GridLayout.LayoutParams params3 = new GridLayout.LayoutParams();
			params3.height = LayoutParams.WRAP_CONTENT;
			params3.width = LayoutParams.WRAP_CONTENT;
			params3.rightMargin = 1;
			params3.topMargin = 1;
			params3.leftMargin = 1;
			params3.bottomMargin = 1;
			params3.rowSpec = GridLayout.spec(RowKey);
			// Row labels always occupy column 0.
			params3.columnSpec = GridLayout.spec(0);

			params3.setGravity(Gravity.FILL);

			TextView optTvLng = new TextView(this);
			optTvLng.setBackgroundColor(getResources().getColor(R.color.white));
			optTvLng.setTag("txt" + i);
			optTvLng.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

			String reg = ClsDeclaration.arrQre[mExecuteRow][ClsDeclaration.regcolumnnumber];
			reg = (reg == null) ? "" : reg;
			String std = ClsDeclaration.arrQre[mExecuteRow][ClsDeclaration.standardLangCol];
			std = (std == null) ? "" : std;

			String[] reglng = { std, reg };

			// Tags in the label are replaced once here, unlike the header loop.
			String[] optstrng = clsFn.replaceTag(std, reg);
			std = optstrng[0];
			reg = optstrng[1];
			if (reglangDisplay == 1) {
				// During rotation, "$" in the label is replaced with the current rotation option
				// text in the matching language.
				if (ClsDeclaration.mRotateOn) {
					if (reg.contains("$")) {
						reg = reg.replace(
								"$",
								ClsRotation.mRotateOptLng[ClsDeclaration.mRotateIndex]);
					}
				}
				if (ClsDeclaration.mRotateOn) {
					if (std.contains("$")) {
						std = std.replace("$",
								ClsRotation.mRotateOpt[ClsDeclaration.mRotateIndex]);
					}
				}

				optTvLng.setTag(R.string.tagtextopt, std);
				optTvLng.setTag(R.string.tagtextoptlang, reg);

				// With translation on, the regional text is shown; a data-row value named by
				// arrVal overrides it and is then stored as both language tags.
				if (ClsDeclaration.gblnTranslation) {
					String lngText = (reg == null) ? "" : reg;
					if (!lngText.equals(""))
						lngText = lngText.replace("\\n", "\n");

					if (!arrVal.equals("")) {
						lngText = ClsDeclaration.gdataRow
								.getElementsByTagName(arrVal).item(0)
								.getTextContent();

					}
					optTvLng.setText(lngText);
					optTvLng.setTextSize(ClsDeclaration.regionalViewFntSize);
					if (!arrVal.equals("")) {
						optTvLng.setTag(R.string.tagtextopt, lngText);
						optTvLng.setTag(R.string.tagtextoptlang, lngText);
					}

					// The keyword table is rebuilt from the final label text before HighlightText
					// runs, so each label gets its own keywords.
					hsKeyWord = new Hashtable<String, Integer>();
					hsKeyWord = getKeywordInstance(lngText);

					HighlightText(optTvLng);
					if (ClsDeclaration.ApplyFont)
						optTvLng.setTypeface(ClsDeclaration.regionalFnt,
								Typeface.BOLD);
				} else {
					if (std == null)
						std = "";
					if (!std.equals(""))
						std = std.replace("\\n", "\n");

					if (!arrVal.equals("")) {
						std = ClsDeclaration.gdataRow
								.getElementsByTagName(arrVal).item(0)
								.getTextContent();

					}

					if (ClsDeclaration.mRotateOn) {
						if (std.contains("$")) {
							std = std
									.replace("$",
											ClsRotation.mRotateOpt[ClsDeclaration.mRotateIndex]);
						}
					}

					optTvLng.setText(std);
					optTvLng.setTextSize(ClsDeclaration.standardViewFntSize);

					if (!arrVal.equals("")) {
						optTvLng.setTag(R.string.tagtextopt, std);
						optTvLng.setTag(R.string.tagtextoptlang, std);
					}

					hsKeyWord = new Hashtable<String, Integer>();
					hsKeyWord = getKeywordInstance(std);

					HighlightText(optTvLng);
					if (ClsDeclaration.ApplyFont)
						optTvLng.setTypeface(ClsDeclaration.standardFnt,
								Typeface.BOLD);
				}
			} else if (reglangDisplay == 2) {
				// In mode 2 the label shows standard text; the regional text goes in the next
				// column.
				String stdText = std.replace("\\n", "\n");

				if (!arrVal.equals("")) {
					stdText = ClsDeclaration.gdataRow
							.getElementsByTagName(arrVal).item(0)
							.getTextContent();

				}
				optTvLng.setText(stdText);
				optTvLng.setTextSize(ClsDeclaration.standardViewFntSize);
				hsKeyWord = new Hashtable<String, Integer>();
				hsKeyWord = getKeywordInstance(stdText);

				HighlightText(optTvLng);

				if (!arrVal.equals("")) {
					optTvLng.setTag(R.string.tagtextopt, stdText);
					optTvLng.setTag(R.string.tagtextoptlang, stdText);
				}
				if (ClsDeclaration.ApplyFont)
					optTvLng.setTypeface(ClsDeclaration.standardFnt,
							Typeface.BOLD);

			}

			optTvLng.setLayoutParams(params3);
			grid_edit_text.addView(optTvLng);
			// colpos is the grid column being filled: 0 is the label, 1 the regional label in mode
			// 2, then one per box plus one per check box in zoom mode.
			int colpos = 0;
			if (reglangDisplay == 2) {
				colpos++;
				params3 = new GridLayout.LayoutParams();
				params3.height = GridLayout.LayoutParams.WRAP_CONTENT;
				params3.width = LayoutParams.WRAP_CONTENT;
				params3.rightMargin = 1;
				params3.topMargin = 1;
				params3.leftMargin = 1;

				params3.setGravity(Gravity.CENTER);
				params3.rowSpec = GridLayout.spec(RowKey);
				params3.columnSpec = GridLayout.spec(colpos);
				TextView regOpt = new TextView(this);
				String scdata = reg;
				scdata = scdata.replace("\\n", "\n");

				// arrVal falls back to the regional text and is what this cell shows.
				if (arrVal.equals("")) {
					arrVal = scdata;
				}

				regOpt.setText(arrVal);

				regOpt.setTextSize(ClsDeclaration.regionalViewFntSize);

				if (ClsDeclaration.ApplyFont)
					regOpt.setTypeface(ClsDeclaration.regionalFnt,
							Typeface.BOLD);

				params3.setGravity(Gravity.CENTER);
				regOpt.setLayoutParams(params3);
				grid_edit_text.addView(regOpt);

			}
			// Loop Column count
			for (int p = 1; p <= rotCol; p++) {
				colpos++;
				String code = ClsDeclaration.arrQre[sCol + p - 1][3];
				int widthValue = Integer
						.parseInt(ClsDeclaration.arrQre[sCol + p - 1][7]);

				// colpos was already advanced, so a masked column leaves a gap and later boxes
				// keep their columns.
				if (strRMask.equals("1") && (hmSc.get(code)).equals("1")) {
					continue;
				}
				final EditText bxText = new EditText(this);
				bxText.setGravity(Gravity.TOP | Gravity.START);
				bxText.setBackgroundResource(R.drawable.textbox_style);

				GridLayout.LayoutParams params4 = new GridLayout.LayoutParams();
				params4.height = LayoutParams.WRAP_CONTENT;
				params4.width = widthValue;

				params4.rightMargin = 1;
				params4.topMargin = 1;
				params4.leftMargin = 1;

				params4.rowSpec = GridLayout.spec(RowKey);
				params4.columnSpec = GridLayout.spec(colpos);
				params4.setGravity(Gravity.CENTER_VERTICAL);

				// Parentheses are stripped, e.g. "(0,1,5)" becomes "0,1,5", so valid[1] is the
				// type "1" and valid[2] the length 5.
				strValidation[valIndex] = strValidation[valIndex].replace("(",
						"");
				strValidation[valIndex] = strValidation[valIndex].replace(")",
						"");
				String[] valid = strValidation[valIndex].split(",");
				// Type 1 is whole numbers, 2 multi-line text using the header height, 3 decimals,
				// and anything else single-line text.
				if (valid[1].equals("1")) {
					bxText.setTag(R.string.tagtextValidation, "1");
					bxText.setInputType(InputType.TYPE_CLASS_NUMBER);
					bxText.setMaxLines(1);
					bxText.setGravity(Gravity.RIGHT);
				} else if (valid[1].equals("2")) {

					params4.height = headerTxtBoxHeight;
					bxText.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_FLAG_MULTI_LINE);
					bxText.setTag(R.string.tagtextValidation, "2");
					bxText.setMaxLines(5);

				} else if (valid[1].equals("3")) {
					bxText.setTag(R.string.tagtextValidation, "3");
					bxText.setInputType(InputType.TYPE_CLASS_NUMBER
							| InputType.TYPE_NUMBER_FLAG_DECIMAL);
					bxText.setMaxLines(1);
					bxText.setGravity(Gravity.RIGHT);
				} else {
					bxText.setInputType(InputType.TYPE_CLASS_TEXT);
					bxText.setTag(R.string.tagtextValidation, "0");
					bxText.setMaxLines(1);
				}

				bxText.setLayoutParams(params4);

				if (strRMask.equals("1") && (hmSc.get(code)).equals("1")) {
					bxText.setEnabled(false);
					bxText.setBackgroundColor(getResources().getColor(
							R.color.grey));
					bxText.setText("");
				}

				// Caps the typed length at valid[2] characters; valid must have at least three
				// parts.
				bxText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
						Integer.parseInt(valid[2])) });

				// Compulsory text such as "12;13" sets alert id "12" and allow-zero id "13";
				// without ";" only the first is set.
				bxText.setTag(R.string.tagAlerMsgID, compulsory);
				bxText.setTag(R.string.tagAlerMsgIDAllowZero, "");
				if (!compulsory.equals("")) {
					String compoundFlg = Pattern.quote(";");
					String[] splittedAL = compulsory.split(compoundFlg);
					bxText.setTag(R.string.tagAlerMsgID, splittedAL[0]);
					if (compulsory.contains(";")) {
						bxText.setTag(R.string.tagAlerMsgIDAllowZero,
								splittedAL[1]);
					}
				}
				bxText.setTag(R.string.tageditRangeID, "0");
				// Advanced once per box, in row-then-column order, matching the Fields layout.
				arrindex++;
				// Field names otherwise join column 28 of the row with the column code, e.g. "Q5"
				// and "2" give "Q5_2", or "Q5_A_2" when rotating with code "A", plus the current
				// grid row index after a goto click.
				if (datatag.equals("1")) {

					String strField = Fields[arrindex];
					if (ClsDeclaration.mRotateOn) {
						String rotateCode = ClsRotation.mRotateCode[ClsDeclaration.mRotateIndex];
						strField += "_" + rotateCode;
					}
					bxText.setTag(R.string.tagTxtField, Fields[arrindex]);
				} else {
					String strField = ClsDeclaration.arrQre[mExecuteRow][28];
					if (ClsDeclaration.mRotateOn) {
						String rotateCode = ClsRotation.mRotateCode[ClsDeclaration.mRotateIndex];
						strField += "_" + rotateCode + "_" + code;
					} else {
						strField += "_" + code;
					}
					if (ClsDeclaration.isgotoclick) {
						strField += "_" + ClsDeclaration.currentgridrowindex;
					}
					bxText.setTag(R.string.tagTxtField, strField);
				}

				// Listeners find boxes through this "edit"+row+":"+column tag with
				// findViewWithTag.
				bxText.setTag("edit" + i + ":" + p);
				if (arreditflag.equals("1")) {
					bxText.setEnabled(false);
					bxText.setFocusable(false);

				}

				// A row's logic entry other than "0" attaches clsMn's change listener to every box
				// in that row.
				if (strLogic != null) {
					if (!strLogic[valIndex].equals("0")) {
						clsMn.addTextChangeListener(i, grid_edit_text, bxText,
								strLogic[valIndex], optTvLng,
								getApplicationContext());

					}
				}

				// Pages 93, 94 and 50 get comma grouping of digits.
				if (ClsDeclaration.pgno == 93 || ClsDeclaration.pgno == 94) {

					// Groups the digits in threes with commas while typing
					bxText.addTextChangedListener(new TextWatcher() {
						// Set before the watcher's own setText, so the change it causes is ignored
						// and the watcher does not loop.
						boolean isManualChange = false;

						@Override
						public void afterTextChanged(Editable arg0) {

						}

						@Override
						public void beforeTextChanged(CharSequence arg0,
								int arg1, int arg2, int arg3) {

						}

						@Override
						public void onTextChanged(CharSequence arg0, int arg1,
								int arg2, int arg3) {

							if (isManualChange) {

								isManualChange = false;
								return;
							}
							try {
								// Commas are stripped and the text reversed and grouped: "1234567"
								// becomes "7654321", then "765,432,1", then "1,234,567" after
								// reversing back; no comma goes after the last character.
								String str = arg0.toString().replace(",", "");
								StringBuilder strBuilder = new StringBuilder(
										str);
								StringBuilder format = new StringBuilder();
								str = strBuilder.reverse().toString();
								for (int i = 1; i <= str.length(); i++) {
									format.append(str.charAt(i - 1));
									if ((i % 3) == 0)
										if ((i != str.length()) && (i > 0)) {
											format.append(",");
										}

								}
								isManualChange = true;
								bxText.setText(format.reverse().toString());
								// Puts the cursor at the end after rewriting the text.
								bxText.setSelection(format.length());

							} catch (Exception ex) {
							}

						}
					});

				
				} else if (ClsDeclaration.pgno == 50) {
					 
					// Groups the digits in threes with commas while typing
					bxText.addTextChangedListener(new TextWatcher() {
						// Same grouping and re-entry guard as for pages 93 and 94.
						boolean isManualChange = false;

						@Override
						public void afterTextChanged(Editable arg0) {

						}

						@Override
						public void beforeTextChanged(CharSequence arg0,
								int arg1, int arg2, int arg3) {

						}

						@Override
						public void onTextChanged(CharSequence arg0, int arg1,
								int arg2, int arg3) {

							if (isManualChange) {

								isManualChange = false;
								return;
							}
							try {
								String str = arg0.toString().replace(",", "");
								StringBuilder strBuilder = new StringBuilder(
										str);
								StringBuilder format = new StringBuilder();
								str = strBuilder.reverse().toString();
								for (int i = 1; i <= str.length(); i++) {
									format.append(str.charAt(i - 1));
									if ((i % 3) == 0)
										if ((i != str.length()) && (i > 0)) {
											format.append(",");
										}

								}
								isManualChange = true;
								bxText.setText(format.reverse().toString());
								bxText.setSelection(format.length());

							} catch (Exception ex) {
							}

						}
					}); 
					 
				
				}

				// arroptns must contain a ":" so that both parts exist.
				String[] strComp = arroptns.split(":");

				bxText.setTag(R.string.tagTxtCompulsory, strComp[0]);
				bxText.setTag(R.string.tagTxtAllowzero, strComp[1]);
				bxText.setTag(R.string.tagTextDKCS, "0");
				// tagcurrentRow holds the column number p and tagBrIndex the row number i.
				bxText.setTag(R.string.tagcurrentRow, "" + p);
				bxText.setTag(R.string.tagBrIndex, "" + i);

				// On pages 15 and 16, boxes in rows whose code is "3" are read-only with white
				// text and a 15-character cap; the others keep a running total.
				if (ClsDeclaration.pgno == 15 || ClsDeclaration.pgno == 16) {
					if (strCode.equals("3")) {
						bxText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
								15) });

						bxText.setEnabled(false);
						bxText.setTextColor((Color.WHITE));

					} else {
						final GridLayout mgrid = grid_edit_text;
						// Keeps the third box of the row as the sum of the first two
						bxText.addTextChangedListener(new TextWatcher() {

							@Override
							public void afterTextChanged(Editable arg0) {

							}

							@Override
							public void beforeTextChanged(CharSequence s,
									int start, int count, int after) {

							}

							@Override
							public void onTextChanged(CharSequence s,
									int start, int before, int count) {

								// currentRow is this box's column number; the loop reads rows 1
								// and 2 of that column and writes row 3.
								int currentRow = Integer.parseInt(bxText
										.getTag(R.string.tagcurrentRow)
										.toString());
								Double subtotal = 0.00;
								for (int p = 1; p <= 2; p++) {
									EditText tTxt = (EditText) mgrid
											.findViewWithTag("edit" + p + ":"
													+ currentRow);
									if (tTxt != null) {
										String valuetttxt = tTxt.getText()
												.toString();
										valuetttxt = (valuetttxt == null) ? ""
												: valuetttxt;
										// Empty text or text made only of dots counts as 0, e.g.
										// "10" and "" give 10.0 and row 3 shows "10.0".
										valuetttxt = valuetttxt
												.replace(".", "").equals("") ? "0"
												: valuetttxt;

										subtotal += Double
												.parseDouble(valuetttxt);
									}

								}
								EditText tottTxt = (EditText) mgrid
										.findViewWithTag("edit" + 3 + ":"
												+ currentRow);
								if (tottTxt != null) {
									tottTxt.setText("" + subtotal);
								}

							}

						});
					}
				}

				grid_edit_text.addView(bxText);
				// In zoom mode a check box follows each box in the next column and uses the row's
				// field name from column 28.
				if (zoomIn.equals("1")) {
					colpos++;
					final CheckBox btnCheck = new CheckBox(this);

					btnCheck.setTag("chk" + i + ":" + p);
					btnCheck.setTag(R.string.tagTxtField,
							ClsDeclaration.arrQre[mExecuteRow][28]);

					GridLayout.LayoutParams btnParam = new GridLayout.LayoutParams();
					btnParam.height = LayoutParams.WRAP_CONTENT;
					btnParam.width = LayoutParams.WRAP_CONTENT;
					btnParam.rightMargin = 3;
					btnParam.topMargin = 1;
					btnParam.leftMargin = 1;
					btnParam.rowSpec = GridLayout.spec(RowKey);
					btnParam.columnSpec = GridLayout.spec(colpos);
					btnCheck.setLayoutParams(btnParam);

					// The check-box caption comes from the arrQre row at DKCSQREIndex[0], in the
					// language chosen by gblnTranslation.
					btnCheck.setTag(
							R.string.tagtextopt,
							ClsDeclaration.arrQre[ClsDeclaration.DKCSQREIndex[0]][ClsDeclaration.standardLangCol]);
					btnCheck.setTag(
							R.string.tagtextoptlang,
							ClsDeclaration.arrQre[ClsDeclaration.DKCSQREIndex[0]][ClsDeclaration.regcolumnnumber]);

					if (ClsDeclaration.gblnTranslation) {
						btnCheck.setText(btnCheck.getTag(
								R.string.tagtextoptlang).toString());
					} else {
						btnCheck.setText((btnCheck.getTag(R.string.tagtextopt)
								.toString()));
					}

					// The box's field name plus "_DKCS" names the data-row element that stores the
					// check state; "99" means checked, and a checked box disables its text box.
					String strField = bxText.getTag(R.string.tagTxtField)
							.toString();

					strField += "_DKCS";
					btnCheck.setTextSize(15);
					bxText.setTag(R.string.tagTextDKCS, strField);

					String strval = ClsDeclaration.gdataRow
							.getElementsByTagName(strField.toString()).item(0)
							.getTextContent();

					strval = (strval == null) ? "" : strval;

					if (strval.equals("99")) {
						btnCheck.setChecked(true);
					} else {
						btnCheck.setChecked(false);
					}

					bxText.setEnabled(!btnCheck.isChecked());

					grid_edit_text.addView(btnCheck);

					final GridLayout mgrid = grid_edit_text;
					final int index = i;
					final int cindex = p;
					// Checking clears and disables the matching box; unchecking only re-enables it
					// and keeps it empty.
					btnCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							EditText tTxt = (EditText) mgrid
									.findViewWithTag("edit" + index + ":" + cindex);

							if (btnCheck.isChecked()) {
								tTxt.setText("");
								tTxt.setEnabled(false);
							} else {
								tTxt.setEnabled(true);
							}

						}
					});
				}

			}

			// Advanced only for shown rows, so masked rows leave no gap.
			RowKey = RowKey + 1;

		}
		// Runs after every box exists so values can be found by tag in the finished grid.
		clsMn.setTextBoxValues(grid_edit_text,ClsDeclaration.gdataRow);

		// The voice button toggles: it needs an internet connection, starts recognition into this
		// grid when no manager exists or the current one is not listening, and stops by destroying
		// the manager.
		btnVoiceRecord.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// check for internet connection
				if (!clsFn.hasInternetConnection(FormActivity.this)) {
					Toast.makeText(FormActivity.this,
							"Please connect to internet.", Toast.LENGTH_SHORT)
							.show();
				} else {
					if (isChangeImg) {
						Toast.makeText(FormActivity.this,
								"Start voice recognition.", Toast.LENGTH_LONG)
								.show();
						btnVoiceRecord
								.setImageResource(R.drawable.startrecording);
						if (mSpeechManager == null) {
							setVoiceToTextBox(grid_edit_text,ClsDeclaration.gdataRow);
						} else {
							if (!mSpeechManager.ismIsListening()) {
								mSpeechManager.destroy();
								setVoiceToTextBox(grid_edit_text,ClsDeclaration.gdataRow);
							}

						}

						isChangeImg = false;
					} else {
						Toast.makeText(FormActivity.this,
								"Stop voice recognition.", Toast.LENGTH_LONG)
								.show();
						btnVoiceRecord.setImageResource(R.drawable.mic1);
						if (mSpeechManager != null) {
							mSpeechManager.destroy();
						}
						isChangeImg = true;
					}

				}
			}
		});
		// Recording values are set only after the record buttons exist.
		if (Recording.equals("1"))
			clsFn.setRecordingValues(pindex);

		// The grid is attached last and stored under pindex-1 for later lookups.
		hsvScroll.addView(grid_edit_text);
		parentLayout.addView(hsvScroll);
		grid[pindex - 1] = grid_edit_text;
	}
   
}

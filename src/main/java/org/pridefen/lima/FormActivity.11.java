/*
 * Builds the option grids of a questionnaire form and moves answers between the saved data row and
 * those grids. The create methods read a view description from ClsDeclaration.ParentViewCollection
 * at index iParent - 1. They load the saved answer from the DOM row ClsDeclaration.gdataRow into
 * hsFields and hsOthersFields. They then turn the questionnaire rows of ClsDeclaration.arrQre in
 * that view's QREStart..QREEnd range into one map per option, bind the maps to a GridView and
 * stack it under the previous view through preViewId. getDataValueImgCtrl works the other way,
 * reading an image grid's adapter items back into Values. Fields, Values and the hs maps are
 * instance state, overwritten for each question.
 */
package org.pridefen.lima;
import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.pridefen.capi.adapter.BinderDataCB;
import org.pridefen.capi.adapter.BinderDataRB;
import org.pridefen.capi.classes.ClsDeclaration;
import org.pridefen.capi.classes.ClsDisplayOrder;
import org.pridefen.capi.classes.ClsEnableCheck;
import org.pridefen.capi.classes.ClsFunction;
import org.pridefen.capi.classes.ClsImgControl;
import org.pridefen.capi.classes.ClsMask;
import org.w3c.dom.NodeList;

public class FormActivity extends Activity {

	/**
	 * Id of the most recently added view; each new grid is laid out below this id and then takes
	 * the next number as its own id, so grids stack in creation order.
	 */
	int preViewId = 0;
	HashMap<String, String> hsMap;
	/**
	 * Grids indexed by zero-based question position (iParent - 1 in the create methods);
	 * getDataValueImgCtrl reads them back to reach their adapters.
	 */
	GridView[] lst;
	BinderDataCB bindingDataCB;
	BinderDataRB bindingDataRB;
	BinderDataImgCtrl bindDataImg;
	ClsDisplayOrder clsDO;
	ClsFunction clsFn;
	ClsImgControl clsImgCtrl;
	/**
	 * Option rows for the grid being built; replaced on each getDataCollection or
	 * createImgControlType call, so it only holds the latest question's list.
	 */
	List<HashMap<String, String>> DataCollection;
	ImageButton btnNext;
	/**
	 * Saved "others" text; the load methods update only keys this map already holds.
	 */
	HashMap<String, String> hsOthersFields;
	RelativeLayout parentLayout;
	/**
	 * Row range of ClsDeclaration.arrQre used by getDataCollection; the start is inclusive and the
	 * end exclusive.
	 */
	int QREStartIndex, QREEndIndex;
	/**
	 * Fields holds the data-row tag names for the current question, with Fields[0] as the main
	 * answer; Values is sized to match and receives answer text by field position.
	 */
	String[] Fields, Values;
	/**
	 * Saved answer per field name; as with hsOthersFields, only keys already present are updated.
	 */
	HashMap<String, String> hsFields;

	/**
	 * Reads an image grid's current selections into Values: Values[0] gets the joined answer codes
	 * and the later slots get the free text of "others" options. getFields must set Fields first,
	 * because Values is sized from it.
	 */
	private void getDataValueImgCtrl(int iParent) {
		GridView lstView = lst[iParent];
		getFields(iParent);
		Values = new String[Fields.length];
		int iSaveStyle = Integer.parseInt(ClsDeclaration.ParentViewCollection
				.get(iParent).get("SaveStyle"));
		BinderDataImgCtrl binderDataImg = (BinderDataImgCtrl) lstView
				.getAdapter();
		Values[0] = "";
		ArrayList<String> arrRank = new ArrayList<String>();
		String otherRank = "";
		String[] arrAllrank = new String[binderDataImg.getCount()];
		int starRow = Integer
				.parseInt(ClsDeclaration.ParentViewCollection.get(iParent)
						.get("QREStart"));
		int endRow = Integer.parseInt(ClsDeclaration.ParentViewCollection.get(
				iParent).get("QREEnd"));
		int otherCnt = 0;

		// otherCnt counts the rows in the range whose column 27 is "2". Transferred others text is
		// placed after that many slots, at otherCnt + QreOtherCnt.
		for (int i = 0; i < endRow - starRow; i++) {
			String reflect_id = ClsDeclaration.arrQre[starRow + i][27];
			if (reflect_id != null)
				if (reflect_id.equals("2"))
					otherCnt++;
		}
		boolean isAvailableRank = false;
		for (int m = 0; m < binderDataImg.getCount(); m++) {
			String reflect_id = binderDataImg.datacollection.get(m).get(
					"QreReflect");
			if (reflect_id == null)
				reflect_id = "";

			String other_id = binderDataImg.datacollection.get(m).get("QreOther");
			if (other_id == null)
				other_id = "";

			String code = binderDataImg.datacollection.get(m).get("code");
			boolean mChecked = binderDataImg.datacollection.get(m).get(
					"mChecked").equals("1") ? true : false;

			// isAvailableRank turns true at the first item whose Rank is "1" and stays true for
			// later items; a list with a single item switches it off on every pass.
			if (binderDataImg.datacollection.get(m).get("Rank").equals("1")) {
				isAvailableRank = true;
			}
			if (binderDataImg.getCount() == 1) {
				isAvailableRank = false;
			}
			// Style 1 keeps the code, or pads to the same width with spaces (an unchecked "03"
			// becomes "  "). Style 3 writes "1" or spaces, style 4 writes "0" or "1", style 2
			// writes the code when checked and nothing when unchecked, and other styles write
			// nothing.
			switch (iSaveStyle) {
			case 1:
				code = mChecked == false ? String
						.format("%" + code.length() + "s", " ") : code;
				break;
			case 3:
				code = mChecked == false ? String
						.format("%" + code.length() + "s", " ") : "1";
				break;
			case 2:

				// With ranking, arrRank gets one entry at each item's own index: its chosen rank,
				// "1" when none is set, or "" when unchecked. arrAllrank keeps each checked item's
				// code at the same index, so the rank pass below can map a rank back to a code.
				if (mChecked == true) {
					if (isAvailableRank == true) {
						if (binderDataImg.datacollection.get(m).get("selRank")
								.toString().equals("")) {
							arrRank.add(m, "1");
						} else {
							arrRank.add(m, binderDataImg.datacollection.get(m)
									.get("selRank").toString());
						}
						arrAllrank[m] = code;
					}
				} else {
					if (isAvailableRank == true) {
						arrRank.add(m, otherRank);
					}
					code = otherRank;
				}
				break;
			case 4:
				code = mChecked == false ? "0" : "1";
				break;
			default:
				code = "";
				break;
			}
			Values[0] = Values[0] + code;
			String mOthersText = "";

			// Reflect options write their text to the slot named by QreReflectCnt, whether or not
			// they are checked.
			if (reflect_id.equals("2")) {
				mOthersText = binderDataImg.datacollection.get(m).get("Others");

				int reflectcnt = Integer.parseInt(binderDataImg.datacollection
						.get(m).get("QreReflectCnt"));
				Values[reflectcnt] = mOthersText;
			}

			// A checked option with a QreOther id copies its text only when its transData is "1".
			if (mChecked & !other_id.equals("")) {
				mOthersText = binderDataImg.datacollection.get(m).get("Others");
				String isTransData = "";
				int otherscnt = Integer.parseInt(binderDataImg.datacollection
						.get(m).get("QreOtherCnt"));

				isTransData = binderDataImg.datacollection.get(m).get(
						"transData");
				if (isTransData == null)
					isTransData = "";
				if (isTransData.equals("1")) {
					Values[otherCnt + otherscnt] = mOthersText;
				}
			}
		}
		// Style 1 rebuilds the answer in questionnaire order. The collected string is split into
		// codewidth chunks, and each row code in the range, except the listed two-letter codes,
		// adds itself if it was among the chunks or adds codewidth spaces otherwise. Example:
		// codewidth 2, rows "01", "02", "03" and chunks "01", "03" give "01  03".
		if (iSaveStyle == 1) {

			if (Values[0] != null && !Values[0].equals("")) {
				int start = Integer.parseInt(ClsDeclaration.ParentViewCollection
						.get(iParent).get("QREStart"));
				int end = Integer
						.parseInt(ClsDeclaration.ParentViewCollection.get(
								iParent).get("QREEnd"));
				int codewidth = Integer
						.parseInt(ClsDeclaration.ParentViewCollection.get(
								iParent).get("codewidth"));

				HashMap<String, String> hsCodes = clsFn.splittingByCodewidth(Values[0], codewidth);
				String strSpaces = String.format("%" + codewidth + "s", "");
				String hsVal = "";
				for (int i = start; i < end; i++) {
					String code = ClsDeclaration.arrQre[i][3];
					if (code.equals("aa") | code.equals("bb")
							| code.equals("cc") | code.equals("dd")
							| code.equals("ee") | code.equals("ff")
							| code.equals("gg") | code.equals("hh")
							| code.equals("ii") | code.equals("jj")
							| code.equals("kk") | code.equals("ll")
							| code.equals("mm"))
						continue;

					if (hsCodes.containsValue(code))
						hsVal = hsVal + code;
					else
						hsVal += strSpaces;
				}
				Values[0] = hsVal;
			}
		}
		// Example: arrRank ["2", "", "1"] with arrAllrank ["A", null, "C"] gives "CA". Ranks with
		// no matching entry are skipped, and the result replaces whatever the save style produced
		// in Values[0].
		if (isAvailableRank) {
			String strRank = "";

			// Append the codes in rank order 1, 2, 3, ...
			for (int m = 0; m < arrRank.size(); m++) 
			{
				int m2 = m+1;
				int pos = arrRank.indexOf(""+m2);
				if (pos > -1) {
					strRank = strRank + arrAllrank[pos];
				}
			}
			Values[0] = strRank;
		}
	}

	/**
	 * Copies each field's text from the data row into hsFields and hsOthersFields. For styles 3
	 * and 4, the stored main answer is a flag string with one character per option, and it is
	 * turned into joined option codes so later code can split it by code width.
	 */
	private void setDataValueRd(int codeWidth, int iSaveStyle, int iParent) {
		for (int j = 0; j < Fields.length; j++) {
			// Only the first element carrying the field's tag is read.
			String code = ClsDeclaration.gdataRow.getElementsByTagName(Fields[j]).item(0).getTextContent();

			if (hsFields.containsKey(Fields[j]))
				hsFields.put(Fields[j], code);

			if (hsOthersFields.containsKey(Fields[j]))
				hsOthersFields.put(Fields[j], code);
		}
		
		// Flags are looked up by their 1-based position string. Example: flags "101" over rows
		// with codes "01", "02", "03" give "0103".
		if (iSaveStyle == 3 | iSaveStyle == 4) {
			String code = ClsDeclaration.gdataRow.getElementsByTagName(Fields[0]).item(0).getTextContent();

			int starRow = Integer
					.parseInt(ClsDeclaration.ParentViewCollection.get(iParent)
							.get("QREStart"));
			int endRow = Integer.parseInt(ClsDeclaration.ParentViewCollection
					.get(iParent).get("QREEnd"));

			HashMap<String, String> hsOption = clsFn.splittingByCodewidth(code, 1);
			ArrayList<String> arrOption = new ArrayList<String>();

			// prow and vrow advance together, so arrOption[0] holds the code of the range's first
			// row.
			for (int prow = 0, vrow = starRow; vrow < endRow; prow++, vrow++) {
				arrOption.add(prow, ClsDeclaration.arrQre[vrow][3]);
			}
			// Collect the option codes whose flag is "1"
			String code1 = "";
			for (int vrow = 0; vrow < hsOption.size(); vrow++) {
				int s = vrow+1;
				if (hsOption.get(""+s) != null) {
					if (hsOption.get(""+s).equals("1")) {
						code1 = code1 + arrOption.get(vrow);
					}
				}
			}
			hsFields.put(Fields[0], code1);
		}
	}

	/**
	 * Performs the same load as setDataValueRd, except that "others" values are stored under the
	 * field's index as a string instead of its name, and each field name is logged.
	 */
	private void setDataValueImgctrl(int codeWidth, int iSaveStyle, int iParent) {
		for (int j = 0; j < Fields.length; j++) {
			
			NodeList hsNodes = ClsDeclaration.gdataRow.getElementsByTagName(Fields[j]);
			Log.e("Fields[i]", Fields[j]);
			String code =hsNodes.item(0).getTextContent();

			if (hsFields.containsKey(Fields[j]))
				hsFields.put(Fields[j], code);

			if (hsOthersFields.containsKey(Fields[j]))
				hsOthersFields.put(j + "", code);
		}
		if (iSaveStyle == 3 | iSaveStyle == 4) {

			String code = ClsDeclaration.gdataRow.getElementsByTagName(Fields[0]).item(0).getTextContent();

			int starRow = Integer
					.parseInt(ClsDeclaration.ParentViewCollection.get(iParent)
							.get("QREStart"));
			int endRow = Integer.parseInt(ClsDeclaration.ParentViewCollection
					.get(iParent).get("QREEnd"));

			HashMap<String, String> hsOption = clsFn.splittingByCodewidth(code,
					1);
			ArrayList<String> arrOption = new ArrayList<String>();

			for (int prow = 0, vrow = starRow; vrow < endRow; prow++, vrow++) {
				arrOption.add(prow, ClsDeclaration.arrQre[vrow][3]);
			}
			// Collect the option codes whose flag is "1"
			String code1 = "";
			for (int vrow = 0; vrow < hsOption.size(); vrow++) {
				int s = vrow+1;
				if (hsOption.get(""+s) != null) {
					if (hsOption.get(""+s).equals("1")) {
						code1 = code1 + arrOption.get(vrow);
					}
				}
			}
			hsFields.put(Fields[0], code1);
		}
	}

	/**
	 * bindingRB and bindingCB select which adapter getDataCollection builds; codewidth holds the
	 * width of the last question loaded there.
	 */
	int bindingRB = 1;
	int bindingCB = 2;
	int codewidth;

	/**
	 * Builds one map per questionnaire row in [QREStartIndex, QREEndIndex) for radio or checkbox
	 * grids, after loading saved answers through setDataValueRd. The result goes into a new
	 * BinderDataRB or BinderDataCB, chosen by iBinding, which the caller then sets on its grid.
	 */
	private void getDataCollection(int iParent, int iBinding) {
		DataCollection = new ArrayList<HashMap<String, String>>(QREEndIndex
				- QREStartIndex);
		String mViewSize = ClsDeclaration.ParentViewCollection.get(iParent)
				.get("mViewSize");

		// The view size is read as "height,width" from the start of ClsDeclaration.gviewSize, up
		// to the colon position found in mViewSize; a prefix "120,300" gives height "120" and
		// width "300".
		String strSize = ClsDeclaration.gviewSize.substring(0,
				mViewSize.indexOf(":"));
		String viewHeight = strSize.substring(0, strSize.indexOf(","));
		String viewWidth = strSize.substring(strSize.indexOf(",") + 1);

		codewidth = Integer.parseInt(ClsDeclaration.ParentViewCollection.get(
				iParent).get("codewidth"));
		int iSaveStyle = Integer.parseInt(ClsDeclaration.ParentViewCollection
				.get(iParent).get("SaveStyle"));
		setDataValueRd(codewidth, iSaveStyle, iParent);

		// The saved main answer, split into codewidth chunks, decides which options start checked.
		String strValue = hsFields.get(Fields[0]);

		HashMap<String, String> hsreflect = clsFn.splittingByCodewidth(
				strValue, codewidth);

		String RFilter = ClsDeclaration.ParentViewCollection.get(iParent).get(
				"RFilter");
		ArrayList<String> filterList = new ArrayList<String>();
		String codeWidthSymbol = ClsDeclaration.ParentViewCollection.get(
				iParent).get("CodeWidthSy");
		// An RFilter of "0" means no filtering; otherwise only rows whose code appears in
		// filterList are shown.
		if (!RFilter.equals("0"))
			filterList = clsFn.onFilter(RFilter, codeWidthSymbol);

		String REnableFlag = ClsDeclaration.ParentViewCollection.get(iParent)
				.get("REnableFlag");
		// With REnableFlag "1", hsEnable maps an option code to its checked value and "E" plus the
		// code to its enabled value.
		HashMap hsEnable = new HashMap();
		if (REnableFlag.equals("1")) {
			ClsEnableCheck clsEnable = new ClsEnableCheck();
			hsEnable = clsEnable.onEnableCheck(codeWidthSymbol,
					QREStartIndex, QREEndIndex);
		}

		String mRMask = ClsDeclaration.ParentViewCollection.get(iParent).get(
				"mRMask");

		HashMap<String, String> hsPIPMask = new HashMap<String, String>();
		// Options whose mask value is "1" are left out of the grid.
		if (mRMask.equals("1")) {
			ClsMask clsMask = new ClsMask();
			hsPIPMask = clsMask.onMask(codeWidthSymbol, QREStartIndex,
					QREEndIndex, 30);
		}
		// iTempGndr counts checked options and is stored as NoSelection; an option counted through
		// the enable map and again through the saved answer adds 2.
		int iTempGndr = 0;
		int otherCnt = 0;
		for (int i = QREStartIndex; i < QREEndIndex; i++) {

			String optCode = ClsDeclaration.arrQre[i][3];

			if (RFilter.equals("0")) {
			} else {
				if (!filterList.contains(optCode)) 
					continue;

			}

			if (mRMask.equals("1")) {
				if (hsPIPMask.get(optCode).equals("1"))
					continue;
			}
			hsMap = new HashMap<String, String>();

			String optionLabel = ClsDeclaration.arrQre[i][ClsDeclaration.standardLangCol]
					.toString().trim();
			String optionLangLabel = ClsDeclaration.arrQre[i][ClsDeclaration.regcolumnnumber]
					.toString().trim();

			hsMap.put("opt", optionLabel);
			hsMap.put("optLang", optionLangLabel);
			// otherCnt rises before the lookup, so the first reflect row reads
			// "<field>_otherspecify1", rows before it read suffix 0, and later rows keep the
			// latest number.
			String QreReflect = ClsDeclaration.arrQre[i][27];
			if (QreReflect == null)
				QreReflect = "";
			if (QreReflect.equals("2"))
				otherCnt++;

			hsMap.put("QreReflect", QreReflect);

			String OthersValue = hsOthersFields.get(Fields[0] + "_otherspecify"+otherCnt);
			hsMap.put("Others", OthersValue);
			hsMap.put("code", optCode);
			hsMap.put("ViewHeight", viewHeight);
			hsMap.put("ViewWidth", viewWidth);
			hsMap.put("stdFnt", ClsDeclaration.fntStandard);
			hsMap.put("RegFnt", ClsDeclaration.fntRegional);
			hsMap.put("stdFntSize", ClsDeclaration.standardViewFntSize + "");
			hsMap.put("RegFntSize", ClsDeclaration.regionalViewFntSize + "");
			hsMap.put("mEnabled", "1");
			// The mChecked value set here is replaced just below by the saved-answer check; only
			// mEnabled and the count keep its effect.
			if (REnableFlag.equals("0")) {
				hsMap.put("mChecked", ClsDeclaration.arrQre[i][26]);
			} else {
				String values = (String) hsEnable.get(optCode);
				String enableOption = (String) hsEnable.get("E" + optCode);
				hsMap.put("mChecked", values);
				if (values.equals("1"))
					iTempGndr++;

				hsMap.put("mEnabled", enableOption);
			}
			if (hsreflect.containsValue(optCode)) {
				iTempGndr++;
				hsMap.put("mChecked", "1");
			} else {
				hsMap.put("mChecked", "0");
			}
			hsMap.put("TerminateFlag", "");
			DataCollection.add(hsMap);
		}
		// Stored on the view description, which is passed to the adapter.
		ClsDeclaration.ParentViewCollection.get(iParent).put("NoSelection",
				iTempGndr + "");
		if (iBinding == bindingRB) {
			bindingDataRB = new BinderDataRB(FormActivity.this,
					DataCollection, ClsDeclaration.ParentViewCollection);
		} else if (iBinding == bindingCB) {
			bindingDataCB = new BinderDataCB(FormActivity.this,
					DataCollection, ClsDeclaration.ParentViewCollection);
		}
	}

	/**
	 * iParent is 1-based, and its description sits at index iParent - 1. getDataCollection must
	 * run before setAdapter because it creates bindingDataRB, and it relies on QREStartIndex,
	 * QREEndIndex and Fields already being set.
	 */
	private void createRadioButtonType(final int iParent) {
		String qlabel = ClsDeclaration.ParentViewCollection.get(iParent - 1)
				.get("Qname");

		setTranslationButtonVisiblity();
		CreateQuestionsLabels(qlabel, iParent);

		final GridView lstView = new GridView(this);
		String pos = ClsDeclaration.ParentViewCollection.get(iParent - 1).get(
				"ViewPos");
		// ViewPos is "left,top" in pixels; "40,10" on a 720-pixel screen gives a grid 660 wide
		// (720 - 40 - 20), with a left margin of 40 and a top margin of 10.
		String pleft = pos.substring(0, pos.indexOf(","));
		String ptop = pos.substring(pos.indexOf(",") + 1);

		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int width = displaymetrics.widthPixels;

		int w = (width - Integer.parseInt(pleft));
		RelativeLayout.LayoutParams listparams = new RelativeLayout.LayoutParams(
				w - 20, RelativeLayout.LayoutParams.MATCH_PARENT);
		listparams.addRule(RelativeLayout.BELOW, preViewId);
		listparams.setMargins(Integer.parseInt(pleft), Integer.parseInt(ptop),
				0, 0);

		lstView.setHorizontalSpacing(5);
		lstView.setVerticalSpacing(5);
		preViewId++;
		lstView.setId((preViewId));
		lstView.setLayoutParams(listparams);
		lstView.setTag(iParent);
		lst[iParent - 1] = lstView;
		getDataCollection(iParent - 1, bindingRB);

		lstView.setNumColumns(Integer.parseInt(ClsDeclaration.ParentViewCollection.get(iParent -1).get("column").toString()));
		lstView.setDescendantFocusability(GridView.FOCUS_AFTER_DESCENDANTS);
		lstView.setAdapter(bindingDataRB);
		parentLayout.addView(lstView);

	}

	/**
	 * Builds an image-control question: labels, rotate and media views, then the grid. Saved
	 * answers are loaded through setDataValueImgctrl, rows are built by
	 * clsImgCtrl.getControlProperty, ranks are renumbered, and the adapter is bound.
	 */
	private void createImgControlType(final int iParent) {
		String qlabel = ClsDeclaration.ParentViewCollection.get(iParent - 1)
				.get("Qname");
		setTranslationButtonVisiblity();
		CreateQuestionsLabels(qlabel, iParent);

		String audioType = createRotateView(iParent);
		String mAudV = ClsDeclaration.ParentViewCollection.get(iParent - 1)
				.get("Recording");

		// A positive id from createMediaView becomes the anchor, so the grid sits under the media
		// view.
		int id = createMediaView(iParent, mAudV);
		if (id > 0) {
			preViewId = id;
		}
		final GridView lstView = new GridView(this);
		String pos = ClsDeclaration.ParentViewCollection.get(iParent - 1).get(
				"ViewPos");
		String pleft = pos.substring(0, pos.indexOf(","));
		String ptop = pos.substring(pos.indexOf(",") + 1);

		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int width = displaymetrics.widthPixels;

		int w = (width - Integer.parseInt(pleft));
		RelativeLayout.LayoutParams listparams = new RelativeLayout.LayoutParams(
				w - 20, RelativeLayout.LayoutParams.MATCH_PARENT);
		listparams.addRule(RelativeLayout.BELOW, preViewId);
		listparams.setMargins(Integer.parseInt(pleft), Integer.parseInt(ptop),
				0, 0);
		lstView.setHorizontalSpacing(5);
		lstView.setVerticalSpacing(5);
		preViewId++;
		lstView.setId((preViewId));

		RelativeLayout.LayoutParams listparams1 = new RelativeLayout.LayoutParams(
				w - 20, RelativeLayout.LayoutParams.MATCH_PARENT);
	
		lstView.setLayoutParams(listparams);
		lstView.setTag(iParent);
		lst[iParent - 1] = lstView;
		lstView.setNumColumns(Integer.parseInt(ClsDeclaration.ParentViewCollection.get(iParent -1).get("column").toString()));
		lstView.setDescendantFocusability(GridView.FOCUS_AFTER_DESCENDANTS);
		// The grid takes focus only after the first touch; the listener returns false, so the
		// touch still goes through normal handling.
		lstView.setFocusable(false);
		lstView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				lstView.setFocusable(true);
				return false;
			}
		});
		
		// With an empty audioType, the local Next button appears once the last item is visible
		// (first 4 + visible 6 == total 10); otherwise nothing here shows it again after it is
		// hidden below.
		if (audioType.equals("")) {
			lstView.setOnScrollListener(new AbsListView.OnScrollListener() {

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {

				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					if (firstVisibleItem + visibleItemCount == totalItemCount) {

						btnNext.setVisibility(View.VISIBLE);

					}
				}
			});
		}

		int StartIndex = Integer
				.parseInt(ClsDeclaration.ParentViewCollection.get(iParent - 1)
						.get("QREStart"));
		int EndIndex = Integer.parseInt(ClsDeclaration.ParentViewCollection
				.get(iParent - 1).get("QREEnd"));

		String RDisplayOrder = ClsDeclaration.ParentViewCollection.get(
				iParent - 1).get("mRDO");

		// An mRDO of "0" keeps the row order; otherwise DisplayOrder is called on the range, and
		// the application's data row and document are refreshed from ClsDeclaration.
		if (RDisplayOrder.equals("0")) {

		} else {
			clsDO.DisplayOrder(RDisplayOrder, qlabel, false, StartIndex,
					EndIndex, -1, -1);

			((CAPIStructure) getApplication())
					.setDataRow(ClsDeclaration.gdataRow);
			((CAPIStructure) getApplication()).setDataSet(ClsDeclaration.gdoc);
		}
		int codewidth = Integer.parseInt(ClsDeclaration.ParentViewCollection
				.get(iParent - 1).get("codewidth"));
		int iSaveStyle = Integer.parseInt(ClsDeclaration.ParentViewCollection
				.get(iParent - 1).get("SaveStyle"));

		setDataValueImgctrl(codewidth, iSaveStyle, (iParent - 1));

		String strValue = hsFields.get(Fields[0]);
		HashMap<String, String> hsreflect = clsFn.splittingByCodewidth(
				strValue, codewidth);

		DataCollection = clsImgCtrl.getControlProperty(StartIndex, EndIndex,
				hsreflect, hsOthersFields, ClsDeclaration.ParentViewCollection,
				iParent);
		
		
		
		// imgchkCnt is read right after getControlProperty has built the rows.
		ClsDeclaration.ParentViewCollection.get(iParent-1).put("NoSelection",ClsImgControl.imgchkCnt+"");
		
		// arrRange is rebuilt with each non-empty selRank, in list order.
		ClsDeclaration.arrRange = new ArrayList<String>();
		int selRank = 0;
		for(int iSelRank = 0;iSelRank<DataCollection.size();iSelRank++)
		{
			String sr = DataCollection.get(iSelRank).get("selRank");

			if(!sr.equals("") & sr!=null)
			{
				ClsDeclaration.arrRange.add(selRank,sr);
				selRank++;
			}
		}

		// MaxSelection is "x,y"; y sets the number of renumbering passes, and 0 means one pass per
		// item.
		int maxSel = Integer.parseInt(ClsDeclaration.ParentViewCollection.get(iParent - 1).get("MaxSelection").split(",")[1]);
		if(maxSel==0)
			maxSel = DataCollection.size();
		
		for(int i=0;i<maxSel;i++)
		{
			for(int j=0;j<DataCollection.size();j++)
			{
				// Each pass replaces every rank other than "1" with recursivseM's result and swaps
				// it in arrRange, removing the old value and appending the new one; rank "1"
				// entries are written back unchanged.
				String sr = DataCollection.get(j).get("selRank");
				if(!sr.equals("1") & !sr.equals(""))
				{
					
					String newRank = recursivseM(sr);
					
					DataCollection.get(j).put("selRank", newRank);
					ClsDeclaration.arrRange.remove(String.valueOf(sr));
					ClsDeclaration.arrRange.add(newRank);
					
					
				}
				else if(sr.equals("1") & !sr.equals(""))
				{
					DataCollection.get(j).put("selRank", sr);
				}
			}
		}
		
		bindDataImg = new BinderDataImgCtrl(FormActivity.this, DataCollection,
				ClsDeclaration.ParentViewCollection);
		lstView.setAdapter(bindDataImg);

		parentLayout.addView(lstView);
		// Recording values are applied only after the grid is added, and only when Recording is
		// "1".
		if (mAudV.equals("1"))
		clsFn.setRecordingValues(iParent);
		
		// Both Next buttons start hidden, and Previous is also hidden on form 1.
		ClsDeclaration.gbtnNext.setVisibility(View.INVISIBLE);
		btnNext.setVisibility(View.INVISIBLE);
		
		if(ClsDeclaration.showFormNo == 1)
		     ClsDeclaration.gbtnPrevious.setVisibility(View.INVISIBLE);

	}

    }

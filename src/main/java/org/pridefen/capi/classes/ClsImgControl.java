package org.pridefen.capi.classes;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.pridefen.lima.R;

/**
 * Builds the option rows of an image/option question (form type 1) for the grid adapter
 * BinderDataImgCtrl: one string map per option, in the keys the adapter and
 * FormActivity.getDataValueImgCtrl read. FormActivity copies the view and font sizes into the
 * static fields just before each build.
 */
public class ClsImgControl {
	/**
	 * Number of options the last build marked checked; FormActivity stores it as the question's
	 * NoSelection.
	 */
	public static int imgchkCnt;
	/**
	 * Routing view size "height,width:gridHeight,gridWidth"; the part before ":" sizes one option.
	 */
	public static String viewSize;
	public static String stdFntSizeView;
	public static String regFntSizeView;

	/**
	 * One map per option row from qreStart (inclusive) to qreEnd (exclusive), in the question's
	 * display order, leaving out filtered and masked options. selectedCodes is the saved answer
	 * split by code width ("1" → first code, "2" → second, …), so its key is also a ranked
	 * option's rank; othersFields holds the saved free texts keyed by their Fields index.
	 * parentIndex is the 1-based question number.
	 */
	public List<HashMap<String, String>> getControlProperty(int qreStart, int qreEnd,
			HashMap<String, String> selectedCodes, HashMap<String, String> othersFields,
			List<HashMap<String, String>> parentViewCollection, int parentIndex) {
		HashMap<String, String> hsParent = parentViewCollection.get(parentIndex - 1);
		ClsFunction clsFn = new ClsFunction();
		String codeWidthSy = hsParent.get("CodeWidthSy");
		String strSize = viewSize.substring(0, viewSize.indexOf(":"));
		String viewHeight = strSize.substring(0, strSize.indexOf(","));
		String viewWidth = strSize.substring(strSize.indexOf(",") + 1);

		String RFilter = hsParent.get("RFilter");
		ArrayList<String> filterList = new ArrayList<String>();
		if (!RFilter.equals("0"))
			filterList = clsFn.onFilter(RFilter, codeWidthSy);
		HashMap hsMask = new HashMap();
		if (hsParent.get("mRMask").equals("1"))
			hsMask = new ClsMask().onMask(codeWidthSy, qreStart, qreEnd, 30);
		HashMap hsEnable = new HashMap();
		boolean isEnableCheck = hsParent.get("REnableFlag").equals("1");
		if (isEnableCheck)
			hsEnable = new ClsEnableCheck().onEnableCheck(codeWidthSy, qreStart, qreEnd);
		String mRDO = hsParent.get("mRDO");
		// Fields[1] is the description when the question has one, so free texts start one later.
		int descSlot = hsParent.get("description").equals("1") ? 1 : 0;

		List<HashMap<String, String>> lstCtrlAttrib = new ArrayList<HashMap<String, String>>();
		imgchkCnt = 0;
		for (int n = 1; n <= qreEnd - qreStart; n++) {
			int k = mRDO.equals("0") ? qreStart + n - 1
					: ClsDisplayOrder.hsDisplay.get("st" + n) + qreStart;
			String code = ClsDeclaration.arrQre[k][3];
			if (!RFilter.equals("0") && !filterList.contains(code))
				continue;
			if ("1".equals(hsMask.get(code)))
				continue;

			String opt = ClsDeclaration.arrQre[k][ClsDeclaration.standardLangCol].replace("\\n", "\n");
			String optLang = nz(ClsDeclaration.arrQre[k][ClsDeclaration.regcolumnnumber]).replace("\\n", "\n");
			if (opt.contains("$") & ClsDeclaration.mRotateOn) {
				opt = opt.replace("$", ClsRotation.mRotateOpt[ClsDeclaration.mRotateIndex]);
				optLang = optLang.replace("$", ClsRotation.mRotateOptLng[ClsDeclaration.mRotateIndex]);
			}
			while (opt.contains("<") & opt.contains(">")) {
				String[] str = clsFn.replaceTag(opt, optLang);
				opt = str[0];
				optLang = str[1];
			}

			HashMap<String, String> hm = new HashMap<String, String>();
			hm.put("opt", opt);
			hm.put("optLang", optLang);
			hm.put("code", code);
			hm.put("ViewHeight", viewHeight);
			hm.put("ViewWidth", viewWidth);
			hm.put("stdFnt", ClsDeclaration.fntStandard);
			hm.put("RegFnt", ClsDeclaration.fntRegional);
			hm.put("stdFntSize", stdFntSizeView);
			hm.put("RegFntSize", regFntSizeView);
			hm.put("ImageName", nz(ClsDeclaration.arrQre[k][4]));
			hm.put("ControlStyle", nz(ClsDeclaration.arrQre[k][6]));
			hm.put("mIsGradient", nz(ClsDeclaration.arrQre[k][12]));
			hm.put("IsRegional", ClsDeclaration.RegionalDisplay && "1".equals(ClsDeclaration.arrQre[k][13]) ? "1" : "0");
			hm.put("LblPercent", nz(ClsDeclaration.arrQre[k][14]));
			hm.put("containertype", nz(ClsDeclaration.arrQre[k][23]));
			hm.put("Rank", nz(ClsDeclaration.arrQre[k][24]));
			hm.put("mEnabled", isEnableCheck ? (String) hsEnable.get("E" + code) : "1");

			String selRank = "";
			String mChecked = "0";
			for (String key : selectedCodes.keySet()) {
				if (selectedCodes.get(key).equals(code)) {
					mChecked = "1";
					if (hm.get("Rank").equals("1"))
						selRank = key;
				}
			}
			if (isEnableCheck && hm.get("mEnabled").equals("0"))
				mChecked = (String) hsEnable.get(code);
			if (mChecked.equals("1"))
				imgchkCnt++;
			hm.put("mChecked", mChecked);
			hm.put("selRank", selRank);

			// An "others" row (column 27 = "2") writes its text to the Fields slot after the
			// other-specify rows above it in questionnaire order, whatever the display order.
			String QreReflect = nz(ClsDeclaration.arrQre[k][27]);
			hm.put("QreReflect", QreReflect);
			String reflectCnt = "0";
			String Others = "";
			if (QreReflect.equals("2")) {
				reflectCnt = "" + (countRows(qreStart, k, 27) + descSlot);
				Others = nz(othersFields.get(reflectCnt));
			}
			hm.put("QreReflectCnt", reflectCnt);
			hm.put("Others", Others);
			// A row with a transfer-other column (33) also copies its text to the n-th
			// transferother field, n counted the same way.
			String QreOther = nz(ClsDeclaration.arrQre[k][33]);
			hm.put("QreOther", QreOther);
			hm.put("QreOtherCnt", QreOther.equals("") ? "0" : "" + countRows(qreStart, k, 33));
			hm.put("transData", QreOther.equals("") ? "0" : "1");
			hm.put("TerminateFlag", "");
			lstCtrlAttrib.add(hm);
		}
		return lstCtrlAttrib;
	}

	/**
	 * Counts the rows from qreStart to k, both included, that are "others" rows (col 27 = "2")
	 * or, for col 33, that name a transfer-other column.
	 */
	private int countRows(int qreStart, int k, int col) {
		int cnt = 0;
		for (int i = qreStart; i <= k; i++) {
			String val = nz(ClsDeclaration.arrQre[i][col]);
			if (col == 27 ? val.equals("2") : !val.equals(""))
				cnt++;
		}
		return cnt;
	}

	private String nz(String value) {
		return value == null ? "" : value;
	}

	/**
	 * Long press on an option cell shows the option code, kept as the tag of its tick image.
	 */
	public void onItemLongPress(Context context, View view) {
		ImageView imgTick = (ImageView) view.findViewById(R.id.imgTick);
		Toast.makeText(context, "Option code: " + imgTick.getTag(), Toast.LENGTH_SHORT).show();
	}
}

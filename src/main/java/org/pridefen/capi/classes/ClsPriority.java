package org.pridefen.capi.classes;

import android.content.res.AssetManager;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Builds the option rows of a priority question (form type 20) for BinderDataPriority, where the
 * respondent ranks the options in the order he picks them. FormActivity copies the view and font
 * sizes into the static fields before each build; HomeScreen hands over the AssetManager at
 * start-up, because the centre's priority sheet (ClsDeclaration.PriorityPath) can only be read
 * here, once the interview's centre is known.
 */
public class ClsPriority {
	/**
	 * Number of options the last build marked checked; FormActivity stores it as NoSelection.
	 */
	public static int imgPrioritychkCnt;
	/**
	 * Routing view size "height,width:gridHeight,gridWidth"; the part before ":" sizes one option.
	 */
	public static String PviewSize;
	public static String PstdFntSizeView;
	public static String PregFntSizeView;
	public static AssetManager assetManager;

	/**
	 * One map per option row from qreStart (inclusive) to qreEnd (exclusive). selectedCodes is
	 * the saved answer split by code width; the saved codes are in rank order, so a checked
	 * option's rank is its place among them. When the assets hold a priority sheet with rows for
	 * the current centre, only the options whose code is one of the sheet's StillCodes are
	 * listed. position is the 1-based question number.
	 */
	public List<HashMap<String, String>> getControlProperty(int qreStart, int qreEnd,
			HashMap<String, String> selectedCodes, List<HashMap<String, String>> parentViewCollection,
			int position) {
		String strSize = PviewSize.substring(0, PviewSize.indexOf(":"));
		ArrayList<String> centreCodes = new ArrayList<String>();
		try {
			InputStream in = assetManager.open(ClsDeclaration.PriorityPath);
			new ClsFunction().readPriority(in);
			in.close();
			for (HashMap<String, String> hs : ClsDeclaration.mPriorityDs)
				centreCodes.add(hs.get("StillCode"));
		} catch (Exception e) {
			// no priority sheet in the assets: every option is listed
		}

		List<HashMap<String, String>> lstCtrlAttrib = new ArrayList<HashMap<String, String>>();
		imgPrioritychkCnt = 0;
		for (int k = qreStart; k < qreEnd; k++) {
			String code = ClsDeclaration.arrQre[k][3];
			if (centreCodes.size() > 0 && !centreCodes.contains(code))
				continue;
			HashMap<String, String> hm = new HashMap<String, String>();
			hm.put("opt", ClsDeclaration.arrQre[k][ClsDeclaration.standardLangCol]);
			String optLang = ClsDeclaration.arrQre[k][ClsDeclaration.regcolumnnumber];
			hm.put("optLang", optLang == null ? "" : optLang);
			hm.put("code", code);
			String imageName = ClsDeclaration.arrQre[k][4];
			hm.put("ImageName", imageName == null ? "" : imageName);
			hm.put("ViewHeight", strSize.substring(0, strSize.indexOf(",")));
			hm.put("ViewWidth", strSize.substring(strSize.indexOf(",") + 1));
			hm.put("stdFnt", ClsDeclaration.fntStandard);
			hm.put("RegFnt", ClsDeclaration.fntRegional);
			hm.put("stdFntSize", PstdFntSizeView);
			hm.put("RegFntSize", PregFntSizeView);
			hm.put("mEnabled", "1");

			int rank = 0, place = 0;
			for (int i = 1; i <= selectedCodes.size(); i++) {
				String saved = selectedCodes.get("" + i);
				if (!saved.trim().equals(""))
					place++;
				if (saved.equals(code)) {
					rank = place;
					break;
				}
			}
			if (rank > 0)
				imgPrioritychkCnt++;
			hm.put("mChecked", rank > 0 ? "1" : "0");
			hm.put("selRank", rank > 0 ? "" + rank : "");
			hm.put("TerminateFlag", "");
			lstCtrlAttrib.add(hm);
		}
		return lstCtrlAttrib;
	}
}

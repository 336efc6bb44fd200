package org.pridefen.capi.classes;

import java.util.HashMap;

/**
 * Option masking (routing column 28 = "1"): each option row carries its mask in arrQre column 29
 * (ClsDeclaration.QMaskCol, counted from 1): "0" or empty shows the option, "1" hides it, any
 * other text is a condition such as "(Q3=2)" or "((Q3=2)|(Q4=1))" on the answers saved in the data
 * row, evaluated by ClsCellEnableCheck (inside a rotation it reads the names with the item's
 * "_" + code suffix); the option is hidden while it holds.
 */
public class ClsMask {

	/** Option code → "1" (hidden) or "0", from every onMask run; read by the voice-over list. */
	public static HashMap<String, String> gMask = new HashMap<String, String>();

	public ClsMask() {
	}

	/**
	 * Option code (arrQre column 3) → "1" for a hidden option, "0" otherwise, for every row from
	 * qreStart to qreEnd-1.
	 */
	public HashMap<String, String> onMask(String codeWidthSy, int qreStart, int qreEnd, int lineLimit) {
		HashMap<String, String> hsMask = new HashMap<String, String>();
		for (int i = qreStart; i < qreEnd; i++)
			hsMask.put(ClsDeclaration.arrQre[i][3], maskValue(ClsDeclaration.arrQre[i][29]));
		gMask.putAll(hsMask);
		return hsMask;
	}

	/** "1" when the mask text hides its row: "1", or a condition that holds. */
	static String maskValue(String mask) {
		if (mask == null || mask.equals("") || mask.equals("0"))
			return "0";
		if (mask.equals("1"))
			return "1";
		return new ClsCellEnableCheck().condition(mask, new HashMap<String, String>()) ? "1" : "0";
	}
}

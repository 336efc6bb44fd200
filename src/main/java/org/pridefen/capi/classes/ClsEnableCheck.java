package org.pridefen.capi.classes;

import java.util.HashMap;

/**
 * Options that answer themselves (routing column 30 = "1"): arrQre column 26 of an option row is
 * either its plain starting state ("1" checked, "0" or empty not) or a rule
 * "(condition)then<value>" as the multi-grid cells use it: while the condition holds on the saved
 * answers (ClsCellEnableCheck), the option takes the value ("1" checks it) and is locked.
 */
public class ClsEnableCheck {

	public ClsEnableCheck() {
	}

	/**
	 * Option code → checked value ("1"/"0") and "E" + code → enabled value ("1"/"0") for every row
	 * from qreStart to qreEnd-1.
	 */
	public HashMap onEnableCheck(String codeWidthSy, int qreStart, int qreEnd) {
		HashMap<String, String> hsEnable = new HashMap<String, String>();
		for (int i = qreStart; i < qreEnd; i++) {
			String code = ClsDeclaration.arrQre[i][3];
			String rule = ClsDeclaration.arrQre[i][26];
			if (rule == null)
				rule = "";
			String checked = rule.equals("1") ? "1" : "0";
			String enabled = "1";
			if (rule.contains("(")) {
				String ruleIf = rule.substring(rule.indexOf("("), rule.lastIndexOf(")") + 1);
				String ruleThen = rule.substring(rule.lastIndexOf(")") + 1);
				ruleThen = ruleThen.length() > 4 ? ruleThen.substring(4) : "";
				if (new ClsCellEnableCheck().condition(ruleIf, new HashMap<String, String>())) {
					checked = ruleThen.equals("") ? "1" : ruleThen;
					enabled = "0";
				}
			}
			hsEnable.put(code, checked);
			hsEnable.put("E" + code, enabled);
		}
		return hsEnable;
	}
}

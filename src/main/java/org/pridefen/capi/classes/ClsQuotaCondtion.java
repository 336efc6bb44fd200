package org.pridefen.capi.classes;

import java.util.HashMap;

/**
 * Quota cell test used by the Next-time quota check (only while ClsDeclaration.isQuotaCheckOn).
 * The quota row (ClsDeclaration.quotatagName) is already picked by routing number and answer
 * code; its XML query, when set, is a condition on the saved answers such as
 * "(S1a=1)&(S1c=2)", evaluated by ClsCellEnableCheck.
 */
public class ClsQuotaCondtion {

	public ClsQuotaCondtion() {
	}

	/** True when the current respondent falls in the quota cell. */
	public boolean quotaCondition(String xmlQry) {
		if (xmlQry == null || xmlQry.replace(" ", "").equals(""))
			return true;
		return new ClsCellEnableCheck().condition(xmlQry, new HashMap<String, String>());
	}
}

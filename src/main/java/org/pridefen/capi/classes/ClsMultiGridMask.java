package org.pridefen.capi.classes;

import java.util.HashMap;

/**
 * Row masking for multi-type grids: the routing mask column holds one entry per grid row,
 * separated by ";", each read as ClsMask reads an option's mask ("0" shown, "1" hidden, or a
 * condition that hides the row while it holds).
 */
public class ClsMultiGridMask {

	public ClsMultiGridMask() {
	}

	/** Row number ("1", "2", ...) → "1" for a hidden row, "0" otherwise. */
	public HashMap<String, String> onMask(String[] rowMasks) {
		HashMap<String, String> hsMask = new HashMap<String, String>();
		for (int i = 0; i < rowMasks.length; i++)
			hsMask.put("" + (i + 1), ClsMask.maskValue(rowMasks[i]));
		return hsMask;
	}
}

package org.pridefen.capi.classes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.w3c.dom.Node;

/**
 * Display order of a question's statements and scale columns (routing column 13, "0" for none).
 * The first ";" part is for the statements, the second for the scales; the second character of a
 * part picks the order: DO_Rotate "2" starts one further on in each interview, DO_Random "3"
 * shuffles, anything else keeps the questionnaire order. Example: "S3;C2".
 */
public class ClsDisplayOrder {

	/**
	 * "st"+position and "sc"+position (1-based, in display order) → offset of the arrQre row from
	 * the statement / scale start row.
	 */
	public static HashMap<String, Integer> hsDisplay = new HashMap<String, Integer>();

	public ClsDisplayOrder() {
	}

	/**
	 * Fills hsDisplay for the statement rows qreStart..qreEnd-1 and, when scStart is not -1 and the
	 * order has a second part, the scale rows scStart..scEnd-1. The chosen order is kept in the
	 * data row: the rotation start in "<qname>_Rotate", a shuffled order as the codes joined by ","
	 * in "<qname>_Random" (scales: "<qname>_Sc_Rotate" / "<qname>_Sc_Random"; inside a grid loop
	 * the loop row is added to the name), so the same order comes back on the next visit.
	 */
	public void DisplayOrder(String mRDO, String qname, boolean isLoopChild, int qreStart, int qreEnd,
			int scStart, int scEnd) {
		hsDisplay = new HashMap<String, Integer>();
		String[] parts = mRDO.replace(" ", "").split(";");
		String tagName = isLoopChild ? qname + "_" + ClsDeclaration.currentgridrowindex : qname;
		fillOrder("st", parts[0], tagName, qreStart, qreEnd);
		if (scStart != -1 && parts.length > 1)
			fillOrder("sc", parts[1], tagName + "_Sc", scStart, scEnd);
	}

	private void fillOrder(String key, String part, String tagName, int start, int end) {
		int count = end - start;
		ArrayList<Integer> order = new ArrayList<Integer>();
		for (int i = 0; i < count; i++)
			order.add(i);
		String scheme = part.length() > 1 ? part.substring(1, 2) : "";

		if (scheme.equals(ClsDeclaration.DO_Rotate)) {
			String field = tagName + ClsDeclaration.rotTag;
			int lot = 1;
			if (getElement(field) != null) {
				lot = new ClsFunction().getRotateValue(field, count);
				getElement(field).setTextContent("" + lot);
				if (!ClsDeclaration.arryQName.contains(field))
					ClsDeclaration.arryQName.add(field);
			}
			Collections.rotate(order, -(lot - 1));
		} else if (scheme.equals(ClsDeclaration.DO_Random)) {
			Node saved = getElement(tagName + ClsDeclaration.rndTag);
			ArrayList<Integer> savedOrder = savedOrder(saved, start, end);
			if (savedOrder != null) {
				order = savedOrder;
			} else {
				Collections.shuffle(order);
				if (saved != null) {
					String codes = "";
					for (int i = 0; i < count; i++)
						codes += (i == 0 ? "" : ",") + ClsDeclaration.arrQre[start + order.get(i)][3];
					saved.setTextContent(codes);
				}
			}
		}
		for (int i = 0; i < order.size(); i++)
			hsDisplay.put(key + (i + 1), order.get(i));
	}

	/** The order kept in the data row, or null when there is none. */
	private ArrayList<Integer> savedOrder(Node saved, int start, int end) {
		if (saved == null || saved.getTextContent().equals(""))
			return null;
		HashMap<String, Integer> offsets = new HashMap<String, Integer>();
		for (int i = start; i < end; i++)
			offsets.put(ClsDeclaration.arrQre[i][3], i - start);
		String[] codes = saved.getTextContent().split(",");
		ArrayList<Integer> order = new ArrayList<Integer>();
		for (String code : codes) {
			if (!offsets.containsKey(code))
				return null;
			order.add(offsets.get(code));
		}
		return order;
	}

	private Node getElement(String name) {
		return ClsDeclaration.gdataRow.getElementsByTagName(name).item(0);
	}
}

package org.pridefen.capi.helper;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.Arrays;

/**
 * Sheet form: <Table><Row><C>text</C>...</Row>...</Table>, one Row per sheet row and one C per cell from column 0;
 * <C c="n"> puts the cell in column n and the cells after it follow on.
 *
 * Reads a questionnaire sheet (the .lib assets: routing, questionnaire, respondent details) into
 * arrDest, rows x cols; cells and rows the sheet does not give stay "". With headerLng the first Row
 * holds the column names and is left out. The column layout of each sheet is noted at the top of its
 * asset file.
 */
public class CAPISAXHandler extends DefaultHandler {

	public static String[][] arrDest;

	int row, col;
	StringBuilder cell;

	public CAPISAXHandler(int rows, int cols, boolean headerLng) {
		arrDest = new String[rows][cols];
		for (int i = 0; i < rows; i++) {
			Arrays.fill(arrDest[i], "");
		}
		row = headerLng ? -2 : -1;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		if (qName.equals("Row")) {
			row++;
			col = 0;
		} else if (qName.equals("C")) {
			String c = attributes.getValue("c");
			if (c != null) {
				col = Integer.parseInt(c.trim());
			}
			cell = new StringBuilder();
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		if (cell != null) {
			cell.append(ch, start, length);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		if (qName.equals("C")) {
			if (row >= 0 && row < arrDest.length && col < arrDest[row].length) {
				arrDest[row][col] = cell.toString();
			}
			col++;
			cell = null;
		}
	}
}

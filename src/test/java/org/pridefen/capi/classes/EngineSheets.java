package org.pridefen.capi.classes;

import java.util.Arrays;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/** Small routing / questionnaire sheets and a data row for the engine-class tests. */
class EngineSheets {

	/** Routing sheet: row 0 is the header, every cell "", page (17) "0", no rotation (26) "0". */
	static String[][] routing(int rows) {
		String[][] sheet = new String[rows][ClsDeclaration.RoutingSheetColumn];
		for (String[] row : sheet) {
			Arrays.fill(row, "");
			row[17] = "0";
			row[26] = "0";
		}
		return sheet;
	}

	static void route(String[][] sheet, int row, int page, String qname, String rotation) {
		sheet[row][17] = "" + page;
		sheet[row][10] = qname;
		sheet[row][26] = rotation;
	}

	/** Questionnaire sheet of filler rows (serial 0) to put questions into from row 7 on. */
	static String[][] qre(int rows) {
		String[][] sheet = new String[rows][ClsDeclaration.QreSheetColumn];
		for (String[] row : sheet) {
			Arrays.fill(row, "");
			row[0] = "0";
		}
		ClsDeclaration.arrQre = sheet;
		ClsDeclaration.standardLangCol = 36;
		ClsDeclaration.regcolumnnumber = 37;
		return sheet;
	}

	static void qreRow(String[][] sheet, int row, int serial, String qname, String kind, String code, String text) {
		sheet[row][0] = "" + serial;
		sheet[row][1] = qname;
		sheet[row][2] = kind;
		sheet[row][3] = code;
		sheet[row][36] = text;
		sheet[row][37] = text + " (regional)";
	}

	/** The respondent "Lima_1" with the given fields (name, value, name, value ...) as gdataRow. */
	static Element dataRow(String... fields) throws Exception {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element root = doc.createElement("NewDataSet");
		doc.appendChild(root);
		Element row = doc.createElement("Lima");
		row.setAttribute("id", "Lima_1");
		row.setIdAttribute("id", true);
		root.appendChild(row);
		for (int i = 0; i < fields.length; i += 2) {
			Element field = doc.createElement(fields[i]);
			field.setTextContent(fields[i + 1]);
			row.appendChild(field);
		}
		ClsDeclaration.gdoc = doc;
		ClsDeclaration.gdataRow = row;
		ClsDeclaration.respId = "1";
		return row;
	}
}

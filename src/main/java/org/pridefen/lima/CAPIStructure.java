package org.pridefen.lima;

import android.app.Application;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The application object (manifest android:name). Holds the interview being filled: the data row
 * and document of the response XML, the XML file name and the respondent id. FormActivity reads
 * them into ClsDeclaration when a form opens, and every page writes the row and document back.
 */
public class CAPIStructure extends Application {

	private Element dataRow;
	private Document dataSet;
	private String xmlFileName;
	private String respID;

	public Element getDataRow() {
		return dataRow;
	}

	public void setDataRow(Element dataRow) {
		this.dataRow = dataRow;
	}

	public Document getDataset() {
		return dataSet;
	}

	public void setDataSet(Document dataSet) {
		this.dataSet = dataSet;
	}

	public String getXMLFileName() {
		return xmlFileName;
	}

	/**
	 * Set by the screen that starts an interview, before FormActivity opens.
	 */
	public void setXMLFileName(String xmlFileName) {
		this.xmlFileName = xmlFileName;
	}

	public String getRespID() {
		return respID;
	}

	/**
	 * Set by the screen that starts an interview, before FormActivity opens.
	 */
	public void setRespID(String respID) {
		this.respID = respID;
	}
}

/*
 * Finishes a survey form. On termination the current page is saved, and the outcome, end time,
 * duration, end coordinates and distance moved are computed. These are written into the shared
 * data row and XML file before the Thanks screen opens. Two static helpers each parse a whole XML
 * file, change it and rewrite it: one keeps an LOI serial number, the other appends a reference
 * record. State is shared through static ClsDeclaration fields such as gdataRow, gdoc, the
 * edit-mode flag and the current coordinates.
 */
package org.pridefen.lima;

import android.app.Activity;
import android.content.Intent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.pridefen.capi.classes.ClsDeclaration;
import org.pridefen.capi.classes.ClsFunction;
import org.pridefen.capi.classes.ClsRotation;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class FormActivity extends Activity {
	/**
	 * Each row is a [field name, value] pair passed to saveExistingData; TeminateScript uses eight
	 * rows: success flag, success text, end time, duration, end clock, end latitude, end longitude
	 * and distance.
	 */
	String[][] arrFieldsValues;
	ClsFunction clsFn;
	String strPattern = "[a-zA-Z0-9._-]+@[a-zA-Z]{3,10}+\\.+[a-zA-Z]{2,5}+";
	Pattern pattern;
	Matcher matcher;

	/*
	 * Update Edit Detail: creates or increments the LOI serial number
	 */
	private static String updateEditDetailLOI() {
		// Stays empty if parsing throws before a value is set, so callers receive "" on that
		// failure.
		String srNo = "";
		try {
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory
					.newInstance();
			DocumentBuilder dBuilder;

			dBuilder = dbFactory.newDocumentBuilder();

			Document doc = dBuilder.parse(new File(ClsDeclaration.edLoiFile
					+ "LOIDet.xml"));

			Element node = doc.getDocumentElement();

			Element newnode = doc.createElement("LOIID");

			NodeList list = doc.getElementsByTagName("SrNo");
			// No SrNo exists yet, so a new LOIID element holding SrNo "1" is appended to the root.
			if (list.getLength() == 0) {
				srNo = "1";
				Element innernode = doc.createElement("SrNo");
				innernode.setTextContent(srNo);
				newnode.appendChild(innernode);
				node.appendChild(newnode);
			} else {

				// Reads the text of the last SrNo element's first child and adds one, e.g. "4"
				// becomes "5"; non-numeric text throws in parseInt, is caught below, and the
				// unincremented text is returned.
				srNo = list
						.item(list.getLength() - 1).getChildNodes().item(0)
						.getTextContent();

				srNo = ""
						+ (Integer.valueOf(Integer.parseInt(srNo)) + 1);

				// The incremented number is stored in the first SrNo element in document order
				// rather than in a new element, so the count of SrNo nodes does not grow.
				NodeList sNo = doc.getElementsByTagName("SrNo");
				Node nsNo = sNo.item(0);
				nsNo.setTextContent(srNo);
			}

			// The whole DOM is written back over LOIDet.xml, so the number persists to the next
			// call.
			Source domSource = new DOMSource(doc);
			Transformer transformer = TransformerFactory.newInstance()
					.newTransformer();
			StreamResult streamResult = new StreamResult(
					new File(ClsDeclaration.edLoiFile + "LOIDet.xml"));
			transformer.transform(domSource, streamResult);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return srNo;
	}

	/*
	 * Append an entry to the reference table along with LOI
	 */
	private static void UpdateRespRef(String strFileName, String strDTLOI,
			String strStartTime, int op, String strLoiId) {
		try {
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory
					.newInstance();
			DocumentBuilder dBuilder;

			dBuilder = dbFactory.newDocumentBuilder();

			Document doc = dBuilder.parse(new File(strFileName));

			// Each call appends one record whose element name ends with the current respondent id,
			// so records of different respondents carry different tag names.
			Element RespList = doc.getDocumentElement();

			String respId = ClsDeclaration.respId;

			Element newnode = doc.createElement("ReferenceTbl"
					+ ClsDeclaration.respId);

			Element innernode = doc.createElement("SrNo");
			innernode.setTextContent(strLoiId);
			newnode.appendChild(innernode);

			Element inner = doc.createElement("Respondent_Id");
			inner.setTextContent(respId);
			newnode.appendChild(inner);

			String quesname = ClsDeclaration.ParentViewCollection.get(op).get(
					"Qname");
			Element inn_quesname = doc.createElement("QuesName");
			// With rotation on, the active rotation code is appended, e.g. question Q5 with code B
			// is stored as Q5_B.
			if (ClsDeclaration.mRotateOn) {
				String code = ClsRotation.mRotateCode[ClsDeclaration.mRotateIndex];
				quesname = quesname + "_" + code;
			}
			inn_quesname.setTextContent(quesname);
			newnode.appendChild(inn_quesname);

			Node inn = doc.createElement("LOI");
			inn.setTextContent(strDTLOI);
			newnode.appendChild(inn);

			Element inn_Start = doc.createElement("StartTime");
			inn_Start.setTextContent(strStartTime);
			newnode.appendChild(inn_Start);

			Element inn_scrVar = doc.createElement("Screen");
			inn_scrVar.setTextContent(ClsDeclaration.scrVar);
			newnode.appendChild(inn_scrVar);

			Element inn_did = doc.createElement("Device_Id");
			inn_did.setTextContent(ClsDeclaration.gdeviceId);
			newnode.appendChild(inn_did);

			// The record only reaches disk through the transform below; any exception is printed
			// and the method returns normally.
			RespList.appendChild(newnode);

			Source domSource = new DOMSource(doc);
			Transformer transformer = TransformerFactory.newInstance()
					.newTransformer();
			StreamResult streamResult = new StreamResult(new File(strFileName));
			transformer.transform(domSource, streamResult);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/*
	 * Check the Wrong Date of Phone
	 */
	private boolean checkStartTime() {
		// Returns true only when now is not before ClsDeclaration.timeBefore (epoch milliseconds)
		// and both share weekday (getDay), year and day of month (getDate), all in the local time
		// zone; otherwise false.
		Date date = Calendar.getInstance().getTime();
		boolean flag = true;
		try {

			Date date_before = new Date(ClsDeclaration.timeBefore);

			if (date.compareTo(date_before) >= 0) {
				int year = (date.getDay() == date_before.getDay()) ? 1 : 0;
				int d = (date.getYear() == date_before.getYear()) ? 1 : 0;
				int month = (date.getDate() == date_before.getDate()) ? 1 : 0;
				if ((year & d & month) != 0) {
					flag = true;//yes
					}

				else {
					flag = false;//no
					}
			} else {
				flag = false;//before
					}

		} catch (DOMException e) {
			e.printStackTrace();
		}

		return flag;
	}

	/*
	 * Check the Email Validation
	 */

	public boolean Emailvalidation(String str) {
		// The pattern is recompiled on every call, and the pattern and matcher fields are left
		// holding this call's objects.
		pattern = Pattern.compile(strPattern);
		matcher = pattern.matcher(str);

		return matcher.matches();
	}

	/*
	 * Termination page
	 */
	private void TeminateScript(int op) {
		// The page is saved and coordinates refreshed first, so the success flag and coordinates
		// read below reflect this page.
		onSave(op);
		getLatLong();
		NodeList list_success = ClsDeclaration.gdataRow
				.getElementsByTagName(ClsDeclaration.fieldSuccess);

		String dispol = list_success.item(0).getTextContent().toString();
		arrFieldsValues = new String[8][2];
		arrFieldsValues[0][0] = ClsDeclaration.fieldSuccess;
		arrFieldsValues[1][0] = ClsDeclaration.fieldSuccessText;
		// Reaching the last routing entry counts as success whatever the stored flag; otherwise
		// the flag must be exactly "1".
		if (ClsDeclaration.pgStartIndex == (ClsDeclaration.arrRouting.length - 1)) {//for last question
			arrFieldsValues[0][1] = "1";
			arrFieldsValues[1][1] = ClsDeclaration.strSucessTxt;
		}
		else if(dispol.equals("1")){
			arrFieldsValues[0][1] = "1";
			arrFieldsValues[1][1] = ClsDeclaration.strSucessTxt;
		}else {
			arrFieldsValues[0][1] = "0";
			arrFieldsValues[1][1] = ClsDeclaration.strUnsuccesstxt;
		}

		Calendar calendar = Calendar.getInstance();
		Date endime = calendar.getTime();
		String endTime = clsFn.mFormatDate(endime, ClsDeclaration.timeformat);
		// Must match the format the start time was stored with, or parse throws and the later
		// pairs stay unset.
		SimpleDateFormat format = new SimpleDateFormat(ClsDeclaration.timeformat,
				Locale.UK);

		try {
			Date date1 = null;
			double p_lat = 0;
			double p_lng = 0;

			// Edit mode swaps every target field for its Modified counterpart and reads the
			// modified start time and coordinates, so the first interview's end fields are left as
			// they were.
			if (!ClsDeclaration.isInEditMode) {
				arrFieldsValues[2][0] = ClsDeclaration.fieldEndTime;
				arrFieldsValues[3][0] = ClsDeclaration.fieldTimedifference;
				arrFieldsValues[4][0] = "endTime1";
				arrFieldsValues[5][0] = "Latitude_end";
				arrFieldsValues[6][0] = "Longitude_end";
				arrFieldsValues[7][0] = "DBI";

				NodeList list = ClsDeclaration.gdataRow
						.getElementsByTagName(ClsDeclaration.fieldStartTime);
				String sdt = list.item(0).getTextContent().toString();
				date1 = format.parse(sdt);

				NodeList listLat = ClsDeclaration.gdataRow
						.getElementsByTagName("Latitude");
				String lat = listLat.item(0).getTextContent().toString();
				if (lat == null) {
					lat = "";
				}
				// An empty coordinate becomes 0.0, which later disables the distance calculation.
				if (lat.equals("")) {
					lat = "0.0";
				}
				p_lat = Double.parseDouble(lat);

				NodeList listLng = ClsDeclaration.gdataRow
						.getElementsByTagName("Longitude");

				String lng = listLng.item(0).getTextContent().toString();
				if (lng == null) {
					lng = "";
				}
				if (lng.equals("")) {
					lng = "0.0";
				}
				p_lng = Double.parseDouble(lng);
			} else {
				arrFieldsValues[2][0] = ClsDeclaration.fieldModifiedEndTime;
				arrFieldsValues[3][0] = ClsDeclaration.fieldModifiedTimeDifference;
				arrFieldsValues[4][0] = "ModifiedEndtime1";
				arrFieldsValues[5][0] = "Modified_Latitude_end";
				arrFieldsValues[6][0] = "Modified_Longitude_end";
				arrFieldsValues[7][0] = "DBI_Modified";

				NodeList list = ClsDeclaration.gdataRow
						.getElementsByTagName(ClsDeclaration.fieldModifiedStarttime);
				String sdt = list.item(0).getTextContent().toString();
				date1 = format.parse(sdt);

				NodeList listLat = ClsDeclaration.gdataRow
						.getElementsByTagName("Modified_Latitude");
				String lat = listLat.item(0).getTextContent().toString();
				if (lat == null) {
					lat = "";
				}
				if (lat.equals("")) {
					lat = "0.0";
				}
				p_lat = Double.parseDouble(lat);

				NodeList listLng = ClsDeclaration.gdataRow
						.getElementsByTagName("Modified_Longitude");
				String lng = listLng.item(0).getTextContent().toString();
				if (lng == null) {
					lng = "";
				}
				if (lng.equals("")) {
					lng = "0.0";
				}
				p_lng = Double.parseDouble(lng);
			}

			arrFieldsValues[2][1] = endTime;

			long time1 = date1.getTime();

			// Uses the same Calendar instant as endTime, so the duration ends exactly at the
			// recorded end time.
			long time2 = calendar.getTime().getTime();

			long diff = time2 - time1;

			String timeDiff = InterviewTimeTaken(diff);
			arrFieldsValues[3][1] = timeDiff;
			arrFieldsValues[4][1] = "" + calendar.getTime().getHours()
					+ calendar.getTime().getMinutes();

			arrFieldsValues[5][1] = "" + ClsDeclaration.lat;
			arrFieldsValues[6][1] = "" + ClsDeclaration.lng;
			arrFieldsValues[7][1] = "";

			// All four coordinates must be non-zero; e.g. a start latitude of 0.0 leaves tf at 0
			// and DBI empty.
			int tf = ((p_lat != 0) ? 1 : 0) & ((p_lng != 0) ? 1 : 0)
					& (((ClsDeclaration.lat != 0) ? 1 : 0) & ((ClsDeclaration.lng != 0) ? 1
					: 0));

			if (tf != 0) {
				Double distance_ = clsFn.distance(p_lat, p_lng,
						ClsDeclaration.lat, ClsDeclaration.lng);

				arrFieldsValues[7][1] = distance_ + " KM";
			}

			// The end coordinates go to the ini file only for a first interview, not for edits.
			if (!ClsDeclaration.isInEditMode) {
				clsFn.writeLanLngInini();
			}

		} catch (Exception e) {
			// Parse or lookup failures are only logged; the pairs filled so far are still saved
			// below.
			e.printStackTrace();
		}

		
		
		// The pairs are merged into the shared data row first, then the whole shared document is
		// written to DTXMLFile.
		clsFn.saveExistingData(arrFieldsValues, ClsDeclaration.gdataRow);
			clsFn.writeDataToXML(ClsDeclaration.gdoc, ClsDeclaration.DTXMLFile);

		// Finishing before starting Thanks removes this form from the back stack.
		finish();
		Intent intent = new Intent(getApplicationContext(), Thanks.class);

		startActivity(intent);
	}

}

/*
 * Finishes an interview once the routing reaches its last row, and shares all of its state through
 * static ClsDeclaration fields. getPageIndexes first finds where the current page's rows end. On
 * the final row it advances the rotation counters in the settings ini, raises quota counts in the
 * quota XML and swaps the respondent's _0 text file for a new one. It then fills end-time,
 * duration, end-location and distance fields, updates the respondent status, and writes the data
 * XML. getLatLong must run before the location fields are read, because it refreshes
 * ClsDeclaration.lat and lng.
 */
package org.pridefen.lima;
import android.app.Activity;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.pridefen.capi.classes.ClsDeclaration;
import org.pridefen.capi.classes.ClsFunction;
import org.pridefen.capi.helper.GPSTracker;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * The per-respondent finishing steps run only from getPageIndexes, and only when the start index
 * is the last routing row.
 */
public class FormActivity extends Activity {
	/**
	 * Replaced with a new tracker on every getLatLong call.
	 */
	GPSTracker gps;
	ClsFunction clsFn;
	/**
	 * Name/value pairs passed to saveExistingData, with the field name in column 0 and the value
	 * in column 1. It has 8 rows in edit mode and 9 otherwise.
	 */
	String[][] arrFieldsValues;
	/*function checks if particular controller page is an application end page
     *and to fill some data in record respectively
     */
    private void getPageIndexes(int pgToGo) {
        //get page end index
        for (int i = ClsDeclaration.pgStartIndex; i < ClsDeclaration.arrRouting.length; i++) {
            // Column 17 holds a row's page number. Example: with pgStartIndex 4, rows 4 and 5 on
            // page 3 and row 6 on page 4, pgEndIndex becomes 5. If every remaining row matches,
            // the loop leaves pgEndIndex unchanged.
            int PageNo = Integer.parseInt(ClsDeclaration.arrRouting[i][17]);
            if (PageNo != pgToGo) {
                ClsDeclaration.pgEndIndex = i-1;
                break;
            }
        }

        // Finishing depends only on the start index being the last routing row, not on pgToGo.
        if (ClsDeclaration.pgStartIndex == ClsDeclaration.arrRouting.length-1) {
            ClsDeclaration.pgEndIndex = ClsDeclaration.pgStartIndex;
            ClsDeclaration.blnLastActivity = true;
            //Update the records
            createTagDetailsXml(ClsDeclaration.QCTagDtlsPath);
            // Add 1 to the Q14_Version_Rotate field in settings.ini, wrapping back to 1 above 8
            if(!ClsLima.isThanksCalled){
               // A missing or empty value counts as 1 and anything above 8 resets to 1, and then
               // iver+1 is stored. So stored 9 becomes 2, stored 5 becomes 6, and empty becomes 2.
               // A non-numeric value makes parseInt throw, and nothing here catches it.
               String sVerRotate=clsFn.ReadFromIni("Q14_Version_Rotate", ClsDeclaration.settingIni);
				int iver=0;
				sVerRotate=(sVerRotate==null)?"":sVerRotate;
				if(sVerRotate.equals("")){
					iver=1;
				}else {
					iver=Integer.parseInt(sVerRotate);
				}
               if(iver>8)
               iver=1;
               Properties props = clsFn.ReadIniProps(ClsDeclaration.settingIni);
               clsFn.writeSetting("Q14_Version_Rotate", (iver+1)+"", props);
               clsFn.writeToIniFile(props, ClsDeclaration.settingIni);
            }
			// The flag is set whether or not the block ran, so later finishes skip the version
			// increment.
			ClsLima.isThanksCalled=true;
            if(ClsDeclaration.isQuotaCheckOn) {
                // The quota file is re-parsed and rewritten for each tag, so each pass starts from
                // the previous pass's output. Only the first element with the tag name is changed.
                for (String sQuotags : ClsDeclaration.hsQuotaDoneTags.keySet()) {
                    Document doc_quota=null;
                    try {
                        //Add 1 to quota for the tagvalue specified
                        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
                        DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
                        doc_quota = dBuilder.parse(new File(ClsDeclaration.quotaPath));

                        NodeList oldRidNds = doc_quota.getElementsByTagName(sQuotags);
                        if (oldRidNds.getLength() > 0)
                            for (int i = 0; i < oldRidNds.item(0).getChildNodes().getLength(); i++) {
                                Node ndToModify = oldRidNds.item(0).getChildNodes().item(i);
                                if (ndToModify.getNodeName().equals("XmlDataCnt")) {
                                    // The value from hsQuotaDoneTags and 1 are added before the
                                    // empty string is appended, so a numeric count of 4 is written
                                    // as "5". The text already in the file is ignored.
                                    ndToModify.setTextContent(ClsDeclaration.hsQuotaDoneTags.get(sQuotags)+1+"");
                                }
                            }
                        DOMSource source = new DOMSource(doc_quota);
                        TransformerFactory transformerFactory = TransformerFactory.newInstance();
                        Transformer transformer = transformerFactory.newTransformer();
                        // Overwrites the quota file in place. Any parse or transform failure is
                        // only printed, and the loop moves on to the next tag.
                        transformer.transform(source, new StreamResult(new File(ClsDeclaration.quotaPath)));
                    }  catch (ParserConfigurationException e) {
                        e.printStackTrace();
                    } catch (SAXException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (TransformerConfigurationException e) {
                        e.printStackTrace();
                    } catch (TransformerException e) {
                        e.printStackTrace();
                    }
                }//For Loop end
            }
            //Quota Call end
            //Checking the rotate limit update the rotate
            for(int i=0;i<ClsDeclaration.arryQName.size();i++) {
                // The ini is re-read before each write so that settings written for earlier names
                // are kept. Each name gets its current rotate value plus one.
                int countTot = clsFn.getRotateValue( ClsDeclaration.arryQName.get(i), 0);
                Properties props = clsFn.ReadIniProps(ClsDeclaration.settingIni);
                clsFn.writeSetting(ClsDeclaration.arryQName.get(i), (countTot + 1) + "", props);
                clsFn.writeToIniFile(props, ClsDeclaration.settingIni);
            }
	         //Last screen code start
            String sGcentreName = ClsDeclaration.gcentreName;
           try{
               	//remove the respondent's _0.txt file
                   File f = new File(ClsDeclaration.recordingPath+"/"+sGcentreName+"/"+ClsDeclaration.respId+"/"+ClsDeclaration.uniqRespId+"_"+ ClsDeclaration.respName +"_"+ClsDeclaration.interviewerName+"_"+ClsDeclaration.langCodeSel+"_0.txt");
                   if(f.exists()) {
                       f.delete();
                   }
                   ClsFunction.createTextFile(ClsDeclaration.respId, "1");
                }catch (Exception e) {
                   e.printStackTrace();
				}
            //Last screen code end
            //update fields values
            //Date_end, Start_end,Diff,Latitude_end,Longitude_end
            if(ClsDeclaration.isInEditMode) {
                // The endTime1 row at index 8 exists only for a new interview, so edit mode needs
                // one row fewer.
                String[][] temp = new String[8][2];
                arrFieldsValues = temp;
            }
            else {
                String[][] temp = new String[9][2];
                arrFieldsValues = temp;
            }
            arrFieldsValues[0][0] = ClsDeclaration.fieldSuccess;
            arrFieldsValues[0][1] = "1";
            arrFieldsValues[1][0] = ClsDeclaration.fieldSuccessText;
            arrFieldsValues[1][1] = ClsDeclaration.strSucessTxt;

            // This one timestamp feeds the end time, the duration and endTime1, so they all agree.
            java.util.Date currentTime = Calendar.getInstance().getTime();
            String formattedCurrntTime = clsFn.mFormatDate(currentTime, ClsDeclaration.timeformat);
            // The name for this value is set further down, depending on the mode.
            arrFieldsValues[2][1] = formattedCurrntTime;
            SimpleDateFormat sdf1 = new SimpleDateFormat(ClsDeclaration.timeformat, Locale.UK);
            getLatLong();
            try {
                java.util.Date d1;
                double nLatitudeBeginOfInterview;
                double nLongitudeBeginOfInterview;
                if(!ClsDeclaration.isInEditMode) {
                   arrFieldsValues[2][0] = ClsDeclaration.fieldEndTime;
                   arrFieldsValues[3][0] = ClsDeclaration.fieldTimedifference;
                   arrFieldsValues[4][0] = "endTime1";
                   arrFieldsValues[5][0] = "Latitude_end";
                   arrFieldsValues[6][0] = "Longitude_end";
                   arrFieldsValues[7][0] = "DBI";
                   arrFieldsValues[8][0] = ClsDeclaration.fieldEndTime1;

                   //for endtime1
                   try {
                      String formattedCurrntTimetemp = clsFn.mFormatDate(currentTime, ClsDeclaration.time1format);
                      arrFieldsValues[8][1] = formattedCurrntTimetemp;
                   }catch (Exception e) {
                       e.printStackTrace();
				    }//EndTime1

                   // The start time is parsed with the timeformat pattern in the UK locale. A
                   // missing element or a parse failure jumps to the catch. That skips the
                   // remaining values and the status update, but saveExistingData still runs with
                   // the rows that were filled so far.
                   d1 = sdf1.parse(ClsDeclaration.gdataRow.getElementsByTagName("StartTime_DevFormat").item(0).getTextContent().toString());
                   String SLatitudeBeginOfInterview=ClsDeclaration.gdataRow.getElementsByTagName("Latitude").item(0).getTextContent().toString();
                   SLatitudeBeginOfInterview=(SLatitudeBeginOfInterview==null)?"":SLatitudeBeginOfInterview;
                   // A blank start latitude becomes 0.0, which later turns off the distance
                   // calculation.
                   nLatitudeBeginOfInterview = Double.parseDouble((SLatitudeBeginOfInterview.equals(""))?"0.0":SLatitudeBeginOfInterview);
                   String SLongitudeBeginOfInterview=ClsDeclaration.gdataRow.getElementsByTagName("Longitude").item(0).getTextContent().toString();
                   SLongitudeBeginOfInterview=(SLongitudeBeginOfInterview==null)?"":SLongitudeBeginOfInterview;
                   nLongitudeBeginOfInterview = Double.parseDouble((SLongitudeBeginOfInterview.equals(""))?"0.0":SLongitudeBeginOfInterview);
                }else{
                   arrFieldsValues[2][0] = ClsDeclaration.fieldModifiedEndTime;
                   arrFieldsValues[3][0] = ClsDeclaration.fieldModifiedTimeDifference;
                   arrFieldsValues[4][0] = "ModifiedEndtime1";
                   arrFieldsValues[5][0] = "Modified_Latitude_end";
                   arrFieldsValues[6][0] = "Modified_Longitude_end";
                   arrFieldsValues[7][0] = "DBI_Modified";
                   // Edit mode measures from the Modified_* start time and position instead of the
                   // original ones.
                   d1 = sdf1.parse(ClsDeclaration.gdataRow.getElementsByTagName("ModifiedStartTime_DevFormat").item(0).getTextContent().toString());
                   String SModified_LatitudeBeginOfInterview=ClsDeclaration.gdataRow.getElementsByTagName("Modified_Latitude").item(0).getTextContent().toString();
                   SModified_LatitudeBeginOfInterview=(SModified_LatitudeBeginOfInterview==null)?"":SModified_LatitudeBeginOfInterview;
                   nLatitudeBeginOfInterview = Double.parseDouble((SModified_LatitudeBeginOfInterview.equals(""))?"0.0":SModified_LatitudeBeginOfInterview);
                   String SModified_LongitudeBeginOfInterview=ClsDeclaration.gdataRow.getElementsByTagName("Modified_Longitude").item(0).getTextContent().toString();
                   SModified_LongitudeBeginOfInterview=(SModified_LongitudeBeginOfInterview==null)?"":SModified_LongitudeBeginOfInterview;
                   nLongitudeBeginOfInterview = Double.parseDouble((SModified_LongitudeBeginOfInterview.equals(""))?"0.0":SModified_LongitudeBeginOfInterview);
                }
               // The difference is in milliseconds. For example, 119999 ms gives "1" minute.
               long diff =  currentTime.getTime() - d1.getTime() ;
               arrFieldsValues[3][1] = InterviewTimeTaken(diff);
               // Hours and minutes are joined without padding: 9:05 gives "95" and 14:30 gives
               // "1430".
               arrFieldsValues[4][1]=currentTime.getHours() + "" + currentTime.getMinutes();
               arrFieldsValues[5][1]=ClsDeclaration.lat + "";
               arrFieldsValues[6][1]=ClsDeclaration.lng + "";
               // DBI stays empty unless all four coordinates are known.
               arrFieldsValues[7][1]= "";
               // A coordinate of exactly 0.0 is treated as unknown on either end of the interview.
               boolean isBatchLatDtCalc =((nLatitudeBeginOfInterview != 0.0) &
                                          (nLongitudeBeginOfInterview != 0.0) &
                                          (ClsDeclaration.lat != 0.0) &
                                          (ClsDeclaration.lng != 0.0))?true:false;
               if (isBatchLatDtCalc) {
                   Double dListLong = clsFn.distance(nLatitudeBeginOfInterview, nLongitudeBeginOfInterview, ClsDeclaration.lat, ClsDeclaration.lng);
                   // The distance is stored with a " KM" suffix.
                   arrFieldsValues[7][1] = dListLong + " KM";
                 }
               //store the last location in the ini
               if(!ClsDeclaration.isInEditMode)
                   clsFn.writeLanLngInini();

               String[][] temp = new String[1][2];
               String[][] status = temp;

               status[0][0] = "IntervieweStatus";
               // This reads the fieldSuccess element before saveExistingData writes "1" into it,
               // so the status sent is the row's earlier value.
               status[0][1] = ClsDeclaration.gdataRow.getElementsByTagName(ClsDeclaration.fieldSuccess).item(0).getTextContent();

               clsFn.UpdateRespondentDetailsinRespRef(ClsDeclaration.respId, ClsDeclaration.mCurrentDateBeingInterviewed, status);

            }catch (Exception e) {
              e.printStackTrace();
             }
            // The save and XML write happen even when the try block above failed partway through.
            // getLOI runs last, after the data file has been written.
            clsFn.saveExistingData(arrFieldsValues,ClsDeclaration.gdataRow);
            //update xml with new data
            clsFn.writeDataToXML(ClsDeclaration.gdoc, ClsDeclaration.DTXMLFile);
            getLOI();

		}
    }
    /**
     * Integer division drops partial seconds and minutes. A start time later than now gives a
     * negative result.
     */
    public static String InterviewTimeTaken(long duration) {

		String timeTaken = "";
		long seconds = duration / 1000;
		long minutes = seconds / 60;
		timeTaken = minutes+"";

		return timeTaken;
	}
private void getLatLong(){
		gps = new GPSTracker(FormActivity.this);
		// check if GPS enabled		
			if(gps.canGetLocation()){				
				// The values are reset only when a location can be read. Otherwise the previous
				// lat and lng stay in place.
				ClsDeclaration.lat = 0.0;
				ClsDeclaration.lng = 0.0;

				double latitude = gps.getLatitude(); // returns latitude
				double longitude = gps.getLongitude(); // returns longitude
				ClsDeclaration.lat = latitude;
				ClsDeclaration.lng = longitude;
				// The address is looked up only for a non-zero position, matching the
				// zero-means-unknown rule used for the distance.
				if(ClsDeclaration.lat != 0.0 && ClsDeclaration.lng != 0.0)
					ClsDeclaration.gpsAddress = gps.getCompleteAddressString(latitude, longitude);
			}
	}
}

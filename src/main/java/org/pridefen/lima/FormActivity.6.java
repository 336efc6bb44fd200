/*
 * Asks the user to confirm leaving the interview form, and on Yes closes out the session. It stops
 * playback, recognition and recording, saves each question on the current page, and stamps the
 * shared data row with the success status, end time, elapsed time, end coordinates and distance
 * from the start point. It then writes the dataset to XML, updates LOI and opens the thanks
 * screen. State is shared through static fields of ClsDeclaration and ClsAudioRecording, which the
 * page loop indexes by position.
 */
package org.pridefen.lima;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.ImageButton;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import org.pridefen.capi.classes.ClsAudioRecording;
import org.pridefen.capi.classes.ClsDeclaration;
import org.pridefen.capi.classes.ClsFunction;

public class FormActivity extends Activity {
	/**
	 * Static, so one player is shared by every instance of the form; it is stopped only if it is
	 * currently playing.
	 */
	private static MediaPlayer mVOMPlayer;
	ClsFunction clsFn;
	/**
	 * Name/value pairs for the end-of-interview fields: column 0 holds the field name and column 1
	 * its value. It has 8 rows in edit mode, or 9 otherwise, where the extra row carries
	 * fieldEndTime1.
	 */
	String[][] arrFieldsValues;
	ImageButton btnVoiceRecord;

	SpeechRecognizerManager mSpeechManager;
	/**
	 * True while the mic button shows its idle image; it is set back to true whenever the
	 * recognizer is destroyed.
	 */
	boolean isChangeImg = true;

	/**
	 * The No button has a null listener, so it only dismisses the dialog; all saving happens in
	 * the Yes callback.
	 */
	private void onExitClick() {
		AlertDialog.Builder builder = new AlertDialog.Builder(FormActivity.this);
		builder.setTitle(ClsDeclaration.projectName);
		builder.setMessage("Are you sure you want to exit?");
		builder.setIcon(R.drawable.question);
		builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (!(mVOMPlayer == null)) {
					if (mVOMPlayer.isPlaying())
						mVOMPlayer.stop();

				}
				// Save Current Record and stop any audio recording
				for (int idx = 0; idx < ClsDeclaration.pgEndIndex - ClsDeclaration.pgStartIndex + 1; idx++) {

					if (ClsDeclaration.ParentViewCollection.get(idx).get("Recording").equals("1"))
					{
						// A null entry is turned into "" so the equals check below cannot throw,
						// and only a non-empty entry triggers onSaveRecordField.
						if (ClsAudioRecording.arrRecord[idx][1] == null)
							ClsAudioRecording.arrRecord[idx][1] = "";

						if (!ClsAudioRecording.arrRecord[idx][1].equals("")) {
							// gdataRow and gdoc are loaded from the application before the record
							// field is saved into them.
							ClsDeclaration.gdataRow = ((CAPIStructure) getApplication()).getDataRow();
							ClsDeclaration.gdoc = ((CAPIStructure) getApplication()).getDataset();
							onSaveRecordField(idx);
						}
					}
					onSave(idx);
					ClsFunction.StopRecording();
					ClsFunction.StopRecordingQuestionWise();

					// The recognizer is destroyed and the mic icon reset to mic1 so the button
					// shows the idle state.
					if ( mSpeechManager != null) {
						btnVoiceRecord.setImageResource(R.drawable.mic1);
						mSpeechManager.destroy();
						isChangeImg=true;
					}


					if (RecorderService.recordingStatus) {
						stopService(new Intent(FormActivity.this, RecorderService.class));
					}
				}

                // Runs before the end coordinates are read from ClsDeclaration.lat and lng below.
                getLatLong();
				String successField = ClsDeclaration.gdataRow.getElementsByTagName(ClsDeclaration.fieldSuccess).item(0).getTextContent().toString();
				if(ClsDeclaration.isInEditMode){
					arrFieldsValues = new String[8][2];
				}
				else{
					arrFieldsValues = new String[9][2];
				}

				arrFieldsValues[0][0] = ClsDeclaration.fieldSuccess;// field name
				arrFieldsValues[1][0] = ClsDeclaration.fieldSuccessText; // field name

				// On the last routing page the interview counts as a success. Otherwise the stored
				// flag must equal "1", and any other value, including empty text, marks it
				// unsuccessful.
				if (ClsDeclaration.pgStartIndex == ClsDeclaration.arrRouting.length - 1) {// success
					arrFieldsValues[0][1] = "1";// Success
					arrFieldsValues[1][1] = ClsDeclaration.strSucessTxt;

				}else if (successField.equals("1")) {
					arrFieldsValues[0][1] = "1";// Success
					arrFieldsValues[1][1] = ClsDeclaration.strSucessTxt;

				} else {
					arrFieldsValues[0][1] = "0";
					arrFieldsValues[1][1] = ClsDeclaration.strUnsuccesstxt;;
				}


				Calendar calendar = Calendar.getInstance();
				Date dt = calendar.getTime();
				String endTime = "", endTime1 = "";

				endTime = clsFn.mFormatDate(dt, ClsDeclaration.timeformat);

				// Parses the stored start time with the same timeformat used to format the end
				// time, so the two can be subtracted.
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat(ClsDeclaration.timeformat, Locale.UK);
				try {

					Date startdate;
					double startLatitude, startLongitude;
					if (!ClsDeclaration.isInEditMode) {
						arrFieldsValues[2][0] = ClsDeclaration.fieldEndTime;
						arrFieldsValues[3][0] = ClsDeclaration.fieldTimedifference;
						arrFieldsValues[4][0] = "endTime1";
						arrFieldsValues[5][0]="Latitude_end";
						arrFieldsValues[6][0]="Longitude_end";
						arrFieldsValues[7][0]="DBI";
						arrFieldsValues[8][0] = ClsDeclaration.fieldEndTime1;

						try {
							endTime1 = clsFn.mFormatDate(dt, ClsDeclaration.time1format);
							arrFieldsValues[8][1] = endTime1;
						} catch (Exception e) {
							e.printStackTrace();
						}

						startdate = simpleDateFormat.parse(ClsDeclaration.gdataRow.getElementsByTagName(ClsDeclaration.fieldStartTime).item(0).getTextContent().toString());
						String strlat = ClsDeclaration.gdataRow.getElementsByTagName("Latitude").item(0).getTextContent().toString();
						// Empty or missing coordinate text becomes "0.0" so parseDouble does not
						// throw, and 0.0 later means the position is unknown.
						if(strlat==null) strlat="";
						if(strlat.equals("")) strlat="0.0";
						startLatitude=Double.parseDouble(strlat);

						String strlong = ClsDeclaration.gdataRow.getElementsByTagName("Longitude").item(0).getTextContent().toString();
						if(strlong==null) strlong="";
						if(strlong.equals("")) strlong="0.0";
						startLongitude =Double.parseDouble(strlong);
					}
					else{
						arrFieldsValues[2][0] = ClsDeclaration.fieldModifiedEndTime;
						arrFieldsValues[3][0] = ClsDeclaration.fieldModifiedTimeDifference;
						arrFieldsValues[4][0] = "ModifiedEndtime1";
						arrFieldsValues[5][0]="Modified_Latitude_end";
						arrFieldsValues[6][0]="Modified_Longitude_end";
						arrFieldsValues[7][0]="DBI_Modified";

						startdate = simpleDateFormat.parse(ClsDeclaration.gdataRow.getElementsByTagName(ClsDeclaration.fieldModifiedStarttime).item(0).getTextContent().toString());
						String tempmodiLati = ClsDeclaration.gdataRow.getElementsByTagName("Modified_Latitude").item(0).getTextContent().toString();
						if(tempmodiLati==null) tempmodiLati="";
						if(tempmodiLati.equals("")) tempmodiLati="0.0";
						startLatitude=Double.parseDouble(tempmodiLati);

						String tempmodiLongi = ClsDeclaration.gdataRow.getElementsByTagName("Modified_Longitude").item(0).getTextContent().toString();
						if(tempmodiLongi==null) tempmodiLongi="";
						if(tempmodiLongi.equals("")) tempmodiLongi="0.0";
						startLongitude=Double.parseDouble(tempmodiLongi);

					}
					arrFieldsValues[2][1] = endTime;
					// The elapsed time is in milliseconds, for example a start of 10:00:00 and a
					// current time of 10:25:30 give 1,530,000.
					long difference = dt.getTime() - startdate.getTime();
					arrFieldsValues[3][1] = InterviewTimeTaken(difference);
					// Hours and minutes are joined without padding, so 9:05 gives "95" and 14:30
					// gives "1430".
					arrFieldsValues[4][1] = dt.getHours() + "" + dt.getMinutes();

					arrFieldsValues[5][1] = ClsDeclaration.lat+"";
					arrFieldsValues[6][1] =ClsDeclaration.lng+"";
					arrFieldsValues[7][1] = "";


					// The distance is computed only when all four coordinates are non-zero;
					// otherwise DBI stays "".
					if((startLatitude!=0.0) & (startLongitude!=0.0) & (ClsDeclaration.lat!=0.0) & (ClsDeclaration.lng!=0.0)){

						Double dbi=clsFn.distance(startLatitude, startLongitude, ClsDeclaration.lat, ClsDeclaration.lng);
						arrFieldsValues[7][1] = dbi+" KM";
					}


					if (!ClsDeclaration.isInEditMode) {
						// The coordinates are written only when an interview is first completed,
						// not when it is edited.
						clsFn.writeLanLngInini();
					}

				} catch (Exception e) {
					// If parsing fails, the rows not yet filled keep null values, and they are
					// still passed to saveExistingData.
					e.printStackTrace();
				}
				clsFn.saveExistingData(arrFieldsValues, ClsDeclaration.gdataRow);
				clsFn.writeDataToXML(ClsDeclaration.gdoc, ClsDeclaration.DTXMLFile);
				getLOI();
				String timediff = InterviewTimeTakenInSec();
				if (ClsDeclaration.loiXmlFiles) {
					updateLOIFiles(timediff);
				}
				// The form is finished before Thanks starts, so Back does not return to it.
				finish();
				Intent i = new Intent(getApplicationContext(), Thanks.class);
				startActivity(i);
			}
		});
		builder.setNegativeButton("No", null);
		builder.show();
	}



}

/*
 * Runs one questionnaire form screen: it shows the termination, selection, clock and quota
 * dialogs, builds and plays the voice-over clips for the current question rows, and writes
 * progress fields (end time, duration, end location and distance, LOI, last accessed sequence)
 * into the interview record. Most state is shared through static ClsDeclaration fields, mainly the
 * current record gdataRow inside the document gdoc. Each saving method fills arrFieldsValues with
 * name/value rows, merges them into gdataRow with clsFn.saveExistingData, then writes gdoc to
 * DTXMLFile. Voice-over runs in two steps: getArrayOFVOFile fills arrVOName and shows or hides
 * gbtnVO, then ONPlayVO plays VOName and its completion listener chains through the list using
 * playerCounter. clsFn must be set before any of these methods run.
 */
package org.pridefen.lima;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageButton;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import org.pridefen.capi.classes.ClsDeclaration;
import org.pridefen.capi.classes.ClsFunction;
import org.pridefen.capi.classes.ClsMask;
import org.w3c.dom.Element;

@SuppressWarnings("unused")
public class FormActivity extends Activity {



	/*------------------------------ Variables and declarations ------------------------------*/

	int formType;
	ClsFunction clsFn;
	/**
	 * Half-open row ranges [start, end) into ClsDeclaration.arrQre, one for the main question
	 * block and one for the Sc block; getArrayOFVOFile loops with i < end, so equal start and end
	 * scan nothing.
	 */
	int QREStartIndex = 0;
	int QREEndIndex = 0;
	int QREScStartIndex = 0;
	int QREScEndIndex = 0;

	// Variable for Voice Over
	private static MediaPlayer mVOMPlayer;
	ImageButton btnVOStd;
	String mVOQname="";
	
	String VOName = "";
	/**
	 * Paths of voice-over files that exist on disk, in playback order; rebuilt from scratch on
	 * every getArrayOFVOFile call.
	 */
	ArrayList<String> arrVOName;
	/**
	 * Position in arrVOName read by the completion listener to pick the next clip; set back to 0
	 * once the sequence ends.
	 */
	int playerCounter = -1;
	/**
	 * Delay in milliseconds (Handler.postDelayed units) before a chained clip starts, so 300 means
	 * 0.3 s.
	 */
	int StartAt = 300;
	boolean hasVOFile = false;
	String RoutingFntSize;	// Variable to store the font size for routing language from DT
	String stdLangCode = "01";	// Variable to Check for Standard language code
	String[][] arrFieldsValues;							// String array to hold data fetched from interface

	/**
	 * Posted by ONPlayVO for chained clips. It shows the pause icon, starts playback and tags the
	 * button state "1"; the completion listener clears that tag to "" when the last clip ends.
	 */
	Runnable startPlayerTask = new Runnable() {
		public void run() {
			btnVOStd.setImageResource(R.drawable.vopause);
			mVOMPlayer.start();
			btnVOStd.setTag(R.string.tagVOStateTransact, "1");
		}
	};

	@SuppressWarnings({ "deprecation", "deprecation" })
	private void ShowAlertDialog(int alertId, final int parentId) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(ClsDeclaration.projectName);

		switch (alertId) {
		case 1:

			// Single-language projects use the fixed text; multi-language projects look the
			// message up by id through getalertMsg.
			if (!ClsDeclaration.isMulti_lang_alert) 
			{
				builder.setMessage(ClsDeclaration.terminateMsg);
			}
			else
			{
				builder.setMessage(getalertMsg(ClsDeclaration.terminateId, ""));
			}

			builder.setIcon(R.drawable.question);
			builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

					// Saves the current page first, so its answers are stored before the
					// termination fields below are merged into the same record.
					onSave(parentId);

					// capturing Location and Time at which the interview has been terminated
					getLatLong();

					// validating for the success and non_success case
					String rStatus = ((Element) ClsDeclaration.gdataRow).getElementsByTagName(ClsDeclaration.fieldSuccess)
							.item(0).getTextContent().toString();

					// Nine rows on a first pass, eight when editing; the ninth row (fieldEndTime1)
					// is filled only on the non-edit path.
					if (!ClsDeclaration.isInEditMode) {
						arrFieldsValues = new String[9][2];
					} else {
						arrFieldsValues = new String[8][2];
					}

					// setting first row containing success field and its value
					arrFieldsValues[0][0] = ClsDeclaration.fieldSuccess;
					arrFieldsValues[1][0] = ClsDeclaration.fieldSuccessText;

					// Reaching the last routing row always counts as success. Otherwise the stored
					// status decides: "1" means success, and any other value, including empty,
					// means unsuccessful.
					if (ClsDeclaration.pgStartIndex == (ClsDeclaration.arrRouting.length - 1)) {
						arrFieldsValues[0][1] = "1";
						arrFieldsValues[1][1] = ClsDeclaration.strSucessTxt;
					} else {
						if (rStatus.equals("1")) {
							arrFieldsValues[0][1] = "1";
							arrFieldsValues[1][1] = ClsDeclaration.strSucessTxt;
						} else {
							arrFieldsValues[0][1] = "0";
							arrFieldsValues[1][1] = ClsDeclaration.strUnsuccesstxt;
						}
					}

					Date now = Calendar.getInstance().getTime();
					String DateFormat = ClsDeclaration.timeformat;
					String Time = clsFn.mFormatDate(now, DateFormat);
					// Must match the format the start time was stored with; if parsing fails, the
					// catch below skips the rest of the block and rows 2 to 7 keep null values.
					SimpleDateFormat simpleDate = new SimpleDateFormat(DateFormat,Locale.UK);

					 try {
						Date startTime;
						double latex;
						double lngey;

						if(ClsDeclaration.isInEditMode==false)
						{
							// setting the end time, the time taken to complete the interview and location field names
							arrFieldsValues[2][0] = ClsDeclaration.fieldEndTime;
							arrFieldsValues[3][0] = ClsDeclaration.fieldTimedifference;
							arrFieldsValues[4][0] = "endTime1";
							arrFieldsValues[5][0] = "Latitude_end";
							arrFieldsValues[6][0] = "Longitude_end";
							arrFieldsValues[7][0] = "DBI";
							arrFieldsValues[8][0] = ClsDeclaration.fieldEndTime1;

							// Own try so that a failure in time1format leaves only row 8 unset and
							// does not abort the start-time parsing.
							try {
								String endTime =  clsFn.mFormatDate(now, ClsDeclaration.time1format);
								arrFieldsValues[8][1] = endTime;
							} catch (Exception e) {
								e.printStackTrace();
							}

							startTime = simpleDate.parse(((Element) ClsDeclaration.gdataRow)
									.getElementsByTagName(ClsDeclaration.fieldStartTime).item(0)
									.getTextContent().toString());

							String LattempB = ((Element) ClsDeclaration.gdataRow)
									.getElementsByTagName("Latitude")
									.item(0).getTextContent()
									.toString();
							// Empty text becomes "0.0" so parseDouble does not throw; a zero
							// coordinate then turns off the distance calculation further down.
							if (LattempB == null) {
								LattempB = "";
							}
							if(LattempB.equals(""))
							{
								LattempB = "0.0";
							}

							latex = Double.parseDouble(LattempB);


							String LngtempB = ((Element) ClsDeclaration.gdataRow)
									.getElementsByTagName("Longitude")
									.item(0).getTextContent()
									.toString();
							if (LngtempB == null) {
								LngtempB = "";
							}
							if(LngtempB.equals(""))
							{
								LngtempB = "0.0";
							}
							lngey = Double.parseDouble(LngtempB);
						}
						else
						{
							// setting the modified end time, the time taken to complete the interview and location field names
							arrFieldsValues[2][0] = ClsDeclaration.fieldModifiedEndTime;
							arrFieldsValues[3][0] = ClsDeclaration.fieldModifiedTimeDifference;
							arrFieldsValues[4][0] = "ModifiedEndtime1";
							arrFieldsValues[5][0] = "Modified_Latitude_end";
							arrFieldsValues[6][0] = "Modified_Longitude_end";
							arrFieldsValues[7][0] = "DBI_Modified";
							startTime = simpleDate.parse(((Element) ClsDeclaration.gdataRow)
									.getElementsByTagName(ClsDeclaration.fieldModifiedStarttime).item(0)
									.getTextContent().toString());
							String LattempB = ((Element) ClsDeclaration.gdataRow)
									.getElementsByTagName("Modified_Latitude")
									.item(0).getTextContent()
									.toString();
							if (LattempB == null) {
								LattempB = "";
							}
							if(LattempB.equals(""))
							{
								LattempB = "0.0";
							}

							latex = Double.parseDouble(LattempB);


							String LngtempB = ((Element) ClsDeclaration.gdataRow)
									.getElementsByTagName("Modified_Longitude")
									.item(0).getTextContent()
									.toString();
							if (LngtempB == null) {
								LngtempB = "";
							}
							if(LngtempB.equals(""))
							{
								LngtempB = "0.0";
							}
							lngey = Double.parseDouble(LngtempB);
						}

						arrFieldsValues[2][1] = Time;	
						// Elapsed milliseconds since the start time, e.g. a start of 10:00:00 and
						// now 10:25:30 gives 1,530,000, which InterviewTimeTaken converts.
						long timeDifference = now.getTime() - startTime.getTime();
						arrFieldsValues[3][1] = InterviewTimeTaken(timeDifference);
						// Hours and minutes are joined without zero padding, so 9:05 gives "95"
						// and 14:30 gives "1430".
						String ModEndtime = now.getHours() + ""+now.getMinutes();
						arrFieldsValues[4][1] = ModEndtime; //minutes
						arrFieldsValues[5][1] = ClsDeclaration.lat + "";
						arrFieldsValues[6][1] = ClsDeclaration.lng + "" ;
						arrFieldsValues[7][1] = "";

						// Distance is computed only when both start coordinates and both current
						// coordinates are non-zero; otherwise DBI stays "".
						boolean begoIntro1 = ((latex != 0)& (lngey != 0) & (ClsDeclaration.lat != 0) & (ClsDeclaration.lng != 0));

						if (begoIntro1) {
							Double distanceB = clsFn.distance(latex, lngey, ClsDeclaration.lat, ClsDeclaration.lng);
							arrFieldsValues[7][1] = distanceB + " KM";
						}

						// Only the first pass stores the current location through
						// writeLanLngInini; edit passes leave it alone.
						if(ClsDeclaration.isInEditMode==false)
						{
							clsFn.writeLanLngInini();
						}

					} catch (Exception e) {
						e.printStackTrace();
					}

					// Getting element and updating values in to doc
					((Element) ClsDeclaration.gdataRow).getElementsByTagName("TerminatedQname1").item(0).setTextContent(ClsDeclaration.mDisplQname);

					if(ClsDeclaration.pgno==21)
					{
						((Element) ClsDeclaration.gdataRow).getElementsByTagName("TerminatedQname").item(0).setTextContent(ClsDeclaration.mDisplQname);
					}


					// setting the arraylist field field name and its correspomding values
					clsFn.saveExistingData(arrFieldsValues, ClsDeclaration.gdataRow);
					// Writing data to XML using the DOC Variable
					clsFn.writeDataToXML(ClsDeclaration.gdoc, ClsDeclaration.DTXMLFile);

					// The form is finished before Thanks starts, so back navigation from Thanks
					// does not return to it.
					finish();
					Intent intentmsg1 = new Intent(getApplicationContext(),Thanks.class);
					startActivity(intentmsg1);
				}
			});
			// "No" only closes the dialog and leaves the interview where it is.
			builder.setNegativeButton("No", null);
			break;

			// Terminate code ends here

		case 2:

			// Information only; "Ok" closes the dialog with no action.
			builder.setMessage(ClsDeclaration.selectionMsg);
			builder.setIcon(R.drawable.info);
			builder.setPositiveButton("Ok", null);

			break;


		case 3:
			if (!ClsDeclaration.isMulti_lang_alert) 
			{
				builder.setMessage("Selection Exceed");
			}
			else
			{
				builder.setMessage(getalertMsg(6, ""));
			}

			builder.setIcon(R.drawable.info);
			builder.setPositiveButton("Ok", null);

			break;

		case 4:

			if (!ClsDeclaration.isMulti_lang_alert) 
			{
				builder.setMessage("It Seems your tab Date/Time suddenly disturb. Please update proper Date/Time to Continue.");
			}
			else
			{
				builder.setMessage(getalertMsg(7,""));
			}

			builder.setIcon(R.drawable.info);
			builder.setPositiveButton("Setting", new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					
					// Opens the system date and time settings; this dialog has no negative button.
					Intent intent = new Intent(Settings.ACTION_DATE_SETTINGS);
                    startActivity(intent);

				}
			});

			break;	

		case 5:

			builder.setMessage(ClsDeclaration.selectionMsg);
			builder.setIcon(R.drawable.info);
			builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {


					// Records the completed quota count under the current quota tag before moving
					// on, so the count is stored before onNextScreen runs.
					ClsDeclaration.hsQuotaDoneTags.put(ClsDeclaration.quotatagName, ClsDeclaration.quotaDoneCnt);

					onNextScreen();
				}
			});
			builder.setNegativeButton("No", null);

		}


		// Any alertId without a case still shows a dialog with just the project title.
		builder.show();
	}


	/**
	 * Parses RoutingFntSize as "code,size" entries separated by ";". For example "01,22;05,26"
	 * with regLangCodeCol "05" gives standard 22 and regional 26. Without a match the configured
	 * standard and regional sizes are kept. Every entry needs a comma and sizes must be integers,
	 * or substring or parseInt throws.
	 */
	private void getRoutingFont()
	{	
		String[] arryRFS = RoutingFntSize.split(";");

		String sFnt = "" + ClsDeclaration.standardFntSize;
		String rFnt = "" + ClsDeclaration.regionalFntSize;



		if(arryRFS != null)
		{

			for(int i=0; i<arryRFS.length; i++)
			{
				String rLangCode =  arryRFS[i].substring(0, arryRFS[i].indexOf(","));

				if(rLangCode.equals(stdLangCode))
				{
					sFnt = arryRFS[i].substring(arryRFS[i].indexOf(",")+1);
				}

				if(rLangCode.equals(ClsDeclaration.regLangCodeCol))
				{
					rFnt = arryRFS[i].substring(arryRFS[i].indexOf(",")+1);
					// Stops at the regional match, so a standard-language entry listed after it is
					// not read.
					break;
				}	
			}
		}

		ClsDeclaration.standardViewFntSize = Integer.parseInt(sFnt);
		ClsDeclaration.regionalViewFntSize = Integer.parseInt(rFnt);
	}

	/**
	 * Only code 4 does anything: it replaces this screen with TomSpont and passes tagname "A1";
	 * other codes are ignored.
	 */
	private void DisplayCustomActivity(int activityCode) {

		switch (activityCode) {
		case 4:

			finish();
			Intent intent= new Intent(this,TomSpont.class);
			intent.putExtra("tagname", "A1");
			startActivity(intent); 
		}

	}



	/**
	 * Each row's column 34 holds its RR number. The clip path is VODirectory + lang_langcode/ +
	 * prefix + "-" + RR + extension, where the prefix is the selected language code when
	 * gblnTranslation is set, else "01". Only files that exist are added.
	 */
	private void getArrayOFVOFile()
	{
		String VORRNo = "";
		int VOC = -1;

		VOName = "";
		arrVOName = new ArrayList<String>();
		VORRNo = ClsDeclaration.arrQreBinary[ClsDeclaration.QREHeadingIndex][34];

		// Form type 13 skips the main block, so only the Sc block below can supply clips.
		if(formType != 13){

			String RDO = ClsDeclaration.ParentViewCollection.get(0).get("mRDO");
			for (int i = QREStartIndex; i < QREEndIndex; i++) {
				String RRNo = ClsDeclaration.arrQre[i][34];
				if (RRNo == null) { RRNo = ""; }


				String VO="";
				// When the first parent view's mRMask is "1", a row is skipped if it has no mask
				// name in column 3, if its gMask value is "1", or if the lookup throws, for
				// example a null value for an unknown name.
				String rMask = ClsDeclaration.ParentViewCollection.get(0).get("mRMask");
				if(rMask==null){rMask="";}

				boolean proceed = true;
				if(rMask.equals("1")){
					String RQ_MaskName = ClsDeclaration.arrQre[i][3];
					if(RQ_MaskName==null){proceed = false;}
					else
					{
						try{
							String RQ_MaskValue =  ClsMask.gMask.get(RQ_MaskName);
							if(RQ_MaskValue.equals("1")){proceed = false;}
						}catch(Exception ex){proceed = false;}
					}												
				}


				if(proceed) {
					if(!RRNo.equals("")) {				

						if(ClsDeclaration.gblnTranslation)
							VO = ClsDeclaration.VODirectory + ClsDeclaration.mTempLangSel +  "_" + ClsDeclaration.mTempLangCodeSel +"/" + ClsDeclaration.mTempLangCodeSel + "-" + RRNo + ClsDeclaration.mVOExtension;
						else
							VO = ClsDeclaration.VODirectory + ClsDeclaration.mTempLangSel +  "_" + ClsDeclaration.mTempLangCodeSel + "/" + "01" + "-" + RRNo + ClsDeclaration.mVOExtension;


						File VOF = new File(VO);




						if(VOF.exists())
						{
							// VOC always equals the list size before the add, so add(VOC, VO)
							// appends.
							VOC++; arrVOName.add(VOC, VO);
						}
					}

				}
			}
		}
		// These form types also scan the Sc block, with no mask filter, and add its clips after
		// the main ones.
		if((formType == 7) | (formType == 19) | (formType == 21) | (formType == 30)){

			for (int i = QREScStartIndex; i < QREScEndIndex; i++) {
				String RRNo = ClsDeclaration.arrQre[i][34];
				if (RRNo == null) { RRNo = ""; }

				String VO="";

				if(!RRNo.equals(""))
				{

					if(ClsDeclaration.gblnTranslation)
						VO = ClsDeclaration.VODirectory + ClsDeclaration.mTempLangSel +  "_" + ClsDeclaration.mTempLangCodeSel +"/" + ClsDeclaration.mTempLangCodeSel + "-" + RRNo + ClsDeclaration.mVOExtension;
					else
						VO = ClsDeclaration.VODirectory + ClsDeclaration.mTempLangSel +  "_" + ClsDeclaration.mTempLangCodeSel + "/" + "01" + "-" + RRNo + ClsDeclaration.mVOExtension;

					File VOF = new File(VO);	

					if(VOF.exists())
					{
						VOC++; arrVOName.add(VOC, VO);
					}
				}
			}

		}

		// The shared voice-over button is shown only when at least one clip file was found.
		if(VOC>-1){
			hasVOFile = true;
			ClsDeclaration.gbtnVO.setVisibility(View.VISIBLE);}
		else{
			hasVOFile = false;
			ClsDeclaration.gbtnVO.setVisibility(View.INVISIBLE);
		}
	}


	/**
	 * Resets any existing player, loads VOName and prepares it synchronously. Chained calls
	 * (FromList true) start after StartAt ms through startPlayerTask; direct calls start at once.
	 * The completion listener is registered again on every call.
	 */
	private void ONPlayVO(boolean FromList) {

		if (mVOMPlayer != null) { 
			mVOMPlayer.reset();
		}

		try {
			mVOMPlayer.setDataSource(VOName);
			mVOMPlayer.prepare();

			if(FromList)
				new Handler().postDelayed(startPlayerTask, StartAt);
			else
				mVOMPlayer.start();

			mVOMPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mVOMPlayer) {

					// While playerCounter + 1 is at most the list size, plays
					// arrVOName[playerCounter] as a chained clip and then advances the counter.
					if(playerCounter + 1 <= arrVOName.size())
					{
						VOName = arrVOName.get(playerCounter);
						ONPlayVO(true);
						playerCounter++;
					}else
					{
						if(ClsDeclaration.gbtnNext.getVisibility()==View.VISIBLE)
							ClsDeclaration.gbtnNext.setVisibility(View.VISIBLE);

						// Previous is shown only when showPrevious is "Y" and the button is
						// already visible; in every other case it is hidden.
						if(ClsDeclaration.showPrevious.equals("Y") & (ClsDeclaration.gbtnPrevious.getVisibility()==View.VISIBLE))
						{
							ClsDeclaration.gbtnPrevious.setVisibility(View.VISIBLE);
						}
						else{
							ClsDeclaration.gbtnPrevious.setVisibility(View.INVISIBLE);
						}


						// Marks this question's voice-over as heard, then returns the button to
						// the play icon and resets the counter for the next run.
						ClsDeclaration.hsVOQuestion.put(mVOQname,"1");

						btnVOStd.setTag(R.string.tagVOStateTransact, "");
						btnVOStd.setImageResource(R.drawable.voplay);
						playerCounter = 0;

					}


				}
			});

		} catch (Exception e) {
			// Errors are only printed; nothing is played and the button state stays unchanged.
			e.printStackTrace();
		}

	}

	/**
	 * Finds the record by id projectName_respId and stores LOI as Time_Difference +
	 * Modified_Time_Difference, with an empty value counting as 0. For example "12" and "5" give
	 * "17", and "12" and "" give "12". Non-integer text throws NumberFormatException, which is not
	 * caught here.
	 */
	private void getLOI()
	{	
		arrFieldsValues = new String[1][2];
		// setting first row containing LOI field and its value
		arrFieldsValues[0][0] = "LOI";			

		// Getting the parent node
		Element loiThisRecord = ClsDeclaration.gdoc.getElementById(ClsDeclaration.projectName + "_" + ClsDeclaration.respId);		

		//getting the Duration of this interview
		String TimeDiff, ModifiedTD;
		int  intTD, intMTD, FinalLOI=0;

		TimeDiff = ((Element) loiThisRecord).getElementsByTagName("Time_Difference").item(0).getTextContent();
		if(TimeDiff==null){TimeDiff = "";}

		if(TimeDiff.equals(""))
		{
			intTD = 0;
		}
		else
		{
			intTD = Integer.parseInt(TimeDiff);
		}

		ModifiedTD = ((Element) loiThisRecord).getElementsByTagName("Modified_Time_Difference").item(0).getTextContent();
		if(ModifiedTD==null){ModifiedTD = "";}

		if(ModifiedTD.equals(""))
		{
			intMTD = 0;
			FinalLOI = intTD;
		}
		else
		{
			intMTD = Integer.parseInt(ModifiedTD);
			FinalLOI = intTD + intMTD;
		}

		arrFieldsValues[0][1] = FinalLOI + "";

		clsFn.saveExistingData(arrFieldsValues, ClsDeclaration.gdataRow);
		// Writing data to XML using the DOC Variable
		clsFn.writeDataToXML(ClsDeclaration.gdoc, ClsDeclaration.DTXMLFile);	
	}

	// Saves the last accessed sequence and question
	private void saveLastAccessedSequence()
	{
		String LastLoadedPageNO = ClsDeclaration.pgno + "";

		arrFieldsValues = new String[4][2];

		arrFieldsValues[0][0] = "LastAccessedSequence";
		arrFieldsValues[1][0] = "LastAccessed";
		arrFieldsValues[2][0] = "LastAccessedDisplayQName";
		arrFieldsValues[3][0] = "LastAccessedQName";



		String strSequence="";

		// Joins the sequence stack and then the current page index with "_", e.g. stack [0, 3, 7]
		// and pgStartIndex 9 give "_0_3_7_9"; the leading "_" is removed below.
		for(int i=0;i< ClsDeclaration.sequenceStack.size();i++)
		{
			strSequence += "_" + ClsDeclaration.sequenceStack.get(i);
		}

		strSequence+= "_" + ClsDeclaration.pgStartIndex;

		String strSeq = strSequence.length()>1 ? strSequence.substring(1) : strSequence;
		arrFieldsValues[0][1] = strSeq;

		arrFieldsValues[1][1] = LastLoadedPageNO;


		// The display name comes from routing column 31, falling back to column 10 when empty;
		// column 10 is always stored as LastAccessedQName.
		String LastAccessedQname = ClsDeclaration.arrRouting[ClsDeclaration.pgStartIndex][31];

		if(LastAccessedQname==null){LastAccessedQname = "";}

		if(LastAccessedQname.equals(""))
		{
			LastAccessedQname = ClsDeclaration.arrRouting[ClsDeclaration.pgStartIndex][10]; 
		}


		arrFieldsValues[2][1] = LastAccessedQname;
		arrFieldsValues[3][1] = ClsDeclaration.arrRouting[ClsDeclaration.pgStartIndex][10];



		//Writing data to XML using the DOC Variable
		clsFn.saveExistingData(arrFieldsValues, ClsDeclaration.gdataRow);		
		clsFn.writeDataToXML(ClsDeclaration.gdoc, ClsDeclaration.DTXMLFile);	

		// The success status is read from the record after the save above, so the respondent
		// reference gets the current value.
		String[][] arrRespValues = new String[2][2];
		arrRespValues[0][0] = "IntervieweStatus";
		arrRespValues[0][1] = ((Element) ClsDeclaration.gdataRow).getElementsByTagName(ClsDeclaration.fieldSuccess).item(0).getTextContent();	

		arrRespValues[1][0] = "LastAccessedQname";
		arrRespValues[1][1] = LastAccessedQname;

		clsFn.UpdateRespondentDetailsinRespRef(ClsDeclaration.respId,ClsDeclaration.mCurrentDateBeingInterviewed,arrRespValues);
	}


	


	/**
	 * Steps down from valueToCheck - 1 until arrRange contains the number and returns the value
	 * one above it. For example, "5" with arrRange holding "3": 4 is absent, so recurse on "4"; 3
	 * is present, so return "4". For "2" without "1" in arrRange the result is "1".
	 */
	private String recursivseM (String valueToCheck)
	{
		int tempM = Integer.parseInt(valueToCheck) - 1;

		if(ClsDeclaration.arrRange.contains(tempM + ""))
		{
			return valueToCheck;
		}
		else if(tempM != 1)
		{
			return  recursivseM(tempM + "");
		}
		else
		{
			return tempM + "";
		}
	}


	/**
	 * Makes sure the centre folder exists, then creates the LOI record both in the daily file
	 * centre_yyyyMMdd.xml and in LOIDet.xml.
	 */
	private void createxmlfile()
	{
		Date DateM = Calendar.getInstance().getTime();
		String dateStamp = clsFn.mFormatDate(DateM, "yyyyMMdd");


		// creating directory for stroing the log
		File userxml = new File(ClsDeclaration.edLoiFile + ClsDeclaration.gcentreName);

		if (!userxml.exists())
		{
			userxml.mkdirs();			
		}

		// Path of the log file 
		String mfolderPath = ClsDeclaration.edLoiFile + "/" + ClsDeclaration.gcentreName + "/" + ClsDeclaration.gcentreName + "_" + dateStamp + ".xml";		
		clsFn.createLOIRecord(mfolderPath);

		// creating the LOI record in LOIDet.xml
		String mDetLOIPath = ClsDeclaration.edLoiFile + "LOIDet.xml";		
		clsFn.createLOIRecord(mDetLOIPath);
	}

	/**
	 * Targets today's centre LOI file and formats ClsDeclaration.timeBefore (epoch milliseconds)
	 * with timeformat in the UK locale. It passes that, the given Time, 0 and the edit details
	 * from updateEditDetailLOI to UpdateRespRef.
	 */
	public void updateLOIFiles(String Time)
	{
		Date DateM = Calendar.getInstance().getTime();
		String dateStamp = clsFn.mFormatDate(DateM, "yyyyMMdd");
		String DateFormat = ClsDeclaration.timeformat;
		SimpleDateFormat simpleDate = new SimpleDateFormat(DateFormat,Locale.UK);

		String FileName = ClsDeclaration.edLoiFile + ClsDeclaration.gcentreName + "/" + ClsDeclaration.gcentreName + "_" + dateStamp +".xml";
		String Details = updateEditDetailLOI();
		UpdateRespRef(FileName, "" + Time, simpleDate.format(new Date(ClsDeclaration.timeBefore)), 0, Details);	

	}	



}

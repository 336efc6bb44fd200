/*
 * Android Activity that shows one page of a survey form and wires its navigation, exit,
 * translation and voice-over controls. onCreate measures the screen, creates the helper objects,
 * binds the buttons and then calls onLoadofForm. onLoadofForm copies the current response data
 * from the application object into static ClsDeclaration fields, sets Previous visibility, builds
 * the page's controls, requests a screenshot and decides whether the voice-record button shows.
 * Most state is shared through static fields, so the order in which they are set matters to the
 * helper classes that read them.
 */
package org.pridefen.lima;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.pridefen.capi.adapter.BinderDataCB;
import org.pridefen.capi.adapter.BinderDataPriority;
import org.pridefen.capi.adapter.BinderDataRB;
import org.pridefen.capi.classes.ClsBaseDesign;
import org.pridefen.capi.classes.ClsCondtion;
import org.pridefen.capi.classes.ClsDeclaration;
import org.pridefen.capi.classes.ClsDisplayOrder;
import org.pridefen.capi.classes.ClsFunction;
import org.pridefen.capi.classes.ClsGridLayout;
import org.pridefen.capi.classes.ClsGridLayoutMaxDiff;
import org.pridefen.capi.classes.ClsImgControl;
import org.pridefen.capi.classes.ClsMain;
import org.pridefen.capi.classes.ClsRating;
import org.pridefen.capi.classes.ClsRotation;
import org.pridefen.capi.classes.ClsStarRating;
import org.pridefen.capi.classes.ClsVoiceOver;
import org.pridefen.capi.helper.GPSTracker;

public class FormActivity extends Activity {

	/**
	 * Static, so it is shared by all instances; each onCreate replaces it with a new player.
	 */
	private static MediaPlayer mVOMPlayer;	 
	
	public static Camera mCamera;
	public static SurfaceHolder mSurfaceHolder;

	String[] Fields, Values;
	String[][] arrFieldsValues;
	String RoutingFntSize, RCodewidth = "", RFilter = "", currentGridInfo, QCQues = "";

	int QREStartIndex,QREEndIndex,QREScStartIndex,QREScEndIndex,QRELstStartIndex,QRELstEndIndex,
	questionno;	
	
	HashMap<String, String> hsFields, hsMap, hsMapParent, hsOthersFields;	

	int formType;
	int reglangDisplay;
	
	ImageButton btnNext, btnPrevious, btnExit,btnScreenshot,btnVOStd;
	Context context;		
	
	ArrayList<String> arrVOName;
	SpeechRecognizerManager mSpeechManager;
	
	HorizontalScrollView hscroll;
	TextView tvVOName;
	ImageView screenShot;

	long timeAfter, timeBefore;
	int sleeptime = 0;
	
	String AutoRec = "";
	String voiceRecong = "";
	String AutoScreenCap = "";
	String AutoVideoCap = "";
	int StartAt = 300;
	/**
	 * Index into arrVOName; the translation handler resets it to -1 before onLoadofVOPlay runs
	 * again.
	 */
	int playerCounter = -1;
	String VOName = "";
	boolean hasVOFile = false;
	
	Matcher matcher;
	Pattern pattern;	
	
	RelativeLayout parentLayout,relVO;
	Hashtable<String, Integer> hsKeyWord;	
	int codewidth;
	String qname = "";	
	 
	
	/*Voice Record*/	
	ImageButton btnVoiceRecord; 
	
	Button btnTranslation;

	LinearLayout[] linLay;
	RelativeLayout[] relLay;
	GridLayout[] grid, gridHeader;	
	GridView[] lst;
	
	BinderDataImgCtrl bindDataImg;	
	
	BinderDataPriority bindDataPriority;

	BinderDataCB bindingDataCB;
	BinderDataRB bindingDataRB;
	
	ClsFunction clsFn;
	ClsVoiceOver clsVOver;
	ClsImgControl clsImgCtrl;
	ClsMain clsMn;
	
	List<HashMap<String, String>> DataCollection;
	LinearLayout layout;
	int alertId = 0;
	int bindingRB = 1;
	int bindingCB = 2;
	int preViewId = 0;
	
	String stdLangCode = "01";
	ClsCondtion clsCond;	
	ClsBaseDesign clsBase;		
	
	ClsDisplayOrder clsDO; 
	ClsRating clsRate;
	ClsStarRating clsStar;
	ClsGridLayout clsGrid;
	ClsGridLayoutMaxDiff clsGridMaxDiff;
	
	String mVOQname = "";	
	String ShowBattery = "0";
	
	// Starts the voice-over player and switches the button to its pause state
	Runnable startPlayerTask = new Runnable() {

		@Override
		public void run() {
			btnVOStd.setImageResource(R.drawable.vopause);
			mVOMPlayer.start();
			// Tag "1" makes the next press of btnVOStd take the pause branch of its click handler.
			btnVOStd.setTag(R.string.tagVOStateTransact , "1");			
		}
	};

	GPSTracker gps;	
	String strPattern = "[a-zA-Z0-9._-]+@[a-zA-Z]{3,10}+\\.+[a-zA-Z]{2,5}+";	
	ClsRotation clsRotate;
	boolean isChangeImg = true;	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		context = this;
		
		// The width is read before super.onCreate and stored in the static QuestionWd, which other
		// classes read.
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		ClsBaseDesign.QuestionWd = metrics.widthPixels;
		
		super.onCreate(savedInstanceState);
		
		mVOMPlayer = new MediaPlayer();					
		
		setContentView(R.layout.activity_form);

		// Fresh maps and lists per activity creation, so quota tags and question names from an
		// earlier form are not carried over.
		ClsDeclaration.hsQuotaDoneTags = new HashMap<String, String>();
		ClsDeclaration.arryQName = new ArrayList<String>();
		
		clsFn = new ClsFunction();		
		clsImgCtrl = new ClsImgControl();		
		clsMn = new ClsMain();		
		clsCond = new ClsCondtion();
		clsRotate = new ClsRotation();
		clsBase = new ClsBaseDesign();
		clsDO = new ClsDisplayOrder();
		
		hscroll = (HorizontalScrollView) findViewById(R.id.horizontalScrollView1);
		parentLayout = (RelativeLayout) findViewById(R.id.ParentLayout);		
		btnTranslation = (Button) findViewById(R.id.btnTranslation);			
		btnVoiceRecord = (ImageButton) findViewById(R.id.voicerecd);

		btnTranslation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				onbtnTranslationclick();
				
				// Clears the stored voice-over entry for mVOQname so onLoadofVOPlay starts again
				// from the first voice-over after the language switch.
				playerCounter = -1;
				ClsDeclaration.hsVOQuestion.put(mVOQname, "");
				onLoadofVOPlay();
			}
		});
				
		LinearLayout linNavigation = (LinearLayout) findViewById(R.id.linNavigation);
		btnNext = (ImageButton) linNavigation.findViewById(R.id.btnNext);
		// Published through a static field so classes outside this activity can reach the Next
		// button.
		ClsDeclaration.gbtnNext = btnNext;
		ClsDeclaration.gbtnNext.setVisibility(View.VISIBLE);
		btnNext.setVisibility(View.VISIBLE);

		// The button was just made visible, so this check always passes and the listener is always
		// attached.
		if (ClsDeclaration.gbtnNext.getVisibility() == View.VISIBLE) 
			btnNext.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Marks forward navigation; the Previous and Exit handlers set it to false.
					ClsDeclaration.blnNext = true;
					
					// Voice-over playback is stopped before the page is left.
					if (mVOMPlayer != null) {
						if (mVOMPlayer.isPlaying()) {
							mVOMPlayer.stop();
						}					
					}												
					
					// When start-time checking is on, the page moves only if checkStartTime
					// returns true; otherwise alert 4 is shown.
					if (ClsDeclaration.checkstarttime) {
						if (checkStartTime()) {
							onNextClick();
						} else {
							ShowAlertDialog(4, 0);
						}
					} else {
						onNextClick();
					}					
				}
			});
		
		btnPrevious = (ImageButton) findViewById(R.id.btnPrevious);
		ClsDeclaration.gbtnPrevious = btnPrevious;		
		ClsDeclaration.gbtnPrevious.setVisibility(View.VISIBLE);
		
		// gbtnPrevious was just made visible, so this test reduces to showPrevious being "Y"; the
		// non-short-circuit & evaluates both sides.
		if (ClsDeclaration.showPrevious.equals("Y") & ClsDeclaration.gbtnPrevious.getVisibility() == View.VISIBLE) {
			ClsDeclaration.gbtnPrevious.setVisibility(View.VISIBLE);			
		} else {
			ClsDeclaration.gbtnPrevious.setVisibility(View.INVISIBLE);
		}

		// gbtnPrevious and btnPrevious are the same object, so this repeats the outcome of the
		// previous block.
		if (ClsDeclaration.showPrevious.equals("Y") & ClsDeclaration.gbtnPrevious.getVisibility() == View.VISIBLE) {
			btnPrevious.setVisibility(View.VISIBLE);
		} else {
			btnPrevious.setVisibility(View.INVISIBLE);
		}

		// The listener is attached only when showPrevious is "Y".
		if (ClsDeclaration.gbtnPrevious.getVisibility() == View.VISIBLE) {
			
			btnPrevious.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					if (mVOMPlayer != null) {
						if (mVOMPlayer.isPlaying()) {
							mVOMPlayer.stop();
						}
					}
					
					ClsDeclaration.blnNext = false;					
					if (ClsDeclaration.checkstarttime) {
						if (checkStartTime()) {
							onPreviousClick();
						} else {
							ShowAlertDialog(4, 0);
						}
					} else {
						onPreviousClick();
					}				
				}
			});	
		}		
		
		btnExit = (ImageButton) findViewById(R.id.btnExitN);
		btnExit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {									
							
				ClsDeclaration.blnNext = false;
				
				if (ClsDeclaration.checkstarttime) {
					if (checkStartTime()) {
						onExitClick();
					} else {
						ShowAlertDialog(4, 0);
					}
				} else {
					onExitClick();
				}				
			}
		});


		
		relVO = (RelativeLayout) findViewById(R.id.relVoiceOver);
		tvVOName = (TextView) relVO.findViewById(R.id.tvVOFname);			
		
		btnVOStd = (ImageButton) findViewById(R.id.btnVOEng);
		// An empty tag marks the not-started state checked by the click handler below.
		btnVOStd.setTag(R.string.tagVOStateTransact , "");
		
		ClsDeclaration.gbtnVO = relVO;
		ClsDeclaration.gbtnVO.setVisibility(View.VISIBLE);
		
		// Tag states: "" = not started, "1" = playing, "2" = paused
		btnVOStd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if (btnVOStd.getTag(R.string.tagVOStateTransact).equals("")) {
					
					// On the first press, the name at playerCounter is taken before the counter
					// advances, and ONPlayVO(false) runs before start is called.
					VOName = arrVOName.get(playerCounter);
					playerCounter = playerCounter + 1;
					ONPlayVO(false);
					
					mVOMPlayer.start();
					btnVOStd.setImageResource(R.drawable.vopause);
					btnVOStd.setTag(R.string.tagVOStateTransact , "1");					
				
				} else if (btnVOStd.getTag(R.string.tagVOStateTransact).equals("1")) {
					
					mVOMPlayer.pause();					
					btnVOStd.setTag(R.string.tagVOStateTransact , "2");					
				    btnVOStd.setImageResource(R.drawable.voplay);
								
				} else if (btnVOStd.getTag(R.string.tagVOStateTransact).equals("2")) {
					mVOMPlayer.start();					
					btnVOStd.setTag(R.string.tagVOStateTransact , "1");					
				    btnVOStd.setImageResource(R.drawable.vopause);									
				}
				
			}
		});									
								
		ClsDeclaration.standardLangCol = 36;		
		
		getFonts();

		// blnScreen is false on the first load, so getPageIndexes runs; it is set to true after
		// loading, so a later onCreate skips that call.
		onLoadofForm(ClsDeclaration.blnScreen);
		
		if (ClsDeclaration.loiXmlFiles) {
			createxmlfile();
		}
		ClsDeclaration.blnScreen = true;
	}	
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}		
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The text-to-speech engine is stopped if it is speaking and then shut down.
		if (ClsVoiceOver.tts != null) {
			if (ClsVoiceOver.tts.isSpeaking()) {
				ClsVoiceOver.tts.stop();
			}
			ClsVoiceOver.tts.shutdown();
		}
		// The recorder service is stopped only while it reports recording.
		if (RecorderService.recordingStatus) {
			stopService(new Intent(this, RecorderService.class));
		}
	}		

	private void onLoadofForm(boolean isScreen) {

		// Records the page start time in a static field for later timing.
		ClsDeclaration.timeBefore = new Date().getTime();
		btnNext.setVisibility(View.VISIBLE);
		ClsDeclaration.gbtnNext.setVisibility(View.VISIBLE);

		if (ClsDeclaration.showPrevious.equals("Y")) {
			ClsDeclaration.gbtnPrevious.setVisibility(View.VISIBLE);
		} else {
			ClsDeclaration.gbtnPrevious.setVisibility(View.INVISIBLE);
		}

		// Copies the current response row, dataset, XML file name and respondent id into statics
		// used by the helper classes.
		ClsDeclaration.gdataRow = ((CAPIStructure) getApplication()).getDataRow();
		ClsDeclaration.gdoc = ((CAPIStructure) getApplication()).getDataset();
		ClsDeclaration.DTXMLFile = ((CAPIStructure) getApplication()).getXMLFileName();
		ClsDeclaration.respId = ((CAPIStructure) getApplication()).getRespID();

		this.setTitle(ClsDeclaration.projectName + " Respondent Id : " + ClsDeclaration.respId);

		// This first setting depends on the page number alone; the block after
		// saveLastAccessedSequence decides the final state.
		if (ClsDeclaration.pgno == 1) { 
			btnPrevious.setVisibility(View.INVISIBLE);
		} else { 
			btnPrevious.setVisibility(View.VISIBLE);
		}  
				
		// Page indexes are recomputed only when this is not a screen reload.
		if (isScreen == false) {				
			getPageIndexes(ClsDeclaration.pgno);			
		}					
		
		saveLastAccessedSequence();
		
		// Final Previous state: hidden on page 1, otherwise shown only if showPrevious is "Y". For
		// example, on page 3 with "N", the button is first made visible above and then hidden
		// here.
		if (ClsDeclaration.pgno == 1) { 
			btnPrevious.setVisibility(View.INVISIBLE);
		} else {
						
			if (ClsDeclaration.showPrevious.equals("Y")) {
				btnPrevious.setVisibility(View.VISIBLE);
			} else {
				btnPrevious.setVisibility(View.INVISIBLE);
			}
		}
		
		// On the first page in edit mode, the question list is restored from LastAccessedQuesName,
		// split on semicolons, so "Q1;Q2;Q5" gives three entries. An empty value keeps the current
		// arrQName.
		if (ClsDeclaration.pgno == 1 & ClsDeclaration.isInEditMode) {
			String LastAccess = ClsDeclaration.gdataRow.getElementsByTagName("LastAccessedQuesName").item(0).getTextContent();

			if (LastAccess == null) { 
				LastAccess = "";
			}
			
			if (!LastAccess.equals("")) {
				ClsDeclaration.arrQName = LastAccess.split(";");
			}
		}	
			
		// formType and voiceRecong are read only after this call builds the page.
		createcontrols();
		
		/* Capture Screen */
		boolean isSingle = (formType == 26 ? true : false);
		
		// The screenshot is named after mDisplQname when it is set, otherwise after mQname.
		if (!ClsDeclaration.mDisplQname.equals("")) {
			sendCaptureScreenshot(FormActivity.this, isSingle, ClsDeclaration.mDisplQname);
		} else {
			sendCaptureScreenshot(FormActivity.this, isSingle, ClsDeclaration.mQname);
		}

		// Voice recording shows only for form types 1 and 10, when the page's voiceRecong is "1"
		// and the ini VoiceRecognition setting is "1". Any setting other than "1" or "0" leaves
		// the button's visibility unchanged.
		if (formType == 1 | formType == 10) {

			String voiceRecongSetting = clsFn.ReadFromIni("VoiceRecognition", ClsDeclaration.settingIni);

			if (voiceRecong.equals("1")) {
				if (voiceRecongSetting.equals("1")) {
					btnVoiceRecord.setVisibility(View.VISIBLE);
				} else if (voiceRecongSetting.equals("0")) {
					btnVoiceRecord.setVisibility(View.INVISIBLE);
				}
			} else {
				btnVoiceRecord.setVisibility(View.INVISIBLE);
			}
		} else {
			btnVoiceRecord.setVisibility(View.INVISIBLE);
		}

		// Scrolls the horizontal view to the left offset of the parent layout.
		int width = this.parentLayout.getLeft();		
		hscroll.setScrollX(width);
	}	
}

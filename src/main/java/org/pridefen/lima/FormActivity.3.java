/*
 * Builds the views for one page of question forms: createcontrols walks the routing rows from
 * ClsDeclaration.pgStartIndex to pgEndIndex. For each row it copies the row's settings into a
 * string map, appends that map to ClsDeclaration.ParentViewCollection, and calls the builder
 * chosen by form type, passing f, the row's 1-based position on the page. Most state is shared
 * through static fields of ClsDeclaration, ClsAudioRecording and related classes, so the per-page
 * arrays are sized before the loop fills them. After the loop, onLoadofVOPlay either starts the
 * page's voice-over at once or leaves it behind the play button, and question-wise recording
 * starts if the last row asked for it.
 */
package org.pridefen.lima;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.GridLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import org.pridefen.capi.classes.ClsAudioRecording;
import org.pridefen.capi.classes.ClsBaseDesign;
import org.pridefen.capi.classes.ClsBatteryInfo;
import org.pridefen.capi.classes.ClsDeclaration;
import org.pridefen.capi.classes.ClsFunction;
import org.pridefen.capi.classes.ClsGridLayout;
import org.pridefen.capi.classes.ClsGridLayoutMaxDiff;
import org.pridefen.capi.classes.ClsImgControl;
import org.pridefen.capi.classes.ClsPriority;
import org.pridefen.capi.classes.ClsRotation;
import org.pridefen.capi.helper.RecMicToMp3;

/**
 * The instance fields below hold values from the routing row being processed and are overwritten
 * on every loop pass, so after createcontrols they reflect the last row of the page.
 */
public class FormActivity extends Activity {
	int reglangDisplay;
	/**
	 * Start and end rows of ranges in ClsDeclaration.arrQre, found by clsFn lookups: Lst for
	 * "listItem", Sc for "Scales", and the plain pair for side headings or the multi-type grid; -1
	 * in the plain pair means no range was looked up for the row.
	 */
	int QRELstStartIndex,QRELstEndIndex,QREScStartIndex,QREScEndIndex,QREStartIndex,QREEndIndex;
	String voiceRecong="";
	ImageButton btnNext,btnPrevious,btnVOStd;
	String QCQues="";
	String VOName="",ShowBattery="0";
	/**
	 * Index into arrVOName of the voice-over last selected; it is reset to -1 in createcontrols,
	 * so the first increment yields 0.
	 */
	int playerCounter=-1;
	ArrayList<String> arrVOName;
	boolean hasVOFile=false;
	String AutoRec="",qname="",RFilter="",AutoScreenCap="",AutoVideoCap="",RCodewidth="";
	String RoutingFntSize; // Global Routing Font
	RelativeLayout parentLayout;
	GridLayout[] gridHeader;
	GridView[] lst;
	GridLayout[] grid;
	
	/**
	 * sleeptime is passed to Thread.sleep once per routing row; at its initial 0 there is no
	 * pause.
	 */
	int formType,questionno,sleeptime=0;
	String mVOQname="";
	ClsFunction clsFn;
	HashMap<String, String> hsMapParent;
	RelativeLayout[] relLay;
	LinearLayout[] linLay;
	ClsGridLayout clsGrid;
	ClsGridLayoutMaxDiff clsGridMaxDiff;
	
	 private void createcontrols() {
			
			// Allows parentLayout's ancestors to intercept touch events again before the new
			// page's views are built.
			parentLayout.requestDisallowInterceptTouchEvent(false);
			
			// Clears the voice-over state tag; the end of createcontrols clears it again and also
			// resets the play icon.
			btnVOStd.setTag(R.string.tagVOStateTransact,"");
			
			ClsDeclaration.gbtnNext.setVisibility(View.VISIBLE);
			
			// The Previous buttons show only when showPrevious is exactly "Y"; any other value
			// hides them with INVISIBLE, so they still take up their space in the layout.
			if (ClsDeclaration.showPrevious.equals("Y")) {
				ClsDeclaration.gbtnPrevious.setVisibility(View.VISIBLE);
			} else {
				ClsDeclaration.gbtnPrevious.setVisibility(View.INVISIBLE);
			}
			if (ClsDeclaration.showPrevious.equals("Y")) {
				btnPrevious.setVisibility(View.VISIBLE);
			} else {
				btnPrevious.setVisibility(View.INVISIBLE);
			}
			btnNext.setVisibility(View.VISIBLE);
			// Every per-page array gets one slot per routing row, e.g. pgStartIndex 4 and
			// pgEndIndex 6 give 3 slots; if pgEndIndex is below pgStartIndex-1 the size is
			// negative and construction throws. ParentViewCollection only gets an initial capacity
			// and is filled with add() in row order.
			ClsDeclaration.ParentViewCollection = new ArrayList<HashMap<String, String>>(ClsDeclaration.pgEndIndex-ClsDeclaration.pgStartIndex+1);

			lst=new GridView[ClsDeclaration.pgEndIndex-ClsDeclaration.pgStartIndex+1];
			grid=new GridLayout[ClsDeclaration.pgEndIndex-ClsDeclaration.pgStartIndex+1];
			gridHeader=new GridLayout[ClsDeclaration.pgEndIndex-ClsDeclaration.pgStartIndex+1];
			relLay=new RelativeLayout[ClsDeclaration.pgEndIndex-ClsDeclaration.pgStartIndex+1];
			linLay=new LinearLayout[ClsDeclaration.pgEndIndex-ClsDeclaration.pgStartIndex+1];
			
			// The recorder, record and player slots are static and replaced wholesale for each
			// page, so references held from the previous page are dropped here; arrRecord keeps
			// two strings per row.
			ClsAudioRecording.arrMRecorder=new RecMicToMp3[ClsDeclaration.pgEndIndex-ClsDeclaration.pgStartIndex+1];
			
			ClsAudioRecording.arrRecord=new String[ClsDeclaration.pgEndIndex-ClsDeclaration.pgStartIndex+1][2];
			
			ClsAudioRecording.arrMPlayer=new MediaPlayer[ClsDeclaration.pgEndIndex-ClsDeclaration.pgStartIndex+1];
			
			// The voice-over map is rebuilt for each page, with keys such as "1file" and
			// "1parentID" numbered across all rows of the page.
			ClsDeclaration.hsVO=new HashMap<String, String>();
			ClsDeclaration.arrHSVOIndex=new ArrayList<>();
			// With the battery display on, any registered battery receiver is unregistered and
			// cleared. The catch stops a failed unregister, such as one for a receiver not
			// registered with this activity, from aborting the page build.
			if(ShowBattery.equals("1")){
				try {
					if(ClsBatteryInfo.battery_receiver!=null){
						unregisterReceiver(ClsBatteryInfo.battery_receiver);
						ClsBatteryInfo.battery_receiver=null;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			playerCounter=-1;
			// z walks the routing rows; f counts rows from 1 and is the parent id given to each
			// builder; vo counts voice-over entries across the whole page and is never reset
			// between rows.
			for(int z=ClsDeclaration.pgStartIndex,f=0,vo=0;z<=ClsDeclaration.pgEndIndex;z++){
				
				f++;
				// showFormNo is static and is set before any arrRouting read below, so the methods
				// called later in this pass see the current row.
				ClsDeclaration.showFormNo=z;
				String VO=ClsDeclaration.arrRouting[ClsDeclaration.showFormNo][34];
				if(VO!=null){
					// A comma-separated suffix list gives one voice-over entry per suffix. For
					// example, base "A" with suffix "1,2" on row f=1 gives 1file=A_1 and
					// 2file=A_2, both with parentID 1. Without a suffix the base name is stored
					// once.
					String VOSuffix=ClsDeclaration.arrRouting[ClsDeclaration.showFormNo][35];
					if(VOSuffix!=null){
						String VOSuffArr[]=VOSuffix.split(",");
						for(int xy=0;xy<VOSuffArr.length;xy++){
							vo++;
							ClsDeclaration.hsVO.put(vo+"file", VO+"_"+VOSuffArr[xy]);
							ClsDeclaration.hsVO.put(vo+"parentID", ""+f);
						}
					}else{
						vo++;
						ClsDeclaration.hsVO.put(vo+"file", VO);
						ClsDeclaration.hsVO.put(vo+"parentID", ""+f);
					}
				}
				
				// Routing values are strings, and parseInt throws NumberFormatException on null or
				// non-numeric text, so columns 3, 4, 5, 9 and 18 must hold integers for every row.
				formType=Integer.parseInt(ClsDeclaration.arrRouting[ClsDeclaration.showFormNo][3]);
				
				String FormHeading=ClsDeclaration.arrRouting[ClsDeclaration.showFormNo][32];
				
				if(FormHeading==null){
					FormHeading="";
				}
				
				String qnoforVN=ClsDeclaration.arrRouting[ClsDeclaration.showFormNo][10];
				
				// Form type 30 replaces the heading with the text of the first <qname>_MDVersion
				// element in gdataRow; if that element is missing, item(0) returns null and the
				// call throws.
				if(formType==30){
					FormHeading="Maxdiff Version-"+ClsDeclaration.gdataRow.getElementsByTagName(qnoforVN+"_MDVersion").item(0).getTextContent().toString();
				}
				
				ClsBaseDesign.tvShowCard=FormHeading;
				
				ClsDeclaration.mDisplQname=ClsDeclaration.arrRouting[ClsDeclaration.showFormNo][31];
				if(ClsDeclaration.mDisplQname==null){
					ClsDeclaration.mDisplQname="";
				}
				reglangDisplay=Integer.parseInt(ClsDeclaration.arrRouting[ClsDeclaration.showFormNo][18]);
				
				// When regional display is off, language display is forced to 1, whatever column
				// 18 holds.
				if(!ClsDeclaration.RegionalDisplay){ // when displays Standarddisplay
					reglangDisplay=1;
					
				}
				questionno=Integer.parseInt(ClsDeclaration.arrRouting[ClsDeclaration.showFormNo][9]);
				
				ClsDeclaration.gviewSize=ClsDeclaration.arrRouting[ClsDeclaration.showFormNo][19];	
				
				qname=ClsDeclaration.arrRouting[ClsDeclaration.showFormNo][10];
				// mVOQname is the key into hsVOQuestion. With rotation on, the current rotation
				// code is appended, so each rotation pass is tracked separately. A new key starts
				// with an empty value, which onLoadofVOPlay treats as the cue to play the
				// voice-over at once.
				ClsDeclaration.mQname=mVOQname=qname;
				if(ClsDeclaration.mRotateOn){
					mVOQname=qname+"_"+ClsRotation.mRotateCode[ClsDeclaration.mRotateIndex];
				}
				if (!ClsDeclaration.hsVOQuestion.containsKey(mVOQname)) {
					ClsDeclaration.hsVOQuestion.put(mVOQname,"");
				}
				// Type 26 skips the question label lookup, so labelsQuestion keeps whatever an
				// earlier row or page left in it.
				if(formType!=26){
					ClsDeclaration.labelsQuestion=clsFn.DisplayQuestion(qname,
							questionno, ClsDeclaration.standardLangCol,
							ClsDeclaration.regcolumnnumber,	ClsDeclaration.arrQre, 0, 2);
				}
				
				RoutingFntSize=ClsDeclaration.arrRouting[ClsDeclaration.showFormNo][21];
				
				String ViewPos =ClsBaseDesign.AlignGravity=ClsDeclaration.arrRouting[ClsDeclaration.showFormNo][20];
				
				String MaxSelection=ClsDeclaration.arrRouting[ClsDeclaration.showFormNo][12];
				
				String datatag=ClsDeclaration.arrRouting[ClsDeclaration.showFormNo][23];
				
				String qdescription=ClsDeclaration.arrRouting[ClsDeclaration.showFormNo][24];
				
				RFilter=ClsDeclaration.arrRouting[ClsDeclaration.showFormNo][25];
				
				String logic=ClsDeclaration.arrRouting[ClsDeclaration.showFormNo][16];
				
				if(ClsDeclaration.pgno==11 && ClsDeclaration.gcentreCode.equals("03")|ClsDeclaration.gcentreCode.equals("04")){
					logic="terminate(2)";
				}
				
				// A "$" splits the logic into the logic text and a terminate id, e.g. "x$5" gives
				// logic "x" and terminateId 5; without "$" the id defaults to 2. Column 16 must
				// not be null, because contains is called on it.
				if(logic.contains("$")){
					String arr[]=logic.split("\\$");
					logic=arr[0];
					ClsDeclaration.terminateId=Integer.parseInt(arr[1].toString());
				}else{
					ClsDeclaration.terminateId=2;
				}
						
				String SaveStyle=ClsDeclaration.arrRouting[ClsDeclaration.showFormNo][14];
				
				int row=Integer.parseInt(ClsDeclaration.arrRouting[ClsDeclaration.showFormNo][4]);
				
				int column=Integer.parseInt(ClsDeclaration.arrRouting[ClsDeclaration.showFormNo][5]);
				
				String Reflec=ClsDeclaration.arrRouting[ClsDeclaration.showFormNo][15];

				String Recording = ClsDeclaration.arrRouting[ClsDeclaration.showFormNo][27];
				
				RCodewidth=ClsDeclaration.arrRouting[ClsDeclaration.showFormNo][33];
				
				getRoutingFont();
				
				// Validation is read only for type 10; every other type stores an empty string.
				String Validation="";
				if (formType == 10) {
					Validation = ClsDeclaration.arrRouting[ClsDeclaration.showFormNo][11];
				}
				ClsDeclaration.mMinHeight=ClsDeclaration.arrRouting[ClsDeclaration.showFormNo][22];
				
				String isRank=ClsDeclaration.arrRouting[ClsDeclaration.showFormNo][41];
				if(isRank==null){
					isRank="0";
				}
				// A new map is made for each row to carry its settings to the builder. All values
				// are strings, and null routing columns are stored as null unless a default was
				// applied above.
				hsMapParent=new HashMap<String, String>();
				hsMapParent.put("ShowFrmNo", ""+ClsDeclaration.showFormNo);
				hsMapParent.put("MaxSelection", MaxSelection);
				hsMapParent.put("datatag", datatag);
				hsMapParent.put("description", qdescription);
				hsMapParent.put("logic", logic);
				hsMapParent.put("SaveStyle", SaveStyle);
				hsMapParent.put("FormType", ""+ formType);
				hsMapParent.put("langDisplay", ""+ reglangDisplay);
				hsMapParent.put("Recording", Recording); 
				hsMapParent.put("RFilter", RFilter);
				hsMapParent.put("CodeWidthSy", RCodewidth);
				hsMapParent.put("Qname",qname);
				hsMapParent.put("Validation", Validation);
				hsMapParent.put("mViewZoom", ClsDeclaration.mMinHeight);
				hsMapParent.put("ViewPos", ViewPos);
				hsMapParent.put("mIsRank",isRank);
				String REnableFlag=ClsDeclaration.arrRouting[ClsDeclaration.showFormNo][30];
				hsMapParent.put("REnableFlag", REnableFlag);
				
				String RMask=ClsDeclaration.arrRouting[ClsDeclaration.showFormNo][28];
				if(RMask==null){
					RMask="";
				}
				hsMapParent.put("mRMask",RMask);
				hsMapParent.put("mRDO", ClsDeclaration.arrRouting[ClsDeclaration.showFormNo][13]);
				
				//Translate flag
				if(ClsDeclaration.gblnTranslation){
					hsMapParent.put("Translate", "1");
				}else{
					hsMapParent.put("Translate", "0");
				}
				
					hsMapParent.put("mViewSize", ClsDeclaration.gviewSize);
					
					// Reset so that rows skipping the side-heading lookup publish -1 for QREStart
					// and QREEnd, not the previous row's range.
					QREStartIndex=-1;QREEndIndex=-1;
					
						// Types 13 and 26 skip the side-heading range; type 26 looks up its own
						// range further down.
						if(formType!=13 & formType!=26){ // For Multi Type Grid
							int[] qreidx;
								
							// Odd pages 65 to 87 map to card numbers 1 to 12, e.g. pgno 69 gives
							// mPgno 3. The range name is then built from the Q14_Version text, as
							// in Q14A_Card3_V<version>_op.
							if(ClsDeclaration.pgno==65 | ClsDeclaration.pgno==67 | ClsDeclaration.pgno==69 |ClsDeclaration.pgno==71 | 
									ClsDeclaration.pgno==73 |ClsDeclaration.pgno==75 | ClsDeclaration.pgno==77 |ClsDeclaration.pgno==79 |
									ClsDeclaration.pgno==81 |ClsDeclaration.pgno==83 | ClsDeclaration.pgno==85 |ClsDeclaration.pgno==87
									){
								
									
								String Version=ClsDeclaration.gdataRow.getElementsByTagName("Q14_Version").item(0).getTextContent();
								int mPgno=0;
								
								if(ClsDeclaration.pgno==65){
									mPgno=1;
								}else if(ClsDeclaration.pgno==67){
									mPgno=2;
								}else if(ClsDeclaration.pgno==69){
									mPgno=3;
								}else if(ClsDeclaration.pgno==71){
									mPgno=4;
								}else if(ClsDeclaration.pgno==73){
									mPgno=5;
								}else if(ClsDeclaration.pgno==75){
									mPgno=6;
								}else if(ClsDeclaration.pgno==77){
									mPgno=7;
								}else if(ClsDeclaration.pgno==79){
									mPgno=8;
								}else if(ClsDeclaration.pgno==81){
									mPgno=9;
								}else if(ClsDeclaration.pgno==83){
									mPgno=10;
								}else if(ClsDeclaration.pgno==85){
									mPgno=11;
								}else if(ClsDeclaration.pgno==87){
									mPgno=12;
								}
								String XQname="Q14A_Card"+mPgno+"_V"+Version+"_op"; //In code level we added extra "_op"
								  qreidx=clsFn.getQreIndexesbyQname(XQname,ClsDeclaration.arrQre, 1,2,"sideHeading");
									
							}else if(ClsDeclaration.pgno==66 | ClsDeclaration.pgno==68 | ClsDeclaration.pgno==70 |ClsDeclaration.pgno==72 | 
									ClsDeclaration.pgno==74 |ClsDeclaration.pgno==76 | ClsDeclaration.pgno==78 |ClsDeclaration.pgno==80 |
									ClsDeclaration.pgno==82 |ClsDeclaration.pgno==84 | ClsDeclaration.pgno==86 |ClsDeclaration.pgno==88
								){
								
									// Even pages 66 to 88 use the same card mapping, e.g. pgno 70
									// gives 3, but with the Q14B prefix.
									String Version=ClsDeclaration.gdataRow.getElementsByTagName("Q14_Version").item(0).getTextContent();

									int mPgno=0;
									
									if(ClsDeclaration.pgno==66){
										mPgno=1;
									}else if(ClsDeclaration.pgno==68){
										mPgno=2;
									}else if(ClsDeclaration.pgno==70){
										mPgno=3;
									}else if(ClsDeclaration.pgno==72){
										mPgno=4;
									}else if(ClsDeclaration.pgno==74){
										mPgno=5;
									}else if(ClsDeclaration.pgno==76){
										mPgno=6;
									}else if(ClsDeclaration.pgno==78){
										mPgno=7;
									}else if(ClsDeclaration.pgno==80){
										mPgno=8;
									}else if(ClsDeclaration.pgno==82){
										mPgno=9;
									}else if(ClsDeclaration.pgno==84){
										mPgno=10;
									}else if(ClsDeclaration.pgno==86){
										mPgno=11;
									}else if(ClsDeclaration.pgno==88){
										mPgno=12;
									}
									String XQname="Q14B_Card"+mPgno+"_V"+Version+"_op"; //In code level we added extra "_op"
									qreidx=clsFn.getQreIndexesbyQname(XQname,ClsDeclaration.arrQre, 1,2,"sideHeading");
							       } 
								else if(ClsDeclaration.pgno==11){
									
									// Page 11 looks up its side headings by a name ending in the
									// text of the first S1fi element.
									String XQname="S1f_op_"+ClsDeclaration.gdataRow.getElementsByTagName("S1fi").item(0).getTextContent();
									qreidx=clsFn.getQreIndexesbyQname(XQname,ClsDeclaration.arrQre, 1,2,"sideHeading");
									
								}else{
									// All other pages look up side headings by question number.
									qreidx=clsFn.getQreIndexes(questionno, ClsDeclaration.arrQre, 0, 2,"sideHeading");
								}
							
							// qreidx[0] and qreidx[1] are used as the start and end rows in
							// arrQre.
							QREStartIndex=qreidx[0];
							QREEndIndex=qreidx[1];
							
							// codewidth is the length of the column-3 text at the first
							// side-heading row, or 0 when that text is null; the branches below
							// may overwrite it.
							String CodeWidth=ClsDeclaration.arrQre[QREStartIndex][3];
							if(CodeWidth==null){
								CodeWidth="";
							}
							hsMapParent.put("codewidth", ""+CodeWidth.length());
						}
					
					// mMinHeight must not be null here, because equals is called on it.
					if(ClsDeclaration.mMinHeight.equals("1")){
						ClsDeclaration.DKCSQREIndex=clsFn.getQreIndexes(questionno, ClsDeclaration.arrQre, 0, 2,"DKCS");

					}
					
					// Scale range for types 7, 6, 30 and 10. Datatag "2" takes codewidth from the
					// first scale row and "3" from the first side-heading row; both overwrite the
					// value set earlier.
					if(formType==7 |formType==6 |formType==30 | formType==10){ 
						
						int[] qreidx=clsFn.getQreIndexes(questionno, ClsDeclaration.arrQre, 0, 2,"Scales");
						
						QREScStartIndex=qreidx[0];
						QREScEndIndex=qreidx[1];

						hsMapParent.put("QREScStart", ""+QREScStartIndex);
						hsMapParent.put("QREScEnd", ""+QREScEndIndex);

						if(datatag.equals("2")){
							hsMapParent.put("codewidth", ""+ClsDeclaration.arrQre[QREScStartIndex][3].toString().length());
						}
						if(datatag.equals("3")){
							hsMapParent.put("codewidth", ""+ClsDeclaration.arrQre[QREStartIndex][3].toString().length());
						}

					}else if(formType==15|formType==17 | formType==19 | formType==21){ 
						// Types 15, 17, 19 and 21 always take codewidth from the first scale row.
						int[] qreidx=clsFn.getQreIndexes(questionno, ClsDeclaration.arrQre, 0, 2,"Scales");
					
						QREScStartIndex=qreidx[0];
						QREScEndIndex=qreidx[1];
					
						hsMapParent.put("QREScStart", ""+QREScStartIndex);
						hsMapParent.put("QREScEnd", ""+QREScEndIndex);
						hsMapParent.put("codewidth", ""+ClsDeclaration.arrQre[QREScStartIndex][3].toString().length());
					}
					else if(formType==23 | formType==24 | formType==25){ // Time,Date,DropDownList
						// Time, date and drop-down forms publish only the scale range here.
						int[] qreidx=clsFn.getQreIndexes(questionno, ClsDeclaration.arrQre, 0, 2,"Scales");
					
						QREScStartIndex=qreidx[0];
						QREScEndIndex=qreidx[1];
						
						hsMapParent.put("QREScStart", ""+QREScStartIndex);
						hsMapParent.put("QREScEnd", ""+QREScEndIndex);
					}else if(formType==32){ // DragDropForm
						// Drag-drop also publishes the short-heading range under its own keys, in
						// addition to the scale range and codewidth.
						int[] qreidx=clsFn.getQreIndexes(questionno, ClsDeclaration.arrQre, 0, 2,"Scales");
						
						QREScStartIndex=qreidx[0];
						QREScEndIndex=qreidx[1];
						
						hsMapParent.put("QREScStart", ""+QREScStartIndex);
						hsMapParent.put("QREScEnd", ""+QREScEndIndex);
						hsMapParent.put("codewidth", ""+ClsDeclaration.arrQre[QREScStartIndex][3].toString().length());
						
						int[] qreidx2=clsFn.getQreIndexes(questionno, ClsDeclaration.arrQre, 0, 2,"ShortHeading");
						
						hsMapParent.put("QREShortheadingStart", ""+qreidx2[0]);
						hsMapParent.put("QREShortheadingEnd", ""+qreidx2[1]);
					}else if(formType==33){ // PinOnImage
						// Same two ranges as drag-drop, but without codewidth.
						int[] qreidx=clsFn.getQreIndexes(questionno, ClsDeclaration.arrQre, 0, 2,"Scales");
						
						QREScStartIndex=qreidx[0];
						QREScEndIndex=qreidx[1];
						
						hsMapParent.put("QREScStart", ""+QREScStartIndex);
						hsMapParent.put("QREScEnd", ""+QREScEndIndex);
						
						int[] qreidx2=clsFn.getQreIndexes(questionno, ClsDeclaration.arrQre, 0, 2,"ShortHeading");
						
						hsMapParent.put("QREShortheadingStart", ""+qreidx2[0]);
						hsMapParent.put("QREShortheadingEnd", ""+qreidx2[1]);
					}else if(formType==34){ // Highlighter
						// Highlighter publishes only the scale range.
						int[] qreidx=clsFn.getQreIndexes(questionno, ClsDeclaration.arrQre, 0, 2,"Scales");
						
						QREScStartIndex=qreidx[0];
						QREScEndIndex=qreidx[1];
						
						hsMapParent.put("QREScStart", ""+QREScStartIndex);
						hsMapParent.put("QREScEnd", ""+QREScEndIndex);
					}
					
					// Type 25 also publishes its list-item range. The QRELst fields keep earlier
					// values for other types but are published only here.
					if(formType==25){ // Drop down starts
						int[] qreidx=clsFn.getQreIndexes(questionno, ClsDeclaration.arrQre, 0, 2,"listItem");
						
						QRELstStartIndex=qreidx[0];
						QRELstEndIndex=qreidx[1];
						
						hsMapParent.put("QREListStart", ""+QRELstStartIndex);
						hsMapParent.put("QREListEnd", ""+QRELstEndIndex);
					 }
					
					// Column 38 names a data element whose text overrides the row count for type
					// 26; when it is empty, the routing row count stays.
					String mMultiGridInfo=ClsDeclaration.arrRouting[ClsDeclaration.showFormNo][38];
					if(mMultiGridInfo==null){
						mMultiGridInfo="";
					}
					
					if(formType==26){
						ClsDeclaration.isgotoclick=false;
						if(!mMultiGridInfo.equals("")){
							row=Integer.parseInt(ClsDeclaration.gdataRow.getElementsByTagName(mMultiGridInfo).item(0).getTextContent().toString());
						}
						// row1 keeps the routing row count even when row was overridden above.
						hsMapParent.put("row1",ClsDeclaration.arrRouting[ClsDeclaration.showFormNo][4]);
						// The range is found by qname using columns 0 and 5, and the structure
						// built from it is stored in a static field before createMultiTypeGridNew
						// runs.
						int[] qreidx=clsFn.getQreIndexes(questionno, ClsDeclaration.arrQre, 0, 5,qname); 
						QREStartIndex=qreidx[0];
						QREEndIndex=qreidx[1];
						
						ClsDeclaration.hsMultiTypeColGridStruct=clsFn.getMultiTypeColGridStructure(QREStartIndex,QREEndIndex,row,RFilter);//calling the column driven grid method
					}
					
					hsMapParent.put("mMultiGridInfo", mMultiGridInfo);
					hsMapParent.put("QREStart", ""+QREStartIndex);
					hsMapParent.put("QREEnd", ""+QREEndIndex);
					hsMapParent.put("QREHeading", ""+ClsDeclaration.QREHeadingIndex);
					hsMapParent.put("NoSelection", ""+0);
					
					// For these types, row and column are range widths (end minus start) rather
					// than routing counts, e.g. scale rows 10 to 14 give column 4.
					if(formType==10 | formType==25 | formType==23 | formType==24 |formType==6 | formType==7 | formType==30){ 
						hsMapParent.put("row", ""+(QREEndIndex-QREStartIndex));
						hsMapParent.put("column", ""+(QREScEndIndex-QREScStartIndex));
					}else{
						hsMapParent.put("row", ""+row);
						hsMapParent.put("column", ""+column);
					}

					hsMapParent.put("stdFntSize", ""+ClsDeclaration.standardViewFntSize);
					hsMapParent.put("RegFntSize", ""+ClsDeclaration.regionalViewFntSize);
					hsMapParent.put("RReflect", Reflec);
						
					// Maps are added in loop order into a new list, so index f-1 holds the map for
					// parent id f.
					ClsDeclaration.ParentViewCollection.add(hsMapParent);
				
				QCQues=ClsDeclaration.arrRouting[ClsDeclaration.showFormNo][36];
				if(QCQues==null){
					QCQues="";
				}
				// Column 36 is a ";" list matched item by item: "1" sets AutoRec, "2"
				// AutoScreenCap, "3" AutoVideoCap and "4" voiceRecong. For example, "1;3" sets
				// AutoRec and AutoVideoCap and clears the other two.
				List<String> items = Arrays.asList(QCQues.split(";"));
				if(items.indexOf("1")>-1){
					AutoRec="1";
					// Any of the first three flags adds the tag "displayName,formType,start,end"
					// to AudioImagetagName, after checking it is not already there, so one row is
					// listed only once.
					if(!ClsDeclaration.AudioImagetagName.contains(ClsDeclaration.mDisplQname+","+formType+","+QREStartIndex+","+QREEndIndex)){
						ClsDeclaration.AudioImagetagName.add(ClsDeclaration.mDisplQname+","+formType+","+QREStartIndex+","+QREEndIndex);
					}
				}else{
					AutoRec="";
				}
				
				if(items.indexOf("2")>-1){
					AutoScreenCap="1";
					if(!ClsDeclaration.AudioImagetagName.contains(ClsDeclaration.mDisplQname+","+formType+","+QREStartIndex+","+QREEndIndex)){
						ClsDeclaration.AudioImagetagName.add(ClsDeclaration.mDisplQname+","+formType+","+QREStartIndex+","+QREEndIndex);
					}
				}else{
					AutoScreenCap="";
				}
				
				if(items.indexOf("3")>-1){
					AutoVideoCap="1";
					if(!ClsDeclaration.AudioImagetagName.contains(ClsDeclaration.mDisplQname+","+formType+","+QREStartIndex+","+QREEndIndex)){
						ClsDeclaration.AudioImagetagName.add(ClsDeclaration.mDisplQname+","+formType+","+QREStartIndex+","+QREEndIndex);
					}
				}else{
					AutoVideoCap="";
				}
				
				if(items.indexOf("4")>-1){
					voiceRecong="1";
				}else{
					voiceRecong="";
				}
				
				// Random recording turns AutoRec on when qname is in arrRandRecQuestion, but with
				// rotation on it is cleared again for any rotation index above 0.
				if(AutoRec.equals("") && ClsDeclaration.isRandomRecOn.equals("1")){
					for(int n=0;n<ClsDeclaration.arrRandRecQuestion.size();n++){
						if(ClsDeclaration.arrRandRecQuestion.get(n).toString().equals(qname)){
							AutoRec="1";
							break;
						}
					}
					
					if(ClsDeclaration.mRotateOn){
						if(ClsDeclaration.mRotateIndex>0){
							AutoRec="";
						}
					}
				}
				
					// getFields runs with the 0-based row index for every type except 13, 25, 7,
					// 19 and 30.
					if(formType!=13 && formType!=25 && formType!=7 && formType!=19 && formType!=30){
						
						int TransID=f-1;
						
						getFields(TransID);

					}
				
				String orientation=ClsDeclaration.arrRouting[ClsDeclaration.showFormNo][40];
				if(orientation==null){
					orientation="";
				}
				
				// An empty value or "1" requests portrait and "2" requests landscape; any other
				// value leaves the current orientation request unchanged.
				if(orientation.equals("")){
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}else if(orientation.equals("1")){
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}else if(orientation.equals("2")){
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}
				
				// Blocks the calling thread for sleeptime milliseconds on each row.
				try {
					Thread.sleep(sleeptime);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Each builder receives f, the 1-based row position; types with no case below
				// build nothing.
				switch (formType) { 

				
				// Type 1 copies the view size and both font sizes into static fields of
				// ClsImgControl before building.
				case 1:
				{	ClsImgControl.viewSize =ClsDeclaration.gviewSize;	
					ClsImgControl.stdFntSizeView = "" + ClsDeclaration.standardViewFntSize;
					ClsImgControl.regFntSizeView = "" + ClsDeclaration.regionalViewFntSize;
				    createImgControlType(f);
					
					break;
				}
				case 30 :{
					clsGridMaxDiff = new ClsGridLayoutMaxDiff();
					createMaxDiff(f);
					break;
				}
				case 23: {
					createTimePicker(f);
					break;
				}
				case 25: {

					createDropdownlist(f);
					break;
				}
				case 10: {
				
					createTextBoxType(f);
					break;
				}
				case 32:{
					createDragDropForm(f);
					break;
				}
				case 33:{
					createPinOnImageForm(f);
					break;
				}
				// Type 20 copies the same three values into static fields of ClsPriority before
				// building.
				case 20: {
				
					ClsPriority.PviewSize = ClsDeclaration.gviewSize;
					ClsPriority.PstdFntSizeView = "" + ClsDeclaration.standardViewFntSize;
					ClsPriority.PregFntSizeView = "" + ClsDeclaration.regionalViewFntSize;
					createPriorityViews(f);
					break;
				}
				case 6: {
					clsGrid = new ClsGridLayout();
					
					break;
				}
				case 7: {
					
					clsGrid = new ClsGridLayout();
					createDGridTick(f);
					break;
				}
				case 8: {
					
					createRadioButtonType(f);
					break;
				}
				case 12: {
					CreateDgTextBox(f);
					break;
				}
				case 13: {
					createSectionType(f);
					break;
				}
				case 15: {
					createStarWithImage(f);
					break; 
				}
				case 17: {
					
					createRatingScales(f);
					break;
				}
				case 19:{ // when active DragDrop
					createImageWithDrag(f);
					break;
				}
				case 21:{
					createImageWithDragConsideration(f);
					break;
				}
				case 9: {
			
					createCheckBoxType(f);
					break;
				}
				case 27:
				{
					createPhotoCapture(f);
					break;
				}
				case 22: {

					createNumberPicker(f);
					break;
				}
				
				case 31: {

					createShelfForm(f);
					break;

				}
				case 24: {
					
					createDatePicker(f);
					break;
				}
				case 26:{
					createMultiTypeGridNew(f);
					break;
				}
				// Type 14 stores f as CustomParentId before passing the page number to
				// DisplayCustomActivity.
				case 14: {
					ClsDeclaration.CustomParentId=f;
					DisplayCustomActivity(ClsDeclaration.pgno);
					break;
				}	
				case 34:{
					createHighlighter(f);
					break;
				}
				default:
					break;
				}

				}
				// After all rows, the voice-over button is reset to its empty tag and play icon
				// before onLoadofVOPlay may start playback.
				btnVOStd.setTag(R.string.tagVOStateTransact,"");
				btnVOStd.setImageResource(R.drawable.voplay);
				onLoadofVOPlay();
				// AutoRec holds the last row's value here, so only that row's flags decide whether
				// recording starts, and it runs under that row's display name.
				if(AutoRec.equals("1")){
					clsFn.onStartRecordingQuestionWise(ClsDeclaration.respId,ClsDeclaration.mDisplQname);
				}
				

		}



		/**
		 * Works on formType, mVOQname and playerCounter as left by the last row, and runs
		 * getArrayOFVOFile before reading arrVOName and hasVOFile; type 14 pages skip voice-over
		 * entirely.
		 */
		private void onLoadofVOPlay() {
			if(formType!=14){
				getArrayOFVOFile();
				
				// Nothing plays automatically in edit mode or testing mode; edit mode only
				// advances playerCounter to select a name.
				if(!ClsDeclaration.isInEditMode){
					if(!ClsDeclaration.mTestingMode){
						if(hasVOFile){
							// An empty hsVOQuestion value starts playback at once: playerCounter
							// goes from -1 to 0 to pick the first name, then to 1 before
							// ONPlayVO(true). Next and Previous are then hidden.
							if(ClsDeclaration.hsVOQuestion.get(mVOQname).equals("")){
								playerCounter=playerCounter+1;
								VOName=arrVOName.get(playerCounter);
								playerCounter=playerCounter+1;
								ONPlayVO(true);
								
								ClsDeclaration.gbtnNext.setVisibility(View.INVISIBLE);
								ClsDeclaration.gbtnPrevious.setVisibility(View.INVISIBLE);
							}else{
								// Otherwise the first name is only selected (counter from -1 to
								// 0), and the voice-over button is shown with its play icon.
								playerCounter=playerCounter+1;
								VOName=arrVOName.get(playerCounter);
								btnVOStd.setVisibility(View.VISIBLE);
								btnVOStd.setImageResource(R.drawable.voplay);
								if(ClsDeclaration.gbtnNext.getVisibility()==View.VISIBLE){
									ClsDeclaration.gbtnNext.setVisibility(View.VISIBLE);
								}
								// Previous stays visible only if showPrevious is "Y" and the
								// button is already visible; in every other case it is hidden.
								if(ClsDeclaration.showPrevious.equals("Y")  & ClsDeclaration.gbtnPrevious.getVisibility() == View.VISIBLE){
									ClsDeclaration.gbtnPrevious.setVisibility(View.VISIBLE);
								}else{
									ClsDeclaration.gbtnPrevious.setVisibility(View.INVISIBLE);
								}
							}
						}
					}
				}else{
					// In edit mode the next name is selected without playing, and only when a
					// voice-over file exists.
					if(hasVOFile){
						playerCounter=playerCounter+1;
						VOName=arrVOName.get(playerCounter);
					}
				}
			}			
		}
		
	}

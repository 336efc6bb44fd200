/*
 * Builds one question's time-entry grid and adds it to parentLayout. The question's record in
 * ClsDeclaration.ParentViewCollection supplies sizes, flags and ranges into ClsDeclaration.arrQre.
 * A ScrollView wraps a GridLayout: row 0 holds the scale labels and column 0 the statement labels.
 * Every other cell holds a TimePicker, filled from ClsDeclaration.gdataRow, with an optional
 * enabling checkbox. Views are chained vertically through preViewId: the question label, rotate
 * view and media view are created first, so the grid lands below the last of them. reglangDisplay
 * decides whether one or two languages are shown.
 */
package org.pridefen.lima;
import android.app.Activity;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import org.pridefen.capi.classes.ClsBaseDesign;
import org.pridefen.capi.classes.ClsDeclaration;
import org.pridefen.capi.classes.ClsDisplayOrder;
import org.pridefen.capi.classes.ClsMask;
import org.pridefen.capi.classes.ClsRotation;

public class FormActivity extends Activity {
	/**
	 * Each built GridLayout is stored at index gridTag-1, so gridTag is 1-based everywhere in this
	 * class.
	 */
	GridLayout[] grid;
	RelativeLayout parentLayout;
	/**
	 * preViewId is the id of the last view placed; a new view is laid out BELOW it and then takes
	 * preViewId+1 as its own id. reglangDisplay 2 shows standard and regional text stacked, while
	 * 1 shows a single language chosen by ClsDeclaration.gblnTranslation.
	 */
	int preViewId=0,reglangDisplay;
	ClsDisplayOrder clsDO;
	private void createTimePicker(int gridTag){
		List<HashMap<String, String>> viewCollection = ClsDeclaration.ParentViewCollection;
		final String viewQName= viewCollection.get(gridTag-1).get("Qname");
		setTranslationButtonVisiblity();
		CreateQuestionsLabels(viewQName,gridTag);
		createRotateView(gridTag);
		int mediaViewId = createMediaView(gridTag, ClsDeclaration.ParentViewCollection.get(gridTag-1).get("Recording"));
		
		String mViewSize = ClsDeclaration.ParentViewCollection.get(gridTag-1).get("mViewSize");
		// mViewSize has the form "prefix:w,h". For example "a:300,200" gives mViewDim "300,200",
		// so wd=300 and ht=200.
		String mViewDim = mViewSize.substring(mViewSize.indexOf(":") + 1);
		final int wd = Integer.parseInt(mViewDim.substring(0,mViewDim.indexOf(",")));
		final int ht= Integer.parseInt(mViewDim.substring(mViewDim.indexOf(",") + 1));
		RelativeLayout.LayoutParams svLP = new RelativeLayout.LayoutParams(ht, wd);
		svLP.addRule(RelativeLayout.BELOW, preViewId);
		svLP.setMargins(10, 5, 0, 0);		
		
		mViewSize.substring(0,mViewSize.indexOf(":"));
		final int row = Integer.parseInt(ClsDeclaration.ParentViewCollection.get(gridTag-1).get("row"));
		final int column = Integer.parseInt(ClsDeclaration.ParentViewCollection.get(gridTag-1).get("column"));
		// Grid columns are the answer columns plus two; zoom and dual-language display each add
		// one more. For example column=3 gives 5, then 6 with zoom and 7 with reglangDisplay 2.
		// Rows are the statement rows plus the header row.
		int linDel=column+2;
		int linAdd=row+1;

		if (ClsDeclaration.ParentViewCollection.get(gridTag-1).get("mViewZoom").equals("1")){
			linDel++;
		}

		// place the grid below the media view.
		if(mediaViewId > 0){
			// When a media view exists, its id becomes the anchor, so the ScrollView is placed
			// under the media rather than under the question label.
			preViewId = mediaViewId;
			svLP.addRule(RelativeLayout.BELOW, preViewId);
		}
		RelativeLayout.LayoutParams lp;
		// With rotation on, the ScrollView width is fixed to ClsBaseDesign.QuestionWd instead of
		// wrapping its content.
		if (ClsDeclaration.mRotateOn){
			lp = new RelativeLayout.LayoutParams(ClsBaseDesign.QuestionWd, RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.BELOW, preViewId);
		}else {
			lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.BELOW, preViewId);
		}
		// ViewPos is "left,top" in pixels; "10,20" gives a left margin of 10 and a top margin of
		// 20.
		String mViewPos = ClsDeclaration.ParentViewCollection.get(gridTag-1).get("ViewPos");
		String left=mViewPos.substring(0,mViewPos.indexOf(","));
		String top=mViewPos.substring(mViewPos.indexOf(",")+1);
		lp.setMargins(Integer.parseInt(left),Integer.parseInt(top),0,0);

		if(reglangDisplay== 2)linDel++;
		final int mDelRowCount=linDel;
		final int mAddRowCount=linAdd;
		ScrollView lv= new ScrollView(this);
		final GridLayout sView = new GridLayout(FormActivity.this);
		sView.setRowCount(mAddRowCount);
		sView.setColumnCount(mDelRowCount);
		// The ScrollView takes the next id so the following question can anchor below it.
		preViewId=preViewId+1;
		sView.setTag(gridTag);
		lv.setId(preViewId);
		lv.setLayoutParams(lp);

		GridLayout.LayoutParams lgp = new GridLayout.LayoutParams();
		lgp.height = GridLayout.LayoutParams.WRAP_CONTENT;
		lgp.width = GridLayout.LayoutParams.WRAP_CONTENT;
		lgp.rightMargin =1;
		lgp.topMargin = 1;
		lgp.leftMargin = 1;

		String mRM= ClsDeclaration.ParentViewCollection.get(gridTag-1).get("mRMask");
		String mCodeWidthSy= ClsDeclaration.ParentViewCollection.get(gridTag-1).get("CodeWidthSy");
		HashMap<String, String> Masklist = new HashMap<String, String>();
		int intQREStart= Integer.parseInt(ClsDeclaration.ParentViewCollection.get(gridTag-1).get("QREStart"));
		int intQREEnd= Integer.parseInt(ClsDeclaration.ParentViewCollection.get(gridTag-1).get("QREEnd"));

		// With mRMask "1", Masklist maps each statement code to a value, and "1" hides that
		// statement row.
		if(mRM.equals("1")){
			ClsMask objCM = new ClsMask();
			Masklist=objCM.onMask(mCodeWidthSy,intQREStart,intQREEnd,30);
		}

		//---For Display Order
		String mRDO= ClsDeclaration.ParentViewCollection.get(gridTag-1).get("mRDO");
		// Any mRDO other than "0" makes clsDO fill ClsDisplayOrder.hsDisplay with per-row offsets.
		// The application's data row and data set are then refreshed from ClsDeclaration.
		if(mRDO.equals("0")==false) {
			boolean isLoopChild=false;
			clsDO.DisplayOrder(mRDO, viewQName, isLoopChild, intQREStart, intQREEnd, -1, -1);
			((CAPIStructure) this.getApplication()).setDataRow(ClsDeclaration.gdataRow);
			((CAPIStructure) this.getApplication()).setDataSet(ClsDeclaration.gdoc);
		}

		int mRowNo=1;
		int intQREScStart = Integer.parseInt(ClsDeclaration.ParentViewCollection.get(gridTag-1).get("QREScStart")) ;
		int intQREScEnd = Integer.parseInt(ClsDeclaration.ParentViewCollection.get(gridTag-1).get("QREScEnd"));
		int qreRow = intQREScStart;
		// The header loop places one label per scale row, from QREScStart to QREScEnd-1, in row 0
		// starting at column 1, since column 0 belongs to statement labels. For example QREScStart
		// 10 and QREScEnd 13 fill columns 1 to 3.
		for (int i=1;qreRow<intQREScEnd;i++){
			LinearLayout tluLL = new LinearLayout(this);
			tluLL.setOrientation(LinearLayout.VERTICAL);
			tluLL.setBackgroundResource(R.drawable.border);

			GridLayout.LayoutParams tluLP = new GridLayout.LayoutParams(GridLayout.spec(0), GridLayout.spec(i));
			tluLP.setGravity(0x77);
			TextView txtsc = new TextView(FormActivity.this);
			txtsc.setGravity(0x11);
			String stdStr = (ClsDeclaration.arrQre[qreRow][ClsDeclaration.standardLangCol] == null ?  "" :  ClsDeclaration.arrQre[qreRow][ClsDeclaration.standardLangCol]);
			String regStr = (ClsDeclaration.arrQre[qreRow][ClsDeclaration.regcolumnnumber] == null ?  "" : ClsDeclaration.arrQre[qreRow][ClsDeclaration.regcolumnnumber]);
			txtsc.setTag("txtsc" + mRowNo);
			// Both language texts are attached as tags alongside whichever text is displayed.
			txtsc.setTag(R.string.tagtextopt,stdStr);
			txtsc.setTag(R.string.tagtextoptlang,regStr);
			tluLL.addView(txtsc);

			// In single-language mode one TextView shows the chosen language. Otherwise the
			// standard text is shown with a second regional TextView beneath it.
			if (reglangDisplay == 1) {
				if(ClsDeclaration.gblnTranslation){
					txtsc.setText(regStr);
					txtsc.setTextSize(ClsDeclaration.regionalViewFntSize);
				}else{
					txtsc.setText(stdStr);
					txtsc.setTextSize(ClsDeclaration.standardViewFntSize);
				}
			}
			else {
				txtsc.setText(stdStr);
				txtsc.setTextSize(ClsDeclaration.standardFntSize);
				TextView txtsclang = new TextView(this);
				txtsclang.setTextSize(ClsDeclaration.regionalViewFntSize);
				txtsclang.setText(regStr);
				txtsclang.setGravity(0x11);
				tluLL.addView(txtsclang);
			}
						
			tluLL.setLayoutParams(tluLP);
			
			sView.addView(tluLL);
			mRowNo++;
			qreRow++;
		}
		int mRowIndex=1;
		int qreSeq = intQREStart;
		// qreSeq walks the statements from QREStart. mRowIndex only advances for rows actually
		// shown, so masked rows leave no empty grid row.
		for (int mSRowNo = 1; mSRowNo < mAddRowCount; mSRowNo++){
			int mDKCSorrno = qreSeq;

			// Display-order offsets are relative to QREStart; with hsDisplay "st1"=2 and QREStart
			// 40, row 1 shows statement 42.
			if(!mRDO.equals("0") && ClsDisplayOrder.hsDisplay.get("st"+mSRowNo) != null){
				mDKCSorrno=ClsDisplayOrder.hsDisplay.get("st"+mSRowNo) + intQREStart;
			}

			// Column 3 holds the statement code; it is the mask key here, and for scale rows it is
			// the field-name suffix.
			final String Qcode = ClsDeclaration.arrQre[mDKCSorrno][3];

			// masked rows are skipped
			if(!mRM.equals("1") || !Masklist.get(Qcode).equals("1")) {

				// When column 33 names a data element, the statement label text is read from that
				// element of gdataRow instead of arrQre. The dual-language second label shows the
				// element name itself.
				String strDTS_ID = ClsDeclaration.arrQre[mDKCSorrno][33];
				if(strDTS_ID==null) strDTS_ID ="";					

				GridLayout.LayoutParams rluLP = new GridLayout.LayoutParams(GridLayout.spec(mRowIndex), GridLayout.spec(0));
				rluLP.setGravity(0x77);

				LinearLayout rluLL = new LinearLayout(this);
				rluLL.setOrientation(LinearLayout.VERTICAL);
				rluLL.setBackgroundResource(R.drawable.border);			

				TextView  txtQComplete_F = new TextView(FormActivity.this);	
				txtQComplete_F.setGravity(0x11);
				txtQComplete_F.setTag("txt"+mSRowNo);
				
				String regionalText = ClsDeclaration.arrQre[mDKCSorrno][ClsDeclaration.regcolumnnumber];
				if(regionalText == null)regionalText="";

				String standardText =ClsDeclaration.arrQre[mDKCSorrno][ClsDeclaration.standardLangCol];
				if(standardText == null)standardText="";

				// A "$" in either text is replaced by the current rotation item in the matching
				// language.
				if (ClsDeclaration.mRotateOn && regionalText.contains("$")) regionalText = regionalText.replace("$", ClsRotation.mRotateOptLng[ClsDeclaration.mRotateIndex]);
				if (ClsDeclaration.mRotateOn && standardText.contains("$")) standardText = standardText.replace("$", ClsRotation.mRotateOpt[ClsDeclaration.mRotateIndex]);

				String strDefaltClr=regionalText;	
				String strSQclr=standardText;
				txtQComplete_F.setTag(R.string.tagtextopt,strSQclr);
				txtQComplete_F.setTag(R.string.tagtextoptlang,strDefaltClr); 

				if (reglangDisplay == 2) {

					// Literal backslash-n sequences in the questionnaire text become real line
					// breaks.
					String str = standardText.replace("\\n","\n");
					if(!strDTS_ID.equals("")) {
						str = ClsDeclaration.gdataRow.getElementsByTagName(strDTS_ID).item(0).getTextContent();
					}
					txtQComplete_F.setText(str);				
					txtQComplete_F.setTextSize(ClsDeclaration.standardViewFntSize);
					if (ClsDeclaration.ApplyFont)txtQComplete_F.setTypeface(ClsDeclaration.standardFnt, android.graphics.Typeface.BOLD);
				}else if(reglangDisplay == 1) {
					if (ClsDeclaration.gblnTranslation) {
						String str = regionalText;
						if (str==null)str="";
						if(!str.equals(""))str = str.replace("\\n","\n");
						if(!strDTS_ID.equals("")) str = ClsDeclaration.gdataRow.getElementsByTagName(strDTS_ID).item(0).getTextContent();
						txtQComplete_F.setText(str);
						txtQComplete_F.setTextSize(ClsDeclaration.regionalViewFntSize);
						if (ClsDeclaration.ApplyFont)txtQComplete_F.setTypeface(ClsDeclaration.regionalFnt, android.graphics.Typeface.BOLD);
					}else{
						String str = standardText;
						if(str==null)str="";
						if(!str.equals(""))str = str.replace("\\n","\n");
						if(!strDTS_ID.equals("")) str = ClsDeclaration.gdataRow.getElementsByTagName(strDTS_ID).item(0).getTextContent();
						if (ClsDeclaration.mRotateOn && str.contains("$")) str=str.replace("$",ClsRotation.mRotateOpt[ClsDeclaration.mRotateIndex]);
						txtQComplete_F.setText(str);
						txtQComplete_F.setTextSize(ClsDeclaration.standardViewFntSize);
						if (ClsDeclaration.ApplyFont)txtQComplete_F.setTypeface(ClsDeclaration.standardFnt, android.graphics.Typeface.BOLD);
					}
				}
				rluLL.addView(txtQComplete_F);
				if (reglangDisplay == 2) {
					TextView  txtQTComplete_F_HL = new TextView(FormActivity.this);
					String str = regionalText.replace("\\n","\n");
					if(!strDTS_ID.equals("")) {
						str = strDTS_ID;
					}
					txtQTComplete_F_HL.setText(str);
					txtQTComplete_F_HL.setTextSize(ClsDeclaration.regionalViewFntSize);
					if (ClsDeclaration.ApplyFont)txtQTComplete_F_HL.setTypeface(ClsDeclaration.regionalFnt,android.graphics.Typeface.BOLD);
					txtQTComplete_F_HL.setLayoutParams(rluLP);
					rluLL.addView(txtQTComplete_F_HL);
				}
				rluLL.setGravity(0x11);
				rluLL.setLayoutParams(rluLP);
				sView.addView(rluLL);	
				
				// Column 25 is "format:flag". Format 1 gives a 12-hour picker, and format 2 a
				// 24-hour picker starting at the current hour. Flag "N", in any case, adds a
				// checkbox per cell and starts the picker disabled, so "2:N" is a 24-hour picker
				// behind a checkbox.
				String strCR= ClsDeclaration.arrQre[mDKCSorrno][25];
				String dateformat=strCR.split(":")[0];
				String sgrdDis=strCR.split(":")[1];			

				int gvct=0;
				// One cell per answer column; dtv runs from 1 to column and also gives the grid
				// column through gvct.
				for (int dtv=1 ; dtv<=column;dtv++){
					gvct=gvct+1;
					final LinearLayout lnrD = new LinearLayout(this);
					lnrD.setOrientation(LinearLayout.HORIZONTAL);
					
					String strTagname= ClsDeclaration.arrQre[intQREScStart + dtv - 1][3];
					final TimePicker tp = new TimePicker(this);

					tp.setScaleX(0.7f);
					tp.setScaleY(0.7f);

					if(dateformat.equals("1")){
						tp.setIs24HourView(false);
					} else if(dateformat.equals("2")){
						tp.setIs24HourView(true);
						tp.setCurrentHour(Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
					}

					final GridLayout.LayoutParams llp = new GridLayout.LayoutParams(GridLayout.spec(mRowIndex), GridLayout.spec(gvct));
					llp.setGravity(0x77);

					tp.setTag(R.string.tageditRangeID,"0");

					// The field name is column 28, then the rotation code when rotation is on,
					// then the scale code. "Q5" with scale "C2" gives "Q5_C2", or "Q5_B_C2" with
					// rotation code "B". It is the element name in gdataRow and is kept as a tag
					// on the picker.
					String strfname= ClsDeclaration.arrQre[mDKCSorrno][28];
					String fieldName;
					if (ClsDeclaration.mRotateOn)
						fieldName = strfname + "_" + ClsRotation.mRotateCode[ClsDeclaration.mRotateIndex] + "_" + strTagname;
					else
						fieldName = strfname + "_" + strTagname;
					tp.setTag(R.string.tagTxtField,fieldName);
					tp.setTag("TPicker" + mSRowNo  + ":" + dtv);
					tp.setTag(R.string.tagTextDKCS,"0");

					lnrD.setWeightSum(2);
					lnrD.setTag(R.string.tagdatetimeformat,strCR.split(":")[0]);
					lnrD.setTag(R.string.tagGridDisable,strCR.split(":")[1]);
					lnrD.setTag("linPicker" + mSRowNo  + ":" + dtv);

					lnrD.setBackgroundResource(R.drawable.border);
					lnrD.setLayoutParams(llp);

					lnrD.addView(tp);

					// Saved values are "h:m" for format 2 or "h:m:AM|PM" for format 1. "3:15:PM"
					// sets 15:15 and "14:30" sets 14:30. An empty value leaves the picker's
					// defaults.
					String dtString = ClsDeclaration.gdataRow.getElementsByTagName(fieldName).item(0).getTextContent();
					if(dtString==null)dtString="";
					if(!dtString.equals("")) {
						String[] Longsplit = dtString.split(":");
						int hour = Integer.parseInt(Longsplit[0]);

						tp.setCurrentMinute(Integer.parseInt(Longsplit[1]));
						if (strCR.split(":")[0].equals("2")) {
							tp.setCurrentHour(hour);
						}else if (strCR.split(":")[0].equals("1")){
							if (Longsplit[2].equals("PM")){
								tp.setCurrentHour(hour+12);
							}else{
								tp.setCurrentHour(hour);
							}
						}
					}
					CheckBox chk = null;
					if (sgrdDis.toUpperCase().equals("N")) {
						chk = new CheckBox(this);
						chk.setTag(R.string.tagRowIndex, mSRowNo);
						chk.setTag(R.string.tagColIndex, dtv);
						chk.setTag("chkSelect" + mSRowNo + ":" + dtv);
						// The checkbox carries the statement number mSRowNo, not the grid row, and
						// finds its picker by the matching "TPicker" tag within this grid to
						// enable or disable it.
						chk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
								int rIndex = Integer.parseInt(buttonView.getTag(R.string.tagRowIndex).toString());
								int cIndex = Integer.parseInt(buttonView.getTag(R.string.tagColIndex).toString());
								TimePicker tp = (TimePicker) sView.findViewWithTag("TPicker" + rIndex  + ":" + cIndex);
								tp.setEnabled(isChecked);
							}
						});
						lnrD.addView(chk);
						tp.setEnabled(false);
					}

					sView.addView(lnrD);
					// An existing saved value pre-checks the checkbox, and the listener then
					// enables the picker so stored times stay editable.
					if(!dtString.equals("") & sgrdDis.toUpperCase().equals("N")){
						chk.setEnabled(true);
						chk.setChecked(true);
					}
				}				
				// Only shown rows consume a grid row index.
				mRowIndex++;
			}		
			qreSeq++;			
		}		
		// The grid is wrapped, attached to parentLayout and stored at grid[gridTag-1] only after
		// all rows and cells exist.
		lv.addView(sView);
		parentLayout.addView(lv);
		grid[gridTag-1] = sView;
	}





}

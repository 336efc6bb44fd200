/*
 * Builds, for one question, a scrollable grid of dropdowns: a header row of sub-column labels,
 * then one row per answer option with a label cell and one Spinner per sub-column. All question
 * data comes from the static tables in ClsDeclaration: ParentViewCollection holds per-question
 * settings and arrQre holds per-option rows. Each grid is placed below the previous view by
 * chaining through preViewId. Each Spinner is tagged with its option lists and the name of the XML
 * field in gdataRow that stores its answer. Any saved answer there is preselected.
 */
package org.pridefen.lima;
import android.app.Activity;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.HashMap;
import org.pridefen.capi.classes.ClsDeclaration;
import org.pridefen.capi.classes.ClsDisplayOrder;
import org.pridefen.capi.classes.ClsFunction;
import org.pridefen.capi.classes.ClsMask;
import org.pridefen.capi.classes.ClsRotation;

/**
 * Activity hosting the generated question views; the fields below are shared by every
 * view-building call.
 */
public class FormActivity extends Activity {
	RelativeLayout parentLayout;
	ClsDisplayOrder clsDO;
	GridLayout[] grid;
	/**
	 * Id of the last view placed in parentLayout; each new view is laid out BELOW it and then
	 * takes the next id, so views stack in call order.
	 */
	int preViewId = 0;
	/**
	 * The branches below use 1 to show one language, switched by gblnTranslation, and 2 to show
	 * standard and regional text together.
	 */
	int reglangDisplay;
	
	ClsFunction clsFn;
	
	/**
	 * Builds the dropdown grid for question number i, which is 1-based: entry i-1 of
	 * ParentViewCollection and grid[i-1]. clsDO, clsFn, parentLayout and grid must be set before
	 * the call.
	 */
	private void createDropdownlist(int i) {
		String mViewname = ClsDeclaration.ParentViewCollection.get(i-1).get(
				"Qname");
		setTranslationButtonVisiblity();

		// ////////////////Create Question Title /////////////////////////
		CreateQuestionsLabels(mViewname, i);

		// ////////////////Calling RotateView/////////////////////////
		createRotateView(i);

		// ///////////////creating Media View////////////////////

		int imgid = createMediaView(i, ClsDeclaration.ParentViewCollection.get(
				i-1).get("Recording"));

		
		RelativeLayout.LayoutParams oldScrLayoutParam = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		oldScrLayoutParam.addRule(RelativeLayout.BELOW, preViewId);
		oldScrLayoutParam.setMargins(10, 5, 0, 0);

		int nopt = Integer.parseInt(ClsDeclaration.ParentViewCollection.get(i-1)
				.get("row"));
		int nctrl = Integer.parseInt(ClsDeclaration.ParentViewCollection.get(
				i-1).get("column"));

		// One label column plus one column per control, with an extra column beyond those, and
		// more added below. Example: column "3" gives 5; zoom "1" makes 6; reglangDisplay 2 makes
		// 7.
		int ncols = nctrl + 2;
		// Row 0 is the header, so "row" = 4 gives 5 grid rows.
		int nrows = nopt + 1;
		if (ClsDeclaration.ParentViewCollection.get(i-1).get("mViewZoom").equals("1")) {
			ncols++;
		}

		if (imgid > 0) {
			preViewId = imgid;
			
			oldScrLayoutParam.addRule(RelativeLayout.BELOW, preViewId);
		}
		RelativeLayout.LayoutParams gridLayoutParam = null;
		if (ClsDeclaration.mRotateOn) {
			gridLayoutParam = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			gridLayoutParam.addRule(RelativeLayout.BELOW, preViewId);
			
		} else {
			gridLayoutParam = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
			gridLayoutParam.addRule(RelativeLayout.BELOW, preViewId);
		}
		
		// Set view position.
		String viewPos = ClsDeclaration.ParentViewCollection.get(i-1).get(
				"ViewPos");
		// ViewPos must be "x,y", for example "20,15", giving a left margin of 20 and a top margin
		// of 15. Without a comma, indexOf returns -1 and substring throws.
		String xpos = viewPos.substring(0, viewPos.indexOf(","));
		String ypos = viewPos.substring(viewPos.indexOf(",") + 1);
		gridLayoutParam.setMargins(Integer.parseInt(xpos),
				Integer.parseInt(ypos), 0, 0);

		if (reglangDisplay == 2) {// add Regional Column
			ncols = ncols + 1;
			
		}
		

		ScrollView sv = new ScrollView(FormActivity.this);
		GridLayout gridlayout = new GridLayout(this);
		
		gridlayout.setRowCount(nrows);
		gridlayout.setColumnCount(ncols);
		// The new id is given to the ScrollView, so the next question's view goes below this grid.
		preViewId++;
		gridlayout.setTag(i);

		sv.setId(preViewId);
		sv.setLayoutParams(gridLayoutParam);
		
		// //// 1st row creation for options
		int index = 1;
		GridLayout.LayoutParams gp = new GridLayout.LayoutParams();
				
		gp.height = LayoutParams.WRAP_CONTENT;
		gp.width = LayoutParams.WRAP_CONTENT;

		gp.rightMargin = 1;
		gp.topMargin = 1;
		gp.leftMargin = 1;
		
		String rMask = ClsDeclaration.ParentViewCollection.get(i-1).get(
				"mRMask");
		String CodeWidthSy = ClsDeclaration.ParentViewCollection.get(i-1).get(
				"CodeWidthSy");
		// Maps stay empty unless masking is on, so lookups below happen only when rMask is "1".
		HashMap<String, String> hsmask = new HashMap<String, String>();
		HashMap<String, String> hsmaskSC = new HashMap<String, String>();

		int ctrlstart = Integer.parseInt(ClsDeclaration.ParentViewCollection
				.get(i-1).get("QREStart"));
		int ctrlend = Integer.parseInt(ClsDeclaration.ParentViewCollection.get(
				i-1).get("QREEnd"));
		int scstart = Integer.parseInt(ClsDeclaration.ParentViewCollection.get(
				i-1).get("QREScStart"));
		int scend = Integer.parseInt(ClsDeclaration.ParentViewCollection.get(
				i-1).get("QREScEnd"));
		String mViewSize = ClsDeclaration.ParentViewCollection.get(i-1).get(
				"mViewSize");
		Integer.parseInt(mViewSize);

		// onMask returns one map for the option rows and one for the sub-columns, keyed by the
		// code in arrQre column 3. A value of "1" hides that row or column.
		if (rMask.equals("1")) {
			ClsMask oMask = new ClsMask();
			hsmask = oMask
					.onMask(CodeWidthSy, ctrlstart, ctrlend, 30);
			hsmaskSC = oMask
					.onMask(CodeWidthSy, scstart, scend, 30);
		}
		String rdo = ClsDeclaration.ParentViewCollection.get(i-1).get("mRDO");

		// When a display order is set, rows are later taken in the order held in
		// ClsDisplayOrder.hsDisplay, and the reordered data is pushed back to the Application
		// object.
		if (!rdo.equals("0")) {
			// ///////////////// apply display order //////////////

			clsDO.DisplayOrder(rdo, mViewname, false, ctrlstart, ctrlend, -1, -1);
			// ////////////set updated global nodelist//////////////
			((CAPIStructure) FormActivity.this.getApplication()).setDataRow(ClsDeclaration.gdataRow);
			((CAPIStructure) FormActivity.this.getApplication()).setDataSet(ClsDeclaration.gdoc);
		}
		// rowindex counts only the rows actually added, so masked rows leave no gap in the grid.
		int rowindex = 1;
		int sr = 1;
	
		// Header pass over sub-columns scstart..scend-1. sr counts every sub-column, masked or
		// not. index starts at 1 because column 0 holds the row labels, and it advances only for
		// shown columns.
		for (int OptR = scstart; OptR < scend; OptR++, sr++) {
			String strSC = ClsDeclaration.arrQre[OptR][3];
			if (rMask.equals("1")) {
				String rMaskS = "";
				rMaskS = hsmaskSC.get(strSC);
				if (rMaskS == null) {
					rMaskS = "";
				}
				if (rMaskS.equals("1")) {
					continue;
				}
			}
			LinearLayout lincl = new LinearLayout(this);
			lincl.setOrientation(LinearLayout.VERTICAL);
			lincl.setBackgroundColor(getResources().getColor(
					R.color.actionbar));
			GridLayout.LayoutParams glayoutparam = new GridLayout.LayoutParams(
					GridLayout.spec(0), GridLayout.spec(index));
			glayoutparam.width = LayoutParams.WRAP_CONTENT;
			glayoutparam.height = LayoutParams.WRAP_CONTENT;
			
			glayoutparam.setGravity(Gravity.CENTER_HORIZONTAL
					| Gravity.CENTER_VERTICAL | Gravity.FILL);
		
			index++;

			TextView columnN = new TextView(this);
			columnN.setGravity(Gravity.CENTER);
			String strOpt = ClsDeclaration.arrQre[OptR][ClsDeclaration.standardLangCol];

			if (strOpt == null) {
				strOpt = "";
			}
			String strOptLng = ClsDeclaration.arrQre[OptR][ClsDeclaration.regcolumnnumber];
			if (strOptLng == null) {
				strOptLng = "";
			}
			// Runs until no '<' remains; each replaceTag pass changes the standard and regional
			// strings together.
			while (strOpt.contains("<")) {

				String temp[] = clsFn.replaceTag(strOpt, strOptLng);
				if (temp != null) {
					strOpt = temp[0];
					strOptLng = temp[1];
				}
			}
			// Data stores line breaks as a literal backslash-n; this turns them into real
			// newlines.
			strOpt = strOpt.replace("\\n", "\n");
			strOptLng = strOptLng.replace("\\n", "\n");
			// The plain tag lets the header be found with findViewWithTag. The keyed tags keep
			// both languages so the text can be switched later.
			columnN.setTag("txtsc" + sr);
			columnN.setTag(R.string.tagtextopt, strOpt);
			columnN.setTag(R.string.tagtextoptlang, strOptLng);
			lincl.addView(columnN);
			
			// Mode 1 shows one text, picked by gblnTranslation. Otherwise the regional text is
			// stacked under the standard one.
			if (reglangDisplay == 1) {
				if (ClsDeclaration.gblnTranslation) {
					columnN.setText(strOptLng);
					columnN.setTextSize(ClsDeclaration.regionalViewFntSize);
				} else {
					columnN.setText(strOpt);
					columnN.setTextSize(ClsDeclaration.standardViewFntSize);
				}

			} else {
				columnN.setText(strOpt);
				columnN.setTextSize(ClsDeclaration.standardFntSize);
				
				TextView columnN1 = new TextView(this);
				columnN1.setTextSize(ClsDeclaration.regionalViewFntSize);
				columnN1.setText(strOptLng);
				columnN1.setGravity(Gravity.CENTER);
				lincl.addView(columnN1);
			}
			
			lincl.setLayoutParams(glayoutparam);

			gridlayout.addView(lincl);
		}
		// /////////////////// make 1st row of grid completed for options and
		// their style/////
		// /////////////////// make 2nd and next rows for dropdown list

		int tme1 = 1;

		// opti tracks ctrlstart + tme1 - 1, the option row in its stored order. tme1 runs from 1
		// to nrows-1.
		int opti = ctrlstart;

		while (tme1 < nrows) {

			int optAlas = 0;
			if ((rdo.equals("0")))
				optAlas = opti;
			else {
				// The reordered position is an offset from ctrlstart. Example: st1 = 2 with
				// ctrlstart 10 puts arrQre row 12 first. A missing key falls back to stored order.
				if ((ClsDisplayOrder.hsDisplay.get("st" + tme1) != null))
					optAlas = ClsDisplayOrder.hsDisplay.get("st" + tme1)
							+ ctrlstart;
				else
					optAlas = opti;
			}
			String strQRECODE=ClsDeclaration.arrQre[optAlas][3];
			if (rMask.equals("1")) {
				String rMaskS = "";
				rMaskS = hsmask.get(strQRECODE);
				 
				// A masked row advances both counters but not rowindex, so no grid row is used.
				if (rMaskS.equals("1")) {
					tme1 = tme1 + 1;
					opti = opti + 1;

					continue;
				}
			}
			
			// A non-empty column 33 names an element in gdataRow whose text replaces the row
			// label.
			String optH = ClsDeclaration.arrQre[optAlas][33]; 
			if(optH==null)
				optH="";
			GridLayout.LayoutParams gridLayoutParamtv = new GridLayout.LayoutParams(
					GridLayout.spec(rowindex), GridLayout.spec(0));
			
			gridLayoutParamtv.setGravity(Gravity.CENTER_HORIZONTAL
					| Gravity.CENTER_VERTICAL | Gravity.FILL);
			gridLayoutParamtv.height = LayoutParams.WRAP_CONTENT;
			gridLayoutParamtv.width = LayoutParams.WRAP_CONTENT;
			LinearLayout linvl = new LinearLayout(this);
			linvl.setPadding(5, 5, 5, 5);
			linvl.setOrientation(LinearLayout.VERTICAL);
			linvl.setBackgroundResource((R.drawable.border));
			String lnrimage = ClsDeclaration.arrQre[optAlas][4];
			// ////////////////////////////////////////////////////
			if (lnrimage == null)
				lnrimage = "";
			// The row image is loaded from assets at ImageCapiPath plus the file name. On failure
			// the trace is printed and the row is built without an image.
			if (!(lnrimage.equals(""))) {
				try {
					ImageView img = new ImageView(this);
					Drawable d = Drawable.createFromStream(this
							.getApplicationContext().getAssets()
							.open(ClsDeclaration.ImageCapiPath + lnrimage), null);
					img.setImageDrawable(d);
					LinearLayout.LayoutParams linp = new LinearLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
					img.setPadding(0, 2, 0, 0);
					img.setLayoutParams(linp);
					linvl.addView(img);
				} catch (Exception e1) {
					e1.printStackTrace();
				}

			}

			TextView columnN = new TextView(this);
			columnN.setGravity(Gravity.LEFT);
			columnN.setTag("txt" + tme1);
			// Here strOpt is read from regcolumnnumber and strOptLng from standardLangCol. The
			// branches below use them in that sense.
			String strOpt = ClsDeclaration.arrQre[optAlas][ClsDeclaration.regcolumnnumber];
			if (strOpt == null) {
				strOpt = "";
			}
			String strOptLng = ClsDeclaration.arrQre[optAlas][ClsDeclaration.standardLangCol];
			if (strOptLng == null) {
				strOptLng = "";
			}
			// While rotation is on, '$' in the label becomes the current rotation item. The two
			// strings draw from mRotateOptLng and mRotateOpt at the same mRotateIndex.
			if (ClsDeclaration.mRotateOn) {
				if (strOpt.contains("$"))
					strOpt = strOpt.replace("$",
							ClsRotation.mRotateOptLng[ClsDeclaration.mRotateIndex]);
			}
			if (ClsDeclaration.mRotateOn) {
				if (strOptLng.contains("$"))
					strOptLng = strOptLng.replace("$",
							ClsRotation.mRotateOpt[ClsDeclaration.mRotateIndex]);
			}
			// The keyed tags are set first; when optH is non-empty, the branches below overwrite
			// them with the element's text.
			columnN.setTag(R.string.tagtextopt, strOptLng);
			columnN.setTag(R.string.tagtextoptlang, strOpt);

			if (reglangDisplay == 1) {
				if (ClsDeclaration.gblnTranslation) {
					if (strOpt == null) {
						strOpt = "";
					}
					if (!strOpt.equals("")) {
						strOpt = strOpt.replace("\\n", "\n");
					}
					if (!optH.equals("")) {
						strOpt = ClsDeclaration.gdataRow.getElementsByTagName(optH).item(0).getTextContent();
					}						
					columnN.setText(strOpt);
					columnN.setTextSize(ClsDeclaration.regionalViewFntSize);
					if (ClsDeclaration.ApplyFont){
						columnN.setTypeface(ClsDeclaration.regionalFnt, Typeface.BOLD);
					}
					if (!optH.equals("")) {
						columnN.setTag(R.string.tagtextopt, strOpt);
						columnN.setTag(R.string.tagtextoptlang, strOpt);
					}

				} else {
					String strOptLngLiteral = "";
					strOptLngLiteral = strOptLng;
					
					if (strOptLngLiteral == null) {
						strOptLngLiteral = "";
					}
					if (!strOptLngLiteral.equals("")) {
						strOptLngLiteral = strOptLngLiteral.replace("\\n",
								"\n");
					}
					if (!optH.equals("")) {
						strOptLngLiteral = ClsDeclaration.gdataRow.getElementsByTagName(optH).item(0).getTextContent();
					}
					if (ClsDeclaration.mRotateOn) {
						if (strOptLngLiteral.contains("$"))
							strOptLngLiteral = strOptLngLiteral
									.replace(
											"$",
											ClsRotation.mRotateOpt[ClsDeclaration.mRotateIndex]);
					}

					columnN.setText(strOptLngLiteral);
					
					
					columnN.setTextSize(ClsDeclaration.standardViewFntSize);
					if (ClsDeclaration.ApplyFont){
						columnN.setTypeface(ClsDeclaration.standardFnt, Typeface.BOLD);
					}
					if (!optH.equals("")) {
						columnN.setTag(R.string.tagtextopt, strOptLngLiteral);
						columnN.setTag(R.string.tagtextoptlang, strOptLngLiteral);
					}
				}
			} else if (reglangDisplay == 2) {
				String strTemp = "";
				strTemp = strOptLng;
				
				if (strTemp == null) {
					strTemp = "";
				}
				if (!strTemp.equals("")) {
					strTemp = strTemp.replace("\\n", "\n");
				}
				if (!optH.equals("")) {
					strTemp = ClsDeclaration.gdataRow.getElementsByTagName(optH).item(0).getTextContent();
				}
				columnN.setText(strTemp);
				columnN.setTextSize(ClsDeclaration.standardViewFntSize);
				if (ClsDeclaration.ApplyFont){
					columnN.setTypeface(ClsDeclaration.standardFnt, Typeface.BOLD);
				}
				if (!optH.equals("")) {
					columnN.setTag(R.string.tagtextopt, strTemp);
					columnN.setTag(R.string.tagtextoptlang, strTemp);
				}
			}
			linvl.addView(columnN);
			// Mode 2 adds a second label. With optH set, it shows the optH name itself rather than
			// element text.
			if (reglangDisplay == 2) {
				TextView columnNl = new TextView(this);
				String strTempL = "";
				strTempL = strOpt;
				
				if (!strTempL.equals("")) {
					strTempL = strTempL.replace("\\n", "\n");
				}
				if (!optH.equals("")) {

					strTempL = optH;

				}

				columnNl.setText(strTempL);
				columnNl.setTextSize(ClsDeclaration.regionalViewFntSize);
				
				if (ClsDeclaration.ApplyFont){
					columnNl.setTypeface(ClsDeclaration.regionalFnt, Typeface.BOLD);
				}
				columnNl.setLayoutParams(gridLayoutParamtv);
				if (!optH.equals("")) {
					columnNl.setTag(R.string.tagtextopt, strTempL);
					columnNl.setTag(R.string.tagtextoptlang, strTempL);
				}

				linvl.addView(columnNl);
			}
			linvl.setGravity(Gravity.CENTER);
			linvl.setLayoutParams(gridLayoutParamtv);
			gridlayout.addView(linvl);
			int tme2 = 1;
			int tme3 = 0;

			// tme2 walks the sub-columns from 1 to nctrl and maps to arrQre row scstart + tme2 -
			// 1. tme3 is the grid column and advances only for unmasked sub-columns. It starts at
			// 1 because column 0 is the label.
			while (tme2 <= nctrl) {

				
				String strSCQRECODE=ClsDeclaration.arrQre[scstart + tme2 - 1][3];
				if (rMask.equals("1")) {
					String rMaskS = "";
					rMaskS = hsmaskSC.get(strSCQRECODE);
					if (rMaskS == null) {
						rMaskS = "";
					}
					if (rMaskS.equals("1")) {
						tme2 = tme2 + 1;
						continue;
					}
				}
				tme3++;
				LinearLayout linrl = new LinearLayout(this);

				linrl.setOrientation(LinearLayout.HORIZONTAL);
				// These four lists are filled in step, so one position means the same option in
				// each. Spinner position equals the index in optcodeLst.
				ArrayList<String> optLst = new ArrayList<String>();
				ArrayList<String> optLstlang = new ArrayList<String>();
				ArrayList<String> optcodeLst = new ArrayList<String>();
				ArrayList<String> otheroptLst = new ArrayList<String>();
				int optsize = 0;
				String ListotherText = "0";
				String othercode = "";
				Spinner sPin = new Spinner(this);

				// Each cell gets its own list built from the QREListStart..QREListEnd-1 rows.
				for (int optlistIndex = Integer
						.parseInt(ClsDeclaration.ParentViewCollection.get(i-1)
								.get("QREListStart")); optlistIndex < Integer
						.parseInt(ClsDeclaration.ParentViewCollection.get(i-1)
								.get("QREListEnd")); optlistIndex++) {

					othercode = "";
					String refQuesNo = ClsDeclaration.arrQre[optlistIndex][29];
					if (refQuesNo == null) {
						refQuesNo = "";
					}
					// An empty column 29 means the option applies to every row. Otherwise it must
					// equal the row number. Example: "2" shows only in row tme1 = 2. Non-numeric
					// text makes parseInt throw.
					boolean optNo = (refQuesNo.equals("") || Integer
							.parseInt(refQuesNo) == tme1) ? true : false;
					if (!optNo) {
						continue;
					}
					String opttxt = ClsDeclaration.arrQre[optlistIndex][ClsDeclaration.standardLangCol];
					String opttxtlang = ClsDeclaration.arrQre[optlistIndex][ClsDeclaration.regcolumnnumber];
					String tempOptCode = ClsDeclaration.arrQre[optlistIndex][33];
					String loopQreCode = ClsDeclaration.arrQre[optlistIndex][3];
					
					if (tempOptCode == null)
						tempOptCode = "";
					// An option with a column 33 code is an other-text entry that takes its label
					// from the gdataRow element. When that text is empty, the option is left out,
					// but ListotherText still becomes "1".
					if (!tempOptCode.equals("")) {// for otherText
						opttxt = ClsDeclaration.gdataRow.getElementsByTagName(tempOptCode).item(0).getTextContent();
						if (opttxt == null) {
							opttxt = "";
						}
						if (opttxt.equals("")) {
							ListotherText = "1";
							continue;
						} else {
							ListotherText = "1";
							opttxtlang = opttxt;
							othercode = opttxt;
						}
					}

					opttxt = opttxt.replace("\\n", "\n");
					opttxtlang = opttxtlang.replace("\\n", "\n");
					while (opttxt.contains("<")) {

						String temp[] = clsFn.replaceTag(opttxt, opttxtlang);
						if (temp != null) {
							opttxt = temp[0];
							opttxtlang = temp[1];
						}
					}

					optLst.add(optsize, opttxt);
					optLstlang.add(optsize, opttxtlang);
					optcodeLst.add(optsize,
							ClsDeclaration.arrQre[optlistIndex][3]);
					otheroptLst.add(optsize, othercode);

					optsize++;
				}

				ArrayAdapter<String> spinnerArrayAdapter = null;
				
				// The adapter shows one language. Both lists are kept as tags, so callers can read
				// either.
				if (ClsDeclaration.gblnTranslation) {
					 
					spinnerArrayAdapter = new ArrayAdapter<String>(
							this, android.R.layout.simple_list_item_1,
							optLstlang);
				} else {
					 
					spinnerArrayAdapter = new ArrayAdapter<String>(
							this, android.R.layout.simple_list_item_1,
							optLst);
				}
				spinnerArrayAdapter
						.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
				sPin.setAdapter(spinnerArrayAdapter);
				sPin.setTag(R.string.tageditRangeID, "0");
				
				sPin.setTag(R.string.tagtextopt, optLst);
				sPin.setTag(R.string.tagtextoptlang, optLstlang);
				sPin.setTag(R.string.tagSmCode, optcodeLst);
				sPin.setTag(R.string.tagIsOtherTxt, ListotherText);
				sPin.setTag(R.string.tagListOtherTxt, otheroptLst);
				// Builds the answer field name: column 28 of the option row, then the sub-column
				// code, then the rotation code if rotating, then the grid row index when
				// isgotoclick. Example: "Q5" and "2" give "Q5_2", or "Q5_2_3" for grid row 3.
				String sctag = ClsDeclaration.arrQre[optAlas][28];
				String txtF = "";
				if (ClsDeclaration.mRotateOn) {
					txtF = sctag + "_" + strSCQRECODE + "_"
							+ ClsRotation.mRotateCode[ClsDeclaration.mRotateIndex];
				} else {
					txtF = sctag + "_" + strSCQRECODE;
				}

				if (ClsDeclaration.isgotoclick) {
					txtF = txtF + "_" + ClsDeclaration.currentgridrowindex;
				}
				sPin.setTag(R.string.tagTxtField, txtF);
				// The tag uses tme2, not tme3, so it names the source sub-column even when masked
				// columns shift the grid.
				sPin.setTag("Spin" + tme1 + ":" + tme2);
				 
				
				
				linrl.setWeightSum(2f);
				linrl.setTag("linSpin" + tme1 + ":" + tme2);
				linrl.setBackgroundResource(R.drawable.border);

				// Spinner starts
				
				GridLayout.LayoutParams glayoutparamSp = new GridLayout.LayoutParams(
						GridLayout.spec(rowindex), GridLayout.spec(tme3));
				sPin.measure(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
				// The cell width is fixed to the Spinner's measured width.
				glayoutparamSp.width = sPin.getMeasuredWidth();
				glayoutparamSp.setGravity(Gravity.CENTER_HORIZONTAL
						| Gravity.CENTER_VERTICAL | Gravity.FILL);
				linrl.setLayoutParams(glayoutparamSp);
				// //// set value in Spinner if tag data exists

				String rec = ClsDeclaration.gdataRow.getElementsByTagName(txtF).item(0).getTextContent();
				if (rec == null)
					rec = "";
				if (!rec.equals("")) {
					int icount = optcodeLst.indexOf(rec);
					sPin.setSelection(icount);
				}
				linrl.addView(sPin);

				gridlayout.addView(linrl);

				tme2++;

			}

			// All three counters advance only after a full row is built; masked rows take the
			// early continue above instead.
			rowindex++;
			tme1++;
			opti = opti + 1;

		}

		sv.addView(gridlayout);

		parentLayout.addView(sv);

		// The grid is stored by question index so other code can find this question's spinners by
		// tag.
		grid[i-1] = gridlayout;

	}

	
}

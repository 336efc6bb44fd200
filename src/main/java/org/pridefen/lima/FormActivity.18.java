/*
 * Builds one question's grid of number pickers from the metadata map at position pParentView - 1
 * of ClsDeclaration.ParentViewCollection and from the question rows in ClsDeclaration.arrQre. It
 * adds the question labels, rotation and media views, then a ScrollView that is placed below the
 * last placed view and holds a GridLayout. The GridLayout has one row per shown option, each with
 * a label, an optional regional label, mColumn pickers (0 to 100) and, if zoom is on, a DKCS
 * checkbox beside each picker. preViewId is shared across calls and chains each new view below the
 * one before it. clsDO (when display order is used), clsMn, parentLayout, grid and, for datatag
 * "1", Fields must be set before the call.
 */
package org.pridefen.lima;
import android.app.Activity;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import java.util.HashMap;
import java.util.List;
import org.pridefen.capi.classes.ClsBaseDesign;
import org.pridefen.capi.classes.ClsDeclaration;
import org.pridefen.capi.classes.ClsDisplayOrder;
import org.pridefen.capi.classes.ClsMain;
import org.pridefen.capi.classes.ClsMask;
import org.pridefen.capi.classes.ClsRotation;

public class FormActivity extends Activity{

    /**
     * 1 shows a single label column chosen by ClsDeclaration.gblnTranslation; 2 shows standard and
     * regional labels in columns 0 and 1 and widens the grid by one column.
     */
    int reglangDisplay;
    ClsDisplayOrder clsDO = null;
    ClsMain clsMn;
    RelativeLayout parentLayout;
    /**
     * Read in picker order when datatag is "1": one entry per picker over all rows, including the
     * mColumn entries of each masked row.
     */
    String Fields[]=null;
    /**
     * Holds the finished grid of each parent view at index pParentView - 1.
     */
    GridLayout grid[];

    /**
     * Id of the last placed view; new views are laid out BELOW it.
     */
    int preViewId = 0;

    /**
     * pParentView is 1-based, so every metadata lookup uses pParentView - 1.
     */
    private void createNumberPicker(int pParentView) {
        String QRE_Name;
        GridLayout gridLayout;
        int ViewHeight, ViewWidth, mRow, mColumn, TableRow, mediaItemId = 0;

        List<HashMap<String, String>> viewCollection = ClsDeclaration.ParentViewCollection;
        QRE_Name = viewCollection.get(pParentView - 1).get("Qname");

        setTranslationButtonVisiblity();

        CreateQuestionsLabels(QRE_Name,pParentView);
        createRotateView(pParentView);
        // A positive result is the id of an added media view, which then becomes the anchor for
        // the grid.
        mediaItemId = createMediaView(pParentView,ClsDeclaration.ParentViewCollection.get(pParentView - 1).get("Recording"));

        String View_Size = ClsDeclaration.ParentViewCollection.get(pParentView - 1).get("mViewSize");

        // mViewSize looks like "h0,w0:h,w". The part after the colon gives height then width, so
        // "40,10:300,600" gives ViewHeight 300 and ViewWidth 600.
        String strViewSize = View_Size.substring(View_Size.indexOf(":") + 1);

        ViewHeight = Integer.parseInt(strViewSize.substring(0, strViewSize.indexOf(",")));
        ViewWidth = Integer.parseInt(strViewSize.substring(strViewSize.indexOf(",") + 1));

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewWidth, ViewHeight);
        lp.addRule(RelativeLayout.BELOW, preViewId);
        lp.setMargins(10, 5, 0, 0);

        //Fix Height For BM(Border Manupulation)
        String bmSize = View_Size.substring(0, View_Size.indexOf(":"));
        // The first number before the colon (40 in the example above) becomes the DKCS checkbox
        // height.
        int bmheight = Integer.parseInt(bmSize.substring(0, bmSize.indexOf(",")));

        String gblMnTest[] = null;
        // Spaces are stripped. "0" or empty means no row logic; otherwise the text between the
        // first "(" and ")" is split on ';', giving one entry per shown row. For example,
        // "X(0;2;0)" gives ["0","2","0"].
        String viewLogic = ClsDeclaration.ParentViewCollection.get(pParentView - 1).get("logic").replace(" ", "");

        if (!viewLogic.equals("0") && !viewLogic.equals(""))
        {
            gblMnTest = viewLogic.substring(viewLogic.indexOf("(") + 1, viewLogic.indexOf(")")).split(";");
        }

        mRow = Integer.parseInt(ClsDeclaration.ParentViewCollection.get(pParentView - 1).get("row"));
        mColumn = Integer.parseInt(ClsDeclaration.ParentViewCollection.get(pParentView - 1).get("column"));
        // Grid column count is mColumn + 2, plus 1 for zoom and plus 1 for reglangDisplay 2. With
        // mColumn 3, zoom on and mode 2, this gives 7.
        TableRow = mColumn + 2;

        String strZoom = ClsDeclaration.ParentViewCollection.get(pParentView - 1).get("mViewZoom");

        if (strZoom.equals("1"))
            TableRow = TableRow + 1;

        // Runs before lp1 is built, so the ScrollView is anchored below the media view rather than
        // the previous view.
        if ( mediaItemId > 0) {
            preViewId = mediaItemId;
            lp.addRule(RelativeLayout.BELOW,  preViewId);
        }

        RelativeLayout.LayoutParams lp1;
        //Fill natural Height of numberPiceker
        if (ClsDeclaration.mRotateOn)
        {
            lp1 = new RelativeLayout.LayoutParams(ClsBaseDesign.QuestionWd, LayoutParams.WRAP_CONTENT);
            lp1.addRule(RelativeLayout.BELOW,  preViewId);
        }
        else
        {
            lp1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp1.addRule(RelativeLayout.BELOW,  preViewId);
        }

        // ViewPos is "x,y" and becomes the left and top margins.
        String strViewPos = ClsDeclaration.ParentViewCollection.get(pParentView - 1).get("ViewPos");

        String strx = strViewPos.substring(0, strViewPos.indexOf(","));
        String stry = strViewPos.substring(strViewPos.indexOf(",") + 1);

        lp1.setMargins(Integer.parseInt(strx), Integer.parseInt(stry), 0, 0); //int left, int top, int right, int bottom

        if(this.reglangDisplay == 2)
            TableRow = TableRow + 1;

        // Option rows are numbered from 1, so the loop below runs 1 through the original row
        // count.
        mRow = mRow + 1;

        ScrollView scrlView = new ScrollView(this);
        gridLayout = new GridLayout(this);
        gridLayout.setRowCount(mRow);
        gridLayout.setColumnCount(TableRow);

        // The ScrollView takes the next id and becomes the anchor for whatever is placed after
        // this grid.
        preViewId = preViewId + 1;

        gridLayout.setTag(pParentView);
        scrlView.setId(preViewId);

        scrlView.setLayoutParams(lp1);

        GridLayout.LayoutParams lp2;

        lp2 = new GridLayout.LayoutParams();
        lp2.height = LayoutParams.WRAP_CONTENT;
        lp2.width = LayoutParams.WRAP_CONTENT;
        lp2.rightMargin = 1;
        lp2.topMargin = 1;
        lp2.leftMargin = 1;

        String strmRandMask = ClsDeclaration.ParentViewCollection.get(pParentView - 1).get("mRMask");
        String strCWSyHash = ClsDeclaration.ParentViewCollection.get(pParentView - 1).get("CodeWidthSy");

        String strtblFieldName = ClsDeclaration.ParentViewCollection.get(pParentView - 1).get("datatag");

        HashMap<String, String> hMask = new HashMap<String, String>();

        int qreStart = Integer.parseInt(ClsDeclaration.ParentViewCollection.get(pParentView - 1).get("QREStart"));
        int qreEnd = Integer.parseInt(ClsDeclaration.ParentViewCollection.get(pParentView - 1).get("QREEnd"));

        // When mRMask is "1", hMask is keyed by each row's arrQre column 3 value. A value of "1"
        // hides that row, so every row in range needs an entry.
        if (strmRandMask.equals("1")) {
            ClsMask clsMask = new ClsMask();
            hMask = clsMask.onMask(strCWSyHash, qreStart, qreEnd, 30);
        }

        // d: index of the shown row in the logic list, a: index of the current field
        int d = -1;
        // Starting at -1 lets the first a++ select Fields[0].
        int a = -1;

        String disBase = ClsDeclaration.ParentViewCollection.get(pParentView - 1).get("mRDO");
        // A non-"0" mRDO fills ClsDisplayOrder.hsDisplay with "st<n>" offsets. The application
        // then receives the current ClsDeclaration data row and document.
        if (!disBase.equals("0")) {
            clsDO.DisplayOrder(disBase, QRE_Name, false, qreStart, qreEnd, -1, -1);
            ((CAPIStructure) this.getApplication()).setDataRow(ClsDeclaration.gdataRow);
            ((CAPIStructure) this.getApplication()).setDataSet(ClsDeclaration.gdoc);

        }
        // Grid row index; it only advances for shown rows, so masked rows leave no gap.
        int tr = 0;
        for (int loopCount = 1; loopCount < mRow; ++loopCount) {
            // By default, row n maps to qreStart + n - 1. A display-order offset replaces this
            // without the -1: with qreStart 10 and st2 = 4, loopCount 2 maps to 14 instead of 11.
            int posi = qreStart + loopCount - 1;
            if (!disBase.equals("0")) {
                if (ClsDisplayOrder.hsDisplay.get("st" + loopCount) != null)
                    posi = qreStart + (ClsDisplayOrder.hsDisplay.get("st" + loopCount));

            }

            String mTable = ClsDeclaration.arrQre[posi][3];

            // A masked row still moves a past its mColumn fields so later rows read the right
            // Fields entries, but d and tr stay put.
            if (strmRandMask.equals("1")) {
                if (hMask.get(mTable).equals("1")) {
                    a = a + mColumn;
                    continue;
                }
            }

            // Column 33 names an element of gdataRow whose text replaces the label. Column 25
            // holds "compulsory:allowzero", and column 26 set to "1" disables the row's pickers.
            String deDescription = ClsDeclaration.arrQre[posi][33];
            if (deDescription == null) {
                deDescription = "";
            }
            String strMand = ClsDeclaration.arrQre[posi][25];

            String strDisabled = ClsDeclaration.arrQre[posi][26];
            if (strDisabled == null)
                strDisabled = "";

            d++;
            // The label sits at column 0 of grid row tr.
            lp2 = new GridLayout.LayoutParams(GridLayout.spec(tr), GridLayout.spec(0));
            lp2.height = LayoutParams.WRAP_CONTENT;
            lp2.width = LayoutParams.WRAP_CONTENT;
            lp2.rightMargin = 1;
            lp2.topMargin = 1;
            lp2.leftMargin = 1;
            lp2.setGravity(Gravity.CENTER);

            TextView txtQuestion = new TextView(this);
            txtQuestion.setTag("txt" + loopCount);

            String regLang = ClsDeclaration.arrQre[posi][ClsDeclaration.regcolumnnumber];

            if (regLang == null)
                regLang = "";

            String optionText = ClsDeclaration.arrQre[posi][ClsDeclaration.standardLangCol];
            if (optionText == null)
                optionText = "";



            // A "$" in the text is replaced by the rotation option at mRotateIndex.
            if ((ClsDeclaration.mRotateOn) && (regLang.contains("$")))
                regLang = regLang.replace("$", ClsRotation.mRotateOptLng[ClsDeclaration.mRotateIndex]);

            if ((ClsDeclaration.mRotateOn) && (optionText.contains("$")))
                optionText = optionText.replace("$", ClsRotation.mRotateOpt[ClsDeclaration.mRotateIndex]);

            // Both the raw standard text and the raw regional text are kept on the label under
            // their own tags.
            txtQuestion.setTag(R.string.tagtextopt, optionText);
            txtQuestion.setTag(R.string.tagtextoptlang, regLang);

            // The two-character sequence \n in the stored text becomes a real line break before
            // display.
            if (this.reglangDisplay == 1) {
                if (ClsDeclaration.gblnTranslation == true) {
                    if (regLang == null)
                        regLang = "";
                    if (!regLang.equals(""))
                        regLang = regLang.replace("\\n", "\n");

                    if (!deDescription.equals("")) {
                        // Takes the text of the first element with that name, so the element must
                        // exist in gdataRow.
                        regLang = ClsDeclaration.gdataRow.getElementsByTagName(deDescription).item(0).getTextContent();
                    }
                    txtQuestion.setText(regLang);

                    txtQuestion.setTextSize(ClsDeclaration.regionalViewFntSize);

                    if (ClsDeclaration.ApplyFont)
                        txtQuestion.setTypeface(ClsDeclaration.regionalFnt, Typeface.BOLD);
                } else {
                    if (optionText == null)
                        optionText = "";
                    if (!optionText.equals(""))
                        optionText = optionText.replace("\\n", "\n");

                    if (!deDescription.equals("")) {
                        optionText = ClsDeclaration.gdataRow.getElementsByTagName(deDescription).item(0).getTextContent();
                    }
                    if ((ClsDeclaration.mRotateOn) && (optionText.contains("$")))
                        optionText = optionText.replace("$", ClsRotation.mRotateOpt[ClsDeclaration.mRotateIndex]);

                    txtQuestion.setText(optionText);
                    txtQuestion.setTextSize(ClsDeclaration.standardViewFntSize);

                    if (ClsDeclaration.ApplyFont)
                        txtQuestion.setTypeface(ClsDeclaration.standardFnt, Typeface.BOLD);
                }
            }else if(this.reglangDisplay == 2){
                // In mode 2, column 0 always shows the standard text at standard size.
                String returnvaluestd = optionText.replace("\\n", "\n");
                if (!deDescription.equals("")) {
                    returnvaluestd = ClsDeclaration.gdataRow.getElementsByTagName(deDescription).item(0).getTextContent();
                }

                txtQuestion.setText(returnvaluestd);

                txtQuestion.setTextSize(ClsDeclaration.standardViewFntSize);

                if (ClsDeclaration.ApplyFont)
                    txtQuestion.setTypeface(ClsDeclaration.standardFnt, Typeface.BOLD);
            }


            lp2.setGravity(Gravity.CENTER);
            txtQuestion.setLayoutParams(lp2);
            gridLayout.addView(txtQuestion);


            // dcount is the next grid column: 0 is the label, 1 is the regional label in mode 2,
            // and pickers and checkboxes follow.
            int dcount = 0;
            if (this.reglangDisplay == 2) {

                dcount++;

                lp2 = new GridLayout.LayoutParams();
                lp2.height = LayoutParams.WRAP_CONTENT;
                lp2.width = LayoutParams.WRAP_CONTENT;
                lp2.rightMargin = 1;
                lp2.topMargin = 1;
                lp2.leftMargin = 1;

                lp2.setGravity(Gravity.CENTER);
                lp2.rowSpec = GridLayout.spec(tr);
                lp2.columnSpec = GridLayout.spec(1);

                TextView txtregLangQuestion = new TextView(this);
                String regionaltext = regLang.replace("\\n", "\n");

                // The regional column shows deDescription as stored when it is set, and the
                // regional text only when it is empty.
                if (deDescription.equals(""))
                    deDescription = regionaltext;

                txtregLangQuestion.setText(deDescription);

                txtregLangQuestion.setTextSize(ClsDeclaration.regionalViewFntSize);

                if (ClsDeclaration.ApplyFont)
                    txtregLangQuestion.setTypeface(ClsDeclaration.regionalFnt, Typeface.BOLD);


                lp2.setGravity(Gravity.CENTER);
                txtregLangQuestion.setLayoutParams(lp2);
                gridLayout.addView(txtregLangQuestion);
            }

            // One picker per option code k from 1 to mColumn.
            for (int k = 1; k <= mColumn; k++) {

                String optionCode = Integer.toString(k);
                dcount++;

                NumberPicker NP = new NumberPicker(this, null, android.R.style.Theme_Light);

                NP.setOrientation(NumberPicker.VERTICAL);

                NP.setMaxValue(100);
                NP.setMinValue(0);
                NP.setGravity(Gravity.TOP | Gravity.START);
                lp2 = new GridLayout.LayoutParams();
                lp2.height = LayoutParams.WRAP_CONTENT;
                lp2.width = LayoutParams.WRAP_CONTENT;
                lp2.rightMargin = 1;
                lp2.topMargin = 1;
                lp2.leftMargin = 1;
                lp2.setGravity(Gravity.CENTER);
                lp2.rowSpec = GridLayout.spec(tr);
                lp2.columnSpec = GridLayout.spec(dcount);

                NP.setLayoutParams(lp2);
                // a counts pickers over all rows, giving the Fields index for this picker.
                a++;

                NP.setTag(R.string.tageditRangeID, "0");

                // With datatag "1" the field comes from Fields. Otherwise it is column 28 plus the
                // option code, for example "Q5_3" for k = 3, with the rotation code inserted
                // before the option code when rotation is on.
                if (strtblFieldName.equals("1"))
                {
                    String field = Fields[a];
                    if (ClsDeclaration.mRotateOn) {
                        String redField = field + "_" + ClsRotation.mRotateCode[ClsDeclaration.mRotateIndex];
                    }

                    NP.setTag(R.string.tagTxtField, Fields[a]);
                }
                else
                {
                    String fname = ClsDeclaration.arrQre[posi][28];
                    if (ClsDeclaration.mRotateOn)
                        NP.setTag(R.string.tagTxtField, fname + "_" + ClsRotation.mRotateCode[ClsDeclaration.mRotateIndex] + "_" + optionCode);
                    else
                        NP.setTag(R.string.tagTxtField, fname + "_" + optionCode);
                }

                // The checkbox listener uses this tag to find the picker again in the grid.
                NP.setTag("NPicker" + loopCount + ":" + k);
                if (strDisabled.equals("1")) {
                    NP.setEnabled(false);
                    NP.setFocusable(false);
                }

                // Logic entries follow shown rows (d), not loopCount; an entry of "0" means no
                // listener is attached.
                if ((!(gblMnTest == null)) && (!gblMnTest[d].equals("0")))
                {
                    clsMn.onNumericValueChangeListener(loopCount, gridLayout,NP,gblMnTest[d],txtQuestion,getApplicationContext());
                }

                // strMand must contain a colon, or index 1 is out of range.
                String GetMandArry[] = strMand.split(":");

                NP.setTag(R.string.tagTxtCompulsory,GetMandArry[0]);
                NP.setTag(R.string.tagTxtAllowzero, GetMandArry[1]);
                // "0" means no DKCS field; zoom replaces it with the field name below.
                NP.setTag(R.string.tagTextDKCS, "0");

                gridLayout.addView(NP);

                // With zoom on, a checkbox takes the next column after each picker, at bmheight
                // high and 300 wide.
                if (strZoom.equals("1")) {
                    dcount++;
                    CheckBox ckBox = new CheckBox(this);
                    ckBox.setTag("chk" + loopCount + ":" + k);
                    String fName = ClsDeclaration.arrQre[posi][28];
                    ckBox.setTag(R.string.tagTxtField, fName);

                    lp2 = new GridLayout.LayoutParams(GridLayout.spec(tr), GridLayout.spec(dcount));
                    lp2.height = bmheight;
                    lp2.width = 300;
                    lp2.rightMargin = 1;
                    lp2.topMargin = 1;
                    lp2.leftMargin = 1;

                    lp2.setGravity(Gravity.CENTER);
                    ckBox.setLayoutParams(lp2);
                    // The checkbox caption comes from the arrQre row at DKCSQREIndex[0], in either
                    // language.
                    int tempposi = ClsDeclaration.DKCSQREIndex[0];

                    ckBox.setTag(R.string.tagtextopt, ClsDeclaration.arrQre[tempposi][ClsDeclaration.standardLangCol]);
                    ckBox.setTag(R.string.tagtextoptlang, ClsDeclaration.arrQre[tempposi][ClsDeclaration.regcolumnnumber]);

                    if (ClsDeclaration.gblnTranslation == true)
                        ckBox.setText(ckBox.getTag(R.string.tagtextoptlang).toString());
                    else
                        ckBox.setText(ckBox.getTag(R.string.tagtextopt).toString());

                    String TxtField = NP.getTag(R.string.tagTxtField).toString();
                    // The stored value is read from the element named "<field>_DKCS". "99" checks
                    // the box, and the picker is then disabled.
                    fName = TxtField + "_" + "DKCS";
                    NP.setTag(R.string.tagTextDKCS, fName);
                    String strVal = ClsDeclaration.gdataRow.getElementsByTagName(fName).item(0).getTextContent();
                    if (strVal == null)
                        strVal = "";

                    if (strVal.equals("99")) {
                        ckBox.setChecked(true);
                    } else {
                        ckBox.setChecked(false);
                    }
                    NP.setEnabled(!ckBox.isChecked());
                    gridLayout.addView(ckBox);

                    // Local copies give the anonymous listener fixed values for this row and
                    // column.
                    GridLayout gridcopy = gridLayout;
                    int kcopy = k, loopcopy = loopCount;
                    ckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                            // Checking the box sets the picker to 0 and disables it. Unchecking
                            // only re-enables it, so the value stays 0.
                            NumberPicker rdCopy = (NumberPicker) (gridcopy.findViewWithTag("NPicker" + loopcopy + ":" + kcopy));

                            if (ckBox.isChecked() == true) {
                                rdCopy.setValue(0);
                                rdCopy.setEnabled(false);
                            } else {
                                rdCopy.setEnabled(true);
                            }
                        }
                    });
                }
            }
            // Only shown rows reach this point, so tr equals the number of rows added so far.
            tr++;
        }
        // Runs after every picker exists and carries its tags, so clsMn can find them in the grid.
        clsMn.setNumberPickerValues(gridLayout);
        scrlView.addView(gridLayout);
        parentLayout.addView(scrlView);
        // Stored at pParentView - 1, matching the metadata index.
        grid[pParentView - 1] = gridLayout;
    }

}

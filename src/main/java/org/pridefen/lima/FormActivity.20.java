/*
 * Builds one question screen element: a scrollable grid that pairs answer rows with answer columns
 * and puts a date picker in every cell. Each question is described by a string map in
 * ClsDeclaration.ParentViewCollection, and its label texts and field names come from the shared
 * table ClsDeclaration.arrQre. Row 0 of the grid holds the column headers and column 0 holds the
 * row labels. Saved answers are read from the XML data row ClsDeclaration.gdataRow and loaded into
 * the pickers. The finished grid is stacked below earlier views through the running view id
 * preViewId and is kept in the grid array by question index.
 */
package org.pridefen.lima;
import android.app.Activity;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import java.util.HashMap;
import org.pridefen.capi.classes.ClsBaseDesign;
import org.pridefen.capi.classes.ClsDeclaration;
import org.pridefen.capi.classes.ClsDisplayOrder;
import org.pridefen.capi.classes.ClsMask;
import org.pridefen.capi.classes.ClsRotation;

public class FormActivity extends Activity  {

    /**
     * Container that receives every generated ScrollView; it must be set before createDatePicker
     * runs.
     */
    RelativeLayout parentLayout;
    /**
     * One slot per question, indexed by rowIndex - 1, so the array must already be long enough for
     * the highest rowIndex passed in.
     */
    GridLayout grid[];
    /**
     * Used only when the question's mRDO value is not "0", so it must be non-null for such
     * questions.
     */
    ClsDisplayOrder clsDO;
    /**
     * Id of the view most recently placed; each new scroll view takes the next id and is anchored
     * BELOW the previous one.
     */
    int preViewId=0;

    /**
     * Label mode: 1 shows one language chosen by ClsDeclaration.gblnTranslation, 2 shows standard
     * and regional text together and adds a grid column.
     */
    int reglangDisplay=0;
    /**
     * rowIndex is 1-based: every lookup uses ParentViewCollection.get(rowIndex - 1), and the same
     * value is stored as the grid's tag and used as its slot in the grid array.
     */
    private void createDatePicker(int rowIndex) {
        String qname = ClsDeclaration.ParentViewCollection.get(rowIndex - 1).get("Qname");
        setTranslationButtonVisiblity();                                //Translation Button visibility
        CreateQuestionsLabels(qname, rowIndex);
        createRotateView(rowIndex);
        // A positive id returned here makes the scroll view anchor below that view instead of the
        // previous preViewId.
        int recViewId = createMediaView(rowIndex, ClsDeclaration.ParentViewCollection.get(rowIndex - 1).get("Recording"));
        String mViewSize = ClsDeclaration.ParentViewCollection.get(rowIndex - 1).get("mViewSize");
        // mViewSize holds a prefix, a colon, then "height,width"; for example "x:300,400" yields
        // view_ht 300 and view_wd 400.
        String mViewSizeHtWd = mViewSize.substring(mViewSize.indexOf(":") + 1);
        int view_ht = Integer.parseInt(mViewSizeHtWd.substring(0, mViewSizeHtWd.indexOf(",")));
        int view_wd = Integer.parseInt(mViewSizeHtWd.substring(mViewSizeHtWd.indexOf(",") + 1));
        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(view_wd, view_ht);
        relativeParams.addRule(RelativeLayout.BELOW, preViewId);
        relativeParams.setMargins(10, 5, 0, 0);

        mViewSize.substring(0, mViewSize.indexOf(":"));

        // "row" counts answer rows and "column" counts date columns, both without headers.
        int row = Integer.parseInt(ClsDeclaration
                .ParentViewCollection.get(rowIndex - 1).get("row"));
        int col = Integer.parseInt(ClsDeclaration
                .ParentViewCollection.get(rowIndex - 1).get("column"));

        // grid column count: question columns plus label columns
        int gridCol = col + 2;
        // One extra grid row for the header labels in row 0; the row loop below runs i from 1 to
        // row - 1, i.e. once per answer row. For example row 4 becomes 5, so i takes the values 1
        // to 4.
        row += 1;

        // Zoom adds one more column to the count. With column 3, zoom "1" and reglangDisplay 2 the
        // grid gets 3 + 2 + 1 + 1 = 7 columns.
        if (ClsDeclaration
                .ParentViewCollection.get(rowIndex - 1).get("mViewZoom").equals("1")) {
            gridCol += 1;
        }

        if (recViewId > 0) {
            preViewId = recViewId;
            relativeParams.addRule(RelativeLayout.BELOW, preViewId);
        }

        // With rotation on, the width is fixed to ClsBaseDesign.QuestionWd; otherwise the view
        // wraps its content. In both cases it stays anchored below preViewId.
        if (ClsDeclaration.mRotateOn) {
            relativeParams = new RelativeLayout.LayoutParams(ClsBaseDesign.QuestionWd, RelativeLayout.LayoutParams.WRAP_CONTENT);
            relativeParams.addRule(RelativeLayout.BELOW, preViewId);
        } else {

            relativeParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            relativeParams.addRule(RelativeLayout.BELOW, preViewId);
        }

        // ViewPos is "x,y" and becomes the left and top margins; for example "10,20" gives margins
        // 10 and 20.
        String mViewPos = ClsDeclaration.ParentViewCollection.get(rowIndex - 1).get("ViewPos");

        String posX = mViewPos.substring(0, mViewPos.indexOf(","));
        String posY = mViewPos.substring(mViewPos.indexOf(",") + 1);

        relativeParams.setMargins(Integer.parseInt(posX), Integer.parseInt(posY), 0, 0);

        if (reglangDisplay == 2)

            gridCol += 1;

        {
            ScrollView scrollView = new ScrollView(this);
            GridLayout grid = new GridLayout(this);

            grid.setRowCount(row);
            grid.setColumnCount(gridCol);

            // Taking the next id before setId keeps ids unique, so the next question can anchor
            // below this scroll view.
            preViewId +=1;
            grid.setTag(rowIndex);
            scrollView.setId(preViewId);
            scrollView.setLayoutParams(relativeParams);

            GridLayout.LayoutParams heightReference;
            heightReference = new GridLayout.LayoutParams();
            heightReference.height  = RelativeLayout.LayoutParams.WRAP_CONTENT;
            heightReference.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            heightReference.rightMargin = 1;
            heightReference.topMargin = 1;
            heightReference.leftMargin = 1;

            // mRMask "1" turns on row masking: ClsMask returns a map keyed by row code, and rows
            // whose value is "1" are skipped below.
            String mRMask = ClsDeclaration.ParentViewCollection.get(rowIndex - 1).get("mRMask");
            String CodeWidthSy = ClsDeclaration.ParentViewCollection.get(rowIndex - 1).get("CodeWidthSy");
            String strQmask = "";

            HashMap<String, String> hm_Qmask = new HashMap<String, String>();

            // QREStart and QREEnd give the arrQre row range of the answer rows; row i normally
            // reads arrQre[QREStart + i - 1].
            int stValue = Integer.parseInt(ClsDeclaration
                    .ParentViewCollection.get(rowIndex - 1).get("QREStart"));
            int enVal = Integer.parseInt(ClsDeclaration
                    .ParentViewCollection.get(rowIndex - 1).get("QREEnd"));

            if (mRMask.equals("1")) {
                hm_Qmask = new ClsMask().onMask(
                        CodeWidthSy,
                        stValue,
                        enVal,
                        30);
            }


            // Any mRDO other than "0" makes clsDO reorder the rows first. The current gdataRow and
            // gdoc are then stored on the CAPIStructure application object.
            String mRDO = ClsDeclaration.ParentViewCollection.get(rowIndex - 1).get("mRDO");
            if (mRDO.equals("0")) {
            } else {
                clsDO.DisplayOrder(mRDO,
                        qname,
                        false,
                        stValue,
                        enVal,
                        -1, -1);
                ((CAPIStructure) getApplication()).setDataRow(ClsDeclaration.gdataRow);
                ((CAPIStructure) getApplication()).setDataSet(ClsDeclaration.gdoc);

            }

            // QREScStart (inclusive) to QREScEnd (exclusive) are the arrQre rows for the column
            // headers. The picker loop reads the same rows by column index, so that range should
            // hold exactly "column" entries.
            int blcStRow = Integer.parseInt(ClsDeclaration
                    .ParentViewCollection.get(rowIndex - 1).get("QREScStart"));

            int blcEndRow = Integer.parseInt(ClsDeclaration
                    .ParentViewCollection.get(rowIndex - 1).get("QREScEnd"));

            // column header labels
            int cntBlc = 1;
            // Header for arrQre row j goes to grid row 0, column colCnt. Numbering starts at 1
            // because column 0 holds the row labels.
            for (int j = blcStRow, colCnt = 1; j < blcEndRow; j++, colCnt++, cntBlc++) {

                LinearLayout linear = new LinearLayout(this);

                linear.setOrientation(LinearLayout.VERTICAL);

                linear.setBackgroundResource(R.drawable.border);

                GridLayout.LayoutParams relativeParams1 = new GridLayout.LayoutParams(GridLayout.spec(0),
                        GridLayout.spec(colCnt));
                relativeParams1.setGravity(Gravity.FILL);


                TextView marker_progress = new TextView(this);
                marker_progress.setGravity(Gravity.CENTER);

                // Missing standard or regional text becomes "" so setText and the tags never
                // receive null.
                String izoptlng = ClsDeclaration.arrQre[j][ClsDeclaration.standardLangCol];
                if (izoptlng == null) {
                    izoptlng = "";
                }

                String izoptlnglng = "";

                izoptlnglng = ClsDeclaration.arrQre[j][ClsDeclaration.regcolumnnumber];

                if (izoptlnglng == null) {
                    izoptlnglng = "";
                }

                //when toggled Option also need to update for displaying question label text
                marker_progress.setTag("txtsc" + cntBlc);
                marker_progress.setTag(R.string.tagtextopt, izoptlng);
                marker_progress.setTag(R.string.tagtextoptlang, izoptlnglng);

                linear.addView(marker_progress);
                // In mode 1 one text is shown in the language chosen by gblnTranslation. Every
                // other mode, including 0, shows the standard text above a second regional
                // TextView.
                if(reglangDisplay == 1) {
                    if (ClsDeclaration.gblnTranslation) {
                        marker_progress.setText(izoptlnglng);
                        marker_progress.setTextSize(ClsDeclaration.regionalViewFntSize);
                    } else {
                        marker_progress.setText(izoptlng);
                        marker_progress.setTextSize(ClsDeclaration.standardViewFntSize);
                    }
                }
                else{
                    marker_progress.setText(izoptlng);
                    marker_progress.setTextSize(ClsDeclaration.standardFntSize);
                    TextView marker_progress1 = new TextView(this);
                    marker_progress1.setTextSize(ClsDeclaration.regionalViewFntSize);
                    marker_progress1.setText(izoptlnglng);
                    marker_progress1.setGravity(Gravity.CENTER);
                    linear.addView(marker_progress1);

                }

                linear.setLayoutParams(relativeParams1);

                grid.addView(linear);
            }

            // row labels and date pickers
            int j = stValue;
            int gridRow = 1;
            for (int i = 1; i < row; i++, j++) {
                int qreRow = j;
                if (mRDO.equals("0")) {
                } else {
                    // hsDisplay maps "st" + i to an offset from QREStart. For example QREStart 40
                    // and st1 = 3 place arrQre row 43 in the first answer row; without an entry
                    // the default j is kept.
                    if (ClsDisplayOrder.hsDisplay.get("st" + i) == null) {
                    } else {
                        qreRow = (Integer) ClsDisplayOrder.hsDisplay.get("st" + i) + stValue;
                    }
                }

                // hm_Qmask is keyed by the row code in arrQre column 3, and a value of "1" hides
                // the row: continue skips both its label and its pickers.
                if (mRMask.equals("1")) {
                    strQmask = hm_Qmask.get(ClsDeclaration.arrQre[qreRow][3]);
                    if (strQmask.equals("1")) {
                        continue;
                    }
                }

                // A non-empty code in column 33 replaces the row label with the text of the
                // gdataRow element of that name, in every label mode.
                String Qcode = ClsDeclaration.arrQre[qreRow][33];

                if (Qcode == null) {
                    Qcode = "";
                }

                GridLayout.LayoutParams relativeParams1 = new GridLayout.LayoutParams(GridLayout.spec(gridRow),
                        GridLayout.spec(0));
                relativeParams1.setGravity(Gravity.FILL);
                LinearLayout linear = new LinearLayout(this);

                linear.setOrientation(LinearLayout.VERTICAL);
                linear.setBackgroundResource(R.drawable.border);

                TextView marker_progress = new TextView(this);
                marker_progress.setGravity(Gravity.CENTER);
                marker_progress.setTag("txt" + i);

                String izoptlnglng = ClsDeclaration.arrQre[qreRow][ClsDeclaration.regcolumnnumber];
                if (izoptlnglng == null) {
                    izoptlnglng = "";
                }
                String izoptlng = ClsDeclaration.arrQre[qreRow][ClsDeclaration.standardLangCol];
                if (izoptlng == null) {
                    izoptlng = "";
                }

                // replace the rotation placeholder in the labels
                if (ClsDeclaration.mRotateOn && izoptlnglng.contains("$")) {
                    izoptlnglng = izoptlnglng.replace("$", ClsRotation.mRotateOptLng[ClsDeclaration.mRotateIndex]);
                }
                if (ClsDeclaration.mRotateOn && izoptlng.contains("$")) {
                    izoptlng = izoptlng.replace("$", ClsRotation.mRotateOpt[ClsDeclaration.mRotateIndex]);
                }

                //when toggled Option also need to update for displaying row label text
                marker_progress.setTag(R.string.tagtextopt, izoptlng);
                marker_progress.setTag(R.string.tagtextoptlang, izoptlnglng);

                // In mode 1 the row label follows gblnTranslation, turns literal "\n" sequences
                // into line breaks, and uses the matching font size and, with ApplyFont, the
                // matching bold typeface. No other mode except 2 sets any label text, so the label
                // stays empty.
                if (reglangDisplay == 1) {
                    if (ClsDeclaration.gblnTranslation) {
                        if (izoptlnglng == null) {
                            izoptlnglng = "";
                        }
                        if (!izoptlnglng.equals("")) {
                            izoptlnglng = izoptlnglng.replace("\\n", "\n");

                        }
                        if (!Qcode.equals("")) {
                            izoptlnglng = ClsDeclaration.gdataRow
                                    .getElementsByTagName(Qcode)
                                    .item(0).getTextContent();
                        }


                        marker_progress.setText(izoptlnglng);
                        marker_progress.setTextSize(ClsDeclaration.regionalViewFntSize);
                        if (ClsDeclaration.ApplyFont)
                            marker_progress.setTypeface(ClsDeclaration.regionalFnt, Typeface.BOLD);

                    } else {
                        if (izoptlng == null) {
                            izoptlng = "";
                        }
                        if (!izoptlng.equals("")) {
                            izoptlng = izoptlng.replace("\\n", "\n");

                        }
                        if (!Qcode.equals("")) {
                            izoptlng = ClsDeclaration.gdataRow
                                    .getElementsByTagName(Qcode)
                                    .item(0).getTextContent();
                        }

                        if (ClsDeclaration.mRotateOn && izoptlng.contains("$")) {
                            izoptlng = izoptlng.replace("$", ClsRotation.mRotateOpt[ClsDeclaration.mRotateIndex]);
                        }

                        marker_progress.setText(izoptlng);
                        marker_progress.setTextSize(ClsDeclaration.standardViewFntSize);
                        if (ClsDeclaration.ApplyFont)
                            marker_progress.setTypeface(ClsDeclaration.standardFnt, Typeface.BOLD);
                    }
                }
                else if (reglangDisplay == 2) {
                    izoptlng = izoptlng.replace("\\n", "\n");
                    if (!Qcode.equals("")) {
                        izoptlng = ClsDeclaration.gdataRow
                                .getElementsByTagName(Qcode)
                                .item(0).getTextContent();
                    }
                    marker_progress.setText(izoptlng);
                    marker_progress.setTextSize(ClsDeclaration.standardViewFntSize);
                    if (ClsDeclaration.ApplyFont)
                        marker_progress.setTypeface(ClsDeclaration.standardFnt, Typeface.BOLD);
                }
                linear.addView(marker_progress);

                // In this second line a non-empty Qcode is shown as the code itself, not as the
                // element content that the first line uses.
                if (reglangDisplay == 2) {
                    TextView marker_progress1 = new TextView(this);
                    izoptlnglng = izoptlnglng.replace("\\n", "\n");
                    if (!Qcode.equals("")) {
                        izoptlnglng = Qcode;
                    }
                    marker_progress1.setText(izoptlnglng);
                    marker_progress1.setTextSize(ClsDeclaration.regionalViewFntSize);
                    if (ClsDeclaration.ApplyFont)
                        marker_progress1.setTypeface(ClsDeclaration.regionalFnt, Typeface.BOLD);
                    marker_progress1.setLayoutParams(relativeParams1);
                    linear.addView(marker_progress1);
                }

                linear.setGravity(Gravity.CENTER);

                linear.setLayoutParams(relativeParams1);

                grid.addView(linear);

                // Column 25 holds "dateFormat:flag", for example "DD-MM-YYYY:N". Spaces are
                // removed from the format, and the flag decides below whether a checkbox controls
                // the picker.
                String gfieldsize = ClsDeclaration.arrQre[qreRow][25];
                String[] strSplit = gfieldsize.split(":");
                String gDTFRMT = strSplit[0].replace(" ", "");
                String strDKCS = strSplit[1];

                int countF = 0;
                // countF runs 1 to col and places each picker in grid column countF of the current
                // gridRow.
                for (int f = 1; f <= col; f++) {

                    countF += 1;

                    // Column f takes its code from the same header row blcStRow + f - 1, which
                    // ties each picker to the header above it.
                    String colQcode = ClsDeclaration.arrQre[blcStRow + f - 1][3];

                    LinearLayout linear1 = new LinearLayout(this);

                    linear1.setOrientation(LinearLayout.HORIZONTAL);

                    DatePicker picker = new DatePicker(this);
                    picker.setScaleX(0.7f);
                    picker.setScaleY(0.7f);

                    relativeParams1 = new GridLayout.LayoutParams(GridLayout.spec(gridRow),
                            GridLayout.spec(countF));

                    relativeParams1.setGravity(Gravity.FILL);

                    picker.setTag(R.string.tageditRangeID, "0");

                    //Row:Column Picker Naming condition
                    String strTxtField;
                    // The field name joins the row's column-28 value, the rotation code when
                    // rotation is on, and the column code with "_". When isgotoclick is set, the
                    // current grid row index is appended. This name is the tag looked up in
                    // gdataRow for the saved value.
                    if (ClsDeclaration.mRotateOn) {
                        strTxtField = ClsDeclaration.arrQre[qreRow][28] + "_" + ClsRotation.mRotateCode[ClsDeclaration.mRotateIndex] + "_" + colQcode;
                    } else {
                        strTxtField = ClsDeclaration.arrQre[qreRow][28] + "_" + colQcode;
                    }
                    if (ClsDeclaration.isgotoclick) {
                        strTxtField = strTxtField + "_" + ClsDeclaration.currentgridrowindex;
                    }
                    picker.setTag(R.string.tagTxtField, strTxtField);
                    // Tags "DPicker" + i + ":" + countF and, on the container, "linPicker" + i +
                    // ":" + countF let code find a cell by row and column. The checkbox listener
                    // relies on the DPicker tag.
                    picker.setTag("DPicker" + i + ":" + countF);

                    picker.setTag(R.string.tagTextDKCS, "0");
                    linear1.setWeightSum(2.0f);
                    // The container keeps the date format and the flag as tags so code that reads
                    // the picker later can format the value.
                    linear1.setTag(R.string.tagdatetimeformat, gDTFRMT);
                    linear1.setTag(R.string.tagGridDisable, strSplit[1]);
                    linear1.setTag("linPicker" + i + ":" + countF);
                    linear1.setBackgroundResource(R.drawable.border);
                    linear1.setLayoutParams(relativeParams1);

                    // set the stored value on load
                    String fieldvalue = ClsDeclaration.gdataRow.
                            getElementsByTagName(picker.getTag(R.string.tagTxtField).toString()).
                            item(0).getTextContent();
                    if (fieldvalue == null) {
                        fieldvalue = "";
                    }
                    if (!fieldvalue.equals("")) {
                        // The stored value and the format are both split on "-" and matched by
                        // position. Each format token is tested for D, then M, then Y. For example
                        // format "DD-MM-YYYY" and parts "05", "03", "1999" give D = 5, M = 2 and Y
                        // = 1999. M is zero-based, as updateDate expects.
                        String[] arrFieldvalue = fieldvalue.split("-");

                        String[] arrgDTFRMT = gDTFRMT.split("-");
                        int Y = 0;
                        int M = 0;
                        int D = 0;
                        for (int z = 0; z < arrgDTFRMT.length; z++) {
                            String format1 = arrgDTFRMT[z];
                            if (format1.toUpperCase().contains("D")) {
                                D = Integer
                                        .parseInt(arrFieldvalue[z]);
                            } else if (format1.toUpperCase().contains("M")) {
                                // A token with "MMM" means a three-letter English month name,
                                // matched without regard to case, that maps to 0 to 11. An
                                // unmatched name leaves M at 0.
                                if (format1.toUpperCase().contains("MMM")) {
                                    String sm = arrFieldvalue[z].toUpperCase();
                                    if (sm.equals("JAN"))
                                        M = 0;
                                    else if (sm.equals("FEB"))
                                        M = 1;
                                    else if (sm.equals("MAR"))
                                        M = 2;
                                    else if (sm.equals("APR"))
                                        M = 3;
                                    else if (sm.equals("MAY"))
                                        M = 4;
                                    else if (sm.equals("JUN"))
                                        M = 5;
                                    else if (sm.equals("JUL"))
                                        M = 6;
                                    else if (sm.equals("AUG"))
                                        M = 7;
                                    else if (sm.equals("SEP"))
                                        M = 8;
                                    else if (sm.equals("OCT"))
                                        M = 9;
                                    else if (sm.equals("NOV"))
                                        M = 10;
                                    else if (sm.equals("DEC"))
                                        M = 11;
                                } else
                                    M = Integer
                                            .parseInt(arrFieldvalue[z]) - 1;

                            } else if (format1.toUpperCase().contains("Y")) {
                                Y = Integer
                                        .parseInt(arrFieldvalue[z]);
                            }
                        }
                        // Any part not present in the format stays 0.
                        picker.updateDate(Y, M, D);
                    }
                    linear1.addView(picker);

                    // checkbox that enables the date picker
                    CheckBox select = null;

                    // Flag "N" adds a checkbox and starts the picker disabled, so the date counts
                    // only once the box is ticked. With any other flag the picker is enabled and
                    // select stays null.
                    if (strDKCS.toUpperCase().equals("N")) {

                        select = new CheckBox(this);

                        select.setTag(R.string.tagRowIndex, i);
                        select.setTag(R.string.tagColIndex, countF);
                        select.setTag("chkSelect" + i + ":" + countF);

                        // The listener finds the picker by its DPicker tag inside this question's
                        // local grid, so ticking or clearing the box enables or disables exactly
                        // that cell's picker.
                        select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView,
                                                         boolean isChecked) {

                                int irowindex = Integer.parseInt(buttonView.getTag(R.string.tagRowIndex).toString());
                                int icolindex = Integer.parseInt(buttonView.getTag(R.string.tagColIndex).toString());
                                ((DatePicker) grid.findViewWithTag("DPicker" + irowindex + ":" + icolindex))
                                        .setEnabled(isChecked);

                            }

                        });

                        linear1.addView(select);
                        picker.setEnabled(false);

                    }

                    // The cell must be in the grid before setChecked below: setChecked fires the
                    // listener, which looks up the picker through grid.findViewWithTag.
                    grid.addView(linear1);

                    // A saved value with flag "N" ticks the box on load, which enables the picker
                    // through the listener. select is dereferenced only when the flag is "N", the
                    // only case in which it was created.
                    if (!fieldvalue.equals("") & strDKCS.toUpperCase().equals("N")) {
                        select.setEnabled(true);
                        select.setChecked(true);
                    }

                }
                gridRow++;

            }

            // The local grid shadows the grid field, so the field array is reached through
            // this.grid.
            scrollView.addView(grid);
            parentLayout.addView(scrollView);

            this.grid[rowIndex - 1] = grid; //array of grid object
        }
    }

}

/*
 * Builds the on-screen tick grid for one questionnaire item and pre-ticks its cells from the saved
 * XML data row. The item's settings are strings read from ClsDeclaration.ParentViewCollection at
 * index mainPos − 1, while statement and scale rows come from the arrQre table between the item's
 * start and end rows, optionally reordered through ClsDisplayOrder.hsDisplay and filtered by
 * ClsMask. A header GridLayout gets one column per visible scale code. A second GridLayout,
 * wrapped in a ScrollView, gets one row per visible statement followed by its tick cells. Both are
 * stacked under the view whose id is in preViewId, which the method then advances, and they are
 * kept in gridHeader and grid.
 */
package org.pridefen.lima;
import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import org.pridefen.capi.classes.ClsDeclaration;
import org.pridefen.capi.classes.ClsDisplayOrder;
import org.pridefen.capi.classes.ClsFunction;
import org.pridefen.capi.classes.ClsMask;
import org.pridefen.capi.classes.ClsRotation;
import org.w3c.dom.NodeList;

/**
 * Activity whose fields hold layout state that the question builders share, such as the id of the
 * last placed view and the keyword table used for highlighting.
 */
public class FormActivity extends Activity {


    /**
     * Root layout that each header grid and scroll view is added to; placement relies on
     * RelativeLayout BELOW rules against view ids.
     */
    RelativeLayout parentLayout;
    /**
     * Replaced from getKeywordInstance for each text right before HighlightText is called with the
     * view, so each assignment sits directly before its call.
     */
    Hashtable<String, Integer> hsKeyWord;
    ClsFunction clsFn;
    ClsDisplayOrder clsDO;

    /**
     * reglangDisplay 1 shows one language, chosen by ClsDeclaration.gblnTranslation; 2 shows
     * standard text with a regional line under it; any other value shows standard text only.
     * preViewId is the id of the last view placed: new blocks go below it and take the next ids.
     */
    int reglangDisplay, preViewId = 0;

    /**
     * Statement grids indexed by mainPos − 1, so item 1 is stored in slot 0.
     */
    GridLayout[] grid;
    GridLayout[] gridHeader;


    /**
     * Builds a tick grid question: a header row with one column per scale code, then one row per
     * statement whose cells hold a tick image.
     */
    private void createDGridTick(int mainPos) {
        int mCodewidth;
        // Code width passed to clsFn.splittingByCodewidth when a saved value is cut into positions
        // keyed "1", "2" and so on.
        mCodewidth = Integer.parseInt(ClsDeclaration.ParentViewCollection.get(mainPos - 1).get("codewidth"));

        String qcode = ClsDeclaration.ParentViewCollection.get(mainPos - 1).get("Qname");
        // Labels, rotation view and media view are created first; the grid is anchored below
        // preViewId as it stands after them, and the value createMediaView returns is added to the
        // id step at the end.
        setTranslationButtonVisiblity();
        CreateQuestionsLabels(qcode, mainPos);
        createRotateView(mainPos);
        String mRecAudio = ClsDeclaration.ParentViewCollection.get(mainPos - 1).get("Recording");
        int mIsMedia = createMediaView(mainPos, mRecAudio);

        // Datatag "2" keeps saved answers per statement row and "3" per scale column; SaveStyle
        // "3" or "4" turns ticked positions into codes.
        String mDataTag = ClsDeclaration.ParentViewCollection.get(mainPos - 1).get("datatag");
        String mSaveStyle = ClsDeclaration.ParentViewCollection.get(mainPos - 1).get("SaveStyle");
        String mQrama = ClsDeclaration.ParentViewCollection.get(mainPos - 1).get("RReflect");
        String mReflectCode = "";
        // RReflect "0" means no reflect codes; otherwise the first two characters are dropped,
        // e.g. "ab1:2" becomes "1:2", which each cell later splits on ':'.
        if (!mQrama.equals("0"))
            mReflectCode = mQrama.substring(2);

        // Scale codes sit in arrQre rows QREScStart..QREScEnd and statements in rows
        // QREStart..QREEnd; mNumSc and mNumStmt count each range inclusively.
        int mQreScStart = Integer.parseInt(ClsDeclaration.ParentViewCollection.get(mainPos - 1).get("QREScStart"));
        int mQreScEnd = Integer.parseInt(ClsDeclaration.ParentViewCollection.get(mainPos - 1).get("QREScEnd"));
        int mQreStart = Integer.parseInt(ClsDeclaration.ParentViewCollection.get(mainPos - 1).get("QREStart"));
        int mQreEnd = Integer.parseInt(ClsDeclaration.ParentViewCollection.get(mainPos - 1).get("QREEnd"));

        String mRDO = ClsDeclaration.ParentViewCollection.get(mainPos - 1).get("mRDO");
        // The display order is applied before both loops because they read hsDisplay entries
        // "sc<n>" and "st<n>"; the application then receives the global data row and data set
        // again.
        if (!mRDO.equals("0")) {
            clsDO.DisplayOrder(mRDO, qcode, false, mQreStart, mQreEnd, mQreScStart, mQreScEnd);
            ((CAPIStructure) getApplication()).setDataRow(ClsDeclaration.gdataRow);
            ((CAPIStructure) getApplication()).setDataSet(ClsDeclaration.gdoc);
        }

        // One saved-value map per scale column, added in header order and only when datatag is
        // "3".
        List<HashMap<String, String>> lstSelectedValues = new ArrayList<HashMap<String, String>>(mQreScEnd - mQreScStart + 1);
        int mNumSc = mQreScEnd - mQreScStart + 1;
        // Recomputed per cell only for datatag "3"; with datatag "2" it stays false and cells are
        // ticked through hsVal instead.
        boolean mChecked = false;


        int mRows;
        int mCols;
        mRows = Integer.parseInt(ClsDeclaration.ParentViewCollection.get(mainPos - 1).get("row"));
        mCols = Integer.parseInt(ClsDeclaration.ParentViewCollection.get(mainPos - 1).get("column"));


        // Both grids get column + 1 columns because column 0 holds the statement labels.
        GridLayout TH = new GridLayout(this);
        TH.setRowCount(1);
        TH.setColumnCount((mCols + 1));

        GridLayout T = new GridLayout(this);
        T.setRowCount(mRows);
        T.setColumnCount((mCols + 1));

        RelativeLayout.LayoutParams headrlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        // Width of the statement label column, shared by the blank header corner and every row
        // label.
        int mViewSize = Integer.parseInt(ClsDeclaration.ParentViewCollection.get(mainPos - 1).get("mViewSize"));

        headrlp.addRule(RelativeLayout.BELOW, preViewId);

        // ViewPos holds "left,top", e.g. "10,20" gives left 10 and top 20.
        String getviewpos = ClsDeclaration.ParentViewCollection.get(mainPos - 1).get("ViewPos");
        String left = getviewpos.substring(0, getviewpos.indexOf(","));
        String top = getviewpos.substring(getviewpos.indexOf(",") + 1);
        headrlp.setMargins(Integer.parseInt(left), Integer.parseInt(top), 0, 0);
        // A blank cell at row 0, column 0 with the label width, so the scale headings start at
        // column 1 above their cells.
        GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams();
        layoutParams.rowSpec = GridLayout.spec(0);
        layoutParams.columnSpec = GridLayout.spec(0);
        TextView txt = new TextView(this);
        txt.setWidth(mViewSize);
        txt.setLayoutParams(layoutParams);
        txt.setTextSize(ClsDeclaration.standardFntSize);
        TH.addView(txt);

        // Mask flag "1" turns masking on: onMask returns a map keyed by code, and a code whose
        // value is "1" is left out of the header, the rows and the cells.
        String mRMask = ClsDeclaration.ParentViewCollection.get(mainPos - 1).get("mRMask");

        String mCodeWidth_sy = ClsDeclaration.ParentViewCollection.get(mainPos - 1).get("CodeWidthSy");

        HashMap<String, String> hsMask = new HashMap<String, String>();
        HashMap<String, String> hsMaskSc = new HashMap<String, String>();
        if (mRMask.equals("1"))
        {
            ClsMask mask = new ClsMask();
            hsMask = mask.onMask(mCodeWidth_sy, mQreStart, mQreEnd, 30);
            hsMaskSc = mask.onMask(mCodeWidth_sy, mQreScStart, mQreScEnd, 30);
        }

        HashMap<String, Drawable> mDrScImages = new HashMap<String, Drawable>();

        // Next header column; starts at 1 after the corner cell and advances only when a column is
        // actually added.
        int mTotColumns = 1;
        // a failure anywhere below stops building the remaining columns, rows and cells
        try {
            // header columns, one per scale code
            for (int i = mQreScStart, mSrScno = 1; i < mQreScEnd; i++, mSrScno++) {
                // mSrScno counts every scale position from 1, masked or not, so the "sc<n>" lookup
                // refers to the position, not to the visible column.
                String mScCode = ClsDeclaration.arrQre[i][3];
                if (mRMask.equals("1"))
                {
                    if (hsMaskSc.get(mScCode).equals("1")) continue;
                }
                int mScRow = i;
                // With a multi-entry order (one containing ';') the scale row is mQreScStart plus
                // the hsDisplay offset, e.g. start 40 and "sc1" = 2 give row 42.
                if (!mRDO.equals("0")) {
                    if (mRDO.contains(";"))
                        mScRow = ClsDisplayOrder.hsDisplay.get("sc" + mSrScno) + mQreScStart;
                }
                LinearLayout ll = new LinearLayout(this);
                ll.setOrientation(LinearLayout.VERTICAL);
                ll.setBackgroundResource(R.drawable.grid_alterborder2);
                // arrQre column 4 optionally names an asset image for the column, and column 7
                // gives the column width used for the heading and its cells.
                String mSction = ClsDeclaration.arrQre[mScRow][4];
                int mSctionWidth = Integer.parseInt(ClsDeclaration.arrQre[mScRow][7]);

                mSction = mSction != null ? mSction : "";
                // Weight sum: 1 for one text line, 2 with the regional line, plus 1 with an image;
                // e.g. reglangDisplay 2 with an image gives 3.
                int mWeigthSum = reglangDisplay == 2 ? 2 : 1;
                mWeigthSum = !mSction.equals("") ? mWeigthSum + 1 : mWeigthSum;
                ll.setWeightSum(mWeigthSum);

                if (!mSction.equals("")) {

                    // A missing or unreadable image is printed and skipped, and the column is
                    // still built with its text.
                    try {
                        ImageView im = new ImageView(this);
                        AssetManager acm = getApplicationContext().getAssets();
                        Drawable disp = Drawable.createFromStream(acm.open(ClsDeclaration.ImageCapiPath + mSction), null);
                        im.setImageDrawable(disp);
                        mDrScImages.put(mScCode, disp);
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(mSctionWidth, 50);
                        im.setPadding(0, 2, 0, 0);
                        im.setLayoutParams(lp);
                        ll.addView(im);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // With datatag "3" the saved value is read from the data row element named in
                // column 28, suffixed with the rotation code and, after a goto, the current grid
                // row index, e.g. "Q5" becomes "Q5_A_2".
                if (mDataTag.equals("3")) {
                    mScCode = ClsDeclaration.arrQre[mScRow][3];
                    if (mRMask.equals("1"))
                    {
                        if (hsMaskSc.get(mScCode).equals("1")) continue;
                    }
                    String mQTGFCode = ClsDeclaration.arrQre[mScRow][28];
                    if (ClsDeclaration.mRotateOn) {
                        mQTGFCode += ("_" + ClsRotation.mRotateCode[ClsDeclaration.mRotateIndex]);
                    }
                    if (ClsDeclaration.isgotoclick) {
                        mQTGFCode += ("_" + ClsDeclaration.currentgridrowindex);
                    }
                    NodeList mNdlSftSel = ClsDeclaration.gdataRow.getElementsByTagName(mQTGFCode);
                    // DOM item(0) returns null when no element has that name, and the exception
                    // then ends the build at the outer catch.
                    String mRValue = mNdlSftSel.item(0).getTextContent();

                    HashMap<String, String> hsVal = clsFn.splittingByCodewidth(mRValue, mCodewidth);
                    // ticked positions are replaced by the matching statement code
                    if (mSaveStyle.equals("3") | mSaveStyle.equals("4")) {
                        if (hsVal.size() > 0)
                            for (int hval = 0; hval < hsVal.size(); hval++) {
                                // E.g. with save style 3 and position 2 holding "1", position 2
                                // becomes the statement code in arrQre[mQreStart + 1][3], so it
                                // can be matched against statement codes in the cells.
                                if (hsVal.get((hval + 1) + "").contains("1"))
                                    hsVal.put((hval + 1) + "", ClsDeclaration.arrQre[mQreStart + hval][3]);
                            }
                    }

                    // The list grows only for columns that reach this point, and the cell loop
                    // indexes it with Sel, its own count of visible columns.
                    lstSelectedValues.add(hsVal);
                }
                // Heading cell at row 0 and column mTotColumns, which lines up with the cell
                // column Stmt for the same visible scale.
                GridLayout.LayoutParams tRParam = new GridLayout.LayoutParams(
                        GridLayout.spec(0), GridLayout.spec(mTotColumns));
                tRParam.setGravity(Gravity.FILL);
                TextView tvColumn = new TextView(this);
                tvColumn.setWidth(mSctionWidth);

                // Tag "sc<n>" uses the row's position from mQreScStart after reordering, e.g. row
                // 42 with start 40 gives "sc3".
                tvColumn.setTag("sc" + (mScRow - mQreScStart + 1));
                tvColumn.setPadding(5, 5, 5, 5);
                tvColumn.setGravity(Gravity.CENTER);
                // standardLangCol and regcolumnnumber select the language columns; a literal
                // backslash-n in the data becomes a line break.
                String mTxtEngSc = ClsDeclaration.arrQre[mScRow][ClsDeclaration.standardLangCol];
                String mTxtRegSc = ClsDeclaration.arrQre[mScRow][ClsDeclaration.regcolumnnumber];
                String mUpdatedTxtEngSc = mTxtEngSc != null ? mTxtEngSc : "";
                mUpdatedTxtEngSc = mUpdatedTxtEngSc.replace("\\n", "\n");
                String mUpdatedTxtRegSc = mTxtRegSc != null ? mTxtRegSc : "";
                mUpdatedTxtRegSc = mUpdatedTxtRegSc.replace("\\n", "\n");

                // Both texts are kept as tags on the heading whichever language is shown.
                tvColumn.setTag(R.string.txtScIdStd, mUpdatedTxtEngSc);
                tvColumn.setTag(R.string.txtScIdReg, mUpdatedTxtRegSc);

                // Mode 1 shows regional text only while gblnTranslation is set; every other mode
                // shows standard text here.
                if (reglangDisplay == 1) {
                    if (!ClsDeclaration.gblnTranslation) {
                        tvColumn.setText(mUpdatedTxtEngSc);
                        if (ClsDeclaration.ApplyFont) {
                            tvColumn.setTypeface(ClsDeclaration.standardFnt);
                        }
                        tvColumn.setTextSize(ClsDeclaration.standardFntSize);
                        // The table for this text is stored just before HighlightText, which
                        // receives only the view.
                        hsKeyWord = new Hashtable<String, Integer>();
                        hsKeyWord = getKeywordInstance(mUpdatedTxtEngSc);
                        HighlightText(tvColumn);

                    } else {
                        tvColumn.setText(mUpdatedTxtRegSc);
                        if (ClsDeclaration.ApplyFont) {
                            tvColumn.setTypeface(ClsDeclaration.regionalFnt);
                        }
                        tvColumn.setTextSize(ClsDeclaration.regionalFntSize);
                        hsKeyWord = new Hashtable<String, Integer>();
                        hsKeyWord = getKeywordInstance(mUpdatedTxtRegSc);
                        HighlightText(tvColumn);
                    }
                } else {
                    tvColumn.setText(mUpdatedTxtEngSc);
                    if (ClsDeclaration.ApplyFont) {
                        tvColumn.setTypeface(ClsDeclaration.standardFnt);
                    }
                    tvColumn.setTextSize(ClsDeclaration.standardFntSize);
                    hsKeyWord = new Hashtable<String, Integer>();
                    hsKeyWord = getKeywordInstance(mUpdatedTxtEngSc);
                    HighlightText(tvColumn);
                }
                ll.addView(tvColumn);

                // Mode 2 adds the regional text as a second line under the standard one in the
                // same column.
                if (reglangDisplay == 2) {
                    TextView tvCol2 = new TextView(this);
                    tvCol2.setText(mUpdatedTxtRegSc);
                    if (ClsDeclaration.ApplyFont) {
                        tvCol2.setTypeface(ClsDeclaration.regionalFnt);
                    }
                    tvCol2.setTextSize(ClsDeclaration.regionalFntSize);
                    hsKeyWord = new Hashtable<String, Integer>();
                    hsKeyWord = getKeywordInstance(mUpdatedTxtRegSc);
                    HighlightText(tvCol2);
                    tvCol2.setPadding(5, 5, 5, 5);
                    tvCol2.setGravity(Gravity.CENTER);
                    ll.addView(tvCol2);
                }
                ll.setLayoutParams(tRParam);
                TH.addView(ll);

                mTotColumns = mTotColumns + 1;
            }

            // Inclusive statement count; the row loop runs i from 1 up to but not including it.
            int mNumStmt = mQreEnd - mQreStart + 1;
            // Set per row when datatag is "2" and read by that row's cells; for other datatags it
            // stays null.
            HashMap<String, String> hsVal = null;
            TextView tvrow1;
            // statement rows, each followed by its tick cells
            for (int i = 1, stmtTag = 0, k = 0; i < mNumStmt; i++, stmtTag++) {

                // i is the 1-based statement position; stmtTag counts from 0 for every position,
                // masked or not, while k counts only placed rows, keeping grid rows contiguous.
                int mQreRow = mQreStart + i - 1;
                // An "st<i>" entry moves the row to mQreStart plus its offset; without an entry
                // the natural row is kept.
                if (!mRDO.equals("0")) {
                    if (ClsDisplayOrder.hsDisplay.get("st" + i) != null)
                        mQreRow = mQreStart + ClsDisplayOrder.hsDisplay.get("st" + i);
                }

                String mQrCode = ClsDeclaration.arrQre[mQreRow][3];
                if (mRMask.equals("1"))
                {
                    if (hsMask.get(mQrCode).equals("1")) continue;
                }
                // With datatag "2" the saved value belongs to this statement; a missing node or
                // element gives an empty value instead of failing.
                if (mDataTag.equals("2")) {
                    String mQTGFCode = ClsDeclaration.arrQre[mQreRow][28];
                    if (ClsDeclaration.mRotateOn) {
                        mQTGFCode += ("_" + ClsRotation.mRotateCode[ClsDeclaration.mRotateIndex]);
                    }
                    if (ClsDeclaration.isgotoclick) {
                        mQTGFCode += ("_" + ClsDeclaration.currentgridrowindex);
                    }
                    NodeList mNdlSftSel = ClsDeclaration.gdataRow.getElementsByTagName(mQTGFCode);
                    String mRValue;
                    if (mNdlSftSel != null) {
                        try {
                            mRValue = mNdlSftSel.item(0).getTextContent();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            mRValue = "";
                        }
                    } else {
                        mRValue = "";
                    }
                    hsVal = clsFn.splittingByCodewidth(mRValue, mCodewidth);
                    // ticked positions are replaced by the matching scale code
                    if ((mSaveStyle.equals("4") | mSaveStyle.equals("3")) && hsVal.size() > 0) {
                        for (int hval = 0; hval < hsVal.size(); hval++) {
                            // E.g. position 1 holding "1" becomes the scale code in
                            // arrQre[mQreScStart][3], which the cells then look for with
                            // containsValue.
                            if (hsVal.get((hval + 1) + "").contains("1"))
                                hsVal.put((hval + 1) + "", ClsDeclaration.arrQre[mQreScStart + hval][3]);
                        }
                    }
                }
                int mWeigthSum = reglangDisplay == 2 ? 2 : 1;

                // Label at row k, column 0, with the same width as the header corner so the
                // columns line up.
                GridLayout.LayoutParams tRParam = new GridLayout.LayoutParams(
                        GridLayout.spec(k), GridLayout.spec(0));

                tRParam.width = mViewSize;
                tRParam.setGravity(Gravity.FILL_HORIZONTAL);
                LinearLayout lin = new LinearLayout(this);
                lin.setOrientation(LinearLayout.VERTICAL);

                String mSectio = ClsDeclaration.arrQre[mQreRow][4];

                mSectio = mSectio != null ? mSectio : "";
                if (!mSectio.equals("")) {
                    mWeigthSum = mWeigthSum + 1;
                }
                lin.setWeightSum(mWeigthSum);
                if (!mSectio.equals("")) {
                    // A statement image is drawn full width and 100 high above the text; failures
                    // are printed and the text is still shown.
                    try {
                        ImageView imm = new ImageView(this);
                        AssetManager acm2 = getApplicationContext().getAssets();
                        Drawable disp2 = Drawable.createFromStream(acm2.open(ClsDeclaration.ImageCapiPath + mSectio), null);
                        imm.setImageDrawable(disp2);
                        imm.setLayoutParams(new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT, 100));
                        lin.addView(imm);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                tvrow1 = new TextView(this);
                // Tag "stmt<stmtTag>" counts masked positions too, so tags can skip numbers.
                tvrow1.setTag("stmt" + stmtTag);
                tvrow1.setGravity(Gravity.CENTER);
                // Backgrounds alternate on placed rows: k = 0 uses grid_alterborder2, k = 1
                // grid_alterborder1.
                if (k % 2 != 0)
                    lin.setBackgroundResource(R.drawable.grid_alterborder1);
                else
                    lin.setBackgroundResource(R.drawable.grid_alterborder2);

                tvrow1.setPadding(5, 5, 5, 5);
                String mTextSt;
                // Column 33 optionally names a data-row element whose text replaces the statement
                // text.
                String mTextImage = ClsDeclaration.arrQre[mQreRow][33];
                mTextImage = mTextImage != null ? mTextImage : "";

                // Mode 1 trims the arrQre text and stores both texts as tags, or the data-row text
                // twice when column 33 is set; other modes use the untrimmed standard text and set
                // no tags.
                if (reglangDisplay == 1) {

                    if (!ClsDeclaration.gblnTranslation) {
                        mTextSt = ClsDeclaration.arrQre[mQreRow][ClsDeclaration.standardLangCol].toString().trim();
                        if (!mTextImage.equals(""))
                            mTextSt = ClsDeclaration.gdataRow.getElementsByTagName(mTextImage).item(0).getTextContent();
                        mTextSt = mTextSt.replace("\\n", "\n");
                        tvrow1.setText(mTextSt);
                        if (ClsDeclaration.ApplyFont) {
                            tvrow1.setTypeface(ClsDeclaration.standardFnt, 1);
                        }
                        tvrow1.setTextSize(ClsDeclaration.standardViewFntSize);
                        hsKeyWord = new Hashtable<String, Integer>();
                        hsKeyWord = getKeywordInstance(mTextSt);
                        HighlightText(tvrow1);
                    } else {
                        mTextSt = ClsDeclaration.arrQre[mQreRow][ClsDeclaration.regcolumnnumber].toString().trim();

                        if (!mTextImage.equals(""))
                            mTextSt = ClsDeclaration.gdataRow.getElementsByTagName(mTextImage).item(0).getTextContent();

                        mTextSt = mTextSt.replace("\\n", "\n");
                        tvrow1.setText(mTextSt);
                        if (ClsDeclaration.ApplyFont) {
                            tvrow1.setTypeface(ClsDeclaration.regionalFnt, 1);
                        }
                        tvrow1.setTextSize(ClsDeclaration.regionalViewFntSize);
                        hsKeyWord = new Hashtable<String, Integer>();
                        hsKeyWord = getKeywordInstance(mTextSt);
                        HighlightText(tvrow1);
                    }
                    if (!mTextImage.equals("")) {
                        String mQreText = ClsDeclaration.gdataRow.getElementsByTagName(mTextImage).item(0).getTextContent();

                        tvrow1.setTag(R.string.txtStmtIdStd, mQreText);
                        tvrow1.setTag(R.string.txtStmtIdReg, mQreText);
                    } else {
                        tvrow1.setTag(R.string.txtStmtIdStd, ClsDeclaration.arrQre[mQreRow][ClsDeclaration.standardLangCol]);
                        tvrow1.setTag(R.string.txtStmtIdReg, ClsDeclaration.arrQre[mQreRow][ClsDeclaration.regcolumnnumber]);
                    }
                } else {
                    mTextSt = ClsDeclaration.arrQre[mQreRow][ClsDeclaration.standardLangCol];
                    if (!mTextImage.equals(""))
                        mTextSt = ClsDeclaration.gdataRow.getElementsByTagName(mTextImage).item(0).getTextContent();
                    mTextSt = mTextSt.replace("\\n", "\n");
                    tvrow1.setText(mTextSt);
                    if (ClsDeclaration.ApplyFont) {
                        tvrow1.setTypeface(ClsDeclaration.standardFnt, 1);
                    }
                    tvrow1.setTextSize(ClsDeclaration.standardViewFntSize);
                    hsKeyWord = new Hashtable<String, Integer>();
                    hsKeyWord = getKeywordInstance(mTextSt);
                    HighlightText(tvrow1);
                }
                lin.addView(tvrow1);
                // The regional second line always comes from arrQre, even when column 33 replaced
                // the first line.
                if (reglangDisplay == 2) {
                    TextView tvrow2 = new TextView(this);
                    tvrow2.setGravity(Gravity.CENTER);

                    tvrow2.setPadding(5, 5, 5, 5);

                    tvrow2.setText(ClsDeclaration.arrQre[mQreRow][ClsDeclaration.regcolumnnumber]);
                    if (ClsDeclaration.ApplyFont) {
                        tvrow2.setTypeface(ClsDeclaration.regionalFnt, 1);
                    }
                    tvrow2.setTextSize(ClsDeclaration.regionalViewFntSize);
                    hsKeyWord = new Hashtable<String, Integer>();
                    hsKeyWord = getKeywordInstance(ClsDeclaration.arrQre[mQreRow][ClsDeclaration.regcolumnnumber]);
                    HighlightText(tvrow2);
                    lin.addView(tvrow2);
                }
                lin.setLayoutParams(tRParam);
                T.addView(lin);

                // create data cell elements
                for (int j = mQreScStart, Sel = -1, Stmt = 0, SrScno = 1; j < mQreScEnd; j++, SrScno++) {
                    // Sel indexes lstSelectedValues from 0 over visible columns, Stmt is the grid
                    // column starting at 1, and SrScno counts every scale position for "sc<n>"
                    // lookups.
                    int mScRow = j;
                    if (!mRDO.equals("0")) {
                        if (ClsDisplayOrder.hsDisplay.get("sc" + SrScno) != null)
                            mScRow = mQreScStart + ClsDisplayOrder.hsDisplay.get("sc" + SrScno);
                    }
                    String mScCode = ClsDeclaration.arrQre[mScRow][3];
                    if (mRMask.equals("1"))
                    {
                        // Masked scale codes get no cell, matching the skipped header column.
                        if (hsMaskSc.get(mScCode).equals("1")) continue;
                    }
                    Sel = Sel + 1;
                    int mSctionWidth = Integer.parseInt(ClsDeclaration.arrQre[mScRow][7]);
                    Stmt = Stmt + 1;
                    // Cell at row k and column Stmt, sized to the scale column width.
                    GridLayout.LayoutParams params = new GridLayout.LayoutParams(GridLayout.spec(k), GridLayout.spec(Stmt));
                    params.setGravity(Gravity.FILL);
                    params.width = mSctionWidth;
                    ImageView imageView = new ImageView(this);
                    imageView.setTag("tick");
                    imageView.setTag(R.string.tagGridDisable, "0");

                    // The first comma-separated part of MaxSelection, "h" or "v", picks the tags:
                    // datatag "2" puts the scale code in tagID, datatag "3" the statement code;
                    // tagIDScCode repeats that code for "h" and holds the other code for "v".
                    // Other values set neither tag.
                    String mMaxSelGT = ClsDeclaration.ParentViewCollection.get(mainPos - 1).get("MaxSelection").split(",")[0];
                    if (mDataTag.equals("2") & mMaxSelGT.equals("h")) {
                        imageView.setTag(R.string.tagID, mScCode);
                        imageView.setTag(R.string.tagIDScCode, mScCode);
                    } else if (mDataTag.equals("2") & mMaxSelGT.equals("v")) {
                        imageView.setTag(R.string.tagID, mScCode);
                        imageView.setTag(R.string.tagIDScCode, mQrCode);
                    } else if (mDataTag.equals("3") & mMaxSelGT.equals("h")) {
                        imageView.setTag(R.string.tagID, mQrCode);
                        imageView.setTag(R.string.tagIDScCode, mQrCode);
                    } else if (mDataTag.equals("3") & mMaxSelGT.equals("v")) {
                        imageView.setTag(R.string.tagID, mQrCode);
                        imageView.setTag(R.string.tagIDScCode, mScCode);
                    }

                    // With datatag "2" the cell is ticked when the row's value map holds this
                    // scale code; tagGridDisable was just set to "0", so that check passes here.
                    if (mDataTag.equals("2"))
                        if (hsVal.size() > 0 && hsVal.containsValue(ClsDeclaration.arrQre[mScRow][3])) {
                            if (!imageView.getTag(R.string.tagGridDisable).equals("1"))
                                imageView.setImageResource(R.drawable.checkmark);
                        }
                    LinearLayout ll = new LinearLayout(this);
                    ll.setOrientation(LinearLayout.VERTICAL);

                    // Tag "i:SrScno" uses positions before reordering, e.g. "3:2" for the third
                    // statement and second scale position.
                    ll.setTag(i + ":" + SrScno);
                    ll.setWeightSum(1);

                    ll.setBackgroundResource(R.drawable.grid_alterborder1);
                    ll.setGravity(Gravity.CENTER);

                    ll.setLayoutParams(params);

                    if (mDataTag.equals("3")) {
                        // With datatag "3" the cell is ticked when its column's map holds this
                        // row's statement code.
                        mChecked = lstSelectedValues.get(Sel).size() > 0 && lstSelectedValues.get(Sel).containsValue(ClsDeclaration.arrQre[mQreRow][3]);
                    }
                    if (mChecked) {
                        imageView.setImageResource(R.drawable.checkmark);
                    }
                    ll.addView(imageView);

                    T.addView(ll);
                    // E.g. "1:2" splits into "1" and "2"; an RReflect of "0" leaves one empty
                    // string.
                    String[] mArrReflectCode = mReflectCode.split(":");
                    // Gives onClickofGrid the cell, the scale range 1..mNumSc, the statement range
                    // 1..mNumStmt and this cell's positions.
                    onClickofGrid(ll, mainPos, 1, mNumSc, 1, mNumStmt, i, SrScno, mArrReflectCode);
                }
                // Advanced only after a row is placed, since masked rows leave the loop earlier
                // with continue.
                k++;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // The grids are attached even after a failure, holding whatever was built before it.
        int mTopMargin = 5, mLeftRightMargin = 5, mBottomMargin = 5;
        RelativeLayout.LayoutParams headergridparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        headergridparams.addRule(RelativeLayout.BELOW, preViewId);
        headergridparams.rightMargin = mLeftRightMargin;
        headergridparams.leftMargin = mLeftRightMargin;
        headergridparams.topMargin = mTopMargin;
        TH.setLayoutParams(headergridparams);
        TH.setTag(mainPos);
        // The header takes preViewId + 1 + mIsMedia, e.g. 7 with mIsMedia 1 gives id 9.
        preViewId = preViewId + 1 + mIsMedia;
        TH.setId(preViewId);
        parentLayout.addView(TH);
        gridHeader[mainPos - 1] = TH;
        RelativeLayout.LayoutParams gridparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        gridparams.rightMargin = mLeftRightMargin;
        gridparams.leftMargin = mLeftRightMargin;
        gridparams.bottomMargin = mBottomMargin;
        // preViewId now holds the header's id, so the scroll view goes directly below it and takes
        // the next id, e.g. 10, for later views to anchor to.
        gridparams.addRule(RelativeLayout.BELOW, preViewId);
        ScrollView scrollView = new ScrollView(this);
        scrollView.setTag(mainPos);
        scrollView.setLayoutParams(gridparams);
        preViewId = preViewId + 1;
        scrollView.setId(preViewId);
        scrollView.addView(T);
        parentLayout.addView(scrollView);
        grid[(mainPos - 1)] = T;


        // Recording values are set only after both grids are in place.
        if (mRecAudio.equals("1")) {
            clsFn.setRecordingValues(mainPos);
        }
    }
}

/*
 * Builds one multi-type grid screen at runtime from shared questionnaire state and adds it to
 * parentLayout. One entry of ClsDeclaration.ParentViewCollection supplies the grid's size, mask
 * and flags. ClsDeclaration.MultiTypeGridQuestions and hsMultiTypeColGridStruct list the column
 * questions, and the arrQre table supplies their headings, widths, options and conditions. Saved
 * answers are read from the ClsDeclaration.gdataRow XML and become views: a collapsible set of
 * question panels, a two-row header grid and a body grid with one numbered checkbox row per
 * unmasked row. The field preViewId hands out view ids for RelativeLayout rules. The finished
 * grids are stored in grid and gridHeader, and most per-cell metadata is left in view tags for
 * other methods to read.
 */
package org.pridefen.lima;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;
import java.util.regex.Pattern;
import org.pridefen.capi.classes.ClsBaseDesign;
import org.pridefen.capi.classes.ClsDeclaration;
import org.pridefen.capi.classes.ClsFunction;
import org.pridefen.capi.classes.ClsMultiGridMask;
import org.pridefen.capi.classes.ClsRotation;
import org.w3c.dom.Node;

/**
 * Activity whose grid-building code turns questionnaire metadata into Android views and keeps view
 * ids and grid references in instance fields.
 */
public class FormActivity extends Activity {
    /**
     * Question name used as the key into ClsDeclaration.hsarrGridFieldName and as the prefix of
     * the "_Completed" nodes when a row is deleted from a type 28 cell.
     */
    String qname = "";
    /**
     * Helper whose replaceTag splits tagged short questions and whose writeDataToXML saves
     * ClsDeclaration.gdoc after a row delete.
     */
    ClsFunction clsFn;
    /**
     * Supplies HighlightText, which is applied to question labels together with a keyword table.
     */
    ClsBaseDesign clsBase;
    /**
     * Body grids indexed by gridIndex - 1, so a grid numbered from 1 lands in slot 0; the array
     * must already be long enough for that index.
     */
    GridLayout[] grid;
    /**
     * Header grids indexed the same way as grid, so the header and body of one grid share an
     * index.
     */
    GridLayout[] gridHeader;
    LinearLayout layout;
    /**
     * Container that finally receives the outer ScrollView holding the whole grid.
     */
    RelativeLayout parentLayout;
    /**
     * Running view id counter: each new view that needs an id takes preViewId + 1, and
     * RelativeLayout BELOW and RIGHT_OF rules refer back to earlier values.
     */
    int preViewId = 0;
    /**
     * Builds the grid numbered gridIndex (counted from 1) in four stages: a show/hide button and
     * question panels, a header grid, a body grid of rows and cells, and finally the tags and
     * array slots other code reads.
     */
    private void createMultiTypeGrid(int gridIndex) {
        // Row 2 of arrQre holds the small text sizes, one in the standard language column and one
        // in the regional column; both are parsed as floats and used for question and sub-heading
        // text.
        float mSmallTextSize = Float.parseFloat(ClsDeclaration.arrQre[2][ClsDeclaration.standardLangCol]);
        float mRegionalTextSize = Float.parseFloat(ClsDeclaration.arrQre[2][ClsDeclaration.regcolumnnumber]);
        // gridIndex is 1-based, so every lookup into ParentViewCollection subtracts one.
        List<HashMap<String, String>> colgridcollection = ClsDeclaration.ParentViewCollection;
        String columnqname;
        // A REnableFlag of "1" makes the grid read-only: every row checkbox starts checked and
        // disabled, and every cell except types 28 and 29 is disabled.
        String enableflag = colgridcollection.get(gridIndex - 1).get(
                "REnableFlag");
        // Grid question name used to build each row's "_R{row}_Checked" field name and stored as
        // the current grid when a type 28 go button is pressed.
        columnqname = ClsDeclaration.ParentViewCollection.get(gridIndex - 1).get("Qname");

        // A row mask of "0" means no mask; any other value is split on ";" and turned into a map
        // keyed by 1-based row number, where "1" hides that row.
        String mRowMask = ClsDeclaration.ParentViewCollection.get(gridIndex - 1)
                .get("mRMask");
        // Stays empty when there is no mask; the row loop tests mRowMask first, so the map is only
        // read when a mask exists.
        HashMap hsMaskvalue = new HashMap();
        if (!mRowMask.equals("0")) {
            ClsMultiGridMask clsmask = new ClsMultiGridMask();
            hsMaskvalue = clsmask.onMask(mRowMask.split(";"));

        }

        // These helpers run before any grid view is built; createMediaView returns a view id, and
        // a positive id replaces preViewId so later ids continue after it.
        setTranslationButtonVisiblity();
        createRotateView(gridIndex);

        String mRecording = ClsDeclaration.ParentViewCollection.get(gridIndex - 1)
                .get("Recording");
        int mMRecordId = createMediaView(gridIndex, mRecording);
        if (mMRecordId > 0) {
            preViewId = mMRecordId;
        }

        // Outer ScrollView wraps innerlayout, which holds every view built below.
        ScrollView scrollView = new ScrollView(this);
        RelativeLayout innerlayout = new RelativeLayout(this);
        RelativeLayout.LayoutParams layoutparam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        // With rotation on, the scroll view is placed below the view whose id preViewId holds at
        // this point, the media view id when one was returned.
        if (ClsDeclaration.mRotateOn) {
            layoutparam.addRule(RelativeLayout.BELOW, preViewId);
        }

        scrollView.setLayoutParams(layoutparam);

        innerlayout.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));

        // Show Hide Dropdown button
        Button showHide = new Button(this);
        // Button that collapses or expands all question panels; its text starts as the hide label
        // because the panels start visible.
        showHide.setText(getResources().getString(R.string.HideQuest));
        // Maps each column question name to its panel; the show/hide button, the focus and touch
        // listeners and the body grid tag all share this one map.
        final HashMap<String, RelativeLayout> hshRLayout = new HashMap<String, RelativeLayout>();
        RelativeLayout.LayoutParams showhideparam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The button takes the next id so the card label and the first panel can be placed below
        // it.
        preViewId = preViewId + 1;
        showHide.setId(preViewId);
        showHide.setLayoutParams(showhideparam);
        showHide.setGravity(Gravity.LEFT);
        innerlayout.addView(showHide);
        // Tag "E" marks the panels as shown and "S" as hidden; the focus and touch listeners of
        // the cells read this tag too.
        showHide.setTag(R.string.tagBrDropSel, "E");
        // The plain tag read in the listener is the panel map set after all panels are built, so
        // the button only works once the loop below has finished.
        showHide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, RelativeLayout> hshRelLayout = (HashMap<String, RelativeLayout>) v
                        .getTag();
                String mProperty = v.getTag(R.string.tagBrDropSel).toString();
                Button showhideBtn = (Button) v;
                int mVisibility = 8;
                // Toggles between the two states: "E" hides all panels and switches to "S" with
                // the show label, and "S" does the reverse.
                if (mProperty.equals("E")) {
                    mVisibility = View.GONE;
                    showhideBtn.setTag(R.string.tagBrDropSel, "S");
                    showhideBtn.setText(getResources().getString(
                            R.string.ShowQuest));

                } else {
                    mVisibility = View.VISIBLE;
                    showhideBtn.setTag(R.string.tagBrDropSel, "E");
                    showhideBtn.setText(getResources().getString(
                            R.string.HideQuest));
                }

                // Applies the chosen visibility to every panel in the map.
                Iterator<String> keys = hshRelLayout.keySet().iterator();
                while (keys.hasNext()) {

                    String currQname = (String) keys.next();
                    RelativeLayout nrellayout = hshRelLayout.get(currQname);

                    nrellayout.setVisibility(mVisibility);
                }

            }
        });

        // A non-empty ClsBaseDesign.tvShowCard adds a bold yellow card label below the button,
        // taking the next id.
        if (!ClsBaseDesign.tvShowCard.equals("")) {
            TextView tvCardname = new TextView(this);
            tvCardname.setTypeface(null, Typeface.BOLD);
            tvCardname.setBackgroundColor(Color.YELLOW);
            tvCardname.setText(ClsBaseDesign.tvShowCard);
            tvCardname.setTextSize(20);
            RelativeLayout.LayoutParams cardlayparams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            cardlayparams.addRule(RelativeLayout.BELOW, preViewId);
            preViewId = preViewId+1;
            tvCardname.setId(preViewId);
            tvCardname.setLayoutParams(cardlayparams);
            innerlayout.addView(tvCardname);

        }
        // Reserves one id that is not given to any view yet; the first panel's label takes it, and
        // preViewId - 1 then points at the button or card label above.
        preViewId= preViewId+1;
        // Builds one panel per column question, each holding a heading label and the full question
        // text side by side.
        for (int k = 0; k < ClsDeclaration.MultiTypeGridQuestions.size(); k++) {

            String mGridqname = ClsDeclaration.MultiTypeGridQuestions.get(k);
            HashMap<String, String> hsgridprop = ClsDeclaration.hsMultiTypeColGridStruct
                    .get(mGridqname);

            // The first panel goes below preViewId - 1, the button or card label; each later panel
            // goes below preViewId, which is then the previous panel's id.
            RelativeLayout linearlayout = new RelativeLayout(this);
            RelativeLayout.LayoutParams linelayoutparam = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            linelayoutparam.setMargins(2, 10, 0, 0);
            if (k > 0) {
                linelayoutparam.addRule(RelativeLayout.BELOW, preViewId);
            } else {
                linelayoutparam.addRule(RelativeLayout.BELOW, preViewId - 1);
            }
            linearlayout.setLayoutParams(linelayoutparam);
            // FormType selects the cell widget: "10" edit text, "23" time picker, "24" date
            // picker, "25" spinner, "28" image button, "29" fixed text.
            String formtype = hsgridprop.get("FormType");

            // The non-short-circuit & evaluates both sides, so DisplQname must be present in the
            // map even for type 28 questions. Type 28, or an empty display name, gets no label or
            // text here.
            if (!formtype.equals("28") & !hsgridprop.get("DisplQname").equals("")) {
                TextView lblQuestion = new TextView(this);
                lblQuestion.setTextSize(20);
                lblQuestion.setPadding(2, 2, 2, 2);
                lblQuestion.setText(hsgridprop.get("DisplQname"));
                lblQuestion.setBackgroundColor(getResources().getColor(R.color.actionbar));
                lblQuestion.setTextColor(Color.WHITE);
                RelativeLayout.LayoutParams lblquestionparams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);

                lblquestionparams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                if (k > 0) {
                    lblquestionparams.addRule(RelativeLayout.BELOW,
                            preViewId - 1);
                }
                // The label takes the id reserved before the loop or left by the previous panel,
                // and the question text is placed to its right.
                lblQuestion.setId(preViewId);
                lblQuestion.setLayoutParams(lblquestionparams);
                linearlayout.addView(lblQuestion);

                String mQuestion = "";
                TextView text = new TextView(this);
                Hashtable<String, Integer> htkeyword = new Hashtable<String, Integer>();

                // In translation mode the regional question and regional text size are used,
                // otherwise the standard ones; the keyword table comes from the same text that is
                // shown.
                if (ClsDeclaration.gblnTranslation) {
                    mQuestion = hsgridprop.get("QuestionReg");
                    htkeyword = getKeywordInstance(mQuestion);
                    text.setTextSize(mRegionalTextSize);

                } else {
                    mQuestion = hsgridprop.get("Question");
                    htkeyword = getKeywordInstance(mQuestion);
                    text.setTextSize(mSmallTextSize);
                }

                text.setText(mQuestion);
                // The text is set first and then passed to HighlightText with the keyword table
                // built from it.
                clsBase.HighlightText(text, htkeyword);

                RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);

                // The text is placed right of the label, whose id preViewId still holds, and then
                // takes the next id itself.
                textParams.addRule(RelativeLayout.RIGHT_OF, preViewId);
                textParams.setMargins(10, 0, 0, 0);
                preViewId = preViewId + 1;
                text.setId(preViewId);
                text.setLayoutParams(textParams);
                // Three tags keep the marker "QuestionLabel" and both language versions of the
                // question, so the label can be switched between standard and regional text later.
                text.setTag("QuestionLabel");
                text.setTag(R.string.tagtextopt, hsgridprop.get("Question"));
                text.setTag(R.string.tagtextoptlang,
                        hsgridprop.get("QuestionReg"));
                // After the label and text ids, the panel takes the next id so the following panel
                // can be placed below it.
                preViewId = preViewId + 1;
                linearlayout.setId(preViewId);
                linearlayout.addView(text);
            }

            // Type 28 panels have no label or text but still get an id so the next panel or the
            // header can be placed below them.
            if (formtype.equals("28")) {
                preViewId = preViewId + 1;
                linearlayout.setId(preViewId);
            }

            // Each panel is added to innerlayout and recorded under its question name for the
            // show/hide logic.
            innerlayout.addView(linearlayout);
            hshRLayout.put(mGridqname, linearlayout);
        }

        // The panel map becomes the button's plain tag, which its click listener reads.
        showHide.setTag(hshRLayout);

        /********************* Grid Header *******************************************/
        GridLayout gridheader = new GridLayout(this);
        // Total number of body rows for this grid, before any mask is applied.
        int row = Integer.parseInt(ClsDeclaration.ParentViewCollection.get(gridIndex - 1)
                .get("row").toString());

        // The header has two rows: row 0 for headings and row 1 for sub-headings, with up to 25
        // columns.
        gridheader.setRowCount(2);
        gridheader.setColumnCount(25);

        // Header for No.

        TextView textview = new TextView(this);
        GridLayout.LayoutParams layout1 = new GridLayout.LayoutParams();

        // The "No." cell spans both header rows in column 0, matching the row checkboxes in body
        // column 0.
        layout1.rowSpec = GridLayout.spec(0, 2);
        layout1.columnSpec = GridLayout.spec(0);
        layout1.width = 70;
        layout1.setGravity(Gravity.FILL);
        layout1.setMargins(1, 1, 1, 1);
        textview.setText("No.");
        textview.setBackgroundColor(getResources().getColor(R.color.actionbar));
        textview.setTextColor(Color.WHITE);
        textview.setGravity(Gravity.CENTER);
        textview.setPadding(5, 5, 5, 5);
        textview.setLayoutParams(layout1);
        gridheader.addView(textview);

        ArrayList<TextView> listtextview = new ArrayList<TextView>();

        // Collects question names of fields this grid writes, plus their "_Checked" variants for
        // time and date cells; it is stored as a body grid tag at the end.
        ArrayList<String> lstQname = new ArrayList<String>();
        // Next free header column; column 0 is taken by "No.".
        int n = 1;
        for (int k = 0; k < ClsDeclaration.MultiTypeGridQuestions.size(); k++) {

            String mGridqname = ClsDeclaration.MultiTypeGridQuestions.get(k);
            HashMap<String, String> hsgridprop = ClsDeclaration.hsMultiTypeColGridStruct
                    .get(mGridqname);
            String mFormType = hsgridprop.get("FormType");
            int mQuestionIndex = Integer.parseInt(hsgridprop
                    .get("QREHeading"));

            int mQREIndex = Integer.parseInt(hsgridprop
                    .get("ShortQuestionIndexStart"));
            // Column 7 of arrQre holds a column width in pixels; the row at
            // ShortQuestionIndexStart gives the heading width.
            int mColWidth = Integer.parseInt(ClsDeclaration.arrQre[mQREIndex][7]);

            int mQREIndexStart = Integer.parseInt(hsgridprop
                    .get("SubHeadingIndexStart"));
            int mQREIndexEnd = Integer.parseInt(hsgridprop
                    .get("SubHeadingIndexEnd"));

            String mDisplayName = hsgridprop.get("DisplQname").toString();

            GridLayout.LayoutParams layoutparam1 = new GridLayout.LayoutParams();

            // A question with sub-headings puts its heading on row 0 spanning one column per
            // sub-heading; one without spans both rows in a single column. For example, at n = 1
            // with three sub-headings, the heading covers columns 1 to 3 and the sub-headings sit
            // at columns 1, 2 and 3 of row 1.
            if (mQREIndexStart > 0) {

                layoutparam1.columnSpec = GridLayout.spec(n, mQREIndexEnd
                        - mQREIndexStart);
                layoutparam1.rowSpec = GridLayout.spec(0);

            } else {
                layoutparam1.columnSpec = GridLayout.spec(n);
                layoutparam1.rowSpec = GridLayout.spec(0, 2);
            }

            // Without sub-headings the loop below runs once, for the heading row; with them it
            // runs once per sub-heading row, from start up to but not including end.
            int sEndIndex = mQREIndexStart;
            if (mQREIndexStart == 0) {
                sEndIndex = mQREIndexStart + 1;
            } else {
                sEndIndex = mQREIndexEnd;
            }

            for (int m = mQREIndexStart; m < sEndIndex; m++) {

                /**
                 * *********** To get Qname of question to disable selected fields
                 * *****************************
                 */
                String qeddqname;
                // Column 28 of arrQre holds the field name; without sub-headings it comes from the
                // heading row, otherwise from each sub-heading row.
                if (mQREIndexStart == 0) {
                    qeddqname = ClsDeclaration.arrQre[mQuestionIndex][28];
                } else {
                    qeddqname = ClsDeclaration.arrQre[m][28];
                }
                if (qeddqname == null) {
                    qeddqname = "";
                }

                if (!qeddqname.equals("")) {
                    lstQname.add(qeddqname);
                }

                // Time (23) and date (24) fields also get a "_Checked" name for their checkboxes;
                // the non-short-circuit | and & evaluate every test.
                if ((mFormType.equals("23") | mFormType.equals("24"))
                        & !qeddqname.equals("")) {
                    qeddqname = qeddqname + "_Checked";
                    lstQname.add(qeddqname);
                }

            }

            String mShortquestion = hsgridprop.get("ShortQuestion");
            String mShortquestionTrnsLang = hsgridprop
                    .get("ShortQuestionLang");

            // Keeps calling replaceTag on both language versions while the short question still
            // contains "<", taking the two returned strings as the new values.
            while (mShortquestion.contains("<")) {
                String[] strlang = clsFn.replaceTag(mShortquestion,
                        mShortquestionTrnsLang);
                if (strlang != null) {
                    mShortquestion = strlang[0];
                    mShortquestionTrnsLang = strlang[1];
                }
            }

            // A display name is put before both versions with a ")" and a line break, so display
            // name "Q3" gives "Q3)" on the first line and the short question on the second.
            if (!mDisplayName.equals("")) {
                mShortquestion = mDisplayName + ")" + "\n" + mShortquestion;

                mShortquestionTrnsLang = mDisplayName + ")" + "\n"
                        + mShortquestionTrnsLang;
            }

            TextView textShortQuestion = new TextView(this);

            // An empty keyword table is passed to HighlightText for the header text.
            Hashtable<String, Integer> htkeyword = new Hashtable<String, Integer>();

            if (ClsDeclaration.gblnTranslation) {
                textShortQuestion.setText(mShortquestionTrnsLang);
                if (ClsDeclaration.ApplyFont) {
                    textShortQuestion.setTypeface(
                            ClsDeclaration.regionalFnt,
                            Typeface.NORMAL);
                }
            } else {
                textShortQuestion.setText(mShortquestion);
                if (ClsDeclaration.ApplyFont) {
                    textShortQuestion
                            .setTypeface(
                                    ClsDeclaration.standardFnt,
                                    Typeface.NORMAL);
                }
            }

            clsBase.HighlightText(textShortQuestion, htkeyword);

            // Heading cells use the width read from column 7 and fill their grid cell, with the
            // same one-pixel margins as the body cells.
            layoutparam1.width = mColWidth;
            layoutparam1.setGravity(Gravity.FILL);
            layoutparam1.setMargins(1, 1, 1, 1);
            textShortQuestion.setBackgroundColor(getResources()
                    .getColor(R.color.actionbar));
            textShortQuestion.setTextColor(Color.WHITE);
            textShortQuestion.setGravity(Gravity.CENTER);
            textShortQuestion.setPadding(5, 5, 5, 5);
            textShortQuestion.setLayoutParams(layoutparam1);
            gridheader.addView(textShortQuestion);
            listtextview.add(textShortQuestion);
            // Header labels carry the same three tags as the panel texts, so they can be switched
            // between languages too.
            textShortQuestion.setTag("QuestionLabel");

            textShortQuestion.setTag(R.string.tagtextopt, mShortquestion);
            textShortQuestion.setTag(R.string.tagtextoptlang,
                    mShortquestionTrnsLang);

            // One sub-heading label per sub-heading row goes on header row 1 at column n, and n
            // advances with each one.
            if (mQREIndexStart > 0) {
                for (int m = mQREIndexStart; m < mQREIndexEnd; m++) {

                    GridLayout.LayoutParams layoutparam2 = new GridLayout.LayoutParams(
                            GridLayout.spec(1), GridLayout.spec(n));

                    layoutparam2.setMargins(1, 1, 1, 1);
                    // Each sub-heading column takes its own width from column 7 of its arrQre row.
                    layoutparam2.width = Integer.parseInt(ClsDeclaration.arrQre[m][7]);
                    layoutparam2.setGravity(Gravity.FILL);
                    TextView txtview = new TextView(this);

                    String text1 = "";

                    if (ClsDeclaration.gblnTranslation) {
                        text1 = ClsDeclaration.arrQre[m][ClsDeclaration.regcolumnnumber];
                        txtview.setTextSize(mRegionalTextSize);
                    } else {
                        text1 = ClsDeclaration.arrQre[m][ClsDeclaration.standardLangCol];
                        txtview.setTextSize(mSmallTextSize);
                    }

                    // Turns the two characters backslash and n stored in the table into real line
                    // breaks.
                    String str = text1.replace("\\n", "\n");
                    txtview.setBackgroundColor(getResources().getColor(
                            R.color.actionbar));
                    txtview.setTextColor(Color.WHITE);
                    txtview.setPadding(5, 5, 5, 5);

                    txtview.setText(str);
                    txtview.setLayoutParams(layoutparam2);

                    gridheader.addView(txtview);
                    txtview.setTag("QuestionLabel");
                    txtview.setTag(R.string.tagtextopt,
                            ClsDeclaration.arrQre[m][ClsDeclaration.standardLangCol]);
                    txtview.setTag(R.string.tagtextoptlang,
                            ClsDeclaration.arrQre[m][ClsDeclaration.regcolumnnumber]);
                    listtextview.add(txtview);
                    n = n + 1;
                }
            }
            // Moves past the column of the current question before the next one.
            n = n + 1;
        }
        RelativeLayout.LayoutParams headparam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        // The header goes below the last panel, using the id held in preViewId, and then takes the
        // next id.
        headparam.addRule(RelativeLayout.BELOW, preViewId);
        headparam.setMargins(5, 5, 0, 0);
        preViewId = preViewId + 1;
        gridheader.setId(preViewId);
        gridheader.setLayoutParams(headparam);
        // All header labels are kept as a list in the header's tagtextopt tag.
        gridheader.setTag(R.string.tagtextopt, listtextview);

        innerlayout.addView(gridheader);
        // Stored in the same slot as the body grid so other code can reach both for one grid.
        gridHeader[gridIndex - 1] = gridheader;

        /******************* Grid Body **********************************************/
        ScrollView svForm1scroll = new ScrollView(this);
        RelativeLayout.LayoutParams svForm1param = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The body scroll view goes below the header, whose id preViewId still holds, and takes
        // the next id.
        svForm1param.addRule(RelativeLayout.BELOW, preViewId);
        svForm1param.setMargins(5, 0, 0, 0);

        preViewId = preViewId + 1;
        svForm1scroll.setId(preViewId);
        svForm1scroll.setLayoutParams(svForm1param);

        final GridLayout gridbody = new GridLayout(this);

        // The body grid has one row per data row and the same 25 columns as the header, with cells
        // separated by the background colour showing through the one-pixel margins.
        gridbody.setRowCount(row);
        gridbody.setColumnCount(25);
        gridbody.setBackgroundColor(getResources().getColor(R.color.actionbar));

        RelativeLayout.LayoutParams frm2scrollparam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        gridbody.setLayoutParams(frm2scrollparam);

        svForm1scroll.addView(gridbody);

        // Every created cell view is collected here and stored as the body grid's tagCellType tag
        // at the end.
        ArrayList<View> listofviews = new ArrayList<View>();
        // Counts visible rows only, so row checkbox numbers run 1, 2, 3 without gaps even when the
        // mask hides rows.
        int totalcount = 0;
        // Grid row of the next visible data row
        int gridRow = 0;
        // Id of the previously created cell view, for focus chaining
        int mPrevFocusId = -1;
        // i is the 0-based data row; field names use i + 1. For example, with 5 rows and row 2
        // masked, rows 1, 3, 4 and 5 are numbered 1 to 4 and placed on grid rows 0 to 3.
        for (int i = 0; i < row; i++) {

            // Skip rows hidden by the row mask
            if (mRowMask.equals("0")
                    || !((String) hsMaskvalue.get(String.valueOf(i + 1)))
                    .equals("1")) {
                // Reached only for rows kept by the mask.
                totalcount++;


                // Field that records whether the row is in use, for example "G1_R3_Checked" for
                // grid question "G1" and i = 2.
                String txtBrField = columnqname + "_R" + (i + 1)
                        + "_Checked";

                final CheckBox cbdynamic = new CheckBox(this);

                // The node for this field must exist in gdataRow; its text, with null or empty
                // read as "0", becomes mTxtValue and decides the row's initial state.
                Node nodechk = ClsDeclaration.gdataRow.getElementsByTagName(txtBrField)
                        .item(0);
                String mTxtValue = nodechk.getTextContent();
                if (mTxtValue == null) {
                    mTxtValue = "0";
                }
                if (mTxtValue.equals("")) {
                    mTxtValue = "0";
                }

                // The checkbox starts unchecked before its listener is attached, so no cells are
                // touched yet.
                cbdynamic.setChecked(false);

                // A read-only grid shows every row as checked and locked.
                if (enableflag.equals("1")) {
                    cbdynamic.setChecked(true);
                    cbdynamic.setEnabled(false);
                }

                // The checkbox label is the visible row number, not the data row number.
                cbdynamic.setText("" + totalcount);
                cbdynamic.setGravity(Gravity.CENTER);
                cbdynamic.setBackgroundColor(Color.WHITE);
                cbdynamic.setPadding(5, 5, 5, 5);
                // The plain tag "R{row}" lets the delete handler find this checkbox; tagcurrentRow
                // holds the 1-based row for the listener.
                cbdynamic.setTag("R" + (i + 1));
                cbdynamic.setTag(R.string.tagcurrentRow, Integer.valueOf(i + 1));
                cbdynamic.setTag(R.string.tagBrField, txtBrField);
                // The row recorded as the current grid row gets a separate background colour.
                if ((i + 1) == ClsDeclaration.currentgridrowindex) {
                    cbdynamic.setBackgroundColor(getResources().getColor(
                            R.color.cbbackcolor));
                }
                // Checking or unchecking the row enables or disables all its cells; unchecking
                // also clears edit texts and resets spinners to their first item.
                cbdynamic
                        .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(
                                    CompoundButton buttonView,
                                    boolean ischecked) {
                                // Reads the 1-based row number stored when the checkbox was made.
                                int currentIndex = Integer
                                        .parseInt(buttonView
                                                .getTag(R.string.tagcurrentRow).toString());

                                // Cell containers are tagged "R{row}C{col}" with columns 1 to 24,
                                // so each possible column of this row is looked up by tag.
                                for (int col = 1; col < 25; col++) {

                                    String strtag = "R" + currentIndex
                                            + "C" + col;
                                    // Columns with no cell for this row return null and are
                                    // skipped.
                                    LinearLayout frmCellLayout = (LinearLayout) gridbody
                                            .findViewWithTag(strtag);

                                    if (frmCellLayout != null) {
                                        for (int k = 0; k < frmCellLayout
                                                .getChildCount(); k++) {

                                            View clCellView = frmCellLayout
                                                    .getChildAt(k);
                                            String mCellType = clCellView
                                                    .getTag(R.string.tagCellType).toString();
                                            if (mCellType == null) {
                                                mCellType = "";
                                            }

                                            // Cells linked to another field through an other-text
                                            // name keep their own state and are left alone.
                                            if (clCellView
                                                    .getTag(R.string.tagothertxt)
                                                    .toString()
                                                    .equals("")) {
                                                // Only unchecking clears values; checking a row
                                                // leaves existing values in place.
                                                if (ischecked == false) {

                                                    if (clCellView instanceof EditText) {
                                                        ((EditText) clCellView)
                                                                .setText("");
                                                    } else if (clCellView instanceof Spinner) {
                                                        ((Spinner) clCellView)
                                                                .setSelection(0);
                                                    }

                                                }

                                                // Date and time cells are inflated layouts; their
                                                // chkselect checkbox follows the row state and is
                                                // also unchecked when the row is unchecked.
                                                if (clCellView instanceof LinearLayout) {

                                                    CheckBox cbdate = (CheckBox) clCellView
                                                            .findViewById(R.id.chkselect);
                                                    cbdate.setEnabled(ischecked);
                                                    if (!ischecked) {
                                                        cbdate.setChecked(ischecked);
                                                    }

                                                }
                                                // Every other cell follows the row's state.
                                                clCellView.setEnabled(ischecked);

                                                // Image buttons always stay enabled, so row actions
                                                // work even on unchecked rows.
                                                if (clCellView instanceof ImageButton) {
                                                    clCellView.setEnabled(true);
                                                }

                                                // Type 29 cells are fixed text and also stay
                                                // enabled.
                                                if (mCellType.equals("29")) {
                                                    clCellView.setEnabled(true);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        });

                // The row checkbox goes in column 0 of the current visible grid row, matching the
                // header's "No." column width.
                GridLayout.LayoutParams layoutparam = new GridLayout.LayoutParams(
                        GridLayout.spec(gridRow), GridLayout.spec(0));
                layoutparam.width = 70;
                layoutparam.height = 70;
                layoutparam.setMargins(1, 1, 1, 1);
                layoutparam.setGravity(Gravity.FILL);
                cbdynamic.setLayoutParams(layoutparam);
                gridbody.addView(cbdynamic);

                // Next body column for this row; column 0 holds the checkbox.
                int mCol = 1;

                // Builds this row's cells question by question, left to right.
                for (int l = 0; l < ClsDeclaration.MultiTypeGridQuestions.size(); l++) {

                    String mGridqname = ClsDeclaration.MultiTypeGridQuestions.get(l);
                    HashMap<String, String> hsgridprop = ClsDeclaration.hsMultiTypeColGridStruct
                            .get(mGridqname);

                    // mrRowNo is how many data rows one cell of this question spans. With 6 grid
                    // rows and a question row count of 3, mrRowNo is 2, so cells are made at i =
                    // 0, 2 and 4 and each spans two grid rows.
                    int mrRowNo = row
                            / Integer.parseInt(hsgridprop.get("row"));
                    // Rows between spanned cells only advance the column counter in the else
                    // branch below.
                    if (i % mrRowNo == 0) {

                        String formtype = hsgridprop.get("FormType");

                        int mListStart = 0;
                        int mListEnd = 0;

                        // Only spinners (25) and fixed text (29) read an option list; QREListStart
                        // and QREListEnd bound the arrQre rows of the options, end not included.
                        if (formtype.equals("25") | formtype.equals("29")) {

                            mListStart = Integer.parseInt(hsgridprop
                                    .get("QREListStart"));
                            mListEnd = Integer.parseInt(hsgridprop
                                    .get("QREListEnd"));
                        }

                        int mQREIndex = Integer.parseInt(hsgridprop
                                .get("ShortQuestionIndexStart"));
                        int mColWidth = Integer.parseInt(ClsDeclaration.arrQre[mQREIndex][7]);

                        int mSrStart = Integer.parseInt(hsgridprop
                                .get("SubHeadingIndexStart"));
                        int mSrEnd = Integer.parseInt(hsgridprop
                                .get("SubHeadingIndexEnd"));
                        int mQInd = Integer.parseInt(hsgridprop
                                .get("QREHeading"));

                        // Without sub-headings one cell is made, using the heading row; with them,
                        // one cell per sub-heading row.
                        int mEnd = mSrEnd;
                        if (mSrStart == 0) {
                            mEnd = 1;
                        }

                        String mCellQname = "";
                        int kk = 1;
                        // j walks the sub-heading rows; kk counts cells within this question from
                        // 1 and goes into the cell tags.
                        for (int j = mSrStart; j < mEnd; j++) {

                            LinearLayout frmCellLayout = new LinearLayout(this);
                            frmCellLayout.setTag(R.string.tagCellType,
                                    formtype);
                            // This container tag is what the row checkbox listener looks up, for
                            // example "R3C2" for i = 2 in column 2.
                            String mtagCell = "R" + (i + 1) + "C" + (mCol);
                            frmCellLayout.setTag(mtagCell);
                            frmCellLayout.setBackgroundColor(Color.WHITE);
                            frmCellLayout.setPadding(5, 5, 5, 5);
                            frmCellLayout.setGravity(Gravity.CENTER);

                            // Each container starts at the current visible grid row and spans
                            // mrRowNo rows in column mCol.
                            GridLayout.LayoutParams Celllayoutparam = new GridLayout.LayoutParams(
                                    GridLayout.spec(gridRow, mrRowNo),
                                    GridLayout.spec(mCol));

                            // Sub-heading cells take their own width from column 7; otherwise the
                            // heading width read above is used.
                            if (mSrStart != 0) {
                                mColWidth = Integer.parseInt(ClsDeclaration.arrQre[j][7]);
                            }
                            Celllayoutparam.width = mColWidth;
                            Celllayoutparam.height = GridLayout.LayoutParams.WRAP_CONTENT;
                            Celllayoutparam.setMargins(1, 1, 1, 1);
                            Celllayoutparam.setGravity(Gravity.FILL);
                            frmCellLayout.setLayoutParams(Celllayoutparam);

                            // The base field name comes from column 28 of the heading or
                            // sub-heading row.
                            if (mSrStart == 0) {
                                mCellQname = ClsDeclaration.arrQre[mQInd][28];
                            } else {
                                mCellQname = ClsDeclaration.arrQre[j][28];
                            }

                            // Question name without the row suffix
                            String mBaseQname = mCellQname;
                            if (mBaseQname == null) {
                                mBaseQname = "";
                            }

                            // txtBrField is reused here to hold the cell's saved value, read
                            // below.
                            txtBrField = "";
                            /***********************
                             * For Mask To Rotate
                             ****************************/

                            if (!mBaseQname.equals("")) {
                                // The saved value lives in a node named base_row, plus "_" and the
                                // current rotation code when rotation is on; for base "Q5" and i =
                                // 2 that is "Q5_3" without rotation. The node must exist in
                                // gdataRow.
                                if (ClsDeclaration.mRotateOn) {
                                    mCellQname = mCellQname
                                            + "_"
                                            + (i + 1)
                                            + "_"
                                            + ClsRotation.mRotateCode[ClsDeclaration.mRotateIndex];
                                } else {
                                    mCellQname = mCellQname + "_" + (i + 1);
                                }

                                Node node = ClsDeclaration.gdataRow.getElementsByTagName(
                                        mCellQname).item(0);
                                txtBrField = node.getTextContent();
                                if (txtBrField == null) {
                                    txtBrField = "";
                                }
                            }
                            String mCondition = "";
                            String mSumCode = "";
                            String mOthertxt = "";
                            String mPOSCondMsg = "";
                            String mNegCondMsg = "";
                            String mRegPOSNEGCondMsg = "";
                            String mRegNEGCondMsg = "";

                            // Columns 12, 9 and 33 of arrQre hold the condition string, sum code
                            // and other-text field name, taken from the heading or sub-heading
                            // row.
                            if (mSrStart == 0) {
                                mCondition = ClsDeclaration.arrQre[mQInd][12];
                                mSumCode = ClsDeclaration.arrQre[mQInd][9];
                                mOthertxt = ClsDeclaration.arrQre[mQInd][33];
                            } else {
                                mCondition = ClsDeclaration.arrQre[j][12];
                                mSumCode = ClsDeclaration.arrQre[j][9];
                                mOthertxt = ClsDeclaration.arrQre[j][33];
                            }
                            if (mCondition == null) {
                                mCondition = "";
                            }
                            // The condition is "perRowConditions$positiveMessage$negativeMessage",
                            // optionally followed by two regional messages, with perRowConditions
                            // separated by ";".
                            if (!mCondition.equals("")) {

                                // A "##" followed by a number takes an alert message by that
                                // number and puts it in place of the "##" part, so "c1;0;c3$P$##4"
                                // becomes "c1;0;c3$P$" followed by alert message 4. Everything
                                // after "##" must parse as an integer.
                                if (mCondition.contains("##")) {

                                    int mAlertIndex = Integer
                                            .parseInt(mCondition
                                                    .substring(mCondition
                                                            .indexOf("##") + 2));
                                    String mAlertMsg = getalertMsg(
                                            mAlertIndex, "");
                                    mCondition = mCondition
                                            .substring(0, mCondition
                                                    .indexOf("##"))
                                            + mAlertMsg;
                                }

                                // The "$" is quoted because split takes a regular expression; at
                                // least three parts are needed since indexes 1 and 2 are read.
                                String[] strcond = mCondition
                                        .split(Pattern.quote("$"));
                                mPOSCondMsg = strcond[1];
                                mNegCondMsg = strcond[2];

                                boolean is_multi_lang_alert = ClsDeclaration.isMulti_lang_alert;
                                // Regional messages are read only when multi-language alerts are
                                // on and the chosen language is not English; missing parts become
                                // empty strings.
                                if (!ClsDeclaration.mTempLangSel
                                        .equalsIgnoreCase("English")
                                        & is_multi_lang_alert) {
                                    if (strcond.length > 3) {
                                        mRegPOSNEGCondMsg = strcond[3];
                                    } else {
                                        mRegPOSNEGCondMsg = "";
                                    }
                                    if (strcond.length > 4) {
                                        mRegNEGCondMsg = strcond[4];
                                    } else {
                                        mRegNEGCondMsg = "";
                                    }
                                }

                                // Picks the condition for this data row by its 0-based index, so
                                // the list needs at least i + 1 entries; in "c1;0;c3", row i = 1
                                // gets "0".
                                mCondition = strcond[0].split(";")[i];

                                // "0" means no condition for this row.
                                if (mCondition.equals("0")) {
                                    mCondition = "";
                                }
                            }

                            /***********************
                             * For Mask To Rotate
                             ****************************/

                            if ((ClsDeclaration.mRotateOn & !mCondition.equals(""))) {
                                // With rotation on, a non-empty condition gets "_" and the current
                                // rotation code appended, the same suffix the field names get.
                                mCondition = mCondition.concat("_").concat(
                                        ClsRotation.mRotateCode[ClsDeclaration.mRotateIndex]);
                            }

                            if (mSumCode == null) {
                                mSumCode = "";
                            }

                            if (mOthertxt == null) {
                                mOthertxt = "";
                            } else {
                                // "{}" in the other-text name is replaced by the 1-based row, so
                                // "Q7_{}_Oth" becomes "Q7_1_Oth" for i = 0; a name with no
                                // matching node in gdataRow is dropped.
                                mOthertxt = mOthertxt.replace("{}",
                                        "" + (i + 1));
                                if (ClsDeclaration.gdataRow
                                        .getElementsByTagName(mOthertxt)
                                        .getLength() == 0) {
                                    mOthertxt = "";
                                }
                            }

                            View dynmctextfild = null;

                            // Type 29 shows one fixed option text per row: row i shows option i
                            // from the option list.
                            if (formtype.equals("29")) {

                                TextView textview1 = new TextView(this);
                                preViewId = preViewId + 1;
                                textview1.setId(preViewId);
                                // Each cell's focus-down target is the previously created cell,
                                // and this cell's id becomes the target for the next one.
                                if (mPrevFocusId > -1) {
                                    textview1.setNextFocusDownId(mPrevFocusId);
                                }
                                mPrevFocusId = preViewId;
                                textview1.setTag(R.string.tagcellqname, mGridqname);
                                ArrayList<String> lisTempSmcode = new ArrayList<String>();
                                ArrayList<String> lisTemp = new ArrayList<String>();
                                ArrayList<String> lisTemplang = new ArrayList<String>();

                                int sm = 0;
                                // Builds the option codes and both language texts; an option with
                                // an other-text field shows that field's saved text in both
                                // languages.
                                for (int pl = mListStart; pl < mListEnd; pl++) {

                                    String mSmcodeOthertxt = ClsDeclaration.arrQre[pl][33];
                                    if (mSmcodeOthertxt == null) {
                                        mSmcodeOthertxt = "";
                                    }

                                    // The other-text node must exist in gdataRow, since its text
                                    // is read directly.
                                    if (!mSmcodeOthertxt.equals("")) {
                                        String mBROthrtxt = ClsDeclaration.gdataRow
                                                .getElementsByTagName(
                                                        mSmcodeOthertxt)
                                                .item(0).getTextContent();
                                        lisTemp.add(sm, mBROthrtxt);
                                        lisTemplang.add(sm, mBROthrtxt);

                                    } else {
                                        String mTxtOption = ClsDeclaration.arrQre[pl][ClsDeclaration.standardLangCol];
                                        String mTxtOptionLang = ClsDeclaration.arrQre[pl][ClsDeclaration.regcolumnnumber];
                                        lisTemp.add(sm, mTxtOption);
                                        lisTemplang.add(sm, mTxtOptionLang);
                                    }

                                    lisTempSmcode.add(sm, ClsDeclaration.arrQre[pl][3]);
                                    sm = sm + 1;
                                }

                                // The displayed list follows the translation flag, while both
                                // lists are kept in tags.
                                ArrayList<String> lisTemparr = lisTemp;
                                if (ClsDeclaration.gblnTranslation) {
                                    lisTemparr = lisTemplang;
                                }

                                // The option list must have at least i + 1 entries for this row to
                                // have a label.
                                textview1.setText(lisTemparr.get(i));

                                textview1.setTag(R.string.tagSmCode,
                                        lisTempSmcode);
                                textview1.setTag(R.string.tagtextopt,
                                        lisTemp.get(i));
                                textview1.setTag(R.string.tagtextoptlang,
                                        lisTemplang.get(i));
                                frmCellLayout.addView(textview1);

                                // A linked other-text field, when present, replaces the option
                                // text with that field's saved value.
                                if (!mOthertxt.equals("")) {
                                    textview1.setText(ClsDeclaration.gdataRow
                                            .getElementsByTagName(
                                                    mOthertxt).item(0)
                                            .getTextContent());
                                }

                                dynmctextfild = textview1;
                                listofviews.add(textview1);
                            } else if (formtype.equals("10")) {

                                // Validation is "inputType,maxLength", for example "3,6" for
                                // decimal input of at most six characters.
                                String mValidation = hsgridprop.get("Validation")
                                        .toString();
                                // Both parts must be present: the first picks the input type and
                                // the second is parsed for the length filter.
                                String[] splValidate = mValidation.split(",");
                                EditText txtView = new EditText(this);

                                dynmctextfild = txtView;

                                if (enableflag.equals("1")) {
                                    txtView.setTextColor(Color.BLACK);
                                }

                                // The keyboard shows a Next action so entry can move between
                                // cells.
                                txtView.setImeOptions(EditorInfo.IME_ACTION_NEXT);

                                preViewId = preViewId + 1;
                                txtView.setId(preViewId);
                                if (mPrevFocusId > -1) {
                                    txtView.setNextFocusDownId(mPrevFocusId);
                                }
                                mPrevFocusId = preViewId;
                                // The plain tag "{gridQuestion}_R{row}_{kk}" names this cell; it
                                // is set again after the branch for every type except 28.
                                txtView.setTag(mGridqname + "_R" + (i + 1)
                                        + "_" + kk);
                                txtView.setTag(R.string.tagcellqname, mGridqname);

                                txtView.setText(txtBrField);

                                // Cells linked to another field are locked and show that field's
                                // saved value instead.
                                if (!mOthertxt.equals("")) {
                                    txtView.setEnabled(false);
                                    txtView.setTextColor(Color.BLACK);
                                    txtView.setText(ClsDeclaration.gdataRow
                                            .getElementsByTagName(mOthertxt)
                                            .item(0).getTextContent());
                                }

                                txtView.setWidth(mColWidth);

                                final Button btnCollapse = showHide;
                                final HashMap<String, RelativeLayout> cellRL = hshRLayout;
                                // When the edit text gains focus, Show_HideQuestion is called with
                                // the panel map, the cell's question name and the button's current
                                // "E"/"S" state.
                                txtView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                                    @Override
                                    public void onFocusChange(View v,
                                                              boolean hasFocus) {
                                        String mProperty = btnCollapse.getTag(R.string.tagBrDropSel)
                                                .toString();

                                        if (hasFocus) {

                                            Show_HideQuestion(cellRL, v.getTag(R.string.tagcellqname).toString(), mProperty);
                                        }

                                    }
                                });

                                // "1" gives number input, "2" plain text and "3" decimal numbers;
                                // numeric kinds are right-aligned, and other values keep the
                                // default input type.
                                if (splValidate[0].equals("1")) {
                                    txtView.setInputType(InputType.TYPE_CLASS_NUMBER);
                                    txtView.setGravity(Gravity.RIGHT);
                                } else if (splValidate[0].equals("2")) {
                                    txtView.setInputType(InputType.TYPE_CLASS_TEXT);
                                } else if (splValidate[0].equals("3")) {
                                    txtView.setInputType(InputType.TYPE_CLASS_NUMBER
                                            | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                                    txtView.setGravity(Gravity.RIGHT);
                                }

                                // The second Validation part caps how many characters can be
                                // typed.
                                txtView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(
                                        Integer.parseInt(splValidate[1]))});

                                txtView.setSingleLine(true);
                                frmCellLayout.addView(dynmctextfild);
                            } else if (formtype.equals("25")) {

                                ArrayList<String> lisTempSmcode = new ArrayList<String>();
                                ArrayList<String> lisTemp = new ArrayList<String>();
                                ArrayList<String> lisTemplang = new ArrayList<String>();
                                ArrayList<String> lisOthertxt = new ArrayList<String>();

                                int sm = 0;
                                int spinnerselct = 0;
                                String gblnothrtxt = "0";
                                // Builds the spinner options from the list rows, tracking which
                                // index matches the saved code.
                                for (int sml = mListStart; sml < mListEnd; sml++) {

                                    String mSmcodeOthertxt = ClsDeclaration.arrQre[sml][33];
                                    if (mSmcodeOthertxt == null) {
                                        mSmcodeOthertxt = "";
                                    }

                                    // An option with an other-text field is used only if that
                                    // field has a saved value, and its text stands in for the
                                    // option in both languages.
                                    if (!mSmcodeOthertxt.equals("")) {
                                        String mBROthrtxt = ClsDeclaration.gdataRow
                                                .getElementsByTagName(
                                                        mSmcodeOthertxt)
                                                .item(0).getTextContent();
                                        if (mBROthrtxt == null) {
                                            mBROthrtxt = "";
                                        }
                                        // Options with their other-text filled in also record that
                                        // text in lisOthertxt; ordinary options record an empty
                                        // string so the lists stay aligned.
                                        if (!mBROthrtxt.equals("")) {
                                            lisTemp.add(sm, mBROthrtxt);
                                            lisTemplang.add(sm, mBROthrtxt);
                                            lisOthertxt.add(sm, mBROthrtxt);
                                            gblnothrtxt = "1";

                                        } else {
                                            // An empty other-text option is skipped without
                                            // advancing sm, so later options keep consecutive
                                            // indexes; the spinner is still flagged as having
                                            // other-text options.
                                            gblnothrtxt = "1";
                                            continue;
                                        }

                                    } else {
                                        String number = ClsDeclaration.arrQre[sml][ClsDeclaration.standardLangCol];
                                        String langnumber = ClsDeclaration.arrQre[sml][ClsDeclaration.regcolumnnumber];
                                        lisTemp.add(sm, number);
                                        lisTemplang.add(sm, langnumber);
                                        lisOthertxt.add(sm, "");
                                    }
                                    // Column 3 holds the option code; the index whose code matches
                                    // the saved value becomes the selection, and a saved value
                                    // with no match leaves the first option selected.
                                    lisTempSmcode.add(sm, ClsDeclaration.arrQre[sml][3]);
                                    if (ClsDeclaration.arrQre[sml][3].equals(txtBrField)) {
                                        spinnerselct = sm;
                                    }
                                    sm = sm + 1;
                                }

                                final Spinner spn;

                                // Read-only grids build the spinner with the
                                // AppTheme_PreferenceScreenStyle style passed as the third
                                // constructor argument; editable grids use the default spinner.
                                if (enableflag.equals("1")) {
                                    spn = new Spinner(this, null, R.style.AppTheme_PreferenceScreenStyle);
                                } else {
                                    spn = new Spinner(this);
                                }
                                dynmctextfild = spn;
                                preViewId = preViewId + 1;
                                spn.setId(preViewId);
                                if (mPrevFocusId > -1) {
                                    spn.setNextFocusDownId(mPrevFocusId);
                                }
                                mPrevFocusId = preViewId;
                                spn.setTag(R.string.tagcellqname, mGridqname);

                                // As with type 29, the shown texts follow the translation flag
                                // while both lists are kept in tags.
                                ArrayList<String> lisTemparr = lisTemp;
                                if (ClsDeclaration.gblnTranslation) {
                                    lisTemparr = lisTemplang;
                                }

                                // Closed spinners show the text as a simple list item; the
                                // dropdown uses single-choice rows.
                                ArrayAdapter<String> colAdapter = new ArrayAdapter<String>(
                                        this,
                                        android.R.layout.simple_list_item_1,
                                        lisTemparr);

                                colAdapter
                                        .setDropDownViewResource(android.R.layout.select_dialog_singlechoice);

                                spn.setAdapter(colAdapter);
                                spn.setTag(R.string.tagSmCode, lisTempSmcode);
                                spn.setTag(R.string.tagtextopt, lisTemp);
                                spn.setTag(R.string.tagtextoptlang, lisTemplang);
                                // Tags carry the option codes, both language lists, whether
                                // other-text options exist and their texts, so later code can map
                                // a selection back to a code.
                                spn.setTag(R.string.tagIsOtherTxt, gblnothrtxt);
                                spn.setTag(R.string.tagListOtherTxt,
                                        lisOthertxt);

                                frmCellLayout.addView(spn);

                                // A spinner linked to another field is locked and shows the option
                                // whose code equals that field's saved value.
                                if (!mOthertxt.equals("")) {
                                    spn.setEnabled(false);
                                    spinnerselct = lisTempSmcode.indexOf(ClsDeclaration.gdataRow
                                            .getElementsByTagName(mOthertxt)
                                            .item(0).getTextContent());
                                }
                                spn.setSelection(spinnerselct);

                                final Button btnCollapse = showHide;
                                final HashMap<String, RelativeLayout> cellRL = hshRLayout;

                                // Touching the spinner calls Show_HideQuestion with the panel map,
                                // the cell's question name and the button state.
                                spn.setOnTouchListener(new View.OnTouchListener() {

                                    @Override
                                    public boolean onTouch(View v,
                                                           MotionEvent event) {

                                        String mProperty = btnCollapse.getTag(R.string.tagBrDropSel)
                                                .toString();

                                        Show_HideQuestion(cellRL, v.getTag(R.string.tagcellqname).toString(), mProperty);

                                        // Returning false lets the spinner handle the touch as
                                        // usual, so it still opens.
                                        return false;
                                    }
                                });
                                // The spinner goes into listofviews here and once more after the
                                // branch, like the type 29 text.
                                listofviews.add(dynmctextfild);

                            } else if (formtype.equals("24")) {

                                LayoutInflater inflater = getLayoutInflater();
                                dynmctextfild = inflater.inflate(
                                        R.layout.datepickercell, null);

                                // Column 25 of arrQre holds the date format, read from the heading
                                // or sub-heading row; spaces are removed before use.
                                String mFormat = (mSrStart == 0 ? ClsDeclaration.arrQre[mQInd][25]
                                        : ClsDeclaration.arrQre[j][25]);
                                mFormat = mFormat.replace(" ", "");

                                final DatePicker mDatePicker = (DatePicker) dynmctextfild
                                        .findViewById(R.id.datePicker1);
                                // Only the spinner style is shown, without the calendar view.
                                mDatePicker.setCalendarViewShown(false);
                                mDatePicker.setSpinnersShown(true);

                                preViewId = preViewId + 1;
                                dynmctextfild.setId(preViewId);
                                if (mPrevFocusId > -1) {
                                    dynmctextfild.setNextFocusDownId(mPrevFocusId);
                                }
                                mPrevFocusId = preViewId;
                                dynmctextfild.setTag(mGridqname + "_R"
                                        + (i + 1) + "_" + kk);
                                dynmctextfild
                                        .setTag(R.string.tagcellqname, mGridqname);

                                // The format is stored on the picker so the chosen date can be
                                // written back in the same layout.
                                mDatePicker.setTag(R.string.tagdatetimeformat, mFormat);

                                frmCellLayout.addView(dynmctextfild);

                                // Hide the day, month or year spinner when the format leaves it out
                                Field[] df = mDatePicker.getClass().getDeclaredFields();
                                for (Field datePickerfield : df) {
                                    // Each field of the picker's class is matched by name: day,
                                    // month or year spinner fields are hidden when the format
                                    // lacks "d", "M" or "y", and any failure is only printed.
                                    if (("mDayPicker".equals(datePickerfield.getName()) | "mDaySpinner".equals(datePickerfield.getName())) & !mFormat.contains("d")) {
                                        datePickerfield.setAccessible(true);
                                        Object dayPicker = new Object();

                                        try {
                                            dayPicker = datePickerfield.get(mDatePicker);
                                            ((View) dayPicker).setVisibility(View.GONE);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else if (("mMonthPicker".equals(datePickerfield.getName()) | "mMonthSpinner".equals(datePickerfield.getName())) & !mFormat.contains("M")) {
                                        datePickerfield.setAccessible(true);
                                        Object monthPicker = new Object();
                                        try {

                                            monthPicker = datePickerfield.get(mDatePicker);
                                            ((View) monthPicker).setVisibility(View.GONE);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else if (("mYearPicker".equals(datePickerfield.getName()) | "mYearSpinner".equals(datePickerfield.getName())) & !mFormat.contains("y")) {
                                        datePickerfield.setAccessible(true);
                                        Object yearPicker = new Object();
                                        try {
                                            yearPicker = datePickerfield.get(mDatePicker);
                                            ((View) yearPicker).setVisibility(View.GONE);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }

                                // A saved date is split on "-" in step with the format; each
                                // part's letters decide whether it is the day, month or year, and
                                // parts absent from the format keep their defaults.
                                if (!txtBrField.equals("")) {

                                    // The saved value needs at least as many "-" parts as the
                                    // format.
                                    String[] datvalue = txtBrField.split("-");
                                    String[] sfor = mFormat.split("-");
                                    int Year = 2018;
                                    int Month = 0;
                                    int Day = 1;
                                    // For format "dd-MMM" and value "07-MAR", Day becomes 7 and
                                    // Month becomes 2.
                                    for (int y = 0; y < sfor.length; y++) {
                                        if (sfor[y].toUpperCase().contains("D")) {
                                            Day = Integer.parseInt(datvalue[y]);
                                        } else if (sfor[y].toUpperCase().contains("M")) {
                                            // A "MMM" part holds a three-letter English month
                                            // abbreviation mapped to 0 to 11; any other month part
                                            // is a number reduced by one, so "03" gives 2.
                                            if (sfor[y].toUpperCase().contains("MMM")) {
                                                String mnth = datvalue[y].toUpperCase();
                                                if (mnth.equals("JAN")) {
                                                    Month = 0;
                                                } else if (mnth.equals("FEB")) {
                                                    Month = 1;
                                                } else if (mnth.equals("MAR")) {
                                                    Month = 2;
                                                } else if (mnth.equals("APR")) {
                                                    Month = 3;
                                                } else if (mnth.equals("MAY")) {
                                                    Month = 4;
                                                } else if (mnth.equals("JUN")) {
                                                    Month = 5;
                                                } else if (mnth.equals("JUL")) {
                                                    Month = 6;
                                                } else if (mnth.equals("AUG")) {
                                                    Month = 7;
                                                } else if (mnth.equals("SEP")) {
                                                    Month = 8;
                                                } else if (mnth.equals("OCT")) {
                                                    Month = 9;
                                                } else if (mnth.equals("NOV")) {
                                                    Month = 10;
                                                } else if (mnth.equals("DEC")) {
                                                    Month = 11;
                                                }
                                            } else {
                                                Month = Integer.parseInt(datvalue[y]) - 1;
                                            }
                                        } else if (sfor[y].toUpperCase().contains("Y")) {
                                            Year = Integer.parseInt(datvalue[y]);
                                        }
                                    }
                                    // DatePicker months count from 0, matching the values worked
                                    // out above.
                                    mDatePicker.updateDate(Year, Month, Day);
                                }

                                // The picker starts locked and is unlocked only while its checkbox
                                // is checked.
                                mDatePicker.setEnabled(false);

                                final CheckBox cbdate = (CheckBox) dynmctextfild
                                        .findViewById(R.id.chkselect);

                                // The cell's checkbox switches the picker on and off.
                                cbdate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                            @Override
                                            public void onCheckedChanged(
                                                    CompoundButton buttonView,
                                                    boolean isChecked) {
                                                mDatePicker.setEnabled(isChecked);
                                            }
                                        });

                                // The checkbox state is saved under base "_Checked_" row, while
                                // lstQname gets base "_Checked" without the row.
                                String strCheckBr = mBaseQname + "_Checked_" + (i + 1);

                                String CheckBr = mBaseQname + "_Checked";
                                lstQname.add(CheckBr);
                                cbdate.setTag(R.string.tagBrField, strCheckBr);

                                // This node must exist in gdataRow; its text "1" checks the box,
                                // and null or empty is read as "2", which leaves it unchecked.
                                Node nodecbdate = ClsDeclaration.gdataRow.getElementsByTagName(strCheckBr).item(0);
                                String mTxtCheckValue = nodecbdate.getTextContent();

                                if (mTxtCheckValue == null) {
                                    mTxtCheckValue = "";
                                }

                                if (mTxtCheckValue.equals("")) {
                                    mTxtCheckValue = "2";
                                }

                                if (mTxtCheckValue.equals("1")) {
                                    cbdate.setChecked(true);
                                } else {
                                    cbdate.setChecked(false);
                                }

                                // On a row not in use, the checkbox and picker are both locked and
                                // unchecked.
                                if (mTxtValue.equals("0")) {
                                    cbdate.setChecked(false);
                                    cbdate.setEnabled(false);
                                    mDatePicker.setEnabled(false);
                                }

                            } else if (formtype.equals("23")) {

                                LayoutInflater inflater = getLayoutInflater();
                                dynmctextfild = inflater.inflate(
                                        R.layout.timepickercell, null);

                                // Column 25 holds the time format: "2" means a 24-hour value and
                                // "1" a 12-hour value with an AM/PM part.
                                String mFormat = (mSrStart == 0 ? ClsDeclaration.arrQre[mQInd][25]
                                        : ClsDeclaration.arrQre[j][25]);
                                mFormat = mFormat.replace(" ", "");

                                final TimePicker mTimepicker = (TimePicker) dynmctextfild
                                        .findViewById(R.id.timepicker);

                                preViewId = preViewId + 1;
                                dynmctextfild.setId(preViewId);
                                if (mPrevFocusId > -1) {
                                    dynmctextfild.setNextFocusDownId(mPrevFocusId);
                                }
                                mPrevFocusId = preViewId;
                                dynmctextfild.setTag(mGridqname + "_R"
                                        + (i + 1) + "_" + kk);
                                dynmctextfild
                                        .setTag(R.string.tagcellqname, mGridqname);

                                mTimepicker.setTag(R.string.tagdatetimeformat, mFormat);

                                frmCellLayout.addView(dynmctextfild);

                                // A saved time is split on ":" into hour, minute and, for format
                                // "1", AM or PM.
                                if (!txtBrField.equals("")) {

                                    String[] astraryFormat = txtBrField
                                            .split(":");

                                    // The hour and minute parts must parse as integers.
                                    int hour = Integer
                                            .parseInt(astraryFormat[0]);

                                    mTimepicker
                                            .setCurrentMinute(Integer
                                                    .parseInt(astraryFormat[1]));

                                    // Format "2" uses the hour as stored; any other format leaves
                                    // the hour unchanged.
                                    if (mFormat.equals("2")) {
                                        mTimepicker.setCurrentHour(hour);
                                    } else if (mFormat.equals("1")) {
                                        // For format "1", PM adds 12, so "03:45:PM" gives 15:45.
                                        if (astraryFormat[2].equals("PM")) {
                                            hour += 12;
                                            mTimepicker.setCurrentHour(hour);
                                        } else {
                                            mTimepicker.setCurrentHour(hour);
                                        }
                                    }
                                }

                                // The time picker starts locked and follows its checkbox, like the
                                // date picker.
                                mTimepicker.setEnabled(false);

                                final CheckBox cbTime = (CheckBox) dynmctextfild
                                        .findViewById(R.id.chkselect);

                                cbTime.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                            @Override
                                            public void onCheckedChanged(
                                                    CompoundButton buttonView,
                                                    boolean isChecked) {
                                                mTimepicker.setEnabled(isChecked);
                                            }
                                        });

                                // Here the row-suffixed name "_Checked_" row is both the checkbox
                                // field and the name added to lstQname.
                                String CheckBr = mBaseQname + "_Checked_" + (i + 1);
                                lstQname.add(CheckBr);
                                cbTime.setTag(R.string.tagBrField, CheckBr);

                                // As with the date cell, this node must exist; "1" checks the box
                                // and anything else, including empty, leaves it unchecked.
                                String mTxtCheckValue = ClsDeclaration.gdataRow.getElementsByTagName(CheckBr).item(0).getTextContent();
                                if (mTxtCheckValue == null) {
                                    mTxtCheckValue = "";
                                }

                                if (mTxtCheckValue.equals("")) {
                                    mTxtCheckValue = "2";
                                }

                                if (mTxtCheckValue.equals("1")) {
                                    cbTime.setChecked(true);
                                } else {
                                    cbTime.setChecked(false);
                                }

                                if (mTxtValue.equals("0")) {
                                    cbTime.setChecked(false);
                                    cbTime.setEnabled(false);
                                    mTimepicker.setEnabled(false);
                                }

                            } else if (formtype.equals("28")) {

                                // For image buttons Validation picks the action: "1" shows the go
                                // icon and "2" the delete icon; the value is also kept in
                                // tagvalidbtn for the click handler.
                                String mValidation = hsgridprop.get("Validation")
                                        .toString();
                                ImageButton imgBtn = new ImageButton(this);

                                dynmctextfild = imgBtn;

                                preViewId = preViewId + 1;
                                imgBtn.setId(preViewId);
                                if (mPrevFocusId > -1) {
                                    imgBtn.setNextFocusDownId(mPrevFocusId);
                                }
                                mPrevFocusId = preViewId;
                                imgBtn.setTag(R.string.tagcellqname, mGridqname);
                                if (mValidation.equals("1")) {
                                    imgBtn.setBackgroundResource(R.drawable.goicon);

                                    imgBtn.setTag(R.string.tagvalidbtn,
                                            mValidation);
                                } else if (mValidation.equals("2")) {
                                    imgBtn.setBackgroundResource(R.drawable.deleteicon);

                                    imgBtn.setTag(R.string.tagvalidbtn,
                                            mValidation);
                                }

                                // Final copies let the click handler reach the grid question name
                                // and the body grid.
                                final String mGridQname = columnqname;
                                final GridLayout gridCapture = gridbody;

                                // Clicking plays the click animation, then either goes into the
                                // row or asks to delete it.
                                imgBtn.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(final View v) {
                                        Animation animTranslate = AnimationUtils
                                                .loadAnimation(
                                                        getApplicationContext(),
                                                        R.anim.imgclick);
                                        v.startAnimation(animTranslate);
                                        String mValidtag = v.getTag(R.string.tagvalidbtn)
                                                .toString();
                                        // A go click starts loop navigation: it resets the loop
                                        // stack, records the page start once on the sequence
                                        // stack, and stores the grid and row for the next screen.
                                        if (mValidtag.equals("1")) {
                                            ClsDeclaration.isGotoLoop = true;
                                            ClsDeclaration.LoopsequenceStack = new Stack<>();
                                            // The start index is pushed only if not already on the
                                            // stack, so repeated clicks do not stack duplicates.
                                            if (!ClsDeclaration.sequenceStack.contains(ClsDeclaration.pgStartIndex)) {
                                                ClsDeclaration.sequenceStack.push(ClsDeclaration.pgStartIndex);
                                            }
                                            ClsDeclaration.isgotoclick = true;
                                            ClsDeclaration.currentGridQName = mGridQname;
                                            // The row comes from tagcurrentRow, which is set after
                                            // this branch as a string of the 1-based row.
                                            ClsDeclaration.currentgridrowindex = Integer.parseInt(v.getTag(
                                                    R.string.tagcurrentRow).toString());
                                            // onNextClick runs 800 ms later on the main thread,
                                            // after the click animation has started.
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    onNextClick();
                                                }
                                            }, 800);

                                        } else if (mValidtag.equals("2")) {
                                            // A delete click asks for confirmation, using alert
                                            // message 15 when multi-language alerts are on.
                                            AlertDialog.Builder builder = new AlertDialog.Builder(
                                                    FormActivity.this);
                                            builder.setTitle(ClsDeclaration.projectName);
                                            if (!ClsDeclaration.isMulti_lang_alert) {
                                                builder.setMessage("Are you sure.You want to delete this?");
                                            } else {
                                                builder.setMessage(getalertMsg(15, ""));
                                            }
                                            builder.setIcon(R.drawable.question);
                                            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                                                @Override
                                                public void onClick(
                                                        DialogInterface dialog,
                                                        int which) {
                                                    // Marks a delete in progress and records the 1-based
                                                    // row to delete.
                                                    ClsDeclaration.isdeleteclick = true;

                                                    ClsDeclaration.deletegridrowindex = Integer
                                                            .parseInt(v.getTag(
                                                                    R.string.tagcurrentRow)
                                                                    .toString());
                                                    // Unchecking the row checkbox, found by its "R{row}"
                                                    // tag, fires its listener, which clears and disables
                                                    // the row's cells.
                                                    CheckBox cb = (CheckBox) gridCapture
                                                            .findViewWithTag("R"
                                                                    + v.getTag(R.string.tagcurrentRow));
                                                    cb.setChecked(false);
                                                    if (ClsDeclaration.isdeleteclick) {

                                                        // Each field listed for qname is cleared in its node
                                                        // named field "_" row; every such node must exist.
                                                        ArrayList lisfld = ClsDeclaration.hsarrGridFieldName
                                                                .get(qname);

                                                        for (int f = 0; f < lisfld
                                                                .size(); f++) {

                                                            Node mnode = ClsDeclaration.gdataRow
                                                                    .getElementsByTagName(
                                                                            (String) lisfld.get(f)
                                                                                    + "_" + ClsDeclaration.deletegridrowindex)
                                                                    .item(0);
                                                            mnode.setTextContent("");

                                                        }
                                                        // Clears the row's completion marker and sets the
                                                        // whole question's completion marker to "0".
                                                        ClsDeclaration.gdataRow.getElementsByTagName(qname + "_R"+ ClsDeclaration.deletegridrowindex + "_Completed").item(0).setTextContent("");
                                                        ClsDeclaration.gdataRow.getElementsByTagName(qname + "_Completed").item(0).setTextContent("0");
                                                    }
                                                    // Saves the changed data document to the data file.
                                                    clsFn.writeDataToXML(ClsDeclaration.gdoc, ClsDeclaration.DTXMLFile);
                                                }
                                            });
                                            builder.setNegativeButton("No", null);
                                            builder.show();

                                        }

                                    }
                                });

                                frmCellLayout.addView(dynmctextfild);
                            }
                            // Type 28 buttons keep only the other tags and get no plain cell name.
                            if (!formtype.equals("28")) {
                                dynmctextfild
                                        .setTag(mGridqname + "_R" + (i + 1)
                                                + "_" + kk);
                            }
                            // Every cell records its data field name, such as "Q5_3", and its
                            // 1-based row as a string.
                            dynmctextfild.setTag(R.string.tagBrField, mCellQname);
                            dynmctextfild.setTag(R.string.tagcurrentRow, "" + (i + 1));

                            // Condition, messages, form type and sum code are stored on the cell
                            // for later checking and summing.
                            dynmctextfild.setTag(R.string.tagcellcondition, mCondition);
                            dynmctextfild.setTag(R.string.tagCellPOSCondMsg, mPOSCondMsg);
                            dynmctextfild.setTag(R.string.tagCellNEGCondMsg, mNegCondMsg);
                            dynmctextfild.setTag(R.string.tagCellType, formtype);
                            dynmctextfild.setTag(R.string.tagCellRegPOSCondMsg, mRegPOSNEGCondMsg);
                            dynmctextfild.setTag(R.string.tagCellRegNEGCondMsg, mRegNEGCondMsg);
                            dynmctextfild.setTag(R.string.tagcellSum, mSumCode);

                            // An empty other-text tag is what lets the row checkbox listener
                            // enable, disable and clear this cell.
                            dynmctextfild.setTag(R.string.tagothertxt, mOthertxt);
                            listofviews.add(dynmctextfild);

                            // Cells on an unused row or in a read-only grid start disabled.
                            if (mTxtValue.equals("0")) {
                                dynmctextfild.setEnabled(false);
                            }

                            if (enableflag.equals("1")) {
                                dynmctextfild.setEnabled(false);
                            }

                            // Image buttons and fixed texts always end up enabled, overriding the
                            // two rules above.
                            if (formtype.equals("28") | formtype.equals("29")) {
                                dynmctextfild.setEnabled(true);
                            }

                            // The cell container goes into the body grid before the row checkbox
                            // can be checked, so the checkbox listener can find it.
                            gridbody.addView(frmCellLayout);

                            // kk and mCol advance per cell, so a question with three sub-headings
                            // fills three consecutive columns.
                            kk = kk + 1;
                            mCol = mCol + 1;

                        }
                    } else {
                        // Rows a spanned cell already covers still advance the column so later
                        // questions keep their columns.
                        mCol = mCol + 1;
                    }
                }

                // Checking happens after all cells exist so the listener runs and enables them;
                // the box started unchecked, so a change always fires.
                if (mTxtValue.equals("1")) {
                    cbdynamic.setChecked(true);
                }

                // Only visible rows advance the grid row, so masked rows leave no gaps.
                gridRow = gridRow + 1;
            }

        }

        // The body grid carries the column structure, question list, panel map, cell views and
        // field names as tags for other code.
        gridbody.setTag(R.string.tagHsMapGridProp, ClsDeclaration.hsMultiTypeColGridStruct);
        gridbody.setTag(R.string.tagDistincQuestionGrid, ClsDeclaration.MultiTypeGridQuestions);

        gridbody.setTag(R.string.tagtextopt, hshRLayout);

        gridbody.setTag(R.string.tagCellType, listofviews);
        gridbody.setTag(R.string.tagBrField, lstQname);

        // Stored at gridIndex - 1 next to its header.
        grid[gridIndex - 1] = gridbody;

        innerlayout.addView(svForm1scroll);

        // Adds the finished hierarchy to parentLayout: body scroll inside innerlayout, inside the
        // outer scroll view.
        scrollView.addView(innerlayout);
        parentLayout.addView(scrollView);
    }

}

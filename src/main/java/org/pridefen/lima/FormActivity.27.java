/*
 * Builds one multi-type grid screen of a questionnaire form: a filter bar, a two-row header grid
 * and a body grid. Each body column is a text field, dropdown, date or time picker, label or
 * button, chosen by the question's form type, and everything is filled from the shared question
 * table ClsDeclaration.arrQre and the XML data row ClsDeclaration.gdataRow. Views are placed in a
 * RelativeLayout and chained by rising ids kept in preViewId, and the finished header and body
 * grids are stored at parentId - 1 in gridHeader and grid for the filter, transpose and row
 * listeners. Cell values and models collected during the build go to ClsCellEnableCheck once at
 * the end and again on each edit, while the Go and Delete buttons change global navigation state
 * and the data row.
 */
package org.pridefen.lima;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Stack;
import org.pridefen.capi.classes.ClsBaseDesign;
import org.pridefen.capi.classes.ClsCellEnableCheck;
import org.pridefen.capi.classes.ClsDeclaration;
import org.pridefen.capi.classes.ClsFunction;
import org.pridefen.capi.classes.ClsMultiGridMask;
import org.pridefen.capi.classes.ClsRotation;
import org.pridefen.capi.model.ModelMultigrid;
import org.w3c.dom.Node;

/**
 * Activity hosting the form screens; the grid builder below uses clsBase, clsFn, parentLayout and
 * both grid arrays without null checks, so they must be set up before it runs.
 */
public class FormActivity extends Activity {
    ClsBaseDesign clsBase;
    ClsFunction clsFn;
    RelativeLayout parentLayout;
    /**
     * Header GridLayouts, one slot per parent view; slot parentId - 1 receives the header built
     * for that view and is read back by the filter and transpose listeners, so the array must
     * already be at least parentId long.
     */
    GridLayout[] gridHeader;
    /**
     * Body GridLayouts indexed like gridHeader; each holds the row checkboxes and the cell
     * containers of one parent view.
     */
    GridLayout[] grid;
    LinearLayout layout;
    /**
     * Running id counter for views created in code: each view that a later view is positioned
     * against takes preViewId + 1, so RelativeLayout BELOW and RIGHT_OF rules can name it by
     * number. It is not reset by the builder, so ids keep growing across calls.
     */
    int preViewId = 0;
    /**
     * Question name used by the delete action to find its field list in hsarrGridFieldName and its
     * completion elements; the builder reads it but never assigns it.
     */
    String qname = "";

    /**
     * Builds the grid for the parent view at 1-based position parentId in ParentViewCollection and
     * adds it to parentLayout. Steps run in a fixed order: sub headings, filter bar, header grid,
     * body grid, scroll sync, then the first enable pass, because each layout rule names an id
     * assigned in an earlier step. A parentId of 0 or past the collection's end fails on the first
     * list lookup.
     */
    private void createMultiTypeGridNew(final int parentId) {
        String recording;
        // Label sizes for the grid come from row 2 of the question table, one column per language;
        // they are parsed once and reused for every heading, so a non-numeric value there throws
        // NumberFormatException before any view is built.
        final float stdTxtSizeQsGrd = Float.parseFloat(ClsDeclaration.arrQre[2][ClsDeclaration.standardLangCol]);
        final float regTxtSizeQsGrd = Float.parseFloat(ClsDeclaration.arrQre[2][ClsDeclaration.regcolumnnumber]);

        List<HashMap<String, String>> parentQList = ClsDeclaration.ParentViewCollection;

        // REnableFlag locks rows: "1" or "2" forces every row checkbox on and disables it, and "1"
        // also disables every cell and turns text fields black.
        String renableflag = parentQList.get(parentId - 1).get("REnableFlag");
        String parentQname = ClsDeclaration.ParentViewCollection.get(parentId - 1).get("Qname");

        // mRMask is "0" when no rows are masked; otherwise its semicolon-separated parts become a
        // map from row number, as a string, to a flag where "1" drops that row from both the
        // filter dropdown and the body grid. With a mask, the lookups below expect an entry for
        // every row number from 1 to the row count.
        String maskCode = ClsDeclaration.ParentViewCollection.get(parentId - 1).get("mRMask");
        HashMap<String, String> hsMultiTypeRowMask = new HashMap<String, String>();
        if (!maskCode.equals("0")) {
            ClsMultiGridMask cls_obj = new ClsMultiGridMask();
            hsMultiTypeRowMask = cls_obj.onMask(maskCode.split(";"));
        }

        //Translation button
        setTranslationButtonVisiblity();

        //Rotation and media bar
        createRotateView(parentId);
        recording = ClsDeclaration.ParentViewCollection.get(parentId - 1).get("Recording");

        int resId = 0;
        // createMediaView returns the id of the last media view it placed; only a positive id
        // replaces preViewId, so the content anchors below that view.
        resId = createMediaView(parentId, recording);//Displays recording and video views if they are on
        if (resId > 0) {
            preViewId = resId;
        }

        ScrollView scrlview = new ScrollView(FormActivity.this);
        RelativeLayout relLayout = new RelativeLayout(FormActivity.this);
        RelativeLayout.LayoutParams relLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        if (ClsDeclaration.mRotateOn) {
            relLayoutParams.addRule(RelativeLayout.BELOW, preViewId);//preViewId holds the id of the rotation view or of the previous view
        }
        scrlview.setLayoutParams(relLayoutParams);
        relLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

        //Hide Button
        final Button btnHide = new Button(FormActivity.this);
        String Hidetext = this.getResources().getString(R.string.HideQuest);
        btnHide.setText(Hidetext);
        HashMap<String, RelativeLayout> arrRelQuestion = new HashMap<String, RelativeLayout>();

        RelativeLayout.LayoutParams lblparam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        preViewId = preViewId + 1;
        btnHide.setId(preViewId);
        btnHide.setLayoutParams(lblparam); //setLayoutparam
        btnHide.setGravity(Gravity.LEFT);
        relLayout.addView(btnHide);
        final String tagDrop = "S";
        btnHide.setTag(R.string.tagBrDropSel, tagDrop);

        // The show-card label appears only when ClsBaseDesign.tvShowCard is non-empty and is
        // placed below the hide button.
        if (!ClsBaseDesign.tvShowCard.equals("")) {
            TextView tvLbl = new TextView(FormActivity.this);
            tvLbl.setTypeface(null, Typeface.BOLD);
            tvLbl.setBackgroundColor(Color.YELLOW);
            tvLbl.setText(ClsBaseDesign.tvShowCard);
            tvLbl.setTextSize(20);
            RelativeLayout.LayoutParams reltv = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            reltv.addRule(RelativeLayout.BELOW, preViewId);
            preViewId = preViewId + 1;
            tvLbl.setId(preViewId);
            tvLbl.setLayoutParams(reltv); //setLayoutparam
            relLayout.addView(tvLbl);
        }
        // Moves one id past the last placed view: the first sub heading anchors to preViewId - 1,
        // the last real view, while later ones anchor to preViewId, which each earlier sub heading
        // assigned to itself.
        preViewId = preViewId + 1;


        // One sub heading per grid question, in MultiTypeGridQuestions order. Each layout is
        // stored in arrRelQuestion under the question name and then hidden, until a focus or touch
        // listener on one of that question's cells calls Show_HideQuestion.
        for (int index = 0; index < ClsDeclaration.MultiTypeGridQuestions.size(); index++) {
            String strQuestion = ClsDeclaration.MultiTypeGridQuestions.get(index);
            HashMap<String, String> hsMultitypeGrid = ClsDeclaration.hsMultiTypeColGridStruct.get(strQuestion);

            RelativeLayout RelSubHeading = new RelativeLayout(FormActivity.this);
            RelativeLayout.LayoutParams RelSubHeadingLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            RelSubHeadingLayoutParams.setMargins(2, 10, 0, 0);
            if (index > 0) {
                RelSubHeadingLayoutParams.addRule(RelativeLayout.BELOW, preViewId);
            } else {
                RelSubHeadingLayoutParams.addRule(RelativeLayout.BELOW, preViewId - 1);
            }
            RelSubHeading.setLayoutParams(RelSubHeadingLayoutParams); //setLayoutparam

            // Form type "28", the Go/Delete button column, and questions with an empty display
            // name get an empty sub heading layout; all others get a coloured name tag with the
            // question text to its right.
            String mQtype = hsMultitypeGrid.get("FormType");
            if (!mQtype.equals("28") & !hsMultitypeGrid.get("DisplQname").equals("")) { //exclude button form type
                TextView tvDisplay = new TextView(FormActivity.this);
                tvDisplay.setTextSize(20);
                tvDisplay.setPadding(2, 2, 2, 2);
                tvDisplay.setText(hsMultitypeGrid.get("DisplQname"));
                tvDisplay.setBackgroundColor(getResources().getColor(R.color.actionbar));
                tvDisplay.setTextColor(Color.WHITE);
                RelativeLayout.LayoutParams tvDisplayPm = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                tvDisplayPm.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                if (index > 0) {
                    tvDisplayPm.addRule(RelativeLayout.BELOW, preViewId - 1);
                }
                tvDisplay.setId(preViewId);
                tvDisplay.setLayoutParams(tvDisplayPm); //setLayoutparam
                RelSubHeading.addView(tvDisplay);

                TextView tvLbl = new TextView(FormActivity.this);
                String questiontext = "";
                Hashtable<String, Integer> allIndexes = new Hashtable<String, Integer>();

                // gblnTranslation picks which language is shown and at which size, while both
                // texts are kept on the label as tags tagtextopt and tagtextoptlang whatever the
                // current choice.
                if (ClsDeclaration.gblnTranslation) {
                    questiontext = hsMultitypeGrid.get("QuestionReg");
                    tvLbl.setTextSize(regTxtSizeQsGrd);
                } else {
                    questiontext = hsMultitypeGrid.get("Question");
                    tvLbl.setTextSize(stdTxtSizeQsGrd);
                }

                //Highlight keyword
                allIndexes = getKeywordInstance(questiontext);

                tvLbl.setText(questiontext);
                clsBase.HighlightText(tvLbl, allIndexes);

                RelativeLayout.LayoutParams tvlblparam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                tvlblparam.addRule(RelativeLayout.RIGHT_OF, preViewId);
                tvlblparam.setMargins(10, 0, 0, 0);
                preViewId = preViewId + 1;
                tvLbl.setId(preViewId);
                tvLbl.setLayoutParams(tvlblparam); //setLayoutparam
                tvLbl.setTag("QuestionLabel");
                tvLbl.setTag(R.string.tagtextopt, hsMultitypeGrid.get("Question"));
                tvLbl.setTag(R.string.tagtextoptlang, hsMultitypeGrid.get("QuestionReg"));

                preViewId = preViewId + 1;
                RelSubHeading.setId(preViewId);
                RelSubHeading.addView(tvLbl);

            }
            // A button-type question still takes a fresh id on its empty layout, so the next sub
            // heading has a view to anchor below.
            if (mQtype.equals("28")) {
                preViewId = preViewId + 1;
                RelSubHeading.setId(preViewId);
            }
            relLayout.addView(RelSubHeading);
            arrRelQuestion.put(strQuestion, RelSubHeading); //Layout Mapping

        }

        // Every sub heading starts hidden; storing the map on the button lets the listeners built
        // later reach the same layouts.
        btnHide.setVisibility(View.GONE);
        btnHide.setTag(arrRelQuestion); // save relative layout with tag mapping of Grid Question
        for (String tagKey : arrRelQuestion.keySet()) {
            RelativeLayout tmpRel = arrRelQuestion.get(tagKey);
            tmpRel.setVisibility(View.GONE);
        }

        //Header row layout
        ScrollView scrlview2 = new ScrollView(FormActivity.this);
        // The filter bar gets a fixed width of twice the display's heightPixels value and sits
        // below the last sub heading id.
        final DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        final int width = displaymetrics.heightPixels;
        RelativeLayout.LayoutParams relLayout2 = new RelativeLayout.LayoutParams(width * 2, RelativeLayout.LayoutParams.WRAP_CONTENT);
        relLayout2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        relLayout2.addRule(RelativeLayout.BELOW, preViewId);
        relLayout2.setMargins(0, 5, 0, 0);

        LinearLayout ll = new LinearLayout(FormActivity.this);
        ll.setOrientation(LinearLayout.HORIZONTAL);
        ll.setBackgroundColor(getResources().getColor(R.color.Multigridheadercolor));
        ll.setPadding(25, 5, 5, 5);
        preViewId = preViewId + 1;
        ll.setId(preViewId);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = 20;
        final TextView tvLbl = new TextView(FormActivity.this);
        // Filter label text comes from the table row at filterLblStartAt; literal "\\n" sequences
        // become real line breaks, and null becomes empty so neither replace nor the "All " prefix
        // below sees null.
        String tvLblString = ClsDeclaration.arrQre[ClsDeclaration.filterLblStartAt][ClsDeclaration.standardLangCol];
        String tvLblStringReg = ClsDeclaration.arrQre[ClsDeclaration.filterLblStartAt][ClsDeclaration.regcolumnnumber];
        if (tvLblString == null) {
            tvLblString = "";
        }
        tvLblString = tvLblString.replace("\\n", "\n");

        if (tvLblStringReg == null) {
            tvLblStringReg = "";
        }
        tvLblStringReg = tvLblStringReg.replace("\\n", "\n");

        if (ClsDeclaration.gblnTranslation) {
            tvLbl.setText(tvLblStringReg);
        } else {
            tvLbl.setText(tvLblString);
        }
        tvLbl.setTag(R.string.tagtextopt, tvLblString);
        tvLbl.setTag(R.string.tagtextoptlang, tvLblStringReg);

        tvLbl.setTextSize(20);
        tvLbl.setTextColor(getResources().getColor(R.color.white));
        lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = 20;
        tvLbl.setLayoutParams(lp);
        tvLbl.setTag("tvlbl");
        ll.setTag("lblctrl");
        ll.addView(tvLbl);

        //Drop Down
        final Spinner spinlist = new Spinner(FormActivity.this);
        spinlist.setTag("spinlist");
        // Three parallel lists back the filter dropdown: standard text, regional text, and the
        // grid row number each position selects. Position 0 is the show-all entry with row number
        // 0, its text taken from the table row just after the filter label.
        final ArrayList<String> spinlist_param1 = new ArrayList<String>();
        final ArrayList<Integer> spinlist_param = new ArrayList<Integer>();
        final ArrayList<String> spinlist_paramReg = new ArrayList<String>();
        int drop_index = 1;
        int spin_index = 1;
        String dropText = "";

        //Default First Item
        spinlist_param1.add(0, ClsDeclaration.arrQre[ClsDeclaration.filterLblStartAt + 1][ClsDeclaration.standardLangCol]);
        spinlist_paramReg.add(0, ClsDeclaration.arrQre[ClsDeclaration.filterLblStartAt + 1][ClsDeclaration.regcolumnnumber]);
        spinlist_param.add(0, 0);
        // drop_index counts every option row, so it equals the body row number, while spin_index
        // advances only for rows the mask keeps. Example: with row 2 masked, dropdown positions 1
        // and 2 map to rows 1 and 3.
        for (int start = ClsDeclaration.lstfilterStartAt; start < ClsDeclaration.lstfilterEndAt; start++) {
            if (maskCode.equals("0") || !hsMultiTypeRowMask.get("" + drop_index).equals("1")) {
                // Column 33, when set, names a data element whose current text replaces the table
                // text in both languages.
                dropText = ClsDeclaration.arrQre[start][33];
                if (dropText == null) {
                    dropText = "";
                }
                if (!dropText.equals("")) {
                    String fieldval = ClsDeclaration.gdataRow.getElementsByTagName(dropText).item(0).getTextContent();
                    spinlist_param1.add(spin_index, fieldval); //Text
                    spinlist_paramReg.add(spin_index, fieldval); //Regional Text
                } else {
                    spinlist_param1.add(spin_index, ClsDeclaration.arrQre[start][ClsDeclaration.standardLangCol]); //Text
                    spinlist_paramReg.add(spin_index, ClsDeclaration.arrQre[start][ClsDeclaration.regcolumnnumber]); //Regional Text
                }
                spinlist_param.add(spin_index, drop_index); //Row number
                spin_index = spin_index + 1;
            }
            drop_index = drop_index + 1;
        }

        //Set Text
        ArrayAdapter<String> adapter;
        // The adapter shows the language chosen now; both text lists and the row numbers are still
        // attached as tags, and tagBrcode is what the selection listener uses to map a position to
        // a row.
        if (ClsDeclaration.gblnTranslation) {
            adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, spinlist_paramReg);
        } else {
            adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, spinlist_param1);
        }
        adapter.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
        spinlist.setAdapter(adapter);

        spinlist.setTag(R.string.tagBrcode, spinlist_param);
        spinlist.setTag(R.string.tagtextopt, spinlist_param1);
        spinlist.setTag(R.string.tagtextoptlang, spinlist_paramReg);
        lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = 2;
        spinlist.setLayoutParams(lp);
        ll.addView(spinlist);

        //Previous Button
        Button btnPrevious = new Button(FormActivity.this);
        btnPrevious.setText("<<");
        btnPrevious.setTextSize(20);
        btnPrevious.setTextColor(getResources().getColor(R.color.white));
        btnPrevious.setBackgroundResource(R.drawable.selector_btnmultigridshowrows);
        ll.addView(btnPrevious);
        lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = 20;
        btnPrevious.setLayoutParams(lp);

        //Text View
        final TextView tvCurrentRow = new TextView(FormActivity.this);
        // Initial caption; it is replaced with the show-all entry's text once the spinner reports
        // its first selection to the listener below.
        tvCurrentRow.setText("All " + tvLbl.getText());
        tvCurrentRow.setTextSize(20);
        tvCurrentRow.setTextColor(getResources().getColor(R.color.white));
        ll.addView(tvCurrentRow);
        lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = 5;
        tvCurrentRow.setLayoutParams(lp);

        //Previous Button Click

        btnPrevious.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {
                // Steps the filter back one position and stops at 0, the show-all entry;
                // setSelection triggers the item-selected listener that does the filtering.
                int selid = spinlist.getSelectedItemPosition();
                if (selid != 0) {
                    spinlist.setSelection(selid - 1);
                }
            }
        });

        //Next Button
        Button btnNext = new Button(FormActivity.this);
        btnNext.setText(">>");
        btnNext.setTextSize(20);
        btnNext.setTextColor(getResources().getColor(R.color.white));
        btnNext.setBackgroundResource(R.drawable.selector_btnmultigridshowrows);

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {
                // Steps forward unless the last position is already selected.
                int selid = spinlist.getSelectedItemPosition();
                int _count = spinlist.getAdapter().getCount();
                if (selid < _count - 1) {
                    spinlist.setSelection(selid + 1);
                }
            }
        });

        ll.addView(btnNext);
        lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = 5;
        btnNext.setLayoutParams(lp);

        // Transpose swaps the rows and columns of both the header and the body grids in place,
        // then recomputes heights so header and body cells line up.
        final CheckBox chkTranspose = new CheckBox(FormActivity.this);
        chkTranspose.setText("Transpose");
        chkTranspose.setTextSize(20);
        chkTranspose.setTextColor(getResources().getColor(R.color.white));
        ll.addView(chkTranspose);
        lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = 20;
        chkTranspose.setLayoutParams(lp);

        chkTranspose.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Both grids are widened to 50 by 50 before any spec is swapped, so a spec that
                // now indexes columns by a former row number still lies inside the grid's bounds.
                int hwidth = 50;
                int hheight = 50;
                GridLayout myGrid = gridHeader[parentId - 1];
                myGrid.setColumnCount(hwidth);
                myGrid.setRowCount(hheight);
                HashMap<String, Integer> headTM2 = new HashMap<String, Integer>(); //max measured height per column
                GridLayout mGridLayout = grid[parentId - 1];
                mGridLayout.setColumnCount(hwidth);
                mGridLayout.setRowCount(hheight);
                HashMap<String, ArrayList> arrViews = new HashMap<String, ArrayList>();
                ArrayList<View> lstViews = new ArrayList<View>();
                // First pass over body cells: each cell's row and column specs are swapped and its
                // height reset to wrap content. Visible cells are measured, the tallest height per
                // column key (tagcellQnameSubheading) is kept in headTM2, and the cells themselves
                // are grouped by that key in arrViews.
                for (int v = 0; v < mGridLayout.getChildCount(); v++) {
                    View div1 = mGridLayout.getChildAt(v);
                    String mGridQname = div1.getTag(R.string.tagcellQnameSubheading).toString();

                    ViewGroup.LayoutParams params1 = div1.getLayoutParams();
                    GridLayout.LayoutParams lp = (GridLayout.LayoutParams) params1;
                    GridLayout.Spec rspan = lp.rowSpec;
                    GridLayout.Spec cspan = lp.columnSpec;
                    lp.columnSpec = rspan;
                    lp.rowSpec = cspan;
                    lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;

                    if (div1.getVisibility() == View.VISIBLE) {
                        int w = ViewGroup.LayoutParams.WRAP_CONTENT;
                        int h = ViewGroup.LayoutParams.MATCH_PARENT;
                        div1.measure(w, h);
                        int gheight = div1.getMeasuredHeight();
                        if (!headTM2.containsKey(mGridQname)) {
                            headTM2.put(mGridQname, gheight);
                        } else {
                            int pheight = headTM2.get(mGridQname);
                            if (gheight > pheight) {
                                headTM2.put(mGridQname, gheight);
                            }
                        }
                        if (arrViews.containsKey(mGridQname)) {
                            lstViews = arrViews.get(mGridQname);
                        } else {
                            lstViews = new ArrayList<View>();
                        }
                        lstViews.add(div1);
                        arrViews.put(mGridQname, lstViews);
                    }

                }

                // When transposed, the body's scroll view moves to the right of the header and
                // below the filter bar, whose id scrlview3 holds in tagcurrentRow. When unchecked
                // it returns below the header, and RIGHT_OF with 0 clears the side rule.
                ScrollView sv1 = (ScrollView) mGridLayout.getParent();
                RelativeLayout.LayoutParams rl1 = (RelativeLayout.LayoutParams) sv1.getLayoutParams();
                if (isChecked) {
                    int currentRowId = Integer.parseInt(sv1.getTag(R.string.tagcurrentRow).toString());

                    rl1.addRule(RelativeLayout.RIGHT_OF, scrlview2.getId());
                    rl1.setMargins(0, 5, 0, 0);
                    rl1.addRule(RelativeLayout.BELOW, currentRowId);
                } else {
                    rl1.addRule(RelativeLayout.RIGHT_OF, 0);
                    rl1.setMargins(5, 0, 0, 0);
                    rl1.addRule(RelativeLayout.BELOW, scrlview2.getId());

                }
                // Second pass over header cells: specs are swapped the same way. While transposed,
                // a header taller than its column's tallest visible body cell passes its height to
                // all of those cells, otherwise the header takes the body height; example: header
                // 120 px over cells of 80 px makes the cells 120, header 60 over 80 makes the
                // header 80. Unchecked headers get back the width saved in tagBrOldImageName and
                // wrap their height.
                for (int v = 0; v < myGrid.getChildCount(); v++) {
                    View div = myGrid.getChildAt(v);
                    ViewGroup.LayoutParams params1 = div.getLayoutParams();
                    GridLayout.LayoutParams lp = (GridLayout.LayoutParams) params1;
                    GridLayout.Spec rspan = lp.rowSpec;
                    GridLayout.Spec cspan = lp.columnSpec;
                    lp.columnSpec = rspan;
                    lp.rowSpec = cspan;
                    String mGridQname = div.getTag(R.string.tagcellQnameSubheading).toString();
                    if (headTM2.containsKey(mGridQname) & isChecked) {
                        int mheight = div.getMeasuredHeight();
                        div.getMeasuredWidth();
                        int tmpheight = headTM2.get(mGridQname);
                        if (mheight > tmpheight) {
                            lp.height = mheight;
                            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                            ArrayList<View> mArr = arrViews.get(mGridQname);
                            for (int a1 = 0; a1 < mArr.size(); a1++) {
                                View tmpVw = mArr.get(a1);
                                ViewGroup.LayoutParams params2 = tmpVw.getLayoutParams();
                                GridLayout.LayoutParams lp1 = (GridLayout.LayoutParams) params2;
                                lp1.height = mheight;
                            }
                        } else {
                            lp.height = tmpheight;
                        }

                    } else {
                        lp.width = (Integer) div.getTag(R.string.tagBrOldImageName);//Restore width
                        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    }

                }
            }
        });
        // Filtering: position 0 makes every body cell visible; any other position shows only cells
        // whose tagcurrentRow equals the row number stored for that position in the tagBrcode list
        // and hides the rest. Cells without that tag keep their present visibility.
        spinlist.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                               @Override
                                               public void onItemSelected(
                                                       AdapterView<?> parent, View view,
                                                       int position, long id) {
                                                   HashMap<String, Integer> headTM2 = new HashMap<String, Integer>(); //max measured height per column
                                                   boolean isAll = true;
                                                   if (position > 0) {
                                                       isAll = false;
                                                   } else {
                                                       isAll = true;
                                                   }
                                                   ArrayList<Integer> lstKey = (ArrayList<Integer>) spinlist.getTag(R.string.tagBrcode);
                                                   GridLayout mGridLayout = grid[parentId - 1];
                                                   HashMap<String, ArrayList> arrViews = new HashMap<String, ArrayList>();
                                                   ArrayList<View> lstViews = new ArrayList<View>();
                                                   for (int v = 0; v < mGridLayout.getChildCount(); v++) {
                                                       View div = mGridLayout.getChildAt(v);
                                                       if (isAll) {
                                                           div.setVisibility(View.VISIBLE);
                                                       } else {
                                                           if (div.getTag(R.string.tagcurrentRow) != null) {
                                                               String mRow = div.getTag(R.string.tagcurrentRow).toString();
                                                               int arrRow = Integer.parseInt(mRow);
                                                               int selIndex = lstKey.get(position);
                                                               if (arrRow != selIndex) {
                                                                   div.setVisibility(View.GONE);
                                                               } else {
                                                                   div.setVisibility(View.VISIBLE);
                                                               }
                                                           }

                                                       }

                                                       // Visible cells are measured and grouped by column
                                                       // key, as in the transpose listener, so header
                                                       // heights can follow only the rows now shown.
                                                       if (div.getVisibility() == View.VISIBLE) {
                                                           String mGridQname = div.getTag(R.string.tagcellQnameSubheading).toString();
                                                           int w = ViewGroup.LayoutParams.WRAP_CONTENT;
                                                           int h = ViewGroup.LayoutParams.WRAP_CONTENT;
                                                           div.measure(w, h);
                                                           int gheight = div.getMeasuredHeight();
                                                           if (!headTM2.containsKey(mGridQname)) {
                                                               headTM2.put(mGridQname, gheight);
                                                           } else {
                                                               int pheight = headTM2.get(mGridQname);
                                                               if (gheight > pheight) {
                                                                   headTM2.put(mGridQname, gheight);
                                                               }
                                                           }
                                                           if (arrViews.containsKey(mGridQname)) {
                                                               lstViews = arrViews.get(mGridQname);
                                                           } else {
                                                               lstViews = new ArrayList<View>();
                                                           }
                                                           lstViews.add(div);
                                                           arrViews.put(mGridQname, lstViews);
                                                       }

                                                   }
                                                   //Adjust header heights to the visible rows
                                                   GridLayout myGrid1 = gridHeader[parentId - 1];
                                                   for (int v = 0; v < myGrid1.getChildCount(); v++) {
                                                       View div = myGrid1.getChildAt(v);
                                                       ViewGroup.LayoutParams params = div.getLayoutParams();
                                                       GridLayout.LayoutParams lp = (GridLayout.LayoutParams) params;
                                                       String mGridQname = div.getTag(R.string.tagcellQnameSubheading).toString();

                                                       // Heights are matched only while transpose is on;
                                                       // otherwise headers wrap their content.
                                                       // setLayoutParams is called so each change takes
                                                       // effect.
                                                       if (headTM2.containsKey(mGridQname) & chkTranspose.isChecked()) {

                                                           int mheight = div.getMeasuredHeight();
                                                           int tmpheight = headTM2.get(mGridQname);
                                                           if (mheight > tmpheight) {
                                                               lp.height = mheight;
                                                               ArrayList<View> mArr = arrViews.get(mGridQname);
                                                               for (int a1 = 0; a1 < mArr.size(); a1++) {
                                                                   View tmpVw = mArr.get(a1);
                                                                   ViewGroup.LayoutParams params2 = tmpVw.getLayoutParams();
                                                                   GridLayout.LayoutParams lp1 = (GridLayout.LayoutParams) params2;
                                                                   lp1.height = mheight;
                                                               }
                                                           } else {
                                                               lp.height = tmpheight;
                                                           }

                                                       } else {
                                                           lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                                       }
                                                       div.setLayoutParams(lp);

                                                   }
                                                   //First position of the combo box shows all rows

                                                   if (spinlist.getSelectedItemPosition() == 0) {
                                                       if (ClsDeclaration.gblnTranslation) {
                                                           tvCurrentRow.setText(spinlist_paramReg.get(0));
                                                       } else {
                                                           tvCurrentRow.setText(spinlist_param1.get(0));
                                                       }
                                                   } else {
                                                       // Example: the third row of five gives "3/5 "
                                                       // followed by the label; subtracting one from the
                                                       // adapter count leaves out the show-all entry.
                                                       tvCurrentRow.setText(spinlist.getSelectedItemPosition() + "/" + (spinlist.getAdapter().getCount() - 1) + " " + tvLbl.getText());
                                                   }

                                               }

                                               @Override
                                               public void onNothingSelected(AdapterView<?> arg0) {
                                               }

                                           }
        );

        ll.setLayoutParams(relLayout2);
        relLayout.addView(ll);


        // Header grid: two rows and 25 columns. Column 0 holds the "No." cell spanning both rows,
        // and each question starts at column index_loop; the grid also keeps a reference to the
        // filter bar in tagBrIndex.
        GridLayout gl = new GridLayout(FormActivity.this);
        // The parent's "row" value sets how many body rows are built; parseInt throws on a
        // non-numeric value.
        int rowSize = Integer.parseInt(ClsDeclaration.ParentViewCollection.get(parentId - 1).get("row").toString());
        int index_loop = 1;

        gl.setTag(R.string.tagBrIndex, ll);
        gl.setRowCount(2);
        gl.setColumnCount(25);

        //---------------------Serial No-----------------------------

        TextView tvsrno = new TextView(FormActivity.this);
        GridLayout.LayoutParams params = new GridLayout.LayoutParams();
        params = new GridLayout.LayoutParams();
        params.rowSpec = GridLayout.spec(0, 2);
        params.columnSpec = GridLayout.spec(0);
        params.width = 70; //width
        params.height = 70; //height
        params.setGravity(Gravity.FILL);
        params.setMargins(1, 1, 1, 1); //top
        tvsrno.setText("No.");
        tvsrno.setTag(R.string.tagcellqname, "SrNo");
        tvsrno.setTag(R.string.tagcellQnameSubheading, "SrNo");
        // Each header cell saves its width in tagBrOldImageName; the unchecked branch of transpose
        // reads it back as an Integer.
        tvsrno.setTag(R.string.tagBrOldImageName, params.width);
        tvsrno.setBackgroundColor(getResources().getColor(R.color.actionbar));
        tvsrno.setTextColor(Color.WHITE);
        tvsrno.setGravity(Gravity.CENTER);
        tvsrno.setPadding(5, 5, 5, 5);
        tvsrno.setLayoutParams(params);
        gl.addView(tvsrno);

        int rowIndex = 0;
        ArrayList<View> lstViews = new ArrayList<View>();
        ArrayList<String> lstFieldName = new ArrayList<String>();
        //headers
        for (int index = 0; index < ClsDeclaration.MultiTypeGridQuestions.size(); index++) {
            String strQuestion = ClsDeclaration.MultiTypeGridQuestions.get(index);
            HashMap<String, String> hsMultitypeGrid = ClsDeclaration.hsMultiTypeColGridStruct.get(strQuestion);
            String mQformType = hsMultitypeGrid.get("FormType");
            int hsQreHeading = Integer.parseInt(hsMultitypeGrid.get("QREHeading"));
            int hsShortIdxStart = Integer.parseInt(hsMultitypeGrid.get("ShortQuestionIndexStart"));
            int mWidth = Integer.parseInt(ClsDeclaration.arrQre[hsShortIdxStart][7]); //short question width
            int s_index = Integer.parseInt(hsMultitypeGrid.get("SubHeadingIndexStart"));
            int e_index = Integer.parseInt(hsMultitypeGrid.get("SubHeadingIndexEnd"));
            String qDispName = hsMultitypeGrid.get("DisplQname").toString();
            int columSpan = 1;
            params = new GridLayout.LayoutParams();
            if (s_index > 0) {
                columSpan = e_index - s_index;
                params.columnSpec = GridLayout.spec(index_loop, columSpan);
                params.rowSpec = GridLayout.spec(0);
            } else {
                params.columnSpec = GridLayout.spec(index_loop);
                params.rowSpec = GridLayout.spec(0, 2);
            }
            int fidx;
            // fidx bounds field-name collection: one pass that reads the heading row hsQreHeading
            // for a question without sub headings, or one pass per sub heading row otherwise.
            if (s_index == 0) {
                fidx = 1;
            } else {
                fidx = e_index;
            }
            //Collect the field names of this question
            for (int h_index = s_index; h_index < fidx; h_index++) {
                String cellIDHeading = "";
                if (s_index == 0) {
                    cellIDHeading = ClsDeclaration.arrQre[hsQreHeading][28];
                } else {
                    cellIDHeading = ClsDeclaration.arrQre[h_index][28];
                }

                if (cellIDHeading == null) {
                    cellIDHeading = "";
                }
                // Field names are the column-28 base names; date (24) and time (23) types also
                // record a "_Checked" companion name. The list ends up on the body grid under
                // tagBrField.
                if (!cellIDHeading.equals("")) {
                    lstFieldName.add(cellIDHeading);
                }
                if ((mQformType.equals("24") | mQformType.equals("23")) & !cellIDHeading.equals("")) // Date and time pickers
                {
                    lstFieldName.add(cellIDHeading + "_Checked");

                }
            }
            TextView textView = new TextView(FormActivity.this);
            Hashtable<String, Integer> allIndexes = new Hashtable<String, Integer>();

            String mtextOpt = hsMultitypeGrid.get("ShortQuestion");
            String mtextOptReg = hsMultitypeGrid.get("ShortQuestionLang");
            // clsFn.replaceTag runs while the standard text still contains "<", each call handing
            // back the new standard and regional texts as a two-element array.
            while (mtextOpt.contains("<")) {
                String[] Arraymtext = clsFn.replaceTag(mtextOpt, mtextOptReg);
                if (Arraymtext != null) {
                    mtextOpt = Arraymtext[0];
                    mtextOptReg = Arraymtext[1];
                }
            }
            // A display name is prefixed with ")" and a line break, so a name "A" puts "A)" on the
            // first line above the short question text.
            if (!qDispName.equals("")) {
                mtextOpt = qDispName + ")\n" + mtextOpt;
                mtextOptReg = qDispName + ")\n" + mtextOptReg;
            }
            if (ClsDeclaration.gblnTranslation) //Regional language
            {
                textView.setText(mtextOptReg);

                textView.setTextSize(regTxtSizeQsGrd);

                if (ClsDeclaration.ApplyFont) {
                    textView.setTypeface(ClsDeclaration.regionalFnt, Typeface.NORMAL);
                }
            } else {

                textView.setText(mtextOpt);
                textView.setTextSize(stdTxtSizeQsGrd);

                if (ClsDeclaration.ApplyFont) {
                    textView.setTypeface(ClsDeclaration.standardFnt, Typeface.NORMAL);
                }
            }

            //Add Highlight
            clsBase.HighlightText(textView, allIndexes);

            params.width = mWidth;

            params.setGravity(Gravity.FILL);
            params.setMargins(1, 1, 1, 1); //top

            textView.setBackgroundColor(getResources().getColor(R.color.actionbar));
            textView.setTextColor(Color.WHITE);
            textView.setGravity(Gravity.CENTER);
            textView.setPadding(5, 5, 5, 5);
            textView.setLayoutParams(params);
            gl.addView(textView);
            textView.setTag("QuestionLabel");
            textView.setTag(R.string.tagtextopt, mtextOpt);
            textView.setTag(R.string.tagtextoptlang, mtextOptReg);
            // tagIsSubHeading is "0" for a top cell without sub headings, "1" for a sub heading
            // cell, and "2" for a top cell that has sub headings; the loop below sets the "2".
            textView.setTag(R.string.tagIsSubHeading, "0");
            textView.setTag(R.string.tagcellqname, strQuestion);
            // tagcellQnameSubheading is the column key shared with body cells: the question name,
            // or the question name + "_" + sub heading row for a sub heading column. Transpose and
            // filtering match header and body heights through it.
            textView.setTag(R.string.tagcellQnameSubheading, strQuestion);
            textView.setTag(R.string.tagBrOldImageName, mWidth);
            lstViews.add(textView);

            if (s_index > 0) {

                for (; s_index < e_index; s_index++) {
                    params = new GridLayout.LayoutParams(GridLayout.spec(1), GridLayout.spec(index_loop));
                    params.setMargins(1, 1, 1, 1);
                    // Sub heading cells take their width from column 7 of their own row, while the
                    // saved width tag stays the question's width mWidth.
                    params.width = Integer.parseInt(ClsDeclaration.arrQre[s_index][7]); //sub heading width
                    params.setGravity(Gravity.FILL);
                    TextView tvgrid = new TextView(FormActivity.this);
                    tvgrid.setTag(R.string.tagcellqname, strQuestion);
                    String textOpt;
                    if (ClsDeclaration.gblnTranslation) //Regional language
                    {
                        textOpt = ClsDeclaration.arrQre[s_index][ClsDeclaration.regcolumnnumber];
                        tvgrid.setTextSize(regTxtSizeQsGrd);
                    } else {
                        textOpt = ClsDeclaration.arrQre[s_index][ClsDeclaration.standardLangCol];
                        tvgrid.setTextSize(stdTxtSizeQsGrd);
                    }
                    textOpt = textOpt.replace("\\n", "\n");
                    tvgrid.setBackgroundColor(getResources().getColor(R.color.actionbar));
                    tvgrid.setTextColor(Color.WHITE);
                    tvgrid.setPadding(5, 5, 5, 5);
                    tvgrid.setText(textOpt);
                    tvgrid.setLayoutParams(params);
                    gl.addView(tvgrid);
                    tvgrid.setTag("QuestionLabel");
                    tvgrid.setTag(R.string.tagtextopt, ClsDeclaration.arrQre[s_index][ClsDeclaration.standardLangCol]);
                    tvgrid.setTag(R.string.tagtextoptlang, ClsDeclaration.arrQre[s_index][ClsDeclaration.regcolumnnumber]);
                    tvgrid.setTag(R.string.tagcellqname, strQuestion);
                    tvgrid.setTag(R.string.tagcellQnameSubheading, strQuestion + "_" + s_index);
                    tvgrid.setTag(R.string.tagIsSubHeading, "1");
                    textView.setTag(R.string.tagIsSubHeading, "2");
                    tvgrid.setTag(R.string.tagBrOldImageName, mWidth);
                    lstViews.add(tvgrid);
                    index_loop = index_loop + 1;
                }
            }

            index_loop = index_loop + 1;
        }

        // preViewId is the filter bar's id at this point, so the header scroll view sits below the
        // bar and takes the next id, which the body anchors to.
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlp.addRule(RelativeLayout.BELOW, preViewId);
        rlp.setMargins(5, 1, 0, 0);
        preViewId = preViewId + 1;
        scrlview2.setId(preViewId);


        scrlview2.setLayoutParams(rlp);
        gl.setTag(R.string.tagtextopt, lstViews);

        //Add to Linear Layout
        scrlview2.addView(gl);

        relLayout.addView(scrlview2);
        // Storing the header grid here is what lets the filter and transpose listeners, which read
        // gridHeader[parentId - 1] later, find it.
        gridHeader[parentId - 1] = gl;

        //******Create Actual Layout**********
        ScrollView scrlview3 = new ScrollView(FormActivity.this);
        lstViews = new ArrayList<View>();

        RelativeLayout.LayoutParams rlp1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlp1.addRule(RelativeLayout.BELOW, preViewId);
        rlp1.setMargins(5, 0, 0, 0);
        scrlview3.setTag(R.string.tagcurrentRow, ll.getId());
        preViewId = preViewId + 1;
        scrlview3.setId(preViewId);
        scrlview3.setLayoutParams(rlp1);

        GridLayout gl1 = new GridLayout(FormActivity.this);
        gl1.setRowCount(rowSize);
        gl1.setColumnCount(25);
        gl1.setBackgroundColor(getResources().getColor(R.color.actionbar));
        gl1.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        scrlview3.addView(gl1);
        // hsTmp and hsFieldValues are keyed by each cell's full data element name (cellID) and
        // collect every built cell's model and current value. The listeners and the final enable
        // pass all share these same two maps.
        HashMap<String, ModelMultigrid> hsTmp = new HashMap<String, ModelMultigrid>();
        HashMap<String, String> hsFieldValues = new HashMap<String, String>();
        int rIndex = 0;
        //Table Data
        int colIndex = 0;
        // previousId chains focus: each new control's next-focus-down points at the control built
        // just before it.
        int previousId = -1;

        // rindex is the 1-based data row number used in element names, rIndex counts only unmasked
        // rows for the shown serial number, and rowIndex is the 0-based grid row used. Example:
        // with row 2 masked, data row 3 shows number 2 in grid row 1.
        for (int rindex = 1; rindex <= rowSize; rindex++) {
            if (maskCode.equals("0") || !hsMultiTypeRowMask.get("" + rindex).equals("1")) { //Masked rows are skipped

                rIndex = rIndex + 1;
                //Row checkbox
                final CheckBox chkTbl = new CheckBox(this);
                String chkChecked = "";
                String mRowFieldChecked = "";
                // The row's checked state comes from element <parentQname>_R<row>_Checked and must
                // exist in the data row. Null or empty counts as "0", which later disables every
                // cell of the row.
                chkChecked = parentQname + "_R" + rindex + "_Checked";
                mRowFieldChecked = ClsDeclaration.gdataRow.getElementsByTagName(chkChecked).item(0).getTextContent();
                if (mRowFieldChecked == null) {
                    mRowFieldChecked = "0";
                }
                if (mRowFieldChecked.equals("")) {
                    mRowFieldChecked = "0";
                }
                chkTbl.setChecked(false);
                // The change listener is attached only after this, so forcing rows on here does
                // not fire it.
                if (renableflag.equals("1") | renableflag.equals("2")) {
                    chkTbl.setChecked(true);
                    chkTbl.setEnabled(false);
                    mRowFieldChecked = "1";
                }
                chkTbl.setText((rIndex) + "");
                chkTbl.setGravity(Gravity.CENTER);
                chkTbl.setBackgroundColor(Color.WHITE);
                chkTbl.setPadding(5, 5, 5, 5);
                // The plain tag "R<row>" is how the delete action finds this checkbox again.
                chkTbl.setTag("R" + rindex);
                chkTbl.setTag(R.string.tagcurrentRow, rindex);
                chkTbl.setTag(R.string.tagBrField, chkChecked);
                chkTbl.setTag(R.string.tagcellqname, "SrNo");
                chkTbl.setTag(R.string.tagcellQnameSubheading, "SrNo");
                // The row matching currentgridrowindex, which the Go button records, gets the
                // highlight colour.
                if (rindex == ClsDeclaration.currentgridrowindex)// Highlight the current row
                {
                    chkTbl.setBackgroundColor(getResources().getColor(R.color.cbbackcolor));
                }

                final GridLayout mGridBody = gl1;
                // Cells "R<row>C1" to "R<row>C24" are found by tag. For each child that is not an
                // image and has an empty tagothertxt: unchecking empties text fields, resets
                // dropdowns to position 0, unchecks a picker's inner checkbox and whitens the
                // cell. The view then follows the checkbox's enabled state, except image buttons
                // and type "29" labels, which stay enabled. Checking again re-enables without
                // restoring values.
                chkTbl.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        int currentRowVal = Integer.parseInt(buttonView.getTag(R.string.tagcurrentRow).toString());
                        for (int a1 = 1; a1 < 25; a1++) {
                            LinearLayout mLLayout = (LinearLayout) mGridBody.findViewWithTag("R" + currentRowVal + "C" + a1);

                            if (mLLayout != null) {
                                if (!isChecked) {
                                    mLLayout.setBackgroundColor(getResources().getColor(R.color.white));
                                }
                                int mCount = mLLayout.getChildCount();
                                for (int m = 0; m < mCount; m++) {
                                    View tmpVC = mLLayout.getChildAt(m);
                                    if (!(tmpVC instanceof ImageView)) {
                                        String cellType = tmpVC.getTag(R.string.tagCellType).toString();
                                        if (cellType == null) {
                                            cellType = "";
                                        }
                                        String strOther = tmpVC.getTag(R.string.tagothertxt).toString();
                                        if (strOther.equals(""))
                                        {
                                            if (!isChecked) {
                                                if (tmpVC instanceof EditText) {
                                                    ((EditText) tmpVC).setText("");
                                                } else if (tmpVC instanceof Spinner) {
                                                    ((Spinner) tmpVC).setSelection(0);
                                                }
                                            }
                                            if (tmpVC instanceof LinearLayout) {
                                                LinearLayout llt = (LinearLayout) tmpVC;
                                                CheckBox chk1 = (CheckBox) llt.findViewById(R.id.chkselect);
                                                chk1.setEnabled(isChecked);
                                                if (!isChecked) {
                                                    chk1.setChecked(isChecked);
                                                }
                                            }

                                            tmpVC.setEnabled(isChecked);
                                            if (tmpVC instanceof ImageButton) {
                                                tmpVC.setEnabled(true);
                                            }
                                            if (cellType.equals("29")) {
                                                tmpVC.setEnabled(true);
                                            }
                                        }


                                    }

                                }
                            }
                        }

                    }
                });

                // The serial checkbox fills column 0 of grid row rowIndex as a fixed 70 by 70
                // cell.
                params = new GridLayout.LayoutParams(GridLayout.spec(rowIndex), GridLayout.spec(0));
                params.width = 70; //width
                params.height = 70; //height
                params.setMargins(1, 1, 1, 1); //top
                params.setGravity(Gravity.FILL);
                chkTbl.setLayoutParams(params);
                gl1.addView(chkTbl);
                //Row cells
                colIndex = 1;
                for (int index = 0; index < ClsDeclaration.MultiTypeGridQuestions.size(); index++) {
                    String strQuestion = ClsDeclaration.MultiTypeGridQuestions.get(index);
                    HashMap<String, String> hsMultitypeGrid = ClsDeclaration.hsMultiTypeColGridStruct.get(strQuestion);
                    // A question's "row" value splits the rows into groups of rowSize / groups
                    // rows, and only the first data row of each group builds cells, which then
                    // span that many grid rows. Example: rowSize 6 with groups 2 gives 3, so data
                    // rows 1 and 4 build cells while rows 2, 3, 5 and 6 only advance colIndex.
                    // groups above rowSize makes the divisor 0, and the modulo throws
                    // ArithmeticException.
                    int groups = Integer.parseInt(hsMultitypeGrid.get("row"));
                    int row = rowSize / groups;
                    int rozero = rindex - 1;
                    if (rozero % row != 0) {
                        colIndex = colIndex + 1;
                        continue;
                    }

                    String mQformType = hsMultitypeGrid.get("FormType");
                    int s_idx = 0;
                    int e_idx = 0;
                    // Only dropdowns (25) and labels (29) read an option range QREListStart to
                    // QREListEnd; for other types the range is empty.
                    if (mQformType.equals("25") | mQformType.equals("29")) {
                        s_idx = Integer.parseInt(hsMultitypeGrid.get("QREListStart"));
                        e_idx = Integer.parseInt(hsMultitypeGrid.get("QREListEnd"));
                    } else {
                        s_idx = 0;
                        e_idx = 0;
                    }

                    int cWidth = 0;
                    // Cell width is the question's column-7 width, replaced inside the loop by
                    // each sub heading row's own column-7 width when sub headings exist.
                    int hshortQStart = Integer.parseInt(hsMultitypeGrid.get("ShortQuestionIndexStart"));
                    cWidth = Integer.parseInt(ClsDeclaration.arrQre[hshortQStart][7]); //width

                    int shead_index = Integer.parseInt(hsMultitypeGrid.get("SubHeadingIndexStart")); //shead_index
                    int ehead_index = Integer.parseInt(hsMultitypeGrid.get("SubHeadingIndexEnd")); //ehead_index
                    int hsQreHeading = Integer.parseInt(hsMultitypeGrid.get("QREHeading"));
                    int mFirstIndex = 0;
                    if (shead_index == 0) {
                        mFirstIndex = 1;
                    } else {
                        mFirstIndex = ehead_index;
                    }
                    int subIndex = 1;
                    // One cell per sub heading row; a question without sub headings goes round
                    // once and reads its heading row hsQreHeading.
                    for (int r1 = shead_index; r1 < mFirstIndex; r1++)
                    //One cell per sub heading
                    {
                        // Each cell is a LinearLayout container tagged with type, row,
                        // "R<row>C<col>", question and column key; the actual control goes inside
                        // it, which is the layout the row checkbox listener walks.
                        LinearLayout LLayoutControl = new LinearLayout(FormActivity.this);
                        LLayoutControl.setTag(R.string.tagCellType, mQformType);
                        LLayoutControl.setTag(R.string.tagcurrentRow, rindex);
                        LLayoutControl.setTag("R" + rindex + "C" + colIndex);
                        LLayoutControl.setTag(R.string.tagcellqname, strQuestion);
                        if (shead_index > 0) {
                            LLayoutControl.setTag(R.string.tagcellQnameSubheading, strQuestion + "_" + r1);
                        } else {
                            LLayoutControl.setTag(R.string.tagcellQnameSubheading, strQuestion);
                        }

                        LLayoutControl.setBackgroundColor(Color.WHITE);
                        LLayoutControl.setPadding(5, 5, 5, 5);
                        LLayoutControl.setGravity(Gravity.CENTER);
                        // The cell starts at grid row rowIndex and spans as many grid rows as the
                        // grouping above gives.
                        params = new GridLayout.LayoutParams(GridLayout.spec(rowIndex, row), GridLayout.spec(colIndex));
                        if (shead_index != 0) {
                            cWidth = Integer.parseInt(ClsDeclaration.arrQre[r1][7]);
                        }
                        params.width = cWidth; //width
                        params.height = ViewGroup.LayoutParams.WRAP_CONTENT; //height
                        params.setMargins(1, 1, 1, 1); //top
                        params.setGravity(Gravity.FILL);

                        LLayoutControl.setLayoutParams(params);

                        String cellID = "";
                        String cellIDHeading = "";
                        String fieldValue = "";
                        String _tmp = "";

                        // Data element name = column-28 base + "_" + row, plus "_" + the current
                        // rotation code when rotation is on; example: base "F" on row 3 gives
                        // "F_3". An empty or null base leaves cellID unchanged and fieldValue
                        // empty, and a non-empty name must exist in the data row.
                        if (shead_index == 0) {
                            cellID = ClsDeclaration.arrQre[hsQreHeading][28];
                        } else {
                            cellID = ClsDeclaration.arrQre[r1][28];
                        }
                        if (cellID != null) {
                            cellIDHeading = cellID;
                        }
                        if (!cellIDHeading.equals("")) {
                            if (ClsDeclaration.mRotateOn) {
                                cellID = cellID + "_" + rindex + "_" + ClsRotation.mRotateCode[ClsDeclaration.mRotateIndex];
                            } else {
                                cellID = cellID + "_" + rindex;
                            }
                            fieldValue = ClsDeclaration.gdataRow.getElementsByTagName(cellID).item(0).getTextContent();
                            if (fieldValue == null) {
                                fieldValue = "";
                            }
                        }


                        String cellcondition = "";
                        String strOther = "";
                        String cellSum = "";
                        int cellconditionMessageID = 0;
                        String mEnableCell = "0";
                        // Per-cell settings come from the heading row or the sub heading row:
                        // column 12 is the condition, 9 is stored as tagcellSum, 33 names a data
                        // element, 26 is the enable rule, and 25 holds a format or allow-zero
                        // setting.
                        if (shead_index == 0) {
                            cellcondition = ClsDeclaration.arrQre[hsQreHeading][12];
                            strOther = ClsDeclaration.arrQre[hsQreHeading][9];
                            cellSum = ClsDeclaration.arrQre[hsQreHeading][33];
                            mEnableCell = ClsDeclaration.arrQre[hsQreHeading][26];
                            _tmp = ClsDeclaration.arrQre[hsQreHeading][25];
                        } else {
                            cellcondition = ClsDeclaration.arrQre[r1][12];
                            strOther = ClsDeclaration.arrQre[r1][9];
                            cellSum = ClsDeclaration.arrQre[r1][33];
                            mEnableCell = ClsDeclaration.arrQre[r1][26];
                            _tmp = ClsDeclaration.arrQre[r1][25];
                        }

                        if (cellcondition == null) {
                            cellcondition = "";
                        }
                        // The condition takes the form "c1;c2;...##id": the part after "##" is a
                        // message id, then the entry at this row's index rozero is chosen, and "0"
                        // means none. Example: "0;X;Y##3" gives "X" with id 3 for data row 2 and
                        // no condition for row 1. The list needs an entry for every row index.
                        if (!cellcondition.equals("")) {
                            String[] cellcNameCond_Array = {};
                            if (cellcondition.contains("##")) {
                                int idxCCID = cellcondition.indexOf("##");
                                String strconditionID = cellcondition.substring(idxCCID + 2);
                                cellconditionMessageID = Integer.parseInt(strconditionID);
                                cellcondition = cellcondition.substring(0, cellcondition.indexOf("##"));
                            }
                            cellcNameCond_Array = cellcondition.split(";");
                            cellcondition = cellcNameCond_Array[rozero];
                            if (cellcondition.equals("0")) {
                                cellcondition = "";
                            }
                        }
                        // With rotation on, a non-empty condition gets the same rotation suffix as
                        // element names.
                        if (ClsDeclaration.mRotateOn & !cellcondition.equals("")) {
                            cellcondition += "_" + ClsRotation.mRotateCode[ClsDeclaration.mRotateIndex];
                        }

                        if (strOther == null) {
                            strOther = "";
                        }
                        if (cellSum == null) {
                            cellSum = "";
                        }
                        // Column 33 with "{}" replaced by the row number names a data element
                        // whose value the cell shows; example: "T{}" on row 4 looks for "T4". If
                        // no such element exists the name becomes empty and the cell behaves
                        // normally, while a found name also makes the row checkbox listener skip
                        // this cell.
                        String str_other = cellSum;
                        str_other = str_other.replace("{}", rindex + "");
                        if (ClsDeclaration.gdataRow.getElementsByTagName(str_other).getLength() == 0) {
                            str_other = "";
                        }

                        View cellView = null;

                        //Condition for Different Control
                        if (mQformType.equals("29")) {
                            TextView cellTextView = new TextView(FormActivity.this);
                            cellView = cellTextView;
                            //Id used for focus next or previous
                            preViewId = preViewId + 1;
                            cellTextView.setId(preViewId);
                            if (previousId > -1) {
                                cellTextView.setNextFocusDownId(previousId);
                            }

                            previousId = preViewId;

                            cellTextView.setTag(R.string.tagcellqname, strQuestion);

                            ArrayList<String> mListTextOpt = new ArrayList<String>();
                            ArrayList<String> mListTextOptLang = new ArrayList<String>();
                            ArrayList<String> mListDesc = new ArrayList<String>();
                            String cellFieldOther = "";
                            String cellFieldOtherReg = "";
                            int _cellCodeIndex = 0;
                            // Options whose column 33 names an element take that element's text
                            // from the data row in both languages; the others use the table text.
                            for (int index2 = s_idx; index2 < e_idx; index2++) {
                                cellFieldOther = ClsDeclaration.arrQre[index2][33];
                                if (cellFieldOther == null) {
                                    cellFieldOther = "";
                                }
                                if (!cellFieldOther.equals("")) {
                                    //Read from the data row
                                    cellFieldOther = ClsDeclaration.gdataRow.getElementsByTagName(cellFieldOther).item(0).getTextContent();
                                    cellFieldOtherReg = cellFieldOther;
                                } else {
                                    //Only Main Column
                                    cellFieldOther = ClsDeclaration.arrQre[index2][ClsDeclaration.standardLangCol];
                                    cellFieldOtherReg = ClsDeclaration.arrQre[index2][ClsDeclaration.regcolumnnumber];
                                }
                                mListTextOpt.add(_cellCodeIndex, cellFieldOther);
                                mListTextOptLang.add(_cellCodeIndex, cellFieldOtherReg);
                                //Image file name
                                mListDesc.add(_cellCodeIndex, ClsDeclaration.arrQre[index2][4]);
                                _cellCodeIndex = _cellCodeIndex + 1;
                            }

                            ArrayList<String> spinlist_forusing = mListTextOpt;

                            if (ClsDeclaration.gblnTranslation) {
                                spinlist_forusing = mListTextOptLang;
                            }

                            cellTextView.setText(spinlist_forusing.get(rozero));
                            cellTextView.setTag(R.string.tagtextopt, mListTextOpt.get(rozero));
                            cellTextView.setTag(R.string.tagtextoptlang, mListTextOptLang.get(rozero));
                            String imgPath = mListDesc.get(rozero);
                            if (imgPath == null) {
                                imgPath = "";
                            }

                            // Column 4 holds an asset path relative to ImageCapiPath. When set,
                            // the image takes 4 of 5 weight units above the label, and tapping it
                            // opens a zoom dialog that reads the path back from the image's
                            // tagBrImage. A missing asset only shows a toast, and the label keeps
                            // its default layout.
                            if (!imgPath.equals("")) {

                                String mFilePath = ClsDeclaration.ImageCapiPath + imgPath;
                                ImageView im_view = new ImageView(FormActivity.this);
                                im_view.setTag("img");
                                final InputStream is;
                                Drawable mDrawImage;
                                try {
                                    AssetManager asset = getApplicationContext().getAssets();
                                    is = asset.open(mFilePath);
                                    mDrawImage = Drawable.createFromStream(is, null);
                                    im_view.setTag(R.string.tagBrImage, mFilePath);
                                    im_view.setImageDrawable(mDrawImage);
                                    LLayoutControl.setOrientation(LinearLayout.VERTICAL);
                                    LinearLayout.LayoutParams mParamsImage = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
                                    LLayoutControl.setWeightSum(5);

                                    mParamsImage.weight = (float) 4;
                                    im_view.setLayoutParams(mParamsImage);

                                    LinearLayout.LayoutParams mParamsTxt = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);

                                    mParamsTxt.weight = 1;
                                    cellTextView.setLayoutParams(mParamsTxt);
                                    cellTextView.setGravity(Gravity.CENTER);
                                    LLayoutControl.setTag(R.string.tagBrImage, mFilePath);
                                    LLayoutControl.addView(im_view);
                                    im_view.setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View arg0) {
                                            final Dialog dialogImage = new Dialog(arg0.getContext());
                                            dialogImage.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                            dialogImage.setContentView(R.layout.zoomdialog);

                                            ImageView imgZoomView = (ImageView) dialogImage.findViewById(R.id.imgZoomView);
                                            InputStream is;
                                            Drawable mDrawImage;
                                            try {
                                                String mPath = arg0.getTag(R.string.tagBrImage).toString();
                                                AssetManager asset = getApplicationContext().getAssets();
                                                is = asset.open(mPath);
                                                mDrawImage = Drawable.createFromStream(is, null);
                                                imgZoomView.setImageDrawable(mDrawImage);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                            dialogImage.show();
                                            ImageView imgZoomClose = (ImageView) dialogImage.findViewById(R.id.imgZoomClose);
                                            imgZoomClose.setOnClickListener(new View.OnClickListener() {

                                                @Override
                                                public void onClick(View arg) {
                                                    dialogImage.dismiss();
                                                }
                                            });
                                        }

                                    });

                                } catch (Exception e) {
                                    Toast.makeText(getApplicationContext(), "Image not found " + mFilePath, Toast.LENGTH_SHORT).show();
                                }
                            }

                            LLayoutControl.addView(cellTextView);

                            // A computed value from the column-33 element replaces the option
                            // text.
                            if (!str_other.equals("")) {
                                cellTextView.setText(ClsDeclaration.gdataRow.getElementsByTagName(str_other).item(0).getTextContent());
                            }
                            lstViews.add(cellTextView);

                        } else if (mQformType.equals("10")) {

                            // Validation reads "k,n": k picks the input type (1 whole number
                            // aligned right, 2 text, 3 decimal aligned right) and n is the maximum
                            // length. Example: "3,6" is a decimal field of up to 6 characters; the
                            // value must contain a comma and a numeric n.
                            String cellValdiation = hsMultitypeGrid.get("Validation").toString();
                            String[] arr = cellValdiation.split(",");

                            // For text cells column 25 reads "flag:msgId" and is split into the
                            // allow-zero flag and the alert message id; index 1 is read, so the
                            // colon is required.
                            String[] allowZeroAlertMag = _tmp.split(":");
                            final EditText cellEditText = new EditText(FormActivity.this);
                            if (renableflag.equals("1")) {
                                cellEditText.setTextColor(Color.BLACK);
                            }
                            cellEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                            preViewId = preViewId + 1;
                            cellEditText.setId(preViewId);
                            if (previousId > -1) {
                                cellEditText.setNextFocusDownId(previousId);
                            }

                            previousId = preViewId;

                            cellEditText.setTag(strQuestion + "_R" + rindex + "_" + subIndex);
                            cellEditText.setTag(R.string.tagcellqname, strQuestion);

                            cellEditText.setText(fieldValue);
                            // A computed value makes the field read-only and shows that value
                            // instead of the stored one.
                            if (!str_other.equals("")) {

                                cellEditText.setEnabled(false); //Readonly
                                cellEditText.setTextColor(Color.BLACK);
                                cellEditText.setText(ClsDeclaration.gdataRow.getElementsByTagName(str_other).item(0).getTextContent());
                            }
                            cellEditText.setWidth(cWidth);

                            final Button btnHidefin = btnHide;
                            final HashMap<String, RelativeLayout> arrRelQuestionfin = arrRelQuestion;
                            // Focusing a cell reveals its question's sub heading through
                            // Show_HideQuestion, passing the hide button's "S" tag.
                            cellEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                                                      @Override
                                                                      public void onFocusChange(View v, boolean hasFocus) {
                                                                          String btnHidetext = btnHidefin.getTag(R.string.tagBrDropSel).toString();
                                                                          if (hasFocus) {
                                                                              Show_HideQuestion(arrRelQuestionfin, v.getTag(R.string.tagcellqname).toString(), btnHidetext);
                                                                          }
                                                                      }
                                                                  }
                            );
                            if (arr[0].equals("1")) {
                                cellEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
                                cellEditText.setGravity(Gravity.RIGHT);
                            } else if (arr[0].equals("2")) {
                                cellEditText.setInputType(InputType.TYPE_CLASS_TEXT);
                            } else if (arr[0].equals("3")) //Decimal
                            {
                                cellEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                                cellEditText.setGravity(Gravity.RIGHT);
                            }
                            cellEditText.setFilters(new InputFilter[]{
                                    new InputFilter.LengthFilter(Integer.parseInt(arr[1]))
                            });
                            cellEditText.setSingleLine(true);
                            cellEditText.setTag(R.string.tagTxtAllowzero, allowZeroAlertMag[0]);
                            cellEditText.setTag(R.string.tagAlerMsgIDAllowZero, allowZeroAlertMag[1]);
                            // The enable rule in column 26 is "0" or empty for none; otherwise it
                            // is a semicolon list with one entry per row, where "0" again means
                            // none. An entry is split into an If part, from its first "(" through
                            // its last ")", and a Then part starting 4 characters after that ")";
                            // example: "(X)abcdY" gives If "(X)" and Then "Y". tagBrEnable holds
                            // the row's entry or "0".
                            if (mEnableCell == null) {
                                mEnableCell = "";
                            }
                            if (mEnableCell.equals("")) {
                                mEnableCell = "0";
                            }
                            String EnableArr = "";
                            if (mEnableCell.equals("0")) {
                                EnableArr = "0";
                            } else {
                                EnableArr = "1";
                            }
                            if (!EnableArr.equals("0")) {
                                EnableArr = mEnableCell.split(";")[rozero];
                                if (!EnableArr.equals("0")) {
                                    String tmpEnableCell = EnableArr;
                                    cellEditText.setTag(R.string.tagEnableCellIf, tmpEnableCell.substring(tmpEnableCell.indexOf("("), tmpEnableCell.lastIndexOf(")") + 1));
                                    cellEditText.setTag(R.string.tagEnableCellThen, tmpEnableCell.substring(tmpEnableCell.lastIndexOf(")") + 1 + 4));
                                }
                            }
                            cellEditText.setTag(R.string.tagBrEnable, EnableArr);

                            // Only cells with an enable rule get this watcher. Each change stores
                            // the text under the cell's tagBrField, which is set to cellID further
                            // down before any typing can happen, and reruns ClsCellEnableCheck
                            // against the shared maps and the body grid.
                            if (!cellEditText.getTag(R.string.tagBrEnable).toString().equals("0")) {
                                final HashMap<String, String> hsFieldValuesfin = hsFieldValues;
                                final HashMap<String, ModelMultigrid> hsTmpfin = hsTmp;
                                final GridLayout mGridBodyfin = gl1;
                                final EditText edtFin = cellEditText;
                                cellEditText.addTextChangedListener(new TextWatcher() {
                                    @Override
                                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                                        hsFieldValuesfin.put(edtFin.getTag(R.string.tagBrField).toString(), edtFin.getText().toString());
                                        ClsCellEnableCheck ClsEnable = new ClsCellEnableCheck();
                                        ClsEnable.EnableDisableCell(hsFieldValuesfin, hsTmpfin, edtFin, mGridBodyfin);
                                    }

                                    @Override
                                    public void beforeTextChanged(CharSequence s, int start,
                                                                  int count, int after) {

                                    }

                                    @Override
                                    public void afterTextChanged(Editable s) {

                                    }

                                });
                            }
                            // For question Q13G only, a second watcher groups digits with commas.
                            // Example: "1234567" has commas stripped, is reversed to "7654321",
                            // gets a comma after every third character but the last ("765,432,1"),
                            // and is reversed back to "1,234,567". isManualChange skips the change
                            // caused by its own setText, which would otherwise reformat its own
                            // output again; the cursor is then moved to the end.
                            if (strQuestion.equals("Q13G")) {
                                //Thousands separator
                                cellEditText.addTextChangedListener(new TextWatcher() {
                                    boolean isManualChange = false;

                                    @Override
                                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                                        if (isManualChange) {
                                            isManualChange = false;
                                            return;
                                        }

                                        try {
                                            String orgString = s.toString();
                                            orgString = orgString.replace(",", "");
                                            String reverse = new StringBuilder(orgString).reverse().toString();
                                            StringBuilder result = new StringBuilder();
                                            for (int i = 1; i <= reverse.length(); i++) {
                                                result.append(reverse.charAt(i - 1));
                                                if (i % 3 == 0 && i != reverse.length() && i > 0) {
                                                    result.append(",");
                                                }
                                            }
                                            isManualChange = true;
                                            cellEditText.setText(String.valueOf(result.reverse()));
                                            cellEditText.setSelection(result.length());
                                        } catch (Exception e) {
                                        }
                                    }

                                    @Override
                                    public void beforeTextChanged(CharSequence s, int start,
                                                                  int count, int after) {
                                    }

                                    @Override
                                    public void afterTextChanged(Editable s) {
                                    }

                                });


                            }


                            LLayoutControl.addView(cellEditText);
                            cellView = cellEditText;

                        } else if (mQformType.equals("25")) {

                            // Type "25" dropdown; with renableflag "1" it is built with a
                            // different style.
                            Spinner spinlist1;
                            if (renableflag.equals("1")) {
                                spinlist1 = new Spinner(FormActivity.this, null, R.style.AppTheme_PreferenceScreenStyle);
                            } else {
                                spinlist1 = new Spinner(FormActivity.this);
                            }

                            preViewId = preViewId + 1;
                            spinlist1.setId(preViewId);

                            if (previousId > -1) {
                                spinlist1.setNextFocusDownId(previousId);
                            }

                            previousId = preViewId;

                            spinlist1.setTag(R.string.tagcellqname, strQuestion);

                            ArrayList<String> mListTextOpt = new ArrayList<String>();
                            ArrayList<String> mListOtherTxt = new ArrayList<String>();
                            ArrayList<String> mListTextOptLang = new ArrayList<String>();
                            ArrayList<String> mListCode = new ArrayList<String>();
                            String cellFieldOther = "";
                            String cellFieldOtherReg = "";
                            String otherTxt = "";
                            int _cellCodeIndex = 0;
                            int _desIndex = 0;
                            String IsOthervar = "0";
                            // Options: a set column 33 takes the text from that data element, and
                            // an empty value skips the option entirely, code included; IsOthervar
                            // becomes "1" once any option reads data text. mListOtherTxt stores
                            // that data text per position and is empty for table options, and the
                            // code in column 3 must be non-null because equals is called on it.
                            for (int index3 = s_idx; index3 < e_idx; index3++) {
                                cellFieldOther = ClsDeclaration.arrQre[index3][33];//Element Name
                                if (cellFieldOther == null) {
                                    cellFieldOther = "";
                                }
                                if (!cellFieldOther.equals("")) {
                                    //Read from the data row
                                    cellFieldOther = ClsDeclaration.gdataRow.getElementsByTagName(cellFieldOther).item(0).getTextContent();
                                    IsOthervar = "1"; //Marks other text
                                    if (cellFieldOther == null) {
                                        cellFieldOther = "";
                                    }

                                    if (cellFieldOther.equals("")) {
                                        continue;
                                    }
                                    cellFieldOtherReg = cellFieldOther;
                                    otherTxt = cellFieldOther;
                                } else {
                                    //Only Main Column
                                    cellFieldOther = ClsDeclaration.arrQre[index3][ClsDeclaration.standardLangCol];
                                    cellFieldOtherReg = ClsDeclaration.arrQre[index3][ClsDeclaration.regcolumnnumber];
                                    otherTxt = "";
                                }
                                while (cellFieldOther.contains("<")) {
                                    String[] mArrMyText = clsFn.replaceTag(cellFieldOther, cellFieldOtherReg);
                                    if (mArrMyText != null) {
                                        cellFieldOther = mArrMyText[0];
                                        cellFieldOtherReg = mArrMyText[1];
                                    }
                                }
                                //For adding Code
                                mListCode.add(_cellCodeIndex, ClsDeclaration.arrQre[index3][3]);
                                mListTextOpt.add(_cellCodeIndex, cellFieldOther);
                                mListTextOptLang.add(_cellCodeIndex, cellFieldOtherReg);
                                mListOtherTxt.add(_cellCodeIndex, otherTxt);


                                // _desIndex is the position whose code equals the stored value; it
                                // stays 0, the first option, when none matches.
                                if (ClsDeclaration.arrQre[index3][3].equals(fieldValue)) {
                                    _desIndex = _cellCodeIndex;
                                }
                                _cellCodeIndex = _cellCodeIndex + 1;
                            }

                            ArrayList<String> spinlist_forusing = mListTextOpt;

                            if (ClsDeclaration.gblnTranslation) {
                                spinlist_forusing = mListTextOptLang;
                            }
                            final ArrayAdapter<String> spinadapter1 = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, spinlist_forusing);
                            spinadapter1.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
                            spinlist1.setAdapter(spinadapter1);

                            spinlist1.setTag(R.string.tagSmCode, mListCode);
                            spinlist1.setTag(R.string.tagtextopt, mListTextOpt);
                            spinlist1.setTag(R.string.tagtextoptlang, mListTextOptLang);
                            spinlist1.setTag(R.string.tagIsOtherTxt, IsOthervar);
                            spinlist1.setTag(R.string.tagListOtherTxt, mListOtherTxt);

                            if (mEnableCell == null) {
                                mEnableCell = "";
                            }
                            if (mEnableCell.equals("")) {
                                mEnableCell = "0";
                            }
                            String EnableArr = "";
                            if (mEnableCell.equals("0")) {
                                EnableArr = "0";
                            } else {
                                EnableArr = "1";
                            }
                            if (!EnableArr.equals("0")) {
                                EnableArr = mEnableCell.split(";")[rozero];
                                if (!EnableArr.equals("0")) {
                                    String tmpEnableCell = EnableArr;
                                    spinlist1.setTag(R.string.tagEnableCellIf, tmpEnableCell.substring(tmpEnableCell.indexOf("("), tmpEnableCell.lastIndexOf(")") + 1));
                                    spinlist1.setTag(R.string.tagEnableCellThen, tmpEnableCell.substring(tmpEnableCell.lastIndexOf(")") + 1 + 4));
                                }
                            }
                            spinlist1.setTag(R.string.tagBrEnable, EnableArr);

                            // Selecting stores the selected position's code under tagBrField and
                            // reruns the enable check on the shared maps.
                            if (!spinlist1.getTag(R.string.tagBrEnable).toString().equals("0")) {
                                final HashMap<String, String> hsFieldValuesfin = hsFieldValues;
                                final HashMap<String, ModelMultigrid> hsTmpfin = hsTmp;
                                final GridLayout mGridBodyfin = gl1;
                                final Spinner spin1 = spinlist1;
                                final ArrayList<String> mLstCode = mListCode;
                                spinlist1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                                    @Override
                                    public void onItemSelected(AdapterView<?> parent,
                                                               View view, int position, long id) {
                                        String DropCodeSel = mLstCode.get(spin1.getSelectedItemPosition());
                                        hsFieldValuesfin.put(spin1.getTag(R.string.tagBrField).toString(), DropCodeSel);
                                        ClsCellEnableCheck ClsEnable = new ClsCellEnableCheck();
                                        ClsEnable.EnableDisableCell(hsFieldValuesfin, hsTmpfin, spin1, mGridBodyfin);
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> parent) {
                                    }
                                });
                            }

                            LLayoutControl.addView(spinlist1);

                            // A computed value disables the dropdown and selects the option whose
                            // code equals that value; indexOf gives -1 when no code matches.
                            if (!str_other.equals("")) {
                                spinlist1.setEnabled(false);
                                fieldValue = ClsDeclaration.gdataRow.getElementsByTagName(str_other).item(0).getTextContent();
                                _desIndex = mListCode.indexOf(fieldValue);
                            }
                            spinlist1.setSelection(_desIndex);

                            //Instance For Hide Button
                            final Button Spin_btnhidefin = btnHide;
                            final HashMap<String, RelativeLayout> arrRelQuestionfin = arrRelQuestion;
                            // Touching hides the keyboard and reveals the question's sub heading;
                            // returning false lets the spinner still handle the touch and open its
                            // list.
                            spinlist1.setOnTouchListener(new View.OnTouchListener() {
                                                             @Override
                                                             public boolean onTouch(View v, MotionEvent event) {
                                                                 String btnHidetext = Spin_btnhidefin.getTag(R.string.tagBrDropSel).toString();
                                                                 clsFn.hideKeyboard(FormActivity.this);
                                                                 Show_HideQuestion(arrRelQuestionfin, v.getTag(R.string.tagcellqname).toString(), btnHidetext);
                                                                 return false;
                                                             }
                                                         }
                            );
                            lstViews.add(spinlist1);
                            cellView = spinlist1;

                        } else if (mQformType.equals("24")) {
                            // Type "24" date cell: an inflated layout holding a DatePicker and a
                            // checkbox chkselect; column 25 gives the date format with spaces
                            // removed.
                            LayoutInflater inflatePicker = getLayoutInflater();
                            cellView = inflatePicker.inflate(R.layout.datepickercell, null);

                            String strDateFormat = "";
                            if (shead_index == 0) {
                                strDateFormat = ClsDeclaration.arrQre[hsQreHeading][25];
                            } else {
                                strDateFormat = ClsDeclaration.arrQre[r1][25];
                            }
                            strDateFormat = strDateFormat.replace(" ", "");
                            final DatePicker pickerDatepicker = (DatePicker) cellView.findViewById(R.id.datePicker1);
                            pickerDatepicker.setCalendarViewShown(false);
                            pickerDatepicker.setSpinnersShown(true);

                            preViewId = preViewId + 1;
                            cellView.setId(preViewId);//For Set Focus

                            if (previousId > -1) {
                                cellView.setNextFocusDownId(previousId);
                            }

                            previousId = preViewId;

                            cellView.setTag(strQuestion + "_R" + rindex + "_" + subIndex);
                            cellView.setTag(R.string.tagcellqname, strQuestion);

                            pickerDatepicker.setTag(R.string.tagdatetimeformat, strDateFormat);
                            LLayoutControl.addView(cellView);
                            //Hide the day, month or year spinner that the format leaves out
                            Field[] declaredFields = pickerDatepicker.getClass().getDeclaredFields();
                            for (Field field : declaredFields) {
                                if ("mDayPicker".equals(field.getName()) | "mDaySpinner".equals(field.getName())) {
                                    if (!strDateFormat.contains("d")) {
                                        field.setAccessible(true);
                                        Object dayPicker = new Object();
                                        try {
                                            dayPicker = field.get(pickerDatepicker);
                                            ((View) dayPicker).setVisibility(View.GONE);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } else if ("mMonthPicker".equals(field.getName()) | "mMonthSpinner".equals(field.getName())) {
                                    if (!strDateFormat.contains("M")) {
                                        field.setAccessible(true);
                                        Object monthPicker = new Object();
                                        try {
                                            monthPicker = field.get(pickerDatepicker);
                                            ((View) monthPicker).setVisibility(View.GONE);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } else if ("mYearPicker".equals(field.getName()) | "mYearSpinner".equals(field.getName())) {
                                    if (!strDateFormat.contains("y")) {
                                        field.setAccessible(true);
                                        Object yearPicker = new Object();
                                        try {
                                            yearPicker = field.get(pickerDatepicker);
                                            ((View) yearPicker).setVisibility(View.GONE);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                            //Date Auto Populate
                            if (!fieldValue.equals("")) {
                                // The stored value split on "-" is matched part by part with the
                                // format split on "-": a part with D gives the day, M the month
                                // (names JAN to DEC for MMM, otherwise the number minus one, since
                                // DatePicker months start at 0), and Y the year. Example: "MAR"
                                // under "MMM" and "03" under "MM" both give 2. Missing parts keep
                                // the defaults: day 1, January and a fixed year.
                                String[] _Fvalue = fieldValue.split("-");
                                String[] _fFormat = strDateFormat.split("-");
                                int dday = 1, mmonth = 0, yyear = 2018;
                                for (int cc = 0; cc < _fFormat.length; cc++) {
                                    if (_fFormat[cc].toUpperCase().contains("D")) {
                                        dday = Integer.parseInt(_Fvalue[cc]);
                                    } else if (_fFormat[cc].toUpperCase().contains("M")) {
                                        if (_fFormat[cc].toUpperCase().contains("MMM")) {
                                            String staticMonth = _Fvalue[cc];
                                            staticMonth = staticMonth.toUpperCase();
                                            if (staticMonth.equals("JAN")) {
                                                mmonth = 0;
                                            } else if (staticMonth.equals("FEB")) {
                                                mmonth = 1;
                                            } else if (staticMonth.equals("MAR")) {
                                                mmonth = 2;
                                            } else if (staticMonth.equals("APR")) {
                                                mmonth = 3;
                                            } else if (staticMonth.equals("MAY")) {
                                                mmonth = 4;
                                            } else if (staticMonth.equals("JUN")) {
                                                mmonth = 5;
                                            } else if (staticMonth.equals("JUL")) {
                                                mmonth = 6;
                                            } else if (staticMonth.equals("AUG")) {
                                                mmonth = 7;
                                            } else if (staticMonth.equals("SEP")) {
                                                mmonth = 8;
                                            } else if (staticMonth.equals("OCT")) {
                                                mmonth = 9;
                                            } else if (staticMonth.equals("NOV")) {
                                                mmonth = 10;
                                            } else if (staticMonth.equals("DEC")) {
                                                mmonth = 11;
                                            }
                                        } else {
                                            mmonth = Integer.parseInt(_Fvalue[cc]) - 1;
                                        }
                                    } else if (_fFormat[cc].toUpperCase().contains("Y")) {
                                        yyear = Integer.parseInt(_Fvalue[cc]);
                                    }
                                }
                                pickerDatepicker.updateDate(yyear, mmonth, dday);
                            }
                            //---Checkbox
                            pickerDatepicker.setEnabled(false);
                            final CheckBox chkselect = (CheckBox) cellView.findViewById(R.id.chkselect);
                            chkselect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                                @Override
                                public void onCheckedChanged(CompoundButton buttonView,
                                                             boolean isChecked) {
                                    pickerDatepicker.setEnabled(isChecked);
                                }
                            });
                            // The checked state is read from element "<base>_Checked_<row>", which
                            // must exist; empty reads as "2" and only "1" checks the box. In an
                            // unchecked row the checkbox and picker are both disabled.
                            String mFeildCheck = cellIDHeading + "_Checked_" + rindex;
                            lstFieldName.add(cellIDHeading + "_Checked");
                            chkselect.setTag(R.string.tagBrField, mFeildCheck);
                            String mFeildValue = ClsDeclaration.gdataRow.getElementsByTagName(mFeildCheck).item(0).getTextContent();
                            if (mFeildValue == null) {
                                mFeildValue = "";
                            }
                            if (mFeildValue.equals("")) {
                                mFeildValue = "2";
                            }

                            if (mFeildValue.equals("1")) {
                                chkselect.setChecked(true);
                            } else {
                                chkselect.setChecked(false);
                            }
                            if (mRowFieldChecked.equals("0")) {
                                chkselect.setChecked(false);
                                chkselect.setEnabled(false);
                                pickerDatepicker.setEnabled(false);
                            }

                        } else if (mQformType.equals("23")) {
                            // Type "23" time cell: the stored value is "h:m" or "h:m:AM/PM".
                            // Format "2" sets the hour as stored, while format "1" adds 12 for
                            // "PM"; example: "07:30:PM" with format "1" gives 19:30. Any other
                            // format sets only the minute.
                            LayoutInflater inflatePicker = getLayoutInflater();
                            cellView = inflatePicker.inflate(R.layout.timepickercell, null);
                            String strtimeformat = "";

                            if (shead_index == 0) {
                                strtimeformat = ClsDeclaration.arrQre[hsQreHeading][25];
                            } else {
                                strtimeformat = ClsDeclaration.arrQre[r1][25];
                            }
                            strtimeformat = strtimeformat.replace(" ", "");
                            final TimePicker tmPicker = (TimePicker) cellView.findViewById(R.id.timepicker);

                            preViewId = preViewId + 1;
                            cellView.setId(preViewId);//For Set Focus

                            if (previousId > -1) {
                                cellView.setNextFocusDownId(previousId);
                            }

                            previousId = preViewId;

                            cellView.setTag(strQuestion + "_R" + rindex + "_" + subIndex);
                            cellView.setTag(R.string.tagcellqname, strQuestion);

                            tmPicker.setTag(R.string.tagdatetimeformat, strtimeformat);
                            LLayoutControl.addView(cellView);
                            //Time Auto Populate
                            if (!fieldValue.equals("")) {
                                String[] Fvalue = fieldValue.split(":");
                                int mHour = Integer.parseInt(Fvalue[0]);
                                tmPicker.setCurrentMinute(Integer.parseInt(Fvalue[1]));
                                if (strtimeformat.equals("2")) {
                                    tmPicker.setCurrentHour(mHour);
                                } else if (strtimeformat.equals("1")) {
                                    if (Fvalue[2].equals("PM")) {
                                        mHour = mHour + 12;
                                        tmPicker.setCurrentHour(mHour);
                                    } else {
                                        tmPicker.setCurrentHour(mHour);
                                    }
                                }

                            }
                            //---Checkbox
                            tmPicker.setEnabled(false);
                            final CheckBox chkselect = (CheckBox) cellView.findViewById(R.id.chkselect);
                            chkselect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                                @Override
                                public void onCheckedChanged(CompoundButton buttonView,
                                                             boolean isChecked) {
                                    tmPicker.setEnabled(isChecked);
                                }
                            });
                            String mFeildCheck = cellIDHeading + "_Checked_" + rindex;
                            lstFieldName.add(mFeildCheck);
                            chkselect.setTag(R.string.tagBrField, mFeildCheck);
                            String mFeildValue = ClsDeclaration.gdataRow.getElementsByTagName(mFeildCheck).item(0).getTextContent();
                            if (mFeildValue == null) {
                                mFeildValue = "";
                            }
                            if (mFeildValue.equals("")) {
                                mFeildValue = "2";
                            }

                            if (mFeildValue.equals("1")) {
                                chkselect.setChecked(true);
                            } else {
                                chkselect.setChecked(false);
                            }
                            if (mRowFieldChecked.equals("0")) {
                                chkselect.setChecked(false);
                                chkselect.setEnabled(false);
                                tmPicker.setEnabled(false);
                            }

                        } else if (mQformType.equals("28")) //for button like Go and Delete
                        {
                            // Type "28" button: Validation "1" shows the Go icon and "2" the
                            // delete icon, and tagvalidbtn stores which one the click handler acts
                            // on.
                            String mValidation = hsMultitypeGrid.get("Validation").toString();
                            ImageButton mbnt = new ImageButton(FormActivity.this);
                            cellView = mbnt;
                            preViewId = preViewId + 1;
                            mbnt.setId(preViewId);
                            if (previousId > -1) {
                                mbnt.setNextFocusDownId(previousId);
                            }

                            previousId = preViewId;

                            mbnt.setTag(R.string.tagcellqname, strQuestion);
                            if (mValidation.equals("1")) {
                                mbnt.setBackgroundResource(R.drawable.goicon);
                                mbnt.setTag(R.string.tagvalidbtn, mValidation);
                            } else if (mValidation.equals("2")) {
                                mbnt.setBackgroundResource(R.drawable.deleteicon);
                                mbnt.setTag(R.string.tagvalidbtn, mValidation);
                            }
                            final String mGridQname = parentQname;
                            final GridLayout mGridFinal = gl1;

                            mbnt.setOnClickListener(new View.OnClickListener() {

                                // The click plays the animation, then branches on tagvalidbtn. Go
                                // starts a fresh loop stack, pushes the page start index if
                                // absent, records the grid name and the row from tagcurrentRow
                                // (set below as a string), and calls onNextClick 800 ms later
                                // through a Handler.
                                @Override
                                public void onClick(View v) {
                                    //Click animation
                                    Animation shake = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.imgclick);
                                    v.startAnimation(shake);

                                    String strbtnval = v.getTag(R.string.tagvalidbtn).toString();
                                    if (strbtnval.equals("1")) {
                                        //Go
                                        ClsDeclaration.isGotoLoop = true;
                                        ClsDeclaration.LoopsequenceStack = new Stack<Integer>();
                                        if (!ClsDeclaration.sequenceStack.contains(ClsDeclaration.pgStartIndex)) {
                                            ClsDeclaration.sequenceStack.push(ClsDeclaration.pgStartIndex);
                                        }
                                        ClsDeclaration.isgotoclick = true;
                                        ClsDeclaration.currentGridQName = mGridQname;
                                        ClsDeclaration.currentgridrowindex = Integer.parseInt(v.getTag(R.string.tagcurrentRow).toString());

                                        final Handler handler = new Handler();
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                onNextClick();
                                            }
                                        }, 800);
                                    } else if (strbtnval.equals("2")) {
                                        //Del
                                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(FormActivity.this);
                                        alertDialogBuilder.setTitle(ClsDeclaration.projectName);
                                        if (!ClsDeclaration.isMulti_lang_alert) {
                                            alertDialogBuilder.setMessage("Are you sure.You want to delete this?");
                                        } else {
                                            alertDialogBuilder.setMessage(getalertMsg(15, ""));
                                        }
                                        alertDialogBuilder.setIcon(R.drawable.question);
                                        alertDialogBuilder.setPositiveButton("Yes",
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface arg0, int arg1) {

                                                        // On Yes: the row is recorded and its checkbox,
                                                        // found by tag "R<row>", is unchecked; this fires
                                                        // that checkbox's listener only if it was checked,
                                                        // clearing and disabling the row. Then every field
                                                        // "<name>_<row>" listed for qname is blanked, the
                                                        // row's Completed element is cleared, the question's
                                                        // Completed is set to "0", and gdoc is written to
                                                        // DTXMLFile. Each listed element must exist.
                                                        ClsDeclaration.isdeleteclick = true;
                                                        ClsDeclaration.deletegridrowindex = Integer.parseInt(v.getTag(R.string.tagcurrentRow).toString());
                                                        CheckBox chkLast = (CheckBox) mGridFinal.findViewWithTag("R" + v.getTag(R.string.tagcurrentRow));
                                                        chkLast.setChecked(false);

                                                        //Clear the row values
                                                        if (ClsDeclaration.isdeleteclick) {
                                                            ArrayList<String> arrFields = ClsDeclaration.hsarrGridFieldName.get(qname);
                                                            for (int i = 0; i < arrFields.size(); i++) {
                                                                String _tmpFelement = arrFields.get(i) + "_" + ClsDeclaration.deletegridrowindex;
                                                                Node NodeFil11 = ClsDeclaration.gdataRow.getElementsByTagName(_tmpFelement).item(0);
                                                                NodeFil11.setTextContent("");
                                                            }

                                                            String chkRowComplete = qname + "_R" + ClsDeclaration.deletegridrowindex + "_Completed";
                                                            Node NodeFil11 = ClsDeclaration.gdataRow.getElementsByTagName(chkRowComplete).item(0);
                                                            NodeFil11.setTextContent("");

                                                            Node NodeFil12 = ClsDeclaration.gdataRow.getElementsByTagName(qname + "_Completed").item(0);
                                                            NodeFil12.setTextContent("0");
                                                        }
                                                        clsFn.writeDataToXML(ClsDeclaration.gdoc, ClsDeclaration.DTXMLFile);
                                                    }
                                                });
                                        alertDialogBuilder.setNegativeButton("No", null);

                                        // Showing Alert Message
                                        alertDialogBuilder.show();
                                    }
                                }
                            });
                            LLayoutControl.addView(mbnt);
                        }

                        // Tags shared by every cell type follow. tagcurrentRow is stored as a
                        // string that the Go and Delete handlers parse, tagothertxt is the
                        // computed-value name the row checkbox listener tests, and tagBrField is
                        // the data element name the watchers write under.
                        if (!mQformType.equals("28")) {
                            cellView.setTag(strQuestion + "_R" + rindex + "_" + subIndex);
                        }
                        cellView.setTag(R.string.tagBrField, cellID);
                        cellView.setId(1);
                        cellView.setTag(R.string.tagcurrentRow, "" + rindex);
                        cellView.setTag(R.string.tagcellcondition, cellcondition);
                        cellView.setTag(R.string.tagCellConditionID, cellconditionMessageID);
                        cellView.setTag(R.string.tagCellType, mQformType);
                        cellView.setTag(R.string.tagCellRegPOSCondMsg, "");
                        cellView.setTag(R.string.tagcellSum, strOther);
                        cellView.setTag(R.string.tagothertxt, str_other);
                        lstViews.add(cellView);
                        // An unchecked row or renableflag "1" disables the control; buttons and
                        // labels are then re-enabled so they still work in a locked row.
                        if (mRowFieldChecked.equals("0")) {
                            cellView.setEnabled(false);
                        }
                        if (renableflag.equals("1")) {
                            cellView.setEnabled(false);
                        }
                        if (mQformType.equals("28") | mQformType.equals("29")) {
                            cellView.setEnabled(true); //buttons and labels stay enabled in a disabled row
                        }
                        //Fill Object
                        ModelMultigrid mm = new ModelMultigrid(fieldValue, mQformType, colIndex);
                        hsTmp.put(cellID, mm);
                        hsFieldValues.put(cellID, fieldValue);
                        //Add to row
                        gl1.addView(LLayoutControl);
                        colIndex = colIndex + 1;
                        subIndex = subIndex + 1;

                    }
                }
                // The checked state is applied only now, after the row's cells exist, so the
                // change fires the listener with all cells in place; rows forced on earlier are
                // already checked, so nothing fires for them.
                if (mRowFieldChecked.equals("1")) {
                    chkTbl.setChecked(true);
                }
                rowIndex = rowIndex + 1;
            }
        }
        // The body grid carries the question structure, question order, sub heading map, control
        // list and field-name list as tags, alongside its place in grid.
        gl1.setTag(R.string.tagHsMapGridProp, ClsDeclaration.hsMultiTypeColGridStruct); //Option code
        gl1.setTag(R.string.tagDistincQuestionGrid, ClsDeclaration.MultiTypeGridQuestions);
        gl1.setTag(R.string.tagtextopt, arrRelQuestion); //above for GridViews
        gl1.setTag(R.string.tagCellType, lstViews);
        gl1.setTag(R.string.tagBrField, lstFieldName);
        grid[parentId - 1] = gl1;
        relLayout.addView(scrlview3);
        // Scroll sync: each scroll view has a flag in tagBrEnable. Touching one marks it as leader
        // "1" and the other "0" and registers its listener, and each listener copies scrollY only
        // while its own view is the leader. Both scroll views share one view tree, so both
        // listeners hear every scroll, and the flags keep the follower from echoing back.
        scrlview2.setTag(R.string.tagBrEnable, "0");//lock unlock flag
        scrlview3.setTag(R.string.tagBrEnable, "0"); // For lock unlock flag

        final ScrollView scrlview4 = scrlview3;
        final ScrollView scrlview5 = scrlview2;
        //Body scroll moves the header
        ViewTreeObserver.OnScrollChangedListener listener1 = new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                String mScroll = scrlview4.getTag(R.string.tagBrEnable).toString();
                if (mScroll.equals("1")) {
                    scrlview5.setScrollY(scrlview4.getScrollY());
                }
            }
        };
        final ViewTreeObserver.OnScrollChangedListener listener1First = listener1;

        //Header scroll moves the body
        ViewTreeObserver.OnScrollChangedListener listener2 = new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                String mScroll = scrlview5.getTag(R.string.tagBrEnable).toString();
                if (mScroll.equals("1")) {
                    scrlview4.setScrollY(scrlview5.getScrollY());
                }
            }
        };

        final ViewTreeObserver.OnScrollChangedListener listener2Second = listener2;


        scrlview5.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                scrlview4.setTag(R.string.tagBrEnable, "0");//lock unlock flag
                scrlview5.setTag(R.string.tagBrEnable, "1");// For lock unlock flag
                scrlview5.getViewTreeObserver().addOnScrollChangedListener(listener2Second);
                return false;
            }
        });
        scrlview4.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                scrlview4.setTag(R.string.tagBrEnable, "1");//lock unlock flag
                scrlview5.setTag(R.string.tagBrEnable, "0");// For lock unlock flag
                scrlview4.getViewTreeObserver().addOnScrollChangedListener(listener1First);
                return false;
            }
        });


        // Once the layout is attached, a first enable pass runs over the body grid with the values
        // and models collected during the build.
        parentLayout.addView(relLayout);
        ClsCellEnableCheck ClsEnable = new ClsCellEnableCheck();
        ClsEnable.EnableDisableOnRetriveData(gl1, hsFieldValues, hsTmp);
    }

}

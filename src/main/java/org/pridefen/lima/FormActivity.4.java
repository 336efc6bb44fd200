/*
 * Switches a questionnaire page between its standard and regional language, then rewrites every
 * visible text on the page from strings stored earlier in view tags or in the arrQre table. It
 * first flips the shared ClsDeclaration.gblnTranslation flag, updates the button caption and
 * langcode, and stops any speech session. Every later step reads that new flag value. It then
 * walks the page's questions by page-relative index, refreshes each question's heading, and
 * branches on the question's FormType to relabel grids, checkboxes, spinners or star items. The
 * view arrays and the per-question metadata in ParentViewCollection must already be filled for the
 * current page. Concept-map pages 60 and 61 get one extra pass at the end.
 */
package org.pridefen.lima;
import android.app.Activity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import org.pridefen.capi.classes.ClsBaseDesign;
import org.pridefen.capi.classes.ClsDeclaration;

/**
 * Holds the views and helpers that the language toggle walks. None of these fields is assigned
 * inside the toggle, so they must be set for the current page before it runs.
 */
public class FormActivity extends Activity {
    /**
     * The toggle only ever sets this back to true, and does so together with resetting the mic
     * icon whenever a speech manager exists.
     */
    boolean isChangeImg = true;
    /**
     * Indexed by page-relative question number cnt (0-based). Read as a GridView for form types 9,
     * 8 and 1, so those slots must hold grid views.
     */
    GridView[] lst;
    /**
     * Indexed like lst. It holds the GridLayout for form types 10, 7, 6, 30, 22, 23, 24, 25 and
     * 26. For type 26 its tags also carry the question-label map and the list of cell controls.
     */
    GridLayout grid[];
    /**
     * Header grid per question index. Types 7, 6 and 30 look up scale labels in it. Type 26 reads
     * a label list and a header LinearLayout from its tags instead.
     */
    GridLayout gridHeader[];

    /**
     * Root view searched with findViewWithTag for the question layouts (Integer tag cnt+1), the
     * rotate texts, the star items and the concept panel.
     */
    RelativeLayout parentLayout;
    LinearLayout layout;
    ImageButton btnVoiceRecord;
    /**
     * When non-null at toggle time it is destroyed. It is not set to null afterwards, so every
     * later toggle calls destroy on it again.
     */
    SpeechRecognizerManager mSpeechManager;
    /**
     * Passed unchanged to ClsBaseDesign.ReplaceRotateStmt on every toggle.
     */
    int reglangDisplay;
    /**
     * Reassigned from getKeywordInstance just before each highlight call, so at the moment of
     * highlighting it matches the text being highlighted.
     */
    Hashtable<String, Integer> hsKeyWord;
    /**
     * After a toggle it shows the name of the other language, the one the next tap would switch
     * to.
     */
    Button btnTranslation;
    /**
     * Only the value 13 is tested. It makes the font sizes come from the view-level size fields
     * instead of row 2 of arrQre.
     */
    int formType;
    /**
     * Used for the two-argument HighlightText, which takes an explicit keyword map, and for
     * ReplaceRotateStmt.
     */
    ClsBaseDesign clsBase;

    // Switches the form between the standard and the regional language and refreshes the shown texts.
    private void onbtnTranslationclick() {
        // Shared scratch for tag text across all branches. Each branch assigns it before reading
        // it, so no value carries over between questions.
        String columnName;
        String columnName1;

        // Both sizes come from row 2 of arrQre, in the standard and regional language columns. A
        // non-numeric cell throws NumberFormatException here. That happens before the flag flips,
        // so the page stays in its old language.
        int standardFontSize = Integer.parseInt(ClsDeclaration.arrQre[2][ClsDeclaration.standardLangCol]);
        int regcolumnnumber = Integer.parseInt(ClsDeclaration.arrQre[2][ClsDeclaration.regcolumnnumber]);


        // For form type 13 both sizes are replaced by view-level sizes. The regional size is kept
        // in regcolumnnumber, which the type 26 branch later uses directly as a text size.
        if (formType == 13) {
            standardFontSize = ClsDeclaration.standardViewFntSize;
            regcolumnnumber = ClsDeclaration.regionalViewFntSize;

        }
        // Same value as regcolumnnumber. The question heading uses this copy, while the type 26
        // labels use regcolumnnumber.
        int regionalFontSize = regcolumnnumber;
        // The flip happens before any view is touched, so every branch below reads the new
        // language. For example, true before the tap becomes false: standard text is shown and the
        // button then offers the regional name.
        ClsDeclaration.gblnTranslation = !ClsDeclaration.gblnTranslation;
        if (!ClsDeclaration.gblnTranslation) {
            btnTranslation.setText(ClsDeclaration.regLangName);

            // langcode is kept in step with the flag, so it names the language now on screen.
            ClsDeclaration.langcode = ClsDeclaration.stndlangcode;


        } else {

            btnTranslation.setText(ClsDeclaration.stdLangName);
            ClsDeclaration.langcode = ClsDeclaration.regLangCode;

        }
        // A running speech session is stopped on every switch. The mic icon goes back to mic1 and
        // isChangeImg is set to true.
        if (mSpeechManager != null) {
            btnVoiceRecord.setImageResource(R.drawable.mic1);

            mSpeechManager.destroy();
            isChangeImg = true;
        }

        // The page's question count is pgEndIndex - pgStartIndex + 1. For example, start 4 and end
        // 6 give cnt values 0, 1 and 2. cnt indexes ParentViewCollection and the view arrays,
        // while view tags use cnt+1.
        for (int cnt = 0; cnt < (ClsDeclaration.pgEndIndex - ClsDeclaration.pgStartIndex + 1); cnt++) {
            //loop through parent view.

            int Qrestart = Integer.parseInt(ClsDeclaration.ParentViewCollection.get(cnt).get("QREStart"));
            // Both metadata values are parsed outside the try. A missing key or non-numeric value
            // throws out of the whole method and leaves later questions in the old language.
            int intFormtyp = Integer.parseInt(ClsDeclaration.ParentViewCollection.get(cnt).get("FormType"));
            // Only the question heading and the rotate text are guarded. Any exception here skips
            // the rest of this question, including its option branch, through the continue below.
            try {
                // The tag is the autoboxed Integer cnt+1. findViewWithTag compares with equals, so
                // the layout must have been tagged with an Integer, not a String such as "1".
                LinearLayout layout = (LinearLayout) parentLayout.findViewWithTag(cnt + 1);
                if (layout != null) {
                    // If the layout has no "ques" child, txtQue is null and setText throws. The
                    // catch then skips the question.
                    TextView txtQue = (TextView) layout.findViewWithTag("ques");
                    if (ClsDeclaration.gblnTranslation) {

                        // Both language versions of the heading live as tags on the layout. The
                        // stored text contains a literal backslash followed by n, which is turned
                        // into a real line break; for example "A\\nB" shows as two lines.
                        columnName = (String) layout.getTag(R.string.txtQuesReg);
                        txtQue.setText(columnName.replace("\\n", "\n"));
                        // Style 0 is Typeface.NORMAL. Font and size are each applied only when
                        // their own global switch is on.
                        if (ClsDeclaration.ApplyFont)
                            txtQue.setTypeface(ClsDeclaration.regionalFnt, 0);
                        if (ClsDeclaration.ApplyFontSizeToQuestionText)
                            txtQue.setTextSize(regionalFontSize);

                    } else {

                        columnName = (String) layout.getTag(R.string.txtQuesStd);
                        txtQue.setText(columnName.replace("\\n", "\n"));
                        if (ClsDeclaration.ApplyFont)
                            txtQue.setTypeface(ClsDeclaration.standardFnt, 0);
                        if (ClsDeclaration.ApplyFontSizeToQuestionText)
                            txtQue.setTextSize(standardFontSize);
                    }
                    // Highlighting runs only when rotation is off. With rotation on, the heading
                    // is handed to ReplaceRotateStmt below instead.
                    if (!ClsDeclaration.mRotateOn) {
                        //Highlight question text.
                        hsKeyWord = new Hashtable<String, Integer>();
                        // Keywords are collected from the text just set on the view, so this call
                        // must stay after setText. Otherwise it would match the previous language.
                        hsKeyWord = getKeywordInstance(txtQue.getText().toString());
                        HighlightText(txtQue);
                    }

                    // Both paths pass the current flag, so ReplaceRotateStmt receives the language
                    // just chosen for question cnt+1.
                    if (ClsDeclaration.mRotateOn) {
                        if (ClsDeclaration.gblnTranslation) {
                            clsBase.ReplaceRotateStmt(parentLayout, cnt + 1, ClsDeclaration.gblnTranslation, reglangDisplay);
                        } else {
                            clsBase.ReplaceRotateStmt(parentLayout, cnt + 1, ClsDeclaration.gblnTranslation, reglangDisplay);
                        }
                    }
                }
                // The rotate text is found by a String tag, for example "Rotate3" for cnt 2. It
                // changes only when the tag for the target language is present; otherwise the old
                // text stays.
                if (ClsDeclaration.mRotateOn) {
                    TextView txtRotate = parentLayout.findViewWithTag("Rotate" + (cnt + 1));
                    if (txtRotate != null) {

                        if (ClsDeclaration.gblnTranslation) {
                            if (txtRotate.getTag(R.string.tagRotateReg) != null) {
                                if (ClsDeclaration.ApplyFont)
                                    txtRotate.setTypeface(ClsDeclaration.regionalFnt, 0);
                                // Rotate text uses the global regionalFntSize and standardFntSize,
                                // not the sizes computed at the top of the method.
                                txtRotate.setTextSize(ClsDeclaration.regionalFntSize);
                                txtRotate.setText(txtRotate.getTag(R.string.tagRotateReg).toString());
                            }
                        } else {
                            if (txtRotate.getTag(R.string.tagRotatestd) != null) {
                                if (ClsDeclaration.ApplyFont)
                                    txtRotate.setTypeface(ClsDeclaration.standardFnt, 0);
                                txtRotate.setTextSize(ClsDeclaration.standardFntSize);
                                txtRotate.setText(txtRotate.getTag(R.string.tagRotatestd).toString());
                            }
                        }

                    }
                }


            } catch (Exception ex) {
                // The failure is swallowed without logging, and the loop moves to the next
                // question.
                continue;
            }


            // The non-short-circuit | evaluates both comparisons but gives the same result as ||.
            // This code is outside the try, so an exception from here on ends the whole method.
            if (intFormtyp == 9 | intFormtyp == 8) {

                GridView gv = (GridView) lst[cnt];
                // Only the child rows that exist right now are relabeled. Child i maps to arrQre
                // row QREStart + first visible position + i; for example start 10, position 3 and
                // child 0 give row 13.
                int pos = gv.getFirstVisiblePosition();
                for (int i = 0; i < gv.getChildCount(); i++) {
                    int val = Qrestart + i + pos;
                    String text = "";
                    if (ClsDeclaration.gblnTranslation) {
                        // Each arrQre row holds both languages side by side. The flag picks the
                        // column.
                        text = ClsDeclaration.arrQre[val][ClsDeclaration.regcolumnnumber];
                    } else {
                        text = ClsDeclaration.arrQre[val][ClsDeclaration.standardLangCol];
                    }
                    RelativeLayout view = (RelativeLayout) gv.getChildAt(i);
                    TextView t = null;
                    // Type 9 rows keep their label in tvChkStandard and type 8 rows in
                    // tvimgStandard. No other type reaches this point, so t is always assigned.
                    if (intFormtyp == 9) {
                        t = (TextView) view.findViewById(R.id.tvChkStandard);
                    } else if (intFormtyp == 8) {
                        t = (TextView) view.findViewById(R.id.tvimgStandard);
                    }
                    t.setText(text.replace("\\n", "\n"));
                    if (!ClsDeclaration.gblnTranslation) {
                        // The per-question size strings are parsed again for every child. A
                        // missing "stdFntSize" or "RegFntSize" entry throws and stops the method.
                        t.setTextSize(Integer.parseInt(ClsDeclaration.ParentViewCollection.get(cnt).get("stdFntSize")));
                        if (ClsDeclaration.ApplyFont)
                            t.setTypeface(ClsDeclaration.standardFnt);
                    } else {

                        t.setTextSize(Integer.parseInt(ClsDeclaration.ParentViewCollection.get(cnt).get("RegFntSize")));
                        if (ClsDeclaration.ApplyFont)
                            t.setTypeface(ClsDeclaration.regionalFnt);
                    }
                }
            } else if (intFormtyp == 10) {
                // Type 10 grid: each row i has a label tagged "txt"+i, optional checkboxes when
                // zoom is "1", and column headers tagged with absolute indexes.
                GridLayout glFillinthegaps = null;
                glFillinthegaps = grid[cnt];
                int row = Integer.parseInt(ClsDeclaration.ParentViewCollection.get(cnt).get("row"));
                String mViewZoom = ClsDeclaration.ParentViewCollection.get(cnt).get("mViewZoom");
                int qresc = Integer.parseInt(ClsDeclaration.ParentViewCollection.get(cnt).get("QREScStart"));
                int qrescend = Integer.parseInt(ClsDeclaration.ParentViewCollection.get(cnt).get("QREScEnd"));
                // Rows are 1-based, from 1 up to the "row" count in the question's metadata.
                for (int i = 1; i <= row; i++) {
                    CheckBox chk = null;

                    if (mViewZoom.equals("1")) {
                        // Checkbox columns are numbered from 1 while j runs over the range
                        // QREScStart to QREScEnd - 1. For example 20 to 23 gives tags "chk2:1",
                        // "chk2:2" and "chk2:3" for row 2.
                        int colcount = 1;
                        for (int j = qresc; j < qrescend; j++) {
                            chk = glFillinthegaps.findViewWithTag("chk" + i + ":" + colcount);
                            if (chk != null) {
                                if (ClsDeclaration.gblnTranslation) {
                                    // The checkbox carries both texts as tags. A checkbox found
                                    // without the tag throws NullPointerException from toString.
                                    chk.setText(chk.getTag(R.string.tagtextoptlang).toString());
                                } else {
                                    chk.setText(chk.getTag(R.string.tagtextopt).toString());
                                }
                            }
                            colcount++;
                        }
                    }
                    TextView option = null;

                    option = glFillinthegaps.findViewWithTag("txt" + i);
                    if (option != null) {
                        if (ClsDeclaration.gblnTranslation) {
                            columnName = (String) option.getTag(R.string.tagtextoptlang);
                            // A missing tag becomes empty text rather than an exception. The
                            // newline replacement is skipped for empty text.
                            if (columnName == null) {
                                columnName = "";
                            }
                            if (!columnName.equals("")) {
                                columnName = columnName.replace("\\n", "\n");
                            }
                            option.setText(columnName);
                            if (ClsDeclaration.ApplyFont)
                                option.setTypeface(ClsDeclaration.regionalFnt);
                            // Row labels use the view-level sizes, not the question heading sizes.
                            option.setTextSize(ClsDeclaration.regionalViewFntSize);
                            hsKeyWord = new Hashtable<String, Integer>();
                            hsKeyWord = getKeywordInstance(columnName);
                            HighlightText(option);

                        } else {
                            columnName = (String) option.getTag(R.string.tagtextopt);
                            if (columnName == null) {
                                columnName = "";
                            }
                            if (!columnName.equals("")) {
                                columnName = columnName.replace("\\n", "\n");
                            }
                            option.setText(columnName);
                            if (ClsDeclaration.ApplyFont)
                                option.setTypeface(ClsDeclaration.standardFnt);
                            option.setTextSize(ClsDeclaration.standardViewFntSize);
                            hsKeyWord = new Hashtable<String, Integer>();
                            hsKeyWord = getKeywordInstance(columnName);
                            HighlightText(option);
                        }
                    }
                }
                // Column headers are tagged with the absolute index k, for example "sctxt20",
                // unlike the 1-based checkbox columns. These headers are relabeled but not
                // highlighted.
                for (int k = qresc; k < qrescend; k++) {
                    TextView option = null;

                    option = (TextView) glFillinthegaps.findViewWithTag("sctxt" + k);
                    if (option != null) {
                        if (ClsDeclaration.gblnTranslation) {
                            columnName = (String) option.getTag(R.string.tagtextoptlang);
                            if (columnName == null) {
                                columnName = "";
                            }
                            if (!columnName.equals("")) {
                                columnName = columnName.replace("\\n", "\n");
                            }
                            option.setText(columnName);
                            if (ClsDeclaration.ApplyFont)
                                option.setTypeface(ClsDeclaration.regionalFnt);
                            option.setTextSize(ClsDeclaration.regionalViewFntSize);

                        } else {
                            columnName = (String) option.getTag(R.string.tagtextopt);
                            if (columnName == null) {
                                columnName = "";
                            }
                            if (!columnName.equals("")) {
                                columnName = columnName.replace("\\n", "\n");
                            }
                            option.setText(columnName);
                            if (ClsDeclaration.ApplyFont)
                                option.setTypeface(ClsDeclaration.standardFnt);
                            option.setTextSize(ClsDeclaration.standardViewFntSize);

                        }
                    }
                }
            } else if (intFormtyp == 7 | intFormtyp == 6 | intFormtyp == 30) {

                // Types 7, 6 and 30 share this block. Statements are tagged "stmt0" upward, and
                // scale labels "sc1" upward live in the header grid.
                GridLayout glMatchTheFollow = null;
                glMatchTheFollow = grid[cnt];

                int Qreend = 0;
                TextView option = null;
                // QREStart is read again here. It is the same value as Qrestart above.
                int Qresc = Integer.parseInt(ClsDeclaration.ParentViewCollection.get(cnt).get("QREStart"));
                Qreend = Integer.parseInt(ClsDeclaration.ParentViewCollection.get(cnt).get("QREEnd"));
                int Qrescstart = Integer.parseInt(ClsDeclaration.ParentViewCollection.get(cnt).get("QREScStart"));
                int Qrescend = Integer.parseInt(ClsDeclaration.ParentViewCollection.get(cnt).get("QREScEnd"));
                // There are QREEnd - QREStart statements. For example, start 5 and end 9 give
                // qrtotal 4, so tags "stmt0" to "stmt3" are visited.
                int qrtotal = Qreend - Qresc;
                int qresctotl = Qrescend - Qrescstart;
                for (int jz = 0; jz <= qrtotal - 1; jz++) {
                    option = null;

                    option = (TextView) glMatchTheFollow.findViewWithTag("stmt" + jz);
                    if (option != null) {
                        if (ClsDeclaration.gblnTranslation) {
                            // Statement texts use their own tag keys, txtStmtIdReg and
                            // txtStmtIdStd, not the tagtextopt pair used by the other grids.
                            columnName = (String) option.getTag(R.string.txtStmtIdReg);
                            if (columnName == null) {
                                columnName = "";
                            }
                            columnName = columnName.replace("\\n", "\n");
                            option.setText(columnName);
                            if (ClsDeclaration.ApplyFont)
                                option.setTypeface(ClsDeclaration.regionalFnt);
                            option.setTextSize(ClsDeclaration.regionalViewFntSize);
                            hsKeyWord = new Hashtable<String, Integer>();
                            hsKeyWord = getKeywordInstance(columnName);
                            HighlightText(option);

                        } else {
                            columnName = (String) option.getTag(R.string.txtStmtIdStd);
                            if (columnName == null) {
                                columnName = "";
                            }
                            columnName = columnName.replace("\\n", "\n");

                            option.setText(columnName);
                            if (ClsDeclaration.ApplyFont)
                                option.setTypeface(ClsDeclaration.standardFnt);
                            option.setTextSize(ClsDeclaration.standardViewFntSize);
                            hsKeyWord = new Hashtable<String, Integer>();
                            hsKeyWord = getKeywordInstance(columnName);
                            HighlightText(option);
                        }
                    }
                }

                // Scale labels are 1-based, "sc1" to "sc" + (QREScEnd - QREScStart). They get font
                // and highlight but no newline replacement or size change.
                GridLayout glMatchTheFollowSubHeader = gridHeader[cnt];
                for (int scx = 1; scx <= qresctotl; scx++) {
                    TextView option2 = null;
                    option2 = (TextView) glMatchTheFollowSubHeader.findViewWithTag("sc" + (scx));
                    if (option2 != null) {
                        if (ClsDeclaration.gblnTranslation) {
                            columnName = (String) option2.getTag(R.string.txtScIdReg);

                            option2.setText(columnName);
                            if (ClsDeclaration.ApplyFont)
                                option2.setTypeface(ClsDeclaration.regionalFnt);
                            hsKeyWord = new Hashtable<String, Integer>();
                            hsKeyWord = getKeywordInstance(columnName);
                            HighlightText(option2);
                        } else {
                            columnName1 = (String) option2.getTag(R.string.txtScIdStd);
                            option2.setText(columnName1);
                            if (ClsDeclaration.ApplyFont)
                                option2.setTypeface(ClsDeclaration.standardFnt);

                            hsKeyWord = new Hashtable<String, Integer>();
                            hsKeyWord = getKeywordInstance(columnName1);
                            HighlightText(option2);
                        }
                    }
                }
            } else if (intFormtyp == 1) {

                // Type 1 image grid: relabels the visible cells from the adapter's own data
                // instead of from view tags.
                GridView gvImage = null;
                gvImage = (GridView) lst[cnt];
                int pos = gvImage.getFirstVisiblePosition();
                BinderDataImgCtrl adapImaghCtrl = (BinderDataImgCtrl) gvImage.getAdapter();
                // Records the chosen language in the adapter's lstParentData entry at cnt, as "1"
                // for regional and "0" for standard.
                if (ClsDeclaration.gblnTranslation) {
                    adapImaghCtrl.lstParentData.get(cnt).put("Translate", "1");
                } else {
                    adapImaghCtrl.lstParentData.get(cnt).put("Translate", "0");
                }
                for (int i = 0; i < gvImage.getChildCount(); i++) {
                    RelativeLayout view = (RelativeLayout) gvImage.getChildAt(i);
                    // The data index is first visible position plus child index, with no QREStart
                    // offset, because datacollection holds only this grid's items.
                    int val = i + pos;
                    if (view != null) {
                        TextView t = (TextView) view.findViewById(R.id.tvimgStandard);
                        // The starting value of 5 is always replaced by a parsed size from the row
                        // data before it is used.
                        int intFontSize = 5;

                        if (ClsDeclaration.gblnTranslation) {
                            columnName = adapImaghCtrl.datacollection.get(val).get("optLang");
                            intFontSize = Integer.parseInt(adapImaghCtrl.datacollection.get(val).get("RegFntSize"));
                            if (ClsDeclaration.ApplyFont)
                                t.setTypeface(ClsDeclaration.regionalFnt, 1);
                        } else {
                            columnName = adapImaghCtrl.datacollection.get(val).get("opt");

                            intFontSize = Integer.parseInt(adapImaghCtrl.datacollection.get(val).get("stdFntSize"));
                            if (ClsDeclaration.ApplyFont)
                                t.setTypeface(ClsDeclaration.standardFnt, 0);

                        }
                        t.setText(columnName);
                        // Highlighting goes through clsBase with an explicit keyword map built
                        // from the new text. The size is applied afterwards.
                        hsKeyWord = getKeywordInstance(columnName);
                        clsBase.HighlightText(t, hsKeyWord);
                        t.setTextSize(intFontSize);

                    }
                }
            } else if (intFormtyp == 15) {
                // Type 15 star items are tagged "Star<q>:<n>" with q = cnt+1 and n from 1. For
                // example, question 2 with QREStart 7 and QREEnd 10 visits "Star2:1" to "Star2:3".
                int intQrestLngth = Integer.parseInt(ClsDeclaration.ParentViewCollection.get(cnt).get("QREStart"));
                int intQreEnd = Integer.parseInt(ClsDeclaration.ParentViewCollection.get(cnt).get("QREEnd"));

                int intLengthtext = intQreEnd - intQrestLngth;
                int intFontSize = 5;
                for (int i = 0; i < intLengthtext; i++) {
                    TextView t = null;

                    t = (TextView) parentLayout.findViewWithTag("Star" + (cnt + 1) + ":" + (i + 1));
                    if (t != null) {

                        if (ClsDeclaration.gblnTranslation) {
                            columnName = t.getTag(R.string.tagStarBrandReg).toString();
                            if (ClsDeclaration.ApplyFont)
                                t.setTypeface(ClsDeclaration.regionalFnt, 1);
                            // Each star item carries its own font size as a tag string, parsed
                            // here. A missing tag throws from toString and stops the method.
                            intFontSize = Integer.parseInt(t.getTag(R.string.tagRegFntSize).toString());
                        } else {
                            columnName = t.getTag(R.string.tagStarBrandStd).toString();
                            if (ClsDeclaration.ApplyFont)
                                t.setTypeface(ClsDeclaration.standardFnt, 0);
                            intFontSize = Integer.parseInt(t.getTag(R.string.tagStdFntSize).toString());
                        }

                        t.setText(columnName);
                        t.setTextSize(intFontSize);
                    }
                }
            } else if (intFormtyp == 22) {

                // Type 22 is like type 10, but checkboxes use plain column numbers from 1 to
                // "column", and there are no column headers or highlighting.
                GridLayout glFillinthegaps = null;
                glFillinthegaps = grid[cnt];
                int row = Integer.parseInt(ClsDeclaration.ParentViewCollection.get(cnt).get("row"));
                int col = Integer.parseInt(ClsDeclaration.ParentViewCollection.get(cnt).get("column"));
                String mViewZoom = ClsDeclaration.ParentViewCollection.get(cnt).get("mViewZoom");
                for (int i = 1; i <= row; i++) {
                    CheckBox chk = null;

                    if (mViewZoom.equals("1")) {
                        for (int j = 1; j <= col; j++) {
                            chk = (CheckBox) glFillinthegaps.findViewWithTag("chk" + i + ":" + j);
                            if (chk != null) {
                                if (ClsDeclaration.gblnTranslation) {
                                    chk.setText(chk.getTag(R.string.tagtextoptlang).toString());
                                } else {
                                    chk.setText(chk.getTag(R.string.tagtextopt).toString());
                                }
                            }
                        }
                    }
                    TextView option = null;

                    option = (TextView) glFillinthegaps.findViewWithTag("txt" + i);
                    if (option != null) {
                        if (ClsDeclaration.gblnTranslation) {
                            columnName = (String) option.getTag(R.string.tagtextoptlang);
                            if (columnName == null) {
                                columnName = "";
                            }
                            if (!columnName.equals("")) {
                                columnName = columnName.replace("\\n", "\n");
                            }
                            option.setText(columnName);
                            if (ClsDeclaration.ApplyFont)
                                option.setTypeface(ClsDeclaration.regionalFnt);
                            option.setTextSize(ClsDeclaration.regionalViewFntSize);

                        } else {
                            columnName = (String) option.getTag(R.string.tagtextopt);
                            if (columnName == null) {
                                columnName = "";
                            }
                            if (!columnName.equals("")) {
                                columnName = columnName.replace("\\n", "\n");
                            }
                            option.setText(columnName);
                            if (ClsDeclaration.ApplyFont)
                                option.setTypeface(ClsDeclaration.standardFnt);
                            option.setTextSize(ClsDeclaration.standardViewFntSize);
                        }
                    }
                }
            } else if (intFormtyp == 23 | intFormtyp == 24) {
                // Types 23 and 24 relabel row labels "txt1" upward and column labels "txtsc1"
                // upward. Neither has checkboxes or highlighting.
                GridLayout glFillinthegaps = null;
                glFillinthegaps = grid[cnt];
                int row = Integer.parseInt(ClsDeclaration.ParentViewCollection.get(cnt).get("row"));
                int col = Integer.parseInt(ClsDeclaration.ParentViewCollection.get(cnt).get("column"));
                for (int i = 1; i <= row; i++) {
                    TextView option = null;

                    option = (TextView) glFillinthegaps.findViewWithTag("txt" + i);
                    if (option != null) {
                        if (ClsDeclaration.gblnTranslation) {
                            columnName = (String) option.getTag(R.string.tagtextoptlang);
                            if (columnName == null) {
                                columnName = "";
                            }
                            if (!columnName.equals("")) {
                                columnName = columnName.replace("\\n", "\n");
                            }
                            option.setText(columnName);
                            if (ClsDeclaration.ApplyFont)
                                option.setTypeface(ClsDeclaration.regionalFnt);
                            option.setTextSize(ClsDeclaration.regionalViewFntSize);

                        } else {
                            columnName = (String) option.getTag(R.string.tagtextopt);
                            if (columnName == null) {
                                columnName = "";
                            }
                            if (!columnName.equals("")) {
                                columnName = columnName.replace("\\n", "\n");
                            }
                            option.setText(columnName);
                            if (ClsDeclaration.ApplyFont)
                                option.setTypeface(ClsDeclaration.standardFnt);
                            option.setTextSize(ClsDeclaration.standardViewFntSize);

                        }
                    }
                }
                // Column labels here are 1-based, unlike type 10's absolute "sctxt" indexes.
                for (int j = 1; j <= col; j++) {
                    TextView option = null;

                    option = (TextView) glFillinthegaps.findViewWithTag("txtsc" + j);
                    if (option != null) {
                        if (ClsDeclaration.gblnTranslation) {
                            columnName = (String) option.getTag(R.string.tagtextoptlang);
                            if (columnName == null) {
                                columnName = "";
                            }
                            if (!columnName.equals("")) {
                                columnName = columnName.replace("\\n", "\n");
                            }
                            option.setText(columnName);

                            if (ClsDeclaration.ApplyFont)
                                option.setTypeface(ClsDeclaration.regionalFnt);
                            option.setTextSize(ClsDeclaration.regionalViewFntSize);

                        } else {
                            columnName = (String) option.getTag(R.string.tagtextopt);
                            if (columnName == null) {
                                columnName = "";
                            }
                            if (!columnName.equals("")) {
                                columnName = columnName.replace("\\n", "\n");
                            }
                            option.setText(columnName);
                            if (ClsDeclaration.ApplyFont)
                                option.setTypeface(ClsDeclaration.standardFnt);
                            option.setTextSize(ClsDeclaration.standardViewFntSize);

                        }
                    }
                }
            } else if (intFormtyp == 25) {
                // Type 25 relabels row and column labels like 23/24, then rebuilds every cell
                // spinner's option list.
                GridLayout glMultiTypeGrid = null;
                glMultiTypeGrid = grid[cnt];
                int row = Integer.parseInt(ClsDeclaration.ParentViewCollection.get(cnt).get("row"));
                int col = Integer.parseInt(ClsDeclaration.ParentViewCollection.get(cnt).get("column"));
                for (int i = 1; i <= row; i++) {
                    TextView option = null;

                    option = (TextView) glMultiTypeGrid.findViewWithTag("txt" + i);
                    if (option != null) {
                        if (ClsDeclaration.gblnTranslation) {
                            columnName = (String) option.getTag(R.string.tagtextoptlang);
                            if (columnName == null) {
                                columnName = "";
                            }
                            if (!columnName.equals("")) {
                                columnName = columnName.replace("\\n", "\n");
                            }
                            option.setText(columnName);
                            if (ClsDeclaration.ApplyFont)
                                option.setTypeface(ClsDeclaration.regionalFnt);
                            option.setTextSize(ClsDeclaration.regionalViewFntSize);

                        } else {
                            columnName = (String) option.getTag(R.string.tagtextopt);
                            if (columnName == null) {
                                columnName = "";
                            }
                            if (!columnName.equals("")) {
                                columnName = columnName.replace("\\n", "\n");
                            }
                            option.setText(columnName);
                            if (ClsDeclaration.ApplyFont)
                                option.setTypeface(ClsDeclaration.standardFnt);
                            option.setTextSize(ClsDeclaration.standardViewFntSize);
                        }
                    }
                }
                for (int i = 1; i <= col; i++) {
                    TextView option = null;

                    option = (TextView) glMultiTypeGrid.findViewWithTag("txtsc" + i);
                    if (option != null) {
                        if (ClsDeclaration.gblnTranslation) {
                            columnName = (String) option.getTag(R.string.tagtextoptlang);
                            if (columnName == null) {
                                columnName = "";
                            }
                            if (!columnName.equals("")) {
                                columnName = columnName.replace("\\n", "\n");
                            }
                            option.setText(columnName);

                            if (ClsDeclaration.ApplyFont)
                                option.setTypeface(ClsDeclaration.regionalFnt);
                            option.setTextSize(ClsDeclaration.regionalViewFntSize);

                        } else {
                            columnName = (String) option.getTag(R.string.tagtextopt);
                            if (columnName == null) {
                                columnName = "";
                            }
                            if (!columnName.equals("")) {
                                columnName = columnName.replace("\\n", "\n");
                            }
                            option.setText(columnName);
                            if (ClsDeclaration.ApplyFont)
                                option.setTypeface(ClsDeclaration.standardFnt);
                            option.setTextSize(ClsDeclaration.standardViewFntSize);

                        }
                    }
                }

                // This is the same grid[cnt] object as glMultiTypeGrid. It is looked up again only
                // to find the spinner cells.
                GridLayout glGrid = null;
                glGrid = grid[cnt];


                Spinner spn;

                for (int i = 1; i <= row; i++) {
                    for (int j = 1; j <= col; j++) {
                        LinearLayout v = null;


                        // Each cell is a LinearLayout tagged "linSpin<row>:<col>" wrapping a
                        // spinner tagged "Spin<row>:<col>". Cells without a wrapper are skipped.
                        v = (LinearLayout) glGrid.findViewWithTag("linSpin" + i + ":" + j);
                        if (v != null) {
                            spn = (Spinner) v.findViewWithTag("Spin" + i + ":" + j);
                            // The selected position is captured before the adapter is replaced and
                            // restored after. This keeps the answer across the switch only if both
                            // tagged option lists share the same order.
                            int selectedItem = spn.getSelectedItemPosition();
                            ArrayList<String> arrspinOptions = new ArrayList<String>();
                            if (ClsDeclaration.gblnTranslation) {
                                arrspinOptions = (ArrayList<String>) spn.getTag(R.string.tagtextoptlang);
                            } else {
                                arrspinOptions = (ArrayList<String>) spn.getTag(R.string.tagtextopt);
                            }
                            // A new adapter is built on every toggle from the tagged list. The
                            // list itself is passed to the adapter, not copied by this code.
                            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, arrspinOptions);
                            spn.setAdapter(adapter);
                            spn.setSelection(selectedItem);
                        }
                    }
                }
            } else if (intFormtyp == 26) {
                // Type 26 keeps its views in tags: a map of question layouts on the grid, a label
                // list on the header grid, a cell-control list on the grid, and a header row
                // layout on the header grid.
                GridLayout glMultiTypeGrid = null;
                glMultiTypeGrid = grid[cnt];


                HashMap<String, RelativeLayout> rltMCDCtrls = (HashMap<String, RelativeLayout>) glMultiTypeGrid.getTag(R.string.tagtextopt);

                for (int i = 0; i < ClsDeclaration.MultiTypeGridQuestions.size(); i++) {

                    // Each entry of MultiTypeGridQuestions is a key into the tag map. A key
                    // missing from the map leaves rlt null, and the next line throws.
                    RelativeLayout rlt = rltMCDCtrls.get((String) ClsDeclaration.MultiTypeGridQuestions.get(i));
                    TextView questionLabel = (TextView) rlt.findViewWithTag("QuestionLabel");
                    if (questionLabel != null) {
                        String columnNameEng = questionLabel.getTag(R.string.tagtextopt).toString();
                        if (columnNameEng == null) {
                            columnNameEng = "";
                        }

                        String columnNameLang = questionLabel.getTag(R.string.tagtextoptlang).toString();
                        if (columnNameLang == null) {
                            columnNameLang = "";
                        }
                        // Sizes come from the values computed at the top of the method, so type 13
                        // settings do not apply unless formType is 13.
                        if (ClsDeclaration.gblnTranslation) {
                            hsKeyWord = getKeywordInstance(columnNameLang);
                            questionLabel.setText(columnNameLang);
                            questionLabel.setTextSize(regcolumnnumber);
                        } else {
                            hsKeyWord = getKeywordInstance(columnNameEng);
                            questionLabel.setText(columnNameEng);
                            questionLabel.setTextSize(standardFontSize);
                        }
                        clsBase.HighlightText(questionLabel, hsKeyWord);
                    }
                }

                // The option header labels are stored as a list tag on the header grid. Null
                // entries are skipped.
                ArrayList<TextView> arrOptLable = (ArrayList<TextView>) gridHeader[cnt].getTag(R.string.tagtextopt);
                TextView lbl = null;
                for (int i = 0; i < arrOptLable.size(); i++) {
                    lbl = arrOptLable.get(i);
                    if (lbl != null) {
                        String columnNameEng = lbl.getTag(R.string.tagtextopt).toString();
                        if (columnNameEng == null) {
                            columnNameEng = "";
                        }

                        String columnNameLang = lbl.getTag(R.string.tagtextoptlang).toString();
                        if (columnNameLang == null) {
                            columnNameLang = "";
                        }
                        if (ClsDeclaration.gblnTranslation) {
                            hsKeyWord = getKeywordInstance(columnNameLang);
                            lbl.setText(columnNameLang);
                            lbl.setTextSize(regcolumnnumber);
                        } else {
                            hsKeyWord = getKeywordInstance(columnNameEng);
                            lbl.setText(columnNameEng);
                            lbl.setTextSize(standardFontSize);
                        }
                        clsBase.HighlightText(lbl, hsKeyWord);
                    }
                }


                ArrayList<View> ctrls = new ArrayList<View>();
                // Every cell control carries its own type code under tagCellType. "25" marks a
                // spinner and "29" a text view; other codes are left unchanged.
                ctrls = (ArrayList<View>) grid[cnt].getTag(R.string.tagCellType);
                for (int i = 0; i < ctrls.size(); i++) {
                    String type = "";
                    View v1 = ctrls.get(i);
                    type = v1.getTag(R.string.tagCellType).toString();
                    if (type.equals("25")) {
                        Spinner spn = (Spinner) v1;
                        // As in type 25, the position is kept across the adapter swap, and the
                        // tagged lists are expected to line up index for index.
                        int selectedItem = spn.getSelectedItemPosition();
                        ArrayList<String> arrspinOptions = new ArrayList<String>();
                        if (ClsDeclaration.gblnTranslation) {
                            arrspinOptions = (ArrayList<String>) spn.getTag(R.string.tagtextoptlang);
                        } else {
                            arrspinOptions = (ArrayList<String>) spn.getTag(R.string.tagtextopt);
                        }
                        ArrayAdapter<String> arrAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, arrspinOptions);
                        // Type 26 spinners use the single-choice dialog row for their drop-down.
                        // The type 25 branch keeps the default drop-down row.
                        arrAdapter.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
                        spn.setAdapter(arrAdapter);
                        spn.setSelection(selectedItem);
                    } else if (type.equals("29")) {
                        TextView TV = (TextView) v1;
                        String columnNameEng = TV.getText().toString();
                        if (ClsDeclaration.gblnTranslation) {
                            TV.setText(TV.getTag(R.string.tagtextoptlang).toString());
                        } else {
                            TV.setText(TV.getTag(R.string.tagtextopt).toString());
                        }
                    }
                }

                // The header row layout is stored as a tag on the header grid. It holds a
                // "spinlist" spinner and a "tvlbl" label, both relabeled like the cells.
                LinearLayout lin = (LinearLayout) gridHeader[cnt].getTag(R.string.tagBrIndex);
                Spinner spn = (Spinner) lin.findViewWithTag("spinlist");
                int selectedItem = spn.getSelectedItemPosition();
                ArrayList<String> arrspinOptions = new ArrayList<String>();
                if (ClsDeclaration.gblnTranslation) {
                    arrspinOptions = (ArrayList<String>) spn.getTag(R.string.tagtextoptlang);
                } else {
                    arrspinOptions = (ArrayList<String>) spn.getTag(R.string.tagtextopt);
                }
                ArrayAdapter<String> arrAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, arrspinOptions);
                arrAdapter.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
                spn.setAdapter(arrAdapter);
                spn.setSelection(selectedItem);

                TextView TV = (TextView) lin.findViewWithTag("tvlbl");
                String columnNameEng = TV.getText().toString();
                if (ClsDeclaration.gblnTranslation) {
                    TV.setText(TV.getTag(R.string.tagtextoptlang).toString());
                } else {
                    TV.setText(TV.getTag(R.string.tagtextopt).toString());
                }
            }

        }

        // Concept map pages.
        if (ClsDeclaration.pgno == 60 | ClsDeclaration.pgno == 61) {
            // This runs once after the question loop, only on pages 60 and 61. Every view is
            // looked up by a fixed tag, and any missing one throws outside any try.
            RelativeLayout rltMain = (RelativeLayout) parentLayout.findViewWithTag("conceptPanel");
            TextView mainHeader = (TextView) rltMain.findViewWithTag("Header");
            TextView child1_child1 = (TextView) rltMain.findViewWithTag("H2_Child1_Child1");

            TextView child1_child2 = (TextView) rltMain.findViewWithTag("H2_Child1_Child2");

            TextView rightSubHead = (TextView) rltMain.findViewWithTag("HeaderAdv");

            TextView advant1 = (TextView) rltMain.findViewWithTag("Advantage1");

            TextView advant2 = (TextView) rltMain.findViewWithTag("Advantage2");

            TextView advant3 = (TextView) rltMain.findViewWithTag("Advantage3");

            TextView leftSubHead = (TextView) rltMain.findViewWithTag("HeaderDisadv");

            TextView disAdvant1 = (TextView) rltMain.findViewWithTag("DisAdvantage1");

            TextView disAdvant2 = (TextView) rltMain.findViewWithTag("DisAdvantage2");

            TextView disAdvant3 = (TextView) rltMain.findViewWithTag("DisAdvantage3");

            String mainHeaderVal = "";
            String child1_child1Val = "";
            String child1_child2Val = "";

            String rightSubHeadVal = "";
            String leftSubHeadVal = "";

            String advantvalue1 = "";
            String advantvalue2 = "";
            String advantvalue3 = "";

            String disadvantvalue1 = "";
            String disadvantvalue2 = "";
            String disadvantvalue3 = "";

            // Regional texts come from the tagtextoptlang tags and standard texts from the
            // tagtextopt tags, all read before any setText.
            if (ClsDeclaration.gblnTranslation) {
                mainHeaderVal = mainHeader.getTag(R.string.tagtextoptlang).toString();
                child1_child1Val = child1_child1.getTag(R.string.tagtextoptlang).toString();
                child1_child2Val = child1_child2.getTag(R.string.tagtextoptlang).toString();

                leftSubHeadVal = leftSubHead.getTag(R.string.tagtextoptlang).toString();
                advantvalue1 = advant1.getTag(R.string.tagtextoptlang).toString();
                advantvalue2 = advant2.getTag(R.string.tagtextoptlang).toString();
                advantvalue3 = advant3.getTag(R.string.tagtextoptlang).toString();

                rightSubHeadVal = rightSubHead.getTag(R.string.tagtextoptlang).toString();
                disadvantvalue1 = disAdvant1.getTag(R.string.tagtextoptlang).toString();
                disadvantvalue2 = disAdvant2.getTag(R.string.tagtextoptlang).toString();
                disadvantvalue3 = disAdvant3.getTag(R.string.tagtextoptlang).toString();
            } else {
                mainHeaderVal = mainHeader.getTag(R.string.tagtextopt).toString();
                child1_child1Val = child1_child1.getTag(R.string.tagtextopt).toString();
                child1_child2Val = child1_child2.getTag(R.string.tagtextopt).toString();

                leftSubHeadVal = leftSubHead.getTag(R.string.tagtextoptlang).toString();
                advantvalue1 = advant1.getTag(R.string.tagtextopt).toString();
                advantvalue2 = advant2.getTag(R.string.tagtextopt).toString();
                advantvalue3 = advant3.getTag(R.string.tagtextopt).toString();

                rightSubHeadVal = rightSubHead.getTag(R.string.tagtextopt).toString();
                disadvantvalue1 = disAdvant1.getTag(R.string.tagtextopt).toString();
                disadvantvalue2 = disAdvant2.getTag(R.string.tagtextopt).toString();
                disadvantvalue3 = disAdvant3.getTag(R.string.tagtextopt).toString();
            }
            mainHeader.setText(mainHeaderVal);
            child1_child1.setText(child1_child1Val);
            child1_child2.setText(child1_child2Val);

            rightSubHead.setText(rightSubHeadVal);
            leftSubHead.setText(leftSubHeadVal);

            advant1.setText(advantvalue1);
            advant2.setText(advantvalue2);
            advant3.setText(advantvalue3);

            disAdvant1.setText(disadvantvalue1);
            disAdvant2.setText(disadvantvalue2);
            disAdvant3.setText(disadvantvalue3);

            // Page 60 adds a second pair of child nodes, and page 61 adds a fourth advantage and
            // disadvantage. Both use the same tag pair.
            if (ClsDeclaration.pgno == 60) {
                TextView child2_child1 = (TextView) rltMain.findViewWithTag("H2_Child2_Child1");

                TextView child2_child2 = (TextView) rltMain.findViewWithTag("H2_Child2_Child2");

                String child2_child1Val = "";
                String child2_child2Val = "";
                if (ClsDeclaration.gblnTranslation) {
                    child2_child1Val = child2_child1.getTag(R.string.tagtextoptlang).toString();
                    child2_child2Val = child2_child2.getTag(R.string.tagtextoptlang).toString();
                } else {
                    child2_child1Val = child2_child1.getTag(R.string.tagtextopt).toString();
                    child2_child2Val = child2_child2.getTag(R.string.tagtextopt).toString();
                }

                child2_child1.setText(child2_child1Val);
                child2_child2.setText(child2_child2Val);
            } else if (ClsDeclaration.pgno == 61) {
                TextView advant4 = (TextView) rltMain.findViewWithTag("Advantage4");
                TextView disAdvant4 = (TextView) rltMain.findViewWithTag("DisAdvantage4");
                String advantvalue4 = "";
                String disadvantvalue4 = "";

                if (ClsDeclaration.gblnTranslation) {
                    advantvalue4 = advant4.getTag(R.string.tagtextoptlang).toString();
                    disadvantvalue4 = disAdvant4.getTag(R.string.tagtextoptlang).toString();
                } else {
                    advantvalue4 = advant4.getTag(R.string.tagtextopt).toString();
                    disadvantvalue4 = disAdvant4.getTag(R.string.tagtextopt).toString();
                }
                advant4.setText(advantvalue4);
                disAdvant4.setText(disadvantvalue4);
            }
        }

    }
}

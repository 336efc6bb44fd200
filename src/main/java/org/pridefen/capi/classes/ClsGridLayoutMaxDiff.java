/*
 * Checks and reads a tick-cell grid as ClsGridLayout does, but with its own row and column
 * numbering and only a column-wise reader that does no questionnaire reordering.
 * CheckForDgSelection returns true when some row or scale column has fewer than intMina ticked
 * cells, and recolours labels. getDataGridValue returns one encoded string per scale column, or
 * null unless hashAns is "3".
 */
package org.pridefen.capi.classes;

import android.content.Context;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.pridefen.lima.R;

public class ClsGridLayoutMaxDiff {

    public boolean CheckForDgSelection(Context context, GridLayout gl, String strScale, int intMina, int intStart, int intEnd, int intScStart, int intScEnd, GridLayout glS) {
        boolean GridValidResult = false;
        int cntc, rowcount;
        boolean ShowMessage;
        TextView tv;
        switch (strScale.charAt(0)) {
            case 'h':
                // Cell rows are numbered from intStart-1 and advance only when a statement label
                // exists, while labels are numbered from 0 on every pass. With intStart 1 and
                // stmt1 absent, stmt0 and stmt2 use cell rows 0 and 1.
                rowcount = intStart - 1;
                int blank = 0;
                for (int cntr = intStart; cntr <= intEnd; cntr++) {
                    tv = (TextView) gl.findViewWithTag("stmt" + blank);
                    //Check for text is available
                    if (tv != null) {
                        cntc = 0;
                        ShowMessage = false;
                        for (int cnt = intScStart; cnt <= intScEnd; cnt++) {
                            LinearLayout frm = (LinearLayout) gl.findViewWithTag(rowcount + ":" + cnt);
                            //get image source from image view
                            ImageView imgSelect = (ImageView) frm.findViewWithTag("tick");
                            if (imgSelect.getDrawable() != null) {
                                //count row wise selection
                                cntc = cntc + 1;
                            }
                            //compare atleast one check should be selected
                            if (cntc >= intMina) {
                                ShowMessage = true;
                                break;
                            }
                        }
                        // Rows below the minimum get the missing colour; the others are reset to
                        // black.
                        if (!ShowMessage) {
                            GridValidResult = true;
                            tv.setTextColor(context.getResources().getColor(R.color.missing));

                        } else {
                            tv.setTextColor(context.getResources().getColor(R.color.black));

                        }
                        rowcount = rowcount + 1;
                    }
                    blank = blank + 1;
                }
                break;
            case 'v':

                // Here intSB advances only for columns whose "sc" label exists, so cell columns
                // are numbered from 1 by labels found. Absent cells within a column are skipped.
                int intSB = 0;
                for (int cntr = intScStart; cntr <= intScEnd; cntr++) {
                    try {
                        //Check for text is available
                        tv = (TextView) glS.findViewWithTag("sc" + cntr);
                        if (tv != null) {
                            intSB = intSB + 1;
                            cntc = 0;
                            ShowMessage = false;
                            for (int cnt = intStart; cnt <= intEnd; cnt++) {
                                //Check for form is available
                                LinearLayout frm = (LinearLayout) gl.findViewWithTag(cnt + ":" + intSB);
                                if (frm == null) continue;
                                //get image source from image view
                                ImageView imgSelect = (ImageView) frm.findViewWithTag("tick");
                                if (imgSelect.getDrawable() != null) {
                                    //count row wise selection
                                    cntc = cntc + 1;
                                }
                                //compare atleast one check should be selected
                                if (cntc >= intMina) {
                                    ShowMessage = true;
                                    break;
                                }
                            }
                            if (!ShowMessage) {
                                GridValidResult = true;
                            } else {
                                tv.setTextColor(context.getResources().getColor(R.color.cBlue));
                            }
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                        // An exception stops the check and returns the result gathered so far.
                        return GridValidResult;
                    }
                }
                break;
        }
        return GridValidResult;
    }

    public String[] getDataGridValue(GridLayout gl, String strScaleCapture, String hashAns, int intStart, int intEnd, int intScStart, int intScEnd, GridLayout glS) {

        String[] strAns = null;
        if (hashAns.equals("3")) {
            strAns = getDgValueByScales(gl, strScaleCapture, intStart, intEnd, intScStart, intScEnd, glS);
        }
        return strAns;
    }


    private String[] getDgValueByScales(GridLayout gl, String strQCapture, int intStart, int intEnd, int intScStart, int intScEnd, GridLayout glS) {
        TextView tv;
        LinearLayout frm;
        ImageView imgSelect;
        // Slots are indexed by intSB, which counts every column from 0. With intScStart 1, columns
        // 1..intScEnd fill slots 0..intScEnd-1, and columns without a label stay null.
        String[] str = new String[intScEnd];

        int intSB = 0;
        int intCounter = 0;
        for (int cnt = intScStart; cnt <= intScEnd; cnt++) {
            tv = (TextView) glS.findViewWithTag("sc" + cnt);
            if (tv != null) {
                intCounter = intCounter + 1;
                String strans = "";
                // Rows are scanned from 0 to intEnd whatever intStart is. Cells are found by
                // intCounter, the 1-based count of labelled columns, and missing cells add nothing
                // in any mode.
                for (int cntr = 0; cntr <= intEnd; cntr++) {
                    frm = (LinearLayout) gl.findViewWithTag(cntr + ":" + intCounter);
                    if (frm != null) {
                        imgSelect = (ImageView) frm.findViewWithTag("tick");
                        // Mode 1 writes the tagID code when ticked, or as many spaces as the code
                        // is long when not. Mode 2 writes only ticked codes, and modes 3 and 4
                        // write one character per cell. Other values add nothing.
                        switch (Integer.parseInt(strQCapture)) {
                            case 1:
                                if (imgSelect.getDrawable() != null) {
                                    strans += (String) imgSelect.getTag(R.string.tagID);

                                } else {
                                    strans += String.format("%" + imgSelect.getTag(R.string.tagID).toString().length() + "s", " ");
                                }
                                break;
                            case 2:
                                if (imgSelect.getDrawable() != null)
                                    strans += (String) imgSelect.getTag(R.string.tagID);
                                break;
                            case 3:
                                if (imgSelect.getDrawable() != null)
                                    strans += "1";
                                else
                                    strans += String.format("%1s", " ");
                                break;
                            case 4:
                                if (imgSelect.getDrawable() != null)
                                    strans += "1";
                                else
                                    strans += "0";
                                break;
                        }
                    }
                }
                str[intSB] = strans;
            }
            intSB = intSB + 1;
        }
        return str;
    }
}

/*
 * Validates and reads answers from a grid of tick cells in an Android GridLayout. Each cell is a
 * LinearLayout tagged "row:column" holding an ImageView tagged "tick", and a non-null drawable
 * marks the cell as selected. CheckForDgSelection walks the grid by rows ('h') or by scale columns
 * ('v'), counts ticks against a minimum and recolours labels. getDataGridValue picks a row-wise or
 * a column-wise reader, each producing one encoded string per row or column. For capture modes 1
 * and 2 those strings are rebuilt in questionnaire order from the shared ClsDeclaration tables,
 * which must be loaded before a reader runs.
 */
package org.pridefen.capi.classes;

import android.content.Context;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;

import org.pridefen.lima.R;

public class ClsGridLayout
{
    /**
     * Returns true when at least one row ('h') or scale column ('v') holds fewer than intMina
     * ticked cells, so true means the grid is incomplete. Any other first character of strScale
     * returns false with nothing checked, and an empty strScale throws from charAt(0). A line
     * counts as satisfied as soon as its running count reaches intMina, and its scan then stops.
     */
    public boolean CheckForDgSelection(Context context, GridLayout gl, String strScale, int intMina, int intStart, int intEnd,int intScStart, int intScEnd, GridLayout glS)
    {
        boolean GridValidResult = false;
        int  intSB, cntc, cntr, rowcount;
        boolean ShowMessage;
        TextView tv;
        switch (strScale.charAt(0))
        {
            case 'h':
                intSB = 0;
                rowcount = 0;
                // intSB numbers statement labels from 0 and rowcount numbers cell rows from 1.
                // Both advance on every pass, even when a label is missing, so tags follow loop
                // position: with intStart 3 and intEnd 5, labels stmt0..stmt2 pair with cell rows
                // 1..3.
                for (cntr = intStart; cntr <= intEnd; cntr++)
                {
                    tv = (TextView) gl.findViewWithTag("stmt" + intSB);
                    rowcount = rowcount + 1;
                    if (tv != null)
                    {
                        cntc = 0;
                        ShowMessage = false;
                        for (int cnt = intScStart; cnt <= intScEnd; cnt++)
                        {
                            LinearLayout frm = (LinearLayout) gl.findViewWithTag(rowcount + ":" + cnt);
                            // Absent cells are skipped and count as unticked. A row with no cells
                            // at all is reported missing even when intMina is 0.
                            if (frm == null) continue;
                            ImageView imgSelect = (ImageView) frm.findViewWithTag("tick");
                            if (imgSelect.getDrawable() != null)
                            {
                                cntc = cntc + 1;
                            }
                            if (cntc >= intMina)
                            {
                                ShowMessage = true;
                                break;
                            }
                        }
                        // Unsatisfied rows get the missing colour and satisfied rows are reset to
                        // black, so a row completed since the last check loses its highlight.
                        if (!ShowMessage)
                        {
                            GridValidResult = true;
                            tv.setTextColor(context.getResources().getColor(R.color.missing));
                        } else
                        {
                            tv.setTextColor(context.getResources().getColor(R.color.black));
                        }
                    }
                    intSB = intSB + 1;
                }
                break;
            case 'v':
                intSB = 0;
                // Column labels come from the separate glS layout as "sc" plus the absolute column
                // number. Cells are looked up by intSB, the 1-based loop position, which advances
                // even when a label is absent: with intScStart 4, column 4 reads cells "row:1".
                for (cntr = intScStart; cntr <= intScEnd; cntr++)
                {
                    try
                    {
                        tv = (TextView) glS.findViewWithTag("sc" + cntr);
                        intSB = intSB + 1;
                        if (tv != null)
                        {
                            cntc = 0;
                            ShowMessage = false;
                            for (int cnt = intStart; cnt <= intEnd; cnt++)
                            {
                                LinearLayout frm = (LinearLayout) gl.findViewWithTag(cnt + ":" + intSB);
                                if (frm == null) continue;
                                ImageView imgSelect = (ImageView) frm.findViewWithTag("tick");
                                if (imgSelect.getDrawable() != null)
                                {
                                    cntc = cntc + 1;
                                }
                                if (cntc >= intMina)
                                {
                                    ShowMessage = true;
                                    break;
                                }
                            }
                            // Only satisfied columns are recoloured, to cBlue. An unsatisfied
                            // column sets the result but keeps its current colour.
                            if (!ShowMessage)
                            {
                                GridValidResult = true;
                            } else
                            {
                                tv.setTextColor(context.getResources().getColor(R.color.cBlue));
                            }
                        }
                    } catch (Exception ex)
                    {
                        // Any failure, such as a tag that finds a view of another type, ends the
                        // check at once and returns the result so far, leaving later columns
                        // unchecked.
                        ex.printStackTrace();
                        return GridValidResult;
                    }
                }
                break;
        }
        return GridValidResult;
    }
    /**
     * Delimiter "2" reads one string per statement row, "3" reads one string per scale column with
     * rows always starting at 1, and any other value returns null. strScaleCapture is parsed as an
     * integer when cells are read, so a non-numeric value throws NumberFormatException.
     */
    public String[] getDataGridValue(GridLayout gl, String strScaleCapture, String delimiter, int intStart, int intEnd, int intScStart, int intScEnd, GridLayout glS, int maxCode, int subIndex) {

        String[] strAns= null;
        if (delimiter.equals("2"))
        {
            strAns = getDgValueBySH(gl, strScaleCapture, intStart, intEnd, intScStart, intScEnd,maxCode,subIndex);
        }
        else if (delimiter.equals("3"))
        {
            strAns = getDgValueByScales(gl, strScaleCapture, 1, intEnd, intScStart, intScEnd, glS, maxCode, subIndex);
        }
        return  strAns;
    }
    private String[] getDgValueBySH(GridLayout gl, String strScaleCapture, int intStart, int intEnd, int intScStart, int intScEnd, int maxCode, int subIndex)
    {
        TextView tv;
        // The array has intEnd slots indexed by loop position from 0, so with intStart 1, rows
        // 1..intEnd fill slots 0..intEnd-1. Slots whose statement label is missing stay null.
        String[] str = new String[intEnd];
        int intCount = 0;
        int intCountS = 0;
        for (int cntr = intStart; cntr <= intEnd; cntr++)
        {
            // Labels use the 0-based intCount and cells use the 1-based intCountS; both are tied
            // to loop position, not to cntr.
            tv = (TextView) gl.findViewWithTag("stmt" + intCount);
            intCountS = intCountS + 1;
            String strans = "";
            if (tv != null)
            {
                for (int cnt = intScStart; cnt <= intScEnd; cnt++)
                {
                    LinearLayout frm = (LinearLayout) gl.findViewWithTag(intCountS + ":" + cnt);
                    // A missing cell is padded with maxCode spaces only in mode 1, which keeps
                    // later codes at fixed offsets. Other modes add nothing for it.
                    if (frm == null)
                    {
                        if (Integer.parseInt(strScaleCapture) == 1)
                        {
                            strans += String.format("%" + maxCode + "s", " ");
                        }
                    }
                    else
                    {

                        ImageView imgSelect = (ImageView) frm.findViewWithTag("tick");

                        // Mode 1 writes the cell's tagID code when ticked, or the same number of
                        // spaces when not, giving a fixed-width string. Mode 2 keeps only ticked
                        // codes, and modes 3 and 4 write one character per cell. Any other mode
                        // adds nothing.
                        switch (Integer.parseInt(strScaleCapture)) {
                            case 1:
                                if (imgSelect.getDrawable() != null)

                                    strans += (String) imgSelect.getTag(R.string.tagID);

                                else {
                                    // For an unticked cell whose code is "07", this appends two
                                    // spaces, because the width is taken from the code's own
                                    // length.
                                    strans += String.format("%" + imgSelect.getTag(R.string.tagID).toString().length() + "s", " ");

                                }
                                break;
                            case 2:
                                if (imgSelect.getDrawable() != null)
                                    strans += (String) imgSelect.getTag(R.string.tagID);
                                break;
                            case 3: // For single choice per field
                                if (imgSelect.getDrawable() != null)
                                    strans += "1"; // If selected
                                else
                                    strans += String.format("%1s", " "); // If not selected
                                break;
                            case 4: // For selection mark
                                if (imgSelect.getDrawable() != null)
                                    strans += "1"; // If selected
                                else
                                    strans += "0"; // If not selected
                                break;
                        }
                    }

                }
                str[intCount] = strans;


                // Modes 1 and 2 are rebuilt against the questionnaire so codes appear in its order
                // rather than grid order. An empty string, which mode 2 gives when nothing is
                // ticked, is left as is.
                boolean isType1 = Integer.parseInt(strScaleCapture) == 1;
                boolean isType2 = Integer.parseInt(strScaleCapture) == 2;

                if (isType1 | isType2) {
                    ClsFunction cf = new ClsFunction();

                    if (str[intCount] != null && !str[intCount].equals("")) {
                        // The rebuild range comes from QREScStart and QREScEnd of entry subIndex,
                        // with the end exclusive. Both values must be present and numeric, or
                        // parseInt throws.
                        int qreStart = Integer.parseInt(ClsDeclaration.ParentViewCollection.get(subIndex).get("QREScStart"));
                        int qreEnd = Integer.parseInt(ClsDeclaration.ParentViewCollection.get(subIndex).get("QREScEnd"));
                        // The row string and maxCode go to ClsFunction.splittingByCodewidth, and
                        // only the values of the returned map are used below, as a set of codes to
                        // look up.
                        HashMap<String, String> codeMap = cf.splittingByCodewidth(str[intCount], maxCode);

                        String blank = String.format("%" + maxCode + "s", "");
                        String strr = "";

                        for (int i = qreStart; i < qreEnd; i++) {
                            String strCode = ClsDeclaration.arrQre[i][3];
                            // Column 3 of each arrQre row holds the code. The thirteen listed
                            // codes are skipped entirely and add neither a code nor padding.
                            boolean isNotAdditionalPad = !(strCode.equals("aa") | strCode.equals("bb") | strCode.equals("cc") | strCode.equals("dd") |
                                    strCode.equals("ee") | strCode.equals("ff") | strCode.equals("gg") | strCode.equals("hh") | strCode.equals("ii") |
                                    strCode.equals("jj") | strCode.equals("kk") | strCode.equals("ll") | strCode.equals("mm"));
                            if (isNotAdditionalPad) {
                                // Example: with maxCode 2, codes "01", "02" and "03", and a map
                                // holding only "02", mode 1 yields "  02  " and mode 2 yields
                                // "02".
                                if (codeMap.containsValue(strCode)) {
                                    strr += strCode;

                                } else if (Integer.parseInt(strScaleCapture) == 1) {
                                    strr += blank;
                                } else if (Integer.parseInt(strScaleCapture) == 2) {
                                    strr = "" + strr;

                                }
                            }
                        }
                        str[intCount] = strr;
                    }
                }


            }
            intCount =intCount + 1;
        }
        return  str;
    }
    private String[] getDgValueByScales(GridLayout gl, String strScaleCapture, int intStart, int intEnd, int intScStart, int intScEnd, GridLayout glS, int maxCode, int subIndex)
    {
        TextView tv;
        LinearLayout frm;
        ImageView imgSelect;
        // There is one slot per scale column at intSB-1, the loop position from 0, so with
        // intScStart 1, columns 1..intScEnd fill slots 0..intScEnd-1. Columns without a label in
        // glS stay null.
        String[] str = new String[intScEnd];
        String strans;
        int intSB, cntr;
        intSB = 0;

        for (int cnt = intScStart; cnt <= intScEnd; cnt++)
        {
            tv = (TextView) glS.findViewWithTag("sc" + cnt);
            intSB = intSB + 1;
            strans = "";
            if (tv != null)
            {
                for (cntr = intStart; cntr <= intEnd; cntr++)
                {
                    // Cells are found by row number and intSB, the column's 1-based position, not
                    // by the absolute column number used for the label.
                    frm = (LinearLayout) gl.findViewWithTag(cntr + ":" + intSB);
                    if (frm == null)
                    {
                        // As in the row reader, a missing cell gets maxCode spaces in mode 1 and
                        // nothing otherwise.
                        if (Integer.parseInt(strScaleCapture) == 1)
                        {
                            strans = strans + String.format("%" + maxCode + "s", " ");
                        }
                        continue;
                    }
                    imgSelect = (ImageView) frm.findViewWithTag("tick");

                    switch (Integer.parseInt(strScaleCapture))
                    {
                        case 1:
                            if (imgSelect.getDrawable() != null)
                            {
                                strans = strans + (String) imgSelect.getTag(R.string.tagID);

                            } else {
                                strans = strans + String.format("%"+ imgSelect.getTag(R.string.tagID).toString().length()+"s", " ");
                            }
                            break;
                        case 2:
                            if (imgSelect.getDrawable() != null)
                                strans += (String) imgSelect.getTag(R.string.tagID);
                            break;
                        case 3: // For single choice per field
                            if (imgSelect.getDrawable() != null)
                                strans += "1"; // If selected
                            else
                                strans += String.format("%1s", " "); // If not selected
                            break;
                        case 4: // For selection mark
                            strans += (imgSelect.getDrawable() != null) ? "1" : "0";
                            break;

                    }
                }
                str[intSB - 1] = strans;
                boolean isType1 = Integer.parseInt(strScaleCapture) == 1;
                boolean isType2 = Integer.parseInt(strScaleCapture) == 2;

                if (isType1 | isType2) {
                    ClsFunction cf = new ClsFunction();

                    if (str[intSB - 1] != null && !str[intSB - 1].equals("")) {

                        // Unlike the row reader, this rebuild range is read from QREStart and
                        // QREEnd of entry subIndex. The same thirteen codes are skipped; "aa" is
                        // held in skpIncharge but treated like the rest.
                        int qreStart = Integer.parseInt(ClsDeclaration.ParentViewCollection.get(subIndex).get("QREStart"));
                        int qreEnd = Integer.parseInt(ClsDeclaration.ParentViewCollection.get(subIndex).get("QREEnd"));
                        HashMap<String, String> codeMap = cf.splittingByCodewidth(str[intSB - 1], maxCode);
                        String blank = String.format("%" + maxCode + "s", "");

                        String sss = "";
                        for (int i = qreStart; i < qreEnd; i++) {
                            String strCode = ClsDeclaration.arrQre[i][3];
                            boolean skpIncharge = strCode.equals("aa");
                            boolean isNotAdditionalPad = !(strCode.equals("bb") | skpIncharge | strCode.equals("cc") | strCode.equals("dd") |
                                    strCode.equals("ee") | strCode.equals("ff") | strCode.equals("gg") | strCode.equals("hh") | strCode.equals("ii") |
                                    strCode.equals("jj") | strCode.equals("kk") | strCode.equals("ll") | strCode.equals("mm"));
                            if (isNotAdditionalPad) {
                                if (codeMap.containsValue(strCode)) {
                                    sss += strCode;
                                } else if (Integer.parseInt(strScaleCapture) == 1) {
                                    sss += blank;
                                } else if (Integer.parseInt(strScaleCapture) == 2) {
                                    sss = "" + sss;
                                }
                            }
                        }
                        str[intSB - 1] = sss;
                    }
                }
                }
            }
        return  str;
    }


}

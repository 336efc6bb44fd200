/*
 * Validates the answers on the current page of a questionnaire whose data lives in a shared XML
 * row (ClsDeclaration.gdataRow), and for some pages writes derived values into that row. onNext
 * picks a branch from the global page number ClsDeclaration.pgno and reads element text from the
 * row. A failed check sets alertId, and for kind 2 also sets ClsDeclaration.selectionMsg through
 * getalertMsg. Derived values go through clsFn.saveExistingData, then writeDataToXML persists the
 * whole gdoc to DTXMLFile. onSaveRecordField stores an audio file name the same way and hands the
 * updated row and document to the application object.
 */
package org.pridefen.lima;
import android.app.Activity;
import android.view.View;
import java.util.HashMap;
import java.util.regex.Pattern;
import org.pridefen.capi.classes.ClsAudioRecording;
import org.pridefen.capi.classes.ClsDeclaration;
import org.pridefen.capi.classes.ClsFunction;
import org.pridefen.capi.classes.ClsRotation;

public class FormActivity extends Activity {

    /**
     * Helper used for splitting coded answers, saving fields into the row and writing the XML
     * file; it must be assigned before onNext or onSaveRecordField runs, since both dereference
     * it.
     */
    ClsFunction clsFn;
    /**
     * Scratch array of {element name, value} pairs handed to saveExistingData; each saving branch
     * replaces it, so it only reflects the most recent save.
     */
    String arrFieldsValues[][];
    /**
     * onNext writes alertId only when a check fails, so after a passing check it keeps its earlier
     * value; the QRE indexes bound a half-open row range [QREStartIndex, QREEndIndex) of
     * ClsDeclaration.arrQre used by the crop card pages.
     */
    int alertId = 0, QREStartIndex,QREEndIndex;
    /**
     * Values[0] holds the coded crop selection read by the price card pages 65 to 87.
     */
    String[] Values;

    /** Validates the current page before moving on; returns true when an alert has to be shown. */
    private boolean onNext(int PageNo) {

        String strMsg;
        // Becomes the return value; only pages 8 and 58 chain several checks, and each later check
        // there is skipped once an earlier one has failed.
        boolean boolErrorTag = false;
        // Pages with no branch here fall through and return false without touching alertId.
        if (ClsDeclaration.pgno == 6) {

            // Integer.parseInt throws NumberFormatException when S1b is blank or not a whole
            // number.
            int iMemberCnt = Integer.parseInt(ClsDeclaration.gdataRow
                    .getElementsByTagName("S1b").item(0)
                    .getTextContent());

            // validation minimum 25 and maximum 65.
            if (iMemberCnt < 25 | iMemberCnt > 65) {
                // Kind 1 alerts set no message here; for example 24 and 66 fail while 25 and 65
                // pass.
                alertId = 1;
                boolErrorTag = true;
            }

        } else if (ClsDeclaration.pgno == 8) {
            strMsg = ClsDeclaration.gdataRow
                    .getElementsByTagName("S1d").item(0)
                    .getTextContent();
            // split takes a regex, so the dot is quoted to split on a literal dot; "10.11" gives
            // {"10","11"}, and 11 passes while "10.12" gives 12 and fails.
            if (strMsg.contains(".")) {
                String[] tmpLine = strMsg
                        .split(Pattern
                                .quote("."));
                // The fraction digits are parsed as an integer, so "10.5" and "10.05" both give 5.
                int iAge = Integer
                        .parseInt(tmpLine[1]);

                if (iAge > 11) {
                    alertId = 2;
                    ClsDeclaration.selectionMsg = getalertMsg(41,
                            new String[]{""});
                    boolErrorTag = true;
                }
            }
            if (!boolErrorTag) {
                // The whole value must be at least 3; 2.9 fails, 3.0 passes.
                Double Age = Double
                        .valueOf(strMsg);
                if (Age < 3) {
                    alertId = 1;
                    boolErrorTag = true;
                }
            }
            if (!boolErrorTag) {
                // S1d must not exceed the whole number in S1b; with S1d 40.5 and S1b 40 the check
                // fails, and message 38 gets "40" for @1.
                Double ActAge = Double
                        .parseDouble(ClsDeclaration.gdataRow
                                .getElementsByTagName(
                                        "S1d").item(0)
                                .getTextContent());
                String MemberAge = ClsDeclaration.gdataRow
                        .getElementsByTagName("S1b")
                        .item(0).getTextContent();

                Integer MemAge = Integer
                        .parseInt(MemberAge);
                if (ActAge > MemAge) {
                    alertId = 2;
                    ClsDeclaration.selectionMsg = getalertMsg(38,
                            new String[] { MemberAge });
                    boolErrorTag = true;
                }
            }
        } else if (ClsDeclaration.pgno == 15) {
            Double tdyear;
            Double totalHectr = Double
                    .parseDouble(ClsDeclaration.gdataRow
                            .getElementsByTagName("S1h_Total_1").item(0)
                            .getTextContent());
            // S1f is a code that, together with the centre code, picks the minimum allowed
            // S1h_Total_1.
            String SecQ = ClsDeclaration.gdataRow
                    .getElementsByTagName("S1f")
                    .item(0).getTextContent();

            // Centres "01" and "02" need 0.5 for codes 1, 3 and 5 and 0.3 for codes 2, 4 and 6;
            // centres "03" and "04" need 1.0 for codes 1, 3 and 5; every other case needs 0.0. For
            // centre "03", code "3" and a total of 0.8, 0.8 < 1.0 raises alert 1.
            if (ClsDeclaration.gcentreCode
                    .equals("01")) {
                if (SecQ.equals("1")
                        | SecQ.equals("3")
                        | SecQ.equals("5")) {
                    tdyear = 0.5;
                } else if (SecQ.equals("2") | SecQ.equals("4")) {
                    tdyear = 0.3;
                } else if (SecQ.equals("6")) {
                    tdyear = 0.3;
                } else {
                    tdyear = 0.0;
                }
            } else if (ClsDeclaration.gcentreCode
                    .equals("02")) {
                if (SecQ.equals("1")
                        | SecQ.equals("3")
                        | SecQ.equals("5")) {
                    tdyear = 0.5;
                } else if (SecQ.equals("2") | SecQ.equals("4")) {
                    tdyear = 0.3;
                } else if (SecQ.equals("6")) {
                    tdyear = 0.3;
                } else {
                    tdyear = 0.0;
                }

            } else if (ClsDeclaration.gcentreCode
                    .equals("03")) {
                if (SecQ.equals("1")
                        | SecQ.equals("3")
                        | SecQ.equals("5")) {
                    tdyear = 1.0;
                } else {
                    tdyear = 0.0;
                }
            } else if (ClsDeclaration.gcentreCode
                    .equals("04")) {
                if (SecQ.equals("1")
                        | SecQ.equals("3")
                        | SecQ.equals("5")) {
                    tdyear = 1.0;
                } else {
                    tdyear = 0.0;
                }
            } else {
                tdyear = 0.0;
            }
            if (totalHectr < tdyear) {
                alertId = 1;
                boolErrorTag = true;
            }
        } else if (ClsDeclaration.pgno == 25) {
            // QuotaUserhip becomes "2" when S1n is "2" and empty otherwise; this page never raises
            // an alert.
            String esiStatus = "";
            String ESINo = ClsDeclaration.gdataRow
                    .getElementsByTagName("S1n")
                    .item(0).getTextContent();
            if (ESINo.equals("2")) {
                esiStatus = "2";
            }

            arrFieldsValues = new String[1][2];
            arrFieldsValues[0][0] = "QuotaUserhip";
            arrFieldsValues[0][1] = esiStatus;

            // The value is saved into the in-memory row first, and then the whole document is
            // written, so the file includes it.
            clsFn.saveExistingData(arrFieldsValues,
                    ClsDeclaration.gdataRow);
            clsFn.writeDataToXML(ClsDeclaration.gdoc,
                    ClsDeclaration.DTXMLFile);
        } else if (ClsDeclaration.pgno == 26) {
            String pfstatus = "";

            String PFNo = ClsDeclaration.gdataRow
                    .getElementsByTagName("S1n")
                    .item(0).getTextContent();
            String PFNo1 = ClsDeclaration.gdataRow
                    .getElementsByTagName("S1n_1")
                    .item(0).getTextContent();

            // Both S1n and S1n_1 must be "1" to give "1"; any other pair gives "2". This writes
            // the same QuotaUserhip element as page 25, so whichever of the two pages ran last
            // decides the value.
            if (PFNo.equals("1") & PFNo1.equals("1")) {
                pfstatus = "1";
            } else {
                pfstatus = "2";
            }

            arrFieldsValues = new String[1][2];
            arrFieldsValues[0][0] = "QuotaUserhip";
            arrFieldsValues[0][1] = pfstatus;

            clsFn.saveExistingData(arrFieldsValues,
                    ClsDeclaration.gdataRow);
            clsFn.writeDataToXML(ClsDeclaration.gdoc,
                    ClsDeclaration.DTXMLFile);
        } else if (ClsDeclaration.pgno == 31) {
            String strPreCrop = "";

            strPreCrop = ClsDeclaration.gdataRow
                    .getElementsByTagName("Q1")
                    .item(0).getTextContent();
            // Spaces are stripped before the text is cut into two-character codes by
            // splittingByCodewidth.
            strPreCrop = strPreCrop.replace(" ", "");
            HashMap<String, String> arrPreCrop = clsFn
                    .splittingByCodewidth(strPreCrop, 2);
            // Alert 1 is raised when code "06" is not among the returned map's values.
            if (!(arrPreCrop.containsValue("06"))) {
                alertId = 1;
                boolErrorTag = true;
            }

        } else if (ClsDeclaration.pgno == 32) {
            // Same rule as page 31, applied to Q2.
            String strPreCrop = "";

            strPreCrop = ClsDeclaration.gdataRow
                    .getElementsByTagName("Q2")
                    .item(0).getTextContent();
            strPreCrop = strPreCrop.replace(" ", "");
            HashMap<String, String> arrPreCrop = clsFn
                    .splittingByCodewidth(strPreCrop, 2);
            if (!(arrPreCrop.containsValue("06"))) {
                alertId = 1;
                boolErrorTag = true;
            }
        } else if (ClsDeclaration.pgno == 41) {
            String strQuota = "";
            String strCState = "";

            // QuotaUserhip holds the status saved on page 25 or 26; only "1" triggers the Q8
            // check.
            strQuota = ClsDeclaration.gdataRow
                    .getElementsByTagName("QuotaUserhip")
                    .item(0).getTextContent();
            strQuota = strQuota.replace(" ", "");

            if (strQuota.equals("1")) {
                strCState = ClsDeclaration.gdataRow
                        .getElementsByTagName("Q8")
                        .item(0).getTextContent();
                strCState = strCState.replace(" ", "");
                HashMap<String, String> arrState = clsFn
                        .splittingByCodewidth(strCState,
                                2);
                // Q8 must then contain code "01", otherwise message 49 is shown.
                if (!(arrState.containsValue("01"))) {
                    alertId = 2;
                    ClsDeclaration.selectionMsg = getalertMsg(49,
                            new String[]{""});
                    boolErrorTag = true;
                }
            }

        } else if (ClsDeclaration.pgno == 57) {
            // A Q13 count above 5 shows message 40; for example 6 fails and 5 passes.
            if (Integer.parseInt(ClsDeclaration.gdataRow
                    .getElementsByTagName("Q13")
                    .item(0).getTextContent()) > 5) {
                alertId = 2;
                ClsDeclaration.selectionMsg = getalertMsg(40,
                        new String[]{""});
                boolErrorTag = true;

            }
        } else if (ClsDeclaration.pgno == 58) {

            // Q13 sets how many Q13F_i and Q13A_i elements are read, starting at 1; a count of 0
            // skips both loops.
            int totcrop = Integer
                    .parseInt(ClsDeclaration.gdataRow
                            .getElementsByTagName("Q13")
                            .item(0).getTextContent());
            Double totHecter = Double
                    .parseDouble(ClsDeclaration.gdataRow
                            .getElementsByTagName("S1h_Total_1")
                            .item(0).getTextContent());
            for (int i = 1; i <= totcrop; i++) {
                String strCropArea = ClsDeclaration.gdataRow
                        .getElementsByTagName("Q13F_" + i).item(0)
                        .getTextContent();
                // A blank area counts as 0, so it can never exceed the total.
                strCropArea = strCropArea == null ? "" : strCropArea;
                if (strCropArea.equals("")) {
                    strCropArea = "0";
                }
                // The loop stops at the first crop whose area exceeds S1h_Total_1; with a total of
                // 2.0 and Q13F_2 of 2.5, message 42 gets "2" and "2.0".
                if (Double
                        .valueOf(strCropArea) > totHecter) {
                    alertId = 2;
                    ClsDeclaration.selectionMsg = getalertMsg(
                            42,
                            new String[] { i + "",
                                    totHecter + "" });
                    boolErrorTag = true;
                    break;
                }
            }
            if (!boolErrorTag) {
                // Ranks Q13A_1, Q13A_2 and onward must not decrease. The ranks 1,2,2 pass, while
                // 1,3,2 fail at i = 3 and message 43 gets "3" and "2".
                for (int i = 2; i <= totcrop; i++) {
                    String Rank1 = ClsDeclaration.gdataRow
                            .getElementsByTagName(
                                    "Q13A_" + (i - 1))
                            .item(0).getTextContent();
                    String Rank2 = ClsDeclaration.gdataRow
                            .getElementsByTagName("Q13A_" + i)
                            .item(0).getTextContent();

                    int Rnk1 = Integer.parseInt(Rank1);
                    int Rnk2 = Integer.parseInt(Rank2);

                    if (Rnk2 < Rnk1) {
                        alertId = 2;
                        ClsDeclaration.selectionMsg = getalertMsg(
                                43,
                                new String[] { i + "",
                                        (i - 1) + "" });
                        boolErrorTag = true;
                        break;
                    }
                }
            }
        } else if (ClsDeclaration.pgno == 59) {
            String strRotate = "";
            int iRotate = 0;

            // A stored rotation version is kept as it is and is not range-checked.
            strRotate = ClsDeclaration.gdataRow
                    .getElementsByTagName(
                            "Q14_Version_Rotate")
                    .item(0).getTextContent();
            strRotate = strRotate == null ? "" : strRotate;
            // When the row has no version, it comes from the settings ini; a blank ini gives 1 and
            // any value above 8 wraps to 1, so 9 becomes 1 and 5 stays 5.
            if (strRotate.equals("")) {
                strRotate = clsFn.ReadFromIni(
                        "Q14_Version_Rotate",
                        ClsDeclaration.settingIni);
                strRotate = strRotate == null ? "" : strRotate;
                if (strRotate.equals("")) {
                    iRotate = 1;
                } else {
                    iRotate = Integer.parseInt(strRotate);
                }
                if (iRotate > 8) {
                    iRotate = 1;
                }
            } else {
                iRotate = Integer.parseInt(strRotate);
            }

            // The chosen version is written back, so the next visit reads it from the row instead
            // of the ini; this page never raises an alert.
            String[][] arrRotateValues = new String[1][2];
            arrRotateValues[0][0] = "Q14_Version_Rotate";
            arrRotateValues[0][1] = iRotate + "";

            clsFn.saveExistingData(arrRotateValues,
                    ClsDeclaration.gdataRow);
            clsFn.writeDataToXML(ClsDeclaration.gdoc,
                    ClsDeclaration.DTXMLFile);
        } else if (ClsDeclaration.pgno == 62) {
            String strIncome = "";

            strIncome = ClsDeclaration.gdataRow
                    .getElementsByTagName("Q14")
                    .item(0).getTextContent();
            strIncome = strIncome == null ? "" : strIncome;

            // Q14 may have at most one decimal digit: "12.5" passes, "12.50" shows message 48, and
            // "12" skips the check.
            if (strIncome.contains(".")) {
                String[] IncomeRle = strIncome.split(Pattern
                        .quote("."));

                // split drops trailing empty strings, so "12." gives one part and is accepted.
                if (IncomeRle.length > 1) {
                    if (IncomeRle[1].length() > 1) {
                        alertId = 2;
                        ClsDeclaration.selectionMsg = getalertMsg(
                                48, new String[] { "" });
                        boolErrorTag = true;
                    }
                }
            }
        } else if (ClsDeclaration.pgno == 65
                | ClsDeclaration.pgno == 67
                | ClsDeclaration.pgno == 69
                | ClsDeclaration.pgno == 71
                | ClsDeclaration.pgno == 73
                | ClsDeclaration.pgno == 75
                | ClsDeclaration.pgno == 77
                | ClsDeclaration.pgno == 79
                | ClsDeclaration.pgno == 81
                | ClsDeclaration.pgno == 83
                | ClsDeclaration.pgno == 85
                | ClsDeclaration.pgno == 87) {

            // Odd pages 65 to 87 map to cards 1 to 12, which is (pgno - 63) / 2; for example page
            // 69 gives card 3.
            int iCardNo = 0;
            String strCrops = "";
            if (ClsDeclaration.pgno == 65) {
                iCardNo = 1;
            } else if (ClsDeclaration.pgno == 67) {
                iCardNo = 2;
            } else if (ClsDeclaration.pgno == 69) {
                iCardNo = 3;
            } else if (ClsDeclaration.pgno == 71) {
                iCardNo = 4;
            } else if (ClsDeclaration.pgno == 73) {
                iCardNo = 5;
            } else if (ClsDeclaration.pgno == 75) {
                iCardNo = 6;
            } else if (ClsDeclaration.pgno == 77) {
                iCardNo = 7;
            } else if (ClsDeclaration.pgno == 79) {
                iCardNo = 8;
            } else if (ClsDeclaration.pgno == 81) {
                iCardNo = 9;
            } else if (ClsDeclaration.pgno == 83) {
                iCardNo = 10;
            } else if (ClsDeclaration.pgno == 85) {
                iCardNo = 11;
            } else if (ClsDeclaration.pgno == 87) {
                iCardNo = 12;
            }

            // The selected crop codes come from Values[0] with spaces stripped, then split into
            // two-character codes.
            strCrops = Values[0].replace(" ", "");
            HashMap<String, String> arrQPricCrops = clsFn
                    .splittingByCodewidth(strCrops, 2);
            // Each crop row in the QRE range gets two fields, so a start of 3 and an end of 6 give
            // 3 crops and 6 pairs.
            int iLoopCnt = ((QREEndIndex - QREStartIndex) * 2);
            arrFieldsValues = new String[iLoopCnt][2];
            int iCnt = 0;
            for (int crcrp = QREStartIndex; crcrp < QREEndIndex; crcrp++) {
                // Column 3 holds the crop code used in element names; crop "04" on card 2 gives
                // Q14A_SKUPrice_04_Card2 and Q14A_HectarePrice_04_Card2.
                String Crop = ClsDeclaration.arrQre[crcrp][3];
                arrFieldsValues[iCnt][0] = "Q14A_SKUPrice_" + Crop + "_Card"
                        + iCardNo;
                arrFieldsValues[iCnt + 1][0] = "Q14A_HectarePrice_" + Crop
                        + "_Card" + iCardNo;
                // Selected crops take their SKU and hectare prices from columns 15 and 16; for
                // unselected crops the value slot of the pair stays null.
                if (arrQPricCrops.containsValue(Crop)) {
                    arrFieldsValues[iCnt][1] = ClsDeclaration.arrQre[crcrp][15];
                    arrFieldsValues[iCnt + 1][1] = ClsDeclaration.arrQre[crcrp][16];
                }
                // Moving by two keeps each crop's pair of rows apart and ends exactly at iLoopCnt.
                iCnt += 2;
            }
            clsFn.saveExistingData(arrFieldsValues,
                    ClsDeclaration.gdataRow);
            clsFn.writeDataToXML(ClsDeclaration.gdoc,
                    ClsDeclaration.DTXMLFile);
        } else if (ClsDeclaration.pgno == 66
                | ClsDeclaration.pgno == 68
                | ClsDeclaration.pgno == 70
                | ClsDeclaration.pgno == 72
                | ClsDeclaration.pgno == 74
                | ClsDeclaration.pgno == 76
                | ClsDeclaration.pgno == 78
                | ClsDeclaration.pgno == 80
                | ClsDeclaration.pgno == 82
                | ClsDeclaration.pgno == 84
                | ClsDeclaration.pgno == 86
                | ClsDeclaration.pgno == 88) {

            // Even pages 66 to 88 map to cards 1 to 12, which is (pgno - 64) / 2.
            int iCardNo = 0;
            if (ClsDeclaration.pgno == 66) {
                iCardNo = 1;
            } else if (ClsDeclaration.pgno == 68) {
                iCardNo = 2;
            } else if (ClsDeclaration.pgno == 70) {
                iCardNo = 3;
            } else if (ClsDeclaration.pgno == 72) {
                iCardNo = 4;
            } else if (ClsDeclaration.pgno == 74) {
                iCardNo = 5;
            } else if (ClsDeclaration.pgno == 76) {
                iCardNo = 6;
            } else if (ClsDeclaration.pgno == 78) {
                iCardNo = 7;
            } else if (ClsDeclaration.pgno == 80) {
                iCardNo = 8;
            } else if (ClsDeclaration.pgno == 82) {
                iCardNo = 9;
            } else if (ClsDeclaration.pgno == 84) {
                iCardNo = 10;
            } else if (ClsDeclaration.pgno == 86) {
                iCardNo = 11;
            } else if (ClsDeclaration.pgno == 88) {
                iCardNo = 12;
            }

            // Q14 is the total area that the per-crop areas on this card must add up to.
            Double TotArea = Double.parseDouble(ClsDeclaration.gdataRow
                    .getElementsByTagName("Q14")
                    .item(0).getTextContent());
            String strQProCrops = ClsDeclaration.gdataRow
                    .getElementsByTagName("Q14A_Card" + iCardNo)
                    .item(0).getTextContent();
            strQProCrops = strQProCrops.replace(" ", "");
            HashMap<String, String> arrQProCrops = clsFn
                    .splittingByCodewidth(strQProCrops, 2);
            Double ActCultiArea = 0.0;
            for (int crcrp = QREStartIndex; crcrp < QREEndIndex; crcrp++) {
                String Crop = ClsDeclaration.arrQre[crcrp][3];
                // Only crops selected in Q14A_CardN add their Q14B_CardN_<crop>_1 area; each of
                // those must parse as a number.
                if (arrQProCrops.containsValue(Crop)) {
                    Double PrdCultiArea = Double
                            .parseDouble(ClsDeclaration.gdataRow
                                    .getElementsByTagName(
                                            "Q14B_Card" + iCardNo + "_" + Crop
                                                    + "_1").item(0)
                                    .getTextContent());
                    ActCultiArea = ActCultiArea + PrdCultiArea;
                }
            }
            // Double.equals compares the exact values, so areas of 1.5 and 2.5 sum to 4.0 and
            // match a Q14 of 4; on a mismatch message 47 shows the Q14 total.
            if (!(ActCultiArea.equals(TotArea))) {
                alertId = 2;
                ClsDeclaration.selectionMsg = getalertMsg(47,
                        new String[] { TotArea + "" });
                boolErrorTag = true;
            }

            // The computed sum is saved as the card's total area even when the alert has been
            // raised.
            arrFieldsValues = new String[1][2];
            arrFieldsValues[0][0] = "Q14B_Card" + iCardNo + "_TotalArea";
            arrFieldsValues[0][1] = ActCultiArea + "";

            clsFn.saveExistingData(arrFieldsValues,
                    ClsDeclaration.gdataRow);
            clsFn.writeDataToXML(ClsDeclaration.gdoc,
                    ClsDeclaration.DTXMLFile);
        }

        return boolErrorTag;
    }

    /** alert message. */
    public static String getalertMsg(int MsgIndex, String... strMsgVar) {

        String strMsg;
        // The count of values passed decides how many placeholders, @1 up to @n, get replaced.
        int intVarCnt = strMsgVar.length;
        int intCnt = 1;
        // Language "01" uses the English text alone. Other languages show the English text, a
        // newline, then the regional text, and fall back to English alone when the regional entry
        // is null or empty.
        if (ClsDeclaration.mTempLangCodeSel.equals("01")) {
            strMsg = ClsDeclaration.itemArrayMsg_eng.get(MsgIndex);
        } else {
            if (ClsDeclaration.itemArrayMsg_reg
                    .get(MsgIndex) == null
                    || ClsDeclaration.itemArrayMsg_reg.get(MsgIndex)
                    .equals("")) {
                strMsg = ((String) ClsDeclaration.itemArrayMsg_eng
                        .get(MsgIndex));
            } else {
                strMsg = ((String) ClsDeclaration.itemArrayMsg_eng
                        .get(MsgIndex))
                        + "\n"
                        + ""
                        + ((String) ClsDeclaration.itemArrayMsg_reg
                        .get(MsgIndex));
            }
        }

        // replace the @1, @2, ... placeholders with the given values
        if (!(strMsgVar[0].equals(""))) {
            // Placeholders are replaced in order, so "Age above @1" with {"40"} becomes "Age above
            // 40". Callers pass {""} to skip the replacement entirely.
            while (intVarCnt >= intCnt) {

                strMsg = strMsg.replace("@" + intCnt,
                        strMsgVar[intCnt - 1]);
                intCnt++;
            }
        }
        return strMsg;

    }

    /** Goes back to the previous page when that is allowed. */
    @Override
    public void onBackPressed() {
        // The back key only acts when the Previous button is visible and the page stack is not
        // empty; super.onBackPressed is never called, so the activity is not finished from here.
        if (ClsDeclaration.gbtnPrevious.getVisibility() == View.VISIBLE) {
            if (ClsDeclaration.sequenceStack.size() > 0) {
                onPreviousClick();
            }
        }
    }



    /** Saves the file name of the audio recording for the question. */
    private void onSaveRecordField(int RecPosition) {
        arrFieldsValues = new String[1][2];
        // Column 1 of the record array holds the recording path, and only the part after the last
        // "/" is kept; "/rec/a1.3gp" gives "a1.3gp", and a path with no slash is kept whole.
        String strRecFile = ClsAudioRecording.arrRecord[RecPosition][1];
        strRecFile = strRecFile.substring(strRecFile.lastIndexOf("/") + 1);
        // The element is named after the question's Qname plus "_Record", and with rotation on the
        // current rotation code is appended so that each rotation gets its own element.
        if (ClsDeclaration.mRotateOn) {
            arrFieldsValues[0][0] = (String) ClsDeclaration.ParentViewCollection
                    .get(RecPosition).get("Qname")
                    + "_Record_"
                    + ClsRotation.mRotateCode[ClsDeclaration.mRotateIndex];

        } else {
            arrFieldsValues[0][0] = (String) ClsDeclaration.ParentViewCollection
                    .get(RecPosition).get("Qname")
                    + "_Record";
        }
        arrFieldsValues[0][1] = strRecFile;
        clsFn.saveExistingData(arrFieldsValues,
                ClsDeclaration.gdataRow);
        // After the file is written, the updated row and document are also passed to the
        // application object.
        clsFn.writeDataToXML(ClsDeclaration.gdoc,
                ClsDeclaration.DTXMLFile);

        ((CAPIStructure) getApplication()).setDataRow(ClsDeclaration.gdataRow);
        ((CAPIStructure) getApplication()).setDataSet(ClsDeclaration.gdoc);
    }
}

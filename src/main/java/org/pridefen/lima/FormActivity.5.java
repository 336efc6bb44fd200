/*
 * Runs one page of a questionnaire form. It validates and saves each question on the page, checks
 * quota limits read from an XML file, moves back or forward between pages, and styles marked-up
 * question text. Navigation state is held in static fields of ClsDeclaration: the page start and
 * end indexes, the routing table, the page-sequence stacks and the alert messages. onNextClick and
 * onPreviousClick both read and update that state before the page is reloaded. Marked text goes
 * through getKeywordInstance first, and its table must sit in hsKeyWord before HighlightText
 * styles the same text. Interview duration builds up in the data row's newLOI tag and is written
 * back to the data XML file by InterviewTimeTakenInSec.
 */
package org.pridefen.lima;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import org.pridefen.capi.classes.ClsAudioRecording;
import org.pridefen.capi.classes.ClsDeclaration;
import org.pridefen.capi.classes.ClsFunction;
import org.pridefen.capi.classes.ClsQuotaCondtion;
import org.pridefen.capi.classes.ClsRotation;
import org.pridefen.capi.model.QuotaModelClass;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class FormActivity extends Activity {
    RelativeLayout parentLayout;
    ImageButton btnVoiceRecord;
    ClsFunction clsFn;
    ClsRotation clsRotate;
    /**
     * Set to the current time in milliseconds on each InterviewTimeTakenInSec call. The elapsed
     * interval is measured from ClsDeclaration.timeBefore, not from this field.
     */
    long timeAfter;
    /**
     * During the quota check, Fields[0] picks the code width from
     * ClsDeclaration.hsQuotaCodeWidthRow, and Values[0] is split into codes of that width. Only
     * the first entry of each array is read here, whichever question is being checked.
     */
    String[] Fields, Values;
    SpeechRecognizerManager mSpeechManager;

    /**
     * Maps a marker key such as "#1", "b2", "u1" or "r1" to that pair's 1-based position among all
     * marker pairs of every kind. HighlightText reads it and fails on unboxing if a key it needs
     * is absent.
     */
    Hashtable<String, Integer> hsKeyWord;
    /**
     * When this is "1", question-wise recording is stopped as the page is left backwards.
     */
    String AutoRec = "";
    /**
     * alertId is the dialog passed to ShowAlertDialog: 1 for a failed validation, 2 for a missing
     * selection or a reached quota that is not allowed, 5 for a reached quota that may still be
     * continued. preViewId is reset to 0 on every backward move.
     */
    int alertId = 0, preViewId = 0;
    /**
     * Set back to true whenever the speech manager is destroyed and the mic icon is restored.
     */
    boolean isChangeImg = true;

    /**
     * Walks the text from the first '#' onwards. Each opening marker ##, #b, #u or #r bumps that
     * kind's counter and the shared iCount, then stores kind+counter to iCount. Example: "##A##
     * #bB#b" yields "#1"→1 and "b1"→2, so a later pair knows that one pair of any kind comes
     * before it.
     */
    private Hashtable<String, Integer> getKeywordInstance(String answer) {
        Hashtable<String, Integer> hsKey = new Hashtable<String, Integer>();
        int bold = 0, normal = 0, iCount = 0;
        int underline = 0, REDcolorSplWords = 0;

        // Text without any '#' returns an empty table, so HighlightText must not be given marked
        // text in that case.
        if (answer.contains("#")) {
            while (answer != "") {
                int index = answer.indexOf("#");
                if (index == -1) {
                    break;
                }
                // The two characters starting at the '#' decide the marker kind. The switch
                // therefore needs at least one character after every '#'.
                String key = answer.substring(index, index + 2);

                if (key.equals("##")) {
                    normal++;
                    iCount++;
                    hsKey.put("#" + normal, iCount);
                    // count is the closing marker's index in the text after the opening marker,
                    // plus 3. For "AB#b x.." the closing "#b" is at 2, so count is 5 and scanning
                    // resumes at the character after "#b ". A missing closing marker gives count
                    // 2.
                    int count = answer.substring(index + 2).indexOf("##") + 1 + 2;
                    // When count reaches or passes the end of the remaining text, there is nothing
                    // further to scan and the loop ends.
                    if (count < answer.substring(index + 2).length()) {
                        answer = answer.substring(index + 2).substring(count);
                    } else {
                        break;
                    }
                } else if (key.equals("#b")) {
                    bold++;
                    iCount++;
                    hsKey.put("b" + bold, iCount);
                    int count = answer.substring(index + 2).indexOf("#b") + 1 + 2;

                    if (count < answer.substring(index + 2).length()) {
                        answer = answer.substring(index + 2).substring(count);
                    } else {
                        break;
                    }
                } else if (key.equals("#u")) {
                    underline++;
                    iCount++;
                    hsKey.put("u" + underline, iCount);
                    int count = answer.substring(index + 2).indexOf("#u") + 1 + 2;
                    if (count < answer.substring(index + 2).length()) {
                        answer = answer.substring(index + 2).substring(count);
                    } else {
                        break;
                    }
                } else if (key.equals("#r")) {
                    REDcolorSplWords++;
                    iCount++;
                    hsKey.put("r" + REDcolorSplWords, iCount);
                    int count = answer.substring(index + 2).indexOf("#r") + 1 + 2;
                    if (count < answer.substring(index + 2).length()) {
                        answer = answer.substring(index + 2).substring(count);
                    } else {
                        break;
                    }
                } else {
                    // a '#' that starts no keyword is skipped
                    answer = answer.substring(index + 1);
                }
            }
            return hsKey;
        } else {
            return hsKey;
        }
    }

    /**
     * Shows the text with every marker removed and styles each enclosed run. Yellow background
     * marks ##, bold marks #b, bold underlined maroon marks #u, and a fixed background with bold
     * white text marks #r. Each kind is located in the original text and mapped back to the
     * stripped text using the pair positions held in hsKeyWord.
     */
    private void HighlightText(TextView textView) {
        int iInstance = 0;
        int fStart = 0, lStart = 0;
        String Htext = textView.getText().toString();

        // The spans are laid on this marker-free copy, so every index from the marked text must be
        // moved left by 4 for each marker pair before it.
        String str = Htext.replace("##", "");
        str = str.replace("#b", "");
        str = str.replace("#u", "");
        str = str.replace("#r", "");
        Spannable spannablecontent = new SpannableString(str);

        String text = Htext;
        if (text.contains("##")) {
            int totalLen = 0, j = 0, t = 0, m = 0;
            while (text != "") {
                fStart = text.indexOf("##");
                if (fStart < 0)
                    break;

                // fStart becomes the opening marker's absolute index in Htext, since text is only
                // the part after the previous closing marker and totalLen is that part's offset.
                fStart = totalLen + fStart;
                // text now starts right after the opening marker, so lStart below is both the
                // closing marker's index and the length of the enclosed run.
                text = text.substring(fStart - totalLen + 2);
                lStart = text.indexOf("##");
                if (fStart != -1 && lStart != -1) {
                    iInstance++;
                    // m is the number of pairs of any kind before this one. Example: Htext "#bAB#b
                    // x ##CD##" gives ## pair 1 the position 2, so m=1, fStart=9 and j=9-4=5,
                    // which is where "CD" starts in "AB x CD".
                    m = hsKeyWord.get("#" + iInstance);
                    m = m - 1;
                    j = fStart - m * 4;

                    // Covers exactly the lStart characters between the markers; for the example
                    // above that is 5 to 7.
                    spannablecontent.setSpan(new BackgroundColorSpan(
                                    Color.YELLOW), j,
                            j + lStart, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    t = lStart;

                    // totalLen is the absolute index just past the closing marker, which is the
                    // opening index plus the run length plus the 4 marker characters.
                    totalLen = fStart + t + 4;
                    text = text.substring(lStart + 2);
                } else {
                    break;
                }
            }
        }

        text = Htext;

        // The bold pass is skipped entirely when "##b" appears, since that sequence would be
        // mistaken for a bold marker. The #u and #r passes below use the same guard for "##u" and
        // "##r".
        if (text.contains("#b") & !text.contains("##b")) {
            iInstance = 0;

            int totalLen = 0, j = 0, t = 0, m = 0;
            while (text.trim() != "") {
                fStart = text.indexOf("#b");
                if (fStart < 0)
                    break;
                fStart = totalLen + fStart;

                text = text.substring(fStart - totalLen + 2);
                lStart = text.indexOf("#b");
                if (fStart != -1 && lStart != -1) {
                    iInstance++;
                    m = hsKeyWord.get("b" + iInstance);
                    m = m - 1;
                    j = fStart - m * 4;
                    spannablecontent.setSpan(
                            new StyleSpan(Typeface.BOLD), j,
                            j + lStart, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    t = lStart;
                    totalLen = fStart + t + 4;
                    text = text.substring(lStart + 2);
                } else {
                    break;
                }
            }
        }


        text = Htext;

        if (text.contains("#u") & !text.contains("##u")) {
            iInstance = 0;
            int totalLen = 0, j = 0, t = 0, m = 0;
            while (text != "") {
                fStart = text.indexOf("#u");
                if (fStart < 0)
                    break;

                fStart = totalLen + fStart;

                text = text.substring(fStart - totalLen + 2);
                lStart = text.indexOf("#u");
                if (fStart != -1 && lStart != -1) {
                    iInstance++;
                    m = hsKeyWord.get("u" + iInstance);
                    m = m - 1;
                    j = fStart - m * 4;
                    // A #u run gets three spans over the same range: bold, underline and the
                    // cMaroon foreground color.
                    spannablecontent.setSpan(
                            new StyleSpan(Typeface.BOLD), j,
                            j + lStart, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannablecontent.setSpan(
                            new UnderlineSpan(), j,
                            j + lStart, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannablecontent.setSpan(
                            new ForegroundColorSpan(getResources()
                                    .getColor(R.color.cMaroon)), j,
                            j + lStart,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    t = lStart;
                    totalLen = fStart + t + 4;
                    text = text.substring(lStart + 2);
                } else {
                    break;
                }
            }
        }

        text = Htext;

        if (text.contains("#r") & !text.contains("##r")) {
            iInstance = 0;
            int totalLen = 0, j = 0, t = 0, m = 0;
            while (text != "") {
                fStart = text.indexOf("#r");
                if (fStart < 0)
                    break;

                fStart = totalLen + fStart;

                text = text.substring(fStart - totalLen + 2);
                lStart = text.indexOf("#r");
                if (fStart != -1 && lStart != -1) {
                    iInstance++;
                    m = hsKeyWord.get("r" + iInstance);
                    m = m - 1;
                    j = fStart - m * 4;
                    // A #r run gets a fixed background color, bold style and white text over the
                    // same range.
                    spannablecontent.setSpan(
                            new BackgroundColorSpan(0xFF518ED8), j,
                            j + lStart, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannablecontent.setSpan(
                            new StyleSpan(Typeface.BOLD), j,
                            j + lStart, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannablecontent.setSpan(
                            new ForegroundColorSpan(Color.WHITE), j,
                            j + lStart,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    t = lStart;
                    totalLen = fStart + t + 4;
                    text = text.substring(lStart + 2);
                } else {
                    break;
                }
            }
        }
        // The new text has no markers left, so running this method a second time on the same view
        // finds nothing to style.
        textView.setText(spannablecontent);
    }


    /**
     * On a page that is not the last, checks every question between pgStartIndex and pgEndIndex in
     * order and stops at the first one that needs an alert. On the last page, stops recording and
     * opens the Thanks screen.
     */
    private void onNextClick() {
        if (ClsDeclaration.blnLastActivity == false) {
            boolean isValidate = false;
            boolean isValidationFailed = false;
            int i1 = 0;
            for (int i = 0; i < (ClsDeclaration.pgEndIndex - ClsDeclaration.pgStartIndex) + 1; i++) {

                // Both messages are refreshed for every question because the quota checks below
                // may overwrite selectionMsg.
                if (!ClsDeclaration.isMulti_lang_alert) {
                    ClsDeclaration.selectionMsg = "Please select/enter proper option to proceed";
                } else {
                    ClsDeclaration.selectionMsg = getalertMsg(1, "");
                }
                if (!ClsDeclaration.isMulti_lang_alert) {
                    ClsDeclaration.terminateMsg = "Do you want to terminate?";
                } else {
                    ClsDeclaration.terminateMsg = getalertMsg(2, "");
                }

                // A true result is treated as an error and shown with alert 2 and selectionMsg.
                isValidate = checkForSelection(i);
                boolean isRecord = false;
                if (ClsDeclaration.ParentViewCollection.get(i).get("Recording").equals("1")) {
                    isRecord = true;

                    // For a question marked for recording, a null recording entry is normalised to
                    // "". A non-empty recording waives the missing-selection error.
                    if (ClsAudioRecording.arrRecord[i][1] == null) {
                        ClsAudioRecording.arrRecord[i][1] = "";
                    }
                    if (isValidate && !ClsAudioRecording.arrRecord[i][1].equals("")) {
                        isValidate = false;
                    }
                }
                if (isValidate) {
                    alertId = 2;
                    i1 = i;
                    break;
                } else {
                    // Only questions that pass the selection check are validated. A failure shows
                    // alert 1 and stops the page loop.
                    isValidationFailed = checkForValidation(i);
                    if (isValidationFailed) {
                        alertId = 1;
                        i1 = i;
                        break;
                    } else {
                        // The answer is saved before onNext, so the quota lookup below sees the
                        // values of the question just saved.
                        onSave(i);
                        isValidate = onNext(i);

                        if (ClsDeclaration.isQuotaCheckOn) {
                            ClsQuotaCondtion clsQuotaCon = new ClsQuotaCondtion();
                            // Column 39 of the current form's routing row holds the quota route
                            // number. An empty or null value skips quota checks for this question.
                            String routNo = ClsDeclaration.arrRouting[ClsDeclaration.showFormNo][39];
                            String xPath = "";
                            if (routNo == null) {
                                routNo = "";
                            }

                            if (!routNo.equals("")) {
                                // The answer is split into codes of the field's code width, keyed
                                // "1" to "n". Each code is checked on its own.
                                int codeWidth = ClsDeclaration.hsQuotaCodeWidthRow.get(Fields[0]);
                                HashMap<String, String> hsLBoundValues = clsFn.splittingByCodewidth(Values[0], codeWidth);
                                Document doc;
                                NodeList nodeList;
                                for (int j = 1; j <= hsLBoundValues.size(); j++) {

                                    // The quota row key is the literal prefix followed by the
                                    // route number and the code. It is also used as the tag name
                                    // in the quota XML file.
                                    xPath = "RouNoTagCode" + routNo + hsLBoundValues.get("" + j);
                                    QuotaModelClass mQmcRow = ClsDeclaration.hsQuotaRow.get(xPath);
                                    ClsDeclaration.quotatagName = "";
                                    // Cleared before each code so that a code with no quota row
                                    // leaves no stale tag name or count behind.
                                    ClsDeclaration.quotaDoneCnt = 0;

                                    if (mQmcRow != null) {
                                        try {
                                            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
                                            DocumentBuilder dBuilder;
                                            dBuilder = dbFactory.newDocumentBuilder();
                                            // The quota file is parsed again for every code that
                                            // has a quota row. A parse or read failure skips only
                                            // that code.
                                            doc = dBuilder.parse(new File(ClsDeclaration.quotaPath));
                                            ClsDeclaration.quotatagName = xPath;
                                            boolean isFail = clsQuotaCon.quotaCondition(mQmcRow.getXmlQry());

                                            // A quota already flagged done skips the count lookup.
                                            // The allow setting alone decides between alert 5,
                                            // which lets the user continue, and alert 2.
                                            if (mQmcRow.getDone().equals("1")) {
                                                int qStatus;

                                                String cOption = mQmcRow.getAllow();
                                                // Any allow value other than "yes", ignoring case,
                                                // is treated as not allowed.
                                                if (cOption.equalsIgnoreCase("yes")) {
                                                    qStatus = 1;
                                                } else if (cOption.equalsIgnoreCase("no")) {
                                                    qStatus = 0;
                                                } else {
                                                    qStatus = 0;
                                                }

                                                if (qStatus == 1) {
                                                    isValidate = true;
                                                    ClsDeclaration.selectionMsg = "Already achieved quota for "
                                                            + mQmcRow.getTagTxt() + " .Do you want to still allow to continue?";
                                                    alertId = 5;
                                                } else {
                                                    ClsDeclaration.selectionMsg = "Already achieved quota for " + mQmcRow.getTagTxt() + " .Please unselect the option.";
                                                    isValidate = true;
                                                    alertId = 2;
                                                    // This break leaves only the loop over codes. The
                                                    // page loop goes on, and the next question's checks
                                                    // reassign isValidate.
                                                    break;
                                                }
                                            } else {
                                                if (isFail) {
                                                    // The done count is the text of the XmlDataCnt child
                                                    // of the first element with the quota tag name. If
                                                    // that child is absent or empty, the count is 0.
                                                    nodeList = doc.getElementsByTagName(xPath);
                                                    String stexata = null;
                                                    if (nodeList.getLength() > 0) {
                                                        for (int j1 = 0; j1 < nodeList.item(0).getChildNodes().getLength(); j1++) {
                                                            String colname = "";
                                                            Node cNode = nodeList.item(0).getChildNodes().item(j1);
                                                            colname = cNode.getNodeName();

                                                            if (colname.equals("XmlDataCnt")) {
                                                                stexata = cNode.getTextContent().toString();
                                                            }
                                                        }
                                                    }
                                                    if (stexata == null) {
                                                        stexata = "";
                                                    }
                                                    int donecnt;
                                                    if (stexata.equals("")) {
                                                        donecnt = 0;
                                                    } else {
                                                        donecnt = Integer.parseInt(stexata);
                                                    }

                                                    ClsDeclaration.quotaDoneCnt = donecnt;
                                                    int sampleSize = mQmcRow.getSmplSize();

                                                    int qStatus;
                                                    String cOption = mQmcRow.getAllow();
                                                    if (cOption.equalsIgnoreCase("yes")) {
                                                        qStatus = 1;
                                                    } else if (cOption.equalsIgnoreCase("no")) {
                                                        qStatus = 0;
                                                    } else {
                                                        qStatus = 0;
                                                    }

                                                    // A quota still below its sample size is recorded in
                                                    // hsQuotaDoneTags with its current count. Reaching
                                                    // or passing the sample size raises alert 5 or 2.
                                                    if (donecnt < sampleSize) {
                                                        ClsDeclaration.hsQuotaDoneTags.put(ClsDeclaration.quotatagName, ClsDeclaration.quotaDoneCnt);
                                                    } else {
                                                        if (qStatus == 1) {
                                                            isValidate = true;
                                                            ClsDeclaration.selectionMsg = "Already achieved quota for "
                                                                    + mQmcRow.getTagTxt() + " .Do you want to still allow to continue?";
                                                            alertId = 5;
                                                            isValidate = true;
                                                        } else {
                                                            ClsDeclaration.selectionMsg = "Already achieved quota for " + mQmcRow.getTagTxt() + " .Please unselect the option.";
                                                            isValidate = true;
                                                            alertId = 2;
                                                            break;
                                                        }
                                                    }
                                                }
                                            }
                                        } catch (ParserConfigurationException e) {
                                            e.printStackTrace();
                                        } catch (SAXException e) {
                                            e.printStackTrace();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        }
                        new ClsFunction();

                        // A recorded answer is written into the application's current data row and
                        // dataset, which are first copied into ClsDeclaration.
                        if (!isValidationFailed && isRecord) {
                            if (!ClsAudioRecording.arrRecord[i][1].equals("")) {
                                ClsDeclaration.gdataRow = ((CAPIStructure) this.getApplication()).getDataRow();
                                ClsDeclaration.gdoc = ((CAPIStructure) this.getApplication()).getDataset();
                                onSaveRecordField(i);
                            }
                        }
                        i1 = i;
                    }
                }
            }

            // The decision depends on the flags left by the last question processed, whether the
            // loop broke early or ran to the end. Only a clean run moves to the next screen.
            if (!isValidate) {
                if (!isValidationFailed) {
                    onNextScreen();
                } else {
                    ShowAlertDialog(alertId, i1);
                }
            } else {
                ShowAlertDialog(alertId, i1);
            }
        } else // Last activity
        {
            // Both recording modes are stopped before this activity is finished and the Thanks
            // screen is started.
            ClsFunction.StopRecording();
            ClsFunction.StopRecordingQuestionWise();
            finish();
            startActivity(new Intent(getApplicationContext(), Thanks.class));

        }

    }

    /**
     * Adds the seconds since ClsDeclaration.timeBefore to the stored newLOI value and writes
     * newLOI, LOIMIN, LOI1 and the end-time tag into the data row. It then saves the data XML
     * file. Example: 125 s elapsed and a stored 30 give 155, so LOIMIN is "2" and LOI1 is "2.35".
     */
    public String InterviewTimeTakenInSec() {
        String arrStrLoiXML[][] = new String[4][2];
        arrStrLoiXML[0][0] = "newLOI";
        arrStrLoiXML[1][0] = "LOIMIN";
        Date dNow = Calendar.getInstance().getTime();
        String endTime = clsFn.mFormatDate(dNow, ClsDeclaration.timeformat);

        // The end-time tag name differs between a new interview and one being edited.
        if (!ClsDeclaration.isInEditMode) {
            arrStrLoiXML[2][0] = ClsDeclaration.fieldEndTime;
        } else {
            arrStrLoiXML[2][0] = ClsDeclaration.fieldModifiedEndTime;
        }
        arrStrLoiXML[3][0] = "LOI1";
        timeAfter = new Date().getTime();
        long dif1 = timeAfter - ClsDeclaration.timeBefore;
        // Integer division drops any partial second, so 1999 ms counts as 1 second.
        long seconds = dif1 / 1000;

        NodeList node;
        node = ClsDeclaration.gdataRow.getElementsByTagName("newLOI");

        // The data row must contain a newLOI element. An empty value counts as 0, and a
        // non-numeric value makes parseInt throw.
        String timeTaken = node.item(0).getTextContent();

        if (timeTaken == null) {
            timeTaken = "";
        }
        int oldTime = 0;
        if (timeTaken.equals("")) {
            oldTime = 0;
        } else {
            oldTime = Integer.parseInt(timeTaken);
        }

        seconds = seconds + oldTime;

        arrStrLoiXML[0][1] = seconds + "";
        arrStrLoiXML[2][1] = endTime;
        // LOI1 joins minutes and seconds without padding, so 125 seconds becomes "2.5", not
        // "2.05".
        arrStrLoiXML[1][1] = seconds / 60 + "" + "";
        arrStrLoiXML[3][1] = seconds / 60 + "" + "" + "." + seconds % 60 + "";

        // The values are written into the data row first and only then is the whole document saved
        // to DTXMLFile.
        clsFn.saveExistingData(arrStrLoiXML, ClsDeclaration.gdataRow);
        clsFn.writeDataToXML(ClsDeclaration.gdoc, ClsDeclaration.DTXMLFile);

        return seconds + "";
    }

    /**
     * Saves every question on the page and stops background recording and speech input. It then
     * updates the interview time, pops the previous page's start index and reloads the form with a
     * slide animation.
     */
    private void onPreviousClick() {
        ClsDeclaration.blnLastActivity = false;
        for (int i = 0; i < (ClsDeclaration.pgEndIndex - ClsDeclaration.pgStartIndex) + 1; i++) {
            // Answers are saved without validation, so moving back never shows an alert.
            onSave(i);
        }
        if (RecorderService.recordingStatus) {
            stopService(new Intent(FormActivity.this, RecorderService.class));
        }
        if (mSpeechManager != null) {
            btnVoiceRecord.setImageResource(R.drawable.mic1);
            mSpeechManager.destroy();
            isChangeImg = true;
        }
        // Any failure while updating interview time is only printed, so going back still happens.
        try {
            String timeLOI = InterviewTimeTakenInSec();
            if (ClsDeclaration.loiXmlFiles) {
                updateLOIFiles(timeLOI);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        ClsDeclaration.mRotateCurPgPre = ClsDeclaration.pgno;

        // Inside a goto loop, pages come from LoopsequenceStack until it is empty. At that point
        // the loop mode ends and the page comes from sequenceStack.
        if (ClsDeclaration.isGotoLoop == true) {
            if (ClsDeclaration.LoopsequenceStack.size() == 0) {
                ClsDeclaration.isGotoLoop = false;
                ClsDeclaration.pgStartIndex = (Integer) ClsDeclaration.sequenceStack.peek();
                ClsDeclaration.sequenceStack.pop();
            } else {
                ClsDeclaration.pgStartIndex = (Integer) ClsDeclaration.LoopsequenceStack.peek();
                ClsDeclaration.LoopsequenceStack.pop();
            }
        } else {
            ClsDeclaration.pgStartIndex = (Integer) ClsDeclaration.sequenceStack.peek();
            ClsDeclaration.sequenceStack.pop();
        }
        preViewId = 0;
        // Column 17 of the routing row for the new start index gives the page number, which
        // onRotateP and the reload then use.
        ClsDeclaration.pgno = Integer.parseInt(ClsDeclaration.arrRouting[ClsDeclaration.pgStartIndex][17]);

        clsRotate.onRotateP();
        parentLayout.removeAllViews();
        // Question-wise recording is stopped only when AutoRec is "1".
        if (AutoRec.equals("1")) {
            ClsFunction.StopRecordingQuestionWise();
        }
        ClsDeclaration.scrVar = "P";
        // "P" in scrVar marks the reload as a backward move before onLoadofForm rebuilds the
        // cleared layout.
        onLoadofForm(false);
        Animation animation = AnimationUtils.loadAnimation(this,
                R.anim.rightoleft);

        parentLayout.startAnimation(animation);

    }


}

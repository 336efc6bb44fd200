/*
 * Reads settings files and XML configuration into the shared tables of ClsDeclaration, works over
 * the routing and questionnaire tables (arrRouting, arrQre) of a survey flow, edits the respondent
 * record held in a shared DOM, captures screenshots and audio, and uploads collected data over FTP
 * or SFTP. Most methods keep no state of their own: they read and write statics brought in from
 * ClsDeclaration and ClsRotation, so the loaders and the current record (gdoc, gdataRow) must be
 * set before the lookups, field cleaning and text piping run. Index helpers such as getQreIndexes
 * and getRowFromRouting feed getFieldToClean, replaceTag and getMultiTypeColGridStructure, which
 * turn table rows into element names or display text. Changes to gdataRow stay in memory until
 * writeDataToXML saves gdoc. The upload paths walk the mSynchFileDetails list and record each
 * remote path on its entry as they go.
 */
package org.pridefen.capi.classes;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.IBinder;
import android.text.InputType;
import android.util.Log;
import android.util.Xml;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.jcraft.jsch.Channel;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpATTRS;
import com.jcraft.jsch.SftpException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.Random;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.pridefen.capi.helper.CAPISAXHandler;
import org.pridefen.capi.helper.RecMicToMp3;
import org.pridefen.lima.ClsLima;
import org.pridefen.lima.R;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlSerializer;

import static org.pridefen.capi.classes.ClsDeclaration.*;
import static org.pridefen.capi.classes.ClsRotation.*;

/**
 * Several methods create a fresh ClsFunction just to call a helper; that works because the data
 * they touch lives in the statically imported ClsDeclaration and ClsRotation fields, not in the
 * instance.
 */
public class ClsFunction {

    /**
     * Top remote folder of the FTP upload, under which clickOnUpload builds project, DataFiles,
     * device and centre levels; the SFTP upload puts the same chain under a further vksdata
     * folder.
     */
    String mDestinationBaseFolder = "MediaFiles";
    /**
     * Static, so shared by every instance; both upload routines set it to the size of
     * mSynchFileDetails before walking that list.
     */
    static int nooffiles = 0;

    /**
     * Per-project folder on the FTP server that holds one folder per device; the SFTP path writes
     * the same name as a literal instead of reading this field.
     */
    final String FTPFolderName = "DataFiles";
    ProgressDialog psendDialog;

    public ClsFunction() {

    }


    //Reading Setting.ini file
    public String ReadFromIni(String key, String IniFilepath) {
        // Stays "" only when loading fails; a key absent from a file that loads gives null from
        // Properties.get, which is why callers such as getRotateValue and getEmailNo test for both
        // null and "".
        String tempString = "";
        //ini file read
        try {
            Properties mProp = new Properties();
            FileInputStream fInp = new FileInputStream(new File(IniFilepath));
            mProp.load(fInp);
            fInp.close();
            tempString = (String) mProp.get(key);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return tempString;
    }

    //Write the Properties to inifile
    public void writeToIniFile(Properties mProps, String filepath) {
        try {
            // Opening the stream truncates the file, so afterwards it holds exactly the keys in
            // mProps; callers that must keep other keys load them first with ReadIniProps, as
            // getEmailNo does.
            FileOutputStream fos = new FileOutputStream(new File(filepath));
            mProps.store(fos, null);
            fos.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Write the key value to Properties
    public void writeSetting(String key, String value, Properties mProps) {
        // Changes the in-memory Properties only; nothing reaches disk until the same object is
        // passed to writeToIniFile.
        mProps.put(key, value);
    }

    public Properties ReadIniProps(String filepath) {
        // A missing or unreadable file yields an empty Properties rather than null, so a following
        // writeToIniFile would start that file afresh.
        Properties mProps = new Properties();
        try {
            FileInputStream fInp = new FileInputStream(new File(filepath));
            mProps.load(fInp);
            fInp.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mProps;
    }

    //Encrypt the string with key
    public String AndroidEncrypt(String strInput, int intKey) {
        // Each character other than a space is XORed with intKey and spaces pass through, so
        // calling again with the same key restores the input: 'A' (65) with key 3 gives 'B' (66),
        // and 'B' with key 3 gives 'A' back.
        String mEncrypt = "";
        int i;
        try {
            for (i = 0; i < strInput.length(); i++) {
                String mChar = strInput.substring(i, i + 1);
                if (mChar.equals(" ")) mEncrypt += " ";
                else {
                    mChar = "" + (char) (mChar.charAt(0) ^ intKey);
                    mEncrypt += mChar;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mEncrypt;
    }

    //Internet Connection
    public boolean hasInternetConnection(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return (activeNetwork != null && activeNetwork.isAvailable() && activeNetwork.isConnected());
    }

    /**
     * Works on the string by position, so the same call turns an encoded string back into plain
     * text because each position reuses the same key.
     */
    public String encryptServerSetting(String str1, boolean pEncrypt) {
        int i;
        String str = "";
        char c;
        int Location = 0;
        // With pEncrypt false the argument is returned as is and no character is touched.
        if (!pEncrypt) {
            return str1;
        }
        // The key for character i (1-based) is i for the first ten characters; from the eleventh
        // on, the reset runs on every pass, so each later character uses key 1. Trace for "abc":
        // 'a' (97) ^ 1, 'b' (98) ^ 2 and 'c' (99) ^ 3 all give 96, so the result is three
        // backquotes.
        for (i = 1; i <= str1.length(); i++) {
            if (i > 10)
                Location = 0;
            Location++;
            c = (char) (str1.substring(i - 1, i).charAt(0) ^ Location);
            str = str + c;
        }
        return str;
    }

    /**
     * Returns all Priority elements of the alert document in document order, in the shape
     * fillAlertmsgs reads; any parse failure is logged and null is returned, so callers must check
     * before passing it on.
     */
    public NodeList readAlertmsgs(InputStream fis) {
        NodeList nl = null;
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.parse(fis);
            nl = doc.getElementsByTagName("Priority");
        } catch (Exception e) {
            Log.d("TransAlertmsg file", "Error in reading TransAlertmsg file");
        }
        return nl;
    }

    public String mFormatDate(Date mCurrentdate, String mformat) {
        // Month and day names follow the UK locale, so the output does not depend on the device
        // language.
        SimpleDateFormat mdateformater = new SimpleDateFormat(mformat, Locale.UK);
        String mformattedDate = mdateformater.format(mCurrentdate);
        // A marker rendered as a.m. or p.m. is rewritten to AM or PM, so a pattern using "a" gives
        // text such as 09:15 AM.
        if (mformattedDate.contains("a.m"))
            mformattedDate = mformattedDate.replace("a.m.", "AM");
        else if (mformattedDate.contains("p.m"))
            mformattedDate = mformattedDate.replace("p.m.", "PM");
        return mformattedDate;
    }

    public void readSpinnerItem(InputStream mins) {
        // Three parallel maps keyed by the Spinner_Tag text hold display texts, codes and centre
        // codes, where position n in each list describes the same item; they are replaced here, so
        // a second call drops everything loaded before.
        ClsDeclaration.hsSpinnerItemText = new HashMap<>();
        ClsDeclaration.hsSpinnerItemCode = new HashMap<>();
        ClsDeclaration.hsSpinnerItemCenterCode = new HashMap<>();
        Document doc;
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            doc = db.parse(mins);

            NodeList nList = doc.getElementsByTagName("Priority");
            for (int index = 0; index < nList.getLength(); index++) {
                Node node = nList.item(index);
                Element eelement = (Element) node;

                // Records that share a tag append to that tag's lists in document order, so three
                // records tagged Gender give three-element lists for Gender in all three maps.
                String mTagName = eelement.getElementsByTagName("Spinner_Tag").item(0).getTextContent().toString();
                ArrayList<String> mtxt, mcode, mcenterCode;

                if (ClsDeclaration.hsSpinnerItemText.containsKey(mTagName)) {
                    mtxt = ClsDeclaration.hsSpinnerItemText.get(mTagName);
                    mcode = ClsDeclaration.hsSpinnerItemCode.get(mTagName);
                    mcenterCode = ClsDeclaration.hsSpinnerItemCenterCode.get(mTagName);
                } else {
                    mtxt = new ArrayList<>();
                    mcode = new ArrayList<>();
                    mcenterCode = new ArrayList<>();
                }
                String mText = eelement.getElementsByTagName("Text").item(0).getTextContent().toString();
                String mCode = eelement.getElementsByTagName("Code").item(0).getTextContent().toString();
                String mcentreCode = eelement.getElementsByTagName("centercode").item(0).getTextContent();
                // An empty centre code means the item is not tied to a centre, which the Market
                // filter below reads as shown everywhere.
                if (mcentreCode == null) mcentreCode = "";
                mtxt.add(mtxt.size(), mText);
                mcode.add(mcode.size(), mCode);
                mcenterCode.add(mcenterCode.size(), mcentreCode);

                ClsDeclaration.hsSpinnerItemText.put(mTagName, mtxt);
                ClsDeclaration.hsSpinnerItemCode.put(mTagName, mcode);
                ClsDeclaration.hsSpinnerItemCenterCode.put(mTagName, mcenterCode);
            }
            // Once every tag is read, only the Market lists are narrowed: items whose centre code
            // is empty or equal to gcentreCode are kept in their original order, and all other
            // tags keep every item, so gcentreCode must be set before this runs.
            ArrayList<String> mtxt, mcode, mcenterCode;
            mtxt = ClsDeclaration.hsSpinnerItemText.get("Market");
            mcode = ClsDeclaration.hsSpinnerItemCode.get("Market");
            mcenterCode = ClsDeclaration.hsSpinnerItemCenterCode.get("Market");
            ArrayList<String> mtxt1 = new ArrayList<>();
            ArrayList<String> mcode1 = new ArrayList<>();
            ArrayList<String> mcenterCode1 = new ArrayList<>();
            int cnt = 0;
            for (int i = 0; i < mcenterCode.size(); i++) {
                String mCenCode = mcenterCode.get(i);
                if (mCenCode == null) mCenCode = "";
                if (mCenCode.equals("") | mCenCode.equals(gcentreCode)) {
                    mtxt1.add(cnt, mtxt.get(i));
                    mcode1.add(cnt, mcode.get(i));
                    mcenterCode1.add(cnt, mCenCode);
                    cnt++;
                }
            }
            ClsDeclaration.hsSpinnerItemText.put("Market", mtxt1);
            ClsDeclaration.hsSpinnerItemCode.put("Market", mcode1);
            ClsDeclaration.hsSpinnerItemCenterCode.put("Market", mcenterCode1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Read TransQre File
    public String[][] readLibToArray(InputStream mins, int mStart, int mEnd, boolean headerLng) {
        // Result is the array referenced by the static CAPISAXHandler.arrDest after the parse,
        // returned by reference; mStart, mEnd and headerLng go only to the handler, and a parse
        // error leaves null.
        String[][] symlib = null;
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            SAXParser parser = factory.newSAXParser();
            CAPISAXHandler shandler = new CAPISAXHandler(mStart, mEnd, headerLng);
            parser.parse(new InputSource(mins), shandler);
            symlib = CAPISAXHandler.arrDest;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return symlib;
    }


    /**
     * Sorts the rows in place by one column ignoring case; Arrays.sort on objects is stable, so
     * rows whose keys differ only in case keep their order. A null cell throws inside the
     * comparator, which is logged and swallowed.
     */
    public void SortArray(final String[][] _Array, final int sortCol) {
        try {
            Arrays.sort(_Array, new Comparator<String[]>() {
                @Override
                public int compare(String[] entry1, String[] entry2) {
                    final String code1 = entry1[sortCol];
                    final String code2 = entry2[sortCol];
                    return code1.compareToIgnoreCase(code2);
                }
            });
        } catch (Exception e) {
            Log.e("error", "Sorting");
        }
    }

    /**
     * Orders rows by the integer value of the column, so "10" lands after "9" where a text sort
     * would put it first; a non-numeric cell raises NumberFormatException, which is only logged.
     */
    public void SortRoutingFile(final String[][] _Array, final int sortCol) {
        try {
            Arrays.sort(_Array, new Comparator<String[]>() {
                @Override
                public int compare(String[] entry1, String[] entry2) {
                    final int mepregPrecedence = Integer.parseInt(entry1[sortCol]);
                    final int mepregPrecedence1 = Integer.parseInt(entry2[sortCol]);

                    if (mepregPrecedence < mepregPrecedence1) {
                        return -1;
                    } else if (mepregPrecedence > mepregPrecedence1) {
                        return 1;
                    }
                    return 0;
                }
            });
        } catch (Exception ex) {
            Log.e("Error", "Sorting Routing");
        }
    }


    /**
     * Linear search for the routing row whose question name in column 10, with spaces removed,
     * equals goToQname ignoring case; the argument itself is not stripped, so it must be passed
     * without spaces. First match wins, -1 when none, and row 0 is scanned too.
     */
    public int getGotoPageNumber(String goToQname) {
        int row = -1;
        int mRowCount = pgEndIndex;
        for (int i = 0; i < arrRouting.length; i++) {
            if (arrRouting[i][10].replace(" ", "").toUpperCase().equals(goToQname.toUpperCase())) {
                row = i;
                break;
            }
        }
        return row;
    }

    public void cleanNonRotateTag(int mStart, int mEnd) {

        // Each routing row in the inclusive range is handled on its own, so a row for which
        // getFieldToClean finds nothing only skips that row.
        for (int cnt = mStart; cnt <= mEnd; cnt++) {
            /* clean for non rotate */
            ArrayList<String> mNonRotateTag = new ArrayList<>();
            // Collects the rotation codes that are not active: with mNonFilterRotateCode A,B,C and
            // mRotateCode A,C the list is B, so names built with B as the suffix, such as Q5_B,
            // are the ones blanked.
            for (int i = 0; i < mNonFilterRotateCode.length; i++) {
                String rotateTag = mNonFilterRotateCode[i];
                if (!Arrays.asList(mRotateCode).contains(rotateTag))
                    mNonRotateTag.add(mNonFilterRotateCode[i]);
            }

            // Passing the inactive codes as suffix makes getFieldToClean build names for those
            // codes instead of the current rotation code.
            String[] mNonCleanField = getFieldToClean(cnt, cnt, mNonRotateTag.toArray(new String[mNonRotateTag.size()]));
            if (mNonCleanField != null)
                for (int j = 0; j < mNonCleanField.length; j++) {
                    String fieldTag = mNonCleanField[j];
                    if (fieldTag != null) {
                        // Spaces are stripped because XML element names cannot contain them.
                        fieldTag = fieldTag.replace(" ","");
                        try{
                            // A missing element makes item(0) null; that exception is logged with
                            // the field name and the loop moves on to the next field.
                            gdataRow.getElementsByTagName(fieldTag).item(0).setTextContent("");
                        }catch (Exception ex){ Log.e("cleanNonRotateTag", fieldTag);
                            ex.printStackTrace();
                        }

                    }
                }
        }
        // Blanking only changes the shared gdataRow in memory; this single write saves all of gdoc
        // to DTXMLFile once the whole range is done.
        writeDataToXML(gdoc, DTXMLFile);
    }

    // Reading priority file
    public void readPriority(InputStream mins) {

        HashMap<String, String> hsPriority;
        try {
            // The list is replaced before parsing, so after a failure it holds whatever records
            // were read so far, without the centre filter.
            mPriorityDs = new ArrayList<>();

            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.parse(mins);
            NodeList nList = doc.getElementsByTagName("Priority");

            for (int index = 0; index < nList.getLength(); index++) {
                hsPriority = new HashMap<>();
                // Starts at child 1 and steps by 2, reading only odd positions; this fits indented
                // XML, where whitespace text nodes sit at the even positions between element
                // children. XML without that whitespace would have every other field skipped.
                for (int f = 1; f < nList.item(index).getChildNodes().getLength(); f += 2) {
                    Node teste = nList.item(index).getChildNodes().item(f);
                    String testee = teste.getNodeName();
                    String getstr = "";

                    if (teste.getChildNodes().getLength() > 0) {
                        // Only the first child's text is taken; an element with no children maps
                        // to "".
                        getstr = teste.getChildNodes().item(0).getTextContent();
                    }
                    hsPriority.put(testee, getstr);
                    getstr = null;
                    testee = null;
                    teste = null;
                }
                // Every record starts with Resppriority "0" before any centre filtering.
                hsPriority.put("Resppriority", "0");
                mPriorityDs.add(index, hsPriority);
            }
            // Filtering keys on gcentreName, which must be set before the file is read.
            getPriorityCentreWise(ClsDeclaration.gcentreName);
        } catch (Exception e) {
            Log.d("Priority File", "Error in reading priority file");
        }
    }

    /**
     * Rebuilds mPriorityDs with only the records whose column named after the centre plus Show
     * equals "Y"; for a centre named Centre1 that column is Centre1Show. Kept records are the same
     * map objects, edited in place.
     */
    private void getPriorityCentreWise(String mcentreName) {

        ArrayList<HashMap<String, String>> mPriorityTemp = mPriorityDs;
        mPriorityDs = new ArrayList<>();
        int cnt = 0;

        for (int i = 0; i < mPriorityTemp.size(); i++) {
            if ((mPriorityTemp.get(i).get(mcentreName + "Show")).equals("Y")) {

                // StillCode is the two-digit 1-based position in the full, unfiltered list: the
                // fourth record becomes "04" even when earlier records were dropped.
                String mStrOrder = String.format("%02d", (i + 1));
                mPriorityTemp.get(i).put("StillCode", mStrOrder);
                // priority copies the centre's own column; if that parses to a number above zero,
                // Show becomes "Y", otherwise the Show value from the file stays. Text that is not
                // a number throws out to the catch in readPriority.
                mPriorityTemp.get(i).put("priority", mPriorityTemp.get(i).get(mcentreName));

                if( Integer.parseInt(mPriorityTemp.get(i).get(mcentreName).toString()) > 0) mPriorityTemp.get(i).put("Show", "Y");
                mPriorityDs.add(cnt, mPriorityTemp.get(i));
                cnt++;
                mStrOrder = null;
            }
        }
    }

    /**
     * Writes [tag, value] pairs into the first element of each tag under doc; a null value becomes
     * "", rows with a null or empty tag are skipped, and the element passed in is returned,
     * unchanged when dataArray is null.
     */
    public Element saveExistingData(String[][] dataArray, Element doc) {
        String mTagName = "";
        Element eTagName;
        if (dataArray == null) return doc;
        eTagName = doc;

        try {
            for (int i = 0; i < dataArray.length; i++) {
                String mTag = dataArray[i][0];
                String mValue = dataArray[i][1];
                if (mValue == null) mValue = "";

                if (!(mTag == null)) {
                    if (mTag.equals("")) continue;
                    mTagName = mTag;
                    // A tag with no element makes item(0) null and the exception ends the loop:
                    // earlier rows are already written, later rows are not, and the log names the
                    // tag that failed.
                    doc.getElementsByTagName(mTag).item(0).setTextContent(mValue);
                }
            }
        } catch (Exception ex) {
            Log.e("tagg", mTagName);
            ex.printStackTrace();
        }
        return eTagName;
    }

    /**
     * Serialises the whole document over the file with a default Transformer; failures are only
     * printed, so callers cannot tell whether the write happened.
     */
    public void writeDataToXML(Document Mdoc, String PathTowriteXml) {
        try {
            DOMSource doms = new DOMSource(Mdoc);
            TransformerFactory tFactory = TransformerFactory.newInstance();
            Transformer transformer = tFactory.newTransformer();
            File fi = new File(PathTowriteXml);
            transformer.transform(doms, new StreamResult(fi.getPath()));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds the element names under which routing rows mStart to mEnd (inclusive) store answers
     * so callers can blank them. Grid rows (form 26) are blanked right here in gdataRow instead
     * and add no names. A non-null suffix replaces rotation naming, each name getting every
     * suffix; without it, the current rotation code is used while rotation is on.
     */
    public String[] getFieldToClean(int mStart, int mEnd, String[] suffix) {
        ArrayList<String> mfields = new ArrayList<>();
        int[] qreStIndex, qreStIndex1;
        int[] QreIndex = null;
        // mQreStart marks where the current routing row's names begin in mfields, so the
        // other-specify and transfer-other copies below repeat only that row's names.
        int mQreStart = 0;

        for (int cnt = mStart; cnt <= mEnd; cnt++) {
            int formNo = Integer.parseInt(arrRouting[cnt][3]);
            String agaMatch = arrRouting[cnt][0];
            if (agaMatch == null) agaMatch = "";
            // Rows marked xx in column 0 are skipped entirely.
            if (agaMatch.equalsIgnoreCase("xx")) continue;
            int pId = Integer.parseInt(arrRouting[cnt][9]);
            int pgNo = Integer.parseInt(arrRouting[cnt][17]);

            // Form 26 grids take their row count from column 4; cells are named by question, row
            // number and column.
            if (formNo == 26) {
                String qName = arrRouting[cnt][10];
                String gFlag = arrRouting[cnt][38];
                if (gFlag == null) gFlag = "";
                int rowCount = Integer.parseInt(arrRouting[cnt][4]);

                // An empty column 38 means a normal grid whose columns are this question's QRE
                // rows (matched through column 5); otherwise the column field names come from
                // hsarrGridFieldName.
                if (gFlag.equals("")) {
                    //normal grid
                    QreIndex = getQreIndexes(pId, arrQre, 0, 5, qName);
                    int st = QreIndex[0];
                    int en = QreIndex[1];
                    boolean blnT = false;

                    // blnT becomes true when any column row has a free-text name in column 33; it
                    // enables clearing of the _transferother cells of list (form 25) columns.
                    for (int m = st; m < en; m++) {
                        String columnCommry = arrQre[m][33];
                        if (columnCommry == null) columnCommry = "";
                        if (!columnCommry.equals("")) {
                            blnT = true;
                            break;
                        }
                    }

                    // For each grid row l (1-based) the row flag and every column cell are
                    // blanked: question G1, row 2, column field Q7 gives G1_R2_Checked and Q7_2,
                    // plus Q7_Checked_2 for forms 23 and 24, or Q7_2_transferother for form 25
                    // when blnT holds.
                    for (int l = 1; l <= rowCount; l++) {
                        String mColName;
                        mColName = qName + "_R" + l + "_Checked";
                        gdataRow.getElementsByTagName(mColName).item(0).setTextContent("");

                        mColName = "";
                        for (int k = st; k < en; k++) {
                            String mQName = arrQre[k][28];
                            if (mQName == null) mQName = "";
                            if (!mQName.equals("")) {
                                try {
                                    mColName = mQName + "_" + l;
                                    gdataRow.getElementsByTagName(mColName).item(0).setTextContent("");
                                    String mFormNo = arrQre[k][6];

                                        /*Changes for other specification */
                                    if (mFormNo.equals("24") | mFormNo.equals("23")) {
                                        mColName = mQName + "_Checked_" + (l);
                                        gdataRow.getElementsByTagName(mColName).item(0).setTextContent("");
                                    } else if (mFormNo.equals("25") & blnT) {
                                        mColName = mQName + "_" + (l) + "_transferother";
                                        gdataRow.getElementsByTagName(mColName).item(0).setTextContent("");
                                    }
                                    mColName = "";
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    mColName = "";
                                }
                            }
                        }
                    }
                } else {
                    // Named grids blank, per row, the row flag, each listed field with _l appended
                    // and the row's _Completed flag, then set the question's own _Completed to
                    // "0"; these lookups have no local catch.
                    String Field;
                    ArrayList<String> mGridFieldNm = hsarrGridFieldName.get(qName);
                    for (int l = 1; l <= rowCount; l++) {
                        String mColName;
                        mColName = qName + "_R" + l + "_Checked";
                        gdataRow.getElementsByTagName(mColName).item(0).setTextContent("");
                        if (mGridFieldNm != null) {
                            for (int k = 0; k < mGridFieldNm.size(); k++) {
                                Field = mGridFieldNm.get(k) + "_" + l;
                                gdataRow.getElementsByTagName(Field).item(0).setTextContent("");
                            }
                            mColName = qName + "_R" + l + "_Completed";
                            gdataRow.getElementsByTagName(mColName).item(0).setTextContent("");
                        }
                    }
                    String mColName = qName + "_Completed";
                    gdataRow.getElementsByTagName(mColName).item(0).setTextContent("0");
                }
            } else {

                // Column 23 chooses which QRE section holds the field names: 1 uses Heading (with
                // sideHeading for the option counts below), 2 sideHeading and 3 Scales. For any
                // other value QreIndex keeps what an earlier row set, and if nothing set it the
                // method returns null at once.
                String gType = arrRouting[cnt][23];
                if (gType.equals("1")) {
                    QreIndex = getQreIndexes(pId, arrQre, 0, 2, "Heading");
                    qreStIndex = getQreIndexes(pId, arrQre, 0, 2, "sideHeading");
                } else if (gType.equals("2")) {
                    QreIndex = getQreIndexes(pId, arrQre, 0, 2, "sideHeading");
                    qreStIndex = null;
                } else if (gType.equals("3")) {
                    QreIndex = getQreIndexes(pId, arrQre, 0, 2, "Scales");
                    qreStIndex = null;
                } else if (gType.equals("4")) {
                    qreStIndex = null;
                } else {
                    qreStIndex = null;
                }

                if (QreIndex == null) return null;

                // Counts options marked "2" in column 27; each adds one set of _otherspecify names
                // below.
                int mGridRowCount = 0;
                if (qreStIndex != null) {
                    for (int row = qreStIndex[0]; row < qreStIndex[1]; row++) {
                        if (arrQre[row][27] != null) {
                            if (arrQre[row][27].equals("2")) {
                                mGridRowCount++;
                            }
                        }

                    }
                }

                // Counts options with a free-text name in column 33; each adds one set of
                // _transferother names. Both counts need qreStIndex, so only type 1 rows get them.
                int mMaxRowInGrid =0;
                if(qreStIndex != null) {
                    for(int k = qreStIndex[0]; k < qreStIndex[1]; k++){
                        if(arrQre[k][33] != null && !arrQre[k][33].equals("")){
                            mMaxRowInGrid++;
                        }
                    }
                }

                // For list questions (form 25), gathers the codes (column 3) of listItem rows that
                // have a free-text name, each later giving FName_transferother plus code names.
                ArrayList<String> mlistItem = new ArrayList<>();
                if (formNo == 25) {
                    qreStIndex1 = getQreIndexes(pId, arrQre, 0, 2, "listItem");
                    for (int k = qreStIndex1[0]; k < qreStIndex1[1]; k++) {
                        String mQname = arrQre[k][33];
                        String mQCode = arrQre[k][3];
                        if (mQname == null) mQname = "";
                        if (!mQname.equals(""))
                            mlistItem.add(mQCode);
                    }
                }

                // Type 1 takes a single name from the first Heading row; other types take one per
                // row of the section, so a section running from row 40 up to 45 gives five names.
                int q = 0;
                if (gType.equals("1")) q = 1;
                else q = QreIndex[1] - QreIndex[0];

                for (int m = 0; m < q; m++) {
                    String FName = arrQre[QreIndex[0] + m][28];
                    // Form 22 repeats each name for rows 1 to the count in column 5, adding a
                    // _DKCS companion when column 22 is "1": FName Q3, two rows, suffix {A} and
                    // flag 1 give Q3_A_1, Q3_A_1_DKCS, Q3_A_2, Q3_A_2_DKCS.
                    if (formNo == 22) {

                        String dkcsFlag = arrRouting[cnt][22];
                        int rFrom = 0, rRow;
                        rFrom = 1;
                        rRow = Integer.parseInt(arrRouting[cnt][5]);
                        for (int k = rFrom; k <= rRow; k++) {
                            if (suffix != null) {

                                for (int aa = 0; aa < suffix.length; aa++) {
                                    mfields.add(mfields.size(), FName + "_" + suffix[aa] + "_" + k);
                                    if (dkcsFlag.equals("1"))
                                        mfields.add(mfields.size(), FName + "_" + suffix[aa] + "_" + k + "_DKCS");

                                }
                            } else {
                                if (mRotateOn) {
                                    mfields.add(mfields.size(), FName + "_" + mRotateCode[mRotateIndex] + "_" + k);
                                    if (dkcsFlag.equals("1"))
                                        mfields.add(mfields.size(), FName + "_" + mRotateCode[mRotateIndex] + "_" + k + "_DKCS");
                                } else {
                                    // With type 1 and no suffix or rotation the same unnumbered
                                    // name is added once per row, so the list can hold repeats;
                                    // blanking a name twice leaves the same result.
                                    if (gType.equals("1")) {
                                        mfields.add(mfields.size(), FName);
                                        if (dkcsFlag.equals("1"))
                                            mfields.add(mfields.size(), FName + "_DKCS");
                                    } else {

                                        mfields.add(mfields.size(), FName + "_" + k);
                                        if (dkcsFlag.equals("1"))
                                            mfields.add(mfields.size(), FName + "_" + k + "_DKCS");
                                    }
                                }
                            }
                        }

                    } else if (formNo == 10) {

                        // Form 10 builds one name per Scales code (column 3) instead of per row
                        // number: codes 01 and 02 for Q4 give Q4_01 and Q4_02, with suffix or
                        // rotation code placed between name and code.
                        String dkcsFlag = arrRouting[cnt][22];
                        int pIdd = Integer.parseInt(arrRouting[cnt][9]);
                        qreStIndex1 = getQreIndexes(pIdd, arrQre, 0, 2, "Scales");
                        String mccode;

                        for (int k = qreStIndex1[0]; k < qreStIndex1[1]; k++) {
                            mccode = arrQre[k][3];
                            if (suffix != null) {
                                for (int aa = 0; aa < suffix.length; aa++) {
                                    mfields.add(mfields.size(), FName + "_" + suffix[aa] + "_" + mccode);
                                    if (dkcsFlag.equals("1"))
                                        mfields.add(mfields.size(), FName + "_" + suffix[aa] + "_" + mccode + "_DKCS");
                                }
                            } else {
                                if (mRotateOn) {
                                    mfields.add(mfields.size(), FName + "_" + mRotateCode[mRotateIndex] + "_" + mccode);
                                    if (dkcsFlag.equals("1"))
                                        mfields.add(mfields.size(), FName + "_" + mRotateCode[mRotateIndex] + "_" + mccode + "_DKCS");
                                } else {

                                    if (gType.equals("1")) {
                                        mfields.add(mfields.size(), FName);
                                        if (dkcsFlag.equals("1"))
                                            mfields.add(mfields.size(), FName + "_DKCS");
                                    } else {

                                        mfields.add(mfields.size(), FName + "_" + mccode);
                                        if (dkcsFlag.equals("1"))
                                            mfields.add(mfields.size(), FName + "_" + mccode + "_DKCS");
                                    }
                                }
                            }
                        }
                    } else if (formNo == 23 | formNo == 24) {

                        // Forms 23 and 24 follow form 10's naming without the _DKCS companions.
                        int pIdd = Integer.parseInt(arrRouting[cnt][9]);
                        qreStIndex1 = getQreIndexes(pIdd, arrQre, 0, 2, "Scales");
                        String mccode = "";
                        for (int k = qreStIndex1[0]; k < qreStIndex1[1]; k++) {
                            mccode = arrQre[k][3];

                            if (suffix != null) {
                                for (int aa = 0; aa < suffix.length; aa++) {
                                    mfields.add(mfields.size(), FName + "_" + suffix[aa] + "_" + mccode);
                                }
                            } else {
                                if (mRotateOn) mfields.add(mfields.size(), FName + "_" + mRotateCode[mRotateIndex] + "_" + mccode);
                                else {
                                    mfields.add(mfields.size(), FName + "_" + mccode);
                                }
                            }
                        }
                    } else if (formNo == 25) {

                        // Form 25 puts the suffix or rotation code after the scale code (Q9_01_A),
                        // and each listItem code L with free text adds Q9_transferotherL_01_A.
                        int pIdd = Integer.parseInt(arrRouting[cnt][9]);
                        qreStIndex1 = getQreIndexes(pIdd, arrQre, 0, 2, "Scales");

                        int[] qreLI = getQreIndexes(pIdd, arrQre, 0, 2, "listItem");
                        boolean blnTd = false;
                        for (int k = qreLI[0]; k < qreLI[1]; k++) {
                            String td = arrQre[k][33];
                            if (td == null) td = "";
                            if (!td.equals("")) {
                                blnTd = true;
                                break;
                            }
                        }

                        String mccode = "";
                        for (int k = qreStIndex1[0]; k < qreStIndex1[1]; k++) {
                            mccode = arrQre[k][3];
                            if (suffix != null) {

                                for (int aa = 0; aa < suffix.length; aa++) {
                                    mfields.add(mfields.size(), FName + "_" + mccode + "_" + suffix[aa]);

                                    for (int l = 0; l < mlistItem.size(); l++) {
                                        mfields.add(mfields.size(), FName + "_transferother" + mlistItem.get(l) + "_" + mccode + "_" + suffix[aa]);
                                    }
                                }
                            } else {
                                if (mRotateOn) {
                                    // When rotation spans a page range (mRotateToPg above -1),
                                    // rows on pages up to mRotateToPg add nothing and later pages
                                    // add plain names; without a range, the rotation code is
                                    // appended.
                                    if (mRotateToPg > -1) {

                                        if (pgNo > mRotateToPg) {
                                            //normal save
                                            mfields.add(mfields.size(), FName + "_" + mccode);
                                            for (int p = 0; p < mlistItem.size(); p++) {
                                                mfields.add(mfields.size(), FName + "_transferother" + mlistItem.get(p) + "_" + mccode);
                                            }
                                        }
                                    } else {
                                        //for randomql set[mRanSetNm]
                                        mfields.add(mfields.size(), FName + "_" + mccode + "_" + mRotateCode[mRotateIndex]);
                                        for (int p = 0; p < mlistItem.size(); p++) {
                                            mfields.add(mfields.size(), FName + "_transferother" + mlistItem.get(p) + "_" + mccode + "_" + mRotateCode[mRotateIndex]);
                                        }
                                    }
                                } else {
                                    mfields.add(mfields.size(), FName + "_" + mccode);
                                    for (int p = 0; p < mlistItem.size(); p++) {
                                        mfields.add(mfields.size(), FName + "_transferother" + mlistItem.get(p) + "_" + mccode);
                                    }
                                }
                            }
                        }
                    } else {
                        // Every other form adds one name per FName: with each suffix, with the
                        // rotation code, or plain, under the same page-range rule.
                        if (suffix != null) {
                            for (int aa = 0; aa < suffix.length; aa++) {
                                mfields.add(mfields.size(), FName + "_" + suffix[aa]);

                            }
                        } else {
                            if (mRotateOn) {
                                if (mRotateToPg > -1) {
                                    if (pgNo > mRotateToPg) {
                                        mfields.add(mfields.size(), FName);
                                    }
                                } else {
                                    //for randomql when the tagname is not created set
                                    mfields.add(mfields.size(), FName + "_" + mRotateCode[mRotateIndex]);
                                }
                            } else {
                                mfields.add(mfields.size(), FName);
                            }
                        }
                    }
                }

                /*to clean grid bind with qre*/

                if (mGridRowCount > 0) {
                    int countStart = mQreStart;
                    int countEnd = mfields.size();
                    for (int irow = 0; irow < mGridRowCount; irow++) {
                        for (int iCol = countStart; iCol < countEnd; iCol++) {
                            String myNewVariable = mfields.get(iCol);
                            mfields.add(mfields.size(), myNewVariable + "_otherspecify" + (irow + 1));
                        }
                    }
                }

                // countEnd is read again here, so the _otherspecify copies also get _transferother
                // copies: [Q2] with one of each becomes Q2, Q2_otherspecify1, Q2_transferother1,
                // Q2_otherspecify1_transferother1.
                if(mMaxRowInGrid > 0)
                {
                    int countStart = mQreStart;
                    int countEnd = mfields.size();
                    for(int irow = 0; irow < mMaxRowInGrid; irow++)
                    {
                        for(int iCol = countStart; iCol < countEnd; iCol++)
                        {
                            String myNewVariable = mfields.get(iCol);
                            mfields.add(mfields.size(), myNewVariable + "_transferother" + (irow + 1));
                        }
                    }

                }

                /*end*/
                mQreStart = mfields.size();
            }/*End if for general page*/

        }

        String[] tagName = mfields.toArray(new String[mfields.size()]);
        // In goto mode the names belong to one repeated grid instance, so each gets "_" plus
        // currentgridrowindex: Q3_1 with index 2 becomes Q3_1_2.
        if (isgotoclick) {
            for (int i = 0; i < tagName.length; i++) {
                tagName[i] = tagName[i] + "_" + currentgridrowindex;
            }
        }

        return tagName;
    }

    // QRE Binary Search method
    private int BinarySearch(int start, int end, String sQname, String[][] tempSQue, int col, int mReturn) {
        // Recursive search over the inclusive range [start, end], comparing trimmed text ignoring
        // case, so rows must be sorted on col by compareToIgnoreCase. The middle row is tested
        // before the start >= end check, so a one-row range is still examined. From start 1 and
        // end 8, mid is 4, and a larger key continues with 5 to 8.
        int mid;
        mid = (start + end) / 2;
        if (tempSQue[mid][col].toString().trim().toUpperCase().equals(sQname.trim().toUpperCase())) {
            mReturn = mid;
            return mReturn;
        } else if (start >= end) {
            return -1;
        } else if (sQname.trim().compareToIgnoreCase(tempSQue[mid][col].toString().trim()) < 0) {
            end = mid - 1;
        } else {
            start = mid + 1;
        }

        return BinarySearch(start, end, sQname, tempSQue, col, mReturn);
    }

    public int SeekQnoFromQre(String QId, int col) {
        // The search range starts at row 1, so row 0 never matches; a hit returns that row's
        // column 0 as an int, a miss -1.
        int strIndex = BinarySearch(1, arrQreBinary.length - 1, QId, arrQreBinary, col, -1/*retRunType*/);
        if (strIndex < 0) return -1;
        return Integer.parseInt(arrQreBinary[strIndex][0]);
    }

    public String SeekColFromRouting(String password, int intHeaderValue, int intReqValue) {
        String FoundVal;
        String strHeader;
        // The scan starts at the row whose index equals the current page number pgno, so rows
        // before it are never matched.
        for (int i = pgno; i < arrRouting.length; i++) {

            strHeader = arrRouting[i][intHeaderValue];

            if (password.trim().toUpperCase().equals(strHeader.trim().toUpperCase())) {
                FoundVal = arrRouting[i][intReqValue];
                return FoundVal;
            }
        }
        // "" signals no row from pgno on had a matching header cell.
        FoundVal = "";
        return FoundVal;
    }

    /**
     * Finds the first row at or after mStart whose column 0 is null or empty, that is, not marked;
     * 0 is returned when none is found, which only coincides with a real row when mStart is 0.
     */
    public int getActivePgIndex(int mStart) {
        int index = 0;
        for (int cnt = mStart; cnt < ClsDeclaration.arrRouting.length; cnt++) {
            String firstEnableTagName = ClsDeclaration.arrRouting[cnt][0];
            if (firstEnableTagName == null) firstEnableTagName = "";
            if (firstEnableTagName.equals("")) {
                index = cnt;
                break;
            }
        }
        return index;

    }

    /**
     * Returns {first, end} of the first contiguous run of rows where column snoCol parses to sNo
     * and column Col equals sQnocol ignoring case, end being the first row after the run: rows 10
     * to 14 matching give {10, 15}.
     */
    public int[] getQreIndexes(int sNo, String[][] arrSQre, int snoCol, int Col, String sQnocol) {
        int colm;
        boolean isTrue;
        boolean isTrue2 = false;
        int[] FIndex = new int[2];

        isTrue = false;
        colm = 7;
        // The scan starts at row 7, so rows 0 to 6 are never part of a result.
        for (int i = colm; i < arrSQre.length; i++) {

            // Column snoCol is parsed on each row visited until the run ends, so a non-numeric
            // cell before or inside the run throws to the caller.
            if (Integer.parseInt(arrSQre[i][snoCol]) == sNo && (arrSQre[i][Col].toString().toUpperCase().equals(sQnocol.toUpperCase()))) {
                if (!isTrue) {
                    FIndex[0] = i;
                }
                isTrue = true;
            } else {
                // The first non-matching row after a run closes it. A run reaching the last row
                // leaves end at 0, and no match gives {0, 0}, so loops from [0] to [1] run no
                // times.
                if (isTrue) {
                    FIndex[1] = i;
                    isTrue2 = true;
                }
            }
            if (isTrue2)
                break;
        }
        return FIndex;
    }

    /**
     * Returns the first routing row from 1 whose page column 17 equals CurrentPgNo, or -1; callers
     * use it as the page's start row, so a page's rows are expected to be contiguous.
     */
    public int getPgStIndex(int CurrentPgNo) {

        int _iCNO = -1;

        for (int z = 1; z < arrRouting.length; z++) {
            int zidx = Integer.parseInt(arrRouting[z][17]);
            if (zidx == CurrentPgNo) {
                _iCNO = z;
                break;
            }
        }
        return _iCNO;
    }

    /**
     * Extends the LastAccessedQuesName trail, a semicolon list that starts with "Not Selected",
     * saves it, and copies it into arrQName.
     */
    public void setLastAccessDropDown(final Context mcontext, int position) {
        Spinner sBox = new Spinner(mcontext);
        sBox.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);
        android.app.ActionBar.LayoutParams lp = new android.app.ActionBar.LayoutParams(android.app.ActionBar.LayoutParams.WRAP_CONTENT, android.app.ActionBar.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        lp.rightMargin = 70;
        sBox.setLayoutParams(lp);
        // The question name comes from column 31 and falls back to column 10 when that is empty.
        String mQnameNo = arrRouting[position][31];
        if (mQnameNo == null) mQnameNo = "";
        if (mQnameNo.equals("")) mQnameNo = arrRouting[position][10];
        int mFormNo = Integer.parseInt(arrRouting[position][3]);
        String[][] temp = new String[1][2];
        temp[0][0] = "LastAccessedQuesName";

        String mLastAccessedQues = gdataRow.getElementsByTagName("LastAccessedQuesName").item(0).getTextContent();
        if (mLastAccessedQues == null) mLastAccessedQues = "";
        if (!mLastAccessedQues.equals("")) {
            // The presence test is a substring match: with Q10 already listed, Q1 counts as
            // present and is not appended.
            boolean blnAdded = !mLastAccessedQues.contains(mQnameNo);
            // Grid pages (form 26) and goto mode never extend the trail; otherwise "Not
            // Selected;Q1" plus Q2 becomes "Not Selected;Q1;Q2".
            if (mFormNo != 26 & !ClsDeclaration.isgotoclick & blnAdded) mLastAccessedQues += ";" + mQnameNo;
        } else if (mFormNo != 26 & !ClsDeclaration.isgotoclick) {
            mLastAccessedQues = "Not Selected" + ";" + mQnameNo;
        } else {
            mLastAccessedQues = "Not Selected";
        }
        temp[0][1] = mLastAccessedQues;
        // The trail goes into gdataRow first and then all of gdoc is written to DTXMLFile.
        saveExistingData(temp, gdataRow);
        writeDataToXML(gdoc, DTXMLFile);
        mLastAccessedQues = temp[0][1];
        if (mLastAccessedQues == null) mLastAccessedQues = "";
        List<String> spinnerArray = new ArrayList<String>();
        if (!mLastAccessedQues.equals("")) {
            // arrQName receives the split trail, e.g. ["Not Selected", "Q1", "Q2"].
            String[] tempArr = mLastAccessedQues.split(";");
            arrQName = tempArr;
        }

        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(mcontext, android.R.layout.simple_list_item_1, spinnerArray);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
        sBox.setAdapter(spinnerArrayAdapter);
    }

    /**
     * Reads checkboxes tagged chk<row>:<col>, both 1-based, in row-major order: with 3 columns,
     * chk2:2 lands at index 4. Checked gives "99", unchecked or missing gives "", and mMaxSelected
     * must be at least mRow times mCol.
     */
    public String[] getTextbox_CheckBoxValues(GridLayout mGrid, int mRow, int mCol, int mMaxSelected) {
        String[] myStatus = new String[mMaxSelected];
        int cnt = 0;
        for (int ir = 1; ir <= mRow; ir++) {
            for (int ic = 1; ic <= mCol; ic++) {
                CheckBox chkBox = (CheckBox) mGrid.findViewWithTag("chk" + ir + ":" + ic);
                if (chkBox != null) {
                    if (chkBox.isChecked()) myStatus[cnt] = "99";
                    else myStatus[cnt] = "";
                } else {
                    myStatus[cnt] = "";
                }
                cnt++;
            }
        }
        return myStatus;
    }

    /**
     * Splits a saved multi-code answer into fixed-width codes keyed "1", "2" and so on: "010305"
     * with width 2 gives {1: "01", 2: "03", 3: "05"}. Null gives an empty map, as do "" and a
     * width of 0 or less.
     */
    public HashMap<String, String> splittingByCodewidth(String mColVal, int mCodeWidth) {
        HashMap<String, String> mData = new HashMap<String, String>();

        if (mColVal == null) return mData;
        if (!mColVal.equals("") && mCodeWidth > 0) {
            for (int j = 0, k = 1; j < mColVal.length(); j++, k++) {
                // The text length must be a multiple of the width: "12345" with width 2 throws on
                // the last piece; j moves on by width minus one here plus one from the loop.
                mData.put("" + k, mColVal.substring(j, j + mCodeWidth));
                j = j + (mCodeWidth - 1);
            }
        }

        return mData;
    }

    /**
     * Names in the fixed list return their width without reading syntax; others are looked up in
     * "name=width" entries separated by ";", spaces dropped, names compared ignoring case, the
     * first match wins and 0 means not found.
     */
    public int getCodeWidthBySyntax(String syntax, String colName) {
        if (colName.equals("StRec")) return 1;
        else if (colName.equals("CenterCode")) return 2;
        else if (colName.equals("S1n") | colName.equals("QuotaUserhip") | colName.equals("S1n_1") |
                colName.equals("Q6") | colName.equals("Q9C") | colName.equals("S1fi") | colName.equals("Q12")) return 1;
        else if (colName.equals("Q8") | colName.equals("Q1") | colName.equals("Q16") | colName.equals("Q19") |
                colName.equals("Q20")) return 2;
        else if (colName.startsWith("Q15_MDSet_") | colName.startsWith("Q14A_Card")) return 2;

        int mCodeWidth = 0;
        /*Fetching from Syntax*/
        String[] syntaxw = syntax.replace(" ", "").split(";");
        // "Q3 = 2;Q4=1" becomes "Q3=2" and "Q4=1", so asking for q4 returns 1; entries without "="
        // are skipped and a width that is not a number throws.
        for (int i = 0; i < syntaxw.length; i++) {
            if (!syntaxw[i].contains("=")) continue;
            String mCol = syntaxw[i].substring(0, syntaxw[i].indexOf("="));
            if (mCol.toUpperCase().equals(colName.toUpperCase())) {
                mCodeWidth = Integer.parseInt(syntaxw[i].substring(syntaxw[i].indexOf("=") + 1));
                break;
            }
        }
        return mCodeWidth;
    }

    /**
     * Same lookup as getCodeWidthBySyntax, but the syntax comes from column 33 of the current
     * page's last routing row, pgEndIndex.
     */
    public int getCodeWidthByPgIndex(String colName) {
        if (colName.equals("StRec")) return 1;
        else if (colName.equals("CenterCode")) return 2;
        else if (colName.equals("S1n") | colName.equals("QuotaUserhip") | colName.equals("S1n_1") |
                colName.equals("Q6") | colName.equals("Q9C") | colName.equals("S1fi") | colName.equals("Q12")) return 1;
        else if (colName.equals("Q8") | colName.equals("Q1") | colName.equals("Q16") | colName.equals("Q19") |
                colName.equals("Q20")) return 2;
        else if (colName.startsWith("Q15_MDSet_") | colName.startsWith("Q14A_Card")) return 2;

        int mCodeWidth = 0;
        String synxtax = arrRouting[pgEndIndex][33];
        if (synxtax == null) synxtax = "";
        /*Fetching from Syntax*/
        String[] syntaxw = synxtax.replace(" ", "").split(";");
        for (int i = 0; i < syntaxw.length; i++) {
            if (!syntaxw[i].contains("=")) continue;

            String mCol = syntaxw[i].substring(0, syntaxw[i].indexOf("="));
            // "{}" in an entry name stands for the current rotation code: "Q5{}=2" with code B
            // matches Q5_B. mRotateCode and mRotateIndex must be valid whenever such an entry is
            // reached, even with rotation off.
            if (mCol.contains("{}"))
                mCol = mCol.replace("{}", "_" + mRotateCode[mRotateIndex]);

            if (mCol.toUpperCase().equals(colName.toUpperCase())) {
                mCodeWidth = Integer.parseInt(syntaxw[i].substring(syntaxw[i].indexOf("=") + 1));
                break;
            }
        }
        return mCodeWidth;
    }

    /**
     * Same run search as getQreIndexes from row 7, but column col1 is compared as text ignoring
     * case instead of as a number.
     */
    public int[] getQreIndexesbyQname(String sQname, String[][] arrSQre, int col1, int col2, String sQnocol) {
        int colm;
        boolean isTrue;
        boolean isTrue2 = false;
        int[] FIndex = new int[2];

        isTrue = false;
        colm = 7;
        for (int i = colm; i < arrSQre.length; i++) {
            // Null cells in col1 are replaced with "" in the caller's array itself as the scan
            // passes them.
            if (arrSQre[i][col1] == null) arrSQre[i][col1] = "";
            if ((arrSQre[i][col1].toString().toUpperCase().equals(sQname.toUpperCase())) && (arrSQre[i][col2].toString().toUpperCase().equals(sQnocol.toUpperCase()))) {
                if (!isTrue) {
                    FIndex[0] = i;
                }
                isTrue = true;
            } else {
                if (isTrue) {
                    FIndex[1] = i;
                    isTrue2 = true;
                }
            }
            if (isTrue2)
                break;
        }
        return FIndex;
    }

    /**
     * Gives the rotation lot for FName: a saved value in the record, otherwise the one in
     * settingIni, otherwise 1.
     */
    public int getRotateValue(String FName, int mCnt) {
        String rotValue = gdataRow.getElementsByTagName(FName).item(0).getTextContent();

        if (rotValue == null) rotValue = "";
        int Lot;

        // A saved value is used unclamped; without one, an ini value above mCnt falls back to 1,
        // so ini 5 with mCnt 3 gives 1.
        if (rotValue.equals("")) {
            String mStrRot_X1 = ReadFromIni(FName, settingIni);
            if (mStrRot_X1 == null) mStrRot_X1 = "";
            if (mStrRot_X1.equals("")) {
                Lot = 1;
            } else {
                Lot = Integer.parseInt(mStrRot_X1);
            }
            if (Lot > mCnt) Lot = 1;
        } else {
            Lot = Integer.parseInt(rotValue);
        }
        return Lot;
    }

    public ArrayList<String> onFilter(String rowCol, String syntax) {

        // The text between the first "(" and the first ")" must hold at least three
        // comma-separated fields: question id, data column and filter type, as in "(S5,Q3,T)".
        String tempStr = rowCol.substring(rowCol.indexOf("(") + 1, rowCol.indexOf(")"));
        String[] tempArr = tempStr.split(",");
        String sNo = tempArr[0];
        String quesCol = tempArr[1];
        String filterType = tempArr[2];
        // The respondent's element is found by the ID projectName_respId; DOM getElementById only
        // finds attributes typed as IDs in the parsed document.
        String colVal = gdoc.getElementById(projectName + "_" + respId).getElementsByTagName(quesCol).item(0).getTextContent();
        int sno;
        int startIndex, endIndex, sNoWidth;
        ClsFunction objCommon = new ClsFunction();
        sNoWidth = objCommon.getCodeWidthBySyntax(syntax, quesCol);     //getting width of sno
        HashMap<String, String> mData = objCommon.splittingByCodewidth(colVal, sNoWidth);
        // The question id is sought in column 1 of arrQreBinary, and that row's column 0 number
        // selects the sideHeading options.
        sno = objCommon.SeekQnoFromQre(sNo, 1);                     //getting sno
        int[] qreIndex = objCommon.getQreIndexes(sno, arrQre, 0, 2, "sideHeading");
        startIndex = qreIndex[0];   //getting start Index of row in QRE;
        endIndex = qreIndex[1];       //getting end Index of row in QRE;
        return getFilteredArray(new int[]{startIndex, endIndex}, mData, filterType);

    }

    /**
     * Keeps option codes (column 3) in the range that appear among the split values when
     * FilterType equals FilterSelected, or that do not when it equals FilterNonSelected, ignoring
     * case; any other type gives an empty list. Values {"02", "05"} over codes 01 to 05 give 02,
     * 05 or 01, 03, 04.
     */
    private ArrayList<String> getFilteredArray(int[] mIndices, HashMap<String, String> freq, String FilterType) {

        ArrayList<String> lstLeftPane = new ArrayList<String>();
        String qtemp;
        int idx = 0;
        for (int i = mIndices[0]; i < mIndices[1]; i++) {
            qtemp = arrQre[i][3];
            if (FilterType.equalsIgnoreCase(FilterSelected)) {
                if (freq.containsValue(qtemp)) {
                    lstLeftPane.add(idx, qtemp);
                    idx++;
                }
            } else if (FilterType.equalsIgnoreCase(FilterNonSelected)) {
                if (!freq.containsValue(qtemp)) {
                    lstLeftPane.add(idx, qtemp);
                    idx++;
                }
            }
        }
        return lstLeftPane;
    }


    /**
     * Starts from a fresh Properties holding only these two keys, so the file at latLnginiPath
     * keeps just the latest end coordinates.
     */
    public void writeLanLngInini() {
        Properties mProp = new Properties();
        mProp.put(mlatitudeEnd, String.valueOf(lat));
        mProp.put(mlongitudeEnd, String.valueOf(lng));
        writeToIniFile(mProp, ClsDeclaration.latLnginiPath);
    }

    /**
     * Pairs each name with "" in the [tag, value] shape saveExistingData takes, so handing the
     * result to it blanks those fields.
     */
    public String[][] cleanMaskedField(ArrayList<String> fieldNm) {
        String[][] field = new String[fieldNm.size()][2];
        for (int i = 0; i < fieldNm.size(); i++) {
            field[i][0] = fieldNm.get(i);
            field[i][1] = "";
        }
        return field;
    }

    /**
     * Looks up qnoNo in column 1 over the whole of arrQreBinary, returns the texts in columns qNM
     * and qrename, and records the row in QREHeadingIndex.
     */
    public String[] DisplayQuestion(String qnoNo, int seqno, int qNM, int qrename, String[][] sArrPlp, int colelig, int multicoding) {
        String[] RetStr = new String[2];
        int strIndex;
        strIndex = BinarySearch(0, arrQreBinary.length, qnoNo, arrQreBinary, 1, -1);
        RetStr[0] = arrQreBinary[strIndex][qNM];
        RetStr[1] = arrQreBinary[strIndex][qrename];
        QREHeadingIndex = strIndex;
        return RetStr;
    }

    //----------------------------------------------Start:Mehtod to save LOI -------------------------------------------
    public void createLOIRecord(String LOIFilePath) {
        // The LOI file is created only when absent, holding an XML declaration and an empty
        // NewDataSet root; an existing file is left as it is.
        File mLOIFile = new File(LOIFilePath);

        try {
            if (!mLOIFile.exists()) {
                mLOIFile.createNewFile();

                FileOutputStream fos = new FileOutputStream(mLOIFile);
                XmlSerializer serializer;
                serializer = Xml.newSerializer();
                serializer.setOutput(fos, "UTF-8");
                serializer.startDocument(null, Boolean.valueOf(true));
                serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
                serializer.startTag(null, "NewDataSet");
                serializer.endTag(null, "NewDataSet");
                serializer.endDocument();
                serializer.flush();
                fos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds, per distinct question in a block of QRE rows, a map of the facts a multi-type grid
     * column needs: heading and short texts in both languages, form, format, validation,
     * subheading and list ranges, cell condition and row count.
     */
    public HashMap<String, HashMap<String, String>> getMultiTypeColGridStructure(int StartRow, int EndRow, int defaultRowValue, String savedvaluecode) {
        HashMap<String, HashMap<String, String>> mColofgrid = new HashMap<>();
        /*Finding the Multitype Questions*/
        MultiTypeGridQuestions = new ArrayList<>();
        // Distinct names from column 1 over [StartRow, EndRow) in first-seen order replace the
        // static MultiTypeGridQuestions list.
        for (int i = StartRow; i < EndRow; i++) {
            String Qname = arrQre[i][1];
            if (!MultiTypeGridQuestions.contains(Qname)) {
                MultiTypeGridQuestions.add(Qname);
            }
        }

        for (int i = 0; i < MultiTypeGridQuestions.size(); i++) {
            /*Finding all the Information for the Ques*/
            String Qname = MultiTypeGridQuestions.get(i);
            HashMap<String, String> mInfo = new HashMap<>();
            // The within-row lookups include EndRow itself, so EndRow must be a valid row index
            // even though the distinct scan above stops before it.
            int qreStIndex = getQreIndexesbyQnameWithinRow(Qname, arrQre, 1, 2, "Heading"
                    , StartRow, EndRow)[0];
            mInfo.put("QREHeading", "" + qreStIndex);
            String[] mQues = new String[2];
            mQues[0] = arrQre[qreStIndex][standardLangCol];
            if (mQues[0] == null) mQues[0] = "";
            // Literal backslash-n pairs in the sheet become real line breaks before display.
            mQues[0] = mQues[0].replace("\\n", "\n");
            mQues[1] = arrQre[qreStIndex][regcolumnnumber];
            if (mQues[1] == null) mQues[1] = "";
            mQues[1] = mQues[1].replace("\\n", "\n");
            // Piped answers are put into both the standard and the regional text.
            String[] qText = replaceTag(mQues[0], mQues[1]);

            mInfo.put("Question", qText[0]);
            mInfo.put("QuestionReg", qText[1]);
            String displayQname = arrQre[qreStIndex][11];
            if (displayQname == null) displayQname = "";
            mInfo.put("DisplQname", displayQname);
            String formtype = arrQre[qreStIndex][6];
            mInfo.put("FormType", formtype);
            mInfo.put("Format", arrQre[qreStIndex][25]);
            // Validation is stored only for forms 10 and 28.
            if (formtype.equals("10") | formtype.equals("28"))
                mInfo.put("Validation", arrQre[qreStIndex][8]);

            /*Getting the shorted Question*/
            int[] indexForShortQues = getQreIndexesbyQnameWithinRow(Qname, arrQre, 1, 2, "ShortHeading"
                    , StartRow, EndRow);
            String shortQues = arrQre[indexForShortQues[0]][standardLangCol];
            if (shortQues == null) shortQues = "";
            mInfo.put("ShortQuestion", shortQues.replace("\\n", "\n"));
            shortQues = arrQre[indexForShortQues[0]][regcolumnnumber];
            if (shortQues == null) shortQues = "";
            mInfo.put("ShortQuestionLang", shortQues.replace("\\n", "\n"));
            mInfo.put("ShortQuestionIndexStart", indexForShortQues[0] + "");

            /*Get the Sub heading Information*/
            int[] subHeadIndex = getQreIndexesbyQnameWithinRow(Qname, arrQre, 1, 2, "SubHeading"
                    , StartRow, EndRow);
            mInfo.put("SubHeadingIndexStart", subHeadIndex[0] + "");
            mInfo.put("SubHeadingIndexEnd", subHeadIndex[1] + "");

            // List forms 25 and 29 record their list range so the other option works per column.
            if (formtype.equals("25") | formtype.equals("29")) {
                /*list items, so that "other" works for multi type columns*/
                int[] listIndex = getQreIndexesbyQnameWithinRow(Qname, arrQre, 1, 2, "listItem"
                        , StartRow, EndRow);
                mInfo.put("QREListStart", listIndex[0] + "");
                mInfo.put("QREListEnd", listIndex[1] + "");
                // For the question named by savedvaluecode this also sets the global list range
                // and filter label row.
                if (savedvaluecode.equals(Qname)) {
                    lstfilterStartAt = listIndex[0];
                    lstfilterEndAt = listIndex[1];

                    /*fetch the floating list for multi type columns*/
                    int indexForFilterLabel = getQreIndexesbyQnameWithinRow(Qname, arrQre, 1, 2, "Filter"
                            , StartRow, EndRow)[0];
                    filterLblStartAt = indexForFilterLabel;
                }
            }

            /*Getting cell condition*/
            String conditon = arrQre[qreStIndex][12];
            if (conditon == null) conditon = "";
            mInfo.put("cellCondition", conditon);

            /*Getting Row defined*/
            String rows = arrQre[qreStIndex][10];
            if (rows == null) rows = "";
            // An empty row count in column 10 falls back to defaultRowValue, stored as text.
            if (rows.equals("")) rows = defaultRowValue + "";
            mInfo.put("row", rows);

            mColofgrid.put(Qname, mInfo);
        }

        return mColofgrid;
    }

    /**
     * Same run search as getQreIndexesbyQname, limited to startIndex through endIndex inclusive; a
     * run that ends at endIndex leaves the end at 0.
     */
    public int[] getQreIndexesbyQnameWithinRow(String sQname, String[][] arrSQre, int col1, int col2, String sQnocol,
                                               int startIndex, int endIndex) {
        boolean isTrue;
        boolean isTrue2 = false;
        int[] FIndex = new int[2];

        isTrue = false;
        for (int i = startIndex; i <= endIndex; i++) {
            // Null cells in col1 are overwritten with "" in the caller's array.
            if (arrSQre[i][col1] == null) arrSQre[i][col1] = "";
            if ((arrSQre[i][col1].toString().toUpperCase().equals(sQname.toUpperCase())) && (arrSQre[i][col2].toString().toUpperCase().equals(sQnocol.toUpperCase()))) {
                if (!isTrue) {
                    FIndex[0] = i;
                }
                isTrue = true;
            } else {
                if (isTrue) {
                    FIndex[1] = i;
                    isTrue2 = true;
                }
            }
            if (isTrue2)
                break;
        }
        return FIndex;
    }

    /**
     * Restores back-navigation after reopening a record: the saved page trail is pushed onto
     * sequenceStack up to the last page visited, and pgno and pgStartIndex point at that page.
     */
    public void setSequenceStack() {
        String LastAccessedPageSequence = "LastAccessedSequence";
        String arrLastAccessedSequence[];
        int lastPageIndex = 0;
        int lastQnameIndex;
        String mLastQname = "";
        String mLastSequence = gdataRow.getElementsByTagName(LastAccessedPageSequence).item(0).getTextContent();
        // With no saved trail the stack and page pointers are left untouched.
        if (mLastSequence == null)
            return;
        if (mLastSequence.equals("")) return;

        // The trail holds page start rows joined by "_".
        arrLastAccessedSequence = mLastSequence.split("_");

        /*Finding information abbout the last pageno started*/
        mLastQname = gdataRow.getElementsByTagName("LastAccessedQName").item(0).getTextContent();

          /* Getting the Top Q No and pageno of the item*/
        lastQnameIndex = getRowFromRouting(mLastQname, 10);
        // Last question, then its top question from column 37, then that row's page in column 17
        // into pgno; getRowFromRouting gives 0 for an unknown name, so a miss resolves through row
        // 0.
        String topQname = arrRouting[lastQnameIndex][37];
        lastQnameIndex = getRowFromRouting(topQname, 10);
        pgno = Integer.parseInt(arrRouting[lastQnameIndex][17]);

        //finding the page srat index of that pgno
        for (int i = 1; i < arrRouting.length; i++) {
            // The page's start row is the first routing row with that page number.
            if (Integer.parseInt(arrRouting[i][17]) == pgno) {
                lastPageIndex = i;
                break;
            }
        }
        /*End*/

        for (int j = 0; j < arrLastAccessedSequence.length; j++) {
            // Entries are pushed in order until the one equal to the page start: "1_5_9_12" with
            // start 9 pushes 1, 5, 9; if it never appears, every entry is pushed.
            sequenceStack.push(Integer.parseInt(arrLastAccessedSequence[j]));
            if (arrLastAccessedSequence[j].equals("" + lastPageIndex))
                break;
        }

        // The top becomes pgStartIndex and is popped, so the stack keeps only earlier pages:
        // above, pgStartIndex 9 and stack 1, 5.
        pgStartIndex = (Integer) sequenceStack.peek();
        sequenceStack.pop();

    }

    /**
     * Returns the first row from 1 whose cell in clmn equals tText ignoring case, or 0, the same
     * as the index of row 0.
     */
    public int getRowFromRouting(String tText, int clmn) {
        int curpg = 0;
        for (int i = 1; i < arrRouting.length; i++) {
            if (arrRouting[i][clmn].toLowerCase().equals(tText.toLowerCase())) {
                curpg = i;
                break;
            }
        }
        return curpg;
    }


    /**
     * Fills placeholders in a question's standard and regional text and returns both, [0] standard
     * and [1] regional.
     */
    public String[] replaceTag(String currentQuestion, String currentQuestionReg) {
        String[] myQues = new String[2];
        // In goto mode "$" becomes currentgridrowindex in both texts.
        if (isgotoclick) {
            String mTagName = "";
            String mTagValue = "";
            if (currentQuestion.contains("<") & currentQuestion.contains(">")) {
                // Only the name between the first "<" and the first ">" is used, with "$"
                // replaced: "<Q4_$>" with index 3 reads Q4_3 and puts its saved value in place.
                mTagName = currentQuestion.substring(currentQuestion.indexOf("<") + 1, currentQuestion.indexOf(">"));

                mTagName = mTagName.replace("$", "" + currentgridrowindex);
                currentQuestionReg = currentQuestionReg.replace("$", "" + currentgridrowindex);
                currentQuestion = currentQuestion.replace("$", "" + currentgridrowindex);
            } else {

                currentQuestionReg = currentQuestionReg.replace("$", "" + currentgridrowindex);
                currentQuestion = currentQuestion.replace("$", "" + currentgridrowindex);
            }

            // A tag that is empty or is just the row index, as "<$>" becomes, is not looked up.
            if (!(mTagName.equals("" + currentgridrowindex)) & !mTagName.equals("")) {
                mTagValue = gdataRow.getElementsByTagName(mTagName).item(0).getTextContent();
                currentQuestionReg = currentQuestionReg.replace("<" + mTagName + ">", mTagValue);
                currentQuestion = currentQuestion.replace("<" + mTagName + ">", mTagValue);
            }
        } else {
            if (currentQuestion.contains("<") & currentQuestion.contains(">")) {
                // "<%name>" inserts the raw saved value, while "<name>" pipes the saved codes as
                // option labels.
                if (!(currentQuestion.contains("<%"))) {
                    String mTagName = currentQuestion.substring(currentQuestion.indexOf("<") + 1, currentQuestion.indexOf(">"));
                    int strIndex, qreStIndex;
                    int[] qreInd;
                    ClsFunction ref = new ClsFunction();
                    //Get the Question heading
                    String quesTobeReplaced = "";
                    String quesCodeReplace = "";
                    // The tag xx takes its options from the QRE question named "601" instead of
                    // looking up a field name.
                    if (mTagName.equals("xx")) qreInd = ref.getQreIndexesbyQname("601", arrQre, 0, 2, "sideHeading");
                    else {
                        // Otherwise the Heading row whose column 28 field name equals the tag
                        // gives, in column 0, the question whose sideHeading options are used.
                        strIndex = ref.getQreIndexesbyQname(mTagName, arrQre, 28, 2, "Heading")[0];
                        qreInd = ref.getQreIndexesbyQname(arrQre[strIndex][0], arrQre, 0, 2, "sideHeading");
                    }
                    qreStIndex = qreInd[0];

                    String tagVal = gdataRow.getElementsByTagName(mTagName).item(0).getTextContent();
                    // Three arrays aligned by option: codes, standard labels and regional labels.
                    String[] smallArray = new String[qreInd[1] - qreStIndex];   //creating small array of size small q
                    String[] smallArrayTextVal = new String[qreInd[1] - qreStIndex];
                    String[] smallArrayTextValReg = new String[qreInd[1] - qreStIndex];

                    for (int i = qreStIndex, j = 0, z = 0; i < qreInd[1]; i++, j++) {
                        smallArray[j] = arrQre[i][3];
                        smallArrayTextVal[j] = arrQre[i][standardLangCol];
                        smallArrayTextValReg[j] = arrQre[i][regcolumnnumber];
                        // Options marked "2" in column 27 show the respondent's typed text: the
                        // z-th such option reads the tag plus _otherspecify plus z.
                        if (arrQre[i][27] != null) {
                            if (arrQre[i][27].equals("2")) {
                                z++;
                                smallArrayTextVal[j] = gdataRow.getElementsByTagName(mTagName + "_otherspecify" + z).item(0).getTextContent();
                                smallArrayTextValReg[j] = smallArrayTextVal[j];
                            }
                        }
                        // Options with a free-text column name in column 33 show that column's
                        // saved value, in both languages.
                        if (arrQre[i][(33)] != null && !arrQre[i][33].equals("")) {
                            String freetextColName = arrQre[i][33];
                            smallArrayTextVal[j] = gdoc.getElementById(projectName + "_" + respId).getElementsByTagName(freetextColName).item(0).getTextContent();
                            smallArrayTextValReg[j] = smallArrayTextVal[j];
                        }
                    }

                    HashMap<String, String> freq;
                    // The saved answer is split using the current page's code width for the tag.
                    freq = ref.splittingByCodewidth(tagVal, ref.getCodeWidthByPgIndex(mTagName));  //getting the sub codes for particular column value

                    // Codes are taken in saved order: value "0204" with width 2, where 02 is Tea
                    // and 04 is Milk, gives "Tea,Milk"; codes not among the options are dropped.
                    for (int qno = 0; qno < freq.size(); qno++) {
                        int index = Arrays.asList(smallArray).indexOf(freq.get("" + (qno + 1)));
                        if (index > -1) {
                            quesTobeReplaced += "," + smallArrayTextVal[index];
                            quesCodeReplace += "," + smallArrayTextValReg[index];
                        }
                    }

                    // The leading comma is dropped; with no matched code the tag is replaced by
                    // "".
                    if (quesTobeReplaced.length() > 1) quesTobeReplaced = quesTobeReplaced.substring(1);
                    if (quesCodeReplace.length() > 1) quesCodeReplace = quesCodeReplace.substring(1);

                    mTagName = "<" + mTagName + ">";
                    // String.replace swaps every occurrence of this one tag; other tags in the
                    // text stay.
                    currentQuestion = currentQuestion.replace(mTagName, quesTobeReplaced);
                    currentQuestionReg = currentQuestionReg.replace(mTagName, quesCodeReplace);
                } else {
                    // The name runs from just after "<%" to the next ">".
                    String mTagName = currentQuestion.substring(currentQuestion.indexOf("<%") + 2, currentQuestion.indexOf(">", currentQuestion.indexOf("<%") + 2));

                    String mTagValue = gdataRow.getElementsByTagName(mTagName).item(0).getTextContent();
                    currentQuestionReg = currentQuestionReg.replace("<%" + mTagName + ">", mTagValue);
                    currentQuestion = currentQuestion.replace("<%" + mTagName + ">", mTagValue);
                }
            }
        }

        myQues[0] = currentQuestion;
        myQues[1] = currentQuestionReg;

        return myQues;
    }

    // Over Written Transilation Values
    public void OverWriteQreTranslation() {

        // Replaces the translation columns of arrQre from QreTransFilePath when the file exists
        // and the check below allows it.
        if (new File(QreTransFilePath).exists()) {
            try {
                // The parsed document stays in the static gbackdoc.
                gbackdoc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(QreTransFilePath));
                NodeList lstNode = gbackdoc.getElementsByTagName("Priority");
                // Priority records 4 and 5 are compared, under the header named by
                // TransQreHeader.get(2), with column 36 of arrQre rows 4 and 5.
                String tCname = ((Element) (lstNode.item(4))).getElementsByTagName(ClsDeclaration.TransQreHeader.get(2)).item(0).getTextContent().toString();
                String tCnameTemp = ((Element) (lstNode.item(5))).getElementsByTagName(ClsDeclaration.TransQreHeader.get(2)).item(0).getTextContent().toString();

                // Copying happens only when row 4 matches and row 5 differs; row 5's value then
                // becomes TransVersion, so a second call with the same file copies nothing.
                if (ClsDeclaration.arrQre[4][36].equals(tCname) & !ClsDeclaration.arrQre[5][36].equals(tCnameTemp)) {

                    for (int i = 1; i < lstNode.getLength(); i++) {
                        Node elementnode = lstNode.item(i);
                        Element et = (Element) elementnode;
                        // Record i goes to arrQre row i, header j (from 2 on) to column 36 + j -
                        // 2, so header 3 lands in column 37; record 0 is not copied.
                        int k = 36;
                        for (int j = 2; j < ClsDeclaration.TransQreHeader.size(); j++, k++) {
                            String mCode = et.getElementsByTagName(ClsDeclaration.TransQreHeader.get(j)).item(0).getTextContent().toString();
                            if (mCode == null) mCode = "";
                            ClsDeclaration.arrQre[i][k] = mCode;
                        }
                    }
                    ClsDeclaration.TransVersion = tCnameTemp;
                }
            } catch (SAXException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            }
        }
    }

    //-------Start read the Maxdiff file
    public void readMaxDiffFile(InputStream mis) {
        // Groups consecutive Priority records into one array per set name in hsmaxDiff.
        Document doc;
        String[][] ar_MaxDiff = null;
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            doc = db.parse(mis);
            NodeList nList = doc.getElementsByTagName("Priority");
            hsmaxDiff = new HashMap<>();
            String prename = "";
            Node nNode;
            int row = -1;
            for (int index = 0; index < nList.getLength(); index++) {
                Node node = nList.item(index);

                // Child 1, the first element after indentation whitespace, holds the set name; a
                // change of name starts a new array.
                nNode = nList.item(index).getChildNodes().item(1);
                nNode = nNode.getChildNodes().item(0);
                String curname = nNode.getTextContent();
                if (!prename.equals(curname)) {
                    int maxDiffRow, maxDiffCol;
                    /*Sets were present intially so col will be specified here itself, maxrow remains same*/
                    nNode = nList.item(index).getChildNodes().item(3);
                    nNode = nNode.getChildNodes().item(0);
                    String[] maxDiffInfo = nNode.getTextContent().toString().split(";");
                    // "2;3;4" gives rows 2 * 3 = 6 and columns 4 + 2 = 6.
                    int nRows2Connect = Integer.parseInt(maxDiffInfo[0]), nSets = Integer.parseInt(maxDiffInfo[1]), nItems = Integer.parseInt(maxDiffInfo[2]);
                    maxDiffRow = (nRows2Connect * nSets);                            //number of rows in the new 2-D Array
                    maxDiffCol = (nItems + 2);
                    //col + 2 to take care for the two comments added to each set, on the row set heading and form type (""choice type)

                    ar_MaxDiff = new String[maxDiffRow][maxDiffCol];
                    prename = curname;
                    row = 0;
                }
                String childTag;
                int col = 0;
                // Values from child 5 on, stepping by 2, fill columns from 0; elements without
                // text leave null.
                for (int i = 5; i < nList.item(index).getChildNodes().getLength(); i += 2) {
                    node = nList.item(index).getChildNodes().item(i);
                    nNode = node.getChildNodes().item(0);
                    if (nNode != null) {
                        childTag = nNode.getTextContent();
                        ar_MaxDiff[row][col] = childTag;
                    }

                    col++;
                }
                // The array is registered on its first row; the map holds the reference, so later
                // rows show up in it.
                if (row == 0) {
                    hsmaxDiff.put(prename, ar_MaxDiff);
                }
                row++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //-------------End read the Maxdiff file

    public static void ResetGlobalVariables() {
        // Puts the session globals back to their start values for a new interview: page pointers
        // to 1 (end index -1), document references and recorder dropped, rotation arrays null with
        // index and page bounds -1, and flags false.
        isFillMaxDiff = false;
        ClsLima.isThanksCalled = false;
        sequenceStack.clear();
        showFormNo = 1;
        pgno = 1;
        pgStartIndex = 1;
        pgEndIndex = -1;
        gdataRow = null;
        gdoc = null;
        blnScreen = false;
        gblnTranslation = false;
        mRotateIndex = -1;
        mRotateOn = false;
        mRotateCode = null;
        mRotateImage = null;
        mRotateOpt = null;
        mRotateOptLng = null;
        mNonFilterRotateCode = null;
        mRotateImgSize = null;
        mRotateFromPg = -1;
        mRotateToPg = -1;
        mRotateCurPg = -1;
        mRotateCurPgPre = -1;
        mRotateFirst = false;
        blnLastActivity = false;
        isInEditMode = false;
        mVideolooping = 0;
        gRecorder = null;
        isFillMaxDiff = false;
        isDownloadFromUpdateSheet = false;
    }

    // method for update the Data File Edit Log details
    public void updateDataFileEditLogDetails(String[] fields, String value) {
        // Parses DataFileEditInfoFilePath, sets every named element to value, and writes the
        // document back to the same path.
        try {
            Document DataFileEditLogdoc;
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DataFileEditLogdoc = dbf.newDocumentBuilder().parse(new File(DataFileEditInfoFilePath));

            Element root = DataFileEditLogdoc.getDocumentElement();
            for (int i = 0; i < fields.length; i++) {
                if (fields[i] != null && !fields[i].equals("")) {
                    // A name with a space is cut at its last space and gets ".xml": "Resp_12 copy"
                    // becomes "Resp_12.xml", also written back into the caller's array.
                    if (fields[i].contains(" ")) {
                        fields[i] = fields[i].substring(0, fields[i].lastIndexOf(" ")).trim() + ".xml";
                    }

                    NodeList lstNode = DataFileEditLogdoc.getElementsByTagName(fields[i]);
                    // An absent element is added under the root; an existing one has its first
                    // match updated.
                    if (lstNode.getLength() == 0) {
                        Element name = DataFileEditLogdoc.createElement(fields[i]);
                        name.setTextContent(value);
                        root.appendChild(name);
                    } else {
                        lstNode.item(0).setTextContent(value);
                    }
                }
            }
            DOMSource doms = new DOMSource(DataFileEditLogdoc);
            TransformerFactory tFactory = TransformerFactory.newInstance();
            Transformer transformer = tFactory.newTransformer();
            File fi = new File(DataFileEditInfoFilePath);
            transformer.transform(doms, new StreamResult(fi));

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The ParsePosition overload returns null instead of throwing, so null comes back for null
     * input and for unparseable text; text after a valid prefix is ignored, and the pattern uses
     * the default locale.
     */
    public Date stringToDate(String strDate, String strFormat) {
        if (strDate == null) {
            return null;
        }
        ParsePosition pos = new ParsePosition(0);
        SimpleDateFormat simpledateformat = new SimpleDateFormat(strFormat);
        return simpledateformat.parse(strDate, pos);
    }

    //------Start: Method to check dates between interview StartDate and Interview EndDate
    public ArrayList<Date> getDatesBetweenInterview(Date mTodayDate) {
        //Getting all Interview Dates and time from RespRef
        ArrayList<Date> gIntDates = new ArrayList<>();
        //RespRef DbHelper
        File mrfile = new File(RespRefPath);
        try {

            // Without RespRef, or with an empty root, the result is today alone; an exception
            // leaves whatever the list held.
            if (mrfile.exists()) {
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                DocumentBuilder db = dbf.newDocumentBuilder();
                Document tDdoc = db.parse(mrfile);
                Element tDRef = tDdoc.getDocumentElement();
                NodeList lstNode = tDRef.getChildNodes();
                // getChildNodes includes whitespace text nodes, and getAllDatesFromRespRef casts
                // each child to Element, so the root must hold only element children.
                if (lstNode.getLength() > 0) {
                    gIntDates = getAllDatesFromRespRef(lstNode, mTodayDate);
                } else {
                    gIntDates.add(0, mTodayDate);
                }
            } else {
                gIntDates.add(0, mTodayDate);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return gIntDates;
    }

    /**
     * Returns the sorted dates from RespRef plus today, with each missing day between them filled
     * in.
     */
    private ArrayList<Date> getAllDatesFromRespRef(NodeList lstNode, Date mTodayDate) {
        ArrayList<Date> mSortedDates = new ArrayList<>();
        Date[] mDtTosort = new Date[lstNode.getLength()];
        String node;
        for (int i = 0; i < lstNode.getLength(); i++) {
            node = ((Element) lstNode.item(i)).getNodeName();
            // Each child name after its first "_" is parsed as yyyyMMdd, e.g. ReferenceTbl_
            // followed by eight digits, giving midnight in the default time zone.
            mDtTosort[i] = stringToDate(node.substring(node.indexOf("_") + 1),"yyyyMMdd");
        }
        //mInterview Date
        if (Arrays.asList(mDtTosort).indexOf(mTodayDate) == -1) {
            // indexOf uses Date.equals, an exact millisecond match, so today is found only if
            // mTodayDate is also at midnight; otherwise it is added as one more entry.
            Date[] mDateTemp = new Date[lstNode.getLength() + 1];
            for (int z = 0; z < mDtTosort.length; z++) {
                mDateTemp[z] = mDtTosort[z];
            }
            mDtTosort = new Date[mDateTemp.length];
            mDateTemp[mDateTemp.length - 1] = mTodayDate;
            for (int z = 0; z < mDateTemp.length; z++) {
                mDtTosort[z] = mDateTemp[z];
            }
        }
        try {
            //Sort the Date using ArraySort
            Arrays.sort(mDtTosort, new Comparator<Date>() {
                @Override
                public int compare(final Date entry1, final Date entry2) {
                    final Date code1 = entry1;
                    final Date code2 = entry2;
                    return code1.compareTo(code2);
                }
            });
        } catch (Exception e) {
            Log.e("error", "Sorting Dates");
        }

        //fill the mSortedDates array with differences between dates
        if (mDtTosort.length == 1) {
            // A single date is returned alone, since the gap-filling loop needs two.
            mSortedDates.add(mDtTosort[0]);
        }
        // Each gap is filled day by day: dates on day 1 and day 4 give days 1, 2, 3 and 4.
        for (int i = 0; i < mDtTosort.length - 1; i++) {
            mSortedDates.add(mDtTosort[i]);
            int difInDays = getDifferenceDays(mDtTosort[i + 1], mDtTosort[i]);
            if(difInDays >1){
                Date mTodayDate1 = mDtTosort[i];
                for(int j=1; j<difInDays;j++) {
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(mTodayDate1);
                    cal.add(Calendar.DATE, 1);
                    mTodayDate1 = cal.getTime();
                    mSortedDates.add(mTodayDate1);
                }
            }
        }
        // The last date is added here because the loop stops one short.
        if(mDtTosort.length  > 1) {
            mSortedDates.add(mDtTosort[mDtTosort.length - 1]);
        }
        return mSortedDates;
    }

    /**
     * Position in the list from getDatesBetweenInterview, or -1; matching is exact Date equality.
     */
    public int getTodayDateCursor(Date mDate, ArrayList<Date> mIntDate) {
        return mIntDate.indexOf(mDate);
    }

    public int getDifferenceDays(Date d1, Date d2) {
        int daysdiff = 0;
        long diff = d1.getTime() - d2.getTime();
        // Truncates toward zero: 36 hours gives 1 and minus 36 hours gives -1.
        long diffDays = diff / (24 * 60 * 60 * 1000);
        daysdiff = (int) diffDays;
        return daysdiff;
    }


    /*Start : Update the respondent details in RespRef*/
    public void UpdateRespondentDetailsinRespRef(String updatedRespId, String mDate, String[][] bodyInfo) {
        Element childNode;
        try {

            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document tDoc = db.parse(new File(RespRefPath));
            // The date element is named ReferenceTbl_ plus mDate, and its children must all be
            // elements with a fieldRespid child.
            Element dateElement = (Element) tDoc.getElementsByTagName("ReferenceTbl_" + mDate).item(0);

            for (int i = 0; i < dateElement.getChildNodes().getLength(); i++) {
                childNode = (Element) dateElement.getChildNodes().item(i);
                String respId = childNode.getElementsByTagName(fieldRespid).item(0).getTextContent();
                // Only the first respondent with that id is updated and every bodyInfo tag must
                // exist under it; the file is rewritten only when a match is found.
                if (respId.equals(updatedRespId)) {
                    for (int j = 0; j < bodyInfo.length; j++) {
                        String mTagName = bodyInfo[j][0];
                        String mTagValue = bodyInfo[j][1];
                        childNode.getElementsByTagName(mTagName).item(0).setTextContent(mTagValue);
                    }
                    DOMSource source = new DOMSource(tDoc);
                    TransformerFactory tf = TransformerFactory.newInstance();
                    Transformer tr = tf.newTransformer();
                    tr.transform(source, new StreamResult(new File(RespRefPath)));
                    break;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /*End*/

    //Find distance between 2GPS locations
    public double distance(double lat1, double lng1, double lat2, double lng2) {
        double earthRadius = 6371000; //meters
        // Haversine formula over a sphere of radius 6,371,000 metres, returning kilometres rounded
        // to two decimals.
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a;
        a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) *
                Math.sin(dLng / 2) * Math.sin(dLng / 2);
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        float dist = (float) (earthRadius * c);

        int meterConversion = 1000;

        // 1234.5 m becomes 123.45, rounds to 123 and returns 1.23; the float step narrows
        // precision before rounding.
        return Math.round((dist / meterConversion * 100)) / 100.0;
    }

    /**
     * gRecorder is stopped but kept, so a later call stops the same object again.
     */
    public static void StopRecording() {
        try {
            if (gRecorder != null) {
                gRecorder.stop();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void onStartRecording(String mFileFName) {
        String mFormatDate = mFormatDate(Calendar.getInstance().getTime(), "yyyyMMddHHmmss");
        String filename = projectName + "_" + mFormatDate + "_" + mFileFName +"_.mp3";
        String filepath = "";
        // mkdir creates only the last level, so recordingPath must already exist.
        File myFile = new File(ClsDeclaration.recordingPath + "/" + mFileFName);
        if (!myFile.exists())
            myFile.mkdir();

        filepath = myFile + "/" + filename;
        try {
            gRecorder = new RecMicToMp3(filepath, 8000);
            gRecorder.start();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void onStartRecordingQuestionWise(String mFileFName, String qCode) {
        String mFormatDate = mFormatDate(Calendar.getInstance().getTime(), "yyyyMMddHHmmss");
        // Names follow project_time_folder_CEN_qCode_n.mp3, where CEN is the centre's first three
        // characters in upper case.
        String filename = projectName + "_" + mFormatDate + "_" + mFileFName + "_" + gcentreName.substring(0, Math.min(3, gcentreName.length())).toUpperCase() + "_" +qCode+ "_" ;
        filename += 1 +".mp3";
        File myFile = new File(ClsDeclaration.recordingPath + "/"+ ClsDeclaration.gcentreName + "/" + mFileFName);
        if (!myFile.exists())
            myFile.mkdirs();
        File[] listFiles = myFile.listFiles();
        // Numbering continues from an existing file: splitting on "_", token 4 is compared with
        // mDisplQname and token 5 before the dot is the number, so Proj_ts_F1_ABC_Q5_2.mp3 gives
        // _3.mp3. This needs no underscores in projectName or mFileFName.
        if(listFiles.length > 0) {
            String CfileName = "";

            for(File temp: listFiles) {
                String tempName = temp.getName();
                // When several files match, the last in listFiles order wins, and File.listFiles
                // gives no ordering.
                if(tempName.split("_")[4].equals(mDisplQname)) {
                    CfileName = tempName;
                }

            }
            if(CfileName.equals("")) {
                filename = projectName + "_" + mFormatDate + "_" + mFileFName + "_" + gcentreName.substring(0, Math.min(3, gcentreName.length())).toUpperCase() + "_" +qCode+ "_" ;
                filename += 1+".mp3";
            } else {
                String CfileNo = CfileName.split("_")[5];
                CfileNo = CfileNo.substring(0, CfileNo.indexOf("."));
                Integer numb = Integer.parseInt(CfileNo.substring(0));
                numb = numb + 1;
                filename = projectName + "_" + mFormatDate + "_" + mFileFName + "_" + gcentreName.substring(0, Math.min(3, gcentreName.length())).toUpperCase() + "_" +qCode+ "_" ;
                filename += numb+".mp3";

            }
        } else {
            filename = projectName + "_" + mFormatDate + "_" + mFileFName + "_" + gcentreName.substring(0, Math.min(3, gcentreName.length())).toUpperCase() + "_" +qCode+ "_" ;
            filename += 1 +".mp3";
        }

        String filepath = myFile + "/" + filename;

        try {
            gRecorderQuestionWise=null;
            gRecorderQuestionWise = new RecMicToMp3(filepath, 8000);
            // Waits one second between creating the recorder and starting it.
            Thread.sleep(1000);
            gRecorderQuestionWise.start();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void StopRecordingQuestionWise() {
        try {
            if (gRecorderQuestionWise != null) {
                gRecorderQuestionWise.stop();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //picks a random recording question for every section that has none saved yet
    public static void GetRandomRecordingQuestions(String mFileName) {
        arrRandRecQuestion = new ArrayList<>();
        for (int index = 0; index < ClsDeclaration.arrRandomRecText.size(); index++) {
            // Sections are 1-based: the first text maps to Sec1Rec.
            String mRecrodingText = gdataRow.getElementsByTagName("Sec" + (index + 1) + "Rec").item(0).getTextContent();
            if (mRecrodingText == null) mRecrodingText = "";
            mRecrodingText = mRecrodingText.trim();
            if (mRecrodingText.equals("")) {
                Random rand = new Random();
                String[] arrRandQre = ClsDeclaration.arrRandomRecText.get(index).toString().split("\t");
                mRecrodingText = "";
                // Field 0 is never chosen, since nextInt(len - 1) + 1 gives 1 to len - 1:
                // "T\tA\tB" yields A or B, and a text needs at least two tab-separated fields.
                mRecrodingText = arrRandQre[rand.nextInt(arrRandQre.length - 1) + 1].toString();
                mRecrodingText = mRecrodingText.trim();
                /*Save the generated question in Respdata */
                arrRandRecQuestion.add(index, mRecrodingText);
                String[][] mTempDetails = new String[1][2];
                mTempDetails[0][0] = "Sec" + (index + 1) + "Rec";
                mTempDetails[0][1] = mRecrodingText;
                ClsFunction baseObj = new ClsFunction();
                // Each new pick is written to mFileName at once, so reopening the record keeps the
                // same question.
                baseObj.saveExistingData(mTempDetails, gdataRow);
                baseObj.writeDataToXML(gdoc, mFileName);
            } else {
                // Position in arrRandRecQuestion matches the section index.
                arrRandRecQuestion.add(index, mRecrodingText);
                mRecrodingText = "";

            }
        }
    }

    public static void createTextFile(String mFolderName, String mSuffix) {
        try {
            // An empty marker file named from respondent id, name, interviewer, language and
            // mSuffix under the centre and folder; an existing file is kept.
            File mTextFile = new File(ClsDeclaration.recordingPath + "/" + ClsDeclaration.gcentreName + "/" + mFolderName + "/"
                    + ClsDeclaration.uniqRespId + "_" + ClsDeclaration.respName + "_" + ClsDeclaration.interviewerName
                    + "_" + ClsDeclaration.langCodeSel + "_" + mSuffix + ".txt");
            File mFolder = new File(ClsDeclaration.recordingPath + "/" + ClsDeclaration.gcentreName + "/" + mFolderName);
            if (!mFolder.exists())
                mFolder.mkdirs();
            if (!mTextFile.exists())
                mTextFile.createNewFile();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns alert records into maps, then into id-keyed English and regional message tables.
     */
    public void fillAlertmsgs(NodeList nList, String langCode) {
        ClsDeclaration.Alertmsgs = new ArrayList<>();
        try {
            for (int index = 0; index < nList.getLength(); index++) {
                HashMap<String, String> hsMsg = new HashMap<>();
                // Same odd-position child reading as readPriority, needing indented XML.
                for (int f = 1; f < nList.item(index).getChildNodes().getLength(); f += 2) {
                    Node msgNode = nList.item(index).getChildNodes().item(f);
                    String nodeName = msgNode.getNodeName();
                    String getstr = "";
                    if (msgNode.getChildNodes().getLength() > 0) {
                        getstr = msgNode.getChildNodes().item(0).getTextContent();
                    }
                    hsMsg.put(nodeName, getstr);
                }
                ClsDeclaration.Alertmsgs.add(index, hsMsg);
            }
            ClsDeclaration.itemArrayMsgId = new ArrayList<>();
            ClsDeclaration.itemArrayMsg_eng = new HashMap<>();
            ClsDeclaration.itemArrayMsg_reg = new HashMap<>();
            // Position 0 of each table holds "00", so the i-th record sits at index i + 1 of
            // itemArrayMsgId; the maps are keyed by numeric Msg_Id, so "07" becomes 7.
            ClsDeclaration.itemArrayMsgId.add(0, "00");
            ClsDeclaration.itemArrayMsg_eng.put(0, "00");
            ClsDeclaration.itemArrayMsg_reg.put(0, "00");
            int cnt = 0;
            for (int i = 0; i < ClsDeclaration.Alertmsgs.size(); i++) {
                cnt++;
                String mMsgId = ClsDeclaration.Alertmsgs.get(i).get("Msg_Id");
                int msgId = Integer.parseInt(mMsgId);
                ClsDeclaration.itemArrayMsgId.add(cnt, mMsgId);
                ClsDeclaration.itemArrayMsg_eng.put(msgId, ClsDeclaration.Alertmsgs.get(i).get("Msgs_01"));
                // English text comes from Msgs_01 and regional text from Msgs_ plus langCode.
                ClsDeclaration.itemArrayMsg_reg.put(msgId, ClsDeclaration.Alertmsgs.get(i).get("Msgs_" + langCode));
            }
        } catch (Exception e) {
            Log.d("TransAlertmsg file", "Error in reading TransAlertmsg file");
        }
    }

    /**
     * position is 1-based into ParentViewCollection and arrRecord.
     */
    public void setRecordingValues(int position) {
        String FName = ClsDeclaration.ParentViewCollection.get(position - 1).get("Qname") + "_Record";

        if (mRotateOn) FName += "_" + mRotateCode[mRotateIndex];
        String val = gdataRow.getElementsByTagName(FName).item(0).getTextContent();

        if (val == null) val = "";
        if (!val.equals("")) {
            ClsAudioRecording.arrRecord[position - 1][0] = "5";
            // "5" marks a saved recording; recordingPath and respId are joined with no separator
            // between them.
            ClsAudioRecording.arrRecord[position - 1][1] = ClsDeclaration.recordingPath + ClsDeclaration.respId + "/" + val;

        }
    }

    public void hideKeyboard(Activity activity) {
        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        // With nothing focused, a new View stands in so there is a window token to pass.
        if(view == null) view = new View(activity);
        if (view instanceof EditText) {
            EditText et = (EditText) view;
            et.clearFocus();
        }
        IBinder binder = view.getWindowToken();
        inputManager.hideSoftInputFromWindow(binder, 0);
    }

    public void onScreenClick(final Context mcontext, final String finalMQnmName, final boolean isQuesDisplayed) {
        AlertDialog alert = null;
        File tempscreenFile;
        final ProgressDialog pregreesDialog;
        pregreesDialog = new ProgressDialog(mcontext);
        // The screenshot is taken before any dialog opens, so it shows the screen as it was.
        tempscreenFile = screenShotCapture(mcontext, finalMQnmName, isQuesDisplayed);
        EditText editOther;
        if (!hasInternetConnection(mcontext)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mcontext);
            builder.setTitle(projectName);
            builder.setMessage("Please connect to internet");
            builder.setPositiveButton("OK", null);
            alert = builder.create();
            final AlertDialog finalAlert = alert;
            final File finalTempscreenFile = tempscreenFile;
            // Setting the button listener in onShow replaces AlertDialog's default dismiss, so the
            // dialog stays open until dismiss is called.
            alert.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(final DialogInterface dialog) {

                    Button OkButton = finalAlert.getButton(AlertDialog.BUTTON_POSITIVE);
                    OkButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View okclick) {
                            // Offline, OK deletes the screenshot and closes.
                            finalTempscreenFile.delete();
                            dialog.dismiss();

                        }
                    });
                }
            });
            alert.setCancelable(false);
            alert.show();
        } else {

            editOther = new EditText(mcontext);
            editOther.setInputType(InputType.TYPE_CLASS_TEXT);
            editOther.setTextColor(Color.BLACK);
            AlertDialog.Builder builder = new AlertDialog.Builder(mcontext);
            builder.setTitle(projectName);
            builder.setMessage("Describe your issue :");
            builder.setView(editOther);
            builder.setPositiveButton("OK", null);
            builder.setNegativeButton("CANCEL", null);
            alert = builder.create();
            final AlertDialog finalAlert = alert;
            final File finalTempscreenFile = tempscreenFile;
            alert.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(final DialogInterface dialog) {

                    Button OkButton = finalAlert.getButton(AlertDialog.BUTTON_POSITIVE);
                    OkButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View okclick) {
                            String mFeedback = editOther.getText().toString();
                            // A blank description opens a second alert over the first, which stays
                            // open.
                            if (mFeedback.trim().equals("")) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(mcontext);
                                builder.setTitle(projectName);
                                builder.setMessage(" Please enter your issue");
                                builder.setPositiveButton("OK", null);
                                AlertDialog finalAlert = builder.create();
                                finalAlert.setCancelable(false);
                                finalAlert.show();
                            } else {
                                // A description opens the share choice and closes this dialog.
                                createAlertDialog(mcontext, mFeedback, finalTempscreenFile, finalMQnmName);
                                dialog.dismiss();
                            }
                        }
                    });
                    Button negativeButton = finalAlert.getButton(AlertDialog.BUTTON_NEGATIVE);

                    negativeButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View okclick) {
                            // CANCEL deletes the screenshot.
                            finalTempscreenFile.delete();
                            dialog.dismiss();
                        }
                    });
                }
            });
            alert.setCancelable(false);
            alert.show();
        }
    }

    //Capture the Screen
    public File screenShotCapture(Context mcontext, String mQnmName, boolean isQuesDisplayed) {
        // Saves the current screen as a JPEG under ScreenCapDirectory/centre and returns the file.
        String mFileName = "";
        Bitmap b;
        // hh is the 12-hour clock, unlike the HH used elsewhere.
        String mFormatDate = mFormatDate(Calendar.getInstance().getTime(), "yyyyMMddhhmmss");
        File imagFile = null;
        try {
            final String centrefolder = ScreenCapDirectory + "/" + gcentreName;

            final File mCentreFile = new File(centrefolder);
            if (!mCentreFile.exists())
                mCentreFile.mkdirs();

            File[] files = mCentreFile.listFiles();
            String mCcode;
            // Names longer than three characters are cut to three in upper case; shorter names are
            // kept as written.
            if(gcentreName.length() > 3) mCcode = gcentreName.substring(0,3).toUpperCase();
            else mCcode = gcentreName;
            if (!isQuesDisplayed)
                mFileName = mCentreFile + "/" + projectName + "_" + mFormatDate + "_" + mCcode + "_" + mQnmName + ".jpg";
            else
                mFileName = mCentreFile + "/" + projectName + "_" + mFormatDate + "_" + respId + "_" + mCcode + "_" + mQnmName + ".jpg";
            // Every existing file in the centre folder is deleted first, so it holds only this
            // capture, which sendScreenShotOnwhatsapp later shares.
            for (File temp : files) {
                temp.delete();
            }

            imagFile = new File(mFileName);

            Activity mActivity = (Activity) mcontext;
            View mview = mActivity.getWindow().getDecorView().getRootView();
            // The drawing cache is on only while the bitmap is copied out.
            mview.setDrawingCacheEnabled(true);
            b = Bitmap.createBitmap(mview.getDrawingCache());
            mview.setDrawingCacheEnabled(false);

            FileOutputStream fos = new FileOutputStream(imagFile);
            // JPEG quality 50.
            b.compress(Bitmap.CompressFormat.JPEG, 50, fos);
            fos.flush();
            fos.close();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Because Throwable is caught, the returned File may name a file that was never written.
        return imagFile;
    }

    //Send ScreenShots on WhatsApp
    public void sendScreenShotOnwhatsapp(Context mcontext, String Message) {
        // Every file in the centre folder is attached, not only the latest.
        ArrayList<Uri> uri = new ArrayList<>();
        String centrefolder = ScreenCapDirectory + "/" + gcentreName;
        File mCentreFile = new File(centrefolder);
        File[] files = mCentreFile.listFiles();

        for (int currentFile = 0; currentFile < files.length; currentFile++) {
            uri.add(Uri.fromFile(files[currentFile]));
        }

        Intent objIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        objIntent.setType("image/*");
        // The send intent is bound to the one app package given here, then shown through a
        // chooser.
        objIntent.setPackage("com.whatsapp");
        objIntent.putExtra(Intent.EXTRA_STREAM, uri);
        objIntent.putExtra(Intent.EXTRA_TEXT, Message);
        mcontext.startActivity(Intent.createChooser(objIntent, "Share image details"));
    }

    private void createAlertDialog(Context mcontext, String Feedback, File tempscreenFile, String mQnmName) {

        final Context msndcontext = mcontext;
        final String Feed = Feedback;
        final File screenShotFile = tempscreenFile;
        final String QnaameCaptured = mQnmName;

        final Dialog alert = new Dialog(msndcontext);
        alert.setTitle("Share Via");
        alert.setContentView(R.layout.customalertdialog);
        Button whatapps = (Button) alert.findViewById(R.id.whatapps);
        whatapps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendScreenShotOnwhatsapp(msndcontext, Feed);
                alert.dismiss();
            }
        });
        Button email = (Button) alert.findViewById(R.id.email);
        email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Email goes through ClsSendEmail with the screenshot, question name and feedback
                // text.
                new ClsSendEmail(msndcontext, screenShotFile, QnaameCaptured).execute(Feed);
                alert.dismiss();
            }
        });
        alert.setCancelable(false);
        alert.show();
    }

    //Screen Capture on EmptyClick
    public void screenCapture(Activity mActivity) {
        String mFileName = "";
        Bitmap b;
        String mFormatDate = mFormatDate(Calendar.getInstance().getTime(), "yyyyMMddHHmmss");
        try {
            // Captures go under ScreenShotDirectory/centre/respId.
            String folderPath = ScreenShotDirectory+"/"+ gcentreName +"/"+ respId;
            File mFolder = new File(folderPath);
            if (!mFolder.exists())
                mFolder.mkdirs();
            String mCcode;
            if(gcentreName.length() > 3) mCcode = gcentreName.substring(0,3).toUpperCase();
            else mCcode = gcentreName;
            File[] files = mFolder.listFiles();
            // Numbering as in onStartRecordingQuestionWise: token 4 is the display name and token
            // 5 before the dot the number, plus one.
            if (files.length > 0) {
                String mCfileName = "";
                int n = files.length;
                for (int i = 0; i < n; i++) {
                    File temp = files[i];
                    String mTempName = temp.getName();
                    if (mTempName.split("_")[4].equals(ClsDeclaration.mDisplQname)) {
                        mCfileName = mTempName;
                    }
                }
                if (mCfileName.equals("")) {
                    // The file gets the .abc extension though its content is JPEG.
                    mFileName = mFolder + "/" + projectName + "_" + mFormatDate + "_" + respId + "_" + mCcode + "_" + ClsDeclaration.mDisplQname + "_" + 1 + ".abc";
                } else {
                    String mCfileNo = mCfileName.split("_")[5];
                    mCfileNo = mCfileNo.substring(0, mCfileNo.indexOf("."));
                    Integer numb = Integer.parseInt(mCfileNo.substring(0));

                    numb = numb + 1;
                    mFileName = mFolder + "/" + projectName + "_" + mFormatDate + "_" + respId + "_" + mCcode + "_" + ClsDeclaration.mDisplQname + "_" + numb + ".abc";
                }
            } else {
                mFileName = mFolder + "/" + projectName + "_" + mFormatDate + "_" + respId + "_" + mCcode + "_" + ClsDeclaration.mDisplQname + "_1" +".abc";
            }
            View v = mActivity.getWindow().getDecorView().getRootView();
            v.setDrawingCacheEnabled(true);
            b = Bitmap.createBitmap(v.getDrawingCache());
            v.setDrawingCacheEnabled(false);

            File imagFile = new File(mFileName);
            FileOutputStream fos = new FileOutputStream(imagFile);
            b.compress(Bitmap.CompressFormat.JPEG, 50, fos);
            fos.flush();
            fos.close();

        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    public String readTagValueFromQCDetails(Document gQCDetaildoc, String tagName, String ftpCode) {
        String tagValue = "";
        try {
            // Finds the element with ID projectName_ftpCode and returns the first text of its
            // first child named tagName; "" when absent or on error.
            Element tempEle = gQCDetaildoc.getElementById(projectName + "_" + ftpCode);
            for (int m = 0; m < tempEle.getChildNodes().getLength(); m++) {
                Node n = tempEle.getChildNodes().item(m);
                String tempTagName = n.getNodeName();
                if (tempTagName.equals(tagName)) {
                    if (n.getChildNodes().getLength() > 0)
                        tagValue = n.getChildNodes().item(0).getTextContent();
                    break;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return tagValue;
    }

    /**
     * Returns null when the file cannot be parsed.
     */
    public Document getQCTagDetailsFromTextFile(String QCFilePath) {
        Document QCFileDoc = null;
        try {
            QCFileDoc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(QCFilePath));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return QCFileDoc;
    }

    public HashMap<String, String> readUploadedRec() {
        File mRerdResp = new File(ClsDeclaration.uploadRerdDetail);
        HashMap<String, String> mUploadedRecordings = new HashMap<>();
        if (mRerdResp.exists()) {
            try {
                InputStream mIns = new FileInputStream(ClsDeclaration.uploadRerdDetail);
                BufferedReader mReadRecFile = new BufferedReader(new InputStreamReader(mIns));
                String mRecName;

                // Each non-empty line is both key and value, so the map works as a set of uploaded
                // recording names.
                while ((mRecName = mReadRecFile.readLine()) != null) {
                    if (!mRecName.equals(""))
                        mUploadedRecordings.put(mRecName, mRecName);
                }
                mReadRecFile.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
        return mUploadedRecordings;
    }

    public boolean clickOnUpload() {
        boolean _isUpload = false;
        FTPClient ftpClient = new FTPClient();
        try {
            String server = FTPVOPath;
            ftpClient.connect(InetAddress.getByName(server));
            ftpClient.login(FTPVOUName, FTPVOPwd);
            final String sourcePath = projectDirectory + "/Data" + "/" + ClsDeclaration.gcentreName;
            File f = new File(sourcePath);
            if (f.exists()) {
                final String mainFolder = mDestinationBaseFolder + File.separator + ClsDeclaration.projectName;
                // makeDirectory returns false for an existing folder, which is ignored, so each
                // level is created once and reused.
                ftpClient.makeDirectory(mainFolder);
                final String mainFile = mainFolder + File.separator + FTPFolderName;
                ftpClient.makeDirectory(mainFile);
                String deviceId = mainFile + File.separator + gdeviceId;
                ftpClient.makeDirectory(deviceId);
                final String centrePath = deviceId + File.separator + gcentreName;
                ftpClient.makeDirectory(centrePath);
                _isUpload = uploadDirectory(ftpClient, centrePath, f.toString(), "");
            }
            ftpClient.logout();
            ftpClient.disconnect();

        } catch (SocketException e) {
            e.printStackTrace();
        } catch (UnknownHostException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closes the connection on error paths; after a normal disconnect isConnected is false
            // and nothing happens.
            disconnectFtp(ftpClient);
        }
        return _isUpload;
    }

    public boolean uploadDirectory_SFTP(ChannelSftp ftpClient, String remoteDirPath, String localParentDir, String remoteParentDir) throws IOException {
        boolean statusVal = true;
        File localDir = new File(localParentDir);
        if (localDir.isDirectory()) {
            // The local directory is not listed: files come from mSynchFileDetails, and a null or
            // empty list gives false.
            if (ClsDeclaration.mSynchFileDetails != null && ClsDeclaration.mSynchFileDetails.size() > 0) {
                nooffiles = ClsDeclaration.mSynchFileDetails.size();
                for (int x = 0; x < ClsDeclaration.mSynchFileDetails.size(); x++) {
                    File file = new File(ClsDeclaration.mSynchFileDetails.get(x).getsFilePath());
                    String remoteFile = remoteDirPath + File.separator + remoteParentDir + "/" + file.getName();
                    if (remoteParentDir.equals(""))
                        remoteFile = remoteDirPath + "/" + file.getName();

                    if (file.isFile()) {
                        // Files whose name contains ".txt" anywhere are skipped.
                        if(!file.getName().contains(".txt")) {
                            String localFile = file.getAbsolutePath();
                            try {
                                // The remote path is stored on the entry before the put runs.
                                ClsDeclaration.mSynchFileDetails.get(x).setFTPFilePath(remoteFile);
                                ftpClient.put(localFile, remoteFile);
                            } catch(Exception e) {
                                e.printStackTrace();
                                statusVal = false;
                            }
                        }
                    } else {
                        //Create Directory if not present.
                        try {
                            // mkdir errors, such as an existing folder, are printed and ignored.
                            ftpClient.mkdir(remoteFile);
                        } catch(SftpException e) {
                            e.printStackTrace();
                        }

                        //Upload all files inside this parent directory
                        String parent = remoteParentDir + File.separator + file.getName();
                        if (remoteParentDir.equals(""))
                            parent = file.getName();

                        // Only failures of direct puts set statusVal to false.
                        uploadDirectory_SFTP(ftpClient, remoteDirPath, file.getAbsolutePath(), parent);
                    }
                }
            } else {
                statusVal = false;
            }
        } else if (localDir.isFile()) {
            // A single local file is sent straight into remoteDirPath.
            String remoteFile = remoteDirPath + "/" + localDir.getName();
            try {
                String localFile = localDir.toString();
                ftpClient.put(localFile, remoteFile);

            } catch(SftpException e) {
                e.printStackTrace();
            }
        } else {
            statusVal = false;
        }
        return statusVal;
    }

    /** Closes the FTP control connection if it is still open, as after an error; a failed close is only printed. */
    public static void disconnectFtp(FTPClient ftpClient) {
        if (ftpClient.isConnected()) {
            try {
                ftpClient.disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean uploadDirectory(FTPClient ftpClient, String remoteDirPath, String localParentDir, String remoteParentDir) throws IOException {
        boolean statusVal = true;

        File localDir = new File(localParentDir);
        if (localDir.isDirectory()) {
            // Same walk as uploadDirectory_SFTP, using the FTP client.
            if (ClsDeclaration.mSynchFileDetails != null && ClsDeclaration.mSynchFileDetails.size() > 0) {
                nooffiles = ClsDeclaration.mSynchFileDetails.size();
                for (int x = 0; x < ClsDeclaration.mSynchFileDetails.size(); x++) {
                    File file = new File(ClsDeclaration.mSynchFileDetails.get(x).getsFilePath());
                    String remoteFile = remoteDirPath + File.separator + remoteParentDir + "/" + file.getName();
                    if (remoteParentDir.equals(""))
                        remoteFile = remoteDirPath + "/" + file.getName();

                    if (file.isFile()) {
                        if(!file.getName().contains(".txt")) {
                            String localFile = file.getAbsolutePath();
                            try {
                                ClsDeclaration.mSynchFileDetails.get(x).setFTPFilePath(remoteFile);
                                // A false from storeFile marks the whole upload false.
                                if (!uploadSingleFile(ftpClient, localFile, remoteFile)) statusVal = false;
                            } catch(Exception e) {
                                e.printStackTrace();
                                statusVal = false;
                            }
                        }
                    } else {
                        //Create Directory if not present.
                        ftpClient.makeDirectory(remoteFile);
                        //Upload all files inside this parent directory
                        String parent = remoteParentDir + File.separator + file.getName();
                        if (remoteParentDir.equals(""))
                            parent = file.getName();

                        uploadDirectory(ftpClient, remoteDirPath, file.getAbsolutePath(), parent);
                    }
                }
            } else {
                statusVal = false;
            }
        } else if (localDir.isFile()) {
            String remoteFile = remoteDirPath + "/" + localDir.getName();

            String localFile = localDir.toString();
            uploadSingleFile(ftpClient, localFile, remoteFile);
        } else {
            statusVal = false;
        }
        return statusVal;
    }

    public static boolean uploadSingleFile(FTPClient ftpClient, String localFilePath, String remoteFilePath) throws IOException {
        File localFile = new File(localFilePath);

        // Opened before try, so a missing file throws FileNotFoundException first.
        InputStream inputStream = new FileInputStream(localFile);

        try {
            final String docRef = localFile.getName();
            // binary transfer
            ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
            // Binary type keeps bytes unchanged, and passive mode makes the client open the data
            // connection.
            ftpClient.enterLocalPassiveMode();
            return ftpClient.storeFile(remoteFilePath, inputStream);

        } finally {
            // Closed even when storeFile throws.
            inputStream.close();

        }
    }

    public boolean clickOnUpload_SFTP() {
        boolean _isUpload = false;
        Session session = null;
        Channel channel = null;
        try {


            JSch ssh = new JSch();
            // With StrictHostKeyChecking yes, the host key must already be in this known-hosts
            // file or connect throws JSchException and false is returned.
            ssh.setKnownHosts("/vksdata");
            // Fixed port, with password login.
            session = ssh.getSession(FTPVOUName, FTPVOPath, 2223);
            session.setPassword(FTPVOPwd);
            java.util.Properties config = new java.util.Properties();
            config.put("StrictHostKeyChecking", "yes");
            session.setConfig(config);
            session.connect();
            channel = session.openChannel("sftp");
            channel.connect();
            ChannelSftp ftpClient = (ChannelSftp) channel;

            final String sourcePath = projectDirectory + "/Data" + "/" + ClsDeclaration.gcentreName;
            File f = new File(sourcePath);
            if (f.exists()) {

                final String mainFolder = "vksdata" + File.separator + mDestinationBaseFolder + File.separator + ClsDeclaration.projectName;
                // Each level is ensured in turn, parent first.
                isSFTPDirectoryExists(mainFolder, ftpClient, true);
                final String mainFile = mainFolder + File.separator + "DataFiles";
                isSFTPDirectoryExists(mainFile, ftpClient, true);

                String deviceId = mainFile + File.separator + gdeviceId;
                isSFTPDirectoryExists(deviceId, ftpClient, true);

                final String centrePath = deviceId + File.separator + gcentreName;
                isSFTPDirectoryExists(centrePath, ftpClient, true);

                _isUpload = uploadDirectory_SFTP(ftpClient, centrePath, f.toString(), "");
            }

        } catch (JSchException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The channel is closed before its session.
            if (channel != null) channel.disconnect();
            if (session != null) session.disconnect();
        }

        return _isUpload;
    }

    public boolean isSFTPDirectoryExists(String targetDir, ChannelSftp channelSftp, boolean isCreate) {
        boolean isExists = false;
        SftpATTRS targetRefs;
        try {
            // JSch stat throws SftpException for a missing path, so creation happens in the catch;
            // true is returned only when the folder existed beforehand.
            targetRefs = channelSftp.stat(targetDir);
            if (targetRefs != null) isExists = true;
            else {
                if (isCreate) { //Create the folder
                    channelSftp.mkdir(targetDir);
                }
            }
        } catch (SftpException e) {
            e.printStackTrace();
            if (isCreate) { //Create the folder
                try {
                    channelSftp.mkdir(targetDir);
                } catch (SftpException e1) {
                    e1.printStackTrace();
                }
            }
        }

        return isExists;
    }

    public String getEmailNo() {
        int mEmailNo = 1;
        String getStr = ReadFromIni("EmailNo", ClsDeclaration.settingIni);
        if (getStr == null) getStr = "";
        // A missing counter starts at 0, so the first number is 1.
        if (getStr.equals("")) mEmailNo = 0;
        else mEmailNo = (Integer.parseInt(getStr));

        mEmailNo = mEmailNo + 1;

        // ReadIniProps keeps the other keys in settingIni when the counter is written back.
        Properties mp = ReadIniProps(ClsDeclaration.settingIni);
        writeSetting("EmailNo", mEmailNo + "", mp);
        writeToIniFile(mp, ClsDeclaration.settingIni);
        // "%04d" pads: 8 becomes "0008", and counts above 9999 print more digits.
        String mEmailNum = String.format("%0" + String.valueOf(4) + "d", mEmailNo);
        mEmailRunningId = mEmailNo;
        return gdeviceId + "-" + mEmailNum;
    }

    //Get the Language Code
    public String getSpeakWordFun(ArrayList selectedOptions, Context c) {
        // Voice texts and codes are parallel lists loaded by readWordItem.
        ArrayList<String> arrItemLanguage = ClsDeclaration.hsItemText.get("voice");
        ArrayList<String> arrItemVoiceCode = ClsDeclaration.hsItemMethod.get("voice");
        String selectedLangSaCode = "";

        for (int item = 0; item < arrItemLanguage.size(); item++) {
            String singleElem = arrItemLanguage.get(item);
            for (int i = 0; i < selectedOptions.size(); i++) {
                String key = selectedOptions.get(i).toString();
                // Voice items are tried in list order, so the first item matching any option wins.
                if (singleElem.equalsIgnoreCase(key)|containsIgnoreCase(singleElem, key) ) {
                    selectedLangSaCode = arrItemVoiceCode.get(item);
                    Toast.makeText(c, "" + key, Toast.LENGTH_SHORT).show();
                    return selectedLangSaCode;
                }

            }
        }

        return "";
    }

    public boolean containsIgnoreCase(String str, String searchStr) {
        if (str != null && searchStr != null) {
            final int length = searchStr.length();
            final int maxIndex = str.length() - length;
            // Tests each start offset with regionMatches: an empty search string matches, and one
            // longer than str does not.
            for (int i = 0; i <= maxIndex; i++) {
                if (str.regionMatches(true, i, searchStr, 0, length))
                    return true;
            }
        }
        return false;
    }

    //Read the selected Language from voicecommand
    public void readWordItem(InputStream mins) {
        // Like readSpinnerItem without centre codes: Code values go into hsItemMethod.
        ClsDeclaration.hsItemText = new HashMap<>();
        ClsDeclaration.hsItemMethod = new HashMap<>();
        Document doc;
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            doc = db.parse(mins);
            NodeList nList = doc.getElementsByTagName("Priority");

            for (int index = 0; index < nList.getLength(); index++) {
                Node node = nList.item(index);
                Element eelement = (Element) node;

                String mTagName = eelement.getElementsByTagName("Spinner_Tag").item(0).getTextContent().toString();
                ArrayList<String> mtxt, mcode;

                if (ClsDeclaration.hsItemText.containsKey(mTagName)) {
                    mtxt = ClsDeclaration.hsItemText.get(mTagName);
                    mcode = ClsDeclaration.hsItemMethod.get(mTagName);
                } else {
                    mtxt = new ArrayList<>();
                    mcode = new ArrayList<>();
                }
                String mText = eelement.getElementsByTagName("Text").item(0).getTextContent().toString();
                String mCode = eelement.getElementsByTagName("Code").item(0).getTextContent().toString();
                mtxt.add(mtxt.size(), mText);
                mcode.add(mcode.size(), mCode);

                ClsDeclaration.hsItemText.put(mTagName, mtxt);
                ClsDeclaration.hsItemMethod.put(mTagName, mcode);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

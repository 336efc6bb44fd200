/*
 * Collects what the user entered on one form and writes it into the current XML data row. onSave
 * reads that form's settings map from ClsDeclaration.ParentViewCollection at TblIndex and switches
 * on its FormType. Each case fills the shared Fields and Values arrays, either directly from
 * tagged views or through helper objects that read the views built for the form. AssignArray then
 * pairs the two arrays into arrFieldsValues, which clsFn saves against ClsDeclaration.gdataRow and
 * writes out to ClsDeclaration.DTXMLFile. The view arrays grid, gridHeader and relLay use the same
 * TblIndex, so they must hold this form's views before onSave runs.
 */
package org.pridefen.lima;
import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TimePicker;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import org.pridefen.capi.classes.ClsDeclaration;
import org.pridefen.capi.classes.ClsDragDrop;
import org.pridefen.capi.classes.ClsDragDropConsideration;
import org.pridefen.capi.classes.ClsDragDropWithSingleBrandBox;
import org.pridefen.capi.classes.ClsFunction;
import org.pridefen.capi.classes.ClsGridLayout;
import org.pridefen.capi.classes.ClsGridLayoutMaxDiff;
import org.pridefen.capi.classes.ClsMain;
import org.pridefen.capi.classes.ClsPinOnImage;
import org.pridefen.capi.classes.ClsRating;
import org.pridefen.capi.classes.ClsRotation;
import org.pridefen.capi.classes.ClsShelfForm;
import org.pridefen.capi.classes.ClsStarRating;
import org.w3c.dom.NodeList;

public class FormActivity extends Activity {


  /**
   * qname is the prefix for the keys ending in _R<r>_Completed, _Completed, _Start and
   * _ModifiedStart. It is read from this field rather than from the form's own Qname entry, so it
   * must be set before saving. A non-empty currentGridInfo turns on the row-completion check in
   * case 26.
   */
  String qname="",currentGridInfo;


  /**
   * Indexed by TblIndex; star rating and rating forms read their controls from the layout at their
   * own index.
   */
  RelativeLayout[] relLay;
  /**
   * Used by form types 6 and 7 and never created in this method, so it must be assigned before
   * those forms are saved. clsStar, in contrast, is replaced with a new instance on every
   * star-rating save.
   */
  ClsGridLayout clsGrid;
  ClsStarRating clsStar;
  ClsRating clsRate;
  ClsGridLayoutMaxDiff clsGridMaxDiff;

  /**
   * Per-form grids and their header grids, both indexed by TblIndex, which grid-style, picker,
   * dropdown and textbox forms read their cells from.
   */
  GridLayout[] grid;
  GridLayout[] gridHeader;

  ClsMain clsMn;

  ClsFunction clsFn;

  /**
   * Searched by tag for the "imgDisplay" image when a photo form (type 27) is saved.
   */
  RelativeLayout parentLayout;
  LinearLayout layout;

/**
 * Fields[i] names the data element that receives Values[i], so the two arrays must stay the same
 * length and order. arrFieldsValues holds the {name, value} rows handed to saveExistingData.
 */
String[] Fields;
String[] Values;
String[][] arrFieldsValues;

/**
 * Saves the form at TblIndex. Form types 1, 8, 9 and 20 delegate to getDataValueImgCtrl,
 * getDataValueRd, getDataValueCheckBox and getPrirityData. The other cases set Fields (often
 * through getFields) and then Values. Form type 13 stores only a start timestamp and skips the
 * answer save.
 */
@SuppressWarnings({ "unused", "unchecked" })
private void onSave(int TblIndex) {

  // QRE bounds are read as strings from the form's settings; grids pass End minus Start as a
  // count, while ratings and drag-drop add one to it.
  int qQREStart=0,qQREEnd=0,qQREScStart=0,qQREScEnd=0;

  String dataTag="",SaveStyle="";
  // Integer.parseInt throws NumberFormatException if the FormType entry is missing or not numeric,
  // so every form's settings must carry it.
  int formType =Integer.parseInt(ClsDeclaration.ParentViewCollection.get(TblIndex).get("FormType"));

      switch(formType) {
       case 1:
        getDataValueImgCtrl(TblIndex);
        break;

       case 6 :
        // getFields runs before the grid is read so Fields is in place for AssignArray; the grid
        // helper only supplies Values.
        getFields(TblIndex);
        SaveStyle = ClsDeclaration.ParentViewCollection.get(TblIndex).get("SaveStyle");
        dataTag = ClsDeclaration.ParentViewCollection.get(TblIndex).get("datatag");

        qQREStart = Integer.parseInt(ClsDeclaration.ParentViewCollection.get(TblIndex).get("QREStart"));
        qQREEnd = Integer.parseInt(ClsDeclaration.ParentViewCollection.get(TblIndex).get("QREEnd"));
        qQREScStart = Integer.parseInt(ClsDeclaration.ParentViewCollection.get(TblIndex).get("QREScStart"));
        qQREScEnd = Integer.parseInt(ClsDeclaration.ParentViewCollection.get(TblIndex).get("QREScEnd"));

        // Rows are passed as 1 to QREEnd minus QREStart, and columns likewise from the
        // sub-question bounds. For example, QREStart 4 and QREEnd 9 give rows 1 to 5.
        Values = clsGrid.getDataGridValue(
        grid[TblIndex],
           SaveStyle, dataTag,
           1, qQREEnd - qQREStart,
           1, qQREScEnd - qQREScStart,
           gridHeader[TblIndex],
           Integer.parseInt(ClsDeclaration.ParentViewCollection.get(TblIndex).get("codewidth")),
           TblIndex);
        break;

      case 7 :
        // Same read as type 6, with the same arguments.
        getFields(TblIndex);
        SaveStyle = ClsDeclaration.ParentViewCollection.get(TblIndex).get("SaveStyle");
        dataTag = ClsDeclaration.ParentViewCollection.get(TblIndex).get("datatag");

        qQREStart = Integer.parseInt(ClsDeclaration.ParentViewCollection.get(TblIndex).get("QREStart"));
        qQREEnd = Integer.parseInt(ClsDeclaration.ParentViewCollection.get(TblIndex).get("QREEnd"));
        qQREScStart = Integer.parseInt(ClsDeclaration.ParentViewCollection.get(TblIndex).get("QREScStart"));
        qQREScEnd = Integer.parseInt(ClsDeclaration.ParentViewCollection.get(TblIndex).get("QREScEnd"));

        Values = clsGrid.getDataGridValue( grid[TblIndex],
           SaveStyle, dataTag,
           1, qQREEnd - qQREStart,
           1, qQREScEnd - qQREScStart,
           gridHeader[TblIndex],
           Integer.parseInt(ClsDeclaration.ParentViewCollection.get(TblIndex).get("codewidth")),
           TblIndex);
        break;


       case 8 ://RadioGroup
        getDataValueRd(TblIndex);
        break;

       case 9: //CheckBoxGroup
        getDataValueCheckBox(TblIndex);
        break;

       case 10://Text Boxes
        qQREStart = Integer.parseInt(ClsDeclaration.ParentViewCollection.get(TblIndex).get("QREStart"));
        qQREEnd = Integer.parseInt(ClsDeclaration.ParentViewCollection.get(TblIndex).get("QREEnd"));
        qQREScStart = Integer.parseInt(ClsDeclaration.ParentViewCollection.get(TblIndex).get("QREScStart"));
        qQREScEnd = Integer.parseInt(ClsDeclaration.ParentViewCollection.get(TblIndex).get("QREScEnd"));

        getFields(TblIndex);
        String  mZoomOn = ClsDeclaration.ParentViewCollection.get(TblIndex).get("mViewZoom");
        // Fields.length tells the helper how many values to return, one per field, so getFields
        // must run first as it does here.
        Values = clsMn.getTextboxValues(grid[TblIndex],qQREEnd-qQREStart ,qQREScEnd-qQREScStart,Fields.length,mZoomOn);
        break;

       case 15: //Star Rating
        clsStar=new ClsStarRating();
        qQREStart = Integer.parseInt(ClsDeclaration.ParentViewCollection.get(TblIndex).get("QREStart"));
        qQREEnd = Integer.parseInt(ClsDeclaration.ParentViewCollection.get(TblIndex).get("QREEnd"));

        // The count here is inclusive. For example, QREStart 3 and QREEnd 7 give 5 ratings, one
        // more than a grid with the same bounds would get.
        Fields = clsStar.getStarRatingFields(relLay[TblIndex],qQREEnd - qQREStart+1);
        Values = clsStar.getStarRatingValues(relLay[TblIndex],qQREEnd - qQREStart+1);
        break;

       case 17: //Rating
        qQREStart = Integer.parseInt(ClsDeclaration.ParentViewCollection.get(TblIndex).get("QREStart"));
        qQREEnd = Integer.parseInt(ClsDeclaration.ParentViewCollection.get(TblIndex).get("QREEnd"));

        // clsRate is not created here; it must already be assigned, unlike clsStar above.
        Fields = clsRate.getRatingFields(relLay[TblIndex],qQREEnd - qQREStart+1);
        Values = clsRate.getRatingData(relLay[TblIndex],qQREEnd - qQREStart+1);
        break;

       case 19: //Drag Drop Container
        qQREStart = Integer.parseInt(ClsDeclaration.ParentViewCollection.get(TblIndex).get("QREStart"));
        qQREEnd = Integer.parseInt(ClsDeclaration.ParentViewCollection.get(TblIndex).get("QREEnd"));

        // Drag-drop forms use static helpers, and Values is built from the Fields just produced,
        // so the field call must come first. For example, bounds 2 and 5 give 4 rows.
        int TotalRows = qQREEnd - qQREStart;
        TotalRows=TotalRows+1;
        Fields =ClsDragDrop.getImageDragFields(TotalRows);
        Values = ClsDragDrop.getImageDragValues(TotalRows,Fields);
        break;

       case 20: //Priority
        getPrirityData(TblIndex);
        break;

       case 21: //Drag Drop with Consideration
        qQREStart = Integer.parseInt(ClsDeclaration.ParentViewCollection.get(TblIndex).get("QREStart"));
        qQREEnd = Integer.parseInt(ClsDeclaration.ParentViewCollection.get(TblIndex).get("QREEnd"));

        int TotalRowsCon = qQREEnd - qQREStart;
        TotalRowsCon=TotalRowsCon+1;
        Fields =ClsDragDropConsideration.getImageDragFields(TotalRowsCon);
        Values = ClsDragDropConsideration.getImageDragValues(TotalRowsCon,Fields);
        break;
       case 22: //Number Picker
      // Picker and dropdown forms size the grid from the "row" and "column" settings instead of
      // QRE bounds.
      int row = Integer.parseInt(ClsDeclaration.ParentViewCollection.get(TblIndex).get("row"));
      int column = Integer.parseInt(ClsDeclaration.ParentViewCollection.get(TblIndex).get("column")) ;
      getFields(TblIndex);
      Values = clsMn.getNumberPickerValues(grid[TblIndex],row,column,Fields.length);
        break;

       case 23: //Time Picker

      int rowT = Integer.parseInt(ClsDeclaration.ParentViewCollection.get(TblIndex).get("row"));
      int columnTxt = Integer.parseInt(ClsDeclaration.ParentViewCollection.get(TblIndex).get("column")) ;
      getFields(TblIndex);
      Values = clsMn.getTimePickerValues(grid[TblIndex],rowT,columnTxt,Fields.length);
      break;

       case 24: //Date Picker
      int rowD = Integer.parseInt(ClsDeclaration.ParentViewCollection.get(TblIndex).get("row"));
      int columnTxtD = Integer.parseInt(ClsDeclaration.ParentViewCollection.get(TblIndex).get("column")) ;
      getFields(TblIndex);
      Values = clsMn.getDatePickerValues(grid[TblIndex],rowD,columnTxtD,Fields.length);
      break;

       case 25: //DropDown
        int rowDropdown = Integer.parseInt(ClsDeclaration.ParentViewCollection.get(TblIndex).get("row"));
      int columnDropdown = Integer.parseInt(ClsDeclaration.ParentViewCollection.get(TblIndex).get("column")) ;
      getFields(TblIndex);
      // Only the dropdown helper also receives TblIndex.
      Values = clsMn.getDropDownValues(grid[TblIndex],rowDropdown,columnDropdown,Fields.length,TblIndex);
        break;

       case 26: // Grid with row check boxes
        // mRows is the configured row count and is used for the completion check; mRowsCreated
        // (row1) is how many rows have views to read.
        GridLayout mGrid = grid[TblIndex];
        String mQName = ClsDeclaration.ParentViewCollection.get(TblIndex).get("Qname");
        int mRows = Integer.parseInt(ClsDeclaration.ParentViewCollection.get(TblIndex).get("row"));
        int mRowsCreated = Integer.parseInt(ClsDeclaration.ParentViewCollection.get(TblIndex).get("row1"));

        // These lists and maps were stored as tags on the grid when it was built; the casts are
        // unchecked, hence the suppressed warning.
        ArrayList<String> mHeading = (ArrayList<String>) mGrid.getTag(R.string.tagDistincQuestionGrid);
        HashMap<String, HashMap<String, String>> mHsGridProp = (HashMap<String, HashMap<String, String>>) mGrid.getTag(R.string.tagHsMapGridProp);

        HashMap<String,String> mHsFieldValue = new HashMap<String,String>();
        ArrayList<String> mFieldName = (ArrayList<String>) mGrid.getTag(R.string.tagBrField);

        String isRowChecked="",mChkRowCode="";
        int SubHeadRowStart=0,SubHeadRowEnd=0;

        // A row whose "R"+r checkbox cannot be found is treated as absent, and all of its known
        // fields are saved as empty strings.
        for (int r=1;r<=mRowsCreated;r++) {
         CheckBox chkRowBox = (CheckBox) mGrid.findViewWithTag("R" + r);
         if (chkRowBox==null) {
          mHsFieldValue.put(mQName+"_R"+r+"_Checked","");
          for (int t=0;t<mFieldName.size();t++) { mHsFieldValue.put(mFieldName.get(t)+ "_"+r,""); }
          // Unless the save comes from a goto click, fields registered for qname in
          // hsarrGridFieldName and the row's Completed flag are blanked as well.
          if (!ClsDeclaration.isgotoclick) { //Goto Click false
           ArrayList<String> hsarrGridFieldName=ClsDeclaration.hsarrGridFieldName.get(qname);
           if (hsarrGridFieldName!=null) {
            for (int t=0;t<hsarrGridFieldName.size();t++) { mHsFieldValue.put(hsarrGridFieldName.get(t) + "_"+r,""); }
            mHsFieldValue.put(qname+"_R"+r+"_Completed","");
           }
          }
         } else {
          mChkRowCode = chkRowBox.getTag(R.string.tagBrField).toString();
          // The row checkbox is saved as "1" when ticked and "0" otherwise; this flag also decides
          // below whether the row's cell values are kept.
          isRowChecked = "0"; if (chkRowBox.isChecked()) isRowChecked = "1";
          mHsFieldValue.put(mChkRowCode, isRowChecked);
          for (int h = 0; h < mHeading.size(); h++) {
           String qHead = mHeading.get(h);
           HashMap<String, String> hsValue = mHsGridProp.get(qHead);
           String mFormType = hsValue.get("FormType");
           SubHeadRowStart = Integer.parseInt(hsValue.get("SubHeadingIndexStart"));
           SubHeadRowEnd = Integer.parseInt(hsValue.get("SubHeadingIndexEnd"));
           // A start of 0 means the heading has no sub-headings, so the end is forced to 1 and the
           // loop reads exactly one cell. For example, start 2 and end 5 read cells _1, _2 and _3.
           if (SubHeadRowStart == 0) SubHeadRowEnd = 1;
           String Values="",mFldName="",mTransFerOtherField="",mTransFerOtherValue="",mTransOther="";
           int cnt = 1;
           for (int i = SubHeadRowStart; i < SubHeadRowEnd; i++) {
            // Cell tags are heading_R<row>_<n>, with n counting from 1 independent of i, so they
            // match however the sub-heading indexes start.
            View view = mGrid.findViewWithTag(qHead + "_R" + r + "_" + cnt);
            if (view != null) {

             String isdummy = view.getTag(R.string.tagCellType).toString();
             isdummy = isdummy == null ? ""  : isdummy;
             // Cells whose tagCellType is "29" are skipped and write nothing.
             if (!isdummy.equals("29")) {
              mFldName = view.getTag(R.string.tagBrField).toString();
              // Values in this block is a local String that hides the Values array field until the
              // loops end.
              if (view instanceof EditText) { Values = ((EditText) view).getText().toString(); } else if (view instanceof Spinner) {
               Spinner spinDropBox = (Spinner) view;
               mTransOther = spinDropBox.getTag(R.string.tagIsOtherTxt).toString();
               if (mTransOther.equals("1")) {
                mTransFerOtherField = mFldName+"_transferother";
               }
               // Position 0 counts as no selection. Otherwise the saved code is taken from the
               // tagSmCode list at the same position, so that list must line up with the spinner's
               // items.
               if (spinDropBox.getSelectedItemPosition() > 0) {
                Values = ((ArrayList<String>) spinDropBox.getTag(R.string.tagSmCode)).get(spinDropBox.getSelectedItemPosition());
                if (mTransOther.equals("1")) {
                 mTransFerOtherValue = ((ArrayList<String>) spinDropBox.getTag(R.string.tagListOtherTxt)).get(spinDropBox.getSelectedItemPosition());
                }
               } else {
                Values = "";
               }
              } else if (view instanceof LinearLayout) {
               // A LinearLayout cell holds a chkselect checkbox next to a date or time picker. The
               // checkbox is saved as "1" or "2" only when the row itself is ticked.
               CheckBox chkBox = (CheckBox) view.findViewById(R.id.chkselect);
               if (isRowChecked.equals("1")) {
                if (chkBox.isChecked()) {
                 mHsFieldValue.put(chkBox.getTag(R.string.tagBrField).toString(), "1");
                } else {
                 mHsFieldValue.put(chkBox.getTag(R.string.tagBrField).toString(), "2");
                }
               }
               // The picker is read only when its checkbox is ticked; an unticked cell saves an
               // empty value.
               if (chkBox.isChecked()) {
                if (mFormType.equals("24")) {//24 is date controls
                 DatePicker dp = (DatePicker) view.findViewById(R.id.datePicker1);
                 String strformat = dp.getTag(R.string.tagdatetimeformat).toString();
                 dp.clearFocus();
                 // The format is split on "-", and each part sets day, month or year by the letter
                 // it contains. For "dd-MMM-yyyy" with day 5 and month index 2, the result is
                 // "5-MAR-" followed by the year.
                 String strCodes[] = strformat.split("-");
                 String mtempdate = "";
                 int day = 0, month = 0, year = 0;
                 for (int k = 0; k < strCodes.length; k++) {
                  if (strCodes[k].toUpperCase().contains("D")) {
                   day = dp.getDayOfMonth();
                  } else if (strCodes[k].toUpperCase().contains("M")) {
                   if (strCodes[k].toUpperCase().contains("MMM")) {
                    // DatePicker months are zero-based, so index 0 maps to JAN. Without MMM, the
                    // month is saved as a number one higher, so index 2 becomes "3".
                    month = dp.getMonth();
                    if (month == 0) {
                     mtempdate = "JAN";
                    } else if (month == 1) {
                     mtempdate = "FEB";
                    } else if (month == 2) {
                     mtempdate = "MAR";
                    } else if (month == 3) {
                     mtempdate = "APR";
                    } else if (month == 4) {
                     mtempdate = "MAY";
                    } else if (month == 5) {
                     mtempdate = "JUN";
                    } else if (month == 6) {
                     mtempdate = "JUL";
                    } else if (month == 7) {
                     mtempdate = "AUG";
                    } else if (month == 8) {
                     mtempdate = "SEP";
                    } else if (month == 9) {
                     mtempdate = "OCT";
                    } else if (month == 10) {
                     mtempdate = "NOV";
                    } else if (month == 11) {
                     mtempdate = "DEC";
                    }
                   } else {
                    mtempdate = (dp.getMonth() + 1) + "";
                   }
                  } else if (strCodes[k].toUpperCase().contains("Y") | strCodes[k].toUpperCase().contains("y")) {
                   year = dp.getYear();
                  }
                 }
                 // The output is built from the whole format string: a lowercase d adds the day,
                 // an uppercase M adds the month text, and Y or y adds the year.
                 if (strformat.contains("d")) {
                  Values = day + "-";
                 } else {
                  Values = "";
                 }
                 if (strformat.contains("M")) {
                  Values += mtempdate + "-";
                 }
                 if (strformat.contains("Y") | strformat.contains("y")) {
                  Values += year;
                 }
                } else if (mFormType.equals("23")) { //23 is time controls
                 TimePicker chkTime = (TimePicker) view.findViewById(R.id.timepicker);
                 String chkTimeFormat = chkTime.getTag(R.string.tagdatetimeformat).toString();
                 chkTime.clearFocus();
                 int hour = chkTime.getCurrentHour();
                 // Format "2" gives 24-hour time, such as 14:05. Format "1" gives a 12-hour clock
                 // with a suffix: hour 14 becomes "02:05:PM" and hour 9 becomes "09:05:AM". Any
                 // other format saves an empty string.
                 if (chkTimeFormat.equals("2")) {
                  Values = String.format("%02d", hour) + ":" + String.format("%02d", chkTime.getCurrentMinute());
                 } else if (chkTimeFormat.equals("1")) {
                  if (hour > 12) {
                   Values = String.format("%02d", (hour - 12)) + ":" + String.format("%02d", chkTime.getCurrentMinute()) + ":PM";
                  } else {
                   Values = String.format("%02d", hour) + ":" + String.format("%02d", chkTime.getCurrentMinute()) + ":AM";
                  }
                 } else {
                  Values = "";
                 }
                } else {
                 Values = "";
                }
               } else {
                Values = "";
               }
              }
              // An unticked row blanks every cell value, although the row flag "0" was already
              // stored above.
              if (isRowChecked.equals("0")) {
               Values = "";
              }
              mHsFieldValue.put(mFldName, Values);
              // The matching text from tagListOtherTxt is saved under <field>_transferother only
              // for dropdown headings whose spinner is flagged "1".
              if (mTransOther.equals("1") & mFormType.equals("25")) { //25 is Dropdown controls
               mHsFieldValue.put(mTransFerOtherField, mTransFerOtherValue);
              }
             }
            }
            cnt = cnt + 1;
           }
          }
         }
        }

        // This check runs only when currentGridInfo is non-empty and the save is not from a goto
        // click. Each row's Completed element is read from gdataRow, and if any row is not "1",
        // qname_Completed is saved as "0". When every row is "1", no _Completed key is written.
        String mCurrentGridInfo=currentGridInfo;
        if (mCurrentGridInfo!=null) {
         if (!mCurrentGridInfo.equals("")) {
          if (!ClsDeclaration.isgotoclick) {  //False means goto not click
           for (int r=1;r<=mRows;r++) {
            NodeList nodes = ClsDeclaration.gdataRow.getElementsByTagName(qname+"_R"+r+"_Completed");
            String mVales= nodes.item(0).getTextContent().toString();
            if(!mVales.equals("1")) {
             mHsFieldValue.put(qname+"_Completed","0");
            }
           }
          }
         }

        }


        // The map is copied into Fields and Values in its iteration order, which for a HashMap
        // does not follow the order the entries were added.
        Fields = new String[mHsFieldValue.size()+1];
        Values = new String[mHsFieldValue.size()+1];
        int i=0;
        Iterator mIterator = mHsFieldValue.keySet().iterator();
        while (mIterator.hasNext()) {
         String key = (String) mIterator.next();
         Fields[i] =key;
         Values[i] = mHsFieldValue.get(key);
         i = i + 1;
        }


      break;
       case 27:
      String mQnamePhoto = ClsDeclaration.ParentViewCollection.get(TblIndex).get("Qname");
      // The photo state lives in tags on imgDisplay. When tagisPhotCaptureNow is "1", seven fields
      // are saved; otherwise only the _Capture flag is.
      ImageView imgDisplay = (ImageView) parentLayout.findViewWithTag("imgDisplay");
      String misPhotCaptureNow = imgDisplay.getTag(R.string.tagisPhotCaptureNow).toString();
      if (misPhotCaptureNow.equals("1")) {
       Fields = new String[7];
       Values = new String[7];
      } else {
       Fields = new String[1];
       Values = new String[1];
      }

      Fields[0] = mQnamePhoto + "_Capture";
      Values[0] = imgDisplay.getTag(R.string.tagisPhotCapture).toString();
      if (misPhotCaptureNow.equals("1")) {
       Fields[1] = mQnamePhoto;
       Values[1] = imgDisplay.getTag(R.string.tagBrImage).toString();
       Fields[2] = mQnamePhoto + "_DateTime";
       Values[2] = imgDisplay.getTag(R.string.tagdatetimeformat).toString();
       // getLatLong runs before ClsDeclaration.lat, lng and gpsAddress are read, so the photo gets
       // the location from this save.
       getLatLong();
       Fields[3] = mQnamePhoto + "_Lat";
       Values[3] = ClsDeclaration.lat+ "";
       Fields[4] = mQnamePhoto + "_Lng";
       Values[4] = ClsDeclaration.lng+ "";
       Fields[5] = mQnamePhoto + "_Addrs";
       Values[5] = ClsDeclaration.gpsAddress;
       Fields[6]=mQnamePhoto+"_Size";
       Values[6]=imgDisplay.getTag(R.string.tagImageSize).toString();
      }

    break;
    case 30: //Grid Max Diff
     getFields(TblIndex);
     SaveStyle = ClsDeclaration.ParentViewCollection.get(TblIndex).get("SaveStyle");
     dataTag = ClsDeclaration.ParentViewCollection.get(TblIndex).get("datatag");

     qQREStart = Integer.parseInt(ClsDeclaration.ParentViewCollection.get(TblIndex).get("QREStart"));
     qQREEnd = Integer.parseInt(ClsDeclaration.ParentViewCollection.get(TblIndex).get("QREEnd"));
     qQREScStart = Integer.parseInt(ClsDeclaration.ParentViewCollection.get(TblIndex).get("QREScStart"));
     qQREScEnd = Integer.parseInt(ClsDeclaration.ParentViewCollection.get(TblIndex).get("QREScEnd"));

     // Same row and column ranges as the plain grid, but without codewidth or TblIndex.
     Values = clsGridMaxDiff.getDataGridValue(
       grid[TblIndex],
       SaveStyle, dataTag,
       1, qQREEnd - qQREStart,
       1, qQREScEnd - qQREScStart,
       gridHeader[TblIndex]);
     break;

    case 31: // Shelf Form
     // Only when mViewZoom is "1" does the shelf form produce anything; it saves one value built
     // by concatenating every item in turn.
     mZoomOn = ClsDeclaration.ParentViewCollection.get(TblIndex).get("mViewZoom").toString();
     if (mZoomOn.equals("1")) {
      getFields(TblIndex);
      qQREStart = Integer.parseInt(ClsDeclaration.ParentViewCollection.get(TblIndex).get("QREStart"));
      qQREEnd = Integer.parseInt(ClsDeclaration.ParentViewCollection.get(TblIndex).get("QREEnd"));
      int mPrintStyle = Integer.parseInt(ClsDeclaration.ParentViewCollection.get(TblIndex).get("SaveStyle"));


      Values = new String[1];
      String mQreValues = "", mQreCode = "";

       // End is exclusive here. Each row's code (arrQre[r][3]) is looked up as a FrameLayout tag
       // on the shelf. For codes "A1" and "B2" with only A1 placed, style 1 gives "A1  ", style 2
       // "A1", style 3 "1 ", and style 4 "10".
       for (int r = qQREStart; r < qQREEnd; r++) {
        mQreCode = ClsDeclaration.arrQre[r][3];
        FrameLayout frm = (FrameLayout) ClsShelfForm.linCartshelf.findViewWithTag(mQreCode);
        switch (mPrintStyle) {
         case 1:
          if (frm != null) {
           mQreValues += mQreCode;
          } else {
           // The padding is as wide as the code, so style 1 keeps each item at a fixed position in
           // the string.
           mQreValues += String.format("%" + mQreCode.length() + "s", " ");
          }
          break;
         case 2:
          if (frm != null) {
           mQreValues += mQreCode;
          }
          break;
         case 3:
          if (frm != null) {
           mQreValues += "1";
          } else {
           mQreValues += String.format("%1s", " ");
          }
          break;
         case 4:
          if (frm != null) {
           mQreValues += "1";
          } else {
           mQreValues += "0";
          }
          break;
         default:
          break;
        }
       }
      Values[0] = mQreValues;
     }
     break;


    case 32:

     // Values come from the static hsFieldsValues map by field name; a name with no entry is saved
     // as an empty string.
     getFields(TblIndex);
     Values = new String[Fields.length];
     for (int t = 0; t < Fields.length; t++) {
     String mFldName = Fields[t];
     String mFldValue = ClsDragDropWithSingleBrandBox.hsFieldsValues.get(mFldName);
     if (mFldValue==null) mFldValue = "";
     Values[t] = mFldValue;
    }


     break;
    case 33://Pin On Image


     int qQREScStartOn = Integer.parseInt(ClsDeclaration.ParentViewCollection.get(TblIndex).get("QREScStart"));
     int qQREScEndOn = Integer.parseInt(ClsDeclaration.ParentViewCollection.get(TblIndex).get("QREScEnd"));
     String mQno=ClsDeclaration.ParentViewCollection.get(TblIndex).get("Qname");
     // Two view-size fields, then four per location from QREScStart up to but not including
     // QREScEnd. For example, bounds 3 and 6 give 3 locations and 14 fields.
     Fields=new String[2+ ((qQREScEndOn-qQREScStartOn) *4 ) ];
     Values = new String[Fields.length];
     int cnt=2;
     String mBrField;
     Fields[0]=mQno+"_View_Width";Values[0]=ClsPinOnImage.imgDropBox.getWidth()+"";
     Fields[1]=mQno+"_View_Height";Values[1]=ClsPinOnImage.imgDropBox.getHeight()+"";
     for (int sc=qQREScStartOn;sc<qQREScEndOn;sc++) {
      String locationName = ClsDeclaration.arrQre[sc][3];
      // The base field name is column 28 of arrQre; when rotation is on, the current rotation code
      // is appended with "_".
      mBrField = ClsDeclaration.arrQre[sc][28]; if (ClsDeclaration.mRotateOn) mBrField = mBrField+"_"+ClsRotation.mRotateCode[ClsDeclaration.mRotateIndex];
      Fields[cnt]=mBrField;
      Fields[cnt+1]=mBrField+"_Comment";
      Fields[cnt+2]=mBrField+"_TopLeft";
      Fields[cnt+3]=mBrField+"_eventXY";

      RelativeLayout relDropView = (RelativeLayout) ClsPinOnImage.relDropbox.findViewWithTag("Rel-" + locationName);
      // A location without its "Rel-" view leaves its four values null. A pinned one saves its
      // x,y, top,left and eventX,eventY tag pairs.
      if (relDropView!=null) {
       String x=relDropView.getTag(R.string.imageX)+"";
       String y=relDropView.getTag(R.string.imageY)+"";
       String top=relDropView.getTag(R.string.imageeventTop)+"";
       String left=relDropView.getTag(R.string.imageeventLeft)+"";
       String eventX=relDropView.getTag(R.string.imageeventX)+"";
       String eventY=relDropView.getTag(R.string.imageeventY)+"";
       Values[cnt]=x+","+y;
       Values[cnt+2]=top+","+left;
       Values[cnt+3]=eventX+","+eventY;
       EditText edt = (EditText) relDropView.findViewWithTag("Edit-" + locationName);
       if (edt!=null) {
        Values[cnt+1]=edt.getText().toString();
        // Saving also hides the comment box, a visible side effect of this call.
        edt.setVisibility(View.INVISIBLE);
       }
      }
      cnt=cnt+4;
     }


     break;


      }  //switch ending




 if (formType!=13) {
  AssignArray();


  // An extra row after the form's fields records how the save was triggered: "1" for a goto click,
  // "2" otherwise. The arrFieldsValues built by AssignArray must therefore have at least
  // Fields.length + 1 rows.
  arrFieldsValues[Fields.length][0] = "GridButtonStatus";
  if (ClsDeclaration.isgotoclick) { arrFieldsValues[Fields.length][1] = "1"; } else { arrFieldsValues[Fields.length][1] = "2"; }
  // The pairs are applied to gdataRow, and then the whole gdoc is written to DTXMLFile, so each
  // save also reaches the file.
  clsFn.saveExistingData(arrFieldsValues, ClsDeclaration.gdataRow);
  clsFn.writeDataToXML(ClsDeclaration.gdoc, ClsDeclaration.DTXMLFile);

  //Don Know CanNot Say
  String dkcsMode = ClsDeclaration.ParentViewCollection.get(TblIndex).get("mViewZoom");
  // When mViewZoom is "1" for number picker or textbox forms, a second save rewrites each field
  // and adds a <field>_DKCS entry. Its value comes from getTextbox_CheckBoxValues, sized from the
  // row and column of settings entry 0.
  if (dkcsMode.equals("1")) {
   if (formType == 22 | formType == 10) { //num picker, textbox
    arrFieldsValues = new String[Fields.length * 2][2];
    int row = Integer.parseInt(ClsDeclaration.ParentViewCollection.get(0).get("row"));
    int column = Integer.parseInt(ClsDeclaration.ParentViewCollection.get(0).get("column"));
    String[] str = clsFn.getTextbox_CheckBoxValues(grid[TblIndex], row, column, Fields.length);
    int jk = 0;
    // jk steps by two, so fields {A, B} fill the rows A, A_DKCS, B, B_DKCS, which fits the
    // Fields.length * 2 array exactly.
    for (int oe = 0; oe < Fields.length; oe++) {  int  ot;
     arrFieldsValues[jk][0] = Fields[oe];
     if (str[oe].equals("99")) {
      arrFieldsValues[jk][1] = Values[oe]; ot = jk + 1;
     } else {
      arrFieldsValues[jk][1] = Values[oe];ot = jk + 1;
     }
     arrFieldsValues[ot][0] = Fields[oe] + "_DKCS";
     arrFieldsValues[ot][1] = str[oe]; jk = ot + 1;
    }
    clsFn.saveExistingData(arrFieldsValues, ClsDeclaration.gdataRow);
    clsFn.writeDataToXML(ClsDeclaration.gdoc, ClsDeclaration.DTXMLFile);
   }
  }
  ((CAPIStructure) getApplication()).setDataRow(ClsDeclaration.gdataRow);
  ((CAPIStructure) getApplication()).setDataSet(ClsDeclaration.gdoc);
 } else { //store the start time
   // Form type 13 stores the current time in ClsDeclaration.timeformat. It goes under qname_Start
   // normally and under qname_ModifiedStart in edit mode, so editing leaves the first start time
   // in place.
   Calendar c = Calendar.getInstance();
   java.util.Date d = c.getTime();
   String format = ClsDeclaration.timeformat;
   String mdtDate = clsFn.mFormatDate(d,format);
  arrFieldsValues = new String[1][2];
     if (!ClsDeclaration.isInEditMode) {
         arrFieldsValues[0][0] = qname+"_Start";
     } else {
         arrFieldsValues[0][0] = qname+"_ModifiedStart";
     }
  arrFieldsValues[0][1] = mdtDate;
  clsFn.saveExistingData(arrFieldsValues, ClsDeclaration.gdataRow);
  clsFn.writeDataToXML(ClsDeclaration.gdoc, ClsDeclaration.DTXMLFile);
 }
 }

}

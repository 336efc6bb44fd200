/*
 * Derives the storage field names for one form entry from the shared questionnaire tables in
 * ClsDeclaration, then reads the answers shown in that entry's GridView into matching values. Each
 * collector method first calls getFields for the same position, which fills Fields and the
 * hsFields / hsOthersFields maps, then sizes Values to Fields. It writes the joined choice codes
 * into Values[0] and any typed extra text after that. AssignArray pairs the two arrays into
 * arrFieldsValues, so it must run after a collector. Field names also depend on global state read
 * at call time: the rotation flag and index, the display-order map and the current grid row index.
 */
package org.pridefen.lima;
import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.HashMap;

import org.pridefen.capi.adapter.BinderDataCB;
import org.pridefen.capi.adapter.BinderDataPriority;
import org.pridefen.capi.adapter.BinderDataRB;
import org.pridefen.capi.classes.ClsDeclaration;
import org.pridefen.capi.classes.ClsDisplayOrder;
import org.pridefen.capi.classes.ClsFunction;
import org.pridefen.capi.classes.ClsRotation;

public class FormActivity extends Activity {
	
    /**
     * Field names built by getFields; starts null so AssignArray does nothing before the first
     * build, and keeps its previous contents when a call matches none of the datatag cases.
     */
    String[] Fields=null;
    /**
     * Answers parallel to Fields: index 0 holds the concatenated choice codes of every grid row,
     * later indexes hold extra text in the order the rows were scanned.
     */
    String[] Values;
    String[][] arrFieldsValues;
    ClsFunction clsFn;
    /**
     * Other-specify field names mapped to empty strings; getFields replaces this map and hsFields
     * with new maps on every call, so they describe only the latest position.
     */
    HashMap<String,String> hsOthersFields;
    HashMap<String,String> hsFields;
    /**
     * One grid per form entry, indexed by the same position used to read ParentViewCollection.
     */
    GridView[] lst;
	
    /**
     * Pairs Fields[jj] with Values[jj] by index into rows of {name, value}; Values must be at
     * least as long as Fields, which the collectors guarantee by sizing Values from Fields.length.
     */
    private void AssignArray() {
        if (Fields != null) {
            arrFieldsValues = new String[Fields.length + 1][2];
            for (int jj = 0; jj < Fields.length; ++jj) {
                arrFieldsValues[jj][0] = Fields[jj];
                arrFieldsValues[jj][1] = Values[jj];
            }
        }
    }
    
    /**
     * Reads the entry at mPosition and rebuilds Fields; the datatag value "1", "2" or "3" picks
     * the naming scheme, and QREStart to QREEnd is a half-open row range into arrQre.
     */
    private void getFields(int mPosition) {
        hsOthersFields=new HashMap<String, String>();
        hsFields=new HashMap<String, String>();

        String mGridControl = ClsDeclaration.ParentViewCollection.get(mPosition).get("datatag");
        String otherspecify = ClsDeclaration.ParentViewCollection.get(mPosition).get("description");
        int qrestart =Integer.parseInt(ClsDeclaration.ParentViewCollection.get(mPosition).get("QREStart"));
        int qreend= Integer.parseInt(ClsDeclaration.ParentViewCollection.get(mPosition).get("QREEnd"));
        String formtype= ClsDeclaration.ParentViewCollection.get(mPosition).get("FormType");
        int recno = 0;
        switch (mGridControl) {
            case "1": {
                // heading field, optional description, other-specify fields and transfer-other fields
                int otsp = 1, trsp=0, othercnt=0;
                // A description field takes slot 1 after the heading, so the fixed part grows from
                // one slot to two.
                if (otherspecify.equals("1")) otsp = 2;
                // Counts rows whose column 27 is "2"; null or empty entries are skipped before the
                // comparison so equals is never called on null.
                for (int i = 0; i < (qreend - qrestart); i++) {
                    if (ClsDeclaration.arrQre[qrestart + i][27] == null || ClsDeclaration.arrQre[qrestart + i][27].equals("")) continue;
                    if (ClsDeclaration.arrQre[qrestart + i][27].equals("2")) othercnt += 1;
                }
                // Counts rows with a non-empty column 33, treating null as empty; each such row
                // adds one transfer-other field.
                for(int i=0;i<(qreend-qrestart);i++){
                    String trn=ClsDeclaration.arrQre[qrestart+i][33];
                    if(trn==null) trn="";
                    if (!trn.equals(""))trsp++;
                }
                // Example: no description, two "2" rows and one transfer row gives 1 + 2 + 1 = 4
                // slots: heading, otherspecify1, otherspecify2, transferother1.
                Fields = new String[otsp+othercnt+trsp];
                String rName;
                String[] mRotationindex = new String[1];
                int mHeadingsRecNo = Integer.parseInt(ClsDeclaration.ParentViewCollection.get(mPosition).get("QREHeading"));
                // The heading name comes from column 28 of arrQreBinary at the QREHeading record,
                // not from arrQre.
                Fields[0] = ClsDeclaration.arrQreBinary[mHeadingsRecNo][28];

                mRotationindex[0]= ClsDeclaration.arrQreBinary[mHeadingsRecNo][28];

                // With rotation on, the current rotation code is appended, so heading "Q5" with
                // code "A" becomes "Q5_A"; every derived name below starts from this suffixed
                // base.
                if(ClsDeclaration.mRotateOn){
                    rName = "_"+ClsRotation.mRotateCode[ClsDeclaration.mRotateIndex];
                    Fields[0]=Fields[0]+rName;
                }
                hsFields.put(Fields[0],"");
                recno = 0;
                if (otherspecify.equals("1")){
                    Fields[1] = Fields[0] + "_Desc";
                    recno = 1;
                }   
                // Without a description recno is 0, so names start at Fields[1] as
                // base_otherspecify1; these names are registered in hsOthersFields immediately,
                // while the heading goes to hsFields.
                for (int i = recno; i < othercnt; i++){
                    Fields[i + 1] = Fields[0] + "_otherspecify" + (i + 1);
                    hsOthersFields.put(Fields[i+1],"");
                }
                for(int i=recno;i<trsp;i++){
                    // Transfer names are placed right after the other-specify block, at index
                    // othercnt + 1 onward.
                    Fields[othercnt+(i-recno)+1]=Fields[0]+"_transferother"+(i+1);
                }
                break;
            }
            case "2": {
                String mRdo = ClsDeclaration.ParentViewCollection.get(mPosition).get("mRDO");
                boolean SqSort=false;
                // An mRDO of "0" leaves the display order as stored; otherwise the second
                // character of the first ";"-separated part decides, e.g. "R2;..." or "R3;..."
                // turns on sorted order.
                if (!mRdo.equals("0")) {
                    String[] mat = mRdo.split(";");
                    if ((mat[0].substring(1, 2).equals("2")) | (mat[0].substring(1, 2).equals("3")))
                        SqSort = true;
                }
                int fColumn = Integer.parseInt(ClsDeclaration.ParentViewCollection.get(mPosition).get("FormType"));
                int vcols;
                int trsp;
                String[] rotationfld;
                // FormType decides the grid shape: 22 to 25 read the column count from the entry,
                // 10 uses the QREScStart to QREScEnd row span, and any other type gets one field
                // per row.
                if (fColumn == 25 | fColumn == 22 | fColumn == 23 | fColumn == 24) {
                    vcols = Integer.parseInt(ClsDeclaration.ParentViewCollection.get(mPosition).get("column"));
                    trsp=0;
                    // Only type 25 counts transfer rows, scanning QREListStart to QREListEnd for a
                    // non-empty column 33.
                    if(fColumn==25){
                        int trst=Integer.parseInt(ClsDeclaration.ParentViewCollection.get(mPosition).get("QREListStart"));
                        int trend=Integer.parseInt(ClsDeclaration.ParentViewCollection.get(mPosition).get("QREListEnd"));
                        for(int i=trst;i<trend;i++){
                            String trn=ClsDeclaration.arrQre[i][33];
                            if(trn==null) trn="";
                            if (!trn.equals(""))trsp++;
                        }
                    }
                    if(trsp!=0){
                        // Each cell gets its own slot plus one slot per transfer row, e.g. 3 rows,
                        // 2 columns and 1 transfer row give 3 * 2 * 2 = 12 slots.
                        Fields = new String[((qreend - qrestart) * vcols) * (trsp+1)];
                        rotationfld = new String[((qreend - qrestart) * vcols) * (trsp+1)];
                    }else{
                        Fields = new String[((qreend - qrestart) * vcols)];
                        rotationfld = new String[((qreend - qrestart) * vcols)];
                    }
                } else if (fColumn == 10) {
                    int scstart = Integer.parseInt(ClsDeclaration.ParentViewCollection.get(mPosition).get("QREScStart"));
                    int scend = Integer.parseInt(ClsDeclaration.ParentViewCollection.get(mPosition).get("QREScEnd"));
                    vcols = scend - scstart;
                    Fields = new String[((qreend - qrestart) * vcols)];
                    rotationfld = new String[((qreend - qrestart) * vcols)];
                    trsp = 0;
                }else {
                    Fields = new String[qreend - qrestart];
                    rotationfld = new String[qreend - qrestart];
                    trsp = 0;
                    vcols = 0;
                }
                recno = 0;
                int recordNO = 0;
                int recordNO1;
                int fldcntNew = 0;
                String hrName;
                String vrName;
                // Types 23 and 24 build one name per row and sub-question, row heading from column
                // 28 and sub-question label from column 3.
                if (fColumn == 23 | fColumn == 24) {
                    int mStart =Integer.parseInt(ClsDeclaration.ParentViewCollection.get(mPosition).get("QREScStart"));
                    int mEnd = Integer.parseInt(ClsDeclaration.ParentViewCollection.get(mPosition).get("QREScEnd"));
                    int mRowCnt = 1;
                    for (recno = 0; recno < (qreend - qrestart); recno++) {
                        if(SqSort) {
                            // In sorted order the source row comes from hsDisplay under keys
                            // "st1", "st2", ... in display sequence, instead of the loop index.
                            recordNO = ClsDisplayOrder.hsDisplay.get("st" + (mRowCnt)) ;
                        }else{
                            recordNO = recno;
                        }
                        hrName=ClsDeclaration.arrQre[qrestart +recordNO][28];
                        for (int i = 0; i < mEnd - mStart; i++) {
                            recordNO1 = mStart + i;
                            vrName = ClsDeclaration.arrQre[recordNO1][3];
                            if(ClsDeclaration.mRotateOn){
                                rotationfld[fldcntNew] = hrName;
                                // The rotation code goes between row and column, e.g. "Q5", code
                                // "A", label "1" gives "Q5_A_1"; without rotation it is "Q5_1".
                                Fields[fldcntNew] = hrName + "_" + ClsRotation.mRotateCode[ClsDeclaration.mRotateIndex] + "_" + vrName;
                            }else{
                                Fields[fldcntNew] = hrName + "_" + vrName;
                            }
                            fldcntNew = fldcntNew + 1;
                        }
                        mRowCnt++;
                    }
                }else if (fColumn == 25) {
                    int mStart = Integer.parseInt(ClsDeclaration.ParentViewCollection.get(mPosition).get("QREScStart"));
                    int mEnd = Integer.parseInt(ClsDeclaration.ParentViewCollection.get(mPosition).get("QREScEnd"));
                    int mRowCnt = 1;
                    for (recno = 0; recno < (qreend - qrestart); recno++) {
                        if (SqSort) {
                            recordNO = ClsDisplayOrder.hsDisplay.get("st" + (mRowCnt));
                        } else {
                            recordNO = recno;
                        }
                        hrName = ClsDeclaration.arrQre[qrestart + recordNO][28];
                        for (int i = 0; i < mEnd - mStart; i++) {
                            recordNO1 = mStart + i;
                            vrName = ClsDeclaration.arrQre[recordNO1][3];
                            if (ClsDeclaration.mRotateOn) {
                                rotationfld[fldcntNew] = hrName;
                                // Type 25 appends the rotation code at the end instead, giving
                                // "Q5_1_A" for the same inputs.
                                Fields[fldcntNew] = hrName + "_" + vrName + "_" + ClsRotation.mRotateCode[ClsDeclaration.mRotateIndex];
                            } else {
                                Fields[fldcntNew] = hrName + "_" + vrName;
                            }
                            fldcntNew = fldcntNew + 1;
                            // After each cell, one extra name follows per transfer row, e.g.
                            // transfer label "7" gives "Q5_transferother7_1"; the list range is
                            // read again from the entry for every cell.
                            if (trsp != 0) {
                                int trst = Integer.parseInt(ClsDeclaration.ParentViewCollection.get(mPosition).get("QREListStart"));
                                int trend = Integer.parseInt(ClsDeclaration.ParentViewCollection.get(mPosition).get("QREListEnd"));
                                for (int j = trst; j < trend; j++) {
                                    String trn = ClsDeclaration.arrQre[j][33];
                                    String tvrname = ClsDeclaration.arrQre[j][3];
                                    if (trn == null) trn = "";
                                    if (!trn.equals("")) {
                                        if (ClsDeclaration.mRotateOn) {
                                            rotationfld[fldcntNew] = hrName;
                                            Fields[fldcntNew] = hrName + "_" + "transferother" + tvrname + "_" + vrName + "_" + ClsRotation.mRotateCode[ClsDeclaration.mRotateIndex];
                                        } else {
                                            Fields[fldcntNew] = hrName + "_" + "transferother" + tvrname + "_" + vrName;
                                        }
                                        fldcntNew = fldcntNew + 1;
                                    }
                                }
                            }
                        }
                        mRowCnt++;
                    }
                }else if (fColumn == 22) {
                    int mRowCnt = 1;
                    for (recno = 0; recno < (qreend - qrestart); recno++) {
                        if(SqSort){
                            recordNO = ClsDisplayOrder.hsDisplay.get("st" + (mRowCnt)) ;
                        }else{
                            recordNO = recno;
                        }
                        hrName=ClsDeclaration.arrQre[qrestart +recordNO][28];
                        // Type 22 numbers columns from 1 to vcols instead of using labels, e.g.
                        // two columns give "Q5_1" and "Q5_2".
                        for (int kk = 1; kk <= vcols; kk++) {
                            String rName;
                            if(ClsDeclaration.mRotateOn){
                                rotationfld[fldcntNew]=hrName;
                                rName = hrName + "_" + ClsRotation.mRotateCode[ClsDeclaration.mRotateIndex] + "_" + kk;
                            }else{
                                rName = hrName + "_" + kk;
                            }
                            Fields[fldcntNew] = rName;
                            fldcntNew = fldcntNew + 1;
                        }
                        mRowCnt++;
                    }
                } else if (fColumn == 10) {
                    // Type 10 builds the same names as types 23 and 24, with the rotation code
                    // between row and column.
                    int mStart = Integer.parseInt(ClsDeclaration.ParentViewCollection.get(mPosition).get("QREScStart"));
                    int mEnd = Integer.parseInt(ClsDeclaration.ParentViewCollection.get(mPosition).get("QREScEnd"));
                    int mRowCnt = 1;
                    for (recno = 0; recno < (qreend - qrestart); recno++) {
                        if(SqSort){
                            recordNO = ClsDisplayOrder.hsDisplay.get("st" + (mRowCnt)) ;
                        }else{
                            recordNO = recno;
                        }
                        hrName=ClsDeclaration.arrQre[qrestart +recordNO][28];
                        for (int i = 0; i < mEnd - mStart; i++) {
                            recordNO1 = mStart + i;
                            vrName = ClsDeclaration.arrQre[recordNO1][3];
                            if(ClsDeclaration.mRotateOn){
                                rotationfld[fldcntNew] = hrName;
                                Fields[fldcntNew] = hrName + "_" + ClsRotation.mRotateCode[ClsDeclaration.mRotateIndex] + "_" + vrName;
                            }else{
                                Fields[fldcntNew] = hrName + "_" + vrName;
                            }
                            fldcntNew = fldcntNew + 1;
                        }
                        mRowCnt++;
                    }
                }else {
                    int mRowCnt = 1;
                    for (recno = 0; recno < qreend - qrestart; recno++) {
                        if(SqSort){
                            recordNO = ClsDisplayOrder.hsDisplay.get("st" + (mRowCnt)) ;
                        }else{
                            recordNO = recno;
                        }
                        // Remaining form types give one name per row; with rotation the code is
                        // appended, e.g. "Q5_A". Fields is indexed by recno, so names keep loop
                        // order even when sorting changes the source row.
                        hrName=ClsDeclaration.arrQre[qrestart +recordNO][28];
                        String rName;
                        if(ClsDeclaration.mRotateOn){
                            rotationfld[recno]=hrName;
                            rName = hrName + "_" + ClsRotation.mRotateCode[ClsDeclaration.mRotateIndex];
                        }else{
                            rName = hrName;
                        }
                        Fields[recno] = rName;
                        mRowCnt++;
                    }
                }
                break;
            }
            case "3": {
                // Datatag "3" names one field per row from QREScStart to QREScEnd, using column 28
                // plus the rotation suffix when rotation is on.
                int mStart = Integer.parseInt(ClsDeclaration.ParentViewCollection.get(mPosition).get("QREScStart"));
                int mEnd = Integer.parseInt(ClsDeclaration.ParentViewCollection.get(mPosition).get("QREScEnd"));
                int cclen=mEnd-mStart;
                Fields = new String[cclen];
                int fldcntNew = 0;
                for (int i = 0; i < cclen; i++) {
                    String rName;
                    if(ClsDeclaration.mRotateOn){
                        rName = ClsDeclaration.arrQre[mStart + i][28]+"_"+ClsRotation.mRotateCode[ClsDeclaration.mRotateIndex];
                    }else{
                        rName = ClsDeclaration.arrQre[mStart + i][28];
                    }
                    Fields[fldcntNew] =rName;
                    fldcntNew = fldcntNew + 1;
                }
                break;
            }
        }
        // For a multi-grid entry every name gets the current grid row index appended, e.g. "Q5_1"
        // becomes "Q5_1_2" at row index 2, and is then sorted into hsOthersFields or hsFields by
        // whether it contains "otherspecify". Without multi-grid info only datatag "1" fills the
        // maps.
        if (!ClsDeclaration.ParentViewCollection.get(mPosition).get("mMultiGridInfo").equals("") & Fields!= null) {
            for (int i = 0; i < Fields.length; i++) {
                Fields[i]=Fields[i]+"_"+ClsDeclaration.currentgridrowindex;
                if(Fields[i].contains("otherspecify")){
                    hsOthersFields.put(Fields[i],"");
                }else{
                    hsFields.put(Fields[i],"");
                }
            }
        }
    }
    
    /**
     * Collects radio-button answers: the code of every row is appended to Values[0] in list order,
     * so the result has one code slot per row whatever the selection.
     */
    private void getDataValueRd(int mPosition) {
        GridView lst=this.lst[mPosition];
        getFields(mPosition);
        Values = new String[Fields.length];
        // SaveStyle picks the encoding per row: 1 keeps the tag or blanks of the same width, 2
        // keeps only checked tags, 3 writes "1" or blanks, 4 writes "1" or "0".
        int savestyle = Integer.parseInt(ClsDeclaration.ParentViewCollection.get(mPosition).get("SaveStyle"));
        String ck = "";
        BinderDataRB adaprb=(BinderDataRB)lst.getAdapter();
        Values[0] = "";
        int ff=1;
        // Every adapter position up to getCount is read by asking the adapter for a row view with
        // no view to reuse, so rows that are off screen are included.
        for(int jj=0;jj<lst.getCount();jj++){
            RelativeLayout llContent=(RelativeLayout)adaprb.getView(jj,null,lst);
            RadioButton rdCheck=(RadioButton)llContent.findViewById(R.id.rdCheck);
            TextView tvRdOthersa=(TextView)llContent.findViewById(R.id.tvRdOthers);
            switch (savestyle) {
                case 1:
                    if(rdCheck.isChecked())
                        ck=rdCheck.getTag().toString();
                    else
                        ck=String.format("%"+rdCheck.getTag().toString().length()+"s"," ");
                    break;
                case 2:
                    if(rdCheck.isChecked())
                        ck=rdCheck.getTag().toString();
                    else
                        ck = "";
                    break;
                case 3:
                    if(rdCheck.isChecked()) {
                        ck = "1";
                    }else{
                        // Style 3 writes a single "1" when checked but blanks as wide as the tag
                        // when unchecked, so the widths match only for one-character tags.
                        ck=String.format("%"+rdCheck.getTag().toString().length()+"s"," ");
                    }
                    break;
                case 4:
                    if (rdCheck.isChecked()) {
                        ck = "1";
                    } else {
                        ck = "0";
                    }
                    break;
            }
            Values[0]=Values[0]+ck;
            // Each visible other-text field fills the next slot from Values[1] on, so the n-th
            // visible text pairs with Fields[n].
            if(tvRdOthersa.getVisibility() == View.VISIBLE){
                Values[ff] = tvRdOthersa.getText().toString();
                ff++;
            }
        }
    }
    
    /**
     * Works like getDataValueRd but reads the CheckBox and other-text views of BinderDataCB rows,
     * so several rows may contribute a code.
     */
    private void getDataValueCheckBox(int mPosition) {
        GridView lst=this.lst[mPosition];
        getFields(mPosition);
        Values = new String[Fields.length];
        int savestyle = Integer.parseInt(ClsDeclaration.ParentViewCollection.get(mPosition).get("SaveStyle"));
        String ck = "";
        BinderDataCB adaprb=(BinderDataCB)lst.getAdapter();
        Values[0] = "";
        int ff=1;
        for(int jj=0;jj<lst.getCount();jj++){
            RelativeLayout llContent=(RelativeLayout)adaprb.getView(jj,null,lst);
            CheckBox rdCheck=(CheckBox)llContent.findViewById(R.id.chkselect);
            TextView tvRdOthersa=(TextView)llContent.findViewById(R.id.tvchkOthers);
            switch (savestyle) {
                case 1:
                    if(rdCheck.isChecked())
                        ck=rdCheck.getTag().toString();
                    else
                        ck=String.format("%"+rdCheck.getTag().toString().length()+"s"," ");
                    break;
                case 2:
                    if(rdCheck.isChecked())
                        ck=rdCheck.getTag().toString();
                    else
                        ck="";
                    break;
                case 3:
                    if(rdCheck.isChecked()) {
                        ck = "1";
                    } else {
                        ck=String.format("%"+rdCheck.getTag().toString().length()+"s"," ");
                    }
                    break;
                case 4:
                    if (rdCheck.isChecked()) {
                        ck = "1";
                    } else {
                        ck = "0";
                    }
                    break;
            }
            Values[0]=Values[0]+ck;
            if(tvRdOthersa.getVisibility() == View.VISIBLE){
                Values[ff] = tvRdOthersa.getText().toString();
                ff++;
            }
        }
    }
    
    /**
     * Builds priority-list answers with the same SaveStyle encodings, taking the code text from
     * the tick image's tag.
     */
    private void getPrirityData(int mPosition) {
        GridView lst=this.lst[mPosition];
        getFields(mPosition);
        Values = new String[Fields.length];
        int savestyle = Integer.parseInt(ClsDeclaration.ParentViewCollection.get(mPosition).get("SaveStyle"));
        String ck = "";
        BinderDataPriority adaprb=(BinderDataPriority)lst.getAdapter();
        Values[0] = "";
        ArrayList<Integer> arr=new ArrayList<Integer>();
        // codewidth is the fixed width of one code in Values[0], used to split it again for
        // reordering.
        int lenth=Integer.parseInt(ClsDeclaration.ParentViewCollection.get(mPosition).get("codewidth"));
        for(int jj=0;jj<lst.getCount();jj++){
            RelativeLayout llContent=(RelativeLayout)adaprb.getView(jj,null,lst);
            ImageView imgTick=(ImageView)llContent.findViewById(R.id.imgTick);
            // The checked state comes from the adapter's datacollection entry "mChecked", not from
            // the row view.
            boolean mchecked=adaprb.datacollection.get(jj).get("mChecked").equals("1");
            switch (savestyle) {
                case 1:
                    if(mchecked)
                        ck=imgTick.getTag().toString();
                    else
                        ck=String.format("%"+imgTick.getTag().toString().length()+"s"," ");
                    break;
                case 2:
                    if(mchecked)
                        ck=imgTick.getTag().toString();
                    else
                        ck="";
                    break;
                case 3:
                    if(mchecked) {
                        ck = "1";
                    }else {
						ck=String.format("%"+imgTick.getTag().toString().length()+"s"," ");
					}
                    break;
                case 4:
                    if (mchecked) {
                        ck = "1";
                    } else {
                        ck = "0";
                    }
                    break;
            }
            Values[0]=Values[0]+ck;

        }
        // reorder the codes by priority order
        if (arr.size() > 0 ){
            // The joined codes are split into width-sized pieces and read back with keys "1", "2",
            // ...; the piece whose slot holds priority 1 in arr comes first. Example: arr [2, 1]
            // and pieces "01", "03" give "0301".
            HashMap<String,String> hm = clsFn.splittingByCodewidth(Values[0], lenth);
            String ck1 = "";
            for (int ii=0; ii<arr.size(); ii++) {
                ck1 = ck1 + hm.get(""  + (arr.indexOf(ii+1) + 1));
            }
            Values[0] = ck1;   
        }

    }
}

/*
 * Drives a page of questions where each question is a GridView of picture options, each backed by
 * its own BinderDataImgCtrl adapter. Per-option state lives as string maps in datacollection and
 * per-question state in lstParentData. A tap goes through onItemClicked, which reads the
 * question's MaxSelection rule to pick single, unlimited or capped selection. It then updates the
 * mChecked flags, the NoSelection counter and any ranks, and repaints the affected cells. Speech
 * results reach the callback built by SetSpeechListener, which either turns a command into page
 * navigation or applies the same selection rules to every grid on the page, then refreshes this
 * adapter and rebuilds the recogniser.
 */
package org.pridefen.lima;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewParent;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.pridefen.capi.classes.ClsDeclaration;
import org.pridefen.capi.classes.ClsFunction;

/**
 * Holds the recogniser, the helper object and the page's grids, which the inner adapter reaches
 * through the enclosing instance.
 */
public class FormActivity extends Activity{
	
	/**
	 * Replaced on every non-command speech result: destroyed before the grids are changed and
	 * built again by SetSpeechListener afterwards.
	 */
	SpeechRecognizerManager mSpeechManager ;
	/**
	 * Supplies the command mapping and the loose text match for the speech path; it is
	 * dereferenced without a null check, so it must be set before any result arrives.
	 */
	ClsFunction clsFn;
	/**
	 * One grid per question on the current page; the speech path reads entries 0 to pgEndIndex -
	 * pgStartIndex, so the array must hold at least that many.
	 */
	GridView[] lst;
	
	/**
	 * BinderDataImgCtrl declares its own preViewId, which hides this one, so the adapter's
	 * selection tracking never reads or writes this value.
	 */
	int preViewId = 0;

    /**
     * Holds the views of one grid cell: two caption labels, a rank label, an extra text, the
     * option image and a tick image.
     */
    static class ViewHolderImgCtrl {
        TextView txtStandard;
        TextView txtRegional;
        TextView txtRank;
        TextView txtOthers;

        ImageView imgCtrlImg;
        ImageView imgCheck;
    }        
    /**
     * Adapter for one question's grid; each instance keeps its own last selected position for
     * single choice, so grids do not interfere with each other.
     */
    public class BinderDataImgCtrl extends BaseAdapter {

        private Context mContext;
        /**
         * Option rows indexed by adapter position, with flags, codes and ranks stored as strings;
         * every numeric use goes through Integer.parseInt, so a missing or non-numeric value
         * throws.
         */
        List<HashMap<String, String>> datacollection;
        
        /**
         * Per-question rows indexed by question number minus one, holding MaxSelection, RReflect
         * and the running NoSelection count as strings.
         */
        List<HashMap<String, String>> lstParentData;        
        /**
         * Position of the selected option in single choice mode, or -1 when none; set by a
         * single-choice selection and reset to -1 by any deselection.
         */
        int preViewId = -1;

        /**
         * Switches a cell to picture-only mode: the captions are hidden and collapsed to zero
         * height, and the image is sized from ViewWidth and ViewHeight and loaded from the assets.
         */
        private void createImageOnly(ViewHolderImgCtrl s, int position, int introwNo) {
            // Both sizes are parsed before the try block, so a missing or non-numeric size throws
            // out of this method instead of showing the toast.
            int Width = Integer.parseInt(datacollection.get(position).get("ViewWidth"));
            int Height = Integer.parseInt(datacollection.get(position).get("ViewHeight"));
            s.txtStandard.setVisibility(View.INVISIBLE);
            s.txtRegional.setVisibility(View.INVISIBLE);
            s.txtStandard.setHeight(0);
            s.txtRegional.setHeight(0);
            s.imgCtrlImg.setVisibility(View.VISIBLE);
            // The existing params object is edited in place; the cast requires the image to sit
            // inside a RelativeLayout.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) s.imgCtrlImg.getLayoutParams();
            layoutParams.width = Width;
            layoutParams.height = Height;
            String strImageName = datacollection.get(position).get("ImageName");
            // The path is the shared image folder prefix followed by the option's ImageName,
            // opened relative to the assets root.
            String strImagePath = ClsDeclaration.ImageCapiPath + strImageName;
            AssetManager assetManager = mContext.getAssets();
            InputStream inputStream;
            try {
                inputStream = assetManager.open(strImagePath);
                Drawable d = Drawable.createFromStream(inputStream, null);
                inputStream.close();
                s.imgCtrlImg.setImageDrawable(d);
                // FIT_XY stretches the picture to exactly the width and height set above, ignoring
                // its aspect ratio.
                s.imgCtrlImg.setScaleType(ImageView.ScaleType.FIT_XY);
            } catch (Exception e) {
                Toast.makeText(mContext, "Image not found " + strImagePath, Toast.LENGTH_SHORT).show();
            }
        }


        /**
         * Toggles the option at qpos. An unchecked option is selected under the rule in the second
         * comma field of MaxSelection: "1" means single choice, "0" means no limit, and any other
         * number is a cap. A checked option is deselected, and the ranks above it close up. parent
         * must be the GridView whose tag is the question number.
         */
        private void onItemClicked(final RelativeLayout viewItem, ViewParent parent, final int qpos)
        {
            GridView gd = (GridView) parent;
            int FirstVisiblePosition = gd.getFirstVisiblePosition();
            // The tag is the 1-based question number, hence every qno-1 index into lstParentData.
            int qno = Integer.parseInt(gd.getTag().toString());
            ImageView imgChk = (ImageView) viewItem.findViewById(R.id.imgTick);
            ImageView imgBrand = (ImageView) viewItem.findViewById(R.id.imgBrand);
            
            String strChk = datacollection.get(qpos).get("mChecked");
            String strCode = datacollection.get(qpos).get("code");
            // Spaces are stripped so the comma and colon splitting done on this rule matches
            // option codes exactly; "0" means no reflect rule.
            String splitValue = lstParentData.get(qno-1).get("RReflect").replace(" ", "");
            if (strChk.equals("0")) {
                String maxSel = lstParentData.get(qno-1).get("MaxSelection");
                // For MaxSelection "5,3" strOption is "3". A value without a comma throws
                // ArrayIndexOutOfBoundsException, and parseInt runs before the branches, so a
                // non-numeric second field throws even where "1" or "0" would be meant.
                String strOption = maxSel.split(",")[1];
                int Selection = Integer.parseInt(strOption);
                if (strOption.equals("1")) {                       
                    // Single choice: all flags are cleared in the data first, then the previously
                    // selected cell, if any, is repainted as unselected.
                    for (int i = 0; i < datacollection.size(); i++)
                        datacollection.get(i).put("mChecked", "0");
                    RelativeLayout ChildView = null;
                    ImageView imgtick = null;
                    TextView tvimgStandard = null;
                    TextView tvimgRegional = null;
                    if (preViewId > -1) {
                        // getChildAt counts only on-screen cells, so the position is shifted by
                        // the first visible one; it gives null when the earlier selection is
                        // scrolled away, and then only its data is reset.
                        ChildView = ((RelativeLayout) gd.getChildAt(preViewId - FirstVisiblePosition));
                        if(ChildView!=null) {
                            imgtick = (ImageView) ChildView.findViewById(R.id.imgTick);
                            ImageView imgBrandCtrl = (ImageView) ChildView.findViewById(R.id.imgBrand);
                            setGrayScale(imgBrandCtrl,qpos);
                            clearBackgrndColor(ChildView,qpos);
                            imgtick.setImageResource(0);

                            tvimgStandard = (TextView) ChildView.findViewById(R.id.tvimgStandard);
                            tvimgRegional = (TextView) ChildView.findViewById(R.id.tvimgRegional);
                        }

                        datacollection.get(preViewId).put("mChecked", "0");
                        // Options whose QreReflect is "2" carry free text in Others, which is
                        // cleared in both data and view when they lose selection.
                        if (datacollection.get(preViewId).get("QreReflect").equals("2")) {
                            if(ChildView!=null)
                                ((TextView) ChildView.findViewById(R.id.tvimgOthers)).setText("");
                            datacollection.get(preViewId).put("Others", "");
                        }
                        datacollection.get(preViewId).put("TerminateFlag", "off");
                        if(ChildView!=null) {
                            tvimgStandard.setTextColor(mContext.getResources().getColor(R.color.defaultColor));
                            tvimgRegional.setTextColor(mContext.getResources().getColor(R.color.defaultColor));
                        }
                    }

                    // A QreReflect "2" option is handed to OtherPopUp instead of being marked
                    // here, so preViewId and NoSelection stay as they are on this path.
                    if (datacollection.get(qpos).get("QreReflect").equals("2")) {
                        OtherPopUp(viewItem, qno,qpos,strCode,gd);
                    } else {
                        setBackgrndColor(viewItem,qpos);
                        imgChk.setImageResource(R.drawable.checkmark);
                        removeColorFilter(imgBrand,qpos);
                        datacollection.get(qpos).put("mChecked", "1");
                        
                        // In single choice the count is set to 1 rather than incremented, and the
                        // position is remembered so the next tap can unmark this cell.
                        lstParentData.get(qno - 1).put("NoSelection", "1");
                        preViewId = qpos;
                    }
                } else if (strOption.equals("0")) {

                    // Unlimited choice: no count check is made before marking.
                    if (datacollection.get(qpos).get("QreReflect").equals("2")) {
                        OtherPopUp(viewItem, qno,qpos,strCode,gd);
                    }
                    else
                    { 
                        boolean blnAlertFlg;
                        blnAlertFlg = false;                            
                        // With a reflect rule present, onReflectClick decides; a true result means
                        // the option is not marked and the count is not raised.
                        if (!splitValue.equals("0")) {
                           
                            blnAlertFlg = onReflectClick(splitValue, qno, strCode, gd, qpos);                                

                        }
                            
                        if (!blnAlertFlg) {
                            setBackgrndColor(viewItem,qpos);
                            imgChk.setImageResource(R.drawable.checkmark);
                            removeColorFilter(imgBrand,qpos);
                            int ChkVal = Integer.parseInt(lstParentData.get(qno - 1).get("NoSelection")) + 1;
                            lstParentData.get(qno - 1).put("NoSelection",  ""+ ChkVal);
                            datacollection.get(qpos).put("mChecked", "1");                                
                        }
                           
                        // Ranked options show their order of selection, read from the count after
                        // the increment above; for example, a third selected option shows 3 and
                        // stores selRank "3".
                        if (datacollection.get(qpos).get("Rank").equals("1")) {
                            TextView txtRank = (TextView) viewItem.findViewById(R.id.txtRank);
                            int CX = Integer.parseInt(lstParentData.get(qno - 1).get("NoSelection"));
                            txtRank.setVisibility(View.VISIBLE);
                            txtRank.setText("" + CX);
                            datacollection.get(qpos).put("selRank", "" + CX);
                        } 
                    }
                }
                else {
                    boolean blnAlertFlg;
                    blnAlertFlg = false;                        
                    int SelCount = 0;
                    String[] Items = null;
                    
                    // count the checked items until the maximum selection is reached
                    for (int i = 0; i < gd.getCount(); i++) {
                        // The scan stops as soon as the count reaches the cap, so the flag only
                        // records that the cap is already met.
                        if (datacollection.get(i).get("mChecked").equals("1")) {
                            SelCount = SelCount + 1;                                
                        }
                        if (SelCount >= Selection) {
                            blnAlertFlg = true;
                            break;
                        }
                        
                    }
                    String termIn;
                    // Takes the text after the first comma of the rule; with no comma indexOf
                    // gives -1, so the whole string is used. For example, "1,12:15" yields the
                    // codes 12 and 15.
                    termIn = splitValue.substring(splitValue.indexOf(",") + 1);

                    Items = termIn.split(":");
                    // Finding the tapped code in this list clears the flag, so these codes can be
                    // selected past the cap.
                    for (int i = 0; i < Items.length; i++) {
                        if (Items[i].equals(strCode)) {
                            blnAlertFlg = false;
                            break;
                        }
                    }
                    // On refusal nothing in the data or view changes; the OK button has no
                    // listener and only closes the alert.
                    if (blnAlertFlg) {

                        AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
                        if (!ClsDeclaration.isMulti_lang_alert) {
                            alert.setMessage("Selection Exceed Maximum Criteria");
                            
                        }
                        else {
                            alert.setMessage(getalertMsg(4, ""));                                
                        }
                        alert.setTitle(ClsDeclaration.displayPrjName);
                        String btnOK;
                        btnOK = "OK";
                        alert.setPositiveButton(btnOK, null);
                        alert.setIcon(R.drawable.info);
                        alert.show();
                        return;
                    } else {
                        // Popup options return right after OtherPopUp, skipping the reflect rule
                        // and the count.
                        if (datacollection.get(qpos).get("QreReflect").equals("2")) {                                
                            OtherPopUp( viewItem, qno,qpos,strCode,gd);
                            return;
                        }
                           
                        // Only the exempt-code part of the rule is passed here, whereas the
                        // unlimited branch passes the whole stripped rule.
                        blnAlertFlg = onReflectClick(termIn, qno, strCode, gd, qpos);                                

                        if (!blnAlertFlg) {
                            int NoSelection;
                            NoSelection = Integer.parseInt(lstParentData.get(qno - 1).get("NoSelection")) + 1;
                            lstParentData.get(qno - 1).put("NoSelection", "" + NoSelection);
                            setBackgrndColor(viewItem,qpos);
                            imgChk.setImageResource(R.drawable.checkmark);
                            removeColorFilter(imgBrand,qpos);
                            datacollection.get(qpos).put("mChecked", "1");

                            if (datacollection.get(qpos).get("Rank").equals("1")) {                              
                                TextView txtRank = (TextView) viewItem.findViewById(R.id.txtRank);
                                int CX = Integer.parseInt(lstParentData.get(qno - 1).get("NoSelection"));
                                txtRank.setVisibility(View.VISIBLE);
                                txtRank.setText("" + CX);
                                datacollection.get(qpos).put("selRank", "" + CX);                               
                            }
                        }
                    }
                }
            }

            else {
                // Deselecting: the count drops by one and, for ranked options, every higher rank
                // moves down by one.
                RelativeLayout ChildView;
                TextView TV;
                int ChkVal;
                // Cleared on any deselection, so a later single-choice tap does not try to repaint
                // an earlier cell.
                preViewId = -1;
                datacollection.get(qpos).put("mChecked", "0");

                if (datacollection.get(qpos).get("QreReflect").equals("2")) {
                    // The tapped cell is on screen, so shifting by the first visible position
                    // finds its view.
                    ChildView = ((RelativeLayout) gd.getChildAt(qpos - FirstVisiblePosition));
                    TV = (TextView) ChildView.findViewById(R.id.tvimgOthers);
                    TV.setText("");
                    datacollection.get(qpos).put("Others", "");
                }
                setGrayScale(imgBrand,qpos);
                clearBackgrndColor(viewItem,qpos);
                imgChk.setImageResource(0);
                ChkVal = (Integer.parseInt(lstParentData.get(qno - 1).get("NoSelection") )
                    - 1);
                lstParentData.get(qno - 1).put("NoSelection", "" + ChkVal);

                if (datacollection.get(qpos).get("Rank").equals("1")) {
                    int i;
                    String Value = null;
                    int fp;
                    fp = gd.getFirstVisiblePosition();
                    int selRank;
                    // For example, with ranks 1, 2 and 3 and rank 2 removed, the option showing 3
                    // is changed to 2 in both its label and its selRank.
                    selRank = Integer.parseInt(datacollection.get(qpos).get("selRank"));
                    TextView tv = null;
                    
                    // shift down every rank above the removed one
                    for (i = 0; i < datacollection.size(); i++) {
                        boolean blnRange;
                        // Visible positions use the on-screen child; for the others getView is
                        // called with no recycled view, so their rank is read from a freshly built
                        // view.
                        blnRange = ((i >= fp) & (i <= gd.getLastVisiblePosition()));
                        if (blnRange) {
                            ChildView = ((RelativeLayout) gd.getChildAt(i - fp));
                        }
                        else { 
                            ChildView = (RelativeLayout) gd.getAdapter().getView(i, null, gd);
                        }

                        tv = (TextView) ChildView.findViewById(R.id.txtRank);
                        // Blank text and the letter R are skipped; any other rank text must parse
                        // as a number.
                        if (!(tv.getText().equals("")) & !(tv.getText().equals("R"))) {
                            int rnkVal;
                            rnkVal = Integer.parseInt(tv.getText().toString());
                            if (rnkVal > selRank) {
                                Value = ((rnkVal - 1) + "");
                                
                                datacollection.get(i).put("selRank", "" + Value);
                                tv.setText(Value);
                            }
                        }
                    }


                    // The removed option's own rank equals selRank, so the loop left it alone; it
                    // is hidden and blanked here.
                    TextView txtRank1 = (TextView) viewItem.findViewById(R.id.txtRank);
                    txtRank1.setVisibility(View.INVISIBLE);
                    txtRank1.setText("");

                    
                    datacollection.get(qpos).put("selRank", "");
                }
            }
        }
        
        /**
         * Builds a new recogniser whose callback handles one batch of results; it is called again
         * at the end of each non-command result to keep listening.
         */
        public void SetSpeechListener(){
            mSpeechManager = new SpeechRecognizerManager(FormActivity.this, new SpeechRecognizerManager.onResultsReady() {

                @Override
                public void onResults(ArrayList<String> results) {
                    // Null or empty results are ignored, and the recogniser is then neither
                    // destroyed nor rebuilt.
                    if (results != null && results.size()>0) {      
                        String strValue = results.get(0);
                        // getSpeakWordFun turns the results into a command word; the three
                        // navigation commands are matched ignoring case and leave the recogniser
                        // running.
                        String strCommand = clsFn.getSpeakWordFun(results, FormActivity.this);
                        if(strCommand.equalsIgnoreCase("Close interview")) {
                            onExitClick();
                        }
                        else if(strCommand.equalsIgnoreCase("NextClick")) {
                            onNextClick();
                        }
                        else if(strCommand.equalsIgnoreCase("previousclick")) {
                            onPreviousClick();
                        }
                        else {
                            // The recogniser is destroyed before the grids change and is rebuilt
                            // by the call at the end of this branch.
                            mSpeechManager.destroy();
                            boolean isTrue = false;
                            // Walks every grid on the current page; the count is pgEndIndex -
                            // pgStartIndex + 1, so pages 4 to 6 give three grids, lst[0] to
                            // lst[2].
                            for (int j = 0; j < ClsDeclaration.pgEndIndex-ClsDeclaration.pgStartIndex+1; j++) {
                                GridView gridView = lst[j];
                                String strMaxsel = "";
                                int qno2 = Integer.parseInt(gridView.getTag().toString());
                                // Option flags are read and written through each grid's own
                                // adapter, while codes, ranks and counts also go through this
                                // adapter's datacollection and lstParentData.
                                BinderDataImgCtrl adapter = (BinderDataImgCtrl) gridView.getAdapter();
                                String strCode = "";
                                int NoSelection = 0;
                                String strSelection = "";
                                String strOpt = "";
                                strMaxsel = lstParentData.get(qno2 - 1).get("MaxSelection");
                                strSelection = strMaxsel.split(",")[1];
                                for (int i = 0; i < gridView.getAdapter().getCount(); i++) {
                                    // The label to match is the translated one when translation is
                                    // on.
                                    if (ClsDeclaration.gblnTranslation) {
                                        strOpt = adapter.datacollection.get(i).get("optLang");
                                    } else {
                                        strOpt = adapter.datacollection.get(i).get("opt");
                                    }
                                    // An exact match among the alternatives replaces strValue;
                                    // otherwise strValue keeps its earlier value, which starts as
                                    // the first alternative.
                                    for (int k = 0; k < results.size(); k++) {
                                        if (results.get(k).equals(strOpt)) {
                                            strValue = results.get(k);
                                            Toast.makeText(FormActivity.this, "" + strValue, Toast.LENGTH_LONG).show();
                                            isTrue = true;
                                            break;
                                        }
                                    }
                                    if (strSelection.equals("1")) {
                                        // Single choice: the matching option is marked and the
                                        // count set to 1, and every other option is unmarked; with
                                        // the | operator containsIgnoreCase is always evaluated.
                                        if ((strOpt.trim().equalsIgnoreCase(strValue)) | (clsFn.containsIgnoreCase(strOpt.trim(), strValue))) {
                                            adapter.datacollection.get(i).put("mChecked", "1");
                                            lstParentData.get(qno2 - 1).put("NoSelection", "1");
                                        } else {
                                            adapter.datacollection.get(i).put("mChecked", "0");
                                            datacollection.get(i).put("TerminateFlag", "off");
                                        }
                                    } else if (strSelection.equals("0")) {
                                        // Unlimited choice: a matching option is toggled, raising
                                        // or lowering NoSelection by one.
                                        String QReflect = lstParentData.get(qno2 - 1).get("RReflect").replace(" ", "");
                                        if ((strOpt.trim().equalsIgnoreCase(strValue)) | (clsFn.containsIgnoreCase(strOpt.trim(), strValue))) {
                                            if (adapter.datacollection.get(i).get("mChecked").equals("1")) {
                                                adapter.datacollection.get(i).put("mChecked", "0");
                                                adapter.datacollection.get(i).put("TerminateFlag", "off");
                                                NoSelection = Integer.parseInt(lstParentData.get(qno2 - 1).get("NoSelection")) - 1;
                                                lstParentData.get(qno2 - 1).put("NoSelection", "" + NoSelection);
                                            } else {
                                                // The reflect rule runs before the option is marked,
                                                // and its result is not used here, so the option is
                                                // marked either way.
                                                String splitValue = QReflect;

                                                strCode = datacollection.get(i).get("code");
                                                if (!splitValue.equals("0")) {
                                                    onReflectClick(splitValue, qno2, strCode, gridView, i);
                                                }
                                                adapter.datacollection.get(i).put("mChecked", "1");
                                                NoSelection = Integer.parseInt(lstParentData.get(qno2 - 1).get("NoSelection")) + 1;
                                                lstParentData.get(qno2 - 1).put("NoSelection", "" + NoSelection);
                                                // A ranked option takes the new count as its rank,
                                                // as a tap does.
                                                if (datacollection.get(i).get("Rank").equals("1")) {
                                                    NoSelection = Integer.parseInt(lstParentData.get(qno2 - 1).get("NoSelection"));
                                                    datacollection.get(i).put("selRank", "" + NoSelection);
                                                }
                                            }
                                        }

                                    } else if (!strSelection.equals("0")) {
                                        // Capped choice: reached whenever the second field is
                                        // neither "1" nor "0".
                                        String strchkM = adapter.datacollection.get(i).get("mChecked");
                                        if ((strOpt.trim().equalsIgnoreCase(strValue)) | (clsFn.containsIgnoreCase(strOpt.trim(), strValue))) {
                                            int MS = Integer.parseInt(strSelection);
                                            if (strchkM.equals("0")) {
                                                NoSelection = Integer.parseInt(lstParentData.get(qno2 - 1).get("NoSelection"));
                                                // Here the cap is checked against the stored
                                                // NoSelection count rather than by scanning flags,
                                                // and no exempt-code list is consulted.
                                                if (NoSelection >= MS) {
                                                    // Create an alert box
                                                    AlertDialog.Builder alertt = new AlertDialog.Builder(mContext);
                                                    if (!ClsDeclaration.isMulti_lang_alert) {
                                                        alertt.setMessage("Selection Exceed Maximum Criteria");
                                                    } else {
                                                        alertt.setMessage(getalertMsg(4, ""));
                                                    }

                                                    alertt.setTitle(ClsDeclaration.displayPrjName);
                                                    String btnOK = "OK";
                                                    alertt.setPositiveButton(btnOK, null);
                                                    alertt.setIcon(R.drawable.info);
                                                    alertt.show();
                                                    // The break stops scanning this grid's remaining
                                                    // options, but the outer loop still moves on to the
                                                    // next grid.
                                                    break;
                                                } else {
                                                    adapter.datacollection.get(i).put("mChecked", "1");
                                                    NoSelection = Integer.parseInt(lstParentData.get(qno2 - 1).get("NoSelection")) + 1;
                                                    lstParentData.get(qno2 - 1).put("NoSelection", "" + NoSelection);
                                                    if (datacollection.get(i).get("Rank").equals("1")) {
                                                        NoSelection = Integer.parseInt(lstParentData.get(qno2 - 1).get("NoSelection"));
                                                        datacollection.get(i).put("selRank", "" + NoSelection);
                                                    }
                                                }
                                            } else if (strchkM.equals("1")) {
                                                adapter.datacollection.get(i).put("mChecked", "0");
                                                adapter.datacollection.get(i).put("TerminateFlag", "off");
                                                NoSelection = Integer.parseInt(lstParentData.get(qno2 - 1).get("NoSelection")) - 1;
                                                lstParentData.get(qno2 - 1).put("NoSelection", "" + NoSelection);
                                                String value;
                                                // The option's own selRank must be numeric here.
                                                // Higher ranks move down by one, so removing rank 2
                                                // from 1, 2, 3 turns 3 into 2; a null selRank is
                                                // treated as blank and skipped.
                                                int CX = Integer.parseInt(datacollection.get(i).get("selRank"));
                                                // shift down every rank above the removed one
                                                for (int j1 = 0; j1 < datacollection.size(); j1++) {
                                                    value = datacollection.get(j1).get("selRank");
                                                    if (value == null)
                                                        value = "";
                                                    if (!value.equals("")) {
                                                        NoSelection = Integer.parseInt(value);
                                                        if (NoSelection > CX) {
                                                            NoSelection -= 1;
                                                            datacollection.get(j1).put("selRank", "" + NoSelection);
                                                        }
                                                    }
                                                }
                                                adapter.datacollection.get(i).put("selRank", "");
                                            }
                                        }
                                    }
                                }
                                // isTrue is shared across all grids, so this fallback toast
                                // appears only until some grid's option has matched exactly.
                                if (isTrue == false) {
                                    Toast.makeText(FormActivity.this, "" + strValue, Toast.LENGTH_LONG).show();
                                }
                            }    
                            // Only this adapter is told to refresh, even though other grids'
                            // adapters may have changed data.
                            BinderDataImgCtrl.this.notifyDataSetChanged();
                            // Rebuilds the recogniser destroyed above so the next utterance is
                            // handled.
                            SetSpeechListener();
                        }
                    }
                }
            });
        }
    }

}

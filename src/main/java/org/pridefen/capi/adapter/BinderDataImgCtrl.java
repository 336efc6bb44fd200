package org.pridefen.capi.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.pridefen.capi.classes.ClsDeclaration;
import org.pridefen.capi.classes.ClsImgControl;
import org.pridefen.lima.R;

/**
 * Grid adapter for one image/caption question. Each row of datacollection is a string map for one
 * option, and lstParentData holds one map per question. Grids index lstParentData 1-based through
 * their Integer tag.
 */
public class BinderDataImgCtrl extends BaseAdapter {
    private Context mContext;
    /**
     * Position of the last option seen checked, set in getView and OtherPopUp; -1 until then.
     */
    int preViewId = -1;
    List<HashMap<String, String>> datacollection;

    List<HashMap<String, String>> lstParentData;

    public BinderDataImgCtrl(Context context,
                             List<HashMap<String, String>> datacollection, List<HashMap<String, String>> lstParentData) {
        mContext = context;
        this.datacollection = datacollection;
        this.lstParentData = lstParentData;
    }

    public int getCount() {
        return datacollection.size();
    }

    /**
     * Rows are read from datacollection directly, so no item object or stable id is exposed.
     */
    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    @SuppressWarnings("ResourceType")
    public View getView(int position, View convertView, final ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final ViewHolderImgCtrl holder;
        // Recycled cells keep the holder in their tag, so every visual state below must be set on
        // both branches or it leaks from the previous row.
        if (convertView == null) {

            convertView = inflater
                    .inflate(R.layout.control_row1, null);
            holder = new ViewHolderImgCtrl();
            holder.txtStandard = (TextView) convertView
                    .findViewById(R.id.tvimgStandard);
            holder.txtRegional = (TextView) convertView
                    .findViewById(R.id.tvimgRegional);
            holder.txtOthers = (TextView) convertView
                    .findViewById(R.id.tvimgOthers);
            holder.txtRank = (TextView) convertView.findViewById(R.id.txtRank);
            holder.imgCheck = (ImageView) convertView
                    .findViewById(R.id.imgTick);
            holder.imgCtrlImg = (ImageView) convertView
                    .findViewById(R.id.imgBrand);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolderImgCtrl) convertView.getTag();
        }

        // "1" marks a manually ranked option. Its rank text shows only when selRank is non-empty.
        // Values other than "1" and "0" leave the recycled visibility unchanged.
        String varRank = datacollection.get(position).get("Rank");
        if (varRank.equals("1")) {
            String varSelRank = datacollection.get(position).get("selRank");

            if (!varSelRank.equals("")) {
                holder.txtRank.setVisibility(RelativeLayout.VISIBLE);
            } else {
                holder.txtRank.setVisibility(RelativeLayout.INVISIBLE);
            }
            holder.txtRank.setText("" + varSelRank);
        } else if (varRank.equals("0")) {
            holder.txtRank.setVisibility(RelativeLayout.INVISIBLE);

        }

        String valcode = datacollection.get(position).get("code");
        // The option code is stored on the tick image so the reflect and popup passes can match
        // cells to codes without the position.
        holder.imgCheck.setTag(valcode);

        // "2" marks an option that carries free text; otherwise the text view is hidden and
        // collapsed to zero height.
        if (datacollection.get(position).get("QreReflect").equals("2")) {
            holder.txtOthers.setVisibility(RelativeLayout.VISIBLE);
            holder.txtOthers.setMinLines(0);
            holder.txtOthers.setMaxLines(Integer.MAX_VALUE);

            holder.txtOthers.setText(datacollection.get(position).get("Others"));
        } else {
            holder.txtOthers.setVisibility(RelativeLayout.INVISIBLE);

            holder.txtOthers.setHeight(0);
        }

        // A checked row reapplies selection and re-evaluates the question's terminate logic on
        // every bind. TerminateFlag is therefore rewritten whenever the row is drawn.
        if (datacollection.get(position).get("mChecked").equals("1")) {
            preViewId = position;
            // parentPosition is 1-based, hence the -1 when indexing lstParentData.
            int parentPosition = (Integer) parent.getTag();

            convertView
                    .setBackgroundResource(R.drawable.selectionimagectrlback);
            holder.imgCheck.setImageResource(R.drawable.checkmark);

            // Parses and stores NoSelection back with the same value, so a non-numeric count fails
            // here rather than later.
            int temp = Integer.parseInt(lstParentData.get(parentPosition - 1)
                    .get("NoSelection"));
            lstParentData.get(parentPosition - 1).put("NoSelection", temp + "");

            String logic = lstParentData.get(parentPosition - 1).get("logic");
            boolean isTerminate = checkTerminateCondition(logic, valcode, true);

            if (isTerminate) {
                datacollection.get(position).put("TerminateFlag", "on");
                holder.txtStandard.setTextColor(mContext.getResources().getColor(R.color.terminateColor));
                holder.txtRegional.setTextColor(mContext.getResources().getColor(R.color.terminateColor));

            } else {
                datacollection.get(position).put("TerminateFlag", "off");
                holder.txtStandard.setTextColor(mContext.getResources().getColor(R.color.defaultColor));
                holder.txtRegional.setTextColor(mContext.getResources().getColor(R.color.defaultColor));
            }
        } else {

            holder.txtStandard.setTextColor(mContext.getResources().getColor(R.color.defaultColor));
            holder.txtRegional.setTextColor(mContext.getResources().getColor(R.color.defaultColor));
            convertView
                    .setBackgroundResource(R.drawable.unselectionimagectrlback);
            holder.imgCheck.setImageResource(0);
        }
        // Applied after the selection background so a disabled option always shows the disabled
        // look, checked or not.
        if (datacollection.get(position).get("mEnabled").equals("0")) {
            convertView.setBackgroundResource(R.drawable.disableimagectrlback);
        }

        // Styles 2 and 3 share one builder. Any other value leaves the image and caption views as
        // the recycled cell had them.
        int varStyle = Integer.parseInt(datacollection.get(position)
                .get("ControlStyle"));
        switch (varStyle) {
            case 2:// image with general captions
                createGeneralComponent(holder, position, 0);
                break;
            case 3:// image with regional captions
                createGeneralComponent(holder, position, 0);
                break;
            case 4:// image only
                createImageOnly(holder, position, 0);
                break;
            case 6:// image with caption below
                createImageWithGeneralComponent(holder, position, 0);
                break;

        }

        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ClsImgControl clsimgc = new ClsImgControl();
                clsimgc.onItemLongPress(v.getContext(), v);


                return false;
            }
        });
        return convertView;
    }

    /**
     * Caption-only cell: the image is GONE, and the regional caption is shown only when IsRegional
     * is "1". All callers pass parent 0, so the Translate switch is read from the first question
     * entry.
     */
    private void createGeneralComponent(ViewHolderImgCtrl holder, int position,
                                        int parent) {
        int lblWidth = Integer.parseInt(datacollection.get(position)
                .get("ViewWidth"));
        int ToviewHeight = Integer.parseInt(datacollection.get(position)
                .get("ViewHeight"));

        String opt = datacollection.get(position).get("opt");
        String RegionalDesc = datacollection.get(position).get("optLang");

        String IsRegional = datacollection.get(position).get("IsRegional");

        holder.txtRegional.setWidth(lblWidth);
        holder.txtRegional.setHeight(ToviewHeight);
        holder.imgCtrlImg.setVisibility(RelativeLayout.GONE);

        if (IsRegional.equals("1")) {
            holder.txtRegional.setVisibility(RelativeLayout.VISIBLE);
            // With both captions shown, the height budget is halved, e.g. 120 gives 60 each.
            ToviewHeight = ToviewHeight / 2;
            holder.txtRegional.setHeight(ToviewHeight);
        } else {
            holder.txtRegional.setVisibility(RelativeLayout.INVISIBLE);

            holder.txtRegional.setHeight(0);
        }
        // mMinHeight "1" forces a 70 px floor so short captions keep the cells level.
        if (ClsDeclaration.mMinHeight.equals("1")) {
            holder.txtStandard.setMinimumHeight(70);

        }
        if (IsRegional.equals("1")) {
            holder.txtStandard.setText(opt);
            holder.txtRegional.setText(RegionalDesc);

            holder.txtStandard.setTextSize(Integer.parseInt(datacollection
                    .get(position).get("stdFntSize")));
            holder.txtRegional.setTextSize(Integer.parseInt(datacollection
                    .get(position).get("RegFntSize")));
            // Fonts are loaded from assets as "Fonts/<name>.TTF". A missing file makes
            // createFromAsset throw, so ApplyFont must only be on when every named font is
            // bundled.
            if (ClsDeclaration.ApplyFont) {
                Typeface tf = Typeface.createFromAsset(mContext.getAssets(),
                        "Fonts/" + datacollection.get(position).get("stdFnt")
                                + ".TTF");
                holder.txtStandard.setTypeface(tf);
                tf = Typeface
                        .createFromAsset(
                                mContext.getAssets(),
                                "Fonts/"
                                        + datacollection.get(position)
                                        .get("RegFnt")
                                        + ".TTF");
                // Style 1 renders the regional caption bold.
                holder.txtRegional.setTypeface(tf, Typeface.BOLD);
            }
        } else {
            // Translate "1" shows the regional text in the single standard caption, with the
            // regional size and font.
            if (lstParentData.get(parent).get("Translate").equals("1")) {
                holder.txtStandard.setText(RegionalDesc);
                holder.txtStandard.setTextSize(Integer
                        .parseInt(datacollection.get(position).get("RegFntSize")));
                if (ClsDeclaration.ApplyFont) {
                    Typeface tf = Typeface.createFromAsset(
                            mContext.getAssets(),
                            "Fonts/"
                                    + datacollection.get(position)
                                    .get("RegFnt") + ".TTF");
                    holder.txtStandard.setTypeface(tf, Typeface.BOLD);
                }
            } else {
                holder.txtStandard.setText(opt);
                holder.txtStandard.setTextSize(Integer
                        .parseInt(datacollection.get(position)
                                .get("stdFntSize")));
                if (ClsDeclaration.ApplyFont) {
                    Typeface tf = Typeface.createFromAsset(
                            mContext.getAssets(),
                            "Fonts/"
                                    + datacollection.get(position).get("stdFnt")
                                    + ".TTF");
                    holder.txtStandard.setTypeface(tf, Typeface.NORMAL);
                }
            }
        }
    }

    /**
     * Image above a caption. LblPercent is the share of ViewHeight kept for the label, and the
     * image gets the rest. Example: LblPercent 30 and ViewHeight 200 give an image 70% tall, 140
     * px.
     */
    private void createImageWithGeneralComponent(ViewHolderImgCtrl holder,
                                                 int position, int parent) {
        RelativeLayout.LayoutParams ctrlParam = (RelativeLayout.LayoutParams) holder.imgCtrlImg
                .getLayoutParams();
        int lblWidth = Integer.parseInt(datacollection.get(position)
                .get("ViewWidth"));
        String opt = datacollection.get(position).get("opt");
        String RegionalDesc = datacollection.get(position).get("optLang");
        int ToviewHeight = Integer.parseInt(datacollection.get(position)
                .get("ViewHeight"));

        String IsRegional = datacollection.get(position).get("IsRegional");

        int txtHeight = Integer.parseInt(datacollection.get(position)
                .get("LblPercent"));

        // the image takes the height not reserved for the label
        txtHeight = 100 - txtHeight;
        float fltHeight = ((float) txtHeight / 100) * ToviewHeight;

        if (IsRegional.equals("1")) {
            holder.txtRegional.setVisibility(RelativeLayout.VISIBLE);

        } else {
            holder.txtRegional.setVisibility(RelativeLayout.GONE);

        }
        holder.imgCtrlImg.setVisibility(RelativeLayout.VISIBLE);

        // Layout params are changed in place. The cell picks them up on its next layout pass,
        // which the grid performs after getView returns.
        ctrlParam.width = lblWidth;
        ctrlParam.height = (int) fltHeight;

        String imageName = datacollection.get(position).get("ImageName");
        // Images are read from assets under ImageCapiPath. On failure only a toast appears, and
        // the cell keeps whatever drawable the recycled view last had.
        String getValue = ClsDeclaration.ImageCapiPath + imageName;
        try {
            InputStream imagedata = mContext.getAssets().open(getValue);
            Drawable objectDrawable = Drawable.createFromStream(imagedata,
                    null);
            imagedata.close();
            holder.imgCtrlImg.setImageDrawable(objectDrawable);

        } catch (Exception e) {

            Toast.makeText(mContext, "Image not found " + getValue,
                    Toast.LENGTH_SHORT).show();
        }
        if (IsRegional.equals("1")) {
            holder.txtStandard.setText(opt);
            holder.txtRegional.setText(RegionalDesc);

            holder.txtStandard.setTextSize(Integer.parseInt(datacollection
                    .get(position).get("stdFntSize")));
            holder.txtRegional.setTextSize(Integer.parseInt(datacollection
                    .get(position).get("RegFntSize")));
            if (ClsDeclaration.ApplyFont) {
                Typeface tf = Typeface.createFromAsset(mContext.getAssets(),
                        "Fonts/" + datacollection.get(position).get("stdFnt")
                                + ".TTF");
                holder.txtStandard.setTypeface(tf);
                tf = Typeface
                        .createFromAsset(
                                mContext.getAssets(),
                                "Fonts/"
                                        + datacollection.get(position)
                                        .get("RegFnt")
                                        + ".TTF");
                holder.txtRegional.setTypeface(tf);
            }
        } else {
            if (lstParentData.get(parent).get("Translate").equals("1")) {
                holder.txtStandard.setText(RegionalDesc);
                holder.txtStandard.setTextSize(Integer
                        .parseInt(datacollection.get(position).get("RegFntSize")));
                if (ClsDeclaration.ApplyFont) {
                    Typeface tf = Typeface.createFromAsset(
                            mContext.getAssets(),
                            "Fonts/"
                                    + datacollection.get(position)
                                    .get("RegFnt") + ".TTF");
                    holder.txtStandard.setTypeface(tf, Typeface.BOLD);
                }
            } else {
                holder.txtStandard.setText(opt);
                holder.txtStandard.setTextSize(Integer
                        .parseInt(datacollection.get(position)
                                .get("stdFntSize")));
                if (ClsDeclaration.ApplyFont) {
                    Typeface tf = Typeface.createFromAsset(
                            mContext.getAssets(),
                            "Fonts/"
                                    + datacollection.get(position).get("stdFnt")
                                    + ".TTF");
                    holder.txtStandard.setTypeface(tf, Typeface.NORMAL);
                }
            }
        }
        // Smaller 50 px floor here because the image takes part of the cell height.
        if (ClsDeclaration.mMinHeight.equals("1")) {
            holder.txtStandard.setMinimumHeight(50);
        }

    }

    /**
     * Image filling the whole cell. Both captions are hidden and zero height, and FIT_XY stretches
     * the image to exactly ViewWidth by ViewHeight, ignoring aspect ratio.
     */
    private void createImageOnly(ViewHolderImgCtrl holder, int position,
                                 int parent) {
        RelativeLayout.LayoutParams ctrlParam = (RelativeLayout.LayoutParams) holder.imgCtrlImg
                .getLayoutParams();
        int lblWidth = Integer.parseInt(datacollection.get(position)
                .get("ViewWidth"));
        int ToviewHeight = Integer.parseInt(datacollection.get(position)
                .get("ViewHeight"));

        holder.txtStandard.setVisibility(RelativeLayout.INVISIBLE);
        holder.txtRegional.setVisibility(RelativeLayout.INVISIBLE);
        holder.txtStandard.setHeight(0);
        holder.txtRegional.setHeight(0);
        holder.imgCtrlImg.setVisibility(RelativeLayout.VISIBLE);

        ctrlParam.width = lblWidth;
        ctrlParam.height = ToviewHeight;

        String imageName = datacollection.get(position).get("ImageName");
        String getValue = ClsDeclaration.ImageCapiPath + imageName;
        try {
            InputStream imagedata = mContext.getAssets().open(getValue);
            Drawable objectDrawable = Drawable.createFromStream(imagedata,
                    null);
            imagedata.close();
            holder.imgCtrlImg.setImageDrawable(objectDrawable);
            holder.imgCtrlImg.setScaleType(ImageView.ScaleType.FIT_XY);
        } catch (Exception e) {
            Toast.makeText(mContext, "Image not found " + getValue,
                    Toast.LENGTH_SHORT).show();
        }
    }

    static class ViewHolderImgCtrl {
        TextView txtStandard;
        TextView txtRegional;
        TextView txtOthers;
        TextView txtRank;
        ImageView imgCtrlImg;
        ImageView imgCheck;
    }

    /**
     * Handles mutually exclusive options. RReflect lists codes after its first comma, separated by
     * colons, e.g. "x,5:6". A reflective code shows a confirmation when anything is already
     * selected, and otherwise selects directly. A non-reflective code deselects every reflective
     * option. Returns whether varVal was reflective.
     */
    private boolean onReflectClick(String varRReflective, final int parent,
                                   String varVal, ViewParent lstGrid, int itemid) {

        String mImgCtrlselect = varVal;
        final GridView mLstSelectionImgCtrl = (GridView) lstGrid;

        boolean isrType2 = false;

        // Children of the grid are indexed from the first visible position, so visible rows are
        // reached by itemid minus this value.
        int firstListItemPosition = mLstSelectionImgCtrl
                .getFirstVisiblePosition();

        // Reflective type 2 implementation start
        String[] r2s = varRReflective
                .substring(varRReflective.indexOf(",") + 1).split(":");

        for (int iR = 0; iR < r2s.length; iR++) {
            if (r2s[iR].equals(mImgCtrlselect)) {
                isrType2 = true;
                int temp = Integer.parseInt(lstParentData.get(parent - 1).get(
                        "NoSelection"));
                // With one or more selections present, picking an exclusive option needs the user
                // to confirm clearing them.
                if (temp > 0) {

                    ReflectPopup(mLstSelectionImgCtrl, firstListItemPosition,
                            parent, mImgCtrlselect);
                } else {
                    RelativeLayout linearLayoutImgCtrl;
                    final int lastListItemPosition = mLstSelectionImgCtrl
                            .getLastVisiblePosition();

                    boolean isVisible = (itemid >= firstListItemPosition);
                    boolean isVisible1 = (itemid <= lastListItemPosition);
                    View convertView;
                    // An offscreen row has no child view. A fresh one is built through getView so
                    // the same code path runs, but only the datacollection changes persist; the
                    // grid redraws from the maps when the row scrolls in.
                    if (isVisible & isVisible1) {

                        convertView = mLstSelectionImgCtrl
                                .getChildAt(itemid
                                        - firstListItemPosition);

                    } else {

                        convertView = (RelativeLayout) mLstSelectionImgCtrl
                                .getAdapter().getView(itemid, null,
                                        mLstSelectionImgCtrl);
                    }
                    linearLayoutImgCtrl = (RelativeLayout) convertView;
                    TextView txtStandard = (TextView) linearLayoutImgCtrl
                            .findViewById(R.id.tvimgStandard);
                    TextView txtRegional = (TextView) linearLayoutImgCtrl
                            .findViewById(R.id.tvimgRegional);

                    ImageView imgCheck = (ImageView) linearLayoutImgCtrl
                            .findViewById(R.id.imgTick);

                    String logic = lstParentData.get(parent - 1).get("logic");
                    boolean isTerminate = checkTerminateCondition(logic,
                            mImgCtrlselect, true);
                    if (isTerminate) {
                        txtStandard.setTextColor(mContext.getResources().getColor(R.color.terminateColor));
                        txtRegional.setTextColor(mContext.getResources().getColor(R.color.terminateColor));
                        datacollection.get(itemid).put("TerminateFlag", "on");
                    } else {
                        txtStandard.setTextColor(mContext.getResources().getColor(R.color.defaultColor));
                        txtRegional.setTextColor(mContext.getResources().getColor(R.color.defaultColor));
                        datacollection.get(itemid).put("TerminateFlag", "off");
                    }
                    imgCheck.setImageResource(R.drawable.checkmark);
                    linearLayoutImgCtrl
                            .setBackgroundResource(R.drawable.selectionimagectrlback);
                    datacollection.get(itemid).put("mChecked", "1");
                    // The exclusive option is now the only selection.
                    lstParentData.get(parent - 1).put("NoSelection", "1");
                }
                break;
            }
        }
        // Reflective type 2 implementation end
        if (!isrType2) {
            final int lastListItemPosition = mLstSelectionImgCtrl
                    .getLastVisiblePosition();

            // Scans every row, visible or not, so offscreen reflective options are cleared in the
            // data too.
            for (int iCount = 0; iCount < mLstSelectionImgCtrl.getAdapter()
                    .getCount(); iCount++) {
                View convertView1;
                int iCount1 = iCount;
                boolean isVisible = (iCount >= firstListItemPosition);
                boolean isVisible1 = (iCount <= lastListItemPosition);
                if (isVisible & isVisible1) {
                    iCount1 = iCount - firstListItemPosition;
                    convertView1 = mLstSelectionImgCtrl
                            .getChildAt(iCount1);
                } else {
                    convertView1 = (RelativeLayout) mLstSelectionImgCtrl
                            .getAdapter()
                            .getView(iCount, null, mLstSelectionImgCtrl);

                }

                {

                    RelativeLayout linearLayoutImgCtrl = (RelativeLayout) convertView1;

                    final TextView txtStandard = (TextView) linearLayoutImgCtrl
                            .findViewById(R.id.tvimgStandard);
                    final TextView txtRegional = (TextView) linearLayoutImgCtrl
                            .findViewById(R.id.tvimgRegional);

                    ImageView imgCheck = (ImageView) linearLayoutImgCtrl
                            .findViewById(R.id.imgTick);

                    String tags = imgCheck.getTag().toString();

                    // Matches on the code in the tick tag, not on the position.
                    if (Arrays.asList(r2s).indexOf(tags) > -1) {

                        txtStandard.setTextColor(mContext.getResources().getColor(R.color.defaultColor));
                        txtRegional.setTextColor(mContext.getResources().getColor(R.color.defaultColor));

                        imgCheck.setImageResource(0);
                        linearLayoutImgCtrl
                                .setBackgroundResource(R.drawable.unselectionimagectrlback);

                        // Count drops only for rows that were actually checked, so NoSelection
                        // stays equal to the number of checked rows.
                        if (datacollection.get(iCount).get("mChecked")
                                .equals("1")) {

                            int temp = Integer.parseInt(lstParentData.get(
                                    parent - 1).get("NoSelection"));

                            lstParentData.get(parent - 1).put("NoSelection",
                                    (temp - 1) + "");
                        }

                        datacollection.get(iCount).put("mChecked", "0");
                        datacollection.get(iCount).put("TerminateFlag", "off");
                    }
                }

            }// end for

        }// end if
        return isrType2;
    }

    /**
     * On Yes, every option except clickcode is cleared, along with rank text and free text, and
     * clickcode alone is checked. On No, nothing changes.
     */
    private void ReflectPopup(final GridView grlst, final int firstposition, final int parent,
                              final String clickcode) {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
        alertDialog.setTitle(ClsDeclaration.displayPrjName);
        alertDialog
                .setMessage("This will clear all your selection. Do you want to continue?");
        alertDialog.setPositiveButton(R.string.strYes,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        final int lastListItemPosition = grlst
                                .getLastVisiblePosition();
                        // Makes NoSelection reset to 0 at most once. Once the clicked row sets it
                        // to 1, later cleared rows cannot undo that, so the count ends at 1 when
                        // clickcode is found.
                        boolean isSetNoSelection = false;

                        for (int iCount = 0; iCount < grlst.getAdapter()
                                .getCount(); iCount++) {
                            View convertView;
                            int iCount1 = iCount;

                            boolean isVisible = (iCount >= firstposition);
                            boolean isVisible1 = (iCount <= lastListItemPosition);
                            if (isVisible & isVisible1) {
                                iCount1 = iCount - firstposition;
                                convertView = grlst.getChildAt(iCount1);

                            } else {
                                convertView = (RelativeLayout) grlst.getAdapter()
                                        .getView(iCount, null, grlst);

                            }

                            {
                                RelativeLayout linearLayoutImgCtrl = (RelativeLayout) convertView;
                                ImageView imgCheck = (ImageView) linearLayoutImgCtrl
                                        .findViewById(R.id.imgTick);
                                final TextView txtStandard = (TextView) linearLayoutImgCtrl
                                        .findViewById(R.id.tvimgStandard);
                                final TextView txtRegional = (TextView) linearLayoutImgCtrl
                                        .findViewById(R.id.tvimgRegional);
                                TextView txtOthers = (TextView) linearLayoutImgCtrl
                                        .findViewById(R.id.tvimgOthers);
                                // Ranked rows lose their displayed rank because all ranks are void
                                // after clearing.
                                if (datacollection.get(iCount).get("Rank")
                                        .equals("1")) {
                                    TextView txtRank = (TextView) linearLayoutImgCtrl
                                            .findViewById(R.id.txtRank);
                                    txtRank.setVisibility(RelativeLayout.INVISIBLE);
                                    txtRank.setText("");
                                }
                                boolean isEqual = imgCheck.getTag().toString()
                                        .equals(clickcode);

                                if (!isEqual) {

                                    imgCheck.setImageResource(0);
                                    linearLayoutImgCtrl
                                            .setBackgroundResource(R.drawable.unselectionimagectrlback);

                                    txtStandard.setTextColor(mContext.getResources().getColor(R.color.defaultColor));
                                    txtRegional.setTextColor(mContext.getResources().getColor(R.color.defaultColor));
                                    datacollection.get(iCount)
                                            .put("mChecked", "0");
                                    datacollection.get(iCount).put(
                                            "TerminateFlag",
                                            "off");
                                    if (!isSetNoSelection) {
                                        lstParentData.get(parent - 1).put(
                                                "NoSelection", "0");
                                        isSetNoSelection = true;
                                    }

                                    txtOthers.setText("");
                                    datacollection.get(iCount).put("Others", "");

                                } else {
                                    imgCheck.setImageResource(R.drawable.checkmark);
                                    linearLayoutImgCtrl
                                            .setBackgroundResource(R.drawable.selectionimagectrlback);
                                    datacollection.get(iCount)
                                            .put("mChecked", "1");
                                    lstParentData.get(parent - 1).put(
                                            "NoSelection",
                                            "1");
                                    isSetNoSelection = true;
                                    String logic = lstParentData.get(parent - 1)
                                            .get("logic");
                                    boolean isTerminate = checkTerminateCondition(
                                            logic, clickcode, true);
                                    if (isTerminate) {
                                        txtStandard.setTextColor(mContext.getResources().getColor(R.color.terminateColor));
                                        txtRegional.setTextColor(mContext.getResources().getColor(R.color.terminateColor));
                                        datacollection.get(iCount).put(
                                                "TerminateFlag",
                                                "on");
                                    } else {
                                        txtStandard.setTextColor(mContext.getResources().getColor(R.color.defaultColor));
                                        txtRegional.setTextColor(mContext.getResources().getColor(R.color.defaultColor));
                                        datacollection.get(iCount).put(
                                                "TerminateFlag",
                                                "off");
                                    }

                                }

                            }

                        }// end for
                    }
                });
        alertDialog.setNegativeButton(R.string.strNo, null);
        alertDialog.show();
    }

    /**
     * Prompts for the free text of an "other" option. OK with non-blank text selects the option;
     * OK with blank text or Cancel deselects it. The reflect pass runs first, so exclusive options
     * are resolved before this selection is recorded.
     */
    private void OtherPopUp(final RelativeLayout convertView,
                            final int parentpos, final int itemid, final String clickcode, ViewGroup lstParentView) {
        AlertDialog.Builder alertDialog1 = new AlertDialog.Builder(mContext);

        TextView txtOthers = (TextView) convertView
                .findViewById(R.id.tvimgOthers);

        final EditText editOther = new EditText(mContext);
        editOther.setText(txtOthers.getText().toString());
        alertDialog1.setMessage("Pls specify____");
        alertDialog1.setTitle(ClsDeclaration.projectName);

        alertDialog1.setView(editOther);
        alertDialog1.setPositiveButton(R.string.strOk,
                new DialogInterface.OnClickListener() {
                    @SuppressWarnings("deprecation")
                    public void onClick(DialogInterface dialog, int which) {

                        TextView txtOthers = (TextView) convertView
                                .findViewById(R.id.tvimgOthers);
                        String v = editOther.getText().toString();

                        txtOthers.setText(v);

                        ImageView imgCheck = (ImageView) convertView
                                .findViewById(R.id.imgTick);
                        final TextView txtStandard = (TextView) convertView
                                .findViewById(R.id.tvimgStandard);
                        final TextView txtRegional = (TextView) convertView
                                .findViewById(R.id.tvimgRegional);

                        // Spaces are removed so codes in RReflect compare equal to the clicked
                        // code.
                        String varRReflective = lstParentData.get(parentpos - 1).get("RReflect").replace(" ", "");
                        onReflectClick(varRReflective, parentpos, clickcode, lstParentView, itemid);

                        if (editOther.getText().toString().trim().length() > 0) {

                            imgCheck.setImageResource(R.drawable.checkmark);

                            convertView
                                    .setBackgroundResource(R.drawable.selectionimagectrlback);
                            preViewId = itemid;
                            datacollection.get(itemid).put("mChecked", "1");

                            String logic = lstParentData
                                    .get(parentpos - 1).get("logic");

                            boolean isTerminate = checkTerminateCondition(
                                    logic, clickcode, true);

                            if (isTerminate) {
                                datacollection.get(itemid).put(
                                        "TerminateFlag", "on");
                                txtStandard.setTextColor(mContext.getResources().getColor(R.color.terminateColor));
                                txtRegional.setTextColor(mContext.getResources().getColor(R.color.terminateColor));
                            } else {
                                datacollection.get(itemid).put(
                                        "TerminateFlag", "off");
                            }

                            datacollection.get(itemid).put(
                                    "Others", editOther.getText()
                                            .toString().trim());

                            // The new count doubles as this option's rank. Selecting third gives
                            // rank 3.
                            int temp = Integer
                                    .parseInt(lstParentData.get(parentpos - 1)
                                            .get("NoSelection")) + 1;

                            lstParentData.get(parentpos - 1).put("NoSelection",
                                    "" + temp);

                            // manual rank option
                            String varRank = datacollection.get(itemid).get("Rank");

                            if (varRank.equals("1")) {

                                TextView txtRank = (TextView) convertView
                                        .findViewById(R.id.txtRank);
                                txtRank.setVisibility(View.VISIBLE);
                                txtRank.setText(temp + "");

                                datacollection.get(itemid).put("selRank", "" + temp);

                            }

                        } else {
                            datacollection.get(itemid).put("Others", "");
                            imgCheck.setImageResource(0);

                            convertView
                                    .setBackgroundResource(R.drawable.unselectionimagectrlback);
                            datacollection.get(itemid).put("mChecked", "0");

                            // On deselection the count is recomputed from the maps rather than
                            // decremented, so it matches the checked rows whatever state came
                            // before.
                            int ts = 0;
                            for (int ti = 0; ti < datacollection.size(); ti++) {
                                if (datacollection.get(ti).get("mChecked")
                                        .equals("1"))
                                    ts = ts + 1;

                            }

                            lstParentData.get(parentpos - 1).put("NoSelection",
                                    "" + ts);

                            datacollection.get(itemid).put(
                                    "TerminateFlag", "off");

                        }
                    }
                });
        alertDialog1.setNegativeButton(R.string.strCancel,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        ImageView imgCheck = (ImageView) convertView
                                .findViewById(R.id.imgTick);
                        imgCheck.setBackgroundResource(0);
                        convertView
                                .setBackgroundResource(R.drawable.unselectionimagectrlback);
                        datacollection.get(itemid).put("mChecked", "0");

                        int ts = 0;
                        for (int ti = 0; ti < datacollection.size(); ti++) {
                            if (datacollection.get(ti).get("mChecked")
                                    .equals("1"))
                                ts = ts + 1;

                        }

                        lstParentData.get(parentpos - 1).put("NoSelection", ts
                                + "");

                        datacollection.get(itemid).put("Others", "");
                        datacollection.get(itemid).put("TerminateFlag",
                                "off");
                    }
                });

        alertDialog1.show();

    }

    /**
     * Returns true when Value falls within the list inside the first parentheses of
     * logicStatement. Items are single codes or inclusive "from:to" ranges, e.g. "(3,5:8)" matches
     * 3, 5, 6, 7 and 8. "0" or IsEnabled false means never. Value and every bound must parse as
     * integers.
     */
    private boolean checkTerminateCondition(String logicStatement,
                                            String Value, boolean IsEnabled) {
        boolean tFlag = false;

        if (IsEnabled && !logicStatement.equals("0")) {
            String exp = logicStatement.trim();

            String FindBy = "(";
            String ValSplit = ")";

            // values inside the parentheses, each a single code or a "from:to" range
            String[] Tem = exp.substring(exp.indexOf(FindBy) + 1,
                    exp.indexOf(ValSplit)).split(",");

            int tValue = Integer.parseInt(Value);
            for (int k = 0; k < Tem.length; k++) {

                if (Tem[k].contains(":")) {
                    // Non-short-circuit & evaluates both bounds, so a malformed upper bound throws
                    // even when the lower test fails.
                    if ((tValue >= Integer.parseInt(Tem[k]
                            .substring(0, Tem[k].indexOf(":"))))
                            & (tValue <= Integer
                            .parseInt(Tem[k].substring(Tem[k]
                                    .indexOf(":") + 1)))) {
                        tFlag = true;
                    }
                } else {

                    if (tValue == Integer.parseInt(Tem[k])) {
                        tFlag = true;
                    }
                }

            }
        }

        return tFlag;
    }

}

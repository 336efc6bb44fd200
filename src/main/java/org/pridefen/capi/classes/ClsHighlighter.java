/*
 * Builds a horizontal strip of coloured option buttons, with optional images, below a given view
 * inside a RelativeLayout. The options are the ClsDeclaration.arrQre rows between the QREScStart
 * and QREScEnd indexes stored for the parent entry. That shared data must be loaded before
 * CreateHighlighterPanel is called, and each call adds a new strip.
 */
package org.pridefen.capi.classes;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.io.InputStream;

import org.pridefen.lima.R;

public class ClsHighlighter {
    int mParentId;
    int mPreViewId;
    RelativeLayout mParentLayout;
    Context mContext;

    /**
     * pi is the ParentViewCollection index whose scale range is shown, and previousViewId is the
     * view the strip is placed below.
     */
    public ClsHighlighter(Context context, int pi, RelativeLayout parentLt, int previousViewId) {
        mContext = context;
        mParentId = pi;
        mParentLayout = parentLt;
        mPreViewId = previousViewId;
    }

    public void CreateHighlighterPanel() {
            AddHighlighterScale();

    }

    @SuppressWarnings("deprecation")
    private void AddHighlighterScale() {
        int intScStart = Integer.parseInt(ClsDeclaration.ParentViewCollection.get(mParentId).get("QREScStart"));
        int intScEnd = Integer.parseInt(ClsDeclaration.ParentViewCollection.get(mParentId).get("QREScEnd"));
        LinearLayout llStandardUnion = new LinearLayout(mContext);
        llStandardUnion.setOrientation(LinearLayout.HORIZONTAL);
        // The weight sum equals the number of options, since the loop below runs from intScStart
        // up to but not including intScEnd.
        llStandardUnion.setWeightSum(intScEnd- intScStart);

        RelativeLayout.LayoutParams rlp =new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlp.addRule(RelativeLayout.BELOW, mPreViewId);
        rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        llStandardUnion.setPadding(5, 5, 5, 5);
        llStandardUnion.setLayoutParams(rlp);

        mParentLayout.addView(llStandardUnion);
        for (int i = intScStart; i < intScEnd; i++) {
            LinearLayout llStandarOption = new LinearLayout(mContext);

            String strImgStand = ClsDeclaration.arrQre[i][4];
            String strColor = ClsDeclaration.arrQre[i][8];
            if(strImgStand == null) {strImgStand = "";}
            if (!strImgStand.equals(""))
            {
                // Options without an image use a weight sum of 6, so the weight-5 button takes
                // five sixths of the option's width.
                llStandarOption.setWeightSum(1);
            }else{
                llStandarOption.setWeightSum(6);
            }
            // Missing texts become empty strings, and a literal backslash-n in the data becomes a
            // line break. When gblnTranslation is set, the translated column is shown instead of
            // the standard one.
            String strOptionText = (ClsDeclaration.arrQre[i][ClsDeclaration.standardLangCol] == null) ? "" : ClsDeclaration.arrQre[i][ClsDeclaration.standardLangCol];
            strOptionText = strOptionText.replace("\\n", "\n");


            String strOptionTranslationText = (ClsDeclaration.arrQre[i][ClsDeclaration.regcolumnnumber] == null) ? "" : ClsDeclaration.arrQre[i][ClsDeclaration.regcolumnnumber];
            strOptionTranslationText = strOptionTranslationText.replace("\\n", "\n");

            Button btnStandard = new Button(mContext);
            btnStandard.setGravity(Gravity.CENTER);
            btnStandard.setTextColor(mContext.getResources().getColor(R.color.white));
            // Column 8 must hold a colour string that Color.parseColor accepts, such as "#FF0000".
            // Otherwise it throws IllegalArgumentException, and the strip keeps only the options
            // built so far.
            btnStandard.setBackgroundColor(Color.parseColor(strColor));
            if(ClsDeclaration.gblnTranslation){
                btnStandard.setText(strOptionTranslationText);
            }else{
                btnStandard.setText(strOptionText);
            }


            LinearLayout.LayoutParams lpTxTMS = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
            lpTxTMS.weight = 5;

            btnStandard.setLayoutParams(lpTxTMS);
            llStandarOption.addView(btnStandard);
            if (!strImgStand.equals("")) {
                ImageView imgStandard = new ImageView(mContext);
                try {
                    // The image is read from the app assets under ImageCapiPath. If loading
                    // throws, the error is printed and the option keeps only its button.
                    InputStream ims = mContext.getAssets().open(ClsDeclaration.ImageCapiPath + strImgStand);
                    Drawable d = Drawable.createFromStream(ims, null);
                    ims.close();
                    imgStandard.setImageDrawable(d);
                    imgStandard.setScaleType(ImageView.ScaleType.FIT_XY);
                    imgStandard.setAdjustViewBounds(true);

                    LinearLayout.LayoutParams lpImgMS = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                    lpImgMS.weight = 5;

                    imgStandard.setLayoutParams(lpImgMS);
                    llStandarOption.addView(imgStandard);

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            llStandardUnion.addView(llStandarOption);
        }
    }

}

/*
 * Drives a question form screen: it either types recognized speech into text boxes or turns it
 * into exit, next and previous commands, gives grid cells their tick selection rules, and builds
 * section views. Per-question settings come from ClsDeclaration.ParentViewCollection at index
 * viewId - 1, and the matching GridLayout sits in grid[viewId - 1], so both must be filled for a
 * view before its handlers run. Grid cells are LinearLayouts tagged "row:col" that hold an
 * ImageView tagged "tick". A tick counts as chosen when its drawable is non-null, and
 * setImageResource(0) clears it. Views added to parentLayout are chained downward through
 * preViewId.
 */
package org.pridefen.lima;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import java.util.ArrayList;
import java.util.Arrays;
import org.pridefen.capi.classes.ClsBaseDesign;
import org.pridefen.capi.classes.ClsBatteryInfo;
import org.pridefen.capi.classes.ClsDeclaration;
import org.pridefen.capi.classes.ClsFunction;
import org.w3c.dom.Element;

public class FormActivity extends Activity
{

    /**
     * Used here to draw the heading image into parentLayout in createSectionType.
     */
    ClsBaseDesign clsBase;
    /**
     * Turns the recognized speech alternatives into a command word through getSpeakWordFun.
     */
    ClsFunction clsFn;
    /**
     * Container that battery panels and section images are stacked into.
     */
    RelativeLayout parentLayout;
    /**
     * One GridLayout per question view, indexed by viewId - 1 like ParentViewCollection; the click
     * handlers find cells in it by their "row:col" tag.
     */
    GridLayout grid[];
    LinearLayout layout;
    /**
     * Id of the view most recently added to parentLayout; a new view is placed BELOW it, then the
     * counter is raised and given to that view so the chain continues.
     */
    int preViewId = 0;
    /**
     * Held as text; only the value "1" adds the battery panel in createSectionType.
     */
    String ShowBattery = "0";
    /**
     * The current recognizer; after a dictation result the old one is destroyed before a new one
     * is made.
     */
    SpeechRecognizerManager mSpeechManager;

    /**
     * Starts a recognizer whose results either drive navigation or are typed into the focused
     * EditText among the direct children of mgrid. The three command branches create no new
     * recognizer, so listening stops after a command until this method is called again.
     */
    public void setVoiceToTextBox(final GridLayout mgrid, Element sNode)
    {
        mSpeechManager = new SpeechRecognizerManager(FormActivity.this, new SpeechRecognizerManager.onResultsReady() {
            @Override
            public void onResults(ArrayList<String> results) {
                // Null or empty result lists are ignored, and since no new manager is made in that
                // case, listening is not restarted either.
                if (results != null && results.size() > 0) {
                    String searchString = results.get(0);
                    Toast.makeText(FormActivity.this, results.get(0) + "", Toast.LENGTH_LONG).show();
                    // The whole list of alternatives goes to getSpeakWordFun, while only the top
                    // result is shown and typed in; comparisons ignore case, so "NEXTCLICK" also
                    // matches.
                    String speakFunction = clsFn.getSpeakWordFun(results,FormActivity.this);
                    if (speakFunction.equalsIgnoreCase("Close interview")) {
                        onExitClick();
                    } else if (speakFunction.equalsIgnoreCase("NextClick")) {
                        onNextClick();
                    } else if (speakFunction.equalsIgnoreCase("previousclick")) {
                        onPreviousClick();
                    } else {
                        // append the recognized text to the focused text box, then restart listening
                        for (int i = 0; i < mgrid.getChildCount(); i++) {
                            View currentChild = mgrid.getChildAt(i);
                            if (currentChild instanceof EditText) {
                                EditText editTextToFill = (EditText) currentChild;
                                if (editTextToFill.hasFocus()) {
                                    editTextToFill.setText(editTextToFill.getText().toString() + " " + searchString);
                                }
                            }
                        }
                        // The recursive call only builds a new manager and returns, so the stack
                        // does not grow from one result to the next.
                        mSpeechManager.destroy();
                        setVoiceToTextBox(mgrid, sNode);
                    }
                }
            }
        });
    }

    /**
     * viewId is 1-based: the view's settings live at ParentViewCollection index viewId - 1.
     */
    private void CreateDgTextBox(int viewId)
    {
        String Qname = ClsDeclaration.ParentViewCollection.get(viewId - 1).get("Qname");
        setTranslationButtonVisiblity();
        CreateQuestionsLabels(Qname, viewId);
    }

    /**
     * Attaches the selection rules to one grid cell ll. The view's MaxSelection holds
     * "position,count". The first letter of position picks the axis: 'h' works within row rowtag
     * over columns From to To - 1, 'v' within column coltag over rows fromGrid to ToGrid - 1. The
     * count picks the rule: 1 is a single choice, 0 is no limit but with exclusive options, above
     * 1 is a cap. arrReflect lists the tag values of exclusive options and may be null. Any other
     * first letter makes the click do nothing.
     */
    private void onClickofGrid(final LinearLayout ll, final int viewId, final int From, final int To, final int fromGrid, final int ToGrid, final int rowtag, final int coltag, final String[] arrReflect)
    {
        ll.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The tag must contain a colon; the row is the text before it and the column the
                // text after it.
                String strTag = ll.getTag().toString();
                int intCol = strTag.indexOf(":");
                String strRow = strTag.substring(0, intCol);
                String strCol = strTag.substring(strTag.indexOf(":") + 1);
                String strSelection = ClsDeclaration.ParentViewCollection.get(viewId - 1).get("MaxSelection");
                String[] arrSplit = strSelection.split(",");
                // For example "h,2" gives position "h" and intSelect 2; parseInt throws if the
                // count is missing or not a number.
                String strPosition = arrSplit[0];
                int intSelect = Integer.parseInt(arrSplit[1]);
                // -1 means the clicked option is not one of arrReflect, and it stays -1 when
                // arrReflect is null.
                int intReflect = -1;
                LinearLayout childLayout;
                switch (strPosition.charAt(0))
                {
                    case 'h':
                        int intCount = 0;
                        if (intSelect == 1)
                        {
                            // Single choice: clear every tick in the row range, but skip cells
                            // whose tagGridDisable is not "0", which keep their state.
                            for (int a = From; a < To; a++)
                            {
                                childLayout = ((LinearLayout) grid[viewId - 1].findViewWithTag(rowtag + ":" + a));
                                if (childLayout != null)
                                {
                                    ImageView child = (ImageView) childLayout.findViewWithTag("tick");
                                    if (!child.getTag(R.string.tagGridDisable).equals("0"))
                                        continue;
                                    {
                                        child.setImageResource(0);
                                    }
                                }
                            }
                            // The row comes from rowtag, not from the cell's own tag; only the
                            // column is read from the tag. A disabled cell can't be ticked.
                            ImageView children = (ImageView) ((LinearLayout) grid[viewId - 1].findViewWithTag(rowtag + ":" + strCol)).findViewWithTag("tick");
                            if (children.getTag(R.string.tagGridDisable).equals("0")) {
                                children.setImageResource(R.drawable.checkmark);
                            }
                        }
                        //max 0
                        if (intSelect == 0)
                        {
                            // Mode 0 toggles: an empty tick gets checked and a checked one gets
                            // cleared. Here exclusivity is matched on the tick's tagIDScCode.
                            ImageView ivtick = (ImageView) ((LinearLayout) grid[viewId - 1].findViewWithTag(rowtag + ":" + strCol)).findViewWithTag("tick");
                            if (arrReflect != null)
                                intReflect = Arrays.asList(arrReflect).indexOf(ivtick.getTag(R.string.tagIDScCode));
                            if (ivtick.getDrawable() == null) {
                                // The clicked option is exclusive, so the whole row range is
                                // cleared first and it ends up alone.
                                if (intReflect > -1) {
                                    for (int i = From; i < To; i++) {
                                        childLayout = ((LinearLayout) grid[viewId - 1].findViewWithTag(rowtag + ":" + i));
                                        if (childLayout != null) {
                                            ((ImageView) childLayout.findViewWithTag("tick")).setImageResource(0);
                                        }
                                    }
                                } else {
                                    // The clicked option is ordinary, so only exclusive options in
                                    // the row are cleared and other ordinary ticks stay. For
                                    // example, with arrReflect {"99"} and ticks on codes "1" and
                                    // "99", clicking "2" clears "99" and keeps "1".
                                    for (int i = From; i < To; i++) {
                                        childLayout = ((LinearLayout) grid[viewId - 1].findViewWithTag(rowtag + ":" + i));
                                        if (childLayout != null) {
                                            ImageView ivChild = (ImageView) childLayout.findViewWithTag("tick");
                                            if (arrReflect != null)
                                                intReflect = Arrays.asList(arrReflect).indexOf(ivChild.getTag(R.string.tagIDScCode));
                                            if (intReflect > -1) {
                                                ivChild.setImageResource(0);
                                            }
                                        }
                                    }
                                }
                                ivtick.setImageResource(R.drawable.checkmark);
                            } else {
                                ivtick.setImageResource(0);
                            }
                        }
                        //max > 1
                        if (intSelect > 1) {
                            ImageView ivtick = (ImageView) ((LinearLayout) grid[viewId - 1].findViewWithTag(rowtag + ":" + strCol)).findViewWithTag("tick");
                            // Checking is refused once the row already holds intSelect ticks: with
                            // intSelect 3 and three ticks in columns From to To - 1, the method
                            // returns before the new tick is set and shows no message. Unchecking
                            // is always allowed.
                            if (ivtick.getDrawable() == null) {
                                for (int a = From; a < To; a++) {
                                    ImageView child = (ImageView) ((LinearLayout) grid[viewId - 1].findViewWithTag(rowtag + ":" + a)).findViewWithTag("tick");
                                    if (child.getDrawable() != null) {
                                        intCount++;
                                    }
                                    // Tested inside the loop, so the method returns as soon as the
                                    // count reaches the cap.
                                    if (intCount >= intSelect) {
                                        return;
                                    }
                                }
                                ivtick.setImageResource(R.drawable.checkmark);
                            } else {
                                ivtick.setImageResource(0);
                            }
                        }
                        break;
                    case 'v':
                        //max 1
                        if (intSelect == 1) {
                            // Vertical single choice: clear the tick in column coltag for every
                            // row, hide and empty the cell's "edit" box if it has one, then tick
                            // the clicked cell.
                            for (int b = fromGrid; b < ToGrid; b++) {
                                LinearLayout l = ((LinearLayout) grid[viewId - 1].findViewWithTag(b + ":" + coltag));
                                if (l != null) {
                                    ((ImageView) l.findViewWithTag("tick")).setImageResource(0);
                                    EditText childEtext = (EditText) l.findViewWithTag("edit");
                                    if (childEtext != null) {
                                        childEtext.setVisibility(View.INVISIBLE);
                                        childEtext.setText("");
                                    }
                                }
                            }
                            ((ImageView) ((LinearLayout) grid[viewId - 1].findViewWithTag(strRow + ":" + strCol)).findViewWithTag("tick")).setImageResource(R.drawable.checkmark);
                        }
                        //max 0
                        if (intSelect == 0) {
                            // The row comes from the cell's tag and the column from coltag; here
                            // exclusivity is matched on tagID, not tagIDScCode.
                            ImageView ivtick = (ImageView) ((LinearLayout) grid[viewId - 1].findViewWithTag(strRow + ":" + coltag)).findViewWithTag("tick");
                            if (arrReflect != null)
                                intReflect = Arrays.asList(arrReflect).indexOf(ivtick.getTag(R.string.tagID));
                            if (ivtick.getDrawable() == null) {
                                if (intReflect > -1) {
                                    for (int i = fromGrid; i < ToGrid; i++) {
                                        ((ImageView) ((LinearLayout) grid[viewId - 1].findViewWithTag(i + ":" + coltag)).findViewWithTag("tick")).setImageResource(0);
                                    }
                                } else {
                                    // The clicked option is ordinary, so only exclusive options in
                                    // this column are cleared, as in the horizontal case.
                                    for (int i = fromGrid; i < ToGrid; i++) {
                                        childLayout = ((LinearLayout) grid[viewId - 1].findViewWithTag(i + ":" + coltag));
                                        if (childLayout != null) {
                                            ImageView ivChild = (ImageView) childLayout.findViewWithTag("tick");
                                            if (arrReflect != null)
                                                intReflect = Arrays.asList(arrReflect).indexOf(ivChild.getTag(R.string.tagID));
                                            if (intReflect > -1) {
                                                ivChild.setImageResource(0);
                                            }
                                        }
                                    }
                                }
                                ivtick.setImageResource(R.drawable.checkmark);
                            } else {
                                ivtick.setImageResource(0);
                            }
                        }
                        //max > 1
                        if (intSelect > 1) {
                            int intChecked = 0;
                            // Same cap as the horizontal case but counted down the column;
                            // reaching it shows dialog 3 through ShowAlertDialog before returning.
                            ImageView ivtick = (ImageView) ((LinearLayout) grid[viewId - 1].findViewWithTag(strRow + ":" + strCol)).findViewWithTag("tick");
                            if (ivtick.getDrawable() == null) {
                                ImageView child;
                                for (int o = fromGrid; o < ToGrid; o++) {
                                    child = (ImageView) ((LinearLayout) grid[viewId - 1].findViewWithTag(o + ":" + coltag)).findViewWithTag("tick");
                                    if (child.getDrawable() != null) {
                                        intChecked++;
                                    }
                                    if (intChecked >= intSelect) {
                                        ShowAlertDialog(3, 0);
                                        return;
                                    }
                                }
                                ivtick.setImageResource(R.drawable.checkmark);
                            } else {
                                ivtick.setImageResource(0);
                            }
                        }
                        break;
                }
            }

            ;
        });
    }

    /**
     * Click handler for a two-column grid: column coltag may hold only one marked row, and a row
     * may be marked in only one of columns 1 and 2. Only a MaxSelection whose position starts with
     * 'v' and whose count is 1 does anything. i indexes ClsDeclaration.arrQre, and its column 4
     * decides how a marked cell looks.
     */
    private void onClickofMaxDiff(final LinearLayout ll, final int viewId, final int From, final int To, final int fromGrid, final int ToGrid, final int rowtag, final int coltag, final String[] arrReflect, final int i)
    {
        ll.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String strTag = ll.getTag().toString();
                int intCol = strTag.indexOf(":");
                String strRow = strTag.substring(0, intCol);
                String strCol = strTag.substring(strTag.indexOf(":") + 1);
                String strSelection = ClsDeclaration.ParentViewCollection.get(viewId - 1).get("MaxSelection");
                String[] arrSplit = strSelection.split(",");
                String strPosition = arrSplit[0];
                int intSelect = Integer.parseInt(arrSplit[1]);
                switch (strPosition.charAt(0)) {
                    case 'v':
                        //max 1
                        if (intSelect == 1) {
                            // Reset every row of this column: clear the tick, restore the plain
                            // border background, and hide and empty any "edit" box.
                            for (int b = fromGrid; b < ToGrid; b++) {
                                LinearLayout l = ((LinearLayout) grid[viewId - 1].findViewWithTag(b + ":" + coltag));
                                if (l != null) {
                                    ((ImageView) l.findViewWithTag("tick")).setImageResource(0);
                                    l.setBackgroundResource(R.drawable.grid_alterborder1);
                                    EditText childEtext = (EditText) l.findViewWithTag("edit");
                                    if (childEtext != null) {
                                        childEtext.setVisibility(View.INVISIBLE);
                                        childEtext.setText("");
                                    }
                                }
                            }
                            LinearLayout llTemp = (LinearLayout) grid[viewId - 1].findViewWithTag(strRow + ":" + strCol);
                            ImageView ivtick = (ImageView) llTemp.findViewWithTag("tick");
                            // "1" marks the cell with the like colour and icon and "0" with the
                            // dislike ones; any other value leaves the cell as the loop above
                            // cleared it.
                            String loadcolor = ClsDeclaration.arrQre[i][4];
                            if (loadcolor.equals("1")) {
                                llTemp.setBackgroundColor(getResources().getColor(R.color.likeColor));
                                ivtick.setImageResource(R.drawable.like);
                            } else if (loadcolor.equals("0")) {
                                llTemp.setBackgroundColor(getResources().getColor(R.color.dislikeColor));
                                ivtick.setImageResource(R.drawable.dislike);
                            }
                            // clear the opposite column of the same row
                            LinearLayout o = null;
                            // For example, clicking row 4 in column 1 clears row 4 in column 2, so
                            // a row can't be marked in both columns. For a coltag other than 1 or
                            // 2, o stays null and nothing more is cleared.
                            switch (coltag)
                            {
                                case 1:
                                    o = ((LinearLayout) grid[viewId - 1].findViewWithTag(strRow + ":" + 2));
                                    break;
                                case 2:
                                    o = ((LinearLayout) grid[viewId - 1].findViewWithTag(strRow + ":" + 1));
                                    break;
                            }
                            if (o != null){
                                ((ImageView)o.findViewWithTag("tick")).setImageResource(0);
                                o.setBackgroundResource(R.drawable.grid_alterborder1);
                            }
                        }
                        break;
                }
            }

            ;
        });
    }

    /**
     * Builds the section view for viewId: question labels, an optional battery panel, the rotate
     * view and, when the heading row names one, an image.
     */
    private void createSectionType(int viewId)
    {
        String Qname = ClsDeclaration.ParentViewCollection.get(viewId - 1).get("Qname");
        setTranslationButtonVisiblity();
        CreateQuestionsLabels(Qname, viewId);
        if(ShowBattery.equals("1"))
        {
            // The panel sits below the last added view, 10 pixels lower.
            RelativeLayout.LayoutParams todoParams2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            todoParams2.addRule(RelativeLayout.BELOW,preViewId);
            todoParams2.setMargins(0, 10, 0, 0);
            RelativeLayout todoLayout2 = (RelativeLayout) getLayoutInflater().inflate(R.layout.activity_battery_info, null);
            todoLayout2.setLayoutParams(todoParams2);
            // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current state
            // as soon as it is registered. The static ClsBatteryInfo.battery_receiver is
            // registered again each time a section with the panel is built.
            IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            ClsBatteryInfo c=new ClsBatteryInfo();
            c.getBatteryInformation(todoLayout2);
            registerReceiver(ClsBatteryInfo.battery_receiver, ifilter);
            // The id is raised before it is set, so later views placed BELOW preViewId land under
            // this panel.
            preViewId += 1;
            todoLayout2.setId(preViewId);
            parentLayout.addView(todoLayout2);
        }
        createRotateView(viewId);
        // QREHeading is a row index into ClsDeclaration.arrQreBinary; a non-numeric value makes
        // parseInt throw.
        int intQREHeading = Integer.parseInt(ClsDeclaration.ParentViewCollection.get(viewId - 1).get("QREHeading"));

        String image = ClsDeclaration.arrQreBinary[intQREHeading][4];
        // A null image is treated like an empty one, so no image view is added in either case.
        if(image == null)
        {
            image = "";
        }
        if(!image.equals("")) {
            clsBase.createImageDisplay(image, FormActivity.this, parentLayout, viewId, preViewId, intQREHeading);
        }
        // When ClsDeclaration.showFormNo equals 1 the shared Previous button is hidden; other
        // values leave its visibility unchanged.
        if(ClsDeclaration.showFormNo ==1)
            ClsDeclaration.gbtnPrevious.setVisibility(View.INVISIBLE);
    }
}

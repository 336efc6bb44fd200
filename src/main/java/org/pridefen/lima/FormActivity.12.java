/*
 * Builds question grids for a form laid out at run time from the shared list
 * ClsDeclaration.ParentViewCollection, where question qPosition uses the entry at qPosition - 1.
 * Each create method first sets up the translation button and question labels. It then sizes and
 * positions a GridView from that entry's strings, attaches an adapter and adds the grid to
 * parentLayout. Grids are stored in lst at the same index and get ascending ids from preViewId, so
 * a checkbox grid can be placed below the view created just before it.
 */
package org.pridefen.lima;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.widget.GridView;
import android.widget.RelativeLayout;
import java.util.HashMap;
import java.util.List;

import org.pridefen.capi.adapter.BinderDataCB;
import org.pridefen.capi.adapter.BinderDataPriority;
import org.pridefen.capi.classes.ClsDeclaration;
import org.pridefen.capi.classes.ClsFunction;
import org.pridefen.capi.classes.ClsPriority;

public class FormActivity extends Activity {

    /**
     * Holds one grid per question at index qPosition - 1, so it must be allocated and large enough
     * before either create method runs.
     */
    GridView[] lst;
    /**
     * Last id given to a created grid; each create method increments it before use, so ids start
     * at 1.
     */
    int preViewId = 0;
    BinderDataPriority bindDataPriority;

    ClsFunction clsFn;
    /**
     * Passed to getDataCollection with the question index when a checkbox grid is built.
     */
    int bindingCB = 2;
    BinderDataCB bindingDataCB;


     HashMap<String, String> hsFields;
    List<HashMap<String, String>> DataCollection = null;
    String[] Fields;

    RelativeLayout parentLayout;

    private void createPriorityViews(int qPosition) {
        int index = qPosition - 1;
        String QWename = ClsDeclaration.ParentViewCollection.get(index).get("Qname");
        setTranslationButtonVisiblity();
        CreateQuestionsLabels(QWename, qPosition);
        GridView dataPriGrid = new GridView(this);

        // View size is stored as "<prefix>:height,width"
        String gridviewSize = ClsDeclaration.ParentViewCollection.get(index)
                .get("mViewSize");
        // For an entry like "sz:300,450" this leaves "300,450", giving height 300 and width 450; a
        // value with no comma makes indexOf return -1 and substring throw.
        gridviewSize = gridviewSize.substring(gridviewSize.indexOf(":")+1);
        String height = gridviewSize.substring(0, gridviewSize.indexOf(","));
        String width = gridviewSize.substring(gridviewSize.indexOf(",")+1);

        // LayoutParams takes width first, the reverse of the stored height,width order.
        RelativeLayout.LayoutParams gg = new RelativeLayout.LayoutParams(Integer.parseInt(width),
                Integer.parseInt(height));
        String ViewPosition = ClsDeclaration.ParentViewCollection.get(index).get("ViewPos");
        // ViewPos holds "left,top", which become the grid's left and top margins.
        String leftPosition = ViewPosition.substring(0,ViewPosition.indexOf(","));
        String topPosition = ViewPosition.substring(ViewPosition.indexOf(",")+1);

        gg.setMargins(Integer.parseInt(leftPosition), Integer.parseInt(topPosition), 0, 0);

        dataPriGrid.setHorizontalSpacing(1);
        dataPriGrid.setVerticalSpacing(1);
        preViewId = preViewId + 1;
        dataPriGrid.setId(preViewId);
        dataPriGrid.setLayoutParams(gg);
        dataPriGrid.setTag(qPosition);
        lst[index] = dataPriGrid;
        dataPriGrid.setNumColumns(Integer.parseInt(ClsDeclaration.ParentViewCollection
                    .get(index).get("column").toString()));
        dataPriGrid.setDescendantFocusability(GridView.FOCUS_AFTER_DESCENDANTS);
        int qreStart = Integer.parseInt(ClsDeclaration.ParentViewCollection.get(index)
                .get("QREStart"));
        int qrEnd = Integer.parseInt(ClsDeclaration.ParentViewCollection.get(index)
                .get("QREEnd"));
        int codewidth= Integer.parseInt(ClsDeclaration.ParentViewCollection.get(index)
                .get("codewidth"));

        setDataValueImgctrl(codewidth,Integer.parseInt(ClsDeclaration
                .ParentViewCollection.get(index)
                .get("SaveStyle")),index);
        // Only the first field's stored value is split into codewidth-sized chunks, which are then
        // matched against the question's QREStart to QREEnd range.
        String flds = hsFields.get(Fields[0]);
        HashMap<String,String> agAll = clsFn.splittingByCodewidth(flds, codewidth);
        ClsPriority cp = new ClsPriority();

        DataCollection  = cp.getControlProperty(qreStart,qrEnd,agAll,
                ClsDeclaration.ParentViewCollection,qPosition);
        // Reads a static counter on ClsPriority, so it must come after getControlProperty; the
        // count is saved as a string in the shared entry.
        ClsDeclaration.ParentViewCollection.get(index).put("NoSelection",
                String.valueOf(ClsPriority.imgPrioritychkCnt));

        bindDataPriority = new BinderDataPriority(this, DataCollection, ClsDeclaration
                .ParentViewCollection);
        dataPriGrid.setAdapter(bindDataPriority);

        parentLayout.addView(dataPriGrid);
    }

    private void createCheckBoxType(int qPosition) {
        int index = qPosition - 1;

        String QWname = ClsDeclaration.ParentViewCollection.get(index)
                .get("Qname");
        setTranslationButtonVisiblity();
        CreateQuestionsLabels(QWname, qPosition);
        GridView lstChkBox = new GridView(this);
        String ViewPosition = ClsDeclaration
                .ParentViewCollection.get(index)
                .get("ViewPos");
        String leftPosition = ViewPosition.substring(0,ViewPosition.indexOf(","));
        String topPosition = ViewPosition.substring(ViewPosition.indexOf(",")+1);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // Fills the screen width from the left margin and leaves 20 pixels on the right, e.g. 1080
        // - 40 - 20 = 1020.
        int deviceWidth = displaymetrics.widthPixels - Integer.parseInt(leftPosition) - 20;
        RelativeLayout.LayoutParams lv = new RelativeLayout.LayoutParams(
                deviceWidth, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Reads preViewId before it is incremented, so the anchor is the view created just before
        // this one.
        lv.addRule(RelativeLayout.BELOW, preViewId);
        lv.setMargins(Integer.parseInt(leftPosition), Integer.parseInt(topPosition), 0, 0);

        preViewId = preViewId + 1;
        lstChkBox.setId(preViewId);
        lstChkBox.setLayoutParams(lv);
        lstChkBox.setTag(qPosition); // Tag with the question position to identify the grid
        lst[index] = lstChkBox;

        // Runs before setAdapter, which attaches the bindingDataCB field.
        getDataCollection(index, bindingCB);
        lstChkBox.setHorizontalSpacing(5);
        lstChkBox.setVerticalSpacing(5);
        lstChkBox.setNumColumns(Integer.parseInt
                (ClsDeclaration.ParentViewCollection.get(index).get("column")
                        .toString()));

        lstChkBox.setDescendantFocusability(GridView.FOCUS_AFTER_DESCENDANTS);
        lstChkBox.setAdapter(bindingDataCB);
        // Add the grid dynamically in Parent Layout
        parentLayout.addView(lstChkBox);
    }

}

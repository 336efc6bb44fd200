package org.pridefen.capi.classes;

import android.graphics.Color;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;

import org.pridefen.lima.FormActivity;
import org.pridefen.lima.R;

/**
 * Form type 32: the brands (side-heading rows) lie one on another in a single brand box, mRelStack;
 * the top one is long-pressed and dragged into one of the boxes (the Scales rows), and the next one
 * shows. A brand in a box can be dragged on to another box or back to the brand box. hsFieldsValues
 * maps each placed brand's field (col 28) to the code of its box; the NoofBrand tag of mRelStack counts
 * the brands still in it. Brands the mask maps to "1" are left out.
 */
public class ClsDragDropWithSingleBrandBox {
	public static HashMap<String, String> hsFieldsValues = new HashMap<String, String>();
	public static RelativeLayout mRelStack;

	FormActivity mContext;
	int mQIndex;
	HashMap<String, String> hmMask;
	// brand code -> field name
	HashMap<String, String> hsCodeField = new HashMap<String, String>();

	public ClsDragDropWithSingleBrandBox(FormActivity context, int qIndex, HashMap<String, String> maskData) {
		mContext = context;
		mQIndex = qIndex;
		hmMask = maskData;
	}

	/**
	 * Builds the brand box and the boxes below preViewId; returns the id of the new view.
	 */
	public int createDragDropScreen(int preViewId, RelativeLayout parent) {
		hsFieldsValues = new HashMap<String, String>();
		HashMap<String, String> hsParent = ClsDeclaration.ParentViewCollection.get(mQIndex);
		int qreStart = Integer.parseInt(hsParent.get("QREStart"));
		int qreEnd = Integer.parseInt(hsParent.get("QREEnd"));
		int scStart = Integer.parseInt(hsParent.get("QREScStart"));
		int scEnd = Integer.parseInt(hsParent.get("QREScEnd"));
		int columns = Integer.parseInt(hsParent.get("column"));
		int langDisplay = Integer.parseInt(hsParent.get("langDisplay"));

		LinearLayout linMain = new LinearLayout(mContext);
		linMain.setOrientation(LinearLayout.VERTICAL);
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rlp.addRule(RelativeLayout.BELOW, preViewId);
		linMain.setLayoutParams(rlp);
		linMain.setId(preViewId + 1);

		mRelStack = new RelativeLayout(mContext);
		LinearLayout.LayoutParams lpStack = new LinearLayout.LayoutParams(220, 220);
		lpStack.gravity = Gravity.CENTER_HORIZONTAL;
		mRelStack.setLayoutParams(lpStack);
		mRelStack.setBackgroundColor(Color.LTGRAY);
		mRelStack.setOnDragListener(dropListener);
		linMain.addView(mRelStack);

		HashMap<String, GridLayout> hsBoxes = new HashMap<String, GridLayout>();
		for (int sc = scStart; sc < scEnd; sc++) {
			TextView tvBox = new TextView(mContext);
			tvBox.setText(ClsDragDrop.getText(sc, langDisplay));
			tvBox.setPadding(5, 20, 5, 5);
			linMain.addView(tvBox);
			GridLayout grdBox = new GridLayout(mContext);
			grdBox.setColumnCount(columns);
			grdBox.setTag(ClsDeclaration.arrQre[sc][3]);
			grdBox.setMinimumHeight(130);
			grdBox.setPadding(5, 5, 5, 5);
			grdBox.setBackgroundColor(Color.LTGRAY);
			grdBox.setOnDragListener(dropListener);
			linMain.addView(grdBox);
			hsBoxes.put(ClsDeclaration.arrQre[sc][3], grdBox);
		}

		// the last brand goes in first, so that the first brand lies on top
		for (int r = qreEnd - 1; r >= qreStart; r--) {
			String code = ClsDeclaration.arrQre[r][3];
			if ("1".equals(hmMask.get(code))) continue;
			String fldName = ClsDragDrop.getFieldName(r);
			hsCodeField.put(code, fldName);
			LinearLayout item = ClsDragDrop.createItemView(mContext, r, langDisplay);
			item.setOnLongClickListener(ClsDragDrop.dragStart);
			// an answer saved before puts the brand back into its box
			String saved = ClsDeclaration.gdataRow.getElementsByTagName(fldName).item(0).getTextContent();
			if (hsBoxes.containsKey(saved)) {
				hsBoxes.get(saved).addView(item);
				hsFieldsValues.put(fldName, saved);
			} else {
				addToStack(item);
			}
		}
		mRelStack.setTag(R.string.NoofBrand, mRelStack.getChildCount());
		parent.addView(linMain);
		return preViewId + 1;
	}

	private void addToStack(View item) {
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		mRelStack.addView(item, lp);
	}

	// a brand dropped on a box maps its field to the box code; dropped on the brand box it is unplaced
	View.OnDragListener dropListener = new View.OnDragListener() {
		@Override
		public boolean onDrag(View v, DragEvent event) {
			if (event.getAction() == DragEvent.ACTION_DROP) {
				View item = (View) event.getLocalState();
				String fldName = hsCodeField.get(item.getTag().toString());
				((ViewGroup) item.getParent()).removeView(item);
				if (v == mRelStack) {
					addToStack(item);
					hsFieldsValues.remove(fldName);
				} else {
					((ViewGroup) v).addView(item, new GridLayout.LayoutParams());
					hsFieldsValues.put(fldName, v.getTag().toString());
				}
				mRelStack.setTag(R.string.NoofBrand, mRelStack.getChildCount());
			}
			return true;
		}
	};
}

package org.pridefen.capi.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.HashMap;
import java.util.List;

import org.pridefen.capi.classes.ClsDeclaration;
import org.pridefen.lima.R;

/**
 * Grid adapter for a check-box question (form type 9). Rows and bookkeeping are those of
 * BinderDataRB with a check box; the rule follows the question's MaxSelection (second field: 1
 * single choice, 0 no limit, n at most n options, with the "Selection Exceed" alert) and its
 * exclusive codes (RReflect): picking one clears the other options, after a confirmation when any
 * are checked, and picking any other option clears the exclusive ones.
 */
public class BinderDataCB extends BinderDataRB {

	public BinderDataCB(Context context, List<HashMap<String, String>> datacollection,
			List<HashMap<String, String>> lstParentData) {
		super(context, datacollection, lstParentData);
		rowLayout = R.layout.control_row_cb;
		chkId = R.id.chkselect;
		labelId = R.id.tvChkStandard;
		othersId = R.id.tvchkOthers;
	}

	/**
	 * A checked option is unchecked; an unchecked one is added unless the maximum is reached
	 * ("others" options ask for their text first).
	 */
	@Override
	void onItemClicked(int parentPos, int position) {
		if (datacollection.get(position).get("mChecked").equals("1")) {
			setChecked(position, false);
			refresh(parentPos);
		} else if (!isSelectionExceeded(parentPos, position)) {
			super.onItemClicked(parentPos, position);
		}
	}

	@Override
	void selectItem(final int parentPos, final int position) {
		List<String> exclusive = getExclusiveCodes(parentPos);
		boolean isExclusive = exclusive.contains(datacollection.get(position).get("code"));
		if (getMaxSelection(parentPos) == 1 || isExclusive && countChecked() == 0) {
			super.selectItem(parentPos, position);
		} else if (isExclusive) {
			AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
			alert.setTitle(ClsDeclaration.displayPrjName);
			alert.setMessage(getAlertText(5, "This will clear all your selection. Do you want to continue?"));
			alert.setPositiveButton(R.string.strYes, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					BinderDataCB.super.selectItem(parentPos, position);
				}
			});
			alert.setNegativeButton(R.string.strNo, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					setChecked(position, false);
					refresh(parentPos);
				}
			});
			alert.show();
		} else {
			for (int i = 0; i < datacollection.size(); i++) {
				if (exclusive.contains(datacollection.get(i).get("code")))
					setChecked(i, false);
			}
			setChecked(position, true);
			refresh(parentPos);
		}
	}
}

package org.pridefen.capi.classes;

import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.pridefen.lima.FormActivity;

/**
 * Form type 21: the drag-and-drop screen of ClsDragDrop for a consideration set. With a routing filter
 * (RFilter other than "0") only the items an earlier answer selected are shown and must be placed;
 * the others are recorded as not active and saved empty. hsDragBrList has the keys of ClsDragDrop.
 */
public class ClsDragDropConsideration {
	public static HashMap<String, String> hsDragBrList = new HashMap<String, String>();

	public RelativeLayout CreateDragDropConsiderationLayout(FormActivity mContext, int currentView,
			List<HashMap<String, String>> parentViewCollection, String viewSize, int reglangDisplay) {
		HashMap<String, String> hsParent = parentViewCollection.get(currentView - 1);
		ArrayList<String> filterList = null;
		if (!hsParent.get("RFilter").equals("0")) {
			filterList = new ClsFunction().onFilter(hsParent.get("RFilter"), hsParent.get("CodeWidthSy"));
		}
		hsDragBrList = new HashMap<String, String>();
		return new ClsDragDrop().createLayout(mContext, hsParent, viewSize, reglangDisplay, hsDragBrList,
				filterList);
	}

	public static String[] getImageDragFields(int rows) {
		return ClsDragDrop.getFields(hsDragBrList, rows);
	}

	public static String[] getImageDragValues(int rows, String[] fields) {
		return ClsDragDrop.getValues(hsDragBrList, fields);
	}
}

package org.pridefen.capi.classes;

import android.content.ClipData;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.pridefen.lima.FormActivity;

/**
 * Form type 19: the items (side-heading rows: code col 3, image col 4, field name col 28) wait in a
 * tray; each is long-pressed and dragged into one of the boxes (the Scales rows), or back. hsDragBrList
 * holds the screen for saving and checking: "BR"+n -> item code (n = 1, 2, ... in display order),
 * "Active"+code -> "1" when the item must be placed ("0" when it is not shown), "Fld"+code -> its field
 * name, and code -> the code of the box it lies in ("" while it is in the tray).
 */
public class ClsDragDrop {
	public static HashMap<String, String> hsDragBrList = new HashMap<String, String>();

	// the map this screen records its drops in
	HashMap<String, String> hsList;

	public RelativeLayout CreateDragDropLayout(FormActivity mContext, int currentView,
			List<HashMap<String, String>> parentViewCollection, String viewSize, int reglangDisplay) {
		hsDragBrList = new HashMap<String, String>();
		return createLayout(mContext, parentViewCollection.get(currentView - 1), viewSize, reglangDisplay,
				hsDragBrList, null);
	}

	public static String[] getImageDragFields(int rows) {
		return getFields(hsDragBrList, rows);
	}

	public static String[] getImageDragValues(int rows, String[] fields) {
		return getValues(hsDragBrList, fields);
	}

	/**
	 * Builds the tray and the boxes into hsDrag. With a filterList, items whose code is not in it are
	 * not shown and recorded as not active.
	 */
	RelativeLayout createLayout(Context mContext, HashMap<String, String> hsParent, String viewSize,
			int reglangDisplay, HashMap<String, String> hsDrag, ArrayList<String> filterList) {
		hsList = hsDrag;
		int limitStart = Integer.parseInt(hsParent.get("QREStart"));
		int limitEnd = Integer.parseInt(hsParent.get("QREEnd"));
		int scStart = Integer.parseInt(hsParent.get("QREScStart"));
		int scEnd = Integer.parseInt(hsParent.get("QREScEnd"));
		int columns = Integer.parseInt(hsParent.get("column"));
		String ReadDO = hsParent.get("mRDO");

		// view size "name:a,b" as on the star screen: b is the width, a the least height
		String size = viewSize.substring(viewSize.indexOf(":") + 1);
		RelativeLayout relmain = new RelativeLayout(mContext);
		relmain.setLayoutParams(new FrameLayout.LayoutParams(
				Integer.parseInt(size.substring(size.indexOf(",") + 1)), ViewGroup.LayoutParams.WRAP_CONTENT));
		relmain.setMinimumHeight(Integer.parseInt(size.substring(0, size.indexOf(","))));

		LinearLayout linMain = new LinearLayout(mContext);
		linMain.setOrientation(LinearLayout.VERTICAL);
		linMain.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT));
		relmain.addView(linMain);

		GridLayout grdTray = createDropArea(mContext, columns, "");
		linMain.addView(grdTray);

		HashMap<String, GridLayout> hsBoxes = new HashMap<String, GridLayout>();
		for (int sc = scStart; sc < scEnd; sc++) {
			TextView tvBox = new TextView(mContext);
			tvBox.setText(getText(sc, reglangDisplay));
			tvBox.setPadding(5, 20, 5, 5);
			linMain.addView(tvBox);
			GridLayout grdBox = createDropArea(mContext, columns, ClsDeclaration.arrQre[sc][3]);
			grdBox.setBackgroundColor(Color.LTGRAY);
			linMain.addView(grdBox);
			hsBoxes.put(ClsDeclaration.arrQre[sc][3], grdBox);
		}

		for (int strS = limitStart, count = 1; strS < limitEnd; strS++, count++) {
			int iCnt = strS;
			// with a display order, "st" + count is the offset from limitStart, as on the star screen
			if (!ReadDO.equals("0")) {
				iCnt = ClsDisplayOrder.hsDisplay.get("st" + count).intValue() + limitStart;
			}
			String code = ClsDeclaration.arrQre[iCnt][3];
			String fldName = getFieldName(iCnt);
			hsList.put("BR" + count, code);
			hsList.put("Fld" + code, fldName);
			hsList.put(code, "");
			if (filterList != null && !filterList.contains(code)) {
				hsList.put("Active" + code, "0");
				continue;
			}
			hsList.put("Active" + code, "1");
			View item = createItemView(mContext, iCnt, reglangDisplay);
			item.setOnLongClickListener(dragStart);
			// an answer saved before puts the item back into its box
			String saved = ClsDeclaration.gdataRow.getElementsByTagName(fldName).item(0).getTextContent();
			if (hsBoxes.containsKey(saved)) {
				hsBoxes.get(saved).addView(item);
				hsList.put(code, saved);
			} else {
				grdTray.addView(item);
			}
		}
		return relmain;
	}

	GridLayout createDropArea(Context mContext, int columns, String boxCode) {
		GridLayout grd = new GridLayout(mContext);
		grd.setColumnCount(columns);
		grd.setTag(boxCode);
		grd.setMinimumHeight(130);
		grd.setPadding(5, 5, 5, 5);
		grd.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		grd.setOnDragListener(dropListener);
		return grd;
	}

	// the dropped item moves into the box (or the tray, tagged "") and its code maps to the box code
	View.OnDragListener dropListener = new View.OnDragListener() {
		@Override
		public boolean onDrag(View v, DragEvent event) {
			if (event.getAction() == DragEvent.ACTION_DROP) {
				View item = (View) event.getLocalState();
				((ViewGroup) item.getParent()).removeView(item);
				((ViewGroup) v).addView(item);
				hsList.put(item.getTag().toString(), v.getTag().toString());
			}
			return true;
		}
	};

	/**
	 * Starts dragging the long-pressed item; the item view itself travels as the local state.
	 * startDrag is startDragAndDrop under its name before API 24 (the app runs from API 21).
	 */
	static View.OnLongClickListener dragStart = new View.OnLongClickListener() {
		@SuppressWarnings("deprecation")
		@Override
		public boolean onLongClick(View v) {
			v.startDrag(ClipData.newPlainText("code", v.getTag().toString()), new View.DragShadowBuilder(v), v, 0);
			return true;
		}
	};

	static String[] getFields(HashMap<String, String> hsDrag, int rows) {
		// the caller counts one row more than there are items: the "BR" keys run out first
		ArrayList<String> lst = new ArrayList<String>();
		for (int n = 1; n <= rows && hsDrag.containsKey("BR" + n); n++) {
			lst.add(hsDrag.get("Fld" + hsDrag.get("BR" + n)));
		}
		return lst.toArray(new String[0]);
	}

	static String[] getValues(HashMap<String, String> hsDrag, String[] fields) {
		String[] values = new String[fields.length];
		for (int n = 0; n < fields.length; n++) {
			values[n] = hsDrag.get(hsDrag.get("BR" + (n + 1)));
		}
		return values;
	}

	/**
	 * An item of a question sheet row: its image (col 4) over its text, tagged with its code (col 3).
	 */
	static LinearLayout createItemView(Context mContext, int row, int langDisplay) {
		LinearLayout lin = new LinearLayout(mContext);
		lin.setOrientation(LinearLayout.VERTICAL);
		lin.setGravity(Gravity.CENTER_HORIZONTAL);
		lin.setPadding(5, 5, 5, 5);
		lin.setBackgroundColor(Color.WHITE);
		lin.setTag(ClsDeclaration.arrQre[row][3]);
		ImageView img = new ImageView(mContext);
		img.setLayoutParams(new LinearLayout.LayoutParams(100, 100));
		setImage(mContext, img, ClsDeclaration.arrQre[row][4]);
		lin.addView(img);
		TextView tv = new TextView(mContext);
		tv.setGravity(Gravity.CENTER);
		tv.setText(getText(row, langDisplay));
		lin.addView(tv);
		return lin;
	}

	/**
	 * The question image from the assets, read as ClsBaseDesign.createImageDisplay reads it; an image
	 * that cannot be read is left out.
	 */
	static void setImage(Context mContext, ImageView img, String imageName) {
		try (InputStream ims = mContext.getAssets().open(ClsDeclaration.ImageCapiPath + imageName)) {
			img.setImageDrawable(Drawable.createFromStream(ims, null));
			img.setScaleType(ImageView.ScaleType.FIT_XY);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The row's text: both languages when langDisplay is 2, else the regional text under translation
	 * and the standard text otherwise.
	 */
	static String getText(int row, int langDisplay) {
		String text = ClsDeclaration.arrQre[row][ClsDeclaration.standardLangCol];
		if (langDisplay == 2) {
			text = text + "\n" + ClsDeclaration.arrQre[row][ClsDeclaration.regcolumnnumber];
		} else if (ClsDeclaration.gblnTranslation) {
			text = ClsDeclaration.arrQre[row][ClsDeclaration.regcolumnnumber];
		}
		return (text == null) ? "" : text.replace("\\n", "\n");
	}

	/**
	 * The field name of a row (col 28), with the rotation code appended while rotation is on.
	 */
	static String getFieldName(int row) {
		String fldName = ClsDeclaration.arrQre[row][28];
		if (ClsDeclaration.mRotateOn) {
			fldName = fldName + "_" + ClsRotation.mRotateCode[ClsDeclaration.mRotateIndex];
		}
		return fldName;
	}
}

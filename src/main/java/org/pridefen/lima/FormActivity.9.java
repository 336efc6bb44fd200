/*
 * Decides whether the question shown at a given position may be left, and returns true when its
 * answer is missing or breaks a rule. checkForSelection reads that question's settings from the
 * shared ClsDeclaration.ParentViewCollection list and picks a check by the FormType value. Each
 * check inspects the views built for that position: lists in lst, grids in grid and gridHeader,
 * layouts in relLay, and the photo view under parentLayout. It also reads static state held by the
 * drag-drop, shelf and pin classes. The message to show is left in ClsDeclaration.selectionMsg,
 * and alertId is set to 2 for several failures, so callers read both after the call. The view
 * arrays must already hold the views for the position being checked.
 */
package org.pridefen.lima;
import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;
import org.pridefen.capi.classes.ClsCellCondtionNew;
import org.pridefen.capi.classes.ClsDeclaration;
import org.pridefen.capi.classes.ClsDragDrop;
import org.pridefen.capi.classes.ClsDragDropConsideration;
import org.pridefen.capi.classes.ClsDragDropWithSingleBrandBox;
import org.pridefen.capi.classes.ClsFunction;
import org.pridefen.capi.classes.ClsGridLayout;
import org.pridefen.capi.classes.ClsGridLayoutMaxDiff;
import org.pridefen.capi.classes.ClsPinOnImage;
import org.pridefen.capi.classes.ClsRating;
import org.pridefen.capi.classes.ClsShelfForm;

/**
 * The view arrays below are indexed by question position, the same index used for
 * ClsDeclaration.ParentViewCollection.
 */
public class FormActivity extends Activity {

	LinearLayout layout;

	/**
	 * Searched for the view tagged "imgDisplay" when the photo form type 27 is checked.
	 */
	RelativeLayout parentLayout;

	/**
	 * Grid per position, read by form types 6, 7, 10, 22, 23, 24, 25, 26 and 30.
	 */
	GridLayout[] grid;

	/**
	 * Header grid passed together with grid[position] to the row and column selection checks of
	 * types 6, 7 and 30.
	 */
	GridLayout[] gridHeader;

	/**
	 * List per position for form types 1, 8 and 9; its adapter is cast to BinderDataImgCtrl to
	 * read item codes and checked flags.
	 */
	GridView[] lst;

	/**
	 * Layout per position holding the rating bars of type 15 and the scale of type 17.
	 */
	RelativeLayout[] relLay;

	/**
	 * Used by type 26 to store the question's completed flag and write the data document to file.
	 */
	ClsFunction clsFn;

	ClsRating clsRate;

	/**
	 * Checks row or column selection for the grid types 6 and 7.
	 */
	ClsGridLayout clsGrid;

	/**
	 * Checks selection for the Max Diff grid, type 30.
	 */
	ClsGridLayoutMaxDiff clsGridMaxDiff;

	/**
	 * Set to 2 by several failure branches; this method never resets it, so it keeps the last
	 * value set across calls.
	 */
	int alertId = 0;

	/**
	 * One name/value pair built by type 26 to mark the question completed, passed to
	 * saveExistingData.
	 */
	String[][] arrFieldsValues;

	/**
	 * Result true means the answer is incomplete or invalid and ClsDeclaration.selectionMsg
	 * explains why; false means the user may proceed. The generic message is set first, so it is
	 * what remains when a branch fails without setting its own.
	 */
	private boolean checkForSelection(int position) {
		if (!ClsDeclaration.isMulti_lang_alert) {
			ClsDeclaration.selectionMsg = "Please select/enter proper option to proceed";
		} else {
			ClsDeclaration.selectionMsg = getalertMsg(1, "");
		}
		boolean ischked = false;

		// Integer.parseInt throws NumberFormatException if FormType is missing or not numeric, so
		// every entry needs a numeric FormType.
		int formType = Integer.parseInt(ClsDeclaration.ParentViewCollection
				.get(position).get("FormType"));

		// Types 13 and 20 are never checked and always pass.
		if (formType == 13) {
			return ischked;
		}

		if (formType == 20) {
			return ischked;
		}

		String strMaxSelection = ClsDeclaration.ParentViewCollection.get(position)
				.get("MaxSelection").toString();

		// A comma means the value carries several fields: field 0 is passed to the grid checks as
		// the selection mode and field 2 is the required count. Example: "h,1,3" gives mode "h"
		// and MaxSelection 3. A value of "0" or one without a comma skips this whole block.
		if ((!strMaxSelection.equals("0")) & strMaxSelection.contains(",")) {

			String[] maxSel = strMaxSelection.split(",");
			// Needs at least three comma-separated fields, otherwise the index throws
			// ArrayIndexOutOfBoundsException.
			int MaxSelection = Integer.parseInt(maxSel[2]);
			int mSaveSelction = Integer.parseInt(maxSel[2]);

			// With more than one required selection the multilingual message is alert 14, filled
			// with the count.
			if (MaxSelection > 1) {
				if (!ClsDeclaration.isMulti_lang_alert) {
					ClsDeclaration.selectionMsg = "Please select/enter proper option to proceed";
				} else {
					ClsDeclaration.selectionMsg = getalertMsg(14,
							"" + MaxSelection);
				}
			}

			// List-style types 1, 8 and 9 and grid types 6 and 7 share the check below; any other
			// type with a comma value falls to type 30 or does nothing here.
			boolean isList = (formType == 8) | (formType == 9)
					| (formType == 1);

			boolean isDG = (formType == 7) | (formType == 6);

			if (isList) {

				if (ClsDeclaration.ParentViewCollection.get(position).containsKey(
						"MaxSelection")
						&& !strMaxSelection.equals("0")) {

					int _m_IntgDBNoSelction = Integer
							.parseInt(ClsDeclaration.ParentViewCollection
									.get(position).get("NoSelection"));
					String mIsRank = ClsDeclaration.ParentViewCollection.get(position)
							.get("mIsRank");

					int _m_IntRowCount = 0;
					boolean isCompulsory = false;

					GridView listView = lst[position];

					if (listView.getVisibility() == View.VISIBLE) {

						// Rows needing an answer: if the adapter has fewer items than
						// MaxSelection, the number of child views shown is used, otherwise
						// MaxSelection. Example: 5 items with MaxSelection 3 gives 3; 2 items with
						// MaxSelection 3 gives the child count.
						_m_IntRowCount = (listView.getAdapter().getCount() < MaxSelection) ? listView
								.getChildCount() : MaxSelection;

						// The list is compulsory while NoSelection is below that row count;
						// example: NoSelection 0 and row count 3 makes it compulsory.
						if (_m_IntgDBNoSelction < _m_IntRowCount) {
							isCompulsory = true;
						} else {
							isCompulsory = false;
						}

						// A list showing a single child is never compulsory.
						if (listView.getChildCount() == 1) {
							isCompulsory = false;
						}

						if ((isCompulsory)) {

							// RReflect lists codes that satisfy the list on their own: the text
							// after the first comma is split on ":". Example: "5,A1:B2" gives A1
							// and B2. Without a comma, indexOf returns -1 and the whole string is
							// split.
							String mUnamRreFlect = ClsDeclaration.ParentViewCollection
									.get(position).get("RReflect");

							if (mUnamRreFlect == null) {
								mUnamRreFlect = "";
							}

							mUnamRreFlect = mUnamRreFlect.replace(" ", "");

							if ((!mUnamRreFlect.equals("0"))
									& (!mUnamRreFlect.equals(""))) {

								String[] _m_intGRreFlect = mUnamRreFlect
										.substring(
												mUnamRreFlect.indexOf(",") + 1)
										.split(":");

								BinderDataImgCtrl adapter = (BinderDataImgCtrl) listView
										.getAdapter();
								List<HashMap<String, String>> datacollection = adapter.datacollection;

								// The first checked item whose code is in that list clears the
								// requirement and stops the scan.
								for (int i = 0; i < datacollection.size(); i++) {
									String _m_BrCode = "";
									boolean ischecked = false;

									String mChecked = datacollection.get(i)
											.get("mChecked");
									_m_BrCode = datacollection.get(i)
											.get("code");
									ischecked = mChecked.equals("1");

									if ((Arrays.asList(_m_intGRreFlect)
											.indexOf(_m_BrCode) > -1)
											& ischecked) {
										isCompulsory = false;
										break;
									}
								}
							}
						}
					} else {
						isCompulsory = false;
					}

					// For ranking lists that still need an answer, the message becomes alert 16
					// with the list size when the list has no more items than required, otherwise
					// alert 17 with the required count.
					if (mIsRank.equals("1") & isCompulsory) {
						if (mSaveSelction > 1) {
							if (listView.getCount() <= mSaveSelction) {
								ClsDeclaration.selectionMsg = getalertMsg(16,
										"" + listView.getCount());
							} else {
								ClsDeclaration.selectionMsg = getalertMsg(17,
										"" + mSaveSelction);
							}
						}
					}
					ischked = isCompulsory;
				} else {
					ischked = false;
				}

			} else if (isDG) {
				// The QRE bounds give the table size, passed to the grid check as spans counted
				// from 1.
				int mTableStartingRow = Integer
						.parseInt((ClsDeclaration.ParentViewCollection.get(position)
								.get("QREStart")));
				int mTableEndingRow = Integer
						.parseInt((ClsDeclaration.ParentViewCollection.get(position)
								.get("QREEnd")));

				int mTableStartingCol = Integer
						.parseInt((ClsDeclaration.ParentViewCollection.get(position)
								.get("QREScStart")));
				int mTableEndingCol = Integer
						.parseInt((ClsDeclaration.ParentViewCollection.get(position)
								.get("QREScEnd")));

				String sMaxsel = ClsDeclaration.ParentViewCollection.get(position)
						.get("MaxSelection");

				// Modes starting with "h" or "v" make the same call and pass the full MaxSelection
				// string so the grid check can use the mode; any other prefix passes.
				if (sMaxsel.startsWith("h")) {
					ischked = clsGrid.CheckForDgSelection(this, grid[position], maxSel[0],
							MaxSelection, 1, (mTableEndingRow - mTableStartingRow),
							1, (mTableEndingCol - mTableStartingCol), gridHeader[position]);

				} else if (sMaxsel.startsWith("v")) {
					ischked = clsGrid.CheckForDgSelection(this, grid[position], maxSel[0],
							MaxSelection, 1, (mTableEndingRow - mTableStartingRow),
							1, (mTableEndingCol - mTableStartingCol), gridHeader[position]);
				} else {
					ischked = false;
				}
			} else if (formType == 30) // Max Diff
			{

				// Max Diff uses the same bounds but passes 0 as the start row and column where the
				// grid types pass 1.
				int mTableStartingRow = Integer
						.parseInt((ClsDeclaration.ParentViewCollection.get(position)
								.get("QREStart")));
				int mTableEndingRow = Integer
						.parseInt((ClsDeclaration.ParentViewCollection.get(position)
								.get("QREEnd")));

				int mTableStartingCol = Integer
						.parseInt((ClsDeclaration.ParentViewCollection.get(position)
								.get("QREScStart")));
				int mTableEndingCol = Integer
						.parseInt((ClsDeclaration.ParentViewCollection.get(position)
								.get("QREScEnd")));

				ischked = clsGridMaxDiff.CheckForDgSelection(this, grid[position],
						maxSel[0], MaxSelection, 0,
						(mTableEndingRow - mTableStartingRow), 0,
						(mTableEndingCol - mTableStartingCol), gridHeader[position]);

			}
		} else {
			// Without a comma-separated MaxSelection no selection count is checked here, but the
			// type branches below still run.
			ischked = false;
		}

		// Types 23 and 24 scan cells tagged linPicker<row>:<col>; a cell is enabled when its
		// tagGridDisable tag is "N". The first enabled cell whose chkSelect checkbox is unchecked
		// returns true at once, skipping every later step.
		if (formType == 23)
		{

			int Row = Integer.parseInt((ClsDeclaration.ParentViewCollection
					.get(position).get("row")));
			int Column = Integer.parseInt((ClsDeclaration.ParentViewCollection
					.get(position).get("column")));
			GridLayout grd = grid[position];

			for (int row = 1; row <= Row; row++) {
				for (int col = 1; col <= Column; col++) {

					LinearLayout layout = (LinearLayout) grd
							.findViewWithTag("linPicker" + (row) + ":" + col);

					boolean mCellEnable = layout
							.getTag(R.string.tagGridDisable).toString()
							.equals("N");

					if (mCellEnable) {
						CheckBox chksel = (CheckBox) layout.findViewWithTag("chkSelect" + (row) + ":"
								+ col);
						if (!chksel.isChecked()) {
							return true;
						}
					}
				}
			}

		} else if (formType == 24)
		{

			// Same cell scan as type 23.
			int Row = Integer.parseInt((ClsDeclaration.ParentViewCollection
					.get(position).get("row")));
			int Column = Integer.parseInt((ClsDeclaration.ParentViewCollection
					.get(position).get("column")));
			GridLayout grd = grid[position];

			for (int row = 1; row <= Row; row++) {
				for (int col = 1; col <= Column; col++) {

					LinearLayout layout = (LinearLayout) grd
							.findViewWithTag("linPicker" + (row) + ":" + col);

					boolean mCellEnable = layout
							.getTag(R.string.tagGridDisable).toString()
							.equals("N");

					if (mCellEnable) {
						CheckBox chksel = (CheckBox) layout.findViewWithTag("chkSelect" + (row) + ":"
								+ col);
						if (!chksel.isChecked()) {
							return true;
						}
					}
				}

			}

		} else if (formType == 22)
		{
			// Type 22 first scans the number pickers that are direct children: a value of -1 fails
			// when compulsory, and 0 fails when zero is not allowed (tagTxtAllowzero "0").
			String mViewZoom;
			int Row;
			int Column;
			View mRelLayVal;
			CheckBox chksel;

			GridLayout relLayout = grid[position];

			for (int i = 0; i < relLayout.getChildCount(); i++) {
				View v = null;
				v = relLayout.getChildAt(i);
				if (v instanceof NumberPicker) {
					NumberPicker neditText_total = (NumberPicker) v;

					neditText_total.clearFocus();

					String optCompulsory = neditText_total.getTag(
							R.string.tagTxtCompulsory).toString();

					String isallowzero = neditText_total.getTag(
							R.string.tagTxtAllowzero).toString();

					if (((neditText_total.getValue()) == -1 & optCompulsory
							.equals("1"))
							|| (isallowzero.equals("0") & (neditText_total
									.getValue()) == 0) // allow zero
					) {
						ischked = true;
						break;
					}
				}

			}

			mViewZoom = ClsDeclaration.ParentViewCollection.get(position)
					.get("mViewZoom");
			Row = Integer.parseInt((ClsDeclaration.ParentViewCollection.get(position)
					.get("row").toString()));

			Column = Integer.parseInt((ClsDeclaration.ParentViewCollection
					.get(position).get("column").toString()));

			// In zoom view the first pass is discarded. Each picker NPicker<row>:<col> is paired
			// with checkbox chk<row>:<col>, and a checked box exempts the cell. break leaves only
			// the column loop, but ischked stays true because nothing in the loop resets it.
			if (mViewZoom.equals("1")) {

				ischked = false;

				for (int row = 1; row <= Row; row++) {
					for (int col = 1; col <= Column; col++) {

						mRelLayVal = relLayout.findViewWithTag("chk" + (row)
								+ ":" + col);

						NumberPicker txtValue = (NumberPicker) relLayout
								.findViewWithTag("NPicker" + (row) + ":" + col);

						if (txtValue != null) {

							chksel = (CheckBox) mRelLayVal;

							txtValue.clearFocus();

							String isallowzero = txtValue.getTag(
									R.string.tagTxtAllowzero).toString();

							if (((txtValue.getValue() == -1) & (!chksel
									.isChecked()))
									| ((!chksel.isChecked())
											& (isallowzero.equals("0") & (txtValue
													.getValue() == 0)))) {
								ischked = true;
								break;
							}

						}
					}
				}

			}

		} else if (formType == 15) {

			// Type 15 fails as soon as any rating bar still has progress 0.
			RelativeLayout relLayout = relLay[position];

			for (int i = 0; i < relLayout.getChildCount(); i++) {
				View v = null;
				v = relLayout.getChildAt(i);
				if (v instanceof RatingBar) {
					RatingBar rb = (RatingBar) v;
					if (rb.getProgress() == 0) {
						ischked = true;
						break;
					}
				}

			}

		} else if (formType == 17) { // Scale

			// Type 17 passes the scale row count as QREEnd - QREStart + 1. Example: QREStart 2 and
			// QREEnd 5 gives 4 rows.
			RelativeLayout relLayout = relLay[position];
			int mTableStartingRow = Integer
					.parseInt((ClsDeclaration.ParentViewCollection.get(position)
							.get("QREStart")));
			int mTableEndingRow = Integer
					.parseInt((ClsDeclaration.ParentViewCollection.get(position)
							.get("QREEnd")));
			ischked = clsRate.checkForScaleSelection(relLayout,
					(mTableEndingRow - mTableStartingRow) + 1);

		}

		else if (formType == 20) {

			ischked = false;

		} else if (formType == 19) { // Drag Drop

			// Type 19 reads ClsDragDrop.hsDragBrList. Each key starting "BR" maps to a value,
			// "Active"+value says whether that entry counts, and the value's own key holds what
			// was dropped. The first active entry with a missing or empty drop fails.
			Boolean iActive = true;
			for (String key : ClsDragDrop.hsDragBrList.keySet()) {

				if (key.startsWith("BR")) {
					String mValue = ClsDragDrop.hsDragBrList.get(key);
					iActive = ClsDragDrop.hsDragBrList.get("Active" + mValue)
							.toString().equals("1") ? true : false;
					if (iActive == true) {
						String mValue1 = ClsDragDrop.hsDragBrList.get(key);
						String mVal = ClsDragDrop.hsDragBrList.get(mValue1);
						if (mVal == null) {
							mVal = "";
						}

						if (mVal.equals(""))

						{
							ischked = true;
							break;
						}
					}
				}
			}

		} else if (formType == 10) {
			// Type 10 checks edit boxes that are direct grid children and not INVISIBLE. A
			// compulsory box left blank fails, using the tagAlerMsgID alert when one is set. A
			// compulsory box where zero is not allowed fails when its number is zero.
			View vw;
			GridLayout relLayout = grid[position];

			for (int i = 0; i < relLayout.getChildCount(); i++) {
				View v = null;
				v = relLayout.getChildAt(i);

				if (v instanceof EditText) {
					EditText edittext = (EditText) v;

					String optCompulsory = edittext.getTag(
							R.string.tagTxtCompulsory).toString();
					String isallowzero = edittext.getTag(
							R.string.tagTxtAllowzero).toString();

					if (edittext.getVisibility() != View.INVISIBLE) {
						if ((edittext.getText().toString().trim().length() == 0)
								& optCompulsory.equals("1")) {
							String mAlertID = edittext.getTag(
									R.string.tagAlerMsgID).toString();
							if (mAlertID == null) {
								mAlertID = "";
							}

							if (!mAlertID.equals("")) {
								// This local alertId hides the field, so the field is left
								// unchanged here.
								int alertId = Integer.parseInt(mAlertID);
								ClsDeclaration.selectionMsg = getalertMsg(
										alertId, "");
							}

							ischked = true;
							break;
						}

						else if ((isallowzero.equals("0") & optCompulsory
								.equals("1"))) {
							String txtvalue = edittext.getText().toString()
									.trim();
							if (txtvalue == null) {
								txtvalue = "0";

							}
							// Dots and commas are stripped and blank becomes "0" before parsing;
							// only the test for zero uses the result. Example: "0.00" becomes
							// "000", parses to 0 and fails.
							txtvalue = txtvalue.replace(".", "");
							txtvalue = (txtvalue.equals("")) ? "0" : txtvalue;
							txtvalue = txtvalue.replace(",", "");

							double subgridavg = Float.parseFloat(txtvalue);
							if (subgridavg == 0) {

								String mAlertIDAllowZero = edittext.getTag(
										R.string.tagAlerMsgIDAllowZero)
										.toString();
								if (!mAlertIDAllowZero.equals("")) {
									int alertId = Integer
											.parseInt(mAlertIDAllowZero);
									ClsDeclaration.selectionMsg = getalertMsg(
											alertId, "");
								}

								ischked = true;
								break;
							}

						}
					}
				}
			}

			// In zoom view the first pass is discarded. Each enabled box edit<row>:<col> is paired
			// with checkbox chk<row>:<col>, whose check exempts the cell from both rules. break
			// leaves only the column loop, with ischked still true.
			String mViewZoom = ClsDeclaration.ParentViewCollection.get(position)
					.get("mViewZoom");

			if (mViewZoom.equals("1")) {

				int Row = Integer.parseInt((ClsDeclaration.ParentViewCollection
						.get(position).get("row").toString()));

				int Column = Integer.parseInt((ClsDeclaration.ParentViewCollection
						.get(position).get("column").toString()));

				ischked = false;

				for (int row = 1; row <= Row; row++) {
					for (int col = 1; col <= Column; col++) {

						vw = relLayout.findViewWithTag("chk" + (row) + ":"
								+ col);

						EditText txtValue = (EditText) relLayout
								.findViewWithTag("edit" + (row) + ":" + col);

						if ((txtValue != null) && (txtValue.isEnabled())) {

							String optCompulsory = txtValue.getTag(
									R.string.tagTxtCompulsory).toString();

							CheckBox chksel = (CheckBox) vw;

							String isallowzero = txtValue.getTag(
									R.string.tagTxtAllowzero).toString();

							Boolean mbtest = (txtValue.getText().length() == 0)
									& (!chksel.isChecked());

							if (optCompulsory.equals("1") & mbtest) {
								ischked = true;
								break;
							} else if (!chksel.isChecked()
									& isallowzero.equals("0")) {

								String txtvalue = txtValue.getText().toString()
										.trim();
								if (txtvalue == null) {
									txtvalue = "0";
								}

								txtvalue = (txtvalue.equals("")) ? "0"
										: txtvalue;

								double subgridavg = Float
										.parseFloat(txtvalue);

								if (subgridavg == 0) {
									ischked = true;
									break;
								}

							}
						}
					}
				}

			}

		} else if (formType == 21) // Drag Drop Consideration
		{

			// Type 21 runs the same active-entry scan as type 19 over
			// ClsDragDropConsideration.hsDragBrList.
			Boolean iActive = true;
			for (String key : ClsDragDropConsideration.hsDragBrList.keySet()) {
				if (key.startsWith("BR")) {
					String mValue = ClsDragDropConsideration.hsDragBrList
							.get(key);
					iActive = ClsDragDropConsideration.hsDragBrList
							.get("Active" + mValue).toString().equals("1") ? true
							: false;
					if (iActive == true) {
						String mValue1 = ClsDragDropConsideration.hsDragBrList
								.get(key);
						String mVal = ClsDragDropConsideration.hsDragBrList
								.get(mValue1);
						if (mVal == null) {
							mVal = "";
						}

						if (mVal.equals(""))

						{
							ischked = true;
							break;
						}
					}
				}
			}

		} else if (formType == 25) { // Spinner Grid

			// Type 25 returns true at once for the first enabled spinner still at position 0;
			// cells without a linSpin layout are skipped.
			int Row = Integer.parseInt((ClsDeclaration.ParentViewCollection
					.get(position).get("row")));
			int Column = Integer.parseInt((ClsDeclaration.ParentViewCollection
					.get(position).get("column")));
			GridLayout grd = grid[position];

			for (int row = 1; row <= Row; row++) {
				for (int col = 1; col <= Column; col++) {

					LinearLayout linSpin = (LinearLayout) grd.findViewWithTag("linSpin" + row
							+ ":" + col);

					if (linSpin != null) {
						Spinner mSpin = (Spinner) linSpin.findViewWithTag("Spin" + row + ":"
								+ col);

						boolean mSpinFlag = (mSpin.getSelectedItemPosition() == 0) ? true
								: false;

						if ((mSpin.isEnabled()) & (mSpinFlag)) {
							return true;
						}
					}
				}
			}

		} else if (formType == 26) { // Multi Grid (Sub Headings)

			GridLayout grdLayout = grid[position];
			int mRows = Integer.parseInt((ClsDeclaration.ParentViewCollection
					.get(position).get("row")));
			// The grid carries its column question names and a map from each name to its
			// properties, including the sub-heading index range used to count cells.
			ArrayList<String> mDistinctQuestions = (ArrayList<String>) grdLayout.getTag(R.string.tagDistincQuestionGrid);

			int mSrlNo = 0;
			int mIncompleteRow = 0;
			boolean isAllCompleted = true;
			boolean isComleted = true;
			boolean iscomple = true;

			ClsCellCondtionNew mcc = new ClsCellCondtionNew();
			boolean isCondition = false;
			HashMap<String, View> mHsLookUp = new HashMap<>();
			HashMap<String, String> mHsVal = new HashMap<>();

			HashMap<String, HashMap<String, String>> mMultiGridPorperty = (HashMap<String, HashMap<String, String>>) grdLayout.getTag(R.string.tagHsMapGridProp);
			HashMap<String, String> mProperty;

			// Here MaxSelection must be a plain integer; 1 makes every row be validated whether or
			// not its row checkbox is ticked.
			int multiSelectionLimit = Integer
					.parseInt((ClsDeclaration.ParentViewCollection.get(position)
							.get("MaxSelection")));

			String mQName = ClsDeclaration.ParentViewCollection.get(position).get(
					"Qname");

			String mMultiGridInfo = ClsDeclaration.ParentViewCollection.get(position)
					.get("mMultiGridInfo");

			if (mMultiGridInfo == null)

			{
				mMultiGridInfo = "";
			}

			int mNodeRowcount = 0;

			// mMultiGridInfo names the data element holding the number of stored rows. Each row
			// needs Qname_R<n>_Completed equal to "1"; the first row that lacks it is kept in
			// mIncompleteRow.
			if (!mMultiGridInfo.equals(""))

			{
				mNodeRowcount = Integer
						.parseInt(ClsDeclaration.gdataRow
								.getElementsByTagName(mMultiGridInfo).item(0)
								.getTextContent().toString());
				for (int nNodeRow = 1; nNodeRow <= mNodeRowcount; nNodeRow++) {
					if (!ClsDeclaration.gdataRow
							.getElementsByTagName(mQName + "_R" + nNodeRow + "_Completed")
									.item(0).getTextContent().toString()
							.equals("1")) {
						isAllCompleted = false;
						mIncompleteRow = nNodeRow;
						break;
					}
				}

				// Every stored grid row is complete, so mark the question itself as completed
				if (isAllCompleted) {
					arrFieldsValues = new String[1][2];
					arrFieldsValues[0][0] = mQName + "_Completed";
					arrFieldsValues[0][1] = "1";

					// The completed flag is stored in the current data row first, then the whole
					// document is written to ClsDeclaration.DTXMLFile.
					clsFn.saveExistingData(arrFieldsValues,
							ClsDeclaration.gdataRow);

					clsFn.writeDataToXML(ClsDeclaration.gdoc,
							ClsDeclaration.DTXMLFile);
				}
			}


			// The label lets a failure inside the cell loops leave the row loop directly.
			rowLoop:
			for (int rowno = 1; rowno <= mRows; rowno++)
			{
				// Each row checkbox is tagged R<n>; its field is stored as "1" or "0" in mHsVal so
				// cell conditions can test it.
				CheckBox chkSel = (CheckBox) grdLayout.findViewWithTag("R" + rowno);
				if (chkSel != null)
				{

					if (chkSel.isChecked())
					{
						mHsVal.put(chkSel.getTag(R.string.tagBrField).toString(), "1");
					}
					else
					{

						mHsVal.put(chkSel.getTag(R.string.tagBrField).toString(), "0");
					}

					// mSrlNo counts rows that have a checkbox and is the row number shown in
					// messages.
					mSrlNo++;

					if ((chkSel.isChecked()) | (multiSelectionLimit == 1))
					{

						// A checked row while stored rows are incomplete, outside a goto
						// navigation, leads to the incomplete-rows failure at the end.
						if (!isAllCompleted & !ClsDeclaration.isgotoclick)
						{
							iscomple = false;
						}

						ArrayList<String> mArrCellSum = new ArrayList<>();
						boolean nxtrowflag = true;

						for (int mRw = 0; mRw < mDistinctQuestions.size(); mRw++) {

							String mCurrentColumn = mDistinctQuestions.get(mRw);
							mProperty = mMultiGridPorperty.get(mCurrentColumn);

							int subIndxStrt = Integer.parseInt(mProperty.get("SubHeadingIndexStart"));

							int subIndxEnd = Integer.parseInt(mProperty.get("SubHeadingIndexEnd"));

							// Start 0 means the column has no sub-headings, so the range becomes 0
							// to 1 and exactly one cell is read. Example: start 2 and end 5 reads
							// cells 1, 2 and 3.
							if (subIndxStrt == 0) {
								subIndxEnd = 1;
							}

							// Cell tags are numbered from 1 within each question
							int mCellNo = 1;
							for (int mCelCntr = subIndxStrt; mCelCntr < subIndxEnd; mCelCntr++, mCellNo++)
							{

								// Cell tags have the form <question>_R<row>_<cell>, for example
								// Q5_R3_2.
								View mcontVal = grdLayout.findViewWithTag(mCurrentColumn + "_R" + rowno + "_" + mCellNo);

								if (mcontVal != null) {
									String mCellType = mcontVal.getTag(R.string.tagCellType).toString();

									mCellType = (mCellType == null) ? "" : mCellType;
									// Cells of type "29" are not read or validated.
									if (!mCellType.equals("29"))
									{
										String variable = mcontVal.getTag(R.string.tagBrField).toString();
										mHsLookUp.put(variable, mcontVal);

										String val = "";

										if (mcontVal instanceof EditText) //EditText
										{
											val = ((EditText) mcontVal).getText().toString();
										}
										else if (mcontVal instanceof Spinner) //Spinner
										{
											Spinner mSpin = (Spinner) mcontVal;
											if (mSpin.getSelectedItemPosition() > 0)
											{
												// The stored value is the code at the selected index
												// of the tagSmCode list; position 0 leaves the value
												// empty.
												val = ((ArrayList<String>) mSpin.getTag(R.string.tagSmCode)).get(mSpin.getSelectedItemPosition());
											}
										}
										else if (mcontVal instanceof LinearLayout) //CheckBox
										{
											LinearLayout mchk = (LinearLayout) mcontVal;
											CheckBox mChkSel = (CheckBox) mchk.findViewById(R.id.chkselect);
											if (mChkSel.isChecked())
											{
												val = "1";
											}
										}

										if (val == null)
										{
											val = "";
										}

										// Any non-empty cell marks this row as answered
										// (nxtrowflag) and the grid as not empty (isComleted).
										if (!val.equals(""))
										{
											nxtrowflag = false;
											isComleted = false;
										}

										String md_sCellCondition = mcontVal.getTag(R.string.tagcellcondition).toString();

										if (md_sCellCondition == null)
										{
											md_sCellCondition = "";
										}

										if (!md_sCellCondition.equals(""))
										{

											// "{}" in the condition becomes the row number and
											// only the part before the first ";" is evaluated. It
											// is tested against mHsVal, which so far holds the row
											// checkboxes, earlier rows and earlier cells of this
											// row, because this cell's value is added only at the
											// end of the loop. A true result is a violation.
											isCondition = mcc.condition(md_sCellCondition.replace("{}", rowno + "").split(";")[0], mHsVal, val);
											LinearLayout lin = (LinearLayout) mcontVal.getParent();

											if (isCondition)
											{
												// The message combines the row number with the
												// cell's own alert; the cell's parent is coloured
												// and focused, and the whole scan ends.
												int mConditionAlertId = Integer.parseInt(mcontVal.getTag(R.string.tagCellConditionID).toString());

												if (!ClsDeclaration.isMulti_lang_alert)
												{
													ClsDeclaration.selectionMsg = "Check data for srl no." + mSrlNo + "\n" + getalertMsg(mConditionAlertId, "");
												}
												else
												{
													ClsDeclaration.selectionMsg = getalertMsg(8, "" + mSrlNo) + "\n" + getalertMsg(mConditionAlertId, "");
												}
												if (lin != null)
												{
													lin.setBackgroundColor(getResources().getColor(R.color.terminateColor));
												}
												mcontVal.requestFocus();

												alertId = 2;

												ischked = true;
												break rowLoop;
											}
											else
											{
												if (lin != null)
												{
													lin.setBackgroundColor(getResources().getColor(R.color.white));
												}

											}

											// The zero check for edit cells runs only for cells
											// that carry a cell condition.
											if (mcontVal instanceof EditText) //EditText
											{
												String mAllowZero = mcontVal.getTag(R.string.tagTxtAllowzero).toString();

												if (val == null)
												{
													val = "";
												}
												// Commas are removed before parsing, so "1,200" is
												// read as 1200; any value of 0 or less fails with
												// the cell's allow-zero alert.
												val = val.replace(",", "");
												if (mAllowZero.equals("0") & !(val.equals("")))
												{
													if (Double.parseDouble(val) <= 0)
													{
														ClsDeclaration.selectionMsg = "Check data for srl no." + mSrlNo + "\n" + getalertMsg(Integer.parseInt(mcontVal.getTag(R.string.tagAlerMsgIDAllowZero).toString()), "");
														mcontVal.requestFocus();
														isCondition = true;
													}

													if (isCondition)
													{
														if (lin != null)
														{
															lin.setBackgroundColor(getResources().getColor(R.color.terminateColor));
														}
														alertId = 2;
														ischked = true;
														break rowLoop;
													}

													else
													{
														if (lin != null)
														{
															lin.setBackgroundColor(getResources().getColor(R.color.white));
														}

													}

												}
											}
										}

										// Sum formulas found on cells of this row are collected
										// and checked after all cells are read.
										String mSum = mcontVal.getTag(R.string.tagcellSum).toString();
										if (!mSum.equals(""))
										{
											mArrCellSum.add(mArrCellSum.size(), mSum);
										}
										mHsVal.put(variable, val);
									}
								}
							}

						}


						// A formula has the form result{},ResultAlias=a{},AliasA+b{},AliasB, where
						// "{}" becomes "_"+row. Example for row 2,
						// "T{},Total=A{},Apples+B{},Bananas": T_2=10, A_2=4, B_2=6 sums to 10 and
						// passes. With B_2 blank it counts as 0, so 4 is not 10 and the row fails.
						// A formula whose result cell is empty is skipped.
						if ((!isCondition) & (true)) {
							String[] mVarControl = null;
							if (mArrCellSum.size() != 0) {

								for (int cnt = 0; cnt < mArrCellSum.size(); cnt++)
								{
									String[] mFormula = mArrCellSum.get(cnt).split("=");
									String[] mSumResultVariable = mFormula[0].split(",");

									String cntrval = mHsVal.get(mSumResultVariable[0].replace("{}", "_" + rowno));
									if (cntrval == null) {
										cntrval = "";
									}

									if (!cntrval.equals(""))
									{
										Double mResult = Double.parseDouble(cntrval);
										Double mCurrSum = 0.00;
										mVarControl = mFormula[1].split(Pattern.quote("+"));
										String cntralias = "";
										for (int no = 0; no < mVarControl.length; no++) {
											String[] cAlias = mVarControl[no].split(",");
											cntrval = mHsVal.get(cAlias[0].replace("{}", "_" + rowno));
											if (cntrval == null) {
												cntrval = "";
											}
											if (cntrval.equals("")) {
												cntrval = "0";
											}

											mCurrSum += Double.parseDouble(cntrval);

											cntralias += cAlias[1] + ",";
										}

										// Doubles are compared exactly, so values that differ only
										// in the last digits still fail.
										if (mResult.compareTo(mCurrSum) != 0) {

											// Drops the trailing comma left by the alias loop
											// before it goes into the message.
											cntralias = cntralias.substring(0, cntralias.length() - 1);
											String mresultAlias = mSumResultVariable[1];
											if (!ClsDeclaration.isMulti_lang_alert)
											{
												ClsDeclaration.selectionMsg = "srl no." + mSrlNo + "\nSum of " + cntralias + " must be equal to " + mSumResultVariable[1];
											}
											else
											{
												ClsDeclaration.selectionMsg = getalertMsg(11, "" + mSrlNo, "" + cntralias, "" + mresultAlias);
											}

											for (int z = 0; z < mVarControl.length; z++)
											{

												String abc = mVarControl[z].split(",")[0].replace("{}", "_" + rowno);
												// Every cell named in the failing formula is
												// highlighted; each name must have been collected
												// from this row, or the lookup returns null.
												View v = mHsLookUp.get(abc);
												LinearLayout lin = (LinearLayout) v.getParent();

												if (lin != null)
												{
													lin.setBackgroundColor(getResources().getColor(R.color.terminateColor));
												}
											}

											alertId = 2;
											ischked = true;
											break rowLoop;
										}
									}
								}

								// After all sums match, only the cells of the last formula checked
								// are reset to white, since mVarControl holds only that formula.
								if (mVarControl != null) {
									for (int e = 0; e < mVarControl.length; e++)
									{
										String abc = mVarControl[e].split(",")[0].replace("{}", "_" + rowno);
										View v = mHsLookUp.get(abc);
										LinearLayout lin = (LinearLayout) v.getParent();

										if (lin != null)
										{
											lin.setBackgroundColor(getResources().getColor(R.color.white));
										}
									}
								}
							}

						}

						// A checked or compulsory row with no data sets the message and alertId
						// and stops the row scan; ischked is not changed here, so the result
						// depends on the checks that follow.
						if (!ischked & nxtrowflag) {
							if (!ClsDeclaration.isMulti_lang_alert) {
								ClsDeclaration.selectionMsg = "Please enter data for srl no."
										+ mSrlNo;

							}
							else {
								ClsDeclaration.selectionMsg = getalertMsg(9,
										"" + mSrlNo);
							}
							alertId = 2;
							break;
						}


					}
				}
			}
			// Fails when no cell in any row held data, the check is not from a goto navigation,
			// and no selected row met incomplete stored rows.
			if (isComleted & (!ischked) & (!ClsDeclaration.isgotoclick & iscomple)) {

				if (!ClsDeclaration.isMulti_lang_alert) {
					ClsDeclaration.selectionMsg = "Atleast one row must be answered";
				}
				else {
					ClsDeclaration.selectionMsg = getalertMsg(10, "");
				}

				alertId = 2;
				ischked = true;
			}

			// A row was selected while some stored grid rows are still incomplete
			if (!iscomple & !ischked) {
				// The message names the first stored row found incomplete, or uses alert 13 filled
				// with that row.
				if (!ClsDeclaration.isMulti_lang_alert) {
					ClsDeclaration.selectionMsg = "All rows must be answered.Incomplete data found for Row no."
							+ mIncompleteRow
							+ ".Please click on Goto button to fill remaining details";
				} else {
					ClsDeclaration.selectionMsg = getalertMsg(13, ""
							+ mIncompleteRow);
				}
				alertId = 2;
				ischked = true;
			}
		} else if (formType == 27) { // 27 photo
			// Type 27 fails only when MaxSelection is exactly "1" and the image's tagisPhotCapture
			// tag is not "1".
			ImageView img = (ImageView) parentLayout.findViewWithTag("imgDisplay");
			String istag = img.getTag(R.string.tagisPhotCapture).toString();
			boolean emptyval = (strMaxSelection.equals("1")) ? true : false;

			if (!istag.equals("1") & emptyval) {
				alertId = 2;
				if (!ClsDeclaration.isMulti_lang_alert) {
					ClsDeclaration.selectionMsg = "Please Capture Photo To Proceed";
					ischked = true;
				} else {
					ClsDeclaration.selectionMsg = getalertMsg(12, "");
					ischked = true;
				}
			}

		}

		// Shelf
		else if (formType == 31)
		{
			// The shelf check runs only in zoom view. Field 2 is the minimum and field 1 the
			// maximum, compared with the number of items in ClsShelfForm.linCartshelf.
			if (ClsDeclaration.ParentViewCollection.get(position).get("mViewZoom").equals("1"))
			{
				String[] arrmaxSel = strMaxSelection
						.replace(" ", "").split(",");
				int Count = ClsShelfForm.linCartshelf.getChildCount();
				int Min = Integer.parseInt(arrmaxSel[2]);
				int Max = Integer.parseInt(arrmaxSel[1]);

				// With Min 1 and no items, alert 18 is used; otherwise alert 19 shows how many are
				// missing. Example: Min 2 and one item gives 1.
				if (Min > 0) {
					if (Count == 0 & Min == 1) {
						ClsDeclaration.selectionMsg = getalertMsg(18, "");
						ischked = true;
					} else {
						if (Count < Min) {
							ClsDeclaration.selectionMsg = getalertMsg(19, "" + (Min - Count));
							ischked = true;
						}
					}

				}
				// The maximum is checked only when the minimum passed. Example: Max 5 with 7 items
				// gives alert 20 with 5 and 2.
				if (!ischked) {
					if (Max > 0) {
						if (Count > Max) {
							ClsDeclaration.selectionMsg = getalertMsg(20,
									"" + Max, "" + (Count - Max));
							ischked = true;
						}
					}
				}
			}

		}
		else if (formType == 32)
		{

			// Type 32 fails whenever the NoofBrand count kept on the stack view is above zero.
			int Count = (Integer) ClsDragDropWithSingleBrandBox.mRelStack.getTag(R.string.NoofBrand);
			if (Count > 0)
			{
				alertId = 2;
				ischked = true;
			}

		}


		// Pin on Image
		else if (formType == 33)
		{
			// Type 33 applies the shelf rules to the NoofBrand count on the image drop box, using
			// alerts 21 to 23, and runs in any view.
			String[] arrmaxSel = strMaxSelection.replace(" ", "").split(",");

			int Count = (Integer) ClsPinOnImage.imgDropBox.getTag(R.string.NoofBrand);
			int Min = Integer.parseInt(arrmaxSel[2]);
			int Max = Integer.parseInt(arrmaxSel[1]);

			if (Min > 0)
			{

				if (Count == 0 & Min == 1) {
					ClsDeclaration.selectionMsg = getalertMsg(21, "");
					ischked = true;
				} else {
					if (Count < Min) {
						ClsDeclaration.selectionMsg = getalertMsg(22, "" + (Min - Count));
						ischked = true;
					}
				}
			}

			if (!ischked) {
				if (Max > 0) {
					if (Count > Max) {
						ClsDeclaration.selectionMsg = getalertMsg(23, "" + Max, "" + (Count - Max));
						ischked = true;
					}
				}
			}
		}

		// Reached by every branch except the grid scans of types 23, 24 and 25, which return true
		// on their own.
		return ischked;
	}

}

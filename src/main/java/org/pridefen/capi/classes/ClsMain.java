package org.pridefen.capi.classes;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.pridefen.lima.R;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Reads and restores the answers of the grids FormActivity builds for text boxes (type 10),
 * number pickers (22), time pickers (23), date pickers (24) and dropdowns (25). Every cell is
 * tagged by its 1-based display row and column ("edit", "NPicker", "TPicker", "DPicker", "Spin" +
 * row + ":" + column), which is also the order of the question's Fields, row by row; masked
 * cells have no view and give "".
 */
public class ClsMain {

	private static final String[] MONTHS = { "JAN", "FEB", "MAR", "APR", "MAY", "JUN", "JUL", "AUG", "SEP", "OCT",
			"NOV", "DEC" };

	public ClsMain() {
	}

	/**
	 * Row logic of a text-box grid (routing column 16, one entry per row): the entry lists the
	 * terminating answers, as codes and "from:to" ranges separated by ",". A box whose value falls
	 * in them gets tageditRangeID "1", which checkForValidation turns into the terminate alert, and
	 * the row label turns to the terminate colour.
	 */
	public void addTextChangeListener(final int row, final GridLayout grid, final EditText box, final String logic,
			final TextView label, final Context context) {
		box.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				checkLogic(box, s.toString(), row, grid, "edit", logic, label, context);
			}
		});
	}

	/** The same row logic for a number-picker grid. */
	public void onNumericValueChangeListener(final int row, final GridLayout grid, final NumberPicker picker,
			final String logic, final TextView label, final Context context) {
		picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker np, int oldVal, int newVal) {
				checkLogic(np, "" + newVal, row, grid, "NPicker", logic, label, context);
			}
		});
	}

	private void checkLogic(View cell, String value, int row, GridLayout grid, String tagPrefix, String logic,
			TextView label, Context context) {
		cell.setTag(R.string.tageditRangeID, isInLogic(value, logic) ? "1" : "0");
		boolean rowTerminates = false;
		for (int i = 0; i < grid.getChildCount(); i++) {
			View v = grid.getChildAt(i);
			if (("" + v.getTag()).startsWith(tagPrefix + row + ":") && "1".equals(v.getTag(R.string.tageditRangeID)))
				rowTerminates = true;
		}
		label.setTextColor(context.getResources().getColor(
				rowTerminates ? R.color.terminateColor : R.color.defaultColor));
	}

	/** True when the number in value is one of the codes or inside one of the ranges of logic. */
	static boolean isInLogic(String value, String logic) {
		double number;
		try {
			number = Double.parseDouble(value.replace(",", ""));
		} catch (NumberFormatException e) {
			return false;
		}
		for (String part : logic.split(",")) {
			if (part.contains(":")) {
				if (number >= Double.parseDouble(part.substring(0, part.indexOf(":")))
						&& number <= Double.parseDouble(part.substring(part.indexOf(":") + 1)))
					return true;
			} else if (number == Double.parseDouble(part)) {
				return true;
			}
		}
		return false;
	}

	/** Puts the saved answer of each box (named by its tagTxtField) back into the box. */
	public void setTextBoxValues(GridLayout grid, Element dataRow) {
		for (int i = 0; i < grid.getChildCount(); i++) {
			View v = grid.getChildAt(i);
			if (v instanceof EditText && v.getTag(R.string.tagTxtField) != null) {
				Node saved = dataRow.getElementsByTagName(v.getTag(R.string.tagTxtField).toString()).item(0);
				if (saved != null)
					((EditText) v).setText(saved.getTextContent());
			}
		}
	}

	/** Puts the saved answer of each picker back from the current data row. */
	public void setNumberPickerValues(GridLayout grid) {
		for (int i = 0; i < grid.getChildCount(); i++) {
			View v = grid.getChildAt(i);
			if (v instanceof NumberPicker && v.getTag(R.string.tagTxtField) != null) {
				Node saved = ClsDeclaration.gdataRow.getElementsByTagName(v.getTag(R.string.tagTxtField).toString())
						.item(0);
				if (saved != null && !saved.getTextContent().equals(""))
					((NumberPicker) v).setValue(Integer.parseInt(saved.getTextContent()));
			}
		}
	}

	/** One value per box; with zoom on, a box whose "don't know" box is ticked gives "". */
	public String[] getTextboxValues(GridLayout grid, int rows, int cols, int fieldCount, String zoomOn) {
		String[] values = readCells(grid, "edit", rows, cols, fieldCount);
		for (int k = 0; k < fieldCount && k < rows * cols; k++) {
			CheckBox dkcs = (CheckBox) grid.findViewWithTag("chk" + (k / cols + 1) + ":" + (k % cols + 1));
			if (zoomOn.equals("1") && dkcs != null && dkcs.isChecked())
				values[k] = "";
		}
		return values;
	}

	public String[] getNumberPickerValues(GridLayout grid, int rows, int cols, int fieldCount) {
		return readCells(grid, "NPicker", rows, cols, fieldCount);
	}

	/** "h:mm" for the 24-hour format "2", "h:mm:AM|PM" (h 1-12, 12 for noon and midnight) for "1"; "" while a cell is not ticked. */
	public String[] getTimePickerValues(GridLayout grid, int rows, int cols, int fieldCount) {
		return readCells(grid, "TPicker", rows, cols, fieldCount);
	}

	/** The date in the cell's format, e.g. "DD-MM-YYYY" or "DD-MMM-YYYY"; "" while a cell is not ticked. */
	public String[] getDatePickerValues(GridLayout grid, int rows, int cols, int fieldCount) {
		return readCells(grid, "DPicker", rows, cols, fieldCount);
	}

	/**
	 * The chosen code of each dropdown, each followed by one value per list option that carries
	 * transferred text (arrQre column 33): that text when this option is chosen, else "".
	 */
	public String[] getDropDownValues(GridLayout grid, int rows, int cols, int fieldCount, int tblIndex) {
		HashMap<String, String> parent = ClsDeclaration.ParentViewCollection.get(tblIndex);
		ArrayList<String> transferCodes = new ArrayList<String>();
		for (int j = Integer.parseInt(parent.get("QREListStart")); j < Integer.parseInt(parent.get("QREListEnd")); j++) {
			if (ClsDeclaration.arrQre[j][33] != null && !ClsDeclaration.arrQre[j][33].equals(""))
				transferCodes.add(ClsDeclaration.arrQre[j][3]);
		}
		String[] values = new String[fieldCount];
		Arrays.fill(values, "");
		int block = transferCodes.size() + 1;
		for (int r = 1; r <= rows; r++) {
			for (int c = 1; c <= cols; c++) {
				int k = ((r - 1) * cols + c - 1) * block;
				Spinner spin = (Spinner) grid.findViewWithTag("Spin" + r + ":" + c);
				int pos = spin == null ? -1 : spin.getSelectedItemPosition();
				if (pos < 0 || k >= fieldCount)
					continue;
				String code = ((ArrayList<String>) spin.getTag(R.string.tagSmCode)).get(pos);
				values[k] = code;
				for (int t = 0; t < transferCodes.size() && k + 1 + t < fieldCount; t++) {
					if (code.equals(transferCodes.get(t)))
						values[k + 1 + t] = ((ArrayList<String>) spin.getTag(R.string.tagListOtherTxt)).get(pos);
				}
			}
		}
		return values;
	}

	private String[] readCells(GridLayout grid, String tagPrefix, int rows, int cols, int fieldCount) {
		String[] values = new String[fieldCount];
		Arrays.fill(values, "");
		for (int r = 1; r <= rows; r++) {
			for (int c = 1; c <= cols; c++) {
				int k = (r - 1) * cols + c - 1;
				View cell = grid.findViewWithTag(tagPrefix + r + ":" + c);
				if (k < fieldCount && cell != null)
					values[k] = cellValue(grid, cell, r, c);
			}
		}
		return values;
	}

	private String cellValue(GridLayout grid, View cell, int r, int c) {
		if (cell instanceof EditText)
			return ((EditText) cell).getText().toString();
		if (cell instanceof NumberPicker)
			return "" + ((NumberPicker) cell).getValue();
		CheckBox select = (CheckBox) grid.findViewWithTag("chkSelect" + r + ":" + c);
		if (select != null && !select.isChecked())
			return "";
		String format = grid.findViewWithTag("linPicker" + r + ":" + c).getTag(R.string.tagdatetimeformat).toString();
		if (cell instanceof TimePicker) {
			int hour = ((TimePicker) cell).getCurrentHour();
			String minute = String.format("%02d", ((TimePicker) cell).getCurrentMinute());
			if (format.equals("1"))
				return (hour % 12 == 0 ? 12 : hour % 12) + ":" + minute + ":" + (hour < 12 ? "AM" : "PM");
			return hour + ":" + minute;
		}
		DatePicker date = (DatePicker) cell;
		String[] tokens = format.split("-");
		for (int z = 0; z < tokens.length; z++) {
			String token = tokens[z].toUpperCase();
			if (token.contains("D"))
				tokens[z] = String.format("%0" + token.length() + "d", date.getDayOfMonth());
			else if (token.contains("MMM"))
				tokens[z] = MONTHS[date.getMonth()];
			else if (token.contains("M"))
				tokens[z] = String.format("%0" + token.length() + "d", date.getMonth() + 1);
			else if (token.contains("Y"))
				tokens[z] = "" + date.getYear();
		}
		return TextUtils.join("-", tokens);
	}
}

package org.pridefen.capi.classes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.pridefen.lima.R;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ClsMainTest {
	Context context = RuntimeEnvironment.getApplication();
	GridLayout grid = new GridLayout(context);

	<T extends View> T cell(T view, String tag) {
		view.setTag(tag);
		grid.addView(view);
		return view;
	}

	@Test
	public void aTerminatingAnswerFlagsTheBoxAndColoursTheRowLabel() {
		TextView label = new TextView(context);
		EditText box = cell(new EditText(context), "edit1:1");
		box.setTag(R.string.tageditRangeID, "0");
		new ClsMain().addTextChangeListener(1, grid, box, "18:25", label, context);

		box.setText("20");
		assertEquals("1", box.getTag(R.string.tageditRangeID));
		assertEquals(context.getResources().getColor(R.color.terminateColor), label.getCurrentTextColor());
		box.setText("30");
		assertEquals("0", box.getTag(R.string.tageditRangeID));
		assertEquals(context.getResources().getColor(R.color.defaultColor), label.getCurrentTextColor());
	}

	@Test
	public void textBoxValuesComeInFieldOrderWithMaskedAndDontKnowCellsEmpty() {
		cell(new EditText(context), "edit1:1").setText("a");
		cell(new EditText(context), "edit1:2").setText("b");
		// row 2 is masked: no boxes
		cell(new EditText(context), "edit3:1").setText("e");
		cell(new EditText(context), "edit3:2").setText("f");
		cell(new CheckBox(context), "chk3:2").setChecked(true);
		assertArrayEquals(new String[] { "a", "b", "", "", "e", "" },
				new ClsMain().getTextboxValues(grid, 3, 2, 6, "1"));
	}

	@Test
	public void aDropdownGivesTheChosenCodeAndItsTransferredText() {
		String[][] qre = EngineSheets.qre(12);
		EngineSheets.qreRow(qre, 8, 1, "Q9", "listItem", "1", "Brand A");
		EngineSheets.qreRow(qre, 9, 1, "Q9", "listItem", "2", "Brand B");
		EngineSheets.qreRow(qre, 10, 1, "Q9", "listItem", "3", "Other");
		qre[10][33] = "S5_Other";
		HashMap<String, String> parent = new HashMap<String, String>();
		parent.put("QREListStart", "8");
		parent.put("QREListEnd", "11");
		List<HashMap<String, String>> parents = new ArrayList<HashMap<String, String>>();
		parents.add(parent);
		ClsDeclaration.ParentViewCollection = parents;

		Spinner spin = cell(new Spinner(context), "Spin1:1");
		spin.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1,
				Arrays.asList("Brand A", "Brand B", "Brand X")));
		spin.setTag(R.string.tagSmCode, new ArrayList<String>(Arrays.asList("1", "2", "3")));
		spin.setTag(R.string.tagListOtherTxt, new ArrayList<String>(Arrays.asList("", "", "Brand X")));
		spin.setSelection(2);
		assertArrayEquals(new String[] { "3", "Brand X" }, new ClsMain().getDropDownValues(grid, 1, 1, 2, 0));
		spin.setSelection(1);
		assertArrayEquals(new String[] { "2", "" }, new ClsMain().getDropDownValues(grid, 1, 1, 2, 0));
	}
}

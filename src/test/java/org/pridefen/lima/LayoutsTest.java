package org.pridefen.lima;

import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TimePicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The layouts that no job of the sample questionnaire opens (dialogs of pages the sample has no use for, the
 * grid cells): each inflates and holds the views its code looks up, of the types the code casts them to.
 * The other layouts are opened by the job tests through their screens.
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

	void has(View root, int id, Class<?> type) {
		View v = root.findViewById(id);
		assertTrue(root.getResources().getResourceEntryName(id), type.isInstance(v));
	}

	@Test
	public void dialogsAndCellsHoldTheViewsTheCodeLooksUp() {
		LayoutInflater inflater = LayoutInflater.from(RuntimeEnvironment.getApplication());
		View v = inflater.inflate(R.layout.offlineregdialog, null);
		has(v, R.id.spinOffCentre, Spinner.class);
		has(v, R.id.editOfflineDevId, EditText.class);
		has(v, R.id.btnOfflineOK, Button.class);
		v = inflater.inflate(R.layout.zoomdialog, null);
		has(v, R.id.imgZoomView, ImageView.class);
		has(v, R.id.imgZoomClose, ImageView.class);
		has(inflater.inflate(R.layout.layout_showcard_popup, null), R.id.lstShowCard, GridView.class);
		v = inflater.inflate(R.layout.layout_spinner_search, null);
		has(v, R.id.lstSearchList, ListView.class);
		has(v, R.id.editsearch, EditText.class);
		v = inflater.inflate(R.layout.datepickercell, null);
		assertTrue(v instanceof LinearLayout);
		has(v, R.id.chkselect, CheckBox.class);
		has(v, R.id.datePicker1, DatePicker.class);
		v = inflater.inflate(R.layout.timepickercell, null);
		assertTrue(v instanceof LinearLayout);
		has(v, R.id.chkselect, CheckBox.class);
		has(v, R.id.timepicker, TimePicker.class);
	}
}

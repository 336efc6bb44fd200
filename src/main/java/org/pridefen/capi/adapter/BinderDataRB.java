package org.pridefen.capi.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.pridefen.capi.classes.ClsDeclaration;
import org.pridefen.lima.FormActivity;
import org.pridefen.lima.R;

/**
 * Grid adapter for a radio-button question (form type 8): one row per option map in
 * datacollection (keys as built by FormActivity.getDataCollection), one map per question in
 * lstParentData, indexed by the grid's Integer tag (the 1-based question number) minus one.
 * The selection lives in the maps: mChecked, Others and TerminateFlag of each option, and the
 * question's NoSelection and TerminateFlag. Every row getView builds shows them, which is how
 * FormActivity reads the answer back (getView(i, null, grid) for each row).
 * BinderDataCB and BinderDataPriority keep this bookkeeping and change the row and the rule.
 */
public class BinderDataRB extends BaseAdapter {
	Context mContext;
	public List<HashMap<String, String>> datacollection;
	List<HashMap<String, String>> lstParentData;
	/**
	 * Row layout and the ids of its check button, option text and "others" text.
	 */
	int rowLayout = R.layout.control_row_rb;
	int chkId = R.id.rdCheck;
	int labelId = R.id.tvimgStandard;
	int othersId = R.id.tvRdOthers;

	public BinderDataRB(Context context, List<HashMap<String, String>> datacollection,
			List<HashMap<String, String>> lstParentData) {
		mContext = context;
		this.datacollection = datacollection;
		this.lstParentData = lstParentData;
	}

	public int getCount() {
		return datacollection.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		int parentPos = (Integer) parent.getTag();
		ViewHolderRB holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(rowLayout, null);
			holder = new ViewHolderRB();
			holder.chkSelect = (CompoundButton) convertView.findViewById(chkId);
			holder.txtLabel = (TextView) convertView.findViewById(labelId);
			holder.txtOthers = (TextView) convertView.findViewById(othersId);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolderRB) convertView.getTag();
		}
		HashMap<String, String> row = datacollection.get(position);
		holder.chkSelect.setTag(row.get("code"));
		holder.chkSelect.setChecked(row.get("mChecked").equals("1"));
		holder.chkSelect.setEnabled(!row.get("mEnabled").equals("0"));
		// Only "others" rows show their text: FormActivity saves the visible ones in row order.
		if (row.get("QreReflect").equals("2")) {
			holder.txtOthers.setVisibility(View.VISIBLE);
			holder.txtOthers.setText(row.get("Others"));
		} else {
			holder.txtOthers.setVisibility(View.GONE);
		}
		setLabel(holder.txtLabel, row, parentPos);
		setRowState(convertView, holder.txtLabel, row, parentPos);
		holder.chkSelect.setOnClickListener(onRowClick(parentPos, position));
		convertView.setOnClickListener(onRowClick(parentPos, position));
		return convertView;
	}

	static class ViewHolderRB {
		CompoundButton chkSelect;
		TextView txtLabel;
		TextView txtOthers;
	}

	/**
	 * Option text in the language the question shows: the regional text when its Translate flag
	 * is "1", else the standard one.
	 */
	void setLabel(TextView txtLabel, HashMap<String, String> row, int parentPos) {
		boolean regional = lstParentData.get(parentPos - 1).get("Translate").equals("1");
		txtLabel.setText(row.get(regional ? "optLang" : "opt").replace("\\n", "\n"));
		txtLabel.setTextSize(Integer.parseInt(row.get(regional ? "RegFntSize" : "stdFntSize")));
		if (ClsDeclaration.ApplyFont)
			txtLabel.setTypeface(regional ? ClsDeclaration.regionalFnt : ClsDeclaration.standardFnt);
	}

	/**
	 * Background for a disabled, checked or free row and the terminate colour of its text. A
	 * checked row's terminate logic is worked out again, so a saved terminating answer counts
	 * without a new tap.
	 */
	void setRowState(View rowView, TextView txtLabel, HashMap<String, String> row, int parentPos) {
		HashMap<String, String> hsParent = lstParentData.get(parentPos - 1);
		if (setTerminateFlag(hsParent, row))
			hsParent.put("TerminateFlag", "on");
		txtLabel.setTextColor(mContext.getResources().getColor(row.get("TerminateFlag").equals("on")
				? R.color.terminateColor : R.color.defaultColor));
		if (row.get("mEnabled").equals("0"))
			rowView.setBackgroundResource(R.drawable.disableimagectrlback);
		else if (row.get("mChecked").equals("1"))
			rowView.setBackgroundResource(R.drawable.selectionimagectrlback);
		else
			rowView.setBackgroundResource(R.drawable.unselectionimagectrlback);
	}

	/**
	 * A tap on an enabled row runs the question's rule; the grid then redraws from the maps, so
	 * a refused tap leaves the button as it was.
	 */
	View.OnClickListener onRowClick(final int parentPos, final int position) {
		return new View.OnClickListener() {
			public void onClick(View v) {
				if (datacollection.get(position).get("mEnabled").equals("1"))
					onItemClicked(parentPos, position);
				notifyDataSetChanged();
			}
		};
	}

	/**
	 * Single choice: an "others" option first asks for its text, any other option is selected.
	 */
	void onItemClicked(int parentPos, int position) {
		if (datacollection.get(position).get("QreReflect").equals("2"))
			OtherPopUp(parentPos, position);
		else
			selectItem(parentPos, position);
	}

	/**
	 * Makes the option the only checked one.
	 */
	void selectItem(int parentPos, int position) {
		for (int i = 0; i < datacollection.size(); i++)
			setChecked(i, i == position);
		refresh(parentPos);
	}

	/**
	 * Sets the option's mChecked; unchecking an "others" option drops its text.
	 */
	void setChecked(int position, boolean checked) {
		HashMap<String, String> row = datacollection.get(position);
		row.put("mChecked", checked ? "1" : "0");
		if (!checked && "2".equals(row.get("QreReflect")))
			row.put("Others", "");
	}

	int countChecked() {
		int count = 0;
		for (HashMap<String, String> row : datacollection) {
			if (row.get("mChecked").equals("1"))
				count++;
		}
		return count;
	}

	/**
	 * After a change: the question's NoSelection becomes the number of checked options, each
	 * option's TerminateFlag and the question's follow the terminate logic, and the grid redraws.
	 */
	void refresh(int parentPos) {
		HashMap<String, String> hsParent = lstParentData.get(parentPos - 1);
		String terminate = "off";
		for (HashMap<String, String> row : datacollection) {
			if (setTerminateFlag(hsParent, row))
				terminate = "on";
		}
		hsParent.put("NoSelection", "" + countChecked());
		hsParent.put("TerminateFlag", terminate);
		notifyDataSetChanged();
	}

	/**
	 * The option's TerminateFlag is "on" when it is checked and its code is in the question's
	 * terminate list, e.g. logic "terminate(3,5:8)" for the codes 3 and 5 to 8; logic "0" never
	 * terminates. Returns whether it is on.
	 */
	boolean setTerminateFlag(HashMap<String, String> hsParent, HashMap<String, String> row) {
		boolean on = false;
		String logic = hsParent.get("logic");
		if (row.get("mChecked").equals("1") && !logic.equals("0")) {
			int value = Integer.parseInt(row.get("code"));
			for (String item : logic.substring(logic.indexOf("(") + 1, logic.indexOf(")")).split(",")) {
				String[] range = item.split(":");
				if (value >= Integer.parseInt(range[0].trim())
						&& value <= Integer.parseInt(range[range.length - 1].trim()))
					on = true;
			}
		}
		row.put("TerminateFlag", on ? "on" : "off");
		return on;
	}

	/**
	 * Asks for the text of an "others" option. OK with text stores it and selects the option by
	 * the question's rule; a blank text or Cancel leaves the option unchecked.
	 */
	void OtherPopUp(final int parentPos, final int position) {
		final EditText editOther = new EditText(mContext);
		editOther.setText(datacollection.get(position).get("Others"));
		DialogInterface.OnClickListener onClose = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				String text = editOther.getText().toString().trim();
				if (which == DialogInterface.BUTTON_POSITIVE && text.length() > 0) {
					datacollection.get(position).put("Others", text);
					selectItem(parentPos, position);
				} else {
					setChecked(position, false);
					refresh(parentPos);
				}
			}
		};
		AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
		alert.setTitle(ClsDeclaration.projectName);
		alert.setMessage(getAlertText(ClsDeclaration.pgno == 11 ? 39 : 18, "Please specify"));
		alert.setView(editOther);
		alert.setPositiveButton(R.string.strOk, onClose);
		alert.setNegativeButton(R.string.strCancel, onClose);
		alert.show();
	}

	/**
	 * The questionnaire's own alert text when alerts are multilingual, else the plain one.
	 */
	String getAlertText(int msgIndex, String plainText) {
		return ClsDeclaration.isMulti_lang_alert ? FormActivity.getalertMsg(msgIndex, "") : plainText;
	}

	/**
	 * Second field of the question's MaxSelection ("h,2,1"): 1 single choice, 0 no limit, n at
	 * most n options.
	 */
	int getMaxSelection(int parentPos) {
		String[] maxSel = lstParentData.get(parentPos - 1).get("MaxSelection").split(",");
		return maxSel.length > 1 ? Integer.parseInt(maxSel[1].trim()) : 0;
	}

	/**
	 * Exclusive codes of the question: RReflect lists them after its first comma, separated by
	 * colons ("1,98:99"); "0" or empty means none.
	 */
	List<String> getExclusiveCodes(int parentPos) {
		String RReflect = lstParentData.get(parentPos - 1).get("RReflect");
		if (RReflect == null || RReflect.trim().equals("") || RReflect.trim().equals("0"))
			return new ArrayList<String>();
		RReflect = RReflect.replace(" ", "");
		return Arrays.asList(RReflect.substring(RReflect.indexOf(",") + 1).split(":"));
	}

	/**
	 * True, after the "Selection Exceed" alert, when the question's maximum is already reached;
	 * exclusive codes may still be picked, since they clear the rest.
	 */
	boolean isSelectionExceeded(int parentPos, int position) {
		int max = getMaxSelection(parentPos);
		if (max < 2 || countChecked() < max
				|| getExclusiveCodes(parentPos).contains(datacollection.get(position).get("code")))
			return false;
		AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
		alert.setTitle(ClsDeclaration.displayPrjName);
		alert.setMessage(getAlertText(4, "Selection Exceed Maximum Criteria"));
		alert.setIcon(R.drawable.info);
		alert.setPositiveButton(R.string.strOk, null);
		alert.show();
		return true;
	}
}

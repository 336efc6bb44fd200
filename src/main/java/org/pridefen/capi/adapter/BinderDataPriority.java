package org.pridefen.capi.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

import org.pridefen.capi.classes.ClsDeclaration;
import org.pridefen.lima.R;

/**
 * Grid adapter for a priority question (form type 20), rows from ClsPriority.getControlProperty.
 * Each tap on a free option gives it the next rank (selRank 1, 2, 3 …, shown beside the tick);
 * a tap on a ranked option removes it and the options ranked after it move up one. The question's
 * MaxSelection applies as for check boxes (1 single choice, n at most n options), and as there an
 * exclusive code clears the other options (it takes rank 1) and any other option clears it. The tick image
 * carries the option code, read back by FormActivity.getPrirityData.
 */
public class BinderDataPriority extends BinderDataRB {

	public BinderDataPriority(Context context, List<HashMap<String, String>> datacollection,
			List<HashMap<String, String>> lstParentData) {
		super(context, datacollection, lstParentData);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int parentPos = (Integer) parent.getTag();
		if (convertView == null)
			convertView = LayoutInflater.from(mContext).inflate(R.layout.control_row_priority, null);
		HashMap<String, String> row = datacollection.get(position);
		ImageView imgTick = (ImageView) convertView.findViewById(R.id.imgTick);
		ImageView imgBrand = (ImageView) convertView.findViewById(R.id.imgBrand);
		TextView txtLabel = (TextView) convertView.findViewById(R.id.tvimgStandard);
		imgTick.setTag(row.get("code"));
		imgTick.setImageResource(row.get("mChecked").equals("1") ? R.drawable.checkmark : 0);
		((TextView) convertView.findViewById(R.id.txtRank)).setText(row.get("selRank"));
		String imageName = row.get("ImageName");
		imgBrand.setVisibility(imageName.equals("") ? View.GONE : View.VISIBLE);
		if (!imageName.equals("")) {
			imgBrand.getLayoutParams().width = Integer.parseInt(row.get("ViewWidth"));
			imgBrand.getLayoutParams().height = Integer.parseInt(row.get("ViewHeight"));
			try {
				InputStream in = mContext.getAssets().open(ClsDeclaration.ImageCapiPath + imageName);
				imgBrand.setImageDrawable(Drawable.createFromStream(in, null));
				in.close();
			} catch (Exception e) {
				Toast.makeText(mContext, "Image not found " + ClsDeclaration.ImageCapiPath + imageName,
						Toast.LENGTH_SHORT).show();
			}
		}
		setLabel(txtLabel, row, parentPos);
		setRowState(convertView, txtLabel, row, parentPos);
		convertView.setOnClickListener(onRowClick(parentPos, position));
		return convertView;
	}

	@Override
	void onItemClicked(int parentPos, int position) {
		HashMap<String, String> row = datacollection.get(position);
		if (row.get("mChecked").equals("1")) {
			int rank = Integer.parseInt(row.get("selRank"));
			for (HashMap<String, String> other : datacollection) {
				if (!other.get("selRank").equals("") && Integer.parseInt(other.get("selRank")) > rank)
					other.put("selRank", "" + (Integer.parseInt(other.get("selRank")) - 1));
			}
			row.put("selRank", "");
			setChecked(position, false);
		} else if (getMaxSelection(parentPos) == 1 || getExclusiveCodes(parentPos).contains(row.get("code"))) {
			for (int i = 0; i < datacollection.size(); i++) {
				datacollection.get(i).put("selRank", "");
				setChecked(i, false);
			}
			row.put("selRank", "1");
			setChecked(position, true);
		} else if (!isSelectionExceeded(parentPos, position)) {
			List<String> exclusive = getExclusiveCodes(parentPos);
			for (int i = 0; i < datacollection.size(); i++) {
				if (exclusive.contains(datacollection.get(i).get("code"))) {
					datacollection.get(i).put("selRank", "");
					setChecked(i, false);
				}
			}
			row.put("selRank", "" + (countChecked() + 1));
			setChecked(position, true);
		}
		refresh(parentPos);
	}
}

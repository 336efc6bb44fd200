package org.pridefen.capi.classes;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.pridefen.lima.R;

/**
 * Builds a smiley rating scale (form type 17) and reads it back. Each statement row of the
 * question (QREStart … QREEnd) gets one smiley per scale row (QREScStart … QREScEnd); a tap picks
 * that smiley for the statement. The strip of smileys is tagged "Smiley1", "Smiley2", … and keeps
 * the statement's field name (arrQre column 28) under R.string.tagRatingField and the picked
 * scale code under R.string.tagSmCode ("" while unanswered).
 */
public class ClsRating {

	/**
	 * currentView is the 1-based question number; viewSize is "height,width:…", whose first
	 * part sizes one smiley. reglangDisplay 2 shows both languages, 1 the one chosen by the
	 * translation button. Saved answers are read from ClsDeclaration.gdataRow.
	 */
	public RelativeLayout createRatingViewWithSmiley(Context context, int currentView,
			List<HashMap<String, String>> parentViewCollection, String viewSize, int reglangDisplay) {
		HashMap<String, String> hsParent = parentViewCollection.get(currentView - 1);
		int qreStart = Integer.parseInt(hsParent.get("QREStart"));
		int qreEnd = Integer.parseInt(hsParent.get("QREEnd"));
		int scStart = Integer.parseInt(hsParent.get("QREScStart"));
		int scEnd = Integer.parseInt(hsParent.get("QREScEnd"));
		String mRDO = hsParent.get("mRDO");
		String strSize = viewSize.substring(0, viewSize.indexOf(":"));
		int height = Integer.parseInt(strSize.substring(0, strSize.indexOf(",")));
		int width = Integer.parseInt(strSize.substring(strSize.indexOf(",") + 1));

		RelativeLayout relmain = new RelativeLayout(context);
		int lastId = 0;
		for (int n = 1; n <= qreEnd - qreStart; n++) {
			int k = mRDO.equals("0") ? qreStart + n - 1
					: ClsDisplayOrder.hsDisplay.get("st" + n) + qreStart;
			TextView txtStatement = createLabel(context, k, reglangDisplay);
			RelativeLayout.LayoutParams prm = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			prm.addRule(RelativeLayout.BELOW, lastId);
			prm.setMargins(5, 15, 0, 0);
			txtStatement.setId(++lastId);
			relmain.addView(txtStatement, prm);

			String fldName = ClsDeclaration.arrQre[k][28];
			String saved = "";
			if (ClsDeclaration.gdataRow.getElementsByTagName(fldName).item(0) != null)
				saved = ClsDeclaration.gdataRow.getElementsByTagName(fldName).item(0).getTextContent();
			LinearLayout linScale = new LinearLayout(context);
			linScale.setTag("Smiley" + n);
			linScale.setTag(R.string.tagRatingField, fldName);
			linScale.setTag(R.string.tagSmCode, saved);
			for (int s = scStart; s < scEnd; s++)
				linScale.addView(createSmiley(context, linScale, s, width, height, reglangDisplay));
			prm = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			prm.addRule(RelativeLayout.BELOW, lastId);
			prm.setMargins(5, 5, 0, 0);
			linScale.setId(++lastId);
			relmain.addView(linScale, prm);
		}
		relmain.setTag(currentView);
		return relmain;
	}

	/**
	 * One smiley: the scale row's image from the assets above its text. A tap picks its code for
	 * the statement and marks it, clearing the statement's other smileys.
	 */
	private View createSmiley(Context context, final LinearLayout linScale, int s, int width,
			int height, int reglangDisplay) {
		final String code = ClsDeclaration.arrQre[s][3];
		LinearLayout cell = new LinearLayout(context);
		cell.setOrientation(LinearLayout.VERTICAL);
		cell.setPadding(5, 5, 5, 5);
		String imageName = ClsDeclaration.arrQre[s][4];
		if (imageName != null && !imageName.equals("")) {
			ImageView img = new ImageView(context);
			try {
				InputStream in = context.getAssets().open(ClsDeclaration.ImageCapiPath + imageName);
				img.setImageDrawable(Drawable.createFromStream(in, null));
				in.close();
			} catch (Exception e) {
				Toast.makeText(context, "Image not found " + ClsDeclaration.ImageCapiPath + imageName,
						Toast.LENGTH_SHORT).show();
			}
			cell.addView(img, new LinearLayout.LayoutParams(width, height));
		}
		cell.addView(createLabel(context, s, reglangDisplay), new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		cell.setBackgroundResource(code.equals(linScale.getTag(R.string.tagSmCode))
				? R.drawable.selectionimagectrlback : R.drawable.unselectionimagectrlback);
		cell.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				linScale.setTag(R.string.tagSmCode, code);
				for (int i = 0; i < linScale.getChildCount(); i++)
					linScale.getChildAt(i).setBackgroundResource(linScale.getChildAt(i) == v
							? R.drawable.selectionimagectrlback : R.drawable.unselectionimagectrlback);
			}
		});
		return cell;
	}

	/**
	 * Text of questionnaire row k in the language(s) the question shows.
	 */
	private TextView createLabel(Context context, int k, int reglangDisplay) {
		String std = ClsDeclaration.arrQre[k][ClsDeclaration.standardLangCol].replace("\\n", "\n");
		String reg = ClsDeclaration.arrQre[k][ClsDeclaration.regcolumnnumber];
		reg = reg == null ? "" : reg.replace("\\n", "\n");
		boolean regional = reglangDisplay == 1 && ClsDeclaration.gblnTranslation;
		TextView tv = new TextView(context);
		tv.setText(reglangDisplay == 2 ? std + "\n" + reg : regional ? reg : std);
		tv.setTextSize(regional ? ClsDeclaration.regionalViewFntSize : ClsDeclaration.standardViewFntSize);
		if (ClsDeclaration.ApplyFont)
			tv.setTypeface(regional ? ClsDeclaration.regionalFnt : ClsDeclaration.standardFnt,
					regional ? Typeface.BOLD : Typeface.NORMAL);
		return tv;
	}

	/**
	 * Field names of the statements "Smiley1" … "Smiley"+rowCount found in the layout.
	 */
	public String[] getRatingFields(RelativeLayout relLayout, int rowCount) {
		ArrayList<View> scales = getScales(relLayout, rowCount);
		String[] fields = new String[scales.size()];
		for (int i = 0; i < fields.length; i++)
			fields[i] = scales.get(i).getTag(R.string.tagRatingField).toString();
		return fields;
	}

	/**
	 * Picked scale code of each statement, in the order of getRatingFields; "" when unanswered.
	 */
	public String[] getRatingData(RelativeLayout relLayout, int rowCount) {
		ArrayList<View> scales = getScales(relLayout, rowCount);
		String[] values = new String[scales.size()];
		for (int i = 0; i < values.length; i++)
			values[i] = scales.get(i).getTag(R.string.tagSmCode).toString();
		return values;
	}

	/**
	 * True when a statement has no smiley picked yet.
	 */
	public boolean checkForScaleSelection(RelativeLayout relLayout, int rowCount) {
		for (String value : getRatingData(relLayout, rowCount)) {
			if (value.equals(""))
				return true;
		}
		return false;
	}

	private ArrayList<View> getScales(RelativeLayout relLayout, int rowCount) {
		ArrayList<View> scales = new ArrayList<View>();
		for (int n = 1; n <= rowCount; n++) {
			View scale = relLayout.findViewWithTag("Smiley" + n);
			if (scale != null)
				scales.add(scale);
		}
		return scales;
	}
}

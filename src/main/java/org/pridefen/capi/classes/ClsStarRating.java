package org.pridefen.capi.classes;

import android.widget.RatingBar;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import org.pridefen.lima.R;

/**
 * Reads back a star-rating question (form type 15) built by FormActivity.createStarWithImage:
 * its RatingBars carry the tag "Rating1", "Rating2", … and their field name under the key
 * R.string.tagRatingField. Masked options have no bar and are left out of both arrays.
 */
public class ClsStarRating {

	/**
	 * Field names of the bars "Rating1" … "Rating"+count found in the layout.
	 */
	public String[] getStarRatingFields(RelativeLayout relLayout, int count) {
		ArrayList<RatingBar> bars = getRatingBars(relLayout, count);
		String[] fields = new String[bars.size()];
		for (int i = 0; i < fields.length; i++)
			fields[i] = bars.get(i).getTag(R.string.tagRatingField).toString();
		return fields;
	}

	/**
	 * Number of stars given on each bar, in the order of getStarRatingFields; "" when unrated.
	 */
	public String[] getStarRatingValues(RelativeLayout relLayout, int count) {
		ArrayList<RatingBar> bars = getRatingBars(relLayout, count);
		String[] values = new String[bars.size()];
		for (int i = 0; i < values.length; i++) {
			int stars = (int) bars.get(i).getRating();
			values[i] = stars > 0 ? "" + stars : "";
		}
		return values;
	}

	private ArrayList<RatingBar> getRatingBars(RelativeLayout relLayout, int count) {
		ArrayList<RatingBar> bars = new ArrayList<RatingBar>();
		for (int i = 1; i <= count; i++) {
			RatingBar bar = (RatingBar) relLayout.findViewWithTag("Rating" + i);
			if (bar != null)
				bars.add(bar);
		}
		return bars;
	}
}

package org.pridefen.capi.classes;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;

import org.pridefen.lima.FormActivity;
import org.pridefen.lima.R;

/**
 * Form type 33: pins placed on an image (the image of the first ShortHeading row). The pins are the
 * Scales rows, shown as labels above the image; a tapped label is chosen, and a touch on the image
 * puts its pin there (or moves it). Each pin is a RelativeLayout tagged "Rel-"+location (code col 3)
 * inside relDropbox, with the tags imageX/imageY (the point in the picture's own pixels),
 * imageeventTop/imageeventLeft (where the pin view sits) and imageeventX/imageeventY (the touch in the
 * image view), and a comment box tagged "Edit-"+location. The NoofBrand tag of imgDropBox counts the pins.
 */
public class ClsPinOnImage {
	public static ImageView imgDropBox;
	public static RelativeLayout relDropbox;

	FormActivity mContext;
	int mQIndex;
	RelativeLayout mParent;
	// the label of the pin to place
	TextView tvChosen;

	public ClsPinOnImage(FormActivity context, int qIndex, RelativeLayout parent) {
		mContext = context;
		mQIndex = qIndex;
		mParent = parent;
	}

	public void createPinOnImageLayout(int preViewId) {
		HashMap<String, String> hsParent = ClsDeclaration.ParentViewCollection.get(mQIndex);
		int scStart = Integer.parseInt(hsParent.get("QREScStart"));
		int scEnd = Integer.parseInt(hsParent.get("QREScEnd"));
		int shStart = Integer.parseInt(hsParent.get("QREShortheadingStart"));
		int langDisplay = Integer.parseInt(hsParent.get("langDisplay"));

		LinearLayout linMain = new LinearLayout(mContext);
		linMain.setOrientation(LinearLayout.VERTICAL);
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rlp.addRule(RelativeLayout.BELOW, preViewId);
		linMain.setLayoutParams(rlp);

		LinearLayout linPins = new LinearLayout(mContext);
		linPins.setOrientation(LinearLayout.HORIZONTAL);
		linMain.addView(linPins);

		relDropbox = new RelativeLayout(mContext);
		imgDropBox = new ImageView(mContext);
		imgDropBox.setAdjustViewBounds(true);
		ClsDragDrop.setImage(mContext, imgDropBox, ClsDeclaration.arrQre[shStart][4]);
		imgDropBox.setTag(R.string.NoofBrand, 0);
		imgDropBox.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN && tvChosen != null) {
					int left = (int) event.getX(), top = (int) event.getY();
					RelativeLayout relPin = addPin(tvChosen.getTag().toString(), tvChosen.getText().toString(), left, top);
					Drawable d = imgDropBox.getDrawable();
					Bitmap b = (d instanceof BitmapDrawable) ? ((BitmapDrawable) d).getBitmap() : null;
					int x = (b == null) ? left : (int) (event.getX() * b.getWidth() / v.getWidth());
					int y = (b == null) ? top : (int) (event.getY() * b.getHeight() / v.getHeight());
					setTags(relPin, "" + x, "" + y, "" + top, "" + left, "" + event.getX(), "" + event.getY());
				}
				return true;
			}
		});
		relDropbox.addView(imgDropBox);
		linMain.addView(relDropbox);

		for (int sc = scStart; sc < scEnd; sc++) {
			final TextView tvPin = new TextView(mContext);
			tvPin.setText(ClsDragDrop.getText(sc, langDisplay));
			tvPin.setTag(ClsDeclaration.arrQre[sc][3]);
			tvPin.setPadding(15, 10, 15, 10);
			tvPin.setBackgroundColor(Color.LTGRAY);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(5, 5, 5, 5);
			tvPin.setLayoutParams(lp);
			tvPin.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (tvChosen != null) tvChosen.setBackgroundColor(Color.LTGRAY);
					tvChosen = tvPin;
					tvPin.setBackgroundColor(Color.YELLOW);
				}
			});
			linPins.addView(tvPin);

			// a pin saved before is put back where it was
			String fldName = ClsDragDrop.getFieldName(sc);
			String topLeft = getSaved(fldName + "_TopLeft");
			if (topLeft.contains(",")) {
				String[] tl = topLeft.split(",");
				String[] xy = getSaved(fldName).split(",");
				String[] ev = getSaved(fldName + "_eventXY").split(",");
				RelativeLayout relPin = addPin(ClsDeclaration.arrQre[sc][3], tvPin.getText().toString(),
						Integer.parseInt(tl[1]), Integer.parseInt(tl[0]));
				setTags(relPin, xy[0], xy[1], tl[0], tl[1], ev[0], ev[1]);
				EditText edt = (EditText) relPin.findViewWithTag("Edit-" + ClsDeclaration.arrQre[sc][3]);
				edt.setText(getSaved(fldName + "_Comment"));
				edt.setVisibility(View.INVISIBLE);
			}
		}
		mParent.addView(linMain);
	}

	private String getSaved(String fldName) {
		return ClsDeclaration.gdataRow.getElementsByTagName(fldName).item(0).getTextContent();
	}

	/**
	 * Puts the pin of a location at left/top on the image, with its comment box shown (the other
	 * pins' boxes are hidden); a pin placed before is moved.
	 */
	private RelativeLayout addPin(String location, String label, int left, int top) {
		View old = relDropbox.findViewWithTag("Rel-" + location);
		if (old != null) relDropbox.removeView(old);
		// child 0 is the image; child 1 of each pin is its comment box
		for (int i = 1; i < relDropbox.getChildCount(); i++) {
			((RelativeLayout) relDropbox.getChildAt(i)).getChildAt(1).setVisibility(View.INVISIBLE);
		}

		RelativeLayout relPin = new RelativeLayout(mContext);
		relPin.setTag("Rel-" + location);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = left;
		lp.topMargin = top;
		relPin.setLayoutParams(lp);

		final TextView tvPin = new TextView(mContext);
		tvPin.setId(1);
		tvPin.setText(label);
		tvPin.setTextColor(Color.WHITE);
		tvPin.setBackgroundColor(Color.RED);
		tvPin.setPadding(8, 4, 8, 4);
		relPin.addView(tvPin);

		final EditText edt = new EditText(mContext);
		edt.setTag("Edit-" + location);
		edt.setHint("Comment");
		RelativeLayout.LayoutParams lpEdt = new RelativeLayout.LayoutParams(300,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lpEdt.addRule(RelativeLayout.BELOW, 1);
		edt.setLayoutParams(lpEdt);
		edt.setBackgroundColor(Color.WHITE);
		relPin.addView(edt);

		// a tap on the pin shows its comment box again
		tvPin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				edt.setVisibility(View.VISIBLE);
			}
		});

		relDropbox.addView(relPin);
		imgDropBox.setTag(R.string.NoofBrand, relDropbox.getChildCount() - 1);
		return relPin;
	}

	private void setTags(RelativeLayout relPin, String x, String y, String top, String left, String eventX,
			String eventY) {
		relPin.setTag(R.string.imageX, x);
		relPin.setTag(R.string.imageY, y);
		relPin.setTag(R.string.imageeventTop, top);
		relPin.setTag(R.string.imageeventLeft, left);
		relPin.setTag(R.string.imageeventX, eventX);
		relPin.setTag(R.string.imageeventY, eventY);
	}
}

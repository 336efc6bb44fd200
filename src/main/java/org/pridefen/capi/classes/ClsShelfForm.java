package org.pridefen.capi.classes;

import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;

import org.pridefen.lima.FormActivity;

/**
 * Form type 31: a shelf of products (the side-heading rows: code col 3, image col 4), the routing
 * column count to a shelf board. With mViewZoom "1" a tapped product opens large with a button that
 * puts it into the cart or takes it out; linCartshelf, the cart, holds one FrameLayout per product,
 * tagged with the product code, and a tap on it takes it out. Without zoom the shelf is only shown.
 */
public class ClsShelfForm {
	public static LinearLayout linCartshelf;

	FormActivity mContext;

	public void createShelf(FormActivity context, int qIndex, RelativeLayout parent, int preViewId) {
		mContext = context;
		HashMap<String, String> hsParent = ClsDeclaration.ParentViewCollection.get(qIndex);
		int qreStart = Integer.parseInt(hsParent.get("QREStart"));
		int qreEnd = Integer.parseInt(hsParent.get("QREEnd"));
		int columns = Integer.parseInt(hsParent.get("column"));
		int langDisplay = Integer.parseInt(hsParent.get("langDisplay"));
		boolean zoom = hsParent.get("mViewZoom").equals("1");

		LinearLayout linMain = new LinearLayout(mContext);
		linMain.setOrientation(LinearLayout.VERTICAL);
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rlp.addRule(RelativeLayout.BELOW, preViewId);
		linMain.setLayoutParams(rlp);
		parent.addView(linMain);

		linCartshelf = new LinearLayout(mContext);
		linCartshelf.setOrientation(LinearLayout.HORIZONTAL);
		linCartshelf.setMinimumHeight(100);

		LinearLayout linShelf = null;
		for (int r = qreStart; r < qreEnd; r++) {
			// a new shelf row with its board under it every "column" products
			if ((r - qreStart) % columns == 0) {
				linShelf = new LinearLayout(mContext);
				linShelf.setOrientation(LinearLayout.HORIZONTAL);
				linMain.addView(linShelf);
				View board = new View(mContext);
				board.setBackgroundColor(Color.rgb(121, 85, 72));
				board.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 10));
				linMain.addView(board);
			}
			LinearLayout item = ClsDragDrop.createItemView(mContext, r, langDisplay);
			linShelf.addView(item);
			if (zoom) {
				final int row = r;
				item.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						showZoom(row);
					}
				});
			}
		}

		if (zoom) {
			TextView tvCart = new TextView(mContext);
			tvCart.setText("Cart");
			tvCart.setPadding(5, 20, 5, 5);
			linMain.addView(tvCart);
			HorizontalScrollView scrCart = new HorizontalScrollView(mContext);
			scrCart.setBackgroundColor(Color.LTGRAY);
			scrCart.addView(linCartshelf);
			linMain.addView(scrCart);

			// the answer saved before, in the form of its SaveStyle (see FormActivity.onSave case 31)
			String fldName = ClsDeclaration.arrQreBinary[Integer.parseInt(hsParent.get("QREHeading"))][28];
			if (ClsDeclaration.mRotateOn) {
				fldName = fldName + "_" + ClsRotation.mRotateCode[ClsDeclaration.mRotateIndex];
			}
			String value = ClsDeclaration.gdataRow.getElementsByTagName(fldName).item(0).getTextContent();
			int style = Integer.parseInt(hsParent.get("SaveStyle"));
			int pos = 0;
			for (int r = qreStart; r < qreEnd; r++) {
				String code = ClsDeclaration.arrQre[r][3];
				boolean inCart;
				if (style == 1 | style == 2) {
					inCart = value.startsWith(code, pos);
					if (inCart | style == 1) pos += code.length();
				} else {
					inCart = value.startsWith("1", pos);
					pos++;
				}
				if (inCart) addToCart(r);
			}
		}
	}

	private void showZoom(final int row) {
		final String code = ClsDeclaration.arrQre[row][3];
		final boolean inCart = linCartshelf.findViewWithTag(code) != null;
		final Dialog dialog = new Dialog(mContext);
		LinearLayout lin = new LinearLayout(mContext);
		lin.setOrientation(LinearLayout.VERTICAL);
		ImageView img = new ImageView(mContext);
		img.setLayoutParams(new LinearLayout.LayoutParams(400, 400));
		ClsDragDrop.setImage(mContext, img, ClsDeclaration.arrQre[row][4]);
		lin.addView(img);
		Button btn = new Button(mContext);
		btn.setText(inCart ? "Remove from cart" : "Add to cart");
		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (inCart) {
					linCartshelf.removeView(linCartshelf.findViewWithTag(code));
				} else {
					addToCart(row);
				}
				dialog.dismiss();
			}
		});
		lin.addView(btn);
		dialog.setContentView(lin);
		dialog.show();
	}

	private void addToCart(int row) {
		final FrameLayout frm = new FrameLayout(mContext);
		frm.setTag(ClsDeclaration.arrQre[row][3]);
		frm.setPadding(5, 5, 5, 5);
		ImageView img = new ImageView(mContext);
		img.setLayoutParams(new FrameLayout.LayoutParams(80, 80));
		ClsDragDrop.setImage(mContext, img, ClsDeclaration.arrQre[row][4]);
		frm.addView(img);
		frm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				linCartshelf.removeView(frm);
			}
		});
		linCartshelf.addView(frm);
	}
}

package org.pridefen.lima;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.reflect.Method;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.pridefen.capi.classes.ClsDeclaration;
import org.pridefen.capi.classes.ClsDragDropWithSingleBrandBox;
import org.pridefen.capi.classes.ClsPinOnImage;
import org.pridefen.capi.classes.ClsShelfForm;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The drag-and-drop, shelf and pin pages of the sample questionnaire: page 37 items dragged
 * into boxes (type 19), 38 a shop shelf with a cart (type 31), 39 the cart's brands dragged into boxes
 * (type 21, filtered by page 38), 40 brands dragged one by one from a single brand box (type 32), 42 pins
 * placed on a shop map (type 33), 43 a section page. Robolectric runs no drag gesture: the drop is the
 * DragEvent the system would deliver to the box, dispatched to the box view.
 */
@RunWith(RobolectricTestRunner.class)
public class DragShelfPinTest {

	/** Page 37: each item dragged into a box saves the box's code; an item left in the tray blocks Next. */
	@Test
	public void dragDropSavesTheBoxOfEachItem() throws Exception {
		FormActivity form = InterviewFixture.startAt("Q37");
		assertEquals(37, ClsDeclaration.pgno);
		View page = form.findViewById(R.id.ParentLayout);
		drop(item(page, "1"), box(page, "1"));
		drop(item(page, "2"), box(page, "2"));

		form = InterviewFixture.next(form);
		assertEquals(37, ClsDeclaration.pgno);
		assertRefused("Please select or enter a proper answer to proceed.");
		assertEquals("", InterviewFixture.saved("Q37_1"));

		drop(item(page, "3"), box(page, "1"));
		form = InterviewFixture.next(form);
		assertEquals(38, ClsDeclaration.pgno);
		assertEquals("1", InterviewFixture.saved("Q37_1"));
		assertEquals("2", InterviewFixture.saved("Q37_2"));
		assertEquals("1", InterviewFixture.saved("Q37_3"));

		form = previous(form);
		assertEquals(37, ClsDeclaration.pgno);
		page = form.findViewById(R.id.ParentLayout);
		assertEquals(box(page, "2"), item(page, "2").getParent());
		assertEquals(box(page, "1"), item(page, "3").getParent());
	}

	/** Page 38: products tapped and added to the cart save their codes (save style 2); an empty cart blocks Next. */
	@Test
	public void shelfSavesTheProductsInTheCart() throws Exception {
		FormActivity form = InterviewFixture.startAt("Q38");
		assertEquals(38, ClsDeclaration.pgno);

		form = InterviewFixture.next(form);
		assertEquals(38, ClsDeclaration.pgno);
		assertRefused("Please specify at least one item.");

		View page = form.findViewById(R.id.ParentLayout);
		addToCart(page, "1");
		addToCart(page, "3");
		assertEquals(2, ClsShelfForm.linCartshelf.getChildCount());
		form = InterviewFixture.next(form);
		assertEquals(39, ClsDeclaration.pgno);
		assertEquals("13", InterviewFixture.saved("Q38"));

		form = previous(form);
		assertEquals(38, ClsDeclaration.pgno);
		assertEquals(2, ClsShelfForm.linCartshelf.getChildCount());
		assertTrue(ClsShelfForm.linCartshelf.findViewWithTag("1") != null);
		assertTrue(ClsShelfForm.linCartshelf.findViewWithTag("3") != null);
	}

	/** Page 39 shows only the brands put in the cart on page 38; each must be dragged into a box. */
	@Test
	public void considerationDragDropShowsOnlyTheFilteredItems() throws Exception {
		FormActivity form = InterviewFixture.startAt("Q38");
		addToCart(form.findViewById(R.id.ParentLayout), "2");
		form = InterviewFixture.next(form);
		assertEquals(39, ClsDeclaration.pgno);
		View page = form.findViewById(R.id.ParentLayout);
		assertNull(item(page, "1"));
		assertNull(item(page, "3"));

		form = InterviewFixture.next(form);
		assertEquals(39, ClsDeclaration.pgno);
		assertRefused("Please select or enter a proper answer to proceed.");

		drop(item(page, "2"), box(page, "2"));
		form = InterviewFixture.next(form);
		assertEquals(40, ClsDeclaration.pgno);
		assertEquals("2", InterviewFixture.saved("Q39_2"));
		assertEquals("", InterviewFixture.saved("Q39_1"));

		form = previous(form);
		assertEquals(39, ClsDeclaration.pgno);
		page = form.findViewById(R.id.ParentLayout);
		assertEquals(box(page, "2"), item(page, "2").getParent());
	}

	/** Page 40: the brand on top of the brand box is dragged into a box until none is left. */
	@Test
	public void singleBrandBoxSavesTheBoxOfEachBrand() throws Exception {
		FormActivity form = InterviewFixture.startAt("Q40");
		assertEquals(40, ClsDeclaration.pgno);
		View page = form.findViewById(R.id.ParentLayout);
		ViewGroup stack = ClsDragDropWithSingleBrandBox.mRelStack;
		assertEquals(3, stack.getChildCount());
		assertEquals("1", stack.getChildAt(2).getTag());
		drop(stack.getChildAt(2), box(page, "1"));
		drop(stack.getChildAt(1), box(page, "3"));

		form = InterviewFixture.next(form);
		assertEquals(40, ClsDeclaration.pgno);
		assertRefused("Please select or enter a proper answer to proceed.");

		drop(stack.getChildAt(0), box(page, "1"));
		form = InterviewFixture.next(form);
		assertEquals(42, ClsDeclaration.pgno);
		assertEquals("1", InterviewFixture.saved("Q40_1"));
		assertEquals("3", InterviewFixture.saved("Q40_2"));
		assertEquals("1", InterviewFixture.saved("Q40_3"));

		form = previous(form);
		assertEquals(40, ClsDeclaration.pgno);
		page = form.findViewById(R.id.ParentLayout);
		assertEquals(0, ClsDragDropWithSingleBrandBox.mRelStack.getChildCount());
		assertEquals(box(page, "3"), item(page, "2").getParent());
	}

	/**
	 * Page 42: a place chosen and the map touched puts its pin there, saved with its comment. On xhdpi the map's
	 * drawable reports half its pixels (a 200 x 125 view): the saved point is in the picture's own pixels all the same.
	 */
	@Test
	@Config(qualifiers = "xhdpi")
	public void pinOnImageSavesWhereEachPinWasPut() throws Exception {
		FormActivity form = InterviewFixture.startAt("Q42");
		assertEquals(42, ClsDeclaration.pgno);

		form = InterviewFixture.next(form);
		assertEquals(42, ClsDeclaration.pgno);
		assertRefused("Please place at least one pin.");

		// a device decodes the map at its own density (Robolectric's legacy bitmaps carry none)
		Bitmap map = ((BitmapDrawable) ClsPinOnImage.imgDropBox.getDrawable()).getBitmap();
		map.setDensity(form.getResources().getDisplayMetrics().densityDpi);
		ClsPinOnImage.imgDropBox.setImageDrawable(new BitmapDrawable(null, map));
		shadowOf(Looper.getMainLooper()).idle();
		View page = form.findViewById(R.id.ParentLayout);
		label(page, "Tea shelf").performClick();
		long t = SystemClock.uptimeMillis();
		MotionEvent touch = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 120, 80, 0);
		ClsPinOnImage.imgDropBox.dispatchTouchEvent(touch);
		((EditText) ClsPinOnImage.relDropbox.findViewWithTag("Edit-2")).setText("Next to the sugar");
		form = InterviewFixture.next(form);
		assertEquals(43, ClsDeclaration.pgno);
		assertEquals("80,120", InterviewFixture.saved("Q42_2_TopLeft"));
		assertEquals("120.0,80.0", InterviewFixture.saved("Q42_2_eventXY"));
		assertEquals("Next to the sugar", InterviewFixture.saved("Q42_2_Comment"));
		// the point in the map's own pixels (pin_storemap.png is 400 x 250), the view as laid out
		int width = Integer.parseInt(InterviewFixture.saved("Q42_View_Width"));
		int height = Integer.parseInt(InterviewFixture.saved("Q42_View_Height"));
		assertTrue(width > 0 && height > 0);
		String xy = (int) (120f * 400 / width) + "," + (int) (80f * 250 / height);
		assertEquals(xy, InterviewFixture.saved("Q42_2"));
		assertEquals("", InterviewFixture.saved("Q42_1"));

		form = previous(form);
		assertEquals(42, ClsDeclaration.pgno);
		assertNull(ClsPinOnImage.relDropbox.findViewWithTag("Rel-1"));
		View pin = ClsPinOnImage.relDropbox.findViewWithTag("Rel-2");
		assertEquals(80, ((ViewGroup.MarginLayoutParams) pin.getLayoutParams()).topMargin);
		assertEquals("Next to the sugar", ((EditText) pin.findViewWithTag("Edit-2")).getText().toString());
		InterviewFixture.next(form);
		assertEquals(xy, InterviewFixture.saved("Q42_2"));
	}

	/** Presses Previous; the form the app shows then. */
	static FormActivity previous(FormActivity form) {
		form.findViewById(R.id.btnPrevious).performClick();
		if (shadowOf(form).peekNextStartedActivity() != null)
			return AppFixture.next(FormActivity.class);
		return form;
	}

	static void assertRefused(String message) {
		AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(alert.isShowing());
		assertEquals(message, shadowOf(alert).getMessage().toString());
		alert.dismiss();
	}

	/**
	 * The drag as the system delivers it to the box under the finger: drag started (the box takes an
	 * interest), the drop of the dragged item, drag ended.
	 */
	static void drop(View item, View target) throws Exception {
		assertTrue(target.dispatchDragEvent(dragEvent(DragEvent.ACTION_DRAG_STARTED, item)));
		assertTrue(target.dispatchDragEvent(dragEvent(DragEvent.ACTION_DROP, item)));
		target.dispatchDragEvent(dragEvent(DragEvent.ACTION_DRAG_ENDED, item));
	}

	/** DragEvent.obtain (hidden API): the action, the dragged item as the local state, the rest empty. */
	static DragEvent dragEvent(int action, View item) throws Exception {
		Method obtain = null;
		for (Method m : DragEvent.class.getDeclaredMethods())
			if (m.getName().equals("obtain") && (obtain == null || m.getParameterCount() > obtain.getParameterCount()))
				obtain = m;
		Class<?>[] types = obtain.getParameterTypes();
		Object[] args = new Object[types.length];
		boolean first = true;
		for (int i = 0; i < types.length; i++) {
			if (types[i] == int.class) {
				args[i] = first ? action : 0;
				first = false;
			} else if (types[i] == float.class)
				args[i] = 0f;
			else if (types[i] == boolean.class)
				args[i] = false;
			else if (types[i] == Object.class)
				args[i] = item;
		}
		obtain.setAccessible(true);
		return (DragEvent) obtain.invoke(null, args);
	}

	/** The drop area (GridLayout) tagged with a box code. */
	static View box(View page, String code) {
		for (View v : views(page, new ArrayList<View>()))
			if (v instanceof GridLayout && code.equals(v.getTag()))
				return v;
		return null;
	}

	/** The item view (image over text) tagged with an item code. */
	static View item(View page, String code) {
		for (View v : views(page, new ArrayList<View>()))
			if (v instanceof LinearLayout && code.equals(v.getTag()))
				return v;
		return null;
	}

	static TextView label(View page, String text) {
		for (View v : views(page, new ArrayList<View>()))
			if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
				return (TextView) v;
		return null;
	}

	/** Taps the product on the shelf and Add to cart in the picture that opens. */
	static void addToCart(View page, String code) {
		item(page, code).performClick();
		Dialog zoom = ShadowDialog.getLatestDialog();
		for (View v : views(zoom.getWindow().getDecorView(), new ArrayList<View>()))
			if (v instanceof Button)
				v.performClick();
	}

	static ArrayList<View> views(View v, ArrayList<View> found) {
		found.add(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				views(((ViewGroup) v).getChildAt(i), found);
		return found;
	}
}

package org.pridefen.lima;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.pridefen.capi.classes.ClsDeclaration;
import org.pridefen.capi.classes.ClsFunction;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The option question types as an interviewer answers them, one page of the sample questionnaire each:
 * page 27 radio buttons (Q27), 28 check boxes (Q28), 29 priority (Q29), 30 stars (Q30), 33 smileys (Q33), 34 image
 * control (Q34), 35 a single choice with the highlighter's colour scale below it (Q35, Q35H). Each is reached as a
 * resumed interview; Next saves the answer into the response file and Previous shows it again.
 */
@RunWith(RobolectricTestRunner.class)
public class OptionQuestionsTest {

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static <T extends View> ArrayList<T> all(View v, Class<T> type, ArrayList<T> found) {
		if (type.isInstance(v))
			found.add(type.cast(v));
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				all(((ViewGroup) v).getChildAt(i), type, found);
		return found;
	}

	static <T extends View> ArrayList<T> all(FormActivity form, Class<T> type) {
		idle();
		return all(form.findViewById(android.R.id.content), type, new ArrayList<T>());
	}

	/** The option grid of the page's question number n (1 = first). */
	static GridView grid(FormActivity form, int n) {
		for (GridView g : all(form, GridView.class))
			if (g.getTag().equals(n))
				return g;
		throw new AssertionError("no grid " + n);
	}

	/** The row at position p of the grid, scrolled into sight as the user does. */
	static View at(GridView grid, int p) {
		if (p < grid.getFirstVisiblePosition() || p > grid.getLastVisiblePosition()) {
			grid.setSelection(p);
			idle();
		}
		return grid.getChildAt(p - grid.getFirstVisiblePosition());
	}

	static String label(View row) {
		TextView tv = (TextView) row.findViewById(R.id.tvimgStandard);
		if (tv == null)
			tv = (TextView) row.findViewById(R.id.tvChkStandard);
		return tv.getText().toString();
	}

	static View row(GridView grid, String label) {
		for (int p = 0; p < grid.getCount(); p++)
			if (label(at(grid, p)).equals(label))
				return at(grid, p);
		throw new AssertionError("no row " + label);
	}

	static ArrayList<String> labels(GridView grid) {
		ArrayList<String> labels = new ArrayList<String>();
		for (int p = 0; p < grid.getCount(); p++)
			labels.add(label(at(grid, p)));
		return labels;
	}

	static void tap(GridView grid, String label) {
		row(grid, label).performClick();
		idle();
	}

	/** The labels of the rows ticked in the grid (check button, or tick image for image and priority rows). */
	static ArrayList<String> ticked(GridView grid) {
		ArrayList<String> ticked = new ArrayList<String>();
		for (int p = 0; p < grid.getCount(); p++) {
			View row = at(grid, p);
			View check = row.findViewById(R.id.rdCheck);
			if (check == null)
				check = row.findViewById(R.id.chkselect);
			if (check != null ? ((CompoundButton) check).isChecked()
					: ((ImageView) row.findViewById(R.id.imgTick)).getDrawable() != null)
				ticked.add(label(row));
		}
		return ticked;
	}

	static AlertDialog alert() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	static String message(Dialog d) {
		return shadowOf((AlertDialog) d).getMessage().toString();
	}

	/** Types the text into the "other, specify" popup and presses OK. */
	static void specify(String text) {
		AlertDialog popup = alert();
		all(popup.getWindow().getDecorView(), EditText.class, new ArrayList<EditText>()).get(0).setText(text);
		popup.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** Next with the question unanswered: the app says so and stays on the page. */
	static void assertRefused(FormActivity form, int page) {
		Dialog before = ShadowDialog.getLatestDialog();
		form.findViewById(R.id.btnNext).performClick();
		idle();
		assertTrue(ShadowDialog.getLatestDialog() != before);
		assertEquals("Please select or enter a proper answer to proceed.", message(alert()));
		alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals(page, ClsDeclaration.pgno);
	}

	static void previous(FormActivity form) {
		form.findViewById(R.id.btnPrevious).performClick();
		idle();
	}

	@Test
	public void radioButtonsSaveOneCodeWithItsOtherTextAndATerminatingCodeEndsTheInterview() throws Exception {
		FormActivity form = InterviewFixture.startAt("Q27");
		GridView grid = grid(form, 1);
		assertEquals("[Own house, Rented house, Other (please specify), Hostel or shared accommodation]",
				labels(grid).toString());
		assertRefused(form, 27);

		tap(grid, "Own house");
		tap(grid, "Other (please specify)");
		specify("Staff quarters");
		assertEquals("[Other (please specify)]", ticked(grid).toString());
		form = InterviewFixture.next(form);
		assertEquals(28, ClsDeclaration.pgno);
		assertEquals("3", InterviewFixture.saved("Q27"));
		assertEquals("Staff quarters", InterviewFixture.saved("Q27_otherspecify1"));

		previous(form);
		assertEquals(27, ClsDeclaration.pgno);
		grid = grid(form, 1);
		assertEquals("[Other (please specify)]", ticked(grid).toString());
		assertEquals("Staff quarters", ((TextView) row(grid, "Other (please specify)").findViewById(R.id.tvRdOthers)).getText().toString());

		tap(grid, "Hostel or shared accommodation");
		form.findViewById(R.id.btnNext).performClick();
		idle();
		assertEquals("Do you want to terminate the interview?", message(alert()));
		alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		Intent started = shadowOf(form).getNextStartedActivity();
		assertEquals(Thanks.class.getName(), started.getComponent().getClassName());
		assertEquals("4", InterviewFixture.saved("Q27"));
		assertEquals("", InterviewFixture.saved("Q27_otherspecify1"));
		assertEquals("Q27", InterviewFixture.saved("TerminatedQname1"));
		assertEquals("0", InterviewFixture.saved(ClsDeclaration.fieldSuccess));
	}

	@Test
	public void checkBoxesKeepTheMaximumAndTheExclusiveCode() throws Exception {
		FormActivity form = InterviewFixture.startAt("Q28");
		GridView grid = grid(form, 1);
		assertEquals("[Television, Refrigerator, Washing machine, Air conditioner, Other (please specify), None of these]",
				labels(grid).toString());
		assertRefused(form, 28);

		tap(grid, "Television");
		tap(grid, "Refrigerator");
		tap(grid, "Washing machine");
		tap(grid, "Air conditioner");
		assertEquals("The selection is more than the maximum allowed.", message(alert()));
		alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals("[Television, Refrigerator, Washing machine]", ticked(grid).toString());

		tap(grid, "None of these");
		assertEquals("This will clear all your selections. Do you want to continue?", message(alert()));
		alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("[None of these]", ticked(grid).toString());

		tap(grid, "Refrigerator");
		tap(grid, "Other (please specify)");
		specify("Solar panel");
		assertEquals("[Refrigerator, Other (please specify)]", ticked(grid).toString());
		form = InterviewFixture.next(form);
		assertEquals(29, ClsDeclaration.pgno);
		assertEquals("0205", InterviewFixture.saved("Q28"));
		assertEquals("Solar panel", InterviewFixture.saved("Q28_otherspecify1"));

		previous(form);
		grid = grid(form, 1);
		assertEquals("[Refrigerator, Other (please specify)]", ticked(grid).toString());
		assertEquals("Solar panel", ((TextView) row(grid, "Other (please specify)").findViewById(R.id.tvchkOthers)).getText().toString());
	}

	static String rank(GridView grid, String label) {
		return ((TextView) row(grid, label).findViewById(R.id.txtRank)).getText().toString();
	}

	@Test
	public void priorityRanksTheOptionsInTheOrderTapped() throws Exception {
		FormActivity form = InterviewFixture.startAt("Q29");
		GridView grid = grid(form, 1);
		assertEquals("[Wheat, Rice, Maize, Cotton, Sugarcane]", labels(grid).toString());

		tap(grid, "Maize");
		tap(grid, "Wheat");
		tap(grid, "Rice");
		tap(grid, "Cotton");
		assertEquals("The selection is more than the maximum allowed.", message(alert()));
		alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals("1 2 3 ", rank(grid, "Maize") + " " + rank(grid, "Wheat") + " " + rank(grid, "Rice") + " " + rank(grid, "Cotton"));

		tap(grid, "Wheat");
		tap(grid, "Cotton");
		assertEquals("[Rice, Maize, Cotton]", ticked(grid).toString());
		assertEquals("1 2 3", rank(grid, "Maize") + " " + rank(grid, "Rice") + " " + rank(grid, "Cotton"));
		form = InterviewFixture.next(form);
		assertEquals(30, ClsDeclaration.pgno);
		assertEquals("030204", InterviewFixture.saved("Q29"));

		previous(form);
		grid = grid(form, 1);
		assertEquals("[Rice, Maize, Cotton]", ticked(grid).toString());
		assertEquals("1 2 3", rank(grid, "Maize") + " " + rank(grid, "Rice") + " " + rank(grid, "Cotton"));
	}

	@Test
	public void anExclusivePriorityCodeClearsTheOtherRanks() throws Exception {
		HomeScreen home = AppFixture.ready();
		// the questionnaire makes Sugarcane (05) the question's exclusive code
		ClsDeclaration.arrRouting[new ClsFunction().getRowFromRouting("Q29", 10)][15] = "1,05";
		GridView grid = grid(InterviewFixture.resumeAt(InterviewFixture.start(home), "Q29"), 1);
		tap(grid, "Maize");
		tap(grid, "Wheat");
		tap(grid, "Rice");
		tap(grid, "Sugarcane");
		assertEquals("[Sugarcane] 1", ticked(grid) + " " + rank(grid, "Sugarcane"));

		tap(grid, "Wheat");
		assertEquals("[Wheat] 1", ticked(grid) + " " + rank(grid, "Wheat"));
	}

	/** The view is laid out as wide as it asks to be (all its stars, the whole text). */
	static void assertWhole(View v) {
		int shown = v.getWidth();
		v.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		assertEquals(v.getMeasuredWidth(), shown);
	}

	@Test
	public void starsSaveTheNumberOfStarsOfEachRow() throws Exception {
		FormActivity form = InterviewFixture.startAt("Q30");
		ArrayList<RatingBar> bars = all(form, RatingBar.class);
		assertEquals(3, bars.size());
		assertEquals(5, bars.get(0).getNumStars());
		assertWhole(bars.get(0));
		assertEquals("Roads", ((TextView) form.findViewById(android.R.id.content).findViewWithTag("Star1:3")).getText().toString());
		bars.get(0).setRating(4);
		bars.get(2).setRating(5);
		assertRefused(form, 30);

		bars.get(1).setRating(2);
		form = InterviewFixture.next(form);
		assertEquals("4 2 5", InterviewFixture.saved("Q30_1") + " " + InterviewFixture.saved("Q30_2") + " " + InterviewFixture.saved("Q30_3"));

		previous(form);
		bars = all(form, RatingBar.class);
		assertEquals("4.0 2.0 5.0", bars.get(0).getRating() + " " + bars.get(1).getRating() + " " + bars.get(2).getRating());
	}

	/** The face with the given text in the strip of statement n. */
	static View face(FormActivity form, int n, String text) {
		LinearLayout strip = (LinearLayout) form.findViewById(android.R.id.content).findViewWithTag("Smiley" + n);
		for (int i = 0; i < strip.getChildCount(); i++)
			for (TextView tv : all(strip.getChildAt(i), TextView.class, new ArrayList<TextView>()))
				if (tv.getText().toString().equals(text))
					return strip.getChildAt(i);
		throw new AssertionError("no face " + text);
	}

	static boolean picked(View face) {
		return shadowOf(face.getBackground()).getCreatedFromResId() == R.drawable.selectionimagectrlback;
	}

	@Test
	public void smileysSaveTheFacePickedForEachStatement() throws Exception {
		FormActivity form = InterviewFixture.startAt("Q33");
		assertEquals(5, ((LinearLayout) form.findViewById(android.R.id.content).findViewWithTag("Smiley2")).getChildCount());
		assertNotNull(all(face(form, 1, "Very happy"), ImageView.class, new ArrayList<ImageView>()).get(0).getDrawable());
		assertWhole(all(face(form, 1, "Very unhappy"), TextView.class, new ArrayList<TextView>()).get(0));
		face(form, 1, "Unhappy").performClick();
		face(form, 1, "Happy").performClick();
		assertFalse(picked(face(form, 1, "Unhappy")));
		assertTrue(picked(face(form, 1, "Happy")));
		assertRefused(form, 33);

		face(form, 2, "Very unhappy").performClick();
		form = InterviewFixture.next(form);
		assertEquals("4 1", InterviewFixture.saved("Q33_1") + " " + InterviewFixture.saved("Q33_2"));

		previous(form);
		assertTrue(picked(face(form, 1, "Happy")));
		assertTrue(picked(face(form, 2, "Very unhappy")));
		assertFalse(picked(face(form, 2, "Happy")));
	}

	@Test
	public void imageControlKeepsTheMaximumTheExclusiveCodeAndTheOtherText() throws Exception {
		FormActivity form = InterviewFixture.startAt("Q34");
		GridView grid = grid(form, 1);
		assertEquals("[Blue Leaf, Green Valley, Red Hill, Other brand (please specify), None of these]", labels(grid).toString());
		assertNotNull(((ImageView) row(grid, "Red Hill").findViewById(R.id.imgBrand)).getDrawable());
		assertRefused(form, 34);

		tap(grid, "Blue Leaf");
		tap(grid, "Green Valley");
		tap(grid, "Red Hill");
		assertEquals("The selection is more than the maximum allowed.", message(alert()));
		alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals("[Blue Leaf, Green Valley]", ticked(grid).toString());

		tap(grid, "None of these");
		assertEquals("This will clear all your selections. Do you want to continue?", message(alert()));
		alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("[None of these]", ticked(grid).toString());

		tap(grid, "Green Valley");
		tap(grid, "Other brand (please specify)");
		specify("Tea Time");
		assertEquals("[Green Valley, Other brand (please specify)]", ticked(grid).toString());
		form = InterviewFixture.next(form);
		assertEquals(35, ClsDeclaration.pgno);
		assertEquals("0204", InterviewFixture.saved("Q34"));
		assertEquals("Tea Time", InterviewFixture.saved("Q34_otherspecify1"));

		previous(form);
		grid = grid(form, 1);
		assertEquals("[Green Valley, Other brand (please specify)]", ticked(grid).toString());
		assertEquals("Tea Time", ((TextView) row(grid, "Other brand (please specify)").findViewById(R.id.tvimgOthers)).getText().toString());
	}

	@Test
	public void imageControlTicksAndLocksTheOptionItsRuleForces() throws Exception {
		FormActivity form = InterviewFixture.startAt("Q27");
		tap(grid(form, 1), "Own house");
		form = InterviewFixture.resumeAt(InterviewFixture.next(form), "Q34");
		GridView grid = grid(form, 1);
		assertEquals("[Red Hill]", ticked(grid).toString());
		tap(grid, "Red Hill");
		assertEquals("[Red Hill]", ticked(grid).toString());
		form = InterviewFixture.next(form);
		assertEquals(35, ClsDeclaration.pgno);
		assertEquals("03", InterviewFixture.saved("Q34"));
	}

	@Test
	public void highlighterShowsItsColourScale() throws Exception {
		FormActivity form = InterviewFixture.startAt("Q35");
		ArrayList<String> scale = new ArrayList<String>();
		for (Button b : all(form, Button.class))
			if (b.getBackground() instanceof ColorDrawable)
				scale.add(b.getText() + " " + Integer.toHexString(((ColorDrawable) b.getBackground()).getColor()));
		assertEquals("[Like ff2e7d32, Not sure fff9a825, Dislike ffc62828]", scale.toString());

		tap(grid(form, 1), "I like it");
		form = InterviewFixture.next(form);
		assertEquals("1", InterviewFixture.saved("Q35"));
		assertTrue(ClsDeclaration.pgno > 35);
	}

	@Test
	public void highlighterShowsTheRegionalScaleWithTranslationOn() throws Exception {
		FormActivity form = QuestionEngineTest.inHindi(InterviewFixture.startAt("Q34"));
		tap(grid(form, 1), "None of these");
		form.findViewById(R.id.btnTranslation).performClick();
		form = InterviewFixture.next(form);
		ArrayList<String> scale = new ArrayList<String>();
		for (Button b : all(form, Button.class))
			if (b.getBackground() instanceof ColorDrawable)
				scale.add(b.getText().toString());
		assertEquals("[पसंद, पता नहीं, नापसंद]", scale.toString());
	}
}

package org.pridefen.lima;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.pridefen.capi.classes.ClsDeclaration;
import org.pridefen.capi.classes.ClsFunction;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The question types of FormActivity on the sample questionnaire's pages: each page shows its
 * controls, refuses Next with the missing-answer alert while empty, saves the answer codes into the response
 * file on Next and shows them again after Previous.
 * Pages: 1 SecA section, 7 T10 text boxes, 9 G7 tick grid (voice-over), 10 N22 number pickers, 12 M26 multi-type
 * grid with its loop page 13 M26C, 14 L25 drop downs, 17 T23 time, 18 D24 date, 19 Q14V and 20 Q15 MaxDiff,
 * 22 S22 random order and mask, 23 R23 rotation, 24 P27 photo, 28 Q28 (screen capture), 32 Q2 (show card).
 */
@RunWith(RobolectricTestRunner.class)
public class QuestionEngineTest {

	static final String MISSING = "Please select or enter a proper answer to proceed.";

	@SuppressWarnings("unchecked")
	static <T extends View> T view(FormActivity form, String tag) {
		return (T) form.findViewById(R.id.ParentLayout).findViewWithTag(tag);
	}

	/** Next on an unanswered page: the page stays and the alert's message. */
	static String nextRefused(FormActivity form) {
		int page = ClsDeclaration.pgno;
		form.findViewById(R.id.btnNext).performClick();
		assertEquals(page, ClsDeclaration.pgno);
		AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
		String message = shadowOf(alert).getMessage().toString();
		alert.dismiss();
		return message;
	}

	/** Next, then Previous back to the page: the form as it shows the page again. */
	static FormActivity nextAndBack(FormActivity form) {
		int page = ClsDeclaration.pgno;
		form = InterviewFixture.next(form);
		assertTrue(ClsDeclaration.pgno != page);
		form.findViewById(R.id.btnPrevious).performClick();
		assertEquals(page, ClsDeclaration.pgno);
		return form;
	}

	@Test
	public void textBoxesTakeTheirValidationAndDontKnowBoxes() throws Exception {
		FormActivity form = InterviewFixture.startAt("T10");
		EditText rooms = view(form, "edit1:1"), wall = view(form, "edit2:1");
		CheckBox wallDk = view(form, "chk2:1");
		assertEquals("Don't know", wallDk.getText().toString());
		assertEquals("Please enter a value to proceed.", nextRefused(form));

		// routing col 11: row 1 a number of at most 2 digits, row 2 text
		assertEquals(InputType.TYPE_CLASS_NUMBER, rooms.getInputType());
		assertEquals(InputType.TYPE_CLASS_TEXT, wall.getInputType());
		rooms.setText("123");
		assertEquals("12", rooms.getText().toString());
		wall.setText("Brick");
		wallDk.setChecked(true);
		assertEquals("", wall.getText().toString());
		assertFalse(wall.isEnabled());

		form = nextAndBack(form);
		assertEquals("12", InterviewFixture.saved("T10A_1"));
		assertEquals("", InterviewFixture.saved("T10A_1_DKCS"));
		assertEquals("", InterviewFixture.saved("T10B_1"));
		assertEquals("99", InterviewFixture.saved("T10B_1_DKCS"));
		assertEquals("12", ((EditText) view(form, "edit1:1")).getText().toString());
		assertTrue(((CheckBox) view(form, "chk2:1")).isChecked());
		assertFalse(((CheckBox) view(form, "chk1:1")).isChecked());
	}

	static boolean ticked(FormActivity form, String cell) {
		return ((ImageView) view(form, cell).findViewWithTag("tick")).getDrawable() != null;
	}

	@Test
	public void tickGridSavesOneCodePerRow() throws Exception {
		FormActivity form = InterviewFixture.startAt("G7");
		assertEquals(MISSING, nextRefused(form));

		view(form, "1:1").performClick();
		view(form, "1:2").performClick();
		view(form, "2:3").performClick();
		assertFalse(ticked(form, "1:1"));

		form = nextAndBack(form);
		assertEquals("02", InterviewFixture.saved("G7A"));
		assertEquals("03", InterviewFixture.saved("G7B"));
		assertTrue(ticked(form, "1:2"));
		assertTrue(ticked(form, "2:3"));
		assertFalse(ticked(form, "1:1"));
	}

	@Test
	public void numberPickersRefuseZero() throws Exception {
		FormActivity form = InterviewFixture.startAt("N22");
		NumberPicker bicycles = view(form, "NPicker1:1");
		assertEquals(MISSING, nextRefused(form));

		bicycles.setValue(12);
		((NumberPicker) view(form, "NPicker2:1")).setValue(2);
		form = nextAndBack(form);
		assertEquals("12", InterviewFixture.saved("N22A_1"));
		assertEquals("2", InterviewFixture.saved("N22B_1"));
		assertEquals(12, ((NumberPicker) view(form, "NPicker1:1")).getValue());
	}

	@Test
	public void aTimeCountsOnceTicked() throws Exception {
		FormActivity form = InterviewFixture.startAt("T23");
		TimePicker time = view(form, "TPicker1:1");
		// the app theme's picker is the spinner, which fits its cell (the clock face does not)
		assertEquals(TimePicker.MODE_SPINNER, time.getMode());
		assertFalse(time.isEnabled());
		assertEquals(MISSING, nextRefused(form));

		((CheckBox) view(form, "chkSelect1:1")).setChecked(true);
		assertTrue(time.isEnabled());
		time.setHour(0);
		time.setMinute(5);
		form = nextAndBack(form);
		assertEquals("12:05:AM", InterviewFixture.saved("T23A_1"));
		time = view(form, "TPicker1:1");
		assertEquals(0, time.getHour());
		assertEquals(5, time.getMinute());
		assertTrue(((CheckBox) view(form, "chkSelect1:1")).isChecked());
	}

	@Test
	public void aDateIsSavedInItsFormat() throws Exception {
		FormActivity form = InterviewFixture.startAt("D24");
		assertEquals(MISSING, nextRefused(form));

		((CheckBox) view(form, "chkSelect1:1")).setChecked(true);
		((DatePicker) view(form, "DPicker1:1")).updateDate(2024, 2, 5);
		form = nextAndBack(form);
		assertEquals("05-MAR-2024", InterviewFixture.saved("D24A_1"));
		DatePicker date = view(form, "DPicker1:1");
		assertEquals(2024, date.getYear());
		assertEquals(2, date.getMonth());
		assertEquals(5, date.getDayOfMonth());
	}

	@Test
	public void dropDownsSaveTheChosenCode() throws Exception {
		FormActivity form = InterviewFixture.startAt("L25");
		Spinner cooking = view(form, "Spin1:1");
		assertEquals(4, cooking.getAdapter().getCount());
		assertEquals(MISSING, nextRefused(form));

		cooking.setSelection(1);
		((Spinner) view(form, "Spin2:1")).setSelection(3);
		form = nextAndBack(form);
		assertEquals("01", InterviewFixture.saved("L25A_1"));
		assertEquals("03", InterviewFixture.saved("L25B_1"));
		assertEquals("Wood", ((Spinner) view(form, "Spin2:1")).getSelectedItem());
	}

	@Test
	public void aPhotoIsTakenStampedAndSavedWithItsThumbnail() throws Exception {
		// a device's storage root stays where the app's folder is (ClsDeclaration fixes the folder when it
		// loads, in the JVM's first test; Robolectric gives each test its own root)
		ShadowEnvironment.setExternalStorageDirectory(new File(ClsDeclaration.projectDirectory).getParentFile().toPath());
		FormActivity form = InterviewFixture.startAt("P27");
		assertEquals("Please capture a photo to proceed.", nextRefused(form));

		ImageView shown = view(form, "imgDisplay");
		((ViewGroup) shown.getParent()).getChildAt(1).performClick();
		Intent camera = shadowOf(form).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertEquals("content", output.getScheme());
		// the camera writes its picture to the file behind the FileProvider address and answers OK
		// (provider_paths: "external" is the external storage root)
		File picture = new File(Environment.getExternalStorageDirectory(), output.getPath().substring("/external/".length()));
		ImageIO.write(new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB), "jpg", picture);
		byte[] taken = Files.readAllBytes(picture.toPath());
		shadowOf(form).receiveResult(camera, Activity.RESULT_OK, null);

		form = nextAndBack(form);
		String name = InterviewFixture.saved("P27");
		assertTrue(name, name.matches("Lima_\\d{12}_" + ClsDeclaration.respId + "_Del_P27\\.jpg"));
		assertFalse(InterviewFixture.saved("P27_DateTime").equals(""));
		assertEquals("28.6139", InterviewFixture.saved("P27_Lat"));
		File folder = new File(ClsDeclaration.PhotoDirectory + ClsDeclaration.gcentreName + "/" + ClsDeclaration.respId);
		// the stamped picture replaced the camera's, a JPEG under the saved name
		File stamped = new File(folder, name);
		assertEquals(picture, stamped);
		assertFalse(Arrays.equals(taken, Files.readAllBytes(stamped.toPath())));
		assertNotNull(ImageIO.read(stamped));
		BufferedImage thumbnail = ImageIO.read(new File(folder, name.replace(".jpg", ".tmb.jpg")));
		assertEquals(350, thumbnail.getWidth());
		assertEquals(350, thumbnail.getHeight());
		shown = view(form, "imgDisplay");
		assertNotNull(shown.getDrawable());
		assertEquals("1", InterviewFixture.saved("P27_Capture"));
	}

	static String text(FormActivity form, String tag) {
		return ((TextView) view(form, tag)).getText().toString();
	}

	@Test
	public void aSectionPageStampsItsStart() throws Exception {
		FormActivity form = InterviewFixture.startAt("SecA");
		assertTrue(text(form, "ques").startsWith("Introduction\nGood day."));
		// the text has a width: the empty question-code label does not take the whole row
		assertTrue(view(form, "ques").getWidth() > 0);
		assertEquals(View.INVISIBLE, form.findViewById(R.id.btnPrevious).getVisibility());

		form = nextAndBack(form);
		assertTrue(InterviewFixture.saved("SecA_Start").matches(".*\\d\\d:\\d\\d.*"));
		assertTrue(text(form, "ques").startsWith("Introduction"));
	}

	@Test
	public void maxDiffAsksItsCardVersionsSetsOneAtATime() throws Exception {
		FormActivity form = InterviewFixture.startAt("Q14V");
		view(form, "1:1").performClick();
		form = InterviewFixture.next(form);
		// version 1, set 01 of Lima_MaxDiff.xml: items 02 03 04 05
		assertEquals(20, ClsDeclaration.pgno);
		assertEquals("02030405", InterviewFixture.saved("Q15_MDSet_01"));
		assertEquals("08010203", InterviewFixture.saved("Q15_MDSet_03"));
		assertEquals("1", InterviewFixture.saved("Q15_MDVersion"));
		assertEquals("Taste", text(form, "stmt0"));
		assertEquals("Pack size", text(form, "stmt3"));
		assertNull(view(form, "stmt4"));
		assertEquals(MISSING, nextRefused(form));

		view(form, "2:1").performClick();
		view(form, "4:2").performClick();
		form = InterviewFixture.next(form);
		// set 02: items 05 06 07 08
		assertEquals(20, ClsDeclaration.pgno);
		assertEquals("Pack size", text(form, "stmt0"));
		assertEquals("03", InterviewFixture.saved("Q15M_01"));
		assertEquals("05", InterviewFixture.saved("Q15L_01"));

		form.findViewById(R.id.btnPrevious).performClick();
		assertEquals("Taste", text(form, "stmt0"));
		assertTrue(ticked(form, "2:1"));
		assertTrue(ticked(form, "4:2"));
		assertFalse(ticked(form, "2:2"));
	}

	/** The statements of the tick grid on the page, in the order shown. */
	static ArrayList<String> rows(FormActivity form) {
		ArrayList<String> rows = new ArrayList<String>();
		for (int i = 0; i < 4; i++) {
			TextView row = view(form, "stmt" + i);
			rows.add(row == null ? null : row.getText().toString());
		}
		return rows;
	}

	@Test
	public void aRandomOrderIsKeptAndAMaskedRowLeftOut() throws Exception {
		FormActivity form = InterviewFixture.startAt("S22");
		ArrayList<String> order = rows(form);
		assertFalse(order.contains("Milk"));
		assertEquals(MISSING, nextRefused(form));

		// Yes for tea, No for the others shown
		for (int i = 0; i < 4; i++)
			if (order.get(i) != null)
				view(form, (i + 1) + ":" + (order.get(i).equals("Tea") ? 1 : 2)).performClick();
		form = nextAndBack(form);
		// the order shown is the one kept in the response file, and it comes back
		String[] kept = InterviewFixture.saved("S22_Random").split(",");
		String[] names = { "Tea", "Coffee", "Milk", "Juice" };
		for (int i = 0; i < 4; i++)
			assertEquals(kept[i].equals("3") ? null : names[Integer.parseInt(kept[i]) - 1], order.get(i));
		assertEquals(order, rows(form));
		assertEquals("1", InterviewFixture.saved("S22A"));
		assertEquals("2", InterviewFixture.saved("S22B"));
		assertEquals("", InterviewFixture.saved("S22C"));
		assertEquals("2", InterviewFixture.saved("S22D"));
		assertTrue(ticked(form, (order.indexOf("Tea") + 1) + ":1"));
	}

	@Test
	public void aRotationAsksItsPageOncePerBrand() throws Exception {
		FormActivity form = InterviewFixture.startAt("S22");
		for (int i = 1; i <= 4; i++)
			if (view(form, i + ":1") != null)
				view(form, i + ":1").performClick();
		form = InterviewFixture.next(form);
		assertEquals(23, ClsDeclaration.pgno);
		assertEquals("How many cups of Tata Tea do you drink in a day?", text(form, "ques"));
		assertEquals("Cups of Tata Tea", text(form, "txt1"));
		((NumberPicker) view(form, "NPicker1:1")).setValue(3);

		form = InterviewFixture.next(form);
		assertEquals(23, ClsDeclaration.pgno);
		assertEquals("Cups of Lipton", text(form, "txt1"));
		assertEquals("3", InterviewFixture.saved("R23A_1_1"));
		((NumberPicker) view(form, "NPicker1:1")).setValue(1);

		form = InterviewFixture.next(form);
		assertEquals(24, ClsDeclaration.pgno);
		assertEquals("1", InterviewFixture.saved("R23A_2_1"));
		form.findViewById(R.id.btnPrevious).performClick();
		assertEquals("Cups of Lipton", text(form, "txt1"));
		assertEquals(1, ((NumberPicker) view(form, "NPicker1:1")).getValue());
	}

	@Test
	public void aPageMarkedForScreenCaptureIsCapturedOnNext() throws Exception {
		FormActivity form = InterviewFixture.startAt("Q28");
		File folder = new File(ClsDeclaration.ScreenShotDirectory + "/" + ClsDeclaration.gcentreName + "/" + ClsDeclaration.respId);
		OptionQuestionsTest.tap(OptionQuestionsTest.grid(form, 1), "Television");
		assertFalse(folder.exists());

		InterviewFixture.next(form);
		String[] shots = folder.list();
		assertEquals(1, shots.length);
		assertTrue(shots[0], shots[0].matches("Lima_\\d{14}_" + ClsDeclaration.respId + "_DEL_Q28_1\\.abc"));
		assertNotNull(ImageIO.read(new File(folder, shots[0])));
	}

	@Test
	public void aPageCapturedTenTimesGetsNumberEleven() throws Exception {
		FormActivity form = InterviewFixture.startAt("Q28");
		File folder = new File(ClsDeclaration.ScreenShotDirectory + "/" + ClsDeclaration.gcentreName + "/" + ClsDeclaration.respId);
		folder.mkdirs();
		new File(folder, "Lima_20240301101010_" + ClsDeclaration.respId + "_DEL_Q28_10.abc").createNewFile();
		OptionQuestionsTest.tap(OptionQuestionsTest.grid(form, 1), "Television");

		InterviewFixture.next(form);
		assertEquals(1, folder.list((dir, name) -> name.endsWith("_DEL_Q28_11.abc")).length);
	}

	@Test
	public void aRecordedRotationPageOpensWithItsRecordingField() throws Exception {
		HomeScreen home = AppFixture.ready();
		ClsDeclaration.arrRouting[new ClsFunction().getRowFromRouting("Q15", 10)][27] = "1";
		FormActivity form = InterviewFixture.resumeAt(InterviewFixture.start(home), "Q14V");
		view(form, "1:1").performClick();

		form = InterviewFixture.next(form);
		assertEquals(20, ClsDeclaration.pgno);
		assertEquals("Taste", text(form, "stmt0"));
	}

	@Test
	public void voiceOverPlaysThePageClipsAndThenShowsNext() throws Exception {
		FormActivity form = InterviewFixture.startAt("T10");
		((EditText) view(form, "edit1:1")).setText("3");
		((EditText) view(form, "edit2:1")).setText("Brick");
		// the clips of page 9's rows (Qre col 34: 91, 92) in the folder of the interview's language
		File folder = new File(ClsDeclaration.VODirectory + ClsDeclaration.mTempLangSel + "_" + ClsDeclaration.mTempLangCodeSel);
		folder.mkdirs();
		for (String clip : new String[] { "01-91.mp3", "01-92.mp3" }) {
			File file = new File(folder, clip);
			Files.write(file.toPath(), new byte[] { (byte) 0xFF, (byte) 0xFB, (byte) 0x90, 0x64 });
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()), new MediaInfo(2000, 0));
		}

		form = InterviewFixture.next(form);
		assertEquals(9, ClsDeclaration.pgno);
		View next = form.findViewById(R.id.btnNext);
		assertEquals(View.VISIBLE, form.findViewById(R.id.relVoiceOver).getVisibility());
		assertEquals(View.INVISIBLE, next.getVisibility());
		// 0.3 s to start, 2 s a clip
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		assertEquals(View.INVISIBLE, next.getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		assertEquals(View.VISIBLE, next.getVisibility());
		assertEquals(View.VISIBLE, form.findViewById(R.id.btnPrevious).getVisibility());
		assertEquals("1", ClsDeclaration.hsVOQuestion.get("G7"));
	}

	/** Page 32 shows card 2, question 29's options, when the question is tapped. */
	@Test
	public void aShowCardPageShowsTheCardWhenTheQuestionIsTapped() throws Exception {
		FormActivity form = InterviewFixture.startAt("Q2");
		((View) view(form, "ques").getParent()).performClick();
		GridView cards = ShadowDialog.getLatestDialog().findViewById(R.id.lstShowCard);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(5, cards.getCount());
		assertEquals("Wheat", ((TextView) cards.getChildAt(0).findViewById(R.id.tvimgStandard)).getText().toString());
	}

	/** The interview reopened in the regional language (Hindi, code 02), as Login2020 reopens one begun in it. */
	static FormActivity inHindi(FormActivity form) throws Exception {
		InterviewFixture.exit(form);
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(ClsDeclaration.DTXMLFile));
		Element row = OfflineRespDtlsActivity.getRespondentRow(doc, ClsDeclaration.respId);
		ClsFunction clsFn = new ClsFunction();
		clsFn.saveExistingData(new String[][] { { "Language_Code", "02" }, { "Successful", "" } }, row);
		clsFn.writeDataToXML(doc, ClsDeclaration.DTXMLFile);
		Login2020 login = Robolectric.buildActivity(Login2020.class).setup().get();
		login.findViewById(R.id.btnResumeInterview).performClick();
		shadowOf((ListView) login.findViewById(R.id.lstInterviews)).performItemClick(0);
		return AppFixture.next(FormActivity.class);
	}

	@Test
	public void theTranslationButtonSwitchesEveryLabel() throws Exception {
		FormActivity form = inHindi(InterviewFixture.startAt("T10"));
		assertEquals(7, ClsDeclaration.pgno);
		Button translation = form.findViewById(R.id.btnTranslation);
		assertEquals(View.VISIBLE, translation.getVisibility());
		String[] tags = { "ques", "txt1", "txt2", "chk1:1" };
		String[] english = { "How many rooms does your home have, and what is the main wall material?", "Rooms",
				"Wall material", "Don't know" };
		String[] hindi = { "आपके घर में कितने कमरे हैं, और दीवारें मुख्य रूप से किस चीज़ की हैं?", "कमरे", "दीवार", "पता नहीं" };
		for (int i = 0; i < tags.length; i++)
			assertEquals(english[i], text(form, tags[i]));
		assertEquals("Hindi", translation.getText().toString());

		translation.performClick();
		for (int i = 0; i < tags.length; i++)
			assertEquals(hindi[i], text(form, tags[i]));
		assertEquals("English", translation.getText().toString());

		translation.performClick();
		for (int i = 0; i < tags.length; i++)
			assertEquals(english[i], text(form, tags[i]));
	}

	/** The Go (column 3) or Delete (column 4) button of a grid row. */
	static View gridButton(FormActivity form, int row, int column) {
		return ((ViewGroup) view(form, "R" + row + "C" + column)).getChildAt(0);
	}

	/** Go on a grid row, and the loop page for it answered with a drop-down position. */
	static FormActivity loop(FormActivity form, int row, int user) {
		gridButton(form, row, 3).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertEquals(13, ClsDeclaration.pgno);
		((Spinner) view(form, "Spin1:1")).setSelection(user);
		return InterviewFixture.next(form);
	}

	@Test
	public void aMultiTypeGridLoopsThroughItsRowsWithGoAndDelete() throws Exception {
		FormActivity form = InterviewFixture.startAt("N22");
		((NumberPicker) view(form, "NPicker1:1")).setValue(1);
		((NumberPicker) view(form, "NPicker2:1")).setValue(2);
		form = InterviewFixture.next(form);
		// a row a phone (N22B_1)
		assertEquals(12, ClsDeclaration.pgno);
		assertEquals("Phone 2", text(form, "M26P_R2_1"));
		assertNull(view(form, "R3"));
		assertEquals("At least one row must be answered.", nextRefused(form));

		((CheckBox) view(form, "R1")).setChecked(true);
		((EditText) view(form, "M26B_R1_1")).setText("Nokia");
		form = loop(form, 1, 1);
		assertEquals(12, ClsDeclaration.pgno);
		assertEquals("Nokia", ((EditText) view(form, "M26B_R1_1")).getText().toString());
		assertEquals("Nokia", InterviewFixture.saved("M26B_1"));
		assertEquals("01", InterviewFixture.saved("M26C_1_1"));
		assertEquals("1", InterviewFixture.saved("M26_R1_Completed"));
		assertTrue(nextRefused(form).startsWith("All rows must be answered. Row no. 2"));

		((CheckBox) view(form, "R2")).setChecked(true);
		((EditText) view(form, "M26B_R2_1")).setText("Samsung");
		form = loop(form, 2, 2);
		assertEquals(12, ClsDeclaration.pgno);
		assertEquals("1", InterviewFixture.saved("M26_Completed"));
		assertEquals("02", InterviewFixture.saved("M26C_1_2"));
		form = nextAndBack(form);
		// Next past the loop page clears its plain field, which the response file holds
		assertEquals(1, ClsDeclaration.gdataRow.getElementsByTagName("M26C_1").getLength());
		assertEquals("Samsung", InterviewFixture.saved("M26B_2"));
		assertEquals("1", InterviewFixture.saved("M26_R2_Checked"));
		assertEquals("Samsung", ((EditText) view(form, "M26B_R2_1")).getText().toString());
		assertTrue(((CheckBox) view(form, "R2")).isChecked());

		// Delete empties the row's loop answers
		gridButton(form, 2, 4).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", InterviewFixture.saved("M26C_1_2"));
		assertEquals("", InterviewFixture.saved("M26_R2_Completed"));
		assertFalse(((CheckBox) view(form, "R2")).isChecked());
		assertEquals("01", InterviewFixture.saved("M26C_1_1"));
	}
}

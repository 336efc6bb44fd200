package org.pridefen.lima;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.pridefen.lima.AppFixture.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import java.io.File;
import java.io.FileOutputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Properties;

import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.internet.MimeMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.pridefen.capi.classes.ClsDeclaration;
import org.pridefen.capi.classes.ClsFunction;
import org.pridefen.stubs.SmtpStandIn;
import org.pridefen.stubs.SqlServerStandIn;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import com.icegreen.greenmail.util.GreenMailUtil;

/**
 * The app's mails, read back from the SMTP stand-in: the device-registration mail, the change-centre mail
 * (drawer row 8), the screenshot issue report (HomeScreen's ivScreenshot: by mail or shared to WhatsApp) and
 * Email Data (the home-screen voice command, DataSend). The device registers as 101 of the centre at position 1.
 */
@RunWith(RobolectricTestRunner.class)
public class MailTest {

	/** Waits for the mail with the given subject and returns it. */
	static MimeMessage mail(String subject) throws Exception {
		final String s = subject;
		waitFor(() -> find(s) != null);
		return find(s);
	}

	static MimeMessage find(String subject) {
		try {
			for (MimeMessage m : SmtpStandIn.server().getReceivedMessages())
				if (subject.equals(m.getSubject()))
					return m;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return null;
	}

	/** The names of the files attached to a mail. */
	static ArrayList<String> attachments(MimeMessage m) throws Exception {
		ArrayList<String> names = new ArrayList<String>();
		Multipart parts = (Multipart) m.getContent();
		for (int i = 0; i < parts.getCount(); i++)
			if (Part.ATTACHMENT.equalsIgnoreCase(parts.getBodyPart(i).getDisposition()))
				names.add(parts.getBodyPart(i).getFileName());
		return names;
	}

	static String centre(int position) {
		return RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.centre)[position];
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Presses the screenshot icon on the home screen; returns the "Describe your issue :" dialog. */
	static AlertDialog screenshot(HomeScreen home) {
		home.findViewById(R.id.ivScreenshot).performClick();
		idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Types the issue and presses OK; returns the "Share Via" dialog. */
	static Dialog describe(AlertDialog describe, String issue) {
		((EditText) shadowOf(describe).getView()).setText(issue);
		describe.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void deviceRegistration() throws Exception {
		AppFixture.ready();

		MimeMessage m = mail("Lima: Device Registered. 101 Center-" + centre(1));
		assertEquals(ClsDeclaration.emailFromId, m.getFrom()[0].toString());
		assertEquals("registration@mail.example", m.getAllRecipients()[0].toString());
		assertTrue(m.getContentType().startsWith("text/html"));
		String body = GreenMailUtil.getBody(m);
		assertTrue(body.contains("Details Of Device Registration"));
		assertTrue(body.contains("<table border = 2> <tr> <th> ID </th><td> <b>101</td>"));
		assertTrue(body.contains("<th>Center </th> <td> \t" + centre(1) + "</td>"));
		assertTrue(body.contains("<th> Latitude </th>  <td> 28.6139</td>"));
		assertTrue(body.contains("<th> Registered IMEI </th>"));
	}

	@Test
	public void changeCentre() throws Exception {
		HomeScreen home = AppFixture.ready();
		ListView lv = (ListView) home.findViewById(R.id.left_drawer);
		lv.performItemClick(lv.getAdapter().getView(8, null, lv), 8, 8);
		FrmSetting setting = AppFixture.next(FrmSetting.class);

		((Spinner) setting.findViewById(R.id.spinCentreR)).setSelection(2);
		setting.findViewById(R.id.btnRCentreOk).performClick();

		// the device keeps its id under the new centre
		MimeMessage m = mail("Lima: Device Registered. 101 Center-" + centre(2));
		assertEquals("registration@mail.example", m.getAllRecipients()[0].toString());
		assertTrue(GreenMailUtil.getBody(m).contains("<th>Center </th> <td> \t" + centre(2) + "</td>"));
		assertEquals(centre(2) + "(101)", HomeScreen.txtCentDev.getText().toString());
	}

	@Test
	public void screenshotReport_byEmail() throws Exception {
		HomeScreen home = AppFixture.ready();

		// an empty issue is refused
		AlertDialog describe = screenshot(home);
		assertEquals("Describe your issue :", shadowOf(describe).getMessage().toString());
		describe.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		AlertDialog refusal = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(" Please enter your issue", shadowOf(refusal).getMessage().toString());
		assertTrue(describe.isShowing());
		refusal.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();

		describe(describe, "Start button does nothing").findViewById(R.id.email).performClick();

		File[] shots = new File(ClsDeclaration.ScreenCapDirectory + "/" + centre(1)).listFiles();
		assertEquals(1, shots.length);
		MimeMessage m = mail("Lima: Issue Reported. 101 Center-" + centre(1) + " Home Screen");
		assertEquals(Arrays.asList(ClsDeclaration.mailAddressTo).toString(), Arrays.asList(m.getAllRecipients()).toString());
		assertTrue(GreenMailUtil.getBody(m).contains("Start button does nothing"));
		assertEquals(Arrays.asList(shots[0].getName()), attachments(m));
	}

	@Test
	public void screenshotReport_byWhatsApp() throws Exception {
		HomeScreen home = AppFixture.ready();

		describe(screenshot(home), "Start button does nothing").findViewById(R.id.whatapps).performClick();

		Intent chooser = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
		assertEquals("com.whatsapp", share.getPackage());
		assertEquals("Start button does nothing", share.getStringExtra(Intent.EXTRA_TEXT));
		// file:// URIs (Uri.fromFile): Robolectric does not set the VM policy a device sets for targetSdk 24+, under
		// which this startActivity throws FileUriExposedException
		ArrayList<Uri> shots = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		File[] files = new File(ClsDeclaration.ScreenCapDirectory + "/" + centre(1)).listFiles();
		assertEquals(1, shots.size());
		assertEquals(files[0].getName(), shots.get(0).getLastPathSegment());
	}

	@Test
	public void emailData() throws Exception {
		HomeScreen home = AppFixture.ready();
		// the interviews saved on the device
		File data = new File(ClsDeclaration.projectDirectory + "/Data/" + centre(1));
		data.mkdirs();
		for (String name : new String[] { "Lima_1010001.xml", "Lima_1010002.xml" }) {
			FileOutputStream out = new FileOutputStream(new File(data, name));
			out.write("<NewDataSet/>".getBytes());
			out.close();
		}
		// voice commands on in the settings file; the app opened again
		ClsFunction clsFn = new ClsFunction();
		Properties props = clsFn.ReadIniProps(ClsDeclaration.settingIni);
		props.put("VoiceRecognition", "1");
		clsFn.writeToIniFile(props, ClsDeclaration.settingIni);
		home.finish();
		home = AppFixture.launch();
		AppFixture.waitForMainPanel(home);
		View voice = home.findViewById(R.id.voicerd);
		assertEquals(View.VISIBLE, voice.getVisibility());

		voice.performClick();
		Bundle results = new Bundle();
		results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<String>(Arrays.asList("email data")));
		shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
		AppFixture.next(DataSend.class);
		idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		MimeMessage m = mail("Lima: Data 101-0001 Center-" + centre(1));
		assertEquals(Arrays.asList(ClsDeclaration.mailAddressTo).toString(), Arrays.asList(m.getAllRecipients()).toString());
		ArrayList<String> files = attachments(m);
		files.sort(null);
		assertEquals(Arrays.asList("Lima_1010001.xml", "Lima_1010002.xml"), files);
		waitFor(() -> "Data sent successfully.\nEmail No: 101-0001".equals(
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		Connection con = SqlServerStandIn.open(SqlServerStandIn.PROJECT_DB);
		ResultSet rs = con.createStatement().executeQuery("select EmailNo, count(*) from Lima_SendRecordDetails"
				+ " where uploaddevice = '101' and isdataxml = 1 group by EmailNo");
		assertTrue(rs.next());
		assertEquals("101-0001", rs.getString(1));
		assertEquals(2, rs.getInt(2));
		con.close();
	}
}

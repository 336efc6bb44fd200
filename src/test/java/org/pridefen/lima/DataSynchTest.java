package org.pridefen.lima;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pridefen.capi.classes.ClsDeclaration;
import org.pridefen.stubs.FtpStandIn;
import org.pridefen.stubs.SftpStandIn;
import org.pridefen.stubs.SqlServerStandIn;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Data Synch (drawer row 1: the sync pop-up or, with synchAll, straight to SynchActivity_API), the
 * recording, screenshot and capture-folder uploads and Download Translation (drawer row 13), run from
 * HomeScreen against the SQL, sync-API, FTP and SFTP stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class DataSynchTest {

	HomeScreen home;
	String p, dev, centre;

	/** A fresh device brought to the main panel as a user does: user code verified, registered for the first centre. */
	@Before
	public void setUp() throws Exception {
		AppFixture.startMediaHosts();
		home = AppFixture.ready();
		p = ClsDeclaration.projectDirectory;
		dev = ClsDeclaration.gdeviceId;
		centre = ClsDeclaration.gcentreName;
	}

	@After
	public void tearDown() {
		ClsDeclaration.FTPType = "1";
	}

	void drawer(int position) {
		ListView lv = (ListView) home.findViewById(R.id.left_drawer);
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
	}

	/** Drawer row 1, then the pop-up's choice and OK. */
	void synchPopup(int radioId) {
		drawer(1);
		Dialog popup = ShadowDialog.getLatestDialog();
		((RadioButton) popup.findViewById(radioId)).setChecked(true);
		popup.findViewById(R.id.btnOK).performClick();
	}

	/** The SynchActivity_API that HomeScreen started, run until its result shows. */
	SynchActivity_API synchActivity() throws Exception {
		SynchActivity_API synch = AppFixture.next(SynchActivity_API.class);
		AppFixture.waitFor(() -> !status(synch).isEmpty() && !status(synch).startsWith("Synchronising"));
		return synch;
	}

	static String status(SynchActivity_API synch) {
		return ((TextView) synch.findViewById(R.id.tvSynchStatus)).getText().toString();
	}

	static List<String> files(SynchActivity_API synch) {
		return synch.arrFileStatus;
	}

	void writeInterview(String respId, String q1) throws Exception {
		File fl = new File(p + "/Data/" + centre + "/Lima_" + respId + ".xml");
		fl.getParentFile().mkdirs();
		Files.write(fl.toPath(), ("<NewDataSet><Lima id=\"Lima_" + respId + "\"><Respondent_Id>" + respId
				+ "</Respondent_Id><CenterName>" + centre + "</CenterName><Q1>" + q1 + "</Q1></Lima></NewDataSet>").getBytes());
	}

	static int count(String sql) throws Exception {
		try (Connection con = SqlServerStandIn.open(SqlServerStandIn.PROJECT_DB)) {
			ResultSet rs = con.createStatement().executeQuery(sql);
			rs.next();
			return rs.getInt(1);
		}
	}

	@Test
	public void dataSynchSendsTheInterviewsAndASecondRunOnlyWhatChanged() throws Exception {
		writeInterview("R001", "01");
		writeInterview("R002", "02");

		synchPopup(R.id.rdData);
		SynchActivity_API synch = synchActivity();
		assertEquals("Data Synch complete.\nFresh records: 2\nModified records: 0", status(synch));
		assertEquals(2, count("select count(*) from Lima_TBL4 where SynchDeviceId = '" + dev + "'"));
		assertEquals(1, count("select count(*) from Lima_TBL4 where SynchRespId = 'R002' and Q1 = '02'"));
		assertTrue(FtpStandIn.file("MediaFiles/Lima/DataFiles/" + dev + "/" + centre + "/Lima_R001.xml").isFile());
		assertTrue(FtpStandIn.file("MediaFiles/Lima/DataFiles/" + dev + "/" + centre + "/Lima_R002.xml").isFile());

		File r002 = new File(p + "/Data/" + centre + "/Lima_R002.xml");
		long before = r002.lastModified();
		writeInterview("R002", "03");
		r002.setLastModified(before + 2000);

		synchPopup(R.id.rdData);
		synch = synchActivity();
		assertEquals("Data Synch complete.\nFresh records: 0\nModified records: 1", status(synch));
		assertEquals("Lima_R001.xml\nAlready synched", files(synch).get(0));
		assertEquals("Lima_R002.xml\nSynched: 1 record(s) sent", files(synch).get(1));
		assertEquals(2, count("select count(*) from Lima_TBL4"));
		assertEquals(1, count("select count(*) from Lima_TBL4 where SynchRespId = 'R002' and Q1 = '03'"));
	}

	@Test
	public void dataSynchUploadsOverSftpWhenTheFtpTypeSaysSo() throws Exception {
		ClsDeclaration.FTPType = "2";
		writeInterview("R001", "01");

		synchPopup(R.id.rdData);
		SynchActivity_API synch = synchActivity();
		assertEquals("Data Synch complete.\nFresh records: 1\nModified records: 0", status(synch));
		assertTrue(SftpStandIn.file("vksdata/MediaFiles/Lima/DataFiles/" + dev + "/" + centre + "/Lima_R001.xml").isFile());
	}

	@Test
	public void anInactiveDeviceIsRefused() throws Exception {
		try (Connection con = SqlServerStandIn.open(SqlServerStandIn.PROJECT_DB)) {
			con.createStatement().execute("update Lima_RegLap set Syncactive = 'False' where Device_Id = " + Integer.parseInt(dev));
		}
		writeInterview("R001", "01");

		synchPopup(R.id.rdData);
		SynchActivity_API synch = synchActivity();
		assertEquals("This device is not active for Data Synch. Please contact your supervisor.", status(synch));
		assertEquals("Lima_R001.xml\nWaiting", files(synch).get(0));
		assertFalse(FtpStandIn.file("MediaFiles/Lima/DataFiles").exists());
	}

	@Test
	public void recordingsAndScreenshotsAreUploadedOnce() throws Exception {
		File rec = new File(ClsDeclaration.recordingPath + centre + "/R001/Lima_20240301101010_R001_DEL_Q1_1.mp3");
		rec.getParentFile().mkdirs();
		Files.write(rec.toPath(), new byte[] { 1, 2, 3 });
		new File(rec.getParentFile(), "U1_Asha_Meena_01_1.txt").createNewFile();
		// a record-button recording of a respondent of this centre, and one whose data file is not here
		writeInterview("R002", "01");
		File own = new File(ClsDeclaration.recordingPath + "R002/Lima_20240301101010_R002_Q1.mp3");
		File other = new File(ClsDeclaration.recordingPath + "R003/Lima_20240301101010_R003_Q1.mp3");
		for (File f : new File[] { own, other }) {
			f.getParentFile().mkdirs();
			Files.write(f.toPath(), new byte[] { 1 });
		}
		File shot = new File(ClsDeclaration.ScreenShotDirectory + centre + "/R001/Lima_20240301101010_R001_DEL_Q1_1.abc");
		shot.getParentFile().mkdirs();
		Files.write(shot.toPath(), new byte[] { 4, 5, 6 });

		synchPopup(R.id.rdRecording);
		AppFixture.waitFor(() -> hasAlert("Uploaded Recording Files: 2"));
		assertTrue(FtpStandIn.file("MediaFiles/Lima/RecordingFiles/" + centre + "/R001/" + rec.getName()).isFile());
		assertFalse(FtpStandIn.file("MediaFiles/Lima/RecordingFiles/" + centre + "/R001/U1_Asha_Meena_01_1.txt").exists());
		assertTrue(FtpStandIn.file("MediaFiles/Lima/RecordingFiles/" + centre + "/R002/" + own.getName()).isFile());
		assertFalse(FtpStandIn.file("MediaFiles/Lima/RecordingFiles/" + centre + "/R003").exists());
		assertEquals(rec.getName() + "\n" + own.getName() + "\n",
				new String(Files.readAllBytes(new File(ClsDeclaration.uploadRerdDetail).toPath())));

		synchPopup(R.id.rdImages);
		AppFixture.waitFor(() -> hasAlert("Uploaded Photo Image Files: 1"));
		assertTrue(FtpStandIn.file("MediaFiles/Lima/ScreenShots/" + centre + "/R001/Lima_20240301101010_R001_DEL_Q1_1.jpg").isFile());
		assertEquals(1, count("select count(*) from Lima_VideoCaptDetails where RespId = 'R001'"));

		synchPopup(R.id.rdRecording);
		AppFixture.waitFor(() -> hasAlert("Recording Files are Already Uploaded."));
	}

	@Test
	public void synchAllUploadsTheCaptureFolderAndLogsItThenSkipsIt() throws Exception {
		try (Connection con = SqlServerStandIn.open(SqlServerStandIn.PROJECT_DB)) {
			con.createStatement().execute("update SwUpdate set synchAll = 1");
		}
		File video = new File(ClsDeclaration.VideoDirectory + centre + "/R001/Lima_R001_1.mp4");
		video.getParentFile().mkdirs();
		Files.write(video.toPath(), new byte[] { 7, 8, 9 });

		drawer(1);
		synchActivity();
		AppFixture.waitFor(() -> hasAlert("Uploaded Photo Image Files: 1"));
		assertTrue(FtpStandIn.file("MediaFiles/Lima/VideoFiles/" + centre + "/R001/Lima_R001_1.mp4").isFile());
		assertEquals(1, count("select count(*) from Lima_VideoCaptDetails where FileName = 'Lima_R001_1.mp4'"));

		ShadowDialog.reset();
		drawer(1);
		synchActivity();
		AppFixture.waitFor(() -> hasAlert("Photo Image Files are Already Uploaded."));
		assertEquals(1, count("select count(*) from Lima_VideoCaptDetails"));
	}

	@Test
	public void theCaptureFolderUploadMakesTheProjectFoldersOnANewServer() throws Exception {
		// a media server that holds no folder of the project yet
		AppFixture.delete(FtpStandIn.file("MediaFiles"));
		File video = new File(ClsDeclaration.VideoDirectory + centre + "/R001/Lima_R001_1.mp4");
		video.getParentFile().mkdirs();
		Files.write(video.toPath(), new byte[] { 7, 8, 9 });

		new ClsUploadVideo(home);
		AppFixture.waitFor(() -> hasAlert("Uploaded Photo Image Files: 1"));
		assertTrue(FtpStandIn.file("MediaFiles/Lima/VideoFiles/" + centre + "/R001/Lima_R001_1.mp4").isFile());
	}

	@Test
	public void aRefusedMediaServerLoginIsToldAsAFailedUpload() throws Exception {
		ClsDeclaration.FTPVOPwd = "changed";
		File video = new File(ClsDeclaration.VideoDirectory + centre + "/R001/Lima_R001_1.mp4");
		video.getParentFile().mkdirs();
		Files.write(video.toPath(), new byte[] { 7, 8, 9 });

		new ClsUploadVideo(home);
		AppFixture.waitFor(() -> hasAlert("Upload failed. Please check the connection and try again."));
		assertEquals(0, count("select count(*) from Lima_VideoCaptDetails"));
	}

	static boolean hasAlert(String message) {
		for (Dialog dlg : ShadowDialog.getShownDialogs())
			if (dlg instanceof AlertDialog && dlg.isShowing()
					&& message.equals(String.valueOf(shadowOf((AlertDialog) dlg).getMessage())))
				return true;
		return false;
	}

	@Test
	public void downloadTranslationFetchesANewerTranslationOrSaysNoneIsAvailable() throws Exception {
		drawer(13);
		AppFixture.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("Latest Translation not available", ShadowToast.getTextOfLatestToast());

		// the translation sheet the app reads: one Priority row a questionnaire row, one element a language
		StringBuilder xml = new StringBuilder("<NewDataSet>");
		for (int i = 0; i <= 5; i++) {
			xml.append("<Priority>");
			for (int j = 2; j < ClsDeclaration.TransQreHeader.size(); j++) {
				String text = i == 5 && j == 2 ? "2.0" : String.valueOf(ClsDeclaration.arrQre[i][34 + j]);
				xml.append("<").append(ClsDeclaration.TransQreHeader.get(j)).append(">").append(text)
						.append("</").append(ClsDeclaration.TransQreHeader.get(j)).append(">");
			}
			xml.append("</Priority>");
		}
		FtpStandIn.putTranslationFile(xml.append("</NewDataSet>").toString());
		SqlServerStandIn.setVersions(ClsDeclaration.swVersion, "2.0");

		ShadowToast.reset();
		drawer(13);
		AppFixture.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("Downloaded Ver 2.0 successfully", ShadowToast.getTextOfLatestToast());
		assertEquals("2.0", ClsDeclaration.TransVersion);
		assertTrue(new File(ClsDeclaration.QreTransFilePath).isFile());
	}
}

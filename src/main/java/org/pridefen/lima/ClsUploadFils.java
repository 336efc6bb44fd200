package org.pridefen.lima;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;
import org.pridefen.capi.classes.ClsDeclaration;
import org.pridefen.capi.classes.ClsFunction;

/**
 * Uploads the centre's recordings over FTP to MediaFiles/<project>/RecordingFiles/<centre>/<respId>/:
 * the auto recordings of recordingPath/<centre>/<respId>/ and the record-button and full recordings
 * of recordingPath/<respId>/ of the respondents whose data files lie in Data/<centre>/. The ".txt"
 * markers are left out, and so are the recordings named in the uploaded-recordings file
 * (ClsDeclaration.uploadRerdDetail, read by ClsFunction.readUploadedRec), to which each uploaded
 * name is added. The progress dialog and the transfer are those of ClsUploadVideo. Constructing an
 * instance starts the task at once, so it must be created on the UI thread.
 */
public class ClsUploadFils extends ClsUploadVideo {

	public ClsUploadFils(Context context) {
		super(context);
	}

	@Override
	protected Boolean doInBackground(String... params) {
		boolean status = false;
		countRecFile = 0;
		FTPClient mFtpClient = new FTPClient();

		try {
			mFtpClient.connect(InetAddress.getByName(ClsDeclaration.FTPVOPath));
			if (!FTPReply.isPositiveCompletion(mFtpClient.getReplyCode())
					|| !mFtpClient.login(ClsDeclaration.FTPVOUName, ClsDeclaration.FTPVOPwd)) {
				uploadFailed = true;
				return false;
			}

			File localDir = new File(ClsDeclaration.recordingPath + ClsDeclaration.gcentreName);
			// the record-button and full recordings lie in recordingPath/<respId>/, for the respondents
			// whose data files lie in this centre's data folder
			ArrayList<File> respDirs = new ArrayList<>();
			String prefix = ClsDeclaration.projectName + "_";
			File[] dataFiles = new File(Login2020.getDataFolder()).listFiles();
			if (dataFiles != null) {
				for (File data : dataFiles) {
					String name = data.getName();
					if (name.startsWith(prefix) && name.endsWith(".xml")) {
						File respDir = new File(ClsDeclaration.recordingPath + name.substring(prefix.length(), name.length() - 4));
						if (respDir.isDirectory())
							respDirs.add(respDir);
					}
				}
			}
			if (localDir.isDirectory() || !respDirs.isEmpty()) {
				HomeScreen.runOnUIThread(new Runnable() {
					@Override
					public void run() {
						ClsDeclaration.pgbDlgRecUpload.setMessage("Uploading Files");
						ClsDeclaration.pgbDlgRecUpload.setProgress(0);
						ClsDeclaration.pgbDlgRecUpload.show();
					}
				});

				mFtpClient.makeDirectory("MediaFiles");
				mFtpClient.makeDirectory("MediaFiles" + File.separator + ClsDeclaration.projectName);
				String RemoteDirName = "MediaFiles" + File.separator + ClsDeclaration.projectName + File.separator + "RecordingFiles";
				mFtpClient.makeDirectory(RemoteDirName);
				RemoteDirName = RemoteDirName + File.separator + ClsDeclaration.gcentreName;
				mFtpClient.makeDirectory(RemoteDirName);

				HashMap<String, String> mUploadedRecordings = clsFn.readUploadedRec();
				FileWriter mUploadedLog = new FileWriter(ClsDeclaration.uploadRerdDetail, true);
				try {
					uploadRecordings(mFtpClient, localDir, RemoteDirName, mUploadedRecordings, mUploadedLog);
					for (File respDir : respDirs) {
						mFtpClient.makeDirectory(RemoteDirName + "/" + respDir.getName());
						uploadRecordings(mFtpClient, respDir, RemoteDirName + "/" + respDir.getName(), mUploadedRecordings, mUploadedLog);
					}
				} finally {
					mUploadedLog.close();
				}
				status = true;
			}

			mFtpClient.logout();
			mFtpClient.disconnect();
		}
		catch (IOException e) {
			e.printStackTrace();
			uploadFailed = true;
		}
		finally {
			ClsFunction.disconnectFtp(mFtpClient);
		}

		return status;
	}

	private void uploadRecordings(FTPClient ftpClient, File localDir, String remoteDirPath,
			HashMap<String, String> uploadedRecordings, FileWriter uploadedLog) throws IOException {
		File[] subFiles = localDir.listFiles();
		if (subFiles == null)
			return;

		for (File item : subFiles) {
			String remoteFilePath = remoteDirPath + "/" + item.getName();
			if (item.isDirectory()) {
				ftpClient.makeDirectory(remoteFilePath);
				uploadRecordings(ftpClient, item, remoteFilePath, uploadedRecordings, uploadedLog);
			}
			else if (!item.getName().contains(".txt") && !uploadedRecordings.containsKey(item.getName())) {
				if (uploadSingleFile(ftpClient, item.getAbsolutePath(), remoteFilePath)) {
					countRecFile++;
					uploadedLog.write(item.getName() + "\n");
					uploadedLog.flush();
				}
			}
		}
	}

	@Override
	protected void onPostExecute(Boolean result) {
		if (ClsDeclaration.pgbDlgRecUpload.isShowing())
			ClsDeclaration.pgbDlgRecUpload.dismiss();

		String mDialogTitle;
		if (uploadFailed)
			mDialogTitle = "Upload failed. Please check the connection and try again.";
		else if (result) {
			if (countRecFile > 0)
				mDialogTitle = "Uploaded Recording Files: " + countRecFile;
			else
				mDialogTitle = "Recording Files are Already Uploaded.";
		}
		else
			mDialogTitle = "No Recording File found for uploading.";

		createAlertDialog(mDialogTitle);
	}
}

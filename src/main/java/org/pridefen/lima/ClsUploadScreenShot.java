package org.pridefen.lima;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;

import org.apache.commons.net.ftp.FTPClient;
import org.pridefen.capi.classes.ClsDeclaration;
import org.pridefen.capi.classes.ClsSQLConnection;

/**
 * Uploads the centre's screenshots (ScreenShots/<centre>/<respId>/, the ".abc" files of the auto
 * screen capture) over FTP to MediaFiles/<project>/ScreenShots/<centre>/<respId>/ as ".jpg". The
 * transfer, the skipping of files already logged in the project's _VideoCaptDetails table, the log
 * and the status dialog are those of ClsUploadVideo. Constructing an instance starts the task at
 * once, so it must be created on the UI thread.
 */
public class ClsUploadScreenShot extends ClsUploadVideo {

	public ClsUploadScreenShot(Context context) {
		super(context);
	}

	@Override
	protected Boolean doInBackground(String... params) {
		boolean status = false;
		countRecFile = 0;

		try {
			clsSql.connection(ClsSQLConnection.serverName, ClsSQLConnection.dbName, ClsSQLConnection.Uname, ClsSQLConnection.Pwd);

			FTPClient mFtpClient = new FTPClient();
			mFtpClient.connect(InetAddress.getByName(ClsDeclaration.FTPVOPath));
			mFtpClient.login(ClsDeclaration.FTPVOUName, ClsDeclaration.FTPVOPwd);

			File localDir = new File(ClsDeclaration.ScreenShotDirectory + ClsDeclaration.gcentreName);
			if (localDir.isDirectory()) {
				HomeScreen.runOnUIThread(new Runnable() {
					@Override
					public void run() {
						ClsDeclaration.pgbDlgRecUpload.setMessage("Uploading Files");
						ClsDeclaration.pgbDlgRecUpload.setProgress(0);
						ClsDeclaration.pgbDlgRecUpload.show();
					}
				});

				String RemoteDirName = "MediaFiles" + File.separator + ClsDeclaration.projectName + File.separator + "ScreenShots";
				mFtpClient.makeDirectory(RemoteDirName);
				RemoteDirName = RemoteDirName + File.separator + ClsDeclaration.gcentreName;
				mFtpClient.makeDirectory(RemoteDirName);

				status = uploadDirectory(mFtpClient, RemoteDirName, localDir.toString(), "");
			}

			mFtpClient.logout();
			mFtpClient.disconnect();
		}
		catch (IOException e) {
			e.printStackTrace();
		}

		return status;
	}
}

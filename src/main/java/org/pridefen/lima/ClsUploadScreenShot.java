package org.pridefen.lima;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;
import org.pridefen.capi.classes.ClsDeclaration;
import org.pridefen.capi.classes.ClsFunction;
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
		FTPClient mFtpClient = new FTPClient();

		try {
			clsSql.connection(ClsSQLConnection.serverName, ClsSQLConnection.dbName, ClsSQLConnection.Uname, ClsSQLConnection.Pwd);

			mFtpClient.connect(InetAddress.getByName(ClsDeclaration.FTPVOPath));
			if (!FTPReply.isPositiveCompletion(mFtpClient.getReplyCode())
					|| !mFtpClient.login(ClsDeclaration.FTPVOUName, ClsDeclaration.FTPVOPwd)) {
				uploadFailed = true;
				return false;
			}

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

				mFtpClient.makeDirectory("MediaFiles");
				mFtpClient.makeDirectory("MediaFiles" + File.separator + ClsDeclaration.projectName);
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
			uploadFailed = true;
		}
		finally {
			ClsFunction.disconnectFtp(mFtpClient);
		}

		return status;
	}
}

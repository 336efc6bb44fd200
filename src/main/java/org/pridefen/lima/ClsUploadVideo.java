/*
 * Uploads every file under a local per-centre video folder to an FTP server, mirroring its
 * subfolders, and records each upload in a SQL table so that files already listed there are
 * skipped on later runs. Constructing the task starts it at once. onPreExecute builds the shared
 * progress dialog, doInBackground connects to the database and the FTP server and walks the folder
 * through uploadDirectory, which calls uploadSingleFile for each file, and onPostExecute shows a
 * summary. countRecFile and uploadFailed are written on the background thread and read in
 * onPostExecute, and the static progress dialog is updated through runnables posted to the UI
 * thread during the walk.
 */
package org.pridefen.lima;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.StrictMode;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;
import org.pridefen.capi.classes.ClsDeclaration;
import org.pridefen.capi.classes.ClsFunction;
import org.pridefen.capi.classes.ClsSQLConnection;

/**
 * The String argument passed by the constructor is ignored by doInBackground, and the Boolean
 * result is the status returned by clickOnUpload.
 */
public class ClsUploadVideo extends AsyncTask<String, String, Boolean> {

	ClsSQLConnection clsSql = new ClsSQLConnection();
	Context mContext;
	ClsFunction clsFn = new ClsFunction();
	/**
	 * Counts the files stored and recorded in this run; clickOnUpload resets it and it only grows
	 * after a successful storeFile.
	 */
	int countRecFile;
	/**
	 * Set when connect or login fails or when a socket, host or IO exception escapes;
	 * onPostExecute checks it before the result.
	 */
	boolean uploadFailed;
	
	public ClsUploadVideo(Context context){
		mContext = context;
		// The task runs as soon as it is constructed, so callers must not call execute again,
		// because an AsyncTask instance can run only once.
		execute("");
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		// The dialog can exist without showing, because show is posted only after the local folder
		// is found.
		if (ClsDeclaration.pgbDlgRecUpload.isShowing())
			ClsDeclaration.pgbDlgRecUpload.dismiss();
		
		// A false result covers a missing or empty local folder, and also any connection or IO
		// failure, which additionally sets uploadFailed.
		if (uploadFailed) {
			createAlertDialog("Upload failed. Please check the connection and try again.");
		}
		else if (result) {
			// A true result with a zero count occurs when every file already had a row, or when
			// every storeFile call returned false.
			if (countRecFile > 0) {
				String mDialogTitle = "Uploaded Photo Image Files: " + countRecFile;
				createAlertDialog(mDialogTitle);
			}
			else {
				String mDialogTitle = "Photo Image Files are Already Uploaded.";
				createAlertDialog(mDialogTitle);
			}
		}
		else {
			String mDialogTitle = "No Photo Image File found for uploading.";
			createAlertDialog(mDialogTitle);
		}
		
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Each run replaces the static dialog; it is configured here but shown only later, from
		// the background step.
		ClsDeclaration.pgbDlgRecUpload = new ProgressDialog(mContext);
		ClsDeclaration.pgbDlgRecUpload.setTitle("Uploading ....");
		ClsDeclaration.pgbDlgRecUpload.setMessage("");
		ClsDeclaration.pgbDlgRecUpload.setCancelable(false);
		ClsDeclaration.pgbDlgRecUpload.setCanceledOnTouchOutside(false);
		ClsDeclaration.pgbDlgRecUpload.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
	}
	
	@Override
	protected Boolean doInBackground(String... params) {
		return clickOnUpload();
	}
	
	private boolean clickOnUpload() {
		// Stays false unless uploadDirectory runs and returns true; the early return and every
		// caught exception leave it false.
		boolean status = false;
		
		countRecFile = 0;
		FTPClient mFtpClient = new FTPClient();
		
		try {
			// permitAll on this worker thread lifts StrictMode checks for the network and database
			// calls below.
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);

			// The connection held in clsSql is reused by uploadDirectory for every lookup, insert
			// and update, so it must be opened before the walk.
			clsSql.connection(ClsSQLConnection.serverName, ClsSQLConnection.dbName, ClsSQLConnection.Uname, ClsSQLConnection.Pwd);
			
			mFtpClient.connect(InetAddress.getByName(ClsDeclaration.FTPVOPath));
			// Login is tried only after a positive connect reply, because || short-circuits;
			// either failure returns false, and finally still disconnects.
			if (!FTPReply.isPositiveCompletion(mFtpClient.getReplyCode())
					|| !mFtpClient.login(ClsDeclaration.FTPVOUName, ClsDeclaration.FTPVOPwd)) {
				uploadFailed = true;
				return false;
			}
			
			String PhotoDirectory = ClsDeclaration.VideoDirectory + ClsDeclaration.gcentreName;
			File localDir = new File(PhotoDirectory);
			
			// list() returns null when the path is missing or is not a directory, so countFiles
			// falls back to 0.
			String[] topEntries = localDir.list();
			int countFiles = topEntries != null ? topEntries.length : 0;
			
			// When the folder is missing, status stays false and onPostExecute reports that no
			// file was found.
			if (localDir.exists()) {
				
				// The bar starts with the number of top-level entries; the directory
				// branch in uploadDirectory grows it as folders are found.
				HomeScreen.runOnUIThread(new Runnable() {
					@Override
					public void run() {
						ClsDeclaration.pgbDlgRecUpload.setMessage("Uploading Files");
						ClsDeclaration.pgbDlgRecUpload.setProgress(0);
						ClsDeclaration.pgbDlgRecUpload.setMax(countFiles);
						ClsDeclaration.pgbDlgRecUpload.show();
					}
				});
				
				if (localDir.isDirectory()) {
					String PhotoPath = "MediaFiles" + File.separator + ClsDeclaration.projectName + File.separator + "VideoFiles";
					// Each path level is requested separately, parent first; a false return, as
					// when the folder already exists, is ignored.
					boolean mCreateDirP = mFtpClient.makeDirectory("MediaFiles");
					mCreateDirP = mFtpClient.makeDirectory("MediaFiles" + File.separator + ClsDeclaration.projectName);
					mCreateDirP = mFtpClient.makeDirectory(PhotoPath);
					
					// For example, project P and centre C give MediaFiles/P/VideoFiles/C.
					String RemoteDirName = PhotoPath + File.separator + ClsDeclaration.gcentreName;
					
					mCreateDirP = mFtpClient.makeDirectory(RemoteDirName);
					mCreateDirP = mFtpClient.makeDirectory(RemoteDirName);
					
					// An empty remoteParentDir marks the top level, so top-level files go directly
					// under RemoteDirName.
					status = uploadDirectory(mFtpClient, RemoteDirName, localDir.toString(), "");
				}
				else
					status = uploadDirectory(mFtpClient, "/" + ClsDeclaration.projectName + "/VideoFiles", localDir.toString(), "");
			}
			
			
			mFtpClient.logout();
	        mFtpClient.disconnect();
		}
		catch (SocketException e) {
			e.printStackTrace();
			uploadFailed = true;
		}
		catch (UnknownHostException e) {
			e.printStackTrace();
			uploadFailed = true;
		}
		catch (IOException e) {
			e.printStackTrace();
			uploadFailed = true;
		}
		finally {
			// Runs on every path, including the early return after a failed login.
			ClsFunction.disconnectFtp(mFtpClient);
		}
		
		return status;
	}
	
	/**
	 * Walks localParentDir recursively. It returns true when the folder is non-empty or the path
	 * is a single file, and false when the folder is empty, unreadable or missing. Results of the
	 * recursive calls are ignored, so only the top-level return decides the status.
	 */
	public boolean uploadDirectory(FTPClient ftpClient,
	        String remoteDirPath,String localParentDir, String remoteParentDir)
	        throws IOException {
	    	
	    	boolean status = false;
	    	
	    	Log.e("LISTING directory: ", localParentDir);
	         
	        File localDir = new File(localParentDir);
	        
	        if (localDir.isDirectory()) {
		        File[] subFiles = localDir.listFiles();
		        if (subFiles != null && subFiles.length > 0) {
		            for (File item : subFiles) {
		                // For example, R with parent a/b and item x gives R/a/b/x; at the top
		                // level the next line gives R/x instead of R//x.
		                String remoteFilePath = remoteDirPath + File.separator + remoteParentDir
		                        + "/" + item.getName();
		                if (remoteParentDir.equals("")) {
		                    remoteFilePath = remoteDirPath + "/" + item.getName();
		                }
		                 
		                if (item.isFile()) {
		                    // upload the file
		                    // values below go into SQL text, so single quotes are doubled
		                    String fileName = item.getName().replace("'", "''");
		                    // At the top level this Path value ends in "/", and the lookup and the
		                    // stored row both use this same string.
		                    String remotePath = (remoteDirPath + "/" + remoteParentDir).replace("'", "''");
		                    String localFilePath = item.getAbsolutePath();
		                    
		                    // Takes the last part of the relative parent path, so a/b gives b.
		                    String RespId = new File(remoteParentDir).getName().replace("'", "''");
		                    
		                    try {
			                    boolean dataExist = false, InsertRec = false;
								String sql = "select UploadDateTime from " + ClsDeclaration.projectName + "_VideoCaptDetails where Path = '" + remotePath + "' and fileName = '" + fileName + "'";
								ResultSet cntRW = clsSql.executeQuery(sql);
								// A row with this Path and fileName means the file was already
								// uploaded, so it is skipped and not sent again.
								if (cntRW.next()) {
									dataExist = true;
									InsertRec = false;
								}
								else {
									dataExist = false;
									InsertRec = true;
								}
			                    
			                    if (dataExist == false) {
				                    boolean uploaded = uploadSingleFile(ftpClient, localFilePath, remoteFilePath);
				                    if (uploaded) {
				                    	// A failed store writes no row, so the file is tried again
				                    	// on the next run.
				                    	countRecFile++;
				                        Log.e("UPLOADED a file to: ", remoteFilePath);
				                        
				                        Date now = Calendar.getInstance().getTime();
				    					// Both strings come from the same instant, so the date and
				    					// the date-time agree.
				    					String DateTime = clsFn.mFormatDate(now, "dd-MMM-yyyy hh:mm:ssaa");
				    					String fdate = clsFn.mFormatDate(now, "dd-MMM-yyyy");
				    					
				                        if (InsertRec == true) {
				                        	String InsertRecord = "insert into " + ClsDeclaration.projectName + "_VideoCaptDetails (RespId, CenterName, WeekNumber, "
				                    				+ "UploadDevice, UploadDateTime, UploadDate, FileName, Path) values ('"
				                        			+ RespId + "' ,'"
						            				+ String.valueOf(ClsDeclaration.gcentreName).replace("'", "''") + "' ,'"
						            				+ String.valueOf(ClsDeclaration.DATAWEEK).replace("'", "''") + "' ,'"
						            				+ String.valueOf(ClsDeclaration.gdeviceId).replace("'", "''") + "' ,'"
						            				+ DateTime + "' ,'"
						            				+ fdate + "','"
						            				+ fileName + "' ,'"
						            				+ remotePath + "')";						            	
									
								            	clsSql.executeNonQuery(InsertRecord);
				                        }
				                        else {
				                        	String InsertRecord = "update " + ClsDeclaration.projectName + "_VideoCaptDetails set UploadDateTime = '"
				                        			+ DateTime + "' where path = '" + remotePath + "' and fileName = '" + fileName + "'";						            	
									
								            	clsSql.executeNonQuery(InsertRecord);
				                        }
				                    } else {
				                        Log.e("COULD NOT upload the file: ", localFilePath);
				                    }
			                    }
		                    } catch (SQLException e) {
		                    	e.printStackTrace();
		                    }
		                } else {
		                    // create directory on the server
		                    boolean created = ftpClient.makeDirectory(remoteFilePath);
		                    
		                    // listFiles may return null if the folder cannot be read, so an empty
		                    // array stands in for the progress runnable below, which reads its length.
		                    File[] listedFiles = item.listFiles();
		                    final File[] itemFiles = listedFiles != null ? listedFiles : new File[0];
		                    
		                    HomeScreen.runOnUIThread(new Runnable() {
	   							 @Override
	   							 public void run() {
	   								// A max of 100, the ProgressDialog default, is read as unset
	   								// and replaced; any other max grows. For example, a max of 5
	   								// plus a folder of 3 entries gives 8.
	   								int mMax = ClsDeclaration.pgbDlgRecUpload.getMax(); 
	   								 if (mMax == 100)
	   									ClsDeclaration.pgbDlgRecUpload.setMax(itemFiles.length);
	   								 else if (mMax != 100)
	   									ClsDeclaration.pgbDlgRecUpload.setMax(mMax + itemFiles.length);
	   								 
	   								// Re-applies the current progress after the max has changed.
	   								int mProgress = ClsDeclaration.pgbDlgRecUpload.getProgress();
	   								ClsDeclaration.pgbDlgRecUpload.setProgress(mProgress);
	   							 }
	   						 });	
		                    
		                    if (created) {
		                        Log.e("CREATED the directory: ", remoteFilePath);
		                    } else {
		                        Log.e("COULD NOT create the directory: ", remoteFilePath);
		                    }
		                     
		                    // upload the sub directory
		                    String parent = remoteParentDir + File.separator + item.getName();
		                    if (remoteParentDir.equals("")) {
		                        parent = item.getName();
		                    }
		                     
		                    // Reassigning the parameter does not affect the loop, which iterates
		                    // the subFiles array it has already listed.
		                    localParentDir = item.getAbsolutePath();
		                    uploadDirectory(ftpClient, remoteDirPath, localParentDir,
		                            parent);
		                }
		                
		                // Advances by one per entry after that entry is handled, so a folder's
		                // step comes after all of its contents.
		                HomeScreen.runOnUIThread(new Runnable() {
							 @Override
							 public void run() {
								int mProgress = ClsDeclaration.pgbDlgRecUpload.getProgress();
								ClsDeclaration.pgbDlgRecUpload.setProgress(mProgress + 1);
							 }
						 });
		            }
		            
		            status = true;
		        }
	        }
	        else if (localDir.isFile()) {
	        	String remoteFilePath = remoteDirPath + "/" + localDir.getName();
	            
	        	String localFilePath = localDir.toString();
	            boolean uploaded = uploadSingleFile(ftpClient, localFilePath, remoteFilePath);
	            
	            status = true;
	        }
	        
	        return status;
	    }
	     
	    /**
	     * Stores one local file at remoteFilePath and returns the result of storeFile; the stream
	     * is closed in finally. A missing local file throws FileNotFoundException, an IOException,
	     * before the try is entered.
	     */
	    public boolean uploadSingleFile(FTPClient ftpClient,
	            String localFilePath, String remoteFilePath) throws IOException {
	    	
	    	File localFile = new File(localFilePath);
	    	
	    	// Remote names containing .abc are stored as .jpg, while the local file and the
	    	// database row keep the original name.
	    	if (remoteFilePath.contains(".abc")) {
	    		remoteFilePath = remoteFilePath.replace(".abc", ".jpg");
	    	}
	    	
	    	InputStream inputStream = new FileInputStream(localFile);
	    	 
	        try {
	        	
	        	HomeScreen.runOnUIThread(new Runnable() {
	    			 @Override
	    			 public void run() {
	    				 ClsDeclaration.pgbDlgRecUpload.setMessage("Uploading file " + localFile.getName());
	    			 }
	    		 });
	        	
	            // Binary type stops line-ending conversion from altering the bytes, and passive
	            // mode makes the client open the data connection.
	            ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
	            ftpClient.enterLocalPassiveMode();
	             
	            boolean IsSucess = ftpClient.storeFile(remoteFilePath, inputStream);
	             
	            return IsSucess;
	        } finally {
	            inputStream.close();
	        }
	    }
	
	/**
	 * Shows the given text under a fixed title with a dismissing OK button, and must run on the UI
	 * thread, as it does from onPostExecute.
	 */
	protected void createAlertDialog(String mDialogTitle) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_DARK);

		alertDialog.setTitle("Upload Status");

		alertDialog.setMessage(mDialogTitle);

		alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		alertDialog.create().show();
	}
}

package org.pridefen.lima;

import android.app.Service;
import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.IBinder;

import java.io.File;
import java.util.Calendar;

import org.pridefen.capi.classes.ClsDeclaration;
import org.pridefen.capi.classes.ClsFunction;

/**
 * Records video with sound from the camera into the small surface FormActivity shows on a page
 * with auto video capture (FormActivity.mSurfaceHolder), while the service runs. The file goes to
 * VideoDirectory/centre/respId/, the folder ClsUploadVideo uploads. FormActivity stops the service
 * when it leaves the page.
 */
public class RecorderService extends Service {

	public static boolean recordingStatus = false;

	private MediaRecorder mMediaRecorder;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (!recordingStatus) {
			startRecording();
		}
		return START_NOT_STICKY;
	}

	private void startRecording() {
		String mCcode = ClsDeclaration.gcentreName;
		if (mCcode.length() > 3) mCcode = mCcode.substring(0, 3).toUpperCase();
		String mFormatDate = new ClsFunction().mFormatDate(Calendar.getInstance().getTime(), ClsDeclaration.RectimePattern);
		File folder = new File(ClsDeclaration.VideoDirectory + ClsDeclaration.gcentreName + "/" + ClsDeclaration.respId);
		if (!folder.exists())
			folder.mkdirs();
		String path = folder + "/" + ClsDeclaration.projectName + "_" + mFormatDate + "_" + ClsDeclaration.respId
				+ "_" + mCcode + "_" + ClsDeclaration.mDisplQname + ClsDeclaration.VidExtn;
		try {
			FormActivity.mCamera = Camera.open();
			FormActivity.mCamera.unlock();

			mMediaRecorder = new MediaRecorder();
			mMediaRecorder.setCamera(FormActivity.mCamera);
			mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
			mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
			mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
			mMediaRecorder.setOutputFile(path);
			mMediaRecorder.setPreviewDisplay(FormActivity.mSurfaceHolder.getSurface());
			mMediaRecorder.prepare();
			mMediaRecorder.start();
			recordingStatus = true;
		} catch (Exception e) {
			e.printStackTrace();
			stopRecording();
			stopSelf();
		}
	}

	private void stopRecording() {
		if (mMediaRecorder != null) {
			try {
				if (recordingStatus)
					mMediaRecorder.stop();
			} catch (Exception e) {
				e.printStackTrace();
			}
			mMediaRecorder.release();
			mMediaRecorder = null;
		}
		if (FormActivity.mCamera != null) {
			try {
				FormActivity.mCamera.lock();
			} catch (Exception e) {
				e.printStackTrace();
			}
			FormActivity.mCamera.release();
			FormActivity.mCamera = null;
		}
		recordingStatus = false;
	}

	@Override
	public void onDestroy() {
		stopRecording();
		super.onDestroy();
	}
}

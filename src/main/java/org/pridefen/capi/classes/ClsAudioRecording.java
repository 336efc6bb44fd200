package org.pridefen.capi.classes;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.util.Calendar;

import org.pridefen.capi.helper.RecMicToMp3;
import org.pridefen.lima.R;

/**
 * Record and play buttons of the questions on a page. FormActivity sizes the arrays for each page;
 * the slot of a question is its 1-based position on the page less one. arrRecord[i][0] holds the
 * state (ClsDeclaration.RecStart ... RecPlayStop) and arrRecord[i][1] the path of the recording,
 * whose file name FormActivity saves in the question's _Record field. Recordings go to
 * recordingPath/respId/, where ClsFunction.setRecordingValues looks for them again.
 */
public class ClsAudioRecording {

	public static String[][] arrRecord;
	public static RecMicToMp3[] arrMRecorder;
	public static MediaPlayer[] arrMPlayer;

	/** Starts recording the question, or stops it when it is recording. */
	public void Record(View view, int position) {
		int idx = position - 1;
		if (ClsDeclaration.RecStart.equals(arrRecord[idx][0])) {
			try {
				arrMRecorder[idx].stop();
			} catch (Exception e) {
				e.printStackTrace();
			}
			arrMRecorder[idx] = null;
			arrRecord[idx][0] = ClsDeclaration.RecStop;
			view.setBackgroundResource(R.drawable.record);
			return;
		}

		if (ClsDeclaration.RecPlay.equals(arrRecord[idx][0])) {
			Toast.makeText(view.getContext(), "Stop the playback first.", Toast.LENGTH_SHORT).show();
			return;
		}

		String qname = ClsDeclaration.ParentViewCollection.get(idx).get("Qname");
		String mFormatDate = new ClsFunction().mFormatDate(Calendar.getInstance().getTime(), ClsDeclaration.RectimePattern);
		File folder = new File(ClsDeclaration.recordingPath + ClsDeclaration.respId);
		if (!folder.exists())
			folder.mkdirs();
		String path = folder + "/" + ClsDeclaration.projectName + "_" + mFormatDate + "_"
				+ ClsDeclaration.respId + "_" + qname + ClsDeclaration.RecExtn;
		try {
			RecMicToMp3 recorder = new RecMicToMp3(path, 8000);
			recorder.start();
			arrMRecorder[idx] = recorder;
			arrRecord[idx][0] = ClsDeclaration.RecStart;
			arrRecord[idx][1] = path;
			view.setBackgroundResource(R.drawable.startrecording);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(view.getContext(), "Recording could not be started.", Toast.LENGTH_SHORT).show();
		}
	}

	/** Plays the question's recording, or stops it when it is playing. */
	public void PlayAudio(final View view, int position) {
		final int idx = position - 1;
		if (ClsDeclaration.RecPlay.equals(arrRecord[idx][0])) {
			if (arrMPlayer[idx] != null) {
				arrMPlayer[idx].stop();
				arrMPlayer[idx].release();
				arrMPlayer[idx] = null;
			}
			arrRecord[idx][0] = ClsDeclaration.RecPlayStop;
			view.setBackgroundResource(R.drawable.play);
			return;
		}
		if (ClsDeclaration.RecStart.equals(arrRecord[idx][0])) {
			Toast.makeText(view.getContext(), "Stop the recording first.", Toast.LENGTH_SHORT).show();
			return;
		}
		String path = arrRecord[idx][1];
		if (path == null || path.equals("")) {
			Toast.makeText(view.getContext(), "No recording found.", Toast.LENGTH_SHORT).show();
			return;
		}

		final String[][] pageRecord = arrRecord;
		final MediaPlayer[] pagePlayer = arrMPlayer;
		MediaPlayer player = null;
		try {
			player = new MediaPlayer();
			player.setDataSource(path);
			player.prepare();
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.release();
					pagePlayer[idx] = null;
					pageRecord[idx][0] = ClsDeclaration.RecPlayStop;
					view.setBackgroundResource(R.drawable.play);
				}
			});
			player.start();
			arrMPlayer[idx] = player;
			arrRecord[idx][0] = ClsDeclaration.RecPlay;
			view.setBackgroundResource(R.drawable.vopause);
		} catch (Exception e) {
			e.printStackTrace();
			if (player != null)
				player.release();
			Toast.makeText(view.getContext(), "Recording could not be played.", Toast.LENGTH_SHORT).show();
		}
	}
}

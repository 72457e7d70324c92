/*
 * Toggles recording on the audio recorder, where recorder.saved is true while a recording runs.
 */
package asia.proxure.keepdatatab;

import android.view.View;

import asia.proxure.keepdatatab.util.FileUtils;

import jp.co.nsw.appnowtab.R;

/**
 * The record button starts a recording, or stops the one running. A new recording replaces an
 * unsaved one.
 */
class RecordButtonClickListener implements View.OnClickListener {
	final AudioRecorder recorder;

	RecordButtonClickListener(AudioRecorder recorder) {
		this.recorder = recorder;
	}

	@Override
	public void onClick(View v) {
		// While recording, the click stops the timer and the recorder, clears the flag and
		// restores the record icon.
		if (recorder.saved) {
			recorder.stopTimer();
			recorder.stopRecording();
			recorder.saved = false;
			recorder.recButton.setImageResource(android.R.drawable.ic_btn_speak_now);
			return;
		}
		// An empty fileName means no earlier file exists; otherwise the earlier file is deleted
		// before a new one starts.
		if (!"".equals(recorder.fileName)) {
			FileUtils.deleteFile(recorder.filePath);
		}
		// A nonzero result means setup failed; clearing fileName stops the next click from
		// deleting a file.
		if (recorder.startRecording() != 0) {
			recorder.fileName = "";
			return;
		}
		try {
			recorder.mediaRecorder.start();
		} catch (RuntimeException e) {
			e.printStackTrace();
			recorder.mediaRecorder.release();
			recorder.mediaRecorder = null;
			recorder.fileName = "";
			return;
		}
		recorder.saved = true;
		// The elapsed seconds are reset before the timer starts, so the shown time counts from
		// zero.
		recorder.elapsedSeconds = 0;
		recorder.startTimer();
		recorder.recButton.setImageResource(R.drawable.ic_voicememo_pause);
	}
}

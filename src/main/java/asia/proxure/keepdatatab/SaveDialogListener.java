package asia.proxure.keepdatatab;

import asia.proxure.keepdatatab.util.FileUtils;

/**
 * "Dispose" in the recorder's discard dialog: a running recording stops, the unsaved file is
 * deleted and, when the dialog came from cancel or back, the recorder closes.
 */
class SaveDialogListener implements PageIndexListener {
	final AudioRecorder recorder;
	private final boolean cancel;

	SaveDialogListener(AudioRecorder recorder, boolean cancel) {
		this.recorder = recorder;
		this.cancel = cancel;
	}

	@Override
	public void onIndexSelected(int index) {
		if (recorder.saved) {
			recorder.stopTimer();
			recorder.stopRecording();
			recorder.saved = false;
		}
		FileUtils.deleteFile(recorder.filePath);
		recorder.fileName = "";
		recorder.filePath = "";
		if (cancel) {
			RunningActivities.finishActivity(recorder.tag, recorder);
		}
	}
}

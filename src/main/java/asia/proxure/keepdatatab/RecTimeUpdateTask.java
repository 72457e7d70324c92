package asia.proxure.keepdatatab;

import asia.proxure.keepdatatab.util.FileUtils;

/**
 * 録音時間の表示更新: shows the elapsed recording time as mm:ss.
 */
class RecTimeUpdateTask implements Runnable {
	final AudioRecorder recorder;

	RecTimeUpdateTask(AudioRecorder recorder) {
		this.recorder = recorder;
	}

	@Override
	public void run() {
		recorder.recTimeView.setText(FileUtils.formatTime(recorder.elapsedSeconds * 1000));
	}
}

package asia.proxure.keepdatatab;

/**
 * One tick of the recording timer (every second, off the UI thread): the time so far is shown,
 * then counted on by a second.
 */
class ElapsedTimeRunnable implements Runnable {
	final AudioRecorder recorder;

	ElapsedTimeRunnable(AudioRecorder recorder) {
		this.recorder = recorder;
	}

	@Override
	public void run() {
		recorder.timerHandler.post(recorder.timeUpdater);
		recorder.elapsedSeconds++;
	}
}

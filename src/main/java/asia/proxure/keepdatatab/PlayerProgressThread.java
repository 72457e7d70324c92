package asia.proxure.keepdatatab;

/**
 * The audio player's progress thread as a Thread of its own; it runs ProgressUpdateRunnable.
 */
class PlayerProgressThread extends Thread {
	PlayerProgressThread(AudioPlayer player) {
		super(new ProgressUpdateRunnable(player));
	}
}

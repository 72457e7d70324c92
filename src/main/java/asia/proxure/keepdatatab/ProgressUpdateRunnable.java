package asia.proxure.keepdatatab;

/**
 * The audio player's progress thread: while the sound plays, the shown time and seek bar are
 * updated twice a second; while it is paused the thread waits until togglePlayback starts it
 * again. An interrupt (the player closing) ends it.
 */
class ProgressUpdateRunnable implements Runnable {
	final AudioPlayer player;

	ProgressUpdateRunnable(AudioPlayer player) {
		this.player = player;
	}

	@Override
	public void run() {
		try {
			while (!Thread.currentThread().isInterrupted()) {
				synchronized (player) {
					while (!player.mediaPlayer.isPlaying()) {
						player.wait();
					}
				}
				player.progressHandler.post(player.progressUpdater);
				Thread.sleep(500);
			}
		} catch (InterruptedException e) {
			// The player is closing.
		} catch (IllegalStateException e) {
			// The media player was released.
		}
	}
}

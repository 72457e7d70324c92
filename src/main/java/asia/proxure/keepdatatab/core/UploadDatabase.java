package asia.proxure.keepdatatab.core;

import android.content.Context;

import asia.proxure.keepdatatab.history.AccountLoader;

/**
 * The upload queue under the name AudioRecorder uses. It is AccountLoader's store, so a voice memo
 * queued here is sent by CloudService like every other queued file.
 */
public class UploadDatabase extends AccountLoader {

    public UploadDatabase(Context context) {
        super(context);
    }
}

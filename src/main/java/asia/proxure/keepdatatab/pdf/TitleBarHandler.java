package asia.proxure.keepdatatab.pdf;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs the delayed hiding of the title bar on the main thread.
 */
class TitleBarHandler extends Handler {
    TitleBarHandler() {
        super(Looper.getMainLooper());
    }
}

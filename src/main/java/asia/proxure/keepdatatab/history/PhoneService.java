package asia.proxure.keepdatatab.history;

import android.content.Context;

/**
 * Stand-in for the phone side of HandleService, which starts it with the app and stops it at the
 * app's end. The IP phone itself is the maker's VoIP SDK (phone/PrimusPhoneSdk, a device engine
 * that is not rebuilt here), and HandleService drives that on its own; nothing in the sources tells
 * what more this service did, so it only keeps whether the phone side is started.
 */
public class PhoneService {
    private boolean started = false;

    /**
     * HandleService passes itself; the stand-in needs nothing of it.
     */
    public PhoneService(Context context) {
    }

    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
    }
}

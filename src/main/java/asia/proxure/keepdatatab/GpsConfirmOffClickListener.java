/*
 * Dialog button handler that turns off the GPS confirmation preference, writing false through a
 * new PrefStore built from the stored context on each click.
 */
package asia.proxure.keepdatatab;

import android.content.Context;
import android.content.DialogInterface;

import asia.proxure.keepdatatab.util.PrefStore;

class GpsConfirmOffClickListener implements DialogInterface.OnClickListener {
    private final Context context;

    GpsConfirmOffClickListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        PrefStore prefs = new PrefStore(this.context);
        prefs.setConfirmGps(false);
    }
}

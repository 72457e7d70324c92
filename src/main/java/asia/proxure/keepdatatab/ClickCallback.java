package asia.proxure.keepdatatab;

import android.view.View;

/**
 * Generic click handler used by ActionBarHelper.
 *
 */
public interface ClickCallback {

    /**
     * Called with the clicked view; ActionBarHelper skips the call when none is set.
     */
    void onClick(View view);
}

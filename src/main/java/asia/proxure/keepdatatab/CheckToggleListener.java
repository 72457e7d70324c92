/*
 * Ties a TextView's visibility to a compound button: checking shows the view, unchecking sets it
 * to GONE so it takes no layout space at all.
 */
package asia.proxure.keepdatatab;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

class CheckToggleListener implements CompoundButton.OnCheckedChangeListener {
    final DialogHelper host;

    private final TextView target;

    CheckToggleListener(DialogHelper dialogHelper, TextView view) {
        this.host = dialogHelper;
        this.target = view;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        if (checked) {
            this.target.setVisibility(View.VISIBLE);
        } else {
            this.target.setVisibility(View.GONE);
        }
    }
}

/*
 * On a row tap, the popup is dismissed first, then its callback, if set, gets the row position and
 * id; with no callback, the tap only closes it.
 */
package asia.proxure.keepdatatab;

import android.view.View;
import android.widget.AdapterView;

class PopupItemClickListener implements AdapterView.OnItemClickListener {
	
	final PopupMenuWindow popup;
	
	PopupItemClickListener(PopupMenuWindow popup) {
		this.popup = popup;
	}
	
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        popup.dismiss();
        
        if (popup.itemCallback != null) {
            popup.itemCallback.onItemSelected(position, id);
        }
    }
}

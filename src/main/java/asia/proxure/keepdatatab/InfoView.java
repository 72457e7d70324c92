package asia.proxure.keepdatatab;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import asia.proxure.keepdatatab.util.AppSettings;

import jp.co.nsw.appnowtab.R;

/**
 * The info tab of TabMain: the screens that tell the user something from the server. Its rows open
 * the cloud message (CloudMessageActivity) and, where net print is offered (the same AppSettings
 * check as the net print file action), the net print job list (NetPrintListView). The header shows
 * the tab's title and icon ("info" mode); the menu is TabMain's own.
 */
public class InfoView extends ListActivity {

	private static final int ROW_CLOUDMESSAGE = 0;
	private static final int ROW_NETPRINT = 1;

	private final List<ListItem> rows = new ArrayList<ListItem>();

	private void addRow(int type, int titleId) {
		ListItem row = new ListItem();
		row.setType(type);
		row.setTitle(getString(titleId));
		rows.add(row);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// No view of its own takes TabMain's menu ids while this tab is current.
		HandlerHolder.setMainHandler((Handler) null);
		HandlerHolder.setHandler(null);
		RunningActivities.registerActivity(getClass().getSimpleName(), this);

		if (HandlerHolder.getActionBar() != null)
			HandlerHolder.getActionBar().setDirectoryTitle(getString(R.string.top_info), "info", false);

		addRow(ROW_CLOUDMESSAGE, R.string.top_cloudmssage);
		if (AppSettings.isDirect()) {
			addRow(ROW_NETPRINT, R.string.set_netprint);
		}
		setListAdapter(new ItemListAdapter(this, rows));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Intent intent;
		if (rows.get(position).getType() == ROW_NETPRINT) {
			intent = new Intent(this, NetPrintListView.class);
		} else {
			intent = new Intent(this, CloudMessageActivity.class);
		}
		startActivity(intent);
	}
}

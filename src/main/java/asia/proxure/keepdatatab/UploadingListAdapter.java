package asia.proxure.keepdatatab;

import android.content.ContentValues;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import asia.proxure.keepdatatab.history.AccountLoader;
import asia.proxure.keepdatatab.history.CloudService;

import jp.co.nsw.appnowtab.R;

/**
 * Rows of the send tab: one queued upload each (AccountLoader.loadAll rows, oldest first) with its
 * name, the folder it goes to, and its state. CloudService sends the oldest waiting entry first, so
 * while a file is being sent that row shows the progress; an entry that failed shows its error code.
 */
class UploadingListAdapter extends BaseAdapter {

	private final Context context;
	private final LayoutInflater inflater;
	private List items;

	UploadingListAdapter(Context context, List items) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.items = items;
	}

	void setFileList(List items) {
		this.items = items;
	}

	/**
	 * The last part of the remote path.
	 */
	static String getFileName(ContentValues row) {
		String path = row.getAsString(AccountLoader.REMOTE_PATH);
		return path.substring(path.lastIndexOf("/") + 1);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = inflater.inflate(R.layout.list_com_row, null);
		}
		ContentValues row = (ContentValues) items.get(position);
		String path = row.getAsString(AccountLoader.REMOTE_PATH);
		((TextView) view.findViewById(R.id.toptext)).setText(getFileName(row));
		((TextView) view.findViewById(R.id.middletext)).setText(path.substring(0, path.lastIndexOf("/") + 1));

		int status = row.getAsInteger(AccountLoader.STATUS);
		String state;
		if (status != 0 && status != -1) {
			state = context.getString(R.string.upload_error, status);
		} else if (CloudService.getCurrentName() != null && isFirstWaiting(position)) {
			state = context.getString(R.string.current_upload) + " " + (int) (CloudService.progress * 100) + "%";
		} else {
			state = context.getString(R.string.upload_wait);
		}
		((TextView) view.findViewById(R.id.bottomtext)).setText(state);
		return view;
	}

	/**
	 * True for the oldest entry still waiting (status 0 or -1): the one CloudService sends now.
	 */
	private boolean isFirstWaiting(int position) {
		for (int i = 0; i < position; i++) {
			int status = ((ContentValues) items.get(i)).getAsInteger(AccountLoader.STATUS);
			if (status == 0 || status == -1) {
				return false;
			}
		}
		return true;
	}
}

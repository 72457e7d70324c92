/*
 * Adapter that renders schedule entries as list rows. Each row shows a time range (or a check
 * label) with the title, the share range and user name, the place, an icon for ownership and
 * confirmation, and a drop-menu button. The drop-menu button gets a RowMenuClickListener holding
 * the row position, which calls back into rowListener. The adapter keeps the list it was given in
 * the constructor or in setItems and reads positions from it directly.
 */
package asia.proxure.keepdatatab.calendar;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import asia.proxure.net.ScheduleEntry;
import asia.proxure.keepdatatab.util.FileUtils;
import asia.proxure.keepdatatab.util.ResourceLookup;
import jp.co.nsw.appnowtab.R;

class ScheduleListAdapter extends BaseAdapter {
	/**
	 * Set through setRowListener and read by RowMenuClickListener, which skips the call while it
	 * is null.
	 */
	RowClickListener rowListener;
	final ScheduleListView listView;

    private List items;
    private LayoutInflater inflater;
    private Context context;

	public ScheduleListAdapter(ScheduleListView listView, Context context, List items) {
		this.listView = listView;
		this.context = context;
		this.items = items;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Owner code "0" always gets the plain green icon, before editability is checked. Otherwise
	 * editable entries get a two-colour green icon and the rest a single-colour icon, each yellow
	 * when confirmed and red when not.
	 */
	private int iconFor(ScheduleEntry entry) {
	    if ("0".equals(entry.getOwnerCode())) {
	      return R.drawable.ic_green;
	    }
	    if (entry.isEditable()) {
	      return entry.isConfirmed() ? R.drawable.ic_green_yellow : R.drawable.ic_green_red;
	    }
	    return entry.isConfirmed() ? R.drawable.ic_yellow : R.drawable.ic_red;
	}


	/**
	 * The start time is always HH:mm, and the end format widens only as far as needed. Fields 1, 2
	 * and 5 are Calendar.YEAR, MONTH and DAY_OF_MONTH, checked from largest to smallest. Example:
	 * 10:00 on the 5th to 09:00 on the 6th of the same month gives "10:00 - 03/06 09:00" under a
	 * Japanese default language.
	 */
	private String formatRange(Calendar startTime, Calendar endTime) {
		String sDateText = FileUtils.formatDate("HH:mm", startTime.getTimeInMillis());
		String eDateText = "HH:mm";
		  if (startTime.get(1) != endTime.get(1)) {
		    // Only the language of the default locale is compared with Japanese; the country is
		    // ignored.
		    eDateText = Locale.JAPAN.getLanguage().equals(Locale.getDefault().getLanguage()) ? "yyyy/MM/dd HH:mm" : "MMM dd, yyyy HH:mm";
		  } else if (startTime.get(2) != endTime.get(2)) {
		    eDateText = Locale.JAPAN.getLanguage().equals(Locale.getDefault().getLanguage()) ? "MM/dd HH:mm" : "MMM dd HH:mm";
		  } else if (startTime.get(5) != endTime.get(5)) {
		    eDateText = Locale.JAPAN.getLanguage().equals(Locale.getDefault().getLanguage()) ? "MM/dd HH:mm" : "MMM dd HH:mm";
		  }
		  eDateText = FileUtils.formatDate(eDateText, endTime.getTimeInMillis());
		  return sDateText + " - " + eDateText;
	}

	public ScheduleEntry getItemAt(int position) {
		return (ScheduleEntry)this.items.get(position);
	}

	public void setRowListener(RowClickListener listener) {
		this.rowListener = listener;
	}

	public void setItems(List items) { this.items = items; }

	public int getCount() {
        return this.items.size();
    }
    public Object getItem(int i) {
        return getItemAt(i);
    }
    /**
     * The row position doubles as the id.
     */
    public long getItemId(int position) {
        return position;
    }
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled, so every text, icon and listener shown below is set again on each
		// call; this stops values from a previous entry leaking into the row.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_com_row, null);
		}

		ScheduleEntry item = getItemAt(position);

		TextView topText = (TextView)convertView.findViewById(R.id.toptext);
		// Check-type schedules show a fixed label in place of the time range.
		if (item.isCheckSchedule()) {
			topText.setText(this.context.getString(R.string.schedule_checkbox) + "  " + item.getTitle());
		} else {
			topText.setText(formatRange(item.getStartTime(), item.getEndTime()) + "  " + item.getTitle());
		}

		TextView middleText = (TextView)convertView.findViewById(R.id.middletext);
		middleText.setVisibility(View.VISIBLE);
		middleText.setText("[" + ResourceLookup.getShareRangeText(this.context,
	            item.getOwnerCode()) + "] - " + this.context.getString(R.string.input_otheruser)
	                	+ item.getUserName());

		TextView bottomText = (TextView)convertView.findViewById(R.id.bottomtext);
		bottomText.setTypeface(Typeface.DEFAULT_BOLD);
		bottomText.setText(item.getPlace());

		ImageView permissionMark = (ImageView)convertView.findViewById(R.id.canEdit);
		// The icon is set only when the inflated row has a canEdit view.
		if (permissionMark != null) {
			permissionMark.setVisibility(View.VISIBLE);
			int id = iconFor(item);
			permissionMark.setImageResource(id);
		}

		LinearLayout dropMenu = (LinearLayout)convertView.findViewById(R.id.llDropMenu);
	    ImageView dropMenuIcon = (ImageView)convertView.findViewById(R.id.ivDropMenu);

		dropMenuIcon.setVisibility(View.VISIBLE);

		// A new listener on each bind ties the click to this call's position, even when the row
		// view is reused for another entry.
		dropMenu.setOnClickListener(new RowMenuClickListener(this, position));

		return convertView;
	}
}

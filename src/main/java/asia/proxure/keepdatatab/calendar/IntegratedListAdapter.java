/*
 * Binds a list of LogEntry objects to list rows, each with a top, middle and bottom text line plus
 * a type icon. In the default mode a row shows the entry's name, its timestamp, and an action
 * message that getLogMessage builds from the entry's type and action. Compact mode shows the date,
 * detail and summary instead. Shared-folder uploads and favorites get extra text.
 * IntegratedItemClickListener reads entries back through getEntry.
 */
package asia.proxure.keepdatatab.calendar;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import asia.proxure.keepdatatab.util.FileTypes;
import asia.proxure.keepdatatab.util.FileUtils;
import asia.proxure.keepdatatab.util.AppSettings;
import asia.proxure.keepdatatab.util.ResourceLookup;
import asia.proxure.net.LogEntry;
import asia.proxure.net.LogType;
import jp.co.nsw.appnowtab.R;

public class IntegratedListAdapter extends BaseAdapter {

	final IntegratedListView view;
	/**
	 * Starts false. setCompactMode switches the layout of every row bound after the change.
	 */
	private boolean compactMode;
	private Context context;
	/**
	 * Raw list expected to hold LogEntry objects. It is the caller's list itself, read on every
	 * call.
	 */
	private List items;
	private LayoutInflater inflater;

	public IntegratedListAdapter(IntegratedListView param, Context context, List items)
	{
		compactMode = false;
		view = param;
		this.context = context;
		this.items = items;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Maps a log type and action string to a string resource. Each type block returns on its first
	 * matching action. An unmatched action falls out of its block, fails the later type checks and
	 * ends at log_unknown. CALLOUT and CALLIN ignore the action, and "restore" gets the same text
	 * as "move".
	 */
	private String getLogMessage(LogType logtype, String action)
	{
		if(logtype == LogType.FILE)
		{
			if("upload".equals(action))
				return context.getString(R.string.log_upload);
			if("webupload".equals(action))
				return context.getString(R.string.log_webupload);
			if("mod".equals(action))
				return context.getString(R.string.log_modify);
			if("download".equals(action))
				return context.getString(R.string.log_download);
			if("webdownload".equals(action))
				return context.getString(R.string.log_webdownload);
			if("del".equals(action))
				return context.getString(R.string.log_delete);
			if("rename".equals(action))
				return context.getString(R.string.log_rename);
			if("copy".equals(action))
				return context.getString(R.string.log_copy);
			if("move".equals(action) || "restore".equals(action))
				return context.getString(R.string.log_move);
			if("trash".equals(action))
				return context.getString(R.string.log_mv_trash);
			if("mode".equals(action))
				return context.getString(R.string.log_change_permission);
			if("weblink".equals(action))
				return context.getString(R.string.log_share_link);
			if("lock".equals(action))
				return context.getString(R.string.log_lock);
			if("unlock".equals(action))
				return context.getString(R.string.log_unlock);
			if("netprint".equals(action))
				return context.getString(R.string.log_netprint);
		}
		if(logtype == LogType.FOLDER)
		{
			if("add".equals(action))
				return context.getString(R.string.log_create);
			if("del".equals(action))
				return context.getString(R.string.log_delete);
			if("rename".equals(action))
				return context.getString(R.string.log_rename);
			if("move".equals(action) || "restore".equals(action))
				return context.getString(R.string.log_move);
			if("trash".equals(action))
				return context.getString(R.string.log_mv_trash);
			if("webuplink".equals(action))
				return context.getString(R.string.log_webuplink);
		}
		if(logtype == LogType.SCHEDULE)
		{
			if("add".equals(action))
				return context.getString(R.string.log_add_event);
			if("mod".equals(action))
				return context.getString(R.string.log_mod_event);
			if("del".equals(action))
				return context.getString(R.string.log_del_event);
		}
		if(logtype == LogType.PHONEBOOK)
		{
			if("add".equals(action))
				return context.getString(R.string.log_add_card);
			if("mod".equals(action))
				return context.getString(R.string.log_mod_card);
			if("del".equals(action))
				return context.getString(R.string.log_del_card);
		}
		if(logtype == LogType.PBGROUP)
		{
			if("add".equals(action))
				return context.getString(R.string.log_add_group);
			if("mod".equals(action))
				return context.getString(R.string.log_mod_group);
			if("del".equals(action))
				return context.getString(R.string.log_del_group);
		}
		if(logtype == LogType.CALLOUT)
			return context.getString(R.string.log_outgoing_call);
		if(logtype == LogType.CALLIN)
			return context.getString(R.string.log_incoming_call);
		else
			return context.getString(R.string.log_unknown);
	}

	/**
	 * Chooses the row icon by entry type alone; any type not listed gets icon_unknown.
	 */
	private void setLogIcon(ImageView imageview, LogEntry logentry)
	{
		if(logentry.getType() == LogType.SCHEDULE)
			imageview.setImageResource(R.drawable.icon_schedule);
		else
		if(logentry.getType() == LogType.PHONEBOOK)
			imageview.setImageResource(R.drawable.icon_phonebook);
		else
		if(logentry.getType() == LogType.PBGROUP)
			imageview.setImageResource(R.drawable.icon_pbgroup);
		else
		if(logentry.getType() == LogType.CALLOUT)
			imageview.setImageResource(R.drawable.icon_call);
		else
		if(logentry.getType() == LogType.CALLIN)
			imageview.setImageResource(R.drawable.icon_incoming);
		else
		if(logentry.getType() == LogType.FOLDER)
			imageview.setImageResource(R.drawable.icon_folder_log);
		else
		if(logentry.getType() == LogType.FILE)
			imageview.setImageResource(R.drawable.icon_file_log);
		else
			imageview.setImageResource(R.drawable.icon_unknown);
	}

	/**
	 * Casts without a check, so items must hold only LogEntry objects; an out-of-range index
	 * throws.
	 */
	public LogEntry getEntry(int i)
	{
		return (LogEntry)items.get(i);
	}

	@Override
	public int getCount()
	{
		return items.size();
	}

	@Override
	public Object getItem(int i)
	{
		return getEntry(i);
	}

	@Override
	public long getItemId(int i)
	{
		// Ids are positions, so the same id can refer to a different entry after the list changes.
		return (long)i;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup viewgroup)
	{
		View row;
		// Reuses a recycled row when the ListView offers one, and inflates list_com_row only for
		// new rows.
		if(convertView == null)
			row = inflater.inflate(R.layout.list_com_row, null);
		else
			row = convertView;
		LogEntry logentry = getEntry(i);
		// A null entry leaves a recycled row showing what it showed before.
		if(logentry != null)
		{
			TextView textview = (TextView)row.findViewById(R.id.toptext);
			textview.setTypeface(Typeface.DEFAULT_BOLD);
			// Compact mode puts only the formatted date on the top line.
			if(compactMode)
				textview.setText(FileUtils.formatDate(logentry.getDate(), ""));
			else
			{
				textview.setText(logentry.getName());
				// Prefixing "/" lets the favorites root, whose file path is ".Favorite.", match
				// here, and its name is replaced by a localized label.
				if((new StringBuilder("/")).append(logentry.getFilePath()).toString().equals("/.Favorite."))
					textview.setText(ResourceLookup.getFavoriteRootText(context));
				else
				if(FileTypes.isFavorite(logentry.getFilePath()))
				{
					// Favorite names drop ".fvrt" and then the last extension, so
					// "report.pdf.fvrt" becomes "report.pdf" and then "report". A name with no dot
					// stays whole.
					String s = logentry.getFilePath().replace(".fvrt", "");
					int j = s.lastIndexOf(".");
					if(j != -1)
						s = s.substring(0, j);
					textview.setText(s);
				}
			}
			TextView middleTextView = (TextView)row.findViewById(R.id.middletext);
			middleTextView.setVisibility(TextView.VISIBLE);
			if(compactMode)
			{
				middleTextView.setText(logentry.getDetail());
			} else
			{
				// The timestamp pattern comes from a string resource.
				String timestamp = FileUtils.formatDate(logentry.getTimestamp(), view.context.getString(R.string.timestamp_calendar_log));
				// Uploads under /SHAREFILE also name the uploader: the "me" string when the owner
				// id equals AppSettings.getName(), otherwise the owner's name.
				if(logentry.getPath().startsWith("/SHAREFILE") && logentry.getType() == LogType.FILE && "upload".equals(logentry.getAction()))
				{
					if(AppSettings.getName().equals(logentry.getOwnerId()))
						middleTextView.setText(String.format("%s %s", new Object[] {
							timestamp, view.context.getString(R.string.upload_sharefile_me)
						}));
					else
						middleTextView.setText(String.format("%s %s", new Object[] {
							timestamp, logentry.getOwnerName()
						}));
				} else
					middleTextView.setText(timestamp);
			}
			TextView bottomTextView = (TextView)row.findViewById(R.id.bottomtext);
			if(compactMode)
			{
				bottomTextView.setText(logentry.getSummary());
			} 
			else
			{
				String message;
				message = getLogMessage(logentry.getType(), logentry.getAction());
				if(logentry.getType() == LogType.SCHEDULE)
				{
					// Schedule and phonebook messages append the event title or contact name after
					// the action text.
					message = message + " " + logentry.getScheduleTitle();
				} else
				if(logentry.getType() == LogType.PHONEBOOK)
				{
					message = message + " " + logentry.getPhoneName();
				} else
				if(logentry.getPath().startsWith("/SHAREFILE") && logentry.getType() == LogType.FILE && "upload".equals(logentry.getAction()))
				{
					// Splitting on "/" gives an empty first element for a leading slash, so
					// "/Team/docs" gives ["", "Team", "docs"] and parts[1] is "Team", the name put
					// into the share upload message. With fewer than two parts, the generic upload
					// text stays.
					String parts[] = logentry.getSharePath().split("/");
					if(parts.length > 1)
						message = String.format(view.context.getString(R.string.log_upload_sharefile), new Object[] {
							parts[1]
						});
				}
				bottomTextView.setText(message);
			}
			((FrameLayout)row.findViewById(R.id.flIcon)).setVisibility(FrameLayout.VISIBLE);
			setLogIcon((ImageView)row.findViewById(R.id.ivFileIcon), logentry);
		}
		return row;
	}

	/**
	 * Does not redraw by itself; the new mode appears when rows are next bound.
	 */
	public void setCompactMode(boolean flag)
	{
		compactMode = flag;
	}
}

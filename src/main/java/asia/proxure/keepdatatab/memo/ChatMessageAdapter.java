/*
 * List adapter for the chat view that renders each FileItem in one of two forms. In select mode
 * with fewer than two selected ids, a row is a bold blue label built from the item name. Otherwise
 * it is a message row with text, a date and sender line, a read-more label, an attachment button
 * and a menu button. Message names are split by splitMessage into text and attachment, and the row
 * listeners call back into the owning ChatMemoController.
 */
package asia.proxure.keepdatatab.memo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;
import java.util.Locale;

import asia.proxure.keepdatatab.util.FileUtils;
import asia.proxure.keepdatatab.util.AppSettings;
import asia.proxure.keepdatatab.FileItem;
import jp.co.nsw.appnowtab.R;

class ChatMessageAdapter extends BaseAdapter {
	
	final ChatMemoController owner;
	private List items;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Created in the constructor on the thread that builds the adapter; it defers ReadMoreChecker
	 * until after the row has been laid out.
	 */
	private Handler handler = null;
	
	public ChatMessageAdapter(ChatMemoController owner, Context context, List items) {
		super();
		this.owner = owner;
		this.context = context;
		this.items = items;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		handler = new Handler();
	}

	/**
	 * Swaps the backing list without notifying observers; AdapterRefresher calls
	 * notifyDataSetChanged right after.
	 */
	void setItems(List items) {
		this.items = items;
	}
	
	/**
	 * A name of 36 or more characters has its first 36 characters taken as a separator, and the
	 * rest is split on it. For example, a 40-character name gives separator = first 36 and msg =
	 * "abcd", so [0] = "abcd" and [1] = null. [1] is set only when the split yields exactly two
	 * pieces. A shorter name goes whole into [0].
	 */
	private String[] splitMessage(String msg){
		String[] array = new String[2];
		String separator = "";
		if(msg.length() >= 36) {
			separator = msg.substring(0, 36);
			msg = msg.substring(36, msg.length());
		}
		String[] texts = separator.length() == 0 ? new String[]{msg} : msg.split(separator);
		array[0] = FileUtils.normalize(texts[0]);
		if(texts.length == 2)
			array[1] = FileUtils.normalize(texts[1]);
		return array;
	}
	
	public FileItem getMessage(int position) {
		return (FileItem)items.get(position);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getMessage(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change whenever the list is reordered or
		// replaced.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(convertView == null){ 
			convertView = inflater.inflate(R.layout.chat_content_item, null);
		}
	
		final TextView tv_msg = (TextView)convertView.findViewById(R.id.tv_chatMsg);
		final TextView tv_readmore = (TextView)convertView.findViewById(R.id.tv_readmore);
		TextView tv_name = (TextView)convertView.findViewById(R.id.tv_date_and_name);
		LinearLayout llButtons = (LinearLayout)convertView.findViewById(R.id.llButtons);

		final FileItem item = (FileItem)items.get(position);
		// With no id selected, the label is a range built from the item name. With one id,
		// Japanese locales get a range built from that id and the item name. Other locales get
		// getMonthLabel of the name parsed as an integer, which throws NumberFormatException on a
		// non-numeric name.
		if(owner.selectMode && owner.selectedIds.size() <= 1) {
			tv_msg.setVisibility(View.GONE);
			tv_name.setVisibility(View.GONE);
			llButtons.setVisibility(View.GONE);
			tv_readmore.setVisibility(View.VISIBLE);
			tv_readmore.setPadding(0, 16, 0, 16);
			tv_readmore.setTypeface(Typeface.DEFAULT_BOLD);
			tv_readmore.setTextColor(context.getResources().getColor(R.color.links_blue));
			tv_readmore.setText(owner.selectedIds.size() == 0 ? FileUtils.formatRange(item.getName(), "1", "1", context.getString(R.string.year_jp)) :
				(Locale.JAPAN.getLanguage().equals(Locale.getDefault().getLanguage()) ? 
				FileUtils.formatRange(owner.selectedIds.get(0), item.getName(), "1", context.getString(R.string.chat_month_format)) :
				FileUtils.getMonthLabel(Integer.valueOf(item.getName()))));
		} else {
			String[] msgAndAttachName = splitMessage(item.getName());
			tv_msg.setText(msgAndAttachName[0]);
			tv_msg.setLineSpacing(0, 1.5f);
			// Posted rather than run now because the TextView's layout exists only after
			// measurement; ReadMoreChecker does nothing while getLayout returns null.
			handler.post(new ReadMoreChecker(tv_msg, msgAndAttachName, tv_readmore));
			
			tv_readmore.setOnClickListener(new ReadMoreClickListener(this, position));
			
			ImageButton ibAttachOpen = (ImageButton)convertView.findViewById(R.id.ibAttachOpen);
			// A null or empty attachment part hides the button; the listener is still attached
			// either way.
			if(msgAndAttachName[1] == null || "".equals(msgAndAttachName[1])) {
				ibAttachOpen.setVisibility(View.GONE);
			}else {
				ibAttachOpen.setVisibility(View.VISIBLE);
			}
			ibAttachOpen.setOnClickListener(new AttachOpenClickListener(this, msgAndAttachName));
		
			tv_name.setVisibility(View.VISIBLE);
			String name = item.getOwnerName();
			String senderId = item.getOwnerId();
			// When the owner id equals AppSettings.getName(), the my-message string replaces the
			// sender's name.
			if(AppSettings.getName().equals(senderId))
				name = context.getString(R.string.chat_my_message);
			tv_name.setText(FileUtils.formatDate(item.getModified(), "yyyy-MM-dd HH:mm", true) + "  " + name);
			ImageButton ibDropMenu = (ImageButton)convertView.findViewById(R.id.ibDropMenu);
			ibDropMenu.setOnClickListener(new DropMenuClickListener(this, tv_msg, tv_readmore, position));
		}
		
		return convertView;
	}
}

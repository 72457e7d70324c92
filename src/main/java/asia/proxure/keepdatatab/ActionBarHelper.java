/*
 * Sets up a custom title bar and a directory header: title text, an optional more-menu button,
 * list and icon mode toggles, a folder icon and the user name. One constructor keeps only an
 * Activity and the other keeps only a Window, and the other field stays null. The title and button
 * methods therefore need the Window form, and the directory, list-button and user-name methods
 * need the Activity form. Clicks on the more button reach the caller through setClickCallback.
 */
package asia.proxure.keepdatatab;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import asia.proxure.keepdatatab.util.BuildType;
import asia.proxure.keepdatatab.util.Constants;
import asia.proxure.keepdatatab.util.AppSettings;
import asia.proxure.keepdatatab.util.ResourceLookup;

import jp.co.nsw.appnowtab.R;

public class ActionBarHelper {
	private Activity activity;
	private Window window;
	/**
	 * The click listeners read this when a click happens, so it can be set or replaced after the
	 * buttons are wired; null makes the more button do nothing.
	 */
	ClickCallback clickCallback = null;

	public ActionBarHelper(Activity a) {
		activity = a;
	}

	public ActionBarHelper(Window w) {
		window = w;
	}

	public ImageButton getLeftButton() {
		ImageButton leftButton = (ImageButton) window.findViewById(R.id.image_button1);
		leftButton.setVisibility(View.VISIBLE);
		return leftButton;
	}

	public void setupActionBar(int titleId, boolean moreButton) {
		// Installs the custom title layout first, because the title and more-button views below
		// are looked up inside it.
		window.setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.actionbar);
		TextView title = (TextView) window.findViewById(R.id.TextViewTitle);
		title.setText(titleId);

		ImageButton more_button = (ImageButton) window.findViewById(R.id.ib_more_menu);
		if (moreButton) {
			more_button.setVisibility(View.VISIBLE);
		}
		// The listener is attached even when the button stays hidden.
		more_button.setOnClickListener(new ActionBarClickListener(this));
	}

	public void setClickCallback(ClickCallback clickCallback) {
		this.clickCallback = clickCallback;
	}

	public void setTitle(String title) {
		TextView textTitle = (TextView) window.findViewById(R.id.TextViewTitle);
		textTitle.setText(title);
	}

	public void setDirectoryTitle(String text, String view_mode, boolean share) {
		TextView txtDirName = (TextView) activity.findViewById(R.id.txtDirName);
		ImageView image = (ImageView) activity.findViewById(R.id.imgDir);
		image.setVisibility(View.VISIBLE);

		if ("chat".equals(view_mode)) {
			// チャットモード
			txtDirName.setText(text);
			image.setImageResource(R.drawable.ic_tab_chat_on);
		} else if("binder".equals(view_mode)){
			// バインダーモード
			txtDirName.setText(text);
			image.setImageResource(R.drawable.ic_tab_binder_on);
			
		} else if("send".equals(view_mode)){
			// アップロードステータスモード
			txtDirName.setText(text);
			image.setImageResource(R.drawable.ic_tab_uploadstatus_on);
			
		} else if("info".equals(view_mode)){
			// インフォモード
			txtDirName.setText(text);
			image.setImageResource(R.drawable.ic_tab_info_on);
			
		} else if("offline".equals(view_mode)){
			// オフライン編集
			txtDirName.setText(text);
			image.setImageResource(R.drawable.ic_tab_folder_setting_on);
			
		} else {
			int viewMode = "share".equals(view_mode) ? Constants.MODE_SHARE : Constants.MODE_DEFAULT;

			txtDirName.setText(ResourceLookup.resolveFolderPath(activity, text, viewMode));
			// An empty resolved path hides the folder icon.
			if ("".equals(txtDirName.getText().toString())) {
				image.setVisibility(View.GONE);
			} else {
				image.setVisibility(View.VISIBLE);
				//通常のフォルダアイコン
				image.setImageResource(ResourceLookup.getFolderIconId(text, share));
			}
		}
	}

	public void setupListButtons(boolean moreButton, boolean listButton) {
		// Resets the shared view mode to list (0) so it matches the list button that is marked
		// selected below.
		HandlerHolder.setViewMode(0);

		if (listButton) {
			// リスト切替ボタン
			ImageButton iBtnList = (ImageButton) activity.findViewById(R.id.iBtnList);
			ImageButton iBtnIconList = (ImageButton) activity.findViewById(R.id.iBtnIconList);
			iBtnList.setSelected(true);
			iBtnIconList.setSelected(false);
			iBtnList.setOnClickListener(new ListModeClickListener(this, iBtnList, iBtnIconList));
			iBtnIconList.setOnClickListener(new IconModeClickListener(this, iBtnList, iBtnIconList));
		}

		ImageButton more_button = (ImageButton) activity.findViewById(R.id.ib_more_menu);
		if (moreButton) {
			more_button.setVisibility(View.VISIBLE);
		}
		more_button.setOnClickListener(new MoreMenuClickListener2(this));
	}
	
	public ImageButton getRightButton() {
		ImageButton rightButton = (ImageButton) window.findViewById(R.id.image_button2);
		rightButton.setVisibility(View.VISIBLE);
		return rightButton;
	}

	public void setUserName(String userName) {
		TextView textUserName = (TextView) activity.findViewById(R.id.txtUserName);
		// In INET mode the label is hidden, but its text is still filled in.
		if(AppSettings.mode == BuildType.INET){
			textUserName.setVisibility(View.GONE);
		}
		textUserName.setText(activity.getString(R.string.user_name) + userName);
	}
	
}

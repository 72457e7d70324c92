/*
 * Popup list menu shown just below an anchor view, with its right edge aligned to the anchor's
 * right edge. showList builds an ItemListAdapter from the list given to setItems, so setItems must
 * come first. Row taps close the popup and reach the PopupItemCallback, and Back or Home closes
 * it.
 */
package asia.proxure.keepdatatab;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.List;

import jp.co.nsw.appnowtab.R;

public class PopupMenuWindow extends PopupWindow {
	private final View anchor;
	private final Context context;
	PopupItemCallback itemCallback;

	private List items;

	private View.OnKeyListener keyListener = new PopupKeyListener(this);

	public PopupMenuWindow(Context context, View anchor) {
		super(anchor);
		this.anchor = anchor;
		// The context comes from the anchor, and dpToPixels casts it to Activity, so the anchor
		// must belong to an Activity.
		this.context = anchor.getContext();
	}

	private int dpToPixels(Context context, int dp) {
		// dpをピクセルに変換
		DisplayMetrics metrics = new DisplayMetrics();

		WindowManager manager = ((Activity) context).getWindowManager();
		Display display = manager.getDefaultDisplay();
		display.getMetrics(metrics);
		float density = metrics.density;

		// E.g. 200 dp at density 2.0 gives 400 pixels.
		return Math.round(dp * density);
	}

	/**
	 * E.g. an anchor at x 500 with width 80 and an x_offset of 400 gives a left edge of 180, so
	 * the popup ends at 580, the anchor's right edge.
	 */
	private void showAt(int x_offset) {
		int[] location = new int[2];
		anchor.getLocationInWindow(location);

		// アンカーの右端に揃えて直下に表示
		super.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] + anchor.getWidth() - x_offset, location[1] + anchor.getHeight());

	}

	public void show() {
		showList(200, 14);
	}

	public void showList(int width, float fontSize) {
		setAnimationStyle(android.R.style.Animation_Dialog);

		setBackgroundDrawable(context.getResources().getDrawable(R.drawable.popmenu_bg));

		ListView listView = new ListView(context);
		listView.setCacheColorHint(0);

		setContentView(listView);

		// width
		setWidth(dpToPixels(context, width));
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

		ItemListAdapter adapter = new ItemListAdapter(context, items);
		adapter.setTextSize(fontSize);

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new PopupItemClickListener(this));
		listView.setOnKeyListener(keyListener);

		// Focus lets the list receive the Back and Home keys.
		setFocusable(true);
		setTouchable(true);
		setOutsideTouchable(false);

		showAt(getWidth());
	}

	public void setItemCallback(PopupItemCallback itemCallback) {
		this.itemCallback = itemCallback;
	}

	public void setItems(List list) {
		this.items = list;
	}
}

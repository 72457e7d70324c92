/*
 * A TabWidget laid out vertically, so tabs stack from top to bottom; every constructor sets the
 * orientation.
 */
package asia.proxure.keepdatatab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TabWidget;

/**
 * タブ
 */
public class BaseSideTabWidget extends TabWidget {

	/**
	 * コンストラクタ
	 * @param context コンテキスト
	 */
	public BaseSideTabWidget(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	/**
	 * コンストラクタ
	 * @param context コンテキスト
	 * @param attrs 属性セット
	 */
	public BaseSideTabWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	/**
	 * コンストラクタ
	 * @param context コンテキスト
	 */
	public BaseSideTabWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOrientation(VERTICAL);
	}

	/* (非 Javadoc)
	 * @see android.widget.TabWidget#addView(android.view.View)
	 */
	@Override
	public void addView(View child) {
        // Children without layout params get full width, zero height and weight 1, so the tabs
        // split the height equally; for example, three tabs take a third each. Children that
        // already carry params keep them.
        if (child.getLayoutParams() == null) {
        	LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.FILL_PARENT,
                0, 1.0f);
            lp.setMargins(0, 0, 0, 0);
        	child.setLayoutParams(lp);
        }
        super.addView(child);
    }
}

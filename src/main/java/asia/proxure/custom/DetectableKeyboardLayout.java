/*
 * Detects the soft keyboard by comparing, on each measure pass, the height the parent now offers
 * with the height the layout had from its last layout. When a listener is set and both values are
 * usable, the difference is posted to the view's handler as a KeyboardHeightRunnable, which
 * decides between shown and hidden. Nothing is detected until setKeyboardListener has been called.
 */
package asia.proxure.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * ソフトキーボードが表示されたか否かを検知する画面レイアウトクラス。
 */
public class DetectableKeyboardLayout extends LinearLayout {

    /** KeyboardListenerクラスのインスタンス */
    KeyboardListener keyboardListener;

    /**
     * @param context Context
     */
    public DetectableKeyboardLayout(Context context) {
        super(context);
    }

    /**
     * @param context Context
     * @param attr AttributeSet
     */
    public DetectableKeyboardLayout(Context context, AttributeSet attr) {
        super(context, attr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (keyboardListener != null) {
            // The offered height can differ from getHeight(), which still holds the size from the
            // previous layout.
            int originalHeight = MeasureSpec.getSize(heightMeasureSpec);
            int displayHeight = getHeight();

            // A positive value means the layout is shrinking, a negative one growing; e.g. 1200
            // before and 700 offered gives 500.
            int hiddenHeight = displayHeight - originalHeight;

            // getHeight() is 0 before the first layout, and an equal height means nothing changed,
            // so no check is posted in either case.
            if (displayHeight != 0 && hiddenHeight != 0) {
                // Posting runs the listener after the current measure pass rather than inside it.
                getHandler().post(new KeyboardHeightRunnable(this, hiddenHeight));
            }
        }
    }

    /**
     * KeyboardListenerを設定
     *
     * @param keyboardListener KeyboardListener
     */
    public void setKeyboardListener(KeyboardListener keyboardListener) {
        this.keyboardListener = keyboardListener;
    }
}

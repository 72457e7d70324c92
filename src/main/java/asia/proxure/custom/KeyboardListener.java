/*
 * Receives the shown and hidden events that KeyboardHeightRunnable derives from layout height
 * changes.
 */
package asia.proxure.custom;

/**
 * ソフトキーボードが表示されたか否か検知するためのListener
 */
public interface KeyboardListener {
    public abstract void onKeyboardShown();

    public abstract void onKeyboardHidden();
}

/*
 * Holds one height difference from DetectableKeyboardLayout and, when run on the handler, calls
 * the layout's listener.
 */
package asia.proxure.custom;

/**
 * 高さの差からソフトキーボードが表示されたか否かを判断し、リスナーへ通知する。
 */
class KeyboardHeightRunnable implements Runnable {
    final DetectableKeyboardLayout layout;
    private final int heightDiff;

    /**
     * インスタンス化
     * 
     * @param layout 検知用のLayoutクラスのインスタンス
     * @param heightDiff 高さの差
     */
    KeyboardHeightRunnable(DetectableKeyboardLayout layout, int heightDiff) {
        this.layout = layout;
        this.heightDiff = heightDiff;
    }

    @Override
    public void run() {
        // Differences within ±100 pixels are ignored; e.g. 500 reports shown, -500 hidden, 40
        // neither.
        if (heightDiff > 100) {
            layout.keyboardListener.onKeyboardShown();
        } else if (heightDiff < -100) {
            layout.keyboardListener.onKeyboardHidden();
        }
    }
}

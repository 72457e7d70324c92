/*
 * Handles a dialog choice for MemoView using the mode fixed at construction: mode 0 starts a new
 * file, and any other mode finishes the memo screen; the selected index is ignored.
 */
package asia.proxure.keepdatatab;

/**
 * Dialog try-again / return handler.
 *
 */
class MemoDialogCallback implements PageIndexListener {

    private final int mode;

    final MemoView memoView;

    MemoDialogCallback(MemoView memoView, int mode) {
        this.memoView = memoView;
        this.mode = mode;
    }

    @Override
    public void onIndexSelected(int which) {
        if (mode == 0) {
            memoView.createNewFile();
        } else {
            RunningActivities.finishActivity(memoView.tag, memoView);
        }
    }
}

package asia.proxure.keepdatatab.phone;

/**
 * Told how the group editor ended: 0 saved, 8 no network (no editor shown), otherwise the error
 * code of the save.
 */
public interface OnDialogResultListener {
	void onDialogResult(int code);
}

package asia.proxure.keepdatatab.calendar;

/*
 * 日付選択リスナ
 */
public interface SelectionListener {
    /** 日付選択時 */
    void onSelected(int viewId);
}

/*
 * Orders ListItem entries alphabetically by title without regard to case, so "apple" comes before
 * "Banana" and "abc" ties with "ABC".
 */
package asia.proxure.keepdatatab;

import java.util.Comparator;

class SortItemNameComparator implements Comparator<ListItem> {
    final SettingView settingView;

    SortItemNameComparator(SettingView settingView) {
        this.settingView = settingView;
    }

    @Override
    public int compare(ListItem f1, ListItem f2) {
        return f1.getTitle().compareToIgnoreCase(f2.getTitle());
    }
}

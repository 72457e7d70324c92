/*
 * Orders file items by a mode code. Mode 300 sorts by normalized name ascending and 301
 * descending, both ignoring case. Any other mode sorts by modification time, newest first, with
 * undated items last.
 */
package asia.proxure.keepdatatab.util;

import asia.proxure.keepdatatab.FileItem;

import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;

public class ItemSortComparator implements Comparator<FileItem> {

    int sortMode = 305;

    public ItemSortComparator(int sortMode) {
        this.sortMode = sortMode;
    }

    public int compareItems(FileItem item1, FileItem item2) {
        String name1 = FileUtils.normalize(item1.getName());
        String name2 = FileUtils.normalize(item2.getName());

        if (sortMode == 300) {
            return name1.compareToIgnoreCase(name2);
        } else if (sortMode == 301) {
            return name1.compareToIgnoreCase(name2) * -1;
        } else {
            // A null or empty modified value sorts after a dated item, and two undated items
            // compare equal.
            if (item2.getModified() == null || item2.getModified().equals("")) {
                return (item1.getModified() == null || item1.getModified().equals("")) ? 0 : -1;
            }

            if (item1.getModified() == null || item1.getModified().equals("")) {
                return 1;
            }

            Calendar t1 = Calendar.getInstance();
            Calendar t2 = Calendar.getInstance();

            try {
                // If Date(String) cannot parse the text, any calendar not yet set stays at its
                // creation time.
                t1.setTime(new Date(item1.getModified()));
                t2.setTime(new Date(item2.getModified()));
            } catch (Exception e) {
                e.printStackTrace();
            }

            return t1.compareTo(t2) * -1;
        }
    }

    @Override
    public int compare(FileItem object1, FileItem object2) {
        return compareItems(object1, object2);
    }
}

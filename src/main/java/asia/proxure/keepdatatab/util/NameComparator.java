/*
 * Orders file items by name, ascending and ignoring case, after FileUtils.normalize is applied to
 * both names.
 */
package asia.proxure.keepdatatab.util;

import asia.proxure.keepdatatab.FileItem;

import java.util.Comparator;

public class NameComparator implements Comparator<FileItem> {

    public int compareByName(FileItem item1, FileItem item2) {
        String n1 = FileUtils.normalize(item1.getName());
        String n2 = FileUtils.normalize(item2.getName());

        return n1.compareToIgnoreCase(n2);
    }

    @Override
    public int compare(FileItem object1, FileItem object2) {
        return compareByName(object1, object2);
    }
}

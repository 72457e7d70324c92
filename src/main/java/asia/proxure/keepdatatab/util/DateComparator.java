/*
 * Orders file items by modification time, newest first, and places items with no modification
 * value after every dated item.
 */
package asia.proxure.keepdatatab.util;

import asia.proxure.keepdatatab.FileItem;

import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;

public class DateComparator implements Comparator<FileItem> {

    public int compareByDate(FileItem item1, FileItem item2)
    {
        // An item whose modified value is null or empty sorts after one that has a value, and two
        // such items compare equal.
        if(item2.getModified() == null || item2.getModified().equals(""))
        {
            return (item1.getModified() == null || item1.getModified().equals("")) ? 0 : -1;
        }

        if(item1.getModified() == null || item1.getModified().equals(""))
        {
            return 1;
        }

        Calendar t1 = Calendar.getInstance();
        Calendar t2 = Calendar.getInstance();

        try
        {
            // Date(String) parses the text. If it throws, any calendar not yet set keeps the
            // current time it got from getInstance, and the comparison goes on with that value.
            t1.setTime(new Date(item1.getModified()));
            t2.setTime(new Date(item2.getModified()));
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        // Negating the ascending result puts the later time first.
        return t1.compareTo(t2) * -1;
    }

    @Override
    public int compare(FileItem object1, FileItem object2) {
        return compareByDate(object1, object2);
    }
}

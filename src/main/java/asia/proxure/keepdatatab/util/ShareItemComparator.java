/*
 * Orders schedule entries. Entries whose top flag is "1" come first. The rest are ordered by
 * primary sort key, except that two entries with equal group and item keys are ordered by
 * secondary sort key instead.
 */
package asia.proxure.keepdatatab.util;

import asia.proxure.net.ScheduleEntry;

import java.util.Comparator;

public class ShareItemComparator implements Comparator<ScheduleEntry> {

    public int compareShares(ScheduleEntry item1, ScheduleEntry item2)
    {
        // Two flagged entries compare equal, so a stable sort keeps their input order.
        if("1".equals(item1.getTopFlag()) && "1".equals(item2.getTopFlag()))
        {
            return 0;
        }

        if("1".equals(item1.getTopFlag()))
        {
            return -1;
        }
        else if("1".equals(item2.getTopFlag()))
        {
            return 1;
        }
        else if(((item1.getGroupKey().equals(item2.getGroupKey()) == false) || (item1.getItemKey().equals(item2.getItemKey()) == false)))
        {
            return item1.getPrimarySortKey().compareTo(item2.getPrimarySortKey()) * 1;
        }
        else
        {
            return item1.getSecondarySortKey().compareTo(item2.getSecondarySortKey()) * 1;
        }
    }

    @Override
    public int compare(ScheduleEntry object1, ScheduleEntry object2) {
        return compareShares(object1, object2);
    }
}

/*
 * Orders root folder entries. BackupFolder, Memo, Photos and Recorder come first in that order,
 * and the folder named .Trash. comes last. All others sort by display name, normalized and
 * compared without case. The Context is kept only to resolve display names.
 */
package asia.proxure.keepdatatab.util;

import android.content.Context;

import asia.proxure.keepdatatab.FolderInfo;

import java.util.Comparator;

public class RootFolderComparator implements Comparator<FolderInfo> {

    private Context context = null;

    public RootFolderComparator(Context context)
    {
        super();
        this.context = context;
    }

    public int compareRootItems(FolderInfo item1, FolderInfo item2)
    {
        String item1ResourceName = item1.getResourceName();
        String item2ResourceName = item2.getResourceName();

        // Each pair of tests puts the named folder first, whichever argument it is. For example,
        // (Photos, Memo) returns 1 because Memo's tests run before Photos'.
        if("/FOLDER/BackupFolder".equals(item1ResourceName))
        {
            return -1;
        }
        if("/FOLDER/BackupFolder".equals(item2ResourceName))
        {
            return 1;
        }
        if("/FOLDER/Memo".equals(item1ResourceName))
        {
            return -1;
        }
        if("/FOLDER/Memo".equals(item2ResourceName))
        {
            return 1;
        }
        if("/FOLDER/Photos".equals(item1ResourceName))
        {
            return -1;
        }
        if("/FOLDER/Photos".equals(item2ResourceName))
        {
            return 1;
        }
        if("/FOLDER/Recorder".equals(item1ResourceName))
        {
            return -1;
        }
        if("/FOLDER/Recorder".equals(item2ResourceName))
        {
            return 1;
        }
        // Trash is matched on the folder name rather than the resource name, and only after the
        // fixed folders.
        if("/.Trash.".equals("/" + item1.getName()))
        {
            return 1;
        }
        if("/.Trash.".equals("/" + item2.getName()))
        {
            return -1;
        }

        String n1 = FileUtils.normalize(item1.getDisplayName(context));
        String n2 = FileUtils.normalize(item2.getDisplayName(context));

        return n1.compareToIgnoreCase(n2);
    }

    @Override
    public int compare(FolderInfo object1, FolderInfo object2) {
        return compareRootItems(object1, object2);
    }

}

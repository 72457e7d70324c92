/*
 * Orders the items of a folder view. The entry whose root path equals the current folder comes
 * first. Next come the special folders in a fixed order, then the remaining folders, then files.
 * Folders and files are each sorted by the mode code given to the constructor. Names are compared
 * after FileUtils.normalize, ignoring case.
 */
package asia.proxure.keepdatatab.util;

import asia.proxure.keepdatatab.FileItem;

import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;

public class FolderFirstComparator implements Comparator<FileItem>
{
    /**
     * Root path of the folder being shown, compared against each item's root path.
     */
    String currentFolder = "";
    /**
     * Read in compareItems. 301 reverses name order; 302 to 307 choose file orders by size,
     * display-name date or owner. Any other value gives ascending names.
     */
    int sortMode = 0;

    public FolderFirstComparator(String currentFolder, int mode){
        this.currentFolder = currentFolder;
        this.sortMode = mode;
    }

    public int compareItems(FileItem item1, FileItem item2) {

        /* The current folder is placed before every other item. */
        if (!item2.getRootPath().equals(this.currentFolder)) {
            if (item1.getRootPath().equals(this.currentFolder))
                return -1;

            // The .Trash. folder goes after the other item only when both items are folders.
            // Because this test runs before the special-folder tests, trash also sorts after the
            // special folders.
            if (item1.isFolder() && item2.isFolder()) {
                if ("/.Trash.".equals("/" + item1.getRootPath()))
                    return 1;

                if ("/.Trash.".equals("/" + item2.getRootPath()))
                    return -1;
            }

            // replaceFirst removes the first /LOCALFOLDER, so a prefixed path matches the same
            // fixed names as an unprefixed one.
            String item1ResourceName = item1.getPath().replaceFirst("/LOCALFOLDER", "");
            String item2ResourceName = item2.getPath().replaceFirst("/LOCALFOLDER", "");
            // Fixed order: BackupFolder, .Favorite., .MySlide., Memo, Photos, Recorder. Each pair
            // of tests puts the named entry first, whichever argument it is. This applies to files
            // and folders alike.
            if ("/FOLDER/BackupFolder".equals(item1ResourceName))
                return -1;
            if ("/FOLDER/BackupFolder".equals(item2ResourceName))
                return +1;
            if ("/FOLDER/.Favorite.".equals(item1ResourceName))
                return -1;
            if ("/FOLDER/.Favorite.".equals(item2ResourceName))
                return +1;
            if ("/FOLDER/.MySlide.".equals(item1ResourceName))
                return -1;
            if ("/FOLDER/.MySlide.".equals(item2ResourceName))
                return +1;
            if ("/FOLDER/Memo".equals(item1ResourceName))
                return -1;
            if ("/FOLDER/Memo".equals(item2ResourceName))
                return +1;
            if ("/FOLDER/Photos".equals(item1ResourceName))
                return -1;
            if ("/FOLDER/Photos".equals(item2ResourceName))
                return +1;
            if ("/FOLDER/Recorder".equals(item1ResourceName))
                return -1;
            if ("/FOLDER/Recorder".equals(item2ResourceName))
                return +1;

            String n1 = FileUtils.normalize(item1.getRootPath());
            String n2 = FileUtils.normalize(item2.getRootPath());
            // Between two folders only name order applies: mode 301 sorts descending and every
            // other mode ascending.
            if (item1.isFolder() && item2.isFolder()) {
                if (sortMode == 301)
                    return n1.compareToIgnoreCase(n2) * -1;
                return n1.compareToIgnoreCase(n2);
            }
            if (!item1.isFolder() && !item2.isFolder()) {

                // For files, 302 sorts by size ascending and 303 by size descending. Equal sizes
                // compare as equal.
                if(sortMode == 302) {

                    return (item1.getSize() < item2.getSize()) ? -1 : (item1.getSize() > item2.getSize()) ? 1 : 0;
                } else if(sortMode == 303) {
                    return (item1.getSize() < item2.getSize()) ? 1 : (item1.getSize() > item2.getSize()) ? -1 : 0;
                } else if(sortMode == 304) {
                    // Modes 304 (oldest first) and 305 (newest first) parse the display name as
                    // date text with Date(String). When parsing throws, any calendar not yet set
                    // keeps its creation time.
                    Calendar t1 = Calendar.getInstance();
                    Calendar t2 = Calendar.getInstance();

                    try
                    {
                        t1.setTime(new Date(item1.getDisplayName()));
                        t2.setTime(new Date(item2.getDisplayName()));
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                    }

                    return t1.compareTo(t2);
                } else if(sortMode == 305) {
                    Calendar t1 = Calendar.getInstance();
                    Calendar t2 = Calendar.getInstance();

                    try
                    {
                        t1.setTime(new Date(item1.getDisplayName()));
                        t2.setTime(new Date(item2.getDisplayName()));
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                    }

                    return t1.compareTo(t2) * -1;
                } else if(sortMode == 306) {
                    // Only item1's path decides whether owner names are compared. A file outside
                    // /SHAREFILE falls back to ascending names, in mode 307 as well.
                    if (item1ResourceName.startsWith("/SHAREFILE"))
                        return item1.getOwnerName().compareTo(item2.getOwnerName());
                    return n1.compareToIgnoreCase(n2);
                } else if(sortMode == 307) {
                    if (item1ResourceName.startsWith("/SHAREFILE"))
                        return item1.getOwnerName().compareTo(item2.getOwnerName()) * -1;
                    return n1.compareToIgnoreCase(n2);
                } else {
                    if (sortMode == 301)
                        return n1.compareToIgnoreCase(n2) * -1;
                    return n1.compareToIgnoreCase(n2);
                }

            }
            // In a mixed pair the folder goes first; for example, a file as item1 with a folder as
            // item2 gives 1.
            return (!item1.isFolder()) ? 1 : -1;
        } else
            return item1.getRootPath().equals(this.currentFolder) ? 0 : 1;
    }

    @Override
    public int compare(FileItem object1, FileItem object2) {
        return compareItems(object1, object2);
    }

}

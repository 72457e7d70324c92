/*
 * Holds one content entry as plain values. The constructor sets every string it touches to empty
 * and every number to zero, so getters give no null until a setter stores one. Only title and
 * author pass through FileUtils.normalize on the way in; every other setter stores its argument as
 * given, and isFolder is derived from type rather than stored.
 */
package asia.proxure.keepdatatab.history;

import asia.proxure.keepdatatab.util.FileUtils;

public class ContentInfo {
    private String title;
    private String author;
    private String folder;
    private String fileName;
    private String tag;
    /**
     * The constructor does not set kind, so it starts at the Java default of 0.
     */
    private int kind;
    private int count;
    private int level;
    private String extraTag;
    private int index;
    private String label;
    private String hint;
    private int type;
    private int size;
    private String date;
    private String thumbnail;
    private String cover;
    private String source;

    /**
     * The fields start empty so callers can compare or concatenate them without null checks.
     */
    public ContentInfo() {
        title = "";
        author = "";
        folder = "";
        fileName = "";
        count = 0;
        tag = "";
        level = 0;
        extraTag = "";
        index = 0;
        label = "";
        hint = "";
        type = 0;
        date = "";
        size = 0;
        thumbnail = "";
        cover = "";
        source = "";
    }

    public int getKind() {
        return kind;
    }

    public void setKind(int value) {
        kind = value;
    }

    public void setTitle(String value) {
        // Title and author are normalized as they are set, so getTitle and getAuthor return the
        // normalized form and not the raw argument.
        title = FileUtils.normalize(value);
    }

    public String getTitle() {
        return title;
    }

    public void setAuthor(String value) {
        author = FileUtils.normalize(value);
    }

    public void setCount(int value) {
        count = value;
    }

    public String getAuthor() {
        return author;
    }

    public void setLevel(int value) {
        level = value;
    }

    public void setFolder(String value) {
        folder = value;
    }

    public String getFolder() {
        return folder;
    }

    public void setType(int value) {
        type = value;
    }

    public void setFileName(String value) {
        fileName = value;
    }

    public String getFileName() {
        return fileName;
    }

    public void setSize(int value) {
        size = value;
    }

    public void setTag(String value) {
        tag = value;
    }

    public int getCount() {
        return count;
    }

    public void setDate(String value) {
        date = value;
    }

    public String getTag() {
        return tag;
    }

    public void setThumbnail(String value) {
        thumbnail = value;
    }

    public int getLevel() {
        return level;
    }

    public void setCover(String value) {
        cover = value;
    }

    public void setSource(String value) {
        source = value;
    }

    /**
     * Only a type of exactly 1 counts as a folder, so the default of 0 reads as not a folder.
     */
    public boolean isFolder() {
        return (type == 1);
    }

    public int getType() {
        return type;
    }

    public String getDate() {
        return date;
    }

    public int getSize() {
        return size;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getCover() {
        return cover;
    }

    public String getSource() {
        return source;
    }
}

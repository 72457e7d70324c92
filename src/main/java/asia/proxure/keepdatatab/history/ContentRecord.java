/*
 * Holds one record whose spec string packs colon-separated parts. Three helpers split it each time
 * they are called and pick a part, each with its own fallback.
 */
package asia.proxure.keepdatatab.history;

public class ContentRecord {
    private String url;
    private int index;
    private String thumb;
    private String spec;
    private String caption;
    private String label;

    public String getUrl() {
        return url;
    }

    public void setIndex(int value) {
        index = value;
    }

    public void setUrl(String value) {
        url = value;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String value) {
        thumb = value;
    }

    public String getSpec() {
        return spec;
    }

    public void setSpec(String value) {
        spec = value;
    }

    /**
     * The head is the first part only when there are at least two parts: "a:5" gives "a", and "a"
     * gives an empty string.
     */
    public String getSpecHead() {
        String[] tokens = spec.split(":");
        return (tokens.length >= 2) ? tokens[0] : "";
    }

    public void setCaption(String value) {
        caption = value;
    }

    /**
     * The second part is parsed, or the whole spec when it has no colon; text that is not a long
     * gives 0. For example, "a:12" gives 12, "7" gives 7 and "a:b" gives 0.
     */
    public long getSpecNumber() {
        String[] tokens = spec.split(":");
        String label = (tokens.length >= 2) ? tokens[1] : spec;
        long result = 0;
        try {
            result = Long.parseLong(label);
        } catch (Exception e) {
            // Do nothing
        }
        return result;
    }

    public void setLabel(String value) {
        label = value;
    }

    /**
     * The tail needs exactly three parts: "a:5:x" gives "x", while "a:5" and "a:5:" give "0",
     * since split drops trailing empty parts.
     */
    public String getSpecTail() {
        String[] tokens = spec.split(":");
        return (tokens.length == 3) ? tokens[2] : "0";
    }

    public String getCaption() {
        return caption;
    }

    public String getLabel() {
        return label;
    }
}

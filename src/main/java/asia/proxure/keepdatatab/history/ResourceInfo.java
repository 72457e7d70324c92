/*
 * Holds one resource's details, with the size kept as a string and the version as a "major:minor"
 * string.
 */
package asia.proxure.keepdatatab.history;

public class ResourceInfo {
    private int status;
    private String name;
    private String artist;
    private String hash;
    private String size;
    private String version;

    public ResourceInfo() {
        name = "";
        artist = "";
        hash = "";
        size = "0";
        // The default "2:0" gives the same values as the fallbacks in the version getters.
        version = "2:0";
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int value) {
        status = value;
    }

    public void setName(String value) {
        name = value;
    }

    public String getName() {
        return name;
    }

    public void setArtist(String value) {
        artist = value;
    }

    public String getArtist() {
        return artist;
    }

    public void setHash(String value) {
        hash = value;
    }

    public String getHash() {
        return hash;
    }

    public void setSize(String value) {
        size = value;
    }

    public String getSize() {
        return size;
    }

    public void setVersion(String value) {
        version = value;
    }

    public String getVersion() {
        return version;
    }

    /**
     * The split must give exactly two parts: "3:1" gives "3", while "3" or "3:1:0" fall back to
     * "2".
     */
    public String getVersionMajor() {
        String[] tokens = version.split(":");
        return (tokens.length == 2) ? tokens[0] : "2";
    }

    /**
     * The minor part follows the same rule: "3:1" gives "1", and any other part count gives "0".
     */
    public String getVersionMinor() {
        String[] tokens = version.split(":");
        return (tokens.length == 2) ? tokens[1] : "0";
    }
}

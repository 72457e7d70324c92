/*
 * Holds a status code and string fields for one statistics entry, which toJson turns into a JSON
 * object string. Every string field starts empty; code starts at 0.
 */
package asia.proxure.keepdatatab.history;

import org.json.JSONException;
import org.json.JSONObject;

public class StatsPayload {
    private int code;
    private String lat;
    private String type;
    private String act;
    private String label;
    private String fp;
    private String kk;
    private String uk;

    public StatsPayload() {
        lat = "";
        type = "";
        act = "";
        label = "";
        fp = "";
        kk = "";
        uk = "";
    }

    public int getCode() {
        return code;
    }

    public void setCode(int value) {
        code = value;
    }

    public void setLat(String value) {
        lat = value;
    }

    public String getLat() {
        return lat;
    }

    public void setType(String value) {
        type = value;
    }

    public String getType() {
        return type;
    }

    public void setAct(String value) {
        act = value;
    }

    public String getAct() {
        return act;
    }

    public void setLabel(String value) {
        label = value;
    }

    public String getLabel() {
        return label;
    }

    public void setFp(String value) {
        fp = value;
    }

    public String getFp() {
        return fp;
    }

    public void setKk(String value) {
        kk = value;
    }

    public String getKk() {
        return kk;
    }

    public void setUk(String value) {
        uk = value;
    }

    public String getUk() {
        return uk;
    }

    /**
     * Six fields go out under the keys KK, UK, Type, Act, FP and LAT; code and label are not
     * written. A field set to null loses its key, because JSONObject.put removes the mapping for a
     * null value.
     */
    public String toJson() {
        // If building the JSON fails, the exception is printed and the empty string is returned
        // instead of a partial object.
        String result = "";
        try {
            JSONObject json = new JSONObject();
            json.put("KK", getKk());
            json.put("UK", getUk());
            json.put("Type", getType());
            json.put("Act", getAct());
            json.put("FP", getFp());
            json.put("LAT", getLat());
            result = json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
}

package asia.proxure.keepdatatab.util;

import android.util.Base64;

/**
 * Base64 (standard alphabet, padded, no line breaks), as the phone book sends photos.
 */
public class Base64Encoder {

    public static char[] encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP).toCharArray();
    }
}

/*
 * Holds process-wide build and runtime settings in static fields, with the build variant in mode
 * deciding every feature query below. Each is* and get*Type method compares mode against fixed
 * sets of BuildType constants, so reassigning mode changes all their answers at once.
 * getServerMode is derived from getTransportType. Scale, name and address are plain stored values
 * with setters and getters and no validation.
 */
package asia.proxure.keepdatatab.util;

public class AppSettings {

    /**
     * Defaults to NSW, under which isPlainMode and isLegacyMode are true, getLayoutType returns 2,
     * getTransportType returns 0 and getServerMode returns 1.
     */
    public static BuildType mode = BuildType.NSW;
    public static boolean enabledFlag = false;
    public static boolean sendEnabled = true;
    public static boolean receiveEnabled = true;
    /**
     * Build switches for push notifications and for the user-folder confirmation at start.
     */
    public static boolean pushEnabled = true;
    public static boolean userConfirmEnabled = true;
    /**
     * Reads 0 until setScale is called.
     */
    private static float scale = 0;
    /**
     * Name and address start as empty strings, not null.
     */
    private static String name = "";
    private static String address = "";

    public static void setScale(float s) {
        scale = s;
    }

    public static void setName(String n) {
        name = n;
    }

    /**
     * True for every mode outside the ten listed, including the default NSW.
     */
    public static boolean isPlainMode() {
        return mode != BuildType.CTC && mode != BuildType.JBAT && mode != BuildType.ELECOM && mode != BuildType.AXIS && mode != BuildType.NSSOL && mode != BuildType.ATWORKS && mode != BuildType.INET2 && mode != BuildType.DTS && mode != BuildType.CREVASYS && mode != BuildType.ENET;
    }

    /**
     * 0 only for CTC and 1 for every other mode.
     */
    public static int getChannelType() {
        return mode == BuildType.CTC ? 0 : 1;
    }

    public static void setAddress(String a) {
        address = a;
    }

    /**
     * The two lists share no mode, so their order does not change the result; any mode in neither
     * list, such as KOTO, gets 1.
     */
    public static int getLayoutType() {
        if (mode == BuildType.ELECOM || mode == BuildType.CTC || mode == BuildType.OCE || mode == BuildType.JBAT || mode == BuildType.FLEXWP || mode == BuildType.ENET) {
            return 0;
        }
        if (mode == BuildType.NSW || mode == BuildType.HITACHI || mode == BuildType.FUSION || mode == BuildType.ATWORKS || mode == BuildType.DTS || mode == BuildType.CREVASYS || mode == BuildType.JAPANLEARNING || mode == BuildType.NEWSON) {
            return 2;
        }
        return 1;
    }

    /**
     * Same set as the layout-0 list except OCE, so OCE has layout 0 but is not mobile.
     */
    public static boolean isMobileMode() {
        return mode == BuildType.ELECOM || mode == BuildType.CTC || mode == BuildType.JBAT || mode == BuildType.FLEXWP || mode == BuildType.ENET;
    }

    public static int getTransportType() {
        return (mode == BuildType.CTC || mode == BuildType.OCE || mode == BuildType.NSSOL) ? 1 : 0;
    }

    public static boolean isLegacyMode() {
        return mode == BuildType.JBAT || mode == BuildType.OCE || mode == BuildType.NSW || mode == BuildType.KOTO;
    }

    /**
     * isRelayable and isDirect are exact complements, and isExternal also excludes INET2.
     */
    public static boolean isRelayable() {
        return mode != BuildType.INET && mode != BuildType.DENSAN;
    }

    public static boolean isDirect() {
        return mode == BuildType.INET || mode == BuildType.DENSAN;
    }

    public static boolean isExternal() {
        return mode != BuildType.INET && mode != BuildType.DENSAN && mode != BuildType.INET2;
    }

    /**
     * isNonCtcSession and isNonCtcRoute run the same test, so they always agree.
     */
    public static boolean isNonCtcSession() {
        return mode != BuildType.CTC;
    }

    public static boolean isNonCtcRoute() {
        return mode != BuildType.CTC;
    }

    public static boolean isSpecialMode() {
        return mode == BuildType.FUSION || mode == BuildType.CTC || mode == BuildType.HITACHI || mode == BuildType.ENET;
    }

    /**
     * Returns false whatever the mode.
     */
    public static boolean isUnsupported() {
        return false;
    }

    public static boolean isDisabled() {
        return false;
    }

    /**
     * False only for FUSION, OCE and NSW, so the default mode gives false.
     */
    public static boolean isGenericMode() {
        return mode != BuildType.FUSION && mode != BuildType.OCE && mode != BuildType.NSW;
    }

    public static float getScale() {
        return scale;
    }

    public static String getName() {
        return name;
    }

    public static String getAddress() {
        return address;
    }

    public static boolean isPushEnabled() {
        return pushEnabled;
    }

    public static boolean isUserConfirmRequired() {
        return userConfirmEnabled;
    }

    /**
     * 1 when the user sets the server addresses (transport type 0, where SettingServerDialog shows
     * the connection table), so a change of server counts as a change of account; 0 otherwise.
     */
    public static int getServerMode() {
        // For example, CTC has transport type 1 and so server mode 0.
        return getTransportType() == 0 ? 1 : 0;
    }
}

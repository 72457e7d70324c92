package asia.proxure.keepdatatab.util;

/**
 * The edition the app is built for. AppSettings.mode holds the current one, and every mode-based
 * answer in AppSettings follows it.
 */
public enum BuildType {
    NSW,
    CTC,
    OCE,
    JBAT,
    ENET,
    INET,
    INET2,
    FUSION,
    ELECOM,
    DENSAN,
    NSSOL,
    HITACHI,
    FLEXWP,
    DTS,
    CREVASYS,
    ATWORKS,
    NEWSON,
    KOTO,
    JAPANLEARNING,
    AXIS,
    SMART
}

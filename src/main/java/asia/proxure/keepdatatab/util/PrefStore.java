/*
 * Keeps the app's settings, account data, server endpoints, feature flags and download limits in
 * the default SharedPreferences, and reads them back with fixed defaults whenever a key is
 * missing. Most setters write one key and commit right away. Several map a server-side "1"/"0"
 * string onto a stored boolean. Some setters also post a message code to the handlers in
 * HandlerHolder, or reload or save folder settings, so other screens can react to the change. A
 * single static timer, shared by every instance, drives automatic sign-out through
 * SignoutTimerTask, which reads the deadline stored here and compares it with the clock.
 */
package asia.proxure.keepdatatab.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import asia.proxure.keepdatatab.HandlerHolder;
import asia.proxure.keepdatatab.history.AccountLoader;
import asia.proxure.keepdatatab.history.ContentInfo;
import asia.proxure.keepdatatab.history.FolderConfig;
import asia.proxure.keepdatatab.push.PushRegistrar;
import asia.proxure.net.SyncResponse;

import java.io.File;
import java.math.BigDecimal;
import java.util.Timer;

public class PrefStore {
    /**
     * Static so there is at most one running sign-out timer across all PrefStore instances; start
     * and cancel from any instance act on the same timer.
     */
    private static Timer signoutTimer = null;
    private SharedPreferences prefs = null;
    /**
     * Package-visible because SignoutTimerTask passes it to LoginView.logout, and it is also used
     * to build AccountLoader, FileNameValidator and similar helpers.
     */
    Context context = null;

    public PrefStore(Context context) {
        // With a null context, prefs stays null, so any later getter or setter on this instance
        // throws NullPointerException.
        if (context != null) {
            this.context = context;
            prefs = PreferenceManager.getDefaultSharedPreferences(context);
        }
    }

    // Generic String getter.
    private String getString(String key, String fallback) {
        return prefs.getString(key, fallback);
    }

    // --- Password policy ---

    public String getPasswordPolicy() {
        return getString("x-pps-password-policy", "0,0,0,0,0,0");
    }

    public void setPasswordPolicy(String passwordPolicy) {
        putString("x-pps-password-policy", passwordPolicy);
    }

    // A policy is set when any of its numbers is other than 0; the default "0,0,0,0,0,0" has none.
    public boolean hasPasswordPolicy() {
        for (String part : getPasswordPolicy().split(",")) {
            String value = part.trim();
            if (!"".equals(value) && !"0".equals(value)) {
                return true;
            }
        }
        return false;
    }

    // --- App version and API version ---

    public String getVersionCode() {
        try {
            // The catch also covers the ClassCastException SharedPreferences throws when the key
            // holds a non-String value, so callers then get "" instead of a crash.
            return prefs.getString("VERSIONCODE:", "");
        } catch (Exception e) {
            return "";
        }
    }

    public boolean hasTestVerSetting() {
        return prefs.contains("IS_TEST_VER");
    }

    public void saveTestVer() {
        SharedPreferences.Editor editor = prefs.edit();
        // Stores the current AppSettings.enabledFlag, so once saved, hasTestVerSetting turns true
        // and isTestVer reports that flag from then on.
        editor.putBoolean("IS_TEST_VER", AppSettings.enabledFlag);
        editor.commit();
    }

    public boolean isTestVer() {
        return prefs.getBoolean("IS_TEST_VER", false);
    }

    // --- Download log settings ---

    public boolean isGetDownloadLog() {
        return prefs.getBoolean("GET_DOWNLOAD_LOG", false);
    }

    // --- Mail settings ---

    public boolean isSendMail() {
        return prefs.getBoolean("SEND_MAIL", false);
    }

    // --- Account and login settings ---

    public boolean isSaveAccount() {
        return prefs.getBoolean("SAVE_ACCOUNT", false);
    }

    public String getAccountKey() {
        // Joins the four stored IDs with colons; when none are stored the result is ":::". The IDs
        // are written together by saveAccountInfo.
        return String.format("%s:%s:%s:%s",
                              prefs.getString("PalID", ""),
                              prefs.getString("VarID", ""),
                              prefs.getString("KigyoID", ""),
                              prefs.getString("UserKey", ""));
    }

    public boolean isSigninStatus() {
        return prefs.getBoolean("SIGNIN_STATUS", false);
    }

    public String getCorpId() {
        return prefs.getString("CorpId", "");
    }

    public String getUserId() {
        return prefs.getString("UserId", "");
    }

    public boolean isChangePass() {
        // Defaults to true, so a password change is required until setChangePass stores otherwise.
        return prefs.getBoolean("CHANGE_PASS", true);
    }

    public void saveCredentials(String corpId, String userId, String password) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("CorpId", corpId);
        editor.putString("UserId", userId);
        editor.putString("Password", password);
        editor.commit();
    }
    
    public boolean isSavePass() {
        return prefs.getBoolean("SAVE_PASS", false);
    }

    public void setSaveAccount(boolean isSaveAccount) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("SAVE_ACCOUNT", isSaveAccount);
        editor.commit();
    }

    // --- Login mode settings ---

    public int getLoginMode() {
        // Only 0 and 4 are ever written by setLoginMode, and 4 is also the default, so
        // isLoginModeUnset is the only way to tell "never set" from 4.
        return prefs.getInt("LOGIN_MODE", 4);
    }

    public boolean isLoginModeUnset() {
        return !prefs.contains("LOGIN_MODE");
    }

    public void setLoginMode(int loginMode) {
        SharedPreferences.Editor editor = prefs.edit();
        // Any nonzero mode is collapsed to 4, e.g. 1, 2 or -1 all store 4; only 0 is kept as
        // given.
        if (loginMode != 0) {
            editor.putInt("LOGIN_MODE", 4);
        } else {
            editor.putInt("LOGIN_MODE", 0);
        }
        editor.commit();
    }

    // --- Server endpoint settings ---

    public String getLoginServerIp() {
        return prefs.getString("LoginServerIp", "a01.service.example");
    }

    public int getLoginServerPort() {
        return prefs.getInt("LoginServerPort", 443);
    }

    public String getStorageServerIp() {
        return prefs.getString("StorageServerIp", "s01.service.example");
    }

    public int getStorageServerPort() {
        return prefs.getInt("StorageServerPort", 443);
    }

    /**
     * The ContentInfo fields are read with the same mapping saveServerSettings writes:
     * fileName/count hold the login server and port, tag/level hold the storage server and port.
     */
    public boolean isServerSettingChanged(ContentInfo contentInfo) {
        // A different company or user ID counts as a change in every server mode; a null title or
        // author also reports true, since equals(null) is false.
        if (!getCorpId().equals(contentInfo.getTitle()) || !getUserId().equals(contentInfo.getAuthor())) {
            return true;
        }

        // Endpoints are compared only in server mode 1; in other modes equal IDs are enough to
        // report no change.
        if (AppSettings.getServerMode() == 1) {
            if (!getLoginServerIp().equals(contentInfo.getFileName()) || getLoginServerPort() != contentInfo.getCount()
                    || !getStorageServerIp().equals(contentInfo.getTag()) || getStorageServerPort() != contentInfo.getLevel()) {
                return true;
            }
        }

        return false;
    }

    public String getIppServerIp() {
        return prefs.getString("IppServerIp", "");
    }

    public int getIppServerPort() {
        return prefs.getInt("IppServerPort", 0);
    }

    public String getIppUserId() {
        return prefs.getString("IppUserID", "");
    }

    public String getIppUserPass() {
        return prefs.getString("IppUserPass", "");
    }

    // --- Carrier-specific (Elecom) settings ---

    public boolean isConfirmGps() {
        // The stored value matters only in the ELECOM build, where it defaults to true; every
        // other build reports false whatever is stored.
        if (AppSettings.mode == BuildType.ELECOM) {
            return prefs.getBoolean("CONFIRM_GPS", true);
        }
        return false;
    }

    // --- Device and storage settings ---

    public boolean isAutoDeviceId() {
        return prefs.getBoolean("AUTO_DEVICE_ID", false);
    }

    public String getDeviceId() {
        return prefs.getString("DeviceId", "");
    }

    public boolean hasDeviceId() {
        return !"".equals(getDeviceId());
    }

    // --- Source key sent at authentication, seeded from the account while none is stored ---

    public String getSourceKey() {
        return prefs.getString("SourceKey", "");
    }

    public void setSourceKey(String sourceKey) {
        putString("SourceKey", sourceKey);
    }

    // --- User folder: the data folder confirmed for this user (see LoginView) ---

    // The folder in use is stored when first asked for, so a later change of the storage root shows.
    public String getUserFolder() {
        // The default is written on the first call, so from then on the stored path is returned
        // unchanged even if FileUtils.getStorageRoot would now give another root.
        if (!prefs.contains("UserFolder")) {
            setUserFolder(FileUtils.getStorageRoot() + "AppNow!");
        }
        return prefs.getString("UserFolder", "");
    }

    public void setUserFolder(String folder) {
        putString("UserFolder", folder);
    }

    public boolean isDeviceStorageLow() {
        return prefs.getBoolean("DEVICE_STORAGE_LOW", false);
    }

    public void setEncryptKey(String key) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("ENCRYPT_KEY", key);
        editor.commit();
    }

    public String getEncryptKey() {
        return prefs.getString("ENCRYPT_KEY", "ENCRYPT_KEY_PLACEHOLDER");
    }

    public void setSavePass(String isSavePassOn) {
        SharedPreferences.Editor editor = prefs.edit();

        // Only the exact string "1" turns saving on; null or any other value stores false.
        if ("1".equals(isSavePassOn)) {
            editor.putBoolean("SAVE_PASS", true);
        } else {
            editor.putBoolean("SAVE_PASS", false);
        }

        editor.commit();
    }

    public void setDeviceStorageLow(boolean isDeviceStorageLow) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("DEVICE_STORAGE_LOW", isDeviceStorageLow);
        editor.commit();
    }

    // --- Function feature flags ---

    public String getKigyoId() {
        return prefs.getString("KigyoID", "");
    }

    public String getUserName() {
        return prefs.getString("UserName", "");
    }

    public String getFuncCalendar() {
        return getString("FuncCalendar", "0");
    }

    public String getFuncMemo() {
        return getString("FuncMemo", "0");
    }

    public String getFuncRecord() {
        return getString("FuncRecord", "0");
    }

    public String getFuncAlbum() {
        return getString("FuncAlbum", "0");
    }

    public String getFuncChat() {
        // Chat and binder default to "1" while the other function flags default to "0";
        // clearLoginData removes both keys so they fall back to "1".
        return getString("FuncChat", "1");
    }

    public String getFuncCallLog() {
        return getString("FuncCallLog", "0");
    }

    public String getFuncPBookAndGroup() {
        return getString("FuncPBookAndGroup", "0");
    }

    public String getFuncBinder() {
        return getString("FuncBinder", "1");
    }

    public String getFuncShare() {
        return getString("FuncShare", "0");
    }
    
    public String getFuncTrial() {
        return getString("FuncTrial", "0");
    }

    public String getFuncNotification() {
        return getString("FuncNotification", "0");
    }

    public boolean isFuncNotificationOn() {
        return "1".equals(getFuncNotification());
    }

    public void setFuncNotification(String funcNotification) {
        putString("FuncNotification", funcNotification);
    }

    // --- API version ---

    public boolean isApiVersion22() {
        // A substring test, so any stored version text containing "2.2", such as "2.2.1", counts;
        // the default "1.0" matches none of the three checks.
        return getString("APIVersion", "1.0").contains("2.2");
    }

    public boolean isApiVersion25() {
        return getString("APIVersion", "1.0").contains("2.5");
    }

    public boolean isApiVersion26() {
        return getString("APIVersion", "1.0").contains("2.6");
    }

    // --- Binder-related settings ---

    public boolean isPdfEdit() {
        return prefs.getBoolean("PDF_EDIT", false);
    }

    // --- Account usage information ---

    public long getUsedSpaceSize() {
        // Throws NumberFormatException when the stored text is not a plain number, e.g. " 1024"
        // with a space; getSpaceSizeText catches that.
        return Long.parseLong(prefs.getString("UsedSpaceSize", "0"));
    }
    
    public long getSpaceSize() {
        return Long.parseLong(prefs.getString("SpaceSize", "0"));
    }

    public String getSpaceSizeText() {
        String spaceSizeText = "";
        try {
            // Any parse or format failure is swallowed and leaves spaceSizeText as "", so a bad
            // stored size shows as an empty label, not an error.
            BigDecimal usedSpace = new BigDecimal(this.getUsedSpaceSize());
            BigDecimal totalSpace = new BigDecimal(this.getSpaceSize());
            
            spaceSizeText = String.format("%s / %s", FileUtils.formatSize(usedSpace), FileUtils.formatSize(totalSpace));
        } catch (Exception e) {
        }
        
        return spaceSizeText;
    }

    // --- Information feed ---

    public String getInformationDate() {
        return prefs.getString("InformationDate", "");
    }

    public String getInformation() {
        return prefs.getString("Information", "");
    }

    // --- Proxy settings ---

    public boolean isUseProxy() {
        return prefs.getBoolean("UseProxy", false);
    }

    public String getProxyServerIp() {
        return prefs.getString("ProxyServerIp", "");
    }

    public int getProxyServerPort() {
        return prefs.getInt("ProxyServerPort", 0);
    }

    public String getProxyServerId() {
        return prefs.getString("ProxyServerID", "");
    }

    public String getProxyServerPass() {
        return prefs.getString("ProxyServerPass", "");
    }

    // --- General application settings ---

    public int getBinderSortId() {
        return prefs.getInt("BinderSortId", 305);
    }

    public int getSortId() {
        return prefs.getInt("SortId", 300);
    }

    public String getImportPath() {
        // Falls back step by step: the last stored import path if it still exists, else the DCIM
        // folder under the storage root, else the storage root itself.
        String defaultPath = FileUtils.getStorageRoot() + "DCIM";
        String importPath = prefs.getString("LastImportPath", defaultPath);

        if (!new File(importPath).exists()) {
            if (new File(defaultPath).exists()) {
                importPath = defaultPath;
            } else {
                importPath = FileUtils.getStorageRoot();
            }
        }
        return importPath;
    }

    public int getImageQuality() {
        return prefs.getInt("ImageQuality", 95);
    }

    public boolean isUseCache() {
        return prefs.getBoolean("USE_CACHE", false);
    }

    public boolean isAutoLock() {
        return prefs.getBoolean("AUTO_LOCK", false);
    }

    public int getPdfNoteFont() {
        return prefs.getInt("PdfNoteFont", 0);
    }

    public boolean isPdfViewer() {
        return prefs.getBoolean("IS_PDF_VIEWER", true);
    }

    public int getPdfPageCount() {
        return prefs.getInt("PDF_PAGE_COUNT", 0);
    }

    public boolean isAutoSignout() {
        return prefs.getBoolean("AUTO_SIGNOUT", false);
    }

    public long getAutoSignoutTime() {
        return prefs.getLong("AUTO_SIGNOUT_TIME", 0);
    }

    public void setAutoSignoutTime(long signoutAtTime) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("AUTO_SIGNOUT_TIME", signoutAtTime);
        editor.commit();
    }

    public void setSigninStatus(boolean isSignin) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("SIGNIN_STATUS", isSignin);
        editor.commit();
    }
    
    // The offline function exists in builds that receive offline copies.
    public boolean isOfflineEnabled() {
        return AppSettings.receiveEnabled;
    }

    public boolean isOfflineLog() {
        return prefs.getBoolean("IS_OFFLINE_LOG", true);
    }

    public void setVersionCode(String versionCode) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("VERSIONCODE:", versionCode);
        editor.commit();
    }

    public String getUserKey() {
        return prefs.getString("UserKey", "");
    }

    // --- Chat-related settings ---

    public void setChatLastAccessTime(String chatLastAccessTime) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("CHAT_LAST_ACCESS_TIME", chatLastAccessTime);
        editor.commit();
    }

    public String getChatLastAccessTime() {
        return prefs.getString("CHAT_LAST_ACCESS_TIME", "");
    }

    // --- Cross-app link settings ---

    public boolean isToLinkOtherApp() {
        return prefs.getBoolean("TO_LINK_OTHERAPP", true);
    }

    public boolean isToLinkKingsoft() {
        return prefs.getBoolean("TO_LINK_KINGSOFT", false);
    }

    public boolean isFromOtherAppLink() {
        return prefs.getBoolean("FROM_OTHERAPP_LINK", true);
    }

    // --- Web download settings ---

    public boolean isWebDownload() {
        return prefs.getBoolean("WEB_DOWNLOAD", false);
    }

    public long getWebDownloadMaxSize() {
        // 512 * 1024 * 1024 = 536870912 bytes (512 MiB), which still fits in int before widening
        // to long.
        return prefs.getLong("WEB_DOWNLOAD_MAX_SIZE", 512 * 1024 * 1024);
    }

    public int getWebDownloadMaxDay() {
        return prefs.getInt("WEB_DOWNLOAD_MAX_DAY", 90);
    }

    public int getWebDownloadMaxCount() {
        return prefs.getInt("WEB_DOWNLOAD_MAX_COUNT", 100);
    }

    public int getWebDownloadInitDay() {
        return prefs.getInt("WEB_DOWNLOAD_INIT_DAY", 1);
    }

    public int getWebDownloadInitCount() {
        return prefs.getInt("WEB_DOWNLOAD_INIT_COUNT", 1);
    }

    // --- Terminal metrics ---

    public int getTerminalWidth() {
        return prefs.getInt("TerminalWidth", 0);
    }

    public int getTerminalHeight() {
        return prefs.getInt("TerminalHeight", 0);
    }

    // --- Feature flag checks ---

    public boolean isFlagOn(String flag) {
        // Only the exact string "1" counts as on; "0", "true", "" and null are all off.
        return "1".equals(flag);
    }

    // --- Push notification settings ---

    public String getPushToken() {
        // Returns null, not "", when no token is stored; registerPushToken relies on that null
        // check.
        return getString("token", null);
    }

    public void setPushToken(String token) {
        putString("token", token);
    }

    // Generic setters

    private void putString(String key, String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * With showMessage true the whole account is reloaded through AccountLoader.load; otherwise
     * one FolderConfig of the given type is saved as enabled with an empty root path. Either way
     * handler message 4 is then posted.
     */
    private void notifyFunctionChanged(int folderTypeId, boolean showMessage) {
        AccountLoader accountLoader = new AccountLoader(context);

        if (showMessage) {
            accountLoader.load();
        } else {
            FolderConfig folderConfig = new FolderConfig();
            folderConfig.setMode(folderTypeId);
            folderConfig.setEnabled(1);
            folderConfig.setRootPath("");
            accountLoader.saveFolderConfig(folderConfig);
        }

        // Each post re-reads HandlerHolder.getHandler, so nothing is sent when no handler is
        // registered.
        if (HandlerHolder.getHandler() != null) {
            HandlerHolder.getHandler().sendEmptyMessage(4);
        }
    }

    // --- Function feature flag setters ---

    public void setFuncCalendar(String funcCalendar) {
        putString("FuncCalendar", funcCalendar);

        // Posts message 0 and then message 1 to the same handler, in that order.
        if (HandlerHolder.getHandler() != null) {
            HandlerHolder.getHandler().sendEmptyMessage(0);
        }

        if (HandlerHolder.getHandler() != null) {
            HandlerHolder.getHandler().sendEmptyMessage(1);
        }
    }

    public void setFuncPBookAndGroup(String funcPBookAndGroup) {
        putString("FuncPBookAndGroup", funcPBookAndGroup);

        if (HandlerHolder.getHandler() != null) {
            HandlerHolder.getHandler().sendEmptyMessage(0);
        }
    }

    public void setFuncMemo(String funcMemo) {
        putString("FuncMemo", funcMemo);

        // Only turning the function on ("1") writes its folder config (type 1); turning it off
        // stores the flag and does nothing else.
        if ("1".equals(funcMemo)) {
            notifyFunctionChanged(1, false);
        }
    }

    public void setFuncRecord(String funcRecord) {
        putString("FuncRecord", funcRecord);

        // Turning recording on saves a folder config of type 2.
        if ("1".equals(funcRecord)) {
            notifyFunctionChanged(2, false);
        }
    }

    public void setFuncAlbum(String funcAlbum) {
        putString("FuncAlbum", funcAlbum);

        // Turning the album on saves a folder config of type 0.
        if ("1".equals(funcAlbum)) {
            notifyFunctionChanged(0, false);
        }
    }

    public void setFuncChat(String funcChat) {
        putString("FuncChat", funcChat);
    }
    
    public void setFuncCallLog(String funcCallLog) {
        putString("FuncCallLog", funcCallLog);
    }

    public void setFuncBinder(String funcBinder) {
        putString("FuncBinder", funcBinder);
    }

    public void setFuncShare(String funcShare) {
        putString("FuncShare", funcShare);

        // Sharing uses the full reload path (showMessage true) rather than saving a single folder
        // config.
        if ("1".equals(funcShare)) {
            notifyFunctionChanged(3, true);
        }
    }

    public void setFuncTrial(String funcTrial) {
        putString("FuncTrial", funcTrial);
    }

    // --- API version setter ---

    public void setApiVersion(String version) {
        putString("APIVersion", version);
    }

    // --- Password change setting setter ---

    public void setChangePass(String isChangePassOn) {
        SharedPreferences.Editor editor = prefs.edit();

        // Only "1" stores true; after committing, message 2 tells the registered handler the
        // setting changed.
        if ("1".equals(isChangePassOn)) {
            editor.putBoolean("CHANGE_PASS", true);
        } else {
            editor.putBoolean("CHANGE_PASS", false);
        }

        editor.commit();

        if (HandlerHolder.getHandler() != null) {
            HandlerHolder.getHandler().sendEmptyMessage(2);
        }
    }

    public void setGetDownloadLog(boolean isGetLogOn) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("GET_DOWNLOAD_LOG", isGetLogOn);
        editor.commit();
    }

    // --- Mail settings setter ---

    public void setSendMail(String isSendMailOn) {
        SharedPreferences.Editor editor = prefs.edit();

        if ("1".equals(isSendMailOn)) {
            editor.putBoolean("SEND_MAIL", true);
        } else {
            editor.putBoolean("SEND_MAIL", false);
        }

        editor.commit();
    }

    // --- Binder-related settings setter ---

    public void setPdfEdit(String isPdfEditOn, int appType) {
        SharedPreferences.Editor editor = prefs.edit();

        // "1" stores PDF_EDIT false, resets the note font to 0 and clears the FileNameValidator
        // cache unless appType is 6; any other value stores true.
        if ("1".equals(isPdfEditOn)) {
            editor.putBoolean("PDF_EDIT", false);
            editor.putInt("PdfNoteFont", 0);
            
            if (appType != 6) {
                FileNameValidator fileNameValidator = new FileNameValidator(context);
                fileNameValidator.clearCache();
            }
        } else {
            editor.putBoolean("PDF_EDIT", true);
        }

        editor.commit();
    }

    // --- Account usage information setter ---

    public void setUsedSpaceAndTotal(String spaceSizeText) {
        // Expects "used/total", e.g. "1024/2048" stores "1024" and "2048"; any other number of
        // parts is ignored and the old values stay. The parts are stored as given, so surrounding
        // spaces later make getUsedSpaceSize or getSpaceSize throw.
        String[] sizes = spaceSizeText.split("/");

        if (sizes.length == 2) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("UsedSpaceSize", sizes[0]);
            editor.putString("SpaceSize", sizes[1]);
            editor.commit();
        }
    }

    // --- General application settings setter ---

    public void setSortId(int sortType) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("SortId", sortType);
        editor.commit();
    }

    public void setBinderSortId(int binderSortId) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("BinderSortId", binderSortId);
        editor.commit();
    }

    public void setImportPath(String importPath) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("LastImportPath", importPath);
        editor.commit();
    }

    public void setImageQuality(int imageQuality) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("ImageQuality", imageQuality);
        editor.commit();
    }

    public void setUseCache(String isUseCacheOn) {
        // isUseCacheOn must not be null. The current flag is rendered as "1" or "0"; when the new
        // value equals it, nothing is written and no message or cache refresh happens. Any other
        // value, e.g. "2", never matches and stores false.
        boolean same = isUseCacheOn.equals((isUseCache() ? "1" : "0"));
        
        if (same) {
            return;
        }
        
        SharedPreferences.Editor editor = prefs.edit();
        
        if ("1".equals(isUseCacheOn)) {
            editor.putBoolean("USE_CACHE", true);
        } else {
            editor.putBoolean("USE_CACHE", false);
        }

        editor.commit();

        // After the commit, main-handler message 0 is posted and the validator cache refreshed, so
        // both see the new flag.
        if (HandlerHolder.getMainHandler() != null) {
            HandlerHolder.getMainHandler().sendEmptyMessage(0);
        }
        
        FileNameValidator fNameValidator = new FileNameValidator(context);
        fNameValidator.refreshCache();
    }

    public void setAutoLock(boolean isAutoLockOn) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("AUTO_LOCK", isAutoLockOn);
        editor.commit();
    }

    public void setPdfNoteFont(int pdfNoteFont) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("PdfNoteFont", pdfNoteFont);
        editor.commit();
    }

    public void setPdfViewer(String isPdfViewerOn, int appType) {
        SharedPreferences.Editor editor = prefs.edit();

        if ("1".equals(isPdfViewerOn)) {
            editor.putBoolean("IS_PDF_VIEWER", true);
        } else {
            // Turning the viewer off also resets the note font to 0 and, unless appType is 6,
            // clears the validator cache.
            editor.putBoolean("IS_PDF_VIEWER", false);
            editor.putInt("PdfNoteFont", 0);
            
            if (appType != 6) {
                FileNameValidator fileNameValidator = new FileNameValidator(context);
                fileNameValidator.clearCache();
            }
        }

        editor.commit();
    }

    // --- Confirmation and display settings ---

    public void setConfirmGps(boolean confirmGps) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("CONFIRM_GPS", confirmGps);
        editor.commit();
    }

    public void setAutoSignout(String isAutoSignoutOn) {
        SharedPreferences.Editor editor = prefs.edit();

        // Only "1" enables auto sign-out; main-handler message 1 follows the commit.
        // startSignoutTimer checks this flag, so it must be set before a timer is started.
        if ("1".equals(isAutoSignoutOn)) {
            editor.putBoolean("AUTO_SIGNOUT", true);
        } else {
            editor.putBoolean("AUTO_SIGNOUT", false);
        }

        editor.commit();

        if (HandlerHolder.getMainHandler() != null) {
            HandlerHolder.getMainHandler().sendEmptyMessage(1);
        }
    }

    public void startSignoutTimer(String timeoutInSeconds) {
        // Cancels first so a restart replaces the running timer instead of adding a second one.
        cancelSignoutTimer();

        if (isAutoSignout()) {
            try {
                // Deadline in epoch milliseconds, e.g. "300" gives now + 300000. A non-numeric
                // value throws before the deadline is stored, so neither deadline nor timer
                // changes.
                long signoutAtTime = System.currentTimeMillis() + (Long.parseLong(timeoutInSeconds) * 1000);
                setAutoSignoutTime(signoutAtTime);
                Logger.logInfo("signoutAtTime:", String.valueOf(signoutAtTime));

                signoutTimer = new Timer();
                // First run is immediate, then once per second; each run compares the clock with
                // the stored deadline.
                signoutTimer.schedule(new SignoutTimerTask(this), 0, 1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void cancelSignoutTimer() {
        Logger.logInfo("signouttimer:", String.valueOf(signoutTimer));

        // Does nothing beyond logging when no timer is running; Timer.cancel stops future runs and
        // the field is cleared so a new timer can be made.
        if (signoutTimer != null) {
            signoutTimer.cancel();
            signoutTimer = null;
        }
    }

    // --- Web download settings setter ---

    public void setWebDownloadMaxSize(String maxSizeInMega) {
        SharedPreferences.Editor editor = prefs.edit();
        // Same 512 MiB default as the getter, used when the text is not a number.
        long maxSize = 512 * 1024 * 1024;

        try {
            // Megabytes to bytes, e.g. "100" gives 100 * 1024 * 1024 = 104857600.
            maxSize = Long.parseLong(maxSizeInMega) * 1024 * 1024;
        } catch (Exception e) {}

        editor.putLong("WEB_DOWNLOAD_MAX_SIZE", maxSize);
        editor.commit();
    }

    public void setWebDownloadMaxDay(String maxDay) {
        SharedPreferences.Editor editor = prefs.edit();
        // Unparsable text stores the same default the getter uses (90); the count and init setters
        // below follow the same pattern with 100, 1 and 1.
        int day = 90;

        try {
            day = Integer.parseInt(maxDay);
        } catch (Exception e) {}

        editor.putInt("WEB_DOWNLOAD_MAX_DAY", day);
        editor.commit();
    }

    public void setWebDownloadMaxCount(String maxCount) {
        SharedPreferences.Editor editor = prefs.edit();
        int count = 100;

        try {
            count = Integer.parseInt(maxCount);
        } catch (Exception e) {}

        editor.putInt("WEB_DOWNLOAD_MAX_COUNT", count);
        editor.commit();
    }

    public void setWebDownloadInitDay(String initDay) {
        SharedPreferences.Editor editor = prefs.edit();
        int day = 1;

        try {
            day = Integer.parseInt(initDay);
        } catch (Exception e) {}

        editor.putInt("WEB_DOWNLOAD_INIT_DAY", day);
        editor.commit();
    }

    public void setWebDownloadInitCount(String initCount) {
        SharedPreferences.Editor editor = prefs.edit();
        int count = 1;

        try {
            count = Integer.parseInt(initCount);
        } catch (Exception e) {}

        editor.putInt("WEB_DOWNLOAD_INIT_COUNT", count);
        editor.commit();
    }

    // --- PDF settings setter ---

    public void setPdfPageCount(String pageCount) {
        // The page count is stored only while the PDF viewer is on; otherwise the call is ignored
        // and the old count stays.
        if (isPdfViewer()) {
            SharedPreferences.Editor editor = prefs.edit();
            int count = 0;

            try {
                count = Integer.parseInt(pageCount);
            } catch (Exception e) {}

            editor.putInt("PDF_PAGE_COUNT", count);
            editor.commit();
        }
    }

    // --- Offline settings setter ---

    public void setOfflineLog(String isOfflineLogEnable) {
        SharedPreferences.Editor editor = prefs.edit();

        // "0" stores true and anything else stores false, the reverse of most flag setters here.
        if ("0".equals(isOfflineLogEnable)) {
            editor.putBoolean("IS_OFFLINE_LOG", true);
        } else {
            editor.putBoolean("IS_OFFLINE_LOG", false);
        }

        editor.commit();
    }
    
    // --- Other app link settings ---

    public void setToLinkOtherApp(String otherAppMode) {
        SharedPreferences.Editor editor = prefs.edit();

        // "1" stores false and any other value stores true; the next two setters map their input
        // the same way.
        if ("1".equals(otherAppMode)) {
            editor.putBoolean("TO_LINK_OTHERAPP", false);
        } else {
            editor.putBoolean("TO_LINK_OTHERAPP", true);
        }

        editor.commit();
    }

    public void setToLinkKingsoft(String kingsoftMode) {
        SharedPreferences.Editor editor = prefs.edit();

        if ("1".equals(kingsoftMode)) {
            editor.putBoolean("TO_LINK_KINGSOFT", false);
        } else {
            editor.putBoolean("TO_LINK_KINGSOFT", true);
        }

        editor.commit();
    }

    public void setFromOtherAppLink(String fromOtherAppLink) {
        SharedPreferences.Editor editor = prefs.edit();

        if ("1".equals(fromOtherAppLink)) {
            editor.putBoolean("FROM_OTHERAPP_LINK", false);
        } else {
            editor.putBoolean("FROM_OTHERAPP_LINK", true);
        }

        editor.commit();
    }

    // --- Web download settings setter ---

    public void setWebDownload(String isWebDownloadEnable) {
        SharedPreferences.Editor editor = prefs.edit();

        // "0" enables web download and any other value disables it.
        if ("0".equals(isWebDownloadEnable)) {
            editor.putBoolean("WEB_DOWNLOAD", true);
        } else {
            editor.putBoolean("WEB_DOWNLOAD", false);
        }

        editor.commit();
    }

    // --- Push notification registration ---

    public void registerPushToken(Context context, String isNotificationValid) {
        // Only re-register when a token exists and the notification flag changed.
        if (!AppSettings.isPushEnabled()) return;

        // The argument must not be null. Registration is updated only when a token exists and the
        // new value differs from the stored notification flag, so this should run before
        // setFuncNotification stores the new value.
        if (getPushToken() != null && !isNotificationValid.equals(getFuncNotification())) {
            PushRegistrar pl = new PushRegistrar(context);
            pl.updateRegistration(isNotificationValid);
        }
    }

    // --- Auto device ID settings setter ---

    public void setAutoDeviceId(String autoDeviceId) {
        SharedPreferences.Editor editor = prefs.edit();

        if ("1".equals(autoDeviceId)) {
            editor.putBoolean("AUTO_DEVICE_ID", true);
        } else {
            editor.putBoolean("AUTO_DEVICE_ID", false);
        }

        editor.commit();

        // Both the handler and the main handler get message 0, each only if registered.
        if (HandlerHolder.getHandler() != null) {
            HandlerHolder.getHandler().sendEmptyMessage(0);
        }

        if (HandlerHolder.getMainHandler() != null) {
            HandlerHolder.getMainHandler().sendEmptyMessage(0);
        }
    }

    // --- Device ID setter ---

    public void setDeviceId(String newDeviceId) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("DeviceId", newDeviceId);
        editor.commit();
    }

    // --- Server settings save ---

    public void saveServerSettings(ContentInfo contentInfo) {
        // The ContentInfo fields hold server and proxy settings: fileName/count the login server,
        // tag/level the storage server, isFolder the proxy switch, date/size the proxy host and
        // port, thumbnail/cover the proxy ID and password.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("LoginServerIp", contentInfo.getFileName());
        editor.putInt("LoginServerPort", contentInfo.getCount());
        editor.putString("StorageServerIp", contentInfo.getTag());
        editor.putInt("StorageServerPort", contentInfo.getLevel());
        editor.putBoolean("UseProxy", contentInfo.isFolder());
        editor.putString("ProxyServerIp", contentInfo.getDate());
        editor.putInt("ProxyServerPort", contentInfo.getSize());
        editor.putString("ProxyServerID", contentInfo.getThumbnail());
        editor.putString("ProxyServerPass", contentInfo.getCover());
        editor.commit();
    }

    // --- Save account information from sync response ---

    public boolean isInformationNew(String lastAccessedInfoSeq) {
        // lastAccessedInfoSeq must not be null. "-1", "0" and "" never count as new; otherwise it
        // is new when it differs from the stored sequence, e.g. stored "5" with "6" gives true and
        // with "5" gives false.
        if (!"-1".equals(lastAccessedInfoSeq) && !"0".equals(lastAccessedInfoSeq) && !"".equals(lastAccessedInfoSeq)
                && !lastAccessedInfoSeq.equals(prefs.getString("InformationSeq", "0"))) {
            return true;
        }

        return false;
    }

    public void saveInformation(SyncResponse syncResponse) {
        // Only a result code of 0 replaces the stored information; any other code leaves the old
        // text in place.
        if (syncResponse.getResultCode() != 0) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("InformationSeq", syncResponse.getInformationSeq());
        editor.putString("InformationDate", syncResponse.getInformationDate());
        editor.putString("Information", syncResponse.getInformation());
        editor.commit();
    }

    public void saveAccountInfo(SyncResponse syncResponse) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("PalID", syncResponse.getPalId());
        editor.putString("VarID", syncResponse.getVarId());
        editor.putString("KigyoID", syncResponse.getKigyoId());
        editor.putString("UserKey", syncResponse.getUserKey());
        editor.putString("UserName", syncResponse.getUserName());
        editor.putString("UsedSpaceSize", syncResponse.getUsedSpaceSize());
        editor.putString("SpaceSize", syncResponse.getSpaceSize());
        
        editor.putString("InformationSeq", syncResponse.getInformationSeq());
        editor.putString("InformationDate", syncResponse.getInformationDate());
        editor.putString("Information", syncResponse.getInformation());

        // A device ID is generated only when none is stored and auto device ID is on; getDeviceId
        // reads the committed value, not the edits pending in this editor.
        if ("".equals(getDeviceId()) && isAutoDeviceId()) {
            editor.putString("DeviceId", FileUtils.createDeviceId("dc02"));
        }

        // One commit writes all account fields together, so readers never see a mix of old and new
        // IDs.
        editor.commit();
    }

    public void saveTerminalMetrics(WindowManager windowManager) {
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("TerminalWidth", display.getWidth());
        editor.putInt("TerminalHeight", display.getHeight());
        // Density comes from DisplayMetrics, while width and height come from the Display itself;
        // the density is also pushed to AppSettings as the scale.
        editor.putFloat("TerminalDensity", metrics.density);
        editor.commit();

        AppSettings.setScale(metrics.density);
    }

    public void resetToDefaults() {
        // The values match the getters' defaults; each setter commits on its own, so an
        // interruption can leave only some reset.
        setConfirmGps(true);
        setImportPath(FileUtils.getStorageRoot() + "DCIM");
        setSortId(300);
        setImageQuality(95);
        setPdfNoteFont(0);
    }

    public void clearLoginData() {
        SharedPreferences.Editor editor = prefs.edit();

        // The timer is stopped and the deadline set to 0 before the keys are removed, so a
        // SignoutTimerTask run already in progress finds no deadline.
        cancelSignoutTimer();
        // setAutoSignout and setAutoSignoutTime commit through their own editors, and
        // setAutoSignout also posts main-handler message 1.
        setAutoSignout("0");
        setAutoSignoutTime(0);
        // Removing these keys makes their getters fall back to defaults: offline log true, trial
        // "0", API version "1.0", chat and binder "1".
        editor.remove("IS_OFFLINE_LOG");
        editor.remove("FuncTrial");
        editor.remove("APIVersion");
        editor.remove("FuncChat");
        editor.remove("FuncBinder");

        editor.commit();
    }
}

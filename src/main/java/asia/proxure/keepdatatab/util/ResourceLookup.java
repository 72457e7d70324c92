/*
 * Maps internal codes, states and paths onto Android string, drawable and layout resources, so the
 * rest of the app gets display text or resource IDs from one place. Most text-returning methods go
 * through three private helpers that return an empty string when the Context is null. The
 * int-returning methods hand back raw R IDs for the caller to resolve. resolveFolderPath rewrites
 * internal path prefixes into localized root names, with branches that depend on the folder type
 * and the build mode in AppSettings. Icon selection first classifies a name with the FileTypes
 * predicates and then picks the variant for a FileState.
 */
package asia.proxure.keepdatatab.util;

import android.content.Context;
import android.content.res.Resources;

import asia.proxure.keepdatatab.NewItemKind;

import jp.co.nsw.appnowtab.R;

public class ResourceLookup {

	/**
	 * Text lookups that must tolerate a missing Context go through here; a null context yields ""
	 * rather than a NullPointerException.
	 */
	private static String getStringOrEmpty(Context context, int resourceId) {
		return context == null ? "" : context.getString(resourceId);
	}

	/**
	 * Puts value into the resource's single format argument, e.g. favorite_name with "a.pdf"; a
	 * null context again gives an empty string.
	 */
	private static String getFormattedText(Context context, int resourceId, String value) {
		return context == null ? "" : context.getString(resourceId, value);
	}

	/**
	 * No format arguments are applied: the resource text is read as is and value is appended after
	 * a newline, so "X" becomes the resource text, a line break, then "X".
	 */
	private static String getFormattedTextWithNewline(Context context, int resourceId, String value) {
		return context == null ? "" : context.getString(resourceId) + "\n" + value;
	}

	public static String getAppNameText(Context context) {
		return getStringOrEmpty(context, R.string.app_name);
	}

	public static String getNoDeletePermissionText(Context context, int fileOperateType) {
		// Operation type 23 gets the move-to-trash wording; every other value, including unknown
		// ones, falls back to the generic delete message.
		if (fileOperateType == 23) {
			return getStringOrEmpty(context, R.string.message_no_permission_to_move_to_trash);
		}
		return getStringOrEmpty(context, R.string.delete_no_permission);
	}

	public static String getFavoriteNameText(Context context, String fileName) {
		return getFormattedText(context, R.string.favorite_name, fileName);
	}

	// Converts an internal folder path into the path shown to the user.
	public static String resolveFolderPath(Context context, String folderPath, int folderType) {
		// A null context returns an empty path before any prefix is tested. The checks run in a
		// fixed order and the first match returns, so the narrower prefixes (favorite, slide, the
		// three media folders) must stay ahead of the general /FOLDER rule, which would otherwise
		// take them.
		if (context == null) {
			return "";
		}
		// Because startsWith has just matched, the first match of replaceFirst lies at index 0 and
		// only the leading prefix is rewritten; the pattern is a regular expression, so its dots
		// match any character.
		if (folderPath.startsWith("/FOLDER/.Favorite.")) {
			return folderPath.replaceFirst("/FOLDER/.Favorite.", getPersonalRootText(context) + "/" + getFavoriteRootText(context));
		}
		if (folderPath.startsWith("/FOLDER/.MySlide.")) {
			return folderPath.replaceFirst("/FOLDER/.MySlide.", getPersonalRootText(context) + "/" + getMySlideRootText(context));
		}
		// Outside MODE_FOLDER the three media folders are shown under their entrance names alone,
		// e.g. "/FOLDER/Photos/2020" becomes the album entrance name followed by "/2020".
		if (folderType != Constants.MODE_FOLDER) {
			if (folderPath.startsWith("/FOLDER/Photos")) {
				return folderPath.replaceFirst("/FOLDER/Photos", getAlbumEntranceName(context));
			}
			if (folderPath.startsWith("/FOLDER/Recorder")) {
				return folderPath.replaceFirst("/FOLDER/Recorder", getAudioEntranceName(context));
			}
			if (folderPath.startsWith("/FOLDER/Memo")) {
				return folderPath.replaceFirst("/FOLDER/Memo", getMemoEntranceName(context));
			}
		}
		// In MODE_FOLDER the CTC build nests the media folders under the personal root instead,
		// e.g. "/FOLDER/Memo" becomes the personal root, "/", then the shared-view memo label.
		if (AppSettings.mode == BuildType.CTC) {
			if (folderPath.startsWith("/FOLDER/Photos")) {
				return folderPath.replaceFirst("/FOLDER/Photos", getPersonalRootText(context) + "/" + getTopAlbumText(context));
			}
			if (folderPath.startsWith("/FOLDER/Recorder")) {
				return folderPath.replaceFirst("/FOLDER/Recorder", getPersonalRootText(context) + "/" + getTopAudioText(context));
			}
			if (folderPath.startsWith("/FOLDER/Memo")) {
				return folderPath.replaceFirst("/FOLDER/Memo", getPersonalRootText(context) + "/" + getMemoLabelText(context, true));
			}
		}
		// Generic personal path: the root is replaced and every literal "/.Trash." segment in the
		// rest is swapped for the localized trash name, e.g. "/FOLDER/a/.Trash./b" becomes the
		// personal root + "/a/" + the trash name + "/b".
		if (folderPath.startsWith("/FOLDER")) {
			return folderPath.replaceFirst("/FOLDER", getPersonalRootText(context)).replace("/.Trash.", "/" + getTrashFolderName(context));
		}
		// Shared paths follow the same rule with the share root in place of the personal root.
		if (folderPath.startsWith("/SHAREFOLDER")) {
			return folderPath.replaceFirst("/SHAREFOLDER", getShareRootText(context)).replace("/.Trash.", "/" + getTrashFolderName(context));
		}
		// Local paths keep the local root as a prefix and nest the personal, shared or favorite
		// root beneath it; unlike the two branches above, no trash segment is renamed here.
		if (folderPath.startsWith("/LOCALFOLDER")) {
			String localRoot = getLocalRootText(context);
			if (folderPath.startsWith("/LOCALFOLDER/FOLDER")) {
				return folderPath.replaceFirst("/LOCALFOLDER/FOLDER", localRoot + "/" + getPersonalRootText(context));
			}
			if (folderPath.startsWith("/LOCALFOLDER/SHAREFOLDER")) {
				return folderPath.replaceFirst("/LOCALFOLDER/SHAREFOLDER", localRoot + "/" + getShareRootText(context));
			}
			if (folderPath.startsWith("/LOCALFOLDER/.Favorite.")) {
				return folderPath.replaceFirst("/LOCALFOLDER/.Favorite.", localRoot + "/" + getFavoriteRootText(context));
			}
			// Any other local subpath gets only the local root, e.g. "/LOCALFOLDER/x" becomes the
			// local root + "/x".
			return folderPath.replaceFirst("/LOCALFOLDER", localRoot);
		}
		// Paths with no known prefix are returned unchanged.
		return folderPath;
	}

	public static String getItemNoLongerLocatedText(Context context, String rawItemName, String path) {
		// Calls the context directly, so unlike the helper-based methods it needs a non-null
		// context; the item name and path fill the two format arguments in that order.
		return context.getString(R.string.message_item_no_longer_located, rawItemName, path);
	}

	public static String getMemoLabelText(Context context, boolean isSharedView) {
		// The shared-view flag picks the button wording over the top-screen wording;
		// resolveFolderPath passes true for the CTC memo path.
		return isSharedView ? getStringOrEmpty(context, R.string.btn_memo) : getStringOrEmpty(context, R.string.topapp_memo);
	}

	public static String getCopyingConflictText(Context context, boolean pluralLabel, int statusCode) {
		// Builds one sentence from a singular or plural file prefix and an action word chosen by
		// the status code.
		if (context == null) {
			return "";
		}
		// Code 23 returns a fixed message before any prefix or action is computed, so pluralLabel
		// has no effect there.
		if (statusCode == 23) {
			return getStringOrEmpty(context, R.string.message_copying_cannot_be_moved_to_trash);
		}

		// Codes with no mapping leave the action empty, so the message is still formatted, just
		// with a blank action word.
		String action = "";
		if (statusCode == 6) {
			action = context.getString(R.string.action_renamed);
		} else if (statusCode == 7) {
			action = context.getString(R.string.action_deleted);
		} else if (statusCode == 11) {
			action = context.getString(R.string.action_permitted);
		} else if (statusCode == 17) {
			action = context.getString(R.string.action_locked);
		} else if (statusCode == 18) {
			action = context.getString(R.string.action_unlocked);
		} else if (statusCode == 8) {
			action = context.getString(R.string.action_overwritten);
		}
		// Example: pluralLabel true with code 7 fills copying_conflict with the plural prefix and
		// the deleted action word.
		return context.getString(R.string.copying_conflict, pluralLabel ? context.getString(R.string.files_action_prefix) : context.getString(R.string.file_action_prefix), action);
	}

	public static String getOtherUserMessageText(Context context, boolean isLockAction, String userName) {
		// The flag chooses between the locked and changed templates; userName is the single format
		// argument.
		return getFormattedText(context, isLockAction ? R.string.otheruser_locked : R.string.otheruser_changed, userName);
	}

	/**
	 * Returns a raw resource ID, so the caller resolves the text with its own Context.
	 */
	public static int getProcLoadId() {
		return R.string.proc_load;
	}

	public static int getLockResultId(int errorCode) {
		// Only code 18 maps to the unlock result; every other code reports the lock result.
		return errorCode == 18 ? R.string.file_unlock_ok : R.string.file_lock_ok;
	}

	public static String getFilesLockErrorText(Context context, int operationType) {
		// Same split as getLockResultId: 18 selects the unlock failure text, anything else the
		// lock failure text.
		return getStringOrEmpty(context, operationType == 18 ? R.string.files_unlock_ng : R.string.files_lock_ng);
	}

	public static String getSharedFolderMessageText(Context context, String operationLabel, int errorCode) {
		// Code 24 selects the shared-folder-gone text; any other code uses the changed-files text,
		// both with operationLabel on the line below.
		if (errorCode == 24) {
			return getFormattedTextWithNewline(context, R.string.conf_sharefolder_gone, operationLabel);
		}
		return getFormattedTextWithNewline(context, R.string.copyfiles_changed, operationLabel);
	}

	public static String getFileNotFoundText(Context context, boolean plural) {
		// plural chooses both the template and the prefix placed into it, so singular and plural
		// wording never mix.
		return plural ? getFormattedText(context, R.string.files_not_found, getStringOrEmpty(context, R.string.files_action_prefix)) : getFormattedText(context, R.string.file_not_found, getStringOrEmpty(context, R.string.file_action_prefix));
	}

	public static String getCopyFilesExistedText(Context context, String path) {
		return getFormattedTextWithNewline(context, R.string.copyfiles_existed, path);
	}

	public static String getSendAppSelectText(Context context, boolean plural) {
		return plural ? getStringOrEmpty(context, R.string.select_send_app) : getStringOrEmpty(context, R.string.select_app);
	}

	public static String getCurrentUploadText(Context context) {
		return getStringOrEmpty(context, R.string.current_upload);
	}

	public static String getCopyFilesNoPermissionText(Context context, String operationLabel) {
		return getFormattedTextWithNewline(context, R.string.copyfiles_nopermission, operationLabel);
	}

	public static String getDisplayMenuText(Context context, boolean hasParameter) {
		// Without a parameter the format argument is an empty string, so the label carries no
		// lock_param text; getEditMenuText and getPlayMenuText follow the same pattern.
		return getFormattedText(context, R.string.popMenu_display, hasParameter ? getStringOrEmpty(context, R.string.lock_param) : "");
	}

	public static String getAlbumEntranceName(Context context) {
		return getStringOrEmpty(context, R.string.entrance_name_album);
	}

	public static String getCopyFilesNoShortcutText(Context context, String operationLabel) {
		return getFormattedTextWithNewline(context, R.string.copyfiles_noshortcut, operationLabel);
	}

	public static String getEditMenuText(Context context, boolean hasParameter) {
		return getFormattedText(context, R.string.popMenu_edit, hasParameter ? getStringOrEmpty(context, R.string.lock_param) : "");
	}

	public static String getTopAlbumText(Context context) {
		return getStringOrEmpty(context, R.string.topapp_album);
	}

	public static String getPasswordPolicyText(Context context, String policy) {
		// policy must hold at least six comma-separated fields or the indexing below throws
		// ArrayIndexOutOfBoundsException; String.split drops trailing empty fields, so
		// "8,1,0,1,0," has only five. A null policy throws before any field is read.
		String content = getStringOrEmpty(context, R.string.password_policy);
		String[] settings = policy.split(",");
		// Each rule goes on its own line after the bullet text, the same prefix getBulletPrefix
		// builds.
		String bullet = "\n" + getStringOrEmpty(context, R.string.bullet_point);
		// Field 0 is placed into the characters template and is skipped only when exactly "0";
		// fields 1 to 5 add their rule only when exactly "1". Example: "8,1,0,1,0,0" gives the
		// heading, then bullets for the characters line filled with 8, the number rule and the
		// capital-letter rule.
		if (!"0".equals(settings[0])) {
			content += bullet + getFormattedText(context, R.string.password_policy_characters, settings[0]);
		}
		if ("1".equals(settings[1])) {
			content += bullet + getStringOrEmpty(context, R.string.password_policy_number);
		}
		if ("1".equals(settings[2])) {
			content += bullet + getStringOrEmpty(context, R.string.password_policy_letter);
		}
		if ("1".equals(settings[3])) {
			content += bullet + getStringOrEmpty(context, R.string.password_policy_capital_letter);
		}
		if ("1".equals(settings[4])) {
			content += bullet + getStringOrEmpty(context, R.string.password_policy_symbol);
		}
		if ("1".equals(settings[5])) {
			content += bullet + getStringOrEmpty(context, R.string.password_policy_differ_prev_pass);
		}
		return content;
	}

	public static String getPlayMenuText(Context context, boolean hasParameter) {
		return getFormattedText(context, R.string.popMenu_play, hasParameter ? getStringOrEmpty(context, R.string.lock_param) : "");
	}

	public static String getAudioEntranceName(Context context) {
		return getStringOrEmpty(context, R.string.entrance_name_audio);
	}

	public static String getSelectDestMenuText(Context context, String destinationName) {
		return getFormattedText(context, R.string.popMenu_select_dest, destinationName);
	}

	public static String getPermissionMenuText(Context context, boolean state) {
		return state ? getStringOrEmpty(context, R.string.popMenu_haspermission) : getStringOrEmpty(context, R.string.popMenu_nopermission);
	}

	public static String getTopAudioText(Context context) {
		return getStringOrEmpty(context, R.string.topapp_audio);
	}

	public static String getLockMenuText(Context context, boolean state) {
		return state ? getStringOrEmpty(context, R.string.popMenu_unlock) : getStringOrEmpty(context, R.string.popMenu_lock);
	}

	public static String getMemoEntranceName(Context context) {
		return getStringOrEmpty(context, R.string.entrance_name_memo);
	}

	public static String getMailMenuText(Context context, boolean hasMailApp) {
		return hasMailApp ? getStringOrEmpty(context, R.string.popMenu_mail) : getStringOrEmpty(context, R.string.popMenu_sendmail);
	}

	public static String getFavoriteRootText(Context context) {
		return getStringOrEmpty(context, R.string.root_favorite);
	}

	public static String getMySlideRootText(Context context) {
		return getStringOrEmpty(context, R.string.pdfpicker_root_myslide);
	}

	public static String getTrashFolderName(Context context) {
		return getStringOrEmpty(context, R.string.folder_name_trash);
	}

    public static String getPersonalRootText(Context context) { return getStringOrEmpty(context, R.string.root_personal); }

	public static String getShareRootText(Context context) {
		return getStringOrEmpty(context, R.string.root_share);
	}

	public static String getLocalRootText(Context context) { return getStringOrEmpty(context, R.string.root_local); }

	public static String getDefaultSlideListName(Context context) {
		return getStringOrEmpty(context, R.string.pdfpicker_name_slidelist_dft);
	}

	public static String getAddressNotFoundText(Context context, String address) {
		return getFormattedText(context, R.string.not_found_address, address);
	}

	public static String getReadonlyOpenText(Context context) {
		return getStringOrEmpty(context, R.string.readonly_open);
	}

	public static String getInvalidFileNameCharsText(Context context) {
		// The listed characters are appended literally, so they still appear when the context is
		// null and the message part is empty.
		return getStringOrEmpty(context, R.string.fileNameCheckMsg) + " \\ / : * ? \" < > |";
	}

	public static String getOpenInMenuText(Context context) {
		return getStringOrEmpty(context, R.string.popMenu_open_in);
	}

	public static String getCreateSlideListMenuText(Context context) {
		return getStringOrEmpty(context, R.string.pdfpicker_menu_create_slidelist);
	}

	public static String getBulletPrefix(Context context) {
		// Starts with a newline so callers can append a bullet straight onto existing text.
		return "\n" + getStringOrEmpty(context, R.string.bullet_point);
	}

	public static String getUrlErrorText(Context context) {
		return getStringOrEmpty(context, R.string.pb_url_error);
	}

	public static String getOtherLockedDeleteText(Context context) {
		return getStringOrEmpty(context, R.string.delete_other_locked);
	}

	public static String getStorageOversizeText(Context context) {
		// The upload action word fills the oversize template's argument.
		return getFormattedText(context, R.string.storage_oversize, getStringOrEmpty(context, R.string.action_upload));
	}

	public static String getDeleteTitleText(Context context) {
		// Reads both strings from the context directly, so a null context is not tolerated here.
		return context.getString(R.string.delete_title, context.getString(R.string.type_file));
	}

	public static String getRedoText(Context context) {
		return getStringOrEmpty(context, R.string.redo);
	}

	public static String getCopyingFileText(Context context) {
		return getStringOrEmpty(context, R.string.copying_file);
	}

	public static String getCopyingWaitText(Context context, boolean plural) {
		// plural selects the files prefix, otherwise the single-file prefix, as the only format
		// argument.
		return getFormattedText(context, R.string.copying_conflict_wait, plural ? getStringOrEmpty(context, R.string.files_action_prefix) : getStringOrEmpty(context, R.string.file_action_prefix));
	}

	public static int getLocalSaveConfirmId() {
		return R.string.pdf_local_save_msg;
	}

	public static int getPdfOpenConfirmId() {
		return R.string.pdf_open_confrim_msg;
	}

	public static int getPdfLocalSaveSuccessId() {
		return R.string.pdf_local_save_success;
	}

	public static int getPdfLocalSaveFailedId() {
		return R.string.pdf_local_save_failed;
	}

	public static int getPdfSaveSuccessId() {
		return R.string.pdf_save_success;
	}

	public static int getPdfSameFileNameId() {
		return R.string.pdf_same_fileName;
	}

	public static int getConfirmTitleId() {
		return R.string.confrim_title;
	}

	public static String getRenameMenuText(Context context) {
		return getStringOrEmpty(context, R.string.popMenu_rename);
	}

	public static String getDeleteActionText(Context context) {
		return getStringOrEmpty(context, R.string.action_del);
	}

	public static String getCopyMenuText(Context context) {
		return getStringOrEmpty(context, R.string.popMenu_copy);
	}

	public static String getCutMenuText(Context context) {
		return getStringOrEmpty(context, R.string.popMenu_cut);
	}

	public static String getUpFolderMenuText(Context context) {
		return getStringOrEmpty(context, R.string.popMenu_upfolder);
	}

	public static String getFavoriteMenuText(Context context) {
		return getStringOrEmpty(context, R.string.popMenu_favorite);
	}

	public static String getRestoreMenuText(Context context) {
		return getStringOrEmpty(context, R.string.popMenu_restore);
	}

	public static String getCallMenuText(Context context) {
		return getStringOrEmpty(context, R.string.popMenu_call);
	}

	public static String getMapMenuText(Context context) {
		return getStringOrEmpty(context, R.string.popMenu_map_disp);
	}

	public static String getHomepageMenuText(Context context) {
		return getStringOrEmpty(context, R.string.popMenu_hp_disp);
	}

	public static String getPdfSaveMenuText(Context context) {
		return getStringOrEmpty(context, R.string.popMenu_pdf_save);
	}

	public static String getPdfLocalSaveMenuText(Context context) {
		return getStringOrEmpty(context, R.string.popMenu_pdf_local_save);
	}

	public static String getCopyPathMenuText(Context context) {
		return getStringOrEmpty(context, R.string.menu_copy_path_to_clipboard);
	}

	public static String getNotifyTickerText(Context context) {
		return getStringOrEmpty(context, R.string.notify_ticker);
	}

	public static String getShareRangeText(Context context, String shareRangeType) {
		// Only the exact strings "0", "1" and "2" map to a range label; null or any other value
		// gives an empty string.
		if ("0".equals(shareRangeType)) {
			return getStringOrEmpty(context, R.string.share_range_personal);
		}
		if ("1".equals(shareRangeType)) {
			return getStringOrEmpty(context, R.string.share_range_busyo);
		}
		if ("2".equals(shareRangeType)) {
			return getStringOrEmpty(context, R.string.share_range_kigyou);
		}
		return "";
	}

	public static String getWeblinkMenuText(Context context) {
		return getStringOrEmpty(context, R.string.popMenu_weblink);
	}

	public static String getNetprintMenuText(Context context) {
		return getStringOrEmpty(context, R.string.popMenu_netprint);
	}

	public static String getFilePositionMenuText(Context context) {
		return getStringOrEmpty(context, R.string.popMenu_file_position);
	}

	public static int getTopHelpId() {
		return R.string.top_help;
	}

	public static int getFolderNotFoundId() {
		return R.string.folder_not_found;
	}

	public static int getCloseButtonId() {
		return R.string.btn_com_close;
	}

	public static int getOkButtonId() {
		return R.string.btn_com_ok;
	}

	public static int getYesButtonId() {
		return R.string.btn_com_yes;
	}

	public static int getNoButtonId() {
		return R.string.btn_com_no;
	}

	public static int getSaveButtonId() {
		return R.string.btn_com_save;
	}

	public static int getConfirmButtonId() {
		return R.string.btn_com_conf;
	}

	public static int getOpenButtonId() {
		return R.string.btn_com_open;
	}

	public static int getCancelButtonId() {
		return R.string.btn_com_cancel;
	}

	public static int getOverwriteButtonId() {
		return R.string.btn_overwrite;
	}

	public static int getDeleteButtonId() {
		return R.string.btn_com_torikesi;
	}

	public static int getShareFolderGoneId() {
		return R.string.conf_sharefolder_gone;
	}

	public static int getLoginLayoutId() {
		return R.layout.login;
	}

	public static int getInvalidShortcutId() {
		return R.string.invalid_shortcut;
	}

	public static int getOtherUserShortcutId() {
		return R.string.otheruser_shortcut;
	}

	public static int getFileNameKeyMsgId() {
		return R.string.fileNameKeyMsg;
	}

	public static int getUninstallClearId() {
		return R.string.conf_uninstall_clear;
	}

	public static int getNoSupportFileId() {
		return R.string.no_support_file;
	}

	public static int getPermissionFailedId() {
		return R.string.get_permision_ng;
	}

	public static int getFileNameEndMsgId() {
		return R.string.fileNameEndMsg;
	}

	public static int getSdOversizeId() {
		return R.string.sd_oversize;
	}

	public static int getSdNotMountedId() {
		return R.string.sd_not_mounted;
	}

	public static int getFileNameHintId(boolean audioMode) {
		return audioMode ? R.string.fileNameAudioMsg : R.string.fileNameVideoMsg;
	}

	public static int getBinderPromptId(NewItemKind newItemKind) {
		// Binder creation and rename each have their own prompt, folder creation and rename share
		// one, and every other kind, including null, gets the blank-name message.
		if (newItemKind == NewItemKind.NEW_BINDER) {
			return R.string.binder_new_binder_enter_name;
		}
		if (newItemKind == NewItemKind.BINDER_RENAME) {
			return R.string.binder_rename_binder_enter_new_name;
		}
		if (newItemKind == NewItemKind.NEW_FOLDER || newItemKind == NewItemKind.FOLDER_RENAME) {
			return R.string.message_enter_folder_name;
		}
		return R.string.fileNameBlankMsg;
	}

	public static int getBinderErrorId(NewItemKind newItemKind) {
		// Groups kinds the same way as getBinderPromptId, with the generic file-exists message as
		// the fallback.
		if (newItemKind == NewItemKind.BINDER_RENAME || newItemKind == NewItemKind.NEW_BINDER) {
			return R.string.bindermemo_same_binder_error;
		}
		if (newItemKind == NewItemKind.NEW_FOLDER || newItemKind == NewItemKind.FOLDER_RENAME) {
			return R.string.message_same_folder_exist;
		}
		return R.string.file_existed;
	}

	public static int getFileChangedId(boolean pluralLabel) {
		return pluralLabel ? R.string.pic_file_changed : R.string.file_changed;
	}

	public static int getFileStateIconId(String fileName, FileState fileState) {
		// The first predicate that accepts the name decides the icon family, so the order of these
		// checks matters whenever two predicates accept the same name. Within each family
		// FAVORITE, DELETED and UPDATED have their own variant, while NOMAL or null falls through
		// to the plain icon.
		if (FileTypes.isImageFile(fileName)) {
			if (fileState == FileState.FAVORITE) {
				return R.drawable.icon_image_favorite;
			}
			if (fileState == FileState.DELETED) {
				return R.drawable.icon_image_del;
			}
			if (fileState == FileState.UPDATED) {
				return R.drawable.icon_image_mod;
			}
			return R.drawable.icon_image;
		}
		if (FileTypes.isAudio(fileName)) {
			if (fileState == FileState.FAVORITE) {
				return R.drawable.icon_audio_favorite;
			}
			if (fileState == FileState.DELETED) {
				return R.drawable.icon_audio_del;
			}
			if (fileState == FileState.UPDATED) {
				return R.drawable.icon_audio_mod;
			}
			return R.drawable.icon_audio;
		}
		if (FileTypes.isVideo(fileName)) {
			if (fileState == FileState.FAVORITE) {
				return R.drawable.icon_video_favorite;
			}
			if (fileState == FileState.DELETED) {
				return R.drawable.icon_video_del;
			}
			if (fileState == FileState.UPDATED) {
				return R.drawable.icon_video_mod;
			}
			return R.drawable.icon_video;
		}
		if (FileTypes.isText(fileName)) {
			if (fileState == FileState.FAVORITE) {
				return R.drawable.icon_txt_favorite;
			}
			if (fileState == FileState.DELETED) {
				return R.drawable.icon_txt_del;
			}
			if (fileState == FileState.UPDATED) {
				return R.drawable.icon_txt_mod;
			}
			return R.drawable.icon_txt;
		}
		if (FileTypes.isWord(fileName)) {
			if (fileState == FileState.FAVORITE) {
				return R.drawable.icon_doc_favorite;
			}
			if (fileState == FileState.DELETED) {
				return R.drawable.icon_doc_del;
			}
			if (fileState == FileState.UPDATED) {
				return R.drawable.icon_doc_mod;
			}
			return R.drawable.icon_doc;
		}
		if (FileTypes.isExcel(fileName)) {
			if (fileState == FileState.FAVORITE) {
				return R.drawable.icon_xls_favorite;
			}
			if (fileState == FileState.DELETED) {
				return R.drawable.icon_xls_del;
			}
			if (fileState == FileState.UPDATED) {
				return R.drawable.icon_xls_mod;
			}
			return R.drawable.icon_xls;
		}
		if (FileTypes.isCsv(fileName)) {
			if (fileState == FileState.FAVORITE) {
				return R.drawable.icon_csv_favorite;
			}
			if (fileState == FileState.DELETED) {
				return R.drawable.icon_csv_del;
			}
			if (fileState == FileState.UPDATED) {
				return R.drawable.icon_csv_mod;
			}
			return R.drawable.icon_csv;
		}
		if (FileTypes.isPowerPoint(fileName)) {
			if (fileState == FileState.FAVORITE) {
				return R.drawable.icon_ppt_favorite;
			}
			if (fileState == FileState.DELETED) {
				return R.drawable.icon_ppt_del;
			}
			if (fileState == FileState.UPDATED) {
				return R.drawable.icon_ppt_mod;
			}
			return R.drawable.icon_ppt;
		}
		if (FileTypes.isPdf(fileName)) {
			if (fileState == FileState.FAVORITE) {
				return R.drawable.icon_pdf_favorite;
			}
			if (fileState == FileState.DELETED) {
				return R.drawable.icon_pdf_del;
			}
			if (fileState == FileState.UPDATED) {
				return R.drawable.icon_pdf_mod;
			}
			return R.drawable.icon_pdf;
		}
		if (FileTypes.isXbd(fileName)) {
			if (fileState == FileState.FAVORITE) {
				return R.drawable.icon_xbd_favorite;
			}
			if (fileState == FileState.DELETED) {
				return R.drawable.icon_xbd_del;
			}
			if (fileState == FileState.UPDATED) {
				return R.drawable.icon_xbd_mod;
			}
			return R.drawable.icon_xbd;
		}
		if (FileTypes.isXdw(fileName)) {
			if (fileState == FileState.FAVORITE) {
				return R.drawable.icon_xdw_favorite;
			}
			if (fileState == FileState.DELETED) {
				return R.drawable.icon_xdw_del;
			}
			if (fileState == FileState.UPDATED) {
				return R.drawable.icon_xdw_mod;
			}
			return R.drawable.icon_xdw;
		}
		// Tested before the HTML predicate, so a name both accept gets the ehtml icons.
		if (FileTypes.isEhtml(fileName)) {
			if (fileState == FileState.FAVORITE) {
				return R.drawable.icon_ehtml_favorite;
			}
			if (fileState == FileState.DELETED) {
				return R.drawable.icon_ehtml_del;
			}
			if (fileState == FileState.UPDATED) {
				return R.drawable.icon_ehtml_mod;
			}
			return R.drawable.icon_ehtml;
		}
		if (FileTypes.isHtml(fileName)) {
			if (fileState == FileState.FAVORITE) {
				return R.drawable.icon_html_favorite;
			}
			if (fileState == FileState.DELETED) {
				return R.drawable.icon_html_del;
			}
			if (fileState == FileState.UPDATED) {
				return R.drawable.icon_html_mod;
			}
			return R.drawable.icon_html;
		}
		// Names that no predicate accepts use the generic other icons, with the same state
		// variants.
		if (fileState == FileState.FAVORITE) {
			return R.drawable.icon_other_favorite;
		}
		if (fileState == FileState.DELETED) {
			return R.drawable.icon_other_del;
		}
		if (fileState == FileState.UPDATED) {
			return R.drawable.icon_other_mod;
		}
		return R.drawable.icon_other;
	}

	public static int getFileOperationErrorId(int operationType) {
		// Lock, unlock, web-link and net-print codes have their own failure messages; everything
		// else reports a server error.
		if (operationType == 17) {
			return R.string.file_lock_ng;
		}
		if (operationType == 18) {
			return R.string.file_unlock_ng;
		}
		if (operationType == 13) {
			return R.string.weblink_failed;
		}
		if (operationType == 14) {
			return R.string.netprint_failed;
		}
		return R.string.server_error;
	}

	public static int getDefaultErrorId() {
		// -1 matches none of the codes above, so this yields the server error ID.
		return getFileOperationErrorId(-1);
	}

	public static int getFileIconId(Resources resources, String itemName, boolean isLocalItem) {
		// Every literal ".fvrt" is removed before classification, e.g. "plan.pdf.fvrt" is
		// classified as "plan.pdf".
		String normalizedName = itemName.replace(".fvrt", "");
		// The favorite variant for the file type is computed first and returned whenever the name
		// does not end with "folder".
		int defaultIconId = getFileStateIconId(normalizedName, FileState.FAVORITE);
		// Names ending in "folder" get a folder favorite icon instead, the local variant when
		// isLocalItem is set.
		if (normalizedName.endsWith("folder")) {
            if (isLocalItem) {
                return R.drawable.icon_folder_local_favorite;
            }
			return R.drawable.icon_folder_favorite;
		}
		return defaultIconId;
	}

	public static int getFolderIconId(String folderPath, boolean readOnly) {
		// folderName keeps its leading slash, so it is compared with "/.Trash." and "/.Favorite.";
		// a path without any slash leaves it empty and fails both name tests.
		int slashIndex = folderPath.lastIndexOf("/");
		String folderName = "";
		if (slashIndex != -1) {
			folderName = folderPath.substring(folderPath.lastIndexOf("/"));
		}

		// readOnly is tested first, so a read-only trash folder gets the read-only trash icon and
		// every other read-only folder the plain read-only icon, whatever its root.
		if (readOnly) {
			return "/.Trash.".equals(folderName) ? R.drawable.icon_folder_readonly_trash : R.drawable.icon_folder_readonly;
		}
		// For writable folders the order is trash, favorite, shared root, local root, then the
		// default; e.g. "/SHAREFOLDER/.Trash." gets the trash icon, not the shared one.
		if ("/.Trash.".equals(folderName)) {
            return R.drawable.icon_folder_trash;
        }
        // Matches either the personal favorite root exactly or any folder whose last segment is
        // ".Favorite.".
        if ("/FOLDER/.Favorite.".equals(folderPath) || "/.Favorite.".equals(folderName)) {
            return R.drawable.icon_folder_favorite;
        }
        if (folderPath.startsWith("/SHAREFOLDER")) {
            return R.drawable.icon_folder_share;
        }
        if (folderPath.startsWith("/LOCALFOLDER")) {
            return R.drawable.icon_folder_local;
        }
        return R.drawable.icon_folder;
	}

	public static int getNotifyIconId() {
		return R.drawable.notifyicon;
	}
}

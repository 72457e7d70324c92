/*
 * List adapter for the offline folder settings screen. getView builds each row from a FolderInfo,
 * binding the offline CheckBox and the sync button to per-row listeners. It shows the folder name,
 * the download state with a current/total count during SYNC, the remaining time limit and an
 * own-folder or shared-folder icon. Enablement follows OfflineService.getSettings(): all rows are
 * locked when isOnline is true. refreshAllStates unchecks folders whose limit has passed and posts
 * each affected folder to the static handler.
 */
package asia.proxure.keepdatatab;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import asia.proxure.net.FolderType;
import jp.co.nsw.appnowtab.R;

/**
 * <p>
 * Adapter for the offline folder settings list. Each row shows a CheckBox,
 * a sync button, the download status, the time limit and the folder icon.
 */
public class OfflineItemAdapter extends ArrayAdapter {

    /**
     * Static, so the row listeners and refreshAllStates can post to it without an adapter
     * instance; each use checks it for null.
     */
    public static Handler handler = null;
    Context context = null;

    /**
     * The list that getView, getCount and the row listeners index by position; setItems replaces
     * it.
     */
    List items;

    private LayoutInflater inflater;

    public OfflineItemAdapter(final Context context, final List items) {
        super(context, 0, items);
        this.context = context;
        this.items = items;

        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Builds the limit label, counting in hours and seconds. For own folders the settings state is
     * used, and subtracting it again leaves only lastUpdate minus now. For example, timelimit 48,
     * state 24 and lastUpdate one hour ago give 24 * 3600 - 3600 = 82800 s, shown as 23 hours 0
     * minutes. A limit of 0 shows no-limit text.
     */
    private static String buildLimitMessage(final Context context,final int timelimit, final FolderType folderType) {

        String ret = "";
        int lifetime = timelimit;
        if (folderType == FolderType.FOLDER) {
            lifetime = OfflineService.getSettings().getState();
        }

        ret = context.getString(R.string.offline_info_limit_time);

        if (lifetime == 0) {
            ret += context.getString(R.string.offline_info_time_nolimit);
        } else {
            lifetime -= OfflineService.getSettings().getState();
            long remeintime = lifetime * 60 * 60
                    + (OfflineService.getSettings().getLastUpdate() - System
                    .currentTimeMillis()) / 1000;
            ret += formatRemainingTime(context, remeintime);

        }

        return ret;
    }

    /**
     * Picks the largest unit that is non-zero. For example, 90061 s gives 1501 min, so 1 day and
     * (1501 / 60) % 24 = 1 hour, and 3700 s gives 61 min, so 1 hour 1 minute. A negative value
     * shows the none text.
     */
    private static String formatRemainingTime(final Context context, final long timeLeft) {
        String rc;
        if (timeLeft < 0) {
            rc = context.getString(R.string.offline_info_time_none);
        } else {
            long minPart = timeLeft / 60;
            long dayPart = minPart / 1440;
            if (dayPart > 0) {
                rc = context.getString(R.string.offline_info_time_day, (dayPart),
                        (minPart / 60) % 24);
            } else if ((dayPart = minPart / 60) > 0) {
                rc = context.getString(R.string.offline_info_time_hour, (dayPart),
                        (minPart % 60));
            } else if (minPart > 0) {
                rc = context.getString(R.string.offline_info_time_min, (minPart),
                        (timeLeft % 60));
            } else if (timeLeft >= 0) {
                rc = timeLeft % 60 + context.getString(R.string.offline_info_time_sec);
            } else {
                rc = context.getString(R.string.offline_info_time_none);
            }
        }
        return rc;
    }

    /**
     * Maps the sync status to its label. A SYNC folder reads as downloading only while it is the
     * head of the pending list, otherwise as waiting for its turn. Statuses not listed give an
     * empty string.
     */
    private String getDownloadStatusText(final Context context, final FolderInfo folderInfo) {

        String ret = "";

        if (folderInfo.getStatus() == SyncStatus.INIT) {
            ret = context.getString(R.string.offline_info_download_init);
        } else if (folderInfo.getStatus() == SyncStatus.WAIT) {
            ret = context.getString(R.string.offline_info_download_wait);
        } else if (folderInfo.getStatus() == SyncStatus.CHECKING) {
            ret = context.getString(R.string.offline_info_download_checking);
        } else if (folderInfo.getStatus() == SyncStatus.SYNC) {
            if (OfflineService.getPendingList() != null
                    && OfflineService.getPendingList().size() > 0
                    && folderInfo == OfflineService.getPendingList().get(0)) {
                ret = context.getString(R.string.offline_info_download_downloading);
            } else {
                ret = context.getString(R.string.offline_info_download_download_out);
            }

        } else if (folderInfo.getStatus() == SyncStatus.NEEDCHECK) {
            ret = context.getString(R.string.offline_info_download_needcheck);
        } else if (folderInfo.getStatus() == SyncStatus.SYNCFAILD) {
            ret = context.getString(R.string.offline_info_download_failed);
        } else if (folderInfo.getStatus() == SyncStatus.DOWNLOADFINISH) {
            ret = context.getString(R.string.offline_info_download_finish);
        }

        return ret;
    }

    /**
     * Own folders are unchecked only when the global limit has passed and settings are dirty.
     * Shared folders are checked when settings are loaded, one expiry each. Each affected folder
     * goes to the handler in obj.
     */
    public static void refreshAllStates() {
        if (isLimitExceeded() && OfflineService.getSettings().isDirty()) {
            for (final FolderInfo info : (List<FolderInfo>) OfflineService.folderList) {
                if (info.getOffline()) {
                    info.setOffline(false);
                    if (handler != null) {
                        final Message m = new Message();
                        m.obj = info;
                        handler.sendMessage(m);
                    }
                }
            }
        }

        if (OfflineService.getSettings().isLoaded()) {
            for (final FolderInfo info : (List<FolderInfo>) OfflineService.shareFolderList) {
                if (info.getOffline() && isTimeExpired(info.getExpireTime())) {
                    // A shared folder with flag 2 stays checked, but the handler is still sent the
                    // folder.
                    if (info.getOfflineFlag() != 2) {
                        info.setOffline(false);
                    }
                    if (handler != null) {
                        final Message m = new Message();
                        m.obj = info;
                        handler.sendMessage(m);
                    }
                }
            }
        }
    }

    /**
     * Same sum as the label, but in milliseconds and with long arithmetic. For example, timelimit
     * 2, state 0 and lastUpdate three hours ago give 7,200,000 - 10,800,000 < 0, so the folder has
     * expired. A limit of 0 never expires.
     */
    private static boolean isTimeExpired(final int timelimit) {
        boolean ret = false;

        int lifetime = timelimit;

        if (lifetime != 0) {
            lifetime -= OfflineService.getSettings().getState();

            long remeintime = lifetime * 60L * 60L * 1000L
                    + OfflineService.getSettings().getLastUpdate() - System.currentTimeMillis();

            if (remeintime < 0) {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * True when a non-zero settings state is set and lastUpdate is already in the past.
     */
    private static boolean isLimitExceeded() {
        boolean rc = false;

        if (OfflineService.getSettings().getState() != 0) {
            long remein = OfflineService.getSettings().getLastUpdate() - System.currentTimeMillis();
            if (remein < 0) {
                rc = true;
            }
        }

        return rc;
    }

    public void setItems(final List items) {
        this.items = items;
    }

    /** Counts and returns the rows of the list set last, which setItems may replace. */
    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(final int position) {
        return items.get(position);
    }

    /**
     * Returns the row view for the folder at the given position, or null
     * when the position is outside the item list.
     */
    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        View view = convertView;

        // Returns null rather than throwing when the list is missing or has shrunk below the
        // requested position.
        if (items == null || position >= items.size()) {
            return null;
        }

        ImageViewLookup iv;

        // Recycled rows keep their ImageViewLookup in the tag, so only new rows create one.
        if (view == null) {
            view = inflater.inflate(R.layout.offline_setting_row, null);
            iv = new ImageViewLookup(view, R.id.ivFolderIcon);
            view.setTag(iv);
        } else {
            iv = (ImageViewLookup) view.getTag();
        }

        final CheckBox cb = (CheckBox) view.findViewById(R.id.checkboxCanDownload);
        cb.setTag(Integer.valueOf(position));
        cb.setChecked(((FolderInfo) items.get(position)).getOffline());
        // New listeners are created on each bind, so a recycled row acts on its current position
        // and not the one it was built for.
        cb.setOnClickListener(new CheckBoxClickListener(this, position));
        view.setFocusable(true);

        final ImageButton sync = (ImageButton) view.findViewById(R.id.btnItemSync);
        sync.setEnabled(((FolderInfo) items.get(position)).getOffline());
        sync.setOnClickListener(new SyncButtonClickListener(this, position));

        final FolderInfo fi = (FolderInfo) this.getItem(position);
        String folderId = "";

        if (fi != null) {
            final TextView topText = (TextView) view.findViewById(R.id.toptext);
            if (topText != null) {
                topText.setText(fi.getDisplayName(getContext()));
            }

            TextView bottomText = (TextView) view.findViewById(R.id.bottomtext);
            if (bottomText != null) {
                // Only the SYNC state appends the (current/total) count from the download worker.
                if (fi.getStatus() == SyncStatus.SYNC) {
                    bottomText.setText(getDownloadStatusText(getContext(), fi) + "("
                            + fi.getCurrentDownloadCount() + "/"
                            + fi.getDownloadCount() + ")");
                } else {
                    bottomText.setText(getDownloadStatusText(getContext(), fi));
                }
                bottomText.setTypeface(Typeface.DEFAULT_BOLD);
            }

            TextView midText = (TextView) view.findViewById(R.id.middletext);
            midText.setText(buildLimitMessage(getContext(), fi.getExpireTime(), fi.getFolderType()));


            final ImageView iconFolder = (ImageView) view.findViewById(R.id.ivFolderIcon);
            folderId = fi.getFolderId();
            // The folder id is stored on the icon view, so the row's icon can be matched to its
            // folder.
            iv.getImageView().setTag(folderId);


            if (fi.getFolderType() == FolderType.FOLDER) {
                iconFolder.setImageResource(R.drawable.icon_folder);
            } else {
                iconFolder.setImageResource(R.drawable.icon_folder_share);
            }

        }

        // When isOnline is true, every row is disabled and unchecked. Only the display is reset;
        // the FolderInfo offline flag is left as it was.
        if (!OfflineService.getSettings().isOnline()) {
            // Own folders can be toggled only while settings are dirty. Otherwise they show
            // unchecked, with sync disabled.
            if (fi.getFolderType() == FolderType.FOLDER) {

                boolean ready = OfflineService.getSettings().isDirty();
                cb.setEnabled(ready);
                if (!ready) {
                    cb.setChecked(ready);
                    sync.setEnabled(ready);
                }

            } else {
                // Shared folders follow their offline flag once settings are loaded. Flag 0 locks
                // the row off, flag 2 locks it on and also sets the folder offline, and flag 1
                // lets the user choose.
                if (OfflineService.getSettings().isLoaded()) {
                    if (fi.getOfflineFlag() == 0) {
                        cb.setEnabled(false);
                        cb.setChecked(false);
                        sync.setEnabled(false);
                    } else if (fi.getOfflineFlag() == 2) {
                        cb.setEnabled(false);
                        fi.setOffline(true);
                        cb.setChecked(true);
                    } else if (fi.getOfflineFlag() == 1) {
                        cb.setEnabled(true);
                    }
                } else {
                    cb.setEnabled(false);
                    cb.setChecked(false);
                    sync.setEnabled(false);
                }
            }
        } else {
            cb.setEnabled(false);
            cb.setChecked(false);
            sync.setEnabled(false);

        }

        return view;
    }

}

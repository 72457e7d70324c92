/*
 * Opens one stored item: it decides whether the user must be asked first, where the local copy
 * goes, and which screen or outside app shows or sends it. The entry points open, dispatchOpen and
 * openWithRefresh record the item and action code in fields. They then start a worker thread built
 * with this opener (InfoLoader, ThumbnailLoader2, PageLoader or LinkStatusChecker). The runnables
 * below read the shared fields errorCode, taskResult and localPath, so those must be set before a
 * runnable runs; each runnable first dismisses the shared progress dialog. Results go to the
 * ApiCallback listener, and in shared mode a fetched file's path is handed to the listener instead
 * of being opened.
 */
package asia.proxure.keepdatatab;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;
import android.widget.Toast;

import asia.proxure.keepdatatab.history.AppFileStore;
import asia.proxure.keepdatatab.memo.BinderMemoActivity;
import asia.proxure.keepdatatab.memo.ChatEditActivity;
import asia.proxure.keepdatatab.pdf.PdfPageEditorView;
import asia.proxure.keepdatatab.util.BuildType;
import asia.proxure.keepdatatab.util.Constants;
import asia.proxure.keepdatatab.util.FileTypes;
import asia.proxure.keepdatatab.util.FileUtils;
import asia.proxure.keepdatatab.util.AppSettings;
import asia.proxure.keepdatatab.util.PrefStore;
import asia.proxure.keepdatatab.util.ResourceLookup;
import asia.proxure.net.ApiResponse;
import asia.proxure.keepdatatab.FileItem;
import asia.proxure.net.WebApiClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FileOpener {
	
	Context context;
	private AppBean appBean;
	WebApiClient transferManager;
	/**
	 * The action code picks the flow: 5, 19 and 25 pass the offline-target and PDF viewer checks;
	 * 12 saves into the send folder and offers a send chooser; 20 opens in an outside viewer; 19
	 * uses request code 5 and link-checks a shareable item first; 16 lets open go on for a
	 * ".unknown.fvrt" item.
	 */
	private int actionId = 5;
	
	FileItem fileInfo = null;
	/**
	 * When set, every route that would fetch and open goes through startDownload instead of
	 * prepareAndOpen, including retryRunnable and the read-only question; nothing in the opener
	 * clears it again.
	 */
	boolean refreshRequested = false;
	String localPath = "";
	String fileName = "";
	String remotePath = "";
	/**
	 * Taken from the item in prepareAndOpen; while it is zero, progressHandler leaves the bar
	 * alone, so it never divides by zero.
	 */
	long fileSize = 0;
	/**
	 * One dialog spans the whole chain: each step creates it only when it is null, and each
	 * runnable dismisses it and sets it back to null.
	 */
	ProgressDialog progressDialog = null;
	
	/**
	 * Bound to the thread that builds the opener, so runnables posted to it run there and may
	 * touch dialogs and toasts.
	 */
	final Handler handler = new Handler();
	int errorCode = 0;
	ApiResponse taskResult = null;
	private int fromListId = Constants.DEFAULT_LIST_ID;
	/**
	 * In shared mode the opener only fetches: the listener gets the local path or a status, and
	 * isDownloadRequired skips the question unless a refresh was asked for.
	 */
	boolean sharedMode = false;
	/**
	 * Above zero, one page of a PDF is fetched as a JPEG image (see prepareAndOpen), and in shared
	 * mode the 404, 409 and generic error messages stay silent.
	 */
	int pageNumber = 0;
	private ApiResponse slideInfo = null;
	ApiCallback listener = null;
	
	public FileOpener(Context context, AppBean appBean) {
		this.context = context;
		this.appBean = appBean;
		transferManager =  new WebApiClient(context);
	}
	
	/**
	 * The extension with its dot, taken from the last dot: "a.b.pdf" gives ".pdf" and "readme"
	 * gives "". Memo and chat paths and a null name give "", so their local copies carry no
	 * extension.
	 */
	private static String getExtension(String fileName, String path) {
		String fileExt = "";
		if (fileName == null)
			;
		else if ((path != null) && (path.startsWith("/MEMOFILE")))
			;
		else if ((path != null) && (path.startsWith("/CHATPLAIN")))
			;
		else {
			int dotPosition = fileName.lastIndexOf(".");
			fileExt = (dotPosition == -1) ? "" : fileName.substring(dotPosition);
		}
		return fileExt;
	}
	
	/**
	 * Always fetches into the temp folder under the item's root name, whatever the cache setting,
	 * and uses progress dialog type 0; the shared cancel flag is cleared so an earlier cancel does
	 * not stop this transfer.
	 */
	final void startDownload() {
		//ダウンロードタスクの実行
		remotePath = fileInfo.getPath();
		localPath = appBean.getTempDir() + "/" + fileInfo.getRootPath();
		WebApiClient.cancelled = false;
		if (progressDialog == null)
			progressDialog = new DialogHelper(context).showProgressDialog(0, fileInfo.isHidden());
		ThumbnailLoader2 thumbnailLoader = new ThumbnailLoader2(this);
		thumbnailLoader.start();
	}
	
	/**
	 * Ends a step that has no local follow-up: the listener gets taskResult as it stands, which
	 * may be null. lastSyncTime goes back to zero only when a dialog was open, so the next
	 * progress bar starts empty.
	 */
	final Runnable dismissRunnable = new Runnable() {
		public void run() {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
				WebApiClient.lastSyncTime = 0;
			}
			if (listener != null)
				listener.onResult(taskResult);
		}
	};
	
	/**
	 * Continues after the conflict question along the same route dispatchOpen would take: a
	 * download when refreshRequested is set, otherwise a fetch and open.
	 */
	final Runnable retryRunnable = new Runnable() {
		public void run() {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			if (refreshRequested)
				startDownload();	//ダウンロードタスクの実行
			else
				prepareAndOpen();	//外部アプリを起動
		}
	};
	
	/**
	 * A 401 means the session is gone, so the user is signed out (logout mode 2) instead of seeing
	 * a toast; any code other than 404 and 4093 shows the permission message.
	 */
	final Runnable errorRunnable = new Runnable() {
	    public void run() {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			if (errorCode == 401) {
				LoginView.logout(context, 2);
			}
			else if (errorCode == 404)
				Toast.makeText(context, ResourceLookup.getFileNotFoundText(context, false), Toast.LENGTH_LONG).show();
			else if (errorCode == 4093)
				Toast.makeText(context, ResourceLookup.getCopyingWaitText(context, false), Toast.LENGTH_LONG).show();
			else
				Toast.makeText(context, ResourceLookup.getPermissionFailedId(), Toast.LENGTH_LONG).show();
	    }
	};
	
	/**
	 * For 409 the message names the server's item from taskResult, which must be set. For 4092 the
	 * item is marked as a COPY with sub type 0 before the question. Any other code gets the file
	 * operation toast for 17.
	 */
	final Runnable conflictRunnable = new Runnable() {
	    public void run() {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			if (errorCode == 4093)
				Toast.makeText(context, ResourceLookup.getCopyingWaitText(context, false), Toast.LENGTH_LONG).show();
			else if ((errorCode == 409) || (errorCode == 4092)) {
				String message = "";
				if (errorCode == 409) {
					FileItem remoteItem = taskResult.getFileItem();
					message = ResourceLookup.getItemNoLongerLocatedText(context, remoteItem.getName(), remoteItem.getPath());
				}
				else {
					message = ResourceLookup.getCopyingConflictText(context, false, 17);
					fileInfo.setAction("COPY");
					fileInfo.setSubType("0");
				}
				DialogHelper dialogs = new DialogHelper(context);
				dialogs.setListener(new PageIndexListener() {
					public void onIndexSelected(int which) {
        				// Index 2 is the stop answer: only in shared mode is the listener told,
        				// with status 8. Any other answer posts retryRunnable rather than running
        				// it inside the dialog callback.
        				if (which == 2) {
        					if ((sharedMode) && (listener != null)) {
        						taskResult = new ApiResponse();
        						taskResult.setStatus(8);
        						listener.onResult(taskResult);
        					}
        				}
        				else
							handler.post(retryRunnable);
            		}
				});
				dialogs.showReadonlyDialog(message);
			}
			else
				Toast.makeText(context, ResourceLookup.getFileOperationErrorId(17), Toast.LENGTH_LONG).show();
	    }
	};

	/**
	 * The file is now on the device. In shared mode its path reaches the listener through onError
	 * with code 0; otherwise shareOrOpen shows or sends it at once.
	 */
	final Runnable postDownloadRunnable = new Runnable() {
	    public void run() {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
				WebApiClient.lastSyncTime = 0;
			}
			if (sharedMode) {
				if (listener != null)
					listener.onError(0, localPath);
			}
			else
				shareOrOpen();
	    }
	};
	
	/**
	 * The final report of a fetch that ended without opening; errorCode becomes taskResult's
	 * status, and a new ApiResponse is made when there is none.
	 */
	final Runnable resultRunnable = new Runnable() {
	    public void run() {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
				WebApiClient.lastSyncTime = 0;
			}
			if (taskResult == null)
				taskResult = new ApiResponse();
			taskResult.setStatus(errorCode);
			// A hidden item with code 17 keeps its local file and is reported only in shared mode;
			// every other result deletes the local copy before the listener hears of it.
			if ((fileInfo.isHidden()) && (errorCode == 17)) {
				if ((sharedMode) && (listener != null))
					listener.onResult(taskResult);
				return;
			}
			FileUtils.deleteFile(localPath);
			if (listener != null)
				listener.onResult(taskResult);
			// Code 8 shows nothing; it is the same status the stop answer of the questions
			// reports. In shared mode with a page above zero, 404, 409 and unknown codes stay
			// silent, so one missing page brings no message.
			if (errorCode == 8) ;
			else switch (errorCode) {
			case 404:
				if ((sharedMode) && (pageNumber > 0)) ;
				else
					Toast.makeText(context, ResourceLookup.getFileNotFoundText(context, false), Toast.LENGTH_LONG).show();
				break;
			case 409:
				if ((sharedMode) && (pageNumber > 0)) ;
				else
					Toast.makeText(context, ResourceLookup.getFileChangedId(sharedMode), Toast.LENGTH_LONG).show();
				break;
			case 4093:
				Toast.makeText(context, ResourceLookup.getCopyingWaitText(context, false), Toast.LENGTH_LONG).show();
				break;
			case 13:
				Toast.makeText(context, ResourceLookup.getSdOversizeId(), Toast.LENGTH_LONG).show();
				break;
			case 14:
				Toast.makeText(context, ResourceLookup.getSdNotMountedId(), Toast.LENGTH_LONG).show();
				break;
			case 15:
				Toast.makeText(context, ResourceLookup.getFolderNotFoundId(), Toast.LENGTH_LONG).show();
				break;
			case 16:
				Toast.makeText(context, ResourceLookup.getInvalidShortcutId(), Toast.LENGTH_LONG).show();
				break;
			case 18:
				Toast.makeText(context, ResourceLookup.getOtherUserShortcutId(), Toast.LENGTH_LONG).show();
				break;
			// Any other code, 401 included, goes to DialogHelper.showError.
			default:
				if ((sharedMode) && (pageNumber > 0)) ;
				else
					new DialogHelper(context).showError(errorCode);
				break;
			}
	    }
	};
	
	/**
	 * Registered through HandlerHolder only for a whole-file fetch (page 0). Any message redraws
	 * the bar as lastSyncTime's share of fileSize: 512 of 2048 gives 25. The float division keeps
	 * the share from being cut to zero before it is multiplied.
	 */
	@SuppressLint("HandlerLeak")
    private Handler progressHandler = new Handler() {
		public void handleMessage(Message msg) {
			if ((progressDialog != null) && (fileSize != 0))
				progressDialog.setProgress((int)((WebApiClient.lastSyncTime / (float)fileSize) * 100));
			super.handleMessage(msg);
		}		
    };
	    
	public void setFromListId(int fromListId) {
		this.fromListId = fromListId;
	}

	public void setSlideInfo(ApiResponse slideInfo) {
		this.slideInfo = slideInfo;
	}
	
	public void setListener(ApiCallback listener) {
		this.listener = listener;
	}
	
	/**
	 * Starts InfoLoader for the item. An item whose root name ends in ".unknown.fvrt" starts only
	 * with action 16; with any other action nothing starts and no callback follows.
	 */
	public void open(FileItem fileInfo, int actionId) {
		this.actionId = actionId;
		this.fileInfo = fileInfo;
		if ((this.actionId == 16) || (!fileInfo.getRootPath().endsWith(".unknown.fvrt"))) {
			WebApiClient.cancelled = false;
			if (progressDialog == null)
				progressDialog = DialogHelper.createProgressDialog(context);
			InfoLoader infoLoader = new InfoLoader(this);
			infoLoader.start();
		}
	}
	
	/**
	 * The refresh flag is stored before dispatching and stays in force for later calls on this
	 * opener.
	 */
	public void openWithRefresh(FileItem fileInfo, int actionId, boolean refresh) {
		refreshRequested = refresh;
		dispatchOpen(fileInfo, actionId);
	}
	
	/**
	 * Decides whether the read-only question comes first; it starts no download itself. Hidden
	 * items, expanded items, PDF pages and shared mode without a refresh skip the question.
	 * Otherwise it is asked only for a root-folder or shared item that is still being copied or
	 * that belongs to another account.
	 */
	private boolean isDownloadRequired() {
		if (fileInfo.isHidden()) return false;
		if ((sharedMode) && (pageNumber > 0)) return false;
		if ((sharedMode) && (!refreshRequested)) return false;
		if (fileInfo.isExpanded()) return false;
		if ((fileInfo.isRootFolder()) || (fileInfo.isShared())) ; else return false;
		
		if (fileInfo.isCopyPending())
			return true;
		else if ((fileInfo.hasAccountId()) && (!fileInfo.isOwnAccount()))
			return true;
		return false;
	}
	
	public void setSharedMode(boolean sharedMode) {
		this.sharedMode = sharedMode;
	}
	
	public void setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
	}

	/**
	 * A checked item is already on the device: its relative path becomes the local path, and it
	 * opens with no transfer or dialog. Action 19 with a shareable item first checks the link on a
	 * worker thread.
	 */
	public void dispatchOpen(FileItem fileInfo, int actionId) {
		this.actionId = actionId;
		this.fileInfo = fileInfo;
		if (this.fileInfo.isChecked()) {
			//既にダウンロード済のファイルのため、直接、リンクアプリを起動
			fileName = this.fileInfo.getRootPath();
			localPath = this.fileInfo.getRelativePath();
			shareOrOpen();
			return;
		}
		if ((this.actionId == 19) && (ListItem.isShareFile(this.fileInfo, true))) {
			startBackgroundTask();
		}
		else if (isDownloadRequired()) {
			//ファイルをダウンロードするかメッセージを表示
			String message = "";
			// A pending copy and another user's item get different wording, but both lead to the
			// same three-way answer.
			if (this.fileInfo.isCopyPending())
				message = ResourceLookup.getCopyingFileText(context);
			else
				message = ResourceLookup.getOtherUserMessageText(context, true, this.fileInfo.getRemoteId());
			DialogHelper dialogs = new DialogHelper(context);
			dialogs.setListener(new PageIndexListener() {
				public void onIndexSelected(int which) {
    				if (which == 2) {
    					if ((sharedMode) && (listener != null)) {
    						taskResult = new ApiResponse();
    						taskResult.setStatus(8);
    						listener.onResult(taskResult);
    					}
    				}
    				else if (refreshRequested)
						startDownload();	//ダウンロードタスクの実行
    				else
						prepareAndOpen();	//外部アプリを起動
        		}
			});
			dialogs.showReadonlyDialog(message);
		}
		else if (refreshRequested)
			startDownload();	//ダウンロードタスクの実行
		else
			prepareAndOpen();	//外部アプリを起動
	}
	
	/**
	 * Works out fileName, remotePath, fileSize and localPath, then starts PageLoader; the
	 * runnables that follow read these fields.
	 */
	final void prepareAndOpen() {
		boolean sendOrView = ((actionId == 5) || (actionId == 19) || (actionId == 25));
		if (sendOrView) {
			// Send and view actions stop silently for a type that is not an offline target; no
			// callback or message follows.
			if (!FileTypes.isOfflineTarget(fileInfo.getRootPath(), fileInfo.getPath()))
				return;
		}
		PrefStore prefUtil = new PrefStore(context);
		// A whole PDF goes to the app's own page viewer when the setting is on, with slideInfo
		// passed along as it is; hidden items and single pages skip the viewer.
		if ((sendOrView) && (pageNumber == 0) && (prefUtil.isPdfViewer()) && (FileTypes.isPdf(fileInfo.getRootPath())) && (!fileInfo.isHidden())) {
			Intent intent = new Intent(context, PdfPageEditorView.class);
			intent.putExtra("ACTION_ID", actionId);
			intent.putExtra("PDF_FILE_INFO", fileInfo);
			intent.putExtra("RET_SLIDE_INFO", slideInfo);
			startActivity(intent, false);
			return;
		}
		String fileExt = getExtension(fileInfo.getRootPath(), fileInfo.getPath());
		fileName = fileInfo.getRootPath();
		remotePath = fileInfo.getPath();
		fileSize = fileInfo.getSize();
		// Send copies go to a folder named by the yyyyMMddHH hour stamp. With the cache on, the
		// path mirrors the server path without its top prefix, plus the extension: "/SHAREFILE/x"
		// with ".pdf" gives cacheDir + "/x.pdf". A memo or chat copy is named by the current
		// milliseconds.
		if (actionId == 12)
			localPath = appBean.getSendDir() + "/" + FileUtils.formatDate("yyyyMMddHH") + "/" + fileName;
		else if ((prefUtil.isUseCache()) && (!fileInfo.isHidden())) {
			String relativePath = remotePath;
			if (remotePath.startsWith("/FILE"))
				relativePath = remotePath.replaceFirst("/FILE", "");				
			else if (remotePath.startsWith("/SHAREFILE"))
				relativePath = remotePath.replaceFirst("/SHAREFILE", "");
			else if (remotePath.startsWith("/MEMOFILE"))
				relativePath = remotePath.replaceFirst("/MEMOFILE", "");				
			else if (remotePath.startsWith("/CHATPLAIN"))
				relativePath = remotePath.replaceFirst("/CHATPLAIN", "");				
			localPath = appBean.getCacheDir() + relativePath + fileExt;
		}
		else if ((remotePath.startsWith("/MEMOFILE")) || (remotePath.startsWith("/CHATPLAIN")))
			localPath = appBean.getTempDir() + "/" + String.valueOf(System.currentTimeMillis());
		else
			localPath = appBean.getTempDir() + "/" + fileName;
		// A page fetch asks the PDF tree of the same path for one page image: "/FILE/x" is fetched
		// as "/PDF/FILE/x", and "a.pdf" at page 3 becomes "a-3.jpg" for both the name and the
		// local copy.
		if ((pageNumber > 0) && (!fileInfo.isHidden())) {
			if (remotePath.startsWith("/SHAREFILE"))
				remotePath = "/SHAREPDF" + remotePath;
			else
				remotePath = "/PDF" + remotePath;
			String pageExt = "-" + String.valueOf(pageNumber) + ".jpg";
			fileName = replaceExtension(fileName, fileExt, pageExt);
			localPath = replaceExtension(localPath, fileExt, pageExt);
		}
		WebApiClient.cancelled = false;
		// A page fetch uses the plain dialog; a whole file registers progressHandler first, so the
		// percentage bar of dialog type 1 can be driven.
		if (progressDialog == null) {
			if (pageNumber > 0)
				progressDialog = DialogHelper.createProgressDialog(context);
			else {
				HandlerHolder.setHandler(progressHandler);
				progressDialog = new DialogHelper(context).showProgressDialog(1, fileInfo.isHidden());
			}
		}
		PageLoader pageLoader = new PageLoader(this);
		pageLoader.start();
	}

	/**
	 * Replaces the last occurrence of ext with newExt and drops whatever followed it. An empty ext
	 * is found at the end, so "memo" with "-2.jpg" gives "memo-2.jpg"; an ext that is not found
	 * leaves the name unchanged.
	 */
	private static String replaceExtension(String name, String ext, String newExt) {
		int pos = name.lastIndexOf(ext);
		return (pos == -1) ? name : name.substring(0, pos) + newExt;
	}

	/**
	 * When outside apps are not allowed, one setting pins the intent to a single fixed package and
	 * two build types still allow drawings. Every other case deletes the local copy and shows the
	 * no-support toast.
	 */
	private void launchExternal(Intent intent) {
		boolean suspended = false;
		//外部アプリに制限がある場合
		PrefStore prefUtil = new PrefStore(context);
		if (!prefUtil.isToLinkOtherApp()) {
			if (prefUtil.isToLinkKingsoft())
				intent.setPackage("jp.kingsoft.officesmartbiz");
			else if ((AppSettings.mode == BuildType.INET) || (AppSettings.mode == BuildType.DENSAN)) {
				if (!FileTypes.isDrawing(localPath)) {
					FileUtils.deleteFile(localPath);
					Toast.makeText(context, ResourceLookup.getNoSupportFileId(), Toast.LENGTH_LONG).show();
					return;
				}
			}
			else {
				FileUtils.deleteFile(localPath);
				Toast.makeText(context, ResourceLookup.getNoSupportFileId(), Toast.LENGTH_LONG).show();
				return;
			}
		}
		LoginOtherAppLink.login(context, suspended);
		final PackageManager packageManager = context.getPackageManager();
		// Only default-category activities count. With none, the copy is deleted and a toast
		// shown; with one, it launches directly; with more, the remembered choice or the app list
		// decides.
		List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		if (list == null || list.size() == 0) {
			FileUtils.deleteFile(localPath);
			Toast.makeText(context, ResourceLookup.getNoSupportFileId(), Toast.LENGTH_LONG).show();
		}
		else if (list.size() == 1)
			startActivity(intent, true);
		else
			chooseApp(packageManager, list, intent);
	}

	/**
	 * The result goes to the parent activity when this screen is hosted inside one, with request
	 * 4, or 5 for action 19. When suspended is set, RunningActivities.suspended stops
	 * BaseActivity's auto lock from signing out on return, and the intent is wrapped in a chooser.
	 */
	private void startActivity(Intent intent, boolean suspended) {
		Activity activity = ((Activity) context).getParent();
		if (activity == null)
			activity = (Activity) context;
		int requestCode = 4;
		if (actionId == 19) {
			requestCode = 5;
		}

		if (suspended) {
			RunningActivities.suspended = true;
			String sendAppText = ResourceLookup.getSendAppSelectText(context, false);
			intent = Intent.createChooser(intent, sendAppText);

		}
		activity.startActivityForResult(intent, requestCode);
	}
		
	/**
	 * Choices are remembered per extension of the local copy, so memo and chat paths share the
	 * empty key. If the remembered package is among the candidates, it launches at once, before
	 * the rest of the list is built.
	 */
	private void chooseApp(final PackageManager packageManager, final List list, final Intent intent) {
		final AppFileStore resolver = new AppFileStore(context);			
		final String pathName = getExtension(localPath, remotePath);
		final List choices = new ArrayList(); 
		for (int i = 0; i < list.size(); i++) { 
			ResolveInfo info = (ResolveInfo) list.get(i);
			ListItem temp = new ListItem();
			temp.setIcon(info.loadIcon(packageManager));
			temp.setTitle(String.valueOf(info.loadLabel(packageManager)));
			temp.setDetail((String) info.activityInfo.packageName);
			choices.add(temp);
			if (temp.getDetail().equals(resolver.getChoice(pathName))) {
				intent.setPackage(resolver.getChoice(pathName));
				startActivity(intent, true);
				return;
			}
		}
		// Candidates are listed by label, ignoring case.
		Collections.sort(choices, new Comparator() {
		    int compareNames(ListItem name1, ListItem name2) {
		        return name1.getTitle().compareToIgnoreCase(name2.getTitle());
		    }

			public int compare(Object object1, Object object2) {
		        return compareNames((ListItem) object1, (ListItem) object2);
		    }		
		});
		// A remembered package that no longer handles the file must be cleared first: only the OK
		// answer clears it and shows the list.
		if (resolver.hasChoice(pathName)) {
			new AlertDialog.Builder(context)
				.setTitle(ResourceLookup.getConfirmTitleId())
				.setMessage(ResourceLookup.getUninstallClearId())
				.setPositiveButton(ResourceLookup.getOkButtonId(), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						resolver.removeChoice(pathName);
						showAppChooser(choices, pathName, intent);
					}
				})
				.show();
			return;
		}
		showAppChooser(choices, pathName, intent);
	}
	
	/**
	 * Picking an entry pins its package and launches it. With the box checked, the choice is also
	 * saved for this extension, and message 3 goes to HandlerHolder's handler when there is one.
	 * The other two callbacks do nothing.
	 */
	private void showAppChooser(final List choices, final String pathName, final Intent intent) {
		DialogHelper dialogs = new DialogHelper(context);
		final AlertDialog dialog = dialogs.showAppListDialog(choices);
		dialogs.setDialogCallbacks(new DialogCallbacks() {
			@Override
			public void onItemChecked(int which, boolean checked) {
				intent.setPackage(((ListItem) choices.get(which)).getDetail());
				startActivity(intent, true);
				if (checked) {
					AppFileStore resolver = new AppFileStore(context);			
					resolver.saveChoice(pathName, ((ListItem) choices.get(which)).getDetail(), ((ListItem) choices.get(which)).getTitle());
					if (HandlerHolder.getHandler() != null)
						HandlerHolder.getHandler().sendEmptyMessage(3);
				}
				dialog.dismiss();
			}

			@Override
			public void onDialogAction(AlertDialog dialog, int which) {
			}

			@Override
			public void onNameEntered(String name, boolean check, TextView alert) {
			}
        });
	}
	
	/**
	 * Picks a viewer in a fixed order: audio (judged by the name), video (judged by the local
	 * path), chat, memo, text, HTML, then any viewable type through an outside app. A type none of
	 * these match is not opened, and any exception deletes the local copy.
	 */
	private void openByType(Uri uri) {
		try {
			if (FileTypes.isAudio(fileName)) {
				Intent intent = new Intent(context, AudioPlayer.class);
				intent.putExtra("TITLE", fileName);
				intent.putExtra("PATH", localPath);
				startActivity(intent, false);
			}
			else if (FileTypes.isVideo(localPath)) {
				Intent intent = new Intent(context, VideoPlayerActivity.class);
				intent.putExtra("FILE_PATH", localPath);
				intent.putExtra("FILE_NAME", fileName);
				startActivity(intent, false);
			}
			else if (fileInfo.getPath().startsWith("/CHATPLAIN")) {
				Intent intent = new Intent(context, ChatEditActivity.class);
				intent.putExtra("OPEN_MODE", 4);
				intent.putExtra("OWNER_NAME", fileInfo.getOwnerName());
				intent.putExtra("LOCAL_PATH", localPath);
				startActivity(intent, false);
			}
			else if (fileInfo.getPath().startsWith("/MEMOFILE")) {
				Intent intent = new Intent(context, BinderMemoActivity.class);
				intent.putExtra("OPEN_MODE", 4);
				intent.putExtra("CURR_BINDER_NAME", fileInfo.getFullPath());
				intent.putExtra("FILE_NAME", fileName);
				intent.putExtra("LOCAL_PATH", localPath);
				intent.putExtra("FOLDERID", remotePath);
				intent.putExtra("PERMISSION", fileInfo.isShared());
				startActivity(intent, false);
			}
			else if (FileTypes.isText(localPath)) {
				Intent intent = new Intent(context, MemoView.class);
				// Items that ListItem.canShare accepts open with mode 2; the rest get mode 4, as
				// memos and chats do.
				if (ListItem.canShare(fileInfo))
					intent.putExtra("OPEN_MODE", 2);
				else
					intent.putExtra("OPEN_MODE", 4);
				intent.putExtra("FROM_LIST_ID", fromListId);
				intent.putExtra("FILE_NAME", fileName);
				intent.putExtra("LOCAL_PATH", localPath);
				intent.putExtra("FOLDERID", remotePath);
				intent.putExtra("TIMESTAMP", fileInfo.getTitle());
				intent.putExtra("PERMISSION", fileInfo.isShared());
				intent.putExtra("PARENT_FOLDER", fileInfo.getFullPath());
				startActivity(intent, false);
			}
			else if ((FileTypes.isHtml(fileName)) || (FileTypes.isEhtml(fileName))) {
				Intent intent = new Intent(context, HelpView.class);
				intent.putExtra("TITLE_NAME", fileName);
				if (FileTypes.isEhtml(fileName))
					intent.putExtra("LOAD_URL", localPath);
				else
					intent.putExtra("LOAD_URL", "file://" + localPath);
				startActivity(intent, false);
			}
			else if (FileTypes.isViewable(fileName)) {
				String mime = FileTypes.getMimeType(localPath);
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(uri, mime);
				launchExternal(intent);
			}
		}
		catch (Exception ex) {
			FileUtils.deleteFile(localPath);
		}
	}

	private void shareOrOpen() {
		Uri uri = Uri.parse("file://" + FileUtils.resolvePath(localPath));
		if (actionId == 12) {
			LoginOtherAppLink.login(context, false);
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.putExtra(Intent.EXTRA_SUBJECT ,"Send File" );
			intent.setType(FileTypes.getMimeTypeOrDefault(localPath));
			intent.putExtra(Intent.EXTRA_STREAM, uri);
			context.startActivity(Intent.createChooser(intent, ResourceLookup.getSendAppSelectText(context, true)));
		}
		else if (actionId == 20) {
			String mime = FileTypes.getMimeType(localPath);
			if (mime == null) {
				FileUtils.deleteFile(localPath);
				Toast.makeText(context, ResourceLookup.getNoSupportFileId(), Toast.LENGTH_LONG).show();
			}
			else {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(uri, mime);
				launchExternal(intent);
			}
		}
		else
			openByType(uri);
	}

    /**
     * Shows the plain progress dialog and runs the link check for action 19 on its own thread.
     */
    private void startBackgroundTask() {
		if (progressDialog == null)
			progressDialog = DialogHelper.createProgressDialog(context);
    	LinkStatusChecker linkStatusChecker = new LinkStatusChecker(this);
    	linkStatusChecker.start();
    }
    
}

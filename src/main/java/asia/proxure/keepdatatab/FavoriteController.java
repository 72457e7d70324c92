/*
 * Coordinates three dialog-driven save flows: favorites stored as small XML files, a new folder,
 * and a slide list. Entry points set mode, type and their inputs in shared package-private fields,
 * then a worker thread (FavoriteSaver, FolderCreator via FolderNameListener, SlideInfoLoader via
 * SlideSelectListener, SlideListSaver) does the network call. Each worker writes response and
 * posts successRunnable, errorRunnable or duplicateRunnable through handler, and these update the
 * UI and call the ResultListener. When a save needs confirmation, showErrorDialog's OK button sets
 * overwrite to "0" and retries or completes the flow, so the fields must be set before a worker
 * starts and are read back after it posts.
 */
package asia.proxure.keepdatatab;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.util.Xml;

import asia.proxure.keepdatatab.util.PrefStore;
import asia.proxure.keepdatatab.util.ResourceLookup;
import asia.proxure.net.ApiResponse;
import asia.proxure.net.PdfDocument;
import asia.proxure.net.WebApiClient;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

public class FavoriteController {

	Context context = null;
	WebApiClient apiClient = null;
    private PrefStore dataHelper = null;
    ProgressDialog progressDialog = null;
    /**
     * Built with the no-argument constructor, so it posts to the Looper of the thread that
     * constructs the controller; that must be the UI thread for the posted runnables to touch
     * dialogs.
     */
    final Handler handler = new Handler();

    ApiResponse response = null;
    /**
     * 15 while saving favorites, 25 for slide lists, 2 for a new folder; showErrorDialog,
     * ConfirmClickListener2 and the error toasts branch on or receive it.
     */
    int mode = 15;
	NewItemKind type = NewItemKind.NEW_FOLDER;
	String folderPath = "";
	String fileName = "";
	List favorites = null;
	ApiResponse slideInfo = null;
	private String slideName = "";
	private List selectedItems= null;
	/**
	 * Passed as the overwrite argument of uploadFile: "1" by default and reset to "1" by
	 * DuplicateRunnable, "0" after the user confirms or when an existing slide list is rewritten,
	 * "2" when buildSlideList starts a new list.
	 */
	String overwrite = "1";
	/**
	 * Filled by FavoriteSaver under the single key "Exsit" with the concatenated names whose
	 * upload returned 409.
	 */
	HashMap duplicates = null;
	/**
	 * Favorites whose upload returned 409; ConfirmClickListener2 resubmits them after the user
	 * confirms.
	 */
	List failedItems = null;

	ResultListener listener = null;

	final Runnable successRunnable = new SuccessRunnable(this);
    final Runnable errorRunnable = new ErrorRunnable(this);
    final Runnable duplicateRunnable = new DuplicateRunnable(this);


	public FavoriteController(Context context) {
		this.context = context;
        dataHelper = new PrefStore(context);
        apiClient = new WebApiClient(context);
	}


	/**
	 * Serializes one item as a FavoriteInfo document. linkType is 0 for a visible folder and 1 for
	 * a visible file, and 2 more when hidden, so a hidden file gives 3. On any serializer
	 * exception it prints the trace and returns an empty string, which FavoriteSaver still
	 * uploads.
	 */
	String buildFavoriteXml(FileItem item) {
		XmlSerializer xml = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			xml.setOutput(writer);
			xml.startDocument("UTF-8", null);
                xml.startTag("", "FavoriteInfo");

                xml.startTag("", "linkType");
                if (item.isHidden()) {
                	xml.text(item.isFolder() ? "2":"3");
                } else {
                	xml.text(item.isFolder() ? "0":"1");
                }
                xml.endTag("", "linkType");

                xml.startTag("", "owner");
                xml.text(dataHelper.getUserId());
                xml.endTag("", "owner");

                xml.startTag("", "linkFullPath");
                // Hidden folders get the /LOCALFOLDER prefix; files use their full path here and
                // their plain path in resourceUrl below.
                if (item.isFolder()) {
	                	if (item.isHidden()) {
	                	xml.cdsect("/LOCALFOLDER" + item.getPath());
	                	} else {
	                		xml.cdsect(item.getPath());
	                	}
                } else {
                	xml.cdsect(item.getFullPath());
                }
                xml.endTag("", "linkFullPath");

                if (!item.isFolder()) {
                	xml.startTag("", "resourceUrl");
                	xml.text(item.getPath());
                	xml.endTag("", "resourceUrl");
                }

        	xml.endTag("", "FavoriteInfo");
            xml.endDocument();
            return writer.toString();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}


	/**
	 * Returns only the suffix to append to the favorite name, not a whole name: a folder gives
	 * ".folder.fvrt", "report.pdf" gives ".pdf.fvrt" and "README", having no dot, gives
	 * ".unknown.fvrt".
	 */
	String buildFavoriteFileName(String target, boolean isFolder) {
	    String ext = ".unknown.fvrt";
	    if (isFolder) {
	    	ext = ".folder.fvrt";
	    } else {
		    int pos = target.lastIndexOf(".");
		    if (pos != -1) {
		    	ext = target.substring(pos) + ".fvrt";
		    }
	    }
	    return ext;
	}


    /**
     * Merges selectedItems into the slide named slideName and returns the list to save, setting
     * overwrite as a side effect for SlideListSaver. Page numbers form one sequence across every
     * slide: deleting page 3 from pages 1 to 5 turns 4 and 5 into 3 and 4, and added pages
     * continue after the highest number found.
     */
    List buildSlideList(PdfDocument currentSlide) {
    	List slideList = null;
    	boolean isExist = false;

    	// リストが存在しなければデフォルト設定
    	if (slideInfo == null || slideInfo.getSlides().size() == 0) {
        	// No stored list yet, so the only slide gets its pages from applySelection, numbered
        	// from 1.
        	overwrite = "2";
        	slideList = new ArrayList();
	        currentSlide.setName(slideName);
	        List binder = new ArrayList();
	        applySelection(binder, 0);
	        currentSlide.setPages(binder);
	        slideList.add(currentSlide);
	        return slideList;
    	}

    	// リストが存在する場合は既存ファイルを上書きする
    	overwrite = "0";
    	slideList = slideInfo.getSlides();
        int deleted = 0;
        int added = 0;
        int maxNo = 0;

    	// 削除と編集中のスライド部分を一度処理
        for (int j = 0; j < selectedItems.size(); j++) {

        	if (((PdfDocument) selectedItems.get(j)).getEditState() == -1) {
        		deleted++;
        		for (int k = 0; k < slideList.size(); k++) {
        			PdfDocument slide2 = (PdfDocument) slideList.get(k);
        			for (int i = 0; i < slide2.getPages().size(); i++) {
        				int no = ((PdfDocument) slide2.getPages().get(i)).getNumber();
        				if (no > ((PdfDocument) selectedItems.get(j)).getNumber()) {
        					((PdfDocument) slide2.getPages().get(i)).setNumber(no - 1);
        				}
        			}
        			slideList.set(k, slide2);
        		}

        	} else if (((PdfDocument) selectedItems.get(j)).getEditState() == 1) {
        		added++;
        	}
        }

        // maxNo is only needed when pages are added; otherwise it stays 0 and applySelection never
        // reads it.
        if (added > 0) {
        	for (int k = 0; k < slideList.size(); k++) {
        		PdfDocument slide2 = (PdfDocument) slideList.get(k);
        		for (int i = 0; i < slide2.getPages().size(); i++) {
           			int no = ((PdfDocument) slide2.getPages().get(i)).getNumber();
        			if (no > maxNo) {
        				maxNo = no;
        			}
        		}
        	}
        }

        // 編集中のスライドを書き換える
        for (int k = 0; k < slideList.size(); k ++) {
        	PdfDocument slide = (PdfDocument) slideList.get(k);
        	if (slide.getName().equals(slideName)) {
        		isExist = true;
        		// When every selected item is a deletion the whole slide is dropped; an empty
        		// selection also matches, since 0 equals 0.
        		if (deleted == selectedItems.size()) {
        			slideList.remove(k);

        		} else {
        			List binder = slide.getPages();
        			applySelection(binder, maxNo);
        			slide.setPages(binder);
        			slideList.set(k, slide);
        		}
        		break;
        	}
        }

        // カレントのバインダーが存在しなくリストに追加
        if (!isExist) {
	        currentSlide.setName(slideName);
	        List binder = new ArrayList();
	        applySelection(binder, maxNo);
	        currentSlide.setPages(binder);
	        slideList.add(currentSlide);
        }
        return slideList;
    }


    /**
     * Applies each selected item in order to binder in place: edit state 1 appends the item owned
     * by the current user and numbered ++maxNo, so maxNo 7 with two additions gives 8 and 9; edit
     * state -1 removes the first page with the same id. Other states are ignored.
     */
    private List applySelection(List binder, int maxNo) {
        for (int j = 0; j < selectedItems.size(); j++) {
        	PdfDocument slide = (PdfDocument) selectedItems.get(j);
        	if (slide.getEditState() == 1) {
        		slide.setNumber(++maxNo);
        		slide.setOwner(dataHelper.getUserId());
        		binder.add(slide);

        	} else if (slide.getEditState() == -1) {
                for (int k = 0; k < binder.size(); k++) {
                	if (slide.getId() == ((PdfDocument) binder.get(k)).getId()) {
                		binder.remove(k);
                    	break;
                    }
                }
            }
        }
        return binder;
    }


    /**
     * Opens the name dialog for a slide list, prefilled with the default name plus ".slist";
     * SlideSelectListener then looks for an existing list of that name.
     */
    public void showSlideSelector() {
    	mode = 25;
    	type = NewItemKind.NEW_MYSLIDE;
    	DialogHelper helper = new DialogHelper(context);
    	AlertDialog dialog = helper.showNameInputDialog(
    			ResourceLookup.getDefaultSlideListName(context) + ".slist", type);
    	helper.setDialogCallbacks(new SlideSelectListener(this, dialog));
    }


    /**
     * Confirmation dialog titled by mode; only OK acts, through ConfirmClickListener2, while
     * Cancel just closes it.
     */
    final void showErrorDialog(String message, boolean alert) {
    	AlertDialog.Builder errorDialog = new AlertDialog.Builder(context);
    	if (mode == 15) {
    		errorDialog.setTitle(ResourceLookup.getFavoriteMenuText(context));
    	} else if (mode == 25) {
    		errorDialog.setTitle(ResourceLookup.getCreateSlideListMenuText(context));
    	}
    	errorDialog.setMessage(message);
    	errorDialog.setPositiveButton(ResourceLookup.getOkButtonId(), new ConfirmClickListener2(this));
    	errorDialog.setNegativeButton(ResourceLookup.getCancelButtonId(), null);
    	errorDialog.create().show();
    }


	/**
	 * Keeps the given list as FavoriteSaver's work queue and reuses an open progress dialog rather
	 * than creating a second one.
	 */
	public void saveFavorites(List favorites) {
		this.favorites = favorites;
		mode = 15;
        // プログレスダイアログ表示
		if (progressDialog == null) {
			progressDialog = DialogHelper.createProgressDialog(context);
		}
		// ファイルを転送して結果を処理
		new FavoriteSaver(this).start();
	}


    /**
     * FolderNameListener checks fileList to refuse a name an existing folder already has; only
     * NEW_FOLDER gets a default name.
     */
    public void showNewFolderDialog(String path, List fileList, NewItemKind type) {
    	this.type = type;
    	mode = 2;
    	folderPath = path;
    	DialogHelper helper = new DialogHelper(context);
    	AlertDialog dialog = helper.showNameInputDialog(type == NewItemKind.NEW_FOLDER ? "NewFolder" : "", type);
    	helper.setDialogCallbacks(new FolderNameListener(this, fileList, dialog));
    }


	/**
	 * The three inputs must be stored before SlideListSaver starts, because its thread reads them
	 * through buildSlideList.
	 */
	public void saveSlide(ApiResponse slideInfo, List selectedItems, String slideName) {
		mode = 25;
    	type = NewItemKind.NEW_MYSLIDE;
		this.slideInfo = slideInfo;
		this.slideName = slideName;
		this.selectedItems = selectedItems;
        // プログレスダイアログ表示
		if (progressDialog == null) {
			progressDialog = DialogHelper.createProgressDialog(context);
		}
		// ファイルを転送して結果を処理
		new SlideListSaver(this).start();
	}


 // リザルトハンドラ
	public void setResultListener(ResultListener listener) {
		// May be null; each caller of it checks for null first.
		this.listener = listener;
	}
	

}

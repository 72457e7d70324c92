/*
 * Shows one image full screen with drag and pinch handling, opened either from a list of file
 * items browsed with previous and next, or from a camera capture waiting to be saved. onCreate
 * reads the display size and intent extras, then loadCurrent picks the source and loadImage
 * decodes a down-sampled bitmap and fits it with fitImage. Here the drawn matrix is rebuilt as
 * baseMatrix followed by translateMatrix, so fitImage keeps centering in the first and scale and
 * pans in the second. A popup menu from showMoreMenu dispatches through onMenuAction to comment,
 * navigation, quality, location, save and exit, with commentHelper created lazily and cleared on
 * every load.
 */
package asia.proxure.keepdatatab;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import asia.proxure.keepdatatab.util.BuildType;
import asia.proxure.keepdatatab.util.Constants;
import asia.proxure.keepdatatab.util.FileTypes;
import asia.proxure.keepdatatab.util.FileUtils;
import asia.proxure.keepdatatab.util.LocationHelper;
import asia.proxure.keepdatatab.util.AppSettings;
import asia.proxure.keepdatatab.util.PrefStore;

import java.util.ArrayList;
import java.util.List;

import jp.co.nsw.appnowtab.R;

/**
 * 画像ビュー画面クラス。
 */
public class AlbumPageView extends BaseActivity {
    /** クラス名を格納する変数 */
    String tag = "AlbumPageView";
	/** イメージビュー */
	ImageView imageView;
	/** ボタンパネル */
	LinearLayout buttonPanel;
	/** ファイル名を表示するテキストビュー */
	private TextView fileNameView;
	/** ディスプレイの幅 */
	private int displayLong = 0;
	/** ディスプレイの幅 */
	private int displayShort = 0;
	/** ボトム */
	private int bottomInset = 0;
	/** ビューの高さ */
	private int viewHeight = 0;
	/** ビューの幅 */
	private int viewWidth = 0;
	/** ジャスチャーディテクター */
	private GestureDetector gestureDetector;
	/** 二本指タッチ用スケールディテクター */
	ScaleGestureDetector scaleDetector;
	/** 一本指タッチ用ドラッグ座標 */
	PointF lastTouch = new PointF();
	
	/** 最新のスケール値 */
	float fitScale = 0.5f;
		
	/** スクリーンスケール用matrix値 */
	Matrix baseMatrix = new Matrix();
	/** タッチスケール用matrix値 */
	Matrix translateMatrix = new Matrix();
	/** スケール後のMatrix値 */
	final Matrix drawMatrix = new Matrix();
	/** RotatedBitmapクラスのインスタンス */
	private final RotatedBitmap rotatedBitmap = new RotatedBitmap(null);
	
	/** プログレスダイアログ */
	ProgressDialog progressDialog = null;

	/** RadioGroupクラスのインスタンス */
	RadioGroup qualityGroup = null;
	
	/** スケールジェスチャーリスナー */
	private final ScaleGestureDetector.OnScaleGestureListener scaleListener = new ScaleListener(this);
	/** ジェスチャーリスナー */
	private final GestureDetector.SimpleOnGestureListener gestureListener = new AlbumPageGestureListener(this);
	/** スケール用float値 matrix値 */
	private final float[] matrixValues = new float[9];

	/** タッチモード用float値 無操作状態 */
	private static final int NONE = 0;
	/** タッチモード用float値 一本指ドラッグ */
	private static final int DRAG = 1;
	/** ハンドラ */
	final Handler handler = new Handler();
	/** ページ状態 */
	final PageState state = new PageState();
	
	/**
	 * Index of currentItem in items; previousPosition keeps the index from before the last
	 * previous or next step.
	 */
	int position = 0;
	int previousPosition = 0;
	/** 有効フラグ */
	boolean enabled = true;
	/** AppBeanクラスのインスタンス */
	AppBean app = null;
	/** ユーザ設定値を取得するクラス */
	PrefStore settings = null;
	/** 戻り値アクティビティの戻り値 */
	int resultCode = Activity.RESULT_OK;
	/** 制限フラグ */
	boolean restricted = false;
	/** SD内のフォルダフラグ */
	private boolean fromSdcard = false;
	/** カメラ撮影フラグ */
	boolean fromCamera = false;
	/** 遷移元リストID */
	private int fromListId = Constants.DEFAULT_LIST_ID;
	/** アクションID */	
	int actionId = 5;
	/** ファイルのパス */
	String filePath = null;

	/** コメント情報のクラス */
	SaveTask commentHelper = null;
	/** コメント */
	String comment = "";
	/** ファイルリスト */
	List<FileItem> items;
	/** FileItemクラス */
	FileItem currentItem;

    final Runnable updateRunnable = new HidePageViewRunnable(this);

    /**
     * ビューの初期化
     */
    private void initViews() {
    	buttonPanel = (LinearLayout) findViewById(R.id.BtnPanel);
    	buttonPanel.setVisibility(View.GONE);
    	
    	fileNameView = (TextView) findViewById(R.id.txtFileName);
    	
        ImageButton moreButton = (ImageButton) findViewById(R.id.ib_more_menu);
        moreButton.setOnClickListener(new MoreMenuClickListener(AlbumPageView.this));
    }
    
	/**
	 * 
	 * メニュー項目の作成
	 * @param type メニュー項目選択時のタイプ
	 */
	private ListItem createMenuItem(int type) {
		// Type codes are shared with onMenuAction: 1 save, 2 comment, 4 previous, 5 next, 7
		// quality, 8 location, 999 close; any other type yields an item with no title.
		ListItem menuItem = new ListItem();
		menuItem.setType(type);
		switch (type) {
		case 2: // コメント
			// A camera capture always gets the edit title, matching onMenuAction, which always
			// opens the dialog editable for it.
			boolean hasComment = fromCamera ? true : hasComment(currentItem); 
			if (hasComment) {
				menuItem.setTitle(getString(R.string.edit_comment_dialog));
			} else {
				menuItem.setTitle(getString(R.string.disp_comment_dialog));
			}
			break;
		case 4: // 前の画像
			menuItem.setTitle(getString(R.string.al_prev));
			break;
		case 5: // 次の画像
			menuItem.setTitle(getString(R.string.al_next));
			break;
		case 1: // 保存
			menuItem.setTitle(getString(R.string.btn_com_save));
			break;
		case 999: // 閉じる
			menuItem.setTitle(getString(R.string.btn_com_close));
			break;
		case 7: // 画像品質
			menuItem.setTitle(getString(R.string.set_image_quality));
			break;
		case 8: // 位置情報
			// The helper is created here for the current filePath, so onMenuAction case 8 finds it
			// already present.
			if (commentHelper == null) {
				commentHelper = new SaveTask(filePath);
			}
			boolean storeLocation = commentHelper.isStored();
			// The title names the opposite of the current stored state, so choosing it reads as
			// the toggle it performs.
			String text = storeLocation
					? getString(R.string.delete_location)
					: getString(R.string.store_location);
			menuItem.setTitle(text);
			break;
		}
		return menuItem;
	}
	
	/**
	 * 
	 * メニュー項目の表示
	 * @param view ビュー
	 */
	void showMoreMenu(View view) {
		List<ListItem> menuList = new ArrayList<ListItem>();

		// Items are added in a fixed order: comment when allowed, then previous/next for list
		// images or quality, location and save for captures, then close.
		if (canShowAction()) {
			menuList.add(createMenuItem(2));
		}
		if (!fromCamera) {
			menuList.add(createMenuItem(4));
			menuList.add(createMenuItem(5));
		} else {
			menuList.add(createMenuItem(7));
			if (AppSettings.mode != BuildType.INET
					&& AppSettings.mode != BuildType.INET2
					&& AppSettings.mode != BuildType.DENSAN) {
				menuList.add(createMenuItem(8));
			} else {
				// メニューには追加せず、コメント情報の準備のみ行う
				createMenuItem(8);
			}
			// Save comes after the location item so it is built once commentHelper exists.
			menuList.add(createMenuItem(1));
		}
		menuList.add(createMenuItem(999));

		PopupMenuWindow more = new PopupMenuWindow(AlbumPageView.this, view);
		more.setItems(menuList);
		more.show();
		// The callback gets the same list that was shown, so selections map back to these items.
		more.setItemCallback(new MenuItemListener(AlbumPageView.this, menuList));
	}

	/**
	 * 
	 * 画面サイズに合わせて画像のスケールを設定
	 * @param bitmap ビットマップ
	 * @param matrix マトリクス
	 * @param init 初期化 
	 */
	private void fitImage(RotatedBitmap bitmap, Matrix matrix, boolean init) {
		// Only on init the bottom inset is measured from the visible window frame; e.g.
		// displayLong 1920 and visible.bottom 1800 give 120, and a negative result is retried
		// against displayShort.
		if (init) {
			Rect visible = new Rect();
			Window window = getWindow();
			View decorView = window.getDecorView();
			decorView.getWindowVisibleDisplayFrame(visible);
			bottomInset = displayLong - visible.bottom;
			if (bottomInset < 0) {
				bottomInset =  displayShort - visible.bottom;
			}
		}

		Configuration config = getResources().getConfiguration();
		// View size comes from displayLong and displayShort as stored by onCreate, minus the
		// bottom inset on the height side.
		if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			viewHeight = displayLong - bottomInset;
			viewWidth = displayShort;
		} else {
			viewHeight = displayShort - bottomInset;
			viewWidth = displayLong;
		}

		// Width is taken from the bitmap's height and height from its width.
		float width = bitmap.getHeight();
		float height = bitmap.getWidth();
		// The fit scale is the smaller of the two fit ratios, each capped at 2; e.g. view
		// 1080x1700 with width 540 and height 1000 gives min(2, 1.7) = 1.7, and fitScale becomes
		// 0.85.
		float scale = Math.min(Math.min(viewWidth / width, 2f), Math.min(viewHeight / height, 2f));
		fitScale = scale / 2f;

		// On init translateMatrix is replaced by the fit scale around the centering offset, so
		// earlier pans and zoom are dropped.
		if (init) {
			float dx = (viewWidth - width * scale) / 2;
			float dy = (viewHeight - height * scale) / 2;
		
			translateMatrix.reset();
			translateMatrix.postScale(scale, scale, dx, dy);
		}
		
		// The passed matrix keeps only the centering translation; e.g. (1080 - 540 * 1.7) / 2 = 81
		// for dx.
		matrix.reset();

		float dx = (viewWidth - width * scale) / 2;
		float dy = (viewHeight - height * scale) / 2;
		matrix.postTranslate(dx, dy);
	}

	/** ビットマップ */
	Bitmap bitmap;
	
	/**
	 * 
	 * 画像をロードする
	 * @param filePath ファイルパス
	 */
	void loadImage(String filePath) {
		// The path is kept so a SaveTask created later refers to this file.
		this.filePath = filePath;
				
		if (fromCamera) {
			fileNameView.setText(filePath.substring(filePath.lastIndexOf("/")+1));
		} else {
			fileNameView.setText(currentItem.getRootPath());
		}

		// 画像の上下左右サイズを取得
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// A bounds-only decode fills outWidth and outHeight without allocating pixels.
		opt.inPurgeable = true;
		opt.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, opt);
		// Integer division gives whole reduction ratios; e.g. a 4000x3000 image on 1920 by 1080
		// gives 2 and 2, so it decodes at half size, and ratios below 1 give 0, which the decoder
		// treats as no reduction.
		int heightRatio = opt.outHeight / displayLong;
		int widthRatio = opt.outWidth / displayShort;

		// 上下左右の縮小率が大きい方でデコード
		opt.inSampleSize = Math.max(heightRatio, widthRatio);
		opt.inJustDecodeBounds = false;
		// A null bitmap or any exception shows the decode error and closes the screen.
		try {
			bitmap = BitmapFactory.decodeFile(filePath, opt);
			if (bitmap != null) {
				imageView.setImageBitmap(bitmap);

				// The new bitmap is fitted with init set, so the matrices start fresh for every
				// image.
				rotatedBitmap.setBitmap(bitmap);
				fitImage(rotatedBitmap, baseMatrix, true);
				drawMatrix.set(baseMatrix);
				drawMatrix.postConcat(translateMatrix);
				imageView.setImageMatrix(drawMatrix);
			} else {
				Toast.makeText(this, R.string.bitmap_decode_error, Toast.LENGTH_LONG).show();
				RunningActivities.finishActivity(tag, this);
			}
		} catch (Exception ex) {
			Toast.makeText(this, R.string.bitmap_decode_error, Toast.LENGTH_LONG).show();
			RunningActivities.finishActivity(tag, this);
		}
	}

	/**
	 * 
	 * 現在の画像を読み込む
	 * @param update アップデートするかどうか
	 */
    void loadCurrent(boolean update) {
    	// Comment state is cleared so the menu and comment dialog rebuild from the newly loaded
    	// file.
    	comment = "";
		commentHelper = null;
    	// SD card images load directly: captures from CameraPathProvider, list items from their
    	// relative path.
    	if (fromSdcard) {
    		if (fromCamera) {
    			String path = CameraPathProvider.getCurrentPath();
    			loadImage(path);
    		} else {
    			String relativePath = currentItem.getRelativePath();
    			loadImage(relativePath);
    		}
    	} else {
    		// Other items need a network connection unless they are hidden; the temp directory is
    		// emptied before FileOpener fetches into it.
    		if (DialogHelper.isNetworkConnected(this) || currentItem.isHidden()) {
				FileUtils.clearDirectory(app.getTempDir());

    			FileOpener callback = new FileOpener(this, app);
    			callback.setSharedMode(true);
    			
    			// Favorites are opened as they are; other items go through openWithRefresh with
    			// the update flag.
    			if (FileTypes.isFavorite(currentItem.getRootPath())) {
    				callback.open(currentItem, actionId);
    			} else {
        			callback.openWithRefresh(currentItem, actionId, update);
    			}
     			// PageLoadHandler gets the update flag and the opener to handle the opened file.
     			callback.setListener(new PageLoadHandler(AlbumPageView.this, update, callback));
    		} else {
    			DialogHelper.showNetworkError(this);
    		}
    	}
    }

	/**
	 * 
	 * コメント
	 * @param fileItem ファイルアイテム
	 * @return コメントの有無
	 */
	private boolean hasComment(FileItem fileItem) {
		// True only when isFuncEnabled returns false for the setting chosen by the source list
		// (share for the default list, album otherwise) and ListItem.canShare accepts the item.
		boolean hasComment = fromListId == Constants.DEFAULT_LIST_ID
				? !DialogHelper.isTrueFlag(settings.getFuncShare())
				: !DialogHelper.isTrueFlag(settings.getFuncAlbum());
		hasComment = hasComment && ListItem.canShare(fileItem);
		return hasComment;
	}

	/**
	 * 前の画像を表示
	 */
	final void showPrevious() {
		// With a single item there is nothing else to show; otherwise the index wraps, e.g. 0 of 5
		// becomes 4.
		if (items.size() == 1) return;
		previousPosition = position;
		position--;
		if (position < 0)
			position = items.size() - 1;
		currentItem = items.get(position);
		loadCurrent(true);
	}

	/**
	 * 
	 * コメント編集用のダイアログ表示
	 * @param edit 編集するかどうか
	 */
	private void showCommentDialog(final boolean edit) {
		View view = LayoutInflater.from(AlbumPageView.this).inflate(R.layout.image_comment_dialog, null);
		final EditText titleEdit = (EditText) view.findViewById(R.id.edtTitle);
		final EditText commentEdit = (EditText) view.findViewById(R.id.edtComment);

		// The helper is created on demand for the current file if no menu action has made it yet.
		if (commentHelper == null) {
			commentHelper = new SaveTask(filePath);
		}
		// data[0] fills the title field and data[1] the comment field, and the cached comment is
		// replaced with the helper's joined form.
		String [] data = commentHelper.splitComment(comment);
		comment = commentHelper.joinComment();

		titleEdit.setText(data[0]);
		commentEdit.setText(data[1]);
		// Without edit both fields refuse touch focus, giving a read-only view.
		titleEdit.setFocusableInTouchMode(edit);
		commentEdit.setFocusableInTouchMode(edit);

		AlertDialog.Builder builder = new AlertDialog.Builder(AlbumPageView.this);
		builder.setIcon(android.R.drawable.ic_menu_edit);

		if (edit) {
			builder.setTitle(R.string.edit_comment_dialog);
		} else {
			builder.setTitle(R.string.disp_comment_dialog);
		}
		builder.setView(view);
		// Only the editable dialog gets a save button; the read-only one can only be dismissed
		// with cancel.
		if (edit) {
			builder.setPositiveButton(R.string.btn_com_save, new SaveClickListener(this, titleEdit, commentEdit));
		}
		builder.setNegativeButton(R.string.btn_com_cancel, new AlbumPageClickListener(this));

		AlertDialog alert = builder.create();
		// The dialog cannot be cancelled, so it closes only through its buttons.
		alert.setCancelable(false);
		alert.show();
		// The width is set after show().
		new DialogHelper(AlbumPageView.this).setDialogWidth(alert);
	}
	
	/**
	 * 次の画像を表示
	 */
	final void showNext() {
		// Wraps to the first item, e.g. 4 of 5 becomes 0.
		if (items.size() == 1) return;
		previousPosition = position;
		position++;
		if (position >= items.size())
			position = 0;
		currentItem = items.get(position);
		loadCurrent(true);
	}

	/**
	 * 
	 * メニュー項目のチェック
	 * @param menu メニュー項目
	 */
	void onMenuAction(int menu) {
		switch (menu) {
		case 2: // コメント
			// A capture is always editable; a list image is editable only when hasComment allows
			// it.
			showCommentDialog(!fromCamera ? hasComment(currentItem) : true);
			break;
		case 4: // 前の画像
			showPrevious();
			break;
		case 5: // 次の画像
			showNext();
			break;
		case 1: // 保存
			saveImage();
			break;
		case 7: // 画像品質
			showQualityDialog();
			break;
		case 8: // 位置情報
			// This case is offered only for captures, and showMoreMenu has then already created
			// commentHelper through createMenuItem(8).
			commentHelper.setStored(!commentHelper.isStored());
			break;
		case 999: // 閉じる
			exit();
			break;
		}
	}
	
	/**
	 * 
	 * 終了処理
	 */
	private void exit() {
		// A capture goes through the dispose dialog with PageIndexAdapter as listener; list
		// viewing returns resultCode and finishes.
		if (fromCamera) {
			DialogHelper appDialogs = new DialogHelper(AlbumPageView.this);
			appDialogs.setListener(new PageIndexAdapter(this));
			appDialogs.showDisposeDialog(2);
		} else {
			setResult(resultCode);
			RunningActivities.finishActivity(tag, this);
		}
	}
	
	/**
	 * 
	 * アクション表示イベント
	 * 
	 * @return アクションの表示有無
	 */
	private boolean canShowAction() {
		// Requires AppSettings.sendEnabled; captures always qualify, list items only when not from
		// the SD card, JPEG, and either hidden or not restricted.
		boolean canShowAction = false;
		if (AppSettings.sendEnabled) {
			if (fromCamera) {
				canShowAction = true;
			} else if (!fromSdcard && FileTypes.isJpeg(currentItem.getRootPath())) {
				if (currentItem.isHidden())
					canShowAction = true;
				else if (!restricted)
					canShowAction = true;
			}
		}
		return canShowAction;
	}

	/**
	 * 画像品質設定ダイアログを表示 
	 */
	private void showQualityDialog() {
		// Each radio id doubles as the quality number, so checking settings.getImageQuality()
		// selects the matching option, and a value matching none leaves all unchecked.
		qualityGroup = new RadioGroup(getApplicationContext());
		qualityGroup.setOrientation(RadioGroup.VERTICAL);
		qualityGroup.setPadding(10, 0 ,10 ,0);

		RadioButton quality1 = new RadioButton(getApplicationContext());
		quality1.setText(R.string.quality1);
		quality1.setId(100);
		qualityGroup.addView(quality1);

		RadioButton quality2 = new RadioButton(getApplicationContext());
		quality2.setText(R.string.quality2);
		quality2.setId(95);
		qualityGroup.addView(quality2);

		RadioButton quality3 = new RadioButton(getApplicationContext());
		quality3.setText(R.string.quality3);
		quality3.setId(85);
		qualityGroup.addView(quality3);

		RadioButton quality4 = new RadioButton(getApplicationContext());
		quality4.setText(R.string.quality4);
		quality4.setId(75);
		qualityGroup.addView(quality4);

		// 現在のオプションを設定
		qualityGroup.check(settings.getImageQuality());

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(android.R.drawable.ic_menu_set_as);
		builder.setTitle(R.string.set_image_quality);
		builder.setView(qualityGroup);

		builder.setPositiveButton(R.string.btn_com_save, new SortChoiceListener(this));
		builder.setNegativeButton(R.string.btn_com_cancel, new QualityCancelListener(this));

		AlertDialog dialog = builder.create();
		dialog.setCancelable(false);
		dialog.show();
		DialogHelper dialogs = new DialogHelper(this);
		dialogs.setDialogWidth(dialog);
	}

	/**
	 * 画像を保存
	 */
	void saveImage() {
		// The location path runs only for a capture with no location pending and the stored flag
		// set; for list images the check stops at fromCamera before commentHelper is used.
		if (fromCamera && !commentHelper.isLocationPending() && commentHelper.isStored()) {
			LocationHelper locationHelper = new LocationHelper(this);
			locationHelper.requestLocation();

			// When LocationHelper.status equals 1, a dialog titled with the
			// location-services-disabled string is shown instead of saving, and its two buttons
			// decide how to go on.
			if (LocationHelper.status != 1) {
				// An existing progress dialog is reused, so repeated saves show only one.
				if (progressDialog == null) {
					progressDialog = ProgressDialog.show(this, null, getString(R.string.proc_save), true, false);
				}
				new PictureSaveTask(this).start();
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.title_location_services_disabled);
				builder.setMessage(R.string.check_location_access);
				builder.setPositiveButton(R.string.top_setting, new LocationSettingsClickListener(this));
				builder.setNegativeButton(R.string.btn_com_ignore, new LocationIgnoreListener(this));
				builder.create().show();
			}
		} else {
			if (progressDialog == null) {
				progressDialog = ProgressDialog.show(this, null, getString(R.string.proc_save), true, false);
			}
			new PictureSaveTask(this).start();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Refitting with init set resets translateMatrix, so zoom and pan are lost on rotation.
		fitImage(rotatedBitmap, baseMatrix, true);
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(translateMatrix);
		imageView.setImageMatrix(drawMatrix);
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 画面をセット
		setContentView(R.layout.albumpageview);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		initViews();

		// アプリの全画面サイズを取得
		Display display = getWindowManager().getDefaultDisplay();
		Configuration config = getResources().getConfiguration();
		// In landscape displayLong takes the display height and in portrait the width; fitImage
		// relies on this pairing.
		if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			displayLong = display.getHeight();
			displayShort = display.getWidth();
		} else {
			displayLong = display.getWidth();
			displayShort = display.getHeight();
		}

		gestureDetector = new GestureDetector(this, gestureListener);
		scaleDetector = new ScaleGestureDetector(this, scaleListener);

		tag = getClass().getSimpleName();
		app = (AppBean) getApplication();
		settings = new PrefStore(getApplicationContext());

		// Everything below runs only when AppSettings.getName() returns a non-empty value.
		if (!"".equals(AppSettings.getName())) {
			Bundle bundle = getIntent().getExtras();
			if (bundle != null) {
				fromSdcard = bundle.getBoolean("SDCARD");
				fromCamera = bundle.getBoolean("IN_CAMERA");
				fromListId = bundle.getInt("FROM_LIST_ID");
				actionId = bundle.getInt("ACTION_ID");
				// List viewing needs the filtered items and the start position from the extras;
				// captures take their path from CameraPathProvider later.
				if (!fromCamera) {
					KeepDataList dataList = (KeepDataList) bundle.getSerializable("ALBUM_DATALIST");
					items = dataList.getFilteredItems();
					position = bundle.getInt("POSITION");
					currentItem = items.get(position);
				}
			} else {
    			RunningActivities.finishActivity(tag, this);
    		}

			imageView = (ImageView) findViewById(R.id.ivDisplayImage);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				// From Honeycomb on, the image is drawn in a software layer.
				imageView.setLayerType(ImageView.LAYER_TYPE_SOFTWARE, null);
			}
			// MATRIX scale type makes the view use the matrices set with setImageMatrix.
			imageView.setScaleType(ImageView.ScaleType.MATRIX);

			// The first load passes update as true, the same flag previous and next use.
			loadCurrent(true);

			ImageButton btn = (ImageButton) findViewById(R.id.btnAction1);
			btn.setImageResource(R.drawable.ic_menu_play_prev);
			btn.setOnClickListener(new AlbumPageClickListener2(AlbumPageView.this));

			btn = (ImageButton) findViewById(R.id.btnAction2);
			btn.setImageResource(R.drawable.ic_menu_play_next);
			btn.setOnClickListener(new AlbumPageRefreshClickListener(AlbumPageView.this));

			btn = (ImageButton) findViewById(R.id.btnAction3);
			btn.setImageResource(R.drawable.ic_picture);
			// The third button is hidden for SD card images and hidden items.
			if (fromSdcard || currentItem.isHidden()) {
				btn.setVisibility(View.GONE);
			} else {
				btn.setVisibility(View.VISIBLE);
			}
			btn.setOnClickListener(new AlbumPageSelectListener(AlbumPageView.this));
		}
	}

	@Override
	public void onDestroy() {
		// Recycling frees the decoded pixels as soon as the screen is destroyed.
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
		super.onDestroy();
	}

	/**
	 * 
	 * キーダウンイベント
	 * @param keyCode キーコード
	 * @param event キーイベント
	 * @return キーダウンの有無
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Left and right step through list images only; back runs exit instead of the default
		// finish, and handled keys return true.
		boolean retError = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_LEFT:
			if (!fromCamera) showPrevious();
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			if (!fromCamera) showNext();
			break;
		case KeyEvent.KEYCODE_BACK:
			exit();
			break;
		default:
			retError = super.onKeyDown(keyCode, event);
		}
		return retError;
	}

    /**
     * タッチモード
     */
    private int touchMode = NONE;

    /**
     * 
     * マトリックスのXスケール値を取得
     * @param matrix マトリックス
     * @return float値
	 */
	private float getScaleFromMatrix(Matrix matrix) {
		// The shared matrixValues array is refilled on each call, and only the X scale is read.
		matrix.getValues(matrixValues);
		return matrixValues[Matrix.MSCALE_X];
	}

	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		try {
			// A second finger stops dragging, so pinches go only to the scale detector.
			if (event.getPointerCount() > 1) {
				touchMode = NONE;
			}
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastTouch.set(event.getX(), event.getY());
				touchMode = DRAG;
				break;
				
			case MotionEvent.ACTION_UP:
				touchMode = NONE;
				break;
				
			case MotionEvent.ACTION_MOVE:
				if (touchMode == DRAG) {
					// The scaled image size and current translation let the code detect an image
					// dragged fully out of view.
					float scale = getScaleFromMatrix(drawMatrix);
					float imgWidth = bitmap.getWidth() * scale;
					float imgHeight = bitmap.getHeight() * scale;

					float[] values = new float[9];
					drawMatrix.getValues(values);
					
					int tx = (int) values[2];
					int ty = (int) values[5];
					float dx = (int) (event.getX() - lastTouch.x);
					float dy = (int) (event.getY() - lastTouch.y);

					// An image that is already fully off one side and still moving outward is
					// pushed back by half the view; e.g. viewWidth 1080, imgWidth 900, tx -1000
					// and dx -20 give dx 540.
					if ((imgWidth + tx) < 0 && dx < 0) {
						dx = viewWidth / 2;
					} else if (tx > viewWidth && dx > 0) {
						dx = -viewWidth / 2;
					}
					if ((imgHeight + ty) < 0 && dy < 0) {
						dy = viewHeight / 2;
					} else if (ty > viewHeight && dy > 0) {
						dy = -viewHeight / 2;
					}

					// The pan accumulates in translateMatrix, and the drawn matrix is rebuilt from
					// baseMatrix and it.
					translateMatrix.postTranslate(dx, dy);
					
					drawMatrix.reset();
					drawMatrix.set(baseMatrix);
					drawMatrix.postConcat(translateMatrix);
					
					imageView.setImageMatrix(drawMatrix);
					// Storing the point makes the next move a delta from here rather than from the
					// touch-down.
					lastTouch.set(event.getX(), event.getY());
				}
				break;
				
			case MotionEvent.ACTION_POINTER_DOWN:
				touchMode = NONE;
				break;
				
			case MotionEvent.ACTION_POINTER_UP:
				touchMode = NONE;
				break;
			}
			// Both detectors see every event after the drag handling, whatever touchMode is.
			gestureDetector.onTouchEvent(event);
			scaleDetector.onTouchEvent(event);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Every event is reported as consumed, even one that threw an exception.
		return true;
	}

	final Runnable moveRunnable = new AlbumDismissUpdater(this);
}

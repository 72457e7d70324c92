/*
 * Shows one page of a PDF at a time as a decoded image and lets the user pan, zoom, flip pages,
 * draw annotation shapes and text on top, and pick pages as slides. onCreate reads the file,
 * action id and slide data from the intent extras, builds the editor control and views, then calls
 * showPage. showPage uses a page file that is already downloaded, starts a download worker, or
 * asks FileOpener to fetch the page from the server. displayPage decodes the image and fits it to
 * the view. The touch handlers all rebuild imageMatrixDisplay from baseMatrixBitmap followed by
 * baseMatrixDisplay and pass it to editorControl, so shapes track the page.
 */
package asia.proxure.keepdatatab.pdf;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import asia.proxure.keepdatatab.AppBean;
import asia.proxure.keepdatatab.DialogHelper;
import asia.proxure.keepdatatab.AttachmentSaver;
import asia.proxure.keepdatatab.BaseActivity;
import asia.proxure.keepdatatab.FavoriteController;
import asia.proxure.keepdatatab.FileItem;
import asia.proxure.keepdatatab.FileOpener;
import asia.proxure.keepdatatab.RotatedBitmap;
import asia.proxure.keepdatatab.RunningActivities;
import asia.proxure.keepdatatab.util.AppSettings;
import asia.proxure.keepdatatab.util.PrefStore;
import asia.proxure.keepdatatab.util.ResourceLookup;
import asia.proxure.net.ApiResponse;
import asia.proxure.net.PdfDocument;
import jp.co.nsw.appnowtab.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The touch, gesture, click and task helper classes all receive this activity and work on its
 * package-visible fields, which is why most fields are not private.
 */
public class PdfPageEditorView extends BaseActivity{

	// font sizes offered in the text edit dialog
	static final Integer[] sizeList = {6, 8, 9, 10, 11, 12, 14, 16, 18, 20, 22, 24, 26, 28, 36, 48, 72};

	/**
	 * Replaced by the class's simple name in onCreate, but an early finish on missing extras still
	 * passes this initial value.
	 */
	String TAG = "PdfPageEditorView";
	/**
	 * Defaults to 5 and is overwritten from the ACTION_ID extra. The value 25 shows the slide
	 * buttons and hides the note button in initViews.
	 */
	int actionId = 5;
	FileItem pdffile = null;
	ApiResponse slideData = null;

	private AppBean appBean = null;

	// define for user preference
	PrefStore prefStore = null;

	/**
	 * Cleared when showPage starts and set again by displayPage or by the no-network path.
	 * goToPage ignores requests while it is false, so page loads cannot overlap.
	 */
	boolean pageReady = false;
	/**
	 * Set true in onCreate and cleared by goToPage before each user-driven page change.
	 */
	boolean allowDownloadOtherPages = false;
	boolean allowEditPdf = false;
	/**
	 * Result of editorControl.hasSavedFile(). A value of 1 loads the saved annotations and opens
	 * note mode at start.
	 */
	int savedPdf = 0;
	List<PdfDocument> slideItems = null;
	ProgressDialog progressDialog = null;

	// define for page controller
	final Handler pageTurner = new Handler();
	/**
	 * The page asked for by the last showPage call. It is 1-based, like currentPage.
	 */
	int requestedPage = 1;
	/**
	 * Updated only after a page decodes successfully. It therefore always names the page actually
	 * on screen, and displayPage compares against it to choose the slide animation.
	 */
	int currentPage = 1;
	int numberOfPages = 1;

	// define for page displayer
	int viewHeight = 0;
	int viewWidth = 0;
	/**
	 * Height of the screen area below the visible window frame, such as a navigation bar. It is
	 * subtracted from the view height.
	 */
	private int bottomOffset = 0;
	/**
	 * Shorter and longer terminal dimensions read from preferences. They stay the same across
	 * rotation, and the current orientation decides which one is the view width.
	 */
	private int screenShort = 0;
	private int screenLong = 0;

	/**
	 * Fit scale from fitPageToView, capped at 2.
	 */
	float fitScale = 1;
	/**
	 * Reset to 0 by fitPageToView and zoomAt. centerPage sets it to its uncapped fit scale.
	 */
	float scaleFactor = 0;

	private PointF dragTouch = new PointF();
	/**
	 * User zoom and pan. It is scaled around the centering offset and then translated by drags.
	 */
	Matrix baseMatrixDisplay = new Matrix();
	/**
	 * Holds only the translation that centers the fitted page in the view.
	 */
	Matrix baseMatrixBitmap = new Matrix();
	/**
	 * Always recomposed as baseMatrixBitmap followed by baseMatrixDisplay. It is shared with
	 * ImageView and editorControl, so both must be updated after each change.
	 */
	final Matrix imageMatrixDisplay = new Matrix();
	final RotatedBitmap pageBitmap = new RotatedBitmap(null);
	private PdfShapeView currentDrawing = null;

	// define for gesture detector
	private GestureDetector gestureDetector;
	private ScaleGestureDetector scaleDetector;
	private final ScaleGestureDetector.OnScaleGestureListener scaleListener = new PageScaleListener(this);
	private final GestureDetector.SimpleOnGestureListener gestureListener = new PageGestureListener(this);

	PdfDownloadThread pageDownloader = null;

	// declare ui elements.
	FrameLayout layerPanel;
	Bitmap pageImage;
	ImageView imageViewer;
	LinearLayout titlePanel;
	private TextView txtTitle;
	ImageButton barFix;
	ImageButton flickFix;
	ImageButton btnNote;
	ImageButton addSlide;
	ImageButton saveSlide;
	LinearLayout drawLayout;
	private Button selectPageButton = null;
	ImageButton btnLeft = null;
	ImageButton btnRight = null;
	Gallery thumbnailList = null;
	PdfThumbAdapter thumbApdaper = null;
	PdfEditorControl editorControl = null;
	Typeface drawingFont = Typeface.SANS_SERIF;
	int drawFontSize = 0;
	int drawFontColor = 0;
	int drawBgColor = 0;

	final Runnable updateImage = new PageUpdateTask(this);


	void showPage(int resourceId){

		// do not allow showPage() to be called before prev display is completed..
		pageReady = false;

		// Page numbers are 1-based. Page 1 reads PageIndex entry 0 below.
		requestedPage = resourceId;

		if(PageIndex.getPages()!= null){
			PageIndex index = PageIndex.getPages().get(requestedPage-1);
			File thisPageFile = new File(index.getPath());

			// Both the index flag and the file on disk are required. A flagged page whose file was
			// deleted falls through to a new download.
			if(index.isDownloaded() && thisPageFile.exists()){
				// The background downloader is restarted from the requested page only once it has
				// both been asked to stop and actually finished.
				if(pageDownloader.isStopRequested() && pageDownloader.isFinished()){
					pageDownloader.start(requestedPage);
				}
				displayPage(index.getPath(), requestedPage);
				return;
			}else{
				// The page is missing, so background downloading is halted. If the thread is still
				// winding down, a worker with a progress dialog takes over and this call returns
				// without showing anything.
				pageDownloader.stop();
				if(pageDownloader.isStopRequested() && !pageDownloader.isFinished()){
					if(progressDialog == null){
						progressDialog = DialogHelper.createProgressDialog(this);
					}
					PageDownloadThread downloadWorker = new PageDownloadThread(this);
					downloadWorker.start();
					return;
				}
			}
		}

		// With no network, pageReady is set back to true so the user can still navigate. Otherwise
		// it would stay false and block goToPage.
		if(DialogHelper.isNetworkConnected(this) == false){
			DialogHelper.showNetworkError(this);
			pageReady = true;
			return;
		}else{
			// The page is fetched from the server in shared mode for just this page number. The
			// result comes back through PageLoadCallback, and pageReady stays false meanwhile.
			FileOpener openerServer = new FileOpener(this, appBean);
			openerServer.setSharedMode(true);
			openerServer.setPageNumber(requestedPage);
			openerServer.dispatchOpen(pdffile, actionId);
			openerServer.setListener(new PageLoadCallback(this));
			return;
		}

	}

	/**
	 * With edit true, the touch point picks the shape to edit: an already-selected shape first,
	 * then any shape there. No dialog opens if neither is hit. With edit false the event is never
	 * read, which is why handleEditTouch can pass null.
	 */
	void showTextEditDialog(MotionEvent event, boolean edit){
		boolean checked = true;
		if(edit){
			checked = false;
			if(editorControl.selectSelectedAt(event.getX(), event.getY())){
				checked = true;
			}
			if(checked == false){
				checked = editorControl.findShapeAt(event.getX(), event.getY());
			}
		}
		if(checked){
			editorControl.getCurrentShape().setSelected(true);
			LayoutInflater factory = LayoutInflater.from(this);
			final View textEntryView = factory.inflate(R.layout.pdf_text_change_view, null);
			if(edit){
				// An existing shape keeps its own font. A new note uses the preferred font, where
				// 0 means sans serif and any other value means serif.
				drawingFont = editorControl.getFontType();
			}else{
				drawingFont = prefStore.getPdfNoteFont()==0 ? Typeface.SANS_SERIF : Typeface.SERIF;
			}
			drawFontSize = editorControl.getTextSize();
			drawFontColor = editorControl.getColor();
			drawBgColor  = editorControl.getTextBgColor(false);

			EditText contentEdit = (EditText)textEntryView.findViewById(R.id.txtContent);
			contentEdit.setText(editorControl.getCurrentShape().getText());
			contentEdit.setTypeface(drawingFont);
			contentEdit.setTextSize(drawFontSize);
			contentEdit.setTextColor(drawFontColor);
			contentEdit.setBackgroundColor(drawBgColor);

			Spinner fontListSpinner = (Spinner) textEntryView.findViewById(R.id.spinnerFontList);
			fontListSpinner.setPrompt(getString(R.string.pdfnote_font));
			// The font choice is offered only when the API version 25 flag in preferences is set.
			if(prefStore.isApiVersion25()==false){
				fontListSpinner.setVisibility(View.GONE);
			}
			// font
			String[] targetList = {getString(R.string.pdfnote_font_gothic) , getString(R.string.pdfnote_font_mincho)};
			ArrayAdapter<String> fontName = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_item, targetList);
			fontName.setDropDownViewResource(R.layout.spinner_dropdown_item);
			fontListSpinner.setAdapter(fontName);
			// Index 0 is sans serif and 1 is serif, matching the order of targetList.
			int typeIndex = (drawingFont==Typeface.SANS_SERIF ? 0 : 1);
			fontListSpinner.setSelection(typeIndex);
			fontListSpinner.setOnItemSelectedListener(new FontSpinnerListener(this, contentEdit));

			// font size
			Spinner sizeListSpinner = (Spinner) textEntryView.findViewById(R.id.spinnerSizeList);
			ArrayAdapter<Integer> fontSize = new ArrayAdapter<Integer>(getApplicationContext(), R.layout.spinner_item, sizeList);
			fontSize.setDropDownViewResource(R.layout.spinner_dropdown_item);

			sizeListSpinner.setAdapter(fontSize);
			// The stored size is twice the listed point size. For example, drawFontSize 24 matches
			// 12 at index 5. If nothing matches, the spinner keeps its default first item.
			for(int i=0; i<sizeList.length; i++){
				if(drawFontSize/2 == sizeList[i]){
					sizeListSpinner.setSelection(i);
					break;
				}
			}
			sizeListSpinner.setOnItemSelectedListener(new SizeSpinnerListener(this, contentEdit));
			((ImageButton)textEntryView.findViewById(R.id.btnSizeSmall)).setOnClickListener(new SizeDownClick(this, sizeListSpinner));
			((ImageButton)textEntryView.findViewById(R.id.btnSizeBig)).setOnClickListener(new SizeUpClick(this, sizeListSpinner));


			ColorButton bgcolorBtn = (ColorButton) textEntryView.findViewById(R.id.btnbkgcolor);
			bgcolorBtn.setColor(drawBgColor);
			bgcolorBtn.setOnClickListener(new BgColorClick(this, bgcolorBtn, contentEdit));

			ColorButton fontcolorBtn = (ColorButton) textEntryView.findViewById(R.id.btntextcolor);
			fontcolorBtn.setColor(drawFontColor);
			fontcolorBtn.setOnClickListener(new TextColorClick(this, fontcolorBtn, contentEdit));

			// OK, Cancel and a back-key cancel all receive the edit flag, so each handler knows
			// whether a new shape or an existing one is involved.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setView(textEntryView);
			builder.setPositiveButton(ResourceLookup.getOkButtonId(), new TextOkClick(this, contentEdit, edit));
			builder.setNegativeButton(ResourceLookup.getCancelButtonId(), new TextCancelClick(this, edit));
			AlertDialog dialog = builder.create();
			dialog.setOnCancelListener(new TextDismissListener(this, edit));
			dialog.show();

		}

	}


	/* fits the page bitmap to the current view size */
	private void fitPageToView(RotatedBitmap page, Matrix matrix, boolean sizeChanged){
		// Any earlier centerPage scale is forgotten whenever the page is refitted.
		scaleFactor = 0;
		// The bottom offset is measured only when the size changed. If screenShort minus
		// rect.bottom is negative, the frame is in portrait. For example, with screenShort 800,
		// screenLong 1280 and rect.bottom 1232, 800−1232 is negative, so the offset becomes
		// 1280−1232=48.
		if(sizeChanged){
			Rect rect = new Rect();
			Window window = getWindow();
			window.getDecorView().getWindowVisibleDisplayFrame(rect);
			bottomOffset = screenShort - rect.bottom;
			if(bottomOffset < 0){
				bottomOffset = screenLong - rect.bottom;
			}
		}
		Configuration config = getResources().getConfiguration();
		if(config.orientation == Configuration.ORIENTATION_LANDSCAPE){
			viewHeight = screenShort - bottomOffset;
			viewWidth = screenLong;

		}else{
			viewHeight = screenLong - bottomOffset;
			viewWidth = screenShort;
		}

		float imageHeight = page.getHeight();
		float imageWidth = page.getWidth();
		// Bitmap height is paired with view width and bitmap width with view height. Each ratio is
		// capped at 2 and the smaller one wins. For example, with a 1280x752 view, height 1000 and
		// width 600: min(1.28, 1.253) = 1.253.
		float fitImageScale = Math.min(Math.min((float)viewWidth / imageHeight, 2 ), Math.min((float)viewHeight / imageWidth, 2 ));
		fitScale = fitImageScale;
		// The user zoom is reset only on a size change. The scale pivots at the centering offset
		// so the page stays centered.
		if(sizeChanged){
			baseMatrixDisplay.reset();
			baseMatrixDisplay.postScale(fitImageScale, fitImageScale, (viewWidth - imageHeight * fitImageScale) / 2 , (viewHeight - imageWidth * fitImageScale) / 2);
		}
		// The target matrix receives only the centering translation. Scaling lives in
		// baseMatrixDisplay.
		matrix.reset();
		matrix.postTranslate((viewWidth - imageHeight * fitImageScale) / 2, (viewHeight - imageWidth * fitImageScale) / 2);
	}

	void displayPage(String imagePath, int pageNumber){
		txtTitle.setText(pdffile.getRootPath());

		try{
			// The previous bitmap is recycled before the next one is decoded, and the view is
			// cleared so it never draws a recycled bitmap.
			if(pageImage != null){
				pageImage.recycle();
				pageImage = null;
			}
			imageViewer.setImageBitmap(null);

			// Slide direction follows the old and new page numbers. Reloading the same page plays
			// no animation.
			if(pageNumber < currentPage){
				Animation aniEffect = AnimationUtils.loadAnimation(this, R.anim.show_prev_page);
				imageViewer.setAnimation(aniEffect);
			}else if(pageNumber > currentPage){
				Animation aniEffect = AnimationUtils.loadAnimation(this, R.anim.show_next_page);
				imageViewer.setAnimation(aniEffect);
			}

			// The first decode reads only the image size, without allocating pixels.
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(imagePath, options);

			// The division is done in integers before the cast, so each rate is truncated. For
			// example, 3000/800 gives 3 and 2000/1280 gives 1. Half of the max is 1.5, which has a
			// fraction, so inSampleSize becomes 2. Small images give 0, which BitmapFactory treats
			// as 1.
			float heitRate = (float) (options.outHeight / screenShort);
			float widthRate = (float) (options.outWidth / screenLong);
			float resizeRate = (float)(Math.max(heitRate, widthRate)) / 2;
			int intRate = (int) resizeRate;
			options.inSampleSize = (resizeRate - intRate) > 0 ? (intRate + 1) : intRate;
			options.inJustDecodeBounds = false;
			pageImage = BitmapFactory.decodeFile(imagePath, options);

			// A failed decode shows a toast and leaves currentPage and the controls unchanged.
			if(pageImage !=null){
				imageViewer.setImageBitmap(pageImage);

				pageBitmap.setBitmap(pageImage);

				fitPageToView(pageBitmap, baseMatrixBitmap,true);
				imageMatrixDisplay.set(baseMatrixBitmap);
				imageMatrixDisplay.postConcat(baseMatrixDisplay);
				imageViewer.setImageMatrix(imageMatrixDisplay);
		        // currentPage is updated only here, after the image and matrix are in place.
		        currentPage = pageNumber;

				selectPageButton.setText(String.format(" %d / %d ", currentPage, numberOfPages));
				thumbnailList.setSelection(pageNumber -1);
				thumbApdaper.setSelectedPage(currentPage);
				thumbApdaper.notifyDataSetChanged();

				// The arrow buttons hide at the first and last page, and both hide while flick
				// mode (flickFix selected) is on.
				if(currentPage == 1 || flickFix.isSelected()){
					btnLeft.setVisibility(View.GONE);
				}else{
					btnLeft.setVisibility(View.VISIBLE);
				}

				if(currentPage == numberOfPages || flickFix.isSelected()){
					btnRight.setVisibility(View.GONE);
				}else{
					btnRight.setVisibility(View.VISIBLE);
				}

				// The add-slide button is shown as selected when any slide item for this page has
				// a slide id other than -1.
				addSlide.setSelected(false);
				for(int i=0; i<slideItems.size();i++){
					PdfDocument doc = slideItems.get(i);
					if(doc.getPageNumber() == currentPage){
						if(doc.getSlideId() != -1){
							addSlide.setSelected(true);
							break;
						}
					}
				}

				// The editor needs the page number, the display matrix and the page size before
				// its shape layer can line up with the image. The draw panel is then raised above
				// the shape views.
				editorControl.showPage(layerPanel, currentPage);
				editorControl.setBaseMatrix2(imageMatrixDisplay);
				editorControl.setPageInfo(currentPage, pageBitmap.getHeight(), pageBitmap.getWidth());
				drawLayout.bringToFront();

			}else {
				Toast.makeText(this, R.string.bitmap_decode_error, Toast.LENGTH_LONG).show();
			}

		}catch (Exception e) {
			// Any exception during decoding ends in the same toast. pageReady is still restored
			// below.
			Toast.makeText(this, R.string.bitmap_decode_error, Toast.LENGTH_LONG).show();
		}
		pageReady = true;
	}

	/*
	 * when the view is displayed in original size, this function scans
	 * the dragging event and display image with corresponding centralization.
	 */

	private int pointerMode = 0;

	/* calculate corresponding scale with current image matrix */
	private float matrixScale(Matrix mat){
		// Reads only the x scale entry. This equals the zoom as long as the matrix holds only
		// equal-axis scaling and translation, as the code here builds it.
		float[] values = new float[9];
		mat.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	/**
	 * pointerMode 1 means a one-finger drag is in progress. Any second pointer drops it to 0 so
	 * pinch zooming does not also pan. All events still reach both detectors, and the method
	 * always consumes the event.
	 */
	boolean handlePanTouch(MotionEvent event){

		if(event.getPointerCount()>1){
			pointerMode = 0;
		}

		switch(event.getAction()){

			case MotionEvent.ACTION_DOWN:
				dragTouch.set(event.getX(), event.getY());
				pointerMode = 1;
				break;

			case MotionEvent.ACTION_POINTER_DOWN:
				pointerMode = 0;
				break;

			case MotionEvent.ACTION_MOVE:
				// Dragging works only when flick mode is off. In flick mode, swipes are left to
				// the gesture detector.
				if(pointerMode==1 && !flickFix.isSelected()){

					float scale = matrixScale(imageMatrixDisplay); // 実際スケール　取得
					int width = (int)(pageImage.getWidth() * scale);
					int height = (int)(pageImage.getHeight() * scale);
					float values[] = new float[9];
					imageMatrixDisplay.getValues(values); // 座標　取得
					int xCurrent = (int) values[Matrix.MTRANS_X];
					int yCurrent = (int) values[Matrix.MTRANS_Y];

					// for dragging...
					float xDiff = event.getX() - dragTouch.x;
					float yDiff = event.getY() - dragTouch.y;

					// Horizontal movement is dropped when the page is already fully past the left
					// edge and the drag goes further left, or when its left edge is past the
					// view's right side and the drag goes further right. The vertical check below
					// works the same way.
					if(((width + xCurrent)<0 && xDiff <0) || ((xCurrent > viewWidth) && (xDiff > 0))){

						// can not be moved to right or left.
						xDiff = 0;
					}

					if(((height + yCurrent)<0 && yDiff <0) || ((yCurrent > viewHeight) && (yDiff > 0))){
						// can not be moved to up or down
						yDiff = 0;
					}

					// The drag is added to the user matrix, and the display matrix is rebuilt from
					// both parts and pushed to the view and the editor.
					baseMatrixDisplay.postTranslate(xDiff, yDiff);
					imageMatrixDisplay.reset();
					imageMatrixDisplay.set(baseMatrixBitmap);
					imageMatrixDisplay.postConcat(baseMatrixDisplay);

					imageViewer.setImageMatrix(imageMatrixDisplay);
					editorControl.setBaseMatrix2(imageMatrixDisplay);
					// The anchor is moved to the current point so each move applies only the
					// change since the previous event.
					dragTouch.set(event.getX(), event.getY());
				}
				break;

			case MotionEvent.ACTION_POINTER_UP:
				pointerMode = 0;
				break;

			case MotionEvent.ACTION_UP:
				pointerMode = 0;
				break;
		}

		// add for gesture detector
		gestureDetector.onTouchEvent(event);
		scaleDetector.onTouchEvent(event);
		return true;

	}

	private void initViews(){

		// ui definitions
		layerPanel = (FrameLayout) findViewById(R.id.layerPanel);
		// The title bar and draw panel start hidden, and flick mode starts on. Note mode may
		// reverse this below.
		titlePanel = (LinearLayout)findViewById(R.id.titlePanel);
		titlePanel.setVisibility(View.GONE);
		txtTitle = (TextView)findViewById(R.id.txtFileName);
		drawLayout = (LinearLayout) findViewById(R.id.DrawPanel);
		drawLayout.setVisibility(View.GONE);

		barFix = (ImageButton)findViewById(R.id.iBtnBarFix);
		barFix.setSelected(false);
		barFix.setOnClickListener(new BarFixClick(this));

		flickFix = (ImageButton)findViewById(R.id.iBtnFlick);
		flickFix.setSelected(true);
		flickFix.setOnClickListener(new FlickClick(this));

		allowEditPdf = prefStore.isPdfEdit();
		btnNote = (ImageButton)findViewById(R.id.iBtnNote);
		btnNote.setSelected(false);

		// Annotation is unavailable when preferences disable editing or in slide mode (action 25).
		if(allowEditPdf == false || actionId == 25){
			btnNote.setVisibility(View.GONE);
		}else{
			// When saved annotations exist they are loaded and note mode opens. Flick mode is
			// switched off and locked so swipes draw instead of turning pages.
			savedPdf= editorControl.hasSavedFile();
			if(savedPdf == 1){
				editorControl.load();
				btnNote.setSelected(true);
				drawLayout.setVisibility(View.VISIBLE);

				flickFix.setSelected(false);
				flickFix.setEnabled(false);
			}
		}
		btnNote.setOnClickListener(new NoteClick(this));

		addSlide = (ImageButton)findViewById(R.id.iBtnAddSlide);
		saveSlide = (ImageButton)findViewById(R.id.iBtnSaveSlide);
		// The save button starts disabled. onKeyDown uses its enabled state to decide whether to
		// ask about saving slides.
		saveSlide.setEnabled(false);
		// Slide buttons appear only in slide mode. loadSlides still runs so displayPage can read
		// slideItems.
		if(actionId != 25){
			addSlide.setVisibility(View.GONE);
			saveSlide.setVisibility(View.GONE);
		}
		loadSlides();
		addSlide.setOnClickListener(new AddSlideClick(this));
		saveSlide.setOnClickListener(new SaveSlideClick(this));

		btnLeft = (ImageButton)findViewById(R.id.btnLeft);
		btnLeft.setVisibility(View.GONE);
		btnLeft.setOnClickListener(new LeftClick(this));

		btnRight = (ImageButton)findViewById(R.id.btnRight);
		btnRight.setVisibility(View.GONE);
		btnRight.setOnClickListener(new RightClick(this));

		selectPageButton = (Button) findViewById(R.id.btnSelectPage);
		selectPageButton.setOnClickListener(new SelectPageClick(this));

		thumbnailList = (Gallery)findViewById(R.id.thumnialGallery);
		thumbnailList.setVisibility(View.GONE);

		thumbnailList.setOnItemClickListener(new ThumbItemClick(this));

	}

	/**
	 * Requests are clamped to 1..numberOfPages. For example, with 10 pages, a request for 12
	 * becomes 10. If page 10 is already shown, nothing reloads. Calls made while a load is pending
	 * are dropped.
	 */
	void goToPage(int pageNumber){
		if(pageReady == true){
			if(pageNumber < 1){
				pageNumber = 1;
			}else if(pageNumber > numberOfPages){
				pageNumber = numberOfPages;
			}

			// Asking for a page past the boundary the view is already at causes no reload or
			// animation.
			if(currentPage <= 1 && pageNumber <= 1){
				currentPage = 1;
			}else if(currentPage >= numberOfPages && pageNumber >=numberOfPages){
				currentPage = numberOfPages;
			}else{
				allowDownloadOtherPages = false;
				showPage(pageNumber);
			}
		}
	}

	/**
	 * This is selection mode. Pressing on the selected shape moves or transforms it. Pressing
	 * elsewhere starts a temporary rubber-band rectangle that selects the shapes it covers on
	 * release and is then removed. pointerMode is the same field the pan handler uses.
	 */
	boolean handleDrawTouch(MotionEvent event){
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN:
			pointerMode = 0;
			dragTouch.set(event.getX(), event.getY());
			// A press on the selected shape sets pointerMode 1, so later moves go to that shape
			// instead of the rubber band.
			if(editorControl.isOnSelectedShape(dragTouch.x, dragTouch.y))
			{
				pointerMode = 1;
			}else{
				editorControl.deselectAll();
				currentDrawing = new PdfShapeView(this, "rect", imageMatrixDisplay, currentPage);
				currentDrawing.setShape(dragTouch.x, dragTouch.y, 0);
				layerPanel.addView(currentDrawing);
				currentDrawing.invalidate();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if(pointerMode == 0){
				currentDrawing.setShape(event.getX(), event.getY(), 2);
				currentDrawing.invalidate();
			}else{
				if(editorControl.getCurrentShape()!=null){
					// The shape receives both the previous and the current point, so it can apply
					// the step between them.
					editorControl.getCurrentShape().checkState(dragTouch.x, dragTouch.y, event.getX(), event.getY());
				}
			}
			dragTouch.set(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_UP:
			if(pointerMode == 0){
				// The rubber band is used for selection and then removed, so it never remains as a
				// shape.
				editorControl.selectOnly(currentDrawing);
				layerPanel.removeView(currentDrawing);
			}else{
				if(editorControl.getCurrentShape()!=null){
					editorControl.getCurrentShape().resetTransform();

				}
			}

			pointerMode = 0;
			break;
		}
		gestureDetector.onTouchEvent(event);
		return true;
	}

	/**
	 * Refits the page without the cap of 2 that fitPageToView applies. It then shifts the page
	 * according to how the fitted page compares to the view, and records the scale in scaleFactor.
	 */
	final void centerPage(){
		if(pageBitmap!=null){
			float imageHeight = pageBitmap.getHeight();
			float imageWidth = pageBitmap.getWidth();
			float fitImageScale = Math.min((float)viewWidth / imageHeight, (float)viewHeight / imageWidth );

			baseMatrixDisplay.reset();
			baseMatrixDisplay.postScale(fitImageScale, fitImageScale, (viewWidth - imageHeight * fitImageScale) / 2 , (viewHeight - imageWidth * fitImageScale) / 2);

			imageMatrixDisplay.set(baseMatrixBitmap);
			imageMatrixDisplay.postConcat(baseMatrixDisplay);

			float[] values = new float[9];
			imageMatrixDisplay.getValues(values);

			float xmove = values[Matrix.MTRANS_X];
			float ymove = values[Matrix.MTRANS_Y];

			// When the fitted page is narrower than the view, the shift is the current x
			// translation minus the centering margin, multiplied by that translation's sign.
			// Otherwise the translation is negated to bring the left edge to 0. The y axis works
			// the same way.
			if(imageHeight * fitImageScale < viewWidth ) {
				xmove = (xmove - (viewWidth - imageHeight * fitImageScale)/2) * ( xmove / Math.abs(xmove) );
			}else{
				xmove = -xmove;
			}

			if( imageWidth * fitImageScale < viewHeight ) {
				ymove = (ymove - (viewHeight - imageWidth * fitImageScale)/2) * ( ymove / Math.abs(ymove) );
			}else{
				ymove = -ymove;
			}

			baseMatrixDisplay.postTranslate(xmove, ymove);
			imageMatrixDisplay.set(baseMatrixBitmap);
			imageMatrixDisplay.postConcat(baseMatrixDisplay);
			imageViewer.setImageMatrix(imageMatrixDisplay);
			editorControl.setBaseMatrix2(imageMatrixDisplay);
			this.scaleFactor = fitImageScale;

		}
	}

	/**
	 * This is drawing mode. Press creates a shape of the current tool type with the current style,
	 * move sets its end point, and release finalizes it. setShape receives 0, 2 and 1 for these
	 * three steps.
	 */
	final boolean handleEditTouch(MotionEvent event){
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN:
			String shape = PdfShapeUtils.modeToTypeName(editorControl.getShapeType());
			currentDrawing = new PdfShapeView(this, shape, imageMatrixDisplay, currentPage);
			currentDrawing.applyStyle(editorControl);
			currentDrawing.setShape(event.getX(), event.getY(), 0);
			editorControl.addShape(currentDrawing, true);
			drawLayout.bringToFront();
			break;
		case MotionEvent.ACTION_MOVE:
			currentDrawing.setShape(event.getX(), event.getY(), 2);
			currentDrawing.invalidate();
			break;
		case MotionEvent.ACTION_UP:
			currentDrawing.setShape(event.getX(), event.getY(), 1);
			currentDrawing.invalidate();
			// A new text shape opens the dialog at once. It passes a null event, which is valid
			// because edit is false.
			if(currentDrawing.isText()){
				showTextEditDialog(null, false);
			}
			// Shapes that are not curvilinear return the tool to selection and refresh the panel
			// buttons. Curvilinear shapes keep the current tool.
			if(currentDrawing.isCurvilinear() == false){
				editorControl.setShapeType(ToolMode.SELECT);
				PdfDrawPanel.updateButtons();
			}

			break;
		}
		return true;
	}

	/*
	 * display title bar.
	 */
	final TitleBarHandler barNoteHandler = new TitleBarHandler();

	final Runnable hideTitle = new HideTitleTask(this);

	final void toggleTitleBar(){
		// While the bar is pinned, taps neither show nor hide it.
		if(barFix.isSelected()){
			return;
		}
		if(titlePanel.getVisibility() == View.VISIBLE){
			barNoteHandler.removeCallbacks(hideTitle);
			titlePanel.setVisibility(View.GONE);
			thumbnailList.setVisibility(View.GONE);
		}else{
			titlePanel.setVisibility(View.VISIBLE);
			thumbnailList.setVisibility(View.VISIBLE);
			// Any pending hide is removed before a new one is posted, so only one 5-second timer
			// runs at a time.
			barNoteHandler.removeCallbacks(hideTitle);
			barNoteHandler.postDelayed(hideTitle, 5 * 1000);
		}
	}

	/*
	 * called by TouchListener when a double tap was recieved.
	 */
	final void zoomAt(MotionEvent event){
		// Zooms to a 1:1 display scale so the tapped point moves toward the view center. For
		// example, with tranX 100, scale 0.5 and a tap at x 300: landedX is 100+200/0.5=500, so
		// with a 1280 view xMove is 640−500=140.
		if(pageBitmap != null){
			float values[] = new float[9];
			imageMatrixDisplay.getValues(values); // 座標　取得

			float zoomFactor = values[Matrix.MSCALE_X];		// current zooming factor
			float tranX = values[Matrix.MTRANS_X];
			float tranY = values[Matrix.MTRANS_Y];

			float landedX = tranX + (event.getX() - tranX) / zoomFactor;
			float xMove = viewWidth / 2.0F - landedX;

			float landedY = tranY + (event.getY() - tranY) / zoomFactor;
			float yMove = viewHeight / 2.0F - landedY;

			// setScale replaces the whole user matrix, which drops the earlier pan before the new
			// shift is added.
			baseMatrixDisplay.setScale(1, 1);
			baseMatrixDisplay.postTranslate(xMove, yMove);
			imageMatrixDisplay.set(baseMatrixBitmap);
			imageMatrixDisplay.postConcat(baseMatrixDisplay);
			imageViewer.setImageMatrix(imageMatrixDisplay);
			editorControl.setBaseMatrix2(imageMatrixDisplay);
			this.scaleFactor = 0;

		}
	}

	// collects the slides that belong to this pdf file
	final void loadSlides(){
		// The list is always replaced, even without slide data, so later loops over slideItems
		// never see null.
		slideItems = new ArrayList<PdfDocument>();
		if(slideData == null){
			return;
		}

		// Slides are matched by "/FILE" or "/SHAREFOLDER" plus the PDF's path below its root,
		// picked by the file path prefix. Children of every matching document are collected.
		String key = pdffile.getPath().startsWith("/FILE")?"/FILE" + pdffile.getRelativePath() : "/SHAREFOLDER" + pdffile.getRelativePath();
		for(int i=0; i<slideData.getSlides().size(); i++){
			PdfDocument item = slideData.getSlides().get(i);
			if(item.getPath().equals(key)){
				for(int j=0; j<item. getChildren().size(); j++){
					slideItems.add(item.getChildren().get(j));
				}
			}
		}
	}

	// method for invoking slide dialog
	final void showSlideDialog(){

		// Uses the same key rule as loadSlides. The chosen slides come back through
		// SlideSelectCallback.
		String key = pdffile.getPath().startsWith("/FILE")?"/FILE" + pdffile.getRelativePath() : "/SHAREFOLDER" + pdffile.getRelativePath();

		FavoriteController favoriteControl = new FavoriteController(this);
		favoriteControl.saveSlide(slideData, slideItems, key);
		favoriteControl.setResultListener(new SlideSelectCallback(this));
	}

	// saves the slide folder into the slide save folder
	final void saveSlides(){
		// Saves a single item named after the slide data into the slide folder path shown here,
		// using save type 23.
		List<FileItem> items = new ArrayList<FileItem>();
		FileItem item = new FileItem();
		item.setRootPath(slideData.getName());
		items.add(item);

		AttachmentSaver saver = new AttachmentSaver(this);
		saver.setFolderPath("/FOLDER/" + ".MySlide.");
		saver.saveAttachments(items, 23);
	}

	/**
	 * Created during field initialization, so it already exists when onCreate hands it to
	 * editorControl.
	 */
	private PanelCallback panelListener = new PanelListener(this);

	/*
	 * normal exit dialog...
	 */
	private void showExitDialog(){
		// The dialog cannot be dismissed by back. Yes and No each go to their own handler, while
		// Cancel only closes the dialog.
		final DialogHelper appDlg = new DialogHelper(this);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(ResourceLookup.getConfirmTitleId());
		builder.setMessage(ResourceLookup.getLocalSaveConfirmId());
		builder.setCancelable(false);

		builder.setPositiveButton(ResourceLookup.getYesButtonId(), new ExitYesClick(this, appDlg));

		builder.setNeutralButton(ResourceLookup.getNoButtonId(), new ExitNeutralClick(this));

		builder.setNegativeButton(ResourceLookup.getCancelButtonId(), null);
		AlertDialog alert = builder.create();
		alert.show();

	}

	/*
	 * display image again for configuration changes...
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig){
		// Refitting with sizeChanged true rebuilds both base matrices, so any zoom or pan is lost
		// on rotation.
		super.onConfigurationChanged(newConfig);
		fitPageToView(pageBitmap, baseMatrixBitmap, true);
		imageMatrixDisplay.set(baseMatrixBitmap);
		imageMatrixDisplay.postConcat(baseMatrixDisplay);
		imageViewer.setImageMatrix(imageMatrixDisplay);
		editorControl.setBaseMatrix2(imageMatrixDisplay);
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pdf_editor_view);

		if("".equals(AppSettings.getName())){
			return;
		}

		// get and backup information of selected pdf file

		Bundle pageInst = this.getIntent().getExtras();
		// Without extras, pdffile stays null and the activity finishes below.
		if(pageInst != null){
			actionId = pageInst.getInt("ACTION_ID");
			pdffile = (FileItem) pageInst.getSerializable("PDF_FILE_INFO");
			slideData = (ApiResponse) pageInst.getSerializable("RET_SLIDE_INFO");
		}
		if(pdffile == null){
			RunningActivities.finishActivity(TAG, this);
			return;
		}

		allowDownloadOtherPages = true;
		// The gesture detectors are created before any touch listener is attached.
		gestureDetector = new GestureDetector(this, gestureListener);
		scaleDetector = new ScaleGestureDetector(this, scaleListener);

		appBean = (AppBean) getApplication();
		TAG = this.getClass().getSimpleName();
		// user preference controls....
		prefStore = new PrefStore(getApplicationContext());
		// The screen dimensions come from stored preferences, not from the window.
		screenShort = Math.min(prefStore.getTerminalHeight() , prefStore.getTerminalWidth());
		screenLong = Math.max(prefStore.getTerminalHeight() , prefStore.getTerminalWidth());

		// ui parts...
		editorControl = new PdfEditorControl(this);
		editorControl.setListener(panelListener);
		editorControl.setPdfFile(pdffile);
		PdfDrawPanel.setPdfeditor(editorControl);

		initViews();

		imageViewer = (ImageView)findViewById(R.id.ivDisplayImage);
		// On API 11 and later the viewer is forced to a software layer.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			imageViewer.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
        // MATRIX scale type is required for setImageMatrix to take effect.
        imageViewer.setScaleType(ImageView.ScaleType.MATRIX);
		imageViewer.setOnTouchListener(new TouchListener(this));

		// Starts at page 1, which is currentPage's initial value.
		showPage(currentPage);

    }

	@Override
	public void onDestroy(){
		// The page bitmap is released and detached from the view. Shared page index state and the
		// downloader are then stopped so they do not outlive the activity.
		if(pageImage != null){
			pageImage.recycle();
			pageImage = null;
		}
		if(imageViewer != null){
			imageViewer.setImageBitmap(null);
		}
		PageIndex.reset();
		if(pageDownloader != null){
			pageDownloader.stop();
		}

		// The static editor reference is cleared so PdfDrawPanel no longer points at this
		// activity's control.
		PdfDrawPanel.setPdfeditor(null);
		super.onDestroy();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// Back asks about unsaved slides first, then about unsaved annotations when editing is
		// allowed. Otherwise it finishes the activity directly.
		if(keyCode == KeyEvent.KEYCODE_BACK){

			if(saveSlide != null && saveSlide.isEnabled()){

				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.confrim_title);
				builder.setMessage(R.string.pdfpicker_cfm_create_b4_close);
				builder.setPositiveButton(R.string.btn_com_yes, new CloseYesClick(this));
				builder.setNeutralButton(R.string.btn_com_no, new CloseNoClick(this));
				builder.setNegativeButton(R.string.btn_com_cancel, null);
				builder.setCancelable(true);
				AlertDialog alert = builder.create();
				alert.show();

			}else{
				if(allowEditPdf && editorControl.isChanged()){
					showExitDialog();
				}else{
					RunningActivities.finishActivity(TAG, this);
				}
			}

		}
		return super.onKeyDown(keyCode, event);
	}
}

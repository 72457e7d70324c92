/*
 * Holds the annotation shapes drawn over a PDF, together with per-page bookkeeping, undo history,
 * default styles and persistence. shapes holds every shape across all pages, while visibleShapes
 * holds those of the current page as laid out by showPage. selectedIndex points into
 * visibleShapes, and showPage clears the undo stack. pageInfos maps page numbers to PageInfo
 * records whose hasShapes flag decides which pages toXml writes. save stores that XML in a private
 * app file named after the PDF, load reads it back through a SAX handler, and isChanged compares
 * the current XML with the last saved or loaded text.
 */
package asia.proxure.keepdatatab.pdf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.widget.FrameLayout;

import asia.proxure.keepdatatab.DialogHelper;
import asia.proxure.keepdatatab.ListItem;
import asia.proxure.keepdatatab.FileItem;
import asia.proxure.keepdatatab.ItemListAdapter;
import asia.proxure.keepdatatab.NewItemKind;
import asia.proxure.keepdatatab.util.FileNameValidator;
import asia.proxure.keepdatatab.util.ResourceLookup;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class PdfEditorControl
{
	Context context;
	/**
	 * Keys are decimal page-number strings such as "3"; toXml decodes them back to integers before
	 * sorting.
	 */
	HashMap pageInfos;
	private int currentPage;

	/**
	 * ARGB ints: the pen starts as opaque red and the default as opaque white.
	 */
	private int penColor = 0xffff0000;
	private int defaultColor = 0xffffffff;
	private Typeface fontType = Typeface.SANS_SERIF;
	/**
	 * Text size and stroke width are kept at half scale, and their getters double them.
	 */
	private int defaultTextSize = 20;
	private int defaultStrokeWidth = 3;
	private ToolMode shapeType = ToolMode.DRAG;
	/**
	 * Index into visibleShapes of the current shape; -1 means none.
	 */
	private int selectedIndex = -1;
	/**
	 * Position in undoStack of the newest applied entry. Entries above it can be redone until a
	 * new recorded edit discards them.
	 */
	private int undoIndex = -1;
	/**
	 * The empty document matches what toXml yields when no page has shapes, so a fresh editor
	 * reports no change.
	 */
	String savedXml = "";
	final Handler handler = new Handler();

	ArrayList shapes;
	private ArrayList undoStack;

	private ArrayList visibleShapes;
	ProgressDialog progressDialog = null;
	int progressCount = 0;
	FileItem pdfFile = null;
	String fileName = "";
	String lastPath = null;
	String version = "1";
	/**
	 * Error code of the last server save, read by updateTask.
	 */
	int saveResult = 0;

	private PanelCallback listener = null;

	final Runnable updateTask = new UpdateTask(this);

	private String getInfoFileName()
	{
		// For example, "/FILE/doc.pdf" becomes "pdfdraw_doc.pdf.info". A PDF in a folder keeps its
		// folders with "/" made "_" ("/FILE/a/doc.pdf" gives "pdfdraw_a_doc.pdf.info"), since
		// openFileOutput takes no path separator.
		String path = pdfFile.getPath();
		String info = "";
		if (path.startsWith("/SHAREFILE"))
			info = path.replace("/SHAREFILE/", "");
		else
			info = path.replace("/FILE/", "");

		return "pdfdraw_" + info.replace('/', '_') + ".info";
	}

	public PdfEditorControl(Context context1)
	{
		context = context1;
		pageInfos = new HashMap();
		savedXml = buildXml(new StringBuilder());

		currentPage = -1;
		penColor = 0xffff0000;
		defaultColor = 0xffffffff;
		defaultTextSize = 20;
		defaultStrokeWidth = 3;
		shapeType = ToolMode.DRAG;
		selectedIndex = -1;

		shapes = new ArrayList();
		visibleShapes = new ArrayList();
		undoStack = new ArrayList();
		undoIndex = -1;
	}

	private String buildXml(StringBuilder xml)
	{
		return "" + "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\" ?>" + PdfShapeUtils.openTag(PdfShapeUtils.pdfTag)
				+ xml + PdfShapeUtils.closeTag(PdfShapeUtils.pdfTag);
	}

	/**
	 * Takes the shape out of both lists, deselects it and notifies the listener; an index out of
	 * range, including -1, does nothing. With isAppend, any redoable entries are dropped and a
	 * removal entry is recorded. Without it, the shape's own entry is deleted, and undoIndex drops
	 * by one if that entry sat at or below it, so the index keeps pointing at the same logical
	 * entry.
	 */
	private void removeShape(int nIndex, boolean isAppend)
	{
		Log.d("AppNow", "remove:" + nIndex + isAppend);
		if (nIndex < 0 || nIndex >= visibleShapes.size())
			return;
		PdfShapeView shape = (PdfShapeView) visibleShapes.remove(nIndex);
		updatePageInfo(visibleShapes.size());
		shapes.remove(shape);
		shape.setSelected(false);

		if (listener != null)
			listener.onShapeRemoved(shape);
		if (isAppend) {
			for (int i = undoStack.size() - 1; i > undoIndex; i--)
				undoStack.remove(i);
			undoStack.add(new UndoEntry(this, shape, false));
			undoIndex = undoStack.size() - 1;
		} else {
			int nPos = indexOfUndo(shape);
			if (nPos >= 0 && nPos < undoStack.size()) {
				undoStack.remove(nPos);
				if (nPos <= undoIndex)
					undoIndex--;
			}
		}
	}

	/**
	 * Matches by identity and returns the first entry for the shape, or -1.
	 */
	private int indexOfUndo(PdfShapeView shape)
	{
		for (int i = 0; i < undoStack.size(); i++)
			if (((UndoEntry) undoStack.get(i)).shape == shape)
				return i;
		return -1;
	}

	/**
	 * Only pages registered through setPageInfo have a record; other pages are ignored here and
	 * never appear in toXml.
	 */
	private void updatePageInfo(int nCount)
	{
		Log.d("AppNow", "changePageInfo:" + currentPage + " " + nCount);
		if (pageInfos.containsKey(String.valueOf(currentPage)))
			((PageInfo) pageInfos.get(String.valueOf(currentPage))).hasShapes = nCount > 0;
	}

	/**
	 * Pages are written in ascending numeric order, so keys "10" and "2" give page 2 then page 10,
	 * and only pages whose hasShapes is set are included. Each page element carries its number,
	 * width and height, and wraps every shape reporting hasId for that page, in insertion order.
	 */
	final String toXml()
	{
		StringBuilder xml = new StringBuilder();

		Iterator keys = pageInfos.keySet().iterator();
		ArrayList sortedKeys = new ArrayList();
		while (keys.hasNext())
			sortedKeys.add(Integer.decode((String) keys.next()));
		Collections.sort(sortedKeys);
		for (int i = 0; i < sortedKeys.size(); i++) {
			int nPageNo = ((Integer) sortedKeys.get(i));
			Log.d("AppNow", "PdfEditorControl.save:" + nPageNo);
			PageInfo pageInfo = (PageInfo) pageInfos.get(String.valueOf(nPageNo));
			if (pageInfo.hasShapes) {
				xml.append("<");
				xml.append(PdfShapeUtils.pageTag).append(" ");
				xml.append(PdfShapeUtils.pageNoTag).append("=\"").append(nPageNo).append("\" ");
				xml.append(PdfShapeUtils.widthTag).append("=\"").append(pageInfo.width).append("\" ");
				xml.append(PdfShapeUtils.heightTag).append("=\"").append(pageInfo.height).append("\"");
				xml.append(">");
				for (int j = 0; j < shapes.size(); j++) {
					if (((PdfShapeView) shapes.get(j)).hasId(nPageNo)) {
						xml.append(((PdfShapeView) shapes.get(j)).toXml());
					}
				}
				xml.append(PdfShapeUtils.closeTag(PdfShapeUtils.pageTag));
			}
		}
		return buildXml(xml);
	}

	/**
	 * Only the overwrite button has a listener; cancel just closes the dialog.
	 */
	final void showSaveConfirm()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(ResourceLookup.getConfirmTitleId());
		builder.setMessage(ResourceLookup.getCopyFilesExistedText(context, fileName));
		builder.setPositiveButton(ResourceLookup.getOverwriteButtonId(), new SaveConfirmListener(this));
		builder.setNegativeButton(ResourceLookup.getCancelButtonId(), null);
		builder.show();
	}

	final void showSavePdfDialog()
	{
		// fileName is reset to the PDF's root path before it is passed to the name dialog.
		fileName = pdfFile.getRootPath();
		DialogHelper dialogHelper = new DialogHelper(context);
		AlertDialog dialog = dialogHelper.showNameInputDialog(fileName, NewItemKind.SAVE_PDF);
		dialogHelper.setDialogCallbacks(new SaveDialogListener(this, dialog));
	}

	/** return -1:no save, 0:save as new only, 1:save */
	public int getEditMode()
	{
		// expand
		if (pdfFile.isExpanded() || pdfFile.isBackup())
			return -1;
		// These checks run only after expanded and backup files have been excluded. A file that is
		// neither in the root folder nor shared may only be saved as new; otherwise a foreign
		// account or a pending copy blocks saving.
		if (!pdfFile.isRootFolder() && !pdfFile.isShared()) {
			return 0;
		} else if (pdfFile.hasAccountId() && !pdfFile.isOwnAccount()) {
			return -1;
		} else if (pdfFile.isCopyPending()) {
			return -1;
		}
		return 1;
	}

	public int getTextBgColor(boolean isBound)
	{
		PdfShapeView currentShape = getCurrentShape();
		if (currentShape == null || !currentShape.isText())
			return defaultColor;
		if (isBound)
			return currentShape.getTextBgColor();
		else {
			// Color.rgb rebuilds the color as fully opaque, so 0x80123456 becomes 0xff123456.
			int color = currentShape.getTextBgColor();
			return Color.rgb(Color.red(color), Color.green(color), Color.blue(color));
		}
	}

	public void setPenColor(int penColor1)
	{
		penColor = penColor1;
		if (listener != null)
			listener.onPenColorChanged(penColor1);

	}

	/**
	 * Widths are stored doubled, matching getDefaultStrokeWidth, so a chosen width of 3 becomes 6
	 * on each selected shape of the current page.
	 */
	public void applyStyleToSelected(int color, int strokeWidth)
	{
		for (int i = visibleShapes.size() - 1; i >= 0; i--)
			if (((PdfShapeView) visibleShapes.get(i)).isSelected()) {
				((PdfShapeView) visibleShapes.get(i)).setColor(color);
				((PdfShapeView) visibleShapes.get(i)).setStrokeWidth(strokeWidth * 2);
			}
	}

	/**
	 * The first size given for a page is kept; later calls only move currentPage.
	 */
	public void setPageInfo(int pageNo, int width, int height)
	{
		currentPage = pageNo;
		if (!pageInfos.containsKey(String.valueOf(pageNo)))
			pageInfos.put(String.valueOf(pageNo), new PageInfo(this, width, height));
	}

	public void setPdfFile(FileItem fileItem)
	{
		pdfFile = fileItem;
		fileName = fileItem.getRootPath();
	}

	public void setListener(PanelCallback listener1)
	{
		listener = listener1;
	}

	public void setBaseMatrix2(Matrix baseMatrix)
	{
		for (int i = 0; i < visibleShapes.size(); i++)
			((PdfShapeView) visibleShapes.get(i)).setBaseMatrix(baseMatrix);

	}

	public void setFontType(Typeface typeFace1)
	{
		fontType = typeFace1;

	}

	/**
	 * Detaches every shape from root and reattaches only those for pageNo, so root shows one page
	 * at a time. Clearing the undo history means undo never reaches edits made on another page.
	 * The topmost shape becomes current, or -1 on an empty page, and every shape is deselected.
	 */
	public void showPage(FrameLayout root, int pageNo)
	{
		currentPage = pageNo;
		visibleShapes.clear();
		undoStack.clear();
		undoIndex = -1;

		for (int i = 0; i < shapes.size(); i++) {
			PdfShapeView obj = (PdfShapeView) shapes.get(i);
			root.removeView(obj);
			if (obj.hasId(pageNo)) {
				root.addView(obj);
				visibleShapes.add(obj);
				obj.setSelected(false);
			}
		}
		selectedIndex = visibleShapes.size() - 1;
		updatePageInfo(visibleShapes.size());
	}

	public void setShapeType(ToolMode ShapeType)
	{
		shapeType = ShapeType;

	}

	/**
	 * The new shape becomes current. When recording, entries above undoIndex are discarded first:
	 * with five entries and undoIndex 2, a new add leaves four entries and sets undoIndex to 3.
	 */
	public void addShape(PdfShapeView obj, boolean appendUndoStack)
	{
		shapes.add(obj);
		visibleShapes.add(obj);
		updatePageInfo(visibleShapes.size());
		selectedIndex = visibleShapes.size() - 1;

		if (listener != null)
			listener.onShapeAdded(obj);
		if (appendUndoStack) {
			for (int i = undoStack.size() - 1; i > undoIndex; i--)
				undoStack.remove(i);
			undoStack.add(new UndoEntry(this, obj, true));
			undoIndex = undoStack.size() - 1;
		}
	}

	public void selectOnly(PdfShapeView pdfshapeview)
	{
		for (int i = 0; i < visibleShapes.size(); i++)
			((PdfShapeView) visibleShapes.get(i)).alignWith(pdfshapeview);
	}

	/**
	 * Searches from the last-added shape downward for a selected text shape under the point, and
	 * the first hit becomes current. selectedIndex is reset first, so a miss clears the current
	 * shape.
	 */
	public boolean selectSelectedAt(float x, float y)
	{
		selectedIndex = -1;
		for (int i = visibleShapes.size() - 1; i >= 0; i--)
			if (((PdfShapeView) visibleShapes.get(i)).isSelected() && ((PdfShapeView) visibleShapes.get(i)).isText()
					&& ((PdfShapeView) visibleShapes.get(i)).selectAt(x, y)) {
				selectedIndex = i;
				break;
			}

		return selectedIndex >= 0;
	}

	public int getPenColor()
	{
		return penColor;
	}

	public void setDefaultColor(int color)
	{
		defaultColor = color;
	}

	public void removeCurrentShape(boolean isAppend)
	{
		removeShape(selectedIndex, isAppend);
	}

	/**
	 * Like selectSelectedAt but ignores selection: it takes any text shape under the point,
	 * topmost first, and never matches other kinds.
	 */
	public boolean findShapeAt(float x, float y)
	{
		selectedIndex = -1;
		for (int i = visibleShapes.size() - 1; i >= 0; i--)
			if (((PdfShapeView) visibleShapes.get(i)).isText() && ((PdfShapeView) visibleShapes.get(i)).selectAt(x, y)) {
				selectedIndex = i;
				break;
			}

		return selectedIndex >= 0;
	}

	/**
	 * Matches any selected shape under the point, text or not.
	 */
	public boolean isOnSelectedShape(float x, float y)
	{
		selectedIndex = -1;
		for (int i = visibleShapes.size() - 1; i >= 0; i--)
			if (((PdfShapeView) visibleShapes.get(i)).isSelected()
					&& ((PdfShapeView) visibleShapes.get(i)).selectAt(x, y)) {
				selectedIndex = i;
				break;
			}
		Log.d("AppNow", "isOnSelectedShape:" + selectedIndex);

		return selectedIndex >= 0;
	}

	public int getColor()
	{
		PdfShapeView currentShape = getCurrentShape();
		if (currentShape != null)
			return currentShape.getColor();
		return defaultColor;
	}

	public void setStrokeWidth2(int strokeWidth)
	{
		defaultStrokeWidth = strokeWidth;
	}

	public int getDefaultColor()
	{
		return defaultColor;
	}

	public void setTextSize(int size)
	{
		defaultTextSize = size;
	}

	public int getDefaultStrokeWidth()
	{
		return defaultStrokeWidth * 2;
	}

	/**
	 * Returns the width of the topmost selected shape, already doubled when it was set, or the
	 * doubled default when nothing is selected.
	 */
	public int getSelectedStrokeWidth()
	{
		for (int i = visibleShapes.size() - 1; i >= 0; i--)
			if (((PdfShapeView) visibleShapes.get(i)).isSelected())
				return ((PdfShapeView) visibleShapes.get(i)).getStrokeWidth();
		return getDefaultStrokeWidth();
	}

	public Typeface getDefaultFontType()
	{
		return fontType;
	}

	public Typeface getFontType()
	{
		PdfShapeView currentShape = getCurrentShape();
		if (currentShape == null || !currentShape.isText())
			return getDefaultFontType();
		else
			return currentShape.getFontType();
	}

	public int getDefaultTextSize()
	{
		return defaultTextSize * 2;
	}

	public int getTextSize()
	{
		PdfShapeView currentShape = getCurrentShape();
		if (currentShape == null || !currentShape.isText())
			return getDefaultTextSize();
		else
			return currentShape.getTextSize();
	}

	public ToolMode getShapeType()
	{
		return shapeType;
	}

	public boolean isChanged()
	{
		// Rebuilds the whole XML on each call. Adding a shape and then undoing it restores the
		// same text, so the editor reports no change.
		return !savedXml.equals(toXml());
	}

	/**
	 * True only when at least one shape is selected and every selected shape is text; an empty
	 * selection gives false.
	 */
	public boolean isAllSelectedEditable()
	{
		boolean hasSelected = false;
		for (int i = visibleShapes.size() - 1; i >= 0; i--) {
			if (((PdfShapeView) visibleShapes.get(i)).isSelected()) {
				if (!((PdfShapeView) visibleShapes.get(i)).isText())
					return false;
				hasSelected = true;
			}
		}
		return hasSelected;
	}

	public PdfShapeView getCurrentShape()
	{
		// Yields null when selectedIndex is -1 or stale, for example after removals have shrunk
		// visibleShapes.
		if (selectedIndex >= 0 && selectedIndex < visibleShapes.size())
			return (PdfShapeView) visibleShapes.get(selectedIndex);
		return null;
	}

	public void showStyleDialog()
	{
		ShapeStyleDialog dialog = new ShapeStyleDialog(context, new StyleChangeListener(this), getPenColor(),
				getSelectedStrokeWidth());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setEditable(isAllSelectedEditable());
		dialog.show();
	}

	/**
	 * Reverts the entry at undoIndex and moves the index down. An added shape is removed without a
	 * new entry; a removed shape is re-added through addShape with recording off, so the history
	 * is not rewritten. At -1 the call does nothing.
	 */
	public void undo()
	{
		if (undoIndex >= 0 && undoIndex < undoStack.size()) {
			UndoEntry entry = (UndoEntry) undoStack.get(undoIndex);
			if (entry.added) {
				visibleShapes.remove(entry.shape);
				updatePageInfo(visibleShapes.size());
				shapes.remove(entry.shape);
				if (listener != null)
					listener.onShapeRemoved(entry.shape);
			} else
				addShape(entry.shape, false);
			undoIndex--;
		}
	}

	/**
	 * Mirror of undo: reapplies the entry just above undoIndex. Once undoIndex sits at the last
	 * entry, it does nothing.
	 */
	public void redo()
	{
		if (undoIndex + 1 >= 0 && undoIndex + 1 < undoStack.size()) {
			UndoEntry entry = (UndoEntry) undoStack.get(undoIndex + 1);
			if (entry.added) {
				addShape(entry.shape, false);
			} else {
				visibleShapes.remove(entry.shape);
				updatePageInfo(visibleShapes.size());
				shapes.remove(entry.shape);
				if (listener != null)
					listener.onShapeRemoved(entry.shape);
			}
			undoIndex++;
		}
	}

	public void deleteSelected()
	{
		// Walks downward so that removing index i does not shift the lower indices still to be
		// visited; each removal gets its own undo entry.
		for (int i = visibleShapes.size() - 1; i >= 0; i--)
			if (((PdfShapeView) visibleShapes.get(i)).isSelected())
				removeShape(i, true);
	}

	public void deselectAll()
	{
		for (int i = 0; i < visibleShapes.size(); i++) {
			((PdfShapeView) visibleShapes.get(i)).setSelected(false);
		}
	}

	/** show dialog */
	public void showOptionsDialog()
	{
		// With nothing changed and no shapes there is nothing to save, so no menu appears.
		if (!isChanged() && shapes.size() <= 0)
			return;

		List options = new ArrayList();
		ListItem optionItem = new ListItem();
		// Type 0, the local save, is always offered; type 1, the PDF save, is added only when
		// getEditMode allows some form of saving.
		optionItem.setType(0);
		optionItem.setTitle(ResourceLookup.getPdfLocalSaveMenuText(context));
		options.add(optionItem);
		// pdf save
		if (getEditMode() != -1) {
			optionItem = new ListItem();
			optionItem.setType(1);
			optionItem.setTitle(ResourceLookup.getPdfSaveMenuText(context));
			options.add(optionItem);
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(ResourceLookup.getSaveButtonId());
		builder.setAdapter(new ItemListAdapter(context, options), new OptionClickListener(this, options));
		builder.create().show();
	}

	/** save to local */
	public int save()
	{
		new FileNameValidator(context).validate();
		// With no shapes, nothing is written and the current XML simply becomes the saved
		// baseline; any existing info file is left as it is.
		if (shapes.size() <= 0)
			savedXml = toXml();
		else {
			FileOutputStream out = null;
			try {
				// The XML is written in the platform default charset. savedXml moves only after
				// the write succeeds; an IOException returns -1 and keeps the old baseline.
				out = context.openFileOutput(getInfoFileName(), Context.MODE_PRIVATE);
				String buf = toXml();
				out.write(buf.getBytes());
				out.close();
				savedXml = buf;
			} catch (IOException e) {
				if (out != null)
					try {
						out.close();
					} catch (IOException e2) {
					}
				return -1;
			}
		}
		return 0;
	}

	/** <br />
	 * 1 : saved file of this pdf exists <br />
	 * 0 : no saved files <br />
	 * &lt; 0 : minus the count of saved files of other pdfs <br />
	 */
	public int hasSavedFile()
	{
		int nRet = 0;

		String[] files = context.fileList();
		// The loop stops at this PDF's own file and returns 1, so other pdfdraw_ files listed
		// after it go uncounted. With two other files and no match, it returns -2.
		for (String file : files) {
			if (file.equalsIgnoreCase(getInfoFileName())) {
				nRet = 1;
				break;
			}
			if (file.startsWith("pdfdraw_"))
				nRet--;
		}
		return nRet;
	}

	/** load local data */
	public void load()
	{
		// The file is read twice: first as raw text kept in savedXml, then again parsed by
		// PdfXmlHandler with this editor. available() is taken as the full size. Any failure is
		// only logged, and savedXml may already hold the file text when the parse fails.
		try {
			FileInputStream in = context.openFileInput(getInfoFileName());
			int length = (int) in.available();
			byte[] buf = new byte[length];
			in.read(buf);
			savedXml = new String(buf);
			in.close();

			SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
			PdfXmlHandler handler = new PdfXmlHandler(this);
			parser.parse(context.openFileInput(getInfoFileName()), handler);
		} catch (Exception e) {
			Log.d("AppNow", "Error in readFromFile():" + e.toString());
		}
	}
}

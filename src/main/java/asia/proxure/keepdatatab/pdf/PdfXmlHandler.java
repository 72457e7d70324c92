/*
 * SAX callbacks parse the annotation XML into shapes, with state carried between callbacks. A page
 * element records the page's size with the editor and sets the page number for the items after it.
 * An item element opens a new shape, and its child elements set its colours, weight, font,
 * padding, text or points. Closing the item hands the shape to the editor. The text of each
 * element collects in a buffer between its start and end.
 */
package asia.proxure.keepdatatab.pdf;

import android.graphics.Color;
import android.graphics.Matrix;

import asia.proxure.keepdatatab.pdf.shape.TextShape;
import asia.proxure.keepdatatab.util.FileUtils;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the annotation XML that PdfEditorControl.toXml writes and hands every item back to the
 * editor as a shape view of its page. Shapes are added without undo entries; which of them show is
 * decided later by the editor's showPage.
 */
class PdfXmlHandler extends DefaultHandler
{
	private final PdfEditorControl editor;
	private int pageNo = -1;
	private PdfShapeView shape = null;
	private final StringBuilder value = new StringBuilder();

	PdfXmlHandler(PdfEditorControl editor)
	{
		this.editor = editor;
	}

	/**
	 * Values are written alpha first, as in PdfShapeUtils.toColorElement: "128,255,0,0".
	 */
	private static int toColor(String text)
	{
		// A value without exactly four parts gives black. A part that does not parse falls back to
		// 255 for alpha and 0 for a channel, so "x,255,0,0" is opaque red.
		String[] parts = text.trim().split(PdfShapeUtils.separator);
		if (parts.length != 4)
			return Color.BLACK;
		return Color.argb(FileUtils.toInt(parts[0], 255), FileUtils.toInt(parts[1], 0), FileUtils.toInt(parts[2], 0), FileUtils.toInt(parts[3], 0));
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes)
	{
		// Uses localName when the parser is namespace aware and falls back to qName otherwise.
		String tag = localName == null || localName.length() == 0 ? qName : localName;
		// Cleared at every start tag so that each element's text holds only what follows its own
		// opening tag.
		value.setLength(0);
		if (PdfShapeUtils.pageTag.equals(tag)) {
			// A missing or unreadable page number gives -1, and missing sizes give 0.
			pageNo = FileUtils.toInt(attributes.getValue(PdfShapeUtils.pageNoTag), -1);
			editor.setPageInfo(pageNo, FileUtils.toInt(attributes.getValue(PdfShapeUtils.widthTag), 0),
					FileUtils.toInt(attributes.getValue(PdfShapeUtils.heightTag), 0));
		} else if (PdfShapeUtils.itemTag.equals(tag)) {
			String type = attributes.getValue(PdfShapeUtils.typeTag);
			shape = new PdfShapeView(editor.context, type, new Matrix(), pageNo);
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
	{
		// The parser may deliver one element's text in several chunks, so the chunks are appended
		// rather than assigned.
		value.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName)
	{
		String tag = localName == null || localName.length() == 0 ? qName : localName;
		// Elements outside an item, such as page or root tags, carry nothing to read here.
		if (shape == null)
			return;
		String text = value.toString();
		if (PdfShapeUtils.itemTag.equals(tag)) {
			editor.addShape(shape, false);
			// Elements after this point and before the next item are ignored.
			shape = null;
		} else if (PdfShapeUtils.colorTag.equals(tag)) {
			shape.setColor(toColor(text));
		} else if (PdfShapeUtils.bgColorTag.equals(tag)) {
			shape.setTextBgColor(toColor(text));
		} else if (PdfShapeUtils.weightTag.equals(tag)) {
			// Text items keep their text size here, the others their stroke width.
			if (shape.isText())
				shape.setTextSize(FileUtils.toInt(text, shape.getTextSize()));
			else
				shape.setStrokeWidth(FileUtils.toInt(text, shape.getStrokeWidth()));
		} else if (PdfShapeUtils.fontTag.equals(tag)) {
			shape.setFontType(FileUtils.toInt(text, 0));
		} else if (PdfShapeUtils.paddingTag.equals(tag)) {
			if (shape.isText())
				((TextShape) shape.getShape()).setPadding(FileUtils.toInt(text, 0));
		} else if (PdfShapeUtils.textTag.equals(tag)) {
			shape.setText(text);
		} else {
			// Any other child is taken as a named point "x,y", with the tag name used as the point
			// name. A value without exactly two parts is dropped.
			String[] pair = text.trim().split(PdfShapeUtils.separator);
			if (pair.length == 2)
				shape.getShape().setPoint(tag, FileUtils.toInt(pair[0], 0), FileUtils.toInt(pair[1], 0));
		}
		// Cleared so that text after a child element does not run into the next element's value.
		value.setLength(0);
	}
}

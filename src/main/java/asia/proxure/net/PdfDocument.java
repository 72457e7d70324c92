package asia.proxure.net;

import android.util.Xml;

import java.io.Serializable;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

import asia.proxure.keepdatatab.util.FileUtils;

/**
 * The slide list ("My slides") of PDF files, stored as /FILE/.MySlide./&lt;name&gt;. A document
 * (PDF element) names one PDF file by its path and holds its slides; a slide (Slide element)
 * is one page of it: slide number, PDF page number and the user who added it. While the list is
 * edited a slide carries its edit state (1 = added, -1 = removed).
 */
public class PdfDocument implements Serializable {

	private String name = "";
	private List<PdfDocument> pages = new ArrayList<PdfDocument>();
	private int number = -1;
	private int pageNumber = -1;
	private String owner = "";
	private int editState = 0;

	/** Path of the PDF file the document stands for. */
	public String getName() {
		return name;
	}

	public String getPath() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setFullPath(String fullPath) {
		this.name = fullPath;
	}

	/** Slides of the document. */
	public List<PdfDocument> getPages() {
		return pages;
	}

	public List<PdfDocument> getChildren() {
		return pages;
	}

	public void setPages(List pages) {
		this.pages = pages;
	}

	public void setSlides(List<PdfDocument> slides) {
		this.pages = slides;
	}

	/** Slide number, -1 for a page that is not a slide. */
	public int getNumber() {
		return number;
	}

	public int getSlideId() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public void setSlideNum(String slideNum) {
		this.number = FileUtils.toInt(slideNum, -1);
	}

	/** Page of the PDF file (1-based). */
	public int getPageNumber() {
		return pageNumber;
	}

	public int getId() {
		return pageNumber;
	}

	public void setPdfPageNo(String pdfPageNo) {
		this.pageNumber = FileUtils.toInt(pdfPageNo, -1);
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public void setRegistUser(String registUser) {
		this.owner = registUser;
	}

	public int getEditState() {
		return editState;
	}

	public void setEditState(int editState) {
		this.editState = editState;
	}

	/**
	 * The slide list file: a PDFList root with one PDF element per document, the form
	 * DataParser.parsePdfDocuments reads. "" if the list can't be written.
	 */
	public String serialize(List documents) {
		XmlSerializer xml = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			xml.setOutput(writer);
			xml.startDocument("UTF-8", null);
			xml.startTag("", "PDFList");
			for (Object item : documents) {
				PdfDocument doc = (PdfDocument) item;
				xml.startTag("", "PDF");
				xml.startTag("", "FullPath").text(doc.name).endTag("", "FullPath");
				for (PdfDocument slide : doc.pages) {
					xml.startTag("", "Slide");
					xml.startTag("", "SlideNum").text(String.valueOf(slide.number)).endTag("", "SlideNum");
					xml.startTag("", "PDFPageNo").text(String.valueOf(slide.pageNumber)).endTag("", "PDFPageNo");
					xml.startTag("", "RegistUsr").text(slide.owner).endTag("", "RegistUsr");
					xml.endTag("", "Slide");
				}
				xml.endTag("", "PDF");
			}
			xml.endTag("", "PDFList");
			xml.endDocument();
			return writer.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}

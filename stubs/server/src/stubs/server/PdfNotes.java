/*
 * Stand-in for the maker's storage and login server; not the maker's code. See stubs/server/README.md.
 */
package stubs.server;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.pdfbox.pdmodel.graphics.state.PDExtendedGraphicsState;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Draws the PDF editor's notes on the pages of a PDF. Each page element gives the page number and
 * the width and height the editor drew in; items are lines and curves (start, middle…, end),
 * rectangles (lefttop, righttop, rightbottom, leftbottom) and texts (start, text, bgcolor), with
 * colours as "a,r,g,b" and weight as line width (for texts: size).
 */
final class PdfNotes {

	private PdfNotes() {
	}

	static void draw(PDDocument doc, Document notes) throws IOException {
		NodeList pages = notes.getElementsByTagName("page");
		for (int i = 0; i < pages.getLength(); i++) {
			Element page = (Element) pages.item(i);
			int no = (int) num(page.getAttribute("pageno"), 0);
			if (no < 1 || no > doc.getNumberOfPages()) {
				continue;
			}
			PDPage p = doc.getPage(no - 1);
			PDRectangle box = p.getMediaBox();
			float sx = box.getWidth() / Math.max(1, num(page.getAttribute("width"), box.getWidth()));
			float sy = box.getHeight() / Math.max(1, num(page.getAttribute("height"), box.getHeight()));
			PDPageContentStream cs = new PDPageContentStream(doc, p, PDPageContentStream.AppendMode.APPEND, true,
					true);
			try {
				for (Element item : children(page, "item")) {
					drawItem(cs, item, box, sx, sy);
				}
			} finally {
				cs.close();
			}
		}
	}

	private static void drawItem(PDPageContentStream cs, Element item, PDRectangle box, float sx, float sy)
			throws IOException {
		String type = item.getAttribute("type");
		float weight = num(text(item, "weight"), 3);
		List<float[]> points = new ArrayList<float[]>();
		for (Element e : children(item, null)) {
			String tag = e.getTagName();
			if (tag.equals("start") || tag.equals("middle") || tag.equals("end") || tag.equals("lefttop")
					|| tag.equals("righttop") || tag.equals("rightbottom") || tag.equals("leftbottom")) {
				String[] xy = e.getTextContent().split(",");
				if (xy.length == 2) {
					points.add(new float[] { box.getLowerLeftX() + num(xy[0], 0) * sx,
							box.getUpperRightY() - num(xy[1], 0) * sy });
				}
			}
		}
		if (points.isEmpty()) {
			return;
		}
		cs.saveGraphicsState();
		if ("text".equals(type)) {
			float size = Math.max(1, weight * sy);
			float[] at = points.get(0);
			String text = printable(text(item, "text"));
			PDType1Font font = new PDType1Font(Standard14Fonts.FontName.HELVETICA);
			float width = font.getStringWidth(text) / 1000 * size;
			if (color(cs, text(item, "bgcolor"), true)) {
				cs.addRect(at[0], at[1] - size * 1.2f, width, size * 1.2f);
				cs.fill();
			}
			color(cs, text(item, "color"), true);
			cs.beginText();
			cs.setFont(font, size);
			cs.newLineAtOffset(at[0], at[1] - size);
			cs.showText(text);
			cs.endText();
		} else {
			color(cs, text(item, "color"), false);
			cs.setLineWidth(Math.max(0.5f, weight * sx));
			cs.moveTo(points.get(0)[0], points.get(0)[1]);
			for (int i = 1; i < points.size(); i++) {
				cs.lineTo(points.get(i)[0], points.get(i)[1]);
			}
			if ("rect".equals(type)) {
				cs.closePath();
			}
			cs.stroke();
		}
		cs.restoreGraphicsState();
	}

	/** Sets the stroke or fill colour "a,r,g,b"; false when it is missing or fully transparent. */
	private static boolean color(PDPageContentStream cs, String argb, boolean fill) throws IOException {
		String[] v = argb == null ? new String[0] : argb.split(",");
		if (v.length != 4 || num(v[0], 255) == 0) {
			return false;
		}
		java.awt.Color col = new java.awt.Color((int) num(v[1], 0), (int) num(v[2], 0), (int) num(v[3], 0));
		PDExtendedGraphicsState gs = new PDExtendedGraphicsState();
		gs.setStrokingAlphaConstant(num(v[0], 255) / 255f);
		gs.setNonStrokingAlphaConstant(num(v[0], 255) / 255f);
		cs.setGraphicsStateParameters(gs);
		if (fill) {
			cs.setNonStrokingColor(col);
		} else {
			cs.setStrokingColor(col);
		}
		return true;
	}

	/** The standard font is used with plain ASCII; other characters become "?". */
	private static String printable(String s) {
		StringBuilder b = new StringBuilder();
		for (char ch : (s == null ? "" : s).toCharArray()) {
			b.append(ch >= 0x20 && ch < 0x7f ? ch : '?');
		}
		return b.toString();
	}

	private static List<Element> children(Element parent, String tag) {
		List<Element> out = new ArrayList<Element>();
		NodeList kids = parent.getChildNodes();
		for (int i = 0; i < kids.getLength(); i++) {
			Node n = kids.item(i);
			if (n.getNodeType() == Node.ELEMENT_NODE && (tag == null || tag.equals(((Element) n).getTagName()))) {
				out.add((Element) n);
			}
		}
		return out;
	}

	private static String text(Element parent, String tag) {
		List<Element> e = children(parent, tag);
		return e.isEmpty() ? null : e.get(0).getTextContent();
	}

	private static float num(String s, float dflt) {
		try {
			return Float.parseFloat(s.trim());
		} catch (RuntimeException e) {
			return dflt;
		}
	}
}

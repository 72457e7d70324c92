/*
 * Stand-in for the maker's storage and login server; not the maker's code. See stubs/server/README.md.
 */
package stubs.server;

import java.io.StringReader;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Compact XML out (the client's pull parsers give whitespace to the last open element, so no
 * whitespace is written between tags) and a flat read of posted documents.
 */
final class Xml {

	static final String DECL = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";

	private Xml() {
	}

	static String esc(String s) {
		if (s == null) {
			return "";
		}
		StringBuilder b = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '<':
				b.append("&lt;");
				break;
			case '>':
				b.append("&gt;");
				break;
			case '&':
				b.append("&amp;");
				break;
			case '"':
				b.append("&quot;");
				break;
			default:
				if (c >= 0x20 || c == '\n' || c == '\r' || c == '\t') {
					b.append(c);
				}
			}
		}
		return b.toString();
	}

	/** Appends <name>value</name>. */
	static StringBuilder leaf(StringBuilder b, String name, String value) {
		return b.append('<').append(name).append('>').append(esc(value)).append("</").append(name)
				.append('>');
	}

	/** Appends every entry of the map as a leaf, in order. */
	static StringBuilder leaves(StringBuilder b, Map<String, String> fields) {
		for (Map.Entry<String, String> e : fields.entrySet()) {
			if (e.getKey().indexOf('<') < 0) {
				leaf(b, e.getKey(), e.getValue());
			}
		}
		return b;
	}

	/**
	 * Reads a posted document into element name -> text for every element that holds only text.
	 * Elements with child elements are kept whole under "&lt;name" (their serialized XML), so nested
	 * parts such as Companion can be sent back as they came.
	 */
	static Map<String, String> readFlat(String text) {
		Map<String, String> out = new LinkedHashMap<String, String>();
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setExpandEntityReferences(false);
			f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			Element root = f.newDocumentBuilder().parse(new InputSource(new StringReader(text)))
					.getDocumentElement();
			collect(root, out, true);
		} catch (Exception e) {
			throw new HttpError(400, "InvalidBody");
		}
		return out;
	}

	private static void collect(Element el, Map<String, String> out, boolean isRoot) {
		NodeList kids = el.getChildNodes();
		boolean hasElements = false;
		for (int i = 0; i < kids.getLength(); i++) {
			if (kids.item(i).getNodeType() == Node.ELEMENT_NODE) {
				hasElements = true;
				break;
			}
		}
		if (!hasElements) {
			if (!isRoot) {
				out.put(el.getTagName(), el.getTextContent());
			}
			return;
		}
		if (!isRoot) {
			out.put("<" + el.getTagName(), serialize(el));
			return;
		}
		for (int i = 0; i < kids.getLength(); i++) {
			if (kids.item(i).getNodeType() == Node.ELEMENT_NODE) {
				collect((Element) kids.item(i), out, false);
			}
		}
	}

	private static String serialize(Element el) {
		StringBuilder b = new StringBuilder();
		b.append('<').append(el.getTagName()).append('>');
		NodeList kids = el.getChildNodes();
		for (int i = 0; i < kids.getLength(); i++) {
			Node n = kids.item(i);
			if (n.getNodeType() == Node.ELEMENT_NODE) {
				b.append(serialize((Element) n));
			} else if (n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE) {
				if (n.getTextContent().trim().length() > 0) {
					b.append(esc(n.getTextContent()));
				}
			}
		}
		return b.append("</").append(el.getTagName()).append('>').toString();
	}
}

/*
 * Parses a whole stream into records, each an array of fields, in one pass that tracks whether it
 * is inside quotes and whether the current line has produced anything; readAll closes the stream
 * even when reading fails, so an instance serves one call.
 */
package asia.proxure.net;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads comma-separated records: a field may be quoted with '"' (an inner '"' is doubled), and a
 * record ends at '\n' (a '\r' before it is dropped). Empty lines give no record.
 */
public class CsvReader {

	private final BufferedReader reader;

	public CsvReader(Reader reader) {
		this.reader = new BufferedReader(reader);
	}

	public List<String[]> readAll() throws IOException {
		List<String[]> records = new ArrayList<String[]>();
		List<String> fields = new ArrayList<String>();
		StringBuilder field = new StringBuilder();
		boolean quoted = false;
		boolean lineHasData = false;
		int c;
		try {
			while ((c = reader.read()) != -1) {
				char ch = (char) c;
				if (quoted) {
					if (ch == '"') {
						// mark(1) lets a character after a closing quote be pushed back and read
						// as ordinary input, e.g. the ',' in "ab",c; a doubled quote, as in
						// "a""b", gives a"b instead.
						reader.mark(1);
						int next = reader.read();
						if (next == '"') {
							field.append('"');
							continue;
						}
						quoted = false;
						if (next != -1) {
							reader.reset();
						}
					} else {
						field.append(ch);
					}
				} else if (ch == '"') {
					quoted = true;
					lineHasData = true;
				} else if (ch == ',') {
					fields.add(field.toString());
					field.setLength(0);
					lineHasData = true;
				} else if (ch == '\n') {
					// A line of only ',' still yields fields: ",\n" gives two empty fields, while
					// a bare "\n" gives none.
					if (lineHasData || field.length() > 0) {
						fields.add(field.toString());
						records.add(fields.toArray(new String[fields.size()]));
					}
					fields.clear();
					field.setLength(0);
					lineHasData = false;
				} else if (ch != '\r') {
					field.append(ch);
					lineHasData = true;
				}
			}
			// Keeps a last record that has no trailing newline.
			if (lineHasData || field.length() > 0) {
				fields.add(field.toString());
				records.add(fields.toArray(new String[fields.size()]));
			}
		} finally {
			reader.close();
		}
		return records;
	}
}

package asia.proxure.net;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes downloaded chunks to a local file, overwriting it or appending to it. write returns 0
 * on success and a local error code otherwise (13 = the file can't be written, 14 = the storage
 * is full), which ends the download with that code.
 */
public class FileChunkWriter {

	private FileOutputStream out = null;
	private int openError = 0;

	public FileChunkWriter(String filePath, boolean append) {
		try {
			File parent = new File(filePath).getParentFile();
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
			out = new FileOutputStream(filePath, append);
		} catch (IOException e) {
			openError = 13;
		}
	}

	public int write(byte[] data) {
		if (out == null) {
			return openError;
		}
		try {
			out.write(data);
			return 0;
		} catch (IOException e) {
			return 14;
		}
	}

	public void close() {
		if (out != null) {
			try {
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			out = null;
		}
	}
}

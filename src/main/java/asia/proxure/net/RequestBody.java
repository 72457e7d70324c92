package asia.proxure.net;

import asia.proxure.keepdatatab.util.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.security.MessageDigest;

/**
 * Content of an upload, a local file or bytes in memory, handed out in chunks of at most 1 MiB
 * from the current offset. getChunk advances the offset past the chunk it returns; after a 416
 * the uploader moves the offset back to what the server holds. The MD5 of the whole content
 * names the upload on the server, so an interrupted upload resumes.
 */
public class RequestBody {

	private static final int CHUNK_SIZE = 1048576;

	private final String localPath;
	private final byte[] data;
	private final long length;
	private final String modifyDate;
	private String md5 = null;
	private long offset = 0;
	private boolean started = false;

	public RequestBody(String localPath) {
		this.localPath = localPath;
		this.data = null;
		File file = new File(localPath);
		this.length = file.length();
		this.modifyDate = FileUtils.formatDate(file.lastModified());
	}

	public RequestBody(byte[] data) {
		this.localPath = null;
		this.data = (data != null) ? data : new byte[0];
		this.length = this.data.length;
		this.modifyDate = FileUtils.getCurrentDate();
	}

	/** Whole content size in bytes. */
	public long getLength() {
		return length;
	}

	/** Size sent with each part, the whole content size. */
	public long getSize() {
		return length;
	}

	public String getModifyDate() {
		return modifyDate;
	}

	public long getOffset() {
		return offset;
	}

	public void setOffset(long offset) {
		this.offset = Math.max(0, Math.min(offset, length));
	}

	public void setOffset(int offset) {
		setOffset((long) offset);
	}

	/** Size of the next chunk: at most 1 MiB, less at the end. */
	public long getChunkSize() {
		return Math.min(CHUNK_SIZE, length - offset);
	}

	/** True while content is left to send; an empty content is sent once. */
	public boolean hasNext() {
		return !started || offset < length;
	}

	/** The chunk at the current offset; the offset moves past it. */
	public byte[] getChunk() throws IOException {
		started = true;
		int size = (int) getChunkSize();
		byte[] chunk = new byte[size];
		if (data != null) {
			System.arraycopy(data, (int) offset, chunk, 0, size);
		} else {
			RandomAccessFile file = new RandomAccessFile(localPath, "r");
			try {
				file.seek(offset);
				file.readFully(chunk);
			} finally {
				file.close();
			}
		}
		offset += size;
		return chunk;
	}

	/** Hex MD5 of the whole content, or "" when the file can't be read. */
	public String getMd5() {
		if (md5 == null) {
			try {
				MessageDigest digest = MessageDigest.getInstance("MD5");
				if (data != null) {
					digest.update(data);
				} else {
					InputStream in = new FileInputStream(localPath);
					try {
						byte[] buf = new byte[65536];
						int n;
						while ((n = in.read(buf)) != -1) {
							digest.update(buf, 0, n);
						}
					} finally {
						in.close();
					}
				}
				StringBuilder sb = new StringBuilder();
				for (byte b : digest.digest()) {
					sb.append(String.format("%02x", b & 0xFF));
				}
				md5 = sb.toString();
			} catch (Exception e) {
				return "";
			}
		}
		return md5;
	}
}

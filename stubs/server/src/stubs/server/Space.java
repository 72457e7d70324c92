/*
 * Stand-in for the maker's storage and login server; not the maker's code. See stubs/server/README.md.
 */
package stubs.server;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

/**
 * One file tree on disk (a user's own folders, a corporation's shared tree or its chat rooms) and
 * the metadata of its items (owner, author, dates, edit permission, lock, MD5, original path of
 * trashed items), kept beside the tree in meta.properties. Paths inside a space ("rel") start with
 * "/"; the space root is "".
 */
final class Space {

	final File dir;
	final File root;
	private final File metaFile;
	private final Map<String, Map<String, String>> meta = new TreeMap<String, Map<String, String>>();

	Space(File dir, String... specialFolders) throws IOException {
		this.dir = dir;
		this.root = new File(dir, "files");
		this.metaFile = new File(dir, "meta.properties");
		root.mkdirs();
		for (String s : specialFolders) {
			new File(root, s).mkdirs();
		}
		if (metaFile.exists()) {
			Properties p = StubServer.load(metaFile);
			for (String k : p.stringPropertyNames()) {
				int tab = k.lastIndexOf('\t');
				fields(k.substring(0, tab)).put(k.substring(tab + 1), p.getProperty(k));
			}
		}
	}

	/** The file of a path; ".." segments and empty names are refused. */
	File file(String rel) {
		if (rel.length() > 0 && !rel.startsWith("/")) {
			rel = "/" + rel;
		}
		for (String seg : rel.split("/")) {
			if (seg.equals("..") || seg.equals(".")) {
				throw new HttpError(400, "InvalidPath");
			}
		}
		return rel.length() == 0 ? root : new File(root, rel.substring(1));
	}

	/** Where the received part of an upload of rel with that MD5 is kept until it is whole. */
	File partial(String rel, String md5) {
		File up = new File(dir, "uploads");
		up.mkdirs();
		return new File(up, md5.replaceAll("[^0-9A-Za-z]", "") + "_" + Integer.toHexString(rel.hashCode()));
	}

	static String parent(String rel) {
		int i = rel.lastIndexOf('/');
		return i <= 0 ? "" : rel.substring(0, i);
	}

	static String name(String rel) {
		return rel.substring(rel.lastIndexOf('/') + 1);
	}

	private Map<String, String> fields(String rel) {
		Map<String, String> m = meta.get(rel);
		if (m == null) {
			m = new LinkedHashMap<String, String>();
			meta.put(rel, m);
		}
		return m;
	}

	synchronized String get(String rel, String field) {
		Map<String, String> m = meta.get(rel);
		String v = m == null ? null : m.get(field);
		return v == null ? "" : v;
	}

	/** A copy of every field of rel. */
	synchronized Map<String, String> all(String rel) {
		Map<String, String> m = meta.get(rel);
		return m == null ? new LinkedHashMap<String, String>() : new LinkedHashMap<String, String>(m);
	}

	synchronized void set(String rel, String field, String value) {
		if (value == null) {
			fields(rel).remove(field);
		} else {
			fields(rel).put(field, value);
		}
	}

	/** Drops the metadata of rel and everything below it. */
	synchronized void forget(String rel) {
		meta.keySet().removeIf(k -> k.equals(rel) || k.startsWith(rel + "/"));
	}

	/** Moves (or copies) the metadata of rel and everything below it to another space. */
	synchronized void handOver(String rel, Space to, String toRel, boolean keep) {
		List<String> keys = new ArrayList<String>(meta.keySet());
		Map<String, Map<String, String>> moved = new LinkedHashMap<String, Map<String, String>>();
		for (String k : keys) {
			if (k.equals(rel) || k.startsWith(rel + "/")) {
				moved.put(toRel + k.substring(rel.length()), new LinkedHashMap<String, String>(meta.get(k)));
				if (!keep) {
					meta.remove(k);
				}
			}
		}
		synchronized (to) {
			to.forget(toRel);
			for (Map.Entry<String, Map<String, String>> e : moved.entrySet()) {
				to.fields(e.getKey()).putAll(e.getValue());
			}
		}
	}

	synchronized void save() throws IOException {
		Properties p = new Properties();
		for (Map.Entry<String, Map<String, String>> e : meta.entrySet()) {
			for (Map.Entry<String, String> f : e.getValue().entrySet()) {
				p.setProperty(e.getKey() + "\t" + f.getKey(), f.getValue());
			}
		}
		StubServer.store(p, metaFile, "item metadata of the stand-in server");
	}

	/** Moves a file or folder tree, metadata included, to another place (possibly another space). */
	void move(String rel, Space to, String toRel) throws IOException {
		File src = file(rel);
		File dst = to.file(toRel);
		dst.getParentFile().mkdirs();
		if (dst.exists()) {
			delete(dst);
		}
		try {
			Files.move(src.toPath(), dst.toPath(), StandardCopyOption.ATOMIC_MOVE);
		} catch (IOException e) {
			copyTree(src, dst);
			delete(src);
		}
		handOver(rel, to, toRel, false);
	}

	void copy(String rel, Space to, String toRel) throws IOException {
		File dst = to.file(toRel);
		if (dst.exists()) {
			delete(dst);
		}
		copyTree(file(rel), dst);
		handOver(rel, to, toRel, true);
		// a copy is a new resource: it gets ids of its own when next listed
		synchronized (to) {
			for (Map.Entry<String, Map<String, String>> e : to.meta.entrySet()) {
				if (e.getKey().equals(toRel) || e.getKey().startsWith(toRel + "/")) {
					e.getValue().remove("id");
				}
			}
		}
	}

	/**
	 * The resource id of a file: a number unique in this space, kept with the file through moves
	 * and renames (a client names a file by "name_id", see FileApi.entry).
	 */
	synchronized String idOf(String rel) {
		String id = get(rel, "id");
		if (id.length() == 0) {
			long next = get("", "nextId").length() == 0 ? 1 : Long.parseLong(get("", "nextId"));
			id = String.valueOf(next);
			set("", "nextId", String.valueOf(next + 1));
			set(rel, "id", id);
			try {
				save();
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		return id;
	}

	/** The path of the file with that resource id, or null. */
	synchronized String relOfId(String id) {
		for (Map.Entry<String, Map<String, String>> e : meta.entrySet()) {
			if (id.equals(e.getValue().get("id")) && file(e.getKey()).isFile()) {
				return e.getKey();
			}
		}
		return null;
	}

	void remove(String rel) {
		delete(file(rel));
		forget(rel);
	}

	static void copyTree(File src, File dst) throws IOException {
		if (src.isDirectory()) {
			dst.mkdirs();
			File[] kids = src.listFiles();
			for (File k : kids == null ? new File[0] : kids) {
				copyTree(k, new File(dst, k.getName()));
			}
		} else {
			dst.getParentFile().mkdirs();
			Files.copy(src.toPath(), dst.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
	}

	static void delete(File f) {
		File[] kids = f.listFiles();
		if (kids != null) {
			for (File k : kids) {
				delete(k);
			}
		}
		f.delete();
	}

	static long size(File f) {
		if (f.isFile()) {
			return f.length();
		}
		long n = 0;
		File[] kids = f.listFiles();
		for (File k : kids == null ? new File[0] : kids) {
			n += size(k);
		}
		return n;
	}
}

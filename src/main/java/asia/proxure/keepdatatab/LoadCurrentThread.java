package asia.proxure.keepdatatab;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import asia.proxure.keepdatatab.util.FileTypes;
import asia.proxure.keepdatatab.util.FileUtils;
import asia.proxure.keepdatatab.util.FolderFirstComparator;
import asia.proxure.keepdatatab.util.PageInfo;

import jp.co.nsw.appnowtab.R;

/**
 * Reads the import list's current folder from the device (load mode 0): the parent-folder entry
 * (below the top), then folders and files, hidden ones left out. fileList gets every entry and
 * mediaList the folders and images; both are sorted by the list's sort type and the list starts
 * on its first page. loadRunnable then shows it.
 */
class LoadCurrentThread extends Thread {
	final SelectFolderView view;

	LoadCurrentThread(SelectFolderView view) {
		this.view = view;
	}

	@Override
	public void run() {
		List files = new ArrayList();
		List media = new ArrayList();
		String parentName = view.getString(R.string.parent_folder);
		File dir = new File(view.currentDir);
		if (dir.getParent() != null && view.currentDir.length() > 1) {
			FileItem parent = new FileItem();
			parent.setRootPath(parentName);
			parent.setPath(dir.getParent());
			parent.setRelativePath(dir.getParent());
			parent.setType(FileType.PARENT_FOLDER);
			files.add(parent);
			media.add(parent);
		}
		boolean hasFiles = false;
		File[] entries = dir.listFiles();
		if (entries != null) {
			for (File entry : entries) {
				if (entry.getName().startsWith(".")) {
					continue;
				}
				FileItem item = createItem(entry);
				files.add(item);
				if (entry.isDirectory()) {
					media.add(item);
				} else {
					hasFiles = true;
					if (FileTypes.isImageFile(entry.getName())) {
						media.add(item);
					}
				}
			}
		}
		view.showAdvancedSort = hasFiles;
		view.fileList = sort(files, parentName, view.sortType);
		view.mediaList = sort(media, parentName, view.sortType);
		view.pageInfo = new PageInfo(view.mode == 2 ? view.mediaList : view.fileList, 50);
		view.handler.post(view.loadRunnable);
	}

	/**
	 * A device file as a list row: checked marks it local, so its thumbnail is decoded from the
	 * relative path; the display name is its modification time, which the date sorts read.
	 */
	static FileItem createItem(File entry) {
		FileItem item = new FileItem();
		item.setRootPath(entry.getName());
		item.setPath(entry.getPath());
		item.setRelativePath(entry.getPath());
		item.setChecked(true);
		if (entry.isDirectory()) {
			item.setType(FileType.FOLDER);
		} else {
			item.setType(FileType.FILE);
			item.setSize(entry.length());
			item.setDisplayName(FileUtils.formatDate(entry.lastModified()));
		}
		return item;
	}

	static List sort(List items, String parentName, int sortType) {
		Collections.sort(items, new FolderFirstComparator(parentName, sortType));
		return items;
	}
}

/*
 * Filters lists of file items or log entries down to image files, keeps the filtered list and
 * returns the position of a requested path within it. filterFavorites separately keeps only the
 * expanded items. findIndexOf and filterEntries replace filteredItems on every call, so
 * getFilteredItems reflects the latest call. A ".fvrt" marker is removed from root paths before
 * the image check and the comparison.
 */
package asia.proxure.keepdatatab;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import asia.proxure.keepdatatab.util.FileTypes;
import asia.proxure.net.LogEntry;

public class KeepDataList implements Serializable {

	private List filteredItems = null;

	private List favorites = null;

	public List getFilteredItems() {
		return filteredItems;
	}

	private void addItem(LogEntry logEntry) {
		FileItem fileItem = new FileItem();

		fileItem.setRootPath(logEntry.getRootPath());
		fileItem.setPath(logEntry.getPath());
		fileItem.setSize(logEntry.getSize());
		fileItem.setTitle(logEntry.getTitle());
		fileItem.setRelativePath(logEntry.getRelativePath());
		// Because items built from log entries are marked expanded, filterFavorites over them
		// keeps all of them.
		fileItem.setExpanded(true);

		this.filteredItems.add(fileItem);
	}

	public int findIndexOf(List all, String path) {
		// A missing path returns 0, the same as a match on the first image; with duplicates the
		// last match wins. Images a, b and c with path b give 1.
		int result = 0;

		int index = 0;
		this.filteredItems = new ArrayList();

		for (int i = 0; i < all.size(); i++) {
			FileItem fileItem = (FileItem) all.get(i);
			String itemPath = fileItem.getRootPath();
			if (FileTypes.isFavorite(itemPath)) {
				// "x.fvrt.jpg" is checked and compared as "x.jpg".
				itemPath = itemPath.replace(".fvrt", "");
			}

			if (FileTypes.isImageFile(itemPath)) {
				this.filteredItems.add((FileItem) all.get(i));
				if (path.equals(itemPath)) {
					result = index;
				}
				index++;
			}
		}

		return result;
	}

	public void filterFavorites(List all) {
		this.favorites = new ArrayList();

		for (int i = 0; i < all.size(); i++) {
			FileItem fileItem = (FileItem) all.get(i);

			if (fileItem.isExpanded()) {
				this.favorites.add(fileItem);
			}
		}
	}

	public int filterEntries(List entries, String path) {
		int result = 0;

		int index = 0;
		this.filteredItems = new ArrayList();

		for (int i = 0; i < entries.size(); i++) {
			LogEntry logEntry = (LogEntry) entries.get(i);
			String itemPath = logEntry.getRootPath();
			if (FileTypes.isFavorite(itemPath)) {
				itemPath = itemPath.replace(".fvrt", "");
			}

			if (FileTypes.isImageFile(itemPath)) {
				addItem(logEntry);

				if (path.equals(itemPath)) {
					result = index;
				}
				index++;
			}
		}

		return result;
	}

	public List getFavorites() {
		return this.favorites;
	}
}

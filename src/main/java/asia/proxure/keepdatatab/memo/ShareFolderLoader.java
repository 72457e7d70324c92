/*
 * Background thread that turns a shared-file path into its parent shared-folder path and lists
 * that folder. On status 0 it stores a copy of the first non-folder entry named owner.fileName in
 * owner.selectedItem. It posts refreshListRunnable whether or not an entry matched, and a previous
 * selectedItem is kept when none does.
 */
package asia.proxure.keepdatatab.memo;

import asia.proxure.keepdatatab.FileItem;
import asia.proxure.net.ApiResponse;
import asia.proxure.keepdatatab.FileItem;

class ShareFolderLoader extends Thread {
	final ChatMemoController owner;
	private final String path;
	
	ShareFolderLoader(ChatMemoController view, String path_){
		super();
		owner = view;
		path = path_;
	}
	
	@Override
	public void run() {
		// Example: "/SHAREFILE/a/b.txt" becomes "/SHAREFOLDER/a/b.txt" and then "/SHAREFOLDER/a".
		// A path with no "/" makes substring throw.
		String parentPath = path.replaceFirst("/SHAREFILE", "/SHAREFOLDER");
		parentPath = parentPath.substring(0, parentPath.lastIndexOf("/"));
		ApiResponse response = owner.fileTransfer.fetchFolder(parentPath, 2);
		
		if(response.getStatus() == 0) {
			for(FileItem item : response.getItems()) {
				if(!item.isFolder() && item.getName().equals(owner.fileName)) {
					owner.selectedItem = new FileItem();
					owner.selectedItem.setFromFile(item, parentPath);
					break;
				}
			}
		}

		owner.handler.post(owner.refreshListRunnable);
	}

}

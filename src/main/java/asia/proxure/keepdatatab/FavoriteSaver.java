/*
 * Worker thread that uploads one favorite file per item in ctl.favorites, then posts the outcome
 * to the controller's handler. Hidden items go to OfflineService, others to the favorites folder
 * through uploadFile, retried once after re-registering that folder when the status is 410. Items
 * answered with 409 are collected as duplicates for a later confirmation; any other non-zero
 * status stops the loop and posts errorRunnable, leaving later items unsent.
 */
package asia.proxure.keepdatatab;

import asia.proxure.keepdatatab.history.AccountLoader;
import asia.proxure.keepdatatab.history.FolderConfig;
import asia.proxure.keepdatatab.util.ResourceLookup;
import asia.proxure.net.ApiResponse;
import asia.proxure.net.RequestBody;

import java.util.ArrayList;
import java.util.HashMap;

class FavoriteSaver extends Thread {

	final FavoriteController ctl;

	FavoriteSaver(FavoriteController ctl) {
		this.ctl = ctl;
	}

	@Override
	public void run() {
    	// Fresh collections each run, so a retry does not see the previous run's duplicates.
    	ctl.duplicates = new HashMap();
    	ctl.failedItems = new ArrayList();
    	AccountLoader loader = new AccountLoader(ctl.context);
    	String path = loader.getFolderPath(3);
    	loader.close();
		for (int i = 0; i < ctl.favorites.size(); i++) {
			// ファイル名をセット
    		FileItem item = (FileItem) ctl.favorites.get(i);
    		String ext = ctl.buildFavoriteFileName(item.getRootPath(), item.isFolder());
			String file = ResourceLookup.getFavoriteNameText(ctl.context, item.getRootPath()) + ext;
			// 重複チェック用のファイル名リストを作成
			StringBuffer doubleCheck = new StringBuffer();
			doubleCheck.append(ResourceLookup.getBulletPrefix(ctl.context));
			doubleCheck.append(file.replace(ext, ""));

			String data = ctl.buildFavoriteXml(item);
			int ret = 0;
	    	if (item.isHidden()) {
	    		ret = OfflineService.saveFile(ctl.context, file, data, ctl.overwrite == "0");
	    	} else {
	    		RequestBody body = new RequestBody(data.getBytes());
	    		ret = ctl.apiClient.uploadFile(
					path + file,
						"0", ctl.overwrite, "0", body, true);

	    		if (ret == 410) {
	    			// お気に入りフォルダを登録し直して再送する
	    			FolderConfig folderInfo = new FolderConfig();
	    			folderInfo.setMode(3);
	    			folderInfo.setEnabled(1);
	    			folderInfo.setName("");
	    			AccountLoader loader2 = new AccountLoader(ctl.context);
	    			loader2.saveFolderConfig(folderInfo);
	    			// path is reassigned, so every later item in this run uses the re-registered
	    			// folder.
	    			path = AccountLoader.findFolderPath("/FOLDER/.Favorite.");
		    		ret = ctl.apiClient.uploadFile(
		    				path + file,
		    				"0", ctl.overwrite, "0", body, true);
	    		}
	    	}
	    	// Replaced for each item, so the runnables see the status of the last item handled.
	    	ctl.response = new ApiResponse();
	    	ctl.response.setStatus(ret);

			if (ret == 409) {
				// 重複リストを生成
				ctl.failedItems.add(item);
        		if (!ctl.duplicates.containsKey("Exsit")) {
        			ctl.duplicates.put("Exsit", doubleCheck);
        		} else {
        			((StringBuffer) ctl.duplicates.get("Exsit")).append(doubleCheck);
        		}
			} else if (ret != 0) {
		    	ctl.handler.post(ctl.errorRunnable);
		    	return;
			}
		}
    	ctl.handler.post(ctl.duplicateRunnable);
	}

}

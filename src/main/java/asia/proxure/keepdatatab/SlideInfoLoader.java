/*
 * Worker thread that looks up a slide list named ctl.fileName under .MySlide. and, if found,
 * replaces response with the loaded content of the first matching item. It posts successRunnable
 * whatever the lookup status, leaving SuccessRunnable to decide from the slides.
 */
package asia.proxure.keepdatatab;

import asia.proxure.keepdatatab.FileItem;

class SlideInfoLoader extends Thread {

	final FavoriteController ctl;

	SlideInfoLoader(FavoriteController ctl) {
		this.ctl = ctl;
	}

	@Override
	public void run() {

		// すでに存在するかチェック
		ctl.response = ctl.apiClient.fetchObjectInfo("/FOLDER/.MySlide./" + ctl.fileName, "path");
        if (ctl.response.getStatus() == 0) {
        	// コンテンツを読み込む
        	FileItem item = (FileItem) ctl.response.getItems().get(0);
        	ctl.response = ctl.apiClient.loadContent(item.getPath(), item.getTitle());
        }
        ctl.handler.post(ctl.successRunnable);
	}

}

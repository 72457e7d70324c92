/*
 * Worker thread that builds the merged slide list, serializes it and uploads it to
 * /FILE/.MySlide./ plus the stored list's name, then stores name, slides and status in response
 * and posts errorRunnable or duplicateRunnable.
 */
package asia.proxure.keepdatatab;

import asia.proxure.net.ApiResponse;
import asia.proxure.net.PdfDocument;
import asia.proxure.net.RequestBody;

import java.util.List;

class SlideListSaver extends Thread {

	final FavoriteController ctl;

	SlideListSaver(FavoriteController ctl) {
		this.ctl = ctl;
	}

	@Override
	public void run() {
    	int ret = 0;
    	// 選択されたファイルをまとめる
        PdfDocument doc = new PdfDocument();
	    // Must run before the upload, because buildSlideList sets ctl.overwrite to "2" for a new
	    // list or "0" for an existing one.
	    List slideList = ctl.buildSlideList(doc);
	    // An empty list uploads nothing and leaves ret at 0, so it is reported as success.
	    if (slideList.size() > 0) {
	    	String saveData = doc.serialize(slideList);
	    	RequestBody body = new RequestBody(saveData.getBytes());

	    	String path = "/FOLDER/.MySlide./" + ctl.slideInfo.getName();
	    	// Only the leading segment changes: "/FOLDER/.MySlide./x" becomes "/FILE/.MySlide./x".
	    	path = path.replaceFirst("/FOLDER", "/FILE");
	    	// ファイルの新規作成または上書き保存
        	ret = ctl.apiClient.uploadFile(
        			path, "0", ctl.overwrite, "1",
        			body, true);
        }

        ctl.response = new ApiResponse();
        ctl.response.setName(ctl.slideInfo.getName());
        ctl.response.setSlides(slideList);
        ctl.response.setStatus(ret);

        if (ret != 0) {
        	ctl.handler.post(ctl.errorRunnable);
        	return;
        }
        ctl.handler.post(ctl.duplicateRunnable);
	}

}

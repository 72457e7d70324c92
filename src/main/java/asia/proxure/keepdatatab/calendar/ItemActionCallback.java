/*
 * Receives the results of the FileOpener that IntegratedItemClickListener sets up. On status 0 it
 * builds a FileItem from the first returned item and the response's file path, marks it expanded,
 * and passes it to the same FileOpener with mode 5. Errors are dropped without any feedback.
 */
package asia.proxure.keepdatatab.calendar;

import asia.proxure.keepdatatab.ApiCallback;
import asia.proxure.keepdatatab.FileItem;
import asia.proxure.net.ApiResponse;
import asia.proxure.keepdatatab.FileItem;

class ItemActionCallback implements ApiCallback {

	final IntegratedItemClickListener parent;
	
	ItemActionCallback(IntegratedItemClickListener param)
	{
		parent = param;
	}

	@Override
	public void onError(int i, String s)
	{
	}

	@Override
	public void onResult(ApiResponse apiresponse)
	{
		if(apiresponse.getStatus() == 0)
		{
			FileItem fileitem = new FileItem();
			fileitem.setFromFile((FileItem)apiresponse.getItems().get(0), apiresponse.getFileInfo().getPath());
			fileitem.setExpanded(true);
			parent.view.fileLoader.dispatchOpen(fileitem, 5);
		}
	}
}

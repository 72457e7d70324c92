/*
 * Opens the file behind a tapped entry of the integrated log list. Only FILE entries that were not
 * deleted or moved and are not folder favorites do anything. Image files open in AlbumPageView at
 * the tapped image. Other files go through the list view's shared FileOpener, whose results go to
 * ItemActionCallback.
 */
package asia.proxure.keepdatatab.calendar;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import asia.proxure.keepdatatab.AlbumPageView;
import asia.proxure.keepdatatab.FileItem;
import asia.proxure.keepdatatab.FileOpener;
import asia.proxure.keepdatatab.KeepDataList;
import asia.proxure.keepdatatab.util.FileTypes;
import asia.proxure.net.LogEntry;
import asia.proxure.net.LogType;

class IntegratedItemClickListener implements android.widget.AdapterView.OnItemClickListener {

	final IntegratedListView view;

	IntegratedItemClickListener(IntegratedListView param)
	{
		view = param;
	}

	@Override
	public void onItemClick(AdapterView adapterview, View v, int i, long l)
	{
		LogEntry logentry = view.adapter.getEntry(i);
		if(logentry.getType() != LogType.FILE)
			return;
		if("del".equals(logentry.getAction()))
			return;
		if("move".equals(logentry.getAction()))
			return;
		String path = logentry.getFilePath();
		// Favorite paths end in ".fvrt". The suffix is removed so the image check and album lookup
		// use the underlying file name.
		if(FileTypes.isFolderFavorite(path))
			return;
		
		if(FileTypes.isFavorite(path))
			path = path.replace(".fvrt", "");
		if(FileTypes.isImageFile(path))
		{
			KeepDataList keepdatalist = new KeepDataList();
			// filterEntries receives view.items and the stripped path, and its result becomes the
			// album's starting POSITION.
			int j = keepdatalist.filterEntries(view.items, path);
			Intent intent = new Intent(view.context, AlbumPageView.class);
			intent.putExtra("POSITION", j);
			intent.putExtra("SDCARD", false);
			intent.putExtra("ALBUM_DATALIST", keepdatalist);
			view.context.startActivity(intent);
			return;
		} 
		else
		{
			FileItem fileitem = new FileItem();
			// The root path keeps the raw file path, ".fvrt" included, because the branch below
			// tests that suffix.
			fileitem.setRootPath(logentry.getFilePath());
			fileitem.setPath(logentry.getPath());
			fileitem.setSize(logentry.getSize());
			fileitem.setTitle(logentry.getTitle());
			fileitem.setExpanded(true);
			// One FileOpener is created lazily and kept on the view for later taps.
			if(view.fileLoader == null)
				view.fileLoader = new FileOpener(view.context, view.appBean);
			// Favorites go through open() and other files through dispatchOpen(), both with mode
			// 5. ItemActionCallback then dispatches any file returned in a successful response.
			if(logentry.getFilePath().endsWith(".fvrt"))
				view.fileLoader.open(fileitem, 5);
			else
				view.fileLoader.dispatchOpen(fileitem, 5);
			view.fileLoader.setListener(new ItemActionCallback(this));
			return;
		}
			
	}
}

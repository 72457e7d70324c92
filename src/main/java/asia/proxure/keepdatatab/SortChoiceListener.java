package asia.proxure.keepdatatab;

import android.content.DialogInterface;

import java.util.List;

/**
 * OK of AlbumPageView's image-quality dialog, and a choice in SelectFolderView's sort dialog.
 */
class SortChoiceListener implements DialogInterface.OnClickListener {

	final AlbumPageView pview;

	/** 並び替え一覧の画面 */
	private final SelectFolderView folderView;
	/** 並び替えの選択肢 */
	private final List sortItems;

	SortChoiceListener(AlbumPageView pview) {
		this.pview = pview;
		this.folderView = null;
		this.sortItems = null;
	}

	SortChoiceListener(SelectFolderView folderView, List sortItems) {
		this.pview = null;
		this.folderView = folderView;
		this.sortItems = sortItems;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (folderView != null) {
			// which indexes the choices; their type is the sort type (300-305). The list is sorted
			// again: every file in MODE 1, the pictures in MODE 2.
			folderView.sortType = ((ListItem) sortItems.get(which)).getType();
			dialog.dismiss();
			folderView.loadList(folderView.mode == 2 ? 2 : 1);
			return;
		}
    	// Stored as the quality setting; the value is -1 when no button is checked.
    	int no = pview.qualityGroup.getCheckedRadioButtonId();
    	pview.settings.setImageQuality(no);
	}

}

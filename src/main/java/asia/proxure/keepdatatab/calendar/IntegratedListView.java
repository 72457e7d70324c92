package asia.proxure.keepdatatab.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import asia.proxure.keepdatatab.AppBean;
import asia.proxure.keepdatatab.FileOpener;

import java.util.ArrayList;
import java.util.List;

/**
 * ログ一覧を表示するビュー.
 */
public class IntegratedListView extends ListView {

	/** ファイルを開くためのクラス. */
	FileOpener fileLoader = null;
	/** 一覧に表示するリスト. */
	List items = null;
	/** アダプタ. */
	IntegratedListAdapter adapter = null;
	/** 親コンテキスト. */
	Context context;
    AppBean appBean;

	/**
	 * Initialize the list view.
	 *
	 * @param context the view context
	 * @param attrs the attribute set for the view
	 */
	public IntegratedListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// Lets focusable widgets inside rows take focus.
		this.setItemsCanFocus( true );

        this.appBean = (AppBean) this.context.getApplicationContext();

		// The field starts as null, so a FileOpener is always created here.
		if( this.fileLoader == null ) {
			this.fileLoader = new FileOpener( context, this.appBean );
		}
    }

	/**
	 * 一覧に対するアイテムを変更する.<br/>
	 * 引数がnullの場合は空リストで設定し、<br/>
	 * 対応するアダプタを更新する.
	 *
	 * @param newItems 一覧に反映するリスト情報.
	 */
	public void setItems(List newItems, boolean isFileOpen ) {

		// null becomes an empty list, so the adapter never receives null.
		if ( newItems == null ) {
			newItems = new ArrayList();
		}

		this.items = newItems;

		// アダプタの更新
		this.adapter = new IntegratedListAdapter(IntegratedListView.this, this.context, newItems);
		// アダプタに表示モードを設定
		this.adapter.setCompactMode(isFileOpen);

		// リストをクリック可能にする.
		this.setOnItemClickListener(new IntegratedItemClickListener(this));

		this.setAdapter(this.adapter);
	}

}

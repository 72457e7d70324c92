/*
 * Creates the SQLite database "OfflineDBdata" at version 1 with three tables of the same shape: an
 * autoincrement tid, a folderID and the JSON text.
 */
package asia.proxure.keepdatatab;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class OfflineDbHelper extends SQLiteOpenHelper {

	public OfflineDbHelper(Context context) {
		super(context, "OfflineDBdata", null, 1);
	}
	
	private String getMainFolderTableSQL() {
		// folderID has no unique constraint, so several rows may share one ID.
		String sql = "create table MainFolderTable (" +
			"tid integer primary key autoincrement," +
			"folderID text not null," +
			"ObjectJSON text not null" +
			")";
		return sql;
	}

	private String getTodoListTableSQL() {
		String sql = "create table TodoListTable (" +
			"tid integer primary key autoincrement," +
			"folderID text not null," +
			"ObjectJSON text not null" +
			")";
		return sql;
	}

	private String getDoneListTableSQL() {
		String sql = "create table DoneListTable (" +
			"tid integer primary key autoincrement," +
			"folderID text not null," +
			"ObjectJSON text not null" +
			")";
		return sql;
	}

	@Override
	public void onCreate(SQLiteDatabase dbm) {
		dbm.execSQL(this.getMainFolderTableSQL());
		dbm.execSQL(this.getTodoListTableSQL());
		dbm.execSQL(this.getDoneListTableSQL());
    }

	/**
	 * Empty, so raising the version passed to super leaves the existing tables unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase dbm, int oldVersion, int newVersion) {
	}
}

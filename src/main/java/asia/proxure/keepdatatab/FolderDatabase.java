/*
 * Stores offline folder records as JSON text in the SQLite database opened through
 * OfflineDbHelper. All instances share one helper through a static field, and each instance keeps
 * its own database reference from the constructor until close. Each public method first waits
 * while the database is locked, then runs one delete, insert, update or query keyed by folder ID,
 * and lets failures reach the caller. MainFolderTable holds the JSON for each folder, and
 * DoneListTable holds any number of item rows per folder, linked only by equal folderID text.
 */
package asia.proxure.keepdatatab;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class FolderDatabase {

	/**
	 * Stays null if opening fails in the constructor, and every later method then throws
	 * NullPointerException.
	 */
	private SQLiteDatabase db = null;
	private static OfflineDbHelper helper = null;

	/**
	 * Opening is synchronized on the shared helper, so two instances built at once do not call
	 * getWritableDatabase at the same time.
	 */
	public FolderDatabase(Context context) {
		try {
			OfflineDbHelper dbh = getHelper(context);
			synchronized(dbh) {
				this.db = dbh.getWritableDatabase();
			}
		}catch(Exception ex){
			// The failure is only printed, so the object is still created with db left null.
			ex.printStackTrace();
		}
	}

	// Lazily creates the shared helper instance
	public static OfflineDbHelper getHelper(Context context){
		if(helper == null){
			synchronized (OfflineDbHelper.class){
				if(helper == null){
					helper = new OfflineDbHelper(context);
				}
			}
		}
		return helper;
	}

	/**
	 * Exceptions from closing are printed and swallowed, including the NullPointerException raised
	 * when db never opened.
	 */
	public void close() {
		try {
		  this.db.close();
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	public void deleteMainFolder (String folderID) {
		// Wait until the database is no longer locked
		while (this.db.isDbLockedByOtherThreads() || this.db.isDbLockedByCurrentThread()) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}
		}
		try{
			// Removes every row with this ID, so duplicates left by repeated inserts are removed
			// as well.
			this.db.delete("MainFolderTable", " folderID = ? ", new String[]{folderID});
		}catch(Exception e) {
			throw e;
		}
	}

	/**
	 * folderID is not unique in the schema, so a second insert for the same ID adds another row.
	 * FolderInfo.replaceInDb deletes the old rows first so that one row remains.
	 */
	public void insertMainFolder (String folderID, String JSONobject) {
		while (this.db.isDbLockedByOtherThreads() || this.db.isDbLockedByCurrentThread()) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}
		}
		try {
			ContentValues cv = new ContentValues();
			cv.put("folderID", folderID);
			cv.put("ObjectJSON", JSONobject);
			this.db.insert("MainFolderTable", null, cv);
		}catch (Exception e) {
			throw e;
		}
	}
	
	public void updateMainFolder (String folderID, String JSONobject) {
		while (this.db.isDbLockedByOtherThreads() || this.db.isDbLockedByCurrentThread()) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}
		}
		try {
			ContentValues cv = new ContentValues();
			cv.put("ObjectJSON", JSONobject);
			// Changes every row with this ID; when there is none, nothing is written and no error
			// is raised.
			this.db.update("MainFolderTable", cv, " folderID = ? ", new String[]{folderID});
		}catch (Exception e) {
			throw e;
		}
	}
	
	/**
	 * Returns the stored JSON string of each folder row, in whatever order SQLite yields, since
	 * the query has no ORDER BY.
	 */
	public ArrayList listMainFolders () {
		while (this.db.isDbLockedByOtherThreads() || this.db.isDbLockedByCurrentThread()) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}
		}
		try {
			ArrayList result = new ArrayList();
			Cursor cursor = this.db.query("MainFolderTable", new String[]{"ObjectJSON"}, null, null, null, null, null);
			while (cursor.moveToNext()) {
				result.add(cursor.getString(0));
			}
			cursor.close();
			return result;
		}catch (Exception e) {
			throw e;
		}
	}
	
	
	public void deleteDoneItems (String folderID) {
		while (this.db.isDbLockedByOtherThreads() || this.db.isDbLockedByCurrentThread()) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}
		}
		try {
			this.db.delete("DoneListTable", " folderID = ? ", new String[]{folderID});
		}catch (Exception e) {
			throw e;
		}
	}
	
	/**
	 * Works like listMainFolders, but returns only the item rows of one folder.
	 */
	public ArrayList listDoneItems (String folderID) {
		while (this.db.isDbLockedByOtherThreads() || this.db.isDbLockedByCurrentThread()) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}
		}
		try {
			ArrayList result = new ArrayList();
			Cursor cursor = this.db.query("DoneListTable", new String[]{"ObjectJSON"}, " folderID = ? ", new String[]{folderID}, null, null, null);
			while (cursor.moveToNext()) {
				result.add(cursor.getString(0));
			}
			cursor.close();
			return result;
		}catch (Exception e) {
			throw e;
		}
	}
	
	/**
	 * Empties all three tables created by OfflineDbHelper, polling every 100 ms instead of every
	 * 10 ms while the database is locked.
	 */
	public void clearAll() {
		while (this.db.isDbLockedByOtherThreads() || this.db.isDbLockedByCurrentThread()) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}
		}
		try {
			this.db.execSQL("delete from MainFolderTable");
			this.db.execSQL("delete from TodoListTable");
			this.db.execSQL("delete from DoneListTable");
		}catch (Exception e) {
			throw e;
		}
	}

	/**
	 * Adds one item row; callers that rewrite a folder's items call deleteDoneItems first.
	 */
	public void insertDoneItem(String folderID, String jsonObject) {
		while (this.db.isDbLockedByOtherThreads() || this.db.isDbLockedByCurrentThread()) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}
		}
		try {
			ContentValues cv = new ContentValues();
			cv.put("folderID", folderID);
			cv.put("ObjectJSON", jsonObject);
			this.db.insert("DoneListTable", null, cv);
		}catch (Exception e) {
			throw e;
		}
	}
}

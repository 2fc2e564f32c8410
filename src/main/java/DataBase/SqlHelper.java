/*
 * Opens the app's private database on demand and passes queries, inserts, deletes and updates
 * straight through to it. Every public method calls Open first. Open reuses the single handle kept
 * in db, and reopens it when it is null or has been closed. Callers therefore need no setup call
 * and may pass any Context each time.
 */
package DataBase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

//这个类负责打开数据库并执行增删改查
public class SqlHelper {
	
	public static final String DB_NAME = "interpretation.db";
	public static final String ATTENTION_TABLE = "attention";
	
	private SQLiteDatabase db = null;
	
	// The columns keep this order: DataAccess reads them by position.
	private SQLiteDatabase Open(Context context){
		// Reopening also reruns CREATE TABLE IF NOT EXISTS, which leaves an existing attention
		// table and its rows untouched.
		if(db == null || !db.isOpen()){
			db = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
			db.execSQL("CREATE TABLE IF NOT EXISTS " + ATTENTION_TABLE
					+ " (ID INTEGER, SOURCE TEXT, TARGET TEXT, TIME TEXT, ISCOME INTEGER)");
		}
		return db;
	}
	
	public Cursor Query(Context context, String table, String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having, String orderBy){
		return Open(context).query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
	}
	
	public void Insert(Context context, String table, ContentValues values){
		Open(context).insert(table, null, values);
	}
	
	public void Delete(Context context, String table, String whereClause, String[] whereArgs){
		Open(context).delete(table, whereClause, whereArgs);
	}
	
	/**
	 * A null where clause removes every row but keeps the table itself.
	 */
	public void DeleteTable(Context context, String table){
		Open(context).delete(table, null, null);
	}
	
	public void Update(Context context, String table, ContentValues values, String whereClause,
			String[] whereArgs){
		Open(context).update(table, values, whereClause, whereArgs);
	}
}

/*
 * Wraps the attention table behind SqlHelper, turning cursor rows into ChatEntity objects and
 * entity fields into ContentValues for insert and update. The constructor has to run before
 * InsertIntoAttention, because it sets the static NumOfAttention from the last row's ID and
 * inserts number new rows from that counter. The counter is shared by every DataAccess instance.
 * Columns are read by position, in the order ID, SOURCE, TARGET, TIME, ISCOME.
 */
package DataBase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.example.niuniuinterpretationofficer.ChatEntity;

import java.util.ArrayList;

//这个类用于进行数据库操作
public class DataAccess {
	
	public static boolean ifContinue;
	private SqlHelper helper;
	public Context context;
	/**
	 * Static, so each new DataAccess resets it from the table for all instances.
	 */
	public static int NumOfAttention;
	
	//构造函数，用于读取关注列表中最后一条记录的ID
	public DataAccess(Context _context){
		helper = new SqlHelper();
		Cursor cursor = helper.Query(_context, SqlHelper.ATTENTION_TABLE, null, null,null, null, null,null);
		if(cursor == null){
			NumOfAttention = 0;
		}
		else{
			if(cursor.getCount() == 0){
				NumOfAttention = 0;
			}
			else{
				// Only the last row in cursor order is read, and column 0 must hold a numeric
				// string or parseInt throws. For example, rows with IDs 1, 2 and 5 in that order
				// give 5, so the next insert uses 6.
				if(cursor.moveToLast()){
					NumOfAttention = Integer.parseInt(cursor.getString(0));
				}
			}
			cursor.close();
		}
		context = _context;
	}
	
	//查询关注列表中的数据
	public ArrayList<ChatEntity> QueryAttention(String selection,String[] selectionArgs){
		Cursor cursor = helper.Query(context, SqlHelper.ATTENTION_TABLE, null, selection,selectionArgs, null, null,null);
		ArrayList<ChatEntity> temp = new ArrayList<ChatEntity>();
		// A null cursor and an empty result both give an empty list, since moveToFirst is false
		// when there are no rows.
		if(cursor != null && cursor.moveToFirst()){
			 do{
				ChatEntity chatEntity = new ChatEntity();
				chatEntity.setId(cursor.getString(0));
				chatEntity.setSource(cursor.getString(1));
				chatEntity.setTarget(cursor.getString(2));
				chatEntity.setChatTime(cursor.getString(3));
				// ISCOME stored as 1 reads as an incoming message, and any other value reads as
				// false.
				chatEntity.setComeMsg(cursor.getInt(4)==1);
				temp.add(chatEntity);
			}
			 while(cursor.moveToNext());
		}
		if(cursor != null){
			 cursor.close();
		}
		return temp; 
	}
	
	//查询关注列表中的数据
	public ArrayList<ChatEntity> QueryAttention(String selection,String[] selectionArgs,String order){
		// Same row mapping as the two-argument form, with order handed on to SqlHelper.Query.
		Cursor cursor = helper.Query(context, SqlHelper.ATTENTION_TABLE, null, selection,selectionArgs, null, null,order);
		ArrayList<ChatEntity> temp = new ArrayList<ChatEntity>();
		if(cursor != null && cursor.moveToFirst()){
			 do{
				ChatEntity chatEntity = new ChatEntity();
				System.out.println("order id:" + cursor.getString(0));
				chatEntity.setId(cursor.getString(0));
				chatEntity.setSource(cursor.getString(1));
				chatEntity.setTarget(cursor.getString(2));
				chatEntity.setChatTime(cursor.getString(3));
				chatEntity.setComeMsg(cursor.getInt(4)==1);
				temp.add(chatEntity);
			}
			 while(cursor.moveToNext());
		}
		if(cursor != null){
			 cursor.close();
		}
		return temp; 
	}
	
	public void InsertIntoAttention(ChatEntity chatEntity){
		ContentValues cv = new ContentValues();
		// The new ID is the counter plus one, and the counter advances to it.
		cv.put("ID", String.valueOf(++NumOfAttention));
		Log.i("insert id :", cv.getAsString("ID"));
		cv.put("SOURCE", chatEntity.getSource());
		cv.put("TARGET", chatEntity.getTarget());
		cv.put("TIME", chatEntity.getChatTime());
		cv.put("ISCOME", (chatEntity.isComeMsg()?1:0));
		helper.Insert(context, SqlHelper.ATTENTION_TABLE, cv);
	}
	
	public void DeleteFromAttention(String id){
		// NumOfAttention is not lowered here, so later inserts keep counting up from the highest
		// ID handed out.
		helper.Delete(context, SqlHelper.ATTENTION_TABLE, "ID = ?", new String[]{id});
	}
	
	public void DeleteAll(){
		// The counter is also left as it is after the table is cleared.
		helper.DeleteTable(context, SqlHelper.ATTENTION_TABLE);
	}
	
	public void UpdateAttention(ChatEntity chatEntity){
		ContentValues cv = new ContentValues();
		// The ID is written back unchanged and is also the where argument, so the row keeps its
		// key.
		cv.put("ID",chatEntity.getId());
		cv.put("SOURCE", chatEntity.getSource());
		cv.put("TARGET", chatEntity.getTarget());
		cv.put("TIME", chatEntity.getChatTime());
		cv.put("ISCOME", (chatEntity.isComeMsg()?1:0));
		helper.Update(context, SqlHelper.ATTENTION_TABLE, cv,"ID = ?", new String[]{chatEntity.getId()});
	}
}

/*
 * Adds, removes and lists a user's saved courses in a table named by the caller, through one
 * shared DBOpenHelper. getInstance must be called first: it creates the single instance and its
 * helper from the first Context it receives, and later Contexts do not replace that helper. Each
 * method opens the database, runs one insert, delete or query, and closes it before returning. The
 * table needs the _id, title, length, true_price, bk, url, type and userid columns, as
 * TABLE_SHOP_CART_NEW_TWO and TABLE_FAVORITE_NEW_TWO have.
 */
package com.valdetor.jianzhu.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.valdetor.jianzhu.mbean.ShopClassListItemDetail;

import java.util.ArrayList;

public class ShopCartDBService {
	
	/**
	 * Set once, by the first getInstance call, from that call's Context.
	 */
	private DBOpenHelper dbOpenHelper;
	private static ShopCartDBService instance;
	
	private ShopCartDBService(){}
	
	public static ShopCartDBService getInstance(Context c){

		if (instance == null)
			instance = new ShopCartDBService();
		if (instance.dbOpenHelper == null)
			instance.dbOpenHelper = new DBOpenHelper(c);
		return instance;
	}
	
	/**
	 * Inserts a course into the given table.
	 */
	public void insterShopCart(String dbName, int id, String title, int length, int price, String BK,String url,String type,String userid){
		
		// The readable database is written to here; insert returns -1 without throwing when this
		// user already has the _id.
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		// _id and userid together form the table's primary key, so the same course can be stored
		// once for each user.
		ContentValues values = new ContentValues();
		values.put("_id", id);
		values.put("title", title);
		values.put("length", length);
		values.put("true_price", price);
		values.put("bk", BK);
		values.put("url", url);
		values.put("type", type);
		values.put("userid", userid);
		db.insert(dbName, null, values);
		
		db.close();
		Log.e("insterShopCart ", "dbName =" + dbName + ",id = " + id + ", BK =" + BK);
	}
	
	/**
	 * Deletes a course of the given user.
	 * @param dbName
	 * @param id
	 */
	public void deleteShopCart(String dbName,int id,String userid){
		
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
	    // Both _id and userid must match, so other users' rows for the same course stay.
	    db.delete(dbName, "_id=? and userid=?", new String[]{String.valueOf(id), String.valueOf(userid)});
		db.close();
	}
	
	/**
	 * Returns the courses of the given user, or null if there are none.
	 * 
	 */
	public ArrayList<ShopClassListItemDetail> getShopCartList(String dbName,String userid){
		
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		// Only userid is a bound argument; dbName is joined into the SQL text.
		Cursor mCursor = db.rawQuery("SELECT * FROM " + dbName + " where userid=?", new String[]{String.valueOf(userid)});
		
		if(mCursor == null || mCursor.getCount() == 0){
			mCursor.close();
			db.close();
			return null;
		}
		
		ArrayList<ShopClassListItemDetail> list = new ArrayList<ShopClassListItemDetail>();
		
		mCursor.moveToFirst();
		
		// Reads every row from first to last; the query has no ORDER BY, so the order is whatever
		// SQLite returns.
		while(!mCursor.isAfterLast()){
			int id = mCursor.getInt(mCursor.getColumnIndex("_id"));
			String title = mCursor.getString(mCursor.getColumnIndex("title"));
			int lengthString = mCursor.getInt(mCursor.getColumnIndex("length"));
			int true_priceString = mCursor.getInt(mCursor.getColumnIndex("true_price"));
			String BK = mCursor.getString(mCursor.getColumnIndex("bk"));
			String url = mCursor.getString(mCursor.getColumnIndex("url"));
			String type = mCursor.getString(mCursor.getColumnIndex("type"));
			
			ShopClassListItemDetail item = new ShopClassListItemDetail();
			item.setIdString(id);
			item.setTitleString(title);
			item.setLengthString(lengthString);
			item.setPriceString(true_priceString);
			item.setBK(BK);
			item.setUrl(url);
			item.setType(type);
			
			list.add(item);
			
			Log.e("ShopCartActivty getShopCartList", "id  =" + id +",BK =" + BK + "item =" + list.toString() );
			
			mCursor.moveToNext();
		}
		
		mCursor.close();
		db.close();
		return list;
	}
	
	// Returns false if this user already has a row with this id, true otherwise.
	public boolean selectIsEx(String deName,int id,String userid){
		
		// Starts true, meaning "not stored yet"; it turns false only when a matching row is found.
		boolean selectIsEx = true;
		
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		Cursor mCursor = db.rawQuery("SELECT * FROM " + deName + " where _id=? and userid=?", new String[]{String.valueOf(id), String.valueOf(userid)});
		
		if(mCursor == null || mCursor.getCount() == 0){
			mCursor.close();
			db.close();
			return selectIsEx;
		}
		
		mCursor.moveToFirst();
		
		if(!mCursor.isAfterLast()){
			
			int mid = mCursor.getInt(mCursor.getColumnIndex("_id"));
			
			// The query already filters on _id, so any row found has mid equal to id; for example,
			// id 42 with a stored row (42, this user) returns false.
			if(mid == id){
				selectIsEx = false;
				mCursor.close();
				db.close();
				return selectIsEx;
			}
		}
		
		mCursor.close();
		db.close();
		return selectIsEx;
	}

}

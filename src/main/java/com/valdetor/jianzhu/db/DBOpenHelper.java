package com.valdetor.jianzhu.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.valdetor.jianzhu.common.Config;

/**
 * Opens the app database named and versioned by Config; every table is created in onCreate.
 */
public class DBOpenHelper extends SQLiteOpenHelper {
	
	public static final String TABLE_LEARN_HISTORY = "class_learn_history";
	public static final String TABLE_LESSON_HISTORY = "lesson_learn_history";
	public static final String TABLE_VIDEO_POSITION = "video_position";
	public static final String TABLE_OFF_LINE_CLASS = "offline_class";
	public static final String TABLE_CLASS_VERIFICATION = "class_verification";
	public static final String TABLE_OFF_LINE_CLASS_NEW = "offline_class_new";
	public static final String TABLE_SHOP_CART = "shop_cart";
	public static final String TABLE_FAVORITE = "favorite_class";
	
	/**
	 * The "_new_two" tables add bk, url, type and userid columns so entries can be kept per user;
	 * (_id, userid) is their key.
	 */
	public static final String TABLE_SHOP_CART_NEW_TWO = "shop_cart_new_two";
	public static final String TABLE_FAVORITE_NEW_TWO = "favorite_class_new_two";
	
	public static final String TAG = "MainDbHelper";
	
	// The name argument is ignored; the database name always comes from Config.
	public DBOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, Config.dbName, factory, version);
	}
	
	public DBOpenHelper(Context context){
		// The database name and version both come from Config, so raising Config.dbVersion is what
		// triggers onUpgrade.
		super(context, Config.dbName, null, Config.dbVersion);
		
	}

	
	/**
	 * Every statement uses IF NOT EXISTS, so running this on a database that already has some
	 * tables only adds the missing ones.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
			
		// Last learn date per class
		String createLearnHistoryTableSql  = "CREATE TABLE " +
				"IF NOT EXISTS " + TABLE_LEARN_HISTORY + 
				"("
				+ "_id INTEGER PRIMARY KEY," 
				+ "classId INTEGER," 
				+ "lastLearnDate VERCHAR)";
		
		// VERCHAR is not a known SQLite type, so SQLite gives these columns NUMERIC affinity
		// rather than TEXT.
		db.execSQL(createLearnHistoryTableSql);
		
		// Playback position per video
		String createVideoPositionSql = "CREATE TABLE " +
				"IF NOT EXISTS " + TABLE_VIDEO_POSITION + 
				"("
				+ "_id INTEGER PRIMARY KEY,"
				+ "videoId VERCHAR,"
				+ "position INTEGER)";
		
		db.execSQL(createVideoPositionSql);
		
		// Last lesson learned per class
		String createLearnLessonSql = "CREATE TABLE " +
				"IF NOT EXISTS " + TABLE_LESSON_HISTORY + 
				"("
				+ "_id INTEGER PRIMARY KEY,"
				+ "classId INTEGER,"
				+ "lessonId INTEGER,"
				+ "title VERCHAR,"
				+ "playurl VERCHAR)";
		
		db.execSQL(createLearnLessonSql);
		
		// Play count and verification time per video and user
		String createClassVerification = "CREATE TABLE " + 
				"IF NOT EXISTS " + TABLE_CLASS_VERIFICATION + 
				"("
				+ "vid VERCHAR NOT NULL,"
				+ "userid VERCHAR NOT NULL,"
				+ "bofangcishu VERCHAR,"
				+ "yanzhengshijian VERCHAR,"
				+ "beiyong VERCHAR," 
				+"PRIMARY KEY (vid,userid))";
		
		// The composite key (vid, userid) allows one row per video and user; a second insert for
		// the same pair fails.
		db.execSQL(createClassVerification);
		
		// Offline (downloaded) classes
		String sql_offic_new = "CREATE TABLE IF NOT EXISTS offline_class_new(vid VERCHAR NOT NULL,userid VERCHAR NOT NULL,uid VERCHAR,lession VERCHAR,title VERCHAR,success VERCHAR,start VERCHAR,end VERCHAR,classid VERCHAR,expired VERCHAR ,PRIMARY KEY (vid,userid))";
		// This table name is written literally and must match TABLE_OFF_LINE_CLASS_NEW.
		db.execSQL(sql_offic_new);
		
		// Shopping cart
		String createShopCartTable = "CREATE TABLE " +
				"IF NOT EXISTS " + TABLE_SHOP_CART + 
				"("
				+ "_id INTEGER PRIMARY KEY,"
				+ "title VERCHAR,"
				+ "length INTEGER,"
				+ "true_price INTEGER)";
				
		db.execSQL(createShopCartTable);
		
		// Favorites
		String createFavoriteTable = "CREATE TABLE " +
				"IF NOT EXISTS " + TABLE_FAVORITE + 
				"("
				+ "_id INTEGER PRIMARY KEY,"
				+ "title VERCHAR,"
				+ "length INTEGER,"
				+ "true_price INTEGER)";
				
		db.execSQL(createFavoriteTable);
		
		// Shopping cart with per-user entries
		String createShopCardTableNewTwo = "CREATE TABLE " +
				"IF NOT EXISTS " + TABLE_SHOP_CART_NEW_TWO + 
				"("
				+ "_id INTEGER,"
				+ "title VERCHAR,"
				+ "length INTEGER,"
				+ "true_price INTEGER,"
				+ "bk VERCHAR," 
				+ "url VERCHAR," 
				+ "type VERCHAR," 
				+ "userid VERCHAR,"
				+ "PRIMARY KEY (_id,userid))";
				
		db.execSQL(createShopCardTableNewTwo);
				
		
		// Favorites with per-user entries
		String createFavoriteTableNewTwo = "CREATE TABLE " +
				"IF NOT EXISTS " + TABLE_FAVORITE_NEW_TWO + 
				"("
				+ "_id INTEGER,"
				+ "title VERCHAR,"
				+ "length INTEGER,"
				+ "true_price INTEGER,"
				+ "bk VERCHAR,"
				+ "url VERCHAR,"
				+ "type VERCHAR," 
				+ "userid VERCHAR,"
				+ "PRIMARY KEY (_id,userid))";
				
		db.execSQL(createFavoriteTableNewTwo);
		
		
	}

	/**
	 * Version 14 keys the per-user cart and favorites by (_id, userid); their rows are copied into
	 * the new tables. Other tables keep their old schema.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (oldVersion < 14) {
			db.execSQL("ALTER TABLE " + TABLE_SHOP_CART_NEW_TWO + " RENAME TO shop_cart_old");
			db.execSQL("ALTER TABLE " + TABLE_FAVORITE_NEW_TWO + " RENAME TO favorite_class_old");
			onCreate(db);
			db.execSQL("INSERT INTO " + TABLE_SHOP_CART_NEW_TWO + " SELECT * FROM shop_cart_old");
			db.execSQL("INSERT INTO " + TABLE_FAVORITE_NEW_TWO + " SELECT * FROM favorite_class_old");
			db.execSQL("DROP TABLE shop_cart_old");
			db.execSQL("DROP TABLE favorite_class_old");
		}
	}


}

/*
 * Keeps local SQLite records for class verification, offline videos, playback positions and
 * learning history, all through one DBOpenHelper owned by a single shared instance. Callers get
 * that instance from getInstance, which must run first because it creates the helper that every
 * other method uses. Every other public method opens the database through the helper for its own
 * call and closes it when its work is done, so no connection is held between calls. Read methods
 * copy cursor rows into model objects, and every list or map query returns null rather than an
 * empty collection when no row matches. Rows in offline_class_new carry a text state in the
 * success column, and several methods move rows between these values, such as '2' to '3' in
 * exitAppUpdateSuccess.
 */
package com.valdetor.jianzhu.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.valdetor.jianzhu.model.ClassLearnHistory;
import com.valdetor.jianzhu.model.ClassVerification;
import com.valdetor.jianzhu.model.MyClassDetail;
import com.valdetor.jianzhu.model.VideoOffLineDetail;
import com.valdetor.jianzhu.util.TripleDES;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Only one instance exists per process, held in vds, and since the constructor is private callers
 * always reach it through getInstance.
 */
public class VideoDBService {

    /**
     * Created lazily by the first getInstance call and kept for the life of the process.
     */
    private static VideoDBService vds;
    /**
     * Set once by getInstance and then shared by every query and write below; each method asks it
     * for a fresh database and closes that database before returning.
     */
    private DBOpenHelper dbh;

    /**
     * Private so that the only way to obtain an instance is getInstance, which also makes sure dbh
     * is set.
     */
    private VideoDBService() {

    }

    /**
     * Builds the instance on the first call and the helper whenever it is still null, then returns
     * the same object each time. The Context used is the one from the call that finds dbh null;
     * Context arguments passed on later calls are ignored.
     */
    public static VideoDBService getInstance(Context context) {
        if (vds == null) {
            vds = new VideoDBService();
        }

        if (vds.dbh == null) {
            vds.dbh = new DBOpenHelper(context);
        }
        return vds;
    }

    /**
     * Adds a new class_verification row for the vid and userid pair. The count column starts at
     * 100000 and the time column holds the current epoch milliseconds; both are URL-encoded and
     * then passed through TripleDES.keyEncrypt, while beiyong is stored as given. The method does
     * not look for an existing row for the pair; updateClassVerification is the path that rewrites
     * one.
     */
    public void insterClassVerification(String vid, String userid, String beiyong) {
        long currentTime = System.currentTimeMillis();
        SQLiteDatabase db = dbh.getReadableDatabase();
        // Fixed starting value for a fresh row; updateClassVerification resets the column to this
        // same number.
        String bofangcishu = String.valueOf(100000);
        // Decimal string of System.currentTimeMillis, which getClassVerification later parses back
        // with Long.valueOf.
        String yanzhengshijian = String.valueOf(currentTime);
        try {
            // Both strings contain only digits, and URLEncoder leaves digits unchanged, so the
            // encode step passes the same text to keyEncrypt. If the encoding exception were
            // thrown, the catch only prints the trace and the row is still written with whatever
            // values had been set by then, possibly the plain numbers.
            yanzhengshijian = TripleDES.keyEncrypt(URLEncoder.encode(yanzhengshijian, "utf8"));
            bofangcishu = TripleDES.keyEncrypt(URLEncoder.encode(bofangcishu, "utf8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        ContentValues cv = new ContentValues();
        cv.put("vid", vid);
        cv.put("userid", userid);

        cv.put("bofangcishu", bofangcishu);
        cv.put("yanzhengshijian", yanzhengshijian);
        cv.put("beiyong", beiyong);
        // The return value of insert, which Android sets to -1 on failure, is ignored, so a failed
        // insert gives the caller no signal.
        db.insert("class_verification", null, cv);
        db.close();
    }

    /**
     * Looks up the class_verification row for vid and userId, decrypts its two columns and parses
     * them into a ClassVerification. Only the count and time fields are filled; vid, userid and
     * beiyong are not copied. Returns null when no row matches. If more than one row matches, each
     * pass of the loop replaces cv, so the last row read is the one returned.
     */
    public ClassVerification getClassVerification(String vid, String userId) {
        ClassVerification cv = null;
        SQLiteDatabase db = dbh.getReadableDatabase();
        // String.valueOf on a null String argument yields the text "null", so a null vid or userId
        // matches only rows whose column holds that text.
        Cursor cursor = db.rawQuery("SELECT * FROM class_verification where vid=? and userid=?",
                new String[]{String.valueOf(vid), String.valueOf(userId)});

        // A missing or empty result falls to the else branch, which closes everything and returns
        // the still-null cv.
        if (cursor != null && cursor.getCount() != 0) {
            cv = null;
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                cv = new ClassVerification();
                String bofangcishu = cursor.getString(cursor.getColumnIndex("bofangcishu"));
                String yanzhengshijian = cursor.getString(cursor.getColumnIndex("yanzhengshijian"));
                // The decrypted text must be a plain decimal number; anything else makes
                // Integer.valueOf or Long.valueOf throw NumberFormatException out of this method.
                int bofang_cishu = Integer.valueOf(TripleDES.keyDecrypt(bofangcishu));
                long yanzheng_shijian = Long.valueOf(TripleDES.keyDecrypt(yanzhengshijian));
                cv.setBofangcishu(bofang_cishu);
                cv.setYanzhengshijian(yanzheng_shijian);
                cursor.moveToNext();
            }
            cursor.close();
            db.close();
            return cv;
        } else {
            cursor.close();
            db.close();
            return cv;
        }
    }

    /**
     * Rewrites the count and time columns of every row matching vid and userid, resetting the
     * count to 100000 and the time to now, with the same encode-then-encrypt steps as
     * insterClassVerification. When no row matches, the update changes nothing and no row is
     * created, so a row must already exist from insterClassVerification.
     */
    public void updateClassVerification(String vid, String userid) {
        long currentTime = System.currentTimeMillis();
        SQLiteDatabase db = dbh.getReadableDatabase();
        String bofangcishu = String.valueOf(100000);
        String yanzhengshijian = String.valueOf(currentTime);
        try {
            yanzhengshijian = TripleDES.keyEncrypt(URLEncoder.encode(yanzhengshijian, "utf8"));
            bofangcishu = TripleDES.keyEncrypt(URLEncoder.encode(bofangcishu, "utf8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        ContentValues cv = new ContentValues();
        cv.put("bofangcishu", bofangcishu);
        cv.put("yanzhengshijian", yanzhengshijian);
        db.update("class_verification", cv, "vid=?  and userid=?",
                new String[]{String.valueOf(vid), String.valueOf(userid)});
        db.close();
    }

    /**
     * Stores a caller-supplied count for the vid and userid pair and leaves the time column
     * untouched. For example, passing 99999 stores the encrypted form of "99999", which
     * getClassVerification later reads back as 99999; a negative value keeps its minus sign, since
     * URLEncoder does not change that character.
     */
    public void updateClassVerificationOfbofang(String vid, String userid, int bofangcishu) {
        SQLiteDatabase db = dbh.getReadableDatabase();
        String bofangcishuStr = String.valueOf(bofangcishu);
        try {
            bofangcishuStr = TripleDES.keyEncrypt(URLEncoder.encode(bofangcishuStr, "utf8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        ContentValues cv = new ContentValues();
        cv.put("bofangcishu", bofangcishuStr);
        db.update("class_verification", cv, "vid=?  and userid=?",
                new String[]{String.valueOf(vid), String.valueOf(userid)});
        db.close();
    }

    /**
     * Inserts one offline_class_new row with every argument stored as text. Note the order: the
     * second argument goes to the uid column and the third to the userid column, which is the one
     * the per-user queries filter on. No check for an existing vid and userid row is made here;
     * isVidExits is the check callers can run first.
     */
    public void insterOffLineVideo(String vid, String uid, String userId, String lession,
                                   String title, String success, String start, String end, String classId, String expired) {
        SQLiteDatabase db = dbh.getReadableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("vid", vid);
        cv.put("userid", userId);
        cv.put("uid", uid);
        cv.put("lession", lession);
        cv.put("title", title);
        cv.put("success", success);
        cv.put("start", start);
        cv.put("end", end);
        cv.put("classid", classId);
        cv.put("expired", expired);
        db.insert("offline_class_new", null, cv);
        db.close();
    }

    /**
     * Removes every offline_class_new row with this vid for all users, not only the current one.
     */
    public void deleteOffLineVideo(String vid) {
        SQLiteDatabase db = dbh.getReadableDatabase();
        db.delete("offline_class_new", "vid=?", new String[]{String.valueOf(vid)});
        db.close();
    }

    /**
     * Returns every offline_class_new row of every user, filling the same eight fields as the
     * other list readers; classid and expired are not read. The result is null when the table is
     * empty.
     */
    public ArrayList<VideoOffLineDetail> getVideoOffLineList() {
        ArrayList<VideoOffLineDetail> voldList = null;
        SQLiteDatabase db = dbh.getReadableDatabase();
        String sql = "SELECT * FROM offline_class_new";
        Cursor cursor = db.rawQuery(sql, null);

        // The cursor is checked for null before its count, but the else branch still calls close
        // on it.
        if (cursor != null && cursor.getCount() != 0) {
            voldList = new ArrayList<VideoOffLineDetail>();
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String vid = cursor.getString(cursor.getColumnIndex("vid"));
                String title = cursor.getString(cursor.getColumnIndex("title"));
                String uid = cursor.getString(cursor.getColumnIndex("uid"));
                String userid = cursor.getString(cursor.getColumnIndex("userid"));
                String lession = cursor.getString(cursor.getColumnIndex("lession"));
                String success = cursor.getString(cursor.getColumnIndex("success"));
                String start = cursor.getString(cursor.getColumnIndex("start"));
                String end = cursor.getString(cursor.getColumnIndex("end"));
                VideoOffLineDetail voldDetail = new VideoOffLineDetail();
                voldDetail.setLession(lession);
                voldDetail.setStart(start);
                voldDetail.setSuccess(success);
                voldDetail.setTitle(title);
                voldDetail.setUid(uid);
                voldDetail.setUserid(userid);
                voldDetail.setVid(vid);
                voldDetail.setEnd(end);
                voldList.add(voldDetail);
                cursor.moveToNext();
            }
            cursor.close();
            db.close();
            return voldList;
        } else {
            cursor.close();
            db.close();
            return voldList;
        }
    }

    /**
     * Collects only the vid column of one user's rows, in whatever order SQLite returns them,
     * since no ORDER BY is given; a vid stored twice appears twice in the list.
     */
    public ArrayList<String> getVideoOffLineListByUserid(String userid) {
        ArrayList<String> voldList = null;
        SQLiteDatabase db = dbh.getReadableDatabase();
        String sql = "SELECT vid FROM offline_class_new where userid=?";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(userid)});

        if (cursor != null && cursor.getCount() != 0) {
            voldList = new ArrayList<String>();
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String vid = cursor.getString(cursor.getColumnIndex("vid"));
                voldList.add(vid);
                cursor.moveToNext();
            }
            cursor.close();
            db.close();
            return voldList;
        } else {
            cursor.close();
            db.close();
            return voldList;
        }
    }

    /**
     * Returns the rows of all users whose success column equals the given state, or null when none
     * match. The state is passed through String.valueOf, so a null state is compared as the text
     * "null".
     */
    public ArrayList<VideoOffLineDetail> getVideoOffLineListOfState(String state) {
        ArrayList<VideoOffLineDetail> voldList = null;
        SQLiteDatabase db = dbh.getReadableDatabase();
        String sql = "SELECT * FROM offline_class_new where success=?";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(state)});

        if (cursor != null && cursor.getCount() != 0) {
            voldList = new ArrayList<VideoOffLineDetail>();
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String vid = cursor.getString(cursor.getColumnIndex("vid"));
                String title = cursor.getString(cursor.getColumnIndex("title"));
                String uid = cursor.getString(cursor.getColumnIndex("uid"));
                String userid = cursor.getString(cursor.getColumnIndex("userid"));
                String lession = cursor.getString(cursor.getColumnIndex("lession"));
                String success = cursor.getString(cursor.getColumnIndex("success"));
                String start = cursor.getString(cursor.getColumnIndex("start"));
                String end = cursor.getString(cursor.getColumnIndex("end"));
                VideoOffLineDetail voldDetail = new VideoOffLineDetail();
                voldDetail.setLession(lession);
                voldDetail.setStart(start);
                voldDetail.setSuccess(success);
                voldDetail.setTitle(title);
                voldDetail.setUid(uid);
                voldDetail.setUserid(userid);
                voldDetail.setVid(vid);
                voldDetail.setEnd(end);
                voldList.add(voldDetail);
                cursor.moveToNext();
            }
            cursor.close();
            db.close();
            return voldList;
        } else {
            cursor.close();
            db.close();
            return null;
        }
    }

    //删除一个表中某个视频信息
    public void deleteVideoByVid(String vid) {
        // Same effect as deleteOffLineVideo: every row with this vid is removed regardless of
        // userid, here through execSQL with a bound argument.
        SQLiteDatabase db = dbh.getReadableDatabase();
        db.execSQL("delete from offline_class_new where vid=?", new Object[]{String.valueOf(vid)});
        db.close();
    }

    //将状态为2的记录改成3
    public void exitAppUpdateSuccess() {
        // Reads every row whose success is '2' and then issues one update per row, keyed by that
        // row's vid and userid, setting success to '3'. The net result is that all '2' rows become
        // '3'; rows in other states, including '0', are left alone, unlike
        // updateDownNowSuccessState.
        SQLiteDatabase db = dbh.getReadableDatabase();
        String sql = "SELECT * FROM offline_class_new where success='2'";
        Cursor cursor = db.rawQuery(sql, null);

        if (cursor != null && cursor.getCount() != 0) {
            // One ContentValues is built before the loop and reused for every update, because only
            // the success column changes.
            ContentValues cv = new ContentValues();
            cv.put("success", "3");
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String vid = cursor.getString(cursor.getColumnIndex("vid"));
                String userid = cursor.getString(cursor.getColumnIndex("userid"));
                db.update("offline_class_new", cv, "vid=? and userid=?", new String[]{String.valueOf(vid), String.valueOf(userid)});
                cursor.moveToNext();
            }
            cursor.close();
            db.close();
        } else {
            cursor.close();
            db.close();
        }
    }

    //将状态为0和2的记录全部改成3
    public void updateDownNowSuccessState() {
        // Moves every row whose success is 0 or 2 to "3" with a single update. An
        // IllegalStateException from the database is logged and swallowed, so the caller sees no
        // error either way.
        SQLiteDatabase db = dbh.getReadableDatabase();
        try {
            ContentValues cv = new ContentValues();
            cv.put("success", "3");

            db.update("offline_class_new", cv, "success in (0,2)", null);
            db.close();
        } catch (IllegalStateException e) {
            Log.e("no exsit", "TABLE_OFF_LINE_CLASS_NEW");
        }
    }

    /**
     * Returns all of one user's offline_class_new rows with the same eight fields as
     * getVideoOffLineList, or null when the user has none.
     */
    public ArrayList<VideoOffLineDetail> getVideoDownLoadAll(String userid) {
        SQLiteDatabase db = dbh.getReadableDatabase();
        ArrayList<VideoOffLineDetail> voldList = null;
        String sql = "SELECT * FROM offline_class_new where userid=?";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(userid)});
        if (cursor != null && cursor.getCount() != 0) {
            voldList = new ArrayList<VideoOffLineDetail>();
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String vid = cursor.getString(cursor.getColumnIndex("vid"));
                String title = cursor.getString(cursor.getColumnIndex("title"));
                String uid = cursor.getString(cursor.getColumnIndex("uid"));
                String userids = cursor.getString(cursor.getColumnIndex("userid"));
                String lession = cursor.getString(cursor.getColumnIndex("lession"));
                String success = cursor.getString(cursor.getColumnIndex("success"));
                String start = cursor.getString(cursor.getColumnIndex("start"));
                String end = cursor.getString(cursor.getColumnIndex("end"));
                VideoOffLineDetail voldDetail = new VideoOffLineDetail();
                voldDetail.setLession(lession);
                voldDetail.setStart(start);
                voldDetail.setSuccess(success);
                voldDetail.setTitle(title);
                voldDetail.setUid(uid);
                voldDetail.setUserid(userids);
                voldDetail.setVid(vid);
                voldDetail.setEnd(end);
                voldList.add(voldDetail);
                cursor.moveToNext();
            }
            cursor.close();
            db.close();
            return voldList;
        }
        // Reached only when the query found no rows, so voldList is still null here.
        cursor.close();
        db.close();
        return voldList;
    }

    /**
     * Returns true when at least one row matches. Despite its name, the uid parameter is compared
     * with the userid column, not the uid column.
     */
    public boolean isVidExits(String vid, String uid) {
        SQLiteDatabase db = dbh.getReadableDatabase();
        boolean isVidExits = false;
        String sql = "SELECT * FROM offline_class_new where vid=? and userid=?";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(vid), String.valueOf(uid)});
        if (cursor != null && cursor.getCount() != 0) {
            isVidExits = true;
        }
        cursor.close();
        db.close();
        return isVidExits;
    }

    //获取离线下载列表
    public ArrayList<VideoOffLineDetail> getVideoOffLineListOfdengd(String userid) {
        // Runs three queries on the same open database in a fixed order, success '2', then '3',
        // then '1', so the returned list groups the user's rows in that order. Rows in any other
        // state, such as '0', are left out. For example, rows in states '1', '2' and '0' give a
        // two-item list: the '2' row first, then the '1' row. The list is null only when all three
        // queries are empty.
        SQLiteDatabase db = dbh.getReadableDatabase();
        ArrayList<VideoOffLineDetail> voldList = null;

        //状态为2
        String sql_wd = "SELECT * FROM offline_class_new where success='2' and userid=?";
        Cursor cursor_wd = db.rawQuery(sql_wd, new String[]{String.valueOf(userid)});

        if (cursor_wd != null && cursor_wd.getCount() != 0) {
            voldList = new ArrayList<VideoOffLineDetail>();
            cursor_wd.moveToFirst();
            while (!cursor_wd.isAfterLast()) {
                String vid = cursor_wd.getString(cursor_wd.getColumnIndex("vid"));
                String title = cursor_wd.getString(cursor_wd.getColumnIndex("title"));
                String uid = cursor_wd.getString(cursor_wd.getColumnIndex("uid"));
                String userids = cursor_wd.getString(cursor_wd.getColumnIndex("userid"));
                String lession = cursor_wd.getString(cursor_wd.getColumnIndex("lession"));
                String success = cursor_wd.getString(cursor_wd.getColumnIndex("success"));
                String start = cursor_wd.getString(cursor_wd.getColumnIndex("start"));
                String end = cursor_wd.getString(cursor_wd.getColumnIndex("end"));
                VideoOffLineDetail voldDetail = new VideoOffLineDetail();
                voldDetail.setLession(lession);
                voldDetail.setStart(start);
                voldDetail.setSuccess(success);
                voldDetail.setTitle(title);
                voldDetail.setUid(uid);
                voldDetail.setUserid(userids);
                voldDetail.setVid(vid);
                voldDetail.setEnd(end);
                voldList.add(voldDetail);
                cursor_wd.moveToNext();
            }
        }
        // Only the cursor is closed here; the database stays open because the next two queries
        // reuse it, and it is closed once at the end.
        cursor_wd.close();

        //状态为3
        String sql_wg = "SELECT * FROM offline_class_new where success='3' and userid=?";
        Cursor cursor_wg = db.rawQuery(sql_wg, new String[]{String.valueOf(userid)});

        if (cursor_wg != null && cursor_wg.getCount() != 0) {
            // Creates the list here when the '2' query found nothing, so '3' rows still have a
            // place to go.
            if (voldList == null) {
                voldList = new ArrayList<VideoOffLineDetail>();
            }

            cursor_wg.moveToFirst();
            while (!cursor_wg.isAfterLast()) {
                String vid = cursor_wg.getString(cursor_wg.getColumnIndex("vid"));
                String title = cursor_wg.getString(cursor_wg.getColumnIndex("title"));
                String uid = cursor_wg.getString(cursor_wg.getColumnIndex("uid"));
                String userids = cursor_wg.getString(cursor_wg.getColumnIndex("userid"));
                String lession = cursor_wg.getString(cursor_wg.getColumnIndex("lession"));
                String success = cursor_wg.getString(cursor_wg.getColumnIndex("success"));
                String start = cursor_wg.getString(cursor_wg.getColumnIndex("start"));
                String end = cursor_wg.getString(cursor_wg.getColumnIndex("end"));
                VideoOffLineDetail voldDetail = new VideoOffLineDetail();
                voldDetail.setLession(lession);
                voldDetail.setStart(start);
                voldDetail.setSuccess(success);
                voldDetail.setTitle(title);
                voldDetail.setUid(uid);
                voldDetail.setUserid(userids);
                voldDetail.setVid(vid);
                voldDetail.setEnd(end);
                voldList.add(voldDetail);
                cursor_wg.moveToNext();
            }
        }
        cursor_wg.close();

        //完成
        String sql_wc = "SELECT * FROM offline_class_new where success='1' and userid=?";
        Cursor cursor_wc = db.rawQuery(sql_wc, new String[]{String.valueOf(userid)});

        if (cursor_wc != null && cursor_wc.getCount() != 0) {
            if (voldList == null) {
                voldList = new ArrayList<VideoOffLineDetail>();
            }

            cursor_wc.moveToFirst();
            while (!cursor_wc.isAfterLast()) {
                String vid = cursor_wc.getString(cursor_wc.getColumnIndex("vid"));
                String title = cursor_wc.getString(cursor_wc.getColumnIndex("title"));
                String uid = cursor_wc.getString(cursor_wc.getColumnIndex("uid"));
                String userids = cursor_wc.getString(cursor_wc.getColumnIndex("userid"));
                String lession = cursor_wc.getString(cursor_wc.getColumnIndex("lession"));
                String success = cursor_wc.getString(cursor_wc.getColumnIndex("success"));
                String start = cursor_wc.getString(cursor_wc.getColumnIndex("start"));
                String end = cursor_wc.getString(cursor_wc.getColumnIndex("end"));
                // Only the '1' group reads classid; rows from the '2' and '3' groups leave classId
                // unset.
                String classId = cursor_wc.getString(cursor_wc.getColumnIndex("classid"));
                VideoOffLineDetail voldDetail = new VideoOffLineDetail();
                voldDetail.setLession(lession);
                voldDetail.setStart(start);
                voldDetail.setSuccess(success);
                voldDetail.setTitle(title);
                voldDetail.setUid(uid);
                voldDetail.setUserid(userids);
                voldDetail.setVid(vid);
                voldDetail.setEnd(end);
                voldDetail.setClassId(classId);
                voldList.add(voldDetail);
                cursor_wc.moveToNext();
            }
            cursor_wc.close();
            db.close();
            return voldList;
        } else {
            cursor_wc.close();
            db.close();
            return voldList;
        }
    }

    //获取离线缓存列表
    public ArrayList<VideoOffLineDetail> getVideoOffLineList(String userid) {
        // Overload taking a userid: returns that user's rows whose success is anything other than
        // '1'. Rows with a NULL success are also left out, because a comparison with NULL is never
        // true in SQL. The result is null when nothing matches.
        SQLiteDatabase db = dbh.getReadableDatabase();
        ArrayList<VideoOffLineDetail> voldList = null;
        String sql = "SELECT * FROM offline_class_new where success <> '1' and userid=?";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(userid)});
        if (cursor != null && cursor.getCount() != 0) {
            voldList = new ArrayList<VideoOffLineDetail>();
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String vid = cursor.getString(cursor.getColumnIndex("vid"));
                String title = cursor.getString(cursor.getColumnIndex("title"));
                String uid = cursor.getString(cursor.getColumnIndex("uid"));
                String userids = cursor.getString(cursor.getColumnIndex("userid"));
                String lession = cursor.getString(cursor.getColumnIndex("lession"));
                String success = cursor.getString(cursor.getColumnIndex("success"));
                String start = cursor.getString(cursor.getColumnIndex("start"));
                String end = cursor.getString(cursor.getColumnIndex("end"));
                VideoOffLineDetail voldDetail = new VideoOffLineDetail();
                voldDetail.setLession(lession);
                voldDetail.setStart(start);
                voldDetail.setSuccess(success);
                voldDetail.setTitle(title);
                voldDetail.setUid(uid);
                voldDetail.setUserid(userids);
                voldDetail.setVid(vid);
                voldDetail.setEnd(end);
                voldList.add(voldDetail);
                cursor.moveToNext();
            }
            cursor.close();
            db.close();
            return voldList;
        } else {
            cursor.close();
            db.close();
            return voldList;
        }
    }

    //获取已完成的离线缓存列表
    public ArrayList<VideoOffLineDetail> getVideoOffLineWanChengList(String userid) {
        // Returns one user's rows whose success is '1', with classId filled in as well as the
        // usual eight fields, or null when there are none.
        SQLiteDatabase db = dbh.getReadableDatabase();
        ArrayList<VideoOffLineDetail> voldList = null;
        String sql = "SELECT * FROM offline_class_new where success='1' and userid=?";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(userid)});
        if (cursor != null && cursor.getCount() != 0) {
            voldList = new ArrayList<VideoOffLineDetail>();
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String vid = cursor.getString(cursor.getColumnIndex("vid"));
                String title = cursor.getString(cursor.getColumnIndex("title"));
                String uid = cursor.getString(cursor.getColumnIndex("uid"));
                String userids = cursor.getString(cursor.getColumnIndex("userid"));
                String lession = cursor.getString(cursor.getColumnIndex("lession"));
                String success = cursor.getString(cursor.getColumnIndex("success"));
                String start = cursor.getString(cursor.getColumnIndex("start"));
                String end = cursor.getString(cursor.getColumnIndex("end"));
                VideoOffLineDetail voldDetail = new VideoOffLineDetail();
                voldDetail.setLession(lession);
                voldDetail.setStart(start);
                voldDetail.setSuccess(success);
                voldDetail.setTitle(title);
                voldDetail.setUid(uid);
                voldDetail.setUserid(userids);
                voldDetail.setVid(vid);
                voldDetail.setEnd(end);
                voldDetail.setClassId(cursor.getString(cursor.getColumnIndex("classid")));
                voldList.add(voldDetail);
                cursor.moveToNext();
            }
            cursor.close();
            db.close();
            return voldList;
        } else {
            cursor.close();
            db.close();
            return voldList;
        }
    }

    //获取指定状态的第一条离线视频
    public VideoOffLineDetail getDengdaiVideoOffLineDetails(String successString) {
        // Returns only the first row, across all users, whose success equals the given state; with
        // no ORDER BY, this is whichever row SQLite yields first. classid is not set on the
        // result. The result is null when no row has that state.
        VideoOffLineDetail voldDetail = null;
        SQLiteDatabase db = dbh.getReadableDatabase();
        String sql = "SELECT * FROM offline_class_new where success=?";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(successString)});
        if (cursor != null && cursor.getCount() != 0) {
            cursor.moveToFirst();
            String vid = cursor.getString(cursor.getColumnIndex("vid"));
            String title = cursor.getString(cursor.getColumnIndex("title"));
            String uid = cursor.getString(cursor.getColumnIndex("uid"));
            String userids = cursor.getString(cursor.getColumnIndex("userid"));
            String lession = cursor.getString(cursor.getColumnIndex("lession"));
            String success = cursor.getString(cursor.getColumnIndex("success"));
            String start = cursor.getString(cursor.getColumnIndex("start"));
            String end = cursor.getString(cursor.getColumnIndex("end"));
            voldDetail = new VideoOffLineDetail();
            voldDetail.setLession(lession);
            voldDetail.setStart(start);
            voldDetail.setSuccess(success);
            voldDetail.setTitle(title);
            voldDetail.setUid(uid);
            voldDetail.setUserid(userids);
            voldDetail.setVid(vid);
            voldDetail.setEnd(end);
            cursor.close();
            db.close();
            return voldDetail;
        } else {
            cursor.close();
            db.close();
            return voldDetail;
        }
    }

    //获取video表中数据
    public HashMap<String, VideoOffLineDetail> getVideoHashMap(String userid) {
        // Builds a map keyed by vid from one user's rows, filling only vid, uid and success. When
        // the same vid appears in two rows, the later row read replaces the earlier entry, so the
        // map can hold fewer entries than the table has rows.
        SQLiteDatabase db = dbh.getReadableDatabase();
        HashMap<String, VideoOffLineDetail> vodlMap = null;
        String sql = "SELECT * FROM offline_class_new where  userid=?";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(userid)});
        if (cursor != null && cursor.getCount() != 0) {
            vodlMap = new HashMap<String, VideoOffLineDetail>();
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String vid = cursor.getString(cursor.getColumnIndex("vid"));
                String uid = cursor.getString(cursor.getColumnIndex("uid"));
                String success = cursor.getString(cursor.getColumnIndex("success"));
                VideoOffLineDetail vodlDetail = new VideoOffLineDetail();
                vodlDetail.setVid(vid);
                vodlDetail.setUid(uid);
                vodlDetail.setSuccess(success);
                vodlMap.put(vid, vodlDetail);
                cursor.moveToNext();
            }
            cursor.close();
            db.close();
            return vodlMap;
        } else {
            cursor.close();
            db.close();
            return vodlMap;
        }
    }

    /**
     * Sets the success column of the row matching vid and userid; when no row matches, nothing
     * changes and nothing is inserted.
     */
    public void updateOfflineVideoState(String vid, String userid, String state) {
        SQLiteDatabase db = dbh.getReadableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("success", state);
        db.update("offline_class_new", cv, "vid=? and userid=?",
                new String[]{String.valueOf(vid), String.valueOf(userid)});
        db.close();
    }

    /**
     * Writes start, end and success together for the vid and userid row, so a progress update also
     * sets the state in the same statement.
     */
    public void updateOfflineVideoProgress(String vid, String userid, String start, String end, String success) {
        SQLiteDatabase db = dbh.getReadableDatabase();

        ContentValues cv = new ContentValues();
        cv.put("start", start);
        cv.put("end", end);
        cv.put("success", success);

        db.update("offline_class_new", cv, "vid=? and userid=?",
                new String[]{String.valueOf(vid), String.valueOf(userid)});
        db.close();
    }

    //插入或更新指定视频的位置
    public void addOrUpdatePosition(String videoId, int position) {
        // Upserts the saved position for one video in two steps: a lookup by videoId, then an
        // update or an insert on the same open database. For example, a first call for "v1" with
        // 30 inserts a row, and a later call with 45 overwrites it with 45.
        String sql = "SELECT * FROM video_position WHERE videoId=?";
        String[] selectionArgs = {String.valueOf(videoId)};
        SQLiteDatabase db = dbh.getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, selectionArgs);

        boolean exitsts = false;

        if (cursor.getCount() != 0) {
            exitsts = true;
        }

        // The cursor is needed only for its count, so it is closed before the write reuses the
        // database.
        cursor.close();

        if (exitsts) {
            ContentValues cv = new ContentValues();
            cv.put("position", position);
            // The same selectionArgs array used for the lookup serves as the where argument of the
            // update.
            db.update("video_position", cv, "videoId=?", selectionArgs);
        } else {
            ContentValues cv = new ContentValues();
            cv.put("videoId", videoId);
            cv.put("position", position);
            db.insert("video_position", null, cv);
        }
        db.close();
    }

    //获取指定视频的位置
    public int getVideoPostion(String vid) {
        // Returns the stored position for vid, or 0 when none is saved, so a caller cannot tell a
        // missing row from a saved 0. If several rows share the videoId, the last one read wins.
        // Unlike the other lookups, vid goes into the bind array as is, without String.valueOf.
        SQLiteDatabase db = dbh.getReadableDatabase();

        String sql = "SELECT * FROM video_position WHERE videoId = ?";
        String[] selectionArgs = {vid};
        Cursor cursor = db.rawQuery(sql, selectionArgs);

        int position = 0;

        if (cursor != null && cursor.getCount() != 0) {
            position = 0;
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                position = cursor.getInt(cursor.getColumnIndex("position"));
                cursor.moveToNext();
            }
            cursor.close();
            db.close();
            return position;
        }
        cursor.close();
        db.close();
        return 0;
    }

    //插入或更新课程的最后学习时间
    public void addOrUpdateLearnHistory(int classId) {
        // Upserts the last-learn time for a class: it looks for an existing row, then updates or
        // inserts on the same database. The stored text uses the pattern yyyy-MM-dd HH:mm:ss,
        // which must stay identical to the pattern getHistory parses.
        String sql = "SELECT * FROM class_learn_history WHERE classId=?";
        String[] selectionArgs = {String.valueOf(classId)};
        SQLiteDatabase db = dbh.getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, selectionArgs);

        boolean exitsts = false;

        if (cursor.getCount() != 0) {
            exitsts = true;
        }

        cursor.close();

        if (exitsts) {
            ContentValues cv = new ContentValues();
            // SimpleDateFormat uses the device's default time zone and locale, and getHistory
            // parses with the same defaults, so the stored text reads back as the same instant
            // while those settings are unchanged.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = new Date();
            cv.put("lastLearnDate", sdf.format(date));
            // The where clause is built by concatenating the int classId, for example
            // "classId=12"; as an int it can only add digits and a minus sign.
            db.update("class_learn_history", cv, "classId=" + classId, null);
        } else {
            ContentValues cv = new ContentValues();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = new Date();
            cv.put("lastLearnDate", sdf.format(date));
            cv.put("classId", classId);
            db.insert("class_learn_history", null, cv);
        }
        db.close();
    }

    //查询课程学习记录
    public HashMap<Integer, ClassLearnHistory> getHistory() {
        // Reads every class_learn_history row into a map keyed by classId, or returns null when
        // the table is empty. If two rows share a classId, the later one replaces the earlier
        // entry.
        SQLiteDatabase db = dbh.getReadableDatabase();
        Cursor cursor = db.query("class_learn_history", null,
                null, null, null, null, null);

        if (cursor != null && cursor.getCount() != 0) {
            HashMap<Integer, ClassLearnHistory> history = new HashMap<Integer, ClassLearnHistory>();

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                int classId = cursor.getInt(cursor.getColumnIndex("classId"));
                String lastLearnDate = cursor.getString(cursor.getColumnIndex("lastLearnDate"));

                ClassLearnHistory classLearnHistory = new ClassLearnHistory();
                classLearnHistory.setClassId(classId);

                // A new formatter is built for each row; its pattern must match the one used when
                // the date was written in addOrUpdateLearnHistory.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    // On a ParseException the catch is empty, so the entry is still added, with
                    // only classId set and lastLearnDate left at its default.
                    classLearnHistory.setLastLearnDate(sdf.parse(lastLearnDate));
                } catch (ParseException e) {
                }

                history.put(classId, classLearnHistory);
                cursor.moveToNext();
            }
            cursor.close();
            db.close();
            return history;
        }
        cursor.close();
        db.close();
        return null;
    }

    //根据ClassId查询课表中课信息
    public MyClassDetail getLessonHistory(int classId) {
        // Loads the last lesson saved for a class and maps title to lessonTitle, playurl to
        // fileURL and lessonId as is; classId comes from the argument, not the row. If several
        // rows match, the last one read is returned, and the result is null when none match.
        SQLiteDatabase db = dbh.getReadableDatabase();
        String sql = "SELECT * FROM lesson_learn_history WHERE classId = ?";
        String[] selectionArgs = {String.valueOf(classId)};
        Cursor cursor = db.rawQuery(sql, selectionArgs);
        MyClassDetail lastLearn = null;

        if (cursor != null && cursor.getCount() != 0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String lessonTitle = cursor.getString(cursor.getColumnIndex("title"));
                String lessonFileURL = cursor.getString(cursor.getColumnIndex("playurl"));
                int lessonId = cursor.getInt(cursor.getColumnIndex("lessonId"));
                lastLearn = new MyClassDetail();
                lastLearn.setClassId(classId);
                lastLearn.setLessonId(lessonId);
                lastLearn.setFileURL(lessonFileURL);
                lastLearn.setLessonTitle(lessonTitle);
                cursor.moveToNext();
            }
            cursor.close();
            db.close();
            return lastLearn;
        }
        cursor.close();
        db.close();
        return null;
    }

    //插入或更新课程的最后学习课时
    public void addOrUpdateLessonHistory(MyClassDetail myClassDetail, int classId) {
        // Upserts the lesson row for a class. The row is chosen by the classId argument, not by
        // any class id inside myClassDetail, and myClassDetail must not be null because its
        // getters are called in both branches.
        String sql = "SELECT * FROM lesson_learn_history WHERE classId=?";
        String[] selectionArgs = {String.valueOf(classId)};
        SQLiteDatabase db = dbh.getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, selectionArgs);

        boolean exitsts = false;

        if (cursor.getCount() != 0) {
            exitsts = true;
        }
        cursor.close();

        if (exitsts) {
            ContentValues cv = new ContentValues();
            cv.put("lessonId", myClassDetail.getLessonId());
            cv.put("title", myClassDetail.getLessonTitle());
            cv.put("playurl", myClassDetail.getFileURL());
            // Same concatenated int where clause as in addOrUpdateLearnHistory; lessonId, title
            // and playurl are overwritten while classId stays as is.
            db.update("lesson_learn_history", cv, "classId=" + classId, null);
        } else {
            ContentValues cv = new ContentValues();
            cv.put("classId", classId);
            cv.put("lessonId", myClassDetail.getLessonId());
            cv.put("title", myClassDetail.getLessonTitle());
            cv.put("playurl", myClassDetail.getFileURL());
            db.insert("lesson_learn_history", null, cv);
        }
        db.close();
    }

    //根据vid删除视频位置
    public void deleteVideoPosition(String vid) {
        // Removes the saved position for this video, so getVideoPostion then returns 0 for it.
        SQLiteDatabase db = dbh.getReadableDatabase();
        db.delete("video_position", "videoId=?", new String[]{String.valueOf(vid)});
        db.close();
    }

    //清理所有缓存
    public void deleteAllTables() {
        // Empties the learn-history, lesson-history and position tables for every class and video;
        // offline_class_new and class_verification are left untouched.
        SQLiteDatabase db = dbh.getReadableDatabase();
        db.delete("class_learn_history", null, null);
        db.delete("lesson_learn_history", null, null);
        db.delete("video_position", null, null);
        db.close();
    }

    //清理所有缓存及该用户的离线视频
    public void deleteAllTablesAndOfflineClass(String userid) {
        // Clears the same three tables as deleteAllTables and also removes one user's
        // offline_class_new rows; other users' offline rows and class_verification stay.
        SQLiteDatabase db = dbh.getReadableDatabase();
        db.delete("class_learn_history", null, null);
        db.delete("lesson_learn_history", null, null);
        db.delete("video_position", null, null);
        db.delete("offline_class_new", "userid=?", new String[]{String.valueOf(userid)});
        db.close();
    }

    /**
     * Removes every offline_class_new row of every user; no other table is touched.
     */
    public void delectVideoTable() {
        SQLiteDatabase db = dbh.getReadableDatabase();
        db.delete("offline_class_new", null, null);
        db.close();
    }
}

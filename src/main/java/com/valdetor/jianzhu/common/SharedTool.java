/*
 * Wraps Android SharedPreferences for small pieces of user and app state: selected course, exam
 * subject and type, login and token data, flags and counters. Each write/read pair uses its own
 * preferences file and key names, so a read sees only what its matching write stored. Reads fall
 * back to defaults such as 0, false, an empty string or null when nothing was saved. Writes use
 * commit, which saves synchronously before returning; its success result is not checked. Callers
 * get the single instance through getInstance.
 */
package com.valdetor.jianzhu.common;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

public class SharedTool {
	/**
	 * Public and mutable, so code outside getInstance can replace or clear the shared instance.
	 */
	public static SharedTool instance;

	private SharedTool() {
	}

	public static SharedTool getInstance() {

		// The first call creates the object; later calls return that same one.
		if (instance == null) {
			instance = new SharedTool();
		}
		return instance;
	}
	
	
	/**
	 * 保存当前被选中的课程信息
	 * */
	public void writeMainSelect(Context mcontext, int jno) {
		SharedPreferences myshare = mcontext.getSharedPreferences("select_class",
				                                                  android.content.Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = myshare.edit();
		// Clearing first removes every other key in the select_class file, so after this write it
		// holds only select.
		editor.clear();
		editor.putInt("select", jno);
		editor.commit();
	}
	/**
	 * 读取当前被选中的课程信息
     * */
	public int readMainSelect(Context mcontext){
		SharedPreferences myshare = mcontext.getSharedPreferences("select_class",
				                                                  android.content.Context.MODE_PRIVATE);
		// Returns 0 when nothing has been saved, so a saved 0 and no saved value read the same.
		return myshare.getInt("select", 0);
	}
	
	/**
	 * 保存当前科目选中的科目名称和id
     * */
	public void writeExamSubjects(Context context,String kmname,String kmid){
		// Mode 0 is the numeric value of Context.MODE_PRIVATE, so this file is private like the
		// others here.
		SharedPreferences sp = context.getSharedPreferences("exam_subjects", 0);
		SharedPreferences.Editor editor = sp.edit();
		// Clearing drops any older keys in exam_subjects before both values are stored together.
		editor.clear();
		editor.putString("kmname", kmname);
		editor.putString("kmid", kmid);
		editor.commit();
	}
	
	/**读取当前科目的id和name
     * */
	public HashMap<String, String> readExamSubjectsMap(Context context){
		SharedPreferences sp = context.getSharedPreferences("exam_subjects", 0);
		HashMap<String, String> hashMap = new HashMap<String, String>();
		// Missing values come back as empty strings, and both keys are always put into the map.
		hashMap.put("kmname", sp.getString("kmname", ""));
		hashMap.put("kmid", sp.getString("kmid", ""));
		return hashMap;
	}
	
	
	/**保存当前考试类型的信息
     * */
	public void  writeExamtypeInfo(Context context,String tid,String kid,String examTypeName,String exam_type_name_year){
		SharedPreferences sp = context.getSharedPreferences("exam_type_info", 0);
		SharedPreferences.Editor editor = sp.edit();
		// Clearing before the four puts means a later read never mixes fields from an earlier exam
		// type.
		editor.clear();
		editor.putString("tid", tid);
		editor.putString("kid", kid);
		editor.putString("exam_type_name", examTypeName);
		editor.putString("exam_type_name_year", exam_type_name_year);
		editor.commit();
	}
	
	/**读取当前考试类型的信息
     * */
	public HashMap<String,String> readExamTypeInfo(Context context){
		SharedPreferences sp = context.getSharedPreferences("exam_type_info", 0);
		HashMap<String, String> hashMaps = new HashMap<String,String>();
		hashMaps.put("tid", sp.getString("tid", ""));
		hashMaps.put("kid", sp.getString("kid", ""));
		hashMaps.put("exam_type_name", sp.getString("exam_type_name", ""));
		hashMaps.put("exam_type_name_year", sp.getString("exam_type_name_year", ""));
		return hashMaps;
	}
	
	/**写入登录状态
	 * */
	public void writeLoginState(Context context,String userid,String name,String password){
		SharedPreferences   preferences = context.getSharedPreferences("loginstate",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=  preferences.edit();
		// There is no clear here, unlike the exam writes, so other keys in loginstate survive
		// except password, which is removed below.
		editor.putString("userid", userid);
		editor.putString("name", name);
		// 密码不保存（无人读取），并删掉以前保存的明文密码
		editor.remove("password");
		editor.commit();
	}
	
	/**读出登录状态
	 * */
	public String[] readLoginState(Context context){
		SharedPreferences preferences = context.getSharedPreferences("loginstate",Context.MODE_PRIVATE);
		// Missing values come back as null. The order is userid, name, password; the password is
		// not saved, so it is always null.
		String userid = preferences.getString("userid", null);
		String name = preferences.getString("name", null);
		String password = preferences.getString("password", null);
		String[] ss ={userid,name,password};
		return ss;
	}
	
	/**保存成功登陆用户的token和userid
	 * */
	public void writeUserToken(Context context,String user_token,String user_id,String user_login_time) {
		SharedPreferences  preferences = context.getSharedPreferences("write_token", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=  preferences.edit();
		editor.putString("token_user", user_token);
		editor.putString("userId", user_id);
		editor.putString("userlogintime", user_login_time);
		editor.commit();
	}
	
	/**读取token和userid
	 * */
	public String[] readUserToken(Context context) {
		SharedPreferences pres = context.getSharedPreferences("write_token", Context.MODE_PRIVATE);
		// Token and id default to empty strings, but the login time defaults to null.
		String token = pres.getString("token_user", "");
		String userId = pres.getString("userId", "");
		String userTime = pres.getString("userlogintime", null);
		// The array order differs from writeUserToken's argument order: index 0 is the user id, 1
		// the token, 2 the login time. After writeUserToken(ctx, t1, u1, x) this returns {u1, t1,
		// x}.
		String[] ss ={userId,token,userTime};
		return ss;
	}
	
	/**伪在线
	 * 改变值
	 *
	 * */
	public void writeLoginState_iwifi(Context context,Boolean iwifi){
		SharedPreferences preferences = context.getSharedPreferences("loginstate_iwifi", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=  preferences.edit();
		// The Boolean is unboxed for putBoolean, so passing null throws a NullPointerException.
		editor.putBoolean("iwifi", iwifi);
		editor.commit();
	}
	/**
	 * 伪在线
	 * 读取值
	 * */
	public boolean readLoginState_iwifi(Context context){
		SharedPreferences preferences = context.getSharedPreferences("loginstate_iwifi", Context.MODE_PRIVATE);
		// Defaults to true when never written, unlike readWifiState, which defaults to false.
		return preferences.getBoolean("iwifi", true);
	}
	
	public void writerIndex(Context context,int cishu){
		SharedPreferences sharedpf = context.getSharedPreferences("if_index", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=  sharedpf.edit();
		editor.putInt("cishu", cishu);
		editor.commit();
	}
	
	public int readIndex(Context context){
		SharedPreferences sharedpf = context.getSharedPreferences("if_index", Context.MODE_PRIVATE);
		return sharedpf.getInt("cishu", 0);
	}
	
	/**
	 * Unlike writeExamtypeInfo, tid and kid are stored here as ints in a separate Exam file, so
	 * the two exam records do not share values.
	 */
	public void writerExam(Context context, int tid, int kid,String kname) {
		SharedPreferences sharedpf = context.getSharedPreferences("Exam", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=  sharedpf.edit();
		editor.putInt("tid", tid);
		editor.putInt("kid", kid);
		editor.putString("kname", kname);
		editor.commit();
	}
	
	public Object[] readExam(Context context) {
		SharedPreferences sharedpf = context.getSharedPreferences("Exam", Context.MODE_PRIVATE);
		int tid = sharedpf.getInt("tid", 0);
		int kid = sharedpf.getInt("kid", 0);
		String kname=sharedpf.getString("kname", null);
		// The ints are boxed into Integer objects, so callers cast indexes 0 and 1 to Integer and
		// index 2 to String; with nothing saved this returns {0, 0, null}.
		Object[] ss ={tid,kid,kname};
		return ss;
	}
	
	public void weiterExamSUM(Context context, int sum) {
		SharedPreferences sharedpf = context.getSharedPreferences("sum", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=  sharedpf.edit();
		editor.putInt("sum", sum);
		editor.commit();
	}
	
	public int readSUM(Context context) {
		SharedPreferences sharedpf = context.getSharedPreferences("sum", Context.MODE_PRIVATE);
		return sharedpf.getInt("sum", 0);
	}
	
	public void writeWifiState(Context context,boolean wifi_state){
		   SharedPreferences sp = context.getSharedPreferences("wifi_state", Context.MODE_PRIVATE);
		   SharedPreferences.Editor editor=  sp.edit();
		   editor.putBoolean("wifi_state", wifi_state);
		   editor.commit();
		
	}
	public boolean readWifiState(Context context){
		SharedPreferences sp = context.getSharedPreferences("wifi_state",Context.MODE_PRIVATE);
		return sp.getBoolean("wifi_state", false);
	}
	
	/**
	 * The caller chooses the key, so one environment_name file can hold many named entries side by
	 * side.
	 */
	public void writeEnvironment(Context context,String environment,String environmentName) {
		SharedPreferences sp = context.getSharedPreferences("environment_name", 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(environment, environmentName);
		editor.commit();
	}
	
	public String readEnvironment(Context context,String environment) {
		SharedPreferences sp = context.getSharedPreferences("environment_name", 0);
		// Returns null for a key that was never written.
		return sp.getString(environment, null);
	}
	
	public void writeEnvironmentFlag(Context context,int environmentflag) {
		SharedPreferences sp = context.getSharedPreferences("environment_flag", 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("environment_flag", environmentflag);
		editor.commit();
	}
	
	public int readEnvironmentFlag(Context context) {
		SharedPreferences sp = context.getSharedPreferences("environment_flag", 0);
		return sp.getInt("environment_flag", 0);
	}
	
	public void writeEnvironmentNum(Context context,int environmentflag) {
		SharedPreferences sp = context.getSharedPreferences("environment_num", 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("environment_num", environmentflag);
		editor.commit();
	}
	
	public int readEnvironmentNum(Context context) {
		SharedPreferences sp = context.getSharedPreferences("environment_num", 0);
		return sp.getInt("environment_num", 0);
	}
	
	
	
	/**
	 * 保存是否首次登录
	 * **/
	public void writeFirstLogin(Context context,boolean flag) {
		SharedPreferences sp = context.getSharedPreferences("isFirstLogin", 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("isFirstLogin", flag);
		editor.commit();
	}
	/**
	 * 读取是否首次登录
	 * **/
	public boolean readFirstLogin(Context context) {
		SharedPreferences sp = context.getSharedPreferences("isFirstLogin", 0);
		// Reads false until writeFirstLogin has stored a value.
		return sp.getBoolean("isFirstLogin", false);
	}
	
	/**
	 * 保存离线列表的索引
	 * **/
	public void writeLiXianIndex(Context context,int LiXianIndex){
		SharedPreferences sp = context.getSharedPreferences("writeLiXianIndex", 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("writeLiXianIndex", LiXianIndex);
		editor.commit();
	}
	
	public int readLiXianIndex(Context context){
		SharedPreferences sp = context.getSharedPreferences("writeLiXianIndex", 0);
		// Returns 0 when no index has been stored.
		return sp.getInt("writeLiXianIndex", 0);
	}
	
}

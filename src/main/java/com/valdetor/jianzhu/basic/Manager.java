/*
 * Holds app-wide state in static fields: preference files and their editors, login and user ids,
 * filter strings, and lists shared with adapters. getInstance builds the single instance on its
 * first call, and that call opens three preference files and creates the FileHelper. The static
 * editors stay null until then, so initFileCache and deleteFileCache need getInstance to have run
 * first. The "ht_sp_file" preferences are cleared whenever the cache directory is emptied, found
 * empty or recreated.
 */
package com.valdetor.jianzhu.basic;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;

import com.valdetor.jianzhu.common.Constant;
import com.valdetor.jianzhu.common.FileHelper;
import com.valdetor.jianzhu.model.FirstTitleItem;
import com.valdetor.jianzhu.model.MyClassDetail;
import com.valdetor.jianzhu.model.VideoOffLineDetail;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Manager {
	
	private final static String TAG = "Manager";
	private Context context;
	/**
	 * Created by the first getInstance call and kept from then on; contexts passed to later calls
	 * are ignored.
	 */
	private static Manager instance;
	
	

	public static SharedPreferences fileSp,bindingBl,userSp,shareSp;
	public static SharedPreferences.Editor fileSpEditor,bindingBlEditor,userSpEditor,shareSpEditor;
	public static FileHelper fileHelper;
	
	public static List<FirstTitleItem> commonTitleList = null;
	public static Boolean titleEidtBl = false;
	public static int loginState=0;
	public static String keyword = "\ufffd\ufffd";
	public static String shop_tab_common = "null";
	public static String category_common = "null";
	public static String diqu_common = "null";
	public static String kemu_common = "quanbu";
	
	
	public static Button shopBackButton = null;
	public static View.OnClickListener listenter = null;
	public static Boolean isOfflineVideoBl = false;
	
	/**
	 * VideoPopuAdapter reads this list directly, so it must be set before that adapter is used.
	 */
	public static List<MyClassDetail> myClassDetailList=null;
	public static ArrayList<VideoOffLineDetail> offLineManagerDetails = null;
	
	public static String lession = null;
	
	public static String userid=null;
	public static String classId = null;
	public static String username = null;
	public static String backone = null;
	public static Boolean isOffliningBoolean=false ;
	
	public static  int SelectItem=2;
	public static int IS_CHANGE_AREA = 0;
	
	
	/**
	 * Keeps the context of whichever caller triggered creation.
	 */
	private Manager(Context context){
		this.context = context;
		fileHelper = new FileHelper();
		fileSp = context.getSharedPreferences(
				"ht_sp_file",
				Context.MODE_PRIVATE);
		fileSpEditor = fileSp.edit();
		
		bindingBl = context.getSharedPreferences(
				"ht_sp_share",
				Context.MODE_PRIVATE);
		bindingBlEditor = bindingBl.edit();
		
		shareSp = context.getSharedPreferences(
				"ht_sp_share_data",
				Context.MODE_PRIVATE);
		shareSpEditor = shareSp.edit();
		
	
	}
	
	
	
	public static Manager getInstance(Context context){
		if (instance == null) {
			instance = new Manager(context);
		}
		return instance;
	}
	
	/**
	 * 初始化文件系统
	 */
	public void initFileCache() {
		// mkdir creates only the last directory in the path, so the parent directories must
		// already exist.
		File file = new File(Constant.HT_HOME_PATH);
		File file2 = new File(Constant.CACHE_PATH);
		if (!file.exists()) {
			file.mkdir();
		}
		
		// An empty cache directory, or one that had to be created, clears the file preferences so
		// that no entries remain for files that are absent.
		if (file2.exists()) {
			if (file2.list().length == 0) {
				fileSpEditor.clear();
				fileSpEditor.commit();
			}			
		}else {
			file2.mkdir();
			fileSpEditor.clear();
			fileSpEditor.commit();
		}
		
		// The same clearing is applied when the home directory holds nothing.
		if (file.exists()) {
			if (file.list().length == 0) {
				fileSpEditor.clear();
				fileSpEditor.commit();
			}			
		}
		
	}
	
	/**
	 * 删除缓存文件
	 */
	public void deleteFileCache() {
		// Deletes only direct children; File.delete fails on a directory that is not empty, so
		// nested content stays. The preferences are then cleared either way.
		File file = new File(Constant.CACHE_PATH);
		//清空缓存文件
		File file2 = new File(Constant.CACHE_PATH);
		if(file.exists()){
			File[] files = file.listFiles();
			for (File f : files) {
				f.delete();
			}
		}
		if(file2.exists()){
			File[] files = file2.listFiles();
			for (File f : files) {
				f.delete();
			}
		}
		fileSpEditor.clear();
		fileSpEditor.commit();
		// System.gc only asks the runtime to collect garbage; it does not force a collection.
		System.gc();
	}

	
}

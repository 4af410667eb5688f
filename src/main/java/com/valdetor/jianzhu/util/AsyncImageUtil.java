package com.valdetor.jianzhu.util;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads an image into a directory once; later calls reuse the file by its name taken from the
 * URL.
 */
public class AsyncImageUtil {
	
	
	public static  String getImage(String iamge,String fileDirString) throws Exception{
		File fileMuFile = new File(fileDirString);
		if(!fileMuFile.exists()){
			fileMuFile.mkdirs();
		}
		File mLoadFIle = new File(fileDirString,  Utils.subStringImageUrl(iamge));
		
		Log.e("cacheDir", mLoadFIle.getAbsolutePath());
		String path = null;
		// An existing file is returned without a network request; a download is written to a
		// ".tmp" file and renamed only when complete, so a partial one is never reused.
		if(mLoadFIle.exists()){
		
			path =  mLoadFIle.getAbsolutePath();
		}else{
			
			
			 URL url = new URL(iamge);
			 HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			 conn.setConnectTimeout(5*1000);
			 //设置请求的方式
			 conn.setRequestMethod("GET");
			 int se = conn.getResponseCode();
			 // When the status is not 200 nothing is written and null is returned.
			 if(se == 200){
				 File tmpFile = new File(fileDirString, mLoadFIle.getName() + ".tmp");
				 FileOutputStream fos = new FileOutputStream(tmpFile);
				 InputStream is = conn.getInputStream();
				 
				 byte[] buffer = new byte[1024];
				 
				 int len = 0;
				 try {
					 while((len=is.read(buffer)) != -1){
					 fos.write(buffer, 0, len);
					 }
				 } finally {
					 is.close();
					 fos.close();
				 }
				 tmpFile.renameTo(mLoadFIle);
				 Log.e("cacheDir", mLoadFIle.toString()+"cacheDir3");
				 path = mLoadFIle.getAbsolutePath();
			 }
		}
		return  path;
	}
	
	
	
}

/*
 * Copies an input stream into a file that must not yet exist, returning true only when the file
 * was newly created and the copy ran without an IOException; the finally block closes the input
 * stream every time.
 */
package com.valdetor.jianzhu.common;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileHelper {
	public synchronized boolean toFile(String file_name,InputStream in)throws IOException{
		boolean b=false;
		File file=new File(file_name);
		try{
			
		// If the file already exists, createNewFile returns false, nothing is written and the
		// result stays false.
		if(file.createNewFile()){
			FileOutputStream out=new FileOutputStream(file);
			byte[] temp=new byte[Constant.FILE_READ_BUFFER];
			int i=0;
			while((i=in.read(temp))>0){
				out.write(temp,0,i);
			}
			
		
			out.close();
			b=true;
		}
		
		}catch(IOException e){
			b=false;
		}finally{
			in.close();
		}
		return b;
		
	}
}

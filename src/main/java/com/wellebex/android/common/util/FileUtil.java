/*
 * Opens a file in another app: openFile builds an ACTION_VIEW intent whose type comes from
 * getMIMEType. If starting the activity throws, for instance when no installed app accepts the
 * intent, it shows a toast instead.
 */
package com.wellebex.android.common.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class FileUtil {
	
	/**
	 * 点击附件，打开该附件
	 * @param context   Acitivty的上下文信息
	 * @param f    附件
	 */
	public static void openFile(Context context,File f) {
		try {
			Intent intent = new Intent();  
	        // Needed so that startActivity works when the context passed in is not an Activity.
	        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        //设置intent的Action属性  
	        intent.setAction(Intent.ACTION_VIEW);
	        String type = getMIMEType(f);
	        //设置intent的data和Type属性  
	        intent.setDataAndType(Uri.fromFile(f), type);
	        //开启新的activity  
	        context.startActivity(intent);
		} catch (Exception e) {
			GeneralUtil.showToast(context,
					"\u60a8\u6ca1\u6709\u6253\u5f00\u8be5\u6587\u4ef6\u7684\u8f6f\u4ef6\uff0c\u8bf7\u6309\u9875\u9762\u63d0\u793a\u5b89\u88c5\u76f8\u5173\u8f6f\u4ef6\uff01");
		} 
	}
	
	private static String getMIMEType(File f) {
		String type = "";
		String fileName = f.getName();
		// 取得扩展名 
		String end = fileName.substring(fileName.lastIndexOf(".") + 1,
				fileName.length()).toLowerCase(); 
		if (end.equals("m4a") || end.equals("mp3") || end.equals("mid") || end.equals("xmf") || end.equals("ogg") || end.equals("wav")) { 
			type = "audio/*"; 
		} 
		else if (end.equals("3gp") || end.equals("mp4")) { 
			type = "video/*"; 
		}
		else if (end.equals("jpg") || end.equals("gif") || end.equals("png") || end.equals("jpeg") || end.equals("bmp")) { 
			type = "image/*"; 
		}  
		else if (end.equals("apk")) { 
			type = "application/vnd.android.package-archive"; 
		}  
		else if (end.equals("pdf")) {
			type = "application/pdf"; 
		}
        else if (end.equals("doc")||end.equals("docx")) { 
            // Both doc and docx map to the same type here.
            type = "application/msword"; 
        } 
		else {//如果无法直接打开，就跳出软件列表给用户选择  
		     type = "*/*"; 
		} 
		return type;
	}
	
}

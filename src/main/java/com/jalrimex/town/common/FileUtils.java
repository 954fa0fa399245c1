/*
 * Static file helpers: the external storage root path, and a byte copy from one path to another in
 * 1 KB chunks that reports success as a boolean.
 */
package com.jalrimex.town.common;

import android.os.Environment;

import java.io.FileInputStream;
import java.io.FileOutputStream;

import com.jalrimex.town.debug.DebugLog;

public class FileUtils {
	public static String getExternalStoragePath(){
		return Environment.getExternalStorageDirectory().getPath();
	}
	
	public static boolean copyFile(String src, String dest) {
		boolean result = true;

		DebugLog.debug("FileIO", "copy(" + src + ", " + dest + ")");

		FileInputStream inStream = null;
		FileOutputStream outStream = null;

		try {
			inStream = new FileInputStream(src);
			outStream = new FileOutputStream(dest);

			byte[] buffer = new byte[1024];
			int length;
			while ((length = inStream.read(buffer)) > 0) {
				outStream.write(buffer, 0, length);
			}

			inStream.close();
			outStream.close();
		} catch (Exception e) {
			result = false;
			e.printStackTrace();

			try {
				if (inStream != null) {
					inStream.close();
				}
				if (outStream != null) {
					outStream.close();
				}
			} catch (Exception ex) {
			}
		}

		return result;
	}
}

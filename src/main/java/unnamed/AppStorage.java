/*
 * Builds and creates app folders under a fixed directory on external storage, asks the media
 * scanner to index new files, and writes byte arrays to disk. Each directory getter appends its
 * own subfolder to the root, creates it if missing and returns the path with a trailing slash.
 * notifyMediaScanner needs setContext to have been called first.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 管理应用存储地址
 */
public class AppStorage {

	/**
	 * Shared by all the static calls; only notifyMediaScanner reads it, and it stays null until
	 * setContext runs.
	 */
	private static Context context;
	public static void setContext(Context c) {
		context = c;
	}
	
	private static String getRootDir() {
		return Environment.getExternalStorageDirectory().getPath() + "/com.eldavik.gmp.yueryuan/";
	}

	public static String getTempDir() {
		String dir = getRootDir() + ".temp/";
		ensureDirExists(dir);
		return dir;
	}
	
	public static String getDownloadDir() {
		String dir = getRootDir() + "download/";
		ensureDirExists(dir);
		return dir;
	}
	
	public static String getSavePicDir() {
		String dir = getRootDir() + "save_pic/";
		ensureDirExists(dir);
		return dir;
	}
	
	public static String getGrowthDir() {
		String dir = getRootDir() + "小树苗建成长/";
		ensureDirExists(dir);
		return dir;
	}
	
	public static String getCrashDir() {
		String dir = getRootDir() + "crash/";
		ensureDirExists(dir);
		return dir;
	}

	public static String getHeadPicDir() {
		String dir = getRootDir() + ".headPic/";
		ensureDirExists(dir);
		return dir;
	}

	public static void notifyMediaScanner(String filePath) {
		File targetFile = new File(filePath);
		
		// From KitKat on, only the given file is scanned; on older releases a media-mounted
		// broadcast for the file's parent folder is sent instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){ 
			Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			Uri fileUri = Uri.fromFile(targetFile);
			scanIntent.setData(fileUri);
			context.sendBroadcast(scanIntent);
		} else{
			Intent scanIntent = new Intent(Intent.ACTION_MEDIA_MOUNTED);
		    scanIntent.setData(Uri.parse("file://" + targetFile.getParent())); 
		    context.sendBroadcast(scanIntent);
		}
	}
	
	private static void ensureDirExists(String dir) {
		File targetDir = new File(dir);
		if(!targetDir.exists()) {
			targetDir.mkdirs();
		}
	}


	public static void saveBytes(String path, String fileName, byte[] datas) throws Exception {

		String status = Environment.getExternalStorageState();
		// When external storage is not mounted, nothing is written and no exception is thrown.
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			File fileDir = new File(path);
			if(!fileDir.exists()){

				fileDir.mkdirs();
			}

			String saveFileName = path+"/"+fileName;
			FileOutputStream outputStream = new FileOutputStream(saveFileName);
			outputStream.write(datas);
			outputStream.close();

		}

	}
	

}

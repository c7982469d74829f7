/*
 * Fetches a remote image into the app's picture directory once and reports its local path.
 * download makes sure the directory exists. downloadToFile names the file after the last URL
 * segment and reuses the file if it is already present; otherwise it streams the image in on an
 * AsyncTask background thread. The callback then runs on the main thread, and only when the file
 * exists.
 */
package unnamed;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class ImageDownloader {

	/**
	 * 检查图片是否在本地存在，没有下载到应用匹配目录
	 * @param imgUrl
	 */
	public static void download(String imgUrl, DownloadCallback callback) {
		String downloadDirPath = StoragePaths.getSavePicDir();
		File downloadDir = new File(downloadDirPath);
		if(!downloadDir.exists()) {
			downloadDir.mkdirs();
		}

		downloadToFile(downloadDir.getPath(), imgUrl, callback);
	}

	/**
	 * 下载图片
	 * @param dir 图片保存到的目录地址
	 * @param url 图片的下载地址
	 */
	private static void downloadToFile(final String dir, final String url, final DownloadCallback callback) {
		Logger.debug("下载图片的url",url+"图片地址");
		new AsyncTask<Void, Void, String>() {
			String fileName;
			InputStream in = null;
			OutputStream out = null;
			
			@Override
			protected String doInBackground(Void... params) {
				return downloadInBackground(params);
			}

			@Override
			protected void onPostExecute(String result) {
				notifyResult(result);
			}
			
			/**
			 * 在后台下载图片
			 * @param params
			 * @return
			 */
			protected String downloadInBackground(Void... params) {
				String[] strArray = url.split("/");
				int count = strArray.length;
				// For "a/b/pic.jpg?v=2" the name is "pic.jpg?v=2": any query string stays part of
				// the file name, and the substring call keeps the whole segment.
				String strEnd = strArray[count - 1];
				fileName = strEnd.substring(0, strEnd.length());
				File localImgFile = new File(dir + File.separator + fileName);
				// A file of that name from an earlier download is returned without contacting the
				// network, even if the content behind the URL has changed.
				if(localImgFile.exists()) {
					return localImgFile.getPath();
				}

				try {
					in = new URL(url).openStream();
					if(in == null) return null;
					
					out = new FileOutputStream(localImgFile);
					
					byte [] b = new byte[1024];
					int len = -1;
					while((len=in.read(b)) != -1) {
						out.write(b, 0, len);
					}
					
					if (in != null) {
						in.close();
					}
					
					if (out != null) {
						out.close();
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
					// 下载中断时删除不完整的文件，不回调也不留给下次复用
					localImgFile.delete();
				} 

				// The path is returned whenever the file exists, and notifyResult uses this to
				// decide whether to call the callback.
				return localImgFile.exists() ? localImgFile.getPath() : null;
			}
			
			/**
			 * 对执行结果产生回调
			 * @param result
			 */
			protected void notifyResult(String result) {
				super.onPostExecute(result);

				if(result != null) {
					callback.onDownloaded(result);
				}
			}
		}.execute();
	}
	
	/**
	 * 图片下载完成后回调
	 */
	public static interface DownloadCallback {
		/**
		 * 
		 * @param imgFilePath 下载得到的图片地址
		 */
		void onDownloaded(String imgFilePath);
	}

}

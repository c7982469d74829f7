/*
 * Downloads the constructor's URL into the constructor's file path on a background thread and
 * reports start, percent progress and the final result to an optional listener on the UI thread.
 * doInBackground streams the response in 1024-byte chunks and publishes a percentage after each
 * chunk, and onProgressUpdate forwards it unless the task was cancelled. errorMessage is written
 * during the background work and read by onPostExecute, which picks onSuccess or onFailure from
 * the returned flag. Arguments passed to execute are not read.
 */
package unnamed;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class FileDownloadTask extends AsyncTask<String, Integer, Boolean> {

    private String          url;
    private String          filePath;
    /**
     * May be null; every callback checks it before use.
     */
    private DownloadListener listener;
    /**
     * Set only on the failure paths in doInBackground, so it stays null after a successful
     * download.
     */
    private String          errorMessage;

    public FileDownloadTask(String url, String filePath, DownloadListener listener) {
        this.url = url;
        this.filePath = filePath;
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        if (isCancelled()) return false;
        try {
            // 新建连接实例
            URL        fileUrl = new URL(url);
            // 打开连接
            URLConnection conn = fileUrl.openConnection();
            // 得到输入流
            InputStream inputStream = conn.getInputStream();
            int fileSize = conn.getContentLength(); // 根据响应获取文件大小

            File targetFile = new File(filePath);
            // Missing parent directories are created first so FileOutputStream can open the target
            // path.
            if (!targetFile.getParentFile().exists())
                targetFile.getParentFile().mkdirs();
            // An existing file at the path is deleted before writing; if the delete fails the task
            // ends with this message and onFailure receives it.
            if (targetFile.exists()) {
                boolean flag = targetFile.delete();
                if (!flag) {
                    errorMessage = "存储路径下的同名文件删除失败！";
                    return false;
                }
            }

            byte[]       buffer       = new byte[1024]; // 数据包缓存区
            int          byteCount    = 0;
            int          downSize     = 0;
            OutputStream outputStream = new FileOutputStream(targetFile.getAbsolutePath());
            while ((byteCount = inputStream.read(buffer)) != -1) // 读取到数据缓存区
            {
                outputStream.write(buffer, 0, byteCount); // 从缓存区输出到文件里得以保存
                downSize += byteCount;
                // The percentage is bytes written so far over the reported content length, e.g.
                // 512 of 2048 bytes gives 25.
                publishProgress((int) (((float) downSize / fileSize) * 100));
            }
            inputStream.close();
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            errorMessage = e.getMessage();
            return false;
        }
        return true;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (listener != null) {
            listener.onStart();
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        if (listener != null) {
            if (result) {
                listener.onSuccess(new File(filePath));
            } else {
                // onFailure still receives a File for the target path, which may hold part of the
                // download or nothing.
                listener.onFailure(new File(filePath), errorMessage);
            }
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        if (isCancelled()) return;
        if (values != null && values.length > 0 && listener != null) {
            listener.onProgress(values[0]);
        }
    }

    public interface DownloadListener {
        void onStart();

        void onProgress(int percent);

        void onSuccess(File file);

        /**
         * 下载失败
         */
        void onFailure(File file, String errorMessage);
    }
}

/*
 * Downloads a URL to a file with a conditional GET. The Last-Modified value from the previous
 * success is sent as If-Modified-Since, so a 304 leaves the existing file untouched. The body goes
 * to file_path plus ".temp" and is renamed to file_path only after the whole stream is copied. Any
 * error deletes the temp file and rethrows, and the setter lets a saved Last-Modified value seed a
 * new instance.
 */
package unnamed;

import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileDownloader {
    /**
     * Null or empty makes the next request unconditional.
     */
    private String lastModified;

    public void download(String url, String file_path) throws Exception {
        File file = new File(file_path + ".temp");
        try {
            URL uri = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) uri.openConnection();
            conn.setConnectTimeout(5 * 1000);
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            if (!TextUtils.isEmpty(lastModified)) {
                conn.setRequestProperty("If-Modified-Since", lastModified);
            }
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            int status = conn.getResponseCode();
            if (status == 200) {
                InputStream in = conn.getInputStream();
                FileOutputStream outputStream = new FileOutputStream(file);
                int len = -1;
                byte[] buffer = new byte[1024];
                while ((len = in.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, len);
                }
                in.close();
                outputStream.close();
                // Saved only after a full 200 download; a response without the header stores null,
                // so the next request is unconditional.
                lastModified = conn.getHeaderField("Last-Modified");
                file.renameTo(new File(file_path));
            } else if (status == 304) {
                Logger.log("文件无更新，服务端返回代码：" + status);
            } else {
                Logger.log("下载文件失败，服务端返回代码：" + status);
                throw new Exception("下载文件失败，服务端返回代码：" + status);
            }
        } catch (Exception ex) {
            // Also runs for statuses other than 200 and 304, because that branch throws inside the
            // try.
            file.delete();
            ex.printStackTrace();
            throw ex;
        }
    }

    public String getLastModified() {
        return lastModified;
    }

    public void setLastModified(String lastModified) {
        this.lastModified = lastModified;
    }
}

/*
 * Static file helpers for the bundle update flow: unzipping a package, reading the bundle from
 * assets or storage, reading a patch file as text, copying image files and deleting files or
 * directory trees. Most failures are caught, printed and turned into false, an empty string or a
 * silent return instead of being thrown, so callers must check results rather than rely on
 * exceptions.
 */
package unnamed;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtils {
    /**
     * 解压
     *
     * @param srcFilePath 要解压的zip包的绝对路径
     * @param destDir     要解压到的目录的绝对路径
     * @return 全部解压成功时为true，出错时为false
     */
    public static boolean unzip(String srcFilePath, String destDir) {
        Logger.debug("源文件=" + srcFilePath);
        Logger.debug("解压到目标文件夹=" + destDir);
        try {
            ZipInputStream zipinputstream = new ZipInputStream(new FileInputStream(srcFilePath));
            ZipEntry zipentry;
            try {
                // Entries are read in archive order; for each one, read returns -1 at the end of
                // that entry, which ends the copy loop below.
                while ((zipentry = zipinputstream.getNextEntry()) != null) {
                    String entryName = zipentry.getName();
                    if (zipentry.isDirectory()) {
                        // 如果zipentry是个目录，则创建目录
                        entryName = entryName.substring(0, entryName.length() - 1);
                        // The trailing slash of a directory entry is dropped before the path is
                        // built, e.g. "img/" becomes destDir/img.
                        File folder = new File(destDir + File.separator + entryName);
                        folder.mkdirs();
                    } else { // 如果zipentry是个文件，则将解压文件写到目标文件中
                        // Canonical paths resolve any .. parts, so an entry such as ../x lands
                        // outside destDir and is skipped; the trailing separator in the check
                        // stops a sibling directory such as destDir2 from matching.
                        File file = new File(destDir + File.separator + entryName);
                        // 跳过会写到目标目录之外的条目
                        if (!file.getCanonicalPath().startsWith(new File(destDir).getCanonicalPath() + File.separator)) {
                            continue;
                        }
                        // 压缩包里可能没有单独的目录条目，先创建上级目录
                        file.getParentFile().mkdirs();
                        // Creates an empty file if none exists; the FileOutputStream then
                        // truncates and fills it.
                        file.createNewFile();
                        FileOutputStream fileoutputstream = new FileOutputStream(file);
                        int b;
                        byte buffer[] = new byte[1024];
                        // Copies the current entry in 1024-byte chunks until read reports its end.
                        while ((b = zipinputstream.read(buffer)) != -1) {
                            fileoutputstream.write(buffer, 0, b);
                            fileoutputstream.flush();
                        }
                        fileoutputstream.close();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                zipinputstream.close();
                // A read or write error partway through returns false and leaves any files already
                // extracted in place.
                return false;
            }
            zipinputstream.close();
            return true;
        } catch (FileNotFoundException e) {
            // An archive that cannot be opened also yields false.
            e.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        return false;
    }

    /**
     * 读取assets文件夹下的bundle文件内容
     */
    public static String readJsBundleFromAssets(Context ctx) {
        Logger.debug("getJsBundleFromAssets: ");
        String text = "";
        //读取assets文件夹下的bundle文件内容
        try {
            // Reads the bundle packaged in the APK assets under this fixed name.
            InputStream inputStream = ctx.getAssets().open("index.android.jsbundle");
            int size = inputStream.available();

            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();
            // Decoded as UTF-8; any IOException leaves the result as an empty string.
            text = new String(buffer, "UTF-8");

        } catch (IOException e) {
            e.printStackTrace();
        }
        return text;
    }

    /**
     * 从sd卡上读取bundle文件内容
     */
    public static String readJsBundleFromSdCard(String bundlePath) {
        Logger.debug("getJsBundleFromSDCard: ");
        String text = "";
        //读取sdcard上的bundle文件内容
        try {
            // Same reading scheme as the assets version, but from a file path; a missing file
            // yields an empty string.
            InputStream inputStream = new FileInputStream(bundlePath);
            int size = inputStream.available();

            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();
            text = new String(buffer, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return text;
    }

    public static String readFileToString(String filePath) {
        Logger.debug("将.pat文件转换为String ");
        FileReader file = null;
        File receiveFile = new File(filePath);
        // Appends 1024-char chunks until read returns -1; FileReader decodes with the platform
        // default charset.
        char[] chars = new char[1024];
        int len = 0;
        StringBuilder result = new StringBuilder();
        try {
            file = new FileReader(receiveFile);
            while ((len = file.read(chars)) != -1) {
                result.append(chars, 0, len);
            }
            return result.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The reader is closed in finally on both the success and the error path.
            if (file != null) {
                try {
                    file.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached only after an IOException, including when the file is missing.
        return "";
    }

    /**
     * @param srcFilePath  要复制图片目录
     * @param destFilePath 目的目录
     */
    public static void copyImages(String srcFilePath, String destFilePath) {
        Logger.debug("copyPatchImgs: srcFilePath=" + srcFilePath + "  destFilePath=" + destFilePath);
        File srcFile = new File(srcFilePath);
        // 判断源文件是否存在
        if (!srcFile.exists()) {
            return;
        }
        if (srcFile.listFiles() == null) {
            return;
        }
        // 获取文件一级目录列表
        File[] filePath = srcFile.listFiles();

        // File names are appended straight onto the paths, so both must end with a separator, e.g.
        // "a/mdpi/" + "x.png"; subdirectories are skipped because copyFile only copies regular
        // files.
        for (File file : filePath) {
            // 遍历列表
            copyFile(new File(srcFilePath + file.getName()), new File(destFilePath + file.getName()), true);
        }
    }


    /**
     * 复制文件到指定的位置
     *
     * @param srcFile  文件的路径
     * @param destFile 目标文件
     * @param cover    是否覆盖
     */
    public static void copyFile(File srcFile, File destFile, Boolean cover) {
        // 源文件不存在、不是文件或不可读时直接返回
        if ((!srcFile.exists()) || (!srcFile.isFile()) || (!srcFile.canRead())) {
            return;
        }
        // 检查目标文件夹是否存在，不存在则创建
        File destFolder = destFile.getParentFile();
        // Creates missing parent directories so that the output stream can open.
        if (!destFolder.exists()) {
            destFolder.mkdirs();
        }
        // 如果存在目标文件，则先删除后创建新文件
        if (destFile.exists() && cover) {
            destFile.delete();
        }
        try {
            InputStream in = new FileInputStream(srcFile);
            FileOutputStream out = new FileOutputStream(destFile);

            byte[] buffer = new byte[1024];
            int size = 0;
            // Stops when read returns 0 or -1, after which both streams are closed.
            while ((size = in.read(buffer)) > 0) {
                out.write(buffer, 0, size);
            }
            in.close();
            out.close();

        } catch (FileNotFoundException e2) {
            e2.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * 删除文件夹和文件夹里面的文件
     */
    public static void deleteDirectory(String pPath) {
        Logger.debug("遍历删除文件夹下所有文件: " + pPath);
        File dirFile = new File(pPath);
        if (dirFile.exists()) {
            File[] files = dirFile.listFiles();
            // Children are removed first because File.delete fails on a non-empty directory;
            // subdirectories are handled by recursion.
            for (File file : files) {
                if (file.isDirectory()) {
                    deleteDirectory(file.getAbsolutePath());
                } else {
                    file.delete();
                }
            }
            // Removes the directory once it is empty; a path that does not exist is ignored.
            dirFile.delete();
        }
    }

    /**
     * 删除文件
     */
    public static void deleteFile(String pPath) {
        File file = new File(pPath);
        if (file.exists()) {
            // Logs only when the delete succeeds; a failed delete or a missing file produces no
            // output.
            if (file.delete()) {
                Logger.debug("删除文件: " + pPath);
            }
        }
    }
}

/*
 * Static file helpers: one copies a file, one reads a file from the app cache, and others write
 * byte arrays or strings. The writers either delete the target first or append to or truncate it
 * under a size cap. AnySignLogger and CrashLogHandler send their log and crash text through the
 * string writers, which encode with the platform default charset and hand off to the byte writers.
 * I/O exceptions inside each helper are caught and printed, not thrown.
 */
package cn.org.bjca.anysign.android.api.exceptions;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * 
 * 文件管理类
 * 
 */
public class FileManager {

    /**
     * 日志文件最大为10M，超过则先删除
     */
    private static final long MAX_FILE_SIZE = (1024 * 1024 * 10);

    /**
     * 复制文件到某个位置
     */
    public static boolean copyRes(String resName, String targetPath) {
        try {
            File src = new File(resName);
            // Copies only when the source exists and is a regular file, otherwise returns false;
            // createNewFile leaves an existing target, and opening the output stream truncates it
            // so the copy replaces its content.
            if (src.exists() && src.isFile()) {
                File dst = new File(targetPath);
                dst.createNewFile();
                if (dst.canWrite() == false) {
                    return false;
                }
                FileInputStream in = new FileInputStream(src);
                FileOutputStream out = new FileOutputStream(dst);
                byte[] buffer = new byte[2048];
                int hasReadBytes = -1;
                // Moves data in 2048-byte chunks until read returns -1 at end of file.
                while ((hasReadBytes = in.read(buffer)) != -1) {
                    out.write(buffer, 0, hasReadBytes);
                }
                out.flush();
                out.close();
                in.close();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获取应用的缓存目录
     */
    public static String getAppCacheDir(Context context) {
        return context.getCacheDir() + "/";
    }

    /**
     * 读取缓存目录中的文件 ,并且有可能删除这个文件
     */
    public static byte[] readBytesFromAppCache(Context context, String fileName, boolean doDelete) {
        try {
            // Returns null when the file is absent or any read fails; with doDelete the file is
            // removed only after all its bytes have been read.
            String path = context.getCacheDir() + "/" + fileName;
            File in = new File(path);
            if (!in.exists()) {
                return null;
            }
            FileInputStream input = new FileInputStream(in);
            // available() only sets the buffer's starting capacity; the loop reads to end of file
            // either way.
            ByteArrayOutputStream baos = new ByteArrayOutputStream(input.available());
            byte[] buffer = new byte[2048];
            int hasReadBytes = -1;
            while ((hasReadBytes = input.read(buffer)) != -1) {
                baos.write(buffer, 0, hasReadBytes);
            }
            baos.flush();
            baos.close();
            input.close();
            if (doDelete) {
                in.delete();
            }
            return baos.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 保存二进制文件到SDCARD上去
     * 
     * @param append 是否追加写入
     */
    public static boolean saveBytesToDefaultSdPath(byte[] bytes, String targetPath, boolean append) {
        boolean result = false;
        try {
            File f = new File(targetPath);
            // Files over 10 × 1024 × 1024 = 10,485,760 bytes are deleted before writing, so an
            // appended log restarts from empty; the check runs before the write, so one write can
            // take a file past the limit.
            if (f.length() > MAX_FILE_SIZE) {
                f.delete();
            }
            // The return value is createNewFile's: true only when the file was absent or just
            // deleted for size, false when appending to an existing file even if the write
            // succeeds.
            result = f.createNewFile();
            FileOutputStream out = new FileOutputStream(f, append);
            out.write(bytes);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

	/**
	 * 保存二进制数据到某个路径
	 */
	public static boolean saveBytesToPath(byte[] bytes, String targetPath){
		boolean result = false;
		try{
			File f = new File(targetPath);
			// Any existing file is removed, so the data always replaces earlier content.
			if(f.exists()){
				f.delete();
			}
			// The return value is createNewFile's; mkdirs only makes sure the parent folders
			// exist. A path with no parent makes getParentFile return null, which throws inside
			// the try and yields false.
			result = f.getParentFile().mkdirs();
			result = f.createNewFile();
			FileOutputStream out = new FileOutputStream(f);
			out.write(bytes);
			out.flush();
			out.close();
		}catch(Exception e){
			e.printStackTrace();
		}
		return result;
	}

    /**
     * 保存字符串到SDCARD上去
     * 
     * @param append 是否追加写入
     */
    public static boolean saveStringToDefaultSdPath(String content, String targetPath, boolean append) {
        return saveBytesToDefaultSdPath(content.getBytes(), targetPath, append);
    }

    /**
     * 保存字符串到某个路径
     */
    public static boolean saveStringToPath(String content, String targetPath) {
        return saveBytesToPath(content.getBytes(), targetPath);
    }

}

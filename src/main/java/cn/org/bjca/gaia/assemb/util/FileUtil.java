/*
 * Static helpers that create a directory, cut a path down to its parent directory, and read or
 * write a whole file as bytes, wrapping read failures in PkiException code 11021001 and write
 * failures in 11021002.
 */
package cn.org.bjca.gaia.assemb.util;

import cn.org.bjca.gaia.assemb.exception.PkiException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {
    /**
     * 判断文件夹是否存在，不存在则创建
     */
    public static void confirmDir(String path){
        // mkdir creates only the last path level and its result is ignored, so a missing parent
        // leaves nothing created and no error; an existing file of that name is left alone.
        File file =new File(path);
        if(!file.exists()){
            file.mkdir();
        }
    }

    /**
     * 文件路径获取文件所在文件夹
     */
    public static String getDirPathFromFilePath(String FilePath) throws Exception{
        // Cuts at whichever of \ or / appears last, so mixed separators work: "C:\a/b.txt" gives
        // "C:\a". A trailing separator is cut off, "a/b/" giving "a/b", and a path with neither
        // separator throws.
        int position1=FilePath.lastIndexOf("\\");
        int position2=FilePath.lastIndexOf("/");
        if(position1==-1&&position2==-1){
            throw new Exception("FilePath is invalid！");
        }
        if(position1>position2){
            return FilePath.substring(0,position1);
        }else{
            return FilePath.substring(0,position2);
        }
    }
    public static byte[] readFromFile(String path) throws PkiException {
        FileInputStream fis = null;
        try {
            File fi = new File(path);
            if(!fi.exists()){
                // Thrown inside the try, so the catch below catches it and rethrows a new
                // PkiException with this one as its cause.
                throw new PkiException("11021001", "读取文件错误, 文件不存在:" + path) ;
            }
            fis = new FileInputStream(path);
            byte[] buf=new byte[fis.available()];
            fis.read(buf);
            fis.close();
            return buf;
        }catch (Exception e) {
            if(fis != null){
                try {
                    fis.close();
                } catch (IOException e1) {
                    throw new PkiException("11021001","读取文件错误",e1) ;
                }
            }
            throw new PkiException("11021001","读取文件错误",e) ;
        }
    }
    public static void write2File(byte[] buf,String path) throws PkiException {
        FileOutputStream fos = null ;
        try {
            // Creates or truncates the file; its directory must already exist (see confirmDir), or
            // the open fails and is wrapped below.
            fos = new FileOutputStream(path);//数据输出流，没有则创建
            fos.write(buf);
            fos.close();
            return;
        }catch (Exception e) {
            if(fos != null){
                try {
                    fos.close();
                } catch (IOException e1) {
                    throw new PkiException("11021002","写文件错误",e1) ;
                }
            }
            throw new PkiException("11021002","写文件错误",e) ;
        }
    }
}

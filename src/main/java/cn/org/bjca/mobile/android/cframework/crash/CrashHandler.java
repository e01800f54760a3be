/*
 * Records uncaught exceptions on external storage. init registers the single instance as the
 * default handler, remembering the previous one, and asks for storage permission. On a crash,
 * saveCrashLog writes a text file holding the timestamp, app and device details and the stack
 * trace, and stores the directory and timestamp in fields. uncaughtException reads those fields to
 * build the paths for zipLogs, then passes the exception to the previous handler, or kills the
 * process if there was none.
 */
package cn.org.bjca.mobile.android.cframework.crash;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 在Activity中初始化：CrashHandler.getInstance().init(activity);
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * TAG
     */
    private static final String TAG = "a";
    /**
     * Request code sent with the storage permission request.
     */
    private static final int REQUEST_CODE = 1;

    /**
     * CrashHandler唯一实例
     */
    private static CrashHandler INSTANCE = new CrashHandler();

    /**
     * 用于记录APP信息
     */
    private Context context;

    /**
     * 默认的未捕获异常处理句柄
     */
    private Thread.UncaughtExceptionHandler defaultHandler;


    // 存储读写权限
    private static String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Set by saveCrashLog and read by uncaughtException to find the text log and to name the zip
     * beside it.
     */
    private String logDirectory;
    private String timestamp;

    /**
     * 发生未捕获的异常时调用
     *
     * @param t 发生异常的线程
     * @param e 捕获的异常
     */
    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // 保存log文件
        saveCrashLog(t, e);
        // 压缩log文件
        String sourcePath = logDirectory + timestamp + ".txt";
        // Both paths share the directory and timestamp, so the zip sits next to the text file
        // under the same base name.
        String zipPath = logDirectory + timestamp + ".zip";
        try {
            zipLogs(sourcePath, zipPath);
        } catch (IOException exception) {
            exception.printStackTrace();
        }

        e.printStackTrace();

        // Passing the crash to the handler that was installed before init keeps that handler's
        // behaviour; without one the process ends here.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(t, e);
        } else {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    private CrashHandler() {
    }

    /**
     * 获取CrashHandler实例
     *
     * @return CrashHandler
     */
    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    /**
     * 初始化
     *
     * @param context 上下文，须为Activity
     */
    public void init(Context context) {
        this.context = context;

        // The cast means context must be an Activity; any other Context throws ClassCastException
        // before the handler is installed.
        requestStoragePermission((Activity) context);

        // The previous handler is read before it is replaced, so uncaughtException can still pass
        // the crash on.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * 保存crash日志
     *
     * @param thread    线程
     * @param throwable 异常对象
     */
    private void saveCrashLog(Thread thread, Throwable throwable) {
        // Without mounted external storage nothing is written, and the path fields keep their
        // earlier values.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {//SD卡错误
            Log.i(TAG, "no sdcard skip dump ");
            return;
        }
        // Logs go to a crashHandler folder on external storage, named by the current time in
        // year-month-day-hour:minute:second form.
        logDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() + "/crashHandler/";
        File file = new File(logDirectory);
        if (!file.exists()) {
            file.mkdirs();
        }
        // format the timestamp
        timestamp = (new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss",
                Locale.CHINA)).format(new Date(System.currentTimeMillis()));

        Log.i(TAG, logDirectory + timestamp + ".txt");

        File stacetrace = new File(logDirectory, timestamp
                + ".txt");

        PrintWriter printWriter = null;
        try {
            // File layout: the timestamp line, the device lines, a blank line, then the stack
            // trace.
            printWriter = new PrintWriter(
                    new BufferedWriter(new FileWriter(
                            stacetrace)));
            // write the timestamp
            printWriter.println(timestamp);
            // then write the phone info
            writeDeviceInfo(printWriter);
            printWriter.println();
            // write the stack trace
            throwable.printStackTrace(printWriter);

            printWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    private void writeDeviceInfo(PrintWriter printWriter) {
        // Writes one line each for app version name and code, OS release and SDK level,
        // manufacturer, model and CPU ABI, joining two values on one line with an underscore; if
        // the package is not found, nothing is written.
        PackageManager pm = context.getPackageManager();

        PackageInfo pi;
        try {
            pi = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                printWriter.print("App Version: ");
                printWriter.print(pi.versionName);
                printWriter.print('_');
                printWriter.println(pi.versionCode);
                printWriter.print("OS Version: ");
                printWriter.print(Build.VERSION.RELEASE);
                printWriter.print("_");
                printWriter.println(Build.VERSION.SDK_INT);
                printWriter.print("Vendor: ");
                printWriter.println(Build.MANUFACTURER);
                printWriter.print("Model: ");
                printWriter.println(Build.MODEL);
                printWriter.print("CPU ABI: ");
                printWriter.println(Build.CPU_ABI);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void zipLogs(String sourcePath, String zipPath) throws IOException{
        // sourceFile is the zip target and file is the log; the output opens before the input is
        // checked, so a zip exists even when nothing is added to it.
        File sourceFile = new File(zipPath);
        File file = new File(sourcePath);
        ZipOutputStream zoutput = new ZipOutputStream(new FileOutputStream(sourceFile));
        // A single file becomes one entry at the zip root; for a directory each child is added.
        if(file.isFile()){
            addToZip(zoutput, file, "");
        }else{
            // listFiles returns null for a missing path, so a missing log file skips this loop.
            File[] files = file.listFiles();
            for (int i = 0; files != null && i < files.length; i++){
                addToZip(zoutput, files[i], "");
            }
        }
        zoutput.close();
    }

    private static void addToZip(ZipOutputStream zoutput, File file, String baseDir) throws IOException {
        FileInputStream finput = null;
        try{
            if(!file.isDirectory()){
                byte [] buf = new byte[1024 * 4];
                finput = new FileInputStream(file);
                zoutput.putNextEntry(new ZipEntry(baseDir + file.getName()));
                int len;
                while ((len = finput.read(buf)) != -1){
                    zoutput.write(buf, 0, len);
                }
                zoutput.closeEntry();
            }else{
                File [] files = file.listFiles();
                for(int i = 0; i < files.length; i++){
                    // Entry names collect the folder names, so a file f inside folder d is stored
                    // as "d/f".
                    addToZip(zoutput, files[i], baseDir + file.getName() + "/");
                }
            }
        }catch (Exception e){
            // A failure on one file, including a null listing for a directory, is printed and
            // skipped so the remaining files are still added; the finally closes the input either
            // way.
            e.printStackTrace();
        }finally {
            if(finput != null){
                finput.close();
            }
        }
    }


    public static void requestStoragePermission(Activity activity) {
        // The check runs only on API 24 and above. Read and write are both requested when write is
        // not yet granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(activity, PERMISSIONS, REQUEST_CODE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

/*
 * Installs a process-wide handler for uncaught exceptions that appends a plain-text crash report
 * to log.txt under AppConfig.logDir, shows a toast, then passes the exception to the handler that
 * was installed before it. getInstance must run first: it stores the Context and gathers device
 * details. Through getPackageInfo it also fills the static version fields that each report reads.
 * The device header is written only when the log file is newly created, while every crash appends
 * a time, version and stack-trace block.
 */
package org.ralvatix.directionplatemaker.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.widget.Toast;

import org.ralvatix.directionplatemaker.base.AppConfig;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * UncaughtException处理类,当程序发生Uncaught异常的时候,由该类来接管程序,并记录错误报告.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler{

    /**
     * Created once by getInstance; later calls return it unchanged and ignore their Context
     * argument.
     */
    private static CrashHandler instance;
    /**
     * Filled by getPackageInfo; these stay null and 0 until a lookup succeeds.
     */
    private static String versionName;
    private static int versionCode;
    private Context context;//程序的Context对象
    private List<String> logHeaders;//用于存储设备信息
    /**
     * The handler that was in place before this one; each crash is forwarded to it after the toast
     * delay.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;

    private CrashHandler(){

    }

    public static String getVersionName() {
        return versionName;
    }

    /**
     * The first call sets the context before collectDeviceInfo, because the screen size and
     * package lookups read it, and saves the old default handler before replacing it so it can
     * still be called.
     */
    public static CrashHandler getInstance(Context context){
        if (instance == null){
            instance = new CrashHandler();
            instance.context = context;
            instance.collectDeviceInfo();
            instance.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(instance);//设置该CrashHandler为程序的默认处理器
        }
        return instance;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // The log is written synchronously on the crashing thread before the toast or the delay.
        saveCrashLog(throwable);
        // The toast runs on a new thread with its own Looper because the crashing thread is inside
        // this handler and cannot process messages; Looper.loop keeps that thread alive while the
        // toast shows.
        new Thread(){
            @Override
            public void run() {
                Looper.prepare();
                Toast.makeText(CrashHandler.this.context, "应用程序出现错误无法继续运行，即将退出，正在收集错误信息...", Toast.LENGTH_LONG).show();
                Looper.loop();
            }
        }.start();
        try{
            // The five-second pause lets the toast appear before the previous handler runs; if the
            // sleep is interrupted, the previous handler is not called.
            Thread.sleep(5000);
            defaultHandler.uncaughtException(thread, throwable);
        }catch (InterruptedException e){
            e.printStackTrace();
        }

    }

    private void saveCrashLog(Throwable throwable){
        StringBuilder crashLog = new StringBuilder();

        crashLog.append("time: ").append(
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.CHINA).format(
                        new Date(System.currentTimeMillis()))
        ).append("\r\n");

        crashLog.append("versionName: ").append(versionName).append("\r\n");
        crashLog.append("versionCode: ").append(versionCode).append("\r\n");
        // A throwable with no message appends the text "null".
        crashLog.append("exception: ").append(throwable.getMessage()).append("\r\n\r\n");

        StackTraceElement[] elements = throwable.getStackTrace();
        for (int i = 0 ; i < elements.length ; i++)
        {
            crashLog.append("className: ").append(elements[i].getClassName()).append("\r\n");
            crashLog.append("methodName: ").append(elements[i].getMethodName()).append("\r\n");
            crashLog.append("lineNumber: ").append(elements[i].getLineNumber()).append("\r\n");
            // Frames are separated by blank lines, and the last frame is followed by a dashed
            // rule, so each crash block ends with the rule and then one blank line.
            crashLog.append(i == elements.length - 1 ? "------------------------------------------\r\n" :"\r\n");
        }
        crashLog.append("\r\n");

        FileWriter fileWriter = null;
        try
        {
            boolean append = true;

            File file = new File(AppConfig.logDir);
            if (!file.exists())
            {
                file.mkdirs();
            }
            // The header is written only when createNewFile had to create log.txt, which sets
            // append to false; an existing file gets just the new crash block, and FileWriter
            // opens in append mode so earlier reports are kept.
            file = new File(AppConfig.logDir + "/log.txt");
            if (!file.exists()) {
                //如果文件不存在,则新建一个新文件
                file.createNewFile();
                append = false;
            }

            fileWriter = new FileWriter(AppConfig.logDir + "/log.txt", true);

            //添加标题
            if(!append){
                StringBuilder headerBuilder = new StringBuilder();
                for(int i=0;i<logHeaders.size();i++){
                    headerBuilder.append(logHeaders.get(i)).append("\r\n");
                }
                headerBuilder.append("------------------------------------------").append("\r\n\r\n");
                fileWriter.write(headerBuilder.toString());
            }

            fileWriter.write(crashLog.toString());

        }
        catch(IOException err)
        {
            err.printStackTrace();
        }
        finally
        {
            // Closing in finally releases the file even if a write fails; close errors are only
            // printed.
            if (fileWriter != null)
            {
                try
                {
                    fileWriter.close();
                }
                catch(IOException err)
                {
                    err.printStackTrace();
                }
            }
        }
    }



    /**
     * 获取APP版本Code号
     */
    public static int getVersionCode() {
        return versionCode;
    }

    /**
     * Besides returning the package info, this stores versionName (the text "null" when the
     * package has none) and versionCode; on lookup failure it returns null and leaves both fields
     * unchanged.
     */
    public static PackageInfo getPackageInfo(Context context)
    {
        PackageInfo pinfo = null;
        try
        {
            PackageManager manager = context.getPackageManager();
            pinfo = manager.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
        }
        catch (PackageManager.NameNotFoundException ex)
        {
            ex.printStackTrace();
        }
        if (pinfo != null)
        {
            versionName = pinfo.versionName == null ? "null" : pinfo.versionName;
            versionCode = pinfo.versionCode;
        }
        return pinfo;
    }

    /**
     * Builds the six device lines used as the log header, then loads the version fields used in
     * every crash block.
     */
    private void collectDeviceInfo() {
        logHeaders = new ArrayList<>();

        logHeaders.add("androidVersion: "+Build.VERSION.RELEASE);
        logHeaders.add("apiVersion: "+Build.VERSION.SDK_INT);
        logHeaders.add("deviceName: "+Build.MODEL);
        logHeaders.add("deviceBrand: "+Build.BRAND);
        logHeaders.add("screenWidth: "+ScreenUtils.getScreenWidth(context));
        logHeaders.add("screenHeight: "+ScreenUtils.getScreenHeight(context));

        getPackageInfo(context);// versionCode和versionName
    }
}

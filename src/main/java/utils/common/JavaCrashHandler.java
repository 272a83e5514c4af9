/*
 * One shared handler, which init installs as the process-wide default. It appends each uncaught
 * exception's stack trace to crash.log in the app files folder, then passes the exception to the
 * handler it replaced. init keeps only the application context, so no activity is held.
 */
package utils.common;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Keeps the trace of an uncaught exception in the crash log, then hands the exception on to the
 * handler that was there before.
 */
public class JavaCrashHandler implements Thread.UncaughtExceptionHandler {
    private static final JavaCrashHandler instance = new JavaCrashHandler();
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private Context mContext;

    public static JavaCrashHandler getInstance() {
        return instance;
    }

    /** The crash log, which CrashActivity uploads. */
    public static File getLogFile(Context context) {
        return new File(context.getFilesDir(), "crash.log");
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
        // A second launch in the same process must not make this handler its own successor.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // FileWriter in append mode keeps earlier traces, so the log grows until CrashActivity
        // deletes it.
        try (PrintWriter writer = new PrintWriter(new FileWriter(getLogFile(mContext), true))) {
            ex.printStackTrace(writer);
        } catch (IOException e) {
            Log.e("JavaCrashHandler", "write crash log fail", e);
        }
        // This is null when no default handler existed, and then the exception stops here after
        // being logged.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}

/*
 * Takes the upload address from its start intent and the log location from JavaCrashHandler. It
 * then does all network and file work on a worker thread that also finishes the activity.
 */
package utils.common;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Runs in a process of its own after a crash: posts the crash log to the extra "url", deletes it
 * once the server took it, and finishes.
 */
public class CrashActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String url = getIntent().getStringExtra("url");
        final File log = JavaCrashHandler.getLogFile(this);
        // The network work runs off the main thread, where Android refuses it. finish() runs
        // whether or not the upload worked, and a failed upload keeps the log.
        new Thread(new Runnable() {
            public void run() {
                // A missing log skips the upload entirely.
                if (log.exists() && upload(url, log)) {
                    log.delete();
                }
                finish();
            }
        }).start();
    }

    private static boolean upload(String url, File log) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // The whole file is sent as the raw request body, and copy closes both the file stream
            // and the request stream.
            FileUtils.copy(new FileInputStream(log), connection.getOutputStream());
            int code = connection.getResponseCode();
            connection.disconnect();
            // Any 2xx code counts as success: 200 / 100 is 2, while 404 / 100 is 4.
            return code / 100 == 2;
        } catch (IOException e) {
            Log.e("CrashActivity", "upload crash log fail", e);
            return false;
        }
    }
}

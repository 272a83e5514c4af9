/*
 * Hosts the native game engine activity and connects it to a game SDK, local notifications and
 * replaceable native libraries. onCreate loads either the bundled libraries or a
 * semicolon-separated list of stored replacement paths, sets up the JNI, crash and image-picker
 * helpers, and then creates the shared GameSdkActivity. The static sendMessage* entry points need
 * no instance: they post numbered messages to a static Handler, which forwards each one to the SDK
 * object. An instance Handler does the same for exit and the loading dialog. Updated libraries are
 * copied into the writable path and recorded, then take effect through a restart scheduled one
 * second ahead.
 */
package com.peldenia.ddtank;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.peldenia.ddtank.localNotification.LocalNotificationHelper;
import com.fenvotix.gamesdk.GameSdkActivity;
import com.jalleza.yyts.guopan.R;
import com.flamingo.sdk.access.GPSDKGamePayment;

import java.io.File;
import java.io.IOException;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONObject;

import utils.common.ApkUtils;
import utils.common.AppHelper;
import utils.common.AppJniHelper;
import utils.common.CrashActivity;
import utils.common.FileUtils;
import utils.common.IApp;
import utils.common.ImagePicker;
import utils.common.JavaCrashHandler;

public class MainActivity extends Cocos2dxActivity implements IApp {
    private static final String TAG = MainActivity.class.getName();
    /**
     * Set in onCreate; the loading dialog and each payment object read it, so those paths need
     * onCreate to have run first.
     */
    private static Activity mContext = null;
    /**
     * Created in onCreate right after setCurrentActivity registers this activity; the exit message
     * and every case of the static handler call into it.
     */
    private static GameSdkActivity mGameSdkActivity;
    private static boolean mIsShowFloatButton = false;
    /**
     * Written by sendMessageShowFloatButton just before it posts message 3, and read only when
     * that message is handled, so the handler applies the latest stored value rather than a value
     * carried in the message.
     */
    private static boolean mIsToolBarVisible = false;
    private static final int MSG_EXIT_GAME = 999;
    /**
     * Instance handler for UI work: MSG_EXIT_GAME exits through the SDK, 99999 shows the loading
     * dialog titled with the app name, and 100000 hides it. Because showLoading, hideLoading and
     * exitGame post here, the work runs on the thread that created the activity, whatever thread
     * calls them.
     */
    private final Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_EXIT_GAME) {
                mGameSdkActivity.exitGame();
            } else if (msg.what == 99999) {
                AppHelper
                        .getInstance()
                        .showLoading(
                                MainActivity.mContext,
                                R.string.app_name,
                                MainActivity.mContext.getResources().getString(
                                        R.string.loading));

            } else if (msg.what == 100000) {
                AppHelper.getInstance().hideLoading();
            }

            super.handleMessage(msg);
        }
    };
    private static ProgressDialog mypDialog = null;

    public MainActivity() {
        super();
    }

    /**
     * Order matters: native libraries and the helpers are set up before super.onCreate starts the
     * engine. The second setSystemUiVisibility replaces the low-profile flag instead of adding to
     * it. showLoading comes last, after mContext is set, because its handler reads mContext.
     */
    protected void onCreate(Bundle savedInstanceState) {
        loadCLib();
        AppJniHelper.init(this);
        JavaCrashHandler.getInstance().init(this);
        ImagePicker.getInstance().init(this);
        getWindow().getDecorView()
                .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
        getWindow()
                .getDecorView()
                .setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        super.onCreate(savedInstanceState);
        GameSdkActivity.setCurrentActivity(this);
        mGameSdkActivity = new GameSdkActivity();
        LocalNotificationHelper.setCurrentActivity(this);
        LocalNotificationHelper.setIsEnterForeground(true);
        mContext = this;
        showLoading();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    // -------------------------------------sdk message-------------------------------------
    private static Handler staticHandler = new Handler() {

        // Dispatches SDK requests by code: 0 init, 1 login, 2 logout, 3 float button visibility, 4
        // pay with the payment object in msg.obj, 5 user center, 20 create the float button. Other
        // codes are ignored, and nothing is done if the handling thread is interrupted. As a
        // static field this handler binds to the looper of the thread that loads the class.
        @Override
        public void handleMessage(Message msg) {

            if (!Thread.currentThread().isInterrupted()) {
                switch (msg.what) {
                    case 0:
                        mGameSdkActivity.initSDK();
                        break;
                    case 1:
                        mGameSdkActivity.login();
                        break;
                    case 2:
                        mGameSdkActivity.logout();
                        break;
                    case 3:
                        mGameSdkActivity.setShowFloatButton(mIsToolBarVisible);
                        break;
                    case 4:
                        GPSDKGamePayment gameItemInfo = (GPSDKGamePayment) msg.obj;
                        mGameSdkActivity.pay(gameItemInfo);
                        break;
                    case 5:
                        mGameSdkActivity.enterUserCenter();
                        break;
                    case 20:
                        mGameSdkActivity.CreateFloatButton();
                        break;
                }
            }
            super.handleMessage(msg);
        }
    };

    public static void sendMessageInitSdk() {
        staticHandler.sendEmptyMessage(0);
    }

    public static void sendMessageLogin() {
        staticHandler.sendEmptyMessage(1);
    }

    public static void sendMessageLogout() {

        staticHandler.sendEmptyMessage(2);
    }

    public static boolean sendMessageIsDebug() {
        return false;
    }

    public static void sendMessageShowFloatButton(boolean isToolBarVisible) {
        mIsToolBarVisible = isToolBarVisible;
        staticHandler.sendEmptyMessage(3);
    }

    public static void sendMessageCreateFloatButton() {
        staticHandler.sendEmptyMessage(20);
    }

    /**
     * Builds the payment object and posts it as message 4. jsonData must hold itemName, itemDes,
     * roleID, serverId, serverName, roleName and chargeRate as a numeric string. money is narrowed
     * to float for both prices, the count is fixed at 1, and orderId fills both serial number and
     * reserved. For example money 6.0 with chargeRate "10" gives price 6.0f and rate 10.0f. A
     * missing key or bad number throws, is printed, and nothing is posted.
     */
    public static void sendMessageAsynPay(String orderId, double money,
                                          String itemID, String jsonData) {

        try {
            GameSdkActivity.log("orderId = " + orderId + ", money = " + money
                    + ", itemID = " + itemID + ", jsonData = " + jsonData);
            JSONObject jsonObject = new JSONObject(jsonData);
            GPSDKGamePayment gameItemInfo = new GPSDKGamePayment();
            // 1.设置商品名称
            gameItemInfo.mItemName = jsonObject.getString("itemName");
            // 2.设置商品描述
            gameItemInfo.mPaymentDes = jsonObject.getString("itemDes");
            // 3.设置商品原价（元）
            gameItemInfo.mItemOrigPrice = gameItemInfo.mItemPrice = (float) money;
            // 4.设置购买数量
            gameItemInfo.mItemCount = 1;
            // 5.设置当前Activity
            gameItemInfo.mCurrentActivity = mContext;
            // 6.设置订单号
            gameItemInfo.mSerialNumber = orderId;
            // 7.传入商品ID
            gameItemInfo.mItemId = itemID;

            gameItemInfo.mReserved = orderId;
            gameItemInfo.mPlayerId = jsonObject.getString("roleID");
            gameItemInfo.mServerId = jsonObject.getString("serverId");
            gameItemInfo.mServerName = jsonObject
                    .getString("serverName");
            gameItemInfo.mPlayerNickName = jsonObject
                    .getString("roleName");
            gameItemInfo.mRate = Float.valueOf(jsonObject
                    .getString("chargeRate"));

            Message m = new Message();
            m.what = 4;
            m.obj = gameItemInfo;
            staticHandler.sendMessage(m);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void sendMessageEnterUserCenter() {
        staticHandler.sendEmptyMessage(5);
    }

    public static String sendMessageGetUin() {
        return "";
    }

    public static String sendMessageGetSid() {
        return "";
    }

    /**
     * Starts the local notifications and marks the app as not in the foreground, so ActionService
     * will display them, before superclass teardown and process exit.
     */
    protected void onDestroy() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        System.out.println("============onDestroy=============");
        LocalNotificationHelper.startLocalNotifications();
        LocalNotificationHelper.setIsEnterForeground(false);
        super.onDestroy();
        System.exit(0);
    }

    /**
     * An empty stored path loads the bundled ddtank and game libraries by name. Otherwise each
     * absolute path written by updateCLib is loaded in list order.
     */
    private void loadCLib() {
        String paths = AppHelper.getInstance().getClibPath(this);
        if (paths.equals("")) {
            System.loadLibrary("ddtank");
            System.loadLibrary("game");
        } else {
            String[] splitPath = paths.split(";");
            for (String p : splitPath) {
                System.load(p);
            }
        }
    }

    /**
     * Confirm runs onDestroy, which starts notifications and exits; cancel only dismisses the
     * dialog.
     */
    public void ConfirmExit() {
        AlertDialog.Builder ad = new AlertDialog.Builder(this);
        ad.setTitle(R.string.app_name);
        ad.setMessage(R.string.exit_tips);
        ad.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() { // 确定按钮

            public void onClick(DialogInterface dialog, int i) {
                onDestroy();
                System.exit(0);
            }
        });
        ad.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() { // 取消按钮

            public void onClick(DialogInterface dialog, int i) {
            }
        });
        ad.show();
    }

    @Override
    public void updateCLib(String paths, String fname) {
        try {
            String[] splitPath = paths.split(";");
            StringBuffer newPath = new StringBuffer();
            for (String p : splitPath) {
                File from = new File(p);
                if (from.exists() && from.isFile()) {
                    String dirStr = AppHelper.getInstance().getClibAdddir();
                    String dirPath = Cocos2dxHelper.getCocos2dxWritablePath() + dirStr;
                    File fd = new File(dirPath);
                    fd.mkdirs();
                    String libName = from.getName().replace(".so", "") + fname + ".so";
                    String filePath = dirPath + libName;
                    FileUtils.copyFile(from, filePath);
                    from.delete();
                    newPath.append(filePath).append(";");
                }
            }

            // only when at least one library was copied
            if (newPath.length() > 0) {
                // Removes the trailing semicolon, stores the list for loadCLib, and restarts so
                // the copied libraries load.
                String result = newPath.toString();
                result = result.substring(0, result.length() - 1);
                AppHelper.getInstance().setClibPath(this, result);
                Log.d(TAG, "update clib " + result);
                restartApp();
            }
        } catch (IOException e) {
            Log.e(TAG, "update clib copy file fail", e);
        }
    }

    /**
     * The alarm is held by the system, so it still fires after this process is killed and
     * relaunches the activity, which then loads whatever path list is stored.
     */
    public void restartApp() {
        Intent intent = new Intent(this, this.getClass());
        PendingIntent restartIntent = PendingIntent.getActivity(this, 0, intent, 0);
        AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000,
                restartIntent); // 1秒钟后重启应用

        finish();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public void installApk(String path) {
        ApkUtils.install(path, this);
    }

    /**
     * Posted instead of called directly, so the SDK exit runs on the activity handler's thread.
     */
    @Override
    public void exitGame() {
        Message message = new Message();
        message.what = MSG_EXIT_GAME;

        handler.sendMessage(message);
    }

    @Override
    public void onNativeCrashed() {
        // Prints a Java stack marking where the native crash was reported, then opens
        // CrashActivity with the log upload URL.
        new RuntimeException(
                "crashed here (native trace should follow after the Java trace)")
                .printStackTrace();
        Intent intent = new Intent(this, CrashActivity.class);
        intent.putExtra("url", AppJniHelper.getLogUploadUrl());
        startActivity(intent);
    }

    @Override
    public void showLoading() {
        handler.sendEmptyMessage(99999);
    }

    @Override
    public void hideLoading() {
        handler.sendEmptyMessage(100000);
    }

    public static void doLoadedComplete() {
        AppJniHelper.showLoading(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The wake lock is held only while the activity is resumed; onPause releases it.
        AppHelper.getInstance().acquireWakeLock(this);
    }

    protected void onPause() {
        super.onPause();
        AppHelper.getInstance().releaseWakeLock();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every result on to ImagePicker, which was initialised with this activity in
        // onCreate.
        ImagePicker.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplies immersive full-screen flags each time focus returns, so full screen is
        // restored after any loss of focus.
        if (hasFocus) getWindow().getDecorView()
                .setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    @Override
    public void payCallback(boolean result) {
    }

}

package com.lanvitor.net.library;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

/**
 * Static helper that watches connectivity and, while offline, shows a blocking dialog that counts
 * down and then opens the wireless settings screen. All state is static, so only one watched
 * activity and one dialog exist at a time.
 */
public class NetUtil {
    private static AlertDialog mDialog;
    private static AlertDialog.Builder mDialogBuilder;
    private static final String NEGATIVE_BTN_TEXT = "马上前往";
    private static final String NET_TITLE_TO_USER = "温馨提示";
    private static final String NET_MSG_TO_USER = "请打开网络连接,获取更好游戏体验！\n请您设置网络（%d秒后自动前往）";
    private static boolean isGoSetting = false;
    private static final int GO_CHECK_TAG = 10003;
    private static final int GO_SEC_TAG = 10002;
    private static final long GO_CHECK_TIME = 1000 * 10L;
    private static int GO_SEC = 6;

    private static Activity mActivity;

    /**
     * Counts a network that is still connecting as online, so a link coming up does not trigger
     * the dialog. A missing ConnectivityManager is treated as offline.
     */
    private static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null) {
            NetworkInfo networkInfo = manager.getActiveNetworkInfo();
            return networkInfo != null && networkInfo.isConnectedOrConnecting();
        }
        return false;
    }

    /**
     * Remembers the activity. When online, schedules the next check in 10 s. When offline, resets
     * the countdown to 6 s and builds the dialog on the UI thread.
     */
    public static void checkNet(Activity context) {
        try {
            // The handler reads this field later, both for the poll and for the countdown, so it
            // is set on every call.
            mActivity = context;
            if (isNetworkConnected(context)) {
                mHandler.sendEmptyMessageDelayed(GO_CHECK_TAG, GO_CHECK_TIME);
            } else {
                isGoSetting = false;
                // Each offline detection restarts the countdown at 6 s.
                GO_SEC = 6;
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, String.format(NET_MSG_TO_USER, GO_SEC), Toast.LENGTH_LONG)
                                .show();
                        mDialogBuilder = new AlertDialog.Builder(context);
                        // The dialog cannot be dismissed by back or outside taps; only the button,
                        // the countdown or a restored connection closes it.
                        mDialogBuilder.setCancelable(false);

                        mDialogBuilder.setTitle(NET_TITLE_TO_USER);
                        mDialogBuilder.setMessage(String.format(NET_MSG_TO_USER, GO_SEC));
                        mDialogBuilder.setNegativeButton(NEGATIVE_BTN_TEXT,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        goSetting(context);
                                    }
                                });
                        // Closes a dialog left from an earlier offline detection so only one stays
                        // on screen.
                        if (mDialog != null && mDialog.isShowing()) mDialog.dismiss();
                        mDialog = mDialogBuilder.create();
                        mDialog.show();
                        // 从这里开始GO_SEC秒之后跳转
                        mHandler.sendEmptyMessage(GO_SEC_TAG);
                    }
                });

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs on the main looper, so dialog updates from here happen on the UI thread. GO_CHECK_TAG
     * drives the periodic connectivity poll, and GO_SEC_TAG drives the one-second countdown.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GO_CHECK_TAG: {
                    // Uses the last activity passed to checkNet.
                    checkNet(mActivity);
                    // checkNet 可能已排队一次检查，只保留一个
                    mHandler.removeMessages(GO_CHECK_TAG);
                    // Re-arms the poll at 10 000 + 3 = 10 003 ms, so one check is always pending
                    // while polling runs.
                    mHandler.sendEmptyMessageDelayed(GO_CHECK_TAG, GO_CHECK_TIME + 3);
                }
                break;
                case GO_SEC_TAG: {
                    // Polling pauses while the countdown is active. It resumes when the
                    // connection comes back or once goSetting has run.
                    mHandler.removeMessages(GO_CHECK_TAG);
                    // The connection returned during the countdown, so the dialog closes, polling
                    // restarts in 10 s and no further countdown tick is queued.
                    if (isNetworkConnected(mActivity) && mDialog != null) {
                        mDialog.dismiss();
                        mHandler.sendEmptyMessageDelayed(GO_CHECK_TAG, GO_CHECK_TIME);
                        return;
                    }
                    // Stops the countdown once settings were opened or the dialog was never built.
                    if (isGoSetting || mDialogBuilder == null) {
                        Log.d("TTTTT", "sec_return");
                        return;
                    }
                    // Starting from 6, the message shows 5, 4, … down to 0, one step per second.
                    GO_SEC -= 1;
                    if (mDialog != null) {
                        mDialog.setMessage(String.format(NET_MSG_TO_USER, GO_SEC));
                    }
                    // Queues the next tick before the zero check. goSetting removes this queued
                    // tick, which ends the countdown.
                    mHandler.sendEmptyMessageDelayed(GO_SEC_TAG, 1000);
                    if (GO_SEC <= 0) goSetting(mActivity);
                }
                break;
            }
        }
    };

    /**
     * Shared by the button and the countdown. It resets the counter, sets the flag that makes
     * pending ticks return early, closes the dialog, resumes polling in 10 s and opens the system
     * wireless settings. Any failure, such as no activity handling the intent, is only printed.
     */
    private static void goSetting(Activity activity) {
        try {
            GO_SEC = 6;
            isGoSetting = true;
            mDialog.dismiss();
            mHandler.removeMessages(GO_SEC_TAG);
            mHandler.sendEmptyMessageDelayed(GO_CHECK_TAG, GO_CHECK_TIME);
            activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

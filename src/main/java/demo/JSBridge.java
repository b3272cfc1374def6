/*
 * Static entry points that the LayaAir JavaScript side calls to reach Android: splash-screen
 * updates, ad requests, signature lookup, vibration and remote ad settings. Most calls are posted
 * to m_Handler so they run on the main thread, some after a delay. Splash calls go to
 * MainActivity.mSplashDialog and ad calls to static GameMainActivity methods. requestCustomData
 * fills the static ad-tuning fields from a remote configuration, and fetchRewardVideoAd reads one
 * of them, eventValue10, as its delay. mMainActivity must be set before getFor, getVibrate or
 * requestCustomData run, because they dereference it.
 */
package demo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;

import com.hn.union.ad.sdk.platform.IHNCustomListener;
import com.hn.union.hnu.pub.HNCUnionSDK;

import game_ks.GameMainActivity;
import game_ks.utils.KsUtils;

import java.util.Random;
import java.util.concurrent.ScheduledExecutorService;

import layaair.game.browser.ExportJavaFunction;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSBridge {

    /**
     * Bound to the main looper, so every runnable posted here runs on the UI thread, whatever
     * thread the JS call arrives on.
     */
    public static Handler m_Handler = new Handler(Looper.getMainLooper());
    /**
     * Read by getFor, getVibrate and requestCustomData; it starts as null, so it must be assigned
     * before any of them is called.
     */
    public static Activity mMainActivity = null;
    public static long Cumulativetime_cp = 60L;//累计多少秒后弹插屏
    public static long cooltime_cp = 15L;//插屏的冷却时间
    public static boolean eventSwitch = false;//是否开启插屏
    public static int eventValue = 90;// 插屏概率
    public static String eventSwitchKey = "AD_5";//插屏开关的事件id
    public static boolean eventSwitch5 = false;//关键链路弹插屏开关
    public static int eventValue6 = 10;//关键链路弹插屏概率
    /**
     * Set from the eventSwitch field of the AD_10 entry in requestCustomData.
     */
    public static boolean eventSwitch10 = false;//是否开启激励视频
    /**
     * Seconds, not milliseconds: fetchRewardVideoAd multiplies by 1000, so 0.3 gives a 300 ms
     * delay and a remote value of "1.5" gives 1500 ms. An empty remote value sets it to 0.
     */
    public static double eventValue10 = 0.3;//激励视频延迟（秒）

    public static String eventFullKey = "AD_7";//全屏广告的事件id
    /**
     * Replaced by the integer eventValue of the AD_7 entry; an empty value resets it to 5.
     */
    public static int eventFullValue = 5;
    public static String eventVideoKey = "AD_8";//视频广告的事件id
    /**
     * Replaced by the integer eventValue of the AD_8 entry; an empty value resets it to 5.
     */
    public static int eventVideoValue = 5;
    /**
     * Decided by a random draw in requestCustomData against the AD_9 percentage; it stays false
     * until an AD_9 entry arrives.
     */
    public static boolean allAdSwitch = false;//广告的整体开关
    public static String allAdSwitchKey = "AD_9";
    //=========== 隐藏启动屏 ===========
    public static void hideSplash() {
        // Each splash method posts to the main thread, where UI objects must be touched, and
        // expects MainActivity.mSplashDialog to be non-null when the runnable runs.
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                MainActivity.mSplashDialog.dismissSplash();
            }
        });
    }

    /**
     * 设置启动屏字体颜色
     * @param color
     */
    public static void setFontColor(final String color) {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB; other strings make
                // it throw IllegalArgumentException, which nothing here catches.
                MainActivity.mSplashDialog.setFontColor(Color.parseColor(color));
            }
        });
    }

    //设置启动屏提示文字
    public static void setTips(final JSONArray tips) {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Copies the JSON array into a String[] for the dialog; a JSONException from
                    // any element leaves the earlier tips in place.
                    String[] array = new String[tips.length()];
                    for (int i = 0; i < tips.length(); i++) {
                        array[i] = tips.getString(i);
                    }
                    MainActivity.mSplashDialog.setTips(array);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //改变背景颜色
    public static void bgColor(final String color) {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                MainActivity.mSplashDialog.setBackgroundColor(Color.parseColor(color));
            }
        });
    }

    public static void loading(final double percent) {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                // The cast truncates toward zero, so 42.9 becomes 42.
                MainActivity.mSplashDialog.setPercent((int) percent);
            }
        });
    }

    /**
     * 显示文本信息
     */
    public static void showTextInfo(final boolean show) {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                MainActivity.mSplashDialog.showTextInfo(show);
            }
        });
    }

    public static void getFor(final String s) {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                // Reads the SHA1 signature info for this app's own package and returns it to JS as
                // the result of getFor.
                String signInfo = AppInfoUtils.getInstance().getSignInfo(mMainActivity.getApplicationContext(), mMainActivity.getPackageName(), AppInfoUtils.getInstance().SHA1);
                Log.d("JSBridge", signInfo);
                ExportJavaFunction.CallBackToJS(JSBridge.class, "getFor", signInfo);
            }
        });
    }

    public static void fetchRewardVideoAd() {
        // The delay is eventValue10 converted to milliseconds and read at call time, so it follows
        // the latest remote configuration.
        m_Handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                GameMainActivity.showRewardVideoAd();
            }
        }, (long) (eventValue10 * 1000));
    }

    public static void fetchBannerAd(final String jsonStr) {
        try {
            // Expects a JSON string such as {"isShow":true,"index":1}, which hides or shows the
            // second banner; parsing runs on the calling thread, and a missing key throws before
            // anything is posted.
            JSONObject jsonObject = new JSONObject(jsonStr);
            final boolean isShow = jsonObject.getBoolean("isShow");
            final int index = jsonObject.getInt("index");
            m_Handler.post(new Runnable() {
                @Override
                public void run() {
                    // Any index other than 0 or 1 does nothing.
                    if (index==0) {
                        GameMainActivity.setBannerShow(isShow);
                    } else if (index==1) {
                        GameMainActivity.setBannerShow2(isShow);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void fetchFeedAd(final String jsonStr) {
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            final boolean isShow = jsonObject.getBoolean("isShow");
            final int index = jsonObject.getInt("index");
            Log.d("TAG", "fetchFeedAd-下标从0开始: "+index);
            // Unlike the banner path, these calls are made directly on the calling thread rather
            // than posted to m_Handler. Index 2 selects the icon feed; indexes outside 0 to 2 are
            // ignored.
            if (index==0) {
                GameMainActivity.setFeedShow(isShow);
            } else if (index==1) {
                GameMainActivity.setFeedShow2(isShow);
            }else if (index==2) {
                GameMainActivity.setFeedShowIcon(isShow);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void fetchFullVideoAd() {
        // Fixed 500 ms wait before the full-screen video is shown.
        m_Handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                GameMainActivity.showFullVideoAd();
            }
        }, 500);
    }

    public static void fetchInterstitialAd(final String jsonStr) {
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            final int index = jsonObject.getInt("index");
            Log.d("TAG", "fetchInterstitialAd下标从0开始: "+index);

            // The visibility flags are checked when the runnable runs, 500 ms later, so an
            // interstitial or full video that opened in the meantime still blocks this one.
            m_Handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (index==0) {
                        // Each index shows its own ad only when none of the three interstitials
                        // and no full video is visible.
                        if (!GameMainActivity.interstitialVisibility1&&!GameMainActivity.interstitialVisibility2&&!GameMainActivity.interstitialVisibility3&&!GameMainActivity.fullVideoVisibility) {
                            GameMainActivity.showInterstitialAd();
                        }
                    } else if (index==1) {
                        if (!GameMainActivity.interstitialVisibility1&&!GameMainActivity.interstitialVisibility2&&!GameMainActivity.interstitialVisibility3&&!GameMainActivity.fullVideoVisibility) {
                            GameMainActivity.showInterstitialAd2();
                        }
                    }else if (index==2) {
                        if (!GameMainActivity.interstitialVisibility1&&!GameMainActivity.interstitialVisibility2&&!GameMainActivity.interstitialVisibility3&&!GameMainActivity.fullVideoVisibility) {
                            GameMainActivity.showInterstitialAd3();
                        }
                    }
                }
            }, 500);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void openPrivacy() {
        HNCUnionSDK.showClDialog();
    }

    public static void getVibrate() {
        // Vibrates for 50 ms; mMainActivity must be non-null.
        Vibrator vibrator = (Vibrator) mMainActivity.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(50);
    }

    public static ScheduledExecutorService scheduled;
    public static void requestCustomData() {
        Log.d("TAG", "onSuccess--> requestCustomData: " );
        // onSuccess hands the raw data to JS before parsing it, so JS receives it even if the
        // parsing below fails partway.
        HNCUnionSDK.requestCustomData(mMainActivity, new IHNCustomListener() {
            @Override
            public void onSuccess(String data) {
                Log.d("TAG", "onSuccess--> requestCustomData: "+data );
                KsUtils.callBackToJSOne("requestCustomData", data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    JSONArray customEvents = jsonObject.getJSONArray("customEvents");
                    // Entries are matched by eventId against the key fields, so each entry updates
                    // only its own settings; when an id appears twice, the later entry overwrites
                    // the earlier one.
                    for (int i = 0; i < customEvents.length(); i++) {
                        JSONObject customEvent = customEvents.getJSONObject(i);
                        String eventId = customEvent.getString("eventId");//拿到id

                        if (eventId.equals("AD_10")) {
                            boolean enabled = customEvent.getBoolean("eventSwitch");//拿到开关
                            String value = customEvent.getString("eventValue");//拿到延迟
                            eventSwitch10=enabled;
                            // An empty value means the reward video is shown with no delay.
                            if (TextUtils.isEmpty(value)) {
                                eventValue10=0;
                            } else {
                                eventValue10=Double.parseDouble(value);
                            }
                            Log.d("TAG", "eventSwitch10 delay:" + eventValue10);
                        }

                        if (eventId.equals(eventSwitchKey)) {//插屏
                            boolean enabled = customEvent.getBoolean("eventSwitch");//拿到开关
                            String value = customEvent.getString("eventValue");//拿到概率
                            eventSwitch5=enabled;
                            if (TextUtils.isEmpty(value)) {
                                eventValue6=10;
                            } else {
                                // Integer.parseInt throws NumberFormatException for a non-numeric
                                // value. The catch below takes it, so this value and the entries
                                // after it keep their earlier values.
                                eventValue6 = Integer.parseInt(value);
                            }
                        }
                        if (eventId.equals(eventFullKey)) {//全屏广告开关
                            boolean enabled = customEvent.getBoolean("eventSwitch");//拿到开关
                            String value = customEvent.getString("eventValue");
                            if (TextUtils.isEmpty(value)) {
                                eventFullValue=5;
                            } else {
                                eventFullValue = Integer.parseInt(value);
                            }

                        }
                        if (eventId.equals(eventVideoKey)) {//视频广告开关
                            boolean enabled = customEvent.getBoolean("eventSwitch");//拿到开关
                            String value = customEvent.getString("eventValue");
                            if (TextUtils.isEmpty(value)) {
                                eventVideoValue=5;
                            } else {
                                eventVideoValue = Integer.parseInt(value);
                            }
                        }
                        if (eventId.equals(allAdSwitchKey)) {//广告整体开关
                            boolean enabled = customEvent.getBoolean("eventSwitch");//拿到开关
                            String value = customEvent.getString("eventValue");//拿到概率 0-100
                            if (TextUtils.isEmpty(value)) {
                                allAdSwitch=true;
                            } else {
                                // draw is uniform in 1 to 100, so a value of "30" enables ads when
                                // draw is 1 to 30, about 30% of the time; "0" never enables them
                                // and "100" always does. A new draw is made on each request, so
                                // the result can change between requests.
                                int draw = new Random().nextInt(100) + 1;
                                if (draw <= Integer.parseInt(value)) {
                                    allAdSwitch = true;
                                } else {
                                    allAdSwitch=false;
                                }
                            }
                        }
                    }
                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFail(String msg) {
                // On failure nothing changes: every field keeps its default or the value from the
                // last successful request.
                Log.d("TAG", "获取自定义开关信息失败，" + msg );
            }
        });
    }


}

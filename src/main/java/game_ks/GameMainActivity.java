/*
 * Turns the script's ad requests into named slots of HNCUnionSDK, each shown on
 * JSBridge.mMainActivity, which MainActivity.onCreate sets, so the activity must be created first.
 * Inline ads (banners and feeds) are shown or hidden by name with no listener. Full-screen ads set
 * a static flag before showAd, and only their onAdClose listener clears it. The reward video sends
 * "true" back to the script when it closes. The flags are static, so they are shared by every
 * activity instance.
 */
package game_ks;

import com.hn.union.ad.sdk.platform.IHNAdListener;
import com.hn.union.hnu.pub.HNCUnionSDK;

import demo.JSBridge;
import demo.MainActivity;
import game_ks.utils.KsUtils;

/**
 * The launcher. Shows the ads that the script asks for through the HN union SDK, on the
 * activity that the bridge holds. A visibility flag is true from its show until the SDK reports
 * that ad closed.
 */
public class GameMainActivity extends MainActivity {

    /**
     * Set before the SDK call and cleared only in the close listener, so it reads true from the
     * request until that ad is closed.
     */
    public static boolean interstitialVisibility1 = false;//插屏1是否显示中
    public static boolean interstitialVisibility2 = false;
    public static boolean interstitialVisibility3 = false;
    public static boolean fullVideoVisibility = false;//全屏视频是否显示中

    public static void setBannerShow(boolean isShow) {
        setInlineAd("banner", isShow);
    }

    public static void setBannerShow2(boolean isShow) {
        setInlineAd("banner2", isShow);
    }

    public static void setFeedShow(boolean isShow) {
        setInlineAd("feed", isShow);
    }

    public static void setFeedShow2(boolean isShow) {
        setInlineAd("feed2", isShow);
    }

    public static void setFeedShowIcon(boolean isShow) {
        setInlineAd("feedIcon", isShow);
    }

    private static void setInlineAd(String name, boolean isShow) {
        if (isShow) {
            // false marks the ad as inline; passing a null listener means no close event is
            // delivered for inline ads.
            HNCUnionSDK.showAd(JSBridge.mMainActivity, name, false, null);
        } else {
            HNCUnionSDK.hideAd(JSBridge.mMainActivity, name);
        }
    }

    public static void showInterstitialAd() {
        interstitialVisibility1 = true;
        // true makes this a full-screen ad with a close control, and closing it fires onAdClose.
        HNCUnionSDK.showAd(JSBridge.mMainActivity, "interstitial", true, new IHNAdListener() {
            @Override
            public void onAdClose() {
                interstitialVisibility1 = false;
            }
        });
    }

    public static void showInterstitialAd2() {
        interstitialVisibility2 = true;
        HNCUnionSDK.showAd(JSBridge.mMainActivity, "interstitial2", true, new IHNAdListener() {
            @Override
            public void onAdClose() {
                interstitialVisibility2 = false;
            }
        });
    }

    public static void showInterstitialAd3() {
        interstitialVisibility3 = true;
        HNCUnionSDK.showAd(JSBridge.mMainActivity, "interstitial3", true, new IHNAdListener() {
            @Override
            public void onAdClose() {
                interstitialVisibility3 = false;
            }
        });
    }

    public static void showFullVideoAd() {
        // Set just as the interstitial flags are; AdsTest expects an interstitial request to show
        // nothing while this flag is true.
        fullVideoVisibility = true;
        HNCUnionSDK.showAd(JSBridge.mMainActivity, "fullVideo", true, new IHNAdListener() {
            @Override
            public void onAdClose() {
                fullVideoVisibility = false;
            }
        });
    }

    /**
     * The reward reaches the script when the video closes, which is when it was watched to the
     * end.
     */
    public static void showRewardVideoAd() {
        HNCUnionSDK.showAd(JSBridge.mMainActivity, "rewardVideo", true, new IHNAdListener() {
            @Override
            public void onAdClose() {
                // The script gets the value under the bridge method's name, which the stub logs as
                // "JSBridge.fetchRewardVideoAd: true".
                KsUtils.callBackToJSOne("fetchRewardVideoAd", "true");
            }
        });
    }
}

/*
 * Stand-in for the HN union ad SDK; the SDK and its ad service are not rebuilt here. Remote
 * switches are the JSON text in customData, set by whoever runs it. Each ad is a plain solid box
 * labelled with its name: inline ones in a strip at the bottom of the content, full-screen ones
 * over it with a button that closes them (closing stands for having watched the ad to the end).
 */
package com.hn.union.hnu.pub;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hn.union.ad.sdk.platform.IHNAdListener;
import com.hn.union.ad.sdk.platform.IHNCustomListener;

public class HNCUnionSDK {

    private static final String TAG = "HNCUnionSDK";
    private static final String STRIP = "HNCUnionSDK.strip";
    public static String customData;

    public static void showClDialog() {
        Log.d(TAG, "showClDialog: privacy dialog asked for");
    }

    public static void requestCustomData(Activity activity, final IHNCustomListener listener) {
        final String data = customData;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (data == null) {
                    listener.onFail("no custom data");
                } else {
                    listener.onSuccess(data);
                }
            }
        });
    }

    public static void showAd(final Activity activity, final String name, final boolean fullScreen,
                              final IHNAdListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final FrameLayout content = activity.findViewById(android.R.id.content);
                if (content.findViewWithTag(name) != null) {
                    return;
                }
                TextView label = new TextView(activity);
                label.setText(name);
                label.setTextColor(Color.WHITE);
                label.setGravity(Gravity.CENTER);
                if (!fullScreen) {
                    label.setTag(name);
                    label.setBackgroundColor(Color.rgb(0, 90, 160));
                    strip(content).addView(label, new LinearLayout.LayoutParams(0, 150, 1f));
                    return;
                }
                final FrameLayout ad = new FrameLayout(activity);
                ad.setTag(name);
                ad.setBackgroundColor(Color.rgb(150, 40, 40));
                ad.addView(label, new FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));
                Button close = new Button(activity);
                close.setText("关闭");
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        content.removeView(ad);
                        listener.onAdClose();
                    }
                });
                ad.addView(close, new FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT,
                        Gravity.TOP | Gravity.END));
                content.addView(ad, new FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));
            }
        });
    }

    public static void hideAd(final Activity activity, final String name) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                View ad = activity.findViewById(android.R.id.content).findViewWithTag(name);
                if (ad != null) {
                    ((ViewGroup) ad.getParent()).removeView(ad);
                }
            }
        });
    }

    private static LinearLayout strip(FrameLayout content) {
        LinearLayout strip = content.findViewWithTag(STRIP);
        if (strip == null) {
            strip = new LinearLayout(content.getContext());
            strip.setTag(STRIP);
            content.addView(strip,
                    new FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT, Gravity.BOTTOM));
        }
        return strip;
    }
}

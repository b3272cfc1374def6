/*
 * Shows a full-screen splash that cannot be cancelled, with a load percent and a line of tips that
 * cycles through its list. setTips resets the cycle to the first tip and shows it at once.
 * mNextTip then reposts itself every TIP_TIME milliseconds while the dialog is showing.
 * dismissSplash drops any pending post before it dismisses.
 */
package demo;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import demo.game.R;

/**
 * Full-screen splash shown while the game loads: the loading percent and a line of tips, which
 * shows the tips in turn, a new one every few seconds while the splash shows.
 */
public class SplashDialog extends Dialog {

    private static final long TIP_TIME = 3000L;//每条提示显示的毫秒数
    private final View mRoot;
    private final TextView mPercentView;
    private final TextView mTipsView;
    /**
     * Bound to the main looper, so the delayed tip changes run on the UI thread, but the first tip
     * from setTips runs on whichever thread calls it.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Empty until setTips is called, so a run before then changes nothing and posts nothing.
     */
    private String[] mTips = new String[0];
    private int mTipIndex = 0;

    private final Runnable mNextTip = new Runnable() {
        @Override
        public void run() {
            if (mTips.length == 0) {
                return;
            }
            // The modulo wraps the cycle: with two tips, indexes 0, 1 and 2 show tips 0, 1 and 0.
            mTipsView.setText(mTips[mTipIndex % mTips.length]);
            mTipIndex++;
            // Ends the chain once the dialog is no longer showing; only a later setTips starts it
            // again.
            if (isShowing()) {
                mHandler.postDelayed(this, TIP_TIME);
            }
        }
    };

    public SplashDialog(Context context) {
        super(context, android.R.style.Theme_NoTitleBar_Fullscreen);
        setContentView(R.layout.splash);
        // Back presses do not close the splash; it goes away only through dismissSplash or
        // dismiss.
        setCancelable(false);
        mRoot = findViewById(R.id.splash_root);
        mPercentView = findViewById(R.id.splash_percent);
        mTipsView = findViewById(R.id.splash_tips);
    }

    public void showSplash() {
        show();
    }

    public void dismissSplash() {
        mHandler.removeCallbacks(mNextTip);
        dismiss();
    }

    public void setFontColor(int color) {
        mPercentView.setTextColor(color);
        mTipsView.setTextColor(color);
    }

    public void setBackgroundColor(int color) {
        mRoot.setBackgroundColor(color);
    }

    public void setTips(String[] tips) {
        // Removing the pending post first keeps only one chain running, so tips change once per
        // period and not twice.
        mHandler.removeCallbacks(mNextTip);
        mTips = tips;
        mTipIndex = 0;
        // tips must not be null, because run reads its length.
        mNextTip.run();
    }

    public void setPercent(int percent) {
        // The number is shown as given, so 42 shows as "42%".
        mPercentView.setText(percent + "%");
    }

    public void showTextInfo(boolean show) {
        // INVISIBLE keeps the views' space in the layout, so the splash layout does not shift.
        int visibility = show ? View.VISIBLE : View.INVISIBLE;
        mPercentView.setVisibility(visibility);
        mTipsView.setVisibility(visibility);
    }
}

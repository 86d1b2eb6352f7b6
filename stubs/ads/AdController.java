/*
 * Stand-in for the ad network, which cannot be had here: showAd lays a plain placeholder banner
 * over the bottom of the screen and hideAd removes it.
 */
package ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import united.kingdom.bible.R;

public enum AdController {
    INSTANCE;

    private TextView banner;

    public void showAd(Context ctx, int placement) {
        hideAd();
        banner = new TextView(ctx);
        banner.setText(ctx.getString(R.string.ad_placeholder) + " " + placement);
        banner.setGravity(Gravity.CENTER);
        banner.setBackgroundColor(Color.DKGRAY);
        banner.setTextColor(Color.WHITE);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 150, Gravity.BOTTOM);
        ((ViewGroup) ((Activity) ctx).findViewById(android.R.id.content)).addView(banner, params);
    }

    public void hideAd() {
        if (banner != null && banner.getParent() != null) {
            ((ViewGroup) banner.getParent()).removeView(banner);
        }
        banner = null;
    }
}

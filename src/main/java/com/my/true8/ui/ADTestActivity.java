/*
 * Shows ads from the com.qq.e ad SDK and asks for confirmation before the app is left. The back
 * key opens a popup holding a native express ad and confirm and cancel buttons, and a second back
 * press while it is showing closes it; confirming ends the process. The click handler builds a
 * fresh interstitial ad on each call and loads it, and the interstitial's listener shows it as
 * soon as it arrives. The popupWindow and iad fields carry the current popup and interstitial from
 * one of these calls to the next.
 */
package com.my.true8.ui;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.my.true8.R;
import com.my.true8.coom.BaseActivity;
import com.my.true8.model.ConstantValue;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.List;
import java.util.Locale;

public class ADTestActivity extends BaseActivity {

    private static final String TAG = "ADTestActivity";

    /**
     * The exit popup that showExitDialog created last. onKeyDown reads it to choose between
     * closing it and opening a new one. It stays null until the first back press.
     */
    PopupWindow popupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adtest);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the key-down half of a back press is handled here. Returning true keeps the
        // superclass from also acting on back, and every other key is passed on to it.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // 退出应用; back again closes the popup shown, as on the main tabs
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            } else {
                showExitDialog();
            }
            return true;
        }

        return super.onKeyDown(keyCode,event);
    }

    /**
     * 显示退出对话框
     */
    private void showExitDialog() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.popup_dialog,null);
        // Each call builds a new popup and replaces the field. Width fills the screen, height
        // wraps the content, and focusable is false, so key presses keep reaching this activity;
        // that is what lets onKeyDown dismiss the popup on back.
        popupWindow = new PopupWindow(contentView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,false);

        // The ad slot is filled only when the layout has this container; without it the popup
        // shows just its two buttons.
        FrameLayout frameLayout = (FrameLayout) contentView.findViewById(R.id.fl_bannerContainer);
        //信息流广告
        if(frameLayout != null){
            initNativeAd(frameLayout);
        }
        contentView.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                // System.exit(0) ends the whole process, not only this screen.
                System.exit(0);
                finish();
            }
        });
        contentView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // The popup is centered over the decor view, so it sits in the middle of the whole window.
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER,0,0);

    }

    /**
     * 数据流广告
     * @param vp
     */
    private void initNativeAd(final ViewGroup vp) {
        // Full width with automatic height lets the ad size itself to the popup's width.
        ADSize adSize = new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);

        NativeExpressAD nativeExpressAD = new NativeExpressAD(this, adSize, ConstantValue.APPID,
                ConstantValue.NativeExpressPosID, new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onADLoaded(List<NativeExpressADView> adList) {
                // 广告加载成功回调，取第一条广告渲染并加入容器
                Log.i(TAG, "onADLoaded: " + adList.size());
                // loadAD(1) below asks for one ad, so only the first element of the list is used.
                // It is rendered and then added to the container passed in.
                NativeExpressADView adView = adList.get(0);
                adView.render();
                vp.addView(adView);
            }

            @Override
            public void onRenderFail(NativeExpressADView adView) {
                // 广告渲染失败回调
                Log.i(TAG, "onRenderFail: " + adView.toString());
            }

            @Override
            public void onRenderSuccess(NativeExpressADView adView) {
                // 广告渲染成功回调
            }

            @Override
            public void onADExposure(NativeExpressADView adView) {
                // 广告曝光回调
            }

            @Override
            public void onADClicked(NativeExpressADView adView) {
                // 广告点击回调
            }

            // Closing the ad hides the whole container, so it no longer takes space in the popup.
            @Override
            public void onADClosed(NativeExpressADView adView) {
                // 广告关闭回调
                vp.setVisibility(View.GONE);
            }

            @Override
            public void onADLeftApplication(NativeExpressADView adView) {
                // 广告点击離開應用時調用
            }

            @Override
            public void onNoAD(AdError error) {
                // 广告加载失败回调
                Log.i(TAG, String.format("onNoAD, error code: %d, error msg: %s",
                        error.getErrorCode(), error.getErrorMsg()));
            }

            @Override
            public void onADOpenOverlay(NativeExpressADView adView) {
                // 广告打开浮层时调用
            }

            @Override
            public void onADCloseOverlay(NativeExpressADView adView) {
                // 广告关闭浮层时调用
            }
        });
        nativeExpressAD.setMaxVideoDuration(30); // 设置最大视频时长，单位为秒
        // 设置播放器配置，需在加载广告前完成设置
        nativeExpressAD.setVideoOption(new VideoOption.Builder()
                .setAutoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI)
                .setAutoPlayMuted(true)
                .build());

        // 加载一条广告
        nativeExpressAD.loadAD(1);
    }
    /**
     * Builds a banner for the detail banner slot that refreshes at ConstantValue.REFRESH_DURATION.
     * The view is added to the container and then loading starts, and when an ad arrives the
     * listener invalidates the view so it redraws.
     */
    private void initBanner(ViewGroup vp) {
        final BannerView bv = new BannerView(this, com.qq.e.ads.banner.ADSize.BANNER,ConstantValue.APPID,ConstantValue.DetailBannerPosID);
        bv.setRefresh(ConstantValue.REFRESH_DURATION);
        bv.setADListener(new AbstractBannerADListener() {
            @Override
            public void onNoAD(AdError adError) {
                Log.i("AD_DEMO", "BannerNoAD，ErrorMsg=" + adError.getErrorMsg());
            }

            @Override
            public void onADReceiv() {
                Log.i("AD_DEMO", "ONBannerReceive");
                bv.invalidate();
            }
        });
        vp.addView(bv);
        bv.loadAD();
    }
    /**
     * Starts the interstitial flow through showAD. The ad appears later, from the listener's
     * onADReceive.
     */
    public void onClick(View view) {
       showAD(this);
    }

    /**
     * The current interstitial. getIAD replaces it on every call, and the listener reads it back
     * to show the ad or to read its extra data.
     */
    UnifiedInterstitialAD iad;
    /**
     * 获取插屏广告 iad
     *
     * @param activity
     * @return
     */
    private UnifiedInterstitialAD getIAD(Activity activity) {
        String posId = ConstantValue.InterstitialPosID;
        // Any earlier interstitial is closed and destroyed before a new one is built, so the field
        // holds only the newest ad object.
        if (iad != null) {
            iad.close();
            iad.destroy();
            iad = null;
        }
        if (iad == null) {
            iad = new UnifiedInterstitialAD(activity, ConstantValue.APPID, posId, new UnifiedInterstitialADListener() {

                @Override
                public void onADClicked() {
                    // getExt() may be null, and then an empty string is logged in place of the
                    // click URL.
                    Log.i(TAG, "onADClicked : "
                            + (iad.getExt() != null ? iad.getExt().get("clickUrl") : ""));
                }

                @Override
                public void onADClosed() {
                    Log.i(TAG, "onADClosed");
                }

                @Override
                public void onADExposure() {
                    Log.i(TAG, "onADExposure");
                }

                @Override
                public void onADLeftApplication() {
                    Log.i(TAG, "onADLeftApplication");

                }

                @Override
                public void onADOpened() {
                    Log.i(TAG, "onADOpened");
                }

                @Override
                public void onADReceive() {
                    Toast.makeText(getApplicationContext(), "广告加载成功 ！ ", Toast.LENGTH_LONG)
                            .show();
                    // The ad is shown the moment it is received, so each click both loads and
                    // shows an interstitial.
                    iad.showAsPopupWindow(); //如果不在回调时显示， 可以缓存 iad对象，在需要的时候显示插屏。

                }

                @Override
                public void onNoAD(AdError error) {
                    Log.i(TAG, String.format(Locale.getDefault(), "onNoAD, error code: %d, error msg: %s",
                            error.getErrorCode(), error.getErrorMsg()));
                }

            });
        }
        return iad;
    }
    /**
     * 显示插屏广告
     *
     * @param activity
     */
    private void showAD(Activity activity) {
       // getIAD also stores its result in iad, which is the field used below. loadAD only starts
       // the request; success or failure comes back through the listener built in getIAD.
       getIAD(activity);

        if (iad != null) {
            iad.loadAD();
        }
    }

}

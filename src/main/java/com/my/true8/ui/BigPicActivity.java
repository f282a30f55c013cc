/*
 * Shows one image from the "picUrl" extra in a zoomable PhotoView. A banner ad is loaded into
 * fl_bannerContainer when the layout has one, and tapping the photo shows or hides the title bar.
 */
package com.my.true8.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.my.true8.R;
import com.my.true8.coom.BaseActivity;
import com.my.true8.model.ConstantValue;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.comm.util.AdError;

import org.xutils.x;

public class BigPicActivity extends BaseActivity {
    private PhotoView pv;
    private String picUrl;
    private LinearLayout ll_title;
    private FrameLayout fl_bannerContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_big_pic);
        mTintManager.setStatusBarTintColor(Color.TRANSPARENT);
        mTintManager.setStatusBarTintResource(R.color.color_purple);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // A missing key gives "", and with no extras picUrl stays null. TextUtils.isEmpty
            // treats both the same, so no load starts.
            picUrl = bundle.getString("picUrl", "");
        }
        initView();
    }

    private void initView() {
        fl_bannerContainer = (FrameLayout) this.findViewById(R.id.fl_bannerContainer);
        // A layout without the container simply gets no banner.
        if (null != fl_bannerContainer) {
            initBanner(fl_bannerContainer);
        }

        pv = (PhotoView) findViewById(R.id.pv);
        if (!TextUtils.isEmpty(picUrl)) {
            x.image().bind(pv, picUrl);
        }
        ll_title = (LinearLayout) findViewById(R.id.ll_title);
        // 点击图片切换标题栏显示
        pv.setOnPhotoTapListener(new OnPhotoTapListener() {
            @Override
            public void onPhotoTap(ImageView view, float x, float y) {
                if (ll_title.getVisibility() == View.VISIBLE) {
                    // INVISIBLE rather than GONE keeps the title bar's space, so the photo does
                    // not shift when it is toggled.
                    ll_title.setVisibility(View.INVISIBLE);
                } else {
                    ll_title.setVisibility(View.VISIBLE);
                }
            }
        });

    }


    private void initBanner(ViewGroup bannerContainer) {

        // The banner is built from the app id and the detail-page position id, and it refreshes
        // every REFRESH_DURATION.
        final BannerView bv = new BannerView(this, ADSize.BANNER, ConstantValue.APPID,
                ConstantValue.DetailBannerPosID);
        bv.setRefresh(ConstantValue.REFRESH_DURATION);  // banner 刷新30s
        bv.setADListener(new AbstractBannerADListener() {

            @Override
            public void onNoAD(AdError error) {
                Log.i(
                        "AD_DEMO",
                        "BannerNoAD，ErrorMsg="
                                + error.getErrorMsg());
            }

            @Override
            public void onADReceiv() {
                Log.i("AD_DEMO", "ONBannerReceive");
                // Redraws the banner once its ad has arrived.
                bv.invalidate();
            }
        });
        // The banner is added to the container before loadAD starts the request.
        bannerContainer.addView(bv);
        bv.loadAD();

    }


    /**
     * Any view whose click is routed here closes the screen.
     */
    public void onClick(View v) {
        finish();
    }


}

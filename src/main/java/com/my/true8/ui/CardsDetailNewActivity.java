/*
 * Shows a thread's posts in a paged list and lets the signed-in user answer with text, inline
 * emoji and up to five pictures. onCreate reads the thread id from the intent extras, builds the
 * views and fetches the first page. Each further page comes from the list's load-more callback
 * through getCardData, which advances mPageIndex and nextpage only when the server reports
 * success. Pictures picked from the gallery or taken with the camera arrive in onActivityResult,
 * are scaled down, saved as JPEG files and tracked in imagePathList, which addImageView turns into
 * the thumbnail strip. Posting either uploads those files first and then sends the reply with the
 * returned attachment ids, or sends the text alone; a successful reply clears the input and
 * reloads from page one. Opening the emoji panel, the picture strip or the soft keyboard hides the
 * other panels, and Back closes the panels before leaving the screen.
 */
package com.my.true8.ui;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.my.true8.R;
import com.my.true8.adapter.CardDetailNewAdapter;
import com.my.true8.adapter.FaceAdapter;
import com.my.true8.adapter.ViewPagerAdapter;
import com.my.true8.coom.BaseActivity;
import com.my.true8.model.AttachInfo;
import com.my.true8.model.AttachPostRetData;
import com.my.true8.model.CardDetail;
import com.my.true8.model.CardDetailRetData;
import com.my.true8.model.CardReplyRetData;
import com.my.true8.model.ConstantValue;
import com.my.true8.util.DateUtil;
import com.my.true8.util.ExpressionUtil;
import com.my.true8.util.GsonUtil;
import com.my.true8.util.HttpWrapper;
import com.my.true8.util.ImageDispose;
import com.my.true8.view.XListView;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.comm.util.AdError;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.KeyValue;

/**
 * 贴子详情界面
 */
public class CardsDetailNewActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {
    /**
     * Request code for the gallery picker started in getPic; onActivityResult routes on it, so it
     * must differ from IMAGE_CAPTURE.
     */
    public static final int GET_CONTENT = 11;
    public static final int IMAGE_CAPTURE = 12;
    /**
     * Upper limit of attached pictures: addImageView shows the add tile only while fewer than this
     * many paths are held, so a sixth cannot be chosen.
     */
    public static final int MAX_COUNT = 5;
    /**
     * True while the soft keyboard is judged to be up; it lets the layout listener call hideViews
     * once per opening rather than on every layout pass.
     */
    boolean isOpened = false;
    private HorizontalScrollView hsv_pics_container;
    private ImageView iv_add;
    private LinearLayout ll_pics;
    /**
     * Paths of the JPEG files written by onActivityResult, in the order added; its size decides
     * whether a reply uploads attachments first.
     */
    private ArrayList<String> imagePathList = new ArrayList<>();
    private String tid;// 贴子主题id
    private XListView xl_cardsdetail;
    private List<CardDetail> mDatas = new ArrayList<>();
    private CardDetailNewAdapter mAdapter;
    /**
     * Next page number to request; it starts at 1, goes up by one only after a successful
     * response, and is reset by onRefresh.
     */
    private int mPageIndex = 1;
    private int mPerPageCount = 10;
    private TextView btn_post;
    private TextView tv_title;
    /**
     * Last next-page value reported by the server; getCardData sends a request only while it
     * equals 1, so any other value ends paging with a toast.
     */
    private int nextpage = 1;
    private EditText et_reply;
    private ImageView iv_emoji;
    // 表情相关
    private static final int FACE_NUM = 21;//每页表情的显示数量
    /**
     * Emoji drawable ids cut into pages of FACE_NUM; filled in initView before the pager and dots
     * are built from it.
     */
    private List<ArrayList<Integer>> mFaceDrawableList = new ArrayList<>();//表情图片资源的列表
    private RelativeLayout rl_face_choose = null;
    private ViewPager vp_face = null;
    private ArrayList<View> mPageViews = new ArrayList<>();//表情ViewPager页面内容的集合
    private LinearLayout ll_point = null;
    private ArrayList<ImageView> mPointViews = new ArrayList<>();//表情ViewPager页面圆点标示的集合
    /**
     * Index of the visible emoji page, kept by the pager listener and used to turn a grid position
     * back into an index into the full emoji array.
     */
    private int mCurrFacePage = 0;//表情Viewpager当前页面
    /**
     * Fixed file the camera writes to; each capture overwrites it, and onActivityResult reads it
     * back by the same external-storage path.
     */
    private File fileUri = new File(Environment.getExternalStorageDirectory(), "temimage.jpg");
    /**
     * Used by the camera branch of onActivityResult, which stores the picture folder here before
     * building the file name.
     */
    private String path = "";
    /**
     * URI handed to the camera app; set in getPic just before the capture intent is sent.
     */
    private Uri imageUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initView looks up its views, and tid must be read before
        // initData, because the first request sends it; with no extras, tid stays null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_detail_new);
        mTintManager.setStatusBarTintColor(Color.TRANSPARENT);
        mTintManager.setStatusBarTintResource(R.color.color_purple);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            tid = extras.getString("tid");
        }
        initView();
        initData();
    }

    protected void initView() {

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setOnClickListener(this);
        xl_cardsdetail = (XListView) findViewById(R.id.xl_cardsdetail);
        // Only pulling up to load more is enabled; onRefresh is still reached, called directly
        // after a reply is posted.
        xl_cardsdetail.setPullRefreshEnable(false);
        xl_cardsdetail.setPullLoadEnable(true);
        xl_cardsdetail.setXListViewListener(this);
        xl_cardsdetail.setRefreshTime(DateUtil.getTime());
        mAdapter = new CardDetailNewAdapter(this, mDatas);
        xl_cardsdetail.setAdapter(mAdapter);
        //加载表情资源
        for (int i = 0; i < ConstantValue.FACE_DRAWABLE_ARRAY.length; i++) {
            // A new page starts every FACE_NUM items, so with 21 per page the items at 0, 21 and
            // 42 each open a list, and i / FACE_NUM picks that list; for example, item 25 lands in
            // page 1 at slot 4.
            if (i % FACE_NUM == 0) {
                ArrayList<Integer> list = new ArrayList<>();
                mFaceDrawableList.add(list);
            }
            mFaceDrawableList.get(i / FACE_NUM).add(ConstantValue.FACE_DRAWABLE_ARRAY[i]);
        }
        iv_emoji = (ImageView) findViewById(R.id.iv_emoji);
        iv_emoji.setOnClickListener(this);
        rl_face_choose = (RelativeLayout) findViewById(R.id.rl_face_choose);
        vp_face = (ViewPager) findViewById(R.id.vp_faces);
        ll_point = (LinearLayout) findViewById(R.id.ll_point);
        // The pager must be built before initPoint, which makes one dot per page view created
        // here.
        initEmojiViewPager();
        initPoint();
        iv_add = (ImageView) findViewById(R.id.iv_add);
        iv_add.setOnClickListener(this);
        ll_pics = (LinearLayout) findViewById(R.id.ll_pics);
        hsv_pics_container = (HorizontalScrollView) findViewById(R.id.hsv_pics_container);
        // Draws the strip with only the add tile, since no picture has been chosen yet.
        addImageView();
        et_reply = (EditText) findViewById(R.id.et_reply);
        btn_post = (TextView) findViewById(R.id.btn_post);
        btn_post.setOnClickListener(this);
        setListenerToRootView();
        // The banner ad is added only when the layout contains its container.
        FrameLayout bannerContainer = (FrameLayout) this.findViewById(R.id.fl_bannerContainer);
        if (bannerContainer != null) {
            initBanner(bannerContainer);
        }
    }

    /**
     * Creates a banner ad view with the app and position ids from ConstantValue, sets how often it
     * rotates, and logs whether an ad arrived. Loading starts only after the view is in the
     * container.
     */
    private void initBanner(ViewGroup container) {
        // 创建 Banner 广告组件
        BannerView bv = new BannerView(this, ADSize.BANNER, ConstantValue.APPID, ConstantValue.DetailBannerPosID);
        // 设置广告轮播时长
        bv.setRefresh(ConstantValue.REFRESH_DURATION);
        bv.setADListener(new AbstractBannerADListener() {

            @Override
            public void onNoAD(AdError error) {
                Log.i("AD_DEMO", "BannerNoAD，ErrorMsg=" + error.getErrorMsg());
            }

            @Override
            public void onADReceiv() {
                Log.i("AD_DEMO", "ONBannerReceive");
            }
        });

        // 将广告组件加入到容器中
        container.addView(bv);

        /* 发起广告请求，收到广告数据后会展示数据    */
        bv.loadAD();
    }

    /**
     * 软键盘弹出监听
     */
    public void setListenerToRootView() {
        // Watches every layout pass of the content view to tell, from the visible window frame,
        // whether the soft keyboard is showing.
        final View activityRootView = getWindow().getDecorView().findViewById(android.R.id.content);
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Rect r = new Rect();
                        // r will be populated with the coordinates of your view
                        // that area still visible.
                        activityRootView.getWindowVisibleDisplayFrame(r);

                        // Height taken away from the visible frame. For a 1920-pixel root with a
                        // visible frame of 1100, the difference of 820 exceeds 640, a third of the
                        // root, so the keyboard counts as open.
                        int heightDiff = activityRootView.getRootView().getHeight()
                                - (r.bottom - r.top);
                        if (heightDiff > activityRootView.getRootView().getHeight() / 3) {
                            // if more than 1/3 of the screen, its probably a keyboard...
                            if (!isOpened) {
                                // Panels are hidden only on the change from closed to open; while
                                // the keyboard stays up, later layout passes leave them alone.
                                hideViews();
                            }
                            isOpened = true;
                        } else if (isOpened) {
                            isOpened = false;
                        }
                    }
                });
    }

    @Override
    public void onRefresh() {
        // Resets both paging counters and empties the list before fetching page 1. Because
        // mPageIndex becomes 1, a response for an older page still in flight is dropped by the
        // check in getCardData.
        nextpage = 1;
        mPageIndex = 1;
        mDatas.clear();
        mAdapter.notifyDataSetChanged();
        // Stops the list's indicators at once instead of when the response arrives.
        onLoad();
        getCardData();
    }

    @Override
    public void onLoadMore() {
        // Fetches whatever page mPageIndex holds; the index moves only on a successful response,
        // so after a response with an error code the same page is asked for next time.
        onLoad();
        getCardData();
    }

    private void onLoad() {
        xl_cardsdetail.stopRefresh();
        xl_cardsdetail.stopLoadMore();
        xl_cardsdetail.setRefreshTime(DateUtil.getTime());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_title:
                CardsDetailNewActivity.this.finish();
                break;
            case R.id.iv_emoji:
                /**
                 * 显示emoji
                 */
                if (rl_face_choose.getVisibility() == View.VISIBLE) {
                    rl_face_choose.setVisibility(View.GONE);
                } else {
                    // Opening the emoji panel hides the picture strip and the keyboard first, so
                    // only one of the three is shown at a time.
                    hideViews();
                    hideKeyboard();
                    rl_face_choose.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.iv_add:
                if (hsv_pics_container.getVisibility() == View.VISIBLE) {
                    hsv_pics_container.setVisibility(View.GONE);
                } else {
                    hideViews();
                    hideKeyboard();
                    hsv_pics_container.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.btn_post:
                if (ConstantValue.isLogin()) {
                    // With pictures, the files are uploaded first and postAttach sends the reply
                    // once the upload succeeds; without them, the text goes out directly. A user
                    // who is not logged in gets the login screen and nothing is sent.
                    if (imagePathList.size() > 0) {
                        postAttach();
                    } else {
                        postData();
                    }
                } else {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et_reply.getWindowToken(), 0);
    }

    private void initData() {
        getCardData();
    }

    /**
     * Sends one page request with page, perpage and tid. On a successful response it appends the
     * posts, copies the total reply count onto the first list entry, stores the server's next-page
     * value and shows the forum's topic type name as the title.
     */
    private void getCardData() {
        if (nextpage == 1) {
            List<KeyValue> paramlist = new ArrayList<>();
            paramlist.add(new KeyValue("page", mPageIndex));
            paramlist.add(new KeyValue("perpage", mPerPageCount));
            paramlist.add(new KeyValue("tid", tid));
            // Captures the page this request is for, so the callback can tell whether the list was
            // reset while it was in flight.
            final int page = mPageIndex;
            HttpWrapper.getData(this, "&c=read&a=run", paramlist, new HttpWrapper.HttpCallBack() {
                @Override
                public void onSuccess(String result) {
                    // Example: page 2 is requested, then a reply triggers onRefresh, which sets
                    // mPageIndex to 1; when page 2 answers, 2 != 1, so its rows are not mixed into
                    // the new list.
                    if (page != mPageIndex) {
                        return; // a refresh or another load came first, this page is not wanted now
                    }
                    CardDetailRetData retData = GsonUtil.parseJsonString(result, CardDetailRetData.class);
                    if (retData.getError_code() == 0) {
                        // Advanced before the rows are added, so the next load asks for the
                        // following page.
                        mPageIndex++;
                        mDatas.addAll(retData.getReads());
                        // Needs at least one row in mDatas after the add; the reply total is kept
                        // on the first entry whichever page was loaded.
                        mDatas.get(0).setReplies(String.valueOf(retData.getReplies()));
                        mAdapter.notifyDataSetChanged();
                        nextpage = retData.getNextpage();
                        tv_title.setText(retData.getForum().getTopic_type_name());
                    } else {
                        Toast.makeText(mContext, retData.getError_msg(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            // Reached once the server has returned a next-page value other than 1; no request is
            // sent.
            Toast.makeText(this, "没有更多了", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 加载emoji选择
     */
    private void initEmojiViewPager() {
        // Builds one seven-column grid per emoji page, so a full page of 21 shows as three rows,
        // and registers every grid with the pager.
        for (int i = 0; i < mFaceDrawableList.size(); i++) {
            //表情内容
            GridView gv = new GridView(mContext);
            FaceAdapter faceAdapter = new FaceAdapter(mContext, mFaceDrawableList.get(i));
            gv.setAdapter(faceAdapter);
            gv.setNumColumns(7);
            gv.setBackgroundColor(Color.TRANSPARENT);
            gv.setHorizontalSpacing(1);
            gv.setVerticalSpacing(1);
            gv.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            gv.setCacheColorHint(0);
            gv.setPadding(10, 0, 10, 0);
            gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
            gv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            gv.setGravity(Gravity.CENTER);
            mPageViews.add(gv);
            gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // 当前页之前所有表情的数量加上页内位置
                    int index = mCurrFacePage * FACE_NUM + position;
                    // Example: on page 1, a tap at position 4 gives index 1 * 21 + 4 = 25, whose
                    // drawable is decoded and shrunk to sit in the text.
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                            ConstantValue.FACE_DRAWABLE_ARRAY[index]);
                    bitmap = ExpressionUtil.getSmall(bitmap);
                    ImageSpan span = new ImageSpan(mContext, bitmap);
                    String iconStr = "";
                    // The text code is the one-based index, padded to two digits below 10: index 4
                    // becomes i_f05 and index 25 becomes i_f26.
                    if (index + 1 < 10) {
                        iconStr = "i_f0" + (index + 1);
                    } else {
                        iconStr = "i_f" + (index + 1);
                    }
                    SpannableString spanString = new SpannableString(iconStr);
                    // The image span covers the whole code, so the field shows the picture while
                    // getText().toString() in postData sends the code text.
                    spanString.setSpan(span, 0, iconStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    et_reply.append(spanString);
                }
            });
        }
        vp_face.setAdapter(new ViewPagerAdapter(mPageViews));
        vp_face.setCurrentItem(0);
        vp_face.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Highlights the dot for the new page and records it, so taps on that page's grid
                // compute the right array index.
                drawPoint(position);
                mCurrFacePage = position;
                if (position == mPointViews.size() - 1 || position == 0) {
                    vp_face.setCurrentItem(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Adds one 16 by 16 dot per emoji page with a margin of 10 on each side; the first starts
     * highlighted to match the pager's opening page.
     */
    private void initPoint() {
        for (int i = 0; i < mPageViews.size(); i++) {
            ImageView iv = new ImageView(mContext);
            iv.setBackgroundResource(R.drawable.shape_round_indicator_un);//圆形指示器
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            layoutParams.leftMargin = 10;
            layoutParams.rightMargin = 10;
            layoutParams.width = 16;
            layoutParams.height = 16;
            ll_point.addView(iv, layoutParams);
            if (i == 0) {
                iv.setBackgroundResource(R.drawable.shape_round_indicator);//圆形指示器
            }

            mPointViews.add(iv);
        }
    }

    /**
     * Highlights only the dot at index and resets the others; an index outside the dots leaves
     * every dot plain.
     */
    private void drawPoint(int index) {
        for (int i = 0; i < mPointViews.size(); i++) {
            if (index == i) {
                mPointViews.get(i).setBackgroundResource(R.drawable.shape_round_indicator);
            } else {
                mPointViews.get(i).setBackgroundResource(R.drawable.shape_round_indicator_un);
            }
        }
    }

    /**
     * Uploads every path in imagePathList in one request with uid and a token made for the
     * post/attach action. The reply itself is sent only from the success callback, carrying the
     * attachment records the server returned. On an error code, only a toast is shown and the
     * input is kept.
     */
    private void postAttach() {
        List<KeyValue> paramValue = new ArrayList<>();
        paramValue.add(new KeyValue("fid", "2"));
        paramValue.add(new KeyValue("uid", ConstantValue.uid));
        paramValue.add(new KeyValue("token", ConstantValue.getToken("post", "attach")));
        HttpWrapper.postFiles(mContext, "&c=post&a=attach", paramValue, imagePathList, new HttpWrapper.HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                AttachPostRetData retData = GsonUtil.parseJsonString(result, AttachPostRetData.class);
                if (retData.getError_code() == 0) {
                    List<AttachInfo> list = retData.getData();
                    postData(list);
                } else {
                    Toast.makeText(mContext, retData.getError_msg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Reply without attachments.
     */
    private void postData() {
        postData(null);
    }

    private void postData(List<AttachInfo> list) {
        List<KeyValue> paramValue = new ArrayList<>();
        // Uses the tid of the first loaded row when rows exist, and falls back to the tid from the
        // intent while the list is empty.
        paramValue.add(new KeyValue("tid", (mDatas != null && !mDatas.isEmpty() ? mDatas.get(0).getTid() : tid)));
        paramValue.add(new KeyValue("atc_content", et_reply.getText().toString()));
        if (list != null && list.size() > 0) {
            for (AttachInfo attachInfo : list) {
                // Each uploaded attachment is referenced by a key carrying its id, with an empty
                // value; an attachment with id 37 becomes the key flashatt[37].
                paramValue.add(new KeyValue("flashatt[" + attachInfo.getAid() + "]", ""));
            }
        }
        paramValue.add(new KeyValue("uid", ConstantValue.uid));
        // The token is built for the post/doreply action, separate from the one used for the
        // upload.
        paramValue.add(new KeyValue("token", ConstantValue.getToken("post", "doreply")));
        HttpWrapper.postData(mContext, "&c=post&a=doreply", paramValue, new HttpWrapper.HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                CardReplyRetData retData = GsonUtil.parseJsonString(result, CardReplyRetData.class);
                if (retData.getError_code() == 0) {
                    Toast.makeText(mContext, "回复成功", Toast.LENGTH_SHORT).show();
                    // Clears the text, pictures and panels, then reloads the list from page 1 so
                    // the new post appears.
                    resetReplyContent();
                    onRefresh();
                } else {
                    Toast.makeText(mContext, retData.getError_msg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void resetReplyContent() {
        hideViews();
        et_reply.setText("");
        imagePathList.clear();
        addImageView();
    }

    /**
     * Both branches turn the returned picture into a downscaled JPEG under a MyPic folder on
     * external storage, add its path to imagePathList only when writing succeeded, and rebuild the
     * strip. Results other than RESULT_OK are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bitmap bitmap = null;
        if (resultCode == RESULT_OK) {
            if (requestCode == GET_CONTENT) {
                ContentResolver resolver = getContentResolver();
                //照片的原始资源地址
                Uri originalUri = data.getData();

                try {
                    //使用ContentProvider通过URI获取原始图片
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // The first pass reads only the size into options, so no pixels are loaded;
                    // getScale then sets inSampleSize from outWidth.
                    options.inJustDecodeBounds = true;
                    InputStream in = resolver.openInputStream(originalUri);
                    bitmap = BitmapFactory.decodeStream(in, null, options);
                    in.close();
                    int scale = getScale(options);
                    options.inJustDecodeBounds = false;
                    in = resolver.openInputStream(originalUri);
                    // The stream is opened again because the first decode consumed it; this pass
                    // returns the scaled bitmap.
                    bitmap = BitmapFactory.decodeStream(in, null, options);
                    in.close();

                    Log.d("scale", "scale" + scale);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Also reached when opening or reading a stream threw, since the bounds-only
                // decode leaves bitmap null.
                if (bitmap == null) {
                    return; // not a picture that can be read
                }
                String path;
                try {

                    // Creates the MyPic folder when it is missing, before a file is written into
                    // it.
                    path = Environment.getExternalStorageDirectory() + "/MyPic";

                    File file = new File(path);
                    if (!file.exists()) {
                        file.mkdir();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                path = Environment.getExternalStorageDirectory() + "/MyPic/%d.jpg";
                // The current time in milliseconds fills the %d, so each saved picture gets its
                // own file name made of that number.
                path = String.format(path, System.currentTimeMillis());
                Log.d("path", "scle" + path);


                File file = new File(path);

                // JPEG at quality 80; the path is recorded only after the write and flush succeed,
                // so a failed write adds nothing to the strip.
                try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file))) {
                    /** 采用压缩转档方法 */
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);

                    bos.flush();
                    imagePathList.add(path);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // Frees the decoded pixels; from here on, the strip and the upload use the saved
                // file.
                bitmap.recycle();

                addImageView();
            } else if (requestCode == IMAGE_CAPTURE) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                // The camera wrote its picture to the file named by fileUri. Its size is read
                // first, and getScale sets inSampleSize for the second decode.
                BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/temimage.jpg", options);
                getScale(options);
                options.inJustDecodeBounds = false;

                bitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/temimage.jpg", options);
                //处理旋转
                int paintDegree = ImageDispose.readPictureDegree(Environment.getExternalStorageDirectory() + "/temimage.jpg");
                // Rotates the decoded bitmap by the degree ImageDispose reads from the captured
                // file before it is saved.
                Bitmap rotated = ImageDispose.rotaingImageView(paintDegree, bitmap);

                File file;
                try {
                    // Writes the folder path into the path field, which the file name below is
                    // built from.
                    path = Environment.getExternalStorageDirectory() + "/MyPic";
                    file = new File(path);
                    if (!file.exists()) {
                        file.mkdir();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                String imgPath = path + "/" + String.valueOf(System.currentTimeMillis()) + ".jpg";

                file = new File(imgPath);
                try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file))) {
                    /** 采用压缩转档方法 */
                    rotated.compress(Bitmap.CompressFormat.JPEG, 80, bos);

                    bos.flush();
                    // As in the gallery branch, the path is kept only when the file was written.
                    imagePathList.add(imgPath);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                rotated.recycle();

                addImageView();
            }
        }
    }

    /**
     * Sets inSampleSize from the width alone, using whole multiples of 1024, and returns that
     * multiple. Example: a 3000-pixel-wide image gives 3000 / 1024 = 2, so inSampleSize becomes 3;
     * anything under 1024 wide gives 0 and keeps full size with 1, and 4096 or more caps at 5.
     * Height plays no part.
     */
    private int getScale(BitmapFactory.Options options) {
        // 获取单张图片的WIDTH与Height
        int picWidth = options.outWidth;
        int picHeight = options.outHeight;
        Log.d("picWidth", "picWidth" + picWidth);
        Log.d("picHeight", "picHeight" + picHeight);

        // 计算inSampleSize的值
        int scale = picWidth / 1024;

        /** 把实际的比率给BitmapFactory.options */
        if (scale < 1) {
            options.inSampleSize = 1;
        } else if (scale >= 1 && scale < 2) {
            options.inSampleSize = 2;
        } else if (scale >= 2 && scale < 3) {
            options.inSampleSize = 3;
        } else if (scale >= 3 && scale < 4) {
            options.inSampleSize = 4;
        } else if (scale >= 4) {
            options.inSampleSize = 5;
        }

        return scale;
    }

    /**
     * Rebuilds the thumbnail strip from imagePathList each time it is called, decoding each saved
     * file for its tile. It then adds the add tile while fewer than MAX_COUNT pictures are held;
     * with five pictures, no add tile appears.
     */
    private void addImageView() {
        // Old tiles are removed first, so repeated calls never duplicate thumbnails.
        ll_pics.removeAllViews();
        for (int i = 0; i < imagePathList.size(); i++) {
            View itemView = LayoutInflater.from(this).inflate(R.layout.item_img_en, null);
            ImageView iv_pic = (ImageView) itemView.findViewById(R.id.iv_pic);
            ImageView iv_delete = (ImageView) itemView.findViewById(R.id.iv_delete);

            iv_pic.setImageBitmap(BitmapFactory.decodeFile(imagePathList.get(i)));
            iv_pic.setVisibility(View.VISIBLE);
            ll_pics.addView(itemView);
            // Each delete button keeps the position its tile had when the strip was built;
            // removing that entry and rebuilding gives the remaining tiles fresh positions.
            final int index = i;
            iv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AlertDialog.Builder(mContext).setTitle("提示").setMessage("确定删除此图片吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            imagePathList.remove(index);
                            addImageView();
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).show();
                }
            });
        }
        if (imagePathList.size() < MAX_COUNT) {
            View itemView = LayoutInflater.from(this).inflate(R.layout.item_img_en, null);
            ImageView iv_pic = (ImageView) itemView.findViewById(R.id.iv_pic);
            ImageView iv_delete = (ImageView) itemView.findViewById(R.id.iv_delete);
            // The add tile has no delete button; tapping its image opens the source chooser in
            // getPic.
            iv_delete.setVisibility(View.GONE);
            iv_pic.setImageResource(R.mipmap.addimage);
            ll_pics.addView(itemView);
            iv_pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getPic();
                }
            });
        }
    }

    /**
     * 调用摄像头或加载相片资源
     */
    private void getPic() {
        // Offers gallery or camera: item 0 opens a picker for any image type, and any other item
        // starts the camera.
        String[] items = new String[]{"选取照片", "拍摄照片"};
        new AlertDialog.Builder(mContext).setTitle("操作").setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (item == 0) {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("image/*");
                    //调用startActivityForResult，在新的activity中选取
                    startActivityForResult(intent, GET_CONTENT);
                } else {
                    //激活相机
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // From Android N on, the file is shared through a content URI from this
                        // app's FileProvider authority together with a read grant; older versions
                        // pass a plain file URI.
                        imageUri = FileProvider.getUriForFile(mContext,
                                "com.my.true8.fileprovider", fileUri);
                    } else {
                        imageUri = Uri.fromFile(fileUri);
                    }
                    Intent intent = new Intent();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                    // 设置Action属性
                    intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                    // 指定照片的输出位置
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    // The result comes back to onActivityResult under IMAGE_CAPTURE, which reads
                    // the picture from the same external path.
                    startActivityForResult(intent, IMAGE_CAPTURE);
                }
            }
        }).show();
    }

    /**
     * 隐藏表情和图片选择界面
     */
    public void hideViews() {
        // Hides the emoji panel and the picture strip, touching each only when it is visible.
        if (rl_face_choose.getVisibility() == View.VISIBLE) {
            rl_face_choose.setVisibility(View.GONE);
        }
        if (hsv_pics_container.getVisibility() == View.VISIBLE) {
            hsv_pics_container.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back with a visible panel closes the panels and stays on the screen; only when both are
        // hidden does it leave. Returning true keeps the default handling from also running, while
        // repeats from a held key go to super.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            if (isViewsVisibile()) {
                hideViews();
            } else {
                onBackPressed();
            }

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * True when either the emoji panel or the picture strip is showing.
     */
    public boolean isViewsVisibile() {
        if (rl_face_choose.getVisibility() == View.VISIBLE) {
            return true;
        }
        if (hsv_pics_container.getVisibility() == View.VISIBLE) {
            return true;
        }
        return false;
    }
}

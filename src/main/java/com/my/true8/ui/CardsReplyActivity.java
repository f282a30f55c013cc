/*
 * Shows one reply floor of a post with its nested replies, and lets the user write a reply with
 * emoji. onCreate reads tid and pid, either from a parcelable "detail" or from plain strings when
 * opened from a notification. It then builds the emoji pages, binds the views and loads the first
 * page. getData fills the floor header through initFloor and appends replies to mDatas, which
 * CardReplyAdapter renders; mPageIndex and nextpage track paging. Emoji clicks add "i_fNN" text
 * carrying an image span to et_reply. postData sends that text, then refresh clears the list and
 * reloads from page 1.
 */
package com.my.true8.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.my.true8.R;
import com.my.true8.adapter.CardReplyAdapter;
import com.my.true8.adapter.FaceAdapter;
import com.my.true8.adapter.PicAdapter;
import com.my.true8.adapter.ViewPagerAdapter;
import com.my.true8.coom.BaseActivity;
import com.my.true8.model.AttachInfo;
import com.my.true8.model.CardBase;
import com.my.true8.model.CardDetail;
import com.my.true8.model.CardReplyData;
import com.my.true8.model.CardReplyRetData;
import com.my.true8.model.ConstantValue;
import com.my.true8.util.ExpressionUtil;
import com.my.true8.util.GsonUtil;
import com.my.true8.util.HttpWrapper;
import com.my.true8.view.ChildListView;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.KeyValue;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 回复页面
 *
 */
public class CardsReplyActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Set only when the launching intent carries a "detail" parcelable; tid and pid are then taken
     * from it.
     */
    private CardDetail mRecievedData;

    private FrameLayout fl_bannerContainer;
    private EditText et_reply;
    private TextView btn_post;
    boolean isOpened = false;
    /**
     * Floor number shown as "N楼" in the header; it defaults to 1 when the extra is absent.
     */
    private int position;

    /**
     * True when extras exist but hold no "detail" parcelable, as when opened from a notification;
     * it makes tv_button2 visible and is passed on to the detail screen.
     */
    private boolean isFromNotify;
    public TextView tv_button2;

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);//隐藏软键盘
        imm.hideSoftInputFromWindow(et_reply.getWindowToken(), 0);
    }

    /**
     * Must run before initView, because initEmojiViewPager builds one grid per inner list. For
     * example, index 20 goes to page 0 and index 21 starts page 1, since 21 % 21 == 0 and 21 / 21
     * == 1.
     */
    private void initData() {
        // Splits the face table into pages of FACE_NUM (3 rows of the 7-column grid); the last
        // page holds the remainder. The click handler uses the same FACE_NUM to map a page cell
        // back to this table.
        for (int i = 0; i < ConstantValue.FACE_DRAWABLE_ARRAY.length; i++) {
            if (i % FACE_NUM == 0) {
                ArrayList<Integer> list = new ArrayList<>();
                mFaceDrawableList.add(list);
            }
            mFaceDrawableList.get(i / FACE_NUM).add(ConstantValue.FACE_DRAWABLE_ARRAY[i]);
        }
    }

    /**
     * Used by the post button, so no attachment parameter is sent.
     */
    private void postData() {
        postData(null);
    }

    /**
     * Builds the doreply form: tid, pid, the raw editor text (emoji stay as their "i_fNN" codes),
     * an optional JSON "flashatt" list, uid, and a token derived from the "post"/"doreply" pair.
     * On error_code 0 it clears the input and closes the emoji panel, then reloads. Otherwise the
     * server message is toasted and the text is kept.
     */
    private void postData(List<AttachInfo> list) {
        List<KeyValue> params = new ArrayList<>();
        params.add(new KeyValue("tid", tid));
        params.add(new KeyValue("pid", pid));
        params.add(new KeyValue("atc_content", et_reply.getText().toString()));
        // A null list leaves out the flashatt key entirely rather than sending an empty array.
        if (list != null)
            params.add(new KeyValue("flashatt", GsonUtil.createJsonString(list)));
        params.add(new KeyValue("uid", ConstantValue.uid));
        params.add(new KeyValue("token", ConstantValue.getToken("post", "doreply")));
        HttpWrapper.postData(mContext,
                "&c=post&a=doreply",
                params,
                new HttpWrapper.HttpCallBack() {
                    @Override
                    public void onSuccess(String json) {
                        CardReplyRetData reData = GsonUtil.parseJsonString(json, CardReplyRetData.class);
                        if (reData.getError_code() == 0) {
                            Toast.makeText(mContext, "回复成功", Toast.LENGTH_SHORT).show();
                            resetReplyContent();
                            refresh();
                        } else {
                            Toast.makeText(mContext, reData.getError_msg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private void resetReplyContent() {
        hideViews();
        et_reply.setText("");
    }

    /**
     * Both counters must go back to 1 before getData. getData only requests while nextpage is 1,
     * and the response check compares against mPageIndex. Clearing mDatas first keeps the old
     * replies from staying above the reloaded first page.
     */
    private void refresh() {
        nextpage = 1;
        mPageIndex = 1;
        mDatas.clear();
        adapter.notifyDataSetChanged();
        getData();
    }

    /**
     * 表情
     */
    private List<ArrayList<Integer>> mFaceDrawableList = new ArrayList<ArrayList<Integer>>();
    private static final int FACE_NUM = 21;

    private RelativeLayout rl_face_choose = null;
    private ViewPager vp_face = null;
    private ArrayList<View> mPageViews = new ArrayList<View>();
    private LinearLayout ll_point = null;
    private ArrayList<ImageView> mPointViews = new ArrayList<ImageView>();
    private int mCurrFacePage = 0;             //当前显示表情页.
    private ImageView iv_emoji;

    /**
     * Fixed title text shown in tv_title; the title also acts as the back button.
     */
    private String type = "真心话";

    private CardReplyAdapter adapter = null;

    /**
     * Backing list shared with CardReplyAdapter, so appending or clearing it needs
     * notifyDataSetChanged to show.
     */
    private List<CardBase> mDatas = new ArrayList<>();

    /**
     * Next page number to request; it only advances after a successful response.
     */
    private int mPageIndex = 1;

    private int mPerPageCount = 5;

    /**
     * Taken from the server's nextpage field after each load; 0 hides the load-more row.
     */
    private int nextpage = 1;

    /**
     * Optional text prefilled into the reply box with the cursor at its end.
     */
    private String append = "";

    private String pid = "";
    private String tid = "";

    private TextView tv_title;

    public ImageView iv_avatar;
    public TextView tv_name;
    public TextView tv_time;
    private ImageView iv_gender;
    public TextView tv_reply;
    public TextView tv_content;
    public ChildListView clv_reply;

    public TextView tv_more;
    public View ll_line_down;

    private TextView tv_position;

    public View ll_line_up;

    public ChildListView clv_attaches;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Status bar tint is set to transparent, then to the purple resource, so the purple one is
        // what remains.
        setContentView(R.layout.activity_card_aply);

        mTintManager.setStatusBarTintColor(Color.TRANSPARENT);
        mTintManager.setStatusBarTintResource(R.color.color_purple);

        Bundle extras = getIntent().getExtras();

        // Without extras, tid and pid stay empty strings and the requests go out with those.
        if (extras != null) {
            mRecievedData = extras.getParcelable("detail");
            if (mRecievedData != null) {
                tid = mRecievedData.getTid();
                pid = mRecievedData.getPid();
            } else {
                isFromNotify = true;
                tid = extras.getString("tid");
                pid = extras.getString("pid");
            }
            position = extras.getInt("position", 1);
            append = (String) extras.get("append");
        }

        // Order matters: initData fills the emoji table that initView's pager reads. initView
        // assigns et_reply before the prefill below uses it. getData's callback needs the adapter
        // and header views that initView binds.
        initData();
        initView();
        if (!TextUtils.isEmpty(append)) {
            et_reply.setText(append);
            et_reply.setSelection(et_reply.getText().toString().length());
        }
        getData();
    }

    /**
     * Only requests when nextpage equals 1; any other value shows the "no more" toast instead. The
     * page number is captured before the call so the response can be checked against the current
     * index. On success the floor header is redrawn from the reply object and the replydb items
     * are appended.
     */
    private void getData() {
        if (nextpage == 1) {
            List<KeyValue> list = new ArrayList<>();
            list.add(new KeyValue("page", mPageIndex));
            list.add(new KeyValue("tid", tid));
            list.add(new KeyValue("pid", pid));
            // Captured as a final copy because the callback runs later, after mPageIndex may have
            // changed.
            final int page = mPageIndex;
            HttpWrapper.getData("&c=read&a=replylist", list, new HttpWrapper.HttpCallBack() {
                @Override
                public void onSuccess(String json) {
                    if (page != mPageIndex) {
                        return; // a refresh or another load came first, this page is not wanted now
                    }
                    CardReplyData reData = GsonUtil.parseJsonString(json, CardReplyData.class);
                    if (reData.getError_code() == 0) {
                        mPageIndex++;
                        initFloor(reData.getReply());

                        mDatas.addAll(reData.getReplydb());
                        adapter.notifyDataSetChanged();

                        // The server value decides both whether the next getData call requests
                        // again and whether the load-more row and divider stay visible.
                        nextpage = reData.getNextpage();
                        if (nextpage == 0) {
                            tv_more.setVisibility(View.GONE);
                            ll_line_down.setVisibility(View.GONE);
                        } else {
                            tv_more.setVisibility(View.VISIBLE);
                            ll_line_down.setVisibility(View.VISIBLE);
                        }
                    } else {
                        Toast.makeText(mContext, reData.getError_msg(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            Toast.makeText(this, "没有更多了", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * initEmojiViewPager must come before initPoint because initPoint creates one dot per page
     * view. The banner is only created when the layout contains its container.
     */
    protected void initView() {
        // 初始化页面标题
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(type);
        tv_title.setOnClickListener(this);

        // The extra button only exists for the notification entry path; onClick opens the full
        // post detail from it.
        if (isFromNotify) {
            tv_button2 = (TextView) findViewById(R.id.tv_button2);
            tv_button2.setVisibility(View.VISIBLE);
            tv_button2.setOnClickListener(this);
        }
        initReplyContent();
        iv_emoji = (ImageView) findViewById(R.id.iv_emoji);
        iv_emoji.setOnClickListener(this);
        rl_face_choose = (RelativeLayout) findViewById(R.id.rl_face_choose);
        vp_face = (ViewPager) findViewById(R.id.vp_faces);
        ll_point = (LinearLayout) findViewById(R.id.ll_point);
        initEmojiViewPager();
        initPoint();
        //输入框回复
        et_reply = (EditText) findViewById(R.id.et_reply);
        btn_post = (TextView) findViewById(R.id.btn_post);
        btn_post.setOnClickListener(this);

        fl_bannerContainer = (FrameLayout) this.findViewById(R.id.fl_bannerContainer);
        // 创建Banner广告组件
        if (fl_bannerContainer != null) {
            this.initBanner(fl_bannerContainer);
        }
    }


    /**
     * 初始化banner广告
     *
     * @param container
     */
    private void initBanner(ViewGroup container) {
        // The banner uses the app id and position id from ConstantValue and rotates every
        // REFRESH_DURATION. It is added to the container before loadAD, so it appears in place
        // once ad data arrives. A failed load is ignored and leaves the container empty.
        BannerView banner = new BannerView(this, ADSize.BANNER, ConstantValue.APPID, ConstantValue.InnerListBannerPosID);
        banner.setRefresh(ConstantValue.REFRESH_DURATION); // 设置广告轮播时间
        banner.setADListener(new AbstractBannerADListener() {
            @Override
            public void onADReceiv() {
                Log.i("AD_DEMO", "ONBannerReceive");
            }

            @Override
            public void onNoAD(AdError arg0) {
            }
        });

        container.addView(banner);
        /* 发起广告请求，收到广告数据后会展示数据    */
        banner.loadAD();
    }

    /**
     * Binds the floor header views and the reply list, and wires the adapter's reply callback and
     * the load-more row. The more-row and divider start hidden until a response reports a next
     * page.
     */
    private void initReplyContent() {
        iv_avatar = (ImageView) findViewById(R.id.iv_avatar);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_position = (TextView) findViewById(R.id.tv_position);
        tv_time = (TextView) findViewById(R.id.tv_time);
        iv_gender = (ImageView) findViewById(R.id.iv_gender);
        tv_reply = (TextView) findViewById(R.id.tv_reply);
        tv_content = (TextView) findViewById(R.id.tv_content);
        clv_reply = (ChildListView) findViewById(R.id.clv_reply);
        clv_attaches = (ChildListView) findViewById(R.id.clv_attaches);

        adapter = new CardReplyAdapter(this, mDatas);
        clv_reply.setAdapter(adapter);

        adapter.setOnDataExchange(new CardReplyAdapter.OnDataExchange() {
            @Override
            public void onReplyClick(CardBase data) {
                // Inserts "@name " at the cursor rather than always appending. For example, with
                // "hello", cursor 2 and user "bob", the text becomes "he@bob llo" and the cursor
                // moves to 2 + 5 = 7, just after the space.
                String content = et_reply.getText().toString();
                int curPos = et_reply.getSelectionStart();
                if (curPos < content.length()) {
                    String front = content.substring(0, curPos);
                    String next = content.substring(curPos, content.length());
                    String result = front + "@" + data.getCreated_username() + " " + next;
                    et_reply.setText(result);
                    et_reply.setSelection(curPos + ("@" + data.getCreated_username() + " ").length());
                } else {
                    et_reply.setText(content + "@" + data.getCreated_username() + " ");
                    et_reply.setSelection(et_reply.getText().toString().length());
                }
            }
        });

        tv_more = (TextView) findViewById(R.id.tv_more);
        tv_more.setVisibility(View.GONE);
        tv_more.setText("加载更多");
        tv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getData();
                adapter.notifyDataSetChanged();
            }
        });
        ll_line_down = findViewById(R.id.ll_line_down);
        ll_line_down.setVisibility(View.GONE);
    }

    /**
     * Redrawn from the server's reply object on every successful page load, so header data always
     * reflects the latest response.
     */
    private void initFloor(final CardBase data) {
        if (data.getCreated_useravatar() != null) {
            // A timestamp query parameter plus a disabled memory cache make the avatar reload on
            // every call instead of reusing a cached image.
            String url = data.getCreated_useravatar() + "?random=" + System.currentTimeMillis();
            ImageOptions options = new ImageOptions.Builder()
                    .setLoadingDrawableId(R.mipmap.defultico)
                    .setCircular(true)
                    .setFailureDrawableId(R.mipmap.defultico)
                    .setUseMemCache(false)
                    .build();
            x.image().bind(iv_avatar, url, options);
        } else {
            // Without an avatar URL the default icon is shown directly; the same icon is used
            // while loading and on failure.
            iv_avatar.setImageResource(R.mipmap.defultico);
        }
        // The avatar and the name both open the poster's profile page with their user id as
        // "spaceuid".
        iv_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, TaMainPageActivity.class);
                intent.putExtra("spaceuid", data.getCreated_userid());
                startActivity(intent);
            }
        });
        tv_name.setText(data.getCreated_username());
        tv_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, TaMainPageActivity.class);
                intent.putExtra("spaceuid", data.getCreated_userid());
                startActivity(intent);
            }
        });
        tv_time.setText(data.getCreated_time());
        tv_position.setText(position + "楼");
        // The man icon is the default; only a gender string of exactly "1" switches to the woman
        // icon, and null is treated as man.
        iv_gender.setImageResource(R.mipmap.ic_man);
        if (data.getCreated_usergender() != null && data.getCreated_usergender().equals("1"))
            iv_gender.setImageResource(R.mipmap.ic_woman);
        // Stays null when the content is empty or ExpressionUtil throws, so setText(null) leaves
        // the text view empty.
        SpannableString spannableString = null;
        String dataContent = data.getContent();
        if (!TextUtils.isEmpty(dataContent)) {
            try {
                // The pattern matches the "i_f" codes followed by exactly two digits that the
                // emoji picker writes, turning them back into images.
                spannableString = ExpressionUtil.getExpressionString(this, dataContent, "i_f[0-9]{2}");
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        tv_content.setText(spannableString);

        PicAdapter attachesAdapter = new PicAdapter(mContext, data.getAttaches());
        clv_attaches.setAdapter(attachesAdapter);
    }

    public void setListenerToRootView() {
        final View activityRootView = getWindow().getDecorView().findViewById(android.R.id.content);
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Rect r = new Rect();
                        // r will be populated with the coordinates of your view that area still visible.
                        activityRootView.getWindowVisibleDisplayFrame(r);
                        int heightDiff = activityRootView.getRootView().getHeight() - (r.bottom - r.top);
                        if (heightDiff > activityRootView.getRootView().getHeight() / 3) {// if more than 1/3 of screen, its probably a keyboard
                            if (!isOpened)
                                hideViews();
                            isOpened = true;
                        } else if (isOpened) {
                            isOpened = false;
                        }
                    }
                });
    }

    /**
     * Creates one 7-column GridView per page of 21 faces, so a full page shows 3 rows. Each grid's
     * click handler adds an emoji to the reply box. The page listener keeps mCurrFacePage and the
     * indicator dots in step with the visible page.
     */
    private void initEmojiViewPager() {

        for (int i = 0; i < mFaceDrawableList.size(); i++) {
            GridView view = new GridView(mContext);
            FaceAdapter adapter = new FaceAdapter(mContext, mFaceDrawableList.get(i));

            view.setAdapter(adapter);
            view.setNumColumns(7);
            view.setBackgroundColor(Color.TRANSPARENT);
            view.setHorizontalSpacing(1);
            view.setVerticalSpacing(1);
            view.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            view.setCacheColorHint(0);
            view.setPadding(10, 0, 10, 0);
            view.setSelector(new ColorDrawable(Color.TRANSPARENT));
            view.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            view.setGravity(Gravity.CENTER);
            mPageViews.add(view);
            view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    //点击表情换图
                    Bitmap bitmap = ExpressionUtil.getSmall(BitmapFactory.decodeResource(
                            getResources(),
                            ConstantValue.FACE_DRAWABLE_ARRAY[position + mCurrFacePage * FACE_NUM]));
                    ImageSpan imageSpan = new ImageSpan(mContext, bitmap);
                    String str;
                    int k = position + mCurrFacePage * FACE_NUM + 1;

                    // Numbers below 10 are zero-padded, so face 5 becomes "i_f05"; this keeps
                    // every code at two digits, as initFloor's pattern expects.
                    if (k < 10) {
                        str = "i_f0" + k;
                    } else {
                        str = "i_f" + k;
                    }
                    SpannableString spannableString = new SpannableString(str);
                    // The span covers the whole code text, so the editor shows the image while
                    // getText still returns the "i_fNN" string that gets posted.
                    spannableString.setSpan(imageSpan, 0, str.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    et_reply.append(spannableString);

                }
            });
        }

        vp_face.setAdapter(new ViewPagerAdapter(mPageViews));

        vp_face.setCurrentItem(0);

        vp_face.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                drawPoint(i);
                // 记录当前表情页
                mCurrFacePage = i;
                if (i == mPointViews.size() - 1 || i == 0) {
                    vp_face.setCurrentItem(i);

                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

    }

    /**
     * One dot per emoji page, each 16 by 16 pixels with 10-pixel side margins. The first dot
     * starts selected to match the pager's initial page 0.
     */
    private void initPoint() {
        LinearLayout.LayoutParams margin = null;
        LinearLayout.LayoutParams params = null;

        for (int i = 0; i < mPageViews.size(); i++) {
            ImageView imageView = new ImageView(mContext);
            imageView.setBackgroundResource(R.drawable.shape_round_indicator_un);
            params = new LinearLayout.LayoutParams(
                    new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
            margin = new LinearLayout.LayoutParams(params);
            margin.leftMargin = 10;
            margin.rightMargin = 10;
            margin.width = 16;
            margin.height = 16;
            ll_point.addView(imageView, margin);
            if (i == 0) {
                imageView.setBackgroundResource(R.drawable.shape_round_indicator);
            }
            mPointViews.add(imageView);
        }
    }

    /**
     * Resets every dot, then marks only the given index, so exactly one dot is highlighted when
     * index is in range.
     */
    private void drawPoint(int index) {
        for (int i = 0; i < mPointViews.size(); i++) {
            if (index == i) {
                mPointViews.get(i).setBackgroundResource(
                        R.drawable.shape_round_indicator);
            } else {
                mPointViews.get(i).setBackgroundResource(
                        R.drawable.shape_round_indicator_un);
            }
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_title:
                this.finish();
                break;
            case R.id.iv_emoji:
                // Opening the panel also hides the soft keyboard so the two don't stack; closing
                // it leaves the keyboard alone.
                if (rl_face_choose.getVisibility() == View.VISIBLE) {
                    rl_face_choose.setVisibility(View.GONE);
                } else {
                    hideViews();
                    hideKeyboard();
                    rl_face_choose.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.btn_post:
                // Logged-out users are sent to the login screen and their text stays in the
                // editor.
                if (ConstantValue.isLogin()) {
                    postData();
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            case R.id.tv_button2:
                // Sends tid and the notification flag to the full post detail screen.
                Intent intent = new Intent(mContext, CardsDetailNewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("tid", tid);
                bundle.putBoolean("notifyFlag", isFromNotify);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
        }
    }

    public void hideViews() {
        if (rl_face_choose.getVisibility() == View.VISIBLE) {
            rl_face_choose.setVisibility(View.GONE);
        }
    }


    /**
     * A first back press with the emoji panel open only closes the panel; otherwise it acts as
     * normal back. Repeat events from a held key are consumed without effect, and every back event
     * returns true.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 是否触发按键为back键或者回退键的响应
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {

            if (isViewsVisibile()) {
                hideViews();
            } else {
                onBackPressed();
            }

            return true;
        }
        // 如果不是back键正常响应
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 表情面板是否可见
     *
     * @return
     */
    public boolean isViewsVisibile() {
        // Only the emoji panel is checked, which decides whether back closes it or leaves the
        // screen.
        if (rl_face_choose.getVisibility() == View.VISIBLE) {
            return true;
        } else {
            return false;
        }
    }

}

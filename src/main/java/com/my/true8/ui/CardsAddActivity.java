/*
 * Lets the user compose and publish a forum post with a title, body text, a topic type, up to five
 * pictures and inline emoticons. Pictures from the gallery or camera are downsampled, re-encoded
 * as JPEG into a MyPic folder, and their paths are kept in imagePathList, which addImageView
 * redraws as a thumbnail strip. Emoticons are split into pages of 21 shown in a ViewPager with dot
 * indicators, and tapping one appends a code string that carries an image span to the body.
 * Publishing posts the fields at once, or, when pictures exist, uploads them first and then posts
 * the fields with the returned attachment ids. The emoticon panel, the picture strip and the soft
 * keyboard replace one another on screen, and the back key closes an open panel before it leaves.
 */
package com.my.true8.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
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
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.my.true8.R;
import com.my.true8.adapter.FaceAdapter;
import com.my.true8.adapter.ViewPagerAdapter;
import com.my.true8.coom.BaseActivity;
import com.my.true8.model.AttachInfo;
import com.my.true8.model.AttachPostRetData;
import com.my.true8.model.CardAddRetData;
import com.my.true8.model.ConstantValue;
import com.my.true8.util.ExpressionUtil;
import com.my.true8.util.GsonUtil;
import com.my.true8.util.HttpWrapper;
import com.my.true8.util.ImageDispose;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.KeyValue;

public class CardsAddActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Emoticons per pager page; with 7 grid columns this gives 3 rows per page, and it also maps a
     * grid position back to the global emoticon index.
     */
    private static final int FACE_NUM = 21;

    /**
     * Once imagePathList holds this many paths, addImageView stops adding the "add picture" tile,
     * so no more can be picked.
     */
    public static final int MAX_COUNT = 5;
    /**
     * Request code used for the gallery pick and matched again in onActivityResult.
     */
    public static final int GET_CONTENT = 11;//相册选取
    /**
     * Request code used for the camera and matched again in onActivityResult; the camera writes to
     * fileUri.
     */
    public static final int IMAGE_CAPTURE = 12;//拍照
    private TextView btn_pic;
    private TextView tv_post;
    private TextView tv_title;
    private EditText et_content;
    private EditText et_title;
    private TextView btn_emotion;
    private LinearLayout ll_pics = null;
    private HorizontalScrollView hsv_pics_container;

    /**
     * Emoticon drawable ids grouped by page; built in initData and read by initEmojiViewPager, so
     * initData must run first.
     */
    private List<ArrayList<Integer>> mFaceDrawableList = new ArrayList<ArrayList<Integer>>();

    private RelativeLayout rl_face_choose = null;
    private ViewPager vp_face = null;
    /**
     * One GridView per emoticon page, in page order; its size also sets how many indicator dots
     * initPoint creates.
     */
    private ArrayList<View> mPageViews = new ArrayList<View>();
    private LinearLayout ll_point = null;
    private ArrayList<ImageView> mPointViews = new ArrayList<ImageView>();
    /**
     * Page currently shown in the pager, updated in onPageSelected and used to turn a grid
     * position into an index into the full emoticon array.
     */
    private int mCurrFacePage = 0;

    private InputMethodManager mInputMethodManager = null;

    /**
     * Ordered paths of the re-encoded JPEG copies; it drives the thumbnail strip and is the file
     * list sent by postAttach.
     */
    private ArrayList<String> imagePathList = new ArrayList<String>();

    /**
     * Written by the camera branch of onActivityResult to hold the MyPic folder path.
     */
    private String path = "";

    /**
     * Topic type passed in the launching Intent's extras under "type"; it picks the radio button
     * to pre-check.
     */
    private String type = "";


    /**
     * Fixed file the camera app writes its photo to; getPic wraps it in imageUri and the
     * IMAGE_CAPTURE branch reads it back from the same location.
     */
    private File fileUri = new File(Environment.getExternalStorageDirectory(), "temimage.jpg");
    private Uri imageUri;


    /**
     * Both permissions are requested together, but onCreate checks only the first one to decide
     * whether to ask.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA};
    private RadioGroup rg_type;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cards_add);

        // The status bar is first set transparent and then given the purple tint resource, so the
        // later call decides the final color.
        mTintManager.setStatusBarTintColor(Color.TRANSPARENT);
        mTintManager.setStatusBarTintResource(R.color.color_purple);
        Bundle bun = getIntent().getExtras();
        if (bun != null) {
            type = (String) bun.get("type");
        }

        // initData must come before initView, because initView builds the emoticon pages from
        // mFaceDrawableList.
        initData();
        initView();

        //验证是否许可权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && ContextCompat.checkSelfPermission(this, PERMISSIONS_STORAGE[0]) != PackageManager.PERMISSION_GRANTED) {
            // Runs only on Android 6.0 and later when write storage is not yet granted; the grant
            // result comes back with request code 321.
            startRequestPermission();
            Log.e("这里", "权限请求成功");
        }
    }

    private void startRequestPermission() {
       // Request code 321 is the one this request's result arrives with.
       ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, 321);
    }


    private void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("发帖");
        tv_title.setOnClickListener(this);
        tv_post = (TextView) findViewById(R.id.tv_button1);
        tv_post.setText("发表");
        tv_post.setVisibility(View.VISIBLE);
        tv_post.setOnClickListener(this);

        rg_type = (RadioGroup) findViewById(R.id.rg_type);
        // When type is empty no button is checked here, so the layout's own default applies;
        // otherwise the button tagged with type is checked, falling back to the first child when
        // no tag matches.
        if (!TextUtils.isEmpty(type)) {
            if (rg_type.findViewWithTag(type) != null) {
                ((RadioButton) rg_type.findViewWithTag(type)).setChecked(true);
            } else {
                ((RadioButton) rg_type.getChildAt(0)).setChecked(true);
            }
        }

        et_title = (EditText) findViewById(R.id.et_title);
        et_content = (EditText) findViewById(R.id.et_content);
        btn_emotion = (TextView) findViewById(R.id.btn_emotion);
        btn_emotion.setOnClickListener(this);
        btn_pic = (TextView) findViewById(R.id.btn_pic);
        btn_pic.setOnClickListener(this);

        ll_pics = (LinearLayout) findViewById(R.id.ll_pics);
        hsv_pics_container = (HorizontalScrollView) findViewById(R.id.hsv_pics_container);
        // Called with an empty list, this only shows the "add picture" tile.
        addImageView();

        rl_face_choose = (RelativeLayout) findViewById(R.id.rl_face_choose);
        vp_face = (ViewPager) findViewById(R.id.vp_faces);
        ll_point = (LinearLayout) findViewById(R.id.ll_point);
        initEmojiViewPager();
        initPoint();
        setListenerToRootView();
    }


    /**
     * Last keyboard state seen by the layout listener, so panels are hidden only on the change
     * from closed to open and not on every layout pass.
     */
    boolean isOpened = false;

    /**
     * Watches layout passes of the content view to detect the soft keyboard and close the emoticon
     * and picture panels when it opens.
     */
    public void setListenerToRootView() {
        final View activityRootView = getWindow().getDecorView().findViewById(android.R.id.content);
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Rect r = new Rect();
                        //r will be populated with the coordinates of your view that area still visible.
                        activityRootView.getWindowVisibleDisplayFrame(r);

                        // Height of the root view that is not in the visible frame, which mostly
                        // equals the keyboard height.
                        int heightDiff = activityRootView.getRootView().getHeight() - (r.bottom - r.top);
                        // Example: root height 1920 and visible frame 1000 give a difference of
                        // 920, above 1920 / 3 = 640, so the keyboard counts as open.
                        if (heightDiff > activityRootView.getRootView().getHeight() / 3) { // more than a third of the height hidden: the soft keyboard is probably shown
                            if (!isOpened) {
                                hideViews();
                            }
                            isOpened = true;
                        } else if (isOpened) {
                            isOpened = false;
                        }
                    }
                });
    }

    /**
     * Splits the flat emoticon array into pages of FACE_NUM ids; a new page starts at each
     * multiple of 21, so a 45-entry array would give pages of 21, 21 and 3.
     */
    private void initData() {

        for (int i = 0; i < ConstantValue.FACE_DRAWABLE_ARRAY.length; i++) {
            if (i % FACE_NUM == 0) {
                ArrayList<Integer> tempList = new ArrayList<Integer>();
                mFaceDrawableList.add(tempList);
            }
            // i / FACE_NUM is the page index, always the page just created or an earlier one, so
            // get never goes past the list's end.
            mFaceDrawableList.get(i / FACE_NUM).add(ConstantValue.FACE_DRAWABLE_ARRAY[i]);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Toggles the picture strip; opening it first closes the emoticon panel and the
            // keyboard so only one input area is visible.
            case R.id.btn_pic:
                if (hsv_pics_container.getVisibility() == View.VISIBLE) {
                    hsv_pics_container.setVisibility(View.GONE);
                } else {
                    hideViews();
                    hideKeyboard();
                    hsv_pics_container.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.btn_emotion:
                // The emoticon panel toggles only while the body field has focus, because
                // emoticons are appended to et_content alone.
                if (et_content.isFocused()) {
                    if (rl_face_choose.getVisibility() == View.VISIBLE) {
                        rl_face_choose.setVisibility(View.GONE);
                    } else {
                        hideViews();
                        hideKeyboard();
                        rl_face_choose.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case R.id.tv_title:
                finish();
                break;
            // With pictures attached, the post waits for the upload so it can carry the attachment
            // ids; without pictures it is sent directly.
            case R.id.tv_button1:
                if (imagePathList.size() > 0) {
                    postAttach();
                } else {
                    postData();
                }
                break;
        }
    }

    /**
     * Hides the soft keyboard using the body field's window token; the flag 0 applies no extra
     * conditions.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et_content.getWindowToken(), 0);
    }

    /**
     * Uploads every path in imagePathList in one multipart request, then on success chains into
     * postData with the attachment list the server returns.
     */
    private void postAttach() {
        List<KeyValue> keyValueList = new ArrayList<KeyValue>();
        keyValueList.add(new KeyValue("fid", "2"));
        keyValueList.add(new KeyValue("uid", ConstantValue.uid));
        // Each request carries a token built from the controller and action names it calls, here
        // post and attach.
        keyValueList.add(new KeyValue("token", ConstantValue.getToken("post", "attach")));

        HttpWrapper.postFiles(mContext, "&c=post&a=attach", keyValueList, imagePathList, new HttpWrapper.HttpCallBack() {
            @Override
            public void onSuccess(String response) {
                AttachPostRetData ret = GsonUtil.parseJsonString(response, AttachPostRetData.class);
                // An error_code of 0 marks success; any other value shows the server's error_msg
                // and nothing is posted.
                if (ret.getError_code() == 0) {
                    List<AttachInfo> attachInfoList = ret.getData();
                    postData(attachInfoList);
                } else {
                    Toast.makeText(mContext, ret.getError_msg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void postData() {
        postData(null);
    }

    /**
     * Sends the post form; attachIds is null or empty when no pictures were uploaded, and then no
     * attachment keys are added.
     */
    private void postData(List<AttachInfo> attachIds) {
        List<KeyValue> keyValueList = new ArrayList<>();
        keyValueList.add(new KeyValue("fid", "2"));
        // The topic type is the tag of the checked radio button, so a button is expected to be
        // checked by the time this runs.
        keyValueList.add(new KeyValue("topictype", rg_type.findViewById(rg_type.getCheckedRadioButtonId()).getTag()));
        keyValueList.add(new KeyValue("atc_title", et_title.getText().toString()));
        keyValueList.add(new KeyValue("atc_content", et_content.getText().toString()));
        if (attachIds != null && attachIds.size() > 0) {
            for (AttachInfo attach : attachIds) {
                // Each uploaded attachment becomes its own key with an empty value, e.g. aid 17
                // gives "flashatt[17]".
                keyValueList.add(new KeyValue("flashatt[" + attach.getAid() + "]", ""));
            }
        }
        keyValueList.add(new KeyValue("uid", ConstantValue.uid));
        keyValueList.add(new KeyValue("token", ConstantValue.getToken("post", "doadd")));

        HttpWrapper.postData(mContext, "&c=post&a=doadd", keyValueList, new HttpWrapper.HttpCallBack() {
            @Override
            public void onSuccess(String response) {
                CardAddRetData ret = GsonUtil.parseJsonString(response, CardAddRetData.class);
                if (ret.getError_code() == 0) {
                    Toast.makeText(mContext, "添加成功", Toast.LENGTH_SHORT).show();

                    // Fields and the picture list are cleared before finish closes the screen.
                    resetCardContent();
                    finish();
                } else {
                    Toast.makeText(mContext, ret.getError_msg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Empties both text fields and the picture list, closes open panels, and redraws the strip so
     * only the "add picture" tile is left.
     */
    private void resetCardContent() {
        hideViews();

        et_title.setText("");
        et_content.setText("");
        imagePathList.clear();
        addImageView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed picks do nothing, and the picture list stays unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == GET_CONTENT) {

                ContentResolver resolver = getContentResolver();
                Bitmap photo = null;
                Uri originalUri = data.getData();        //获得图片的uri
                try {
                    //先这样读入一次获得图片的宽和高
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    // The first decode only reads the image size into opts, so getScale can pick a
                    // sample size before any pixels are loaded.
                    opts.inJustDecodeBounds = true;
                    InputStream in = resolver.openInputStream(originalUri);
                    photo = BitmapFactory.decodeStream(in, null, opts);
                    in.close();
                    //获得压缩的比例  1024
                    int si = getScale(opts);
                    //这样才真正的加载图片
                    opts.inJustDecodeBounds = false;
                    in = resolver.openInputStream(originalUri);
                    // A new stream is opened because the first one was consumed and closed by the
                    // bounds-only decode.
                    photo = BitmapFactory.decodeStream(in, null, opts);
                    in.close();

                    Log.d("scale", "scale" + si);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // A null bitmap means the chosen item could not be decoded as an image, so nothing
                // is saved or added.
                if (photo == null) {
                    return; // not a picture that can be read
                }

                String path = "";
                try {
                    path = Environment.getExternalStorageDirectory() + "/" + "MyPic";
                    File dir = new File(path);
                    if (!dir.exists()) {
                        dir.mkdir();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The copy is named after the current time in milliseconds, so each pick gets a
                // new file in MyPic.
                path = String.format(Environment.getExternalStorageDirectory() + "/MyPic/" + "%d.jpg", System.currentTimeMillis());
                Log.d("path", "scle" + path);
                File f = new File(path);

                try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(
                            f))) {
                    // The image is re-encoded as JPEG at quality 80 into MyPic. Only this copy's
                    // path is uploaded, never the picked original, and only once it is written.
                    photo.compress(Bitmap.CompressFormat.JPEG, 80, bos);
                    bos.flush();
                    // The path is added only after the JPEG has been written without an exception.
                    imagePathList.add(path);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // The bitmap is freed once its JPEG copy is written, and the strip is rebuilt to
                // show the new thumbnail.
                photo.recycle();
                addImageView();

            } else if (requestCode == IMAGE_CAPTURE) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                // The camera saved its full-size photo to temimage.jpg through EXTRA_OUTPUT; this
                // pass reads only its dimensions.
                BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/temimage.jpg", options);

                //获得压缩的比例
                getScale(options);

                //这样才真正的加载图片
                options.inJustDecodeBounds = false;
                Bitmap photo = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/temimage.jpg", options);

                // The photo is rotated by the angle ImageDispose reads from the saved file, so the
                // copy is written upright.
                Bitmap bitmap = ImageDispose.rotaingImageView(ImageDispose.readPictureDegree(Environment.getExternalStorageDirectory() + "/temimage.jpg"), photo);

                try {
                    path = Environment.getExternalStorageDirectory() + "/" + "MyPic";
                    File dir = new File(path);
                    if (!dir.exists()) {
                        dir.mkdir();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The copy goes into MyPic under a millisecond timestamp name, the same scheme as
                // the gallery branch.
                String filePath = path + "/" + System.currentTimeMillis() + ".jpg";

                File f = new File(filePath);
                try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(
                            f))) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
                    bos.flush();
                    // Added only after the rotated bitmap has been written without an exception.
                    imagePathList.add(filePath);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {

                    e.printStackTrace();
                }

                bitmap.recycle();
                addImageView();
            }
        }
    }

    /**
     * Sets inSampleSize from the image width alone, in 1024-pixel steps capped at 5, and returns
     * the step count. Example: width 3000 gives 3000 / 1024 = 2, so inSampleSize is 3; width 800
     * gives 0, so the image loads at full size.
     */
    private int getScale(BitmapFactory.Options options) {
        int picWidth = options.outWidth;
        int picHeight = options.outHeight;
        Log.d("picWidth", "picWidth" + picWidth);
        Log.d("picHeight", "picHeight" + picHeight);
        int si;
        si = picWidth / 1024;

        //宽度每多 1024 像素采样率加 1，最大为 5
        if (si < 1) {
            options.inSampleSize = 1;
        } else if (si >= 1 && si < 2) {
            options.inSampleSize = 2;
        } else if (si >= 2 && si < 3) {
            options.inSampleSize = 3;
        } else if (si >= 3 && si < 4) {
            options.inSampleSize = 4;
        } else if (si >= 4) {
            options.inSampleSize = 5;
        }

        return si;
    }

    /**
     * Rebuilds the whole strip from imagePathList, so any change to the list must be followed by a
     * call here to show it.
     */
    private void addImageView() {
        ll_pics.removeAllViews();
        for (int i = 0; i < imagePathList.size(); i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.item_img_en, null);
            final ImageView iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
            ImageView ivDelete = (ImageView) view.findViewById(R.id.iv_delete);

            // Thumbnails are decoded from the saved JPEG copies at full size.
            iv_pic.setImageBitmap(BitmapFactory.decodeFile(imagePathList.get(i)));
            iv_pic.setVisibility(View.VISIBLE);
            ll_pics.addView(view);

            // The index is fixed when the tile is built; since every removal triggers a full
            // rebuild, the remaining tiles get fresh indices right away.
            final int index = i;
            ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AlertDialog.Builder(mContext).setTitle("提示").setMessage("确定删除此图片吗？").setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // Removes only the path from the list; the JPEG file stays in
                                    // MyPic.
                                    imagePathList.remove(index);
                                    addImageView();
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).show();
                }
            });

        }

        // The "add picture" tile has its delete icon hidden and opens getPic when tapped; it is
        // left out once MAX_COUNT pictures are present.
        if (imagePathList.size() < MAX_COUNT) {
            View view = LayoutInflater.from(this).inflate(R.layout.item_img_en, null);
            final ImageView iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
            ImageView ivDelete = (ImageView) view.findViewById(R.id.iv_delete);
            ivDelete.setVisibility(View.GONE);
            iv_pic.setImageResource(R.mipmap.addimage);
            ll_pics.addView(view);
            iv_pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getPic();
                }
            });
        }

        // Only logs whether the strip is visible; it does not change anything.
        if (hsv_pics_container.getVisibility() == View.VISIBLE && ll_pics.getVisibility() == View.VISIBLE) {
            Log.i("hsv_pics_container", "visible");
        } else {
            Log.i("hsv_pics_container", "gone");
        }
    }

    /**
     * Asks whether to pick from the gallery (item 0) or take a photo (any other item); each choice
     * starts an activity whose result onActivityResult handles.
     */
    private void getPic() {
        final String[] items = {"选取照片", "拍摄照片"};
        new AlertDialog.Builder(mContext).setTitle("操作").setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                if (item == 0) {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("image/*");//相片类型
                    startActivityForResult(intent, GET_CONTENT);
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                    {
                        // 适配android7.0, 将 fileUri 替换为 imageUri
                        imageUri = FileProvider.getUriForFile(mContext, "com.my.true8.fileprovider", fileUri);
                    } else {
                        imageUri = Uri.fromFile(fileUri);
                    }

                    final Intent intent = new Intent();

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                    {
                        // 适配android7.0 加权限Intent.FLAG_GRANT_READ_URI_PERMISSION
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }

                    intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The camera writes the full-size photo to imageUri, which points at fileUri,
                    // instead of returning only a thumbnail.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    startActivityForResult(intent, IMAGE_CAPTURE);
                }
            }
        }).show();


    }

    /**
     * Builds one 7-column GridView per page of mFaceDrawableList, hands the pages to the pager,
     * and keeps mCurrFacePage and the dots in step with the shown page.
     */
    private void initEmojiViewPager() {
        for (int i = 0; i < mFaceDrawableList.size(); i++) {
            GridView gridView = new GridView(mContext);

            FaceAdapter adapter = new FaceAdapter(mContext, mFaceDrawableList.get(i));
            gridView.setAdapter(adapter);
            gridView.setNumColumns(7);
            gridView.setBackgroundColor(Color.TRANSPARENT);
            gridView.setHorizontalSpacing(1);
            gridView.setVerticalSpacing(1);
            gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            gridView.setCacheColorHint(0);
            gridView.setPadding(10, 0, 10, 0);
            gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
            gridView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            gridView.setGravity(Gravity.CENTER);
            mPageViews.add(gridView);

            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Turns a position on the current page into an index into the full array; e.g.
                    // page 1, position 3 gives 1 * 21 + 3 = 24.
                    int index = mCurrFacePage * FACE_NUM + position;
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), ConstantValue.FACE_DRAWABLE_ARRAY[index]);

                    // ExpressionUtil shrinks the drawable so the span fits inside a line of text.
                    Bitmap smallBitmap = ExpressionUtil.getSmall(bitmap);
                    ImageSpan imageSpan = new ImageSpan(mContext, smallBitmap);
                    String name = "";
                    // The code string is "i_f" plus index + 1 padded to two digits: index 4 gives
                    // "i_f05" and index 24 gives "i_f25".
                    if (index < 9) {
                        name = "i_f0" + (index + 1);
                    } else {
                        name = "i_f" + (index + 1);
                    }
                    SpannableString spannableString = new SpannableString(name);
                    // The image span covers the whole code string, so the field shows the picture
                    // while its text holds the code that is posted.
                    spannableString.setSpan(imageSpan, 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    et_content.append(spannableString);
                }
            });

        }

        vp_face.setAdapter(new ViewPagerAdapter(mPageViews));
        vp_face.setCurrentItem(0);
        vp_face.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Highlights the dot for the new page and records the page so later taps map to
                // the right emoticons.
                drawPoint(position);
                mCurrFacePage = position;
                if (position == mPointViews.size() - 1 || position == 0) {
                    vp_face.setCurrentItem(position);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Adds one 16 x 16 dot per emoticon page with 10-pixel side margins, showing the first as
     * selected to match page 0.
     */
    private void initPoint() {
        for (int i = 0; i < mPageViews.size(); i++) {
            ImageView imageView = new ImageView(mContext);
            imageView.setBackgroundResource(R.drawable.shape_round_indicator_un);
            LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            mLayoutParams.leftMargin = 10;
            mLayoutParams.rightMargin = 10;
            mLayoutParams.width = 16;
            mLayoutParams.height = 16;
            ll_point.addView(imageView, mLayoutParams);
            if (i == 0) {
                imageView.setBackgroundResource(R.drawable.shape_round_indicator);
            }
            mPointViews.add(imageView);
        }
    }

    /**
     * Gives the selected style to the dot at index and the unselected style to all the others.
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
     * Closes the emoticon panel and the picture strip if they are open; the keyboard is not
     * touched.
     */
    public void hideViews() {
        if (rl_face_choose.getVisibility() == View.VISIBLE) {
            rl_face_choose.setVisibility(View.GONE);
        }

        if (hsv_pics_container.getVisibility() == View.VISIBLE) {
            hsv_pics_container.setVisibility(View.GONE);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // A repeat count of 0 reacts only to the first event of a press, so holding Back does not
        // close a panel and then leave the screen.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {

            // Back first closes an open panel and consumes the key; only when both panels are
            // hidden does it fall through to normal back handling.
            if (isViewsVisibile())
                hideViews();
            else
                onBackPressed();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * True when the emoticon panel or the picture strip is showing; onKeyDown uses it to choose
     * between closing panels and going back.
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

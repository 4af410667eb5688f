/*
 * Gives every screen that extends it a shared frame. onCreate loads base_activity and caches its
 * title bar and content container. Subclasses then insert their own layout through
 * setContentLayout and drive the title text and the left and right buttons through the setters. It
 * also bundles toast, progress-dialog and string helpers, plus two Runnable factories that
 * download JSON from a path, hand it to the subclass's getList or getMap, and report the parsed
 * result or a connection error to a Handler as CONTENT_END or CONNECT_ERROR. The view helpers and
 * getStr(int) rely on onCreate having run first, since the cached views and res are only filled
 * there, and the three status layouts stay null until initLoading is called.
 */
package com.valdetor.jianzhu.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hx.yixue.exam.R;
import com.valdetor.jianzhu.net.HttpDownload;
import com.valdetor.jianzhu.net.HttpDownloadException;
import com.valdetor.jianzhu.util.AsyncImageLoader;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 基础Activity，全部继承此类本类主要处理各个界面相似的代码，便于更改
 */
public abstract class BaseActivity extends Activity implements
        AdapterView.OnItemClickListener, View.OnTouchListener, View.OnClickListener {

    /* 错误处理 */
    public final static int CONNECT_ERROR = 3001;

    /* 服务器返回信息后 */
    public final static int CONTENT_END = 3007;
    /**
     * 标题layout
     */
    private RelativeLayout mTitleLayout;
    /**
     * Linearlayout放置内容的layout
     */
    private LinearLayout mContentLayout;
    /**
     * 加载等待框
     */
    private ProgressDialog mDialog;
    /**
     * 设置内容view
     */
    private View contentView;
    /**
     * 设置标题
     */
    private TextView mTitle;

    /**
     * 左侧按钮
     */
    private ImageView mBack;
    /**
     * 提示图标
     */
    private ImageView mTips;
    /**
     * 右侧按钮
     */
    private Button mSearch;
    /**
     * Resources of this activity, filled in onCreate; getStr(int) reads from it, so it is null
     * before onCreate has run.
     */
    Resources res;

    /**
     * 等待布局
     */
    private RelativeLayout netloading;
    /**
     * 重新加载布局
     */
    private RelativeLayout regainDate;
    /**
     * 无数据等待布局
     */
    private RelativeLayout noDataLoading;

    /**
     * The no-title feature and the media volume stream are requested before super.onCreate and
     * setContentView, because Android only accepts window features before content is added. The
     * base layout is set before initFindview so its views exist to be looked up, and
     * SOFT_INPUT_ADJUST_PAN pans the window to keep a focused field visible instead of resizing
     * it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 请求不显示标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 设置音量调节为媒体音量
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.base_activity);

        initFindview();
        res = getResources();
        getWindow()
                .setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

    }

    /**
     * Caches the title bar views and the content container from base_activity; an id absent from
     * that layout leaves its field null, which is why the helpers below check for null before
     * using them.
     */
    private void initFindview() {
        // 标题栏TextView
        mTitle = (TextView) findViewById(R.id.title_name);
        // 返回按钮
        mBack = (ImageView) findViewById(R.id.category_btn);
        // 右侧按钮
        mSearch = (Button) findViewById(R.id.search_class_btn);
        mTips = (ImageView) findViewById(R.id.tip);
        // 标题最外层layout
        mTitleLayout = (RelativeLayout) findViewById(R.id.location);
        mContentLayout = (LinearLayout) findViewById(R.id.content);
    }

    /**
     * 抽象方法 用于设置内容listener
     */
    abstract void initListener();

    /**
     * 设置子view， 由子类继承
     * 
     * @param resouces
     *            内容布局资源id
     */
    public void setContentLayout(int resouces) {
    	// Inflates the given layout with no parent, so the root's own layout attributes from XML
    	// are not applied; the fill-parent params set next make it take the full width and height
    	// of the content container.
    	LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE); 
        contentView = inflater.inflate(resouces, null);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.FILL_PARENT,WindowManager.LayoutParams.FILL_PARENT); 
        contentView.setLayoutParams(layoutParams);
        // Clears any background the inflated root declares, so what lies behind it in the base
        // layout shows instead.
        contentView.setBackgroundDrawable(null);
        // If the container was not found, the inflated view is still kept in contentView but is
        // never shown.
        if (mContentLayout != null) {
            mContentLayout.addView(contentView);
        }
    }

    /**
     * 添加子view
     * 
     * @param view
     */
    public void setContentLayout(View view) {
        // Adds an already built view as it is, without the fill-parent params or background change
        // applied to inflated layouts; contentView is not updated, so getLyContentView still
        // returns the last inflated layout, or null.
        if (mContentLayout != null) {
            mContentLayout.addView(view);
        }
    }

    /**
     * 获取标题layout
     * 
     * @return
     */
    public RelativeLayout getTitleLayout() {
        // Like the other getters here, returns the cached view, or null if onCreate has not run or
        // the layout lacks that id.
        return mTitleLayout != null ? mTitleLayout : null;
    }

    /**
     * 获取内容对象
     * 
     * @return
     */
    public View getLyContentView() {
        return contentView != null ? contentView : null;

    }

    /**
     * 获取左侧按钮
     * 
     * @return
     */
    public ImageView getbtn_left() {
        return mBack != null ? mBack : null;

    }

    /**
     * 获取右侧按钮
     * 
     * @return
     */
    public Button getbtn_right() {
        return mSearch != null ? mSearch : null;

    }

    /**
     * 设置标题
     * 
     * @param resId
     */
    public void setTitle(int resId) {
        if (mTitle != null) {
            mTitle.setText(getString(resId));
        }
    }

    /**
     * 显示提示图标
     */
    public void showTips() {
        if (mTips != null) {
            mTips.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置标题
     * 
     * @param title
     */
    public void setTitle(String title) {
        if (mTitle != null) {
            mTitle.setText(title);
        }
    }

    public TextView getTextView() {
        return mTitle != null ? mTitle : null;
    }

    /**
     * 设置左侧按钮背景
     * 
     * @param resId
     */
    public void setbtn_leftRes(int resId) {
        if (mBack != null) {
            mBack.setBackgroundResource(resId);
        }
    }

    /**
     * 设置左侧按钮背景
     * 
     * @param drawable
     */
    public void setbtn_leftRes(Drawable drawable) {
        if (mBack != null) {
            mBack.setBackgroundDrawable(drawable);
        }
    }

    /**
     * 设置右侧按钮文字
     * 
     * @param text
     */
    public void setbtn_rightText(String text) {
        if (mSearch != null) {
            mSearch.setText(text);
        }
    }

    /**
     * 设置右侧按钮背景
     * 
     * @param resId
     */
    public void setbtn_rightRes(int resId) {
        if (mSearch != null) {
            mSearch.setBackgroundResource(resId);
        }
    }

    /**
     * 设置右侧按钮背景
     * 
     * @param drawable
     */
    public void setbtn_rightRes(Drawable drawable) {
        if (mSearch != null) {
            mSearch.setBackgroundDrawable(drawable);
        }
    }

    /**
     * 隐藏左按钮
     */
    public void hidebtn_left() {
        if (mBack != null) {
            mBack.setVisibility(View.GONE);
        }
    }

    /**
     * 隐藏右按钮
     */
    public void hidebtn_right() {
        if (mSearch != null) {
            mSearch.setVisibility(View.GONE);
        }
    }

    /**
     * True for null, the empty string, or the word "null" in any letter case; for example "NULL"
     * gives true, while " " gives false because nothing is trimmed.
     */
    public boolean isNull(String str) {
        if (str == null || "".equals(str) || "null".equalsIgnoreCase(str)) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isStr(String str) {
        return !isNull(str);
    }

    /**
     * With REORDER_TO_FRONT, an instance of toClass already in this task is moved to the top
     * instead of a second one being created; if none exists, a new one starts as usual.
     */
    public void gotoExistActivity(Class<?> toClass) {
        Intent intent = new Intent(this, toClass);
        // 已存在的Activity移到前台，不再新建
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    public void gotoActivity(Class<?> toClass) {
        Intent intent = new Intent(this, toClass);
        startActivity(intent);
    }

    /**
     * Toast
     * 
     * @param toastId
     *            toast文本R.String
     * @param toastTime
     *            toast展示的时间 LENGTH_SHORT 短 0 LENGTH_LONG 长 1
     */
    public void toast(int toastId, int toastTime) {
        Toast.makeText(this, toastId, toastTime).show();
    }

    /**
     * Toast
     * 
     * @param toastText
     *            toast文本
     * @param toastTime
     *            toast展示的时间 LENGTH_SHORT 短 0 LENGTH_LONG 长 1
     */
    public void toast(String toastText, int toastTime) {
        Toast.makeText(this, toastText, toastTime).show();
    }

    /**
     * 加载等待框
     * 
     * @param str
     */
    public void dialogShow(String str) {
        // Creates a new spinner dialog on every call and keeps only the newest in mDialog, so
        // cancelDialog dismisses just the dialog from the latest call.
        mDialog = new ProgressDialog(this);
        mDialog.setMessage(str);
        mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mDialog.show();
    }

    /**
     * 取消加载等待框
     */
    public void cancelDialog() {
        // Does nothing if dialogShow was never called.
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    public String getStr(int resId) {

        // Uses res, so it may only be called after onCreate.
        return res.getString(resId);
    }

    public String getStr(EditText ed) {

        // Returns the field's current text as it is, with no trimming; ed must be non-null.
        return ed.getText().toString();
    }

    abstract void initFindView();

    private void applyScrollListener() {

    }

    /**
     * Image-loading listener that fades an image in over 500 ms the first time its URI is
     * displayed and skips the fade on later loads of the same URI.
     */
    public static class AnimateFirstDisplayListener extends
            SimpleImageLoadingListener {

        /**
         * Static and synchronized, so the record of shown URIs is shared by every listener
         * instance and may be touched from loader threads; nothing in this class removes entries,
         * so a recorded URI skips the fade for as long as the process lives.
         */
        static final List<String> displayedImages = Collections
                .synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view,
                Bitmap loadedImage) {
            // A null bitmap is ignored and its URI left unrecorded, so a later load that does
            // deliver a bitmap still fades in.
            if (loadedImage != null) {
                // The cast requires this listener to be used only with ImageView targets.
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

    /**
     * Shared ImageLoader singleton for subclasses; Universal Image Loader requires init to be
     * called on it before it displays anything.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * Bundle keys under which the two pause flags are written in onSaveInstanceState and read back
     * in onRestoreInstanceState.
     */
    protected static final String STATE_PAUSE_ON_SCROLL = "STATE_PAUSE_ON_SCROLL";
    protected static final String STATE_PAUSE_ON_FLING = "STATE_PAUSE_ON_FLING";

    protected boolean pauseOnScroll = false;
    protected boolean pauseOnFling = true;

    abstract void initHandler();

    abstract void initNetLoading();

    abstract ArrayList<? extends Object> getList(String jsonStr);

    abstract Map<String, ? extends Object> getMap(String jsonStr);

    /**
     * Inflates the network-loading, reload and no-data layouts without a parent; nothing here
     * attaches them, so the caller must add them to a view, and the three getters below return
     * null until this runs.
     */
    public void initLoading(Context mContext) {
        netloading = (RelativeLayout) LayoutInflater.from(mContext).inflate(
                R.layout.net_loading, null);
        regainDate = (RelativeLayout) LayoutInflater.from(mContext).inflate(
                R.layout.regain_data, null);
        noDataLoading = (RelativeLayout) LayoutInflater.from(mContext)
                .inflate(R.layout.nodata_loading, null);

    }

    public RelativeLayout getNetlLayout() {
        return netloading != null ? netloading : null;

    }

    public RelativeLayout getRegain() {
        return regainDate != null ? regainDate : null;
    }

    public RelativeLayout getNodata() {
        return noDataLoading != null ? noDataLoading : null;
    }

    /**
     * Runnable
     * 
     * @param mHandler
     * @param path
     * @return
     */
    public Runnable parserRunnable(final Handler mHandler,
            final String path) {
        // The returned task does a blocking download, so running it on the main thread would stall
        // the UI; results reach the UI only as messages to mHandler.
        return new Runnable() {
            public void run() {
                try {
                    HttpDownload hd = new HttpDownload(path);
                    String jsonStr = hd.getContent(30);
                    // Parsing is delegated to the subclass's getList, so each screen decides how
                    // the JSON maps to its list items.
                    ArrayList<? extends Object> list = getList(jsonStr);
                    Message msg = new Message();
                    // The handler receives CONTENT_END with the parsed list in obj and has to cast
                    // it back to its own element type.
                    msg.what = CONTENT_END;
                    msg.obj = list;
                    mHandler.sendMessage(msg);
                } catch (MalformedURLException e) {
                    // A bad URL, an I/O failure and an HttpDownloadException all send the same
                    // bare CONNECT_ERROR, so the handler cannot tell them apart.
                    mHandler.sendEmptyMessage(CONNECT_ERROR);
                } catch (IOException e) {
                    mHandler.sendEmptyMessage(CONNECT_ERROR);
                } catch (HttpDownloadException e) {
                    mHandler.sendEmptyMessage(CONNECT_ERROR);
                }
            }
        };
    }

    /**
     * Runnable
     * 
     * @param mHandler
     * @param path
     * @return
     */
    public Runnable parserMapRunnable(final Handler mHandler,
            final String path) {
        // Same flow as parserRunnable, except the JSON goes through the subclass's getMap and a
        // Map is placed in msg.obj.
        return new Runnable() {
            public void run() {
                try {
                    HttpDownload hd = new HttpDownload(path);
                    String jsonStr = hd.getContent(30);
                    Map<String, ? extends Object> map = getMap(jsonStr);
                    Message msg = new Message();
                    msg.what = CONTENT_END;
                    msg.obj = map;
                    mHandler.sendMessage(msg);
                } catch (MalformedURLException e) {
                    mHandler.sendEmptyMessage(CONNECT_ERROR);
                } catch (IOException e) {
                    mHandler.sendEmptyMessage(CONNECT_ERROR);
                } catch (HttpDownloadException e) {
                    mHandler.sendEmptyMessage(CONNECT_ERROR);
                }
            }
        };
    }

    /**
     * 设置图片
     * 
     * @param fileUrl
     *            网络下载
     * @param mImageView
     *            图片位置
     */
    public void setImage(String fileUrl, final ImageView mImageView) {
        // A non-null return from loadDrawable is shown at once; the callback sets whatever bitmap
        // it is given later on the same ImageView captured here.
        Bitmap bitmap = AsyncImageLoader.loadDrawable(fileUrl,
                new AsyncImageLoader.ImageCallback() {
                    @Override
                    public void imageLoaded(Bitmap imageBitmap, String imageUrl) {
                        mImageView.setImageBitmap(imageBitmap);
                    }
                });
        if (bitmap != null) {
            mImageView.setImageBitmap(bitmap);
        }
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Defaults match the field initialisers for a bundle that lacks the keys.
        pauseOnScroll = savedInstanceState.getBoolean(STATE_PAUSE_ON_SCROLL,
                false);
        pauseOnFling = savedInstanceState.getBoolean(STATE_PAUSE_ON_FLING,
                true);
    }

    /**
     * Stores both pause flags so a recreated activity gets them back in onRestoreInstanceState.
     */
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(STATE_PAUSE_ON_SCROLL, pauseOnScroll);
        outState.putBoolean(STATE_PAUSE_ON_FLING, pauseOnFling);
    }

    /**
     * BACK finishes this activity explicitly and, like every other key, is still passed on to
     * super, whose result is returned.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	  switch (keyCode) {
          case KeyEvent.KEYCODE_BACK:
              this.finish();
              break;
          }
        return super.onKeyDown(keyCode, event);
    }

}

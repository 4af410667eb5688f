/*
 * Hosts a three-page swipeable shop screen for recommended courses, small classes and browsing
 * history. Each page is a view inflated here and filled by its own helper object. onCreate reads
 * the stored exam type ids and name, then sets up the cursor, views, pager, tab listeners and
 * helpers in that order; init must come after InitViewPager because it reads mViews. Tab taps and
 * swipes both go through the pager. onPageSelected recolours the tab labels, asks the selected
 * page's helper to load, and slides the underline cursor from the old page's position to the new
 * one. onRestart rereads the stored ids, rebuilds the helpers and reloads only the current page.
 */
package com.valdetor.jianzhu.actui;

import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hx.yixue.exam.R;
import com.valdetor.jianzhu.activity.BasicActivity;
import com.valdetor.jianzhu.common.SharedTool;
import com.valdetor.jianzhu.tabact.Recommd;
import com.valdetor.jianzhu.tabact.ShopScan;
import com.valdetor.jianzhu.tabact.SmallClass;
import com.valdetor.jianzhu.util.SystemInfo;
import com.valdetor.jianzhu.util.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PackageShopActivity extends BasicActivity {

  public final static String TAG = "shopactivity";
  /**
   * Request code checked in onActivityResult; a matching result with an "area" extra is forwarded
   * as a CHANGE_VIEW message.
   */
  public final static int AREA_KEY_STRING = 101;
  public final static int CHANGE_VIEW = 102;
  private int tid, kid;// 类型ID和科目ID
  private String kname;// 科目名称
  private TextView mRecommend;// 推荐课程
  private TextView mSmallClass;// 小班课程
  private TextView mShopScan;// 浏览记录

  private TextView top_title;// 标题
  private ImageButton back;// 返回键
  // 游标
  private ImageView cursor;
  /**
   * Left margin of the cursor inside each third of the screen, set by InitImageView.
   */
  private int offset = 0;
  /**
   * Width in pixels of the cursor bitmap, used together with offset to compute each page's cursor
   * position.
   */
  private int bmpW;
  /**
   * Index of the page shown last; onPageSelected reads it to choose where the cursor animation
   * starts, and onRestart reads it to pick which page to reload.
   */
  private int currIndex = 0;



  private List<View> mViews;
  private ViewPager mPager;
  private Recommd mRecommd;// 推荐课程
  private SmallClass mClass;// 小班课
  private ShopScan mScanActivity;// 浏览记录

  private RelativeLayout mLocation;

  private LocalActivityManager manager = null;

  private final Context mContext = this;
  private SystemInfo mInfo = SystemInfo.getInstence();
  private Handler mHandler;
  private SharedTool sharedtool;
  private Map<String,String> hasMap;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_shop_ui);
    manager = new LocalActivityManager(this, true);
    manager.dispatchCreate(savedInstanceState);

    sharedtool = SharedTool.getInstance();
    hasMap = new HashMap<String,String>();
    hasMap = sharedtool.readExamTypeInfo(this);
    // Integer.parseInt throws NumberFormatException if the stored "tid" or "kid" is missing or not
    // numeric, so both must have been saved before this screen opens.
    tid = Integer.parseInt(hasMap.get("tid"));
    kid = Integer.parseInt(hasMap.get("kid"));
    kname = hasMap.get("exam_type_name_year");

    InitImageView();
    initFindView();
    InitViewPager();
    initListener();
    init();
  }

  // 初始化游标
  protected void InitImageView() {
    cursor = (ImageView) findViewById(R.id.cursor);
    bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.a)
        .getWidth();// 获取图片宽度
    DisplayMetrics dm = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(dm);
    int screenW = dm.widthPixels;// 获取分辨率宽度
    // Centres the cursor in the first third of the screen; e.g. screenW 1080 and bmpW 120 give
    // (360 - 120) / 2 = 120, using integer division.
    offset = (screenW / 3 - bmpW) / 2;// 计算偏移量
    Matrix matrix = new Matrix();
    matrix.postTranslate(offset, 0);
    cursor.setImageMatrix(matrix);// 设置动画初始位置
  }

  protected void initFindView() {

    mRecommend = (TextView) findViewById(R.id.text1);
    mSmallClass = (TextView) findViewById(R.id.text2);
    mShopScan = (TextView) findViewById(R.id.text4);
    mLocation = (RelativeLayout) findViewById(R.id.location);

    back = (ImageButton) findViewById(R.id.back);
    top_title = (TextView) findViewById(R.id.top_title);

    if (back != null) {
      back.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
          // Ignores the tap when Utility reports a fast repeated click, so a double tap does not
          // call finish twice.
          if (!Utility.isFastDoubleClick()) {
            finish();
          }
        }
      });
    }
    if (top_title != null) {
      top_title.setText(kname);
    }

  }

  protected void InitViewPager() {
    mPager = (ViewPager) findViewById(R.id.vPager);
    mViews = new ArrayList<View>();
    LayoutInflater mInflater = getLayoutInflater();
    // The order of these adds fixes the page indexes 0, 1 and 2 that the tab listeners,
    // instantiateItem, onPageSelected and init all rely on.
    mViews.add(mInflater.inflate(R.layout.recommed_act, null));// 推荐小班
    mViews.add(mInflater.inflate(R.layout.smallclass_act, null));// 小班课程
    mViews.add(mInflater.inflate(R.layout.shop_scan_activity, null));// 浏览记录

    MyPagerAdapter mpAdapter = new MyPagerAdapter(mViews);
    mPager.setAdapter(mpAdapter);
    mPager.setCurrentItem(currIndex);
    Log.e("InitViewPager  currIndex", "currIndex = " + currIndex);
    MyOnPageChangeListener myonp = new MyOnPageChangeListener();
    mPager.setOnPageChangeListener(myonp);
  }

  protected void init() {

    // 初始化推荐小班数据
    mRecommd = new Recommd(mViews.get(0), getApplicationContext(), tid,kid);


    mClass = new SmallClass(getApplicationContext(), mViews.get(1), tid,kid);

    mScanActivity = new ShopScan(getApplicationContext(), mViews.get(2), tid,kid);
  }

  /**
   * Binds a tab label to a fixed page index; setCurrentItem fires onPageSelected when the page
   * changes, and that method does the loading and the cursor animation.
   */
  protected class MyOnClickListener implements View.OnClickListener {
    private int index = 0;

    public MyOnClickListener(int position) {
      index = position;
    }

    @Override
    public void onClick(View v) {
      mPager.setCurrentItem(index);
    }
  }

  protected void initListener() {
    mRecommend.setOnClickListener(new MyOnClickListener(0));
    mSmallClass.setOnClickListener(new MyOnClickListener(1));
    mShopScan.setOnClickListener(new MyOnClickListener(2));

  }

  public class MyPagerAdapter extends PagerAdapter {
    public List<View> mListViews;

    public MyPagerAdapter(List<View> mListViews) {
      this.mListViews = mListViews;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
      ((ViewPager) container).removeView(mListViews.get(position));
    }

    @Override
    public void finishUpdate(View container) {
    }

    @Override
    public int getCount() {
      return mListViews.size();
    }

    @Override
    public Object instantiateItem(View container, int position) {
      ((ViewPager) container).addView(mListViews.get(position), 0);
      Log.e("shopactivity", "instantiateItem");
      switch (position) {
      case 0:
        if (mRecommd.isExit() == false)
          mRecommd.setRequest();
        break;
      case 1:
        if (mClass.isExit() == false)
          mClass.setCacheList(mInfo.getmSmallClassDetials());
        break;
      default:
        break;
      }

      return mListViews.get(position);
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
      // Pages are keyed by the views themselves, so a page matches only the identical view object.
      return arg0 == arg1;
    }

    @Override
    public void restoreState(Parcelable arg0, ClassLoader arg1) {
    }

    @Override
    public Parcelable saveState() {
      // Returning null means the adapter keeps no state of its own when the pager saves or
      // restores.
      return null;
    }

    @Override
    public void startUpdate(View arg0) {
    }

  }

  protected class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

    /**
     * Distance between two adjacent cursor positions, which is one third of the screen up to
     * rounding; with offset 120 and bmpW 120 it is 360, so two is 720.
     */
    int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量
    int two = one * 2;// 页卡1 -> 页卡3 偏移量
    int three = one*3;

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    /**
     * 页面切换
     */
    @Override
    public void onPageSelected(int arg0) {
      Animation animation = null;
      refTextColor();
      Log.e("shopActivtity  onPageSelected  currIndex", "--currIndex = "
          + currIndex + "  arg0 = " + arg0);
      // The animation runs from the old page's position to the new one, measured from the start
      // position the matrix set; e.g. going from page 2 to page 0 uses TranslateAnimation(720, 0,
      // 0, 0) with the widths above.
      switch (arg0) {
      case 0:
        Log.e("shopactivity", "---1---");
        mRecommend.setTextColor(getResources().getColor(R.color.shop));

        mPager.setCurrentItem(0);
        mRecommd.setRequest();
        if (currIndex == 1) {
          animation = new TranslateAnimation(one, 0, 0, 0);

        } else if (currIndex == 2) {
          animation = new TranslateAnimation(two, 0, 0, 0);
        }

        break;
      case 1:
        Log.e("shopactivity", "---2---");
        mSmallClass.setTextColor(getResources().getColor(R.color.shop));
        mPager.setCurrentItem(1);
        mClass.Request();
        if (currIndex == 0) {
          animation = new TranslateAnimation(0, one, 0, 0);
        } else if (currIndex == 2) {
          animation = new TranslateAnimation(two, one, 0, 0);

        }

        break;
      case 2:
        Log.e("shopactivity", "---4---");
        mShopScan.setTextColor(getResources().getColor(R.color.shop));
        mPager.setCurrentItem(2);

        mScanActivity.Request_Famers();
        if (currIndex == 0) {
          animation = new TranslateAnimation(0, two, 0, 0);

        }else if(currIndex == 1){
          animation = new TranslateAnimation(one, two, 0, 0);
        }
        
        break;

      default:
        break;
      }
      // Updated only after the switch, so the branches above can still read the page being left.
      currIndex = arg0;
      // Without fill-after, the cursor would jump back to its matrix position under the first tab
      // once the animation ends.
      animation.setFillAfter(true);// True:图片停在动画结束位置
      animation.setDuration(300);
      cursor.startAnimation(animation);

    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    Log.e("shopactivity", "onActivityResult");
    super.onActivityResult(requestCode, resultCode, data);

    if (requestCode == AREA_KEY_STRING) {
      if (data != null) {
        String areaString = data.getStringExtra("area");
        if (areaString != null) {
          Message message = Message.obtain();
          message.what = CHANGE_VIEW;
          message.obj = areaString;
          mHandler.sendMessage(message);

        }
      }

    }
  }

  /**
   * Gives all three tab labels the unselected colour so that only the label recoloured afterwards
   * with R.color.shop stands out.
   */
  private void refTextColor() {
    int color = getResources().getColor(R.color.shop_click);
    mRecommend.setTextColor(color);
    mSmallClass.setTextColor(color);
    mShopScan.setTextColor(color);
  }

  @Override
  protected void onDestroy() {
    Log.e("shopactivity", "onDestroy");
    super.onDestroy();
  }

  @Override
  protected void onPause() {
    Log.e("shopactivity", "onPause");
    super.onPause();
  }

  @Override
  protected void onRestart() {
    super.onRestart();
    // Rereads the stored exam type, so the title and the helpers follow any change made while the
    // activity was stopped.
    hasMap = sharedtool.readExamTypeInfo(this);
    tid = Integer.parseInt(hasMap.get("tid"));
    kid = Integer.parseInt(hasMap.get("kid"));
    kname = hasMap.get("exam_type_name_year");
    top_title.setText(kname);
    // Builds new helper objects over the same page views; the chain below reloads the current
    // page, and the final else covers page 2.
    init();
    if(currIndex == 0){
      mRecommd.setRequest();
    }else if(currIndex == 1){
      mClass.Request();
    }else{
      mScanActivity.Request_Famers();
    }
  }

  @Override
  protected void onResume() {
    Log.e("shopactivity", "onResume");
    super.onResume();
  }

  @Override
  protected void onStart() {
    Log.e("shopactivity", "onStart");
    super.onStart();
  }

  @Override
  protected void onStop() {
    Log.e("shopactivity", "onStop");
    super.onStop();
  }
}

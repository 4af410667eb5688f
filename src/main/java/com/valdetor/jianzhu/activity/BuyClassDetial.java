/*
 * Shows one course's detail screen and lets the user add it to a local cart, go on to an order
 * screen, or play its trial videos. onCreate reads the course id from the intent, then Request
 * runs parseRunnable on a pool thread, which downloads and parses the course into buyclass and
 * posts NAV_MSG or CONNECT_ERROR to mHandler. The handler then fills the text views, the HTML
 * description, the trial strip and the teacher grid on the main thread. buyclass is shared between
 * that worker and the UI and stays null until a download parses, so the cart and buy actions check
 * it first. RequestVadio fetches the course again on its own thread, and its callback plays the
 * trial URLs.
 */
package com.valdetor.jianzhu.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.avos.avoscloud.AVAnalytics;
import com.hx.yixue.exam.R;
import com.valdetor.jianzhu.actui.PackageShopActivity;
import com.valdetor.jianzhu.basic.ArchitectureApplication;
import com.valdetor.jianzhu.basic.Manager;
import com.valdetor.jianzhu.common.SharedTool;
import com.valdetor.jianzhu.db.ShopCartDBService;
import com.valdetor.jianzhu.json.OpenKeMuDetailParse;
import com.valdetor.jianzhu.mbean.ShopClassListItemDetail;
import com.valdetor.jianzhu.model.JiaoShi;
import com.valdetor.jianzhu.model.OnlyClass;
import com.valdetor.jianzhu.model.Shiting_Two;
import com.valdetor.jianzhu.net.HttpDownload;
import com.valdetor.jianzhu.net.HttpDownloadException;
import com.valdetor.jianzhu.net.ServerShopHttp;
import com.valdetor.jianzhu.util.ImageAsys;
import com.valdetor.jianzhu.util.PlayUtil;
import com.valdetor.jianzhu.util.PopWindows;
import com.valdetor.jianzhu.util.ThreadPoolWrap;
import com.valdetor.jianzhu.util.Utility;
import com.valdetor.jianzhu.util.Utils;
import com.valdetor.jianzhu.widget.MyGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressLint("SetJavaScriptEnabled")
public class BuyClassDetial extends BaseActivity implements View.OnClickListener{

	/**
	 * Two adapters for the same grid. mAdapter shows teachers with name and intro, and
	 * mAdapter_two shows only an image; NAV_MSG picks mAdapter_two when the course lists no
	 * teachers.
	 */
	private BuyClassAdapter mAdapter;
	private  BuyClassAdapter_two mAdapter_two;
	// 免费试看
	private Button audition_video;
	private WebView classdetailwebview;

	private MyGridView myGridView;

	private Button buy_to_now;
	private RelativeLayout listLayout;

	public static final int NAV_MSG = 0;

	/**
	 * Written by parseRunnable on a pool thread and read on the main thread once NAV_MSG arrives;
	 * null before the first successful parse.
	 */
	private OnlyClass buyclass;
	private PopWindows mPopWindows;

	private ShopCartDBService mDbHelper;

	/**
	 * First element of the saved login state, read in initFindView; used as the owner of rows in
	 * the cart table.
	 */
	private String userid;
	/**
	 * Overwritten in onCreate by the "id" extra, which is -1 when the extra is absent;
	 * getEncryptUrl builds the request from it.
	 */
	private int id = 0;
	// 在加入购物车要用到的BK
	private String BK = null;
	LinearLayout layout;
	private HorizontalScrollView mHorizontalScrollView;
	private Button mBuy_phone;
	
	private Handler mHandler;

	private Button buy_to_shopcart;

	public static final int CHANGE_VIEW = 4;

	private DisplayImageOptions options;

	protected static final int CHANGE_NULL = 5;
	
	public static final int NO_AUDIO_VIDEO = 6;

	private String  url;

	/**
	 * When non-null, setClassView lays a watermark image over each trial cell; it is also stored
	 * with the cart row.
	 */
	private String  type;
	
	private String TAG = "BuyClassDetailActivity";

	private TextView classTitleTextView;

	private TextView classLengthtTextView;

	private TextView classPriceTextView;

	private TextView classActualPricetTextView;

	private TextView classHoTextView;
	
	private PopupWindow mMarketPop;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.buy_class_downtial);
		getbtn_right().setVisibility(View.VISIBLE);
		initFindView();
		// Both branches read the id, but only a category other than 0 (including a missing one,
		// -1) reads BK, url and isClasses; with category 0 those stay null and go into the cart
		// row as null.
		if (getIntent().getIntExtra("category", -1) == 0) {
			id = getIntent().getIntExtra("id", -1);
		} else {
			id = getIntent().getIntExtra("id", -1);
			BK = getIntent().getStringExtra("BK");
			url =  getIntent().getStringExtra("url");
			type = getIntent().getStringExtra("isClasses");
		}
		setTitle("课程详情");
		setbtn_rightText("相关套餐");
		initLoading(getApplicationContext());
		// The loading layout is added before any request, so CONNECT_ERROR always has something to
		// remove.
		initNetLoading();
		initListener();
		// initHandler and init must run before Request: the worker posts to mHandler, and NAV_MSG
		// uses the adapters and image options that init creates.
		initHandler();
		init();
		Request();
		ArchitectureApplication.getInstance().addActivity(BuyClassDetial.this);
	}



	public void onClick(View v) {
			// One Intent is shared by the branches that start an activity; the call case replaces
			// it with a dial intent.
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.scrolview:
				if (mMarketPop != null && mMarketPop.isShowing()) {
					mMarketPop.dismiss();
				}
				break;
			case R.id.category_btn:
				finish();
				overridePendingTransition(R.anim.fade, R.anim.hold);
				break;
			case R.id.search_class_btn:
				// The package screen opens only when Utility does not report a fast repeat tap, so
				// a double tap starts one activity.
				if (!Utility.isFastDoubleClick()) {
					AVAnalytics.onEvent(getApplicationContext(),
							"search_class_btn", "xiangguantaocan");
					intent.setClass(BuyClassDetial.this,
							PackageShopActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.buy_to_shopcart:
				AVAnalytics.onEvent(BuyClassDetial.this,
						"BuyClassDetial_shopcart");
				if (!Utils.isLogin(BuyClassDetial.this)) {
					goToLogin(intent);
				} else {
					// Nothing happens while the course has not loaded yet.
					if (buyclass != null) {
						// 已登录，加入购物车
						if (mDbHelper.selectIsEx("shop_cart_new_two",
								buyclass.getKcid(), userid)) {
							mDbHelper.insterShopCart(
									"shop_cart_new_two",
									buyclass.getKcid(), buyclass.getKcname(),
									buyclass.getKctime(),
									buyclass.getKctrueprice(),BK,
									url,type,userid);
							Toast.makeText(BuyClassDetial.this, "加入购物车成功！",
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(BuyClassDetial.this, "购物车里已经有啦！",
									Toast.LENGTH_SHORT).show();
						}
					}
				}
				break;
			case R.id.audition_video:
				AVAnalytics.onEvent(BuyClassDetial.this, "audition_video");
				// Fetches the course afresh rather than reusing buyclass; the callbacks run on the
				// main thread because RequestVadio posts them through a Handler made here.
				RequestVadio(new OnNetWorkResponse() {
					
					@Override
					public void ok(OnlyClass response) {
						// 解析失败时 response 为 null
						List<Shiting_Two> shiting_two = response == null ? null : response.getShiting_two();
						if (shiting_two == null || shiting_two.size() <= 0) {
							mHandler.sendEmptyMessage(NO_AUDIO_VIDEO);
						}else{
							// Each trial URL is handed to PlayUtil.play in list order.
							for (int i = 0; i <  shiting_two.size(); i++) {
								PlayUtil.play(shiting_two.get(i).getSturl(), BuyClassDetial.this);
							}
						}
					
					}
					
					@Override
					public void error(String error) {
						// RequestVadio only passes its fixed "no video" message here, after a
						// network or download exception.
						Toast.makeText(BuyClassDetial.this, error.toString(), Toast.LENGTH_SHORT).show();
					}
				});
				break;

			// 联系客服
			case R.id.phone:
				AVAnalytics.onEvent(getApplicationContext(), "phone_open",
						"open");
				// A new popup is built on every tap and shown at the bottom centre of the window,
				// using mBuy_phone as the anchor.
				mPopWindows = new PopWindows();
				mPopWindows.PopWindowss(BuyClassDetial.this, BuyClassDetial.this);
				mPopWindows.showAtLocation(mBuy_phone, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

				break;
			// 点击立即购买
			case R.id.buy_to_now:
				// 判断登录状态
				if (Utils.isLogin(BuyClassDetial.this)) {
					AVAnalytics.onEvent(getApplicationContext(),
							"buy_to_now", "login");
					AVAnalytics.onEvent(BuyClassDetial.this,
							"buy_class", "pass");
					intoShopCart(intent);
				} else {
					AVAnalytics.onEvent(getApplicationContext(),
							"buy_to_now", "login_no");
					intent.setClass(BuyClassDetial.this, LoginActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.call:
				AVAnalytics.onEvent(getApplicationContext(),
						"call_phone", "pass");
				// ACTION_CALL dials at once instead of opening the dialer, which needs the
				// CALL_PHONE permission.
				intent = new Intent(Intent.ACTION_CALL,
						Uri.parse("tel:4000000000"));
				startActivity(intent);
				break;
			default:
				break;
			}
		}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
		// 点老师看教师详情；没有老师时只显示课程图片，不打开
		if (parent.getAdapter() == mAdapter) {
			JiaoShi jiaoShi = mAdapter.getList().get(position);
			Intent intent = new Intent(this, TeacherInfoActivity.class);
			intent.putExtra("teacher_name", jiaoShi.getJsname());
			intent.putExtra("teacher_info", jiaoShi.getJsjianjie());
			intent.putExtra("teacher_title", jiaoShi.getJsjianjie());
			startActivity(intent);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean isTouch = true;
		// Touching the reload view swaps it back for the loading layout and loads again. Returning
		// false leaves that touch unconsumed. Every other view gets true.
		if (v == getRegain()) {
			listLayout.removeViewInLayout(getRegain());
			listLayout.addView(getNetlLayout(), Utils.getRelativeLayoutParams());
			Request();
			isTouch = false;
		}
		return isTouch;
	}

	@Override
	ArrayList<? extends Object> getList(String jSon) {
		return null;
	}

	@Override
	Map<String, ? extends Object> getMap(String jsonCode) {
		return null;
	}

	@Override
	void initFindView() {
		// Runs before initListener, which attaches listeners to the views found here.
		buy_to_now = (Button) findViewById(R.id.buy_to_now);
		classTitleTextView = (TextView) findViewById(R.id.class_title);
		classLengthtTextView = (TextView) findViewById(R.id.class_time_length);
		classPriceTextView = (TextView) findViewById(R.id.class_price);
		classActualPricetTextView = (TextView) findViewById(R.id.class_actual_price);
		classHoTextView = (TextView)findViewById(R.id.class_detial_hot);
		mBuy_phone = (Button) findViewById(R.id.phone);
		myGridView = (com.valdetor.jianzhu.widget.MyGridView) findViewById(R.id.teacher_gv);

		listLayout = (RelativeLayout) findViewById(R.id.netloading);
	
		mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollView1);
		SharedTool tool = SharedTool.getInstance();
		// The login state comes back as an array whose first entry is used as the user id.
		String[] user = tool.readLoginState(BuyClassDetial.this);
		userid = user[0];
		audition_video = (Button) findViewById(R.id.audition_video);
		buy_to_shopcart = (Button) findViewById(R.id.buy_to_shopcart);
		classdetailwebview = (WebView) findViewById(R.id.classdetailwebview);
		
		WebSettings webSettings = classdetailwebview.getSettings();
		// JavaScript is enabled for the course description HTML that NAV_MSG loads into this view.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDefaultTextEncodingName("UTF-8");
        classdetailwebview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

	}

	@Override
	void initListener() {
		buy_to_now.setOnClickListener(this);
		mBuy_phone.setOnClickListener(this);
		getbtn_left().setOnClickListener(this);
		getbtn_right().setOnClickListener(this);
		// The reload view is handled by touch, not click; onTouch swaps it for the loading view
		// and requests again.
		getRegain().setOnTouchListener(this);
		myGridView.setOnItemClickListener(this);
		audition_video.setOnClickListener(this);
		buy_to_shopcart.setOnClickListener(this);
	}

	@Override
	void initHandler() {
		// The Handler is created in onCreate on the main thread, so every case below runs there
		// and may touch views.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case NAV_MSG:
					classTitleTextView.setText(buyclass.getKcname());
					// Numbers are turned into strings with + "" so setText receives text rather
					// than an int that it would read as a resource id.
					classLengthtTextView.setText(buyclass.getKctime() + "");
					classActualPricetTextView.setText("现价：￥" + buyclass.getKctrueprice());
					classHoTextView.setText(buyclass.getKcclick()+"");
					// The struck-through original price is set only when the course is discounted,
					// e.g. kctrueprice 80 and kcprice 100 show "原价:￥100" crossed out; otherwise
					// the view keeps its layout text.
					if (buyclass.getKctrueprice() < buyclass.getKcprice()) {
						classPriceTextView.setText("原价:￥" + buyclass.getKcprice());
						classPriceTextView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
					}

					if(classdetailwebview!=null){
						
						// The course description is HTML. It is loaded as it is, so "%" and "#"
						// in it are text, not URL escapes or a fragment.
						classdetailwebview.loadDataWithBaseURL(null, buyclass.getKccontent(), "text/html", "UTF-8", null);
					}

					
					
					setClassView(buyclass.getShiting_two());
					// With no teachers, a JiaoShi holding the course image is added to buyclass's
					// own list, so the grid shows one cell with that picture through the
					// image-only adapter. Either branch then hides the loading layout.
					if (buyclass.getJiaoshi().isEmpty()) {
						buyclass.getJiaoshi().add(new JiaoShi(buyclass.getKcimg()));
						mAdapter_two.setList(buyclass.getJiaoshi());
						mAdapter_two.setOptions(options, imageLoader);
						myGridView.setAdapter(mAdapter_two);
						getNetlLayout().setVisibility(View.GONE);
					} else {
						mAdapter.setList(buyclass.getJiaoshi());
						mAdapter.setOptions(options, imageLoader);
						myGridView.setAdapter(mAdapter);
						getNetlLayout().setVisibility(View.GONE);
					}

					break;
				case NO_AUDIO_VIDEO:
					toast("暂无试听，敬请期待！", Toast.LENGTH_SHORT);
					break;
				// 加载失败，显示重新加载
				case CONNECT_ERROR:
					// Both views are removed before the reload view is added, so a repeated error
					// does not add it twice.
					listLayout.removeViewInLayout(getNetlLayout());
					listLayout.removeViewInLayout(getRegain());
					listLayout.addView(getRegain(),
							Utils.getRelativeLayoutParams());
					break;

				default:
					break;
				}
			}
		};
	}

	/**
	 * 显示试听视频列表，列表为空时显示无试听视图
	 * 
	 * @param list
	 */
	private void setClassView(List<Shiting_Two> list) {

		// Builds one cell per trial video in the horizontal strip. Every cell shows the same
		// course image, and a tap plays the entry at the captured index y. An empty list falls
		// back to a single cell with no video.
		if (list.isEmpty()) {
			initNodataClass();
		} else {
			LinearLayout linearLayout = (LinearLayout) findViewById(R.id.class_ls);
			linearLayout.setBackgroundResource(R.drawable.info_bg);
			mHorizontalScrollView.setBackgroundResource(R.drawable.info_bg);
			for (int i = 0; i < list.size(); i++) {
				RelativeLayout layout = new RelativeLayout(BuyClassDetial.this);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.WRAP_CONTENT));
				params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);

				ImageView shuiyin = new ImageView(BuyClassDetial.this);
				shuiyin.setLayoutParams(params);
				if (type!=null) {
					shuiyin.setBackgroundResource(R.drawable.shuiyin);
				}
				final ImageView imageView = new ImageView(BuyClassDetial.this);
				Log.e("buyclass", buyclass.getKcimg());
				imageLoader.displayImage(buyclass.getKcimg(), imageView, options);
				// Cell size follows screen width: above 720 px it is 660x430, above 480 px it is
				// 450x325, otherwise 226x127. So a 1080-wide screen gets 660x430, and exactly 720
				// gets 450x325.
				if (Utils.getWidthOfScreen(BuyClassDetial.this) > 720) {
					imageView.setLayoutParams(new ViewGroup.LayoutParams(660, 430));
				} else if (Utils.getWidthOfScreen(BuyClassDetial.this) > 480) {
					imageView.setLayoutParams(new ViewGroup.LayoutParams(450, 325));
				} else {
					imageView.setLayoutParams(new ViewGroup.LayoutParams(226, 127));
				}

				LinearLayout pLayout = new LinearLayout(BuyClassDetial.this);
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

				// The loop index is copied into a final local so the click listener plays the
				// video for its own cell.
				final int y = i;
				imageView.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {

						PlayUtil.play(list.get(y).getSturl(), BuyClassDetial.this);

					}
				});

				pLayout.setPadding(20, 10, 20, 10);
				pLayout.setLayoutParams(param);

				// The same params object centres both the watermark inside the cell and the cell
				// itself.
				layout.setLayoutParams(params);
				layout.addView(imageView);
				layout.addView(shuiyin);
				pLayout.addView(layout);
				linearLayout.addView(pLayout);
			}
		}
	}

	/**
	 * 动态显示图片
	 */
	private void initNodataClass() {
		// Draws one cell with the course image in the same size steps as setClassView; tapping it
		// only shows the no-trial toast.
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.class_ls);
		linearLayout.setBackgroundResource(R.drawable.info_bg);
		mHorizontalScrollView.setBackgroundResource(R.drawable.info_bg);
			RelativeLayout layout = new RelativeLayout(BuyClassDetial.this);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
			params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);

			ImageView shuiyin = new ImageView(BuyClassDetial.this);
			shuiyin.setLayoutParams(params);
			final ImageView imageView = new ImageView(BuyClassDetial.this);
			Log.e("buyclass", buyclass.getKcimg());
			imageLoader.displayImage(buyclass.getKcimg(), imageView, options);
			if (Utils.getWidthOfScreen(BuyClassDetial.this) > 720) {
				imageView.setLayoutParams(new ViewGroup.LayoutParams(660, 430));
			} else if (Utils.getWidthOfScreen(BuyClassDetial.this) > 480) {
				imageView.setLayoutParams(new ViewGroup.LayoutParams(450, 325));
			} else {
				imageView.setLayoutParams(new ViewGroup.LayoutParams(226, 127));
			}

			LinearLayout pLayout = new LinearLayout(BuyClassDetial.this);
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

			imageView.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					toast("暂无试听，敬请期待！", Toast.LENGTH_SHORT);
				}
			});

			pLayout.setPadding(20, 10, 20, 10);
			pLayout.setLayoutParams(param);
			layout.addView(imageView);
			pLayout.addView(layout);
			linearLayout.addView(pLayout);
	}

	/**
	 * Grid adapter for teachers that binds name, intro and photo into fteacher_item rows.
	 */
	class BuyClassAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private ArrayList<JiaoShi> mList;
		private DisplayImageOptions options;
		private ImageLoader mLoader;

		public BuyClassAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		public void setList(List<JiaoShi> list) {
			// The list is cast to ArrayList, so the caller must pass an ArrayList or the cast
			// throws.
			mList = (ArrayList<JiaoShi>) list;
		}

		public ArrayList<JiaoShi> getList() {

			return mList != null ? mList : null;
		}

		public void setOptions(DisplayImageOptions options, ImageLoader loader) {
			this.options = options;
			this.mLoader = loader;
		}

		@Override
		public int getCount() {
			return mList != null ? mList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return mList != null ? mList.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// A recycled view is reused only if it carries a ViewHolder tag; otherwise a new row
			// is inflated and tagged.
			if (convertView == null
					|| (viewHolder = (ViewHolder) convertView.getTag()) == null) {
				convertView = inflater.inflate(R.layout.fteacher_item, null);
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			}
			viewHolder.getmName().setText(mList.get(position).getJsname());
			viewHolder.getmTitle().setText(mList.get(position).getJsjianjie());
			// The image loader and options must have been set through setOptions before the grid
			// asks for views.
			mLoader.displayImage(mList.get(position).getJsimg().toString(),
					viewHolder.getmImage(), options);
			return convertView;
		}

		public class ViewHolder {
			public ImageView mImage;
			public TextView mTitle;
			public TextView mName;

			public ViewHolder(View view) {
				mTitle = (TextView) view.findViewById(R.id.ft_title);
				mName = (TextView) view.findViewById(R.id.ft_name);
				mImage = (ImageView) view.findViewById(R.id.ft_image);
			}

			public TextView getmTitle() {
				return mTitle;
			}

			public void setmTitle(TextView mTitle) {
				this.mTitle = mTitle;
			}

			public TextView getmName() {
				return mName;
			}

			public void setmName(TextView mName) {
				this.mName = mName;
			}

			public ImageView getmImage() {
				return mImage;
			}

			public void setmImage(ImageView mImage) {
				this.mImage = mImage;
			}

		}
	}

	@Override
	void initNetLoading() {
		// Adds the loading layout to the container; CONNECT_ERROR swaps it out, and onTouch puts
		// it back.
		listLayout.addView(getNetlLayout(), Utils.getRelativeLayoutParams());
	}

	private String getEncryptUrl() {
		// The request URL is built from the course id, so it must be set before Request or
		// RequestVadio run.
		ServerShopHttp net = new ServerShopHttp();
		return net.getOnlyClass(id);
	}

	private void init() {
		mDbHelper = ShopCartDBService.getInstance(this);
		mAdapter = new BuyClassAdapter(getApplicationContext());
		mAdapter_two = new BuyClassAdapter_two(getApplicationContext());
		// The image options use famer_det as their drawable; they are shared by the trial cells
		// and both adapters.
		options = ImageAsys.getInstance().init(R.drawable.famer_det);
	}

	/**
	 * Packs the course into a one-item list of ShopClassListItemDetail, with price, id, title,
	 * length and BK, and starts the order screen with it as a Serializable extra. Nothing starts
	 * while buyclass is null.
	 */
	private void intoShopCart(Intent intent) {

		intent.setClass(BuyClassDetial.this, SubmitOrderActivityUi.class);
		Bundle bundle = new Bundle();
		ShopClassListItemDetail shopDetail = new ShopClassListItemDetail();
		if (buyclass != null) {
			shopDetail.setPriceString(buyclass.getKctrueprice());
			shopDetail.setIdString(buyclass.getKcid());
			shopDetail.setTitleString(buyclass.getKcname());
			shopDetail.setLengthString(buyclass.getKctime());
			Log.e("BuyClassDetial  BK", String.valueOf(BK));
			shopDetail.setBK(BK);
			ArrayList<ShopClassListItemDetail> list = new ArrayList<ShopClassListItemDetail>();
			list.add(shopDetail);

			// Mode extra that the order screen receives with the list.
			intent.putExtra("SubmitOrderActivity", "normol");

			bundle.putSerializable("com.ht.exam.ser", list);

			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	/**
	 * 进入登录界面要用到的标记
	 * 
	 * @param intent
	 */
	private void goToLogin(Intent intent) {
		// Sets the shared Manager.loginState to 2 before opening login, and starts the activity in
		// a new task.
		Manager.loginState = 2;
		intent.setClass(BuyClassDetial.this, LoginActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	/**
	 * Runs parseRunnable on the shared pool; called from onCreate and again each time the reload
	 * view is touched.
	 */
	private void Request() {

		ThreadPoolWrap threadPool = ThreadPoolWrap.getThreadPool();
		threadPool.executeTask(parseRunnable);
	}

	/**
	 * 网络请求结果回调
	 */
	public interface OnNetWorkResponse {

		public void ok(OnlyClass response);

		public void error(String error);

	}

	private Runnable parseRunnable = new Runnable() {

		// Runs off the main thread, so it only stores buyclass and posts a message; all view
		// changes happen in mHandler.
		public void run() {
			try {
				HttpDownload downloader = new HttpDownload(getEncryptUrl());
				OpenKeMuDetailParse getonlyclass = new OpenKeMuDetailParse();
				buyclass = getonlyclass.getOnlyClass(downloader.getContent(30));
				// A null parse result and every caught network or parse exception all end in
				// CONNECT_ERROR, which shows the reload view.
				if (buyclass == null) {
					mHandler.sendEmptyMessage(CONNECT_ERROR);
				} else {
					mHandler.sendEmptyMessage(BuyClassDetial.NAV_MSG);
				}
			} catch (MalformedURLException e) {
				Log.e(TAG, e.getMessage());
				mHandler.sendEmptyMessage(CONNECT_ERROR);
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
				mHandler.sendEmptyMessage(CONNECT_ERROR);
			} catch (HttpDownloadException e) {
				Log.e(TAG, e.getMessage());
				mHandler.sendEmptyMessage(CONNECT_ERROR);
			}
		}
	};

	public void RequestVadio(OnNetWorkResponse response) {
		// Created on the calling thread, the main thread when called from onClick, so ok and error
		// run there.
		final Handler handler = new Handler();

		final OnNetWorkResponse onNetWorkResponse = response;
		new Thread() {
			@Override
			public void run() {
				// Set only after ok has been posted; any earlier throw, including an unchecked
				// one, leaves it false, and finally then posts error. A null parse result still
				// goes to ok, not to error.
				boolean is = false;
				try {
					HttpDownload downloader = new HttpDownload(getEncryptUrl());
					OpenKeMuDetailParse getonlyclass = new OpenKeMuDetailParse();
					final OnlyClass onlyClass = getonlyclass.getOnlyClass(downloader.getContent(30));
					handler.post(new Runnable() {

						public void run() {
							onNetWorkResponse.ok(onlyClass);
						}
					});
					is = true;
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (HttpDownloadException e) {
					e.printStackTrace();
				} finally {
					if (!is) {
						handler.post(new Runnable() {

							public void run() {
								onNetWorkResponse.error("暂无视频，敬请期待！");
							}
						});

					}
				}
			}

		}.start();

	}

	/**
	 * Image-only grid adapter, used when the course has no teachers; its list then holds the
	 * single placeholder with the course image.
	 */
	class BuyClassAdapter_two extends BaseAdapter {

		private LayoutInflater inflater;
		private ArrayList<JiaoShi> mList;
		private DisplayImageOptions options;
		private ImageLoader mLoader;

		public BuyClassAdapter_two(Context context) {
			inflater = LayoutInflater.from(context);
		}

		public void setList(List<JiaoShi> list) {
			mList = (ArrayList<JiaoShi>) list;
		}

		public ArrayList<JiaoShi> getList() {

			return mList != null ? mList : null;
		}

		public void setOptions(DisplayImageOptions options, ImageLoader loader) {
			this.options = options;
			this.mLoader = loader;
		}

		@Override
		public int getCount() {
			return mList != null ? mList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return mList != null ? mList.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null
					|| (viewHolder = (ViewHolder) convertView.getTag()) == null) {
				convertView = inflater.inflate(R.layout.fteacher_item, null);
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			}
			// Only the photo is bound; the holder finds no name or intro views.
			mLoader.displayImage(mList.get(position).getJsimg().toString(),
					viewHolder.getmImage(), options);
			return convertView;
		}

		public class ViewHolder {
			public ImageView mImage;
			public TextView mTitle;
			public TextView mName;

			public ViewHolder(View view) {
				mImage = (ImageView) view.findViewById(R.id.ft_image);
			}

			public ImageView getmImage() {
				return mImage;
			}

			public void setmImage(ImageView mImage) {
				this.mImage = mImage;
			}

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		AVAnalytics.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AVAnalytics.onResume(this);
	}

}

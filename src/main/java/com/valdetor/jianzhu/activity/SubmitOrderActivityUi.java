/*
 * Shows a confirm-order page, either for a new purchase from a course list passed in the intent or
 * for an existing order loaded by its id, and then creates the order on the server or resumes
 * payment. onCreate reads the login name, and getIntentData picks the path: "pay" and "unPay"
 * orders are fetched by loadDiscount, while new orders start with loadCustomer fetching recipient
 * details. Network work runs on a shared thread pool and reports back to mHandler through message
 * codes. The handler fills list, then calls initPay and initPrice to set up the button, prices and
 * course rows. Submitting runs loadOrder, whose reply opens PaySuccessActivity; list, all_Price,
 * subClassid and userMaP are shared between the UI thread and these workers.
 */
package com.valdetor.jianzhu.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.pay.util.BaseHelper;
import com.avos.avoscloud.AVAnalytics;
import com.hx.yixue.exam.R;
import com.valdetor.jianzhu.actui.WritePersonalInformationActivity;
import com.valdetor.jianzhu.basic.ArchitectureApplication;
import com.valdetor.jianzhu.common.SharedTool;
import com.valdetor.jianzhu.json.OpenKeMuDetailParse;
import com.valdetor.jianzhu.json.OrderBuyParser;
import com.valdetor.jianzhu.mbean.DiscountDetial;
import com.valdetor.jianzhu.mbean.GetBuy_FanHuiZhi;
import com.valdetor.jianzhu.mbean.MyOrderDetial;
import com.valdetor.jianzhu.mbean.ShopClassListItemDetail;
import com.valdetor.jianzhu.mbean.UserInfo;
import com.valdetor.jianzhu.model.Customer;
import com.valdetor.jianzhu.model.OrderCourse;
import com.valdetor.jianzhu.model.OrdersFrom;
import com.valdetor.jianzhu.net.HttpDownload;
import com.valdetor.jianzhu.net.HttpDownloadException;
import com.valdetor.jianzhu.net.ServerShopHttp;
import com.valdetor.jianzhu.util.ThreadPoolWrap;
import com.valdetor.jianzhu.util.UserUtil;
import com.valdetor.jianzhu.util.Utils;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 确认订单
 */
public class SubmitOrderActivityUi extends BasicActivity {
	public static final String TAG = "SubmitOrderActivity";

	/**
	 * Result codes, matched against resultCode in onActivityResult rather than requestCode;
	 * PEOPLE_MANAGER is also the request code for the recipient form.
	 */
	public static final int PEOPLE_MANAGER = 10;
	public static final int INVICED_NON = 20;
	public static final int VOUCHER_NON = 30;

	private int voucher_price;// 抵用券价格
	private String voucher_id;// 抵用券的id

	/**
	 * Message codes that worker tasks post to mHandler; each one selects a branch of
	 * handleMessage.
	 */
	public static final int GET_ORDERFROM = 999; // 订单信息 code
	public static final int GET_DISCOUNT = 1001;
	public static final int GET_ORDER_BUY = 1002; // 获取订单 code
	public static final int GET_ORDER_BUY_ERROR = 1003; // 生成订单失败
	public static final int GET_CUSTOMER = 12345;

	/**
	 * Passed as the "isweb" extra to PaySuccessActivity on both payment paths; nothing here sets
	 * it to true.
	 */
	private boolean isWeb = false;
	private Handler mHandler;
	private Context mContext = null;
	private TextView mTitle = null;
	private Button wangyezhifuButton = null;
	private Map<String, String> user;

	private TextView mPrice;
	private TextView mPayMoney;
	private RelativeLayout mPay_btn;
	/**
	 * Page mode read from the "SubmitOrderActivity" extra: "pay", "unPay", or any other value for
	 * a new order; most methods branch on it.
	 */
	private String mWhereOrder;
	/**
	 * Existing order set by the GET_ORDERFROM branch; it stays null for new orders and until that
	 * reply arrives.
	 */
	private OrdersFrom orderfrom;
	private RelativeLayout wangyezhifuLayout = null;
	private MyOrderDetial myOrderDetial;
	/**
	 * Courses shown and ordered: read from the intent for new orders or rebuilt from orderfrom for
	 * existing ones; null until the first handler message.
	 */
	private ArrayList<ShopClassListItemDetail> list;
	private ProgressDialog mDialog;
	private ImageButton back;
	private ProgressDialog mProgress = null;
	private String username;
	private String minvoiceStr;
	private TextView top_title;
	private int mPrice_mon;
	private ArrayList<Customer> list_customer;
	private ArrayList<OrdersFrom> list_OrdersFrom;
	private DiscountDetial mDetial;

	private long totl_Price;
	/**
	 * Sum of course prices for a new order, set in initPrice; the voucher deduction and the
	 * GET_ORDER_BUY amount are both taken from it.
	 */
	private double all_Price;

	private TextView sumbit_dd_text;

	/**
	 * Comma-joined course ids, written by getOrderUrl on the worker thread before GET_ORDER_BUY is
	 * posted and read by the handler afterwards.
	 */
	private String subClassid;
	private TextView phone_number;
	/**
	 * Recipient name, phone, address and postcode under those keys; getIntentData creates it
	 * before any load starts, so handler branches can write to it.
	 */
	private Map<String, String> userMaP;
	/**
	 * 区分订单来源 BK = sub(新提交的订单)， BK = order(已有订单)
	 */
	private String BK;

	/**
	 * One listener serves the back button, the pay button and the recipient line; its Intent is
	 * created once and reused, so repeated clicks overwrite the same extras.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		Intent intent = new Intent();

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:
				SubmitOrderActivityUi.this.onBackPressed();
				break;
			case R.id.sumbit_dd:
				// For an unpaid order a tap resumes payment with the loaded order's number and
				// price; any other mode that reaches here is a new order and is submitted.
				if (mWhereOrder.equals("unPay")) {
					// 买课完成之后，显示的Activity
					intent.setClass(SubmitOrderActivityUi.this,
							PaySuccessActivity.class);
					intent.putExtra("paysuccess", "pay");
					intent.putExtra("isweb", isWeb);
					GetBuy_FanHuiZhi detial = new GetBuy_FanHuiZhi(username,
							orderfrom.getOrderno(), orderfrom.getPrice());
					List<OrderCourse> orderCourses = orderfrom.getData();
					String classId = "";
					for (int i = 0; i < orderCourses.size(); i++) {
						Log.e("classId_classId", "classId_classId:"
								+ orderCourses.get(i).getCourseid());
						classId += "" + orderCourses.get(i).getCourseid() + ",";
					}
					// Drops the trailing comma, e.g. courses 12 and 15 give "12,15," and then
					// "12,15"; an order with no courses leaves an empty string, and substring(0,
					// -1) throws.
					classId = classId.substring(0, classId.length() - 1);
					detial.setCourseIds(classId);
					Bundle bundle = new Bundle();
					bundle.putSerializable("com.paysuccess.ser", detial);
					intent.putExtras(bundle);
					startActivity(intent);
				} else {
					// 提交订单
					submitOrder();
				}
				break;
			case R.id.phone_number:
				// 填写收货人信息，结果在onActivityResult中接收
				startActivityForResult(new Intent(SubmitOrderActivityUi.this,
						WritePersonalInformationActivity.class), PEOPLE_MANAGER);
				break;
			}
		}
	};

	/**
	 * 初始化控件
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_submit_order_ui);
		mContext = this;
		SharedTool tool = SharedTool.getInstance();
		String[] rltGetUserName = tool.readLoginState(this);
		// Index 1 of the saved login state is used as the user name for every server request made
		// here.
		username = rltGetUserName[1];
		// initHandler must run before getIntentData, because the loads post to mHandler, and
		// initFindView must run before it, because the handler branches write to the views.
		initHandler();
		initFindView();
		initListener();
		getIntentData();
		ArchitectureApplication.getInstance().addActivity(this);
	}

	private void getIntentData() {
		userMaP = new HashMap<String, String>();
		Intent intent = getIntent();
		mWhereOrder = intent.getStringExtra("SubmitOrderActivity");
		// The extra must be present, since a null mode makes equals throw before any load starts;
		// paid and unpaid orders load the same way and differ only later in initPay.
		if (mWhereOrder.equals("pay")) {
			String orderid = (String) intent.getSerializableExtra("com.ht.myorder");
			BK="order";
			loadDiscount(orderid);
		} else if (mWhereOrder.equals("unPay")) {
			String orderid = (String) intent.getSerializableExtra("com.ht.myorder");
			BK="order";
			loadDiscount(orderid);
		} else {
			// A new order first fetches the user's recipient details; the course list itself is
			// read from the intent when that reply arrives.
			BK = "sub";
			loadCustomer();
		}
	}

	/*
	 * 订单信息地址
	 */
	private String getorder(String orderid) {
		ServerShopHttp order = new ServerShopHttp();
		return order.getOrderFrom(orderid, username);
	}

	private void initPrice() {
		// An existing order shows the first row's price, which holds the whole order price; a new
		// order sums all rows through Utils.getAllPrice.
		if (mWhereOrder.equals("pay") || mWhereOrder.equals("unPay")) {
			Log.e("initPrice  ",
					list.get(0).getPriceString() + "");
			mPrice.setText(list.get(0).getPriceString() + "");
			mPayMoney.setText("￥" + list.get(0).getPriceString());
		}
		else {
			if (list != null) {
				all_Price = Utils.getAllPrice(list);
				mPrice.setText("￥" + all_Price);
				mPayMoney.setText("￥" + all_Price);
			}
		}
		// 动态显示订单列表
		setShopList(list);
	}

	private void initFindView() {
		back = (ImageButton) findViewById(R.id.back);
		top_title = (TextView) findViewById(R.id.top_title);
		mPrice = (TextView) findViewById(R.id.price_tv);
		mPayMoney = (TextView) findViewById(R.id.pay_money);
		mPay_btn = (RelativeLayout) findViewById(R.id.sumbit_dd);
		mTitle = (TextView) findViewById(R.id.title_name);
		sumbit_dd_text = (TextView) findViewById(R.id.sumbit_dd_text);
		phone_number = (TextView) findViewById(R.id.phone_number);

	}

	private void initListener() {
		back.setOnClickListener(listener);
		if (top_title != null) {
			top_title.setText("订单详细信息");
		}

	}

	/**
	 * 动态订单列表
	 * 
	 * @param list
	 */
	private void setShopList(final ArrayList<ShopClassListItemDetail> list) {
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.content_view);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setBackgroundResource(R.drawable.vouher);
		// Rows are appended without clearing content_view, so each call adds another full set of
		// rows.
		for (int i = 0; i < list.size(); i++) {
			TextView text = new TextView(SubmitOrderActivityUi.this);
			text.setText(list.get(i).getTitleString());
			text.setSingleLine(true);
			text.setEllipsize(TextUtils.TruncateAt.END);
			text.setPadding(20, 10, 0, 0);
			// The title takes eight ninths of the screen width and leaves room for the arrow; e.g.
			// a 1080-pixel display gives 1080 - 120 = 960.
			text.setWidth(width - width / 9);
			text.setTextSize(17);
			text.setTextColor(getResources().getColor(R.color.black));
			LinearLayout pLayout = new LinearLayout(SubmitOrderActivityUi.this);
			pLayout.setOrientation(LinearLayout.HORIZONTAL);
			pLayout.setBackgroundColor(getResources().getColor(R.color.order));
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(-1,
					-2);
			TextView text1 = new TextView(SubmitOrderActivityUi.this);
			text1.setText(">");
			text1.setTextSize(17);
			text1.setTextColor(getResources().getColor(R.color.black));
			// Copies the loop index into a final local so the click handler can read it.
			final int z = i;
			text.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Log.i(TAG,
							list.get(z).getIdString() + "");
					int id = list.get(z).getIdString();
					// A course id of 0 opens nothing; otherwise the detail page receives the id
					// and BK, so it knows whether the row came from a new or an existing order.
					if (id != 0) {
						Intent intent = new Intent();
						intent.setClass(SubmitOrderActivityUi.this,
								BuyClassDetial.class);
						Bundle bundle = new Bundle();
						bundle.putInt("id", id);
						bundle.putString("BK", BK);
						intent.putExtras(bundle);
						SubmitOrderActivityUi.this.startActivity(intent);
					}
				}
			});
			pLayout.setLayoutParams(param);
			pLayout.addView(text);
			pLayout.addView(text1);
			linearLayout.addView(pLayout);
		}
	}

	/*
	 * 动态设置按钮
	 */
	private void initPay() {
		// A paid order only relabels the button and gives it no listener; an unpaid order gets the
		// listener to resume payment; a new order also makes the phone line open the recipient
		// form.
		if (mWhereOrder.equals("pay")) {
			// 已交费
			statusOrder();
			sumbit_dd_text.setText("已到账");
		} else if (mWhereOrder.equals("unPay")) {
			// 未交费
			statusOrder();
			sumbit_dd_text.setText("继续支付");
			mPay_btn.setOnClickListener(listener);
		} else {
			mPay_btn.setOnClickListener(listener);
			phone_number.setOnClickListener(listener);
		}
	}

	private void statusOrder() {
		if (orderfrom != null) {
			// Replaces the amount initPrice wrote with the order's own price; nothing changes
			// while orderfrom is still null.
			mPayMoney.setText("￥" + orderfrom.getPrice());
		}
	}

	/**
	 * 创建订单
	 */
	private void submitOrder() {
		user = new UserUtil(SubmitOrderActivityUi.this)
				.getUser();
		// list is null until GET_CUSTOMER sets it, so an early tap or a missing intent extra shows
		// an error instead of ordering; the progress dialog stays up until GET_ORDER_BUY or
		// GET_ORDER_BUY_ERROR arrives.
		if (list == null) {
			showToast("订单错误");
			return;
		} else if (!Utils.isLogin(mContext)) {
			showToast("未登录");
			return;
		} else {
			dialogShow("正在生成订单...请稍后");
			loadOrder();
		}
	}

	protected void setUserMap(String username2, String phone2,
			String UserAddRess2, String ZipCode2) {
		// Writes all four recipient entries, so each call replaces whatever values were there
		// before.
		userMaP.put("name", username2);
		userMaP.put("phone", phone2);
		userMaP.put("address", UserAddRess2);
		userMaP.put("postcode", ZipCode2);
	}

	// 接受配送人、发票和抵用券的信息
	@SuppressWarnings("static-access")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Branches on resultCode, so the result code the child activity returns selects which kind
		// of data is read.
		if (resultCode == PEOPLE_MANAGER) {
			String username = data.getStringExtra("username");
			String phone = data.getStringExtra("phone");
			String address = data.getStringExtra("address");
			String postcode = data.getStringExtra("postcode");
			// All four fields are required; if any one is missing, the previous recipient is kept.
			if (username == null || phone == null || address == null
					|| postcode == null)
				return;
			phone_number.setText(phone);
			setUserMap(username, phone, address, postcode);
		} else if (resultCode == INVICED_NON) {
			String text = data.getStringExtra("text");
			if (text == null)
				return;
			minvoiceStr = text;
			Log.i("submit result", minvoiceStr);
		} else if (resultCode == VOUCHER_NON) {
			voucher_id = data.getStringExtra("id");
			// The voucher is subtracted from all_Price for display only, e.g. 199.0 - 20 shows
			// ￥179.0; a missing price extra counts as 0.
			voucher_price = data.getIntExtra("price", 0);
			// 抵用券从商品总价中扣除
			mPayMoney.setText("￥" + (all_Price - voucher_price));
			Log.e("totl_Price - voucher_price",
					"totl_Price - voucher_price =" + (totl_Price - voucher_price)
							+ "");

		}
	}

	private void showToast(String str) {
		Toast.makeText(mContext, str, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Joins ids and sums prices in one pass, e.g. ids 3 and 7 priced 100 and 50 give "3,7" and
	 * 150.0, and stores the ids in subClassid for the handler; an empty list makes substring
	 * throw. It runs on the worker thread from loadOrder.
	 */
	private String getOrderUrl(ArrayList<ShopClassListItemDetail> list) {
		double price = 0;
		String classid = "";
		for (int i = 0; i < list.size(); i++) {
			classid = classid + list.get(i).getIdString() + ",";
			price += list.get(i).getPriceString();
		}
		classid = classid.substring(0, classid.length() - 1);
		subClassid = classid;
		// Without a user name it opens the login screen, but it still builds and returns the URL.
		if (username == null) {
			// 未登录时跳转登录
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
		}
		String state = "new";
		ServerShopHttp shopHttp = new ServerShopHttp();
		return shopHttp.getBuy("", "", "", "", classid, price, state, username);
	}

	/**
	 * 新版下单地址
	 * 
	 * @param userid
	 * @param list
	 * @return
	 */
	private String getOrderNewUrl(String userid,
			ArrayList<ShopClassListItemDetail> list) {
		// Same joining and summing as getOrderUrl, but the price is sent as the String.valueOf
		// text, e.g. "150.0", and subClassid is left unchanged.
		double price = 0;
		String classid = "";
		for (int i = 0; i < list.size(); i++) {
			classid = classid + list.get(i).getIdString() + ",";
			price += list.get(i).getPriceString();
		}
		classid = classid.substring(0, classid.length() - 1);
		if (userid == null) {
			// 未登录时跳转登录
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
		}
		ServerShopHttp shopHttp = new ServerShopHttp();
		return shopHttp.getNewBuy(userid, classid, String.valueOf(price));
	}

	/*
	 * 加载订单
	 */
	private void loadDiscount(final String orderid) {
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				try {
					// Fetch and parse run on the pool thread; only the message goes back to the UI
					// thread, and the views are touched only inside the handler.
					HttpDownload download = new HttpDownload(getorder(orderid));
					OpenKeMuDetailParse getorder = new OpenKeMuDetailParse();
					OrdersFrom orderfrom = getorder.getOrdersFrom(download
							.getContent(30));
					// A failed download or parse posts GET_ORDERFROM without an order, which shows
					// the error.
					Message message = Message.obtain();
					message.what = GET_ORDERFROM;
					message.obj = orderfrom;
					mHandler.sendMessage(message);
				} catch (MalformedURLException e) {
					Log.e(TAG, e.getMessage());
					mHandler.sendEmptyMessage(GET_ORDERFROM);
				} catch (IOException e) {
					Log.e(TAG, e.getMessage());
					mHandler.sendEmptyMessage(GET_ORDERFROM);
				} catch (HttpDownloadException e) {
					Log.e(TAG, e.getMessage());
					mHandler.sendEmptyMessage(GET_ORDERFROM);
				}
			}

		};
		ThreadPoolWrap.getThreadPool().executeTask(runnable);
	}

	/*
	 * 加载用户信息
	 */
	private void loadCustomer() {
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				// Failures here are only logged and no message is posted, so initPay and initPrice
				// never run and the pay button gets no listener.
				try {
					HttpDownload download = new HttpDownload(getUrlCustomer());
					ArrayList<Customer> list = new ArrayList<Customer>();
					OpenKeMuDetailParse getcustomer = new OpenKeMuDetailParse();
					list = getcustomer.getCustomer(download.getContent(30));
					Message message = Message.obtain();
					message.what = GET_CUSTOMER;
					message.obj = list;
					mHandler.sendMessage(message);
				} catch (MalformedURLException e) {
					Log.e(TAG, e.getMessage());
				} catch (IOException e) {
					Log.e(TAG, e.getMessage());
				} catch (HttpDownloadException e) {
					Log.e(TAG, e.getMessage());
				}
			}
		};
		ThreadPoolWrap.getThreadPool().executeTask(runnable);

	}

	private String getUrlCustomer() {
		ServerShopHttp serhttp = new ServerShopHttp();
		return serhttp.getCustomer(username);
	}

	private void loadOrder() {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				try {
					HttpDownload download = new HttpDownload(
							getOrderUrl(list));
					OrderBuyParser parser = new OrderBuyParser();
					GetBuy_FanHuiZhi detial = parser.parse_fanhuizhi(download
							.getContent(30));
					// A null parse result and every caught failure post GET_ORDER_BUY_ERROR, which
					// closes the dialog; the handler replaces the amount set here with all_Price.
					if (detial == null) {
						mHandler.sendEmptyMessage(GET_ORDER_BUY_ERROR);
					} else {
						detial.setBuymoney(totl_Price);
						Message msg = Message.obtain();
						msg.what = GET_ORDER_BUY;
						msg.obj = detial;
						mHandler.sendMessage(msg);
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(GET_ORDER_BUY_ERROR);
				} catch (IOException e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(GET_ORDER_BUY_ERROR);
				} catch (HttpDownloadException e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(GET_ORDER_BUY_ERROR);
				}
			}
		};
		ThreadPoolWrap.getThreadPool().executeTask(runnable);
	}

	private void loadOrderNew() {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				try {
					HttpDownload download = new HttpDownload(
							getOrderUrl(list));
					OrderBuyParser parser = new OrderBuyParser();
					GetBuy_FanHuiZhi detial = parser.parse_fanhuizhi(download
							.getContent(30));
					if (detial == null) {
						mHandler.sendEmptyMessage(GET_ORDER_BUY_ERROR);
					} else {
						detial.setBuymoney(totl_Price);
						Message msg = Message.obtain();
						msg.what = GET_ORDER_BUY;
						msg.obj = detial;
						mHandler.sendMessage(msg);
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(GET_ORDER_BUY_ERROR);
				} catch (IOException e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(GET_ORDER_BUY_ERROR);
				} catch (HttpDownloadException e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(GET_ORDER_BUY_ERROR);
				}
			}
		};
		ThreadPoolWrap.getThreadPool().executeTask(runnable);
	}

	/**
	 * The handler runs on the main thread, so every view and field update from the loads happens
	 * here; a catch-all around the switch prints any exception and skips the rest of that branch.
	 */
	private void initHandler() {
		mHandler = new Handler() {
			@SuppressLint("ShowToast")
			public void handleMessage(Message msg) {
				try {
					switch (msg.what) {
					case GET_CUSTOMER:
						list_customer = new ArrayList<Customer>();
						// The worker's list replaces the one just created; it can be null when
						// parsing yields no customers.
						list_customer = (ArrayList<Customer>) msg.obj;
						Intent intent = getIntent();
						SharedTool tool = SharedTool.getInstance();
						String[] rltGetUserName = tool.readLoginState(SubmitOrderActivityUi.this);
						username = rltGetUserName[1];
						if (list_customer != null) {
							// Only the first customer record is used; its values are also copied
							// into the process-wide UserInfo fields.
							String userName = list_customer.get(0).getUname();
							String userMobile = list_customer.get(0)
									.getMobile();
							phone_number.setText(userMobile);
							String UserAddRess = list_customer.get(0)
									.getAddress();
							String ZipCode = list_customer.get(0).getZip();
							UserInfo.userName = userName;
							UserInfo.userMobile = userMobile;
							UserInfo.UserAddRess = UserAddRess;
							UserInfo.ZipCode = ZipCode;
							userMaP.put("name", userName);
							userMaP.put("phone", userMobile);
							userMaP.put("address", UserAddRess);
							userMaP.put("postcode", ZipCode);
							// setUserMap then rewrites all four entries from UserInfo, taking the
							// name from UserInfo.leveName.
							setUserMap(UserInfo.leveName,
									UserInfo.userMobile,
									UserInfo.UserAddRess, UserInfo.ZipCode);
							// 用户信息已拿到
							list = (ArrayList<ShopClassListItemDetail>) intent
									.getSerializableExtra("com.ht.exam.ser");
							// UserInfo.userIdString takes the first course's id; a null list
							// leaves it unchanged.
							if (list != null)
								UserInfo.userIdString = list.get(0).getIdString()
										+ "";
						} else {
							userMaP.put("name", "");
							userMaP.put("phone", "");
							userMaP.put("address", "");
							userMaP.put("postcode", "");
							list = (ArrayList<ShopClassListItemDetail>) intent
									.getSerializableExtra("com.ht.exam.ser");
							if (list != null)
								UserInfo.userIdString = list.get(0).getIdString()
										+ "";
						}
						// Both branches end here, so the button and prices are set up whether or
						// not recipient data came back.
						initPay();
						initPrice();
						break;
					case GET_ORDERFROM:
						// 处理获取的订单信息
						orderfrom = (OrdersFrom) msg.obj;
						if (orderfrom == null) {
							Toast.makeText(mContext, "获取订单失败！",
									Toast.LENGTH_LONG).show();
							return;
						}
						// The list is rebuilt from the order's courses so that initPrice and
						// setShopList can show it; BK "dingdan" marks each row as coming from an
						// order.
						list = new ArrayList<ShopClassListItemDetail>();
						// Each entry is given the whole order price rather than a per-course price.
						for (int i = 0; i < orderfrom.getData().size(); i++) {
							ShopClassListItemDetail detial_order = new ShopClassListItemDetail();
							Log.e("orderfrom_orderfrom",
									orderfrom.getData().get(i).getCourseid()
											+ "");
							detial_order.setIdString(orderfrom.getData()
									.get(i).getCourseid());
							detial_order.setTitleString(orderfrom.getData()
									.get(i).getCoursename());
							detial_order.setPriceString(orderfrom.getPrice());
							detial_order.setBK("dingdan");
							list.add(detial_order);
						}
						// For an existing order the phone line shows the login name.
						phone_number.setText(username);
						initPay();
						initPrice();
						break;
					case GET_ORDER_BUY:
						cancelDialog();
						GetBuy_FanHuiZhi detial = (GetBuy_FanHuiZhi) msg.obj;
						if (detial == null) {
							Toast.makeText(mContext, "获取订单失败！",
									Toast.LENGTH_LONG).show();
							return;
						} else {
							// The amount and course ids come from all_Price and subClassid,
							// replacing what the worker set; "paysuccess" is "order" on this path,
							// while the resume-payment click sends "pay".
							detial.setBuymoney(all_Price);
							detial.setCourseIds(subClassid);
							Intent intent2 = new Intent();
							intent2.setClass(SubmitOrderActivityUi.this,
									PaySuccessActivity.class);
							intent2.putExtra("paysuccess", "order");
							intent2.putExtra("isweb", isWeb);
							Bundle bundle = new Bundle();
							bundle.putSerializable("com.paysuccess.ser", detial);
							intent2.putExtras(bundle);
							startActivity(intent2);
						}
						break;
					case GET_ORDER_BUY_ERROR:
						cancelDialog();
						Toast.makeText(mContext, "生成订单错误", Toast.LENGTH_SHORT).show();
						break;

					default:
						break;
					}
					super.handleMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		};
	}

	// 拦截返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the page at once and consumes the key; other keys return false without
		// calling super.
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			BaseHelper.log(TAG, "onKeyDown back");
			finish();
			flag = true;
		}
		return flag;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.v(TAG, "onDestroy");

		try {
			// Only mProgress is checked here; mDialog is closed through cancelDialog.
			if (mProgress != null) {
				mProgress.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void dialogShow(String str) {
		// Each call creates a new dialog, and cancelDialog closes only the latest one.
		mDialog = new ProgressDialog(this);
		mDialog.setMessage(str);
		mDialog.setProgressStyle(android.app.ProgressDialog.STYLE_SPINNER);
		mDialog.show();
	}

	public void cancelDialog() {
		if (mDialog != null) {
			mDialog.dismiss();

		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Analytics pause and resume follow the activity lifecycle, one call in each callback.
		AVAnalytics.onPause(SubmitOrderActivityUi.this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		AVAnalytics.onResume(SubmitOrderActivityUi.this);
	}
}

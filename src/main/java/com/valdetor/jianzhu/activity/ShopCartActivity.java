/*
 * Shows the signed-in user's shopping cart in a ListView, with a total price. The items are loaded
 * from ShopCartDBService's "shop_cart_new_two" table, keyed by the user id read through
 * SharedTool. Tapping the R.id.change image enters an edit state where the adapter shows
 * checkboxes, the select-all box sets or clears every item's flag, and the delete button removes
 * flagged rows from the database and reloads the list. In edit state, the back key leaves edit
 * state instead of closing the screen. The total comes from Utils.getAllPrice and reaches the
 * TextView through mHandler. Tapping an item opens BuyClassDetial, and the market button hands the
 * whole list to SubmitOrderActivityUi.
 */
package com.valdetor.jianzhu.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hx.yixue.exam.R;
import com.valdetor.jianzhu.actui.ShopCartListAdapter;
import com.valdetor.jianzhu.basic.Manager;
import com.valdetor.jianzhu.common.SharedTool;
import com.valdetor.jianzhu.db.ShopCartDBService;
import com.valdetor.jianzhu.mbean.ShopClassListItemDetail;
import com.valdetor.jianzhu.util.Utils;

import java.util.ArrayList;

/**
 * 购物车界面
 * 
 */
public class ShopCartActivity extends Activity {

	private Context mContext = null;
	private String tag = "ShopCartActivity";
	private ImageView mEdit_imv;
	private Button mToMarket_tv;
	private Handler mHandler;
	private TextView mSumMoney_tv;
	private ImageView backButton;
	private LinearLayout down_bar;
	private Button mDelete_btn;
	private ListView listView;

	/**
	 * Select-all checkbox; it is only visible in edit state.
	 */
	private CheckBox mBox;
	private ShopCartDBService helper;

	private static final int REF_TEXT = 10;
	public static final String SER_KEY = "com.ht.exam.ser";
	private ShopCartListAdapter shopCartListAdapter;
	/**
	 * The same instance is handed to the adapter, so flag changes made here show after
	 * notifyDataSetChanged; it is replaced by a fresh query after a delete.
	 */
	private ArrayList<ShopClassListItemDetail> list;
	/**
	 * First element of SharedTool's login state; it is the key for every cart query and delete in
	 * this class.
	 */
	private String userid;
	// 默认正常状态
	private Boolean editStateBoolean = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shopcart_activity);
		mContext = this;
		// Order matters: findAllView sets userid before initData queries with it, and initHandler
		// must run before initData because refMoney posts through mHandler, which would otherwise
		// be null.
		findAllView();
		setListener();
		initHandler();
		initData();
	}

	private void initData() {
		helper = ShopCartDBService.getInstance(mContext);
		list = helper.getShopCartList("shop_cart_new_two",
				userid);
		shopCartListAdapter = new ShopCartListAdapter(mContext);
		shopCartListAdapter.setClassList(list);
		listView.setAdapter(shopCartListAdapter);
		refMoney(list);
	}

	private void findAllView() {
		backButton = (ImageView) findViewById(R.id.back_btn);
		mEdit_imv = (ImageView) findViewById(R.id.change);
		mToMarket_tv = (Button) findViewById(R.id.to_market);
		mSumMoney_tv = (TextView) findViewById(R.id.money_sum);
		down_bar = (LinearLayout) findViewById(R.id.layout_bar);
		mDelete_btn = (Button) findViewById(R.id.delete);
		listView = (ListView) findViewById(R.id.classcart_list);
		mBox = (CheckBox) findViewById(R.id.checkbox_all);
		SharedTool tool = SharedTool.getInstance();
		userid = tool.readLoginState(this)[0];
	}

	private void setListener() {
		mEdit_imv.setOnClickListener(listener);
		mToMarket_tv.setOnClickListener(listener);
		backButton.setOnClickListener(listener);
		mDelete_btn.setOnClickListener(listener);
		listView.setOnItemClickListener(listListener);
		mBox.setOnCheckedChangeListener(checkListener);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// handled stays false for the intercepted back press, and super.dispatchKeyEvent is
		// skipped for it.
		boolean handled = false;
		// Back presses are caught on key-down. In edit state they only restore the normal layout;
		// otherwise onBackPressed runs. Every other event goes to the default dispatch.
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (editStateBoolean) {
				// 如果是编辑状态 点击返回切换到正常状态
				editStateBoolean = false;
				changeViewVisible(editStateBoolean);
			} else {
				onBackPressed();
			}
			// 屏蔽按钮
		} else {
			handled = super.dispatchKeyEvent(event);
		}
		return handled;
	}

	/**
	 * 设置布局的显示情况，编辑状态的时候给checkbox选中，给适配器设置状态，正常状态反之
	 * 
	 * @param isVisible
	 */
	private void changeViewVisible(Boolean isVisible) {
		if (isVisible) {
			// INVISIBLE rather than GONE keeps each view's layout space, so the bar and the delete
			// controls swap places without shifting the list.
			down_bar.setVisibility(View.INVISIBLE);
			mDelete_btn.setVisibility(View.VISIBLE);
			mBox.setVisibility(View.VISIBLE);
			// 设置编辑状态的适配器
			shopCartListAdapter.openCheckBox();
		} else {
			down_bar.setVisibility(View.VISIBLE);
			mDelete_btn.setVisibility(View.INVISIBLE);
			mBox.setVisibility(View.INVISIBLE);
			// 调用正常状态的适配器
			shopCartListAdapter.closeCheckBox();
		}
		// Needed so the rows redraw with or without their checkboxes after the adapter's mode
		// change.
		shopCartListAdapter.notifyDataSetChanged();
	}

	private void initHandler() {
		// Created on the main thread in onCreate, so it runs on the main looper; REF_TEXT messages
		// carry the total as a boxed Double.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case REF_TEXT:
					double prices = (Double) msg.obj;
					mSumMoney_tv.setText("总计：￥" + prices);
					break;
				default:
					break;
				}
			}
		};
	}

	// 刷新G总价设置资源
	private void refMoney(ArrayList<ShopClassListItemDetail> list) {
		// For example, items priced 100.0 and 50.5 give prices = 150.5 if getAllPrice sums them,
		// shown as "总计：￥150.5".
		double prices = Utils.getAllPrice(list);
		Message msg = new Message();
		msg.what = REF_TEXT;
		msg.obj = prices;
		// Posted rather than set directly, so the text changes on a later pass of the main loop.
		mHandler.sendMessage(msg);
	}

	// 删除选中项
	protected void deleteCheckItem(ArrayList<ShopClassListItemDetail> list) {
		// Only database rows are removed; the list itself is not modified, so the caller must
		// reload it. Flags true, false, true on three items give two deleteShopCart calls.
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).isFlag()) {
					helper.deleteShopCart("shop_cart_new_two", list
							.get(i).getIdString(), userid);
				}
			}
		}

	}

	// 设置所有项目都被选中
	protected void AllCheckItem(ArrayList<ShopClassListItemDetail> list) {
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				list.get(i).setFlag(true);
			}
		}
	}

	// 设置所有项目都不被选中
	protected void dismisItem(ArrayList<ShopClassListItemDetail> list) {
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				list.get(i).setFlag(false);
			}
		}
	}

	/**
	 * Deletes every item in the list from the "shop_cart" table, whatever its flag.
	 */
	protected void removeAllItem(ArrayList<ShopClassListItemDetail> list) {
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				helper.deleteShopCart("shop_cart", list.get(i).getIdString(),
						userid);
			}
		}
	}

	private CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// The handler only changes the items' flags and redraws; nothing is deleted until the
			// delete button is pressed.
			if (isChecked) {
				AllCheckItem(list);

				shopCartListAdapter.notifyDataSetChanged();
			} else {
				dismisItem(list);

				shopCartListAdapter.notifyDataSetChanged();

			}

		}
	};

	private AdapterView.OnItemClickListener listListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long rowId) {
			ShopClassListItemDetail mDetail = shopCartListAdapter.getClassList()
					.get(position);
			// An id of 0 means no detail screen is opened for the row.
			int id = mDetail.getIdString();
			String BK = mDetail.getBK();
			String url = mDetail.getUrl();
			String type = mDetail.getType();
			Log.e("ShopCartActivity  listListener", "BK = " + BK);
			if (id != 0) {
				Intent intent = new Intent();
				intent.setClass(ShopCartActivity.this, BuyClassDetial.class);
				Bundle bundle = new Bundle();
				bundle.putInt("id", id);
				bundle.putString("BK", BK);
				bundle.putString("url", url);
				// The item's type travels under the key "isClasses".
				bundle.putString("isClasses", type);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		}
	};

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_btn:
				finish();
				ShopCartActivity.this.overridePendingTransition(R.anim.fade,
						R.anim.hold);
				break;
			case R.id.change:
				editStateBoolean = true;
				changeViewVisible(editStateBoolean);
				break;
			case R.id.to_market:
				Intent intent = new Intent();
				intent.setClass(ShopCartActivity.this,
						SubmitOrderActivityUi.class);
				intent.putExtra("SubmitOrderActivity", "normol");
				Bundle bundle = new Bundle();
				// The list goes into the bundle as a Serializable, so its elements must be
				// Serializable as well.
				bundle.putSerializable(SER_KEY,
						shopCartListAdapter.getClassList());
				intent.putExtras(bundle);
				startActivity(intent);
				break;
			case R.id.delete:
				deleteCheckItem(shopCartListAdapter.getClassList());
				// After the deletes, the list is re-read from the database, rebound to the
				// ListView, edit state is left and the total is recomputed from the new list.
				list = helper.getShopCartList(
						"shop_cart_new_two", userid);
				shopCartListAdapter.setClassList(list);
				listView.setAdapter(shopCartListAdapter);
				editStateBoolean = false;
				changeViewVisible(editStateBoolean);
				refMoney(list);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// For the back key, it sets Manager.loginState to 2, opens MainTabActivity and closes this
		// screen, then still passes the event to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			Manager.loginState = 2;
			intent.setClass(this, MainTabActivity.class);
			startActivity(intent);
			ShopCartActivity.this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}

/*
 * Shows one course's detail screen from data that ClassInfoCenterJsonParse already holds. onCreate
 * loads the layout, sets up the cart database helper, image options and the current user id, then
 * runs initView, initEvent and initData in that order. initView looks up the views and prepares
 * the WebView. initEvent wires the phone, back, package and add-to-cart buttons, and initData
 * fills in price, hours, title, the HTML description, the course picture and a grid of teachers.
 * The cart listener reads courseInfo only when tapped, so it sees the course that initData loaded
 * even though it is attached first.
 */
package com.valdetor.jianzhu.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hx.yixue.exam.R;
import com.valdetor.jianzhu.actui.PackageShopActivity;
import com.valdetor.jianzhu.basic.ArchitectureApplication;
import com.valdetor.jianzhu.common.SharedTool;
import com.valdetor.jianzhu.db.ShopCartDBService;
import com.valdetor.jianzhu.json.ClassInfoCenterJsonParse;
import com.valdetor.jianzhu.model.CourseInfo;
import com.valdetor.jianzhu.model.TeacherInfo;
import com.valdetor.jianzhu.util.ImageAsys;
import com.valdetor.jianzhu.util.PopWindows;
import com.valdetor.jianzhu.util.Utility;
import com.valdetor.jianzhu.util.Utils;
import com.valdetor.jianzhu.widget.MyGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("SetJavaScriptEnabled")
public class ClassDetailActivity extends BasicActivity {

	private LinearLayout linearLayout;
	private WebView classdetailwebview;
	private CourseInfo courseInfo;
	private Button buyClass;
	private ImageButton back;
	private TextView top_title;
	private TextView class_title;
	private TextView class_price, class_hour;
	private MyGridView myGridView;
	private BuyClassAdapter buyClassAdapter;
	private DisplayImageOptions options;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private PopWindows mPopWindows;
	/**
	 * Same list object that is handed to the grid adapter, so a grid position indexes it directly.
	 */
	private List<TeacherInfo> teacherInfos;
	private ShopCartDBService mDbHelper;
	private TextView tao_can;
	private RelativeLayout video_back_re;
	private Button buyclass_to_shopcart;
	private ImageButton video_back;
	private ImageView telephone;
	/**
	 * BK and url are passed unchanged to insterShopCart; type is set to "normal" and userid is
	 * read from the login state, both in onCreate.
	 */
	private String BK = "";
	private String url = "";
	private String type = "";
	private String userid = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_class_to_detail_ui);
		courseInfo = new CourseInfo();
		mDbHelper = ShopCartDBService.getInstance(this);
		teacherInfos = new ArrayList<TeacherInfo>();
		options = ImageAsys.getInstance().init(R.drawable.famer_det);
		// This call replaces the previous one, so the options built for R.drawable.temp are the
		// ones given to the adapter and used for the course picture.
		options = ImageAsys.getInstance().init(R.drawable.temp);
		// Configures the shared ImageLoader singleton with default settings before initData makes
		// its first displayImage call.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		// The first element of the stored login state is used as the user id that scopes this
		// user's cart rows.
		userid = SharedTool.getInstance().readLoginState(ClassDetailActivity.this)[0];
		type = "normal";
		initView();
		initEvent();
		initData();
		ArchitectureApplication.getInstance().addActivity(this);
	}

	/**
	 * Looks up the views that initEvent and initData use, so it has to run before both.
	 */
	private void initView() {
		class_title = (TextView) findViewById(R.id.class_title);
		class_price = (TextView) findViewById(R.id.class_price);
		class_hour = (TextView) findViewById(R.id.class_hour);
		linearLayout = (LinearLayout) findViewById(R.id.class_ls);
		classdetailwebview = (WebView) findViewById(R.id.classdetailwebview);

		WebSettings settings = classdetailwebview.getSettings();
		// JavaScript is enabled for the course HTML, and UTF-8 is the default encoding for content
		// that does not declare one.
		settings.setJavaScriptEnabled(true);
		settings.setDefaultTextEncodingName("UTF-8");
		// Draws the scrollbar over the page content instead of reserving padding for it.
		classdetailwebview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		myGridView = (MyGridView) findViewById(R.id.teacher_gv);
		back = (ImageButton) findViewById(R.id.back);
		top_title = (TextView) findViewById(R.id.top_title);
		tao_can = (TextView) findViewById(R.id.tao_can);
		video_back_re = (RelativeLayout) findViewById(R.id.video_back_re);
		buyclass_to_shopcart = (Button) findViewById(R.id.buyclass_to_shopcart);
		video_back = (ImageButton) findViewById(R.id.video_back);
		telephone = (ImageView) findViewById(R.id.telephone);

	}

	/**
	 * Reads the course and its teachers from the ClassInfoCenterJsonParse singleton rather than
	 * from the intent, so that object must already hold the course to show.
	 */
	private void initData() {
		courseInfo = ClassInfoCenterJsonParse.getInstance().getCourseInfo();
		teacherInfos = ClassInfoCenterJsonParse.getInstance().getTeacherInfo();
		if (class_price != null) {
			// For example, a price string of "199" is shown as "￥199".
			class_price.setText("￥" + courseInfo.getPrice());
		}
		if (class_hour != null) {
			class_hour.setText(courseInfo.getCourse_hour());
		}
		if (classdetailwebview != null) {
			// The HTML is loaded as it is, so "%" and "#" in it are text, not URL escapes or a
			// fragment; UTF-8 keeps Chinese text readable.
			classdetailwebview.loadDataWithBaseURL(null, courseInfo.getContent(),
					"text/html", "UTF-8", null);
		}
		if (class_title != null) {
			class_title.setText(courseInfo.getName());
		}
		setClassView(courseInfo.getPicurl());
		if (myGridView != null) {
			// The adapter gets the same teacherInfos list and the image options chosen in
			// onCreate.
			buyClassAdapter = new BuyClassAdapter(this);
			buyClassAdapter.setList(teacherInfos);
			buyClassAdapter.setOptions(options, imageLoader);
			myGridView.setAdapter(buyClassAdapter);
			// 点老师看教师详情
			myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// position indexes teacherInfos directly, because the adapter shows that same
					// list in order; the three extras carry that teacher's name, intro and short
					// intro.
					Intent intent = new Intent(ClassDetailActivity.this, TeacherInfoActivity.class);
					intent.putExtra("teacher_name", teacherInfos.get(position).getTeacherName());
					intent.putExtra("teacher_info", teacherInfos.get(position).getTeacherIntro());
					intent.putExtra("teacher_title", teacherInfos.get(position).getTeacherSimpleIntro());
					startActivity(intent);
				}
			});
		}

		// 后退按钮

		if (video_back_re != null) {
			video_back_re
					.setOnClickListener(new android.view.View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The tap is acted on only when Utility.isFastDoubleClick returns
							// false; the same guard wraps each button listener on this screen.
							if (!Utility.isFastDoubleClick()) {

								finish();
							}

						}
					});
		}

		if (video_back != null) {
			video_back.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!Utility.isFastDoubleClick()) {

						finish();
					}

				}
			});
		}

	}

	private void initEvent() {

		if (telephone != null) {
			telephone
					.setOnClickListener(new android.view.View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (!Utility.isFastDoubleClick()) {

								// A new popup is built on each tap and anchored at the bottom
								// centre of the screen.
								// 弹窗的“拨打”同 BuyClassDetial 去拨号
								mPopWindows = new PopWindows();
								mPopWindows.PopWindowss(ClassDetailActivity.this,
										new android.view.View.OnClickListener() {
											@Override
											public void onClick(View v) {
												// ACTION_CALL places the call straight away rather
												// than opening the dialer, which requires the
												// CALL_PHONE permission.
												startActivity(new Intent(Intent.ACTION_CALL,
														Uri.parse("tel:4000000000")));
											}
										});
								mPopWindows.showAtLocation(telephone,
										Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

							}

						}
					});
		}

		if (buyClass != null) {
			buyClass.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!Utility.isFastDoubleClick()) {
					}

				}
			});
		}
		if (back != null) {
			back.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!Utility.isFastDoubleClick()) {
						finish();
					}

				}
			});
		}

		if (top_title != null) {
			top_title.setText("课程详情");
		}

		if (tao_can != null) {
			tao_can.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!Utility.isFastDoubleClick()) {
						// Opens PackageShopActivity with no extras.
						Intent it = new Intent();
						it.setClass(ClassDetailActivity.this,
								PackageShopActivity.class);
						startActivity(it);

					}

				}
			});
		}

		if (buyclass_to_shopcart != null) {
			buyclass_to_shopcart
					.setOnClickListener(new android.view.View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (!Utility.isFastDoubleClick()) {
								if (courseInfo != null) {
									// The insert runs only when selectIsEx returns true for this
									// course id and user in table shop_cart_new_two; a false
									// result shows the already-in-cart toast instead.
									if (mDbHelper.selectIsEx("shop_cart_new_two",
											Integer.parseInt(courseInfo
													.getId()), userid)) {

										// Course id, hours and price are parsed with
										// Integer.parseInt, so each must be a plain decimal
										// integer string; for example, a price of "199.5" throws
										// NumberFormatException before anything is inserted.
										mDbHelper
												.insterShopCart(
														"shop_cart_new_two",
														Integer.parseInt(courseInfo
																.getId()),
														courseInfo.getName(),
														Integer.parseInt(courseInfo
																.getCourse_hour()),
														Integer.parseInt(courseInfo
																.getPrice()), BK,
														url, type,userid);

										Toast.makeText(
												ClassDetailActivity.this,
												"加入购物车成功！",
												Toast.LENGTH_SHORT).show();
									}else{
										Toast.makeText(ClassDetailActivity.this,
												"购物车里已经有啦！",
												Toast.LENGTH_SHORT).show();
									}
								}
							}

						}
					});
		}

	}

	/*
	 * 图片水印效果显示
	 */
	private void setClassView(String corse_picurl) {
		// Builds the picture block. A RelativeLayout stacks the course image and the shuiyin
		// ImageView centred above it, and is wrapped in a padded LinearLayout. That is appended to
		// class_ls, whose background becomes info_bg, so each call adds another block.
		linearLayout.setBackgroundResource(R.drawable.info_bg);
		final RelativeLayout layout = new RelativeLayout(ClassDetailActivity.this);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
		params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		ImageView shuiyin = new ImageView(ClassDetailActivity.this);
		shuiyin.setLayoutParams(params);
		final ImageView imageView = new ImageView(ClassDetailActivity.this);
		// The picture loads asynchronously into imageView with the options chosen in onCreate.
		imageLoader.displayImage(corse_picurl, imageView, options);
		// The size in pixels depends on screen width: a 720-wide screen gets 384x249, while a
		// 480-wide one is not above 480 and gets 226x127.
		if (Utils.getWidthOfScreen(ClassDetailActivity.this) > 480) {
			imageView.setLayoutParams(new ViewGroup.LayoutParams(384, 249));
		} else {
			imageView.setLayoutParams(new ViewGroup.LayoutParams(226, 127));
		}

		LinearLayout pLayout = new LinearLayout(ClassDetailActivity.this);
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Padding in pixels: 30 on the left, 10 above and below, none on the right.
		pLayout.setPadding(30, 10, 0, 10);
		pLayout.setLayoutParams(param);
		layout.setLayoutParams(params);

		layout.addView(imageView);
		// Added after the image, so shuiyin is drawn on top of it.
		layout.addView(shuiyin);
		pLayout.addView(layout);
		linearLayout.addView(pLayout);
	}

	/**
	 * Grid adapter for the teacher cells that shows each teacher's name, short intro and picture
	 * through the ImageLoader passed to setOptions; setList and setOptions must both be called
	 * before the grid asks for views.
	 */
	class BuyClassAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private ArrayList<TeacherInfo> mList;

		private DisplayImageOptions options;

		private ImageLoader mLoader;

		public BuyClassAdapter(Context mContext) {
			inflater = LayoutInflater.from(mContext);
		}

		/**
		 * The list is cast to ArrayList, so callers must pass an ArrayList or the cast throws
		 * ClassCastException.
		 */
		public void setList(List<TeacherInfo> mList) {
			this.mList = (ArrayList<TeacherInfo>) mList;
		}

		public ArrayList<TeacherInfo> getList() {
			return mList != null ? mList : null;
		}

		public void setOptions(DisplayImageOptions options, ImageLoader imageLoader) {
			this.options = options;
			this.mLoader = imageLoader;
		}

		@Override
		public int getCount() {
			// A null list shows as an empty grid.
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder mHolder = null;
			// A recycled cell keeps its ViewHolder in its tag, so its child views are not looked
			// up again; new cells are inflated from fteacher_item and tagged once.
			if (convertView != null && convertView.getTag() != null) {
				mHolder = (ViewHolder) convertView.getTag();
			} else {
				convertView = inflater.inflate(R.layout.fteacher_item, null);
				mHolder = new ViewHolder(convertView);
				convertView.setTag(mHolder);
			}
			mHolder.getmName().setText(mList.get(position).getTeacherName());
			mHolder.getmTitle().setText(
					mList.get(position).getTeacherSimpleIntro());
			mLoader.displayImage(mList.get(position).getTeacherPicUrl()
					.toString(), mHolder.getmImage(), options);
			return convertView;
		}

		/**
		 * Holds the three child views of one fteacher_item cell, found once in the constructor.
		 */
		public class ViewHolder {

			public TextView mTitle;
			public TextView mName;
			public ImageView mImage;

			public ViewHolder(View _view) {
				mTitle = (TextView) _view.findViewById(R.id.ft_title);
				mName = (TextView) _view.findViewById(R.id.ft_name);
				mImage = (ImageView) _view.findViewById(R.id.ft_image);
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

}

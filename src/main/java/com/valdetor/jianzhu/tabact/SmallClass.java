/*
 * Drives a tab that shows course groups as list rows, each row a header plus a grid of that
 * group's courses. The constructor sets up views, handler, overlay layouts and listener in that
 * order, and mHandler, bound to the thread that built it, is where the overlays change and the
 * list adapter gets attached. A failed load swaps the loading overlay for a retry layout, and
 * touching that layout calls Request() again. Tapping a course in a grid opens BuyClassDetial for
 * that course; tapping a row header opens GetMoreActivity for the whole group, and both intents
 * carry the URL from getURL().
 */
package com.valdetor.jianzhu.tabact;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hx.yixue.exam.R;
import com.valdetor.jianzhu.activity.BuyClassDetial;
import com.valdetor.jianzhu.activity.GetMoreActivity;
import com.valdetor.jianzhu.json.OpenKeMuDetailParse;
import com.valdetor.jianzhu.model.BanCi_Only;
import com.valdetor.jianzhu.net.ServerShopHttp;
import com.valdetor.jianzhu.tabada.SmallClassAdapter;
import com.valdetor.jianzhu.util.ImageAsys;
import com.valdetor.jianzhu.util.SystemInfo;
import com.valdetor.jianzhu.util.ThreadPoolWrap;
import com.valdetor.jianzhu.util.Utils;
import com.valdetor.jianzhu.widget.MyGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.Map;

/**
 * Tab page that lists class groups, each row holding a grid of its courses. Data arrives either
 * from the network via Request() or from a cached list via setCacheList(); both end in message
 * CONTENT_END on mHandler.
 */
public class SmallClass extends AbsTabShop {
	private ListView mListView;
	private ListAdapter mAdapter;
	private Context mcContext;
	private Handler mHandler;
	/**
	 * The two ids from the constructor, passed by getURL() to getOnlyBanCi with kid first.
	 */
	private int tid,kid;
	/**
	 * Image options built by ImageAsys from the smallclass_def drawable and handed to every row's
	 * grid adapter.
	 */
	private DisplayImageOptions options;
	/**
	 * Overlays inflated in initLoading(); netloadingee and regainDateee are added to and removed
	 * from mLayout as loads start, fail or finish.
	 */
	private RelativeLayout netloadingee,regainDateee,no_substanceee;
	private RelativeLayout mLayout;
	public SmallClass(Context context,View view,int Tid,int Kid){
		mcContext=context;
		tid=Tid;
		kid=Kid;
		initFindView(view);
		initHandler();
		// initLoading must run before initListener, because initListener attaches the touch
		// listener to regainDateee, which is null until it is inflated here.
		initLoading(context);
		initListener();
		options = ImageAsys.getInstance().init(R.drawable.smallclass_def);
		// The adapter is only attached to mListView when data arrives (CONTENT_END), so the list
		// stays empty until then.
		mAdapter=new ListAdapter(this, this,context);
	}
	/**
	 * Shows the loading overlay, then parses on a pool thread; the result comes back through
	 * mHandler as CONNECT_ERROR or CONTENT_END.
	 */
	public void Request(){
		initNetLoading();
		ThreadPoolWrap.getThreadPool().executeTask(
				parserRunnable(mHandler,getURL()));
		
	}
	/**
	 * Builds a new URL on each call; the same value goes out as the url extra from both
	 * onItemClick and request().
	 */
	public String getURL(){
		ServerShopHttp http=new ServerShopHttp();
		return http.getOnlyBanCi(kid,tid);
	}
	private void initNetLoading() {


		// Both overlays are removed first so that repeated requests, including retries from
		// regainDateee, never add netloadingee twice; addView throws if the child still has a
		// parent.
		mLayout.removeViewInLayout(regainDateee);
		mLayout.removeViewInLayout(netloadingee);
		// CONTENT_END hides the overlay, so it is shown again for each new request.
		netloadingee.setVisibility(View.VISIBLE);
		mLayout.addView(netloadingee, Utils.getRelativeLayoutParams());
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// parent is one row's grid, and ListAdapter gives every grid a SmallClassAdapter, so the
		// cast holds; position indexes that row's course list, not the outer group list.
		SmallClassAdapter adapter = (SmallClassAdapter) parent.getAdapter();
		int cur_kcid = adapter.getList().get(position).getKcid();

		Intent intent = new Intent();
		intent.putExtra("id", cur_kcid);
		intent.putExtra("isClasses", "nomal");
		intent.putExtra("BK", "bc");
		intent.putExtra("url", getURL());
		intent.setClass(mcContext, BuyClassDetial.class);
		// Required when starting an activity from a Context that is not an Activity, which is all
		// the constructor asks for.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mcContext.startActivity(intent);
		
	}
	/**
	 * Opens the list of all courses in one group; a row header tap calls it with that row's name
	 * and id.
	 */
	private void request(String bcname, int bcid) {
		
			Intent intent = new Intent(mcContext, GetMoreActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("type", "nomal");
			intent.putExtra("keywords", bcname);
		    intent.putExtra("bcid", bcid);	
		    intent.putExtra("url", getURL());
		    intent.putExtra("BK", "bc");
			mcContext.startActivity(intent);
	}
	@Override
	public void onClick(View v) {
		
	}
	/**
	 * True once any list, even an empty one, has reached the adapter through CONTENT_END.
	 */
	public boolean isExit(){
		return mAdapter.getList()!=null;
	}
	@Override
	void initFindView(View v) {
		mListView=(ListView) v.findViewById(R.id.smallclass_list);
		mLayout =(RelativeLayout) v.findViewById(R.id.jiangzuo_layout);
	}

	@Override
	void initListener() {
		// This tab is the OnTouchListener, so touching the retry layout runs onTouch(), which
		// restarts the load.
		regainDateee.setOnTouchListener(this);
	}

	@Override
	void initHandler() {
		mHandler=new Handler(){

			@Override
			public void handleMessage(Message msg) {

				switch (msg.what) {
                case CONNECT_ERROR:
					// On failure the loading overlay is replaced by the retry layout; regainDateee
					// is removed before it is added, so a second failure does not add it twice.
					Toast.makeText(mcContext, ".........", Toast.LENGTH_LONG).show();
					mLayout.removeViewInLayout(netloadingee);
					mLayout.removeViewInLayout(regainDateee);
					mLayout.addView(regainDateee, Utils.getRelativeLayoutParams());
					break;
				case CONTENT_END:
					// Unchecked cast: setCacheList() puts an ArrayList<BanCi_Only> here, and any
					// other sender of CONTENT_END must do the same or a later read of the list
					// fails.
					ArrayList<BanCi_Only> list = (ArrayList<BanCi_Only>) msg.obj;
					mLayout.removeViewInLayout(netloadingee);//打开页面从网络获取到数据后,去掉等待的图片
					netloadingee.setVisibility(View.INVISIBLE);				
					Log.e("list = BanCi_Only", "list = BanCi_Only");
					// The list is stored through SystemInfo.getInstence() before it is shown.
					SystemInfo.getInstence().setmSmallClassDetials(list);
					mAdapter.setList(list);
					// Setting the adapter again after setList is what rebinds the rows;
					// notifyDataSetChanged is not called.
					mListView.setAdapter(mAdapter);
					break;
				
				default:
					break;
				}
				super.handleMessage(msg);
			}
			
		};
	}

	@Override
	ArrayList<? extends Object> getList(String in) {
		OpenKeMuDetailParse parse=new OpenKeMuDetailParse();
		return parse.getBanCi(in);
	}

	@Override
	Map<String, ? extends Object> getMap(String in) {
		return null;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		Request();
		return false;
	}
	
	/**
	 * Feeds an already loaded list through the same CONTENT_END path as a network result, so cached
	 * and fresh data render identically.
	 */
	public void setCacheList(ArrayList<BanCi_Only> list){
		Message msg =  Message.obtain();
		msg.what =CONTENT_END;
		msg.obj = list;
		mHandler.sendMessage(msg);
	}

	@Override
	public void initLoading(Context context) {
		// Inflated with a null parent so they can be attached to mLayout later with
		// Utils.getRelativeLayoutParams().
		netloadingee = (RelativeLayout) LayoutInflater.from(context).inflate(
				R.layout.net_loading, null);
		regainDateee = (RelativeLayout) LayoutInflater.from(context).inflate(
				R.layout.regain_data, null);
		no_substanceee = (RelativeLayout) LayoutInflater.from(context).inflate(
				R.layout.no_substance, null);
	}

	/**
	 * Outer list adapter with one row per BanCi_Only group; getView builds a nested grid for that
	 * group's courses.
	 */
	public class ListAdapter extends BaseAdapter {
		protected AdapterView.OnItemClickListener mClickListener;
		protected View.OnClickListener mListener;
		protected Context mContext;
		protected LayoutInflater mInflater;

		/* 课程列表数据 */
		protected ArrayList<BanCi_Only> mList;

		/**
		 * Both listeners are the enclosing SmallClass; mClickListener is given to every row's
		 * grid.
		 */
		public ListAdapter(AdapterView.OnItemClickListener mClickListener,
				View.OnClickListener mListener,Context context) {
			this.mClickListener = mClickListener;
			this.mListener = mListener;
			this.mContext=context;
			this.mInflater = LayoutInflater.from(context);
		}

		public void setList(ArrayList<BanCi_Only> list) {
			mList = list;
		}

		public ArrayList<BanCi_Only> getList() {
			return (mList != null) ? mList : null;
		}

		@Override
		public int getCount() {
			// Zero rows until setList receives a non-null list, so an attached adapter with no
			// data shows nothing.
			return (mList != null) ? mList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return (mList != null) ? mList.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			// A recycled view without a ViewHolder tag is handled like a missing view and inflated
			// fresh.
			if (convertView == null || convertView.getTag() == null) {
				convertView = mInflater.inflate(R.layout.shop_sc_item, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The header listener is replaced on every bind because recycled rows move to new
			// positions; mList is read at tap time using the captured position.
			holder.getmLayout().setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					request(mList.get(position).getBcname(), mList.get(position). getBcid());
				}
			});
			holder.getTitle().setText(mList.get(position).getBcname());
			// A new grid adapter is made on every bind, holding only this group's getData()
			// courses, with the tab's options and the inherited imageLoader.
			SmallClassAdapter adapter=new SmallClassAdapter(mContext);
			adapter.setList(mList.get(position).getData());
			adapter.setOptions(options,imageLoader);
			// All grids share SmallClass.onItemClick, which tells them apart by its parent
			// argument.
			holder.getmGridView().setOnItemClickListener(mClickListener);
			holder.getmGridView().setAdapter(adapter);
			return convertView;
		}

		/**
		 * Caches one row's view lookups; its mLayout is the row's re1 header, not the tab's
		 * mLayout.
		 */
		public class ViewHolder {
			private MyGridView mGridView;
			private TextView title,moreTextView;
			private ImageView moreImageView;
			private  RelativeLayout mLayout;

			public ViewHolder(View v) {
				mGridView = (MyGridView) v.findViewById(R.id.yanyu_gridView);
				title=(TextView) v.findViewById(R.id.yanyu);
				moreImageView=(ImageView) v.findViewById(R.id.image_more);
				moreTextView=(TextView) v.findViewById(R.id.moretext);
				mLayout=(RelativeLayout) v.findViewById(R.id.re1);
			}
			public RelativeLayout getmLayout() {
				return mLayout;
			}

			public void setmLayout(RelativeLayout mLayout) {
				this.mLayout = mLayout;
			}

			public TextView getMoreTextView() {
				return moreTextView;
			}

			public void setMoreTextView(TextView moreTextView) {
				this.moreTextView = moreTextView;
			}

			public ImageView getMoreImageView() {
				return moreImageView;
			}

			public void setMoreImageView(ImageView moreImageView) {
				this.moreImageView = moreImageView;
			}

			public TextView getTitle() {
				return title;
			}

			public void setTitle(TextView title) {
				this.title = title;
			}

			public GridView getmGridView() {
				return mGridView;
			}

			public void setmGridView(MyGridView mGridView) {
				this.mGridView = mGridView;
			}

		}

	}
}

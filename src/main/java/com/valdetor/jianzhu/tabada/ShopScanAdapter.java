/*
 * Binds a list of Course items to adapter_sm_item_tab rows showing title, true price, click count
 * with a purchase label, and an image loaded through an ImageLoader. setList supplies the data and
 * setOptions the loader with its options. getView uses mLoader without a check, so setOptions must
 * run before the first row is bound.
 */
package com.valdetor.jianzhu.tabada;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hx.yixue.exam.R;
import com.valdetor.jianzhu.model.Course;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ShopScanAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context mContext;
	private DisplayImageOptions options;
	private ImageLoader mLoader;
	/*课程列表数据*/
	private ArrayList<Course> mList;


	public ShopScanAdapter(Context mContext) {
		this.mContext=mContext;
		this.mInflater=LayoutInflater.from(mContext);
	}

	/**
	 * The cast accepts only an ArrayList or null; any other List implementation throws
	 * ClassCastException here.
	 */
	public void setList(List<Course> list) {
		this.mList = (ArrayList<Course>) list;
	}

	public ArrayList<Course> getList() {
		return (mList != null) ? mList : null;
	}

	public void setOptions(DisplayImageOptions options, ImageLoader mLoader) {
		this.options = options;
		this.mLoader = mLoader;
	}

	@Override
	public int getCount() {
		// Zero rows while no list is set, so getView is only called once mList holds data.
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
		// A recycled view without a ViewHolder tag is inflated anew and tagged with a fresh
		// holder.
		if (convertView == null || convertView.getTag() == null) {
			convertView = mInflater.inflate(R.layout.adapter_sm_item_tab, null);
			holder=new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.getmTitle().setText(mList.get(position).getKcname());
		// Appending "" makes setText take text instead of treating the int as a resource id; a
		// price of 80 shows "80".
		holder.getmMoney().setText(mList.get(position).getKctrueprice()+"");
		// The click count is followed by a fixed label, so 12 clicks shows "12人购买".
		holder.getmNum().setText(mList.get(position).getKcclick()+"人购买");
		// Called for every row, so mLoader must already be set by setOptions.
		mLoader.displayImage(mList.get(position).getKcimg(), holder.getmImage(),options);
		Log.e("smallclass", mList.get(position).getKcimg()+"");
		return convertView;
	}

	/**
	 * Holds the four views of one row so findViewById runs only when a row is first inflated.
	 */
	public class ViewHolder {
		public TextView mTitle, mNum, mMoney;
		public ImageView mImage;

		public ViewHolder(View v) {
			this.mMoney = (TextView) v.findViewById(R.id.sc_money);
			this.mTitle = (TextView) v.findViewById(R.id.sc_title);
			this.mImage = (ImageView) v.findViewById(R.id.sc_image);
			this.mNum = (TextView) v.findViewById(R.id.sc_num);
		}

		public TextView getmMoney() {
			return mMoney;
		}

		public void setmMoney(TextView mMoney) {
			this.mMoney = mMoney;
		}

		public TextView getmTitle() {
			return mTitle;
		}

		public void setmTitle(TextView mTitle) {
			this.mTitle = mTitle;
		}

		public TextView getmNum() {
			return mNum;
		}

		public void setmNum(TextView mNum) {
			this.mNum = mNum;
		}

		public ImageView getmImage() {
			return mImage;
		}

		public void setmImage(ImageView mImage) {
			this.mImage = mImage;
		}
	}


}

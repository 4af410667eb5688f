/*
 * Shows a list of LiveTodayBean items as image-only rows from the live_today_item layout, loading
 * each picture through the Universal Image Loader with the options given to setImageOptions.
 * setImageOptions has to be called before the list is drawn, because getView uses the loader
 * without a null check. setDataLiveToday swaps in a new list and redraws.
 */
package com.valdetor.jianzhu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.hx.yixue.exam.R;
import com.valdetor.jianzhu.model.LiveTodayBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class LiveTodayAdapter extends BaseAdapter{
	private List<LiveTodayBean> liveTodayBeans;
	private Context context;
	
	//img加载utils
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	
	public LiveTodayAdapter(List<LiveTodayBean> liveTodayBeans, Context context) {
		super();
		this.liveTodayBeans = liveTodayBeans;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, which lets the adapter be built with null and filled later
		// by setDataLiveToday.
		return liveTodayBeans==null?0:liveTodayBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return liveTodayBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Inflation happens only for a null convertView, and a reused view is expected to carry
		// the ViewHolder set below.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.live_today_item, null);
			viewHolder = new ViewHolder();
			viewHolder.liveImageView=(ImageView)convertView.findViewById(R.id.item_image);
			convertView.setTag(viewHolder);
		}else {
			viewHolder= (ViewHolder)convertView.getTag();
		}
		
		// Rows with a null or empty path get a null address, so the loader cancels the load a reused
		// row started and shows the empty-address image.
		if (liveTodayBeans.get(position).getLiveImgePath()!=null && !liveTodayBeans.get(position).getLiveImgePath().equals("")) {
			imageLoader.displayImage(liveTodayBeans.get(position).getLiveImgePath(), viewHolder.liveImageView, options);
		} else {
			imageLoader.displayImage(null, viewHolder.liveImageView, options);
		}
		return convertView;
	}
	
	//setImageOptions
	public void setImageOptions(ImageLoader imageLoader,
			DisplayImageOptions options) {
		this.imageLoader = imageLoader;
		this.options = options;
	}
	
	/**
	 * Replaces the list reference and calls notifyDataSetChanged so the visible rows are bound
	 * again.
	 */
	public void setDataLiveToday(List<LiveTodayBean> liveTodayBeans){
		this.liveTodayBeans=liveTodayBeans;
		notifyDataSetChanged();
	}
	
	class ViewHolder{
		ImageView liveImageView;
	}

}

/*
 * Shows courses as rows of name, lesson count, discounted price and cover image, loading covers
 * through Universal Image Loader. setOptions must run before the first getView, because every
 * row's image goes through the stored loader and options. setOpenClassDetailList swaps the list
 * reference without notifying, so the caller must redraw afterwards.
 */
package com.valdetor.jianzhu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hx.yixue.exam.R;
import com.valdetor.jianzhu.model.Course;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class GetCourseAdapter extends BaseAdapter {
	private Context mContext;
	private DisplayImageOptions options;
	private ImageLoader mLoader;
	private ArrayList<Course> myClassList;

	int mGalleryItemBackground;

	public GetCourseAdapter(Context c) {
		mContext = c;
	}
	
	/**
	 * Both values are used on every getView call, so they must be set before the list is shown.
	 */
	public void setOptions(DisplayImageOptions options,ImageLoader loader){
		this.options = options;
		this.mLoader = loader;
	}

	/**
	 * Returns the held list itself, so changes made through it affect the rows.
	 */
	public ArrayList<Course> getOpenClassDetailList() {
		return myClassList;
	}

	public void setOpenClassDetailList(ArrayList<Course> myClassList) {
		this.myClassList = myClassList;

	}

	@Override
	public int getCount() {
		return (myClassList == null ? 0 : myClassList.size());
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the course; callers that need the course read it through
		// getOpenClassDetailList.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		// With no list, no row is built and null is returned.
		if (myClassList != null) {
			ViewHolder viewHolder;
			// New or untagged views are inflated and given a holder; tagged views reuse theirs.
			if (convertView == null || convertView.getTag() == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.search_class_item, null);
				viewHolder = new ViewHolder();
				viewHolder.kcname = (TextView) convertView.findViewById(R.id.class_title);
				viewHolder.kctrueprice = (TextView) convertView.findViewById(R.id.item_au_price);
				viewHolder.kcprice = (TextView) convertView.findViewById(R.id.item_price);
				viewHolder.kctime = (TextView) convertView.findViewById(R.id.num);
				viewHolder.kcimg = (ImageView) convertView.findViewById(R.id.item_image);
				viewHolder.mOutLess=(ImageView) convertView.findViewById(R.id.outless);
				viewHolder.mLayout=(RelativeLayout)convertView.findViewById(R.id.item_bg);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.kcname.setText(myClassList.get(position).getKcname());
			// The lesson count gets the suffix 课时, so 8 becomes "8课时".
			viewHolder.kctime.setText(myClassList.get(position).getKctime()+"课时");
			int auprice = myClassList.get(position).getKctrueprice();
			int price = myClassList.get(position).getKcprice();
			// Only the kctrueprice value is shown, with a yuan sign: 199 becomes "￥199".
			viewHolder.kctrueprice.setText("￥"+auprice);
			// A row with no image gets a null address, so the loader cancels the load a recycled row
			// started and shows the empty-address cover.
			if (myClassList.get(position).getKcimg() != null) {
				mLoader.displayImage((myClassList.get(position).getKcimg()), viewHolder.kcimg, options);
			} else {
				mLoader.displayImage(null, viewHolder.kcimg, options);
			}
			view = convertView;
		}
		return view;
	}
	/**
	 * Holds the row's views, found once when the row is inflated.
	 */
	private class ViewHolder {
		public ImageView kcimg;
		public TextView kcname;
		public TextView teacher;
		public TextView kctime;
		public TextView kctrueprice;
		public TextView kcprice;
		public ImageButton inClassBtn;
		public RelativeLayout mLayout;
		public ImageView mOutLess;
	}

}

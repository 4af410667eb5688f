/*
 * Shows the courses held in the first KeMu_Only entry of its list as rows of name, lesson count,
 * price and cover image. The row count and each row's data come only from entry 0's getData list,
 * whose elements are cast to Course, so a position indexes that inner list. setOptions must supply
 * the image loader and options before any row is drawn. setOpenClassDetailList replaces the list
 * reference without redrawing.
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
import com.valdetor.jianzhu.model.KeMu_Only;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class GetMore_KeMuAdapter extends BaseAdapter {
	private Context mContext;
	private DisplayImageOptions options;
	private ImageLoader mLoader;
	private ArrayList<KeMu_Only> myClassList;

	int mGalleryItemBackground;

	public GetMore_KeMuAdapter(Context c) {
		mContext = c;
	}

	/**
	 * Must run before the first getView, which loads each cover through this loader.
	 */
	public void setOptions(DisplayImageOptions options,ImageLoader loader){
		this.options = options;
		this.mLoader = loader;
	}

	public ArrayList<KeMu_Only> getOpenClassDetailList() {
		return myClassList;
	}

	/**
	 * Keeps the given reference; the caller must notify for visible rows to change.
	 */
	public void setOpenClassDetailList(ArrayList<KeMu_Only> myClassList) {
		this.myClassList = myClassList;
	}

	/**
	 * Example: entry 0 with 4 courses and entry 1 with 7 gives 4 rows; entry 1 is ignored.
	 */
	@Override
	public int getCount() {
		// Only entry 0 is counted; an empty list gives no rows.
		return (myClassList == null || myClassList.isEmpty() ? 0 : myClassList.get(0).getData().size());
	}

	/**
	 * Returns the position, not the course object.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = null;
		// A positive count means entry 0 and its data list exist when this runs.
		if (myClassList != null) {
			ViewHolder viewHolder;
			// New or untagged views are inflated and tagged with a fresh holder.
			if (convertView == null || convertView.getTag() == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.search_class_item, null);
				viewHolder = new ViewHolder();
				viewHolder.kcname=(TextView) convertView.findViewById(R.id.class_title);
				viewHolder.kctrueprice =(TextView) convertView.findViewById(R.id.item_au_price);
				viewHolder.kcprice = (TextView) convertView.findViewById(R.id.item_price);
				viewHolder.kctime =(TextView) convertView.findViewById(R.id.num);
				viewHolder.kcimg = (ImageView) convertView.findViewById(R.id.item_image);
				viewHolder.mOutLess=(ImageView) convertView.findViewById(R.id.outless);
				viewHolder.mLayout=(RelativeLayout)convertView.findViewById(R.id.item_bg);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Entry 0's data elements must be Course objects, or this cast fails.
			viewHolder.kcname
					.setText(((Course) myClassList.get(0).getData().get(position)).getKcname());
			// The lesson count is shown with 课时 appended, so 10 shows as "10课时".
			viewHolder.kctime.setText(((Course) myClassList.get(0).getData().get(position)).getKctime()+"课时");
			int auprice = ((Course) myClassList.get(0).getData().get(position)).getKctrueprice();
			int price = ((Course) myClassList.get(0).getData().get(position)).getKcprice();
			// Only the kctrueprice value appears, with a yuan sign: 150 shows as "￥150".
			viewHolder.kctrueprice.setText("￥"+auprice);
			// A row with no image gets a null address, so the loader cancels the load a recycled row
			// started and shows the empty-address cover.
			if (((Course) myClassList.get(0).getData().get(position)).getKcimg() != null) {
				mLoader.displayImage(((Course) myClassList.get(0).getData().get(position)).getKcimg(), viewHolder.kcimg, options);
			} else {
				mLoader.displayImage(null, viewHolder.kcimg, options);
			}
			view = convertView;
		}
		return view;
	}

	/**
	 * Holds the row's views, looked up once when the row is inflated.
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

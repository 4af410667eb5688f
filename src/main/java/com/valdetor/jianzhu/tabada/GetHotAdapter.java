/*
 * Binds a list of GetHot courses to adapter_search_class_item_tab rows, filling kcname, kctime,
 * price and click count and loading each image through an ImageLoader. setOpenClassDetailList
 * supplies the data and setOptions the loader with its options; the loader must be set before any
 * row with a non-null image is bound. With no list, getCount is zero and getView returns null.
 */
package com.valdetor.jianzhu.tabada;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hx.yixue.exam.R;
import com.valdetor.jianzhu.model.GetHot;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class GetHotAdapter extends BaseAdapter {
	private Context mContext;
	private DisplayImageOptions options;
	private ImageLoader mLoader;
	int mGalleryItemBackground;
	private ArrayList<GetHot> myClassList;

	public GetHotAdapter(Context context) {
		this.mContext = context;

	}

	public void setOptions(DisplayImageOptions options, ImageLoader mLoader) {
		this.options = options;
		this.mLoader = mLoader;
	}

	public ArrayList<GetHot> getOpenClassDetailList() {
		return myClassList;
	}

	public void setOpenClassDetailList(ArrayList<GetHot> list) {
		this.myClassList = list;
	}

	@Override
	public int getCount() {

		return myClassList == null ? 0 : myClassList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the GetHot at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private class ViewHolder {
		public TextView kcname; // 课程名称
		public TextView kctime; // 课程时长
		public TextView teacher; // 所属老师
		public TextView kctrueprice;

		public TextView kcprice; // 课程原始价格
		public TextView kcclick; // 点击人数
		public ImageView mOutLess;
		public ImageView kcimg; // 课程图片
		public ImageButton inClassBtn; // 进入课程按钮
		public RelativeLayout mLayout;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		ViewHolder holder;
		// With a null list, view stays null; getCount is then zero, so the list asks for no rows.
		if (myClassList != null) {

			// A recycled view without a ViewHolder tag is inflated anew and gets its lookups
			// cached in a new holder.
			if (convertView == null || convertView.getTag() == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.adapter_search_class_item_tab, null);
				holder = new ViewHolder();
				holder.kcname = (TextView) convertView
						.findViewById(R.id.class_title);
				holder.kctrueprice = (TextView) convertView
						.findViewById(R.id.item_price);
				holder.kctime = (TextView) convertView.findViewById(R.id.keshi);
				holder.kcimg = (ImageView) convertView
						.findViewById(R.id.item_image);
				holder.mLayout = (RelativeLayout) convertView
						.findViewById(R.id.item_bg);
				holder.kcclick = (TextView) convertView.findViewById(R.id.yougourenshu);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.kcname.setText(myClassList.get(position).getKcname());
			// Appending "" turns the int into text, because TextView.setText(int) would treat it
			// as a string resource id; a kctime of 45 shows "45".
			holder.kctime.setText(myClassList.get(position).getKctime() + "");
			int trueprice = myClassList.get(position).getKctrueprice();

			// Same int-to-text conversion, so a true price of 199 shows "199".
			holder.kctrueprice.setText(trueprice + "");
			holder.kcclick.setText(myClassList.get(position).getKcclick()+"");
			Log.e("kcimg", "kcimg = " + myClassList.get(position).getKcimg());
			// Loading is skipped when the URL is null, so mLoader is only used for rows that have
			// an image.
			if (myClassList.get(position).getKcimg() != null) {
				mLoader.displayImage(myClassList.get(position).getKcimg(),
						holder.kcimg, options);
			}
			view = convertView;
		}

		return view;
	}

}

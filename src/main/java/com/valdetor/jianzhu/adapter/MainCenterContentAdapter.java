/*
 * Shows ExamClassLesson entries as rows with a picture, name, popularity and class-hour count from
 * the adapter_center_content_listview layout. Pictures are loaded through the Universal Image
 * Loader set by setImageOption. setImageOption must run before the first getView, because the
 * loader is used without a null check, and its parameters come options first and loader second.
 * setRefshData swaps in a new list and triggers a redraw.
 */
package com.valdetor.jianzhu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hx.yixue.exam.R;
import com.valdetor.jianzhu.model.ExamClassLesson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MainCenterContentAdapter extends BaseAdapter {

	private Context context;

	private List<ExamClassLesson> examClassLessons;
	
	private DisplayImageOptions options;
	
	private ImageLoader imageLoader;
	
	public MainCenterContentAdapter(Context context, List<ExamClassLesson> examClassLessons) {
		super();
		this.context = context;
		this.examClassLessons = examClassLessons;
	}

	@Override
	public int getCount() {
		// A null list reports zero rows.
		return examClassLessons == null ? 0 : examClassLessons.size();
	}

	@Override
	public Object getItem(int position) {
		// A position past the end yields null instead of throwing; with 3 items, position 3
		// returns null.
		return position < examClassLessons.size() ? examClassLessons
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void setImageOption(DisplayImageOptions options,ImageLoader imageLoader) {
		this.options = options;
		this.imageLoader = imageLoader;
	}

	public void setRefshData(List<ExamClassLesson> examClassLessons) {
		this.examClassLessons = examClassLessons;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Inflation happens only when convertView is null, so any reused view is expected to hold
		// the ViewHolder tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_center_content_listview, null);
			viewHolder = new ViewHolder();
			viewHolder.class_pic = (ImageView)convertView.findViewById(R.id.class_pic);
			viewHolder.class_title = (TextView)convertView.findViewById(R.id.class_title);
			viewHolder.renqi_num = (TextView)convertView.findViewById(R.id.renqi_num);
			viewHolder.keshi_num = (TextView)convertView.findViewById(R.id.keshi_num);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// A row at or past the list size leaves the reused view's old content in place; with 3
		// items, position 5 binds nothing.
		if (examClassLessons.size() > position) {
			viewHolder.class_title.setText(examClassLessons.get(position).getName());
			
			// A missing picture url gets a null address, so the loader cancels the load a reused row
			// started and shows the empty-address picture.
			if (examClassLessons.get(position).getPicurl()!=null && !examClassLessons.get(position).getPicurl().equals("")) {
				imageLoader.displayImage(examClassLessons.get(position).getPicurl(),viewHolder.class_pic, options);
			} else {
				imageLoader.displayImage(null,viewHolder.class_pic, options);
			}

			// Both counters go to setText unchanged, exactly as their getters return them.
			viewHolder.renqi_num.setText(examClassLessons.get(position).getPopularity());
			viewHolder.keshi_num.setText(examClassLessons.get(position).getClass_hour());
		}

		return convertView;
	}

	class ViewHolder {
		public ImageView class_pic;

		public TextView class_title;

		public TextView renqi_num;
		
		public TextView keshi_num;
	}
}

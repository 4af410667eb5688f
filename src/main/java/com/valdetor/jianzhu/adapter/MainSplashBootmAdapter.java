/*
 * Shows TeacherInfo entries as rows of the main_teacher_info_item layout with a name, a short
 * intro and a picture. The picture is loaded by the ImageLoader and options passed to setOptions.
 * setOptions has to run before rows are drawn, because getView calls the loader with no null
 * check. setDataTeacherInfo replaces the list and redraws.
 */
package com.valdetor.jianzhu.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hx.yixue.exam.R;
import com.valdetor.jianzhu.model.TeacherInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MainSplashBootmAdapter extends BaseAdapter {

	private Context context;
	
	private List<TeacherInfo> teacherInfos;
	
	//img加载utils
	private DisplayImageOptions options;
	private ImageLoader mLoader;
	
	public MainSplashBootmAdapter(List<TeacherInfo> teacherInfos,
			Context context) {
		super();
		this.teacherInfos = teacherInfos;
		this.context = context;
	}


	
	public void setOptions(DisplayImageOptions imageOptions,ImageLoader loader) {
		options=imageOptions;
		mLoader=loader;
	}


	@Override
	public int getCount() {
		// A null list gives zero rows.
		return teacherInfos == null ? 0 : teacherInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return teacherInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Inflation happens only for a null convertView, so a reused view must already hold the
		// ViewHolder tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.main_teacher_info_item, null);
			viewHolder = new ViewHolder();
			viewHolder.teacher_name = (TextView)convertView.findViewById(R.id.teacher_name);
			viewHolder.teacher_Title = (TextView)convertView.findViewById(R.id.teacher_Title);
			
			viewHolder.item_image = (ImageView)convertView.findViewById(R.id.item_image);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.teacher_name.setText(teacherInfos.get(position).getTeacherName());
		
		viewHolder.teacher_Title.setText(teacherInfos.get(position).getTeacherSimpleIntro());
		
		// Logs the picture url and the long intro at error level each time a row is bound.
		Log.e("urlc", "url"+teacherInfos.get(position).getTeacherPicUrl());
		Log.e("urlc", "ss"+teacherInfos.get(position).getTeacherIntro());
		// A null url skips the load, so a reused row keeps the picture of its previous teacher,
		// while an empty url still reaches the loader.
		if (teacherInfos.get(position).getTeacherPicUrl()!=null ) {
			mLoader.displayImage(teacherInfos.get(position).getTeacherPicUrl(), viewHolder.item_image, options);
		}
		
		
		
		return convertView;
	}
	
	/**
	 * Swaps the list reference and calls notifyDataSetChanged so the list binds its rows again.
	 */
	public void setDataTeacherInfo(List<TeacherInfo> teacherInfos){
		this.teacherInfos = teacherInfos;
		notifyDataSetChanged();
	}

	class ViewHolder {
		public TextView teacher_name;

		public TextView teacher_Title;

		public ImageView item_image;
		

	}
}

/*
 * Shows a section's lessons as numbered rows labelled "第n讲", with n starting at 1. Every row gets
 * the same lock drawable whatever the lesson is. setSectionLessons swaps the list and redraws, and
 * a null list yields zero rows.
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
import com.valdetor.jianzhu.model.SectionLesson;

import java.util.List;

public class VideoPlayerAdapter extends BaseAdapter {
	private List<SectionLesson> sectionLessons;
	private Context context;

	public VideoPlayerAdapter(Context context,List<SectionLesson> sectionLessons) {
		this.sectionLessons = sectionLessons;
		this.context=context;
	}

	
	
	/**
	 * Stores the caller's list reference itself, so later changes made through that reference
	 * appear at the next redraw.
	 */
	public void setSectionLessons(List<SectionLesson> sectionLessons) {
		this.sectionLessons = sectionLessons;
		notifyDataSetChanged();
	}



	public int getCount() {
		return sectionLessons == null ? 0 : sectionLessons.size();
	}

	public Object getItem(int position) {

		return sectionLessons.get(position);
	}

	public long getItemId(int position) {

		return position;
	}

	class ViewHolder {
		ImageView flagImageView;
		TextView lessonName;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.vide_popu_item, null);
			viewHolder = new ViewHolder();
			viewHolder.flagImageView = (ImageView) convertView
					.findViewById(R.id.flagImage);
			viewHolder.lessonName = (TextView) convertView
					.findViewById(R.id.lessonName);

			convertView.setTag(viewHolder);
		}
		viewHolder = (ViewHolder) convertView.getTag();
		// Rows at positions past the end of the current list keep whatever content they were last
		// bound with.
		if (position < sectionLessons.size()) {
			viewHolder
					.flagImageView
					.setBackgroundResource(R.drawable.video_select_lock);
			// Position 0 is labelled 第1讲, position 4 is labelled 第5讲.
			viewHolder.lessonName.setText("第" + (position+1) + "讲");
		}
		return convertView;
	}
}

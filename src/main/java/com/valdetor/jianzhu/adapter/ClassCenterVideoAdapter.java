/*
 * Backs a list of a section's lessons, drawing each row with a status icon and the lesson name,
 * and highlighting the one lesson whose section id matches the stored selection. The selection
 * starts as the first lesson's section id. setSelectItem moves the selection and redraws. setData
 * swaps the list but keeps the selection, so a row in the new list with the same id stays
 * highlighted.
 */
package com.valdetor.jianzhu.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hx.yixue.exam.R;
import com.valdetor.jianzhu.model.SectionLesson;

import java.util.List;

public class ClassCenterVideoAdapter extends BaseAdapter {
	private Context context;
	private List<SectionLesson> sectionLessons;
	/**
	 * Section id of the highlighted row; it stays null when the constructor gets a null or empty
	 * list.
	 */
	private String lessonId;

	public ClassCenterVideoAdapter(List<SectionLesson> sectionLessons,
			Context context) {
		this.sectionLessons = sectionLessons;
		this.context = context;
		if (null != sectionLessons && sectionLessons.size() > 0) {
			lessonId = sectionLessons.get(0).getSectionId();
		}
	}

	@Override
	public int getCount() {
		return (null == sectionLessons) ? 0 : sectionLessons.size();
	}

	@Override
	public Object getItem(int position) {
		return sectionLessons.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row gets a holder stored in its tag once, so recycled rows skip the view lookups
		// below.
		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_class_center_video_item, null);
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.imageView = (ImageView) convertView
					.findViewById(R.id.button_left);

			viewHolder.lessonName = (TextView) convertView
					.findViewById(R.id.lessonName);
			convertView.setTag(viewHolder);
		}
		ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		// A position past the list's end gets its view back unchanged, with whatever it showed
		// before.
		if (position < sectionLessons.size()) {
			// "0": playable, "1": locked
			if (sectionLessons.get(position).getSectionFlag().equals("0")) {
				viewHolder.imageView.setImageResource(R.drawable.video_play_list);

			} else if (sectionLessons.get(position).getSectionFlag()
					.equals("1")) {
				viewHolder.imageView.setImageResource(R.drawable.video_lock);
				
			}
			viewHolder.lessonName.setText(sectionLessons.get(position)
					.getSectionName());
			// TextUtils.equals also treats two nulls as equal. Example: after setSelectItem("12"),
			// only the row with section id "12" gets top_color, and its icon becomes video_playimg
			// even when its flag is "1". Every other row is reset to default_bg_color, which
			// recycled rows need.
			if (TextUtils.equals(lessonId, sectionLessons.get(position).getSectionId())) {
				convertView.setBackgroundResource(R.color.top_color);
				viewHolder.imageView.setImageResource(R.drawable.video_playimg);
			} else {
				convertView.setBackgroundResource(R.color.default_bg_color);
			}
		}
		return convertView;
	}

	public void setData(List<SectionLesson> sectionLessons) {
		this.sectionLessons = sectionLessons;
		notifyDataSetChanged();
	}

	class ViewHolder {
		ImageView imageView;
		TextView lessonName;
	}

	/**
	 * Any string is accepted; if no lesson has that id, no row is highlighted.
	 */
	public void setSelectItem(String selection) {
		this.lessonId = selection;
		notifyDataSetChanged();
	}
}

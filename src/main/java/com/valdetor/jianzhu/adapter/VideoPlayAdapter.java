/*
 * Lists a class's lessons, one row per ClassDetailEntity, with its title, a right-hand text and a
 * play icon. The right-hand text is visible only when the entity's flag is 1. setSelectItem stores
 * the id of the lesson being played and redraws. The matching row then gets the top color
 * background, the playing icon and white text, and other rows get the default background and the
 * list icon. While lessonId holds "-1", no row is given selection styling.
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
import com.valdetor.jianzhu.model.ClassDetailEntity;

import java.util.List;

public class VideoPlayAdapter extends BaseAdapter {
	private Context context = null;
	private String lessonId;
	private List<ClassDetailEntity> classDetailEntities = null;

	public VideoPlayAdapter(Context context,
			List<ClassDetailEntity> classDetailEntities) {

		this.context = context;
		this.classDetailEntities = classDetailEntities;
		// "-1" means no lesson is selected, and getView skips all selection styling while it
		// holds.
		lessonId = "-1";
	}

	public int getCount() {

		// The list must be non-null, because size is called on it directly.
		return classDetailEntities.size();
	}

	public Object getItem(int position) {

		return classDetailEntities.get(position);
	}

	public long getItemId(int position) {

		return position;
	}

	class ViewHolder {
		TextView downFlag;
		ImageView playFlag;
		TextView lessonName;
		TextView right_tex;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.video_play_view, null);
		
			viewHolder = new ViewHolder();
			// downFlag and right_tex both come from R.id.right_tex, so they are the same TextView,
			// and only right_tex is used below.
			viewHolder.downFlag = (TextView) convertView
					.findViewById(R.id.right_tex);
			viewHolder.lessonName = (TextView) convertView
					.findViewById(R.id.lessonName);
			viewHolder.playFlag = (ImageView) convertView
					.findViewById(R.id.button_left);
			viewHolder.right_tex = (TextView) convertView
					.findViewById(R.id.right_tex);
			convertView.setTag(viewHolder);
		} else {

			viewHolder = (ViewHolder) convertView.getTag();
		}
		if(classDetailEntities.size()>position){
			viewHolder.lessonName.setText(classDetailEntities.get(position)
					.getLessionstitle());

			// A flag of 1 shows the text in the top color. Any other value hides it with
			// INVISIBLE, which keeps its space in the layout.
			if (classDetailEntities.get(position).getFlag() == 1) {
				viewHolder.right_tex.setVisibility(View.VISIBLE);
				viewHolder.right_tex.setTextColor(context.getResources().getColor(R.color.top_color));
			} else {
				viewHolder.right_tex.setVisibility(View.INVISIBLE);
			}
	
			// 设置选中状态
			if (!lessonId.equals("-1")) {
				// Ids are compared by content. On the selected row the white text color set here
				// overrides the color set in the flag check above.
				if (lessonId.equals(classDetailEntities.get(position).getLessionsid())) {
					convertView.setBackgroundResource(R.color.top_color);
					viewHolder.playFlag.setImageResource(R.drawable.video_playimg);
					viewHolder.right_tex.setTextColor(context.getResources().getColor(R.color.white));
					
				} else {
					convertView.setBackgroundResource(R.color.default_bg_color);
					viewHolder.playFlag.setImageResource(R.drawable.video_play_list);
					viewHolder.right_tex.setTextColor(context.getResources().getColor(R.color.top_color));
					
				}
			}
		}
		
		return convertView;
	}

	/**
	 * The id must not be null, because getView calls equals on it.
	 */
	public void setSelectItem(String lessonId) {
		this.lessonId = lessonId;
		notifyDataSetChanged();
	}
}

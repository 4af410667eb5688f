/*
 * Draws numbered lesson rows from the shared static Manager.myClassDetailList rather than from a
 * list of its own. Each row's icon is chosen from the flag of its entry. Callers update that
 * shared list and then call setData to redraw. The list must be non-null whenever the view asks
 * for rows.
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
import com.valdetor.jianzhu.basic.Manager;

public class VideoPopuAdapter extends BaseAdapter{

	LayoutInflater layoutInflater;
	public VideoPopuAdapter(Context context) {
		layoutInflater = LayoutInflater.from(context);
	}

	public int getCount() {
		// The static list is read on each call, so the count follows whatever list Manager holds
		// at that moment.
		return Manager.myClassDetailList.size();
	}

	public Object getItem(int position) {

		return Manager.myClassDetailList.get(position);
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
			convertView=layoutInflater.inflate(R.layout.vide_popu_item, null);
			viewHolder = new ViewHolder();
			viewHolder.flagImageView=(ImageView) convertView.findViewById(R.id.flagImage);
			viewHolder.lessonName=(TextView) convertView.findViewById(R.id.lessonName);
	
			convertView.setTag(viewHolder);
		}else{
		
			viewHolder = (ViewHolder) convertView.getTag();
		}
	
			viewHolder.lessonName.setText("第"+(position+1)+"讲");
			// Flag 0 shows the not-selected icon and 1 the selected icon, while 2 and 3 both show
			// the down icon. Any other value leaves a recycled row's previous icon in place.
			int flag = Manager.myClassDetailList.get(position).getFlag();
			if(flag==0){
				viewHolder.flagImageView.setBackgroundResource(R.drawable.video_select_no);
			}else if(flag == 1){
				viewHolder.flagImageView.setBackgroundResource(R.drawable.video_select);
			}else if(flag == 2){
				viewHolder.flagImageView.setBackgroundResource(R.drawable.video_select_down);
			}else if(flag == 3){
				viewHolder.flagImageView.setBackgroundResource(R.drawable.video_select_down);
			}
		
	
		return convertView;
	}
	

	
	/**
	 * Only triggers a redraw; the rows themselves are read from Manager when they are drawn.
	 */
	public void setData()
	{
		notifyDataSetChanged();
	}
}

/*
 * Feeds a list of exam subjects into a list view, one row per subject showing its name. The row
 * whose flag is 1 gets the default background color and every other row is white. setDataSelect
 * makes one subject the only flagged one and redraws, and setExamSubjects swaps the whole list. A
 * click on a row or on its image passes the row index to the hosting activity's goMainUI, so the
 * context given to the constructor has to be that activity.
 */
package com.valdetor.jianzhu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hx.yixue.exam.R;
import com.valdetor.jianzhu.activity.MainSplanActivity;
import com.valdetor.jianzhu.model.ExamSubject;

import java.util.List;

public class MainSplashMenuAdapter extends BaseAdapter {
	private Context context = null;
	private List<ExamSubject> onlySubjects =null;

	public MainSplashMenuAdapter(Context context, List<ExamSubject> onlySubjects) {
		this.context = context;
		this.onlySubjects =onlySubjects;
	}


	public int getCount() {

		// A null list counts as empty, so the adapter can be built before any subjects arrive.
		return onlySubjects == null ? 0 : onlySubjects.size();
	}

	public Object getItem(int position) {

		return onlySubjects.get(position);
	}

	public long getItemId(int position) {

		return position;
	}

	class ViewHolder {
		public TextView subjectName;
		public ImageView goImageView;
		public RelativeLayout relat;
		
	}
	/**
	 * Holds the row position fixed at bind time, so each click reports the index of the subject
	 * the row showed when it was last bound.
	 */
	private class MyOnclick implements View.OnClickListener {
		private int index = 0;

		public MyOnclick(int i) {
			index = i;
		}

		/**
		 * The cast throws ClassCastException if the adapter was created with any context other
		 * than MainSplanActivity.
		 */
		public void onClick(View v) {
			((MainSplanActivity)context).goMainUI(index);
		}

	}
	/**
	 * Clears every flag and then sets only the chosen one, so at most one row is highlighted;
	 * selecting 2 in a list of four leaves the flags 0,0,1,0. A position outside the list throws
	 * only after all the flags have already been cleared.
	 */
	public void setDataSelect(int position){
		
		for (int i = 0; i < onlySubjects.size(); i++) {
			onlySubjects.get(i).setFlag(0);
		}
		onlySubjects.get(position).setFlag(1);
		notifyDataSetChanged();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Child views are looked up once for each newly inflated row, and recycled rows reuse the
		// holder kept in the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.layout_menu_listview, null);

			viewHolder.subjectName = (TextView) convertView.findViewById(R.id.subjects_name);
			viewHolder.goImageView = (ImageView) convertView.findViewById(R.id.go_scoll);
			viewHolder.relat = (RelativeLayout) convertView.findViewById(R.id.relat);
			convertView.setTag(viewHolder);
		}
		viewHolder = (ViewHolder) convertView.getTag();
		if(position>=0 && position<= onlySubjects.size()){
			//点击会变色
			if(onlySubjects.get(position).getFlag()==1){
				viewHolder.relat.setBackgroundColor(context.getResources().getColor(R.color.default_bg_color));
			}else{
				viewHolder.relat.setBackgroundColor(context.getResources().getColor(R.color.white));
			}
			
			viewHolder.subjectName.setText(onlySubjects.get(position).getName());
		}
		
		// Listeners are set again on every bind, not only at inflation, so a recycled row opens
		// the subject it now shows.
		viewHolder.goImageView.setOnClickListener(new MyOnclick(position));
		viewHolder.relat.setOnClickListener(new MyOnclick(position));
		
		return convertView;
	}

	public void setExamSubjects(List<ExamSubject> onlySubjects) {
		this.onlySubjects = onlySubjects;
		notifyDataSetChanged();
	}



}

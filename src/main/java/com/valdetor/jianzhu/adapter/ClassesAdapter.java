/*
 * Shows class entries as rows of title and lesson count, reusing the view holder each row keeps in
 * its tag. setClassInfoData replaces the list and redraws at once.
 */
package com.valdetor.jianzhu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hx.yixue.exam.R;
import com.valdetor.jianzhu.model.ClassesInfo;

import java.util.List;

public class ClassesAdapter extends BaseAdapter {
	private Context context;
	private List<ClassesInfo> data;

	public ClassesAdapter(Context context, List<ClassesInfo> data) {
		super();
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return (data == null ? 0 : data.size());
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View tempview;
		if (data == null) {
			tempview = null;
		} else {
			ViewHolder viewholder;
			// A recycled view without a holder tag is treated like a new one and inflated again.
			if (convertView == null || convertView.getTag() == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.classeslist_list, null);
				viewholder = new ViewHolder();
				viewholder.classtitle=(TextView) convertView.findViewById(R.id.classeslist_list_classtitle);
				viewholder.timelength=(TextView)convertView.findViewById(R.id.classeslist_list_timelength);
				convertView.setTag(viewholder);
			}else{
				viewholder=(ViewHolder) convertView.getTag();
			}
			// Filled only for a non-empty list. A time length of 12 shows as "12 课时".
			if(data.size()>0){
				ClassesInfo Mydata=data.get(position);
				viewholder.classtitle.setText(Mydata.getClasstitle());
				viewholder.timelength.setText(Mydata.getTimelength()+" 课时");
			}
			tempview=convertView;
		}
		return tempview;
	}

	class ViewHolder {
		public TextView classtitle;
		public TextView timelength;
		public TextView learning;
	}
	
	
	/**
	 * Keeps the given list reference rather than a copy, and notifies so the visible rows rebind.
	 * Passing null empties the list.
	 */
	public void setClassInfoData(List<ClassesInfo> atlasinfodata) {
		data=atlasinfodata;
		notifyDataSetChanged();
	}

}

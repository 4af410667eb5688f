/*
 * Binds Lesson objects to rows of the lessonadapter layout in the same way as LessonAdapter, with
 * one difference: the time length goes into its TextView exactly as getTimelength returns it, with
 * no suffix added. Each inflated row carries its ViewHolder as the tag, so a recycled row skips
 * the view lookups.
 */
package com.valdetor.jianzhu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hx.yixue.exam.R;
import com.valdetor.jianzhu.model.Lesson;

import java.util.List;

public class Lessonadapter2 extends BaseAdapter {
	private Context context=null;
	private List<Lesson> data=null;
	public Lessonadapter2(Context m_nContext,List<Lesson> mlist) {
		context=m_nContext;
		data=mlist;
	}
	@Override
	public int getCount() {
		// A null list gives zero rows, so getView is not called while no list is set.
		return data==null?0:data.size();
	}

	@Override
	public Object getItem(int position) {
		// This throws on a position outside the list, so callers keep position below getCount().
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	public List<Lesson> getList(){
		// Returns the adapter's own list reference, or null when none was given.
		return data!=null?data:null;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view=null;
		final ViewHolder viewholder;
		if (data!=null) {
			// Untagged recycled views are inflated again, so the ViewHolder cast below is never
			// given a null tag.
			if (convertView==null||convertView.getTag()==null) {
				convertView=LayoutInflater.from(context).inflate(R.layout.lessonadapter, null);
				viewholder=new ViewHolder();
				viewholder.title=(TextView)convertView.findViewById(R.id.lessonadaptert_title);
				viewholder.zhujiang=(TextView)convertView.findViewById(R.id.lessonadapter_zhujiang);
				viewholder.shichang=(TextView)convertView.findViewById(R.id.lessonadapter_time);
				viewholder.zhujiang_icon=(TextView)convertView.findViewById(R.id.zhujiang_icon);
				convertView.setTag(viewholder);
			}else {
				viewholder=(ViewHolder)convertView.getTag();
			}
			final Lesson Mydata=data.get(position);
			viewholder.title.setText(Mydata.getClasstitle());
			// A null or empty teacher hides the icon, and INVISIBLE keeps its space; otherwise the
			// icon shows and the name is written.
			if (Mydata.getTeacher()!=null&&!Mydata.getTeacher().equals("")) {
				viewholder.zhujiang_icon.setVisibility(View.VISIBLE);
				viewholder.zhujiang.setText(Mydata.getTeacher());
			}else {
				viewholder.zhujiang_icon.setVisibility(View.INVISIBLE);
			}
			// The value goes straight to setText, so the row shows exactly what getTimelength
			// returns.
			viewholder.shichang.setText(Mydata.getTimelength());
			view=convertView;
		}
		return view;
	}
	class ViewHolder{
		public TextView zhujiang_icon;
		public TextView title;
		public TextView zhujiang;
		public TextView shichang;
		public TextView getZhujiang_icon() {
			return zhujiang_icon;
		}
		public void setZhujiang_icon(TextView zhujiang_icon) {
			this.zhujiang_icon = zhujiang_icon;
		}
		public TextView getTitle() {
			return title;
		}
		public void setTitle(TextView title) {
			this.title = title;
		}
		public TextView getZhujiang() {
			return zhujiang;
		}
		public void setZhujiang(TextView zhujiang) {
			this.zhujiang = zhujiang;
		}
		public TextView getShichang() {
			return shichang;
		}
		public void setShichang(TextView shichang) {
			this.shichang = shichang;
		}
	}
}

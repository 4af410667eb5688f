/*
 * Feeds a list of Lesson objects to a list view, one row per lesson, inflated from the
 * lessonadapter layout. getView builds a ViewHolder once per inflated row and keeps it as the
 * row's tag, so a reused row only has its text rebound. Each row shows the class title, the
 * teacher with its icon, and the time length followed by a fixed suffix.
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

public class LessonAdapter extends BaseAdapter {

	private Context context=null;
	private List<Lesson> data=null;

	public LessonAdapter(Context m_nContext,List<Lesson> mlist) {
		context=m_nContext;
		data=mlist;
	}
	@Override
	public int getCount() {
		// A null list counts as zero rows, so the list never asks getView or getItem for a
		// position in it.
		return data==null?0:data.size();
	}

	@Override
	public Object getItem(int position) {
		// There is no range or null check, so position must lie between 0 and getCount() minus
		// one.
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	public List<Lesson> getList(){
		return data!=null?data:null;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view=null;
		final ViewHolder viewholder;
		if (data!=null) {
			// A recycled view without a tag is inflated again, so the ViewHolder cast below is
			// never given a null tag.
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
			// A null or empty teacher hides the icon, and INVISIBLE still keeps the icon's space
			// in the row.
			if (Mydata.getTeacher()!=null&&!Mydata.getTeacher().equals("")) {
				viewholder.zhujiang_icon.setVisibility(View.VISIBLE);
				viewholder.zhujiang.setText(Mydata.getTeacher());
			}else {
				viewholder.zhujiang_icon.setVisibility(View.INVISIBLE);
			}
			// String concatenation turns the length into text, so a length of 12 shows as "12 课时".
			viewholder.shichang.setText(Mydata.getTimelength()+" 课时");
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

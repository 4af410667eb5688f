/*
 * Lists VideoOffLineDetail records in rows of the adapter_local_video layout, each row showing
 * three text values from one record. The constructor takes the list and keeps a VideoDBService
 * obtained from getInstance with the same context. getView inflates a row once, stores its
 * ViewHolderBanCi as the tag and, on reuse, only rewrites the three TextViews.
 */
package com.valdetor.jianzhu.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hx.yixue.exam.R;
import com.valdetor.jianzhu.db.VideoDBService;
import com.valdetor.jianzhu.model.VideoOffLineDetail;

import java.util.List;

public class LocalVideoAdapter extends BaseAdapter {

	private Context context=null;
	private List<VideoOffLineDetail> list=null;
	private VideoDBService helper;
	public LocalVideoAdapter(Context m_nContext,List<VideoOffLineDetail> mlist) {
		context=m_nContext;
		list=mlist;
		// This is fetched once here and kept in helper for the adapter's lifetime.
		helper=VideoDBService.getInstance(m_nContext);
	}
	@Override
	public int getCount() {
		// A null list means zero rows, so the list view never reaches getView's null branch.
		return list==null?0:list.size();
	}

	@Override
	public Object getItem(int position) {
		// There is no bounds check, so position must be below getCount().
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	public List<VideoOffLineDetail> getListVideoOffLineDetails(){
		// Hands back the adapter's own list, or null if it was built with none.
		return list!=null?list:null;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view=null;
		ViewHolderBanCi viewholder;
		if (list!=null) {
			// A reused view without a tag is inflated again, so the holder cast below only sees
			// tagged rows.
			if (convertView==null||convertView.getTag()==null) {
				convertView=LayoutInflater.from(context).inflate(R.layout.adapter_local_video, null);
				viewholder=new ViewHolderBanCi();
				viewholder.title=(TextView)convertView.findViewById(R.id.adapter_banci_title);
				viewholder.uid=(TextView)convertView.findViewById(R.id.adapter_banci_uid);
				viewholder.classId=(TextView)convertView.findViewById(R.id.adapter_banci_classid);
				convertView.setTag(viewholder);
			}else {
				viewholder=(ViewHolderBanCi)convertView.getTag();
			}
			final VideoOffLineDetail videoDetail=list.get(position);
			// Field and view names do not match here: the title view shows getLession, the uid
			// view shows getTitle, and the classId view shows getClassId.
			viewholder.title.setText(videoDetail.getLession());
			viewholder.uid.setText(videoDetail.getTitle());
			viewholder.classId.setText(videoDetail.getClassId());
			view=convertView;
		}
		return view;
	}
	
	
	/**
	 * getView fills only title, uid and classId, so the String and int fields keep their initial
	 * values while rows are bound.
	 */
	class ViewHolderBanCi{
		private String vid=null;
		private TextView uid=null;
		private String userid=null;
		private TextView title=null;
		private String lession=null;
		private String success=null;
		private String start=null;
		private String end=null;
		private TextView classId=null;
		private int delete=0;
		public TextView getUid() {
			return uid;
		}
		public void setUid(TextView uid) {
			this.uid = uid;
		}
		public TextView getTitle() {
			return title;
		}
		public void setTitle(TextView title) {
			this.title = title;
		}
		public TextView getClassId() {
			return classId;
		}
		public void setClassId(TextView classId) {
			this.classId = classId;
		}
		public String getVid() {
			return vid;
		}
		public void setVid(String vid) {
			this.vid = vid;
		}
		public String getUserid() {
			return userid;
		}
		public void setUserid(String userid) {
			this.userid = userid;
		}
		public String getLession() {
			return lession;
		}
		public void setLession(String lession) {
			this.lession = lession;
		}
		public String getSuccess() {
			return success;
		}
		public void setSuccess(String success) {
			this.success = success;
		}
		public String getStart() {
			return start;
		}
		public void setStart(String start) {
			this.start = start;
		}
		public String getEnd() {
			return end;
		}
		public void setEnd(String end) {
			this.end = end;
		}
		public int getDelete() {
			return delete;
		}
		public void setDelete(int delete) {
			this.delete = delete;
		}
	}
	private SharedPreferences preferences;
}

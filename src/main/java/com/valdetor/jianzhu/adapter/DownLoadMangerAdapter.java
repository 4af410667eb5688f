/*
 * Lists offline video downloads with a progress bar, size text, a status label, and either a
 * play/pause icon or a delete checkbox. The edit flag switches every row between those two modes.
 * Each item's delete field (1 selected, 0 not) holds the shared selection state. The checkboxes
 * and the select-all and clear methods write it, and xuanzhongNum counts it. None of the mode,
 * list or selection methods redraws, so callers must call notifyDataSetChanged afterwards for rows
 * to show the change.
 */
package com.valdetor.jianzhu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hx.yixue.exam.R;
import com.valdetor.jianzhu.model.VideoOffLineDetail;
import com.valdetor.jianzhu.util.GetFileSize;

import java.util.ArrayList;

public class DownLoadMangerAdapter extends BaseAdapter {

	private Context context;
	private Boolean isRefreshBl = true;
	LayoutInflater inflater;
	private ArrayList<VideoOffLineDetail> offLineDetails = null;
	/**
	 * When true, rows show the delete checkbox and hide the play icon. It is read only in getView.
	 */
	private Boolean editbBoolean = false;
	private GetFileSize getFileSize;

	public DownLoadMangerAdapter(Context context,
			ArrayList<VideoOffLineDetail> video) {
		this.context = context;
		offLineDetails = video;
		// Formats the byte counts shown in each row's size text.
		getFileSize = new GetFileSize();
		this.inflater = LayoutInflater.from(context);
	}

	public void openCheckBox() {
		editbBoolean = true;
	}

	public void closeCheckBox() {
		editbBoolean = false;
	}

	public void setVideoList(ArrayList<VideoOffLineDetail> video) {
		// Keeps the caller's list itself, so later edits to that list show up on the next redraw.
		offLineDetails = video;
	}

	public ArrayList<VideoOffLineDetail> getVideoList() {
		return offLineDetails;
	}

	/**
	 * 全选
	 */
	public void quanxuan() {
		// Sets every item's delete flag to 1; a null list is left alone.
		if (offLineDetails != null) {
			for (int i = 0; i < offLineDetails.size(); i++) {
				offLineDetails.get(i).setDelete(1);
			}
		}
	}

	/**
	 * 选中的数量
	 */
	public int xuanzhongNum() {
		// Counts only items whose delete flag is exactly 1; a null list gives 0.
		int num = 0;
		if (offLineDetails != null) {
			for (int i = 0; i < offLineDetails.size(); i++) {
				if (offLineDetails.get(i).getDelete() == 1) {
					num += 1;
				}
			}
			return num;
		}
		return num;
	}

	/**
	 * 取消全选
	 */
	public void quxiaoquanxuan() {
		// Resets every delete flag to 0, the value getView shows as unchecked.
		if (offLineDetails != null) {
			for (int i = 0; i < offLineDetails.size(); i++) {
				offLineDetails.get(i).setDelete(0);
			}
		}
	}

	@Override
	public int getCount() {
		return (offLineDetails == null ? 0 : offLineDetails.size());

	}

	@Override
	public Object getItem(int position) {
		// A null list gives null here rather than an exception.
		return (offLineDetails == null ? null : offLineDetails.get(position));
	}

	@Override
	public long getItemId(int position) {
		return position;

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view;
		if (offLineDetails == null) {
			view = null;
		} else {
			ViewHolder viewHolder;
			// Views with no holder tag are inflated fresh and get one.
			if (convertView == null || convertView.getTag() == null) {
				convertView = inflater.inflate(R.layout.offline_manager_detail_item, null);
				viewHolder = new ViewHolder();
				viewHolder.title = (TextView) convertView
						.findViewById(R.id.title);
				viewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.progress_bar);
				viewHolder.mLayout=(RelativeLayout)convertView.findViewById(R.id.dowun_layout);

				viewHolder.sizeProgress = (TextView) convertView
						.findViewById(R.id.size_progress);
				viewHolder.play=(ImageView) convertView.findViewById(R.id.play);
				viewHolder.checkBox = (CheckBox) convertView
						.findViewById(R.id.checkbox_delete);
				viewHolder.videoStaTextView = (TextView) convertView
						.findViewById(R.id.video_state);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Striped rows: odd positions get bg_list1, even positions get bg_list2.
			if (position % 2 != 0) {
				viewHolder.mLayout.setBackgroundColor(context.getResources()
						.getColor(R.color.bg_list1));
			} else {
				viewHolder.mLayout.setBackgroundColor(context.getResources()
						.getColor(R.color.bg_list2));
			}
			viewHolder.title.setText(offLineDetails.get(position)
					.getTitle());

			// Progress is drawn only when both byte counts are present and non-empty and the item
			// has a uid. Otherwise the bar and size text are cleared, so a recycled row shows
			// nothing left over.
			if (offLineDetails.get(position).getStart() != null
					&& !offLineDetails.get(position).getStart().equals("")
					&& offLineDetails.get(position).getEnd() != null
					&& !offLineDetails.get(position).getEnd().equals("")
					&& offLineDetails.get(position).getUid() != null) {
				// 已下载的大小
				long start = Long.parseLong(offLineDetails.get(position)
						.getStart());
				// 文件的总大小
				long end = Long.parseLong(offLineDetails.get(position).getEnd());
				// start is bytes done and end the total. The bar gets thousandths and the text
				// whole percent. Example: 250 of 1000 bytes gives progress 250 and "(25%)".
				viewHolder.progressBar.setProgress((int) (start / (double) end * 1000));
				String startString = getFileSize.FormetFileSize3(start);
				String endString = getFileSize.FormetFileSize3(end);
				viewHolder.sizeProgress.setText(startString + "/" + endString
						+ " (" + (int) (start / (double) end * 100) + "%)");
			} else {
				viewHolder.progressBar.setProgress(0);
				viewHolder.sizeProgress.setText("");
			}
			if (editbBoolean) {
				viewHolder.checkBox.setVisibility(View.VISIBLE);
				// The listener is replaced before setChecked below, so a recycled row's old
				// listener cannot write to its former position. If the state changes, the new
				// listener fires and writes back the flag just read.
				viewHolder.checkBox
						.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(
									CompoundButton buttonView, boolean isChecke) {
								if (isChecke) {
									offLineDetails.get(position).setDelete(1);
								} else {
									offLineDetails.get(position).setDelete(0);
								}
							}
						});
				viewHolder.play.setVisibility(View.GONE);
				// Any delete value other than 0 shows as checked.
				if (offLineDetails.get(position).getDelete() == 0) {
					viewHolder.checkBox.setChecked(false);
				} else {
					viewHolder.checkBox.setChecked(true);
				}
			} else {
				// Leaving edit mode only hides the checkbox; the items' delete flags are kept.
				viewHolder.checkBox.setVisibility(View.GONE);
				viewHolder.play.setVisibility(View.VISIBLE);
			}
			// Status mapping: null, empty or "0" show downloading with the pause icon, "2" shows
			// waiting with the pause icon, "3" shows paused with the play icon, and any other
			// value shows completed with the play icon.
			if (offLineDetails.get(position).getSuccess() == null) {
				viewHolder.videoStaTextView.setText("下载中");
				viewHolder.play.setBackgroundResource(R.drawable.pause);
			} else if (offLineDetails.get(position).getSuccess() != null
					&& offLineDetails.get(position).getSuccess().equals("")) {
				viewHolder.videoStaTextView.setText("下载中");
				viewHolder.play.setBackgroundResource(R.drawable.pause);
			} else if (offLineDetails.get(position).getSuccess().equals("2")) {
				viewHolder.videoStaTextView.setText("等待中");
				viewHolder.play.setBackgroundResource(R.drawable.pause);
			} else if (offLineDetails.get(position).getSuccess().equals("3")) {
				viewHolder.videoStaTextView.setText("已暂停");
				viewHolder.play.setBackgroundResource(R.drawable.play);
			} else if (offLineDetails.get(position).getSuccess().equals("0")) {
				viewHolder.videoStaTextView.setText("下载中");
				viewHolder.play.setBackgroundResource(R.drawable.pause);
			} else {
				viewHolder.videoStaTextView.setText("已完成");
				viewHolder.play.setBackgroundResource(R.drawable.play);
			}
			view = convertView;
		}
		return view;
	}

	private class ViewHolder {
		public RelativeLayout mLayout;
		public TextView title;
		public ProgressBar progressBar;
		public TextView sizeProgress;
		public CheckBox checkBox;
		public TextView videoStaTextView;
		public ImageView play;
	}
}

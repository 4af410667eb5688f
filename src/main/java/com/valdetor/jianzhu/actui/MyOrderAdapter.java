/*
 * Renders Orders as rows of adapter_order_buy_item for MyOrderActivty's list. The activity swaps
 * the backing list with setContentList and then resets or notifies the adapter. getCount reports
 * zero while no list is set, so the ListView asks for no rows. Each row's text views are looked up
 * once and kept in a ViewHolder stored as the view's tag.
 */
package com.valdetor.jianzhu.actui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hx.yixue.exam.R;
import com.valdetor.jianzhu.mbean.Orders;

import java.util.ArrayList;

public class MyOrderAdapter extends BaseAdapter {

	private ArrayList<Orders> mList;
	private Context mContext;
	LayoutInflater inflater;
	
	public MyOrderAdapter(Context context) {
		
		mContext = context;
		inflater= LayoutInflater.from(mContext);
	}

	/**
	 * Keeps the given reference rather than a copy. The caller must refresh the ListView
	 * afterwards for the change to show.
	 */
	public void setContentList(ArrayList<Orders> mArrayList) {

		mList = mArrayList;

	}

	public ArrayList<Orders> getList() {
		return ((mList != null) ? mList : null);
	}

	@Override
	public int getCount() {
		return ((mList != null) ? mList.size() : 0);
	}

	@Override
	public Object getItem(int position) {

		return (mList != null) ? mList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {

		// The row position doubles as the item id.
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
			ViewHolder holder;
			// A recycled view that carries no ViewHolder tag is treated as new and inflated again.
			if(v==null||v.getTag()==null){
				
				v = inflater.inflate(R.layout.adapter_order_buy_item, null);
				holder = new ViewHolder(v);
				v.setTag(holder);
				
			}else{
				
				holder=(ViewHolder) v.getTag();
				
			}

			// mList is read without a null check. getView runs only for positions below getCount,
			// and getCount is 0 while mList is null.
			holder.getmOrderData().setText("付款时间:" + mList.get(position).getOrdertime());
			holder.getmOrdermoney().setText(mList.get(position).getPrice());
			holder.getmOrderNumber().setText("订单号:"+mList.get(position).getOrderno() );
			// The detail label is fixed text, the same on every row.
			holder.getmOrderContent().setText("订单详情");
		
		return v;
	}
	
	class ViewHolder{
		
		private TextView mOrderNumber;
		private TextView mOrderContent;
		private TextView mOrdermoney;
		private TextView mOrderData;
		
		public ViewHolder(View v){
			
			mOrderNumber=(TextView) v.findViewById(R.id.order_number);
			mOrderContent=(TextView) v.findViewById(R.id.order_content);
			mOrdermoney=(TextView) v.findViewById(R.id.price);
			mOrderData=(TextView) v.findViewById(R.id.order_data);
			
		}

		public TextView getmOrderNumber() {
			return mOrderNumber;
		}

		public void setmOrderNumber(TextView mOrderNumber) {
			this.mOrderNumber = mOrderNumber;
		}

		public TextView getmOrderContent() {
			return mOrderContent;
		}

		public void setmOrderContent(TextView mOrderContent) {
			this.mOrderContent = mOrderContent;
		}

		public TextView getmOrdermoney() {
			return mOrdermoney;
		}

		public void setmOrdermoney(TextView mOrdermoney) {
			this.mOrdermoney = mOrdermoney;
		}

		public TextView getmOrderData() {
			return mOrderData;
		}

		public void setmOrderData(TextView mOrderData) {
			this.mOrderData = mOrderData;
		}
		
	}

}

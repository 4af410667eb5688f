/*
 * Backs a list of chosen courses. setClassList supplies the list, and getView binds each row's
 * title, price and alternating background. In edit mode getView also shows a checkbox whose state
 * is stored in the item's flag. openCheckBox and closeCheckBox only switch the mode, and
 * deleteItem only edits the list, so the caller must refresh the list view to see either change.
 */
package com.valdetor.jianzhu.actui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hx.yixue.exam.R;
import com.valdetor.jianzhu.mbean.ShopClassListItemDetail;

import java.util.ArrayList;

/**
 * 已选课程----列表适配器
 */
public class ShopCartListAdapter extends BaseAdapter {
  
  private Context mContext;
  /**
   * Holds the caller's list by reference, so checkbox flags and deleteItem change that same list.
   */
  private ArrayList<ShopClassListItemDetail> myClassList; // 列表信息
  /**
   * Edit mode: when true, each row shows a checkbox tied to its item's flag.
   */
  private Boolean editbBoolean = false;
  
  public ShopCartListAdapter(Context ctx){
    mContext = ctx;
  }
  
  public void openCheckBox(){
    editbBoolean = true;
  } 
  
  public void closeCheckBox(){
    editbBoolean = false;
  }

  public ArrayList<ShopClassListItemDetail> getClassList() {
    return myClassList;
  }

  public void setClassList(ArrayList<ShopClassListItemDetail> openClassDetailList) {
    this.myClassList = openClassDetailList;
  }

  @Override
  public int getCount() {
    // A null list counts as zero rows, so getView is not asked for rows before setClassList.
    return myClassList == null ? 0 : myClassList.size();
  }

  @Override
  public Object getItem(int position) {
    // Returns the position rather than the item; callers reach items through getClassList.
    return position;
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
    View view = null;
    if (myClassList != null) {

      final ViewHolder viewHolder;
      // A recycled row without a holder tag is treated as new and inflated again.
      if (convertView == null || convertView.getTag() == null) {
        convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_shopcart_class_item, null);
        viewHolder = new ViewHolder();

        viewHolder.linearLayout = (RelativeLayout)convertView.findViewById(R.id.shop_cart_item_ll);
        viewHolder.title = (TextView) convertView.findViewById(R.id.class_title);
        viewHolder.duration = (TextView) convertView.findViewById(R.id.class_time_length);
        viewHolder.checkBox = (CheckBox)convertView.findViewById(R.id.check);

        convertView.setTag(viewHolder);
      } else {
        viewHolder = (ViewHolder) convertView.getTag();
      }
      //编辑状态多选框
      if(editbBoolean){
        viewHolder.checkBox.setVisibility(View.VISIBLE);
        // The listener is replaced before the checked state is set from the item's flag, so a
        // recycled row never writes to the item it showed before.
        viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
          
          @Override
          public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // 设置被选中的item
            myClassList.get(position).setFlag(isChecked);
          }
        });
        viewHolder.checkBox.setChecked(myClassList.get(position).isFlag());
      }else{
        viewHolder.checkBox.setVisibility(View.GONE);
      }
      
      // Alternates row colours by position parity; for example, position 0 gets bg_list2 and
      // position 1 gets bg_list1.
      if (position % 2 != 0) {
        viewHolder.linearLayout.setBackgroundColor(mContext.getResources().getColor(
            R.color.bg_list1));
      } else {
        viewHolder.linearLayout.setBackgroundColor(mContext.getResources().getColor(
            R.color.bg_list2));
      }
      viewHolder.title.setText(myClassList.get(position).getTitleString());
      viewHolder.duration.setText("\uffe5"+myClassList.get(position).getPriceString());

      view = convertView;
    }
    return view;
  }
  
  /**
   * Throws IndexOutOfBoundsException for a position outside the list, and does not refresh the
   * list view.
   */
  public void deleteItem(int position){
    myClassList.remove(position);
  }

  /**
   * Caches a row's child views in its tag so that rebinding a recycled row skips findViewById.
   */
  private class ViewHolder {
    public RelativeLayout linearLayout;
    public TextView title;
    public TextView teacher;
    public TextView duration;
    public TextView lastLearn;
    public TextView learning;
    public CheckBox checkBox;
  }
}

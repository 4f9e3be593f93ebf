/*
 * Builds a two-level bank picker. Each row shows the index string of a BankIndexInfoEntity and a
 * nested ListView of that group's banks, backed by a new Sdk_BanksAdapter. A tap on a nested bank
 * row is passed, as its Sdk_BankList item, to the Sdk_BankInforListener given at construction.
 * Rows are recycled through a ViewHolder that holds the index TextView and the nested list.
 */
package com.landania.pay.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.landania.pay.listener.Sdk_BankInforListener;
import com.landania.pay.model.BankIndexInfoEntity;
import com.landania.pay.model.Sdk_BankList;
import com.landania.pay.util.LvHeightUtil;

import java.util.ArrayList;

/**
 * 展示 银行类型(相当于一级选项)
 *
 */
public class Sdk_bankIndexInfoListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<BankIndexInfoEntity> bankIndexInfoList;
	private int ViewId;
	private final Sdk_BankInforListener mBankInforListener;
	
	public Sdk_bankIndexInfoListAdapter(Context context, ArrayList<BankIndexInfoEntity> list,int ViewId,Sdk_BankInforListener listener){
		this.context=context;
		this.bankIndexInfoList = list;		
		this.ViewId = ViewId;		
		this.mBankInforListener = listener;
	}
	
	@Override
	public int getCount() {
		return bankIndexInfoList.size();
	}

	@Override
	public BankIndexInfoEntity getItem(int position) {
		return bankIndexInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			holder = new ViewHolder();
			convertView = View.inflate(context, ViewId, null);
			holder.tvShowIndex = (TextView) convertView.findViewById(context.getResources().getIdentifier("tvShowIndex", "id", context.getPackageName()));
			holder.sonListView = (ListView) convertView.findViewById(context.getResources().getIdentifier("sonListView", "id", context.getPackageName()));
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvShowIndex.setText(bankIndexInfoList.get(position).getIndex());
		// A fresh child adapter is made on every bind, so a recycled row always shows the banks of
		// its current position rather than the banks it showed before.
		holder.sonListView.setAdapter(new Sdk_BanksAdapter(context,bankIndexInfoList.get(position).getBankInfoList()));
		// Keeps the nested list from taking focus, so the outer row still receives touch events.
		holder.sonListView.setFocusable(false);
		// This runs after setAdapter, so it works from this group's rows and not from the rows the
		// recycled view held before.
		LvHeightUtil.setListViewHeightBasedOnChildren(holder.sonListView);
		//为ListView添加点击监听器
		holder.sonListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// This position is the row inside the nested list and shadows the outer position.
				// getItem on the child adapter returns the Sdk_BankList at that row.
				Sdk_BankList item = (Sdk_BankList)parent.getAdapter().getItem(position);
				mBankInforListener.onItemClickAdapter(item);
			}

		});
		return convertView;
	}
	
	class ViewHolder{
		private TextView tvShowIndex;
		private ListView sonListView;

	}
	
	/**
	 * Replaces the group list by reference. The list only redraws after notifyDataSetChanged.
	 */
	public void setSdk_BankBranchEntityList(ArrayList<BankIndexInfoEntity> bankIndexInfoList) {
		this.bankIndexInfoList = bankIndexInfoList;
	}


	public void quit() {
		context = null;
		bankIndexInfoList.clear();
	}
}

/*
 * Shows bank branch names from a list of Sdk_BankBranchEntity, using a row layout id chosen by the
 * caller. Each row layout must contain a TextView named drop_down_item_tv. That view is found once
 * per inflated row and cached in a ViewHolder tag. setSdk_BankBranchEntityList swaps the data, and
 * quit clears it.
 */
package com.landania.pay.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.landania.pay.model.Sdk_BankBranchEntity;

import java.util.List;

/**
 * 
 * @desc 开户行adapter
 *
 */
public class Sdk_OpenBranchAdapter extends BaseAdapter {

	private Context context;
	
	private List<Sdk_BankBranchEntity> Sdk_BankBranchEntityList;
	private int ViewId;
	public Sdk_OpenBranchAdapter(Context context, List<Sdk_BankBranchEntity> list,int ViewId){
		this.context=context;
		// The list is stored as given, with no null check, so getCount needs a non-null list.
		this.Sdk_BankBranchEntityList = list;
		this.ViewId = ViewId;

	}
	
	@Override
	public int getCount() {
		return Sdk_BankBranchEntityList.size();
	}

	@Override
	public Sdk_BankBranchEntity getItem(int position) {
		return Sdk_BankBranchEntityList.get(position);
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
			// ViewId must be a layout resource id whose layout holds the drop_down_item_tv view,
			// or holder.tv_bankBchNam ends up null.
			convertView = View.inflate(context, ViewId, null);
			holder.tv_bankBchNam = (TextView) convertView.findViewById(context.getResources().getIdentifier("drop_down_item_tv", "id", context.getPackageName()));
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_bankBchNam.setText(Sdk_BankBranchEntityList.get(position).getBankBchNam().toString());
		return convertView;
	}

	class ViewHolder{
		private TextView tv_bankBchNam;


	}

	public void setSdk_BankBranchEntityList(List<Sdk_BankBranchEntity> sdkBankBranchEntityList) {
		Sdk_BankBranchEntityList = sdkBankBranchEntityList;
	}


	public void quit() {
		context = null;
		// clear() empties the list object the caller passed in, not a copy.
		Sdk_BankBranchEntityList.clear();
	}
}

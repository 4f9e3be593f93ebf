/*
 * Binds a list of friend-invitation records to RecyclerView rows. Each item is a Map whose String
 * values under "num", "userName", "time" and "status" fill the four text views of one inflated
 * row. onCreateViewHolder and onBindViewHolder only delegate to createHolder and bindHolder, which
 * do the actual work.
 */
package com.milefen.b2b2c.buyer.adapter;

import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milefen.b2b2c.buyer.R;
import com.milefen.b2b2c.buyer.activity.BaseActivity;

import java.util.List;
import java.util.Map;

/**
 * 邀请好友的Adapter
 */
public class InviteFriendsAdapter extends RecyclerView.Adapter{

    List items;
    BaseActivity activity;

    public InviteFriendsAdapter(BaseActivity activity, List items) {
        this.activity = activity;
        this.items = items;
    }


    /**
     * Inflates against parent with attachToRoot false, so the row gets the parent's layout params
     * while RecyclerView itself attaches it.
     */
    public FriendViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_invite_friends, parent, false);
        return new FriendViewHolder(view);
    }

    public void bindHolder(FriendViewHolder holder, int position) {
        // Each value is cast to String, so these keys must map to Strings or null, or the cast
        // throws ClassCastException.
        Map item = (Map) items.get(position);
        holder.num.setText((String) item.get("num"));
        // The typeface is loaded again from the assets file on every bind.
        holder.num.setTypeface(Typeface.createFromAsset(activity.getAssets(), "text.TTC"));//设置字体
        holder.userName.setText((String) item.get("userName"));
        holder.time.setText((String) item.get("time"));
        // Status "1" shows completed and "0" shows not completed, both in grey. Any other value,
        // for example "2", falls through to in-progress in orange.
        String state = (String) item.get("status");
        if(state.equals("1")){
            holder.state.setText("【已完成】");
            holder.state.setTextColor(Color.parseColor("#666666"));
        }else if (state.equals("0")){
            holder.state.setText("【未完成】");
            holder.state.setTextColor(Color.parseColor("#666666"));
        }else{
            holder.state.setText("【进行中】");
            holder.state.setTextColor(Color.parseColor("#E97244"));
        }
    }
    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates FriendViewHolder instances.
        bindHolder((FriendViewHolder)holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }

    /**
     * Looks up the four text views once per inflated row, so later binds skip findViewById.
     */
    class FriendViewHolder extends RecyclerView.ViewHolder{

        TextView num;
        TextView userName;
        TextView state;
        TextView time;

        public FriendViewHolder(View view){
            super(view);
            num  = (TextView) view.findViewById(R.id.tv_num);
            userName = (TextView) view.findViewById(R.id.tv_name);
            state = (TextView) view.findViewById(R.id.tv_state);
            time = (TextView) view.findViewById(R.id.tv_time);
        }
    }
}

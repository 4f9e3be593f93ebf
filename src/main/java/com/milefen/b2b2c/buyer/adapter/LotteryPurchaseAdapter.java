/*
 * Builds the rows of a list of lottery purchase records. Each record is a Map holding nested
 * "lottery_info" and "goods_info" maps plus "status", "purchased_times" and "purchased_codes".
 * getView reuses rows through a holder kept in the view tag, fills the goods text, then picks a
 * winner panel, an address panel or neither from the constructor's statusFilter and the records'
 * status strings. The address button either opens the activity's address list or calls
 * confirmReceipt, whose successful reply writes "2" into the same lottery map and redraws the
 * list, so the row then shows as completed.
 */
package com.milefen.b2b2c.buyer.adapter;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milefen.b2b2c.buyer.R;
import com.milefen.b2b2c.buyer.activity.BaseActivity;
import com.milefen.b2b2c.buyer.dialog.CloudPurchaseNumDialog;
import com.milefen.b2b2c.buyer.network.JsonPostRequest;
import com.milefen.b2b2c.buyer.network.RequestError;
import com.milefen.b2b2c.buyer.network.Response;
import com.milefen.b2b2c.buyer.util.CacheManager;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class LotteryPurchaseAdapter extends BaseAdapter {

    BaseActivity activity;

    /**
     * Raw list whose elements are cast to Map in getView; getCount reads its size directly, so it
     * must not be null.
     */
    List purchases;

    /**
     * Chooses the panel logic: "" decides per record, "5" hides both panels, "15" decides from the
     * record status alone, and any other value leaves visibility as the inflated or recycled row
     * had it. It must not be null, since equals is called on it.
     */
    String statusFilter;

    public LotteryPurchaseAdapter(BaseActivity activity, List purchases, String statusFilter) {
        this.activity = activity;
        this.purchases = purchases;
        this.statusFilter = statusFilter;
    }

    @Override
    public int getCount() {
        return purchases.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position rather than the record; callers needing the record must index
        // purchases themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View mView, ViewGroup parent) {
        PurchaseItemHolder holder;
        // Only a freshly inflated row looks up its child views; a recycled row gets the same
        // lookups back from its tag, so findViewById runs once per row view.
        if (mView == null) {
            mView = activity.getLayoutInflater().inflate(R.layout.item_cloud_purchase_center, null);
            holder = new PurchaseItemHolder();
            holder.layoutLottery = (LinearLayout) mView.findViewById(R.id.layout_item_cloud_center_lottery);
            holder.layoutDetails = (LinearLayout) mView.findViewById(R.id.layout_item_cloud_center_details);
            holder.detailsText = (TextView) mView.findViewById(R.id.tv_item_cloud_center_details);
            holder.goodsName = (TextView) mView.findViewById(R.id.tv_item_cloud_center_goods_name);
            holder.period = (TextView) mView.findViewById(R.id.tv_item_cloud_center_period);
            holder.totalPrice = (TextView) mView.findViewById(R.id.tv_item_cloud_center_total_price);
            holder.purchaseTime = (TextView) mView.findViewById(R.id.tv_item_cloud_center_purchase_time);
            holder.lotteryName = (TextView) mView.findViewById(R.id.tv_item_cloud_center_lottery_name);
            holder.lotteryPurchaseTime = (TextView) mView.findViewById(R.id.tv_item_cloud_center_lottery_purchase_time);
            holder.luckyNumber = (TextView) mView.findViewById(R.id.tv_item_cloud_center_lottery_lucky_num);
            holder.lotteryDate = (TextView) mView.findViewById(R.id.tv_item_cloud_center_lottery_date);
            holder.photo = (SimpleDraweeView) mView.findViewById(R.id.iv_item_cloud_center);
            holder.addressLayout = (RelativeLayout) mView.findViewById(R.id.layout_item_cloud_center_address);
            holder.addressButton = (Button) mView.findViewById(R.id.btn_item_cloud_center_address);
            mView.setTag(holder);
        } else {
            holder = (PurchaseItemHolder) mView.getTag();
        }
        // Both nested maps must be present: a missing "goods_info" fails at containsKey and a
        // missing "lottery_info" fails at the period line.
        final Map map = (Map) purchases.get(position);
        final Map lotteryInfo = (Map) map.get("lottery_info");
        Map commodityInfo = (Map) map.get("goods_info");
        // set value
        String collagePhotoSource =  commodityInfo.containsKey("goods_name") ? "" + commodityInfo.get("primary_photo") : "";
        BaseActivity.loadImage(collagePhotoSource, holder.photo);
        holder.goodsName.setText("商品名称:" + (commodityInfo.containsKey("goods_name") ? "" + commodityInfo.get("goods_name") : ""));
        // A missing key is concatenated as the text "null" rather than throwing.
        holder.period.setText("期号:" + lotteryInfo.get("period"));
        holder.totalPrice.setText("总需:" + (commodityInfo.containsKey("goods_price") ? "" + commodityInfo.get("goods_price") : "") + "人次");
        holder.purchaseTime.setText("本期参与:" + map.get("purchased_times") + "人次");
        // layout
        if (statusFilter.equals("")) {
            // Prefixing "" turns a number or a string into the same text, so both 15 and "15"
            // match; a null value becomes "null" and takes the else branch.
            if (((String) ("" + lotteryInfo.get("status"))).equals("15")) {
                if (((String) ("" + map.get("status"))).equals("1")) {
                    holder.layoutLottery.setVisibility(View.GONE);
                    holder.addressLayout.setVisibility(View.VISIBLE);
                    // delivery_status steps through "-1", "0" and "1", each giving its own label
                    // and click action; any other value, including the "2" written by
                    // confirmReceipt, shows a finished, non-clickable button.
                    if (((String) ("" + lotteryInfo.get("delivery_status"))).equals("-1")) {
                        holder.addressButton.setText("收货地址");
                        holder.addressButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Bundle bundle = new Bundle();
                                // Both address actions pass type 1 and current 0 here, while the
                                // filtered "15" branch passes current 2 for the same actions.
                                bundle.putInt("type", 1);
                                bundle.putInt("current", 0);
                                bundle.putString("lottery_id", "" + lotteryInfo.get("id"));
                                activity.openAddressList(bundle, activity.getCurrentFragment());
                            }
                        });
                    } else if (((String) ("" + lotteryInfo.get("delivery_status"))).equals("0")) {
                        holder.addressButton.setText("修改地址");
                        holder.addressButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Bundle bundle = new Bundle();
                                bundle.putInt("type", 1);
                                bundle.putInt("current", 0);
                                bundle.putString("lottery_id", "" + lotteryInfo.get("id"));
                                activity.openAddressList(bundle, activity.getCurrentFragment());
                            }
                        });
                    } else if (((String) ("" + lotteryInfo.get("delivery_status"))).equals("1")) {
                        holder.addressButton.setText("确认收货");
                        holder.addressButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                confirmReceipt(lotteryInfo);
                            }
                        });
                    } else {
                        holder.addressButton.setText("已完成");
                        // The old listener stays attached and only clickability is turned off;
                        // when this row is recycled into another branch, setOnClickListener makes
                        // the button clickable again.
                        holder.addressButton.setClickable(false);
                    }
                } else {
                    holder.layoutLottery.setVisibility(View.VISIBLE);
                    holder.addressLayout.setVisibility(View.GONE);
                    holder.lotteryName.setText("获奖者:" + lotteryInfo.get("lucky_username"));
                    holder.lotteryPurchaseTime.setText("本期参与:" + lotteryInfo.get("lucky_usertimes") + "人次");
                    holder.luckyNumber.setText("幸运号码:" + lotteryInfo.get("lucky_code"));
                    holder.lotteryDate.setText("揭晓时间:" + lotteryInfo.get("announced_date"));
                }
            } else {
                // Hiding both panels here matters because a recycled row may still show the panels
                // of another record.
                holder.layoutLottery.setVisibility(View.GONE);
                holder.addressLayout.setVisibility(View.GONE);
            }
        } else if (statusFilter.equals("5")) {
            // Filter "5" shows only the goods lines, whatever the record's statuses are.
            holder.layoutLottery.setVisibility(View.GONE);
            holder.addressLayout.setVisibility(View.GONE);
        } else if (statusFilter.equals("15")) {
            // Unlike the unfiltered branch, the lottery status is not checked here; only the
            // record status picks the panel.
            if (((String) ("" + map.get("status"))).equals("1")) {
                holder.layoutLottery.setVisibility(View.GONE);
                holder.addressLayout.setVisibility(View.VISIBLE);
                if (((String) ("" + lotteryInfo.get("delivery_status"))).equals("-1")) {
                    holder.addressButton.setText("收货地址");
                    holder.addressButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("type", 1);
                            // current is 2 in this branch, against 0 for the same action without a
                            // filter.
                            bundle.putInt("current", 2);
                            bundle.putString("lottery_id", "" + lotteryInfo.get("id"));
                            activity.openAddressList(bundle, activity.getCurrentFragment());
                        }
                    });
                } else if (((String) ("" + lotteryInfo.get("delivery_status"))).equals("0")) {
                    holder.addressButton.setText("修改地址");
                    holder.addressButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("type", 1);
                            bundle.putInt("current", 2);
                            bundle.putString("lottery_id", "" + lotteryInfo.get("id"));
                            activity.openAddressList(bundle, activity.getCurrentFragment());
                        }
                    });
                } else if (((String) ("" + lotteryInfo.get("delivery_status"))).equals("1")) {
                    holder.addressButton.setText("确认收货");
                    holder.addressButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Confirming receipt goes through the server; the label changes only
                            // after a successful reply updates lotteryInfo.
                            confirmReceipt(lotteryInfo);
                        }
                    });
                } else {
                    holder.addressButton.setText("已完成");
                    holder.addressButton.setClickable(false);
                }
            } else {
                holder.layoutLottery.setVisibility(View.VISIBLE);
                holder.addressLayout.setVisibility(View.GONE);
                holder.lotteryName.setText("获奖者:" + map.get("lucky_username"));
                holder.lotteryPurchaseTime.setText("本期参与:" + map.get("lucky_usertimes") + "人次");
                holder.luckyNumber.setText("幸运号码:" + lotteryInfo.get("lucky_code"));
                holder.lotteryDate.setText("揭晓时间:" + lotteryInfo.get("announced_date"));
            }
        }
        // event
        holder.detailsText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The codes are read when the text is tapped, so the dialog shows the record's
                // list as it is at that moment.
                List codes = (List) map.get("purchased_codes");
                CloudPurchaseNumDialog dialog = new CloudPurchaseNumDialog(activity,
                        R.style.AlertDialog, codes);
                dialog.show();
            }
        });
        // The details area is wired on every getView call, replacing any listener left from the
        // record this row view showed before.
        holder.layoutDetails.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("lottery_id", "" + lotteryInfo.get("id"));
                // Only the lottery id travels to the detail screen, as a string built from
                // whatever type the map holds.
                activity.openCloudPurchaseDetail(bundle);
            }
        });
        return mView;
    }

    /**
     * Cache of one row's child views, stored as the row's tag so getView can skip the lookups on
     * reuse.
     */
    class PurchaseItemHolder {
        LinearLayout layoutLottery, layoutDetails;
        SimpleDraweeView photo;
        TextView goodsName, period, totalPrice, purchaseTime;
        TextView lotteryName, lotteryPurchaseTime, luckyNumber, lotteryDate, detailsText;
        RelativeLayout addressLayout;
        Button addressButton;
    }

    /**
     * Shows the loading dialog, posts the user parameters plus the lottery id, and on a "100"
     * reply marks the passed lottery map as delivered. The passed map is the one stored inside
     * purchases, so the change is visible to getView.
     */
    private void confirmReceipt(final Map item) {
        activity.showLoadingDialog();
        Map params = activity.getUserParams();
        // The id is sent as a string whatever its stored type; a missing id is sent as "null".
        params.put("lottery_id", "" + item.get("id"));
        JsonPostRequest stringRequest = new JsonPostRequest(activity,
                activity.getServerAddress()
                        + "/app/cloudpurchase_delivery_status.htm",
                new Response.ResponseListener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (response == null) {
                            return;
                        } // quick quit
                        try {
                            // response.get throws when "ret" is absent, which lands in the catch
                            // and closes the dialog with 1.
                            String ret = "" + response.get("ret");
                            if (ret.equals("100")) {
                                // Setting "2" moves the row past the "-1", "0" and "1" cases, so
                                // the next getView shows the finished label.
                                item.put("delivery_status", "2");
                                // Forces the list to rebind, so the new delivery_status reaches
                                // the visible button.
                                notifyDataSetChanged();
                            }
                            // The argument is 0 after a parsed reply and 1 when the request or its reply fails.
                            activity.dismissLoadingDialog(0);
                        } catch (Exception e) {
                            // Any failure while reading the reply closes the loading dialog with
                            // 1, and the row keeps its old state.
                            activity.dismissLoadingDialog(1);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                // A failed request closes the dialog the same way as a bad reply, and nothing in
                // the list changes.
                activity.dismissLoadingDialog(1);
            }
        }, params);
        // The built request is handed to the store obtained from CacheManager, and the listeners
        // above run when the request is answered.
        CacheManager.getInstance(activity).getStore().add(stringRequest);
    }

}

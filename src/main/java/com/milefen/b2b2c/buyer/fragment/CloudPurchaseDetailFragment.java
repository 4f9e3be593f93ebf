/*
 * Shows the detail screen for one cloud-purchase lottery period and lets the user buy, add to
 * cart, jump to the current period or share the goods. Opening or resuming the screen, a
 * pull-to-refresh or a retry calls getData, which clears dataList and fetches the period header.
 * Its response puts one header map at index 0 and then calls getDataSelfPurchaseRecord, which
 * attaches the user's own numbers to that same map. Pages of purchase records are appended after
 * the header by getDataPurchaseRecord when the list's last item scrolls into view, tracked by
 * begin_count. The goods name, image and goods_id taken from the header feed the QQ, WeChat and
 * Weibo share methods, which the share dialog calls back into.
 */
package com.milefen.b2b2c.buyer.fragment;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.milefen.b2b2c.buyer.R;
import com.milefen.b2b2c.buyer.activity.BaseActivity;
import com.milefen.b2b2c.buyer.adapter.CloudPurchaseDetailAdapter;
import com.milefen.b2b2c.buyer.config.AppConfig;
import com.milefen.b2b2c.buyer.dialog.CloudPurchaseDetailDialog;
import com.milefen.b2b2c.buyer.dialog.ShareDialogs;
import com.milefen.b2b2c.buyer.network.JsonPostRequest;
import com.milefen.b2b2c.buyer.network.RequestError;
import com.milefen.b2b2c.buyer.network.Response;
import com.milefen.b2b2c.buyer.pulltorefresh.PullToRefreshBase;
import com.milefen.b2b2c.buyer.pulltorefresh.PullToRefreshListView;
import com.milefen.b2b2c.buyer.util.CacheManager;
import com.milefen.b2b2c.buyer.util.ClickThrottle;
import com.milefen.b2b2c.buyer.util.ServerConfig;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds the list state shared by all request callbacks. Each callback runs against the fields as
 * they are when the response arrives, not when the request was sent.
 */
public class CloudPurchaseDetailFragment extends Fragment {
    /**
     * Set in onCreateView by casting the host activity. Every request, dialog, toast and share
     * call goes through it, so none of them work before onCreateView.
     */
    private BaseActivity mActivity;

    private View rootView;
    private Button btn_cloud_purchase_detail_go;
    private PullToRefreshListView pullToRefreshListView;
    /**
     * Read from the fragment arguments in onCreateView, and sent as the lottery_id parameter with
     * every request here.
     */
    private String lottery_id = "";
    /**
     * Filled from the header response. Until then the share links built from it end in an empty
     * id.
     */
    private String goods_id = "";
    private String share_goods_img = "";// 分享图片
    /**
     * Set from the goods name in the header response. Used as the share title for QQ and WeChat,
     * and as the first part of the Weibo title.
     */
    private String share_goods_name = "";
    /**
     * Offset of the next record page to request. getData, refresh and retry reset it to 0, and
     * each parsed page adds select_count, so after two full pages it is 40.
     */
    private int begin_count = 0;
    /**
     * Page size sent to the record endpoint, and also the step by which begin_count grows.
     */
    private int select_count = 20;

    private CloudPurchaseDetailAdapter cloudPurchaseDetailAdapter;
    /**
     * Rows of the list as raw Maps: the header map at index 0, then one map per purchase record.
     * The adapter was built with this list, so every change is followed by notifyDataSetChanged.
     */
    private List dataList;
    /**
     * Replaced by a new dialog on each buy or cart click. It receives the header map and a mode
     * string.
     */
    private CloudPurchaseDetailDialog cloudPurchaseDetailDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The cast throws ClassCastException if the host is not a BaseActivity.
        mActivity = (BaseActivity) getActivity();

        rootView = inflater.inflate(R.layout.fragment_cloud_purchase_detail,
                container, false);

        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        toolbar.setTitle("商品详情");
        // Makes the toolbar the action bar, so the menu inflated in onCreateOptionsMenu appears on
        // it.
        mActivity.setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.nav_arrow);
        toolbar.setNavigationOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The throttle drops rapid repeat taps, so a double tap does not trigger two back
                // navigations.
                if (ClickThrottle.isClickAllowed()) {
                    mActivity.onBackPressed();
                }
            }
        });
        // Without this, Android does not call onCreateOptionsMenu or onOptionsItemSelected for
        // this fragment.
        setHasOptionsMenu(true);

        btn_cloud_purchase_detail_go = (Button) rootView
                .findViewById(R.id.btn_cloud_purchase_detail_go);
        pullToRefreshListView = (PullToRefreshListView) rootView
                .findViewById(R.id.pullToRefreshListView);
        // getArguments() must not be null here. The caller has to pass a Bundle holding
        // "lottery_id".
        lottery_id = getArguments().getString("lottery_id");

        dataList = new ArrayList();
        // The adapter is also given this fragment, not just the activity and the list.
        cloudPurchaseDetailAdapter = new CloudPurchaseDetailAdapter(mActivity,
                dataList, this);
        pullToRefreshListView.setAdapter(cloudPurchaseDetailAdapter);

        pullToRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // dataList.size() - 1 counts the records, leaving out the header. A new page is
                // fetched only when that count has reached begin_count, meaning the last page came
                // back full. After getData: 0 >= 0, so the first page loads. With 20 records and
                // begin_count 20 the next page loads. With 35 records and begin_count 40 loading
                // stops.
                if ((dataList.size() - 1) >= begin_count) {
                    getDataPurchaseRecord();
                }
            }
        });

        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // getData resets the offset as well. Setting it here first means a last-item event
                // fired before the header arrives starts from page zero.
                begin_count = 0;
                // The loading dialog is dismissed by the self-record response that ends the
                // getData chain, or by an error handler.
                mActivity.showLoadingDialog();
                getData();
            }
        });

        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_goods, menu);
        // Delegates to the activity to make the inflated menu's icons visible.
        mActivity.setMenuIconsVisible(menu, true);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;
        int id = item.getItemId();

        // Handles the home, share and cart actions. Any other id goes to the superclass, whose
        // result is returned.
        if (id == R.id.action_index) {
            mActivity.goHome();
        } else if (id == R.id.action_share) {
            // The share dialog gets this fragment, with this lottery's id and type, and calls back
            // into qq_share, share_to_wechat or sina_share.
            ShareDialogs.createShareDialog(mActivity, null, this, lottery_id, "cloudpurchase");
        } else if (id == R.id.action_cart) {
            // Opens the cloud-purchase cart with no extra arguments.
            mActivity.openCloudPurchaseCart(null);
        } else {
            ret = super.onOptionsItemSelected(item);
        }

        return ret;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Make the overflow menu show its icons
        if (menu != null && (menu.getClass() == MenuBuilder.class)) {
            // The method is looked up by name on MenuBuilder. Any reflection failure is swallowed,
            // and the menu then simply shows without icons.
            try {
                Method m = menu.getClass().getDeclaredMethod(
                        "setOptionalIconsVisible", Boolean.TYPE);
                m.setAccessible(true);
                m.invoke(menu, true);
            } catch (Exception ignored) {
            }
        }
        // The superclass call runs whether or not the reflection succeeded.
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, for example after returning from login or the cart. The whole list
        // is rebuilt from the server each time.
        mActivity.showLoadingDialog();
        getData();
    }

    public void getData() {
        // Clears before the request, so the header map from the response always lands at index 0.
        // Paged records are added after it, from the first page again.
        dataList.clear();
        begin_count = 0;

        // Starts from the activity's user parameters and adds the lottery id. The request, its
        // success listener, its error listener and these params are handed to the shared request
        // store, which sends it.
        Map params = mActivity.getUserParams();
        params.put("lottery_id", lottery_id);
        CacheManager.getInstance(mActivity).getStore()
                .add(new JsonPostRequest(mActivity,
                        mActivity.getServerAddress()
                                + "/app/cloudpurchase_lottery.htm",
                        new Response.ResponseListener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject json) {
                                // Any JSON or number error aborts the handler without a message.
                                // dataList then stays empty and the self-record request is not
                                // sent.
                                try {
                                    // A null response does nothing.
                                    if (json != null) {
                                        JSONObject data = json
                                                .getJSONObject("data");
                                        // Header row. Each value is stored as a String, and an
                                        // absent key becomes "". A JSON null becomes the text
                                        // "null", because "" + JSONObject.NULL turns it into a
                                        // string.
                                        Map map = new HashMap();
                                        map.put("id", data.has("id") ? ""
                                                + data.get("id") : "");
                                        map.put("status",
                                                data.has("status") ? "" + data
                                                        .get("status") : "");
                                        map.put("goods_id",
                                                data.has("goods_id") ? ""
                                                        + data.get("goods_id")
                                                        : "");
                                        // Saved for the share methods, which build the goods page
                                        // link from it.
                                        goods_id = "" + map.get("goods_id");
                                        map.put("lucky_code",
                                                data.has("lucky_code") ? ""
                                                        + data.get("lucky_code")
                                                        : "");
                                        map.put(
                                                "lucky_usertimes",
                                                data.has("lucky_usertimes") ? ""
                                                        + data.get("lucky_usertimes")
                                                        : "");
                                        map.put(
                                                "lucky_userphoto",
                                                data.has("lucky_userphoto") ? ""
                                                        + data.get("lucky_userphoto")
                                                        : "");
                                        map.put(
                                                "lucky_username",
                                                data.has("lucky_username") ? ""
                                                        + data.get("lucky_username")
                                                        : "");
                                        // Rounds to a whole-number string with half-up rounding:
                                        // "12.5" becomes "13" and "3.0" becomes "3". When the key
                                        // is absent it is left out of the map, not set to "".
                                        // Non-numeric text throws, and the outer catch then drops
                                        // the whole header.
                                        if (data.has("user_time_num_count")) {
                                            String s = "" + data.get("user_time_num_count");
                                            BigDecimal b = new BigDecimal(s);
                                            s = b.setScale(0, BigDecimal.ROUND_HALF_UP).toString();
                                            map.put(
                                                    "user_time_num_count",
                                                    s);
                                        }
                                        // Same rounding as above: "99.49" becomes "99" and "99.5"
                                        // becomes "100".
                                        if (data.has("lottery_num")) {
                                            String s = "" + data.get("lottery_num");
                                            BigDecimal b = new BigDecimal(s);
                                            s = b.setScale(0, BigDecimal.ROUND_HALF_UP).toString();
                                            map.put(
                                                    "lottery_num",
                                                    s);
                                        }
                                        map.put("expect",
                                                data.has("expect") ? ""
                                                        + data.get("expect")
                                                        : "");
                                        map.put("user_id",
                                                data.has("user_id") ? ""
                                                        + data.get("user_id")
                                                        : "");
                                        map.put(
                                                "purchased_times",
                                                data.has("purchased_times") ? ""
                                                        + data.get("purchased_times")
                                                        : "");
                                        map.put("period",
                                                data.has("period") ? ""
                                                        + data.get("period")
                                                        : "");
                                        map.put(
                                                "purchased_left_times",
                                                data.has("purchased_left_times") ? ""
                                                        + data.get("purchased_left_times")
                                                        : "");
                                        map.put(
                                                "deleteStatus",
                                                data.has("deleteStatus") ? ""
                                                        + data.get("deleteStatus")
                                                        : "");
                                        map.put("addTime",
                                                data.has("addTime") ? ""
                                                        + data.get("addTime")
                                                        : "");
                                        map.put(
                                                "announced_date",
                                                data.has("announced_date") ? ""
                                                        + data.get("announced_date")
                                                        : "");
                                        // The nested goods object is required. getJSONObject
                                        // throws if it is missing, and the header is then not
                                        // added.
                                        JSONObject cloudPurchaseGoods = data
                                                .getJSONObject("cloudPurchaseGoods");
                                        // Goods details kept in their own map, nested under
                                        // "goods_info" in the header row.
                                        Map map_info = new HashMap();
                                        map_info.put(
                                                "goods_description",
                                                cloudPurchaseGoods.has("goods_description") ? ""
                                                        + cloudPurchaseGoods.get("goods_description")
                                                        : "");
                                        map_info.put(
                                                "goods_name",
                                                cloudPurchaseGoods.has("goods_name") ? ""
                                                        + cloudPurchaseGoods.get("goods_name")
                                                        : "");
                                        share_goods_name = ""
                                                + map_info.get("goods_name");
                                        map_info.put(
                                            "primary_photo",
                                            cloudPurchaseGoods.has("primary_photo") ? ""
                                                    + cloudPurchaseGoods.get("primary_photo")
                                                    : "");
                                        // An absent primary_photo leaves "" here. The WeChat and
                                        // Weibo shares then use the launcher icon, while QQ
                                        // receives "" as its imageUrl.
                                        share_goods_img = ""
                                            + map_info.get("primary_photo");
                                        map_info.put(
                                                "goodsNum",
                                                cloudPurchaseGoods.has("goodsNum") ? ""
                                                        + cloudPurchaseGoods.get("goodsNum")
                                                        : "");
                                        map_info.put(
                                                "deleteStatus",
                                                cloudPurchaseGoods.has("deleteStatus") ? ""
                                                        + cloudPurchaseGoods.get("deleteStatus")
                                                        : "");
                                        map_info.put(
                                                "goods_detail",
                                                cloudPurchaseGoods.has("goods_detail") ? ""
                                                        + cloudPurchaseGoods.get("goods_detail")
                                                        : "");
                                        map_info.put(
                                                "sell_num",
                                                cloudPurchaseGoods.has("sell_num") ? ""
                                                        + cloudPurchaseGoods.get("sell_num")
                                                        : "");
                                        map_info.put(
                                                "class_id",
                                                cloudPurchaseGoods.has("class_id") ? ""
                                                        + cloudPurchaseGoods.get("class_id")
                                                        : "");
                                        map_info.put(
                                                "goods_price",
                                                cloudPurchaseGoods.has("goods_price") ? ""
                                                        + cloudPurchaseGoods.get("goods_price")
                                                        : "");
                                        map_info.put(
                                                "goods_status",
                                                cloudPurchaseGoods.has("goods_status") ? ""
                                                        + cloudPurchaseGoods.get("goods_status")
                                                        : "");
                                        map_info.put(
                                                "pay_type",
                                                cloudPurchaseGoods.has("pay_type") ? ""
                                                        + cloudPurchaseGoods.get("pay_type")
                                                        : "");
                                        map_info.put(
                                                "least_rmb",
                                                cloudPurchaseGoods.has("least_rmb") ? ""
                                                        + cloudPurchaseGoods.get("least_rmb")
                                                        : "");
                                        map_info.put(
                                                "id",
                                                cloudPurchaseGoods.has("id") ? ""
                                                        + cloudPurchaseGoods.get("id")
                                                        : "");
                                        map_info.put(
                                                "addTime",
                                                cloudPurchaseGoods.has("addTime") ? ""
                                                        + cloudPurchaseGoods.get("addTime")
                                                        : "");
                                        // secondary_photo has no has() check, so an absent key
                                        // throws. The value is turned into text and parsed again,
                                        // so either a JSON array or a string holding array text
                                        // works: ["a.jpg","b.jpg"] gives a list of two entries.
                                        String secondary_photo = ""
                                                + cloudPurchaseGoods
                                                        .get("secondary_photo");
                                        JSONArray jsonArray = new JSONArray(
                                                secondary_photo);
                                        List list = new ArrayList();
                                        for (int i = 0; i < jsonArray.length(); i++)
                                            list.add(jsonArray.get(i));
                                        map_info.put("secondary_photo", list);

                                        // The goods map is nested inside the header map, so the
                                        // adapter and the dialogs read both from a single row.
                                        map.put("goods_info", map_info);

                                        // Goes to index 0, because getData cleared the list before
                                        // sending the request.
                                        dataList.add(map);

                                        if (dataList.size() == 0) {
                                            pullToRefreshListView
                                                    .setVisibility(View.GONE);
                                            rootView.findViewById(R.id.nodata)
                                                    .setVisibility(
                                                            View.VISIBLE);
                                            rootView.findViewById(R.id.layout_cloud_purchase_detail_bottom)
                                                    .setVisibility(
                                                            View.GONE);

                                            rootView.findViewById(R.id.nodata_refresh)
                                                    .setOnClickListener(
                                                            new OnClickListener() {

                                                                @Override
                                                                public void onClick(
                                                                        View v) {
                                                                    begin_count = 0;
                                                                    dataList.clear();
                                                                    mActivity.showLoadingDialog();
                                                                    getData();
                                                                }
                                                            });
                                        } else {
                                            // Shows the list and the bottom bar and hides the
                                            // empty view, undoing a previous error state.
                                            pullToRefreshListView
                                                    .setVisibility(View.VISIBLE);
                                            rootView.findViewById(R.id.layout_cloud_purchase_detail_bottom)
                                                    .setVisibility(
                                                            View.VISIBLE);
                                            rootView.findViewById(R.id.nodata)
                                                    .setVisibility(View.GONE);
                                        }

                                        // Only status "5" shows the running layout with the buy
                                        // and cart buttons. Any other status, including "" or
                                        // "null", shows the finished layout with the go button.
                                        // The "" + prefix keeps the comparison free of a
                                        // NullPointerException.
                                        if ((""+map.get("status")).equals("5")) {
                                            rootView.findViewById(R.id.layout_cloud_purchase_detail_run).setVisibility(View.VISIBLE);
                                            rootView.findViewById(R.id.layout_cloud_purchase_detail_finish).setVisibility(View.GONE);
                                            // A logged-out user is sent to login. Otherwise a
                                            // dialog opens with this header map and mode "0",
                                            // while the cart button at the next listener uses mode
                                            // "1".
                                            rootView.findViewById(R.id.btn_cloud_purchase_detail_buy).setOnClickListener(new OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    if(mActivity.isLoggedIn()) {
                                                        cloudPurchaseDetailDialog = new CloudPurchaseDetailDialog(mActivity, R.style.AlertDialogStyle, map, "0");
                                                        cloudPurchaseDetailDialog.show();
                                                    } else {
                                                        mActivity.openLogin();
                                                    }
                                                }
                                            });
                                            // Same as the buy button, but the dialog gets mode
                                            // "1".
                                            rootView.findViewById(R.id.btn_cloud_purchase_detail_cart).setOnClickListener(new OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    if(mActivity.isLoggedIn()) {
                                                        cloudPurchaseDetailDialog = new CloudPurchaseDetailDialog(mActivity, R.style.AlertDialogStyle, map, "1");
                                                        cloudPurchaseDetailDialog.show();
                                                    } else {
                                                        mActivity.openLogin();
                                                    }
                                                }
                                            });
                                        } else {
                                            rootView.findViewById(R.id.layout_cloud_purchase_detail_run).setVisibility(View.GONE);
                                            rootView.findViewById(R.id.layout_cloud_purchase_detail_finish).setVisibility(View.VISIBLE);

                                            // Asks the server for the current period of this
                                            // lottery and opens its detail screen, or shows a
                                            // toast when the returned data object is empty.
                                            btn_cloud_purchase_detail_go.setOnClickListener(new OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    mActivity.showLoadingDialog();
                                                    Map param = mActivity.getUserParams();
                                                    param.put("lottery_id", lottery_id);
                                                    CacheManager.getInstance(mActivity).getStore().add(new JsonPostRequest(mActivity, mActivity.getServerAddress()
                                                            + "/app/cloudpurchase_current_lottery.htm", new Response.ResponseListener<JSONObject>() {
                                                        @Override
                                                        public void onResponse(JSONObject json) {
                                                            try {
                                                                if (json != null) {
                                                                    JSONObject data = json.getJSONObject("data");
                                                                    if (data.length() == 0) {
                                                                        Toast.makeText(mActivity, "没有最新一期了！", Toast.LENGTH_SHORT).show();
                                                                    } else {
                                                                        // This local lottery_id hides the field. The current
                                                                        // screen keeps its own id, and the new period's id
                                                                        // is passed to a new detail screen through the
                                                                        // bundle.
                                                                        String lottery_id = data.getString("id").toString();
                                                                        Bundle bundle = new Bundle();
                                                                        bundle.putString("lottery_id", lottery_id);
                                                                        mActivity.openCloudPurchaseDetail(bundle);
                                                                    }
                                                                    // Dismissal happens only for a non-null response
                                                                    // that parsed without an exception.
                                                                    mActivity.dismissLoadingDialog(0);
                                                                }
                                                            } catch (Exception ignored) {
                                                            }
                                                        }
                                                    }, new Response.ErrorListener() {
                                                        @Override
                                                        public void onErrorResponse(RequestError error) {
                                                            // Failure path for the go request. It closes the
                                                            // loading dialog with 1, where the success path uses
                                                            // 0, and leaves the screen as it is.
                                                            mActivity.dismissLoadingDialog(1);
                                                        }
                                                    }, param));
                                                }
                                            });
                                        }

                                        // Sent only after the header row exists, because the
                                        // self-record handler writes into dataList.get(0).
                                        getDataSelfPurchaseRecord();
                                    }
                                } catch (Exception ignored) {
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(RequestError error) {
                                // On a header failure the list and bottom bar are hidden and the
                                // empty view is shown. Its refresh button re-runs the whole
                                // getData chain.
                                mActivity.dismissLoadingDialog(1);
                                pullToRefreshListView.setVisibility(View.GONE);
                                rootView.findViewById(R.id.layout_cloud_purchase_detail_bottom)
                                        .setVisibility(View.GONE);
                                rootView.findViewById(R.id.nodata).setVisibility(View.VISIBLE);
                                rootView.findViewById(R.id.nodata_refresh)
                                        .setOnClickListener(new OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // getData clears the list and resets the offset too.
                                                // Setting begin_count first keeps the two in step if
                                                // a scroll event fires before the new response.
                                                begin_count = 0;
                                                mActivity.showLoadingDialog();
                                                getData();
                                            }
                                        });
                            }
                        }, params));
    }

    /**
     * Fetches one page of purchase records, starting at begin_count with select_count rows, and
     * appends them after the header and the earlier pages.
     */
    private void getDataPurchaseRecord() {
        // Shown for each page. The success handler dismisses it with 0 and the error handler with
        // 1.
        mActivity.showLoadingDialog();

        Map params = mActivity.getUserParams();
        params.put("lottery_id", lottery_id);
        // The paging window sent to the server, e.g. begin_count 40 with select_count 20 asks for
        // the third page.
        params.put("begin_count", begin_count);
        params.put("select_count", select_count);
        CacheManager.getInstance(mActivity).getStore()
                .add(new JsonPostRequest(mActivity,
                        mActivity.getServerAddress()
                                + "/app/buyer/cloudpurchase/lottery_record.htm",
                        new Response.ResponseListener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject json) {
                                if (json != null) {
                                    try {
                                        JSONArray data = json
                                                .getJSONArray("data");
                                        // Each record becomes a map of Strings, and an absent key
                                        // becomes "", as with the header.
                                        for (int i = 0; i < data.length(); i++) {
                                            JSONObject item = data
                                                    .getJSONObject(i);
                                            Map map = new HashMap();
                                            map.put("id", item.has("id") ? ""
                                                    + item.get("id") : "");
                                            map.put("purchased_codes",
                                                    item.has("purchased_codes") ? ""
                                                            + item.get("purchased_codes")
                                                            : "");
                                            map.put("status",
                                                    item.has("status") ? ""
                                                            + item.get("status")
                                                            : "");
                                            map.put("user_id",
                                                    item.has("user_id") ? ""
                                                            + item.get("user_id")
                                                            : "");
                                            map.put(
                                                    "purchased_times",
                                                    item.has("purchased_times") ? ""
                                                            + item.get("purchased_times")
                                                            : "");
                                            map.put("period",
                                                    item.has("period") ? ""
                                                            + item.get("period")
                                                            : "");
                                            map.put(
                                                    "purchased_left_times",
                                                    item.has("purchased_left_times") ? ""
                                                            + item.get("purchased_left_times")
                                                            : "");
                                            map.put(
                                                    "deleteStatus",
                                                    item.has("deleteStatus") ? ""
                                                            + item.get("deleteStatus")
                                                            : "");
                                            map.put("addTime",
                                                    item.has("addTime") ? ""
                                                            + item.get("addTime")
                                                            : "");
                                            map.put(
                                                    "user_name",
                                                    item.has("user_name") ? ""
                                                            + item.get("user_name")
                                                            : "");
                                            map.put(
                                                    "user_photo",
                                                    item.has("user_photo") ? ""
                                                            + item.get("user_photo")
                                                            : "");
                                            // Appended after the rows already present, so pages
                                            // add up in the order they arrive.
                                            dataList.add(map);
                                        }

                                        mActivity.dismissLoadingDialog(0);

                                        // The offset moves only after the loop has finished, e.g.
                                        // from 20 to 40. An exception while parsing leaves it as
                                        // it was.
                                        begin_count += select_count;

                                        // Tells the adapter that rows were added to the shared
                                        // list.
                                        cloudPurchaseDetailAdapter
                                                .notifyDataSetChanged();

                                        mActivity.dismissLoadingDialog(0);
                                    } catch (Exception ignored) {
                                    }
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(RequestError error) {
                                // A failed page load takes the same route as a header failure: the
                                // list is hidden and the retry reloads everything from getData.
                                mActivity.dismissLoadingDialog(1);
                                pullToRefreshListView.setVisibility(View.GONE);
                                rootView.findViewById(R.id.layout_cloud_purchase_detail_bottom)
                                        .setVisibility(View.GONE);
                                rootView.findViewById(R.id.nodata).setVisibility(View.VISIBLE);
                                rootView.findViewById(R.id.nodata_refresh)
                                        .setOnClickListener(new OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                begin_count = 0;
                                                mActivity.showLoadingDialog();
                                                getData();
                                            }
                                        });
                            }
                        }, params));
    }

    /**
     * Fetches the current user's own numbers for this lottery. The raw array items are stored as a
     * List under "list_number" in the header row at index 0.
     */
    private void getDataSelfPurchaseRecord() {
        Map params = mActivity.getUserParams();
        params.put("lottery_id", lottery_id);
        CacheManager.getInstance(mActivity).getStore().add(
                new JsonPostRequest(
                        mActivity,
                        mActivity.getServerAddress()
                                + "/app/buyer/cloudpurchase/lottery_self_record.htm",
                        new Response.ResponseListener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject json) {
                                if (json != null) {
                                    try {
                                        List list = new ArrayList();
                                        JSONArray data = json.getJSONArray("data");
                                        for (int i = 0; i < data.length(); i++) {
                                            list.add(data.get(i));
                                        }
                                        ((Map) dataList.get(0)).put("list_number", list);

                                        // This response is the last step of the getData chain, so
                                        // the pull-to-refresh indicator is closed here and not in
                                        // getData.
                                        pullToRefreshListView.onRefreshComplete();

                                        cloudPurchaseDetailAdapter.notifyDataSetChanged();

                                        mActivity.dismissLoadingDialog(0);
                                    } catch (Exception ignored) {
                                    }
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(RequestError error) {
                                // On failure the screen switches to the empty view, the same as a
                                // header failure, and its retry reloads through getData.
                                mActivity.dismissLoadingDialog(1);
                                pullToRefreshListView.setVisibility(View.GONE);
                                rootView.findViewById(R.id.layout_cloud_purchase_detail_bottom)
                                        .setVisibility(View.GONE);
                                rootView.findViewById(R.id.nodata).setVisibility(View.VISIBLE);
                                rootView.findViewById(R.id.nodata_refresh)
                                        .setOnClickListener(new OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                begin_count = 0;
                                                mActivity.showLoadingDialog();
                                                getData();
                                            }
                                        });
                            }
                        }, params));
    }

    /**
     * Shares the goods page to QQ. The Tencent instance is created once and kept on the activity
     * for later calls. flag 0 sends cflag 2 and any other value sends cflag 1. Success, cancel and
     * failure are reported through BaseUiListener toasts.
     */
    public void qq_share(int flag) {
        if (mActivity.tencentApi == null) {
            mActivity.tencentApi = Tencent.createInstance(
                    AppConfig.tencentAppId,
                    mActivity.getApplicationContext());
        }
        Bundle bundle = new Bundle();
        bundle.putInt("req_type", 1);// 图文分享
        bundle.putString("title", share_goods_name);
        bundle.putString("summary", getString(R.string.share_tip));
        // Link to the goods page: server URL + "/wap/goods.htm?id=" + goods_id. It is the same
        // link used for WeChat and Weibo.
        bundle.putString("targetUrl", ServerConfig.getServerUrl(mActivity)
                + "/wap/goods.htm?id=" + goods_id);
        bundle.putString("imageUrl", share_goods_img);
        bundle.putString("appName", getString(R.string.app_name));
        if (flag == 0) {
            bundle.putInt("cflag", 2);
        } else {
            bundle.putInt("cflag", 1);
        }

        mActivity.tencentApi.shareToQQ(mActivity, bundle,
                new BaseUiListener());
    }

    /**
     * Shares the goods page to WeChat. The WeChat API object is created once and stored on the
     * activity. scene 0 goes to a chat session and any other value goes to the timeline, as chosen
     * in share_wx.
     */
    public void share_to_wechat(int scene) {
        if (mActivity.wxApi == null) {
            mActivity.wxApi = WXAPIFactory.createWXAPI(mActivity,
                    AppConfig.wxAppId);
        }

        // Without the WeChat app installed only a toast is shown, and nothing is sent.
        if (!mActivity.wxApi.isWXAppInstalled()) {
            Toast.makeText(mActivity, "您还未安装微信客户端,无法进行分享",
                    Toast.LENGTH_SHORT).show();
        } else {
            // With an image URL the bitmap is fetched through Fresco. With no URL the launcher
            // icon is used as the thumbnail.
            if (share_goods_img != null && !share_goods_img.equals("")) {
                ImageRequest imageRequest = ImageRequestBuilder
                        .newBuilderWithSource(Uri.parse(share_goods_img))
                        .setProgressiveRenderingEnabled(true).build();
                DataSource<CloseableReference<CloseableImage>> dataSource = Fresco
                        .getImagePipeline().fetchDecodedImage(imageRequest,
                                mActivity);
                // CallerThreadExecutor runs the callback on the thread that delivers the result.
                // The bitmap is only guaranteed valid inside onNewResultImpl, which is why
                // share_wx turns it into bytes right away.
                dataSource.subscribe(new BaseBitmapDataSubscriber() {
                    @Override
                    public void onNewResultImpl(Bitmap result) {
                        share_wx(result, scene);
                    }

                    // If the image fetch fails, nothing is shared and no message is shown.
                    @Override
                    public void onFailureImpl(
                            DataSource<CloseableReference<CloseableImage>> dataSource) {

                    }
                }, CallerThreadExecutor.getInstance());
            } else {
                // Decodes the launcher icon from resources to use as the thumbnail.
                share_wx(BitmapFactory.decodeResource(getResources(),
                        R.mipmap.ic_launcher), scene);
            }
        }
    }

    /**
     * Builds a WeChat webpage message pointing at the goods page, with the goods name as title and
     * the share tip as description. It then sends it to the chat or timeline scene chosen by type.
     */
    private void share_wx(Bitmap bmp, int type) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = ServerConfig.getServerUrl(mActivity)
                + "/wap/goods.htm?id=" + goods_id;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = share_goods_name;
        msg.description = getString(R.string.share_tip);
        // needRecycle is false, so the bitmap is left for Fresco or the resource decoder to
        // manage.
        msg.thumbData = bmpToByteArray(bmp, false);

        final SendMessageToWX.Req req = new SendMessageToWX.Req();
        // A prefix plus the current time in milliseconds gives each request its own transaction
        // string.
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        // 0 发送给微信好友 1朋友圈
        req.scene = type == 0 ? SendMessageToWX.Req.WXSceneSession
                : SendMessageToWX.Req.WXSceneTimeline;
        mActivity.wxApi.sendReq(req);
    }

    /**
     * Returns type followed by the current milliseconds, or only the milliseconds when type is
     * null, so two calls in the same millisecond give the same string.
     */
    public static String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis())
                : type + System.currentTimeMillis();
    }

    /**
     * Passed to shareToQQ. It shows a short toast for success, cancel or failure and ignores the
     * result object and the error details.
     */
    public class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object o) {
            Toast.makeText(mActivity, "分享成功", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel() {
            Toast.makeText(mActivity, "分享取消", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(UiError uiError) {
            Toast.makeText(mActivity, "分享失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 新浪分享
     */
    public void sina_share() {
        // weiboApi is not created here, unlike the QQ and WeChat objects. The activity must
        // already hold one, or this line throws NullPointerException.
        if (!mActivity.weiboApi.isWeiboAppInstalled()) {
            Toast.makeText(mActivity, "您还未安装新浪微博客户端,无法进行分享",
                    Toast.LENGTH_SHORT).show();
        } else {
            // With an image URL the bitmap is fetched through Fresco. With no URL the launcher
            // icon is used instead.
            if (share_goods_img != null && !share_goods_img.equals("")) {
                ImageRequest imageRequest = ImageRequestBuilder
                        .newBuilderWithSource(Uri.parse(share_goods_img))
                        .setProgressiveRenderingEnabled(true).build();
                DataSource<CloseableReference<CloseableImage>> dataSource = Fresco
                        .getImagePipeline().fetchDecodedImage(imageRequest,
                                mActivity);
                // The bitmap is only guaranteed valid during this callback, and share_wb hands it
                // to the Weibo objects while still inside it.
                dataSource.subscribe(new BaseBitmapDataSubscriber() {
                    @Override
                    public void onNewResultImpl(Bitmap result) {
                        share_wb(result);
                    }

                    // A failed fetch sends nothing to Weibo and shows no message.
                    @Override
                    public void onFailureImpl(
                            DataSource<CloseableReference<CloseableImage>> dataSource) {

                    }
                }, CallerThreadExecutor.getInstance());
            } else {
                // Falls back to the launcher icon when there is no image URL.
                share_wb(BitmapFactory.decodeResource(getResources(),
                        R.mipmap.ic_launcher));
            }
        }
    }

    /**
     * Builds a Weibo message with the share tip as text, the bitmap as the image, and a webpage
     * card with the same bitmap as its thumbnail. It sends the message through the activity's
     * Weibo API, using the current milliseconds as the transaction.
     */
    public void share_wb(Bitmap bmp) {
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        TextObject text = new TextObject();
        text.text = getString(R.string.share_tip);
        weiboMessage.textObject = text;
        ImageObject image = new ImageObject();
        image.setImageObject(bmp);
        weiboMessage.imageObject = image;
        WebpageObject mediaObject = new WebpageObject();
        // A fresh GUID is generated for each share's webpage object.
        mediaObject.identify = Utility.generateGUID();
        // Title is the goods name, "@", then the app name, e.g. "Shoes@" followed by the app name.
        mediaObject.title = (share_goods_name + "@" + getString(R.string.app_name));
        mediaObject.description = getString(R.string.share_tip);
        mediaObject.setThumbImage(bmp);
        mediaObject.actionUrl = ServerConfig.getServerUrl(mActivity)
                + "/wap/goods.htm?id=" + goods_id;
        mediaObject.defaultText = getString(R.string.share_tip);
        weiboMessage.mediaObject = mediaObject;
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;
        mActivity.weiboApi.sendRequest(mActivity, request);
    }

    /**
     * Compresses the bitmap to PNG bytes, used for the WeChat thumbnail. When needRecycle is true
     * the bitmap is recycled after compressing, so the caller must not use it again.
     */
    public static byte[] bmpToByteArray(final Bitmap bmp,
                                        final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument 100 has no effect on the output.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        // Closing a ByteArrayOutputStream has no effect on the bytes already copied out. A failure
        // here is only logged, and the result is still returned.
        try {
            output.close();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        return result;
    }
}

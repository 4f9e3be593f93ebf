/*
 * Shows the detail screen for one demand and the suppliers who answered it, using a JSON response
 * posted to the showVariedReqDetail endpoint. onCreateView binds the views, reads demandId from
 * the arguments and calls initData. initData queues the request, and its listener fills the header
 * text views and up to three item rows. It also builds two parallel lists, one entry per supplier,
 * for DemandSupplyAdapter. The data is loaded again in onResume, and in onActivityResult when a
 * child screen returns request code 0 with result 100. After each adapter is set, the list is
 * stretched to the height of all its rows.
 */
package com.milefen.b2b2c.buyer.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.milefen.b2b2c.buyer.R;
import com.milefen.b2b2c.buyer.activity.BaseActivity;
import com.milefen.b2b2c.buyer.adapter.DemandSupplyAdapter;
import com.milefen.b2b2c.buyer.network.JsonPostRequest;
import com.milefen.b2b2c.buyer.network.RequestError;
import com.milefen.b2b2c.buyer.network.Response;
import com.milefen.b2b2c.buyer.util.CacheManager;
import com.milefen.b2b2c.buyer.util.ClickThrottle;
import com.milefen.b2b2c.buyer.util.ServerConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TwoDemandDetailsFragment extends Fragment {
  private View rootView;
  private BaseActivity mActivity;
  /**
   * The second and third item rows are shown or hidden by initData to match how many demand items
   * the response holds.
   */
  private TableRow row_2,row_3;
  private ListView my_list;
  private TextView shop_name,nicheng,publishitime,endtime,city,count,price_type,
      type_1,type_2,type_3,goods_name1,price1,number1,unit1,describe1,
      goods_name2,price2,number2,unit2,describe2,goods_name3,price3,
      number3,unit3,describe3,shop_supplier,total,shop_supply;
  private ImageView is_shiming;
  private DemandSupplyAdapter mAdapter;
  /**
   * One entry per supplier, in the same order as mData, holding a list of at most three detail
   * maps for that supplier.
   */
  private List mDatas = new ArrayList();
  /**
   * One map of flat fields per supplier, so index m here and index m in mDatas describe the same
   * supplier.
   */
  private List<Map> mData = new ArrayList<Map>();
  private String demandId,authStatus,storeName,store_logo,supply_date;
  private RelativeLayout rl_btn;
  /**
   * current_supid is only assigned when the response's userType is "4", so for other user types it
   * keeps whatever value it had before (null at first).
   */
  private String current_supid,userType;

  private IntentFilter intentFilter;

  /**
   * Posts the user's parameters plus reqId to the server and rebuilds the screen inside the
   * response listener, so every view is written after the network reply arrives and not when this
   * method returns.
   */
  private void initData() {
    // The reqId key is added to the map that mActivity.getUserParams() returns.
    Map params = mActivity.getUserParams();

      params.put("reqId", demandId);

    // The request goes into the shared store from CacheManager, which sends it. The error listener
    // is empty, so a failed request leaves the current views unchanged.
    CacheManager.getInstance(mActivity).getStore().add(
        new JsonPostRequest(mActivity, ServerConfig.getServerUrl(mActivity)+ "/app/gxdt/showVariedReqDetail.htm",
            new Response.ResponseListener<JSONObject>() {

              @Override
              public void onResponse(JSONObject response) {
                Log.d("mddddddddddddd",response.toString());
                try {
                  // userType and sum_price are read before the code check. If a response lacks
                  // either key, a JSONException is thrown and the catch block skips the rest, even
                  // for code 100.
                  int code = response.getInt("code");
                  userType = response.getString("userType");
                  total.setText(response.getString("sum_price"));
                  if (userType.equals("4")) {
                    current_supid = response.getString("current_supid");
                  }
                  // Codes 100 and 503 both fill the screen. Code 500 only shows a parameter-error
                  // toast, and any other code changes nothing after total.
                  if (code == 100 || code == 503) {

                    shop_name.setText(response.getString("reqName"));
                    nicheng.setText(response.getString("publisher"));
                    if (response.getString("authStatus").equals("checked")) {
                      is_shiming.setVisibility(View.VISIBLE);
                    } else {
                      is_shiming.setVisibility(View.GONE);
                    }
                    publishitime.setText(response.getString("publishDate"));
                    endtime.setText(response.getString("deadline"));
                    // City and province are joined with no separator, so "A" and "B" show as "AB".
                    city.setText(response.getString("city_name") + response.getString("province_name"));
                    // The total count comes from req_details_size, not from the length of
                    // req_details, so it can be larger than the three rows shown.
                    count.setText("共" + response.getString("req_details_size") + "条，查看详情");
                    JSONArray array = response.getJSONArray("req_details");
                    // For example, one item hides rows 2 and 3, and two items hide only row 3. Any
                    // other length shows both rows, including zero and more than three.
                    if (array.length()==1){
                      row_2.setVisibility(View.GONE);
                      row_3.setVisibility(View.GONE);
                    }else if (array.length()==2){
                      row_2.setVisibility(View.VISIBLE);
                      row_3.setVisibility(View.GONE);
                    }else {
                      row_2.setVisibility(View.VISIBLE);
                      row_3.setVisibility(View.VISIBLE);
                    }

                    // Only indexes 0, 1 and 2 have matching views, so items after the third are
                    // read but never displayed.
                    for (int n = 0; n < array.length(); n++) {

                      if (n == 0) {
                        type_1.setText(array.getJSONObject(n).getString("req_d_type"));
                        goods_name1.setText(array.getJSONObject(n).getString("req_d_name"));
                        price1.setText(array.getJSONObject(n).getString("req_d_price"));
                        number1.setText(array.getJSONObject(n).getString("req_d_count"));
                        unit1.setText(array.getJSONObject(n).getString("req_d_totalPrice"));
                        describe1.setText(array.getJSONObject(n).getString("req_d_des"));
                      } else if (n == 1) {

                        type_2.setText(array.getJSONObject(n).getString("req_d_type"));
                        goods_name2.setText(array.getJSONObject(n).getString("req_d_name"));
                        price2.setText(array.getJSONObject(n).getString("req_d_price"));
                        number2.setText(array.getJSONObject(n).getString("req_d_count"));
                        unit2.setText(array.getJSONObject(n).getString("req_d_totalPrice"));
                        describe2.setText(array.getJSONObject(n).getString("req_d_des"));
                      } else if (n == 2) {

                        type_3.setText(array.getJSONObject(n).getString("req_d_type"));
                        goods_name3.setText(array.getJSONObject(n).getString("req_d_name"));
                        price3.setText(array.getJSONObject(n).getString("req_d_price"));
                        number3.setText(array.getJSONObject(n).getString("req_d_count"));
                        unit3.setText(array.getJSONObject(n).getString("req_d_totalPrice"));
                        describe3.setText(array.getJSONObject(n).getString("req_d_des"));

                      }
                    }


                    JSONArray supplys = response.getJSONArray("supplys");
                    shop_supplier.setText("供货商（" + supplys.length() + "）");
                    // Both lists are cleared together before the rebuild so they stay the same
                    // length and aligned by index. A repeated load would otherwise add the
                    // suppliers a second time.
                    mData.clear();
                    mDatas.clear();
                    for (int m = 0; m < supplys.length(); m++) {

                      Map map = new HashMap();

                      map.put("authStatus", supplys.getJSONObject(m).getString("authStatus"));
                      map.put("storeName", supplys.getJSONObject(m).getString("storeName"));

                      map.put("store_logo", supplys.getJSONObject(m).getString("store_logo"));
                      map.put("supply_date", supplys.getJSONObject(m).getString("supply_date"));
                      map.put("total_bar", supplys.getJSONObject(m).getString("total_bar"));
                      map.put("net", supplys.getJSONObject(m).getString("net"));
                      map.put("publish", supplys.getJSONObject(m).getString("publish"));
                      map.put("status", supplys.getJSONObject(m).getString("status"));
                      // supid, bargain_id and indent may be missing from a supplier and then
                      // default to an empty string. Every other key here is required, and a
                      // missing one ends parsing in the catch block.
                      map.put("supid", supplys.getJSONObject(m).has("supid") ? supplys.getJSONObject(m).getString("supid"):"");
                      map.put("bargain_id", supplys.getJSONObject(m).has("bargain_id") ? supplys.getJSONObject(m).getString("bargain_id"):"");
                      map.put("indent", supplys.getJSONObject(m).has("indent") ? supplys.getJSONObject(m).getString("indent"):"");

                      JSONArray bargain_details = supplys.getJSONObject(m).getJSONArray("bargain_details");
                      // count stores the full number of bargain details. With five details, count
                      // is "5" while the list built below keeps only three.
                      map.put("count", "" + bargain_details.length());

                      mData.add(map);
                      List list = new ArrayList();
                      for (int n = 0; n < bargain_details.length(); n++) {

                        // Caps each supplier's detail list at the first three entries. Later ones
                        // are skipped but still counted above.
                        if (n < 3) {
                          Map map_1 = new HashMap();
                          map_1.put("type", bargain_details.getJSONObject(n).getString("type"));
                          map_1.put("name", bargain_details.getJSONObject(n).getString("name"));
                          map_1.put("price", bargain_details.getJSONObject(n).getString("price"));
                          // Count and unit are joined as strings with no space, for example "10"
                          // and "kg" give "10kg".
                          map_1.put("numberandunit", bargain_details.getJSONObject(n).getString("count") + bargain_details.getJSONObject(n).getString("unit"));
                          map_1.put("totalPrice", bargain_details.getJSONObject(n).getString("totalPrice"));
                          map_1.put("des", bargain_details.getJSONObject(n).getString("des"));
                          list.add(map_1);
                        }
                      }
                      mDatas.add(list);
                    }

                    // A new adapter is created on each successful load, and it receives this
                    // fragment so its rows can call back into it.
                    mAdapter = new DemandSupplyAdapter(mActivity, mDatas, mData,userType,current_supid,demandId,TwoDemandDetailsFragment.this);
                    my_list.setAdapter(mAdapter);
                    // Called after setAdapter, because the height helper returns early while the
                    // list has no adapter.
                    setListViewHeightBasedOnChildren(my_list);
                    mAdapter.notifyDataSetChanged();

                  } else if (code == 500) {
                    Toast.makeText(mActivity, "参数错误", Toast.LENGTH_SHORT).show();
                  }
                } catch (JSONException e) {
                  ThrowableExtension.printStackTrace(e);
                }
              }

            }, new Response.ErrorListener() {

          @Override
          public void onErrorResponse(RequestError error) {
          }
        }, params));
  }


  /**
   * Tapping the item-count text opens the description screen for the same demandId through the
   * hosting activity.
   */
  private void initOclick() {
    count.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Bundle bundle = new Bundle();
        bundle.putString("demandId", demandId);
       mActivity.openDescribeDetails(bundle);
      }
    });
  }

  /**
   * Every id looked up here must exist in fragment_two_demand, because the views are used later
   * without null checks.
   */
  private void initView(View rootView) {
    row_2 = (TableRow) rootView.findViewById(R.id.row_2);
    row_3 = (TableRow) rootView.findViewById(R.id.row_3);
    my_list = (ListView) rootView.findViewById(R.id.my_list);
    shop_name = (TextView) rootView.findViewById(R.id.shop_name);
    nicheng = (TextView) rootView.findViewById(R.id.nicheng);
    is_shiming = (ImageView) rootView.findViewById(R.id.is_shiming);
    publishitime = (TextView) rootView.findViewById(R.id.publishitime);
    endtime = (TextView) rootView.findViewById(R.id.endtime);
    city = (TextView) rootView.findViewById(R.id.city);
    count = (TextView) rootView.findViewById(R.id.count);
    price_type = (TextView) rootView.findViewById(R.id.price_type);
    type_1 = (TextView) rootView.findViewById(R.id.type_1);
    goods_name1 = (TextView) rootView.findViewById(R.id.goods_name1);
    price1 = (TextView) rootView.findViewById(R.id.price1);
    number1 = (TextView) rootView.findViewById(R.id.number1);
    unit1 = (TextView) rootView.findViewById(R.id.unit1);
    describe1 = (TextView) rootView.findViewById(R.id.describe1);
    type_2 = (TextView) rootView.findViewById(R.id.type_2);
    goods_name2 = (TextView) rootView.findViewById(R.id.goods_name2);
    price2 = (TextView) rootView.findViewById(R.id.price2);
    number2 = (TextView) rootView.findViewById(R.id.number2);
    unit2 = (TextView) rootView.findViewById(R.id.unit2);
    describe2 = (TextView) rootView.findViewById(R.id.describe2);
    type_3 = (TextView) rootView.findViewById(R.id.type_3);
    goods_name3 = (TextView) rootView.findViewById(R.id.goods_name3);
    price3 = (TextView) rootView.findViewById(R.id.price3);
    number3 = (TextView) rootView.findViewById(R.id.number3);
    unit3 = (TextView) rootView.findViewById(R.id.unit3);
    describe3 = (TextView) rootView.findViewById(R.id.describe3);
    shop_supplier = (TextView) rootView.findViewById(R.id.shop_supplier);
    rl_btn = (RelativeLayout) rootView.findViewById(R.id.rl_btn);
    total = (TextView) rootView.findViewById(R.id.total);

    shop_supply = (TextView) rootView.findViewById(R.id.shop_supply);
    // This click sends its own request with reqId "20" instead of demandId. It only logs the reply
    // and does not update any view.
    shop_supply.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Map params = mActivity.getUserParams();

        params.put("reqId", "20");

        CacheManager.getInstance(mActivity).getStore().add(
            new JsonPostRequest(mActivity, ServerConfig.getServerUrl(mActivity)+ "/app/gxdt/showVariedReqDetail.htm",
                new Response.ResponseListener<JSONObject>() {

                  @Override
                  public void onResponse(JSONObject response) {
                    Log.d("mdddddddddddd",response.toString());
                  }

                }, new Response.ErrorListener() {

              @Override
              public void onErrorResponse(RequestError error) {
              }
            }, params));
      }
    });

  }
  /**
   * fragment传值
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Only request code 0 with result code 100 triggers a reload; every other combination is
    // ignored.
    super.onActivityResult(requestCode, resultCode, data);
    switch (requestCode) {
      case 0:
        if (resultCode == 100) {
          initData();
        }
        break;

      default:
        break;
    }
  }
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.fragment_two_demand, container, false);
    // The host must be a BaseActivity, since the toolbar setup, the user params and the
    // detail-screen navigation all use its methods.
    mActivity = (BaseActivity) getActivity();
    Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
    toolbar.setTitle("需求详情");
    mActivity.setSupportActionBar(toolbar);
    toolbar.setNavigationIcon(R.mipmap.nav_arrow); // 设置返回键图标
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {

      public void onClick(View v) {

        // ClickThrottle.isClickAllowed() gates the back action, so taps it rejects do nothing.
        if (ClickThrottle.isClickAllowed()) {
          mActivity.onBackPressed();
        }
      }

    });
    // The fragment must be created with an arguments Bundle that contains demandId. A missing
    // Bundle throws here, and a missing key sends a null reqId.
    demandId = getArguments().getString("demandId");
    initView(rootView);
    initData();
    initOclick();
// On first creation the adapter is normally set only later in the response listener, so unless one
// already exists this call returns without changing the height.
setListViewHeightBasedOnChildren(my_list);
    return rootView;
  }

  @Override
    public void onResume() {
      // initData runs on every resume, so after onCreateView the first show sends a second
      // request, and each load rebuilds the adapter and lists.
      super.onResume();
    initData();
    }

  /**
   * Gives the ListView a fixed height equal to all of its rows plus dividers. This lets a list
   * inside a scrolling layout show every supplier instead of scrolling on its own.
   */
  public void setListViewHeightBasedOnChildren(ListView listView) {
    // 获取ListView对应的Adapter
    ListAdapter listAdapter = listView.getAdapter();
    if (listAdapter == null) {
      return;
    }
    int totalHeight = 0;
    for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
      // Each row is inflated fresh with no recycled view, only to be measured, so the cost grows
      // with the supplier count.
      View listItem = listAdapter.getView(i, null, listView);
      // Measuring with 0, 0 (unspecified) gives each row its natural size, not a size limited by
      // the list's current width.
      listItem.measure(0, 0); // 计算子项View 的宽高
      totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
    }
    ViewGroup.LayoutParams params = listView.getLayoutParams();
    // For example, three rows of 200 pixels with a divider of 2 give 600 + 2 × 2 = 604, because
    // there is one divider fewer than rows.
    params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
    // listView.getDividerHeight()获取子项间分隔符占用的高度
    // params.height最后得到整个ListView完整显示需要的高度
    listView.setLayoutParams(params);
  }
}

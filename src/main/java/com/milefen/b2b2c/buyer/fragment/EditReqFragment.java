/*
 * Edit form for an existing demand. It is filled from a serialized OrderInfo passed in the
 * arguments under "mDatas". onCreateView binds the views first, then wires the date row, queues
 * the goods-class request and fills the fields. Those steps depend on that order because each uses
 * views bound by initView. The date row opens a picker whose result is written back into the time
 * field. The goods-class response fills two parallel lists and the category spinner. A result
 * carrying the extra "current" replaces the description text.
 */
package com.milefen.b2b2c.buyer.fragment;

import android.app.DatePickerDialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.milefen.b2b2c.buyer.R;
import com.milefen.b2b2c.buyer.activity.MainActivity;
import com.milefen.b2b2c.buyer.util.CacheManager;
import com.milefen.b2b2c.buyer.util.ClickThrottle;
import com.milefen.b2b2c.buyer.network.JsonPostRequest;
import com.milefen.b2b2c.buyer.network.Response;
import com.milefen.b2b2c.buyer.network.RequestError;
import com.milefen.b2b2c.buyer.models.OrderData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditReqFragment extends Fragment {
    private MainActivity mActivity;
    private View rootView;
    private EditText demand_name;
    private EditText demand_shop_name;
    private EditText demand_time;
    private EditText price_num, number_num;
    private TextView describe_text;
    private TextView city;
    private Calendar calendar;
    private String endTime;
    private Spinner spinner;
    private Spinner spinner_choose;
    /**
     * The demand being edited, read from the arguments in initData.
     */
    private OrderData.OrderInfo bean;
    private String addr_province, addr_city;
    private String province_id, city_id;
    private String total_price, per_price;
    private String type_price;
    private String num, goodClass;
    private String demandDesc;
    private String goodName;
    private String demandName;
    private RelativeLayout rl_edit_time;
   @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_edit_demand, container, false);
        mActivity = (MainActivity) getActivity();
        calendar = Calendar.getInstance();
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        toolbar.setTitle("修改需求");
        mActivity.setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.nav_arrow);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (ClickThrottle.isClickAllowed()) {
                    mActivity.onBackPressed();
                }
            }
        });
        initView(rootView);
        initOclick();
        initType();
        initData();
        return rootView;
    }

    private void initData() {
        // Precondition: the arguments must hold an OrderInfo under "mDatas"; otherwise bean is
        // null and the setText calls below throw.
        bean = (OrderData.OrderInfo) getArguments().getSerializable("mDatas");
        demand_name.setText(bean.getText14());
        demand_time.setText(bean.getText4());
        demand_shop_name.setText(bean.getText5());
        price_num.setText(bean.getText8());
        number_num.setText(bean.getText7());
        // The two parts are joined with no separator.
        city.setText(bean.getText11()+bean.getText2());
        describe_text.setText(bean.getText16());
    }
    /**
     * The picker reports a 0-based month, so endTime adds one and does not zero-pad. For example,
     * month index 2, day 5 gives "Y-3-5" in the time field.
     */
    DatePickerDialog.OnDateSetListener dateSet=new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int month, int day){
            calendar.set(Calendar.YEAR,year);
            calendar.set(Calendar.MONTH, month +1);
            calendar.set(Calendar.DAY_OF_MONTH, day);
            endTime = year+"-"+(month+1)+"-"+day;
            demand_time.setText(endTime);
        }
    };

    private void initOclick() {
        // Each tap builds a fresh dialog that opens on today's date, with the max date set to
        // today.
        rl_edit_time.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickThrottle.isClickAllowed()) {
                    Date nowDate = new Date();
                    calendar.setTime(nowDate);
                    Calendar calendar = Calendar.getInstance();
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

                    DatePickerDialog dialog = new DatePickerDialog(mActivity, dateSet, calendar.get(calendar.YEAR),
                            calendar.get(calendar.MONTH) + 1, calendar.get(calendar.DAY_OF_MONTH));

                    DatePicker datePicker = dialog.getDatePicker();

                    try {
                        // Dates after today cannot be picked. The max is today's y-M-d string
                        // parsed back, i.e. midnight today. A parse failure is swallowed, and the
                        // dialog is then not shown.
                        datePicker.setMinDate(formatter.parse("1900-01-01").getTime());
                        datePicker.setMaxDate(formatter.parse(calendar.get(calendar.YEAR) + "-" +
                                (calendar.get(calendar.MONTH) +
                                        1) + "-" + calendar.get(calendar.DAY_OF_MONTH)).getTime());
                        dialog.show();
                    } catch (Exception ignored) {

                    }
                }
            }
        });


    }
    private String numUnit = "kg";

    /**
     * Parallel to shopTypeId: index i in one list names the class whose id is at index i in the
     * other.
     */
    private List<String> shopTypeName = new ArrayList<String>();
    private List<String> shopTypeId = new ArrayList<String>();

    private void initType() {
        Map<String, String> params = mActivity.getUserParams();
        JsonPostRequest request = new JsonPostRequest(getActivity(),
                getResources().getString(R.string.http_url) + "/app/goodsclass.htm",
                new Response.ResponseListener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject reponse) {
                        try {
                            // Only a response whose "code" is the string "true" updates the lists.
                            // Other responses leave the spinner as it was, with no message.
                            if (reponse != null && reponse.getString("code").equals("true")) {
                                JSONArray array1 = reponse
                                        .getJSONArray("goodsclass_list");
                                shopTypeName.clear();
                                shopTypeId.clear();
                                for (int i = 0; i < array1.length(); i++) {
                                    JSONObject object = (JSONObject) array1.get(i);
                                    // Missing keys get placeholder text instead of being skipped,
                                    // so both lists keep the same length and indexes stay aligned.
                                    shopTypeName.add(object.has("className") ? object.getString
                                            ("className") : "未知类型");
                                    shopTypeId.add(object.has("id") ? object.getString("id") : "未知id");
                                }

                                // The adapter wraps shopTypeName directly, so the spinner
                                // positions match the shopTypeId indexes.
                                ArrayAdapter<String> adapter = new ArrayAdapter<String>(mActivity, android.R.layout.simple_spinner_item, shopTypeName);
                                spinner_choose.setAdapter(adapter);
                                int count = adapter.getCount();
                                Log.e("打开了房间打开了房间看了大家分开来的", "" + count);
                                // Preselects the entry labelled 运动户外. If several match, the last
                                // one wins; if none match, the spinner keeps its default first
                                // position.
                                for(int i = 0; i < count; i++) {
                                    String str = adapter.getItem(i).toString();
                                    if("运动户外".equals(str)) {
                                        spinner_choose.setSelection(i);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            ThrowableExtension.printStackTrace(e);
                            // The response can arrive after the fragment has left its activity, so
                            // the toast is skipped when getActivity() is null.
                            if (getActivity() != null) {
                                Toast.makeText(getActivity(), "网络加载异常", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "网络连接失败", Toast.LENGTH_SHORT).show();
                }
            }
        }, params);
        // Each successful response clears shopTypeName and shopTypeId before refilling them, so
        // recreating the view does not duplicate the entries.
        CacheManager.getInstance(getActivity()).getStore().add(request);
    }

    private void initView(View rootView) {
        demand_name = (EditText) rootView.findViewById(R.id.demand_name);
        demand_time = (EditText) rootView.findViewById(R.id.demand_time);
        demand_shop_name = (EditText) rootView.findViewById(R.id.demand_shop_name);

        spinner = (Spinner) rootView.findViewById(R.id.spinner);

        price_num = (EditText) rootView.findViewById(R.id.price_num);
        number_num = (EditText) rootView.findViewById(R.id.number_num);

        city = (TextView) rootView.findViewById(R.id.city);
        describe_text = (TextView) rootView.findViewById(R.id.describe_text);

        spinner_choose = (Spinner) rootView.findViewById(R.id.spinner_choose);
        rl_edit_time = (RelativeLayout) rootView.findViewById(R.id.rl_edit_time);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bundle extras = data != null ? data.getExtras() : null;
        if (extras != null && extras.containsKey("current")) {
            demandDesc = extras.getString("current");
            if (describe_text != null) {
                describe_text.setText(demandDesc);
            }

        }
    }
}

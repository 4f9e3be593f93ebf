/*
 * Loads one bargain from the server into an editable price table, lets the user recompute totals,
 * and posts the edited table back. On view creation the fragment binds its views, posts bar_id to
 * show_varied_bargain.htm and, from the reply, appends one row per bar_details entry plus a
 * closing freight row to text_tab, keeping each item row's sup_goods_id in a parallel list. The
 * calculate image multiplies price by count per item row, fills row and overall totals, and sets
 * the flag that unlocks submit. Submit runs the calculation again, reads every row into a JSON
 * array plus freight, totals and supid, and posts them to update_varied_bargain.htm. On code 100
 * it reports result 100 to the target fragment and goes back.
 */
package com.milefen.b2b2c.buyer.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.milefen.b2b2c.buyer.R;
import com.milefen.b2b2c.buyer.activity.BaseActivity;
import com.milefen.b2b2c.buyer.util.CacheManager;
import com.milefen.b2b2c.buyer.util.ClickThrottle;
import com.milefen.b2b2c.buyer.util.ServerConfig;
import com.milefen.b2b2c.buyer.network.JsonPostRequest;
import com.milefen.b2b2c.buyer.network.RequestError;
import com.milefen.b2b2c.buyer.network.Response;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rows of text_tab from index 1 on are item rows in reply order, followed by one freight row. Item
 * cells are name, price editor, count editor, unit and row total; the freight row has a label,
 * three "-" cells and a freight editor at index 4. The calculation and submit handlers read cells
 * by these positions.
 */
public class BargainingFragment extends Fragment {
    private View rootView;
    private BaseActivity mActivity;
    private ListView mList;
    private List<Map> mDatas = new ArrayList<>();
    private Button submit;
    private TextView text_btn;
    private TableLayout text_tab;
    private ImageView jisuan;
    private TextView total_bar;
    private String freight;
    private String supid;
    private Button back;
    private EditText net;
    private String unit;

    /**
     * Rebuilt from scratch on each submit, so rows from an earlier submit are never sent twice.
     */
    JSONArray json=new JSONArray();
    /**
     * Set once the table passes the calculate handler's completeness check; submit refuses to run
     * while it is false.
     */
    private boolean flag=false;
    /**
     * sup_goods_id of each item row, added in the same order the rows are added, so item row i
     * pairs with index i-1.
     */
    private List list=new ArrayList();
    private String bargain_id;

    /**
     * Pattern "0.00" always gives two decimals with no grouping, so 3.14159 becomes "3.14" and
     * 1234.5 becomes "1234.50". DecimalFormat rounds half-even by default: 0.125, which is exact
     * in binary, becomes "0.12".
     */
    public static String doubleToString(double num) {
        //使用0.00不足位补0，#.##仅保留有效位
        return new DecimalFormat("0.00").format(num);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_bargaining, container, false);
        mActivity = (BaseActivity) getActivity();
        // Callers must set arguments holding "bargain_id"; with no bundle, the getString call on
        // the next line throws NullPointerException.
        Bundle bundle = getArguments();
        bargain_id = bundle.getString("bargain_id");
        /*
         * setup toolbar
         */
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        toolbar.setTitle("议价");
        mActivity.setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.nav_arrow);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar arrow goes back only when ClickThrottle.isClickAllowed() returns
                // true; the back button below goes back on every click.
                if (ClickThrottle.isClickAllowed()) {
                    mActivity.onBackPressed();
                }
            }
        });
        // initView must run first, because initData's reply handler and the listeners set in
        // initOclick all use the views it binds.
        initView(rootView);
        initData();
        initOclick();
        return rootView;
    }
    //点击事件监听
    private void initOclick() {
        //计算动态表格总支付款
        jisuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fewer than two rows means nothing has been added after row 0, so there is
                // nothing to calculate.
                if (text_tab.getChildCount()<2) return;
                // The completeness check covers the freight row as well, so an empty freight
                // editor also blocks the calculation.
                for(int i=1;i<text_tab.getChildCount();i++){
                    ViewGroup ll = (ViewGroup) text_tab.getChildAt(i);
                    JSONObject json_dy=new JSONObject();
                    for (int j=0;j<ll.getChildCount();j++){
                        // Any cell whose trimmed text is empty shows a toast and stops the
                        // calculation before flag is set. EditText extends TextView, so this first
                        // test already covers the editable cells.
                        if (ll.getChildAt(j) instanceof TextView&&((TextView) ll.getChildAt(j)).getText().toString().trim().equals("")){
                            Toast.makeText(mActivity,"请填写完整表格",Toast.LENGTH_SHORT).show();
                            return;
                        }else if(ll.getChildAt(j) instanceof EditText&&((EditText) ll.getChildAt(j)).getText().toString().trim().equals("")){
                            Toast.makeText(mActivity,"请填写完整表格",Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                }
                // Reached only when every cell from row 1 to the freight row is non-empty.
                flag=true;
                // The bound stops one short of the last row, so the freight row is left out of the
                // goods sum.
                for (int i=1;i<text_tab.getChildCount()-1;i++) {
                    ViewGroup ll = (ViewGroup) text_tab.getChildAt(i);
                    // Only cells 1 (price) and 2 (count) are read; both are parsed with
                    // Double.parseDouble, and text it rejects throws NumberFormatException, which
                    // nothing here catches.
                    for (int j=1;j<3;j++){
                        if (j==1){
                            String s =((EditText)  ll.getChildAt(j)).getText().toString().trim();
                            price=Double.parseDouble(s);
                        }else if (j==2){
                            String s =((EditText)  ll.getChildAt(j)).getText().toString().trim();
                            number=Double.parseDouble(s);
                        }
                    }
                    // Example: price 12.50 and count 3 give 37.5, written into the row's total
                    // cell (index 4) as "37.50".
                    total=BargainingFragment.doubleToString(price*number);
                    ((TextView)(ll.getChildAt(4))).setText(total);
                    // totalbar adds up the unrounded products across item rows; with rows 37.5 and
                    // 10.0 it reaches 47.5.
                    totalbar=totalbar+price*number;
                }
                ViewGroup vg = (ViewGroup) text_tab.getChildAt(text_tab.getChildCount()-1);
                if (vg.getChildAt(5) instanceof EditText){
                    if (((EditText) vg.getChildAt(5)).getText().toString().equals("")){
                        total_bar.setText(doubleToString(totalbar));
                        net.setText(doubleToString(totalbar));
                    }else {
                        String s = ((EditText) vg.getChildAt(5)).getText().toString().trim();
                         doubleToString(Double.parseDouble(s)+totalbar);
                        total_bar.setText(doubleToString(Double.parseDouble(s)+totalbar));
                        net.setText(doubleToString(Double.parseDouble(s)+totalbar));
                    }
                }
                // The freight amount is read from cell 4 of the last row, the editor filled from
                // the reply's freight value.
                Double freight2 = Double.parseDouble(((EditText)(((ViewGroup) text_tab.getChildAt(text_tab.getChildCount()-1)).getChildAt(4))).getText().toString().trim());
                // The grand total includes freight: with goods 47.5 and freight 8 it shows
                // "55.50".
                total_bar.setText(doubleToString(totalbar+freight2));
                // net is set to the goods sum alone, "47.50" in the same example, and its text
                // watcher then applies its decimal rules to that text.
                net.setText(doubleToString(totalbar));
                // Resetting the accumulator makes each click start from zero; without it, repeated
                // clicks would keep adding the previous sums.
                totalbar=0;
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.onBackPressed();
            }
        });
        //提交储存表格信息
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submit is blocked until a calculation has run at least once. It calculates
                // again, so the totals sent are those of the prices and counts sent.
                if (!flag){
                    Toast.makeText(mActivity,"请先计算价格",Toast.LENGTH_SHORT).show();
                }else {
                    // performClick runs the calculate listener at once, so the row totals,
                    // total_bar and net read below match the prices and counts being sent.
                    jisuan.performClick();
                    Map m=mActivity.getUserParams();
                    json=new JSONArray();
                    for (int i=1;i<text_tab.getChildCount();i++) {
                        // Every row before the last is an item row; the last row supplies freight
                        // and the summary fields instead.
                        if (i != text_tab.getChildCount()-1) {
                            ViewGroup ll = (ViewGroup) text_tab.getChildAt(i);
                            JSONObject json_dy = new JSONObject();
                            try {
                                // Row i pairs with list index i-1, which holds only while row 0 is
                                // the single row ahead of the item rows.
                                json_dy.put("sup_goods_id",list.get(i-1));
                            } catch (JSONException e) {
                                ThrowableExtension.printStackTrace(e);
                            }
                            // Cells are mapped by position: 0 name, 1 unit price, 2 count, 3 unit,
                            // 4 row total; the texts are sent as strings, not numbers.
                            for (int j = 0; j < ll.getChildCount(); j++) {
                                if (ll.getChildAt(j) instanceof TextView && ((TextView) ll.getChildAt(j)).getText().toString().trim().equals("")) {
                                    Toast.makeText(mActivity, "请填写完整表格", Toast.LENGTH_SHORT).show();
                                    return;
                                } else if (ll.getChildAt(j) instanceof EditText && ((EditText) ll.getChildAt(j)).getText().toString().trim().equals("")) {
                                    Toast.makeText(mActivity, "请填写完整表格", Toast.LENGTH_SHORT).show();
                                    return;
                                } else {
                                    if (j == 0) {
                                        try {
                                            json_dy.put("goods_name", ((TextView) ll.getChildAt(j)).getText().toString().trim());
                                        } catch (JSONException e) {
                                            ThrowableExtension.printStackTrace(e);
                                        }
                                    } else if (j == 1) {
                                        try {
                                            json_dy.put("unit_price", ((EditText) ll.getChildAt(j)).getText().toString().trim());
                                        } catch (JSONException e) {
                                            ThrowableExtension.printStackTrace(e);
                                        }
                                    } else if (j == 2) {
                                        try {
                                            json_dy.put("goods_count", ((EditText) ll.getChildAt(j)).getText().toString().trim());
                                        } catch (JSONException e) {
                                            ThrowableExtension.printStackTrace(e);
                                        }
                                    } else if (j == 3) {
                                        try {
                                            json_dy.put("goods_unit", ((TextView) ll.getChildAt(j)).getText().toString().trim());
                                        } catch (JSONException e) {
                                            ThrowableExtension.printStackTrace(e);
                                        }
                                    } else if (j == 4) {
                                        try {
                                            // The row total of the calculation just run.
                                            json_dy.put("total_price", ((TextView) ll.getChildAt(j)).getText().toString().trim());
                                        } catch (JSONException e) {
                                            ThrowableExtension.printStackTrace(e);
                                        }
                                    }
                                }
                            }
                            // Only rows whose cells are all non-empty reach this point; one empty
                            // cell ends the whole submit before any request is sent.
                            json.put(json_dy);
                        } else {
                            ViewGroup vg = (ViewGroup) text_tab.getChildAt(i);
                            // The freight editor is read through a TextView cast, which works
                            // because EditText extends TextView.
                            m.put("freight",((TextView) vg.getChildAt(4)).getText().toString().trim());
                            // total_bar and net hold the values written by the calculation that
                            // performClick ran above.
                            m.put("total_bar",total_bar.getText().toString().trim());
                            m.put("net_bar",net.getText().toString().trim());
                            m.put("supid",supid);
                        }
                    }
                    // The item array goes into the same parameter map as the user parameters and
                    // summary fields, under bar_mess.
                    m.put("bar_mess",json);
                    // The request is queued on the store from CacheManager, and the reply arrives
                    // through the listener below.
                    CacheManager.getInstance(mActivity).getStore().add(new JsonPostRequest(mActivity, ServerConfig.getServerAddress(mActivity) + "/app/gxdt/update_varied_bargain.htm", new Response.ResponseListener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                int code = response.getInt("code");
                                // Only code 100 counts as success; code 400 shows a
                                // parameter-error toast, and any other code changes nothing.
                                if (code == 100) {
                                    Toast.makeText(mActivity, "议价成功", Toast.LENGTH_SHORT).show();
                                    // Requires a target fragment to have been set; it receives its
                                    // own target request code and result code 100 before this
                                    // fragment goes back.
                                    getTargetFragment().onActivityResult(getTargetFragment().getTargetRequestCode(),100,null);
                                    mActivity.onBackPressed();
                                }else if (code == 400) {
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
                    }, m));
                }
            }
        });
    }

    private void initData() {
        Map m=mActivity.getUserParams();
        // The bargain to load is identified by the bar_id parameter, added to the user parameters
        // from the activity.
        m.put("bar_id",bargain_id);
        CacheManager.getInstance(mActivity).getStore().add(new JsonPostRequest(mActivity, ServerConfig.getServerAddress(mActivity) + "/app/gxdt/show_varied_bargain.htm", new Response.ResponseListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // freight, supid, total and net are read before the code is checked; a missing
                    // key throws JSONException, which the catch below swallows, and then no rows
                    // are built.
                    final int code = response.getInt("code");
                    freight = response.getString("freight");
                    supid = response.getString("supid");
                    total_bar.setText(response.getString("total"));
                    // Setting net fires its text watcher, so a reply value with more than two
                    // decimals is cut to two.
                    net.setText(response.getString("net"));
                    // The table is built only for code 100; for other codes the totals and supid
                    // above are still shown and stored.
                    if (code == 100) {
                        final JSONArray array = response.getJSONArray("bar_details");
                        // The loop runs one step past the array so its last pass (i equal to the
                        // length) builds the freight row; an empty bar_details gives only the
                        // freight row and an empty id list.
                        for (int i = 0; i < array.length()+1; i++) {
                            TableRow tableRow = new TableRow(mActivity);
                            TableRow.LayoutParams ls=new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT,TableRow.LayoutParams.FILL_PARENT);
                            ls.height=TableRow.LayoutParams.FILL_PARENT;
                            ls.width=TableRow.LayoutParams.FILL_PARENT;
                            if (i==array.length()){
                                TextView t_name = new TextView(mActivity);
                                t_name.setLayoutParams(ls);
                                t_name.setGravity(17);
                                t_name.setBackgroundResource(R.drawable.shape_creat_tab);
                                t_name.setText("运费");
                                TextView t_jiage = new TextView(mActivity);
                                t_jiage.setLayoutParams(ls);
                                t_jiage.setGravity(17);
                                t_jiage.setBackgroundResource(R.drawable.shape_creat_tab);
                                t_jiage.setText("-");
                                TextView t_number = new TextView(mActivity);
                                t_number.setLayoutParams(ls);
                                t_number.setGravity(17);
                                t_number.setBackgroundResource(R.drawable.shape_creat_tab);
                                t_number.setText("-");
                                TextView t_huansuan = new TextView(mActivity);
                                t_huansuan.setLayoutParams(ls);
                                t_huansuan.setGravity(17);
                                t_huansuan.setBackgroundResource(R.drawable.shape_creat_tab);
                                t_huansuan.setText("-");
                                EditText ed_totalPrice = new EditText(mActivity);
                                ed_totalPrice.setInputType(0x00002002);
                                ed_totalPrice.setLayoutParams(ls);
                                ed_totalPrice.setGravity(17);
                                ed_totalPrice.setBackgroundResource(R.drawable.shape_creat_tab);
                                // The freight editor is filled from the reply again rather than
                                // from the freight field set above.
                                ed_totalPrice.setText(response.getString("freight"));
                                tableRow.addView(t_name);
                                tableRow.addView(t_jiage);
                                tableRow.addView(t_number);
                                tableRow.addView(t_huansuan);
                                tableRow.addView(ed_totalPrice);
                                text_tab.addView(tableRow);
                            }else {
                                TextView t_name = new TextView(mActivity);
                                t_name.setLayoutParams(ls);
                                t_name.setGravity(17);
                                t_name.setBackgroundResource(R.drawable.shape_creat_tab);
                                t_name.setText(array.getJSONObject(i).getString("goods_name"));
                                final EditText ed_jiage = new EditText(mActivity);
                                ed_jiage.setBackgroundResource(R.drawable.shape_creat_tab);
                                ed_jiage.setInputType(0x00002002);
                                ed_jiage.setLayoutParams(ls);
                                ed_jiage.setGravity(17);
                                ed_jiage.setText(array.getJSONObject(i).getString("unit_price"));
                                // Same rules as the net watcher: at most two decimals, a leading 0
                                // not followed by "." collapses to "0", and a lone "." becomes
                                // "0.". Each setText fires this watcher again with text that
                                // already meets the rules.
                                ed_jiage.addTextChangedListener(new TextWatcher() {
                                    @Override
                                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                    }

                                    @Override
                                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                                        if (s.toString().contains(".")) {
                                            // Example: "12.345" has its point at index 2, leaving
                                            // 6-1-2 = 3 decimals, so it is cut to subSequence(0,
                                            // 5), "12.34".
                                            if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                                                s = s.toString().subSequence(0,
                                                        s.toString().indexOf(".") + 3);
                                                ed_jiage.setText(s);
                                                ed_jiage.setSelection(s.length());
                                            }
                                        }
                                        // Example: typing "05" fails the third test, so the text
                                        // becomes "0" and the cursor goes to position 1; "0.5" is
                                        // left alone.
                                        if (s.toString().startsWith("0")
                                                && s.toString().trim().length() > 1
                                                && !s.toString().substring(1, 2).equals(".")) {

                                            ed_jiage.setText(s.subSequence(0, 1));
                                            ed_jiage.setSelection(1);
                                            return;
                                        }
                                        //判断第一位如果是"."则自动补零
                                        if (s.toString().trim().substring(0).equals(".")) {
                                            s = "0" + s;
                                            ed_jiage.setText(s);
                                            ed_jiage.setSelection(2);
                                        }
                                    }

                                    @Override
                                    public void afterTextChanged(Editable s) {
                                    }
                                });
                                final EditText ed_number = new EditText(mActivity);
                                ed_number.setBackgroundResource(R.drawable.shape_creat_tab);
                                ed_number.setInputType(0x00002002);
                                ed_number.setLayoutParams(ls);
                                ed_number.setGravity(17);
                                unit=array.getJSONObject(i).getString("goods_unit");
                                ed_number.setText(array.getJSONObject(i).getString("goods_count"));
                                // The count editor allows up to three decimals, one more than
                                // price and net.
                                ed_number.addTextChangedListener(new TextWatcher() {
                                    @Override
                                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                    }

                                    @Override
                                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                                        if (s.toString().contains(".")) {
                                            // Example: "1.2345" leaves 6-1-1 = 4 decimals, more
                                            // than 3, so it is cut to subSequence(0, 5), "1.234".
                                            if (s.length() - 1 - s.toString().indexOf(".") > 3) {
                                                s = s.toString().subSequence(0,
                                                        s.toString().indexOf(".") + 4);
                                                ed_number.setText(s);
                                                ed_number.setSelection(s.length());
                                            }
                                        }
                                        // Same leading-zero rule as for price: "07" becomes "0"
                                        // with the cursor at 1.
                                        if (s.toString().startsWith("0")
                                                && s.toString().trim().length() > 1
                                                && !s.toString().substring(1, 2).equals(".")) {

                                            ed_number.setText(s.subSequence(0, 1));
                                            ed_number.setSelection(1);
                                            return;
                                        }
                                        //判断第一位如果是"."则自动补零
                                        if (s.toString().trim().substring(0).equals(".")) {
                                            s = "0" + s;
                                            ed_number.setText(s);
                                            ed_number.setSelection(2);
                                        }
                                    }

                                    @Override
                                    public void afterTextChanged(Editable s) {

                                    }
                                });
                                TextView t_huansuan = new TextView(mActivity);
                                t_huansuan.setBackgroundResource(R.drawable.shape_creat_tab);
                                t_huansuan.setLayoutParams(ls);
                                t_huansuan.setGravity(17);
                                unit=array.getJSONObject(i).getString("goods_unit");
                                t_huansuan.setText(array.getJSONObject(i).getString("goods_unit"));
                                TextView t_totalPrice = new TextView(mActivity);
                                t_totalPrice.setBackgroundResource(R.drawable.shape_creat_tab);
                                t_totalPrice.setLayoutParams(ls);
                                t_totalPrice.setGravity(17);
                                // The row total starts as the server's total_price and is replaced
                                // by the computed product once calculate runs.
                                t_totalPrice.setText(array.getJSONObject(i).getString("total_price"));
                                tableRow.addView(t_name);
                                tableRow.addView(ed_jiage);
                                tableRow.addView(ed_number);
                                tableRow.addView(t_huansuan);
                                tableRow.addView(t_totalPrice);
                                text_tab.addView(tableRow);
                                // The id is added right after its row, so indexes in list stay
                                // aligned with item rows.
                                list.add(array.getJSONObject(i).getString("sup_goods_id"));
                            }
                        }

                    }
                } catch (JSONException e) {
                    ThrowableExtension.printStackTrace(e);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {

            }
        }, m));
    }
    /**
     * Scratch values for the calculate handler: price and number hold the current row's parsed
     * cells, and total holds its formatted product.
     */
    double price;
    double number;
    String total;
    /**
     * Running goods sum across item rows; the calculate handler sets it back to 0 at the end of
     * every full run.
     */
    double totalbar = 0.0;

    /**
     * Binds the views that the reply handler and click handlers use, and attaches the decimal
     * watcher to net.
     */
    private void initView(View rootView) {
        submit=(Button)rootView.findViewById(R.id.submit);
        text_btn=(TextView)rootView.findViewById(R.id.text_btn);
        text_tab=(TableLayout)rootView.findViewById(R.id.text_tab);
        jisuan=(ImageView) rootView.findViewById(R.id.jisuan);
        total_bar=(TextView) rootView.findViewById(R.id.total_bar);
        back=(Button) rootView.findViewById(R.id.back);
        net=(EditText) rootView.findViewById(R.id.net);
        net.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Example: "9.999" has three decimals, so it is cut to "9.99" and the cursor goes
                // to the end.
                if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 3);
                        net.setText(s);
                        net.setSelection(s.length());
                    }
                }
                // A text starting with "0" whose second character is not "." collapses to "0"; the
                // return then skips the lone-point check.
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1
                        && !s.toString().substring(1, 2).equals(".")) {

                    net.setText(s.subSequence(0, 1));
                    net.setSelection(1);
                    return;
                }
                //判断第一位如果是"."则自动补零
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    net.setText(s);
                    net.setSelection(2);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }
}

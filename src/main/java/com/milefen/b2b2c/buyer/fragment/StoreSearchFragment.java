/*
 * Runs a keyword search screen for one store that shows saved history chips, server-supplied hot
 * words, and live suggestions as the buyer types. onCreateView reads the store id, then calls
 * initView, which looks up the views that initHistory, initEditText and initHot fill in, so
 * initView must run first. Typing hides the chip area, shows the suggestion list, and sends each
 * non-empty text to the matching endpoint; the reply refills data, which MyAdapter draws with the
 * typed text highlighted. A submitted search or a tapped suggestion is saved by addToHistory into
 * a comma-joined preferences string and opens the store's goods list, while a tapped history or
 * hot chip opens the list without saving.
 */
package com.milefen.b2b2c.buyer.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.milefen.b2b2c.buyer.R;
import com.milefen.b2b2c.buyer.activity.BaseActivity;
import com.milefen.b2b2c.buyer.util.CacheManager;
import com.milefen.b2b2c.buyer.util.ClickThrottle;
import com.milefen.b2b2c.buyer.network.JsonPostRequest;
import com.milefen.b2b2c.buyer.network.Response;
import com.milefen.b2b2c.buyer.network.RequestError;
import com.milefen.b2b2c.buyer.layout.FlowLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreSearchFragment extends Fragment {

    private BaseActivity mActivity;
    private View rootView;
    /**
     * Holds the history entries that initHistory loads each time the view is made. Searches made
     * later are saved to preferences but are not added here.
     */
    private final List list = new ArrayList();
    /**
     * Suggestion rows drawn by MyAdapter. Each row is a map whose "key" is the text sent with the
     * request and whose "value" is one suggestion. initData clears and refills this list only on a
     * reply with code "1000".
     */
    private List data = new ArrayList();
    protected FlowLayout mHotFlow;

    private EditText mSearch;
    protected LinearLayout mHot;
    protected LinearLayout mHistories;
    protected FlowLayout mHistoriesFlow;
    private MyAdapter mSimpleAdapter;

    private ListView mListView;
    private ScrollView mScrollView;
    /**
     * Stays empty when no "store_id" argument is given. It is sent with every suggestion request
     * and passed to every goods-list opening.
     */
    private String store_id = "";

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_store_search, container, false);
        // The cast throws ClassCastException unless the host is a BaseActivity, whose keyboard,
        // navigation, server-address and loading-dialog helpers the rest of this class calls.
        mActivity = (BaseActivity) getActivity();
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        mActivity.setSupportActionBar(toolbar);
        rootView.findViewById(R.id.dismiss_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickThrottle.isClickAllowed()) {
                    mActivity.hide_keyboard(v);
                    mActivity.onBackPressed();
                }
            }
        });
        Bundle args = getArguments();
        if (args != null && args.containsKey("store_id")) {
            store_id = args.getString("store_id");
        }
        // initView must come before the other three calls, which use the views it looks up.
        // initHistory draws its chips at once, while initHot only queues a request whose reply
        // fills the hot section later.
        initView();
        initHistory();
        initEditText();
        initHot();
        return rootView;
    }

    private void initView(){
        mHotFlow = (FlowLayout) rootView.findViewById(R.id.hot_flow);
        mHot = (LinearLayout) rootView.findViewById(R.id.hot);
        mHistoriesFlow = (FlowLayout) rootView.findViewById(R.id.histories_flow);
        mHistories = (LinearLayout) rootView.findViewById(R.id.histories);
        mListView = (ListView) rootView.findViewById(R.id.search_list);
        mSimpleAdapter = new MyAdapter(mActivity);
        mListView.setAdapter(mSimpleAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Unlike tapping a history or hot chip, tapping a suggestion records its keyword
                // in history before opening the goods list. position indexes data directly, so
                // data must still match what the adapter last drew.
                String keyword = ((Map)data.get(position)).get("value").toString();
                addToHistory(keyword);
                mActivity.openGoodsListByStore(store_id, keyword, "store_search");
                Log.e("dev+StoreSearchFragment", "onItemClick(StoreSearchFragment.java:96)" + position + keyword);
            }
        });
        // This scroll view holds the history and hot sections; the text watcher shows either it or
        // mListView, never both.
        mScrollView = (ScrollView) rootView.findViewById(R.id.flow);
    }

    /**
     * Holds no rows of its own and reads the outer data list, so whoever changes data must call
     * notifyDataSetChanged afterwards.
     */
    class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater = null;

        public MyAdapter(Context context) {
            //根据context上下文加载布局
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            //How many items are in the data set represented by this Adapter.
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            //Get the data item associated with the specified position in the data set.
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            //Get the row id associated with the specified position in the list.
            return position;
        }

        /**
         * Reuses convertView through its ViewHolder tag. It then colours the first exact,
         * case-sensitive occurrence of the typed key red and the text around it gray, and a
         * suggestion without the key is shown plain. For "apple pie" with key "pie", index is 6
         * and end is 9, giving gray 0–6, red 6–9 and an empty gray span 9–9.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            //Get a View that displays the data at the specified position in the data set.
            ViewHolder holder = null;
            //如果缓存convertView为空，则需要创建View
            if (convertView == null) {
                holder = new ViewHolder();
                //根据自定义的商品展示的XML布局填充item布局
                convertView = mInflater.inflate(R.layout.item_search, null);
                holder.tv = (TextView) convertView.findViewById(R.id.search_tv);
                //将设置好的布局保存到缓存中，并将其设置在Tag里，以便后面方便取出Tag
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Map map = ((Map)data.get(position));
            String name = map.get("value").toString();
            String key = map.get("key").toString();
            int index = name.indexOf(key);
            if (index > -1) {
                int end = index + key.length();
                int last = name.length();
                SpannableStringBuilder style = new SpannableStringBuilder(name);
                // Separate span objects are needed because setSpan on an object that is already
                // attached moves it instead of adding a second range.
                ForegroundColorSpan blackSalePrice = new ForegroundColorSpan(getResources().getColor(R.color.text_color_99));
                ForegroundColorSpan blackSalePrice2 = new ForegroundColorSpan(getResources().getColor(R.color.text_color_99));
                ForegroundColorSpan redSalePrice = new ForegroundColorSpan(getResources().getColor(R.color.red_text));
                style.setSpan(blackSalePrice, 0, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (end < last + 1) {
                    style.setSpan(redSalePrice, index, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    style.setSpan(blackSalePrice2, end, last, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    style.setSpan(redSalePrice, index, last, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                }
                holder.tv.setText(style);
            } else {
                holder.tv.setText(name);
            }
            return convertView;
        }

        class ViewHolder {
            TextView tv;
        }
    }

    private void initEditText() {
        mSearch = (EditText) rootView.findViewById(R.id.search_text);
        final Drawable search_delete = getResources().getDrawable(R.drawable.search_delete);//取得图片资源
        // The bounds are set by hand because setCompoundDrawables, unlike the WithIntrinsicBounds
        // variant, draws each drawable with the bounds it already has.
        search_delete.setBounds(0, 0, BaseActivity.dpToPx(mActivity, 15), BaseActivity.dpToPx(mActivity, 15));//定义图片大小
        final Drawable search_default = getResources().getDrawable(R.drawable.search_default);//取得图片资源
        search_default.setBounds(0, 0, BaseActivity.dpToPx(mActivity, 15), BaseActivity.dpToPx(mActivity, 15));//定义图片大小
        final Drawable search_left = getResources().getDrawable(R.mipmap.search);//取得图片资源
        search_left.setBounds(0, 0, BaseActivity.dpToPx(mActivity, 15), BaseActivity.dpToPx(mActivity, 15));//定义图片大小
        // Starts with the default right icon; the text watcher swaps in the delete icon while
        // there is text.
        mSearch.setCompoundDrawables(search_left, null, search_default, null);//使用图片

        mSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled; returning false for other actions
                // leaves them to the EditText's default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) mSearch.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    // Trimming makes blank input count as empty. The pattern rejects ASCII and
                    // full-width punctuation, including the comma that joins stored history
                    // entries.
                    String keyword = mSearch.getText().toString().trim();
                    boolean bgood = true;
                    String msg = "";
                    // 首先判断是否有非法字符
                    Pattern p = Pattern
                            .compile("[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]");
                    Matcher m = p.matcher(keyword);

                    // A failed check shows a short toast and keeps the buyer on this screen; true
                    // is still returned, so the action counts as handled.
                    if (keyword.equals("")) {
                        msg = "请输入关键字！";
                        bgood = false;
                    }
                    if (m.find()) {
                        msg = "不可输入特殊字符！";
                        bgood = false;
                    }
                    if (bgood) {
                        // 每一次搜索，都将搜索的历史关键字，添加到 histories
                        // 判断搜索历史中是否有相同的值，若有则去掉
                        addToHistory(keyword);
                        mActivity.openGoodsListByStore(store_id, keyword, "store_search");
                    } else {
                        Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT)
                                .show();
                    }
                    return true;
                } else {
                    return false;
                }
            }
        });
        mSearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Index 2 of getCompoundDrawables is the right-hand drawable, which is either the
                // default or the delete icon set above.
                Drawable drawable = mSearch.getCompoundDrawables()[2];
                //如果右边没有图片，不再处理
                if (drawable == null)
                    return false;
                //如果不是抬起事件，不再处理
                if (event.getAction() != MotionEvent.ACTION_UP)
                    return false;
                // A release counts as a tap on the icon when it lands within the icon's intrinsic
                // width inside the right padding. With width 300, padding 10 and intrinsic width
                // 45, any x above 245 clears the text, which fires the watcher and brings back the
                // chip area.
                if (event.getX() > mSearch.getWidth() - mSearch.getPaddingRight() - drawable.getIntrinsicWidth()) {
                    mSearch.setText("");
                }
                // Returning false in every case lets the EditText still handle the touch for focus
                // and cursor placement.
                return false;
            }
        });
        mSearch.addTextChangedListener(new TextWatcher() {

            // Runs on every edit, so each keystroke that leaves text sends a new suggestion
            // request. Each reply replaces data as it arrives, whatever order the replies come
            // back in.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (s.length() > 0) {
                        mSearch.setCompoundDrawables(search_left, null, search_delete, null);//使用图片
                        mScrollView.setVisibility(View.GONE);
                        mListView.setVisibility(View.VISIBLE);
                        initData(s.toString());
                    } else {
                        mSearch.setCompoundDrawables(search_left, null, search_default, null);//使用图片
                        mScrollView.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);
                    }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Posts the text and store id to the vague-matching endpoint through the request queue from
     * CacheManager. Only a reply whose code is the string "1000" changes data; any other code
     * leaves the earlier suggestions in place.
     */
    private void initData(final String keyword) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("keyword", keyword);
        params.put("store_id", store_id);
        JsonPostRequest jsonPost = new JsonPostRequest(mActivity, mActivity.getServerAddress() + "/app/vagueMatching.htm", new Response.ResponseListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response != null) {
                        // A missing code becomes an empty string, so the equals check fails
                        // instead of throwing.
                        String code = response.has("code") ? response.getString("code") : "";
                        if (code.equals("1000")) {
                            JSONArray result = new JSONArray();
                            // A success reply without a data array leaves result empty, which
                            // clears the suggestion list.
                            if (response.has("data")) {
                                result = response.getJSONArray("data");
                            }
                            // Keeps at most ten suggestions: 25 results give size 10, and 3
                            // results give size 3.
                            int size = 10;
                            if (result.length() <= 10) {
                                size = result.length();
                            }
                            data.clear();
                            for (int i = 0; i < size; i++) {
                                Map goodsItem = new HashMap();
                                // key holds the text that produced this request, not the field's
                                // current text, so the highlight matches the query the server
                                // answered.
                                goodsItem.put("key", keyword);
                                goodsItem.put("value", result.get(i).toString());
                                data.add(goodsItem);
                            }
                            mSimpleAdapter.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    // A malformed reply is only logged. getJSONArray throws before data.clear, so
                    // the list keeps its rows.
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                // A request failure only shows a network-failure toast, and the previous
                // suggestions stay.
                Toast.makeText(mActivity, "网络连接失败", Toast.LENGTH_SHORT)
                        .show();
            }
        }, params);
        CacheManager.getInstance(mActivity).getStore().add(jsonPost);
    }

    /**
     * Fetches hot words with no parameters and adds up to five of them as chips to mHotFlow. The
     * hot section is hidden for a null or non-"1000" reply, an empty list, a detached fragment, a
     * parse error or a request failure.
     */
    private void initHot(){
        Map<String, String> params = new HashMap<String, String>();
        JsonPostRequest jsonPost = new JsonPostRequest(mActivity, mActivity.getServerAddress() + "/app/get_hot_search.htm", new Response.ResponseListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // A reply that comes after the buyer has left the screen is not shown.
                    if (response != null && getActivity() != null) {
                        String code = response.has("code") ? response.getString("code") : "";
                        if (code.equals("1000")) {
                            JSONArray result = new JSONArray();
                            if (response.has("data")) {
                                result = response.getJSONArray("data");
                            }
                            // Eight words give size 5, and zero words hide the section below.
                            int size = 5;
                            if (result.length() <= 5) {
                                size = result.length();
                            }
                            if (size < 1) {
                                mHot.setVisibility(View.GONE);
                            } else {
                                mHot.setVisibility(View.VISIBLE);
                            }
                            for (int i = 0; i < size; i++) {
                                // 1.将 data 中的词加载到 搜索热词中；
                                TextView tv = new TextView(mActivity);
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.WRAP_CONTENT,
                                        BaseActivity.dpToPx(mActivity, 25));
                                // Sets a 25dp height, a 20dp top margin, a 10dp right margin and
                                // 10dp side padding, the same layout initHistory gives history
                                // chips.
                                params.setMargins(0, BaseActivity.dpToPx(mActivity, 20), BaseActivity.dpToPx(mActivity, 10), 0);
                                tv.setLayoutParams(params);
                                tv.setBackground(getResources().getDrawable(R.drawable.rounded_gray_item));
                                // jsonStr is captured as final, so each chip's listener opens the
                                // list for its own word. Hot-word taps are not added to history.
                                final String jsonStr = result.getString(i);
                                tv.setText(jsonStr);
                                tv.setTextSize(14);
                                tv.setGravity(Gravity.CENTER);
                                tv.setTextColor(getResources().getColor(R.color.text_color_66));
                                tv.setPadding(BaseActivity.dpToPx(mActivity, 10), 0, BaseActivity.dpToPx(mActivity, 10), 0);
                                tv.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        mActivity.openGoodsListByStore(store_id, jsonStr, "store_search");
                                    }
                                });
                                mHotFlow.addView(tv);
                            }
                        } else {
                            mHot.setVisibility(View.GONE);
                        }
                    } else {
                        mHot.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    ThrowableExtension.printStackTrace(e);
                    mHot.setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                mHot.setVisibility(View.GONE);
                // Only the failure path asks the activity to dismiss its loading dialog, passing
                // 1.
                mActivity.dismissLoadingDialog(1);
            }
        }, params);
        CacheManager.getInstance(mActivity).getStore().add(jsonPost);
    }

    /**
     * Rebuilds list from the comma-joined "history" string in the "user" preferences and adds one
     * chip per entry, newest first. The section is hidden when no non-empty entry exists.
     */
    private void initHistory() {
        SharedPreferences preferences = mActivity.getSharedPreferences("user", android.content.Context.MODE_PRIVATE);
        final String search = preferences.getString("history", "");
        boolean bhis = false;
        list.clear();
        if (!search.equals("")) {
            // addToHistory writes each entry after a comma, so the first split token is empty and
            // is skipped. For ",shoes,bag" the list becomes [shoes, bag], which the reverse below
            // turns into [bag, shoes].
            final String[] histories = search.split(",");
            // 1.取出搜索历史
            int len = histories.length;
            for (int i = 0; i < len; i++) {
                if (!histories[i].equals("")) {
                    Map goodsItem = new HashMap();
                    goodsItem.put("key", histories[i]);
                    list.add(goodsItem);
                    bhis = true;
                }
            }
        }
        if (bhis) {
            // Entries are stored oldest first with the newest appended at the end, so reversing
            // puts the latest search at the front.
            mHistories.setVisibility(View.VISIBLE);
            // 1.反转 SearchHistories
            Collections.reverse(list);
            // 2.将 histories 中的词加载到 搜索历史中；
            for (int i = 0; i < list.size(); i++){
                TextView tv = new TextView(mActivity);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        BaseActivity.dpToPx(mActivity, 25));
                params.setMargins(0, BaseActivity.dpToPx(mActivity, 20), BaseActivity.dpToPx(mActivity, 10), 0);
                tv.setLayoutParams(params);
                tv.setBackground(getResources().getDrawable(R.drawable.rounded_gray_item));
                final String key = ((Map) list.get(i)).get("key").toString();
                tv.setText(key);
                tv.setTextSize(14);
                tv.setGravity(Gravity.CENTER);
                tv.setTextColor(getResources().getColor(R.color.text_color_66));
                tv.setPadding(BaseActivity.dpToPx(mActivity, 10), 0, BaseActivity.dpToPx(mActivity, 10), 0);
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // History taps don't call addToHistory, so the stored order stays as it
                        // was.
                        mActivity.openGoodsListByStore(store_id, key, "store_search");
                    }
                });
                mHistoriesFlow.addView(tv);
            }
        } else {
            mHistories.setVisibility(View.GONE);
        }
    }

    /**
     * Moves keyword to the end of the stored string. Any existing copy is removed, the oldest
     * entries are trimmed, and then ",keyword" is appended and saved.
     */
    private void addToHistory(String keyword){
        SharedPreferences preferences = mActivity.getSharedPreferences("user", android.content.Context.MODE_PRIVATE);
        String s = preferences.getString("history", "");
        String[] legacy = s.split(",");
        int len = legacy.length;
        for (int i = 0; i < len; i++) {
            String str = legacy[i];
            // For s = ",shoes,bag" and keyword "shoes", ",shoes,bag," becomes ",bag," and then
            // ",bag"; the final append gives ",bag,shoes".
            if (!str.equals("") && str.equals(keyword)) {
                // Every stored entry stands between two commas once s is given a trailing one, so
                // only the entry equal to the keyword goes, the last one included.
                s = (s + ",").replace("," + str + ",", ",");
                s = s.substring(0, s.length() - 1);
            }
        }
        // 最多保存10个
        // 如果超过10个，去掉最早的记录
        while (legacy.length > 10) {
            // legacy also counts the leading empty token, so more than ten tokens means ten or
            // more entries. position1 is the leading comma at 0 and position2 is the comma after
            // the first entry, so the substring drops that entry but keeps the leading comma.
            // ",a1,...,a10" becomes ",a2,...,a10", and the append brings it back to ten.
            int position1 = s.indexOf(",");
            int position2 = s.indexOf(",", position1 + 1);
            int end = s.length();
            if (position2 > 0 && end > position2) {
                s = s.substring(position2, end);
            }
            legacy = s.split(",");
        }
        // The keyword goes last after a comma, which keeps the format that the removal above and
        // initHistory's skip and reverse rely on.
        SharedPreferences.Editor editor = preferences.edit();
        // 将搜索 关键字 添加到 搜索历史中
        editor.putString("history", s + "," + keyword);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a later initHistory in this process sees the new entry.
        editor.apply();
    }

}

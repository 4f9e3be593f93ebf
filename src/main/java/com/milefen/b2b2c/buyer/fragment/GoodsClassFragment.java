/*
 * Loads the goods class tree in one request and shows it as two panes. loadClasses parses three
 * levels: each top class becomes a map in classes whose groups are CategoryData sub-classes, and
 * each group holds CategoryItem name-and-icon pairs. showClass copies the chosen class's groups
 * into the list behind the right-hand adapter and marks the left row as selected. The first class
 * is shown as soon as loading ends. Any tap on a grid item opens the construction screen.
 */
package com.milefen.b2b2c.buyer.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.milefen.b2b2c.buyer.R;
import com.milefen.b2b2c.buyer.activity.MainActivity;
import com.milefen.b2b2c.buyer.adapter.GoodsGridAdapter;
import com.milefen.b2b2c.buyer.adapter.GoodsTypeAdapter;
import com.milefen.b2b2c.buyer.models.CategoryData;
import com.milefen.b2b2c.buyer.models.CategoryItem;
import com.milefen.b2b2c.buyer.network.JsonPostRequest;
import com.milefen.b2b2c.buyer.network.RequestError;
import com.milefen.b2b2c.buyer.network.Response;
import com.milefen.b2b2c.buyer.util.CacheManager;
import com.milefen.b2b2c.buyer.util.ItemClickable;
import com.milefen.b2b2c.buyer.util.OnPositionClickListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分类: the goods classes on the left; the chosen class's sub-classes, each with its own
 * classes as pictures, on the right.
 */
public class GoodsClassFragment extends Fragment {
    private MainActivity mActivity;
    /**
     * Left-pane data. Each map holds className, id and groups, where groups is the
     * List<CategoryData> that showClass reads back.
     */
    private List<Map<String, Object>> classes = new ArrayList<Map<String, Object>>();
    /**
     * Right-pane data. showClass refills it in place, so gridAdapter keeps the same list object.
     */
    private List<CategoryData> groups = new ArrayList<CategoryData>();
    private GoodsTypeAdapter typeAdapter;
    private GoodsGridAdapter gridAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_goods_class, container, false);
        mActivity = (MainActivity) getActivity();
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        toolbar.setTitle("分类");
        mActivity.setSupportActionBar(toolbar);

        typeAdapter = new GoodsTypeAdapter(mActivity, classes);
        // Taps on the left list arrive here with their position in classes.
        typeAdapter.setClickListener(new ItemClickable() {
            @Override
            public void setClickListener(int position) {
                showClass(position);
            }
        });
        ((ListView) rootView.findViewById(R.id.goods_type_list)).setAdapter(typeAdapter);
        gridAdapter = new GoodsGridAdapter(mActivity, groups);
        gridAdapter.setClickListener(new OnPositionClickListener() {
            @Override
            public void onClick(int indexInGroup, int groupPosition) {
                // The goods list of a class is not in this app yet.
                mActivity.openConstruction();
            }
        });
        ((ListView) rootView.findViewById(R.id.goods_grid_list)).setAdapter(gridAdapter);
        loadClasses();
        return rootView;
    }

    /**
     * position must be a valid index in classes. groups is cleared and refilled, not replaced,
     * because gridAdapter holds this list.
     */
    private void showClass(int position) {
        typeAdapter.setSelectedPosition(position);
        typeAdapter.notifyDataSetChanged();
        groups.clear();
        // The unchecked cast holds because loadClasses only stores a List<CategoryData> under
        // "groups".
        groups.addAll((List<CategoryData>) classes.get(position).get("groups"));
        gridAdapter.notifyDataSetChanged();
    }

    private void loadClasses() {
        mActivity.showLoadingDialog();
        // The base address comes from the http_url string resource, and the request body is just
        // the user parameters.
        CacheManager.getInstance(mActivity).getStore().add(new JsonPostRequest(mActivity,
                getResources().getString(R.string.http_url) + "/app/goodsclass.htm",
                new Response.ResponseListener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The dialog is closed first, so it goes away on every path, including a
                        // failed code check or parse.
                        mActivity.dismissLoadingDialog(0);
                        try {
                            // Success here is the string "true" in code, not "100" as in the bind
                            // and SMS replies.
                            if (!response.getString("code").equals("true")) {
                                Toast.makeText(mActivity, "网络加载异常", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            JSONArray list = response.getJSONArray("goodsclass_list");
                            // classes is cleared only after the code check passes, so a failed
                            // reply leaves the earlier list shown.
                            classes.clear();
                            for (int i = 0; i < list.length(); i++) {
                                JSONObject object = list.getJSONObject(i);
                                List<CategoryData> classGroups = new ArrayList<CategoryData>();
                                // Second level: each child of a top class becomes one CategoryData
                                // titled with its className.
                                JSONArray children = object.getJSONArray("children");
                                for (int j = 0; j < children.length(); j++) {
                                    JSONObject child = children.getJSONObject(j);
                                    CategoryData group = new CategoryData(child.getString("className"));
                                    // Third level: the child's own children become its items, each
                                    // with a className and icon. Any missing key throws, which
                                    // ends parsing with the toast.
                                    JSONArray items = child.getJSONArray("children");
                                    for (int k = 0; k < items.length(); k++) {
                                        JSONObject item = items.getJSONObject(k);
                                        group.getItems().add(new CategoryItem(item.getString("className"), item.getString("icon")));
                                    }
                                    classGroups.add(group);
                                }
                                Map<String, Object> map = new HashMap<String, Object>();
                                map.put("className", object.getString("className"));
                                map.put("id", object.getString("id"));
                                map.put("groups", classGroups);
                                classes.add(map);
                            }
                            typeAdapter.notifyDataSetChanged();
                            // The guard keeps an empty list from calling showClass(0), which would
                            // index past the end of classes.
                            if (classes.size() > 0) {
                                showClass(0);
                            }
                        } catch (JSONException e) {
                            ThrowableExtension.printStackTrace(e);
                            Toast.makeText(mActivity, "网络加载异常", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                mActivity.dismissLoadingDialog(1);
                Toast.makeText(mActivity, "网络连接失败", Toast.LENGTH_SHORT).show();
            }
        }, mActivity.getUserParams()));
    }
}

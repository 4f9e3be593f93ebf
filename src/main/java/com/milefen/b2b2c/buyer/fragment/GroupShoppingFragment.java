/*
 * Loads the goods class tree once when the view is made and shows it in two linked lists.
 * loadClasses turns the JSON reply into maps holding name, id and, for top classes, a children
 * list, refills the classes list shown by classAdapter, and then selects the first class. Both
 * adapters are given this fragment, so setLeftClass and setRightClass are the points where they
 * come back in.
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
import com.milefen.b2b2c.buyer.activity.BaseActivity;
import com.milefen.b2b2c.buyer.adapter.GroupClassAdapter;
import com.milefen.b2b2c.buyer.adapter.GroupSubClassAdapter;
import com.milefen.b2b2c.buyer.network.JsonPostRequest;
import com.milefen.b2b2c.buyer.network.RequestError;
import com.milefen.b2b2c.buyer.network.Response;
import com.milefen.b2b2c.buyer.util.CacheManager;
import com.milefen.b2b2c.buyer.util.ClickThrottle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 团购: the goods classes on the left, the chosen class's sub-classes on the right.
 */
public class GroupShoppingFragment extends Fragment {
    private BaseActivity mActivity;
    /**
     * Filled in place by loadClasses; each entry holds name, id and children.
     */
    private List<Map> classes = new ArrayList<Map>();
    private GroupClassAdapter classAdapter;
    /**
     * Kept so setLeftClass can put in a new adapter each time a class is chosen.
     */
    private ListView subClassList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_group_shopping, container, false);
        mActivity = (BaseActivity) getActivity();
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        toolbar.setTitle("团购");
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
        // classes is still empty here; loadClasses fills it and then selects the first entry.
        classAdapter = new GroupClassAdapter(mActivity, classes, this);
        ((ListView) rootView.findViewById(R.id.group_class_list)).setAdapter(classAdapter);
        subClassList = (ListView) rootView.findViewById(R.id.group_sub_class_list);
        loadClasses();
        return rootView;
    }

    /**
     * Marks the class at pos as chosen and lists its sub-classes.
     */
    public void setLeftClass(int pos, List<Map> items) {
        // The selected position is set and the list redrawn before the right side changes, so the
        // highlight follows the choice.
        classAdapter.setSelectedPosition(pos);
        classAdapter.notifyDataSetChanged();
        // pos must be a valid index into items, children is the list built in loadClasses, and the
        // id string must parse as an int or parseInt throws NumberFormatException.
        Map item = items.get(pos);
        subClassList.setAdapter(new GroupSubClassAdapter(mActivity, (List<Map>) item.get("children"),
                Integer.parseInt(item.get("id").toString()), this));
    }

    /**
     * The group-buy goods of the sub-class at pos of class parentId: not in this app yet.
     */
    public void setRightClass(int pos, List<Map> items, int parentId) {
        // All arguments are ignored; every sub-class tap opens the construction screen.
        mActivity.openConstruction();
    }

    private void loadClasses() {
        // Only the user's own parameters are sent; the loading dialog closes with 0 on any reply
        // and with 1 on a network error.
        mActivity.showLoadingDialog();
        CacheManager.getInstance(mActivity).getStore().add(new JsonPostRequest(mActivity,
                getResources().getString(R.string.http_url) + "/app/goodsclass.htm",
                new Response.ResponseListener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        mActivity.dismissLoadingDialog(0);
                        try {
                            // Any code other than the text true shows the error toast and leaves
                            // the lists as they were.
                            if (!response.getString("code").equals("true")) {
                                Toast.makeText(mActivity, "网络加载异常", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // Cleared only after a good code, so a failed reload keeps the old
                            // classes, while a JSON error partway leaves only the classes added so
                            // far.
                            classes.clear();
                            JSONArray list = response.getJSONArray("goodsclass_list");
                            for (int i = 0; i < list.length(); i++) {
                                JSONObject object = list.getJSONObject(i);
                                List<Map> children = new ArrayList<Map>();
                                // Every class needs a children array, even an empty one, or
                                // getJSONArray throws and the catch shows the error toast.
                                JSONArray subs = object.getJSONArray("children");
                                for (int j = 0; j < subs.length(); j++) {
                                    Map<String, Object> sub = new HashMap<String, Object>();
                                    sub.put("name", subs.getJSONObject(j).getString("className"));
                                    sub.put("id", subs.getJSONObject(j).getString("id"));
                                    children.add(sub);
                                }
                                Map<String, Object> item = new HashMap<String, Object>();
                                item.put("name", object.getString("className"));
                                item.put("id", object.getString("id"));
                                item.put("children", children);
                                classes.add(item);
                            }
                            // With no classes nothing is selected and the right list stays empty.
                            if (classes.size() > 0) {
                                setLeftClass(0, classes);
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

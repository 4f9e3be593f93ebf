/*
 * Loads one goods' spec data by id and fills in the name, the formatted price and an image pager,
 * while keeping the name and first small image for sharing. The goods id arrives through the
 * arguments; the owning container is set directly by getInstance and receives the evaluation tap.
 * getData runs once per view creation, and its callback writes the share fields that share() reads
 * later. Until a successful response arrives, the share methods therefore send an empty name and
 * image.
 */
package com.milefen.b2b2c.buyer.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.milefen.b2b2c.buyer.R;
import com.milefen.b2b2c.buyer.activity.BaseActivity;
import com.milefen.b2b2c.buyer.activity.MainActivity;
import com.milefen.b2b2c.buyer.adapter.ViewPagerAdapter;
import com.milefen.b2b2c.buyer.network.JsonPostRequest;
import com.milefen.b2b2c.buyer.network.RequestError;
import com.milefen.b2b2c.buyer.network.Response;
import com.milefen.b2b2c.buyer.util.CacheManager;
import com.milefen.b2b2c.buyer.util.ClickThrottle;
import com.milefen.b2b2c.buyer.util.ServerConfig;
import com.milefen.b2b2c.buyer.util.LinkShare;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品: the first page of a supermarket goods (SupermarketGoodsContainerFragment), its pictures,
 * name and price from the goods' spec call, with the way to its evaluations; the container's share
 * entry shares it.
 */
public class SupermarketGoodsFragment extends Fragment {
    private BaseActivity mActivity;
    /**
     * Set only through getInstance and not through the arguments.
     */
    private SupermarketGoodsContainerFragment container;
    private View rootView;
    /**
     * Filled from the arguments in onCreateView; both the request and the share URL use it.
     */
    private String goods_id = "";
    /**
     * The share fields start empty and are set only by a successful load.
     */
    private String share_goods_name = "";
    private String share_goods_img = "";

    public static SupermarketGoodsFragment getInstance(String goodsId, SupermarketGoodsContainerFragment container) {
        SupermarketGoodsFragment fragment = new SupermarketGoodsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("goods_id", goodsId);
        fragment.setArguments(bundle);
        fragment.container = container;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_supermarket_goods, viewGroup, false);
        mActivity = (BaseActivity) getActivity();
        goods_id = getArguments().getString("goods_id");
        rootView.findViewById(R.id.goods_evaluate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickThrottle.isClickAllowed()) {
                    container.go_evaluate();
                }
            }
        });
        getData();
        return rootView;
    }

    private void getData() {
        // Starts from the activity's user parameters and adds the goods id, the spec field and the
        // stored area id.
        Map params = mActivity.getUserParams();
        params.put("id", goods_id);
        params.put("gsp", "");
        params.put("area_id", mActivity.getUserPref("area_id"));
        CacheManager.getInstance(mActivity).getStore().add(new JsonPostRequest(mActivity,
                mActivity.getServerAddress() + "/app/load_goods_gsp.htm",
                new Response.ResponseListener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // ret is read as a string, so only the text "true" counts as found.
                            // Any other value shows the off-shelf toast and leaves the views
                            // unfilled.
                            if (("" + response.getString("ret")).equals("true")) {
                                share_goods_name = response.getString("goods_name");
                                ((TextView) rootView.findViewById(R.id.goods_name)).setText(share_goods_name);
                                ((TextView) rootView.findViewById(R.id.goods_price)).setText("¥ " + mActivity.formatAmount("" + response.get("price")));
                                // Big images feed the pager, and the first entry's small image
                                // becomes the share picture. For example, three entries give three
                                // pages and share entry 0's smallImg.
                                List<String> urls = new ArrayList<String>();
                                // Without img_list the pager still gets an adapter, but with an
                                // empty list.
                                if (response.has("img_list")) {
                                    JSONArray imgArray = response.getJSONArray("img_list");
                                    for (int i = 0; i < imgArray.length(); i++) {
                                        urls.add(imgArray.getJSONObject(i).getString("bigImg"));
                                    }
                                    if (imgArray.length() > 0) {
                                        share_goods_img = imgArray.getJSONObject(0).getString("smallImg");
                                    }
                                }
                                ((ViewPager) rootView.findViewById(R.id.goods_images))
                                        .setAdapter(new ViewPagerAdapter((MainActivity) mActivity, urls));
                            } else {
                                Toast.makeText(mActivity, "商品已下架", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            // A missing field stops the filling part-way; the name, price or share
                            // fields already set stay as they are.
                            ThrowableExtension.printStackTrace(e);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(RequestError error) {
                        Toast.makeText(mActivity, "网络加载失败，请重试", Toast.LENGTH_SHORT).show();
                    }
                }, params));
    }

    /**
     * The shared link is built from getServerUrl, which is a different call from the
     * getServerAddress that getData uses.
     */
    private String goodsUrl() {
        return ServerConfig.getServerUrl(mActivity) + "/wap/goods.htm?id=" + goods_id;
    }

    /**
     * A new LinkShare is made on every call, so each share uses the name and image current at that
     * moment.
     */
    private LinkShare share() {
        return new LinkShare(mActivity, share_goods_name, share_goods_img, goodsUrl());
    }

    /**
     * The flag goes to LinkShare.qq unchanged, and share_to_wechat passes its scene through the
     * same way.
     */
    public void qq_share(int flag) {
        share().qq(flag);
    }

    public void share_to_wechat(int scene) {
        share().wechat(scene);
    }

    /**
     * 新浪分享
     */
    public void sina_share() {
        share().weibo();
    }
}

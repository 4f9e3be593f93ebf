/*
 * Builds the goods screen for the id given to getInstance: onCreateView sets up the toolbar, loads
 * the goods web page and wires the buttons, then getData asks the server for the goods' specs and
 * pictures. The reply fills the picture pager and creates goodsEditDialog; until then the spec and
 * buy buttons do nothing, because they test the dialog for null. The share fields filled by the
 * same reply feed share(), which the share dialog reaches through qq_share, share_to_wechat and
 * sina_share.
 */
package com.milefen.b2b2c.buyer.fragment;

import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.milefen.b2b2c.buyer.R;
import com.milefen.b2b2c.buyer.activity.BaseActivity;
import com.milefen.b2b2c.buyer.activity.MainActivity;
import com.milefen.b2b2c.buyer.adapter.ViewPagerAdapter;
import com.milefen.b2b2c.buyer.dialog.GoodsEditDialog;
import com.milefen.b2b2c.buyer.dialog.ShareDialogs;
import com.milefen.b2b2c.buyer.network.JsonPostRequest;
import com.milefen.b2b2c.buyer.network.RequestError;
import com.milefen.b2b2c.buyer.network.Response;
import com.milefen.b2b2c.buyer.util.CacheManager;
import com.milefen.b2b2c.buyer.util.ClickThrottle;
import com.milefen.b2b2c.buyer.util.LinkShare;
import com.milefen.b2b2c.buyer.util.ServerConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品详情: the server's goods web page and pictures, with GoodsEditDialog for spec, count, add to
 * cart and buy now. The goods' spec groups come with the reply of its spec call.
 */
public class GoodsFragment extends Fragment {
    /**
     * Set in onCreateView and used by every listener and callback below, so the host activity must
     * be a BaseActivity.
     */
    private BaseActivity mActivity;
    private View rootView;
    private String goods_id = "";
    /**
     * This field and share_goods_img are filled from the spec reply's goods_name and first
     * smallImg; until the reply arrives they stay empty, so an early share carries an empty title
     * and picture.
     */
    private String share_goods_name = "";
    private String share_goods_img = "";
    /**
     * Created only in a successful spec reply; it stays null before that and when the goods is off
     * sale, which the click handlers check.
     */
    private GoodsEditDialog goodsEditDialog;

    /**
     * The id travels in the arguments bundle, so it is still there when the system recreates the
     * fragment.
     */
    public static GoodsFragment getInstance(String goodsId) {
        GoodsFragment fragment = new GoodsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("goods_id", goodsId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_goods, container, false);
        mActivity = (BaseActivity) getActivity();
        goods_id = getArguments().getString("goods_id");
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        toolbar.setTitle("商品详情");
        mActivity.setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.nav_arrow);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes back only when ClickThrottle.isClickAllowed agrees; the same check guards
                // every button in this file.
                if (ClickThrottle.isClickAllowed()) {
                    mActivity.onBackPressed();
                }
            }
        });
        WebView webView = (WebView) rootView.findViewById(R.id.goods_web);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(ServerConfig.getServerUrl(mActivity) + "/wap/goods.htm?id=" + goods_id);

        // One listener serves both the selected-spec row and the buy button, since each only opens
        // the same dialog where spec, count and buying are chosen.
        View.OnClickListener showDialog = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickThrottle.isClickAllowed() && goodsEditDialog != null) {
                    goodsEditDialog.show();
                }
            }
        };
        rootView.findViewById(R.id.goods_selected).setOnClickListener(showDialog);
        rootView.findViewById(R.id.goods_buy).setOnClickListener(showDialog);
        rootView.findViewById(R.id.goods_cart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickThrottle.isClickAllowed()) {
                    mActivity.openCart1();
                }
            }
        });
        // Without this the system never calls onCreateOptionsMenu here, and the home, share and
        // cart actions would not appear.
        setHasOptionsMenu(true);
        // Runs after rootView is set, because its reply writes into the pager and the
        // selected-spec row.
        getData();
        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_goods, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_index) {
            mActivity.goHome();
        } else if (id == R.id.action_share) {
            // The share dialog reports the goods id with the type "goods", the name the payment
            // screens give the shop's goods.
            ShareDialogs.createShareDialog(mActivity, this, null, goods_id, "goods");
        } else if (id == R.id.action_cart) {
            mActivity.openCart1();
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Loads the goods with no spec chosen yet: its name, pictures, spec groups, F-code sale and
     * minimum count. The dialog is made once, so a chosen spec and count stay while the page is
     * open.
     */
    private void getData() {
        // Starts from the user's own parameters; gsp is sent empty because no spec is chosen yet,
        // and area_id comes from the saved user preference.
        Map params = mActivity.getUserParams();
        params.put("id", goods_id);
        params.put("gsp", "");
        params.put("area_id", mActivity.getUserPref("area_id"));
        // The loading dialog is closed with 0 after any reply, even one that fails to parse, and
        // with 1 on a network error.
        mActivity.showLoadingDialog();
        CacheManager.getInstance(mActivity).getStore().add(new JsonPostRequest(mActivity,
                mActivity.getServerAddress() + "/app/load_goods_gsp.htm",
                new Response.ResponseListener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Any ret other than the text true takes the off-sale branch.
                            if (("" + response.getString("ret")).equals("true")) {
                                share_goods_name = response.getString("goods_name");
                                List<String> urls = new ArrayList<String>();
                                // The pager gets every picture's bigImg while only the first
                                // picture's smallImg is kept for sharing; with no img_list the
                                // pager gets an empty list.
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
                                // The dialog starts on the first value of every spec group.
                                JSONArray specs = response.has("specs") ? response.getJSONArray("specs") : new JSONArray();
                                String gsp = "";
                                // Joins the first value id of each group with commas; groups whose
                                // first ids are 12 and 30 give "12,30", and no groups give an
                                // empty gsp. A group with no values makes getJSONObject(0) throw,
                                // so no dialog is made.
                                for (int i = 0; i < specs.length(); i++) {
                                    gsp += (i == 0 ? "" : ",") + specs.getJSONObject(i).getJSONArray("spec_values").getJSONObject(0).get("id");
                                }
                                // The smallest count is salenum_start when the reply has it,
                                // otherwise 1.
                                int minCount = response.has("salenum_start") ? response.getInt("salenum_start") : 1;
                                // Only the specs, id, starting gsp, area, f_sale flag and minimum
                                // count come from this reply; the other arguments are fixed
                                // values.
                                goodsEditDialog = new GoodsEditDialog(mActivity, R.style.AlertDialog, specs, goods_id, gsp,
                                        "", "0", mActivity.getUserPref("area_id"), false, response.optBoolean("f_sale"),
                                        false, 0, "15", "", "0", "0", minCount);
                                // Every close writes the dialog's chosen spec text into the
                                // selected-spec row, so the row shows the last choice.
                                goodsEditDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        ((TextView) rootView.findViewById(R.id.goods_selected)).setText("已选：" + goodsEditDialog.getSelectedText());
                                    }
                                });
                            } else {
                                Toast.makeText(mActivity, "商品已下架", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            // A missing field leaves the screen as far as it got; the loading
                            // dialog is still closed below.
                            ThrowableExtension.printStackTrace(e);
                        }
                        mActivity.dismissLoadingDialog(0);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(RequestError error) {
                        mActivity.dismissLoadingDialog(1);
                        Toast.makeText(mActivity, "网络加载失败，请重试", Toast.LENGTH_SHORT).show();
                    }
                }, params));
    }

    /**
     * A new LinkShare is built on each call so it carries the current name and picture; the link
     * is the same goods page the WebView shows.
     */
    private LinkShare share() {
        return new LinkShare(mActivity, share_goods_name, share_goods_img,
                ServerConfig.getServerUrl(mActivity) + "/wap/goods.htm?id=" + goods_id);
    }

    /**
     * Called back by the share dialog; flag goes to LinkShare.qq unchanged.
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

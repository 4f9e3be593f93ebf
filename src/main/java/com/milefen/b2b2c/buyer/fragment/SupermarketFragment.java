/*
 * Shows a supermarket screen whose toolbar title, entrance-guard image and scan button carry the
 * market id and title passed in the fragment arguments, and whose cart icon carries a numeric
 * badge. initView wires the views and creates the static BadgeView that the static setbadge writes
 * to, so setbadge can only run once a view has been built. Each onResume calls refresh, which
 * posts the stored user credentials and cart ids to the server and sets the badge from the length
 * of the returned list_since array, with a loading dialog shown while the request is pending.
 */
package com.milefen.b2b2c.buyer.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.milefen.b2b2c.buyer.R;
import com.milefen.b2b2c.buyer.activity.BaseActivity;
import com.milefen.b2b2c.buyer.network.JsonPostRequest;
import com.milefen.b2b2c.buyer.network.RequestError;
import com.milefen.b2b2c.buyer.network.Response;
import com.milefen.b2b2c.buyer.util.CacheManager;
import com.milefen.b2b2c.buyer.layout.BadgeView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SupermarketFragment extends Fragment {

    protected View rootView;
    BaseActivity mActivity;

    private RelativeLayout mTitleImg;
    protected SimpleDraweeView mCartImg;
    private SimpleDraweeView mIvCard;
    private TextView mTitle;
    private Button mTvShopping;
    private String marketId = ""; // 超市ID
    private String title = ""; // 超市名称

    private static SupermarketFragment fragment = null;

    /**
     * The first call creates the instance and every later call returns that same object.
     */
    public static SupermarketFragment getInstance() {
        if (fragment == null) {
            fragment = new SupermarketFragment();
        }
        return fragment;
    }

    private void initView(View view) {
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        mActivity.setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.nav_arrow);
        toolbar.setTitle("");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.onBackPressed();
            }
        });
        // get marketId
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Bundle.getString gives null for an absent key, which is why title is null-checked
            // below before being shown; with no bundle at all both fields keep their empty
            // defaults.
            marketId = bundle.getString("id");
            title = bundle.getString("title");
        }
        mTitle = (TextView) view.findViewById(R.id.title_text);
        if(title != null && title.length()>0){
            mTitle.setText(title);
        }
        mCartImg = (SimpleDraweeView) view.findViewById(R.id.cart_img);
        barge = view.findViewById(R.id.barge);
        // Assigns the static badge that setbadge uses, bound to the barge view; it is replaced
        // each time a view is built.
        badge = new BadgeView(getActivity(), barge);
        mIvCard = (SimpleDraweeView) view.findViewById(R.id.iv_card);
        mIvCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The entrance-guard screen and the QR-scan screen below both receive the same id
                // and title keys this fragment was given.
                Bundle bundle = new Bundle();
                bundle.putString("title", title);
                bundle.putString("id", marketId);
                mActivity.openEntranceGuard(bundle);
            }
        });
        mTvShopping = (Button) view.findViewById(R.id.tv_shipping);
        mTvShopping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("title", title);
                bundle.putString("id", marketId);
                mActivity.openSupermarketQRScan(bundle);
            }
        });

        mTitleImg = (RelativeLayout) view.findViewById(R.id.title_img);
        mTitleImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mActivity.openSupermarketCart();
            }
        });
        // Starts with the badge hidden, since 0 takes the GONE branch, until refresh reports a
        // count.
        setbadge(0);

        // Both images are first prefetched into Fresco's bitmap cache with the target views as
        // caller context, then loaded into those views through BaseActivity.loadImage using the
        // same URIs.
        ImagePipeline mImagePipeline = Fresco.getImagePipeline();
        mImagePipeline.prefetchToBitmapCache(ImageRequestBuilder
                .newBuilderWithSource(Uri.parse("res://com.milefen.b2b2c.buyer/2131493144"))
                .setLocalThumbnailPreviewsEnabled(true)
                .build(), mCartImg);

        mImagePipeline.prefetchToBitmapCache(ImageRequestBuilder
                .newBuilderWithSource(Uri.parse("res://com.milefen.b2b2c.buyer/2131493035"))
                .setLocalThumbnailPreviewsEnabled(true)
                .build(), mIvCard);
        BaseActivity.loadImage("res://com.milefen.b2b2c.buyer/2131493144", mCartImg);
        BaseActivity.loadImage("res://com.milefen.b2b2c.buyer/2131493035", mIvCard);
    }

    private void refresh() {
        Map<String, Object> pMap = new HashMap<String, Object>();
        SharedPreferences sp = mActivity.getSharedPreferences("user", Context.MODE_PRIVATE);
        String cartIds = sp.getString("cart_mobile_ids", "");
        String userId = sp.getString("user_id", "");
        String token = sp.getString("token", "");
        // Credentials are sent only when both user_id and token are non-empty; otherwise the
        // request carries just cart_mobile_ids, which defaults to an empty string, and cart_type.
        if (null != userId && !userId.equals("") && null != token && !token.equals("")) {
            pMap.put("user_id", userId);
            pMap.put("token", token);
        }
        pMap.put("cart_mobile_ids", cartIds);
        pMap.put("cart_type", 1);

        // 加载中dialog
        mActivity.showLoadingDialog();

        // The request is queued on CacheManager's store and its listeners run later, so the dialog
        // shown above is closed from them, with 0 on the response path and 1 on error.
        CacheManager.getInstance(mActivity)
                .getStore()
                .add(new JsonPostRequest(mActivity,
                        mActivity.getServerAddress() + "/app/goods_cart1.htm",
                        new Response.ResponseListener<JSONObject>() {

                            @Override
                            public void onResponse(JSONObject response) {
                                if (null != response) {
                                    try {
                                        // Example: a list_since array of 3 entries sets the badge
                                        // text to "3"; an empty array gives 0 and hides the badge.
                                        int cnt = response.getJSONArray("list_since").length();
                                        setbadge(cnt);
                                    } catch (JSONException e) {
                                        // If the JSON lacks list_since, the exception is handed to
                                        // ThrowableExtension and the dialog is still dismissed below.
                                        ThrowableExtension.printStackTrace(e);
                                    }
                                    mActivity.dismissLoadingDialog(0);
                                }
                            }
                        }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(RequestError error) {
                        mActivity.dismissLoadingDialog(1);
                    }
                }, pMap));
    }

    private View barge;
    public static BadgeView badge;

    /**
     * A badge already on screen is hidden first so the new count is redrawn from scratch; counts
     * above zero make it visible with the number as text, while zero or negative counts set it
     * GONE. Requires badge to have been assigned by initView, otherwise the first call throws
     * NullPointerException.
     */
    public static void setbadge(int cnt) {
        if (badge.isShown()) {
            badge.hide();
        }
        if (cnt > 0) {
            badge.setVisibility(View.VISIBLE);
            badge.setText(cnt + "");
            badge.setBadgePosition(2);
            badge.show();
        } else {
            badge.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_supermarket, container, false);
        // mActivity must be set before initView, which uses it for the action bar and every click
        // handler.
        mActivity = (BaseActivity) getActivity();
        initView(view);
        return view;
    }

    @Override
    public void onResume() {
        // Runs on every resume, so the badge is recounted each time this screen becomes visible
        // again.
        refresh();
        super.onResume();
    }
}

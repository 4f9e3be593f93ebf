/*
 * Draws a bottom navigation bar of six tabs, each an image and a label, with a count badge
 * anchored beside them. onCreateView fills an icon map from user preferences, falling back to
 * packaged resource URIs, then prefetches and loads the icons, wires the click handlers and
 * selects the home tab. change_icon keeps exactly one tab highlighted: it resets the tab held in
 * currentImg to its plain icon and dark text, then marks the new one with its active icon and
 * nav_text color. Each click passes ClickThrottle, skips the tab that is already current, then
 * asks the hosting BaseActivity to show the matching screen. On each resume the fragment posts a
 * cart count request, and the reply sets the static badge through setbadge.
 */
package com.milefen.b2b2c.buyer.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.milefen.b2b2c.buyer.R;
import com.milefen.b2b2c.buyer.activity.BaseActivity;
import com.milefen.b2b2c.buyer.network.JsonPostRequest;
import com.milefen.b2b2c.buyer.network.RequestError;
import com.milefen.b2b2c.buyer.network.Response;
import com.milefen.b2b2c.buyer.util.ClickThrottle;
import com.milefen.b2b2c.buyer.util.CacheManager;
import com.milefen.b2b2c.buyer.util.ServerConfig;
import com.milefen.b2b2c.buyer.layout.BadgeView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IndexNavigatiorFragment extends Fragment {
    private BaseActivity mActivity;
    private View rootView;
    private SimpleDraweeView index_img;
    private SimpleDraweeView sort_img;
    private SimpleDraweeView cart_img;
    private SimpleDraweeView brand_img;
    private SimpleDraweeView supermarket_img;
    private SimpleDraweeView usercenter_img;
    /**
     * Scratch holder that change_icon overwrites on every icon swap; no other method reads it.
     */
    private Uri uri;
    private TextView index_text;
    private TextView sort_text;
    private TextView cart_text;
    private TextView brand_text;
    private TextView supermarket_text;
    private TextView usercenter_text;
    /**
     * The selected tab, matched by reference (==) against the six image views. It is set only in
     * onCreateView and change_icon, and both the icon swap and set_index_top branch on it.
     */
    private SimpleDraweeView currentImg;
    /**
     * Twelve icon URIs: a plain key and an "_a" active key for each tab. change_icon does nothing
     * while this is null, which is the case before onCreateView runs and after onDetach.
     */
    private Map nav_icon;
    private View barge;
    /**
     * Static, so code outside the fragment can update the count. It is replaced each time
     * onCreateView runs, and setbadge dereferences it, so the view must have been created first.
     */
    public static BadgeView badge;
    /**
     * Cached instance that only getInstance assigns; creating the fragment any other way leaves
     * this unchanged.
     */
    public static IndexNavigatiorFragment fragment;

    public IndexNavigatiorFragment() {
    }

    /**
     * Lazily creates one shared instance; later calls return that same object.
     */
    public static IndexNavigatiorFragment getInstance() {
        if (fragment == null) {
            fragment = new IndexNavigatiorFragment();
        }
        return fragment;
    }

    /**
     * Hides a visible badge first, so a new count is re-applied from a hidden state. For example,
     * sum 3 shows the text "3" with position 2 passed to BadgeView. Zero or a negative sum sets
     * the badge to GONE.
     */
    public static void setbadge(int sum) {
        if (badge.isShown()) {
            badge.hide();
        }
        if (sum > 0) {
            badge.setVisibility(View.VISIBLE);
            badge.setText("" + sum);
            badge.setBadgePosition(2);
            badge.show();
        } else {
            badge.setVisibility(View.GONE);
        }
    }

    /**
     * 获取购物车商品数
     */
    void cartSum() {
        // Reads the login and cart values saved under the "user" preferences; a missing value is
        // sent as an empty string rather than left out.
        SharedPreferences preferences = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
        String user_id = preferences.getString("user_id", "");
        String token = preferences.getString("token", "");
        String cart_mobile_ids = preferences.getString("cart_mobile_ids", "");
        Map params = new HashMap();
        params.put("user_id", user_id);
        params.put("token", token);
        params.put("cart_mobile_ids", cart_mobile_ids);
        // The cart type is sent as the fixed string "2" on every request.
        params.put("cart_type", "2");

        Response.ResponseListener<JSONObject> listener = new Response.ResponseListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                if (jsonObject != null) {
                    try {
                        // getInt throws JSONException when count_dis is missing or not numeric;
                        // the catch below only prints the trace, so the badge keeps its previous
                        // state.
                        int sum = jsonObject.getInt("count_dis");
                        // Any count of zero or less is passed on as 0. For example, count_dis 5
                        // shows "5", while -1 becomes setbadge(0) and hides the badge.
                        if (sum > 0) {
                            setbadge(sum);
                        } else {
                            setbadge(0);
                        }
                    } catch (JSONException e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                }
            }
        };
        // Network and server errors are ignored, so the badge keeps whatever it last showed.
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
            }
        };
        // The endpoint is built on the base URL returned by ServerConfig for this activity.
        String url = ServerConfig.getBaseUrl(getActivity()) + "/app/goods_cart_count.htm";
        JsonPostRequest req = new JsonPostRequest(getActivity(), url, listener, errorListener, params);

        // Hands the request to the store from CacheManager to be sent; the listener above runs
        // later with the parsed JSON reply.
        CacheManager.getInstance(getActivity()).getStore().add(req);
    }

    /**
     * Works in two passes around the assignment to currentImg, and the order matters. First the
     * old tab gets its plain icon and dark text, then the new tab gets its "_a" icon and nav_text
     * color. For example, with home current and img set to cart_img, home shows
     * main_navigation_home in textdark and cart shows main_navigation_car_a in nav_text. Passing
     * the current tab resets it and then highlights it again.
     */
    void change_icon(final SimpleDraweeView img) {
        if (nav_icon != null) {
            if (currentImg == index_img) {
                // "" + value turns a missing map entry into the string "null" rather than
                // throwing, so Uri.parse always gets a string.
                uri = Uri.parse("" + nav_icon.get("main_navigation_home"));
                index_img.setImageURI(uri);
                index_text.setTextColor(getResources().getColor(R.color.textdark));
            }
            if (currentImg == sort_img) {
                uri = Uri.parse("" + nav_icon.get("main_navigation_sort"));
                sort_img.setImageURI(uri);
                sort_text.setTextColor(getResources().getColor(R.color.textdark));
            }
            if (currentImg == cart_img) {
                uri = Uri.parse("" + nav_icon.get("main_navigation_car"));
                cart_img.setImageURI(uri);
                cart_text.setTextColor(getResources().getColor(R.color.textdark));
            }
            if (currentImg == brand_img) {
                uri = Uri.parse("" + nav_icon.get("main_navigation_brand"));
                brand_img.setImageURI(uri);
                brand_text.setTextColor(getResources().getColor(R.color.textdark));
            }
            if (currentImg == supermarket_img) {
                uri = Uri.parse("" + nav_icon.get("main_navigation_supermarket"));
                supermarket_img.setImageURI(uri);
                supermarket_text.setTextColor(getResources().getColor(R.color.textdark));
            }
            if (currentImg == usercenter_img) {
                uri = Uri.parse("" + nav_icon.get("main_navigation_usercenter"));
                usercenter_img.setImageURI(uri);
                usercenter_text.setTextColor(getResources().getColor(R.color.textdark));
            }
            // Must come between the two passes: assigning it earlier would leave the old tab
            // highlighted.
            currentImg = img;
            if (currentImg == index_img) {
                uri = Uri.parse("" + nav_icon.get("main_navigation_home_a"));
                index_img.setImageURI(uri);
                index_text.setTextColor(getResources().getColor(R.color.nav_text));
            }
            if (currentImg == sort_img) {
                uri = Uri.parse("" + nav_icon.get("main_navigation_sort_a"));
                sort_img.setImageURI(uri);
                sort_text.setTextColor(getResources().getColor(R.color.nav_text));
            }
            if (currentImg == cart_img) {
                uri = Uri.parse("" + nav_icon.get("main_navigation_car_a"));
                cart_img.setImageURI(uri);
                cart_text.setTextColor(getResources().getColor(R.color.nav_text));
            }
            if (currentImg == brand_img) {
                uri = Uri.parse("" + nav_icon.get("main_navigation_brand_a"));
                brand_img.setImageURI(uri);
                brand_text.setTextColor(getResources().getColor(R.color.nav_text));
            }
            if (currentImg == supermarket_img) {
                uri = Uri.parse("" + nav_icon.get("main_navigation_supermarket_a"));
                supermarket_img.setImageURI(uri);
                supermarket_text.setTextColor(getResources().getColor(R.color.nav_text));
            }
            if (currentImg == usercenter_img) {
                uri = Uri.parse("" + nav_icon.get("main_navigation_usercenter_a"));
                usercenter_img.setImageURI(uri);
                usercenter_text.setTextColor(getResources().getColor(R.color.nav_text));
            }
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container.
        rootView = inflater.inflate(R.layout.fragment_navigator, container, false);
        // The host must be a BaseActivity; any other activity makes this cast throw
        // ClassCastException.
        mActivity = (BaseActivity) getActivity();
            /*
               * 获取图标地址
               */
        nav_icon = new HashMap();
        String nav_1a = mActivity.getUserPref("nav_1a");
        nav_icon.put("main_navigation_home", nav_1a.equals("") ? "res://com.milefen.b2b2c.buyer/2131493145" : nav_1a);
        String nav_1b = mActivity.getUserPref("nav_1b");
        nav_icon.put("main_navigation_home_a", nav_1b.equals("") ? "res://com.milefen.b2b2c.buyer/2131493146" : nav_1b);

        String nav_2a = mActivity.getUserPref("nav_2a");
        nav_icon.put("main_navigation_sort", nav_2a.equals("") ? "res://com.milefen.b2b2c.buyer/2131493147" : nav_2a);
        String nav_2b = mActivity.getUserPref("nav_2b");
        nav_icon.put("main_navigation_sort_a", nav_2b.equals("") ? "res://com.milefen.b2b2c.buyer/2131493148" : nav_2b);

        String nav_3a = mActivity.getUserPref("nav_3a");
        nav_icon.put("main_navigation_car", nav_3a.equals("") ? "res://com.milefen.b2b2c.buyer/2131493142" : nav_3a);
        String nav_3b = mActivity.getUserPref("nav_3b");
        nav_icon.put("main_navigation_car_a", nav_3b.equals("") ? "res://com.milefen.b2b2c.buyer/2131493143" : nav_3b);

        String nav_4a = mActivity.getUserPref("nav_4a");
        nav_icon.put("main_navigation_brand", nav_4a.equals("") ? "res://com.milefen.b2b2c.buyer/2131493140" : nav_4a);
        String nav_4b = mActivity.getUserPref("nav_4b");
        nav_icon.put("main_navigation_brand_a", nav_4b.equals("") ? "res://com.milefen.b2b2c.buyer/2131493141" : nav_4b);

        String nav_6a = mActivity.getUserPref("nav_6a");
        nav_icon.put("main_navigation_supermarket", nav_6a.equals("") ? "res://com.milefen.b2b2c.buyer/2131493149" : nav_6a);
        String nav_6b = mActivity.getUserPref("nav_6b");
        nav_icon.put("main_navigation_supermarket_a", nav_6b.equals("") ? "res://com.milefen.b2b2c.buyer/2131493150" : nav_6b);

        String nav_5a = mActivity.getUserPref("nav_5a");
        nav_icon.put("main_navigation_usercenter", nav_5a.equals("") ? "res://com.milefen.b2b2c.buyer/2131493151" : nav_5a);
        String nav_5b = mActivity.getUserPref("nav_5b");
        nav_icon.put("main_navigation_usercenter_a", nav_5b.equals("") ? "res://com.milefen.b2b2c.buyer/2131493152" : nav_5b);

            /*
               * 显示图片及绑定事件
               */
        index_img = (SimpleDraweeView) rootView.findViewById(R.id.index_img);
        // The views must be looked up before the prefetch and loadImage calls below, which take
        // them as arguments.
        sort_img = (SimpleDraweeView) rootView.findViewById(R.id.sort_img);
        cart_img = (SimpleDraweeView) rootView.findViewById(R.id.cart_img);
        brand_img = (SimpleDraweeView) rootView.findViewById(R.id.brand_img);
        supermarket_img = (SimpleDraweeView) rootView.findViewById(R.id.supermarket_img);
        usercenter_img = (SimpleDraweeView) rootView.findViewById(R.id.usercenter_img);

        /*
         * 预读取图片
         */
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        // Warms the bitmap cache with both the plain and the active icon of every tab, so a later
        // swap in change_icon can show from memory rather than waiting on a fetch.
        ImageRequest imageRequest = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(nav_icon.get("main_navigation_home").toString()))
                .setLocalThumbnailPreviewsEnabled(true)
                .build();
        imagePipeline.prefetchToBitmapCache(imageRequest, index_img);
        imageRequest = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(nav_icon.get("main_navigation_home_a").toString()))
                .setLocalThumbnailPreviewsEnabled(true)
                .build();
        imagePipeline.prefetchToBitmapCache(imageRequest, sort_img);

        imageRequest = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(nav_icon.get("main_navigation_sort").toString()))
                .setLocalThumbnailPreviewsEnabled(true)
                .build();
        imagePipeline.prefetchToBitmapCache(imageRequest, sort_img);
        imageRequest = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(nav_icon.get("main_navigation_sort_a").toString()))
                .setLocalThumbnailPreviewsEnabled(true)
                .build();
        imagePipeline.prefetchToBitmapCache(imageRequest, sort_img);

        imageRequest = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(nav_icon.get("main_navigation_car").toString()))
                .setLocalThumbnailPreviewsEnabled(true)
                .build();
        imagePipeline.prefetchToBitmapCache(imageRequest, cart_img);
        imageRequest = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(nav_icon.get("main_navigation_car_a").toString()))
                .setLocalThumbnailPreviewsEnabled(true)
                .build();
        imagePipeline.prefetchToBitmapCache(imageRequest, cart_img);

        imageRequest = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(nav_icon.get("main_navigation_brand").toString()))
                .setLocalThumbnailPreviewsEnabled(true)
                .build();
        imagePipeline.prefetchToBitmapCache(imageRequest, brand_img);
        imageRequest = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(nav_icon.get("main_navigation_brand_a").toString()))
                .setLocalThumbnailPreviewsEnabled(true)
                .build();
        imagePipeline.prefetchToBitmapCache(imageRequest, brand_img);

        imageRequest = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(nav_icon.get("main_navigation_usercenter").toString()))
                .setLocalThumbnailPreviewsEnabled(true)
                .build();
        imagePipeline.prefetchToBitmapCache(imageRequest, usercenter_img);

        imageRequest = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(nav_icon.get("main_navigation_usercenter_a").toString()))
                .setLocalThumbnailPreviewsEnabled(true)
                .build();
        imagePipeline.prefetchToBitmapCache(imageRequest, usercenter_img);

        imageRequest = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(nav_icon.get("main_navigation_supermarket").toString()))
                .setLocalThumbnailPreviewsEnabled(true)
                .build();
        imagePipeline.prefetchToBitmapCache(imageRequest, supermarket_img);

        imageRequest = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(nav_icon.get("main_navigation_supermarket_a").toString()))
                .setLocalThumbnailPreviewsEnabled(true)
                .build();
        imagePipeline.prefetchToBitmapCache(imageRequest, supermarket_img);

        // Shows every tab's plain icon. The home tab is overwritten with its active icon by the
        // change_icon call below.
        BaseActivity.loadImage(nav_icon.get("main_navigation_home").toString(), index_img);
        BaseActivity.loadImage(nav_icon.get("main_navigation_sort").toString(), sort_img);
        BaseActivity.loadImage(nav_icon.get("main_navigation_car").toString(), cart_img);
        BaseActivity.loadImage(nav_icon.get("main_navigation_brand").toString(), brand_img);
        BaseActivity.loadImage(nav_icon.get("main_navigation_supermarket").toString(), supermarket_img);
        BaseActivity.loadImage(nav_icon.get("main_navigation_usercenter").toString(), usercenter_img);

        // The labels must be bound before change_icon runs, because it sets their text colors.
        index_text = (TextView) rootView.findViewById(R.id.index_text);
        sort_text = (TextView) rootView.findViewById(R.id.sort_text);
        cart_text = (TextView) rootView.findViewById(R.id.cart_text);
        brand_text = (TextView) rootView.findViewById(R.id.brand_text);
        supermarket_text = (TextView) rootView.findViewById(R.id.supermarket_text);
        usercenter_text = (TextView) rootView.findViewById(R.id.usercenter_text);
            /*
             * 默认为首页
             */
        currentImg = index_img;
        // currentImg was preset to index_img, so the first pass resets home and the second
        // highlights it. The bar starts on home without calling any activity navigation method.
        change_icon(index_img);
        // Each handler follows the same pattern: the throttle drops rapid repeat taps, and the
        // currentImg check ignores a tap on the open tab. The icon swap runs before the activity
        // is asked to switch screens.
        rootView.findViewById(R.id.navigation_index).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickThrottle.isClickAllowed()) {
                    if (index_img != currentImg) {
                        change_icon(index_img);
                        mActivity.goHome();
                    }
                }

            }
        });
        // Opens the goods class screen through goGoodsClass.
        rootView.findViewById(R.id.navigation_sort).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickThrottle.isClickAllowed()) {
                    if (sort_img != currentImg) {
                        change_icon(sort_img);
                        mActivity.goGoodsClass();
                    }
                }
            }
        });
        // Opens the cart through goCart; the badge count is refreshed only by cartSum on resume,
        // not by this tap.
        rootView.findViewById(R.id.navigation_cart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickThrottle.isClickAllowed()) {
                    if (cart_img != currentImg) {
                        change_icon(cart_img);
                        mActivity.goCart();
                    }
                }
            }
        });
        // Opens the brand screen through goBrand.
        rootView.findViewById(R.id.navigation_brand).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickThrottle.isClickAllowed()) {
                    if (brand_img != currentImg) {
                        change_icon(brand_img);
                        mActivity.goBrand();
                    }
                }
            }
        });
        // Opens the supermarket list through goSuperMarketList.
        rootView.findViewById(R.id.navigation_supermarket).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickThrottle.isClickAllowed()) {
                    if (supermarket_img != currentImg) {
                        change_icon(supermarket_img);
                        mActivity.goSuperMarketList();
                    }
                }
            }
        });
        // Opens the user center through showUserCenter.
        rootView.findViewById(R.id.navigation_usercenter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickThrottle.isClickAllowed()) {
                    if (usercenter_img != currentImg) {
                        change_icon(usercenter_img);
                        mActivity.showUserCenter();
                    }
                }
            }
        });
        // Anchors a new BadgeView to this view and publishes it through the static field,
        // replacing any badge from an earlier view.
        barge = rootView.findViewById(R.id.barge);
        badge = new BadgeView(getActivity(), barge);
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        barge = null;
        rootView = null;
        currentImg = null;
        nav_icon = null;
        uri = null;
        index_img = null;
        sort_img = null;
        cart_img = null;
        brand_img = null;
        usercenter_img = null;
        index_text = null;
        sort_text = null;
        cart_text = null;
        brand_text = null;
        usercenter_text = null;
    }

    @Override
    public void onResume() {
        // Refreshes the cart count every time the fragment resumes, not only on first display.
        cartSum();
        super.onResume();
    }

    /**
     * 切换到购物车
     */
    public void set_cart() {
        // Only moves the highlight; no navigation method is called, so the caller is expected to
        // have shown the cart screen already.
        change_icon(cart_img);
    }

    /**
     * 切换回首页
     */
    public void set_index() {
        // Moves the highlight back to home without navigating.
        change_icon(index_img);
    }

    /*
     * 按到程序顶部
     */
    public void set_index_top() {
        // Asks the activity to show the screen of the current tab again. Unlike the click
        // handlers, this path has no throttle and no check against the current tab.
        if (currentImg == index_img) {
            mActivity.goHome();
        }
        if (currentImg == sort_img) {
            mActivity.goGoodsClass();
        }
        if (currentImg == cart_img) {
            mActivity.goCart();
        }
        if (currentImg == brand_img) {
            mActivity.goBrand();
        }
        if (currentImg == supermarket_img) {
            mActivity.goSuperMarketList();
        }
        if (currentImg == usercenter_img) {
            mActivity.showUserCenter();
        }
    }

    /**
     * 切换用户中心
     */
    public void set_user_center() {
        // Highlights the user center tab without opening it.
        change_icon(usercenter_img);
    }

}

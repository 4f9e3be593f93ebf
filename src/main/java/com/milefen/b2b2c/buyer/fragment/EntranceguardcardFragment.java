/*
 * Shows an access card made up of a header title and store id taken from the arguments, the user's
 * portrait and name, and a QR code built from a token the server returns. refresh posts the stored
 * credentials and store id. On code 100 it shows the name, turns qr_token and userId into a 300 by
 * 300 QR bitmap through encode and bitMatrix2Bitmap, and loads the returned photo. onResume calls
 * refresh at once and starts a Timer that posts message 1 to handler every 30 seconds, and handler
 * calls refresh again. onPause cancels the Timer so refreshing stops while the card is hidden.
 */
package com.milefen.b2b2c.buyer.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.milefen.b2b2c.buyer.R;
import com.milefen.b2b2c.buyer.activity.BaseActivity;
import com.milefen.b2b2c.buyer.util.CacheManager;
import com.milefen.b2b2c.buyer.network.JsonPostRequest;
import com.milefen.b2b2c.buyer.network.Response;
import com.milefen.b2b2c.buyer.network.RequestError;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 门禁卡
 */

public class EntranceguardcardFragment extends Fragment {

    protected View rootView;
    protected SimpleDraweeView mIvPortrait;
    protected TextView mTextName;
    protected ImageView mIvQrCode;
    protected TextView mFinish;

    private Timer timer;
    private TimerTask task;

    /**
     * Lazily created shared instance. getInstance returns the same object each time, so fields
     * such as userName and marketId outlive each view.
     */
    private static EntranceguardcardFragment fragment = null;
    protected TextView mTextNum;
    private TextView mTitle;
    private String title = "";
    private String marketId;
    /**
     * Last name received from the server. It is shown as soon as a new view is built, before
     * refresh replaces it.
     */
    String userName = "";
    BaseActivity mActivity;

    public static EntranceguardcardFragment getInstance() {

        if (fragment == null) {
            fragment = new EntranceguardcardFragment();
        }
        return fragment;

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_entranceguardcard, container, false);
        mActivity = (BaseActivity) getActivity();
        initView(view);
        return view;
    }

    private void initView(View rootView) {


        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        mActivity.setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.nav_arrow);
        toolbar.setTitle("");

        Bundle arguments = getArguments();
        if (arguments != null) {
            // Without arguments, title stays empty and marketId stays null. Both are read again on
            // every view creation.
            title = arguments.getString("title");//大标题
            marketId = arguments.getString("id");
        }

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.onBackPressed();

            }
        });
        mTitle = (TextView) rootView.findViewById(R.id.title_text);
        mTitle.setText(title);

        mIvPortrait = (SimpleDraweeView) rootView.findViewById(R.id.iv_portrait);
        mTextName = (TextView) rootView.findViewById(R.id.text_name);
        mTextName.setText(userName);
        mIvQrCode = (ImageView) rootView.findViewById(R.id.iv_qr_code);

        // Prefetches a bundled resource image into Fresco's bitmap cache and shows it as the
        // portrait until a server response supplies the real photo.
        Fresco.getImagePipeline().prefetchToBitmapCache(
                ImageRequestBuilder.newBuilderWithSource(Uri.parse("res://com.milefen.b2b2c.buyer/2131493182"))
                        .setLocalThumbnailPreviewsEnabled(true)
                        .build(), mIvPortrait);
        BaseActivity.loadImage("res://com.milefen.b2b2c.buyer/2131493182", mIvPortrait);
        mFinish = (TextView) rootView.findViewById(R.id.finish);
        mFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.onBackPressed();
            }
        });


    }

    private void refresh() {
        SharedPreferences sharedPreferences = mActivity.getSharedPreferences("user", Context.MODE_PRIVATE);
        String user_id = sharedPreferences.getString("user_id", "");
        String token = sharedPreferences.getString("token", "");


        Map<String, String> stringMap = new HashMap<>();
        // Credentials are sent only when both user_id and token are stored. Otherwise the request
        // carries storeId alone.
        if (!user_id.equals("") && !token.equals("")) {
            stringMap.put("userId", user_id);
            stringMap.put("token", token);
        }
        stringMap.put("storeId", marketId);
        // The base URL comes from the http_url string resource and does not depend on any runtime
        // setting.
        String url = getResources().getString(R.string.http_url);
        CacheManager.getInstance(getActivity()).getStore().add(new JsonPostRequest(getActivity(),
                url + "/app/buyer/lineStore/createQrCode.htm",
                new Response.ResponseListener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (response != null) {
                            try {
                                // Only code 100 updates the card. Any other code leaves the
                                // previous QR code in place and shows a retry toast.
                                int code = Integer.parseInt(response.getString("code"));
                                if (code == 100) {
                                    String host_url = response.getString("host_url");
                                    String photo = response.getString("photo");
                                    userName = response.getString("userName");
                                    String qr_token = "";
                                    // qr_token and userId are both optional, and a missing one
                                    // becomes an empty string. For example, qr_token "abc" with no
                                    // userId gives "qr_token:abc,userId:".
                                    if (response.has("qr_token")) {
                                        qr_token = response.getString("qr_token");
                                    }
                                    String userId = "";
                                    if (response.has("userId")) {
                                        userId = response.getString("userId");
                                    }

                                    String qrContent = "qr_token:" + qr_token + ",userId:" + userId;
                                    mTextName.setText(userName);

                                    //生成二维码
                                    Bitmap bt = encode(qrContent);
                                    mIvQrCode.setImageBitmap(bt);
                                    BaseActivity.loadImage(photo, mIvPortrait);
                                } else {
                                    // Toasts are shown only while the fragment is still attached
                                    // to an activity, since the response can arrive after the card
                                    // has been left.
                                    if (getActivity() != null) {
                                        Toast.makeText(getActivity(), "请求失败，请重试", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } catch (JSONException e) {
                                if (getActivity() != null) {
                                    Toast.makeText(getActivity(), "服务器连接失败", Toast.LENGTH_SHORT).show();
                                }
                                ThrowableExtension.printStackTrace(e);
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
        }, stringMap));
    }


    /**
     * Any failure during encoding is caught and printed, and null is returned instead of a bitmap.
     */
    public Bitmap encode(String qrContent) {
        MultiFormatWriter writer = new MultiFormatWriter();
        try {
            // Fixes the QR size at 300 by 300 modules, so the resulting bitmap is 300 by 300
            // pixels.
            BitMatrix matrix = writer.encode(qrContent, BarcodeFormat.QR_CODE, 300, 300);
            return bitMatrix2Bitmap(matrix);
        } catch (WriterException e) {
            ThrowableExtension.printStackTrace(e);
            return null;
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            return null;
        }
    }

    private Bitmap bitMatrix2Bitmap(BitMatrix matrix) {
        int w = matrix.getWidth();
        int h = matrix.getHeight();
        int[] rawData = new int[w * h];
        // i is the column and j the row. The array is filled in row-major order, so with w = 300
        // the module at column 2, row 1 lands at index 2 + 1 * 300 = 302.
        for (int i = 0; i < w; i++) {
            for (int j = 0; j < h; j++) {
                int color = Color.WHITE;
                if (matrix.get(i, j)) {
                    color = Color.BLACK;
                }
                rawData[i + (j * w)] = color;
            }
        }
        // RGB_565 has no alpha channel, which is enough here because every pixel is either pure
        // black or pure white.
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);

        // A stride of w matches the row-major layout of rawData, so each row of the array becomes
        // one row of the bitmap.
        bitmap.setPixels(rawData, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * TimerTask runs on the Timer's own background thread. Posting through this Handler moves
     * refresh onto the thread whose Looper the Handler was built with.
     */
    final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    //定时刷新
                    refresh();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };


    @Override
    public void onPause() {
        super.onPause();
        // cancel discards the scheduled task, and setting timer to null lets onResume create a
        // fresh Timer, since a cancelled Timer cannot schedule tasks again.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void onResume() {
        // The card is refreshed at once on every resume, because the Timer's first run only comes
        // 30 seconds later.
        refresh();
        timer = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }

        };
        // The first tick comes after a 30000 ms delay and the following ones every 30000 ms, each
        // posting message 1 so that handler calls refresh.
        timer.schedule(task, 30000, 30000);//隔30秒刷一次
        super.onResume();
    }
}

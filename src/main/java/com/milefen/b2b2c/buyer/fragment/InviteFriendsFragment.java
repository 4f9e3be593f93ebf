/*
 * Shows an invite-friends screen: the user's own invitation code with a copy button, a field for
 * submitting the code of whoever invited them, the activity rules text, and a list of invitees
 * with finished, unfinished and executing counts. onCreateView inflates the layout, sets up the
 * toolbar, and binds views and click listeners through initView. Every onResume then sends three
 * POST requests (rules, own codes, invite list) through the shared queue from CacheManager, and
 * their callbacks write into the bound views, so initView must have run first. Each request shows
 * the activity's loading dialog and dismisses it in both its success and its error callback.
 */
package com.milefen.b2b2c.buyer.fragment;

import android.app.Fragment;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.milefen.b2b2c.buyer.R;
import com.milefen.b2b2c.buyer.activity.BaseActivity;
import com.milefen.b2b2c.buyer.adapter.InviteFriendsAdapter;
import com.milefen.b2b2c.buyer.util.ServerConfig;
import com.milefen.b2b2c.buyer.util.ClickThrottle;
import com.milefen.b2b2c.buyer.util.CacheManager;
import com.milefen.b2b2c.buyer.network.JsonPostRequest;
import com.milefen.b2b2c.buyer.layout.FullyLinearLayoutManager;
import com.milefen.b2b2c.buyer.layout.MyTextView;
import com.milefen.b2b2c.buyer.layout.MyTextView1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邀请好友
 */
public class InviteFriendsFragment extends Fragment {

    /**
     * Host activity, cast once in onCreateView; every request and toast uses it for context, user
     * params and the loading dialog.
     */
    private BaseActivity mActivity;
    /**
     * Kept so that the rules callback can hide the ll_rule and ll_recycler containers by id after
     * the view has been built.
     */
    private View rootView;

    private View mMain;
    protected MyTextView1 mMyInvitationCode;
    protected MyTextView mCopyTop;
    protected MyTextView1 mInvitationCode;
    protected MyTextView mSubmit;
    protected TextView mTvRule;
    protected RecyclerView mRecycler;
    private LinearLayoutManager mManager;
    /**
     * Rows for the invite list adapter, each a Map holding num, userName, status and time strings;
     * rebuilt on every successful list response.
     */
    private ArrayList mList;
    private InviteFriendsAdapter mAdapter;
    protected TextView mTvFinish;
    protected TextView mTvUndone;
    protected TextView mTvUnderway;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_invite_friends, container, false);
        mActivity = (BaseActivity) getActivity();

        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        toolbar.setTitle("邀请好友");
        // The toolbar becomes the activity's action bar; the back arrow calls onBackPressed only
        // when ClickThrottle.isClickAllowed returns true, the same guard every click handler here
        // uses.
        mActivity.setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.nav_arrow);
        toolbar.setNavigationOnClickListener(view -> {
            if (ClickThrottle.isClickAllowed()) {
                mActivity.onBackPressed();
            }
        });

        initView(rootView);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not just the first, so the rules, codes and invite list are
        // fetched again each time the fragment comes back to the foreground.
        initRule();
        initCode();
        initRecy();
    }

    private void initView(View rootView) {
        mMain = rootView.findViewById(R.id.main);
        mMyInvitationCode = (MyTextView1) rootView.findViewById(R.id.my_invitation_code);
        mCopyTop = (MyTextView) rootView.findViewById(R.id.copy_top);
        mCopyTop.setOnClickListener(view -> {
            if (ClickThrottle.isClickAllowed()) {
                // Copies whatever the code view currently shows, so a tap made before initCode has
                // answered copies the layout's initial text.
                ClipboardManager clipboardManager = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboardManager.setText(mMyInvitationCode.getText().toString());
                Toast.makeText(mActivity, "复制成功", Toast.LENGTH_LONG).show();
            }
        });

        mInvitationCode = (MyTextView1) rootView.findViewById(R.id.invitation_code);
        mSubmit = (MyTextView) rootView.findViewById(R.id.submit);
        mSubmit.setOnClickListener(view -> {
            if (ClickThrottle.isClickAllowed()) {
                // Input that is only whitespace trims to empty and just shows the prompt; no
                // request is sent.
                String inviterCode = mInvitationCode.getText().toString().trim();
                if (inviterCode.equals("")) {
                    Toast.makeText(mActivity, "请输入邀请码", Toast.LENGTH_SHORT).show();
                } else {
                    initSubmit(inviterCode);
                }
            }
        });

        //==========================活动规则item
        mTvRule = (TextView) rootView.findViewById(R.id.tv_rule);

        mRecycler = (RecyclerView) rootView.findViewById(R.id.recycler);

        mTvFinish = (TextView) rootView.findViewById(R.id.tv_finish);
        mTvUndone = (TextView) rootView.findViewById(R.id.tv_undone);
        mTvUnderway = (TextView) rootView.findViewById(R.id.tv_underway);
    }

    /***
     * 提交邀请码
     */
    private void initSubmit(String inviterCode) {
        mActivity.showLoadingDialog();
        Map<String, String> params = mActivity.getUserParams();
        // inviter_code is put into the same map that getUserParams returned, alongside the user's
        // params.
        params.put("inviter_code", inviterCode);

        JsonPostRequest jpr1 = new JsonPostRequest(mActivity,
                ServerConfig.getBaseUrl(mActivity) + "/app/buyer/addUserInviterCode.htm",
                response -> {
                    if (null != response) {
                        try {
                            int code = response.getInt("code");
                            String message = response.has("msg") ? response.getString("msg") : "";

                            // The server message is toasted whatever the code is, and is empty
                            // when msg is absent.
                            Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();

                            // Code 100 means success: the button is marked submitted and made
                            // unclickable, and the input is disabled, so the code can't be sent
                            // twice.
                            if (code == 100) {
                                mSubmit.markSubmitted();
                                mSubmit.setClickable(false);
                                mInvitationCode.setEnabled(false);
                            }
                        } catch (JSONException e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                    }
                    // Placed after the null check and the try/catch, so the dialog is dismissed
                    // even when the response is null or parsing throws.
                    mActivity.dismissLoadingDialog(1);
                },
                error -> mActivity.dismissLoadingDialog(1), params);

        CacheManager.getInstance(mActivity).getStore().add(jpr1);
    }

    private void initRule() {
        mActivity.showLoadingDialog();
        // The rules request carries no user params, only an empty map.
        Map<String, String> params = new HashMap();

        JsonPostRequest jpr = new JsonPostRequest(mActivity,
                ServerConfig.getBaseUrl(mActivity) + "/app/getplatformActivityrules.htm",
                response -> {
                    if (null != response) {
                        try {
                            int code = response.getInt("code");
                            StringBuffer sb = new StringBuffer();
                            if (code == 100) {
                                JSONArray info = null;
                                // A missing data key is treated as an empty array.
                                if (response.has("data")) {
                                    info = response.getJSONArray("data");
                                } else {
                                    info = new JSONArray();
                                }

                                // With no rules, both the rule block and the invite list block are
                                // hidden, even if the list request returns entries.
                                if (info.length() == 0){
                                    rootView.findViewById(R.id.ll_rule).setVisibility(View.GONE);
                                    rootView.findViewById(R.id.ll_recycler).setVisibility(View.GONE);
                                }

                                // data is an array of arrays of strings, flattened in order with a
                                // newline after each string; for example [["a","b"],["c"]] becomes
                                // "a\nb\nc\n".
                                for (int i = 0; i < info.length(); i++) {
                                    Object obj = info.get(i);
                                    JSONArray info1 = (JSONArray) obj;
                                    for (int j = 0; j < info1.length(); j++) {
                                        Object obj1 = info1.get(j);
                                        sb.append((String) obj1 + "\n");
                                    }
                                }
                                mTvRule.setText(sb);

                            } else {
                                // Codes other than 100 toast the server msg, or 请求失败 when the
                                // response has none.
                                String msg = "请求失败";
                                if (response.has("msg")) {
                                    msg = response.getString("msg");
                                }
                                Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                    }
                    mActivity.dismissLoadingDialog(1);
                },
                error -> mActivity.dismissLoadingDialog(1), params);

        CacheManager.getInstance(mActivity).getStore().add(jpr);
    }

    /***
     * 邀请码
     */
    private void initCode() {
        mActivity.showLoadingDialog();
        Map<String, String> params = mActivity.getUserParams();


        JsonPostRequest jpr1 = new JsonPostRequest(mActivity,
                ServerConfig.getBaseUrl(mActivity) + "/app/buyer/getMyInvitationCode.htm",
                response -> {
                    if (null != response) {
                        try {
                            int code = response.getInt("code");
                            if (code == 100) {
                                // invitation_code is the user's own code and inviter_code is the
                                // code already bound as their inviter; each is empty when absent.
                                String invitationCode = response.has("invitation_code") ? response.getString("invitation_code") : "";
                                String inviterCode = response.has("inviter_code") ? response.getString("inviter_code") : "";
                                mMyInvitationCode.setText(invitationCode);
                                // A non-empty inviter code means one was already submitted, so it
                                // is shown and the submit button is locked; unlike a fresh submit,
                                // the input itself stays enabled.
                                if (!inviterCode.equals("")) {
                                    mInvitationCode.setText(inviterCode);
                                    mSubmit.markSubmitted();
                                    mSubmit.setClickable(false);
                                }

                            } else {
                                String message = response.has("msg") ? response.getString("msg") : "";
                                Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                    }
                    mActivity.dismissLoadingDialog(1);
                },
                error -> mActivity.dismissLoadingDialog(1), params);

        CacheManager.getInstance(mActivity).getStore().add(jpr1);
    }

    /***
     * 我的邀请
     */
    private void initRecy() {
        mActivity.showLoadingDialog();
        Map<String, String> params = mActivity.getUserParams();
        // pageSize 1000 asks for the whole list in one page; no further pages are requested.
        params.put("pageSize","1000");


        JsonPostRequest jpr1 = new JsonPostRequest(mActivity,
                ServerConfig.getBaseUrl(mActivity) + "/app/buyer/getMyInviteList.htm",
                response -> {
                    if (null != response) {
                        try {
                            int code = response.getInt("code");
                            if (code == 100) {
                                // The manager, list and adapter are created anew on each success
                                // and replace the previous ones, so repeated resumes don't append
                                // duplicate rows.
                                mManager = new FullyLinearLayoutManager(mActivity);
                                mList = new ArrayList<>();
                                JSONArray info = null;
                                if (response.has("data")) {
                                    info = response.getJSONArray("data");
                                } else {
                                    info = new JSONArray();
                                }
                                // Each count defaults to 0 when its key is absent and is shown as
                                // a plain number string.
                                Long finish = response.has("finish") ? response.getLong("finish") : 0;
                                Long unfinished = response.has("unfinished") ? response.getLong("unfinished") : 0;
                                Long executing = response.has("executing") ? response.getLong("executing") : 0;
                                mTvFinish.setText(finish + "");
                                mTvUndone.setText(unfinished + "");
                                mTvUnderway.setText(executing + "");
                                for (int i = 0; i < info.length(); i++) {
                                    JSONObject json = (JSONObject) info.get(i);
                                    Map map = new HashMap();
                                    String userName = "";
                                    // num is a 1-based position: the first entry gets "1" and the
                                    // tenth gets "10".
                                    map.put("num", i + 1 + "");
                                    userName = json.has("userName") ? json.getString("userName") : "";
                                    map.put("userName", userName);
                                    String status = json.has("status") ? json.getString("status") : "";
                                    map.put("status", status);
                                    String time = json.has("time") ? json.getString("time") : "";
                                    map.put("time", time);
                                    mList.add(map);
                                }
                                mAdapter = new InviteFriendsAdapter(mActivity, mList);
                                mRecycler.setLayoutManager(mManager);
                                // Tells the RecyclerView that its own size won't change when the
                                // adapter content changes.
                                mRecycler.setHasFixedSize(true);
                                mRecycler.setAdapter(mAdapter);
                            } else {
                                String message = response.has("msg") ? response.getString("msg") : "";
                                Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                    }
                    mActivity.dismissLoadingDialog(1);
                },
                error -> mActivity.dismissLoadingDialog(1), params);

        CacheManager.getInstance(mActivity).getStore().add(jpr1);
    }

}

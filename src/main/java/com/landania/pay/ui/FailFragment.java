/*
 * Shows a payment failure screen. onCreateView inflates a layout found by name at runtime and
 * parses the "jsondata" argument into a Sdk_FailureEntity. onViewCreated then binds its views by
 * name and either fills or hides each row. It relies on onCreateView running first, because that
 * sets mActivity and the parsed entity. The back button returns the entity's context to the host
 * activity with result code 2 and then finishes that activity.
 */
package com.landania.pay.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.landania.pay.listener.NoDoubleClickListener;
import com.landania.pay.model.Sdk_FailureEntity;
import com.landania.pay.util.Tool;

public class FailFragment extends Fragment {

    private TextView tv_failure_orderid, tv_failure_content, tv_error_code, tv_failure_wholecontent;
    Button btn_failure_back;
    private LinearLayout rl_error_code, rl_failure_wholecontent, rl_failure_orderid;


    /**
     * Both default to empty, so the checks in onViewCreated still work when the arguments lack
     * these keys.
     */
    String jsondata = "";
    String transName = "";

    /**
     * Replaced only when the arguments carry "jsondata"; otherwise onViewCreated reads this
     * default instance.
     */
    Sdk_FailureEntity failureEntity = new Sdk_FailureEntity();

    private Activity mActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = getActivity();
        // The layout and ids are resolved through getIdentifier against the host package name
        // rather than R constants, so they come from whichever app package hosts the fragment;
        // getIdentifier returns 0 when a name is not found.
        int drawableId = getResources().getIdentifier("cmbc_failure_fragment", "layout", mActivity.getPackageName());
        // Inflated with a null parent, so the XML root's layout params are not resolved against
        // container.
        View view = inflater.inflate(drawableId, null);
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            if (bundle.containsKey("jsondata")) {
                jsondata = bundle.getString("jsondata");
                failureEntity = JSON.parseObject(jsondata, Sdk_FailureEntity.class);
            }
            if (bundle.containsKey("transName")) {
                transName = bundle.getString("transName");
            }
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The back icon lives in the activity's layout, not this fragment's view, hence
        // mActivity.findViewById; hiding it leaves the bottom button as the way back.
        int failureBackId = getResources().getIdentifier("cmbc_backBtn", "id", mActivity.getPackageName());
        ImageView fb = (ImageView) mActivity.findViewById(failureBackId);
        fb.setVisibility(View.INVISIBLE);
        int buttonFailureBack = getResources().getIdentifier("btn_failure_back", "id", mActivity.getPackageName());
        btn_failure_back = (Button) view.findViewById(buttonFailureBack);
        int textViewFailureContent = getResources().getIdentifier("tv_failure_content", "id", mActivity.getPackageName());
        tv_failure_content = (TextView) view.findViewById(textViewFailureContent);
        int textViewErrorCode = getResources().getIdentifier("tv_error_code", "id", mActivity.getPackageName());
        tv_error_code = (TextView) view.findViewById(textViewErrorCode);
        int textViewFailureOrderId = getResources().getIdentifier("tv_failure_orderid", "id", mActivity.getPackageName());
        tv_failure_orderid = (TextView) view.findViewById(textViewFailureOrderId);
        int textViewFailureWholeContent = getResources().getIdentifier("tv_failure_wholecontent", "id", mActivity.getPackageName());
        tv_failure_wholecontent = (TextView) view.findViewById(textViewFailureWholeContent);


        int relativeLayoutErrorCode = getResources().getIdentifier("rl_error_code", "id", mActivity.getPackageName());
        rl_error_code = (LinearLayout) view.findViewById(relativeLayoutErrorCode);
        int relativeLayoutFailureWholeContent = getResources().getIdentifier("rl_failure_wholecontent", "id", mActivity.getPackageName());
        rl_failure_wholecontent = (LinearLayout) view.findViewById(relativeLayoutFailureWholeContent);
        int relativeLayoutFailureOrderId = getResources().getIdentifier("rl_failure_orderid", "id", mActivity.getPackageName());
        rl_failure_orderid = (LinearLayout) view.findViewById(relativeLayoutFailureOrderId);
        // Each field follows the same rule: show the value when it is present, otherwise hide the
        // text or its whole row.
        if (!transName.equals("")) {
            tv_failure_content.setText(transName);
        } else {
            tv_failure_content.setVisibility(View.GONE);
        }
        if (failureEntity.getRetCode() != null && !failureEntity.getRetCode().equals("")) {
            tv_error_code.setText(failureEntity.getRetCode());
        } else {
            rl_error_code.setVisibility(View.GONE);
        }
        // The message is also hidden when it is the literal text "null", as produced when a null
        // value is turned into a string.
        if (failureEntity.getRetMsg() != null && !failureEntity.getRetMsg().equals("null") && !failureEntity.getRetMsg().equals("")) {
            tv_failure_wholecontent.setText(failureEntity.getRetMsg());
        } else {
            rl_failure_wholecontent.setVisibility(View.GONE);
        }
        if (failureEntity.getOrderId() != null && !failureEntity.getOrderId().equals("")) {
            tv_failure_orderid.setText(failureEntity.getOrderId());
        } else {
            rl_failure_orderid.setVisibility(View.GONE);
        }
        btn_failure_back.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // The "context" extra and result code 2 let the caller's onActivityResult
                // recognise this outcome; finish closes the whole activity, not only this
                // fragment.
                Intent intent = new Intent();
                intent.putExtra("context", failureEntity.getContext());
                Tool.showLog("context：" + failureEntity.getContext());
                mActivity.setResult(2, intent);
                mActivity.finish();
            }
        });
        super.onViewCreated(view, savedInstanceState);
    }
}

/*
 * Runs as a step with no screen between a target fragment and the picker: onCreate starts the pick
 * at once, onActivityResult collects the picked URIs, and upload then sends them one at a time,
 * each success calling upload again for the next. Progress is tracked by list sizes alone:
 * idList's size is the index of the next picture, and when it equals the picked count the result
 * goes to the target. Every exit, success or failure, removes the fragment through close.
 */
package com.milefen.b2b2c.buyer.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.widget.Toast;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.milefen.b2b2c.buyer.activity.BaseActivity;
import com.milefen.b2b2c.buyer.network.JsonPostRequest;
import com.milefen.b2b2c.buyer.network.RequestError;
import com.milefen.b2b2c.buyer.network.Response;
import com.milefen.b2b2c.buyer.util.CacheManager;
import com.milefen.b2b2c.buyer.util.ServerConfig;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

/**
 * Photo upload, with no view of its own: the system's picker for up to "count" pictures, then each
 * picture uploaded to the shop server. The target gets, with its request code, returnImageList (the
 * picked pictures), updateURLList (their URLs on the server) and idList (their ids there); a
 * cancelled pick or a failed upload gives it nothing.
 */
public class PhotoUploadFragment extends Fragment {

    /**
     * The three lists stay in step: returnImageList is filled up front, and the other two get one
     * entry per successful upload.
     */
    private final ArrayList<String> returnImageList = new ArrayList<String>();
    private final ArrayList<String> updateURLList = new ArrayList<String>();
    private final ArrayList<String> idList = new ArrayList<String>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // Multiple pick is asked for only when count is above 1; a missing count reads as 0 and
        // gives a single pick.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, getArguments().getInt("count") > 1);
        startActivityForResult(intent, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or empty result removes the fragment without calling the target.
        if (resultCode != Activity.RESULT_OK || data == null) {
            close();
            return;
        }
        ClipData clip = data.getClipData();
        // A multiple pick is cut to count; 5 picked with count 3 keeps the first 3.
        for (int i = 0; clip != null && i < clip.getItemCount() && i < getArguments().getInt("count"); i++) {
            returnImageList.add(clip.getItemAt(i).getUri().toString());
        }
        // A single pick arrives through getData rather than clip data.
        if (clip == null) {
            returnImageList.add(data.getData().toString());
        }
        upload();
    }

    /** Uploads the next picture not uploaded yet; after the last, hands the lists to the target. */
    private void upload() {
        final BaseActivity mActivity = (BaseActivity) getActivity();
        // Also true at the start when a pick held no items, so the target then gets three empty
        // lists.
        if (idList.size() == returnImageList.size()) {
            Intent result = new Intent();
            result.putExtra("returnImageList", returnImageList);
            result.putStringArrayListExtra("updateURLList", updateURLList);
            result.putStringArrayListExtra("idList", idList);
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, result);
            close();
            return;
        }
        Map<String, String> params = mActivity.getUserParams();
        try {
            // idList.size() indexes the picture to send: after two successes it is 2, the third
            // picture.
            InputStream in = mActivity.getContentResolver().openInputStream(Uri.parse(returnImageList.get(idList.size())));
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            // The whole picture is read into memory and sent base64 with no line breaks as img,
            // along with the user's parameters.
            params.put("img", Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            Toast.makeText(mActivity, "上传失败", Toast.LENGTH_SHORT).show();
            close();
            return;
        }
        mActivity.showLoadingDialog();
        CacheManager.getInstance(mActivity).getStore().add(new JsonPostRequest(mActivity,
                ServerConfig.getBaseUrl(mActivity) + "/app/buyer/upload_img.htm",
                new Response.ResponseListener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        mActivity.dismissLoadingDialog(0);
                        // Only code "100" counts as success; url and id are added together,
                        // keeping the lists aligned, before the next upload starts.
                        if ("100".equals(response.optString("code"))) {
                            updateURLList.add(response.optString("url"));
                            idList.add(response.optString("id"));
                            upload();
                        } else {
                            Toast.makeText(mActivity, "上传失败", Toast.LENGTH_SHORT).show();
                            close();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                mActivity.dismissLoadingDialog(1);
                Toast.makeText(mActivity, "网络错误", Toast.LENGTH_SHORT).show();
                close();
            }
        }, params));
    }

    private void close() {
        // Removes this fragment in a new transaction; every path out of the upload ends here.
        getFragmentManager().beginTransaction().remove(this).commit();
    }
}

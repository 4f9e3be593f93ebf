/*
 * A bottom-anchored, full-width dialog that lets the buyer choose a quantity for one
 * cloud-purchase goods item and post it to the cart endpoint. The constructor only stores the
 * activity, goods map and type. onCreate inflates the layout, shows either the buy label (type
 * "0") or the add-to-cart button (type "1"), wires the step buttons, and only at its end loads the
 * minimum count from goods_info.least_rmb into the input. Tapping buy or add calls addToCart,
 * which queues a JsonPostRequest. On success it dismisses the dialog and, for type "0", opens the
 * cloud-purchase cart.
 */
package com.milefen.b2b2c.buyer.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.milefen.b2b2c.buyer.R;
import com.milefen.b2b2c.buyer.activity.BaseActivity;
import com.milefen.b2b2c.buyer.network.JsonPostRequest;
import com.milefen.b2b2c.buyer.network.RequestError;
import com.milefen.b2b2c.buyer.util.CacheManager;

import java.util.Map;

import org.json.JSONObject;

public class CloudPurchaseDetailDialog extends Dialog {

    private BaseActivity activity;
    private View contentView;
    private EditText countInput;
    /**
     * Minimum step, read from goods_info.least_rmb at the end of onCreate and null before then;
     * the step handlers act only on "1" or "10", and addToCart sends it when the input is empty or
     * "0".
     */
    private String leastCount;
    /**
     * Chooses the visible control and what follows a successful add: "0" shows the buy label and
     * opens the cart afterwards, "1" shows the add-to-cart button, and onCreate wires neither for
     * any other value.
     */
    private String purchaseType;
    /**
     * Raw goods data; addToCart reads its "id" entry and onCreate reads the nested "goods_info"
     * map.
     */
    private Map goodsMap;
    public CloudPurchaseDetailDialog(BaseActivity activity , int theme , Map goodsMap, String type){
        super(activity, theme);
        this.activity = activity;
        this.goodsMap = goodsMap;
        this.purchaseType = type;
    }

    /**
     * Puts the window at the bottom with the slide animation and a transparent background, then
     * sets its width to the display width in pixels; onCreate calls it after setContentView.
     */
    public void setDialogPosition(int x, int y){
        Window win = this.getWindow();
        win.setWindowAnimations(R.style.AnimBottom); // 设置窗口弹出动画
        win.setBackgroundDrawableResource(R.color.transparent); // 设置窗口背景色为透明
        WindowManager.LayoutParams winParams = win.getAttributes();
        winParams.gravity = Gravity.BOTTOM;
        winParams.x = x;//对话框位置
        winParams.y = y;
        win.setAttributes(winParams);


        //获取DialogWindow的参数,确保对话框宽度满屏
        Display metrics = activity.getWindowManager().getDefaultDisplay();
        // Reads the attributes again so the width is applied on top of the gravity and offsets
        // already set.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = metrics.getWidth(); //宽度
        getWindow().setAttributes(params);
    }

    /**
     * Builds the request from the activity's user params plus lottery_id and count, then queues
     * it; the listeners handle the reply later. It needs onCreate to have run, because it reads
     * countInput and leastCount.
     */
    public void addToCart(Map goods){
        activity.showLoadingDialog();

        Map params = activity.getUserParams();
        params.put("lottery_id" , goods.get("id"));

        // An empty or "0" input falls back to the minimum, e.g. input "" with least_rmb 10 sends
        // count "10"; any other text is sent exactly as typed.
        if(("" + countInput.getText()).equals("") || ("" + countInput.getText()).equals("0")){
            params.put("count" , this.leastCount);
        }else{
            params.put("count" , "" + countInput.getText());
        }

        JsonPostRequest addToCartRequest = new JsonPostRequest(
                activity,
                activity.getServerAddress() + "/app/buyer/cloudpurchase/cart_add.htm",
                new com.milefen.b2b2c.buyer.network.Response.ResponseListener() {
                    @Override
                    public void onResponse(Object response) {
                        handleResponse((JSONObject) response);
                    }
                    private void handleResponse(JSONObject response) {

                        try {
                            if(response != null){
                                JSONObject result = response.getJSONObject("data");

                                // A status of 1 under data means the item was added; any other
                                // status shows the stock toast and leaves the dialog open.
                                if(result.getInt("status") == 1) {
                                    Toast.makeText(activity, "添加成功", Toast.LENGTH_SHORT).show();
                                    dismiss();

                                    // Only the buy path (type "0") goes on to the cart screen
                                    // after a successful add.
                                    if(purchaseType.equals("0")){
                                        activity.openCloudPurchaseCart(null);
                                    }
                                }else {
                                    Toast.makeText(activity, "库存不足", Toast.LENGTH_SHORT).show();
                                }

                                // The loading dialog is closed here when the response is non-null
                                // and parsing reaches this line; a JSON exception closes it in the
                                // catch below, and a null response leaves it showing.
                                activity.dismissLoadingDialog(0);
                            }
                        }catch (Exception e){
                            Toast.makeText(activity, "网络异常", Toast.LENGTH_SHORT).show();
                            activity.dismissLoadingDialog(0);
                        }
                    }
                },
                new com.milefen.b2b2c.buyer.network.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(RequestError error) {
                        Toast.makeText(activity, "网络异常", Toast.LENGTH_SHORT).show();
                        // Request errors end here and close the loading dialog with argument 1,
                        // unlike the 0 used in the response path.
                        activity.dismissLoadingDialog(1);
                    }
                }, params);

        // Queued on the store from CacheManager; this method returns without waiting for either
        // listener.
        CacheManager.getInstance(activity).getStore().add(addToCartRequest);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.contentView = LayoutInflater.from(activity).inflate(
                R.layout.dialog_cloud_purchase_detail, null);
        this.countInput = (EditText) this.contentView.findViewById(R.id.et_item_cloud_detail_count);

        setContentView(contentView);
        setDialogPosition(0, 0);
        setCanceledOnTouchOutside(true);

        if(this.purchaseType.equals("0")){
            this.contentView.findViewById(R.id.tv_dialog_cloud_detail_buy).setVisibility(View.VISIBLE);
            this.contentView.findViewById(R.id.btn_dialog_cloud_detail_add_cart).setVisibility(View.GONE);

            this.contentView.findViewById(R.id.tv_dialog_cloud_detail_buy).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    addToCart(goodsMap);
                }
            });
        }else if(this.purchaseType.equals("1")){
            this.contentView.findViewById(R.id.btn_dialog_cloud_detail_add_cart).setVisibility(View.VISIBLE);
            this.contentView.findViewById(R.id.tv_dialog_cloud_detail_buy).setVisibility(View.GONE);

            this.contentView.findViewById(R.id.btn_dialog_cloud_detail_add_cart).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    addToCart(goodsMap);
                }
            });
        }

        // Minus steps down by the minimum but never below it: with leastCount "10", "30" becomes
        // "20", while "10" or an empty field becomes "10". For any other leastCount the text is
        // left unchanged.
        this.contentView.findViewById(R.id.ibtn_item_cloud_detail_minus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(leastCount.equals("1")){
                    if(!("" + countInput.getText()).equals("") && Integer.valueOf("" + countInput.getText()) > 1){
                        countInput.setText("" + (Integer.valueOf("" + countInput.getText()) - 1));
                    }else {
                        countInput.setText("1");
                    }
                } else if(leastCount.equals("10")){
                    if(!("" + countInput.getText()).equals("") && Integer.valueOf("" + countInput.getText()) > 10){
                        countInput.setText("" + (Integer.valueOf("" + countInput.getText()) - 10));
                    }else {
                        countInput.setText("10");
                    }
                }

                // Moves the cursor to the end of the new text so further typing appends to it.
                countInput.setSelection(("" + countInput.getText()).length());
            }
        });

        // Plus steps up by the minimum, and a value below it or an empty field is raised to it,
        // e.g. with leastCount "1", "0" becomes "1" and "3" becomes "4".
        this.contentView.findViewById(R.id.ibtn_item_cloud_detail_plus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(leastCount.equals("1")){
                    if(!("" + countInput.getText()).equals("") && Integer.valueOf("" + countInput.getText()) >= 1){
                        countInput.setText("" + (Integer.valueOf("" + countInput.getText()) + 1));
                    }else {
                        countInput.setText("1");
                    }
                } else if(leastCount.equals("10")){
                    if(!("" + countInput.getText()).equals("") && Integer.valueOf("" + countInput.getText()) >= 10){
                        countInput.setText("" + (Integer.valueOf("" + countInput.getText()) + 10));
                    }else {
                        countInput.setText("10");
                    }
                }

                countInput.setSelection(("" + countInput.getText()).length());
            }
        });

        this.contentView.findViewById(R.id.tv_dialog_cloud_detail_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // Runs after every listener is attached, so the step handlers see null leastCount only if
        // tapped before this line. The input starts at the minimum, e.g. least_rmb 10 shows "10".
        leastCount = "" + ((Map) goodsMap.get("goods_info")).get("least_rmb");
        countInput.setText(leastCount);
    }
}

/*
 * Runs a personal account sign-up form inside a fragment. The form takes name, ID type and number,
 * mobile, bank card, a trade password typed twice and an SMS code, and can also take a bank
 * branch. onCreateView parses the "jsondata" argument into checkInPersonalEntity, and
 * onViewCreated reads that entity, so onCreateView must run first. onViewCreated then looks views
 * up by resource name, prefills and locks fields the entity already holds, and wires the
 * listeners. Network callbacks and checks post numbered Message codes to mHandler, which makes the
 * view changes and shares state such as bankNo, queryFlag, currentPage and totalPage. A reply of
 * type "S" sets the activity result and finishes; other replies show a toast or swap in
 * FailFragment.
 */
package com.landania.pay.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.cmbc.passguard.PassGuardEdit;
import cn.cmbc.passguard.doAction;

import com.alibaba.fastjson.JSON;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.landania.pay.adapter.Sdk_AreaAdapter;
import com.landania.pay.adapter.Sdk_OpenBranchAdapter;
import com.landania.pay.listener.NoDoubleClickListener;
import com.landania.pay.listener.Sdk_ResponseListener;
import com.landania.pay.model.BankCode_FileName;
import com.landania.pay.model.SMSCheckEntity;
import com.landania.pay.model.Sdk_BankBranchEntity;
import com.landania.pay.model.Sdk_BankList;
import com.landania.pay.model.Sdk_BindCard_BankInfo;
import com.landania.pay.model.Sdk_CheckInPersonalEntity;
import com.landania.pay.model.Sdk_CheckInPersonalSuccessEntity;
import com.landania.pay.model.Sdk_CheckInPersonalSureEntity;
import com.landania.pay.model.Sdk_FailureEntity;
import com.landania.pay.model.Sdk_ProvinceCity;
import com.landania.pay.util.CommonViewFunc;
import com.landania.pay.util.ConstantValue;
import com.landania.pay.util.RegexUtils;
import com.landania.pay.util.Sdk_HttpTool;
import com.landania.pay.util.Tool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.httpclient.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckInPriFragment extends Fragment {
    /**
     * Static, so one value is shared by every instance of this fragment. It is set true only when
     * the submit request is about to be sent. setResultAnswer reads it to choose result code 1 or
     * 2 when true and 3 when false.
     */
    public static Boolean isback;
    /**
     * Encrypted trade-password field; pgeAffirm below is its confirmation copy. Both are destroyed
     * and set to null in onDestroyView.
     */
    private PassGuardEdit pgePay;
    private PassGuardEdit pgeAffirm;

    private Activity mActivity;
    /**
     * Raw argument JSON. Besides building checkInPersonalEntity, handler message 1106 parses it
     * again into the province list and the city map.
     */
    String jsondata = "";
    private EditText etRealName;
    private EditText etIdCode;
    private EditText etMobile;
    private EditText etBankAcc;
    private EditText etSms;
    private Button btnSubmit;
    private ImageView btnCreateAccountCheck;
    private RelativeLayout rlCreateAccountAgreeIv;
    private RelativeLayout rlCreateAccountAgreeTv;
    private Spinner idTypeSR;
    /**
     * Default "1" matches spinner position 0, which is the position chosen for idType "1" in
     * onViewCreated. The spinner listener overwrites it, and it is sent as idType on submit.
     */
    private String cardTypeId = "1";
    /**
     * randomForEnc from the entity, assigned in onViewCreated before InitGuardEdit so both
     * password fields get it as their cipher key.
     */
    private String random;
    /**
     * Toggled by the agreement checkbox. checkIsAgree blocks submit while it is false.
     */
    private boolean isAgree = false;
    /**
     * While true, the countdown thread sleeps and ticks once a second. Messages 114 and 115 set it
     * false, after which remaining loop passes no longer wait.
     */
    private boolean contentShowing = true;// 判断是否显示
    private boolean isSuccess = false;
    /**
     * Seconds left on the SMS button. Message 10 pre-decrements it, so the first tick shows 59;
     * message 9 resets it to 60.
     */
    private int time = 60;
    private Button btnSendSmsCheck;
    private Sdk_CheckInPersonalSuccessEntity checkInPersonalSuccessEntity;
    private Sdk_CheckInPersonalEntity checkInPersonalEntity;
    /**
     * Encrypted output of pgePay, captured at submit and sent as tradePwd.
     */
    private String payStr = "";
    /**
     * Spacer made visible while the secure keyboard is up and hidden when it closes, through
     * showAction and hideAction.
     */
    private View pwdAdaptationView;
    /**
     * Read from etSms at submit before notNullChekCreateAccountPersonal, which checks its
     * emptiness and length.
     */
    private String strSms;
    private DialogLoading dialogLoading;// 加载框
    /**
     * Parallel to the card_type_name array by index. The spinner position selects the matching id
     * here.
     */
    private String[] cardTypeIds;

    private TextView tvShow1;
    private TextView tvBindMode;// 绑卡模式
    /**
     * Id of the bind mode chosen in the bind-mode popup, "1" or "0".
     */
    private String bindMode;
    /**
     * Bank code from the card lookup. It starts null, becomes "" on every card-number edit, and is
     * set by message 201. It is sent as bankNo on submit and in branch searches.
     */
    private String bankNo;// 银行编号
    private String bankName = "";
    /**
     * Flag from the card lookup. When it is "1", the city and branch rows are shown and submit
     * requires a chosen branch.
     */
    private String queryFlag = "0";

    // 省
    private ArrayList<Sdk_ProvinceCity> listP;
    // 市
    private ArrayList<Sdk_ProvinceCity> listC;
    /**
     * Province id to city data, filled by message 1106 and read by initCity when a province is
     * picked.
     */
    private HashMap<String, Object> mapC;
    @SuppressWarnings("unused")
    private ArrayList<Sdk_BankList> listB;

    private TextView edBindCardProvince;// 省

    private TextView edBindCardCity;// 城市

    private String currentProvince;
    private String currentCity;

    /**
     * Rows holding the province/city pickers and the branch picker, shown by message 1106 and
     * hidden by message 1107.
     */
    private LinearLayout ll_withdrawcash_city, ll_withdrawcash_kaihujigou;

    private Sdk_AreaAdapter areaAdapter;
    private ListView drop_down_contact_lv;
    private PopupWindow pWindowAdress;
    /**
     * Id of the picked province, sent as the province parameter of branch searches.
     */
    private String pcode;

    private EditText tv_bindcard_bank_name;
    private ImageView iv_bindcard_bank_icon;

    /** 查询开户机构开始 **/
    private int currentPage = 1;
    /**
     * Rows requested per branch page.
     */
    private int pageSize = 10;
    /**
     * Overwritten by the branch response's currentPageSize when that key is present.
     */
    private int currentPageSize = 20;
    /**
     * Page count from the last branch response. It drives which paging buttons are enabled and is
     * the target of the last-page button.
     */
    private int totalPage = 0;
    /**
     * Search keyword. A new search from tvBranch uses "", the dialog's query button sets it, and
     * the paging buttons reuse the current value.
     */
    private String keyword = "";
    /**
     * Id of the picked city, sent as the city parameter of branch searches.
     */
    private String cityId;
    private TextView tvBranch;
    /**
     * Branch rows of the current page. Picking a province or city clears it, a non-empty search
     * response replaces its contents, and it is handed to the branch dialog adapter.
     */
    private List<Sdk_BankBranchEntity> Sdk_BankBranchEntityList = new ArrayList<Sdk_BankBranchEntity>();
    /**
     * Branch the user picked in the dialog. Its bankCde is checked when queryFlag is "1" and is
     * sent as bankCde on submit.
     */
    private Sdk_BankBranchEntity bankBranchEntity = new Sdk_BankBranchEntity();
    /**
     * Paging controls for first, previous, current-page label, next and last. Each branch dialog
     * build reassigns them, so messages 15 and 1108 act on the latest dialog.
     */
    private TextView shouyeTextView;
    private TextView shangyiyeTextView;
    private TextView dangqianyeTextView;
    private TextView xiayiyeTextView;
    private TextView moyeTextView;
    /**
     * Adapter of the latest branch dialog. Message 1108 gives it the refreshed list.
     */
    private Sdk_OpenBranchAdapter openBranchAdapter;
    /** 查询开户机构结束 **/
    // 语音
    private TextView tv_yuyin;
    private RelativeLayout rl_yuyin;

    /**
     * Shared setup for both password fields. It loads the RSA public key and its signature from
     * properties, turns encryption on, uses random as the cipher key, bars spaces and hooks the
     * keyboard show/hide actions.
     */
    private void SetGuardEditOther(PassGuardEdit pge) {
        pge.setPublicKey(0, Tool.getPropertiesURL(mActivity, "RSA_PUBLIC_KEY"), Tool.getPropertiesURL(mActivity, "RSA_PUBLIC_KEY_SIG"));
        pge.setEncrypt(true);
        pge.setCipherKey(random);
        pge.setIsBlankSpace(false);

        pge.setKeyBoardShowAction(showAction);
        pge.setKeyBoardHideAction(hideAction);
    }

    /**
     * 初始化密码控件
     *
     * @param registerGuardEdit
     * @param random
     */
    public void InitGuardEdit(PassGuardEdit registerGuardEdit, String random) {
        registerGuardEdit.setButtonPress(true);
        registerGuardEdit.setInputRegex("[0-9a-zA-Z]");
        registerGuardEdit.setMatchRegex("(([0-9]+[a-zA-Z])|([a-zA-Z]+[0-9]))[0-9a-zA-Z]{0,}");
        registerGuardEdit.setSymbolKeyboardDisplay(false);
        SetGuardEditOther(registerGuardEdit);

        registerGuardEdit.initPassGuardKeyBoard();
    }

    @Override
    public void onDestroyView() {
        if (pgePay != null) {
            pgePay.destory();
            pgePay = null;
        }
        if (pgeAffirm != null) {
            pgeAffirm.destory();
            pgeAffirm = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Needs checkInPersonalEntity, which exists only if the arguments carried "jsondata";
        // otherwise this line throws.
        random = checkInPersonalEntity.getRandomForEnc();
        // Views and resources are resolved by name through getIdentifier. A missing name yields id
        // 0, and findViewById then returns null.
        pgePay = (PassGuardEdit) view.findViewById(getResources().getIdentifier("pge_openaccount_pay", "id", mActivity.getPackageName()));
        pgeAffirm = (PassGuardEdit) view.findViewById(getResources().getIdentifier("pge_openaccount_affirm", "id", mActivity.getPackageName()));
        idTypeSR = (Spinner) view.findViewById(getResources().getIdentifier("sr_id_type", "id", mActivity.getPackageName()));
        String[] cardTypes = getResources().getStringArray(getResources().getIdentifier("card_type_name", "array", mActivity.getPackageName()));
        cardTypeIds = getResources().getStringArray(getResources().getIdentifier("card_type_id", "array", mActivity.getPackageName()));

        ArrayAdapter<String> cardTypeAdapter = new ArrayAdapter<String>(getActivity(), getResources().getIdentifier("cmbc_card_type_spinner_item", "layout", mActivity.getPackageName()), cardTypes);
        cardTypeAdapter.setDropDownViewResource(getResources().getIdentifier("cmbc_dropdown_style", "layout", mActivity.getPackageName()));
        idTypeSR.setAdapter(cardTypeAdapter);

        // Keeps cardTypeId in step with the spinner by indexing cardTypeIds with the chosen
        // position.
        idTypeSR.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                cardTypeId = cardTypeIds[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // A preset idType picks the spinner row: "1"→0, "m"→1, "n"→2, "p"→3, which relies on the
        // order of the card_type_name array. Any other non-empty value leaves the row alone but is
        // still copied into cardTypeId.
        if (!"".equals(checkInPersonalEntity.getIdType()) && checkInPersonalEntity.getIdType() != null) {

            if ("1".equals(checkInPersonalEntity.getIdType())) {
                idTypeSR.setSelection(0);
            } else if ("m".equals(checkInPersonalEntity.getIdType())) {
                idTypeSR.setSelection(1);
            } else if ("n".equals(checkInPersonalEntity.getIdType())) {
                idTypeSR.setSelection(2);
            } else if ("p".equals(checkInPersonalEntity.getIdType())) {
                idTypeSR.setSelection(3);
            }

            cardTypeId = checkInPersonalEntity.getIdType();
        } else {
            idTypeSR.setVisibility(View.VISIBLE);
            idTypeSR.setSelection(0);
        }

        etIdCode = (EditText) view.findViewById(getResources().getIdentifier("et_openaccount_id", "id", mActivity.getPackageName()));
        // When both ID number and type are already known, the number field and the spinner are
        // locked. The submit format check then skips, because it runs only while etIdCode is
        // enabled.
        if (!"".equals(checkInPersonalEntity.getIdCode()) && checkInPersonalEntity.getIdCode() != null && !"".equals(checkInPersonalEntity.getIdType()) && checkInPersonalEntity.getIdType() != null) {
            etIdCode.setBackgroundColor(Color.WHITE);
            etIdCode.setEnabled(false);
            idTypeSR.setEnabled(false);
        }

        etRealName = (EditText) view.findViewById(getResources().getIdentifier("et_openaccount_name", "id", mActivity.getPackageName()));
        etMobile = (EditText) view.findViewById(getResources().getIdentifier("et_openaccount_phone", "id", mActivity.getPackageName()));
        etBankAcc = (EditText) view.findViewById(getResources().getIdentifier("etBankAcc", "id", mActivity.getPackageName()));
        btnSubmit = (Button) view.findViewById(getResources().getIdentifier("btn_openaccount_submit", "id", mActivity.getPackageName()));
        btnCreateAccountCheck = (ImageView) view.findViewById(getResources().getIdentifier("btn_create_account_check_iv", "id", mActivity.getPackageName()));
        rlCreateAccountAgreeIv = (RelativeLayout) view.findViewById(getResources().getIdentifier("rl_create_account_check", "id", mActivity.getPackageName()));
        rlCreateAccountAgreeTv = (RelativeLayout) view.findViewById(getResources().getIdentifier("rl_create_account_check_tv", "id", mActivity.getPackageName()));
        btnSendSmsCheck = (Button) view.findViewById(getResources().getIdentifier("btn_sms_check", "id", mActivity.getPackageName()));
        etSms = (EditText) view.findViewById(getResources().getIdentifier("et_sms_check", "id", mActivity.getPackageName()));
        tvShow1 = (TextView) view.findViewById(getResources().getIdentifier("tv_check", "id", mActivity.getPackageName()));
        tvBindMode = (TextView) view.findViewById(getResources().getIdentifier("tvBindMode", "id", mActivity.getPackageName()));
        this.iv_bindcard_bank_icon = (ImageView) view.findViewById(getResources().getIdentifier("iv_bindcard_bank_icon", "id", mActivity.getPackageName()));
        this.tv_bindcard_bank_name = (EditText) view.findViewById(getResources().getIdentifier("tv_bindcard_bank_name", "id", mActivity.getPackageName()));

        this.ll_withdrawcash_city = (LinearLayout) view.findViewById(getResources().getIdentifier("ll_withdrawcash_city", "id", mActivity.getPackageName()));
        this.ll_withdrawcash_kaihujigou = (LinearLayout) view.findViewById(getResources().getIdentifier("ll_withdrawcash_kaihujigou", "id", mActivity.getPackageName()));
        this.rl_yuyin = (RelativeLayout) view.findViewById(getResources().getIdentifier("rl_yuyin", "id", mActivity.getPackageName()));
        this.tv_yuyin = (TextView) view.findViewById(getResources().getIdentifier("tv_account_yuyin", "id", mActivity.getPackageName()));
        this.edBindCardProvince = (TextView) view.findViewById(getResources().getIdentifier("edBindCardProvince", "id", mActivity.getPackageName()));
        this.edBindCardCity = (TextView) view.findViewById(getResources().getIdentifier("edBindCardCity", "id", mActivity.getPackageName()));
        this.tvBranch = (TextView) view.findViewById(getResources().getIdentifier("tvBranch", "id", mActivity.getPackageName()));
        this.pwdAdaptationView = view.findViewById(getResources().getIdentifier("pwdAdaptationView", "id", mActivity.getPackageName()));

        // Both password fields get the same rules and cipher key, so Tool.encryptDouble can
        // compare their outputs later.
        InitGuardEdit(pgePay, random);
        InitGuardEdit(pgeAffirm, random);
        etIdCode.setText(checkInPersonalEntity.getIdCode());
        etRealName.setText(checkInPersonalEntity.getClientName());
        // Shows the masked mobile. Wherever the field still contains '*', the code uses the
        // unmasked getMobile() instead.
        etMobile.setText(checkInPersonalEntity.getMobileStar());
        // Bind mode "0" (withdrawal) or "1" (recharge) is shown and locked. Any other value leaves
        // the field open, and tapping it opens the bind-mode popup; getBindMode() must not be null
        // here.
        if (checkInPersonalEntity.getBindMode().equals("0")) {
            tvBindMode.setText("提现绑卡");
            tvBindMode.setBackgroundColor(Color.WHITE);
            tvBindMode.setEnabled(false);
        } else if (checkInPersonalEntity.getBindMode().equals("1")) {
            tvBindMode.setText("充值绑卡");
            tvBindMode.setBackgroundColor(Color.WHITE);
            tvBindMode.setEnabled(false);
        } else {
            tvBindMode.setBackgroundResource(getResources().getIdentifier("cmbc_inputtxt", "drawable", mActivity.getPackageName()));
            tvBindMode.setEnabled(true);
        }
        if (!"".equals(checkInPersonalEntity.getClientName()) && checkInPersonalEntity.getClientName() != null) {
            etRealName.setBackgroundColor(Color.WHITE);
            etRealName.setEnabled(false);
        }
        if (!"".equals(checkInPersonalEntity.getMobile()) && checkInPersonalEntity.getMobile() != null) {
            etMobile.setBackgroundColor(Color.WHITE);
            etMobile.setEnabled(false);
        }
        // Hides the province, city and branch rows until a card lookup returns queryFlag "1".
        mHandler.sendEmptyMessage(1107);
        Tool.setColorTextCheck(mActivity, tvShow1);
        // Builds the two bind-mode choices, recharge with id "1" listed first and withdrawal with
        // id "0" second, and opens them through the four-argument popWindowContact.
        tvBindMode.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                List<Sdk_ProvinceCity> lists = new ArrayList<Sdk_ProvinceCity>();
                Sdk_ProvinceCity p1 = new Sdk_ProvinceCity("0", "提现绑卡");
                Sdk_ProvinceCity p2 = new Sdk_ProvinceCity("1", "充值绑卡");
                lists.add(p2);
                lists.add(p1);
                popWindowContact(getResources().getIdentifier("cmbc_drop_down", "layout", mActivity.getPackageName()), lists, null, "bindMode");
            }
        });
        // Flips isAgree and swaps the checkbox image to match.
        rlCreateAccountAgreeIv.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (!isAgree) {
                    isAgree = true;
                    btnCreateAccountCheck.setImageResource(mActivity.getResources().getIdentifier("cmbc_check_box_selected", "drawable", mActivity.getPackageName()));

                } else {
                    isAgree = false;
                    btnCreateAccountCheck.setImageResource(mActivity.getResources().getIdentifier("cmbc_check_box_unselected", "drawable", mActivity.getPackageName()));
                }
            }
        });

        // Builds the agreement page address from the base URL, transCode and secuNo. For example,
        // transCode T and secuNo S give ".../netTradePlatform/protocol/T_S.htm", which
        // AgreeSdkActivity receives as "agreeurl".
        rlCreateAccountAgreeTv.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                String murl = Tool.getPropertiesURL(mActivity, "URL") + "netTradePlatform/protocol/" + checkInPersonalEntity.getTransCode() + "_" + checkInPersonalEntity.getSecuNo() + ".htm";
                Intent intent = new Intent(mActivity, AgreeSdkActivity.class);
                intent.putExtra("agreeurl", murl);
                mActivity.startActivity(intent);
            }
        });
        // Requests a text SMS code with issueMode "0". A masked field sends the stored real
        // number; otherwise the number must be exactly 11 characters, so 10 or 12 digits are
        // refused. After the request starts, the voice-code row is shown.
        btnSendSmsCheck.setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void onNoDoubleClick(View v) {
                String mmobile = etMobile.getText().toString();
                if (mmobile == null) {
                    Toast.makeText(mActivity, "请输入手机号", Toast.LENGTH_SHORT).show();
                } else {
                    if (mmobile.equals("")) {
                        Toast.makeText(mActivity, "请输入手机号", Toast.LENGTH_SHORT).show();
                    } else {
                        if (mmobile.contains("*")) {
                            mmobile = checkInPersonalEntity.getMobile();
                        } else if (mmobile.length() < 11 || mmobile.length() > 11) {
                            Toast.makeText(mActivity, "请输入正确手机号", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        SMSCheckEntity sms = new SMSCheckEntity(checkInPersonalEntity.getSecuNo(), checkInPersonalEntity.getUsrId(), checkInPersonalEntity.getToken(), checkInPersonalEntity.getOrderId(), "",
                                "", mmobile, checkInPersonalEntity.getTransCode(), "0");
                        sendSmsCheckRequest(sms);

                        rl_yuyin.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        // Requests a voice code with issueMode "1", using the same mobile rules as the SMS button.
        // It posts here directly rather than through sendSmsCheckRequest, so no countdown starts.
        tv_yuyin.setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void onNoDoubleClick(View v) {
                if (!Tool.isConnectedNow(mActivity)) {
                    Message msg1 = new Message();
                    msg1.what = 12;
                    msg1.obj = "当前无网络，请您联网！";
                    mHandler.sendMessage(msg1);
                } else {
                    String mmobile = etMobile.getText().toString();
                    if (mmobile == null) {
                        Toast.makeText(mActivity, "请输入手机号", Toast.LENGTH_SHORT).show();
                    } else {
                        if (mmobile.equals("")) {
                            Toast.makeText(mActivity, "请输入手机号", Toast.LENGTH_SHORT).show();
                        } else {
                            if (mmobile.contains("*")) {
                                mmobile = checkInPersonalEntity.getMobile();
                            } else if (mmobile.length() < 11 || mmobile.length() > 11) {
                                Toast.makeText(mActivity, "请输入正确手机号", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            Tool.showLog("开户发送语音url=" + Tool.getPropertiesURL(mActivity.getApplicationContext(), "URL") + "netTradePlatform/trans/sendMsgCodeWithMobile.json");
                            showDialog(mActivity, "发送语音验证码，请稍候！");
                            SMSCheckEntity sms = new SMSCheckEntity(checkInPersonalEntity.getSecuNo(), checkInPersonalEntity.getUsrId(), checkInPersonalEntity.getToken(), checkInPersonalEntity.getOrderId(), "",
                                    "", mmobile, checkInPersonalEntity.getTransCode(), "1");

                            NameValuePair[] data = {new NameValuePair("secuNo", sms.getSecuNo()), new NameValuePair("usrId", sms.getUsrId()), new NameValuePair("token", sms.getToken()),
                                    new NameValuePair("orderId", sms.getOrderId()), new NameValuePair("bussNo", sms.getBussNo()), new NameValuePair("mobile", sms.getMobile()),
                                    new NameValuePair("transCode", sms.getTransCode()), new NameValuePair("issueMode", sms.getIssueMode())};

                            String durl = Tool.getPropertiesURL(mActivity.getApplicationContext(), "URL") + "netTradePlatform/trans/sendMsgCodeWithMobile.json";
                            Sdk_HttpTool.doPost(durl, data, new Sdk_ResponseListener() {

                                @Override
                                public void onFail(String errcode, String message) {
                                    hideDialog(mActivity);
                                    Message msg = new Message();
                                    msg.what = 12;
                                    msg.obj = errcode + ":" + message;
                                    mHandler.sendMessage(msg);
                                }

                                @Override
                                public void onSuccess(String resultString) {
                                    hideDialog(mActivity);
                                    // A null, "null" or empty body is treated as a timeout, and
                                    // the SMS button text and enabled state are restored.
                                    if (resultString == null || "null".equals(resultString) || "".equals(resultString)) {
                                        Toast.makeText(mActivity, "网络超时，请重试！", Toast.LENGTH_LONG).show();
                                        btnSendSmsCheck.setText("发送验证码");
                                        btnSendSmsCheck.setEnabled(true);
                                        return;
                                    }
                                    Tool.showLog("time t=" + resultString);
                                    String retCode = "";
                                    String retMsg = "";
                                    // If parsing fails, retCode stays "", so the toast falls
                                    // through to retMsg, which may also be "".
                                    try {
                                        JSONObject jo = new JSONObject(resultString);
                                        retCode = jo.getString("retCode");
                                        retMsg = jo.getString("retMsg");
                                    } catch (JSONException e) {
                                        ThrowableExtension.printStackTrace(e);
                                    }
                                    Message msg = new Message();
                                    msg.what = 12;
                                    if ("0000".equals(retCode)) {
                                        msg.obj = "您的手机将在60秒内收到90000的电话，请接听";
                                    } else {
                                        msg.obj = retMsg;
                                    }
                                    mHandler.sendMessage(msg);
                                }
                            });
                        }
                    }
                }
            }
        });
        // Submit makes the button unclickable first. Every early return and both network callbacks
        // make it clickable again, so one tap cannot start a second request while one is pending.
        btnSubmit.setClickable(true);
        btnSubmit.setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void onNoDoubleClick(View v) {
                btnSubmit.setClickable(false);
                if (!Tool.isConnectedNow(mActivity)) {
                    Message msg1 = new Message();
                    msg1.what = 12;
                    msg1.obj = "当前无网络，请您联网！";
                    mHandler.sendMessage(msg1);
                    btnSubmit.setClickable(true);
                } else {
                    strSms = etSms.getText().toString();
                    // When the card's bank needs a branch (queryFlag "1"), both a branch code and
                    // the branch text are required. Re-picking a province or city clears the text,
                    // so an older selection no longer passes.
                    if (queryFlag.equals("1")) {
                        if (bankBranchEntity.getBankCde() == null || bankBranchEntity.getBankCde().equals("")) {
                            Message msg11 = new Message();
                            msg11.what = 12;
                            msg11.obj = "请点击查询分支机构";
                            mHandler.sendMessage(msg11);
                            btnSubmit.setClickable(true);
                            return;
                        } else {
                            if (tvBranch.getText().toString().equals("")) {
                                Message msg111 = new Message();
                                msg111.what = 12;
                                msg111.obj = "请点击查询分支机构";
                                mHandler.sendMessage(msg111);
                                btnSubmit.setClickable(true);
                                return;
                            }
                        }
                    }

                    // Field checks run first; each failure has already shown its own toast.
                    if (!notNullChekCreateAccountPersonal()) {
                        btnSubmit.setClickable(true);
                    } else {
                        String cardNo = etBankAcc.getText().toString();
                        // The ID format check runs only when the user could edit the number. The
                        // rule comes from the entity's idType, not the spinner: "1" is an ID card,
                        // "m" or "n" a Hong Kong/Macau permit, "p" a Taiwan permit. Any other
                        // idType skips the format check.
                        if (etIdCode.isEnabled()) {
                            String cardNumber = etIdCode.getText().toString().trim();
                            if ("1".equals(checkInPersonalEntity.getIdType())) {
                                if (!RegexUtils.checkIdCard(cardNumber)) {
                                    Toast.makeText(getActivity(), "请输入正确的身份证号", Toast.LENGTH_SHORT).show();
                                    btnSubmit.setClickable(true);
                                    return;
                                }
                            } else if ("m".equals(checkInPersonalEntity.getIdType()) || "n".equals(checkInPersonalEntity.getIdType())) {
                                if (!RegexUtils.checkGangAoCard(cardNumber)) {
                                    Toast.makeText(getActivity(), "请输入正确的港澳通行证号码", Toast.LENGTH_SHORT).show();
                                    btnSubmit.setClickable(true);
                                    return;
                                }
                            } else if ("p".equals(checkInPersonalEntity.getIdType())) {
                                if (!RegexUtils.checkTaiWanCard(cardNumber)) {
                                    Toast.makeText(getActivity(), "请输入正确的台湾通行证号码", Toast.LENGTH_SHORT).show();
                                    btnSubmit.setClickable(true);
                                    return;
                                }
                            }

                        }
                        if (!checkIsAgree(Tool.protocol_sfxy)) {
                            btnSubmit.setClickable(true);
                            return;
                        } else {
                            String mmobile;
                            // Captures the encrypted trade password only after the field checks,
                            // including Tool.encryptDouble, have passed.
                            payStr = pgePay.getOutput1();
                            if (etMobile.getText().toString().contains("*")) {
                                mmobile = checkInPersonalEntity.getMobile();
                            } else {
                                mmobile = etMobile.getText().toString();
                            }
                            // Applies to both sources: a masked field resolves to the stored
                            // number, which must also be 11 characters long.
                            if (mmobile.length() != 11) {
                                Message msg11 = new Message();
                                msg11.what = 12;
                                msg11.obj = "输入手机号有误,请重新输入";
                                mHandler.sendMessage(msg11);
                                btnSubmit.setClickable(true);
                            } else {
                                showDialog(mActivity, "客户签约(对私)中，请稍候！");

                                // Marks that a submit was attempted, which moves setResultAnswer
                                // off result code 3.
                                isback = true;
                                String clientName = etRealName.getText().toString();
                                String idCode = etIdCode.getText().toString();
                                final Sdk_CheckInPersonalSureEntity checkInPersonalSureEntity = new Sdk_CheckInPersonalSureEntity(checkInPersonalEntity.getSecuNo(), checkInPersonalEntity.getUsrId(),
                                        checkInPersonalEntity.getToken(), checkInPersonalEntity.getOrderId(), checkInPersonalEntity.getBussNo(), clientName, cardTypeId, idCode, "", mmobile.trim(), payStr,
                                        strSms, checkInPersonalEntity.getRandomForEnc(), checkInPersonalEntity.getTransCode(), bankBranchEntity.getBankCde());
                                String channel = "1401";
                                String clientType = "1";
                                // Form sent to the check-in endpoint. channel and clientType are
                                // fixed values, bussNo is sent empty, and bankCde and bankNo come
                                // from the branch and card lookups.
                                NameValuePair[] data = {new NameValuePair("secuNo", checkInPersonalSureEntity.getSecuNo()), new NameValuePair("usrId", checkInPersonalSureEntity.getUsrId()),
                                        new NameValuePair("token", checkInPersonalSureEntity.getToken()), new NameValuePair("orderId", checkInPersonalSureEntity.getOrderId()),
                                        new NameValuePair("bussNo", ""), new NameValuePair("clientType", clientType), new NameValuePair("clientName", checkInPersonalSureEntity.getClientName()),
                                        new NameValuePair("idType", checkInPersonalSureEntity.getIdType()), new NameValuePair("idCode", checkInPersonalSureEntity.getIdCode()),
                                        new NameValuePair("mobile", checkInPersonalSureEntity.getMobile()), new NameValuePair("channel", channel),
                                        new NameValuePair("transCode", checkInPersonalSureEntity.getTransCode()), new NameValuePair("tradePwd", checkInPersonalSureEntity.getTradePwd()),
                                        new NameValuePair("messageCode", checkInPersonalSureEntity.getMessageCode()), new NameValuePair("randomForEnc", checkInPersonalSureEntity.getRandomForEnc()),
                                        new NameValuePair("bankCde", bankBranchEntity.getBankCde()), new NameValuePair("bankNo", bankNo), new NameValuePair("bankAcc", cardNo)};

                                String durl = Tool.getPropertiesURL(mActivity, "URL") + "netTradePlatform/trans/doCheckInByMobileCust.json";
                                Tool.showLog("durl=" + durl);
                                Sdk_HttpTool.doPost(durl, data, new Sdk_ResponseListener() {

                                    @Override
                                    public void onFail(String errcode, String message) {
                                        btnSubmit.setClickable(true);
                                        hideDialog(mActivity);
                                        Message msg = new Message();
                                        msg.what = 12;
                                        msg.obj = errcode + ":" + message;
                                        mHandler.sendMessage(msg);
                                    }

                                    @Override
                                    public void onSuccess(String resultString) {
                                        btnSubmit.setClickable(true);
                                        hideDialog(mActivity);

                                        // Reply type "S" goes to message 114. Otherwise the reply
                                        // is read as a failure: PERR or MERR codes only toast
                                        // retMsg and keep the form, and any other code goes to
                                        // message 115 with the raw JSON for FailFragment.
                                        checkInPersonalSuccessEntity = JSON.parseObject(resultString, Sdk_CheckInPersonalSuccessEntity.class);
                                        Tool.showLog("OpenAccountCompanySuccessJson=" + resultString.toString());
                                        if ("S".equals(checkInPersonalSuccessEntity.getType())) {
                                            mHandler.sendEmptyMessage(114);
                                        } else {
                                            Sdk_FailureEntity failureEntity = JSON.parseObject(resultString, Sdk_FailureEntity.class);
                                            if (ConstantValue.PERR.equals(failureEntity.getRetCode()) || ConstantValue.MERR.equals(failureEntity.getRetCode())) {
                                                isSuccess = false;
                                                Message msg11 = new Message();
                                                msg11.what = 12;
                                                msg11.obj = failureEntity.getRetMsg();
                                                mHandler.sendMessage(msg11);
                                            } else {
                                                Message msg = new Message();
                                                msg.what = 115;
                                                msg.obj = resultString;
                                                mHandler.sendMessage(msg);
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    }
                }

            }
        });
        // 根据银行卡号查询银行卡名称
        etBankAcc.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Every edit clears bankName and bankNo and hides the bank icon and name (message
            // 203). Only lengths 16 to 19 start a lookup. For example, a 15-digit number gets no
            // lookup, bankNo stays "", and submit stops with a wrong-card toast; lengths outside
            // the range also hide the branch rows.
            @Override
            public void afterTextChanged(Editable s) {
                String cardNo = s.toString();
                bankName = "";
                bankNo = "";
                mHandler.sendEmptyMessage(203);
                if (!cardNo.equals("")) {
                    if (cardNo.length() >= 16 && cardNo.length() <= 19) {
                        getBankNameByCardNo(cardNo);
                    } else {
                        mHandler.sendEmptyMessage(1107);
                    }
                } else {
                    mHandler.sendEmptyMessage(1107);
                }
            }
        });
        // Picking a province empties the branch list and the branch text, so a branch from an
        // earlier area cannot be submitted.
        edBindCardProvince.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Sdk_BankBranchEntityList.clear();
                popWindowContact(getResources().getIdentifier("cmbc_drop_down", "layout", mActivity.getPackageName()), listP, "province");
                tvBranch.setText("");
            }

        });
        tvBranch.setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void onNoDoubleClick(View v) {
                // A branch search needs both province and city. It restarts with an empty keyword
                // at page 1, and request code 1101 opens the dialog.
                if (edBindCardProvince.getText().toString().equals("")) {
                    Message msg = new Message();
                    msg.what = 12;
                    msg.obj = "请选择开户省份";
                    mHandler.sendMessage(msg);
                } else {
                    if (edBindCardCity.getText().toString().equals("")) {
                        Message msg1 = new Message();
                        msg1.what = 12;
                        msg1.obj = "请选择开户城市";
                        mHandler.sendMessage(msg1);
                    } else {
                        keyword = "";
                        currentPage = 1;
                        searchsearchBankBranch(pcode, cityId, keyword, currentPage, 1101);
                    }
                }

            }

        });
        // Opens the city list only once a province pick has loaded a non-empty listC. A new city
        // also clears the branch list and text.
        edBindCardCity.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (listC != null) {
                    if (listC.size() != 0 && !edBindCardProvince.getText().equals("") && !edBindCardProvince.getText().equals(null)) {
                        Sdk_BankBranchEntityList.clear();
                        popWindowContact(getResources().getIdentifier("cmbc_drop_down", "layout", mActivity.getPackageName()), listC, "city");
                        tvBranch.setText("");
                    }
                }
            }

        });
        super.onViewCreated(view, savedInstanceState);
    }


    /**
     * Keyboard-show hook given to both password fields; hideAction below reverses it.
     */
    final doAction showAction = new doAction() {

        @Override
        public void doActionFunction() {
            pwdAdaptationView.setVisibility(View.VISIBLE);
        }
    };
    final doAction hideAction = new doAction() {

        @Override
        public void doActionFunction() {
            pwdAdaptationView.setVisibility(View.GONE);
        }
    };

    /**
     * Central switch for view changes. Callbacks and checks post codes here instead of touching
     * views themselves, so every change runs on the thread that owns this handler.
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Code 6 locks the SMS button while the request is in flight.
                case 6:
                    btnSendSmsCheck.setEnabled(false);
                    btnSendSmsCheck.setText("正在获取验证");
                    break;
                // Code 7 means the code was sent: the button shows 60 seconds and the countdown
                // thread starts.
                case 7:
                    Toast.makeText(mActivity, "发送成功", Toast.LENGTH_LONG).show();
                    btnSendSmsCheck.setText(60 + "秒");
                    timeOneMinute();
                    break;
                // Code 8 means the request failed: the button is unlocked with its original text.
                case 8:
                    Toast.makeText(mActivity, "获取短信验证码出错，请您再试一次！", Toast.LENGTH_LONG).show();
                    btnSendSmsCheck.setText("发送验证码");
                    btnSendSmsCheck.setEnabled(true);
                    break;
                // Code 114 is signing success: it stops the countdown, sets result code 1 with the
                // reply's context and closes the activity.
                case 114:
                    contentShowing = false;
                    isSuccess = true;
                    setResultAnswer(checkInPersonalSuccessEntity.getContext());
                    mActivity.finish();
                    break;
                // Code 115 is signing failure: it retitles the screen and replaces the main
                // container with FailFragment, which receives the raw reply as "jsondata".
                case 115:
                    contentShowing = false;
                    ((TextView) mActivity.findViewById(getResources().getIdentifier("cmbc_titletTxtView", "id", mActivity.getPackageName()))).setText("交易失败");
                    Bundle bundle = new Bundle();
                    bundle.putString("jsondata", (String) msg.obj);
                    bundle.putString("transName", "个人开户失败！");
                    Fragment fg = new FailFragment();
                    fg.setArguments(bundle);
                    FragmentTransaction transaction = mActivity.getFragmentManager().beginTransaction();
                    transaction.replace(getResources().getIdentifier("main_layout_375930324", "id", mActivity.getPackageName()), fg);
                    transaction.commit();
                    break;
                case 12:
                    Toast.makeText(mActivity, msg.obj.toString(), Toast.LENGTH_LONG).show();
                    break;
                // Code 9 ends the countdown: it resets time to 60 and unlocks the button.
                case 9:
                    time = 60;
                    btnSendSmsCheck.setText("发送验证码");
                    btnSendSmsCheck.setEnabled(true);
                    break;
                // Code 10 is one countdown tick.
                case 10:
                    btnSendSmsCheck.setText(String.valueOf(--time) + "秒");
                    break;
                // Code 1106 shows the area and branch rows and builds the province list and city
                // map from the argument JSON, not from the lookup reply.
                case 1106:
                    ll_withdrawcash_city.setVisibility(View.VISIBLE);
                    ll_withdrawcash_kaihujigou.setVisibility(View.VISIBLE);
                    listP = (ArrayList<Sdk_ProvinceCity>) Tool.getListP(jsondata);
                    mapC = (HashMap<String, Object>) Tool.getMapC(jsondata);
                    break;
                case 1107:
                    ll_withdrawcash_city.setVisibility(View.GONE);
                    ll_withdrawcash_kaihujigou.setVisibility(View.GONE);
                    break;
                case 203:
                    iv_bindcard_bank_icon.setVisibility(View.INVISIBLE);
                    tv_bindcard_bank_name.setVisibility(View.GONE);
                    break;
                // Code 201 stores the looked-up bank name and code. If a drawable is mapped to the
                // bank code, the icon is shown; otherwise the name is shown as text. queryFlag is
                // then copied and decides whether the branch rows show (1106) or hide (1107).
                case 201:
                    Sdk_BindCard_BankInfo entity = (Sdk_BindCard_BankInfo) msg.obj;
                    bankName = entity.getBankName();
                    bankNo = entity.getBankCode();
                    String bankImg = BankCode_FileName.getBankNameImg(entity.getBankCode());
                    if (bankImg != null) {
                        tv_bindcard_bank_name.setVisibility(View.GONE);
                        iv_bindcard_bank_icon.setVisibility(View.VISIBLE);
                        iv_bindcard_bank_icon.setImageResource(mActivity.getResources().getIdentifier(bankImg, "drawable", mActivity.getPackageName()));
                    } else {
                        tv_bindcard_bank_name.setVisibility(View.VISIBLE);
                        iv_bindcard_bank_icon.setVisibility(View.GONE);
                        tv_bindcard_bank_name.setText(bankName);
                    }
                    if (entity.getQueryFlag().equals("1")) {
                        queryFlag = entity.getQueryFlag();
                        mHandler.sendEmptyMessage(1106);
                    } else {
                        queryFlag = entity.getQueryFlag();
                        mHandler.sendEmptyMessage(1107);
                    }
                    break;
                /** 查询分支机构开始 **/
                case 15:
                    if (Sdk_BankBranchEntityList.size() == 0) {
                        Message msg0 = new Message();
                        msg0.what = 12;
                        msg0.obj = "请根据省份城市查询开户机构";
                        mHandler.sendMessage(msg0);
                    } else {
                        showSearchBranchDialog(mActivity, Sdk_BankBranchEntityList);
                        // The label reads current/total, for example "2/5". Page 1 disables first
                        // and previous, a single page disables all four, and later rules
                        // re-enable. For page 2 of 5, first, previous, next and last all end up
                        // enabled.
                        dangqianyeTextView.setText(String.valueOf(String.valueOf(currentPage)) + "/" + String.valueOf(totalPage));
                        if (currentPage == 1) {
                            shouyeTextView.setEnabled(false);
                            shangyiyeTextView.setEnabled(false);
                        }
                        if (totalPage == 1) {
                            shouyeTextView.setEnabled(false);
                            shangyiyeTextView.setEnabled(false);
                            xiayiyeTextView.setEnabled(false);
                            moyeTextView.setEnabled(false);
                        }
                        if (currentPage > 1) {
                            shouyeTextView.setEnabled(true);
                            shangyiyeTextView.setEnabled(true);
                        }
                        if (currentPage < totalPage) {
                            xiayiyeTextView.setEnabled(true);
                            moyeTextView.setEnabled(true);
                        }
                    }
                    break;
                // Code 1108 refreshes an open dialog after paging or a keyword query. It uses the
                // same enabling rules as code 15.
                case 1108:
                    dangqianyeTextView.setText(String.valueOf(String.valueOf(currentPage)) + "/" + String.valueOf(totalPage));
                    openBranchAdapter.setSdk_BankBranchEntityList(Sdk_BankBranchEntityList);
                    openBranchAdapter.notifyDataSetChanged();

                    if (currentPage == 1) {
                        shouyeTextView.setEnabled(false);
                        shangyiyeTextView.setEnabled(false);
                    }
                    if (totalPage == 1) {
                        shouyeTextView.setEnabled(false);
                        shangyiyeTextView.setEnabled(false);
                        xiayiyeTextView.setEnabled(false);
                        moyeTextView.setEnabled(false);
                    }
                    if (currentPage > 1) {
                        shouyeTextView.setEnabled(true);
                        shangyiyeTextView.setEnabled(true);
                    }
                    if (currentPage < totalPage) {
                        xiayiyeTextView.setEnabled(true);
                        moyeTextView.setEnabled(true);
                    }
                    break;
                /** 查询分支机构结束 **/
                default:
                    break;
            }
        }
    };

    /**
     * check能否提交个人开户时的数据
     */
    private boolean notNullChekCreateAccountPersonal() {
        Message msg = new Message();
        if (!(etRealName.getText() != null && !"".equals(etRealName.getText().toString()))) {
            msg.what = 12;
            msg.obj = "您还没有输入真实姓名！";
            mHandler.sendMessage(msg);
        } else if ("".equals(cardTypeId)) {
            msg.what = 12;
            msg.obj = "请选择证件类型！";
            mHandler.sendMessage(msg);
        } else if (!(etIdCode.getText() != null && !"".equals(etIdCode.getText().toString()))) {
            msg.what = 12;
            msg.obj = "您还没有输入证件号码！";
            mHandler.sendMessage(msg);
        } else if (!(etMobile.getText() != null && !"".equals(etMobile.getText().toString()))) {
            msg.what = 12;
            msg.obj = "您还没有输入手机号码！";
            mHandler.sendMessage(msg);
        } else if ((tvBindMode.getText() == null || "".equals(tvBindMode.getText().toString()))) {
            msg.what = 12;
            msg.obj = "您还没有选择绑定模式";
            mHandler.sendMessage(msg);
        } else if (!(etBankAcc.getText() != null && !"".equals(etBankAcc.getText().toString()))) {
            msg.what = 12;
            msg.obj = "你还没有输入银行卡号";
            mHandler.sendMessage(msg);
        } else if (bankNo.equals("") || bankName == null) {
            msg.what = 12;
            msg.obj = "银行卡号错误";
            mHandler.sendMessage(msg);
        } else if (!Tool.encryptDouble(mActivity, pgePay, pgeAffirm)) {

        } else if (!(etSms.getText() != null && !"".equals(strSms))) {
            msg.what = 12;
            msg.obj = "您还没有输入短信验证码！";
            mHandler.sendMessage(msg);
        } else {
            if (strSms.length() < 6) {
                msg.what = 12;
                msg.obj = "验证码输入错误";
                mHandler.sendMessage(msg);
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Result codes: 1 for a submit that succeeded, 2 for a submit without success, 3 when no
     * submit was made. The context string goes into the "context" extra. Its one caller here is
     * message 114, after isSuccess is set true.
     */
    public void setResultAnswer(String context) {
        Intent intent = new Intent();
        intent.putExtra("context", context);
        if (contentShowing) {
            contentShowing = false;
        }
        if (isback) {
            if (isSuccess) {
                mActivity.setResult(1, intent);
            } else {
                mActivity.setResult(2, intent);
            }
        } else {
            mActivity.setResult(3, intent);
        }
    }

    /**
     * 校验条款是否同意
     */
    protected boolean checkIsAgree(String element) {
        if (!isAgree) {
            Message msg = new Message();
            msg.what = 12;
            msg.obj = "您尚未浏览并同意《" + element + "》";
            mHandler.sendMessage(msg);
            return false;
        }
        return true;
    }

    /**
     * Sends an SMS code request. When offline, it hides any dialog and toasts. When online, it
     * locks the button, shows the loading dialog and posts the form. A "0000" retCode starts the
     * countdown (7); any other outcome unlocks the button (8 or 9).
     */
    public void sendSmsCheckRequest(SMSCheckEntity sms) {
        if (!Tool.isConnectedNow(mActivity)) {
            hideDialog(mActivity);
            Message msg1 = new Message();
            msg1.what = 12;
            msg1.obj = "当前无网络，请您联网！";
            mHandler.sendMessage(msg1);
        } else {
            Tool.showLog("绑卡发送验证码url=" + Tool.getPropertiesURL(mActivity.getApplicationContext(), "URL") + "netTradePlatform/trans/sendMsgCodeWithMobile.json");
            // Message 6 disables the button until message 7 (countdown), 8 (retry) or 9 arrives.
            mHandler.sendEmptyMessage(6);
            showDialog(mActivity, "发送验证码，请稍候！");
            NameValuePair[] data = {new NameValuePair("secuNo", sms.getSecuNo()), new NameValuePair("usrId", sms.getUsrId()), new NameValuePair("token", sms.getToken()),
                    new NameValuePair("orderId", sms.getOrderId()), new NameValuePair("bussNo", sms.getBussNo()), new NameValuePair("mobile", sms.getMobile()),
                    new NameValuePair("transCode", sms.getTransCode()), new NameValuePair("issueMode", sms.getIssueMode())};

            String durl = Tool.getPropertiesURL(mActivity.getApplicationContext(), "URL") + "netTradePlatform/trans/sendMsgCodeWithMobile.json";
            Sdk_HttpTool.doPost(durl, data, new Sdk_ResponseListener() {

                @Override
                public void onFail(String errcode, String message) {
                    hideDialog(mActivity);
                    Message msg = new Message();
                    msg.what = 12;
                    msg.obj = errcode + ":" + message;
                    mHandler.sendMessage(msg);
                    mHandler.sendEmptyMessage(8);
                }

                @Override
                public void onSuccess(String resultString) {
                    hideDialog(mActivity);
                    // An empty or "null" body toasts a network message, and message 9 re-enables
                    // the button.
                    if (resultString == null || "null".equals(resultString) || "".equals(resultString)) {
                        Message msg1 = new Message();
                        msg1.what = 12;
                        msg1.obj = "当前无网络，请您联网！";
                        mHandler.sendMessage(msg1);
                        mHandler.sendEmptyMessage(9);
                        return;
                    }
                    // A parse failure leaves retCode "", which counts as failure and sends message
                    // 8.
                    String retCode = "";
                    try {
                        JSONObject jo = new JSONObject(resultString);
                        retCode = jo.getString("retCode");
                        jo.getString("retMsg");
                    } catch (JSONException e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                    if ("0000".equals(retCode)) {
                        mHandler.sendEmptyMessage(7);
                    } else {
                        mHandler.sendEmptyMessage(8);
                    }
                }
            });
        }
    }

    /**
     * Background countdown that posts one tick (10) per second for 60 passes, then posts 9. A full
     * run shows 59 down to 0 and then resets. Once contentShowing is false, the remaining passes
     * do not sleep, so 9 arrives at once.
     */
    private void timeOneMinute() {
        new Thread() {
            @Override
            public void run() {
                try {
                    for (int i = 0; i < 60; i++) {
                        if (contentShowing) {
                            sleep(1000);
                            if (mHandler != null) {
                                mHandler.sendEmptyMessage(10);
                            }
                        }
                    }
                    if (mHandler != null) {
                        mHandler.sendEmptyMessage(9);
                    }
                } catch (InterruptedException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }.start();
    }

    /**
     * Runs on the UI thread and dismisses any current loading dialog first, so at most one dialog
     * is held in dialogLoading.
     */
    void showDialog(final Activity activity, final String content) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (dialogLoading != null) {
                    dialogLoading.dismiss();
                    dialogLoading = null;
                }
                dialogLoading = new DialogLoading(activity, content);
                dialogLoading.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogLoading.setCancelable(false);
                dialogLoading.setCanceledOnTouchOutside(true);
                dialogLoading.show();
            }
        });
    }

    /**
     * Blocks the calling thread for one second, then dismisses the loading dialog on the UI
     * thread. This keeps each loading dialog visible for at least that long after the response.
     */
    void hideDialog(Activity activity) {
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            ThrowableExtension.printStackTrace(e);
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (dialogLoading != null) {
                    dialogLoading.dismiss();
                    dialogLoading = null;
                }
            }
        });
    }

    /**
     * Stores the activity and parses the "jsondata" argument into checkInPersonalEntity. Without
     * that key the entity stays null, and onViewCreated depends on it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mActivity = getActivity();
        View view = inflater.inflate(getResources().getIdentifier("cmbc_check_in_pri_fragment", "layout", mActivity.getPackageName()), null);
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            if (bundle.containsKey("jsondata")) {
                jsondata = bundle.getString("jsondata");
                checkInPersonalEntity = JSON.parseObject(jsondata, Sdk_CheckInPersonalEntity.class);
            }
        }
        return view;
    }

    /**
     * Looks up the bank for a card number, always sending bindMode "1". Only retCode "0000" passes
     * the result on to message 201; any other code leaves bankNo "" with no message, and onFail
     * only toasts.
     */
    private void getBankNameByCardNo(String cardNo) {
        if (!Tool.isConnectedNow(mActivity)) {
            hideDialog(mActivity);
            Message msg1 = new Message();
            msg1.what = 12;
            msg1.obj = "当前无网络，请您联网！";
            mHandler.sendMessage(msg1);
        } else {
            NameValuePair[] data = {new NameValuePair("bankAcc", cardNo), new NameValuePair("bindMode", "1")};
            Sdk_HttpTool.doPost(Tool.getPropertiesURL(mActivity, "URL") + "netTradePlatform/trans/queryBankInfoAction.json", data, new Sdk_ResponseListener() {
                @Override
                public void onFail(String errcode, String message) {
                    Message msg = new Message();
                    msg.what = 12;
                    msg.obj = errcode + ":" + message;
                    mHandler.sendMessage(msg);
                }

                @Override
                public void onSuccess(String resultString) {
                    hideDialog(mActivity);
                    Sdk_BindCard_BankInfo entity = JSON.parseObject(resultString, Sdk_BindCard_BankInfo.class);
                    if (entity.getRetCode().equals("0000")) {
                        Message msgcreate = new Message();
                        msgcreate.what = 201;
                        msgcreate.obj = entity;
                        mHandler.sendMessage(msgcreate);
                    }
                }
            });
        }
    }

    // 填充市数据
    private void initCity(String code) {
        Object obc = mapC.get(code);
        Tool.showLog("绑卡 城市初始化===" + obc.toString());
        listC = (ArrayList<Sdk_ProvinceCity>) Tool.map2List((Map) obc);
    }

    /**
     * A province pick passes "" for the city, which blanks the city field until a city is chosen.
     */
    private void setEdit(String cp, String cc) {
        edBindCardProvince.setText(cp);
        edBindCardCity.setText(cc);
    }

    // 省份、城市下拉选择框
    private void popWindowContact(final int location, final List<Sdk_ProvinceCity> list, final String which) {
        final String cc = "";
        View vs = LayoutInflater.from(mActivity).inflate(location, null);
        if (which == "city") {
            int width = edBindCardCity.getWidth();
            pWindowAdress = new PopupWindow(vs, width, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            int width = edBindCardProvince.getWidth();
            pWindowAdress = new PopupWindow(vs, width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        ListView listView = (ListView) vs.findViewById(getResources().getIdentifier("drop_down_lv", "id", mActivity.getPackageName()));
        listView.setAdapter(new Sdk_AreaAdapter(mActivity, list));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (which == "province") {
                    pcode = listP.get(position).getId();
                    currentProvince = listP.get(position).getName();
                    initCity(pcode);
                    setEdit(currentProvince, cc);
                    pWindowAdress.dismiss();
                } else if (which == "city") {
                    currentCity = listC.get(position).getName();
                    cityId = listC.get(position).getId();
                    pWindowAdress.dismiss();
                    setEdit(currentProvince, currentCity);
                }
            }
        });

        pWindowAdress.setFocusable(true);
        pWindowAdress.setBackgroundDrawable(new BitmapDrawable());
        pWindowAdress.setOutsideTouchable(true);
        pWindowAdress.update();
        if (which == "province") {
            pWindowAdress.showAsDropDown(edBindCardProvince);
        } else if (which == "city") {
            pWindowAdress.showAsDropDown(edBindCardCity);
        }
    }

    /**
     * Drop-down for bind mode. The popup is created only when which is "bindMode", which is how
     * the one caller uses it. A pick stores the choice's id in bindMode and its name in
     * tvBindMode.
     */
    private void popWindowContact(final int location, final List<Sdk_ProvinceCity> list, final List<Sdk_BankList> listBank, final String which) {
        View vs = LayoutInflater.from(getActivity()).inflate(location, null);
        if (which == "bindMode") {
            int width = tvBindMode.getWidth();
            pWindowAdress = new PopupWindow(vs, width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        drop_down_contact_lv = (ListView) vs.findViewById(getResources().getIdentifier("drop_down_lv", "id", mActivity.getPackageName()));
        if (listBank == null) {
            areaAdapter = new Sdk_AreaAdapter(mActivity, list);
            drop_down_contact_lv.setAdapter(areaAdapter);
        }
        drop_down_contact_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                bindMode = list.get(position).getId();
                pWindowAdress.dismiss();
                tvBindMode.setText(list.get(position).getName());
            }
        });

        pWindowAdress.setFocusable(true);
        pWindowAdress.setBackgroundDrawable(new BitmapDrawable());
        pWindowAdress.setOutsideTouchable(true);
        pWindowAdress.update();
        pWindowAdress.showAsDropDown(tvBindMode);
    }

    /**
     * @param provinceCode 省
     * @param cityCode     市
     * @param workName     搜索关键字
     */
    private void searchsearchBankBranch(String provinceCode, String cityCode, String workName, int current, final int right) {
        NameValuePair[] data = {new NameValuePair("secuNo", checkInPersonalEntity.getSecuNo()), new NameValuePair("usrId", checkInPersonalEntity.getUsrId()), new NameValuePair("token", checkInPersonalEntity.getToken()),
                new NameValuePair("city", cityCode), new NameValuePair("province", provinceCode), new NameValuePair("bankNo", bankNo), new NameValuePair("keyword", workName),
                new NameValuePair("currentPage", String.valueOf(current)), new NameValuePair("pageSize", String.valueOf(pageSize))};
        String durl = Tool.getPropertiesURL(mActivity, "URL") + "netTradePlatform/trans/fetchOrganForWeb.json";
        Tool.showLog("durl=" + durl);
        if (1101 == right) {
            showDialog(mActivity, "正在获取分支机构列表，请稍候！");
        } else {
            showDialog(mActivity, "正在查询分支机构列表，请稍候！");
        }

        Sdk_HttpTool.doPost(durl, data, new Sdk_ResponseListener() {
            @Override
            public void onFail(String errcode, String message) {
                // Failure only toasts the message text, without the error code.
                hideDialog(mActivity);
                Message msg1 = new Message();
                msg1.what = 12;
                msg1.obj = message;
                mHandler.sendMessage(msg1);
            }

            @Override
            public void onSuccess(String resultString) {
                hideDialog(mActivity);
                Tool.showLog("分支机构=" + resultString);
                JSONObject jo;
                try {
                    jo = new JSONObject(resultString);
                    if (jo.has("currentPageSize")) {
                        currentPageSize = jo.getInt("currentPageSize");
                    }
                    if (jo.has("totalPage")) {
                        totalPage = jo.getInt("totalPage");
                    }
                    if (jo.has("organs")) {
                        JSONArray CardListValue = jo.getJSONArray("organs");
                        if (CardListValue != null && CardListValue.length() > 0) {
                            Sdk_BankBranchEntityList.clear();
                            for (int j = 0; j < CardListValue.length(); j++) {
                                // Per-row entity; it does not change the selected bankBranchEntity
                                // field.
                                Sdk_BankBranchEntity bankBranchEntity = new Sdk_BankBranchEntity();
                                JSONObject map = (JSONObject) CardListValue.get(j);
                                if (map.has("bankCde")) {
                                    bankBranchEntity.setBankCde(map.getString("bankCde").trim());
                                }
                                if (map.has("mainBankCde")) {
                                    bankBranchEntity.setMainBankCde(map.getString("mainBankCde").trim());
                                }
                                if (map.has("bankCityCde")) {
                                    bankBranchEntity.setBankCityCde(map.getString("bankCityCde").trim());
                                }
                                if (map.has("bankProvCde")) {
                                    bankBranchEntity.setBankProvCde(map.getString("bankProvCde").trim());
                                }
                                if (map.has("bankBchNam")) {
                                    bankBranchEntity.setBankBchNam(map.getString("bankBchNam").trim());
                                }
                                if (map.has("txt1")) {
                                    bankBranchEntity.setTxt1(map.getString("txt1").trim());
                                }
                                if (map.has("fatherBankCde")) {
                                    bankBranchEntity.setFatherBankCde(map.getString("fatherBankCde").trim());
                                }
                                Sdk_BankBranchEntityList.add(bankBranchEntity);
                            }
                            if (1101 == right) {
                                mHandler.sendEmptyMessage(15);
                            } else {
                                mHandler.sendEmptyMessage(1108);
                            }
                        } else {
                            Message msg1 = new Message();
                            msg1.what = 12;
                            msg1.obj = "没有您要查询的机构信息";
                            mHandler.sendMessage(msg1);
                        }
                    }
                } catch (JSONException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        });
    }

    // 查询分支结构
    private void showSearchBranchDialog(Context context, final List<Sdk_BankBranchEntity> list) {
        final Dialog mDialog = new Dialog(context, context.getResources().getIdentifier("cmbc_mApplyDialogStyle", "style", mActivity.getPackageName()));
        View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(context.getResources().getIdentifier("cmbc_branch_select_dilog", "layout", context.getPackageName()), null);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setContentView(view);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = CommonViewFunc.dip2px(context, 300.0f);
        layoutParams.height = CommonViewFunc.dip2px(context, 500.0f);
        view.setLayoutParams(layoutParams);
        ImageView cancelImageView = (ImageView) view.findViewById(context.getResources().getIdentifier("cancelImageView", "id", context.getPackageName()));
        TextView clearTextView = (TextView) view.findViewById(context.getResources().getIdentifier("clearTextView", "id", context.getPackageName()));
        TextView queryTextView = (TextView) view.findViewById(context.getResources().getIdentifier("queryTextView", "id", context.getPackageName()));
        final EditText et_inputETxt = (EditText) view.findViewById(context.getResources().getIdentifier("et_inputETxt", "id", context.getPackageName()));
        shouyeTextView = (TextView) view.findViewById(context.getResources().getIdentifier("shouyeTextView", "id", context.getPackageName()));
        shangyiyeTextView = (TextView) view.findViewById(context.getResources().getIdentifier("shangyiyeTextView", "id", context.getPackageName()));
        dangqianyeTextView = (TextView) view.findViewById(context.getResources().getIdentifier("dangqianyeTextView", "id", context.getPackageName()));
        xiayiyeTextView = (TextView) view.findViewById(context.getResources().getIdentifier("xiayiyeTextView", "id", context.getPackageName()));
        moyeTextView = (TextView) view.findViewById(context.getResources().getIdentifier("moyeTextView", "id", context.getPackageName()));
        final ListView cmbc_ListView = (ListView) view.findViewById(context.getResources().getIdentifier("cmbc_ListView", "id", context.getPackageName()));
        openBranchAdapter = new Sdk_OpenBranchAdapter(mActivity, list, getResources().getIdentifier("cmbc_drop_down_item", "layout", mActivity.getPackageName()));
        cmbc_ListView.setAdapter(openBranchAdapter);
        /** 关闭弹出框 **/
        cancelImageView.setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void onNoDoubleClick(View v) {
                mDialog.dismiss();
            }
        });
        clearTextView.setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void onNoDoubleClick(View v) {
                et_inputETxt.setText("");
            }
        });
        // A non-empty keyword restarts at page 1 and refreshes the list in place (1108).
        queryTextView.setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void onNoDoubleClick(View v) {
                if (et_inputETxt.getText().toString().equals("")) {
                    Message msg1 = new Message();
                    msg1.what = 12;
                    msg1.obj = "请输入查询关键字";
                    mHandler.sendMessage(msg1);
                } else {
                    currentPage = 1;
                    keyword = et_inputETxt.getText().toString();
                    searchsearchBankBranch(pcode, cityId, keyword, currentPage, 1108);
                }
            }
        });
        // Button states are set before the reply arrives, using the old totalPage. Message 1108
        // applies them again once the page loads.
        shouyeTextView.setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void onNoDoubleClick(View v) {
                currentPage = 1;
                searchsearchBankBranch(pcode, cityId, keyword, currentPage, 1108);
                shouyeTextView.setEnabled(false);
                shangyiyeTextView.setEnabled(false);
                if (currentPage < totalPage) {
                    xiayiyeTextView.setEnabled(true);
                    moyeTextView.setEnabled(true);
                } else {
                    xiayiyeTextView.setEnabled(false);
                    moyeTextView.setEnabled(false);
                }
            }
        });
        // Stays on page 1 if already there, for example page 1 re-requests page 1, and sets button
        // states from the new currentPage.
        shangyiyeTextView.setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void onNoDoubleClick(View v) {
                if (currentPage > 1) {
                    currentPage = currentPage - 1;
                }
                searchsearchBankBranch(pcode, cityId, keyword, currentPage, 1108);
                if (currentPage == 1) {
                    shangyiyeTextView.setEnabled(false);
                    shouyeTextView.setEnabled(false);
                }
                if (currentPage < totalPage) {
                    xiayiyeTextView.setEnabled(true);
                    moyeTextView.setEnabled(true);
                } else {
                    xiayiyeTextView.setEnabled(false);
                    moyeTextView.setEnabled(false);
                }

            }
        });
        // Stops at totalPage, for example page 3 of 3 stays 3 and re-requests it. Next and last
        // are disabled when the last page is reached.
        xiayiyeTextView.setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void onNoDoubleClick(View v) {
                if (currentPage < totalPage) {
                    currentPage = currentPage + 1;
                }
                searchsearchBankBranch(pcode, cityId, keyword, currentPage, 1108);
                if (currentPage == totalPage) {
                    xiayiyeTextView.setEnabled(false);
                    moyeTextView.setEnabled(false);
                }
                if (currentPage > 1) {
                    shangyiyeTextView.setEnabled(true);
                    shouyeTextView.setEnabled(true);
                } else {
                    shangyiyeTextView.setEnabled(false);
                    shouyeTextView.setEnabled(false);
                }
            }
        });
        // Jumps to totalPage. If totalPage is 1, first and previous are also disabled.
        moyeTextView.setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void onNoDoubleClick(View v) {
                currentPage = totalPage;
                searchsearchBankBranch(pcode, cityId, keyword, currentPage, 1108);
                xiayiyeTextView.setEnabled(false);
                moyeTextView.setEnabled(false);
                if (currentPage > 1) {
                    shangyiyeTextView.setEnabled(true);
                    shouyeTextView.setEnabled(true);
                } else {
                    shangyiyeTextView.setEnabled(false);
                    shouyeTextView.setEnabled(false);
                }
            }
        });
        // Stores the picked row as bankBranchEntity, shows its branch name in tvBranch and closes
        // the dialog. Both values are then checked at submit when queryFlag is "1".
        cmbc_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent,
                                    View view, int position, long id) {
                bankBranchEntity = (Sdk_BankBranchEntity) ((Adapter) parent.getAdapter())
                        .getItem(position);
                tvBranch.setText(bankBranchEntity.getBankBchNam() + "");
                mDialog.dismiss();
            }
        });
        mDialog.show();

    }
}

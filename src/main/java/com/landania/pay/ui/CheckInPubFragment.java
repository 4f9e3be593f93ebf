/*
 * Runs a corporate account-opening form inside an Android Fragment. onCreateView parses the
 * "jsondata" argument into a Sdk_CheckInCompanyEntity and bank lists. onViewCreated binds views
 * looked up by resource name, pre-fills them and locks every field the server already supplied.
 * The user requests an SMS code and picks a bank; a bank flagged queryFlag "1" also needs a
 * province, a city and a branch from a paged server search before submit. Network callbacks report
 * back by posting message codes to mHandler, which drives the SMS button countdown, toasts, the
 * branch dialog and the final outcome. Success sets an activity result and finishes the activity;
 * other server failures replace this fragment with FailFragment.
 */
package com.landania.pay.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.cmbc.passguard.PassGuardEdit;
import cn.cmbc.passguard.doAction;

import com.alibaba.fastjson.JSON;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.landania.pay.adapter.Sdk_AreaAdapter;
import com.landania.pay.adapter.Sdk_OpenBranchAdapter;
import com.landania.pay.adapter.Sdk_bankIndexInfoListAdapter;
import com.landania.pay.listener.NoDoubleClickListener;
import com.landania.pay.listener.Sdk_BankInforListener;
import com.landania.pay.listener.Sdk_ResponseListener;
import com.landania.pay.model.BankIndexInfoEntity;
import com.landania.pay.model.SMSCheckEntity;
import com.landania.pay.model.Sdk_BankBranchEntity;
import com.landania.pay.model.Sdk_BankList;
import com.landania.pay.model.Sdk_CheckInCompanyEntity;
import com.landania.pay.model.Sdk_CheckInCompanySureEntity;
import com.landania.pay.model.Sdk_CreateAccountCompanySuccessEntity;
import com.landania.pay.model.Sdk_FailureEntity;
import com.landania.pay.model.Sdk_ProvinceCity;
import com.landania.pay.util.CommonViewFunc;
import com.landania.pay.util.ConstantValue;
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

/**
 * 对公开户界面
 */

public class CheckInPubFragment extends Fragment {

    /**
     * Bound inside each new branch dialog and read by the branch paging messages; it shows
     * currentPage over totalPage, e.g. "2/5".
     */
    private TextView dangqianyeTextView;

    /**
     * This field and the next three TextViews are bound with it in showSearchBranchDialog. Their
     * click handlers set currentPage to 1, back one, forward one and to totalPage, and their
     * enabled state is set again whenever a page loads.
     */
    private TextView shouyeTextView;

    private TextView shangyiyeTextView;

    private TextView xiayiyeTextView;

    private TextView moyeTextView;

    /**
     * Raw argument JSON. It is kept after parsing because the TOBANKCARD message later pulls the
     * province list and the city map out of it through Tool.
     */
    String jsondata = "";

    /**
     * Flipped by the agreement row; checkIsAgree refuses submission while it is false.
     */
    private boolean isAgree = false;

    /**
     * While true, the countdown thread sleeps one second per tick. Once cleared by an account
     * result, its remaining iterations skip both the sleep and the tick message.
     */
    private boolean contentShowing = true;

    // 创建账户成功返回数据实体类
    private Sdk_CreateAccountCompanySuccessEntity createAccountCompanySuccessEntity;

    // 是否回调客户端
    public static Boolean isback;

    // 是否开户成功
    private boolean isSuccess = false;

    /**
     * 60秒倒计时
     */
    private int time = 60;

    /**
     * Its text and enabled state change only through the mHandler messages CHANGE_BTN, COUNT_TIME,
     * COUNT_ING, WAIT and REGISTERED.
     */
    private Button btnSendSmsCheck;

    /**
     * Made non-clickable at the start of each submit tap, and made clickable again on every
     * validation failure and in both network callbacks. Taps therefore do not start a second
     * request while one is pending.
     */
    private Button btnSubmit;

    /**
     * Read from pgePay just before the request is built, and sent as tradePwd.
     */
    private String payStr = "";

    private TextView tvShow1;// 文本简介
    // 单位开户信息实体类
    private Sdk_CheckInCompanyEntity checkInCompanyEntity;

    // 手机短信验证码
    private String strSms;

    /**
     * Each field is pre-filled from checkInCompanyEntity and locked, with a white background and
     * disabled, when the entity already holds a value. The submit handler reads every one of them
     * back, whether locked or typed.
     */
    private EditText etClientName, etCompanyIdCode, etReprName, etReprIdCode,
            etIdCode, etMobile, etSms, etRealName, etAccName, etBankName,
            etBankAcc;
    // 随机因子
    private String random;

    // 是否同意协议
    private ImageView btnCreateAccountCheck;
    /**
     * pgePay supplies the tradePwd value; pgeAffirm takes part only in the Tool.encryptDouble
     * check. onDestroyView tears both down.
     */
    private PassGuardEdit pgePay, pgeAffirm;

    /**
     * Captured in onCreateView. Every layout, id, style and drawable is resolved at runtime by
     * name against this activity's package name, so the layouts must define each looked-up name.
     */
    private Activity mActivity;
    /**
     * Tapping the first row toggles agreement, and tapping the second opens the agreement page.
     */
    private RelativeLayout rlCreateAccountAgreeIv, rlCreateAccountAgreeTv;

    /**
     * Message codes for the SMS button: CHANGE_BTN while the request runs, COUNT_TIME when the
     * server accepted it, COUNT_ING once per second, REGISTERED to reset it, and WAIT when the
     * server returned another code.
     */
    private static final int CHANGE_BTN = 6;
    private static final int COUNT_TIME = 7;
    private static final int WAIT = 8;
    private static final int REGISTERED = 9;
    private static final int COUNT_ING = 10;

    /**
     * 行内对公 显示提示
     */
    public static final int CMBC_SHOW_DIALOG = 12;
    /**
     * 行内对公 显示支行查询弹出框
     */
    public static final int CMBC_BLUE = 15;

    /**
     * 创建账户成功
     */
    public static final int SUCCESS_CREATE_ACCOUNT = 114;
    /**
     * 进入创建账户失败页面
     */
    public static final int FAIL_CREATE_ACCOUNT = 115;

    /**
     * At most one loading dialog is kept. showDialog dismisses any previous one before creating
     * the next, and both showDialog and hideDialog touch this field only on the UI thread.
     */
    private DialogLoading dialogLoading;

    /**
     * Rows holding the address and branch pickers. TOPAYMENT hides them and TOBANKCARD shows them,
     * depending on the queryFlag of the chosen bank.
     */
    private LinearLayout ll_withdrawcash_city,
            ll_withdrawcash_kaihujigou;

    /**
     * Province and city pickers. Their text is written only through setEdit, and the branch button
     * checks both for empty text before searching.
     */
    private EditText edBindCardProvince, edBindCardCity;
    /**
     * tvBranch shows the chosen branch name and is blanked whenever province or city is re-picked.
     * tvIdTypeName shows the company id type, either the raw supplied code or the name picked from
     * its popup.
     */
    private TextView tvBranch, tvIdTypeName;

    /**
     * Set by the address popup. pcode and cityId are the ids sent as province and city in the
     * branch search; currentProvince and currentCity are the display names written into the
     * fields.
     */
    private String currentProvince, currentCity, cityId;
    private String pcode;
    /**
     * Its text is the picked name; the picked id goes into checkInCompanyEntity.reprIdType, which
     * submit sends.
     */
    private EditText etReprIdType;
    /**
     * One popup reference is shared by the legal-person id-type, company id-type and address
     * pickers. Each open replaces it, and an item click dismisses whichever popup is current.
     */
    private PopupWindow pWindowAdress;

    /**
     * Branch chosen in the branch dialog. It starts as an empty entity, and submit sends its
     * bankCde whatever the queryFlag is.
     */
    private Sdk_BankBranchEntity bankBranchEntity = new Sdk_BankBranchEntity();
    /**
     * Holds the current page of branches and is passed to openBranchAdapter. It is cleared on a
     * new province or city pick, so an empty search result cannot leave branches of the old area
     * on screen.
     */
    private List<Sdk_BankBranchEntity> Sdk_BankBranchEntityList = new ArrayList<Sdk_BankBranchEntity>();

    ArrayList<Sdk_BankList> listB = null;

    // 省份,城市
    private ArrayList<Sdk_ProvinceCity> listP, listC;
    /**
     * Maps a province id to its cities. TOBANKCARD fills it, and initCity turns one entry into
     * listC.
     */
    private HashMap<String, Object> mapC;
    /**
     * SUCCESS_Adress_LIST tags a first branch search whose reply opens the dialog.
     * TOSEARCHBRANCHBYPAGE tags a search from inside the open dialog that only refreshes it.
     * TOBANKCARD and TOPAYMENT show or hide the address rows.
     */
    private static final int SUCCESS_Adress_LIST = 1101;
    private static final int TOBANKCARD = 1106;
    private static final int TOPAYMENT = 1107;
    private static final int TOSEARCHBRANCHBYPAGE = 1108;

    /**
     * 支行列表当前页
     */
    private int currentPage = 1;
    /**
     * 支行列表分页大小
     */
    private int pageSize = 10;
    /**
     * 支行列表当前页数量
     */
    private int currentPageSize = 20;
    /**
     * 支行列表总页数
     */
    private int totalPage = 0;
    /**
     * 关键字
     */
    private String keyword = "";
    /**
     * Copied from the bank picked in the bank dialog; "1" makes a branch choice mandatory at
     * submit. It starts as "0", so a bank supplied by the server never requires a branch.
     */
    private String queryFlag = "0";

    // 银行筛选
    private ArrayList<BankIndexInfoEntity> bankIndexInfoList;
    /**
     * Rebuilt each time the bank dialog opens.
     */
    private Sdk_bankIndexInfoListAdapter bankIndexInfoListAdapter;
    /**
     * Created by showSearchBranchDialog. TOSEARCHBRANCHBYPAGE pushes refreshed pages into it, so
     * that message assumes the branch dialog has already been opened.
     */
    private Sdk_OpenBranchAdapter openBranchAdapter;
    // 银行编号
    private String bankNo = "";

    private AutoListView lstv;

    /**
     * Android re-creates fragments through a public no-argument constructor, so all input arrives
     * through the arguments bundle.
     */
    public CheckInPubFragment() {

    }

    /**
     * Inflates the layout found by name and parses the arguments. onViewCreated uses the entity
     * parsed here without null checks, so the fragment needs a "jsondata" argument. The same JSON
     * is read again with org.json only to pull the optional bank arrays. A JSONException there is
     * logged and leaves those lists unset, while the Fastjson entity is kept.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mActivity = getActivity();

        View windowView = inflater.inflate(
                getResources().getIdentifier("cmbc_check_in_pub_fragment", "layout", mActivity.getPackageName()), null);

        if (getArguments() != null) {
            Bundle args = getArguments();
            if (args.containsKey("jsondata")) {
                jsondata = args.getString("jsondata");
                checkInCompanyEntity = JSON.parseObject(jsondata,
                        Sdk_CheckInCompanyEntity.class);
                // bankNo starts as the entity's bank number and is replaced when a bank is picked.
                // Both the branch search and the submit send the current value.
                bankNo = checkInCompanyEntity.getBankNo();

                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(jsondata);
                    // Each key is optional, and a missing key leaves the matching list null.
                    // bankIndexInfoList is what the bank picker dialog shows.
                    if (jsonObject.has("bankList")) {
                        String bankList = jsonObject.getString("bankList");

                        Tool.showLog(bankList);
                        listB = (ArrayList<Sdk_BankList>) JSON.parseArray(
                                bankList, Sdk_BankList.class);

                    }
                    if (jsonObject.has("bankIndexInfoList")) {

                        String bankIndexInfoListStr = jsonObject
                                .getString("bankIndexInfoList");
                        Tool.showLog(bankIndexInfoListStr);
                        bankIndexInfoList = (ArrayList<BankIndexInfoEntity>) JSON
                                .parseArray(bankIndexInfoListStr,
                                        BankIndexInfoEntity.class);
                    }
                } catch (JSONException e) {
                    ThrowableExtension.printStackTrace(e);
                }

            }
        }
        return windowView;
    }

    /**
     * Destroys both password keyboards before the view hierarchy goes away, and nulls the fields
     * so a repeated call skips them.
     */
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

    /**
     * Binds every view by name, pre-fills them, then wires the listeners. random is read first
     * because both password fields use it as their cipher key. pwdAdaptationView is bound before
     * InitGuardEdit registers the show and hide actions that toggle it.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        random = checkInCompanyEntity.getRandomForEnc();

        pgePay = (PassGuardEdit) view.findViewById(getResources().getIdentifier("pge_opencompanyaccount_pay", "id", mActivity.getPackageName()));
        pgeAffirm = (PassGuardEdit) view.findViewById(getResources().getIdentifier("pge_opencompanyaccount_affirm", "id", mActivity.getPackageName()));


        etClientName = (EditText) view.findViewById(getResources().getIdentifier("tv_opencompanyaccount_company_name", "id",
                mActivity.getPackageName()));// 公司名称
        etCompanyIdCode = (EditText) view
                .findViewById(getResources().getIdentifier("tv_opencompanyaccount_company_id", "id",
                        mActivity.getPackageName()));// 组织机构代码
        etReprName = (EditText) view.findViewById(getResources().getIdentifier("tv_opencompanyaccount_legal_person", "id",
                mActivity.getPackageName()));// 法人姓名

        etReprIdType = (EditText) view.findViewById(getResources().getIdentifier("tv_opencompanyaccount_kinds_certificate", "id",
                mActivity.getPackageName()));// 法人证件类型
        etReprIdCode = (EditText) view.findViewById(getResources().getIdentifier("tv_opencompanyaccount_id", "id",
                mActivity.getPackageName()));// 证件号码
        etReprIdCode = (EditText) view.findViewById(getResources().getIdentifier("tv_opencompanyaccount_id", "id",
                mActivity.getPackageName())); // 法人证件号码

        etRealName = (EditText) view.findViewById(getResources().getIdentifier("et_open_account_company_opername", "id",
                mActivity.getPackageName())); // 经办人姓名
        etMobile = (EditText) view.findViewById(getResources().getIdentifier("et_open_account_company_mobile", "id",
                mActivity.getPackageName()));// 手机号
        etIdCode = (EditText) view.findViewById(getResources().getIdentifier("et_open_account_company_operidcode", "id",
                mActivity.getPackageName())); // 经办人证件号
        tvIdTypeName = (TextView) view.findViewById(getResources().getIdentifier("tvIdTypeName", "id",
                mActivity.getPackageName()));

        btnSubmit = (Button) view.findViewById(getResources().getIdentifier("btn_open_account_company_submit", "id",
                mActivity.getPackageName()));// 确认开户
        btnSendSmsCheck = (Button) view.findViewById(getResources().getIdentifier("btn_sms_check", "id", mActivity.getPackageName()));// 获取短信验证码

        // 是否同意协议
        btnCreateAccountCheck = (ImageView) view
                .findViewById(getResources().getIdentifier("btn_create_account_check_iv", "id",
                        mActivity.getPackageName()));
        rlCreateAccountAgreeIv = (RelativeLayout) view.findViewById(getResources().getIdentifier("rl_create_account_check", "id",
                mActivity.getPackageName()));
        rlCreateAccountAgreeTv = (RelativeLayout) view.findViewById(getResources().getIdentifier("rl_create_account_check_tv", "id",
                mActivity.getPackageName()));
        etSms = (EditText) view.findViewById(getResources().getIdentifier("et_sms_check", "id", mActivity.getPackageName()));// 短信验证码
        tvShow1 = (TextView) view.findViewById(getResources().getIdentifier("tv_check", "id", mActivity.getPackageName()));// 同意协议 textview

        // 银行卡信息

        // 开户行
        etBankName = (EditText) view.findViewById(getResources().getIdentifier("et_bindcardcompany_bankName", "id",
                mActivity.getPackageName()));
        etBankAcc = (EditText) view.findViewById(getResources().getIdentifier("et_bindcardcompany_bankAcc", "id",
                mActivity.getPackageName()));
        etAccName = (EditText) view.findViewById(getResources().getIdentifier("et_bindcardcompany_accName", "id",
                mActivity.getPackageName()));

        ll_withdrawcash_city = (LinearLayout) view.findViewById(getResources()
                .getIdentifier("ll_withdrawcash_city", "id", mActivity.getPackageName()));
        ll_withdrawcash_kaihujigou = (LinearLayout) view.findViewById(
                getResources().getIdentifier("ll_withdrawcash_kaihujigou", "id", mActivity.getPackageName()));
        edBindCardProvince = (EditText) view.findViewById(getResources().getIdentifier("ed_withdrawcash_province", "id",
                mActivity.getPackageName()));
        edBindCardCity = (EditText) view.findViewById(getResources().getIdentifier("ed_withdrawcash_city", "id",
                mActivity.getPackageName()));
        tvBranch = (TextView) view.findViewById(getResources().getIdentifier("tv_withdrawcash_openbranch", "id",
                mActivity.getPackageName()));
        pwdAdaptationView = view.findViewById(getResources().getIdentifier("pwdAdaptationView", "id",
                mActivity.getPackageName()));
        // Both password fields get identical rules and the same random factor.
        InitGuardEdit(pgePay, random);
        InitGuardEdit(pgeAffirm, random);
        etClientName.setText(checkInCompanyEntity.getClientName());// 公司名称
        etCompanyIdCode.setText(checkInCompanyEntity.getIdCode());// 组织机构代码
        etReprName.setText(checkInCompanyEntity.getReprName());// 法人姓名

        etReprIdType.setText(checkInCompanyEntity.getReprIdTypeName());// 法人证件类型
        etReprIdCode.setText(checkInCompanyEntity.getReprIdCode());// 法人证件号码

        etRealName.setText(checkInCompanyEntity.getActorName());// 经办人姓名
        etIdCode.setText(checkInCompanyEntity.getActorIdCode());// 经办人证件号

        etBankName.setText(checkInCompanyEntity.getBankName()); // 开户行
        etBankAcc.setText(checkInCompanyEntity.getBankAcc()); // 对公账号
        etAccName.setText(checkInCompanyEntity.getAccName()); // 账号名称

        // The field shows the masked form from getMobileStar. The SMS button and submit both treat
        // a '*' in the text as masked and substitute getMobile().
        etMobile.setText(checkInCompanyEntity.getMobileStar());
        // The same rule applies to each lock below: a field is frozen only when its value is
        // neither null nor empty. For bank name, bank account and account name, the literal text
        // "null" also counts as missing.
        if (!"".equals(checkInCompanyEntity.getClientName())
                && checkInCompanyEntity.getClientName() != null) {// 公司名称
            etClientName.setBackgroundColor(Color.WHITE);
            etClientName.setEnabled(false);
        }
        if (!"".equals(checkInCompanyEntity.getIdCode())
                && checkInCompanyEntity.getIdCode() != null) {// 组织机构代码
            etCompanyIdCode.setBackgroundColor(Color.WHITE);
            etCompanyIdCode.setEnabled(false);
        }
        if (!"".equals(checkInCompanyEntity.getReprName())
                && checkInCompanyEntity.getReprName() != null) {// 法人姓名
            etReprName.setBackgroundColor(Color.WHITE);
            etReprName.setEnabled(false);
        }
        // Any non-empty reprIdType relabels the field with the single ID-card option its picker
        // offers, then locks it.
        if (!"".equals(checkInCompanyEntity.getReprIdType())
                && checkInCompanyEntity.getReprIdType() != null) {// 法人证件类型,此处写死
            etReprIdType.setText("身份证");
            etReprIdType.setBackgroundColor(Color.WHITE);
            etReprIdType.setEnabled(false);
        }
        // A hint is visible only while the text is empty, here when neither a type name nor a type
        // code was supplied.
        etReprIdType.setHint("请选证件类型");
        // As with the other fields, a non-empty id type code is shown as-is and locked. A null
        // value leaves the field selectable.
        if (!"".equals(checkInCompanyEntity.getIdType())
                && checkInCompanyEntity.getIdType() != null) {// 公司证件类型
            tvIdTypeName.setText(checkInCompanyEntity.getIdType());
            tvIdTypeName.setBackgroundColor(Color.WHITE);
            tvIdTypeName.setEnabled(false);
        }
        tvIdTypeName.setHint("请选择机构证件类型");

        if (!"".equals(checkInCompanyEntity.getReprIdCode())
                && checkInCompanyEntity.getReprIdCode() != null) {// 法人证件号码
            etReprIdCode.setBackgroundColor(Color.WHITE);
            etReprIdCode.setEnabled(false);
        }
        if (!"".equals(checkInCompanyEntity.getActorName())
                && checkInCompanyEntity.getActorName() != null) {// 经办人姓名
            etRealName.setBackgroundColor(Color.WHITE);
            etRealName.setEnabled(false);
        }
        if (!"".equals(checkInCompanyEntity.getActorIdCode())
                && checkInCompanyEntity.getActorIdCode() != null) {// 经办人证件号
            etIdCode.setBackgroundColor(Color.WHITE);
            etIdCode.setEnabled(false);
        }
        // The lock is decided by the real mobile from getMobile, not by the masked text shown.
        if (!"".equals(checkInCompanyEntity.getMobile())
                && checkInCompanyEntity.getMobile() != null) {// 手机号
            etMobile.setBackgroundColor(Color.WHITE);
            etMobile.setEnabled(false);
        }
        if (!"".equals(checkInCompanyEntity.getBankName())
                && !"null".equals(checkInCompanyEntity.getBankName())
                && checkInCompanyEntity.getBankName() != null) { // 开户行
            etBankName.setBackgroundColor(Color.WHITE);
            etBankName.setEnabled(false);
        }
        if (!"".equals(checkInCompanyEntity.getBankAcc())
                && !"null".equals(checkInCompanyEntity.getBankAcc())
                && checkInCompanyEntity.getBankAcc() != null) { // 对公账号
            etBankAcc.setBackgroundColor(Color.WHITE);
            etBankAcc.setEnabled(false);
        }
        if (!"".equals(checkInCompanyEntity.getAccName())
                && !"null".equals(checkInCompanyEntity.getAccName())
                && checkInCompanyEntity.getAccName() != null) {// 账号名称
            etAccName.setBackgroundColor(Color.WHITE);
            etAccName.setEnabled(false);
        }

        Tool.setColorTextCheck(mActivity, tvShow1);

        // 是否同意协议监听
        rlCreateAccountAgreeIv.setOnClickListener(new NoDoubleClickListener() {
            // Flips isAgree and swaps the checkbox drawable to match. checkIsAgree reads only this
            // flag.
            @Override
            public void onNoDoubleClick(View v) {
                if (!isAgree) {
                    isAgree = true;
                    btnCreateAccountCheck.setImageResource(mActivity
                            .getResources().getIdentifier("cmbc_check_box_selected", "drawable",
                                    mActivity.getPackageName()));
                } else {
                    isAgree = false;
                    btnCreateAccountCheck.setImageResource(mActivity
                            .getResources().getIdentifier("cmbc_check_box_unselected", "drawable",
                                    mActivity.getPackageName()));
                }
            }
        });

        // 开户行银行列表
        if (checkInCompanyEntity.getBankName() == null
                || "".equals(checkInCompanyEntity.getBankName())
                || "null".equals(checkInCompanyEntity.getBankName())) {
            // The bank picker is wired only when no bank came from the server. A supplied bank
            // therefore cannot be changed, and queryFlag stays "0".
            etBankName.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    Tool.showLog("xianshi banklist-----------bankName="
                            + checkInCompanyEntity.getBankName());
                    showSelectBankDialog(bankIndexInfoList, mActivity);
                }
            });
        }

        // Builds the agreement address from the configured base URL, transCode and secuNo. For
        // example, transCode T and secuNo 9 give ".../protocol/T_9.htm", which is passed to
        // AgreeSdkActivity as the "agreeurl" extra.
        rlCreateAccountAgreeTv.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                String agreeurl = Tool.getPropertiesURL(mActivity, "URL")
                        + "netTradePlatform/protocol/"
                        + checkInCompanyEntity.getTransCode() + "_"
                        + checkInCompanyEntity.getSecuNo() + ".htm";
                // 将协议URL传递到下个页面
                Intent intent = new Intent(mActivity, AgreeSdkActivity.class);
                intent.putExtra("agreeurl", agreeurl);
                mActivity.startActivity(intent);
            }
        });

        // 发送短信验证码
        btnSendSmsCheck.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                String tempSms = etMobile.getText().toString();
                if (tempSms == null) {
                    Toast.makeText(mActivity, "请输入手机号", Toast.LENGTH_SHORT)
                            .show();
                } else if (tempSms.equals("")) {
                    Toast.makeText(mActivity, "请输入手机号", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    // An unmasked number must be exactly 11 characters, so 10 or 12 digits are
                    // refused with a toast. A masked number containing '*' is swapped for the
                    // entity's real number, with no length check here.
                    if (!tempSms.contains("*")) {
                        if (tempSms.length() < 11 || tempSms.length() > 11) {
                            Toast.makeText(mActivity, "请输入正确手机号",
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } else {
                        tempSms = checkInCompanyEntity.getMobile();
                    }

                    // Identity fields come from the entity; the mobile resolved above is the only
                    // value derived from user input.
                    SMSCheckEntity smsCheckEntity = new SMSCheckEntity(
                            checkInCompanyEntity.getSecuNo(),
                            checkInCompanyEntity.getUsrId(),
                            checkInCompanyEntity.getToken(),
                            checkInCompanyEntity.getOrderId(), "", "", tempSms,
                            checkInCompanyEntity.getTransCode(),
                            "0");
                    sendSmsCheckRequest(smsCheckEntity);
                }
            }
        });

        // Offers one choice. Picking it, through popWindowContact, writes id "1" into
        // checkInCompanyEntity.reprIdType.
        etReprIdType.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                List<Sdk_ProvinceCity> listIdType = new ArrayList<Sdk_ProvinceCity>();
                listIdType.add(new Sdk_ProvinceCity("1", "身份证"));
                popWindowContact(getResources().getIdentifier("cmbc_drop_down", "layout", mActivity.getPackageName()), listIdType);

            }
        });

        // The picked id, "A" or "C", replaces checkInCompanyEntity.idType and is sent as idType on
        // submit; the field shows only the name. A field locked in the pre-fill step is disabled
        // and gets no clicks.
        tvIdTypeName.setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void onNoDoubleClick(View v) {
                List<Sdk_ProvinceCity> listIdType = new ArrayList<Sdk_ProvinceCity>();
                listIdType.add(new Sdk_ProvinceCity("A", "组织机构代码"));
                listIdType.add(new Sdk_ProvinceCity("C", "社会信用代码"));
                popWindowContactCompanyIdType(getResources().getIdentifier(
                        "cmbc_drop_down", "layout", mActivity.getPackageName()), listIdType);
            }
        });

        // 开户省份
        edBindCardProvince.setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void onNoDoubleClick(View v) {
                // Clearing the branch list and label here forces a fresh branch search after the
                // area changes.
                Sdk_BankBranchEntityList.clear();
                popWindowContactForAddress(getResources()
                                .getIdentifier("cmbc_drop_down", "layout", mActivity.getPackageName()), listP,
                        "province");
                tvBranch.setText("");
            }
        });

        // 打开支行查询
        tvBranch.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Searching needs both a province and a city, and each missing one only shows a
                // toast. A fresh search resets the keyword and the page to 1, and
                // SUCCESS_Adress_LIST makes the reply open the branch dialog.
                if (edBindCardProvince.getText().toString().equals("")) {
                    Message message = new Message();
                    message.what = CMBC_SHOW_DIALOG;
                    message.obj = "请选择开户省份";
                    mHandler.sendMessage(message);
                } else if (edBindCardCity.getText().toString().equals("")) {
                    Message message = new Message();
                    message.what = CMBC_SHOW_DIALOG;
                    message.obj = "请选择开户城市";
                    mHandler.sendMessage(message);
                } else {
                    keyword = "";
                    currentPage = 1;
                    searchsearchBankBranch(pcode, cityId, keyword, currentPage,
                            SUCCESS_Adress_LIST);
                }

            }
        });

        // 开户城市
        edBindCardCity.setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void onNoDoubleClick(View v) {
                // The city picker opens only after a province has produced a city list. Each new
                // city choice also clears the branch list and the branch label.
                if (null == listC
                        || listC.size() == 0
                        || edBindCardProvince.getText().equals("")
                        || edBindCardProvince.getText().equals(null)) {
                    return;
                }
                Sdk_BankBranchEntityList.clear();
                popWindowContactForAddress(getResources()
                        .getIdentifier("cmbc_drop_down", "layout", mActivity.getPackageName()), listC, "city");
                tvBranch.setText("");
            }
        });

        // The address and branch rows start hidden; only a bank with queryFlag "1" reveals them,
        // through TOBANKCARD.
        mHandler.sendEmptyMessage(TOPAYMENT);

        // 确认开户
        btnSubmit.setClickable(true);
        btnSubmit.setOnClickListener(new NoDoubleClickListener() {
            // 非空传值验证
            private boolean notNullChekCreateAccountCompany() {
                // Checks the text fields in screen order and toasts only the first one missing.
                // The SMS code is judged from strSms, which the click handler copies from etSms
                // just before calling this. For example, "12345" is refused as too short and
                // "123456" passes.
                boolean isPass = false;
                if (etClientName.getText() == null
                        || "".equals(etClientName.getText().toString())) { // 公司名称
                    Toast.makeText(mActivity, "您还没有输入公司名称！",
                            Toast.LENGTH_LONG).show();
                } else if (etCompanyIdCode.getText() == null
                        || "".equals(etCompanyIdCode.getText().toString())) { // 组织机构代码
                    Toast.makeText(mActivity, "您还没有输入组织机构代码！",
                            Toast.LENGTH_LONG).show();
                } else if (etReprName.getText() == null
                        || "".equals(etReprName.getText().toString())) { // 法人姓名
                    Toast.makeText(mActivity, "您还没有输入法人姓名！",
                            Toast.LENGTH_LONG).show();
                } else if (etReprIdType.getText() == null
                        || "".equals(etReprIdType.getText().toString())) { // 法人证件类型
                    Toast.makeText(mActivity, "您还没有输入法人证件类型！",
                            Toast.LENGTH_LONG).show();
                } else if (etReprIdCode.getText() == null
                        || "".equals(etReprIdCode.getText().toString())) { // 法人证件号码
                    Toast.makeText(mActivity, "您还没有输入法人证件号码！",
                            Toast.LENGTH_LONG).show();
                } else if (etRealName.getText() == null
                        || "".equals(etRealName.getText().toString())) { // 真实姓名
                    Toast.makeText(mActivity, "您还没有输入真实姓名！",
                            Toast.LENGTH_LONG).show();
                } else if (etIdCode.getText() == null
                        || "".equals(etIdCode.getText().toString())) { // 证件号码
                    Toast.makeText(mActivity, "您还没有输入证件号码！",
                            Toast.LENGTH_LONG).show();
                } else if (etMobile.getText() == null
                        || "".equals(etMobile.getText().toString())) {
                    Toast.makeText(mActivity, "您还没有输入手机号码！",
                            Toast.LENGTH_LONG).show();
                } else if (etSms.getText() == null
                        || "".equals(strSms)) {
                    Toast.makeText(mActivity, "您还没有输入短信验证码！",
                            Toast.LENGTH_LONG).show();
                } else if (strSms.length() < 6) {
                    Toast.makeText(mActivity, "验证码输入错误",
                            Toast.LENGTH_SHORT).show();
                } else {
                    isPass = true;
                }
                return isPass;
            }

            @Override
            public void onNoDoubleClick(View v) {
                // Clickability is dropped first and restored on every exit path below, including
                // both network callbacks.
                btnSubmit.setClickable(false);
                if (!Tool.isConnectedNow(mActivity)) {
                    Message message = new Message();
                    message.what = CMBC_SHOW_DIALOG;
                    message.obj = "当前无网络，请您联网！";
                    mHandler.sendMessage(message);
                    btnSubmit.setClickable(true);
                    return;
                } else {
                    // Must run before the validation below, which reads strSms, not the field.
                    strSms = etSms.getText().toString();

                    // Checks run in a fixed order: text fields, both password fields, the bank
                    // fields, the branch (only for queryFlag "1"), the mobile length, then
                    // agreement. The first failure shows its message and stops.
                    boolean isPass = notNullChekCreateAccountCompany();
                    if (!isPass) {
                        btnSubmit.setClickable(true);
                        return;
                    }
                    // 密码控件非空验证
                    if (!Tool.encryptDouble(mActivity, pgePay, pgeAffirm)) {
                        btnSubmit.setClickable(true);
                        return;
                    }
                    // 验证银行卡信息
                    if (etBankName.getText() == null
                            || "".equals(etBankName.getText().toString())) { // 开户行
                        Message message = new Message();
                        message.what = CMBC_SHOW_DIALOG;
                        message.obj = "请选择银行";
                        mHandler.sendMessage(message);
                        btnSubmit.setClickable(true);
                        return;
                    }

                    if (etBankAcc.getText() == null
                            || "".equals(etBankAcc.getText().toString())) { // 对公账号
                        Message message = new Message();
                        message.what = CMBC_SHOW_DIALOG;
                        message.obj = "请输入对公账号";
                        mHandler.sendMessage(message);
                        btnSubmit.setClickable(true);
                        return;
                    }

                    if (etAccName.getText() == null
                            || "".equals(etAccName.getText()
                            .toString())) { // 账号名称
                        Message message = new Message();
                        message.what = CMBC_SHOW_DIALOG;
                        message.obj = "请输入账号名称";
                        mHandler.sendMessage(message);
                        btnSubmit.setClickable(true);
                        return;
                    }
                    // 验证开户支行
                    if (queryFlag.equals("1")) {

                        // Both the stored bankCde and the visible label are checked. Re-picking
                        // province or city blanks the label but keeps the previous
                        // bankBranchEntity.
                        if (bankBranchEntity.getBankCde() == null
                                || bankBranchEntity.getBankCde().equals("")) {
                            Message message = new Message();
                            message.what = CMBC_SHOW_DIALOG;
                            message.obj = "请点击查询分支机构";
                            mHandler.sendMessage(message);
                            btnSubmit.setClickable(true);
                            return;
                        }
                        if (tvBranch.getText().toString().equals("")) {
                            Message message = new Message();
                            message.what = CMBC_SHOW_DIALOG;
                            message.obj = "请点击查询分支机构";
                            mHandler.sendMessage(message);
                            btnSubmit.setClickable(true);
                            return;
                        }

                    }
                    // Only pgePay's output is sent; pgeAffirm served only in the encryptDouble
                    // check.
                    payStr = pgePay.getOutput1();
                    String telString;
                    // This is the same mask rule as the SMS button, but here the resolved number
                    // must be 11 characters even when it comes from the entity. A 10-digit stored
                    // mobile is refused at this point.
                    if (etMobile.getText().toString().contains("*")) {
                        telString = checkInCompanyEntity.getMobile();
                    } else {
                        telString = etMobile.getText().toString();
                    }
                    // 手机号验证 手机号为空或输入手机号有误
                    if (telString.length() != 11) {
                        Message message = new Message();
                        message.what = CMBC_SHOW_DIALOG;
                        message.obj = "输入手机号有误,请重新输入";
                        mHandler.sendMessage(message);
                        btnSubmit.setClickable(true);
                    } else if (!checkIsAgree(Tool.protocol_sfxy)) {
                        btnSubmit.setClickable(true);
                    } else {
                        // From here on the request is sent. The loading dialog appears and isback
                        // is set to true, so setResultAnswer later reports code 1 or 2 instead of
                        // 3.
                        showDialog(mActivity, "单位开户中，请稍候！");
                        isback = true;
                        // Values come from the fields, so pre-filled and typed text are treated
                        // alike. reprIdType and idType instead come from the entity, as updated by
                        // the pickers.
                        String strRealName = etRealName.getText().toString(); // 经办人姓名
                        String strIdCode = etIdCode.getText().toString(); // 经办人证件号码

                        String clientName = etClientName.getText().toString();// 公司名称
                        String companyIdCode = etCompanyIdCode.getText().toString();// 组织机构代码
                        String reprName = etReprName.getText().toString();// 法人姓名
                        String reprIdCode = etReprIdCode.getText().toString();// 法人证件号码

                        String bankName = etBankName.getText().toString();// 开户行名称
                        String bankAcc = etBankAcc.getText().toString();// 对公账号
                        String accName = etAccName.getText().toString();// 账号名称

                        // Bundles the values for the parameter list below. bankNo is the current
                        // field value, which a bank pick may have replaced.
                        Sdk_CheckInCompanySureEntity openAccountCompanySureEntity = new Sdk_CheckInCompanySureEntity(
                                checkInCompanyEntity.getSecuNo(),
                                checkInCompanyEntity.getUsrId(),
                                checkInCompanyEntity.getToken(),
                                checkInCompanyEntity.getOrderId(),
                                checkInCompanyEntity.getBussNo(), strRealName,
                                strIdCode, "", telString, payStr, strSms,
                                checkInCompanyEntity.getRandomForEnc(),
                                clientName, companyIdCode, reprName,
                                checkInCompanyEntity.getReprIdType(),
                                reprIdCode, checkInCompanyEntity.getIdType(),
                                checkInCompanyEntity.getTransCode(), bankName,
                                bankAcc, accName, bankNo);
                        // 封装要传给后台的数据
                        NameValuePair[] dataBody = {
                                new NameValuePair("secuNo",
                                        openAccountCompanySureEntity.getSecuNo()),
                                new NameValuePair("usrId",
                                        openAccountCompanySureEntity.getUsrId()),
                                new NameValuePair("token",
                                        openAccountCompanySureEntity.getToken()),
                                new NameValuePair("orderId",
                                        openAccountCompanySureEntity
                                                .getOrderId()),
                                new NameValuePair("bussNo",
                                        openAccountCompanySureEntity
                                                .getBussNo()),
                                new NameValuePair("clientType", "0"),
                                new NameValuePair("actorName",
                                        openAccountCompanySureEntity
                                                .getActorName()),
                                new NameValuePair("actorIdCode",
                                        openAccountCompanySureEntity
                                                .getActorIdCode()),
                                new NameValuePair("mobile",
                                        openAccountCompanySureEntity
                                                .getMobile()),
                                new NameValuePair("tradePwd",
                                        openAccountCompanySureEntity
                                                .getTradePwd()),
                                new NameValuePair("messageCode",
                                        openAccountCompanySureEntity
                                                .getMessageCode()),
                                new NameValuePair("messageTaskId",
                                        openAccountCompanySureEntity
                                                .getMessageTaskId()),
                                new NameValuePair("clientName",
                                        openAccountCompanySureEntity
                                                .getClientName()),
                                new NameValuePair("idCode",
                                        openAccountCompanySureEntity
                                                .getIdCode()),
                                new NameValuePair("channel", "1401"),
                                new NameValuePair("reprName",
                                        openAccountCompanySureEntity
                                                .getReprName()),
                                new NameValuePair("reprIdType",
                                        openAccountCompanySureEntity
                                                .getReprIdType()),
                                new NameValuePair("reprIdCode",
                                        openAccountCompanySureEntity
                                                .getReprIdCode()),
                                new NameValuePair("idType",
                                        openAccountCompanySureEntity
                                                .getIdType()),
                                new NameValuePair("transCode",
                                        openAccountCompanySureEntity
                                                .getTransCode()),
                                new NameValuePair("bankNo",
                                        openAccountCompanySureEntity
                                                .getBankNo()),
                                new NameValuePair("bankAcc",
                                        openAccountCompanySureEntity
                                                .getBankAcc()),
                                new NameValuePair("accName",
                                        openAccountCompanySureEntity
                                                .getAccName()),
                                new NameValuePair("bankCde",
                                        bankBranchEntity.getBankCde())};

                        // 请求成功,解析
                        String durl = Tool.getPropertiesURL(mActivity, "URL")
                                + "netTradePlatform/trans/doCreateAccountByCust.json";
                        Tool.showLog("durl=" + durl);

                        // bankCde is taken straight from bankBranchEntity rather than from the
                        // bundled entity; clientType and channel are fixed values.
                        Sdk_HttpTool.doPost(durl, dataBody,
                                new Sdk_ResponseListener() {

                                    @Override
                                    public void onSuccess(String response) {
                                        // Releases the button and removes the loading dialog
                                        // first; hideDialog waits one second on this callback's
                                        // thread. A type of "S" reports success through
                                        // SUCCESS_CREATE_ACCOUNT.
                                        btnSubmit.setClickable(true);
                                        hideDialog(mActivity);
                                        createAccountCompanySuccessEntity = JSON.parseObject(response,
                                                Sdk_CreateAccountCompanySuccessEntity.class);
                                        Tool.showLog("OpenAccountCompanySuccessJson="
                                                + response.toString());

                                        // Any type other than "S" is a failure. PERR and MERR keep
                                        // the user on the filled form with the server's retMsg, so
                                        // the values can be re-entered. Every other retCode passes
                                        // the raw response to FAIL_CREATE_ACCOUNT.
                                        if (!("S".equals(createAccountCompanySuccessEntity
                                                .getType()))) {
                                            // 错误返回实体类
                                            Sdk_FailureEntity openAccountFailureEntity = JSON
                                                    .parseObject(
                                                            response,
                                                            Sdk_FailureEntity.class);
                                            // PERR 支付密码错误 MERR 短信验证码错误
                                            if (ConstantValue.PERR
                                                    .equals(openAccountFailureEntity
                                                            .getRetCode())
                                                    || ConstantValue.MERR
                                                    .equals(openAccountFailureEntity
                                                            .getRetCode())) {
                                                isSuccess = false;
                                                Message message = new Message();
                                                message.what = CMBC_SHOW_DIALOG;
                                                message.obj = openAccountFailureEntity
                                                        .getRetMsg();
                                                mHandler.sendMessage(message);
                                            } else {
                                                // 跳失败界面
                                                Message message = new Message();
                                                message.what = FAIL_CREATE_ACCOUNT;
                                                message.obj = response;
                                                mHandler.sendMessage(message);
                                            }
                                        } else {
                                            // 成功，回传S
                                            mHandler.sendEmptyMessage(SUCCESS_CREATE_ACCOUNT);
                                        }

                                    }

                                    @Override
                                    public void onFail(String errorCode,
                                                       String errorMsg) {
                                        // Shows errorCode and errorMsg joined by a colon: code E1
                                        // with message timeout gives "E1:timeout". The form stays
                                        // filled for a retry.
                                        btnSubmit.setClickable(true);
                                        hideDialog(mActivity);
                                        Message message = new Message();
                                        message.what = CMBC_SHOW_DIALOG;
                                        // 请求网络失败
                                        message.obj = errorCode + ":" + errorMsg;
                                        mHandler.sendMessage(message);
                                    }
                                });
                    }
                }
            }
        });

        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Returns true when the agreement is checked. Otherwise it toasts a message naming the given
     * protocol title and returns false.
     */
    protected boolean checkIsAgree(String protocol) {
        boolean isPass = true;
        if (!isAgree) {
            Message message = new Message();
            message.what = CMBC_SHOW_DIALOG;
            message.obj = "您尚未浏览并同意《" + protocol + "》";
            mHandler.sendMessage(message);
            isPass = false;
        }
        return isPass;
    }

    // run loading ...
    void showDialog(final Activity activity, final String tips) {
        // Posted to the UI thread, so network callbacks may call it.
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Dismissing the old dialog first keeps a single loading dialog even when calls
                // overlap.
                if (dialogLoading != null) {
                    dialogLoading.dismiss();
                    dialogLoading = null;
                }
                dialogLoading = new DialogLoading(activity, tips);
                dialogLoading.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogLoading.setCancelable(false);
                dialogLoading.setCanceledOnTouchOutside(true);
                dialogLoading.show();
            }
        });
    }

    /**
     * Sleeps one second on the calling thread before posting the dismiss to the UI thread. Any
     * loading dialog therefore stays up at least that long after a reply, and a caller on the UI
     * thread is held for that second.
     */
    void hideDialog(final Activity activity) {
        try {
            Thread.sleep(1 * 1000);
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
     * Built at field initialisation with the no-argument Handler constructor, so it uses the
     * Looper of the thread that creates the fragment. Background callbacks route their view
     * updates through it.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The button stays disabled from here until WAIT, REGISTERED or the end of the
                // countdown.
                case CHANGE_BTN:
                    btnSendSmsCheck.setEnabled(false);
                    btnSendSmsCheck.setText("正在获取验证");
                    break;
                // Sets the label to "60秒" and starts the counting thread. After three COUNT_ING
                // ticks, time is 57 and the label reads "57秒"; after sixty ticks it reads "0秒".
                // REGISTERED then resets time to 60 and re-enables the button.
                case COUNT_TIME:
                    Toast.makeText(mActivity, "发送成功", Toast.LENGTH_LONG).show();
                    btnSendSmsCheck.setText("60" + "秒");
                    timeOneMinute();
                    break;
                case REGISTERED:
                    time = 60;
                    btnSendSmsCheck.setText("发送验证码");
                    btnSendSmsCheck.setEnabled(true);
                    break;
                case WAIT:
                    Toast.makeText(mActivity, "获取短信验证码出错，请您再试一次！",
                            Toast.LENGTH_LONG).show();
                    btnSendSmsCheck.setText("发送验证码");
                    btnSendSmsCheck.setEnabled(true);
                    break;
                case COUNT_ING:
                    // time is decremented here, on the handler thread, not in the counting thread.
                    String timeText = String.valueOf(time -= 1);
                    btnSendSmsCheck.setText(timeText + "秒");
                    break;
                // The shared toast path: msg.obj must be non-null, since toString is called on it.
                case CMBC_SHOW_DIALOG:
                    Toast.makeText(mActivity, msg.obj.toString(),
                            Toast.LENGTH_LONG).show();
                    break;
                // isSuccess must be true before setResultAnswer, which picks result code 1 from
                // it. Clearing contentShowing ends the countdown, and the activity then finishes
                // with that result.
                case SUCCESS_CREATE_ACCOUNT:// 成功
                    contentShowing = false;
                    isSuccess = true;
                    // 生成回调结果
                    setResultAnswer(createAccountCompanySuccessEntity
                            .getContext());
                    mActivity.finish();
                    break;
                case FAIL_CREATE_ACCOUNT: // 失败
                    // Stops the countdown and retitles the activity's title view. FailFragment
                    // then takes this fragment's container, with the raw server response as its
                    // "jsondata" argument.
                    contentShowing = false;
                    // 设置Title为交易失败
                    TextView titleTextView = (TextView) mActivity.findViewById(getResources().getIdentifier("cmbc_titletTxtView", "id",
                            mActivity.getPackageName()));
                    titleTextView.setText("交易失败");

                    Bundle argsFailure = new Bundle();
                    argsFailure.putString("jsondata", (String) msg.obj);
                    argsFailure.putString("transName", "单位开户失败！");
                    FailFragment failFragment = new FailFragment();
                    failFragment.setArguments(argsFailure);
                    FragmentManager sFailFM = mActivity.getFragmentManager();
                    FragmentTransaction sFailFT = sFailFM.beginTransaction();
                    sFailFT.replace(
                            getResources().getIdentifier("main_layout_375930324", "id",
                                    mActivity.getPackageName()),
                            failFragment);
                    sFailFT.commit();
                    break;
                // Opens the branch dialog before touching the paging views, because
                // showSearchBranchDialog binds them. This message follows a fresh search, so the
                // page is 1. Page 1 of 3 leaves the backward pair disabled and the forward pair
                // enabled; page 1 of 1 disables all four.
                case CMBC_BLUE:
                    if (Sdk_BankBranchEntityList.size() == 0) {
                        Message message = new Message();
                        message.what = CMBC_SHOW_DIALOG;
                        message.obj = "请根据省份城市查询开户机构";
                        mHandler.sendMessage(message);
                    } else {
                        showSearchBranchDialog(mActivity, Sdk_BankBranchEntityList);
                        dangqianyeTextView.setText(String
                                .valueOf(currentPage) + "/"
                                + String.valueOf(totalPage));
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
                // Shows the address and branch rows and builds listP and mapC from the saved JSON.
                // The province picker needs listP, and the city picker needs mapC.
                case TOBANKCARD:
                    ll_withdrawcash_city.setVisibility(View.VISIBLE);
                    ll_withdrawcash_kaihujigou.setVisibility(View.VISIBLE);
                    listP = (ArrayList) Tool.getListP(jsondata);
                    mapC = (HashMap) Tool.getMapC(jsondata);
                    break;
                // Hides the address and branch rows; sent at start-up and when a bank without
                // queryFlag "1" is picked.
                case TOPAYMENT:
                    ll_withdrawcash_city.setVisibility(View.GONE);
                    ll_withdrawcash_kaihujigou.setVisibility(View.GONE);
                    break;
                // Refreshes the open dialog with the new page. Outside the single-page case, each
                // check only enables buttons. Moving to page 2 of 3 enables both the backward and
                // the forward pairs.
                case TOSEARCHBRANCHBYPAGE:
                    dangqianyeTextView.setText(String.valueOf(currentPage) + "/"
                            + String.valueOf(totalPage));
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

                default:
                    break;
            }
        }
    };
    /**
     * Shown while a password keyboard is open and hidden when it closes, through the two actions
     * below.
     */
    private View pwdAdaptationView;

    /**
     * Registered on both password fields by SetGuardEditOther.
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
     * 初始化输入控件
     */
    public void InitGuardEdit(PassGuardEdit passGuardEdit, String random) {
        // 开启输入框输入某字符回显
        passGuardEdit.setButtonPress(true);
        // Each typed character must be a letter or digit. The whole entry must then match the
        // pattern below, which needs at least one digit and one letter. "abc123" matches through
        // letters followed by a digit; "123456" and "abcdef" do not.
        passGuardEdit.setInputRegex("[0-9a-zA-Z]");
        // 这种正则表达式可以限制输入的密码必须是数字、字母组合
        passGuardEdit
                .setMatchRegex("(([0-9]+[a-zA-Z])|([a-zA-Z]+[0-9]))[0-9a-zA-Z]{0,}");
        passGuardEdit.setSymbolKeyboardDisplay(false);
        // Key, cipher and keyboard actions are set before initPassGuardKeyBoard is called last.
        SetGuardEditOther(passGuardEdit);

        passGuardEdit.initPassGuardKeyBoard();
    }

    /**
     * The public key and its signature come from the app properties. The cipher key is the random
     * factor read from the entity in onViewCreated, and the same value is sent as randomForEnc on
     * submit.
     */
    private void SetGuardEditOther(PassGuardEdit passGuardEdit) {
        passGuardEdit.setPublicKey(0,
                Tool.getPropertiesURL(mActivity, "RSA_PUBLIC_KEY"),
                Tool.getPropertiesURL(mActivity, "RSA_PUBLIC_KEY_SIG"));
        passGuardEdit.setEncrypt(true);
        passGuardEdit.setCipherKey(random);
        passGuardEdit.setIsBlankSpace(false);

        passGuardEdit.setKeyBoardShowAction(showAction);
        passGuardEdit.setKeyBoardHideAction(hideAction);
    }

    /**
     * Runs 60 iterations on a new background thread. While contentShowing holds, each iteration
     * sleeps one second and posts COUNT_ING. Once it is cleared, the remaining iterations do
     * neither, and REGISTERED is posted at the end in both cases.
     */
    private void timeOneMinute() {
        new Thread() {
            public void run() {
                try {
                    for (int i = 0; i < 60; i++) {
                        if (contentShowing) {
                            sleep(1000);
                            if (mHandler != null) {
                                mHandler.sendEmptyMessage(COUNT_ING);
                            }
                        }
                    }
                    if (mHandler != null) {
                        mHandler.sendEmptyMessage(REGISTERED);
                    }
                } catch (InterruptedException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }.start();
    }

    /**
     * 生成给客户端的回调结果
     */
    @SuppressWarnings("deprecation")
    public void setResultAnswer(String context) {
        // The success entity's context travels in the "context" extra.
        Intent result = new Intent();
        result.putExtra("context", context);

        // 结束timer
        if (contentShowing) {
            contentShowing = false;
        }

        // 回调主界面
        if (isback) {
            // Result codes: 1 when isback and isSuccess both hold, 2 when isback holds without
            // success, 3 when isback is false. isback is static, so the value set at submit is
            // shared by every instance of this fragment.
            if (isSuccess) {
                // 成功
                mActivity.setResult(1,
                        result);
            } else {
                // 失败
                mActivity.setResult(2, result);
            }
        } else {
            // 方法调用
            mActivity.setResult(3, result);
        }
    }

    /**
     * 后台请求，获取验证码
     *
     * @param smsCheckEntity
     */
    public void sendSmsCheckRequest(SMSCheckEntity smsCheckEntity) {
        // With no network, a toast is shown and no request is made. hideDialog still runs and
        // waits its one second first.
        if (!Tool.isConnectedNow(mActivity)) {
            hideDialog(mActivity);
            Message message = new Message();
            message.what = CMBC_SHOW_DIALOG;
            message.obj = "当前无网络，请您联网！";
            mHandler.sendMessage(message);
        } else {
            // The base URL comes from the app properties through the application context; the
            // fixed path is appended to it.
            String url = Tool.getPropertiesURL(
                    mActivity.getApplicationContext(), "URL")
                    + "netTradePlatform/trans/sendMsgCodeWithMobile.json";
            Tool.showLog("绑卡发送验证码url=" + url);

            // The button shows "正在获取验证" and is disabled until COUNT_TIME, WAIT or the countdown
            // re-enables it. On a network failure (onFail) or an empty reply, REGISTERED re-enables it.
            mHandler.sendEmptyMessage(CHANGE_BTN);
            showDialog(mActivity, "发送验证码，请稍候！");

            // mobile is the number resolved by the click handler; the other values come from the
            // entity it built.
            NameValuePair[] data = {
                    new NameValuePair("secuNo", smsCheckEntity.getSecuNo()),
                    new NameValuePair("usrId", smsCheckEntity.getUsrId()),
                    new NameValuePair("token", smsCheckEntity.getToken()),
                    new NameValuePair("orderId", smsCheckEntity.getOrderId()),
                    new NameValuePair("bussNo", smsCheckEntity.getBussNo()),
                    new NameValuePair("mobile", smsCheckEntity.getMobile()),
                    new NameValuePair("transCode",
                            smsCheckEntity.getTransCode()),
                    new NameValuePair("fundAcc", smsCheckEntity.getFundAcc()),
                    new NameValuePair("issueMode",
                            smsCheckEntity.getIssueMode())};

            Sdk_HttpTool.doPost(url, data, new Sdk_ResponseListener() {

                @Override
                public void onSuccess(String response) {
                    // A null, empty or literal "null" body is treated like a lost connection. The
                    // toast says so, and REGISTERED releases the button.
                    hideDialog(mActivity);
                    if (response == null || "null".equals(response)
                            || "".equals(response)) {
                        Message message = new Message();
                        message.what = CMBC_SHOW_DIALOG;
                        message.obj = "当前无网络，请您联网！";
                        mHandler.sendMessage(message);
                        mHandler.sendEmptyMessage(REGISTERED);
                    } else {
                        String retCode = "";
                        JSONObject jsonObject;
                        // retCode stays "" if the body is not JSON or lacks retCode, which falls
                        // through to WAIT. retCode is assigned before retMsg is read, so a reply
                        // with retCode "0000" and no retMsg still counts as sent.
                        try {
                            jsonObject = new JSONObject(response);
                            retCode = jsonObject.getString("retCode");
                            jsonObject.getString("retMsg");
                        } catch (JSONException e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                        // Only "0000" starts the countdown; every other code re-enables the button
                        // with an error toast.
                        if ("0000".equals(retCode)) {
                            // 成功结果
                            mHandler.sendEmptyMessage(COUNT_TIME);
                        } else {
                            mHandler.sendEmptyMessage(WAIT);
                        }
                    }
                }

                @Override
                public void onFail(String errorCode, String errorMsg) {
                    // Shows errorCode and errorMsg joined by a colon, then releases the button
                    // through REGISTERED.
                    hideDialog(mActivity);
                    Message message = new Message();
                    message.what = CMBC_SHOW_DIALOG;
                    // 请求网络失败
                    message.obj = errorCode + ":" + errorMsg;
                    mHandler.sendMessage(message);
                    mHandler.sendEmptyMessage(REGISTERED);
                }
            });
        }
    }

    /**
     * 法人证件类型popWindow
     *
     * @param layoutId
     * @param items
     */
    private void popWindowContact(int layoutId,
                                  final List<Sdk_ProvinceCity> items) {
        // Builds a fresh popup as wide as its anchor field and as tall as its content. The list
        // items come from the caller.
        View popView = LayoutInflater.from(mActivity)
                .inflate(layoutId, null);
        int width = etReprIdType.getWidth();
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        pWindowAdress = new PopupWindow(popView, width, height);
        ListView mListView = (ListView) popView.findViewById(getResources().getIdentifier("drop_down_lv",
                "id", mActivity.getPackageName()));
        Sdk_AreaAdapter mAdapter = new Sdk_AreaAdapter(mActivity,
                items);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The chosen id is stored in the entity for submit, and only the name is shown.
                checkInCompanyEntity.setReprIdType(items.get(position).getId());
                pWindowAdress.dismiss();
                etReprIdType.setText(items.get(position).getName());
            }
        });
        // The popup is focusable and outside-touchable with a background drawable set, so a tap
        // outside it closes it.
        pWindowAdress.setFocusable(true);
        pWindowAdress.setBackgroundDrawable(new BitmapDrawable());
        pWindowAdress.setOutsideTouchable(true);
        pWindowAdress.update();
        pWindowAdress.showAsDropDown(etReprIdType);
    }

    /**
     * 选择机构证件类型
     *
     * @param layoutId
     * @param items
     */
    private void popWindowContactCompanyIdType(int layoutId,
                                               final List<Sdk_ProvinceCity> items) {
        // Mirrors popWindowContact, but writes idType instead of reprIdType and anchors to
        // tvIdTypeName.
        View popView = LayoutInflater.from(mActivity)
                .inflate(layoutId, null);
        int width = tvIdTypeName.getWidth();
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        pWindowAdress = new PopupWindow(popView, width, height);
        ListView mListView = (ListView) popView.findViewById(getResources().getIdentifier("drop_down_lv",
                "id", mActivity.getPackageName()));
        Sdk_AreaAdapter mAdapter = new Sdk_AreaAdapter(mActivity,
                items);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                pWindowAdress.dismiss();
                // Submit sends this id, "A" or "C", as idType.
                checkInCompanyEntity.setIdType(items.get(position).getId());
                tvIdTypeName.setText(items.get(position).getName());
            }
        });
        pWindowAdress.setFocusable(true);
        pWindowAdress.setBackgroundDrawable(new BitmapDrawable());
        pWindowAdress.setOutsideTouchable(true);
        pWindowAdress.update();
        pWindowAdress.showAsDropDown(tvIdTypeName);
    }

    /**
     * 地址的popWindow
     *
     * @param layoutId
     * @param items
     */
    private void popWindowContactForAddress(int layoutId,
                                            final List<Sdk_ProvinceCity> items, final String which) {
        // which chooses both the anchor and the width. "city" uses the city field; any other value
        // sizes the popup to the province field. The item handler and showAsDropDown act only for
        // "province" or "city".
        View popView = LayoutInflater.from(mActivity)
                .inflate(layoutId, null);
        if (which == "city") {
            int width = edBindCardCity.getWidth();
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            pWindowAdress = new PopupWindow(popView, width, height);
        } else {
            int width = edBindCardProvince.getWidth();
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            pWindowAdress = new PopupWindow(popView, width, height);
        }

        ListView mListView = (ListView) popView.findViewById(getResources().getIdentifier("drop_down_lv",
                "id", mActivity.getPackageName()));
        Sdk_AreaAdapter mAdapter = new Sdk_AreaAdapter(mActivity,
                items);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // 选择省份或城市
                if (which == "province") {
                    // A province pick reloads listC from mapC and blanks the city text, so the
                    // city picker then lists that province's cities. cityId keeps its old value
                    // until a city is chosen, but the branch button refuses an empty city.
                    pcode = listP.get(position).getId();
                    currentProvince = listP.get(position).getName();
                    initCity(pcode);
                    setEdit(currentProvince, "");
                    pWindowAdress.dismiss();
                } else if (which == "city") {
                    // Reads from listC, the same list the city listener passed in as items.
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
     * 初始化城市
     *
     * @param pcode
     */
    private void initCity(String pcode) {
        // Expects mapC, filled by TOBANKCARD, to hold an entry for pcode; Tool.map2List converts
        // that entry into listC.
        Object object = mapC.get(pcode);
        Tool.showLog("绑卡 城市初始化===" + object.toString());
        listC = (ArrayList) Tool.map2List((Map) object);
    }

    /**
     * 更新设置
     */
    private void setEdit(String province, String city) {
        // The only place the two address fields are written.
        edBindCardProvince.setText(province);
        edBindCardCity.setText(city);
    }

    /**
     * 行内对公支行分支机构列表
     *
     * @param province 开户省份
     * @param city     开户市
     * @param keyword  关键字
     * @param page     当前页
     * @param msg      请求类型
     */
    private void searchsearchBankBranch(String province, String city,
                                        String keyword, int page, final int msg) {
        // province and city arrive as ids (pcode and cityId), and bankNo is the current bank.
        // pageSize is always 10. msg only changes the loading text and which handler message the
        // reply triggers.
        NameValuePair[] dataBody = {
                new NameValuePair("secuNo", checkInCompanyEntity.getSecuNo()),
                new NameValuePair("usrId", checkInCompanyEntity.getUsrId()),
                new NameValuePair("token", checkInCompanyEntity.getToken()),
                new NameValuePair("city", city), new NameValuePair("province", province),
                new NameValuePair("bankNo", bankNo),
                new NameValuePair("keyword", keyword),
                new NameValuePair("currentPage", String.valueOf(page)),
                new NameValuePair("pageSize", String.valueOf(pageSize))};
        String durl = Tool.getPropertiesURL(mActivity, "URL")
                + "netTradePlatform/trans/fetchOrganForWeb.json";
        Tool.showLog("durl=" + durl);
        // A first search and a paging search differ only in the loading text.
        if (SUCCESS_Adress_LIST == msg) {
            showDialog(mActivity, "正在获取分支机构列表，请稍候！");
        } else {
            showDialog(mActivity, "正在查询分支机构列表，请稍候！");
        }

        Sdk_HttpTool.doPost(durl, dataBody, new Sdk_ResponseListener() {

            @Override
            public void onSuccess(String response) {
                hideDialog(mActivity);
                Tool.showLog("分支机构=" + response);
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response);
                    // currentPageSize and totalPage change only when present, so a reply without
                    // them keeps the previous paging values.
                    if (jsonObject.has("currentPageSize")) {
                        currentPageSize = jsonObject.getInt("currentPageSize");
                    }
                    if (jsonObject.has("totalPage")) {
                        totalPage = jsonObject.getInt("totalPage");
                    }
                    if (jsonObject.has("organs")) {
                        JSONArray organsArray = jsonObject
                                .getJSONArray("organs");
                        Sdk_BankBranchEntity entity;
                        // A non-empty organs array replaces the list; each string is trimmed, and
                        // a missing key leaves that entity field unset. An empty array keeps the
                        // previous list and only toasts. A reply with no organs key does nothing
                        // further.
                        if (organsArray != null && organsArray.length() > 0) {
                            Sdk_BankBranchEntityList.clear();
                            for (int i = 0; i < organsArray.length(); i++) {
                                entity = new Sdk_BankBranchEntity();
                                JSONObject j = (JSONObject) organsArray.get(i);
                                if (j.has("bankCde")) {
                                    entity.setBankCde(j.getString("bankCde").trim());
                                }
                                if (j.has("mainBankCde")) {
                                    entity.setMainBankCde(j
                                            .getString("mainBankCde").trim());
                                }
                                if (j.has("bankCityCde")) {
                                    entity.setBankCityCde(j.getString("bankCityCde").trim());
                                }
                                if (j.has("bankProvCde")) {
                                    entity.setBankProvCde(j.getString("bankProvCde").trim());

                                }
                                if (j.has("bankBchNam")) {
                                    entity.setBankBchNam(j
                                            .getString("bankBchNam").trim());
                                }
                                if (j.has("txt1")) {
                                    entity
                                            .setTxt1(j
                                                    .getString("txt1").trim());
                                }
                                if (j.has("fatherBankCde")) {
                                    entity.setFatherBankCde(j.getString(
                                            "fatherBankCde").trim());
                                }
                                Sdk_BankBranchEntityList.add(entity);
                            }
                            // The first search opens the dialog; a search from inside the dialog
                            // only refreshes it.
                            if (SUCCESS_Adress_LIST == msg) {
                                mHandler.sendEmptyMessage(CMBC_BLUE);
                            } else {
                                mHandler.sendEmptyMessage(TOSEARCHBRANCHBYPAGE);
                            }

                        } else {
                            Message message = new Message();
                            message.what = CMBC_SHOW_DIALOG;
                            message.obj = "没有您要查询的机构信息";
                            mHandler.sendMessage(message);
                        }
                    }
                } catch (JSONException e) {
                    // A JSON error is only logged. If it happens partway through the loop, the
                    // list keeps whatever had been added by then.
                    ThrowableExtension.printStackTrace(e);
                }
            }

            @Override
            public void onFail(String errorCode, String errorMsg) {
                // Only errorMsg is shown here, without the code.
                hideDialog(mActivity);
                Message message = new Message();
                message.what = CMBC_SHOW_DIALOG;
                // 请求网络失败
                message.obj = errorMsg;
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * 显示支行查询弹出框
     *
     * @param context
     * @param list    支行列表
     */
    private void showSearchBranchDialog(final Context context,
                                        final List<Sdk_BankBranchEntity> list) {
        // Builds a new dialog on each call, sized 300 by 500 dp. It rebinds the five paging fields
        // and openBranchAdapter to this dialog's views, which the paging messages then update.
        final Dialog mDialog = new Dialog(context, context.getResources()
                .getIdentifier("cmbc_mApplyDialogStyle", "style", mActivity.getPackageName()));
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View myLayout = inflater.inflate(
                context.getResources().getIdentifier("cmbc_branch_select_dilog", "layout",
                        context.getPackageName()),
                null);

        // Outside taps do not close it; only the cancel icon or picking a branch does.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setContentView(myLayout);
        LayoutParams params = myLayout.getLayoutParams();

        params.width = CommonViewFunc.dip2px(context, 300);
        params.height = CommonViewFunc.dip2px(context, 500);
        myLayout.setLayoutParams(params);

        ImageView cancelImageView = (ImageView) myLayout
                .findViewById(context.getResources()
                        .getIdentifier("cancelImageView", "id", context.getPackageName()));
        TextView clearTextView = (TextView) myLayout.findViewById(context
                .getResources().getIdentifier("clearTextView", "id", context.getPackageName()));
        TextView queryTextView = (TextView) myLayout.findViewById(context
                .getResources().getIdentifier("queryTextView", "id", context.getPackageName()));
        final EditText et_inputETxt = (EditText) myLayout
                .findViewById(context.getResources()
                        .getIdentifier("et_inputETxt", "id", context.getPackageName()));

        shouyeTextView = (TextView) myLayout.findViewById(context.getResources()
                .getIdentifier("shouyeTextView", "id", context.getPackageName()));
        shangyiyeTextView = (TextView) myLayout.findViewById(context.getResources()
                .getIdentifier("shangyiyeTextView", "id", context.getPackageName()));
        dangqianyeTextView = (TextView) myLayout.findViewById(context.getResources()
                .getIdentifier("dangqianyeTextView", "id", context.getPackageName()));
        xiayiyeTextView = (TextView) myLayout.findViewById(context.getResources()
                .getIdentifier("xiayiyeTextView", "id", context.getPackageName()));
        moyeTextView = (TextView) myLayout.findViewById(context.getResources()
                .getIdentifier("moyeTextView", "id", context.getPackageName()));
        ListView mListView = (ListView) myLayout.findViewById(context.getResources()
                .getIdentifier("cmbc_ListView", "id", context.getPackageName()));

        openBranchAdapter = new Sdk_OpenBranchAdapter(
                mActivity, list,
                getResources().getIdentifier("cmbc_drop_down_item", "layout",
                        mActivity.getPackageName()));
        mListView.setAdapter(openBranchAdapter);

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

        // An empty keyword is refused. A keyword search restarts at page 1, and the keyword stays
        // in the field so later paging repeats it.
        queryTextView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (et_inputETxt.getText().toString().equals("")) {
                    Message message = new Message();
                    message.what = CMBC_SHOW_DIALOG;
                    message.obj = "请输入查询关键字";
                    mHandler.sendMessage(message);
                    return;
                }
                currentPage = 1;
                keyword = et_inputETxt.getText().toString();
                searchsearchBankBranch(pcode, cityId, keyword, currentPage,
                        TOSEARCHBRANCHBYPAGE);

            }
        });

        // Button states are set right away from the current totalPage, before the reply arrives;
        // TOSEARCHBRANCHBYPAGE sets them again when the page loads.
        shouyeTextView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                currentPage = 1;
                searchsearchBankBranch(pcode, cityId, keyword, currentPage,
                        TOSEARCHBRANCHBYPAGE);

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

        // On page 1 it stays on page 1 but still requests it again. Page 3 of 5 becomes 2, and the
        // forward pair is enabled because 2 is less than 5.
        shangyiyeTextView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (currentPage > 1) {
                    currentPage = currentPage - 1;
                }
                searchsearchBankBranch(pcode, cityId, keyword, currentPage,
                        TOSEARCHBRANCHBYPAGE);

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

        // At the last page it stays put and requests that page again. Page 4 of 5 becomes 5, which
        // disables the forward pair and enables the backward pair.
        xiayiyeTextView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (currentPage < totalPage) {
                    currentPage = currentPage + 1;
                }
                searchsearchBankBranch(pcode, cityId, keyword, currentPage,
                        TOSEARCHBRANCHBYPAGE);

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

        // Jumps straight to totalPage. For example, totalPage 7 requests page 7, disables the
        // forward pair and enables the backward pair.
        moyeTextView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                currentPage = totalPage;
                searchsearchBankBranch(pcode, cityId, keyword, currentPage,
                        TOSEARCHBRANCHBYPAGE);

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

        // Takes the entity from the adapter and keeps it for submit. Appending "" turns a null
        // branch name into the text "null", so the label is never empty after a pick.
        mListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                bankBranchEntity = (Sdk_BankBranchEntity) parent.getAdapter().getItem(position);
                tvBranch.setText(bankBranchEntity.getBankBchNam() + "");
                mDialog.dismiss();
            }
        });

        mDialog.show();
    }

    /**
     * 显示选择银行列表的对话框
     *
     * @param bankIndexInfoList
     * @param activity
     */
    private void showSelectBankDialog(
            final ArrayList<BankIndexInfoEntity> bankIndexInfoList,
            Activity activity) {

        // Builds a new dialog on each call, sized 300 by 500 dp, that outside taps cannot close.
        // It lists the bankIndexInfoList parsed in onCreateView.
        final Dialog mDialog = new Dialog(activity, activity.getResources()
                .getIdentifier("cmbc_mApplyDialogStyle", "style", mActivity.getPackageName()));

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View myLayout = inflater.inflate(
                activity.getResources().getIdentifier("cmbc_bank_select_dilog", "layout",
                        activity.getPackageName()),
                null);
        /*
         * true：按空白处可以取消 false：按空白处不能取消
         */
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setContentView(myLayout); // 为Dialog设定显示的view

        LayoutParams params = myLayout.getLayoutParams();
        params.width = CommonViewFunc.dip2px(activity, 300);// 设置弹出框初始宽度
        params.height = CommonViewFunc.dip2px(activity, 500);
        myLayout.setLayoutParams(params); // 将属性设置给窗体

        ImageView cancelImageView = (ImageView) myLayout
                .findViewById(activity.getResources().getIdentifier("cancelImageView", "id",
                        activity.getPackageName()));
        ListView mListView = (ListView) myLayout.findViewById(activity
                .getResources().getIdentifier("cmbcBankListView", "id", activity.getPackageName()));
        cancelImageView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                mDialog.dismiss();
            }
        });

        // The adapter reports a picked bank through the listener below, not through a ListView
        // item click.
        bankIndexInfoListAdapter = new Sdk_bankIndexInfoListAdapter(
                activity, bankIndexInfoList, activity
                .getResources()
                .getIdentifier("cmbc_bank_select_parent_item", "layout",
                        activity.getPackageName()), new Sdk_BankInforListener() {

            @Override
            public void onItemClickAdapter(
                    Sdk_BankList cardInforBeanInfo) {
                // Picking a bank sets bankNo and the shown name, then copies queryFlag. "1"
                // reveals the address and branch rows through TOBANKCARD; any other value hides
                // them through TOPAYMENT.
                bankNo = cardInforBeanInfo.getBankNo();
                etBankName.setText(cardInforBeanInfo.getBankName());
                if (cardInforBeanInfo.getQueryFlag().equals("1")) {
                    queryFlag = cardInforBeanInfo.getQueryFlag();
                    mHandler.sendEmptyMessage(TOBANKCARD);
                } else {
                    queryFlag = cardInforBeanInfo.getQueryFlag();
                    mHandler.sendEmptyMessage(TOPAYMENT);
                }
                mDialog.dismiss();
            }
        });
        mListView.setAdapter(bankIndexInfoListAdapter);

        mDialog.show();
    }
}

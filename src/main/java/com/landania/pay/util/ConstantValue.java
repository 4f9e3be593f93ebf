/*
 * Central table of static constants for the payment SDK: user-facing Chinese messages, relative
 * endpoint paths, form field names, a password pattern, and integer codes passed between screens
 * and handlers. Most fields are final, but isRunning, PERR, MERR and ISDEBUG can be reassigned and
 * are shared by every caller in the process. Integer codes are grouped by comment but are not
 * unique across groups. The same number can therefore mean different things, and its meaning
 * depends on which switch receives it.
 */
package com.landania.pay.util;

public class ConstantValue {

	
	/**
	 * sdk版本
	 */
	public static final String SDK_VERSION = "2017.07.26.1";//sdk版本号
	/**
	 * Used when a transaction request times out: the outcome is then unknown, so the user is sent
	 * to check the web side before going on.
	 */
	public static final String CONNECTION_TIME_OUT = "网络超时，交易结果未知，请前往网页端查询后再进行后续操作！";
	public static final String NO_INTERNET = "当前无网络，请您联网！";
	public static final String NO_RESPONSE = "连接失败，请稍后再试！";
	public static final String TIME_OUT = "网络超时";
	public static final String ERROR_SMS_CHECK = "获取短信验证码出错，请您再试一次！";
	/**
	 * Unlike CONNECTION_TIME_OUT, this timeout text just asks the user to retry, because no
	 * transaction result is in doubt.
	 */
	public static final String GET_PLAINTEXT_TIME_OUT="网络超时，请您再试一次！";

    /**
     * Ends with a slash, unlike the .json paths below, so it is a path prefix rather than a
     * complete endpoint.
     */
    public static final String Agree = "netTradePlatform/protocol/";
	
	/**
	 * Plain field-name strings, not URL paths; each value is the camelCase form of its constant's
	 * name.
	 */
	public static final String CITY = "city";
	public static final String PROVINCE = "province";
	public static final String BANKNAME = "bankName";
	public static final String BINDMODE = "bindMode";
	public static final String IDTYPE = "idType";
	
	/**
	 * Shown when a password fails PWDCOMPLEXITY. The six-character minimum mentioned in the text
	 * is not part of that regex.
	 */
	public static final String PASSWORD_ERROR = "交易密码格式不对！ 最少6位且数字和字母的组合";
	
	/**
	 * Every path here is relative, so a base host has to be put in front of it before posting.
	 */
	public static final String SMS_CHECK_URL = "netTradePlatform/trans/sendMsgCode.json";//获取短信验证码
	//账户注册模块url
	public static final String CREATE_ACCOUNT_PERSONAL_URL = "netTradePlatform/trans/createAccountByCust.json";//个人开户URL
	/**
	 * This is the same path as CREATE_ACCOUNT_PERSONAL_URL, so personal and institutional opening
	 * post to one endpoint. Changing one constant without the other would split them.
	 */
	public static final String CREATE_ACCOUNT_COMPANY_RUL = "netTradePlatform/trans/createAccountByCust.json";//机构开户URL
	public static final String SMS_CHECK_ABOUT_CREATE_ACCOUNT_BIND_CARD = "netTradePlatform/trans/sendMsgCodeWithMobile.json";//获取短信验证码URL
	public static final String CLOENT_INFO_UPDATE_URL = "netTradePlatform/trans/clientInfoUpdate.json";//投资人信息编辑URL
	public static final String DO_CHECK_IN_URL = "netTradePlatform/trans/doCheckInByMobileCust.json";//检入提交URL
	//创建成功，绑定成功成功
	public static final String CREATE_ACCOUNT_PERSONAL_SUCCESS_URL = "netTradePlatform/trans/doCreateAccountByCust.json";//个人开户成功URL
	/**
	 * Likewise identical to CREATE_ACCOUNT_PERSONAL_SUCCESS_URL.
	 */
	public static final String CREATE_ACCOUNT_COMPANY_SUCCESS_URL = "netTradePlatform/trans/doCreateAccountByCust.json";//机构开户成功URL
	//充值模块
	public static final String BIND_CARD_CHONGZHI = "netTradePlatform/trans/doCardBindForPrivateClientBindMode1.json";//个人绑定卡（充值用）
	//绑卡模块url
	public static final String Request_Phone = "netTradePlatform/trans/messageResendByCust.json";//请求短信验证码电话
	/**
	 * Most modules come as a pair of paths, one plain and one with a do prefix, for example
	 * cardBindForPrivateClient and doCardBindForPrivateClient. Keep both halves in step when
	 * renaming.
	 */
	public static final String BIND_CARD_URL = "netTradePlatform/trans/cardBindForPrivateClient.json";//个人绑定卡
	public static final String BIND_CARD_SUCCESS = "netTradePlatform/trans/doCardBindForPrivateClient.json";//个人绑定卡成功
	public static final String BIND_CARD_GET_BANKBRANCH = "netTradePlatform/trans/fetchOrganForWeb.json";//取开户行支行
	public static final String CARD_BIND_COMPANY_URL = "netTradePlatform/trans/cardBindForCorpClient.json";//机构绑定卡
	public static final String CARD_BIND_COMPANY_SUCCESS = "netTradePlatform/trans/doCardBindForCorpClient.json";//机构绑定卡成功
	//解绑卡模块url
	public static final String CARD_UNBIND_URL = "netTradePlatform/trans/unbindCardOnLine.json";//解绑卡
	public static final String CARD_UNBIND_SUCCESS_URL = "netTradePlatform/trans/doUnbindCardOnLine.json";//解绑卡成功
	//充值模块url
    public static final String RECHARGE_URL = "netTradePlatform/trans/rechargeOnLine.json";//充值URL
    public static final String RECHARGE_SUCCESS_RUL = "netTradePlatform/trans/doRechargeOnLine.json";//充值成功URL
    //取现模块URL
    public static final String WITH_DRAW_CASH_URL = "netTradePlatform/trans/withdrawCashApplyByCust.json"; //取现申请URL
    public static final String WITH_DRAW_CASH_SUCCESS = "netTradePlatform/trans/doWithdrawCashApplyByCust.json";//取现完成URL
    
    //转账模块url
    public static final String TRANSFER_BY_CLIENT_URL = "netTradePlatform/trans/transferByClient.json";//行内转账URL
    public static final String DO_TRANSFER_BY_CLIENT_SUCCESS = "netTradePlatform/trans/doTransferByClient.json";//行内转账提交成功URL
    
    //电子签名模块URL
    public static final String TRANS_APPLY_URL = "netTradePlatform/trans/transApplyByCust.json"; //签约申请URL  
    public static final String TRANS_APPLY_SUCCESS_URL = "netTradePlatform/trans/doTransApplyByCust.json";//完成签约URL
    //修改开户信息 
    public static final String DO_CLOENT_INFO_UPDATE_URL = "netTradePlatform/trans/doUpdateClientInfoByCust.json";//投资人信息编辑换卡URL
    
    //找回交易密码模块:
    public static final String FIND_PWD_URL = "netTradePlatform/trans/findPwdStepThree.json";//设置新密码
    /**
     * Password recovery is numbered by path: FUNINFO is step one, SMS is step two and FIND_PWD_URL
     * is step three, although they are declared in reverse order.
     */
    public static final String FIND_PWD_SMS_URL = "netTradePlatform/trans/findPwdStepTwo.json";//验证短信 
    public static final String FIND_PWD_FUNINFO_URL = "netTradePlatform/trans/findPwdStepOne.json";//取密保信息
    
    public static final String TRANS_QUERYBANKINFOACTION_URL = "netTradePlatform/trans/queryBankInfoAction.json";//取开户信息

    // 明文密码模块URL
    public static final String CREATE_PASSWORD = "netTradePlatform/trans/createPassword.json";// 创建明文密码
    public static final String CREATE_PASSWROD_SUCCESS = "netTradePlatform/trans/doCreatePassword.json";// 密码创建成功
    //检入
    public static final String CHECK_IN_URL = "netTradePlatform/trans/checkInByCust.json";							//检入
    
    /**
     * A mutable static that is neither volatile nor guarded, so a write from one thread is not
     * guaranteed to be seen by another.
     */
    public static boolean isRunning = true;
    
    /**
     * Not final, so any code can reassign this error-type tag and MERR at runtime.
     */
    public static String PERR = "PERR";//个人用户errType (绑卡)
    
    public static String MERR = "MERR";//机构用户errType (绑卡)
    
    /**
     * Worked example: "abc123" matches, with "abc1" taken by the letters-then-digit branch and
     * "23" by the trailing class. "123456" and "abcdef" fail because each branch needs both a
     * digit and a letter, and "_" fails anywhere. Matched against a whole string, "a1" also
     * passes, since no length is enforced.
     */
    public static final String PWDCOMPLEXITY="(([0-9]+[a-zA-Z])|([a-zA-Z]+[0-9]))[0-9a-zA-Z]{0,}";//密码的复杂度规则
    
    /**
     * One prompt per required field that was left empty on the account-opening forms.
     */
    public static final String NOT_NULL_IDTYPE = "请选择证件类型！";
    public static final String NOT_NULL_MOBILE = "您还没有输入手机号码！";
    public static final String NOT_NULL_EMAIL = "您还没有输入常用邮箱！";
    public static final String NOT_NULL_SMS = "您还没有输入短信验证码！";
    public static final String NOT_NULL_REPR_NAME = "您还没有输入法人姓名！";
    public static final String NOT_NULL_REPR_IDCODE = "您还没有输入法人证件号码！";
    public static final String NOT_NULL_REPR_IDTYPE = "您还没有输入法人证件类型！";
    public static final String NOT_NULL_COMPANY_ID_CODE = "您还没有输入组织机构代码！";
    public static final String NOT_NULL_CLIENT_NAME = "您还没有输入公司名称！";
    public static final String NOT_NULL_IDCODE = "您还没有输入证件号码！";
    public static final String NOT_NULL_REALNAME = "您还没有输入真实姓名！";
    

    //发送handler 的action
    public static final int OPENACCOUNT = 101;//个人开户
    public static final int OPENCOMPANYACCOUNT =  102;//机构开户
    public static final int BINDCARD = 103;//被绑定
    public static final int BINDCARDCOMPANY = 104;//机构绑定
    public static final int NOTBINDCARD = 105;//没有绑定
    public static final int RECHARGE = 106;//充值
    public static final int CLIENTINFOUPDATE = 107;//修改开户信息
    public static final int ASSGINS = 108;//债权转让协议
    public static final int TRANSACTIONUNDO = 109;//委托冲正
    public static final int CHECK_IN_FOR_PRI = 118;//个人检入
    public static final int CHECK_IN_FOR_PUB = 119;//机构/非自然人检入
    public static final int AUCTIONPROTOCOL = 111;  //买家委托竞拍
    public static final int DRAWCASH = 110;  //提取现金
    public static final int CREATEPASSWORDPRI =112;//个人设置密码
    public static final int CREATEPASSWORDPUB =122;//机构设置密码
    
    /**
     * 114 and 115 are not reused by any other code in this class.
     */
    public static final int TRANSFAIL = 115;  
    public static final int TRANSSUCCESS = 114;
    
    /**
     * 4 is also TO_RECHARGE, so the two cannot share one switch.
     */
    public static final int REQUESTCODE = 4;
    /**
     * 116 is also TO_UPPAY_GET_REQUESTPHONE_SUCCESS.
     */
    public static final int TRANSFERBYCLIENT = 116;  
    public static final int TRANSAPPLY = 113; 

    /**
     * 9 equals TO_CARD_BIND_COMPANY and 5 equals TO_INVESTMENT, so these timer codes must stay out
     * of the screen-code switch.
     */
    public static final int TIME_RESET = 9;
    public static final int TIME_NUMBER_CHANGE = 10;
    public static final int VIEWPAGE_CHANGE_DUR_TIME = 5;
    
    /**
     * The success screen codes are not sequential (recharge 15, investment 16, company bind 21),
     * so look each value up rather than deriving one from another.
     */
    public static final int TO_CREATE_ACCOUNT_PERSONAL = 0; 
    public static final int TO_CREATE_ACCOUNT_COMPANY = 1; 

    //新增页面   
    public static final int TO_CARD_BIND = 2;
    public static final int TO_CARD_UNBIND =3;
    public static final int TO_RECHARGE = 4;
    public static final int TO_INVESTMENT = 5;
    
    public static final int TO_TRANSFEREE = 6;
    public static final int TO_TRANSCATION_CANCEL =7;
    public static final int TO_WITH_DRAW_CASH = 8;
    public static final int TO_CARD_BIND_COMPANY = 9;

    
    public static final int TO_CREATE_ACCOUNT_PERSONAL_SUCCESS = 11;
    public static final int TO_CREATE_ACCOUNT_COMPANY_SUCCESS =12;  
    
    /**
     * 13 and 14 are reused: TO_UPPAY_MODE is also 13 and TO_SELECT_OPENBTANCH is also 14.
     */
    public static final int TO_CARD_BIND_SUCCESS =13;  
    public static final int TO_CARD_UNBIND_SUCCESS =14;
    
    public static final int TO_CARD_BIND_COMPANY_SUCCESS =21;
    
    public static final int TO_INVESTMENT_SUCCESS =16;
    public static final int TO_TRANSFEREE_SUCCESS =17;
    /**
     * 15 is shared with TO_SELECT_OPENBTANCH_SUCCESS.
     */
    public static final int TO_RECHARGE_SUCCESS =15;
    public static final int TO_WITH_DRAW_CASH_SUCCESS =19;
    
    //uppay有关
    public static final int TO_UPPAY_MODE = 13;
    public static final int TO_UPPAY_GET_REQUESTPHONE_SUCCESS = 116; 
    public static final int TO_UPPAY_GET_REQUESTPHONE_FAIL = 117; 
    
    //检入
    public static final int TO_GET_CARD_INFO_SUCCESS = 201; 
    /**
     * The card-info results use 201–203, a range no other group uses.
     */
    public static final int TO_GET_CARD_INFO_SUCCESS_FOR_SUBMIT = 202; 
    public static final int TO_GET_CARD_INFO_FAIL = 203; 
    
    //短信 
    public static final int TO_SMS_START_FRONT = 6;
    /**
     * The SMS codes 6, 7, 8 and 11 coincide with TO_TRANSFEREE, TO_TRANSCATION_CANCEL,
     * TO_WITH_DRAW_CASH and TO_CREATE_ACCOUNT_PERSONAL_SUCCESS.
     */
    public static final int TO_SMS_START = 7;
    public static final int TO_SMS_TIMEOUT = 8;
	public static final int TO_SMS_SPEAK_REQUEST = 11;
    
    
    
    public static final int TO_FAILURE =20;
    /**
     * TO_SMS_TIMEOUT_FIRST and TO_TRANSCATION_SUCCESS are both 18, so they compare equal.
     */
    public static final int TO_SMS_TIMEOUT_FIRST=18;
    public static final int TO_TRANSCATION_SUCCESS =18;
    /**
     * 12 is also TO_CREATE_ACCOUNT_COMPANY_SUCCESS.
     */
    public static final int TO_NET_TIMEOUT =12;
    //没有动画
    public static final int GET_OPENBRANCH_DIALOG_RUNNING =1108;//加载中。。。
    public static final int TO_SELECT_OPENBTANCH =14;
    public static final int TO_SHOW_SELECT_OPENBRANCH =1106;//有动画
    public static final int TO_UNSHOW_SELECT_OPENBRANCH =1107;//无动画
    /**
     * Branch-picker codes sit in their own 1101–1108 range. Refresh and load each have a matching
     * completion code; init has none.
     */
    public static final int GET_OPENBRANCH_INIT =1101;
    public static final int GET_OPENBRANCH_REFRESH = 1102;
    public static final int GET_OPENBRANCH_LOAD = 1103;
    public static final int GET_OPENBRANCH_LOAD_COMPLETE = 1104;
    public static final int GET_OPENBRANCH_REFRESH_COMPLETE = 1105;
    
    public static final int TO_SELECT_OPENBTANCH_SUCCESS =15;
    
    public static final int FIND_PWD_FUNINFO_INIT = 1130;
    //交易成功/失败返回码
    public static final int BACKCODESUCCESS = 1;
    public static final int BACKCODEFAIL = 2;
    public static final int BACKCODECANCEL = 3;
 
    //法人电子签名签约
    public static final int TO_TRANS_APPLY = 277; 
    /**
     * The signing, password and auction codes come in pairs within 273–278, and each success code
     * is its request code plus one, for example 277 to 278.
     */
    public static final int TO_TRANS_APPLY_SUCCESS =278; 
    public static final int TO_CREATE_PASSWROD = 275; 
    public static final int TO_CREATE_PASSWORD_SUCCESS = 276; 
    public static final int TO_AUCTION_PROTOCOL = 273; 
    public static final int TO_AUCTION_PROTOCOL_SUCCESS = 274;
    
    
    /**
     * Takes a boxed Boolean, so a null argument is stored as is. Because ISDEBUG starts as true,
     * it stays true until this is called with false.
     */
    public static void setLogIsShow(Boolean flag){
    	ISDEBUG = flag;
    }
    
    /**
	 * 是否输出标签全局变量
	 */
    public static Boolean ISDEBUG = true;
}

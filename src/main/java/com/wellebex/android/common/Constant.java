/*
 * Gathers the string keys, template names and integer request codes that the activities share,
 * with no state or logic of its own. Every member is a static final constant of String, int or
 * boolean type, so Java inlines each value into the code that reads it, and changing one means
 * recompiling those callers too. Several groups come in parallel sets, such as the left and right
 * navigation-bar keys, each split into type, subtype and title, so a new button field should be
 * added across the whole set. LAYOUT_ID, for instance, is the bundle key under which
 * PopNewPageFragmentActivity passes its layout resource.
 */
package com.wellebex.android.common;

/** 
 * 常量类
 */
public class Constant {
    /** 存放开发者模式配置的常量类。 */
    public static class Config {
        /** 
         * true:开发者模式;false:非开发者模式<br>
         */
        public static final boolean DEVELOPER_MODE = false;
    }

    /**
     * Private so the holder cannot be instantiated; callers reach every field statically.
     */
    private Constant() {}

    /** Ｈｔｔｐ get方法。 */
    public static final String HTTP_METHOD_GET          = "get";
    /** Ｈttp post方法。 */
    public static final String HTTP_METHOD_POST         = "post";


    /** 对应ios pageName。 */
    public static final String PAGE_PAGENAME            = "pageName";
    /** 对应ios pageEvents。 */
    public static final String PAGE_PAGEEVENTS          = "pageEvents";
    /** 对应ios eventName。 */
    public static final String PAGE_EVENTNAME           = "eventName";
    /** 对应ios isActive。 */
    public static final String PAGE_ISACTIVE            = "isActive";

    /** Ｂundle timeout。 */
    public static final String TYPE_TIMEOUT             = "timeout";
    /** Ｂundle type_start_program。 */
    public static final String TYPE_START_PROGRAM       = "type_start_program";
    /** Ｂundle logout。 */
    public static final String TYPE_LOGOUT              = "logout";


    /** Android SDK 版本 8 。 */
    public static final int ANDROID_SDK_8               = 8;

    /** 定义返回码 1 。 */
    public static final int REQUESTCODE_LOGIN_HOME      = 1;
    /** 定义返回码 2 。 */
    public static final int REQUESTCODE_LOGIN_BASE      = 2;
    /** 定义返回码 3 。 */
    public static final int REQUESTCODE_BUYFUND_FUNDCURVE = 3;
    /** 定义返回码 4 。 */
    public static final int REQUESTCODE_SEARCH_CANBUYFUNDLIST = 4;
    /** 定义返回码 5 。 */
    public static final int REQUESTCODE_QUICKCASH_HOME    = 5;
    /** 定义返回码 6 。 */
    public static final int REQUESTCODE_TIMEOUT         = 6;
    /** 定义返回码 7 。 */
    public static final int REQUESTCODE_LOGOUT          = 7;

    /** 模板名 首页。 */
    public static final String TEMPLATE_HOMEACTIVITY    = "home";
    /** 模板名 主页。 */
    public static final String TEMPLATE_MAINACTIVITY    = "main";
    /** 基金最近7日收益率图 */
    public static final String TEMPLATE_CHARTACTIVITY = "sevenDaysOfYieldFragment";
    /**
     * Only the string value leaves this class through the inlined constant, so renaming the field
     * affects nothing outside the source, while changing the value changes what every reader sees.
     */
    public static final String TEMPLATE_SYBDETAILFRAGMENTACTIVITY = "sybDetailFragment";
    
    /**
     * The field name and its string follow different spellings, so search for the string
     * "rewardShareFragment" as well as the field name when tracing uses.
     */
    public static final String TEMPLATE_REWARDSHAREAVYIVITY = "rewardShareFragment";

    /** 定义ptype参数名 */
    public static final String TEMPLATE_NAME = "template_name";
    // 明细
    public static final String TEMPLATE_DETAILACTIVITY  = "detailListView";
    // 中国支付
    public static final String TEMPLATE_CHINAPAY_SDK_PAY_ACTIVITY  = "chinapaySDKPay";

    /** 添加guide页模板。 */
    public static final String TEMPLATE_GUIDEPAGEACTIVITY = "guidePage";


    /** 模板名。 */
    public static final String TEMPLATE_WEBPAGE         = "webpage";
    /** 登陆模板。 */
    public static final String TEMPLATE_LOGINACTIVITY   = "login";

    /** 组合配置文件中配置的NaviBar相关常量。 */
    // 默认的左侧的页面，也只有一个左侧的页面
    public static final String NAVIBAR_LEFTBUTTON       = "navibar_leftbutton";
    /**
     * Unlike the other left-button keys, this value carries no navibar_ prefix.
     */
    public static final String NAVIBAR_LEFTBUTTONSTATUS       = "leftbuttonstatus";
    /**
     * Plural key for the left side's sub-buttons, kept beside the single-button key above.
     */
    public static final String NAVIBAR_LEFTSUBBUTTONS   = "navibar_leftsubbuttons";
    /**
     * The type, subtype and title keys for the left button form a set, and the right button has a
     * matching set below.
     */
    public static final String NAVIBAR_LEFTBUTTON_TYPE  = "navibar_leftbutton_type";
    public static final String NAVIBAR_LEFTBUTTON_SUBTYPE  = "navibar_leftbutton_subtype";
    public static final String NAVIBAR_LEFTBUTTON_TITLE = "navibar_leftbutton_title";

    /**
     * Same type, subtype and title split as the left button, applied to its sub-buttons.
     */
    public static final String NAVIBAR_LEFTSUBBUTTONS_TYPE       = "navibar_leftsubbuttons_type";
    public static final String NAVIBAR_LEFTSUBBUTTONS_SUBTYPE = "navibar_leftsubbuttons_subtype";
    public static final String NAVIBAR_LEFTSUBBUTTONS_TITLE = "navibar_leftsubbuttons_title";

    // 右侧按钮和左侧不一样，是个list
    public static final String NAVIBAR_RIGHTBUTTON      = "navibar_rightbutton";
    /**
     * Right-side counterpart of the left sub-button key.
     */
    public static final String NAVIBAR_RIGHTSUBBUTTONS  = "navibar_rightsubbuttons";

    /**
     * The right button keys mirror the left set one for one and differ only in the side named in
     * the string.
     */
    public static final String NAVIBAR_RIGHTBUTTON_TYPE = "navibar_rightbutton_type";
    public static final String NAVIBAR_RIGHTBUTTON_SUBTYPE = "navibar_rightbutton_subtype";
    public static final String NAVIBAR_RIGHTBUTTON_TITLE = "navibar_rightbutton_title";

    /**
     * Sub-button keys for the right side, matching the left sub-button set in shape.
     */
    public static final String NAVIBAR_RIGHTSUBBUTTONS_TYPE = "navibar_rightsubbuttons_type";
    public static final String NAVIBAR_RIGHTSUBBUTTONS_SUBTYPE = "navibar_rightsubbuttons_subtype";
    public static final String NAVIBAR_RIGHTSUBBUTTONS_TITLE = "navibar_rightsubbuttons_title";

    /** Navibar相关。 */
    public static final String NAVIBAR_LEFTBUTTON_JSON  = "leftbutton"      ;
    /**
     * Right-side counterpart of "leftbutton" above; these JSON names are short and unprefixed,
     * unlike the bundle keys earlier.
     */
    public static final String NAVIBAR_RIGHTBUTTON_JSON = "rightbutton"     ;
    /**
     * Field names inside each button object: type, subtype and title.
     */
    public static final String NAVIBAR_BUTTON_TYPE_JSON = "type"            ;
    public static final String NAVIBAR_BUTTON_SUBTYPE_JSON = "subtype"      ;
    /**
     * Holds the same string as NAVIBAR_TITLE_JSON, so both constants name the one JSON field
     * "title".
     */
    public static final String NAVIBAR_BUTTON_TITLE_JSON= "title"           ;
    public static final String NAVIBAR_BUTTON_TYPE_MORE_JSON= "more"        ;
    public static final String NAVIBAR_SUBBUTTONS_JSON  = "subbuttons"      ;
    public static final String NAVIBAR_TITLE_JSON       = "title"           ;

    /** 控制选中的底部tab常量 */
    public static final String TABBAR_SELECTED          = "tabbarselected";

    /** 模板来源。 */
    public static final String LOCATIONPAGEID           = "locationpageid";
    /** 模板返回。 */
    public static final String RETURNPAGEID             = "returnpageid";
    /** 动画。 */
    public static final String ANIMATION                = "animation";

    /** 布局id。 */
    public static final String LAYOUT_ID                = "layoutId";

    /** 开户返回function结果。 */
    public static final String FUNDSTATUS_SETUP             = "setup";
    /** 开通交易账号深圳返回uid。 */
    public static final String SESSION_KEY              = "sessionkey";
    /** 开户返回。 */
    public static final String SESSION_CUSTNO           = "custNo";
    /** 开户返回手机号。 */
    public static final String SESSION_HANDSET          = "handset";
    /** 开户返回手机号(11位)。 */
    public static final String SESSION_HANDSET_M        = "handset_m";
    /** 注册账号。 */
    public static final String SESSION_USERACCO  	    = "fundacco";
    /** 账户类型。 */
    public static final String SESSION_CUSTROLE         = "custRole";
    /** 账户昵称。 */
    public static final String SESSION_USERNAME         = "userName";
    /** 证件类型。 */
    public static final String SESSION_IDTYPE           = "idtype";
    /** 安全易证件型。 */
    public static final String SESSION_IDTYPE_DESC      = "idtype_desc";
    /** 安全易证件号。 */
    public static final String SESSION_IDNO             = "idno";
    /** 后8位证件号。 */
    public static final String SESSION_IDNO_M           = "idno_m";


    /** 购买基金跳转 基金编号 。 */
    public static final String FUND_CODE                = "fundCode";
    /** 购买基金跳转 基金名称 。 */
    public static final String FUND_NAME                = "fundName";
    /** 购买基金跳转 基金类型 。 */
    public static final String FUND_TYPE                = "fundType";
    /** 购买基金跳转 基金状态。 */
    public static final String FUND_FLAG                = "fundFlag";

    /** 随便理财详情 */
    public static final String TEMPLATE_FUNDPRODUCTCURVEACTIVITY = "fundDetail";
    /** 随便理财列表 */
    public static final String TEMPLATE_FUNDPRODUCTLISTACTIVITY = "fundproductlist";
    /** 添加在线开户模板。 */
    public static final String TEMPLATE_ONLINE_OPENACCO_ACTIVITY = "onlineOpenAcco";
    /** 添加在线开户页模板。 */
    public static final String TEMPLATE_ONLINE_OPENTRADEACCO_ACTIVITY = "onlineOpenTradeAcco";
    /** 随便理财 */
    public static final String TEMPLATE_FUNDDETAILACTIVITY = "fundDetailFragment";
    /** 中国支付开户模板。 */
    public static final String TEMPLATE_CHINAPAY_OPENACCO_ACTIVITY = "chinapayOpenAcco";
    /** 中国支付开户页模板。 */
    public static final String TEMPLATE_CHINAPAY_OPENTRADEACCO_ACTIVITY = "chinapayOpenTradeacco";

    /** 弹出可无导航栏的WEBVIEW */
    public static final String TEMPLATE_POPNEWWEBVIEWWITHNONAVIFRAGMENTACTIVITY = "popNewWebviewWithNoNavi";
    /**
     * Paired with the no-navigation-bar popup template above; PopNewPageFragmentActivity here
     * builds a page that has a navigation bar and a title.
     */
    public static final String TEMPLATE_POPNEWPAGEFRAGMENTACTIVITY = "popNewPage";
}

/*
 * Shared ActionEvent constants, one per tracked user action, passed to Action.fillFrom so each
 * report uses the same id and name. Ids are strings, each distinct, with gaps between groups. The
 * id reaches the server as actionID and the second argument as actionDesc, so changing either
 * changes the reported data.
 */
package app.tracking;

/**
 * 用户操作行为常量
 */
public interface ActionEvents {


    /**
     * 用户关闭公告
     */
    ActionEvent CLOSE_ANNOUNCE = new ActionEvent("15", "closeAnnounce");
    ActionEvent SLIDE_PAY_BANNER = new ActionEvent("16", "slidePayBanner");
    ActionEvent CLICK_PAY_BANNER = new ActionEvent("17", "clickPayBanner");

    ActionEvent GAME_START = new ActionEvent("25", "gameStart");

    /**
     * Ids 38 to 45 come in pairs: an even id for a payment method and the odd id after it for that
     * method's success event.
     */
    ActionEvent PAY_ALI_KUAI_PAY = new ActionEvent("38", "payAliKuaiPay");
    ActionEvent PAY_ALI_KUAI_PAY_SUCCESS = new ActionEvent("39", "payAliKuaiPaySuccess");
    ActionEvent PAY_ALI_FAST_PAY = new ActionEvent("40", "payAliFastPay");
    ActionEvent PAY_ALI_FAST_PAY_SUCCESS = new ActionEvent("41", "payAliFastPaySuccess");
    ActionEvent PAY_WX = new ActionEvent("42", "payWx");
    ActionEvent PAY_WX_SUCCESS = new ActionEvent("43", "payWxSuccess");
    ActionEvent PAY_VOUCHER = new ActionEvent("44", "payVoucher");
    ActionEvent PAY_VOUCHER_SUCCESS = new ActionEvent("45", "payVoucherSuccess");
    /**
     * Ids 46 to 48 are single events with no paired success id.
     */
    ActionEvent PAY_SUCCESS = new ActionEvent("46", "paySuccess");
    ActionEvent PAY_CASHIER = new ActionEvent("47", "payCashier");
    ActionEvent PAY_CASHIER_CLOSE = new ActionEvent("48", "payCashierClose");
    ActionEvent LOGIN_SELECT_SUCCESS = new ActionEvent("50", "loginSelectSuccess");
    /**
     * 用户摇动悬浮球
     */
    ActionEvent FLOAT_VIEW_SHAKE_SHOW = new ActionEvent("51", "floatViewShakeShow");
    /**
     * 用户拖动悬浮球
     */
    ActionEvent FLOAT_VIEW_DRAG = new ActionEvent("52", "floatViewDrag");
    /**
     * 用户关闭悬浮球
     */
    ActionEvent FLOAT_VIEW_CLOSE = new ActionEvent("53", "floatViewClose");
    /**
     * 用户点击悬浮球
     */
    ActionEvent FLOAT_VIEW_CLICK = new ActionEvent("54", "floatViewClick");
    /**
     * 一键登录弹窗
     */
    ActionEvent ONEKEY_LOGIN_SHOW = new ActionEvent("55", "onekeyLoginShow");
    ActionEvent ONEKEY_LOGIN_SUCCESS = new ActionEvent("56", "onekeyLoginSuccess");


    /**
     * 用户打开安装插件弹窗
     */
    ActionEvent PLUGIN_DIALOG_SHOW = new ActionEvent("57", "pluginDialogShow");
    /**
     * 用户点击安装插件弹窗里"一键安装"按钮
     */
    ActionEvent PLUGIN_DIALOG_INSTALL_CLICK = new ActionEvent("58", "pluginDialogInstallClick");
    /**
     * 用户点击安装插件弹窗里"其他方式"按钮
     */
    ActionEvent PLUGIN_DIALOG_OTHER_CLICK = new ActionEvent("59", "pluginDialogOtherClick");
    /**
     * 弹窗
     */
    ActionEvent AUTO_LOGIN_SHOW = new ActionEvent("69", "autoLoginShow");
    /**
     * 自动登录
     */
    ActionEvent AUTO_LOGIN_SUCCESS = new ActionEvent("70", "autoLoginSuccess");
    /**
     * 自动登录（密码登录）成功
     */
    ActionEvent AUTO_LOGIN_PASS_SUCCESS = new ActionEvent("71", "autoLoginPassSuccess");

    /**
     * 自动登录（QQ登录）成功
     */
    ActionEvent AUTO_LOGIN_QQ_SUCCESS = new ActionEvent("72", "autoLoginQQSuccess");

    /**
     * Ids 71 to 74 split auto-login success by method, next to the general auto-login success at
     * 70.
     */
    ActionEvent AUTO_LOGIN_WX_SUCCESS = new ActionEvent("73", "autoLoginWxSuccess");
    /**
     * 自动登录（一键登录）成功
     */
    ActionEvent AUTO_LOGIN_ONEKEY_SUCCESS = new ActionEvent("74", "autoLoginOnekeySuccess");
    /**
     * 自动登录（切换账号）
     */
    ActionEvent AUTO_LOGIN_CHANGE_ACCOUNT = new ActionEvent("75", "autoLoginChangeAccount");

    ActionEvent NEED_BACK_SHOW_PASS_LOGIN = new ActionEvent("76", "needBackShowPassLogin");

    /**
     * LOGIN_SUCCESS at 79 is a separate id from the per-method login success ids such as 77, 84
     * and 86.
     */
    ActionEvent LOGIN_PHONE_NUM_SUCCESS = new ActionEvent("77", "loginPhoneNumSuccess");

    /**
     * 游戏初始化
     */
    ActionEvent GAME_INIT = new ActionEvent("78", "gameInit");
    ActionEvent LOGIN_SUCCESS = new ActionEvent("79", "loginSuccess");

    ActionEvent ONE_KEY_LOGIN_OTHER_CLICK = new ActionEvent("80", "oneKeyLoginOtherClick");

    ActionEvent ONEKEY_LOGIN_BTN_CLICK = new ActionEvent("81", "onekeyLoginBtnClick");

    ActionEvent LOGIN_DIALOG_SHOW = new ActionEvent("82", "loginDialogShow");
    /**
     * Ids 83 to 86 pair a click id with the next id for success, once for each of two login
     * methods; 87 and 88 follow the same click-then-success order.
     */
    ActionEvent LOGIN_QQ_CLICK = new ActionEvent("83", "loginQQClick");
    ActionEvent LOGIN_QQ_SUCCESS = new ActionEvent("84", "loginQQSuccess");
    ActionEvent LOGIN_WX_CLICK = new ActionEvent("85", "loginWxClick");
    ActionEvent LOGIN_WX_SUCCESS = new ActionEvent("86", "loginWxSuccess");
    ActionEvent LOGIN_BAIDU_CLICK = new ActionEvent("87", "loginBaiduClick");
    ActionEvent LOGIN_OTHER_SUCCESS = new ActionEvent("88", "loginBaiduSuccess");

    /**
     * Ids jump from 88 to 103 and then to 108; no constant here uses the ids in between.
     */
    ActionEvent PAY_BANNER_ITEM_SHOW = new ActionEvent("103", "payBannerItemShow");

    ActionEvent WALLET_PAY_PAGE_SHOW = new ActionEvent("108", "baiduPayPageShow");
    ActionEvent WALLET_PAY_BTN_CLICK = new ActionEvent("109", "baiduPayBtnClick");
    ActionEvent WALLET_PAY_SUCCESS = new ActionEvent("110", "baiduPaySuccess");
}

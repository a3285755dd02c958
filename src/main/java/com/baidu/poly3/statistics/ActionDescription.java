/*
 * Holds the action codes for payment and cashier statistics as String constants, the same type
 * StatisticsEvent takes as its action, plus a few mutable static fields. The codes fall into value
 * bands: 0 to 18 and 23 for the core pay flow and cashier screens, 1xx for release-pay prompts and
 * order polling, 2xx for password-free signing, risk and countdown dialogs, 3xx for the cashier's
 * right-side and coupon panels, 1000 for the delayed query, and 4xxx for the remaining codes.
 * Every value in the class is distinct, so a new code must not reuse an existing one. The
 * constants are not declared in numeric order.
 */
package com.baidu.poly3.statistics;

import com.baidu.poly3.constant.i.NoProguard;

/**
 * Holds only fields, all of them static, so it is used without creating an instance.
 */
public class ActionDescription implements NoProguard {
    /**
     * A public, non-final static String with no initial value, so it starts as null and any code
     * in the process can overwrite it; nothing in this class reads or writes it.
     */
    public static String clickhbit;
    /**
     * 支付开始 0
     */
    public static final String START_PAY = "0";

    /**
     * 错误 1
     */
    public static final String CODE_ERROR = "1";

    /**
     * 支付成功 2
     */
    public static final String PAY_SUCCESS = "2";

    /**
     * 支付失败 3
     */
    public static final String PAY_FAIL = "3";

    /**
     * 支付取消 4
     */
    public static final String PAY_CANCEL = "4";

    /**
     * 点击确定支付埋点
     */
    public static final String CLICK_CONFIRM_PAY = "5";

    /**
     * 点击放弃支付埋点
     */
    public static final String CLICK_CANCEL_PAY = "6";

    /**
     * 展示收银台页面埋点
     */
    public static final String CASHIER_PANEL_INDEX = "7";

    /**
     * 调起第三方支付的首个埋点
     */
    public static final String LAUNCHPAYMENT_INDEX = "8";

    /**
     * 切换支付方式的埋点
     */
    public static final String SHOW_PAY_CHANNEL_LIST = "9";

    /**
     * 点击分期埋点
     */
    public static final String SHOW_PERIOD_VIEW = "10";

    /**
     * 关闭分期埋点
     */
    public static final String CLOSE_PERIOD_VIEW = "11";

    /**
     *  cashier/platform/record接口调用记录
     */
    public static final String CASHIER_ACTION_RECORD = "12";

    /**
     *  cashier/app/record接口调用记录
     */
    public static final String CASHIER_ACTION_RECORD_THIRD_CHANNEL = "13";

    /**
     * 唤起第三方支付APP回调记录
     */
    public static final String CASHIER_ACTION_THREE_APP_CALL_UP = "14";

    /**
     * 收银台首屏曝光事件标识；cashier/resource 接口数据加载渲染出
     */
    public static final String CASHIER_FIRST_SCREEN_EXPOSURE = "15";

    /**
     * 已安装APP列表验证静默安装正常工作
     */
    public static final String CASHIER_INSTALL_APPS = "16";

    /**
     * NA-Inner 收银台主动唤醒、主动查单复用匹配成功埋点
     */
    public static final String CASHIER_NA_INNER_FIRST_SCREEN_EXPOSURE = "17";

    /**
     * NA-Inner 收银台主动唤醒、主动查单复用 其中一个渠道检查，直接切换到当前渠道，埋点
     */
    public static final String CASHIER_NA_INNER_CHANNEL_CHANGE = "18";

    /**
     * 放行支付的提示框时,用户点击了取消或确认支付
     */
    public static final String CLICL_CONFIRM_CHOOSE_WINDOW = "103";

    /**
     * 显示放行支付的提示框
     */
    public static final String SHOW_CONFIRM_CHOOSE_WINDOW = "102";

    /**
     * waitting 接口周期性查单情况
     */
    public static final String GET_TRADE_STATE_INDEX = "105";

    /**
     * waittng 白屏，退出waitting页的时机
     */
    public static final String GET_TRADE_OPEN_FLOD = "107";

    /**
     * 放行支付成功回调
     */
    public static final String NO_PWD_PAY_SUCCESS = "108";

    /**
     * 放行支付失败回调
     */
    public static final String NO_PWD_PAY_FAIL = "109";

    /**
     * 显示放行支付结果对话框
     */
    public static final String NO_PWD_PAY_RESULT_DIALOG = "110";

    /**
     * 触发重新查单
     */
    public static final String NO_PWD_PAY_QUERY_RESULT_CLICK = "111";

    /**
     *  支付结果 waitt
     */
    public static final String PAY_WAIT = "23";

    /**
     * 首次成功进入免密授权流程
     */
    public static final String ENTER_AUTO_SIGN = "199";

    /**
     * 继续支付时提示支持免密
     */
    public static final String NO_PWD_PAY_AGREE_DIALOG = "200";

    /**
     * 点击了继续支付时提示支持免密
     */
    public static final String NO_PWD_PAY_AGREE_DIALOG_CONFIRM = "201";

    /**
     * 自动签约结果：成功
     */
    public static final String NO_PWD_PAY_AGREE_RESULT_SUCCESS = "202";

    /**
     * 自动签约结果：取消
     */
    public static final String NO_PWD_PAY_AGREE_RESULT_CANCEL = "203";

    /**
     * 关闭自动续签停留弹窗
     */
    public static final String CLOSE_AUTO_SIGN_STAY_DIALOG = "206";

    /**
     * 消掉停留弹窗
     */
    public static final String DISMISS_STAY_DIALOG = "221";

    /**
     * 显示安全键盘
     */
    public static final String PASS_CHECK_DIALOG_SHOW = "230";

    /**
     * 展示风控拦截页面
     */
    public static final String RISK_BLOCK_DIALOG_SHOW = "231";

    /**
     * 触发风控拦截反馈功能
     */
    public static final String RISK_BLOCK_DIALOG_FEED_BACK = "232";

    /**
     * 风控拦截页面点击知道了
     */
    public static final String RISK_BLOCK_DIALOG_I_KNOW = "233";

    /**
     * 风控弹窗展示
     */
    public static final String RISK_DIALOG_SHOW = "236";

    /**
     * 风控弹窗左按钮点击
     */
    public static final String RISK_DIALOG_LEFT_CLICK = "237";

    /**
     * 风控弹窗右按钮点击
     */
    public static final String RISK_DIALOG_RIGHT_CLICK = "238";

    /**
     * 计时倒计时展示
     */
    public static final String SHOW_COUNT_DOWN_PANEL = "250";

    /**
     * 计时倒计时结束
     */
    public static final String SHOW_COUNT_DOWN_TIME_OUT_DIALOG = "251";


    /**
     * 延时查询结果
     */
    public static final String REQUEST_DELAY_INDEX = "1000";


    /**
     * Code 204 has no description and sits in the 2xx band between the auto-sign result code 203
     * and the stay-dialog code 206.
     */
    public static final String AUTO_SIGN_PANNEL_INDEX = "204";

    /**
     * Code 205 is distinct from LAUNCHPAYMENT_INDEX, which is 8, so the two launch events are
     * counted apart.
     */
    public static final String AUTO_SIGN_LAUNCHPAYMENT_INDEX = "205";


    // AB test index
    public static final String AB_EXPERIMENT_FOLD = "222";

    /**
     * A mutable static int shared across the process; it starts at 0 and this class never changes
     * it, so its value depends entirely on writers outside this class.
     */
    public static int installmentSelects;

    /**
     * Like installmentSelects, a process-wide static int that starts at 0 and is set only from
     * outside this class.
     */
    public static int channelSelects;


    /**
     * 记录收银台右侧图标切换动作
     * 检测现状：无数据上报
     * 预期数据上报：点击一次上报一次，并上报当前渠道
     * 备注：跟用户行为有关变化
     */
    public static final String CASHIER_ACTION_RIGHT_SELECT = "301";

    /**
     * Code 304 follows 301 to 303 in the right-side panel band.
     */
    public static final String CASHIER_ACTION_RIGHT_SELECT_IN_COUPON = "304";

    /**
     * Code 305; the 3xx band runs from 301 through 313 with every value used exactly once.
     */
    public static final String CASHIER_ACTION_RIGHT_COUPON_SELECT = "305";

    /**
     * 点击右侧的向下箭头，该上报每个收银台周期只会上报一次
     * 检测现状：无数据上报
     * 预期数据上报：以收银台周期为准，点击一次，上报一次动作，并上报当前渠道
     * 备注 依附于1001行为
     */
    public static final String CASHIER_ACTION_RIGHT_EXPAND_ASSIST_INFO = "302";

    /**
     * 点击右侧的向上箭头
     * 检测现状：无数据上报
     * 预期数据上报：点击一次上报一次，并上报当前渠道
     * 备注：依附于1001行为
     */
    public static final String CASHIER_ACTION_RIGHT_PACK_UP_ASSIST_INFO = "303";

    /**
     * 展示右侧信息的面板时
     * 检测现状：无数据上报
     * 预期数据上报：点击一次，上报一次，上报当前渠道
     * 备注：如果这个面板的的展现与用户行为有关，则为用户行为；依附于1001行为
     */
    public static final String CASHIER_ACTION_SHOW_RIGHT_INFO_VIEW = "313";

    /**
     * 关闭右侧信息面板
     * 检测现状：无数据上报
     * 预期数据上报：点击一次，上报一次动作，并上报当前渠道
     * 备注：如果这个面板的的关闭与用户的点击行为有关，则为用户行为；依附于1001行为
     */
    public static final String CASHIER_ACTION_RIGHT_DIALOG_CANCEL = "308";


    /**
     * 展示优惠列表页
     * 检测现状：无用户行为埋点
     * 预期数据上报：若前端展示有页面跳转区分，则点击一次，上报一次动作，并上报当前渠道，若无页面跳转，则不分区shou&pack up/gone状态，只要展示渠道一次，就上报一次
     */
    public static final String CASHIER_ACTION_COUPON_LIST_SHOW = "310";

    /**
     * 优惠列表页中，选择支付渠道切换按钮
     * 检测现状：无用户行为埋点
     * 预期数据上报：点击一次按钮，上报一次动作，上报当前渠道
     * 备注：优惠有关
     */
    public static final String CASHIER_ACTION_CHANNEL_LIST_COUPON_CLICK = "309";

    /**
     * 选中优惠，关闭优惠列表页时
     * 检测现状：无用户行为埋点
     * 预期数据上报：点击一次上报一次动作，上报选择的优惠，上报当前渠道
     * 备注：优惠有关
     */
    public static final String CASHIER_ACTION_COUPON_BACK_CLICK = "311";

    /**
     * 在收银台选好支付渠道和期数后，显示特权信息面板
     * 检测现状：无用户行为埋点
     * 预期数据上报：点击一次上报一次动作，上报特权信息. 上报右侧信息的收合状态，上报当前渠道（存疑）
     */
    public static final String CASHIER_ACTION_RIGHT_DIALOG_SHOW = "306";


    /**
     * 点击特权信息面板的衬底
     * 检测现状：无用户行为埋点
     * 预期数据上报：点击一次上报一次动作，上报特权信息. 上报右侧信息的收合状态，上报当前渠道（存疑）
     */
    public static final String CASHIER_ACTION_RIGHT_DIALOG_CONFIRM = "307";

    /**
     * 特权信息弹窗切换时切换渠道
     * 检测现状：无用户行为埋点
     * 预期数据上报：点击一次上报一次动作，上报特权信息. 上报右侧信息的收合状态，上报当前渠道（存疑）
     */
    public static final String CASHIER_ACTION_RIGHT_CHANGE_ALERT_SHOW = "312";

    /**
     * Codes 4001 to 4007 form a consecutive run, one per constant from here down to
     * DRMB_CHOOSE_OTHER_BANK.
     */
    public static final String DRMB_PAY_SHOW = "4001";

    public static final String DRMB_PAY_NEXT = "4002";

    public static final String DRMB_PAY_BACK = "4003";

    public static final String DRMB_PAY_SUBMIT_SMS_CODE = "4004";

    public static final String DRMB_PAY_AGAIN_GET_SMS_CODE = "4005";

    public static final String DRMB_PAY_SMS_CODE_BACK = "4006";

    public static final String DRMB_CHOOSE_OTHER_BANK = "4007";

    /**
     * The run skips 4008 and 4009; codes 4010 to 4012 follow as a separate consecutive group.
     */
    public static final String DECRYPT_FAIL = "4010";

    public static final String DECRYPT_CONSUME_TIME = "4011";

    /**
     * Code 4012 is the highest value in the class; because the codes are Strings, sorting them as
     * text does not follow numeric order, for example "1000" sorts before "23".
     */
    public static final String DECRYPT_BDTLS_ERROR = "4012";

}

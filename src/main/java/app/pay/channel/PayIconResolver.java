/*
 * Maps payment channel labels to icon drawable names, and channel status codes to corner-mark
 * drawable ids.
 */
package app.pay.channel;

import app.pay.channel2.PayChannel;
import app.res.ResourceIds;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class PayIconResolver {

    /**
     * Filled once in the static block below; it holds twelve labels.
     */
    public static Map<String, String> iconNames = new HashMap<String, String>();
    static {
        iconNames.put("AliPay", "bdp_paycenter_img_zhifubao");
        iconNames.put("RechargeCardPay", "bdp_paycenter_img_chongzhika");
        iconNames.put("QuickPay", "bdp_paycenter_img_credit");
        iconNames.put("Mo9Pay", "bdp_paycenter_img_mo9");
        iconNames.put("TencentPay", "bdp_paycenter_img_caifutong");
        iconNames.put("GameCardPay", "bdp_paycenter_img_youxika");
        iconNames.put("KubiPay", "bdp_paycenter_img_kubi");
        iconNames.put("Bean91Pay", "bdp_paycenter_img_91bi");
        iconNames.put("FreeBaiduBean", "bdp_paycenter_img_freebaidubean");
        iconNames.put("QQWalletPay", "bdp_paycenter_img_qwallet");
        iconNames.put("WeixinWallet", "bdp_paycenter_img_weixin");
        iconNames.put("YiBaoCashCardPay", "bdp_paycenter_img_cashcard");
    }

    /**
     * The lookup is exact and case-sensitive: "AliPay" gives bdp_paycenter_img_zhifubao, while
     * "alipay" or any label not in the table gives null.
     */
    public static String getIconName(String channelLabel) {
        return iconNames.get(channelLabel);
    }

    /**
     * 根据渠道的标记返回对应的角标图片资源，没有则返回0
     * 渠道的标记：1：表示打折；2：表示返利；3：表示推荐；4 和 99：minus 角标
     */
    public static int resolveMarkId(Context context, PayChannel payChannel) {
        String markIconName = null;
        // Statuses 4 and 99 both map to the minus mark. Any other status, e.g. 0, leaves
        // markIconName null.
        switch (payChannel.getStatus()) {
            case 99:
                markIconName = "bdp_bg_pay_icon_mark_minus";
                break;
            case 1:
                markIconName = "bdp_bg_pay_icon_mark_discount";
                break;
            case 2:
                markIconName = "bdp_bg_pay_icon_mark_rebate";
                break;
            case 3:
                markIconName = "bdp_bg_pay_icon_mark_recommend";
                break;
            case 4:
                markIconName = "bdp_bg_pay_icon_mark_minus";
                break;
            default:
                break;
        }
        // Only a matched status leads to a ResourceIds lookup; otherwise 0 is returned, and
        // PayChannelView then leaves the mark icon unset.
        if (markIconName != null) {
            return ResourceIds.getDrawableId(context, markIconName);
        }
        return 0;
    }

}

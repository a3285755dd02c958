/*
 * Shows payment-related toasts by string resource name and styles part of a TextView's text with
 * color, bold and size spans. logOrder writes an order's amounts to the log.
 */
package app.pay.model;

import app.res.ResourceIds;
import app.util2.Logger2;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.widget.TextView;
import android.widget.Toast;

public class PayTips {
    public static void showChannelErrorTip(Context ctx) {
        showToastWithResource(ctx, "bdp_paycenter_tips_paychannel_error");
    }
    public static void showNetworkErrorTip(Context ctx) {
        showToastWithResource(ctx, "bdp_paycenter_tip_payment_network_error");
    }
    public static void showInputErrorTip(Context ctx) {
        showToastWithResource(ctx, "bdp_paycenter_tip_input_error_amount");
    }
    /**
     * Looks the string id up by name at runtime through ResourceIds, then shows a short toast;
     * like any Toast, it must be called on a thread with a Looper.
     */
    public static void showToastWithResource(Context ctx , String resName) {
        int id =  ResourceIds.getStringId(ctx, resName);
        Toast.makeText(ctx, id, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context ctx , String msg){
        Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Colors the range from start up to end; it needs 0 <= start <= end <= text.length(), or
     * setSpan throws.
     */
    public static void setColoredSpan(TextView view,String text,int color,int start,int end){
        SpannableString ss = new SpannableString(text);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);//设置颜色
        //参数（需要设置的范围样式，起始位置，结束位置，Spannable.SPAN_INCLUSIVE_EXCLUSIVE表示包括起始位置不包括结束位置）
        ss.setSpan(colorSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        view.setText(ss);
    }

    /**
     * Differs from setColoredSpan only in the EXCLUSIVE_INCLUSIVE flag: if the text is edited
     * later, insertions at end take the color and those at start do not.
     */
    public static void setColoredSpanCentered(TextView view,String text,int color,int start,int end){
        SpannableString ss = new SpannableString(text);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);//设置颜色
        ss.setSpan(colorSpan, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        view.setText(ss);
    }

    /**
     * Applies bold, the color and 1.2 times the size to the same range, e.g. text "Pay 6.00" with
     * 4 and 8 makes "6.00" bold, colored and 20% larger.
     */
    public static void setBoldColoredSpan(TextView view,String text,int color,int start,int end){
        SpannableString ss = new SpannableString(text);
        StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);//设置粗体
        ss.setSpan(styleSpan,start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);//设置颜色
        ss.setSpan(colorSpan, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        ss.setSpan(new RelativeSizeSpan(1.2f),start, end,   Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(ss);
    }

    public static void showRequestFailTip(Context context) {
        showToastWithResource(context, "bdp_paycenter_tips_request_fali");
    }

    public static void showAmountOnlyNumberTip(Context context) {
        showToastWithResource(context, "bdp_paycenter_pay_money_only_number");
    }

    public static void showUnorderTip(Context context) {
        showToastWithResource(context, "bdp_paycenter_tips_un_order");
    }

    /**
     * Logs three lines tagged with the caller's simple class name; mOrder must not be null.
     */
    public static void logOrder(Class<?> clazz, PayOrder mOrder) {
        Logger2.log(clazz.getSimpleName(),"requestOrder .. ");
        Logger2.log(clazz.getSimpleName(),"ChannelPayCent :" + mOrder.getChannelPayCent());
        Logger2.log(clazz.getSimpleName(),"TotalPriceCent :" + mOrder.getTotalPriceCent());
    }
}

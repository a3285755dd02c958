/*
 * Converts and formats money amounts held as long cents, and derives an order's amount in cents
 * from an OrderSummary.
 */
package app.pay.model;

import java.math.BigDecimal;
import java.util.List;

public class AmountUtil {

    /**
     * Caps at 10000000 cents; larger values return the cap.
     */
    public static long clampAmount(long cent){
        long limit = 10000000 ;
        return cent >= limit ? limit : cent ;
    }

    public static String formatAmount(OrderSummary summary) {
        long cent = computeAmount(summary);
        return formatCents(cent);
    }

    public static long toCents(double money){
        return Math.round(money * 100);
    }

    public static boolean isCoveredBy(OrderSummary summary, long candidateCent){
        long totalCent = computeAmount(summary);
        return totalCent - candidateCent >= 0 ;
    }

    public static Double subtractAmounts(Double mainAmount, Double offsetAmount){
        return new BigDecimal(mainAmount.toString()).subtract(new BigDecimal(offsetAmount.toString())).doubleValue();
    }

    public static long remainingAfter(OrderSummary summary, long grantedCent){
        return computeAmount(summary) - grantedCent;
    }

    public static String formatCents(long cents){
        return formatTwoDecimals(cents);
    }

    public static String formatTwoDecimals(long cents){
        // The sign is dropped, so -150 and 150 both give "1.50"; String.format uses the default
        // locale, so the decimal separator can vary.
        float yuan = (float) Math.abs(cents) / 100;
        return String.format("%.2f" , yuan);
    }

    /**
     * Multiplies by 100 before dividing so fractions survive until the final truncation, e.g.
     * price 5, ratio 10, count 1 gives 5000. A zero count gives a float infinity or NaN, which the
     * cast turns into Long.MAX_VALUE, Long.MIN_VALUE or 0.
     */
    public static long computeAmount(OrderSummary summary){
        // 先乘100再除以数量
        long cent = (long) (summary.getTotalPrice() * summary.getRatio() * 100 / summary.getCount());
        return cent;
    }

    //支持格式74.00转未74
    public static String formatOptionalDecimals(long cents){
        // 7400 gives "74", 7450 gives "74.5" and 7455 gives "74.55"; negatives lose their sign.
        long c = Math.abs(cents);
        if (c % 100 != 0) {
            return String.format(c % 10 == 0 ? "%.1f" : "%.2f", (float) c / 100);
        }
        return String.format("%d", (int) (c / 100));
    }

    /**
     * True only when the amount is strictly above 10000000 cents.
     */
    public static boolean exceedsLimit(float yuan){
        long limitCent = 10000000 ;
        if(limitCent < floatToCents(yuan)){
            return true;
        }
        return false ;
    }

    /**
     * Going through Float.toString keeps the short decimal form, so 0.1f gives 10 cents; longValue
     * truncates any third decimal, e.g. 1.239f gives 123.
     */
    public static long floatToCents(float yuan){
        return new BigDecimal(Float.toString(yuan)).movePointRight(2).longValue();
    }


    public static Double multiplyAmounts(Double a, Double b){
        BigDecimal m = new BigDecimal(a.toString());
        BigDecimal n = new BigDecimal(b.toString());
        return m.multiply(n).doubleValue() ;
    }

    public static String[] formatAmounts(List<Long> amountProvider){
        if(amountProvider == null){
            return new String[]{};
        }
        String[] array = new String[amountProvider.size()];
        for (int i = 0; i < amountProvider.size(); i++) {
            array[i] = formatTwoDecimals(amountProvider.get(i));
        }
        return array;
    }

}

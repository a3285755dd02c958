/*
 * Builds a new Cashier on each call, with the given context and a fresh PolyAppAbilityImpl
 * supplying the app-side values.
 */
package app.paycenter.cashier;

import android.content.Context;

import com.baidu.poly3.Cashier;

public class CashierFactory {

    public static Cashier createCashier(Context context){
        return new Cashier.Builder()
                .context(context)
                .env(1)
                .debug(false)
                .preOnline(false)
                .polyAppAbility(new PolyAppAbilityImpl())
                .debug(true)
                .build();
    }
}

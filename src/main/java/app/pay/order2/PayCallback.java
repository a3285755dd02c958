/*
 * Receives wallet type, amount, result and message events. Every method body is empty, so a plain
 * instance ignores them all, and a subclass overrides only the events it needs.
 */
package app.pay.order2;

import app.pay.model.ActionBundle;

public class PayCallback {

    public static enum WalletType {
        Original_Kudian, Balance_Kudian
    }

    public void onWalletType(WalletType type) {
    }

    public void onAmount(double amouont){

    }

    public void onResult(ActionBundle res){

    }

    public void onMessage(String msg){

    }
}

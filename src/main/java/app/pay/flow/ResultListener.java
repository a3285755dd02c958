/*
 * Receives a result as an integer code and a text description.
 */
package app.pay.flow;

public interface ResultListener {


    void onResult(int resultCode, String resultDesc);
}

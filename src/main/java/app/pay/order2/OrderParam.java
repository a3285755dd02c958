/*
 * Value object filled by OrderParamRequest, which requires both strings, and by
 * SdkOrderParamRequest, which stores them unchecked.
 */
package app.pay.order2;

/**
 * Holds the two strings from an order-param reply.
 */
public class OrderParam {

  public String cashOrderSerial;

  public String parameter;

  public String getParameter() {
    return parameter;
  }

  public void setParameter(String parameter) {
    this.parameter = parameter;
  }

  public String getCashOrderSerial() {
    return cashOrderSerial;
  }

  public void setCashOrderSerial(String cashOrderSerial) {
    this.cashOrderSerial = cashOrderSerial;
  }
}

/*
 * Holds the status and the OrderParam that SdkOrderParamRequest parses from an SDK order-parameter
 * reply.
 */
package app.pay.order2;

public class SdkOrderResult {
  public int status;

  public OrderParam orderParam;

  public void setStatus(int status) {
    this.status = status;
  }

  public int getStatus() {
    return status;
  }

  public void setMessage(String message) {
  }

  public void setOrderParam(OrderParam orderParam) {
    this.orderParam = orderParam;
  }

  public OrderParam getOrderParam() {
    return orderParam;
  }
}

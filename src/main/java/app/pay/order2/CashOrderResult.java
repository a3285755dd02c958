/*
 * Carries the status, cash order serial and jump info that SdkOrderRequest reads from an SDK order
 * reply. The fields are public and also reachable through the accessors.
 */
package app.pay.order2;

public class CashOrderResult {
  public int status;
  public String cashOrderSerial;
  public String jumpInfo;

  public void setStatus(int status) {
    this.status = status;
  }

  public void setCashOrderSerial(String cashOrderSerial) {
    this.cashOrderSerial = cashOrderSerial;
  }

  public String getCashOrderSerial() {
    return cashOrderSerial;
  }

  public String getJumpInfo() {return jumpInfo;}

  public void setJumpInfo(String jumpInfo) { this.jumpInfo = jumpInfo; }

  public int getStatus() {
    return status;
  }
}

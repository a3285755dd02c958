/*
 * Plain holder for the status, retries and limit ints returned by AuthFacade.getVerifyStatus; the
 * fields are public, so the setters are optional.
 */
package app.verify;

public class VerifyStatus {
   public int status;
   public int retries;
   public int limit;

   public int getStatus() {
      return this.status;
   }

   public void setStatus(int status) {
      this.status = status;
   }

   public int getRetries() {
      return this.retries;
   }

   public void setRetries(int retries) {
      this.retries = retries;
   }

   public int getLimit() {
      return this.limit;
   }

   public void setLimit(int limit) {
      this.limit = limit;
   }
}

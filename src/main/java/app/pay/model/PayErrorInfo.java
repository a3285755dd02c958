/*
 * Mutable holder for a payment error: an integer code plus message, detail and extra text, each
 * with a getter and a setter.
 */
package app.pay.model;

public class PayErrorInfo {

    public int code;
    // 错误信息
    public String message;
    // 错误详情
    public String detail;
    // 额外信息
    public String extra;

    public String  getMessage(){
        return message;
    }
    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getDetail() {
        return detail;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getExtra() {
        return extra;
    }
}

package app.sdk.request;

import java.io.Serializable;

/**
 * The error dialog a server answer asks for: its text and up to two buttons. Serializable so it
 * can be passed in bundles or intents. Unset ints stay 0 and strings stay null.
 */
public class ResponseData implements Serializable {

    public String getButtonOneText() {
        return buttonOneText;
    }

    public void setButtonOneText(String buttonOneText) {
        this.buttonOneText = buttonOneText;
    }

    public int getButtonTwoType() {
        return buttonTwoType;
    }

    public void setButtonTwoType(int buttonTwoType) {
        this.buttonTwoType = buttonTwoType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getButtonTwoUrl() {
        return buttonTwoUrl;
    }

    public void setButtonTwoUrl(String buttonTwoUrl) {
        this.buttonTwoUrl = buttonTwoUrl;
    }

    public String getButtonOneUrl() {
        return buttonOneUrl;
    }

    public void setButtonOneUrl(String buttonOneUrl) {
        this.buttonOneUrl = buttonOneUrl;
    }

    public String getButtonTwoText() {
        return buttonTwoText;
    }

    public void setButtonTwoText(String buttonTwoText) {
        this.buttonTwoText = buttonTwoText;
    }

    /**
     * buttonOneType defaults to 0 until set.
     */
    public int getButtonOneType() {
        return buttonOneType;
    }

    public void setButtonOneType(int buttonOneType) {
        this.buttonOneType = buttonOneType;
    }

    public String buttonOneText;
    public int buttonTwoType;
    public String content;
    public String buttonTwoUrl;
    public String buttonOneUrl;
    public String buttonTwoText;
    public int buttonOneType;
}

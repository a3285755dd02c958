/*
 * Holds three texts for a user's name, picks one to display, and can be written to and read back
 * from a Parcel. fromPayResultData fills it from an AccountInfo.
 */
package app.pay.model;

import app.login.AccountInfo;
import app.util2.PhoneUtils;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class ResultInfo implements Parcelable{

    public String rawText;
    public String altText;
    public String localizedText;

    /**
     * Prefers localizedText, then altText, then rawText, skipping null or empty ones; a result
     * that PhoneUtils accepts as a phone number is returned masked, and any other result is
     * returned as is.
     */
    public String getDisplayText() {
        String text = "";
        if(!TextUtils.isEmpty(this.localizedText)){
            text = this.localizedText;
        }else if(!TextUtils.isEmpty(this.altText)){
            text = this.altText;
        }else if(!TextUtils.isEmpty(this.rawText)){
            text = this.rawText;
        }
        if (PhoneUtils.isValidPhone(text)) {
            return PhoneUtils.maskPhone(text);
        } else {
            return text;
        }
    }


    public void setRawText(String rawText) {
        this.rawText = rawText;
    }

    public void setAltText(String altText) {
        this.altText = altText;
    }

    public void setLocalizedText(String localizedText) {
        this.localizedText = localizedText;
    }


    /**
     * Maps the account name to rawText, the user name to altText and the nick name to
     * localizedText, so the nick name is shown first; data must not be null.
     */
    public static ResultInfo fromPayResultData(AccountInfo data) {
        ResultInfo data2 = new ResultInfo();
        data2.setRawText(data.getAccountName());
        data2.setAltText(data.getUserName());
        data2.setLocalizedText(data.getNickName());
        return data2;
    }

    public ResultInfo(){
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the three texts in a fixed order that createFromParcel reads back in the same order;
     * changing one side alone would swap the fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(rawText);
        dest.writeString(altText);
        dest.writeString(localizedText);

    }

    public static final Parcelable.Creator<ResultInfo> CREATOR = new Parcelable.Creator<ResultInfo>(){
        @Override
        public ResultInfo[] newArray(int size) {
            return new ResultInfo[size];
        }

        @Override
        public ResultInfo createFromParcel(Parcel source) {
            ResultInfo data = new ResultInfo();
            data.setRawText(source.readString());
            data.setAltText(source.readString());
            data.setLocalizedText(source.readString());
            return data;
        }
    };

}

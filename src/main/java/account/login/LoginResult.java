/*
 * Holds one login outcome as a Parcelable, with a user name, a uid, a bduss string and an integer
 * status where 0 counts as success. fromSessionInfo fills a new instance from an AccountInfo.
 */
package account.login;

import android.os.Parcel;
import android.os.Parcelable;

import app.login.AccountInfo;

public class LoginResult implements Parcelable {
  
  public String userName;
  
  public String uid;
  
  public String bduss;
  
  public int loginStatus;
  
  public static final Creator<LoginResult> CREATOR = new Creator<LoginResult>()
  {
    // Reads fields in the same order writeToParcel writes them: userName, bduss, loginStatus, uid.
    // If either order changes without the other, the string fields shift and readInt reads the
    // wrong entry.
    public LoginResult createFromParcel(Parcel in)
    {
      LoginResult data = new LoginResult();
      data.userName = in.readString();
      data.bduss = in.readString();
      data.loginStatus = in.readInt();
      data.uid = in.readString();
      return data;
    }
    
    public LoginResult[] newArray(int size)
    {
      return new LoginResult[size];
    }
  };
  
  /**
   * sessionInfo and its credential must be non-null, or this call throws a NullPointerException.
   */
  public static LoginResult fromSessionInfo(AccountInfo sessionInfo)
  {
    LoginResult loginResult = new LoginResult();
    loginResult.setUserName(sessionInfo.getAccountName());
    loginResult.setBduss(sessionInfo.getUserName());
    loginResult.setLoginStatus(sessionInfo.getCredential().getStatus());
    loginResult.setUid(sessionInfo.getNickName());
    return loginResult;
  }
  
  public void setLoginStatus(int loginStatus)
  {
    this.loginStatus = loginStatus;
  }
  
  public boolean isSuccess()
  {
    return loginStatus == 0;
  }
  
  @Override
  public int describeContents()
  {
    return 0;
  }
  
  @Override
  public void writeToParcel(Parcel dest, int flags)
  {
    dest.writeString(userName);
    dest.writeString(bduss);
    dest.writeInt(loginStatus);
    dest.writeString(uid);
  }
  
  public void setUserName(String userName)
  {
    this.userName = userName;
  }
  
  public void setBduss(String bduss)
  {
    this.bduss = bduss;
  }
  
  public void setUid(String uid)
  {
    this.uid = uid;
  }
}

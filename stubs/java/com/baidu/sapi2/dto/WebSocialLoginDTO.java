/* Stand-in for the passport (sign-in service) library of the platform's maker, which is not fetched:
 * only the members the project calls, enough for its code to run against a local account store. */
package com.baidu.sapi2.dto;

import com.baidu.sapi2.utils.enums.SocialType;

public class WebSocialLoginDTO {
    public SocialType socialType;
}

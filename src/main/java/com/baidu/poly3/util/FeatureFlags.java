/*
 * Reads the KEY_VMP_SWITCH cloud control result on every call.
 */
package com.baidu.poly3.util;

import com.baidu.poly3.controller.CloudAndAbExperimentManager;

/**
 * The cloud switch KEY_VMP_SWITCH: on when the cloud control says "1".
 */
public class FeatureFlags {
    public static boolean isEnabled() {
        // equals is called on the constant, so a null result reads as off.
        return CloudAndAbExperimentManager.VALUE_SWITCH_ON.equals(CloudAndAbExperimentManager.getInstance()
                .getCloudControlResult(CloudAndAbExperimentManager.KEY_VMP_SWITCH));
    }
}

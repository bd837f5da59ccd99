/*
 * Validates init params: null params, or an empty or null aid, site or key, logs one message and
 * returns false.
 */
package com.data.datasdk.util;

import android.text.TextUtils;

import com.data.datasdk.modle.SDKParams;

public class ParamsCheckUtil {

    public static boolean checkInitParams(SDKParams params) {
        if (params == null || TextUtils.isEmpty(params.getAid())
                || TextUtils.isEmpty(params.getSite()) || TextUtils.isEmpty(params.getKey())) {
            Debug.d("初始化参数错误：aid、site、key 都不能为空");
            return false;
        }
        return true;
    }
}

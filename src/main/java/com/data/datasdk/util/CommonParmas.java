/*
 * Builds the parameter maps the SDK sends with its server requests. getBaseParams creates a fresh
 * map with the app identity, a hashed device id and the current time. getCommonDeviceInfo extends
 * that map with hardware, OS, app version and network details. Each call returns a new map that
 * the caller may add to.
 */
package com.data.datasdk.util;

import android.app.Activity;
import android.text.TextUtils;

import com.data.datasdk.modle.DGAppInfo;

import java.util.HashMap;

public class CommonParmas {

	public static HashMap<String, String> getCommonDeviceInfo(Activity activity) {
		HashMap<String, String> common_deviceinfo = getBaseParams(activity);
		common_deviceinfo.put("mac", SystemUtil.getMac());
		// "device" prefers the device id and falls back to the Android id when the device id is
		// empty or null, since TextUtils.isEmpty covers both.
		if (TextUtils.isEmpty(SystemUtil.getDeviceId(activity))) {
			common_deviceinfo.put("device", SystemUtil.getAndroidId(activity));
		} else {
			common_deviceinfo.put("device", SystemUtil.getDeviceId(activity));
		}
		// alternative id
		common_deviceinfo.put("androidId",SystemUtil.getAndroidId(activity));
		// When the device id is empty, the Android id goes out under three keys: device, androidId
		// and device_ext.
		common_deviceinfo.put("device_ext", SystemUtil.getAndroidId(activity));
		common_deviceinfo.put("modeltype", "android");

		common_deviceinfo.put("device_model", SystemUtil.getSystemModel());
		common_deviceinfo.put("version", SDKUtil.getVersionName(activity));

		common_deviceinfo.put("device_resolution",SystemUtil.getResolvingPower(activity));
		common_deviceinfo.put("device_version", SystemUtil.getSystemVersion());
        common_deviceinfo.put("device_net",
				NetWorkUtil.getNetWorkStates(activity));

		return common_deviceinfo;
	}

	/**
	 * 参数公共参数
	 * 
	 * @param context
	 */
	public static HashMap<String, String> getBaseParams(Activity context) {
		HashMap<String, String> baseDatas = new HashMap<String, String>();
		baseDatas.put("device_type", "android");
		baseDatas.put("aid", DGAppInfo.aid);
		baseDatas.put("mark", DGAppInfo.site);
		// openid carries the MD5 of the UDID rather than the UDID itself.
		baseDatas.put("openid", SDKUtil.toMD5(UUIDUtil.getUDID(context)));
		// The time is read on each call, so every request map, and the signature computed over it,
		// has its own timestamp.
		baseDatas.put("time", SDKUtil.getStandardTime());
		return baseDatas;
	}



}

/*
 * Creates one shared location client on first request and returns the same client on every later
 * call, whatever context is passed then. The client is set to network-only positioning with GPS
 * off, to coordinates in bd09ll, and to address lookup on.
 */
package com.elterel.user.framework;

import android.content.Context;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class BDLocationFrw {
	
	private static LocationClient locationClient;
	
	/**
	 * 实例
	 */
	public static LocationClient instanse(Context context) {
		if (null == locationClient) {
			init(context);
		}
		 
		return locationClient;
	}
	/**
	 * 初始化参数
	 * @param context
	 */
	private static void init(Context context) {
		locationClient = new LocationClient(context);
		LocationClientOption options = new LocationClientOption();
		options.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);// 仅使用网络定位
		options.setOpenGps(false);// 不打开GPS
		options.setCoorType("bd09ll");// 默认返回百度经纬度坐标系
		options.setIsNeedAddress(true); // 地址描述
		locationClient.setLocOption(options);
	}
}

/*
 * Fetches one address fix from the Baidu location SDK and passes it to the scan activity. init
 * creates the client, applies options, registers this object as listener and starts it; the
 * callback forwards the address and stops the client; destroyLocManager releases it.
 */
package com.zalvotix.tool;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.zalvotix.activity.MipcaActivityCapture;

public class BaiduLocTool implements BDLocationListener {

	/**
	 * 百度定位模块
	 */
	public LocationClient mLocationClient ;
	private Context mContext;
	
	public LocationClient getmLocationClient() {
		return mLocationClient;
	}
	
	/**
	 * 传递上下文参数，百度定位需要使用
	 * @param context
	 */
	public BaiduLocTool(Context context){
		// The context must be a MipcaActivityCapture, because the callback casts it to deliver the
		// result.
		this.mContext = context;
	}
	
	/**
	 * 初始化方法，必须在获取实例的时候调用
	 */
	public void init(){
		mLocationClient = new LocationClient(mContext);
		InitLocation();
		mLocationClient.registerLocationListener(this); // 注册监听数
		mLocationClient.start();
	}
	
	/**
	 * 配置参数
	 */
	private void InitLocation() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		// Requests repeat every 1000 ms, but the stop in the callback ends them after the first
		// result.
		option.setScanSpan(1000);// 设置发起定位请求的间隔时间
		// 设置是否返回地址信息（默认返回无地址）
		option.setIsNeedAddress(true);
		mLocationClient.setLocOption(option);
	}
	
	/**
	 * 实现此接口才能接受百度的回调函数，定位到地址
	 */
	@Override
	public void onReceiveLocation(BDLocation location) {
		((MipcaActivityCapture)mContext).locationResult("百度定位出来的地址"+location.getAddrStr());
		mLocationClient.stop();
	}

	/**
	 * 销毁百度定位API相关
	 */
	public void destroyLocManager(){
		if(mLocationClient != null){
			mLocationClient.stop();
		}
		mLocationClient = null;
	}

	
}

/*
 * Static entry point to the DianJin SDK: result codes, offer-wall launching and points requests.
 * initialize must run first. It stores the context that destroy later uses, sets the app id and
 * key on the session request, starts the package-change service and completes ACTION with the
 * package name. getBalance and consume build requests and pass them, with the caller's listener,
 * to a RequestHelper. The activation and offer-wall listeners are handed to the receiver and the
 * activity.
 */
package com.nd.dianjin;

import android.content.Context;
import android.content.Intent;

import com.nd.dianjin.activity.OfferAppActivity;
import com.nd.dianjin.broadcastreceiver.PackageChangedBroadcastReceiver;
import com.nd.dianjin.listener.AppActivatedListener;
import com.nd.dianjin.listener.OfferWallStateListener;
import com.nd.dianjin.r.DianjinConst;
import com.nd.dianjin.service.PackageChangedService;
import com.nd.dianjin.utility.LogUtil;
import com.nd.dianjin.webservice.AbstractServiceRequest;
import com.nd.dianjin.webservice.ConsumeRequest;
import com.nd.dianjin.webservice.GetBalanceRequest;
import com.nd.dianjin.webservice.GetSessionIdRequest;
import com.nd.dianjin.webservice.RequestHelper;
import com.nd.dianjin.webservice.WebServiceListener;

public class DianJinPlatform {

	public static final int DIANJIN_SUCCESS = 0; // 成功
	public static final int DIANJIN_ERROR = -1;
	public static final int DIANJIN_ERROR_GET_BALANCE_FAILED = 5001; // 获取失败
	public static final int DIANJIN_ERROR_REQUES_CONSUNE = 6001; // 扣费请求失败
	public static final int DIANJIN_ERROR_BALANCE_NO_ENOUGH = 6002; // 余额不足
	public static final int DIANJIN_ERROR_ACCOUNT_NO_EXIST = 6003; // 账户不存在
	public static final int DIANJIN_ERROR_ORDER_SERIAL_REPEAT = 6004; // 流水号重复
	public static final int DIANJIN_ERROR_BEYOND_LARGEST_AMOUNT = 6005; // 超过最大金额
	public static final int DIANJIN_RETURN_CONSUME_ID_NO_EXIST = 6006; // CONSUME ID
																		// 不存在
	public static final short APP_ACTIVATED_SUCESS = 7; // APP ACTIVATED SUCESS
	public static final short APP_ACTIVATED_ERROR = 8; // APP ACTIVATED ERROR
	public static final byte DIANJIN_OFFERWALL_DESTROY = 0; // 推荐墙关闭
	public static final byte DIANJIN_OFFERWALL_START = 1; // 推荐墙启动
	/**
	 * Set only by initialize; destroy dereferences it, so calling destroy before initialize throws
	 * a NullPointerException.
	 */
	private static Context mContext;

	/** The offer wall's screen orientation. */
	public enum Oriention {
		LANDSCAPE, PORTRAIT
	}

	/** The offer wall's title style. */
	public enum TitleStyle {
		DEFAULT
	}

	/**
	 * Starts as a fixed prefix; each initialize call appends the package name to it.
	 */
	public static String ACTION = "com.igexin.sdk.aidl.action.";

	/**
	 * 初始化点金SDK,首先调用此函数
	 * 
	 * @param context
	 *            应用的 Context
	 * 
	 * @param appId
	 *            应用的ID
	 * 
	 * @param appKey
	 *            应用的秘钥
	 */
	public static void initialize(Context context, int appId, String appKey) {
		mContext = context;
		GetSessionIdRequest.setAppId(appId);
		GetSessionIdRequest.setAppKey(appKey);

		// The service is started here and stopped only by destroy.
		mContext.startService(new Intent(mContext, PackageChangedService.class));

		DianJinPlatform.ACTION = DianJinPlatform.ACTION + mContext.getPackageName();

		// 将act 2加入到不需要session接口集合中
		DianjinConst.notNeedSessionInterfaceList.add(Short.valueOf((short) 2));

	}

	/**
	 * 查询余额
	 * 
	 * @param context
	 * @param webServiceListener
	 *            返回的接口，可处理.
	 * 
	 */
	public static void getBalance(final Context context, WebServiceListener webServiceListener) {

		// The request carries act 5 and encryption method 2; the balance comes back through the
		// listener rather than as a return value.
		AbstractServiceRequest request = new GetBalanceRequest(context);
		request.setAct((short) 5);
		request.setEncryptionMethod((byte) 2);

		RequestHelper helper = new RequestHelper();

		LogUtil.d("threadid", "SDK中的getBalance--threadid--->" + Thread.currentThread().getId());

		helper.conditionalMonitor(context, request, webServiceListener);

	}

	/**
	 * 扣费
	 * 
	 * @param context
	 * @param amount
	 *            扣取点数
	 * @param webServiceListener
	 *            返回的接口处理
	 * 
	 */
	public static void consume(Context context, float amount, WebServiceListener webServiceListener) {

		// Every consume call sends the same serial and act id 10000, with act 6 and encryption
		// method 2; only the amount differs between calls.
		ConsumeRequest request = new ConsumeRequest(context);
		request.setOrder_serial("123");// 订单号固定字符串
		request.setAmount(amount);// 扣除amount 个点数
		request.setActId(10000);
		request.setAct((short) 6);
		request.setEncryptionMethod((byte) 2);

		RequestHelper helper = new RequestHelper();
		helper.conditionalMonitor(context, request, webServiceListener);

	}

	/**
	 * 设置应用启动或者安装时的监听函数
	 * 
	 * @param listener
	 *            返回的接口可处理
	 */
	public static void setAppActivatedListener(AppActivatedListener listener) {
		// The listener goes to the package-change broadcast receiver, so activation results reach
		// it from there.
		PackageChangedBroadcastReceiver.setListener(listener);
	}

	/**
	 * 在应用退出的时候调用此函数
	 */
	public static void destroy() {
		mContext.stopService(new Intent(mContext, PackageChangedService.class));
	}

	/**
	 * 推荐墙状态的监听
	 * 
	 * @param listener
	 */
	public static void setOfferWallStateListener(OfferWallStateListener listener) {
		OfferAppActivity.setActivityListener(listener);
	}

	/**
	 * 展示推荐墙的界面
	 * 
	 * @param context
	 * @param oriention
	 *            推荐墙界面的方向
	 */
	public static void showOfferWall(Context context, Oriention oriention) {

		Intent intent = new Intent(context, OfferAppActivity.class);
		// The orientation is sent as its ordinal, so LANDSCAPE goes as 0 and PORTRAIT as 1.
		intent.putExtra("oriention", oriention.ordinal());
		// FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an activity, such as
		// an application context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * 展示推荐墙的界面
	 * 
	 * @param context
	 * @param oriention
	 *            推荐墙方向的切换
	 * @param tTitleStyle
	 *            推荐墙标题样式的切换
	 */
	public static void showOfferWall(Context context, Oriention oriention,
			TitleStyle tTitleStyle) {

		Intent intent = new Intent(context, OfferAppActivity.class);
		intent.putExtra("oriention", oriention.ordinal());
		// The title style is also sent as an ordinal, so DEFAULT goes as 0.
		intent.putExtra("style", tTitleStyle.ordinal());
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

}

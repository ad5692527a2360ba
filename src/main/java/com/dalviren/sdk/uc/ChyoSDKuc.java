/*
 * Connects the UCGameSdk channel SDK to the shared AndroidSDKBase layer. Init reads pull-up info
 * from the launching intent, registers eventReceiver and then starts SDK initialization on the UI
 * thread. Login, Pay, Logout, Exit and UpdateRoleData each post a Runnable to the current
 * activity's UI thread and call the matching UCGameSdk method; on AliNotInitException they show a
 * toast and rerun UcInit. Results come back later through eventReceiver's @Subscribe methods,
 * which pass outcomes to Unity through CallUnity only when gameNameString is non-empty. When
 * mRepeatCreate is set, Init finishes the activity before registering the receiver, and onDestroy
 * skips unregistering it.
 */
package com.dalviren.sdk.uc;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.open.UCLogLevel;
import cn.gundam.sdk.shell.open.UCOrientation;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import com.dalviren.sdk.CallBackData;
import com.dalviren.sdk.IPay;
import com.dalviren.sdk.SDKTool;
import com.dalviren.sdk.api.AndroidSDKBase;
import com.dalviren.sdk.api.IAndroidSDK;

import java.util.Dictionary;

import org.json.JSONObject;

public class ChyoSDKuc extends AndroidSDKBase implements	IAndroidSDK{
	private static final String TAG = "ChyoUC";
	/**
	 * Set true in Init when the launching intent carries FLAG_ACTIVITY_BROUGHT_TO_FRONT; after
	 * that the lifecycle overrides only add a log line, and onDestroy leaves the receiver
	 * registration alone.
	 */
	public boolean mRepeatCreate = false;
	/**
	 * Stays empty until Login's login() call returns without throwing, so it gates every Unity
	 * callback in eventReceiver.
	 */
	String gameNameString = "";
	/**
	 * Filled once in Init and passed to initSdk as "pullup_info"; UcInit reruns from the catch
	 * blocks reuse the stored value, which may be null.
	 */
	private String pullupInfo;
	public ChyoSDKuc(String channel) {
		super(channel);
	}
	public void Init(Bundle savedInstanceState) {
		//从UC浏览器拉起客户端，获取拉起信息
		pullupInfo = SDKTool.GetCurrentActivity().getIntent().getDataString();
		if (TextUtils.isEmpty(pullupInfo)) {
			pullupInfo = SDKTool.GetCurrentActivity().getIntent().getStringExtra("data");
		}
		SDKTool.ShowLog("pullupinfo" + pullupInfo);
		// Bitmask test on the intent flags: a brought-to-front launch finishes this activity and
		// returns, so neither the receiver nor initSdk is set up for it.
		if((SDKTool.GetCurrentActivity().getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0){
	  		SDKTool.ShowLog("ChyoUC:onCreate with flag FLAG_ACTIVITY_BROUGHT_TO_FRONT");
	  		mRepeatCreate = true;
	  		SDKTool.GetCurrentActivity().finish();
	  		return;
	  	}
		//初始化SDK事件监听器
		UCGameSdk.defaultSdk().registerSDKEventReceiver(eventReceiver);
		UcInit();
	}
	private UCOrientation screen(){
		// Orientation is read again on each UcInit call, so a reinit picks up the current
		// SDKTool.IsLandscape value.
		return SDKTool.IsLandscape() ? UCOrientation.LANDSCAPE : UCOrientation.PORTRAIT;
	}
	private void UcInit(){
		// The channel parameters must map "gameId" to a decimal integer string, because it is
		// parsed with Integer.parseInt inside the Runnable; only AliLackActivityException is
		// caught there.
		final Dictionary<String, String> gameIdDic = GetChannelParameters();
		SDKTool.ShowLog("gameId=" + gameIdDic.get("gameId"));
		// UcInit is also called from catch blocks that already run on the UI thread; there
		// runOnUiThread runs the Runnable at once instead of queuing it.
		SDKTool.GetCurrentActivity().runOnUiThread(new Runnable() {
				//将要执行的操作写在 run 方法中
			
			public void run() {
				ParamInfo initInfo = new ParamInfo();
				initInfo.setGameId(Integer.parseInt(gameIdDic.get("gameId")));
				initInfo.setEnablePayHistory(true);// 开启充值记录功能
				initInfo.setEnableUserChange(true);
				initInfo.setOrientation(screen());
					
				/**
				 * 初始化SDK
				 */
				SDKParams sdkParams = new SDKParams();
				sdkParams.put("logLevel", UCLogLevel.DEBUG);
				sdkParams.put("debugMode", false);
				sdkParams.put("gameParams", initInfo);
				sdkParams.put("pullup_info", pullupInfo);
					
				try {
					SDKTool.ShowLog("kaishi chushihua");
					UCGameSdk.defaultSdk().initSdk(SDKTool.GetCurrentActivity(),
					sdkParams);
					SDKTool.ShowLog("chushihuajieshu");
				} catch (AliLackActivityException e) {
					
					SDKTool.ShowLog("Exception 传入的activity为空时抛出此异常。");
				}	
			}
		});		
	}
	public void Login(final String gameName){
		
		SDKTool.GetCurrentActivity().runOnUiThread(new Runnable() {
			//将要执行的操作写在 run 方法中
			
			public void run() {
				try {
					// The second argument is null; the login result arrives only as event 4
					// (success, with sid) or event 5 (failure).
					UCGameSdk.defaultSdk().login(SDKTool.GetCurrentActivity(),
					null);
					// The game name is stored only after login() returns without throwing. Until
					// then GameNameNotNull is false and every receiver callback skips the call to
					// Unity.
					gameNameString = gameName;
				} catch (AliLackActivityException e) {
					
					SDKTool.ShowLog("Exception 传入的activity为空时抛出此异常。");
				} catch (AliNotInitException e) {
					showMessage("SDK未初始化，请重试");
					// Only initialization is retried here, not login itself, so the toast asks the
					// user to try the login again.
					UcInit();
				}
			}
		});

	}
	public void Pay(final String gameName, final String chyoAccount, final String uid, final String cpOrder, final String currencyType, final String price,
			final String productId, final String productName, final String productDes, final String productUnit, 
			final String roleId, final String roleName, final String roleLv, final String logicId, final String logicName, final String extra) {
		Log.e("ChyoSDKmz", "Pay:" + "gameName = " + gameName + "chyoAccount = " + chyoAccount + "uid" + uid + "cpOrder" +
				"currencyType = " + currencyType + "price = " + price + "productId = " + productId + "productName = " + productName +
				"productDes = " + productDes + "productUnit" + productUnit + "roleId = " + roleId + "roleName = " + roleName +
				"roleLv = " + roleLv + "loginic" + logicId + "logicName" + logicName + "extra" + extra);
		SDKTool.GetCurrentActivity().runOnUiThread(new Runnable() {
			//将要执行的操作写在 run 方法中
			
			public void run() {
				// StartPay is inherited from AndroidSDKBase and is called with every argument plus
				// an IPay callback; the callback supplies the order and the extraJson values that
				// the channel pay call needs.
				StartPay(gameName,chyoAccount,uid, cpOrder,currencyType, price,productId, productName,productDes, productUnit,
						roleId, roleName, roleLv, logicId, logicName,extra, new IPay() {
					@Override
					public void StartPay(final String chyoOrder, final Dictionary<String, String> extraJson) {
						// The callback posts to the UI thread again, so pay always runs there
						// whatever thread StartPay calls back on.
						SDKTool.GetCurrentActivity().runOnUiThread(new Runnable() {
							//将要执行的操作写在 run 方法中
							
							public void run() {
								// If any put throws, the rest of the keys are skipped and pay is
								// still called with the keys put so far.
								SDKParams sdkParams = new SDKParams();
								try{
									sdkParams.put("accountId", extraJson.get("accountId"));
					                sdkParams.put("amount", extraJson.get("amount"));
					                sdkParams.put("roleId", extraJson.get("roleId"));
					                sdkParams.put("grade", extraJson.get("grade"));
					                sdkParams.put("roleName", extraJson.get("roleName"));
					                sdkParams.put("callbackInfo", extraJson.get("callbackInfo"));
					                sdkParams.put("sign", extraJson.get("sign"));
					                sdkParams.put("notifyUrl", extraJson.get("notifyUrl"));
					                sdkParams.put("signType", extraJson.get("signType"));
					                sdkParams.put("cpOrderId", extraJson.get("cpOrderId"));
					                sdkParams.put("serverId", extraJson.get("serverId"));
								}catch (Exception e) {
									e.printStackTrace();
								}
								try {
									// The outcome is not returned here; it comes back as event 7
									// (success) or event 8 (user exit).
									UCGameSdk.defaultSdk().pay(SDKTool.GetCurrentActivity(), sdkParams);
								} catch (IllegalArgumentException e) {
									SDKTool.ShowLog("Exception 支付参数异常");
								} catch (AliLackActivityException e) {
									SDKTool.ShowLog("payException 传入的activity为空时抛出此异常。");
								} catch (AliNotInitException e) {
									showMessage("SDK未初始化，请重试");
									UcInit();
								}
							}
						});
							
					}
				});
			}
		});
	}
	public void Logout() {
		SDKTool.GetCurrentActivity().runOnUiThread(new Runnable() {
			//将要执行的操作写在 run 方法中
			
			public void run() {
				try {
					UCGameSdk.defaultSdk().logout(SDKTool.GetCurrentActivity(), null);
				} catch (AliLackActivityException e) {
					
					SDKTool.ShowLog("Exception 传入的activity为空时抛出此异常。");
				} catch (AliNotInitException e) {
					showMessage("SDK未初始化，请重试");
					UcInit();
				}
			}
		});
	}
	
	public void Exit() {
		SDKTool.GetCurrentActivity().runOnUiThread(new Runnable() {
			//将要执行的操作写在 run 方法中
			
			public void run() {
				try {
					UCGameSdk.defaultSdk().exit(SDKTool.GetCurrentActivity(), null);
				} catch (AliLackActivityException e) {
					SDKTool.ShowLog("Exception 传入的activity为空时抛出此异常。");
				} catch (AliNotInitException e) {
					showMessage("SDK未初始化，请重试");
					UcInit();
				}
			}
		});
	}
	/**
	 * sceneType, accountId, vip, partyName and extra are accepted but not sent to the SDK.
	 */
	public void UpdateRoleData(String sceneType, String accountId, final String createRoleTime, 
			final String roleId, final String roleName, final String level, String vip, final String logicId, final String logicName, String partyName, String extra) {
		SDKTool.ShowLog("startUpdate");
		SDKTool.GetCurrentActivity().runOnUiThread(new Runnable() {
			//将要执行的操作写在 run 方法中
			
			public void run() {
				SDKParams sdkParams = new SDKParams();
				try{
					sdkParams.put("roleId", roleId);
					sdkParams.put("roleName", roleName);
					// A level that is not numeric throws NumberFormatException; the catch below
					// swallows it, so the later keys stay unset and submitRoleData still runs.
					sdkParams.put("roleLevel", Long.parseLong(level));
					// When createRoleTime is "" or "0", the inherited time value divided by 1000
					// is used instead; otherwise it is parsed, so "12345" becomes 12345L. A null
					// createRoleTime throws here and is caught below.
					sdkParams.put("roleCTime", (createRoleTime.equals("") || createRoleTime.equals("0")) ? time/1000 : Long.parseLong(createRoleTime));
					sdkParams.put("zoneId", logicId);
					sdkParams.put("zoneName", logicName);
					
					SDKTool.ShowLog("roleId=" + roleId);
					SDKTool.ShowLog("roleName=" + roleName);
					SDKTool.ShowLog("roleLevel=" + Long.parseLong(level));
					// Logs the raw inherited time, not the roleCTime value that was actually put.
					SDKTool.ShowLog("roleCTime=" + time);
					SDKTool.ShowLog("zoneId=" + logicId);
					SDKTool.ShowLog("zoneName=" + logicName);
					SDKTool.ShowLog(sdkParams.toString());
				}catch (Exception e) {
					
					e.printStackTrace();
				}
				try {
					UCGameSdk.defaultSdk().submitRoleData(SDKTool.GetCurrentActivity(), sdkParams);
				} catch (IllegalArgumentException e) {
					SDKTool.ShowLog("Exception 上传用户信息参数异常");
				} catch (AliNotInitException e) {
					showMessage("SDK未初始化，请重试");
					UcInit();
				} catch (AliLackActivityException e) {
					SDKTool.ShowLog("Exception 传入的activity为空时抛出此异常。");
				}
			}
		});	
	}
	/**
	 * Each lifecycle override below calls super first and then only logs when mRepeatCreate is
	 * set.
	 */
	public void onStart() {
		super.onStart();
		if(mRepeatCreate) {
			Log.i(TAG, "onStart is repeat activity!");
		}
	}
	public void onRestart() {
		super.onRestart();
		if(mRepeatCreate) {
			Log.i(TAG, "onRestart is repeat activity!");
		}
	}
	public void onStop() {
		super.onStop();
		if(mRepeatCreate) {
			Log.i(TAG, "onStop is repeat activity!");
		}
	}
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if(mRepeatCreate) {
			Log.i(TAG, "onNewIntent is repeat activity!");
		}
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(mRepeatCreate) {
			Log.i(TAG, "onActivityResult is repeat activity!");
		}
	}
	public void onResume() {
		super.onResume();
		if(mRepeatCreate) {
			Log.i("onResume", "is repeat activity!");
		}
	}
	public void onPause() {
		super.onPause();
		if(mRepeatCreate) {
			Log.i(TAG, "AppActivity:onPause is repeat activity!");
		}
	}
	public void onDestroy() {
		super.onDestroy();
		if(mRepeatCreate) {
			// The repeat branch skips unregistering because Init returned before
			// registerSDKEventReceiver ran for that instance.
			Log.i(TAG, "onDestroy is repeat activity!");
		} else {
			//取消注册SDK事件监听器
			UCGameSdk.defaultSdk().unregisterSDKEventReceiver(eventReceiver);
		}
	}
	//定义SDK事件监听器
	private SDKEventReceiver eventReceiver = new SDKEventReceiver() {
		/**
		 * initSdk() 回调
		 */
		@Subscribe(event = 1)
		private void onInitSucc() {
			// Each private method in this receiver is bound to one SDK event through its
			// @Subscribe event number; the numbers are used exactly as written.
			SDKTool.ShowLog("init 初始化成功");
		}
		
		@Subscribe(event = 2)
		private void onInitFailed(String desc) {
			SDKTool.ShowLog("init 初始化失败：desc=" + desc);
			//初始化失败
		}
		/**
		 * login() 回调
		 */
		@Subscribe(event = 4)
		private void onLoginSucc(String sid) {
			SDKTool.ShowLog("login 登陆成功：sid=" + sid);
			// The sid is wrapped as a JSON object, so sid "abc" reaches CheckLogin as
			// {"sid":"abc"} together with the stored game name.
			if (GameNameNotNull()) {
				JSONObject param = new JSONObject();
				try {
					param.put("sid", sid);
					CheckLogin(gameNameString, param.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		@Subscribe(event = 5)
		private void onLoginFailed(String desc) {
			SDKTool.ShowLog("login 登陆失败：desc=" + desc);
			//登陆失败
			showMessage("登陆失败,请重新登陆");
			if (GameNameNotNull()) {
				CallBackData backData = new CallBackData(StateType.Fail);
				CallUnity(CallBackType.LoginCallBack,backData);
			}
		}
		@Subscribe(event = 7)
		private void onPaySucc(OrderInfo orderInfo) {
			if (GameNameNotNull()) {
				// A null order ends the handler, so Unity gets no pay callback at all.
				if (orderInfo == null) {
					return;
				}
				// These pieces are only for the log and are joined with no separator, for example
				// 'orderId':'A1''orderAmount':'6'.
				String order = String.format("'orderId':'%s'",orderInfo.getOrderId());
				String amount = String.format("'orderAmount':'%s'",orderInfo.getOrderAmount());
				String wayId = String.format("'payWay':'%s'",orderInfo.getPayWay());
				String wayName = String.format("'payWayName':'%s'",orderInfo.getPayWayName());
				SDKTool.ShowLog("pay 支付成功:orderInfo=" + order + amount + wayId + wayName);
				//支付成功
				CallBackData backData = new CallBackData(StateType.Success);
				// Unity gets only the Success state; none of the order details built above are
				// passed on.
				CallUnity(CallBackType.PayCallBack,backData );
			}
		}
		
		@Subscribe(event = 8)
		private void onPayUserExit(OrderInfo orderInfo) {
			if (GameNameNotNull()) {
				if (orderInfo == null) {
					return;
				}
				String order = String.format("'orderId':'%s'",orderInfo.getOrderId());
				String amount = String.format("'orderAmount':'%s'",orderInfo.getOrderAmount());
				String wayId = String.format("'payWay':'%s'",orderInfo.getPayWay());
				String wayName = String.format("'payWayName':'%s'",orderInfo.getPayWayName());
				SDKTool.ShowLog("pay 支付失败:orderInfo=" + order + amount + wayId + wayName);
				//支付失败
				CallBackData backData = new CallBackData(StateType.Fail);
				// A user leaving the pay screen is reported to Unity as a pay failure.
				CallUnity(CallBackType.PayCallBack, backData);
			}

		}
		/**
		 * logout() 回调
		 */
		@Subscribe(event = 13)
		private void onLogoutSucc() {
			SDKTool.ShowLog("logOut 登出成功");
			//登出成功
			if (GameNameNotNull()) {
				CallBackData backData = new CallBackData(StateType.Success);
				// Logout success and failure share LogoutCallBack and differ only in StateType.
				CallUnity(CallBackType.LogoutCallBack,backData);
			}
		}
		
		@Subscribe(event = 14)
		private void onLogoutFailed() {
			SDKTool.ShowLog("logOut 登出失败");
			//登出失败
			if (GameNameNotNull()) {
				CallBackData backData = new CallBackData(StateType.Fail);
				CallUnity(CallBackType.LogoutCallBack,backData);
			}
		}
		/**
		 * exit()回调
		 */
		@Subscribe(event = 15)
		private void onExitSucc() {
			SDKTool.ShowLog("exit 退出成功");
			if (GameNameNotNull()) {
				CallBackData backData = new CallBackData(StateType.Success);
				// Only a confirmed exit reaches Unity; the cancel handler below just logs.
				CallUnity(CallBackType.ExitCallBack, backData);
			}
		}
		
		@Subscribe(event = 16)
		private void onExitCanceled() {
			SDKTool.ShowLog("exit 退出失败");
		}
	};
	/**
	 * 检查是否已设置游戏名
	 */
	private boolean GameNameNotNull(){
		// Both null and "" count as not set, so every callback gate stays closed until Login has
		// stored a name.
		return !TextUtils.isEmpty(gameNameString);
	}
	private void showMessage(String message){
		// The application context is used, so the toast does not depend on the current activity
		// staying alive.
		Toast.makeText(SDKTool.GetCurrentActivity().getApplicationContext(), message, Toast.LENGTH_SHORT).show();
	}
}

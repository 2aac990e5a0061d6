/*
 * Connects a game to the SDK and handles initialisation, login, payment, role data reporting,
 * exit, logout and activity lifecycle forwarding. initSDK stores the game callback, installs a
 * GRSDK listener and asks the server for the login platform flag. onGrRequestFinished receives
 * every reply and routes it by the flag string given when the request was made. The stored
 * loginPlatformFlag then chooses between the third-party channel plugins (SolsavioUser,
 * SolsavioPay) and the SDK's own notice, login and pay dialogs. A payment passes through several
 * steps: sdkPay stores params, getOrderId makes the "order" request, the order reply starts doPay,
 * and the "pay" reply opens a dialog. Dialog results go back through GRSDK.onResult to the
 * listener, which calls SDKCallBack.onPayResult. initSDK must run before any other entry point,
 * because the callback, the ids and the listener are all set there.
 */
package com.solsavio.game.sdk.connect;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.solsavio.game.sdk.GRCode;
import com.solsavio.game.sdk.GRInitResult;
import com.solsavio.game.sdk.GRPayParams;
import com.solsavio.game.sdk.GRPayResult;
import com.solsavio.game.sdk.GRSDK;
import com.solsavio.game.sdk.GRSDKListener;
import com.solsavio.game.sdk.GRUserExtraData;
import com.solsavio.game.sdk.GrSDKCallBack;
import com.solsavio.game.sdk.plugin.SolsavioAddictionCheck;
import com.solsavio.game.sdk.plugin.SolsavioCrash;
import com.solsavio.game.sdk.plugin.SolsavioIM;
import com.solsavio.game.sdk.plugin.SolsavioPay;
import com.solsavio.game.sdk.plugin.SolsavioUser;
import com.solsavio.game.sdk.verify.GRToken;
import com.solsavio.mobile.SolsaVioCallBackListener;
import com.solsavio.mobile.SolsaVioVisionUpdate;
import com.solsavio.mobile.GrAPI;
import com.solsavio.mobile.GrControlCenter;
import com.solsavio.mobile.GrPayVivoControl;
import com.solsavio.mobile.GrPayXiaomiControl;
import com.solsavio.mobile.GrPayYsdkControl;
import com.solsavio.mobile.base.CommonFunctionUtils;
import com.solsavio.mobile.base.GRReturnCode;
import com.solsavio.mobile.base.GrAppInfo;
import com.solsavio.mobile.base.GrRequestCallback;
import com.solsavio.mobile.base.NetReturnCode;
import com.solsavio.mobile.base.PhoneBaseInfoHelper;
import com.solsavio.mobile.custom.GrProgressDialog;
import com.solsavio.mobile.dialog.GrPayDialog;
import com.solsavio.mobile.dialog.common.GrExitDialog;
import com.solsavio.mobile.floatView.GrFloatView;
import com.solsavio.mobile.gamenotice.GrShowGameNotice;
import com.solsavio.mobile.log.Log;
import com.solsavio.mobile.status.GrBaseInfo;
import com.solsavio.mobile.utils.SolsaVioThreadManager;
import com.solsavio.mobile.utils.ImageUtils;
import com.solsavio.mobile.widget.view.GrPayHuaweiDialog;
import com.solsavio.mobile.widget.view.GrPayOppoDialog;
import com.solsavio.sdk.net.model.GRSDKBehavior;
import com.solsavio.sdk.net.model.KfAddress;
import com.solsavio.sdk.net.model.PhoneModel;
import com.solsavio.sdk.net.service.GrBatteryReceiver;
import com.solsavio.sdk.net.service.PayService;
import com.solsavio.sdk.net.service.SystemService;
import com.solsavio.statistics.SolsavioManage;
import com.solsavio.statistics.util.GrRUtil;
import com.solsavio.statistics.util.NetUtils;
import com.solsavio.statistics.util.ScreenUtils;
import com.solsavio.statistics.util.ToastUtils;
import com.solsavio.statistics.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single shared instance holds all login and pay state. It implements GrRequestCallback so that
 * each background request started here reports to onGrRequestFinished, tagged with the flag string
 * passed as the request's last argument.
 */
public class GrConnectSDK implements GrRequestCallback {
	
	
	/**
	 * The game's callback, set in initSDK. The listener and logout paths call it without a null
	 * check, so initSDK has to run before any login, pay or logout event arrives.
	 */
	private static GrSDKCallBack SDKCallBack;
	
	private static GrConnectSDK instance = null;
	
	/**
	 * These are the server reply values compared in onGrRequestFinished: "-1" is a failed lookup,
	 * "0" is third-party channel mode and "1" is the SDK's own platform mode. loginPlatformFlag
	 * starts in channel mode until a reply arrives.
	 */
	private final String FAILPLATFORM = "-1";
	private final String THIRDPLATFORM = "0";
	private final String GRPLATFORM = "1";
	private String loginPlatformFlag = THIRDPLATFORM;
	/**
	 * Holds the last non-null did passed to uploadSDKBehavior, so later calls that pass null reuse
	 * it.
	 */
	private String did;
	
	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static GrConnectSDK getInstance() {
		if (instance == null) {
			instance = new GrConnectSDK();
		}
		
		return instance;
	}

	/**
	 * siteId, agentId and deviceId are filled by setGameInfo during initSDK. getLoginType and the
	 * login JSON read them later.
	 */
	private String siteId;
	private String agentId;
	private String deviceId;
	/**
	 * The pay reply handler refuses any params price above this value with a toast. For example, a
	 * price of 20001 stops there, while 20000 goes on to the channel-key branches.
	 */
	private final int maxPrice = 20000;

	/**
	 * SDK初始化接口
	 * @param activity
	 */
	public void initSDK(Activity activity,GrSDKCallBack listener) {

		// The main context has to be set first, because every later step in this method reads it
		// back through GRSDK.getInstance().getContext().
		GRSDK.getInstance().setMainContext(activity);

		Util.setGrPhoneModel(GRSDK.getInstance().getContext());

		SolsavioIM.getInstance().init(GRSDK.getInstance().getContext());

		// The login-success and bind-phone gift flags are reset to false on each init. The login
		// flag becomes true again only in loginConfig, and the gift flag only when a gift rule
		// reply reports state 1.
		ImageUtils.setSharePreferences(GRSDK.getInstance().getContext(), "GR_COM_PLATFORM_SUCCESS", false);
		ImageUtils.setSharePreferences(GRSDK.getInstance().getContext(), "GAME_BIND_PHONE_GIFT_RULE", false);
		//设置电池信息
		GRSDK.getInstance().getContext().getApplication().registerReceiver(new GrBatteryReceiver(),
				new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

		// Both checks only log and toast; initialisation goes on either way.
		if (GRSDK.getInstance().application == null) {
			Log.e("solsavio", "don't have onAppCreate");
			ToastUtils.toastShow(GRSDK.getInstance().getContext(), "请在application类接入onAppCreate方法并在manifest.xml中注册application");
		}
		if (GRSDK.getInstance().developInfo == null || GRSDK.getInstance().domainInfo == null) {
			Log.e("solsavio", "don't have onAppAttachBaseContext");
			ToastUtils.toastShow(GRSDK.getInstance().getContext(), "请在application类接入onAppAttachBaseContext方法并在manifest.xml中注册application");
		}
		Log.e("solsavio", "application is already");

		// Queues a read of the root content width; see setChildAt0Width.
		this.setChildAt0Width(GRSDK.getInstance().getContext());
		// The platform type is saved before setGameInfo runs, because setGameInfo reads it back as
		// the channel id.
		GrAPI.getInstance().grSavePlatformType(GRSDK.getInstance().getContext());

		GrAPI.getInstance().grPrintVersion();

		// The callback is stored before the listener is installed, because that listener forwards
		// its results to SDKCallBack.
		SDKCallBack = listener;

		this.setCallBackListener(GRSDK.getInstance().getContext());
		
		// This must come before getLoginType, which sends the agentId and siteId that setGameInfo
		// fills.
		this.setGameInfo(GRSDK.getInstance().getContext());

		SolsavioIM.getInstance().start();

		// This is set as soon as the local setup finishes, before the login type reply, so it
		// shows that initSDK ran, not that the server answered.
		isInited = true;

		// Starts the asynchronous login type lookup; its reply is handled under flag "login" in
		// onGrRequestFinished.
		this.getLoginType(GRSDK.getInstance().getContext());



	}

	private boolean isInited;
	public boolean isInited() {
		return isInited;
	}
	
	/**
	 * Reads the measured width of the decor view's first child inside a posted Runnable, so it
	 * runs later on the UI queue, not in the middle of initSDK. It stores that width under
	 * "solsavio_main_width".
	 */
	private void setChildAt0Width(final Activity activity){

		ViewGroup viewGroup = (ViewGroup) activity.getWindow().getDecorView();
		final View view = viewGroup.getChildAt(0);
		view.post(new Runnable() {
			@Override
			public void run() {
				int viewWidth = view.getMeasuredWidth();
				ImageUtils.setSharePreferences(activity, "solsavio_main_width", viewWidth);
			}
		});
		
	}
	
	/**
	 * Builds a GrAppInfo from the manifest meta-data game id (an int turned into a string) and app
	 * key, plus the saved platform type as the channel id. It hands that to GrControlCenter and
	 * then caches the agent, site and device ids in fields.
	 */
	private void setGameInfo(Activity activity){
		GrAppInfo appInfo = new GrAppInfo();
		appInfo.setCtx(activity);
		appInfo.setAppId(Util.getIntFromMateData(activity, "SOLSAVIO_GAME_ID") + "");
		appInfo.setAppKey(Util.getStringFromMateData(activity, "SOLSAVIO_APP_KEY"));
		appInfo.setChannelId(GrAPI.getInstance().grGetPlatformType(activity));
		
		GrControlCenter.getInstance().inital(appInfo);
		
		agentId = CommonFunctionUtils.getAgentId(activity);
		siteId = CommonFunctionUtils.getSiteId(activity);
		deviceId = Util.getDeviceParams(activity);
		
	}

	/**
	 * Runs the login platform flag request on the shared thread pool with flag "login". initSDK
	 * calls it, and sdkLogin calls it again when no usable reply has arrived yet.
	 */
	private void getLoginType(final Activity activity){
		SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
			
			@Override
			public void run() {
				String gameVersion = CommonFunctionUtils.getSolsavioGameVersion(activity);
				PayService.getInstance().getLoginPlatformFlag(Util.getIntFromMateData(activity, "SOLSAVIO_GAME_ID") + "",
						ImageUtils.getIntKeyForValue(activity, "solsavio_login_platformType") + "", agentId, siteId,
						Util.getStringFromMateData(activity, "SOLSAVIO_CHANNEL_KEY") + "", gameVersion, "login",
						GrConnectSDK.this);
			}
		});

	}

	/**
	 * Fetches customer support contact details on the thread pool. With ret 1 it stores four
	 * preferences; any other ret leaves the stored values unchanged. An exception stores empty
	 * strings and state 1.
	 */
	private void getKfadress(final Activity activity){
		SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
			
			@Override
			public void run() {
				
				try {
					KfAddress kfaddress = SystemService.getInstance().getKfAddress(Util.getIntFromMateData(activity, "SOLSAVIO_GAME_ID") + "",
							ImageUtils.getApplicationName(activity), "123456789", "", "", "");
					if (kfaddress.getRet() == 1) {
						ImageUtils.setSharePreferences(activity, "solsavio_kfaddress_phonenum", kfaddress.getPhonenum());
						ImageUtils.setSharePreferences(activity, "solsavio_kfaddress_url", kfaddress.getContact_url());
						ImageUtils.setSharePreferences(activity, "solsavio_kfqqaddress_url", kfaddress.getQq_url());
						ImageUtils.setSharePreferences(activity, "solsavio_kfaddress_state", kfaddress.getState());
						
					}
				} catch (Exception e) {
					ImageUtils.setSharePreferences(activity, "solsavio_kfaddress_phonenum", "");
					ImageUtils.setSharePreferences(activity, "solsavio_kfaddress_url", "");
					ImageUtils.setSharePreferences(activity, "solsavio_kfqqaddress_url", "");
					ImageUtils.setSharePreferences(activity, "solsavio_kfaddress_state", 1);
				}
				
			}
		});
	}
	
	/**
	 * Any earlier listener is cleared first, so exactly one listener is installed. It turns GRSDK
	 * result codes and auth events into SDKCallBack calls.
	 */
	private void setCallBackListener(final Activity activity) {

		GRSDK.getInstance().clearSDKListener();
		GRSDK.getInstance().setSDKListener(new GRSDKListener() {
			
			@Override
			public void onResult(int code,String msg) {
				switch (code) {
				// Init success is reported to the game as 0; init failure and login failure below
				// are only logged and never reach the game.
				case GRCode.CODE_INIT_SUCCESS:
					SDKCallBack.onInitResult(0);
					Log.i("solsavio", "onResult:init success");
					break;
					// sdk init fail
				case GRCode.CODE_INIT_FAIL:
					Log.i("solsavio", "onResult:init fail");
					break;
					// user logout success
				case NetReturnCode.LOGOUT_ACCOUNT_SUCCESS:
					SDKCallBack.onLogoutResult(code);
					break;
					// cancel login
				case GRCode.CODE_UNLOGIN:
					android.util.Log.i("solsavio", "CODE_UNLOGIN");
					SDKCallBack.onLoginCancel();
					break;
					// user login fail
				case GRCode.CODE_LOGIN_FAIL:
					Log.i("solsavio", "onResult:login fail");
					break;
					
				case GRCode.CODE_PAY_SUCCESS:
					// Publishes the orderid field, which the "order" reply set before the pay
					// dialog opened.
					SolsavioIM.getInstance().publishPayFinish(orderid, "log", 1);
					SDKCallBack.onPayResult(NetReturnCode.PAY_SOLSAVIO_SUCCESS);
					break;
					
				case GRCode.CODE_PAY_FAIL:
					SDKCallBack.onPayResult(NetReturnCode.PAY_SOLSAVIO_FAILED);
					break;
					
				case GRCode.CODE_PAY_FINISH:
					SDKCallBack.onPayResult(NetReturnCode.PAY_SOLSAVIO_FINISH);
					break;
				
				// Both user plugin codes pass the raw code through, so the game can tell
				// CODE_INIT_USERPLUGIN_SUCCESS apart from CODE_NOT_INIT_USERPLUGIN.
				case GRCode.CODE_INIT_USERPLUGIN_SUCCESS:
					SDKCallBack.onInitUserPluginResult(code);
					break;	
					
				case GRCode.CODE_NOT_INIT_USERPLUGIN:
					SDKCallBack.onInitUserPluginResult(code);
					break;	
				default:
					Log.i("solsavio", "code :" + code);
					break;
				}
			}

			@Override
			public void onLoginResult(String result) {
			}

			@Override
			public void onAuthResult(final GRToken token) {
				// On success, the dialog opened in sdkLogin's case 0 is hidden. Then the token
				// goes to the game, loginConfig runs and an update check starts for the user. Any
				// exception in these steps is only printed.
				if (token.isSuc()) {
					try {
						Log.i("solsavio", "get Token success !");
						hideProgressDialog(activity);
						SDKCallBack.onLoginResult(token);
						loginConfig(activity, token);
						SolsaVioVisionUpdate update = new SolsaVioVisionUpdate(activity, new SolsaVioCallBackListener.OnCallbackListener() {
							
							@Override
							public void callback(int code) {
								
							}
						});
						update.checkUpdte(activity,token.getUsername());
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					// The failure toast is posted to the UI thread and is shown only when the
					// token carries a message.
					activity.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							Log.i("solsavio", "get Token fail !");
							// login fail
							if (token.getMsg() != null) {
								ToastUtils.toastShow(activity, token.getMsg());
							}
						}
					});
					
				}
			}

			@Override
			public void onLogout() {
				// All logout bookkeeping is in logoutConfig.
				logoutConfig(activity);
				
			}

			@Override
			public void onPayResult(GRPayResult payResult) {
			}

			@Override
			public void onInitResult(GRInitResult initResult) {
			}

			@Override
			public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
				// Permission results reaching GRSDK are passed straight on to the game callback.
				SDKCallBack.onRequestPermissionsResult(requestCode, permissions, grantResults);
			}
		});
	}
	
	/**
	 * Marks the session as logged in. In GR mode it copies the session's check_verified value into
	 * GrAPI; in channel mode that flag keeps whatever GrAPI holds.
	 */
	private void loginConfig (Activity activity, GRToken token) {
		ImageUtils.setSharePreferences(activity, "GR_COM_PLATFORM_SUCCESS", true);
		ImageUtils.setSharePreferences(activity, "solsavio_is_logined", true);
		if (loginPlatformFlag.equals(GRPLATFORM)) {
			if (GrBaseInfo.getInstance().getSessionObj(activity).getCheck_verified() == 1) {
				GrAPI.getInstance().grSetCheckVerified(true);
			} else {
				GrAPI.getInstance().grSetCheckVerified(false);
			}
		}
		if (GrAPI.getInstance().getCheckVerified()) {
			// Integer.parseInt turns the mode flag into the int passed on: 1 in GR mode and 0 in
			// channel mode.
			SolsavioAddictionCheck.getInstance().start(activity, Integer.parseInt(loginPlatformFlag));
		} 
		// The age warning tips shown at the start of sdkLogin are dismissed once login completes.
		SolsavioAddictionCheck.getInstance().ageWarnTipsDismiss(activity);
		Log.i("solsavio", "dismiss age warn tips");
		
		SolsavioIM.getInstance().publishLogin(token.getUsername(), "log", 1);

		SolsavioCrash.getInstance().login(token.getUsername());
	}
	
	/**
	 * 注销
	 * @param activity
	 */
	private void logoutConfig (final Activity activity) {
		// Everything runs on the UI thread. The game is told first, then the token fields, the
		// login-success flag and the session are cleared. The age warning tips are shown again
		// because the user is now logged out.
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				android.util.Log.i("solsavio", "logout sdk inner");
				SDKCallBack.onLogoutResult(NetReturnCode.LOGOUT_ACCOUNT_SUCCESS);
				clearUToken();
				ImageUtils.setSharePreferences(activity, "GR_COM_PLATFORM_SUCCESS", false);
				GrBaseInfo.getInstance().setSessionObj(activity,null);
				SolsavioIM.getInstance().publishMessage("LOGOUT", "log", 1);
				SolsavioAddictionCheck.getInstance().ageWarnTipsShow(activity);
				SolsavioCrash.getInstance().logout();
			}
		});

	}
	
	
	/**
	 * Clears the fields of the existing token object in place instead of replacing it, so anything
	 * holding that object sees the cleared values. Does nothing when no token exists.
	 */
	private void clearUToken(){
		if (GRSDK.getInstance().getUToken() != null) {
			GRSDK.getInstance().getUToken().setExtension(null);
			GRSDK.getInstance().getUToken().setSdkUserID(null);
			GRSDK.getInstance().getUToken().setSdkUsername(null);
			GRSDK.getInstance().getUToken().setSuc(false);
			GRSDK.getInstance().getUToken().setToken(null);
			GRSDK.getInstance().getUToken().setUserID(0);
			GRSDK.getInstance().getUToken().setUsername(null);
		}
	}

	
	/**
	 * isGetLoginType turns true once a usable login type is known. isLoginAfter records an
	 * sdkLogin call that came too early, so that the reply handler can repeat it.
	 */
	private boolean isGetLoginType = false;
	private boolean isLoginAfter = false;
	/**
	 * 登录接口
	 * @param activity
	 */
	public void sdkLogin(final Activity activity) {

		// The age warning tips are shown on every login attempt and dismissed in loginConfig after
		// success.
		SolsavioAddictionCheck.getInstance().ageWarnTipsShow(activity);

		// Before the login type is known, the call is remembered and the lookup is made again;
		// onGrRequestFinished calls sdkLogin once it sets isGetLoginType.
		if (!isGetLoginType) {
			Log.i("solsavio", "getlogin type fail");
			isLoginAfter = true;
			getLoginType(activity);
			return;
		}
		
		/**
		 * loginPlatformFlag由服务器通过getLoginPlatformFlag返回，为0的时候按照渠道方式处理
		 * 为其他值的时候，按照租号方式处理
		 */
		if (loginPlatformFlag == THIRDPLATFORM) {
			// In channel mode, the channel user plugin runs its own login on the UI thread.
			activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					SolsavioUser.getInstance().login();
				}
			});
			
		} else {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// In GR mode the game notice screen comes first, and its listener reports how
					// the SDK's login flow ended.
					GrShowGameNotice.getInstance().show(activity, new SolsaVioCallBackListener.OnLoginProcessListener() {
						@Override
						public void finishLoginProcess(int fromWhere) {
							switch (fromWhere) {
							// The value -1 means the user backed out, which is reported as a login
							// cancel.
							case -1:
								SDKCallBack.onLoginCancel();
								break;
							case 0:
								// The value 0 means the SDK login finished. The progress dialog
								// opened here is hidden in onAuthResult when the token succeeds.
								showProgressDialog(activity, "正在登陆游戏服务器，请稍后");
								// The session user name and session id go into the login JSON with
								// platflag "1".
								String jsonParam = getSolsavioLoginParam(GrBaseInfo.getInstance().getSessionObj(activity).getUname(), GrBaseInfo.getInstance().getSessionObj(activity).getSessionid(),
										deviceId, agentId, siteId, "1");
								// Stores the user name in the account history before the login
								// result is passed on.
								saveHistoryAccount(activity);
								GRSDK.getInstance().onLoginResult(jsonParam, activity);

								break;

							default:
								break;
							}
						}

						@Override
						public void finishLogoutProcess(int fromWhere) {
							// The token is cleared before GRSDK.onLogout is called.
							clearUToken();
							GRSDK.getInstance().onLogout();
						}
					});
				}
			});
		}
	}

	/**
	 * The user name is read from the current session, so this must run after the SDK login has
	 * stored that session.
	 */
	private void saveHistoryAccount(Context activity) {
		String userName = GrBaseInfo.getInstance().getSessionObj(activity).getUname();
		String history = ImageUtils.getStringKeyForValue(activity, "history_account");
		StringBuilder sb = new StringBuilder();
		// The newest name goes first, comma-separated: history "a1" plus login "b2" gives "b2,a1".
		// An empty name is never stored, and a name already in the history list is not added
		// again.
		if (!TextUtils.isEmpty(userName)) {
			if (!TextUtils.isEmpty(history)) {
				// Wrapping both sides in commas matches whole names only. With history "a12,b2",
				// login "a1" is not found in ",a12,b2," and is added, giving "a1,a12,b2".
				if (!("," + history + ",").contains("," + userName + ",")) {
					sb.append(userName).append(",").append(history);
					ImageUtils.setSharePreferences(activity, "history_account", sb.toString());
				}

			} else {
				sb.append(userName);
				ImageUtils.setSharePreferences(activity, "history_account", sb.toString());
			}
		}
	}
	
	
	/**
	 * Builds the JSON for an SDK-platform login. With org.json, putting a null value drops that
	 * key, so a null session id leaves "sessionid" out. If an exception occurs, the object is
	 * returned as built so far.
	 */
	private String getSolsavioLoginParam(String userName, String sessionId, String deviceid, String u_id, String s_id, String solsavioFlag) {
		JSONObject ext = new JSONObject();
	    try {
	        ext.put("openid", userName);
	        ext.put("sessionid", sessionId);
		    ext.put("uuid", deviceid);
	        ext.put("agent_id", u_id);
	        ext.put("site_id", s_id);
	        ext.put("platflag", solsavioFlag);
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	    return ext.toString();
	}
	
	/**
	 * The channel variant sends the user under "openid2" and carries no session id.
	 */
	private String getThirdLoginParam(String userName, String deviceid, String u_id, String s_id, String solsavioFlag) {
		JSONObject ext = new JSONObject();
		try {
			ext.put("openid2", userName);
			ext.put("uuid", deviceid);
			ext.put("agent_id", u_id);
			ext.put("site_id", s_id);
			ext.put("platflag", solsavioFlag);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ext.toString();
	}
	
	/**
	 * The pay request in progress. sdkPay sets it, the order reply adds the order id, extension,
	 * discount and paid amount, and the pay dialogs read it. A second sdkPay replaces it.
	 */
	private GRPayParams params;
	/**
	 * 支付接口
	 * @param activity
	 * @param payParams
	 */
	public void sdkPay(final Activity activity, final GRPayParams payParams) {
		
		params = payParams;

		// Payment always starts by fetching an order id; see getOrderId.
		getOrderId(activity);

	}
	
	/**
	 * These fields are copied from the order reply's data object. orderid is also what the pay
	 * success case publishes.
	 */
	private String orderid = "";
	private String ext = "";
	private String paid_amount = "";
	private String discount = "";
	
	/**
	 * The progress dialog opened here is hidden at the start of the "order" branch in
	 * onGrRequestFinished. The request runs on the thread pool with flag "order".
	 */
	private void getOrderId(final Activity activity) {
		showProgressDialog(activity, "正在获取订单号，请稍后...");
		SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				PayService.getInstance().getThirdOrderId(GrBaseInfo.getInstance().getAppId(activity),
						GrBaseInfo.getInstance().getAppKey(activity), GrBaseInfo.getInstance().getChannelId(activity),
						getThirdPayParam(activity), CommonFunctionUtils.getSolsavioGameVersion(activity),
						CommonFunctionUtils.getAgentId(activity), CommonFunctionUtils.getSiteId(activity), "order", GrConnectSDK.this);
			}
		});
	}
	
	/**
	 * Builds the order request JSON. Role fields are added only after submitExtendData has stored
	 * extraData, and all numbers are sent as strings.
	 */
	private String getThirdPayParam(Activity activity) {
		JSONObject ext = new JSONObject();
		
		try {
			if (extraData != null) {
				ext.put("role_create_time", extraData.getRoleCreateTime() + "")
						.put("fight", extraData.getPower() + "")
						.put("role_career", extraData.getProfession() + "");
				// Gender "男" gives role_sex 1, "女" gives 2, and anything else, or null, gives 0.
				int role_sex = 0;
				if (extraData.getGender() != null) {
					if (extraData.getGender().equals("男")) {
						role_sex = 1;
					} else if (extraData.getGender().equals("女")) {
						role_sex = 2;
					}
				}
				ext.put("role_sex", role_sex + "").put("vip_level", params.getVip() + "")
						.put("remain_currency", extraData.getMoneyNum() + "");
			}
	    	// The openid and userID come from the GRSDK token. If there is no token, the exception
	    	// is caught and the JSON holds only the role fields put before this point.
	    	ext.put("openid", GRSDK.getInstance().getUToken().getSdkUserID())
			.put("uuid", Util.getDeviceParams(activity))
	    	.put("userID", GRSDK.getInstance().getUToken().getUserID())
	    	.put("roleName", params.getRoleName())
	    	.put("role_id", params.getRoleId())
	    	.put("roleLevel", params.getRoleLevel() + "")
	    	.put("serverID", params.getServerId())
	    	.put("server_name", params.getServerName())
	    	.put("money", params.getPrice() + "")
	    	.put("product_id", params.getProductId())
	    	.put("product_name", params.getProductName())
	    	.put("product_desc", params.getProductDesc())
	    	.put("ext", params.getExtension() + "")
			.put("openkey",ImageUtils.getStringKeyForValue(activity,"YSDK_OPENKEY") + "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ext.toString();
	}
	
	/**
	 * At most one progress dialog exists at a time; show and hide both use this field.
	 */
	private GrProgressDialog loadingDialog = null;

	/**
	 * Returns at once if a dialog is already showing, so a second call keeps the first dialog and
	 * its title. The dialog cannot be cancelled by back press or outside touch.
	 */
	private void showProgressDialog(Activity context, String title) {

		if (loadingDialog != null) {
			return;
		}

		loadingDialog = new GrProgressDialog(context, android.R.style.Theme_Dialog,
				title);
		loadingDialog.setCancelable(false);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			public void onCancel(DialogInterface dialog) {
			}
		});
		loadingDialog.show();

	}

	/**
	 * Does nothing when no dialog exists. Setting the field to null lets the next show create a
	 * new dialog.
	 */
	private void hideProgressDialog(Activity context) {

		if (loadingDialog == null) {
			return;
		}
		loadingDialog.dismiss();
		loadingDialog = null;
	}
	
	/**
	 * Asks the server which pay flow to use and sends the current mode flag, the token user name
	 * and device ids. Inside a lambda, this is the enclosing GrConnectSDK, so the reply reaches
	 * onGrRequestFinished under flag "pay".
	 */
	private void doPay(final Activity activity) {
		SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(()->{
			String gameVersion = CommonFunctionUtils.getSolsavioGameVersion(activity);
			PayService.getInstance().getChargePlatformFlag(Util.getIntFromMateData(activity, "SOLSAVIO_GAME_ID") + "",
					ImageUtils.getIntKeyForValue(activity, "solsavio_login_platformType") + "",
					GRSDK.getInstance().getUToken().getUsername(),
					CommonFunctionUtils.getAgentId(activity),
					CommonFunctionUtils.getSiteId(activity),
					Util.getStringFromMateData(activity, "SOLSAVIO_CHANNEL_KEY") + "",
					gameVersion, loginPlatformFlag,
					Util.getDeviceParams(activity), Util.getMSADeviceParams(activity), "pay", this);

		});
	}
	
	/**
	 * Shared by every pay dialog. It turns dialog outcomes into GRSDK result codes, which
	 * setCallBackListener's onResult maps to SDKCallBack.onPayResult; other action values are
	 * ignored.
	 */
	private SolsaVioCallBackListener.OnPayProcessListener mSolsaVioCallBackOnPayProcessListener = new SolsaVioCallBackListener.OnPayProcessListener() {
		@Override
		public void finishPayProcess(int action) {
			switch (action) {
			case GRReturnCode.GR_COM_PLATFORM_SUCCESS:
				GRSDK.getInstance().onResult(GRCode.CODE_PAY_SUCCESS, "pay success");
				break;
			case GRReturnCode.GR_COM_PLATFORM_ERROR_PAY_FAIL:
				GRSDK.getInstance().onResult(GRCode.CODE_PAY_FAIL, "pay fail");
				break;
			case GRReturnCode.GR_COM_PLATFORM_ERROR_PAY_FINISH:
				GRSDK.getInstance().onResult(GRCode.CODE_PAY_FINISH, "pay finish");
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * The last role data the game reported. It stays null until the first submitExtendData call
	 * and feeds the order JSON and the pay dialogs.
	 */
	private GRUserExtraData extraData;
	/**
	 * 数据上报接口
	 * @param activity
	 * @param userExtraData
	 */
	public void submitExtendData(Activity activity, GRUserExtraData userExtraData) {
		
		// Stored first so that a later order request sees the newest role data.
		extraData = userExtraData;
		extraDataEnterGame(activity, userExtraData);
		// In channel mode the same data is also passed to the channel user plugin.
		if (loginPlatformFlag.equals(THIRDPLATFORM)) {
			SolsavioUser.getInstance().submitExtraData(userExtraData);
		} 
		
		// The data type only selects a log line here; the upload below runs for every type.
		switch (userExtraData.getDataType()) {
		case 1:
			Log.i("solsavio", "proxy");
			break;
		case 2:
			Log.i("solsavio", "create role");
			break;
		case 3:
			Log.i("solsavio", "enter game");
			break;
		case 4:
			Log.i("solsavio", "leavel up");
			break;
		case 5:
			Log.i("solsavio", "exit");
			break;

		default:
			break;
		}
		Log.i("solsavio", "createroletime : " + userExtraData.getRoleCreateTime() );
		

		// Collects the device and network details sent together with the role data.
		String s_id = CommonFunctionUtils.getSiteId(activity);
		String u_id = CommonFunctionUtils.getAgentId(activity);
		String network = NetUtils.getNetworkStateName(activity);
		String screen_resolution = ScreenUtils.getScreenResolution(activity);
		String system = Build.VERSION.RELEASE;
		String battery = ImageUtils.getIntKeyForValue(activity, "solsavio_phone_battery") + "";
		String processor_model = PhoneBaseInfoHelper.getCpuName(activity);
		String baseband = PhoneBaseInfoHelper.getBaseband_Ver();
		// Missing site or agent ids are only logged; the upload still runs with those values.
		if(s_id == null || "0".equals(s_id) || "".equals(s_id))
		{
			Log.i("feng", "不存在sid");
		}
		if(u_id == null || "0".equals(u_id) || "".equals(u_id))
		{
			Log.i("feng", "不存在uid");
		}
		// Without a token, the user id and user name are both sent as "nologin".
		SystemService.getInstance().upDataToServer(userExtraData, Util.getIntFromMateData(activity, "SOLSAVIO_GAME_ID") + "", 
				ImageUtils.getIntKeyForValue(activity, "solsavio_login_platformType") + "", GRSDK.getInstance().getUToken() == null ? "nologin" :  GRSDK.getInstance().getUToken().getUserID() + "", GRSDK.getInstance().getUToken() == null ? "nologin" :  GRSDK.getInstance().getUToken().getUsername() + "",
				u_id, s_id, network, screen_resolution,system,
				battery,processor_model,baseband);

	}
	
	/**
	 * The role id last reported as entering the game, so a repeated enter event for the same role
	 * is not sent again.
	 */
	private String enterRoleId = null;
	private void extraDataEnterGame(Activity activity, GRUserExtraData extraData) {
		// Only type 3 with a new role triggers grSetGamePlayerInfo. For example, entering role
		// "r1" twice calls it once, and then switching to "r2" calls it again.
		if (extraData.getDataType() == 3 && !extraData.getRoleID().equals(enterRoleId)) {
			enterRoleId = extraData.getRoleID();
			try {
				GrAPI.getInstance().grSetGamePlayerInfo(activity, extraData.getRoleID(), extraData.getRoleName(), extraData.getServerName());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * Builds a behaviour record from the action id, the device id and the static PhoneModel
	 * fields, then uploads it. When not logged in, uid is "0" and user_name is "null".
	 */
	public void uploadSDKBehavior(Context context, int sdk_action_id,String did) {
		if(did != null)
		{
			this.did = did;
		}
		GRSDKBehavior data = new GRSDKBehavior();
		data.setSdk_action_id(sdk_action_id);
		data.setDid(this.did);

		String s_id = CommonFunctionUtils.getSiteId(context);
		String u_id = CommonFunctionUtils.getAgentId(context);
		if(s_id == null || "0".equals(s_id) || "".equals(s_id))
		{
			Log.i("solsavio", "不存在sid");
		}
		if(u_id == null || "0".equals(u_id) || "".equals(u_id))
		{
			Log.i("solsavio", "不存在uid");
		}

		if (GrAPI.getInstance().grIsLogined(context)){
			data.setUid(GRSDK.getInstance().getUToken().getUserID() + "");
			data.setUser_name(GRSDK.getInstance().getUToken().getUsername() + "");
		} else {
			data.setUid("0");
			data.setUser_name("null");
		}
		// Only the network name is refreshed on each call; the other PhoneModel values are read as
		// they currently stand.
		PhoneModel.network = NetUtils.getNetworkStateName(context);
		data.setAgent_id(u_id);
		data.setSite_id(s_id);
		data.setDevice_id(PhoneModel.device_id);
		data.setChannel_id(GrBaseInfo.getInstance().getChannelId(context));
		data.setGame_id(GrBaseInfo.getInstance().getAppId(context));
		data.setDevice_brand(PhoneModel.device_brand);
		data.setDevice_model(PhoneModel.device_model);
		data.setSystem_version(PhoneModel.system);
		data.setNetwork(PhoneModel.network);
		data.setApp_version(PhoneModel.app_version);
		data.setOaid(PhoneModel.oaid);
		data.setMemory(PhoneModel.memory);
		data.setRemain_memory(PhoneModel.remain_memory);
		data.setCpu_name(PhoneModel.processor_model);
		data.setCpu_count(PhoneModel.cpu_count);
		data.setCpu_max_frequency(PhoneModel.cpu_max_frequency);
		data.setDisk_size(PhoneModel.disk_size);
		data.setRemain_disk_size(PhoneModel.remain_disk_size);
		data.setResolution(PhoneModel.screen_resolution);

		SystemService.getInstance().upDataSDKBehaviorToServer(data);
	}
	
	/**
	 * 退出接口
	 * @param activity
	 */

	public void sdkExit(final Activity activity) {
		// Behaviour 44 is uploaded on every exit request, before the exit path is chosen.
		GrAPI.getInstance().grUploadSDKBehavior(activity, 44);
		Log.i("solsavio", "exit");
		// A channel handles exit itself only in channel mode, and only if its plugin supports
		// "exit"; every other case shows the SDK's own exit dialog.
		if (isSupportExit()) {
			activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					SolsavioUser.getInstance().exit();
				}
			});
			
		} else {
			activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
				
					GrExitDialog grExitDialog = new GrExitDialog(activity, new GrExitDialog.GrExitListener() {
			
						@Override
						public void exitSuccess(int resultCode) {
							// After the dialog confirms the exit, behaviour 48 is uploaded,
							// messaging stops, the float view is removed and the token fields are
							// cleared. Only then is the game told through onExit.
							GrAPI.getInstance().grUploadSDKBehavior(activity, 48);
		
							SolsavioIM.getInstance().stop();
		
							GrFloatView.getInstance().onDestroyFloatView();
							
							if (GRSDK.getInstance().getUToken() != null) {
								GRSDK.getInstance().getUToken().setExtension(null);
								GRSDK.getInstance().getUToken().setSdkUserID(null);
								GRSDK.getInstance().getUToken().setSdkUsername(null);
								GRSDK.getInstance().getUToken().setSuc(false);
								GRSDK.getInstance().getUToken().setToken(null);
								GRSDK.getInstance().getUToken().setUserID(0);
								GRSDK.getInstance().getUToken().setUsername(null);
							}
							SDKCallBack.onExit();
							
						}
					});
			
					
					grExitDialog.show();
				}
			});

		}
		
	}
	
	/**
	 * 注销接口
	 * @param activity
	 */

	public void sdkLogout(final Activity activity) {
		
		Log.i("solsavio", "logout");
		// In channel mode the channel plugin logs out. Otherwise grLogout runs, and its callback,
		// whatever code it carries, cleans up on the UI thread.
		if (loginPlatformFlag.equals(THIRDPLATFORM)) {
			SolsavioUser.getInstance().logout();
		} else {
			GrAPI.getInstance().grLogout(activity, new SolsaVioCallBackListener.OnCallbackListener() {
				@Override
				public void callback(int code) {
					activity.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							GrFloatView.getInstance().onDestroyFloatView();
							// The logout result is sent only when a token exists.
							// setCallBackListener maps that result to SDKCallBack.onLogoutResult.
							if (GRSDK.getInstance().getUToken() != null) {
								GRSDK.getInstance().getUToken().setExtension(null);
								GRSDK.getInstance().getUToken().setSdkUserID(null);
								GRSDK.getInstance().getUToken().setSdkUsername(null);
								GRSDK.getInstance().getUToken().setSuc(false);
								GRSDK.getInstance().getUToken().setToken(null);
								GRSDK.getInstance().getUToken().setUserID(0);
								GRSDK.getInstance().getUToken().setUsername(null);
								Log.i("solsavio", "logout game inner");
								GRSDK.getInstance().onResult(NetReturnCode.LOGOUT_ACCOUNT_SUCCESS, "logout success");
							}
						}
					});
				}
			});

		}
		
		
	}
	
	/**
	 * Asks the server whether the register protocol is on. The reply arrives under flag
	 * "REGISTER_PROTOCOL_STATE", and any exception raised while sending is only printed.
	 */
	public void getRegisterProtocolState(final Activity activity) {
		SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
			
			@Override
			public void run() {
				try {
					SystemService.getInstance().getRegisterProtocolState(GrAPI.getInstance().grSolsavioGameID(activity), "REGISTER_PROTOCOL_STATE",
							GrConnectSDK.this);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Asks the server for the bind-phone gift rule state; the reply arrives under flag
	 * "GAME_BIND_PHONE_GIFT_RULE".
	 */
	public void getGameBindPhoneGiftRule(final Activity activity) {
		SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {

			@Override
			public void run() {
				try {
					SystemService.getInstance().getGameBindPhoneGiftRule(GrAPI.getInstance().grSolsavioGameID(activity), "GAME_BIND_PHONE_GIFT_RULE",
							GrConnectSDK.this);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Only channel mode can hand exit to the channel plugin; GR mode always returns false.
	 */
	private boolean isSupportExit() {
		if (loginPlatformFlag.equals(THIRDPLATFORM)) {
			return SolsavioUser.getInstance().isSupport("exit");
		} else {
			return false;
		}
		
	}
	
	/**
	 * 该方法调用可判断SDK是租号模式还是渠道模式
	 * @return true则为渠道模式，false则为租号模式
	 */
	public boolean isSupportThird(){
		if (loginPlatformFlag.equals(THIRDPLATFORM)) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Returns null until initSDK has stored a callback.
	 */
	public GrSDKCallBack getCallBackListener() {
		if (SDKCallBack != null) {
			return SDKCallBack;
		}
		return null;
	}
	
	
	/**
	 * This and each lifecycle method below pass the host activity's call unchanged to GRSDK, so
	 * the game must call them from the matching activity methods.
	 */
	public void onCreate(Bundle savedInstanceState) {
		GRSDK.getInstance().onCreate(savedInstanceState);
	}

	
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		GRSDK.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	
	public void onStart() {
		GRSDK.getInstance().onStart();
	}

	
	public void onPause() {
		GRSDK.getInstance().onPause();
	}

	
	public void onResume() {
		GRSDK.getInstance().onResume();
	}

	
	public void onNewIntent(Intent newIntent) {
		GRSDK.getInstance().onNewIntent(newIntent);
	}

	
	public void onStop() {
		GRSDK.getInstance().onStop();
	}

	
	public void onDestroy() {
		GRSDK.getInstance().onDestroy();
	}

	
	public void onRestart() {
		GRSDK.getInstance().onRestart();
	}

	
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		GRSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	
	public void onConfigurationChanged(final Configuration newConfig) {
		GRSDK.getInstance().onConfigurationChanged(newConfig);
	}

	
	public void onSaveInstanceState(final Bundle outState) {
		GRSDK.getInstance().onSaveInstanceState(outState);
	}


	@Override
	public void onGrRequestFinished(String flag, Object object) {
		
		// Each branch matches the flag passed when its request was made; any unknown flag is
		// ignored.
		if (flag.equals("login")) {
			String result = (String)object;
			if (result != null) {
				// Any non-null reply other than "-1" counts as success. "1" selects GR mode and
				// reports init success with no user plugin, while "0" or any other value selects
				// channel mode and starts GRSDK.init.
				if (!result.equals(FAILPLATFORM)) {
					getKfadress(GRSDK.getInstance().getContext());
					getRegisterProtocolState(GRSDK.getInstance().getContext());
					getGameBindPhoneGiftRule(GRSDK.getInstance().getContext());
					isGetLoginType = true;
					Log.i("solsavio", "isGetLoginType : " + isGetLoginType );
					SolsavioManage.getInstance().activateGame(GRSDK.getInstance().getApplication());
					if (result.equals(GRPLATFORM)) {
						loginPlatformFlag = GRPLATFORM;
						GRSDK.getInstance().onResult(GRCode.CODE_INIT_SUCCESS, "init success");
						GRSDK.getInstance().onResult(GRCode.CODE_NOT_INIT_USERPLUGIN,"not init userPlugin");
					} else {
						loginPlatformFlag = THIRDPLATFORM;
						GRSDK.getInstance().init(GRSDK.getInstance().getContext());
					}
					SolsavioAddictionCheck.getInstance().init();
					// A login requested before this reply is run now, and the marker is cleared so
					// it runs only once.
					if (isLoginAfter == true) {
						sdkLogin(GRSDK.getInstance().getContext());
						isLoginAfter = false;
					}
					if (isGetLoginType) {

					}
				} else {
					// A "-1" reply keeps isGetLoginType false, so the next sdkLogin asks again.
					isGetLoginType = false;
				}



			} else {
				// 使用域名备用时，按本地配置的渠道号继续初始化
				if (GRSDK.getInstance().getBackup()) {
					android.util.Log.e("solsavio", " get domain = " + GRSDK.getInstance().getDomain());
					// A null reply with the backup domain in use takes the mode from local
					// meta-data instead: SOLSAVIO_CHANNELID 0 means GR platform, any other value
					// means third-party. The same setup as for a server reply then runs on the UI
					// thread.
					GRSDK.getInstance().getContext().runOnUiThread(new Runnable(){
						@Override
						public void run() {
							isGetLoginType = true;
							getKfadress(GRSDK.getInstance().getContext());
							getRegisterProtocolState(GRSDK.getInstance().getContext());
							getGameBindPhoneGiftRule(GRSDK.getInstance().getContext());
							SolsavioManage.getInstance().activateGame(GRSDK.getInstance().getApplication());

							if (Util.getIntFromMateData(GRSDK.getInstance().getApplication(), "SOLSAVIO_CHANNELID") == 0) {
								loginPlatformFlag = GRPLATFORM;
								GRSDK.getInstance().onResult(GRCode.CODE_INIT_SUCCESS, "init success");
								GRSDK.getInstance().onResult(GRCode.CODE_NOT_INIT_USERPLUGIN,"not init userPlugin");
							} else {
								loginPlatformFlag = THIRDPLATFORM;
								GRSDK.getInstance().init(GRSDK.getInstance().getContext());
							}
							SolsavioAddictionCheck.getInstance().init();
							if (isLoginAfter) {
								sdkLogin(GRSDK.getInstance().getContext());
								isLoginAfter = false;
							}
						}
					});
				} else {
					// With no reply and no backup domain, only a network error toast is shown, and
					// isGetLoginType stays unchanged.
					GRSDK.getInstance().getContext().runOnUiThread(new Runnable(){
						@Override
						public void run() {
							ToastUtils.toastShow(GRSDK.getInstance().getContext(), GrRUtil.getString(GRSDK.getInstance().getContext(), "gr_network_error"));
						}
					});
				}


				android.util.Log.i("solsavio", "login isGetLoginType : " + isGetLoginType);
			}
		} else if (flag.equals("order")) {
			String result = (String) object;
			
			// The dialog is hidden before any check, so every exit from this branch, including the
			// silent returns below, removes the dialog opened in getOrderId. A missing or
			// unreadable reply ends the pay, so the next grPay can order again.
			hideProgressDialog(GRSDK.getInstance().getContext());
			if (result == null || !result.startsWith("{")) {
				GrAPI.GETORDER_STATU = 4;
				return;
			}  
			JSONObject obj = null;
			try {
				obj = new JSONObject(result);
			} catch (JSONException e1) {
				GrAPI.GETORDER_STATU = 4;
				e1.printStackTrace();
				return;
			}
			// When ret is "1", the order fields are copied into params, and the server's ext
			// replaces the game's extension. The order id is saved, and doPay is posted to the UI
			// thread, which then moves the request back onto the pool.
			String ret = obj.optString("ret");
			try {
				if (ret.equals("1")) {
					String data = obj.optString("data");
					JSONObject dataObj = new JSONObject(data);
					orderid = dataObj.optString("orderID");
					paid_amount = dataObj.optString("paid_amount");
					discount = dataObj.optString("discount");
					ext = dataObj.optString("ext");
					params.setOrderID(orderid);

					// 使用网络请求返回的extension
					params.setExtension(ext);
					params.setDiscount(discount);
					params.setPaid_amount(paid_amount);

					ImageUtils.setSharePreferences(GRSDK.getInstance().getContext(), "solsavio_orderid", orderid);
					
					
					GRSDK.getInstance().getContext().runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							doPay(GRSDK.getInstance().getContext());
						}
					});
					
					return;
				} else {
					// Only ret "0" is handled further; any other value returns here.
					if (!ret.equals("0")) {
						return;
					}
					GrAPI.GETORDER_STATU = 4;
					// popup 1 shows the addiction dialog; otherwise the server's msg is shown as a
					// toast. A missing popup or msg throws and is caught below.
					int popup = obj.getInt("popup");
					if (popup == 1) {
						SolsavioAddictionCheck.getInstance().addictionShow(GRSDK.getInstance().getContext(), 0);
					} else {
						ToastUtils.toastShow(GRSDK.getInstance().getContext(), obj.getString("msg"));
					}
					
					return;
				}
			} catch (Exception e) {
				GrAPI.GETORDER_STATU = 4;
				e.printStackTrace();
				return;
			}
			
		}else if (flag.equals("pay")) {
			
			String result = (String) object;
			// Any non-null reply other than "-1" goes ahead, and the SOLSAVIO_CHANNEL_KEY meta-data
			// picks the branch. In each branch, result "1" opens the SDK's own pay dialog and
			// anything else hands params to SolsavioPay. A reply that does not start with "{" does
			// nothing beyond the status update at the end.
			if (result != null && !result.equals(FAILPLATFORM)) {
				
				// 支付金额过大
				if (params.getPrice() > maxPrice) {
					ToastUtils.toastShow(GRSDK.getInstance().getContext(), "充值金额过大，请重新选择");
					GrAPI.GETORDER_STATU = 4;
					return;
				}
				
				// Each channel-key branch has the same form. A reply starting with "{" is parsed,
				// "result" 1 opens that channel's SDK pay dialog, and anything else passes params
				// to SolsavioPay on the UI thread.
				if (Util.getStringFromMateData(GRSDK.getInstance().getContext(), "SOLSAVIO_CHANNEL_KEY").equals("YSDK")) {
					if (result == null || !result.startsWith("{")) {
						
					} else {
						JSONObject obj = null;
						try {
							obj = new JSONObject(result);
							String ret = obj.optString("result");
							
							if (ret.equals("1")) {
								

								// ratio defaults to 100 when the reply has no "ratio"; isalipay
								// defaults to 0.
								GrPayYsdkControl.createPayYsdkDialog(GRSDK.getInstance().getContext(), mSolsaVioCallBackOnPayProcessListener, params, 
										extraData, obj.optInt("ratio", 100), 
										obj.optInt("isalipay")).show();

							} else {
								
								GRSDK.getInstance().getContext().runOnUiThread(new Runnable() {

									@Override
									public void run() {
										Log.i("solsavio", "t pay : ");
										SolsavioPay.getInstance().pay(params);
									}
								});

								
							}
						} catch (JSONException e1) {
							ToastUtils.toastShow(GRSDK.getInstance().getContext(), GrRUtil.getString(GRSDK.getInstance().getContext(), "gr_network_error"));
							GrAPI.GETORDER_STATU = 4;
							e1.printStackTrace();
						}
						
						
					}
				} else if (Util.getStringFromMateData(GRSDK.getInstance().getContext(), "SOLSAVIO_CHANNEL_KEY").equals("Vivosdk")) {
					if (result == null || !result.startsWith("{")) {

					} else {
						JSONObject obj = null;
						try {
							obj = new JSONObject(result);
							String ret = obj.optString("result");
							// If "payinfo" is absent, jsonObject is null and the optInt calls
							// throw. The catch below then shows the network error toast.
							JSONObject jsonObject = obj.optJSONObject("payinfo");

							if (ret.equals("1")) {

								GrPayVivoControl.createPayVivoDialog(GRSDK.getInstance().getContext(), mSolsaVioCallBackOnPayProcessListener, params,
										extraData, obj.optInt("ratio", 100),
										jsonObject.optInt("hide_alipay"),
										jsonObject.optInt("hide_wx")).show();

							} else {

								GRSDK.getInstance().getContext().runOnUiThread(new Runnable(){

									@Override
									public void run() {
										Log.i("solsavio", "t pay : ");
										SolsavioPay.getInstance().pay(params);
									}
								});


							}
						} catch (Exception e1) {
							ToastUtils.toastShow(GRSDK.getInstance().getContext(), GrRUtil.getString(GRSDK.getInstance().getContext(), "gr_network_error"));
							GrAPI.GETORDER_STATU = 4;
							e1.printStackTrace();
						}


					}
				} else if (Util.getStringFromMateData(GRSDK.getInstance().getContext(), "SOLSAVIO_CHANNEL_KEY").equals("Opposdk")) {
					if (result == null || !result.startsWith("{")) {

					} else {
						JSONObject obj = null;
						try {
							obj = new JSONObject(result);
							String ret = obj.optString("result");
							JSONObject jsonObject = obj.optJSONObject("payinfo");

							if (ret.equals("1")) {

								GrPayOppoDialog grPayOppoFragment = new GrPayOppoDialog(GRSDK.getInstance().getContext(), mSolsaVioCallBackOnPayProcessListener, params, extraData,
										obj.optInt("ratio", 100),
										jsonObject.optInt("hide_alipay"),
										jsonObject.optInt("hide_wx"));
								grPayOppoFragment.show();

							} else {

								GRSDK.getInstance().getContext().runOnUiThread(new Runnable(){

									@Override
									public void run() {
										Log.i("solsavio", "t pay : ");
										SolsavioPay.getInstance().pay(params);
									}
								});


							}
						} catch (Exception e1) {
							ToastUtils.toastShow(GRSDK.getInstance().getContext(), GrRUtil.getString(GRSDK.getInstance().getContext(), "gr_network_error"));
							GrAPI.GETORDER_STATU = 4;
							e1.printStackTrace();
						}


					}
				} else if (Util.getStringFromMateData(GRSDK.getInstance().getContext(), "SOLSAVIO_CHANNEL_KEY").equals("Huaweisdk")) {
					if (result == null || !result.startsWith("{")) {

					} else {
						JSONObject obj = null;
						try {
							obj = new JSONObject(result);
							String ret = obj.optString("result");
							JSONObject jsonObject = obj.optJSONObject("payinfo");

							if (ret.equals("1")) {

								GrPayHuaweiDialog grPayHuaweiFragment = new GrPayHuaweiDialog(GRSDK.getInstance().getContext(), mSolsaVioCallBackOnPayProcessListener, params, extraData,
										obj.optInt("ratio", 100),
										jsonObject.optInt("hide_alipay"),
										jsonObject.optInt("hide_wx"));
								grPayHuaweiFragment.show();

							} else {

								GRSDK.getInstance().getContext().runOnUiThread(new Runnable(){

									@Override
									public void run() {
										Log.i("solsavio", "t pay : ");
										SolsavioPay.getInstance().pay(params);
									}
								});


							}
						} catch (Exception e1) {
							ToastUtils.toastShow(GRSDK.getInstance().getContext(), GrRUtil.getString(GRSDK.getInstance().getContext(), "gr_network_error"));
							GrAPI.GETORDER_STATU = 4;
							e1.printStackTrace();
						}


					}
				} else if (Util.getStringFromMateData(GRSDK.getInstance().getContext(), "SOLSAVIO_CHANNEL_KEY").equals("Xiaomisdk")) {
					if (result == null || !result.startsWith("{")) {

					} else {
						JSONObject obj = null;
						try {
							obj = new JSONObject(result);
							String ret = obj.optString("result");
							JSONObject jsonObject = obj.optJSONObject("payinfo");

							if (ret.equals("1")) {

								GrPayXiaomiControl.createPayXiaomiDialog(GRSDK.getInstance().getContext(), mSolsaVioCallBackOnPayProcessListener, params,
										extraData, obj.optInt("ratio", 100),
										jsonObject.optInt("hide_alipay"),
										jsonObject.optInt("hide_wx")).show();

							} else {

								GRSDK.getInstance().getContext().runOnUiThread(new Runnable(){

									@Override
									public void run() {
										Log.i("solsavio", "t pay : ");
										SolsavioPay.getInstance().pay(params);
									}
								});


							}
						} catch (Exception e1) {
							ToastUtils.toastShow(GRSDK.getInstance().getContext(), GrRUtil.getString(GRSDK.getInstance().getContext(), "gr_network_error"));
							GrAPI.GETORDER_STATU = 4;
							e1.printStackTrace();
						}


					}
				}else {
					if (result == null || !result.startsWith("{")) {
						
						
					} else {
						JSONObject obj = null;
						try {
							obj = new JSONObject(result);
							String ret = obj.optString("result");
							JSONObject jsonObject = obj.optJSONObject("payinfo");
							
							// In the default branch the hide flags are copied into params before
							// result is checked, so both the SDK dialog and SolsavioPay see them.
							params.setHideAlipay(jsonObject.optInt("hide_alipay"));
							params.setHideWx(jsonObject.optInt("hide_wx"));
							params.setHideUpmp(jsonObject.optInt("hide_union_pay"));
							if (ret.equals("1")) {
								
								new GrPayDialog(GRSDK.getInstance().getContext(), mSolsaVioCallBackOnPayProcessListener, params, 
										extraData).show();
								// The price is saved when the SDK's own dialog opens.
								ImageUtils.setSharePreferences(GRSDK.getInstance().getContext(), "solsavio_pay_price", params.getPrice());
							} else {
								// For the plugin path, the alipay way and hide flags are saved to
								// preferences as well, before SolsavioPay is called.
								ImageUtils.setSharePreferences(GRSDK.getInstance().getContext(), "solsavio_alipay_way", obj.optInt("alipay_way"));
								ImageUtils.setSharePreferences(GRSDK.getInstance().getContext(), "solsavio_hide_alipay", jsonObject.optInt("hide_alipay"));
								ImageUtils.setSharePreferences(GRSDK.getInstance().getContext(), "solsavio_hide_wx", jsonObject.optInt("hide_wx"));
								ImageUtils.setSharePreferences(GRSDK.getInstance().getContext(), "solsavio_hide_upmp", jsonObject.optInt("hide_union_pay"));

								GRSDK.getInstance().getContext().runOnUiThread(new Runnable(){

									@Override
									public void run() {
										Log.i("solsavio", "t pay : ");
										SolsavioPay.getInstance().pay(params);
									}
								});
							}
						} catch (Exception e1) {
							ToastUtils.toastShow(GRSDK.getInstance().getContext(), GrRUtil.getString(GRSDK.getInstance().getContext(), "gr_network_error"));
							GrAPI.GETORDER_STATU = 4;
							e1.printStackTrace();
						}
						
						
					}
				}
				
				
			} else {
				
				// A null or "-1" pay reply only shows a network error toast.
				ToastUtils.toastShow(GRSDK.getInstance().getContext(), GrRUtil.getString(GRSDK.getInstance().getContext(), "gr_network_error"));
			}
			
			// Every pay reply that does not return early, a successful dialog opening included,
			// sets GrAPI.GETORDER_STATU to 4 here.
			GrAPI.GETORDER_STATU = 4;
		} else if (flag.equals("REGISTER_PROTOCOL_STATE")) {
			String result = (String)object;
			JSONObject obj = null;
			try {
				obj = new JSONObject(result);
				int ret = obj.getInt("ret");
				// Only ret 1 with state 1 stores true; any other ret or state stores false. An
				// unreadable reply is only printed and leaves the stored value unchanged.
				if (ret == 1) {
					JSONObject data = obj.getJSONObject("data");
					int registerProtocolState = data.getInt("state");
					if (registerProtocolState == 1) { // 协议开启
						ImageUtils.setSharePreferences(GRSDK.getInstance().getContext(), "REGISTER_PROTOCOL_STATE", true);
					} else {
						ImageUtils.setSharePreferences(GRSDK.getInstance().getContext(), "REGISTER_PROTOCOL_STATE", false);
					}
				} else {
					ImageUtils.setSharePreferences(GRSDK.getInstance().getContext(), "REGISTER_PROTOCOL_STATE", false);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (flag.equals("GAME_BIND_PHONE_GIFT_RULE")) {
			String result = (String)object;
			JSONObject obj = null;
			try {
				obj = new JSONObject(result);
				int ret = obj.getInt("ret");
				// Same rule as the protocol state. Because initSDK resets this flag to false, an
				// unreadable reply leaves it false.
				if (ret == 1) {
					JSONObject data = obj.getJSONObject("data");
					int gameBindPhoneGiftRule = data.getInt("state");
					if (gameBindPhoneGiftRule == 1) { // 规则开启
						ImageUtils.setSharePreferences(GRSDK.getInstance().getContext(), "GAME_BIND_PHONE_GIFT_RULE", true);
					} else {
						ImageUtils.setSharePreferences(GRSDK.getInstance().getContext(), "GAME_BIND_PHONE_GIFT_RULE", false);
					}
				} else {
					ImageUtils.setSharePreferences(GRSDK.getInstance().getContext(), "GAME_BIND_PHONE_GIFT_RULE", false);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}

/*
 * Runs the account flows against LoginService and SystemService: login, logout, password change
 * and recovery, phone binding, registration, random account creation and device info upload. Each
 * network path first calls init, which installs a private key and device id into the shared
 * ApplicationContext when either is missing. Results go back in one of three ways: as a Message on
 * the handler stored by setHandler, through static listeners on SolsaVioCallBackListener, or
 * through GrRequestSend.doGrRequestFinished with the main-looper handler. The session object lives
 * in GrBaseInfo. Login saves it, and the binding, password and logout calls read its session id or
 * user fields from there.
 */
package com.solsavio.mobile;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.solsavio.mobile.base.CommonFunctionUtils;
import com.solsavio.mobile.base.GRReturnCode;
import com.solsavio.mobile.base.GrRequestCallback;
import com.solsavio.mobile.base.GrRequestSend;
import com.solsavio.mobile.base.NetReturnCode;
import com.solsavio.mobile.base.PhoneBaseInfoHelper;
import com.solsavio.mobile.base.WeakHandler;
import com.solsavio.mobile.dialog.GrLoginDialog;
import com.solsavio.mobile.floatView.GrFloatView;
import com.solsavio.mobile.log.Log;
import com.solsavio.mobile.status.GrBaseInfo;
import com.solsavio.mobile.utils.SolsaVioThreadManager;
import com.solsavio.mobile.utils.ImageUtils;
import com.solsavio.sdk.net.context.ApplicationContext;
import com.solsavio.sdk.net.model.CommenHttpResult;
import com.solsavio.sdk.net.model.EncryptType;
import com.solsavio.sdk.net.model.FastRegResult;
import com.solsavio.sdk.net.model.LoginInfo;
import com.solsavio.sdk.net.model.LoginReturn;
import com.solsavio.sdk.net.model.PhoneModel;
import com.solsavio.sdk.net.model.RegisterModel;
import com.solsavio.sdk.net.service.LoginService;
import com.solsavio.sdk.net.service.SystemService;
import com.solsavio.sdk.net.utilss.MD5;
import com.solsavio.statistics.util.NetUtils;
import com.solsavio.statistics.util.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class GrLoginControl {
	private static final String TAG = "solsavio";
	/**
	 * Created lazily by getInstance. The constructor also fills the static service fields, so
	 * those services exist only after the first getInstance call.
	 */
	private static GrLoginControl loginControl = null;

	/**
	 * The last login dialog handed out by either createLoginDialog overload, kept so that
	 * clearAllDialog can dismiss it.
	 */
	private static GrLoginDialog loginDialog = null;

	/**
	 * Optional receiver for LoginThread results. When it is null, LoginThread falls back to
	 * SolsaVioCallBackListener.onLoginProcessListener.
	 */
	private static WeakHandler handler;
	/**
	 * Bound to the main looper, so callbacks posted through GrRequestSend run on the UI thread.
	 */
	private static WeakHandler mainLoopHandler;
	private static SystemService systemService;
	private static LoginService loginService;
	/**
	 * Called after every successful login, from both LoginThread and startAutoLogin, on whatever
	 * thread ran that login.
	 */
	private static GrListeners.OnLoginSendListener onLoginSendListener;

	public static void setOnLoginSendListener(GrListeners.OnLoginSendListener listener) {
		onLoginSendListener = listener;
	}

	/**
	 * The first call creates both the instance and the main-looper handler. Every later call
	 * returns the same object.
	 */
	public static GrLoginControl getInstance() {
		if (null == loginControl) {
			synchronized (GrLoginControl.class) {
				loginControl = new GrLoginControl();
				mainLoopHandler = new WeakHandler(Looper.getMainLooper());
			}
		}
		return loginControl;
	}


	private GrLoginControl() {
		systemService = new SystemService();
		loginService = new LoginService();
	}

	public WeakHandler getHandler() {
		return handler;
	}

	/**
	 * Rebuilds the main-looper handler if it is missing, so that request callbacks always have a
	 * handler to post to.
	 */
	public static WeakHandler getMainLoopHandler() {
		if (mainLoopHandler == null) {
			mainLoopHandler = new WeakHandler(Looper.getMainLooper());
		}
		return mainLoopHandler;
	}

	/**
	 * The handler is stored in a static field, so it applies to every later LoginThread. The
	 * method returns the singleton so calls can be chained.
	 */
	public GrLoginControl setHandler(WeakHandler handler) {
		GrLoginControl.handler = handler;
		return getInstance();
	}

	/**
	 * Saves the current network name into PhoneModel, then runs the login off the calling thread.
	 * The outcome arrives through the handler or listener used at the end of LoginThread.run.
	 */
	public void startLoginThread(Context context,
								 String account, String pwd, boolean isInput,String battery) {
		PhoneModel.network = NetUtils.getNetworkStateName(context);

		LoginThread thread = new LoginThread(context,account, pwd,isInput,battery);
		thread.start();

	}
	/**
	 * Returns the first entry, or a new empty LoginInfo when the list is null or empty, so callers
	 * can call getU and getP without a null check. The context is not used.
	 */
	public static LoginInfo getLastLoginInfo(Context context, List<LoginInfo> list){
		LoginInfo info = new LoginInfo();
		if(list != null && list.size() > 0){
			info = list.get(0);
		}
        return info;
    }
	/**
	 * Fills the shared GrLoginDialog instance with the given credentials and records it for
	 * clearAllDialog.
	 */
	public static GrLoginDialog createLoginDialog(Activity activity,
												 String mAccount,String mPassword,boolean isInput) {

		loginDialog = GrLoginDialog.getInstance(activity);
		loginDialog.setAccountText(mAccount);
		loginDialog.setPasswordText(mPassword);
		loginDialog.setIsInput(isInput);
		return loginDialog;

	}
	/**
	 * Builds the account dropdown from the merged list and prefills the fields from its first
	 * entry. Example: with a null server list and history "a,b", the dialog shows account a, whose
	 * password field was never set.
	 */
	public static GrLoginDialog createLoginDialog(Activity activity,
												  List<LoginInfo> list,boolean isInput) {

		loginDialog = GrLoginDialog.getInstance(activity);

		List<LoginInfo> accountList = changeList(activity,list);

		LoginInfo lastLoginInfo = getLastLoginInfo(activity, accountList);
		loginDialog.setAccountText(lastLoginInfo.getU());
		loginDialog.setPasswordText(lastLoginInfo.getP());
		loginDialog.setIsInput(isInput);
		GrLoginDialog.setList(accountList);
		return loginDialog;

	}

	// Merges the server account list with locally stored history accounts, which fill it up to 14 entries
	private static List<LoginInfo> changeList(Context context,List<LoginInfo> list){
		String history = ImageUtils.getStringKeyForValue(context, "history_account");
		List<LoginInfo> accountList = new ArrayList<>();
		// With no stored history, the result is simply a copy of the server list, or an empty list
		// when that list is null.
		if(!TextUtils.isEmpty(history)){
			List<String> historyList = new ArrayList<>();
			// A single stored account has no comma, so the string is split only when one is
			// present.
			if(history.contains(",")){
				String[] str = history.split(",");
				historyList = Arrays.asList(str);
			}else {
				historyList.add(history);
			}
			// Server entries come first and keep their passwords. History names are appended only
			// if they are new and only while the total is under 14. Example: 12 server entries and
			// 5 new history names give 14 entries, and the last 3 names are dropped.
			if(list != null && list.size() >= 0){
				accountList.addAll(list);
				if(list.size() < 14){

					List<String> tempList = new ArrayList<>();
					for(LoginInfo loginInfo : list){
						tempList.add(loginInfo.getU());
					}
					for(String s : historyList){
						if(!tempList.contains(s) && accountList.size() < 14){
							LoginInfo tempInfo = new LoginInfo();
							tempInfo.setU(s);
							accountList.add(tempInfo);
						}
					}

				}
			}else {
				// With a null server list, every history name becomes an entry with only its
				// account set.
				for(String s : historyList){
					LoginInfo loginInfo = new LoginInfo();
					loginInfo.setU(s);
					accountList.add(loginInfo);
				}
			}
		}else {
			if(list != null){
				accountList.addAll(list);
			}
		}

		return accountList;
	}


	/**
	 * Performs one login on its own thread and reports the result. It is an inner class, so
	 * instances come from startLoginThread on the singleton.
	 */
	public class LoginThread extends Thread {
		private String account;
		private String password;
		private String battery;
		private boolean isInput;
		private Context context;

		public LoginThread(Context context,String account, String password,boolean isInput,String battery) {
			this.account = account;
			this.password = password;
			this.isInput = isInput;
			this.context = context;
			this.battery = battery;
		}

		public void run() {
			LoginReturn loginReturn = null;
			Message msg = new Message();
			int  what = 0;
			try {
				
				// init has to run before login because the request depends on the key and UDID it
				// installs. A throw in either step leaves loginReturn null.
				init(context);
				// When isInput is true the password was typed, so it is sent as EncryptType.no.
				// Otherwise it is the saved MD5 value and is sent as md5.
				loginReturn = loginService.login(account, password,isInput ? EncryptType.no : EncryptType.md5, GrBaseInfo.getInstance().getAppId(context), CommonFunctionUtils.getAgentId(context),CommonFunctionUtils.getSiteId(context),
						CommonFunctionUtils.getSolsavioGameVersion(context),GrBaseInfo.getInstance().getChannelId(context),battery,NetUtils.getNetworkStateName(context));

			} catch (Exception e) {
				Log.d(TAG, "LoginThread exception:" + e.toString());
				e.printStackTrace();
			}
			Log.i(TAG, "status:" + loginReturn);
			// A null result can only come from a thrown request, so it is reported as a network
			// error.
			if (loginReturn == null) {
				what = NetReturnCode.NET_RETURN_NET_ERROR;

			} else {
				msg.obj = loginReturn;
				if (loginReturn.getRet() == 1) {
					// The session is saved first, so that the session-based calls that follow a
					// login can read it.
					GrBaseInfo.getInstance().setSessionObj(context, loginReturn);
					what = NetReturnCode.LOGIN_SUCCESS;
					ImageUtils.setSharePreferences(context, "solsavio_account", account);
					// Typed passwords are hashed here, so the saved value has the same form that a
					// later non-input login sends as md5.
					ImageUtils.setSharePreferences(context, "solsavio_password", isInput ? MD5.getMD5String(password) : password);
					//在菜单按钮登陆时,保存登录状态
					if (Util.getIntFromMateData(context, "SOLSAVIO_VERSION_TAG") == 1) {
						ImageUtils.setSharePreferences(context, "solsavio_login", true);
					}
					if (onLoginSendListener != null) {
						onLoginSendListener.onLoginSendListenr();
					}

					//开启浮窗
					startFloatViewService((Activity) context);
				} else if (loginReturn.getError() == -5) {

					what = NetReturnCode.LOGIN_ERROR_PARAM;
					ImageUtils.setSharePreferences(context, "solsavio_login", false);
				} else if (loginReturn.getError() == -2) {

					what = NetReturnCode.LOGIN_ERROR_FORMAT;
					ImageUtils.setSharePreferences(context, "solsavio_login", false);
				} else {

					what = NetReturnCode.NET_RETURN_SERVER_MSG;
					ImageUtils.setSharePreferences(context, "solsavio_login", false);
				}
			}

			// Converts what into the GRReturnCode value used when no handler is set.
			// LOGIN_ERROR_FORMAT and server messages both become LOGIN_FAIL.
			int result = 1;

			if (what == NetReturnCode.LOGIN_SUCCESS) {
				result = GRReturnCode.GR_COM_PLATFORM_SUCCESS;
			} else if (what == NetReturnCode.NET_RETURN_NET_ERROR) {
				result = GRReturnCode.GR_COM_PLATFORM_ERROR_NETWORK_FAIL;
			} else {
				if (what == NetReturnCode.LOGIN_ERROR_PARAM) {
					result = GRReturnCode.GR_COM_PLATFORM_ERROR_PARAM;
				} else {
					result = GRReturnCode.GR_COM_PLATFORM_ERROR_LOGIN_FAIL;
				}
			}

			// For any non-null result, msg.obj carries the LoginReturn, so a handler can read the
			// server's reply.
			msg.what = what;
			// The handler receives the NetReturnCode value. The fallback listener receives only
			// the GRReturnCode value.
			if (handler != null) {
				handler.sendMessage(msg);
			} else {
				if (SolsaVioCallBackListener.onLoginProcessListener != null) {
					SolsaVioCallBackListener.onLoginProcessListener.sendEmptyMessage(result);
				}
			}
		}
	}

	/**
	 * The caller is a worker thread, so the float view is started on the Activity's UI thread. Its
	 * exceptions are caught there so they cannot break the login flow.
	 */
	private void startFloatViewService(Activity context) {
		//启动悬浮窗
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					GrFloatView.getInstance().startFloatView(context);
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * Runs the same login on the calling thread and reports only through GrRequestSend. Unlike
	 * LoginThread, it never writes the solsavio_login flag.
	 */
	public void startAutoLogin(Context context,String account, String password,boolean isInput,String battery,final String flag,final GrRequestCallback grRequestCallback) {
		LoginReturn loginReturn = null;
		int  what = 0;
		try {

			init(context);
			loginReturn = loginService.login(account, password,isInput ? EncryptType.no : EncryptType.md5, GrBaseInfo.getInstance().getAppId(context), CommonFunctionUtils.getAgentId(context),CommonFunctionUtils.getSiteId(context),
					CommonFunctionUtils.getSolsavioGameVersion(context),GrBaseInfo.getInstance().getChannelId(context),battery,NetUtils.getNetworkStateName(context));

		} catch (Exception e) {
			Log.d(TAG, "LoginThread exception:" + e.toString());
			e.printStackTrace();
		}
		Log.d("activity", "status:" + loginReturn);
		if (loginReturn == null) {
			// A thrown request is reported here as LOGIN_FAIL, not as a network error, and the
			// method returns early.
			GrRequestSend.doGrRequestFinished(flag,GRReturnCode.GR_COM_PLATFORM_ERROR_LOGIN_FAIL,grRequestCallback,getMainLoopHandler());
			return;
		} else {
			if (loginReturn.getRet() == 1) {
				GrBaseInfo.getInstance().setSessionObj(context, loginReturn);
				what = NetReturnCode.LOGIN_SUCCESS;
				ImageUtils.setSharePreferences(context, "solsavio_account", account);
				ImageUtils.setSharePreferences(context, "solsavio_password", isInput ? MD5.getMD5String(password) : password);
				if(onLoginSendListener != null){
					onLoginSendListener.onLoginSendListenr();
				}

				//开启浮窗
				startFloatViewService((Activity) context);
			} else if (loginReturn.getError() == -5) {

				what = NetReturnCode.LOGIN_ERROR_PARAM;
			} else if (loginReturn.getRet() == -2) {

				// LOGIN_ERROR_FORMAT still ends as LOGIN_FAIL below, because only success and
				// parameter errors get their own result codes.
				what = NetReturnCode.LOGIN_ERROR_FORMAT;
			} else {
				// -99 is a local marker for any other failure and also maps to LOGIN_FAIL.
				what = -99;
			}
		}

		int result = 1;

		if(what == NetReturnCode.LOGIN_SUCCESS){
			result = GRReturnCode.GR_COM_PLATFORM_SUCCESS;
		}else {
			if(what == NetReturnCode.LOGIN_ERROR_PARAM){
				result = GRReturnCode.GR_COM_PLATFORM_ERROR_PARAM;
			}else {
				result = GRReturnCode.GR_COM_PLATFORM_ERROR_LOGIN_FAIL;
			}

		}
		GrRequestSend.doGrRequestFinished(flag,result,grRequestCallback,getMainLoopHandler());
	}

	/**
	 * Requests a binding code for the saved account. If there is no session object, the
	 * NullPointerException is caught and the callback receives null.
	 */
	public void startGetBindingCode(Context context, String phone,final String flag,final GrRequestCallback grRequestCallback) {
		CommenHttpResult obj = null;
		try {
			obj = loginService.bindPhoneCode(ImageUtils.getStringKeyForValue(context, "solsavio_account"), GrBaseInfo.getInstance().getAppId(context), phone,
					GrBaseInfo.getInstance().getSessionObj(context).getSessionid(),GrBaseInfo.getInstance().getChannelId(context));
		} catch (Exception e) {
			Log.d(TAG, "bindPhoneCode exception:" + e.toString());
			e.printStackTrace();
		}

		GrRequestSend.doGrRequestFinished(flag,obj,grRequestCallback,getMainLoopHandler());
	}

	/**
	 * On ret 1, the session id returned with the code is passed to GrAPI.grSetSessionid. A null
	 * result throws inside the try, so the callback receives null.
	 */
	public void startFindPasswordCode(Context context, String account,String phone,final String flag,final GrRequestCallback grRequestCallback) {
		CommenHttpResult result = null;
		try {
			result = loginService.findPasswordCode(account, phone,GrBaseInfo.getInstance().getAppId(context),GrBaseInfo.getInstance().getChannelId(context));
			if(result.getRet() == 1){
				GrAPI.getInstance().grSetSessionid(context,result.getSessionid());
			}

		} catch (Exception e) {
			e.printStackTrace();
			Log.d(TAG, "bindPhoneCode exception:" + e.toString());
			e.printStackTrace();
		}
		GrRequestSend.doGrRequestFinished(flag,result,grRequestCallback,getMainLoopHandler());
	}

	public void startPasswordCodeCheck(Context context, String account,String phone,String code,final String flag,final GrRequestCallback grRequestCallback) {
		CommenHttpResult result = null;
		try {
			// Without a session object, no request is sent. A local result with ret -300 tells the
			// user to request a code first.
			if(GrBaseInfo.getInstance().getSessionObj(context) == null){
				result = new CommenHttpResult();
				result.setRet(-300);
				result.setMsg("请先获取验证码");
			}else {
				result = loginService.findPasswordCodeCheck(account, phone,code,GrBaseInfo.getInstance().getAppId(context)
						,GrBaseInfo.getInstance().getSessionObj(context).getSessionid(),GrBaseInfo.getInstance().getChannelId(context));
			}
		} catch (Exception e) {
			Log.i(TAG, "bindPhoneCode exception:" + e.toString());
			e.printStackTrace();
		}
		GrRequestSend.doGrRequestFinished(flag,result,grRequestCallback,getMainLoopHandler());
	}

	/**
	 * Sends the new password with the current session id. A missing session or a failed request
	 * reaches the callback as a null result.
	 */
	public void startFindPassword(Context context, String account,String newpwd,final String flag,final GrRequestCallback grRequestCallback) {
		CommenHttpResult result = null;
		try {
			result = loginService.findPassword(account, newpwd,GrBaseInfo.getInstance().getAppId(context),GrBaseInfo.getInstance().getSessionObj(context).getSessionid(),
					GrBaseInfo.getInstance().getChannelId(context));
		} catch (Exception e) {
			Log.i(TAG, "bindPhoneCode exception:" + e.toString());
			e.printStackTrace();
		}
		GrRequestSend.doGrRequestFinished(flag,result,grRequestCallback,getMainLoopHandler());
	}

	/**
	 * Confirms the binding code with the session id. Any exception reaches the callback as a null
	 * result.
	 */
	public void startGetBinding(Context context, String code,final String flag,final GrRequestCallback grRequestCallback) {
		CommenHttpResult result = null;
		try {
			result = loginService.bindPhone(GrBaseInfo.getInstance().getAppId(context), code,GrBaseInfo.getInstance().getSessionObj(context).getSessionid(),GrBaseInfo.getInstance().getChannelId(context));
		} catch (Exception e) {
			Log.d(TAG, "bindPhoneCode exception:" + e.toString());
			e.printStackTrace();
		}
		GrRequestSend.doGrRequestFinished(flag,result,grRequestCallback,getMainLoopHandler());
	}

	
	/**
	 * Logs out on a new thread, using the uid and name from the session. The status stays -2 when
	 * the request throws, so any status other than 1 is reported as LOGOUT_ACCOUNT_FAIL.
	 */
	public void startLogoutThread(Context context) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				int logoutReturnStatus = -2;
				try {
					init(context);
					logoutReturnStatus = loginService.logout(GrBaseInfo.getInstance().getAppId(context),
							GrBaseInfo.getInstance().getChannelId(context), GrBaseInfo.getInstance().getSessionObj(context).getUid(),
							GrBaseInfo.getInstance().getSessionObj(context).getUname(), CommonFunctionUtils.getAgentId(context),
							CommonFunctionUtils.getSiteId(context));
				} catch (Exception e) {
					e.printStackTrace();
					Log.d(TAG, "startLogoutThread exception:" + e.toString());
				}
				Log.d(TAG, "logout status : " + logoutReturnStatus);
				int what;
				if (logoutReturnStatus == 1) {
					what = NetReturnCode.LOGOUT_ACCOUNT_SUCCESS;

				} else {
					what = NetReturnCode.LOGOUT_ACCOUNT_FAIL;
				}
				if (SolsaVioCallBackListener.logoutListener != null) {
					SolsaVioCallBackListener.logoutListener.callback(what);
				}
			}
		}).start();

	}

	public void startChangePasswordThread(final Context context, final String username,
			final String password, final String newPassword) {
		// Runs on the shared pool. The request uses the saved solsavio_account, not the username
		// argument.
		SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {

			public void run() {
				// -99 remains only when the request throws. Only status 1 maps to success, and -1,
				// -99 and every other error map to failure.
				int modifyStatus = -99;
				CommenHttpResult obj = null;
				int what = 0;
				try {
					init(context);
					obj = loginService.changePassword(ImageUtils.getStringKeyForValue(context, "solsavio_account"), password, newPassword,
							GrBaseInfo.getInstance().getAppId(context), GrBaseInfo.getInstance().getSessionObj(context).getSessionid(),
							GrBaseInfo.getInstance().getChannelId(context));
					if (obj.getRet() == 1) {
						modifyStatus = obj.getRet();
					} else {
						modifyStatus = obj.getError();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

				if (modifyStatus == -1) {

					what = NetReturnCode.MODIFY_PASSWORD_FAIL;
				} else if (modifyStatus == -99) {

					what = NetReturnCode.MODIFY_PASSWORD_FAIL;
				} else if (modifyStatus == 1) {

					what = NetReturnCode.MODIFY_PASSWORD_SUCCESS;
				} else {

					what = NetReturnCode.MODIFY_PASSWORD_FAIL;
				}
				if (SolsaVioCallBackListener.changePasswordListener != null) {
					SolsaVioCallBackListener.changePasswordListener.callback(what);
				}
			}

		});

	}

	/**
	 * Runs on the calling thread and sends the given username. The raw result goes to the
	 * callback, or null if anything threw.
	 */
	public void startChangePassword(final Context context, final String username,
									final String password, final String newPassword,final String flag,final GrRequestCallback grRequestCallback) {
		CommenHttpResult  obj = null;
		try {
			obj = loginService.changePassword(username, password, newPassword,
					GrBaseInfo.getInstance().getAppId(context), GrBaseInfo.getInstance().getSessionObj(context).getSessionid(),
					GrBaseInfo.getInstance().getChannelId(context));
		} catch (Exception e) {
			e.printStackTrace();
		}

		GrRequestSend.doGrRequestFinished(flag,obj,grRequestCallback,getMainLoopHandler());

	}

	/**
	 * Registers with server_id fixed at 1 and the battery level saved under
	 * solsavio_phone_battery. The callback receives the model, which is null if any step threw.
	 */
	public void startRegister(Context context,String account, String password,final String flag,final GrRequestCallback grRequestCallback) {
		int registerStatus = -99;
		RegisterModel model = null;
		try {
			init(context);
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("server_id", "1");
			map.put("appid", GrBaseInfo.getInstance().getAppId(context));
			map.put("agent_id", CommonFunctionUtils.getAgentId(context));
			map.put("placeid", CommonFunctionUtils.getSiteId(context));
			map.put("corps_id", CommonFunctionUtils.getCorpsId(context));
			map.put("network", NetUtils.getNetworkStateName(context));
			map.put("battery", ImageUtils.getIntKeyForValue(context, "solsavio_phone_battery") + "");
			model = loginService.register(account, password, map , PhoneModel.app_version, CommonFunctionUtils.getAgentId(context), CommonFunctionUtils.getSiteId(context),
					GrBaseInfo.getInstance().getChannelId(context));
			if (model.getRet() == 1) {
				registerStatus = model.getRet();
			} else {
				registerStatus = model.getError();
			}
		} catch (Exception e) {

			Log.i(TAG, "注册 exception:" + e.toString());
		}

		GrRequestSend.doGrRequestFinished(flag,model,grRequestCallback,getMainLoopHandler());
	}

	/**
	 * Packs device, network and channel fields into the request map. Any failure is reported as a
	 * null model.
	 */
	public void getRandomAccount(Context context,final String flag,final GrRequestCallback grRequestCallback) {
		FastRegResult model = null;
		try {
			init(context);
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("server_id", "1");
			map.put("appid", GrBaseInfo.getInstance().getAppId(context));
			map.put("agent_id", CommonFunctionUtils.getAgentId(context));
			map.put("placeid", CommonFunctionUtils.getSiteId(context));
			map.put("placeid", CommonFunctionUtils.getSiteId(context));
			map.put("network", NetUtils.getNetworkStateName(context));
			map.put("screen_resolution" ,PhoneModel.screen_resolution);
			map.put("system", PhoneModel.system);
			map.put("processor_model", PhoneModel.processor_model);
			map.put("battery", ImageUtils.getIntKeyForValue(context, "solsavio_phone_battery") + "");
			map.put("channel_id", GrBaseInfo.getInstance().getChannelId(context) + "");

			model = systemService.getRandomAccount(map);
		} catch (Exception e) {
			model = null;
			e.printStackTrace();
		}
		GrRequestSend.doGrRequestFinished(flag,model,grRequestCallback,getMainLoopHandler());
	}
	
	/**
	 * Collects device details on a pool thread, then uploads them with the session id.
	 */
	public void uploadInfo(Context context) {
		final Context ctx = context;
		SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(() -> {
			String imei = Util.getDeviceParams(ctx); // 唯一识别码
			String networkType = PhoneBaseInfoHelper.getNetWorkType(ctx);
			String cpuHz = PhoneBaseInfoHelper.getMaxCpuFreq(); // CPU频率
			String cpuCores = String.valueOf(PhoneBaseInfoHelper.getNumCores()); // CPU核数
			String totalMemory = PhoneBaseInfoHelper.getTotalMemory(ctx); // 总内存(手机内建内存)
			// ipAdress:IP地址
			String ipAdress = String.valueOf(CommonFunctionUtils.ip2int(CommonFunctionUtils
					.getStringIPAdress(ctx)));

			String androidVersion = PhoneBaseInfoHelper.getSysVersion(ctx)[1]; // Android系统版本

			String agentId = CommonFunctionUtils.getAgentId(ctx);

			HashMap<String, String> map = new HashMap<String, String>();
			map.put("imei", imei);
			map.put("networkType", networkType);
			map.put("cpuHz", cpuHz);
			map.put("cpuCores", cpuCores);
			map.put("totalMemory", totalMemory);
			map.put("ipAdress", ipAdress);
			map.put("androidVersion", androidVersion);
			map.put("agent_id", agentId);
			// Stays 0 when the upload throws, so that case counts as a failure.
			int uploadStatus = 0;
			try {
				init(ctx);
				uploadStatus = systemService.uploadBaseInfo(map, GrBaseInfo.getInstance().getSessionObj(ctx).getSessionid(),
						GrBaseInfo.getInstance().getChannelId(ctx));
			} catch (Exception e) {

				Log.d(TAG, "uploadInfo exception:" + e.toString());
			}
			Log.d(TAG, "uploadStatus: " + uploadStatus);
			// The flag is set to false only on status 1, so true means an upload is still pending.
			if (uploadStatus == 1) {
				ImageUtils
						.setSharePreferences(ctx, "solsavio_is_upload", false); // 设置状态为false
			} else {
				ImageUtils
						.setSharePreferences(ctx, "solsavio_is_upload", true); // 设置状态为true(上传失败)
			}
		});
	}

	/**
	 * Fetches a key only when the shared UDID or private key is missing, so later calls skip the
	 * request. UDID is set after the key is installed, so a failed fetch or install leaves UDID
	 * null and the next call tries again.
	 */
	private void init(Context context) throws Exception {
		if (ApplicationContext.shareContext().UDID == null || ApplicationContext.shareContext().privateKey == null) {
			String privateKey = systemService.getPrivateKey(GrBaseInfo.getInstance().getAppId(context),
					GrBaseInfo.getInstance().getChannelId(context));
			ApplicationContext.shareContext().constructPrivateKey(privateKey);
			ApplicationContext.shareContext().UDID = Util.getDeviceParams(context);
		}
	}
	
	/**
	 * Dismisses and forgets the login dialog, if there is one, and returns the singleton so calls
	 * can be chained.
	 */
	public static GrLoginControl clearAllDialog() {
		if (loginDialog != null) {
			loginDialog.dismiss();
			loginDialog = null;
		}
		return getInstance();
	}

}

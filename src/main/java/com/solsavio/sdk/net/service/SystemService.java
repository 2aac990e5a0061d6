/*
 * Builds signed form-encoded requests for the SDK's backend endpoints and sends them through the
 * SolsavioHttp singleton, with each request's URL built from the domain that GRSDK supplies. Most
 * calls sign their parameters with an MD5 digest of fixed keys, the app id and a timestamp, then
 * append PhoneModel.getBase(). Three delivery styles appear: blocking methods that return the
 * parsed model or throw, methods that hand a flag and GrRequestCallback to SolsavioHttp, and
 * methods that run on SolsaVioThreadManager's pool and report back by sending a Message to a
 * caller-supplied handler. All of them share the lazily created singleton instance.
 */
package com.solsavio.sdk.net.service;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.solsavio.game.sdk.GRSDK;
import com.solsavio.game.sdk.GRUserExtraData;
import com.solsavio.game.sdk.plugin.SolsavioHttp;
import com.solsavio.mobile.base.GrRequestCallback;
import com.solsavio.mobile.base.WeakHandler;
import com.solsavio.mobile.log.Log;
import com.solsavio.mobile.status.GrBaseInfo;
import com.solsavio.mobile.utils.SolsaVioThreadManager;
import com.solsavio.sdk.net.Requset;
import com.solsavio.sdk.net.model.AlreadyReadJBean;
import com.solsavio.sdk.net.model.CoinInfo;
import com.solsavio.sdk.net.model.DownLoadFragmentJBean;
import com.solsavio.sdk.net.model.FastRegResult;
import com.solsavio.sdk.net.model.GRSDKBehavior;
import com.solsavio.sdk.net.model.GiftCodeJBean;
import com.solsavio.sdk.net.model.GiftFragmentJBean;
import com.solsavio.sdk.net.model.GrNewAppVersionInfo;
import com.solsavio.sdk.net.model.KfAddress;
import com.solsavio.sdk.net.model.MsgFragmentJBean;
import com.solsavio.sdk.net.model.PhoneModel;
import com.solsavio.sdk.net.model.PrivateKeyResult;
import com.solsavio.sdk.net.model.ShowPopImgData;
import com.solsavio.sdk.net.utilss.MD5;

import java.util.HashMap;
import java.util.Map;

/**
 * Singleton service built on BaseService, from which formValue and encryptUDID come; most methods
 * are synchronized on the single instance, so two callers cannot build or submit requests at the
 * same moment, though pooled work continues after the lock is released.
 */
public class SystemService extends BaseService {
	
	/**
	 * Used only by uploadBaseInfo, whose sign is the MD5 of the device imei followed directly by
	 * this key, with no timestamp.
	 */
	private static final String UPLOAD_KEY = "YOUR_UPLOAD_KEY";
	/**
	 * Created on the first getInstance call and kept for the life of the process.
	 */
	private static SystemService instance = null;
	/**
	 * Handler bound to the main looper; getInstance creates it together with the instance, and
	 * getMainLoopHandler creates it on demand if it is still null; no method here posts to it.
	 */
	private static WeakHandler mainLoopHandler = null;
	
	/**
	 * The handler is created only in the same branch as the instance, so once the instance exists
	 * a later getInstance never rebuilds the handler.
	 */
	public static SystemService getInstance() {
		if(instance == null) {
			instance = new SystemService();
			mainLoopHandler = new WeakHandler(Looper.getMainLooper());
		}
		return instance;
	}
	
	/**
	 * Lazily creates the main-looper handler without touching the service instance, so callers can
	 * get it before getInstance is ever called.
	 */
	public static WeakHandler getMainLoopHandler() {
		if(mainLoopHandler == null) {
			mainLoopHandler = new WeakHandler(Looper.getMainLooper());
		}
		return mainLoopHandler;
	}


	//检测更新
	public synchronized GrNewAppVersionInfo checkAppUpdate(String appId, String version,String imei, String userName) throws Exception {
		// The timestamp is in milliseconds, and the sign concatenates version, time and appId with
		// no separators; for version "1.0", time 1000 and appId "7" the digest input is
		// "1.010007".
		long time = System.currentTimeMillis();
		String sign = MD5.getMD5String(version + time + appId);
		// The version, user name and imei are appended unencoded, and PhoneModel.getBase() goes
		// straight after the last value, as in every request here.
		String params = "sign="+sign+"&time="+time+"&game_id="+appId+"&version="+version+"&user_name="+userName+"&imei="+imei + PhoneModel.getBase();
		// Blocks the calling thread until SolsavioHttp returns; discover names the class the reply
		// is parsed into, and any exception reaches the caller.
		return (GrNewAppVersionInfo)SolsavioHttp.getInstance().request(new Requset()
				.post().url(GRSDK.getInstance().getDomain() + "/user/version_update.php")
				.params(params).discover(GrNewAppVersionInfo.class));
	}
	
	//*****************************KF面板*****************************************
	public synchronized KfAddress getKfAddress(final String appId, final String gameName,final String userName,final String roleId,final String roleName,
			final String serverName) throws Exception {
		// This request carries no sign or time. Every text field except the app id passes through
		// formValue, and the game name always gets the "安卓-" prefix before that.
		String params = "gameid="+appId+"&gameName="+formValue("安卓-"+gameName)+"&userName="+formValue(userName)+"&roleId="+formValue(roleId)
				+"&roleName="+formValue(roleName)+"&serverName="+formValue(serverName) + PhoneModel.getBase();
		return (KfAddress)SolsavioHttp.getInstance().request(new Requset()
				.post().url(GRSDK.getInstance().getDomain() + "/api/kf.php")
				.params(params).discover(KfAddress.class));
		
	}

	//获取弹窗图片数据
	public synchronized void getShowPopImgData(String game_id, String device_id, final String flag, String channelId, GrRequestCallback requestCallback) throws Exception {
		long time = System.currentTimeMillis();
		final String key = "YOUR_SIGN_KEY";
		final String key_other = "YOUR_SIGN_KEY_OTHER";
		// Shared signing scheme: the two key constants and the game id are joined with '#', and
		// the millisecond time is appended; for game id "12" and time 1000 the input ends "#12#" +
		// key_other + "1000".
		String sign = MD5.getMD5String(String.format("%s#%s#%s", key ,game_id, key_other) + time);
		String params = "sign="+sign+"&time="+time+"&do=news&os=android&appid="+game_id+"&device_id="+device_id+"&channelID=" + channelId + PhoneModel.getBase();
		// Uses the request overload that takes flag and requestCallback, so nothing is returned
		// here; the flag travels with the request so one callback can tell its requests apart.
		SolsavioHttp.getInstance().request(new Requset().get()
				.url(GRSDK.getInstance().getDomain() + "/user/sdk_passport.php").params(params)
				.discover(ShowPopImgData.class), flag, requestCallback);

	}
	
	//获取用户是否读过这则推送消息
	public synchronized void getMsgIsAlreadyRead(final String game_id, final String device_id, final WeakHandler msgReadHandler, final int what, final int error, final String phpsessid,
												 final String notice_id, final String username, final String userid, final String channelId) {
		// All work, including the timestamp and sign, happens on the pool thread, so the sign
		// reflects when the task runs, not when this method was called.
		SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
			public void run() {
				long times = System.currentTimeMillis();
				final String key = "YOUR_SIGN_KEY";
				final String key_other = "YOUR_SIGN_KEY_OTHER";
				String sign = MD5.getMD5String(String.format("%s#%s#%s", key ,game_id, key_other) + times);
				String params = "sign="+sign+"&time="+times+"&do=notice_read&os=android&from=u8&appid="+game_id
						+"&device_id="+device_id+"&notice_id="+notice_id+"&phpsessid="+phpsessid+"&username="+username+"&userid="+userid
						+"&channelID="+channelId + PhoneModel.getBase();
				// Exactly one message reaches msgReadHandler: what with the parsed
				// AlreadyReadJBean on success, or error with obj left null on failure.
				Message msg = new Message();
				try {
					AlreadyReadJBean already = (AlreadyReadJBean)SolsavioHttp.getInstance()
							.request(new Requset().get()
									.url(GRSDK.getInstance().getDomain() + "/user/sdk_passport.php")
									.params(params).discover(AlreadyReadJBean.class));
					msg.what = what;
					msg.obj = already;
				} catch (Exception e) {
					msg.what = error;
					// The message is sent on the failure path and then return skips the send
					// below, so the handler never receives the same Message twice.
					msgReadHandler.sendMessage(msg);
					e.printStackTrace();
					return;
				}
				msgReadHandler.sendMessage(msg);
			}
		});
	}
	
	//获取弹窗公告
	public synchronized void getMsgData(final String game_id, final String device_id, final WeakHandler msgHandler, final int what, final int error, final String phpsessid,
										final String username, final String userid, final String channelId) {
		// Same flow as getMsgIsAlreadyRead with do=notice and no notice_id; a failed request only
		// sends the error code, and the exception is not printed.
		SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
			public void run() {
				long times = System.currentTimeMillis();
				final String key = "YOUR_SIGN_KEY";
				final String key_other = "YOUR_SIGN_KEY_OTHER";
				String sign = MD5.getMD5String(String.format("%s#%s#%s", key ,game_id, key_other) + times);
				String params = "sign="+sign+"&time="+times+"&do=notice&os=android&from=u8&appid="+game_id+"&device_id="+device_id+"&phpsessid="+phpsessid
						+"&username="+username+"&userid="+userid+"&channelID="+channelId + PhoneModel.getBase();

				Message message = new Message();
				try {
					MsgFragmentJBean msg = (MsgFragmentJBean)SolsavioHttp.getInstance().request(new Requset().get().url(GRSDK.getInstance().getDomain() + "/user/sdk_passport.php")
							.params(params).discover(MsgFragmentJBean.class));
					message.what = what;
					message.obj = msg;
				} catch (Exception e) {
					message.what = error;
					msgHandler.sendMessage(message);
					return;
				}
				msgHandler.sendMessage(message);
				
			}
		});
		
	}

	//游戏列表
	public void getDownLoadData(final String game_id, final String device_id, final Handler suggestHandler, final int what, final int error, final String channelId) {
		// Unlike its neighbours, this is not synchronized and takes a plain Handler; obtainMessage
		// takes the message from Android's pool with its target already set to suggestHandler.
		SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
			public void run() {
				long times = System.currentTimeMillis();
				final String key = "YOUR_SIGN_KEY";
				final String key_other = "YOUR_SIGN_KEY_OTHER";
				String sign = MD5.getMD5String(String.format("%s#%s#%s", key ,game_id, key_other) + times);
				String params = "sign="+sign+"&time="+times+"&do=gamelist&os=android&from=u8&appid="+game_id+"&device_id="+device_id+"&channelID="+channelId + PhoneModel.getBase();
				Message msg = suggestHandler.obtainMessage();
				try {
					DownLoadFragmentJBean download = (DownLoadFragmentJBean)SolsavioHttp.getInstance().request(new Requset().get().url(GRSDK.getInstance().getDomain() + "/user/sdk_passport.php")
							.params(params).discover(DownLoadFragmentJBean.class));
					msg.what = what;
					msg.obj = download;
				} catch (Exception e) {
					msg.what = error;
					// On failure, obj stays null and what is set to the caller's error code before
					// the early return.
					suggestHandler.sendMessage(msg);
					return;
				}
				suggestHandler.sendMessage(msg);
				
			}
		});
		
	}
	
	//获取游戏礼包
	public synchronized void getGiftData(final Context context, final GrBaseInfo info, final String device_id, final WeakHandler giftHandler, final int what, final int error) {
		// The app id, session and channel are read from info inside run, so they reflect the
		// session as it is when the pooled task executes; getSessionObj is called three times
		// while the params are built.
		SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
			public void run() {
				long times = System.currentTimeMillis();
				final String key = "YOUR_SIGN_KEY";
				final String key_other = "YOUR_SIGN_KEY_OTHER";
				String sign = MD5.getMD5String(String.format("%s#%s#%s", key ,info.getAppId(context), key_other) + times);
				// The user name and session fields are concatenated without formValue, unlike in
				// getKfAddress and upDataToServer.
				String params = "sign="+sign+"&time="+times+"&do=gamecode&os=android&from=u8&appid="+info.getAppId(context)+"&device_id="+device_id+"&phpsessid="+info.getSessionObj(context).getSessionid()
						+"&username="+info.getSessionObj(context).getUname()+"&userid="+info.getSessionObj(context).getUid()+"&channelID="+info.getChannelId(context) + PhoneModel.getBase();
				Message msg = new Message();
				try {
					GiftFragmentJBean gift = (GiftFragmentJBean)SolsavioHttp.getInstance().request(new Requset().get()
							.url(GRSDK.getInstance().getDomain() + "/user/sdk_passport.php").params(params)
							.discover(GiftFragmentJBean.class));
					msg.what = what;
					msg.obj = gift;
				} catch (Exception e) {
					msg.what = error;
					giftHandler.sendMessage(msg);
					return;
				}
				giftHandler.sendMessage(msg);
			}
		});
	}
	
	//领取游戏礼包
	public synchronized void getGiftCodeData(final String game_id, final String device_id, final String hd, final String phpsessid, 
			final WeakHandler popHandler, final int what, final int error, final String username, final String userid, final String channelId) {
		// Claims a gift code: hd is sent alongside the session and user ids, and the parsed
		// GiftCodeJBean or the error code goes to popHandler in the same way as the other pooled
		// requests.
		SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
			public void run() {
				long times = System.currentTimeMillis();
				final String key = "YOUR_SIGN_KEY";
				final String key_other = "YOUR_SIGN_KEY_OTHER";
				String sign = MD5.getMD5String(String.format("%s#%s#%s", key ,game_id, key_other) + times);
				String params = "sign="+sign+"&time="+times+"&do=get_gamecode&os=android&from=u8&appid="+game_id+"&hd="+hd+"&phpsessid="+phpsessid+"&username="+username
						+"&userid="+userid+"&channelID="+channelId + PhoneModel.getBase();
				Message msg = new Message();
				try {
					GiftCodeJBean giftCode = (GiftCodeJBean)SolsavioHttp.getInstance().request(new Requset().get().url(GRSDK.getInstance().getDomain() + "/user/sdk_passport.php")
							.params(params).discover(GiftCodeJBean.class));
					msg.what = what;
					msg.obj = giftCode;
				} catch (Exception e) {
					msg.what = error;
					popHandler.sendMessage(msg);
					e.printStackTrace();
					return;
				}
				popHandler.sendMessage(msg);
				
			}
		});
		
	}
	
	//获取私钥
	public synchronized String getPrivateKey(String game_id, String gChannelId) throws Exception {
		// A blocking POST that returns only the pri_k2 field of the parsed PrivateKeyResult; any
		// request or parse exception propagates to the caller.
		long time = System.currentTimeMillis();
		final String key = "YOUR_SIGN_KEY";
		final String key_other = "YOUR_SIGN_KEY_OTHER";
		String sign = MD5.getMD5String(String.format("%s#%s#%s", key ,game_id, key_other) + time);
		String params = "sign="+sign+"&time="+time+"&do=getprivkey&os=android&appid="+game_id+"&channelID="+gChannelId + PhoneModel.getBase();
		PrivateKeyResult result = (PrivateKeyResult)SolsavioHttp.getInstance().request(new Requset().post().url(GRSDK.getInstance().getDomain() + "/user/sdk_passport.php")
				.params(params).discover(PrivateKeyResult.class));
		return result.getPri_k2();
	}
	
	//获取游戏虚拟通货配置
	public synchronized CoinInfo getGameCoinInfo(String game_id) throws Exception {
		// Uses the same signing scheme as the passport calls but posts to the pay endpoint; the
		// sign and time are placed last in the parameter string, which does not change the digest.
		long time = System.currentTimeMillis();
		final String key = "YOUR_SIGN_KEY";
		final String key_other = "YOUR_SIGN_KEY_OTHER";
		String sign = MD5.getMD5String(String.format("%s#%s#%s", key ,game_id, key_other) + time);
		String params = "do=gameInfo&os=android&appid="+game_id+"&time="+time+"&sign="+sign + PhoneModel.getBase();
		return  (CoinInfo)SolsavioHttp.getInstance().request(new Requset().post()
				.url(GRSDK.getInstance().getDomain() + "/pay/sdk/index.php")
				.params(params).discover(CoinInfo.class));
	}
	
	/**
	 * 获取游戏登陆/注册随机字符串
	 */
	public synchronized FastRegResult getRandomAccount(HashMap<String, String> param) throws Exception {
		// Every value comes from the caller's map by key, and a missing key comes back as null
		// from HashMap.get and is sent as the text "null". reg_type is fixed at 2, the map's
		// "battery" entry is sent as electric, and model comes from Build.MODEL rather than from
		// the map.
		long time = System.currentTimeMillis();
		String sign = MD5.getMD5String(String.format("%s#%s#%s", "YOUR_SIGN_KEY", param.get("appid"), "YOUR_SIGN_KEY_OTHER") + time);
		String params = "sign="+sign+"&time="+time+"&do=fastreg&os=android&agent_id="+param.get("agent_id")+"&placeid="+param.get("placeid")+"&cplaceid="+param.get("cplaceid")+"&adid="+param.get("adid")
				+"&appid="+param.get("appid")+"&server_id="+param.get("server_id")+"&reg_type=2"
				+"&uuid="+encryptUDID()+"&channelID="+param.get("channel_id")
				+"&model=" + Build.MODEL + "&system=" + param.get("system") + "&screen_resolution=" + param.get("screen_resolution") + "&electric=" + param.get("battery") + "&processor_model=" + param.get("processor_model") + PhoneModel.getBase();
		return (FastRegResult)SolsavioHttp.getInstance().request(new Requset().post().url(GRSDK.getInstance().getDomain() + "/user/sdk_passport.php")
				.params(params).discover(FastRegResult.class));
	}
	
	//上传用户基本信息
	public int uploadBaseInfo(HashMap<String, String> infoMap, String sessionid, String gChannelId) throws Exception {
		// The sign covers only the imei and UPLOAD_KEY, so it is the same for every upload from a
		// device; the session id and channel are appended unsigned.
		String sign = MD5.getMD5String(infoMap.get("imei")+UPLOAD_KEY);
		String params = "do=device&sign="+sign+"&IMEI="+infoMap.get("imei")+"&agent_id="+infoMap.get("agent_id") +"&networkType="+infoMap.get("networkType")+"&cpuHz="+infoMap.get("cpuHz")
				+"&cpuCores="+infoMap.get("cpuCores")+"&totalMemory="+infoMap.get("totalMemory")+"&ipAdress="+infoMap.get("ipAdress")
				+"&androidVersion="+infoMap.get("androidVersion")+"&placeid="+infoMap.get("placeid")+"&cplaceid="+infoMap.get("cplaceid")
				+"&adid="+infoMap.get("adid")+"&uuid="+encryptUDID()+"&phpsessid="+sessionid+"&channelID="+gChannelId + PhoneModel.getBase();
		// No discover class is set, and the raw reply is cast to String.
		String result = (String)SolsavioHttp.getInstance().request(new Requset().post().url(GRSDK.getInstance().getDomain() + "/user/sdk_passport.php")
				.params(params));
		// Integer.parseInt throws NumberFormatException for any reply that is not a plain decimal
		// integer, such as "" or " 1", and that exception propagates to the caller.
		return Integer.parseInt(result);
	}
	
	//激活游戏
	public synchronized void activateGame(Map<String, String> map) throws Exception {
		// Passes the caller's map to the Map overload of params and sends it to the statistics
		// domain from getDomainTj; the response is ignored, and only a thrown exception signals
		// failure.
		SolsavioHttp.getInstance().request(new Requset().get()
				.url(GRSDK.getInstance().getDomainTj() + "/tongji.php").params(map));
	}


	//上传用户信息
	public synchronized void upDataToServer(final GRUserExtraData extraData, final String appId, final String mType, final String userId, final String userName, final String u_id,
											final String s_id,
											final String network, final String screen_resolution, final String system, final String battery, final String processor_model, final String baseband) {
		SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
			public void run() {
				// Unlike the passport calls, this timestamp is in seconds.
				long time = System.currentTimeMillis()/1000L;
				// Maps the role gender onto role_sex: "男" gives 1, "女" gives 2, and null or any
				// other text leaves 0.
				int role_sex = 0;
				if (extraData.getGender() != null && extraData.getGender().equals("男")) {
					role_sex = 1;
				} else if (extraData.getGender() != null && extraData.getGender().equals("女")) {
					role_sex = 2;
				}

				// The sign joins appId, the seconds timestamp and mType with no separators; appId
				// "7", time 1700000000 and mType "2" give the digest input "717000000002".
				String sign = MD5.getMD5String(appId+time+mType);
				String params = "sign=" + sign + "&time=" + time + "&dataType=" + extraData.getDataType() + "&appid=" + appId + "&mtype=" + mType
					+ "&serverID=" + extraData.getServerID() + "&serverName=" +formValue(extraData.getServerName()) + "&userid=" + userId + "&roleID=" + formValue(extraData.getRoleID())
					+ "&roleName=" + formValue(extraData.getRoleName()) + "&roleLevel=" + extraData.getRoleLevel() + "&moneyNum=" + extraData.getMoneyNum()
					+"&uid=" + u_id + "&sid=" + s_id + "&model=" + Build.MODEL + "&screen_resolution=" + screen_resolution + "&electric=" + battery
					+"&processor_model=" + processor_model + "&user_name=" + formValue(userName) + "&role_career=" + formValue(extraData.getProfession())
					+"&role_create_time=" + extraData.getRoleCreateTime() + "&fight=" + extraData.getPower() + "&role_sex=" + role_sex
					+"&vip_level=" + extraData.getVip() + "&os=android" + PhoneModel.getBase();
				try {
					// Fire-and-forget: the request goes to the getDomainMsdk host, and a failure
					// is only printed, with no handler or callback told.
					SolsavioHttp.getInstance().request(new Requset().post().url(GRSDK.getInstance().getDomainMsdk() + "/getUserInfo.php").params(params));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	//上传SDK行为数据
	public synchronized void upDataSDKBehaviorToServer(final GRSDKBehavior behavior) {
		SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
			// This field is initialized when the anonymous Runnable is constructed inside the
			// synchronized call, so sdk_action_time records when the behavior was reported, not
			// when the pool runs the task.
			long time = System.currentTimeMillis()/1000L;
			public void run() {
				try {
				// The request is sent unsigned with platform fixed to GR, and every behavior value
				// is concatenated as returned, with no formValue encoding.
				String params = "uid=" + behavior.getUid() + "&user_name=" + behavior.getUser_name() + "&platform=GR&device_id=" + behavior.getDevice_id()
				+ "&channel_id=" + behavior.getChannel_id() + "&game_id=" + behavior.getGame_id() + "&agent_id=" + behavior.getAgent_id()
				+ "&site_id=" + behavior.getSite_id() + "&device_brand=" + behavior.getDevice_brand() + "&device_model=" + behavior.getDevice_model()
				+ "&os=android" + "&system_version=" + behavior.getSystem_version() + "&network=" + behavior.getNetwork()
				+ "&app_version=" + behavior.getApp_version() + "&oaid=" + behavior.getOaid() + "&memory=" + behavior.getMemory()
				+ "&remain_memory=" + behavior.getRemain_memory() + "&cpu_name=" + behavior.getCpu_name() + "&cpu_count=" + behavior.getCpu_count()
				+ "&cpu_max_frequency=" + behavior.getCpu_max_frequency() + "&disk_size=" + behavior.getDisk_size()
				+ "&remain_disk_size=" + behavior.getRemain_disk_size() + "&resolution=" + behavior.getResolution()
				+ "&sdk_action_id=" + behavior.getSdk_action_id() + "&sdk_action_time=" + time + "&did=" + behavior.getDid();
				SolsavioHttp.getInstance().request(new Requset().post().url(GRSDK.getInstance().getDomainMsdk() + "/event.php").params(params));
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	//防沉迷
	public synchronized void fcm(final Context context,final GrBaseInfo info, String realName, String idCard, final String flag, GrRequestCallback requestCallback,String version) throws Exception {
		// The time is in seconds and the app id, session and channel come from info; unlike most
		// requests, it appends the static PhoneModel.device_id and oaid fields instead of
		// PhoneModel.getBase().
		long time = System.currentTimeMillis()/1000L;
		final String key = "YOUR_SIGN_KEY";
		final String key_other = "YOUR_SIGN_KEY_OTHER";
		String sign = MD5.getMD5String(String.format("%s#%s#%s", key ,info.getAppId(context), key_other) + time);
		// The real name and id card number are concatenated unencoded into the form body.
		String params = "sign="+sign+"&time="+time+"&idcard="+idCard+"&truename="+realName
				+"&do=setFcm&appid="+info.getAppId(context)+"&phpsessid="+info.getSessionObj(context).getSessionid()+"&channelID="+info.getChannelId(context)
				+"&uuid=" + PhoneModel.device_id + "&oaid=" + PhoneModel.oaid + "&game_version=" + version;
		// Like getShowPopImgData, the outcome goes to requestCallback tagged with flag, and
		// nothing is returned.
		SolsavioHttp.getInstance().request(new Requset().post().url(GRSDK.getInstance().getDomain() + "/user/sdk_passport.php").params(params), flag, requestCallback);
		
	}

	/**获取注册协议开启状态
	 * @throws Exception
	 */
	public synchronized void getRegisterProtocolState(String appid, final String flag, GrRequestCallback requestCallback) throws Exception {
		// The sign uses the ten-digit zero-padded timestamp while the time parameter sends it
		// unpadded; the two match for ten-digit values such as 1700000000 and differ only below
		// 1000000000, where 999 would be signed as "0000000999" but sent as "999".
		long time = System.currentTimeMillis()/1000L;
		String timestamp = String.format("%010d", time);
		final String key = "YOUR_SIGN_KEY";
		final String key_other = "YOUR_SIGN_KEY_OTHER";
		String sign = MD5.getMD5String(String.format("%s#%s#%s", key ,appid, key_other) + timestamp);
		String params = "sign="+sign+"&do=getRegisterProtocolState&time="+time+"&appid="+appid+PhoneModel.getBase();
		// Logs the full parameter string, including the sign, on every call.
		Log.i("solsavio","getRegisterProtocolState params: " + params);
		SolsavioHttp.getInstance().request(new Requset().post().url(GRSDK.getInstance().getDomain() + "/user/sdk_passport.php")
				.params(params), flag, requestCallback);
	}

	/** 游戏绑定礼包规则列表
	 * @param appid 游戏ID
	 * @param flag  请求标识
	 * @throws Exception Exception
	 */

	public synchronized void getGameBindPhoneGiftRule(String appid, final String flag, GrRequestCallback requestCallback) throws Exception {
		// Same signing and delivery as getRegisterProtocolState, with do=getGameBindPhoneGiftRule
		// selecting the gift-rule list; the result goes to requestCallback tagged with flag.
		long time = System.currentTimeMillis()/1000L;
		String timestamp = String.format("%010d", time);
		final String key = "YOUR_SIGN_KEY";
		final String key_other = "YOUR_SIGN_KEY_OTHER";
		String sign = MD5.getMD5String(String.format("%s#%s#%s", key ,appid, key_other) + timestamp);
		String params = "sign="+sign+"&do=getGameBindPhoneGiftRule&time="+time+"&appid="+appid+PhoneModel.getBase();
		Log.i("solsavio","getRegisterProtocolState params: " + params);
		SolsavioHttp.getInstance().request(new Requset().post().url(GRSDK.getInstance().getDomain() + "/user/sdk_passport.php")
				.params(params), flag, requestCallback);
	}
}

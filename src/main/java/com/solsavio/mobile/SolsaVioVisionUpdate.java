/*
 * Checks for a newer app version on a worker thread and drives the resulting prompt. checkUpdte
 * queries the version service and posts the outcome through sendMsg to the handler. The handler
 * shows a dialog when there is a new version and otherwise reports a status code to the listener.
 * Dialog buttons post more messages to the same handler, which maps them to recommended or forced
 * loading codes and exits after a forced update; the download choice starts a download service
 * through _91StartUpdate.
 */
package com.solsavio.mobile;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.solsavio.mobile.base.CommonFunctionUtils;
import com.solsavio.mobile.base.GRReturnCode;
import com.solsavio.mobile.base.GrR;
import com.solsavio.mobile.base.NetReturnCode;
import com.solsavio.mobile.base.WeakHandler;
import com.solsavio.mobile.log.Log;
import com.solsavio.mobile.service.GrVersionUpdateService;
import com.solsavio.mobile.status.GrBaseInfo;
import com.solsavio.sdk.net.model.GrNewAppVersionInfo;
import com.solsavio.sdk.net.service.SystemService;
import com.solsavio.statistics.util.ToastUtils;
import com.solsavio.statistics.util.Util;

import java.io.File;

/**
 * @description 版本更新
 */
public class SolsaVioVisionUpdate {
	private static final String TAG = "SolsaVioVisionUpdate";
	
	private SolsaVioCallBackListener.OnCallbackListener listener;
	/**
	 * Static, so only one check runs at a time across all instances; it is cleared only when the
	 * worker thread finishes.
	 */
	private static boolean isDoing = false;
	private Activity context = null;

	public SolsaVioVisionUpdate(Activity context, SolsaVioCallBackListener.OnCallbackListener listener) {
		this.context = context;
		this.listener = listener;
	}
	
	/**
	 * 消息处理器
	 */
	private WeakHandler handler = new WeakHandler(new Handler.Callback() {
		@SuppressWarnings("deprecation")
		@Override
		public boolean handleMessage(Message msg) {
			// 1 is a sentinel meaning nothing to report, and the listener is notified only when a
			// case changes it. The literal cases 1, 2 and 3 are the codes the dialogs post; case
			// labels must be distinct, so these never equal the NetReturnCode constants.
			int result = 1;

			switch (msg.what) {
			case NetReturnCode.UPDATE_NO_NEW_VERSION:
			case NetReturnCode.UPDATE_CANCEL_UPDATE:
			case NetReturnCode.UPDATE_CHECK_FAIL:
				// No new version, a declined prompt and a failed check all report the same code,
				// so the listener cannot tell them apart.
				result = -202;
				break;
			case NetReturnCode.UPDATE_HAVE_NEW_VERSION:
				GrNewAppVersionInfo info = (GrNewAppVersionInfo) msg.obj;
				// Only the dialog is shown here, and result stays 1, so the listener hears nothing
				// until a button posts a follow-up code.
				showUpdate(context, info);
				break;
			case 1:
			case 2:
				result = GRReturnCode.GR_UPDATESTATUS_RECOMMEND_LOADING;
				break;
			case 3:
				result = GRReturnCode.GR_UPDATESTATUS_FORCES_LOADING;
				break;
			}

			if (listener != null && result != 1) {
				listener.sendEmptyMessage(result);
			}
			// 强制更新跳转后退出应用
			if (result == GRReturnCode.GR_UPDATESTATUS_FORCES_LOADING) {
				CommonFunctionUtils.exitApp(context);
			}
			// Returning false lets the handler's own handleMessage run after this callback.
			return false;
		}
	});
	
	/**
	 * 更新检测
	 */
	public void checkUpdte(final Activity activity, final String userName) {
		// A call made while a check is running is dropped without any callback to the listener.
		if (isDoing) {
			Log.i(TAG, "checkUpdte is doing");
			return;
		}
		isDoing = true;
		new Thread(new Runnable() {
			public void run() {
				SystemService service = new SystemService();
				String game_verson = CommonFunctionUtils.getSolsavioGameVersion(activity);
				GrNewAppVersionInfo info = null;
				try {
					info = service.checkAppUpdate(
									GrBaseInfo.getInstance().getAppId(activity),
							game_verson, Util.getDeviceParams(activity),
									userName);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// A null info, from a thrown exception or a null return, counts as a failed check;
				// state 0 means no update.
				if (info != null) {
					Log.i(TAG, "update info:" + info.toString());
					if (info.getState() != 0) {
						sendMsg(NetReturnCode.UPDATE_HAVE_NEW_VERSION, info);
					} else {
						sendMsg(NetReturnCode.UPDATE_NO_NEW_VERSION, "");
					}
				} else {
					sendMsg(NetReturnCode.UPDATE_CHECK_FAIL, "");
				}
				isDoing = false;
			}
		}).start();
	}

	private void sendMsg(int what, Object object) {
		Message msg = new Message();
		msg.what = what;
		msg.obj = object;
		handler.sendMessage(msg);
	}

	@SuppressLint("SdCardPath")
	public static void _91StartUpdate(String updateUrl, String game_name,
			String game_version, int size, final Context context) {

		// name keeps the caller's value, even null, for the intent extra, while game_name is
		// normalized only to choose the path below.
		String name = game_name;

		if (null == game_name || game_name.trim().equals("".trim())) {
			game_name = "".trim();
		}

		// Downloads go under a fixed subfolder of external storage, with /sdcard used when the
		// storage path is empty.
		String spath = Environment.getExternalStorageDirectory().getPath();
		if (null == spath || spath.equals("")) {
			spath = "/sdcard";
		}
		spath = spath + "/grcommplatform/downapp/";
		Intent updateIntent = new Intent(context, GrVersionUpdateService.class);
		updateIntent.putExtra("url", updateUrl);
		updateIntent.putExtra("name", name);
		updateIntent.putExtra("size", size);
		updateIntent.putExtra("notifyId", android.os.Process.myPid());
		// A blank game name passes just the folder. Otherwise the file is name_version.apk, so
		// name Foo and version 1.2 give grcommplatform/downapp/Foo_1.2.apk, and getName drops any
		// folder part, turning a/b into b_1.2.apk.
		if (game_name == null || game_name.trim().equals("".trim())) {
			updateIntent.putExtra("sdCardPath", spath);
		} else {
			String fileName = new File(name + "_" + game_version + ".apk").getName();
			updateIntent.putExtra("sdCardPath", spath + fileName);
		}
		context.startService(updateIntent);

	}

	/**
	 * 根据app更新状态弹出相应的提示框
	 */
	
	private void showUpdate(final Context context, final GrNewAppVersionInfo newVersionInfo) {
		// 1：可选更新（打开链接）；2：可选更新（下载安装包）；3：强制更新
		if (newVersionInfo.getState() == 1) {
			// State 1 opens the update URL in a viewer, and declining posts a cancel, which
			// reports the no-update code.
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(GrR.string.gr_update_tip);
			builder.setMessage(newVersionInfo.getMessage());
			builder.setPositiveButton(GrR.string.gr_update_now,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
							try {
								Intent intent = new Intent();
								intent.setAction(Intent.ACTION_VIEW);

								intent.setData(Uri.parse(newVersionInfo.getUrl()));
								context.startActivity(intent);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
			builder.setNegativeButton(GrR.string.gr_cancel,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
							sendMsg(NetReturnCode.UPDATE_CANCEL_UPDATE, null);
						}
					});
			AlertDialog alertDialog = builder.show();
			alertDialog.setCanceledOnTouchOutside(false);
		} else if (newVersionInfo.getState() == 3) {
			// The forced prompt has no cancel button. Posting 3 after the viewer starts makes the
			// handler report forced loading and exit the app; if startActivity throws, that post
			// is skipped.
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(GrR.string.gr_important_update);
			builder.setMessage(newVersionInfo.getMessage());
			builder.setPositiveButton("立即升级", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,
						int which) {
					try {
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);

						intent.setData(Uri.parse(newVersionInfo.getUrl()));
						context.startActivity(intent);
						sendMsg(3, null);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			AlertDialog alertDialog = builder.show();
			alertDialog.setCanceledOnTouchOutside(false);
		} else if (newVersionInfo.getState() == 2) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(GrR.string.gr_update_tip);
			builder.setMessage(newVersionInfo.getMessage());
			builder.setPositiveButton(GrR.string.gr_update_now,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
											int which) {
							ToastUtils.toastShow(context, "开始下载...");
							sendMsg(2, null);

							String name = newVersionInfo.getGame_name();
							// Only the first match applies: a name holding 666 or 777 has that
							// substring replaced with a fixed label before it names the file.
							if(name != null && name.contains("666")){
								name = name.replace("666","西游");
							}else if(name != null && name.contains("777")){
								name = name.replace("777","封神");
							}
							_91StartUpdate(newVersionInfo.getUrl(), name,
									newVersionInfo.getGame_version(), 0, context);
						}
					});
			builder.setNegativeButton(GrR.string.gr_cancel,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
							sendMsg(NetReturnCode.UPDATE_CANCEL_UPDATE, null);
						}
					});
			AlertDialog alertDialog = builder.show();
			alertDialog.setCanceledOnTouchOutside(false);
		} else {
			// Any other state is handled as if the user declined, reporting the no-update code.
			sendMsg(NetReturnCode.UPDATE_CANCEL_UPDATE, null);
		}
		
	}

}

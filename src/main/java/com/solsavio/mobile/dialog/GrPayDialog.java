/*
 * Shows a payment dialog where the player pays an order through WeChat or Alipay, then forwards
 * the player to a web payment page. updata needs initView to have run first, since it fills the
 * views that initView looks up, and it caches the price, server id, order id and agent id for
 * later requests. A click on a payment row applies defaults, checks that the payment app is
 * installed, shows a progress dialog and starts a request on a pool thread, passing this dialog
 * and a "wechat" or "alipay" flag. onGrRequestFinished handles results by that same flag. The
 * isPaying flag is shared across these steps to block overlapping requests.
 */
package com.solsavio.mobile.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsavio.game.sdk.GRPayParams;
import com.solsavio.game.sdk.GRUserExtraData;
import com.solsavio.mobile.SolsaVioCallBackListener;
import com.solsavio.mobile.GrAPI;
import com.solsavio.mobile.activity.GrWebReActivity;
import com.solsavio.mobile.base.CommonFunctionUtils;
import com.solsavio.mobile.base.GRReturnCode;
import com.solsavio.mobile.base.GrR;
import com.solsavio.mobile.base.GrSmallDialog;
import com.solsavio.mobile.custom.CustProgressDialog;
import com.solsavio.mobile.log.Log;
import com.solsavio.mobile.status.GrBaseInfo;
import com.solsavio.mobile.utils.SolsaVioThreadManager;
import com.solsavio.mobile.utils.ImageUtils;
import com.solsavio.mobile.widget.view.GrControlAllPay;
import com.solsavio.sdk.net.model.RechargeWebJavaBean;
import com.solsavio.statistics.util.ToastUtils;
import com.solsavio.statistics.util.Util;

/**
 * 支付弹窗
 */
public class GrPayDialog extends GrSmallDialog {

	/**
	 * The activity passed to the constructor; updata and onClick cast it back to Activity.
	 */
	private Context context;
	private SolsaVioCallBackListener.OnPayProcessListener onPayProcessListener ;
	/**
	 * Created anew on each payment click and cancelled when onGrRequestFinished runs.
	 */
	private Dialog progressdialog=null;
	
	private TextView titleText;
	private ImageView closeBtn;
	private RelativeLayout layoutWeicaht;
	private RelativeLayout layoutAlipay;
	private TextView wechatDiscountText;
	private TextView alipayDiscountText;
	
	
	private TextView gameName;
	private TextView roleName;//区服角色
	private TextView gameMoney;//游戏钱数
	private TextView phoneText;//联系电话
	private TextView versionText;//版本号
	

	private static final String TAG = "GrPayDialog";
	
	private GRPayParams payParams;
	private GRUserExtraData extraData;
	
	/**
	 * The price sent with the request, which differs from the paid amount shown in gameMoney.
	 */
	private int payMoney;
	private String serverId;
	private String orderid;
	private String agentId;
	
	private GrControlAllPay payControl;
	
	/**
	 * Set on a payment click and cleared by dismiss, by a missing payment app, and by a server
	 * reply whose ret is not 1, so the player can choose again.
	 */
	private boolean isPaying = false;//防重复付款标识
	
	public GrPayDialog(Activity activity,SolsaVioCallBackListener.OnPayProcessListener onPayProcessListener,GRPayParams payParams,GRUserExtraData extraData) {
		super(activity, GrR.style.gr_PayDialog_vivo);
		this.context = activity;
		this.onPayProcessListener = onPayProcessListener;
		this.payParams = payParams ;
		this.extraData = extraData;
	}

	@Override
	protected void onStart() {
        super.onStart();
        // set dialog height and width
        WindowManager wm = getActivity().getWindowManager();
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        Display display = wm.getDefaultDisplay(); // 为获取屏幕宽、高
        Point outSize = new Point();
        display.getSize(outSize);
        
        int scrW = outSize.x;
        int scrH = outSize.y;
        
        // In landscape the width equals the screen height, since scrH * 100 / 100 is scrH, so a
        // 1920x1080 screen gives a 1080 px wide dialog with 10 dp side padding.
        if (scrW > scrH){// 横屏
        	window.getDecorView().setPadding(Util.DensityUtil.dip2px(getActivity(),10.0F), 0, Util.DensityUtil.dip2px(getActivity(),10.0F), 0);
        	android.view.WindowManager.LayoutParams lp = window.getAttributes();
        	lp.width = scrH * 100 / 100;
	        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
	        window.setAttributes(lp);
        }
        else {// 竖屏
        	// In portrait both sizes wrap the content, with 15 dp of side padding instead.
        	window.getDecorView().setPadding(Util.DensityUtil.dip2px(getActivity(),15.0F), 0, Util.DensityUtil.dip2px(getActivity(),15.0F), 0);
        	android.view.WindowManager.LayoutParams lp = window.getAttributes();
	        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
	        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
	        window.setAttributes(lp);
        }
    }
	
	@Override
	protected View bindLayout(LayoutInflater inflater, Bundle savedInstanceState) {
		return inflater.inflate(GrR.layout.gr_pay_frame_solsavio, null);
	}

	@Override
	protected void initView(View layout) {
		
		titleText = (TextView) layout.findViewById(GrR.id.gr_solsavio_dialog_title_bar_titletext);//标题
		closeBtn = (ImageView) layout.findViewById(GrR.id.gr_solsavio_dialog_title_bar_button_close);//关闭
		closeBtn.setOnClickListener(this);
		
		layoutWeicaht = (RelativeLayout) layout.findViewById(GrR.id.gr_pay_solsavio_layout_wechat);//微信支付
		layoutWeicaht.setOnClickListener(this);
		
		layoutAlipay = (RelativeLayout) layout.findViewById(GrR.id.gr_pay_solsavio_layout_alipay);//支付宝支付
		layoutAlipay.setOnClickListener(this);
		
		gameMoney = (TextView) layout.findViewById(GrR.id.gr_pay_paymoney_solsavio);//金额
		gameName = (TextView) layout.findViewById(GrR.id.gr_pay_gamename_solsavio);//游戏
		roleName = (TextView) layout.findViewById(GrR.id.gr_pay_rolename_solsavio);//角色区服
		phoneText = (TextView) layout.findViewById(GrR.id.gr_pay_solsavio_kf_phone);//客服
		versionText = (TextView) layout.findViewById(GrR.id.gr_pay_sdkversion);//版本号
		
		wechatDiscountText = (TextView) layout.findViewById(GrR.id.gr_pay_solsavio_layout_wechat_discount);//优惠
		alipayDiscountText = (TextView) layout.findViewById(GrR.id.gr_pay_solsavio_layout_alipay_discount);//优惠
	}

	@Override
	protected void updata(View view) {
		
		// With no payParams the amount, role and discount views keep their layout defaults, and
		// the cached price stays 0.
		if(payParams!=null){
			gameMoney.setText(payParams.getPaid_amount()+"");
			roleName.setText(payParams.getRoleName()+"");//角色
			payMoney = payParams.getPrice();
			serverId = payParams.getServerId()+"";
			orderid = payParams.getOrderID();
			
			// The discount labels are hidden only when the discount is an empty string; otherwise
			// both rows show the same discount text.
			if("".equals(payParams.getDiscount())){
				wechatDiscountText.setVisibility(View.GONE);
				alipayDiscountText.setVisibility(View.GONE);
			}else{
				wechatDiscountText.setVisibility(View.VISIBLE);
				alipayDiscountText.setVisibility(View.VISIBLE);
				wechatDiscountText.setText(payParams.getDiscount()+"");//微信优惠
				alipayDiscountText.setText(payParams.getDiscount()+"");//支付宝优惠
			}
			
		}
		versionText.setText("Y"+GrAPI.getInstance().getVersion()+"");//sdk版本
		phoneText.setText("客服电话："+ImageUtils.getStringKeyForValue(context,"solsavio_kfaddress_phonenum")+"");//客服电话
		gameName.setText(ImageUtils.getApplicationName((Activity) context)+"");//游戏名称
		titleText.setText("支付中心");
		this.setCanceledOnTouchOutside(false);
		Log.i(TAG, "onCreate");
		// A new payment helper is made on every updata call, and both click handlers use it.
		payControl = new GrControlAllPay(context);
		agentId = CommonFunctionUtils.getAgentId(context);
		
		// A value of 1 hides that row, so its click handler cannot be reached.
		if(payParams!=null&&payParams.getHideAlipay()==1){
			layoutAlipay.setVisibility(View.GONE);
		}
		
		if(payParams!=null&&payParams.getHideWx()==1){
			layoutWeicaht.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// Dismissing here also reports the finish code to the listener through the dismiss
		// override.
		if(v == closeBtn){
			dismiss();
		}
		
		if (v == layoutWeicaht) {//微信支付
			// Ignores taps while a request is pending, so one click cannot start a second request
			// before the result arrives.
			if(isPaying){
				return;
			}
			isPaying=true;
				if (payParams == null) {
					Log.i(TAG, "toPay WdToBuyInfo is null");
					return;
				}
				// An empty server id falls back to "1" (also in the copy the request sends) and a null
				// description to "商品" before the request is made.
				if (TextUtils.isEmpty(payParams.getServerId())) {
					payParams.setServerId("1");
					serverId = payParams.getServerId();
				}
				if (payParams.getProductDesc() == null) {
					payParams.setProductDesc("商品");
				}
				// The flag is cleared on this path, so the player can tap again after installing
				// the app.
				if(!CommonFunctionUtils.isAppInstalled(context, "com.tencent.mm")){
					dialog((Activity) context, "您未安装微信，请安装后重试！");
					isPaying = false;
					return;
				}
				
				// Shown before the background request starts; onGrRequestFinished cancels it first
				// thing, whatever the outcome.
				progressdialog = new CustProgressDialog(context, GrR.style.gr_LoginDialog, "加载中...");
				progressdialog.show();
				
				// The request runs off the UI thread and reads the cached fields there, with this
				// dialog passed as the receiver and "wechat" as the flag for the result.
				SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
					@Override
					public void run() {
						payControl.getWechatId(context, serverId, String.valueOf(payMoney), GrBaseInfo.getInstance(),agentId,orderid,extraData,payParams, "wechat", GrPayDialog.this);
					}
				});
				
		}
		
		// Follows the same steps as the WeChat branch, including the same fallbacks for server id
		// and description, but checks for the Alipay app.
		if (v == layoutAlipay) {//支付宝支付
			if(isPaying){
				return;
			}
			isPaying=true;
				if (payParams == null) {
					Log.i(TAG, "toPay WdToBuyInfo is null");
					return;
				}
				if (TextUtils.isEmpty(payParams.getServerId())) {
					payParams.setServerId("1");
					serverId = payParams.getServerId();
				}
				if (payParams.getProductDesc() == null) {
					payParams.setProductDesc("商品");
				}
				if(!CommonFunctionUtils.isAppInstalled(context, "com.eg.android.AlipayGphone")){
					dialog((Activity) context, "您未安装支付宝，请安装后重试！");
					isPaying = false;
					return;
				}
				
				progressdialog = new CustProgressDialog(context, GrR.style.gr_LoginDialog, "加载中...");
				progressdialog.show();
				
				SolsaVioThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
					@Override
					public void run() {
						// Unlike the WeChat call, no agentId is passed here.
						payControl.getAlipayId(context, serverId, String.valueOf(payMoney), GrBaseInfo.getInstance(),orderid,extraData,payParams, "alipay", GrPayDialog.this);
					}
				});
				
		}
		
	}
	
    /**
     * Shows a small popup with msg and an OK button that closes it, centred over this dialog's
     * window.
     */
    private void dialog(Activity ctx, String msg) {
		final PopupWindow popupWindow = new PopupWindow(ctx);
		View view = ctx.getLayoutInflater().inflate(GrR.layout.gr_pay_intercept, null);
		popupWindow.setContentView(view);
		DisplayMetrics dmDisplayMetrics = new DisplayMetrics();
		ctx.getWindowManager().getDefaultDisplay().getMetrics(dmDisplayMetrics);
		// Both sizes scale from the screen height: a 1920x1080 landscape screen gives 702x486 px,
		// and a 1080x1920 portrait screen gives 672x480 px.
		if (dmDisplayMetrics.widthPixels > dmDisplayMetrics.heightPixels) {
			popupWindow.setWidth((int) (dmDisplayMetrics.heightPixels * 0.65));
			popupWindow.setHeight((int) (dmDisplayMetrics.heightPixels * 0.45));
		} else {
			popupWindow.setWidth((int) (dmDisplayMetrics.heightPixels * 0.35));
			popupWindow.setHeight((int) (dmDisplayMetrics.heightPixels * 0.25));
		}
		popupWindow.setOutsideTouchable(true);
		// A transparent background, together with setOutsideTouchable, lets a tap outside the
		// popup close it as well as the OK button.
		ColorDrawable dw = new ColorDrawable(0);
		popupWindow.setBackgroundDrawable(dw);
		((TextView) view.findViewById(GrR.id.gr_pay_intercept_msg)).setText(msg);
		Button button=(Button) view.findViewById(GrR.id.gr_pay_intercept_okButtom);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }
	
	@Override
	public void dismiss() {
		// Every dismiss clears the flag and reports the finish code, whether it comes from the
		// close button, a failed request or a successful hand-off.
		isPaying = false;
		onPayProcessListener.finishPayProcess(GRReturnCode.GR_COM_PLATFORM_ERROR_PAY_FINISH);
		super.dismiss();
	}
	
	@Override
	public void show() {
		super.show();
	}

	@Override
	public void onGrRequestFinished(String flag, Object object) {
		// Cancels the progress dialog before the result is checked, so it closes on success and
		// failure alike.
		CommonFunctionUtils.cancelDialog(progressdialog);
		if (flag.equals("alipay")) {
			 RechargeWebJavaBean result = (RechargeWebJavaBean) object;
			// Ends the payment process with a toast and dismiss when the result is null, the
			// message or order id is null, the URL is empty, ret is 1 with no URL, or ret is 0.
			if(result==null||result.getMsg()==null||result.getOrderid()==null||"".equals(result.getPay_url())||result.getRet()==1&&result.getPay_url()==null||result.getRet()==0){
				ToastUtils.toastShow(getContext(), "提交数据失败，请重新下单");
				this.dismiss();
				Log.i("solsavio", "alipay params null , return");
				return;
			}
			// Any other ret value, such as 2, shows the server's message and leaves the dialog
			// open for another try.
			if(result.getRet()!=1){
	        	ToastUtils.toastShow(getContext(), (result.getMsg()+""));
	        	isPaying=false;
	        	return;
	        }
			// With ret 1 and a URL, the web activity opens with the order id, the channel tag and
			// the pay URL, and then the dialog dismisses itself.
			Intent intent = new Intent(context,GrWebReActivity.class);
			intent.putExtra("order_id",payParams.getOrderID()+"");
			intent.putExtra("bg",  "alipay");
			intent.putExtra("pay_url", result.getPay_url());
			context.startActivity(intent);
			this.dismiss();
		}else if(flag.equals("wechat")){
			 RechargeWebJavaBean result = (RechargeWebJavaBean) object;
			 if(result==null||result.getMsg()==null||result.getOrderid()==null||"".equals(result.getPay_url())||result.getRet()==1&&result.getPay_url()==null||result.getRet()==0){
					ToastUtils.toastShow(getContext(), "提交数据失败，请重新下单");
					this.dismiss();
					Log.i("solsavio", "wx params null , return");
					return;
				}
			 if(result.getRet()!=1){
				 ToastUtils.toastShow(getContext(), (result.getMsg()+""));
				 isPaying=false;
				 return;
			 }
			Intent intent = new Intent(context,GrWebReActivity.class);

			// The H5 extras are added only when the pay way is exactly "weixin_h5" and a referer
			// URL is present; otherwise the page opens with the common extras alone.
			if(result.getPay_way()!=null&&result.getPay_way().equals("weixin_h5")){
				if(result.getReferer_url()!=null){
					intent.putExtra("weixin_h5", result.getPay_way()+"");
					intent.putExtra("referer_url", result.getReferer_url()+"");
				}
			}
			
			intent.putExtra("order_id",payParams.getOrderID()+"");
			// The WeChat channel tag is "wei", while the Alipay branch sends "alipay".
			intent.putExtra("bg",  "wei");
			intent.putExtra("pay_url", result.getPay_url());
			context.startActivity(intent);
			this.dismiss();
			
		}
	}
}

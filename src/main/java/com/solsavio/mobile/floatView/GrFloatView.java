/*
 * Shows a singleton popup button over the current Activity's content view, and shrinks the button
 * against a screen edge after about three seconds without use. startFloatView inflates the layout
 * and places it from a stored percentage position. It also wires in the GrFloatViewOntouch
 * singleton and a menu click listener, then starts the idle timer. The touch listener reports
 * taps, drags, releases and menu state to the handler here as messages. The handler starts,
 * cancels or restarts the timer and changes visibility, and the small, popup-shown and
 * timer-started flags are copied into the touch listener so both sides agree on the state.
 */
package com.solsavio.mobile.floatView;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.solsavio.mobile.GrAPI;
import com.solsavio.mobile.base.GrR;
import com.solsavio.mobile.base.WeakHandler;
import com.solsavio.mobile.floatView.onlistener.GrFloatMenuOnClick;
import com.solsavio.mobile.floatView.onlistener.GrFloatViewOntouch;
import com.solsavio.mobile.utils.Constants;
import com.solsavio.mobile.utils.ImageUtils;
import com.solsavio.mobile.widget.GrFixedPopupWindow;
import com.solsavio.statistics.util.ScreenUtils;
import com.solsavio.statistics.util.Util;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 左右悬浮窗
 * 拉动和点击
 * 以及定时器运行
 */
public class GrFloatView extends GrFixedPopupWindow {

    private ImageButton floatView;
    private View floatLayout;
    private Activity context;
    private int parentWidth;
    private int parentHeight;
    private int screenWidth;
    private int screenHeight;
    private GrFloatMenuOnClick floatViewOnClick;
    private View parentView;
    /**
     * Number of ticks of the 100 ms timer since it was last started; startTimer and cancelTimer
     * both reset it to 0.
     */
    private int cnt;
    private Timer timer;
    /**
     * These message codes are shared with GrFloatViewOntouch, which sends the same values when a
     * drag ends on the left or right half.
     */
    private final int POSITIONLEFT = 10013;//左边
    private final int POSITIONRIGHT = 10022;//右边
    private int position = POSITIONLEFT;//默认左边显示
    private boolean isFloatViewSmall;//是否变小
    /**
     * Set by HANDLER_POP_SHOW and cleared only by message 10025; while it is true, every handled
     * message ends by cancelling the timer.
     */
    private boolean isPopMenuShow;

    /**
     * Declared volatile so that the double-checked creation in getInstance publishes a fully built
     * object to other threads.
     */
    private static volatile GrFloatView instance;

    /**
     * 创建单例
     */
    public static GrFloatView getInstance() {
        if (instance == null) {
            synchronized (GrFloatView.class) {
                if (instance == null) {
                    instance = new GrFloatView();
                }
            }
        }
        return instance;
    }

    /**
     * Callback that drives the idle timer from the touch listener's and the menu's messages, and
     * mirrors the resulting state back into the touch listener.
     */
    private WeakHandler handler = new WeakHandler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            switch (msg.what) {
                // Going to the background only hides the layout; the popup window and the timer
                // are left as they are.
                case Constants.HANDLER_RUNONBACKGROUND:
                    floatLayout.setVisibility(View.GONE);
                    break;
                // A drag or tap ended on one side: behaviour 15 is reported, the side is kept for
                // right-edge docking, and the countdown restarts. msg.obj, which tells a tap from
                // a drag, is not read here.
                case POSITIONLEFT:
                case POSITIONRIGHT:
                    //手指离开屏幕，会记录悬浮窗的位置，隐藏计时会开始，会启动一个定时器
                    GrAPI.getInstance().grUploadSDKBehavior(context, 15);
                    position = msg.what;
                    startTimer();
                    break;
                case Constants.HANDLER_RUNONFOREGROUND:
                    //隐藏结束，重新启动计时器，悬浮窗显示，重置消息
                    if (!isFloatViewSmall) {
                        startTimer();
                    }
                    floatLayout.setVisibility(View.VISIBLE);
                    // Returning to the foreground also clears the touch listener's popup flag, so
                    // dragging is allowed again.
                    GrFloatViewOntouch.getInstance().setIsPopShow(false);
                    break;
                case Constants.HANDLER_POP_SHOW:
                    isPopMenuShow = true;
                    GrFloatViewOntouch.getInstance().setIsPopShow(true);
                    cancelTimer();
                    break;
                case Constants.HANDLER_FLOAT_SMALL:
                    //悬浮窗恢复正常大小，重新开始计时
                    floatView.setBackgroundResource(GrR.drawable.gr_toolbar_normalbtn);
                    isFloatViewSmall = false;
                    GrFloatViewOntouch.getInstance().setIsFloatSmall(isFloatViewSmall);
                    startTimer();
                    break;
                case Constants.HANDLER_FLOAT_MOVE:
                    //手指移动，计时器停止，悬浮窗停留在当前位置
                    cancelTimer();
                    break;
                case Constants.HANDLER_POPDISMISS:
                    //对话框消失，重置消息
                    GrFloatViewOntouch.getInstance().setIsPopShow(false);
                    break;
                // Undoes HANDLER_POP_SHOW: it clears both popup flags and restarts the countdown.
                case 10025:
                    isPopMenuShow = false;
                    GrFloatViewOntouch.getInstance().setIsPopShow(false);
                    startTimer();
                    break;
                default:
                    break;

            }

            if (isPopMenuShow) {
                //菜单栏显示时停止计时
                cancelTimer();
            }

            return false;
        }
    });

    /**
     * 开启浮动窗口
     *
     * @param context
     */
    public void startFloatView(Activity context) {
        // Must be given the Activity whose content view will host the popup; the same Activity is
        // used for inflating the layout, for reporting and for the menu listener.
        this.context = context;
        initView();
        startTimer();
    }

    /**
     * 初始化悬浮窗
     */
    private void initView() {
        //加载布局
        floatLayout = LayoutInflater.from(context).inflate(GrR.layout.gr_service_floatwindow, null, false);
        //初始化浮动的按钮
        floatView = floatLayout.findViewById(GrR.id.img_floatwindows);
        //获得根content View
        ViewGroup viewGroup = (ViewGroup) context.getWindow().getDecorView();
        // The first child of the decor view is the anchor passed to showAtLocation and the source
        // of parentHeight, which reads 0 if that view has not been laid out yet; the touch
        // listener then keeps the full screen height.
        View view = viewGroup.getChildAt(0);
        parentView = view;
        // Parent width read from a stored preference; a value of 0 makes every later width clamp
        // skip.
        parentWidth = ImageUtils.getIntKeyForValue(context, "solsavio_main_width");
        screenWidth = ScreenUtils.getScreenWidth(context);
        screenHeight = ScreenUtils.getScreenHeight(context);
        // The stored position is two percentages of the screen size; for example {50, 20} on a
        // 1080x2340 screen places the popup at x=540, y=468. Any nonzero x counts as the right
        // side.
        int[] v_XY = Util.getFloatPosition(context);
        if (v_XY[0] != 0) {
            position = POSITIONRIGHT;
        }
        //初始化parentHeight
        parentHeight = parentView.getHeight();

        floatViewOnClick = new GrFloatMenuOnClick(context);

        //悬浮窗控制触屏事件
        GrFloatViewOntouch.getInstance().setGrFloatViewOntouch(context, handler, this, parentWidth, parentHeight);
        floatView.setOnTouchListener(GrFloatViewOntouch.getInstance());
        floatView.setOnClickListener(floatViewOnClick);
        setWidth(FrameLayout.LayoutParams.WRAP_CONTENT);
        setHeight(FrameLayout.LayoutParams.WRAP_CONTENT);
        setContentView(floatLayout);
        // The popup is shown only once per singleton. The same pixel position is handed to the
        // touch listener so that drags start from where the popup was placed.
        if (!instance.isShowing()) {
            showAtLocation(view, Gravity.TOP | Gravity.LEFT, v_XY[0] * screenWidth / 100, v_XY[1] * screenHeight / 100);
            GrFloatViewOntouch.getInstance().setRecodePosition(true, v_XY[0] * screenWidth / 100, v_XY[1] * screenHeight / 100);
        }

    }

    /**
     * The first startTimer call, made from startFloatView, skips arming the touch listener's
     * stop-on-move flag; every later call sets that flag.
     */
    private boolean isFirLogin = true;
    /**
     * 开启定时器(3秒)，隐藏浮动窗口
     */
    private void startTimer() {
        // Each start cancels the previous timer and resets the count, so only one countdown runs
        // at a time.
        GrFloatViewOntouch.getInstance().setIsFloatSmall(false);
        cnt = 0;
        if (timer != null) {
            timer.cancel();
        }
        if (!isFirLogin) {
            GrFloatViewOntouch.getInstance().isStartTimer(true);
        } else {
            isFirLogin = false;
        }
        timer = new Timer();
        // The task runs every 100 ms, starting immediately. At count 28 (about 2.7 s) the touch
        // listener is told the button is small, so a press will enlarge it. At count 30 (about 2.9
        // s) the button is redrawn on the UI thread and the task stops.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                cnt++;
                if (cnt == 28) {
                    isFloatViewSmall = true;
                    GrFloatViewOntouch.getInstance().setIsFloatSmall(isFloatViewSmall);
                }
                if (cnt >= 30) {
                    floatView.post(new Runnable() {
                        @Override
                        public void run() {
                            //隐藏在边框
                            floatView.setBackgroundResource(GrR.drawable.gr_toolbar_normalbtn_left);
                            // Only the right side moves the window; on the left, the shrunk
                            // background alone is applied.
                            if (position == POSITIONRIGHT) {
                                getContentView().measure(0, 0);
                                // Part of the button is pushed past the right edge: with a content
                                // width of 162 the shift is 80 px, so the button docks at
                                // screenWidth - 80.
                                int rightMove = getContentView().getWidth()* 80 / 162;
                                int rightPostion = screenWidth - rightMove ;
                                // Example: a 2400 screen and a 2200 parent differ by 200, which is
                                // under 600, so docking uses 2200 - rightMove. With a 1600 parent
                                // the gap is 800, so the screen width is kept.
                                if (screenWidth > parentWidth && parentWidth != 0) {
                                    //最大宽度区分全面屏和普通屏
                                    //差值小于四分之一屏幕宽度时，以父布局宽度为准
                                    if (screenWidth - parentWidth < screenWidth / 4) {
                                        rightPostion = parentWidth - rightMove;
                                    }
                                }
                                //x为右侧停靠位置，y为上次停留的Y坐标
                                update(rightPostion, GrFloatViewOntouch.getInstance().screenY, -1, -1);

                            }
                        }
                    });

                    // Only this task stops: cancelTimer here could cancel a timer that a touch has
                    // started since on the UI thread, and reset its count.
                    cancel();
                }
            }
        }, 0, 100);
    }

    /**
     * 取消定时器
     */
    private void cancelTimer() {
        // The cancelled Timer stays referenced; startTimer replaces it with a new one.
        if (timer != null) {
            timer.cancel();
        }
        cnt = 0;

    }


    /**
     * Tear-down order: clear the touch listener's popup flag and coordinates, stop the countdown,
     * then dismiss the popup only if it is showing.
     */
    public void onDestroyFloatView() {
        GrFloatViewOntouch.getInstance().setIsPopShow(false);
        GrFloatViewOntouch.getInstance().onDestory();
        cancelTimer();
        if (instance.isShowing()) {
            // The content view was inflated from the Activity passed to startFloatView. Its base
            // context is checked so that dismiss is skipped when that Activity is finishing or
            // destroyed.
            Context context = ((ContextWrapper) getContentView().getContext()).getBaseContext();
            if (context instanceof Activity) {//比如传入的是Service就不判断。直接销毁，不然会报错
                if (!((Activity) context).isFinishing() &&
                        !((Activity) context).isDestroyed()) {
                    instance.dismiss();
                }
            } else {
                instance.dismiss();
            }
        }
    }
}

/*
 * Drags the floating popup with the finger, snaps it to the nearer side on release, and saves the
 * docked position. GrFloatView configures this singleton with its handler and screen limits. It
 * also pushes state in: small, popup shown, timer started and the restored position. onTouch reads
 * that state to decide whether a touch enlarges the button, drags it or is ignored, and reports
 * the result back as handler messages. A release within 10 px of the press counts as a tap and is
 * passed on to the click listener.
 */
package com.solsavio.mobile.floatView.onlistener;

import android.content.Context;
import android.os.Build;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import com.solsavio.mobile.base.WeakHandler;
import com.solsavio.mobile.floatView.GrFloatView;
import com.solsavio.mobile.utils.Constants;
import com.solsavio.mobile.utils.ImageUtils;
import com.solsavio.statistics.util.ScreenUtils;

/**
 * 悬浮窗拖动和停靠类
 */
public class GrFloatViewOntouch implements View.OnTouchListener {

    private GrFloatView floatLayout;
    private Context context;
    private static GrFloatViewOntouch instance;
    private WeakHandler hander;
    private boolean isFloatSmall = false;
    private boolean isPopShow = false;
    private boolean isStartTimer = false;
    /**
     * Set on every ACTION_UP and cleared by the enlarging press. While it is false, ACTION_MOVE
     * does nothing, so neither the very first gesture nor the enlarging gesture drags the button.
     */
    private boolean isSendMsg;//执行滑动事件
    private boolean isRecodePosition = false;//重新登录开启悬浮窗，重置悬浮窗位置
    private final int POSITIONLEFT = 10013;//左边
    private final int POSITIONRIGHT = 10022;//右边
    private int position = POSITIONLEFT;//默认左边显示

    /**
     * Restored start position from setRecodePosition. It is used once, by the first drag that
     * finds screenX or screenY at 0.
     */
    private int recodeX;
    private int recodeY;
    /**
     * lastX and lastY are the raw finger coordinates at the press; dx and dy are the latest window
     * origin computed during a drag.
     */
    private int lastX, lastY, dx, dy;
    /**
     * Window origin that the current drag is offset from. screenY is public so that GrFloatView
     * can dock on the right at the last vertical position.
     */
    private int screenX;
    public int screenY;
    /**
     * Screen size, possibly narrowed to the parent's size by setGrFloatViewOntouch; used for the
     * left/right split and for the drag limits.
     */
    private int screenWidth;
    private int screenHeight;

    /**
     * 创建单例
     */
    public static GrFloatViewOntouch getInstance() {
        // Created lazily without locking; the same instance is shared by GrFloatView and its
        // handler.
        if (instance == null) {
            instance = new GrFloatViewOntouch();
        }
        return instance;
    }

    /**
     * In landscape, the width is replaced by parentWidth only when the parent is narrower by less
     * than a quarter: 2400 vs 2000 leaves a gap of 400, under 600, so the width becomes 2000. In
     * portrait, any nonzero smaller parentHeight replaces the height, so 2340 becomes 2200.
     */
    public void setGrFloatViewOntouch(Context context, WeakHandler hander, GrFloatView floatLayout, int parentWidth, int parentHeight) {
        this.hander = hander;
        this.floatLayout = floatLayout;
        this.context = context;
        screenWidth = ScreenUtils.getScreenWidth(context);
        screenHeight = ScreenUtils.getScreenHeight(context);

        if (screenWidth > screenHeight) {
            //最大宽度区分全面屏和普通屏
            if (screenWidth > parentWidth && parentWidth != 0) {
                //差值小于四分之一屏幕宽度时，以父布局宽度为准
                if (screenWidth - parentWidth < screenWidth / 4) {
                    screenWidth = parentWidth;
                }
            }
        } else {
            if (screenHeight > parentHeight && parentHeight != 0) {
                screenHeight = parentHeight;
            }
        }
    }

    public void setIsFloatSmall(boolean isFloatSmall) {
        this.isFloatSmall = isFloatSmall;
    }

    public boolean isRecodePosition() {
        return isRecodePosition;
    }

    /**
     * Seeds every coordinate with the restored pixel position so that a drag starts from there. A
     * nonzero x marks the right side, matching how GrFloatView reads the stored percentages.
     */
    public void setRecodePosition(boolean isRecodePosition, int positionX, int positionY) {
        this.isRecodePosition = isRecodePosition;
        if (positionX != 0) {
            //悬浮窗移动到右边，记录位置在右边
            position = POSITIONRIGHT;
        }
        recodeX = positionX;
        recodeY = positionY;
        screenX = positionX;
        screenY = positionY;
        dx = positionX;
        dy = positionY;
    }

    public void setIsPopShow(boolean isPopShow) {
        this.isPopShow = isPopShow;
    }

    /**
     * 把悬浮窗移到最左边或最右边
     */
    private Message floatViewToGo(View v, MotionEvent event, Message msg) {
        // Decides by the view's on-screen left edge. Left of the middle snaps to x=0; otherwise
        // the window snaps to screenWidth minus the measured content height, so width 1080 and
        // height 150 dock at x=930. The docked point is saved as "x|y" under
        // solsavio_float_location.
        int[] v_XY = new int[2];
        v.getLocationOnScreen(v_XY);
        if (v_XY[0] < (screenWidth >> 1)) {
            //左边在范围内
            screenX = 0;
            floatLayout.update(screenX, screenY, -1, -1);
            ImageUtils.setSharePreferences(context, "solsavio_float_location", screenX + "|" + screenY);
            msg.what = POSITIONLEFT;
            position = POSITIONLEFT;
        } else {
            screenX = screenWidth;
            floatLayout.getContentView().measure(0, 0);
            int halfx2 = floatLayout.getContentView().getHeight();
            int width = screenX - halfx2;
            floatLayout.update(width, screenY, -1, -1);
            ImageUtils.setSharePreferences(context, "solsavio_float_location", width + "|" + screenY);
            msg.what = POSITIONRIGHT;
            position = POSITIONRIGHT;
        }
        return msg;
    }

    /**
     * 消息发送：是不是点击 和 悬浮窗移动结束需要启动计时器的消息
     */
    public void isFloatHint(boolean isHint, int what) {
        // Nothing is sent until setGrFloatViewOntouch has supplied a handler.
        if (hander != null) {
            Message msg = new Message();
            msg.obj = isHint;
            msg.what = what;
            hander.sendMessage(msg);
        }
    }

    /**
     * 是否重新记时消息
     *
     * @param isStartTimer true过程中，再次通知重新计时
     */
    public void isStartTimer(boolean isStartTimer) {
        this.isStartTimer = isStartTimer;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN://手指按下
                // The press that enlarges a shrunk button is consumed and only asks GrFloatView to
                // restore the button and restart the timer. It also clears isSendMsg, so moves in
                // this gesture do nothing.
                if (isFloatSmall) {
                    //收缩时，第一步点击放大
                    Message msg = new Message();
                    msg.what = Constants.HANDLER_FLOAT_SMALL;
                    msg.obj = false;
                    hander.sendMessage(msg);
                    isSendMsg = false;
                    return true;
                } else {
                    //获取相对屏幕的坐标，即以屏幕左上角为原点
                    lastX = (int) event.getRawX();
                    lastY = (int) event.getRawY();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Sent once per timer start: the flag set by startTimer is cleared here, so later
                // moves do not send HANDLER_FLOAT_MOVE again.
                if (isStartTimer) {
                    //手指移动悬浮窗，通知计时器停止计时
                    Message message = new Message();
                    message.what = Constants.HANDLER_FLOAT_MOVE;
                    hander.sendMessage(message);
                    isStartTimer = false;
                }

                if (!isSendMsg) {
                    return false;
                } else {
                    if (isPopShow) {
                        //打开对话框时，禁止拖动
                        return false;
                    }
                    //重新登录开启悬浮窗，重置悬浮窗位置
                    if (isRecodePosition) {
                        // On the first drag after a restore, the saved position replaces a zero
                        // origin, once for each axis; x is restored only when the button is on the
                        // right side.
                        if (lastX != 0 && screenX == 0) {
                            if (position == POSITIONRIGHT) {
                                if (recodeX != 0) {
                                    screenX = recodeX;
                                    recodeX = 0;
                                }
                            }
                        }
                        if (lastY != 0 && screenY == 0) {
                            if (recodeY != 0) {
                                screenY = recodeY;
                                recodeY = 0;
                            }
                        }
                    }

                    // New origin = finger travel since the press + stored origin; a press at 100
                    // with the finger now at 160 and screenX 0 gives dx=60.
                    dx = (int) event.getRawX() - lastX + screenX;
                    dy = (int) event.getRawY() - lastY + screenY;
                    // 限制悬浮窗不超出屏幕边界
                    if (Build.VERSION.SDK_INT >= 24) {
                        floatLayout.getContentView().measure(0, 0);
                        int halfx2 = floatLayout.getContentView().getHeight();
                        if (screenWidth > screenHeight) {
                            if (dx > screenWidth - halfx2) {
                                dx = screenWidth - halfx2;
                            }
                        } else {
                            if (dy > screenHeight - halfx2) {
                                dy = screenHeight - halfx2;
                            }
                        }
                    }
                    floatLayout.update(dx, dy, -1, -1);
                }
                break;
            case MotionEvent.ACTION_UP://当松开时调用
                // Enables dragging for the following gestures and keeps the last vertical position
                // for snapping and for right-edge docking.
                isSendMsg = true;
                screenY = dy;
                //浮动窗口移到边框内
                Message msg = new Message();
                msg = floatViewToGo(v, event, msg);
                // Movement under 10 px on both axes is a tap: obj false is sent and false is
                // returned, so the click listener opens the menu. A larger move sends obj true and
                // consumes the event, so no click fires.
                if (Math.abs((int) event.getRawX() - lastX) < 10 && Math.abs((int) event.getRawY() - lastY) < 10) {
                    msg.obj = false;
                    hander.sendMessage(msg);
                    return false;
                } else {
                    msg.obj = true;
                    hander.sendMessage(msg);
                }
                //返回false会继续执行点击事件，返回true则不执行点击
                return true;
        }

        // ACTION_DOWN on a normal-size button, and any other action, returns false, leaving the
        // view its default handling.
        return false;
    }

    /**
     * 重置位置数据
     */
    public void onDestory() {
        // Only the drag coordinates are cleared; recodeX, recodeY, position and isRecodePosition
        // keep their values.
        lastX = 0;
        lastY = 0;
        dx = 0;
        dy = 0;
        screenX = 0;
        screenY = 0;
    }
}

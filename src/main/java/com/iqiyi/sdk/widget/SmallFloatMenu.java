/*
 * Shows a draggable floating ball in a small window over the host Activity, along with a bottom
 * drop target, and moves the ball through two hide states when it is left alone. A single instance
 * from getInstance keeps most state in static fields, so the context, window manager, ball view,
 * drop target and shared layout params all change whenever a new instance is built. showpopwindow
 * adds both windows on the UI thread and builds the ball through createPopu the first time. After
 * that, touches drive dragging, clicks, edge snapping and dropping onto the bottom target, which
 * opens a confirmation dialog. Showing the ball, releasing a touch and updating its icon all end
 * in hideHalfFloatMenu, whose handler messages step the ball from normal to half hidden to hidden,
 * two seconds apart, unless a touch is in progress.
 */
package com.iqiyi.sdk.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.iqiyi.sdk.platform.GamePlatform;
import com.selnorio.plugin.utils.GameConfigs;
import com.selnorio.plugin.utils.GameLog;
import com.selnorio.plugin.utils.RomUtil;
import com.selnorio.plugin.utils.ScreenAdaptationUtil;

import java.lang.reflect.Field;

public class SmallFloatMenu
{
    private static String TAG = "SmallFloatMenu";

    public static final int hideRabbitTime = 2000;  //配置半隐藏的时间

    /**
     * Singleton filled by getInstance; the constructor is still public, so building another
     * instance replaces every static field below.
     */
    public static SmallFloatMenu mSmallFloatMenu;

    /**
     * Shared by all instances and read by the handler, the touch code and the dialogs;
     * showpopwindow does nothing unless it is an Activity, while updateFloatMenuIcon and
     * getDefaultYLocation cast it to Activity without a check.
     */
    static Context context;

    /**
     * Its x_1..x_2 and y_1..y_2 bounds are hit-tested against the pointer while dragging.
     */
    static BottomFloatButton mBottomFloatButton;   //底部小球

    /**
     * Null until createPopu builds it; the constructor and resetAllStatus set it back to null so
     * that the next showpopwindow builds a new one.
     */
    public static FloatMenuView sFloatMenuView;   //显示小球

    /**
     * True between addView in showFloatMenu and removal in hideFloatMenu; it stops the same view
     * being added twice and stops moves being sent for a detached view.
     */
    private static boolean showingFloatMenu;

    private static WindowManager mWindowManager;

    /**
     * One params object used by both showFloatMenu and updateFloatMenu, so its x and y always hold
     * the last position sent to the window manager.
     */
    public static WindowManager.LayoutParams sliderImageButtonWmParams = new WindowManager.LayoutParams();

    /**
     * Last raw pointer position. xInScreen alone decides the side isLeft reports, and the dialog
     * callbacks set it to 0 to force the left edge.
     */
    private static float xInScreen;

    private static float yInScreen;

    /**
     * Offset of the press inside the ball, subtracted from the raw pointer so the pressed point
     * stays under the finger while dragging.
     */
    private float xInView;

    private float yInView;

    /**
     * Raw press point; the drag and click thresholds measure distance from here.
     */
    private float xDownInScreen;

    private float yDownInScreen;

    /**
     * Top Y of the ball window, kept inside yMoveMin..yMoveMax while dragging and reused when
     * snapping to an edge.
     */
    private float yLocation;

    /**
     * Allowed range for yLocation; createPopu sets the maximum to the full display height minus
     * the ball size.
     */
    private float yMoveMax;
    private float yMoveMin;

    /**
     * Top Y used in landscape by getDefaultYLocation; defaultXLocation is the X the dialog
     * callbacks move the ball back to.
     */
    private int defaultYLocation = 65;
    private int defaultXLocation = 0;

    /**
     * Holds half the display height, as computed in createPopu; getDefaultYLocation and yMoveMax
     * are built on it.
     */
    float displayHeight;

    /**
     * Full display width; isLeft compares twice xInScreen against it.
     */
    float displayWidth;

    /**
     * Last flag passed to updateFloatMenuIcon; it selects the icon, the side bar call made on
     * click, and which status pair the handler uses.
     */
    private int updateStatus = 0;

    /**
     * Set once the user hides the ball from the dialog, after which showpopwindow returns early;
     * within this class only the constructor clears it.
     */
    public static boolean isNoShow = false;

    /**
     * Passed to the warning dialog; stays null until setUID is called.
     */
    private String uid;

    /**
     * While true, onActivityResume does not show the ball.
     */
    public boolean changeAccount = false;

    /**
     * Cached status bar height in pixels; 0 means it has not been found yet, so getStatusBarHeight
     * tries again.
     */
    int statusBarHeight = 0;

    /**
     * Set by any touch event and cleared on ACTION_UP or ACTION_CANCEL; the handler drops hide
     * messages while it is true.
     */
    public boolean isTouching = false;

    /**************************************************************悬浮球半隐藏*************************************************************/

    public static final int STATUS_NO_HIDE = 0; //正常状态，用户未操作
    /**
     * Values of currentHideStatus, from which hideHalfFloatMenu decides the next message to
     * schedule.
     */
    public static final int STATUS_HIDE = 1;    //半隐藏，倒计时结束
    public static final int STATUS_LIGHT_HIDE = 2;    //隐藏，半隐藏后再次倒计时结束

    private int currentHideStatus;   //悬浮球半隐藏状态
    /**
     * MSG_HIDE_FLOAT_MENU leads to the half-hidden state and schedules MSG_LIGHT_HIDE_FLOAT_MENU
     * for the next stage.
     */
    private static final int MSG_HIDE_FLOAT_MENU = 1;
    private static final int MSG_LIGHT_HIDE_FLOAT_MENU = 2;

    /***********************************半隐藏状态*************************************/
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        // Runs on the main looper; a message that arrives during a touch, or before the view and
        // context exist, is dropped without scheduling anything further.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (isTouching || sFloatMenuView == null || context == null) {
                return;
            }
            switch (msg.what) {
                // The second stage is scheduled before the try, so it still arrives two seconds
                // later even if a setStatus call below throws.
                case MSG_HIDE_FLOAT_MENU:
                    /***********************************进入半隐藏状态*************************************/
                    //2s后，半隐藏状态刷新
                    mHandler.sendEmptyMessageDelayed(MSG_LIGHT_HIDE_FLOAT_MENU, hideRabbitTime);
                    // Picks 7 or 8 for left or right when updateStatus is 0, and 9 or 10
                    // otherwise; for example xInScreen 100 on a 1080 px wide display with
                    // updateStatus 2 gives 9.
                    try {
                        //左边，边缘隐藏
                        if (isLeft() && updateStatus == STATUS_NO_HIDE)  // 上 左
                        {
                            sFloatMenuView.setStatus(7);
                        } else if (!isLeft() && updateStatus == STATUS_NO_HIDE)  // 上 右
                        {
                            sFloatMenuView.setStatus(8);
                        } else if (isLeft())  // 下 左
                        {
                            sFloatMenuView.setStatus(9);
                        } else  // 下 右
                        {
                            sFloatMenuView.setStatus(10);
                        }
                        currentHideStatus = STATUS_HIDE;
                        // The drop target is dismissed as the ball moves to the half-hidden state.
                        mBottomFloatButton.dissmis();
                    } catch (Exception e) {
                        e.printStackTrace();
                        GameLog.log_e(TAG + " 532 " + e.toString());
                    }
                    break;


                // Same side and updateStatus choice as above, mapped to 11 through 14; nothing
                // further is scheduled, because hideHalfFloatMenu does nothing for
                // STATUS_LIGHT_HIDE until a touch or an icon update resets the status.
                case MSG_LIGHT_HIDE_FLOAT_MENU:   //半隐藏后，进入隐藏状态
                    if (isLeft() && updateStatus == STATUS_NO_HIDE)  // 上 左
                    {
                        sFloatMenuView.setStatus(11);
                    } else if (!isLeft() && updateStatus == STATUS_NO_HIDE)  // 上 右
                    {
                        sFloatMenuView.setStatus(12);
                    } else if (isLeft())  // 下 左
                    {
                        sFloatMenuView.setStatus(13);
                    } else  // 下 右
                    {
                        sFloatMenuView.setStatus(14);
                    }
                    currentHideStatus = STATUS_LIGHT_HIDE;
                    break;

            }
        }
    };
    /***********************************悬浮球半隐藏*************************************/

    @SuppressLint("NewApi")
    public SmallFloatMenu(Context context) {
        // Every construction replaces the shared context and its window manager, and the handler
        // and all static helpers read the latest ones.
        SmallFloatMenu.context = context;
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        //设置对话框的WindowManager.LayoutParams参数
        initWMLayoutParams(SmallFloatMenu.sliderImageButtonWmParams);
        // A fresh drop target for each instance.
        mBottomFloatButton = new BottomFloatButton(context);
        // An earlier ball view is detached and dropped so that the next showpopwindow rebuilds it
        // for the new context.
        if (sFloatMenuView != null && context!=null) {
            try {
                hideFloatMenu();
                sFloatMenuView = null;
            } catch (Exception e) {
                GameLog.log_e(TAG+" 122 "+ e.toString());
            }
        }
        // Allows showing again after a previous hide from the dialog.
        isNoShow = false;
    }

    /**
     * Only the first context is used; later calls get the same instance whatever context they
     * pass.
     */
    @SuppressLint("NewApi")
    public static SmallFloatMenu getInstance(Context context) {
        if (mSmallFloatMenu == null) {
            mSmallFloatMenu = new SmallFloatMenu(context);
        }
        return mSmallFloatMenu;
    }

    //layout params
    private void initWMLayoutParams(WindowManager.LayoutParams localLayoutParams) {
        // Width and height are written through the static field, which is the same object the
        // constructor passes in, so both names edit one params object.
        WindowManager.LayoutParams layoutParams = SmallFloatMenu.sliderImageButtonWmParams;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        localLayoutParams.windowAnimations = android.R.anim.slide_in_left;
        localLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        localLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        // The window manager fills in the token of the current context's window.
        localLayoutParams.token = null;
        localLayoutParams.format = PixelFormat.RGBA_8888;
        localLayoutParams.flags =
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;//不获取焦点，不获取触摸点范围外的事件
    }


    /**************************************功能函数*************************************************/
    /**
     * 显示悬浮球
     */
    private void showFloatMenu(int parasX, int parasY) {
        // Adding an attached view a second time throws, so a ball that is already shown is left
        // alone.
        if (showingFloatMenu) {
            return;
        }
        WindowManager.LayoutParams layoutParams = SmallFloatMenu.sliderImageButtonWmParams;
        layoutParams.x = parasX;
        layoutParams.y = parasY;
        // Uses the static view, so sFloatMenuView must be set before this runs.
        mWindowManager.addView(SmallFloatMenu.sFloatMenuView, layoutParams);
        showingFloatMenu = true;
    }

    /**
     * 更新悬浮球
     */
    private void updateFloatMenu(int parasX, int parasY) {
        // Before the ball is shown, or after it is removed, moves are ignored instead of being
        // sent to the window manager.
        if (!showingFloatMenu) {
            return;
        }
        WindowManager.LayoutParams layoutParams = SmallFloatMenu.sliderImageButtonWmParams;
        layoutParams.x = parasX;
        layoutParams.y = parasY;
        mWindowManager.updateViewLayout(SmallFloatMenu.sFloatMenuView, layoutParams);
    }

    /**
     * 隐藏悬浮球
     */
    private static void hideFloatMenu() {
        // removeViewImmediate detaches synchronously, so the view can be added again right away.
        if (showingFloatMenu) {
            mWindowManager.removeViewImmediate(SmallFloatMenu.sFloatMenuView);
            showingFloatMenu = false;
        }
    }

    /**
     * 悬浮球显示
     */
    @SuppressLint("NewApi")
    public void showpopwindow() {

        // Three early exits: the user hid the ball through the dialog, it is already showing, or
        // there is no Activity to run on.
        if (isNoShow) {
            return;
        }

        if (showingFloatMenu) {
            return;
        }

        if (context == null || !(context instanceof Activity)) {
            return;
        }

        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mBottomFloatButton != null) {
                    mBottomFloatButton.addToWindow();
                }

                // The first show builds and places the view; later shows re-add the existing view
                // at the snapped edge and the last yLocation.
                if (SmallFloatMenu.sFloatMenuView == null) {

                    createPopu();
                } else {
                    try {
                        showFloatMenu(SmallFloatMenu.this.getSmallFloatMenuX(), (int) yLocation);
                    } catch (Exception e) {
                        e.printStackTrace();
                        GameLog.log_e(TAG+" 243 "+ e.toString());
                    }
                }

                // Restarts the two-stage hide countdown from the current hide status.
                hideHalfFloatMenu();

            }

        });
    }

    /**
     * Hide PopWindow
     */
    public static void hidePopWindow() {

        // The ball and the drop target are removed in separate try blocks, so a failure on one
        // still removes the other.
        try {
            if (showingFloatMenu) {
                hideFloatMenu();
            }
        } catch (Exception e) {
            e.printStackTrace();
            GameLog.log_e(TAG+" 264 "+ e.toString());
        }

        try {
            if (mBottomFloatButton != null) {
                mBottomFloatButton.removeFromWindow();
            }
        } catch (Exception e) {
            e.printStackTrace();
            GameLog.log_e(TAG+" 272 "+ e.toString());
        }
    }


    /**********************************************************悬浮球设计/触摸动画*********************************************************/

    /**
     * 生成悬浮球
     */
    @TargetApi(16)
    private void createPopu() {
        /***********************************进入未操作状态*************************************/
        currentHideStatus = STATUS_NO_HIDE;
        // Display sizes are measured first because getSmallFloatMenuX and getDefaultYLocation
        // below read them.
        try {
            displayHeight = mWindowManager.getDefaultDisplay().getHeight() / 2f;
            displayWidth = mWindowManager.getDefaultDisplay().getWidth();
            sFloatMenuView = new FloatMenuView(context);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                sFloatMenuView.setBackground(null);
            } else {
                sFloatMenuView.setBackgroundDrawable(null);
            }
            sFloatMenuView.setPadding(0, 0, 0, 0);
            // xInScreen keeps its last value (0 before any touch), so a rebuilt ball starts on the
            // side it was last on.
            showFloatMenu(getSmallFloatMenuX(), getDefaultYLocation());
            yInScreen = getDefaultYLocation();
            // For example, a 1920 px tall display at density 3 gives 960 * 2 - 150 = 1770, which
            // keeps the whole 50 dp ball above the bottom edge.
            yMoveMax = displayHeight * 2 - dip2px(context, 50);
            yMoveMin = 0;

            // When both RomUtil and ScreenAdaptationUtil checks pass and the requested orientation
            // is portrait, the range moves down 80 px: the minimum becomes 80 and 1770 becomes
            // 1850.
            if (RomUtil.isOppo() && ScreenAdaptationUtil.hasNotchInOppo(context)) {

                if (context instanceof Activity &&
                        (((Activity) context).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ||
                                ((Activity) context).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT)) {
                    yMoveMin = 80;
                    yMoveMax = yMoveMax + 80;
                }
            }
            // yLocation starts at the default Y, so a snap before any drag uses that value.
            yLocation = yInScreen;

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs even if the setup above threw; its own try logs a failure caused by a missing view.
        dragAndDropFunc();

    }

    /**
     * 悬浮窗拖动
     */
    private void dragAndDropFunc() {
        WindowManager.LayoutParams layoutParams = SmallFloatMenu.sliderImageButtonWmParams;
        layoutParams.width = dip2px(context, 50);
        layoutParams.height = dip2px(context, 50);
        try {
            // Every event clears GameConfigs.showMsgTips, marks a touch and resets the hide
            // status, so the countdown restarts from normal once the touch ends; returning true
            // keeps the whole gesture for this listener.
            sFloatMenuView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    GameConfigs.showMsgTips = false;
                    currentHideStatus = STATUS_NO_HIDE;
                    isTouching = true;
                    switch (event.getAction()) {
                        // Cancels a pending half-hide and restores the normal icon; a pending
                        // second-stage message is not removed here, but the isTouching check in
                        // the handler drops it.
                        case MotionEvent.ACTION_DOWN:
                            /***********************************回复正常状态*************************************/
                            mHandler.removeMessages(MSG_HIDE_FLOAT_MENU);
                            sFloatMenuView.setStatus(0);
                            xInView = event.getX();
                            yInView = event.getY();

                            //the original coordinates
                            xDownInScreen = event.getRawX();
                            yDownInScreen = event.getRawY();

                            xInScreen = event.getRawX();
                            yInScreen = event.getRawY();
                            break;

                        case MotionEvent.ACTION_MOVE:
                            float xMove = event.getRawX();
                            float yMove = event.getRawY();
                            // Raw Y is capped at the display height, which is read again on each
                            // event.
                            if (yMove >= mWindowManager.getDefaultDisplay().getHeight()) {
                                // 限制在屏幕高度内
                                yMove = mWindowManager.getDefaultDisplay().getHeight();
                            }

                            // Nothing moves until the pointer is more than 20 px from the press
                            // point; a move of 12 px across and 16 px down is exactly 20 and is
                            // still ignored.
                            float xMovePer = Math.abs(xDownInScreen - xMove);
                            float yMovePer = Math.abs(yDownInScreen - yMove);

                            double distancePer = Math.sqrt(xMovePer * xMovePer + yMovePer * yMovePer);
                            if (distancePer > 20) {

                                xInScreen = xMove;
                                yInScreen = yMove;

                                // Subtracting yInView keeps the press point under the finger: raw
                                // Y 900 with a press 40 px into the ball gives a window top of
                                // 860.
                                yLocation = yInScreen - yInView;
                                // yLocation is stored after clamping to yMoveMin..yMoveMax, so a
                                // later snap reuses the clamped value.
                                if ((yLocation > yMoveMin) && (yLocation < yMoveMax)) {
                                    updateFloatMenu((int) (xInScreen - xInView), (int) yLocation);
                                } else {
                                    if (yLocation <= yMoveMin) {
                                        updateFloatMenu((int) (xInScreen - xInView), (int) yMoveMin);
                                        yLocation = yMoveMin;
                                    } else {
                                        updateFloatMenu((int) (xInScreen - xInView), (int) yMoveMax);
                                        yLocation = yMoveMax;
                                    }
                                }
                                // The drop target appears only once a drag has passed the
                                // threshold.
                                mBottomFloatButton.show();
                            }

                            // The target animates while the pointer is inside its bounds, with the
                            // status bar height taken off the raw Y before the comparison, and
                            // stops animating once the pointer leaves.
                            if ((xMove >= mBottomFloatButton.x_1) && (xMove <= mBottomFloatButton.x_2) && (yMove - getStatusBarHeight()) >= mBottomFloatButton.y_1 && (yMove - getStatusBarHeight()) <= mBottomFloatButton.y_2) {
                                mBottomFloatButton.setAnimation();
                            } else {
                                mBottomFloatButton.closeAnimation();
                            }
                            break;

                        case MotionEvent.ACTION_UP:
                            isTouching = false;
                            float xUp = event.getRawX();
                            float yUp= event.getRawY();
                            if (yUp >= mWindowManager.getDefaultDisplay().getHeight()) {
                                // 限制在屏幕高度内
                                yUp = mWindowManager.getDefaultDisplay().getHeight();
                            }
                            float xMoveUp = Math.abs(xDownInScreen - xUp);
                            float yMoveUp = Math.abs(yDownInScreen - yUp);

                            // A release less than 30 px from the press point counts as a click.
                            double distanceUp = Math.sqrt(xMoveUp * xMoveUp + yMoveUp * yMoveUp);
                            if (distanceUp < 30) {
                                onFloatMenuClicked();  //点击事件

                            } else if ((xUp >= mBottomFloatButton.x_1) && (xUp <= mBottomFloatButton.x_2) && (yUp - getStatusBarHeight()) >= mBottomFloatButton.y_1 && (yUp - getStatusBarHeight()) <= mBottomFloatButton.y_2) {
                                // A release over the drop target asks through the dialog whether
                                // to hide the ball; any other release snaps the ball to the nearer
                                // edge.
                                removeSmallFloatMenu(sFloatMenuView);

                            } else {
                                updateLocation();
                            }
                            // Whatever the outcome, the current flag is applied again, which also
                            // restarts the hide countdown, and the drop target is dismissed.
                            updateFloatMenuIcon(updateStatus);
                            mBottomFloatButton.dissmis();
                            break;

                        case MotionEvent.ACTION_CANCEL:
                            // A cancelled gesture ends the drag without a click or a drop.
                            isTouching = false;
                            updateLocation();
                            updateFloatMenuIcon(updateStatus);
                            mBottomFloatButton.dissmis();
                            break;

                        default:
                            break;
                    }
                    return true;
                }
            });
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        } catch (Exception e) {
            GameLog.log_e(TAG+" 396 "+ e.toString());
        }

    }


    /**
     * Moves the ball to the edge chosen by isLeft, keeping yLocation but clamping it to
     * yMoveMin..yMoveMax; does nothing while the ball is not shown.
     */
    public void updateLocation() {
        if (showingFloatMenu&&context!=null) {
            if ((yLocation > yMoveMin) && (yLocation < yMoveMax)) {
                updateFloatMenu(getSmallFloatMenuX(), (int) yLocation);
            } else {
                if (yLocation <= yMoveMin) {
                    updateFloatMenu(getSmallFloatMenuX(), (int) yMoveMin);
                } else {
                    updateFloatMenu(getSmallFloatMenuX(), (int) yMoveMax);
                }
            }
        }
    }

    //是否靠左的
    private boolean isLeft() {
        // Left when the last pointer X is in the left half: on a 1080 px display X 500 gives 1000
        // < 1080, which is left, while X 540 gives 1080, which is right.
        if (xInScreen * 2 < displayWidth) {
            return true;
        } else {
            return false;
        }
    }

    //获取悬浮窗X坐标
    private int getSmallFloatMenuX() {
        // The right side returns the full display width as the window X.
        if (isLeft()) {
            //左侧
            return 0;
        } else {
            //右侧
            return (int) displayWidth;
        }
    }

    /**
     * 悬浮球点击事件
     */
    public void onFloatMenuClicked() {
        // Maps updateStatus to the first openSideBar argument: 2 and 3 give 103, 4 gives 101, 5
        // gives 105 and 6 gives 106, while 0, 1, 15 and any other flag give 100; the second
        // argument is always 1001.
        switch (updateStatus) {
            case 2:  // 新消息通知
            case 3:  // 新游戏宣传
                GamePlatform.getInstance().openSideBar(103, 1001);
                break;
            case 4:  //后台宝盒开
                GamePlatform.getInstance().openSideBar(101, 1001);
                break;
            case 5:  //宝盒礼包
                GamePlatform.getInstance().openSideBar(105, 1001);
                break;
            case 6:  //游戏新游界面
                GamePlatform.getInstance().openSideBar(106, 1001);
                break;
            default:  //首页
                GamePlatform.getInstance().openSideBar(100, 1001);
                break;
        }
    }

    /**
     * 更新小球状态 图标
     */
    public void updateFloatMenuIcon(final int flag) {
        // Without a view or context the flag is not recorded at all; otherwise the work is posted
        // to the UI thread, so updateStatus changes when the runnable runs, not when this method
        // returns.
        if (sFloatMenuView == null || context == null) return;

        GameLog.log_d(TAG+", updateFloatMenuIcon , flag :"+flag);
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateStatus = flag;
                try {
                    // Flag 1 always shows the red dot (status 1); flags 2 to 6 and 15 show their
                    // own status only while GameConfigs.showMsgTips is true and fall back to the
                    // red dot otherwise; 0 and unknown flags clear to status 0.
                    switch (flag) {
                        case 0:
                            //清空所有状态，不显示大头像的字
                            sFloatMenuView.setStatus(0);
                            break;
                        case 1:   // 未读圈子消息
                            setRedDotStatus();
                            break;
                        case 2:   // 新消息
                            if (GameConfigs.showMsgTips) {
                                sFloatMenuView.setStatus(2);
                            } else {
                                setRedDotStatus();
                            }
                            break;
                        case 3:      // 新游戏
                            if (GameConfigs.showMsgTips) {
                                sFloatMenuView.setStatus(3);
                            } else {
                                setRedDotStatus();
                            }
                            break;
                        case 4:      // 账号安全
                            if (GameConfigs.showMsgTips) {
                                sFloatMenuView.setStatus(4);
                            } else {
                                setRedDotStatus();
                            }
                            break;
                        case 5:      // 宝盒礼包
                            if (GameConfigs.showMsgTips) {
                                sFloatMenuView.setStatus(5);
                            } else {
                                setRedDotStatus();
                            }
                            break;
                        case 6:      // 加速器
                            if (GameConfigs.showMsgTips) {
                                sFloatMenuView.setStatus(6);
                            } else {
                                setRedDotStatus();
                            }
                            break;
                        case 15:      // 新版本
                            if (GameConfigs.showMsgTips) {
                                sFloatMenuView.setStatus(15);
                            } else {
                                setRedDotStatus();
                            }
                            break;
                        default:
                            sFloatMenuView.setStatus(0);
                            break;
                    }
                    // With showMsgTips cleared, a repeat of the same flag shows only the red dot
                    // until resetAllStatus sets it back to true.
                    GameConfigs.showMsgTips = false;
                    // Any icon update brings the ball back to normal and restarts the countdown.
                    currentHideStatus = STATUS_NO_HIDE;
                    hideHalfFloatMenu();
                } catch (Exception e) {
                    e.printStackTrace();
                    GameLog.log_e(TAG+" 497 "+ e.toString());
                }
            }
        });

    }

    private void setRedDotStatus(){
        sFloatMenuView.setStatus(1);
    }

    /**
     * 延时后切换半隐藏状态
     */

    public void hideHalfFloatMenu() {
        // Both pending messages are cleared first, so only one hide chain runs at a time.
        mHandler.removeMessages(MSG_HIDE_FLOAT_MENU);
        mHandler.removeMessages(MSG_LIGHT_HIDE_FLOAT_MENU);
        GameLog.log_d(TAG+",hideHalfFloatMenu, currentHideStatus :"+currentHideStatus );
        // Normal schedules the half-hide and half hidden schedules the full hide; an already
        // hidden ball gets nothing.
        switch (currentHideStatus) {
            /*************现在处于  正常状态*********************/
            case STATUS_NO_HIDE:
                //2s后半隐藏
                mHandler.sendEmptyMessageDelayed(MSG_HIDE_FLOAT_MENU, hideRabbitTime);
                break;
            /***************现在处于 半隐藏*****************/
            case STATUS_HIDE:
                //2s后隐藏
                mHandler.sendEmptyMessageDelayed(MSG_LIGHT_HIDE_FLOAT_MENU, hideRabbitTime);
                break;
            /**************现在处于 隐藏***************/
            case STATUS_LIGHT_HIDE:
                break;
        }
    }

    /*********************************************************悬浮球无法操作 BottomFloatButton*********************************************************/
    private int getStatusBarHeight() {
        // Finds the status bar dimension's resource id by reflection and converts it to pixels; on
        // failure the cache stays 0 and the lookup runs again on the next call.
        if (statusBarHeight == 0) {
            try {
                // 获取状态栏高度
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object obj = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = (Integer) field.get(obj);
                statusBarHeight = context.getResources().getDimensionPixelSize(x);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return statusBarHeight;
    }

    /**
     * Rounds to the nearest pixel: 50 dp at density 2.75 gives 137.5 + 0.5 = 138 px.
     */
    public static int dip2px(Context context, float dipValue) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * density + 0.5f);
    }

    /**
     * While the warning dialog is up the ball is taken off screen; closing the dialog shows it
     * again at the left edge and default Y unless isNoShow is set, and confirming shrinks the ball
     * and then keeps it hidden.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void removeSmallFloatMenu(final View view) {
        GameHideFloatMenuWarningDialog dialog = new GameHideFloatMenuWarningDialog(context, uid);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Removes the ball and drop target only for a logged-in player, as onActivityPause
                // checks.
                SmallFloatMenu.this.onActivityPause();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                SmallFloatMenu.this.showpopwindow();
                // Zeroing xInScreen makes isLeft true, so later snaps also go to the left edge.
                xInScreen = 0;
                yLocation = getDefaultYLocation();
                updateFloatMenu(defaultXLocation, getDefaultYLocation());
                updateFloatMenuIcon(updateStatus);
                mBottomFloatButton.dissmis();
            }
        });
        dialog.setFlatMenuWarningDialogCallBack(new GameHideFloatMenuWarningDialog.FloatMenuHideWarningCallBack() {
            @Override
            public void onHideFloatMenu() {
                //API 11 及以上，缩放动画后隐藏
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    // Scales the view from 1 to 0 over 500 ms; the update listener applies each
                    // value to both axes.
                    ObjectAnimator animator = ObjectAnimator.ofFloat(view, "zhy", 1.0f, 0.0f).setDuration(500);
                    animator.start();
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float scale = (Float) animation.getAnimatedValue();
                            view.setScaleX(scale);
                            view.setScaleY(scale);

                        }
                    });
                    animator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }

                        // Both end and cancel set isNoShow before removing the windows, so later
                        // showpopwindow calls return early.
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            isNoShow = true;
                            hidePopWindow();
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            isNoShow = true;
                            hidePopWindow();
                        }
                    });
                }
                //API 11 以下，直接隐藏
                else {
                    // Older platforms skip the animation and hide the ball at once.
                    isNoShow = true;
                    hidePopWindow();
                }
            }

            @Override
            public void onCancel() {
                // Declining puts the ball back at the default left position with its current icon.
                xInScreen = 0;
                yLocation = getDefaultYLocation();
                updateFloatMenu(defaultXLocation, getDefaultYLocation());
                updateFloatMenuIcon(updateStatus);
                mBottomFloatButton.dissmis();
            }
        });
        dialog.show();
    }

    /**
     * 恢复小球的显示
     */
    public void onActivityResume() {
        try {
            // Shown again only for a logged-in player while changeAccount is false.
            if (GamePlatform.getInstance().isLogin() && !changeAccount) {
                GameLog.log_d(TAG+" onActivityResume showPopWindow");
                showpopwindow();
                // Clears any touch flag still set, since the handler ignores hide messages while
                // it is true.
                isTouching = false;
                hideHalfFloatMenu();
            }
        } catch (Exception e) {
            e.printStackTrace();
            GameLog.log_e(TAG+" on resume "+ e.toString());
        }
    }


    /**
     * pause的时候，小球暂时隐藏
     */

    public void onActivityPause() {

        try {
            // A logged-out player's ball is left as it is.
            if (GamePlatform.getInstance().isLogin()) {
                GameLog.log_d(TAG+" onActivityPause hidePopWindow");
                hidePopWindow();
            }
        } catch (Exception e) {
            e.printStackTrace();
            GameLog.log_e(TAG+" on pause "+ e.toString());
        }

    }


    public void setUID(String uid) {
        this.uid = uid;
    }

    /**
     * 设备方向，小球的显示位置
     */

    private int getDefaultYLocation() {
        // Landscape uses the fixed top of 65 px; other orientations halve the converted size
        // before subtracting, so displayHeight 960 and 48 dp at density 3 give 960 - 144 / 2 =
        // 888.
        int orientation = ((Activity) context).getRequestedOrientation();
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ||
                orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
            // 横屏
            return defaultYLocation;
        } else {
            return ((int) displayHeight) - dip2px(context, 48) / 2;
        }
    }

    /**
     * Removes both windows and drops the view so that the next showpopwindow builds a new one
     * through createPopu; message tips are turned back on.
     */
    public void resetAllStatus() {
        hidePopWindow();
        sFloatMenuView = null;
        GameConfigs.showMsgTips = true;
    }
}

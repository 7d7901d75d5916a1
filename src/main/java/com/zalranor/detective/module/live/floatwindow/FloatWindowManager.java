/*
 * Manages one floating window, shown outside any activity, that displays a room's name and a
 * spinning room icon. show() builds the view and adds it near the bottom-right corner; a drag
 * moves it, and on release it slides to the nearer side edge. A tap opens the room through
 * LivingBridgeActivity, and the close icon posts ExitBackgroundTaskEvent. The windowManager,
 * floatView, layoutParams and rotateAnimator fields are shared by these paths, and isShowing() is
 * true only between show() and removeView().
 */
package com.zalranor.detective.module.live.floatwindow;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvivik.base.utils.DisplayUtils;
import com.velvivik.base.utils.EventBusUtils;
import com.zalranor.detective.R;
import com.zalranor.detective.model.event.ExitBackgroundTaskEvent;
import com.zalranor.detective.module.live.livingroom.bridge.LivingBridgeActivity;
import com.zalranor.detective.utils.image.ImageLoader;
import com.zalranor.detective.view.click.OnNoDoubleClickListener2;

/**
 * @description 浮窗
 */
public class FloatWindowManager {
    /**
     * Created lazily by getInstance and cleared by release, so the next getInstance after a
     * release builds a new manager.
     */
    private static FloatWindowManager instance;
    /**
     * Empty by default and reset to empty on release.
     */
    private String roomId="";
    public static FloatWindowManager getInstance() {
        if (instance == null) {
            // The second check inside the lock skips construction when another thread created the
            // manager while this one waited.
            synchronized (FloatWindowManager.class) {
                if (instance == null) {
                    instance = new FloatWindowManager();
                }
            }
        }
        return instance;
    }

    public void show(Context context, String roomId, String roomName, String roomIcon,String gameType,String RoomCode) {
        this.roomId = roomId;
        // The overlay uses the application context's window manager, while the layout is inflated
        // from the passed context, which also starts the room activity on tap.
        windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        floatView = LayoutInflater.from(context).inflate(R.layout.window_live_room, null);
        bindViews(context, roomId, roomName, roomIcon,gameType,RoomCode);
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.width = DisplayUtils.dp2px(context, 142);
        layoutParams.height = DisplayUtils.dp2px(context, 38);
        // Android O and later require TYPE_APPLICATION_OVERLAY for app overlays; earlier versions
        // use the system error type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        }
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        // The window takes no focus and does not block touches outside it, so the screen behind
        // stays usable.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR;
        Point size = new Point();
        windowManager.getDefaultDisplay().getSize(size);
        int screenWidth = size.x;
        int acreenHeight = size.y;
        // With LEFT|TOP gravity, x and y count from the top-left corner; a 1080-pixel-wide screen
        // at density 3 gives x = 1080 - 420 = 660.
        layoutParams.x = screenWidth - DisplayUtils.dp2px(context, 140);
        layoutParams.y = acreenHeight - DisplayUtils.dp2px(context, 160);//显示的位置在屏幕右下角

        windowManager.addView(floatView, layoutParams);
        // The drag listener moves the window through updateViewLayout, so it is attached only
        // after the view has been added.
        setDragListener(floatView);
    }

    private void bindViews(Context context, String roomId, String roomName, String roomIcon,String gameType,String RoomCode) {
        TextView tvRoomName = (TextView) floatView.findViewById(R.id.tv_room_name);
        tvRoomName.setText(roomName);
        ImageView imageView = (ImageView) floatView.findViewById(R.id.iv_icon);
        ImageLoader.loadCircleUrlWithPlaceholder(imageView, roomIcon, R.drawable.ic_default_oval_avatar);
        // The icon spins once every 2 s without end. The animator is cancelled in removeView().
        rotateAnimator = ObjectAnimator.ofFloat(imageView, "rotation", 0f, 360f);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.setDuration(2000);
        rotateAnimator.setRepeatMode(ValueAnimator.RESTART);
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnimator.start();


        floatView.setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                // Uses the roomId captured by show(), not the field, so setRoomId does not change
                // which room a tap opens.
                context.startActivity(LivingBridgeActivity.createIntent(context, roomId,gameType,RoomCode,""
                ));
            }
        });
        floatView.findViewById(R.id.iv_close).setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
               // Only posts the event; this listener does not remove the window itself.
               EventBusUtils.post(new ExitBackgroundTaskEvent());
            }
        });
    }

    public void setRoomId(String roomId){
        // Changes only the id that getRoomId reports.
        this.roomId= roomId;
    }

    public String getRoomId(){
        return roomId;
    }

    public boolean isShowing() {
        // Both fields are set in show() and cleared together in removeView().
        return instance.windowManager != null && instance.floatView != null;
    }

    private void setDragListener(final View target) {
        if (target == null) {
            return;
        }
        target.setOnTouchListener(new View.OnTouchListener() {
            // Per-gesture state: the touch offset inside the view and the time the press started.
            int downX, downY;
            boolean isClick;
            long downTime;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (windowManager==null||target == null) {
                    return false;
                }
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        isClick = false;
                        // getX and getY are relative to the view, so later raw positions minus
                        // this offset keep the same spot under the finger.
                        downX = (int) event.getX();
                        downY = (int) event.getY();
                        downTime = System.currentTimeMillis();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Returning true consumes each move, so a drag does not also run the
                        // view's own touch handling.
                        layoutParams.x = (int) (event.getRawX() - downX);
                        layoutParams.y = (int) (event.getRawY() - downY);
                        updateLayout();
                        return true;
                    case MotionEvent.ACTION_UP:
                        // A press longer than 100 ms makes this true, and returning true on
                        // release keeps the view's click listener from running; a shorter press
                        // returns false, so the click opens the room.
                        isClick = (System.currentTimeMillis() - downTime) > 100;
                        int endX;
                        // Snaps to the side that holds the window's centre: on a 1080-pixel
                        // screen, a 400-pixel window at x 400 has its centre at 600, not below
                        // 540, so it goes to x 680.
                        if ((layoutParams.x + target.getMeasuredWidth() / 2) >= windowManager.getDefaultDisplay().getWidth() / 2) {
                            endX = windowManager.getDefaultDisplay().getWidth() - target.getMeasuredWidth();
                        } else {
                            endX = 0;
                        }
                        // The duration in milliseconds equals the distance in pixels, so 680 px to
                        // 0 takes 680 ms; only x animates, and y keeps the dragged value.
                        ValueAnimator varAnimator = ValueAnimator.ofInt(layoutParams.x, endX)
                                .setDuration(Math.abs(layoutParams.x - endX));
                        varAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                layoutParams.x = (Integer) animation.getAnimatedValue();
                                updateLayout();
                            }
                        });
                        varAnimator.start();
                        return isClick;
                }
                return false;
            }
        });
    }

    private void updateLayout() {
        // Skips updates after removeView() has cleared floatView, for example from a snap
        // animation that is still running.
        if (floatView != null && layoutParams != null) {
            windowManager.updateViewLayout(floatView, layoutParams);
        }
    }

    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private View floatView;
    private ObjectAnimator rotateAnimator;

    public void release() {
        removeView();
        roomId = "";
        // Clearing instance makes the next getInstance build a fresh manager with no view.
        instance = null;
    }

    public void removeView() {
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
            rotateAnimator = null;
        }
        // Fields are cleared only after removal, so a repeat call finds them null and does
        // nothing; layoutParams is kept and replaced by the next show().
        if (windowManager != null && floatView != null) {
            windowManager.removeView(floatView);
            floatView = null;
            windowManager = null;
        }
    }
}

/*
 * Bridges an Android SurfaceView to one GameState. Whenever the surface is created or changed, it
 * allocates an RGB_565 offscreen bitmap shrunk by a scale factor, wraps it in the game's
 * ScreenGraphics and sets ready. drawFrame then lets the game render into that bitmap and
 * stretches it over the whole surface. Touch positions are divided by the same scale so the game
 * sees buffer coordinates, and key codes are translated to game numbers before reaching the game's
 * hooks.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public final class GameSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    /**
     * The screen this view draws and forwards input to; set by the GameState constructor.
     */
    GameState game;

    private SurfaceHolder holder;
    private Bitmap buffer;
    private Rect screenRect;
    private Paint paint;

    /**
     * True only after a surface build and before surfaceDestroyed; drawFrame and ScreenManager
     * check it before drawing.
     */
    public boolean ready;

    /**
     * Surface pixels per buffer pixel: 1.5 when the width exceeds 480, else 1.
     */
    private float scale = 1.0f;
    //squared distance a pointer has to move before it counts as a drag.
    private static int moveThreshold = 1;

    static {
        // Read once at class load: on screens wider than 480 the threshold becomes 4, so a step of
        // (2,1) buffer pixels (squared 5) counts as a drag but (2,0) (squared 4) does not.
        if (DeviceEnv.screenWidth > 480) {
            moveThreshold *= 4;
        }
    }

    /**
     * Last drag position in buffer coordinates; -1,-1 means no drag is being tracked.
     */
    private int lastX = -1;
    private int lastY = -1;

    GameSurfaceView(Context context) {
        super(context);
        
        // Focus is needed for onKeyDown and onKeyUp to receive key events.
        setFocusable(true);
        setFocusableInTouchMode(true);
        this.setKeepScreenOn(true);

        holder = getHolder();
        // Surface types are tried from hardware to GPU to normal, each one only if setting the
        // previous one threw.
        try {
            this.holder.setType(SurfaceHolder.SURFACE_TYPE_HARDWARE);
        } catch (Exception e) {
            try {
                this.holder.setType(SurfaceHolder.SURFACE_TYPE_GPU);
            } catch (Exception ex) {
                this.holder.setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
            }
        }
        
        // surfaceCreated, surfaceChanged and surfaceDestroyed arrive through this callback.
        holder.addCallback(this);
    }

    public final void drawFrame() {
        // Skips silently until a surface exists and the buffer and frame have been built.
        if (!ready) return;

        synchronized (holder) {
        // lockCanvas can return null when the surface is not available, in which case this frame
        // is dropped.
        Canvas c = holder.lockCanvas();
        if (c != null) {
            c.save();
            c.translate(screenRect.left, screenRect.top);
            // The game draws into the offscreen buffer through game.frame, not onto the surface
            // canvas.
            game.render(game.frame);
            //scale buffer into screen.
            c.drawBitmap(buffer, null, screenRect, paint);
            c.restore();
            //unlock surface view for flip buffer.
            holder.unlockCanvasAndPost(c);
        }
        }
    }
    
    /**
     * Converts Android key codes to game numbers: D-pad 1–5, star 42, pound 35, digits 48–57 (the
     * character codes of '*', '#' and '0'–'9'), soft-left or enter 6, soft-right or back 7. Any
     * other code is returned unchanged, so callers may receive raw Android values.
     */
    private static int mapKeyCode(int keyCode) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_DPAD_UP: //上
            keyCode = 1;
            break;

        case KeyEvent.KEYCODE_DPAD_DOWN: //下
            keyCode = 2;
            break;

        case KeyEvent.KEYCODE_DPAD_LEFT: //左
            keyCode = 3;
            break;

        case KeyEvent.KEYCODE_DPAD_RIGHT: //右
            keyCode = 4;
            break;

        case KeyEvent.KEYCODE_DPAD_CENTER: //射
            keyCode = 5;
            break;

        case KeyEvent.KEYCODE_STAR: //星
            keyCode = 42;
            break;

        case KeyEvent.KEYCODE_POUND: //井
            keyCode = 35;
            break;

        case KeyEvent.KEYCODE_0: //0
            keyCode = 48;
            break;

        case KeyEvent.KEYCODE_1: //1
            keyCode = 49;
            break;

        case KeyEvent.KEYCODE_2: //2
            keyCode = 50;
            break;

        case KeyEvent.KEYCODE_3: //3
            keyCode = 51;
            break;

        case KeyEvent.KEYCODE_4: //4
            keyCode = 52;
            break;

        case KeyEvent.KEYCODE_5: //5
            keyCode = 53;
            break;

        case KeyEvent.KEYCODE_6: //6
            keyCode = 54;
            break;

        case KeyEvent.KEYCODE_7: //7
            keyCode = 55;
            break;

        case KeyEvent.KEYCODE_8: //8
            keyCode = 56;
            break;

        case KeyEvent.KEYCODE_9: //9
            keyCode = 57;
            break;

        case KeyEvent.KEYCODE_SOFT_RIGHT: //叉号
        case KeyEvent.KEYCODE_BACK:
            keyCode = 7;
            break;

        case KeyEvent.KEYCODE_SOFT_LEFT://打勾
        case KeyEvent.KEYCODE_ENTER:
            keyCode = 6;
            break;
        }
        return keyCode;
    }
    
    /**
     * Back is consumed here and opens the exit confirmation without reaching the game; other keys
     * are mapped and forwarded.
     */
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        //back key asks whether to exit.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AlertDialog.Builder builder = new AlertDialog.Builder(GameActivity.instance);
            builder.setTitle("系统提示");
            builder.setMessage("你确定要退出吗？");
            builder.setPositiveButton("确定", new ExitDialogListener());
            builder.setNegativeButton("取消", new CancelDialogListener());
            builder.create().show();
            return true;
        } else { //other keys.
            int gameKey = mapKeyCode(keyCode);
            // On a Widget screen the game number becomes a bit index that is set in zOrder before
            // the hook runs; for example, bit 3 ORs in 8.
            if (game instanceof Widget) {
                Widget w = (Widget)game;
                //mark the key as pressed.
                int bit = Widget.toGameKey(gameKey);
                GameActivity.widgets.get(w);
                w.zOrder = (1<<bit) | w.zOrder;

                w.onKeyDown(gameKey);
            } else {
                game.onKeyDown(gameKey);
            }
        }
        // Non-back keys also go through the default SurfaceView handling, whose result is
        // returned.
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent event) {
        // Unlike onKeyDown, back is mapped to 7 here and forwarded to the game on release.
        int gameKey = mapKeyCode(keyCode);
        
        if (game instanceof Widget) {
            Widget w = (Widget)game;
            //clear key flag.
            int bit = Widget.toGameKey(gameKey);
            GameActivity.widgets.get(w);
            // Clears only the bit that onKeyDown set: for bit 3, ANDing with ~8 leaves the bits of
            // other held keys intact.
            w.zOrder = ~(1<<bit) & w.zOrder;

            w.onKeyUp(gameKey);
        } else {
            game.onKeyUp(gameKey);
        }

        return super.onKeyUp(keyCode, event);
    }

    /**
     * Recomputes scale and buffer size from the new view size; for example, 720x1280 gives scale
     * 1.5 and a 480x853 buffer (1280/1.5 = 853.3, truncated).
     */
    @Override
    protected final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 480) {
            scale = 1.5f;
        } else {
            scale = 1.0f;
        }
        this.screenRect = new Rect(0, 0, w, h);

        //compute buffer size.
        int bufferW = (int)(w/scale);
        int bufferH = (int)(h/scale);
        game.width = bufferW;
        game.height = bufferH;
        
        //create game buffer.
        buffer = Bitmap.createBitmap(bufferW, bufferH, Bitmap.Config.RGB_565);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent e) {
        super.onTouchEvent(e);

        int action = e.getAction();
        int ax = (int)e.getX();
        int ay = (int)e.getY();
        // Converts surface pixels to buffer pixels: a touch at (600, 300) with scale 1.5 becomes
        // (400, 200).
        int x = (int)(ax/scale);
        int y = (int)(ay/scale);
        switch (action) {
        case MotionEvent.ACTION_DOWN:
            game.onPointerDown(x, y);
            break;

        case MotionEvent.ACTION_MOVE:
            // The first move after a press or reset only records a starting point.
            if (lastX == -1 && lastY == -1) {
                lastX = x;
                lastY = y;
                break;
            }
            
            // With threshold 4, moving from (10,10) to (12,11) gives a squared distance of 5, a
            // drag; moving to (11,11) gives 2, so it is reported as a press and tracking restarts.
            if ((x-lastX)*(x-lastX)+(y-lastY)*(y-lastY) > moveThreshold) {
                game.onPointerMove(x, y);
                lastX = x;
                lastY = y;
            } else {
                //Actually, It's just a pointer down.
                game.onPointerDown(x, y);
                lastX = -1;
                lastY = -1;
            }
            break;

        case MotionEvent.ACTION_UP:
            // Resets tracking so the next gesture starts fresh.
            game.onPointerUp();
            lastX = -1;
            lastY = -1;
            break;
        }
        // Returning true for every event keeps the rest of each gesture coming to this view.
        return true;
    }

    @Override
    public final void surfaceChanged(SurfaceHolder h, int format, int width, int height) {
        // Cleared first so drawFrame skips while the buffer and frame are being replaced.
        ready = false;
        this.screenRect = new Rect(0, 0, width, height);
        if (width > 480) {
            scale = 1.5f;
        } else {
            scale = 1.0f;
        }

        //compute buffer size.
        int bufferW = (int)(width/scale);
        int bufferH = (int)(height/scale);
        game.width = bufferW;
        game.height = bufferH;
        buffer = Bitmap.createBitmap(bufferW, bufferH, Bitmap.Config.RGB_565);

        //create canvas wrapper for game.
        game.frame = new ScreenGraphics();
        game.frame.bitmap = buffer;
        game.frame.canvas = new Canvas(buffer);
        // Saves the clip state and clips to the full buffer; clipBounds records that rectangle for
        // the game's ScreenGraphics.
        game.frame.canvas.save(Canvas.CLIP_SAVE_FLAG);
        game.frame.canvas.clipRect(0, 0, buffer.getWidth(), buffer.getHeight());
        game.frame.clipBounds = game.frame.canvas.getClipBounds();
        ready = true;
    }

    /**
     * Builds the buffer and frame the same way as surfaceChanged, using the view's current size.
     * It also creates the filtering paint that drawFrame uses, so the upscaled buffer is smoothed.
     */
    @Override
    public final void surfaceCreated(SurfaceHolder holder) {
        int width = getWidth();
        int height = getHeight();
        this.paint = new Paint();
        this.paint.setFilterBitmap(true);
        this.screenRect = new Rect(0, 0, width, height);
        if (width > 480) {
            scale = 1.5f;
        } else {
            scale = 1.0f;
        }

        //compute buffer size.
        int bufferW = (int)(width/scale);
        int bufferH = (int)(height/scale);
        game.width = bufferW;
        game.height = bufferH;
        buffer = Bitmap.createBitmap(bufferW, bufferH, Bitmap.Config.RGB_565);

        //create canvas wrapper for game.
        game.frame = new ScreenGraphics();
        game.frame.bitmap = buffer;
        game.frame.canvas = new Canvas(buffer);
        game.frame.canvas.save(Canvas.CLIP_SAVE_FLAG);
        game.frame.canvas.clipRect(0, 0, buffer.getWidth(), buffer.getHeight());
        game.frame.clipBounds = game.frame.canvas.getClipBounds();
        ready = true;
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {
        // Stops drawFrame from locking a surface that is going away.
        ready = false;
    }
}

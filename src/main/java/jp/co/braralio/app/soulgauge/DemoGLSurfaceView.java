/*
 * A GL surface view that runs `GameRenderer` and turns touches into `nativeTouch` calls carrying
 * state and position for two pointer slots. A touch that stays within 16 px of where it went down
 * is treated as a held press. After one second it is resent as a press every 500 ms by a
 * `Handler`-posted repeater until it moves or lifts. The back key goes to `nativeBackEdit`.
 * `mRenderer` and `mContext` are static and are overwritten by every view constructed.
 */
package jp.co.braralio.app.soulgauge;

import android.content.Context;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

class DemoGLSurfaceView extends GLSurfaceView implements SensorEventListener
{
    static GameRenderer mRenderer;
    static soulgauge mContext;

    private native static void nativeTouch(int touched, float x, float y,
			int touched2, float x2, float y2);

    // for IME
	String mImeBuffer = "";
	String mImeBufferComposingText = "";
	int mStrStartPos = 0;
	int mStrEndPos = 0;
	int mInputType = 0;
	int mLimitLen = 0;
	Handler key_handler;

	private native static void nativeBackEdit(int level);
	


    /**
     * Resets the edit state, with the selection running from 0 to the end of `strDefault`;
     * `strDefault` must be non-null, since its length is read.
     */
    public void SetInputString(int nInputType, String strDefault, int nLimitLen)
    {
		mInputType = nInputType;
		mImeBuffer = strDefault;
		mStrStartPos = 0;
		mStrEndPos = mImeBuffer.length();//カーソルをストリングの終端へ
		mLimitLen = nLimitLen;
    }

	public DemoGLSurfaceView(Context context)
    {
        super(context);
        
        // Bound to the constructing thread's looper, so the repeater runs on that thread.
        key_handler = new Handler();
        
        mRenderer = new GameRenderer(context);
        // We want an 8888 pixel format because that's required for
        // a translucent window.
        // And we want a depth buffer.
        getHolder().setFormat(PixelFormat.RGBA_8888);
        // 8 bits each for RGBA, a 16-bit depth buffer and no stencil; this must precede
        // `setRenderer`, which `GLSurfaceView` requires.
        setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        
        // 一時停止中も EGL コンテキストを保持する
        if(Build.VERSION.SDK_INT > 11)
        	setPreserveEGLContextOnPause(true);
        setRenderer(mRenderer);
        
        setFocusable(true);
        setFocusableInTouchMode(true);
        
        mContext = (soulgauge)context;
        
    }


@Override
public void onAccuracyChanged(Sensor sensor, int accuracy) {
	
}

@Override
public void onSensorChanged(SensorEvent event) {

	float x,y,z;
	x = event.values[0];
	y = event.values[1];
	z = event.values[2];
	
	
}

@Override
public boolean onKeyPreIme(int keyCode, KeyEvent envet) {
	
	if (keyCode == KeyEvent.KEYCODE_BACK)
	{
		Log.d("back", "back");
		nativeBackEdit(0);
	}
	// Returning `false` lets the back key continue through normal dispatch after native code is
	// told.
	return false;
}

/**
 * Where the first pointer went down; moves are measured against it for the 16 px hold threshold.
 */
boolean isMoved;
int beforeTouchX; 
int beforeTouchY;

	boolean pushingDown = false;
	int[] push_x = new int[10];
	int[] push_y = new int[10];
	/**
	 * While `pushingDown` stays true, it resends state 0 at the positions saved for the held press
	 * and reposts itself every 500 ms.
	 */
	Runnable repeater = new Runnable()
	{
		public void run()
		{

			Log.e("pressing down", "pressing down");
			// repeat
			if(pushingDown == true)
				nativeTouch(0, push_x[0], push_y[0], 0, push_x[1], push_y[1]);
			// ★再度Handlerにこのthreadを入れる
			if(pushingDown)
				key_handler.postDelayed(this, 500);
		}
	};

/**
 * Every slot starts at -1 (no change); each action sets the state for slots it affects, and only
 * slots 0 and 1 reach native code.
 */
@Override
public boolean onTouchEvent(MotionEvent evet) {
	// タッチ状態(ポインタごと)
	// -1: 変化なし, 0: 押す, 1: 離す, 2: 移動
	// nativeTouchへ送る
	int pointerIndex=0, pointerId=0;
	// Ten slots; a pointer ID of 10 or more would overflow these arrays where a slot is taken by
	// pointer ID (POINTER_DOWN, POINTER_UP, UP, CANCEL).
	int[] touched_px = new int[10];
	int[] touched_py = new int[10];
	int[] touched_state = new int[10];

	// 更新されたデータだけ送ればいいよね(タッチ時間についてはnative側で管理)
	int pointerNum = evet.getPointerCount();
	int action = evet.getAction();

	for(int i=0;i<10;i++)
		touched_state[i] = -1;
	
	for(int i=0;i<pointerNum;i++){
        touched_px[i] = (int)evet.getX(i);
        touched_py[i] = (int)evet.getY(i);
    }
	
	switch (action&MotionEvent.ACTION_MASK)
	{
	case MotionEvent.ACTION_DOWN:
        touched_state[0] = 0;
        isMoved = false;
        pushingDown = false;
        for(int i=0;i<pointerNum;i++){
            push_x[i] = (int)evet.getX(i);
            push_y[i] = (int)evet.getY(i);
        }
        beforeTouchX = (int)evet.getX(0);
        beforeTouchY = (int)evet.getY(0);
		break;
		
	case MotionEvent.ACTION_CANCEL:
	case MotionEvent.ACTION_UP:
        // each finger still down is released in the slot of its pointer ID, as it was pressed
        for(int i=pointerNum-1;i>=0;i--){
            pointerId = evet.getPointerId(i);
            touched_state[pointerId] = 1;
            touched_px[pointerId] = (int)evet.getX(i);
            touched_py[pointerId] = (int)evet.getY(i);
        }
        pushingDown = false;
		key_handler.removeCallbacks(repeater);
		break;
		
	case MotionEvent.ACTION_POINTER_DOWN:
        // The pointer index sits in the action's upper byte; for example, action 0x0105 is
        // `POINTER_DOWN` with index (0x0105 & 0xff00) >> 8 = 1.
        pointerIndex = (action & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
        pointerId = evet.getPointerId(pointerIndex);
        touched_state[pointerId] = 0;
		break;
		
	case MotionEvent.ACTION_POINTER_UP:
        pointerIndex = (action & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
        pointerId = evet.getPointerId(pointerIndex);
        touched_state[pointerId] = 1;
		break;

	case MotionEvent.ACTION_MOVE:
        // check moving range
        if(isMoved != true && 
           Math.abs(touched_px[0]-beforeTouchX)<16 && Math.abs(touched_py[0]-beforeTouchY)<16){
            // 暫定対処
            touched_state[0] = 0;
            isMoved = false;
			if(pushingDown == false){
				pushingDown = true;
				key_handler.postDelayed(repeater, 1000);//★1秒後からrepeatする
			}
            for(int i=0;i<pointerNum;i++){
                push_x[i] = (int)evet.getX(i);
                push_y[i] = (int)evet.getY(i);
            }
            // Returns before `nativeTouch`, so held-press moves send nothing themselves; the
            // repeater starts once, one second later.
            return true;
        }
        touched_state[0] = 2;
        if(pointerNum > 1)
            touched_state[1] = 2;
        // Once set, later moves back near the start still count as moves until the next
        // `ACTION_DOWN`.
        isMoved = true;
        pushingDown = false;
		key_handler.removeCallbacks(repeater);
		break;
		
	case MotionEvent.ACTION_OUTSIDE:
	default:
		// nothing to do
		break;
	}
	
	Log.v("pointerId", "pointerId="+pointerId);

	nativeTouch(touched_state[0],touched_px[0],touched_py[0],
            touched_state[1],touched_px[1],touched_py[1]);// 汎用にするなら基本引数でポインタ数も用意すべきか
    
	return true;
	}


@Override
public void onWindowFocusChanged(boolean visible) {

super.onWindowFocusChanged(visible);

}


    @Override
    public void onPause()
    {
    	// The renderer's pause runs on the GL thread through `queueEvent`, rather than on the
    	// caller's thread.
    	queueEvent(new Runnable()
        {
            @Override
			public void run()
            {
                mRenderer.onPause();
            }
        });
    	
    	super.onPause();
    }
    
    /**
     * Not a `View` callback, so the owner must call it; it calls the renderer directly on the
     * calling thread.
     */
    public void onDestroy()
    {
    	mRenderer.onDestroy();
    }
}

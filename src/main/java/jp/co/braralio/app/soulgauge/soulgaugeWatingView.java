/*
 * Shows a black waiting screen with a please-wait line and counts its own redraws. Each onDraw
 * invalidates again until the tenth draw, which calls the activity's GameStart and stores its
 * result in view_ret. The count is static and reset by each constructor, so the game starts after
 * ten draws of the newest view.
 */
package jp.co.braralio.app.soulgauge;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.Button;
import android.widget.LinearLayout;

import com.galrara.pjxce.tc.R;

import game.util.game_tool;

class soulgaugeWatingView extends LinearLayout {

	soulgauge mContext;
	Bitmap soulgaugeicon;
	private String mGameDir = game_tool.DATA_FOLDER;

	static int view_coount = 0;
	static int view_ret = 0;

    Button StartButton;
	public soulgaugeWatingView(Context context) {
		super(context);

		mContext = (soulgauge) context;
		view_coount = 0;

		setBackgroundColor(Color.BLACK);
		setFocusable(true);

	    soulgaugeicon = BitmapFactory.decodeResource(getContext().getResources(),R.drawable.icon);

	    //onDraw
	    invalidate();	
	}
	

	@Override
	public void onDraw(Canvas canvas){
		Paint paint = new Paint();
		paint.setAntiAlias(true); 
		paint.setTextSize(16);
		paint.setColor(Color.WHITE);

			    // Replaces the size 16 set above, so the drawn text uses 25.
			    paint.setTextSize(25);

		    int temp_y = 30;
		    // The y value is the text baseline, 30 pixels from the top.
		    canvas.drawText("[!] File Extract Please Wait ", 30  , temp_y, paint);	    

		view_coount++;

		// Each new waiting view starts the count anew, so a second start reaches 10 too.
		if(view_coount == 10){
			view_ret = mContext.GameStart();
		}else{
			invalidate();
		}

	}
	
	
}

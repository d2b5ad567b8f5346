/*
 * Shows a web page in a transparent `WebView` placed at the bottom centre of the given activity,
 * inside a full-screen `RelativeLayout` added once to its content. `createNOpen` creates the
 * container and view on first use and reuses them afterwards, loading each new URL into the same
 * view. `remove` destroys the view but keeps the container, so the next `createNOpen` builds a new
 * view inside it.
 */
package jp.co.braralio.app.soulgauge;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.RelativeLayout;

public class DFWebViewManager implements View.OnTouchListener
{
    private Activity            mContext;
    private WebView             mWebView = null;
    private RelativeLayout      m_Container = null;
	
	public DFWebViewManager(Activity context)
    {
		mContext = context;
	}
	
    public void createNOpen(String url)
    {
        if( m_Container == null )
        {
        	m_Container = new RelativeLayout(mContext);
            mContext.addContentView(m_Container,
            		new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            				ViewGroup.LayoutParams.MATCH_PARENT));
        }
        
        if( mWebView == null )
        {
        	mWebView = new WebView(mContext);
        	mWebView.getSettings().setBuiltInZoomControls(false);
        	mWebView.getSettings().setJavaScriptEnabled(true);
        	mWebView.getSettings().setSupportZoom(false);
        	// Colour value 0 is fully transparent ARGB, so the game shows through behind the page.
        	mWebView.setBackgroundColor(0);
        	mWebView.setOnTouchListener(this);
            
            // 配置
        	float resolution=2.0f;
    		Window win = mContext.getWindow();
    		// Dimensions are halved and the scale taken from the shorter side over 320. For
    		// example, a 1920x1080 display gives 960x540, so scale = 540/320 = 1.6875.
    		float width = win.getWindowManager().getDefaultDisplay().getWidth()/resolution;
    		float height = win.getWindowManager().getDefaultDisplay().getHeight()/resolution;
    		float scale = Math.min(width, height)/320;
    		// Equal side margins centre the view. For example, with scale 1.6875: (1920 - 1208.25)
    		// / 2 = 355.875, truncated to 355, and the view is 1208x175.
    		float posx = (width*resolution-716*scale)/2;
    		
    		// 716x104 (基準320) のサイズで画面下部の左右中央に置く
    		RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams((int)(716*scale),(int)(104*scale));
    		layout.leftMargin	= (int)posx;
    		layout.rightMargin	= (int)posx;
    		layout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        	
            m_Container.addView(mWebView, layout);
        }
        
    	mWebView.loadUrl(url);
    }
    
    public void remove()
    {
        if(m_Container != null)
            {
                m_Container.removeView(mWebView);
                if(mWebView != null)
                    mWebView.destroy();
    	        // Cleared so `setVisible` becomes a no-op and the next `createNOpen` builds a new
    	        // view.
    	        mWebView = null;
            }
    }
	
    public void setVisible(boolean visible)
    {
    	if(mWebView == null)
    		return;
    	
    	mWebView.setVisibility( (visible) ? View.VISIBLE : View.INVISIBLE);
    }

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_UP:
			if(!v.hasFocus())
			{
				v.requestFocus();
			}
            break;
		}
        // Returning `false` leaves the event to the `WebView` itself; this listener only makes
        // sure a tapped view takes focus.
        return false;
	}
}

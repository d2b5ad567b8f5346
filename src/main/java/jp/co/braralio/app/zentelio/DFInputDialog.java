/*
 * A bottom-anchored, title-less dialog holding one EditText that acts as an on-screen text entry
 * strip. The constructor sets up the window, then calls createLayout, which creates _editText. Two
 * focus hooks push the soft keyboard open: a focus listener on the field and a window-focus
 * override inside it. Editor actions go to the caller's OnEditorActionListener, and the dialog
 * dismisses itself on done or next. setMaxLength, setText and setTextWatcher all act on _editText,
 * so they work on any constructed dialog.
 */
package jp.co.braralio.app.zentelio;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**************************************************************************
* 概要  : Androidの下部入力画面もどき
* 補足  : 
**************************************************************************/
public class DFInputDialog extends Dialog {

	// Decalre
	private Context _context = null;
	/**
	 * Assigned inside createLayout during the constructor, so it is non-null once construction
	 * returns.
	 */
	private EditText _editText;
    /**
     * May be null; the editor action handler checks it before each call.
     */
    private OnEditorActionListener _listener;

    /**************************************************************************
    * 概要  : コンストラクタ
    * 補足  : 
    **************************************************************************/
    public DFInputDialog(final Context context, OnEditorActionListener listener) {
        super(context);

        _context = context;
        _listener = listener;
        
        getWindow().setGravity(Gravity.BOTTOM);
        
        // Android requires window features to be requested before content is set, so this must
        // stay ahead of setContentView.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); 
        
        setContentView(createLayout());
        // Set after the content, so the window spans the full screen width but is only as tall as
        // the edit strip.
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Removes the default dimming so the screen behind the strip stays at full brightness.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND); 


        // キーボードはフォーカスが変わったら開く
        _editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Asks the window to keep the soft keyboard shown whenever the field takes
                    // focus.
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });        
    }
    
    
    /**************************************************************************
    * 概要  : ダイアログに入れるレイアウトを宣言
    * 補足  : 
    **************************************************************************/
    private View createLayout() {
        RelativeLayout layout = new RelativeLayout(_context);
        layout.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        layout.setBackgroundColor(Color.WHITE);
        
        // The anonymous subclass requests the keyboard when the dialog window itself gains focus,
        // when the field is attached and on screen, backing up the focus listener set in the
        // constructor.
        _editText = new EditText(_context) {
            
        	// キーボードのフォーカスがまかれたら開く
        	@Override
            public final void onWindowFocusChanged(final boolean hasFocus) {

                super.onWindowFocusChanged(hasFocus);

                if (hasFocus == true) {

                    InputMethodManager imm = (InputMethodManager)_context
                        .getSystemService(Context.INPUT_METHOD_SERVICE);

                    // Flag 0 asks for a plain show with no special mode.
                    imm.showSoftInput(this, 0);
                }
            }
        };
        
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
            LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT
        );
        
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        
        // 全画面入力にせず、完了ボタンを出す
        _editText.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN | EditorInfo.IME_ACTION_DONE);
        
        _editText.setLayoutParams(params);
        // ARGB value: black with alpha 0xCC, so the text is about 80 percent opaque.
        _editText.setTextColor(0xCC000000);
        // A plain text class without the multi-line flag keeps the field single-line, so Enter
        // produces an editor action rather than a newline.
        _editText.setInputType(InputType.TYPE_CLASS_TEXT);
        layout.addView(_editText);
        

        
        
        // OKを押した場合文字を登録できるようにする
        _editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Enter from a hardware key arrives as IME_NULL; mapping it to DONE makes the
                // listener and the dismissal below treat it like the keyboard's done button.
                if (actionId == EditorInfo.IME_NULL) {
                    actionId = EditorInfo.IME_ACTION_DONE;
                }

                if (_listener != null) {
                    // The listener runs while the dialog is still showing and can read the text;
                    // its return value is ignored.
                    _listener.onEditorAction(v, actionId, event);
                }

                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT) {
                    // NEXT also closes the dialog, since there is no second field to move to.
                    dismiss();
                }
                
                // Returning false leaves the TextView's own default action handling in effect.
                return false;
            }
        });


        // Padding is in raw pixels, not density-independent units.
        layout.setPadding(16, 16, 16, 16);

        return layout;
    }


    /**************************************************************************
    * 概要  : 文字の最大長を設定
    * 補足  : 
    **************************************************************************/
    public void setMaxLength(final int numberOfMaxLength) {
    	// Replaces all filters on the field with this single length filter.
    	_editText.setFilters(new InputFilter[] {  new InputFilter.LengthFilter(numberOfMaxLength) });
    }

    
    /**************************************************************************
    * 概要  : 文字をセット
    * 補足  : 
    **************************************************************************/
    public void setText(final String text) {
        _editText.setText(text);
        // Places the cursor after the last character; for "abc" the selection is 3. text must be
        // non-null because its length is read.
        _editText.setSelection(text.length());// 文字列長さを基準にカーソルを移動させる
    }

    
    /**************************************************************************
    * 概要  : 文字列の変更監視を登録
    * 補足  : 
    **************************************************************************/
    public void setTextWatcher(final TextWatcher watcher) {
        // Watchers accumulate: each call adds one more, and none are removed here.
        _editText.addTextChangedListener(watcher);
    }


    /**
     * Same shape as TextView.OnEditorActionListener; the dialog ignores the returned value.
     */
    public static interface OnEditorActionListener {
        boolean onEditorAction(TextView v, int actionId, KeyEvent event);
    }
}

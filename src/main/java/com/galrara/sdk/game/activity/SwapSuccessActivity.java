/*
 * Shows the recharge-success screen. The tc_ok and tc_close views both clear ExchangeParas in the
 * galrara_sdk preferences and then call finishAllActivity. The back key clears the same value but
 * finishes only this activity. The setUI, setHeaderUI and setBitmapUI callbacks do nothing here.
 */
package com.galrara.sdk.game.activity;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

public class SwapSuccessActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = SwapSuccessActivity.class.getSimpleName();
    private TextView mClose;
    private TextView mCancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(mResource.getIdentifier("tc_swap_success_activity", "layout", mPackageName));

        mClose = (TextView) findViewById(mResource.getIdentifier("tc_close", "id", mPackageName));
        // mCancel is bound to the tc_ok view.
        mCancel = (TextView) findViewById(mResource.getIdentifier("tc_ok", "id", mPackageName));

        mClose.setOnClickListener(this);
        mCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == mResource.getIdentifier("tc_ok", "id", mPackageName) ||
                v.getId() == mResource.getIdentifier("tc_close", "id", mPackageName)) {
            SharedPreferences sharedPrefrences = getSharedPreferences("galrara_sdk", MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPrefrences.edit();
            // commit writes synchronously, so the cleared ExchangeParas is stored before the
            // screens are closed.
            editor.putString("ExchangeParas", "");
            editor.commit();
            mActManager.finishAllActivity();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            SharedPreferences sharedPrefrences = getSharedPreferences("galrara_sdk", MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPrefrences.edit();
            editor.putString("ExchangeParas", "");
            editor.commit();
            // Unlike the two buttons, back closes only this screen.
            finish();
        }
        return false;
    }

    @Override
    public void setUI(String resultValues, String taskflag) {

    }

    @Override
    public void setHeaderUI(String resultValues) {

    }

    @Override
    public void setBitmapUI(String bitmap) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}

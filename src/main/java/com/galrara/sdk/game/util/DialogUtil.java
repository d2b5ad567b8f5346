/*
 * Builds modal prompt dialogs by creating an AlertDialog, showing it, then replacing its window
 * content with a layout looked up by name in the host package and filling a prompt TextView and
 * button TextViews found the same way. One lazily created instance keeps the Resources, package
 * name and ActManager taken from the first Context passed in, and every method resolves layouts,
 * ids and strings through them. Button handlers decide what follows: reporting a pay status to a
 * listener, finishing all activities tracked by ActManager, finishing one activity, or starting
 * another screen. showTcPointDialog goes through showCommonAlert and setBaseAttribute, while the
 * other methods repeat that setup inline.
 */
package com.galrara.sdk.game.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.galrara.sdk.game.activity.FirstLoginActivity;
import com.galrara.sdk.game.activity.UserCenterActivity;
import com.galrara.sdk.game.bean.TCInitInfo;

public class DialogUtil {
	
	/**
	 * Click callback for showCommonAlert that receives the dialog as well as the clicked view, so
	 * the handler can dismiss it itself.
	 */
	public interface SelfViewOnClickListener {
		public void onClick(Dialog view, View v);
	}

	/**
	 * Created on the first getInstance call; later calls ignore their Context, so resources always
	 * come from the first caller's package.
	 */
	private static DialogUtil mInstance;
	private Resources mResource;
	private String mPackageName;
	private ActManager mActManager;
	/**
	 * Pay-status guard: 0 means no pay-status dialog is open, 1 means one is showing; it is reset
	 * by the OK click or by an exception during setup.
	 */
	private int showTime_payStatus;

	private DialogUtil(Context context) {
		mResource =context.getResources();
		mPackageName = context.getPackageName();
		mActManager = ActManager.getAppManager();
	}

	public static DialogUtil getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new DialogUtil(context);
		}
		return mInstance;
	}

	public void showPayStatus(Activity activity,final int statusCode,
			final TCCommplatform.OnPayStatusListener onPayStatusListener) {
		try {
			final AlertDialog alertDialog = new AlertDialog.Builder(activity)
					.create();
			// When a pay-status dialog is already up (flag 1) the new AlertDialog is built but
			// never shown, so the call has no visible effect.
			if (showTime_payStatus == 0) {
				showTime_payStatus = 1;
				// show() comes before setContentView because AlertDialog installs its own layout
				// when first shown; content set earlier would be replaced.
				alertDialog.show();
				alertDialog.setCanceledOnTouchOutside(false);
				Window win = alertDialog.getWindow();
				win.setContentView(mResource.getIdentifier("tc_dialog_prompt", "layout",mPackageName));
				win.setBackgroundDrawable(new ColorDrawable(0));
				final TextView mPrompt = (TextView) win
						.findViewById(mResource.getIdentifier("tc_dialog_prompt", "id",mPackageName));
				final TextView mDialogOK = (TextView) win
						.findViewById(mResource.getIdentifier("tc_ok", "id",mPackageName));
				// Chooses the message by status code, passing a string resource id to setText; for
				// example PAY_FAIL_CODE shows tc_pay_status_fail, and any code matching none of
				// the four constants shows tc_pay_status_back.
				if(statusCode==TCCommplatform.OnPayStatusListener.PAY_CANCEL_CODE){
					mPrompt.setText(mResource.getIdentifier("tc_pay_status_cancel", "string",mPackageName));
				} else if(statusCode==TCCommplatform.OnPayStatusListener.PAY_FAIL_CODE){
					mPrompt.setText(mResource.getIdentifier("tc_pay_status_fail", "string",mPackageName));
				} else if(statusCode==TCCommplatform.OnPayStatusListener.PAY_DOING_CODE){
					mPrompt.setText(mResource.getIdentifier("tc_pay_status_ing", "string",mPackageName));
				} else if(statusCode==TCCommplatform.OnPayStatusListener.PAY_SUCCESS_CODE){
					mPrompt.setText(mResource.getIdentifier("tc_pay_status_success", "string",mPackageName));
				} else{
					mPrompt.setText(mResource.getIdentifier("tc_pay_status_back", "string",mPackageName));
				}
				// The listener receives the code before the dialog closes, the flag is cleared so
				// a later call can show again, and then every activity tracked by ActManager is
				// finished.
				mDialogOK.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (onPayStatusListener != null) {
							onPayStatusListener.checkStatus(statusCode);
						}
						alertDialog.dismiss();
						showTime_payStatus = 0;
						mActManager.finishAllActivity();
					}
				});
				alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						// Back key events with repeat count zero are consumed, so a single back
						// press does not cancel the dialog and the flag cannot be left set without
						// the OK path.
						return keyCode == KeyEvent.KEYCODE_BACK
								&& event.getRepeatCount() == 0;
					}
				});
			}

		} catch (Exception e) {
			// Clearing the flag here keeps a failed setup from blocking every later pay-status
			// dialog.
			showTime_payStatus = 0;
		}
	}
	
	/**
	 * 交易失败回调
	 * 
	 * @param act
	 * @param errLog
	 * @param statuCode
	 */
	public void showTcPointDialog(Context act, final String errLog,
			final int statuCode) {
		try{
			// The pay-status listener is fetched from TCCommplatform at click time rather than
			// passed in, so whichever listener is registered then receives statuCode.
			SelfViewOnClickListener onClickListener = new SelfViewOnClickListener() {
				@Override
				public void onClick(Dialog dialog, View view) {
					TCCommplatform.OnPayStatusListener listener = TCCommplatform.getInstance().getOnPayStatusListener();
					if(listener!=null){
						listener.checkStatus(statuCode);
					}
					dialog.dismiss();
					mActManager.finishAllActivity();
				}			 
			};
			showCommonAlert(act,errLog,onClickListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// 公共提示框
	public void showCommonAlert(Context context,String content, final SelfViewOnClickListener onClickListener){
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		// Must follow show() so the replacement layout is in place before the prompt and OK views
		// are looked up by id.
		setBaseAttribute(dialog);
		TextView promptTxt = ((TextView) dialog.getWindow().findViewById(
				mResource.getIdentifier("tc_dialog_prompt", "id", mPackageName)));
		TextView okTxt = (TextView) dialog.getWindow().findViewById(
				mResource.getIdentifier("tc_ok", "id", mPackageName));
		promptTxt.setText(content);
		okTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickListener.onClick(dialog, v);
			}
		});
	}
	
	/**
	 * Shared setup: no dismissal by touching outside, the tc_dialog_prompt layout as the whole
	 * window content, and a transparent background so only the layout is drawn.
	 */
	private void setBaseAttribute(Dialog dialog){
		dialog.setCanceledOnTouchOutside(false);
		Window win = dialog.getWindow();
		win.setContentView(mResource.getIdentifier(
				"tc_dialog_prompt", "layout", mPackageName));
		win.setBackgroundDrawable(new ColorDrawable(0));
	}
		
	/**
	 * 需要重新登录
	 * 
	 * @param activity
	 */	
	public void showReLogin(final Activity activity) {
		final String errorLog = "用户登录超时，请重新登录";
		try {
			final AlertDialog alertDialog = new AlertDialog.Builder(activity)
					.create();
			alertDialog.show();
			alertDialog.setCanceledOnTouchOutside(false);
			Window win = alertDialog.getWindow();
			win.setContentView(mResource.getIdentifier("tc_dialog_prompt", "layout",mPackageName));
			win.setBackgroundDrawable(new ColorDrawable(0));
			final TextView mPrompt = (TextView) win
					.findViewById(mResource.getIdentifier("tc_dialog_prompt", "id",mPackageName));
			final TextView mDialogOK = (TextView) win
					.findViewById(mResource.getIdentifier("tc_ok", "id",mPackageName));
			mPrompt.setText(errorLog);
			mDialogOK.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Relaunches login with the stored init info's SC value, server number, sr and
					// at as extras and visitor_bind false, then finishes the calling activity and
					// closes the dialog.
					Intent intent = new Intent();
					TCInitInfo tcInitInfo = TCSharedPreferencesUtils
							.fetchInitInfo(activity);
					intent.putExtra("SCValue", tcInitInfo.getSc());
					intent.putExtra("ServerNO", tcInitInfo.getSn());
					intent.putExtra("sr", tcInitInfo.getSr());
					intent.putExtra("at", tcInitInfo.getAt());
					intent.putExtra("visitor_bind", false);
					intent.setClass(activity, FirstLoginActivity.class);
					activity.startActivity(intent);
					activity.finish();
					alertDialog.dismiss();
				}
			});
		} catch (Exception e) {
		}
	}
	
	/**
	 * 对话框提示 进行关闭Activity 操作
	 * 
	 * @param errLog
	 * @param isFinish
	 */
	public void showHintDialog(final Activity activity,
			String errLog, final boolean isFinish) {
		// Setup failures are swallowed without logging, so the caller gets no dialog and no error.
		try {
			final AlertDialog alertDialog = new AlertDialog.Builder(activity)
					.create();
			alertDialog.show();
			alertDialog.setCanceledOnTouchOutside(false);
			Window win = alertDialog.getWindow();
			win.setContentView(mResource.getIdentifier("tc_dialog_prompt", "layout",mPackageName));
			win.setBackgroundDrawable(new ColorDrawable(0));
			final TextView mPrompt = (TextView) win
					.findViewById(mResource.getIdentifier("tc_dialog_prompt", "id",mPackageName));
			final TextView mDialogOK = (TextView) win
					.findViewById(mResource.getIdentifier("tc_ok", "id",mPackageName));
			mPrompt.setText(errLog);
			mDialogOK.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					alertDialog.dismiss();
					// With isFinish true, every activity tracked by ActManager is finished, not
					// only the one passed in.
					if(isFinish){
						mActManager.finishAllActivity();
					}
				}
			});
		} catch (Exception e) {
		}
	}
	

	/**
	 * 
	 * @param activity
	 * @param defName
	 * @param defType
	 * @param isFinish
	 */
	public void showHintDialog(final Activity activity,
			String defName, String defType, final boolean isFinish) {
		// The message is resolved before the try block: if defName and defType match no resource,
		// getIdentifier returns 0 and getString throws, reaching the caller.
		String errorLog = activity
				.getResources()
				.getString(mResource.getIdentifier(defName,defType,mPackageName));
		try {
			final AlertDialog alertDialog = new AlertDialog.Builder(activity)
					.create();
			alertDialog.show();
			alertDialog.setCanceledOnTouchOutside(false);
			Window win = alertDialog.getWindow();
			win.setContentView(mResource.getIdentifier("tc_dialog_prompt", "layout",mPackageName));
			win.setBackgroundDrawable(new ColorDrawable(0));
			final TextView mPrompt = (TextView) win
					.findViewById(mResource.getIdentifier("tc_dialog_prompt", "id",mPackageName));
			final TextView mDialogOK = (TextView) win
					.findViewById(mResource.getIdentifier("tc_ok", "id",mPackageName));
			mPrompt.setText(errorLog);
			mDialogOK.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					alertDialog.dismiss();
					// Unlike the three-argument overload, isFinish here finishes only the given
					// activity.
					if (isFinish) {
						activity.finish();
					}
				}
			});
		} catch (Exception e) {
		}
	}

	/**
	 * 对话框提示 无关闭Activity 操作
	 * 
	 * @param context
	 * @param errLog
	 */
	public void showHintDialog(final Context context, String errLog) {
		try {
			final AlertDialog alertDialog = new AlertDialog.Builder(context)
					.create();
			alertDialog.show();
			alertDialog.setCanceledOnTouchOutside(false);
			Window win = alertDialog.getWindow();
			// Uses the two-button tc_dialog_prompt2 layout, whose buttons are tc_dialog_ok and
			// tc_dialog_cancel instead of tc_ok.
			win.setContentView(mResource.getIdentifier("tc_dialog_prompt2", "layout",mPackageName));
			win.setBackgroundDrawable(new ColorDrawable(0));
			final TextView mPrompt = (TextView) win
					.findViewById(mResource.getIdentifier("tc_dialog_prompt", "id",mPackageName));
			final TextView mDialogOK = (TextView) win
					.findViewById(mResource.getIdentifier("tc_dialog_ok", "id",mPackageName));
			final TextView mDialogCancel = (TextView) win
					.findViewById(mResource.getIdentifier("tc_dialog_cancel", "id",mPackageName));
			mPrompt.setText(errLog);
			mDialogCancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (alertDialog != null && alertDialog.isShowing()) {
						alertDialog.dismiss();
					}
				}
			});
			mDialogOK.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// OK opens UserCenterActivity from the given context and then closes the
					// prompt; cancel only closes it.
					Intent intent = new Intent(context,UserCenterActivity.class);
					context.startActivity(intent);
					if (alertDialog != null && alertDialog.isShowing()) {
						alertDialog.dismiss();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}

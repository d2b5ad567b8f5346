/*
 * Builds a centred loading dialog with a frame animation and a close control, taking its style and
 * layout from resources found by name. createDialog keeps the newest dialog in a static field. Its
 * close control dismisses the dialog, clears that field and shuts down the connection managers of
 * up to three HTTP clients. The clients' pooled connections are therefore released when the user
 * closes the loader.
 */
package com.galrara.sdk.game.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.apache.http.client.HttpClient;

public class LoadProgressDialog extends Dialog {

	private Context context = null;
	/**
	 * Holds the dialog most recently made by createDialog; it is reset to null when a showing
	 * dialog is closed with its close control.
	 */
	private static LoadProgressDialog loadProgressDialog = null;

	public LoadProgressDialog(Context context) {
		super(context);
		this.context = context;
	}

	public LoadProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static LoadProgressDialog createDialog(Context context,
			final HttpClient httpClient, final HttpClient httpClientBitmap,
			final HttpClient httpClientHeader) {
		// Each call overwrites the static field, even while an earlier dialog is still showing.
		loadProgressDialog = new LoadProgressDialog(
				context,
				context.getResources()
						.getIdentifier("processDialog", "style", context.getPackageName()));
		loadProgressDialog.setContentView(context.getResources()
				.getIdentifier("tc_dialog_load_progress", "layout", context.getPackageName()));
		loadProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;// 设置中心显示
		TextView mDialogClose = (TextView) loadProgressDialog.findViewById(context.getResources()
				.getIdentifier("tc_close", "id", context.getPackageName()));
		ImageView imageView = (ImageView) loadProgressDialog.findViewById(context
				.getResources().getIdentifier("tc_tv_loading_imageview", "id", context.getPackageName()));
		// The image view's background in the layout must be an AnimationDrawable or this cast
		// throws; start plays its frames at once.
		AnimationDrawable animationDrawable = (AnimationDrawable) imageView
				.getBackground();// 逐帧动画
		animationDrawable.start();
		// Captured in a final local so the listener acts on this dialog rather than whatever the
		// static field holds later.
		final LoadProgressDialog dialog = loadProgressDialog;
		mDialogClose.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Each close dismisses its own dialog, even when a newer one was made since; a tap
				// once it is dismissed is a no-op.
				if (dialog.isShowing()) {
					dialog.dismiss();
					loadProgressDialog = null;

					// Any of the three clients may be null; only the non-null ones have their
					// connection managers shut down.
					if (httpClient != null) {
						httpClient.getConnectionManager().shutdown();
					}

					if (httpClientBitmap != null) {
						httpClientBitmap.getConnectionManager().shutdown();
					}

					if (httpClientHeader != null) {
						httpClientHeader.getConnectionManager().shutdown();
					}
				}
			}
		});
		return loadProgressDialog;
	}

}

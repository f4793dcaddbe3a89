/*
 * Title-less dialog with cancel and download buttons that share one click listener; cancel
 * dismisses it, and download opens a market details URL whose package setPkgName can replace
 * beforehand.
 */
package com.sydarex.emoji.keyboard.font.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.sydarex.emoji.keyboard.font.keyboardfont.R;
import com.sydarex.emoji.keyboard.font.main.MarketLauncher;

public class ConfirmDialog extends Dialog {
	private Context mContext;
	private ViewOnClickListener mListener = new ViewOnClickListener();

	private String keyboardPkgSearch =
			"market://details?id=emoji.keyboard.emoticonkeyboard&referrer=utm_source%3Dfont%26utm_medium%3Dcpc";

	public ConfirmDialog(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature has to be requested before setContentView, since Android rejects
		// feature requests once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去标题
		setContentView(R.layout.confirm_dialog);
		findViewById(R.id.dialog_cancel).setOnClickListener(mListener);
		findViewById(R.id.dialog_download).setOnClickListener(mListener);
	}

	public void setPkgName(String pkg) {
		keyboardPkgSearch =
				"market://details?id=" + pkg + "&referrer=utm_source%3Dfont%26utm_medium%3Dcpc";
	}

	class ViewOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.dialog_cancel:
					dismiss();
					break;
				case R.id.dialog_download:
					// Download leaves the dialog open.
					MarketLauncher.openPlayStore(mContext, keyboardPkgSearch);
					break;
				default:
					dismiss();
					break;
			}
		}

	}
}

/*
 * Builds a loading dialog from a styled layout and lets callers start a frame animation on its
 * image and set its message text. createDialog should come first, because it installs the content
 * view whose child views setAnimation and setMessage look up by id.
 */
package com.wellebex.android.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellebex.android.common.util.GeneralUtil;
import com.ralvira.android.R;

/**
 * 自定义进度条dialog类
 *
 */
public class CustomProgressDialog extends Dialog {
	private ImageView imageView;
	private static CustomProgressDialog customProgressDialog = null;
	private AnimationDrawable animationDrawable;
	private static final String TAG = "CustomProgressDialog";

	/* 构造函数 */
	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}


	/* 创建对象函数 */
	public static CustomProgressDialog createDialog(Context context) {
		// Each call replaces the shared static reference; setAnimation and setMessage act on the
		// instance they are called on.
		customProgressDialog = new CustomProgressDialog(context, R.style.customProgressDialog);
		customProgressDialog.setContentView(R.layout.loadingview_layout);
		customProgressDialog.setCanceledOnTouchOutside(false); //点击是否可以关闭
		customProgressDialog.setCancelable(true); //点击返回键是否可以关闭
		return customProgressDialog;
	}

	/* 设置animation */
	public void setAnimation() {
        try {
        	// Looks up the image in the layout installed by createDialog; if it is missing, the
        	// next call throws and the catch below handles it.
        	imageView = (ImageView) findViewById(R.id.imageView_loading);
    		imageView.setBackgroundResource(R.drawable.progress_round);
    		// The background set just above must be an AnimationDrawable, or this cast throws into
    		// the catch.
    		animationDrawable = (AnimationDrawable) imageView.getBackground();
    		// Starting is posted to the view's message queue, so it runs later on the UI thread
    		// rather than inside this call.
    		imageView.post(new Runnable() {
    			public void run() {  //这样异步运行就可以了
    				animationDrawable.start();
    			}
    		});
        } catch (Exception ex) {
            // Logging is gated by GeneralUtil.isPrintLog; when that is false the exception is
            // dropped.
            if (GeneralUtil.isPrintLog(getContext())) {
                Log.e(TAG, "", ex);
            }
        }
	}

	/* 自定义加载消息 */
	public void setMessage(String strMessage) {
        TextView tvMsg = (TextView) findViewById(R.id.textView_loading_message);
        // A layout without this text view leaves the message unchanged instead of throwing.
        if(tvMsg != null) {
        	tvMsg.setText(strMessage);
        }
	}
}

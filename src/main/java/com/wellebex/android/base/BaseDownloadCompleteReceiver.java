/*
 * Reacts to a finished download from the system DownloadManager by looking up the download by id.
 * On success it asks whether to open the file and passes its local path to FileUtil.openFile; a
 * non-zero reason shows a failure toast instead. BaseActivity registers and unregisters it during
 * its own resume and pause. Any exception is caught and logged only when logging is enabled.
 */
package com.wellebex.android.base;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.wellebex.android.common.util.FileUtil;
import com.wellebex.android.common.util.GeneralUtil;
import com.ralvira.android.R;

import java.io.File;

/**
 * @ClassName: BaseDownloadCompleteReceiver
 * @Description：基础Receiver
 */
public class BaseDownloadCompleteReceiver extends BroadcastReceiver {

	private int androidSDKVersion = GeneralUtil.getAndroidSDKVersion();
	private static final String TAG = "BaseDownloadCompleteReceiver";

	@SuppressLint({ "InlinedApi", "NewApi" })
	@Override
	public void onReceive(final Context context, Intent intent) {
		try {
			if (androidSDKVersion > 8) {
				final DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
				if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
					// A missing id extra defaults to 0, and a query that finds no row does
					// nothing.
					long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
					DownloadManager.Query query = new DownloadManager.Query();
					query.setFilterById(downloadId);
					// The cursor is closed once read; the Yes handler gets the local URI read
					// beforehand.
					final Cursor c = dm.query(query);
					if (c.moveToFirst()) {
						int reasonIndex = c.getColumnIndex(DownloadManager.COLUMN_REASON);
						int reason = c.getInt(reasonIndex);
						// A zero reason leads to the status switch, where only success acts; any
						// other reason is treated as a failed download.
						if (reason == 0) {
							int statusIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
							int status = c.getInt(statusIndex);
							switch (status) {
							case DownloadManager.STATUS_PAUSED:
							case DownloadManager.STATUS_PENDING:
							case DownloadManager.STATUS_RUNNING:
								break;
							case DownloadManager.STATUS_SUCCESSFUL:
								final String localUri = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
								AlertDialog.Builder builder = new AlertDialog.Builder(context);
								builder.setMessage(context.getResources().getString(R.string.common_downloadComplete));
								builder.setPositiveButton(context.getResources().getString(R.string.yes_common), new DialogInterface.OnClickListener() {
									@SuppressLint("NewApi")
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										String localFileName = localUri;
										localFileName = localFileName.substring(localFileName.indexOf("/")+1);
										File file = new File(Uri.decode(localFileName));
										// 打开文件
										FileUtil.openFile(context, file);
									}
								});
								builder.setNeutralButton(context.getResources().getString(R.string.no_common), new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
								// Not cancelable, so the user has to choose Yes or No.
								builder.setCancelable(false);
								builder.show();
								break;
							case DownloadManager.STATUS_FAILED:
								break;
							}
						} else {
							GeneralUtil.showToast(context, "文件下载失败！");
						}
					}
					c.close();
				}
			}
		} catch (Exception e) {
			if (GeneralUtil.isPrintLog(context))
				Log.e(TAG, "", e);
		}
	}
}

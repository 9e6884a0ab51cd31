/* Stand-in for the phone's download service (Android's DownloadManager), for tests that download: @Config(shadows = PhoneDownloads.class). */
package com.wellebex.stub.host;

import android.app.DownloadManager;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;

/**
 * Fetches each enqueued request over HTTP into its destination file, then broadcasts
 * ACTION_DOWNLOAD_COMPLETE as the system does; query reports status, reason (the HTTP code of a
 * refused request, ERROR_UNKNOWN when unreachable) and local URI.
 */
@Implements(DownloadManager.class)
public class PhoneDownloads {

	private static final AtomicLong ids = new AtomicLong();
	/** id → {status, reason, local uri} */
	private static final Map<Long, Object[]> downloads = new ConcurrentHashMap<Long, Object[]>();

	@Implementation
	protected long enqueue(DownloadManager.Request request) {
		final long id = ids.incrementAndGet();
		ShadowDownloadManager.ShadowRequest r = Shadow.extract(request);
		final Uri uri = r.getUri();
		final Uri destination = r.getDestination();
		downloads.put(id, new Object[] { DownloadManager.STATUS_RUNNING, 0, null });
		new Thread() {
			@Override
			public void run() {
				int status = DownloadManager.STATUS_SUCCESSFUL;
				int reason = 0;
				try {
					// Headers added to the request with addRequestHeader are not sent here, unlike
					// Android's DownloadManager, which sends them.
					HttpURLConnection c = (HttpURLConnection) new URL(uri.toString()).openConnection();
					if (c.getResponseCode() != HttpURLConnection.HTTP_OK) {
						status = DownloadManager.STATUS_FAILED;
						reason = c.getResponseCode();
					} else {
						try (InputStream in = c.getInputStream()) {
							Files.copy(in, Paths.get(destination.getPath()), StandardCopyOption.REPLACE_EXISTING);
						}
					}
				} catch (Exception e) {
					status = DownloadManager.STATUS_FAILED;
					reason = DownloadManager.ERROR_UNKNOWN;
				}
				downloads.put(id, new Object[] { status, reason, destination.toString() });
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						RuntimeEnvironment.getApplication().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
								.putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
					}
				});
			}
		}.start();
		return id;
	}

	@Implementation
	protected Cursor query(DownloadManager.Query query) {
		// Only these four columns exist, and a status filter set on the query is ignored;
		// Android's cursor has more columns and honours setFilterByStatus.
		MatrixCursor cursor = new MatrixCursor(new String[] { DownloadManager.COLUMN_ID, DownloadManager.COLUMN_STATUS,
				DownloadManager.COLUMN_REASON, DownloadManager.COLUMN_LOCAL_URI });
		ShadowDownloadManager.ShadowQuery q = Shadow.extract(query);
		for (long id : q.getIds()) {
			Object[] d = downloads.get(id);
			if (d != null) {
				cursor.addRow(new Object[] { id, d[0], d[1], d[2] });
			}
		}
		return cursor;
	}
}

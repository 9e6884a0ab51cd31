/*
 * Runs the app against the server's version data to check app updates, web-resource updates and
 * page document downloads, with the PhoneDownloads shadow installed. The options passed to
 * restartServer select each scenario. Expected file contents are read directly from the server's
 * data folder and compared byte for byte with what the app saved.
 */
package com.wellebex.android.bridge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.ralvira.android.R;
import com.wellebex.stub.host.PhoneDownloads;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The update check against the server's versions, and downloads. */
@Config(shadows = PhoneDownloads.class)
public class OnlineUpdateTest extends BridgeTestCase {

	/**
	 * A path relative to the test run's working directory; it holds the same files the server
	 * sends.
	 */
	private static final Path DATA = Paths.get("stubs/server/data");

	@Test
	public void newerAppIsOfferedForcedThenItsPackageIsDownloadedAndOpened() throws Exception {
		// With singBtn=true the offer is forced, and the test expects the neutral ignore button to
		// be hidden.
		restartServer("singBtn=true");
		Context app = RuntimeEnvironment.getApplication();
		launch(true);
		host.run(1500);
		assertEquals("1.新增基金定投入口\n2.修复已知问题", dialogMessage());
		AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(View.GONE, offer.getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility());
		dialogButton(DialogInterface.BUTTON_POSITIVE);
		host.run(1500);
		// The package is saved under a folder named after app_name_en on external storage.
		File apk = new File(Environment.getExternalStorageDirectory(), app.getString(R.string.app_name_en) + "/fund-app-2.1.apk");
		assertArrayEquals(Files.readAllBytes(DATA.resolve("app/fund-app-2.1.apk")), Files.readAllBytes(apk.toPath()));

		assertEquals(app.getString(R.string.common_downloadComplete), dialogMessage());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Confirming the download-complete dialog must send a view intent for the saved file, with
		// the package-archive MIME type.
		Intent open = outsideIntent();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals(Uri.fromFile(apk), open.getData());
		assertEquals("application/vnd.android.package-archive", open.getType());
	}

	@Test
	public void currentAppGetsNewWebResourcesAsZipThenChangedFilesByCheckFile() throws Exception {
		// With appVersion=1.0 there is no newer app, so only the web resources update, to version
		// 1.1.
		restartServer("appVersion=1.0");
		Context app = RuntimeEnvironment.getApplication();
		File docRoot = app.getDir("docRoot", Context.MODE_PRIVATE);
		launch(true);
		// The longer wait lets the resource zip download and unpack into docRoot.
		host.run(2000);
		assertEquals("1.1", app.getSharedPreferences("Version", 0).getString("resourceVersion", null));
		File notice = new File(docRoot, "index/notice.html");
		File script = new File(docRoot, "js/notice.js");
		assertArrayEquals(Files.readAllBytes(DATA.resolve("update/index/notice.html")), Files.readAllBytes(notice.toPath()));

		// Changing one file and deleting another makes both differ from the server.
		// checkUpdateVersion must fetch them back even though it reports that the version is
		// already the latest.
		Files.write(notice.toPath(), "old".getBytes(StandardCharsets.UTF_8));
		script.delete();
		page("{'title':'T','startpage':'a.html'}");
		call("checkUpdateVersion", "{}");
		host.run(1500);
		assertEquals("当前版本已是最新版！", lastToast());
		assertArrayEquals(Files.readAllBytes(DATA.resolve("update/index/notice.html")), Files.readAllBytes(notice.toPath()));
		assertArrayEquals(Files.readAllBytes(DATA.resolve("update/js/notice.js")), Files.readAllBytes(script.toPath()));
	}

	@Test
	public void checkWithNoStoredResourceVersionGetsTheServersResources() throws Exception {
		restartServer("appVersion=1.0");
		Context app = RuntimeEnvironment.getApplication();
		launch(true);
		host.run(2000);
		// With the stored resource version removed, the next check must fetch the resources and
		// store 1.1 again.
		app.getSharedPreferences("Version", 0).edit().remove("resourceVersion").commit();
		page("{'title':'T','startpage':'a.html'}");
		call("checkUpdateVersion", "{}");
		host.run(1500);
		assertEquals("1.1", app.getSharedPreferences("Version", 0).getString("resourceVersion", null));
	}

	@Test
	public void failedDownloadOfAPageDocumentShowsToast() throws Exception {
		// This download fails, and the test expects only a toast.
		page("{'title':'招募说明书','startpage':'http://127.0.0.1:18080/doc/download?filename=prospectus.pdf'}");
		host.run(1500);
		assertEquals("文件下载失败！", lastToast());
	}

	@Test
	public void pageDocumentWithoutFilenameIsSavedUnderItsOwnName() throws Exception {
		// With no filename parameter, the document is saved under the last path segment in the
		// temp folder.
		page("{'title':'招募说明书','startpage':'http://127.0.0.1:18080/apps/prospectus.pdf'}");
		host.run(1500);
		File doc = new File(Environment.getExternalStorageDirectory(), RuntimeEnvironment.getApplication().getString(R.string.app_name_en) + "/temp/prospectus.pdf");
		assertArrayEquals(Files.readAllBytes(DATA.resolve("apps/prospectus.pdf")), Files.readAllBytes(doc.toPath()));
	}
}

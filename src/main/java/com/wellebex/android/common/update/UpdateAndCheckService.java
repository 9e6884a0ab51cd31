/*
 * Constructing it can copy the bundled assets, recursively through copyAssets, into the doc root
 * read from Config. loadCheckFile and loadUpdateFile fetch data with fetch, resolve every target
 * through inDocRoot and write it with save. Any exception ends the whole run and is reported once
 * through the listener's onError, and files already written stay in place. Both methods do their
 * network and file work on the calling thread.
 */
package com.wellebex.android.common.update;

import android.content.Context;
import android.content.res.AssetManager;

import com.wellebex.android.common.adapter.UCServiceAdapterListener;
import com.wellebex.hybrid.manager.Config;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Keeps the web pages in the doc root up to date: copies the bundled assets there, or brings
 * changed files (check file) or a whole package (zip) from the server.
 */
public class UpdateAndCheckService {

	private final String assetDir;
	private final File docRoot;

	/**
	 * @param copyAssets copy the assets under assetDir into the doc root now; throws when that
	 *            fails
	 */
	public UpdateAndCheckService(Context context, String assetDir, boolean copyAssets) {
		this.assetDir = assetDir;
		this.docRoot = new File(Config.getIntance(context).getDocBase());
		if (copyAssets) {
			try {
				copyAssets(context.getAssets(), assetDir);
			} catch (IOException e) {
				throw new RuntimeException("copying " + assetDir + " failed", e);
			}
		}
	}

	private void copyAssets(AssetManager assets, String path) throws IOException {
		// An asset path with no children is treated as a file. Its doc-root path drops the
		// assetDir prefix and its slash, so with assetDir "www" the asset "www/js/a.js" lands at
		// js/a.js.
		String[] children = assets.list(path);
		if (children == null || children.length == 0) {
			InputStream in = assets.open(path);
			save(in, new File(docRoot, path.substring(assetDir.length() + 1)));
			return;
		}
		for (String child : children) {
			copyAssets(assets, path + "/" + child);
		}
	}

	/**
	 * Fetches the check file (<file path=".." md5=".."/> entries) and then each listed file whose
	 * copy in the doc root differs, from the check file's folder.
	 */
	public void loadCheckFile(String url, Map<String, String> headers, UCServiceAdapterListener listener) {
		try {
			byte[] xml = fetch(url);
			NodeList files = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream(xml)).getElementsByTagName("file");
			// The folder is everything up to and including the last '/' before any query string,
			// so listed paths are fetched relative to the check file and its query is dropped.
			String folder = url.substring(0, url.lastIndexOf('/', url.indexOf('?') < 0 ? url.length() : url.indexOf('?')) + 1);
			for (int i = 0; i < files.getLength(); i++) {
				Element file = (Element) files.item(i);
				File local = inDocRoot(file.getAttribute("path"));
				// A missing local file hashes to "", so it is fetched whenever its entry has a
				// non-empty md5; the comparison ignores case.
				if (!file.getAttribute("md5").equalsIgnoreCase(md5(local))) {
					save(new ByteArrayInputStream(fetch(folder + file.getAttribute("path"))), local);
				}
			}
		} catch (Exception e) {
			listener.onError(new HybridException("check file " + url, e));
		}
	}

	/**
	 * Fetches the resource package of this version and unpacks it into the doc root.
	 */
	public void loadUpdateFile(String url, Map<String, String> headers, String version, UCServiceAdapterListener listener) {
		try {
			ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(fetch(url)));
			for (ZipEntry entry; (entry = zip.getNextEntry()) != null;) {
				if (!entry.isDirectory()) {
					// save leaves the stream open, which is what lets getNextEntry continue to the
					// following entry.
					save(zip, inDocRoot(entry.getName()));
				}
			}
			zip.close();
		} catch (Exception e) {
			listener.onError(new HybridException("update " + version + " from " + url, e));
		}
	}

	/** A file of the doc root; a path leading out of it is refused. */
	private File inDocRoot(String path) throws IOException {
		File file = new File(docRoot, path);
		// Comparing canonical paths with a trailing separator rejects entries such as ../x that
		// resolve outside the doc root. It also rejects a path that names the doc root itself.
		if (!file.getCanonicalPath().startsWith(docRoot.getCanonicalPath() + File.separator)) {
			throw new IOException("outside the doc root: " + path);
		}
		return file;
	}

	private static byte[] fetch(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			// Any status other than 200 is an error, and the whole body is buffered in memory
			// before returning.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + connection.getResponseCode() + " " + url);
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			copy(connection.getInputStream(), out);
			return out.toByteArray();
		} finally {
			connection.disconnect();
		}
	}

	/** Writes the stream to the file; the stream is left open. */
	private static void save(InputStream in, File file) throws IOException {
		// Parent folders are created first because entries and listed paths can be nested.
		file.getParentFile().mkdirs();
		OutputStream out = new FileOutputStream(file);
		try {
			copy(in, out);
		} finally {
			out.close();
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		for (int len; (len = in.read(buffer)) > 0;) {
			out.write(buffer, 0, len);
		}
	}

	private static String md5(File file) throws Exception {
		if (!file.exists()) {
			return "";
		}
		MessageDigest digest = MessageDigest.getInstance("MD5");
		InputStream in = new FileInputStream(file);
		try {
			byte[] buffer = new byte[8192];
			for (int len; (len = in.read(buffer)) > 0;) {
				digest.update(buffer, 0, len);
			}
		} finally {
			in.close();
		}
		// "%032x" keeps leading zero digits, so the hex string is always 32 characters.
		return String.format("%032x", new BigInteger(1, digest.digest()));
	}
}

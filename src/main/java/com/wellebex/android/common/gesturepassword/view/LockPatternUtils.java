/*
 * Stores and verifies the single pattern. saveLockPattern and checkPattern both reduce a cell list
 * to the same Base64 SHA-1 string, so only the hash is kept under one preference key and checking
 * is plain string equality.
 */
package com.wellebex.android.common.gesturepassword.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

/**
 * Keeps the one gesture pattern of the app as a SHA-1 hash in private preferences.
 */
public class LockPatternUtils {

	private static final String KEY_PATTERN = "pattern";
	private final SharedPreferences mPreferences;

	public LockPatternUtils(Context context) {
		mPreferences = context.getSharedPreferences("LockPattern", Context.MODE_PRIVATE);
	}

	/** Hash of the cells as bytes row * 3 + column, in drawing order. */
	private static String hash(List<LockPatternView.Cell> pattern) {
		// Order matters: (0,0),(1,0),(2,0),(2,1) gives bytes 0,3,6,7, and the same cells drawn in
		// another order hash differently.
		byte[] bytes = new byte[pattern.size()];
		for (int i = 0; i < bytes.length; i++) {
			LockPatternView.Cell cell = pattern.get(i);
			bytes[i] = (byte) (cell.row * 3 + cell.column);
		}
		try {
			return Base64.encodeToString(MessageDigest.getInstance("SHA-1").digest(bytes), Base64.NO_WRAP);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	public boolean savedPatternExists() {
		return mPreferences.contains(KEY_PATTERN);
	}

	public boolean checkPattern(List<LockPatternView.Cell> pattern) {
		// With nothing saved, getString returns null and the result is false.
		return hash(pattern).equals(mPreferences.getString(KEY_PATTERN, null));
	}

	public void saveLockPattern(List<LockPatternView.Cell> pattern) {
		mPreferences.edit().putString(KEY_PATTERN, hash(pattern)).commit();
	}

	public void clearLock() {
		mPreferences.edit().remove(KEY_PATTERN).commit();
	}
}

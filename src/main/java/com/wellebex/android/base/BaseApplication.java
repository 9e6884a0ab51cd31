/*
 * Sets up process-wide state when the app starts: a static self-reference used as the app context,
 * gesture-pattern utilities, a crash handler, an in-memory session map, a bundled system.conf
 * copied into app_docRoot when the app version is newer than the stored resource version, and the
 * image loader. Static getters expose the context, resources, session map and a fund code to the
 * rest of the app, so they rely on onCreate having run.
 */
package com.wellebex.android.base;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import com.wellebex.android.common.gesturepassword.view.LockPatternUtils;
import com.wellebex.android.common.util.GeneralUtil;
import com.wellebex.android.common.widget.CrashHandler;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.ralvira.android.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * @ClassName: BaseApplication
 * @Description：基础Application
 */
public class BaseApplication extends Application {

	private LockPatternUtils mLockPatternUtils;
	/**
	 * session保存
	 */
	private static Map<String, String> sessionMap;
	/**
	 * 单例实体
	 */
	private static BaseApplication mContext;
	private static String fundcode;

	/**
	 * 单例Application
	 * 
	 * @return BaseApplication
	 */
	public static BaseApplication getInstance() {
		return mContext;
	}

	public static String getFundcode() {
		return fundcode;
	}

	public static void setFundcode(String fundcode) {
		BaseApplication.fundcode = fundcode;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned first because getAppContext is called a few lines below and by Account's
		// constructor.
		mContext = this;
		// 初始化手势密码工具
		mLockPatternUtils = new LockPatternUtils(this);
		// 初始化崩溃日志保存类
		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(getApplicationContext());
		// 初始化session保存
		setSessionMap(new HashMap<String, String>());

		// 覆盖system
		String clientVersion = GeneralUtil.getSysVersion(mContext);
		SharedPreferences sp = BaseApplication.getAppContext().getSharedPreferences("Version", Context.MODE_PRIVATE);
		String clientResourceVersion = sp.getString("resourceVersion", "0");
		// Versions compare part by part, e.g. 2.10 > 2.9. With the default "0", the first run
		// always copies.
		if (GeneralUtil.compareVersion(clientVersion, clientResourceVersion) > 0) {
			// 项目第一次安装或者app内嵌资源版本号大于webapp资源版本号
			// 从raw下获取system.conf,拷贝到/app_docRoot/下
			InputStream is = getResources().openRawResource(R.raw.system);
			// The target is app_docRoot beside the files directory, the parent of getFilesDir();
			// any existing system.conf is deleted so the copy replaces it.
			String docRootPath = getApplicationContext().getFilesDir().getParent() + "/app_docRoot/";
			File rootFile = new File(docRootPath);
			if (!rootFile.exists())
				rootFile.mkdir();
			File systemFile = new File(docRootPath + "system.conf");
			if (systemFile.exists()) {
				systemFile.delete();
			}
			FileOutputStream fos;
			try {
				fos = new FileOutputStream(docRootPath + "system.conf");
				byte[] buffer = new byte[1024];
				// Copies 1024 bytes at a time until read returns -1 at end of stream; len is
				// reassigned in the condition before each write.
				for (int len = -1; (len = is.read(buffer)) > 0;)
					fos.write(buffer, 0, len);
				fos.flush();
				fos.close();
				is.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Runs whether or not the copy happened.
		initImageLoader(getApplicationContext());
	}

	/**
	 * 获取当前Application的上下文
	 * 
	 * @return Context
	 */
	public static Context getAppContext() {
		return mContext;
	}

	public LockPatternUtils getLockPatternUtils() {
		return mLockPatternUtils;
	}

	/**
	 * 获取资源
	 */
	public static Resources getAppResources() {
		// Throws if called before onCreate, since mContext is still null then.
		return mContext.getResources();
	}

	public static Map<String, String> getSessionMap() {
		return sessionMap;
	}

	/**
	 * An instance setter that writes a static field, so the map is shared by the whole process.
	 */
	public void setSessionMap(Map<String, String> sessionMap) {
		BaseApplication.sessionMap = sessionMap;
	}

	/**
	 * Thread priority NORM_PRIORITY - 2 is 5 - 2 = 3. The disk cache is capped at 50 * 1024 * 1024
	 * = 52,428,800 bytes with MD5-named files, and LIFO means the most recently queued image loads
	 * first.
	 */
	public static void initImageLoader(Context context){
		// 配置图片缓存
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCacheSize(50 * 1024 * 1024)		// 50 MiB
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.writeDebugLogs()
				.build();
		ImageLoader.getInstance().init(config);
	}
}

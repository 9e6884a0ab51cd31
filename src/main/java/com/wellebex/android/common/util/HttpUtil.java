/*
 * Sends HTTP GET and form-encoded POST requests and returns the response body as a UTF-8 string,
 * or an empty string on any non-200 status or exception. Each request builds a fresh client with
 * getNewHttpClient and shuts its connection manager down in finally, so no connection is reused
 * between calls. The static cookieStore links the calls: the three-argument doHttpPost saves the
 * client's cookies there and copies them into the WebView CookieManager, and the two-argument
 * doHttpPost adds them to each new client. Cookies are therefore only forwarded after a
 * three-argument call has run.
 */
package com.wellebex.android.common.util;

import android.content.Context;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

/**
 * HTTP通讯模块，执行HTTP请求
 */
public class HttpUtil {
	/** 获取服务器返回HTTP码 */
	private int httpStatusCode;

	/**
	 * Both timeouts are 1000*60 = 60000 ms, which is 60 seconds.
	 */
	private static final int TIMEOUTCONNECTION =1000*60;
	private static final int TIMEOUTSOCKET =1000*60;
	/**
	 * The response, entity and status code are instance fields, so each call on the same instance
	 * overwrites the previous call's values.
	 */
	private HttpResponse httpResponse = null;
	private HttpEntity httpEntity = null;
	private Context context;
	private final String TAG ="HttpUtil";
	/**
	 * Static, so it is shared by every HttpUtil instance; it stays null until the three-argument
	 * doHttpPost stores a client's cookie store here.
	 */
	private static CookieStore cookieStore = null;
	/**
	 * 构造函数
	 * @param context  上下文环境
	 */
	public HttpUtil(Context context){
		this.context =context;
	}

	/**
	 * 通信方法-通过HttpGet的方式去获取服务器上一些静态资源
	 * @param url   HttpGet请求的url
	 * @return   请求成功返回获取的数据，请求失败返回空字符串
	 */
	public String doHttpGet(String url)
	{
		if (GeneralUtil.isPrintLog(context))
		{
			Log.i(TAG, "HttpGet传入的请求url："+url);
		}

		HttpClient httpClient = getNewHttpClient();
		InputStream inputstream = null;
		try
		{
			HttpGet httpGet = new HttpGet(url);
			httpResponse = httpClient.execute(httpGet);
			// The status code is stored before the body is read; only 200 leads to a body, and
			// every other code falls through to the empty-string return.
			httpStatusCode = httpResponse.getStatusLine().getStatusCode();
			if (httpStatusCode == HttpStatus.SC_OK)
			{
				httpEntity =httpResponse.getEntity();
				inputstream = httpEntity.getContent();
				BufferedReader reader = new BufferedReader(new InputStreamReader(inputstream, HTTP.UTF_8));
				StringBuilder sBuilderResult = new StringBuilder();
				char[] buffer = new char[1024];
				int count;
				// Only the count characters read on each pass are appended, so a short final read
				// never adds stale buffer contents; a 2500-character body reads as 1024, 1024 and
				// 452.
				while ((count = reader.read(buffer)) != -1)
				{
					sBuilderResult.append(buffer, 0, count);
				}
				if (GeneralUtil.isPrintLog(context))
				{
					Log.i(TAG, "HttpGet返回的请求信息结果："+sBuilderResult.toString());
				}
				return sBuilderResult.toString();
			}
			else
			{
				if (GeneralUtil.isPrintLog(context))
				{
					Log.e(TAG, "HttpGet通讯错误，错误码："+httpStatusCode);
				}
			}

		}
		catch (Exception e)
		{
			if (GeneralUtil.isPrintLog(context))
			{
				// If execute threw, httpStatusCode was not updated here, so it shows 0 or the code
				// left by an earlier call on this instance.
				Log.e(TAG, "HttpGet通讯错误，错误码："+httpStatusCode);
			}
		}
		finally
		{
			if (inputstream!=null)
			{
				try
				{
					inputstream.close();
				} catch (IOException e)
				{
					if (GeneralUtil.isPrintLog(context))
					{
						Log.e(TAG, "ERROR", e);
					}
				}
			}
			// Runs on every path, including after the return inside try, and releases the
			// connections of the client created for this call.
			httpClient.getConnectionManager().shutdown();
		}
		// Reached after a non-200 status or a caught exception, so callers cannot tell a failure
		// from an empty 200 body.
		return "";
	}
	/**
	 * 通信方法-通过HttpPost的方式去请求服务器上的webservice
	 * @param url   HttpPost请求的url地址
	 * @param nameValuePairs    HttpPost访问webservice传入的参数集合
	 * @return	请求成功返回获取的数据，请求失败返回空字符串
	 */
	public String doHttpPost(String url,List<NameValuePair> nameValuePairs)
	{
		if (GeneralUtil.isPrintLog(context))
		{
			Log.i(TAG, "HttpPost传入的参数：【" + "url：" + url +"】");
		}
		HttpClient httpClient = getNewHttpClient();
		InputStream inputstream = null;
		try {
			HttpEntity requestHttpEntity = new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);
			HttpPost httpPost = new HttpPost(url);
			httpPost.setEntity(requestHttpEntity);

			// The cast holds because getNewHttpClient returns a DefaultHttpClient on every path.
			CookieStore cookies = ((AbstractHttpClient) httpClient).getCookieStore();
			// Without an earlier three-argument call the request is sent with no stored cookies.
			if (cookieStore!=null)
			{
				List<Cookie> mCookies = cookieStore.getCookies();
				for(Cookie cookie:mCookies)
				{
					cookies.addCookie(cookie);
				}
			}

			// The copied cookies must be in the client's store before execute so they go out with
			// this request.
			httpResponse = httpClient.execute(httpPost);

			httpStatusCode = httpResponse.getStatusLine().getStatusCode();
			if (httpStatusCode == HttpStatus.SC_OK)
			{
				httpEntity =httpResponse.getEntity();
				//返回数据
				inputstream = httpEntity.getContent();
				//转换为string
				BufferedReader reader = new BufferedReader(new InputStreamReader(inputstream, HTTP.UTF_8));
				StringBuilder sBuilderResult = new StringBuilder();
				char[] buffer = new char[1024];
				int count;

				while ((count = reader.read(buffer)) != -1)
				{
					sBuilderResult.append(buffer, 0, count);
				}
				if (GeneralUtil.isPrintLog(context))
				{
					Log.i(TAG, "HttpPost返回的请求信息结果："+sBuilderResult.toString());
				}
				return sBuilderResult.toString();
			} else
			{
				if (GeneralUtil.isPrintLog(context))
				{
					Log.e(TAG, "HttpPOST通讯错误，错误码："+httpStatusCode);
				}
			}

		} catch (Exception e) {
			if (GeneralUtil.isPrintLog(context))
			{
				Log.e(TAG, "ERROR", e);
			}
		}
		finally
		{
			if (inputstream!=null)
			{
				try
				{
					inputstream.close();
				} catch (IOException e)
				{
					if (GeneralUtil.isPrintLog(context))
					{
						Log.e(TAG, "ERROR", e);
					}
				}
			}
			httpClient.getConnectionManager().shutdown();
		}
		return "";
	}

	/**
	 * 通信方法-通过HttpPost的方式去请求服务器上的webservice
	 * @param url   HttpPost请求的url地址
	 * @param nameValuePairs    HttpPost访问webservice传入的参数集合
	 * @return	请求成功返回获取的数据，请求失败返回空字符串
	 */
	public String doHttpPost(String url,List<NameValuePair> nameValuePairs,Context context)
	{
		if (GeneralUtil.isPrintLog(context))
		{
			Log.i(TAG, "HttpPost传入的参数：【" + "url：" + url +"】");
		}
		HttpClient httpClient = getNewHttpClient();
		InputStream inputstream = null;
		try {
			HttpEntity requestHttpEntity = new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);
			HttpPost httpPost = new HttpPost(url);
			httpPost.setEntity(requestHttpEntity);

			httpResponse = httpClient.execute(httpPost);
			// Read after execute, so the store holds any cookies the server set in this response;
			// the reference stays readable after the connection manager is shut down below.
			cookieStore = ((AbstractHttpClient) httpClient).getCookieStore();

			//保存Cookie
			setCookieManager(context);

			httpStatusCode = httpResponse.getStatusLine().getStatusCode();

			if (httpStatusCode == HttpStatus.SC_OK)
			{
				httpEntity =httpResponse.getEntity();
				//返回数据
				inputstream = httpEntity.getContent();
				//转换为string
				BufferedReader reader = new BufferedReader(new InputStreamReader(inputstream, HTTP.UTF_8));
				StringBuilder sBuilderResult = new StringBuilder();
				char[] buffer = new char[1024];
				int count;

				while ((count = reader.read(buffer)) != -1)
				{
					sBuilderResult.append(buffer, 0, count);
				}
				if (GeneralUtil.isPrintLog(context))
				{
					Log.i(TAG, "HttpPost返回的请求信息结果："+sBuilderResult.toString());
				}
				return sBuilderResult.toString();
			} else
			{
				if (GeneralUtil.isPrintLog(context))
				{
					Log.e(TAG, "HttpPOST通讯错误，错误码："+httpStatusCode);
				}
			}

		} catch (Exception e) {
			if (GeneralUtil.isPrintLog(context))
			{
				Log.e(TAG, "ERROR", e);
			}
		}
		finally
		{
			if (inputstream!=null)
			{
				try
				{
					inputstream.close();
				} catch (IOException e)
				{
					if (GeneralUtil.isPrintLog(context))
					{
						Log.e(TAG, "ERROR", e);
					}
				}
			}
			httpClient.getConnectionManager().shutdown();
		}
		return "";
	}

	/**
	 * 设置cookies
	 * @param context
	 */
	public void setCookieManager(Context context)
	{
		// Does nothing until a three-argument doHttpPost has stored a cookie store.
		if (cookieStore!=null)
		{
			// createInstance must run before CookieSyncManager.getInstance is called at the end of
			// this method.
			CookieSyncManager.createInstance(context);
			CookieManager cookieManager = CookieManager.getInstance();
			// Clears every existing WebView cookie, so the WebView ends up holding only the
			// cookies from the stored client.
			cookieManager.removeAllCookie();
			cookieManager.setAcceptCookie(true);

			/**
			 * 获取所有的cookie
			 */
			List<Cookie> cookies = cookieStore.getCookies();

			/**
			 * 同步cookie到本地
			 */
			if (!cookies.isEmpty()) {
				for (int i = 0; i < cookies.size(); i++) {
					Cookie sessionCookie = cookies.get(i);
					if (sessionCookie != null) {
						// Only name, value and domain are copied; path, expiry and secure flags
						// are not, so a cookie with name sid, value 42 and domain a.com becomes
						// "sid=42;domain=a.com".
						String cookieString = sessionCookie.getName() + "=" + sessionCookie.getValue() + ";domain="
								+ sessionCookie.getDomain();
						cookieManager.setCookie(sessionCookie.getDomain(), cookieString);
					}
				}
			}
			// Pushes the cookie changes made above to persistent storage.
			CookieSyncManager.getInstance().sync();
		}
	}

	/**
	 * 获取HttpClient对象
	 * @return  HttpClient对象
	 */
	private HttpClient getNewHttpClient() {
		try {
			SSLSocketFactory mSSLSocketFactory;
			// The configuration check decides whether HTTPS uses the factory with the
			// browser-compatible hostname verifier or the factory returned unchanged.
			if (GeneralUtil.isSupportSSL(context))
			{
				mSSLSocketFactory = createSSLSocketFactory();
			}
			else
			{
				mSSLSocketFactory = createDefaultSSLSocketFactory();
			}
			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
			//设置连接超时和socket超时
			HttpConnectionParams.setConnectionTimeout(params, TIMEOUTCONNECTION);
			HttpConnectionParams.setSoTimeout(params, TIMEOUTSOCKET);
			//设置HttpClient支持HTTP和HTTPS协议
			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			// An https URL that gives no port connects on 9445 rather than 443; plain http
			// defaults to 80.
			registry.register(new Scheme("https", mSSLSocketFactory, 9445));
			// The thread-safe manager is shut down by the caller's finally block after one
			// request.
			ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);
			return new DefaultHttpClient(ccm, params);
		} catch (ConnectTimeoutException e) {
			// The fallback client has none of the timeout, charset or scheme settings built above,
			// and the callers' cast to AbstractHttpClient still holds.
			return new DefaultHttpClient();
		}catch (Exception e) {
			return new DefaultHttpClient();
		}
	}
	/**
	 * 设置SSL层使用系统默认的证书校验
	 * @return SSLSocketFactory 对象
	 * @throws Exception
	 */
	private SSLSocketFactory createDefaultSSLSocketFactory() throws Exception
	{
		return SSLSocketFactory.getSocketFactory();
	}

	/**
	 * 设置SSL证书校验
	 * @return SSLSocketFactory 对象
	 * @throws Exception
	 */
	private SSLSocketFactory createSSLSocketFactory() throws Exception {
		SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();
		// Sets the verifier on the factory returned by getSocketFactory, which is the same object
		// createDefaultSSLSocketFactory returns.
		socketFactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
		return socketFactory;
	}


}

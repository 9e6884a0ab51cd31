/*
 * Builds a screen that puts a configurable navigation bar above a HybridView web page, with both
 * driven by the fragment's argument Bundle. onCreateView builds the view tree once: it inflates
 * the bar, lets subclasses add content through expandLayout, loads the page that handleUrl picks,
 * adds two drop-down sub-button menus, and then has configNavibar fill titles, buttons and click
 * handlers from the same arguments. Each click is routed by a type string such as "back", "more",
 * "search" or "loginstatus" to a small action method, and most of these finish the activity or
 * open another page through GeneralUtil. onResume keeps the login button text current and fires
 * the pending page events stored for this page.
 */
package com.wellebex.android.base;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.wellebex.android.common.util.ArithUtil;
import com.wellebex.android.common.util.CacheUtil;
import com.wellebex.android.common.util.FileUtil;
import com.wellebex.android.common.util.GeneralUtil;
import com.wellebex.hybrid.HybridView;
import com.wellebex.hybrid.app.HybridActivity;
import com.ralvira.android.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * webview基础类
 * 
 */
public class BaseWebviewFragment extends BaseFragment {

	/**
	 * Log tag; every error logged with it first passes the GeneralUtil.isPrintLog check.
	 */
	private static final String TAG = "BaseWebviewFragment";

	/**
	 * Id of the view the HybridView is placed below. onCreateView sets it to the navibar id just
	 * before calling expandLayout, so a subclass can point it at a view of its own there.
	 */
	protected int expandLayout;

	private Map<String, String> sessionKeyMap;

	/**
	 * Kept as a field because onResume and the logout dialog rewrite its text after configNavibar
	 * has set it up.
	 */
	private TextView textView_navibar_rightbutton;

	private HybridView hybridView;

	/**
	 * Container of the left drop-down menu; "more" clicks toggle it, and clicking any item in it
	 * hides it again.
	 */
	private RelativeLayout relativeLayout_navibar_subleftbuttons;

	/**
	 * Right-hand counterpart of the left menu container, toggled by rightButtonOper and hidden
	 * after an item click.
	 */
	private RelativeLayout relativeLayout_navibar_subrightbuttons;

	/**
	 * Set in operNavibarSubButtons; it gets an adapter and click listener only when the arguments
	 * hold "navibar_leftsubbuttons".
	 */
	private ListView listView_navibar_subleftbuttons;

	private ListView listView_navibar_subrightbuttons;

	/**
	 * Read once when the fragment is constructed; handleUrl compares it with 8 to choose between
	 * DownloadManager and an ACTION_VIEW intent.
	 */
	private int androidSDKVersion = GeneralUtil.getAndroidSDKVersion();

	/**
	 * Runs on every return to the fragment, including the return from the login page, so the
	 * button text and page events reflect any change made while it was hidden.
	 */
	@Override
	public void onResume() {
		super.onResume();

		// The page id lives inside the JSON string under "hl_key_argument". A missing Bundle, a
		// missing key or bad JSON each leaves it as an empty string, which is still passed to
		// getPageEventsActive.
		String locationPageid = "";
		try {
			String pageArgs = getArguments().getString("hl_key_argument");
			locationPageid = new JSONObject(pageArgs).getString("locationpageid");
		} catch (Exception e) {
			// do nothing
		}
		// Back from the login page, the "loginstatus" button names the new state.
		if (textView_navibar_rightbutton != null && "loginstatus".equals(getArguments().getString("navibar_rightbutton_type"))) {
			// Only "loginstatus" buttons change here; any other right button keeps the title
			// configNavibar gave it.
			textView_navibar_rightbutton.setText(getResources().getString(GeneralUtil.isLogin(getActivity()) ? R.string.common_logout : R.string.common_login));
		}
		// Each active entry supplies a pageName and an eventName. The event is fired with null
		// data and is then written back with the flag "false" through setPageJson and
		// setPageEvents. Entries whose map is empty are skipped.
		List<Map<String, String>> pageEventList = GeneralUtil.getPageEventsActive(locationPageid);
		if (!pageEventList.isEmpty()) {
			for (int i = 0; i < pageEventList.size(); i++) {
				Map<String, String> pageEventMap = pageEventList.get(i);
				if (!pageEventMap.isEmpty()) {
					String pageName = pageEventMap.get("pageName");
					String eventName = pageEventMap.get("eventName");

					getActivity().fireEvent(eventName, null);
					// 回调完毕后，重置状态
					GeneralUtil.setPageEvents(GeneralUtil.setPageJson(pageName, eventName, "false"));
				}
			}
		}
	}

	/**
	 * A new LinearLayout container is made on every call, but the inner view is built only while
	 * it is still null. A later call re-adds the existing tree instead of inflating it again.
	 */
	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// init container
		this.container = new LinearLayout(inflater.getContext());
		// The container fills its parent, and the built view is its only child.
		this.container.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

		// init view
		if (null == view) {
			// init view
			view = new RelativeLayout(inflater.getContext());
			// A RelativeLayout root lets the web page and both menus be positioned by rules
			// relative to the navibar.
			view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

			try {
				/*
				 * 初始化导航条
				 */
				int naviLayout = getArguments().getInt("layoutId");
				// getInt returns 0 when "layoutId" is absent, so a caller that passes no layout
				// gets the common navibar layout.
				if (naviLayout == 0) {
					naviLayout = R.layout.common_navibar_layout;
				}
				View navibarView = inflater.inflate(naviLayout, null);

				((ViewGroup) view).addView(navibarView);

				// Set before expandLayout runs, so an override can replace it and the HybridView
				// is then placed below the subclass's view.
				expandLayout = R.id.relativeLayout_common_navibar;

				expandLayout(inflater);

				/*
				 * 初始化hybridview
				 */
				hybridView = new HybridView(inflater.getContext());
				// Gives the web view the id HybridActivity uses for its hybrid view, before init
				// and before any URL is loaded.
				hybridView.setId(HybridActivity.HYBRID_VIEW);
				hybridView.init();

				// Wide viewport plus overview mode make pages lay out at their declared width and
				// open zoomed out to fit the screen.
				WebSettings webSettings = hybridView.getWebView().getSettings();
				webSettings.setUseWideViewPort(true);
				webSettings.setLoadWithOverviewMode(true);

				/*
				 * 处理显示页面
				 */
				handleUrl(inflater);

				// The page fills the rest of the root below whichever view expandLayout now names.
				RelativeLayout.LayoutParams hybridViewLayoutpare = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
				hybridViewLayoutpare.addRule(RelativeLayout.BELOW, expandLayout);

				((ViewGroup) view).addView(hybridView, hybridViewLayoutpare);

				/*
				 * 初始化导航条左侧附加按钮菜单
				 */
				View subleftButtonsNavibarview = inflater.inflate(R.layout.common_navibar_subleftbuttons_layout, null);
				// The menus are added after the HybridView, so RelativeLayout draws them on top of
				// the page, anchored below the navibar at the left or right edge.
				RelativeLayout.LayoutParams subleftButtonsNavibarpare = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				subleftButtonsNavibarpare.addRule(RelativeLayout.BELOW, R.id.relativeLayout_common_navibar);
				subleftButtonsNavibarpare.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				((ViewGroup) view).addView(subleftButtonsNavibarview, subleftButtonsNavibarpare);

				/*
				 * 初始化导航条右侧附加按钮菜单
				 */
				View subrightButtonsNavibarview = inflater.inflate(R.layout.common_navibar_subrightbuttons_layout, null);
				// Mirror of the left menu: same size and anchor, but aligned to the parent's right
				// edge.
				RelativeLayout.LayoutParams subrightButtonsNavibarpare = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				subrightButtonsNavibarpare.addRule(RelativeLayout.BELOW, R.id.relativeLayout_common_navibar);
				subrightButtonsNavibarpare.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				((ViewGroup) view).addView(subrightButtonsNavibarview, subrightButtonsNavibarpare);

				/*
				 * 配置初始化头部
				 */
				configNavibar(view);

			} catch (Exception e) {
				// An exception at any step stops the remaining steps, and the root keeps whatever
				// children were already added. The failure is only logged, and only when logging
				// is enabled.
				if (GeneralUtil.isPrintLog(activity)) {
					Log.e(TAG, "", e);
				}
			}
		}

		// The returned container is what the fragment shows; the RelativeLayout root inside it
		// holds the navibar, page and menus.
		this.container.addView(view);

		return this.container;
	}

	/**
	 * Hook for subclasses, with an empty default. It is called after the navibar is added and
	 * before the HybridView is created, so views added here can be referenced through
	 * expandLayout.
	 */
	protected void expandLayout(LayoutInflater inflater) {

	}

	@SuppressLint({ "InlinedApi", "NewApi", "SdCardPath" })
	private void handleUrl(final LayoutInflater inflater) {
		/**
		 * 处理 跳转页面链接
		 */
		final String url = getArguments().getString("hl_key_url");
		if (url.startsWith("http")) {

			if (GeneralUtil.isNetConnected(activity)) {
				// The suffix test is case-sensitive, so a URL ending in ".PDF" is loaded as a
				// normal page.
				if (url.endsWith(".pdf") || url.endsWith(".doc") || url.endsWith(".docx")) {
					// The download runs on its own thread while this thread at once loads the
					// local query-infodisclosure.html page into the view.
					new Thread() {
						@Override
						public void run() {
							/*
							 * 下载查看pdf、doc、docx
							 */
							if (androidSDKVersion > 8) {
								try {
									DownloadManager dm = (DownloadManager) inflater.getContext().getSystemService(Context.DOWNLOAD_SERVICE);
									DownloadManager.Request downTask = new DownloadManager.Request(Uri.parse(url));
									// Without a filename parameter the file takes the link's last part.
									String urlName = url.contains("filename=") ? url.substring(url.lastIndexOf("filename=") + 9)
											: url.substring(url.lastIndexOf("/") + 1);
									// Files go to <external storage>/<app_name_en>/temp, and the
									// directory is created on first use.
									File newFileDir = new File(Environment.getExternalStorageDirectory() + "/"
											+ inflater.getContext().getResources().getString(R.string.app_name_en) + "/temp");
									if (!newFileDir.exists()) {
										newFileDir.mkdirs();
									}
									File newFile = new File(newFileDir.getPath() + "/" + urlName);
									if (!newFile.getCanonicalPath().startsWith(newFileDir.getCanonicalPath() + File.separator)) {
										return;
									}
									// A file that is already downloaded is opened at once.
									// Otherwise the download is queued to that exact path over
									// Wi-Fi or mobile data, and nothing here opens it when it
									// completes.
									if (newFile.exists()) {
										FileUtil.openFile(activity, newFile);
									} else {
										Uri dpath = Uri.fromFile(newFile);
										downTask.setDestinationUri(dpath);

										downTask.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI
												| DownloadManager.Request.NETWORK_MOBILE);
										dm.enqueue(downTask);
									}
								} catch (Exception e) {
									if (GeneralUtil.isPrintLog(activity)) {
										Log.e(TAG, "", e);
									}
								}
							} else {
								// On SDK 8 or lower the URL is handed to whatever app handles
								// ACTION_VIEW; this call is made from the background thread.
								Uri uri = Uri.parse(url);
								Intent intent = new Intent(Intent.ACTION_VIEW, uri);
								startActivity(intent);
							}

						}
					}.start();

					hybridView.loadUrl(GeneralUtil.getAbsolutePath(inflater.getContext(), "query-infodisclosure.html"));
				} else {
					/*
					 * 正常页面
					 */
					hybridView.loadUrl(url);
				}
			} else {
				/*
				 * 无网络
				 */
				CacheUtil.setHistoryErrorUrl(url);
				// Offline, the URL is remembered through CacheUtil.setHistoryErrorUrl and a local
				// error page is shown instead.
				hybridView.loadUrl(GeneralUtil.getAbsolutePath(inflater.getContext(), "base/system-error.html"));
			}

		} else {
			hybridView.loadUrl(GeneralUtil.getAbsolutePath(inflater.getContext(), url));
		}
	}

	/**
	 * Reads the title and both buttons from the arguments, then wires the clicks and fills the
	 * sub-button menus. A button is shown only when its "navibar_leftbutton" or
	 * "navibar_rightbutton" value is non-empty; otherwise it is set to GONE.
	 */
	private void configNavibar(View view) {
		relativeLayout_navibar_subleftbuttons = (RelativeLayout) view.findViewById(R.id.relativeLayout_navibar_subleftbuttons);
		relativeLayout_navibar_subrightbuttons = (RelativeLayout) view.findViewById(R.id.relativeLayout_navibar_subrightbuttons);
		/*******************************************************************************************************************************************************************************
		 * 获取navi的参数
		 ******************************************************************************************************************************************************************************/
		Bundle bundle = getArguments();
		String navititle = bundle.getString("title");

		/*******************************************************************************************************************************************************************************
		 * 处理头部
		 ******************************************************************************************************************************************************************************/

		/**
		 * 设置title
		 */
		if (!GeneralUtil.isEmpty(navititle)) {
			// The title view is optional in custom layouts, so a missing view is skipped.
			TextView textView_navibar_title = (TextView) view.findViewById(R.id.textView_navibar_title);
			if (null != textView_navibar_title) {
				textView_navibar_title.setText(GeneralUtil.trimNull(navititle));
			}
		}

		/**
		 * 设置左侧按钮
		 */
		String naviLeftButton = bundle.getString("navibar_leftbutton");
		TextView textView_navibar_leftbutton = (TextView) view.findViewById(R.id.textView_navibar_leftbutton);
		if (!GeneralUtil.isEmpty(naviLeftButton)) {
			if (textView_navibar_leftbutton != null) {
				// The default back button has no title and keeps the layout's word.
				String naviLeftButtonTitle = bundle.getString("navibar_leftbutton_title");
				if (!GeneralUtil.isEmpty(naviLeftButtonTitle)) {
					textView_navibar_leftbutton.setText(naviLeftButtonTitle);
				}
				String naviLeftButtonType = bundle.getString("navibar_leftbutton_type");
				// The background drawable is looked up by name, so type "back" uses drawable
				// "common_back".
				textView_navibar_leftbutton.setBackgroundResource(GeneralUtil.getDrawableResourdIdByResourdName(activity, "common_" + naviLeftButtonType));
			}
		} else {
			if (textView_navibar_leftbutton != null) {
				textView_navibar_leftbutton.setVisibility(View.GONE);
			}
		}

		/**
		 * 设置右侧按钮
		 */
		String naviRightButton = bundle.getString("navibar_rightbutton");
		// Assigned to the field even when the button is hidden, so onResume and logout can still
		// find it.
		textView_navibar_rightbutton = (TextView) view.findViewById(R.id.textView_navibar_rightbutton);
		if (!GeneralUtil.isEmpty(naviRightButton)) {
			if (textView_navibar_rightbutton != null) {
				String naviRightButtonTitle = bundle.getString("navibar_rightbutton_title");
				String naviRightButtonType = bundle.getString("navibar_rightbutton_type");
				// The given title is set first. For "loginstatus" it is then replaced by the login
				// or logout string that matches the current state.
				textView_navibar_rightbutton.setText(GeneralUtil.trimNull(naviRightButtonTitle));
				if ("loginstatus".equals(naviRightButtonType)) {
					if (!GeneralUtil.isLogin(getActivity())) {
						textView_navibar_rightbutton.setText(getResources().getString(R.string.common_login));
					} else {
						textView_navibar_rightbutton.setText(getResources().getString(R.string.common_logout));
					}
				}
				textView_navibar_rightbutton
						.setBackgroundResource(GeneralUtil.getDrawableResourdIdByResourdName(activity, "common_" + naviRightButtonType));
			}
		} else {
			if (textView_navibar_rightbutton != null) {
				textView_navibar_rightbutton.setVisibility(View.GONE);
			}
		}
		// Listeners receive the whole argument Bundle, so later clicks read button types and
		// subtypes straight from the arguments.
		operNavibarButton(bundle, view);
		operNavibarSubButtons(view, bundle);
	}

	/**
	 * 附加按钮菜单
	 * @param view
	 * @param bundle
	 */
	private void operNavibarSubButtons(View view, Bundle bundle) {
		// Sub-buttons arrive as a nested Bundle keyed "0", "1", "2" and so on. The loop stops at
		// the first missing or empty index, so with keys "0", "1" and "3" only two rows appear.
		listView_navibar_subleftbuttons = (ListView) view.findViewById(R.id.listView_navibar_subleftbuttons);
		if (listView_navibar_subleftbuttons != null) {
			List<Map<String, Object>> subbuttonsContentList = new ArrayList<Map<String, Object>>();
			Bundle leftbuttonsBundle = bundle.getBundle("navibar_leftsubbuttons");
			if (leftbuttonsBundle != null) {
				int i = 0;
				Bundle leftsubbuttonsBundle;
				while ((leftsubbuttonsBundle = (Bundle) leftbuttonsBundle.get(String.valueOf(i))) != null) {
					if (leftsubbuttonsBundle.isEmpty()) {
						break;
					} else {
						String leftsubbuttonsTitle = leftsubbuttonsBundle.getString("navibar_leftsubbuttons_title");
						String leftsubbuttonsType = leftsubbuttonsBundle.getString("navibar_leftsubbuttons_type");
						String leftsubbuttonsSubType = leftsubbuttonsBundle.getString("navibar_leftsubbuttons_subtype");

						Map<String, Object> tmp_map = new HashMap<String, Object>();
						// Each row map binds an icon named "navibar_subbutton_"+type plus the
						// title, subtype and type to the four views of navibar_select_layout.
						tmp_map.put("pic", GeneralUtil.getDrawableResourdIdByResourdName(activity, "navibar_subbutton_" + leftsubbuttonsType));
						tmp_map.put("text", leftsubbuttonsTitle);
						tmp_map.put("event", leftsubbuttonsSubType);
						tmp_map.put("type", leftsubbuttonsType);
						subbuttonsContentList.add(tmp_map);

						i++;
					}
				}
				SimpleAdapter leftsubbuttonsadapter = new SimpleAdapter(activity, subbuttonsContentList, R.layout.navibar_select_layout, new String[] {
						"pic", "text", "event", "type" }, new int[] { R.id.imageView_navibar_pic, R.id.textView_navibar_text,
						R.id.textView_navibar_event, R.id.textView_navibar_type });
				listView_navibar_subleftbuttons.setAdapter(leftsubbuttonsadapter);
				listView_navibar_subleftbuttons.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
						// Type and subtype are read back from the row's bound text views rather
						// than from the list data, so those views must stay in the row layout.
						String buttonType = ((TextView) itemView.findViewById(R.id.textView_navibar_type)).getText().toString();
						String subbuttonsType = ((TextView) itemView.findViewById(R.id.textView_navibar_event)).getText().toString();

						Bundle tmpBundle = new Bundle();
						// The subtype is stored under the same key leftButtonSearch reads, so
						// "search" rows open the page named by their subtype.
						tmpBundle.putString("navibar_leftbutton_subtype", subbuttonsType);

						if ("cancel".equals(buttonType)) {
							cancel(tmpBundle);
						} else if ("done".equals(buttonType)) {
							done(tmpBundle);
						} else if ("search".equals(buttonType)) {
							leftButtonSearch(tmpBundle);
						} else if ("refresh".equals(buttonType)) {
							refresh(tmpBundle);
						} else if ("edit".equals(buttonType)) {
							leftNaviSubButtonEdit(tmpBundle);
						} else if ("close".equals(buttonType)) {
							close(tmpBundle);
						}
						// The menu closes after every item click, even one whose type matches no
						// action.
						if (null != relativeLayout_navibar_subleftbuttons) {
							relativeLayout_navibar_subleftbuttons.setVisibility(View.GONE);
						}
					}
				});
			}
		}

		// Same construction for the right menu, except that "search" and "edit" go to the
		// right-hand handlers and the subtype key is "navibar_rightbutton_subtype".
		listView_navibar_subrightbuttons = (ListView) view.findViewById(R.id.listView_navibar_subrightbuttons);
		if (listView_navibar_subrightbuttons != null) {
			List<Map<String, Object>> rightSubButtonsContentList = new ArrayList<Map<String, Object>>();
			Bundle rightbuttonsBundle = bundle.getBundle("navibar_rightsubbuttons");
			if (rightbuttonsBundle != null) {
				int i = 0;
				Bundle rightsubbuttonsBundle;
				while ((rightsubbuttonsBundle = (Bundle) rightbuttonsBundle.get(String.valueOf(i))) != null) {
					if (rightsubbuttonsBundle.isEmpty()) {
						break;
					} else {
						String rightsubbuttonsTitle = rightsubbuttonsBundle.getString("navibar_rightsubbuttons_title");
						String rightsubbuttonsType = rightsubbuttonsBundle.getString("navibar_rightsubbuttons_type");
						String rightsubbuttonsSubType = rightsubbuttonsBundle.getString("navibar_rightsubbuttons_subtype");

						Map<String, Object> tmp_map = new HashMap<String, Object>();
						tmp_map.put("pic", GeneralUtil.getDrawableResourdIdByResourdName(activity, "navibar_subbutton_" + rightsubbuttonsType));
						tmp_map.put("text", rightsubbuttonsTitle);
						tmp_map.put("event", rightsubbuttonsSubType);
						tmp_map.put("type", rightsubbuttonsType);
						rightSubButtonsContentList.add(tmp_map);

						i++;
					}
				}
				SimpleAdapter rightsubbuttonsadapter = new SimpleAdapter(activity, rightSubButtonsContentList, R.layout.navibar_select_layout, new String[] {
						"pic", "text", "event", "type" }, new int[] { R.id.imageView_navibar_pic, R.id.textView_navibar_text,
						R.id.textView_navibar_event, R.id.textView_navibar_type });
				listView_navibar_subrightbuttons.setAdapter(rightsubbuttonsadapter);
				listView_navibar_subrightbuttons.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
						String buttonType = ((TextView) itemView.findViewById(R.id.textView_navibar_type)).getText().toString();
						String subbuttonsType = ((TextView) itemView.findViewById(R.id.textView_navibar_event)).getText().toString();

						Bundle tmpBundle = new Bundle();
						tmpBundle.putString("navibar_rightbutton_subtype", subbuttonsType);

						if ("cancel".equals(buttonType)) {
							cancel(tmpBundle);
						} else if ("done".equals(buttonType)) {
							done(tmpBundle);
						} else if ("search".equals(buttonType)) {
							rightButtonSearch(tmpBundle);
						} else if ("refresh".equals(buttonType)) {
							refresh(tmpBundle);
						} else if ("edit".equals(buttonType)) {
							rightNaviSubButtonEdit(tmpBundle);
						} else if ("close".equals(buttonType)) {
							close(tmpBundle);
						}

						if (null != relativeLayout_navibar_subrightbuttons) {
							relativeLayout_navibar_subrightbuttons.setVisibility(View.GONE);
						}
					}
				});
			}
		}
	}

	/**
	 * The listeners sit on the whole button containers rather than the text views, so the full
	 * button area responds. Each captures the argument Bundle for later dispatch.
	 */
	private void operNavibarButton(final Bundle bundle, View view) {
		RelativeLayout relativeLayout_navibar_leftbutton = (RelativeLayout) view.findViewById(R.id.relativeLayout_navibar_leftbutton);
		if (relativeLayout_navibar_leftbutton != null) {
			relativeLayout_navibar_leftbutton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onClickLeftNavibutton(bundle);
				}
			});
		}

		RelativeLayout relativeLayout_navibar_rightbutton = (RelativeLayout) view.findViewById(R.id.relativeLayout_navibar_rightbutton);
		if (relativeLayout_navibar_rightbutton != null) {
			relativeLayout_navibar_rightbutton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onClickRightNavibutton(bundle);
				}
			});
		}
	}

	/**
	 * 点击左侧按钮
	 */
	private void onClickLeftNavibutton(Bundle bundle) {
		// Without a type a click does nothing.
		String buttonType = bundle.getString("navibar_leftbutton_type");
		if (!GeneralUtil.isEmpty(buttonType)) {
			clickLeftNavibutton(bundle, buttonType);
		}
	}

	/**
	 * 点击右侧按钮
	 */
	private void onClickRightNavibutton(Bundle bundle) {
		String buttonType = bundle.getString("navibar_rightbutton_type");
		if (!GeneralUtil.isEmpty(buttonType)) {
			clickRightNavibutton(bundle, buttonType);
		}
	}

	/**
	 * 点击左侧菜单按钮
	 */
	private void clickLeftNavibutton(Bundle bundle, String buttonType) {
		// Unknown types are ignored. The left side has no "loginstatus" or fund-code case.
		if ("back".equals(buttonType)) {
			back(bundle);
		} else if ("cancel".equals(buttonType)) {
			cancel(bundle);
		} else if ("done".equals(buttonType)) {
			done(bundle);
		} else if ("search".equals(buttonType)) {
			leftButtonSearch(bundle);
		} else if ("more".equals(buttonType)) {
			leftButtonOper(bundle);
		} else if ("refresh".equals(buttonType)) {
			refresh(bundle);
		} else if ("close".equals(buttonType)) {
			close(bundle);
		}
	}

	/**
	 * 点击右侧菜单按钮
	 * 
	 * @param buttonType
	 */
	private void clickRightNavibutton(Bundle bundle, String buttonType) {
		if ("back".equals(buttonType)) {
			back(bundle);
		} else if ("cancel".equals(buttonType)) {
			cancel(bundle);
		} else if ("done".equals(buttonType)) {
			done(bundle);
		} else if ("search".equals(buttonType)) {
			rightButtonSearch(bundle);
		} else if ("more".equals(buttonType)) {
			rightButtonOper(bundle);
		} else if ("refresh".equals(buttonType)) {
			refresh(bundle);
		} else if ("loginstatus".equals(buttonType)) {
			if (!GeneralUtil.isLogin(getActivity())) {
				login();
			} else {
				logout();
			}
		} else if ("close".equals(buttonType)) {
			close(bundle);
		} else if (ArithUtil.isNumeric(buttonType)) {
			openFundDetail(buttonType);
		}
	}

	/**
	 * 打开基金详情
	 * 
	 * @param fundCode
	 */
	private void openFundDetail(String fundCode) {
		// Builds {"fundCode": code}, opens "fundDetailFragment" with it and runs the enter
		// animation.
		JSONObject json = new JSONObject();
		try {
			json.put("fundCode", fundCode);
		} catch (JSONException e) {
			if (GeneralUtil.isPrintLog(getActivity())) {
				Log.e(TAG, "", e);
			}
		}
		GeneralUtil.openPage(getActivity(), "fundDetailFragment", json);
		GeneralUtil.inAnim(getActivity());
	}

	/**********************************************************************************************************************************************************************************************
	 * button
	 *********************************************************************************************************************************************************************************************/

	/**
	 * back
	 * 
	 * @param bundle
	 */
	private void back(Bundle bundle) {
		// "back" uses the activity's own back handling, while cancel, close and done all call
		// finishBack.
		activity.onBackPressed();
	}

	/**
	 * cancel
	 * 
	 * @param bundle
	 */
	private void cancel(Bundle bundle) {
		// Ignores the Bundle; the same holds for close and done.
		finishBack();
	}

	/**
	 * close
	 * 
	 * @param bundle
	 */
	private void close(Bundle bundle) {
		finishBack();
	}

	/**
	 * done
	 * 
	 * @param bundle
	 */
	private void done(Bundle bundle) {
		finishBack();
	}

	/**
	 * 左侧按钮动作
	 * 
	 * @param bundle
	 */
	private void leftButtonSearch(Bundle bundle) {
		// Opens the page named by the subtype with no parameters; an empty subtype does nothing.
		String leftNaviButtonContent = bundle.getString("navibar_leftbutton_subtype");
		if (!GeneralUtil.isEmpty(leftNaviButtonContent)) {
			GeneralUtil.openPage(activity, leftNaviButtonContent, null);
		}
	}

	/**
	 * 右侧按钮动作
	 * 
	 * @param bundle
	 */
	private void rightButtonSearch(Bundle bundle) {
		String rightNaviButtonContent = bundle.getString("navibar_rightbutton_subtype");
		if (!GeneralUtil.isEmpty(rightNaviButtonContent)) {
			GeneralUtil.openPage(activity, rightNaviButtonContent, null);
		}
	}

	/**
	 * 切换左侧附加按钮菜单
	 * 
	 * @param bundle
	 */
	private void leftButtonOper(Bundle bundle) {
		// Toggle: GONE becomes VISIBLE, and any other state, including INVISIBLE, becomes GONE.
		if (null != relativeLayout_navibar_subleftbuttons) {
			if (relativeLayout_navibar_subleftbuttons.getVisibility() == View.GONE) {
				relativeLayout_navibar_subleftbuttons.setVisibility(View.VISIBLE);
			} else {
				relativeLayout_navibar_subleftbuttons.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 切换右侧附加按钮菜单
	 * 
	 * @param bundle
	 */
	private void rightButtonOper(Bundle bundle) {
		// Same toggle for the right menu, reached through a "more" right button.
		if (null != relativeLayout_navibar_subrightbuttons) {
			if (relativeLayout_navibar_subrightbuttons.getVisibility() == View.GONE) {
				relativeLayout_navibar_subrightbuttons.setVisibility(View.VISIBLE);
			} else {
				relativeLayout_navibar_subrightbuttons.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * refresh
	 * 
	 * @param bundle
	 */
	private void refresh(Bundle bundle) {
		((HybridActivity) activity).getHybridView().reload();
	}

	/**
	 * 处理单击导航左侧子按钮
	 * 
	 * @param bundle
	 */
	private void leftNaviSubButtonEdit(Bundle bundle) {

	}

	/**
	 * 处理单击导航右侧子按钮
	 * 
	 * @param bundle
	 */
	private void rightNaviSubButtonEdit(Bundle bundle) {
		// "setting-account-detail" is the only subtype handled; any other does nothing.
		String rightNaviSubButtonType = bundle.getString("navibar_rightbutton_subtype");
		if ("setting-account-detail".equals(rightNaviSubButtonType)) {
			modifyAccount();
		}
	}

	/**
	 * 修改客户信息
	 */
	private void modifyAccount() {
		String startpage = "setting-account-modify-form.html";
		// The page opens from a start page with its own title, a hidden left button, return page
		// "setting" and a right button of type cancel.
		String params = "{\"startpage\":\"" + startpage + "\",\"title\":\"客户信息修改\",\"hsnew\":\"true\",\"leftbuttonstatus\":\"hidden\",\"returnpageid\":\"setting\",\"rightbutton\":{\"title\":\"取消\",\"type\":\"cancel\"}}";
		JSONObject paramsJsonObject = null;
		try {
			paramsJsonObject = new JSONObject(params);
		} catch (Exception e) {

		}

		// Opens a "popNewPage" with these parameters and plays the enter animation.
		GeneralUtil.openPage(activity, "popNewPage", paramsJsonObject);
		GeneralUtil.inAnim(activity);
	}

	/**
	 * 点击登录
	 */
	private void login() {
		// The four-argument openPage is used for the login page, with both extra arguments null.
		GeneralUtil.openPage(activity, "login", null, null);
		GeneralUtil.inAnim(activity);
	}

	/**
	 * 点击注销
	 */
	private void logout() {
		// Asks for confirmation first. setCancelable(false) stops the back key and outside taps
		// from dismissing the dialog, so one of the two buttons must be pressed.
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage("确定注销本次登录？");

		builder.setPositiveButton(activity.getResources().getString(R.string.confirm_common), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// On confirm: state is cleared, logout initialisation and notification run, a
				// success alert is shown, and the right button text is reset for a new login.
				GeneralUtil.clearState(getActivity());
				GeneralUtil.logoutInit(activity, "logout");
				GeneralUtil.notifyLogout(activity);

				GeneralUtil.showAlertDialog(getResources().getString(R.string.logoutsuccessful_common), activity);
				if (textView_navibar_rightbutton != null) {
					textView_navibar_rightbutton.setText("登录");
				}
			}
		});

		builder.setNegativeButton(activity.getResources().getString(R.string.cancel_common), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setCancelable(false);
		builder.show();
	}

	/**
	 * 关闭页面
	 */
	protected void finishBack() {
		// Finishes the whole host activity, not just this fragment. It is protected so subclasses
		// can close differently.
		activity.finish();
	}
}

/*
 * Reads the template definitions from res/xml/template.xml once, into a map keyed by name, and
 * uses them to open pages. A template with an activity class becomes an Intent that carries the
 * JSON, header and footer. A template without one becomes a fragment page pushed in a
 * FragmentActivity. Activities register through add and unregister through remove, and that list
 * is what top, back, removePage and clearAllPages work on. One shared instance holds this state. A
 * caller set with setCaller is used by the next openPage only; otherwise the topmost unfinished
 * page is the context that starts it.
 */
package com.wellebex.hybrid.manager;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.util.Log;

import com.wellebex.android.common.util.GeneralUtil;
import com.wellebex.hybrid.app.FragmentActivity;
import com.wellebex.hybrid.app.HybridActivity;
import com.ralvira.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

/**
 * The page core. It maps template names (res/xml/template.xml) to the activity that shows them,
 * opens pages with their JSON, and keeps the stack of open pages.
 */
public class ActivityManager {

	public static final String KEY_PARAMS = "hl_key_params";
	public static final String KEY_HEADER = "hl_key_header";
	public static final String KEY_FOOTER = "hl_key_footer";
	public static final String KEY_REQUEST_CODE = "hl_key_request_code";
	public static final String KEY_PAGE_ID = "hl_key_page_id";
	/** A page fragment's argument holding its page JSON. */
	public static final String KEY_ARGUMENT = "hl_key_argument";

	private static final String TAG = "ActivityManager";
	private static ActivityManager instance;

	/** template name → {activity, header, footer, fragment} */
	private Map<String, Map<String, String>> templates;
	/**
	 * Open activities in the order add was called; the last one that is not finishing counts as
	 * the top.
	 */
	private final List<Activity> pages = new ArrayList<Activity>();
	/**
	 * Context to start the next page from; one openPage uses it up.
	 */
	private Context caller;

	public static synchronized ActivityManager getInstance() {
		if (instance == null) {
			instance = new ActivityManager();
		}
		return instance;
	}

	void setCaller(Context context) {
		caller = context;
	}

	public void openPage(String templateName, JSONObject json) {
		openPage(templateName, json, null);
	}

	/**
	 * Opens a template. An activity template is started with the JSON (extra hl_key_params, and
	 * each string value as an extra of its own), the template's header and footer, and the
	 * bundle; the bundle's hl_key_request_code starts it for a result. A template without an
	 * activity is a page pushed in the current activity, with the JSON as hl_key_argument.
	 */
	public void openPage(String templateName, JSONObject json, Bundle bundle) {
		// The caller is cleared at once, so a later openPage without setCaller starts from the top
		// page.
		Context context = caller != null ? caller : top();
		caller = null;
		Map<String, String> template = getTemplate(context, templateName);
		if (template == null) {
			if (GeneralUtil.isPrintLog(context)) {
				Log.w(TAG, "no template " + templateName);
			}
			return;
		}
		// For a fragment template, the page is pushed in the FragmentActivity behind the context,
		// or else in the top page if that is one. If neither is, nothing opens.
		if (template.get("activity") == null) {
			Activity current = findActivity(context);
			if (!(current instanceof FragmentActivity)) {
				current = top();
			}
			if (current instanceof FragmentActivity) {
				// The caller's own bundle object receives the JSON string.
				Bundle arguments = bundle != null ? bundle : new Bundle();
				if (json != null) {
					arguments.putString(KEY_ARGUMENT, json.toString());
				}
				((FragmentActivity) current).onCreateFragment(json, arguments);
			}
			return;
		}
		Intent intent;
		try {
			// The activity attribute must be a full class name; an unknown name is logged and
			// nothing opens.
			intent = new Intent(context, Class.forName(template.get("activity")));
		} catch (ClassNotFoundException e) {
			if (GeneralUtil.isPrintLog(context)) {
				Log.e(TAG, "", e);
			}
			return;
		}
		// Extras are put in order: template, JSON strings, hl_key_params and hl_key_page_id, then
		// the bundle. So a later source with the same key replaces an earlier one, and the bundle
		// wins over all.
		putTemplateExtras(intent, template);
		if (json != null) {
			Iterator<String> keys = json.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				Object value = json.opt(key);
				// Only string values become extras of their own; numbers, booleans and nested
				// objects reach the page only inside hl_key_params.
				if (value instanceof String) {
					intent.putExtra(key, (String) value);
				}
			}
			intent.putExtra(KEY_PARAMS, json.toString());
			// Null when the JSON has no pageid. removePage and back find pages by this extra.
			intent.putExtra(KEY_PAGE_ID, json.optString("pageid", null));
		}
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		// -1 when there is no bundle or key, which means a plain start; a value of 0 or more
		// starts the page for a result.
		int requestCode = bundle == null ? -1 : bundle.getInt(KEY_REQUEST_CODE, -1);
		Activity activity = findActivity(context);
		// With no activity behind the context, such as an application context, the start needs
		// FLAG_ACTIVITY_NEW_TASK and cannot ask for a result.
		if (activity == null) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} else if (requestCode >= 0) {
			activity.startActivityForResult(intent, requestCode);
		} else {
			activity.startActivity(intent);
		}
	}

	/**
	 * Gives an activity started by a plain Intent the header and footer of its template.
	 */
	public void fillTemplateExtras(Activity activity) {
		Intent intent = activity.getIntent();
		// An intent that already has either extra is left as it is, as one started by openPage
		// would be.
		if (intent.hasExtra(KEY_FOOTER) || intent.hasExtra(KEY_HEADER)) {
			return;
		}
		// The first template naming this activity class wins. HashMap order is not fixed, so with
		// several templates on one activity, which one is taken is not defined.
		for (Map<String, String> template : getTemplates(activity).values()) {
			if (activity.getClass().getName().equals(template.get("activity"))) {
				putTemplateExtras(intent, template);
				return;
			}
		}
	}

	/**
	 * @return the page class a template names as its fragment, e.g. the page of "webpage"
	 */
	public String getTemplateFragment(Context context, String templateName) {
		Map<String, String> template = getTemplate(context, templateName);
		return template == null ? null : template.get("fragment");
	}

	/** Closes the open page opened with this pageid. */
	public void removePage(String pageid) {
		// Iterates over a copy, so the loop is not upset if the list changes while pages finish.
		for (Activity page : new ArrayList<Activity>(pages)) {
			if (pageid != null && pageid.equals(page.getIntent().getStringExtra(KEY_PAGE_ID))) {
				page.finish();
			}
		}
	}

	/** Goes back to the page opened with this pageid, closing the pages above it. */
	public void back(String pageid) {
		// Works from the top down, finishing every page above the one with this pageid. If none
		// matches, or pageid is null, every page is finished.
		for (int i = pages.size() - 1; i >= 0; i--) {
			Activity page = pages.get(i);
			if (pageid != null && pageid.equals(page.getIntent().getStringExtra(KEY_PAGE_ID))) {
				return;
			}
			page.finish();
		}
	}

	/** Closes the top page. */
	public void back() {
		Activity page = top();
		if (page != null) {
			page.finish();
		}
	}

	/** Closes every open page. */
	public void clearAllPages() {
		for (Activity page : new ArrayList<Activity>(pages)) {
			page.finish();
		}
	}

	public void add(Activity page) {
		pages.add(page);
	}

	public void remove(Activity page) {
		pages.remove(page);
	}

	/**
	 * Skips pages that are already finishing, so a page just closed by back is not taken as the
	 * top.
	 */
	private Activity top() {
		for (int i = pages.size() - 1; i >= 0; i--) {
			if (!pages.get(i).isFinishing()) {
				return pages.get(i);
			}
		}
		return null;
	}

	private static Activity findActivity(Context context) {
		// Unwraps ContextWrappers until it reaches an Activity or a context that is not a wrapper.
		while (context instanceof ContextWrapper && !(context instanceof Activity)) {
			context = ((ContextWrapper) context).getBaseContext();
		}
		return (Activity) (context instanceof Activity ? context : null);
	}

	private static void putTemplateExtras(Intent intent, Map<String, String> template) {
		intent.putExtra(KEY_HEADER, template.get("header"));
		intent.putExtra(KEY_FOOTER, template.get("footer"));
	}

	private Map<String, String> getTemplate(Context context, String name) {
		return name == null ? null : getTemplates(context).get(name);
	}

	private synchronized Map<String, Map<String, String>> getTemplates(Context context) {
		if (templates == null) {
			templates = new HashMap<String, Map<String, String>>();
			try {
				XmlResourceParser parser = context.getResources().getXml(R.xml.template);
				// Each <template> element's attributes become its map, stored under its name
				// attribute; other elements are skipped. A later template with the same name
				// replaces an earlier one.
				for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
					if (event == XmlPullParser.START_TAG && "template".equals(parser.getName())) {
						Map<String, String> template = new HashMap<String, String>();
						for (int i = 0; i < parser.getAttributeCount(); i++) {
							template.put(parser.getAttributeName(i), parser.getAttributeValue(i));
						}
						templates.put(template.get("name"), template);
					}
				}
				parser.close();
			} catch (Exception e) {
				if (GeneralUtil.isPrintLog(context)) {
					Log.e(TAG, "", e);
				}
			}
		}
		return templates;
	}
}

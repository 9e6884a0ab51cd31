/*
 * Drives a "me" page: on its first view creation it finds its rows and login button, shows the app
 * version and routes every tap through one onClick switch. Most rows build a page request (title,
 * start page, left-button status) into the shared params and hand it to loginIntercepted, which
 * opens it at once or sends the user to login first. For a deferred request, isJump and the cached
 * next action "startpage" tell onSubResume to open the same params after login. Other rows confirm
 * and place a phone call, run an online update check, or toggle login and logout.
 */
package com.wellebex.android.money.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellebex.android.base.BaseFragment;
import com.wellebex.android.common.service.UpdateOnlineService;
import com.wellebex.android.common.util.CacheUtil;
import com.wellebex.android.common.util.GeneralUtil;
import com.ralvira.android.R;

import org.json.JSONException;
import org.json.JSONObject;

public class MeFragment extends BaseFragment implements View.OnClickListener{
	
	private static final String TAG = "MeFragment";

	/**
	 * Static, so every instance shares it; it holds the last page request built by a click
	 * handler, is read at once by loginIntercepted and again by onSubResume after a login detour,
	 * and is null when building it failed.
	 */
	private static JSONObject params;
	private RelativeLayout relativeLayoutAccount; 			//账户管理
	private RelativeLayout relativeLayoutActivity; 			//精彩活动
	private RelativeLayout relativeLayoutHongbao; 			//我的红包
	private RelativeLayout relativeLayoutHelpCenter; 		//帮助中心
	private RelativeLayout relativeLayout_about_company; 	//关于公司
	private RelativeLayout relativeLayoutOnlineService; 	//在线客服
	private RelativeLayout relativeLayoutCheckUpdate; 		//版本更新
	private RelativeLayout relativeLayoutContactUs; 		//联系我们
	private TextView textViewVersion;						//当前版本
	private Button buttonMeLogin; 							//登录
	
	private Context mContext;
	/**
	 * Makes setup run only on the first onViewCreated call for this instance; later calls skip it.
	 */
	private boolean isFirstEnter = true;
	/**
	 * True while a login-required row is waiting for the user to log in; onSubResume consumes it.
	 */
	private boolean isJump;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Kept for the click handlers, which run after this method returns.
		mContext = getActivity();
		
		// Any setup failure is swallowed and logged only when GeneralUtil.isPrintLog allows, so
		// the page shows without some listeners instead of crashing.
		try{
			if(isFirstEnter){
				
				// Cleared before setup, so a failure part-way through is not retried on a later
				// call.
				isFirstEnter = false;
				
				initView();
				initData();
			}
		}catch(Exception e){
			if(GeneralUtil.isPrintLog(mContext)){
				Log.e(TAG, "", e);
			}
		}
		
	}
	
	/**
	 * Lookups go through the activity's hierarchy, not the fragment's own view, so every id must
	 * be present there when onViewCreated runs; a missing one gives null and the
	 * setOnClickListener call throws, which onViewCreated catches.
	 */
	private void initView() {
		relativeLayoutAccount = (RelativeLayout) getActivity().findViewById(R.id.relativeLayout_me_account);
		relativeLayoutActivity = (RelativeLayout) getActivity().findViewById(R.id.relativeLayout_me_activity);		
		relativeLayoutHongbao = (RelativeLayout) getActivity().findViewById(R.id.relativeLayout_me_hongbao);	
		relativeLayoutHelpCenter = (RelativeLayout) getActivity().findViewById(R.id.relativeLayout_me_helpcenter);	
		relativeLayoutOnlineService = (RelativeLayout) getActivity().findViewById(R.id.relativeLayout_me_online);
		relativeLayoutCheckUpdate = (RelativeLayout) getActivity().findViewById(R.id.relativeLayout_me_check_update);
		relativeLayoutContactUs = (RelativeLayout) getActivity().findViewById(R.id.relativeLayout_me_contact_us);
		relativeLayout_about_company = (RelativeLayout) getActivity().findViewById(R.id.relativeLayout_about_company);
		textViewVersion = (TextView)getActivity().findViewById(R.id.textView_me_version);
		buttonMeLogin = (Button)getActivity().findViewById(R.id.button_me_login);

		relativeLayoutAccount.setOnClickListener(this);
		relativeLayoutActivity.setOnClickListener(this);
		relativeLayoutHongbao.setOnClickListener(this);
		relativeLayoutHelpCenter.setOnClickListener(this);
		relativeLayoutOnlineService.setOnClickListener(this);
		relativeLayoutCheckUpdate.setOnClickListener(this);
		relativeLayoutContactUs.setOnClickListener(this);
		buttonMeLogin.setOnClickListener(this);
		//关于公司
		relativeLayout_about_company.setOnClickListener(this);
	}
	
	private void initData() {
		 textViewVersion.setText("（当前版本: " + GeneralUtil.getSysVersion(mContext) + "）");
	}

	@Override
	public void onClick(View v) {
		// Ids not listed fall to default and do nothing.
		switch (v.getId()) {
		case R.id.relativeLayout_me_account: 			//账户管理
			clickAccount();
			break;
		case R.id.relativeLayout_me_activity: 			//精彩活动
			clickActivity();
			break;
		case R.id.relativeLayout_me_hongbao: 			//我的红包
			clickHongbao();
			break;			
		case R.id.relativeLayout_me_helpcenter: 		//帮助中心
			clickHelpCenter();
			break;
		case R.id.relativeLayout_about_company: 		//关于公司
			clickAboutCompany();
			break;
		case R.id.relativeLayout_me_online: 			//在线客服
			clickOnlineService();
			break;
		case R.id.relativeLayout_me_check_update: 		//版本更新
			clickCheckUpdate();
			break;
		case R.id.relativeLayout_me_contact_us: 		//联系我们
			clickContactUs();
			break;
		case R.id.button_me_login:						//登录
			LoginOrLogout();
			break;
		default:
			break;
		}
	}
	
	/**
	 * With isIntercepted true and no logged-in user, the stored params are not opened but parked:
	 * the login page opens and onSubResume resumes the request later; otherwise params opens
	 * immediately. Example: tapping the account row while logged out opens login; returning logged
	 * in opens the account-info page.
	 */
	private void loginIntercepted(final boolean isIntercepted) {
		if(!GeneralUtil.isLogin(getActivity()) && isIntercepted){//需要登录
        	isJump = true;
        	CacheUtil.setNextAction("startpage");
			GeneralUtil.openPage(mContext, "login", null, null);
		}else{	
			GeneralUtil.openPage(mContext, "popNewPage", params);
		}
	}
	
	//账户管理
	private void clickAccount() {
		// Each handler replaces params outright, so only the most recently tapped row's request
		// can be resumed after login.
		params = new JSONObject();
		try{
			params.put("title", "个人资料");
			params.put("startpage", "account/account-info.html");
			params.put("leftbuttonstatus", "show");					
		}catch(JSONException e){
			// Drops the partly filled object; the page is then opened with null params.
			params = null;
		}
		
		loginIntercepted(true);
	}
	
	//精彩活动
	private void clickActivity(){
		
		params = new JSONObject();
		try{
			params.put("title", "精彩活动");
			params.put("startpage", "https://m.sample-company.example/mobile/fqbhd/index.html");
			params.put("leftbuttonstatus", "show");					
		}catch(JSONException e){
			params = null;
		}
		
		loginIntercepted(false);
	}
	
	
	
	//我的红包
	private void clickHongbao(){
		
		params = new JSONObject();
		try{
			params.put("title", "我的红包");
			params.put("startpage", "activity/hongbao.html");
			params.put("leftbuttonstatus", "show");					
		}catch(JSONException e){
			params = null;
		}
		
		loginIntercepted(true);
	}
	
	//帮助中心
	private void clickHelpCenter() {
		params = new JSONObject();
		try{
			params.put("title", "帮助中心");
			params.put("startpage", "account/more-questions.html");
			params.put("leftbuttonstatus", "show");
		}catch(JSONException e){
			params = null;
		}
		
		loginIntercepted(false);
	}

	//关于公司
	private void clickAboutCompany() {
		params = new JSONObject();
		try{
			params.put("title", "关于示例公司");
			params.put("startpage", "account/more-interduction.html");
			params.put("leftbuttonstatus", "show");
		}catch(JSONException e){
			params = null;
		}
		
		loginIntercepted(false);
	}
	
	//在线客服
	private void clickOnlineService() {
		params = new JSONObject();
		try{
			params.put("title", "在线客服");
			
			// The quotes in the query's argv value are already percent-encoded as %22, so the
			// address can be passed on unchanged as a start page.
			String leftUrl = "https://cs-online.sample-company.example/web/icc/chat/chat!wapIndex.action?c=1&argv={%22type%22:%22browser%22}#homePage";
			
			params.put("startpage", leftUrl);
			params.put("leftbuttonstatus", "show");
		}catch(JSONException e){
			params = null;
		}
		
		loginIntercepted(false);
	}
		
	//联系我们
	@SuppressWarnings("deprecation")
	private void clickContactUs() {
		// Asks before dialing. ACTION_CALL places the call without showing the dialer, which
		// Android allows only with the CALL_PHONE permission; without it startActivity throws
		// SecurityException.
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("提示");
		builder.setMessage("是否呼叫" + "4001234567" + "？");

		builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				
				Intent intent = new Intent(Intent.ACTION_CALL,
						Uri.parse("tel:" + "4001234567"));
				startActivity(intent);
			}
		});

		builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.create();
		builder.show();
	}

	//检查更新
	private void clickCheckUpdate() {
		// With no network the tap does nothing and shows no message.
		if (GeneralUtil.isNetConnected(mContext)) {
			UpdateOnlineService update = new UpdateOnlineService(mContext);
			update.updateSysVersion("check");
		}
	}
	
	//登录或注销
	private void LoginOrLogout() {
		// The same button logs in or out depending on the current login state.
		if(GeneralUtil.isLogin(getActivity())){
			logout();
		}else{
			login();
		}
	}	 
	
	//登录
	private void login() {
		Bundle b = new Bundle();
		// Passes request code 6 to the login page in the bundle under this key.
		b.putInt("hl_key_request_code", 6);
		GeneralUtil.openPage(getActivity(), "login", null, b);
	}
	
	//注销
	private void logout() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage("确定退出本次登录？");
		builder.setPositiveButton(getActivity().getResources().getString(R.string.confirm_common),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								// Clears the stored state and announces the logout before showing
								// the success message and relabelling the button.
								GeneralUtil.clearState(getActivity());
								GeneralUtil.notifyLogout(getActivity());
								GeneralUtil.showAlertDialog(getActivity().getResources().getString(R.string.logoutsuccessful_common),getActivity());
								
								// Set here because onSubResume, which otherwise keeps the label in
								// sync, does not run when the dialog closes.
								buttonMeLogin.setText("登 录");
							}
						});

		builder.setNegativeButton(getActivity().getResources().getString(R.string.cancel_common),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
		builder.show();
	}

	@Override
	protected void onSubResume() {
		if(GeneralUtil.isLogin(getActivity())){
			buttonMeLogin.setText("安全退出");
			if(isJump){			
				isJump = false;
				String action = CacheUtil.getNextAction();			
				if("startpage".equals(action)){
					GeneralUtil.openPage(getActivity(), "popNewPage", params);
				}
			}
		}else{
			buttonMeLogin.setText("登 录");
		}
	}
	
}

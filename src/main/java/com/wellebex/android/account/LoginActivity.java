/*
 * Implements a login screen that prefills the last account, checks the input, posts the
 * credentials to the server and hands the session back to the screen that launched it. The field
 * account holds the real, unmasked account number while the input box shows a masked copy. Any
 * edit in the box clears account, so login() sends the typed text unless it still contains '*'. On
 * success, the raw account, its masked form and the certificate type are written to the "UserInfo"
 * preferences and the account database. The session key and role go into the application's session
 * map, and the activity finishes with RESULT_OK. A right swipe, the back key and the title back
 * button all leave through onBackPressed.
 */
package com.wellebex.android.account;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.android.account.bean.Account;
import com.wellebex.android.account.dboperator.AccountDBOperator;
import com.wellebex.android.base.BaseActivity;
import com.wellebex.android.base.BaseApplication;
import com.wellebex.android.base.BaseAsyncTask;
import com.wellebex.android.base.IAsyncTaskListener;
import com.wellebex.android.common.util.CacheUtil;
import com.wellebex.android.common.util.GeneralUtil;
import com.wellebex.hybrid.utils.JsonUtils;
import com.ralvira.android.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Views are bound and listeners attached in renderContentView, which BaseActivity calls with the
 * saved state and a JSON object; that JSON argument is not read here.
 */
public class LoginActivity extends BaseActivity {
    /********* 控件、view的定义  ****/
    private LinearLayout linearLayout_login;
    private TextView backView; // 返回键
    private AutoCompleteTextView accountAutoCompleteTextView; // 账号输入框
    private EditText passwordEditText; // 密码输入框
    /**
     * This button and tv_openAcc below both call showOpenaccoList, so they open the same page.
     */
    private Button button_openAcc;
    private TextView tv_openAcc;
    /**
     * The clear icon is visible only while the account box has text; the TextWatcher and
     * loadDataForLogin keep it in sync.
     */
    private ImageView imageView_account_delete;
    private Button button_login; // 登录按钮
    private TextView forgetPasswordView;
    /********* 变量的定义  ****/
    private String loginModeName = "身份证";// 默认选择身份证登录
    /**
     * Overwritten by setLoginMode from the account length: "0" for 15 or 18 characters, "0F" for
     * 12. It is sent as certificatetype and saved as accountType on success.
     */
    private String certificateType = "0"; // 登录类型
    private String logtype = "2"; // 登录渠道
    /**
     * Sent unchanged as the securityCode POST parameter.
     */
    private String securityCode = "1"; // 加密方式
    /**
     * Sent unchanged as the function POST parameter.
     */
    private String function = "integrate/login"; // 调用函数
    /**
     * Real account read from preferences. The box may show only its masked form, so login
     * substitutes this value when the text contains '*'. afterTextChanged resets it to "" on any
     * edit.
     */
    private String account="";
    private static final String TAG = "LoginActivity"; // 调试用TAG

    /****** 登录方式信息 ******/
    private List<String> loginModeList = CacheUtil.getLoginModeLinkedList();
    /**
     * loginModeList holds the type labels in display order, and loginModeMap maps each label to
     * its key. getLoginMode clears and refills both objects in place. The dialog uses the server
     * list only when the map is non-empty.
     */
    private Map<String, String> loginModeMap = CacheUtil.getLoginModeMap();
    /**
     * Array copy of loginModeList taken when the dialog is built. The click handler indexes into
     * this copy, so the index always matches the items actually shown.
     */
    private CharSequence[] tmpLoginModeArray;
    /**
     * Fallback labels, used when loginModeMap is empty.
     */
    private CharSequence[] defaultLoginModeArray = { "身份证", "基金账号", "中国护照",
            "军官证", "士兵证", "回乡证", "出生证/户口本", "其他", "文职", "警官" };
    /******* 选择账户类型功能  ****/
    private AlertDialog dlgChooseType = null;
    /**
     * Shared by both dialog variants. A rebuilt dialog preselects the last choice; indexes from
     * the server list and the default list are not distinguished.
     */
    private int selectPosition = 0;
    
    /** 手势识别 */
    private GestureDetector detector;
    /**
     * Loading dialog shown during login. loadingDiss dismisses it and sets it to null.
     */
    private Dialog dialog;

    // 滑动时垂直方向的最大距离
    private static final int MOVE_MAX_DISTANCE = 200;
    // 滑动的最小距离
    private static final int MOVE_MIN_DISTANCE = 100;
    // 滑动的最小速度
    private static final int MOVE_MAX_VELOCITY = 100;

    /**
     * requestWindowFeature must come before setContentView, because Android rejects window
     * features requested after content is added. loadDataForLogin runs last, since it needs the
     * views found here.
     */
    @Override
    public void renderContentView(Bundle savedInstanceState,
            JSONObject jsonObject) {
        /** 隐藏标题栏 */
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        /* 加载页面文件 */
        setContentView(R.layout.login_layout);
        linearLayout_login = (LinearLayout) findViewById(R.id.linearLayout_login);
        /* 初始化控件或view */
        backView = (TextView) findViewById(R.id.textView_navibar_leftbutton);
        accountAutoCompleteTextView = ((AutoCompleteTextView) findViewById(R.id.autoCompleteTextView_account_login));
        passwordEditText = ((EditText) findViewById(R.id.editText_password));
        button_openAcc = (Button) findViewById(R.id.button4);
        tv_openAcc=(TextView) findViewById(R.id.tv_openAcc);
        forgetPasswordView = (TextView) findViewById(R.id.textView_forget_password);
        // 账号输入框清空
        imageView_account_delete = ((ImageView) findViewById(R.id.imageView_account_delete));
        // Setting the text to "" also fires the TextWatcher, which clears account. The saved
        // account and accountStr are then blanked, so the next start shows an empty box. The
        // accountType entry is left as it is.
        imageView_account_delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 点击后清空用户名输入框，清空图标隐藏
                accountAutoCompleteTextView.setText("");
                accountAutoCompleteTextView.requestFocus();
                imageView_account_delete.setVisibility(View.GONE);

                // 本地保存的登陆信息
                SharedPreferences mSharedPreferences = getSharedPreferences(
                        "UserInfo", MODE_PRIVATE);
                // 创建一个可供修改的类
                SharedPreferences.Editor mEditor = mSharedPreferences.edit();
                // 清空保存的账号
                mEditor.putString("account", "");
                mEditor.putString("accountStr", "");
                // 提交修改
                mEditor.commit();
            }
        });
        // The network check here only gives early feedback; login() repeats it before sending
        // anything.
        button_login = (Button) findViewById(R.id.button_login);
        // 点击事件监听
        button_login.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // 判断是否联网
                if (GeneralUtil.isNetConnected(LoginActivity.this)) {
                        login();
                } else {
                    GeneralUtil.showToast(LoginActivity.this,
                            getResources()
                                    .getString(R.string.tishi_netnotconnect_login));
                }
            }
        });
        button_openAcc.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showOpenaccoList();
			}
		});
        tv_openAcc.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				showOpenaccoList();				
			}
		});
        // Sets isTimeOut to "false" in the session map before leaving, the same as onKeyDown does
        // for hardware keys.
        backView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                BaseApplication mapplication = (BaseApplication) getApplication();
                mapplication.getSessionMap().put("isTimeOut", "false");
                GeneralUtil.hidekeyboard(LoginActivity.this);
                onBackPressed();
            }
        });
        /*
         * 点击屏幕, 关闭键盘
         */
        linearLayout_login.setOnClickListener(new View.OnClickListener() {
            // Exceptions from hiding the keyboard are swallowed so a tap on the background can
            // never crash the screen.
            @Override
            public void onClick(View arg0) {
                try {
                    GeneralUtil.hidekeyboard(LoginActivity.this);
                } catch (Exception e) {
                }
            }
        });
        /** 右滑返回 */
        detector = new GestureDetector(new GestureDetector.OnGestureListener() {
            // 在手指快速滑过屏幕时被触发。
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2,
                    float velocityX, float velocityY) {
                // A fling whose vertical drift exceeds 200 px is ignored. Example: down at
                // (50,300), up at (220,350): the drift is 50, the horizontal move 170 is over 100,
                // and with |velocityX| above 100 the screen goes back. A move to the left never
                // goes back, because the difference is negative.
                if (Math.abs(e1.getY() - e2.getY()) > MOVE_MAX_DISTANCE) {
                    return false;
                }
                // 从左向右滑动
                if (e2.getX() - e1.getX() > MOVE_MIN_DISTANCE
                        && Math.abs(velocityX) > MOVE_MAX_VELOCITY) {
                    onBackPressed();
                }
                // Returns true for every fling that passes the drift check, whether or not it
                // triggered the back action.
                return true;
            }

            @Override
            public boolean onDown(MotionEvent arg0) {
                // Hides the keyboard when any touch starts on the background. Because the touch
                // listener consumes events, this path is what actually closes the keyboard on a
                // tap.
                try {
                    GeneralUtil.hidekeyboard(LoginActivity.this);
                } catch (Exception e) {
                }
                return false;
            }

            @Override
            public void onLongPress(MotionEvent arg0) {
            }

            @Override
            public boolean onScroll(MotionEvent arg0, MotionEvent arg1,
                    float arg2, float arg3) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent arg0) {
            }

            @Override
            public boolean onSingleTapUp(MotionEvent arg0) {
                return false;
            }
        });

        // Returning true consumes every touch on the layout, so the detector sees each gesture
        // from down to up. As a result, the layout's own click listener is not reached through
        // touch.
        linearLayout_login.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent event) {
                detector.onTouchEvent(event);
                return true;
            }
        });

        /* 添加忘记密码监听 */
        forgetPasswordView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Builds the parameters for the hybrid page opener: a title, the start page path
                // and flags for the left button and the selected tab. A JSONException is only
                // logged, and only when logging is enabled.
                JSONObject params = new JSONObject();
                try {
                    params.put("title", "忘记密码");
                    params.put("startpage",
                            "account/account-password-reset-validate.html");
                    params.put("hsnew", "true");
                    params.put("leftbuttonstatus", "show");

                    // 作为一个属性放进去
                    params.put("tabbarselected", "0");
                    GeneralUtil.openPage(LoginActivity.this, "popNewPage",
                            params);
                } catch (Exception e) {
                    if (GeneralUtil.isPrintLog(LoginActivity.this)) {
                        Log.e(TAG, "json异常", e);
                    }
                }
            }
        });

        // 数据控件登录框存储数据加载
        loadDataForLogin();
    }
    
    
    /**
     * 开户页面
     */
    private void showOpenaccoList() {
		// Same parameter set as the forgot-password page, but openPage is called outside the try.
		// The page is still opened if a put throws, with whatever keys were already added.
		JSONObject params = new JSONObject();
		try {
			params.put("title", "开户列表");
			params.put("startpage", getResources().getString(R.string.openacco_list_url));
			params.put("hsnew", "true");
			params.put("leftbuttonstatus", "show");
			
			// 作为一个属性放进去
			params.put("tabbarselected", "0");
		} catch (Exception e) {
			if (GeneralUtil.isPrintLog(LoginActivity.this)) {
				Log.e(TAG, "json异常", e);
			}
		}
		GeneralUtil.openPage(LoginActivity.this, "popNewPage", params);
	}

    /**
     * 选择弹出层数据加载
     */
    private void loadDataForLoginModeDialog() {
        // Builds the account-type chooser and stores it in dlgChooseType without showing it. It
        // uses the server list when loginModeMap has entries, and the built-in default labels
        // otherwise.
        if (!loginModeMap.isEmpty()) {
            int size = loginModeList.size();
            tmpLoginModeArray = loginModeList.toArray(new CharSequence[size]);
            dlgChooseType = new AlertDialog.Builder(this)
                    .setTitle("选择账户类型")
                    .setSingleChoiceItems(tmpLoginModeArray, selectPosition,
                            new android.content.DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(
                                        DialogInterface dialogInterface, int i) {
                                    // Records the index for the next rebuild and the label for the
                                    // hint, then closes the dialog. dlgChooseType is already
                                    // assigned by the time a click can arrive.
                                    selectPosition = i;
                                    loginModeName = tmpLoginModeArray[i]
                                            .toString();
                                    accountAutoCompleteTextView.setHint("请输入"
                                            + loginModeName);
                                    dlgChooseType.dismiss();
                                }
                            }).create();
        } else {
            // Same behaviour as the branch above, backed by defaultLoginModeArray.
            dlgChooseType = new AlertDialog.Builder(this)
                    .setTitle("选择账户类型")
                    .setSingleChoiceItems(defaultLoginModeArray, selectPosition,
                            new android.content.DialogInterface.OnClickListener() {
                                public void onClick(
                                        DialogInterface dialogInterface, int i) {
                                    selectPosition = i;
                                    loginModeName = defaultLoginModeArray[i]
                                            .toString();
                                    accountAutoCompleteTextView.setHint("请输入"
                                            + loginModeName);
                                    dlgChooseType.dismiss();
                                }
                            }).create();
        }
    }

    /**
     * 账户登录框账号填充数据加载
     */
    private void loadDataForLogin() {
        /*
         * 从本地获取上一次登录的账号，并填到登录框
         */
        SharedPreferences sharedPreferences = getSharedPreferences(
                "UserInfo", MODE_PRIVATE); // 读取存储的用户信息
        // account holds the raw number saved on the last successful login, and accountStr its
        // masked form shown in the box. Both default to "" when nothing was saved.
        account = sharedPreferences.getString(
                "account", "");

        String accountString = sharedPreferences.getString(
                "accountStr", "");
        // The text is set before the watcher is added. If the order were reversed, this initial
        // fill would fire afterTextChanged and wipe account, and a masked prefill could no longer
        // be logged in with.
        accountAutoCompleteTextView.setText(accountString); // 账号输入框初始化
        // 监听文本数据变化
        accountAutoCompleteTextView.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                // onTextChanged and beforeTextChanged both set the icon from the box's current
                // text. After each edit, the icon therefore reflects the new content.
                if (!GeneralUtil.isEmpty(accountAutoCompleteTextView
                        .getText().toString())) {
                    // 如果用户名输入框不为空，显示清除按钮
                    imageView_account_delete.setVisibility(View.VISIBLE);
                } else {
                    imageView_account_delete.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
                if (!GeneralUtil.isEmpty(accountAutoCompleteTextView
                        .getText().toString())) {
                    // 如果用户名输入框不为空，显示清除按钮
                    imageView_account_delete.setVisibility(View.VISIBLE);
                } else {
                    imageView_account_delete.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 按下字符将真实账号清空
                account = "";
            }
        });
        // 根据输入框内容显示或隐藏清除按钮
        if (!GeneralUtil.isEmpty(accountAutoCompleteTextView.getText()
                .toString())) {
            // Sets the initial icon state, needed because the prefill ran before the watcher
            // existed.
            imageView_account_delete.setVisibility(View.VISIBLE);
        } else {
            imageView_account_delete.setVisibility(View.GONE);
        }
    }

    /**
     * 登录
     */
    private void login() {
        // Must run before the request is built, since it sets the certificatetype value from the
        // current text length.
        setLoginMode();
        // Length of the displayed text, which can be masked. A saved 12-character account displays
        // as 5+3+4 = 12 characters. An 18-character account displays as 4+10+4 = 18, and so does a
        // 15-character one. The length checks below therefore accept masked text.
        int len = accountAutoCompleteTextView.getText().toString().length();

        // 获取账号
        String loginNum = accountAutoCompleteTextView.getText()
                .toString();
        // Text without '*' counts as a newly typed account. The saved default bank entries in
        // "MoneyOutBankDefault" and "MoneyInBankDefault" are cleared before logging in. Masked
        // text is replaced by the stored real account.
        if (loginNum.indexOf("*") == -1) {
            // 清空网点默认值
            SharedPreferences sharedPreferences = getSharedPreferences(
                    "MoneyOutBankDefault", MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("data", "");
            editor.commit();
            // 清空网点默认值
            sharedPreferences = getSharedPreferences(
                    "MoneyInBankDefault", MODE_PRIVATE);
            editor = sharedPreferences.edit();
            editor.putString("data", "");
            editor.commit();
        } else {
            loginNum = account;
        }

        // The empty checks look at the box text, not loginNum. The length check accepts only 12,
        // 15 or 18 characters; any other length ends in the final else message.
        if ("".equals(accountAutoCompleteTextView.getText().toString())) {
            GeneralUtil.showAlertDialog(getResources().getString(
                    R.string.tishi_numIsEmpty_login), this);
        } else if ("".equals(passwordEditText.getText().toString())) {
            GeneralUtil.showAlertDialog(getResources().getString(
                    R.string.tishi_pswIsEmpty_login), this);
        } else if (!GeneralUtil.isNetConnected(LoginActivity.this)) {
            // 判断网络是否可用
            GeneralUtil.showToast(LoginActivity.this, getResources()
                    .getString(R.string.tishi_netnotconnect_login));
        }
        else if (len == 12 || len == 18 || len == 15) {
            // 显示加载提示
            dialog = GeneralUtil.createLoadingView(LoginActivity.this,
                    getResources().getString(R.string.login_loadingview));
            // The loading dialog stays up until loadingDiss runs in one of the result branches or
            // the catch.
            dialog.show();
            // 登录地址
            String url = GeneralUtil
                    .getUrl("account/login/login.json", this);
            // Six form fields are posted: certificatetype, function, securityCode, lognumber,
            // password and channel.
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            // 需要使用post方式的参数
            nameValuePairs.add(new BasicNameValuePair("certificatetype",
                    certificateType));// 登录类型
            nameValuePairs.add(new BasicNameValuePair("function", function));// 调用函数
            nameValuePairs.add(new BasicNameValuePair("securityCode",
                    securityCode)); // 加密方式
            // loginNum is the real account when the box showed a masked value, and the typed text
            // otherwise.
            nameValuePairs.add(new BasicNameValuePair("lognumber", loginNum));// 账号
            nameValuePairs.add(new BasicNameValuePair("password",
                    passwordEditText.getText().toString())); // 密码
            nameValuePairs.add(new BasicNameValuePair("channel",
                    getResources().getString(R.string.common_channel)));// 渠道参数
            // 创建一个请求对象
            final BaseAsyncTask loginAsyncTask = new BaseAsyncTask(
                    LoginActivity.this);
            loginAsyncTask
                    .setOnDownDatasListener(new IAsyncTaskListener() {
                        @Override
                        public void onReturnAsyncTaskResult() {
                            try {
                                // The listener runs after the request completes, so every branch
                                // below must close the loading dialog itself.
                                String result = loginAsyncTask
                                        .getAsyncTaskResult();
                                // An empty result (no answer from the server) closes the
                                // loading dialog and shows the network error.
                                if (GeneralUtil.isEmpty(result)) {
                                    if (GeneralUtil.isPrintLog(LoginActivity.this)) {
                                        Log.w(TAG, "结果集为空");
                                    }
                                    loadingDiss();
                                    GeneralUtil.showAlertDialog(getResources().getString(
                                            R.string.tishi_netError_login), LoginActivity.this);
                                } else {
                                    // Malformed JSON throws here and ends in the catch, which
                                    // shows the cannot-login message.
                                    JSONObject result_json = new JSONObject(
                                            result);

                                    /* 获取调用结果：成功即为true ，失败为false */
                                    String successful = JsonUtils
                                            .getStr(result_json,
                                                    "successful");
                                    String message = JsonUtils.getStr(
                                            result_json, "message");

                                    // Only the exact string "true" counts as success; anything
                                    // else goes to the error chain.
                                    if ("true".equals(successful)) {


                                        /*
                                         * 将本次登录的账号存入本地
                                         */

                                        String accountNum = "";
                                        // Prefers the real account when it survived untouched, and
                                        // the typed text otherwise.
                                        if (GeneralUtil.isEmpty(account)) {
                                            accountNum = accountAutoCompleteTextView
                                                    .getText().toString();
                                        } else {
                                            accountNum = account;
                                        }

                                        SharedPreferences sharedPreferences = getSharedPreferences(
                                                "UserInfo", MODE_PRIVATE);
                                        SharedPreferences.Editor editor = sharedPreferences
                                                .edit();
                                        // Saves three values: the raw account, its masked display
                                        // form from formatLogNo and the certificate type. Example:
                                        // "110101199001011234" is stored with accountStr
                                        // "1101**********1234", which loadDataForLogin shows next
                                        // time.
                                        editor.putString("account", accountNum);
                                        editor.putString(
                                                "accountStr",
                                                formatLogNo(accountNum));
                                        editor.putString("accountType", certificateType);
                                        editor.commit();

                                        // 入库
                                        Account accountBean = new Account();
                                        // The database gets account when the box text equals
                                        // GeneralUtil.formatLogNo(account), and the box text
                                        // otherwise. That comparison uses the GeneralUtil helper,
                                        // not the local formatLogNo.
                                        accountBean
                                                .setAccountNum(accountAutoCompleteTextView
                                                        .getText()
                                                        .toString()
                                                        .equals(GeneralUtil.formatLogNo(
                                                        		account)) ? account
                                                        : accountAutoCompleteTextView
                                                                .getText()
                                                                .toString());
                                        accountBean.setAccountType(certificateType);
                                        AccountDBOperator.insertOrUpdate(LoginActivity.this,
                                                accountBean);

                                        /* 获取loginResult */
                                        JSONObject loginResultJsonObject = result_json
                                                .getJSONObject("loginResult");
                                        String sessionKey = JsonUtils
                                                .getStr(loginResultJsonObject,
                                                        "sessionkey");
                                        String custRole = JsonUtils.getStr(
                                                loginResultJsonObject,
                                                "custRole");


                                        // 账号登录的session保存在BaseApplication中
                                        BaseApplication mapplication = (BaseApplication) getApplication();
                                        // The session key, the role and isTimeOut="false" are
                                        // stored in the application's session map, where they are
                                        // shared beyond this activity.
                                        mapplication.getSessionMap().put(
                                                "sessionkey", sessionKey);// 常规sessionkey
                                        mapplication.getSessionMap().put(
                                                "custRole", custRole);// 用户群标识
                                        mapplication.getSessionMap().put(
                                                "isTimeOut", "false");

                                        // Hands the launcher's "jsonStr" extra back unchanged. It
                                        // is "" when the intent had no extras, and null when it
                                        // had extras without that key.
                                        String jsonStr = "";// 默认参数
                                        Bundle b = LoginActivity.this
                                                .getIntent().getExtras();
                                        if (b != null) {
                                            jsonStr = b.getString("jsonStr");
                                        }

                                        Bundle bundle = new Bundle();
                                        bundle.putString("jsonStr", jsonStr);
                                        Intent intent = new Intent();
                                        intent.putExtras(bundle);
                                        // setResult comes before finish so the launching activity
                                        // receives RESULT_OK and the bundle. finish only schedules
                                        // closing, so the transition animation and loadingDiss
                                        // still run afterwards.
                                        setResult(RESULT_OK, intent);
                                        LoginActivity.this.finish();// 结束登录Activity
                                        GeneralUtil
                                                .rightOutTranslateAnim(LoginActivity.this);
                                        loadingDiss();
                                    } else {
                                        // 没有保存session
                                        if ("ETS-5BP9961".equals(JsonUtils
                                                .getStr(result_json,
                                                        "code"))) {
                                            loadingDiss();
                                            // 清空密码
                                            passwordEditText.setText("");
                                            GeneralUtil
                                                    .showAlertDialog(
                                                            "您输入的账号或密码不正确，请重新输入",
                                                            LoginActivity.this);
                                        } else if ("ETS-9B118".equals(JsonUtils
                                                .getStr(result_json,
                                                        "code"))) {
                                            loadingDiss();
                                            // 清空密码
                                            passwordEditText.setText("");
                                            GeneralUtil.showAlertDialog(message,
                                                    LoginActivity.this);
                                        } else if ("ETS-5AP9999"
                                                .equals(JsonUtils.getStr(
                                                        result_json, "code"))) {
                                            loadingDiss();
                                            // 清空密码
                                            passwordEditText.setText("");
                                            GeneralUtil
                                                    .showAlertDialog(
                                                            "请检查您的账户或者密码是否匹配！",
                                                            LoginActivity.this);
                                        } else if ("false"
                                                .equals(successful)) {
                                            loadingDiss();
                                            // 清空密码
                                            passwordEditText.setText("");
                                            GeneralUtil.showAlertDialog(message,
                                                    LoginActivity.this);
                                        } else {
                                            // Reached when successful is neither "true" nor
                                            // "false", for example when it is missing. This branch
                                            // keeps the password and logs the server message when
                                            // logging is enabled.
                                            loadingDiss();
                                            GeneralUtil
                                                    .showAlertDialog("系统有点累了，请稍等后再试一下吧~",
                                                            LoginActivity.this);
                                            if (GeneralUtil
                                                    .isPrintLog(LoginActivity.this)) {
                                                Log.e(TAG, "未知错误！" + message);
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                // Catches both JSON errors and errors from the preference,
                                // database or session steps, and reports all of them with one
                                // generic message.
                                loadingDiss();
                                if (GeneralUtil
                                        .isPrintLog(LoginActivity.this)) {
                                    Log.e(TAG, "", e);
                                }
                                GeneralUtil.showAlertDialog(getResources()
                                        .getString(
                                                R.string.tishi_canNotLogin_login),
                                        LoginActivity.this);
                            }
                        }
                    });
            // Starts the POST with the URL and form fields; the result comes back through the
            // listener above.
            loginAsyncTask.execute("post", url, nameValuePairs, this);
        } else {
            // Shown for any account length other than 12, 15 or 18.
            GeneralUtil.showAlertDialog("请输入正确的身份证号或基金账号", this);
        }
    }

    private void loadingDiss() {
        // Dismisses only a dialog that is showing, and nulls the field only then. A second call,
        // or a call when no dialog exists, does nothing.
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
        }
    }

    /**
     * 获取登录方式
     */
    private void getLoginMode() {
        // Does nothing when offline. On a reply with successful "true", it rebuilds loginModeMap
        // and loginModeList from idTypeDict. A missing successful key throws from getString and is
        // only logged.
        if (GeneralUtil.isNetConnected(this)) {
            String url = GeneralUtil.getUrl(
                    "account/login/loginForm.jsonn", this);
            final BaseAsyncTask loginModeAsyncTask = new BaseAsyncTask(this);
            loginModeAsyncTask
                    .setOnDownDatasListener(new IAsyncTaskListener() {
                        @Override
                        public void onReturnAsyncTaskResult() {
                            try {
                                String result = loginModeAsyncTask
                                        .getAsyncTaskResult();
                                if (!GeneralUtil.isEmpty(result)) {
                                    JSONObject result_json = new JSONObject(
                                            result);
                                    String successful = result_json
                                            .getString("successful");
                                    if ("true".equals(successful)) {
                                        JSONArray list = result_json
                                                .getJSONArray("idTypeDict");
                                        loginModeMap.clear();
                                        loginModeList.clear();
                                        // Each entry maps its "value" label to its "key", and the
                                        // label is appended to the list. For example,
                                        // {"key":"K1","value":"Label1"} yields map Label1→K1 and
                                        // list [..., Label1]. A duplicate label overwrites the map
                                        // entry but appears twice in the list.
                                        for (int i = 0; i < list.length(); i++) {
                                            loginModeMap.put(list
                                                    .getJSONObject(i).getString(
                                                    		"value"),
                                                    		list.getJSONObject(i)
                                                            .getString("key"));
                                            loginModeList
                                                    .add(list
                                                            .getJSONObject(i)
                                                            .getString(
                                                            		"value"));
                                        }
                                    }
                                }
                            } catch (Exception ex) {
                                if (GeneralUtil
                                        .isPrintLog(LoginActivity.this)) {
                                    Log.e(TAG, "", ex);
                                }
                            }
                        }
                    });
            // A GET with no form parameters; only the three-argument form of execute is used here.
            loginModeAsyncTask.execute("get", url, null);
        }
    }

    /**
     * 根据用户输入的帐号设置参数certificatetype的值
     */
    private void setLoginMode() {
        // Example: a 12-character entry gives "0F", and 15 or 18 characters give "0". Any other
        // length leaves the previous certificateType, but login() rejects those lengths before
        // sending.
        int len = accountAutoCompleteTextView.getText().toString()
                .length();
        if (len == 18 || len == 15) {
            certificateType = "0";
        } else if (len == 12) {
            certificateType = "0F";
        }
    }

    /**
     * 检查网络是否连接
     */
    protected void getDetailData() {
        // Only shows an alert when offline; it fetches nothing.
        if (!GeneralUtil.isNetConnected(this)) {
            GeneralUtil.showAlertDialog("未联网", this);
        }
    }

    /**
     * Android按键监听回调函数, 处理BACK键点击事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // isTimeOut is set to "false" for every key press, before the key code is checked.
        BaseApplication mapplication = (BaseApplication) this
                .getApplication();
        mapplication.getSessionMap().put("isTimeOut", "false");
        // Only the first back event goes to onBackPressed. Repeats from holding the key, and all
        // other keys, go to the default handler.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 按键监听， 处理系统回退按钮点击事件
     */
    @Override
    public void onBackPressed() {
        // Finishes without setResult, so the launching activity receives RESULT_CANCELED and no
        // session data.
        this.finish();
    }

    /**
     * 格式化账号为*号显示
     * @param logNo 账号
     * @return 格式化后的账号
     */
    private String formatLogNo(String logNo) {
        // 获取长度
        int len = logNo.length();
        // 用于存储号码
        String start = "";
        // Masks 15- and 18-character numbers as first 4 + ten stars + last 4, and 12-character
        // numbers as first 5 + three stars + characters 8–11. Example: "123456789012" becomes
        // "12345***9012". Any other length leaves all three parts empty and returns "".
        String stars = "";
        String end = "";
        if (len == 18 || len == 15) {
            // 前四位
            start = logNo.substring(0, 4);
            stars = "**********";
            // 后四位
            end = logNo.substring(len - 4, len);
        } else if (len == 12) {
            // 前五位
            start = logNo.substring(0, 5);
            stars = "***";
            end = logNo.substring(8, 12);
        }
        return start + stars + end;
    }
}

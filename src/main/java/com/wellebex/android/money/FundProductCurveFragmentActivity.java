/*
 * Shows the trend-chart tab of a fund's detail view and relays logins started from its trading
 * page. configTabbar reads the fund code and flag, fills a missing flag from the local fund table,
 * and passes both in a Bundle to a hidden HybridStackFragment that hosts FundProductCurveFragment.
 * A successful result for the buy-fund request stores the returned JSON text. The next onSubResume
 * opens that text as a new or ordinary web page and then clears both fields.
 */
package com.wellebex.android.money;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.wellebex.android.base.BaseFragmentActivity;
import com.wellebex.android.common.Constant;
import com.wellebex.android.common.bean.PageView;
import com.wellebex.android.common.util.GeneralUtil;
import com.wellebex.android.money.fragment.FundProductCurveFragment;
import com.wellebex.android.money.fundproduct.db.AllFundInfoDB;
import com.wellebex.hybrid.app.HybridStackFragment;
import com.wellebex.hybrid.utils.JsonUtils;
import com.ralvira.android.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基金详情 --走势图
 *
 */
public class FundProductCurveFragmentActivity extends BaseFragmentActivity {
	
	/**
	 * Set together with pageParams in onActivityResult; both are reset together once onSubResume
	 * has opened the page.
	 */
	private boolean	isLoginResultOk	= false;
	private String pageParams = "";
	
	@Override
	protected void configTabbar(JSONObject jsonobject) throws JSONException {
		
		// getString throws if "fundCode" is missing. A link that names only the fund takes its
		// flag from the fund list (none when the list does not hold it).
		String fundcode 	= jsonobject.getString("fundCode");
		String fundFlag 	= JsonUtils.getStr(jsonobject, "fundFlag");
		if (fundFlag == null) {
			AllFundInfoDB allFundInfoDB = new AllFundInfoDB(this);
			// The fund table is opened for this single lookup and closed right after it.
			allFundInfoDB.open();
			fundFlag = allFundInfoDB.getFundInfoByFundcode(fundcode).getFundflag();
			allFundInfoDB.close();
		}
		//初始化参数
		Bundle params = new Bundle();
		params.putInt("layoutId", R.layout.fundproduct_detail_curve_layout);
		params.putString("hl_key_fragment_class", FundProductCurveFragment.class.getName());
		params.putString("fundCode", fundcode);
		params.putString("fundFlag", fundFlag);
		
		//跳转支持信息
		PageView _view = getPageView(params , R.id.hidden_tab , HybridStackFragment.class);
		configSubBar(_view);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == Constant.REQUESTCODE_BUYFUND_FUNDCURVE && resultCode == Activity.RESULT_OK){
			//来自于交易js登录
			isLoginResultOk = true;
			Bundle bundle = data.getExtras();
			if(bundle!=null){
				// pageParams keeps its previous value when the result carries no extras.
				pageParams = bundle.getString("jsonStr");
			}
		}
	}
	
	@Override
	protected void onSubResume() {
		
		if(isLoginResultOk){
			JSONObject jsonObj = null;
			try {
				// A parse failure is swallowed, leaving jsonObj null, and that null is what the
				// page opener receives.
				jsonObj = new JSONObject(pageParams);
			} catch (JSONException e) {
			}
			String isNewWebPage = JsonUtils.getStr(jsonObj, "hsnew");
			// "hsnew" equal to "true" opens a new page with the entry animation; any other value,
			// or none, opens it as "webpage".
			if("true".equals(isNewWebPage)){
				GeneralUtil.openPage(this, "popNewPage", jsonObj);
				GeneralUtil.inAnim(this);
			}else{
				GeneralUtil.openPage(this, "webpage", jsonObj);
			}
			pageParams = "";
			isLoginResultOk = false;
		}
	}


}

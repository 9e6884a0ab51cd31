/*
 * Shows a bar chart of a fund's history. The series is either the seven-day annualised yield or
 * the income per ten thousand units, chosen by the "isIncomeRatio" intent extra (default true).
 * renderContentView draws with whatever moneyIncomeInfoList holds, then getMoneyIncomeInfo posts a
 * history query. Its callback parses each returned row into a MoneyIncomeInfo, appends it, and
 * calls invalidateMoneyIncomeCylinderView again. That method copies the chosen series and dates
 * into arrays, computes maximum, minimum and mean, updates the titles and mean text, and replaces
 * the chart in the scroll container.
 */
package com.wellebex.android.money;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellebex.android.base.BaseApplication;
import com.wellebex.android.base.BaseAsyncTask;
import com.wellebex.android.base.BaseFragmentActivity;
import com.wellebex.android.base.IAsyncTaskListener;
import com.wellebex.android.common.util.ArithUtil;
import com.wellebex.android.common.util.GeneralUtil;
import com.wellebex.android.money.view.MoneyIncomeCylinderView;
import com.wellebex.hybrid.utils.JsonUtils;
import com.ralvira.android.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>万份收益/七日年化收益率圆柱view页面</p>
 *
 */
public class MoneyIncomeCylinderActivity extends BaseFragmentActivity {
    
	 private RelativeLayout relativeLayoutNavibarLeftbutton;
	 
     private MoneyIncomeCylinderView moneyIncomeCylinderView;
	 /**
	  * Recomputed on every redraw from the selected series; max and min go to the chart view,
	  * while the average is only shown as text.
	  */
	 private float maxValue ;
     private float minValue ;
     private float averageValue ;
     /**
      * data and date are parallel arrays: index i in both describes the same history row.
      */
     private float[] data;
     private String[] date;
     private LinearLayout scrollView;
	 private Dialog dialog;
	 /**
	  * Starts empty and only grows, since each successful response appends its rows.
	  */
	 private List<MoneyIncomeInfo> moneyIncomeInfoList = new ArrayList<MoneyIncomeInfo>();
	 
	 private TextView title_tv;
	 private TextView textViewIncomeTitle;
	 private TextView textViewIncomeRatio;
	 private static SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyyMMdd");
	 
	 @Override
	 public void renderContentView(Bundle savedInstanceState,JSONObject jsonobject) {
		 setContentView(R.layout.money_income_cylinder);
		 
		 relativeLayoutNavibarLeftbutton = (RelativeLayout) findViewById(R.id.relativeLayout_navibar_leftbutton);
		 relativeLayoutNavibarLeftbutton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		 title_tv = (TextView) findViewById(R.id.spinner_money_income);
		 
		 /*获取七日年化收益率还是万份收益
		  * true表示七日年化收益率
		  * false表示万份收益*/
		 boolean isIncomeRatio = getIntent().getBooleanExtra("isIncomeRatio", true);
		 
		 // On this first call the list is empty, so the method returns before touching any view;
		 // that is why it can run before the income TextViews are looked up.
		 invalidateMoneyIncomeCylinderView(isIncomeRatio);

		 textViewIncomeTitle = (TextView) findViewById(R.id.textView_income_title);
		 textViewIncomeRatio = (TextView) findViewById(R.id.textView_income_ratio);
		 
		 scrollView = (LinearLayout) findViewById(R.id.scrollView_money_income);
		 scrollView.setVerticalScrollBarEnabled(false);
		 getMoneyIncomeInfo(isIncomeRatio);
	 }
	 
	 private void getMoneyIncomeInfo(final boolean isIncomeRatio){
		 if (GeneralUtil.isNetConnected(this)) {
				// A dialog that is already showing is reused rather than stacking a second one.
				if (dialog == null || !dialog.isShowing()) {
					dialog = GeneralUtil.createLoadingView(this, getResources().getString(R.string.common_page_loadingview));
					dialog.show();
				}
				String url = GeneralUtil.getUrl("atomicquery/fundinfo/hisMarket.json", this);
				
				Calendar calendar = Calendar.getInstance(Locale.CHINA);
				Date endTime  = calendar.getTime();
				calendar.add(Calendar.MONTH,-1);
				Date startTime 	= calendar.getTime();
				
				List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("queryunit", "1")); // 按日期查
                String fundcode = BaseApplication.getFundcode();
                params.add(new BasicNameValuePair("fundcode", fundcode));
                params.add(new BasicNameValuePair("applyrecordno", String.valueOf(31)));
                params.add(new BasicNameValuePair("datasource", "DC"));

                
				// Declared final so the listener can read the result from the same task object.
				final BaseAsyncTask fundChartAsyncTask = new BaseAsyncTask(this);
				fundChartAsyncTask.setOnDownDatasListener(new IAsyncTaskListener() {
					
					@Override
					public void onReturnAsyncTaskResult() {
						String result = fundChartAsyncTask.getAsyncTaskResult();
						
						// The dialog is dismissed before any parsing, so it closes on empty,
						// failed and malformed responses alike.
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
						if (GeneralUtil.isEmpty(result)) {
							if (GeneralUtil.isPrintLog(MoneyIncomeCylinderActivity.this)) {
								Log.w("BaseFragmentActivity", "结果集为空");
							}
						} else {
							try {
								JSONObject result_json = new JSONObject(result);
								// getString throws when "successful" is missing, which ends in the
								// JSON catch below and draws nothing.
								if ("true".equals(result_json.getString("successful"))) {
									JSONArray list = result_json.getJSONArray("returnList");
									for (int i = 0; i < list.length(); i++) {
										MoneyIncomeInfo moneyIncomeInfo = new MoneyIncomeInfo();
										moneyIncomeInfo.fundDate = list.getJSONObject(i).getString("navdate");
										// A missing rate falls back to the 0.0 default passed in;
										// the per-ten-thousand figure is read from
										// "hf_incomeratio".
										moneyIncomeInfo.incomeratio = JsonUtils.getFloat(list.getJSONObject(i), "incomeratio", 0.0F);
										moneyIncomeInfo.incomeunit = JsonUtils.getFloat(list.getJSONObject(i), "hf_incomeratio", 0.0F);
										moneyIncomeInfoList.add(moneyIncomeInfo);
									}
									
									// The redraw uses the same flag the query was started with.
									invalidateMoneyIncomeCylinderView(isIncomeRatio);
								} else {
									if (GeneralUtil.isPrintLog(MoneyIncomeCylinderActivity.this)) {
										Log.e("BaseFragmentActivity", "successful:false,msg:" + result_json.get("message"));
									}
								}
							} catch (JSONException e) {
								if (GeneralUtil.isPrintLog(MoneyIncomeCylinderActivity.this)) {
									Log.e("BaseFragmentActivity", "json异常", e);
								}
							}
						}
					}
				});
				fundChartAsyncTask.execute("post", url, params);
			} else {
				GeneralUtil.showToast(this, getResources().getString(R.string.tishi_netnotconnect_login));
			}
	 }

	private void invalidateMoneyIncomeCylinderView(boolean isIncomeRatio) {
		if (moneyIncomeInfoList != null && moneyIncomeInfoList.size() > 0) {
			data = new float[moneyIncomeInfoList.size()];
			date = new String[moneyIncomeInfoList.size()];
			for (int i = 0; i < moneyIncomeInfoList.size(); i++) {
				MoneyIncomeInfo moneyIncomeInfo = moneyIncomeInfoList.get(i);
				// Example: rows (0701, ratio 2.5, unit 0.70) and (0702, ratio 2.7, unit 0.74) in
				// ratio mode give data {2.5, 2.7} and date {"0701", "0702"}.
				data[i] = isIncomeRatio ? moneyIncomeInfo.incomeratio : moneyIncomeInfo.incomeunit;
				date[i] = moneyIncomeInfo.fundDate;
			}
			// For the example rows: max 2.7, min 2.5, average 2.6, shown through formatDecimal
			// with 4 places and "%" appended in ratio mode.
			maxValue    = getMaxValue(isIncomeRatio);
			minValue    = getMinValue(isIncomeRatio);
			averageValue = getAverageValue();
			
			title_tv.setText(isIncomeRatio ? "七日年化收益率" : "万份收益");
			
			textViewIncomeTitle.setText(isIncomeRatio ? getResources().getString(R.string.money_ratio_title) : getResources().getString(R.string.money_unit_title));
			textViewIncomeRatio.setText(isIncomeRatio ? ArithUtil.formatDecimal(averageValue, 4)+"%" : ArithUtil.formatDecimal(averageValue, 4));
			
			// With a maximum of zero within 1e-8, as when every row defaulted to 0.0, no new chart
			// is built and the previous one stays; the texts above are still updated.
			if (Math.abs(maxValue) > 1e-8) {
				moneyIncomeCylinderView = new MoneyIncomeCylinderView(this);
				moneyIncomeCylinderView.setInfo(data,date,maxValue,minValue,isIncomeRatio);
				moneyIncomeCylinderView.invalidate();
				// The container is emptied first so it holds only one chart at a time.
				scrollView.removeAllViews();
				scrollView.addView(moneyIncomeCylinderView);
			}
		}
	}
	
	/**
	 * 求数据的平均值
	 * @return
	 */
	private float getAverageValue(){
		// Averages the data array rather than the list, so it follows the series copied by the
		// last redraw; an empty array returns 0 instead of dividing by zero.
		float result = 0;
		if (data==null || data.length==0) {
			return 0;
		}
		float sum = 0;
		for (float num:data) {
			sum += num;
		}
		result = sum/data.length;
		return result;
	}
    /**
     * 获取数据的最大值
     * @return
     */
	private float getMaxValue(boolean isIncomeRatio) {

		float maxusedRate = 0;
		// An empty list returns 0 up front, because Collections.max throws on an empty collection.
		if (moneyIncomeInfoList.size() == 0) {
			return 0;
		}
		if (isIncomeRatio) {
			// The comparator orders rows by incomeratio ascending, so Collections.max returns the
			// row with the largest yield; equal values compare as 0.
			MoneyIncomeInfo max = Collections.max(moneyIncomeInfoList,new Comparator<MoneyIncomeInfo>() {
				@Override
				public int compare(MoneyIncomeInfo obj1, MoneyIncomeInfo obj2) {
					int result = 0;
					if (obj1.incomeratio > obj2.incomeratio) {
						result = 1;
					} else if (obj1.incomeratio < obj2.incomeratio) {
						result = -1;
					}
					return result;
				}
			});
			maxusedRate = max.incomeratio;
		} else {
			MoneyIncomeInfo max = Collections.max(moneyIncomeInfoList,new Comparator<MoneyIncomeInfo>() {
				@Override
				public int compare(MoneyIncomeInfo obj1, MoneyIncomeInfo obj2) {
					int result = 0;
					if (obj1.incomeunit > obj2.incomeunit) {
						result = 1;
					} else if (obj1.incomeunit < obj2.incomeunit) {
						result = -1;
					}
					return result;
				}
			});
			maxusedRate = max.incomeunit;
		}
		return maxusedRate;
	}
	
	/**
     * 获取数据的最小值
     * @return
     */
    private float getMinValue(boolean isIncomeRatio){

        float minRate = 0;
        if (moneyIncomeInfoList.size() == 0) {
            return 0;
        }else if(isIncomeRatio){
        	 // Collections.max with a reversed comparator yields the smallest value. For 2.5 and
        	 // 2.7, comparing 2.5 with 2.7 gives 1, so 2.5 ranks highest and is returned.
        	 MoneyIncomeInfo min = Collections.max(moneyIncomeInfoList, new Comparator<MoneyIncomeInfo>() {
                 @Override
                 public int compare(MoneyIncomeInfo obj1, MoneyIncomeInfo obj2) {
                     int result = 0;
                     if (obj1.incomeratio > obj2.incomeratio) {
                         result = -1;
                     } else if (obj1.incomeratio < obj2.incomeratio) {
                         result = 1;
                     }
                     return result;
                 }
             });  
        	 minRate = min.incomeratio;
        }else{
        	 MoneyIncomeInfo min = Collections.max(moneyIncomeInfoList, new Comparator<MoneyIncomeInfo>() {
                 @Override
                 public int compare(MoneyIncomeInfo obj1, MoneyIncomeInfo obj2) {
                     int result = 0;
                     if (obj1.incomeunit > obj2.incomeunit) {
                         result = -1;
                     } else if (obj1.incomeunit < obj2.incomeunit) {
                         result = 1;
                     }
                     return result;
                 }
             });  
            minRate = min.incomeunit;
        }
        return minRate;
    }

    
    /**
     * One history row. Its private fields are still read and written directly by the enclosing
     * activity, and the default fundDate is replaced by "navdate" when parsed.
     */
    public static final class MoneyIncomeInfo {
        private String fundDate = "01-01";
        private float incomeunit = 0;//万份收益
        private float incomeratio = 0;//七日年化收益率
    }
    
}

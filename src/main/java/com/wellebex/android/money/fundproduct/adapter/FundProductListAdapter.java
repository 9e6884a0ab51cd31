/*
 * Binds a list of fund records to list rows inflated from a layout resource chosen by the caller.
 * getView inflates a row once, stores its child views in a ViewHolder tag and reuses that holder
 * when the list recycles the row. updateCell picks which of three row sections to show from the
 * fund flag and purchase code, then fills the texts. The day, season and year growth setters share
 * one rule: the sign of the parsed value picks the text format and colour, and an unparseable
 * value shows "--".
 */
package com.wellebex.android.money.fundproduct.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.android.common.util.GeneralUtil;
import com.wellebex.android.money.bean.FundInfo;
import com.ralvira.android.R;

import java.util.List;

public class FundProductListAdapter extends BaseAdapter{

	private Context context;
	/**
	 * Held as given; getCount and getItem call it directly, so it must not be null.
	 */
	private List<FundInfo> fundList;
	/**
	 * Layout inflated for each new row; it must contain every id that getView looks up.
	 */
	private int layoutXml;
	
	public FundProductListAdapter(Context context, List<FundInfo> fundList, int layoutXml) {
		this.context = context;
		this.fundList = fundList;
		this.layoutXml = layoutXml;
	}

	@Override
	public int getCount() {
		return fundList.size();
	}

	@Override
	public Object getItem(int rowIndex) {
		return fundList.get(rowIndex);
	}

	@Override
	public long getItemId(int rowIndex) {
		// A row's id is simply its position.
		return rowIndex;
	}

	@Override
	public View getView(int rowIndex, View convertView, ViewGroup parent) {
		if (fundList == null || fundList.size() == 0){
			return null;
		}
		
		FundInfo fundInfo = fundList.get(rowIndex);
		ViewHolder holder;
		if (convertView == null) {			
			// Inflated with no parent, so the root's layout_ attributes get no parent to apply
			// them.
			convertView = LayoutInflater.from(context).inflate(layoutXml, null);
			
			holder = new ViewHolder();			
			// The tag is set before the fields are filled; the holder is the same object, so the
			// tag sees them.
			convertView.setTag(holder);
			
			holder.fundname = (TextView) convertView.findViewById(R.id.more_cell_fundname_textView);
			holder.fundcode = (TextView) convertView.findViewById(R.id.more_cell_fundcode_textView);
			holder.fundtype = (TextView) convertView.findViewById(R.id.more_cell_fundtype_textView);
			holder.navdate = (TextView) convertView.findViewById(R.id.more_cell_nvdate_textView);
			holder.netvalue = (TextView) convertView.findViewById(R.id.more_cell_netvalue_textView);
			holder.dayinc = (TextView) convertView.findViewById(R.id.more_cell_dayinc_textView);
			holder.seasoninc = (TextView) convertView.findViewById(R.id.more_cell_seasoninc_textView);
			holder.yearinc = (TextView) convertView.findViewById(R.id.more_cell_yearinc_textView);
			holder.buyflag = (TextView) convertView.findViewById(R.id.more_cell_bugflag_textView);
			
			holder.incomeunit = (TextView) convertView.findViewById(R.id.more_cell_incomeunit_textView);
			holder.incomeratio = (TextView) convertView.findViewById(R.id.more_cell_incomeratio_textView);			
			holder.issue = (TextView) convertView.findViewById(R.id.more_cell_issue_textView);
			
			// Two alternative sections; updateCell shows at most one of them.
			holder.normal = (LinearLayout) convertView.findViewById(R.id.more_cell_normal_linearLayout);
			holder.money = (LinearLayout) convertView.findViewById(R.id.more_cell_money_linearLayout);  
			
		}else{
			// A recycled row reuses the holder made when it was created, so every row must come
			// from the same layoutXml.
			holder = (ViewHolder)convertView.getTag();
		}
		
		// A null record leaves a recycled row showing its previous fund's values.
		if (fundInfo != null) {
			updateCell(holder, fundInfo);			
		}

		return convertView;
	}

	/**
	 * Three outcomes: buybusin "020" shows only the issue marker and the cart icon; otherwise
	 * fundflag "1" shows the money section and any other flag the normal section. Example: flag
	 * "1" with buybusin "020" ends with both sections hidden, because the later check overrides
	 * the first.
	 */
	public void updateCell(ViewHolder holder, FundInfo fundInfo){
		
		// Reset first because a recycled row may still have the marker showing.
		holder.issue.setVisibility(View.GONE);
		
		if("1".equals(fundInfo.getFundflag())){
			holder.normal.setVisibility(View.GONE);
			holder.money.setVisibility(View.VISIBLE);			
		}else{
			holder.normal.setVisibility(View.VISIBLE);
			holder.money.setVisibility(View.GONE);		
		}		
	
		holder.fundname.setText(fundInfo.getFundname());
		holder.fundcode.setText(fundInfo.getFundcode());
		holder.fundtype.setText(fundInfo.getFundtype());
		holder.navdate.setText(fundInfo.getNevdate());
		holder.incomeunit.setText(fundInfo.getIncomeunit());
		holder.incomeratio.setText(fundInfo.getIncomeratio()+"%");
		
		if("020".equals(fundInfo.getBuybusin())){  //显示发行标记
			 holder.normal.setVisibility(View.GONE);
			 holder.money.setVisibility(View.GONE);	
			 holder.issue.setVisibility(View.VISIBLE);
			 holder.buyflag.setBackgroundResource(R.drawable.product_list_cart);
		}else{	
			// A status containing "setup" shows the building-position label, dashes for every
			// growth value in the neutral colour, and no cart icon.
			if(fundInfo.getFundStatus().contains("setup")){ //建仓中
				holder.netvalue.setText("建仓期");
				holder.dayinc.setText("--");
				holder.seasoninc.setText("--");
				holder.yearinc.setText("--");
				holder.buyflag.setBackgroundResource(R.drawable.product_list_cart_no);
				holder.dayinc.setTextColor(context.getResources().getColor(R.color.zero_upration));
				holder.seasoninc.setTextColor(context.getResources().getColor(R.color.zero_upration));
				holder.yearinc.setTextColor(context.getResources().getColor(R.color.zero_upration));					
			}else{
				holder.netvalue.setText(fundInfo.getNetvalue());
				
				// Only purchase code "022" shows the cart icon here; every other code shows the
				// no-cart icon.
				if("022".equals(fundInfo.getBuybusin())){
					holder.buyflag.setBackgroundResource(R.drawable.product_list_cart);
				}else{
					holder.buyflag.setBackgroundResource(R.drawable.product_list_cart_no);
				}
				
				setDayIncValue(holder, fundInfo);
				setSeasonIncValue(holder, fundInfo);
				setYearIncValue(holder, fundInfo);				
			}

		}
			

	}


	/**
	 * Values above 1e-8 use the plus format and colour, values with magnitude below 1e-8 the zero
	 * format, and the rest the minus format. Examples: "0.5" gives plus, "0.000000001" gives zero,
	 * "-0.3" gives minus, and exactly "0.00000001" also falls to minus. A null or non-numeric
	 * string throws during parsing and shows "--" in the neutral colour.
	 */
	private void setDayIncValue(ViewHolder holder, FundInfo fundInfo) {
		try{
			if (Double.parseDouble(fundInfo.getDayInc()) > 0.00000001) {
				holder.dayinc.setText(GeneralUtil.getPlusUpration(fundInfo.getDayInc()));
				holder.dayinc.setTextColor(context.getResources().getColor(R.color.plus_upration));
			} else if (Math.abs(Double.parseDouble(fundInfo.getDayInc())) < 0.00000001) {
				holder.dayinc.setText(GeneralUtil.getZeroUpration(fundInfo.getDayInc()));
				holder.dayinc.setTextColor(context.getResources().getColor(R.color.zero_upration));
			} else {
				holder.dayinc.setText(GeneralUtil.getMinusUpration(fundInfo.getDayInc()));
				holder.dayinc.setTextColor(context.getResources().getColor(R.color.minus_upration));
			}			
		}catch(Exception e){
			holder.dayinc.setText("--");
			holder.dayinc.setTextColor(context.getResources().getColor(R.color.zero_upration));
		}
	}
	/**
	 * Same thresholds and fallback as the day value, applied to the season growth.
	 */
	private void setSeasonIncValue(ViewHolder holder, FundInfo fundInfo) {
		try{
			if (Double.parseDouble(fundInfo.getSeasonInc()) > 0.00000001) {
				holder.seasoninc.setText(GeneralUtil.getPlusUpration(fundInfo.getSeasonInc()));
				holder.seasoninc.setTextColor(context.getResources().getColor(R.color.plus_upration));
			} else if (Math.abs(Double.parseDouble(fundInfo.getSeasonInc())) < 0.00000001) {
				holder.seasoninc.setText(GeneralUtil.getZeroUpration(fundInfo.getSeasonInc()));
				holder.seasoninc.setTextColor(context.getResources().getColor(R.color.zero_upration));
			} else {
				holder.seasoninc.setText(GeneralUtil.getMinusUpration(fundInfo.getSeasonInc()));
				holder.seasoninc.setTextColor(context.getResources().getColor(R.color.minus_upration));
			}					
		}catch(Exception e){
			holder.seasoninc.setText("--");
			holder.seasoninc.setTextColor(context.getResources().getColor(R.color.zero_upration));
		}
	}
	 /**
	  * Same thresholds and fallback as the day value, applied to the year growth.
	  */
	 private void setYearIncValue(ViewHolder holder, FundInfo fundInfo) {
		 try{
				if (Double.parseDouble(fundInfo.getYearInc()) > 0.00000001) {
					holder.yearinc.setText(GeneralUtil.getPlusUpration(fundInfo.getYearInc()));
					holder.yearinc.setTextColor(context.getResources().getColor(R.color.plus_upration));
				} else if (Math.abs(Double.parseDouble(fundInfo.getYearInc())) < 0.00000001) {
					holder.yearinc.setText(GeneralUtil.getZeroUpration(fundInfo.getYearInc()));
					holder.yearinc.setTextColor(context.getResources().getColor(R.color.zero_upration));
				} else {
					holder.yearinc.setText(GeneralUtil.getMinusUpration(fundInfo.getYearInc()));
					holder.yearinc.setTextColor(context.getResources().getColor(R.color.minus_upration));
				}					
			}catch(Exception e){
				holder.yearinc.setText("--");
				holder.yearinc.setTextColor(context.getResources().getColor(R.color.zero_upration));
			}
	}
	
		
	/**
	 * Caches a row's child views so that recycled rows skip findViewById; getView stores it as the
	 * row's tag.
	 */
	private final class ViewHolder {
		
		TextView fundname;
		TextView fundcode;
		TextView fundtype;
		TextView navdate;
		TextView netvalue; 
		TextView dayinc;
		TextView seasoninc;
		TextView yearinc; 
		TextView buyflag; 	
		
		TextView incomeunit;
		TextView incomeratio;
		
		TextView issue;
		
		LinearLayout normal; //正常显示部分
		LinearLayout money; //货币基金显示部分
		
	}

}

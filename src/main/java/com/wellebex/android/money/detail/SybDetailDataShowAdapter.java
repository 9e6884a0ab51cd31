/*
 * Binds a list of SybDetailBean records to rows of the syb_listview_item layout. Each row shows
 * the type, the fund name in brackets, the date, the status text, the serial and the redemption
 * status. It also shows an amount whose sign depends on the type and the calling code. appendDate
 * and clean change the same list the caller passed in, then ask the view to refresh.
 */
package com.wellebex.android.money.detail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.android.common.util.GeneralUtil;
import com.ralvira.android.R;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 明细列表展示 Adapter
 */
@SuppressLint("SimpleDateFormat")
public class SybDetailDataShowAdapter extends BaseAdapter {

	Context mContext;

	public List<SybDetailBean> list;

	TextView detailType;
	
	TextView fundNameTV;

	TextView date;

	TextView money;

	TextView kkstatStr;

	TextView kkstat;

	TextView applyserial;

	TextView withdrawflag;

	ImageView rightArrow;

	LayoutInflater inflater;

	public SybDetailDataShowAdapter(Context context,
			List<SybDetailBean> details) {
		super();
		this.mContext = context;
		// The list is kept by reference, so appendDate and clean also change the caller's list.
		this.list = details;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}
	/*
	 * 增加数据
	 */
	public void appendDate(List<SybDetailBean> listTmp)
	{
		// Adds rows to the end and refreshes, so paged loads keep the earlier rows on screen.
		list.addAll(listTmp);
		this.notifyDataSetChanged();
	}
	/*
	 * 清空数据 
	 */
	public void clean()
	{
		
		list.clear();
		this.notifyDataSetChanged();
	}

	@Override
	public SybDetailBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 输出封装
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Always two decimals: 3.456 shows as "3.46" and 0.5 as "0.50".
		DecimalFormat df = new DecimalFormat("#0.00");

		// A new row is inflated on every call and convertView is ignored. The view fields below
		// are overwritten each time and only refer to the row last built.
		LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.syb_listview_item, null);

		detailType = (TextView) layout.findViewById(R.id.detailType);
		
		fundNameTV = (TextView) layout.findViewById(R.id.textView_history_fundName);
		
		date = (TextView) layout.findViewById(R.id.date);

		money = (TextView) layout.findViewById(R.id.money);

		kkstatStr = (TextView) layout.findViewById(R.id.state);

		rightArrow = (ImageView) layout.findViewById(R.id.rightArrow);

		applyserial = (TextView) layout.findViewById(R.id.applyserial);

		withdrawflag = (TextView) layout.findViewById(R.id.withdrawflag);

		SybDetailBean bean = list.get(position);

		String itemDetailType = bean.getDetailType();
		String itemDate = bean.getDate();
		double fee = bean.getMoney();
		String itemKKStat = bean.getKkstat();
		String itemKKStatStr = bean.getKkstatStr();
		String itemCallingCode = bean.getCallingcode();
		String itemApplyserial = bean.getApplyserial();
		// The withdrawflag view is filled from withdrawstat, not from getWithdrawflag.
		String itemWithdrawFlag = bean.getWithdrawstat();
		applyserial.setText(itemApplyserial);
		withdrawflag.setText(itemWithdrawFlag);
		
		detailType.setText(itemDetailType + "");
		
		// The brackets are shown only for a non-empty fund name; otherwise the view keeps its
		// layout text.
		if (!GeneralUtil.isEmpty(bean.getFundName())) {
			fundNameTV.setText("(" + bean.getFundName() + ")");
		}
		
		date.setText(itemDate);
		

		// For "收益" rows only the amount is set, always with a plus sign. The status text and arrow
		// are made visible only for other types.
		if (!"收益".equals(itemDetailType)){
			kkstatStr.setVisibility(TextView.VISIBLE);
			kkstatStr.setText(itemKKStatStr);
			rightArrow.setVisibility(ImageView.VISIBLE);
			// The sign depends on callingcode. 024 and 098 show minus unless the type is 赎回转购, and
			// 020 and 022 show plus. 036, 986 and 赎回转购 show no sign. Any other code hides the
			// amount.
			if (("024".equals(itemCallingCode) || "098".equals(itemCallingCode)) && !"赎回转购".equals(bean.getDetailType())){
				money.setText("-" + df.format(fee));
			}
			else if ("020".equals(itemCallingCode) || "022".equals(itemCallingCode)){
				money.setText("+" + df.format(fee));
			}
			else if ("036".equals(itemCallingCode) || "986".equals(itemCallingCode) || "赎回转购".equals(bean.getDetailType())){
				money.setText(df.format(fee));
			}
			else{
				// Hiding the amount leaves it GONE; nothing in this method sets it visible again.
				money.setVisibility(View.GONE);
			}
		}
		else{
			//标记为+号
			money.setText("+" + df.format(fee));
		}
		return layout;
	}

}

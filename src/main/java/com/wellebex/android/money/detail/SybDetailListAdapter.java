/*
 * Backs a filter list where each row shows an icon, a title and a checked or unchecked mark. Row
 * position indexes both the titles array and a five-entry drawable array, so each title takes the
 * icon at the same index. The row whose title equals index is shown as checked.
 */
package com.wellebex.android.money.detail;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvira.android.R;

/**
 * 高级筛选列表适配器
 */
public class SybDetailListAdapter extends BaseAdapter {
	private Context mContext;
	private String[] titles;
	private String index;
	private Drawable[] drawable;

	public SybDetailListAdapter(Context context, String index, String[] title) {
		mContext = context;
		this.index = index;
		titles = title;
		Drawable detail = mContext.getResources().getDrawable(R.drawable.syb_opt_detail);
		Drawable fqb = mContext.getResources().getDrawable(R.drawable.syb_opt_fqb);
		Drawable sygm = mContext.getResources().getDrawable(R.drawable.syb_opt_sy);
		Drawable sy = mContext.getResources().getDrawable(
				R.drawable.syb_opt_sy);
		Drawable xf = mContext.getResources().getDrawable(R.drawable.syb_opt_xf);
		// Array order is the icon order by position. Positions 2 and 3 both use syb_opt_sy.
		drawable = new Drawable[] { detail, fqb, sygm, sy, xf };
	}

	@Override
	public int getCount() {
		return titles.length;
	}

	@Override
	public Object getItem(int position) {
		return titles[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Views are reused when offered, so every field of the row is set again below to clear
		// values left by an earlier position.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.syb_detail_list, null);
		}

		ImageView img1 = (ImageView) convertView
				.findViewById(R.id.detailLeftImg);
		img1.setImageDrawable(drawable[position]);
		
		TextView tx = (TextView) convertView.findViewById(R.id.detailOptTv);
		tx.setText(titles[position]);
		
		ImageView img2 = (ImageView) convertView
				.findViewById(R.id.detailRightImg);
		// The match uses exact string equality, so a title must equal index character for
		// character to show as checked.
		if(titles[position].equals(index)){
			img2.setImageDrawable(mContext.getResources().getDrawable(R.drawable.syb_detail_checked));
		}else{
			img2.setImageDrawable(mContext.getResources().getDrawable(R.drawable.syb_detail_nocheck));
		}
		return convertView;
	}

}

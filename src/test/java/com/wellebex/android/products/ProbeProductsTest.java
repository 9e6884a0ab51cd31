package com.wellebex.android.products;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.ListView;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.view.View;
import android.view.MotionEvent;

import com.ralvira.android.R;
import com.wellebex.android.AppTestCase;
import com.wellebex.android.common.pullrefresh.PullToRefreshSimpleListView;
import com.wellebex.android.common.pullrefresh.PullToRefreshWebView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ProbeProductsTest extends AppTestCase {

	@Test
	public void probe() {
		launch(true);
		click(R.id.product_tab);
		host.run(2000);
		click(R.id.radioButton2);
		ListView list = ((PullToRefreshSimpleListView) host.top().findViewById(R.id.fundInfoListView)).getRefreshableView();
		list.performItemClick(null, 3, 3);
		host.run(2000);
		System.out.println("TOP " + host.top());
		for (int id : new int[] {R.id.textView_navibar_title, R.id.textView_fundType, R.id.textView_updateDate, R.id.textView_netValue, R.id.textView_dailyIncome, R.id.textView_fundRank, R.id.textView_yearIncome, R.id.textView_startLimit, R.id.textView_foundDate, R.id.textView_applyConfirm, R.id.textView_riskRanking, R.id.textView_fundcurve_5daynav}) {
			System.out.println("TXT " + text(id));
		}
		View chart = host.top().findViewById(R.id.fundChartItemView);
		System.out.println("CHART " + chart.getWidth() + "x" + chart.getHeight());
		System.out.println("DRAW " + draw(chart));
		ListAdapter five = ((ListView) host.top().findViewById(R.id.listView_fundcurve_5daynav)).getAdapter();
		System.out.println("FIVE " + five.getCount() + " " + five.getItem(0));
		click(R.id.radioButton_3month);
		host.run(1500);
		System.out.println("DRAW3 " + draw(chart));
		click(R.id.radioButton_allmonth);
		host.run(1500);
		System.out.println("DRAWALL " + draw(chart));
	}

	private static List<String> draw(View v) {
		final List<String> texts = new ArrayList<String>();
		v.draw(new Canvas(Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				texts.add(text);
			}
		});
		return texts;
	}
}

package com.wellebex.android.assets;

import static org.robolectric.Shadows.shadowOf;

import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ListView;

import com.ralvira.android.R;
import com.wellebex.android.AppTestCase;

import org.junit.Test;

public class ProbeAssetsTest extends AppTestCase {
	@Test
	public void probe() {
		launch(true);
		System.out.println("TOP " + host.top() + " dialog=" + dialogMessage());
		login("110101198503070013", "135790");
		System.out.println("TOP " + host.top() + " dialog=" + dialogMessage());
		host.top().findViewById(R.id.asset_tab).performClick();
		host.run(2000);
		System.out.println("checked " + ((RadioButton) host.top().findViewById(R.id.asset_tab)).isChecked());
		for (int id : new int[] {R.id.customNameTV, R.id.handsetTV, R.id.totalCapitalTV, R.id.fundAssetTV, R.id.moneyAssetTV, R.id.availableAssetTV, R.id.totalincomeTV, R.id.totaldayincomeTV, R.id.transitAmountTV, R.id.wfsyTV}) {
			TextView t = (TextView) host.top().findViewById(id);
			System.out.println("V " + (t == null ? null : t.getText()));
		}
		click(R.id.relativeLayout_navibar_rightbutton);
		host.run(2000);
		System.out.println("TOP " + host.top());
		ListView l = (ListView) host.top().findViewById(R.id.list);
		System.out.println("list " + (l == null ? null : l.getAdapter().getCount()));
		System.out.println("toast " + lastToast());
	}
}

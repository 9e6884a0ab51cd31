package com.wellebex.android.home;

import com.ralvira.android.R;
import com.wellebex.android.AppTestCase;
import com.wellebex.android.base.BaseApplication;
import org.junit.Test;

public class HomeProbeTest extends AppTestCase {
	@Test
	public void probe() {
		launch(true);
		host.run(1500);
		System.out.println("PROBE top=" + host.top() + " session=" + BaseApplication.getSessionMap());
		System.out.println("PROBE name=" + text(R.id.moneyName_textView) + " ratio=" + text(R.id.textView_sevenDaysRatio) + " unit=" + text(R.id.textView_bankRate) + " t20=" + text(R.id.textView20) + " date=" + text(R.id.home_netadate) + " toast=" + lastToast());
	}
}

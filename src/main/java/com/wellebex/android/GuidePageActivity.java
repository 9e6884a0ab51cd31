/*
 * Shows the guide layout and wires its enter button so that one tap opens the "main" page with tab
 * "0" selected and then finishes this activity, so going back does not return to the guide.
 */
package com.wellebex.android;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.wellebex.android.base.BaseActivity;
import com.wellebex.android.common.util.GeneralUtil;
import com.ralvira.android.R;

import org.json.JSONObject;

public class GuidePageActivity extends BaseActivity {
	private Button button_enterprogram;
	@Override
	public void renderContentView(Bundle savedInstanceState,
			JSONObject pageParamsJson) {
		setContentView(R.layout.guidepage_activity_layout);
		init();
		
	}
	private void init(){
		button_enterprogram = (Button)findViewById(R.id.button_enterprogram);
		button_enterprogram.setOnClickListener(new Button.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				JSONObject pageParam = new JSONObject();
				try {
					pageParam.put("tabbarselected", "0");
				} catch (Exception e) {
					// If building the params fails, the page still opens, just with null params
					// instead of a partly filled object.
					pageParam = null;
				}
				GeneralUtil.openPage(GuidePageActivity.this, "main", pageParam);
				GuidePageActivity.this.finish();
			}
		});
	}
	
	

}

/*
 * Screen with only a title bar: it sets the shared layout, registers the screen, shows the
 * activity title in tv_title and makes the back button finish.
 */
package cn.seldebex;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * 只有标题栏（返回、标题）的界面；标题取自清单中的 android:label。
 */
public class PlainActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plain);
		allActivity.add(this);
		((TextView) findViewById(R.id.tv_title)).setText(getTitle());
		findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}

/*
 * Stand-in for the marketing-circle library (cn.friendslibrary), which no registry serves: under its title bar
 * it lists the titles of the articles that its "url" returns for its "agentId".
 */
package cn.friendslibrary.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.seldebex.http.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecyclerViewExampleActivity extends Activity {
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView title = new TextView(this);
		title.setText(getIntent().getStringExtra("title"));
		title.setGravity(Gravity.CENTER);
		title.setPadding(0, 24, 0, 24);
		title.setTextColor(Color.parseColor(getIntent().getStringExtra("title_color")));
		title.setBackgroundColor(Color.parseColor(getIntent().getStringExtra("ALLCOlOR")));
		layout.addView(title);
		ListView list = new ListView(this);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		list.setAdapter(adapter);
		layout.addView(list);
		setContentView(layout);
		new ArticleTask().execute(getIntent().getStringExtra("url"), getIntent().getStringExtra("agentId"));
	}

	class ArticleTask extends AsyncTask<String, Integer, List<String>> {

		@Override
		protected List<String> doInBackground(String... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("agentId", params[1]);
			try {
				JSONArray articles = new JSONObject(HttpRequest.getResponse(params[0], map)).getJSONArray("ordersInfo");
				List<String> titles = new ArrayList<String>();
				for (int i = 0; i < articles.length(); i++) {
					titles.add(articles.getJSONObject(i).getString("title"));
				}
				return titles;
			} catch (Exception e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(List<String> titles) {
			if (titles == null) {
				Toast.makeText(RecyclerViewExampleActivity.this, "获取文章失败", Toast.LENGTH_SHORT).show();
			} else {
				adapter.addAll(titles);
			}
		}
	}
}

/*
 * Before each test, stores a logged-in user's preferences and opens MainActivity, then checks that
 * the home tiles start the expected screens with the expected titles and URLs, that the share tile
 * switches tabs and that back returns home.
 */
package cn.seldebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.widget.TextView;

import cn.seldebex.fragment.Fragment_one;
import cn.seldebex.fragment.Fragment_two;
import cn.seldebex.fragment.MainT1Fragment;
import cn.seldebex.fragment.MainT4Fragment;
import cn.seldebex.web.WebcViewActivity;

import com.meiqia.meiqiasdk.activity.MQConversationActivity;

import org.junit.Before;
import org.junit.Test;

/** The home tab: MainActivity, its home fragment and the tiles of Fragment_one and Fragment_two. */
public class HomeTest extends AppTestBase {
	private MainActivity main;

	@Before
	public void setUp() {
		// merId M001 reappears in the tile URLs, and loginId 13812345678 reappears in the chat id
		// as 138-1234-5678.
		pos("loginId", "13812345678", "merName", "张三", "merId", "M001");
		main = open(MainActivity.class);
	}

	private Intent tile(int id) {
		// Null when the click starts no activity.
		return clickStarts(main.findViewById(id));
	}

	private void assertScreen(int id, Class<?> screen, String title, String extSysId) {
		Intent intent = tile(id);
		// A missing Intent is reported by the tile's resource name, for example main_yue.
		assertNotNull("tile " + main.getResources().getResourceEntryName(id), intent);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		assertEquals(title, intent.getStringExtra("title"));
		// The URL is only checked where an external system id is given; its agentId is fixed at
		// 1001 and merId comes from setUp.
		if (extSysId != null) {
			assertTrue(intent.getStringExtra("url").endsWith("extSysLogin?agentId=1001&merId=M001&extSysId=" + extSysId));
		}
	}

	@Test
	public void opensOnHomeWithBothChildFragments() {
		MainT1Fragment home = (MainT1Fragment) main.getSupportFragmentManager().findFragmentById(R.id.main_viewArea);
		assertTrue(home.getChildFragmentManager().findFragmentById(R.id.home_one) instanceof Fragment_one);
		assertTrue(home.getChildFragmentManager().findFragmentById(R.id.home_two) instanceof Fragment_two);
		// This green text colour marks the selected bottom tab.
		assertEquals(Color.parseColor("#37cb35"), ((TextView) main.findViewById(R.id.main_t1_text)).getCurrentTextColor());
	}

	@Test
	public void fragmentOneTilesOpenTheirScreens() {
		assertScreen(R.id.main_yue, Statistics_Activity.class, null, null);
		assertScreen(R.id.main_fanyong, EarningPowerAcitivty.class, null, null);
		assertScreen(R.id.main_jifen, WebViewActivity.class, "鼓励金", "0040");
		assertScreen(R.id.main_chongzhi, WebcViewActivity.class, "彩票", "0032");
		assertScreen(R.id.main_zhuanzhang, PayListActivity.class, null, null);
		assertScreen(R.id.main_yiyuanduobao, WebcViewActivity.class, "自己借", "0020");
		assertScreen(R.id.main_huankuan1, CardsettingActivity.class, "信用卡申请", null);
		Intent chat = tile(R.id.main_jifenshangcheng);
		// The chat tile passes the user's dashed phone number as the customized id.
		assertEquals(MQConversationActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("138-1234-5678", chat.getStringExtra(MQConversationActivity.CUSTOMIZED_ID));
	}

	@Test
	public void fragmentTwoTilesOpenTheirScreens() {
		assertScreen(R.id.main_1, MyToZhuanZhangActivity.class, null, null);
		assertScreen(R.id.main_2, WebViewActivity.class, "征信查询", null);
		assertScreen(R.id.main_3, WebViewActivity.class, "手机充值", "0001");
		assertScreen(R.id.main_4, WebViewAct.class, "门店登记", "0017");
		assertScreen(R.id.main_5, TradingActivity.class, null, null);
		assertScreen(R.id.main_6, ScoreDetailsAcitivty.class, null, null);
		assertScreen(R.id.main_7, DailiActivity.class, null, null);
		assertScreen(R.id.main_8, WebViewActivity.class, "自己借", "0020");
		assertScreen(R.id.main_9, TradingActivity.class, null, null);
	}

	@Test
	public void shareTileShowsTheShareTabAndBackReturnsHome() {
		// This tile changes the fragment in main_viewArea instead of starting an activity, so it
		// is clicked directly rather than through clickStarts.
		assertTrue(main.findViewById(R.id.main_zhuanzhang1).performClick());
		idle();
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_viewArea) instanceof MainT4Fragment);
		assertEquals(Color.parseColor("#37cb35"), ((TextView) main.findViewById(R.id.main_t2_text)).getCurrentTextColor());
		// Back from the share tab returns to the home fragment and selects its tab again instead
		// of finishing the activity.
		main.onBackPressed();
		idle();
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_viewArea) instanceof MainT1Fragment);
		assertEquals(Color.parseColor("#37cb35"), ((TextView) main.findViewById(R.id.main_t1_text)).getCurrentTextColor());
	}

	@Test
	public void plainScreenShowsItsTitleAndGoesBack() {
		PayListActivity screen = open(PayListActivity.class);
		assertEquals("收款记录", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
		// button1 acts as the back button and finishes the screen.
		screen.findViewById(R.id.button1).performClick();
		assertTrue(screen.isFinishing());
	}
}

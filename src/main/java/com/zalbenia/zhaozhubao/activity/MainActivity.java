/*
 * Hosts three tab fragments (home, diamond, me) in the show_layout container and switches between
 * them. Each fragment is created and added the first time its tab is shown; after that, switching
 * only hides and shows. Every tab change, from a click, from selectTab or from a JumpViewEvent,
 * goes through onClick, which shows the fragment and then calls updateTabUi to restyle the bar and
 * record currentTab. EventBus events can log the user out and close the screen, or jump to a tab.
 * The back key first collapses the diamond panels, then returns to home, then exits on a second
 * press within two seconds.
 */
package com.zalbenia.zhaozhubao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalbenia.zhaozhubao.AppApplication;
import com.zalbenia.zhaozhubao.R;
import com.zalbenia.zhaozhubao.bean.event.FinishViewEvent;
import com.zalbenia.zhaozhubao.bean.event.JumpViewEvent;
import com.zalbenia.zhaozhubao.bean.event.RefreshEvent;
import com.zalbenia.zhaozhubao.fragment.DiamondFragment;
import com.zalbenia.zhaozhubao.fragment.HomeFragment;
import com.zalbenia.zhaozhubao.fragment.MeFragment;
import com.zalbenia.zhaozhubao.util.CrashReporter;
import com.zalbenia.zhaozhubao.util.ToastUtils;

import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

public class MainActivity extends FragmentActivity implements View.OnClickListener {
	public final static int TAB_HOME_INDEX = 0;
	public final static int TAB_DIAMOND_INDEX = 1;
	public final static int TAB_ME_INDEX = 2;
	private HomeFragment homeFragment;
	private DiamondFragment diamondFragment;
	private MeFragment meFragment;
	/**
	 * One-shot flag that showDiamondTab consumes: the next time it runs, the select panel expands
	 * and the flag resets to false.
	 */
	public boolean diamondRefreshPending;
	/**
	 * Indexed by tab index 0–2 and kept in line with tabIds, selectedIcons, normalIcons and
	 * tabTitles, so all of these arrays must keep the same length.
	 */
	private ImageView[] tabIconViews = new ImageView[3];
	private TextView[] tabLabelViews = new TextView[3];
	private LinearLayout bottomMenu;
	public int[] tabIds = { R.id.home_tab01, R.id.home_tab02, R.id.home_tab03 };
	/**
	 * Only updateTabUi sets this; onKeyDown reads it to decide what the back key does.
	 */
	private int currentTab;
	// 底部导航图标
	private int[] selectedIcons = { R.mipmap.tab_duobao_sel,
			R.mipmap.tab_task_sel, R.mipmap.tab_personal_sel };
	private int[] normalIcons = { R.mipmap.tab_duobao, R.mipmap.tab_task,
			R.mipmap.tab_personal };
	// 底部导航标题
	private int[] tabTitles = { R.string.main_tab_home,
			R.string.main_diamond_title, R.string.main_tab_me };

	/**
	 * Starts at 0, so the first back press on the home tab always shows the exit toast.
	 */
	private long lastBackPressTime = 0;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getClass().getSimpleName());
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_main);
		EventBus.getDefault().register(this);
		initTabs();

		// Turns off the analytics library's automatic activity timing and its crash capture. Page
		// timing is still reported by hand in onResume and onPause.
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.setCatchUncaughtExceptions(false);
	}

	/**
	 * 退出登录
	 * 
	 * @param finishViewEvent
	 */
	public void onEventMainThread(FinishViewEvent finishViewEvent) {
		try {
			// Clears the account, the user and the cart count on the application singleton, then
			// closes this screen.
			if (finishViewEvent.getmViewType() == FinishViewEvent.MAIN_VIEW) {
				AppApplication.getInstance().logoutAccount();
				AppApplication.getInstance().logoutUser();
				AppApplication.getInstance().setShoppingCarCount(0);
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
			CrashReporter.reportException(MainActivity.this, e);
		}
	}

	/**
	 * 跳转
	 */
	public void onEventMainThread(JumpViewEvent event) {
		try {
			if (event.getmViewType() == JumpViewEvent.HOME_FRAGMENT_TYPE) {
				selectTab(TAB_HOME_INDEX);
			} else if (event.getmViewType() == JumpViewEvent.DIAMOND_FRAGMENT_TYPE) {
				selectTab(TAB_DIAMOND_INDEX);
			} else if (event.getmViewType() == JumpViewEvent.ME_FRAGMENT_TYPE) {
				selectTab(TAB_ME_INDEX);
			}
		} catch (Exception e) {
			e.printStackTrace();
			CrashReporter.reportException(MainActivity.this, e);
		}
	}

	/**
	 * Binds the three tab views, then sets the startup order: the diamond fragment is created
	 * first, then selectTab(ME) adds the me fragment and posts its refresh, then selectTab(HOME)
	 * adds home and leaves it visible. All three fragments end up added, with home selected.
	 */
	private void initTabs() {
		bottomMenu = (LinearLayout) this.findViewById(R.id.menu_bottom);
		for (int i = 0; i < normalIcons.length; i++) {
			View tabView = this.findViewById(tabIds[i]);
			tabView.setOnClickListener(this);

			ImageView iconImageView = (ImageView) tabView
					.findViewById(R.id.tab_imageView);

			iconImageView.setImageResource(normalIcons[i]);
			tabIconViews[i] = iconImageView;
			TextView textView = (TextView) tabView
					.findViewById(R.id.tab_textView);
			textView.setText(tabTitles[i]);
			tabLabelViews[i] = textView;
		}

		// 快速加载第二个tab
		showDiamondTab();
		
		// 默认首先显示个人
		selectTab(TAB_ME_INDEX);
		// 再加载首页
		selectTab(TAB_HOME_INDEX);
	}

	/**
	 * index must be 0–2, or the tabIds lookup throws. performClick routes through onClick, so the
	 * fragment and the tab styling change together.
	 */
	public void selectTab(int index) {
		View view = this.findViewById(tabIds[index]);
		view.performClick();
	}

	/**
	 * Resets every tab to its normal icon and colour, then highlights the tab whose view id
	 * matches and stores its index in currentTab. An id that matches no tab leaves all tabs
	 * unselected and currentTab unchanged.
	 */
	public void updateTabUi(int id) {
		for (int i = 0; i < tabIconViews.length; i++) {
			tabIconViews[i].setImageResource(normalIcons[i]);
			tabLabelViews[i].setTextColor(getResources().getColor(
					R.color.default_font));
			if (id == tabIds[i]) {
				currentTab = i;
				tabIconViews[i].setImageResource(selectedIcons[i]);
				tabLabelViews[i].setTextColor(getResources().getColor(
						R.color.login_line_color));
			}
			// This check is inside the loop, so selecting Me posts the refresh event once per tab,
			// three times in all.
			if (id == tabIds[TAB_ME_INDEX]) {
				EventBus.getDefault().post(
						new RefreshEvent(RefreshEvent.ME_FRAGMENT_TYPE));
			}
		}
		if (diamondFragment != null) {
			diamondFragment.setEnterCarVisible(View.GONE);
		}
	}

	/**
	 * If home is already visible, nothing happens. When an existing hidden fragment is shown
	 * again, its title bar gets the current cart count.
	 */
	private void showHomeTab() {
		if (homeFragment == null) {
			homeFragment = new HomeFragment();
			addFragment(homeFragment);
			showFragment(homeFragment);
		} else if (homeFragment.isHidden()) {
			showFragment(homeFragment);
			// 首页列表选中
			homeFragment.titleView.setCartCount(AppApplication.getInstance()
					.getShoppingCarCount());

		}
	}

	public void showDiamondTab() {
		if (diamondFragment == null) {
			diamondFragment = new DiamondFragment();
			// A fragment that has not been added yet reports isHidden() as false, so a newly
			// created fragment is always added and shown.
			if (!diamondFragment.isHidden()) {
				addFragment(diamondFragment);
				showFragment(diamondFragment);
			}
		} else if (diamondFragment.isHidden()) {
			showFragment(diamondFragment);
			// 列表选中
			diamondFragment.titleView.setCartCount(AppApplication.getInstance()
					.getShoppingCarCount());
		}

		// Runs after the fragment exists, so a pending expand also applies to a fragment created
		// in this call.
		if(diamondRefreshPending) {
			diamondFragment.setSelectExpanded(true);
			diamondRefreshPending = false;
		}
	}

	private void showMeTab() {
		if (meFragment == null) {
			meFragment = new MeFragment();
			if (!meFragment.isHidden()) {
				addFragment(meFragment);
				showFragment(meFragment);
			}
		} else if (meFragment.isHidden()) {
			showFragment(meFragment);
			// 个人中心列表选中
			meFragment.titleView.setCartCount(AppApplication.getInstance()
					.getShoppingCarCount());
		}
	}

	public DiamondFragment getDiamondFragment() {
		return diamondFragment;
	}

	public void showBottomMenu() {
		bottomMenu.setVisibility(View.VISIBLE);
	}

	public void hideBottomMenu() {
		bottomMenu.setVisibility(View.GONE);
	}

	/**
	 * commit() is asynchronous. The add and the show that follows are separate transactions that
	 * run in the order they were queued.
	 */
	private void addFragment(Fragment fragment) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.add(R.id.show_layout, fragment);
		ft.commit();
	}

	public void removeFragment(Fragment fragment) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.remove(fragment);
		ft.commit();
	}

	/**
	 * Hides every fragment that exists and shows the target in one transaction, so only one tab's
	 * content is ever visible.
	 */
	private void showFragment(Fragment fragment) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

		if (homeFragment != null) {
			ft.hide(homeFragment);
		}

		if (diamondFragment != null) {
			ft.hide(diamondFragment);
		}

		if (meFragment != null) {
			ft.hide(meFragment);
		}

		ft.show(fragment);

		// Allows the commit after the activity state has been saved, where commit() would throw;
		// the catch is that the change may be lost on restore.
		ft.commitAllowingStateLoss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_tab01:
			showHomeTab();
			break;
		case R.id.home_tab02:
			showDiamondTab();
			// showDiamondTab always leaves diamondFragment set, so this call cannot meet null.
			// Loading starts only after the fragment is shown.
			diamondFragment.loadIfEmpty();
			break;
		case R.id.home_tab03:
			showMeTab();
			break;
		default:
			break;
		}
		// Runs for every click, including ids that match no tab.
		updateTabUi(v.getId());
	}

	/**
	 * 重写onBackPressed方法后,去掉了原有返回键的Back操作，模拟了Home键
	 */
	@Override
	public void onBackPressed() {
		// Sends the user to the home screen instead of closing this activity, which stays in its
		// task.
		Intent i = new Intent(Intent.ACTION_MAIN);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.addCategory(Intent.CATEGORY_HOME);
		startActivity(i);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Open sort or select panels on the diamond tab take the first press: both panels
			// collapse and the key is consumed.
			if (currentTab == TAB_DIAMOND_INDEX && (diamondFragment.sortExpanded||diamondFragment.selectExpanded)) {
				diamondFragment.setSelectExpanded(false);
				diamondFragment.setSortExpanded(false);
				return true;
			} else {
				if (currentTab != TAB_HOME_INDEX) {
					showHomeTab();
					updateTabUi(tabIds[TAB_HOME_INDEX]);
					// Any non-home tab switches back to home and returns false, without reaching
					// the exit check.
					return false;
				} else {
					// Example: a press at t sets lastBackPressTime to t and shows the toast. A
					// press at t+1500 gives 1500 ≤ 2000, so finish() runs. A press at t+2500 only
					// shows the toast again.
					long nowBackPressTime = System.currentTimeMillis();
					if (nowBackPressTime - lastBackPressTime > 2000) {
						ToastUtils.showShortRes(this,
								R.string.common_exit_again, 2);
						lastBackPressTime = nowBackPressTime;
						return true;
					} else {
						finish();
					}
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}

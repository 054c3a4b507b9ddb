/*
 * First-run guide: a ViewPager over four full-size drawables, a row of indicator views whose
 * selected state follows the current page, and an enter button shown only on the last page. Views
 * are injected by AndroidAnnotations, so initView runs once they exist, and enter saves the
 * first-open flag before handing navigation to SplashActivity.
 */
package com.ixsarex.idook.base;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixsarex.idook.R;
import com.ixsarex.idook.utils.SharedPreferencesUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 首次打开的引导页: 四页图片和指示点, 最后一页显示进入按钮
 */
@EActivity(R.layout.guide)
public class GuideActivity extends BaseActivity {
	/**
	 * Page count and order come from this array; its last index decides when the enter button
	 * appears.
	 */
	private static final int[] PAGES = { R.drawable.welcome_01, R.drawable.welcome_02,
			R.drawable.welcome_03, R.drawable.welcome_04 };

	@ViewById(R.id.guide_viewpager)
	ViewPager mViewPager;
	@ViewById(R.id.guide_viewpager_select_layout)
	LinearLayout mSelectLayout;
	@ViewById(R.id.guide_viewpager_action)
	Button mActionBtn;

	@Override
	public void initArgs() {

	}

	@AfterViews
	public void initView() {
		mViewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return PAGES.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Each page object is the ImageView itself, so an identity check is enough.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView imageView = new ImageView(GuideActivity.this);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				imageView.setImageResource(PAGES[position]);
				container.addView(imageView);
				return imageView;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectPage(position);
			}
		});
		// The listener only fires on page changes, so the first page is marked by hand.
		selectPage(0);
	}

	void selectPage(int position) {
		// Indicators match by index: child i stands for page i, and children beyond the page count
		// are never selected.
		for (int i = 0; i < mSelectLayout.getChildCount(); i++) {
			mSelectLayout.getChildAt(i).setSelected(i == position);
		}
		mActionBtn.setVisibility(position == PAGES.length - 1 ? View.VISIBLE : View.GONE);
	}

	/**
	 * 进入: 记下已打开过, 然后按闪屏的规则跳转
	 */
	@Click(R.id.guide_viewpager_action)
	public void enter() {
		// Saved before navigating; finish then removes the guide from the back stack.
		SharedPreferencesUtil.setFirstOpen(false);
		SplashActivity.gotoNext();
		finish();
	}

	@Override
	public void clear() {

	}
}

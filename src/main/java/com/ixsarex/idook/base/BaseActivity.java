/*
 * Base activity for the app: it drops the title bar, records itself in BaseApplication's activity
 * stack from creation to destruction, and handles page navigation with fragments. add pushes a
 * page by replacing the container in a back-stack transaction and keeps mFragmentStack in step.
 * remove pops both together and ends the activity on its last page. addInTab switches bottom tabs
 * by attaching and detaching fragments, tracked in mTabCurrentFragment. Subclasses supply
 * initArgs, run during onCreate, and clear, run during onDestroy. BaseJsonHandler gives HTTP
 * callbacks a shared check that sends users whose response fails CommonUtil.checkUser to logout or
 * to the login screen.
 */
package com.ixsarex.idook.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import com.baidu.android.pushservice.PushManager;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.ixsarex.idook.R;
import com.ixsarex.idook.manager.UserManager;
import com.ixsarex.idook.mode.response.BaseResponse;
import com.ixsarex.idook.share.WrapQQ;
import com.ixsarex.idook.utils.AppShortCutUtil;
import com.ixsarex.idook.utils.CommonUtil;
import com.ixsarex.idook.utils.LogUtil;
import com.ixsarex.idook.utils.SharedPreferencesUtil;
import com.ixsarex.idook.utils.ViewServer;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 * 所有Activity基类
 *
 */
public abstract class BaseActivity extends FragmentActivity {
	/**
	 * Mirror of the pages pushed by add, in push order. getTopFragment reads its last element, and
	 * remove uses its size to decide whether to pop or finish.
	 */
	public ArrayList<Fragment> mFragmentStack = new ArrayList<Fragment>();
	public int mRootId;
	public int mRootFragmentId;
	/**
	 * The tab fragment last shown by addInTab, or null before the first tab is shown.
	 */
	Fragment mTabCurrentFragment;
	FragmentManager mFragmentManager;

	/* (non-Javadoc)
	 * @see android.support.v4.app.FragmentActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before any content is set, so subclasses call
		// setContentView only after this super call.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mFragmentManager = getSupportFragmentManager();
		// addStack also points BaseApplication.mCurrentActivity at this activity, which static
		// helpers such as ShareSettingFragment.add cast back to BaseActivity.
		BaseApplication.addStack(this);
		LogUtil.d("--onCrete::"+this);
		initArgs();
		
		ViewServer.get(this).addWindow(this);
	}

	//求fragment
	public Fragment getFragmentByTag(String tag) {
		return mFragmentManager.findFragmentByTag(tag);
	}

	/**
	 *  增加新页
	 * @param containerViewId 插入的容器id
	 * @param newFragment 要添加的目标fragment
	 * @param tag 添加的tag标识
	 */
	public void add(int containerViewId, Fragment newFragment, String tag) {
		add(containerViewId, newFragment, tag, true);
	}

	/**
	 * 增加新页面
	 * @param containerViewId 插入的容器id
	 * @param newFragment 要添加的目标fragmnet
	 * @param tag 添加的tag标签
	 * @param isAnimation 是否使用动画
	 */
	public void add(int containerViewId, Fragment newFragment, String tag,
			boolean isAnimation) {
		LogUtil.d("add Activity=="+this+"fragment=="+newFragment);
		FragmentTransaction ft = mFragmentManager.beginTransaction();
		// The first page pushed into an empty stack appears without sliding; from the second page
		// on, the push and pop animations are used.
		if (isAnimation && mFragmentStack.size() > 0) {
			ft.setCustomAnimations(R.anim.push_in_right, R.anim.push_out_left,
					R.anim.push_in_left, R.anim.push_out_right);
		}
		ft.replace(containerViewId, newFragment, tag);

		// This back-stack entry lets remove undo the replace with popBackStack.
		ft.addToBackStack(null);
		// commit only schedules the transaction, but the mirror is updated at once, so
		// getTopFragment sees the new page right away.
		mFragmentStack.add(newFragment);
		ft.commit();
	}

	/**
	 * 底部tab插入新的页面
	 * @param containerViewId 插入的容器id
	 * @param newFragment 要添加的目标fragment
	 * @param tag 添加的tag标识
	 */
	public void addInTab(int containerViewId, Fragment newFragment, String tag) {
		FragmentTransaction ft = mFragmentManager.beginTransaction();
		LogUtil.d("addInTab newFragment=="+newFragment);
		// Without a login, the fragment is neither added nor made current; the login screen opens
		// and the shown tab stays as it was.
		if(newFragment instanceof NeedLoginFragment && !BaseApplication.checkLogin()){
			LoginActivity.show(false);
		}else{
		    LogUtil.d("addInTab isDetached=="+newFragment.isDetached()); 
			LogUtil.d("addInTab isRemoving=="+newFragment.isRemoving()); 
			LogUtil.d("addInTab isAdded=="+newFragment.isAdded()); 
			
			// A tab that was detached earlier is reattached and keeps its state. Otherwise it is
			// added to mRootFragmentId only if not yet added, so showing the current tab again
			// adds nothing.
			if (newFragment.isDetached() && !newFragment.isRemoving()) {
				ft.attach(newFragment);
				LogUtil.d("addInTab mTabCurrentFragment=="+mTabCurrentFragment);    
			} else {
				if(!newFragment.isAdded()){
					ft.add(mRootFragmentId, newFragment, tag);
				}
				LogUtil.d("addInTab add isAdded=="+newFragment.isAdded()); 
			}
			
			// The old tab is detached rather than removed so that the attach branch above can
			// reuse it later. A tab selected again while shown stays attached.
			if(mTabCurrentFragment!=null && mTabCurrentFragment!=newFragment){
				ft.detach(mTabCurrentFragment);
			}
			mTabCurrentFragment = newFragment;
			ft.commit();
			LogUtil.d("addInTab commit isAdded=="+newFragment.isAdded());  
		}
	}

	/**
	 * 移除一页
	 * @param containerViewId
	 * @param fragment
	 */
	public void remove(int containerViewId, Fragment fragment) {
		// IndexActivity always pops, even its last page. Other activities pop only while more than
		// one page is mirrored; with one page left (size 1), the whole activity finishes instead.
		if (this instanceof IndexActivity) {
			mFragmentManager.popBackStack();
			mFragmentStack.remove(fragment);
		} else {
			if (mFragmentStack.size() > 1) {
				mFragmentManager.popBackStack();
				mFragmentStack.remove(fragment);
				
			} else {
				finish();
			}
		}

	}

	/**
	 * @return 获取堆栈顶上的fragment
	 */
	public BaseFragment getTopFragment() {
		// Null when nothing has been pushed; the cast throws if the top page isn't a BaseFragment.
		return (BaseFragment) (mFragmentStack != null && mFragmentStack.size()>0 ? mFragmentStack
				.get(mFragmentStack.size() - 1) : null);
	}
	
	/**
	 * 退出当前用户
	 */
	public void logout(){
		// The server logout receives mUid before clearCache sets it to null, so this call must
		// stay ahead of clearCache.
		UserManager.getInstance().logoutAction(BaseApplication.mUid);
		AppShortCutUtil.deleteShortCut(BaseApplication.mContext, SplashActivity.class);
		finish();
		clearCache();
		LoginActivity.show(false);
		PushManager.stopWork(BaseApplication.mContext);
	}

	/* (non-Javadoc)
	 * @see android.support.v4.app.FragmentActivity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtil.d("--BaseActivity requestCode=="+requestCode+"--resultCode=="+resultCode+"this::"+this);
		super.onActivityResult(requestCode, resultCode, data);
		LogUtil.d("--BaseActivity after super requestCode=="+requestCode+"--resultCode=="+resultCode+"this::"+this);
		// QQ分享的回调
		if (requestCode == 10103 && resultCode == Activity.RESULT_OK){
			WrapQQ.getInstance().activityResult(data);
		}
	}

	public abstract void initArgs();

	public abstract void clear();
	
	/**
	 * Drops the in-memory session kept in BaseApplication, then the account saved by
	 * SharedPreferencesUtil.
	 */
	public void clearCache(){
        BaseApplication.clear();
        SharedPreferencesUtil.clearAccount();
    }
	
	/* (non-Javadoc)
	 * @see android.support.v4.app.FragmentActivity#onStart()
	 */
	@Override
	protected void onStart() {
		LogUtil.d("--onStart::"+this);
		super.onStart();
	}

	/* (non-Javadoc)
	 * @see android.support.v4.app.FragmentActivity#onResume()
	 */
	@Override
	protected void onResume() {
		LogUtil.d("--onResume::"+this);
		super.onResume();
		MobclickAgent.onResume(this);
	}

	/* (non-Javadoc)
	 * @see android.support.v4.app.FragmentActivity#onPause()
	 */
	@Override
	protected void onPause() {
		LogUtil.d("--onPause::"+this);
		MobclickAgent.onPause(this);
		super.onPause();
	}

	/* (non-Javadoc)
	 * @see android.support.v4.app.FragmentActivity#onStop()
	 */
	@Override
	protected void onStop() {
		LogUtil.d("--onStop::"+this);
		super.onStop();
	}
	
	/* (non-Javadoc)
	 * @see android.support.v4.app.FragmentActivity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		LogUtil.d("--onDestroy::"+this);
		// Subclass cleanup runs before this activity leaves the stack. removeStack then points
		// mCurrentActivity at the activity below, or at null if none is left.
		clear();
		BaseApplication.removeStack(this);
		super.onDestroy();
		ViewServer.get(this).removeWindow(this);
	}
	
	
	/**
	 * 对非200 错误code处理
	 *
	 * @param <T>
	 */
	public abstract class BaseJsonHandler<T>extends BaseJsonHttpResponseHandler<T> {
    
        @Override
        public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, T response) {
            // response is cast to BaseResponse, so T must be a BaseResponse type. A signed-in user
            // is logged out; otherwise only the login screen opens. Subclasses that override
            // onSuccess must call super to keep this check.
            if(CommonUtil.checkUser((BaseResponse)response)){
                if( BaseApplication.checkLogin()){
                    logout();
                }else{
                    LoginActivity.show(false);
                }
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                String rawJsonData, T errorResponse) {
            // Every failure shows the same long toast, whatever the status code.
            BaseApplication.showToast("数据请求异常");
        }
        
        @Override
        public void onStart() {
            super.onStart();
            LogUtil.d("onStart showloading::"+this);
        }
	}
	

}

/*
 * Hosts the publish flow in a single fragment container. Started without an id it opens an empty
 * publish form, and with an existing id it opens an edit form. The static show method starts it
 * from whichever activity is current. Back-key handling walks the fragment stack so that album
 * picking and the publish form can step in before the screen is left.
 */
package com.ixsarex.idook.active;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;
import com.ixsarex.idook.R;
import com.ixsarex.idook.base.BaseActivity;
import com.ixsarex.idook.base.BaseApplication;

public class ActivePublishActivity extends BaseActivity{
    
	private RelativeLayout mRootLayout;
	Handler mHandler;
	String  activeId;

	/**
	 * Passing null or an empty string gives the publish form, because onCreate checks the extra
	 * with TextUtils.isEmpty.
	 */
	public static void show(String activeId) {
		Intent intent = new Intent(BaseApplication.mCurrentActivity, ActivePublishActivity.class);
        intent.putExtra("active_id", activeId);
		BaseApplication.mCurrentActivity.startActivity(intent);
		BaseApplication.mCurrentActivity.overridePendingTransition(R.anim.push_in_right, R.anim.push_out_right);
	}
	
    @Override
	public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_activity);
		mHandler = new Handler();
		
		mRootLayout = (RelativeLayout) findViewById(R.id.fragment_activity_root);
		// The root layout's id is the container that every fragment of this activity is added to.
		mRootFragmentId = mRootLayout.getId();

        if(getIntent() != null){
            activeId = getIntent().getStringExtra("active_id");
        }
        
        if(TextUtils.isEmpty(activeId)){
            ActivePublishFragment.add(mRootFragmentId);
        }else{
            ActiveEditFragment.add(mRootFragmentId, activeId);
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this, "e传单发布", "e传单发布");
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
    }
    
	@Override
	public void initArgs() {

	}
	
    
	@Override
	public void clear() {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// With more than one fragment on the stack the top one is popped, except that an album on
		// top first clears its selection, and a publish form asks to confirm leaving instead. With
		// one fragment left, a publish form asks to confirm and anything else finishes the
		// activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mFragmentStack.size() > 1) {
			    if(mFragmentStack.get(mFragmentStack.size()-1) instanceof AlbumFragment){
			    	AlbumFragment fragment = (AlbumFragment)mFragmentStack.get(mFragmentStack.size()-1);
			    	
			    	fragment.clearSelect();
		            remove(mRootId, mFragmentStack.get(mFragmentStack.size()-1));
			    }else if(mFragmentStack.get(mFragmentStack.size()-1) instanceof ActivePublishFragment){
			    	ActivePublishFragment fragment = (ActivePublishFragment)mFragmentStack.get(mFragmentStack.size()-1);
			        fragment.showExitDialog();
			    }
			    else{
		            remove(mRootId, mFragmentStack.get(mFragmentStack.size()-1));
			    }
		    }else{
		        if(mFragmentStack.get(mFragmentStack.size()-1) instanceof ActivePublishFragment){
		        	ActivePublishFragment fragment = (ActivePublishFragment)mFragmentStack.get(mFragmentStack.size()-1);
		            fragment.showExitDialog();
                }else{
                    finish();
                }
            }
	    }
		return false;

	}
	
	
}

/*
 * Lets the user edit the title, description and cover image of a share and see them in a live
 * preview. The static add packs these values into an argument bundle and pushes the generated
 * ShareSettingFragment_ through the current BaseActivity. initArgs copies them back into mTitle,
 * mContent and mFilePath, and initView shows them in both the edit fields and the preview. Tapping
 * the cover opens a camera-or-album dialog, and the chosen picture comes back over EventBus as a
 * "cover" SelectPictureEvent. Confirming posts a SelectPictureEvent with the current values, and
 * then the page pops itself.
 */
package com.ixsarex.idook.active;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.ixsarex.idook.R;
import com.ixsarex.idook.base.BaseActivity;
import com.ixsarex.idook.base.BaseApplication;
import com.ixsarex.idook.base.BaseFragment;
import com.ixsarex.idook.base.HttpManager;
import com.ixsarex.idook.camera.CameraActivity;
import com.ixsarex.idook.event.SelectPictureEvent;
import com.ixsarex.idook.utils.CommonUtil;
import com.ixsarex.idook.utils.LogUtil;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@SuppressLint("InflateParams")
@EFragment(R.layout.share_setting)
public class ShareSettingFragment extends BaseFragment{
    
    /**
     * Used as the fragment tag when add pushes this page.
     */
    final static String TAG="audio";
    
    @ViewById(R.id.share_setting_root)
    LinearLayout mRootLayout;
    @ViewById(R.id.share_setting_cover_img)
    ImageView mCoverImg;
    @ViewById(R.id.share_setting_title_value)
    EditText mTitleExt;
    @ViewById(R.id.share_setting_introduce_value)
    EditText mIntroduceExt;
    @ViewById(R.id.share_setting_preview_img)
    ImageView mPreViewImg;
    @ViewById(R.id.share_setting_priview_title)
    TextView mPreViewTitleTxt;
    @ViewById(R.id.share_setting_preview_introduce)
    TextView mPreViewIntroduceTxt;
    
    /**
     * Kept between calls so showSelectCoverDialog can tell whether a dialog is already on screen.
     */
    Dialog mSelectCoverDialog;
    Handler mHandler;
    LayoutInflater mInflater;
    /**
     * True until a view has been created once; initView fills fields and adds watchers only on
     * that first pass.
     */
    boolean mIsFirstLoad=true;
    String mFilePath;
    String mContent;
    String mTitle;
   
    
    /**
     * fagmentId is stored in the bundle as "fragment_id" and is also used as the container view id
     * for the transaction. BaseApplication.mCurrentActivity must be a BaseActivity, or the cast
     * throws.
     */
    public static void add(String title, String content, String filePath, int fagmentId){
        Bundle bundle=new Bundle();
        bundle.putInt("fragment_id", fagmentId);
        bundle.putString("title", title);
        bundle.putString("content", content);
        bundle.putString("file_path", filePath);
        Fragment fragment= Fragment.instantiate(BaseApplication.mContext, ShareSettingFragment_.class.getName(), bundle);
        ((BaseActivity)BaseApplication.mCurrentActivity).add(fagmentId, fragment, TAG);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        mHandler = new Handler();
        // This registration pairs with the unregister in onDestroy, so cover results arrive for
        // the whole fragment lifetime, even while its view is gone.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("分享设置"); //统计页面
    }
    
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("分享设置"); 
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Saved for showSelectCoverDialog, which inflates its dialog layout with it.
        mInflater=inflater;
        super.onCreateView(inflater, container, savedInstanceState);
        LogUtil.d("--mBaseLayout=="+mRootLayout);
        // mRootLayout is injected after views are bound. It is still null on the first call, and
        // it holds the earlier root when the view is built again after returning from the back
        // stack.
        mIsFirstLoad=mRootLayout==null;
        // A view that still has a parent can't be added to a new one, so the reused root is
        // detached by clearing its old parent before it is returned.
        if(mRootLayout!=null){
            ((ViewGroup)mRootLayout.getParent()).removeAllViews();
        }
        return mRootLayout;
    }

    @AfterViews     
    public void initView() {
        // Skipped on later view creations, because the reused root already holds the user's edits
        // and watchers; adding the watchers again would register them twice.
        if(mIsFirstLoad){
            if(!TextUtils.isEmpty(mFilePath)){
                if(mFilePath.indexOf("http://") > -1){
                	HttpManager.getInstance().loadCommonImage(mCoverImg, mFilePath);
                	HttpManager.getInstance().loadCommonImage(mPreViewImg, mFilePath);
                }else{
                	mCoverImg.setImageBitmap(BitmapFactory.decodeFile(mFilePath));
                	mPreViewImg.setImageBitmap(BitmapFactory.decodeFile(mFilePath));
                }
            }
            
            mTitleExt.setText(mTitle);
            mIntroduceExt.setText(mContent);
            mPreViewTitleTxt.setText(mTitle);
            mPreViewIntroduceTxt.setText(mContent);
            
            
            // Each change to the title field is copied at once into the preview title; the
            // description watcher below does the same for the preview description.
            mTitleExt.addTextChangedListener(new TextWatcher() {
                
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                   if(s!=null){
                       mPreViewTitleTxt.setText(s.toString());
                   }
                }
                
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    
                }
                
                @Override
                public void afterTextChanged(Editable s) {
                    
                }
            });
            
            mIntroduceExt.addTextChangedListener(new TextWatcher() {
                
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                   if(s!=null){
                       mPreViewIntroduceTxt.setText(s.toString());
                   }
                }
                
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    
                }
                
                @Override
                public void afterTextChanged(Editable s) {
                    
                }
            });
        }
    }
    
    @Click({R.id.share_setting_back,R.id.share_setting_title_action,R.id.share_setting_cover_img})
    public void actionClick(View view){
        switch (view.getId()) {
        case R.id.share_setting_back:
            backAction(mFragmentId);
            break;
        // Confirm: the event carries the cover path and the edited texts to subscribers, then the
        // page pops. filePath and type are not set on this event.
        case R.id.share_setting_title_action:
            SelectPictureEvent event=new SelectPictureEvent();
            event.coverPath=mFilePath;
            event.title=mTitleExt.getText().toString();
            event.desc=mIntroduceExt.getText().toString();
            EventBus.getDefault().post(event);
            backAction(mFragmentId);
            break;
        case R.id.share_setting_cover_img:
            showSelectCoverDialog();
            break;
            
        default:
            break;
        }
        // Runs after every handled click, including after the page has been popped, with false for
        // the title field.
        showSoftKeyBoard(mTitleExt, false);
    }
    
    /**
     * Called by EventBus on the main thread. Only events with a non-empty filePath and the type
     * "cover" change the cover; results of any other type are ignored.
     */
    public void onEventMainThread(SelectPictureEvent selectPictureEvent){
        if(!TextUtils.isEmpty(selectPictureEvent.filePath) && "cover".equals(selectPictureEvent.type)){
            // Stored so that a later confirm posts the newly chosen path as coverPath.
            mFilePath=selectPictureEvent.filePath;
            mCoverImg.setImageBitmap(BitmapFactory.decodeFile(selectPictureEvent.filePath));
            mPreViewImg.setImageBitmap(BitmapFactory.decodeFile(selectPictureEvent.filePath));
        }
    }
    
    @SuppressLint("InflateParams")
    public void showSelectCoverDialog() {
        // Inflated on every call, even when the guard below skips building a dialog.
        LinearLayout dialogView= (LinearLayout)mInflater.inflate(R.layout.camera_select_dialog, null);
        // A new dialog is built only when none exists or the last one is closed, so repeated taps
        // don't stack dialogs.
        if (mSelectCoverDialog == null||!mSelectCoverDialog.isShowing()) {
            // The dialog is built with 40dp converted to pixels for the current screen.
            mSelectCoverDialog = buildAlertDialog(dialogView, CommonUtil.dip2px(40));
            
            TextView camera=(TextView)dialogView.findViewById(R.id.camera_select_dialog_camera);
            TextView album=(TextView)dialogView.findViewById(R.id.camera_select_dialog_album);
            TextView cancle=(TextView)dialogView.findViewById(R.id.camera_select_dialog_cancel);
            
            camera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSelectCoverDialog.dismiss();
                    // The "cover" type passed to CameraActivity is the type onEventMainThread
                    // waits for; this button passes true and the album button passes false.
                    CameraActivity.show("cover", true);
                }
            });
            
            album.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CameraActivity.show("cover", false);
                    mSelectCoverDialog.dismiss();
                }
            });
            cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSelectCoverDialog.dismiss();
                }
            });
            mSelectCoverDialog.show();
        }
    }
    
    @Override
    public void initArgs(Bundle bundle) {
        // A null bundle leaves every field at its default, so initView shows empty texts and no
        // cover.
        if(bundle!=null){
            mFragmentId=bundle.getInt("fragment_id");
            mContent=bundle.getString("content");
            mTitle=bundle.getString("title");
            mFilePath=bundle.getString("file_path");
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering drops the bus's reference to this fragment, and onEventMainThread is not
        // called after this.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void clear() {
        showSoftKeyBoard(mTitleExt, false);
    }
}

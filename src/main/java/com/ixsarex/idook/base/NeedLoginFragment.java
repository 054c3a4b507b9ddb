package com.ixsarex.idook.base;

/**
 * 需要登录才能打开的页面; BaseActivity.addInTab 未登录时转到登录页
 */
public abstract class NeedLoginFragment extends BaseFragment {

}

/*
 * Default QQ callback that only logs completion, error or cancellation through LogUtil.d;
 * subclasses can override the callbacks they need.
 */
package com.ixsarex.idook.share;

import com.ixsarex.idook.utils.LogUtil;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 * QQ 接口回调的默认实现: 只记录结果
 */
public class BaseUIListener implements IUiListener {

	@Override
	public void onComplete(Object response) {
		LogUtil.d("--qq onComplete==" + response);
	}

	@Override
	public void onError(UiError error) {
		LogUtil.d("--qq onError==" + error);
	}

	@Override
	public void onCancel() {
		LogUtil.d("--qq onCancel");
	}
}

/*
 * Subclass of BorderLinearLayout built for the AndroidAnnotations view API. Its build factories
 * construct an instance and call onFinishInflate, so the view-changed notification happens even
 * without XML inflation. The notification fires only once, guarded by alreadyInflated_.
 */
package com.ixsarex.idook.custom;

import android.content.Context;
import android.util.AttributeSet;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BorderLinearLayout_ extends BorderLinearLayout
    implements HasViews
{

    /**
     * Keeps a second onFinishInflate call, such as framework inflation after build, from notifying
     * again.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public BorderLinearLayout_(Context context) {
        super(context);
        init_();
    }

    public BorderLinearLayout_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * Returns the base type and calls onFinishInflate itself, because no inflater runs for a view
     * built in code.
     */
    public static BorderLinearLayout build(Context context) {
        BorderLinearLayout_ instance = new BorderLinearLayout_(context);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * 当视图加载完成后执行
     */
    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps this instance's notifier in and at once back out, with nothing registered in
        // between.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends android.view.View> T internalFindViewById(int id) {
        // Unchecked cast; a wrong T surfaces as a ClassCastException at the caller.
        return ((T) findViewById(id));
    }

    public static BorderLinearLayout build(Context context, AttributeSet attrs) {
        BorderLinearLayout_ instance = new BorderLinearLayout_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

}

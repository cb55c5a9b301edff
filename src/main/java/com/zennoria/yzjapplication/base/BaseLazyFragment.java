/*
 * Fragment base that inflates its root view once and keeps it in rootView. Every later
 * onCreateView returns that same view, and only the first inflation hands it to initRootView.
 */
package com.zennoria.yzjapplication.base;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 懒加载的 BaseFragment
 * 根视图只在第一次创建时加载并初始化，之后复用
 */

public abstract class BaseLazyFragment extends BaseFragment {
    /**
     * Outlives view destruction because the fragment object holds it; null means nothing has been
     * inflated yet.
     */
    View rootView = null;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView != null) {
            // A view can have only one parent, so the kept view is detached from its old
            // container; adding it again while attached throws IllegalStateException.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                //如果父布局不为空就把自己移除调
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(getLayoutId(), container, false);
            // initRootView runs only here, while BaseFragment.onViewCreated still runs initView,
            // initData and initListeners on every creation.
            initRootView(rootView);
        }
        return rootView;
    }

    protected abstract void initRootView(View view);

    public void animateBackground(final View view, int fromColor, int toColor) {
        // A local animator, so this fade cannot be cancelled from outside.
        ValueAnimator fade = ValueAnimator.ofObject(new ArgbEvaluator(), fromColor, toColor);
        fade.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (null != view) {
                    Integer result = (Integer) animation.getAnimatedValue();
                    view.setBackgroundColor(result);
                }
            }
        });
        fade.setDuration(800);
        fade.start();
    }
}

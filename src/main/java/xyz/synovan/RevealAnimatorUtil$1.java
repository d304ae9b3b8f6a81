/*
 * Animator listener that makes the RevealView build its reveal cache when the animation starts and
 * destroy that cache when it ends.
 */
package xyz.synovan;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * 揭示动画监听适配器类
 */
public final class RevealAnimatorUtil$1 extends AnimatorListenerAdapter {
    final RevealView view;

    public RevealAnimatorUtil$1(final RevealView revealView) {
        super();
        this.view = revealView;
    }

    @Override
    public void onAnimationStart(final Animator animation) {
        this.view.buildRevealCache();
    }

    @Override
    public void onAnimationEnd(final Animator animation) {
        this.view.destroyRevealCache();
    }
}

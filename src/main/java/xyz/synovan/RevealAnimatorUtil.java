/*
 * Builds a circular reveal animator for a RevealView. An ObjectAnimator moves the view's
 * RevealInfo toward the target centre and radius. On Lollipop and later it plays together with the
 * platform's circular reveal clip, which starts from the view's current radius. Either form is
 * wrapped by RevealAnimatorUtil$1, so the reveal cache exists only while the animation runs.
 */
package xyz.synovan;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Build;
import android.view.View;
import android.view.ViewAnimationUtils;

/**
 * View揭示动画工具类
 * 提供View的圆形揭示动画能力
 */
public final class RevealAnimatorUtil {

    /**
     * 创建圆形揭示动画。
     * @param view 要实现揭示动画的View
     * @param centerX 动画效果的圆形中心点X坐标
     * @param centerY 动画效果的圆形中心点Y坐标
     * @param endRadius 动画最终的裁切效果的半径
     * @return {@link Animator} Lollipop 及以上返回组合动画，否则只返回属性动画
     */
    public static Animator createRevealAnimator(final RevealView view, float centerX, float centerY, float endRadius) {
        final ObjectAnimator revealAnim = ObjectAnimator.ofObject(view, RevealView.RevealProperty.INSTANCE, RevealView.RevealEvaluator.INSTANCE,
                new RevealView.RevealInfo(centerX, centerY, endRadius));

        Animator anim;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Clip the revealed area from the view
            final RevealView.RevealInfo revealInfo = view.getRevealInfo();
            // The current RevealInfo supplies the clip's start radius, so the caller must set one
            // first or this throws.
            if (revealInfo == null) {
                throw new IllegalStateException("Caller must set a non-null RevealInfo before calling this.");
            }
            // The centre is truncated to int for the platform call, so 10.7 becomes 10. The
            // property animator keeps the exact float.
            Animator viewAnim = ViewAnimationUtils.createCircularReveal((View)view, (int)centerX, (int)centerY, revealInfo.radius, endRadius);

            AnimatorSet set = new AnimatorSet();
            set.playTogether(revealAnim, viewAnim);

            anim = set;
        }
        else {
            anim = revealAnim;
        }
        anim.addListener(new RevealAnimatorUtil$1(view));

        return anim;
    }
}

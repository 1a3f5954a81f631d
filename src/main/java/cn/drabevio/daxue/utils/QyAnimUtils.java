package cn.drabevio.daxue.utils;

import android.app.Activity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

public class QyAnimUtils {

    /**
     * Shows the guide view; a tap shrinks and fades it toward (px, py) (fractions of the view), hides it
     * and stores "4" under spKey (the mark MainPresenter reads for a user who has been to the home page).
     */
    public static void guideExitAnim(Activity activity, int viewId, final float px, final float py, final String spKey) {
        final View guide = activity.findViewById(viewId);
        guide.setVisibility(View.VISIBLE);
        guide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guide.setOnClickListener(null);
                AnimationSet set = new AnimationSet(true);
                set.addAnimation(new ScaleAnimation(1f, 0f, 1f, 0f,
                        Animation.RELATIVE_TO_SELF, px, Animation.RELATIVE_TO_SELF, py));
                set.addAnimation(new AlphaAnimation(1f, 0f));
                set.setDuration(500);
                set.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        guide.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                guide.startAnimation(set);
                SpUtil.putString(spKey, "4");
            }
        });
    }
}

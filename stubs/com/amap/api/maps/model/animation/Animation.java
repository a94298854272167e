package com.amap.api.maps.model.animation;

import android.view.animation.Interpolator;

/**
 * Stand-in (stubs/) for AMap's marker animation, which the stand-in map doesn't play.
 */
public abstract class Animation {

    public void setDuration(long duration) {
    }

    public void setInterpolator(Interpolator interpolator) {
    }
}

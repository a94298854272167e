package com.amap.api.maps.model.animation;

/**
 * Stand-in (stubs/) for AMap's scale animation.
 */
public class ScaleAnimation extends Animation {

    public ScaleAnimation(float fromX, float toX, float fromY, float toY) {
    }
}

package com.amap.api.services.route;

import java.util.List;

/**
 * Stand-in (stubs/) for AMap's walking path.
 */
public class WalkPath extends Path {

    private final List<WalkStep> steps;

    WalkPath(float distance, long duration, List<WalkStep> steps) {
        super(distance, duration);
        this.steps = steps;
    }

    public List<WalkStep> getSteps() {
        return steps;
    }
}

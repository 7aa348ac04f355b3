/*
 * Sets up and drives a page's arc animation. layout() draws a line through the bounds' top-left
 * corner at startAngle and one through the top-right corner at endAngle, and stores their crossing
 * in path as the tween's center. It also gives the tween fixed start and end points and the
 * tear-away duration, and gives the page a threshold at the top-right corner with finished
 * cleared. update() must follow layout(); it rewrites tempPath from the current point and path and
 * sets scale from tween progress.
 */
package com.renreria.bamboopaperforsamsung.curl;

import android.graphics.RectF;

import app.math.geometry.Line;
import app.math.geometry.MutablePoint;
import app.math.geometry.Point2;
import com.renreria.bamboopaperforsamsung.display.TearAwayConfig;
import com.renreria.bamboopaperforsamsung.tween.FlipPathTween;
import com.renreria.bamboopaperforsamsung.tween.PathTween;

class ArcLayout {
    final AnimatedCurlPage view;
    Line tempPath;
    Point2 path;
    float scale;
    private final float endAngle;
    private final float maxScale;
    private final float minScale;
    private final float startAngle;

    ArcLayout(AnimatedCurlPage view) {
        this.view = view;
        // 4.712389 is 3π/2 (270°), so the start line runs at 300° and the end line at 285°.
        this.startAngle = 4.712389F + AnimatedCurlPage.toRadians(30.0F);
        this.endAngle = 4.712389F + AnimatedCurlPage.toRadians(15.0F);
        this.minScale = 0.17825353F;
        this.maxScale = 0.23172958F;
        this.tempPath = new Line();
    }

    public void layout(FlipPathTween tween, RectF bounds) {
        float top = bounds.top;
        Line startLine = Line.empty();
        Line endLine = this.tempPath;
        float left = bounds.left;
        float startSlope = (float)Math.tan(this.startAngle);
        startLine.set(startSlope, top - startSlope * left);
        float right = bounds.right;
        float endSlope = (float)Math.tan(this.endAngle);
        endLine.set(endSlope, bounds.top - endSlope * right);
        this.path = Line.intersection(startLine, this.tempPath);
        MutablePoint start = new MutablePoint(0.84F, -0.778F);
        MutablePoint end = new MutablePoint(0.97F, -0.674F);
        tween.setStart(start);
        tween.setEnd(end);
        tween.setCenter(this.path);
        tween.setDuration(TearAwayConfig.getTearAwayDuration());
        this.view.threshold = new MutablePoint(bounds.right, bounds.top);
        this.view.finished = false;
    }

    public void update(PathTween tween) {
        Line.perpendicularThrough(tween.getCurrentPoint(), this.path, this.tempPath);
        float angleStart = tween.getStart();
        float angleRange = tween.getEnd() - angleStart;
        // Linear map of progress onto minScale..maxScale: halfway gives 0.17825 + 0.5 × 0.05348 ≈
        // 0.2050; equal start and end divide by zero.
        this.scale = (tween.getCurrent() - angleStart) / angleRange * (this.maxScale - this.minScale) + this.minScale;
    }
}

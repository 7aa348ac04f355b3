package com.renreria.bamboopaperforsamsung.motion;

import android.graphics.RectF;

import app.math.DistanceFunction;
import app.math.MathFactory;
import app.math.geometry.Line;
import app.math.geometry.MutablePoint;
import app.math.geometry.Point2;

import com.renreria.bamboopaperforsamsung.tween.AngleSolver;
import com.renreria.bamboopaperforsamsung.tween.CurvedPathTween;
import com.renreria.bamboopaperforsamsung.tween.FlipPathTween;
import com.renreria.bamboopaperforsamsung.tween.QuadraticInterpolator;
import com.renreria.bamboopaperforsamsung.tween.RatioSolver;

/**
 * Tracks a dragged point inside the view bounds and derives from it a fold line, a radius and the
 * points handed to the path tweens.
 */
public class PenTracker {
    private static float tolerance = 0.01f;
    private float restY;
    private Line tangentVector;
    private float minRadius;
    private RectF bounds;
    private float horizonY;
    private float lowerY;
    private float bottomEdge;
    private float offset;
    private float thresholdY;
    private float flipTopY;
    private MutablePoint headingPoint;
    private float maxRadius;
    private float midY;
    private QuadraticInterpolator upperCurve;
    private Point2 pivot;
    private float baseRadius;
    private boolean stuck;
    private AngleSolver angleSolver;
    private Line lastTransform;
    private QuadraticInterpolator lowerCurve;
    private RatioSolver ratioSolver;
    private DistanceFunction distanceFunction;
    private float minSwing;
    private MutablePoint penPosition;
    private Point2 tip;
    private Line boundaryLine;
    private float radius;

    public PenTracker() {
        distanceFunction = MathFactory.getInstance().createDistance();
        lastTransform = new Line();
        radius = 0.0F;
        tangentVector = new Line();
        headingPoint = new TargetPoint(this);
        stuck = false;
        angleSolver = new AngleSolver();
        ratioSolver = new RatioSolver();
        penPosition = new MutablePoint();
        minRadius = 0.17825353F;
        // maxRadius evaluates to 0.2546479; resetLimits restores minRadius and maxRadius to the same
        // two literals, so a change here must be made there too.
        maxRadius = Math.min(0.2546479F, 0.35650706F);
        boundaryLine = new Line();
        upperCurve = new QuadraticInterpolator();
        lowerCurve = new QuadraticInterpolator();
        // Lower bound for the radius in advance's boundary branch; it also sets how far thresholdY
        // sits below horizonY.
        minSwing = 0.07639438F;
        pivot = new MutablePoint();
        tip = new MutablePoint();
    }

    /**
     * Away from the threshold line, the base radius is a linear interpolation between two numbers.
     */
    private float computeRadius(Point2 point, float d) {
        if (point.getY() < thresholdY) {
            // Above thresholdY the radius is d/π clamped to [minRadius, maxRadius], e.g. d = 0.5
            // gives 0.159, raised to 0.178.
            return Math.max(minRadius, Math.min((float) (d / Math.PI), maxRadius));
        } else {
            return radiusAt(point.getY());
        }
    }

    /**
     * Interpolates linearly between baseRadius at thresholdY and offset at horizonY.
     */
    private float radiusAt(float y) {
        float scaleX = normalize(y);
        // With scaleX 0.6, offset 2 and baseRadius 7 this gives 2 + 0.6 * 5 = 5.
        return offset + scaleX * (baseRadius - offset);
    }

    /**
     * Maps a y coordinate to 1.0 at thresholdY and 0.0 at horizonY.
     */
    private float normalize(float x) {
        // y is capped at horizonY, so the result is never below 0; y under thresholdY gives more
        // than 1. E.g. thresholdY 0, horizonY 10, y 4 gives 0.6. horizonY must differ from
        // thresholdY, or this divides by zero.
        return 1.0F - (Math.min(x, horizonY) - thresholdY) / (horizonY - thresholdY);
    }

    /**
     * Places the pivot at the horizontal center, raised by the tangent of the given angle, and the tip
     * at the pivot's x below the bottom edge.
     */
    private void placeAnchors(float d) {
        pivot.setX(bounds.left + 0.5F * (bounds.right - bounds.left));
        // Reads the x set just above, so x must be set first; the rise is half the width times
        // tan(d).
        pivot.setY(bounds.bottom + (pivot.getX() - bounds.left) * (float) Math.tan(d));
        tip.setX(pivot.getX());
        tip.setY(bounds.bottom - pivot.getY());
    }

    private boolean isInsideBounds(Point2 point) {
        // Only true when bounds.top is numerically above bounds.bottom; points exactly on an edge
        // count as outside.
        return bounds.top > point.getY() && bounds.bottom < point.getY() && bounds.right > point.getX() && bounds.left < point.getX();
    }

    private void resetLimits() {
        minRadius = 0.17825353F;
        maxRadius = 0.2546479F;
        // Depends on horizonY, so layoutBounds must have run first.
        thresholdY = horizonY - minSwing * 3.1415927F;
    }

    private boolean isHeadingUp() {
        // True when both components have the same sign or either is zero.
        return headingPoint.getX() * headingPoint.getY() >= 0.0F;
    }

    private float flipTopY() {
        return flipTopY;
    }

    /**
     * Derives the horizon, middle, lower and rest lines and the anchors from the bounds.
     */
    private void layoutBounds() {
        // horizonY uses offset, so setOffset must be called before setBounds for the offset to take
        // effect.
        horizonY = bounds.top + (bounds.top - bounds.bottom) - offset * 3.1415927F;
        midY = bounds.bottom + 0.5F * (bounds.top - bounds.bottom);
        lowerY = bounds.bottom + 0.93F * (bounds.top - bounds.bottom);
        placeAnchors(1.2217306F);
        restY = bounds.bottom + (bounds.top - bounds.bottom) * 0.2F;
        bottomEdge = bounds.bottom;
    }

    /**
     * Returns the y just above the bottom edge, at the tolerance fraction of the height.
     */
    public float nearBottomY() {
        // E.g. bottom 0, top 200 gives 2.
        return bounds.bottom + tolerance * (bounds.top - bounds.bottom);
    }

    /**
     * Mutates the given point when it lies above the middle line; the returned hit is always on
     * the bottom edge. Also resets the radius limits and thresholdY.
     */
    public Point2 bottomHit(Point2 point) {
        float threshold = bounds.bottom + (bounds.top - bounds.bottom) * 0.5F;
        if (point.getY() > threshold) {
            // Mirror the point through the center of the bounds.
            point.setX((bounds.left + (bounds.right - bounds.left) * 0.5F) * 2.0F - point.getX());
            point.setY(threshold * 2.0F - point.getY());
        }
        // Intersect the line through the point and the pivot with the bottom edge;
        // outside the bounds, fall back to the bottom corner on the point's side.
        Line line = Line.empty();
        Line.fromPoints(point, pivot, line);
        float j = line.xAt(bounds.bottom);
        MutablePoint hit;
        if (j > bounds.left && j < bounds.right) {
            hit = new MutablePoint(j, bounds.bottom);
        } else {
            hit = new MutablePoint(point.getX() > pivot.getX() ? bounds.right : bounds.left, bounds.bottom);
        }
        resetLimits();
        return hit;
    }

    public void setFlipTopY(float x) {
        flipTopY = x;
        // Both curves depend on horizonY, midY and lowerY, so setBounds must come first.
        upperCurve.fitTangent(new MutablePoint(flipTopY(), horizonY), new MutablePoint(midY, midY), 1.0F);
        lowerCurve.fitTangent(new MutablePoint(flipTopY(), 1.0F), new MutablePoint(lowerY, 0.0F), 1.0F);
    }

    public void updateTransform(int i) {
        switch (i) {
        default:
            break;

        case 0:
            // Only case 0 changes anything; it replaces lastTransform with a new vertical line
            // through the center.
            lastTransform = Line.vertical(bounds.left + 0.5F * (bounds.right - bounds.left));
            break;
        }
    }

    public void advance(Point2 point, Point2 point1) {
        // Copied before point1 is moved below, so penPosition keeps the raw input.
        penPosition.setX(point1.getX());
        penPosition.setY(point1.getY());
        // A point that is not below point1 clears the radius and tangent and leaves point1
        // untouched.
        if (point.getY() >= point1.getY()) {
            clearRadius();
            return;
        }
        float f = 0.0F;
        try {
            f = distanceFunction.distance(point, point1);
            radius = computeRadius(point1, f);
            headingPoint.setX(point1.getX() - point.getX());
            headingPoint.setY(point1.getY() - point.getY());
            // difference between the drag length and half the circumference at the current radius
            float d = f - (float) (Math.PI * radius);
            // Longer than half a turn: point1 is pulled back by half the excess. E.g. f 10, radius
            // 2: d = 3.717, moved back 1.858.
            if (d > 0.001F) {
                MutablePoint mutablePoint = headingPoint.negate();
                mutablePoint.normalize();
                mutablePoint.scale(d / 2.0F);
                point1.add(mutablePoint);
            } else if (d < 0.0F) {
                float angle = angleSolver.solveAngle(f / radius);
                float length = AngleSolver.getMathFunction().sin(angle) * radius;
                // copy returns the same cached point each time, so this value is overwritten by
                // the next copy call.
                MutablePoint mutablePoint1 = headingPoint.copy();
                mutablePoint1.normalize();
                mutablePoint1.scale(length);
                point1.add(mutablePoint1);
            }
            Line.fromPoints(point, point1, lastTransform);
            // Cleared on every step that stays inside; only the fallback branch sets it again.
            stuck = false;
            // Coefficients (-B, A) make this line perpendicular to lastTransform; the edge used
            // depends on the heading.
            boundaryLine.set(-lastTransform.getB(), lastTransform.getA(), (isHeadingUp() ? bounds.left : bounds.right) * lastTransform.getB() - lastTransform.getA() * bounds.top);
            // Leaves the try block and takes the fallback branch, skipping resetLimits and the
            // tangent update.
            if (point1.getY() > boundaryLine.interpolate(point1.getX()))
                throw new BoundaryException(this);
            resetLimits();
            Line.perpendicularThrough(lastTransform, point1, tangentVector);
        } catch (BoundaryException ex) {
            // The point lies past the boundary line: derive the radius from the intersection instead.
            point1 = Line.intersection(lastTransform, boundaryLine);
            // From here point1 is the intersection point; the caller's point is not moved further.
            float d2 = distanceFunction.distance(point1, point);
            float d3 = f - d2;
            if (d3 < 0.0F)
                f = d2 / ratioSolver.solveAngle(-d3 / d2);
            else
                f = (f - 2.0F * d3) / 3.1415927F;
            if (f > minSwing) {
                radius = f;
                tangentVector.set(boundaryLine.getA(), boundaryLine.getB(), boundaryLine.getC());
                // A radius above minSwing becomes the new baseRadius, and radiusAt() interpolates
                // from this y onward.
                thresholdY = penPosition.getY();
                baseRadius = radius;
            } else {
                if (penPosition.getY() > thresholdY) {
                    radius = radiusAt(penPosition.getY());
                    tangentVector.set(boundaryLine.getA(), boundaryLine.getB(), boundaryLine.getC());
                } else {
                    radius = minSwing;
                    tangentVector.set(boundaryLine.getA(), boundaryLine.getB(), boundaryLine.getC());
                    resetLimits();
                    // Radius held at its minimum; stays true until a later step stays inside.
                    stuck = true;
                }
            }
        }
    }

    public void setBounds(RectF rect) {
        // The RectF itself is kept, but the derived lines are recomputed only here.
        bounds = rect;
        layoutBounds();
    }

    public void writeStartSegment(FlipPathTween flipPathTween, Point2 point, Point2 point1) {
        Line line = Line.empty();
        Line.perpendicularThrough(lastTransform, point, line);
        flipPathTween.setCenter(new MutablePoint(line.xAt(bounds.top), bounds.top));
        flipPathTween.setStart(new MutablePoint(point.getX(), point.getY()));
        flipPathTween.setEnd(new MutablePoint(point1.getX(), horizonY));
    }

    public void writeSegment(FlipPathTween flipPathTween, Point2 point, Point2 point1, float f) {
        Line line = Line.empty();
        Line.fromPoints(point, point1, lastTransform);
        Line.perpendicularThrough(lastTransform, point, line);
        // f is a fraction of the height from the bottom: f 0.25, bottom 0, top 200 gives 50.
        float f1 = bounds.bottom + (bounds.top - bounds.bottom) * f;
        flipPathTween.setCenter(new MutablePoint(line.xAt(bounds.top), bounds.top));
        flipPathTween.setStart(new MutablePoint(point1.getX(), point1.getY()));
        // clipped to the drawable rect
        flipPathTween.setEnd(new MutablePoint(Math.max(Math.min(lastTransform.xAt(f1), bounds.right), bounds.left), f1));
    }

    public void writeFinalSegment(FlipPathTween flipPathTween, Point2 point, Point2 point1) {
        Line line = Line.empty();
        Line.fromPoints(point, point1, lastTransform);
        Line.perpendicularThrough(lastTransform, point, line);
        flipPathTween.setCenter(new MutablePoint(line.xAt(bounds.top), bounds.top));
        flipPathTween.setStart(new MutablePoint(point1.getX(), horizonY));
        flipPathTween.setEnd(new MutablePoint(point1.getX(), point1.getY()));
        thresholdY = 0.94F;
    }

    public void writeTrailing(FlipPathTween flipPathTween, Point2 point, Point2 point1) {
        Line line = Line.empty();
        Line.fromPoints(point, point1, lastTransform);
        Line.perpendicularThrough(lastTransform, point, line);
        flipPathTween.setCenter(new MutablePoint(line.xAt(bounds.top), bounds.top));
        flipPathTween.setEnd(new MutablePoint(point1.getX(), horizonY));
        flipPathTween.setStart(new MutablePoint(point1.getX(), point1.getY()));
    }

    public void writeRaw(CurvedPathTween curvedPathTween, Point2 point, Point2 point1) {
        curvedPathTween.setStart(new MutablePoint(point.getX(), point.getY()));
        curvedPathTween.setEnd(new MutablePoint(point1.getX(), horizonY));
    }

    public void writeAnimated(CurvedPathTween curvedPathTween, Point2 point, Point2 point1, float f) {
        // Uses 1 - f, so f = 0 puts the end at the top.
        float f1 = bounds.bottom + (bounds.top - bounds.bottom) * (1.0F - f);
        Line line = Line.empty();
        Line.fromPoints(point, point1, line);
        // flipTopY, as set through setFlipTopY, is used here as a y coordinate.
        float f2 = line.xAt(flipTopY);
        MutablePoint startPoint = new MutablePoint(f2, flipTopY);
        MutablePoint endPoint = new MutablePoint(line.xAt(f1), f1);
        // clip the start on the screen
        startPoint.setX(Math.min(Math.max(bounds.left, startPoint.getX()), bounds.right));
        applyEasing(startPoint, point1);
        applyEasing(endPoint, point1);
        curvedPathTween.setStart(startPoint);
        curvedPathTween.setEnd(endPoint);
    }

    /**
     * Like bottomHit, but when the hit snaps to a corner, the given point is also moved onto the line
     * from that corner to the pivot.
     */
    public Point2 bottomHitClamped(Point2 point) {
        float threshold = bounds.bottom + (bounds.top - bounds.bottom) * 0.5F;
        if (point.getY() > threshold) {
            // Mirror the point through the center of the bounds.
            point.setX((bounds.left + (bounds.right - bounds.left) * 0.5F) * 2.0F - point.getX());
            point.setY(threshold * 2.0F - point.getY());
        }
        Line line = Line.empty();
        Line.fromPoints(point, pivot, line);
        float j = line.xAt(bounds.bottom);
        MutablePoint hit;
        if (j > bounds.left && j < bounds.right) {
            hit = new MutablePoint(j, bounds.bottom);
        } else {
            // Snap to the bottom corner and move the point onto the line from that corner to the pivot.
            hit = new MutablePoint(point.getX() > pivot.getX() ? bounds.right : bounds.left, bounds.bottom);
            Line.fromPoints(hit, pivot, line);
            // Uses the line rebuilt through the corner, not the one through the original point.
            point.setX(line.xAt(point.getY()));
        }
        resetLimits();
        return hit;
    }

    public Line getTangentLine() {
        return tangentVector;
    }

    public void setOffset(float f) {
        offset = f;
    }

    public void applyEasing(Point2 point, Point2 point1) {
        // x is eased first, using the original y; easing y first would change which curve value
        // applies.
        if (point.getY() > lowerY) {
            point.setX(point.getX() + (point1.getX() - point.getX()) * lowerCurve.interpolate(point.getY()));
        }
        if (point.getY() > midY) {
            point.setY(upperCurve.interpolate(point.getY()));
        }
    }

    public void writeDirect(CurvedPathTween curvedPathTween, Point2 point, Point2 point1) {
        // Unlike the other writers, passes the given objects without copying and without
        // substituting horizonY.
        curvedPathTween.setStart(point);
        curvedPathTween.setEnd(point1);
    }


    public float getRadius() {
        return radius;
    }

    public void keepInside(Point2 point) {
        if (!isInsideBounds(point)) {
            // Only points at or below the bottom edge are lifted; points above the top keep their
            // y.
            if (point.getY() <= bounds.bottom)
                point.setY(nearBottomY());
            // clip this x coord so it's not way outside the drawable area
            point.setX(Math.max(bounds.left, Math.min(point.getX(), bounds.right)));
        }
    }

    public void clearRadius() {
        radius = 0.0F;
        tangentVector.set(0.0F, 0.0F);
    }

    public boolean isBelowBoundary(Point2 point) {
        return point.getY() <= bounds.bottom;
    }


    public float getFlipTopY() {
        return flipTopY;
    }
}

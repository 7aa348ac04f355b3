/*
 * Float sine, cosine and square root, implemented by StandardMath.
 */
package app.math;

public abstract  class MathOps {
    public abstract float sin(float arg);
    public abstract float cos(float arg);
    public abstract float sqrt(float arg);
}

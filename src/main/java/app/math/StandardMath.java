/*
 * Implements MathOps by calling java.lang.Math in double precision and narrowing each result back
 * to float.
 */
package app.math;

public class StandardMath extends MathOps {
    @Override
    public float sin( float arg ) {
        return (float)Math.sin( arg );
    }

    @Override
    public float cos(float arg) {
        return (float)Math.cos( arg );
    }

    @Override
    public float sqrt(float arg) {
        return (float)Math.sqrt( arg );
    }
}

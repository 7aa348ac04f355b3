/*
 * Default factory pairing DefaultDistance with StandardMath; MathFactory.getInstance falls back to
 * it.
 */
package app.math;

public class DefaultFactory extends MathFactory {
    @Override
    public DistanceFunction createDistance() {
        return new DefaultDistance();
    }

    @Override
    public MathOps createMath() {
        return new StandardMath();
    }
}

package app.engine.math.gl;

import app.math.DistanceFunction;
import app.math.MathFactory;
import app.math.MathOps;

/**
 * The math factory installed once a curl shader program is built: it keeps the program handle
 * and hands every math request on to the factory that was current before.
 */
public class ProgramMathFactory extends MathFactory {
    private final MathFactory parent;
    private int program;

    public ProgramMathFactory(MathFactory parent) {
        this.parent = parent;
    }

    public void setProgram(int program) {
        this.program = program;
    }

    @Override
    public DistanceFunction createDistance() {
        return parent.createDistance();
    }

    @Override
    public MathOps createMath() {
        return parent.createMath();
    }
}

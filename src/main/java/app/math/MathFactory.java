/*
 * Keeps one shared factory that creates DistanceFunction and MathOps objects; getInstance installs
 * a DefaultFactory when none is set, and setInstance replaces it, so passing null makes the next
 * call recreate the default.
 */
package app.math;

public abstract class MathFactory {
    protected static MathFactory instance;
    
    protected MathFactory() {}

    public static void setInstance( MathFactory instance ) {
        MathFactory.instance = instance;
    }
    
    public static MathFactory getInstance() {
        if( instance == null ) {
            instance = new DefaultFactory(); 
        }
        return instance;
    }
    
    public abstract DistanceFunction createDistance();
    public abstract MathOps createMath();    
}

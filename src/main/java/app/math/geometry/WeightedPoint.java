/*
 * MutablePoint with an extra float weight that takes part in equality and the text form;
 * GridMeshBuilder gives each vertex the weight of its position point.
 */
package app.math.geometry;

import java.text.MessageFormat;

public class WeightedPoint extends MutablePoint {    
    private float weight;
    
    /**
     * Weight starts at zero here.
     */
    public WeightedPoint() {
        super();        
    }
    
    public WeightedPoint( float x, float y, float weight ) {
        super( x, y );
        this.weight = weight;        
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }
    
    @Override
    public boolean equals(Object obj) {
    	// Needs equal coordinates from the superclass, an argument that is also a WeightedPoint,
    	// and an identical weight.
    	return super.equals(obj) && obj instanceof WeightedPoint && ((WeightedPoint)obj).getWeight() == weight;
    }
    
    public float getWeight() {
        return weight;
    }    
    
    @Override
    public String toString() {
    	return MessageFormat.format( "({0} ; {1} ; {2})", x, y, weight );
    }
}

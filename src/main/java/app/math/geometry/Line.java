package app.math.geometry;

import com.renreria.bamboopaperforsamsung.tween.Interpolator;

import java.text.MessageFormat;

public class Line implements Interpolator {

	/**
	 * Shared instance; its cached ratios stay zero because set is never called on it.
	 */
	private static final Line EMPTY = new Line();

	private float A;
	private float B;
	private float C;
	private float aOverB;
	private float bOverA;
	private float cOverB;
	private float bOverC;
	private float cOverA;

	/**
	 * While true, setters skip ratio updates; set() then recomputes once from the final
	 * coefficients.
	 */
	private boolean updating = false;

	public Line() {}

	public Line(float a, float b, float c) {
		set(a, b, c);
	}

	public static MutablePoint intersection(Line c1, Line c2) {
		// Parallel lines make this denominator zero. x then comes from c1, which needs c1.A
		// non-zero.
		float y = (c1.C * c2.A - c2.C * c1.A) / (c2.B * c1.A - c1.B * c2.A);
		float x = c1.xAt(y);
		return new MutablePoint(x, y); 
	}

	public static void fromPoints(Point2 v1, Point2 v2, Line buf) {
		// Example: (0,0) and (1,1) give A=1, B=-1, C=0, i.e. x - y = 0.
		buf.set(v2.getY() - v1.getY(), v1.getX() - v2.getX(), v1.getY() * v2.getX() - v2.getY() * v1.getX());
	}

	public static void perpendicularThrough(Line line, Point2 v1, Line buf) {
		// Normal (-B, A) is the given normal turned a quarter turn; C puts v1 on the line.
		buf.set(-line.getB(), line.getA(), line.getB() * v1.getX() - line.getA() * v1.getY());
	}

	/**
	 * The line through v1 that is perpendicular to the segment v1-v2, e.g. the tangent at v1
	 * of a circle around v2.
	 */
	public static void perpendicularThrough(Point2 v1, Point2 v2, Line buf) {
		fromPoints(v1, v2, buf);
		perpendicularThrough(buf, v1, buf);
	}

	public static Line vertical(float x) {
		return new Line(1f, 0f, -x);
	}

	public static Line empty() {
		return EMPTY;
	}

	@Override
	public float interpolate( float x ) {		
		// y = -(A/B)x - C/B; needs B non-zero, so vertical lines give non-finite values.
		return -aOverB * x - cOverB;
	}

	protected void updateRatiosAB() {
		if( !updating ) {
			aOverB = A / B;
			bOverA = B / A;
		}
	}

	/**
	 * Set the line as y = ax + b. The line cannot be vertical
	 * with this form, use vertical(float) to create a vertical
	 * line.
	 */
	public void set( float a, float b ) {
		updating = true;
		setA(a);
		setB(-1f);
		setC(b);
		updating = false;
		recomputeAll();
	}

	public void set( float a, float b, float c ) {
		updating = true;
		setA(a);
		setB(b);
		setC(c);
		updating = false;
		recomputeAll();
	}

	protected void updateRatiosCB() {
		if( !updating ) {
			cOverB = C / B;
			bOverC = B / C;
		}
	}

	protected void setA( float a ) {
		A = a;
		updateRatiosAB();
		updateRatioCA();
	}

	protected void setB( float b ) {
		B = b;
		updateRatiosCB();
		updateRatiosAB();
	}

	protected void updateRatioCA() {
		if( ! updating ) {
			cOverA = C / A;
		}
	}

	protected void recomputeAll() {
		updateRatiosAB();
		updateRatiosCB();
		updateRatioCA();
	}

	protected void setC( float c ) {
		C = c;
		updateRatiosCB();
		updateRatioCA();
	}

	public float getA() {
		return A;
	}

	public float getB() {
		return B;
	}

	/**
	 * Compute x corresponding to a given y coordinate of the
	 * line equation. Line cannot be horizontal ( A = 0 )
	 */
	public float xAt( float y ) {
		return - bOverA * y - cOverA;
	}

	public float getC() {
		return C;
	}

	@Override
	public String toString() {
		return MessageFormat.format( "a={0}, b={1}, c={2} : ({0})x + ({1})y + ({2}) = 0", A, B, C ); 
	}
}

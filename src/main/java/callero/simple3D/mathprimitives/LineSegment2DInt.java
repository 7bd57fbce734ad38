/*
 * Holds a segment between two integer points, and its equality ignores which endpoint comes first.
 * The ordering methods swap p1 and p2 in place, which leaves equals and hashCode unchanged.
 */
package callero.simple3D.mathprimitives;

/**
 * class for linesegment
 */
public class LineSegment2DInt {
	
	private Vector2DInt p1;
	private Vector2DInt p2;
	
	public LineSegment2DInt(Vector2DInt p1,Vector2DInt p2){
		this.p1=p1;
		this.p2=p2;	
	}
	/**
	 * Constructor
	 * @param x1,y1,x2,y2
	 */
	
	public LineSegment2DInt(int x1,int y1,int x2,int y2){
		p1=new Vector2DInt(x1,y1);
		p2=new Vector2DInt(x2,y2);	
	}
	/**
	 * gets first Vector
	 * @return
	 */
	public Vector2DInt getP1(){
		return p1;
	}
	/**
	 * gets second Vector
	 * @return
	 */
	public Vector2DInt getP2(){
		return p2;
	}
	
	public boolean equals(Object other) {
		if(other instanceof LineSegment2DInt) {
			LineSegment2DInt o = (LineSegment2DInt)other;
			if((p1.equals(o.p1) && p2.equals(o.p2)) || (p1.equals(o.p2) && p2.equals(o.p1))) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}
	
	public void changeOrder() {
		Vector2DInt z = p1;
		p1 = p2;
		p2 = z;
	}
	
	/**
	 * After this call p1.x <= p2.x; when both x values are equal, the current order is kept.
	 */
	public void orderInXDirection() {
		if(p1.x > p2.x) {
			changeOrder();
		}
	}
	
	/**
	 * After this call p1.y <= p2.y; when both y values are equal, the order stays as it is.
	 */
	public void orderInYDirection() {
		if(p1.y > p2.y) {
			changeOrder();
		}
	}
	
	public double length(){
		return (p1.subtract2D(p2).length2D());
	}
	
	
	/**
	 * The sum does not depend on order, so two segments that equals matches with swapped endpoints
	 * get the same hash.
	 */
	public int hashCode() {
		return p1.hashCode() + p2.hashCode();
	}
	
	public String toString() {
		return "lineSegment from " + p1 + " to " + p2;
	}
}

/*
 * Describes a shape placed on an AdornedLine: where along the line it sits, which of its points
 * touches that spot, how much it is scaled, and where the line enters and leaves it. AdornedLine
 * reads these values to place the shape and to cut gaps into the line.
 */
package callero.simple2D.shapes;

import callero.simple2D.Box;
import callero.simple2D.Location;
import callero.simple2D.Shape;

public class LineAdornment {
	private double sizeFakt;
	/**
	 * The anchor point is the point in the shape's own coordinates that is placed on the line.
	 */
	private Location anchorPoint;
	/**
	 * Entry and exit points may be null; a null entry point means the line is not broken around
	 * this adornment.
	 */
	private Location entryPoint;
	private Location exitPoint;
	/**
	 * A fraction of the line's length, since it multiplies the line delta; Arrow uses 1 to sit at
	 * the end point.
	 */
	private double distanceOfAnchorPointFromStart;
	private Shape shapeDef;	
	public LineAdornment(Shape shape, Location anchorPoint, double sizeFakt, double startDistance){
		this.sizeFakt = sizeFakt;
		this.shapeDef = shape;
		this.distanceOfAnchorPointFromStart= startDistance;		
		this.anchorPoint = anchorPoint;
	}	
	public double getSizeFakt() {
		return sizeFakt;
	}	
	public Location getEntryPoint(){
		return this.entryPoint;
	}
	public void setEntryPoint(Location entryPoint){
		this.entryPoint = entryPoint;
	}
	public Location getExitPoint(){
		return this.exitPoint;
	}
	public void setExitPoint(Location exitPoint){
		this.exitPoint = exitPoint;
	}
	public Location getAnchorPoint() {
		return anchorPoint;
	}	
	public double getDistanceOfAnchorPointFromStart() {
		return distanceOfAnchorPointFromStart;
	}
	public Shape getShapeDef() {
		return shapeDef;
	}	
	/**
	 * Replaces the shape with a rotated copy and rotates the anchor, entry and exit points around
	 * the same location, so their relative positions stay consistent.
	 */
	public void rotate(Location loc, double angle){
		shapeDef = shapeDef.rotate(loc,angle);
		anchorPoint = anchorPoint.rotate(loc,angle);
		if(entryPoint != null)entryPoint= entryPoint.rotate(loc, angle);
		if(exitPoint != null)exitPoint= exitPoint.rotate(loc, angle);
	}
	public Box getBoundingBox(Box surrounding, AdornedLine line) {
		// The shape's top-left corner is mapped onto the line, and the width and height are scaled
		// by the size factor to form the box.
		Location p =line.getLocationOfAdornmentPointRelativeToLineStart(this, shapeDef.getTopLeftOfBoundingBox());
		return new Box(p,this.shapeDef.getWidth()*this.sizeFakt,this.shapeDef.getHeight()*this.sizeFakt,surrounding);
	}
	public Box getFatherBox() {
		return this.shapeDef.getFatherBox();
	}
	
}

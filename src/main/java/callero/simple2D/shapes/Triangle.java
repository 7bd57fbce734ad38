/*
 * Holds a triangle as three vertex coordinates and three vertex colours, and computes its
 * axis-aligned bounding box once in the constructor. Each draw or fill method first maps the
 * vertices through a box: the inherited fatherBox, or fatherBox placed into a box the caller
 * passes. It then turns the mapped points into integer viewport pixels with the inherited helpers
 * and either fills the triangle or strokes its three edges. The drawFilled flag, set through
 * setDrawFilled, chooses between fill and outline in the draw methods, and clone and rotate carry
 * it to the new triangle. Rotation builds a new triangle and leaves this one unchanged.
 */
package callero.simple2D.shapes;

import java.awt.Color;
import java.awt.Dimension;

import callero.ViewPortSW;
import callero.simple2D.AbstractShape;
import callero.simple2D.Box;
import callero.simple2D.Fillable;
import callero.simple2D.Location;
import callero.simple2D.Shape;

public class Triangle extends AbstractShape implements Fillable{
	private double x1,y1,x2,y2,x3,y3;
	private Color c1,c2,c3;
	private Box myBoundingBox;
	private boolean drawFilled;
	/**
	 * xMax and yMax start at -Double.MAX_VALUE, not Double.MIN_VALUE, which is the smallest
	 * positive double. Together with the Double.MAX_VALUE start of xMin and yMin in the
	 * constructor, this makes the first vertex always replace each starting value.
	 */
	private double xMin,yMin,xMax = -Double.MAX_VALUE,yMax = -Double.MAX_VALUE;
	
	public Triangle(double x1,double y1,double x2,double y2,double x3,double y3,Color c1,Color c2,Color c3){
		xMin = Double.MAX_VALUE;
		yMin = Double.MAX_VALUE;
		if(x1 < xMin)xMin = x1;
		if(x2 < xMin)xMin = x2;
		if(x3 < xMin)xMin = x3;
		
		if(y1 < yMin)yMin = y1;
		if(y2 < yMin)yMin = y2;
		if(y3 < yMin)yMin = y3;
		
		if(x1 > xMax)xMax = x1;
		if(x2 > xMax)xMax = x2;
		if(x3 > xMax)xMax = x3;
		
		if(y1 > yMax)yMax = y1;
		if(y2 > yMax)yMax = y2;
		if(y3 > yMax)yMax = y3;
		// The box is the min corner plus extents. For example, vertices (0,0), (4,1), (2,3) give
		// Box(0,0,4,3). Collinear vertices on a vertical line give a width of 0. The vertex fields
		// are only assigned in this constructor, so the cached box stays consistent with them.
		myBoundingBox = new Box(xMin,yMin,xMax-xMin,yMax-yMin);
		this.x1 = x1;
		this.x2 = x2;
		this.x3 = x3;
		this.y1 = y1;
		this.y2 = y2;
		this.y3 = y3;
		this.c1 = c1;
		this.c2 = c2;
		this.c3 = c3;
	}
	
	public Triangle(double x1,double y1,double x2,double y2,double x3,double y3,Color c){
		// One colour is used for all three vertices.
		this(x1, y1, x2, y2, x3, y3, c, c, c);
	}
	
	public Triangle(double x1,double y1,double x2,double y2,double x3,double y3){
		// Uses white when no colour is given.
		this(x1, y1, x2, y2, x3, y3, Color.white);
	}
	
	public Triangle(Location loc1,Location loc2,Location loc3){
		this(loc1.x, loc1.y, loc2.x, loc2.y, loc3.x, loc3.y, Color.white);
	}
	
	public Triangle(Location loc1,Location loc2,Location loc3, Color c){
		this(loc1.x, loc1.y, loc2.x, loc2.y, loc3.x, loc3.y, c);
	}
	
	public Triangle(Location loc1,Location loc2,Location loc3, Color c1, Color c2, Color c3){
		this(loc1.x, loc1.y, loc2.x, loc2.y, loc3.x, loc3.y, c1, c2, c3);
	}
	

	/**
	 * The surrounding argument is not used. The cached box is in the triangle's own coordinates
	 * and is not mapped through fatherBox.
	 */
	public Box getBoundingBox(Box surrounding) {
		return myBoundingBox;
	}

	/**
	 * Without a fatherBox, the raw vertex coordinates go straight to pixel conversion. In outline
	 * mode each edge takes one stored colour: edge 1–2 uses c1, edge 1–3 uses c2, and edge 2–3
	 * uses c3.
	 */
	public void draw(ViewPortSW vp) {
		double xr1, xr2, xr3, yr1, yr2, yr3;
		if(fatherBox != null){
			xr1 = fatherBox.getXCoordinateIfPlacedIntoMe(x1);
			xr2 = fatherBox.getXCoordinateIfPlacedIntoMe(x2);
			xr3 = fatherBox.getXCoordinateIfPlacedIntoMe(x3);
			yr1 = fatherBox.getYCoordinateIfPlacedIntoMe(y1);
			yr2 = fatherBox.getYCoordinateIfPlacedIntoMe(y2);
			yr3 = fatherBox.getYCoordinateIfPlacedIntoMe(y3);
		}else{
			xr1 = x1;
			xr2 = x2;
			xr3 = x3;
			yr1 = y1;
			yr2 = y2;
			yr3 = y3;
		}
		Dimension d = vp.getDimension();
		// The int cast truncates toward zero, so a position of 12.9 becomes pixel 12.
		int xk1 = (int)(getXPositionInDiscreteCoordinateSpaceOfSize(d, xr1));
		int xk2 = (int)(getXPositionInDiscreteCoordinateSpaceOfSize(d, xr2));
		int xk3 = (int)(getXPositionInDiscreteCoordinateSpaceOfSize(d, xr3));
		int yk1 = (int)(getYPositionInDiscreteCoordinateSpaceOfSize(d, yr1));
		int yk2 = (int)(getYPositionInDiscreteCoordinateSpaceOfSize(d, yr2));
		int yk3 = (int)(getYPositionInDiscreteCoordinateSpaceOfSize(d, yr3));
		if(drawFilled)vp.fillTriangle(xk1, yk1, xk2, yk2, xk3, yk3, c1.getRed(), c1.getGreen(), c1.getBlue(), c2.getRed(), c2.getGreen(), c2.getBlue(), c3.getRed(), c3.getGreen(), c3.getBlue());
		else{
			vp.drawLine(xk1, yk1, xk2, yk2, c1);
			vp.drawLine(xk1, yk1, xk3, yk3, c2);
			vp.drawLine(xk2, yk2, xk3, yk3, c3);
		}
	}
	
	/**
	 * Draws as if the enclosing area were the unit box.
	 */
	public void draw(ViewPortSW vp,Color c){
		draw(vp,c,Box.UNIT_BOX);
	}
	
	public void draw(ViewPortSW vp,Color c,Box encapsulatedIn){
		Box p;
		// fatherBox is first placed into the caller's box, so nested placements combine before the
		// vertices are mapped.
		if(fatherBox != null)p = fatherBox.getBoxIfPlacedInto(encapsulatedIn);
		else p = encapsulatedIn;
		double xr1,xr2,xr3;
		double yr1,yr2,yr3;
		xr1 = p.getXCoordinateIfPlacedIntoMe(x1);
		xr2 = p.getXCoordinateIfPlacedIntoMe(x2);
		xr3 = p.getXCoordinateIfPlacedIntoMe(x3);
		yr1 = p.getYCoordinateIfPlacedIntoMe(y1);
		yr2 = p.getYCoordinateIfPlacedIntoMe(y2);
		yr3 = p.getYCoordinateIfPlacedIntoMe(y3);
		Dimension d = vp.getDimension();
		int xk1 = (int)(getXPositionInDiscreteCoordinateSpaceOfSize(d, xr1));
		int xk2 = (int)(getXPositionInDiscreteCoordinateSpaceOfSize(d, xr2));
		int xk3 = (int)(getXPositionInDiscreteCoordinateSpaceOfSize(d, xr3));
		int yk1 = (int)(getYPositionInDiscreteCoordinateSpaceOfSize(d, yr1));
		int yk2 = (int)(getYPositionInDiscreteCoordinateSpaceOfSize(d, yr2));
		int yk3 = (int)(getYPositionInDiscreteCoordinateSpaceOfSize(d, yr3));
		// A filled draw here uses the single colour c and ignores the stored vertex colours.
		if(drawFilled)vp.fillTriangle(xk1, yk1, xk2, yk2, xk3, yk3, c.getRed(), c.getGreen(), c.getBlue());
		else{
			vp.drawLine(xk1, yk1, xk2, yk2, c);
			vp.drawLine(xk1, yk1, xk3, yk3, c);
			vp.drawLine(xk2, yk2, xk3, yk3, c);
		}
	}
	
	/**
	 * The given colours replace the stored ones for this call only, using the same edge pairing as
	 * draw(vp).
	 */
	public void draw(ViewPortSW vp,Color c1,Color c2,Color c3,Box encapsulatedIn){
		Box p;
		if(fatherBox != null)p = fatherBox.getBoxIfPlacedInto(encapsulatedIn);
		else p = encapsulatedIn;
		double xr1,xr2,xr3;
		double yr1,yr2,yr3;
		xr1 = p.getXCoordinateIfPlacedIntoMe(x1);
		xr2 = p.getXCoordinateIfPlacedIntoMe(x2);
		xr3 = p.getXCoordinateIfPlacedIntoMe(x3);
		yr1 = p.getYCoordinateIfPlacedIntoMe(y1);
		yr2 = p.getYCoordinateIfPlacedIntoMe(y2);
		yr3 = p.getYCoordinateIfPlacedIntoMe(y3);
		Dimension d = vp.getDimension();
		int xk1 = (int)(getXPositionInDiscreteCoordinateSpaceOfSize(d, xr1));
		int xk2 = (int)(getXPositionInDiscreteCoordinateSpaceOfSize(d, xr2));
		int xk3 = (int)(getXPositionInDiscreteCoordinateSpaceOfSize(d, xr3));
		int yk1 = (int)(getYPositionInDiscreteCoordinateSpaceOfSize(d, yr1));
		int yk2 = (int)(getYPositionInDiscreteCoordinateSpaceOfSize(d, yr2));
		int yk3 = (int)(getYPositionInDiscreteCoordinateSpaceOfSize(d, yr3));
		if(drawFilled)vp.fillTriangle(xk1, yk1, xk2, yk2, xk3, yk3, c1.getRed(), c1.getGreen(), c1.getBlue(), c2.getRed(), c2.getGreen(), c2.getBlue(), c3.getRed(), c3.getGreen(), c3.getBlue());
		else{
			vp.drawLine(xk1, yk1, xk2, yk2, c1);
			vp.drawLine(xk1, yk1, xk3, yk3, c2);
			vp.drawLine(xk2, yk2, xk3, yk3, c3);
		}
	}
	
	
	/**
	 * Fills in the unit box whatever drawFilled says.
	 */
	public void fill(ViewPortSW vp, Color c) {
		fill(vp, c, Box.UNIT_BOX);
	}
	/**
	 * Always fills, and does not read drawFilled.
	 */
	public void fill(ViewPortSW vp,Color c,Box encapsulatedIn){
		Box p;
		if(this.fatherBox != null)p = fatherBox.getBoxIfPlacedInto(encapsulatedIn);
		else p = encapsulatedIn;
		double xr1,xr2,xr3;
		double yr1,yr2,yr3;
		xr1 = p.getXCoordinateIfPlacedIntoMe(x1);
		xr2 = p.getXCoordinateIfPlacedIntoMe(x2);
		xr3 = p.getXCoordinateIfPlacedIntoMe(x3);
		yr1 = p.getYCoordinateIfPlacedIntoMe(y1);
		yr2 = p.getYCoordinateIfPlacedIntoMe(y2);
		yr3 = p.getYCoordinateIfPlacedIntoMe(y3);
		Dimension d = vp.getDimension();
		int xk1 = (int)(getXPositionInDiscreteCoordinateSpaceOfSize(d, xr1));
		int xk2 = (int)(getXPositionInDiscreteCoordinateSpaceOfSize(d, xr2));
		int xk3 = (int)(getXPositionInDiscreteCoordinateSpaceOfSize(d, xr3));
		int yk1 = (int)(getYPositionInDiscreteCoordinateSpaceOfSize(d, yr1));
		int yk2 = (int)(getYPositionInDiscreteCoordinateSpaceOfSize(d, yr2));
		int yk3 = (int)(getYPositionInDiscreteCoordinateSpaceOfSize(d, yr3));
		vp.fillTriangle(xk1, yk1, xk2, yk2, xk3, yk3, c.getRed(), c.getGreen(), c.getBlue());
	}

	public void setDrawFilled(boolean v) {
		drawFilled = v;
	}
	
	/**
	 * The constructor rebuilds the bounding box from the same vertices. The inherited fields are
	 * copied separately by cloneFieldsFromAbstractShapeTo.
	 */
	public Object clone(){
		Triangle t = new Triangle(x1,y1,x2,y2,x3,y3,c1,c2,c3);
		t.drawFilled = drawFilled;
		this.cloneFieldsFromAbstractShapeTo(t);
		return t;
	}

	/**
	 * Rotates each vertex about the given point by angle, in radians, because Math.sin and
	 * Math.cos use radians. For example, (1,0) about the origin by π/2 gives roughly (0,1). Only
	 * the vertex colours and drawFilled carry over to the result. Its bounding box is recomputed
	 * from the rotated vertices.
	 */
	public Shape rotate(Location around,double angle) {
		double tx = x1 - around.x;
		double ty = y1 - around.y;
		double rx = Math.cos(angle)*tx-Math.sin(angle)*ty;
		double ry = Math.sin(angle)*tx+Math.cos(angle)*ty;
		double nx1 = rx + around.x;
		double ny1 = ry + around.y;
		
		tx = x2 - around.x;
		ty = y2 - around.y;
		rx = Math.cos(angle)*tx-Math.sin(angle)*ty;
		ry = Math.sin(angle)*tx+Math.cos(angle)*ty;
		double nx2 = rx + around.x;
		double ny2 = ry + around.y;
		
		tx = x3 - around.x;
		ty = y3 - around.y;
		rx = Math.cos(angle)*tx-Math.sin(angle)*ty;
		ry = Math.sin(angle)*tx+Math.cos(angle)*ty;
		double nx3 = rx + around.x;
		double ny3 = ry + around.y;
		
		Triangle t = new Triangle(nx1, ny1, nx2, ny2, nx3, ny3, c1, c2, c3);
		t.setDrawFilled(this.drawFilled);
		return t;
	}

	/**
	 * Both width and height come from the bounding box cached in the constructor.
	 */
	public double getWidth(){
		return myBoundingBox.getWidth();
	}
	public double getHeight(){
		return myBoundingBox.getHeight();
	}

	
}

/*
 * Implements a circle shape whose bounding box is fixed from centre and radius at construction.
 * Drawing maps that box, or the box expressed inside an enclosing box, to pixel coordinates of the
 * viewport and draws disks there. An outline is made by drawing a disk in the given colour and
 * then a smaller white disk over it. Helpers derive the inscribed square, a connecting line to
 * another circle, a label in that square, and a rotated copy.
 */
package callero.simple2D.shapes;

import java.awt.Color;
import java.awt.Rectangle;

import callero.ViewPortSW;
import callero.simple2D.AbstractShape;
import callero.simple2D.Box;
import callero.simple2D.Fillable;
import callero.simple2D.Location;
import callero.simple2D.Shape;

public class Circle extends AbstractShape implements Fillable{	
	private double centerX, centerY,radius;
	/**
	 * Also serves as the father box returned by getFatherBox, so setFatherBox reparents this same
	 * box.
	 */
	private Box myBoundingBox;
	private boolean drawFilled;
	/**
	 * Ring thickness as a fraction of the viewport's smaller side; 0.01 on a 500-pixel side gives
	 * a 5-pixel ring.
	 */
	private double edgeThickness;	
	public Circle(double centerX, double centerY, double radius){
		this.centerX = centerX;
		this.centerY = centerY;
		this.radius = radius;		
		this.myBoundingBox = new Box(centerX-radius,centerY-radius,2* radius,2*radius);
		this.edgeThickness = 0.01;
	}
	@Override
	public Object clone() {
		Circle c = new Circle(this.centerX,this.centerY,this.radius);		
		c.drawFilled = this.drawFilled;  
		cloneFieldsFromAbstractShapeTo(c);
		return c;
	}
	@Override
	public Box getBoundingBox(Box surrounding) {
		return myBoundingBox.getBoundingBox(surrounding);
	}
	public void setEdgeThickness(double thickness){
		this.edgeThickness = thickness;
	}	
	@Override
	public void draw(ViewPortSW vp, Color c) {
		Rectangle r = myBoundingBox.getPositionInDiscreteCoordinateSpaceOfSize(vp.getBounds().getSize());
		// Ring width in pixels, rounded up, so any positive thickness yields at least one pixel.
		int d =(int)Math.ceil(edgeThickness*Math.min(vp.getXSize(),vp.getYSize()));
		if(drawFilled){
			vp.drawDisk(r.x+r.width/2,r.y+r.height/2,r.width/2,c);
		}
		else{
			vp.drawDisk(r.x+r.width/2,r.y+r.height/2,r.width/2,c);			
			// The white disk is d pixels smaller in radius, which leaves a ring of width d in
			// colour c; it also paints white over anything already drawn inside.
			vp.drawDisk(r.x+r.width/2,r.y+r.height/2,r.width/2-d,Color.WHITE);
		}
	}
	@Override
	public void draw(ViewPortSW vp, Color c, Box encapsulatedIn) {
		Box b = myBoundingBox.getInSystem(encapsulatedIn);
		Rectangle r = b.getPositionInDiscreteCoordinateSpaceOfSize(vp.getBounds().getSize());
		int d =(int)Math.ceil(edgeThickness*Math.min(vp.getXSize(),vp.getYSize()));
		if(drawFilled){
			vp.drawDisk(r.x+r.width/2,r.y+r.height/2,r.width/2,c);
		}
		else{
			vp.drawDisk(r.x+r.width/2,r.y+r.height/2,r.width/2,c);			
			vp.drawDisk(r.x+r.width/2,r.y+r.height/2,r.width/2-d,Color.WHITE);
		}
	}	
	@Override
	public void fill(ViewPortSW vp, Color c) {
		Rectangle r = myBoundingBox.getPositionInDiscreteCoordinateSpaceOfSize(vp.getBounds().getSize());
		vp.drawDisk(r.x+r.width/2,r.y+r.height/2,r.width/2,c);
	}
	@Override
	public void fill(ViewPortSW vp, Color c, Box encapsulatedIn) {
		Box b = myBoundingBox.getInSystem(encapsulatedIn);
		Rectangle r = b.getPositionInDiscreteCoordinateSpaceOfSize(vp.getBounds().getSize());
		vp.drawDisk(r.x+r.width/2,r.y+r.height/2,r.width/2,c);		
	}
	@Override
	public Box getFatherBox() {
		return this.myBoundingBox;
	}
	@Override
	public void setFatherBox(Box b) {
		this.myBoundingBox.setFatherBox(b);
	}	
	@Override
	public Color getColor() {
		return this.myColor;
	}
	public Box getInnerBox() {
		// Side of the inscribed square is r√2; for radius 1 that is about 1.414, with the corner
		// about 0.707 up and left of the centre.
		double sideLength = radius * Math.sqrt(2);
		double topLeftX = centerX - sideLength / 2;
		double topLeftY = centerY - sideLength / 2;
		return new Box(topLeftX, topLeftY, sideLength, sideLength);
	}

	/**
	 * Returns the segment between the two rims along the line joining the centres. Example:
	 * centres (0,0) r 1 and (10,0) r 2 give (1,0) to (8,0). Equal centres make distance zero and
	 * the coordinates NaN.
	 */
	public Line getConnectingLine(Circle other) {
		double dx = other.centerX - this.centerX;
		double dy = other.centerY - this.centerY;
		double distance = Math.sqrt(dx * dx + dy * dy);

		double unitDx = dx / distance;
		double unitDy = dy / distance;

		double x1 = this.centerX + unitDx * this.radius;
		double y1 = this.centerY + unitDy * this.radius;
		double x2 = other.centerX - unitDx * other.radius;
		double y2 = other.centerY - unitDy * other.radius;

		return new Line(x1, y1, x2, y2);
	}
	public Label getLabel(String text) {
		return new Label(text, getInnerBox());
	}
	@Override
	public void setColor(Color c) {
		this.myColor = c;		
	}
	@Override
	public void setDrawFilled(boolean filled) {
		this.drawFilled = filled;		
	}
	@Override
	public Shape rotate(Location around, double angle) {
		double tx = centerX - around.x;
		double ty = centerY - around.y;
		double rx = Math.cos(angle) * tx - Math.sin(angle) * ty;
		double ry = Math.sin(angle) * tx + Math.cos(angle) * ty;
		Circle c = new Circle(rx + around.x, ry + around.y, this.radius);
		c.drawFilled = this.drawFilled;
		c.edgeThickness = this.edgeThickness;
		c.setColor(this.myColor);
		return c;
	}
	@Override
	public double getWidth() {
		return this.myBoundingBox.getWidth();
	}
	@Override
	public double getHeight() {
		return this.myBoundingBox.getHeight();
	}
}

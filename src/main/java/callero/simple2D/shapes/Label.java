/*
 * Draws a text string fitted into a frame box. The frame also serves as bounding box, father box
 * and size source. Filling does nothing, and rotation throws a RuntimeException.
 */
package callero.simple2D.shapes;

import java.awt.Color;
import java.awt.Rectangle;

import callero.ViewPortSW;
import callero.simple2D.AbstractShape;
import callero.simple2D.Box;
import callero.simple2D.Location;
import callero.simple2D.Shape;

public class Label extends AbstractShape{
	private String text;
	private Box frame;
	/**
	 * getColor and setColor use this field, which hides any inherited field of the same name.
	 */
	protected Color myColor;
	public Label(String text, Box frame){
		this.frame = frame;
		this.text = text;
	}
	@Override
	public Object clone() {
		// The frame is cloned, so the copy can be reparented without moving the original label.
		Label lab = new Label(text,(Box)frame.clone());
		cloneFieldsFromAbstractShapeTo(lab);			
		return  lab;		
	}
	@Override
	public void draw(ViewPortSW vp, Color c) {
		Rectangle r = frame.getPositionInDiscreteCoordinateSpaceOfSize(vp.getBounds().getSize());
		vp.drawString(text, r.x, r.y, r.width, r.height, c);
	}
	@Override
	public void draw(ViewPortSW vp, Color c, Box encapsulatedIn) {
		// The frame is first expressed inside the enclosing box and then mapped to pixels, and the
		// text is drawn into that rectangle.
		Box b = frame.getInSystem(encapsulatedIn);
		Rectangle r = b.getPositionInDiscreteCoordinateSpaceOfSize(vp.getBounds().getSize());
		vp.drawString(text, r.x, r.y, r.width, r.height, c);		
	}
	@Override
	public Box getFatherBox() {
		return this.frame;
	}
	@Override
	public void setFatherBox(Box b) {
		this.frame.setFatherBox(b);
	}
	@Override
	public void fill(ViewPortSW vp, Color c) {		
	}
	@Override
	public void fill(ViewPortSW vp, Color c, Box encapsulatedIn) {		
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}	
	@Override
	public Color getColor() {
		return this.myColor;
	}
	@Override
	public void setColor(Color c){
		this.myColor =c;
	}
	@Override
	public void setDrawFilled(boolean filled) {
		
	}
	@Override
	public Shape rotate(Location around, double angle) {
		throw new RuntimeException("Operation not allowed.");
	}
	@Override
	public Box getBoundingBox(Box surrounding) {
		return frame.getBoundingBox(surrounding);
	}
	@Override
	public double getWidth() {
		return this.frame.getWidth();
	}
	@Override
	public double getHeight() {
		return this.frame.getHeight();
	}	
}

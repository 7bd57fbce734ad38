/*
 * Draws a texture stretched over a fixed unit box (0,0,1,1) in shape coordinates. The colour
 * argument of draw is not used. Filling and the filled flag do nothing, and rotation throws a
 * RuntimeException. Width and height come from the unit box, so both are 1 unless the box is
 * changed elsewhere.
 */
package callero.simple2D.shapes;

import java.awt.Color;
import java.awt.Rectangle;

import callero.ViewPortSW;
import callero.simple2D.AbstractShape;
import callero.simple2D.Box;
import callero.simple2D.Location;
import callero.simple2D.Shape;
import callero.texture.Texture;

public class TextureShape extends AbstractShape {	
	private Texture texture;
	private Box myBoundingBox;	
	public TextureShape(Texture texture){
		this.texture = texture;
		this.myBoundingBox = new Box(0,0,1,1);
	}	
	@Override
	public Box getBoundingBox(Box surrounding){
		return myBoundingBox.getBoundingBox(surrounding);
	}
	@Override
	public void draw(ViewPortSW vp, Color c){
		// The unit box is mapped to the viewport's pixel size, so the texture covers the whole
		// target area.
		Rectangle r = myBoundingBox.getPositionInDiscreteCoordinateSpaceOfSize(vp.getBounds().getSize());
		vp.drawTexture(texture,r.x,r.y,r.width,r.height);
	}
	@Override
	public void draw(ViewPortSW vp, Color c, Box encapsulatedIn){
		// Inside an enclosing box the unit box takes that box's extent before it is converted to
		// pixels.
		Box b = myBoundingBox.getInSystem(encapsulatedIn);
		Rectangle r = b.getPositionInDiscreteCoordinateSpaceOfSize(vp.getBounds().getSize());
		vp.drawTexture(texture,r.x,r.y,r.width,r.height);
	}
	@Override
	public Object clone() {		
		// The clone shares the texture object and gets a fresh unit box; fields held in
		// AbstractShape are not copied here.
		return new TextureShape(this.texture);
	}
	@Override
	public void fill(ViewPortSW vp, Color c) {
	}
	@Override
	public void fill(ViewPortSW vp, Color c, Box encapsulatedIn) {
	}
	@Override
	public void setDrawFilled(boolean filled) {	
	}
	@Override
	public Shape rotate(Location around, double angle) {
		throw new RuntimeException("Operation not allowed.");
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

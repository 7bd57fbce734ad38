/*
 * Builds an adorned line with one triangle head placed at the end point. The head is rotated to
 * match the line's direction before it is added, and the line is finished at once.
 */
package callero.simple2D.shapes;

import callero.simple2D.Location;

public class Arrow extends AdornedLine{
	public Arrow(Location from, Location to, double sizeOfArrowHead, boolean filledArrowHead){
		super(from,to);
		Triangle head = AdornmentFactory.getTriangleArrowHead(filledArrowHead);		
		Location entryPoint = new Location(0.5,0.5);
		double angle=0;
		// Direction angle from atan of dy/dx, with PI added when dx is negative. Example: from
		// (0,0) to (-1,0) gives atan(-0.0)+PI = PI. When dx is zero the angle is ±PI/2, and a
		// zero-length arrow gets -PI/2.
		if(to.x -from.x >0)angle = Math.atan((to.y -from.y)/(to.x -from.x));
		else if(to.x -from.x<0)angle = Math.PI+Math.atan((to.y -from.y)/(to.x -from.x));
		else{
			if(to.y >from.y)angle = Math.PI/2;
			else angle = -Math.PI/2;
		}		
		// Anchor (1.0,0.5) with distance fraction 1 puts that point of the head onto the end
		// location.
		LineAdornment la = new LineAdornment(head,new Location(1.0,0.5),sizeOfArrowHead,1);
		la.setEntryPoint(new Location(0.5,0.5));
		la.setExitPoint(new Location(1.0,0.5));
		// Rotation is done around the entry point, in the head's own coordinates, before the
		// adornment is placed.
		la.rotate(entryPoint, angle);
		addAdornment(la);		
		finishAdorning();
	}
	public Arrow(double fromX, double fromY, double toX, double toY,double sizeOfArrowHead, boolean filledArrowHead){
		this(new Location(fromX,fromY),new Location(toX,toY),sizeOfArrowHead,filledArrowHead);
	}
}

/*
 * Draws a straight line between two locations with shapes (adornments) placed along it, and leaves
 * gaps where those shapes sit. addAdornment places each shape at a fraction of the line, measured
 * from the start. The shape is then shifted so that its anchor point lands there, and scaled by
 * the adornment's size factor. finishAdorning must run after every adornment has been added. It
 * sorts the adornments along the line and adds line segments that link the start, each adornment's
 * entry and exit points, and the end. getBoundingBox joins the adornments' boxes with the two
 * endpoints.
 */
package callero.simple2D.shapes;

import calvemex.ListUtils;

import java.util.LinkedList;

import callero.simple2D.Box;
import callero.simple2D.Composite;
import callero.simple2D.LineSequence;
import callero.simple2D.Location;

public class AdornedLine extends Composite{
	private LinkedList<LineAdornment> adornments;	
	private Location from, to;
	/**
	 * The adornment list starts empty, so a line with no adornments still draws one segment from
	 * start to end once finishAdorning runs.
	 */
	public AdornedLine(Location from,Location to){
		this.from = from; this.to=to;
		adornments = new LinkedList<LineAdornment>();		
	}
	public void addAdornment(LineAdornment adornment){
		adornments.add(adornment); if(to == null || from==null)System.out.println();
		
		// Origin (0,0) of the shape's own coordinates is mapped onto the line, which gives the
		// offset at which the shape itself is added.
		Location relativeLoc = getLocationOfAdornmentPointRelativeToLineStart(adornment,new Location(0,0));
		add(adornment.getShapeDef(),relativeLoc.x,relativeLoc.y,adornment.getSizeFakt(),adornment.getSizeFakt());		
	}
	/**
	 * The offset applied to from on each axis is the line delta times the adornment's distance
	 * fraction, plus the point's offset from the anchor times the size factor. Example: from
	 * (0,0), to (10,0), fraction 1, anchor (1,0.5), size 2, point (0.5,0.5) gives shifts (10 +
	 * (0.5-1)*2, 0 + 0*2) = (9,0).
	 */
	public Location getLocationOfAdornmentPointRelativeToLineStart(LineAdornment adornment, Location adornmentLoc) {		
		double dx = to.x - from.x;
		double dy = to.y - from.y;		
		return new Location(from.shiftX(dx*adornment.getDistanceOfAnchorPointFromStart()+(adornmentLoc.x-adornment.getAnchorPoint().x)*adornment.getSizeFakt()).x,from.shiftY(dy*adornment.getDistanceOfAnchorPointFromStart()+(adornmentLoc.y-adornment.getAnchorPoint().y)*adornment.getSizeFakt()).y);		
	}
	public void finishAdorning(){
		// order adornments by squared distance of their entry point from the line start
		adornments = ListUtils.sortAscending(adornments, new ListUtils.ToComparableFunction(){
			@Override
			public Comparable getComparableForObject(Object o) {
				LineAdornment la = (LineAdornment)o;
				if(la.getEntryPoint() == null)return Double.MAX_VALUE;				
				Location ep = getLocationOfAdornmentPointRelativeToLineStart(la, la.getEntryPoint());
				double distSQ =(ep.x-from.x)*(ep.x-from.x)+(ep.y-from.y)*(ep.y-from.y);
				return (Double)(distSQ);
			}			
		});
		Location first = from;
		for(LineAdornment adornment: adornments){
			// At the first adornment without an entry point the loop stops, so that adornment and
			// every later one cuts no gap into the line. Any adornment with an entry point must
			// also have an exit point, or the mapping below fails.
			LineSequence line = new LineSequence(); if(adornment.getEntryPoint() == null)break;			
			line.add(first); 
			Location relEntryPoint = getLocationOfAdornmentPointRelativeToLineStart(adornment,adornment.getEntryPoint());
			line.add(relEntryPoint);
			add(line);
			// The next segment starts where this adornment's exit point lands, which leaves the
			// span between entry and exit open for the shape.
			first = getLocationOfAdornmentPointRelativeToLineStart(adornment,adornment.getExitPoint());			
		}
		// The closing segment runs from the last exit point, or from the start when no adornment
		// had an entry point, to the end of the line.
		LineSequence line = new LineSequence(); line.add(first); line.add(to); add(line);
	}	
	@Override
	public Box getBoundingBox(Box surrounding){
		// The extremes start at ±Double.MAX_VALUE, so the first adornment box or endpoint always
		// replaces them.
		double xMin = Double.MAX_VALUE;
		double yMin = Double.MAX_VALUE;
		double xMax = -Double.MAX_VALUE;
		double yMax = -Double.MAX_VALUE;
		for(LineAdornment la:adornments){
			Box b = la.getBoundingBox(surrounding, this);
			if(b.getWestRelativeTo(surrounding)<xMin){
				xMin = b.getWestRelativeTo(surrounding);
			}
			if(b.getEastRelativeTo(surrounding)>xMax){
				xMax = b.getEastRelativeTo(surrounding);
			}
			if(b.getNorthRelativeTo(surrounding)<yMin){
				yMin = b.getNorthRelativeTo(surrounding);
			}
			if(b.getSouthRelativeTo(surrounding)>yMax){
				yMax = b.getSouthRelativeTo(surrounding);
			}
		}
		// Endpoints are resolved through the composite's father box, so they share the frame of
		// the adornment boxes computed against surrounding.
		double fromX = from.resolveXinBoxRelativeTo(super.fatherBox, surrounding);
		double toX = to.resolveXinBoxRelativeTo(super.fatherBox, surrounding);
		if(fromX <xMin)xMin = fromX;
		if(fromX >xMax)xMax = fromX;
		if(toX <xMin)xMin = toX;
		if(toX >xMax)xMax = toX;		
		double fromY = from.resolveYinBoxRelativeTo(super.fatherBox, surrounding);
		double toY = to.resolveYinBoxRelativeTo(super.fatherBox, surrounding);
		if(fromY<yMin)yMin=fromY;
		if(fromY>yMax)yMax=fromY;
		if(toY<yMin)yMin=toY;
		if(toY>yMax)yMax=toY;		
		return new Box(xMin,yMin,xMax-xMin,yMax-yMin,surrounding);
	}
}

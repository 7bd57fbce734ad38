/*
 * Draws a single straight segment as a two-point line sequence.
 */
package callero.simple2D.shapes;

import callero.simple2D.LineSequence;

public class Line extends LineSequence{
	public Line(double x1, double y1, double x2, double y2) {
		super();		
        add(x1, y1);
        add(x2, y2);
    }	
}

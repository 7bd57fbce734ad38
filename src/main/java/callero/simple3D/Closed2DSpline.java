/*
 * Builds a closed cubic spline through 2D points. The constructor measures cumulative chord
 * lengths to get the parameter values, sets up one 4n-by-4n linear system for x and one for y, and
 * stores four cubic coefficients per segment. get maps a value in [0, 1] onto the total length,
 * finds the segment it lands in and evaluates both cubics there. main draws the base points and a
 * sampled curve in a viewport as a demo.
 */
package callero.simple3D;

import calvemex.linalg.Matrix;

import java.awt.Color;

import callero.ViewPortSW;
import callero.simple3D.mathprimitives.Vector2D;

public class Closed2DSpline {
	
	/**
	 * Per-segment cubic coefficients: x(t) = a t^3 + b t^2 + c t + d and y(t) = p t^3 + q t^2 + r
	 * t + s, where t is the global chord-length parameter, not a local offset within the segment.
	 */
	private double [] a, b, c, d, p, q, r, s;
	private double [] t;
	int n;
	
	public Closed2DSpline(Vector2D ... basePoints) {
		n = basePoints.length;
		// t has n+1 entries so that t[n] is the full perimeter, including the closing chord from
		// the last point back to the first; for the square (0,0),(1,0),(1,1),(0,1) it becomes
		// 0,1,2,3,4.
		t = new double[n+1];
		
		// calc t parameters (cumulative chord lengths).
		t[0] = 0;
		for(int i = 0; i < n; i++) {
			double xDist = basePoints[(i+1)%n].x-basePoints[i].x;
			double yDist = basePoints[(i+1)%n].y-basePoints[i].y;
			t[i+1] = t[i]+Math.sqrt(xDist*xDist+yDist*yDist);
		}
		
		a = new double[n];
		b = new double[n];
		c = new double[n];
		d = new double[n];
		
		p = new double[n];
		q = new double[n];
		r = new double[n];
		s = new double[n];
		
		int t1Idx, t2Idx;
		
		// m holds the coefficient rows, with four unknowns per segment in columns 4i..4i+3, and
		// column 0 of ml holds the right-hand side.
		Matrix m = new Matrix(4*n);
		Matrix ml = new Matrix(4*n);
		
		for(int i = 0; i < n; i++) {
			t1Idx = i; // for clarity
			// The modulo wraps the last segment's end point to base point 0 and its neighbour
			// segment to segment 0, which closes the curve.
			t2Idx = (i+1)%n; // let the mod do the dirty work.
			
			double t1 = t[t1Idx];
			// Uses t[t1Idx+1] rather than t[t2Idx], so the last segment ends at the perimeter t[n]
			// and not at 0.
			double t2 = t[t1Idx+1];
			
			// implementing the non period part (and building solution list) for the x base points.
			m.set(4*i+0, 4*t1Idx+0, t1*t1*t1);
			m.set(4*i+0, 4*t1Idx+1, t1*t1);
			m.set(4*i+0, 4*t1Idx+2, t1);
			m.set(4*i+0, 4*t1Idx+3, 1);
			ml.set(4*i+0, 0, basePoints[t1Idx].x);
			
			// The first two rows force the segment to pass through its start point at t1 and its
			// end point at t2.
			m.set(4*i+1, 4*t1Idx+0, t2*t2*t2);
			m.set(4*i+1, 4*t1Idx+1, t2*t2);
			m.set(4*i+1, 4*t1Idx+2, t2);
			m.set(4*i+1, 4*t1Idx+3, 1);
			ml.set(4*i+1, 0, basePoints[t2Idx].x);
			
			// implementing the periodicity part.
			if(i < n-1) {
				// Rows three and four make the first and second derivatives of this segment at t2
				// equal those of the next segment at the same parameter, so the right-hand side is
				// 0.
				m.set(4*i+2, 4*t1Idx+0, 3*t2*t2);
				m.set(4*i+2, 4*t1Idx+1, 2*t2);
				m.set(4*i+2, 4*t1Idx+2, 1);
				m.set(4*i+2, 4*t2Idx+0, -3*t2*t2);
				m.set(4*i+2, 4*t2Idx+1, -2*t2);
				m.set(4*i+2, 4*t2Idx+2, -1);
				ml.set(4*i+2, 0, 0);
				
				m.set(4*i+3, 4*t1Idx+0, 6*t2);
				m.set(4*i+3, 4*t1Idx+1, 2);
				m.set(4*i+3, 4*t2Idx+0, -6*t2);
				m.set(4*i+3, 4*t2Idx+1, -2);
				ml.set(4*i+3, 0, 0);
			}
			else {
				// For the last segment the neighbour is segment 0, evaluated at t[0] = 0. This
				// makes the slope and curvature match across the seam at t[n] and t[0].
				double t2i = t[0];
				m.set(4*i+2, 4*t1Idx+0, 3*t2*t2);
				m.set(4*i+2, 4*t1Idx+1, 2*t2);
				m.set(4*i+2, 4*t1Idx+2, 1);
				m.set(4*i+2, 4*t2Idx+0, -3*t2i*t2i);
				m.set(4*i+2, 4*t2Idx+1, -2*t2i);
				m.set(4*i+2, 4*t2Idx+2, -1);
				ml.set(4*i+2, 0, 0);
				
				m.set(4*i+3, 4*t1Idx+0, 6*t2);
				m.set(4*i+3, 4*t1Idx+1, 2);
				m.set(4*i+3, 4*t2Idx+0, -6*t2i);
				m.set(4*i+3, 4*t2Idx+1, -2);
				ml.set(4*i+3, 0, 0);
			}
			
		}
		
		// After both reductions, column 0 of ml is read as the solution, in the order a, b, c, d
		// for each segment.
		m.rowReduce(ml);
		m.buildDiagonalMatrixFromStairMatrix(ml);
		
		for(int i = 0; i < n; i++) {
			a[i] = ml.get(i*4+0, 0);
			b[i] = ml.get(i*4+1, 0);
			c[i] = ml.get(i*4+2, 0);
			d[i] = ml.get(i*4+3, 0);
		}
		
		
		// The y system starts from fresh matrices. Its coefficient rows are the same as for x, and
		// only the right-hand side uses the y coordinates.
		m = new Matrix(4*n);
		ml = new Matrix(4*n);
		
		for(int i = 0; i < n; i++) {
			t1Idx = i; // for clarity
			t2Idx = (i+1)%n; // let the mod do the dirty work.
			
			double t1 = t[t1Idx];
			double t2 = t[t1Idx+1];
			
			// implementing the non period part (and building solution list) for the y data points
			m.set(4*i+0, 4*t1Idx+0, t1*t1*t1);
			m.set(4*i+0, 4*t1Idx+1, t1*t1);
			m.set(4*i+0, 4*t1Idx+2, t1);
			m.set(4*i+0, 4*t1Idx+3, 1);
			ml.set(4*i+0, 0, basePoints[t1Idx].y);
			
			
			m.set(4*i+1, 4*t1Idx+0, t2*t2*t2);
			m.set(4*i+1, 4*t1Idx+1, t2*t2);
			m.set(4*i+1, 4*t1Idx+2, t2);
			m.set(4*i+1, 4*t1Idx+3, 1);
			ml.set(4*i+1, 0, basePoints[t2Idx].y);
			
			// implementing the periodicity part.
			if(i < n-1) {
				m.set(4*i+2, 4*t1Idx+0, 3*t2*t2);
				m.set(4*i+2, 4*t1Idx+1, 2*t2);
				m.set(4*i+2, 4*t1Idx+2, 1);
				m.set(4*i+2, 4*t2Idx+0, -3*t2*t2);
				m.set(4*i+2, 4*t2Idx+1, -2*t2);
				m.set(4*i+2, 4*t2Idx+2, -1);
				ml.set(4*i+2, 0, 0);
				
				m.set(4*i+3, 4*t1Idx+0, 6*t2);
				m.set(4*i+3, 4*t1Idx+1, 2);
				m.set(4*i+3, 4*t2Idx+0, -6*t2);
				m.set(4*i+3, 4*t2Idx+1, -2);
				ml.set(4*i+3, 0, 0);
			}
			else {
				double t2i = t[0];
				m.set(4*i+2, 4*t1Idx+0, 3*t2*t2);
				m.set(4*i+2, 4*t1Idx+1, 2*t2);
				m.set(4*i+2, 4*t1Idx+2, 1);
				m.set(4*i+2, 4*t2Idx+0, -3*t2i*t2i);
				m.set(4*i+2, 4*t2Idx+1, -2*t2i);
				m.set(4*i+2, 4*t2Idx+2, -1);
				ml.set(4*i+2, 0, 0);
				
				m.set(4*i+3, 4*t1Idx+0, 6*t2);
				m.set(4*i+3, 4*t1Idx+1, 2);
				m.set(4*i+3, 4*t2Idx+0, -6*t2i);
				m.set(4*i+3, 4*t2Idx+1, -2);
				ml.set(4*i+3, 0, 0);
			}
		}
		
		m.rowReduce(ml);
		m.buildDiagonalMatrixFromStairMatrix(ml);
		
		for(int i = 0; i < n; i++) {
			p[i] = ml.get(i*4+0, 0);
			q[i] = ml.get(i*4+1, 0);
			r[i] = ml.get(i*4+2, 0);
			s[i] = ml.get(i*4+3, 0);
		}
	}
	
	
	
	public Vector2D get(double tInput) {
		if(tInput < 0 || tInput > 1) {
			throw new IllegalArgumentException("Got v: "+tInput+". Need value from [0, 1].");
		}
		
		// Scales the input onto the chord-length range; for example, 0.5 with perimeter 4 gives 2.
		double tModified = tInput*t[n];
		
		// now go through all the intervals and find where your tilde t lands...
		int intervalNumber = 0;
		// Linear search for the half-open interval [t[i], t[i+1]]. An input of exactly 1 matches
		// none of them and leaves the index at n.
		for(intervalNumber = 0; intervalNumber < n; intervalNumber++) {
			if((tModified >= t[intervalNumber]) && tModified < t[intervalNumber+1]) break; // found out!
		}
		// the end point t[n] belongs to the last interval
		if(intervalNumber == n) intervalNumber = n-1;
		
		double x = a[intervalNumber]*tModified*tModified*tModified+b[intervalNumber]*tModified*tModified+c[intervalNumber]*tModified+d[intervalNumber];
		double y = p[intervalNumber]*tModified*tModified*tModified+q[intervalNumber]*tModified*tModified+r[intervalNumber]*tModified+s[intervalNumber];
		
		return new Vector2D(x, y);
	}
	
	
	/**
	 * Prints only the x polynomial of the given segment.
	 */
	public void evalPolAt(int polNr, double t) {
		System.out.println(a[polNr]*t*t*t+b[polNr]*t*t+c[polNr]*t+d[polNr]);
	}
	
	
	/**
	 * Draws a magenta disk for each point, shifted so that the coordinate origin lies at the
	 * viewport centre.
	 */
	private static void drawPoints(ViewPortSW vp, Vector2D ... p) {
		for(Vector2D v: p) {
			vp.drawDisk(vp.getXSize()/2+(int)v.x, vp.getYSize()/2+(int)v.y, 5, new Color(0xFF, 0x00, 0xFF));
		}
	}
	
	
	public static void main(String [] asr) {
		int viewPortXSize = 800;
		int viewPortYSize = 600;
		
		Vector2D [] p = {new Vector2D(0, -100), new Vector2D(-100, 100), new Vector2D(100, 100), new Vector2D(40, 250), new Vector2D(170, 200)};
		
		
		ViewPortSW vp = new ViewPortSW("bla", viewPortXSize, viewPortYSize, true, false);
		
		Closed2DSpline sf = new Closed2DSpline(p);
		// Evaluating segment 0 at t[1] should print the x of the second base point, -100.
		sf.evalPolAt(0, sf.t[1]);
		
		drawPoints(vp, p);
		
		int g = 1000;
		// Samples i/1000 for i from 0 to 999, so the parameter 1 is never drawn; it coincides with
		// the start point anyway.
		for(int i = 0; i < 1000; i++) {
			Vector2D v = sf.get(i/(double)1000);
			vp.drawPix(viewPortXSize/2+(int)v.x, viewPortYSize/2+(int)v.y, 0xFF, 0xFF, 0xFF);
		}
		
		vp.copyBackgroundBuffer();
		
		
		// The empty loop keeps main from returning after drawing.
		while(true) {
			
		}
		
	}
}

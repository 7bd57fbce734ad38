/*
 * Fits a closed cubic spline through the given 2D points and samples it by a normalized parameter.
 * The constructor sets chord-length knots, then builds and solves one linear system for the x
 * coefficients and an identical one for y. Each segment is therefore a cubic in the absolute knot
 * parameter, not in a local 0..1 parameter. get scales its argument to that range, finds the
 * segment and evaluates both cubics; main plots the points and a thousand samples.
 */
package callero.simple3D.objects;

import calvemex.linalg.Matrix;

import java.awt.Color;

import callero.ViewPortSW;
import callero.simple3D.mathprimitives.Vector2D;

/**
 * Für eine 2D Spline werden mit gegebenen Punkten versucht eine zugehörige Spline zu berechnen, deren Polynome dem Spline-Interpolations-Prinzip folgen
 *
 */
public class Closed2DSpline {
	/** Paramter der einzelnen Polynome in einem Array. **/
	private double[] ax,bx,cx,dx,ay,by,cy,dy;
	/** Knots berechnet mit kummulativer Distanz**/
	private double[] knots;
	/** Anzahl der Punkte die im Konstruktor eingegeben wurden**/
	int n;
	/**
	 * 
	 *  (0|2)-------(3|2)
	 *   |           |
	 *  (0|0)       (3|0)
	 * 
	 *  Beispielinputargumente für die Punkte oben. Entsprechend den oben angegebenen Koordinaten
	 *  
	 */
	
	public Closed2DSpline(Vector2D...basePoints){
		n = basePoints.length;
		
		// One knot more than points: knots[n] closes the loop back to the first point and equals
		// the whole perimeter. For points (0,0),(0,2),(3,2),(3,0) in that order the knots are 0,
		// 2, 5, 7, 10.
		knots = new double[n+1];
		
		knots[0] = 0;
		for(int i = 0; i < n; i++){
			// The index wraps with %n, so the last step measures the closing edge from the final
			// point back to the first.
			double dx = basePoints[(i+1)%n].x - basePoints[i].x;
			double dy = basePoints[(i+1)%n].y - basePoints[i].y;
			knots[i+1] = knots[i] + Math.sqrt(dx*dx + dy*dy);
		}
		//jetzt Knoten zu Zeitpunkt i in knots[i]
		//Polynom sind ein Polynom der Ordnung 3 Polynom sind in folgender Form: p_i(x) = ax³ + bx² + cx+d
		
		
		//A- und b-Matrix werden NICHT gut gespeichert, ich gehe einfach nach Schema F vor und lasse es eine Gauß-Elimination berechnen.
		ax = new double[n];
		bx = new double[n];
		cx = new double[n];
		dx = new double[n];
		
		ay = new double[n];
		by = new double[n];
		cy = new double[n];
		dy = new double[n];
		
		// 4n unknowns, four per segment in the order a, b, c, d. Row block 4i to 4i+3 belongs to
		// segment i, and ml holds the right-hand side in column 0.
		Matrix m = new Matrix(4*n);
		Matrix ml = new Matrix(4*n);

		//berechnen ax,bx,cx,dx
		for(int i = 0; i < n; i++){
			int j = (i+1)%n;
			double v = knots[i];
			double w = knots[i+1];
			
			// Rows 4i and 4i+1 pin segment i to point i at its start knot and to point j at its
			// end knot.
			m.set(4*i + 0, 4*i + 0, v*v*v);
			m.set(4*i + 0, 4*i + 1, v*v);
			m.set(4*i + 0, 4*i + 2, v);
			m.set(4*i + 0, 4*i + 3, 1);
			
			ml.set(4*i + 0, 0, basePoints[i].x);
			
			m.set(4*i + 1, 4*i + 0, w*w*w);
			m.set(4*i + 1, 4*i + 1, w*w);
			m.set(4*i + 1, 4*i + 2, w);
			m.set(4*i + 1, 4*i + 3, 1);
			
			ml.set(4*i + 1, 0, basePoints[j].x);	
			
			// Rows 4i+2 and 4i+3 equate first and second derivatives of segment i and of the next
			// segment j at their shared knot w, with zero on the right.
			if(i < n-1){
				m.set(4*i + 2, 4*i + 0, 3*w*w);
				m.set(4*i + 2, 4*i + 1, 2*w);
				m.set(4*i + 2, 4*i + 2, 1);
				
				m.set(4*i + 2, 4*j + 0, -3*w*w);
				m.set(4*i + 2, 4*j + 1, -2*w);
				m.set(4*i + 2, 4*j + 2, -1);
			
				ml.set(4*i + 2, 0, 0);
				
				m.set(4*i + 3, 4*i + 0, 6*w);
				m.set(4*i + 3, 4*i + 1, 2);
				
				m.set(4*i + 3, 4*j + 0, -6*w);
				m.set(4*i + 3, 4*j + 1, -2);
			
				ml.set(4*i + 3, 0, 0);
			}
			else{
				// For the last segment the next one is segment 0, whose derivatives must be taken
				// at knots[0] rather than knots[n], because segment 0 covers the start of the
				// parameter range; this makes the closed curve smooth across the seam.
				double u = knots[0];
				
				m.set(4*i + 2, 4*i + 0, 3*w*w);
				m.set(4*i + 2, 4*i + 1, 2*w);
				m.set(4*i + 2, 4*i + 2, 1);
				
				m.set(4*i + 2, 4*j + 0, -3*u*u);
				m.set(4*i + 2, 4*j + 1, -2*u);
				m.set(4*i + 2, 4*j + 2, -1);
			
				ml.set(4*i + 2, 0, 0);
				
				m.set(4*i + 3, 4*i + 0, 6*w);
				m.set(4*i + 3, 4*i + 1, 2);
				
				m.set(4*i + 3, 4*j + 0, -6*u);
				m.set(4*i + 3, 4*j + 1, -2);
			
				ml.set(4*i + 3, 0, 0);
			}
		}

		// After these two calls, column 0 of ml is read as the solution vector and unpacked by the
		// same 4i layout.
		m.rowReduce(ml);
		m.buildDiagonalMatrixFromStairMatrix(ml);
		
		for(int i = 0; i < n; i++){
			ax[i] = ml.get(4*i + 0,0);
			bx[i] = ml.get(4*i + 1,0);
			cx[i] = ml.get(4*i + 2,0);
			dx[i] = ml.get(4*i + 3,0);
		}
		
		//y-Komponente
		m = new Matrix(4*n);
		ml = new Matrix(4*n);
		
		for(int i = 0; i < n; i++){
			int j = (i+1)%n;
			double v = knots[i];
			double w = knots[i+1];
			
			m.set(4*i + 0, 4*i + 0, v*v*v);
			m.set(4*i + 0, 4*i + 1, v*v);
			m.set(4*i + 0, 4*i + 2, v);
			m.set(4*i + 0, 4*i + 3, 1);
			
			ml.set(4*i + 0, 0, basePoints[i].y);
			
			m.set(4*i + 1, 4*i + 0, w*w*w);
			m.set(4*i + 1, 4*i + 1, w*w);
			m.set(4*i + 1, 4*i + 2, w);
			m.set(4*i + 1, 4*i + 3, 1);
			
			ml.set(4*i + 1, 0, basePoints[j].y);	
			
			if(i < n-1){
				m.set(4*i + 2, 4*i + 0, 3*w*w);
				m.set(4*i + 2, 4*i + 1, 2*w);
				m.set(4*i + 2, 4*i + 2, 1);
				
				m.set(4*i + 2, 4*j + 0, -3*w*w);
				m.set(4*i + 2, 4*j + 1, -2*w);
				m.set(4*i + 2, 4*j + 2, -1);
			
				ml.set(4*i + 2, 0, 0);
				
				m.set(4*i + 3, 4*i + 0, 6*w);
				m.set(4*i + 3, 4*i + 1, 2);
				
				m.set(4*i + 3, 4*j + 0, -6*w);
				m.set(4*i + 3, 4*j + 1, -2);
			
				ml.set(4*i + 3, 0, 0);
			}
			else{
				double u = knots[0];
				
				m.set(4*i + 2, 4*i + 0, 3*w*w);
				m.set(4*i + 2, 4*i + 1, 2*w);
				m.set(4*i + 2, 4*i + 2, 1);
				
				m.set(4*i + 2, 4*j + 0, -3*u*u);
				m.set(4*i + 2, 4*j + 1, -2*u);
				m.set(4*i + 2, 4*j + 2, -1);
			
				ml.set(4*i + 2, 0, 0);
				
				m.set(4*i + 3, 4*i + 0, 6*w);
				m.set(4*i + 3, 4*i + 1, 2);
				
				m.set(4*i + 3, 4*j + 0, -6*u);
				m.set(4*i + 3, 4*j + 1, -2);
			
				ml.set(4*i + 3, 0, 0);
			}
		}

		m.rowReduce(ml);
		m.buildDiagonalMatrixFromStairMatrix(ml);
		
		for(int i = 0; i < n; i++){
			ay[i] = ml.get(4*i + 0,0);
			by[i] = ml.get(4*i + 1,0);
			cy[i] = ml.get(4*i + 2,0);
			dy[i] = ml.get(4*i + 3,0);
		}
	}
	
	/**
	 * 
	 * @param v normierte Koordinate vom Intervall [0,1]
	 */
	public Vector2D get(double v){
		if(v < 0 || v > 1) throw new IllegalArgumentException("Got v: "+v+". Need value from [0, 1].");
		// Maps the normalized value onto the perimeter parameter. In the rectangle example 0.5
		// becomes 5, which lands in segment 2 because knots[2] = 5 <= 5 < 7.
		v *= knots[n];
		
		int i = 0;
		
		for(i = 0; i < n; i++) if(v >= knots[i] && v < knots[i+1]) break;
		//v == 1 liegt auf dem Endknoten und gehört zum letzten Polynom
		if(i == n && n > 0) i = n-1;
		// The cubic takes the scaled parameter directly, matching the global knot values the
		// coefficients were solved for.
		double x = ax[i]*v*v*v + bx[i]*v*v + cx[i]*v + dx[i];
		double y = ay[i]*v*v*v + by[i]*v*v + cy[i]*v + dy[i];
		return new Vector2D(x,y);
	}
	
	public void evalPolAt(int polNr, double v){
		// Prints only the x polynomial of the given segment; polNr must be below n.
		System.out.println(ax[polNr]*v*v*v + bx[polNr]*v*v + cx[polNr]*v + dx[polNr]);
	}
	
	private static void drawPoints(ViewPortSW vp, Vector2D...p){
		for(Vector2D v : p){
			// Points are offset by half the viewport size so that the origin sits in the centre.
			vp.drawDisk(vp.getXSize()/2 + (int) v.x, vp.getYSize()/2 + (int) v.y, 5, new Color(255,0,255));
		}
	}

	public static void main(String[] args){
		int width = 800, height = 600;
		Vector2D [] p = new Vector2D[]{new Vector2D(0, -100), new Vector2D(-100, 100), new Vector2D(100, 100), new Vector2D(40, 250), new Vector2D(170, 200)};
		
		ViewPortSW vp = new ViewPortSW("bla", width, height, true, false);
		
		
		Closed2DSpline sf = new Closed2DSpline(p);
		
		sf.evalPolAt(0, sf.knots[1]);
		
		drawPoints(vp, p);
		
		int g = 1000;
		
		for(int i = 0; i < g; i++){
			// i/g runs from 0 up to 0.999, so the parameter 1 is not sampled; on this closed curve
			// it lands back on the first point.
			Vector2D v = sf.get(i/ (double) g);
			vp.drawPix(width/2 + (int) v.x , height/2 + (int) v.y, 255, 255, 255);
		}
		
		vp.copyBackgroundBuffer();
		
		while(true);
	}
}

/*
 * Visual checks that draw paths into a 1000 by 1000 software viewport. Each test builds its own
 * viewport, draws into it, then calls copyBackgroundBuffer. main runs test3.
 */
package callero.simple3D.mathprimitives.path;

import java.awt.Color;

import callero.ViewPortSW;
import callero.simple3D.SimpleColor;
import callero.simple3D.mathprimitives.Vector3Df;

public class PathTest {

	private static void test1()
	{
		ViewPortSW vp = new ViewPortSW("bla", 1000, 1000, true, false);
		
		// Four straight lines start from (100,700) and (900,700), each 700 units long; only their
		// direction vectors differ.
		LinearPath linPath1 = new LinearPath(new Vector3Df(100, 700, 0), new Vector3Df(4, -5, 0), 700);
		linPath1.draw2DProjectionToXY(200, vp, new SimpleColor(255, 255, 255));
		
		LinearPath linPath2 = new LinearPath(new Vector3Df(900, 700, 0), new Vector3Df(-4, -5, 0), 700);
		linPath2.draw2DProjectionToXY(200, vp, new SimpleColor(255, 255, 255));

		LinearPath linPath3 = new LinearPath(new Vector3Df(900, 700, 0), new Vector3Df(-2, -5, 0), 700);
		linPath3.draw2DProjectionToXY(200, vp, new SimpleColor(255, 255, 255));
		
		LinearPath linPath4 = new LinearPath(new Vector3Df(100, 700, 0), new Vector3Df(2, -5, 0), 700);
		linPath4.draw2DProjectionToXY(200, vp, new SimpleColor(255, 255, 255));
		
		// Green disks mark the control points of the curves below: (500,200) for the quadratic
		// curve, and (300,200) and (700,200) for the cubic curve.
		vp.drawDisk(500, 200, 5, new Color(0, 255, 0));
		vp.drawDisk(700, 200, 5, new Color(0, 255, 0));
		vp.drawDisk(300, 200, 5, new Color(0, 255, 0));
		
		// At t=0.5 this curve reaches y = 0.25*700 + 0.5*200 + 0.25*700 = 450.
		QuadraticBezierPath qbPath = new QuadraticBezierPath(new Vector3Df(100, 700, 0), new Vector3Df(900, 700, 0), new Vector3Df(500, 200, 0));
		qbPath.draw2DProjectionToXY(200, vp, new SimpleColor(255, 255, 0));
		
		CubicBezierPath cbPath = new CubicBezierPath(new Vector3Df(100, 700, 0), new Vector3Df(900, 700, 0), 
												 				  new Vector3Df(300, 200, 0), new Vector3Df(700, 200, 0));
		cbPath.draw2DProjectionToXY(200, vp, new SimpleColor(0, 255, 255));
		
		// Two quadratic halves meet at (500,700), one bent toward y 300 and the other toward y
		// 1000.
		QuadraticBezierPath qbsPath1 = new QuadraticBezierPath(new Vector3Df(100, 700, 0), new Vector3Df(500, 700, 0), new Vector3Df(300, 300, 0));
		QuadraticBezierPath qbsPath2 = new QuadraticBezierPath(new Vector3Df(500, 700, 0), new Vector3Df(900, 700, 0), new Vector3Df(700, 1000, 0));
		CompositePath cPath = new CompositePath();
		// Weights 0.3 and 0.1 normalize to 0.75 and 0.25, so the first half takes roughly 15 of
		// the 20 samples.
		cPath.addSubPath(qbsPath1, 0.3f);
		cPath.addSubPath(qbsPath2, 0.1f);
		cPath.draw2DProjectionToXY(20, vp, new SimpleColor(255, 100, 155));
		
		vp.copyBackgroundBuffer();
	}
	
	/**
	 * Four cubic segments swing between x -1500 and 1500, each advancing 1000 in z and starting
	 * where the previous one ends. They are drawn with perspective.
	 */
	private static void test2()
	{
		ViewPortSW vp = new ViewPortSW("bla", 1000, 1000, true, false);
		
		CubicBezierPath p1 = new CubicBezierPath(new Vector3Df(-1500, 0, 1000), new Vector3Df(1500, 0, 2000), 
				  new Vector3Df(-1500, -1500, 1333), new Vector3Df(1500, -2000, 1666));
		p1.draw(100, vp, new SimpleColor(255, 255, 255));
		
		CubicBezierPath p2 = new CubicBezierPath(new Vector3Df(1500, 0, 2000), new Vector3Df(-1500, 0, 3000), 
										  new Vector3Df(1500, 1500, 2333), new Vector3Df(-1500, 2000, 2666));
		p2.draw(100, vp, new SimpleColor(255, 255, 255));
		
		CubicBezierPath p3 = new CubicBezierPath(new Vector3Df(-1500, 0, 3000), new Vector3Df(1500, 0, 4000), 
										  new Vector3Df(-1500, -1500, 3333), new Vector3Df(1500, -2000, 3666));
		p3.draw(100, vp, new SimpleColor(255, 255, 255));
		
		CubicBezierPath p4 = new CubicBezierPath(new Vector3Df(1500, 0, 4000), new Vector3Df(-1500, 0, 5000), 
										  new Vector3Df(1500, 1500, 4333), new Vector3Df(-1500, 2000, 4666));
		p4.draw(100, vp, new SimpleColor(255, 255, 255));
		
		vp.copyBackgroundBuffer();
	}

	private static void test3()
	{
		ViewPortSW vp = new ViewPortSW("bla", 1000, 1000, true, false);
		
		// Both radii are 1000, there are 50 full rotations, z starts at 1000 and rises 2000 per
		// rotation, and the spiral starts left and goes up first. That gives 100 half-turn
		// segments, so each gets about 100 of the 10000 samples.
		SpiralPath sp = new SpiralPath(1000, 1000, 50, 1000, 2000, true, true);
		sp.draw(10000, vp, new SimpleColor(255, 255, 255));
		
		vp.copyBackgroundBuffer();
	}
	
	public static void main(String[] args) {

		test3();

	}

}

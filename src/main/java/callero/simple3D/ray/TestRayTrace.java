/*
 * Builds demo scenes and renders each into a software window. Every test sets the shared
 * Trace.backgroundColor, fills a Scene with objects by index, adds lights, sets camera position,
 * direction and screen distance, and calls applyTransformations before render. main runs test6
 * alone and reports its speed.
 */
package callero.simple3D.ray;

import java.io.IOException;

import callero.ViewPortSW;
import callero.simple3D.TransformationEngine;
import callero.simple3D.mathprimitives.Vector4D;

public class TestRayTrace {

	private static void test1() {
		Trace.backgroundColor = new Vector4D(0.2,0.2,0.2,1);
		Scene sc = new Scene(); 		
		
		// The 2×2 grid fills indices 0 to 3 through j + i*2; raising i moves a sphere down 500 and
		// 150 closer to the camera, raising j moves it right 500.
		for(int i=0;i<2;i++) {
			for(int j=0;j<2;j++) {
				sc.setObject(j+i*2,new Sphere(new Vector4D(-600+j*500,-1000+(2-i)*500,600-i*150,500),200,new SingleColorSurface(0.8,0,new Vector4D(i*0.25,j*0.25,(i+j)*0.125,1))));
			}
		}
		sc.setLight(0,new PointLight(new Vector4D(1,1,1,1),new Vector4D(30,110,-300,1),0));

		sc.setCameraPos(new Vector4D(0,0,0,1));
		
		sc.setCameraDir(new Vector4D(0,0,1,1));				
				
		sc.setScreenDist(1000);			

		sc.applyTransformations();
		ViewPortSW vp = new ViewPortSW("Fenster 7", 1000, 1000, true,false);
		sc.render(vp);
	}

	
	private static void test2() {
		Trace.backgroundColor = new Vector4D(0.8,0.8,1,1);
		Scene sc = new Scene(); 
		Sphere sphere0 = new Sphere(new Vector4D(-250,-150,0,1),200,new SingleColorSurface(0.9,0.0,new Vector4D(1,0,0,1)));
		Sphere sphere1 = new Sphere(new Vector4D(250,-150,0,1),200,new SingleColorSurface(0.5,0.0,new Vector4D(1,1,0,1)));
		sc.setObject(0,sphere0);
		sc.setObject(1,sphere1);
		sc.setObjectTransformation(2,TransformationEngine.translation(0.0,-350.0,0.0));

		sc.setLight(0,new PointLight(new Vector4D(1,1,0.9,1),new Vector4D(0,300,-400,1),0));

		sc.setCameraPos(new Vector4D(0,0,-900,1));
		
		sc.setCameraDir(new Vector4D(0,0,1,1));				
				
		sc.setScreenDist(1000);			

		sc.applyTransformations();
		ViewPortSW vp = new ViewPortSW("Software Ray", 1000, 1000, true,false);
		sc.render(vp);
	}
	
	private static void test3() {
		int xCount=20; 
		int yCount = 8;
		int radius = 170;
		int dist = 30;
		double zDent = 800;
		Trace.backgroundColor = new Vector4D(0.8,0.8,1,1);
		Scene sc = new Scene(); 
		// Total grid extents, used to center the grid: 20 spheres of diameter 340 with 19 gaps of
		// 30 give 7370; 8 rows give 2930.
		double xWidth = xCount*radius*2.0+(dist*(xCount-1))*1.0;
		double yWidth = yCount*radius*2.0+(dist*(yCount-1))*1.0;
		double planeY=-350;
		for(int x=0;x<xCount;x++) {
			for(int y=0;y<yCount;y++) {
				// Index y*xCount + x covers 0 to 159; x runs from −3515 to 3515 in steps of 370,
				// rows drop by 370 from y = 2580, and z follows a sine that bulges to 800 at row
				// 4, while color encodes column, row and index.
				sc.setObject(y*xCount+x,new Sphere(new Vector4D(-xWidth/2+radius+(2*radius+dist)*x,yWidth+planeY-(2*radius+dist)*y,Math.sin(y*Math.PI/yCount)*zDent,1),radius,new SingleColorSurface(0.4,0.0,new Vector4D(x*1.0/xCount,y*1.0/yCount,(y*xCount+x)*1.0/(xCount*yCount),1))));
			}
		}

		sc.setLight(0,new PointLight(new Vector4D(1,1,0.9,1),new Vector4D(0,300,-400,1),0));

		sc.setCameraPos(new Vector4D(0,400,-500,1));
		sc.setCameraDir(new Vector4D(0,0,1,1));				

		sc.setScreenDist(1000);			

		sc.applyTransformations();
		ViewPortSW vp = new ViewPortSW("Blabla", 1400, 1400, true,false);
		sc.render(vp);
	}

	private static void test4() {
		Trace.backgroundColor = new Vector4D(0.8,0.8,1,1);
		Scene sc = new Scene();
		sc.setObject(0,new Sphere(new Vector4D(0,300,0,1),500,new SingleColorSurface(0.5,0.0,new Vector4D(1,1,0,1))));
		TexturedSurface ts = new TexturedSurface(1.0,0.3,4.0);		
		// A failed image load is only printed; the scene is still built and rendered.
		try {
			ts.setImageFile("H:\\Projekte\\workspace1\\circuits\\binaries\\logo-example-rgb-screen-klein.jpg");
		} catch (IOException e) {
			e.printStackTrace(System.err);
		}		
		sc.setObject(1, new Plane(new Vector4D(1,0,0,1),new Vector4D(0,0,1,1),ts));
		// Lowers the plane at index 1 by 350.
		sc.setObjectTransformation(1,TransformationEngine.translation(0.0,-350.0,0.0));

		sc.setLight(0,new DirectionalLight(new Vector4D(0,-1,1,1),new Vector4D(1,1,1,1)));

		sc.setCameraPos(new Vector4D(0,0,-900,1));
		
		sc.setCameraDir(new Vector4D(0,0,1,1));				
				
		sc.setScreenDist(1000);			

		sc.applyTransformations();
		ViewPortSW vp = new ViewPortSW("Blabla", 1000, 1000, true,false);
		sc.render(vp);
	}

	
	
	private static void test6() {
		Trace.backgroundColor = new Vector4D(0.8,0.8,1,1);
		Scene sc = new Scene();
		int xCount = 10;
		double radius=500, sradius=100;
		// Ten spheres spaced 36° apart on a circle of radius 500 at z = 100, fading from red at
		// sphere 0 to (0.5, 0, 0.5) at sphere 5.
		for(int x=0;x<xCount;x++)
			sc.setObject(x,new Sphere(new Vector4D(Math.cos(x*2*Math.PI/xCount)*radius,Math.sin(x*2*Math.PI/xCount)*radius,100,1),sradius,new SingleColorSurface(0.4,0.0,new Vector4D(1.0-x*1.0/xCount,0,x*1.0/xCount,1))));
		// The light has absorption 0 and full self-illumination and is added both as object 10 and
		// as light 0, so it is drawn and also lights the ring.
		SphericalLight sl = new SphericalLight(new Vector4D(0,300,-400,1), 10, new SingleColorSurface(0,1.0,new Vector4D(1,1,0.9,1)), new Vector4D(1,1,0.9,1), new Vector4D(0,300,-400,1), 0);
		sc.setObject(xCount, sl);
		sc.setLight(0,sl);

		sc.setCameraPos(new Vector4D(0,0,-900,1));
		
		sc.setCameraDir(new Vector4D(0,0,1,1));				
				
		sc.setScreenDist(1000);			

		sc.applyTransformations();
		ViewPortSW vp = new ViewPortSW("Software Ray", 1400, 1400, true,false);
		sc.render(vp);
	}
	
	public static void main(String[] args) {
		long startTime = System.currentTimeMillis();
		test6();
		long endTime = System.currentTimeMillis();
		
		long time = endTime-startTime;
		// Elapsed milliseconds become frames per second: 250 ms prints 4.0, and a 0 ms run prints
		// Infinity.
		System.out.println(1000.0/time + " fps");
		
	}
}

package callero.voxels;

import java.awt.Color;

import javax.swing.ImageIcon;

import callero.ViewPortSW;
import callero.simple3D.SimpleColor;
import callero.simple3D.TransformationEngine;
import callero.simple3D.mathprimitives.Matrix4D;
import callero.simple3D.mathprimitives.Vector3D;
import callero.simple3D.mathprimitives.Vector4D;
import callero.simple3D.objects.Primitive3D;
import callero.simple3D.objects.Primitive3DPrototypes;

/**
 * Software renderer for a VoxelGrid: each filled cell is drawn as a Gouraud-shaded cube in its own
 * colour.
 */
public class VoxelViewPortSW extends ViewPortSW implements VoxelViewPort {
	private Primitive3D voxelObject;
	
	/**
	 * 
	 * @param title: title of the resulting application frame
	 * @param icon: icon in the top left corner of the frame
	 * @param width: the width of the inner drawing area
	 * @param height: the height of the inner drawing area
	 * @param xPos: start position of the frames top left corner on the screen (x direction)
	 * @param yPos: start position of the frames top left corner on the screen (y direction)
	 * @param show: if set to false, it is up to you to set the frames visibility to true
	 * @param undecorated: if set to true, the window doesn't have any form of window decorations (not even close and minimize)
	 * @param focusable: whether the frame can get focus
	 */
	public VoxelViewPortSW(String title, ImageIcon icon, int width, int height,
			int xPos, int yPos, boolean show, boolean undecorated,
			boolean focusable) {
		super(title, icon, width, height, xPos, yPos, show, undecorated, focusable);
		initVoxelObject();
	}

	public VoxelViewPortSW(int width, int height) {
		super(width, height);
		initVoxelObject();
	}

	public VoxelViewPortSW(String title, ImageIcon icon, int width, int height,
			boolean show, boolean undecorated) {
		super(title, icon, width, height, show, undecorated);
		initVoxelObject();
	}

	public VoxelViewPortSW(String title, ImageIcon icon, int width, int height,
			int xPos, int yPos, boolean show, boolean undecorated) {
		super(title, icon, width, height, xPos, yPos, show, undecorated);
		initVoxelObject();
	}

	public VoxelViewPortSW(String title, int width, int height, boolean show,
			boolean undecorated) {
		super(title, width, height, show, undecorated);
		initVoxelObject();
	}
	
	private void initVoxelObject() {
		// A unit cube that is scaled to the voxel size and moved into place for each cell in draw.
		voxelObject = Primitive3DPrototypes.cube("cube", 1, 1, 1, new SimpleColor(255,255,255));
		voxelObject.setGloss(0.9);
	}
	
	@Override
	public void draw(VoxelGrid g, Vector4D light) {
		Vector3D pos = g.centerPosition;
		// Same placement as the GL view: half the negated center minus half the grid extent; 81
		// cells of size 8 gives -324.
		double px = -pos.x / 2 - g.voxelXSize * g.xSize / 2;
		double py = -pos.y / 2 - g.voxelYSize * g.ySize / 2;
		double pz = -pos.z / 2 - g.voxelZSize * g.zSize / 2;
		
		double xs = g.voxelXSize;
		double ys = g.voxelYSize;
		double zs = g.voxelZSize;
		SimpleColor c = new SimpleColor(0,0,0);
		// The light vector is flipped and normalized into a direction; a zero vector cannot be
		// normalized.
		Vector4D lightDirection = light.scalarMultiply3D(-1.0);
		lightDirection.normalizedInPlace();
		for (int x = 0; x < g.xSize; x++) {
	        int[][][] a = g.grid[x];
			for (int y = 0; y < g.ySize; y++) {
				int[][] b = a[y];
				for (int z = 0; z < g.zSize; z++) {
					int[] cc = b[z];
					// A negative red value marks an empty cell, which is skipped.
					if(cc[0] >= 0) { //setze nur, wo wirklich eine Farbe ist
						c.change(cc[0], cc[1], cc[2]);
						// Scaling is applied before translation, so the cube is sized around its
						// origin and then moved to the cell corner.
						Matrix4D tm = TransformationEngine.translation(px + x * xs,py + y * ys,pz + z * zs ).multiply(TransformationEngine.scale(xs,ys,zs));
						// The cube is transformed again for every voxel and drawn at once, so the
						// order of transform and draw must stay.
						voxelObject.transform(tm);
						voxelObject.drawGouraud(myDrawingEngine, lightDirection, c);
					}
				}
			}
		}
	}
	
	private static void simpleSquaredDistanceTest() {
		
		VoxelGrid g = new VoxelGrid(81,81,81);
		g.setCenterPosition(0, 0, 0);
		g.setVoxelSize( 8 ,  8 , 8);
		
		VoxelViewPortSW vp = new VoxelViewPortSW("Undead Villains Play Scrabble With The Reverse Polish Notation", 800, 800, true,false);
		
		long counter = 0;
		while (true) {
			vp.setBackgroundColor(new Color(20,20,10));
			vp.clearViewPort();
			vp.myDrawingEngine.clearIntZBuffer();
	g.deleteAllPix();
	// R is computed but never read.
	double R = Math.sqrt( (g.xSize / 2.0)*(g.xSize / 2.0) + (g.ySize / 2.0)*(g.ySize / 2.0) + (g.zSize / 2.0)*(g.zSize / 2.0) );
	// The amplitude here is a sixth of the extent, 81 times 8 over 6, which is 108, to keep the
	// points near the centre of the smaller grid.
	double u = (double)(g.xSize*g.voxelXSize) / 6;
	Vector4D v1 = new Vector4D(Math.sin(0.0012d * counter) * u,Math.cos(0.007d * counter) *  u,Math.cos(Math.sin(0.007d * counter)*3.141592653589793*2) * u, 1d );
	Vector4D v2 = new Vector4D(Math.cos(0.0020d * counter) * u,Math.cos(Math.sin(0.005d * counter)*3.141592653589793*2) *  u,Math.cos(0.009d * counter) * u, 1d );
	Vector4D v3 = new Vector4D(Math.sin(Math.cos(0.004d * counter)*3.141592653589793*2) * u, Math.cos(0.007d * counter) * u, Math.cos(0.0093d * counter) * u, 1d );

	for (int x = 0; x < g.xSize; x++) {
        int[][][] a = g.grid[x];
		double dx = ((double)-g.xSize*g.voxelXSize/2 + (double)x*g.voxelXSize);
		double dx1 = dx - v1.x;
		double dx2 = dx - v2.x;
		double dx3 = dx - v3.x;
		for (int y = 0; y < g.ySize; y++) {
			int[][] b = a[y];
			double dy = ((double)-g.ySize*g.voxelYSize/2 + (double)y*g.voxelYSize);
			double dy1 = v1.y - dy;
			double dy2 = v2.y - dy;
			double dy3 = dy - v3.y;
			for (int z = 0; z < g.zSize; z++) {
				double dz = ((double)-g.zSize*g.voxelZSize/2 + (double)z*g.voxelZSize);
				double dz1 = v1.z - dz;
				double dz2 = v2.z - dz;
				double dz3 = dz - v3.z;
				double k1 = Math.sqrt( dx1*dx1 + dy1*dy1 + dz1*dz1);
				double k2 = Math.sqrt( dx2*dx2 + dy2*dy2 + dz2*dz2);
				double k3 = Math.sqrt( dx3*dx3 + dy3*dy3 + dz3*dz3);
				// The band is narrower than in the GL test to suit the smaller amplitude; a cell
				// is set only when the product of its three distances lies between these bounds.
				if( (k1*k2*k3 >= 800000 && k1*k2*k3 <= 1200000) ){
				
	g.setPix(x, y, z, 255,50,50);
				}
			}
		}
	}
	// Points mostly along positive z; draw flips it and uses it as the light direction.
	Vector4D light = new Vector4D(700,-500,-1000,1);
	vp.draw(g, light);
	vp.copyBackgroundBuffer();
	
	counter++;
		}
	}
	
	private static void simpleCupbeTest() {
		VoxelGrid g = new VoxelGrid(10,10,10);
		g.setPix(0, 0, 0, 255, 100, 255);
		g.setPix(9, 0, 0, 100, 100, 255);
		g.setPix(0, 9, 0, 255, 255, 255);
		g.setPix(9, 9, 0, 100, 255, 255);
		
		g.setPix(0, 0, 9, 255, 100, 100);
		g.setPix(9, 0, 9, 100, 100, 100);
		g.setPix(0, 9, 9, 255, 255, 100);
		g.setPix(9, 9, 9, 100, 255, 100);
		
		g.setCenterPosition(0,0,0);
		g.setVoxelSize(30,30,30);
	VoxelViewPortSW vp = new VoxelViewPortSW("toll", 2000, 1200, true,false);
	
	long counter = 0;
	// The loop never stops, so the program runs until the window or process is closed.
	while(true) {
		vp.clearViewPort();
		Vector4D light = new Vector4D(1,-1,-1,1);
		vp.draw(g, light);
		vp.copyBackgroundBuffer();
		counter++;
	}
	}
	
	public static void main(String[] args) {
		simpleSquaredDistanceTest();
	}

}

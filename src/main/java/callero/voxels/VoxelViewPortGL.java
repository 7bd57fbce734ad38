/*
 * Renders a VoxelGrid through OpenGL. It first draws a shadowed scene with a point light and a
 * large rotating textured sphere, then one textured, bump-shaded sphere for each filled cell.
 * Every constructor calls initGLNecessarities before initVoxelObject: the first replaces the
 * camera and builds the light and scene, and the second builds the per-voxel sphere with that
 * camera. draw reuses a single Primitive3D for all cells, moving and scaling it before each drawGL
 * call. The static test loops refill a grid each frame and pass it to draw.
 */
package callero.voxels;

import java.awt.Container;
import java.awt.Dimension;
import java.io.IOException;

import callero.openglport.Camera;
import callero.openglport.ShaderFactory;
import callero.openglport.Transform;
import callero.openglport.ViewPortGL;
import callero.openglport.interfaces.ShaderInterface;
import callero.simple3D.PointLight;
import callero.simple3D.SceneGL;
import callero.simple3D.SimpleColor;
import callero.simple3D.mathprimitives.Vector3D;
import callero.simple3D.mathprimitives.Vector3Df;
import callero.simple3D.mathprimitives.Vector4D;
import callero.simple3D.objects.Primitive3D;
import callero.simple3D.objects.Primitive3DPrototypes;
import callero.texture.Texture;
import callero.texture.TextureFactory;

public class VoxelViewPortGL extends ViewPortGL implements VoxelViewPort {
	private Primitive3D voxelObject;
	private PointLight light;
	SceneGL sc;
	Primitive3D welt;
	/**
	 * Field initializers run after the superclass constructor but before the constructor body, so
	 * this shader gets whatever cam holds at that moment, not the Camera created in
	 * initGLNecessarities.
	 */
	ShaderInterface bumpShadowShader = ShaderFactory.getTextureBumpShadowShader(cam, this);
	/**
	 * Counts draw calls; the rotation angles of welt are derived from it.
	 */
	long count;
	
	public VoxelViewPortGL(Container host) {
		super(host);
		initGLNecessarities();
		initVoxelObject();
	}

	public VoxelViewPortGL(Dimension d,
			RunnableDigestingAWTGLCanvas glCanvas) {
		super(d, glCanvas);
		initGLNecessarities();
		initVoxelObject();
	}

	public VoxelViewPortGL(Dimension d) {
		super(d);
		initGLNecessarities();
		initVoxelObject();
	}

	public VoxelViewPortGL(String title, int width, int height, boolean show,
			boolean useAWTCanvas) {
		super(title, width, height, show, useAWTCanvas);
		initGLNecessarities();
		initVoxelObject();
	}

	public VoxelViewPortGL(String title, int width, int height, boolean show) {
		super(title, width, height, show);
		initGLNecessarities();
		initVoxelObject();
	}
	
	private void initGLNecessarities() {
		enableDepthTest();
		cam = new Camera();
		// The aspect ratio comes from the viewport size, with near and far planes at 1 and 1000;
		// the camera sits 300 units in front of the origin, looking at it.
		cam.setPerspective((float) Math.toRadians(90),
				(float) getXSize() / (float) getYSize(), 1, 1000);
		cam.setPosition(new Vector3Df(0, 0f, -300));
		cam.lookAt(0, 0, 0);
		Vector3D liColor = new Vector3D(1,0.9,0.5);
		ShaderInterface flatShader = ShaderFactory.getFlatShader(cam, this);
		Primitive3D lightSphere = Primitive3DPrototypes.sphere(0.15d, 0, new SimpleColor(liColor), flatShader);
		light = new PointLight(cam, liColor, 700f, lightSphere);
		
		Texture t1 = null;
		Texture t5 = null;
		Texture b1 = null;
		Texture b5 = null;
		try {
			t1 = new Texture("textures/weltkarte_2048.jpg",false);
			b1 = TextureFactory.getBumpMapForFlatPlane(t1.getWidth(), t1.getHeight());
			t5 = TextureFactory.getSingleColorTexture(512, 512, 50, 150, 255);
			t5.switchRedAndBlue();
			b5 = new Texture("textures/grisselStruktur_bump.jpg",false);		
		} catch (IOException e) {
			e.printStackTrace();
		}
		welt = Primitive3DPrototypes.sphere(80, 7, t1, b1, bumpShadowShader);
		sc = new SceneGL(this, cam);
		sc.setEnvironLightIntensity(0.1f);
		sc.addpointLight(light);
		sc.addUniqueObject(lightSphere);
		sc.addUniqueObject(welt);
		
	}
	
	private void initVoxelObject() {
		ShaderFactory.getBlinnShader(cam, this);
		ShaderFactory.getFlatShader(cam, this);
		// This local shadows the field of the same name but is built the same way, after cam has
		// been replaced.
		ShaderInterface bumpShadowShader = ShaderFactory.getTextureBumpShadowShader(cam, this);
		Texture t1 = null;
		Texture t5 = null;
		Texture b1 = null;
		Texture b5 = null;
		Texture b6 = null;
		try {
			t1 = new Texture("textures/weltkarte_2048.jpg",false);
			b1 = TextureFactory.getBumpMapForFlatPlane(t1.getWidth(), t1.getHeight());
			t5 = TextureFactory.getSingleColorTexture(512, 512, 50, 150, 255);
			t5.switchRedAndBlue();
			b5 = new Texture("textures/grisselStruktur_bump.jpg",false);
			b6 = TextureFactory.getBumpMapForFlatPlane(t5.getWidth(), t5.getHeight());
		} catch (IOException e) {
			e.printStackTrace();
		}
		voxelObject = Primitive3DPrototypes.sphere(1, 4, t5, b6, bumpShadowShader);
		voxelObject.setAverageNormals(true);
		voxelObject.setGloss(0.9);
	}

	@Override
	public void draw(VoxelGrid g, Vector4D iAmNotUsedRightNow) {
		
		Vector3D pos = g.centerPosition;
		// Places cell 0 so the grid is centred on half of centerPosition. For example, with 101
		// cells of size 7 and centre 0, px = -353.5, so cell x sits at -353.5 + 7x and cell 100
		// sits at 346.5.
		double px = -pos.x / 2 - g.voxelXSize * g.xSize / 2;
		double py = -pos.y / 2 - g.voxelYSize * g.ySize / 2;
		double pz = -pos.z / 2 - g.voxelZSize * g.zSize / 2;
		
		double xs = g.voxelXSize;
		double ys = g.voxelYSize;
		double zs = g.voxelZSize;
		SimpleColor c = new SimpleColor(0,0,0);
		light.setPosition(100, 100, -250);
		light.drawFlatGL(cam, this);
		count++;
		// Each call adds 0.007, 0.001 and 0.003 radians to the three rotation angles.
		welt.setRotationWithRadians(count*0.007,count*0.001,count*0.003);
		sc.drawShadowedGL();
		
		for (int x = 0; x < g.xSize; x++) {
	        int[][][] a = g.grid[x];
			for (int y = 0; y < g.ySize; y++) {
				int[][] b = a[y];
				for (int z = 0; z < g.zSize; z++) {
					int[] cc = b[z];
					// A negative first channel marks an empty cell, which is skipped.
					if(cc[0] >= 0) { //setze nur, wo wirklich eine Farbe ist
						c.change(cc[0], cc[1], cc[2]);
						// The same object is re-placed and rescaled for every filled cell, so its
						// state only holds until the next drawGL.
						voxelObject.setTransform(0,0,0, px + x * xs,py + y * ys,pz + z * zs );
						voxelObject.setScale(xs,ys,zs);
						voxelObject.drawGL(cam, Transform.IDENTITY, light,0.3f,this);
					}
				}
			}
		}
	}
	
	private static void simpleSquaredDistanceTest() {
		
		VoxelGrid g = new VoxelGrid(101,101,101);
		g.setCenterPosition(0, 0, 0);
		g.setVoxelSize( 7 ,  7 , 7);
		
		VoxelViewPortGL vp = new VoxelViewPortGL("Undead Villains Play Scrabble With The Reverse Polish Notation", 800, 800, true,false);
		
		vp.enableDepthTest();
		long counter = 0;
		boolean isRunning = true;
		while (isRunning) {
			// The flag is read before the frame is drawn, so one more frame is rendered after a
			// close request.
			isRunning = !vp.windowShouldClose();
			vp.clearViewPort();
	g.deleteAllPix();
	double R = Math.sqrt( (g.xSize / 2.0)*(g.xSize / 2.0) + (g.ySize / 2.0)*(g.ySize / 2.0) + (g.zSize / 2.0)*(g.zSize / 2.0) );
	// The three moving points swing around the origin with amplitude u; here u = 101·7/3 ≈ 235.7.
	double u = (double)(g.xSize*g.voxelXSize) / 3;
	Vector4D v1 = new Vector4D(Math.sin(0.0012d * counter) * u,Math.cos(0.007d * counter) *  u,Math.cos(Math.sin(0.007d * counter)*3.141592653589793*2) * u, 1d );
	Vector4D v2 = new Vector4D(Math.cos(0.0020d * counter) * u,Math.cos(Math.sin(0.005d * counter)*3.141592653589793*2) *  u,Math.cos(0.009d * counter) * u, 1d );
	Vector4D v3 = new Vector4D(Math.sin(Math.cos(0.004d * counter)*3.141592653589793*2) * u, Math.cos(0.007d * counter) * u, Math.cos(0.0093d * counter) * u, 1d );

	for (int x = 0; x < g.xSize; x++) {
        int[][][] a = g.grid[x];
		// Gives the cell's coordinate on the same centred axis as draw uses: x = 0 gives -353.5.
		double dx = ((double)-g.xSize*g.voxelXSize/2 + (double)x*g.voxelXSize);
		double dx1 = dx - v1.x;
		double dx2 = dx - v2.x;
		double dx3 = dx - v3.x;
		for (int y = 0; y < g.ySize; y++) {
			int[][] b = a[y];
			double dy = ((double)-g.ySize*g.voxelYSize/2 + (double)y*g.voxelYSize);
			// The subtraction order differs between these terms, but each is squared below, so the
			// distance is the same.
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
				// A cell is filled where the product of its distances to the three moving points
				// lies between 1,800,000 and 3,900,000. The result is a band-shaped surface that
				// changes shape as counter grows.
				if( (k1*k2*k3 >= 1800000 && k1*k2*k3 <= 3900000) ){
				
	g.setPix(x, y, z, 255,50,50);
				}
			}
		}
	}
	Vector4D light = new Vector4D(1500,-1500,-20000,1);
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
	VoxelViewPortGL vp = new VoxelViewPortGL("toll", 2000, 1200, true,false);
	
	long counter = 0;
	// Runs with no exit condition and never checks whether the window should close.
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

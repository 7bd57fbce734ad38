/*
 * Splits a start image and a goal image into a grid of thin cubes. Each cube has a slice of the
 * start image on one face and the matching slice of the goal image on the other. The cubes are
 * added to a SceneGL and each one is spun about its x axis, so the grid flips from one picture to
 * the other. The constructor builds the tiles and queues one RotationAnimation per tile in its own
 * AnimationManager, delayed by the AnimStartFunction. start runs that manager on a thread from
 * ThreadManager, and stop ends its loop. When every animation has finished, the manager calls this
 * object, which passes the call on to the optional end action.
 */
package callero.simple3D.animations;

import calvemex.ThreadManager;

import java.io.IOException;

import callero.openglport.Camera;
import callero.openglport.ShaderFactory;
import callero.openglport.ViewPortGL;
import callero.openglport.interfaces.ShaderInterface;
import callero.simple2D.Box;
import callero.simple3D.PointLight;
import callero.simple3D.SceneGL;
import callero.simple3D.mathprimitives.Vector3D;
import callero.simple3D.objects.Primitive3D;
import callero.simple3D.objects.Primitive3DPrototypes;
import callero.texture.Texture;
import callero.texture.TextureFactory;

public class TurnTilesPageAnimation implements AnimationManager.AnimationFinishedListener{
	private int xTiles;
	private int yTiles;
	private int picXSize;
	private int picYSize;
	private double cubeThickness;
	private Primitive3D[][] tiles;
	private AnimationManager aMan;
	private AnimationManager.AnimationFinishedListener endAction;
	
	
	
	
	/**
	 * The tile size is length/xTiles by height/yTiles. The Box fractions are simply x/xTiles and
	 * y/yTiles of the image; with 20 tiles, tile x=3 starts at 0.15.
	 */
	public TurnTilesPageAnimation(Texture start, Texture goal, int xTiles, int yTiles, double length, double height, double thickness, double r, double g, double b, AnimStartFunction sf, 
			int numberOfWholerotations, double rotationSpeed, Camera cam, SceneGL sc, ViewPortGL vp){
		this.xTiles = xTiles;
		this.yTiles = yTiles;
		cubeThickness = thickness;
		this.aMan = new AnimationManager();
		this.aMan.setStopLoopWhenAllAnimationsAreFinished(true);
		this.aMan.addFinishListener(this);
		tiles = new Primitive3D[yTiles][xTiles];
		Texture bt = TextureFactory.getBumpMapForFlatPlane(100, 100);
		ShaderInterface shader = ShaderFactory.getTextureBumpShadowShader(cam, vp);
		 
		double len = length / xTiles;
		double hei = height / yTiles;
		
		// Because the goal is flipped vertically, each goal slice is taken from row yTiles-y-1 and
		// also flipped in x, matching the 180 degree x turn each tile ends with.
		goal.flipY();
		
		for(int x = 0; x < xTiles; x++){
			for(int y = 0; y < yTiles; y++){
				Texture s = new Texture(start, new Box(x * len / (double) length, y * hei / (double) height, len / (double) length, hei / (double) height));
				Texture t = new Texture(goal, new Box(x * len / (double) length, (yTiles - y - 1) * hei / (double) height, len / (double) length,hei / (double) height));
				t.flipX();
				Texture c = buildCubeTexture(s, t, len, hei, thickness, r, g, b); 

				tiles[y][x] = Primitive3DPrototypes.texturedCube("tile (" + y + ", " + x + ")", len, hei, thickness, c, bt, shader);
				// Centres the grid on the origin with row 0 at the top. For length 27 and 20
				// tiles, column 0 sits at x = -13.5 + 0.675 = -12.825.
				tiles[y][x].setPosition((-length / 2d) + (x * len) + (len / 2d), (height / 2d) - (y * hei) - (hei / 2d), (-thickness / 2d));
				sc.addUniqueObject(tiles[y][x]);
				
				// Each tile's animation waits for the start value the function gives for that
				// tile's grid position.
				aMan.addAnimationToStore(new RotationAnimation(tiles[y][x], rotationSpeed, numberOfWholerotations), sf.startTime(x, y));
			}
		}
		
		
	}
	
	public void start(){
		Thread animControlThread = ThreadManager.provide("Animation control thread", this.aMan);
		animControlThread.start();
	}
	
	public void stop(){
		aMan.stopAnimationLoop();
	}
	
	
	public void setEndAction(AnimationManager.AnimationFinishedListener endAction) {
		this.endAction = endAction;
	}

	public static interface AnimStartFunction{
		long startTime(int x, int y);
	}
	
	

	private static class RotationAnimation extends Animation{

		private Primitive3D obj;
		private int count;
		private double speed;
		private int numberOfWholeRotations;
		private boolean finished;
		
		public RotationAnimation(Primitive3D obj, double speed, int numberOfWholeRotations) {
			this.numberOfWholeRotations = numberOfWholeRotations;
			this.obj = obj;
			this.speed = speed;
			this.finished = false;
		}

		@Override
		protected void updateFrame() {
			// A tile stops after the given number of full turns plus 180 degrees, so it ends
			// showing the goal face. speed is in degrees per frame. It turns about the x axis,
			// which shows the goal tiles, laid out upside down, the right way up.
			obj.setRotationWithDegrees(count * speed, 0, 0);
			// The tile finishes on the frame whose angle reaches whole turns plus 180. With speed
			// 1 and 10 turns, this is count 3780. count is increased only after the check.
			if((count * speed) >= numberOfWholeRotations * 360 + 180){
				finished = true;
			}
			
			count++;
		}

		@Override
		protected long getTimeToNextUpdate() {
			long timeNow = System.currentTimeMillis();
			// Aims for about 17 ms between frames, measured from the inherited lastTickTime, and
			// never returns a negative wait.
			return Math.max(0, 17 - (timeNow - lastTickTime));
		}

		@Override
		public boolean isFinished() {
			return finished;
		}

		/**
		 * Lets resetAllAnimationsInStore run the same tiles again from angle 0.
		 */
		@Override
		protected void reset() {
			finished = false;
			count = 0;
		}
		
	}
	
	/**
	 * Same atlas layout as the GL page turn, but capped at 256 pixels. For a 120-pixel slice on a
	 * 1.35-unit tile of thickness 0.1, dx = round(0.1/1.35*120) = 9 and the width target is 128.
	 */
	private Texture buildCubeTexture(Texture start, Texture goal, double cubeWidth, double cubeHeight, double cubeDepth, double r, double g, double b) {
		int w = Math.max(start.getWidth(), goal.getWidth());
		int h = Math.max(start.getHeight(), goal.getHeight());
		int dx = (int) Math.round(cubeDepth / cubeWidth * w);
		int dy = (int) Math.round(cubeDepth / cubeHeight * h);
		Texture t = new Texture(2 * dx + 2 * w, 2 * dy + h, 3);
		t.fillColor((int) (255.0 * r), (int) (255.0 * g), (int) (255.0 * b));

		t.insert(start, dx, dy, w, h);
		t.insert(goal, w + 2 * dx, dy, w, h);

		// scale the texture to the next power of two of the width, at most 256
		int x = 1;
		while (x < w) {
			x = x << 1;
		}
		x = Math.min(256, x);
		t = new Texture(t, (float) x / (float) t.width);

		return t;
	}

	@Override
	public void animationFinished(AnimationManager m) {
		// Passing the call on is skipped when no end action is set.
		if(endAction != null){
			endAction.animationFinished(m);
		}
	}
	
	
	/**
	 * Shows a 20x20 grid over 27x18 world units, turning 10 whole times at 1 degree per frame,
	 * with the main thread redrawing the shadowed scene while the animation thread changes the
	 * tile angles.
	 */
	private static void test(){
		// A GLFW window: SceneGL makes its GL calls on this thread, which an AWT canvas context
		// does not allow.
		ViewPortGL vp = new ViewPortGL("Spitzengrafik GL!", 2400, 1200, true, false);
		vp.enableDepthTest();
		
		
		Camera cam = new Camera();
		float ar = (float) vp.getXSize() / vp.getYSize();
		cam.setPerspective((float) Math.toRadians(90), ar, 1f, 100f);
		cam.setPosition(0, 0, 10);
		cam.lookAt(0, 0, 0);
		
		SceneGL sc = new SceneGL(vp, cam);
		sc.setEnvironLightIntensity(0.05f);
		
		PointLight light = new PointLight(cam, new Vector3D(1.0, 1.0, 1.0), 20, null);
		light.setPosition(4,7,8);
		sc.addpointLight(light);
		sc.setAxisDrawing(false);
		
		try {
			Texture start = new Texture("textures/E61W2wkVoAI1Yj2.jpeg", false);
			Texture goal = new Texture("textures/E61W2yuUUAAPD2B.jpeg", false);
		
			int tx = 20;
			int ty = 20;
			
			final TurnTilesPageAnimation anim = new TurnTilesPageAnimation(start, goal, tx, ty, 27, 18, 0.1, 0.2, 0.2, 0.7, 
					(x,y) -> Math.round(Math.sqrt((x - (tx/2))*(x - (tx/2)) + (y - (ty/2))*(y - (ty/2))) * 500), 10, 1, cam, sc, vp);
			anim.setEndAction(new AnimationManager.AnimationFinishedListener() {
				public void animationFinished(AnimationManager m){
					// Restarting from the end action repeats the flip without end, and each start
					// takes a new thread from ThreadManager.
					m.resetAllAnimationsInStore();
					anim.start();
				}
			});
			
			sc.drawShadowedGL();
			vp.copyBackgroundBuffer();
			anim.start();
			
			boolean isRunning = true;
			while(isRunning){
				isRunning = !vp.windowShouldClose();
				sc.drawShadowedGL();
				vp.copyBackgroundBuffer();
			}
			
			// Ends the animation loop once the window has been asked to close.
			anim.stop();
			
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public static void main(String[] args) {
		test();
	}

}

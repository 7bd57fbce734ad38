package callero.simple3D;

import callero.ViewPortSW;
import callero.simple3D.drawing.fragmentshading.TextureFragmentShader;
import callero.simple3D.drawing.vertexshading.PureGeometryVertexShader;
import callero.simple3D.mathprimitives.Vector4Df;
import callero.simple3D.objects.Primitive3DPrototypes;
import callero.simple3D.objects.Primitive3Df;
import callero.texture.Texture;
import callero.texture.TextureFactory;

/**
 * Draws one frame of a plane with a cyan and red checkerboard texture through ScenePipelineSW, in
 * two drawing threads, and prints how many pixels of the viewport's buffer hold cyan, red and
 * other colours than black. The drawing threads run on, so the program ends itself.
 */
public class TexturedPlaneFrame {
	public static void main(String[] args) throws Exception {
		ViewPortSW vp = new ViewPortSW("plane", 400, 300, false, false);
		Texture t = TextureFactory.getSampleCheckersTexture(600, 600, 60, 60, new SimpleColor(0, 255, 255),
				new SimpleColor(255, 0, 0));
		Primitive3Df plane = new Primitive3Df(Primitive3DPrototypes.simplePlane("plane", 400, 400, t, 1, 1));
		plane.setColor(new SimpleColor(255, 255, 255));
		plane.setVertexShader(new PureGeometryVertexShader(plane));
		plane.setFragmentShader(new TextureFragmentShader(vp));

		ScenePipelineSW pipeline = new ScenePipelineSW(vp, 2, 1, 1, 10, 10);
		pipeline.setLight(new Vector4Df(0, 0, -1000, 1));
		pipeline.addObjectAsPrototype(plane, -1, 0, -1, -1, -1, -1, 0);
		// Half a turn about x plus a tilt of 0.3 radians, then 300 units along z; the translation
		// stands on the left of the product, so it is applied after the rotation.
		pipeline.addToDrawingQueue(plane, TransformationEngine.translation(0, 0, 300).multiply(TransformationEngine.rotationX((float) Math.PI + 0.3f)));
		pipeline.draw();
		// draw() is followed by a fixed wait, not a join, to give the drawing threads time to
		// finish the frame before the buffer is read.
		Thread.sleep(2000);

		byte[] buf = new byte[400 * 300 * 3];
		vp.getBlock(0, 0, 400, 300, buf);
		int cyan = 0, red = 0, other = 0;
		for (int k = 0; k < buf.length; k += 3) {
			// The buffer holds blue, green, red per pixel; this packs them as 0xRRGGBB.
			int rgb = ((buf[k + 2] & 0xff) << 16) | ((buf[k + 1] & 0xff) << 8) | (buf[k] & 0xff);
			// Only exact texture colours count as cyan or red; any shaded or blended pixel falls
			// into other, which the test expects to be 0.
			if (rgb == 0x00ffff) cyan++;
			else if (rgb == 0xff0000) red++;
			else if (rgb != 0) other++;
		}
		System.out.println(cyan + " " + red + " " + other);
		// Ends the JVM despite the drawing threads that never stop.
		System.exit(0);
	}
}

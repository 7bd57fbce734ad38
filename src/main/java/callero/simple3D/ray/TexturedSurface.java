/*
 * Colors a surface from an image tiled across it: interact turns a surface coordinate into a
 * pixel, reads its RGB as 0–1 values and blends it through Surface. setImageFile must succeed
 * before interact, since width and height stay 0 until then.
 */
package callero.simple3D.ray;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import callero.simple3D.mathprimitives.Vector4D;

public class TexturedSurface extends Surface {
	private double texelSize;
	private BufferedImage image;
	private int width;
	private int height;
	
	public TexturedSurface(double absFakt, double illuminationFakt, double texelSize) {
		super(absFakt, illuminationFakt);
		this.texelSize = texelSize;
	}

	public void setImageFile(String fileName) throws IOException {
		image = null;
		File f = new File(fileName);
		image = ImageIO.read(f);
		width = image.getWidth();
		height = image.getHeight();
	}

	@Override
	public Vector4D interact(Vector4D incomingColor, double x, double y) {
		// Each texel spans texelSize units and wraps around; e.g. texelSize 4, width 100 and x =
		// −10 give −2, shifted to 98.
		int xk = ((int) (x/texelSize))%width;
		if(xk<0) xk = width+xk;
		int yk = ((int) (y/texelSize))%height;
		if(yk<0) yk = height+yk;

		int color = image.getRGB(xk, yk);
		int r= (color >> 16) & 0x000000FF;
		int g= (color >> 8) & 0x000000FF;
		int b= (color) & 0x000000FF;
		Vector4D cv = new Vector4D(r/255.0, g/255.0, b/255.0,1.0);
		return interact(incomingColor,cv);
	}


}

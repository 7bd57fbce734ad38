package callero.simple3D.objects;

import java.awt.Font;

import callero.simple3D.SimpleColor;
import callero.texture.Texture;

/**
 * A solid of the given depth extruded from characters: they are rendered black on white into a
 * texture of width x height, and the dark pixels become the shape, as DerivationOf2D.main does by
 * hand.
 */
public class FontCharacterShape extends DerivationOf2D
{
	public FontCharacterShape(String chars, int width, int height, int depth, Font font)
	{
		super(renderCharacters(chars, width, height, font), width, height, depth,
				(r, g, b) -> (r < 100 && g < 100 && b < 100));
	}

	private static Texture renderCharacters(String chars, int width, int height, Font font)
	{
		// For a 64x64 texture the numbers passed are 8, 8, 48 and 48.
		Texture t = new Texture(width, height, new SimpleColor(255, 255, 255),
				new SimpleColor(0, 0, 0), chars, width / 8, height / 8,
				3 * width / 4, 3 * height / 4, font);
		t.flipY();
		return t;
	}
}

package callero.texture;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.jupiter.api.Test;

import callero.simple3D.SimpleColor;
import testutil.Screen;

public class TextureProgramsTest {

	@Test
	public void textureCompoundCyclesThroughItsPackedPictures() throws Exception {
		String printed = Screen.run(20, TextureCompound.class, () -> {
			// the placeholders p1 to p36 are plain colours of different hues; the window sits at
			// the top left and shows one picture at a time in its corner
			HashSet<Integer> colours = new HashSet<>();
			for (int i = 0; i < 4; i++) {
				colours.add(Screen.shot(i == 0 ? 7000 : 3000).getRGB(20, 20) & 0xf0f0f0);
			}
			assertTrue(colours.size() > 1, colours.toString());
		});
		// the maximum texture size
		assertTrue(printed.matches("\\d+\n"), printed);
	}

	@Test
	public void textureShowsCheckersAndAfterAKeyThePicturesCentre() throws Exception {
		Screen.run(16, Texture.class, () -> {
			// the 1000 by 1000 window is centred
			int x = (Screen.width() - 1000) / 2;
			int y = (Screen.height() - 1000) / 2;
			Screen.Colour yellow = (r, g, b) -> r > 200 && g > 180 && b < 80;
			BufferedImage checkers = Screen.shot(6000).getSubimage(x, y, 1000, 1000);
			assertTrue(Screen.count(checkers, (r, g, b) -> r == 100 && g == 100 && b == 100) > 400000);
			assertEquals(0, Screen.count(checkers, yellow));

			Screen.click(x + 500, y + 500);
			Screen.key(x + 500, y + 500, KeyEvent.VK_A);
			// pic1's centre quarter, 100 by 100 pixels of yellow, at the top left
			BufferedImage centre = Screen.shot(2000).getSubimage(x, y, 1000, 1000);
			assertTrue(Screen.count(centre.getSubimage(0, 0, 100, 100), yellow) > 9500);
		});
	}

	@Test
	public void embeddedTextureReadsAndSwapsThePixelsItWrites() {
		Texture outer = new Texture(8, 6, 3);
		EmbeddedTexture e = new EmbeddedTexture(outer, 2, 1, 4, 3);
		e.fillColor(1, 2, 3);
		e.setPix(1, 2, 10, 20, 30);
		assertEquals(0x010203, e.getRGB(0, 0));
		assertEquals(0x0a141e, e.getRGB(1, 2));
		e.switchRedAndBlue();
		assertEquals(0x1e140a, e.getRGB(1, 2));
		assertEquals(0x030201, e.getRGB(3, 0));
		// the rows outside the rectangle stay untouched
		assertEquals(0, outer.getRed(2, 0) + outer.getRed(2, 4));
	}

	@Test
	public void equallySimilarTexturesAreAllListed() {
		Texture t = new Texture(4, 4, new SimpleColor(10, 20, 30));
		Texture a = new Texture(4, 4, new SimpleColor(10, 20, 30));
		Texture b = new Texture(4, 4, new SimpleColor(10, 20, 30));
		List<Texture> l = t.getSimilarityList(Arrays.asList(a, b));
		assertTrue(l.size() == 2 && l.get(0) == a && l.get(1) == b, l.toString());
	}
}

/*
 * Exercises GameUtil's static helpers against a started CFActivity: raw PNG decoding through
 * substituted Resources, box tests that read camera and view offsets, bounded random numbers, rank
 * names, text wrapping and string-resource texts.
 */
package com.ixlenor.cf;

import static org.junit.Assert.*;

import android.content.res.Resources;
import android.graphics.Bitmap;

import com.ixlenor.cf.Activitys.CFActivity;
import com.ixlenor.cf.Activitys.GameContext;
import com.ixlenor.cf.Activitys.R;
import com.ixlenor.cf.util.GameUtil;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameUtilTest
{
	private CFActivity activity;

	@Before
	public void start() {
		activity = SoundTests.start();
	}

	@Test
	public void loadRawPngRestoresTheHeader() throws Exception {
		BufferedImage image = new BufferedImage(3, 2, BufferedImage.TYPE_INT_ARGB);
		image.setRGB(0, 0, 0xffff0000);
		image.setRGB(2, 1, 0xff0000ff);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		byte[] bytes = png.toByteArray();
		// Builds the raw form: the PNG minus its first 16 bytes (8-byte signature plus the first
		// chunk's length and type), led by a big-endian int giving the remaining count; a 100-byte
		// PNG gives 88 bytes starting with 84.
		byte[] raw = ByteBuffer.allocate(bytes.length - 12).putInt(bytes.length - 16)
				.put(bytes, 16, bytes.length - 16).array();
		Resources resources = activity.getResources();
		// This Resources returns the raw bytes for any id, so loadRawPng reads them through
		// GameContext and id 0 needs no real resource.
		GameContext.context = new Resources(resources.getAssets(), resources.getDisplayMetrics(),
				resources.getConfiguration()) {
			@Override
			public InputStream openRawResource(int id) {
				return new ByteArrayInputStream(raw);
			}
		};
		Bitmap bitmap = GameUtil.loadRawPng(0);
		assertEquals(3, bitmap.getWidth());
		assertEquals(2, bitmap.getHeight());
		assertEquals(0xffff0000, bitmap.getPixel(0, 0));
		assertEquals(0xff0000ff, bitmap.getPixel(2, 1));
	}

	@Test
	public void overlapAndViewTests() {
		assertTrue(GameUtil.rectsOverlap(0, 0, 10, 10, 9, 9, 5, 5));
		// Boxes that only share an edge do not overlap, on either axis, while 9,9 overlaps by one.
		assertFalse(GameUtil.rectsOverlap(0, 0, 10, 10, 10, 0, 5, 5));
		assertFalse(GameUtil.rectsOverlap(0, 0, 10, 10, 0, 10, 5, 5));
		GameContext.game.cameraX = 20;
		// With cameraX 20, x 25 hits and x 5 misses, matching 25 - 20 = 5 inside the 10-wide box.
		assertTrue(GameUtil.intersectsAt(0, 0, 10, 10, 25, 5));
		assertFalse(GameUtil.intersectsAt(0, 0, 10, 10, 5, 5));
		GameContext.game.cameraX = 0;
		int w = GameUtil.screenWidth, h = GameUtil.screenHeight;
		assertTrue(GameUtil.isInView(w - 1, h - 1, 2, 2));
		assertFalse(GameUtil.isInView(0, 0, w, h));
		GameUtil.viewX = 100;
		GameUtil.viewY = 50;
		assertTrue(GameUtil.isInCamera(95, 45, 10, 10));
		// A box ending exactly at viewX 100, viewY 50 is outside; one reaching 5 past it is
		// inside.
		assertFalse(GameUtil.isInCamera(0, 0, 100, 50));
	}

	@Test
	public void nextRandomStaysInRange() {
		for(int i = 0; i < 1000; i++) {
			int r = GameUtil.nextRandom(3);
			assertTrue(r >= 0 && r < 3);
		}
		// Zero and negative bounds give 0 instead of failing.
		assertEquals(0, GameUtil.nextRandom(0));
		assertEquals(0, GameUtil.nextRandom(-5));
	}

	@Test
	public void rankNames() {
		int[] ids = {R.string.rank_0, R.string.rank_1, R.string.rank_2, R.string.rank_3,
				R.string.rank_4, R.string.rank_5, R.string.rank_6, R.string.rank_7};
		for(byte rank = 0; rank < 8; rank++)
			assertEquals(activity.getString(ids[rank]), GameUtil.getRankName(rank));
		// Ranks 8 and -1 both fall back to rank_8.
		assertEquals(activity.getString(R.string.rank_8), GameUtil.getRankName((byte)8));
		assertEquals(activity.getString(R.string.rank_8), GameUtil.getRankName((byte)-1));
	}

	@Test
	public void wrapTextSplitsAtWidthAndBreakChars() {
		// A space break char stays at the end of its line; the break comes where the next word
		// would pass width 6.
		assertEquals(Arrays.asList("aaaa ", "bbbb ", "cccc"), GameUtil.wrapText("aaaa bbbb cccc", 6, " "));
		// With no break char in the text, it is cut hard at the width.
		assertEquals(Arrays.asList("abcdef", "gh"), GameUtil.wrapText("abcdefgh", 6, " "));
		// Empty text yields no lines, not one empty line.
		assertEquals(Arrays.asList(), GameUtil.wrapText("", 6, " "));
	}

	@Test
	public void wrapTextNewlines() {
		// A newline ends a line even when it fits and is not kept; with empty break chars only
		// width and newlines split.
		assertEquals(Arrays.asList("abcd", "ef"), GameUtil.wrapText("abcd\nef", 4, ""));
		assertEquals(Arrays.asList("abc", "d", "ef"), GameUtil.wrapText("abcd\nef", 3, ""));
	}

	@Test
	public void textsComeFromStrings() {
		assertEquals(activity.getString(R.string.now), GameUtil.TEXT_NOW);
		assertEquals(activity.getString(R.string.resume_game), GameUtil.TEXT_RESUME_GAME);
		assertEquals("Next stage", GameUtil.getText(R.string.next_guanka));
	}
}

/*
 * Checks that starting CFActivity fills the static game environment and leaves sound effects
 * playable straight away.
 */
package com.ixlenor.cf;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;

import com.ixlenor.cf.Activitys.CFActivity;
import com.ixlenor.cf.Activitys.GameContext;
import com.ixlenor.cf.Activitys.R;
import com.ixlenor.cf.sound.SoundManager;
import com.ixlenor.cf.util.GameUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CFActivityTest
{
	@Test
	public void startSetsContextScreenAndSound() throws Exception {
		CFActivity activity = SoundTests.start();
		assertSame(activity, CFActivity.context);
		assertSame(activity.getResources(), GameContext.context);
		assertEquals(0, GameContext.game.cameraX);
		assertEquals(activity.getResources().getDisplayMetrics().widthPixels, GameUtil.screenWidth);
		assertEquals(activity.getResources().getDisplayMetrics().heightPixels, GameUtil.screenHeight);
		// Confirms Robolectric reports a real screen, so the equality checks above are not just
		// zero against zero.
		assertTrue(GameUtil.screenWidth > 0 && GameUtil.screenHeight > 0);
		// soundEnabled is a static switch, set here so the effect is not skipped.
		GameUtil.soundEnabled = true;
		SoundManager.getInstance().playEffect(R.drawable.peng);
		// effectPool is private, so it is read by reflection to reach its Robolectric shadow.
		SoundPool pool = SoundTests.field(SoundManager.getInstance(), "effectPool");
		assertTrue(shadowOf(pool).wasResourcePlayed(R.drawable.peng));
	}
}

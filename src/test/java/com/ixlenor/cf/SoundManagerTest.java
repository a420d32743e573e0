/*
 * Drives SoundManager through Robolectric shadows of SoundPool and MediaPlayer, checking that
 * effects, background music, level-up, bomb, beat and gold sounds obey the static sound and music
 * switches, and that players are rebuilt or left null when media info is missing.
 */
package com.ixlenor.cf;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.media.SoundPool;

import com.ixlenor.cf.Activitys.R;
import com.ixlenor.cf.sound.SoundManager;
import com.ixlenor.cf.util.GameUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;

@RunWith(RobolectricTestRunner.class)
public class SoundManagerTest
{
	/**
	 * Collects each MediaPlayer created after setup, in order, so tests reach players SoundManager
	 * keeps privately.
	 */
	private final List<MediaPlayer> players = new ArrayList<>();
	private SoundManager manager;

	@Before
	public void start() {
		SoundTests.start();
		GameUtil.soundEnabled = true;
		GameUtil.musicEnabled = true;
		manager = SoundManager.getInstance();
		// Set after start, so players made during onCreate, such as bombPlayer, are not listed and
		// index 0 is the test's first player.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
	}

	/**
	 * maleVoice is static; resetting it keeps the voice change from leaking into later tests.
	 */
	@After
	public void femaleVoice() {
		GameUtil.maleVoice = false;
	}

	private ShadowSoundPool effects() throws Exception {
		return shadowOf((SoundPool)SoundTests.field(manager, "effectPool"));
	}

	@Test
	public void effectsPlayAtQuarterVolumeOnceLoaded() throws Exception {
		for(int rid : new int[] {R.drawable.peng, R.drawable.diaoluo, R.drawable.wup, R.drawable.bom,
				R.drawable.shell}) {
			manager.playEffect(rid);
			assertTrue(effects().wasResourcePlayed(rid));
		}
		ShadowSoundPool.Playback playback = effects().getResourcePlaybacks(R.drawable.peng).get(0);
		// 2.0 is a quarter of the music volume 8 that SoundTests.start sets.
		assertEquals(2.0f, playback.leftVolume, 0);
		assertEquals(2.0f, playback.rightVolume, 0);
		// chuck is not loaded until loadRoleSounds, so playing it first does nothing.
		manager.playEffect(R.drawable.chuck);
		assertFalse(effects().wasResourcePlayed(R.drawable.chuck));
		manager.loadRoleSounds();
		for(int rid : new int[] {R.drawable.chuck, R.drawable.behit, R.drawable.changebullet}) {
			manager.playEffect(rid);
			assertTrue(effects().wasResourcePlayed(rid));
		}
	}

	@Test
	public void effectsFollowSwitchesAndVoice() throws Exception {
		GameUtil.soundEnabled = false;
		manager.playEffect(R.drawable.peng);
		assertFalse(effects().wasResourcePlayed(R.drawable.peng));
		GameUtil.soundEnabled = true;
		GameUtil.maleVoice = true;
		// maleVoice takes effect through release and init rebuilding the effects; then mup plays
		// and wup does not.
		manager.release();
		manager.init();
		manager.playEffect(R.drawable.mup);
		manager.playEffect(R.drawable.wup);
		assertTrue(effects().wasResourcePlayed(R.drawable.mup));
		assertFalse(effects().wasResourcePlayed(R.drawable.wup));
	}

	@Test
	public void bgmPlaysOnlyWithMusicAndIsRebuiltAfterStop() throws Exception {
		manager.setBgm(R.drawable.beat, true);
		MediaPlayer bgm = players.get(0);
		assertEquals(R.drawable.beat, shadowOf(bgm).getSourceResId());
		assertTrue(bgm.isLooping());
		GameUtil.musicEnabled = false;
		manager.playBgm();
		assertFalse(bgm.isPlaying());
		GameUtil.musicEnabled = true;
		manager.playBgm();
		assertTrue(bgm.isPlaying());
		manager.stopBgm();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(bgm).getState());
		// stopBgm left the player in END state; playBgm now builds a new one from the remembered
		// id and looping flag.
		manager.playBgm();
		MediaPlayer again = players.get(1);
		assertEquals(R.drawable.beat, shadowOf(again).getSourceResId());
		assertTrue(again.isLooping());
		assertTrue(again.isPlaying());
		manager.stopBgm();
		// A null media info makes player creation fail, and playBgm then leaves bgmPlayer null
		// instead of throwing.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> null);
		manager.playBgm();
		assertNull(SoundTests.field(manager, "bgmPlayer"));
	}

	@Test
	public void levelUpPlaysOnlyWithSound() {
		manager.prepareLevelUp();
		MediaPlayer levelUp = players.get(0);
		assertEquals(R.drawable.levelup, shadowOf(levelUp).getSourceResId());
		GameUtil.soundEnabled = false;
		manager.playLevelUp();
		assertFalse(levelUp.isPlaying());
		GameUtil.soundEnabled = true;
		manager.playLevelUp();
		assertTrue(levelUp.isPlaying());
		manager.releaseLevelUp();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(levelUp).getState());
		// With media info missing, prepareLevelUp and playLevelUp must still run without throwing.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> null);
		manager.prepareLevelUp();
		manager.playLevelUp();
	}

	@Test
	public void bombPlaysOnlyWithSound() throws Exception {
		// bombPlayer is built by init during onCreate, before the listener, so it is read by field
		// rather than from players.
		MediaPlayer bomb = SoundTests.field(manager, "bombPlayer");
		assertEquals(R.drawable.airattackbom, shadowOf(bomb).getSourceResId());
		GameUtil.soundEnabled = false;
		manager.playBomb();
		assertFalse(bomb.isPlaying());
		GameUtil.soundEnabled = true;
		manager.playBomb();
		assertTrue(bomb.isPlaying());
		ShadowMediaPlayer.setMediaInfoProvider(ds -> null);
		// Running init again with no media info leaves bombPlayer null.
		manager.init();
		assertNull(SoundTests.field(manager, "bombPlayer"));
	}

	@Test
	public void beatPoolIsBuiltOnceAndPlaysOnlyWithSound() throws Exception {
		manager.loadBeat();
		SoundPool beat = SoundTests.field(manager, "beatPool");
		// A second loadBeat keeps the same pool.
		manager.loadBeat();
		assertSame(beat, SoundTests.field(manager, "beatPool"));
		GameUtil.soundEnabled = false;
		manager.playBeat();
		assertFalse(shadowOf(beat).wasResourcePlayed(R.drawable.beat));
		GameUtil.soundEnabled = true;
		manager.playBeat();
		// Beat plays at the same quarter volume, 2.0.
		assertEquals(2.0f, shadowOf(beat).getResourcePlaybacks(R.drawable.beat).get(0).leftVolume, 0);
	}

	@Test
	public void goldPoolFollowsSoundSwitch() throws Exception {
		GameUtil.soundEnabled = false;
		// With sound off, loadGold creates no pool.
		manager.loadGold();
		assertNull(SoundTests.field(manager, "goldPool"));
		GameUtil.soundEnabled = true;
		manager.loadGold();
		SoundPool gold = SoundTests.field(manager, "goldPool");
		manager.playGold();
		assertTrue(shadowOf(gold).wasResourcePlayed(R.drawable.gold));
		GameUtil.soundEnabled = false;
		// disableGold keeps the pool while sound is off and frees it when sound is on.
		manager.disableGold();
		assertSame(gold, SoundTests.field(manager, "goldPool"));
		GameUtil.soundEnabled = true;
		manager.disableGold();
		assertNull(SoundTests.field(manager, "goldPool"));
		manager.loadGold();
		// Loading again after disabling builds a new pool.
		assertNotSame(gold, SoundTests.field(manager, "goldPool"));
	}
}

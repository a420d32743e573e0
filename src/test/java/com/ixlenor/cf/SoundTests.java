/*
 * start is the shared setup for the three test classes, and field reaches private SoundManager
 * members by reflection so tests can inspect their Robolectric shadows.
 */
package com.ixlenor.cf;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.ixlenor.cf.Activitys.CFActivity;
import com.ixlenor.cf.sound.SoundManager;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

//测试辅助：以宿主的身份提供媒体信息与音量，然后启动游戏
final class SoundTests
{
	static CFActivity start() {
		// Duration 100 with no preparation delay lets players made during onCreate prepare at
		// once.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
		CFActivity activity = Robolectric.buildActivity(CFActivity.class).setup().get();
		AudioManager am = (AudioManager)activity.getSystemService(Context.AUDIO_SERVICE);
		am.setStreamVolume(AudioManager.STREAM_MUSIC, 8, 0);
		return activity;
	}

	@SuppressWarnings("unchecked")
	static <T> T field(SoundManager manager, String name) throws Exception {
		Field f = SoundManager.class.getDeclaredField(name);
		f.setAccessible(true);
		return (T)f.get(manager);
	}
}

/*
 * Starts the game: onCreate shares the activity and its resources through static fields, creates a
 * new Game state, stores the screen size in GameUtil, then sets up sound.
 */
package com.ixlenor.cf.Activitys;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.ixlenor.cf.sound.SoundManager;
import com.ixlenor.cf.util.GameUtil;

//游戏入口，准备游戏环境与音效
public class CFActivity extends Activity
{
	public static Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// GameUtil reads its texts when first loaded, so GameContext is set before it.
		GameContext.context = getResources();
		// Each creation replaces the game state, so cameraX starts again at 0.
		GameContext.game = new Game();
		DisplayMetrics dm = getResources().getDisplayMetrics();
		GameUtil.screenWidth = dm.widthPixels;
		GameUtil.screenHeight = dm.heightPixels;
		new SoundManager().init();
	}
}

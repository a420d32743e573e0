/*
 * Static holders for the game's resources and current Game state.
 */
package com.ixlenor.cf.Activitys;

import android.content.res.Resources;

//游戏全局环境
public final class GameContext
{
	public static Resources context;
	public static Game game;
}

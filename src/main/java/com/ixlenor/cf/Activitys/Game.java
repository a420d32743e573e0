package com.ixlenor.cf.Activitys;

//游戏状态
public class Game
{
	public int cameraX;//镜头x偏移
}

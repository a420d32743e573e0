/*
 * Holds the game's global state in public static fields and offers static helpers used across the
 * game. Settings, score, screen size and view values are shared by all code. The localized texts
 * are looked up once from GameContext.context when the class is first loaded. The helpers rebuild
 * PNG images stored without their leading bytes, test rectangles against points using the camera's
 * horizontal offset, draw bounded random numbers, name player ranks, and wrap text into lines that
 * fit a pixel width as measured by FontUtil.
 */
package com.ixlenor.cf.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ixlenor.cf.Activitys.GameContext;
import com.ixlenor.cf.Activitys.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

//游戏数据类
public final class GameUtil
{
	/**
	 * SoundManager reads this before playing any effect and reads musicEnabled before starting
	 * background music.
	 */
	public static boolean soundEnabled;//音效开关
	public static boolean musicEnabled;//音乐开关
	/**
	 * Decides which voice effect SoundManager.init loads.
	 */
	public static boolean maleVoice;//男声
	public static boolean vibrateEnabled;//震动开关
	public static boolean pauseEnabled;
	public static boolean firstRun = true;
	public static long startTime;//游戏开始时间
	public static byte phase;
	public static int score;//游戏总得分
	public static int coins;
	public static float shakeX;
	public static float shakeY;
	public static float scaleX;
	public static float scaleY;
	public static boolean paused;
	public static boolean gameOver;	
	public static int level;//玩家等级
	public static int stage;//游戏关卡
	public static boolean showHint;
	public static byte difficulty = 2;//游戏的难度系数
	public static int viewX;
	public static int viewY;
	public static boolean bossAlive;
	public static int screenWidth;
	public static int screenHeight;
	
	/**
	 * These strings are fetched during class initialization. GameContext.context must therefore be
	 * set before GameUtil is first used, or initialization fails, and the strings keep whatever
	 * language was in effect at that moment.
	 */
	public final static String TEXT_NOW = GameContext.context.getString(R.string.now);
	public final static String TEXT_NEXT = GameContext.context.getString(R.string.next);
	public final static String TEXT_BUY_PAODAN = GameContext.context.getString(R.string.buy_paodan);
	public final static String TEXT_BUY_BAOXIAN = GameContext.context.getString(R.string.buy_baoxian);
	public final static String TEXT_BUY_HP = GameContext.context.getString(R.string.buy_hp);
	public final static String TEXT_FULL_HP = GameContext.context.getString(R.string.full_hp);
	public final static String TEXT_LEVEL_MAX = GameContext.context.getString(R.string.max_level);
	public final static String TEXT_MINUTE = GameContext.context.getString(R.string.minute);
	public final static String TEXT_OBTAIN = GameContext.context.getString(R.string.obtain_money);
	public final static String TEXT_KILL_SB = GameContext.context.getString(R.string.kill_sb);
	public final static String TEXT_KILL_JGSB = GameContext.context.getString(R.string.kill_jg);
	public final static String TEXT_KILL_TANKER = GameContext.context.getString(R.string.kill_dlt);
	public final static String TEXT_KILL_ZOM = GameContext.context.getString(R.string.kill_zj);
	public final static String TEXT_KILL_BZOM = GameContext.context.getString(R.string.kill_zjc);
	public final static String TEXT_KILL_DIREN = GameContext.context.getString(R.string.kill_diren);
	public final static String TEXT_NEXT_OCC = GameContext.context.getString(R.string.next_occ);
	public final static String TEXT_NEXT_LEVEL = GameContext.context.getString(R.string.next_guanka);
	public final static String TEXT_CHOOSE_ROLE = GameContext.context.getString(R.string.choose_character);
	public final static String TEXT_NEW_GAME = GameContext.context.getString(R.string.new_game);
	public final static String TEXT_EXIT_APP = GameContext.context.getString(R.string.exit_app);
	public final static String TEXT_EXIT_GAME = GameContext.context.getString(R.string.exit_game);
	public final static String TEXT_RESUME_GAME = GameContext.context.getString(R.string.resume_game);
	
	/**
	 * A single generator shared by every nextRandom call.
	 */
	private static Random rand = new Random();
	
	//资源前4字节为剩余数据长度，读取时补回被去掉的16字节PNG文件头
	public static Bitmap loadRawPng(int rid) {
		try {
			InputStream is = GameContext.context.openRawResource(rid);
			// For example, a stored count of 1000 gives a 1016-byte array, with the fixed 16 bytes
			// at indexes 0 to 15 and the resource's 1000 bytes from index 16.
			int length = readBigEndianInt(is) + 16;
			byte[] dat = new byte[length];
			byte pngHeaderAndFirstChunkTag[] = {
				(byte) 0x89, (byte) 0x50, (byte) 0x4e, (byte) 0x47,
				(byte) 0x0d, (byte) 0x0a, (byte) 0x1a, (byte) 0x0a,
				(byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x0d,
				(byte) 0x49, (byte) 0x48, (byte) 0x44, (byte) 0x52
			};
			for(int i = 0; i < 16; i++) {
				dat[i] = pngHeaderAndFirstChunkTag[i];
			}
			// Reading starts at offset 16 so that the prefix copied above is kept.
			is.read(dat, 16, length - 16);
			is.close();
			// BitmapFactory returns null when the bytes do not decode, and an IOException also
			// yields null, so callers must handle a null bitmap.
			return BitmapFactory.decodeByteArray(dat,0,dat.length,new BitmapFactory.Options());
		}catch(IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Each read yields one byte as 0 to 255, and the shifts and masks place the four bytes most
	 * significant first, so the bytes 00 00 03 E8 give 1000.
	 */
	private static int readBigEndianInt(InputStream is) {
		try {
			return (is.read() << 24 & 0xff000000) + (is.read() << 16 & 0xff0000)
					+ (is.read() << 8 & 0xff00) + (is.read() << 0 & 0xff);
		}catch(IOException e) {
			e.printStackTrace();
			return 0;
		}
	}	
	
	public static boolean isInView(int x, int y, int width, int height) {
		if(intersectsAt(x, y, width, height, screenWidth, screenHeight))
			return true;
		return false;
	}
	
	public static boolean isInCamera(int x, int y, int width, int height){
		if(intersectsAt(x, y, width, height, viewX, viewY))
			return true;
		
		return false;
	}
	
	//按镜头偏移后的矩形是否包含点(pointX, pointY)
	public static boolean intersectsAt(int x, int y, int width, int height, int pointX,
			int pointY) {
		// Only x is shifted by cameraX, y is used as given, and the point is treated as a 1 by 1
		// rectangle. For example, cameraX -100, x 150 and width 40 cover 50 to 89, so pointX 60 is
		// inside and 90 is not.
		return rectsOverlap(GameContext.game.cameraX + x, y, width, height, pointX, pointY, 1, 1);
	}

	public static boolean rectsOverlap(int x1, int y1, int width1, int height1, int x2,
			int y2, int width2, int height2) {
		// Strict comparisons mean that rectangles which only share an edge do not overlap: x1 0
		// with width1 10 against x2 10 fails because 10 > 10 is false.
		return (x1 + width1 > x2) && (x1 < x2 + width2) && (y1 + height1 > y2)
				&& (y1 < y2 + height2);
	}
	
	public static int nextRandom(int range) {
		// Masking with Integer.MAX_VALUE clears the sign bit, so the remainder is never negative.
		// A range of 6 gives 0 to 5, and a range of zero or less returns 0 instead of dividing by
		// zero.
		return range > 0 ? (rand.nextInt() & Integer.MAX_VALUE) % range : 0;
	}

	public static String getRankName(byte rank) {
		String result;
		// Ranks 0 to 7 have their own strings, and any other value, including a negative one,
		// falls to rank_8.
		switch(rank) {
		    case 0:
		    	result = GameContext.context.getString(R.string.rank_0);
		    	break;
		    case 1:
		    	result = GameContext.context.getString(R.string.rank_1);
		    	break;
		    case 2:
		    	result = GameContext.context.getString(R.string.rank_2);
		    	break;
		    case 3:
		    	result = GameContext.context.getString(R.string.rank_3);
		    	break;
		    case 4:
		    	result = GameContext.context.getString(R.string.rank_4);
		    	break;
		    case 5:
		    	result = GameContext.context.getString(R.string.rank_5);
		    	break;
		    case 6:
		    	result = GameContext.context.getString(R.string.rank_6);
		    	break;
		    case 7:
		    	result = GameContext.context.getString(R.string.rank_7);
		    	break;
		    default:
		    	result = GameContext.context.getString(R.string.rank_8);
		}

		return result;
	}
	
	/**
	 * Splits text into lines no wider than width pixels. A line ends at a newline when the text
	 * before it fits; otherwise it ends at the longest fitting prefix, moved back to just after
	 * the last character found in breaksChars, and an empty breaksChars breaks on width alone. An
	 * exception stops the loop, and the lines gathered so far are returned.
	 */
	@SuppressWarnings("unchecked")
	public static Vector wrapText(String text, int width, String breaksChars) {
		Vector lines = new Vector();
		//上一行的断行位置作为下一行查找的起点
		int breakIndex = 1;
		try {
			do {
				if(text.equals(""))
					break;
				int len = text.indexOf("\n");
				// A newline whose preceding text is too wide is ignored, so that line falls back
				// to width-based breaking.
				if(len > 0 && FontUtil.stringWidth(text.substring(0, len)) > width)
					len = -1;
				if(len == -1) {
					// When the previous break lies past the remaining text, all of that text
					// becomes the final line without being measured.
					if(breakIndex > text.length()) {
						breakIndex = text.length();
					} else {
						// Steps breakIndex down if the prefix is too wide, else up, until the
						// prefix fits and one more character would not.
						int delta = FontUtil.stringWidth(text.substring(0, breakIndex)) > width
								? -1 : 1;
						if(breakIndex < text.length()) {
							do {
								if(FontUtil.stringWidth(text.substring(0, breakIndex)) <= width
										&& FontUtil.stringWidth(text.substring(0, breakIndex + 1))
										> width)
									break;
								breakIndex += delta;
							} while(breakIndex != text.length());
						}
					}
					// Scans back from the break for a break character and cuts just after it, and
					// if none is found the width break stays. Example with one unit per character,
					// width 5 and a space as breaksChars: "ab cdefgh" climbs to 5, scans back to
					// the space and yields "ab ", then "cdefg", then "h".
					if(!breaksChars.equals("") && breakIndex < text.length()) {
						int index = breakIndex;
						do {
							if(breaksChars.indexOf(text.substring(index - 1, index)) != -1) {
								breakIndex = index;
								break;
							}
							index--;
						} while(index != 0);
					}
					len = breakIndex;
				} else {
					// A newline that fits ends the line there, so a newline at position 0 adds an
					// empty line.
					breakIndex = len;
				}
				lines.addElement(text.substring(0, len));
				if(len == text.length()) {
					text = "";
				} else {
					text = text.substring(len);
					// The newline that ended the line is dropped so that it does not start the
					// next one.
					if(text.substring(0, 1).equals("\n"))
						text = text.substring(1);
				}
			} while(true);
		} catch(Exception e) {
			e.printStackTrace();
		}
		return lines;
	}	
	
	public static String getText(int id) {
		return GameContext.context.getString(id);
	}
}

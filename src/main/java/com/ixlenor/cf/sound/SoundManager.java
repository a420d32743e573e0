/*
 * Plays the game's audio, using SoundPool for short effects and MediaPlayer for background music,
 * level-up and bomb sounds. The constructor records itself as the shared instance. init builds the
 * effect pool and the bomb player, loadRoleSounds adds effects to that pool, and release tears
 * both down. Background music is rebuilt from the stored resource id whenever it has been stopped.
 * The beat and gold pools are created lazily by their load methods.
 */
package com.ixlenor.cf.sound;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.ixlenor.cf.Activitys.CFActivity;
import com.ixlenor.cf.Activitys.R;
import com.ixlenor.cf.util.GameUtil;

import java.util.HashMap;

//音效管理类，实现游戏中各种效果的播放
public final class SoundManager
{
    /**
     * Holds the most recently constructed manager, and getInstance returns null until the
     * constructor has run once.
     */
    private static SoundManager instance = null;
    private SoundPool effectPool;
    private MediaPlayer bgmPlayer = null;
    private MediaPlayer levelUpPlayer = null;
    private MediaPlayer bombPlayer = null;
    /**
     * Maps an Android resource id to the id effectPool returned when loading it, so that callers
     * can play effects by resource id.
     */
    private HashMap<Integer, Integer> soundIds;
    /**
     * Kept together with bgmLooping so that prepareBgm can rebuild the player after stopBgm has
     * released it.
     */
    private int bgmResId;
    private boolean bgmLooping;
    private SoundPool goldPool = null;
    private SoundPool beatPool = null;
    private AudioManager audioManager;
    
    private int goldSoundId;
    private int beatSoundId;
    
    /**
     * Scratch value that each play method rewrites from the current music stream volume.
     */
    private int volume;
    
    /**
     * Each construction replaces the shared instance, and CFActivity.context must already be set
     * because the audio service is fetched from it.
     */
    public SoundManager() {
    	instance = this;
    	if(audioManager == null) {
    		audioManager = (AudioManager)CFActivity.context.getSystemService(Context.AUDIO_SERVICE);
    	}
    }

    public static SoundManager getInstance() {
        return instance;
    }

    private void loadSound(int rid) {
        // The returned id is valid only for this pool, so it is lost whenever init or release
        // replaces effectPool.
        int id = effectPool.load(CFActivity.context, rid, 1);
        soundIds.put(rid, id);
    }

    private void prepareBgm() {
        // The old player is stopped and released before a new one is made, so switching tracks
        // does not leave a native player behind.
        if(bgmPlayer != null) {
            bgmPlayer.stop();
            bgmPlayer.release();
            bgmPlayer = null;
        }
        bgmPlayer = MediaPlayer.create(CFActivity.context, bgmResId);
        // MediaPlayer.create returns null when the resource cannot be prepared, and in that case
        // playBgm tries again later.
        if(bgmPlayer != null)
            bgmPlayer.setLooping(bgmLooping);
    }
    
    public final void playEffect(int rid) {
        try {
        	if(GameUtil.soundEnabled){
        		// Volume is the stream level divided by four with integer division, so a level of
        		// 10 gives 2 and any level below 4 gives 0, which is silent.
        		volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        		// If rid was never loaded, get returns null and unboxing it throws, which the
        		// catch below only prints.
        		effectPool.play(soundIds.get(rid), volume / 4, volume / 4, 0, 0, 1.0F);
        	}
        } catch(Exception e) {
            e.printStackTrace();
        }
    }    

    public final void setBgm(int _bgmResId, boolean looping) {
        bgmResId = _bgmResId;
        bgmLooping = looping;
        prepareBgm();
    }

    /**
     * Must run before playLevelUp, which plays nothing while levelUpPlayer is null.
     */
    public final void prepareLevelUp() {
    	try{
	        if(levelUpPlayer != null) {
	            levelUpPlayer.stop();
	            levelUpPlayer.release();
	            levelUpPlayer = null;
	        }
	        levelUpPlayer = MediaPlayer.create(CFActivity.context, R.drawable.levelup);
	        if(levelUpPlayer != null)
	            levelUpPlayer.setLooping(false);
    	}
    	catch(IllegalStateException e){
    		e.printStackTrace();
    	}
    }

    public final void playLevelUp() {
    	if(GameUtil.soundEnabled && levelUpPlayer != null)
    		try {
    			levelUpPlayer.start();
    		} catch(IllegalStateException e){
    			e.printStackTrace();
    		}
    }
    
    public final void releaseLevelUp(){
    	if(levelUpPlayer != null) {
        	if(levelUpPlayer.isPlaying())
                levelUpPlayer.stop();
            levelUpPlayer.release();
            levelUpPlayer = null;
        }
    }

    public final void playBomb() {
    	if(GameUtil.soundEnabled)
    	try {
    		// bombPlayer exists only after init, and a null player throws inside the try, where
    		// the error is printed.
    		bombPlayer.start();
    	} catch(Exception e) {
            e.printStackTrace();
        }        
    }
    
    public final void playBgm() {
    	if(GameUtil.musicEnabled)
    	try {
            // stopBgm releases and nulls the player because a stopped MediaPlayer cannot start
            // again without preparing, so a fresh player is built here from the stored id and
            // looping flag.
            if(bgmPlayer == null)
                prepareBgm();
            if(bgmPlayer != null)
                bgmPlayer.start();
        } catch(IllegalStateException e) {
            e.printStackTrace();
        }
    }

    public final void stopBgm() {
        if(bgmPlayer != null) {
        	if(bgmPlayer.isPlaying())
        		bgmPlayer.stop();
            bgmPlayer.release();
            bgmPlayer = null;
        }
    }

    /**
     * Creates the beat pool once, and playBeat needs this to have run first because it does not
     * check for a null pool.
     */
    public final void loadBeat() {
        if(beatPool == null) {
        	beatPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 5);
        	beatSoundId = beatPool.load(CFActivity.context, R.drawable.beat, 0);
        }
    }

    public final void playBeat() {
        if(GameUtil.soundEnabled){
        	volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        	beatPool.play(beatSoundId, volume / 4, volume / 4, 0, 0, 1.0F);
        }
    }    

    public final void init() {
        // A new pool drops all earlier ids, so loadRoleSounds must run after this.
        effectPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
        soundIds = new HashMap<>();
        loadSound(R.drawable.peng);
        loadSound(R.drawable.diaoluo);
        // The voice variant is chosen from GameUtil.maleVoice when init runs, so a later change of
        // that flag takes effect only after another init.
        loadSound(GameUtil.maleVoice ? R.drawable.mup : R.drawable.wup);
        loadSound(R.drawable.bom);
        loadSound(R.drawable.shell);
        try{
        	if(bombPlayer != null) {
                bombPlayer.stop();
                bombPlayer.release();
                bombPlayer = null;
            }
            bombPlayer = MediaPlayer.create(CFActivity.context, R.drawable.airattackbom);
            if(bombPlayer != null)
                bombPlayer.setLooping(false);
        }
        catch(IllegalStateException e){
        	e.printStackTrace();
        }
    }
    
    public final void loadRoleSounds() {
        loadSound(R.drawable.chuck);
        loadSound(R.drawable.behit);
        loadSound(R.drawable.changebullet);
    }

    /**
     * After this, playEffect only prints errors and loadRoleSounds fails until init runs again,
     * because both the id map and the pool are gone.
     */
    public final void release() {
        soundIds.clear();
        soundIds = null;
        if(bombPlayer != null) {
            if(bombPlayer.isPlaying())
            	bombPlayer.stop();
            bombPlayer.release();
            bombPlayer = null;
        }
        effectPool.release();
        effectPool = null;
        System.gc();
    }    
    
    /**
     * Builds the single-stream gold pool only while sound is enabled, so playGold needs this to
     * have run while sound was on.
     */
    public final void loadGold()
    {
    	if(GameUtil.soundEnabled){
    		if(goldPool == null)
    		{
    			goldPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 5);
    			goldSoundId = goldPool.load(CFActivity.context, R.drawable.gold, 0);
    		}    		
    	}    	
    }
    
    public final void playGold()
    {
    	if(GameUtil.soundEnabled)
    	{
    		volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    		goldPool.play(goldSoundId, volume / 4, volume / 4, 0, 0, 1.0F);
    	}    	
    }
    
    /**
     * Releases the gold pool so that the next loadGold rebuilds it, and acts only while sound is
     * enabled.
     */
    public final void disableGold(){
    	if(GameUtil.soundEnabled){
    		if(goldPool != null)
    			goldPool.release();
    		goldPool = null;
    	}    	
    }    
}

/*
 * Keeps the app-wide background music and short sound effects in static state shared by all
 * callers. init must run first: it sets both on/off switches from the "mute" preference, builds
 * the looping MediaPlayer and loads the effects into a SoundPool. playSound maps a raw resource id
 * to its pool id and plays it once. startMusic, pauseMusic and setMusicSt all act on the same
 * player, and changeAndPlayMusic replaces it.
 */
package com.my.true8.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.my.true8.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * 声音播放管理
 *
 */
public class SoundPlayerUtil {

	private static SoundPool soundPool;
	private static Map<Integer, Integer> soundMap;
	private static MediaPlayer music;
	private static Context context;

	private static boolean musicSt = true;
	private static boolean soundSt = true;
	
	private static final int[] musicId = new int[]{
			R.raw.music_bg};

	public static void init(Context cont) {
		context = cont;

		// The stored preference comes back as an Object, hence the cast. The default of false
		// means music and sounds are on when the preference was never saved.
		if((Boolean)SPUtils.get(context, "mute", false)){
			musicSt = false;
			soundSt = false;
		}else{
			musicSt = true;
			soundSt = true;
		}
		
		initMusic();
		initSound();
	}

	private static void initSound() {
		soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 100);

		soundMap = new HashMap<Integer, Integer>();

		// The key is the raw resource id callers pass to playSound, and the value is the sample id
		// that load returns.
		soundMap.put(R.raw.music_click, soundPool.load(context, R.raw.music_click, 1));
		soundMap.put(R.raw.music_icon_selected, soundPool.load(context, R.raw.music_icon_selected, 1));
		soundMap.put(R.raw.music_player_selected, soundPool.load(context, R.raw.music_player_selected, 1));
		soundMap.put(R.raw.music_question_show, soundPool.load(context, R.raw.music_question_show, 1));
	}

	private static void initMusic() {
		Random random = new Random();
		// musicId has a single entry, so index is 0 here. Adding tracks to the array makes each
		// call pick one at random.
		int index = random.nextInt(musicId.length);
		
		music = MediaPlayer.create(context, musicId[index]);
		music.setLooping(true);
	}

	public static void playSound(int resId) {
		if (!soundSt) {
			return;
		}
		// A resource that was not loaded above maps to null and is silently skipped.
		Integer id = soundMap.get(resId);
		if (id != null) {
			// Full volume on both channels, priority 1, no repeat, normal playback rate.
			soundPool.play(id, 1, 1, 1, 0, 1);
		}
	}

	public static void pauseMusic() {
		if (music.isPlaying()) {
			music.pause();
		}
	}

	public static void startMusic() {
		if (musicSt) {
			music.start();
		}
	}

	public static void changeAndPlayMusic() {
		if (music != null) {
			music.release();
		}
		initMusic();
		startMusic();
	}

	public static boolean isMusicSt() {
		return musicSt;
	}

	public static void setMusicSt(boolean openMusic) {
		musicSt = openMusic;
		// Besides storing the flag, this starts or pauses the player at once, so init must have
		// created it.
		if (openMusic) {
			music.start();
		}else{
			music.pause();
		}
	}

	public static boolean isSoundSt() {
		return soundSt;
	}

	public static void setSoundSt(boolean openSound) {
		soundSt = openSound;
	}
}

package gpr.apps.librerias;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;
import android.widget.Toast;

import java.util.HashMap;

// Singleton
public class SoundManager implements SoundPool.OnLoadCompleteListener{
	private static final String TAG = "DEBUG";
	// max streams of sound
	private static final int MAX_STREAMS = 8;
	// Singleton instance
	private static SoundManager sInstance = null;
	// Sounds map
	private HashMap<Integer, Integer> mSoundMap;
	// SoundPool
	private SoundPool mSoundPool;
	// Context
	private Context mContext;
	//Toast
	private Toast toast;
	/**
	 * Stream id of the most recent play; stop() halts only this stream.
	 */
	private int lastSound;
	
	
	// Private constructor
	private SoundManager(Context context) {
		// Only the application context is held, so the long-lived instance never keeps an Activity
		// alive.
		mContext=context.getApplicationContext();
		mSoundPool = new SoundPool(MAX_STREAMS, AudioManager.STREAM_MUSIC, 0);
		mSoundPool.setOnLoadCompleteListener(this);
		mSoundMap = new HashMap<Integer, Integer>();
		toast = Toast.makeText(mContext, R.string.sound_error, Toast.LENGTH_SHORT);
	}
	/**
	 * Get the Singleton instance of the Sound Manager
	 * @param context 
	 * @return Singleton instance of the SoundManager
	 */
	public static SoundManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new SoundManager(context.getApplicationContext());
		}
		return sInstance;
	}
	
	public void load(int idSound){
		int soundId;
		try{
			// SoundPool.load returns at once and decodes in the background. The id is mapped
			// before decoding ends, so isSoundLoaded can be true while the sample is not yet
			// playable.
			soundId = mSoundPool.load(mContext, idSound, 1);
			mSoundMap.put(idSound, soundId);
		}
		catch(Exception e){
			toast.show();
		}
	}
	public boolean isSoundLoaded(int resourceId) {
		if (mSoundMap != null) {
			return mSoundMap.containsKey(resourceId);
		} else {
			return false;
		}
	}
	/**
	 * Unloads sound
	 * @param idSound
	 *            The id of the sound in the resources
	 */
	public void unload(int idSound) {
		// Is the sound loaded already?
		if (mSoundMap != null && mSoundMap.containsKey(idSound)) {
			int soundId = mSoundMap.remove(idSound);
			mSoundPool.unload(soundId);
			Log.d(TAG, "Unloading sound: " + idSound);
		} else {
			Log.d(TAG, "Sound: " + idSound + " is not loaded!");
		}
	}
	/**
	 * Play sound
	 * @param sound The identifier of the sound in the R.raw class
	 */
	public void play(int sound) {
		// A sound not yet loaded is only loaded on this call and plays nothing; a later call plays
		// it.
		if (isSoundLoaded(sound)) {
			lastSound=mSoundPool.play(mSoundMap.get(sound), 1, 1, 1, 0, 1f);
		} else {
			load(sound);
		}
		
	}
	public void stop(){
		if (mSoundPool != null) {
			mSoundPool.stop(lastSound);
		}
	}
	/**
	 * Release all resources of SoundPool
	 */
	public void cleanup() {
		if (mSoundPool != null) {
			mSoundPool.release();
		}
		mSoundPool = null;
		if (mSoundMap != null) {
			mSoundMap.clear();
		}
		// Clearing the instance makes the next getInstance build a new pool.
		sInstance = null;
	}
	@Override
	public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
		Log.d(TAG, "Sound load complete: " + sampleId);
		
	}

}

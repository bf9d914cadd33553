/*
 * Plays short sound effects at one shared volume, loading each sound from its internal file on
 * first use and keeping it in an LRU cache of capacity 10 keyed by InternalMusic. The constructor
 * registers this manager as the cache's removal listener, so any sound the cache drops is
 * disposed. dispose stops and disposes what the cache still holds, and addToCache preloads a sound
 * without playing it.
 */
package de.belrivex.threetris.component;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Disposable;

public class SoundManager implements Disposable,
LRUCache.CacheEntryRemovedListener<InternalMusic, Sound>{

	private float volume = 1;
	
	private final LRUCache<InternalMusic, Sound> soundCache = new LRUCache<InternalMusic, Sound>(10);
	
	public SoundManager() {
		soundCache.setEntryRemovedListener(this);
	}

	public void setVolume (float aVolume) {
		// Values outside [0,1] throw and leave the current volume unchanged.
		if((aVolume < 0) || (aVolume > 1))
			throw new IllegalArgumentException("The volume must be inside the range: [0,1]");
		
		volume = aVolume;
	}
	
	@Override
	public void dispose() {
		for(Sound tmp : soundCache.retrieveAll()) {
			tmp.stop();
			tmp.dispose();
		}
	}

	public float getVolume() {
		return volume;
	}
	
	@Override
	public void notifyEntryRemoved(InternalMusic key, Sound value) {
		value.dispose();
	}

	public void play(InternalMusic aKey) {
		// A zero volume returns before the cache lookup, so a muted manager never loads or caches
		// a sound.
		if(volume == 0)
			return;
		
		Sound tmp = soundCache.get(aKey);
		
		if(tmp == null) {
			FileHandle tmpFile = Gdx.files.internal(aKey.getFilename());
			tmp = Gdx.audio.newSound(tmpFile);
			soundCache.add(aKey, tmp);
		}
		
		tmp.play(volume);
	}

	public void addToCache(InternalMusic internalMusic) {
		Sound tmp = soundCache.get(internalMusic);
		if(tmp == null) {
			FileHandle tmpFile = Gdx.files.internal(internalMusic.getFilename());
			tmp = Gdx.audio.newSound(tmpFile);
			soundCache.add(internalMusic, tmp);
		}
	}

	public void play(Sound aMusicToPlay) {
		if(volume == 0)
			return;
		
		aMusicToPlay.play(volume);
	}
}

/*
 * Holds at most one streaming Music track at a time: each play disposes the previous track, loads
 * the new one from an internal file and starts it looping. A volume of zero disables the manager,
 * which pauses the track and turns later play calls into no-ops; any positive volume resumes it.
 * Completion events from tracks started by the single-argument play are forwarded to the optional
 * listener field.
 */
package de.belrivex.threetris.component;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Music.OnCompletionListener;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Disposable;

public class MusicManager implements Disposable, Music.OnCompletionListener {

    private InternalMusic currentMusic;
    private Music musicBeingPlayed;

    private float volume=1;
    private boolean enabled=true;

    /**
     * Plays new music on loop. It disposes previous music automatically.
     *
     * @param newMusic InternalMusic
     */
    public void play(InternalMusic newMusic) {
        // Disabled means the volume was set to 0, so the request is dropped.
        if (!enabled)
            return;
        // The old track is stopped and disposed before the new one is loaded, which releases its
        // native resources.
        stop();
        currentMusic = newMusic;
        FileHandle musicFileHandle = Gdx.files.internal(newMusic.getFilename());
        musicBeingPlayed = Gdx.audio.newMusic(musicFileHandle);
        musicBeingPlayed.setVolume(volume);
        musicBeingPlayed.setLooping(true);
        musicBeingPlayed.play();
        // Routes completion to onCompletion, which forwards it to listener.
        musicBeingPlayed.setOnCompletionListener(this);
    }

    /**
     * Plays new music. It disposes previous music automatically.
     *
     * @param newMusic
     * @param loops    {@code true} to keep playing the music in loops.
     */
    public void play(InternalMusic newMusic, boolean loops) {
        play(newMusic);
        if (musicBeingPlayed != null) {
            // Looping is changed after playback has started; the null check covers play returning
            // early with no track loaded.
            musicBeingPlayed.setLooping(loops);
        }
    }

    public InternalMusic getCurrentMusic() {
        return currentMusic;
    }

    /**
     * Plays the new music and sets the given completion listener on it. <br> It
     * disposes previous music automatically.
     *
     * @param newMusic
     * @param onCompletionListener
     */
    public void play(InternalMusic newMusic, OnCompletionListener onCompletionListener) {
        play(newMusic);
        if (musicBeingPlayed != null) {
            // This replaces the manager itself as completion listener, so the listener field is
            // not called for this track.
            musicBeingPlayed.setOnCompletionListener(onCompletionListener);
        }
    }

    public void stop() {

        if (musicBeingPlayed != null) {
            musicBeingPlayed.stop();
            musicBeingPlayed.dispose();
            // Clearing the reference turns pause, resume and the overloads' follow-up calls into
            // no-ops.
            musicBeingPlayed = null;
        }
    }

    public void pause() {
        if (musicBeingPlayed != null) {
            musicBeingPlayed.pause();
        }
    }

    public void resume() {
        if (musicBeingPlayed != null) {
            musicBeingPlayed.play();
        }
    }

    @Override
    public void dispose() {
        stop();
    }

    public void setVolume(float v) {
        // Out-of-range values are rejected before any state changes.
        if(v<0||v>1){
            throw new IllegalArgumentException("The volume must be inside the range: [0,1]");
        }
        volume=v;
        if(musicBeingPlayed!=null) {
            musicBeingPlayed.setVolume(v);
        }
        enabled= volume>0;
        if(!enabled&musicBeingPlayed!=null){
            pause();
        } else if(enabled&musicBeingPlayed!=null){
            resume();
        }
    }

    public float getVolume() {
        return volume;
    }

    @Override
    public void onCompletion(Music music) {
        if(listener!=null) {
            listener.onCompletion(music);
        }
    }

    protected Music.OnCompletionListener listener;

    public Music.OnCompletionListener getListener() {
        return listener;
    }

    public void setListener(Music.OnCompletionListener completionListener) {
        listener=completionListener;
    }
}

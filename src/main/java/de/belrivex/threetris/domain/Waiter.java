package de.belrivex.threetris.domain;

/**
 * The lock on the content behind a level: opened, or waiting until timer (epoch milliseconds).
 * level is the level that stores the lock.
 */
public class Waiter {

	private boolean opened;
	private long timer;
	private int level;

	public boolean getOpened() {
		return opened;
	}

	public void setOpened(boolean opened) {
		this.opened = opened;
	}

	public long getTimer() {
		return timer;
	}

	public void setTimer(long timer) {
		this.timer = timer;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}
}

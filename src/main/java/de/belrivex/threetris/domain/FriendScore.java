package de.belrivex.threetris.domain;

/**
 * A friend's score, as ThreeTris.setFriendScores takes them.
 */
public class FriendScore {
}

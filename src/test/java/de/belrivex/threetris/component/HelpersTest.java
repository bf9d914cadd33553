/*
 * Tests two helpers without a running game: the LRU cache's eviction order and removal callback,
 * and the time and amount strings of ValueFormatter.
 */
package de.belrivex.threetris.component;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class HelpersTest {

	@Test
	public void theCacheEvictsTheLeastRecentlyUsedAndReportsIt() {
		final List<String> evicted = new ArrayList<>();
		LRUCache<String, Integer> cache = new LRUCache<>(2);
		cache.setEntryRemovedListener((key, value) -> evicted.add(key + value));
		cache.add("a", 1);
		cache.add("b", 2);
		// Reading "a" makes "b" the least recently used entry, so adding "c" to the full two-entry
		// cache evicts b and the listener gets "b2".
		cache.get("a");
		cache.add("c", 3);
		assertEquals(List.of("b2"), evicted);
		assertNull(cache.get("b"));
		assertEquals(2, cache.retrieveAll().size());
	}

	@Test
	public void timesAndAmountsAreFormatted() {
		// 125.4 s gives 2 minutes and 5 seconds, with the fraction dropped. Zero, and 999 ms
		// (under one second), both give "0s" with no trailing space.
		assertEquals("2m 5s ", ValueFormatter.formatTime(125.4f));
		assertEquals("0s", ValueFormatter.formatTime(0f));
		// 90061000 ms is 1 day, 1 hour, 1 minute and 1 second.
		assertEquals("1d1h 1m 1s ", ValueFormatter.formatTimestamp(90061000L));
		assertEquals("0s", ValueFormatter.formatTimestamp(999L));
		assertEquals("1000", ValueFormatter.formatAmount(1000));
		assertEquals("15k", ValueFormatter.formatAmount(15000));
		assertEquals("25m", ValueFormatter.formatAmount(25000000));
	}
}

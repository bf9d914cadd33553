/*
 * Generic persistence contract: run a parameterised string query, store an object, or load one by
 * uid.
 */
package de.belrivex.threetris.domain;

import java.util.List;

public interface Database<T> {

	public List<T> findListByQuery(String query, String... parameters);
	
	public void store(final T obj);

	public T load(String uid);
}

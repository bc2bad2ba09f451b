package com.zalmefen.lib.util;

import java.util.HashSet;

/**
 * Conjunto de valores <i>int</i> (también negativos).
 */
public class SetInt {
	/**El conjunto*/
	protected HashSet set = new HashSet();

	/**Añadir <i>value</i>; devuelve false si ya estaba*/
	public boolean add(int value) {
		// Values are boxed to Integer, so equal ints count as one member.
		return set.add(value);
	}

	/**Indica si <i>value</i> está en el conjunto*/
	public boolean contains(int value) {
		return set.contains(value);
	}
}

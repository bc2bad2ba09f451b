package com.zalmefen.lib.util;

import java.util.HashMap;

/**
 * Tabla hash de claves <i>int</i> (también negativas) a objetos.
 */
public class HashMapIntObject {
	/**La tabla*/
	protected HashMap map = new HashMap();

	/**El objeto de la clave <i>key</i> o null si no está*/
	public Object get(int key) {
		// The int key is boxed to Integer; a stored null reads the same as an absent key.
		return map.get(key);
	}

	/**Guardar <i>value</i> con la clave <i>key</i>; devuelve el objeto anterior o null*/
	public Object put(int key, Object value) {
		return map.put(key, value);
	}
}

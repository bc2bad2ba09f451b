package com.zalmefen.lib.util;

import java.util.Arrays;

/**
 * Lista creciente de valores <i>int</i>.
 */
public class ArrayInt {
	/**Los valores*/
	protected int data[] = new int[8];
	/**Número de valores*/
	protected int size;

	/**Añadir <i>value</i> al final*/
	public void add(int value) {
		if (size == data.length) {
			// Capacity doubles from 8: the 9th add grows the array to 16, the 17th to 32.
			data = Arrays.copyOf(data, size * 2);
		}
		data[size++] = value;
	}

	/**Número de valores*/
	public int size() {
		return size;
	}

	/**El valor en la posición <i>index</i>*/
	public int elementAt(int index) {
		// Only indexes below size() hold added values.
		return data[index];
	}
}

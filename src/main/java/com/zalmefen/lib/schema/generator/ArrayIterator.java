/*
 * Walks a rectangular multi-dimensional array in row-major order, with the last index changing
 * fastest, through a position vector that nextPosition advances like an odometer. nextElement
 * reads and setNext writes the element at the current position, each descending through the nested
 * arrays by reflection and then advancing. hasMoreElements turns false only once the last position
 * has been passed. The dimensions are copied at construction, and reset or setPosition move the
 * cursor.
 */
package com.zalmefen.lib.schema.generator;

import java.lang.reflect.Array;
import java.util.Enumeration;
import java.util.NoSuchElementException;

public class ArrayIterator implements Enumeration
{
	private int[]			arrayDimensions; 
	private int[]			currentPos;

	private int				dimension_count;  
	private Object			arrPtr;
	private boolean 		hasNextPosition;

	public ArrayIterator(int[] dimensions, Object array)  
	{
		dimension_count  = dimensions.length;
		arrayDimensions = new int[dimension_count];
		currentPos	  = new int[dimension_count];

		System.arraycopy(dimensions, 0, arrayDimensions, 0, dimension_count);

		arrPtr = array;
		hasNextPosition = true;

	}

	public void reset()
	{
		for(int i=0;i<dimension_count;i++)
			currentPos[i]=0;
		hasNextPosition=true;
	}

	public Object nextElement() throws NoSuchElementException
	{
		int i=0;
		Object curArr = arrPtr;
		for(;i<dimension_count-1;++i)
		{
			curArr = Array.get(curArr, currentPos[i]);
		} // now curArr is the array we are interested in.
		Object result = Array.get(curArr, currentPos[i]);
		nextPosition();
		return result;
	}
	
	public void setNext(Object element)
	{
		int i=0;
		Object curArr = arrPtr;
		for(;i<dimension_count-1;++i)
		{
			curArr = Array.get(curArr, currentPos[i]);
		}
		Array.set(curArr, currentPos[i], element);
		nextPosition();
	}
	
	public void setPosition(int[] position) throws Exception
	{
		if(position.length!=dimension_count)
			throw new Exception("Invalid position passed : not enough dimension ");
		else
		{
			for(int i=0;i<dimension_count;i++)
				if(position[i] >= arrayDimensions[i])
					throw new Exception("Invalid position passed : out of array !");
		}
		System.arraycopy(position, 0, currentPos, 0, dimension_count);
	}

	/**
	 * With dimensions {2,3}, position {0,2} has no room in the last index, so pos drops to 0,
	 * which goes to 1 while the last index resets, giving {1,0}. From {1,2}, pos reaches -1 and
	 * iteration ends with the position left unchanged.
	 */
	public void nextPosition()
	{
		int pos = dimension_count-1;
		while(pos>=0)
		{
			if(currentPos[pos] < (arrayDimensions[pos]-1))
			{
				++currentPos[pos];
				for(int i=pos+1;i<dimension_count;i++)
					currentPos[i]=0;
				break;
			}
			else
			{
				--pos;
			}
		}
		if(pos==-1) // every position has been visited
			hasNextPosition=false;	
	}

	public boolean hasMoreElements()
	{
		return hasNextPosition;
	}

	
	public Object getArray() { return arrPtr; }
	
}

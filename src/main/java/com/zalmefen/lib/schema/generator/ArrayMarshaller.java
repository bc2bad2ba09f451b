package com.zalmefen.lib.schema.generator;

import com.zalmefen.lib.schema.SchemaException;
import com.zalmefen.lib.schema.util.DateTimeConverter;

import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Calendar;

import org.w3c.dom.Element;
import org.w3c.dom.Text;

/** this class provides services to marshall an array of any kind of object
 * into a DOM element using SOAP encoding.
 */
public class ArrayMarshaller
{
	private String customTypePrefix	= "tns";	// prefix used for the namespace of custom types
	private String arrayItemName	= "item";	// name of any array entry
	/**
	 * While null, item elements are created with no namespace.
	 */
	private String itemNamespace	= null;
	
	/** to set the namespace of any custom type the array may contain
	 * @param namespace : the string which represents the namespace
	 * (ex. "tns")
	 */
	public void setCustomTypeNamespace(String namespace)
	{
		// Null or empty values are ignored, keeping the default "tns". The value is used as the
		// prefix in xmlns: declarations and in itemType and xsi:type values.
		if(namespace==null || namespace.length()==0)
			return;
		customTypePrefix = namespace;
	}
	
	/** to set the name of any array entry in the generated Xml / Soap code
	 * @param name : the name of each array entry in the Xml/Soap code
	 */
	public void setArrayItemName(String name)
	{
		if(name == null || name.length()==0)
			return;
		arrayItemName = name;
	}
	
	public void setItemNamespace(String namespace)
	{
		itemNamespace = namespace;
	}
	/** returns the namespace of any custom type, as set by setCustomTypeNamespace
	 * @return namespace of any custom type, as found in soap-enc itemType
	 */
	public String getCustomNamespace() { return customTypePrefix; }
	/** returns the name of each array entry, as to be found in Xml / Soap
	 *          code
	 * @return the name of each array entry, as set previously with setArrayItemName
	 */
	public String getArrayItemName() { return arrayItemName; }
	
	
	/**
	 * Returns the parent element, not the new text node.
	 */
	private Element addTextSubElement(Element parentElement, String text)
	{
		Text textNode = parentElement.getOwnerDocument().createTextNode(text);
		parentElement.appendChild(textNode);
		return parentElement;
	}
	
	/** create an element, as a subElement of the element parentElement
	 * @param parentElement : element to create the subelement from
	 * @param name : the tag of the element to create
	 * @param namespace : the namespace of the element to create
	 * @return : the newly-created element
	 */
	private Element createSubElement(Element parentElement, String name, String namespace)
	{
		Element result = parentElement.getOwnerDocument().createElementNS(namespace, name);
		parentElement.appendChild(result);
		return result;
	}


	/** get the schema type for the class. The method can be used
	 *		to get the complex representation for an array
	 * @param v   the class we would like the schema type of
	 * @param type : a stringbuffer that will be filled with the type name
	 * @namespace : a stringbuffer that will be filled with the namespace of
	 *				type passed by parameter type
	 * @return an int specifying the nature of Class v.
	 * 3 : array ; returning 2 : complexType ; returning 1 : simple-type ; unknown types throw SchemaException
	 * caution : if you pass an object of type Object.class, it will return 4 !!!!
	 */
	public int getSchemaType(Class v, StringBuffer type, StringBuffer namespace)
	{
		// Independent checks: at most one simple or complex branch matches a class. An array class
		// gets code 3 with an empty type and an empty namespace.
		type.setLength(0);
		namespace.setLength(0);
		namespace.append("http://www.w3.org/2001/XMLSchema");//  this is the default...
		int returnCode = 0;
		if(v==Integer.TYPE) { type.append("int"); returnCode = 1; }
		if(v==String.class) { type.append("string"); returnCode = 1; }
		if(v==Boolean.TYPE) { type.append("boolean"); returnCode = 1; }
		if(v==Byte.TYPE) { type.append("byte"); returnCode = 1; }
		if(v==Double.TYPE) { type.append("double"); returnCode = 1; }
		if(v==Float.TYPE) { type.append("float"); returnCode = 1; }
		if(v==Long.TYPE) { type.append("long"); returnCode = 1; }
		if(v==Short.TYPE) { type.append("short"); returnCode = 1; }
		if(Calendar.class.isAssignableFrom(v))
			{ type.append("dateTime"); returnCode = 1; }
		if(v==BigInteger.class)
			{ type.append("integer"); returnCode = 1; }
		if(v==BigDecimal.class)
			{ type.append("decimal"); returnCode = 1; }
		// An instance is made only to read the type name and namespace, so a ComplexType class
		// needs an accessible no-argument constructor; any failure becomes a SchemaException.
		if(ComplexType.class.isAssignableFrom(v))
		{ 
			try {
				ComplexType complex = (ComplexType)v.newInstance();
				type.append(complex.originalNameOfType());
				namespace.setLength(0);
				namespace.append(complex.originalTargetNamespace());
				returnCode = 2;
			} catch(Exception exception)
			{
				throw new SchemaException(" Could not make instance of "+v.getName());
			}
		}
		if(v==Object.class) {type.append("anyType"); returnCode = 4; }
		if(v==null)
			throw new SchemaException(" ComplexType:getSchemaType.. Cannot get type of null value !");
			
		if(v.isArray())
		{
			namespace.setLength(0);
					
			returnCode = 3;
		}
		
		if(returnCode == 0)
			throw new SchemaException( " ComplexType:getSchemaType., Tried to serialize unrecognized type !"+v.getName());

						 
		return returnCode;
	}
	
	/** get the schema type for the class of the object v passed
	 *		to be used in some cases
	 * @param v   the object we would like the schema type of
	 * @param type : a stringbuffer that will be filled with the type name
	 * @namespace : a stringbuffer that will be filled with the namespace of
	 *				type passed by parameter type
	 * @return an int specifying the nature of Class v.
	 * 3 : array ; returning 2 : complexType ; returning 1 : simple-type ; unknown types throw SchemaException
	 */
	public int getSchemaTypeObject(Object v, StringBuffer type, StringBuffer namespace)
	{
		// Same mapping as getSchemaType, applied to the runtime class of a value, so boxed values
		// map to the XSD primitive names. Code 4 never results here.
		type.setLength(0);
		namespace.setLength(0);
		namespace.append("http://www.w3.org/2001/XMLSchema");// default
		int returnCode = 0;
		if(v instanceof java.lang.Integer) { type.append("int"); returnCode = 1; }
		if(v instanceof java.lang.String) { type.append("string"); returnCode = 1; }
		if(v instanceof java.lang.Boolean) { type.append("boolean"); returnCode = 1; }
		if(v instanceof java.lang.Byte) { type.append("byte"); returnCode = 1; }
		if(v instanceof java.lang.Double) { type.append("double"); returnCode = 1; }
		if(v instanceof java.lang.Float) { type.append("float"); returnCode = 1; }
		if(v instanceof java.lang.Long) { type.append("long"); returnCode = 1; }
		if(v instanceof java.lang.Short) { type.append("short"); returnCode = 1; }
		if(v instanceof Calendar) { type.append("dateTime"); returnCode = 1; }
		if(v instanceof BigInteger) { type.append("integer"); returnCode = 1; }
		if(v instanceof BigDecimal) { type.append("decimal"); returnCode = 1; }
		if(v instanceof com.zalmefen.lib.schema.generator.ComplexType) { 
			type.append(((ComplexType)v).originalNameOfType());
			namespace.setLength(0);
			namespace.append(((ComplexType)v).originalTargetNamespace());
			returnCode = 2;
		}
		if(v==null)
			throw new SchemaException(" ComplexType:getSchemaType.. Cannot get type of null value !");
		if(v.getClass().isArray())
		    {
		        namespace.setLength(0);
			returnCode = 3;
		}
		
		if(returnCode == 0)
			throw new SchemaException( " ComplexType:getSchemaType., Tried to serialize unrecognized type !");
						 
		return returnCode;
	}
	
	/** Internal
	 * method : get the dimensions of the array passed...
	 * this can help to create a <soap-Enc:Array tag with the soap-enc:arraySize attribute defined.
	 * This method is used where the Object passed is an array.
	 * @param array : input the array we would like the dimensions of
	 * @param type : output a stringbuffer will be filled with the component type name
	 * @namespace : output a stringbuffer will be filled with the namespace of type passed by parameter type
	 * @return the length of each dimension of the array
	 * @exception SchemaException if Object array is not an array
	 */
	public int[] getArrayDimensions(Object array, StringBuffer type, StringBuffer namespace)
	{
		type.setLength(0);
		namespace.setLength(0);
		Class arrayClass = array.getClass();
		if(arrayClass.isArray())
		{
			String className = arrayClass.getName();
			int depth = 0;
			while(className.charAt(depth)=='[') ++depth;
			int result[] = new int[depth];
			Object subArray = array;
			// Lengths are read along the first element of each level, so the array is taken to be
			// rectangular: new int[2][3] gives {2,3}. An empty level stops the walk and the deeper
			// lengths stay 0.
			while(depth!=0)
			{
				result[result.length-depth] = Array.getLength(subArray);
				if(result[result.length-depth] == 0)
					break;
				subArray = Array.get(subArray, 0);
				--depth;
			}

			Class componentClass =
				getArrayComponentClass(array.getClass());
						
			int returnCode = getSchemaType(componentClass, type, namespace);
			
			
			if(returnCode == 3)
				throw new SchemaException("Array element's can not be arrays (for now) !");
			
			return result;
		}
		else
		{
			throw new SchemaException(" The Object passed is not an array !");
			
		}

	}
	
	
	
	
		/**
	 * Internal
	 * method : creates the soap-enc:arraySize attribute
	 */
	public String getArraySize(int[] dimensions)
	{
		// Lengths separated by single spaces; for example {2,3} gives "2 3".
		StringBuffer result = new StringBuffer();			
		for(int i=0;i<dimensions.length;i++)
		{
			result.append(dimensions[i]);
			if(i!=dimensions.length-1)
				result.append(' ');
		}

		return result.toString();	 	 
	}
	
	/**
	 * Unwraps every array level; for example int[][] gives int.
	 */
	private Class getArrayComponentClass(Class cl) 
	{
		if (cl.isArray() == false) 
			return cl;
		return getArrayComponentClass(cl.getComponentType());
	}

	
	
	/**
	 * Appends one item element under e. A null value always becomes an xsi:nil item, whatever
	 * arrayType says. The codes come from getSchemaType, which throws rather than return 0.
	 */
	private void serializeElement(Object v, int arrayType, Element e)
	{
		if(v==null)
		{
			Element h = createSubElement(e, arrayItemName, itemNamespace);  
			h.setAttributeNS("http://www.w3.org/2001/XMLSchema-instance","xsi:nil","true");
			
		}
		else
		{
			switch(arrayType)
			{
			case 1: // simple type, easy...
			{
				Element h = createSubElement(e, arrayItemName, itemNamespace);
				// Calendar values are written through DateTimeConverter.getRelative instead of
				// toString.
				if(v instanceof Calendar)
					addTextSubElement(h, DateTimeConverter.getRelative((Calendar)v));
				else 
					addTextSubElement(h, v.toString());
					
				break;
			}
			case 2: // complexType has to serialize itself
			{				
				Element h = createSubElement(e, arrayItemName, itemNamespace);
				((ComplexType)v).marshal(h, null);
				break;
			}
			case 3:
				throw new SchemaException(" ArrayMarshaller:SerializeElement. Array content must not be Array!");
			// The declared component type is Object, so each value is typed at run time and
			// carries its own xsi:type.
			case 4: // java.lang.Object passed...
			{
				StringBuffer elementType = new StringBuffer();
				StringBuffer typeNamespace = new StringBuffer();
				int returnCode = getSchemaTypeObject(v, elementType, typeNamespace);
				switch(returnCode)
				{
					case 1: // basic type
					{
						Element h = createSubElement(e, arrayItemName, itemNamespace);
						h.setAttributeNS("http://www.w3.org/2001/XMLSchema-instance", "xsi:type",
							"xsd:"+elementType.toString());
						if(v instanceof Calendar)
							addTextSubElement(h, DateTimeConverter.getRelative((Calendar)v));
						else addTextSubElement(h, v.toString());
						break;
					}
					case 2: // complexType
					{
						// The custom prefix is declared on the item itself and bound to this
						// value's namespace, since items in one array may come from different
						// namespaces.
						Element h = createSubElement(e, arrayItemName, itemNamespace);
						h.setAttribute("xmlns:"+customTypePrefix, typeNamespace.toString());
						h.setAttributeNS("http://www.w3.org/2001/XMLSchema-instance", "xsi:type",
							customTypePrefix+":"+elementType.toString());
						((ComplexType)v).marshal(h, null);
						break;
					}
					case 3:
						throw new SchemaException(" Unmarshalling of array content still not supported !");
				}
				break;
			}
			default:;
			}
		}
	}
		
	/**
	 * Recurses one level per array dimension and appends every leaf as a sibling under e in
	 * row-major order, so new int[2][3] yields six item elements.
	 */
	private void soapArrayMarshall(Object array, int arrayType, Element e, int level, int maxlevel)
		// serialize for soap !
	{
		if(level==maxlevel)
		{
			serializeElement(array, arrayType, e);
		}
		else
		{
			int element_count = Array.getLength(array);
			for(int i=0;i<element_count;i++)
			{
				Object part = Array.get(array, i);
				soapArrayMarshall(part, arrayType, e, level+1, maxlevel);
			}
				
		}
		
	}
	
	/** serialize the array in the dom structure given by element.
	 * @param arrayPtr : pointer to the array we would like to serialize
	 * @param element : element where we want to serialize the array
	 */
	public void marshal(Object arrayPtr, Element element)
	{
		// A null array marks the element itself as xsi:nil and adds no array attributes.
		if(arrayPtr==null)
		{
			element.setAttributeNS("http://www.w3.org/2001/XMLSchema-instance","xsi:nil","true");
		}
		else
		{
			StringBuffer arrayType = new StringBuffer();
			StringBuffer arrayNamespace = new StringBuffer();
			int[] dimensions = getArrayDimensions(arrayPtr, arrayType, arrayNamespace);
			
			// Called again with the same class for its return code; it refills arrayType and
			// arrayNamespace with the same values.
			int arrayContentType = getSchemaType(getArrayComponentClass(arrayPtr.getClass()), arrayType, arrayNamespace);
			
			// now call array Marshall
	
			soapArrayMarshall(arrayPtr, arrayContentType, element, 0, dimensions.length);
		  
			// custom types additionally need the xmlns prefix declaration besides itemType and arraySize
		  if (	"http://www.w3.org/2001/XMLSchema".equals(arrayNamespace.toString())) {
		   		
		    // A namespace still equal to the XSD namespace means a simple type or Object, written
		    // with the "xsd:" prefix. Otherwise customTypePrefix is declared on the element and
		    // used in itemType.
		    element.setAttributeNS("http://schemas.xmlsoap.org/soap/encoding/","SOAP-ENC:itemType","xsd:"+arrayType.toString());
		    element.setAttributeNS("http://schemas.xmlsoap.org/soap/encoding/","SOAP-ENC:arraySize", getArraySize(dimensions));
		  } 
		  else {
		   element.setAttribute("xmlns:"+customTypePrefix, arrayNamespace.toString());
		   element.setAttributeNS("http://schemas.xmlsoap.org/soap/encoding/","SOAP-ENC:itemType",customTypePrefix+":"+arrayType.toString());
		   element.setAttributeNS("http://schemas.xmlsoap.org/soap/encoding/","SOAP-ENC:arraySize", getArraySize(dimensions));
		}
		}	
	}
	
} // end class arrayMarshaller ...

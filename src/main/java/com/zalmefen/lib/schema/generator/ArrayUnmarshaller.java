package com.zalmefen.lib.schema.generator;

import com.zalmefen.lib.jaxm.soap.SOAPIdContainer;
import com.zalmefen.lib.schema.SchemaException;
import com.zalmefen.lib.schema.builtin.Base64;
import com.zalmefen.lib.schema.builtin.BuiltInManager;
import com.zalmefen.lib.schema.builtin.XS_boolean;
import com.zalmefen.lib.schema.util.DateTimeConverter;
import com.zalmefen.lib.xml.dom.QNameResolver;

import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Calendar;
import java.util.StringTokenizer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * This is class which returns Arrays from elements placed in a message
 */
public class ArrayUnmarshaller {

    /**
     * SOAPId container object
     */
    private SOAPIdContainer container = new SOAPIdContainer();

    /**
     * TypeMapping object
     */
    private TypeMapping mapping = null;

    /**
     * Sets the type mapping to this ArrayUnmarshaller
     *@param _mapping the mapping to be used
     */
    public void setTypeMapping(TypeMapping _mapping) {
        mapping = _mapping;
    }

    /**
     *Returns the actual set type mapping to this ArrayUnmarshaller
     *@return The type mapping
     */
    public TypeMapping getMapping() {
        return mapping;
    }

    /**
     * Sets the SOAPId container to be used when unmarshalling
     *@param container the SOAPId container
     */
    public void setContainer(SOAPIdContainer container) {
        this.container = container;
    }

    /**
     * Java classes indexed in the order of BuiltInManager.NAMES
     */
    private static final Class[] JAVA_CLASSES = new Class[]
            {
            Object.class,
            String.class,
            Calendar.class,
            String.class,
            String.class,
            String.class,
            String.class,
            String.class,
            String.class,
            String.class,
            boolean.class,
            byte[].class,
            byte[].class,
            float.class,
            double.class,
            String.class,
            String.class,
            String.class,
            String.class,
            String.class,
            String.class,
            String.class,
            String.class,
            String.class,
            String.class,
            String.class,
            String.class,
            String.class,
            String.class,
            String.class,
            String.class,
            BigDecimal.class,
            BigInteger.class,
            long.class,
            long.class,
            long.class,
            long.class,
            int.class,
            long.class,
            long.class,
            short.class,
            int.class,
            byte.class,
            short.class,
            byte.class,
    };

    /**
     * Converts string parameters into an int array conforming to arrayDims
     *@param arraySize String defining array dimensions separated by spaces, e.g "2 3 4" for a 3D array
     *@param elementCount int count of the elements which occur in the message
     *@return int array containing dimension sizes
     */
    public int[] getDimensions(String arraySize, int elementCount) {
        int[] res;
        if (arraySize == null || arraySize.trim().length() == 0)
            throw new SchemaException("Ivalid or unrecognized array descriptor !");
        // Keeps the original count for checkArraySize, because elementCount is divided down one
        // dimension at a time below.
        int nodeCount = elementCount;

        //Get array size descriptions
        StringTokenizer st = new StringTokenizer(arraySize, " ");

        //Create int array which to place array dimension data
        res = new int[st.countTokens()];
        String[] tmp = new String[res.length];
        // Dimensions are read right to left. Only the leftmost token may be "*", which takes
        // whatever count the other dimensions leave. For "* 3" with 6 elements, 3 divides 6
        // leaving 2, giving {2, 3}. A "*" in any other position fails to parse.
        int right = res.length;
        for (int i = 0; i < tmp.length; i++)
            tmp[i] = st.nextToken().trim();

        //Process the sizes
        while (right !=0) {
            //If it is the last one and its asterisk , get the dimension size from arg
            if ((--right != 0 || !"*".equals(tmp[right])) ) {
                try {
                    //Parse number to int dimension - if upper dimension count undefined the cast could fail here
                    res[right] = Integer.parseInt(tmp[right]);
                } catch (NumberFormatException nfe) {
                    throw new SchemaException(" Incorrect arraySize attribute in SOAP message !");
                }
                // in case of 0 size check elementCount
                if (res[right] == 0 ) {
                    // A zero dimension is accepted only when no elements remain to place. It
                    // returns at once, so dimensions to its left stay 0 and checkArraySize is not
                    // run.
                    if(elementCount ==0)
                        return res;
                    else
                        throw new SchemaException(" Probably incorrect arraySize attribute. Cannot aligh content of array to array size !");
                }

                //Check if elementCount is aligh to the above dimension. If not it is unlogical !
                if ( elementCount % res[right] != 0)
                    throw new SchemaException(" Probably incorrect arraySize attribute. Cannot aligh content of array to array size !");

                //Keep the remainder of elementCount for this dimension
                elementCount = elementCount / res[right];

            } else {
                // res[0] becomes the quotient left after dividing by every dimension to its right.
                res[right] = elementCount;
            }
        }
        // Negative sizes pass the divisibility checks above: "-2" with 6 elements leaves -3. They
        // are caught here.
        checkArraySize(res, nodeCount);
        return res;
    }

    /**
     * Checks that the array described by the given dimensions can not hold more items than the element has child nodes
     *@param dimensions the dimension sizes
     *@param nodeCount count of the child nodes of the array element
     */
    private static void checkArraySize(int[] dimensions, int nodeCount) {
        // A long keeps the running product from overflowing int. The loop stops once the product
        // exceeds nodeCount, so it never grows past nodeCount times one int.
        long total = 1;
        for (int i = 0; i < dimensions.length; i++) {
            if (dimensions[i] < 0)
                throw new SchemaException(" Incorrect arraySize attribute in SOAP message !");
            total *= dimensions[i];
            // Fewer slots than nodes passes here; unmarshal rejects the surplus elements.
            if (total > nodeCount)
                throw new SchemaException(" Probably incorrect arraySize attribute. Cannot aligh content of array to array size !");
        }
    }


    /**
     * Maps an xml type to a Java class
     *@param xmlType the xml type to be mapped
     *@param xmlNamespace the namespace in which the given xml type resides
     *@return the class to which the give xml type is mapped
     */
    public Class getXMLJavaClass(String xmlType, String xmlNamespace) {
        // xmlNamespace must not be null. Built-in types resolve by position: the index found in
        // BuiltInManager.NAMES selects from JAVA_CLASSES, so both must list types in the same
        // order.
        if (xmlNamespace.equals("http://www.w3.org/2001/XMLSchema")) {
            int schema_id = -1;
            for (int i = 0; i < BuiltInManager.NAMES.length; ++i)
                if (xmlType.equals(BuiltInManager.NAMES[i])) {
                    schema_id = i;
                    break;
                }
            if (schema_id == -1)
                throw new SchemaException("Only simple type Array-s are supported at the moment !");
            else
                return JAVA_CLASSES[schema_id];
        }
        // Other namespaces need a TypeMapping entry naming a class that Class.forName can load.
        if (mapping != null) {
            String name = mapping.get(xmlNamespace, xmlType);
            if (name == null)
                throw new SchemaException("Type " + xmlType + " uri:" + xmlNamespace + " not recognized !");
            try {
                return Class.forName(name);
            } catch (ClassNotFoundException cnfe) {
                throw new SchemaException(" Could not instantiate " + name);
            }
        } else throw new SchemaException("Type " + xmlType + " uri:" + xmlNamespace + " not recognized !");
    }

    /**
     * Creates an array of the given element
     *@param element the dom element representing an array
     *@return array iterator over the created array
     */
    public ArrayIterator createArray(Element element) {
        //Check if element not null
        if (element == null)
            throw new SchemaException("Passed element can not be null !");

        //Get array content types and dimension data
        String itemType = "xs:anyType";
        // "*" as the only dimension makes a one-dimensional array sized by the number of child
        // elements.
        String arraySize = "*";

        String attribute = element.getAttributeNS("http://schemas.xmlsoap.org/soap/encoding/", "itemType");
        if (attribute != null && attribute.length() != 0)
            itemType = attribute;

        attribute = element.getAttributeNS("http://schemas.xmlsoap.org/soap/encoding/", "arraySize");
        if (attribute != null && attribute.length() != 0)
            arraySize = attribute;
        // Only element children count; text and comments between items are ignored, matching the
        // loop in unmarshal.
        int elementCount = 0;
        for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling())
            if (n.getNodeType() == Node.ELEMENT_NODE)
                ++elementCount;
        int[] dimensions = getDimensions(arraySize, elementCount);

        //Parse item type
        String localName = itemType;
        String prefix = "http://www.w3.org/2001/XMLSchema";
        String uri = null;

        int delimiter = itemType.indexOf(':');
        // An unprefixed itemType resolves against the default namespace in scope at the element.
        if (delimiter == -1) {
            prefix = "";
            uri = QNameResolver.prefixToURI("", element);
            localName = itemType;
        } else {
            prefix = itemType.substring(0, delimiter);
            localName = itemType.substring(delimiter + 1);
            //Without an itemType attribute the default xs:anyType is the XML Schema one, whatever xs is bound to
            uri = element.getAttributeNS("http://schemas.xmlsoap.org/soap/encoding/", "itemType").length() != 0
                    ? QNameResolver.prefixToURI(prefix, element) : "http://www.w3.org/2001/XMLSchema";
            // The null check covers only prefixed names.
            if (uri == null)
                throw new SchemaException("Invalid QName linking " + itemType + " is from undefined namespace !");
        }

        //Get the class needed to make array from
        Class arrayType = getXMLJavaClass(localName, uri);

        //Generate array
        Object arrayPtr = Array.newInstance(arrayType, dimensions);

        //Wrap the array into an iterator
        return new ArrayIterator(dimensions, arrayPtr);
    }

    /**
     * Returns the text fraginside the element
     *@param element the elemnt which contell the needed text
     *@return the text inside the given element
     */
    public String getElementText(Element element) {
        // Only the first child is read. An empty element yields "", and a first child that is not
        // text or CDATA is rejected. Text split over several nodes is not joined.
        Node node = element.getFirstChild();
        if (node == null)
            return "";
        if (node.getNodeType() == Node.TEXT_NODE || node.getNodeType() == Node.CDATA_SECTION_NODE)
            return ((Text) node).getData();
        throw new SchemaException(" Element given does not contain text but should !");
    }

    /**
     * Get value of an Element formated accoriding to needed type
     *@param element the element to get data out of
     *@param parentType the type os element
     *@param parentUri the type namespace uri
     *@return A Java Object holding the unmarshalled value
     */
    public Object getElementValue(Element element, String parentType, String parentUri) {
        // An xsi:type on the item overrides the array item type; an absent attribute gives an
        // empty string.
        String typeName = element.getAttributeNS("http://www.w3.org/2001/XMLSchema-instance", "type");
        String localType;
        String localUri;

        if (typeName.length() == 0) {
            localType = parentType;
            localUri = parentUri;
        } else {
            localType = QNameResolver.qnameToLocalName(typeName);
            localUri = QNameResolver.qnameToURI(typeName, element);
        }

        // Items must match the array type by local name, unless the array is xs:anyType, which
        // accepts any xsi:type. Namespaces are not compared.
        if (!( (parentType.equals("anyType")) && (parentUri.equals("http://www.w3.org/2001/XMLSchema")) || (localType.equals(parentType)) ))
            throw new SchemaException(" Array content type not corresspond to array type !");

        Class classType = getXMLJavaClass(localType, localUri);

        // Values for primitive component types are returned boxed. Text that does not parse as a
        // number raises NumberFormatException, not SchemaException.
        if (classType == Integer.TYPE) return new Integer(getElementText(element));
        if (classType == Boolean.TYPE) return new Boolean(new XS_boolean().unmarshal(getElementText(element)));
        if (classType == byte[].class) return Base64.decode(getElementText(element));
        if (classType == Float.TYPE) return new Float(getElementText(element));
        if (classType == Double.TYPE) return new Double(getElementText(element));
        if (classType == String.class) return getElementText(element);
        if (classType == Long.TYPE) return new Long(getElementText(element));
        if (classType == Short.TYPE) return new Short(getElementText(element));
        if (classType == Byte.TYPE) return new Byte(getElementText(element));
        if (classType == BigDecimal.class) return new BigDecimal(getElementText(element));
        if (classType == BigInteger.class) return new BigInteger(getElementText(element));
        if (classType == Calendar.class) return DateTimeConverter.parseDateTime(getElementText(element));

        //Unserialize complex object
        ComplexType obj;
        // Any other class needs an accessible no-argument constructor and must implement
        // ComplexType, since the new instance is cast to it.
        try {
            obj = (ComplexType) classType.newInstance();
        } catch (InstantiationException ie) {
            throw new SchemaException(" Could not make instantion of " + classType.getName());
        } catch (IllegalAccessException iae) {
            throw new SchemaException(" Could not gain access of " + classType.getName());
        }
        // The object reads its own content from the element, sharing this unmarshaller's SOAPId
        // container.
        obj.unmarshal(element, container);
        return obj;
    }


    /**
     * Unmarshall an array
     *@param element the element to get array from
     *@return the array right after the unmarshalling
     */
    public Object unmarshal(Element element) {
        //Get the array indexer
        ArrayIterator arr = createArray(element);

        //Parse item type
        String itemType = "anyType";
        // The expected type is resolved once here and passed to every item.
        String itemUri = "http://www.w3.org/2001/XMLSchema";

        String itemTypeQName = element.getAttributeNS("http://schemas.xmlsoap.org/soap/encoding/", "itemType");
        if (itemTypeQName.length() != 0) {
            itemType = QNameResolver.qnameToLocalName(itemTypeQName);
            itemUri = QNameResolver.qnameToURI(itemTypeQName, element);
        }

        //Get all elements to be unmarshaled
        NodeList list = element.getChildNodes();
        Node node;
        int i;
        int size = list.getLength();

        //Start unserializing sequntially
        for (i = 0; i < size; ++i) {
            //Skip unrelated objects
            node = list.item(i);
            // Skipping non-element nodes matches how createArray counted items.
            if (node.getNodeType() != Node.ELEMENT_NODE)
                continue;

            // checkArraySize keeps the slot count at or below the element count, and this check
            // rejects extra elements, so a successful run fills every slot.
            if (!arr.hasMoreElements()) {
                throw new SchemaException(" Element count does not correspond to array size !");
            }

            //Add the deserialozed array item into the array landing it to current position
            arr.setNext(getElementValue((Element) node, itemType, itemUri));
        }
        //Send array back
        return arr.getArray();
    }
}

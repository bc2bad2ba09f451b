package com.zalmefen.lib.schema.generator;

import com.zalmefen.lib.schema.Schema;
import com.zalmefen.lib.schema.SchemaException;
import com.zalmefen.lib.schema.builtin.BuiltInManager;
import com.zalmefen.lib.schema.util.StackInt;
import com.zalmefen.lib.schema.util.Tools;
import com.zalmefen.lib.xml.parser.helpers.CharArray;

/**  Analyzes schema tree in pointer list.

    Walks the tree, calculates schema type of everything.
    A node in the code is a tag char followed by (key, value) pairs and closed by the char 1;
    the key 0xC8 marks a pointer to a child node.
*/
public final class TreeWalker {
  private static final String MESSAGE_NONE_POINTER = "Internal schema processing exception, NONE-pointer";
  private static final String MESSAGE_QNAME_EXPECTED = "Internal schema processing exception, pointer to a QNAME expected";
  private static final String MESSAGE_STRING_EXPECTED = "Internal schema processing exception, pointer to a STRING expected";
  private static final String MESSAGE_ELEMENT_OR_ATTRIBUTE_EXPECTED = "Internal schema processing exception, pointer to an ELEMENT or an ATTRIBUTE expected";
  private static final String MESSAGE_TYPE_EXPECTED = "Internal schema processing exception, pointer to a TYPE expected";
  /** reference to the schema being walked (owner) **/
  private Schema owner;
  /** code of the schema (taken from owner, synced in update()) **/
  private char[] code;

  /** cache of soap:Array */
  private int pSoapArray = -1;

  /**
  @param schema the schema to process
  */
  public TreeWalker(Schema schema) {
    owner = schema;
  }

  /**
  Call after any modification to the pointer list!
  */
  public void update() {
    code = owner.getCode();
    pSoapArray = findTopLevelType("http://schemas.xmlsoap.org/soap/encoding/", "Array");
    // findTopLevelType returns 1 when nothing is found, so any result of 1 or below is folded into
    // -1. isSoapArray only compares pointers above 1, so an absent soap:Array never matches.
    if (pSoapArray <= 1) pSoapArray = -1;
  }

  /** Get a String from somewhere in the tree.
  @param p pointer to the String (usually a reference inside!)
  @return the String
  */
  public String getString(int p) {
    int q;

    if (code[p] != Codes.STRING) throw new SchemaException(MESSAGE_STRING_EXPECTED);
    q = p + 1;
    while (code[q++] != 0);
    // q stops one past the terminating 0, so the length is q - p - 2. With the tag at 10, "abc" at
    // 11..13 and the 0 at 14, q ends at 15 and the length is 3.
    return new String(code, p + 1, q - p - 2);
  }

  /**
  @param p pointer to QNAME in the code.
  @return the formatted qualified name
  */
  public String getQName(int p) {
    return Tools.formatQName(getURI(p), getLocalName(p));
  }

  /**
  @param p pointer to QNAME in the code.
  @return the uri part (full namespace)
  */
  public String getURI(int p) {
    if (code[p] != Codes.QNAME) throw new SchemaException(MESSAGE_QNAME_EXPECTED);
    // The char after the tag is itself a pointer, so pointers are limited to the char range
    // 0..65535.
    return getString(code[p + 1]);
  }

  /**
  @param p pointer to QNAME in the code.
  @return the local name part
  */
  public String getLocalName(int p) {
    if (code[p] != Codes.QNAME) throw new SchemaException(MESSAGE_QNAME_EXPECTED);
    return getString(code[p + 2]);
  }

  /** Get the associated value from an unary property entry.

  @param p pointer to a property list.
  @param mark the property to look for.
  @return value or -1 if no such property.
  */
  public int getProperty(int p, char mark) {
    if ((p = find(p, mark)) == -1) return -1;
    return code[p+1];
  }

  /** Get pointer to a node from a property list.

  @param p pointer to a property list.
  @param header the type of the node we need.
  @return pointer to the node or -1 if no such node.
  */
  public int getPTRTo(int p, char header) {
    // Entries are (key, value) pairs starting right after the tag char, so END is only tested at
    // key positions. The first matching pointer wins.
    for (p++; code[p] != Codes.END; p += 2)
      if (code[p] == Codes.PTR && code[code[p + 1]] == header) return code[p + 1];
    return -1;
  }

  /** Get list of pointers to nodes.

  @param p pointer to a property list.
  @param header the type of the nodes we need.
  @param stack stack to push the found nodes on (retains original values).
  */
  public void getPTRsTo(int p, char header, StackInt stack) {
    for (p++; code[p] != Codes.END; p += 2)
      if (code[p] == Codes.PTR && code[code[p + 1]] == header) stack.push(code[p + 1]);
  }

  /** Get list of pointers to nodes; currently searches the direct property list only.

  @param p pointer to a property list.
  @param header the type of the nodes we need.
  @param stack stack to push the found nodes on (retains original values).
  */
  public void getDeepPTRsTo(int p, char header, StackInt stack) {
    for (p++; code[p] != Codes.END; p += 2)
      if (code[p] == Codes.PTR && code[code[p + 1]] == header) stack.push(code[p + 1]);
  }

  /**
  @return -1 if not found */
  private int find(int p, int mark) {
    // Stepping by 2 keeps mark compared against keys only, never against a value that happens to
    // equal it.
    for (p++; code[p] != Codes.END; p += 2)
      if (code[p] == mark) return p;
    return -1;
  }

  /**
  Returns true if char array with sep 0 is equal to other starting at offset.
  @param a the null terminated array
  @param aStart the start offset
  @param b the char array compared (must contain all of a)
  @param bStart the start offset
  */
  private static boolean equalsNullTerminated(char[] a, int aStart, char[] b, int bStart) {
    for (;; aStart++, bStart++) {
      // The mismatch test comes first, so a 0 in b against a nonzero char in a fails. The match
      // succeeds only when a's terminator meets a 0 in b.
      if (a[aStart] != b[bStart]) return false;
      if (a[aStart] == 0) return true;
    }
  }

  /**
  Returns true if char array with sep 0 is equal to other starting at offset.
  @param a the string
  @param b the null terminated array (must contain all of a)
  @param bStart the start offset
  */
  private static boolean equalsNullTerminated(String a, char[] b, int bStart) {
    int la = a.length();
    for (int i = 0; i < la; i++) if (a.charAt(i) != b[bStart++]) return false;
    // A plain prefix is not enough: b must end right where a ends.
    return (b[bStart] == 0);
  }

  /**
  @param p pointer to the uri STRING
  @return true if schema is reserved, false otherwise
  */
  public boolean isSchemaQualified(int p) {
    return isSchemaQualified(getString(p));
  }

  /**
  Also accepts the older schema namespaces.
  @param uri
  @return */
  public static boolean isSchemaQualified(String uri) {
    return (uri.equals("http://www.w3.org/2001/XMLSchema")
      || uri.equals("http://www.w3.org/2000/10/XMLSchema")
      || uri.equals("http://www.w3.org/1999/XMLSchema"));
  }

  /**
  Also accepts the older schema namespaces.
  @param uri
  @return */
  public static boolean isSchemaQualified(CharArray uri) {
    return (uri.equals("http://www.w3.org/2001/XMLSchema")
      || uri.equals("http://www.w3.org/2000/10/XMLSchema")
      || uri.equals("http://www.w3.org/1999/XMLSchema"));
  }

  /**
  @return schema ptr or -1 */
  private int findSchemaWithTarget(String uri) {
    int x;
    // code[2] points at a list of (uri STRING pointer, schema pointer) pairs. The +1 past code[x]
    // skips the STRING tag to reach its characters.
    for (x = code[2] + 1; code[x] != Codes.END; x += 2)
      if (equalsNullTerminated(uri, code, code[x] + 1)) return code[x + 1];
    return -1;
  }

  /**
  @param uri the full expanded name of the uri (dict entry)
  @return schema ptr or -1 */
  private int findSchemaWithTarget(int uri) {
    int x;
    // Matches by pointer identity. The uri must be the same dictionary STRING entry that the table
    // holds, not just an equal text.
    for (x = code[2] + 1; code[x] != Codes.END; x += 2)
      if (code[x] == uri) return code[x + 1];
    return -1;
  }

  /**
  Returns pointer on global element named with a schema.
  @param qname the name of the declaration to lookup
  @return pointer to ELEMENT or ATTRIBUTE or -1 if no such name
  */
  public int findTopLevelElementOrAttribute(int qname) {
    int sch;
    int x;
    int p;
    int r;
    int uri;
    int local;

    if (code[qname] != Codes.QNAME) throw new SchemaException(MESSAGE_QNAME_EXPECTED);
    uri = code[qname + 1];
    local = code[qname + 2];

    if ((sch = findSchemaWithTarget(uri)) == -1) return -1;
    for (x = sch + 1; code[x] != Codes.END; x += 2)
      if (code[x] == Codes.PTR) {
        p = code[x + 1];
        if (code[p] == Codes.ELEMENT || code[p] == Codes.ATTRIBUTE) {
          r = getProperty(p, Codes.NAME);
          // local and r are both STRING pointers, compared by identity like the uri above.
          if (r != -1 && (local == r)) return p;
        }
      }
    return -1;
  }

  /**
  @param uri namespace full uri
  @param local name
  @return pointer to the wanted element or -1 if no such name
  */
  public int findTopLevelElementOrAttribute(String uri, String local) {
    int sch;
    int x;
    int p;
    int r;

    if ((sch = findSchemaWithTarget(uri)) == -1) return -1;
    for (x = sch + 1; code[x] != Codes.END; x += 2)
      if (code[x] == Codes.PTR) {
        p = code[x + 1];
        if (code[p] == Codes.ELEMENT || code[p] == Codes.ATTRIBUTE) {
          r = getProperty(p, Codes.NAME);
          if (r != -1 && local.equals(getString(r))) return p;
        }
      }
    return -1;
  }

  /**
  <p>Returns in fact reference to a built in type for schema qualified names.
  @param qname qualified element name to find
  @return pointer to TYPE, built in number, or 1 if not found
  */
  public int findTopLevelType(int qname) {
    int sch;
    int x;
    int p;
    int r;
    int uri;
    int local;

    if (code[qname] != Codes.QNAME) throw new SchemaException(MESSAGE_QNAME_EXPECTED);
    uri = code[qname + 1];
    local = code[qname + 2];

    // Type results follow one convention: zero or below is a negated built-in id, 1 means unknown,
    // and above 1 is a node pointer.
    if (isSchemaQualified(uri)) return (-BuiltInManager.getId(getString(local)));

    // Unlike the element lookup, a missing schema or name yields 1, not -1.
    if ((sch = findSchemaWithTarget(uri)) == -1) return 1;
    for (x = sch + 1; code[x] != Codes.END; x += 2)
      if (code[x] == Codes.PTR) {
        p = code[x + 1];
        if (code[p] == Codes.SIMPLE_TYPE || code[p] == Codes.COMPLEX_TYPE) {
          r = getProperty(p, Codes.NAME);
          if (r != -1 && (local == r)) return p;
        }
      }
    return 1;
  }

  /**
  @param uri namespace full uri
  @param local name
  @return pointer to the wanted type, built in number, or 1 if not found
  */
  public int findTopLevelType(String uri, String local) {
    int sch;
    int x;
    int p;
    int r;

    if (isSchemaQualified(uri)) return (-BuiltInManager.getId(local));

    if ((sch = findSchemaWithTarget(uri)) == -1) return 1;
    for (x = sch + 1; code[x] != Codes.END; x += 2)
      if (code[x] == Codes.PTR) {
        p = code[x + 1];
        if (code[p] == Codes.SIMPLE_TYPE || code[p] == Codes.COMPLEX_TYPE) {
          r = getProperty(p, Codes.NAME);
          if (r != -1 && local.equals(getString(r))) return p;
        }
      }
    return 1;
  }

  /**
  @param qname qualified name found in <pointing node/>
  @param context the context this is being run in
  @return pointer to a type or a built in type.
  */
  public int findTopLevelTypeWithContext(int qname, int context) {
    // an empty uri is resolved against the target namespace of the context
    if (code[code[qname+1]+1] == Codes.ZERO)
      return findTopLevelType(getTargetNamespaceOf(context), getLocalName(qname));
    else
      return findTopLevelType(qname);
  }

  /**
  @see #findTopLevelElementOrAttribute(int)
  @param e pointer to ELEMENT or ATTRIBUTE
  @return the type. TYPE or builtin.
  */
  public int getTypeOf(int e) {
    int e0 = e;
    int t;
    int r;
    int ct;
    int st;

    if (code[e] != Codes.ELEMENT && code[e] != Codes.ATTRIBUTE) throw new SchemaException(MESSAGE_ELEMENT_OR_ATTRIBUTE_EXPECTED + "");
    // A ref replaces e by the global declaration it names. The two must be the same kind, element
    // with element and attribute with attribute.
    if ((r = getProperty(e, Codes.REF)) != -1) {
      if ((e = findTopLevelElementOrAttribute(r)) == -1) throw new SchemaException("Unsatisfied ref from @" + e0 + " to " + getQName(r));
      if (code[e0] != code[e]) throw new SchemaException("Incompatible ref from @" + e0 + " to @" + e);
    }

    // The type attribute takes precedence, then an inline complexType, then an inline simpleType.
    // With none of them the declaration is of unknown type 1.
    t = getProperty(e, Codes.TYPE);
    ct = getPTRTo(e, Codes.COMPLEX_TYPE);
    st = getPTRTo(e, Codes.SIMPLE_TYPE);

    if (t != -1) {
      // Resolving with context e lets an unprefixed type name use the target namespace of the
      // declaration's own schema.
      if ((r = findTopLevelTypeWithContext(t, e)) == 1) throw new SchemaException("Unsatisfied type attribute from @" + e + " to " + getQName(t));
      return r;
    }
    else if (ct != -1) return ct;
    else if (st != -1) return st;
    else return 1;
  }

  /**
  @param t the (simple/complexType)
  @return built-in the type derives from or t if builtin */
  public int getBIDOf(int t) {
    // Built-ins and unknown end the walk at once. Otherwise bases are followed until one of them
    // is reached.
    if (t <= 0) return t;

    if (t == 1) return 1;
    for (;;) {
      t = getBaseOf(t);
      if (t == 1) return 1;
      if (t <= 0) return t;
    }
  }

  /**
  @param t the (simple/complexType)
  @return base TYPE or builtin type number (negative) */
  public int getBaseOf(int t) {
    int cc;
    int sc;
    int re;
    int ex;
    int li;
    int un;
    int b;

    // complexContent is tried before simpleContent, and extension before restriction within each.
    if (code[t] == Codes.COMPLEX_TYPE) {
      cc = getPTRTo(t, Codes.COMPLEX_CONTENT);
      sc = getPTRTo(t, Codes.SIMPLE_CONTENT);

      if (cc != -1) {
        ex = getPTRTo(cc, Codes.EXTENSION);
        re = getPTRTo(cc, Codes.RESTRICTION);

        if (ex != -1) {
          if ((b = getProperty(ex, Codes.BASE)) == -1) throw new SchemaException("Extension without a base @" + ex);
          return findTopLevelType(b);
        }
        else if (re != -1) {
          if ((b = getProperty(re, Codes.BASE)) == -1) throw new SchemaException("Restriction without a base @" + re);
          return findTopLevelType(b);
        }
        else throw new SchemaException("Complex content without extension/restriction @" + cc);
      }
      else if (sc != -1) {
        ex = getPTRTo(sc, Codes.EXTENSION);
        re = getPTRTo(sc, Codes.RESTRICTION);

        if (ex != -1) {
          if ((b = getProperty(ex, Codes.BASE)) == -1) throw new SchemaException("Extension without a base @" + ex);
          return findTopLevelType(b);
        }
        else if (re != -1) {
          if ((b = getProperty(re, Codes.BASE)) == -1) {
            // A restriction with no base attribute takes its inline simpleType as the base.
            if ((b = getPTRTo(re, Codes.SIMPLE_TYPE)) != -1) return b;
            throw new SchemaException("Restriction without a base @" + re);
          }
          return findTopLevelType(b);
        }
        else throw new SchemaException("Complex content without extension/restriction @" + cc);
      }
      else return 1;
    }
    else if (code[t] == Codes.SIMPLE_TYPE) {
      re = getPTRTo(t, Codes.RESTRICTION);
      li = getPTRTo(t, Codes.LIST);
      un = getPTRTo(t, Codes.UNION);

      if (re != -1) {
        if ((b = getProperty(re, Codes.BASE)) == -1) {
          if ((b = getPTRTo(re, Codes.SIMPLE_TYPE)) != -1) return b;
          throw new SchemaException("Restriction without a base @" + re);
        }
        return findTopLevelType(b);
      }
      else if (li != -1) {
        // List and union types have no single base and count as unknown.
        return 1;
      }
      else if (un != -1) {
        return 1;
      }
      else return 1;
    }
    else throw new SchemaException(MESSAGE_TYPE_EXPECTED + "");
  }

  /**
  @return the java name of the type t
  */
  public String getNameOfType(int t) {
    // Built-ins map to their XS_ classes; the id is negated back to positive for the name lookup.
    if (t <= 0) return "com.zalmefen.lib.schema.builtin.XS_" + BuiltInManager.getName(-t);
    if (t == 1) return "java.lang.Object/*unknown*/";


    if (code[t] != Codes.SIMPLE_TYPE && code[t] != Codes.COMPLEX_TYPE) throw new SchemaException(MESSAGE_TYPE_EXPECTED + "");
    // Soap arrays become Java array declarations rather than class names.
    if (isSoapArray(t)) {
      return soapArrayDeclarationToJava(t);
    }

    int name;
    int p;
    int outerName;
    String target;
    target = getTargetNamespaceOf(t);
    // An anonymous type takes the class name of the enclosing element or attribute. Without one it
    // is named after its pointer, e.g. "T_512", which changes whenever the code layout does.
    if ((name = getProperty(t, Codes.NAME)) == -1) {   // anonymous
      if ((p = getProperty(t, Codes.PARENT)) != -1) {
        if (code[p] == Codes.ELEMENT || code[p] == Codes.ATTRIBUTE) {
          outerName = getProperty(p, Codes.NAME);
          if (outerName != -1) return withPackage(target, owner.getMapper().toClassIdentifier(getString(outerName)));
        }
      }
      return withPackage(target, "T_" + t);
    }
    else {
      name = getProperty(t, Codes.NAME);
      return withPackage(target, owner.getMapper().toClassIdentifier(getString(name)));
    }
  }

  /** Gets package of the target namespace of a type.
  @param t simple or complex type for which we want to know the pkg
  @return pkg along with the config. */
  protected final String getPackageOf(int t) {
    if (owner.map == null) return "";    // not configured

    String target;
    target = getTargetNamespaceOf(t);
    // A null namespace is looked up under the empty key, the same key used for no-namespace
    // schemas.
    target = (target != null ? target : "");

    String p;
    // Lookup order is the exact target namespace, then the "*" entry, then no package. An empty
    // package string counts as absent.
    p = (String) owner.map.get(target);
    if (p != null && p.length() != 0) return p;

    p = (String) owner.map.get("*");
    if (p != null && p.length() != 0) return p;

    // there is explicit map path, but nothing fits
    return "";
  }

  /** Gets package of the target namespace given as uri.
  @param target namespace for which we want to know the pkg
  @return pkg along with the config. */
  protected final String getPackageOf(String target) {
    if (owner.map == null) return "";    // not configured

    target = (target != null ? target : "");

    String p;
    p = (String) owner.map.get(target);
    if (p != null && p.length() != 0) return p;

    p = (String) owner.map.get("*");
    if (p != null && p.length() != 0) return p;

    // there is explicit map path, but nothing fits
    return "";
  }

  /** Inserts package prefix if proper.
  @param target the target namespace
  @param s the name
  @return name with *a* package.
  */
  public final String withPackage(String target, String s) {
    // A null map means no package mapping is configured, so names stay unqualified.
    if (owner.map == null) return s;    // not configured

    target = (target != null ? target : "");

    String p;
    p = (String) owner.map.get(target);
    if (p != null && p.length() != 0) return p + '.' + s;

    p = (String) owner.map.get("*");
    if (p != null && p.length() != 0) return p + '.' + s;

    // there is explicit map path, but nothing fits
    return s;
  }

  /**
  @param t pointer to simpleType derived by list, pointer to i.type of the list is returned
  @return pointer to i.type of the list, built-int number or 1 if anyType.
  */
  public int getItemTypeOfList(int t) {
    if (code[t] != Codes.SIMPLE_TYPE) throw new SchemaException(MESSAGE_TYPE_EXPECTED + "");

    {
      int l;
      int itemTypeQName;
      int itemType;

      if ((l = getPTRTo(t, Codes.LIST)) == -1) throw new SchemaException("Pointer to a simple type derived by list expected. @" + t);

      itemTypeQName = getProperty(l, Codes.ITEM_TYPE);
      // An itemType attribute wins over an inline simpleType. With neither, the item type is
      // unknown 1.
      if (itemTypeQName == -1) {
        itemType = getPTRTo(l, Codes.SIMPLE_TYPE);      // inner type

        return (itemType == -1) ? 1 : itemType;
      }
      else return findTopLevelType(itemTypeQName);
    }
  }

  /**
  @return true if base types is 'final'
  */
  public boolean isFinal(int t) {
    // Built-ins and unknown are never final; only a FINAL value of exactly 1 counts.
    if (t <= 1) return false;    // built in

    return getProperty(t, Codes.FINAL) == 1;
  }

  /**
  Determines if a type is a soap array: walks through getBaseOf(t) until the soap:Array
  type is reached. Simple types are never soap arrays.

  @param t the complexType
  @see #pSoapArray
  @return true if it derives from soap's array
  */
  public boolean isSoapArray(int t) {
    // Only pointers are checked. The walk stops at a simple type, or when the base becomes a
    // built-in or unknown.
    if (t > 1 && code[t] != Codes.SIMPLE_TYPE && code[t] != Codes.COMPLEX_TYPE) throw new SchemaException(MESSAGE_TYPE_EXPECTED + "");
    for (; t > 1; t = getBaseOf(t)) {
      if (code[t] == Codes.SIMPLE_TYPE) return false;
      if (t == pSoapArray) return true;
    }
    return false;
  }

  /**
  @param x pointer into the code
  @return pointer to schema pointer or -1 */
  public int getOwnerSchemaOf(int x) {
    do {
      // Climbs PARENT links. A missing parent gives -1 and ends the loop, as does any value of 1
      // or below.
      if (code[x] == Codes.SCHEMA) return x;
      x = getProperty(x, Codes.PARENT);
    } while (x > 1);
    return -1;
  }

  /**
  @param x pointer into the code
  @return target namespace of the schema this type is located in */
  public String getTargetNamespaceOf(int x) {
    int sch;
    int target;

    // No owning schema and no targetNamespace both give "", the no-namespace key.
    if ((sch = getOwnerSchemaOf(x)) == -1) return "";

    target = getProperty(sch, Codes.TARGET_NAMESPACE);
    return (target != -1) ? getString(target) : "";
  }

  /**
  Builds the java declaration of a soap array type, taken from the soap-enc:arrayType
  attribute of the restriction or from the element of its sequence.

  @param t the TYPE pointer
  @return complete type declaration of an array.
  */
  public String soapArrayDeclarationToJava(int t) {
    if (t > 1) {
      if (code[t] != Codes.SIMPLE_TYPE && code[t] != Codes.COMPLEX_TYPE) throw new SchemaException(MESSAGE_TYPE_EXPECTED + "");
    }

    if (t == pSoapArray) return "java.lang.Object[]/*a*/";
    int cc;
    cc = getPTRTo(t, Codes.COMPLEX_CONTENT);
    if (cc == -1) return "java.lang.Object[]/*b*/";

    int re;
    re = getPTRTo(cc, Codes.RESTRICTION);
    if (re == -1) return "java.lang.Object[]/*c*/";

    {
      int y;
      y = re + 1;
      for (; code[y] != Codes.END; y += 2)
        if (code[y] == Codes.PTR && code[code[y+1]] == Codes.ATTRIBUTE) {
          int attribute;
          attribute = code[y+1];
          int ref;
          ref = getProperty(attribute, Codes.REF);
          // ref points at a QNAME whose uri and local STRINGs sit at ref+1 and ref+2; the +1 skips
          // each STRING tag.
          if (ref != -1 && equalsNullTerminated("http://schemas.xmlsoap.org/soap/encoding/", code, code[ref+1] + 1))
            if (equalsNullTerminated("arrayType", code, code[ref+2] + 1)) {
              int atq;
              int atd;
              atq = getProperty(attribute, Codes.ARRAY_TYPE_QNAME);
              atd = getProperty(attribute, Codes.ARRAY_TYPE_DIMENSIONS);
              if (atq == -1 || atd == -1) return "java.lang.Object[]/*d*/";

              StringBuffer buffer;
              buffer = new StringBuffer();
              {
                int z;

                // One "[]" per dimension, so 2 dimensions give "[][]".
                for (z = 0; z < atd; z++) buffer.append("[]");
              }
              String dimensions;
              dimensions = buffer.toString();
              int it;

              // Context t lets an unprefixed item type resolve against the array type's own target
              // namespace.
              it = findTopLevelTypeWithContext(atq, t);
              return compose(it, dimensions);
            }
        }
    }

    // Without an arrayType attribute, the first element of the restriction's sequence gives a
    // one-dimensional array.
    int seq;
    seq = getPTRTo(re, Codes.SEQUENCE);
    if (seq == -1) return "java.lang.Object[]/*e*/";

    int el;
    el = getPTRTo(seq, Codes.ELEMENT);
    if (el == -1) return "java.lang.Object[]/*f*/";

    int elType;
    elType = getTypeOf(el);
    return compose(elType, "[]");
  }

  /** Forms assumed java name from a TYPE (or negative built-in) and a dimensions string.
  */
  private String compose(int it, String dimensions) {
    // Same convention as above: 1 is unknown, zero or below is a built-in, and above 1 is a named
    // type.
    if (it == 1)
      return "java.lang.Object/*g*/" + dimensions;
    else
      if (it <= 0)
        return BuiltInManager.getJavaType(it) + dimensions;
      else
        return getNameOfType(it) + dimensions;
  }

}

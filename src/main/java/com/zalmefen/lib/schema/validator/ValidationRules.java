package com.zalmefen.lib.schema.validator;

import com.zalmefen.lib.schema.components.AttributeDeclaration;
import com.zalmefen.lib.schema.components.AttributeUse;
import com.zalmefen.lib.schema.components.Base;
import com.zalmefen.lib.schema.components.ComplexTypeDefinition;
import com.zalmefen.lib.schema.components.ElementDeclaration;
import com.zalmefen.lib.schema.components.Facet;
import com.zalmefen.lib.schema.components.FundamentalFacets;
import com.zalmefen.lib.schema.components.ModelGroup;
import com.zalmefen.lib.schema.components.Particle;
import com.zalmefen.lib.schema.components.SchemaComponentException;
import com.zalmefen.lib.schema.components.SimpleTypeDefinition;
import com.zalmefen.lib.schema.components.TypeDefinitionBase;
import com.zalmefen.lib.schema.components.Wildcard;
import com.zalmefen.lib.schema.regular.RegularExpression;
import com.zalmefen.lib.xml.dom.DOM;
import com.zalmefen.lib.xml.dom.ElementOnlyNodeListImpl;
import com.zalmefen.lib.xml.dom.QNameResolver;
import com.zalmefen.lib.xml.util.ListSplitter;

import java.lang.reflect.Array;
import java.util.Hashtable;
import java.util.Stack;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

// represents the set of Schema-validation rules for ASSESSing conditions on the associated SchemaValidator
final class ValidationRules {

	private SchemaValidator owner;
	private Hashtable regularExpressions = new Hashtable();
	/**
	 * Shared scratch stack for the component lists fetched during validation. Each user records
	 * the size, appends its items, reads only its own slice and restores the size afterwards, so
	 * recursive calls stack their slices above it and never disturb it.
	 */
	private Stack stack = new Stack();
	public static final boolean TRACE = false;

	protected ValidationRules(SchemaValidator owner) {
		this.owner = owner;
	}

	// cvc-assess-attr
	protected boolean cvcAssessAttr(Attr attr, AttributeDeclaration ad) {
		// 1 There must be an attribute declaration in the schema corresponding to the attribute
		if (ad == null) {
			String uri = attr.getNamespaceURI();
			uri = (uri == null) ? "" : uri;
			String local = attr.getLocalName();
			// Attributes with no namespace are looked up with "" as the namespace.
			ad = owner.schema.getTopLevelAttributeDeclaration(uri, local);
			if (ad == null) {
				owner.con.sicAttrErrorCode(attr, "cvc-assess-attr.1", "No declaration could be found for this attribute");
				return false;
			}
		}
		// 2 The declaration must validate the attribute with respect to it (see below)
		boolean r = cvcAttribute(attr, ad);
		if (!r) {
			owner.con.sicAttrErrorCode(attr, "cvc-assess-attr.2", "Attribute not valid with respect to its declaration");
		}
		return r;
	}

	// cvc-assess-elt
	protected boolean cvcAssessElt(Element e, ElementDeclaration ed, boolean skip, TypeDefinitionBase td) {
		// Passed to the outcome calls below and never assigned a non-null value.
		Element eContext = null;
		// The element is required, and a declaration and a type cannot both be supplied.
		if (e == null || ed != null && td != null) {
			throw new IllegalArgumentException();
		}
		// 1 If the item is ·valid· with respect to an element declaration as per [Element Locally Valid (Element)] ...
		if (ed == null && !skip && !e.hasAttributeNS("http://www.w3.org/2001/XMLSchema-instance", "type")) {
			String uri = e.getNamespaceURI();
			uri = (uri == null) ? "" : uri;
			String local = e.getLocalName();
			ed = owner.schema.getTopLevelElementDeclaration(uri, local);
		}
		if (ed != null) {
			boolean r = cvcElt(e, ed);
			if (!r) {
				owner.con.sicEltErrorCode(e, "cvc-assess-elt.1.1.2", "Element not valid with respect to to its declaration");
			}
			owner.con.sicEOutcome(e, eContext, r ? "valid" : "invalid", "full");
			return r;
		}
		// 2 If the item is ·valid· with respect to a type definition as per [Element Locally Valid (Type)] ...
		if (e.hasAttributeNS("http://www.w3.org/2001/XMLSchema-instance", "type")) {
			String s = e.getAttributeNS("http://www.w3.org/2001/XMLSchema-instance", "type");
			String uri = QNameResolver.qnameToURI(s, e);
			String local = QNameResolver.qnameToLocalName(s);
			td = owner.schema.getTopLevelTypeDefinition(uri, local);
		}
		if (td != null) {
			boolean r = cvcType(e, td);
			if (!r) {
				owner.con.sicEltErrorCode(e, "cvc-assess-elt.1.2.2", "Element not valid with respect to its type definition");
			}
			owner.con.sicEOutcome(e, eContext, r ? "valid" : "invalid", "full");
			return r;
		}
		// 3 Otherwise the element information item must be ·strictly assessed·, but is not
		owner.con.sicEltErrorCode(e, "cvc-assess-elt.1", "Could not find a declaration for this element");
		owner.con.sicEOutcome(e, eContext, "invalid", "full");
		return false;
	}

	// cvc-attribute
	protected boolean cvcAttribute(Attr a, AttributeDeclaration ad) {
		// 1 There must be an {attribute declaration}
		if (ad == null) {
			owner.con.sicAttrErrorCode(a, "cvc-attribute.1", "Missing attribute declaration");
			return false;
		}
		// 2 The item's normalized value must be valid with respect to the {type definition} as defined by [String Valid]
		SimpleTypeDefinition std = (SimpleTypeDefinition)ad.getTypeDefinition();
		if (std == null) {
			owner.con.sicAttrErrorCode(a, "cvc-attribute.2", "Missing type definition in the attribute declaration");
			return false;
		}
		boolean r = cvcSimpleType(a, a.getValue(), std);
		if (!r) {
			owner.con.sicAttrErrorCode(a, "cvc-attribute.3", "Attribute not valid against its type definition");
			return false;
		}
		// 3 The item's actual value must match the value of {value constraint}, if it is present and fixed
		String vcf = ad.getValueConstraintFixed();
		if (vcf != null) {
			FundamentalFacets ff = std.getFundamentalFacets();
			// A null parse result means the attribute value is outside the lexical space, which
			// fails the fixed-value check.
			Object actualValue = ff.parse(a.getNodeValue());
			Object fixedValue = ff.parse(vcf);
			if (actualValue == null || !ff.equal(actualValue, fixedValue)) {
				owner.con.sicAttrErrorCode(a, "cvc-attribute.4", "Actual value does not match fixed value");
				return false;
			}
		}
		return true;
	}

	// cvc-au
	protected boolean cvcAU(Attr a, AttributeDeclaration ad) {
		// The item's actual value must match the value of {value constraint}, if it is present and fixed
		String vcf = ad.getValueConstraintFixed();
		SimpleTypeDefinition std = (SimpleTypeDefinition)ad.getTypeDefinition();
		if (vcf != null) {
			FundamentalFacets ff = std.getFundamentalFacets();
			Object actualValue = ff.parse(a.getNodeValue());
			Object fixedValue = ff.parse(vcf);
			if (actualValue == null || !ff.equal(actualValue, fixedValue)) {
				owner.con.sicAttrErrorCode(a, "cvc-attribute.4", "Actual value does not match fixed value");
				return false;
			}
		}
		return true;
	}

	// cvc-complex-type
	protected boolean cvcComplexType(Element e, ComplexTypeDefinition td) {
		if (td == null) {
			throw new IllegalArgumentException();
		}
		// 1 The {abstract} of the definition must be false
		if (td.isAbstract()) {
			owner.con.sicEltErrorCode(e, "cvc-complex-type.1", "Cannot validate an element with respect to an abstract type");
			return false;
		}

		// 2 Unless the element is nilled, its content must match the content type
		if (!isNilled(e)) {
			// Whitespace-only text counts as content, so an empty-content type rejects it.
			if (td.isContentTypeEmpty()) {
				if (hasChildElementsOrContent(e)) {
					owner.con.sicEltErrorCode(e, "cvc-complex-type.2.1", "Element should be empty according to its type definition");
					return false;
				}
			}
			else if (td.getContentTypeSimpleTypeDefinition() != null) {
				if (hasChildElements(e)) {
					owner.con.sicEltErrorCode(e, "cvc-complex-type.2.2", "Element has children, but is of a complex type with simple content");
					return false;
				}
				if (!cvcSimpleType(e, getContentOf(e), td.getContentTypeSimpleTypeDefinition())) {
					owner.con.sicEltErrorCode(e, "cvc-complex-type.2.2", "Element not valid with respect to its (simple) type definition");
					return false;
				}
			}
			else {
				if (!td.isMixed()) {
					if (hasNonWhitespaceContent(e)) {
						owner.con.sicEltErrorCode(e, "cvc-complex-type.2.3", "Element has non-whitespace content but is not declared mixed");
						return false;
					}
				}
				// Only element children take part in content-model matching; the range is the
				// whole list, so every child must be consumed.
				NodeList list = new ElementOnlyNodeListImpl(e.getChildNodes());
				boolean r = cvcParticle(list, 0, list.getLength(), td.getContentTypeContentModel(), e);
				if (!r) {
					owner.con.sicEltErrorCode(e, "cvc-complex-type.2.4", "Element's child list is not valid with respect to the respective content model");
					return false;
				}
			}
		}

		// 3 If clause 3.2 has not been satisfied, the item is valid 
		//   when strictly assessed against the attribute wildcard, all of its attributes must be strictly assessed
		NamedNodeMap attrs = e.getAttributes();
		int nAttrs = attrs.getLength();
		boolean[] processed = new boolean[nAttrs];
		int stack0 = stack.size();
		td.getAttributeUses(stack);
		int stack1 = stack.size();
		boolean r = true;
		for (int i = stack0; i < stack1; i++) {
			AttributeUse au = (AttributeUse)stack.get(i);
			AttributeDeclaration ad = au.getAttributeDeclaration();
			String uri = ad.getTargetNamespace();
			// An empty target namespace becomes null because the DOM lookup uses null for
			// attributes in no namespace.
			if (uri != null && uri.length() == 0) {
				uri = null;
			}
			Attr attr = e.getAttributeNodeNS(uri, ad.getName());
			if (attr != null) {
				r = cvcAssessAttr(attr, ad);
				if (!r) {
					// 3.1 All of the {attribute uses} in the {attribute uses} with {required} = true must be ·valid·
					owner.con.sicEltErrorCode(e, "cvc-complex-type.3.1", "Attribute not valid");
					break;
				}
				// Find the attr and set processed[j] to true
				for (int j = 0; j < nAttrs; j++) {
					if (attrs.item(j) == attr) {
						processed[j] = true;
						break;
					}
				}
			}
			// 4 For each attribute use in the {attribute uses} whose {required} is true, 
			//   the attribute must be ·present· as per Attribute Present
			else if (au.isRequired()) {
				r = false;
				owner.con.sicEltErrorCode(e, "cvc-complex-type.4", "A required attribute is missing");
				break;
			}
		}
		// Every path out of the loop reaches this line, so the slice pushed by getAttributeUses is
		// always removed before the wildcard pass and before returning.
		stack.setSize(stack0); // reuse the stack
		if (!r) {
			return false;
		}

		Wildcard w = td.getAttributeWildcard();
		for (int i = 0; i < nAttrs; i++) {
			if (!processed[i]) {
				Attr attr = (Attr)attrs.item(i);
				// Attributes in the schema-instance namespace and those whose qualified name
				// starts with "xml", such as namespace declarations, need neither a declaration
				// nor a wildcard.
				if ("http://www.w3.org/2001/XMLSchema-instance".equals(attr.getNamespaceURI()) || attr.getNodeName().startsWith("xml")) {
					// ignore this attribute
				}
				else {
					if (w == null) {
						owner.con.sicAttrErrorCode(attr, "cvc-complex-type", "Attribute not declared and there is no wildcard");
						return false;
					}
					r = cvcWildcard(attr, w);
					if (!r) {
						owner.con.sicAttrErrorCode(attr, "cvc-complex-type", "Attribute not declared and the wildcard doesn't match it");
						return false;
					}
				}
			}
		}
		return true;
	}

	// cvc-datatype-valid
	protected boolean cvcDatatypeValid(Node node, String s, SimpleTypeDefinition td) {
		// 1 List variety
		if (td.isVarietyList()) {
			SimpleTypeDefinition itemTD = td.getItemTypeDefinition();
			// 1.1 List datatypes: S must be such that, when it is ·tokenized· as per Item Type Tokenization, ...
			if (itemTD == null) {
				// do nothing
				return true;
			}
			else {
				String[] tokens = ListSplitter.split(s);
				// 1.1 ... if at least one "token" ti does not satisfy cvc-datatype-valid(ti, Lexical Space) ...
				for (int i = 0; i < tokens.length; i++) {
					if (!cvcDatatypeValid(node, tokens[i], itemTD)) {
						return false;
					}
				}
				// 1.2 ... or if at least one "token" ti fails cvc-facet-valid, ...
				// 1.3 ... or if the length of the list of "tokens" ti does not satisfy [List Length Valid]
				{
					int stack0 = stack.size();
					td.getFacets(stack);
					int stack1 = stack.size();
					boolean r = true;
					for (int i = stack0; i < stack1; i++) {
						Facet f = (Facet)stack.get(i);
						// The token array is passed as the value, so length facets on a list count
						// tokens: "a b c" has length 3.
						r = cvcFacetValid(node, s, td, f, null, tokens);
						if (!r) {
							owner.con.errorCode(node, "cvc-datatype-valid", "A facet failed for a list");
							break;
						}
					}
					stack.setSize(stack0); // share using the stack
					return r;
				}
			}
		}
		else if (td.isVarietyUnion()) {
			int stack0 = stack.size();
			td.getMemberTypeDefinitions(stack);
			int stack1 = stack.size();
			// Errors are suppressed while the members are tried, so a value rejected by earlier
			// members but accepted by a later one reports nothing; they are unsuppressed before
			// the single union error is reported.
			owner.con.suppressErrors();
			boolean r = false;
			for (int i = stack0; i < stack1; i++) {
				SimpleTypeDefinition mtd = (SimpleTypeDefinition)stack.get(i);
				if (cvcDatatypeValid(node, s, mtd)) { // recursive
					r = true;
					break;
				}
			}
			owner.con.unsuppressErrors();
			stack.setSize(stack0); // reuse stack
			if (!r) {
				owner.con.errorCode(node, "cvc-datatype-valid", "Content not valid against its union simple type");
				return false;
			}
			else {
				return true;
			}
		}
		else if (td.isVarietyAtomic()) {
			Object o = null;
			FundamentalFacets ff = td.getFundamentalFacets();
			// Without fundamental facets the value is not parsed and is handed to the facets as
			// null.
			if (ff != null) {
				// parse according to primitive
				o = ff.parse(s);
				if (o == null) {
					owner.con.sicSTErrorCode(node, "cvc-datatype-valid", "Value does not belong to the lexical space of its primitive type definition");
					return false;
				}
			}
			int stack0 = stack.size();
			td.getFacets(stack);
			int stack1 = stack.size();
			// Pattern and enumeration facets are alternatives: one matching pattern and one
			// matching enumeration value suffice, and once one matches the rest of that kind are
			// not evaluated. Every other facet must pass, and the first failure stops the loop.
			boolean patternPresent = false, patternValid = false;
			boolean enumerationPresent = false, enumerationValid = false;
			boolean returnValue = true;
			for (int i = stack0; i < stack1; i++) {
				Facet f = (Facet)stack.get(i);
				String fName = f.getName();
				if (fName.equals("pattern")) {
					patternPresent = true;
					patternValid = patternValid || cvcPatternValid(node, s, td, f);
				}
				else if (fName.equals("enumeration")) {
					enumerationPresent = true;
					enumerationValid = enumerationValid || cvcEnumerationValid(node, s, td, f);
				}
				else {
					if (!cvcFacetValid(node, s, td, f, ff, o)) {
						returnValue = false;
						break;
					}
				}
			}
			returnValue = returnValue
				&& (patternValid || !patternPresent)
				&& (enumerationValid || !enumerationPresent);
			stack.setSize(stack0); // reuse stack
			return returnValue;
		}
		else {
			// Every simple type must be list, union or atomic.
			throw new SchemaComponentException("Unknown variety");
		}
	}

	// cvc-elt
	protected boolean cvcElt(Element e, ElementDeclaration ed) {
		// 1 There must be an {element declaration} ...
		if (ed == null) {
			owner.con.sicEltErrorCode(e, "cvc-elt.1", "Missing element declaration");
			return false;
		}
		// 2 The {abstract} of the element declaration must be false
		if (ed.isAbstract()) {
			owner.con.sicEltErrorCode(e, "cvc-elt.2", "Cannot validate with respect to an abstract element declaration");
			return false;
		}
		// 3
		boolean clause32Applied = false;
		if (!ed.isNillable()) {
			// 3.1 If {nillable} is false, then there must be no "xsi:nil" attribute information item among the element information item's ·attributes·
			if (hasXsiNil(e)) {
				owner.con.sicEltErrorCode(e, "cvc-elt.3.1", "Element has xsi:nil, but is not declared nillable");
				return false;
			}
		}
		else {
			// 3.2 If {nillable} is true and there is an "xsi:nil" attribute information item among the element information item's ·attributes· whose {normalized value} is true, ...
			if (isNilled(e)) {
				// 3.2.1 ... Then the element information item must have no character or element information item [children].
				if (hasChildElementsOrContent(e)) {
					owner.con.sicEltErrorCode(e, "cvc-elt.3.2.1", "Nilled elements should have no content");
					return false;
				}
				// 3.2.2 ... Then there must be no {value constraint}.
				if (ed.getValueConstraintFixed() != null) {
					// Both nil-related failures are reported with the same code.
					owner.con.sicEltErrorCode(e, "cvc-elt.3.2.1", "Fixed elements cannot be nilled");
					return false;
				}
				clause32Applied = true;
			}
		}

		// 4 If the element information item has an "xsi:type" attribute information item among its ·attributes· ...
		TypeDefinitionBase td = ed.getTypeDefinition();
		if (e.hasAttributeNS("http://www.w3.org/2001/XMLSchema-instance", "type")) {
			String s = e.getAttributeNS("http://www.w3.org/2001/XMLSchema-instance", "type");
			String uri = QNameResolver.qnameToURI(s, e);
			String local = QNameResolver.qnameToLocalName(s);
			TypeDefinitionBase tdLocal = owner.schema.getTopLevelTypeDefinition(uri, local);
			if (tdLocal == null) {
				owner.con.sicEltErrorCode(e, "cvc-elt.4.2", "Could not resolve xsi:type");
				return false;
			}
			td = tdLocal;
		}

		// Both are read after xsi:type resolution; the declaration's constraints still apply under
		// a substituted type.
		String vcd = ed.getValueConstraintDefault(), vcf = ed.getValueConstraintFixed();

		// 5 The element information item with the given actual ·children· satisfies the first applicable set of conditions given ...
		//   If the item is ·valid· with respect to a type definition as per Element Locally Valid (Type) ...
		if ( ((vcd == null && vcf == null) || hasChildElementsOrContent(e)) || clause32Applied) {
			if (!cvcType(e, td)) {
				owner.con.sicEltErrorCode(e, "cvc-elt.5.2.1", "Element not valid with respect to its type definition");
				return false;
			}
			if (vcf != null && !clause32Applied && hasChildElements(e)) {
				owner.con.sicEltErrorCode(e, "cvc-elt.5.2.2.1", "Element has children, but is declared fixed");
				return false;
			}
			if (vcf != null && !clause32Applied) {
				// For a complex type, the fixed value is compared through its simple content type,
				// which may be null.
				SimpleTypeDefinition std = (td.getTypeOfComponent() == 12) ? (SimpleTypeDefinition)td : ((ComplexTypeDefinition)td).getContentTypeSimpleTypeDefinition();
				FundamentalFacets ff = (std == null) ? null : std.getFundamentalFacets();
				String s = getContentOf(e);
				// The comparison is done on parsed values when the simple type or simple content
				// supplies fundamental facets, and on raw strings otherwise; the content is the
				// concatenated direct text and CDATA children.
				if ((ff == null) ? !s.equals(vcf) : !ff.equal(ff.parse(s), ff.parse(vcf))) {
					owner.con.sicEltErrorCode(e, "cvc-elt.5.2.2.2", "Element content does not match fixed value");
					return false;
				}
			}
		}

		// 6 If the declaration has a {value constraint} ...
		{
			owner.con.sicEltDecl(e, ed, clause32Applied);
			// A fixed value takes precedence over a default; neither is applied to a nilled
			// element.
			String vc = (vcf == null) ? vcd : vcf;
			if (!clause32Applied && vc != null) {
				owner.con.sicEltDefault(e, vc);
			}
		}

		return true;
	}

	// cvc-enumeration-valid
	protected boolean cvcEnumerationValid(Node node, String s, SimpleTypeDefinition std, Facet f) {
		FundamentalFacets ff = std.getFundamentalFacets();
		// Values are compared after parsing, in value space, not as strings.
		Object obj0 = ff.parse(f.getValue());
		Object obj1 = ff.parse(s);
		return ff.equal(obj0, obj1);
	}

	// cvc-facet-valid
	protected boolean cvcFacetValid(Node node, String s, SimpleTypeDefinition std, Facet f, FundamentalFacets ff, Object o) {
		String fName = f.getName();
		boolean r = true;
		if      (fName.equals("length"))         r = cvcLengthValid(node, s, std, f, ff, o);
		else if (fName.equals("minLength"))      r = cvcMinLengthValid(node, s, std, f, ff, o);
		else if (fName.equals("maxLength"))      r = cvcMaxLengthValid(node, s, std, f, ff, o);
		else if (fName.equals("minExclusive"))   r = cvcMinExclusiveValid(node, s, std, f);
		else if (fName.equals("maxExclusive"))   r = cvcMaxExclusiveValid(node, s, std, f);
		else if (fName.equals("minInclusive"))   r = cvcMinInclusiveValid(node, s, std, f);
		else if (fName.equals("maxInclusive"))   r = cvcMaxInclusiveValid(node, s, std, f);
		else if (fName.equals("totalDigits"))    r = cvcTotalDigitsValid(node, s, std, f);
		else if (fName.equals("fractionDigits")) r = cvcFractionDigitsValid(node, s, std, f);
		else if (fName.equals("enumeration"))    r = cvcEnumerationValid(node, s, std, f);
		else if (fName.equals("pattern"))        r = cvcPatternValid(node, s, std, f);
		// Facet names not listed above, such as whiteSpace, leave r true and always pass.
		if (!r) {
			owner.con.errorCode(node, "cvc-facet-valid.1", "A facet did not apply");
		}
		return r;
	}

	// cvc-fraction-digits-valid
	protected boolean cvcFractionDigitsValid(Node node, String s, SimpleTypeDefinition std, Facet f) {
		// not implemented
		return true;
	}

	// cvc-id
	protected boolean cvcId() {
		// not implemented
		return true;
	}

	// cvc-identity-constraint
	protected boolean cvcIdentityConstraint() {
		// not implemented for now
		return true;
	}

	private static int getLengthDependingOnType(Object o, SimpleTypeDefinition std) {
		// Lists and byte arrays are measured by element count, any other parsed value by the
		// length of its string form.
		return (o instanceof byte[] || std.isVarietyList()) ? Array.getLength(o) : o.toString().length();
	}

	// cvc-length-valid
	protected boolean cvcLengthValid(Node node, String s, SimpleTypeDefinition std, Facet f, FundamentalFacets ff, Object o) {
		int l = getLengthDependingOnType(o, std);
		boolean r = (l == Integer.parseInt(f.getValue()));
		if (!r) {
			owner.con.errorCode(node, "cvc-length-valid", "Facet xs:length failed");
		}
		return r;
	}

	// cvc-minLength-valid
	protected boolean cvcMinLengthValid(Node node, String s, SimpleTypeDefinition std, Facet f, FundamentalFacets ff, Object o) {
		int l = getLengthDependingOnType(o, std);
		boolean r = (l >= Integer.parseInt(f.getValue()));
		if (!r) {
			owner.con.errorCode(node, "cvc-length-valid", "Facet xs:minLength failed");
		}
		return r;
	}

	// cvc-maxLength-valid
	protected boolean cvcMaxLengthValid(Node node, String s, SimpleTypeDefinition std, Facet f, FundamentalFacets ff, Object o) {
		int l = getLengthDependingOnType(o, std);
		boolean r = (l <= Integer.parseInt(f.getValue()));
		if (!r) {
			owner.con.errorCode(node, "cvc-length-valid", "Facet xs:maxLength failed");
		}
		return r;
	}

	// cvc-totalDigits-valid
	protected boolean cvcTotalDigitsValid(Node node, String s, SimpleTypeDefinition std, Facet f) {
		int v = Integer.parseInt(f.getValue());
		int c = 0;
		int ls = s.length();
		for (int i = 0; i < ls; i++) {
			char ch = s.charAt(i);
			// Every ASCII digit in the lexical form is counted, including leading and trailing
			// zeros: "-012.50" counts 5 digits and fails totalDigits 4.
			if (ch >= '0' && ch <= '9') {
				c++;
			}
		}
		boolean r = (c <= v);
		if (!r) {
			owner.con.errorCode(node, "cvc-totalDigits-valid.1", "The number of digits in the value must be less than or equal to the limit specified in the totalDigits facet");
		}
		return r;
	}

	// cvc-maxExclusive-valid
	protected boolean cvcMaxExclusiveValid(Node node, String s, SimpleTypeDefinition std, Facet f) {
		// TODO not implemented
		return true;
	}

	// cvc-maxInclusive-valid
	protected boolean cvcMaxInclusiveValid(Node node, String s, SimpleTypeDefinition std, Facet f) {
		FundamentalFacets ff = std.getFundamentalFacets();
		if (ff.isNumeric()) {
			// Passes when the limit is not less than the value, so a value equal to the limit is
			// accepted; non-numeric types are not checked.
			boolean r = !ff.less(ff.parse(f.getValue()), ff.parse(s));
			if (!r) {
				owner.con.errorCode(node, "cvc-maxInclusive-valid", "Facet xs:maxInclusive failed");
			}
			return r;
		}
		return true;
	}

	// cvc-minExclusive-valid
	protected boolean cvcMinExclusiveValid(Node node, String s, SimpleTypeDefinition std, Facet f) {
		// TODO not implemented
		return true;
	}

	// cvc-minInclusive-valid
	protected boolean cvcMinInclusiveValid(Node node, String s, SimpleTypeDefinition std, Facet f) {
		FundamentalFacets ff = std.getFundamentalFacets();
		if (ff.isNumeric()) {
			// Passes when the value is not less than the limit, so a value equal to the limit is
			// accepted; non-numeric types are not checked.
			boolean r = !ff.less(ff.parse(s), ff.parse(f.getValue()));
			if (!r) {
				owner.con.errorCode(node, "cvc-minInclusive-valid", "Facet xs:minInclusive failed");
			}
			return r;
		}
		return true;
	}

	// cvc-model-group
	protected boolean cvcModelGroup(NodeList list, int start, int end, ModelGroup mg, Element node) {
		// cvc-model-group : if the local node is greedily mapped by <modelGroup, 1, 1> to the downward node sequence <S[start], ..., S[end-1]> ...
		return iterateGreedilyOneStep(list, start, end, mg, node) == end;
	}

	// cvc-particle
	protected boolean cvcParticle(NodeList list, int start, int end, Particle p, Element node) {
		Base term = p.getTerm();
		int minOccurs = p.getMinOccurs(), maxOccurs = p.getMaxOccurs();
		int tTerm = term.getTypeOfComponent();

		// cvc-particle.1 : Wildcards
		if (tTerm == 13) {
			// 1.1 It is ·minOccurs· times when it is divided up according to the wildcard constraints,
			//     it is ·maxOccurs· (which might be unbounded) times when it is divided up according to the wildcard constraints and each of the ·terms· validates the ·`S` item· with respect to the {wildcard}
			if (end-start < minOccurs) {
				owner.con.sicEltErrorCode(node, "cvc-particle.1.1", "minOccurs for wildcard is not adhered to");
				return false;
			}
			if (maxOccurs != Integer.MAX_VALUE && end-start > maxOccurs) {
				owner.con.sicEltErrorCode(node, "cvc-particle.1.2", "maxOccurs for wildcard is not adhered to");
				return false;
			}
			Wildcard w = (Wildcard)term;
			for (int i = start; i < end; i++) {
				boolean r = cvcWildcard(list.item(i), w);
				if (!r) {
					owner.con.sicEltErrorCode((Element)list.item(i), "cvc-particle.1.3", "Element not valid with respect to the wildcard associated with it");
					return false;
				}
			}
			return true;
		}
		// cvc-particle.2 : Element Declarations
		else if (tTerm == 5) {
			// 2.1 It is ·minOccurs· times when it is divided up according to the element declaration's {name} and {target namespace}, and it is ·maxOccurs· (which might be unbounded) times when it is divided up according to the element declaration's name and target namespace
			if (end-start < minOccurs) {
				owner.con.sicEltErrorCode(node, "cvc-particle.1.1", "minOccurs for wildcard is not adhered to");
				return false;
			}
			if (maxOccurs != Integer.MAX_VALUE && end-start > maxOccurs) {
				owner.con.sicEltErrorCode(node, "cvc-particle.1.2", "maxOccurs for wildcard is not adhered to");
				return false;
			}
			ElementDeclaration ed = (ElementDeclaration)term;
			String uri = ed.getTargetNamespace(), local = ed.getName();
			// 2.3 Each element information item in the ·part· must be ·valid· with respect to the element declaration as per Element Locally Valid (Element).
			for (int i = start; i < end; i++) {
				Element e = (Element)list.item(i);
				boolean r = cvcAssessElt(e, ed, false, null);
				if (!r) {
					owner.con.sicEltErrorCode(e, "cvc-particle.2.3", "Element not valid with respect to its declaration");
					return false;
				}
			}
			return true;
		}
		// cvc-particle.3 : Model Groups
		else if (tTerm == 7) {
			int r = iterateGreedily(list, start, end, p, node);
			// The particle must consume the whole range end to end; -1 or a shorter match fails.
			if (r != end) {
				owner.con.sicEltErrorCode(node, "cvc-particle.3", "Element child list not valid with respect to the particle associated with it (Check if minOccurs/maxOccurs or the order of elements");
				return false;
			}
			return true;
		}
		return true;
	}

	// Matches the particle's term against S[start..end-1] as many times as possible (at most maxOccurs times).
	// Returns the index from which matching needs to continue, or -1 if fewer than minOccurs occurrences matched
	private int iterateGreedily(NodeList list, int start, int end, Particle p, Element node) {
		int minOccurs = p.getMinOccurs(), maxOccurs = p.getMaxOccurs();
		int occurrences = 0;
		Base term = p.getTerm();
		while (true) {
			int r = iterateGreedilyOneStep(list, start, end, term, node);
			// If not possible, then this occurrence of the particle has not succeeded
			if (r == -1) {
				return (occurrences >= minOccurs) ? start : -1;
			}
			// A step that consumes nothing ends the loop, so a term that can match the empty
			// sequence cannot repeat forever; the position is returned even if fewer than
			// minOccurs occurrences were counted.
			if (r == start) return start;
			// The occurrence that pushes the count past maxOccurs is discarded by returning the
			// position before it. With maxOccurs 1 and children a a, the second a is left at index
			// 1 for the caller.
			if (++occurrences > maxOccurs) {
				return start;
			}
			start = r;
		}
	}

	// Returns -1 if term neither greedily maps the nodes in list to the group nor is the empty group;
	// if it does, it returns the index in list from which mapping needs to continue
	private int iterateGreedilyOneStep(NodeList list, int start, int end, Base term, Element node) {
		int tTerm = term.getTypeOfComponent();
		// Wildcards
		if (tTerm == 13) {
			// An empty range cannot supply the one node that a wildcard or element term needs.
			if (start == end) {
				return -1;
			}
			return cvcWildcard(list.item(start), (Wildcard)term) ? start+1 : -1;
		}
		// Element Declarations
		else if (tTerm == 5) {
			if (start == end) {
				return -1;
			}
			ElementDeclaration ed = (ElementDeclaration)term;
			String uri = ed.getTargetNamespace(), local = ed.getName();
			Node e = list.item(start);
			String eUri = e.getNamespaceURI();
			eUri = (eUri == null) ? "" : eUri;
			String eLocal = e.getLocalName();
			// Matching is by name and target namespace only; validation of the matched element is
			// left to cvcParticle. The element's missing namespace is compared as "", so the
			// declaration's target namespace must be non-null.
			if (local.equals(eLocal) && uri.equals(eUri)) {
				return start+1;
			}
			return -1;
		}
		// Model Groups
		else if (tTerm == 7) {
			ModelGroup mg = (ModelGroup)term;
			int stack0 = stack.size();
			mg.getParticles(stack);
			int stack1 = stack.size();
			int r; // returned index value, or -1
			// 3.1 The group is a particle with a {term} that is an all model group; 
			//     S may be divided up into minOccurs groups each of which match the particles in the {particles} of the all model group,
			//     if there are minOccurs particles in the {particles} of which the ·term· matches at least one node in S, 
			//     each of which minOccurs is 0 or 1, and the element declarations are uniquely identified.
			if ( mg.isCompositorAll() ) {

				// Caches each particle's declaration and names so the scan below avoids repeated
				// casts and stack lookups.
				int n = stack1 - stack0;
				boolean[] found = new boolean[n];
				ElementDeclaration[] eds = new ElementDeclaration[n];
				Particle[] particles = new Particle[n];
				String[] edUris = new String[n];
				String[] edLocals = new String[n];
				for (int i = 0; i < n; i++) { // cache the items on the stack for simple and faster access
					particles[i] = (Particle)stack.get(stack0+i);
					// Every particle of an all group is cast to an element declaration, so its
					// terms must all be element declarations.
					eds[i] = (ElementDeclaration)particles[i].getTerm();
					edUris[i] = eds[i].getTargetNamespace();
					edLocals[i] = eds[i].getName();
				}
				// Scans children in document order until one matches no declaration. A second
				// element matching an already found declaration also stops the scan, leaving it
				// for whatever follows the group.
				nodes:
				while (start < end) {
					Node currentNode = list.item(start);
					String currentUri = currentNode.getNamespaceURI();
					currentUri = (currentUri == null) ? "" : currentUri;
					String currentLocal = currentNode.getLocalName();
					boolean matched = false;
					for (int i = 0; i < n; i++) {
						if (currentUri.equals(edUris[i]) && currentLocal.equals(edLocals[i])) {
							if (found[i]) {
								break;
							}
							matched = true;
							found[i] = true;
							// Unlike choice and sequence, an all group validates each member here,
							// directly against its declaration, as soon as it is matched.
							if (!cvcElt((Element)currentNode, eds[i])) {
								r = -1;
								owner.con.sicEltErrorCode((Element)currentNode, "cvc-particle.3.3", "Element participates in an xs:all group and is invalid");
								break nodes;
							}
							break;
						}
					}
					if (!matched) {
						break;
					}
					start++;
				}
				r = start;
				for (int i = 0; i < n; i++) {
					// Any member with minOccurs above zero that was never seen makes the whole
					// group fail.
					if (!found[i] && particles[i].getMinOccurs() > 0) {
						r = -1;
						owner.con.sicEltErrorCode(node, "cvc-particle.3.3", "Element's children are not valid against an xs:all model group - some element declaration in the group has minOccurs = '1', but there is no corresponding element info item among the children");
						r = -1;
						break;
					}
				}

			}
			// 3.2 The group is a particle with a {term} that is a choice model group; S may be divided up into min(minOccurs) groups each of which match one of the particles .
			//     in the {particles} of the choice model group, if there are min(minOccurs) particles in the {particles} of the particle's term that match S and each of which minOccurs is 0 or 1;
			else if (mg.isCompositorChoice()) {
				r = -1;
				for (int i = stack0; i < stack1; i++) {
					int ri = iterateGreedily(list, start, end, (Particle)stack.get(i), node);
					// an alternative that matches nothing is taken only when no later one matches some nodes
					if (ri == start) {
						r = start;
					}
					else if (ri != -1) {
						r = cvcParticle(list, start, ri, (Particle)stack.get(i), node) ? ri : -1;
						break;
					}
				}
			}
			// 3.3 The group is a particle with a {term} that is a sequence model group; S may be divided up into minOccurs groups each of which match the sequence of the particles in the {particles} of the choice model group.
			//     ("in order", that is)
			else if (mg.isCompositorSequence()) {
				// Each particle is matched greedily from where the previous one stopped, with no
				// backtracking: an earlier particle keeps every node it took. The consumed range
				// is then fully validated by cvcParticle.
				r = start;
				for (int i = stack0; i < stack1; i++) {
					Particle particle = (Particle)stack.get(i);
					int r0 = r;
					r = iterateGreedily(list, r, end, particle, node);
					if (r == -1) {
						break;
					}
					if (!cvcParticle(list, r0, r, particle, node)) {
						r = -1;
						break;
					}
				}
			}
			else {
				r = -1; // should never happen
			}
			stack.setSize(stack0); // reuse the stack
			return r;
		}
		return -1;
	}

	// cvc-pattern-valid
	protected boolean cvcPatternValid(Node node, String s, SimpleTypeDefinition std, Facet f) {
		boolean r = getRegularExpression(f.getValue()).matches(s);
		if (!r) {
			owner.con.errorCode(node, "cvc-pattern-valid", "Value does not match its regular expression");
		}
		return r;
	}

	// cvc-resolve-instance
	protected Base cvcResolveInstance(String uri, String local, int t) {
		return owner.schema.getTopLevelComponent(uri, local, t);
	}

	// cvc-simple-type
	protected boolean cvcSimpleType(Node node, String s, SimpleTypeDefinition std) {
		boolean r = cvcDatatypeValid(node, s, std);
		if (!r) {
			owner.con.sicSTErrorCode(node, "cvc-simple-type", "Content not valid");
		}
		return r;
	}
	
	// cvc-type
	protected boolean cvcType(Element e, TypeDefinitionBase td) {
		// The type is reported before the null check, so a null type is reported too.
		owner.con.sicEltType(e, null, td, null);
		// 1 There must be a type definition
		if (td == null) {
			owner.con.sicEltErrorCode(e, "cvc-type.1", "Missing type definition");
			return false;
		}
		// 2 .1 If the type definition is a simple type definition, then the element information item must have no element information item ·children·.
		if (td.getTypeOfComponent() == 12) {
			// Any attribute besides the recognised schema-instance ones and "xml"-prefixed names
			// fails an element of simple type.
			if (hasSpecialAttributes(e)) {
				owner.con.sicEltErrorCode(e, "cvc-type.3.1.1", "Element is of a simple type, but has attributes");
				return false;
			}
			if (hasChildElements(e)) {
				owner.con.sicEltErrorCode(e, "cvc-type.3.1.2", "Element is of a simple type, but has child elements");
				return false;
			}
			// (.3) Additionally, the ·normalized value· of the element information item must ·match· the type definition's {value} as per String Valid
			boolean r = cvcDatatypeValid(e, getContentOf(e), (SimpleTypeDefinition)td);
			if (!r) {
				owner.con.sicEltErrorCode(e, "cvc-type.3.1.3", "Content not valid");
				return false;
			}
		}
		// 2.2 If the type definition is a complex type definition, then the element information item must be ·valid· with respect to the type definition as per Element Locally Valid (Complex Type).
		else {
			// 2 +The {abstract} of the type definition must be false
			ComplexTypeDefinition ct = (ComplexTypeDefinition)td;
			if (ct.isAbstract()) {
				owner.con.sicEltErrorCode(e, "cvc-type.2", "Cannot validate an element with respect to an abstract type");
				return false;
			}
			boolean r = cvcComplexType(e, ct);
			if (!r) {
				owner.con.sicEltErrorCode(e, "cvc-type.3.2", "Element not valid with respect to its complex type");
				return false;
			}
		}
		return true;
	}

	// cvc-wildcard
	protected boolean cvcWildcard(Node node, Wildcard w) {
		boolean r = cvcWildcardNamespace(node, node.getNamespaceURI(), w);
		if (!r) {
			return false;
		}
		// Process-contents modes are not acted on; only the namespace constraint decides the
		// match.
		if (w.isProcessContentsLax() || w.isProcessContentsStrict() || w.isProcessContentsSkip()) {
			// ignore for the time being
		}
		return true;
	}

	// cvc-wildcard-namespace
	protected boolean cvcWildcardNamespace(Node node, String uri, Wildcard w) {

		// cvc-wildcard-namespace 1 -- Any value is valid
		if (w.isNamespaceConstraintAny()) {
			return true;
		}

		// Elements and attributes in no namespace are compared as "", so the member list must hold
		// "" for them.
		uri = (uri == null) ? "" : uri;

		// cvc-wildcard-namespace 2.2 -- Not this one
		String neg = w.getNamespaceConstraintNegated();
		if (neg != null) {
			if (uri.equals(neg)) {
				owner.con.errorCode(node, "cvc-wildcard-namespace.2.2.2", "The namespace uri of this node is equal to the negated namespace constraint");
				return false;
			}
			// A negated constraint also rejects nodes in no namespace.
			if (uri.length() == 0) {
				owner.con.errorCode(node, "cvc-wildcard-namespace.2.2.3", "The presence of a negated namespace constraint disallows the null uri");
				return false;
			}
			return true;
		}

		// cvc-wildcard-namespace 2.3 -- Only this set of namespaces
		int stack0 = stack.size();
		w.getNamespaceConstraintMembers(stack);
		int stack1 = stack.size();
		boolean r = false;
		for (int i = stack0; i < stack1; i++) {
			if (uri.equals(stack.get(i))) {
				r = true;
				break;
			}
		}
		stack.setSize(stack0); // reuse the stack
		if (!r) {
			owner.con.errorCode(node, "cvc-wildcard-namespace.3", "The namespace uri of this node is not among the members of the namespace constraint");
		}
		return r;
	}

	private static boolean hasSpecialAttributes(Node element) {
		NamedNodeMap attrs = element.getAttributes();
		int nAttrs = attrs.getLength();
		for (int i = 0; i < nAttrs; i++) {
			// Returns true as soon as one attribute is neither a recognised schema-instance
			// attribute nor named with an "xml" prefix.
			if (!isSpecialAttribute(attrs.item(i)) && !attrs.item(i).getNodeName().startsWith("xml")) {
				return true;
			}
		}
		return false;
	}

	private static boolean isSpecialAttribute(Node attr) {
		String uri = attr.getNamespaceURI();
		uri = (uri == null) ? "" : uri;
		if (!"http://www.w3.org/2001/XMLSchema-instance".equals(uri)) {
			return false;
		}
		String local = attr.getLocalName();
		return (
			local.equals("type")
			|| local.equals("nil")
			|| local.equals("null")
			|| local.equals("schemaLocation")
			|| local.equals("noNamespaceSchemaLocation")
		);
	}

	private static boolean hasXsiNil(Node element) {
		NamedNodeMap attrs = element.getAttributes();
		int nAttrs = attrs.getLength();
		for (int i = 0; i < nAttrs; i++) {
			if (isXsiNil(attrs.item(i))) {
				return true;
			}
		}
		return false;
	}

	private static boolean isXsiNil(Node attr) {
		String uri = attr.getNamespaceURI();
		uri = (uri == null) ? "" : uri;
		if (!"http://www.w3.org/2001/XMLSchema-instance".equals(uri)) {
			return false;
		}
		String local = attr.getLocalName();
		// The older "null" name is accepted alongside "nil".
		return (local.equals("nil") || local.equals("null"));
	}

	private static boolean isNilled(Node element) {
		NamedNodeMap attrs = element.getAttributes();
		int nAttrs = attrs.getLength();
		for (int i = 0; i < nAttrs; i++) {
			if (isXsiNil(attrs.item(i))) {
				String v = attrs.item(i).getNodeValue();
				// Only the first xsi:nil or xsi:null attribute is read, and only the exact values
				// "1" and "true" count as nilled; surrounding whitespace is not trimmed.
				return (v.equals("1") || v.equals("true"));
			}
		}
		return false;
	}

	private static boolean hasChildElements(Node element) {
		NodeList children = element.getChildNodes();
		int nChildren = children.getLength();
		for (int i = 0; i < nChildren; i++) {
			if (children.item(i).getNodeType() == Node.ELEMENT_NODE) {
				return true;
			}
		}
		return false;
	}

	private static boolean hasChildElementsOrContent(Node element) {
		NodeList children = element.getChildNodes();
		int nChildren = children.getLength();
		for (int i = 0; i < nChildren; i++) {
			int nt = children.item(i).getNodeType();
			// Text and CDATA count as content even when whitespace-only; comments and processing
			// instructions do not.
			if (nt == Node.ELEMENT_NODE || nt == Node.TEXT_NODE || nt == Node.CDATA_SECTION_NODE) {
				return true;
			}
		}
		return false;
	}

	private static boolean hasNonWhitespaceContent(Node element) {
		NodeList children = element.getChildNodes();
		int nChildren = children.getLength();
		for (int i = 0; i < nChildren; i++) {
			int nt = children.item(i).getNodeType();
			if (nt == Node.TEXT_NODE || nt == Node.CDATA_SECTION_NODE) {
				String s = children.item(i).getNodeValue();
				for (int j = 0; j < s.length(); j++) {
					char ch = s.charAt(j);
					// Only space, line feed, carriage return and tab count as whitespace.
					if (ch != ' ' && ch != '\n' && ch != '\r' && ch != '\t') {
						return true;
					}
				}
			}
		}
		return false;
	}

	private RegularExpression getRegularExpression(String pattern) {
		// Compiled expressions are cached per pattern string for this instance, so each distinct
		// pattern is compiled once.
		RegularExpression re = (RegularExpression)regularExpressions.get(pattern);
		if (re == null) {
			re = new RegularExpression(pattern);
			regularExpressions.put(pattern, re);
		}
		return re;
	}

	private String getContentOf(Element e) {
		NodeList children = e.getChildNodes();
		StringBuffer b = new StringBuffer();
		int nChildren = children.getLength();
		for (int i = 0; i < nChildren; i++) {
			int nt = children.item(i).getNodeType();
			// Only direct text and CDATA children are joined, in order and without normalization;
			// text inside child elements is not included.
			if (nt == Node.CDATA_SECTION_NODE || nt == Node.TEXT_NODE) {
				b.append(children.item(i).getNodeValue());
			}
		}
		return b.toString();
	}

	private static String toXPath(Node node) {
		return DOM.toXPath(node);
	}

	private static String toXPath(NodeList l, int i0, int i1) {
		// Formats the range as "{ p1 p2 }", one path per node.
		StringBuffer b = new StringBuffer("{ ");
		for (int i = i0; i < i1; i++) {
			b.append(toXPath(l.item(i))).append(' ');
		}
		return b.append("}").toString();
	}

} // class ValidationRules

/*
 * Tests attribute validation: required, prohibited and fixed attributes, typed values, undeclared
 * names and anyAttribute wildcards. The first two tests load one schema and validate instances,
 * which gives a boolean result. The last test builds VAnyAttribute objects directly, intersects
 * them, and treats a thrown SchemaValidationException as a rejection.
 */
package com.zalmefen.lib.schema.validation;

import static com.zalmefen.lib.schema.validation.Schemas.valid;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.w3c.dom.Attr;

/** Attribute declarations, groups and wildcards. */
public class AttributeTest {

    /**
     * r takes group g's required req and its ##other wildcard, plus its own ##local urn:a
     * wildcard. Without a targetNamespace, ##other excludes unqualified attributes.
     */
    private static final String SCHEMA = "<xs:attributeGroup name='g'><xs:attribute name='req' use='required'/>"
        + "<xs:anyAttribute namespace='##other'/></xs:attributeGroup>"
        + "<xs:element name='r'><xs:complexType><xs:attribute name='no' use='prohibited'/>"
        + "<xs:attribute name='fx' type='xs:int' fixed='1'/><xs:attributeGroup ref='g'/>"
        + "<xs:anyAttribute namespace='##local urn:a'/></xs:complexType></xs:element>"
        + "<xs:element name='s'><xs:complexType><xs:attribute name='n' type='xs:int'/></xs:complexType></xs:element>";

    @Test
    public void declarations() throws Exception {
        SchemaValidator v = Schemas.load(SCHEMA);
        // req may be empty but must be present, and fx must equal its fixed value 1.
        assertTrue(valid(v, "<r req='' fx='1'/>"));
        assertFalse(valid(v, "<r/>"));
        assertFalse(valid(v, "<r req='' no=''/>"));
        assertFalse(valid(v, "<r req='' fx='2'/>"));
        assertTrue(valid(v, "<s n='4'/>"));
        assertFalse(valid(v, "<s n='z'/>"));
        assertFalse(valid(v, "<s m='4'/>"));
        // The xsi:type attribute is accepted on s even though s declares no such attribute.
        assertTrue(valid(v, "<s xmlns:q='urn:q' xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance' xsi:type='x'/>"));
    }

    // the own wildcard and the group's must both accept
    @Test
    public void wildcards() throws Exception {
        SchemaValidator v = Schemas.load(SCHEMA);
        // urn:a passes both wildcards. urn:c fails r's own list, and an unqualified x fails the
        // group's ##other.
        assertTrue(valid(v, "<r req='' xmlns:a='urn:a' a:x=''/>"));
        assertFalse(valid(v, "<r req='' xmlns:c='urn:c' c:x=''/>"));
        assertFalse(valid(v, "<r req='' x=''/>"));
    }

    // a list wildcard intersected with another list, and with '##other' second
    @Test
    public void intersection() throws Exception {
        Attr b = Schemas.parse("<r xmlns:b='urn:b' b:x=''/>").getDocumentElement().getAttributeNodeNS("urn:b", "x");
        VAnyAttribute list = new VAnyAttribute().init("urn:a urn:b", null);
        // {urn:a, urn:b} intersected with {urn:b, urn:c} leaves urn:b, so validate must return
        // normally.
        VAnyAttribute.intersection(list, new VAnyAttribute().init("urn:b urn:c", null)).validate(b);
        VAnyAttribute.intersection(list, new VAnyAttribute().init("##other", null)).validate(b);

        // the result keeps the schema context: it reads '##targetNamespace' and reports a rejection
        SchemaValidator v = Schemas.load(" targetNamespace='urn:b'>");
        VAnyAttribute t = new VAnyAttribute();
        // The context links t to the schema whose target is urn:b, so ##targetNamespace resolves
        // to urn:b.
        t.setContext(v, v.getSchemaWithTarget("urn:b", null), null, null);
        t.init("##targetNamespace", null);
        VAnyAttribute.intersection(new VAnyAttribute().init("##any", null), t).validate(b);
        try {
            // urn:b intersected with urn:c is empty, so b:x must be rejected.
            VAnyAttribute.intersection(t, new VAnyAttribute().init("urn:c", null)).validate(b);
            fail();
        } catch(SchemaValidationException e) {
        }
    }
}

/*
 * Loads small schema bodies through Xsd.load, which takes the extra schema attributes and the
 * body, and checks how the loader resolves references and builds components. The cases cover a
 * type declared before its base, unknown types, key and keyref, group and attribute group refs,
 * extension and restriction of complex and simple content, #all for final and block, target
 * namespaces and element form, prohibited attribute uses, mixed content and the default type of an
 * untyped attribute. Several checks read package-private fields such as particles, term and
 * contentTypeContentModel directly, so they depend on how those components store their parts.
 */
package com.zalmefen.lib.schema.components.impl0;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.zalmefen.lib.schema.components.AttributeUse;
import com.zalmefen.lib.schema.components.Facet;
import com.zalmefen.lib.schema.components.SchemaComponentException;

import java.util.Vector;

import org.junit.Test;

/* Ref resolution, complex types and the loading rules. */
public class LoaderRulesTest {
    private static SchemaImpl load(String body) throws Exception {
        // No extra attributes means no target namespace, which is why lookups here use the empty
        // namespace.
        return Xsd.load("", body);
    }

    private static Object type(SchemaImpl s, String name) {
        return s.getTopLevelTypeDefinition("", name);
    }

    private static String attributeNames(ComplexTypeDefinitionImpl t) {
        // Joins the declaration names of the type's attribute uses, in the order getAttributeUses
        // returns them, with one space between; trim drops the last space, and a type with none
        // gives the empty string.
        Vector v = new Vector();
        t.getAttributeUses(v);
        String r = "";
        for (int i = 0; i < v.size(); i++) {
            r += ((AttributeUse) v.get(i)).getAttributeDeclaration().getName() + " ";
        }
        return r.trim();
    }

    @Test
    public void typeDeclaredBeforeItsBaseGetsTheBaseFacets() throws Exception {
        // Small names Qty as base before Qty is declared, so the loader must resolve a forward
        // reference.
        SchemaImpl s = load("<xs:simpleType name='Small'><xs:restriction base='Qty'/></xs:simpleType>"
            + "<xs:simpleType name='Qty'><xs:restriction base='xs:int'><xs:maxInclusive value='9'/>"
            + "</xs:restriction></xs:simpleType>");
        SimpleTypeDefinitionImpl small = (SimpleTypeDefinitionImpl) type(s, "Small");
        Vector v = new Vector();
        small.getFacets(v);
        // Small's only facet is the maxInclusive it gets from Qty; it declares none of its own.
        assertEquals("maxInclusive", ((Facet) v.get(0)).getName());
        assertEquals(1, v.size());
        // 2147483648 is one past the int range, so null shows that int's range reached Small
        // through Qty.
        assertNull(small.getFundamentalFacets().parse("2147483648"));
    }

    @Test(expected = SchemaComponentException.class)
    public void unknownTypeThrows() throws Exception {
        // A type name that matches no declaration must throw instead of leaving the element
        // untyped.
        load("<xs:element name='r' type='nope'/>");
    }

    @Test
    public void keyrefLoadsAndGroupRefTermIsTheModelGroup() throws Exception {
        // The key and keyref must load without error inside the element, and the group ref sits
        // inside a sequence.
        SchemaImpl s = load("<xs:element name='r'><xs:complexType><xs:sequence><xs:group ref='G'/></xs:sequence>"
            + "</xs:complexType><xs:key name='k'><xs:selector xpath='a'/><xs:field xpath='.'/></xs:key>"
            + "<xs:keyref name='kr' refer='k'><xs:selector xpath='a'/><xs:field xpath='.'/></xs:keyref></xs:element>"
            + "<xs:group name='G'><xs:sequence><xs:element name='a'/></xs:sequence></xs:group>");
        ComplexTypeDefinitionImpl t = (ComplexTypeDefinitionImpl) s.getTopLevelElementDeclaration("", "r").getTypeDefinition();
        // From the type's content particle to its sequence, then to the first particle, which is
        // the one made from the group ref; its term must be the group's model group itself.
        ParticleImpl groupRef = (ParticleImpl) ((ModelGroupImpl) ((ParticleImpl) t.contentTypeContentModel).term).particles.get(0);
        assertEquals(7, groupRef.getTerm().getTypeOfComponent());
    }

    @Test
    public void extensionContentIsBaseThenOwn() throws Exception {
        SchemaImpl s = load("<xs:complexType name='B'><xs:sequence><xs:element name='a'/></xs:sequence></xs:complexType>"
            + "<xs:complexType name='E'><xs:complexContent><xs:extension base='B'><xs:sequence>"
            + "<xs:element name='b'/></xs:sequence></xs:extension></xs:complexContent></xs:complexType>");
        // The extension builds a sequence whose first particle is the same object as B's content
        // model, and whose second is E's own sequence, two in all.
        ParticleImpl p = (ParticleImpl) ((ComplexTypeDefinitionImpl) type(s, "E")).getContentTypeContentModel();
        ModelGroupImpl g = (ModelGroupImpl) p.getTerm();
        assertTrue(g.isCompositorSequence());
        assertSame(((ComplexTypeDefinitionImpl) type(s, "B")).getContentTypeContentModel(), g.particles.get(0));
        assertEquals(2, g.particles.size());
    }

    @Test
    public void simpleContentRestrictionWithInlineTypeHasItsBase() throws Exception {
        // R restricts B and gives its content an inline simple type; its base must still be B, and
        // B's attribute a must be inherited.
        SchemaImpl s = load("<xs:complexType name='B'><xs:simpleContent><xs:extension base='xs:string'>"
            + "<xs:attribute name='a'/></xs:extension></xs:simpleContent></xs:complexType>"
            + "<xs:complexType name='R'><xs:simpleContent><xs:restriction base='B'><xs:simpleType>"
            + "<xs:restriction base='xs:string'/></xs:simpleType></xs:restriction></xs:simpleContent></xs:complexType>");
        ComplexTypeDefinitionImpl r = (ComplexTypeDefinitionImpl) type(s, "R");
        assertSame(type(s, "B"), r.getBaseTypeDefinition());
        assertEquals("a", attributeNames(r));
    }

    @Test
    public void allTokenSetsFinalAndBlock() throws Exception {
        // #all in finalDefault and blockDefault must apply to D, which has no final or block
        // attribute of its own, just as the explicit #all does on T.
        SchemaImpl s = Xsd.load("finalDefault='#all' blockDefault='#all'", "<xs:complexType name='D'/>"
            + "<xs:complexType name='T' final='#all' block='#all'/>"
            + "<xs:simpleType name='S' final='#all'><xs:restriction base='xs:int'/></xs:simpleType>");
        for (String name : new String[] { "D", "T" }) {
            ComplexTypeDefinitionImpl t = (ComplexTypeDefinitionImpl) s.getTopLevelTypeDefinition("", name);
            assertTrue(t.isFinalExtension && t.isFinalRestriction);
            assertTrue(t.isProhibitedSubstitutionExtension && t.isProhibitedSubstitutionRestriction);
        }
        SimpleTypeDefinitionImpl t = (SimpleTypeDefinitionImpl) type(s, "S");
        // For a simple type, final #all sets all three flags: list, union and restriction.
        assertTrue(t.isFinalList() && t.isFinalUnion() && t.isFinalRestriction());
    }

    @Test
    public void attributeGroupRefAddsItsUses() throws Exception {
        SchemaImpl s = load("<xs:attributeGroup name='G'><xs:attribute name='a'/><xs:attribute name='b'/>"
            + "</xs:attributeGroup><xs:complexType name='T'><xs:attribute name='c'/>"
            + "<xs:attributeGroup ref='G'/></xs:complexType>");
        // The local attribute c comes first, then a and b from group G in the order declared.
        assertEquals("c a b", attributeNames((ComplexTypeDefinitionImpl) type(s, "T")));
    }

    @Test
    public void simpleContentExtensionOfDecimal() throws Exception {
        // Extending xs:decimal with an attribute must keep the built-in decimal itself as the
        // content's simple type.
        SchemaImpl s = load("<xs:complexType name='Price'><xs:simpleContent><xs:extension base='xs:decimal'>"
            + "<xs:attribute name='cur'/></xs:extension></xs:simpleContent></xs:complexType>");
        assertSame(s.getTopLevelTypeDefinition(Xsd.XS, "decimal"),
            ((ComplexTypeDefinitionImpl) type(s, "Price")).getContentTypeSimpleTypeDefinition());
    }

    @Test
    public void restrictionOfNMTOKENS() throws Exception {
        SchemaImpl s = load("<xs:simpleType name='L'><xs:restriction base='xs:NMTOKENS'>"
            + "<xs:maxLength value='3'/></xs:restriction></xs:simpleType>");
        // A restriction of a list type such as NMTOKENS stays a list.
        assertTrue(((SimpleTypeDefinitionImpl) type(s, "L")).isVarietyList());
    }

    @Test
    public void notationInTargetNamespace() throws Exception {
        // A top-level notation is registered under the schema's target namespace.
        SchemaImpl s = Xsd.load("targetNamespace='urn:t'", "<xs:notation name='gif' public='image/gif'/>");
        assertNotNull(s.getTopLevelNotationDeclaration("urn:t", "gif"));
    }

    @Test
    public void inlineItemListHasAnySimpleTypeBase() throws Exception {
        SchemaImpl s = load("<xs:simpleType name='L'><xs:list><xs:simpleType><xs:restriction base='xs:string'>"
            + "<xs:maxLength value='1'/></xs:restriction></xs:simpleType></xs:list></xs:simpleType>"
            + "<xs:simpleType name='U'><xs:union><xs:simpleType><xs:restriction base='xs:int'/></xs:simpleType>"
            + "</xs:union></xs:simpleType>");
        // A list whose item type is inline has anySimpleType as its base, and a union with an
        // inline member must still get fundamental facets.
        assertSame(s.getSimpleURTypeDefinition(), ((SimpleTypeDefinitionImpl) type(s, "L")).getBaseTypeDefinition());
        assertNotNull(((SimpleTypeDefinitionImpl) type(s, "U")).getFundamentalFacets());
    }

    @Test
    public void topLevelDeclarationsInTargetNamespace() throws Exception {
        // elementFormDefault='unqualified' does not stop top-level attribute and element
        // declarations from taking the target namespace.
        SchemaImpl s = Xsd.load("targetNamespace='urn:t' elementFormDefault='unqualified'",
            "<xs:attribute name='lang'/><xs:element name='r'><xs:complexType>"
            + "<xs:attribute ref='t:lang'/></xs:complexType></xs:element>");
        assertNotNull(s.getTopLevelAttributeDeclaration("urn:t", "lang"));
        assertNotNull(s.getTopLevelElementDeclaration("urn:t", "r"));
    }

    @Test
    public void localElementIsUnqualifiedWithoutElementFormDefault() throws Exception {
        SchemaImpl s = Xsd.load("targetNamespace='urn:t'",
            "<xs:complexType name='T'><xs:sequence><xs:element name='a'/><xs:element name='b' form='qualified'/></xs:sequence></xs:complexType>");
        ParticleImpl p = (ParticleImpl) ((ComplexTypeDefinitionImpl) s.getTopLevelTypeDefinition("urn:t", "T")).getContentTypeContentModel();
        ParticleImpl a = (ParticleImpl) ((ModelGroupImpl) p.getTerm()).particles.get(0);
        // Without elementFormDefault the local element a is unqualified, so its namespace is
        // empty, while form='qualified' puts b into urn:t.
        assertEquals("", ((ElementDeclarationImpl) a.getTerm()).getTargetNamespace());
        ParticleImpl b = (ParticleImpl) ((ModelGroupImpl) p.getTerm()).particles.get(1);
        assertEquals("urn:t", ((ElementDeclarationImpl) b.getTerm()).getTargetNamespace());
    }

    @Test
    public void prohibitedUseIsNotInherited() throws Exception {
        SchemaImpl s = Xsd.load("targetNamespace='urn:t'", "<xs:complexType name='B'>"
            + "<xs:attribute name='a' use='required'/><xs:attribute name='b'/></xs:complexType>"
            + "<xs:complexType name='R'><xs:complexContent><xs:restriction base='t:B'>"
            + "<xs:attribute name='a' use='prohibited'/></xs:restriction></xs:complexContent></xs:complexType>");
        // use='prohibited' in the restriction removes a from R's uses, even though B requires it;
        // b is inherited unchanged.
        assertEquals("b", attributeNames((ComplexTypeDefinitionImpl) s.getTopLevelTypeDefinition("urn:t", "R")));
    }

    @Test
    public void mixedOnComplexTypeAndOnComplexContent() throws Exception {
        // mixed='true' on the complex type and mixed='1' on complexContent must both make the type
        // mixed.
        SchemaImpl s = load("<xs:complexType name='M' mixed='true'><xs:sequence/></xs:complexType>"
            + "<xs:complexType name='N'><xs:complexContent mixed='1'><xs:extension base='M'/>"
            + "</xs:complexContent></xs:complexType>");
        assertTrue(((ComplexTypeDefinitionImpl) type(s, "M")).isMixed());
        assertTrue(((ComplexTypeDefinitionImpl) type(s, "N")).isMixed());
    }

    @Test
    public void untypedAttributeIsAnySimpleType() throws Exception {
        SchemaImpl s = load("<xs:attribute name='v'/>");
        // An attribute declared without a type gets anySimpleType.
        assertSame(s.getSimpleURTypeDefinition(), s.getTopLevelAttributeDeclaration("", "v").getTypeDefinition());
    }
}

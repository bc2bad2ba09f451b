/*
 * Tests how SchemaValidator.load builds its tree. It rejects a root outside the schema namespace,
 * an unknown component and an unresolved base type. It accepts annotations and identity
 * constraints, resolves include and import from files in a temporary folder, and throws when an
 * included file is missing.
 */
package com.zalmefen.lib.schema.validation;

import static com.zalmefen.lib.schema.validation.Schemas.XS;
import static com.zalmefen.lib.schema.validation.Schemas.loads;
import static com.zalmefen.lib.schema.validation.Schemas.valid;
import static com.zalmefen.lib.schema.validation.Schemas.write;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Building the tree: errors, skipped components, include and import. */
public class LoadTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void errors() throws Exception {
        try {
            // A schema element in no namespace must throw instead of loading.
            new SchemaValidator().load(Schemas.parse("<schema/>"));
            fail();
        } catch(SchemaValidationException e) {
        }
        // An unknown schema element or an unresolved base type makes loads return false.
        assertFalse(loads("<xs:foo/>"));
        assertFalse(loads("<xs:simpleType name='t'><xs:restriction base='nope'/></xs:simpleType>"));
        // Annotations and key constraints are accepted without breaking the load.
        assertTrue(loads("<xs:annotation><xs:documentation>d</xs:documentation></xs:annotation>"
            + "<xs:element name='r'><xs:key name='k'><xs:selector xpath='.'/><xs:field xpath='@id'/></xs:key></xs:element>"));
    }

    @Test
    public void includeAndImport() throws Exception {
        File dir = tmp.getRoot();
        // XS opens the schema element, so each file's text goes on from the tag's remaining
        // attributes.
        write(dir, "inc.xsd", XS + "><xs:simpleType name='yt'><xs:restriction base='xs:string'>"
            + "<xs:enumeration value='1'/></xs:restriction></xs:simpleType></xs:schema>");
        write(dir, "imp.xsd", XS + " targetNamespace='urn:i'><xs:element name='x' type='xs:int'/></xs:schema>");
        // main includes yt's file with no namespace and imports x's file under urn:i.
        File main = write(dir, "main.xsd", XS + " xmlns:i='urn:i'><xs:include schemaLocation='inc.xsd'/>"
            + "<xs:import namespace='urn:i' schemaLocation='imp.xsd'/><xs:element name='r'><xs:complexType><xs:sequence>"
            + "<xs:element ref='i:x'/><xs:element name='y' type='yt'/></xs:sequence></xs:complexType></xs:element></xs:schema>");

        SchemaValidator v = new SchemaValidator();
        v.load(Schemas.parse(main));
        assertTrue(valid(v, "<r xmlns:i='urn:i'><i:x>5</i:x><y>1</y></r>"));
        // y must be "1", the only value yt's enumeration allows, and i:x must be an int.
        assertFalse(valid(v, "<r xmlns:i='urn:i'><i:x>5</i:x><y>2</y></r>"));
        assertFalse(valid(v, "<r xmlns:i='urn:i'><i:x>z</i:x><y>1</y></r>"));

        // a schema parsed from a stream has no document URI
        v.load(Schemas.parse(XS + "><xs:include schemaLocation='" + new File(dir, "inc.xsd").toURI() + "'/>"
            + "<xs:element name='y' type='yt'/></xs:schema>"));
        assertTrue(valid(v, "<y>1</y>"));

        File missing = write(dir, "m.xsd", XS + "><xs:include schemaLocation='none.xsd'/></xs:schema>");
        try {
            // Loading must fail because none.xsd does not exist in the folder.
            v.load(Schemas.parse(missing));
            fail();
        } catch(SchemaValidationException e) {
        }
    }
}

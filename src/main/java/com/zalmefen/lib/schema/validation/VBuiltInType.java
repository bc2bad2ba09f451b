/*
 * Builds a name-keyed table of validators for the XML Schema built-in simple types. Each entry
 * hands the value check to the Xerces datatype validator fetched under the same name. All entries
 * built by one createHashtable call share one ValidationState. validate reports a rejected value
 * through err and returns normally, so checking carries on after a bad value.
 */
package com.zalmefen.lib.schema.validation;

import java.util.Hashtable;

import org.apache.xerces.impl.dv.InvalidDatatypeValueException;
import org.apache.xerces.impl.dv.SchemaDVFactory;
import org.apache.xerces.impl.dv.XSSimpleType;
import org.apache.xerces.impl.validation.ValidationState;
import org.apache.xerces.util.NamespaceSupport;

/**
 * Represents a built-in simple type of XML Schema.
 * Values are checked by the Xerces datatype validator of the same name.
 */
final class VBuiltInType extends VSimpleType {

    /**
     * Each string is both the key in the table and the name handed to getBuiltInType, so an entry
     * here must be spelled as Xerces spells that built-in type.
     */
    private static final String[] NAMES = {
        "anySimpleType",
        "string", "boolean", "decimal", "float", "double", "duration", "dateTime", "time", "date",
        "gYearMonth", "gYear", "gMonthDay", "gDay", "gMonth", "hexBinary", "base64Binary", "anyURI",
        "QName", "NOTATION",
        "normalizedString", "token", "language", "NMTOKEN", "NMTOKENS", "Name", "NCName", "ID", "IDREF",
        "IDREFS", "ENTITY", "ENTITIES", "integer", "nonPositiveInteger", "negativeInteger", "long", "int",
        "short", "byte", "nonNegativeInteger", "unsignedLong", "unsignedInt", "unsignedShort",
        "unsignedByte", "positiveInteger",
    };

    private XSSimpleType dv;
    private ValidationState context;

    private VBuiltInType(SchemaValidator sv, String name, ValidationState context) {
        setContext(sv, null, null, null);
        init(name, null);
        this.dv = SchemaDVFactory.getInstance().getBuiltInType(name);
        this.context = context;
    }

    // name -> VBuiltInType; runs before the validator has its psvi handler
    static Hashtable createHashtable(SchemaValidator sv) {
        // no ID/IDREF/ENTITY bookkeeping; prefixes of the instance are unknown here
        ValidationState context = new ValidationState();
        context.setExtraChecking(false);
        // getURI returns "" where the base lookup gives null, so a prefixed value never meets a
        // null namespace URI.
        context.setNamespaceSupport(new NamespaceSupport() {
            public String getURI(String prefix) {
                String uri = super.getURI(prefix);
                return uri == null ? "" : uri;
            }
        });

        Hashtable r = new Hashtable();
        for(int i=0; i<NAMES.length; i++)
            r.put(NAMES[i], new VBuiltInType(sv, NAMES[i], context));
        return r;
    }

    protected void addChild(VBase c) {
        err("", "Built-in types cannot have children.");
    }

    public void prepare() {
    }

    protected void validate(String s) {
        try {
            // A rejected value becomes an error with code cvc-datatype-valid and the Xerces
            // message; the exception does not propagate further.
            dv.validate(s, context, null);
        } catch(InvalidDatatypeValueException e) {
            err("cvc-datatype-valid", e.getMessage());
        }
    }
}

/*
 * Holds one facet of a simple type. Its name maps to a code from 101 to 114 by matching
 * VBase.getNameOfComponent, and getType returns that code. validate(String) checks a value against
 * the facet's value text. Codes 101 to 103 compare lengths with the value parsed as a long, 104
 * compiles the value as a RegularExpression, and 105 tests equality. Codes 107 to 110 compare as
 * BigDecimal, and the other listed codes accept any content.
 */
package com.zalmefen.lib.schema.validation;

import java.math.BigDecimal;

import com.zalmefen.lib.schema.regular.RegularExpression;

final
public class VFacet extends VBase {

    private String  nameOfFacet;
    private int     typeOfFacet;
    private String  value;
    private long    numericValue;

    protected VFacet() {
    }

    /**
     * A non-integer value leaves numericValue unchanged, because the exception is swallowed. For
     * example, '5' gives 5, while '5.0' leaves 0 on a new facet.
     */
    protected VFacet init(String nameOfFacet, String value) {
        this.nameOfFacet = nameOfFacet;
        this.typeOfFacet = nameOfFacetToTypeOfFacet(nameOfFacet);
        this.value = value;
        if( value==null )
            err("","Value attribute required for a facet.");

        // numeric form of the value, if it is a number
        try { numericValue = Long.parseLong(value); }
        catch( Exception e1 ) { }

        return this;
    }

    protected void addChild(VBase child) {
        err("", "Facets cannot have children.");
    }

    public void prepare() {
    }

    protected int getType() {
        return typeOfFacet;
    }

    private int nameOfFacetToTypeOfFacet(String s) {
        // An unknown name yields -1, which getType returns and validate sends to its default
        // branch.
        for( int i=101; i<115; i++)
            if( s.equals(VBase.getNameOfComponent(i)))
                return i;
        return -1;
    }

    // checks the given content against this facet
    protected boolean validate( String content ) {
        switch( typeOfFacet ) {
        case 101:
            // Length counts UTF-16 chars. For example, with value 3, 'abc' passes and 'ab' fails.
            return content.length()==numericValue;

        case 102:
            return content.length()>=numericValue;

        case 103:
            return content.length()<=numericValue;

        case 104:
            // The pattern is compiled again on every call.
            return new RegularExpression(value).matches(content);

        case 105:
            return content.equals(value);

        case 106:
            return true;

        case 107:
            // Code 107 passes when content is at most the value, so value 10 accepts '10' and
            // rejects '10.5'. Code 108 means at least, 109 strictly below and 110 strictly above.
            return decimal(content).compareTo(decimal(value))<=0;

        case 108:
            return decimal(content).compareTo(decimal(value))>=0;

        case 109:
            return decimal(content).compareTo(decimal(value))<0;

        case 110:
            return decimal(content).compareTo(decimal(value))>0;

        case 111:
            return true;

        case 112:
            return true;

        case 113:
            return true;

        case 114:
            return true;

        case 115:
            return true;

        default:
            err("","");
        }
            return true;
    }

    // range facets compare decimals; a value that is no number fails
    private BigDecimal decimal(String s) {
        // Whitespace around the text is trimmed first, so ' 7 ' reads as 7.
        try { return new BigDecimal(s.trim()); }
        catch( NumberFormatException e ) { err("", "'"+s+"' is not a number."); }
        return null;
    }

    protected String getValue() { return value; }

    protected boolean isFacet() {
        return true;
    }

}

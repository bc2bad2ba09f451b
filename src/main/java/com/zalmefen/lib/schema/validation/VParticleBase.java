package com.zalmefen.lib.schema.validation;

import org.w3c.dom.Element;

// base for particles that carry minOccurs and maxOccurs
abstract
public class VParticleBase extends VBase {
    private int minOccurs, maxOccurs;

    protected VParticleBase() {
    }

    protected abstract boolean isAcceptable(String uri, String local);

    protected abstract boolean isEmptiable();

    // validates one occurrence of this particle, advancing
    // the iterator over the elements it consumes.
    protected abstract void validateOnce(ElementIterator it);

    protected void clear() {
        super.clear();
        // Both limits default to 1 after clear.
        minOccurs = maxOccurs = 1;
    }

    protected void setMinAndMaxOccurs(String sMin, String sMax) {
        if( sMin!=null ) {
            try {
                minOccurs = Integer.parseInt(sMin);
            }
            catch( NumberFormatException e ) {
                err("", "'minOccurs' must be a number: '"+sMin+"'.");
            }
        } else
            minOccurs = 1;

        if( sMax!=null ) {
            // unbounded maps to Integer.MAX_VALUE, so the occurs loop in validate is then bounded
            // only by the input.
            if( sMax.equals("unbounded") )
                maxOccurs = Integer.MAX_VALUE;
            else {
                try {
                    maxOccurs = Integer.parseInt(sMax);
                }
                catch( NumberFormatException e ) {
                    err("", "'maxOccurs' must be either 'unbounded' or a number: '"+sMax+"'.");
                }
            }
        } else
            maxOccurs = 1;

        // Consistency Check. 
        if( minOccurs<0 )
            throw new SchemaValidationException("minOccurs must be nonNegative. It is "+minOccurs);
        // maxOccurs 0 is rejected, so every particle can occur at least once.
        if( maxOccurs<=0 )
            throw new SchemaValidationException("maxOccurs must be positive. It is "+maxOccurs);
        // For example, minOccurs 2 with maxOccurs 1 fails here.
        if( minOccurs>maxOccurs )
            throw new SchemaValidationException("minOccurs must be less than or equal to maxOccurs. minOccurs is "+minOccurs+", maxOccurs is "+maxOccurs);
    }

    protected int getMinOccurs() {
        return minOccurs;
    }

    protected int getMaxOccurs() {
        return maxOccurs;
    }

    final
    protected void validate( ElementIterator it ) {
        
        // If iterator is empty from the beginning
        // and I am emptiable, then obviously I have nothing
        // to do.
        if( !it.hasNext() && isEmptiable() )
            return; // exit this method
        
        // Counts occurrences, stopping at maxOccurs, at the end of input or at the first element
        // not accepted.
        int occurs=0;
        for( ; it.hasNext() && occurs<maxOccurs; occurs++ ) {

            // stop at the first element this particle
            // does not accept.
            Element e = it.current();
            String uri = e.getNamespaceURI();
            String local = e.getLocalName();
            // Elements without a namespace report null; using "" lets isAcceptable compare with
            // equals.
            if( uri==null ) uri = "";
            if( !isAcceptable(uri,local) )
                break;

            // validate one occurrence
            validateOnce(it);
            // nothing consumed: further passes would be the same
            if( it.hasNext() && it.current()==e ) {
                // A pass that consumed nothing would repeat forever, so it counts as a full match.
                // With minOccurs 3, an empty occurrence still passes the minOccurs check.
                occurs = maxOccurs;
                break;
            }

        }
        if( occurs<minOccurs )
            err("", "minOccurs="+minOccurs+", occurs="+occurs);

        if( occurs>maxOccurs )
            err("", "maxOccurs="+maxOccurs+", occurs="+occurs);
    }
    final
    protected void validate( ElementIterator it, Element loggingHelper ) {
        // The element is ignored; this form only matches the signature the content types use.
        validate(it);
    }
}

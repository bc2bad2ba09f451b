package com.zalmefen.lib.schema.validation;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class VSimpleType extends VTypeBase implements Named {
    
    private String name;
    private boolean finalList;
    private boolean finalUnion;
    private boolean finalRestriction;
    
    private VBase content;
    
    /**
     * The order here fixes the flag indexes read in init: 0 list, 1 union, 2 restriction.
     */
    protected String FINAL_ITEMS[] = new String[] { "list", "union", "restriction" };
    
    protected VSimpleType() {
    }

    /**
     * clear() runs first, then the final attribute is parsed against FINAL_ITEMS. parseList must
     * return at least three flags.
     */
    protected final VSimpleType init(String name, String sFinal) {
        clear();
        this.name = name;
        boolean[] flags = parseList(sFinal, FINAL_ITEMS, null, "#all", "final");
        finalList = flags[0];
        finalUnion = flags[1];
        finalRestriction = flags[2];
        return this;
    }
    
    protected final void clear() {
        super.clear();
        name = null;
        content = null;
    }

    
    
    /**
     * At most one of list (17), union (18) or restriction (19) may be added. A second one, or any
     * other code, is reported through err.
     */
    protected void addChild(VBase c) {
        int tc = c.getType();
        switch(tc) {
          case 17: // list
          case 18: // union
          case 19: // restriction
            if(content != null) {
                err("", "");
            }
            content = c;
            break;
          default:
            err("", "");
        }
    }

    
    
    public void prepare() {
        // Reports a missing list/union/restriction through err. If err returns, the next line
        // throws NullPointerException.
        if(content == null) err("", "");
        content.prepare();
    }
    
    
    
    protected final int getType() {
        return 16;
    }


    
    public String getName() { return name; }
    
    
    /**
     * Validates an element.
     */
    protected final void validate(Element e) {
        // An element with a simple type cannot have element children
        for(Node i=e.getFirstChild(); i!=null; i=i.getNextSibling()) {
            // Only element children are rejected. Text and other node kinds are allowed and end up
            // in the concatenated string.
            if(i.getNodeType() == Node.ELEMENT_NODE)
                err("", "Elements with simple types cannot have children", e);
        }
        // Validate its content
        validate(VBase.getConcatenatedContent(e));
    }
    
    
    
    /**
     * Validates an element content.
     * An element with simple content will employ only this method (through the other validate() method).
     * An element with complex content might employ this method to: 1. validate
     * content in an anonymous simple type; 2. validate the content of a simpleContent element.
     */
    protected void validate(String s) {
        // Dispatches on the content kind. A content of any other code is not checked at all.
        int tc = content.getType();
        if(tc == 17) {
            ((VList)content).validate(s);
        } else if(tc == 18) {
            ((VUnion)content).validate(s);
        } else if(tc == 19) {
            ((VRestriction)content).validate(s);
        }
    }
    
    
    
    protected void validate(ElementIterator it, Element e) {
        validate(e);
    }

}

/*
 * Holds an identity constraint of code 12, made of one selector child (code 14) and field children
 * (code 15), which prepare prepares in that order.
 */
package com.zalmefen.lib.schema.validation;

import java.util.Vector;

final
public class VKey extends VBase {

    private String name;
    private VBase selector;
    private Vector<VBase> fields = new Vector<VBase>();

    protected VKey() {
    }

    protected VKey init(String name) {
        clear();
        this.name = name;
        return this;
    }

    protected void clear() {
        this.name = null;
        this.selector = null;
        fields.clear();
    }

    protected int getType() {
        return 12;
    }

    protected void addChild(VBase child) {
        int childType = child.getType();
        switch (childType) {
        // A selector after a field, or a second selector, throws SchemaValidationException.
        case 14:
            if( !fields.isEmpty() )
                throw new SchemaValidationException("");
            if( selector!=null )
                throw new SchemaValidationException("");
            selector = child;
            break;
        case 15:
            fields.add(child);
            break;
        default:
            throw new SchemaValidationException("");
        }
    }

    public void prepare() {
        // A selector must have been added before prepare, as it is used without a null check.
        selector.prepare();

        prepareAll(fields);
    }
}

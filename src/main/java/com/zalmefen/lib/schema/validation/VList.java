/*
 * Checks a list value by splitting it with VBase.tokenizeAndResize and validating each token
 * against an item simple type. The item type is either a child of code 16 or resolved by name in
 * prepare.
 */
package com.zalmefen.lib.schema.validation;

final
public class VList extends VBase {

    private String itemTypeUri;
    private String itemTypeLocal;

    // item type, either referenced by name or given as a child.
    private VSimpleType itemType;

    protected VList() {
    }

    protected VList init(String itemTypeUri, String itemTypeLocal) {
        clear();
        this.itemTypeLocal = itemTypeLocal;
        this.itemTypeUri = itemTypeUri;
        return this;
    }

    protected void prepare() {

        // A named item type replaces any child added earlier, and itemType must be set by the
        // prepare call below.
        if( itemTypeLocal!=null ) {
            VBase found = findType(itemTypeUri, itemTypeLocal);
            if( found.getType()!=16 )
                err("","");
            itemType = ((VSimpleType)found);
        }

        itemType.prepare();

    }

    protected void addChild(VBase child) {
        int childType= child.getType();
        if( childType!=16 )
            err("","");
        itemType = (VSimpleType)child;
    }

    protected void clear() {
        super.clear();
    }

    protected int getType() {
        return 17;
    }

    protected VSimpleType getItemType() {
        return itemType;
    } 

    protected void validate(String s) {
        
        // tokenize s and validate each token against itemType
        String tokens[] = VBase.tokenizeAndResize(s, null);
        // The token array may hold trailing null slots, so the loop also stops at the first null.
        for( int i=0; i<tokens.length && tokens[i]!=null; i++)
            itemType.validate(tokens[i]);
    }
}

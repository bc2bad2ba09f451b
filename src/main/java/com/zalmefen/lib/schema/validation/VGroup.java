/*
 * Represents a model group that either holds one child of code 7, 8 or 9 or refers by refUri and
 * refLocal to another group found with findGroup. Each particle method delegates to the referenced
 * group when refLocal is set, otherwise to the held content.
 */
package com.zalmefen.lib.schema.validation;

final
public class VGroup extends VParticleBase implements Named {

    private String  name;
    private VModelBase content;
    private String  refUri, refLocal;

    protected VGroup() {
    }

    protected VGroup init(String name, String refUri, String refLocal) {
        clear();
        this.name = name;
        this.refUri = refUri;
        this.refLocal = refLocal;
        return this;
    }

    protected void clear() {
        super.clear();
        content = null;
        refUri = null;
        refLocal = null;;
    }

    public String getName() {
        return name;
    }

    protected VModelBase getContent() {
        return content;
    }

    protected int getType() {
        return 6;
    }

    protected void addChild(VBase child) {
        // A ref group takes no children, so err is called before the child is looked at.
        if( refLocal!=null ) // ref and child cannot exist together.
            err("","");
        int childType = child.getType();
        switch (childType) {
        case 7:
        case 8:
        case 9:
            this.content = (VModelBase)child;
            break;
        default:
            err("", "");
            break;
        }
    }

    public void prepare() {
        if( content!=null )
            content.prepare();
    }

    //////////////////////////////////////////////////
    // validation relevant methods follow
    //////////////////////////////////////////////////

    protected boolean isEmptiable() {
        // minOccurs 0 makes the group skippable before its ref or content is consulted.
        if( getMinOccurs()==0 ) return true;
        if( refLocal!=null )
            return findGroup(refUri,refLocal).isEmptiable();
        else
            return content.isEmptiable();
    }

    protected boolean isAcceptable(String uri, String local) {
        if( refLocal!=null )
            return findGroup(refUri,refLocal).isAcceptable(uri,local);
        else
            return content.isAcceptable(uri,local);
    }

    /**
     * The inline content's validate runs its own occurrence loop for this single occurrence of the
     * group.
     */
    protected void validateOnce(ElementIterator it) {
        if( refLocal!=null )
            findGroup(refUri,refLocal).validateOnce(it);
        else
            content.validate(it);
    }
}

/*
 * Holds a schema wildcard as a process-contents mode plus a namespace constraint, which takes one
 * of three forms: the any flag, a single negated namespace uri, or a list of member uris. The
 * static unite and intersect methods combine two wildcards case by case on those forms. Each case
 * either builds a new instance that takes its owner schema and process-contents mode from the
 * first argument, returns one argument unchanged, or throws SchemaComponentException when the
 * result cannot be stated in one form. The private array helpers do the set arithmetic on member
 * lists.
 */
package com.zalmefen.lib.schema.components.impl0;

import com.zalmefen.lib.schema.components.Base;
import com.zalmefen.lib.schema.components.SchemaComponentException;
import com.zalmefen.lib.schema.components.Wildcard;

import java.util.Vector;

public final class WildcardImpl
    extends BaseImpl
    implements Wildcard
{
    /**
     * Codes stored in processContents; a freshly built instance holds 0, for which all three
     * isProcessContents predicates return false.
     */
    public static final int SKIP = 1,
                            LAX = 2,
                            STRICT = 3;
    
    protected int processContents;
    protected boolean nscAny; // whether namespace constraint is ##any
    protected String negated; // used when namespace constraint is ##other
                              // contains the 'negated' namespace uri
    protected String[] members; // used when namespace constraint is namespace
                                // contains array of 0 or more namespace uris

    protected WildcardImpl() { }

    public int getTypeOfComponent() { return 13; }

    public boolean isProcessContentsSkip() { return processContents == SKIP; }
    public boolean isProcessContentsLax() { return processContents == LAX; }
    public boolean isProcessContentsStrict() { return processContents == STRICT; }
    public boolean isNamespaceConstraintAny() { return nscAny; }
    public String getNamespaceConstraintNegated() { return negated; }
    /**
     * Compares each member with equals against the uri, so a null members array or an absent uri
     * gives false.
     */
    public boolean namespaceConstraintMembersContain(String uri) {
        for(int i=0; members!=null && i<members.length; i++)
            if(members[i].equals(uri))
                return true;
        return false;
    }

    /**
     * A null or "strict" value gives STRICT and "lax" gives LAX; every other string, including an
     * unexpected spelling, falls to SKIP.
     */
    private void setProcessContents(String s) {
        if(s==null || s.equals("strict"))
            processContents = WildcardImpl.STRICT;
        else if(s.equals("lax"))
            processContents = LAX;
        else
            processContents = SKIP;
    }

    /**
     * Returns a fresh copy, so callers such as unite and intersect cannot change this wildcard's
     * members; null means the constraint is not in member-list form.
     */
    public String[] getNamespaceConstraintMembersAsArray() {
        if(members==null)
            return null;
        String[] r = new String[members.length];
        System.arraycopy(members, 0, r, 0, members.length);
        return r;
    }

    /**
     * Appends to whatever the caller's vector already holds without clearing it; nothing is added
     * when members is null.
     */
    public void getNamespaceConstraintMembers(Vector v) {
        if(members!=null) {
            int nMembers = members.length;
            for(int i=0; i<nMembers; i++)
                v.add(members[i]);
        }
    }

    /**
     * A null side means no wildcard, so the other side is returned as is; any on either side makes
     * the union any.
     */
    public static Wildcard unite(Wildcard a, Wildcard b) {
        if(a==null)
            return b;
        if(b==null)
            return a;
        if(a.isNamespaceConstraintAny() || b.isNamespaceConstraintAny()) {
            WildcardImpl c = new WildcardImpl();
            c.setOwnerSchema(a.getOwnerSchema());
            c.nscAny = true;
            c.setProcessContentsLike(a);
            return c;
        } else {
            String[] aMembers = a.getNamespaceConstraintMembersAsArray();
            String[] bMembers = b.getNamespaceConstraintMembersAsArray();
            // With two member lists the result is their union, e.g. {x,y} and {y,z} give {x,y,z}.
            if(aMembers!=null && bMembers!=null) {
                WildcardImpl c = new WildcardImpl();
                c.setOwnerSchema(a.getOwnerSchema());
                c.setProcessContentsLike(a);
                c.members = uniteArrays(aMembers, bMembers);
                return c;
            } else {
                String aNegated = a.getNamespaceConstraintNegated();
                String bNegated = b.getNamespaceConstraintNegated();
                // Two negated forms unite only when they negate the same uri, and then a already
                // expresses the result.
                if(aNegated!=null && bNegated!=null) {
                    if(aNegated.equals(bNegated))
                        return a;
                    else
                        throw new SchemaComponentException("Wildcard union "
                                                           +"not expressible");
                } else {
                    // Members a with negated b: if a lacks b's negated uri the union is still 'not
                    // that uri'; if a holds it, every namespace is covered and the result is any.
                    if(aMembers!=null && bNegated!=null) {
                        if(!contains(aMembers,aMembers.length,bNegated)) {
                            WildcardImpl c = new WildcardImpl();
                            c.setOwnerSchema(a.getOwnerSchema());
                            c.negated = bNegated;
                            c.setProcessContentsLike(a);
                            return c;
                        } else {
                            WildcardImpl c = new WildcardImpl();
                            c.setOwnerSchema(a.getOwnerSchema());
                            c.nscAny = true;
                            c.setProcessContentsLike(a);
                            return c;
                        }
                    } else {
                        // Returning a reuses its negated form directly, so a's own
                        // process-contents mode is kept.
                        if(bMembers!=null && aNegated!=null) {
                            if(!contains(bMembers,bMembers.length,aNegated))
                                return a;
                            else {
                                WildcardImpl c = new WildcardImpl();
                                c.setOwnerSchema(a.getOwnerSchema());
                                c.nscAny = true;
                                c.setProcessContentsLike(a);
                                return c;
                            }
                        } else {
                            // The remaining combinations, where a side has neither members nor a
                            // negated uri, fall back to any.
                            WildcardImpl c = new WildcardImpl();
                            c.setOwnerSchema(a.getOwnerSchema());
                            c.nscAny = true;
                            c.setProcessContentsLike(a);
                            return c;
                        }
                    }
                }
            }
        }
    }

    /**
     * Any on one side leaves the other side's constraint, so that side is returned itself,
     * carrying its own process-contents mode rather than a's.
     */
    public static Wildcard intersect(Wildcard a, Wildcard b) {
        if(a==null)
            return b;
        if(b==null)
            return a;
        if(a.isNamespaceConstraintAny())
            return b;
        if(b.isNamespaceConstraintAny())
            return a;
        String[] aMembers = a.getNamespaceConstraintMembersAsArray();
        String[] bMembers = b.getNamespaceConstraintMembersAsArray();
        String aNegated = a.getNamespaceConstraintNegated();
        String bNegated = b.getNamespaceConstraintNegated();
        // Members against a negated uri keep the members minus that uri, e.g. {x,y} with not y
        // gives {x}.
        if(aMembers!=null && bNegated!=null) {
            WildcardImpl c = new WildcardImpl();
            c.setOwnerSchema(a.getOwnerSchema());
            c.setProcessContentsLike(a);
            c.members = removeFromArray(aMembers,bNegated);
            return c;
        } else {
            if(bMembers!=null && aNegated!=null) {
                WildcardImpl c = new WildcardImpl();
                c.setOwnerSchema(a.getOwnerSchema());
                c.setProcessContentsLike(a);
                c.members = removeFromArray(bMembers,aNegated);
                return c;
            } else {
                // Two member lists keep only a's members also found in b, in a's order.
                if(aMembers!=null && bMembers!=null) {
                    WildcardImpl c = new WildcardImpl();
                    c.setOwnerSchema(a.getOwnerSchema());
                    c.setProcessContentsLike(a);
                    c.members = intersectArrays(aMembers,bMembers);
                    return c;
                } else {
                    if(aNegated!=null && bNegated!=null) {
                        if(aNegated.equals(bNegated))
                            return a;
                        else
                            throw new SchemaComponentException("Wildcard "
                                                            +"intersection "
                                                            +"not expressible");
                    } else {
                        // Any other mix of forms yields an any wildcard.
                        WildcardImpl c = new WildcardImpl();
                        c.setOwnerSchema(a.getOwnerSchema());
                        c.nscAny = true;
                        c.setProcessContentsLike(a);
                        return c;
                    }
                }
            }
        }
    }

    /**
     * Copies a whole, then appends each b entry not yet in the filled prefix; only b entries are
     * checked, so duplicates already in a stay. The oversized buffer is trimmed unless nothing was
     * skipped.
     */
    private static String[] uniteArrays(String[] a, String[] b) {
        String[] c = new String[a.length + b.length];
        System.arraycopy(a,0,c,0,a.length);
        int nc = a.length;
        for(int i=0; i<b.length; i++)
            if(!contains(c,nc,b[i])) {
                c[nc] = b[i];
                nc++;
            }
        if(nc==c.length)
            return c;
        String[] d = new String[nc];
        System.arraycopy(c,0,d,0,nc);
        return d;
    }

    /**
     * The buffer is sized to a, since the result cannot exceed it; e.g. a={x,y}, b={y} fills
     * c[0]=y with nc=1, then trims to {y}.
     */
    private static String[] intersectArrays(String[] a, String[] b) {
        String[] c = new String[a.length];
        int nc = 0;
        for(int i=0; i<a.length; i++)
            if(contains(b,b.length,a[i])) {
                c[nc] = a[i];
                nc++;
            }
        if(nc==c.length)
            return c;
        String[] d = new String[nc];
        System.arraycopy(c,0,d,0,nc);
        return d;
    }

    /**
     * Searches only the first n entries, which lets uniteArrays check just the filled part of its
     * buffer; scanned entries must be non-null.
     */
    private static boolean contains(String[] a, int n, String x) {
        for(int i=0; i<n; i++)
            if(a[i].equals(x))
                return true;
        return false;
    }

    /**
     * Removes only the first match and shifts the tail left: {x,y,z} minus y copies x, then z,
     * into a length-2 array. Without a match, the same array object is returned.
     */
    private static String[] removeFromArray(String[] a, String x) {
        for(int i=0; i<a.length; i++)
            if(a[i].equals(x)) {
                String[] r = new String[a.length-1];
                System.arraycopy(a,0,r,0,i);
                System.arraycopy(a,i+1,r,i,a.length-i-1);
                return r;
            }
        return a;
    }

    /**
     * Tests lax, then skip, then strict, and stores 0 when none applies, which carries over a's
     * unset state.
     */
    private void setProcessContentsLike(Wildcard w) {
        processContents = w.isProcessContentsLax() ? LAX :
                          w.isProcessContentsSkip() ? SKIP :
                          w.isProcessContentsStrict() ? STRICT : 0;
    }

    protected void accept(Base x,
                          int toWhat, String prop, LoaderImpl loader) {
        throw new SchemaComponentException();
    }
}

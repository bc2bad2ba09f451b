/*
 * Checks union and intersection of wildcard namespace constraints on WildcardImpl. Each wildcard
 * is built by setting one field directly: a member set, a single negated namespace, or nscAny. The
 * cases cover set with set, set with negation, any, the processContents kept by a union, and the
 * one union that must throw.
 */
package com.zalmefen.lib.schema.components.impl0;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalmefen.lib.schema.components.SchemaComponentException;
import com.zalmefen.lib.schema.components.Wildcard;

import org.junit.Test;

public class WildcardImplTest {
    private static WildcardImpl members(String... ns) {
        WildcardImpl w = new WildcardImpl();
        w.members = ns;
        return w;
    }

    private static WildcardImpl not(String ns) {
        WildcardImpl w = new WildcardImpl();
        w.negated = ns;
        return w;
    }

    @Test
    public void unite() {
        // The union of two sets lists the first operand's members before the second's.
        assertArrayEquals(new String[] { "a", "b" },
            WildcardImpl.unite(members("a"), members("b")).getNamespaceConstraintMembersAsArray());
        WildcardImpl any = new WildcardImpl();
        any.nscAny = true;
        assertTrue(WildcardImpl.unite(any, members("x")).isNamespaceConstraintAny());
        // An any wildcard holds no member list, so a membership test on it is false even for x.
        assertFalse(any.namespaceConstraintMembersContain("x"));
    }

    @Test
    public void uniteOfSetAndNegation() {
        // A set without b joined with not b gives not b in either order; once the set holds b, the
        // union covers every namespace, so it is any.
        assertEquals("b", WildcardImpl.unite(members("a"), not("b")).getNamespaceConstraintNegated());
        assertEquals("b", WildcardImpl.unite(not("b"), members("a")).getNamespaceConstraintNegated());
        assertTrue(WildcardImpl.unite(members("a", "b"), not("b")).isNamespaceConstraintAny());
    }

    @Test
    public void uniteOfSetsKeepsProcessContents() {
        WildcardImpl a = members("a");
        a.processContents = WildcardImpl.LAX;
        // The first operand's processContents is kept, whether the second is a set or a negation.
        assertTrue(WildcardImpl.unite(a, members("b")).isProcessContentsLax());
        assertTrue(WildcardImpl.unite(a, not("b")).isProcessContentsLax());
    }

    @Test
    public void intersect() {
        // Two sets intersect to their common members; not a intersected with {a, b} removes a and
        // leaves {b}.
        assertArrayEquals(new String[] { "b" },
            WildcardImpl.intersect(members("a", "b"), members("b", "c")).getNamespaceConstraintMembersAsArray());
        Wildcard w = WildcardImpl.intersect(not("a"), members("a", "b"));
        assertArrayEquals(new String[] { "b" }, w.getNamespaceConstraintMembersAsArray());
    }

    @Test(expected = SchemaComponentException.class)
    public void uniteOfTwoNegationsIsNotExpressible() {
        // Two different negated namespaces have a union that none of the three forms can express,
        // so it must throw.
        WildcardImpl.unite(not("a"), not("b"));
    }
}

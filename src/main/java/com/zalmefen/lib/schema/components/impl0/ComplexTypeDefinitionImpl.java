/*
 * Complex type definition, kind code 4, whose derived properties are filled in when the loader
 * resolves references and calls accept. A simple base (kind 12) becomes the simple content; a
 * complex base contributes its attribute uses that are neither prohibited nor already present, its
 * content when this type has none, and for extension a sequence of base then local particles plus
 * a wildcard merged by WildcardImpl.unite. Attribute group references append uses and merge
 * wildcards with WildcardImpl.intersect. Prohibitions and local uses must be in place before the
 * base is accepted, since inheritance filters against them only at that moment.
 */
package com.zalmefen.lib.schema.components.impl0;

import com.zalmefen.lib.schema.components.AttributeDeclaration;
import com.zalmefen.lib.schema.components.AttributeUse;
import com.zalmefen.lib.schema.components.Base;
import com.zalmefen.lib.schema.components.ComplexTypeDefinition;
import com.zalmefen.lib.schema.components.Particle;
import com.zalmefen.lib.schema.components.SchemaComponentException;
import com.zalmefen.lib.schema.components.SimpleTypeDefinition;
import com.zalmefen.lib.schema.components.TypeDefinitionBase;
import com.zalmefen.lib.schema.components.Wildcard;

import java.util.Vector;

public class ComplexTypeDefinitionImpl extends TypeDefinitionBaseImpl
    implements ComplexTypeDefinition {
    /**
     * Set only by accept under "base type definition"; null until then.
     */
    protected TypeDefinitionBase baseTypeDefinition;
    /**
     * True for extension, false for restriction; must be set before the base is accepted, since
     * content and wildcard merging branch on it.
     */
    protected boolean isDerivationMethodExtension;
    protected boolean isFinalExtension;
    protected boolean isFinalRestriction;
    protected boolean isAbstract;
    protected boolean isMixed;
    protected boolean isProhibitedSubstitutionExtension;
    protected boolean isProhibitedSubstitutionRestriction;
    /**
     * Holds local, group-contributed and inherited uses; isDeclared scans it so a base use cannot
     * duplicate one already here.
     */
    protected Vector attributeUses = new Vector();
    /**
     * May be null; combined with base or group wildcards through WildcardImpl.unite or
     * WildcardImpl.intersect.
     */
    protected Wildcard attributeWildcard;
    /**
     * Set when the content is simple, either from a simple base or from a complex base's simple
     * content.
     */
    protected SimpleTypeDefinition contentTypeSimpleTypeDefinition;
    /**
     * Particle for element content; on extension it may be replaced by a wrapper particle whose
     * sequence puts the base model first.
     */
    protected Particle contentTypeContentModel;

    /* namespace and name of each prohibited attribute, one pair after the other */
    private Vector prohibited = new Vector();

    protected ComplexTypeDefinitionImpl() {
    }

    public int getTypeOfComponent() {
        return 4;
    }

    public TypeDefinitionBase getBaseTypeDefinition() {
        return baseTypeDefinition;
    }

    public boolean isAbstract() {
        return isAbstract;
    }

    public boolean isMixed() {
        return isMixed;
    }

    /**
     * Empty means neither a simple type nor a particle is set; accept uses this to decide whether
     * to take the base's content.
     */
    public boolean isContentTypeEmpty() {
        return contentTypeSimpleTypeDefinition == null && contentTypeContentModel == null;
    }

    public SimpleTypeDefinition getContentTypeSimpleTypeDefinition() {
        return contentTypeSimpleTypeDefinition;
    }

    public Particle getContentTypeContentModel() {
        return contentTypeContentModel;
    }

    /**
     * Appends into the caller's vector instead of returning the internal one, so changes to v
     * leave this type's list unchanged.
     */
    public void getAttributeUses(Vector v) {
        v.addAll(attributeUses);
    }

    public Wildcard getAttributeWildcard() {
        return attributeWildcard;
    }

    /**
     * Stores namespace then name as two consecutive entries; both must be non-null because
     * isProhibited calls equals on them. Must run before the base is accepted. Example: after
     * addProhibited("urn:a", "lang"), a base use of {urn:a}lang is not inherited.
     */
    protected void addProhibited(String ns, String name) {
        prohibited.add(ns);
        prohibited.add(name);
    }

    /* adds the uses that are neither prohibited nor declared here */
    private void inheritAttributeUses(Vector uses, LoaderImpl loader) {
        // uses is the base's list, which this loop only reads, so its size is read once.
        int nUses = uses.size();
        for (int i = 0; i < nUses; i++) {
            AttributeUse use = (AttributeUse) uses.get(i);
            // Resolution is requested first so the declaration is attached before it is read;
            // otherwise getAttributeDeclaration could still return null.
            loader.requestResolutionOf(use);
            AttributeDeclaration a = use.getAttributeDeclaration();
            // A base use is dropped when prohibited here or when a use with the same namespace and
            // name is already present, so local declarations win over inherited ones. Example:
            // base has {ns}a and {ns}b, this type declares {ns}a and prohibits {ns}b; nothing is
            // inherited.
            if (!isProhibited(a) && !isDeclared(a, loader)) {
                attributeUses.add(use);
            }
        }
    }

    private boolean isProhibited(AttributeDeclaration a) {
        // Steps by 2 over the namespace/name pairs; a declaration matches only when both parts are
        // equal.
        for (int i = 0; i < prohibited.size(); i += 2) {
            if (prohibited.get(i).equals(a.getTargetNamespace())
                && prohibited.get(i + 1).equals(a.getName())) {
                return true;
            }
        }
        return false;
    }

    private boolean isDeclared(AttributeDeclaration a, LoaderImpl loader) {
        // Size is read on each call, so uses inherited earlier in the same loop count too: a base
        // listing one attribute twice contributes it once.
        int nUses = attributeUses.size();
        for (int i = 0; i < nUses; i++) {
            AttributeUse use = (AttributeUse) attributeUses.get(i);
            // Each stored use is resolved before its declaration is compared, as in
            // inheritAttributeUses.
            loader.requestResolutionOf(use);
            AttributeDeclaration b = use.getAttributeDeclaration();
            // An attribute is identified by namespace plus local name.
            if (b.getTargetNamespace().equals(a.getTargetNamespace())
                && b.getName().equals(a.getName())) {
                return true;
            }
        }
        return false;
    }

    protected void accept(Base component, int toWhat, String prop,
                          LoaderImpl loader) {
        // Base type resolved: record it, then derive content, attribute uses and wildcard from it.
        if (prop.equals("base type definition")) {
            baseTypeDefinition = (TypeDefinitionBase) component;
            // Kind 12 is a simple type definition: it becomes the simple content type and nothing
            // more is inherited, so attribute uses and wildcard stay as declared here.
            if (component.getTypeOfComponent() == 12) {
                contentTypeSimpleTypeDefinition = (SimpleTypeDefinition) component;
                return;
            }
            // Any other kind must be a complex type; the cast throws ClassCastException otherwise.
            ComplexTypeDefinitionImpl base = (ComplexTypeDefinitionImpl) component;
            // Inheritance runs before the content check and relies on local uses and prohibitions
            // already being present.
            inheritAttributeUses(base.attributeUses, loader);
            // With no local content, a base's simple content is taken for both derivation methods,
            // but a base particle only for extension; a restriction with no content of its own
            // stays empty.
            if (isContentTypeEmpty()) {
                if (base.contentTypeSimpleTypeDefinition != null) {
                    contentTypeSimpleTypeDefinition = base.contentTypeSimpleTypeDefinition;
                } else if (isDerivationMethodExtension) {
                    contentTypeContentModel = base.contentTypeContentModel;
                }
            } else if (isDerivationMethodExtension && contentTypeContentModel != null
                       && base.contentTypeContentModel != null) {
                ModelGroupImpl sequence = new ModelGroupImpl();
                // The created group and particle get this type's owner schema but no associated
                // element.
                sequence.setOwnerSchema(getOwnerSchema());
                // Compositor 3 is sequence, matching index 3 of ComponentPrinter's COMPOSITORS
                // table.
                sequence.compositor = 3;
                sequence.particles.add(base.contentTypeContentModel);
                sequence.particles.add(contentTypeContentModel);
                ParticleImpl particle = new ParticleImpl();
                particle.setOwnerSchema(getOwnerSchema());
                // Occurs exactly once, so the merged model is neither optional nor repeated.
                particle.minOccurs = 1;
                particle.maxOccurs = 1;
                particle.term = sequence;
                contentTypeContentModel = particle;
            }
            // Only extension unites the base wildcard; a restriction keeps its own.
            if (isDerivationMethodExtension) {
                attributeWildcard = WildcardImpl.unite(attributeWildcard, base.attributeWildcard);
            }
        } else if (prop.equals("content type")) {
            if (component.getTypeOfComponent() == 12) {
                contentTypeSimpleTypeDefinition = (SimpleTypeDefinition) component;
                return;
            }
            ComplexTypeDefinitionImpl base = (ComplexTypeDefinitionImpl) component;
            contentTypeSimpleTypeDefinition = base.contentTypeSimpleTypeDefinition;
            inheritAttributeUses(base.attributeUses, loader);
            // Unlike the base branch, the wildcard is united regardless of derivation method.
            attributeWildcard = WildcardImpl.unite(attributeWildcard, base.attributeWildcard);
        } else if (prop.equals("attribute uses")) {
            AttributeGroupDefinitionImpl group = (AttributeGroupDefinitionImpl) component;
            attributeUses.addAll(group.attributeUses);
            attributeWildcard = WildcardImpl.intersect(attributeWildcard, group.attributeWildcard);
        } else {
            // Any other property name is rejected rather than ignored.
            throw new SchemaComponentException();
        }
    }
}

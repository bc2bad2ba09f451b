/*
 * Offers one boolean check per schema component constraint, grouped by the section markers in its
 * comments. Every method shown takes no arguments and returns true, so a caller that branches on a
 * result always takes the passing path, and nothing is recorded in Contributions from here.
 */
package com.zalmefen.lib.schema.validator;

/**
 * <p>
 * Implements Schema Component Constraints.<br>
 * See Structures, Appendix C for details.
 * </p>
 * 
 * 
 */

final class SchemaComponentConstraints {

  /**
   * Set once in the constructor and never replaced.
   */
  private SchemaValidator owner;

  public SchemaComponentConstraints(SchemaValidator owner) {
    this.owner = owner;
  }

  //  A.1

  protected boolean aPropsCorrect() { return true; }

  protected boolean noXmlns() { return true; }

  protected boolean noXsi() { return true; }

  //  A.2

  protected boolean anPropsCorrect() { return true; }

  //  A.3
  
  protected boolean agPropsCorrect() { return true; }

  //  A.4
  
  protected boolean auPropsCorrect() { return true; }

  //  B.1

  protected boolean ctPropsCorrect() { return true; }

  /**
   * These complex type derivation checks have code strings of the same spelling in Outcome:
   * COS_CT_EXTENDS, COS_CT_DERIVED_OK and DERIVATION_OK_RESTRICTION.
   */
  protected boolean cosCTExtends() { return true; }

  protected boolean cosCTDerivedOk() { return true; }

  protected boolean derivationOkRestriction() { return true; }

  //  B.2

  protected boolean mgdPropsCorrect() { return true; }

  //  B.3

  protected boolean mgPropsCorrect() { return true; }

  protected boolean cosAllLimited() { return true; }

  //  B.4

  protected boolean pPropsCorrect() { return true; }

  /**
   * Most particle checks here have an Outcome code of the same spelling, for example rcaseRecurse
   * with RCASE_RECURSE.
   */
  protected boolean cosParticleExtend() { return true; }

  protected boolean cosParticleRestrict() { return true; }

  protected boolean rangeOk() { return true; }

  protected boolean rcaseNameAndTypeOk() { return true; }

  protected boolean rcaseNSCompat() { return true; }

  protected boolean rcaseRecurseAsIfGroup() { return true; }

  protected boolean rcaseNSSubset() { return true; }

  protected boolean rcaseNSRecursiveCheckCardinality() { return true; }

  protected boolean rcaseRecurse() { return true; }

  protected boolean rcaseRecurseLax() { return true; }

  protected boolean rcaseRecurseUnordered() { return true; }

  protected boolean rcaseMapAndSum() { return true; }

  protected boolean cosGroupEmptiable() { return true; }

  //  B.5

  protected boolean wPropsCorrect() { return true; }

  protected boolean cosNSSubset() { return true; }

  protected boolean cosAWUnion() { return true; }

  protected boolean cosAWIntersect() { return true; }

  //  B.6

  protected boolean ePropsCorrect() { return true; }

  protected boolean cosValidDefault() { return true; }

  protected boolean cosEquivDerivedOkRec() { return true; }

  protected boolean cosEquivClass() { return true; }

  //  B.7

  protected boolean cPropsCorrect() { return true; }

  protected boolean cSelectorXPath() { return true; }

  protected boolean cFieldsXPaths() { return true; }

  //  C.1

  protected boolean cosNonAmbig() { return true; }

  protected boolean cosSeqRange() { return true; }

  protected boolean cosChoiceRange() { return true; }

  protected boolean cosElementConsistent() { return true; }

  //  C.2

  protected boolean nPropsCorrect() { return true; }

  //  C.3

  protected boolean schPropsCorrect() { return true; }

  //  C.4

  protected boolean stPropsCorrect() { return true; }

  protected boolean cosSTRestricts() { return true; }

  protected boolean cosSTDerivedOk() { return true; }

  /**
   * cosApplicableFacets, cosListOfAtomic and cosNoCircularUnions have no code string in Outcome,
   * unlike cosSTRestricts and cosSTDerivedOk above.
   */
  protected boolean cosApplicableFacets() { return true; }

  protected boolean cosListOfAtomic() { return true; }

  protected boolean cosNoCircularUnions() { return true; }

  // E.1

  protected boolean whitespaceValidRestriction() { return true; }

  protected boolean lengthValidRestriction() { return true; }

  protected boolean minLengthValidRestriction() { return true; }

  protected boolean maxLengthValidRestriction() { return true; }

  protected boolean maxInclusiveValidRestriction() { return true; }

  protected boolean maxExclusiveValidRestriction() { return true; }

  protected boolean minInclusiveValidRestriction() { return true; }

  protected boolean minExclusiveValidRestriction() { return true; }

  protected boolean totalDigitsValidRestriction() { return true; }

  protected boolean fractionDigitsTotalDigits() { return true; }

  protected boolean enumerationValidRestriction() { return true; }

  protected boolean enumerationRequiredNotation() { return true; }

  protected boolean lengthMinLengthMaxLength() { return true; }

  protected boolean minInclusiveLessThanEqualToMaxInclusive() { return true; }

  protected boolean minInclusiveLessThanMaxExclusive() { return true; }

  protected boolean minInclusiveMaxExclusive() { return true; }

  protected boolean minExclusiveLessThanMaxInclusive() { return true; }

  protected boolean minExclusiveLessThanEqualToMaxExclusive() { return true; }

  protected boolean maxInclusiveMaxExclusive() { return true; }

  protected boolean minLengthLessThanEqualToMaxLength() { return true; }
}

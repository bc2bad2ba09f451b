/*
 * Defines the string keys of the record kept by Contributions. Constraint names serve as outcome
 * codes and the bracketed names serve as augmentation names, each stored beside a node location
 * and a value. The class holds only constants and cannot be instantiated, and callers pass these
 * fields straight to Contributions, so a reader finds entries by these exact strings.
 */
package com.zalmefen.lib.schema.validator;

/**
 * <p>
 * Contains all names of schema information contributions and augmentation types.
 * See Structures, Chapter 2: Schemas for details.
 * </p>
 * 
 * 
 */

final public class Outcome {

  // Constraints

  public static final String SRC_ATTRIBUTE = "src-attribute";
  public static final String CVC_ATTRIBUTE = "cvc-attribute";
  public static final String CVC_ASSESS_ATTR = "cvc-assess-attr";
  /**
   * sicAOutcome writes four entries under this code for one attribute (context, validity,
   * attempted and schema specified, in that order); a null value is stored as PLACE_HOLDER, so all
   * four are always present.
   */
  public static final String SIC_A_OUTCOME = "sic-a-outcome";
  /**
   * Written twice for each reported attribute error, once with the code and once with its
   * description, and not at all while errors are suppressed.
   */
  public static final String SIC_ATTR_ERROR_CODE = "sic-attr-error-code";
  public static final String SIC_ATTR_DECL = "sic-attr-decl";
  public static final String SIC_ATTRTYPE = "sic-attrType";
  public static final String A_PROPS_CORRECT = "a-props-correct";
  public static final String NO_XMLNS = "no-xmlns";
  public static final String NO_XSI = "no-xsi";

  public static final String SRC_ELEMENT = "src-element";
  public static final String CVC_ELT = "cvc-elt";
  public static final String CVC_TYPE = "cvc-type";
  public static final String CVC_ID = "cvc-id";
  public static final String CVC_ASSESS_ELT = "cvc-assess-elt";

  /**
   * sicEOutcome writes up to three entries under this code and leaves out any context, validity or
   * attempted value that is null, so a reader can't assume all three exist.
   */
  public static final String SIC_E_OUTCOME = "sic-e-outcome";
  /**
   * errorCode sends element nodes here and attribute nodes to the attribute code, and records
   * nothing for any other node type.
   */
  public static final String SIC_ELT_ERROR_CODE = "sic-elt-error-code";
  /**
   * sicEltDecl adds the declaration only when one is given but always adds the nil flag, so an
   * element has one or two entries under this code.
   */
  public static final String SIC_ELT_DECL = "sic-elt-decl";
  /**
   * sicEltType adds the normalized value, type definition and member type definition entries under
   * this code, each group only when its input is non-null.
   */
  public static final String SIC_ELTTYPE = "sic-eltType";
  /**
   * sicEltDefault writes the default value plus schema specified "schema" when a default exists;
   * otherwise it writes only schema specified "infoset".
   */
  public static final String SIC_ELTDEFAULT = "sic-eltDefault";
  public static final String E_PROPS_CORRECT = "e-props-correct";
  public static final String COS_VALID_DEFAULT = "cos-valid-default";
  public static final String COS_EQUIV_DERIVED_OK_REC = "cos-equiv-derived-ok-rec";
  public static final String COS_EQUIV_CLASS = "cos-equiv-class";

  public static final String SRC_CT = "src-ct";
  public static final String CVC_COMPLEX_TYPE = "cvc-complex-type";
  public static final String SIC_ATTRDEFAULT = "sic-attrDefault";
  public static final String CT_PROPS_CORRECT = "ct-props-correct";
  public static final String COS_CT_EXTENDS = "cos-ct-extends";
  public static final String DERIVATION_OK_RESTRICTION = "derivation-ok-restriction";
  public static final String COS_CT_DERIVED_OK = "cos-ct-derived-ok";

  public static final String CVC_AU = "cvc-au";
  public static final String AU_PROPS_CORRECT = "au-props-correct";

  public static final String SRC_ATTRIBUTE_GROUP = "src-attribute_group";
  public static final String AG_PROPS_CORRECT = "ag-props-correct";

  public static final String SRC_MODEL_GROUP_DEFN = "src-model_group_defn";
  public static final String MGD_PROPS_CORRECT = "mgd-props-correct";

  public static final String SRC_MODEL_GROUP = "src-model_group";
  public static final String CVC_MODEL_GROUP = "cvc-model-group";
  public static final String MG_PROPS_CORRECT = "mg-props-correct";
  public static final String COS_ALL_LIMITED = "cos-all-limited";

  public static final String COS_ELEMENT_CONSISTENT = "cos-element-consistent";
  public static final String COS_NONAMBIG = "cos-nonambig";
  public static final String COS_SEQ_RANGE = "cos-seq-range";
  public static final String COS_CHOICE_RANGE = "cos-choice-range";

  public static final String CVC_PARTICLE = "cvc-particle";
  public static final String P_PROPS_CORRECT = "p-props-correct";
  public static final String COS_PARTICLE_EXTEND = "cos-particle-extend";
  public static final String COS_PARTICLE_RESTRICT = "cos-particle-restrict";
  public static final String RANGE_OK = "range-ok";
  public static final String RCASE_NAMEANDTYPEOK = "rcase-NameAndTypeOK";
  public static final String RCASE_NSCOMPAT = "rcase-NSCompat";
  public static final String RCASE_RECURSEASIFGROUP = "rcase-RecurseAsIfGroup";
  public static final String RCASE_NSSUBSET = "rcase-NSSubset";
  public static final String RCASE_NSRECURSECHECKCARDINALITY = "rcase-NSRecurseCheckCardinality";
  public static final String RCASE_RECURSE = "rcase-Recurse";
  public static final String RCASE_RECURSELAX = "rcase-RecurseLax";
  public static final String RCASE_RECURSEUNORDERED = "rcase-RecurseUnordered";
  public static final String RCASE_MAPANDSUM = "rcase-MapAndSum";
  public static final String COS_GROUP_EMPTIABLE = "cos-group-emptiable";

  public static final String SRC_WILDCARD = "src-wildcard";
  public static final String CVC_WILDCARD = "cvc-wildcard";
  public static final String CVC_WILDCARD_NAMESPACE = "cvc-wildcard-namespace";
  public static final String W_PROPS_CORRECT = "w-props-correct";
  public static final String COS_NS_SUBSET = "cos-ns-subset";
  public static final String COS_AW_UNION = "cos-aw-union";
  public static final String COS_AW_INTERSECT = "cos-aw-intersect";

  public static final String SRC_IDENTITY_CONSTRAINT = "src-identity-constraint";
  public static final String CVC_IDENTITY_CONSTRAINT = "cvc-identity-constraint";
  public static final String SIC_KEY = "sic-key";
  public static final String C_PROPS_CORRECT = "c-props-correct";
  public static final String C_SELECTOR_XPATH = "c-selector-xpath";
  public static final String C_FIELDS_XPATHS = "c-fields-xpaths";

  public static final String SRC_NOTATION = "src-notation";
  public static final String SIC_NOTATION_USED = "sic-notation-used";
  public static final String N_PROPS_CORRECT = "n-props-correct";

  public static final String SRC_ANNOTATION = "src-annotation";
  public static final String AN_PROPS_CORRECT = "an-props-correct";

  public static final String SRC_SIMPLE_TYPE = "src-simple-type";
  public static final String ST_RESTRICT_FACETS = "st-restrict-facets";
  public static final String CVC_SIMPLE_TYPE = "cvc-simple-type";
  public static final String ST_PROPS_CORRECT = "st-props-correct";
  public static final String COS_ST_RESTRICTS = "cos-st-restricts";
  public static final String COS_ST_DERIVED_OK = "cos-st-derived-ok";

  public static final String SRC_QNAME = "src-qname";
  public static final String SRC_RESOLVE = "src-resolve";
  public static final String CVC_RESOLVE_INSTANCE = "cvc-resolve-instance";

  public static final String SIC_SCHEMA = "sic-schema";
  public static final String SIC_ID = "sic-id";
  public static final String SCH_PROPS_CORRECT = "sch-props-correct";

  public static final String CVC_FACET_VALID = "cvc-facet-valid";
  public static final String CVC_TOTALDIGITS_VALID = "cvc-totalDigits-valid";
  public static final String CVC_FRACTIONDIGITS_VALID = "cvc-fractionDigits-valid";
  public static final String CVC_PATTERN_VALID = "cvc-pattern-valid";
  public static final String CVC_DATATYPE_VALID = "cvc-datatype-valid";
  /**
   * sicSTErrorCode files errors under this code against a node of any kind, with the same
   * code-and-description pair and suppression rule as the element and attribute error codes.
   */
  public static final String SIC_ST_ERROR_CODE = "sic-st-error-code";

  public static final String CVC_MININCLUSIVE_VALID = "cvc-minInclusive-valid";
  public static final String CVC_MAXINCLUSIVE_VALID = "cvc-maxInclusive-valid";
  public static final String CVC_MINEXCLUSIVE_VALID = "cvc-minExclusive-valid";
  public static final String CVC_MAXEXCLUSIVE_VALID = "cvc-maxExclusive-valid";
  public static final String CVC_LENGTH_VALID = "cvc-length-valid";
  public static final String CVC_MIN_LENGTH_VALID = "cvc-minLength-valid";
  public static final String CVC_MAX_LENGTH_VALID = "cvc-maxLength-valid";

  // Augmentations

  public static final String AUG_VALIDATION_CONTEXT = "[validation context]";
  public static final String AUG_VALIDITY = "[validity]";
  public static final String AUG_VALIDATION_ATTEMPTED = "[validation attempted]";
  public static final String AUG_SCHEMA_SPECIFIED = "[schema specified]";
  /**
   * The value is the error code string, and the error methods in Contributions always follow it
   * with a description entry at the same location.
   */
  public static final String AUG_SCHEMA_ERROR_CODE = "[schema error code]";
  public static final String AUG_SCHEMA_NORMALIZED_VALUE = "[schema normalized value]";
  public static final String AUG_TYPE_DEFINITION = "[type definition]";
  /**
   * The value is "simple" when getTypeOfComponent equals the code that sicEltType tests, and
   * "complex" otherwise, so no third value occurs.
   */
  public static final String AUG_TYPE_DEFINITION_TYPE = "[type definition type]";
  /**
   * sicEltType turns a null target namespace into an empty string first, so this entry exists for
   * every recorded type definition and a missing namespace reads as an empty value.
   */
  public static final String AUG_TYPE_DEFINITION_NAMESPACE = "[type definition namespace]";
  /**
   * The value is a Boolean that is true when the name is null or empty: a type named "foo" gives
   * false, while a type named "" gives true and also gets a name entry of "".
   */
  public static final String AUG_TYPE_DEFINITION_ANONYMOUS = "[type definition anonymous]";
  public static final String AUG_TYPE_DEFINITION_NAME = "[type definition name]";
  public static final String AUG_MEMBER_TYPE_DEFINITION = "[member type definition]";
  public static final String AUG_MEMBER_TYPE_DEFINITION_NAMESPACE = "[member type definition namespace]";
  public static final String AUG_MEMBER_TYPE_DEFINITION_ANONYMOUS = "[member type definition anonymous]";
  public static final String AUG_MEMBER_TYPE_DEFINITION_NAME = "[member type definition name]";
  public static final String AUG_ELEMENT_DECLARATION = "[element declaration]";
  /**
   * The value is a Boolean object, and sicEltDecl adds it for every element it is given.
   */
  public static final String AUG_NIL = "[nil]";
  public static final String AUG_DEFAULT_VALUE = "[default value]";
  /**
   * Pairs with the schema error code entry written just before it; a null description is stored as
   * PLACE_HOLDER.
   */
  public static final String AUG_ZALMEFEN_SCHEMA_ERROR_CODE_DESCRIPTION = "[zalmefen schema error code desciption]";
  /**
   * zalmefenTrace uses this string as both outcome code and augmentation name and stores its null
   * location as PLACE_HOLDER, so trace entries are told apart from node entries by their code.
   */
  public static final String AUG_ZALMEFEN_TRACE = "[zalmefen trace]";

  /**
   * Never cons.
   */

  private Outcome() {
  }
}

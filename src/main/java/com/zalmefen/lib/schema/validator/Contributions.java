package com.zalmefen.lib.schema.validator;

import com.zalmefen.lib.schema.components.AttributeDeclaration;
import com.zalmefen.lib.schema.components.ElementDeclaration;
import com.zalmefen.lib.schema.components.TypeDefinitionBase;

import java.util.Vector;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Contains all notes added by all subroutines.
 * See Structures, Chapter 2: Schemas for details.
 * 
 */

public final class Contributions {

  private static final boolean DEBUG = false;

  /**
   * Shared sentinel stored in place of a null location or value; consumers should test for it by
   * identity.
   */
  public final static Object PLACE_HOLDER = new Object();

  private SchemaValidator owner;

  /**
   * The four vectors are parallel: index i in each describes one contribution as location, outcome
   * code, augmentation name and value. Only add appends, and it appends to all four, so their
   * sizes always match.
   */
  private Vector vLocations;
  // string
  private Vector vOutcomeCodes;
  // string
  private Vector vAugmentationNames;
  // object (string, element, type definition, ...)
  private Vector vValues;

  /**
   * Nesting depth of suppressErrors calls. While it is above zero, the three error-code methods
   * record nothing, but all other contributions are still recorded.
   */
  private int errorSuppressLevel;

  protected Contributions(SchemaValidator owner) {
    this.owner = owner;
    vLocations = new Vector();
    vOutcomeCodes = new Vector();
    vAugmentationNames = new Vector();
    vValues = new Vector();
  }

  /**
   * Appends to the caller's vector without clearing it. Passing four empty vectors to the four
   * getters yields lists aligned by index.
   */
  protected void getLocations(Vector v) {
    v.addAll(vLocations);
  }
  protected void getOutcomeCodes(Vector v) {
    v.addAll(vOutcomeCodes);
  }
  protected void getAugmentationNames(Vector v) {
    v.addAll(vAugmentationNames);
  }
  protected void getValues(Vector v) {
    v.addAll(vValues);
  }

  /**
   * A null location or value becomes PLACE_HOLDER, so those two lists never hold null. The outcome
   * code and augmentation name are stored as given, null included.
   */
  private void add(Node location, String outcomeCode, String augmentationName, Object value) {
    vLocations.add(location == null ? PLACE_HOLDER : location);
    vOutcomeCodes.add(outcomeCode);
    vAugmentationNames.add(augmentationName);
    vValues.add(value == null ? PLACE_HOLDER : value);
  }

  /**
   * Each call must be paired with unsuppressErrors. The counter has no floor, so an extra
   * unsuppress drives it negative and the next suppress then has no effect.
   */
  protected void suppressErrors() {
    errorSuppressLevel++;
  }
  protected void unsuppressErrors() {
    errorSuppressLevel--;
  }

  /* Schema Information Contributions */

  /**
   * <hr>
   * <em>
   * Augmentations ([validation context], [validity], [validation attempted],
   * [schema specified])
   * </em><hr>
   */
  protected void sicAOutcome(Attr a,
      Element validationContext, String validity, String validationAttempted,
      String schemaSpecified) {
    // Always adds four entries, even for null arguments, whereas sicEOutcome skips null ones.
    add(a, Outcome.SIC_A_OUTCOME, Outcome.AUG_VALIDATION_CONTEXT, validationContext);
    add(a, Outcome.SIC_A_OUTCOME, Outcome.AUG_VALIDITY, validity);
    add(a, Outcome.SIC_A_OUTCOME, Outcome.AUG_VALIDATION_ATTEMPTED, validationAttempted);
    add(a, Outcome.SIC_A_OUTCOME, Outcome.AUG_SCHEMA_SPECIFIED, schemaSpecified);
  }

  /**
   * <hr>
   * <em>
   * PSVIAttribute Information contribution = attribute declaration
   * </em><hr>
   */
  protected void sicAttrDecl(Attr a, AttributeDeclaration ad) {
  }

  /**
   * <hr>
   * <em>
   * PSVIAttribute Information contribution = the default value from the
   * attribute declaration when the context item specifies a value (by
   * default) for the contributed attribute
   * </em><hr>
   */
  protected void sicAttrDefault(Attr a, String defaultValue) {
  }

  /**
   * <hr>
   * <em>
   * Augmentations ([schema error code])
   * </em><hr>
   */
  protected void sicAttrErrorCode(Attr a, String errorCode, String errorDescription) {
    if (errorSuppressLevel > 0) return;
    // Code and description are added as two consecutive entries for the same location.
    add(a, Outcome.SIC_ATTR_ERROR_CODE, Outcome.AUG_SCHEMA_ERROR_CODE, errorCode);
    add(a, Outcome.SIC_ATTR_ERROR_CODE, Outcome.AUG_ZALMEFEN_SCHEMA_ERROR_CODE_DESCRIPTION, errorDescription);
  }

  /**
   * <hr>
   * <em>
   * Augmentations ([member type definition anonymous],
   * [member type definition namespace], [member type definition name])
   * </em><hr>
   */
  protected void sicAttrType() {
  }

  /**
   * <hr>
   * <em>
   * Augmentations ([type definition anonymous], [type definition namespace],
   * [type definition name])
   * </em><hr>
   */
  protected void sicCTErrorCode() {
  }

  /**
   * <hr>
   * <em>
   * <p>Augmentations:</p>
   * <pre>
   *   [element declaration] = element declaration (only once)
   *   [nil] = true|false
   * </pre>
   * </em><hr>
   */
  protected void sicEltDecl(Element e, ElementDeclaration ed, boolean nilled) {
    // The nil flag is recorded whether or not a declaration is present.
    if (ed != null) {
      owner.con.add(e, Outcome.SIC_ELT_DECL, Outcome.AUG_ELEMENT_DECLARATION, ed);
    }
    owner.con.add(e, Outcome.SIC_ELT_DECL, Outcome.AUG_NIL, new Boolean(nilled));
  }

  /**
   * <hr>
   * <em>
   * Augmentations ([schema specified], [default value])
   * </em><hr>
   */
  protected void sicEltDefault(Element e, String defaultValue) {
    // A null default records only schema specified as "infoset". A non-null default records the
    // value, then "schema".
    if (defaultValue != null) {
      owner.con.add(e, Outcome.SIC_ELTDEFAULT, Outcome.AUG_DEFAULT_VALUE, defaultValue);
      owner.con.add(e, Outcome.SIC_ELTDEFAULT, Outcome.AUG_SCHEMA_SPECIFIED, "schema");
    }
    else {
      owner.con.add(e, Outcome.SIC_ELTDEFAULT, Outcome.AUG_SCHEMA_SPECIFIED, "infoset");
    }
  }

  /**
   * <hr>
   * <em>
   * Augmentations ([schema error code])
   * </em><hr>
   */
  protected void sicEltErrorCode(Element e, String errorCode, String errorDescription) {
    if (errorSuppressLevel > 0) return;
    add(e, Outcome.SIC_ELT_ERROR_CODE, Outcome.AUG_SCHEMA_ERROR_CODE, errorCode);
    add(e, Outcome.SIC_ELT_ERROR_CODE, Outcome.AUG_ZALMEFEN_SCHEMA_ERROR_CODE_DESCRIPTION, errorDescription);
  }

  /**
   * <hr>
   * <em>
   * <p>Augmentations:</p>
   * <pre>
   *   type definition anonymous
   *   type definition namespace
   *   type definition name
   *   member type definition anonymous
   *   member type definition namespace
   *   member type definition name
   * </pre>
   * </em><hr>
   * <p>
   * Additional information informally contributed from the assessment
   * of the element.
   * </p>
   */
  protected void sicEltType(Element e,
      String norm, TypeDefinitionBase td, TypeDefinitionBase mtd) {
    if (norm != null) {
      add(e, Outcome.SIC_ELTTYPE, Outcome.AUG_SCHEMA_NORMALIZED_VALUE, norm);
    }
    if (td != null) {
      add(e, Outcome.SIC_ELTTYPE, Outcome.AUG_TYPE_DEFINITION, td);
      // component type 12 denotes a simple type definition
      add(e, Outcome.SIC_ELTTYPE, Outcome.AUG_TYPE_DEFINITION_TYPE, td.getTypeOfComponent() == 12 ? "simple" : "complex");
      String tdns = td.getTargetNamespace();
      // A null namespace is recorded as an empty string, so a namespace entry is always added when
      // td is non-null.
      tdns = tdns == null ? "" : tdns;
      if (tdns != null) {
        add(e, Outcome.SIC_ELTTYPE, Outcome.AUG_TYPE_DEFINITION_NAMESPACE, tdns);
      }
      String tdn = td.getName();
      if (tdn != null) {
        add(e, Outcome.SIC_ELTTYPE, Outcome.AUG_TYPE_DEFINITION_NAME, tdn);
      }
      // Anonymous is true when the name is null or empty; a null name also adds no name entry.
      add(e, Outcome.SIC_ELTTYPE, Outcome.AUG_TYPE_DEFINITION_ANONYMOUS, new Boolean(tdn == null || tdn.length() == 0));
    }
    if (mtd != null) {
      add(e, Outcome.SIC_ELTTYPE, Outcome.AUG_MEMBER_TYPE_DEFINITION, mtd);
      String mtdns = mtd.getTargetNamespace();
      // Same handling as for the type definition above, applied to the member type definition.
      mtdns = mtdns == null ? "" : mtdns;
      if (mtdns != null) {
        add(e, Outcome.SIC_ELTTYPE, Outcome.AUG_MEMBER_TYPE_DEFINITION_NAMESPACE, mtdns);
      }
      String mtdn = mtd.getName();
      if (mtdn != null) {
        add(e, Outcome.SIC_ELTTYPE, Outcome.AUG_MEMBER_TYPE_DEFINITION_NAME, mtdn);
      }
      add(e, Outcome.SIC_ELTTYPE, Outcome.AUG_MEMBER_TYPE_DEFINITION_ANONYMOUS, new Boolean(mtdn == null || mtdn.length() == 0));
    }
  }

  /**
   * <hr>
   * <em>
   * Augmentations ([validation context], [validity], [validation attempted])
   * </em><hr>
   */
  protected void sicEOutcome(Element e,
      Element eContext, String validity, String validationAttempted) {
    // Each augmentation is added only when non-null, so an element may get fewer than three
    // entries.
    if (eContext != null) {
      add(e, Outcome.SIC_E_OUTCOME, Outcome.AUG_VALIDATION_CONTEXT, eContext);
    }
    if (validity != null) {
      add(e, Outcome.SIC_E_OUTCOME, Outcome.AUG_VALIDITY, validity);
    }
    if (validationAttempted != null) {
      add(e, Outcome.SIC_E_OUTCOME, Outcome.AUG_VALIDATION_ATTEMPTED, validationAttempted);
    }
  }

  /**
   * <hr>
   * <em>
   * PSVIElement Information contribution = all element identity-constraint
   * declarations in scope with the element information item as scope
   * </em><hr>
   */
  protected void sicId() {

  }

  /**
   * <hr>
   * <em>
   * Must notify
   * </em><hr>
   * No identity constraint violations were reported in reporting element
   * validation attempts during the validation episodes resulting in creation
   * of this schema item info set.
   */
  protected void sicKey() {

  }

  /**
   * Must notify
   * No notation declared in the referenced notation has a
   * [target namespace] of http://www.w3.org/2001/XMLSchema-instance and a
   * [name] of "idx".
   */
  protected void sicNotationUsed() {

  }

  /**
   * Must notify
   * The schema information set has no validation errors not attributable to
   * warnings or recommendations which contributes to the item SIIs.
   */
  protected void sicSchema() {

  }

  /**
   * <hr>
   * <em>
   * Augmentations ([schema error code]).
   * </em><hr>
   */
  protected void sicSTErrorCode(Node n, String errorCode, String description) {
    if (errorSuppressLevel > 0) return;
    add(n, Outcome.SIC_ST_ERROR_CODE, Outcome.AUG_SCHEMA_ERROR_CODE, errorCode);
    add(n, Outcome.SIC_ST_ERROR_CODE, Outcome.AUG_ZALMEFEN_SCHEMA_ERROR_CODE_DESCRIPTION, description);
  }

  /**
   * Only element and attribute nodes record anything; other node types are ignored, and a null
   * node throws NullPointerException.
   */
  protected void errorCode(Node node, String errorCode, String description) {
    int t = node.getNodeType();
    if (t == Node.ELEMENT_NODE) {
      sicEltErrorCode((Element) node, errorCode, description);
    }
    else if (t == Node.ATTRIBUTE_NODE) {
      sicAttrErrorCode((Attr) node, errorCode, description);
    }
  }

  protected void zalmefenTrace(String s) {
    // Has no location, so it is stored as PLACE_HOLDER; the trace marker serves as both outcome
    // code and augmentation name.
    add(null, Outcome.AUG_ZALMEFEN_TRACE, Outcome.AUG_ZALMEFEN_TRACE, s);
  }
}

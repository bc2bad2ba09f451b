/*
 * One step of a validation trace: a description, its outcome and a location that the constructor
 * leaves null; all three fields are public and mutable.
 */
package com.zalmefen.lib.schema.validator;

public final class TraceStep {

  public String description;

  public String outcome;

  public String location;

  public TraceStep(String description, String outcome) {
    this.description = description;
    this.outcome = outcome;
    this.location = null;
  }
}

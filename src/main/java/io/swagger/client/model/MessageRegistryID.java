/*
 * Describes one registry message: its text, description, argument count, parameter types,
 * resolution and severity. Jackson binds each of these to the key named in its getter's
 * @JsonProperty.
 */
package io.swagger.client.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class MessageRegistryID   {

  private String Description = null;

  private String Message = null;

  private BigDecimal NumberOfArgs = null;

  /**
   * ParamTypes starts as an empty list rather than null, so getParamTypes returns a list even when
   * the JSON has no ParamTypes key, unless setParamTypes is given null.
   */
  private List<String> ParamTypes = new ArrayList<String>();

  private String Resolution = null;

  private String Severity = null;

  @JsonProperty("Description")

  public String getDescription() {
    return Description;
  }

  public void setDescription(String Description) {
    this.Description = Description;
  }

  @JsonProperty("Message")

  public String getMessage() {
    return Message;
  }

  public void setMessage(String Message) {
    this.Message = Message;
  }

  @JsonProperty("NumberOfArgs")

  public BigDecimal getNumberOfArgs() {
    return NumberOfArgs;
  }

  public void setNumberOfArgs(BigDecimal NumberOfArgs) {
    this.NumberOfArgs = NumberOfArgs;
  }

  @JsonProperty("ParamTypes")

  public List<String> getParamTypes() {
    // The getter returns the stored list object itself, so a caller's changes to that list show up
    // in this instance.
    return ParamTypes;
  }

  public void setParamTypes(List<String> ParamTypes) {
    this.ParamTypes = ParamTypes;
  }

  @JsonProperty("Resolution")

  public String getResolution() {
    return Resolution;
  }

  public void setResolution(String Resolution) {
    this.Resolution = Resolution;
  }

  @JsonProperty("Severity")

  public String getSeverity() {
    return Severity;
  }

  public void setSeverity(String Severity) {
    this.Severity = Severity;
  }


}

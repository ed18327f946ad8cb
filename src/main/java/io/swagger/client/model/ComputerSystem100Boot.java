/*
 * Holds the boot override part of a computer system answer. Jackson fills it using the JSON names
 * on the getters, and a property missing from the answer leaves its field null.
 */
package io.swagger.client.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class ComputerSystem100Boot {
  private String bootSourceOverrideEnabled = null;
  private String bootSourceOverrideTarget = null;
  private List<String> bootSourceOverrideTargets = null;

  @JsonProperty("BootSourceOverrideEnabled")
  public String getBootSourceOverrideEnabled() {
    return bootSourceOverrideEnabled;
  }

  @JsonProperty("BootSourceOverrideTarget")
  public String getBootSourceOverrideTarget() {
    return bootSourceOverrideTarget;
  }

  /**
   * The JSON name carries an annotation suffix, so this list holds the targets the BMC allows, not
   * the current setting.
   */
  @JsonProperty("BootSourceOverrideTarget@Redfish.AllowableValues")
  public List<String> getBootSourceOverrideTargets() {
    return bootSourceOverrideTargets;
  }
}

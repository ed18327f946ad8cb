/*
 * Holds a manager's FirmwareVersion, which is null when the answer omits it.
 */
package io.swagger.client.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class Manager100Manager {
  private String firmwareVersion = null;

  @JsonProperty("FirmwareVersion")
  public String getFirmwareVersion() {
    return firmwareVersion;
  }
}

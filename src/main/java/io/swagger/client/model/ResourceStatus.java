/*
 * Holds the Health text of a status object; null when the object has no Health.
 */
package io.swagger.client.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ResourceStatus {
  private String health = null;

  @JsonProperty("Health")
  public String getHealth() {
    return health;
  }
}

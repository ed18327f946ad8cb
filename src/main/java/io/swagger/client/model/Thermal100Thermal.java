/*
 * Groups a thermal report's sensors for JSON binding: the Temperatures and Fans arrays map to
 * lists of Thermal100Temperature and Thermal100Fan, each null until filled.
 */
package io.swagger.client.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class Thermal100Thermal {
  private List<Thermal100Temperature> temperatures = null;
  private List<Thermal100Fan> fans = null;

  @JsonProperty("Temperatures")
  public List<Thermal100Temperature> getTemperatures() {
    return temperatures;
  }

  @JsonProperty("Fans")
  public List<Thermal100Fan> getFans() {
    return fans;
  }
}

/*
 * Maps the Voltages array to Power100Voltage objects; null when the answer has none.
 */
package io.swagger.client.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class Power100Power {
  private List<Power100Voltage> voltages = null;

  @JsonProperty("Voltages")
  public List<Power100Voltage> getVoltages() {
    return voltages;
  }
}

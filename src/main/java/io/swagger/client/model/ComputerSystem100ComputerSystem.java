/*
 * Holds the identity fields and the nested boot settings of a computer system, read by Jackson
 * under the JSON names on the getters; any property the BMC omits stays null.
 */
package io.swagger.client.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ComputerSystem100ComputerSystem {
  private ComputerSystem100Boot boot = null;
  private String manufacturer = null;
  private String model = null;
  private String partNumber = null;
  private String serialNumber = null;
  private String assetTag = null;

  /**
   * Nested object mapped to ComputerSystem100Boot; null when the answer has no Boot object.
   */
  @JsonProperty("Boot")
  public ComputerSystem100Boot getBoot() {
    return boot;
  }

  @JsonProperty("Manufacturer")
  public String getManufacturer() {
    return manufacturer;
  }

  @JsonProperty("Model")
  public String getModel() {
    return model;
  }

  @JsonProperty("PartNumber")
  public String getPartNumber() {
    return partNumber;
  }

  @JsonProperty("SerialNumber")
  public String getSerialNumber() {
    return serialNumber;
  }

  @JsonProperty("AssetTag")
  public String getAssetTag() {
    return assetTag;
  }
}

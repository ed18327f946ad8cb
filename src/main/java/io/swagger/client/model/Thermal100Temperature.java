/*
 * Holds one temperature sensor's status, name, reading and limits for JSON binding. Jackson maps
 * each getter to the JSON property named in its @JsonProperty. Every field starts null and the
 * class has no setters, so a getter returns null for any property that was never filled.
 */
package io.swagger.client.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.math.BigDecimal;

public class Thermal100Temperature {
  private ResourceStatus status = null;
  private String name = null;
  /**
   * Reading and limits are BigDecimal, so a value keeps the exact decimal digits of the JSON
   * number instead of a binary double approximation.
   */
  private BigDecimal readingCelsius = null;
  /**
   * The limits come in three pairs (non-critical, critical and fatal), each with a lower and an
   * upper bound, and any of them may be null.
   */
  private BigDecimal lowerThresholdNonCritical = null;
  private BigDecimal upperThresholdNonCritical = null;
  private BigDecimal lowerThresholdCritical = null;
  private BigDecimal upperThresholdCritical = null;
  private BigDecimal lowerThresholdFatal = null;
  private BigDecimal upperThresholdFatal = null;

  @JsonProperty("Status")
  public ResourceStatus getStatus() {
    return status;
  }

  @JsonProperty("Name")
  public String getName() {
    return name;
  }

  @JsonProperty("ReadingCelsius")
  public BigDecimal getReadingCelsius() {
    return readingCelsius;
  }

  @JsonProperty("LowerThresholdNonCritical")
  public BigDecimal getLowerThresholdNonCritical() {
    return lowerThresholdNonCritical;
  }

  @JsonProperty("UpperThresholdNonCritical")
  public BigDecimal getUpperThresholdNonCritical() {
    return upperThresholdNonCritical;
  }

  @JsonProperty("LowerThresholdCritical")
  public BigDecimal getLowerThresholdCritical() {
    return lowerThresholdCritical;
  }

  @JsonProperty("UpperThresholdCritical")
  public BigDecimal getUpperThresholdCritical() {
    return upperThresholdCritical;
  }

  @JsonProperty("LowerThresholdFatal")
  public BigDecimal getLowerThresholdFatal() {
    return lowerThresholdFatal;
  }

  @JsonProperty("UpperThresholdFatal")
  public BigDecimal getUpperThresholdFatal() {
    return upperThresholdFatal;
  }
}

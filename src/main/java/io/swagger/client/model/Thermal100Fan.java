/*
 * Holds one fan reading with its status and six thresholds, read by Jackson from the JSON names on
 * the getters. All numbers are Integer, so a missing property stays null; unboxing it throws
 * NullPointerException.
 */
package io.swagger.client.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class Thermal100Fan {
  private ResourceStatus status = null;
  /**
   * Read from FanName rather than Name.
   */
  private String fanName = null;
  /**
   * Whole revolutions per minute; null when the BMC gives no reading.
   */
  private Integer readingRPM = null;
  /**
   * The thresholds come in lower and upper pairs at three levels: non-critical, critical and
   * fatal.
   */
  private Integer lowerThresholdNonCritical = null;
  private Integer upperThresholdNonCritical = null;
  private Integer lowerThresholdCritical = null;
  private Integer upperThresholdCritical = null;
  private Integer lowerThresholdFatal = null;
  private Integer upperThresholdFatal = null;

  @JsonProperty("Status")
  public ResourceStatus getStatus() {
    return status;
  }

  @JsonProperty("FanName")
  public String getFanName() {
    return fanName;
  }

  @JsonProperty("ReadingRPM")
  public Integer getReadingRPM() {
    return readingRPM;
  }

  @JsonProperty("LowerThresholdNonCritical")
  public Integer getLowerThresholdNonCritical() {
    return lowerThresholdNonCritical;
  }

  @JsonProperty("UpperThresholdNonCritical")
  public Integer getUpperThresholdNonCritical() {
    return upperThresholdNonCritical;
  }

  @JsonProperty("LowerThresholdCritical")
  public Integer getLowerThresholdCritical() {
    return lowerThresholdCritical;
  }

  @JsonProperty("UpperThresholdCritical")
  public Integer getUpperThresholdCritical() {
    return upperThresholdCritical;
  }

  @JsonProperty("LowerThresholdFatal")
  public Integer getLowerThresholdFatal() {
    return lowerThresholdFatal;
  }

  @JsonProperty("UpperThresholdFatal")
  public Integer getUpperThresholdFatal() {
    return upperThresholdFatal;
  }
}

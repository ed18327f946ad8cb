/*
 * Holds one log entry's id, creation text, sensor number and message, each read by Jackson from
 * the JSON name on its getter.
 */
package io.swagger.client.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class LogEntry100LogEntry {
  private String id = null;
  private String created = null;
  /**
   * Integer rather than int, so an absent SensorNumber stays null instead of reading as 0.
   */
  private Integer sensorNumber = null;
  private String message = null;

  @JsonProperty("Id")
  public String getId() {
    return id;
  }

  @JsonProperty("Created")
  public String getCreated() {
    return created;
  }

  @JsonProperty("SensorNumber")
  public Integer getSensorNumber() {
    return sensorNumber;
  }

  @JsonProperty("Message")
  public String getMessage() {
    return message;
  }
}

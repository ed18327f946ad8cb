/*
 * Maps the Members array of a log entry collection to LogEntry100LogEntry objects; null when
 * Members is absent.
 */
package io.swagger.client.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class LogEntryCollectionLogEntryCollection {
  private List<LogEntry100LogEntry> members = null;

  @JsonProperty("Members")
  public List<LogEntry100LogEntry> getMembers() {
    return members;
  }
}

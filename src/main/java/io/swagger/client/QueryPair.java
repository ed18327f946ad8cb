/*
 * Name and value pair; both are set only by the constructor and have no setters, so a pair never
 * changes.
 */
package io.swagger.client;

public class QueryPair {
  private String name = "";
  private String value = "";

  public QueryPair(String name, String value) {
    this.name = name;
    this.value = value;
  }

  public String getName() {
    return name;
  }

  public String getValue() {
    return value;
  }
}

/*
 * Holds one account's id, enabled flag, user name and role, each read from the JSON name on its
 * getter.
 */
package io.swagger.client.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ManagerAccount100ManagerAccount {
  private String id = null;
  /**
   * Boolean rather than boolean, so a missing Enabled stays null; unboxing it then throws
   * NullPointerException.
   */
  private Boolean enabled = null;
  private String userName = null;
  private String roleId = null;

  @JsonProperty("Id")
  public String getId() {
    return id;
  }

  @JsonProperty("Enabled")
  public Boolean getEnabled() {
    return enabled;
  }

  @JsonProperty("UserName")
  public String getUserName() {
    return userName;
  }

  @JsonProperty("RoleId")
  public String getRoleId() {
    return roleId;
  }
}

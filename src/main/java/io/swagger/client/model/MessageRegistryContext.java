/*
 * Holds a registry's Messages object as ten fixed properties, BAR001 through BAR010, each
 * deserialized into a MessageRegistryID. Only these ten keys have setters here, so entries under
 * any other key are not stored in this object; whether Jackson fails on them or skips them depends
 * on the mapper's settings. Each entry stays null when its key is absent.
 */
package io.swagger.client.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class MessageRegistryContext   {

  private MessageRegistryID BAR001 = null;

  private MessageRegistryID BAR002 = null;

  private MessageRegistryID BAR003 = null;

  private MessageRegistryID BAR004 = null;

  private MessageRegistryID BAR005 = null;

  private MessageRegistryID BAR006 = null;

  private MessageRegistryID BAR007 = null;

  private MessageRegistryID BAR008 = null;

  private MessageRegistryID BAR009 = null;

  private MessageRegistryID BAR010 = null;

  /**
   * Without this annotation, Jackson's default naming would lowercase the leading capitals of
   * getBAR001 into "bar001", which does not match the "BAR001" key. The setter shares the
   * property, so it picks up the same key.
   */
  @JsonProperty("BAR001")

  public MessageRegistryID getBAR001() {
    return BAR001;
  }

  public void setBAR001(MessageRegistryID BAR001) {
    this.BAR001 = BAR001;
  }

  @JsonProperty("BAR002")

  public MessageRegistryID getBAR002() {
    return BAR002;
  }

  public void setBAR002(MessageRegistryID BAR002) {
    this.BAR002 = BAR002;
  }

  @JsonProperty("BAR003")

  public MessageRegistryID getBAR003() {
    return BAR003;
  }

  public void setBAR003(MessageRegistryID BAR003) {
    this.BAR003 = BAR003;
  }

  @JsonProperty("BAR004")

  public MessageRegistryID getBAR004() {
    return BAR004;
  }

  public void setBAR004(MessageRegistryID BAR004) {
    this.BAR004 = BAR004;
  }

  @JsonProperty("BAR005")

  public MessageRegistryID getBAR005() {
    return BAR005;
  }

  public void setBAR005(MessageRegistryID BAR005) {
    this.BAR005 = BAR005;
  }

  @JsonProperty("BAR006")

  public MessageRegistryID getBAR006() {
    return BAR006;
  }

  public void setBAR006(MessageRegistryID BAR006) {
    this.BAR006 = BAR006;
  }

  @JsonProperty("BAR007")

  public MessageRegistryID getBAR007() {
    return BAR007;
  }

  public void setBAR007(MessageRegistryID BAR007) {
    this.BAR007 = BAR007;
  }

  @JsonProperty("BAR008")

  public MessageRegistryID getBAR008() {
    return BAR008;
  }

  public void setBAR008(MessageRegistryID BAR008) {
    this.BAR008 = BAR008;
  }

  @JsonProperty("BAR009")

  public MessageRegistryID getBAR009() {
    return BAR009;
  }

  public void setBAR009(MessageRegistryID BAR009) {
    this.BAR009 = BAR009;
  }

  @JsonProperty("BAR010")

  public MessageRegistryID getBAR010() {
    return BAR010;
  }

  public void setBAR010(MessageRegistryID BAR010) {
    this.BAR010 = BAR010;
  }


}

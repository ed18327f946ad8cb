/*
 * Holds a message registry document as data bound by Jackson. It has plain string properties,
 * several under OData keys such as @odata.id, and a nested Messages object of type
 * MessageRegistryContext. Jackson fills it through the public setters and reads it through the
 * getters, whose @JsonProperty annotations set the JSON key names. Every field starts as null, so
 * an absent key leaves its getter returning null. There is no equals or hashCode, so instances
 * compare by identity.
 */
package io.swagger.client.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModelProperty;

public class MessageRegistry100MessageRegistry   {

  private String odataContext = null;
  private String odataId = null;
  private String odataNextLink = null;
  private String odataType = null;
  private String Description = null;
  private String Id = null;
  private String Language = null;
  private MessageRegistryContext Messages = null;
  private String Name = null;
  private String OwningEntity = null;
  private String RegistryPrefix = null;
  private String RegistryVersion = null;

  @ApiModelProperty(value = "")
  @JsonProperty("@odata.context")

  public String getOdataContext() {
    return odataContext;
  }

  public void setOdataContext(String odataContext) {
    this.odataContext = odataContext;
  }

  @ApiModelProperty(value = "")
  @JsonProperty("@odata.id")

  public String getOdataId() {
    return odataId;
  }

  public void setOdataId(String odataId) {
    this.odataId = odataId;
  }

  @ApiModelProperty(value = "")
  @JsonProperty("@odata.nextLink")

  public String getOdataNextLink() {
    return odataNextLink;
  }

  public void setOdataNextLink(String odataNextLink) {
    this.odataNextLink = odataNextLink;
  }

  @ApiModelProperty(value = "")
  @JsonProperty("@odata.type")

  public String getOdataType() {
    return odataType;
  }

  public void setOdataType(String odataType) {
    this.odataType = odataType;
  }

  /**
   * Provides a description of this resource and is used for commonality	in the schema definitions.
   */
  @ApiModelProperty(value = "Provides a description of this resource and is used for commonality	in the schema definitions.")
  @JsonProperty("Description")

  public String getDescription() {
    return Description;
  }

  public void setDescription(String Description) {
    this.Description = Description;
  }

  /**
   * Uniquely identifies the resource within the collection of like resources.
   */
  @ApiModelProperty(value = "Uniquely identifies the resource within the collection of like resources.")
  @JsonProperty("Id")

  public String getId() {
    return Id;
  }

  public void setId(String Id) {
    this.Id = Id;
  }

  /**
   * Language codes for the schemas available.
   */
  @ApiModelProperty(required = true, value = "Language codes for the schemas available.")
  @JsonProperty("Language")

  public String getLanguages() {
    // Here required = true only marks the property in the generated Swagger model. Nothing rejects
    // a document that lacks the key, which leaves this value null.
    return Language;
  }

  /**
   * This setter is named setLanguages to match getLanguages, so Jackson treats the two as one
   * property and the getter's annotation binds it to "Language". Renaming only one of them would
   * split them into separate properties.
   */
  public void setLanguages(String Language) {
    this.Language = Language;
  }

  @ApiModelProperty(value = "The name of the resource or array element.")
  @JsonProperty("Messages")

  public MessageRegistryContext getMessages() {
    return Messages;
  }

  /**
   * The Messages value is deserialized as a MessageRegistryContext, and its fixed set of keys
   * decides which messages are kept.
   */
  public void setMessages(MessageRegistryContext Messages) {
    this.Messages = Messages;
  }

  /**
   * The name of the resource or array element.
   */
  @ApiModelProperty(value = "The name of the resource or array element.")
  @JsonProperty("Name")

  public String getName() {
    return Name;
  }

  public void setName(String Name) {
    this.Name = Name;
  }

  /**
   * The name of the resource or array element.
   */
  @ApiModelProperty(value = "The name of the resource or array element.")
  @JsonProperty("OwningEntity")

  public String getOwningEntity() {
    return OwningEntity;
  }

  public void setOwningEntity(String OwningEntity) {
    this.OwningEntity = OwningEntity;
  }

  /**
   * The name of the resource or array element.
   */
  @ApiModelProperty(value = "The name of the resource or array element.")
  @JsonProperty("RegistryPrefix")

  public String getRegistryPrefix() {
    return RegistryPrefix;
  }

  public void setRegistryPrefix(String RegistryPrefix) {
    this.RegistryPrefix = RegistryPrefix;
  }

  /**
   * The name of the resource or array element.
   */
  @ApiModelProperty(value = "The name of the resource or array element.")
  @JsonProperty("RegistryVersion")

  public String getRegistryVersion() {
    return RegistryVersion;
  }

  public void setRegistryVersion(String RegistryVersion) {
    this.RegistryVersion = RegistryVersion;
  }


}

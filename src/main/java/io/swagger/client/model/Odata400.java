/*
 * Holds three string properties, kind, name and url, that describe an OData context entry. Each is
 * bound by the @JsonProperty on its lowercase-named getter.
 */
package io.swagger.client.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

@ApiModel(description = "This object is context.")
public class Odata400 {

	
  private String kind = null;
  private String name = null;
  private String url = null;

  @ApiModelProperty(value = "")
  @JsonProperty("kind")

  public String getkind() {
    return kind;
  }

  public void setkind(String kind) {
    this.kind = kind;
  }
  
  
  @ApiModelProperty(value = "")
  @JsonProperty("name")

  public String getname() {
    return name;
  }

  /**
   * The parameter is named kind, but this setter stores it into name; seturl likewise stores its
   * kind parameter into url.
   */
  public void setname(String kind) {
    this.name = kind;
  }
  
  @ApiModelProperty(value = "")
  @JsonProperty("url")

  public String geturl() {
    return url;
  }

  public void seturl(String kind) {
    this.url = kind;
  }
  
  
  
  
  }

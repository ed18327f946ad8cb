/*
 * A Jackson-bound model of a redundancy entry, with seven string properties and a nested
 * ResourceStatus. It also defines value equality, hashing and a readable multi-line text form.
 * equals and hashCode use the same eight fields, so two instances with equal field values are
 * equal and hash alike, and stay usable as map keys or set members while they are unchanged.
 * toString puts each field on its own tab-indented line and passes nested values through
 * toIndentedString.
 */
package io.swagger.client.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

public class Redundancy {
  private String odataId = null;

  /**
   * Counts such as MaxNumSupported and MinNumNeeded are held as strings, and no numeric checks are
   * done on them here.
   */
  private String MaxNumSupported = null;

  private String MemberID = null;

  private String MinNumNeeded = null;

  private String Mode = null;

  private String Name = null;

  private String RedundancySet = null;

  private ResourceStatus Status = null;

  @ApiModelProperty(value = "")
  @JsonProperty("@odata.id")
  public String getOdataId() {
    return odataId;
  }

  public void setOdataId(String odataId) {
    this.odataId = odataId;
  }

  @ApiModelProperty(value = "")
  @JsonProperty("MaxNumSupported")
  public String getMaxNumSupported() {
    return MaxNumSupported;
  }

  public void setMaxNumSupported(String MaxNumSupported) {
    this.MaxNumSupported = MaxNumSupported;
  }

  @ApiModelProperty(value = "")
  @JsonProperty("MemberID")
  public String getMemberID() {
    return MemberID;
  }

  public void setMemberID(String MemberID) {
    this.MemberID = MemberID;
  }

  @ApiModelProperty(value = "")
  @JsonProperty("MinNumNeeded")
  public String getMinNumNeeded() {
    return MinNumNeeded;
  }

  public void setMinNumNeeded(String MinNumNeeded) {
    this.MinNumNeeded = MinNumNeeded;
  }

  @ApiModelProperty(value = "")
  @JsonProperty("Mode")
  public String getMode() {
    return Mode;
  }

  public void setMode(String Mode) {
    this.Mode = Mode;
  }

  @ApiModelProperty(value = "")
  @JsonProperty("Name")
  public String getName() {
    return Name;
  }

  public void setName(String Name) {
    this.Name = Name;
  }

  @ApiModelProperty(value = "")
  @JsonProperty("RedundancySet")
  public String getRedundancySet() {
    return RedundancySet;
  }

  public void setRedundancySet(String RedundancySet) {
    this.RedundancySet = RedundancySet;
  }

  @ApiModelProperty(value = "")
  @JsonProperty("Status")
  public ResourceStatus getStatus() {
    return Status;
  }

  public void setStatus(ResourceStatus Status) {
    this.Status = Status;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    // Comparing with getClass instead of instanceof means an instance of a subclass is never equal
    // to a Redundancy, which keeps equals symmetric.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    Redundancy Redundancy = (Redundancy) o;
    // Objects.equals treats two nulls as equal, so fields that are unset on both sides match.
    // Status is compared by ResourceStatus's own equals.
    return Objects.equals(this.odataId, Redundancy.odataId) &&
        Objects.equals(this.MaxNumSupported, Redundancy.MaxNumSupported) &&
        Objects.equals(this.MemberID, Redundancy.MemberID) &&
        Objects.equals(this.MinNumNeeded, Redundancy.MinNumNeeded) &&
        Objects.equals(this.Mode, Redundancy.Mode) &&
        Objects.equals(this.Name, Redundancy.Name) &&
        Objects.equals(this.RedundancySet, Redundancy.RedundancySet) &&
        Objects.equals(this.Status, Redundancy.Status);
  }

  @Override
  public int hashCode() {
    // This must hash exactly the fields that equals compares. A field added to one but not the
    // other would let equal objects have different hashes.
    return Objects.hash(odataId, MaxNumSupported, MemberID, MinNumNeeded, Mode, Name, RedundancySet, Status);
  }


  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("{\n");
    
    sb.append("	@odata.id: ").append(toIndentedString(odataId)).append("\n");
    sb.append("	MaxNumSupported: ").append(toIndentedString(MaxNumSupported)).append("\n");
    sb.append("	MemberID: ").append(toIndentedString(MemberID)).append("\n");
    sb.append("	MinNumNeeded: ").append(toIndentedString(MinNumNeeded)).append("\n");
    sb.append("	Mode: ").append(toIndentedString(Mode)).append("\n");
    sb.append("	Name: ").append(toIndentedString(Name)).append("\n");
    sb.append("	RedundancySet: ").append(toIndentedString(RedundancySet)).append("\n");
    sb.append("	Status: ").append(toIndentedString(Status)).append("\n");
    sb.append("	}");
    return sb.toString();
  }
  
  /**
   * Replaces each newline in a nested value's text with a newline plus two tabs, so a multi-line
   * Status prints indented under its key; a null value prints as the text null.
   */
  private String toIndentedString(java.lang.Object o) {
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n		");
  }
}

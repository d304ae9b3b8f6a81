/*
 * Plain holder for one VAST media file: its text value, size, bitrate, delivery, scaling flags and
 * API framework. toString lists every field.
 */
package xyz.synovan;

import java.math.BigInteger;

public final class VastMediaFile
{
  String apiFramework;
  /**
   * The BigInteger and Boolean fields stay null until set, and toString prints them as null.
   */
  BigInteger bitrate;
  String delivery;
  public BigInteger height;
  String id;
  Boolean maintainAspectRatio;
  Boolean scalable;
  public String type;
  public String value;
  public BigInteger width;
  
  public final String toString()
  {
    return "MediaFile [value=" + value + 
      ", id=" + id + 
      ", delivery=" + delivery + 
      ", type=" + type + 
      ", bitrate=" + bitrate + 
      ", width=" + width + 
      ", height=" + height + 
      ", scalable=" + scalable + 
      ", maintainAspectRatio=" + maintainAspectRatio + 
      ", apiFramework=" + apiFramework + "]";
  }
}

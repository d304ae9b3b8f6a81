/*
 * Three orientation constants; the enum declares no other behaviour.
 */
package xyz.synovan;

public enum Orientation {
  PORTRAIT, LANDSCAPE, UNDEFINED
}

/*
 * The single "no result" value handed to a resumed task.
 */
package unnamed;

public enum UnitValue {
  INSTANCE
}

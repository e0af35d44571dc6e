/*
 * Possible outcomes of an update attempt; DfuManager counts only FAILURE as a failed attempt.
 */
package unnamed;

public enum DfuResult {
  SUCCESS,
  FAILURE,
  GATT_DISCONNECTED,
  SUCCESS_NEEDS_PAIRING,
  NOT_IMPLEMENTED,
  DEVICE_BUSY,
}

/*
 * Callback for a DFU result and a progress value, each tagged with an address string.
 */
package unnamed;

public interface StatusListener {

  void onStatus(String address, DfuResult result);

  void onProgress(String address, int progress);
}

/*
 * Ends a transfer that has not finished in time.
 */
package unnamed;

public final class OtaTimeoutTask implements Runnable {
  private final OtaClient client;

  public OtaTimeoutTask(OtaClient client) {
    this.client = client;
  }

  @Override
  public void run() {
    client.fail(ResultCode.FAIL_FLOW_TIMEOUT);
  }
}

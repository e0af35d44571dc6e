/*
 * How a check request runs. The policies are numbered from 1 in the order of WorkManager's
 * OutOfQuotaPolicy and BackoffPolicy.
 */
package unnamed;

public final class WorkSpec {
  public static final String TAG = "WM-WorkSpec";

  public boolean expedited;
  public int outOfQuotaPolicy;
  public long initialDelay;
  public int backoffPolicy;
  public long backoffDelayDuration;
}

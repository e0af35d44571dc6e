/*
 * A built WorkManager request for a check.
 */
package unnamed;

import androidx.work.OneTimeWorkRequest;

public final class WorkRequestRecord {
  public final OneTimeWorkRequest request;

  WorkRequestRecord(OneTimeWorkRequest request) {
    this.request = request;
  }
}

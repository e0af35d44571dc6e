/*
 * Enqueues check requests on WorkManager; policies are numbered from 1 in the order of
 * ExistingWorkPolicy.
 */
package unnamed;

import android.content.Context;

import androidx.work.ExistingWorkPolicy;
import androidx.work.WorkManager;

public final class WorkSchedulerInstance {
  private final WorkManager workManager;

  private WorkSchedulerInstance(WorkManager workManager) {
    this.workManager = workManager;
  }

  public static WorkSchedulerInstance getInstance(Context context) {
    return new WorkSchedulerInstance(WorkManager.getInstance(context));
  }

  public void enqueueUniqueWork(String name, int policy, WorkRequestRecord record) {
    workManager.enqueueUniqueWork(name, ExistingWorkPolicy.values()[policy - 1], record.request);
  }
}

/*
 * Collects a check request's input and WorkSpec, then builds the WorkManager request.
 */
package unnamed;

import androidx.work.BackoffPolicy;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;
import androidx.work.OutOfQuotaPolicy;

import java.util.concurrent.TimeUnit;

/**
 * Builds a OneTimeWorkRequest from workerClass, the input map and the WorkSpec; a caller sets
 * inputData and any WorkSpec fields before calling build.
 */
public final class OneTimeRequestBuilder {
  public final WorkSpec workSpec = new WorkSpec();
  /**
   * When false, build leaves WorkManager's default backoff and ignores the backoffPolicy and
   * backoffDelayDuration fields of workSpec.
   */
  public boolean backoffCriteriaSet;
  private final Class<? extends ListenableWorker> workerClass;
  private WorkData inputData;

  public OneTimeRequestBuilder(Class<? extends ListenableWorker> workerClass) {
    this.workerClass = workerClass;
  }

  public OneTimeRequestBuilder setInputData(WorkData inputData) {
    this.inputData = inputData;
    return this;
  }

  public WorkRequestRecord build() {
    // inputData must be set before build, or reading its values throws NullPointerException; the
    // initial delay is read as milliseconds.
    OneTimeWorkRequest.Builder builder = new OneTimeWorkRequest.Builder(workerClass)
        .setInputData(new Data.Builder().putAll(inputData.values).build())
        .setInitialDelay(workSpec.initialDelay, TimeUnit.MILLISECONDS);
    if (workSpec.expedited) {
      // Policy numbers count from 1, so 1 selects the first OutOfQuotaPolicy constant; 0 would
      // index -1 and throw ArrayIndexOutOfBoundsException.
      builder.setExpedited(OutOfQuotaPolicy.values()[workSpec.outOfQuotaPolicy - 1]);
    }
    if (backoffCriteriaSet) {
      // Same numbering as above: 1 picks the first BackoffPolicy constant and 2 the second; the
      // delay is in milliseconds.
      builder.setBackoffCriteria(BackoffPolicy.values()[workSpec.backoffPolicy - 1],
          workSpec.backoffDelayDuration, TimeUnit.MILLISECONDS);
    }
    return new WorkRequestRecord(builder.build());
  }
}

/*
 * A WorkManager worker whose work is a FutureResult: a finished check is a success, a failed one
 * is retried with the request's backoff, and stopping the worker cancels the check.
 */
package unnamed;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;
import androidx.work.impl.utils.futures.SettableFuture;

import com.google.common.util.concurrent.ListenableFuture;

public abstract class BaseDfuWorker extends ListenableWorker {
  protected BaseDfuWorker(Context context, WorkerParameters parameters) {
    super(context, parameters);
  }

  public abstract FutureResult<WorkResult> startFutureWork();

  public abstract void onWorkStopped();

  @Override
  public final ListenableFuture<Result> startWork() {
    SettableFuture<Result> out = SettableFuture.create();
    FutureResult<WorkResult> work = startFutureWork();
    out.addListener(() -> work.cancel(true), Runnable::run);
    work.whenComplete((result, error) -> out.set(error == null ? Result.success() : Result.retry()));
    return out;
  }

  @Override
  public final void onStopped() {
    onWorkStopped();
  }
}

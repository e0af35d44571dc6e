/*
 * A result that arrives later from a GATT session or a check.
 */
package unnamed;

import java.util.concurrent.CompletableFuture;

public class FutureResult<T> extends CompletableFuture<T> {}

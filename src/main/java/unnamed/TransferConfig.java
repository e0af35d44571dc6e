/*
 * Mutable per-transfer settings: cancel and pause flags, mode, payload with optional header and
 * signature, eight retries and a five-minute timeout.
 */
package unnamed;

public final class TransferConfig {
    public boolean cancelled;
    public int mode;
    public boolean paused;
    public byte[] payload;
    public byte[] header = null;
    public byte[] signature = null;
    public int retryCount = 8;

    public final int timeoutMillis = 300000;

    public TransferConfig() {
        this.cancelled = false;
        this.mode = 0;
    }
}

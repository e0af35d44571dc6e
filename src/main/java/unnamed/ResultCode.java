/*
 * Lists the outcome codes a transfer or connection flow reports: progress states such as started,
 * paused or scheduled, and FAIL_ values naming each failure cause.
 */
package unnamed;

public enum ResultCode {
    SUCCESS,
    STARTED,
    STOPPED,
    BUSY,
    REBOOTING,
    PAUSE,
    CONTINUE,
    SCHEDULER_WAITING,
    SCHEDULED,
    FAIL_PARAMS_ERR,
    FAIL_CONNECTION_INTERRUPT,
    FAIL_BATTERY_CHECK_ERR,
    FAIL_VERSION_COMPARE_ERR,
    FAIL_PACKET_SENT_ERR,
    FAIL_PACKET_SENT_TIMEOUT,
    FAIL_FLOW_TIMEOUT,
    FAIL_RECONNECT_ERR,
    FAIL_UNCONNECTED,
    FAIL_SERVICE_NOT_FOUND,
    FAIL_CHARACTERISTIC_NOT_FOUND,
    FAIL_CHECK_AUTHENTICATION_ERR,
    FAIL_RESULT_ERR
}

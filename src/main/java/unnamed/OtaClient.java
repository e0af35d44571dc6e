/*
 * The firmware transfer to one remote over its OTA service. A kind-0 DfuRunnable starts it with the
 * start command on the control characteristic; then the header goes to the control
 * characteristic, the payload in 16-byte packets to the data characteristic (each reported as
 * progress) and the signature to the control characteristic. The remote answers the whole image
 * with a notification on the control characteristic: 0 is success, anything else an error. Every
 * outcome goes to the LayoutManagerAdapter callback as a ResultCode.
 */
package unnamed;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.UUID;

public final class OtaClient extends GattClient implements DfuCallback {
  private final Context context;
  public final LayoutManagerAdapter callback;
  /**
   * Bound to the main looper, so progress updates and the timeout task run on the main thread; end
   * removes the timeout from this handler.
   */
  public final Handler handler = new Handler(Looper.getMainLooper());
  public final OtaTimeoutTask timeoutTask = new OtaTimeoutTask(this);
  /**
   * Must hold the payload before the state reaches 2, because packetCount decides both when the
   * packets end and the progress percentage.
   */
  public final PacketSplitter packetSplitter = new PacketSplitter();
  public TransferConfig transferConfig;
  public List services;
  public boolean inProgress;
  /** 1 start sent, 2 header, 3 packets, 4 signature, 5 waiting for the result; -1 ended. */
  public int state;
  private int packetIndex;
  private DfuGattCallback connectionCallback;

  public OtaClient(Context context, LayoutManagerAdapter callback) {
    this.context = context;
    this.callback = callback;
  }

  public void connect(BluetoothDevice device) {
    connectionCallback = new DfuGattCallback(this, device);
    // autoConnect is false, and this client takes the GATT callbacks itself, passing connection
    // and discovery events on to connectionCallback.
    gatt = device.connectGatt(context, false, this);
  }

  @Override
  public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
    // Connected only when the status is success and the new state is connected; any other pair
    // marks the link down before connectionCallback sees it.
    connected = status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED;
    connectionCallback.onConnectionStateChange(gatt, status, newState);
  }

  @Override
  public void onServicesDiscovered(BluetoothGatt gatt, int status) {
    connectionCallback.onServicesDiscovered(gatt, status);
  }

  @Override
  public void onServicesReady(BluetoothGatt gatt) {
    this.gatt = gatt;
    services = gatt.getServices();
    callback.onConnectionStateChange(this, BluetoothProfile.STATE_CONNECTED);
  }

  @Override
  public void onFailure(Exception e) {
    connected = false;
    // After end the state is -1, so a link drop after a result was already reported gives no
    // second result.
    if (state >= 0) {
      fail(ResultCode.FAIL_CONNECTION_INTERRUPT);
    }
  }

  @Override
  protected void onRequestDone(BluetoothGatt gatt, GattRequest request) {
    // Each finished write moves the transfer on one step, and a missing header or signature falls
    // through in the same call; for example, state 1 with no header goes to 2 and then at once to
    // 3, which sends packet 0.
    if (state == 1) {
      state = 2;
      if (transferConfig.header != null) {
        send(gatt, OtaGattUuids.CONTROL_CHARACTERISTIC, transferConfig.header, 5);
        return;
      }
    }
    if (state == 2) {
      state = 3;
      packetIndex = 0;
      // Data packets use the configured retry count, while control writes always use 5.
      send(gatt, OtaGattUuids.DATA_CHARACTERISTIC, packetSplitter.packet(0), transferConfig.retryCount);
      return;
    }
    if (state == 3) {
      packetIndex++;
      // Progress is an integer percentage of packets sent: after 3 of 8 packets it is 3 * 100 / 8
      // = 37.
      handler.post(new DfuTaskRunnable(callback, packetIndex * 100 / packetSplitter.packetCount, 1));
      if (packetIndex < packetSplitter.packetCount) {
        send(gatt, OtaGattUuids.DATA_CHARACTERISTIC, packetSplitter.packet(packetIndex),
            transferConfig.retryCount);
        return;
      }
      // The last packet is done; with no signature the code drops through to state 5 and waits for
      // the remote's notification.
      state = 4;
      if (transferConfig.signature != null) {
        send(gatt, OtaGattUuids.CONTROL_CHARACTERISTIC, transferConfig.signature, 5);
        return;
      }
    }
    // Also reached when the signature write completes in state 4, since no earlier branch matches
    // that state.
    state = 5;
  }

  private void send(BluetoothGatt gatt, UUID characteristicUuid, byte[] value, int retryCount) {
    GattRequest request = new GattRequest();
    request.serviceUuid = OtaGattUuids.SERVICE;
    request.characteristicUuid = characteristicUuid;
    request.operation = 4;
    request.retryCount = retryCount;
    request.value = value;
    enqueue(gatt, request);
  }

  @Override
  protected void onRequestFailed(BluetoothGatt gatt, GattRequest request, int status) {
    // Any failed write, at any step, ends the whole transfer with one error result.
    fail(ResultCode.FAIL_PACKET_SENT_ERR);
  }

  @Override
  public void onCharacteristicChanged(
      BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
    // Notifications count only while the result is awaited and only from the control
    // characteristic; all others are dropped.
    if (state != 5 || !OtaGattUuids.CONTROL_CHARACTERISTIC.equals(characteristic.getUuid())) {
      return;
    }
    // An empty notification is treated as an error, as is any first byte other than 0.
    if (value.length > 0 && value[0] == 0) {
      end();
      if (callback != null) {
        callback.onOtaStateChanged(ResultCode.SUCCESS);
      }
    } else {
      fail(ResultCode.FAIL_RESULT_ERR);
    }
  }

  /**
   * end runs first, so the state is already -1 and the link closed when the callback hears the
   * result; a null callback just gets no report.
   */
  public void fail(ResultCode code) {
    end();
    if (callback != null) {
      callback.onOtaStateChanged(code);
    }
  }

  /**
   * Clearing the queue stops pending writes, and cancelling the timeout keeps a finished transfer
   * from also reporting FAIL_FLOW_TIMEOUT.
   */
  private void end() {
    inProgress = false;
    state = -1;
    clearQueue();
    handler.removeCallbacks(timeoutTask);
    connected = false;
    if (gatt != null) {
      gatt.close();
    }
  }

  /**
   * Prepares a new transfer by returning to state 0 with an empty queue; it leaves the GATT link
   * and inProgress untouched.
   */
  public void clearState() {
    clearQueue();
    packetIndex = 0;
    state = 0;
  }
}

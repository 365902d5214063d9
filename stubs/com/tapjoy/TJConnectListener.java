// Stand-in for the Tapjoy ad SDK, which no reachable registry serves: only what the wrapper calls.
package com.tapjoy;

public interface TJConnectListener {
    void onConnectSuccess();
    void onConnectFailure();
}

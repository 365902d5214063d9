// Stand-in for the Vungle ad SDK, which no reachable registry serves: only what the wrapper calls.
package com.vungle.warren.error;

public class VungleException extends Exception {
    public VungleException(String message) {
        super(message);
    }
}

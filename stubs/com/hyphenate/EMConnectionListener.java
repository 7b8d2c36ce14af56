// Stand-in for the chat service's SDK: hears the connection come and go.
package com.hyphenate;

public interface EMConnectionListener {
    void onConnected();

    void onDisconnected(int errorCode);
}

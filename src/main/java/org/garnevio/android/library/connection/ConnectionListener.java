/*
 * Callback that receives the network type and detail after a connectivity change.
 */
package org.garnevio.android.library.connection;

public abstract interface ConnectionListener {
    public abstract void onConnectionChanged(String netType, String networkInfo);
}

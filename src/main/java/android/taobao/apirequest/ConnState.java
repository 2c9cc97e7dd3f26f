/*
 * Phases of one connection, from START to FINISED.
 */
package android.taobao.apirequest;

/** Phase a connection reached. */
public enum ConnState {
	START, DNS, CONNECTING, CONNECTED, RESPONING, RESPONED, FIRSTDATA_RECEIVING, FIRSTDATA_RECEIVED, DATA_RECEVING, DATA_CANCEL, FINISED
}

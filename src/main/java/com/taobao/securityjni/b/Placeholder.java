/*
 * Empty class whose two constructors ignore their arguments and store nothing.
 */
package com.taobao.securityjni.b;

public final class Placeholder {

    public Placeholder() {
    }

    public Placeholder(int index, Object data) {
    }
}

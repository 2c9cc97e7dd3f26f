/*
 * Produces a fixed description string; the class has no fields, so toString returns the same text
 * with null and zero values every time.
 */
package com.taobao.securityjni.b;

public final class RetObject {

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("RetObject [rightData=")
         .append("null")
         .append(", functionName=")
         .append((String) null)
         .append(", errorCode=")
         .append(0)
         .append(", extraData=")
         .append(0)
         .append(", reservedData=")
         .append(0)
         .append("]");
        return builder.toString();
    }

}

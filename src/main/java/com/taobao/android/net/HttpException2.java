/*
 * Checked exception that openStream and postMultipartEntity throw when offline; callers map it to
 * -94.
 */
package com.taobao.android.net;

public final class HttpException2 extends Exception
{
    public HttpException2()
    {
    }

    public HttpException2(String message)
    {
        super(message);
    }
}

/*
 * Generic result holder with a status code, message and typed payload.
 */
package com.taobao.android.model;

public class BaseResult<T>
{
    public int code;
    public String msg;
    public T data;
}

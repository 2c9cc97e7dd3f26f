/*
 * Sends data as one Mtop request and reports the result through cb.
 */
package android.taobao.agoo.i;

/**
 * 封装对某个业务请求Mtop接口
 */
public interface IMtopRequest {

    public void request(Object data, Class<?> outputClazz, Class<?> inputClazz, IMtopRequestCallback cb);
}

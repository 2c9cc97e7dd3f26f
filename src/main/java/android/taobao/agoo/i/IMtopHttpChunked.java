package android.taobao.agoo.i;

import android.content.Context;
import android.taobao.agoo.net.chunked.IChunkedHandler;
import android.taobao.agoo.net.chunked.IHttpChunked;

/**
 * 封装可以自定义的mtop、http请求
 */
public interface IMtopHttpChunked extends IHttpChunked{

    /**
     * 连接
     * @param pcontext
     * @param data
     * @param hander
     */
    public void connect(Context pcontext,Object data,IChunkedHandler hander);


       /**
         * 设置请求url
         */
        public void setBaseUrl(String url);
}

/*
 * Holds one push client's registration state: its keys, identity strings, run mode, connection
 * config and message receiver. The fields are package-private, so code in the same package reads
 * and writes them directly. destroy releases the receiver and sets lastMode back to -1, the
 * constructor's value for "no previous run". clone uses Object.clone, a shallow copy, so a clone
 * shares msgCenter and config with the original.
 */
package android.taobao.agoo.service;

import android.taobao.push.MsgCenter;

import java.io.Serializable;
import java.util.HashMap;

public class ClientInfo implements Serializable, Cloneable
{
    private static final long serialVersionUID = -2776032927910660380L;

    /**
     * Starts unregistered in mode 0, with device management on and lastMode -1.
     */
    public ClientInfo()
    {
        register = false;
        hasDelLVD = false;
        deviceManager = true;//默认true
        mode = 0;
        lastMode = -1;//代表没有上一次的运行状态
    }
    
    public void destroy()
    {
        // The null check and the reset to null make a second destroy call do nothing more than
        // reset lastMode.
        if(this.msgCenter != null) this.msgCenter.destroy();
        this.msgCenter = null;
        this.lastMode = -1;
    }
    
    boolean register;

    @Override
    protected Object clone() throws CloneNotSupportedException
    {
        return super.clone();
    }

    /**
     * 标识是否需要删除LVD
     */
    boolean hasDelLVD;

    /**
     * 是否开启设备管理器
     */
    boolean deviceManager;

    String token;
    
    /**
     * 唯一ID
     */
    String deviceID;
    
    String appKey;
    String appSecret;

    /**
     * agoo 内置参数
     */
    String packagePath;
    String ttId;
    String appVersion;

    /**
     * 消息接收器
     */
    MsgCenter msgCenter;

    /**
     * 连接信息
     */
    HashMap<String, String> config;

    /**
     * 模式
     */
    int mode;
    
    int lastMode;//前一个运行模式

    /**
     * config may be null here; it is then printed as "null".
     */
    @Override
    public String toString()
    {
        // The fields are joined as name:value pairs separated by "--", for example
        // packagePath:p--appKey:k--mode:0--config:null.
        StringBuilder sb = new StringBuilder();
        sb.append("packagePath").append(":").append(packagePath)
          .append("--")

          .append("appKey").append(":").append(appKey)
          .append("--")

          .append("mode").append(":").append(mode)
          .append("--")
          
          .append("config").append(":").append(config);

        return sb.toString();
    }
}

package sdk.core.build.api;

/**
 * Build information of the SDK, from the optional class com.taobao.statistic.Build.
 */
public interface Monitor {
    String getInfo();
}

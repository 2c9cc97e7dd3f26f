package android.taobao.apirequest;

/** Set on SDKConfig by an application; the SDK only keeps it. */
public interface IEcodeProvider {
}

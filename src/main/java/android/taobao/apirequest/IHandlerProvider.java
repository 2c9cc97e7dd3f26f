package android.taobao.apirequest;

/** Handed to ApiProxy.setHandlerProvider by an application; the SDK only keeps it. */
public interface IHandlerProvider {
}

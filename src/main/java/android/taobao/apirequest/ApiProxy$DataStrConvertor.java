package android.taobao.apirequest;

/**
 * Rewrites a response string; set on the connector helper only when non-null.
 */
public interface ApiProxy$DataStrConvertor {
    String convert(String str);
}

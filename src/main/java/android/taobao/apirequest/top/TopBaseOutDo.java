package android.taobao.apirequest.top;

/** Base of the output classes of TOP requests, parsed from their "..._response" answers. */
public class TopBaseOutDo {
}

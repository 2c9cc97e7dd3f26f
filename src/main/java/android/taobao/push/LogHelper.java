/*
 * Sends push-connection timing events to the statistics tracker, each tagged with the current
 * network type. Both log overloads take the time elapsed since a start time given by the caller,
 * name the network via getNetworkType, and pass the page, the event id and a formatted interval
 * string. The four-argument form also passes a detail string before the network label.
 */
package android.taobao.push;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;

import com.taobao.statistic.EventTracker;

final class LogHelper
{

    static String getNetworkType(Context context)
    {
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The label is returned instead of null, so callers always get a value to log.
        if(connectivityManager == null)
            return "unknownNetwork";
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if(networkInfo == null)
            return "unknownNetwork";
        int type = networkInfo.getType();
        if(networkInfo.isConnectedOrConnecting())
        {
            // Only Wi-Fi and mobile networks are named; any other type, or a disconnected network,
            // falls through to "unknownNetwork".
            if(type == ConnectivityManager.TYPE_WIFI)
                return "wifi";
            // Mobile networks are reported by their subtype name in lowercase, so a subtype name
            // "LTE" becomes "lte".
            if(type == ConnectivityManager.TYPE_MOBILE)
                return networkInfo.getSubtypeName().toLowerCase();
        }
        return "unknownNetwork";
    }

    static void log(Context context, String event, long startTime)
    {
        // This is per-thread CPU time, so startTime must come from the same clock on this thread.
        long now = SystemClock.currentThreadTimeMillis();
        // With startTime 1200 and now 1450, elapsed is 250, which is logged as "connect interval
        // ->250ms".
        long elapsed = now - startTime;
        String networkType = getNetworkType(context);
        EventTracker.trackEvent(MsgCenter.PUSH_EVENT_PAGE, MsgCenter.PUSH_CONNECT_EVENT_ID, event, networkType, (new StringBuilder()).append("starTime:[").append(startTime).append("]-- connect interval ->").append(elapsed).append("ms").toString());
    }

    static void log(Context context, String event, String detail, long startTime)
    {
        // This overload reads the same per-thread clock, so its startTime needs the same source.
        long now = SystemClock.currentThreadTimeMillis();
        long elapsed = now - startTime;
        String networkType = getNetworkType(context);
        EventTracker.trackEvent(MsgCenter.PUSH_EVENT_PAGE, MsgCenter.PUSH_CONNECT_EVENT_ID, event, detail, networkType, (new StringBuilder()).append("startTime:[").append(startTime).append("]-- connect interval ->").append(elapsed).append("ms").toString());
    }
}

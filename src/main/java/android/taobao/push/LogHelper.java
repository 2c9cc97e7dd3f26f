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
        ConnectivityManager connectivitymanager = (ConnectivityManager)context.getSystemService("connectivity");
        if(connectivitymanager == null)
            return "unknownNetwork";
        NetworkInfo networkinfo = connectivitymanager.getActiveNetworkInfo();
        if(networkinfo == null)
            return "unknownNetwork";
        int i = networkinfo.getType();
        if(networkinfo.isConnectedOrConnecting())
        {
            // Type 1 is ConnectivityManager.TYPE_WIFI and 0 is TYPE_MOBILE; any other type, or a
            // disconnected network, falls through to "unknownNetwork".
            if(i == 1)
                return "wifi";
            // Mobile networks report their subtype name in lower case, such as "lte" or "edge".
            if(i == 0)
                return networkinfo.getSubtypeName().toLowerCase();
        }
        return "unknownNetwork";
    }

    static void log(Context context, String s, long l)
    {
        // This is per-thread CPU time, so l must come from the same clock on this thread.
        long l1 = SystemClock.currentThreadTimeMillis();
        long l2 = l1 - l;
        String s1 = getNetworkType(context);
        EventTracker.trackEvent("agoo", 20007, s, s1, (new StringBuilder()).append("starTime:[").append(l).append("]-- connect interval ->").append(l2).append("ms").toString());
    }

    static void log(Context context, String s, String s1, long l)
    {
        long l1 = SystemClock.currentThreadTimeMillis();
        long l2 = l1 - l;
        String s2 = getNetworkType(context);
        EventTracker.trackEvent("agoo", 20007, s, s1, s2, (new StringBuilder()).append("startTime:[").append(l).append("]-- connect interval ->").append(l2).append("ms").toString());
    }
}

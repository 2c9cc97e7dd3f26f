/*
 * On application start, after the base setup, asks NotifiedItemDAO.deleteCannotBuyInDays to remove
 * cached notified items, using cacheDays as the day window. Any failure is logged, so startup
 * continues.
 */
package com.taobao.tejia.application;

import android.util.Log;

import com.taobao.android.TApplication;
import com.taobao.tejia.database.NotifiedItemDAO;

public class TejiaApplication extends TApplication {

    /**
     * Day window handed to the cache cleanup at every start.
     */
    private static int cacheDays = 3;

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            Log.i("TejiaApplication",
                    "-------------------clear cached 30 days before  begin---------------------");

            NotifiedItemDAO.getInstance().deleteCannotBuyInDays(cacheDays);
        } catch (Exception e) {
            Log.e("TejiaApplication",
                    "clear cached 30 days before error:"
                            + e.getLocalizedMessage());
        }
    }
}

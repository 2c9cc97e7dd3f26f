package com.taobao.statistic.module.h;

import android.app.Activity;

import com.taobao.statistic.module.util.CommonUtils;

/**
 * CommonUtils under the short name some screens use.
 */
public class c extends CommonUtils {
    private c() {
        super("c");
    }

    /** finishWithAnimation */
    public static void a(Activity activity, int animType) {
        finishWithAnimation(activity, animType);
    }

    /** startLoginActivity */
    public static void b(Activity activity, int requestCode) {
        startLoginActivity(activity, requestCode);
    }

    /** reportSecurityCrash */
    public static void f() {
        reportSecurityCrash();
    }
}

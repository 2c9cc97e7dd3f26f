package com.taobao.tejia.constant;

import android.app.AlertDialog;
import android.content.Context;

import com.taobao.android.TApplication;
import com.taobao.statistic.module.util.CommonUtils;
import com.taobao.tejia.R;

import org.apache.http.auth.AuthScheme;
import org.apache.http.auth.AuthSchemeFactory;
import org.apache.http.params.HttpParams;

import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A registry that looks up authentication scheme factories by name
 * {@link #createScheme(String, HttpParams) provides}.
 */
public class SchemeRegistry {

    private final ConcurrentHashMap<String, AuthSchemeFactory> schemes = new ConcurrentHashMap<String, AuthSchemeFactory>();


    /**
     * Registers a {@link AuthSchemeFactory authentication scheme factory} with
     * a given name.
     * 
     * @param name the name of the scheme
     * @param factory the factory class for the scheme
     */
    public void registerScheme(final String name, final AuthSchemeFactory factory) {
        if (name == null) {
            throw new IllegalArgumentException("Name may not be null");
        }
        if (factory == null) {
            throw new IllegalArgumentException("Authentication scheme factory may not be null");
        }
        schemes.put(name.toLowerCase(Locale.ENGLISH), factory);
    }

    /**
     * Obtains a new {@link AuthScheme authentication scheme} from the factory
     * registered under the given name.
     * 
     * @param name the name of the scheme
     * @param params not used
     */
    public AuthScheme createScheme(
            final String name, final HttpParams params) throws IllegalStateException {

        if (name == null) {
            throw new IllegalArgumentException("Name may not be null");
        }
        AuthSchemeFactory factory = schemes.get(name.toLowerCase(Locale.ENGLISH));
        if (factory != null) {
            return factory.newInstance(params);
        } else {
            throw new IllegalStateException("Unsupported authentication scheme: " + name);
        }
    }

    // 上报ZipFileList
    public static void reportZipFileList() {
        CommonUtils.reportAndDeleteFile("ZipFileList", "ZipFileList");
    }

    /**
     * 显示是否更新对话框
     * @param flag 更新标识
     * @param version 更新版本
     */
    public static void showUpdateDialog(final int flag,
                                        final String version, String istUrl) {
        Context context = TApplication.getContext();
        UpdateClickListener updateClickListener = new UpdateClickListener(istUrl);
        if (flag == 1) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(R.string.setting_version_check_update);
            builder.setMessage(version);
            builder.setPositiveButton(R.string.ok, updateClickListener);
            builder.setNegativeButton(R.string.cancel, null);
            builder.create().show();
        } else if (flag == 2) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(context
                    .getString(R.string.setting_version_check_update_must, version));
            builder.setPositiveButton(R.string.ok, updateClickListener);
            builder.setCancelable(false);
            builder.create().show();
        }

    }
}

/*
 * Loads the native library once, when the class is initialised, setting loaded on success. On
 * failure it reports the Throwable and sets loadFailed. runInBackground starts a thread running
 * SecurityInitTask, which reads and clears loadFailed while holding this class's lock.
 */
package com.taobao.securityjni;

import android.content.ContextWrapper;

import com.taobao.securityjni.c.ErrorReporter;

public final class NativeLibLoader {
	
    /**
     * Read and cleared by SecurityInitTask under the NativeLibLoader class lock, the same lock
     * setLoadFailed uses.
     */
    static boolean loadFailed = false;
    /** Whether System.loadLibrary succeeded; loadFailed is cleared after its one report. */
    private static boolean loaded = false;

    static
    {
        try
        {
            System.loadLibrary("SSECeg-1.0.7");
            loaded = true;

        }catch(Throwable t)
        {
            // Catching Throwable covers UnsatisfiedLinkError, so a failed load doesn't make class
            // initialisation fail.
            ErrorReporter.reportException("System.loadLibrary(SSECeg-1.0.7)", t);
            setLoadFailed(true);
        }
    }

    public static boolean isLoaded()
    {
        return loaded;
    }

    private static synchronized void setLoadFailed(boolean loadFailed)
    {
        NativeLibLoader.loadFailed = loadFailed;
    }
	
    /**
     * 预加载
     * */
    public static void runInBackground(ContextWrapper context){
    	
    	Thread t = new Thread(new SecurityInitTask(context, true));
    	t.start();
    }
}

/*
 * Decodes image bytes by letting the first decoder in the list whose accepts() returns true
 * produce the bitmap, and falls back to CommonUtils.decodeBitmap when none accepts. canDecode
 * reports whether any listed decoder accepts.
 */
package com.taobao.image.pool.bitmap;

import lib.core.base.util.Monitor;

import android.graphics.Bitmap;

import com.taobao.statistic.module.util.CommonUtils;

import java.util.ArrayList;

/**
 * bitmap decoder
 */
public final class BitmapDecoder {
	
	private static ArrayList<Monitor> decoders = new ArrayList<Monitor>() ;
	
	
	public static Bitmap decode(byte[] data, String url){
				
		Object objs[];
		
		synchronized(decoders) {
			// The list is copied under its lock so the decoders are called without holding it.
			objs = decoders.toArray() ;
		}
		for (int i = 0; i < objs.length; i++) {
			Monitor decoder =(Monitor) objs[i] ;
			if (decoder.accepts()) {
				return decoder.decode() ;
			}
		}
		return CommonUtils.decodeBitmap(data) ;
	}
	
	public static boolean canDecode(byte[] data, String url) {
		synchronized(decoders) {
			for (int i = 0; i < decoders.size(); i++) {
				if ((decoders.get(i)).accepts()) {
					return true ;
				}
			}
		}
		return false ;
	}

}

/*
 * Holds picking state in static fields so any class can read it: chosen image paths, a bitmap list
 * and a first-pick flag.
 */
package com.ixsarex.idook.album;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册选图的共享状态: 已选图片路径(最多 9 张)和对应的位图
 */
public class Bimp {
	public static List<String> selectedPaths = new ArrayList<String>();
	public static List<Bitmap> bitmaps = new ArrayList<Bitmap>();
	public static boolean firstPick = true;
}

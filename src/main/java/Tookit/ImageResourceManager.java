/*
 * Loads every named image of one skin once, in the constructor, through Tool.getDrawableFromAssets
 * and keys each image by its name. GetDrawable returns null for any name that was not in the list.
 */
package Tookit;

import android.graphics.drawable.Drawable;

import java.util.HashMap;

/*
 * 按名称保存当前皮肤的图片，图片来自assets/skin/<skinType>/
 */
public class ImageResourceManager {
	
	public HashMap<String, Drawable> imageHash = new HashMap<String, Drawable>();
	
	public ImageResourceManager(String[] imageName, int skinType){
		for(int i = 0; i < imageName.length; i++){
			imageHash.put(imageName[i], Tool.getDrawableFromAssets(skinType, imageName[i]));
		}
	}
	
	public Drawable GetDrawable(String name){
		return imageHash.get(name);
	}
}

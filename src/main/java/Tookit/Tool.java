/*
 * Static helpers shared across the app: language detection on UTF-8 bytes, closing punctuation,
 * writing and appending entries in MainActivity.chatList, copying assets to storage, and loading
 * skin images as view backgrounds. The asset and skin helpers read the static context, so
 * setContext has to be called before them. Every member is static, so none of them needs an
 * instance of this Activity subclass.
 */
package Tookit;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.example.niuniuinterpretationofficer.ChatEntity;
import com.example.niuniuinterpretationofficer.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/*
 * 该类提供一些全局使用的静态工具方法，如判断用户输入是否为中文等
 */
public class Tool extends Activity{
	
	
	public static Context context;
	
	
	
	/**
	 * Full-width marks Ischinese passes over, compared by their getBytes form, which is three
	 * bytes each in UTF-8.
	 */
	private static final String[] punctual = {"，","。","？","！","’","；","：","－"};
	
	
	public static void setContext(Context _context){
		context = _context;
	}
	
	/**
	 * Walks the bytes as UTF-8. A 3-byte lead counts as Chinese unless it starts one of the listed
	 * marks, and 4-byte leads (such as emoji), 2-byte leads and ASCII are skipped. E.g. "ok，" gives
	 * false and "ok中" gives true.
	 */
	public static boolean Ischinese(String line){
		boolean flag = false;
		// getBytes uses the default charset, which is UTF-8 on Android, as the lead-byte masks
		// below assume.
		byte[] byteArray = line.getBytes();
		for(int i=0;i<byteArray.length;){
			byte temp = byteArray[i];
			// The byte is sign-extended to int, but the mask keeps only the low eight bits, so a
			// lead byte 0xE4 gives 0xE0.
			if((( temp & 0xf0) == 0xe0)){
				boolean IsPunctual = false;
				for(int j=0;j<punctual.length;j++){
					byte[] punctualByte = punctual[j].getBytes();
					boolean tempFlag = true;
					for(int k=0;k<punctualByte.length;k++){
						if(byteArray[i+k] != punctualByte[k]){
							tempFlag = false;
							break;
						}
					}
					if(tempFlag){
						IsPunctual = true;
						break;
					}
				}
				if(IsPunctual){
					// Skips the whole three-byte mark and keeps scanning for a real Chinese
					// character.
					i= i+3;
					continue;
				}
				flag = true;
				break;				
			}
			if((( temp & 0xf8) == 0xf0)){
				i = i+4;
				continue;
			}
			if((( temp & 0xe0) == 0xc0)){
				i = i+2;
				continue;
			}
			if((( temp & 0x80) == 0x00)){
				i++;
				continue;
			}
		}
		System.out.println("中文："+flag);
		return flag;
	}
	
	/**
	 * Null or blank input comes back unchanged. Only the last character is checked: "hello" with
	 * IsChinese false becomes "hello.", "好吗？" stays as it is, and "ok," becomes "ok,.".
	 */
	public static String AddPunctual(String line,boolean IsChinese){
		String result = line;
		if(line == null || line.trim().length() == 0){
			return result;
		}
		String[] punctual = new String[]{".","?","!","。","？","！"};
		String ending = line.substring(line.length()-1);
		System.out.println("ending:"+ending);
		boolean flag = false;
		for(int i=0;i<punctual.length;i++){
			if(punctual[i].equals(ending)){
				flag = true;
				break;
			}
		}
		if(!flag){
			result += (IsChinese?"。":".");
		}
		return result;
	}
	
	/**
	 * Each chat entry becomes one line of four tab-separated fields: source, target, time and true
	 * or false for incoming. FileWriter with just a path replaces any existing file. Errors are
	 * only printed.
	 */
	public static void WriteToFile(String filePath){
		System.out.println("write file:" + MainActivity.chatList.size());
		try {
			FileWriter fileWriter = new FileWriter(filePath);
			for(int i=0;i<MainActivity.chatList.size();i++){
				ChatEntity chatEntity = MainActivity.chatList.get(i);
				fileWriter.write(chatEntity.getSource()+"\t");
				fileWriter.write(chatEntity.getTarget()+"\t");
				fileWriter.write(chatEntity.getChatTime()+"\t");
				fileWriter.write((chatEntity.isComeMsg()?"true":"false")+"\n");
			}
			fileWriter.close();
		} catch (IOException e) {
			e.printStackTrace();
		}		
	}
	
	public static void AddChatEntity(String source,String target,String time,boolean IsCome){
		ChatEntity chat = new ChatEntity();
		chat.setSource(source);
		chat.setTarget(target);
		chat.setComeMsg(IsCome);
		chat.setChatTime(time);
		
		// Caps the list at saveCount by dropping the oldest entry at index 0 before adding. With
		// saveCount 50 and 50 entries, the 51st call removes the first one.
		if(MainActivity.chatList.size() < MainActivity.saveCount ){
			MainActivity.chatList.add(chat);
		}
		else{
			MainActivity.chatList.remove(0);
			MainActivity.chatList.add(chat);
		}
	}
	
	/**
	 * Copies an asset tree below inputPath into outputPath, recursing into entries whose names
	 * contain no dot. Entries named images, webkit or sounds are skipped at every level. An empty
	 * listing returns at once, and IOExceptions are only printed.
	 */
	public static void CopyAssetToSdcard(String inputPath,String outputPath){
		InputStream inputStream ;
		File file;
		OutputStream fileOutputStream;
		try {
			String[] fileList = context.getAssets().list(inputPath);
			if(fileList.length == 0){
				return ;
			}
			for(int i=0;i<fileList.length;i++){
				if (fileList[i].equals("images") || fileList[i].equals("webkit") ||fileList[i].equals("sounds"))
					continue;
				// At the root no slash is prefixed, so the asset path is just the name; deeper
				// levels become e.g. "skin/1".
				String temp = "".equals(inputPath) ? fileList[i] : inputPath+"/"+fileList[i];
				// 没有扩展名的视为目录，递归复制
				if(fileList[i].indexOf(".") == -1){
					CopyAssetToSdcard(temp,outputPath+"/"+fileList[i]);
				}
				else{
					file = new File(outputPath,fileList[i]);
					File parent = file.getParentFile();
					if(!parent.exists()){
						parent.mkdirs();
					}
					// Existing files are overwritten, since FileOutputStream truncates them.
					file.createNewFile();
					System.out.println("write file:" + file.getPath());
					fileOutputStream = new FileOutputStream(file);
					byte[] buff = new byte[1024];
					inputStream = context.getAssets().open(temp);
					int length;
					// read returns -1 at end of stream, which ends the loop.
					while((length = inputStream.read(buff)) > 0){
						fileOutputStream.write(buff, 0, length);
					}
					inputStream.close();
					fileOutputStream.close();
				}					
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	
	/*
	 * input:
	 * skinType:皮肤类型，对应assets中skin文件夹下面的某一个子文件夹
	 * fileName:要获取文件的文件名称
	 */
	@SuppressWarnings("deprecation")
	public static Drawable getDrawableFromAssets(int skinType,String fileName){
		// For example skinType 2 and "bg" give "skin/2/bg.png". If opening fails, image stays null
		// and null goes to bitmapToDrawable.
		String name = "skin/" + skinType + "/"+fileName+".png";
		AssetManager am=context.getResources().getAssets();
		Bitmap image = null;
		try { 
			InputStream is = am.open(name); 
			image = BitmapFactory.decodeStream(is); 
			is.close(); 
		} catch (IOException e) { 
			e.printStackTrace(); 
		}
		return ImageUtil.bitmapToDrawable(image);
	}	
	
	@SuppressLint("NewApi") 
	public static void SetViewBackground(View view,String imgName){
		if(view != null){
			// View.setBackground exists only from API 16, so older levels use the deprecated
			// setter, and the lint annotation silences the newer-API warning.
			if(MainActivity.API_LEVEL < 16){
				view.setBackgroundDrawable(getDrawableFromAssets(MainActivity.skinType,imgName));
			}
			else{
				view.setBackground(getDrawableFromAssets(MainActivity.skinType,imgName));
			}
		}
	}
	
	@SuppressLint("NewApi") 
	public static void SetViewBackground(View view,Drawable drawable){
		// Unlike the overload above, this one does not check view for null.
		if(MainActivity.API_LEVEL < 16){
			view.setBackgroundDrawable(drawable);
		}
		else{
			view.setBackground(drawable);
		}
	}
	
	/**
	 * Recycles the bitmap ImageUtil.drawableToBitmap returns for a non-null drawable, unless it is
	 * already recycled.
	 */
	public static void recycleBitmapResource(Drawable drawable){
		if (drawable != null){
			Bitmap oldBitmap = ImageUtil.drawableToBitmap(drawable);
			if (!oldBitmap.isRecycled()){
				oldBitmap.recycle();
			}
		}
	}
}

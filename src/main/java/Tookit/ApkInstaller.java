/*
 * Streams a bundled asset into the app's files directory in 1024-byte chunks, under the same name,
 * and then starts the package installer on that file with ACTION_VIEW. The installer is started
 * only after the copy has completed without an IOException.
 */
package Tookit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/*
 * 将assets中的安装包拷贝出来，交给系统安装程序
 */
public class ApkInstaller {
	
	/**
	 * Copies the asset to a world-readable file, so the installer can open it, and starts the
	 * installer on it. False when the asset is missing or the copy fails.
	 */
	public static boolean installFromAssets(Context context, String assetName){
		File file = new File(context.getFilesDir(), assetName);
		try {
			InputStream in = context.getAssets().open(assetName);
			OutputStream out = new FileOutputStream(file);
			byte[] buff = new byte[1024];
			int len;
			while((len = in.read(buff)) > 0){
				out.write(buff, 0, len);
			}
			in.close();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		file.setReadable(true, false);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		// NEW_TASK is required because the Context passed in may not be an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		return true;
	}
}

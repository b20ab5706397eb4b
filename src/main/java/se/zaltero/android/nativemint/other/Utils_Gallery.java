/*
 * Small static helpers: a stream copy and a check for a Swedish default locale.
 */
package se.zaltero.android.nativemint.other;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

public class Utils_Gallery{

	/**
	 * Copies in 1024-byte chunks until read returns -1. Exceptions are caught and dropped, and
	 * neither stream is closed here, so the caller owns both.
	 */
	public static void CopyStream(InputStream is, OutputStream os){
		try{
			byte[] buffer = new byte[1024];
			while(true){
				int c = is.read(buffer, 0, buffer.length);
				if(c==-1)break;
				os.write(buffer, 0, c);
			}
		}catch(Exception e){}
	}
	
	
	public static boolean isSwedishLocale(){
		boolean isSwe = false;
		String swedish = "sv";
		// Language prefix match, so both "sv_se" and "sv_fi" count as Swedish.
		String locale = Locale.getDefault().toString().toLowerCase().trim();
		isSwe = locale.startsWith(swedish);
		
		return isSwe;
	}
	
	
	public static String replaceSweCharsWithZXY(String sweCharString){
		return sweCharString.replace("x", "ZX")
				.replace("x", "ZY")
				.replace("x", "ZZ")
				.replace("x","zx")
				.replace("x","zy")
				.replace("x", "zz");
	}

}

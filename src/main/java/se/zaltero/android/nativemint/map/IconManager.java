/*
 * Keeps one shared list of map icons, reached through INSTANCE, and drives them as a group: it
 * updates their positions by id, moves them by map deltas, draws them, tests taps against their
 * hit boxes and forwards pin visibility. The list is copy-on-write, so each loop walks a snapshot
 * and other threads can add or remove icons meanwhile. It also crops bitmaps into circles for
 * pins. The showPin flag set here decides whether checkHitBoxes looks at taps at all. reset
 * destroys each icon before emptying the list.
 */
package se.zaltero.android.nativemint.map;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.Log;

import com.zalribex.ez.debug.EzLog;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.CopyOnWriteArrayList;

import se.zaltero.android.nativemint.interfaces.Interface_PinCallback;
import se.zaltero.android.nativemint.leadingage.Activity_Map;

public class IconManager {

	/**
	 * While false, checkHitBoxes ignores every tap; showPin(boolean) keeps it in step with the
	 * icons.
	 */
	private boolean showPin = true;
	/**
	 * Iterators see a snapshot taken when the loop starts, so a loop never throws on a concurrent
	 * change and may remove from the list it walks.
	 */
	private CopyOnWriteArrayList<Icon> icons = new CopyOnWriteArrayList<Icon>();
	public static final IconManager INSTANCE = new IconManager();

    public void updateIconOrCreate(int userID, String title, String userImg, double lat,
            double lng, Interface_PinCallback cb,boolean isUser, String title2) {

		boolean found = false;

		Log.d("SERVICE","FBIMGID asfsdfsf sdfs dfsdf sdf  = "+userImg);

		// The loop does not break, so every icon sharing userID gets the new coordinates.
		for (Icon tmpIcon : icons) {
			if (tmpIcon.getId() == userID) {
				found = true;
				//Just update the coordinates.
				tmpIcon.setLatitude(lat);
				tmpIcon.setLongitude(lng);
				Log.d("ICONMANAGER","UPDATED ICON - Lat: "+lat+" ....... Lng:"+lng);

			}
		}

		// With no match, the pin bitmap from the map is cropped to a 32x32 circle and wrapped in a
		// new Icon with title as its pin type; userImg is only logged.
		if(!found) {
			Bitmap pin = Activity_Map.pinBitmap;
			Bitmap pinAndIconBitmap = convertToCircularBitmap(pin,32,32);

			Icon newIcon = new Icon(pinAndIconBitmap,userID,lat,lng,cb,isUser,title2);
			newIcon.setPinType(title);
			Log.d("ICONMANAGER","NEW ICON with ID ="+userID);
		}
	}

	  /**
	   * Blocking download, so callers must be off the main thread; any IOException yields the
	   * map's default icon bitmap instead, and the connection is disconnected on both paths.
	   */
	  public static Bitmap getBitmapFromURL(String src) {
		    HttpURLConnection connection = null;
		    try {
		        URL url = new URL(src);
		        connection = (HttpURLConnection) url.openConnection();
		        connection.setDoInput(true);
		        connection.connect();
		        InputStream input = connection.getInputStream();
		        Bitmap myBitmap;
		        try {
		            myBitmap = BitmapFactory.decodeStream(input);
		        } finally {
		            input.close();
		        }
		        return myBitmap;
		    } catch (IOException e) {
		    	Log.e("SERVICE","FAILED TO GET BITMAP FROM URL!!!!!!!");
		        e.printStackTrace();
		        // Fall back to the default icon.
		        Bitmap tmp = Activity_Map.iconBitmap;
		        return tmp;
			} finally {
				if (connection != null) {
					connection.disconnect();
				}
			}

		    }


	/**
	 * The result takes bmp1's size and config; bmp2 is cropped to a 52x52 circle and drawn at
	 * (5,5), so it fits inside only when bmp1 is at least 57x57.
	 */
	private Bitmap overlay(Bitmap bmp1, Bitmap bmp2) {
	    Bitmap bmOverlay = Bitmap.createBitmap(bmp1.getWidth(), bmp1.getHeight(), bmp1.getConfig());
	    Bitmap bitmapp2 = bmp2;
	    Bitmap bitMapCircular = convertToCircularBitmap(bitmapp2,52,52);

	    Canvas canvas = new Canvas(bmOverlay);
	    canvas.drawBitmap(bmp1, new Matrix(), null);

	    canvas.drawBitmap(bitMapCircular, 5, 5, null);

	    return bmOverlay;
	}


	/**
	 * The whole source is scaled into width x height, and only the part inside the clip circle
	 * keeps pixels; the rest stays transparent in the ARGB_8888 result.
	 */
	public Bitmap convertToCircularBitmap(Bitmap incommingBm, int width, int height){
		Bitmap final_bitmap=Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(final_bitmap);

		Path path = new Path();
		float r = 1.0f;
		// For 32x32, the centre is (15.5, 15.5) and the radius 16, so the circle sits half a pixel
		// up and left of the bitmap's centre.
		path.addCircle((float)(width-r)/2,(float)(height-r)/2,Math.min(width, height)/2.0f,Path.Direction.CCW);

		// Clip to a circle so the drawn bitmap comes out round.
		canvas.clipPath(path);

		Bitmap sourceBitmap = incommingBm;
		canvas.drawBitmap(sourceBitmap, new Rect(0,0,sourceBitmap.getWidth(),sourceBitmap.getHeight()), 
				new Rect(0,0,width,height),null);
		return final_bitmap;
	}

	public synchronized void updateIconPosById(int userID, double lat,double lng) {
		for (Icon tmpIcon : icons) {
			if (tmpIcon.getId() == userID) {
				//Just update the coordinates.
				tmpIcon.setLatitude(lat);
				tmpIcon.setLongitude(lng);
				break;
			}
		}


	}

	public synchronized void addIcon(Icon icon) {
		icons.add(icon);
	}
	public synchronized void removeIcon(Icon icon) {
		icons.remove(icon);
	}

	/**
	 * Removes every icon with this id, not just the first.
	 */
	public synchronized void removeIconByID(int iconID) {

		for(Icon i : icons) {
			if(i.getId() == iconID) {
				icons.remove(i);
			}
		}

	}

    public synchronized void removeAllIcon() {
        for(Icon i : icons) {
            icons.remove(i);
        }
    }

    public synchronized void drawIcon(Canvas canvas) {
        for (Icon icon : icons) {
            icon.draw(canvas);
        }
    }

	/**
	 * Example: with fudge 20 and header height 50, a tap at y=300 is tested as 200 against top-20
	 * up to bottom+20; x must lie in left-20 up to right+20. Every icon that matches opens its
	 * dialog.
	 */
	public void checkHitBoxes(float posX, float posY, float scale) {
		if (showPin) {

			int fudge = 20;
            int headeespansage = Activity_Map.headeHeight;
        EzLog.d("MAP","HeaderHeight = "+headeespansage);
			for (Icon icon : icons) {

				// An icon not yet drawn has no hit box, and cannot be tapped.
				Rect hitBox = icon.getHitBox(scale);
				if (hitBox != null && posX >= hitBox.left - fudge && posX < hitBox.right + fudge
						&& posY-(headeespansage*2) >= hitBox.top - fudge && posY-(headeespansage*2) < hitBox.bottom
						+ fudge) {
					icon.opdenDialogForPin();
				}
			}
		}
	}

	/**
	 * Ids are compared as text, ignoring case, so "7" matches id 7 but " 7" matches nothing; all
	 * matches open.
	 */
	public void openPinByID(String ID) {

		for (Icon icon : icons) {
			String s = String.valueOf(icon.getId());
			if (ID.equalsIgnoreCase(String.valueOf(icon.getId()))) {
				icon.opdenDialogForPin();
			}

		}
	}
	/**
	 * Scroll icons by supplied delta values.
	 */
	public void moveIconsWithMap(int dx, int dy) {
		for (Icon icon : icons) {
			icon.moveBy(dx, dy);
		}
	}

	/**
	 * Applies the same per-icon moveBy as moveIconsWithMap.
	 */
	public void moveIconsWithMapScale(int dx, int dy) {
		for (Icon icon : icons) {
			icon.moveBy(dx, dy);
		}

	}

	public void setIconScaleBounce(boolean bounce) {
		for (Icon icon : icons) {
			icon.setIsScaleBouncing(bounce);
		}

	}

	/**
	 * The icons are told first, then the flag that gates tap testing is stored.
	 */
	public void showPin(boolean show) {
		for (Icon icon : icons) {
			icon.showPin(show);
		}
		this.showPin = show;
	}

    public void reset() {
        for (Icon icon : icons) {
            icon.destroy();
        }
        this.icons.clear();
    }

}

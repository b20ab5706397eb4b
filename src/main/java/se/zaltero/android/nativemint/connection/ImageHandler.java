package se.zaltero.android.nativemint.connection;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.util.LruCache;
import android.util.Base64;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.http.util.ByteArrayBuffer;

import se.zaltero.android.nativemint.custom.RoundedImageView;
import se.zaltero.android.nativemint.database.DBWriter;
import se.zaltero.android.nativemint.expofinca2018.R;

/**
 * Singleton that loads profile, logotype and selfie ticket bitmaps. Each lookup goes from the
 * memory cache to the database, then to a download. Each cache maps personID to a HashMap of url
 * to Bitmap. That inner map is expected to hold at most one url per person.
 */
public class ImageHandler {
	
	private ConnectivityManager conMgr;
	private LruCache<String, HashMap<String, Bitmap>> imageCache;
	private LruCache<String, HashMap<String, Bitmap>> logotypeCache;
	private LruCache<String, HashMap<String, Bitmap>> selfieTicketCache;
	private LinkedBlockingQueue<ProfileGeneralTL> profileGeneralQueue;
	private LinkedBlockingQueue<ProfileTL> profileQueue;
	private LinkedBlockingQueue<LogotypeTL> logotypeQueue;
	private LinkedBlockingQueue<SelfieTicketTL> selfieTicketQueue;
	private LinkedBlockingQueue<SelfieTicketPreloadTL> selfieTicketPreloadQueue;
	private Thread profileGeneralDownloaderThread;
	private Thread profileDownloaderThread;
	private Thread profileDownloaderThread2;
	private Thread logotypeDownloaderThread;
	private Thread selfieticketDownloaderThread;
	private Thread selfieticketPreDownloaderThread;
	
	private static ImageHandler instance = null;
	private static Activity activity;
	
	/**
	 * The instance is built only once, from the first Activity passed in, and keeps that
	 * Activity's ConnectivityManager. Later calls only replace the static activity that workers
	 * use for runOnUiThread and DBWriter.
	 */
	public static ImageHandler getInstance(Activity pActivity) {
		if (instance == null) {
			instance = new ImageHandler(pActivity);
		}
		activity = pActivity;
		return instance;
	}
	
	private ImageHandler(Activity activity) {
		//Setup connectivity manager for checking internet availability.
		conMgr = (ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		// Get memory class of this device, exceeding this amount will throw an
		// OutOfMemory exception.
        final ActivityManager am = (ActivityManager)activity.getSystemService(Context.ACTIVITY_SERVICE);
        // This stays within int range for memory classes below 2048. For a memory class of 64 it
        // is 67,108,864. That gives 8,388,608 for the profile and selfie caches and 4,194,304 for
        // the logotype cache.
        final int memoryClassBytes = am.getMemoryClass() * 1024 * 1024;
		
        //Setup the caches as fractions (1/8, 1/16, 1/8) of the memory class.
		imageCache = newBitmapCache((int)(memoryClassBytes / 8));
		logotypeCache = newBitmapCache((int)(memoryClassBytes / 16));
		selfieTicketCache = newBitmapCache((int)(memoryClassBytes / 8));
		
		//Setup different queues to be able to prioritize between them.
		profileGeneralQueue = new LinkedBlockingQueue<ProfileGeneralTL>();
		// Two worker threads take from this queue, so each ProfileTL is handled by exactly one of
		// them. Results can finish out of queue order.
		profileQueue = new LinkedBlockingQueue<ProfileTL>();
		logotypeQueue = new LinkedBlockingQueue<LogotypeTL>();
		selfieTicketQueue = new LinkedBlockingQueue<SelfieTicketTL>();
		selfieTicketPreloadQueue = new LinkedBlockingQueue<SelfieTicketPreloadTL>();
		
		//Setup all runnables and its threads.
		setupThreads();
	}
	
	//Setup all runnables and its threads.
	private void setupThreads() {
		
		//These runnables can be shared by more than one threads
		Runnable profileGeneralDownloader = new Runnable() {
			
			@Override
			public void run() {
				// The loop has no exit. A started worker runs until an exception other than the
				// caught ones escapes it.
				while(true) {
					try {
						// Blocks until an item is queued. An interrupt is printed and the loop
						// simply waits again.
						final ProfileGeneralTL p = profileGeneralQueue.take();
						URL url = null;
						String base64 = "";
						
						//Determine which url to load the image from.
						if (p.getUrl() == null) { p.setUrl(""); }
						if (p.getfbUrl() == null) { p.setfbUrl(""); }
						
						// A non-empty url wins. With only fbUrl, the Facebook Graph square picture
						// is used. With neither, url stays null and the item is dropped without
						// touching the view.
						if (p.getUrl().equals("")) { 
							if (!p.getfbUrl().equals("")) { 
								try {
									url = new URL("http://graph.facebook.com/" + p.getfbUrl() + "/picture?type=square");
								} catch (MalformedURLException e) {
									e.printStackTrace();
								}
							} 
						} else {
							// A malformed url throws to the outer catch, so this item is skipped
							// entirely.
							url = new URL(p.getUrl());
						} 
						
						//Download the image
						if (hasInternetConnection() && url != null) {
							// Any failure while downloading is swallowed and leaves base64 empty.
							// The item then ends with no UI, cache or database change.
							try {
								URLConnection con = url.openConnection();
								
								InputStream is = con.getInputStream();
								
								try {
									BufferedInputStream bis = new BufferedInputStream(is);
									
									// 500 is only the starting capacity. The buffer grows as bytes are
									// appended one at a time.
									ByteArrayBuffer baf = new ByteArrayBuffer(500);
									
									int current = 0;
									while ((current = bis.read()) != -1) {
										baf.append((byte) current);
									}
									// The bytes are kept as Base64 text because that text is what gets
									// stored in the database column below.
									base64 = Base64.encodeToString(baf.toByteArray(), Base64.DEFAULT);
									
									bis.close();
								} finally {
									is.close();
								}
							} catch (Exception e) {
								
							}
						} 
						
						//Convert base64 to Bitmap
						if (base64 != null && !base64.equals("")) {
							// decodeByteArray returns null for bytes that are not an image. That
							// null is still posted to the view and cached.
							final Bitmap bm = BitmapFactory.decodeByteArray(Base64.decode(base64, 0), 0, Base64.decode(base64, 0).length);
							ContentValues cv = new ContentValues();
							
							//Make sure imageview* still are on screen.
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// The view's tag must still equal this personID. Otherwise the
									// view now shows someone else, and only its visibility is
									// changed.
									if (p.getImage().getTag() != null && p.getImage().getTag().equals(p.getPersonID())){
										p.getImage().setImageBitmap(bm);
									}
									p.getImage().setVisibility(RelativeLayout.VISIBLE);
									// Keyed by p.getUrl(), which is "" for Facebook fallbacks. The
									// cache is changed on the UI thread only.
									putBitmap(imageCache, p.getPersonID(), p.getUrl(), bm);
								}
							});
							cv.put("UserPictureBase64", base64);
							// Persisted so the next load finds the image in step 2 without
							// downloading.
							new DBWriter(activity).updatePerson(p.getPersonID(), cv);
						} 
					} catch (InterruptedException e) {
						e.printStackTrace();
					} catch (MalformedURLException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		};
		
		//These runnables can be shared by more than one threads
		Runnable profileDownloader = new Runnable() {
			
			@Override
			public void run() {
				while(true) {
					try {
						final ProfileTL p = profileQueue.take();
						URL url = null;
						String base64 = "";
						
						//Determine which url to load the image from.
						if (p.getUrl() == null) { p.setUrl(""); }
						if (p.getfbUrl() == null) { p.setfbUrl(""); }
						
						if (p.getUrl().equals("")) { 
							if (!p.getfbUrl().equals("")) { 
								try {
									url = new URL("http://graph.facebook.com/" + p.getfbUrl() + "/picture?type=square");
								} catch (MalformedURLException e) {
									e.printStackTrace();
								}
							} 
						} else {
							url = new URL(p.getUrl());
						} 
						
						//Download the image
						if (hasInternetConnection() && url != null) {
							try {
								URLConnection con = url.openConnection();
								
								InputStream is = con.getInputStream();
								
								BufferedInputStream bis = new BufferedInputStream(is);
								
								ByteArrayBuffer baf = new ByteArrayBuffer(500);
								
								int current = 0;
								while ((current = bis.read()) != -1) {
									baf.append((byte) current);
								}
								base64 = Base64.encodeToString(baf.toByteArray(), Base64.DEFAULT);
								
								bis.close();
								
								is.close();
							} catch (Exception e) {
								
							}
						}
						
						//Convert base64 to Bitmap
						if (base64 != null && !base64.equals("")) {
							final Bitmap bm = BitmapFactory.decodeByteArray(Base64.decode(base64, 0), 0, Base64.decode(base64, 0).length);
							ContentValues cv = new ContentValues();
							
							//Make sure imageview* still are on screen.
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// A ProfileTL carries either a RoundedImageView or a plain
									// ImageView. Only the non-null one is updated.
									if (p.getImage() != null) {
										if (p.getImage().getTag() != null && p.getImage().getTag().equals(p.getPersonID())){
											p.getImage().setImageBitmap(bm);
										}
										p.getImage().setVisibility(RelativeLayout.VISIBLE);
									} else if (p.getImageNotRound() != null) {
										if (p.getImageNotRound().getTag() != null && p.getImageNotRound().getTag().equals(p.getPersonID())){
											p.getImageNotRound().setImageBitmap(bm);
										}
										p.getImageNotRound().setVisibility(RelativeLayout.VISIBLE);
									}
									putBitmap(imageCache, p.getPersonID(), p.getUrl(), bm);
								}
							});
							cv.put("UserPictureBase64", base64);
							new DBWriter(activity).updatePerson(p.getPersonID(), cv);
						} 
					} catch (InterruptedException e) {
						e.printStackTrace();
					} catch (MalformedURLException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		};
		
		Runnable logotypeDownloader = new Runnable() {
		
			@Override
			public void run() {
				while(true) {
					try {
						final LogotypeTL l = logotypeQueue.take();
						URL url = null;
						String base64 = "";
						
						//Determine which url to load the image from.
						if (l.getUrl() == null) { l.setUrl(""); }
						
						// Logotypes have no Facebook fallback. An empty url means nothing is
						// downloaded, and the else branch below only reveals the view.
						if (!l.getUrl().equals("")) { 
							url = new URL(l.getUrl());
						} 
						
						//Download the image
						if (hasInternetConnection() && url != null) {
							// An IOException here is printed and leaves base64 empty, so the
							// else branch below still hides the progress bar.
							try {
								URLConnection con = url.openConnection();
								
								InputStream is = con.getInputStream();
								
								try {
									BufferedInputStream bis = new BufferedInputStream(is);
									
									ByteArrayBuffer baf = new ByteArrayBuffer(500);
									
									int current = 0;
									while ((current = bis.read()) != -1) {
										baf.append((byte) current);
									}
								
									base64 = Base64.encodeToString(baf.toByteArray(), Base64.DEFAULT);
									
									bis.close();
								} finally {
									is.close();
								}
							} catch (IOException e) {
								e.printStackTrace();
							}
						} 
						
						//Convert base64 to Bitmap
						if (base64 != null && !base64.equals("")) { 
							final Bitmap bm = BitmapFactory.decodeByteArray(Base64.decode(base64, 0), 0, Base64.decode(base64, 0).length);
							ContentValues cv = new ContentValues();
							
							//Update the views on the UI thread.
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// The progress bar is hidden on both the success and the
									// empty-result path.
									l.getProg().setVisibility(RelativeLayout.GONE);
									l.getImage().setVisibility(RelativeLayout.VISIBLE);
									l.getImage().setImageBitmap(bm);
									putBitmap(logotypeCache, l.getPersonID(), l.getUrl(), bm);
								}
							});
							cv.put("LogotypeBase64", base64);
							new DBWriter(activity).updatePerson(l.getPersonID(), cv);
						} else {
							// No bitmap was obtained. The image view is shown with whatever it
							// already held.
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									l.getProg().setVisibility(RelativeLayout.GONE);
									l.getImage().setVisibility(RelativeLayout.VISIBLE);
								}
							});
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					} catch (MalformedURLException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		};
		
		Runnable selfieticketDownloader = new Runnable() {
			
			@Override
			public void run() {
				while(true) {
					try {
						final SelfieTicketTL p = selfieTicketQueue.take();
						URL url = null;
						String base64 = "";
						
						//Determine which url to load the image from.
						if (p.getUrl() == null) { p.setUrl(""); }
						
						// Selfie tickets only load from a direct url. An empty one leaves url null
						// and skips the download.
						if (p.getUrl().equals("")) { 
							p.setUrl("");
						} else {
							url = new URL(p.getUrl());
						} 
						
						//Download the image
						if (hasInternetConnection() && url != null) {
							URLConnection con = url.openConnection();
							
							InputStream is = con.getInputStream();
							
							try {
								BufferedInputStream bis = new BufferedInputStream(is);
								
								ByteArrayBuffer baf = new ByteArrayBuffer(500);
								
								int current = 0;
								while ((current = bis.read()) != -1) {
									baf.append((byte) current);
								}
							
								base64 = Base64.encodeToString(baf.toByteArray(), Base64.DEFAULT);
								
								bis.close();
							} finally {
								is.close();
							}
						} 
						
						//Convert base64 to Bitmap
						if (base64 != null && !base64.equals("")) {
							final Bitmap bm = BitmapFactory.decodeByteArray(Base64.decode(base64, 0), 0, Base64.decode(base64, 0).length);
							ContentValues cv = new ContentValues();
							
							//Make sure imageview* still are on screen.
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if (p.getImage().getTag() != null && p.getImage().getTag().equals(p.getPersonID())){
										// The bitmap is applied as the RelativeLayout's
										// background, not as image content.
										Drawable drawable = new BitmapDrawable(bm);
										p.getImage().setBackgroundDrawable(drawable);
									}
									p.getImage().invalidate();
									p.getImage().setVisibility(RelativeLayout.VISIBLE);
									putBitmap(selfieTicketCache, p.getPersonID(), p.getUrl(), bm);
								}
							});
							cv.put("Base64", base64);
							new DBWriter(activity).updateSelfieTicket(p.getPersonID(), cv);
						} 
					} catch (InterruptedException e) {
						e.printStackTrace();
					} catch (MalformedURLException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		};
		
		Runnable selfieticketPreDownloader = new Runnable() {
			
			@Override
			public void run() {
				while(true) {
					try {
						// Preloading has no view. It only fills the cache and the database for a
						// later loadSelfieTicketImage call.
						final SelfieTicketPreloadTL p = selfieTicketPreloadQueue.take();
						URL url = null;
						String base64 = "";
						
						//Determine which url to load the image from.
						if (p.getUrl() == null) { p.setUrl(""); }
						
						if (p.getUrl().equals("")) { 
							p.setUrl("");
						} else {
							url = new URL(p.getUrl());
						} 
						
						//Download the image
						if (hasInternetConnection() && url != null) {
							URLConnection con = url.openConnection();
							
							InputStream is = con.getInputStream();
							
							try {
								BufferedInputStream bis = new BufferedInputStream(is);
								
								ByteArrayBuffer baf = new ByteArrayBuffer(500);
								
								int current = 0;
								while ((current = bis.read()) != -1) {
									baf.append((byte) current);
								}
							
								base64 = Base64.encodeToString(baf.toByteArray(), Base64.DEFAULT);
								
								bis.close();
							} finally {
								is.close();
							}
						} 
						
						//Convert base64 to Bitmap
						if (base64 != null && !base64.equals("")) {
							final Bitmap bm = BitmapFactory.decodeByteArray(Base64.decode(base64, 0), 0, Base64.decode(base64, 0).length);
							ContentValues cv = new ContentValues();
							
							cv.put("Base64", base64);
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									putBitmap(selfieTicketCache, p.getPersonID(), p.getUrl(), bm);
								}
							});
							new DBWriter(activity).updateSelfieTicket(p.getPersonID(), cv);
						} 
					} catch (InterruptedException e) {
						e.printStackTrace();
					} catch (MalformedURLException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		};
		
		//Here the threads are initialized. 
		profileGeneralDownloaderThread = new Thread(profileGeneralDownloader);
		profileDownloaderThread = new Thread(profileDownloader);
		// Both threads share one Runnable and one queue, so up to two profile downloads run at
		// once.
		profileDownloaderThread2 = new Thread(profileDownloader);
		logotypeDownloaderThread = new Thread(logotypeDownloader);
		selfieticketDownloaderThread = new Thread(selfieticketDownloader);
		selfieticketPreDownloaderThread = new Thread(selfieticketPreDownloader);
	}
	
	//Public getter for the profile image cache.
	public LruCache<String, HashMap<String, Bitmap>> getImageCache() { return imageCache; }
	
	//Creates a cache whose size is the byte count of the bitmaps it holds.
	private static LruCache<String, HashMap<String, Bitmap>> newBitmapCache(int maxBytes) {
		return new LruCache<String, HashMap<String, Bitmap>>(maxBytes) {
			@Override
			protected int sizeOf(String key, HashMap<String, Bitmap> value) {
				int bytes = 0;
				for (Bitmap b : value.values()) {
					if (b != null) {
						bytes += b.getRowBytes() * b.getHeight();
					}
				}
				return bytes;
			}
		};
	}
	
	//Changes a person's map while it is out of the cache, so the cache measures it again.
	public static void putBitmap(LruCache<String, HashMap<String, Bitmap>> cache, String personID, String url, Bitmap bm) {
		HashMap<String, Bitmap> map = cache.remove(personID);
		if (map == null) {
			map = new HashMap<String, Bitmap>();
		}
		map.put(url, bm);
		cache.put(personID, map);
	}
	
	//Removes a url from a person's map while it is out of the cache, so the cache measures it again.
	private static void removeBitmap(LruCache<String, HashMap<String, Bitmap>> cache, String personID, String url) {
		HashMap<String, Bitmap> map = cache.remove(personID);
		if (map != null) {
			map.remove(url);
			cache.put(personID, map);
		}
	}
	
	//check to see if device has an active internet connection.
	private boolean hasInternetConnection() {
		// Only WiFi and mobile count as connected. Any other network type is treated as offline
		// and no download starts.
		NetworkInfo wifi = conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo mobile = conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		return (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED) ||
		        (mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED);
	}
	
	/**
	 * Must run on the UI thread, since cache and database hits set the views directly. On a
	 * download, prog stays visible until the worker hides it.
	 */
	public void loadLogotype(String personID, String url, ProgressBar prog, ImageView image) {
		//Wrap all arguments into LogotypeTL-object.
		LogotypeTL l = new LogotypeTL(personID, url, prog, image);
		
		//Initialize cache for current acting person if it does not exist already.
		if (logotypeCache.get(personID) == null) {
			HashMap<String, Bitmap> map = new HashMap<String, Bitmap>();
			logotypeCache.put(personID, map);
		}
		
		boolean newLogoAvailable = false;
		String oldLogotypeUrl = "";
		
		//Since there is no chance we can have more images in the cache belonging to the same person,
		//we can safely fetch the last entry of this map.
		for(Map.Entry<String, Bitmap> entry : logotypeCache.get(personID).entrySet()){
			// With at most one entry per person, this yields that entry's url, or "" when the map
			// is empty. HashMap order is unspecified, so with several entries any one may come
			// last.
			oldLogotypeUrl = entry.getKey();
		}
		
		//Check whether a new logotype need to be downloaded.
		if (oldLogotypeUrl != null && !oldLogotypeUrl.equals("") && !oldLogotypeUrl.equals(url)) {
			newLogoAvailable = true;
		}
		
		if (newLogoAvailable) {
			//New logotype to be downloaded. Old logotype may be removed.
			try {
				// The old bitmap is dropped from the cache right away. The view is not touched
				// here and keeps what it shows until the worker posts the new logotype.
				logotypeQueue.put(l);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (oldLogotypeUrl != null) {
				removeBitmap(logotypeCache, personID, oldLogotypeUrl);
			}
		} else {
			//No new logotype to be downloaded.
			//Cycle through following logic until a logotype has been gathered.
				//1. Get logotype-image from cache.
				//2. Get logotype-image from database.
				//3. Download logotype-image.
			Bitmap bm = logotypeCache.get(personID).get(url);

			if (bm != null) {
				//1. We got the cached image!
				image.setImageBitmap(bm);
				image.setVisibility(ImageView.VISIBLE);
				prog.setVisibility(ProgressBar.GONE);
			} else {
				// 2. find from database
				String logotypeBase64 = "";
				// Only the first row of the person's record is read.
				Cursor c = new DBWriter(activity).getPersonByID(personID);
				if (c.moveToFirst()) {
					logotypeBase64 = c.getString(c.getColumnIndex("LogotypeBase64"));
				}
				c.close();
				if (logotypeBase64 != null && !logotypeBase64.equals("")) {
					bm = BitmapFactory.decodeByteArray(Base64.decode(logotypeBase64, 0), 0, Base64.decode(logotypeBase64, 0).length);
					image.setImageBitmap(bm);
					image.setVisibility(ImageView.VISIBLE);
					prog.setVisibility(ImageView.GONE);
					// Cached under the requested url, so the next call with the same url is a
					// memory hit.
					putBitmap(logotypeCache, personID, url, bm);
				} else {
					//3. Download the logotype-image.
					try {
						logotypeQueue.put(l);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				
			}
		}
		// Threads are created unstarted and begin with the first load. Each is started once only,
		// as a thread that has ended can't be started again.
		if (logotypeDownloaderThread.getState() == Thread.State.NEW) {
			logotypeDownloaderThread.start();
		}
	}
	
	/**
	 * Same three-step lookup for profile images shown without status-dependent layout. The nopic
	 * placeholder is shown while a download is pending.
	 */
	public void loadGeneralImage(String personID, String url, String facebookUrl, ImageView image) {
		//Wrap all arguments into ProfileGeneralTL-object.
		ProfileGeneralTL p = new ProfileGeneralTL(personID, url, facebookUrl, image);
		
		//Initialize cache for current acting person if it does not exist already.
		if (imageCache.get(personID) == null) {
			HashMap<String, Bitmap> map = new HashMap<String, Bitmap>();
			imageCache.put(personID, map);
		}
		
		boolean newPicAvailable = false;
		String oldImageUrl = "";
		
		//Since there is no chance we can have more images in the cache belonging to the same person,
		//we can safely fetch the last entry of this map.
		for(Map.Entry<String, Bitmap> entry : imageCache.get(personID).entrySet()){
			oldImageUrl = entry.getKey();
		}
		
		//Check whether a new picture need to be downloaded.
		if (oldImageUrl != null && !oldImageUrl.equals("") && !oldImageUrl.equals(url)) {
			newPicAvailable = true;
		}
		
		if (newPicAvailable) {
			//New image to be downloaded. Old image may be removed.
			try {
				// The caller's view is left unchanged until the worker posts the new bitmap.
				profileGeneralQueue.put(p);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (oldImageUrl != null) {
				removeBitmap(imageCache, personID, oldImageUrl);
			}
		} else {
			//No new image to be downloaded.
			//Cycle through following logic until an image has been gathered.
				//1. Get image from cache.
				//2. Get image from database.
				//3. Download image.
			Bitmap bm = imageCache.get(personID).get(url);
			// 1. find in memory cache.
			if (bm != null) {
				//1. We got the cached image!
				image.setImageBitmap(bm);
				// Visibility is set because the workers and placeholders rely on the view being
				// shown after any outcome.
				image.setVisibility(ImageView.VISIBLE);
			} else {
				// 2. find from database
				String imageBase64 = "";
				try {
					Cursor c = new DBWriter(activity).getPersonByID(personID);
					if (c.moveToFirst()) {
						imageBase64 = c.getString(c.getColumnIndex("UserPictureBase64"));
					}
					c.close();
				} catch (SQLException e) {
					imageBase64 = "";
				}
				if (imageBase64 != null && !imageBase64.equals("")) {
					bm = BitmapFactory.decodeByteArray(Base64.decode(imageBase64, 0), 0, Base64.decode(imageBase64, 0).length);
					// The stored Base64 may not decode to an image. The placeholder is shown then,
					// and nothing is cached.
					if (bm != null) {
						image.setImageBitmap(bm);
						image.setVisibility(ImageView.VISIBLE);
						putBitmap(imageCache, personID, url, bm);
					} else {
						//Stored image could not be decoded, show placeholder.
						image.setImageResource(R.drawable.nopic);
						image.setVisibility(ImageView.VISIBLE);
					}
				} else {
					//3. Download the image.
					image.setImageResource(R.drawable.nopic);
					image.setVisibility(ImageView.VISIBLE);
					try {
						profileGeneralQueue.put(p);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
		if (profileGeneralDownloaderThread.getState() == Thread.State.NEW) {
			profileGeneralDownloaderThread.start();
		}
	}
	
	/**
	 * Loads a picture that belongs to no person (e.g. a QR code): it is cached under its url, so no
	 * person row is read or written.
	 */
	public void loadImage(String url, ImageView image) {
		image.setTag(url);
		loadGeneralImage(url, url, "", image);
	}
	
	/**
	 * Variant for RoundedImageView. It queues onto the two-thread profile queue instead of the
	 * general one.
	 */
	public void loadProfileImage(String personID, String url, String facebookUrl, RoundedImageView image) {
		//Wrap all arguments into ProfileTL-object.
		ProfileTL p = new ProfileTL(personID, url, facebookUrl, image);
		
		//Initialize cache for current acting person if it does not exist already.
		if (imageCache.get(personID) == null) {
			HashMap<String, Bitmap> map = new HashMap<String, Bitmap>();
			imageCache.put(personID, map);
		}
		
		boolean newPicAvailable = false;
		String oldImageUrl = "";
		
		//Since there is no chance we can have more images in the cache belonging to the same person,
		//we can safely fetch the last entry of this map.
		for(Map.Entry<String, Bitmap> entry : imageCache.get(personID).entrySet()){
			oldImageUrl = entry.getKey();
		}
		
		//Check whether a new picture need to be downloaded.
		if (oldImageUrl != null && !oldImageUrl.equals("") && !oldImageUrl.equals(url)) {
			newPicAvailable = true;
		}
		
		if (newPicAvailable) {
			//New image to be downloaded. Old image may be removed.
			try {
				profileQueue.put(p);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (oldImageUrl != null) {
				removeBitmap(imageCache, personID, oldImageUrl);
			}
		} else {
			//No new image to be downloaded.
			//Cycle through following logic until an image has been gathered.
				//1. Get image from cache.
				//2. Get image from database.
				//3. Download image.
			Bitmap bm = imageCache.get(personID).get(url);
			// 1. find in memory cache.
			if (bm != null) {
				//1. We got the cached image!
				image.setImageBitmap(bm);
				image.setVisibility(ImageView.VISIBLE);
			} else {
				// 2. find from database
				String imageBase64 = "";
				try {
					Cursor c = new DBWriter(activity).getPersonByID(personID);
					if (c.moveToFirst()) {
						imageBase64 = c.getString(c.getColumnIndex("UserPictureBase64"));
					}
					c.close();
				} catch (SQLException e) {
					imageBase64 = "";
				}
				
				if (imageBase64 != null && !imageBase64.equals("")) {
					bm = BitmapFactory.decodeByteArray(Base64.decode(imageBase64, 0), 0, Base64.decode(imageBase64, 0).length);
					// A stored image that does not decode is not cached. The placeholder is shown
					// and the image is downloaded again.
					if (bm != null) {
						image.setImageBitmap(bm);
						image.setVisibility(ImageView.VISIBLE);
						putBitmap(imageCache, personID, url, bm);
					} else {
						try {
							image.setImageResource(R.drawable.nopic);
							profileQueue.put(p);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				} else {
					//3. Download the image.
					try {
						image.setImageResource(R.drawable.nopic);
						profileQueue.put(p);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
		// Applied on every path, including when the worker will set the bitmap later.
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// The second thread starts only once the first has started. So two calls are needed before
		// both profile workers run.
		if (profileDownloaderThread.getState() == Thread.State.NEW) {
			profileDownloaderThread.start();
		} else if (profileDownloaderThread2.getState() == Thread.State.NEW) {
			profileDownloaderThread2.start();
		}
	}
	
	/**
	 * Same as the RoundedImageView overload but for a plain ImageView. The worker updates
	 * whichever view field is non-null.
	 */
	public void loadProfileImage(String personID, String url, String facebookUrl, ImageView image) {
		//Wrap all arguments into ProfileTL-object.
		ProfileTL p = new ProfileTL(personID, url, facebookUrl, image);
		
		//Initialize cache for current acting person if it does not exist already.
		if (imageCache.get(personID) == null) {
			HashMap<String, Bitmap> map = new HashMap<String, Bitmap>();
			imageCache.put(personID, map);
		}
		
		boolean newPicAvailable = false;
		String oldImageUrl = "";
		
		//Since there is no chance we can have more images in the cache belonging to the same person,
		//we can safely fetch the last entry of this map.
		for(Map.Entry<String, Bitmap> entry : imageCache.get(personID).entrySet()){
			oldImageUrl = entry.getKey();
		}
		
		//Check whether a new picture need to be downloaded.
		if (oldImageUrl != null && !oldImageUrl.equals("") && !oldImageUrl.equals(url)) {
			newPicAvailable = true;
		}
		
		if (newPicAvailable) {
			//New image to be downloaded. Old image may be removed.
			try {
				profileQueue.put(p);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (oldImageUrl != null) {
				removeBitmap(imageCache, personID, oldImageUrl);
			}
		} else {
			//No new image to be downloaded.
			//Cycle through following logic until an image has been gathered.
				//1. Get image from cache.
				//2. Get image from database.
				//3. Download image.
			Bitmap bm = imageCache.get(personID).get(url);
			// 1. find in memory cache.
			if (bm != null) {
				//1. We got the cached image!
				image.setImageBitmap(bm);
				image.setVisibility(ImageView.VISIBLE);
			} else {
				// 2. find from database
				String imageBase64 = "";
				try {
					Cursor c = new DBWriter(activity).getPersonByID(personID);
					if (c.moveToFirst()) {
						imageBase64 = c.getString(c.getColumnIndex("UserPictureBase64"));
					}
					c.close();
				} catch (SQLException e) {
					imageBase64 = "";
				}
				if (imageBase64 != null && !imageBase64.equals("")) {
					bm = BitmapFactory.decodeByteArray(Base64.decode(imageBase64, 0), 0, Base64.decode(imageBase64, 0).length);
					image.setImageBitmap(bm);
					image.setVisibility(ImageView.VISIBLE);
					putBitmap(imageCache, personID, url, bm);
				} else {
					//3. Download the image.
					try {
						image.setImageResource(R.drawable.nopic);
						profileQueue.put(p);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		if (profileDownloaderThread.getState() == Thread.State.NEW) {
			profileDownloaderThread.start();
		} else if (profileDownloaderThread2.getState() == Thread.State.NEW) {
			profileDownloaderThread2.start();
		}
	}
	
	/**
	 * Loads a selfie ticket into a RelativeLayout background. The worker checks the layout's tag
	 * against personID before applying the bitmap.
	 */
	public void loadSelfieTicketImage(String personID, String url, RelativeLayout image) {
		//Wrap all arguments into SelfieTicketTL-object.
		SelfieTicketTL p = new SelfieTicketTL(personID, url, image);
		
		//Initialize cache for current acting person if it does not exist already.
		if (selfieTicketCache.get(personID) == null) {
			HashMap<String, Bitmap> map = new HashMap<String, Bitmap>();
			selfieTicketCache.put(personID, map);
		}

		boolean newPicAvailable = false;
		String oldImageUrl = "";
		
		//Since there is no chance we can have more images in the cache belonging to the same person,
		//we can safely fetch the last entry of this map.
		for(Map.Entry<String, Bitmap> entry : selfieTicketCache.get(personID).entrySet()){
			oldImageUrl = entry.getKey();
		}
		
		//Check whether a new picture need to be downloaded.
		if (oldImageUrl != null && !oldImageUrl.equals("") && !oldImageUrl.equals(url)) {
			newPicAvailable = true;
		}
		
		if (newPicAvailable) {
			//New image to be downloaded. Old image may be removed.
			try {
				selfieTicketQueue.put(p);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (oldImageUrl != null) {
				removeBitmap(selfieTicketCache, personID, oldImageUrl);
			}
		} else {
			//No new image to be downloaded.
			//Cycle through following logic until an image has been gathered.
				//1. Get image from cache.
				//2. Get image from database.
				//3. Download image.
			Bitmap bm = selfieTicketCache.get(personID).get(url);
			// 1. find in memory cache.
			if (bm != null) {
				//1. We got the cached image!
				Drawable drawable = new BitmapDrawable(bm);
				image.setBackgroundDrawable(drawable);
				image.invalidate();
				image.setVisibility(ImageView.VISIBLE);
			} else {
				// 2. find from database
				String imageBase64 = "";
				try {
					// The lookup is keyed by personID, and the image is read from the Base64
					// column.
					Cursor c = new DBWriter(activity).loadSelfieTicketByType(personID);
					if (c.moveToFirst()) {
						imageBase64 = c.getString(c.getColumnIndex("Base64"));
					}
					c.close();
				} catch (SQLException e) {
					imageBase64 = "";
				}
				if (imageBase64 != null && !imageBase64.equals("")) {
					bm = BitmapFactory.decodeByteArray(Base64.decode(imageBase64, 0), 0, Base64.decode(imageBase64, 0).length);
					Drawable drawable = new BitmapDrawable(bm);
					image.setBackgroundDrawable(drawable);
					image.invalidate();
					image.setVisibility(ImageView.VISIBLE);
					putBitmap(selfieTicketCache, personID, url, bm);
				} else {
					//3. Download the image.
					try {
						selfieTicketQueue.put(p);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
		if (selfieticketDownloaderThread.getState() == Thread.State.NEW) {
			selfieticketDownloaderThread.start();
		}
	}
	
	//Pre-fetches a selfie ticket image into the cache and database.
	public void preLoadSelfieTicketImage(String personID, String url) {
		//Wrap all arguments into SelfieTicketPreloadTL-object.
		SelfieTicketPreloadTL p = new SelfieTicketPreloadTL(personID, url);
		
		//Initialize cache for current acting person if it does not exist already.
		if (selfieTicketCache.get(personID) == null) {
			HashMap<String, Bitmap> map = new HashMap<String, Bitmap>();
			selfieTicketCache.put(personID, map);
		}

		// The cache is prepared and checked like the other loaders, but it is only used to drop a
		// stale url.
		boolean newPicAvailable = false;
		String oldImageUrl = "";
		
		//Since there is no chance we can have more images in the cache belonging to the same person,
		//we can safely fetch the last entry of this map.
		for(Map.Entry<String, Bitmap> entry : selfieTicketCache.get(personID).entrySet()){
			oldImageUrl = entry.getKey();
		}

		//Check whether a new picture need to be downloaded.
		if (oldImageUrl != null && !oldImageUrl.equals("") && !oldImageUrl.equals(url)) {
			newPicAvailable = true;
		}
		
		if (newPicAvailable) {
			//New image to be downloaded. Old image may be removed.
			try {
				selfieTicketPreloadQueue.put(p);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (oldImageUrl != null) {
				removeBitmap(selfieTicketCache, personID, oldImageUrl);
			}
		} else {
			//Queue the image for download.
			try {
				// Both branches queue the download, so a preload always fetches, even when the
				// cache or database already has the image.
				selfieTicketPreloadQueue.put(p);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		if (selfieticketPreDownloaderThread.getState() == Thread.State.NEW) {
			selfieticketPreDownloaderThread.start();
		}
	}
}

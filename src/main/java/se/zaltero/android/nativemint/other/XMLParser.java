/*
 * Turns XML text and images into app data. GetXML loads a string into the shared pull parser
 * field, and getLobby, saveProjectToDB and getvalueForAttribute then read events from it, so
 * GetXML must run first. The parser only moves forward. A method that reads to END_DOCUMENT leaves
 * nothing for the next one, while getvalueForAttribute can stop partway. Separately, bitmaps are
 * converted to and from Base64 text, and buildXML produces a DOM Document.
 */
package se.zaltero.android.nativemint.other;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.zalribex.ez.debug.EzLog;
import com.zalribex.ez.graphics.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import se.zaltero.android.nativemint.adapters.LobbyProjectItem;
import se.zaltero.android.nativemint.database.DBWriter;

public class XMLParser {

	private static String TAG = "XMLParser";
	Base64 base = new Base64();
	Context mContext;
	
	
	public XMLParser(Context ctx){
		mContext = ctx;
	}
	
	/**
	 * Null until GetXML succeeds. In that case getLobby returns an empty list, saveProjectToDB
	 * returns false and getvalueForAttribute throws a NullPointerException.
	 */
	XmlPullParser parser;

	
		/**
		 * Compresses to JPEG at quality 100 and Base64-encodes the bytes. Any exception, such as
		 * one from a null bitmap, gives null.
		 */
		public String encodeBitmapBytesToString(Bitmap bm){
			
			String s = null;
			try{
			ByteArrayOutputStream baos = new ByteArrayOutputStream();  
			bm.compress(Bitmap.CompressFormat.JPEG, 100, baos); //bm is the bitmap object   
			byte[] b = baos.toByteArray();
			s = Base64.encodeBytes(b);
			}catch(Exception e){
				Log.d(TAG, "FAILED TO ENCODE BM TO STRING..");
				e.printStackTrace();
			}
			return s;
		}

		public Bitmap decodeImageByteStringtoBitmap(String byteString) throws IOException{
			
			
			byte[] bytesFromString = Base64.decode(byteString);
			// BitmapFactory.decodeByteArray returns null when the bytes are not a decodable image.
			Bitmap bm = BitmapFactory.decodeByteArray(bytesFromString, 0, bytesFromString.length);
			
			
			return bm;
		}

		
		public Document buildXML(String xml){
			
			Document xmlDoc = null;
			
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// Keep external entities from being resolved, where the parser supports it
			try{
				dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			}catch(ParserConfigurationException e){
				Log.d(TAG, "Entity features not supported");
			}
			// Keeps entity references as nodes in the tree instead of replacing them with their
			// text.
			dbf.setExpandEntityReferences(false);
			try{

				DocumentBuilder db = dbf.newDocumentBuilder();
				Log.d(TAG, "XML BUILDER");
				// DocumentBuilder.parse(String) takes its argument as a URI naming the document to
				// read. Any parse or read failure is logged and null is returned.
				xmlDoc = (Document) db.parse(xml);
				Log.d(TAG, "XML DOCUMENT");
			
			}catch(ParserConfigurationException e){
				Log.d(TAG, "ParserConfigExcep");
				e.printStackTrace();
			}catch(SAXException e){
				Log.d(TAG, "SAX Excep");
				e.printStackTrace();
			}catch(IOException e){
				Log.d(TAG, "IO Excep");
				e.printStackTrace();
			}
		
			
			return xmlDoc;
		}

		
		public void GetXML(String URL){

			try{
				try {
					new ByteArrayInputStream(URL.getBytes("UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				
				XmlPullParserFactory factory = null;
				
				try {
					factory = XmlPullParserFactory.newInstance();
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				}
				// If newInstance failed, factory is null and this throws the NullPointerException
				// caught at the end of the method, leaving the parser field unchanged.
				factory.setNamespaceAware(true);
				
				try {
					parser = factory.newPullParser();
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				}
				try {
					// The argument is read as the XML text itself, through a StringReader.
					parser.setInput(new StringReader(URL));
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				}
				
			
			
			
			}catch(NullPointerException ex){
					ex.printStackTrace();
			}
		
			
			
		}
		
		
		/**
		 * Builds one LobbyProjectItem per "event" start tag and fills name, id and icon from the
		 * text after tags whose first attribute value is app_name, projectid or projecticon.
		 * Fields are assigned by position, not by which value matched: the first such tag in an
		 * event sets name, the second sets id and the third sets icon.
		 */
		public ArrayList<LobbyProjectItem> getLobby() throws XmlPullParserException, IOException{
			Log.d(TAG, "GETLOBBY.");
			ArrayList<LobbyProjectItem>lobbyProjectList = null;
			try{
				lobbyProjectList = new ArrayList<LobbyProjectItem>();
				// Field tags must sit inside an event: while this is still -1, get(-1) throws
				// IndexOutOfBoundsException out of the method.
				int currentLobbyProjectToEdit = -1;
				
				
				try{
				
				int eventType;
				eventType = parser.getEventType();
				boolean valueEdit = false;
				int currentValueToEdit = 0;
				
				while(eventType != XmlPullParser.END_DOCUMENT){
					
					if(eventType == XmlPullParser.START_DOCUMENT){
					}else if(eventType == XmlPullParser.START_TAG){
					
					if(parser.getName().equals("event")){
						LobbyProjectItem projectItem = new LobbyProjectItem();
						lobbyProjectList.add(projectItem);
						currentLobbyProjectToEdit++;
					}
					
					if(parser.getAttributeCount() > 0){

						// Example: <event><v k="app_name">Chat</v><v k="projectid">7</v><v
						// k="projecticon">c.png</v></event> raises the counter to 1, 2 and 3, so
						// "Chat", "7" and "c.png" go to name, id and icon.
						if(parser.getAttributeValue(0).equals("app_name") || parser.getAttributeValue(0).equals("projectid") || parser.getAttributeValue(0).equals("projecticon")){
							valueEdit = true;
							currentValueToEdit++;
						}
					}

				    }else if(eventType == XmlPullParser.END_TAG){
				     
				     Log.d(TAG, "END TAG = "+(parser.getName().equals("event")));
				     
				     // Resetting at each event end stops an event with no icon tag from shifting
				     // the next event's fields; otherwise that event's name would land in icon.
				     if(parser.getName().equals("event"))
				    	 currentValueToEdit = 0;
				     
				    }else if(eventType == XmlPullParser.TEXT){
				     Log.d(TAG, "FOUND = "+parser.getText());
				     // Only the first TEXT event after a matching tag is used, and valueEdit is
				     // cleared on it. Whitespace between tags is also a TEXT event, so a matching
				     // element with no text takes the whitespace after it.
				     if(valueEdit){
				    	
				    	 switch(currentValueToEdit){
				    	 case 1:
				    		 lobbyProjectList.get(currentLobbyProjectToEdit).name = parser.getText();
				    		 valueEdit = false;
				    		 Log.d(TAG, "ADDED *"+parser.getText()+"* to NAME .. in project " + currentLobbyProjectToEdit );
				    		 break;
				    	
				    	 case 2:
				    		 lobbyProjectList.get(currentLobbyProjectToEdit).id = parser.getText();
				    		 valueEdit = false;
				    		 Log.d(TAG, "ADDED *"+parser.getText()+"* to ID.. in project "+currentLobbyProjectToEdit);
				    		 break;
				    	 
				    	 case 3:
				    		 lobbyProjectList.get(currentLobbyProjectToEdit).icon = parser.getText();
				    		 valueEdit = false;
				    		 Log.d(TAG, "ADDED *"+parser.getText()+"* to ICON.. in project "+currentLobbyProjectToEdit);
				    		 currentValueToEdit = 0;
				    		 break;	 
				    	 }		
				     }
				     
				    }
					eventType = parser.next();
				}
				
				}catch(NullPointerException e){
					Log.d(TAG,"FAILED WHILE PARSING!");
					e.printStackTrace();
				}
				
				System.out.println("End Get LOBBY");
					
				
			
			}catch(NullPointerException e){ 
				EzLog.e(TAG, "Failed to get lobby");
				e.printStackTrace();
				lobbyProjectList = null;
			}
				return lobbyProjectList;
		}
		
		/**
		 * Collects the first text after every start tag that has any attributes. Returns false if
		 * an exception is thrown during the walk, and true otherwise.
		 */
		public boolean saveProjectToDB() throws XmlPullParserException, IOException{
			boolean debug = true;
			try{
			int eventType;
			eventType = parser.getEventType();
			boolean valueEdit = false;
			ArrayList<String> projectInfo = new ArrayList<String>();
			
			while(eventType != XmlPullParser.END_DOCUMENT){
				
				if(eventType == XmlPullParser.START_DOCUMENT){
				}else if(eventType == XmlPullParser.START_TAG){
				

					int attrCount = parser.getAttributeCount();
					
					if(attrCount > 0){
						valueEdit = true;
					}
					
			    }else if(eventType == XmlPullParser.END_TAG){
			    }else if(eventType == XmlPullParser.TEXT){
			    	
			     		
			     if(valueEdit){
			    	
			    	 
			    	 projectInfo.add(parser.getText());
			    	 System.out.println("Added: "+parser.getText());
			    	 valueEdit = false;
			     }
			     
			    }
				eventType = parser.next();
			}
			
			Log.d(TAG, "PUSH INTO DB");
			new DBWriter(mContext);
			Log.d(TAG, "ProjectInfo Size = "+projectInfo);
				
				
			}catch(Exception e){
				Log.d("XMLPARSER", "FAILED TO PUT INTO DB!! REASON:" + e);
				debug = false;
			}
			
			return debug;
		}
		
		/**
		 * Returns the text after the first start tag whose first attribute value equals attribute,
		 * leaving the parser at that point. "FAIL" means no such tag appeared before END_DOCUMENT.
		 * Example: given <v k="projectid">7</v>, getvalueForAttribute("projectid") returns "7".
		 */
		public String getvalueForAttribute(String attribute) throws XmlPullParserException, IOException{
			String s = "FAIL";
			int eventType;
			eventType = parser.getEventType();
			boolean valueEdit = false;
			
			while(eventType != XmlPullParser.END_DOCUMENT){
				
				if(eventType == XmlPullParser.START_DOCUMENT){
			     System.out.println("Start document");
				}else if(eventType == XmlPullParser.START_TAG){
				

					int attrCount = parser.getAttributeCount();
					Log.d(TAG,"Attr count = "+attrCount);
					if(attrCount > 0){
					if(parser.getAttributeValue(0).equals(attribute)){
						Log.d(TAG, "FOUND A MATCH!!");
						valueEdit = true;
					}
					
						Log.d(TAG,"Attr name = "+parser.getAttributeValue(0));
					}
			     System.out.println("Start tag "+parser.getName());
			    }else if(eventType == XmlPullParser.END_TAG){
			     System.out.println("End tag "+parser.getName());
			    }else if(eventType == XmlPullParser.TEXT){
			    	
			     System.out.println("Text "+parser.getText());		
			     if(valueEdit){
			    	 
			    	 return parser.getText();
			     
			     
			     }
			     
			    }
				eventType = parser.next();
			}
			
			 System.out.println("End document");
			
			return s;
		}
}

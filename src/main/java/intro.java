/*
 * Draws the splash screen: a white fill, then the optional background image, then a message image
 * centred on screen. Both images come from the folder named by the parent's code. The background
 * is stored on the parent, where GMainMenu reuses it.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class intro extends Canvas 
{
	
   private sjack parent = null;
   Image intromess = null;
   
   public intro(sjack parent) {
   	  this.parent = parent;
      try {
      // A missing or unreadable image leaves the field null, and paint skips it.
      parent.introfond = Image.createImage("/"+parent.code+"/introfond.png");
      }
      catch (Exception e) {
      parent.introfond = null;
      } 
      try {
      intromess = Image.createImage("/"+parent.code+"/intromess.png");
      }
      catch (Exception e) {
      intromess = null;
      } 
   }  

   public void paint(Graphics g){
   
      g.setColor(255, 255, 255);
      g.fillRect(0, 0, getWidth(), getHeight());
      if (parent.introfond != null) {
         g.drawImage(parent.introfond, 0, 0, Graphics.TOP|Graphics.LEFT);
      } 
	  if (intromess != null) g.drawImage(intromess, getWidth()/2, getHeight()/2, Graphics.HCENTER|Graphics.VCENTER);	
   }

}

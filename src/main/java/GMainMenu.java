/*
 * Shows the game's start menu and a scrolling text page for the rules, both drawn on one canvas.
 * The constructor reads the layout, colours, fonts and key codes from the parent's parameters.
 * paint() draws the text page whenever screentext is non-empty and the menu otherwise. Key presses
 * either move the highlighted entry or scroll the text, and the select keys run the chosen entry's
 * command. Each menu entry is read from a parameter as "label,command[,ret]". recupChoix() loads
 * an entry into the shared fields libelle, commande and ym, so it must run before those fields are
 * read.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

/**
 * A Canvas whose key handling switches between menu navigation and text scrolling, depending on
 * whether screentext is empty.
 */
public class GMainMenu extends Canvas {

   int KEY_DOWN_ARROW=0;
   int KEY_UP_ARROW=0;
   int KEY_LEFT_ARROW=0;
   int KEY_RIGHT_ARROW=0;

   /**
    * Soft and select key codes; the constructor replaces these with parameter values, or with the
    * GAME_A, GAME_B and FIRE codes when a parameter gives 0.
    */
   int KEY_SOFTKEY1=0;
   int KEY_SOFTKEY2=0;
   int KEY_SOFTKEY3=0;

   Command c1 = null;

   boolean demo = false;
    
   boolean menusysteme = true;

   private sjack parent = null;
   private jackpotCanvas canvas;

   Image intromenu = null;
   Image introbas = null;
   Image frh = null;
   Image frb = null;
   Image intrologo = null;
   Image introchoix = null;
   
   /**
    * Set by the text loop in paint: 0 while running, 1 when a line falls below the screen, 2 when
    * the "-fin-" marker is reached. ligneSuivante and the down-arrow image read it, so scrolling
    * stops at the marker.
    */
   int fini=0;
   int nbchoix=0;
   /**
    * 1-based index of the highlighted menu entry.
    */
   int choix=1;
   int decalogo=0;
   int decamenu=0;
   int xm,ym;

   int xgold,ygold;

   /**
    * Digits typed so far, compared by checkDemo against a fixed ten-digit sequence.
    */
   String chainedemo = "";
   String libmodele = "";
   String screentext = "";
   String libelle = "";
   
   int r0,v0,b0;
   int r1,v1,b1;
   int r2,v2,b2;
   int col1,col2,col3;
   Font f0,f1,fr,fgold;
   
   /**
    * Read position in screentext for nextTextLine; paint resets it to 0 before each pass.
    */
   int rp1 = 0;
   /**
    * Y of the first text line before scrolling: the logo height, or 80 when there is no logo.
    */
   int deca = 0;
   /**
    * Scroll offset of the text page, always a multiple of 24 and never positive.
    */
   int ligne1 = 0;
   
   /**
    * Up to five images embedded in text lines, cached by getLoadImage; listimregle maps each name
    * to its slot.
    */
   Image imregle[];
   int nexim = 0;
   int largeur,hauteur;

   String libgold = "";
   String listimregle = "";
   
   TextField texPseudo, texPass;
   Form form;
   
   int ymodele = 0;
   
   int menuychoix = 0;
   int regleinter = 14;
   int menuinter = 0;

   /**
    * 1 makes dessineLine split a line at ':' into three columns at col1, col2 and col3; 0 draws
    * such lines unsplit.
    */
   int pagetype = 0;
   
   String trace = "x";

   String menuombre = "";
   String menugras = "";
   
   int numenu = 0;
   int commande = 0;
   int choixret = 2;
       
   public GMainMenu(sjack parent) {
   
       int taille;
         
      this.parent = parent;
      canvas = parent.canvas;
      largeur = getWidth();
      hauteur = getHeight();
      KEY_UP_ARROW = getKeyCode(UP);
      KEY_DOWN_ARROW = getKeyCode(DOWN);
      KEY_LEFT_ARROW = getKeyCode(LEFT);
      KEY_RIGHT_ARROW = getKeyCode(RIGHT);

      KEY_SOFTKEY1 = -10;
      KEY_SOFTKEY2 = -12;
      KEY_SOFTKEY3 = -5;
      
      // A SOFTKEY parameter of 0 means "not configured", so the platform's game-key code is used
      // instead.
      KEY_SOFTKEY1 = parent.getNValue(parent.param,"SOFTKEY1");
      if (KEY_SOFTKEY1 == 0) KEY_SOFTKEY1 = getKeyCode(Canvas.GAME_A);
      KEY_SOFTKEY2 = parent.getNValue(parent.param,"SOFTKEY2");
      if (KEY_SOFTKEY2 == 0) KEY_SOFTKEY2 = getKeyCode(Canvas.GAME_B);
      KEY_SOFTKEY3 = parent.getNValue(parent.param,"SOFTKEY3");
      if (KEY_SOFTKEY3 == 0) KEY_SOFTKEY3 = getKeyCode(Canvas.FIRE);

      intrologo = canvas.loadImage("intrologo.png");
      introchoix = canvas.loadImage("introchoix.png");
      introbas = canvas.loadImage("introbas.png");
      intromenu = canvas.loadImage("intromenu.png");
      frh = canvas.loadImage("frh.png");
      frb = canvas.loadImage("frb.png");
      imregle = new Image[5];
      
      if (intrologo != null) deca = intrologo.getHeight(); else deca = 80;
                
      // Counts the entries of menu 0, the only menu index set in the shown code.
      nbchoix = combienDeMenus(numenu);
      
      menusysteme = parent.getSValue(parent.param,"menusysteme").equals("oui");
                        
      libgold = parent.getSValue(parent.param,"libgold");
      ygold = parent.getNValue(parent.param,"ymenugold");
      xgold =  parent.getNValue(parent.param,"xmenugold");
      
      col1 =  parent.getNValue(parent.param,"bestcol1");
      col2 =  parent.getNValue(parent.param,"bestcol2");
      col3 =  parent.getNValue(parent.param,"bestcol3");      
      
      libmodele = parent.getSValue(parent.param,"libmodele");
      ymodele =  parent.getNValue(parent.param,"ymodele");
      menuychoix = parent.getNValue(parent.param,"menuychoix");
      menuinter =  parent.getNValue(parent.param,"menuinter");
      regleinter =  parent.getNValue(parent.param,"regleinter");
      if (regleinter == 0) regleinter = 14;
            
      menuombre = parent.getSValue(parent.param,"menuombre");
      
      String s;
      int i,j;
      
      // Colours are stored as "r,g,b", for example "255,200,0" gives 255, 200 and 0. The value
      // must hold two commas and three integers, or substring or parseInt throws and construction
      // fails.
      s = parent.getSValue(parent.param,"menucoul0");
      i = s.indexOf(",");
      j = s.indexOf(",",i+1);
      r0 = Integer.parseInt(s.substring(0,i));
      v0 = Integer.parseInt(s.substring(i+1,j));
      b0 = Integer.parseInt(s.substring(j+1));

      s = parent.getSValue(parent.param,"menucoul1");
      i = s.indexOf(",");
      j = s.indexOf(",",i+1);
      r1 = Integer.parseInt(s.substring(0,i));
      v1 = Integer.parseInt(s.substring(i+1,j));
      b1 = Integer.parseInt(s.substring(j+1));

      s = parent.getSValue(parent.param,"reglecoul");
      i = s.indexOf(",");
      j = s.indexOf(",",i+1);
      r2 = Integer.parseInt(s.substring(0,i));
      v2 = Integer.parseInt(s.substring(i+1,j));
      b2 = Integer.parseInt(s.substring(j+1));

      // Menus use a large or small font, and bold or plain style, from parameters; the text page
      // always uses the small plain font fr.
      if (parent.getSValue(parent.param,"bigmenu").equals("oui")) taille = Font.SIZE_LARGE;
      else taille = Font.SIZE_SMALL;
      
      if (parent.getSValue(parent.param,"menugras").equals("BOLD")) {
         fgold = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, taille);
         f0 = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, taille);
         f1 = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, taille);
      }
      else {
         fgold = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, taille);
         f0 = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, taille);
         f1 = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, taille);
      }
      
      fr = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
      
      // With menusysteme set, an extra Ok command is added and its events go to the parent as
      // command listener; its label defaults to "Ok".
      if (menusysteme) {
      
         String libok;
      
         libok = parent.getSValue(parent.param,"ok");
         if (libok.equals("")) libok = "Ok";
         
         c1 = new Command(libok,Command.SCREEN,1);
         this.addCommand(c1);
            
         setCommandListener(parent);
      
      }
        
   }

  
   /**
    * Reads keys menu<n>1 to menu<n>10 and stops at the first empty one, so the result is the
    * length of the unbroken run, at most 10. For example, if menu01 and menu02 are set and menu03
    * is empty, the result is 2 even when menu04 is set.
    */
   public int combienDeMenus(int numenu) {
   int nb = 0;
   for (int i=1;i<=10;i++){
      if (parent.getSValue(parent.param,"menu"+numenu+""+i).equals("")) break;
      else nb = i;
   }
   return nb;
   }


   public void paint(Graphics g) { 
      
      //fond
      g.setColor(41,11,91);
      // The fill colour shows only where the shared background image does not cover the screen.
      g.fillRect(0, 0, largeur, hauteur);
      if (parent.introfond != null) {
            g.drawImage(parent.introfond, 0, 0, Graphics.TOP|Graphics.LEFT);
      }
      //logo
      if (intrologo != null) {
         // The logo is shifted by the text scroll offset, so it scrolls up with the text page and
         // stays fixed in the menu, where ligne1 is 0.
         g.drawImage(intrologo, 0, ligne1+decalogo, Graphics.TOP|Graphics.LEFT);
      }
      
      if (!screentext.equals("")) {
      
            rp1 = 0;
            
            g.setColor(r2, v2,b2);
			
			g.setFont(fr);
			
			// Each pass re-reads screentext from the start. Line k is drawn at
			// deca+ligne1+k*regleinter, and only lines with y strictly between 0 and the screen
			// height are drawn.
			int y = deca+ligne1;
            
            fini = 0;
            
 	        while (fini == 0) {
 	           // nextTextLine advances rp1 on every call, so lines scrolled above the top are
 	           // still consumed even though they are not drawn.
 	           String data = nextTextLine(screentext);
 	           if (data.indexOf("-fin-") == -1) {
 	           if ((y > 0) && (y < getHeight())) dessineLine(data,y,g);
 	           else if (y >= getHeight()) fini = 1;
 	           } else fini = 2;
 	           y += regleinter;
 	        }
 	        
 	        if ((introbas != null)&&(frh != null)&&(frb != null)) {
 	        
 	           int frtop = hauteur-introbas.getHeight();
 	            
   	           g.drawImage(introbas, 0,frtop, Graphics.TOP|Graphics.LEFT);
               
               // The up arrow (frh) shows once the page is scrolled by at least one step; the down
               // arrow (frb) shows until the end marker has been reached.
               if (ligne1 <= -24) g.drawImage(frh, 0, frtop, Graphics.TOP|Graphics.LEFT);
   	           if (fini != 2) g.drawImage(frb,0,frtop, Graphics.TOP|Graphics.LEFT);
            	
            }
                       
      } else {  
            
            // Entries, the gold line and the model line are all centred on the screen's middle
            // column.
            xm = largeur/2;
            
            if (intromenu != null) 
            g.drawImage(intromenu, 0, hauteur-intromenu.getHeight(), Graphics.TOP|Graphics.LEFT);

            if (xgold > 0) {
               g.setFont(fgold);
               g.setColor(r1, v1 , b1);
               g.drawString(libgold+" "+canvas.gold, xgold, ygold+decalogo, Graphics.TOP|Graphics.HCENTER);
            }
            
            if (ymodele > 0) {
               g.setFont(fgold);
               g.setColor(r1, v1 , b1);
               g.drawString(libmodele, xm, ymodele, Graphics.TOP|Graphics.HCENTER);
               // Shows the canvas's fille value with '-' and '_' replaced by spaces, in upper
               // case.
               g.drawString(parent.canvas.fille.replace('-',' ').replace('_',' ').toUpperCase(), xm, ymodele+menuinter, Graphics.TOP|Graphics.HCENTER);
            }
            
            // Loads the highlighted entry so that ym positions the highlight image behind it; the
            // loop below then overwrites libelle, commande and ym.
            recupChoix(choix);
                        
            if (introchoix != null) 
            g.drawImage(introchoix, 0,ym+decamenu, Graphics.TOP|Graphics.LEFT);

            //libelle

            for (int i=1;i<=nbchoix;i++) {
               // In menu 0, entry 4 is hidden while the parent's pseudo is empty; choixSuivant and
               // choixPrecedent skip it under the same condition.
               if (((i != 4) ||(!parent.pseudo.equals(""))||(numenu!= 0))) {
                        
                  recupChoix(i);
   
                  if (choix == i) g.setFont(f1); else g.setFont(f0);
                                 
                  // The shadow is a black copy drawn one pixel right and one pixel down, before
                  // the coloured text.
                  if (menuombre.equals("oui")) { // ombre
                     g.setColor(0, 0, 0);
                     g.drawString(libelle, xm+1, ym+1+decamenu, Graphics.TOP|Graphics.HCENTER);
                  }
                  
                  if (choix == i) g.setColor(r1, v1 , b1);
                  else g.setColor(r0, v0 , b0);
                          
                  g.drawString(libelle, xm, ym+decamenu, Graphics.TOP|Graphics.HCENTER);
               }
            }
	  }
   }
      
   /**
    * Draws one text line in one of three ways. A "[name]" part is replaced by the cached image
    * name.png, or by the name itself when that image cannot be loaded. A three-part "a:b:c" line
    * is set in columns when pagetype is 1. Any other line is drawn at x=5. The text after ']' is
    * placed at 11 plus the width of the text before '[' and of the image or bracketed text.
    */
   public void dessineLine(String data, int y, Graphics g) {
      Image im = null;
      int a ,b , taille;
      String t1,t2,t3;
      if ((a=data.indexOf("["))!= -1) {
         // Expects a closing ']' after '['; without one, b is -1 and substring throws.
         b = data.indexOf("]",a+1);
         t2 = data.substring(a+1,b);
         im = getLoadImage(t2);
         taille = fr.substringWidth(data,0,a);
         t1 = data.substring(0,a);
         t3 = data.substring(b+1);
         g.drawString(t1,5 , y, Graphics.TOP|Graphics.LEFT);
         if (im != null) {
            g.drawImage(im, 8+taille, y, Graphics.TOP|Graphics.LEFT);
            taille += im.getWidth();
         }
         else {
             g.drawString(t2,8+taille , y, Graphics.TOP|Graphics.LEFT);
             taille += fr.substringWidth(data,a+1,b-a-1);
         } 
          g.drawString(t3,11+taille , y, Graphics.TOP|Graphics.LEFT);
      } else if (((a=data.indexOf(":")) != -1) && (pagetype == 1)) {
         b = data.indexOf(":",a+1);
         t1 = data.substring(0,a);
         t2 = data.substring(a+1,b);
         t3 = data.substring(b+1);
         g.drawString(t1,col1 , y, Graphics.TOP|Graphics.LEFT);
         g.drawString(t2,col2 , y, Graphics.TOP|Graphics.LEFT);
         g.drawString(t3,col3 , y, Graphics.TOP|Graphics.LEFT);
      } else g.drawString(data,5 , y, Graphics.TOP|Graphics.LEFT);
   }
      
   /**
    * Loads an image once and caches it. listimregle holds entries of the form "-name,slot-". For
    * example, the first request for "coin" loads coin.png into slot 0 and appends "-coin,0-". A
    * later request finds "-coin,", reads the digits between that comma and the next '-', and
    * returns imregle[0]. A failed load caches null, so it is not retried.
    */
   public Image getLoadImage(String libim) {
   Image im = null;
   int a,b,c;
      String clef = "-"+libim+",";
      a =  listimregle.indexOf(clef);
      if (a == -1) {
         im = canvas.loadImage(libim+".png");
         listimregle = listimregle+"-"+libim+","+nexim+"-";
         imregle[nexim++] = im;
      } else {
         // the cache index sits between the ',' and the next '-'
         b = listimregle.indexOf(",",a+1);
         c = listimregle.indexOf("-",b+1);
         im = imregle[Integer.parseInt(listimregle.substring(b+1,c))];
      }
      return im;
   }

   /**
    * Parses the entry "label,command[,ret]" into libelle, commande and choixret; choixret defaults
    * to 2 when there is no third field. ym is the entry's row: with menuychoix 100 and menuinter
    * 20, entry 3 gets ym=140.
    */
   public void recupChoix(int choix) {
   int i,j;
   String s;
   
      choixret = 2;
         
      s = parent.getSValue(parent.param,"menu"+numenu+""+choix);
   
      i = s.indexOf(",");
      
      // The entry must contain a comma; otherwise i is -1 and substring throws.
      libelle = s.substring(0,i);
                  
      j = s.indexOf(",",i+1);
                  
      if (j != -1) {
          commande = Integer.parseInt(s.substring(i+1,j));
          choixret = Integer.parseInt(s.substring(j+1));
      }
      else 
         commande = Integer.parseInt(s.substring(i+1));
      
      ym = menuychoix+(choix-1)*menuinter;  
   }
   
   public void keyPressed(int keyCode) {   
         
      // In demo mode every key code is shown in an alert. Otherwise digit keys (KEY_NUM0 to
      // KEY_NUM9) are fed to checkDemo.
      if (demo) setAlert(" ",""+keyCode, 0);      
      else if ((keyCode >= KEY_NUM0) && (keyCode <= KEY_NUM9)) 
         checkDemo(keyCode);
         
      // Keypad 2 and 8 act as up and down alongside the arrow keys.
      if (keyCode == KEY_UP_ARROW || keyCode == KEY_NUM2) {
         if (!screentext.equals(""))
         lignePrecedente();
         else
         choixPrecedent(); 
         repaint(); 
         serviceRepaints();
      }
      
      if (keyCode == KEY_DOWN_ARROW ||  keyCode == KEY_NUM8) {
         if (!screentext.equals(""))
         ligneSuivante();
         else
         choixSuivant(); 
         repaint(); 
         serviceRepaints();
      }

         // Keypad 5 also selects. On the text page it closes the page and resets the
         // scroll offset, which returns to the menu.
         if (keyCode == KEY_SOFTKEY3 || keyCode == KEY_SOFTKEY1 || keyCode == KEY_NUM5) {
            if (!screentext.equals("")) {
               screentext = "";
               ligne1 = 0;
               repaint(); 
               serviceRepaints();
            } else {
               // Reloaded because paint leaves commande set from the last entry it drew, not from
               // the highlighted one.
               recupChoix(choix);
               // Command 3 starts the game canvas and shows it. Command 22 opens the rules text,
               // read from regle.txt once and kept in the parent. Command 6 asks the parent to
               // exit. Other values do nothing.
               switch (commande) {
               case 3 :
                  canvas.start(true,false,0);
                  parent.setDisplayable(canvas);
                  break;
               case 22:
                  if (parent.regle.equals("")) parent.regle = parent.readText("regle.txt",false);
                  screentext = parent.regle;
                  pagetype = 0;
                  repaint(); 
                  serviceRepaints();
                  break;
               case 6:
                  parent.exitRequested();
                  break;
               }
            }
         }
   }
   
   

   /**
    * Moves the highlight up, wrapping from the first entry to the last. Menu 0 wraps at entry 1
    * and jumps from 5 to 3 when entry 4 is hidden. Other menus wrap at entry 3, so entries 1 and 2
    * are never reached there.
    */
   public void choixPrecedent() {
      if (((numenu == 0)&&(choix == 1))||((numenu > 0)&&(choix == 3))) {
         choix = nbchoix;
      }
      else if ((choix == 5)&&(parent.pseudo.equals(""))&&(numenu == 0))
         choix = 3;
      else choix--;
   }

   /**
    * Moves the highlight down, wrapping from the last entry to 1 in menu 0, or to 3 in other
    * menus. In menu 0 it jumps from 3 to 5 while the pseudo is empty.
    */
   public void choixSuivant() { 
      if (choix == nbchoix) {
         if (numenu == 0) choix = 1;
         else choix = 3;
      }
      else if ((choix == 3)&&parent.pseudo.equals("")&&(numenu == 0)) 
         choix = 5;
      else choix++;
   }

   public void lignePrecedente() { 
      // Scrolls back by 24 pixels, but never past the top, where ligne1 is 0.
      if (ligne1 <= -24) {
         ligne1 += 24;
         repaint(); 
         serviceRepaints();
      }
   }

   public void ligneSuivante() { 
      // Scrolls on only while the last paint has not reached the "-fin-" marker.
      if (fini != 2) {
         ligne1 -= 24;
         repaint(); 
         serviceRepaints();
      }
   }
   
   /**
    * Returns the text from rp1 up to the next newline, leaving out the newline and the one
    * character before it. The search starts at rp1+1. When no newline is left, substring throws
    * and the line becomes "erreur", and rp1 goes back to 0.
    */
   public String nextTextLine(String data) {
      String ligne = "";
      int i = 0;
     try {
       i = data.indexOf("\n",rp1+1);
       ligne = data.substring(rp1,i-1);
     } catch (Exception e) { ligne = "erreur"; }
       rp1 = i+1;
       return ligne;
   }
   
   public void checkDemo(int kc) {
   
   String nombre = "";
   
     	// kc-KEY_NUM0 turns a digit key code into its digit, so KEY_NUM4 appends "4".
     	nombre += kc-KEY_NUM0;
     	
     	chainedemo += nombre;
     	
     	// Once more than ten digits are held, the buffer is cleared entirely, so the eleventh
     	// digit is dropped too rather than starting a new sequence.
     	if (chainedemo.length() > 10) chainedemo = "";
     	
     	if (chainedemo.equals("0247714646")) demo = true;
          	
   
   }
       
   public void setAlert(String titre, String msg, int temps) {
        Alert alerte = new Alert(titre);
        // A zero time gives an error alert; any other value gives an info alert. The alert
        // replaces this canvas as the current displayable.
        alerte.setType(temps == 0 ? AlertType.ERROR : AlertType.INFO);
        alerte.setString(msg);
        parent.setDisplayable(alerte);
        try { 
		synchronized (this) { this.wait(500); }
        } catch (Exception e) { }    
   }
   
}

/*
 * Keeps a player account (pseudo, password, gold, points) in a four-record RecordStore, reads game
 * parameters from a resource folder picked by the "code" property, and shows a splash and then the
 * main menu on first start. startApp must open the store before readRecord or writeRecord are
 * used. getSValue and getNValue read "name:value" lines from loaded text. Soft-key commands are
 * routed to the canvas or to the menu.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public class sjack extends MIDlet implements CommandListener {
    jackpotCanvas canvas;
    GMainMenu menu;
    Display display = null;
    String compte = "";//nom du compte
    String comment = "";//emoji, rang, commentaire...
    String regle = "";//regle du jeu
    String param = "";//parametres jeu
    RecordStore db = null;
    Image introfond = null;
    String pseudo = "";//nom du joueur
    String pass = "";//password
    String code = "";
    intro splash = null;
    boolean nogold = false;
 
    public sjack() {//constructeur
        //recuperation de la variable appli code
        code = getAppProperty("code");
        // A missing or empty code becomes "default". That value names the folder holding param.txt
        // and also forces nogold to true below.
        if (code == null || code.equals("")) code = "default";

        canvas = new jackpotCanvas(this);

        //test du premium
        if (code.equals("default")) nogold = true;
        else {
            // Any non-empty nongold property sets nogold; if the property is absent, nogold stays
            // false.
            String nongold = getAppProperty("nongold");
            if (nongold == null || nongold.equals("")) nogold = false;
            else nogold = true;
        }
    }

    public void startApp() {
        //initialisation de la recordStore
        try {
            if (db == null) db = RecordStore.openRecordStore("sjack", true);
            //si c 1ere fois
            if (db.getNextRecordID() == 1) {
                // On a new store getNextRecordID is 1. Four empty records are added so that IDs 1
                // to 4 exist before setRecord fills them with pseudo, pass, gold and points.
                db.addRecord(null, 0, 0);
                db.addRecord(null, 0, 0);
                db.addRecord(null, 0, 0);
                db.addRecord(null, 0, 0);

                //on recupere le pseudo et pass prevu
                pseudo = getAppProperty("pseudo");
                if (pseudo == null) pseudo = "demo";
                pass = getAppProperty("pass");
                if (pass == null) pass = "demo";
                //on ecrit
                writeRecord(1, pseudo);
                writeRecord(2, pass);
                writeRecord(3, "3000");
                writeRecord(4, "0");//points nuls au debut
                // Gold starts at 3000 both in record 3 and in the canvas, so the two agree.
                canvas.gold = 3000;
            } else {//sinon on les recupere
                pseudo = readRecord(1);
                pass = readRecord(2);
                try {
                    // An empty or unparsable record falls back to 0 instead of stopping the start.
                    canvas.gold = Integer.parseInt(readRecord(3));
                } catch (Exception e) {
                    canvas.gold = 0;
                }
                //et points
                try {
                    canvas.points = Integer.parseInt(readRecord(4));
                } catch (Exception e) {
                    canvas.points = 0;
                }
            }
        } catch (Exception e) {
            // Store failures are only printed; if the open failed, db stays null and later record
            // calls just print their exceptions.
            System.out.println(e);
        }

        // getCurrent is null only on the first startApp; a later call after a pause resumes the
        // game or the menu instead of rebuilding them.
        display = Display.getDisplay(this);
        //si c la 1ere fois
        if (display.getCurrent() == null) {
            //creation du splash
            setDisplayable(splash = new intro(this));

            //lecture du "param.txt"
            param = readText(code + "/param.txt", false);

            //creation du  menu principal
            menu = new GMainMenu(this);

            //initialisation du canvas
            canvas.init();

            //affichage du menu principal
            setDisplayable(menu);

            //la suite
            splash.intromess = null;
            splash = null;//plus besoin du splash
        } else if (canvas.initialized)//si une partie a commencé
        {
            setDisplayable(canvas);
        } else setDisplayable(menu);//affichage du menu
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional)
    {
        //fermer la recordStore
        if (db != null) {
            try {
                db.closeRecordStore();
            } catch (Exception e) {
                System.out.println(e);
            }
        }
        //arret du canvas
        if (canvas != null) {
            canvas.stop();
        }
    }

    public void exitRequested()
    {
        // Closes the store and stops the canvas before telling the platform the MIDlet is gone.
        destroyApp(false);
        notifyDestroyed();
    }

    public void setDisplayable(Displayable obj) {
        display = Display.getDisplay(this);
        display.setCurrent(obj);
    }

    /**RECUPERATION D'UNE ETIQUETTE DE TYPE STRING*/    
    public String getSValue(String texte, String member) {
        int et;
        //si le membre est present
        if ((et = ("\n" + texte).indexOf("\n" + member + ":")) != -1) {
            int deb = texte.indexOf(":", et) + 1;//on recupere son pos deb du contenu
            int fin = texte.indexOf("\n", deb);//et la fin de la ligne
            if (fin == -1) fin = texte.length();//derniere ligne sans retour
            int ptvirg = texte.indexOf(";", deb);//au cas ou le 1er element est separe par ;

            // A ';' cuts the value only if it falls before the end of the same line.
            if (ptvirg > 0 && ptvirg < fin) fin = ptvirg;
            return texte.substring(deb, fin).trim();
        } else return "";
    }

    /**RECUPERATION D'UNE ETIQUETTE DE TYPE INT*/    
    public int getNValue(String texte, String member) {
        String svalue = getSValue(texte, member);
        // A non-numeric value throws NumberFormatException to the caller; an absent member gives
        // 0.
        if (!svalue.equals("")) return Integer.parseInt(svalue);
        return 0;
    }

    /**LECTURE D'UN FICHIER TEXTE */    
    public String readText(String file, boolean estcr) {
        int carlu;
        String texte = "";
        try {
            InputStream sin = this.getClass().getResourceAsStream("/" + file);
            while ((carlu = sin.read()) != -1) {
                if (carlu == 13 && estcr) continue;//enlever les caracteres CR
                // Reading stops at the first '$', so anything after it is ignored. CR bytes are
                // dropped only when estcr is true.
                if (carlu == 36) break;//arret si $
                    
                texte += ((char) carlu);
            }
            sin.close();
        } catch (Exception e) {
            // On any failure the returned text is the exception's string, not file content.
            texte = "" + e;
        }
        return texte;
    }

    /**LECTURE D'UNE RECORDSTORE*/    
    public String readRecord(int idrecord) {
        String retour = "";
        // A record longer than 32 bytes makes getRecord fail, and an empty string is returned.
        byte ch[] = new byte[32];
        int len = 0, k;
        try {
            len = db.getRecord(idrecord, ch, 0);
            for (k = 0; k < len; k++) retour += (char) ch[k];
        } catch (Exception e) {
            System.out.println(e);
        }
        return retour;
    }

    /**ECRITURE DANS UN RECORDSTORE*/    
    public void writeRecord(int idrecord, String chaine) {
        int len = chaine.length();
        byte buf[] = new byte[len];
        // Each char is cut to its low byte, matching readRecord's byte-per-char rebuild.
        for (int k = 0; k < len; k++) buf[k] = (byte) chaine.charAt(k);
        try {
            db.setRecord(idrecord, buf, 0, len);
        } catch (Exception e) {
            System.out.println(e);
        }
    }
    
    /**ACTION EFFECTUEE QUAND UN OBJET D'ETAT EST DECLENCHE*/    
    public void commandAction(Command c, Displayable s) {
        // c2, c3 and c4 all act as the second soft key. The menu's command is passed on only while
        // canvas.okpress is set.
        if (c == canvas.c2 || c == canvas.c3 || c == canvas.c4) canvas.keyPressed(canvas.KEY_SOFTKEY2);
        else if (c == canvas.c1) canvas.keyPressed(canvas.KEY_SOFTKEY1);
        else if (canvas.okpress && c == menu.c1) menu.keyPressed(menu.KEY_SOFTKEY1);
    }
}

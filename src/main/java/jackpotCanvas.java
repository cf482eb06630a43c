/*
 * Runs a three-reel slot machine on a MIDP canvas. A background thread calls tick and repaint at a
 * steady pace. Key handlers start a spin, stop the reels one at a time and switch the stake
 * between 5 and 25. paint draws the machine and its overlays, and credits a win once the blink
 * countdown ends. Settings, key codes, positions and saved records come from the parent object,
 * while each rouleau2 holds a reel's type and frame and draws itself. init must run before start
 * or any paint, since it builds the reels, images and back buffer and starts the thread; stop ends
 * the loop by clearing animationThread.
 */
import java.util.Random;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class jackpotCanvas extends Canvas implements Runnable {

    /**
     * Arrow codes are read from the device in the constructor, and soft-key codes are read in
     * init; all stay 0 until then.
     */
    int KEY_DOWN_ARROW = 0;
    int KEY_UP_ARROW = 0;
    int KEY_LEFT_ARROW = 0;
    int KEY_RIGHT_ARROW = 0;
    int KEY_SOFTKEY1 = 0;
    int KEY_SOFTKEY2 = 0;
    int KEY_SOFTKEY3 = 0;
    int KEY_SOFTKEY4 = 0;
    int KEY_SOFTKEY5 = 0;

    /**
     * Points needed per unlocked picture: calculNumStripMax divides points by this, so 150 points
     * give 1 and 750 or more give the cap of 5.
     */
    int SEUIL = 150;

    /**
     * Values stored in a reel's type field: SYMBOLE shows a fixed symbol, and ROLL shows the
     * spinning strip frames.
     */
    private int SYMBOLE = 0;
    private int ROLL = 1;
    private int NBSYMBOLES = 5;
    /**
     * Ticks before the reels stop on their own; init overwrites it with 300, and each spin copies
     * it into tempo.
     */
    private int TEMPO = 13;
    private int NBR = 3;

    int MILLIS_PER_TICK = 100;
    int MILLIS_PER_CLIGNO = 50;

    boolean pg = false;

    boolean inpaint = false;

    int istrip = 0;
    int numstrip = 0;
    int numstripmax = 0;

    int xbaro;
    int ybaro;
    int wbaro;
    int hbaro;

    int points;

    int xpoints;
    int ypoints;

    Graphics ofs;

    Command c1;
    Command c2;
    Command c3;
    Command c4;

    /**
     * Ticks a picture stays on screen (istrip); init falls back to 40 when the parameter is 0.
     */
    int tempophoto = 40;

    /**
     * xd is the current x of the pressed-finger image during a spin; it starts at xdoigtstop and
     * moves by idoigtstop after each reel stop.
     */
    int xd;
    int xdoigtstop;
    int idoigtstop;
    /**
     * nuarret counts reels already stopped by key in the current spin; tir is the drawn winning
     * symbol index, or 99 for a losing draw; prefin counts ticks until the out-of-credit screen
     * appears.
     */
    int nuarret = 0;
    int tir = 99;
    int prefin = 0;

    int yboutons = 0;

    /**
     * help and tabgain are tick countdowns that keep the help and payout-table overlays visible
     * while above 0.
     */
    int help = 0;
    int mise;
    int xmise;
    int ymise;
    int tabgain;
    int ytabgain;
    int xdoigt;
    int xdoigtmin;
    int xdoigtmax;
    int ydoigt;
    int ydoigtmin;
    int ydoigtmax;

    String fille = "";
    String suffixe = "";
    String code = "";
    String error = "";

    String status = "waiting";

    boolean refresh = false;
    /**
     * db selects double buffering: when true, paint draws into tampon through ofs and then copies
     * it to the screen in one call.
     */
    boolean db = true;
    boolean trainingMode = true;
    boolean flagtick = false;
    boolean initialized = false;
    boolean touchefille = false;
    boolean sexy = false;
    boolean menusysteme = true;
    boolean okpress = false;

    String hiscores = "";
    String buffer = "";

    int mdebit = 0;
    int gold = 0;
    int gain = 0;
    /**
     * Blink countdown: above 0 the reels flash and frames use the shorter MILLIS_PER_CLIGNO; -1
     * marks a win already credited.
     */
    int cligno = 0;

    int xoffset = 0;
    int yoffset = 0;

    Random random = new Random();
    int tempo = 0;

    int largeur;
    int hauteur;
    /**
     * Horizontal step between counter digits, set in init to the width of digit 0 plus one pixel.
     */
    int decacompteur = 5;

    sjack parent;
    rouleau2[] rouleaux;

    volatile Thread animationThread = null;

    Image fin = null;
    Image imstrip = null;
    Image plugoldim = null;
    Image doigtH;
    Image boutons;
    Image tampon;
    Image doigt;
    Image fond = null;
    Image helpim = null;
    Image tabgainim;
    Image digit[];
    Image roll[];
    Image roul[];

    /**
     * gains[0] pays for a stake of 5 and gains[1] for 25, indexed by symbol; probas holds
     * cumulative thresholds out of 1000 used by tirage.
     */
    int gains[][];
    int probas[];

    int xrouleau;
    int yrouleau;

    int xgold;
    int ygold;

    int xgain;
    int ygain;

    /**
     * Screen size and arrow key codes are captured once here, so init and paint assume a fixed
     * canvas size.
     */
    public jackpotCanvas(sjack p) {
        super();
        parent = p;
        largeur = getWidth();
        hauteur = getHeight();
        KEY_UP_ARROW = getKeyCode(UP);
        KEY_DOWN_ARROW = getKeyCode(DOWN);
        KEY_LEFT_ARROW = getKeyCode(LEFT);
        KEY_RIGHT_ARROW = getKeyCode(RIGHT);
    }

    public void init() {
        int i;

        // A SOFTKEY1 parameter above 100 carries two settings: the key code plus 100, and a flag
        // that turns on doRefresh; for example 121 gives key code 21 with refresh on.
        KEY_SOFTKEY1 = parent.getNValue(parent.param, "SOFTKEY1");
        if (KEY_SOFTKEY1 > 100) {
            KEY_SOFTKEY1 = KEY_SOFTKEY1 - 100;
            refresh = true;
        }

        if (KEY_SOFTKEY1 == 0) {
            KEY_SOFTKEY1 = getKeyCode(GAME_A);
        }

        KEY_SOFTKEY2 = parent.getNValue(parent.param, "SOFTKEY2");

        if (KEY_SOFTKEY2 == 0) {
            KEY_SOFTKEY2 = getKeyCode(GAME_B);
        }

        KEY_SOFTKEY3 = parent.getNValue(parent.param, "SOFTKEY3");

        if (KEY_SOFTKEY3 == 0) {
            KEY_SOFTKEY3 = getKeyCode(FIRE);
        }

        mise = 25;

        xoffset = 0;
        yoffset = 0;

        // A 96-pixel-wide screen shifts the background, counters and reels by one pixel right and
        // down.
        if (largeur == 96) {
            xoffset = 1;
            yoffset = 1;
        }

        gains = new int[2][NBSYMBOLES];
        gains[0][0] = 60;
        gains[0][1] = 40;
        gains[0][2] = 20;
        gains[0][3] = 12;
        gains[0][4] = 3;

        gains[1][0] = 300;
        gains[1][1] = 200;
        gains[1][2] = 100;
        gains[1][3] = 60;
        gains[1][4] = 15;

        probas = new int[NBSYMBOLES];

        // Thresholds for tirage: a roll of 0 picks symbol 0, 1–2 symbol 1, 3–10 symbol 2, 11–34
        // symbol 3, 35–145 symbol 4, and 146–999 is a loss.
        probas[0] = 0;
        probas[1] = 2;
        probas[2] = 10;
        probas[3] = 34;
        probas[4] = 145;

        menusysteme = parent.getSValue(parent.param, "menusysteme").equals("oui");
        okpress = parent.getSValue(parent.param, "okpress").equals("oui");
        db = !parent.getSValue(parent.param, "db").equals("non");

        String spg = parent.getSValue(parent.param, "pg");
        pg = (spg.equals("oui") || spg.equals("1"));
        sexy = parent.getSValue(parent.param, "sexy").equals("oui");
        touchefille = parent.getSValue(parent.param, "touchefille").equals("oui");
        suffixe = parent.getSValue(parent.param, "suffixe");
        code = parent.getSValue(parent.param, "code");

        xrouleau = parent.getNValue(parent.param, "xrouleau");
        yrouleau = parent.getNValue(parent.param, "yrouleau");

        xgold = parent.getNValue(parent.param, "xgold");
        ygold = parent.getNValue(parent.param, "ygold");

        xmise = parent.getNValue(parent.param, "xmise");
        ymise = parent.getNValue(parent.param, "ymise");

        xpoints = parent.getNValue(parent.param, "xpoints");
        ypoints = parent.getNValue(parent.param, "ypoints");

        xgain = parent.getNValue(parent.param, "xgain");
        ygain = parent.getNValue(parent.param, "ygain");

        xdoigtmin = parent.getNValue(parent.param, "xdoigtMIN");
        xdoigtmax = parent.getNValue(parent.param, "xdoigtMAX");

        ydoigtmin = parent.getNValue(parent.param, "ydoigtMIN");
        ydoigtmax = parent.getNValue(parent.param, "ydoigtMAX");

        xdoigt = xdoigtmax;
        ydoigt = ydoigtmax;

        yboutons = parent.getNValue(parent.param, "yboutons");
        xdoigtstop = parent.getNValue(parent.param, "xdoigtstop");
        idoigtstop = parent.getNValue(parent.param, "idoigtstop");
        tempophoto = parent.getNValue(parent.param, "tempophoto");

        if (tempophoto == 0) {
            tempophoto = 40;
        }

        int i0 = parent.getNValue(parent.param, "tempo");

        if (i0 == 0) {
            i0 = 90;
        }

        // The blink frame period is half the normal tick, so with the default 90 ms a blink frame
        // lasts 45 ms.
        MILLIS_PER_TICK = i0;
        MILLIS_PER_CLIGNO = (i0 / 2);
        TEMPO = 300;

        if (sexy) {
            xbaro = parent.getNValue(parent.param, "xbaro");
            ybaro = parent.getNValue(parent.param, "ybaro");
            wbaro = parent.getNValue(parent.param, "wbaro");
            hbaro = parent.getNValue(parent.param, "hbaro");

            // At this point points has not been loaded in the shown code, so numstripmax starts
            // from the current field value.
            numstripmax = calculNumStripMax(points);
            fille = parent.getSValue(parent.param, "modele");
        }

        fond = loadImage("fond.png");
        doigt = loadImage("doigtB.png");
        doigtH = loadImage("doigtH.png");
        boutons = loadImage("boutons.png");

        digit = new Image[10];

        for (i = 0; i < 10; i++) {
            digit[i] = loadImage(i + ".png");
        }

        // decacompteur depends on digit[0], so the digit images must load before any counter is
        // drawn.
        decacompteur = 1 + digit[0].getWidth();
        roll = new Image[3];
        for (i = 0; i < 3; i++) {
            roll[i] = loadImage("roll" + i + ".png");
        }
        roul = new Image[NBSYMBOLES];
        for (i = 0; i < NBSYMBOLES; i++) {
            roul[i] = loadImage("roul" + i + ".png");
        }

        rouleaux = new rouleau2[NBR];

        // Every reel shares the same position and image arrays; rouleau2 receives its index to
        // tell the reels apart.
        for (i = 0; i < NBR; i++) {
            rouleaux[i] = new rouleau2(i, xrouleau + xoffset, yrouleau + yoffset, roll, roul, this);
        }

        if (menusysteme) {
            String ch = parent.getSValue(parent.param, "menu");
            if (ch.equals("")) {
                ch = "Menu";
            }

            c1 = new Command(ch, Command.SCREEN, 1);

            ch = parent.getSValue(parent.param, "aide");
            if (ch.equals("")) {
                ch = "Aide";
            }
            c2 = new Command(ch, Command.SCREEN, 1);

            ch = parent.getSValue(parent.param, "recrediter");
            if (ch.equals("")) {
                ch = "Recréditer";
            }
            c3 = new Command(ch, Command.SCREEN, 1);

            if (sexy) {
                ch = parent.getSValue(parent.param, "rejouer");
                if (ch.equals("")) {
                    ch = "Rejouer";
                }
                c4 = new Command(ch, Command.SCREEN, 1);
            }
            addCommand(c1);

            // When all five pictures are already unlocked, the replay command takes the place of
            // the help command.
            if (sexy && numstripmax == 5) {
                addCommand(c4);
            } else {
                addCommand(c2);
            }
            setCommandListener(parent);

        }

        // The back buffer is created at full canvas size only when db is on; paint reads ofs and
        // tampon under the same flag.
        if (db) {
            tampon = Image.createImage(largeur, hauteur);
            ofs = tampon.getGraphics();
        }

        // The thread starts here, so tick and repaint may run before start sets status and the
        // reels' frames.
        animationThread = new Thread(this);
        animationThread.start();

    }

    /**
     * Switches the soft menu back to play mode, removing the recredit and replay commands and
     * restoring help.
     */
    public void menujouer() {
        if (menusysteme) {
            removeCommand(c3);
            removeCommand(c4);
            addCommand(c2);
            doRefresh();
        }
    }

    public void menufin() {
        if (menusysteme) {
            removeCommand(c2);
            addCommand(c3);
            doRefresh();
        }
    }

    public void menu5() {
        if (menusysteme) {
            removeCommand(c2);
            addCommand(c4);
            doRefresh();
        }
    }

    /**
     * When the refresh flag is set, the displayable is detached and set again so the device
     * redraws its command bar after a change.
     */
    public void doRefresh() {
        if (refresh) {
            parent.setDisplayable(null);
            parent.setDisplayable(this);
        }
    }

    public void clean() {
        System.gc();
    }

    /**
     * Images are read from a folder named after parent.code. A load failure shows an info alert
     * and returns null, which later drawImage calls receive as is.
     */
    public Image loadImage(String name) {
        Image im = null;
        try {
            im = Image.createImage("/" + parent.code + "/" + name);
        } catch (Exception e) {
            setAlert("", "prob load image " + name, 1);
        }

        return im;
    }

    /**
     * Starts a fresh game with 3000 credits and 0 points. Both are saved to records 3 and 4, and
     * unlocked pictures are reset from the new points.
     */
    public void nouveauJeu() {

        for (int i = 0; i < NBR; i++) {
            rouleaux[i].type = SYMBOLE;
        }

        gold = 3000;
        parent.writeRecord(3, "" + gold);
        points = 0;
        parent.writeRecord(4, "" + points);

        numstripmax = calculNumStripMax(points);

        fin = null;

        menujouer();
    }

    /**
     * Puts the reels at random still frames and picks the starting status. Out-of-credit mode is
     * entered only if gold is below 5 and the plugold image has already been loaded by an earlier
     * paint.
     */
    public void start(boolean training, boolean forceReset, int tymoneyx) {
        parent.menu = null;
        clean();
        trainingMode = training;
        for (int i = 0; i < NBR; i++) {
            rouleaux[i].type = SYMBOLE;
            rouleaux[i].frame = rand(3);
        }
        tempo = 0;
        cligno = 0;
        mise = 25;
        xdoigt = xdoigtmax;
        ydoigt = ydoigtmax;
        if (gold < 5 && plugoldim != null) {
            status = "plugold";
            menufin();
        } else {
            status = "running";
        }

        initialized = true;
    }

    public void stop() {
        animationThread = null;
    }

    /**
     * The loop runs only while this thread is still animationThread, so stop or a new thread ends
     * it after the current frame. Each frame waits out the rest of its period; for example, with a
     * 90 ms tick and 20 ms of work it waits 70 ms.
     */
    public void run() {
        Thread myThread = Thread.currentThread();

        try {
            while (myThread == animationThread) {
                long t0 = System.currentTimeMillis();

                tick();

                repaint();

                long t1 = System.currentTimeMillis() - t0;
                int TIME_FOR_THIS_FRAME = (cligno <= 0 ? MILLIS_PER_TICK : MILLIS_PER_CLIGNO);
                if (t1 < TIME_FOR_THIS_FRAME) {
                    synchronized (this) {
                        this.wait(TIME_FOR_THIS_FRAME - t1);
                    }
                } else {
                    Thread.yield();

                }

            }
        } catch (InterruptedException e) {
        }

    }

    /**
     * Stops reel i. On a win every reel is forced to symbol tir. On a loss each reel gets a random
     * symbol that differs from the reel to its left, so a losing spin never shows three of a kind.
     */
    public void arret(int i) {
        if (rouleaux[i].type != SYMBOLE) {
            rouleaux[i].type = SYMBOLE;
            if (tir != 99) {
                rouleaux[i].frame = tir;
            } else {
                rouleaux[i].frame = rand(NBSYMBOLES);

                if (i > 0) {
                    while (rouleaux[i].frame == rouleaux[i - 1].frame) {
                        rouleaux[i].frame = rand(NBSYMBOLES);
                    }
                }
            }
        }

        // Only the last reel settles a win: the stake picks the payout row, for example stake 25
        // and tir 2 give 100, and blinking starts for 8 or 30 frames depending on tick speed.
        if (i == NBR - 1 && tir != 99) {
            if (mise == 5) {
                gain = gains[0][tir];
            } else {
                gain = gains[1][tir];
            }

            if (MILLIS_PER_TICK < 30) {
                cligno = 8;
            } else {
                cligno = 30;
            }
        }
    }

    /**
     * Advances every timer by one tick. When the help, payout-table or picture timer reaches zero,
     * its image is dropped and gc is requested. It holds the same lock as paint, so an image is
     * never dropped while paint draws it.
     */
    public synchronized void tick() {
        int i = 0;
        if (help > 0) {
            help--;
            if (help == 0) {
                helpim = null;
                clean();
            }
        }

        if (tabgain > 0) {
            tabgain--;
            if (tabgain == 0) {
                tabgainim = null;
                clean();
            }
        }

        // prefin delays the out-of-credit screen by its count of ticks after the last reel stops.
        if (prefin > 0) {
            prefin--;
            if (prefin == 0) {
                status = "plugold";
                menufin();
            }
        }

        if (istrip > 0) {
            istrip--;
            if (istrip == 0) {
                imstrip = null;
                clean();
                // Once the fifth picture finishes showing, the menu switches to the replay
                // command.
                if (sexy && numstripmax == 5) {
                    menu5();
                }
            }
        }

        // flagtick stays false until the first spin, so until then the automatic reel stop and
        // this extra repaint do not run.
        if (flagtick) {

            if (tempo > 0) {
                tempo--;
                // When the spin timer runs out, every reel is stopped in order; arret skips reels
                // already stopped by key but still settles the win on the last one. Then, as on
                // the key path, nogold with under 5 credits after the win leads to the
                // out-of-credit screen or a refill.
                if (tempo == 0) {
                    for (i = 0; i < NBR; i++) {
                        arret(i);
                    }
                    if (parent.nogold && gold + gain < 5) {
                        if (pg) {
                            prefin = 10;
                        } else {
                            gold = 3000;
                            parent.writeRecord(3, "" + gold);
                        }
                    }
                }
            }

            repaint();
        }
    }

    /**
     * The inpaint flag makes a nested or overlapping paint call return at once instead of drawing
     * into the shared buffer twice.
     */
    public synchronized void paint(Graphics gs) {
        if (inpaint) {
            return;
        }

        inpaint = true;
        Graphics g = gs;
        if (db) {
            g = ofs;
        }

        g.setColor(0, 0, 0);
        g.fillRect(0, 0, largeur, hauteur);

        // A picture being shown takes the whole screen and cancels the help and payout overlays;
        // its file name is the model name, the picture number, a dot and the suffix.
        if (istrip > 0) {
            help = 0;
            tabgain = 0;
            helpim = null;
            tabgainim = null;

            if (imstrip == null) {
                imstrip = loadImage(fille + numstrip + "." + suffixe);
            }

            if (imstrip != null) {
                g.drawImage(imstrip, largeur / 2, ytabgain, g.HCENTER | g.TOP);
            }

            if (db) {
                gs.drawImage(tampon, 0, 0, g.LEFT | g.TOP);
            }

            inpaint = false;
            return;
        }

        // With all five pictures unlocked and none on screen, only the end image is drawn, and the
        // background is released.
        if (sexy && numstripmax == 5 && istrip == 0) {
            fond = null;

            if (fin == null) {
                fin = loadImage("fin.png");
            }

            g.drawImage(fin, largeur / 2, hauteur / 2, g.HCENTER | g.VCENTER);

            if (db) {
                gs.drawImage(tampon, 0, 0, g.LEFT | g.TOP);
            }

            inpaint = false;
            return;
        }

        int i = 0;
        if (fond == null) {
            fond = loadImage("fond.png");
        }

        g.drawImage(fond, xoffset, yoffset, g.LEFT | g.TOP);

        // The credit counter is hidden in training mode unless parent.nogold is set, the same
        // condition under which credits are charged and paid.
        if (!trainingMode || parent.nogold) {
            affCompteur(gold, xgold + xoffset, ygold + yoffset, 5, g);
        }
        affCompteur(gain, xgain + xoffset, ygain + yoffset, 4, g);
        if (xmise > 0) {

            affCompteur(mise, xmise + xoffset, ymise + yoffset, 2, g);
        }

        if (xpoints > 0) {
            affCompteur(points, xpoints + xoffset, ypoints + yoffset, 4, g);
        }

        // while blinking, the reels are only drawn on even counts
        if (cligno <= 0 || cligno / 2 * 2 == cligno) {
            for (i = 0; i < NBR; i++) {
                rouleaux[i].draw(g);
            }
        }

        // Between spins the button strip and a finger at the stake position are drawn; during a
        // spin the pressed finger is drawn at xd.
        if (tempo == 0) {
            if (boutons != null) {
                g.drawImage(boutons, 0, yboutons, g.LEFT | g.TOP);
            }

            g.drawImage(doigt, xdoigt, ydoigt, g.LEFT | g.TOP);
        } else {
            if (doigtH != null) {
                g.drawImage(doigtH, xd, yboutons, g.LEFT | g.TOP);
            }

        }

        g.setColor(0, 0, 0);

        // Width of the black cover over the progress bar's right side: with wbaro 100 and 300
        // points, x = 100 - 30000/750 = 60, so 40% of the bar shows. At 750 points or more it is
        // clamped to 0.
        int x = wbaro - (wbaro * points / (5 * SEUIL));

        if (x < 0) {
            x = 0;
        }
        g.fillRect(xbaro + wbaro - x, ybaro, x, hbaro);

        if (help > 0) {
            if (helpim == null) {
                helpim = loadImage("help.png");
            }
            g.drawImage(helpim, largeur / 2, hauteur / 2, Graphics.HCENTER | Graphics.VCENTER);
        }

        // The payout table fills the screen with a solid color first and scrolls vertically by
        // ytabgain.
        if (tabgain > 0) {
            if (tabgainim == null) {
                tabgainim = loadImage("tabgain.png");
            }
            g.setColor(41, 11, 91);
            g.fillRect(0, 0, largeur, hauteur);
            g.drawImage(tabgainim, largeur / 2, ytabgain, g.HCENTER | g.TOP);
        }

        if (status.indexOf("plugold") != -1) {
            if (plugoldim == null) {
                plugoldim = loadImage("plugold.png");
            }
            g.drawImage(plugoldim, largeur / 2, hauteur / 2, Graphics.HCENTER | Graphics.VCENTER);
        }

        // The blink countdown runs here in paint, so a win is credited on the frame where cligno
        // reaches 0. Points and the picture check are updated only in the sexy mode.
        if (cligno > 0) {
            cligno--;
            if (cligno == 0) {
                if (gain > 0) {
                    if (!trainingMode || parent.nogold) {
                        gold = gold + gain;
                        parent.writeRecord(3, "" + gold);

                        if (sexy) {
                            points = points + gain;
                            parent.writeRecord(4, "" + points);

                            int anciennumstripmax = numstripmax;
                            numstripmax = calculNumStripMax(points);

                            // A newly crossed threshold starts showing the newly unlocked picture
                            // for tempophoto ticks.
                            if (numstripmax > anciennumstripmax) {
                                istrip = tempophoto;
                                ytabgain = 0;
                                numstrip = numstripmax;
                            }
                        }

                    }
                    cligno = -1;
                }

                // When credits fall below 25 outside training, the stake drops to 5 and the finger
                // moves to the low-stake position.
                if (gold < 25 && (!trainingMode)) {
                    mise = 5;
                    xdoigt = xdoigtmin;
                    ydoigt = ydoigtmin;
                }
            }
        }

        if (db) {
            gs.drawImage(tampon, 0, 0, g.LEFT | g.TOP);
        }

        inpaint = false;
    }

    /**
     * Held keys keep the overlays alive: the help key refreshes help to 25 ticks, 0 keeps the
     * payout table open, and up or down scroll it 2 pixels per repeat while it shows.
     */
    public void keyRepeated(int key) {
        if (status.equals("plugold")) {
            return;
        }

        if (key == KEY_SOFTKEY2) {
            help = 25;
        }

        if (key == KEY_NUM0) {
            if (tabgain == 0) {
                ytabgain = 0;
            }

            tabgain = 25;
        }

        if ((key == KEY_DOWN_ARROW || key == KEY_NUM8) && tabgain > 0) {
            // The table may scroll up until its bottom edge reaches the screen bottom; tabgainim
            // must be loaded, which paint does when tabgain is first set.
            if (ytabgain > -(tabgainim.getHeight() - hauteur)) {
                ytabgain = ytabgain - 2;
                tabgain = 25;
            }
        }
        if ((key == KEY_UP_ARROW || key == KEY_NUM2) && tabgain > 0) {
            if (ytabgain < 0) {
                ytabgain = ytabgain + 2;
                tabgain = 25;
            }
        }
        repaint();

    }

    public void keyPressed(int key) {
        String insuffisant = parent.getSValue(parent.param, "insuf");
        if (insuffisant.equals("")) {
            insuffisant = "Crédit jetons insuffisant";
        }

        // For that one code value, key 2 is read as 4 (low stake) and key 6 as 2.
        if (code.equals("OT735i")) {
            if (key == KEY_NUM2) {
                key = KEY_NUM4;
            } else if (key == KEY_NUM6) {
                key = KEY_NUM2;
            }
        }

        // In the out-of-credit screen with nogold, the second soft key refills credits to 3000 and
        // resumes play.
        if (status.equals("plugold") && parent.nogold && key == KEY_SOFTKEY2) {
            gold = 3000;
            parent.writeRecord(3, "" + gold);
            menujouer();
            status = "running";
            return;
        }

        if (sexy) {
            if (key == KEY_SOFTKEY2 && numstripmax == 5 && istrip == 0) {
                nouveauJeu();
                return;
            }

            // With touchefille, key 1 steps through the unlocked pictures: the first press shows
            // picture 1, and each further press while one is shown moves to the next, up to
            // numstripmax.
            if (touchefille) {
                if (key == KEY_NUM1) {
                    ytabgain = 0;
                    if (istrip > 0) {
                        istrip = tempophoto;

                        if (numstrip < numstripmax) {
                            numstrip++;
                            imstrip = null;
                            clean();
                        }
                    } else if (numstripmax > 0) {
                        istrip = tempophoto;
                        numstrip = 1;
                    }

                    return;
                }
            } else if (key >= KEY_NUM1 && key <= KEY_NUM5) {

                // Value(key)=1►49
                // Value(key)=2►50
                // Value(key)=3►51
                // Value(key)=4►52
                // Value(key)=5►53
                if (key - KEY_NUM0 <= numstripmax) {
                    istrip = tempophoto;
                    ytabgain = 0;
                    if (numstrip != key - KEY_NUM0) {
                        imstrip = null;
                        clean();
                    }
                    numstrip = key - KEY_NUM0;
                }

                return;
            }

        }

        if (key == KEY_SOFTKEY2 && istrip > 0) {
            istrip = 0;
            imstrip = null;
            clean();
            return;
        }

        // The first soft key hands the display to a new main menu, and initialized is cleared so
        // the game knows it left the screen.
        if (key == KEY_SOFTKEY1) {
            initialized = false;
            parent.menu = new GMainMenu(parent);
            parent.setDisplayable(parent.menu);
        }

        if ((key == KEY_DOWN_ARROW || key == KEY_NUM8) && tabgain > 0
                && ytabgain > -(tabgainim.getHeight() - hauteur)) {
            ytabgain = ytabgain - 2;
            tabgain = 25;
            repaint();
            return;
        }
        if ((key == KEY_UP_ARROW || key == KEY_NUM2) && tabgain > 0 && ytabgain < 0) {
            ytabgain = ytabgain + 2;
            tabgain = 25;
            repaint();
            return;
        }

        // A second press of the help key cuts the remaining help time to 2 ticks instead of
        // closing it at once.
        if (key == KEY_SOFTKEY2) {
            if (help > 0) {
                help = 2;
            } else {
                help = 50;
                tabgain = 0;
                tabgainim = null;
                clean();
            }
        }

        if (key == KEY_NUM0) {
            if (tabgain == 0) {
                ytabgain = 0;
            }
            if (tabgain > 0) {
                tabgain = 2;
            } else {
                tabgain = 50;
                help = 0;
                helpim = null;
                clean();
            }
        }

        // Left, up or 4 selects the 5 stake. Right, down or 6 selects 25, but only with at least
        // 25 credits or in training.
        if ((key == KEY_LEFT_ARROW || key == KEY_UP_ARROW || key == KEY_NUM4) && mise == 25) {
            xdoigt = xdoigtmin;
            ydoigt = ydoigtmin;
            mise = 5;
        }

        if ((key == KEY_RIGHT_ARROW || key == KEY_DOWN_ARROW || key == KEY_NUM6) && mise == 5 && (gold >= 25 || trainingMode)) {
            xdoigt = xdoigtmax;
            ydoigt = ydoigtmax;
            mise = 25;
        }

        // A spin starts only while idle and running. The stake is charged and saved when credits
        // are tracked, reels switch to rolling, the 300-tick timer starts, and the outcome is
        // drawn now, before any reel stops.
        if ((key == KEY_SOFTKEY3 || key == KEY_NUM5) && (tempo == 0) && (cligno <= 0) && status.equals("running")) {
            if (gold < mise && (!trainingMode || parent.nogold)) {
                setAlert(" ", insuffisant, 0);
            } else {
                nuarret = 0;
                xd = xdoigtstop;
                if (!trainingMode || parent.nogold) {
                    gold = gold - mise;
                    parent.writeRecord(3, "" + gold);
                }

                gain = 0;

                for (int i = 0; i < NBR; i++) {
                    rouleaux[i].type = ROLL;
                    rouleaux[i].frame = rand(3);
                }
                tempo = TEMPO;
                flagtick = true;
                tir = tirage();
            }
            return;
        }

        // During a spin each press stops the next reel in order and moves the finger image. After
        // the third stop the timer is cleared, and with nogold and under 5 credits once the win is
        // counted the game either shows the out-of-credit screen or refills to 3000, depending on pg.
        if ((key == KEY_SOFTKEY3 || key == KEY_NUM5) && tempo > 0) {
            arret(nuarret);
            xd = xd + idoigtstop;
            nuarret++;

            if (nuarret == NBR) {
                tempo = 0;
                if (parent.nogold && gold + gain < 5) {

                    if (pg) {
                        prefin = 10;
                    } else {
                        gold = 3000;
                        parent.writeRecord(3, "" + gold);
                    }
                }
            }
        }
    }

    public void showNotify() {

    }

    /**
     * The result comes from the points field, not from n: points / SEUIL, capped at 5; for
     * example, 400 points give 2.
     */
    public int calculNumStripMax(int n) {
        int s = points / SEUIL;

        if (s > 5) {
            s = 5;
        }

        return s;
    }

    /**
     * Shifting left then unsigned right clears the sign bit, so the value is never negative before
     * the modulo; the result lies in 0 to x-1.
     */
    public int rand(int x) {
        return (((random.nextInt()) << 1) >>> 1) % x;
    }

    /**
     * Draws the last l digits of v from right to left, starting at x and stepping left by
     * decacompteur. For example, v 42 and l 4 give "0000042", drawn as 2, 4, 0, 0. Values with
     * more than l digits show only their low digits.
     */
    public void affCompteur(int v, int x, int y, int l, Graphics g) {
        String s = "00000" + v;
        int len = s.length();
        int n = 0;

        for (int i = len - 1; i >= len - l; i--) {
            n = Integer.parseInt(s.substring(i, i + 1));
            g.drawImage(digit[n], x, y, g.LEFT | g.TOP);
            x -= decacompteur;
        }
    }

    /**
     * Draws a number from 0 to 999 and returns the first symbol whose threshold it does not
     * exceed, or 99 when it is above all of them. For example, 7 gives symbol 2, and 500 gives a
     * loss.
     */
    public int tirage() {
        int t = 99;
        int p2 = rand(1000);

        for (int i = 0; i < NBSYMBOLES; i++) {
            if (p2 <= probas[i]) {
                t = i;
                break;
            }
        }

        return t;
    }

    /**
     * Looks up a "key:value" line that follows a newline and returns the text up to the next
     * newline, or "" when the key is absent. The value must be followed by a newline in source.
     */
    public String getValue(String source, String member) {
        int i0 = source.indexOf("\n" + member + ":");
        int j0;
        int j1;
        String s = "";

        if (i0 != -1) {
            j0 = source.indexOf(":", i0) + 1;
            j1 = source.indexOf("\n", j0);
            s = source.substring(j0, j1);
        }

        return s;
    }

    /**
     * Returns 0 for a missing or empty value; non-numeric text makes parseInt throw.
     */
    public int getValueN(String source, String member) {
        int i0;
        String s = getValue(source, member);

        if (!s.equals("")) {
            i0 = Integer.parseInt(s);
        } else {
            i0 = 0;
        }

        return i0;
    }

    public void persoSleep(int n) {
        try {
            Thread.sleep(n);
        } catch (Exception ae) {
        }
    }

    /**
     * Type 0 gives an error alert and any other value an info alert; the alert replaces the
     * current displayable through the parent.
     */
    public void setAlert(String title, String text, int i) {
        Alert alerte = new Alert(title);
        alerte.setType(i == 0 ? AlertType.ERROR : AlertType.INFO);
        alerte.setString(text);
        parent.setDisplayable(alerte);
    }

}

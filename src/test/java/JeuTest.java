/*
 * The slot-machine screen: spins, stakes, overlays, running out of credit and the pictures.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * Plays the slot-machine screen through the emulator's keys and commands, then checks the canvas
 * fields and the record store. Each test opens the game with jouer, then drives spins with key
 * codes or tourDeJeu, setting the canvas's tir field after a spin has started so that the reels
 * stop on a known draw. Tests that need earned points write record 4 and call redemarrer, so the
 * new MIDlet reads the value at start. attendreFile covers queued key events, while attendre
 * covers what the animation thread changes later.
 */
public class JeuTest extends EmulateurTest {

	/**
	 * The fire key on the menu opens the game; the check makes sure the later keys reach the
	 * canvas and not the menu.
	 */
	void jouer() throws InterruptedException {
		touches(FEU);
		assertSame(jeu.canvas, affiche());
	}

	@Test
	public void jouerOuvreLEcranDuJeu() throws Exception {
		jouer();
		assertEquals("running", jeu.canvas.status);
		assertTrue(jeu.canvas.initialized);
		assertEquals(25, jeu.canvas.mise);
	}

	@Test
	public void tourPayeSelonLaTableEtEnregistreLeCredit() throws Exception {
		jouer();
		// The first 5 starts a spin and takes the stake of 25 at once: 3000 - 25 = 2975, already
		// saved in record 3.
		touches('5');
		assertEquals(2975, jeu.canvas.gold);
		assertEquals("2975", jeu.readRecord(3));
		jeu.canvas.tir = 2;
		// With the draw fixed to 2, these keys stop all three reels, so tempo is 0 and each reel
		// shows symbol 2, paid 100 at stake 25.
		touches(FEU, '5', FEU);
		assertEquals(0, jeu.canvas.tempo);
		for (int i = 0; i < 3; i++) assertEquals(2, jeu.canvas.rouleaux[i].frame);
		assertEquals(100, jeu.canvas.gain);
		// The payout is only checked once the blinking ends with cligno at -1: 2975 + 100 = 3075
		// in credit, and record 4 holds the 100 points.
		attendre(() -> jeu.canvas.cligno == -1);
		assertEquals(3075, jeu.canvas.gold);
		assertEquals("3075", jeu.readRecord(3));
		assertEquals("100", jeu.readRecord(4));
	}

	@Test
	public void miseChangeEntre5Et25() throws Exception {
		jouer();
		// 4 and 6 jump straight to the lowest and highest stake and move the finger to its
		// matching end; left and up lower the stake, right and down raise it.
		touches('4');
		assertEquals(5, jeu.canvas.mise);
		assertEquals(jeu.canvas.xdoigtmin, jeu.canvas.xdoigt);
		touches('6');
		assertEquals(25, jeu.canvas.mise);
		assertEquals(jeu.canvas.xdoigtmax, jeu.canvas.xdoigt);
		touches(GAUCHE);
		assertEquals(5, jeu.canvas.mise);
		touches(DROITE);
		assertEquals(25, jeu.canvas.mise);
		touches(HAUT);
		assertEquals(5, jeu.canvas.mise);
		touches(BAS);
		assertEquals(25, jeu.canvas.mise);
		// A losing spin at stake 25 costs 25: 3000 becomes 2975.
		tourDeJeu(99);
		assertEquals(2975, jeu.canvas.gold);
	}

	@Test
	public void aideParLaCommandeEtTableDesGainsQuiDefile() throws Exception {
		jouer();
		// The second command c2 closes the help, and its image is then released.
		commande(jeu.canvas.c2);
		assertEquals(50, jeu.canvas.help);
		attendre(() -> jeu.canvas.helpim != null);
		commande(jeu.canvas.c2);
		attendre(() -> jeu.canvas.helpim == null);

		touches('0');
		attendre(() -> jeu.canvas.tabgainim != null);
		touches('2');
		assertEquals(0, jeu.canvas.ytabgain);
		// 2 at the top leaves the table at 0; 8 and down each scroll it by 2, so it reaches -4,
		// and up brings it back by 2.
		touches('8', BAS);
		assertEquals(-4, jeu.canvas.ytabgain);
		touches(HAUT);
		assertEquals(-2, jeu.canvas.ytabgain);
		touches('0');
		attendre(() -> jeu.canvas.tabgainim == null);
	}

	/**
	 * The credit is set to 8, below the stake of 25, so 5 shows the alert and takes nothing. After
	 * returning to the canvas, 4 sets the stake to 5, and the losing spin leaves 8 - 5 = 3.
	 */
	void viderLeCredit() throws InterruptedException {
		jeu.canvas.gold = 8;
		jouer();
		touches('5');
		assertEquals("Credit insuffisant", ((Alert) affiche()).getString());
		assertEquals(8, jeu.canvas.gold);
		ecran().setCurrent(jeu.canvas);
		touches('4');
		tourDeJeu(99);
	}

	@Test
	public void sansCreditEcranDeRecredit() throws Exception {
		viderLeCredit();
		assertEquals(3, jeu.canvas.gold);
		attendre(() -> jeu.canvas.status.equals("plugold"));
		attendre(() -> jeu.canvas.plugoldim != null);
		// With 3 left, below the stake of 5, 5 starts no spin (tempo stays 0); command c3 refills
		// the credit to 3000.
		touches('5');
		assertEquals(0, jeu.canvas.tempo);
		commande(jeu.canvas.c3);
		assertEquals(3000, jeu.canvas.gold);
		assertEquals("running", jeu.canvas.status);
	}

	@Test
	public void sansCreditNiEcranDeRecreditRecrediteAussitot() throws Exception {
		// With pg false there is no refill screen: the credit goes straight back to 3000 and is
		// saved.
		jeu.canvas.pg = false;
		viderLeCredit();
		assertEquals(3000, jeu.canvas.gold);
		assertEquals("3000", jeu.readRecord(3));
		assertEquals("running", jeu.canvas.status);
	}

	@Test
	public void photosDebloqueesParLesPoints() throws Exception {
		jeu.writeRecord(4, "600");
		redemarrer();
		assertEquals(4, jeu.canvas.numstripmax);
		jouer();
		// 1 steps forward through the pictures and stops at the highest unlocked one: 2 plus three
		// presses still gives 4.
		touches('1', '1');
		assertEquals(2, jeu.canvas.numstrip);
		attendre(() -> jeu.canvas.imstrip != null);
		touches('1', '1', '1');
		assertEquals(4, jeu.canvas.numstrip);
		commande(jeu.canvas.c2);
		assertEquals(0, jeu.canvas.istrip);

		// With touchefille false, 3 steps back one picture, and 5 then starts no spin.
		jeu.canvas.touchefille = false;
		touches('3');
		assertEquals(3, jeu.canvas.numstrip);
		touches('5');
		assertEquals(3, jeu.canvas.numstrip);
		assertEquals(0, jeu.canvas.tempo);
	}

	@Test
	public void cinquiemePhotoPuisImageDeFinEtRejouer() throws Exception {
		jeu.writeRecord(4, "740");
		redemarrer();
		jouer();
		// A win on symbol 4 at stake 25 adds 15 points to 740, which unlocks and shows the fifth
		// picture.
		tourDeJeu(4);
		attendre(() -> jeu.canvas.numstripmax == 5);
		assertEquals(5, jeu.canvas.numstrip);
		assertTrue(jeu.canvas.istrip > 0);
		commande(jeu.canvas.c2);
		attendre(() -> jeu.canvas.fin != null);
		// After the end image, c2 starts the game over: credit 3000, points saved as "0", no
		// pictures unlocked.
		commande(jeu.canvas.c2);
		assertEquals(3000, jeu.canvas.gold);
		assertEquals("0", jeu.readRecord(4));
		assertEquals(0, jeu.canvas.numstripmax);
	}

	@Test
	public void retourAuMenuEtPauseReprise() throws Exception {
		jouer();
		MIDletBridge.getMIDletAccess(jeu).pauseApp();
		MIDletBridge.getMIDletAccess(jeu).startApp();
		attendreFile();
		assertSame(jeu.canvas, affiche());

		// Command c1 goes back to the menu and clears the canvas's initialized flag; a pause and
		// resume there keeps the menu on screen.
		commande(jeu.canvas.c1);
		assertFalse(jeu.canvas.initialized);
		assertNotNull(jeu.menu);
		assertSame(jeu.menu, affiche());
		MIDletBridge.getMIDletAccess(jeu).pauseApp();
		MIDletBridge.getMIDletAccess(jeu).startApp();
		attendreFile();
		assertSame(jeu.menu, affiche());
	}
}

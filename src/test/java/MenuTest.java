/*
 * The MIDlet's start, its saved account and the main menu with its rules page.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * Checks the MIDlet's start on an empty in-memory record store, the reloading of the saved credit
 * and points after a restart, and the menu's keys, rules page, quit command and hidden demo
 * sequence. Each test begins on the menu that the base class has already brought up.
 */
public class MenuTest extends EmulateurTest {

	@Test
	public void premierDemarrageCreeLeCompteEtMontreLeMenu() {
		// The first start writes "demo" in record 1, a credit of 3000 and 0 points, releases the
		// splash and shows the three-choice menu.
		assertEquals("demo", jeu.readRecord(1));
		assertEquals("3000", jeu.readRecord(3));
		assertEquals("0", jeu.readRecord(4));
		assertEquals(3000, jeu.canvas.gold);
		assertNull(jeu.splash);
		assertSame(jeu.menu, affiche());
		assertEquals(3, jeu.menu.nbchoix);
	}

	@Test
	public void creditEtPointsSurviventAuRedemarrage() throws Exception {
		jeu.writeRecord(3, "1234");
		jeu.writeRecord(4, "456");
		redemarrer();
		assertEquals(1234, jeu.canvas.gold);
		assertEquals(456, jeu.canvas.points);
		// 456 points unlock 3 pictures.
		assertEquals(3, jeu.canvas.numstripmax);

		jeu.writeRecord(3, "abc");
		jeu.writeRecord(4, "");
		redemarrer();
		// An unreadable credit "abc" and empty points both load as 0 rather than failing.
		assertEquals(0, jeu.canvas.gold);
		assertEquals(0, jeu.canvas.points);
	}

	@Test
	public void navigationDansLeMenuAvecRetourAuDebut() throws Exception {
		// The choice starts at 1. Down wraps from 3 back to 1 and up from 1 to 3; 8 acts as down
		// (3 to 1) and 2 as up (1 to 3 to 2).
		touches(BAS);
		assertEquals(2, jeu.menu.choix);
		touches(BAS, BAS);
		assertEquals(1, jeu.menu.choix);
		touches(HAUT);
		assertEquals(3, jeu.menu.choix);
		touches('8');
		assertEquals(1, jeu.menu.choix);
		touches('2', '2');
		assertEquals(2, jeu.menu.choix);
	}

	@Test
	public void pageDesReglesDefileEtSArreteAFin() throws Exception {
		// Choice 2 with fire opens the rules text.
		touches(BAS, FEU);
		assertTrue(jeu.menu.screentext.startsWith("Regles du jeu"));
		int avant;
		// 8 is pressed until ligne1 stops changing, which marks the end of the text.
		do {
			avant = jeu.menu.ligne1;
			touches('8');
		} while (jeu.menu.ligne1 != avant);
		assertEquals(2, jeu.menu.fini);
		assertTrue(avant < -24);
		// Up scrolls back 24, and 5 closes the text and resets the scroll.
		touches(HAUT);
		assertEquals(avant + 24, jeu.menu.ligne1);
		touches('5');
		assertEquals("", jeu.menu.screentext);
		assertEquals(0, jeu.menu.ligne1);
		assertSame(jeu.menu, affiche());
	}

	@Test
	public void quitterParLaCommandeOk() throws Exception {
		// Up wraps to choice 3 before the OK command, which then ends the MIDlet and clears the
		// animation thread.
		touches(HAUT);
		ecran().commandAction(jeu.menu.c1, jeu.menu);
		attendre(() -> !(MIDletBridge.getCurrentMIDlet() instanceof sjack));
		assertNull(jeu.canvas.animationThread);
	}

	@Test
	public void sequenceDemoAfficheLesCodesDeTouches() throws Exception {
		// After this ten-key sequence the demo mode is on, and each key shows its code in an
		// alert: right shows -4.
		for (char c : "0247714646".toCharArray()) touches(c);
		assertTrue(jeu.menu.demo);
		touches(DROITE);
		assertEquals("-4", ((Alert) affiche()).getString());
	}
}

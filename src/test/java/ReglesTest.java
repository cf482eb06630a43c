/*
 * The rules under the jobs: the draw, the reel stops and payouts, the settings readers, the text
 * reader and the automatic stop. The animation thread is stopped so that ticks are counted here.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

/**
 * Tests the game rules by calling the canvas's and the MIDlet's methods directly instead of going
 * through the screens. The animation thread is stopped before each test so that tick runs only
 * when a test calls it. The draw is fixed either with a Random whose nextInt returns a set value
 * or by writing tir before arret stops a reel. The text readers, getSValue, getNValue, readText,
 * nextTextLine and dessineLine, are fed small inputs with a recording Graphics.
 */
public class ReglesTest extends EmulateurTest {

	jackpotCanvas machine;

	@Before
	public void arreterLAnimation() {
		machine = jeu.canvas;
		machine.stop();
	}

	@Test
	public void tirageSuitLesSeuilsSurMille() {
		// Each pair is the value that nextInt returns and the draw expected from it; the pairs sit
		// on each limit, for example 145 gives symbol 4 and 146 a loss (99).
		int[][] attendus = {{0, 0}, {1, 1}, {2, 1}, {3, 2}, {10, 2}, {34, 3}, {35, 4}, {145, 4}, {146, 99}, {1999, 99}};
		for (final int[] cas : attendus) {
			machine.random = new Random() {
				public int nextInt() {
					return cas[0];
				}
			};
			assertEquals("tirage de " + cas[0], cas[1], machine.tirage());
		}
	}

	void lancerEtArreter(int mise, int tir) {
		machine.mise = mise;
		machine.tir = tir;
		for (int i = 0; i < 3; i++) {
			// Type 1 marks a reel as turning, so that arret stops it on the draw in tir.
			machine.rouleaux[i].type = 1;
			machine.arret(i);
		}
	}

	@Test
	public void gainSelonLaMiseEtLeSymbole() {
		// Stake 25 pays five times stake 5 for each symbol, for example 100 against 20 for symbol
		// 2.
		int[][] gains = {{60, 40, 20, 12, 3}, {300, 200, 100, 60, 15}};
		for (int symbole = 0; symbole < 5; symbole++) {
			lancerEtArreter(5, symbole);
			assertEquals(gains[0][symbole], machine.gain);
			for (int i = 0; i < 3; i++) assertEquals(symbole, machine.rouleaux[i].frame);
			lancerEtArreter(25, symbole);
			assertEquals(gains[1][symbole], machine.gain);
		}
		// After the last win, cligno starts blinking at 30.
		assertEquals(30, machine.cligno);
	}

	@Test
	public void tourPerduSansTroisSymbolesPareilsNiGain() {
		machine.gain = 0;
		// The draw 99 is random, so the check is repeated 50 times: neighbouring reels always
		// differ and nothing is paid.
		for (int essai = 0; essai < 50; essai++) {
			lancerEtArreter(25, 99);
			assertNotEquals(machine.rouleaux[0].frame, machine.rouleaux[1].frame);
			assertNotEquals(machine.rouleaux[1].frame, machine.rouleaux[2].frame);
		}
		assertEquals(0, machine.gain);
	}

	@Test
	public void arretAutomatiqueApresTroisCentsTicks() throws Exception {
		touches(FEU);
		touches('5');
		// 5 starts a spin with 300 ticks left. After 299 ticks the last reel still turns; the
		// 300th tick stops all three.
		assertEquals(300, machine.tempo);
		for (int t = 0; t < 299; t++) machine.tick();
		assertEquals(1, machine.rouleaux[2].type);
		machine.tick();
		for (int i = 0; i < 3; i++) assertEquals(0, machine.rouleaux[i].type);
		assertEquals(0, machine.tempo);
	}

	@Test
	public void arretAutomatiqueSansCreditMontreLEcranDeRecredit() throws Exception {
		machine.gold = 8;
		touches(FEU);
		// At stake 5 a spin is started from a credit of 8; a losing automatic stop after 300 ticks
		// leaves 3, below the stake, so the refill screen comes up.
		touches('4', '5');
		machine.tir = 99;
		for (int t = 0; t < 310; t++) machine.tick();
		assertEquals(3, machine.gold);
		assertEquals("plugold", machine.status);
	}

	@Test
	public void etiquettesPresentesAbsentesEtCoupees() {
		String texte = "# entete\r\nmise:25\r\nnom:Jean;Paul\r\nvide:\r\nmot:abc\r\nfin: 7";
		// getSValue returns what follows "label:" up to a ";" or the line end, and "" for a
		// missing label.
		assertEquals("25", jeu.getSValue(texte, "mise"));
		assertEquals("Jean", jeu.getSValue(texte, "nom"));
		assertEquals("", jeu.getSValue(texte, "absent"));
		assertEquals("25", jeu.getSValue("mise:25\r\n", "mise"));
		// getNValue reads " 7" as 7, gives 0 for an empty or missing value and throws
		// NumberFormatException on text.
		assertEquals(7, jeu.getNValue(texte, "fin"));
		assertEquals(0, jeu.getNValue(texte, "vide"));
		assertEquals(0, jeu.getNValue(texte, "absent"));
		try {
			jeu.getNValue(texte, "mot");
			fail();
		} catch (NumberFormatException attendu) {
		}
	}

	@Test
	public void texteApresUneImageOuUnNomPlaceApresLePrefixe() {
		final java.util.Map<String, Integer> x = new java.util.HashMap<String, Integer>();
		// This stub Graphics records the x position of each drawn string and image, keyed by text.
		Graphics g = new Graphics() {
			public void drawString(String texte, int gx, int gy, int ancre) {
				x.put(texte, gx);
			}

			public void drawImage(Image im, int gx, int gy, int ancre) {
				x.put("image", gx);
			}
		};
		GMainMenu menu = jeu.menu;
		Image roul = menu.getLoadImage("roul0");
		menu.dessineLine("Le meilleur [roul0] paie", 0, g);
		// Text after a bracketed name starts 3 pixels past the image when one is loaded, and
		// otherwise 3 pixels past the name written in font fr.
		assertEquals(x.get("image") + roul.getWidth() + 3, (int) x.get(" paie"));
		menu.dessineLine("Le meilleur [inconnu] paie", 0, g);
		assertEquals(x.get("inconnu") + menu.fr.stringWidth("inconnu") + 3, (int) x.get(" paie"));
	}

	@Test
	public void lectureDeTexteEtDecoupageEnLignes() {
		// With true, readText turns each CRLF into a single LF; a missing resource gives back the
		// exception's text.
		assertEquals("ab\r\ncd", jeu.readText("dollar.txt", false));
		assertEquals("ab\ncd", jeu.readText("dollar.txt", true));
		assertTrue(jeu.readText("absent.txt", false).startsWith("java.lang."));

		GMainMenu menu = jeu.menu;
		String texte = "un\r\n\r\ndeux\r\n";
		menu.rp1 = 0;
		// nextTextLine keeps empty lines; past the end it returns "erreur" and sets rp1 back to 0.
		assertEquals("un", menu.nextTextLine(texte));
		assertEquals("", menu.nextTextLine(texte));
		assertEquals("deux", menu.nextTextLine(texte));
		assertEquals("erreur", menu.nextTextLine(texte));
		assertEquals(0, menu.rp1);
	}
}

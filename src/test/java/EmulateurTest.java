/*
 * Test base: starts the MIDlet sjack in MicroEmulator's headless emulator, record store in
 * memory, the way `org.microemu.app.Headless --rms memory sjack` does, then plays it through the
 * emulator's display with the default device's key codes and soft-key commands.
 */
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.junit.After;
import org.junit.Before;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

public abstract class EmulateurTest {

	static final int HAUT = -1, BAS = -2, GAUCHE = -3, DROITE = -4, FEU = -5;

	sjack jeu;

	@Before
	public void demarrer() throws InterruptedException {
		// the system class loader lets the tests see the same sjack class as the emulator
		Headless.main(new String[] {"--usesystemclassloader", "--rms", "memory", "sjack"});
		jeu = (sjack) MIDletBridge.getCurrentMIDlet();
		attendreFile();
	}

	@After
	public void arreter() {
		jeu.destroyApp(true);
	}

	/** Quits the MIDlet and lets the same emulator start a new one on the same record store. */
	void redemarrer() throws InterruptedException {
		jeu.exitRequested();
		((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
		jeu = (sjack) MIDletBridge.getCurrentMIDlet();
		attendreFile();
	}

	DisplayAccess ecran() {
		return MIDletBridge.getMIDletAccess(jeu).getDisplayAccess();
	}

	Displayable affiche() {
		return ecran().getCurrent();
	}

	void touches(int... codes) throws InterruptedException {
		for (int code : codes) ecran().keyPressed(code);
		attendreFile();
	}

	void commande(Command c) throws InterruptedException {
		ecran().commandAction(c, affiche());
		attendreFile();
	}

	/**
	 * Waits until the emulator's event queue has handled everything sent so far, then once more
	 * for the screen changes that those events queued in turn.
	 */
	void attendreFile() throws InterruptedException {
		for (int tour = 0; tour < 2; tour++) {
			CountDownLatch fait = new CountDownLatch(1);
			Display.getDisplay(jeu).callSerially(fait::countDown);
			assertTrue(fait.await(5, TimeUnit.SECONDS));
		}
	}

	/** Waits for what the animation thread and the painting do on their own. */
	void attendre(BooleanSupplier condition) throws InterruptedException {
		long limite = System.currentTimeMillis() + 5000;
		while (!condition.getAsBoolean()) {
			assertTrue("délai dépassé", System.currentTimeMillis() < limite);
			Thread.sleep(20);
		}
	}

	/** Starts a spin with 5 and stops the three reels on the given draw (99 loses). */
	void tourDeJeu(int tir) throws InterruptedException {
		touches('5');
		jeu.canvas.tir = tir;
		touches('5', '5', '5');
	}
}

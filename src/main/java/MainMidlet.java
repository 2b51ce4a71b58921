/*
 * Entry point: the constructor builds the game canvas, which starts its own loop thread, and shows
 * it; exitGame ends the MIDlet, while the lifecycle callbacks do nothing.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class MainMidlet extends MIDlet{

	GameCanvas gameCanvas;

    public MainMidlet(){
        gameCanvas = new GameCanvas(this);
    Display.getDisplay(this).setCurrent(gameCanvas);
    }

    public final void startApp() {
    }

    public final void pauseApp() {
    }

    public final void destroyApp(boolean unconditional) {
    }


    public final void exitGame() {
        notifyDestroyed();
    }    
}
